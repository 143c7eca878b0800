/*
 * The list of checks and the table rows are filled together and in the same order by loadChecks,
 * so a table row maps to the same index in the list. Check and Fix hand the chosen ids to the
 * server on a worker thread. When the run ends, control returns to the Swing thread, which
 * restores the buttons and cursor, reloads the table and then shows the outcome. View log asks the
 * server for the log of one check.
 */
package obvatia.forms;

import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.DTODBDatabaseConsistencyCheck;
import obvatia.dal.session.DBToolUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog of the database consistency checks (DBCONSISTENCYCHECK): lists the active checks with
 * their status and last run, runs the verification or the correction of the selected checks (all
 * checks when none is selected) on the server, and shows the log of a check. Like the admin tool
 * it is built modal and then switched to modeless.
 */
public class DlgDBConsistencyCheck extends JDialog {

	/**
	 * The order of these headers must match the order of the values that loadChecks puts in each
	 * row.
	 */
	private static final String[] COLUMNS = { "ID", "Description", "Fixable", "Status", "Last run" };

	private transient IServerMgr serverManager;
	private transient List<DTODBDatabaseConsistencyCheck> checks = new ArrayList<>();

	/**
	 * The table is read-only, so its cells can never drift from the check objects that the buttons
	 * use.
	 */
	private DefaultTableModel gridChecksModel = new DefaultTableModel(COLUMNS, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private JTable gridChecks = new JTable(gridChecksModel);
	private JButton btnCheck = new JButton();
	private JButton btnFix = new JButton();
	private JButton btnViewLog = new JButton();
	private JButton btnRefresh = new JButton();
	private JButton btnClose = new JButton();

	public DlgDBConsistencyCheck(JDialog parent) throws NamingException {
		super(parent, true);
		setModal(false);
		// These lines run outside the try, so a failed bean lookup reaches the caller as a
		// NamingException and is not shown in a dialog.
		if (FrameServer.isRemoteServer()) {
			serverManager = MainUI.getServerManager();
		} else {
			serverManager = Main.getBean(ServerMgr.class);
		}
		// If building or loading fails, the error is shown and handled, and setVisible is never
		// reached, so the dialog stays hidden.
		try {
			jbInit();
			loadChecks();
			setVisible(true);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Fail to create DB consistency check.\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			DBToolUtils.handle(ex);
		}
	}

	private void jbInit() {
		setTitle("DB consistency check");
		getContentPane().setLayout(new BorderLayout(5, 5));
		JScrollPane scrollChecks = new JScrollPane(gridChecks);
		scrollChecks.setPreferredSize(new Dimension(650, 300));
		gridChecks.getColumnModel().getColumn(1).setPreferredWidth(350);
		getContentPane().add(scrollChecks, BorderLayout.CENTER);

		btnCheck.setText("Check");
		btnCheck.addActionListener(e -> runChecks(false));
		btnFix.setText("Fix");
		btnFix.addActionListener(e -> runChecks(true));
		btnViewLog.setText("View log");
		btnViewLog.addActionListener(e -> viewLog());
		btnRefresh.setText("Refresh");
		btnRefresh.addActionListener(e -> refresh());
		btnClose.setText("Close");
		btnClose.addActionListener(e -> dispose());

		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButtons.add(btnCheck);
		panelButtons.add(btnFix);
		panelButtons.add(btnViewLog);
		panelButtons.add(btnRefresh);
		panelButtons.add(btnClose);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * If the server call throws, neither the list nor the table changes. Otherwise the rows are
	 * cleared and rebuilt from the new list.
	 */
	private void loadChecks() throws Exception {
		checks = serverManager.getDBConsistencyCheck();
		gridChecksModel.setRowCount(0);
		for (DTODBDatabaseConsistencyCheck check : checks) {
			gridChecksModel.addRow(new Object[] { check.getID(), check.getDescription(), check.isABSFixable() ? "Yes" : "No",
					statusText(check.getStatus()), check.getLastRun() });
		}
	}

	private void refresh() {
		try {
			loadChecks();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			DBToolUtils.handle(ex);
		}
	}

	/**
	 * The status that the checks leave: 0 not checked (also after a correction), 1 ok, 2 failed.
	 */
	private static String statusText(int status) {
		// Any status other than 1 or 2 is shown as not checked.
		switch (status) {
			case 1:
				return "OK";
			case 2:
				return "Failed";
			default:
				return "Not checked";
		}
	}

	/**
	 * The selected checks, or all checks when none is selected; a correction only takes the
	 * checks that the application can fix.
	 */
	private long[] getCheckIds(boolean isCorrectionRun) {
		// Example: checks with ids 5 (fixable) and 7 (not fixable) and no row selected. Check
		// sends [5, 7], and Fix sends [5]. The view-to-model conversion picks the right check even
		// when the view order differs from the model.
		int[] rows = gridChecks.getSelectedRows();
		List<DTODBDatabaseConsistencyCheck> selected = new ArrayList<>();
		if (rows.length == 0) {
			selected.addAll(checks);
		} else {
			for (int row : rows) {
				selected.add(checks.get(gridChecks.convertRowIndexToModel(row)));
			}
		}
		return selected.stream().filter(check -> !isCorrectionRun || check.isABSFixable())
				.mapToLong(DTODBDatabaseConsistencyCheck::getID).toArray();
	}

	private void runChecks(boolean isCorrectionRun) {
		long[] checkIds = getCheckIds(isCorrectionRun);
		// For a correction, a selection that holds only unfixable checks also ends up here.
		if (checkIds.length == 0) {
			JOptionPane.showMessageDialog(this, isCorrectionRun ? "No fixable check selected." : "No check selected.", "",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Check, Fix and Refresh are disabled before the thread starts, so no second run or reload
		// can begin while one is running.
		setButtonsEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The server call runs off the Swing thread, so the dialog keeps painting while it waits.
		Thread th = new Thread() {
			public void run() {
				String message;
				int messageType = JOptionPane.INFORMATION_MESSAGE;
				try {
					// A false result is shown as a warning, not as an error.
					boolean ok = serverManager.doDBConsistencyCheck(checkIds, isCorrectionRun);
					if (ok) {
						message = isCorrectionRun ? "The corrections have run." : "No inconsistencies found.";
					} else {
						message = (isCorrectionRun ? "Not all corrections have run." : "Inconsistencies found.")
								+ " See the log of the checks.";
						messageType = JOptionPane.WARNING_MESSAGE;
					}
				} catch (Exception ex) {
					message = ex.getMessage();
					messageType = JOptionPane.ERROR_MESSAGE;
					DBToolUtils.handle(ex);
				}
				// The lambda needs effectively final copies of the values chosen in the try and
				// catch.
				String finalMessage = message;
				int finalMessageType = messageType;
				// Swing components are touched only on the event thread. The table is reloaded
				// before the message appears, so it already shows the statuses that the run left.
				SwingUtilities.invokeLater(() -> {
					setCursor(Cursor.getDefaultCursor());
					setButtonsEnabled(true);
					refresh();
					JOptionPane.showMessageDialog(DlgDBConsistencyCheck.this, finalMessage, "DB consistency check", finalMessageType);
				});
			}
		};
		th.start();
	}

	private void viewLog() {
		// With several rows selected, this is the first of them, so only that check's log is
		// shown.
		int row = gridChecks.getSelectedRow();
		if (row == -1) {
			JOptionPane.showMessageDialog(this, "Select a check!", "", JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			DTODBDatabaseConsistencyCheck check = checks.get(gridChecks.convertRowIndexToModel(row));
			List<String> messages = serverManager.getDbConsistencyCheckLog(check.getID());
			new LogViewer(this, null, String.join("\n", messages));
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			DBToolUtils.handle(ex);
		}
	}

	/**
	 * View log and Close stay enabled during a run.
	 */
	private void setButtonsEnabled(boolean enabled) {
		btnCheck.setEnabled(enabled);
		btnFix.setEnabled(enabled);
		btnRefresh.setEnabled(enabled);
	}
}
