/*
 * Stores the links between a workflow and the user groups it is offered to, handled by PDPOChild
 * as children of the workflow. The constructor hands the insert, update and delete texts to the
 * base class and sets REMOVE_ALL to clear every link of one workflow. A link's own ID is the user
 * group id, so WORKFLOW_ID and that ID together form its key.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.UserGroupPerWorkflow;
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
 * The user groups to which a workflow is offered: USERGROUPPERWORKFLOW (WORKFLOW_ID, USERGROUP_ID), one row per link.
 */
@Repository
public final class PDUserGroupPerWorkflow extends PDPOChild<UserGroupPerWorkflow> implements IPDUserGroupPerWorkflow {

	public PDUserGroupPerWorkflow() {
		super("insert into USERGROUPPERWORKFLOW (WORKFLOW_ID, USERGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?)",
				"update USERGROUPPERWORKFLOW set SYSTEMUSER_ID = ?, TIMESTAMP = ? where WORKFLOW_ID = ? and USERGROUP_ID = ?",
				"delete from USERGROUPPERWORKFLOW where WORKFLOW_ID = ? and USERGROUP_ID = ?");
		REMOVE_ALL = "delete from USERGROUPPERWORKFLOW where WORKFLOW_ID = ?";
	}

	@Override
	public List<UserGroupPerWorkflow> getUserGroupsPerWorkflow(long workflowID) throws ServerArchipelException {
		// Gives the same result as loadAll.
		return loadAll(workflowID);
	}

	@Override
	public List<UserGroupPerWorkflow> loadAll(long workflowID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<UserGroupPerWorkflow> lines = new ArrayList<>();
		try {
			// Sorting by USERGROUP_ID keeps the order stable. Each row builds a link around a
			// UserGroup made from its id alone, and a workflow with no groups gives an empty list.
			stmt = Transaction.getConnection().prepareStatement("select USERGROUP_ID, SYSTEMUSER_ID, TIMESTAMP from USERGROUPPERWORKFLOW where WORKFLOW_ID = ? "
					+ "order by USERGROUP_ID");
			stmt.setLong(1, workflowID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				UserGroupPerWorkflow line = new UserGroupPerWorkflow(workflowID, new UserGroup(rs.getLong(1)));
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
	protected long create(PreparedStatement stmt, long workflowID, UserGroupPerWorkflow line, long sysUserID) throws Exception {
		stmt.setLong(1, workflowID);
		stmt.setLong(2, line.getID());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		line.setWorkflowID(workflowID);
		return line.getID();
	}

	@Override
	protected void store(PreparedStatement stmt, long workflowID, UserGroupPerWorkflow line, long sysUserID) throws Exception {
		// Only the changing user and the time are updated; the two key columns form the where
		// clause and are bound last, matching the update text.
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, workflowID);
		stmt.setLong(4, line.getID());
		stmt.execute();
	}

	@Override
	protected void remove(PreparedStatement stmt, long workflowID, UserGroupPerWorkflow line) throws SQLException {
		stmt.setLong(1, workflowID);
		stmt.setLong(2, line.getID());
		// The count of deleted rows is ignored, so a missing link is not reported.
		stmt.executeUpdate();
	}

	@Override
	protected long getParentID(PersistentObject po) {
		return ((UserGroupPerWorkflow) po).getWorkflowID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		// For example, workflow 12 and user group 5 give "USERGROUPPERWORKFLOW 12/5".
		return "USERGROUPPERWORKFLOW " + getParentID(po) + "/" + po.getID();
	}
}
