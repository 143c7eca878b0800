/*
 * Stores sterilization runs and serves the lookups and targeted updates that the sterilization
 * steps call. The full-row methods use the inherited statements set in the constructor, with
 * bindValues and read sharing the COLUMNS order. Every lookup goes through select, which binds
 * positional values with bind and turns each row into a run with read. first then takes the top
 * row, which for most lookups is the highest ID because they sort by ID descending. The
 * single-column updates go through execute and stamp the session's system user and the current
 * time.
 */
package obvatia.dal.ors;

import obvatia.bl.garment.ReasonCode;
import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.ors.Sterilizer;
import obvatia.bl.ors.UniqueORPackSterile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.TreatmentType;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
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
 * Persistence delegate for STERILIZATIONRUN: a charge of a sterilizer (charge number, treatment
 * type, employee, business unit), its result (STATUS 1 sterilized, 2 rejected, 6 completed; the
 * sterilization or rejection time, employee and reason), its recall and its cool down. The carts
 * of a run point to it (CART.STERILIZATIONRUN_ID); the runs of cleanroom batches are linked to the
 * batches in STERILIZATIONRUNPERCRB.
 */
@Repository
public final class PDSterilizationRun extends PersistenceDelegate<SterilizationRun> implements IPDSterilizationRun {

	/**
	 * Nineteen columns; read and bindValues walk them by position, and bindValues starts after the
	 * ID.
	 */
	private static final String COLUMNS = "STERILIZATIONRUN_ID, TREATMENTTYPE_ID, CHARGENUMBER, EMPLOYEE_ID, BUSINESSUNIT_ID, STERILIZER_ID, "
			+ "STERILIZATIONTIMESTAMP, STERILIZATIONDATE, STATUS, REJECTTIMESTAMP, REJECTEMPLOYEE_ID, REJECTREASONCODE_ID, RECALLEMPLOYEE_ID, "
			+ "RECALLREASONCODE_ID, RECALLREPORTPRINTED, COOLDOWNSTARTTIME, COOLDOWNTIME, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Qualifies every column with the alias SR, e.g. "STERILIZATIONRUN_ID, TREATMENTTYPE_ID"
	 * becomes "SR.STERILIZATIONRUN_ID, SR.TREATMENTTYPE_ID". Queries that join CART, STERILIZER,
	 * WORKSTATION or STERILIZATIONRUNPERCRB then still return the run's own columns in COLUMNS
	 * order for read. The trailing space lets "from" follow directly.
	 */
	private static final String SR_COLUMNS = "SR." + COLUMNS.replace(", ", ", SR.") + " ";

	private static final int STATUS_STERILIZED = 1;
	/**
	 * Written by the rejection update together with the rejection time, employee and reason.
	 */
	private static final int STATUS_REJECTED = 2;

	public PDSterilizationRun() {
		CREATE = "insert into STERILIZATIONRUN (" + COLUMNS + ") values (" + getParams(19) + ")";
		LOAD = "select " + COLUMNS + " from STERILIZATIONRUN where STERILIZATIONRUN_ID = ?";
		STORE = "update STERILIZATIONRUN set TREATMENTTYPE_ID = ?, CHARGENUMBER = ?, EMPLOYEE_ID = ?, BUSINESSUNIT_ID = ?, STERILIZER_ID = ?, "
				+ "STERILIZATIONTIMESTAMP = ?, STERILIZATIONDATE = ?, STATUS = ?, REJECTTIMESTAMP = ?, REJECTEMPLOYEE_ID = ?, REJECTREASONCODE_ID = ?, "
				+ "RECALLEMPLOYEE_ID = ?, RECALLREASONCODE_ID = ?, RECALLREPORTPRINTED = ?, COOLDOWNSTARTTIME = ?, COOLDOWNTIME = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where STERILIZATIONRUN_ID = ?";
		REMOVE = "delete from STERILIZATIONRUN where STERILIZATIONRUN_ID = ?";
		// for update locks the run's row until the transaction ends while its last user and time
		// are read.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from STERILIZATIONRUN where STERILIZATIONRUN_ID = ? for update";
	}

	/**
	 * Columns carry the SR alias because getCollection's query names the table SR; unknown
	 * properties raise IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("chargeNumber".equals(property)) return "SR.CHARGENUMBER";
		if ("treatmentType".equals(property)) return "SR.TREATMENTTYPE_ID";
		if ("businessUnit".equals(property)) return "SR.BUSINESSUNIT_ID";
		if ("sterilizer".equals(property)) return "SR.STERILIZER_ID";
		if ("status".equals(property)) return "SR.STATUS";
		if ("employee".equals(property)) return "SR.EMPLOYEE_ID";
		if ("sterilizationTimestamp".equals(property)) return "SR.STERILIZATIONTIMESTAMP";
		if ("sterilizationDate".equals(property)) return "SR.STERILIZATIONDATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Takes a new ID from getTableNextID, sets it on the run and binds it first; bindValues then
	 * fills placeholders 2 to 19.
	 */
	@Override
	public long create(PreparedStatement stmt, SterilizationRun run, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "STERILIZATIONRUN");
		run.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, run, sysUserID);
		stmt.execute();
		return id;
	}

	/**
	 * bindValues fills 1 to 18 and returns 19, the where-clause ID; if no row is updated,
	 * NO_DATA_FOUND is raised.
	 */
	@Override
	public void store(PreparedStatement stmt, SterilizationRun run, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, run, sysUserID);
		stmt.setLong(index, run.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * A missing reference is written as SQL NULL rather than failing, so optional links such as
	 * the reject employee can stay empty.
	 */
	private static void setID(PreparedStatement stmt, int index, obvatia.bl.PersistentObject po) throws SQLException {
		if (po != null)
			stmt.setLong(index, po.getID());
		else
			stmt.setNull(index, Types.NUMERIC);
	}

	/**
	 * Every reference column goes through setID and may be null, while the charge number and
	 * sterilization times are passed as they are. The reject time is turned into a Timestamp
	 * through its milliseconds, the printed flag becomes "Y" or "N", and TIMESTAMP is the clock at
	 * binding. Returns the next index, e.g. 2 in, 20 out.
	 */
	private int bindValues(PreparedStatement stmt, int index, SterilizationRun run, long sysUserID) throws SQLException {
		setID(stmt, index++, run.getTreatmentType());
		stmt.setString(index++, run.getChargeNumber());
		setID(stmt, index++, run.getEmployee());
		setID(stmt, index++, run.getBusinessUnit());
		setID(stmt, index++, run.getSterilizer());
		stmt.setTimestamp(index++, run.getSterilizationTimestamp());
		stmt.setDate(index++, run.getSterilizationDate());
		stmt.setInt(index++, run.getStatus());
		stmt.setTimestamp(index++, run.getRejectTimestamp() != null ? new Timestamp(run.getRejectTimestamp().getTime()) : null);
		setID(stmt, index++, run.getRejectEmployee());
		setID(stmt, index++, run.getRejectReasonCode());
		setID(stmt, index++, run.getRecallEmployee());
		setID(stmt, index++, run.getRecallReasonCode());
		stmt.setString(index++, run.getRecallReportPrinted() ? "Y" : "N");
		stmt.setTimestamp(index++, run.getCoolDownStartTime());
		stmt.setInt(index++, run.getCoolDownTime());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * Binds the ID and fills the same run object from the single row, or raises NO_DATA_FOUND;
	 * only the result set is closed here.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, SterilizationRun run) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, run.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, run);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static SterilizationRun read(ResultSet rs, SterilizationRun run) throws SQLException {
		// A running index keeps the reads in COLUMNS order. Each reference is read with getLong
		// and becomes null when wasNull reports SQL NULL, since getLong alone would give 0.
		int index = 1;
		run.setID(rs.getLong(index++));
		long id = rs.getLong(index++);
		run.setTreatmentType(rs.wasNull() ? null : new TreatmentType(id));
		run.setChargeNumber(rs.getString(index++));
		id = rs.getLong(index++);
		run.setEmployee(rs.wasNull() ? null : new Employee(id));
		id = rs.getLong(index++);
		run.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		id = rs.getLong(index++);
		run.setSterilizer(rs.wasNull() ? null : new Sterilizer(id));
		run.setSterilizationTimestamp(rs.getTimestamp(index++));
		run.setSterilizationDate(rs.getDate(index++));
		run.setStatus(rs.getInt(index++));
		// The reject time column is read as a Timestamp and handed to the run as a java.sql.Date
		// with the same milliseconds, the reverse of bindValues.
		Timestamp rejectTimestamp = rs.getTimestamp(index++);
		run.setRejectTimestamp(rejectTimestamp != null ? new java.sql.Date(rejectTimestamp.getTime()) : null);
		id = rs.getLong(index++);
		run.setRejectEmployee(rs.wasNull() ? null : new Employee(id));
		id = rs.getLong(index++);
		run.setRejectReasonCode(rs.wasNull() ? null : new ReasonCode(id));
		id = rs.getLong(index++);
		run.setRecallEmployee(rs.wasNull() ? null : new Employee(id));
		id = rs.getLong(index++);
		run.setRecallReasonCode(rs.wasNull() ? null : new ReasonCode(id));
		// Any value other than "Y", NULL included, reads as not printed.
		run.setRecallReportPrinted("Y".equals(rs.getString(index++)));
		run.setCoolDownStartTime(rs.getTimestamp(index++));
		run.setCoolDownTime(rs.getInt(index++));
		run.setSystemUserID(rs.getLong(index++));
		run.setTimestamp(rs.getTimestamp(index++));
		return run;
	}

	/** Loads the treatment type (its cool down time) and the sterilizer of the run. */
	@Override
	public void loadDetails(SterilizationRun run) throws ServerArchipelException {
		// Each reference is loaded only when set, so a run without a treatment type or sterilizer
		// loads nothing for it.
		if (run.getTreatmentType() != null)
			genericLoadInfo(run.getTreatmentType());
		if (run.getSterilizer() != null)
			genericLoadInfo(run.getSterilizer());
	}

	/**
	 * Newest runs first; without criteria every run is returned.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return select("select " + SR_COLUMNS + "from STERILIZATIONRUN SR" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by SR.STERILIZATIONRUN_ID desc",
				sc);
	}

	// the runs that the statement selects (SR_COLUMNS); its parameters the criteria's values, or else the values
	private ArrayList<SterilizationRun> select(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SterilizationRun> al = new ArrayList<SterilizationRun>();
		try {
			stmt = con.prepareStatement(sql);
			// Criteria with a where clause take precedence, and params are then ignored. Otherwise
			// params are bound from 1; with none, nothing is bound, which is what getCollection
			// without criteria needs.
			if (sc != null && getSQLWhere(sc) != null)
				doBindVariables(stmt, sc);
			else
				bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new SterilizationRun()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Binds each value by its type from index on: null as a NUMERIC NULL, String and Timestamp as
	 * such, and any other Number through longValue, so int statuses and long IDs both go through
	 * setLong. A value of another type raises ClassCastException.
	 */
	private static void bind(PreparedStatement stmt, int index, Object... params) throws SQLException {
		for (Object param : params) {
			if (param == null)
				stmt.setNull(index++, Types.NUMERIC);
			else if (param instanceof String)
				stmt.setString(index++, (String) param);
			else if (param instanceof Timestamp)
				stmt.setTimestamp(index++, (Timestamp) param);
			else
				stmt.setLong(index++, ((Number) param).longValue());
		}
	}

	// runs the update with the values
	private void execute(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			// The update count is not checked, unlike store, so an ID that matches no run changes
			// nothing and raises no error.
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Which run comes first depends on the query's order, e.g. the highest ID where the query
	 * sorts by ID descending.
	 */
	private SterilizationRun first(ArrayList<SterilizationRun> runs) {
		return runs.isEmpty() ? null : runs.get(0);
	}

	/**
	 * The system user of the current session, written to SYSTEMUSER_ID by the targeted updates,
	 * which unlike store receive no user ID.
	 */
	private long userID() {
		return getSession().getSysUserProfile().getID();
	}

	/** Whether no run has the charge number. */
	@Override
	public boolean isChargeNumberUnique(String chargeNumber) throws ServerArchipelException {
		// Checks across all business units and statuses: any row with the charge number, a
		// rejected run included, makes it not unique.
		return select("select " + SR_COLUMNS + "from STERILIZATIONRUN SR where SR.CHARGENUMBER = ?", null, chargeNumber).isEmpty();
	}

	/** Marks the recall report of the run printed. */
	@Override
	public void updateSterilizationRunReprintRecallReport(long sterilizationRunID) throws ServerArchipelException {
		execute("update STERILIZATIONRUN set RECALLREPORTPRINTED = 'Y', SYSTEMUSER_ID = ?, TIMESTAMP = ? where STERILIZATIONRUN_ID = ?", userID(), StatementHelper.now(),
				sterilizationRunID);
	}

	@Override
	public void updateStatus(long sterilizationRunID, int status) throws ServerArchipelException {
		// Writes any status value it is given, without checking it against the run's current
		// status.
		execute("update STERILIZATIONRUN set STATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STERILIZATIONRUN_ID = ?", status, userID(), StatementHelper.now(), sterilizationRunID);
	}

	/** Rejects the run (status 2) now, by the employee for the reason. */
	@Override
	public void updateRejectionStatusReasonCodeAndEmployee(long sterilizationRunID, long reasonCodeID, long employeeID) throws ServerArchipelException {
		// Reason and employee IDs of zero or less are stored as NULL; for example, reasonCodeID 0
		// leaves REJECTREASONCODE_ID empty.
		execute("update STERILIZATIONRUN set STATUS = ?, REJECTTIMESTAMP = ?, REJECTREASONCODE_ID = ?, REJECTEMPLOYEE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where STERILIZATIONRUN_ID = ?", STATUS_REJECTED, StatementHelper.now(), reasonCodeID > 0 ? reasonCodeID : null, employeeID > 0 ? employeeID : null, userID(),
				StatementHelper.now(), sterilizationRunID);
	}

	/**
	 * Puts the pack of a rejected run back in the stay of its sterilization, with the run's charge
	 * number as its batch number; its current stay becomes its previous one.
	 */
	@Override
	public void updatePackForSterilizationRun(UniqueORPackSterile uniqueORPackSterile, long stayConfirmSterilization, String chargeNumber) throws ServerArchipelException {
		// One time value serves as stay change, last scan and row timestamp, so the three agree.
		Timestamp now = StatementHelper.now();
		// In the update, PREVSTAY_ID takes STAY_ID's value from before the statement. The item
		// updated is the pack's unique item when one is set, otherwise the pack's own ID.
		execute("update UNIQUEITEM set PREVSTAY_ID = STAY_ID, STAY_ID = ?, STAYCHANGEDATE = ?, BATCHNUMBER = ?, LASTSCANDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where UNIQUEITEM_ID = ?", stayConfirmSterilization, now, chargeNumber, now, userID(), now, uniqueORPackSterile.getUniqueItem() != null
						? uniqueORPackSterile.getUniqueItem().getID() : uniqueORPackSterile.getID());
	}

	@Override
	public void updateStatusSRForRejection(long sterilizationRunID, long status) throws ServerArchipelException {
		// Narrows the status to int and hands it to updateStatus.
		updateStatus(sterilizationRunID, (int) status);
	}

	/**
	 * The latest cleanroom charge run (linked to a cleanroom batch) of the sterilizer that has no
	 * result yet (neither sterilized nor rejected); null when there is none.
	 */
	@Override
	public SterilizationRun findSterilizationRunCleanRoomChargeForSterilizer(String sterilizerCode) throws ServerArchipelException {
		// Both result times being NULL marks a run without a result; exists limits the search to
		// runs linked in STERILIZATIONRUNPERCRB, and the highest ID comes first.
		return first(select("select " + SR_COLUMNS + "from STERILIZATIONRUN SR, STERILIZER S where S.STERILIZER_ID = SR.STERILIZER_ID and S.CODE = ? "
				+ "and SR.STERILIZATIONTIMESTAMP is null and SR.REJECTTIMESTAMP is null "
				+ "and exists (select 1 from STERILIZATIONRUNPERCRB SRC where SRC.STERILIZATIONRUN_ID = SR.STERILIZATIONRUN_ID) "
				+ "order by SR.STERILIZATIONRUN_ID desc", null, sterilizerCode));
	}

	/** Starts the cool down of the run now, for the time given. */
	@Override
	public void updateCoolDownTime(long sterilizationRunID, int coolDownTime) throws ServerArchipelException {
		execute("update STERILIZATIONRUN set COOLDOWNSTARTTIME = ?, COOLDOWNTIME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STERILIZATIONRUN_ID = ?", StatementHelper.now(),
				coolDownTime, userID(), StatementHelper.now(), sterilizationRunID);
	}

	/** The run that the cart is connected to; null when there is none. */
	@Override
	public SterilizationRun getSterilizationRunForDock(long cartID) throws ServerArchipelException {
		// The join follows the cart's STERILIZATIONRUN_ID, so a cart without a run gives no row
		// and null; the query has no order by.
		return first(select("select " + SR_COLUMNS + "from STERILIZATIONRUN SR, CART C where C.CART_ID = ? and SR.STERILIZATIONRUN_ID = C.STERILIZATIONRUN_ID", null,
				cartID));
	}

	/** The status of the run; -1 when there is no such run. */
	@Override
	public int getSRStatus(long sterilizationRunID) throws ServerArchipelException {
		// Loads the whole row through select to read only its status.
		SterilizationRun run = first(select("select " + SR_COLUMNS + "from STERILIZATIONRUN SR where SR.STERILIZATIONRUN_ID = ?", null, sterilizationRunID));
		return run == null ? -1 : run.getStatus();
	}

	/**
	 * The run, not yet sterilized nor rejected, that the cart is connected to, of a sterilizer of
	 * the workstation at the IP address and port; null when there is none.
	 */
	@Override
	public SterilizationRun getSterilizationRunForSterilizerScan(String ipAddress, long port, long cartID) throws ServerArchipelException {
		// Placeholders in order: cart, IP address, port; the run must still lack both result
		// times.
		return first(select("select " + SR_COLUMNS + "from STERILIZATIONRUN SR, CART C, STERILIZER S, WORKSTATION W "
				+ "where C.CART_ID = ? and SR.STERILIZATIONRUN_ID = C.STERILIZATIONRUN_ID and S.STERILIZER_ID = SR.STERILIZER_ID "
				+ "and W.WORKSTATION_ID = S.WORKSTATION_ID and W.IPADDRESS = ? and W.PORT = ? "
				+ "and SR.STERILIZATIONTIMESTAMP is null and SR.REJECTTIMESTAMP is null order by SR.STERILIZATIONRUN_ID desc", null, cartID, ipAddress, port));
	}

	@Override
	public void updateChargeNumber(long sterilizationRunID, String chargeNumber) throws ServerArchipelException {
		// Replaces the charge number without checking it against other runs; isChargeNumberUnique
		// is the separate check for that.
		execute("update STERILIZATIONRUN set CHARGENUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STERILIZATIONRUN_ID = ?", chargeNumber, userID(), StatementHelper.now(),
				sterilizationRunID);
	}

	/** The number of carts connected to the run. */
	@Override
	public int getNumberOfCarts(long sterilizationRunID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// count(*) always returns one row, so 0 means no carts; 0 is also returned when handle
			// returns after an SQL error.
			stmt = Transaction.getConnection().prepareStatement("select count(*) from CART where STERILIZATIONRUN_ID = ?");
			stmt.setLong(1, sterilizationRunID);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The latest run with the charge number in the business unit; null when there is none. */
	@Override
	public SterilizationRun findSterilizationRunForChargeNumberAndBU(long businessUnitID, String chargeNumber) throws ServerArchipelException {
		// Charge numbers are matched within the business unit only; if several runs share one, the
		// highest ID is returned.
		return first(select("select " + SR_COLUMNS + "from STERILIZATIONRUN SR where SR.BUSINESSUNIT_ID = ? and SR.CHARGENUMBER = ? order by SR.STERILIZATIONRUN_ID desc",
				null, businessUnitID, chargeNumber));
	}

	/** The latest run linked to the cleanroom batch; null when there is none. */
	@Override
	public SterilizationRun findSterilizationRunForCleanroomBatch(long cleanroomBatchID) throws ServerArchipelException {
		// The link table may tie several runs to one batch; the one with the highest run ID is
		// returned.
		return first(select("select " + SR_COLUMNS + "from STERILIZATIONRUN SR, STERILIZATIONRUNPERCRB SRC where SRC.CLEANROOMBATCH_ID = ? "
				+ "and SRC.STERILIZATIONRUN_ID = SR.STERILIZATIONRUN_ID order by SR.STERILIZATIONRUN_ID desc", null, cleanroomBatchID));
	}
}
