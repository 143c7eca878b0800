/*
 * Maps SurveyScore objects to SURVEYSCORE rows. The constructor sets the inherited CREATE, LOAD,
 * STORE and REMOVE SQL, and the inherited code fills those statements through create, store and
 * loadInfo. getCollection runs its own select on the transaction's connection. Every statement
 * here uses the column order ID, user, timestamp.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.SurveyScore;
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
 * Persistence delegate for SURVEYSCORE rows (the scores that the survey web service records). SurveyScore holds no fields of its own, so a row is its ID with the user and time of
 * its last change.
 */
@Repository
public final class PDSurveyScore extends PersistenceDelegate<SurveyScore> implements IPDSurveyScore {

	/**
	 * Shared by the insert and both selects; read's positions 1 to 3 and create's bind positions
	 * follow this order.
	 */
	private static final String COLUMNS = "SURVEYSCORE_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDSurveyScore() {
		CREATE = "insert into SURVEYSCORE (" + COLUMNS + ") values (" + getParams(3) + ")";
		LOAD = "select " + COLUMNS + " from SURVEYSCORE where SURVEYSCORE_ID = ?";
		// Here the ID is the last parameter, 3, after the user and timestamp.
		STORE = "update SURVEYSCORE set SYSTEMUSER_ID = ?, TIMESTAMP = ? where SURVEYSCORE_ID = ?";
		REMOVE = "delete from SURVEYSCORE where SURVEYSCORE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, SurveyScore po, long sysUserID) throws Exception {
		// The ID is set on po before the insert runs, so po keeps it even when execute fails.
		long id = getTableNextID(Transaction.getConnection(), "SURVEYSCORE");
		po.setID(id);
		stmt.setLong(1, id);
		stmt.setLong(2, sysUserID);
		// The server clock at bind time, not a value from po.
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, SurveyScore po, long sysUserID) throws Exception {
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, po.getID());
		// Zero updated rows means no row has the ID, reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SurveyScore po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static SurveyScore read(ResultSet rs, SurveyScore po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setSystemUserID(rs.getLong(2));
		po.setTimestamp(rs.getTimestamp(3));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SurveyScore> al = new ArrayList<SurveyScore>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from SURVEYSCORE" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by SURVEYSCORE_ID");
			// Bind values are set only when the criteria yield a where clause; rows come back
			// ordered by ID.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new SurveyScore()));
			}
		} catch (SQLException e) {
			// If handle returns rather than throws, the rows read before the failure are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
