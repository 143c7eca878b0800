/*
 * Maps delivery loads to and from the DELIVERYLOAD table and answers the scan-side queries built
 * around them. The constructor gives the inherited statement fields their SQL, and createOrStore,
 * loadInfo and the select column lists must keep the same column order. Each query method takes
 * its connection from Transaction, binds parameters in statement order, and copies rows into
 * DeliveryLoad, DeliveryPoint or Customer objects that carry only the selected fields. It then
 * closes its result set and statement but leaves the connection open. Several queries limit rows
 * to the current session's business unit and workstation plant department, and also accept loads
 * with no department.
 */
package obvatia.dal.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.MasterAccount;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.DeliveryLoad;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDeliveryPoint;
import obvatia.dto.scan.DTODeliveryLotMonitor;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for DeliveryLoad. The status values 1, 2, 3 and 4 appear as literals in
 * each query rather than as shared constants, so every query carries its own copy of its status
 * filter.
 */
@Repository
public final class PDDeliveryLoad extends PersistenceDelegate<DeliveryLoad> implements IPDDeliveryLoad {

	/**
	 * Delegate that loadDetails uses to load the delivery point of a load.
	 */
	private IPDDeliveryPoint pdDeliveryPoint;

	/**
	 * Delegate that loadDetails uses to load the customer reached through the delivery point.
	 */
	private IPDCustomer pdCustomer;

	/**
	 * Fills the inherited statement texts once per instance. The placeholders in each text fix the
	 * bind order that create, store, loadInfo and the delete and lock statements keyed by
	 * DELIVERYLOAD_ID rely on.
	 */
	public PDDeliveryLoad() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	/**
	 * Runs the full-column select, optionally narrowed by the selection criteria, and maps every
	 * row into a fully populated DeliveryLoad whose related entities are ID-only objects. If the
	 * error handler returns after a failure, the result is null, or only the rows mapped before
	 * the failure.
	 */
	@Override
	public ArrayList<DeliveryLoad> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		String sqlWhere;
		int index;
		ArrayList<DeliveryLoad> al = null;
		DeliveryLoad deliveryload;
		long departmentID;

		try {
			sqlStatement = getSQLSelectAll();
			sqlWhere = getSQLWhere(sc);
			// The base query ends in where 0 = 0, so a criteria clause can always be joined with
			// AND, giving "... where 0 = 0 AND <clause>".
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			// Binding is skipped when no where clause was built, because the statement then has no
			// placeholders.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}

			rs = stmt.executeQuery();
			// The driver's fetch size serves only as the initial list capacity; the list still
			// grows to hold every row.
			al = new ArrayList<DeliveryLoad>(rs.getFetchSize());
			while (rs.next()) {
				// Column positions follow getSQLSelectAll exactly, so adding or moving a column
				// there shifts every index below.
				index = 1;
				deliveryload = new DeliveryLoad(rs.getLong(index++));
				deliveryload.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
				deliveryload.setDeliveryPoint(new DeliveryPoint(rs.getLong(index++)));
				deliveryload.setDeliveryDate(ABSDateUtils.fromDateToLong(rs.getDate(index++)));
				deliveryload.setSequenceNumber(rs.getLong(index++));

				// getLong returns 0 for SQL NULL, so wasNull is what tells a load without a plant
				// department apart from a department ID of 0.
				departmentID = rs.getLong(index++);
				if (rs.wasNull()) {
					deliveryload.setDepartment(null);
				} else {
					deliveryload.setDepartment(new Department(departmentID));
				}
				deliveryload.setCode(rs.getString(index++));
				deliveryload.setStatus(rs.getInt(index++));
				deliveryload.setCreationTimestamp(rs.getTimestamp(index++));
				deliveryload.setInitializationTimestamp(rs.getTimestamp(index++));
				deliveryload.setInitializationSystemUserId(rs.getLong(index++));
				deliveryload.setOutscanStartTimestamp(rs.getTimestamp(index++));
				deliveryload.setOutscanstartSystemUserId(rs.getLong(index++));
				deliveryload.setSystemUserID(rs.getLong(index++));
				deliveryload.setTimestamp(rs.getTimestamp(index++));

				al.add(deliveryload);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			/* Close and release resources */
			DbUtils.close(rs, stmt);
			/*
			 * The connection must be left open, we will close it in an upper
			 * level.
			 */
		}
		return al;
	}

	/**
	 * Fills an existing DeliveryLoad from the single-record statement built by
	 * getSQLSelectOneRecord. The caller supplies and owns the statement, so only the result set is
	 * closed here.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, DeliveryLoad deliveryload) throws SQLException {
		int index = 1;
		long departmentID;
		ResultSet rs = null;

		try {
			stmt.setLong(1, deliveryload.getID());
			rs = stmt.executeQuery();

			// A missing row raises an SQLException carrying the NO_DATA_FOUND vendor code, instead
			// of returning with the entity left unfilled.
			if (rs.next()) {
				// Column 1 is DELIVERYLOAD_ID, which is already known because it was the bind
				// value, so mapping starts at column 2 with the same positions getCollection uses.
				index = 2;
				deliveryload.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
				deliveryload.setDeliveryPoint(new DeliveryPoint(rs.getLong(index++)));
				deliveryload.setDeliveryDate(ABSDateUtils.fromDateToLong(rs.getDate(index++)));
				deliveryload.setSequenceNumber(rs.getLong(index++));

				departmentID = rs.getLong(index++);
				if (rs.wasNull()) {
					deliveryload.setDepartment(null);
				} else {
					deliveryload.setDepartment(new Department(departmentID));
				}

				deliveryload.setCode(rs.getString(index++));
				deliveryload.setStatus(rs.getInt(index++));
				deliveryload.setCreationTimestamp(rs.getTimestamp(index++));
				deliveryload.setInitializationTimestamp(rs.getTimestamp(index++));
				deliveryload.setInitializationSystemUserId(rs.getLong(index++));
				deliveryload.setOutscanStartTimestamp(rs.getTimestamp(index++));
				deliveryload.setOutscanstartSystemUserId(rs.getLong(index++));
				deliveryload.setSystemUserID(rs.getLong(index++));
				deliveryload.setTimestamp(rs.getTimestamp(index++));
			} else {
				/* No data found */
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Loads the delivery point first. The customer passed to the second load is read from the
	 * delivery point only after that first call, so the two calls must stay in this order.
	 */
	@Override
	public void loadDetails(DeliveryLoad deliveryload) throws ServerArchipelException {
		pdDeliveryPoint.load(deliveryload.getDeliveryPoint());
		pdCustomer.load(deliveryload.getDeliveryPoint().getCustomer());
	}

	/**
	 * Shared binder for insert and update, which each take 15 parameters. On create, the new ID is
	 * bound at position 1 and the columns at 2 to 15. On update, the columns are bound at 1 to 14
	 * and the ID at 15 for the where clause. Returns the new ID on create and 0 on update.
	 */
	public long createOrStore(PreparedStatement stmt, DeliveryLoad deliveryload, long sysUserID, boolean createOperation)
			throws SQLException {
		long id = 0;
		int rows;
		int index = 1;

		if (createOperation == true) {
			try {
				// The next DELIVERYLOAD ID is fetched before binding and written back onto the
				// entity, so the caller's object carries its key after the insert. Any failure
				// here becomes an SQLException with a localized message.
				id = getTableNextID("DELIVERYLOAD");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID")); //$NON-NLS-1$
			}
			deliveryload.setID(id);
			stmt.setLong(index++, deliveryload.getID());
		}

		stmt.setLong(index++, deliveryload.getBusinessUnit().getID());
		stmt.setLong(index++, deliveryload.getDeliveryPoint().getID());
		stmt.setDate(index++, ABSDateUtils.fromLongToDate(deliveryload.getDeliveryDate()));
		stmt.setLong(index++, deliveryload.getSequenceNumber());
		// A missing department is stored as a NUMERIC NULL, which the wasNull checks on the read
		// side turn back into a null department.
		if (deliveryload.getDepartment() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, deliveryload.getDepartment().getID());

		stmt.setString(index++, deliveryload.getCode());
		stmt.setInt(index++, deliveryload.getStatus());
		stmt.setTimestamp(index++, deliveryload.getCreationTimestamp());
		stmt.setTimestamp(index++, deliveryload.getInitializationTimestamp());
		stmt.setLong(index++, deliveryload.getInitializationSystemUserId());
		stmt.setTimestamp(index++, deliveryload.getOutscanStartTimestamp());
		stmt.setLong(index++, deliveryload.getOutscanstartSystemUserId());
		// The audit user is the sysUserID argument rather than the entity's own system user ID,
		// and the audit timestamp is always the current time.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		// In the update, the ID is the last placeholder, after the 14 set columns.
		if (createOperation == false) {
			/* Update operation */
			stmt.setLong(index++, deliveryload.getID());
		}

		rows = stmt.executeUpdate();
		// Only an update treats zero affected rows as an error; the row count of an insert is not
		// examined.
		if ((createOperation == false) && (rows == 0)) {
			/* No data found */
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;
	}

	/**
	 * Binds and runs the insert, generating the new ID and assigning it to the entity.
	 */
	@Override
	public long create(PreparedStatement stmt, DeliveryLoad deliveryload, long sysUserID) throws SQLException {
		return this.createOrStore(stmt, deliveryload, sysUserID, true);
	}

	/**
	 * Binds and runs the update; the value returned by createOrStore is dropped because it is 0
	 * for an update.
	 */
	@Override
	public void store(PreparedStatement stmt, DeliveryLoad deliveryload, long sysUserID) throws SQLException {
		this.createOrStore(stmt, deliveryload, sysUserID, false);
	}

	/**
	 * Full column list for getCollection. The trailing where 0 = 0 is always true, so it lets
	 * filters be appended with AND.
	 */
	private static String getSQLSelectAll() {

		return " select DELIVERYLOAD_ID, BUSINESSUNIT_ID, DELIVERYPOINT_ID, DELIVERYDATE, SEQUENCENUMBER," //$NON-NLS-1$
				+ " PLANTDEPARTMENT_ID, CODE, STATUS, CREATIONTIMESTAMP," //$NON-NLS-1$
				+ " INITIALIZATIONTIMESTAMP, INITIALIZATIONSYSTEMUSER_ID, OUTSCANSTARTTIMESTAMP," //$NON-NLS-1$
				+ " OUTSCANSTARTSYSTEMUSER_ID, SYSTEMUSER_ID, TIMESTAMP " //$NON-NLS-1$
				+ " from DELIVERYLOAD " //$NON-NLS-1$
				+ " where 0 = 0 "; //$NON-NLS-1$
	}

	/**
	 * Same columns in the same order as getSQLSelectAll, so the positions in loadInfo line up with
	 * those in getCollection.
	 */
	private static String getSQLSelectOneRecord() {

		return " select DELIVERYLOAD_ID, BUSINESSUNIT_ID, DELIVERYPOINT_ID, DELIVERYDATE, SEQUENCENUMBER," //$NON-NLS-1$
				+ " PLANTDEPARTMENT_ID, CODE, STATUS, CREATIONTIMESTAMP," //$NON-NLS-1$
				+ " INITIALIZATIONTIMESTAMP, INITIALIZATIONSYSTEMUSER_ID, OUTSCANSTARTTIMESTAMP," //$NON-NLS-1$
				+ " OUTSCANSTARTSYSTEMUSER_ID, SYSTEMUSER_ID, TIMESTAMP " //$NON-NLS-1$
				+ " from DELIVERYLOAD " //$NON-NLS-1$
				+ " where DELIVERYLOAD_ID = ? "; //$NON-NLS-1$
	}

	/**
	 * getParams(15) builds the values list for the 15 listed columns, which must also match the 15
	 * binds in createOrStore.
	 */
	private static String getSQLInsert() {
		return " insert into DELIVERYLOAD " //$NON-NLS-1$
				+ " (DELIVERYLOAD_ID, BUSINESSUNIT_ID, DELIVERYPOINT_ID, DELIVERYDATE, SEQUENCENUMBER," //$NON-NLS-1$
				+ " PLANTDEPARTMENT_ID, CODE, STATUS, CREATIONTIMESTAMP," //$NON-NLS-1$
				+ " INITIALIZATIONTIMESTAMP, INITIALIZATIONSYSTEMUSER_ID, OUTSCANSTARTTIMESTAMP," //$NON-NLS-1$
				+ " OUTSCANSTARTSYSTEMUSER_ID, SYSTEMUSER_ID, TIMESTAMP ) " //$NON-NLS-1$
				+ " values ( " + getParams(15) + " )"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The ID is not in the set list; it is the final where placeholder, which createOrStore binds
	 * last.
	 */
	private static String getSQLUpdate() {
		return " update DELIVERYLOAD " //$NON-NLS-1$
				+ " set " //$NON-NLS-1$
				+ " BUSINESSUNIT_ID = ?, DELIVERYPOINT_ID = ?, DELIVERYDATE = ?, SEQUENCENUMBER = ?," //$NON-NLS-1$
				+ " PLANTDEPARTMENT_ID = ?, CODE = ?, STATUS = ?, CREATIONTIMESTAMP = ?," //$NON-NLS-1$
				+ " INITIALIZATIONTIMESTAMP = ?, INITIALIZATIONSYSTEMUSER_ID = ?, OUTSCANSTARTTIMESTAMP = ?," //$NON-NLS-1$
				+ " OUTSCANSTARTSYSTEMUSER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " //$NON-NLS-1$
				+ " where DELIVERYLOAD_ID = ? "; //$NON-NLS-1$
	}

	private static String getSQLDelete() {
		return " delete from DELIVERYLOAD where DELIVERYLOAD_ID = ? "; //$NON-NLS-1$
	}

	/*
	 * Lock Methods
	 */
	private static String getLockAndGetUpdateInfo() {
		// Selects the audit columns and locks the row until the transaction ends, as select for
		// update does.
		return " select SYSTEMUSER_ID, TIMESTAMP from DELIVERYLOAD where DELIVERYLOAD_ID = ? for update "; //$NON-NLS-1$
	}

	/**
	 * Lists loads for the given delivery date whose status is neither 1 nor 4. They must belong to
	 * the session's business unit and to the workstation's plant department, or have no
	 * department. Each result carries only its ID and code, and an empty list means no match.
	 */
	@Override
	public ArrayList<DeliveryLoad> getDeliveryLoadCodesInProgress(long deliveryDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;
		ArrayList<DeliveryLoad> deliveryLoadCodes = new ArrayList<DeliveryLoad>();

		try {
			sqlStatement = "select DL.DELIVERYLOAD_ID, DL.CODE\r\n" //$NON-NLS-1$
					+ "  from DELIVERYLOAD DL\r\n" //$NON-NLS-1$
					+ " where DL.BUSINESSUNIT_ID = ?\r\n" //$NON-NLS-1$
					+ "   and ((DL.PLANTDEPARTMENT_ID is null) or (DL.PLANTDEPARTMENT_ID = ?))\r\n" //$NON-NLS-1$
					+ "   and DL.DELIVERYDATE = ?\r\n" + "   and DL.STATUS <> ?\r\n" + "   and DL.STATUS <> ?"; //$NON-NLS-1$ //$NON-NLS-2$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			// Business unit and department come from the current server session rather than from
			// arguments, so this call needs a session whose workstation has a plant department.
			stmt.setLong(index++, ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID());
			stmt.setLong(index++, ServerSessionMgr.getCurrentSession().getWorkstation().getPlantDepartment().getID());
			stmt.setDate(index++, ABSDateUtils.fromLongToDate(deliveryDate));
			// These two bound values are the statuses excluded by the two STATUS <> conditions.
			stmt.setInt(index++, 1);
			stmt.setInt(index++, 4);
			rs = stmt.executeQuery();

			while (rs.next()) {
				index = 1;
				DeliveryLoad deliveryLoad = new DeliveryLoad(rs.getLong(index++));
				deliveryLoad.setCode(rs.getString(index++));
				deliveryLoadCodes.add(deliveryLoad);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			/* Close and release resources */
			DbUtils.close(rs, stmt);
			/*
			 * The connection must be left open, we will close it in an upper
			 * level.
			 */
		}
		return deliveryLoadCodes;
	}

	/**
	 * Applies the same filter as getDeliveryLoadCodesInProgress, narrowed to one load code, and
	 * returns the SEQUENCENUMBER of each matching row as text read through getString.
	 */
	@Override
	public ArrayList<String> getDeliveryLoadSequenceNumberInProgress(long deliveryDate, String deliveryLotCode)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;
		ArrayList<String> deliveryLoadCodes = new ArrayList<String>();

		try {
			sqlStatement = "select DL.SEQUENCENUMBER\r\n" //$NON-NLS-1$
					+ "  from DELIVERYLOAD DL\r\n" //$NON-NLS-1$
					+ " where DL.BUSINESSUNIT_ID = ?\r\n" //$NON-NLS-1$
					+ "   and ((DL.PLANTDEPARTMENT_ID is null) or (DL.PLANTDEPARTMENT_ID = ?))\r\n" //$NON-NLS-1$
					+ "   and DL.DELIVERYDATE = ?\r\n" + "   and DL.STATUS <> ?\r\n" + "   and DL.STATUS <> ?" //$NON-NLS-1$ //$NON-NLS-2$
					+ "\t\tand DL.CODE = ?"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			stmt.setLong(index++, ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID());
			stmt.setLong(index++, ServerSessionMgr.getCurrentSession().getWorkstation().getPlantDepartment().getID());
			stmt.setDate(index++, ABSDateUtils.fromLongToDate(deliveryDate));
			stmt.setInt(index++, 1);
			stmt.setInt(index++, 4);
			// The code is the sixth placeholder, after the two excluded status values.
			stmt.setString(index++, deliveryLotCode);
			rs = stmt.executeQuery();

			while (rs.next()) {
				deliveryLoadCodes.add(rs.getString(1));
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			/* Close and release resources */
			DbUtils.close(rs, stmt);
			/*
			 * The connection must be left open, we will close it in an upper
			 * level.
			 */
		}
		return deliveryLoadCodes;
	}

	/**
	 * Returns true as soon as one row exists for a detail with this wearer inventory on a load at
	 * this delivery point and date. The load must be in session scope and have a status that is
	 * neither 1 nor 4. Only the presence of a row is checked.
	 */
	@Override
	public boolean existsOpenLot(long deliverydate, long deliverypointID, long wearerInventoryID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;

		try {
			sqlStatement = "select 1\r\n" //$NON-NLS-1$
					+ "  from DELIVERYLOAD DL\r\n" //$NON-NLS-1$
					+ "  join DELIVERYLOADDETAIL DLD\r\n" //$NON-NLS-1$
					+ "    on DL.DELIVERYLOAD_ID = DLD.DELIVERYLOAD_ID\r\n" //$NON-NLS-1$
					+ " where DL.BUSINESSUNIT_ID = ?\r\n" //$NON-NLS-1$
					+ "   and ((DL.PLANTDEPARTMENT_ID is null) or (DL.PLANTDEPARTMENT_ID = ?))\r\n" //$NON-NLS-1$
					+ "   and DL.DELIVERYDATE = ?\r\n" //$NON-NLS-1$
					+ "   and DL.STATUS <> ?\r\n" + "   and DL.STATUS <> ?\r\n" + "   and DL.DELIVERYPOINT_ID = ?\r\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "   and DLD.WEARERINVENTORY_ID = ?"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			stmt.setLong(index++, ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID());
			stmt.setLong(index++, ServerSessionMgr.getCurrentSession().getWorkstation().getPlantDepartment().getID());
			stmt.setDate(index++, ABSDateUtils.fromLongToDate(deliverydate));
			stmt.setInt(index++, 1);
			stmt.setInt(index++, 4);
			stmt.setLong(index++, deliverypointID);
			stmt.setLong(index++, wearerInventoryID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			/* Close and release resources */
			DbUtils.close(rs, stmt);
			/*
			 * The connection must be left open, we will close it in an upper
			 * level.
			 */
		}
		// Reached only when the error handler returns instead of throwing.
		return false;
	}

	/**
	 * Moves a load from status 2 to status 3, recording the session user and the current moment
	 * both as audit values and as the outscan start. Because status 2 is part of the where clause
	 * and the row count is not read, a load in any other status is left unchanged and no error is
	 * raised.
	 */
	@Override
	public void updateDeliveryLoadStatus(long deliveryLoadID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement;
		int index;

		try {
			sqlStatement = "update DELIVERYLOAD DL\r\n" //$NON-NLS-1$
					+ "   set DL.STATUS = ?, DL.SYSTEMUSER_ID = ?, DL.TIMESTAMP = ?," //$NON-NLS-1$
					+ "DL.OUTSCANSTARTTIMESTAMP = ?, Dl.OUTSCANSTARTSYSTEMUSER_ID = ?\r\n" //$NON-NLS-1$
					+ " where DL.DELIVERYLOAD_ID = ?\r\n" + "   and DL.STATUS = ?\r\n"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;
			// One Timestamp object feeds both TIMESTAMP and OUTSCANSTARTTIMESTAMP, so the two
			// columns hold identical values.
			Timestamp timeStamp = new Timestamp(System.currentTimeMillis());

			stmt.setLong(index++, 3L);
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(index++, timeStamp);
			stmt.setTimestamp(index++, timeStamp);
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index++, deliveryLoadID);
			stmt.setLong(index++, 2L);
			stmt.executeUpdate();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			/* Close and release resources */
			DbUtils.close(stmt);
			/*
			 * The connection must be left open, we will close it in an upper
			 * level.
			 */
		}
		return;
	}

	/**
	 * Sets the load to status 4 whatever its current status, stamping the current session user and
	 * time. An unknown ID updates no rows and raises no error.
	 */
	@Override
	public void closeLot(long deliveryLoadID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;

		try {
			sqlStatement = "update DELIVERYLOAD DL\r\n" //$NON-NLS-1$
					+ "   set DL.STATUS = ?, DL.SYSTEMUSER_ID = ?, DL.TIMESTAMP = ?\r\n" //$NON-NLS-1$
					+ " where DL.DELIVERYLOAD_ID = ?"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			stmt.setInt(index++, 4);
			// The user comes from ServerSessionMgr.getCurrentSysUserID, while
			// updateDeliveryLoadStatus reads it from the session's user profile.
			stmt.setLong(index++, ServerSessionMgr.getCurrentSysUserID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, deliveryLoadID);
			stmt.executeUpdate();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			/* Close and release resources */
			DbUtils.close(rs, stmt);
			/*
			 * The connection must be left open, we will close it in an upper
			 * level.
			 */
		}
		return;
	}

	/**
	 * Calls the stored procedure guaranteedminimumdelivery.initializedeliveryload with the load ID
	 * and then the session user ID.
	 */
	@Override
	public void callInitializeDeliveryLoad(long deliveryLoadID) throws ServerArchipelException {
		Connection conn = Transaction.getConnection();
		CallableStatement stmt = null;
		try {
			stmt = conn.prepareCall("{call guaranteedminimumdelivery.initializedeliveryload(?, ?)}");
			int index = 1;
			stmt.setLong(index++, deliveryLoadID);
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.execute();
		} catch (Exception e) {
			// Errors go to handleWithLogOnly with an empty message, rather than to the handle call
			// the query methods use.
			ExceptionHandlerServer.handleWithLogOnly(e, ""); //$NON-NLS-1$
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Builds the monitor query from the filter object: a status filter, then either a delivery
	 * point or a customer, then either a week range or a single date, sorted by load code. The
	 * bind order mirrors the order in which clauses are appended, so the matching if branches
	 * below must stay in step.
	 */
	@Override
	public List<DeliveryLoad> getDeliveryLotList(DTODeliveryLotMonitor dtoDeliveryLotMonitor)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		String orderByStatement;
		int idx;
		List<DeliveryLoad> al = null;

		try {

			// NVL maps a null department to 0 before the comparison; together with the is null
			// test before it, loads without a department always pass this filter.
			sqlStatement = "select DL.DELIVERYLOAD_ID," //$NON-NLS-1$
					+ "        DL.CODE, " //$NON-NLS-1$
					+ "\t\t\t\tDL.STATUS," //$NON-NLS-1$
					+ "        DL.DELIVERYDATE," //$NON-NLS-1$
					+ "        DL.SEQUENCENUMBER," //$NON-NLS-1$
					+ "        DL.CREATIONTIMESTAMP," //$NON-NLS-1$
					+ "        DL.SYSTEMUSER_ID," //$NON-NLS-1$
					+ "        DL.TIMESTAMP, " //$NON-NLS-1$
					+ "\t\t\t\tDL.INITIALIZATIONSYSTEMUSER_ID," //$NON-NLS-1$
					+ "        DL.INITIALIZATIONTIMESTAMP," //$NON-NLS-1$
					+ "        DL.OUTSCANSTARTSYSTEMUSER_ID," //$NON-NLS-1$
					+ "        DL.OUTSCANSTARTTIMESTAMP," //$NON-NLS-1$
					+ "        DP.DELIVERYPOINT_ID," //$NON-NLS-1$
					+ "        DP.CODE," //$NON-NLS-1$
					+ "        DP.DESCRIPTION " //$NON-NLS-1$
					+ "  from DELIVERYLOAD DL, DELIVERYPOINT DP " //$NON-NLS-1$
					+ " where DL.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID" //$NON-NLS-1$
					+ "   and DL.BUSINESSUNIT_ID = ? " //$NON-NLS-1$
					+ "\t\tand ((DL.PLANTDEPARTMENT_ID is null) or        " //$NON-NLS-1$
					+ "\t\t\t(NVL(DL.PLANTDEPARTMENT_ID, 0) = ?))"; //$NON-NLS-1$

			orderByStatement = " order by DL.CODE"; //$NON-NLS-1$

			// A status below 3 is matched exactly; 3 or higher matches that status and any above
			// it. For example, status 1 gives STATUS = 1 and status 3 gives STATUS >= 3.
			if (dtoDeliveryLotMonitor.getStatus() < 3) {
				sqlStatement += "\t\tand DL.STATUS = ? "; //$NON-NLS-1$
			} else {
				sqlStatement += "\t\tand DL.STATUS >= ? "; //$NON-NLS-1$
			}

			// A positive delivery point ID filters by that point. Zero or a negative value falls
			// back to every delivery point of the customer through DP.CUSTOMER_ID.
			if (dtoDeliveryLotMonitor.getDeliveryPointID() > 0) {
				sqlStatement += "and DL.DELIVERYPOINT_ID = ? "; //$NON-NLS-1$
			} else {
				sqlStatement += "and DP.CUSTOMER_ID = ?"; //$NON-NLS-1$
			}

			// Any select period other than 2 uses the week given by year and week number; period 2
			// uses the single specific date.
			if (dtoDeliveryLotMonitor.getSelectPeriod() != 2) {
				sqlStatement += "   and DL.DELIVERYDATE >= ? " //$NON-NLS-1$
						+ "   and DL.DELIVERYDATE <= ?"; //$NON-NLS-1$
			} else {
				sqlStatement += "   and DL.DELIVERYDATE = ?"; //$NON-NLS-1$
			}
			// The order by clause is appended last so that it follows all the optional filters.
			stmt = con.prepareStatement(sqlStatement + orderByStatement);
			idx = 1;

			stmt.setLong(idx++, dtoDeliveryLotMonitor.getBusinessUnitID());
			stmt.setLong(idx++, dtoDeliveryLotMonitor.getPlantDepartmentID());
			// The status is bound the same way whichever comparison was chosen above.
			stmt.setInt(idx++, dtoDeliveryLotMonitor.getStatus());

			if (dtoDeliveryLotMonitor.getDeliveryPointID() > 0) {
				stmt.setLong(idx++, dtoDeliveryLotMonitor.getDeliveryPointID());
			} else {
				stmt.setLong(idx++, dtoDeliveryLotMonitor.getCustomerID());
			}

			if (dtoDeliveryLotMonitor.getSelectPeriod() != 2) {
				// Both bounds are inclusive, so the range runs from the first day of the week
				// through six days later.
				stmt.setDate(idx++,
						getFirstDateOfWeek(dtoDeliveryLotMonitor.getYearNo(), dtoDeliveryLotMonitor.getWeekNo()));
				stmt.setDate(idx++,
						getLastDateOfWeek(dtoDeliveryLotMonitor.getYearNo(), dtoDeliveryLotMonitor.getWeekNo()));
			} else {
				stmt.setDate(idx++, ABSDateUtils.fromLongToDate(dtoDeliveryLotMonitor.getSpecificDate()));
			}

			rs = stmt.executeQuery();
			// If the query fails and the handler returns, this list is never created, so callers
			// can receive null rather than an empty list.
			al = new ArrayList<DeliveryLoad>(rs.getFetchSize());

			while (rs.next()) {
				int index = 1;
				DeliveryLoad deliveryLoad = new DeliveryLoad(rs.getLong(index++));
				deliveryLoad.setCode(rs.getString(index++));
				deliveryLoad.setStatus(rs.getInt(index++));
				deliveryLoad.setDeliveryDate(ABSDateUtils.fromDateToLong(rs.getDate(index++)));
				deliveryLoad.setSequenceNumber(rs.getLong(index++));
				deliveryLoad.setCreationTimestamp(rs.getTimestamp(index++));
				deliveryLoad.setSystemUserID(rs.getLong(index++));
				deliveryLoad.setTimestamp(rs.getTimestamp(index++));

				deliveryLoad.setInitializationSystemUserId(rs.getLong(index++));
				deliveryLoad.setInitializationTimestamp(rs.getTimestamp(index++));
				deliveryLoad.setOutscanstartSystemUserId(rs.getLong(index++));
				deliveryLoad.setOutscanStartTimestamp(rs.getTimestamp(index++));

				// The delivery point is built from the joined DELIVERYPOINT columns, which are the
				// last three in the select.
				deliveryLoad.setDeliveryPoint(new DeliveryPoint(rs.getLong(index++)));
				deliveryLoad.getDeliveryPoint().setCode(rs.getString(index++));
				deliveryLoad.getDeliveryPoint().setDescription(rs.getString(index++));
				al.add(deliveryLoad);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			/* Close and release resources */
			DbUtils.close(rs, stmt);
			/*
			 * The connection must be left open, we will close it in an upper
			 * level.
			 */
		}
		return al;
	}

	/**
	 * Returns each customer once (select distinct) that has a load in status 2 or 3 on the date,
	 * in session scope. Only ID, name and customer number are set. getDeliveryPointsForCustomer
	 * and getDeliveryLoadCodes apply the same filter, adding the customer and then the delivery
	 * point.
	 */
	@Override
	public ArrayList<Customer> getDeliveryLoadCustomers(long deliverydate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;
		ArrayList<Customer> customerList = new ArrayList<Customer>();

		try {
			sqlStatement = "select distinct DP.CUSTOMER_ID, C.NAME, C.CUSTOMERNUMBER\r\n" //$NON-NLS-1$
					+ "  from DELIVERYLOAD DL, DELIVERYPOINT DP, CUSTOMER C\r\n" //$NON-NLS-1$
					+ " where DL.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID\r\n" //$NON-NLS-1$
					+ "   and DP.CUSTOMER_ID = C.CUSTOMER_ID\r\n" //$NON-NLS-1$
					+ "   and DL.DELIVERYDATE = ?\r\n" //$NON-NLS-1$
					+ "   and DL.BUSINESSUNIT_ID = ?\r\n" //$NON-NLS-1$
					+ "   and ((DL.PLANTDEPARTMENT_ID is null) or DL.PLANTDEPARTMENT_ID = ?)\r\n" //$NON-NLS-1$
					+ "   and DL.STATUS in (?, ?)"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			// The date is the first placeholder here, unlike the in-progress queries, which bind
			// the business unit first.
			stmt.setDate(index++, ABSDateUtils.fromLongToDate(deliverydate));
			stmt.setLong(index++, ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID());
			stmt.setLong(index++, ServerSessionMgr.getCurrentSession().getWorkstation().getPlantDepartment().getID());
			stmt.setInt(index++, 2);
			stmt.setInt(index++, 3);
			rs = stmt.executeQuery();

			while (rs.next()) {
				index = 1;
				Customer customer = new Customer(rs.getLong(index++));
				customer.setName(rs.getString(index++));
				customer.setNumber(rs.getLong(index++));
				customerList.add(customer);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return customerList;
	}

	/**
	 * Returns each delivery point of one customer once if it has loads in status 2 or 3 on the
	 * date, in session scope. ID, code and description are set.
	 */
	@Override
	public ArrayList<DeliveryPoint> getDeliveryPointsForCustomer(long deliverydate, long customerID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;
		ArrayList<DeliveryPoint> deliveryPointList = new ArrayList<DeliveryPoint>();

		try {
			sqlStatement = "select distinct DP.DELIVERYPOINT_ID, DP.CODE, DP.DESCRIPTION\r\n" //$NON-NLS-1$
					+ "  from DELIVERYLOAD DL, DELIVERYPOINT DP, CUSTOMER C\r\n" //$NON-NLS-1$
					+ " where DL.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID\r\n" //$NON-NLS-1$
					+ "   and DP.CUSTOMER_ID = C.CUSTOMER_ID\r\n" //$NON-NLS-1$
					+ "   and DL.DELIVERYDATE = ?\r\n" //$NON-NLS-1$
					+ "   and DL.BUSINESSUNIT_ID = ?\r\n" //$NON-NLS-1$
					+ "   and ((DL.PLANTDEPARTMENT_ID is null) or DL.PLANTDEPARTMENT_ID = ?)\r\n" //$NON-NLS-1$
					+ "   and DL.STATUS in (?, ?)\r\n" + "   and DP.CUSTOMER_ID = ?"; //$NON-NLS-1$ //$NON-NLS-2$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			stmt.setDate(index++, ABSDateUtils.fromLongToDate(deliverydate));
			stmt.setLong(index++, ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID());
			stmt.setLong(index++, ServerSessionMgr.getCurrentSession().getWorkstation().getPlantDepartment().getID());
			stmt.setInt(index++, 2);
			stmt.setInt(index++, 3);
			// The customer ID binds the final placeholder, DP.CUSTOMER_ID, after the two status
			// values.
			stmt.setLong(index++, customerID);
			rs = stmt.executeQuery();

			while (rs.next()) {
				index = 1;
				DeliveryPoint dp = new DeliveryPoint(rs.getLong(index++));
				dp.setCode(rs.getString(index++));
				dp.setDescription(rs.getString(index++));
				deliveryPointList.add(dp);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return deliveryPointList;
	}

	/**
	 * Returns the loads at one delivery point of one customer for the date in status 2 or 3, each
	 * with ID and code only. Both conditions must hold, so a delivery point that does not belong
	 * to the given customer yields an empty list.
	 */
	@Override
	public ArrayList<DeliveryLoad> getDeliveryLoadCodes(long deliverydate, long customerID, long deliveryPointID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;
		ArrayList<DeliveryLoad> deliveryLoadList = new ArrayList<DeliveryLoad>();

		try {
			sqlStatement = "select DL.DELIVERYLOAD_ID, DL.CODE\r\n" //$NON-NLS-1$
					+ "  from DELIVERYLOAD DL, DELIVERYPOINT DP, CUSTOMER C\r\n" //$NON-NLS-1$
					+ " where DL.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID\r\n" //$NON-NLS-1$
					+ "   and DP.CUSTOMER_ID = C.CUSTOMER_ID\r\n" //$NON-NLS-1$
					+ "   and DL.DELIVERYDATE = ?\r\n" //$NON-NLS-1$
					+ "   and DL.BUSINESSUNIT_ID = ?\r\n" //$NON-NLS-1$
					+ "   and ((DL.PLANTDEPARTMENT_ID is null) or DL.PLANTDEPARTMENT_ID = ?)\r\n" //$NON-NLS-1$
					+ "   and DL.STATUS in (?, ?)\r\n" + "   and DP.CUSTOMER_ID = ?\r\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "   and DP.DELIVERYPOINT_ID = ?"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			stmt.setDate(index++, ABSDateUtils.fromLongToDate(deliverydate));
			stmt.setLong(index++, ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID());
			stmt.setLong(index++, ServerSessionMgr.getCurrentSession().getWorkstation().getPlantDepartment().getID());
			stmt.setInt(index++, 2);
			stmt.setInt(index++, 3);
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, deliveryPointID);
			rs = stmt.executeQuery();

			while (rs.next()) {
				index = 1;
				DeliveryLoad dl = new DeliveryLoad(rs.getLong(index++));
				dl.setCode(rs.getString(index++));
				deliveryLoadList.add(dl);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return deliveryLoadList;
	}

	/**
	 * Reads the date, delivery point and owning customer of one load in a single join, without any
	 * status or session filter. Returns null when no joined row exists for the ID.
	 */
	@Override
	public DeliveryLoad getDeliveryLoadDetailsForTempGarmentAssignment(long deliveryLoadID)
			throws ServerArchipelException {
		DeliveryLoad dl = null;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;

		try {
			sqlStatement = "select DL.DELIVERYDATE,\r\n" //$NON-NLS-1$
					+ "       DP.DELIVERYPOINT_ID,\r\n" //$NON-NLS-1$
					+ "       DP.CODE,\r\n" //$NON-NLS-1$
					+ "       DP.DESCRIPTION,\r\n" //$NON-NLS-1$
					+ "       C.CUSTOMER_ID,\r\n" //$NON-NLS-1$
					+ "       C.CUSTOMERNUMBER,\r\n" //$NON-NLS-1$
					+ "       C.NAME,\r\n" //$NON-NLS-1$
					+ "       DL.CODE\r\n" //$NON-NLS-1$
					+ "  from CUSTOMER C, DELIVERYPOINT DP, DELIVERYLOAD DL\r\n" //$NON-NLS-1$
					+ " where DL.DELIVERYLOAD_ID = ?\r\n" //$NON-NLS-1$
					+ "   and DL.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID\r\n" //$NON-NLS-1$
					+ "   and DP.CUSTOMER_ID = C.CUSTOMER_ID\r\n"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			stmt.setLong(index++, deliveryLoadID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				// DL.CODE is selected last, so it is read after the customer columns.
				index = 1;
				dl = new DeliveryLoad(deliveryLoadID);
				dl.setDeliveryDate(ABSDateUtils.fromDateToLong(rs.getDate(index++)));
				dl.setDeliveryPoint(new DeliveryPoint(rs.getLong(index++)));
				dl.getDeliveryPoint().setCode(rs.getString(index++));
				dl.getDeliveryPoint().setDescription(rs.getString(index++));
				dl.getDeliveryPoint().setCustomer(new Customer(rs.getLong(index++)));
				dl.getDeliveryPoint().getCustomer().setNumber(rs.getLong(index++));
				dl.getDeliveryPoint().getCustomer().setName(rs.getString(index++));
				dl.setCode(rs.getString(index++));
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dl;
	}

	/**
	 * Builds the customer graph of one load as ID-only objects: delivery point, customer, and the
	 * customer's debtor, master account, common customer and other customer. Returns null when
	 * nothing matches.
	 */
	@Override
	public DeliveryLoad getDeliveryLoadCustomerDetails(long deliveryLoadID) throws ServerArchipelException {
		DeliveryLoad dl = null;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;

		try {
			sqlStatement = "select DP.DELIVERYPOINT_ID,\r\n" //$NON-NLS-1$
					+ "       C.CUSTOMER_ID,\r\n" //$NON-NLS-1$
					+ "       C.DEBTOR_ID,\r\n" //$NON-NLS-1$
					+ "       C.MASTERACCOUNT_ID,\r\n" //$NON-NLS-1$
					+ "       C.COMMONCUSTOMER_ID,\r\n" //$NON-NLS-1$
					+ "       C.OTHERCUSTOMER_ID\r\n" //$NON-NLS-1$
					+ "  from DELIVERYLOAD DL, DELIVERYPOINT DP, CUSTOMER C\r\n" //$NON-NLS-1$
					+ " where DL.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID\r\n" //$NON-NLS-1$
					+ "   and DP.CUSTOMER_ID = C.CUSTOMER_ID\r\n" //$NON-NLS-1$
					+ "   and DL.DELIVERYLOAD_ID = ?"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			stmt.setLong(index++, deliveryLoadID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				index = 1;
				dl = new DeliveryLoad(deliveryLoadID);
				dl.setDeliveryPoint(new DeliveryPoint(rs.getLong(index++)));
				dl.getDeliveryPoint().setCustomer(new Customer(rs.getLong(index++)));
				// getLong yields 0 for a NULL column, so an absent debtor, master account, common
				// customer or other customer arrives as an object with ID 0 rather than as null.
				dl.getDeliveryPoint().getCustomer().setDebtor(new Debtor(rs.getLong(index++)));
				dl.getDeliveryPoint().getCustomer().setMasterAccount(new MasterAccount(rs.getLong(index++)));
				dl.getDeliveryPoint().getCustomer().setCommonCustomer(new Customer(rs.getLong(index++)));
				dl.getDeliveryPoint().getCustomer().setOtherCustomer(new Customer(rs.getLong(index++)));
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dl;
	}

	/**
	 * Returns true when the load has a detail line for the wearer inventory the unique item is
	 * linked to in UNIQUEITEMNONPOOL, with matching product, size and finishing method. That
	 * line's TODELIVERQUANTITY must also be at most the number of scans already recorded for it.
	 * For example, a quantity of 2 with 2 scans gives true, and with 1 scan gives false.
	 */
	@Override
	public boolean isAllQuantityDelivered(long deliveryLoadID, long uniqueItemID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;

		try {
			// count never yields null, so the case expression always returns the count, which is 0
			// for a line with no scans.
			sqlStatement = "select 1\r\n" //$NON-NLS-1$
					+ "  from DELIVERYLOADDETAIL DLD, WEARERINVENTORY WI, UNIQUEITEM UI, UNIQUEITEMNONPOOL UINP\r\n" //$NON-NLS-1$
					+ " where DLD.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID\r\n" //$NON-NLS-1$
					+ "   and WI.PRODUCT_ID = UI.PRODUCT_ID\r\n" //$NON-NLS-1$
					+ "   and WI.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID\r\n" //$NON-NLS-1$
					+ "   and WI.FINISHINGMETHOD_ID = UI.FINISHINGMETHOD_ID\r\n" //$NON-NLS-1$
					+ "   and DLD.DELIVERYLOAD_ID = ?\r\n" //$NON-NLS-1$
					+ "   and UI.UNIQUEITEM_ID = ?\r\n" //$NON-NLS-1$
					+ "   and UINP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\r\n" //$NON-NLS-1$
					+ "   and UINP.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID\r\n" //$NON-NLS-1$
					+ "   and DLD.TODELIVERQUANTITY <=\r\n" //$NON-NLS-1$
					+ "       (select case\r\n" + "                 when count(1) is not null then\r\n" //$NON-NLS-1$
					+ "                  count(1)\r\n" //$NON-NLS-1$
					+ "                 else\r\n" + "                  0\r\n" + "               end\r\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ "          from DELIVERYLOADDETAILSCAN DLDS\r\n" //$NON-NLS-1$
					+ "         where DLDS.DELIVERYLOADDETAIL_ID = DLD.DELIVERYLOADDETAIL_ID)"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			stmt.setLong(index++, deliveryLoadID);
			stmt.setLong(index++, uniqueItemID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only if the error handler returns.
		return false;
	}

	/**
	 * Evaluates each detail line of the load to 1 when its scans reach TODELIVERQUANTITY and to 0
	 * otherwise, and returns false at the first 0. A load with no detail lines returns true
	 * because the loop never runs. For example, lines needing 3 and 1 with 3 and 0 scans give 1
	 * then 0, so the result is false.
	 */
	@Override
	public boolean isDeliveryLoadCompleted(long deliveryLoadID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;

		try {
			sqlStatement = "select case\r\n" //$NON-NLS-1$
					+ "         when DLD.TODELIVERQUANTITY <=\r\n" //$NON-NLS-1$
					+ "              (select count(1)\r\n" //$NON-NLS-1$
					+ "                 from DELIVERYLOADDETAILSCAN DLDS\r\n" //$NON-NLS-1$
					+ "                where DLDS.DELIVERYLOADDETAIL_ID = DLD.DELIVERYLOADDETAIL_ID) then 1\r\n" //$NON-NLS-1$
					+ "         else 0\r\n" + "       end\r\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "  from DELIVERYLOADDETAIL DLD\r\n" //$NON-NLS-1$
					+ " where DLD.DELIVERYLOAD_ID = ?"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			stmt.setLong(index++, deliveryLoadID);
			rs = stmt.executeQuery();

			while (rs.next()) {
				index = 1;
				if (rs.getInt(index++) == 0) {
					return false;
				}
			}
			return true;

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only if the error handler returns, and then reports true.
		return true;
	}

	/**
	 * Finds a load in status 1 that already holds a scan of the unique item. When several match,
	 * only the first row is read, which is the one with the earliest delivery date. Returns null
	 * when none match.
	 */
	@Override
	public DeliveryLoad getDeliveryLoadForCheckPointScan(long uniqueItemID) throws ServerArchipelException {
		DeliveryLoad dl = null;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;

		try {
			sqlStatement = "select DL.DELIVERYLOAD_ID, DL.CODE\r\n" //$NON-NLS-1$
					+ "  from DELIVERYLOAD DL, DELIVERYLOADDETAIL DLD, DELIVERYLOADDETAILSCAN DLDS\r\n" //$NON-NLS-1$
					+ " where DLDS.UNIQUEITEM_ID = ?\r\n" //$NON-NLS-1$
					+ "   and DLD.DELIVERYLOADDETAIL_ID = DLDS.DELIVERYLOADDETAIL_ID\r\n" //$NON-NLS-1$
					+ "   and DL.DELIVERYLOAD_ID = DLD.DELIVERYLOAD_ID\r\n" + "   and DL.STATUS = 1 " //$NON-NLS-1$ //$NON-NLS-2$
					+ "order by DL.DELIVERYDATE asc"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			stmt.setLong(index++, uniqueItemID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				index = 1;
				dl = new DeliveryLoad(rs.getLong(index++));
				dl.setCode(rs.getString(index++));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dl;
	}

	/**
	 * Does the same lookup through a detail line for the wearer inventory rather than a scan, so
	 * it can match before any item has been scanned.
	 */
	@Override
	public DeliveryLoad getDeliveryLoadForCheckPointScanWI(long wiID) throws ServerArchipelException {
		DeliveryLoad dl = null;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;

		try {
			sqlStatement = "select DL.DELIVERYLOAD_ID, DL.CODE\r\n" //$NON-NLS-1$
					+ "  from DELIVERYLOAD DL, DELIVERYLOADDETAIL DLD\r\n" //$NON-NLS-1$
					+ " where DLD.WEARERINVENTORY_ID = ?\r\n" //$NON-NLS-1$
					+ "   and DL.DELIVERYLOAD_ID = DLD.DELIVERYLOAD_ID\r\n" //$NON-NLS-1$
					+ "   and DL.STATUS = 1 " //$NON-NLS-1$
					+ "order by DL.DELIVERYDATE asc\r\n"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			stmt.setLong(index++, wiID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				index = 1;
				dl = new DeliveryLoad(rs.getLong(index++));
				dl.setCode(rs.getString(index++));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dl;
	}

	/**
	 * Returns true when a status-1 load has a detail line for the wearer inventory whose
	 * TODELIVERQUANTITY is covered without the given unique item. The count used is the scans of
	 * other items on that line plus the other items of the wearer inventory whose stay has STAYNR
	 * 33. For example, a quantity of 3 with two other scans and one such item gives 3 <= 3, so
	 * true.
	 */
	@Override
	public boolean hasEnoughOnDeliveryLoad(long wiID, long uniqueItemID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		int index;

		try {
			sqlStatement = "select DL.DELIVERYLOAD_ID, DL.CODE\r\n" //$NON-NLS-1$
					+ "  from DELIVERYLOAD DL, DELIVERYLOADDETAIL DLD\r\n" //$NON-NLS-1$
					+ " where DLD.WEARERINVENTORY_ID = ?\r\n" //$NON-NLS-1$
					+ "   and DL.DELIVERYLOAD_ID = DLD.DELIVERYLOAD_ID\r\n" //$NON-NLS-1$
					+ "   and DL.STATUS = 1" //$NON-NLS-1$
					+ "   and DLD.TODELIVERQUANTITY <=\r\n" + "       ((select count(DLDS.UNIQUEITEM_ID)\r\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "           from DELIVERYLOADDETAILSCAN DLDS\r\n" //$NON-NLS-1$
					+ "          where DLDS.DELIVERYLOADDETAIL_ID = DLD.DELIVERYLOADDETAIL_ID\r\n" //$NON-NLS-1$
					+ "            and DLDS.UNIQUEITEM_ID != ?) +\r\n" //$NON-NLS-1$
					+ "       (select count(UI.UNIQUEITEM_ID)\r\n" //$NON-NLS-1$
					+ "           from UNIQUEITEM UI, UNIQUEITEMNONPOOL NP, STAY S\r\n" //$NON-NLS-1$
					+ "          where NP.WEARERINVENTORY_ID = DLD.WEARERINVENTORY_ID\r\n" //$NON-NLS-1$
					+ "            and UI.UNIQUEITEM_ID = NP.UNIQUEITEM_ID\r\n" //$NON-NLS-1$
					+ "            and S.STAY_ID = UI.STAY_ID\r\n" + "            and S.STAYNR = 33" //$NON-NLS-1$ //$NON-NLS-2$
					+ "            and UI.UNIQUEITEM_ID != ?))\r\n"; //$NON-NLS-1$

			stmt = con.prepareStatement(sqlStatement);
			index = 1;

			stmt.setLong(index++, wiID);
			// The unique item ID is bound twice, once for each subquery, so the item is left out
			// of both counts.
			stmt.setLong(index++, uniqueItemID);
			stmt.setLong(index++, uniqueItemID);

			rs = stmt.executeQuery();

			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}

	/**
	 * The end date is the first day of the week plus 6 days, so a week range with inclusive bounds
	 * covers seven calendar days, ending on the last day of the week.
	 */
	private static Date getLastDateOfWeek(int year, int week) {
		// Starting from the first date means the locale's choice of first weekday also fixes the
		// last day of the range.
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTimeInMillis(getFirstDateOfWeek(year, week).getTime());
		// Calendar arithmetic carries the six days across month and year boundaries.
		cal.add(Calendar.DATE, 6);
		return new Date(cal.getTime().getTime());
	}

	/**
	 * Resolves the first day of the given week from a calendar set to the current moment. A year
	 * of 0 or less keeps the current year. Week numbering and the first weekday follow the default
	 * locale, and the time-of-day fields keep the current time.
	 */
	private static Date getFirstDateOfWeek(int year, int week) {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		if (year > 0) {
			cal.set(Calendar.YEAR, year);
		}
		// Setting WEEK_OF_YEAR and then DAY_OF_WEEK makes the calendar resolve that weekday within
		// that week when getTime is called.
		cal.set(Calendar.WEEK_OF_YEAR, week);
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		return new Date(cal.getTime().getTime());
	}
}
