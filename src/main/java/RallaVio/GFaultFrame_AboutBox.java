/*
 * Shows GFaultFrame's application title centred above an OK button in an About dialog; clicking OK
 * or closing the window disposes of it.
 */
package RallaVio;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About dialog of GFaultFrame: the application title and an OK button that closes it.
 */
public class GFaultFrame_AboutBox extends JDialog {

	public GFaultFrame_AboutBox(Frame owner) {
		super(owner, "About");
		JLabel title = new JLabel(GFaultFrame.applicationTitle, JLabel.CENTER);
		// Pads the title by 20 pixels above and below and 40 at each side.
		title.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		setLayout(new BorderLayout());
		add(title, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		// As the default button, OK also closes the dialog on Enter.
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
