import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Main window. It lists the files of a directory, POSTs each selected file to the web service URL,
 * and writes non-empty responses into a subdirectory of that directory.
 */
@SuppressWarnings({"serial" })
public class SoapMultiCall extends JFrame implements ActionListener, ItemListener {
	
	// Composants
	private JButton btnLister;
	private JButton btnLancer;
	private JButton btnToutSelectionner;
	private JButton btnQuitter;
	private JButton btnAbout;
	
	private JTextField txtUrl;
	private JTextField txtRepertoire;
	private JTextField txtRepertoireReponse;
	private JTextField txtSoapAction;
	private JTextField txtTimeout;
	
	private JCheckBox chkSoapAction;
	
	private DefaultTableModel tableModel;
	private JTable jTableau;
	private JScrollPane scrollTable;
	private JPanel panel;
	
	private FrameAbout fenetreAbout;
	
	// Preferences
	private Preferences prefs;
	
	private static final String ID_PREF_URL = "Url";
	private static final String ID_PREF_REPERTOIRE = "Repertoire";
	private static final String ID_PREF_REPERTOIRE_REPONSE = "RepertoireReponses";
	private static final String ID_PREF_SOAP_ACTION = "SoapAction";
	private static final String ID_PREF_SOAP_ACTION_CHK = "SoapActionChk";
	private static final String ID_PREF_TIMEOUT = "Timeout";
	
	// Shown in place of "200". The renderer treats this text and the empty string as success.
	private static final String CODE_OK = "200 (OK)";
	
	public static final String VERSION = "1.6";

	

	// Constructeur

	/**
	 * Constructor.
	 */
	public SoapMultiCall() {  
		super();	
		build(); 
	}	

	public static void main(String[] args) {
		new SoapMultiCall().setVisible(true);
	}
	
	/**
	 * Build the UI.
	 */
	private void build() {
		
		setTitle("SoapMultiCall " + VERSION); 		// title
		setSize(793,677);
		setLocationRelativeTo(null);  // center screen
		setResizable(false);			// prevent resize

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	
		setContentPane(buildContentPane());
	}	
	
	/**
	 * Build the content pane.
	 *  
	 * @return the content pane
	 */
	private JPanel buildContentPane() {
		// Panel
		panel = new JPanel();
		// Null layout: every component has absolute bounds, which is why the frame is not
		// resizable.
		panel.setLayout(null);
		
		
		// label Titre
		JLabel lblTitre = new JLabel("Soap Multi Call");
		lblTitre.setFont(new Font("Tahoma", Font.BOLD, 17));
		lblTitre.setHorizontalAlignment(SwingConstants.CENTER);
		lblTitre.setBounds(10, 11, 776, 30);
		panel.add(lblTitre);
		
		// label présentation
		JLabel lblPresentation = new JLabel("<html><boby>Cette application appelle un web service (URL) avec le contenu de tous les fichiers XML du répertoire indiqué ci-dessous. "
				+"Les réponses seront déposées dans le '"+"répertoire des réponses SOAP'"+" (qui sera créé automatiquement, dans le 1er répertoire)</body></html>");
		lblPresentation.setFont(new Font("Arial", Font.PLAIN, 12));
		lblPresentation.setBounds(10, 51, 767, 53);
		panel.add(lblPresentation);
		
		// Libellé répertoire
		JLabel lblRepertoire = new JLabel("Répertoire :");
		lblRepertoire.setBounds(10, 133, 87, 14);
		panel.add(lblRepertoire);
		
		// répertoire
		txtRepertoire = new JTextField();
		txtRepertoire.setBounds(209, 130, 444, 20);
		txtRepertoire.setColumns(45);
		panel.add(txtRepertoire);
				
		// Libellé répertoire des réponses
		JLabel lblRepertoireReponses = new JLabel("Répertoire des réponses SOAP :");
		lblRepertoireReponses.setBounds(10, 161, 193, 14);
		panel.add(lblRepertoireReponses);

		// répertoire des réponses
		txtRepertoireReponse = new JTextField();
		txtRepertoireReponse.setBounds(209, 158, 444, 20);
		txtRepertoireReponse.setColumns(20);
		panel.add(txtRepertoireReponse);
		
		// Libellé URL du web service
		JLabel lblUrl = new JLabel("URL du WS :");
		lblUrl.setBounds(10, 189, 87, 14);
		panel.add(lblUrl);

		// URL du web service
		txtUrl = new JTextField();
		txtUrl.setBounds(209, 186, 444, 20);
		txtUrl.setColumns(45);
		panel.add(txtUrl);

		// Libellé SoapAction
		JLabel lblSoapAction = new JLabel("SoapAction (facultatif) :");
		lblSoapAction.setBounds(10, 215, 141, 14);
		panel.add(lblSoapAction);

		// check SoapAction
		chkSoapAction = new JCheckBox("");
		chkSoapAction.setBounds(206, 212, 27, 20);
		chkSoapAction.setSelected(false);
		chkSoapAction.addItemListener(this);
		panel.add(chkSoapAction);
		
		// SoapAction
		txtSoapAction = new JTextField();
		txtSoapAction.setBounds(242, 212, 411, 20);
		txtSoapAction.setColumns(45);
		// Hidden until the checkbox is ticked. chargerPreferences re-syncs it with the saved
		// state.
		txtSoapAction.setVisible(false);
		panel.add(txtSoapAction);
		
		// Libellé Timeout
		JLabel lblTimeout = new JLabel("Timeout (secondes) :");
		lblTimeout.setBounds(10, 240, 176, 14);
		panel.add(lblTimeout);

		// Timeout
		txtTimeout = new JTextField();
		txtTimeout.setBounds(209, 237, 45, 20);
		txtTimeout.setColumns(4);
		txtTimeout.setVisible(true);
		panel.add(txtTimeout);
		
		// btn Lister
		btnLister = new JButton("1 - Lister Répertoire");
		btnLister.setBounds(10, 289, 170, 23);
		panel.add(btnLister);
		btnLister.addActionListener(this);
		
		// DefaultTableModel
		tableModel = new DefaultTableModel();
		tableModel.addColumn("Nom fichier entrée SOAP");
		tableModel.addColumn("Retour SOAP");
		tableModel.addColumn("Code Retour");
		tableModel.addColumn("Erreur");

		// JTable
		jTableau = new JTable(tableModel) {
			// Méthode pour rendre la table entièrement non éditable.
			public boolean isCellEditable(int row,int column) {
				return false;
			}};
	  	jTableau.getColumnModel().getColumn(0).setPreferredWidth(300);
	  	jTableau.getColumnModel().getColumn(1).setPreferredWidth(300);
	  	jTableau.getColumnModel().getColumn(2).setPreferredWidth(100);
	  	jTableau.getColumnModel().getColumn(3).setPreferredWidth(200);
	  	jTableau.getTableHeader().setReorderingAllowed(false); // rend les colonnes non déplaçables
		for (int i = 0; i < 4; i++) {
			// One renderer per column. It colours the result columns from the code in column 2.
			jTableau.getColumnModel().getColumn(i).setCellRenderer(new CellRenderer());
		}
		jTableau.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				 // After a double click the selection is the clicked cell. Column 0 opens the
				 // input file, column 1 the response file, and columns 2 and 3 show the full text
				 // in a popup.
				 if (e.getClickCount() == 2) {
				        JTable target = (JTable)e.getSource();
				        int row = target.getSelectedRow();
				        int column = target.getSelectedColumn();
				        if (column == 0) {
				        	String strNomFichier = jTableau.getValueAt(row,column).toString();				     
				        	
				        	String strRepertoire = txtRepertoire.getText().trim();
				        	strRepertoire = repertoireAvecSlash(strRepertoire);
				        	String strCheminFichierComplet = strRepertoire + strNomFichier;
				        	ouvrirFichier(strCheminFichierComplet);
				        }
				        if (column == 1) {
				        	String strNomFichier = jTableau.getValueAt(row,column).toString();
				        	
				        	String strRepertoire = txtRepertoire.getText().trim();
						    strRepertoire = repertoireAvecSlash(strRepertoire);
						    			    
						    String strRepertoireReponse = txtRepertoireReponse.getText().trim();
						    // The response directory is resolved inside the input directory, the
						    // same rule as in actionLancer.
						    strRepertoireReponse = strRepertoire + strRepertoireReponse;
						    strRepertoireReponse = repertoireAvecSlash(strRepertoireReponse);
						    
						    String strCheminFichierComplet = strRepertoireReponse + strNomFichier;
				        	
				        	ouvrirFichier(strCheminFichierComplet);
				        }
				        if (column == 2 || column == 3) {
				        	String strContenuCellule = jTableau.getValueAt(row,column).toString();
				        	
				        	FramePopup fenetre = new FramePopup(strContenuCellule);
				        	fenetre.setVisible(true);
				        }
				    }
			}

		});
		
		scrollTable = new JScrollPane(jTableau);
		scrollTable.setBounds(10, 323, 764, 223);
		panel.add(scrollTable);
		
		
		// label informatif : double cliquez sur un nom de fichier
		JLabel labelDouble = new JLabel("Double cliquez sur un nom de fichier pour le visualiser.");
		labelDouble.setHorizontalAlignment(SwingConstants.RIGHT);
		labelDouble.setBounds(432, 557, 345, 14);
		panel.add(labelDouble);
		
		// btn Tout Sélectionner
		btnToutSelectionner = new JButton("Tout sélectionner");
		btnToutSelectionner.setBounds(10, 557, 141, 23);
		btnToutSelectionner.setEnabled(false);
		btnToutSelectionner.addActionListener(this);
		panel.add(btnToutSelectionner);
				
		// btn Lancer
		btnLancer = new JButton("2 - Lancer les appels SOAP sur les lignes sélectionnées");
		btnLancer.setBounds(10, 615, 390, 23);
		btnLancer.setEnabled(false);
		panel.add(btnLancer);
		btnLancer.addActionListener(this);
		
		// btn A Propos
		btnAbout = new JButton("About");
		btnAbout.setBounds(585, 615, 68, 23);
		btnAbout.addActionListener(this);
		panel.add(btnAbout);
		
		// btn Quitter
		btnQuitter = new JButton("Quitter");
		btnQuitter.setBounds(659, 615, 118, 23);
		panel.add(btnQuitter);
		btnQuitter.addActionListener(this);
		
		// Charger les préférences
		chargerPreferences();
		
		return panel;
	} 
	
	public void actionPerformed(ActionEvent arg)
	{
		Object source = arg.getSource();

		if(source == btnLancer)
		{
			actionLancer();
		} 
		
    	if(source == btnLister)
    	{
    		actionLister();
    		
    	} 
    	
    	if (source == btnToutSelectionner){
    		// Adds every row, from 0 to rowCount-1, to the current selection.
    		jTableau.getSelectionModel().addSelectionInterval(0,tableModel.getRowCount()-1);
    	}
    	
    	if (source == btnAbout){
    		// Created once on first use and reused, since FrameAbout hides rather than disposes on
    		// close.
    		if (fenetreAbout == null ) {
				fenetreAbout = new FrameAbout();
			}
			fenetreAbout.setVisible(true);  
    	}
    			
		if(source == btnQuitter)
		{
			System.exit(0);
		}
	}
	
	// Runs every selected row in turn on the event dispatch thread, so the window stays busy until
	// the last call returns or times out.
	private void actionLancer() {
		// sauver les préférences  
		sauverPreferences();
		
		String strUrl = txtUrl.getText().trim();
		String strNomFichier = "";

		// récupère la ou les lignes sélectionnées	
	    int[] ligneSelectionnees = jTableau.getSelectedRows();  // getSelectedRows retourne un tableau d'int
	    
	    if (ligneSelectionnees.length == 0){ 
	    	JOptionPane.showMessageDialog(null, "Veuillez sélectionner au moins une ligne.", "Information", JOptionPane.INFORMATION_MESSAGE);
	    	return;
	    }
	    
	    // Réinit des cellules non vides des lignes sélectionnées
	    for (int i=0; i<ligneSelectionnees.length; i++) {
	    	// Clears results of an earlier run before any call, so a waiting row never shows a
	    	// stale status.
	    	jTableau.setValueAt("", ligneSelectionnees[i], 1); 
	    	jTableau.setValueAt("", ligneSelectionnees[i], 2); 
    		jTableau.setValueAt("", ligneSelectionnees[i], 3); 
	    }

	    // rafraichir l'affichage du tableau
	    rafraichirTableau();
	    
	    // Wait cursor for the whole loop; it is restored after the last row.
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    
	    for (int i=0; i<ligneSelectionnees.length; i++) {
  	
	    	// Récupérer le nom du fichier de la ligne sélectionnée
    		strNomFichier = jTableau.getValueAt(ligneSelectionnees[i],0).toString();
	        
    		// lancer appelHttp
    		
    		// lecture du paramètre répertoire
		    String strRepertoire = txtRepertoire.getText().trim();
		    strRepertoire = repertoireAvecSlash(strRepertoire);
		    
		    // Input path, e.g. "C:/in" + "a.xml" -> "C:/in/a.xml".
		    String strCheminFichierComplet = strRepertoire + strNomFichier;
		    
		    String strSoapAction = "";
		    // An unticked box sends an empty SOAPAction header, whatever text the field holds.
		    if (chkSoapAction.isSelected()) {
		  	  strSoapAction = txtSoapAction.getText().trim();	
		    }
		    	       
		    RetourHttp retourHttp = appelHttp(strCheminFichierComplet,strUrl,strSoapAction);
		    
		    String strCodeRetour = retourHttp.getCodeRetour();
		    String strMsgRetour = retourHttp.getMsgRetour();
		    // Success replaces "200" with CODE_OK and hides the status line. Any other code, or
		    // "KO", keeps its message in column 3.
		    if (strCodeRetour.equals("200")) { // code OK
		    	strCodeRetour = CODE_OK;
		    	strMsgRetour = "";
		    }
		    jTableau.setValueAt(strCodeRetour, ligneSelectionnees[i], 2); 
		    jTableau.setValueAt(strMsgRetour, ligneSelectionnees[i], 3); 
		    
		    // rafraichir l'affichage du tableau
		    rafraichirTableau();
		    
		    // Ecrire la réponse dans un fichier de réponse
		    
		    // nom du fichier réponse
		    String strNomFichierResultat = "_REPONSE_SOAP_" + strNomFichier;
		    		
		    // Paramètre du répertoire à créer sur lequel les fichiers de résultats seront déposés 
		    String strRepertoireReponse = txtRepertoireReponse.getText().trim();
		    // The response directory lives inside the input directory, e.g. "C:/in/" +
		    // "ReponsesSoap" -> "C:/in/ReponsesSoap/".
		    strRepertoireReponse = strRepertoire + strRepertoireReponse; // le répertoire de réponse est créé dans le premier répertoire (celui indiqué par l'utilisateur)
		    strRepertoireReponse = repertoireAvecSlash(strRepertoireReponse);
		      
		    // Créer le répertoire des fichiers réponse s'il n'existe pas
		    File repReponse = new File(strRepertoireReponse);
		    // mkdir creates only the last path level, so its parent must be the existing input
		    // directory.
		    if (!repReponse.exists()) {
		        repReponse.mkdir();
		    }
		    
		    // Ecrire la réponse dans un fichier du répertoire des réponses.
		    if (retourHttp.getContenu()!= null && !retourHttp.getContenu().trim().equals("")) {  // il y a du contenu --> écrire le fichier en sortie.
		    	// Only a non-empty body is written, e.g. "a.xml" -> "_REPONSE_SOAP_a.xml". Column
		    	// 1 gets that name once written so a double-click can open it; otherwise column 1
		    	// stays empty and a write error is added to column 3.
		    	String strErreurEcriture = ecrireFichier(strRepertoireReponse + strNomFichierResultat, retourHttp.getContenu());   // nom du fichier et contenu.
		    	if (strErreurEcriture == null) {
		    		// mettre à jour la table (jTableau) -> ajouter le fichier réponse dans la colonne 1
		    		jTableau.setValueAt(strNomFichierResultat, ligneSelectionnees[i], 1); 
		    	} else {
		    		jTableau.setValueAt((strMsgRetour + " " + strErreurEcriture).trim(), ligneSelectionnees[i], 3);
		    	}
		    }
			
	    }
		// remettre le curseur normal
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void actionLister() {
		// sauver les préférences  
		sauverPreferences();

		// vider la table
		int n = tableModel.getRowCount();
		// Removing index 0 n times empties the model, since each removal shifts the remaining rows
		// up.
		for (int i=0;i<n;i++) {
			tableModel.removeRow(0);
		}
		
		// lire le nom du répertoire des fichiers dans le champ texte 'txtRepertoire'
		String strRepertoire = txtRepertoire.getText();
		
		File repertoire = new File(strRepertoire);
		File[] listeFichiers = repertoire.listFiles();
		
		// listFiles returns null when the path does not exist or is not a directory.
		if (listeFichiers == null){
			btnLancer.setEnabled(false);
			btnToutSelectionner.setEnabled(false);
			JOptionPane.showMessageDialog(null, "Répertoire introuvable !", "Erreur", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
	    for (int i = 0; i < listeFichiers.length; i++) {
			File aFile = listeFichiers[i];
			// Subdirectories, including the response directory, are not listed.
			if (aFile.isFile()) {
				Vector vLigne = new Vector();
				vLigne.add(aFile.getName());
				vLigne.add("");
				vLigne.add("");
				vLigne.add("");
				tableModel.addRow(vLigne);
			}
	    }
	    
	    if (listeFichiers.length > 0) {
	    	btnLancer.setEnabled(true);
	    	btnToutSelectionner.setEnabled(true);
	    } else {
	    	btnLancer.setEnabled(false);
	    	btnToutSelectionner.setEnabled(false);
	    }
	}
	
		
	// Sauve les préférences
	private void sauverPreferences()
	{
		// Stored per user under a node named after the class. The values are the raw field texts.
		prefs = Preferences.userRoot().node(this.getClass().getName());
		prefs.put(ID_PREF_URL, txtUrl.getText());
		prefs.put(ID_PREF_REPERTOIRE, txtRepertoire.getText());
		prefs.put(ID_PREF_REPERTOIRE_REPONSE, txtRepertoireReponse.getText());
		prefs.put(ID_PREF_SOAP_ACTION, txtSoapAction.getText());
		// The checkbox is stored as "OUI"/"NON". chargerPreferences treats anything but "OUI" as
		// unticked.
		prefs.put(ID_PREF_SOAP_ACTION_CHK, chkSoapAction.isSelected() ? "OUI" : "NON");
		prefs.put(ID_PREF_TIMEOUT, txtTimeout.getText());
	}
	
	private void chargerPreferences() {
		// charger les préférences  
		prefs = Preferences.userRoot().node(this.getClass().getName());
		
		
		txtUrl.setText(prefs.get(ID_PREF_URL, ""));
		txtRepertoire.setText(prefs.get(ID_PREF_REPERTOIRE, ""));
		txtRepertoireReponse.setText(prefs.get(ID_PREF_REPERTOIRE_REPONSE, ""));
		// An empty saved value falls back to "ReponsesSoap", so responses go into a subdirectory
		// rather than the input directory itself.
		if (txtRepertoireReponse.getText().equals("")) {
			txtRepertoireReponse.setText("ReponsesSoap");
		}
		
		boolean bSAChecked = prefs.get(ID_PREF_SOAP_ACTION_CHK, "NON").equals("OUI");
		chkSoapAction.setSelected(bSAChecked);
		
		txtSoapAction.setText(prefs.get(ID_PREF_SOAP_ACTION, ""));
		// setSelected fires itemStateChanged only on a change. This call syncs visibility even
		// when the saved state equals the default.
		activerDesactiverTxtSoapAction();
		
		// The timeout defaults to 30 seconds.
		txtTimeout.setText(prefs.get(ID_PREF_TIMEOUT, "30"));
	}
		

	
	// =============================== Connexion ======================================

	private RetourHttp appelHttp(String nomFichierComplet, String strUrl, String strSoapAction) {  

		RetourHttp retourHttp = new RetourHttp();
		
		File file = new File(nomFichierComplet);
		// The file bytes are sent as they are; the content type only declares text/xml in UTF-8.
		FileEntity entity = new FileEntity(file, ContentType.create("text/xml", "UTF-8"));

		HttpPost httppost = new HttpPost(strUrl);
		httppost.setEntity(entity);
		
		// The header is always sent, and is empty when no SoapAction is given.
		httppost.addHeader("SOAPAction", strSoapAction); // Soap Action
		
		// lancer les sessions HTTP  
		
		try {
			HttpClient httpclient = new DefaultHttpClient();
					
			// Timeout en Ms
			int timeout = Integer.parseInt(txtTimeout.getText())*1000; // en Ms
			// This is a socket read timeout: it bounds the wait for data from the server, not the
			// whole call.
			httpclient.getParams().setParameter("http.socket.timeout", timeout);
			
			HttpResponse response = httpclient
					.execute(httppost); // <--- l'envoi s'effectue ici ! 

			// For example, the message is "HTTP/1.1 500 Internal Server Error" and the code is
			// "500".
			retourHttp.setMsgRetour(response.getStatusLine().toString());
			retourHttp.setCodeRetour(Integer.toString(response.getStatusLine().getStatusCode()));

			HttpEntity entityReponse = response.getEntity();

			if (entityReponse != null) {
				retourHttp.setContenu(EntityUtils.toString(entityReponse));
			}
		}  catch(Exception e) { // exceptions gérées
			// Any failure (connection, timeout, bad URL, unreadable file, bad timeout text) yields
			// code "KO" and the exception text. The body stays empty.
			retourHttp.setMsgRetour(e.toString());
			retourHttp.setCodeRetour("KO");
		}
		
		return retourHttp;
	}
	
	// =============================== Autres Méthodes ======================================
	
	public class CellRenderer extends DefaultTableCellRenderer {

		/**
		 * The same renderer instance serves every row of its column, so each call sets the colour
		 * again for columns 2 and 3.
		 */
		public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus, int row,int column) {
		
		    super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

		    if (column == 2 || column == 3) {
			  // récupérer le code retour, ligne par ligne
			String codeRetour = jTableau.getValueAt(row,2).toString();
			// Empty (not run yet) or CODE_OK is green. Anything else, including "KO", is red.
			if (codeRetour.equals("") || codeRetour.equals(CODE_OK)) {
		    	this.setForeground(new Color(0, 130, 0, 255));
			}
			else {
			  this.setForeground(new Color(230, 0, 0, 255));
			}		
		   }
		    
		   if (column == 2) { // centrer le code retour
			   this.setHorizontalAlignment(SwingConstants.CENTER);
		   }

		   return this;
		   
		}
	}
	
	// paintImmediately is needed because the call loop holds the event dispatch thread, so a plain
	// repaint would only show after the loop.
	private void rafraichirTableau() {
		// rafraichir l'affichage du tableau
	    jTableau.paintImmediately(jTableau.getVisibleRect());
	}
	
	// Opens the file with the system's default application. A missing file only prints a message;
	// without desktop support nothing opens.
	public static void ouvrirFichier(String filename) {
		File file = new File(filename); 
		
		    if(!file.exists() || file.length() < 0) {  
		        System.out.println("Specified file does not exist!");  
		        return;  
		    }  
		      
		    //first check if Desktop is supported by Platform or not  
		    Desktop desktop=null;  
		    if(Desktop.isDesktopSupported()) {
		        desktop = Desktop.getDesktop();  
		    }
		      
		    try {
		        if (desktop != null) {
		        	desktop.open(file);  
		        }
		    } catch (IOException e) {  
		    }
	}
	
	// ajoute un slash (/) à la fin du nom du répertoire si aucun n'est déjà présent
	public static String repertoireAvecSlash(String strRepertoire) {
		// Precondition: strRepertoire must not be empty, since its last character is read. A
		// trailing "/" or backslash counts as terminated, e.g. "C:/in" -> "C:/in/", while "C:/in/"
		// is unchanged.
		String strRetour = strRepertoire;
		String dernierCaractere = strRepertoire.substring(strRepertoire.length()-1,strRepertoire.length());
		if (!dernierCaractere.equals("/") && !dernierCaractere.equals("\\")) {
			strRetour += "/";
		}
		return strRetour;
	}
	
	// Overwrites any existing file of that name and writes in the platform default charset.
	// Returns null once the file is written, else the error text.
	private static String ecrireFichier(String cheminFichier, String contenu) {
		try {
			PrintWriter ecrivain = new PrintWriter(new BufferedWriter(
					new FileWriter(cheminFichier)));
			ecrivain.print(contenu);
			ecrivain.close();
			// PrintWriter ne lève pas ses erreurs d'écriture : checkError les rend.
			return ecrivain.checkError() ? "Erreur d'écriture : " + cheminFichier : null;
		} catch (Exception e) {
			return e.toString();
		}
	}
	
	// Only the SoapAction checkbox registers this listener.
	public void itemStateChanged (ItemEvent e) {
		Object source = e.getItemSelectable();
		if (source == chkSoapAction){
			activerDesactiverTxtSoapAction();
		} 
	}
	
	// Only visibility changes. The text is kept, and sauverPreferences saves it even when hidden.
	private void activerDesactiverTxtSoapAction() {
		if (chkSoapAction.isSelected()) {
			txtSoapAction.setVisible(true);
		} else {
			txtSoapAction.setVisible(false);
		}
	}
    
} // fin de la classe SoapMultiCall
