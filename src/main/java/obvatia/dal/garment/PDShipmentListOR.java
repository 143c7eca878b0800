package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ShipmentListLineOR;
import obvatia.bl.garment.ShipmentListOR;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dto.garment.DTOShipmentListLineOR;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Data access implementation for the ShipmentListOR entity.
 *
 */
@Repository
@SuppressWarnings("unchecked")
public final class PDShipmentListOR extends PersistenceDelegate<ShipmentListOR>
		implements IPDShipmentListOR {

	/**
	 * Related persistence delegate
	 */
	private IPDShipmentListLineOR pdShipmentListLineOR;

	/**
	 * Related persistence delegate
	 */
	private IPDBusinessUnit pdBusinessUnit;

	/**
	 * Set statement strings
	 */
	{
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	/**
	 * Loads all ShipmentListOR records matching the selection criteria.
	 */
	@Override
	public ArrayList<ShipmentListOR> getCollection(SelectionCriteria sc)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ShipmentListOR> al = null;
		try {
			// prepare the statement sql
			String sqlStatement = getSQLSelectAll();

			String sqlWhere = getSQLWhere(sc);
			// getSQLSelectAll ends in "where 0=0", so any filter can be appended with AND.
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			// create the statement
			stmt = con.prepareStatement(sqlStatement);

			// bind the variables with the real values
			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			// execute query
			rs = stmt.executeQuery();

			// read result set
			al = new ArrayList<ShipmentListOR>(rs.getFetchSize());

			while (rs.next()) {

				// read primary key
				long id = rs.getLong(1);

				// read attributes
				int index = 1;

				// getSQLSelectAll()
				index++;
				// end getSQLSelectAll()

				// create new object
				ShipmentListOR shipmentlistor = new ShipmentListOR(id);

				// getSQLSelectAll()
				shipmentlistor.setShipmentListNumber(rs.getLong(index++));
				shipmentlistor.setStatus(new Status(rs.getLong(index++)));
				shipmentlistor.setShipToBusinessUnit(new BusinessUnit(
						rs.getLong(index++)));
				shipmentlistor.setCompletionDate(rs.getDate(index++));
				shipmentlistor.setShipByBusinessUnit(new BusinessUnit(
						rs.getLong(index++)));
				shipmentlistor.setReceiveStatus(rs.getInt(index++));
				shipmentlistor.setCloseDate(rs.getDate(index++));
				shipmentlistor.setSystemUserID(rs.getLong(index++));
				shipmentlistor.setTimestamp(rs.getTimestamp(index++));
				// end getSQLSelectAll()

				al.add(shipmentlistor);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}

	/**
	 * @see obvatia.dal.IPersistenceDelegate
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, ShipmentListOR shipmentlistor)
			throws SQLException {

		int index = 1;
		ResultSet rs = null;
		try {
			// set search parameters
			index = 1;
			// The object's ID fills the single placeholder of the LOAD statement.
			stmt.setLong(index++, shipmentlistor.getID());

			// execute query
			rs = stmt.executeQuery();

			// read result set
			if (!rs.next())
				throw new SQLException("", "",
						ExceptionHandlerServer.NO_DATA_FOUND);

			// read attributes
			index = 1;

			// getSQLSelectOneRecord()
			index++;
			// end getSQLSelectOneRecord()

			// getSQLSelectOneRecord()
			shipmentlistor.setShipmentListNumber(rs.getLong(index++));
			shipmentlistor.setStatus(new Status(rs.getLong(index++)));
			shipmentlistor.setShipToBusinessUnit(new BusinessUnit(rs
					.getLong(index++)));
			shipmentlistor.setCompletionDate(rs.getDate(index++));
			shipmentlistor.setShipByBusinessUnit(new BusinessUnit(rs
					.getLong(index++)));
			shipmentlistor.setReceiveStatus(rs.getInt(index++));
			shipmentlistor.setCloseDate(rs.getDate(index++));
			shipmentlistor.setSystemUserID(rs.getLong(index++));
			shipmentlistor.setTimestamp(rs.getTimestamp(index++));
			// end getSQLSelectOneRecord()

		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * @see obvatia.dal.IPersistenceDelegate
	 */
	@Override
	public void loadDetails(ShipmentListOR shipmentlistor)
			throws ServerArchipelException {
		loadShipmentListORDetails(shipmentlistor, false);
	}

	/**
	 * @param shipmentlistor
	 * @param linesExtraInfo
	 *            if true, the lines are loaded with their transport unit
	 *            information
	 * @throws ServerArchipelException
	 */
	@Override
	public void loadShipmentListORDetails(ShipmentListOR shipmentlistor,
			boolean linesExtraInfo) throws ServerArchipelException {
		// A null list is silently ignored.
		if (shipmentlistor == null)
			return;

		// With extra info the lines come from the line delegate including transport unit data; -1
		// is passed as its second argument.
		if (linesExtraInfo)
			shipmentlistor.setShipmentListLinesOR(pdShipmentListLineOR
					.loadAllForTransportUnit(shipmentlistor.getID(), -1));
		else
			shipmentlistor.setShipmentListLinesOR(genericLoadAll(
					shipmentlistor.getID(), ShipmentListLineOR.class));

		// load shiptobusinessunit
		if (shipmentlistor.getShipToBusinessUnit() != null)
			genericLoadInfo(shipmentlistor.getShipToBusinessUnit());

		if (shipmentlistor.getStatus() != null)
			genericLoadInfo(shipmentlistor.getStatus());

		// load shipbybusinessunit
		if (shipmentlistor.getShipByBusinessUnit() != null)
			genericLoadInfo(shipmentlistor.getShipByBusinessUnit());

	}

	/**
	 * @see obvatia.dal.IPersistenceDelegate
	 */
	public long createOrStore(PreparedStatement stmt,
			ShipmentListOR shipmentlistor, long sysUserID,
			boolean createOperation) throws SQLException {
		// Create returns the new ID; store always returns 0.
		long id = 0; // returns 0 for store
		int index = 1;

		// op = create
		if (createOperation) {
			try {
				id = getTableNextID("SHIPMENTLISTOR");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString(
						"msgFail_to_get_nextID"));
			}

			shipmentlistor.setID(id);
			stmt.setLong(1, shipmentlistor.getID());

			index++;
		}

		// set stmt parameters
		stmt.setLong(index++, shipmentlistor.getShipmentListNumber());
		// Status and both business units must be set; a null one throws NullPointerException here.
		stmt.setLong(index++, shipmentlistor.getStatus().getID());
		stmt.setLong(index++, shipmentlistor.getShipToBusinessUnit().getID());
		stmt.setDate(index++, shipmentlistor.getCompletionDate());
		stmt.setLong(index++, shipmentlistor.getShipByBusinessUnit().getID());
		stmt.setInt(index++, shipmentlistor.getReceiveStatus());
		stmt.setDate(index++, shipmentlistor.getCloseDate());
		stmt.setLong(index++, sysUserID);
		// The row timestamp is always the current time, not the one on the object; the caller's
		// timestamp is ignored on write.
		stmt.setTimestamp(index++, new java.sql.Timestamp(System
				.currentTimeMillis()));

		if (!createOperation)
			stmt.setLong(index++, shipmentlistor.getID());

		// execute update
		int rows = stmt.executeUpdate();

		// a store that updated no row means the record no longer exists
		if (!createOperation && rows == 0)
			throw new SQLException("", "",
					ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}

	/**
	 * @see obvatia.dal.IPersistenceDelegate
	 */
	@Override
	public long create(PreparedStatement stmt, ShipmentListOR shipmentlistor,
			long sysUserID) throws SQLException {
		return createOrStore(stmt, shipmentlistor, sysUserID, true);
	}

	/**
	 * @see obvatia.dal.IPersistenceDelegate
	 */
	@Override
	public void store(PreparedStatement stmt, ShipmentListOR shipmentlistor,
			long sysUserID) throws SQLException {
		createOrStore(stmt, shipmentlistor, sysUserID, false);
	}

	/**
	 * Method for getting SQL statement for selecting all
	 * 
	 * @return SQL statement
	 */
	private static String getSQLSelectAll() {
		return " select SHIPMENTLISTOR_ID,"
				+ " SHIPMENTLISTNUMBER,"
				+ " STATUS_ID,"
				+ " SHIPTOBUSINESSUNIT_ID,"
				+ " COMPLETIONDATE,"
				+ " SHIPBYBUSINESSUNIT_ID,"
				+ " RECEIVESTATUS,"
				+ " CLOSEDATE,"
				+ " SYSTEMUSER_ID,"
				+ " TIMESTAMP "
				+

				// from table
				" from SHIPMENTLISTOR "
				+

				// where clause
				" where 0=0";
	}

	/**
	 * Method for getting SQL statement for select one record
	 * 
	 * @return SQL statement
	 */
	private static String getSQLSelectOneRecord() {
		return " select SHIPMENTLISTOR_ID,"
				+ " SHIPMENTLISTNUMBER,"
				+ " STATUS_ID,"
				+ " SHIPTOBUSINESSUNIT_ID,"
				+ " COMPLETIONDATE,"
				+ " SHIPBYBUSINESSUNIT_ID,"
				+ " RECEIVESTATUS,"
				+ " CLOSEDATE,"
				+ " SYSTEMUSER_ID,"
				+ " TIMESTAMP "
				+

				// from table
				" from SHIPMENTLISTOR "
				+

				// where clause
				" where SHIPMENTLISTOR_ID = ? ";
	}

	/**
	 * Method for getting SQL statement for insert
	 * 
	 * @return SQL statement
	 */
	private static String getSQLInsert() {
		return " insert into SHIPMENTLISTOR "
				+

				// insert part
				" (SHIPMENTLISTOR_ID,"
				+ " SHIPMENTLISTNUMBER,"
				+ " STATUS_ID,"
				+ " SHIPTOBUSINESSUNIT_ID,"
				+ " COMPLETIONDATE,"
				+ " SHIPBYBUSINESSUNIT_ID,"
				+ " RECEIVESTATUS,"
				+ " CLOSEDATE,"
				+ " SYSTEMUSER_ID,"
				+ " TIMESTAMP ) "
				+

				// values part
				" values ( " + getParams(10) + " )";
	}

	/**
	 * Method for getting SQL statement for update
	 * 
	 * @return SQL statement
	 */
	private static String getSQLUpdate() {
		return " update SHIPMENTLISTOR  set "
				+

				// set part
				" SHIPMENTLISTNUMBER = ?,"
				+ " STATUS_ID = ?,"
				+ " SHIPTOBUSINESSUNIT_ID = ?,"
				+ " COMPLETIONDATE = ?,"
				+ " SHIPBYBUSINESSUNIT_ID = ?,"
				+ " RECEIVESTATUS = ?,"
				+ " CLOSEDATE = ?,"
				+ " SYSTEMUSER_ID = ?,"
				+ " TIMESTAMP = ? "
				+

				// where part
				" where SHIPMENTLISTOR_ID = ? ";
	}

	/**
	 * Method for getting SQL statement for delete
	 * 
	 * @return SQL statement
	 */
	private static String getSQLDelete() {
		return " delete from SHIPMENTLISTOR where SHIPMENTLISTOR_ID = ? ";
	}

	/**
	 * Method for getting SQL statement for select lock
	 * 
	 * @return SQL statement
	 */
	private static String getLockAndGetUpdateInfo() {
		// Locks the row for the transaction and returns the user and timestamp last written, which
		// the base class can compare before an update.
		return " select SYSTEMUSER_ID, TIMESTAMP from SHIPMENTLISTOR where SHIPMENTLISTOR_ID = ? for update ";
	}

	/**
	 * Method implementation from superclass
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		// getSQLSelectAll()
		if (property.equals("shipmentlistor_id")) {
			return "SHIPMENTLISTOR.SHIPMENTLISTOR_ID";
		} else if (property.equals("shipmentlistnumber")) {
			return "SHIPMENTLISTOR.SHIPMENTLISTNUMBER";
		} else if (property.equals("status_id")) {
			return "SHIPMENTLISTOR.STATUS_ID";
		} else if (property.equals("shiptobusinessunit_id")) {
			return "SHIPMENTLISTOR.SHIPTOBUSINESSUNIT_ID";
		} else if (property.equals("completiondate")) {
			return "SHIPMENTLISTOR.COMPLETIONDATE";
		} else if (property.equals("shipByBusinessUnit")) {
			return "SHIPMENTLISTOR.SHIPBYBUSINESSUNIT_ID";
		} else if (property.equals("receiveStatus")) {
			return "SHIPMENTLISTOR.RECEIVESTATUS";
		} else if (property.equals("closeDate")) {
			return "SHIPMENTLISTOR.CLOSEDATE";
		} else
			throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Return Database sql column name for the given index (0 based)
	 */
	@Override
	public String getDBColumnNameByIndex(int index) {

		switch (index) {
		case 0:
			return "SHIPMENTLISTOR.SHIPMENTLISTNUMBER";
		case 1:
			return "SHIPTOBU.DESCRIPTION";
		case 2:
			return getCFsDescriptionSubSelect("SHIPMENTLISTOR.STATUS_ID",
					"STATUS");

		case 3:
			return "SHIPTOBU.CODE";
		case 4:
			return "SHIPMENTLISTOR.COMPLETIONDATE";
		case 5:
			return "SHIPMENTLISTOR.SYSTEMUSER_ID";
		case 6:
			return "SHIPMENTLISTOR.TIMESTAMP";
		case 7:
			return "SHIPMENTLISTOR.RECEIVESTATUS";
		case 8:
			return "SHIPMENTLISTOR.CLOSEDATE";
		default:
			// Unknown indexes yield an empty column name instead of an error.
			return "";
		}
	}

	/**
	 * @param obj
	 * @throws ServerArchipelException
	 */
	@Override
	protected void actionsAfterStorePO(ShipmentListOR obj)
			throws ServerArchipelException {
		// code for a ShipmentListOR
		ShipmentListOR sl = obj;

		genericStoreAll(sl.getID(), sl.getShipmentListLinesOR());
	}

	/**
	 * @param obj
	 * @throws ServerArchipelException
	 */
	@Override
	protected void actionsAfterCreatePO(ShipmentListOR obj)
			throws ServerArchipelException {
		// code for a ShipmentListOR
		ShipmentListOR sl = obj;
		// A number of zero or less means none was assigned, so one is drawn from the shipping
		// unit's sequence after the insert, once the row exists to be updated.
		if (sl.getShipmentListNumber() <= 0)
			updateShipmentListNumber(sl);

		genericStoreAll(sl.getID(), sl.getShipmentListLinesOR());

	}

	/**
	 * Sets a new ShipmentListNumber on this list, taken from the sequence of
	 * the shipping business unit.
	 * 
	 * @param sl
	 * @throws ServerArchipelException
	 */
	public void updateShipmentListNumber(ShipmentListOR sl)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		// load business unit if not allready set
		if (sl.getShipByBusinessUnit().getCode() == null) {
			pdBusinessUnit.loadOnlyCode(con, sl.getShipByBusinessUnit());
		}
		String buCode = sl.getShipByBusinessUnit().getCode();

		PreparedStatement stmt = null;
		try {
			// prepare the statement sql
			String sqlStatement = "update SHIPMENTLISTOR set SHIPMENTLISTNUMBER = ? where SHIPMENTLISTOR_ID = ? ";

			// create the statement
			stmt = con.prepareStatement(sqlStatement);

			// get the next value for the new number
			sl.setShipmentListNumber(getSequenceNextVal(con, "SEQ_SHIPMENTLIST_"
					+ buCode));

			stmt.setLong(1, sl.getShipmentListNumber());
			stmt.setLong(2, sl.getID());

			// execute query
			stmt.executeUpdate();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * @param obj
	 * @throws ServerArchipelException
	 */
	@Override
	protected void actionsBeforeCreatePO(ShipmentListOR obj)
			throws ServerArchipelException {

		actionsBeforeStorePO(obj);
	}

	/**
	 * @param obj
	 * @throws ServerArchipelException
	 */
	@Override
	protected void actionsBeforeStorePO(ShipmentListOR obj)
			throws ServerArchipelException {
		// code for a ShipmentListOR
		ShipmentListOR sl = obj;

		if (sl == null)
			return;
		// Status IDs are looked up per call from the cache by type "SL" and code; 10, 20 and 30
		// are New, In Progress and Completed as used below.
		long statusNewId = appServerCache.getStatusID("SL", "10",
				getSession().getLocale());
		long statusInProgressId = appServerCache.getStatusID("SL", "20",
				getSession().getLocale());
		long statusCompletedId = appServerCache.getStatusID("SL", "30",
				getSession().getLocale());

		// A completed list keeps its status; any other list, including one with no status yet, is
		// recomputed here so the stored status follows the line count.
		if (sl.getStatus() == null
				|| (sl.getStatus() != null && sl.getStatus().getID() != statusCompletedId)) {
			// a list that is not completed is In Progress when it has lines, New otherwise
			if (sl.getShipmentListLinesOR() != null
					&& sl.getShipmentListLinesOR().size() > 0) {

				sl.setStatus(new Status(statusInProgressId));
			}

			else
				sl.setStatus(new Status(statusNewId));
		}
	}

	/**
	 * Method for getting an ArrayList of ShipmentList with dynamic filter
	 * support. The SelectionCriteria object may contain filter, order by and
	 * pagination criterias.
	 */
	@Override
	public List dynamicGetCollection(SelectionCriteria sc)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		try {
			// prepare the statement sql
			String sqlStatement = " from SHIPMENTLISTOR "
					+ "  join BUSINESSUNIT SHIPTOBU "
					+ "    on SHIPMENTLISTOR.SHIPTOBUSINESSUNIT_ID = SHIPTOBU.BUSINESSUNIT_ID "
					+ "  join BUSINESSUNIT SHIPBYBU "
					+ "    on SHIPMENTLISTOR.SHIPBYBUSINESSUNIT_ID = SHIPBYBU.BUSINESSUNIT_ID "
					+ " where 0 = 0";

			// if condition contains statusNewOrInProgress condition
			boolean statusNewOrInProgress = false;
			// The custom conditions are removed from the criteria before getSQLWhere runs, so they
			// are never rendered by the generic filter; each becomes its own fixed clause below.
			if (sc != null
					&& sc.getAndRemoveCondition("statusNewOrInProgress") != null)
				statusNewOrInProgress = true;

			// if condition contains statusCompleted condition
			boolean statusCompleted = false;
			if (sc != null
					&& sc.getAndRemoveCondition("statusCompleted") != null)
				statusCompleted = true;

			// if condition contains statusClosed condition
			boolean statusClosed = false;
			if (sc != null && sc.getAndRemoveCondition("statusClosed") != null)
				statusClosed = true;

			// if condition contains notReceivedOrPartlyReceived condition
			boolean notReceivedOrPartlyReceived = false;
			if (sc != null
					&& sc.getAndRemoveCondition("notReceivedOrPartlyReceived") != null)
				notReceivedOrPartlyReceived = true;

			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			// put the statusNewOrInProgress condition
			if (statusNewOrInProgress)
				sqlStatement = sqlStatement
						.concat(" AND SHIPMENTLISTOR.STATUS_ID IN (?, ?) ");

			// Completed and closed share one clause; when both flags are set it takes one
			// placeholder for each of the two values bound below.
			if (statusCompleted || statusClosed)
				sqlStatement = sqlStatement
						.concat(statusCompleted && statusClosed ? " AND SHIPMENTLISTOR.STATUS_ID IN (?, ?) "
								: " AND SHIPMENTLISTOR.STATUS_ID = ? ");

			if (notReceivedOrPartlyReceived)
				sqlStatement = sqlStatement
						.concat(" AND SHIPMENTLISTOR.RECEIVESTATUS IN (?, ?) ");

			// Must match the number of cases in getDBColumnNameByIndex (0 to 8) and the columns[]
			// checks below.
			int nrCols = 9;
			boolean[] columns = getVisibleColumns(sc, nrCols);
			boolean[] orderedColumns = getOrdereredColumns(sc, nrCols);
			// select and projection and ordered fields specification
			String fixedColumns = "SHIPMENTLISTOR.SHIPMENTLISTOR_ID, SHIPMENTLISTOR.SHIPTOBUSINESSUNIT_ID, SHIPMENTLISTOR.SHIPBYBUSINESSUNIT_ID, SHIPMENTLISTOR.STATUS_ID";
			String sqlToExecute = persistenceDelegateHelper.prepareDynamicSql(
					sc, sqlStatement, fixedColumns,
					"SHIPMENTLISTOR.SHIPMENTLISTOR_ID", this);

			// create the statement
			stmt = con.prepareStatement(sqlToExecute);

			int index = 1;

			// bind first the current language
			if (columns[2] && !isCountSelect(sc))
				stmt.setLong(index++, getSession().getCurrentLanguage().getID());

			// bind the conditions
			if (sqlWhere != null)
				doBindVariables(index, stmt, sc);

			// skip the positions taken by the bound conditions
			index += sc.getNoConditions();

			if (statusNewOrInProgress) {
				long statusNewId = appServerCache.getStatusID("SL", "10",
						getSession().getLocale());
				long statusInProgressId = appServerCache.getStatusID("SL", "20",
						getSession().getLocale());

				stmt.setLong(index++, statusNewId);
				stmt.setLong(index++, statusInProgressId);
			}
			if (statusCompleted) {
				long statusCompletedId = appServerCache.getStatusID("SL", "30",
						getSession().getLocale());
				stmt.setLong(index++, statusCompletedId);
			}
			if (statusClosed) {
				long statusClosedId = appServerCache.getStatusID("SL", "40",
						getSession().getLocale());
				stmt.setLong(index++, statusClosedId);
			}
			if (notReceivedOrPartlyReceived) {
				// Receive status values 0 and 1 are the ones treated as not received or partly
				// received; closeShipmentListOR writes 2.
				stmt.setInt(index++, 0);
				stmt.setInt(index++, 1);
			}
			// bind now the language for order by clause
			if (orderedColumns[2] && !isCountSelect(sc))
				stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			doBindRowLoadVariables(stmt, sc);

			// execute query
			rs = stmt.executeQuery();

			// read result set
			al = new ArrayList<ShipmentListOR>();

			// If the user selected for the count, dont try to read the result
			// set
			if (isCountSelect(sc) && rs.next()) {

				al.add(rs.getLong(1));

				return al;
			}

			while (rs.next()) {

				// read attributes
				index = 1;

				// read primary key
				long id = rs.getLong(index++);

				// create new object
				ShipmentListOR shipmentlistOR = new ShipmentListOR(id);

				shipmentlistOR.setShipToBusinessUnit(new BusinessUnit(rs
						.getLong(index++)));
				shipmentlistOR.setShipByBusinessUnit(new BusinessUnit(rs
						.getLong(index++)));
				// get status id
				shipmentlistOR.setStatus(new Status(rs.getLong(index++)));

				if (columns[0])
					shipmentlistOR.setShipmentListNumber(rs.getLong(index++));

				if (columns[1])
					shipmentlistOR.getShipToBusinessUnit().setDescription(
							rs.getString(index++));

				// set status description
				if (columns[2])
					shipmentlistOR.getStatus().addDescription(
							new DescriptionObject('X', getSession()
									.getCurrentLanguage(), rs.getString(index++)));

				// set the code
				if (columns[3])
					shipmentlistOR.getShipToBusinessUnit().setCode(
							rs.getString(index++));
				if (columns[4])
					shipmentlistOR.setCompletionDate(rs.getDate(index++));

				// set the user id
				if (columns[5])
					shipmentlistOR.setSystemUserID(rs.getLong(index++));
				if (columns[6])
					shipmentlistOR.setTimestamp(rs.getTimestamp(index++));
				if (columns[7])
					shipmentlistOR.setReceiveStatus(rs.getInt(index++));
				if (columns[8])
					shipmentlistOR.setCloseDate(rs.getDate(index++));

				al.add(shipmentlistOR);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
	
	@Override
	public int getNumberOfLinesOnShipmentListOR(long shipmentListORId)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStatement = " SELECT COUNT(1) "
							    + "  FROM SHIPMENTLISTLINEOR SLL "
							    + " WHERE SLL.SHIPMENTLISTOR_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;

			stmt.setLong(idx++, shipmentListORId);

			// execute query
			rs = stmt.executeQuery();

			// COUNT always returns one row, so this branch is only a guard.
			if (!rs.next())
				return 0;

			return rs.getInt(1);

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return 0;
	}
	
	
	@Override
	public ShipmentListOR loadShipmentListORForClose(long shipmentListORId)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		ShipmentListOR shipmentListOR = null;
		try {
			// prepare the statement sql
			String sqlStatement = "select SLOR.SHIPMENTLISTNUMBER, "
				       + "       SLOR.SHIPBYBUSINESSUNIT_ID, "
				       + "       SHIPBYBU.CODE, "
				       + "       SHIPBYBU.DESCRIPTION, "
				       + "       SLOR.SHIPTOBUSINESSUNIT_ID, "
				       + "       SHIPTOBU.CODE, "
				       + "       SHIPTOBU.DESCRIPTION "
				       + "  from SHIPMENTLISTOR SLOR "
				       + "  join BUSINESSUNIT SHIPBYBU "
				       + "    on SHIPBYBU.BUSINESSUNIT_ID = SLOR.SHIPBYBUSINESSUNIT_ID "
				       + "  join BUSINESSUNIT SHIPTOBU "
				       + "    on SHIPTOBU.BUSINESSUNIT_ID = SLOR.SHIPTOBUSINESSUNIT_ID "
				       + " where SLOR.SHIPMENTLISTOR_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, shipmentListORId);

			rs = stmt.executeQuery();

			// Returns null when no list has this ID; both business units must exist because the
			// joins are inner joins.
			if (rs.next()) {
				int idx = 1;
				shipmentListOR = new ShipmentListOR(shipmentListORId);
				
				shipmentListOR.setShipmentListNumber(rs.getLong(idx++));
				
				shipmentListOR.setShipByBusinessUnit(new BusinessUnit(rs.getLong(idx++)));
				shipmentListOR.getShipByBusinessUnit().setCode(rs.getString(idx++));
				shipmentListOR.getShipByBusinessUnit().setDescription(rs.getString(idx++));
				shipmentListOR.setShipToBusinessUnit(new BusinessUnit(rs.getLong(idx++)));
				shipmentListOR.getShipToBusinessUnit().setCode(rs.getString(idx++));
				shipmentListOR.getShipToBusinessUnit().setDescription(rs.getString(idx++));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// return the loaded object
		return shipmentListOR;
	}
	
	
	@Override
	public void completeShipmentListOR(long shipmentListORID)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {
			// prepare the statement sql
			String sqlStatement = "update SHIPMENTLISTOR "
					   + "   set STATUS_ID = ?, "
					   + "       COMPLETIONDATE = ?, "
					   + "       SYSTEMUSER_ID = ?, "
					   + "       TIMESTAMP = ? "
					   + " where SHIPMENTLISTOR_ID = ? ";

			// create the statement
			stmt = con.prepareStatement(sqlStatement);

			int index = 1;
			// One clock reading feeds both the completion date and the row timestamp so they
			// agree.
			long currentTimeMillis = System.currentTimeMillis();
			
			stmt.setLong(index++, appServerCache.getStatusID("SL", "30",
					getSession().getLocale()));
			stmt.setDate(index++, new java.sql.Date(currentTimeMillis));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(index++, new java.sql.Timestamp(currentTimeMillis));
			stmt.setLong(index++, shipmentListORID);

			// execute query
			stmt.executeUpdate();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	
	@Override
	public boolean isListCompletelyReceived(long shipmentListORID)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			// prepare the statement sql
			String sqlStatement = " select 1 "
							    + "  from SHIPMENTLISTLINEOR SLL "
							    + "  join SHIPMENTLISTLINEORPACK SLLP "
							    + "    on SLL.SHIPMENTLISTLINEOR_ID = SLLP.SHIPMENTLISTLINEOR_ID "
							    + "  join UNIQUEITEM UI "
							    + "    on SLLP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID "
							    + "   and SLL.SHIPMENTLISTOR_ID = ? "
							    + "   and UI.STAY_ID <> ? ";

			// create the statement
			stmt = con.prepareStatement(sqlStatement);

			int index = 1;

			// Stay IDs are resolved through the cache for the session locale; 45 is the stay
			// counted as received here.
			long stayDepositID = appServerCache.getStayID(3, 45,
					getSession().getLocale());

			stmt.setLong(index++, shipmentListORID);
			stmt.setLong(index++, stayDepositID);

			// execute query
			rs = stmt.executeQuery();

			// The query returns a row for every item of the list whose stay differs from the
			// deposit stay, so no row means every item has arrived; a list with no packed items
			// also counts as completely received.
			return !rs.next();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return false;
	}
	
	
	@Override
	public List<DTOShipmentListLineOR> getShipmentListLinesToReceive(
			long shipmentListORID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		List<DTOShipmentListLineOR> result = new ArrayList<DTOShipmentListLineOR>();

		try {

			// prepare the statement sql
			String sqlStatement = " select SLL.SHIPMENTLISTLINEOR_ID, SLL.TRANSPORTUNITNUMBER, UI.UNIQUEITEM_ID "
							    + "  from SHIPMENTLISTLINEOR SLL "
							    + "  join SHIPMENTLISTLINEORPACK SLLP "
							    + "    on SLL.SHIPMENTLISTLINEOR_ID = SLLP.SHIPMENTLISTLINEOR_ID "
							    + "  join UNIQUEITEM UI "
							    + "    on SLLP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID "
							    + "   and SLL.SHIPMENTLISTOR_ID = ? "
							    + "   and UI.STAY_ID = ? "
							    + " order by SLL.SHIPMENTLISTLINEOR_ID ";

			// create the statement
			stmt = con.prepareStatement(sqlStatement);

			int index = 1;

			// Only items still in the stay resolved from 46 are returned as lines to receive.
			long stayTransitID = appServerCache.getStayID(3, 46,
					getSession().getLocale());

			stmt.setLong(index++, shipmentListORID);
			stmt.setLong(index++, stayTransitID);

			// execute query
			rs = stmt.executeQuery();

			// rows of the same line are consecutive; group their unique items
			DTOShipmentListLineOR previousLine = null;
			while (rs.next()) {

				index = 1;

				long id = rs.getLong(index++);

				// Rows of one line must arrive together for this grouping; the query orders by
				// line ID so that each line yields one DTO holding all of its unique items.
				if (previousLine == null || previousLine.getID() != id) {
					previousLine = new DTOShipmentListLineOR(id);
					previousLine.setTransportUnitNumber(rs.getInt(index++));

					result.add(previousLine);
				} else {
					// A repeated line skips its transport unit number column so the unique item ID
					// is still read from the third position.
					index++;
				}

				previousLine.getUniqueItems().add(
						new UniqueItemPool(rs.getLong(index++)));

			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// return the loaded object
		return result;

	}

	@Override
	public void closeShipmentListOR(long shipmentListORID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			// prepare the statement sql
			String sqlStatement = "update SHIPMENTLISTOR "
					   + "   set STATUS_ID = ?, "
					   + "       CLOSEDATE = ?, "
					   + "       RECEIVESTATUS = ?, "
					   + "       SYSTEMUSER_ID = ?, "
					   + "       TIMESTAMP = ? "
					   + " where SHIPMENTLISTOR_ID = ? ";

			// create the statement
			stmt = con.prepareStatement(sqlStatement);

			int index = 1;
			long currentTimeMillis = System.currentTimeMillis();
			
			stmt.setLong(index++, appServerCache.getStatusID("SL", "40",
					getSession().getLocale()));
			stmt.setDate(index++, new java.sql.Date(currentTimeMillis));
			// A closed list is marked with receive status 2, the value outside the not received or
			// partly received filter.
			stmt.setInt(index++, 2);
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(index++, new java.sql.Timestamp(currentTimeMillis));
			stmt.setLong(index++, shipmentListORID);

			// execute query
			stmt.executeUpdate();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}

	}

	@Override
	public long getShipmentListNumber(long shipmentListORID)
			throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// prepare the statement sql
			String sqlStatement = " select SHIPMENTLISTNUMBER "
							    + "  from SHIPMENTLISTOR "
							    + " where SHIPMENTLISTOR_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, shipmentListORID);

			rs = stmt.executeQuery();

			// Zero is returned both for a missing list and for a failure handled below.
			if (!rs.next())
				return 0;

			return rs.getLong(1);

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return 0;
	}
	
	
	@Override
	public boolean isUniqueItemOnShipmentList(long uniqueItemId, long shipmentListORId)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// prepare the statement sql
			String sqlStatement = "select 1 "
								+ "  from SHIPMENTLISTLINEOR SLL "
								+ "  join SHIPMENTLISTLINEORPACK SLLP "
								+ "    on SLL.SHIPMENTLISTLINEOR_ID = SLLP.SHIPMENTLISTLINEOR_ID "
								+ "   and SLL.SHIPMENTLISTOR_ID = ? "
								+ "   and SLLP.UNIQUEITEM_ID = ? ";

			// create the statement
			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;

			stmt.setLong(idx++, shipmentListORId);
			stmt.setLong(idx++, uniqueItemId);

			// execute query
			rs = stmt.executeQuery();

			// True when at least one pack of the list holds the item.
			return rs.next();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}



}
