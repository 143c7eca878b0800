/*
 * Builds a modal dialog with a message on top, a label above a combo box of the given tablespace
 * names in the middle, and OK and Cancel buttons below. The caller sets the texts, shows the
 * dialog, and reads getTablespace after it closes. OK stores the selected name before disposing;
 * Cancel or closing the window leaves it null.
 */
package obvatia.dal.session;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks the administrator which of the database's tablespaces to use: a message, a label and a list
 * of the tablespaces; getTablespace gives the one chosen, or null when the dialog was closed
 * without OK.
 */
public class TablespaceChooser extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JLabel message = new JLabel();
	private final JLabel labelMessage = new JLabel();
	private final JComboBox<String> tablespaces;
	private String tablespace;

	public TablespaceChooser(JFrame parentFrame, ArrayList<String> data) {
		// Being modal, setVisible(true) blocks the caller until the dialog is disposed or hidden,
		// so getTablespace is read after it returns.
		super(parentFrame, "Tablespace", true);
		tablespaces = new JComboBox<>(data.toArray(new String[0]));
		JPanel choice = new JPanel(new GridLayout(2, 1));
		choice.add(labelMessage);
		choice.add(tablespaces);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			// An empty list has no selection, so OK then stores null as well.
			tablespace = (String) tablespaces.getSelectedItem();
			dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(message, BorderLayout.NORTH);
		getContentPane().add(choice, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parentFrame);
	}

	public void setMessage(String text) {
		message.setText(text);
		// Packing again resizes the dialog to fit the new text, since the constructor packed it
		// while the labels were still empty.
		pack();
	}

	public void setLabelMessage(String text) {
		labelMessage.setText(text);
		pack();
	}

	public String getTablespace() {
		return tablespace;
	}
}
