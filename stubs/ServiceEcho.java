import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Remplaçant du web service de l'utilisateur, pour essayer "2 - Lancer les appels SOAP" sur cette
 * machine. Il ne fait pas partie du programme.
 * Démarrage : java stubs/ServiceEcho.java [port]   (port 8080 par défaut, sur 127.0.0.1)
 * Un corps XML bien formé est renvoyé tel quel (200), suivi du SOAPAction reçu ; tout autre corps
 * reçoit un Fault SOAP 1.1 (500) avec le message du parseur XML.
 */
public class ServiceEcho {

	public static HttpServer demarrer(int port) throws IOException {
		HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		serveur.createContext("/", ServiceEcho::repondre);
		serveur.start();
		return serveur;
	}

	private static void repondre(HttpExchange echange) throws IOException {
		byte[] corps = echange.getRequestBody().readAllBytes();
		String strSoapAction = echange.getRequestHeaders().getFirst("SOAPAction");
		int code = 200;
		ByteArrayOutputStream reponse = new ByteArrayOutputStream();
		String strReponse;
		try {
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(corps));
			reponse.write(corps);
			strReponse = "\n<!-- SOAPAction : \"" + strSoapAction + "\" -->\n";
		} catch (Exception e) {
			code = 500;
			strReponse = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
					+ "<faultcode>soap:Client</faultcode><faultstring>" + echapper(e.getMessage())
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>\n";
		}
		System.out.println("SOAPAction \"" + strSoapAction + "\", " + corps.length + " octets, code " + code);
		reponse.write(strReponse.getBytes(StandardCharsets.UTF_8));
		byte[] octets = reponse.toByteArray();
		echange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		echange.sendResponseHeaders(code, octets.length);
		try (OutputStream sortie = echange.getResponseBody()) {
			sortie.write(octets);
		}
	}

	private static String echapper(String texte) {
		return String.valueOf(texte).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		demarrer(port);
		System.out.println("ServiceEcho : http://127.0.0.1:" + port + "/");
	}
}
