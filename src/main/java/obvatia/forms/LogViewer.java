package obvatia.forms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a log or script file, or a text that the server gave (open transactions), read only. The
 * viewer opens as soon as it is built; a file that can't be read shows why.
 */
public class LogViewer extends JDialog {

	private JTextArea txtLog = new JTextArea();

	/**
	 * @param fileName the file to show, or null to show the text
	 * @param text the text to show when no file is given
	 */
	public LogViewer(Window parent, String fileName, String text) {
		// A given file name becomes the title; text from the server is titled "Log".
		super(parent, fileName != null ? fileName : "Log", ModalityType.MODELESS);
		jbInit();
		if (fileName != null) {
			try {
				// The whole file is read at once in the platform's default charset, so it must fit
				// in memory.
				txtLog.setText(new String(Files.readAllBytes(Paths.get(fileName)), Charset.defaultCharset()));
			} catch (IOException ex) {
				// A read error is shown in the viewer instead of being thrown to the caller.
				txtLog.setText("The file " + fileName + " can not be read: " + ex);
			}
		} else {
			txtLog.setText(text);
		}
		// Caret set to the start so the viewer opens at the top, not the end, of long text.
		txtLog.setCaretPosition(0);
		setVisible(true);
	}

	private void jbInit() {
		txtLog.setEditable(false);
		txtLog.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JScrollPane scrollLog = new JScrollPane(txtLog);
		scrollLog.setPreferredSize(new Dimension(700, 500));

		JButton btnClose = new JButton("Close");
		btnClose.addActionListener(e -> dispose());
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButtons.add(btnClose);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scrollLog, BorderLayout.CENTER);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(getOwner());
	}
}
