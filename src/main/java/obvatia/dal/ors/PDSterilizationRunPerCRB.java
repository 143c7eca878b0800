/*
 * Maps links between sterilization runs and cleanroom batches onto STERILIZATIONRUNPERCRB, with
 * SQL strings built once in the constructor. create, store and loadInfo fill the statement they
 * are given in the placeholder order of CREATE, STORE and LOAD. getCollection builds and runs its
 * own query on the current Transaction connection. Both reading paths turn rows into links through
 * read, which depends on the column order of COLUMNS.
 */
package obvatia.dal.ors;

import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.ors.SterilizationRunPerCRB;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STERILIZATIONRUNPERCRB: the links of a sterilization run (the object's
 * ID) to the cleanroom batches that it sterilizes (OrsService creates and reads them generically).
 */
@Repository
public final class PDSterilizationRunPerCRB extends PersistenceDelegate<SterilizationRunPerCRB> {

	/**
	 * This order fixes both the insert parameter positions in create and the column indexes read
	 * uses, so all three must change together.
	 */
	private static final String COLUMNS = "STERILIZATIONRUN_ID, CLEANROOMBATCH_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDSterilizationRunPerCRB() {
		CREATE = "insert into STERILIZATIONRUNPERCRB (" + COLUMNS + ") values (" + getParams(4) + ")";
		LOAD = "select " + COLUMNS + " from STERILIZATIONRUNPERCRB where STERILIZATIONRUN_ID = ?";
		// The set clause and the where clause both take the same batch ID, so an update never
		// moves a link to another batch; it only refreshes user and timestamp.
		STORE = "update STERILIZATIONRUNPERCRB set CLEANROOMBATCH_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STERILIZATIONRUN_ID = ? and CLEANROOMBATCH_ID = ?";
		// Deletes every link of the run at once, whatever the batch.
		REMOVE = "delete from STERILIZATIONRUNPERCRB where STERILIZATIONRUN_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Accepts either the column name or the property name; any other value, null included,
		// falls through to the exception.
		if ("STERILIZATIONRUN_ID".equals(property) || "id".equals(property)) return "STERILIZATIONRUN_ID";
		if ("CLEANROOMBATCH_ID".equals(property) || "cleanroomBatch".equals(property)) return "CLEANROOMBATCH_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/** The link takes the ID of its sterilization run. */
	@Override
	public long create(PreparedStatement stmt, SterilizationRunPerCRB link, long sysUserID) throws Exception {
		// No new ID is drawn: the run ID bound here is also what create returns.
		stmt.setLong(1, link.getID());
		stmt.setLong(2, link.getCleanroomBatch().getID());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return link.getID();
	}

	@Override
	public void store(PreparedStatement stmt, SterilizationRunPerCRB link, long sysUserID) throws Exception {
		stmt.setLong(1, link.getCleanroomBatch().getID());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(4, link.getID());
		stmt.setLong(5, link.getCleanroomBatch().getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SterilizationRunPerCRB link) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, link.getID());
			rs = stmt.executeQuery();
			// LOAD matches on the run ID alone, so when a run has several batches only the first
			// row returned is read.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, link);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static SterilizationRunPerCRB read(ResultSet rs, SterilizationRunPerCRB link) throws SQLException {
		link.setID(rs.getLong(1));
		// The batch object carries only its ID from this row.
		link.setCleanroomBatch(new CleanroomBatch(rs.getLong(2)));
		link.setSystemUserID(rs.getLong(3));
		link.setTimestamp(rs.getTimestamp(4));
		return link;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SterilizationRunPerCRB> al = new ArrayList<SterilizationRunPerCRB>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria there is no where clause and every link is returned, in no set
			// order.
			stmt = con.prepareStatement("select " + COLUMNS + " from STERILIZATIONRUNPERCRB" + (sqlWhere != null ? " where " + sqlWhere : ""));
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new SterilizationRunPerCRB()));
		} catch (SQLException e) {
			// If the handler does not throw, the list built so far is returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
