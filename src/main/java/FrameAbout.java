/*
 * Builds a fixed-size window showing HTML-formatted about text in one label; the constructor
 * blocks resizing, then build sets title, size, centring, close behaviour and content.
 */
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FrameAbout extends JFrame {
	
	
	public FrameAbout() {
		super();	
		setResizable(false);		
		build(); 
	}	
	
	/*
	 *  Build the frame  
	 */
	private void build() {
		
		setTitle("About"); 	
		setSize(450,300);
		setLocationRelativeTo(null);  // center screen
		// Hiding rather than disposing keeps this instance reusable, so a caller can show it again
		// with setVisible(true).
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setContentPane(buildContentPane());
	}	
	
	private JPanel buildContentPane() {

		JPanel panel = new JPanel();
		// With no layout manager, the label shows only because setBounds gives it a size.
		panel.setLayout(null);

		JLabel lblSoapMultiCall = new JLabel("<html>\r\n"
				+ "<center>\r\n"
				+ "<b>Soap Multi Call 1.6</b><br>\r\n"
				+ "<br>\r\n"
				+ "Paul Durand, 2012<br>\r\n"
				+ "<br>\r\n"
				+ "Utilise des librairies sous licence Apache : httpclient, httpcore, et commons-logging\r\n"
				+ "</center>\r\n"
				+ "</html>");
		lblSoapMultiCall.setFont(new Font("Tahoma", Font.PLAIN, 13));
		lblSoapMultiCall.setBounds(100, 50, 252, 128);
		panel.add(lblSoapMultiCall);

		return panel;
	}

	

}
