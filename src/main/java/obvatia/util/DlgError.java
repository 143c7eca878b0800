package obvatia.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * The error dialog of the server window: the message, and the details (the technical message)
 * below it. Without a display (a server run headless) the error goes to the log instead.
 */
public class DlgError {
	private static final Logger logger = Logger.getLogger(DlgError.class);

	public DlgError() {
	}

	/** Shows the dialog at once. */
	public DlgError(Frame parentFrame, String message, String details) {
		showDialogError(null, parentFrame, message, details);
	}

	/**
	 * @param parent the component to show the dialog over; null for the frame
	 */
	public void showDialogError(Component parent, Frame parentFrame, String message, String details) {
		if (GraphicsEnvironment.isHeadless()) {
			logger.error(message + (details == null ? "" : " - " + details));
			return;
		}
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel("<html>" + (message == null ? "" : message.trim().replace("\n", "<br>")) + "</html>"), BorderLayout.NORTH);
		if (details != null && details.trim().length() > 0) {
			JTextArea area = new JTextArea(details.trim());
			area.setEditable(false);
			area.setLineWrap(true);
			JScrollPane scroll = new JScrollPane(area);
			scroll.setPreferredSize(new Dimension(450, 150));
			panel.add(scroll, BorderLayout.CENTER);
		}
		JOptionPane.showMessageDialog(parent != null ? parent : parentFrame, panel, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
