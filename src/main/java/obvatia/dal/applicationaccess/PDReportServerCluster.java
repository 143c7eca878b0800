/*
 * Keeps REPORTSERVERCLUSTER rows, which hold only an ID and the user and time of the last change.
 * create and store bind their values through StatementHelper.bind in placeholder order. loadInfo
 * and getCollection map rows through read. store raises NO_DATA_FOUND when no row has the
 * cluster's ID.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the report server clusters (REPORTSERVERCLUSTER), that dialogs and
 * workstations name (REPORTSERVERCLUSTER_ID) and the server's own reports go to.
 */
@Repository
public final class PDReportServerCluster extends PersistenceDelegate<ReportServerCluster> {

	/**
	 * SELECT has no trailing space, so LOAD and getCollection start their additions with a space.
	 */
	private static final String SELECT = "select REPORTSERVERCLUSTER_ID, SYSTEMUSER_ID, TIMESTAMP from REPORTSERVERCLUSTER";

	public PDReportServerCluster() {
		CREATE = "insert into REPORTSERVERCLUSTER (REPORTSERVERCLUSTER_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(3) + ")";
		LOAD = SELECT + " where REPORTSERVERCLUSTER_ID = ?";
		STORE = "update REPORTSERVERCLUSTER set SYSTEMUSER_ID = ?, TIMESTAMP = ? where REPORTSERVERCLUSTER_ID = ?";
		REMOVE = "delete from REPORTSERVERCLUSTER where REPORTSERVERCLUSTER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, ReportServerCluster po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "REPORTSERVERCLUSTER");
		po.setID(id);
		// The values are given in CREATE column order from placeholder 1: ID, user, current time.
		StatementHelper.bind(stmt, 1, id, sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ReportServerCluster po, long sysUserID) throws Exception {
		// The order is the user and time of the SET clause first, then the ID of the where clause.
		StatementHelper.bind(stmt, 1, sysUserID, StatementHelper.now(), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ReportServerCluster po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static ReportServerCluster read(ResultSet rs, ReportServerCluster po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setSystemUserID(rs.getLong(2));
		po.setTimestamp(rs.getTimestamp(3));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ReportServerCluster> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria this yields "... from REPORTSERVERCLUSTER order by
			// REPORTSERVERCLUSTER_ID".
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? " where " + sqlWhere : "") + " order by REPORTSERVERCLUSTER_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new ReportServerCluster()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
