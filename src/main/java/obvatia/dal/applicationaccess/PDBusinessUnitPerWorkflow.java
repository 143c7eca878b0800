/*
 * Links workflows to business units as child rows of a workflow, where each line's ID is the
 * business unit's ID and the workflow ID is its parent key. The constructor hands the insert,
 * update and delete statements to PDPOChild. The create, store and remove hooks bind those
 * statements with the workflow ID, and loadAll rebuilds the lines of one workflow.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.BusinessUnitPerWorkflow;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The business units to which a workflow is offered: BUSINESSUNITPERWORKFLOW (WORKFLOW_ID, BUSINESSUNIT_ID), one row per link.
 */
@Repository
public final class PDBusinessUnitPerWorkflow extends PDPOChild<BusinessUnitPerWorkflow> implements IPDBusinessUnitPerWorkflow {

	public PDBusinessUnitPerWorkflow() {
		super("insert into BUSINESSUNITPERWORKFLOW (WORKFLOW_ID, BUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?)",
				"update BUSINESSUNITPERWORKFLOW set SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKFLOW_ID = ? and BUSINESSUNIT_ID = ?",
				"delete from BUSINESSUNITPERWORKFLOW where WORKFLOW_ID = ? and BUSINESSUNIT_ID = ?");
		// Deletes every link of one workflow at once.
		REMOVE_ALL = "delete from BUSINESSUNITPERWORKFLOW where WORKFLOW_ID = ?";
	}

	@Override
	public List<BusinessUnitPerWorkflow> getBusinessUnitPerWorkflow(long workflowID) throws ServerArchipelException {
		// Gives the same result as loadAll.
		return loadAll(workflowID);
	}

	@Override
	public List<BusinessUnitPerWorkflow> loadAll(long workflowID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<BusinessUnitPerWorkflow> lines = new ArrayList<>();
		try {
			// Lines come in business unit ID order, and a workflow without links gives an empty
			// list. If the handler returns after an SQL error, the lines read so far are returned.
			stmt = Transaction.getConnection().prepareStatement("select BUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP from BUSINESSUNITPERWORKFLOW where WORKFLOW_ID = ? "
					+ "order by BUSINESSUNIT_ID");
			stmt.setLong(1, workflowID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Each line holds the workflow ID and a business unit that holds only its ID.
				BusinessUnitPerWorkflow line = new BusinessUnitPerWorkflow(workflowID, new BusinessUnit(rs.getLong(1)));
				line.setSystemUserID(rs.getLong(2));
				line.setTimestamp(rs.getTimestamp(3));
				lines.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines;
	}

	@Override
	protected long create(PreparedStatement stmt, long workflowID, BusinessUnitPerWorkflow line, long sysUserID) throws Exception {
		stmt.setLong(1, workflowID);
		// The line's ID is bound as BUSINESSUNIT_ID, so it must hold the business unit's ID before
		// create.
		stmt.setLong(2, line.getID());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// The workflow ID is stored on the line only after the insert, and the business unit ID is
		// returned as the line's key.
		line.setWorkflowID(workflowID);
		return line.getID();
	}

	@Override
	protected void store(PreparedStatement stmt, long workflowID, BusinessUnitPerWorkflow line, long sysUserID) throws Exception {
		// Only the audit columns change; the key columns serve as the where clause.
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, workflowID);
		stmt.setLong(4, line.getID());
		stmt.execute();
	}

	@Override
	protected void remove(PreparedStatement stmt, long workflowID, BusinessUnitPerWorkflow line) throws SQLException {
		stmt.setLong(1, workflowID);
		stmt.setLong(2, line.getID());
		stmt.executeUpdate();
	}

	@Override
	protected long getParentID(PersistentObject po) {
		// The parent key is read from the line itself, which create sets.
		return ((BusinessUnitPerWorkflow) po).getWorkflowID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		// For example, workflow 12 linked to business unit 5 gives BUSINESSUNITPERWORKFLOW 12/5.
		return "BUSINESSUNITPERWORKFLOW " + getParentID(po) + "/" + po.getID();
	}
}
