package obvatia.util;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small dialog with a progress bar of a number of units (for example the scripts that the admin
 * tool runs), moved on by one unit at a time.
 */
public class JABSProgressBar extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JProgressBar progressBar = new JProgressBar();

	public JABSProgressBar(Dialog owner) {
		super(owner);
		progressBar.setStringPainted(true);
		getContentPane().add(progressBar, BorderLayout.CENTER);
		setLocationRelativeTo(owner);
	}

	public void setNoOfUnitsBar(int units) {
		SwingUtilities.invokeLater(() -> {
			progressBar.setMinimum(0);
			progressBar.setMaximum(units);
			progressBar.setValue(0);
		});
	}

	/** One unit more done. */
	public void increment() {
		SwingUtilities.invokeLater(() -> progressBar.setValue(progressBar.getValue() + 1));
	}
}
