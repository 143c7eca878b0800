/*
 * Persists process job log headers in ABSLOGPROCESSJOB and reads them back together with three
 * counts taken from the lines of the job's parts. create draws a new ID and binds the rest through
 * bind, and store rebinds the same values with the ID last. read maps the select's columns in
 * order, with the three counts last. Optional references are written as NULL through bindID and
 * read back as objects holding only their ID. updateAbsLogProcessJobForEndTimestamp closes a job
 * by stamping only its end time.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.Plant;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the log process jobs (ABSLOGPROCESSJOB): who ran the job and when; the
 * numbers of lines, warnings (priority 2) and errors (priority 3) are counted from the lines of
 * its parts.
 */
@Repository
public final class PDAbsLogProcessJob extends PersistenceDelegate<AbsLogProcessJob> implements IPDAbsLogProcessJob {

	private static final String COLUMNS = "A.ABSLOGPROCESSJOB_ID, A.PLANT_ID, A.PLANTPROCESS_ID, A.WORKSTATION_ID, A.DIALOG_ID, A.MOBILEDEVICE_ID,"
			+ " A.WEBSERVICELOG_ID, A.LOGSOURCE, A.STARTTIMESTAMP, A.ENDTIMESTAMP, A.WRITEALSOINFILE, A.SYSTEMUSER_ID, A.TIMESTAMP";

	/**
	 * Each correlated subquery runs over all parts of the job. Counting a case expression counts
	 * only the rows where it yields 1, because every other row gives NULL. For a job whose two
	 * parts hold lines of priority 1, 2, 3 and 3, this gives 1 warning, 2 errors and 4 lines; a
	 * job without lines gets 0 for all three.
	 */
	private static final String SELECT = "select " + COLUMNS + ","
			+ " (select count(case when L.PRIORITY = 2 then 1 end) from ABSLOGPROCESSJOBLINE L join ABSLOGPROCESSJOBPART P"
			+ "   on P.ABSLOGPROCESSJOBPART_ID = L.ABSLOGPROCESSJOBPART_ID where P.ABSLOGPROCESSJOB_ID = A.ABSLOGPROCESSJOB_ID),"
			+ " (select count(case when L.PRIORITY = 3 then 1 end) from ABSLOGPROCESSJOBLINE L join ABSLOGPROCESSJOBPART P"
			+ "   on P.ABSLOGPROCESSJOBPART_ID = L.ABSLOGPROCESSJOBPART_ID where P.ABSLOGPROCESSJOB_ID = A.ABSLOGPROCESSJOB_ID),"
			+ " (select count(L.ABSLOGPROCESSJOBLINE_ID) from ABSLOGPROCESSJOBLINE L join ABSLOGPROCESSJOBPART P"
			+ "   on P.ABSLOGPROCESSJOBPART_ID = L.ABSLOGPROCESSJOBPART_ID where P.ABSLOGPROCESSJOB_ID = A.ABSLOGPROCESSJOB_ID)"
			+ " from ABSLOGPROCESSJOB A ";

	public PDAbsLogProcessJob() {
		// Stripping the A. alias turns the column list into the insert's column list, so CREATE's
		// parameter order is the order of COLUMNS.
		CREATE = "insert into ABSLOGPROCESSJOB (" + COLUMNS.replace("A.", "") + ") values (" + getParams(13) + ")";
		LOAD = SELECT + "where A.ABSLOGPROCESSJOB_ID = ?";
		STORE = "update ABSLOGPROCESSJOB set PLANT_ID = ?, PLANTPROCESS_ID = ?, WORKSTATION_ID = ?, DIALOG_ID = ?, MOBILEDEVICE_ID = ?,"
				+ " WEBSERVICELOG_ID = ?, LOGSOURCE = ?, STARTTIMESTAMP = ?, ENDTIMESTAMP = ?, WRITEALSOINFILE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where ABSLOGPROCESSJOB_ID = ?";
		REMOVE = "delete from ABSLOGPROCESSJOB where ABSLOGPROCESSJOB_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, AbsLogProcessJob po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "ABSLOGPROCESSJOB");
		po.setID(id);
		stmt.setLong(1, id);
		// bind fills positions 2 to 13, after the ID at 1.
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, AbsLogProcessJob po, long sysUserID) throws Exception {
		// bind fills 1 to 12 and returns 13, where the ID goes. When no row is updated, this is
		// reported as NO_DATA_FOUND.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bind(PreparedStatement stmt, AbsLogProcessJob po, int index, long sysUserID) throws SQLException {
		// The six references are bound in the same order as their columns in COLUMNS.
		index = bindID(stmt, index, po.getPlant());
		index = bindID(stmt, index, po.getPlantProcess());
		index = bindID(stmt, index, po.getWorkstation());
		index = bindID(stmt, index, po.getDialog());
		index = bindID(stmt, index, po.getMobileDevice());
		index = bindID(stmt, index, po.getWebServiceLog());
		stmt.setString(index++, po.getLogSource());
		stmt.setTimestamp(index++, po.getStartTimestamp());
		stmt.setTimestamp(index++, po.getEndTimestamp());
		stmt.setString(index++, po.isWriteAlsoInFile() ? "Y" : "N");
		// The user recorded on the job wins; the transaction's user is written only when that
		// value is 0 or less.
		stmt.setLong(index++, po.getSystemUserID() > 0 ? po.getSystemUserID() : sysUserID);
		// TIMESTAMP is the time of writing, while the start and end timestamps come from po.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static int bindID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		// A null reference, or one whose ID is 0 or less, becomes NULL.
		if (po != null && po.getID() > 0)
			stmt.setLong(index, po.getID());
		else
			stmt.setNull(index, Types.NUMERIC);
		return index + 1;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, AbsLogProcessJob po) throws Exception {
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

	private static void read(ResultSet rs, AbsLogProcessJob po) throws SQLException {
		int index = 2;
		long id = rs.getLong(index++);
		// wasNull separates a NULL reference from a real ID, since getLong gives 0 for NULL. Each
		// reference is an object holding only its ID.
		po.setPlant(rs.wasNull() ? null : new Plant(id));
		id = rs.getLong(index++);
		po.setPlantProcess(rs.wasNull() ? null : new PlantProcess(id));
		id = rs.getLong(index++);
		po.setWorkstation(rs.wasNull() ? null : new Workstation(id));
		id = rs.getLong(index++);
		po.setDialog(rs.wasNull() ? null : new Dialogs(id));
		id = rs.getLong(index++);
		po.setMobileDevice(rs.wasNull() ? null : new MobileDevice(id));
		id = rs.getLong(index++);
		po.setWebServiceLog(rs.wasNull() ? null : new WebServiceLog(id));
		po.setLogSource(rs.getString(index++));
		po.setStartTimestamp(rs.getTimestamp(index++));
		po.setEndTimestamp(rs.getTimestamp(index++));
		po.setWriteAlsoInFile("Y".equals(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		// The three counts follow the thirteen columns in subquery order: warnings, errors, then
		// lines.
		po.setNoOfWarnings(rs.getLong(index++));
		po.setNoOfErrors(rs.getLong(index++));
		po.setNoOfLines(rs.getLong(index++));
	}

	@Override
	public ArrayList<AbsLogProcessJob> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AbsLogProcessJob> al = new ArrayList<AbsLogProcessJob>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by A.ABSLOGPROCESSJOB_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				AbsLogProcessJob job = new AbsLogProcessJob(rs.getLong(1));
				read(rs, job);
				al.add(job);
			}
		} catch (SQLException e) {
			// SQL errors go to ExceptionHandlerServer.handle. If it returns, whatever rows were
			// read are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Criteria properties are qualified with the alias of ABSLOGPROCESSJOB, the only table in
		// the outer query.
		return "A." + property;
	}

	@Override
	public void updateAbsLogProcessJobForEndTimestamp(long absLogProcessJobID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// Only ENDTIMESTAMP changes, so SYSTEMUSER_ID and TIMESTAMP keep their values. An
			// unknown ID is reported to the handler as NO_DATA_FOUND.
			stmt = Transaction.getConnection().prepareStatement("update ABSLOGPROCESSJOB set ENDTIMESTAMP = ? where ABSLOGPROCESSJOB_ID = ?");
			stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(2, absLogProcessJobID);
			if (stmt.executeUpdate() == 0)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
