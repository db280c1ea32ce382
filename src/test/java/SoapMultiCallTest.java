/*
 * Drives the real Swing window that SoapMultiCall.main opens, one test per feature, and checks the
 * results from the window's private fields and its buttons, which it finds by their exact text.
 * Before each test the saved preferences are wiped and a fresh temporary input folder is created.
 * After each test every window is disposed. Every widget read or click runs on the event dispatch
 * thread through invokeAndWait or surEdt, so an assertion sees the state the click handler left
 * behind. SOAP calls go either to a ServiceEcho server on a free port or to a socket that never
 * answers.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import com.sun.net.httpserver.HttpServer;

/**
 * Un test par tâche du programme, à travers la vraie fenêtre construite par main.
 */
public class SoapMultiCallTest {

	/**
	 * This must match the button label character for character, because chercher compares getText
	 * with equals; if the label changes, every lookup of this button fails.
	 */
	private static final String LANCER = "2 - Lancer les appels SOAP sur les lignes sélectionnées";

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	// Un dialogue modal inattendu bloque le clic : le test échoue au lieu d'attendre.
	@Rule
	public Timeout limite = Timeout.seconds(30);

	private SoapMultiCall fenetre;
	private File repertoire;

	@Before
	public void ouvrir() throws Exception {
		// Removing the whole node means values saved by an earlier test, such as
		// preferencesSauveesEtRestaurees, cannot change the defaults that the next window starts
		// with.
		Preferences.userRoot().node("SoapMultiCall").removeNode();
		repertoire = dossier.newFolder("entrees");
		fenetre = demarrer();
	}

	@After
	public void fermer() throws Exception {
		// This also closes the About window, popups and dialogs; demarrer then skips the disposed
		// windows because they no longer report isShowing.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	// =============================== Tâche 1 : démarrage ======================================

	@Test
	public void demarrageAvecLesValeursParDefaut() throws Exception {
		assertEquals("SoapMultiCall 1.6", fenetre.getTitle());
		assertEquals("ReponsesSoap", texte("txtRepertoireReponse"));
		assertEquals("30", texte("txtTimeout"));
		assertFalse(((JCheckBox) champ("chkSoapAction")).isSelected());
		assertFalse(((JTextField) champ("txtSoapAction")).isVisible());
	}

	// =============================== Tâche 2 : lister ======================================

	@Test
	public void listerNeMontreQueLesFichiers() throws Exception {
		fichier("a.xml", "<a/>");
		fichier("b.xml", "<b/>");
		new File(repertoire, "sousdossier").mkdir();
		lister();

		JTable table = table();
		assertEquals(2, table.getRowCount());
		// The two names are compared as sets because the order in which the directory lists its
		// files is not fixed; the subfolder must not appear as a row.
		assertEquals(new HashSet<>(Arrays.asList("a.xml", "b.xml")), new HashSet<>(Arrays.asList(table.getValueAt(0, 0), table.getValueAt(1, 0))));
		assertTrue(bouton("Tout sélectionner").isEnabled());
		assertTrue(bouton(LANCER).isEnabled());
	}

	@Test
	public void listerUnRepertoireIntrouvable() throws Exception {
		fichier("a.xml", "<a/>");
		lister();
		// A good listing is done first, so the test can show that a failed listing empties the
		// table and disables both buttons again.
		saisir("txtRepertoire", new File(repertoire, "absent").getPath());
		assertEquals("Répertoire introuvable !", cliquerAvecDialogue("1 - Lister Répertoire"));
		assertEquals(0, table().getRowCount());
		assertFalse(bouton("Tout sélectionner").isEnabled());
		assertFalse(bouton(LANCER).isEnabled());
	}

	// =============================== Tâche 3 : tout sélectionner ======================================

	@Test
	public void toutSelectionner() throws Exception {
		fichier("a.xml", "<a/>");
		fichier("b.xml", "<b/>");
		fichier("c.xml", "<c/>");
		lister();
		cliquer("Tout sélectionner");
		assertEquals(3, table().getSelectedRowCount());
	}

	// =============================== Tâche 4 : appels SOAP ======================================

	@Test
	public void appelerLeWebService() throws Exception {
		// Port 0 lets the system choose a free port, which is then read back to build the URL.
		HttpServer serveur = ServiceEcho.demarrer(0);
		try {
			fichier("a.xml", "<a>é</a>");
			// The text file is not XML, so ServiceEcho's parser fails on it and the server answers
			// with a 500 SOAP Fault, while a.xml is echoed back with 200.
			fichier("c.txt", "pas du xml");
			saisir("txtUrl", "http://127.0.0.1:" + serveur.getAddress().getPort() + "/");
			saisir("txtSoapAction", "urn:cache");
			lister();
			File reponses = new File(repertoire, "ReponsesSoap");
			// The response folder must not exist after listing; it is expected to appear only when
			// the calls are launched.
			assertFalse(reponses.exists());
			cliquer("Tout sélectionner");
			cliquer(LANCER);

			int a = ligne("a.xml");
			int c = ligne("c.txt");
			assertEquals("200 (OK)", table().getValueAt(a, 2));
			assertEquals("", table().getValueAt(a, 3));
			assertEquals("_REPONSE_SOAP_a.xml", table().getValueAt(a, 1));
			String strReponse = lire(new File(reponses, "_REPONSE_SOAP_a.xml"));
			assertTrue(strReponse.startsWith("<a>é</a>"));
			// case non cochée : SOAPAction vide, quel que soit le texte du champ
			assertTrue(strReponse.contains("SOAPAction : \"\""));

			// réponse 500 : code et ligne de statut gardés, en rouge
			assertEquals("500", table().getValueAt(c, 2));
			assertTrue(((String) table().getValueAt(c, 3)).startsWith("HTTP/1.1 500"));
			assertEquals("_REPONSE_SOAP_c.txt", table().getValueAt(c, 1));
			assertTrue(lire(new File(reponses, "_REPONSE_SOAP_c.txt")).contains("<soap:Fault>"));
			assertEquals(new Color(230, 0, 0), couleur(c, 3));

			// case cochée : la valeur du champ est envoyée
			cliquerCase();
			cliquer(LANCER);
			assertTrue(lire(new File(reponses, "_REPONSE_SOAP_a.xml")).contains("SOAPAction : \"urn:cache\""));

			// répertoire des réponses impossible à créer : aucun fichier nommé, l'erreur en colonne 3
			saisir("txtRepertoireReponse", "absent/ReponsesSoap");
			cliquer(LANCER);
			assertEquals("200 (OK)", table().getValueAt(a, 2));
			assertEquals("", table().getValueAt(a, 1));
			assertTrue((String) table().getValueAt(a, 3), ((String) table().getValueAt(a, 3)).contains("FileNotFoundException"));
			assertTrue(((String) table().getValueAt(c, 3)).startsWith("HTTP/1.1 500"));
		} finally {
			serveur.stop(0);
		}
	}

	@Test
	public void aucuneLigneSelectionnee() throws Exception {
		fichier("a.xml", "<a/>");
		saisir("txtUrl", "http://127.0.0.1:1/");
		lister();
		// The click opens a modal warning, so it goes through cliquerAvecDialogue; column 2 stays
		// empty and no response folder is created, which shows that no call was made.
		assertEquals("Veuillez sélectionner au moins une ligne.", cliquerAvecDialogue(LANCER));
		assertEquals("", table().getValueAt(0, 2));
		assertFalse(new File(repertoire, "ReponsesSoap").exists());
	}

	@Test
	public void serveurMuetAuDelaDuTimeout() throws Exception {
		// With a backlog of 1 on loopback, the connection is accepted by the system but nothing
		// ever reads or answers. Combined with a 1 second timeout, the call fails with
		// SocketTimeoutException well within the 30 second limit.
		try (ServerSocket muet = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			fichier("a.xml", "<a/>");
			saisir("txtUrl", "http://127.0.0.1:" + muet.getLocalPort() + "/");
			saisir("txtTimeout", "1");
			lister();
			cliquer("Tout sélectionner");
			cliquer(LANCER);
			assertEquals("KO", table().getValueAt(0, 2));
			assertTrue((String) table().getValueAt(0, 3), ((String) table().getValueAt(0, 3)).contains("SocketTimeoutException"));
			assertEquals("", table().getValueAt(0, 1));
			assertFalse(new File(repertoire, "ReponsesSoap/_REPONSE_SOAP_a.xml").exists());
		}
	}

	// =============================== Tâche 5 : couleurs ======================================

	@Test
	public void couleursDesColonnesDeResultat() throws Exception {
		fichier("a.xml", "<a/>");
		fichier("b.xml", "<b/>");
		lister();
		Color vert = new Color(0, 130, 0);
		assertEquals(vert, couleur(0, 2));
		assertEquals(vert, couleur(0, 3));
		JTable table = table();
		// Results are written straight into the model on the EDT, so colours can be checked
		// without a server.
		SwingUtilities.invokeAndWait(() -> {
			table.setValueAt("200 (OK)", 0, 2);
			table.setValueAt("KO", 1, 2);
		});
		// Row 1's column 3 is empty, yet it is expected to be red like column 2, and row 0 stays
		// green next to "200 (OK)". The colour of column 3 is therefore expected to follow the
		// status in column 2.
		assertEquals(vert, couleur(0, 3));
		assertEquals(new Color(230, 0, 0), couleur(1, 2));
		assertEquals(new Color(230, 0, 0), couleur(1, 3));
		assertEquals(SwingConstants.CENTER, surEdt(() -> ((JLabel) table().prepareRenderer(table().getCellRenderer(1, 2), 1, 2)).getHorizontalAlignment()).intValue());
	}

	// =============================== Tâche 6 : double-clic ======================================

	@Test
	public void doubleClicSurLesCellules() throws Exception {
		fichier("a.xml", "<a/>");
		lister();
		JTable table = table();
		SwingUtilities.invokeAndWait(() -> {
			table.setValueAt("500", 0, 2);
			table.setValueAt("HTTP/1.1 500 Internal Server Error", 0, 3);
		});
		assertEquals("500", doubleCliquerDetail(0, 2));
		assertEquals("HTTP/1.1 500 Internal Server Error", doubleCliquerDetail(0, 3));

		// Deleting the file sends the double-click on column 0 down its missing-file path, whose
		// message goes to System.out. The finally block puts the real stream back even if the
		// click throws.
		new File(repertoire, "a.xml").delete();
		PrintStream sortieSysteme = System.out;
		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sortie, true));
		try {
			doubleCliquer(0, 0);
		} finally {
			System.setOut(sortieSysteme);
		}
		assertTrue(sortie.toString().contains("Specified file does not exist!"));
	}

	// =============================== Tâche 7 : case SoapAction ======================================

	@Test
	public void caseSoapActionMontreEtCacheLeChamp() throws Exception {
		// The field is read once and kept, so the same component is checked across both toggles,
		// and its text must survive being hidden.
		JTextField txtSoapAction = (JTextField) champ("txtSoapAction");
		cliquerCase();
		assertTrue(txtSoapAction.isVisible());
		saisir("txtSoapAction", "urn:x");
		cliquerCase();
		assertFalse(txtSoapAction.isVisible());
		assertEquals("urn:x", txtSoapAction.getText());
	}

	// =============================== Tâche 8 : préférences ======================================

	@Test
	public void preferencesSauveesEtRestaurees() throws Exception {
		fichier("a.xml", "<a/>");
		saisir("txtRepertoire", repertoire.getPath());
		saisir("txtRepertoireReponse", "Sorties");
		saisir("txtUrl", "http://127.0.0.1:1/ws");
		saisir("txtSoapAction", "urn:p");
		saisir("txtTimeout", "7");
		cliquerCase();
		// Clicking "Lister" is what is expected to save all six values; fermer only disposes
		// windows and leaves the preferences store alone, so demarrer reads them back.
		cliquer("1 - Lister Répertoire");

		fermer();
		fenetre = demarrer();
		assertEquals(repertoire.getPath(), texte("txtRepertoire"));
		assertEquals("Sorties", texte("txtRepertoireReponse"));
		assertEquals("http://127.0.0.1:1/ws", texte("txtUrl"));
		assertEquals("urn:p", texte("txtSoapAction"));
		assertEquals("7", texte("txtTimeout"));
		assertTrue(((JCheckBox) champ("chkSoapAction")).isSelected());
		assertTrue(((JTextField) champ("txtSoapAction")).isVisible());

		// "Lancer" sauve aussi, même sans ligne sélectionnée
		saisir("txtUrl", "http://127.0.0.1:2/ws");
		cliquer("1 - Lister Répertoire");
		saisir("txtUrl", "http://127.0.0.1:3/ws");
		// The warning dialog still opens because no row is selected, but the URL typed after the
		// last listing is expected to be saved anyway.
		cliquerAvecDialogue(LANCER);
		fermer();
		fenetre = demarrer();
		assertEquals("http://127.0.0.1:3/ws", texte("txtUrl"));
	}

	// =============================== Tâche 9 : About ======================================

	@Test
	public void aboutMontreLaMemeFenetre() throws Exception {
		cliquer("About");
		FrameAbout about = (FrameAbout) champ("fenetreAbout");
		assertTrue(about.isShowing());
		// Sending WINDOW_CLOSING acts like the title-bar close button; the second About click must
		// show the same instance again, not a new one.
		SwingUtilities.invokeAndWait(() -> about.dispatchEvent(new WindowEvent(about, WindowEvent.WINDOW_CLOSING)));
		assertFalse(about.isShowing());
		cliquer("About");
		assertSame(about, champ("fenetreAbout"));
		assertTrue(about.isShowing());
	}

	// =============================== Règles ======================================

	@Test
	public void repertoireAvecSlash() {
		// A missing trailing "/" is added, and a path that already ends in "/" or "\\" is returned
		// unchanged.
		assertEquals("/tmp/in/", SoapMultiCall.repertoireAvecSlash("/tmp/in"));
		assertEquals("/tmp/in/", SoapMultiCall.repertoireAvecSlash("/tmp/in/"));
		assertEquals("C:\\in\\", SoapMultiCall.repertoireAvecSlash("C:\\in\\"));
	}

	// =============================== Outils ======================================

	private static <T> T surEdt(Callable<T> action) throws Exception {
		// Runnable can neither return a value nor throw a checked exception, so the result and any
		// Exception are carried out through these references and the exception is rethrown on the
		// test thread. An Error such as AssertionError is not caught here and reaches the caller
		// wrapped by invokeAndWait.
		AtomicReference<T> resultat = new AtomicReference<>();
		AtomicReference<Exception> erreur = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				resultat.set(action.call());
			} catch (Exception e) {
				erreur.set(e);
			}
		});
		if (erreur.get() != null) {
			throw erreur.get();
		}
		return resultat.get();
	}

	private static SoapMultiCall demarrer() throws Exception {
		// main runs on the EDT, and the first showing SoapMultiCall is taken as the new window. If
		// none is showing once main returns, the test fails at once instead of using a stale
		// instance.
		return surEdt(() -> {
			SoapMultiCall.main(new String[0]);
			for (Window w : Window.getWindows()) {
				if (w instanceof SoapMultiCall && w.isShowing()) {
					return (SoapMultiCall) w;
				}
			}
			throw new IllegalStateException("fenêtre absente");
		});
	}

	private Object champ(String nom) throws Exception {
		// Tests depend on private field names; renaming a field in SoapMultiCall makes this throw
		// NoSuchFieldException.
		Field f = SoapMultiCall.class.getDeclaredField(nom);
		f.setAccessible(true);
		return f.get(fenetre);
	}

	private String texte(String nom) throws Exception {
		return ((JTextField) champ(nom)).getText();
	}

	private void saisir(String nom, String valeur) throws Exception {
		JTextField txt = (JTextField) champ(nom);
		SwingUtilities.invokeAndWait(() -> txt.setText(valeur));
	}

	private JTable table() throws Exception {
		return (JTable) champ("jTableau");
	}

	private JButton bouton(String texte) {
		JButton b = chercher(fenetre, texte);
		assertNotNull(texte, b);
		return b;
	}

	/**
	 * Depth-first walk through nested containers that returns the first button with exactly this
	 * text, or null; bouton turns null into a failed assertion labelled with the text.
	 */
	private static JButton chercher(Container conteneur, String texte) {
		for (Component c : conteneur.getComponents()) {
			if (c instanceof JButton && texte.equals(((JButton) c).getText())) {
				return (JButton) c;
			}
			if (c instanceof Container) {
				JButton b = chercher((Container) c, texte);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private void cliquer(String texte) throws Exception {
		// doClick runs the listeners synchronously, and the tests read the table right after, so
		// they expect the handler to have finished its calls by the time doClick returns.
		SwingUtilities.invokeAndWait(bouton(texte)::doClick);
	}

	private void cliquerCase() throws Exception {
		SwingUtilities.invokeAndWait(((JCheckBox) champ("chkSoapAction"))::doClick);
	}

	// Clique sans attendre, ferme le dialogue modal qui s'ouvre et rend son message.
	private String cliquerAvecDialogue(String texte) throws Exception {
		JButton b = bouton(texte);
		// invokeLater is needed because a modal dialog blocks the handler until it is closed, and
		// invokeAndWait would never return. Polling 100 times at 100 ms gives up after about 10
		// seconds.
		SwingUtilities.invokeLater(b::doClick);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			String message = surEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						// This relies on the JOptionPane being the first component of the dialog's
						// content pane, which is how JOptionPane builds its own dialogs. Disposing
						// the dialog lets the blocked handler carry on.
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						w.dispose();
						return pane.getMessage().toString();
					}
				}
				return null;
			});
			if (message != null) {
				return message;
			}
		}
		throw new AssertionError("aucun dialogue");
	}

	private void lister() throws Exception {
		saisir("txtRepertoire", repertoire.getPath());
		cliquer("1 - Lister Répertoire");
	}

	private void fichier(String nom, String contenu) throws Exception {
		// Files are written as UTF-8 so that "é" reaches the server as known bytes.
		Files.write(new File(repertoire, nom).toPath(), contenu.getBytes(StandardCharsets.UTF_8));
	}

	private static String lire(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/**
	 * Listing order is not fixed, so rows are found by the file name in column 0.
	 */
	private int ligne(String nom) throws Exception {
		for (int i = 0; i < table().getRowCount(); i++) {
			if (nom.equals(table().getValueAt(i, 0))) {
				return i;
			}
		}
		throw new AssertionError(nom);
	}

	private Color couleur(int row, int column) throws Exception {
		JTable t = table();
		// prepareRenderer returns the renderer already set up for this cell, so its foreground is
		// the colour that would be painted.
		return surEdt(() -> t.prepareRenderer(t.getCellRenderer(row, column), row, column).getForeground());
	}

	private void doubleCliquer(int row, int column) throws Exception {
		JTable t = table();
		SwingUtilities.invokeAndWait(() -> {
			// The event's point (5, 5) lies in the first cell, so the selection is the only thing
			// that points at the intended column; it must be set before the click is dispatched.
			t.changeSelection(row, column, false, false);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
		});
	}

	private String doubleCliquerDetail(int row, int column) throws Exception {
		doubleCliquer(row, column);
		return surEdt(() -> {
			for (Window w : Window.getWindows()) {
				// Disposing the popup leaves its label readable. An assertion failure here escapes
				// surEdt as an Error and still fails the test through invokeAndWait.
				if (w instanceof FramePopup && w.isShowing()) {
					w.dispose();
					assertEquals("Détail", ((FramePopup) w).getTitle());
					return ((JLabel) ((FramePopup) w).getContentPane().getComponent(0)).getText();
				}
			}
			// With no popup showing, null is returned and the caller's assertEquals fails.
			return null;
		});
	}
}
