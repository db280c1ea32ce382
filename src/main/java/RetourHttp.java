/**
 * Result of one HTTP call: the status code as text ("200", "500", or "KO" on exception), the
 * status line or exception text, and the response body.
 */
public class RetourHttp {

	// Champs
	private String codeRetour="";
	/**
	 * Fields start empty rather than null, so a call that fails before setting the body still
	 * leaves "" to compare and trim.
	 */
	private String msgRetour="";
	private String contenu="";


	// Accesseurs
	/**
	 * @return the codeRetour
	 */
	public String getCodeRetour() {
		return codeRetour;
	}

	/**
	 * @param codeRetour the codeRetour to set
	 */
	public void setCodeRetour(String codeRetour) {
		this.codeRetour = codeRetour;
	}

	/**
	 * @return the msgRetour
	 */
	public String getMsgRetour() {
		return msgRetour;
	}

	/**
	 * @param msgRetour the msgRetour to set
	 */
	public void setMsgRetour(String msgRetour) {
		this.msgRetour = msgRetour;
	}


	/**
	 * @return the contenu
	 */
	public String getContenu() {
		return contenu;
	}


	/**
	 * @param contenu the contenu to set
	 */
	public void setContenu(String contenu) {
		this.contenu = contenu;
	}



} // fin de la classe RetourHttp
