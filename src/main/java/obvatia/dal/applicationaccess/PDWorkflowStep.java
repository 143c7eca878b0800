/*
 * Reads and writes the steps of a workflow, each with a sequence number, a type and at most one
 * dialog. The constructor hands PDPOChild the insert, update and delete SQL, and sets REMOVE_ALL
 * for all steps of one workflow. create and store share bindValues. Both loadAll and bindValues go
 * through getDialogOfStep, so a report step keeps its dialog in the report slot and any other step
 * keeps it in the dialog slot, on both reading and writing.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.MenuItem;
import obvatia.bl.applicationaccess.Workflow;
import obvatia.bl.applicationaccess.WorkflowStep;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The steps of the workflows: WORKFLOWSTEP (WORKFLOWSTEP_ID, WORKFLOW_ID, SEQUENCENUMBER, STEPTYPE,
 * DIALOG_ID), DIALOG_ID being the dialog of a dialog step or the report's dialog of a report step.
 */
@Repository
public final class PDWorkflowStep extends PDPOChild<WorkflowStep> implements IPDWorkflowStep {

	public PDWorkflowStep() {
		super("insert into WORKFLOWSTEP (WORKFLOWSTEP_ID, WORKFLOW_ID, SEQUENCENUMBER, STEPTYPE, DIALOG_ID, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(7) + ")",
				"update WORKFLOWSTEP set WORKFLOW_ID = ?, SEQUENCENUMBER = ?, STEPTYPE = ?, DIALOG_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
						+ "where WORKFLOWSTEP_ID = ?",
				"delete from WORKFLOWSTEP where WORKFLOWSTEP_ID = ?");
		// Deletes every step of one workflow, bound by the workflow's ID.
		REMOVE_ALL = "delete from WORKFLOWSTEP where WORKFLOW_ID = ?";
	}

	@Override
	public List<WorkflowStep> loadAll(long workflowID) throws ServerArchipelException {
		// Without details, each dialog carries only its ID.
		return loadAll(workflowID, false);
	}

	/**
	 * The steps of the workflow by sequence number, each dialog or report step with its dialog;
	 * loadDetails reads each of those dialogs too.
	 */
	@Override
	public List<WorkflowStep> loadAll(long workflowID, boolean loadDetails) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<WorkflowStep> steps = new ArrayList<>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select WORKFLOWSTEP_ID, SEQUENCENUMBER, STEPTYPE, DIALOG_ID, SYSTEMUSER_ID, TIMESTAMP "
					+ "from WORKFLOWSTEP where WORKFLOW_ID = ? order by SEQUENCENUMBER, WORKFLOWSTEP_ID");
			stmt.setLong(1, workflowID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				WorkflowStep step = new WorkflowStep(rs.getLong(1));
				step.setWorkflow(new Workflow(workflowID));
				step.setSequenceNumber(rs.getInt(2));
				step.setStepType(rs.getInt(3));
				long dialogID = rs.getLong(4);
				// wasNull must come directly after getLong. A NULL DIALOG_ID reads as 0, and in
				// that case the step gets neither a dialog nor a report.
				if (!rs.wasNull()) {
					MenuItem dialog = new MenuItem();
					dialog.setDialog(new Dialogs(dialogID));
					// The step type picks the slot, in the same way as getDialogOfStep.
					if (step.getStepType() == WorkflowStep.STEPTYPE_REPORT) {
						step.setReport(dialog);
					} else {
						step.setDialog(dialog);
					}
				}
				step.setSystemUserID(rs.getLong(5));
				step.setTimestamp(rs.getTimestamp(6));
				steps.add(step);
			}
		} catch (SQLException e) {
			// If the handler returns, the steps read so far are kept and can still get their
			// details.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Details are read only after the result set and statement are closed. Steps without a
		// dialog are skipped.
		if (loadDetails) {
			for (WorkflowStep step : steps) {
				MenuItem dialog = getDialogOfStep(step);
				if (dialog != null) {
					genericLoadInfo(dialog.getDialog());
				}
			}
		}
		return steps;
	}

	private static MenuItem getDialogOfStep(WorkflowStep step) {
		return step.getStepType() == WorkflowStep.STEPTYPE_REPORT ? step.getReport() : step.getDialog();
	}

	@Override
	protected long create(PreparedStatement stmt, long workflowID, WorkflowStep step, long sysUserID) throws Exception {
		long id;
		try {
			id = getTableNextID(Transaction.getConnection(), "WORKFLOWSTEP");
		} catch (Exception ex) {
			// Any failure to get the next ID is turned into a SQLException that carries the
			// localized msgFail_to_get_nextID text.
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
		}
		stmt.setLong(1, id);
		bindValues(stmt, workflowID, step, sysUserID, 2);
		stmt.execute();
		// The ID is set on the step only after the insert has run, so a failed insert leaves the
		// step's ID as it was.
		step.setID(id);
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long workflowID, WorkflowStep step, long sysUserID) throws Exception {
		// Here bindValues fills indexes 1 to 6 and returns 7, which is the where clause's ID
		// placeholder. In create it starts at 2, after the ID, and ends at 7, matching the seven
		// CREATE placeholders.
		int index = bindValues(stmt, workflowID, step, sysUserID, 1);
		stmt.setLong(index, step.getID());
		stmt.execute();
	}

	// the columns after the ID, in the order of CREATE and STORE
	private static int bindValues(PreparedStatement stmt, long workflowID, WorkflowStep step, long sysUserID, int index) throws SQLException {
		stmt.setLong(index++, workflowID);
		stmt.setInt(index++, step.getSequenceNumber());
		stmt.setInt(index++, step.getStepType());
		MenuItem dialog = getDialogOfStep(step);
		// When there is no menu item, or the menu item has no dialog, DIALOG_ID is stored as NULL,
		// which loadAll reads back as no dialog.
		if (dialog == null || dialog.getDialog() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, dialog.getDialog().getID());
		}
		stmt.setLong(index++, sysUserID);
		// The timestamp is the current time, not the step's own.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	protected long getParentID(PersistentObject po) {
		WorkflowStep step = (WorkflowStep) po;
		// The value -1 stands for a step with no workflow.
		return step.getWorkflow() == null ? -1 : step.getWorkflow().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		// Names the step and its parent, for example "Workflow step 12 of workflow 3".
		return "Workflow step " + po.getID() + " of workflow " + getParentID(po);
	}
}
