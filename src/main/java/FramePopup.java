import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Description :
 * <pre>
 * Popup frame showing the detail of a table cell
 * </pre>
 * 
 */

@SuppressWarnings("serial")
public class FramePopup extends JFrame {
	
	private String strMessage;
	
	/**
	 * Shows aMessage as a single label. A new popup is built for each double-click on columns 2 or
	 * 3.
	 */
	public FramePopup(String aMessage) {
		super();
		strMessage = aMessage;
		build(); 
	}
	
	
	/*
	 *  Build the frame  
	 */
	private void build() {
		
		setTitle("Détail"); 		// title
		setSize(800,100);
		setLocationRelativeTo(null);  // center screen
		setResizable(true);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setContentPane(buildContentPane());
	}
	
	/**
	 * Build the content pane.
	 *  
	 * @return the content pane
	 */
	private JPanel buildContentPane() {
		// Panel
		JPanel panel = new JPanel();
		// FlowLayout centres the label on one line. The window is resizable so long text can be
		// widened into view.
		panel.setLayout(new FlowLayout());
		
		JLabel lblMessage = new JLabel(strMessage);
		panel.add(lblMessage);
		
		return panel;
	}

}
