package obvatia.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The splash screen shown while the server or its console window starts: the product name and
 * one line telling what the start is doing.
 */
public class StartScreen extends JFrame {
	private static final long serialVersionUID = 1L;

	private final JLabel lblMessage = new JLabel("Starting ...", SwingConstants.CENTER);

	public StartScreen() {
		// This must be set before the frame is shown. With no title bar the user cannot close it,
		// so the caller disposes it.
		setUndecorated(true);
		JLabel lblTitle = new JLabel("ABSSolute application server", SwingConstants.CENTER);
		lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, 20f));
		JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(30, 40, 30, 40)));
		panel.add(lblTitle, BorderLayout.CENTER);
		panel.add(lblMessage, BorderLayout.SOUTH);
		getContentPane().add(panel);
		// The size is set first because setLocationRelativeTo(null) centres the window by its
		// current size.
		setSize(420, 160);
		setLocationRelativeTo(null);
	}

	public void setMessage(String message) {
		lblMessage.setText(message);
	}
}
