package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPointLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dto.customer.DTORouteDeliveryDateInfo;
import obvatia.dto.delivery.DTODeliveryScan;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PDDeliveryScan: the outscans of the items for delivery (DELIVERYSCAN). As in SCAN, the link columns hold the IDs of
 * the linked rows (UNIQUEITEM_LINK_ID is the item's ID, CUSTOMER_LINK_ID the customer's, ...); PROCESSED 1 marks a scan
 * that a delivery note took.
 */
@Repository
public final class PDDeliveryScan extends PersistenceDelegate<DeliveryScan> implements IPDDeliveryScan {

	private static final String COLUMNS = "DELIVERYSCAN_ID, UNIQUEITEM_LINK_ID, CUSTOMER_LINK_ID, WEAREREMPLOYMENT_LINK_ID, DISTRIBUTIONPOINT_LINK_ID, "
			+ "DELIVERYPOINT_LINK_ID, LOCKER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, FROMSTOCK, PREVSTAY_ID, REASONCODE_ID, "
			+ "CHARGEWASHING, OUTSCANNODELIVERY, DELNOTADJUSTMENT, ORIGIN, TOTALNUMBEROFPIECES, BATCHNUMBER, BUSINESSUNIT_ID, PLANTDEPARTMENT_ID, "
			+ "SCANSTATION, SCANTIMESTAMP, PACKINGNOTE_ID, ROUTECONTROL_ID, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * Must equal the number of names in COLUMNS (27): CREATE gets this many placeholders, and
	 * create binds the ID plus the 26 values from bindValues.
	 */
	private static final int COLUMN_COUNT = 27;

	public PDDeliveryScan() {
		TABLE_FIELDS = COLUMNS;
		CREATE = "insert into DELIVERYSCAN (" + COLUMNS + ") values (" + getParams(COLUMN_COUNT) + ")";
		StringBuilder store = new StringBuilder("update DELIVERYSCAN set ");
		String[] columns = COLUMNS.split(", ");
		// Starts at 1 to leave DELIVERYSCAN_ID out of the set list, so the 26 set columns follow
		// bindValues and the ID becomes parameter 27. The split relies on COLUMNS using exactly ",
		// " between names.
		for (int i = 1; i < columns.length; i++) {
			store.append(i > 1 ? ", " : "").append(columns[i]).append(" = ?");
		}
		STORE = store.append(" where DELIVERYSCAN_ID = ?").toString();
		LOAD = "select " + COLUMNS + " from DELIVERYSCAN where DELIVERYSCAN_ID = ?";
		REMOVE = "delete from DELIVERYSCAN where DELIVERYSCAN_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from DELIVERYSCAN where DELIVERYSCAN_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, DeliveryScan ds, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "DELIVERYSCAN");
		ds.setID(id);
		stmt.setLong(1, id);
		// bindValues starts at 2 here because parameter 1 is the ID.
		bindValues(stmt, 2, ds, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, DeliveryScan ds, long sysUserID) throws Exception {
		// The returned index is 27, the placeholder of the where clause.
		int index = bindValues(stmt, 1, ds, sysUserID);
		stmt.setLong(index, ds.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * The bind order must follow COLUMNS without DELIVERYSCAN_ID. Returns the next free index, 26
	 * past the start.
	 */
	private static int bindValues(PreparedStatement stmt, int index, DeliveryScan ds, long sysUserID) throws SQLException {
		setID(stmt, index++, ds.getUniqueItemLink());
		setID(stmt, index++, ds.getCustomerLink());
		setID(stmt, index++, ds.getWearerEmploymentLink());
		setID(stmt, index++, ds.getDistributionPointLink());
		setID(stmt, index++, ds.getDeliveryPointLink());
		setID(stmt, index++, ds.getLocker());
		setID(stmt, index++, ds.getProductLink());
		setID(stmt, index++, ds.getSizeDefinitionLink());
		setID(stmt, index++, ds.getFinishingMethod());
		// Booleans are stored as 'Y'/'N'; read treats anything but 'Y' as false.
		stmt.setString(index++, ds.isFromStock() ? "Y" : "N");
		setID(stmt, index++, ds.getPreviousStay());
		setID(stmt, index++, ds.getReasonCode());
		stmt.setString(index++, ds.isChargeWashing() ? "Y" : "N");
		stmt.setInt(index++, ds.getOutScanNoDelivery());
		stmt.setInt(index++, ds.getDelNotAdjustment());
		stmt.setInt(index++, ds.getOrigin());
		stmt.setInt(index++, ds.getTotalNumberOfPieces());
		stmt.setString(index++, ds.getBatchNumber());
		setID(stmt, index++, ds.getBusinessUnit());
		setID(stmt, index++, ds.getPlantDepartment());
		stmt.setString(index++, ds.getScanStation());
		stmt.setTimestamp(index++, ds.getScanTimeStamp());
		setID(stmt, index++, ds.getPackingNote());
		setID(stmt, index++, ds.getRouteControl());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, StatementHelper.now());
		return index;
	}

	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		// A linked object with an ID of 0 or less (not stored yet) is written as NULL, so after a
		// reload that link comes back as null.
		if (po == null || po.getID() <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DeliveryScan ds) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, ds.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, ds);
		} finally {
			DbUtils.close(rs);
		}
	}

	// the ID in the column, null when it is NULL
	private static Long id(ResultSet rs, int index) throws SQLException {
		// getLong returns 0 for NULL, so wasNull is what tells a missing link from ID 0.
		long id = rs.getLong(index);
		return rs.wasNull() ? null : id;
	}

	// reads the columns of COLUMNS, in their order
	private static DeliveryScan read(ResultSet rs, DeliveryScan ds) throws SQLException {
		// The column order must match COLUMNS; a column added there needs a read step here, in the
		// same position.
		int i = 1;
		ds.setID(rs.getLong(i++));
		Long id = id(rs, i++);
		ds.setUniqueItemLink(id == null ? null : new UniqueItemLink(id));
		id = id(rs, i++);
		ds.setCustomerLink(id == null ? null : new CustomerLink(id));
		id = id(rs, i++);
		ds.setWearerEmploymentLink(id == null ? null : new WearerEmploymentLink(id));
		id = id(rs, i++);
		ds.setDistributionPointLink(id == null ? null : new DistributionPointLink(id));
		id = id(rs, i++);
		ds.setDeliveryPointLink(id == null ? null : new DeliveryPointLink(id));
		id = id(rs, i++);
		ds.setLocker(id == null ? null : locker(id));
		id = id(rs, i++);
		ds.setProductLink(id == null ? null : new ProductLink(id));
		id = id(rs, i++);
		ds.setSizeDefinitionLink(id == null ? null : new SizeDefinitionLink(id));
		id = id(rs, i++);
		ds.setFinishingMethod(id == null ? null : new FinishingMethod(id));
		ds.setFromStock("Y".equals(rs.getString(i++)));
		id = id(rs, i++);
		ds.setPreviousStay(id == null ? null : new Stay(id));
		id = id(rs, i++);
		ds.setReasonCode(id == null ? null : new ReasonCode(id));
		ds.setChargeWashing("Y".equals(rs.getString(i++)));
		ds.setOutScanNoDelivery(rs.getInt(i++));
		ds.setDelNotAdjustment(rs.getInt(i++));
		ds.setOrigin(rs.getInt(i++));
		ds.setTotalNumberOfPieces(rs.getInt(i++));
		ds.setBatchNumber(rs.getString(i++));
		id = id(rs, i++);
		ds.setBusinessUnit(id == null ? null : new BusinessUnit(id));
		id = id(rs, i++);
		ds.setPlantDepartment(id == null ? null : new PlantDepartment(id));
		ds.setScanStation(rs.getString(i++));
		ds.setScanTimeStamp(rs.getTimestamp(i++));
		id = id(rs, i++);
		ds.setPackingNote(id == null ? null : new PackingNote(id));
		id = id(rs, i++);
		ds.setRouteControl(id == null ? null : new RouteControl(id));
		ds.setSystemUserID(rs.getLong(i++));
		ds.setTimestamp(rs.getTimestamp(i++));
		return ds;
	}

	@Override
	public ArrayList<DeliveryScan> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// The criteria are passed only when they gave a where clause; they are then bound from
		// parameter 1, as there are no fixed values.
		return loadScans("select " + COLUMNS + " from DELIVERYSCAN" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by DELIVERYSCAN_ID",
				sqlWhere != null ? sc : null);
	}

	// ---------------------------------------------------------------- the members of IPDDeliveryScan

	/** Removes every scan of the unique item. */
	@Override
	public void deleteAllDeliveryScansConectedToUniqueItem(long uniqueItemId) throws ServerArchipelException {
		StatementHelper.execute("delete from DELIVERYSCAN where UNIQUEITEM_LINK_ID = ?", uniqueItemId);
	}

	/**
	 * Removes the scans of the unique item. DNToExclude: as DeliveryNoteCanceller calls it (with the note that it cancels),
	 * the scans of that packing note are the ones removed; -1 or less removes them all.
	 */
	@Override
	public void deleteAllDeliveryScansConectedToUniqueItem(long uniqueItemId, long DNToExclude) throws ServerArchipelException {
		// Zero as well as negative values removes every scan of the item.
		if (DNToExclude <= 0) {
			deleteAllDeliveryScansConectedToUniqueItem(uniqueItemId);
		} else {
			StatementHelper.execute("delete from DELIVERYSCAN where UNIQUEITEM_LINK_ID = ? and PACKINGNOTE_ID = ?", uniqueItemId, DNToExclude);
		}
	}

	/** The scans of the packing note whose item is of the unique item type startUniqueItemForCancel (e.g. 3: OR packs). */
	@Override
	public List<DeliveryScan> getAllDeliveryScansForRestoreORPacks(long PNId, int startUniqueItemForCancel) throws ServerArchipelException {
		// Whether the item is in UNIQUEORPACK decides which scans are taken;
		// startUniqueItemForCancel is not bound into the query. prefixed is needed because the
		// subquery also names columns.
		return loadScans("select " + prefixed("DS") + " from DELIVERYSCAN DS where DS.PACKINGNOTE_ID = ? and exists (select 1 from UNIQUEORPACK UOP"
				+ " where UOP.UNIQUEITEM_ID = DS.UNIQUEITEM_LINK_ID) order by DS.DELIVERYSCAN_ID", null, PNId);
	}

	/** Removes every scan of the packing note. */
	@Override
	public void removeAllForPackingNote(long PNId) throws ServerArchipelException {
		StatementHelper.execute("delete from DELIVERYSCAN where PACKINGNOTE_ID = ?", PNId);
	}

	/** The IDs of the unique items scanned on the packing note. */
	@Override
	public ArrayList<Long> getUniqueItemIdForDeliveryScanPackingNote(long packingNoteId) throws ServerArchipelException {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (Object[] row : selectRows("select distinct UNIQUEITEM_LINK_ID from DELIVERYSCAN where PACKINGNOTE_ID = ? and UNIQUEITEM_LINK_ID is not null",
				packingNoteId)) {
			// NULL item IDs are left out by the query; distinct gives each item once.
			ids.add(Long.valueOf(toLong(row[0])));
		}
		return ids;
	}

	/** Deletes the scans of the packing note when the note is cancelled. */
	@Override
	public void deleteDeliveryScansForCancelPackingNote(long packingNoteId) throws ServerArchipelException {
		StatementHelper.execute("delete from DELIVERYSCAN where PACKINGNOTE_ID = ?", packingNoteId);
	}

	/** Keeps the first scan (lowest ID) of each item on the delivery note; uniqueItemId -1 does so for every item. */
	@Override
	public void deleteDeliveryscanDuplicates(long dnId, long uniqueItemId) throws ServerArchipelException {
		// uniqueItemId is bound twice: once for the "= -1" switch and once for the match. Only -1
		// exactly means every item; another negative value matches no item. Scans without an item
		// are never deleted. Example: scans 10, 12 and 15 of one item on the note keep 10.
		StatementHelper.execute("delete from DELIVERYSCAN where PACKINGNOTE_ID = ? and (? = -1 or UNIQUEITEM_LINK_ID = ?) and UNIQUEITEM_LINK_ID is not null"
				+ " and DELIVERYSCAN_ID > (select min(DS2.DELIVERYSCAN_ID) from DELIVERYSCAN DS2 where DS2.PACKINGNOTE_ID = DELIVERYSCAN.PACKINGNOTE_ID"
				+ " and DS2.UNIQUEITEM_LINK_ID = DELIVERYSCAN.UNIQUEITEM_LINK_ID)", dnId, uniqueItemId, uniqueItemId);
	}

	/** Inserts all the scans as one batch; each gets its new ID. */
	@Override
	public void batchInsertDeliveryScans(List<DeliveryScan> deliveryScansAsList) throws ServerArchipelException {
		// Null or empty returns before a connection is taken.
		if (deliveryScansAsList == null || deliveryScansAsList.isEmpty()) {
			return;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(CREATE);
			// One user ID for the whole batch.
			long sysUserID = getSysUserID();
			for (DeliveryScan ds : deliveryScansAsList) {
				// Every scan gets its ID before the batch runs, so if executeBatch fails the
				// objects keep IDs that were never stored.
				ds.setID(getTableNextID(con, "DELIVERYSCAN"));
				stmt.setLong(1, ds.getID());
				bindValues(stmt, 2, ds, sysUserID);
				stmt.addBatch();
			}
			stmt.executeBatch();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** True when the scan was delivered from stock. */
	@Override
	public boolean isFromStock(long deliveryScanId) throws ServerArchipelException {
		// count(1) always returns a row, so a missing scan reads as 0 and gives false.
		return selectLong(0, "select count(1) from DELIVERYSCAN where DELIVERYSCAN_ID = ? and FROMSTOCK = 'Y'", deliveryScanId) > 0;
	}

	/** True when the unique item has a scan on the packing note. */
	@Override
	public boolean isUniqueItemDelivered(long uniqueItemId, long packingNoteId) throws ServerArchipelException {
		return selectLong(0, "select count(1) from DELIVERYSCAN where UNIQUEITEM_LINK_ID = ? and PACKINGNOTE_ID = ?", uniqueItemId, packingNoteId) > 0;
	}

	/** Removes the scans of the unique item that are on no packing note. */
	@Override
	public void removeDeliveryScanNoPackingNote(long uniqueItemId) throws ServerArchipelException {
		StatementHelper.execute("delete from DELIVERYSCAN where UNIQUEITEM_LINK_ID = ? and PACKINGNOTE_ID is null", uniqueItemId);
	}

	/** True when a scan refers to the wearer's employment. */
	@Override
	public boolean existsWearerEmploymentForDeliveryScan(long wearerId, long wearerEmploymentId) throws ServerArchipelException {
		return selectLong(0, "select count(1) from DELIVERYSCAN DS, WEAREREMPLOYMENT WE where DS.WEAREREMPLOYMENT_LINK_ID = ? and WE.WEAREREMPLOYMENT_ID = DS.WEAREREMPLOYMENT_LINK_ID"
				+ " and WE.WEARER_ID = ?", wearerEmploymentId, wearerId) > 0;
	}

	/** The single scan of the packing note and unique item, null when none. */
	@Override
	public DeliveryScan getDeliveryScanForPackingNoteAndUniqueItem(long pnId, long uniqueItemId) throws ServerArchipelException {
		List<DeliveryScan> scans = loadScans("select " + COLUMNS + " from DELIVERYSCAN where PACKINGNOTE_ID = ? and UNIQUEITEM_LINK_ID = ? order by DELIVERYSCAN_ID",
				null, pnId, uniqueItemId);
		return scans.isEmpty() ? null : scans.get(0);
	}

	/** True when the item with the code (primary or secondary ID) has a scan on the packing note. */
	@Override
	public boolean existsDeliveryScanForPackingNoteAndUniqueItem(long packingNoteId, String uniqueItemCode) throws ServerArchipelException {
		return selectLong(0, "select count(1) from DELIVERYSCAN DS, UNIQUEITEM UI where DS.PACKINGNOTE_ID = ? and UI.UNIQUEITEM_ID = DS.UNIQUEITEM_LINK_ID"
				+ " and (UI.PRIMARYID = ? or UI.SECONDARYID = ?)", packingNoteId, uniqueItemCode, uniqueItemCode) > 0;
	}

	/** The number of scans of the locker. */
	@Override
	public int getNoOfGarmentsInLocker(long lockerId) throws ServerArchipelException {
		// The count is narrowed to int.
		return (int) selectLong(0, "select count(1) from DELIVERYSCAN where LOCKER_ID = ?", lockerId);
	}

	/** Deletes the scans of the item code of the enhanced cleanroom batch (the scans carry the batch's number). */
	@Override
	public void deleteEnhancedCleanroomBatchDeliveryScan(long cleanRoomBatchId, String uniqueItemCode) throws ServerArchipelException {
		StatementHelper.execute("delete from DELIVERYSCAN where BATCHNUMBER = (select CB.CLEANROOMBATCHNUMBER from CLEANROOMBATCH CB where CB.CLEANROOMBATCH_ID = ?)"
				+ " and UNIQUEITEM_LINK_ID in (select UI.UNIQUEITEM_ID from UNIQUEITEM UI where UI.PRIMARYID = ? or UI.SECONDARYID = ?)", cleanRoomBatchId,
				uniqueItemCode, uniqueItemCode);
	}

	/** Marks the scans of the site and department for the distribution point (customerAccessPointId) as processed. */
	@Override
	public void setDeliveryScansToProcess(long companyId, long siteId, long plantId, long departmentId, long processId, long customerAccessPointId)
			throws ServerArchipelException {
		// companyId, plantId and processId are not used. departmentId is bound twice: 0 or less
		// takes every department. nvl makes a NULL PROCESSED count as unprocessed.
		StatementHelper.execute("update DELIVERYSCAN set PROCESSED = 1, PROCESSEDDATETIME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where nvl(PROCESSED, 0) = 0 and BUSINESSUNIT_ID = ?"
				+ " and (? <= 0 or PLANTDEPARTMENT_ID = ?) and DISTRIBUTIONPOINT_LINK_ID = ?", StatementHelper.now(), getSysUserID(), StatementHelper.now(), siteId, departmentId, departmentId,
				customerAccessPointId);
	}

	/** Marks every unprocessed scan of the site as processed. */
	@Override
	public void setDeliveryScansToProcess(long companyId, long siteId, long plantId) throws ServerArchipelException {
		// companyId and plantId are not used; only the site narrows the scans.
		StatementHelper.execute("update DELIVERYSCAN set PROCESSED = 1, PROCESSEDDATETIME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where nvl(PROCESSED, 0) = 0 and BUSINESSUNIT_ID = ?",
				StatementHelper.now(), getSysUserID(), StatementHelper.now(), siteId);
	}

	/**
	 * Marks the unprocessed scans of the site and department scanned until the end date as processed.
	 */
	@Override
	public void setDeliveryScansToProcess(long companyId, long siteId, long plantId, long departmentId, long processId, long netAssignementId, java.sql.Date endDate)
			throws ServerArchipelException {
		// A null endDate binds the flag 1 and a NULL time, which takes every scan. Otherwise a
		// scan is taken when it is before the start of the day after endDate, so all of the end
		// day counts. netAssignementId is not used.
		StatementHelper.execute("update DELIVERYSCAN set PROCESSED = 1, PROCESSEDDATETIME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where nvl(PROCESSED, 0) = 0 and BUSINESSUNIT_ID = ?"
				+ " and (? <= 0 or PLANTDEPARTMENT_ID = ?) and (? = 1 or SCANTIMESTAMP < ?)", StatementHelper.now(), getSysUserID(), StatementHelper.now(), siteId, departmentId, departmentId,
				endDate == null ? 1 : 0, endDate == null ? null : dayAfter(endDate));
	}

	/**
	 * The scans of the site for a delivery note, by customer, distribution point and scan time. ExcludeReturns leaves out the no-delivery scans, refusedDeliveries takes only those; onlyForCustomerId limits to the
	 * customer; the distribution point (customerAccessPointArchipelId), the employee (wearer employment) and the stop's route
	 * control narrow when given; shippingDate takes the scans until that day; processed chooses processed or unprocessed scans;
	 * startIndex and wearersLimit page the result. estimatedDeliveries, the wearer range, stockLocations and the criteria
	 * are not used.
	 */
	@Override
	public List<DeliveryScan> getDeliveryScansForDeliveryNote(long companyId, long siteId, long plantId, long departmentId, long processId, long customerId,
			boolean onlyForCustomerId, boolean excludeReturns, boolean refusedDeliveries, long customerAccessPointArchipelId, boolean estimatedDeliveries,
			java.sql.Date shippingDate, long startWearerId, long endIdCode, int wearersLimit, int startIndex, ArrayList<Long> stockLocations, boolean onStop,
			long stopId, SelectionCriteria filter, boolean processed, long employeeId) throws ServerArchipelException {
		// PROCESSED is compared through nvl, so NULL counts as unprocessed (0).
		StringBuilder sql = new StringBuilder("select " + COLUMNS + " from DELIVERYSCAN where BUSINESSUNIT_ID = ? and nvl(PROCESSED, 0) = ?");
		List<Object> params = new ArrayList<Object>();
		params.add(Long.valueOf(siteId));
		params.add(Integer.valueOf(processed ? 1 : 0));
		if (departmentId > 0) {
			sql.append(" and PLANTDEPARTMENT_ID = ?");
			params.add(Long.valueOf(departmentId));
		}
		if (onlyForCustomerId) {
			sql.append(" and CUSTOMER_LINK_ID = ?");
			params.add(Long.valueOf(customerId));
		}
		// excludeReturns and refusedDeliveries together add opposite conditions, and no scan
		// matches.
		if (excludeReturns) {
			sql.append(" and nvl(OUTSCANNODELIVERY, 0) = 0");
		}
		if (refusedDeliveries) {
			sql.append(" and nvl(OUTSCANNODELIVERY, 0) <> 0");
		}
		if (customerAccessPointArchipelId > 0) {
			sql.append(" and DISTRIBUTIONPOINT_LINK_ID = ?");
			params.add(Long.valueOf(customerAccessPointArchipelId));
		}
		if (shippingDate != null) {
			sql.append(" and SCANTIMESTAMP < ?");
			params.add(dayAfter(shippingDate));
		}
		// The stop narrows the scans only when onStop is set and stopId is positive.
		if (onStop && stopId > 0) {
			sql.append(" and ROUTECONTROL_ID = (select S.ROUTECONTROL_ID from STOP S where S.STOP_ID = ?)");
			params.add(Long.valueOf(stopId));
		}
		if (employeeId > 0) {
			sql.append(" and WEAREREMPLOYMENT_LINK_ID = ?");
			params.add(Long.valueOf(employeeId));
		}
		// The order by customer, employment and ID keeps the paging below stable from call to
		// call.
		List<DeliveryScan> scans = loadScans(sql.append(" order by CUSTOMER_LINK_ID, WEAREREMPLOYMENT_LINK_ID, DELIVERYSCAN_ID").toString(), null, params.toArray());
		// Paging is done in memory after every matching row is loaded. startIndex is clamped to
		// 0..size, and a limit of 0 or less takes the rest. The limit counts scans, not wearers.
		// Example: 10 scans, startIndex 8, limit 5 gives scans 8 and 9.
		int from = Math.min(Math.max(startIndex, 0), scans.size());
		int to = wearersLimit > 0 ? Math.min(from + wearersLimit, scans.size()) : scans.size();
		// subList is a view on the full list; copying it makes the result independent of that
		// list.
		return new ArrayList<DeliveryScan>(scans.subList(from, to));
	}

	/** The unprocessed scans of the site and department with no wearer and no packing note (to turn into no-delivery or stock). */
	@Override
	public ArrayList getDeliveryScansStatusNotAssigned(long companyId, long siteId, long plantId, long departmentId, long processId) throws ServerArchipelException {
		// departmentId is bound twice: 0 or less takes every department.
		return loadScans("select " + COLUMNS + " from DELIVERYSCAN where BUSINESSUNIT_ID = ? and (? <= 0 or PLANTDEPARTMENT_ID = ?) and nvl(PROCESSED, 0) = 0"
				+ " and WEAREREMPLOYMENT_LINK_ID is null and PACKINGNOTE_ID is null order by DELIVERYSCAN_ID", null, siteId, departmentId, departmentId);
	}

	/** The scan, with the route control of the stop when one is given. */
	@Override
	public PersistentObject getDeliveryScanInfoForDispatchCards(long deliveryScanId, long stopId) throws ServerArchipelException {
		List<DeliveryScan> scans = loadScans("select " + COLUMNS + " from DELIVERYSCAN where DELIVERYSCAN_ID = ?", null, deliveryScanId);
		if (scans.isEmpty()) {
			return null;
		}
		DeliveryScan ds = scans.get(0);
		if (stopId > 0) {
			// selectLong gives 0 for an unknown stop or a stop with no route control; the scan's
			// own route control is then kept.
			long routeControlId = selectLong(0, "select ROUTECONTROL_ID from STOP where STOP_ID = ?", stopId);
			ds.setRouteControl(routeControlId > 0 ? new RouteControl(routeControlId) : ds.getRouteControl());
		}
		return ds;
	}

	/** The number of lockers that the scans of the batch (its number as the scans' BATCHNUMBER) go to. */
	@Override
	public int getNoOfLockers(long batchId) throws ServerArchipelException {
		// BATCHNUMBER is a text column, so the batch ID is bound as its decimal text.
		// count(distinct) leaves out scans with no locker.
		return (int) selectLong(0, "select count(distinct LOCKER_ID) from DELIVERYSCAN where BATCHNUMBER = ?", String.valueOf(batchId));
	}

	/**
	 * Puts the items of the packing note's scans back as the scans found them: their previous stay and the scan's distribution
	 * point; startUniqueItemForCancel above 0 takes only the items from that ID on. Returns the number of items.
	 */
	@Override
	public int restoreAllForCancelPackingNote(long PNId, long startUniqueItemForCancel) throws ServerArchipelException {
		// Parameter order: PNId for each of the two subqueries, user, now, PNId for the where,
		// then startUniqueItemForCancel twice. max picks one value when the item has several scans
		// on the note, and nvl keeps the item's current value when the scans hold NULL. The result
		// counts updated items, not scans. startUniqueItemForCancel is compared with item IDs
		// (>=).
		return StatementHelper.execute("update UNIQUEITEM UI set STAY_ID = nvl((select max(DS.PREVSTAY_ID) from DELIVERYSCAN DS where DS.PACKINGNOTE_ID = ?"
				+ " and DS.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID), UI.STAY_ID), DISTRIBUTIONPOINT_ID = nvl((select max(DS.DISTRIBUTIONPOINT_LINK_ID) from DELIVERYSCAN DS"
				+ " where DS.PACKINGNOTE_ID = ? and DS.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID), UI.DISTRIBUTIONPOINT_ID), SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where UI.UNIQUEITEM_ID in (select DS.UNIQUEITEM_LINK_ID from DELIVERYSCAN DS where DS.PACKINGNOTE_ID = ?) and (? <= 0 or UI.UNIQUEITEM_ID >= ?)",
				PNId, PNId, getSysUserID(), StatementHelper.now(), PNId, startUniqueItemForCancel, startUniqueItemForCancel);
	}

	/**
	 * The number of pieces delivered to the customer at the site (processed scans, TOTALNUMBEROFPIECES, 1 when not set), of the
	 * product unless moreProducts; filter, plant and nonUniqueItemId are not used.
	 */
	@Override
	public int getRealDeliveredQty(long customerId, long siteId, long plantId, long productId, long nonUniqueItemId, boolean moreProducts, List filter)
			throws ServerArchipelException {
		// A scan with 0 or NULL pieces counts as 1. Example: scans with 3, NULL and 0 pieces give
		// 3 + 1 + 1 = 5. moreProducts binds 1, which drops the product condition. Only processed
		// scans that are not no-deliveries count.
		return (int) selectLong(0, "select nvl(sum(case when nvl(TOTALNUMBEROFPIECES, 0) > 0 then TOTALNUMBEROFPIECES else 1 end), 0) from DELIVERYSCAN"
				+ " where CUSTOMER_LINK_ID = ? and BUSINESSUNIT_ID = ? and nvl(PROCESSED, 0) = 1 and nvl(OUTSCANNODELIVERY, 0) = 0 and (? = 1 or PRODUCT_LINK_ID = ?)",
				customerId, siteId, moreProducts ? 1 : 0, productId);
	}

	/**
	 * The unprocessed scans of the customer in the business unit, counted per department and product: each line an
	 * ArrayList (department ID, product ID, number of pieces).
	 */
	@Override
	public ArrayList getOutstandingRecords(long customerID, long businessUnitID) throws ServerArchipelException {
		ArrayList<ArrayList<Object>> lines = new ArrayList<ArrayList<Object>>();
		for (Object[] row : selectRows("select PLANTDEPARTMENT_ID, PRODUCT_LINK_ID, count(1) from DELIVERYSCAN where CUSTOMER_LINK_ID = ? and BUSINESSUNIT_ID = ?"
				+ " and nvl(PROCESSED, 0) = 0 group by PLANTDEPARTMENT_ID, PRODUCT_LINK_ID order by PLANTDEPARTMENT_ID, PRODUCT_LINK_ID", customerID, businessUnitID)) {
			ArrayList<Object> line = new ArrayList<Object>();
			// toLong turns a NULL department or product into 0, so "none" and ID 0 look the same
			// in the lines.
			line.add(Long.valueOf(toLong(row[0])));
			line.add(Long.valueOf(toLong(row[1])));
			line.add(Long.valueOf(toLong(row[2])));
			lines.add(line);
		}
		return lines;
	}

	/** The unprocessed scans of the route's route controls. */
	@Override
	public ArrayList getOutstandingRecordsForRouteControl(long routeId) throws ServerArchipelException {
		// The prefix is needed because ROUTECONTROL also has a ROUTECONTROL_ID column, which would
		// make the unprefixed name ambiguous.
		return loadScans("select " + prefixed("DS") + " from DELIVERYSCAN DS, ROUTECONTROL RC where RC.ROUTECONTROL_ID = DS.ROUTECONTROL_ID and RC.ROUTE_ID = ?"
				+ " and nvl(DS.PROCESSED, 0) = 0 order by DS.DELIVERYSCAN_ID", null, routeId);
	}

	/** Writes the scan's route control only. */
	@Override
	public void updateRouteControlOnly(DeliveryScan ds) throws ServerArchipelException {
		// A null route control writes NULL. Unlike store, zero updated rows raise nothing here.
		StatementHelper.execute("update DELIVERYSCAN set ROUTECONTROL_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYSCAN_ID = ?",
				ds.getRouteControl() == null ? null : Long.valueOf(ds.getRouteControl().getID()), getSysUserID(), StatementHelper.now(), ds.getID());
	}

	/** Gives the unprocessed scans of each stop's route control the stop's route control. */
	@Override
	public void updateRouteControlOnlyForStops(ArrayList<Stop> stopReplacers) throws ServerArchipelException {
		for (Stop stop : stopReplacers) {
			// A stop without a route control passes 0, so only scans with route control 0 would
			// move.
			updateDeliveryScansForCancelOrMoveStop(stop.getRouteControl() == null ? 0 : stop.getRouteControl().getID(), stop.getID());
		}
	}

	/** Moves the unprocessed scans of the route control (routeId) to the route control of the replacing stop. */
	@Override
	public void updateDeliveryScansForCancelOrMoveStop(long routeId, long stopIdReplacer) throws ServerArchipelException {
		// When the stop is not found, the subquery gives NULL and the moved scans lose their route
		// control. Processed scans are never moved.
		StatementHelper.execute("update DELIVERYSCAN set ROUTECONTROL_ID = (select S.ROUTECONTROL_ID from STOP S where S.STOP_ID = ?), SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where ROUTECONTROL_ID = ? and nvl(PROCESSED, 0) = 0", stopIdReplacer, getSysUserID(), StatementHelper.now(), routeId);
	}

	/** Moves the given scans (DeliveryScans or their IDs) to the route control of the replacing stop. */
	@Override
	public void updateDeliveryScansForCancelOrMoveStop(ArrayList deliveryScans, long stopIdReplacer) throws ServerArchipelException {
		for (Object ds : deliveryScans) {
			// One statement per scan. The elements must be Numbers or PersistentObjects, since
			// idOf casts anything else.
			StatementHelper.execute("update DELIVERYSCAN set ROUTECONTROL_ID = (select S.ROUTECONTROL_ID from STOP S where S.STOP_ID = ?), SYSTEMUSER_ID = ?, TIMESTAMP = ?"
					+ " where DELIVERYSCAN_ID = ?", stopIdReplacer, getSysUserID(), StatementHelper.now(), idOf(ds));
		}
	}

	/**
	 * The scans of an outscan sort batch (OUTSCANSORTBATCH_ID): the unprocessed ones are deleted; the ones already on a packing
	 * note get the return time and the no-delivery reason.
	 */
	@Override
	public void deleteOrUpdateDeliveryScansFromOutscanSortBatch(long sortBatchId, Timestamp returnTime, int noDeliveryReasonId) throws ServerArchipelException {
		// The delete runs first, so the update below reaches only the scans left: those on a
		// packing note or already processed.
		StatementHelper.execute("delete from DELIVERYSCAN where OUTSCANSORTBATCH_ID = ? and PACKINGNOTE_ID is null and nvl(PROCESSED, 0) = 0", sortBatchId);
		// A reason ID of 0 or less writes NULL.
		StatementHelper.execute("update DELIVERYSCAN set RETURNTIME = ?, NODELIVERYREASON_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where OUTSCANSORTBATCH_ID = ?", returnTime,
				noDeliveryReasonId > 0 ? Integer.valueOf(noDeliveryReasonId) : null, getSysUserID(), StatementHelper.now(), sortBatchId);
	}

	/** The number of scans of the outscan sort batch with the no-delivery reason. */
	@Override
	public long getDeliveryScanCountForNoDeliveryReason(long sortBatchId, long noDeliveryReasonId) throws ServerArchipelException {
		return selectLong(0, "select count(1) from DELIVERYSCAN where OUTSCANSORTBATCH_ID = ? and NODELIVERYREASON_ID = ?", sortBatchId, noDeliveryReasonId);
	}

	/** Creates the scan of the item (makeDeliveryScan), or, when the item has an unprocessed scan, writes the item's data on it. */
	@Override
	public void createOrUpdateDeliveryScansFromOutscanSortBatch(UniqueItem uniqueItem) throws ServerArchipelException {
		DeliveryScan ds = makeDeliveryScan(uniqueItem);
		// max takes the newest unprocessed scan of the item, and any older unprocessed ones stay
		// as they are. No such scan gives NULL, read as 0, so a new scan is created.
		long id = selectLong(0, "select max(DELIVERYSCAN_ID) from DELIVERYSCAN where UNIQUEITEM_LINK_ID = ? and nvl(PROCESSED, 0) = 0", uniqueItem.getID());
		if (id > 0) {
			ds.setID(id);
			store(ds);
		} else {
			create(ds);
		}
	}

	/** Takes the rejected item's scan (the given one) out of the packing note as a no-delivery; returns the number of rows. */
	@Override
	public int updateDeliveryScansForRejectedOutscanSortBatch(UniqueItem uniqueItem, DeliveryScan deliveryScan) throws ServerArchipelException {
		// Both the scan ID and the item must match, so a scan of another item updates nothing and
		// 0 is returned.
		return StatementHelper.execute("update DELIVERYSCAN set OUTSCANNODELIVERY = 1, PACKINGNOTE_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYSCAN_ID = ?"
				+ " and UNIQUEITEM_LINK_ID = ?", getSysUserID(), StatementHelper.now(), deliveryScan.getID(), uniqueItem.getID());
	}

	/**
	 * The scan of the unique item, not stored: its customer, wearer, distribution point, product, size, finishing method, site,
	 * stay (as previous stay, unless delivered from stock) and batch, scanned now.
	 */
	@Override
	public DeliveryScan makeDeliveryScan(UniqueItem uniqueItem) throws ServerArchipelException {
		DeliveryScan ds = new DeliveryScan();
		ds.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
		ds.setCustomerLink(uniqueItem.getCustomer() == null ? null : new CustomerLink(uniqueItem.getCustomer().getID()));
		ds.setWearerEmploymentLink(uniqueItem.getWearerEmployment() == null ? null : new WearerEmploymentLink(uniqueItem.getWearerEmployment().getID()));
		ds.setDistributionPointLink(uniqueItem.getDistributionPoint() == null ? null : new DistributionPointLink(uniqueItem.getDistributionPoint().getID()));
		ds.setProductLink(uniqueItem.getProduct() == null ? null : new ProductLink(uniqueItem.getProduct().getID()));
		ds.setSizeDefinitionLink(uniqueItem.getSizeDefinition() == null ? null : new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
		// The finishing method and business unit are the item's own objects, not new link objects
		// as for the other fields.
		ds.setFinishingMethod(uniqueItem.getFinishingMethod());
		ds.setBusinessUnit(uniqueItem.getBusinessUnit());
		ds.setFromStock(uniqueItem.isDeliveryFromStock());
		// A scan from stock has no previous stay, so restoreAllForCancelPackingNote keeps such an
		// item's stay through nvl.
		ds.setPreviousStay(ds.isFromStock() ? null : uniqueItem.getStay());
		ds.setBatchNumber(uniqueItem.getBatchNumber());
		// Always true. Locker, reason code, plant department, packing note and route control are
		// left unset.
		ds.setChargeWashing(true);
		ds.setScanTimeStamp(StatementHelper.now());
		return ds;
	}

	/**
	 * Removes the unprocessed scan of the item after a repair (type 1) or treatment scan; for another type the scan is kept as a
	 * no-delivery. The plant process is not used.
	 */
	@Override
	public void deleteOrUpdateDeliveryScansFromRepairOrTreatmentScan(long plantProcessId, int type, long uniqueItemId) throws ServerArchipelException {
		if (type == 1) {
			StatementHelper.execute("delete from DELIVERYSCAN where UNIQUEITEM_LINK_ID = ? and PACKINGNOTE_ID is null and nvl(PROCESSED, 0) = 0", uniqueItemId);
		} else {
			StatementHelper.execute("update DELIVERYSCAN set OUTSCANNODELIVERY = 1, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_LINK_ID = ? and PACKINGNOTE_ID is null"
					+ " and nvl(PROCESSED, 0) = 0", getSysUserID(), StatementHelper.now(), uniqueItemId);
		}
	}

	/** Puts the scans (DeliveryScans or their IDs) on the packing note (issue), or takes them off it (a return). */
	@Override
	public void updatePNDeliveryScans(ArrayList deliveryScansToProcess, long nauPNId, boolean issue) throws ServerArchipelException {
		for (Object ds : deliveryScansToProcess) {
			// A return clears the packing note, sets PROCESSED to 0 and PROCESSEDDATETIME to NULL.
			// An issue sets all three.
			StatementHelper.execute("update DELIVERYSCAN set PACKINGNOTE_ID = ?, PROCESSED = ?, PROCESSEDDATETIME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYSCAN_ID = ?",
					issue ? Long.valueOf(nauPNId) : null, Integer.valueOf(issue ? 1 : 0), issue ? StatementHelper.now() : null, getSysUserID(), StatementHelper.now(), idOf(ds));
		}
	}

	/** The delivery date of the customer's latest packing note (dnId) among the scans, null when none. */
	@Override
	public java.sql.Date getDeliveryDateForDeliveryNoteOnDeliveryScans(long dnId, long customerId) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows("select max(PN.DELIVERYDATE) from DELIVERYSCAN DS, PACKINGNOTE PN where PN.PACKINGNOTE_ID = DS.PACKINGNOTE_ID"
				+ " and DS.PACKINGNOTE_ID = ? and DS.CUSTOMER_LINK_ID = ?", dnId, customerId);
		// max returns one row even when nothing matches, with NULL, which gives null. The value is
		// read as a java.util.Date, so the driver must return a date type for that column.
		return rows.isEmpty() || rows.get(0)[0] == null ? null : new java.sql.Date(((java.util.Date) rows.get(0)[0]).getTime());
	}

	/** True when a scan of the product exists at the site; the non-unique item ID is not a column of the scans. */
	@Override
	public boolean existsDeliveryScanforProduct(long companyId, long siteId, long productId, long nonUniqueItemId) throws ServerArchipelException {
		return existsScanRecordProduct(companyId, siteId, productId);
	}

	@Override
	public boolean existsScanRecordProduct(long companyId, long siteId, long productId) throws ServerArchipelException {
		return selectLong(0, "select count(1) from DELIVERYSCAN where BUSINESSUNIT_ID = ? and PRODUCT_LINK_ID = ?", siteId, productId) > 0;
	}

	/** The scans that the criteria select, for the garment dispenser transactions to send. */
	@Override
	public ArrayList getCollectionForGDTransSendToGD(SelectionCriteria selectionCriteria) throws ServerArchipelException {
		return getCollection(selectionCriteria);
	}

	/** The oldest scan of the item with the barcode for the customer, on no packing note, scanned until the end date; null when none. */
	@Override
	public DeliveryScan getOldestDSnotOnDN(String barcode, long customerId, java.sql.Date endDate) throws ServerArchipelException {
		// endDate must not be null: dayAfter passes it to Calendar.setTime. The ID is the
		// tie-breaker between scans with equal times.
		List<DeliveryScan> scans = loadScans("select " + prefixed("DS") + " from DELIVERYSCAN DS, UNIQUEITEM UI where UI.UNIQUEITEM_ID = DS.UNIQUEITEM_LINK_ID"
				+ " and (UI.PRIMARYID = ? or UI.SECONDARYID = ?) and DS.CUSTOMER_LINK_ID = ? and DS.PACKINGNOTE_ID is null and DS.SCANTIMESTAMP < ?"
				+ " order by DS.SCANTIMESTAMP, DS.DELIVERYSCAN_ID", null, barcode, barcode, customerId, dayAfter(endDate));
		return scans.isEmpty() ? null : scans.get(0);
	}

	/** Gives the scan the no-delivery reason and its processed flag and time. */
	@Override
	public void updateDS_Outscannodelivery(long noDeliveryReasonId, long toDeliveryScanId, Timestamp processedDatetime, int toProcessedFlag)
			throws ServerArchipelException {
		// OUTSCANNODELIVERY is always set to 1; the processed flag and time come from the caller.
		StatementHelper.execute("update DELIVERYSCAN set OUTSCANNODELIVERY = 1, NODELIVERYREASON_ID = ?, PROCESSEDDATETIME = ?, PROCESSED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where DELIVERYSCAN_ID = ?", noDeliveryReasonId, processedDatetime, toProcessedFlag, getSysUserID(), StatementHelper.now(), toDeliveryScanId);
	}

	/** True when an employment of the wearer has a scan since minDate. */
	@Override
	public boolean existsDeliveryScanForFreeCleanChange(long wearerId, Timestamp minDate) throws ServerArchipelException {
		return selectLong(0, "select count(1) from DELIVERYSCAN DS, WEAREREMPLOYMENT WE where WE.WEAREREMPLOYMENT_ID = DS.WEAREREMPLOYMENT_LINK_ID"
				+ " and WE.WEARER_ID = ? and DS.SCANTIMESTAMP >= ?", wearerId, minDate) > 0;
	}

	/**
	 * Removes the item's scans of the packing note; with increasePN the note's number of collies (NUMBEROFCOLLI) goes down by
	 * the removed scans.
	 */
	@Override
	public void deleteAllDeliveryScansConectedToUniqueItem(long uniqueItemId, long PNId, boolean increasePN) throws ServerArchipelException {
		int removed = StatementHelper.execute("delete from DELIVERYSCAN where UNIQUEITEM_LINK_ID = ? and PACKINGNOTE_ID = ?", uniqueItemId, PNId);
		if (increasePN && removed > 0) {
			// greatest keeps the number from going below 0. Example: NUMBEROFCOLLI 2 with 3 scans
			// removed gives 0. Nothing is updated when no scan was removed.
			StatementHelper.execute("update PACKINGNOTE set NUMBEROFCOLLI = greatest(nvl(NUMBEROFCOLLI, 0) - ?, 0) where PACKINGNOTE_ID = ?", removed, PNId);
		}
	}

	@Override
	public ArrayList<DeliveryScan> getAllDeliveryScansForBatchAndDistributionPoint(long outscanBatchId, long distributionPointId, long processId)
			throws ServerArchipelException {
		// loadFull is passed as true, though the four-argument form does not use it.
		return getAllDeliveryScansForBatchAndDistributionPoint(outscanBatchId, distributionPointId, processId, true);
	}

	/** The unprocessed scans of the outscan batch (OUTSCANSORTBATCH_ID) and distribution point; each scan's row holds all there is, whatever loadFull. */
	@Override
	public ArrayList<DeliveryScan> getAllDeliveryScansForBatchAndDistributionPoint(long outscanBatchId, long distributionPointId, long processId, boolean loadFull)
			throws ServerArchipelException {
		return loadScans("select " + COLUMNS + " from DELIVERYSCAN where OUTSCANSORTBATCH_ID = ? and DISTRIBUTIONPOINT_LINK_ID = ? and nvl(PROCESSED, 0) = 0"
				+ " order by DELIVERYSCAN_ID", null, outscanBatchId, distributionPointId);
	}

	/** One unprocessed scan of the distribution point (the first), null when none; the process is not a column of the scans. */
	@Override
	public DeliveryScan getDeliveryScanWithNoExtraInfo(long distributionPointId, long processId) throws ServerArchipelException {
		List<DeliveryScan> scans = loadScans("select " + COLUMNS + " from DELIVERYSCAN where DISTRIBUTIONPOINT_LINK_ID = ? and nvl(PROCESSED, 0) = 0"
				+ " order by DELIVERYSCAN_ID", null, distributionPointId);
		return scans.isEmpty() ? null : scans.get(0);
	}

	/** The scans of the unique item, newest first. */
	@Override
	public ArrayList<DeliveryScan> getDeliveryScansForUniqueItemDeliveryLoad(long uniqueItemId) throws ServerArchipelException {
		// The ID is the tie-breaker for scans with the same time.
		return loadScans("select " + COLUMNS + " from DELIVERYSCAN where UNIQUEITEM_LINK_ID = ? order by SCANTIMESTAMP desc, DELIVERYSCAN_ID desc", null, uniqueItemId);
	}

	/** Deletes the scan of the item code in the outscan sort batch. */
	@Override
	public void deleteDeliveryScanForBatch(long outscanSortBatchId, String uniqueItemCode) throws ServerArchipelException {
		StatementHelper.execute("delete from DELIVERYSCAN where OUTSCANSORTBATCH_ID = ? and UNIQUEITEM_LINK_ID in (select UI.UNIQUEITEM_ID from UNIQUEITEM UI"
				+ " where UI.PRIMARYID = ? or UI.SECONDARYID = ?)", outscanSortBatchId, uniqueItemCode, uniqueItemCode);
	}

	/** Keeps the first unprocessed scan (lowest ID) of each item on the delivery note. */
	@Override
	public void deleteDuplicateNotProcessedDeliveryScans(long deliveryNoteId) throws ServerArchipelException {
		// Processed scans are never deleted, and the scan kept is the lowest ID among the
		// unprocessed ones only; a processed scan with a lower ID does not count.
		StatementHelper.execute("delete from DELIVERYSCAN where PACKINGNOTE_ID = ? and nvl(PROCESSED, 0) = 0 and UNIQUEITEM_LINK_ID is not null"
				+ " and DELIVERYSCAN_ID > (select min(DS2.DELIVERYSCAN_ID) from DELIVERYSCAN DS2 where DS2.PACKINGNOTE_ID = DELIVERYSCAN.PACKINGNOTE_ID"
				+ " and nvl(DS2.PROCESSED, 0) = 0 and DS2.UNIQUEITEM_LINK_ID = DELIVERYSCAN.UNIQUEITEM_LINK_ID)", deliveryNoteId);
	}

	/**
	 * True when the item with the code has a delivery scan on the packing note, or a scan while the note is its last delivery
	 * note (UNIQUEITEM.LASTDELIVERYNOTENUMBER, as PDScan joins them).
	 */
	@Override
	public boolean existsDeliveryScanOrScanForPackingNoteAndUniqueItem(long packingNoteId, String uniqueItemCode) throws ServerArchipelException {
		// The SCAN query runs only when no delivery scan was found.
		return existsDeliveryScanForPackingNoteAndUniqueItem(packingNoteId, uniqueItemCode)
				|| selectLong(0, "select count(1) from SCAN S, UNIQUEITEM UI, PACKINGNOTE PN where PN.PACKINGNOTE_ID = ? and UI.LASTDELIVERYNOTENUMBER = PN.NOTENUMBER"
						+ " and UI.UNIQUEITEM_ID = S.UNIQUEITEM_LINK_ID and (UI.PRIMARYID = ? or UI.SECONDARYID = ?)", packingNoteId, uniqueItemCode, uniqueItemCode) > 0;
	}

	/**
	 * True when the item with the code has a scan on a packing note of a customer of the master account companyId
	 * (CUSTOMER.MASTERACCOUNT_ID).
	 */
	@Override
	public boolean existsDeliveryScanForLinkedCustomerPackingNoteAndUniqueItem(long companyId, String uniqueItemCode) throws ServerArchipelException {
		return selectLong(0, "select count(1) from DELIVERYSCAN DS, UNIQUEITEM UI, CUSTOMER C where UI.UNIQUEITEM_ID = DS.UNIQUEITEM_LINK_ID"
				+ " and (UI.PRIMARYID = ? or UI.SECONDARYID = ?) and C.CUSTOMER_ID = DS.CUSTOMER_LINK_ID and C.MASTERACCOUNT_ID = ? and DS.PACKINGNOTE_ID is not null",
				uniqueItemCode, uniqueItemCode, companyId) > 0;
	}

	/**
	 * True when a scan of the site is on a packing note of a customer of the master account companyId (CUSTOMER.MASTERACCOUNT_ID).
	 */
	@Override
	public boolean existsDeliveryScanForChildCustomerPackingNotes(long companyId, int siteId) throws ServerArchipelException {
		return selectLong(0, "select count(1) from DELIVERYSCAN DS, CUSTOMER C where DS.BUSINESSUNIT_ID = ? and C.CUSTOMER_ID = DS.CUSTOMER_LINK_ID"
				+ " and C.MASTERACCOUNT_ID = ? and DS.PACKINGNOTE_ID is not null", siteId, companyId) > 0;
	}

	/** The route, route control, packing note and delivery date of the last scan of the item with the code; null when it has none. */
	@Override
	public DTORouteDeliveryDateInfo getDeliveryScanForUniqueItem(String uniqueItemCode) throws ServerArchipelException {
		// The outer joins keep scans without a route control or packing note; their IDs then read
		// as 0, and the date falls back to the route control's driving date. Only the first row,
		// the newest scan, is used.
		ArrayList<Object[]> rows = selectRows("select RC.ROUTE_ID, DS.ROUTECONTROL_ID, DS.PACKINGNOTE_ID, nvl(PN.DELIVERYDATE, RC.DRIVINGDATE) from DELIVERYSCAN DS"
				+ " join UNIQUEITEM UI on UI.UNIQUEITEM_ID = DS.UNIQUEITEM_LINK_ID left outer join ROUTECONTROL RC on RC.ROUTECONTROL_ID = DS.ROUTECONTROL_ID"
				+ " left outer join PACKINGNOTE PN on PN.PACKINGNOTE_ID = DS.PACKINGNOTE_ID where UI.PRIMARYID = ? or UI.SECONDARYID = ?"
				+ " order by DS.SCANTIMESTAMP desc, DS.DELIVERYSCAN_ID desc", uniqueItemCode, uniqueItemCode);
		if (rows.isEmpty()) {
			return null;
		}
		Object[] row = rows.get(0);
		DTORouteDeliveryDateInfo info = new DTORouteDeliveryDateInfo();
		info.setRouteId(toLong(row[0]));
		info.setRouteControlId(toLong(row[1]));
		info.setPackingNoteId(toLong(row[2]));
		info.setDeliveryDate(row[3] == null ? null : new java.sql.Date(((java.util.Date) row[3]).getTime()));
		return info;
	}

	// the scans of the action: 1 the deliveries, 2 the no-deliveries (OUTSCANNODELIVERY), else all
	private static String actionCondition(int action) {
		// The condition starts with " and" and uses the alias DS, so it can only follow a where
		// clause on DELIVERYSCAN DS.
		return action == 1 ? " and nvl(DS.OUTSCANNODELIVERY, 0) = 0" : action == 2 ? " and nvl(DS.OUTSCANNODELIVERY, 0) <> 0" : "";
	}

	/**
	 * The unprocessed scans that the criteria select (columns under the alias DS). Action 1 takes the
	 * deliveries, 2 the no-deliveries, any other value all.
	 */
	@Override
	public ArrayList<DTODeliveryScan> getAllNotProcessedDeliveryScans(int action, SelectionCriteria selectionCriteria) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(selectionCriteria);
		ArrayList<DTODeliveryScan> scans = new ArrayList<DTODeliveryScan>();
		for (Object[] row : selectRows("select DS.CUSTOMER_LINK_ID, DS.DISTRIBUTIONPOINT_LINK_ID, DS.PRODUCT_LINK_ID, DS.SIZEDEFINITION_LINK_ID, DS.UNIQUEITEM_LINK_ID,"
				+ " DS.TOTALNUMBEROFPIECES, DS.SCANTIMESTAMP from DELIVERYSCAN DS where nvl(DS.PROCESSED, 0) = 0" + actionCondition(action)
				+ (sqlWhere != null ? " and " + sqlWhere : "") + " order by DS.DELIVERYSCAN_ID", sqlWhere != null ? selectionCriteria : null, new Object[0])) {
			DTODeliveryScan dto = toDTO(row);
			// Column 7 (index 6) is the scan time; toDTO reads only indexes 0 to 5.
			dto.setScanTimestamp(row[6] == null ? null : new Timestamp(((java.util.Date) row[6]).getTime()));
			scans.add(dto);
		}
		return scans;
	}

	/** As getAllNotProcessedDeliveryScans, the pieces counted per customer, distribution point, product and size. */
	@Override
	public ArrayList<DTODeliveryScan> getAllNotProcessedProducts(int action, SelectionCriteria selectionCriteria) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(selectionCriteria);
		ArrayList<DTODeliveryScan> products = new ArrayList<DTODeliveryScan>();
		// The null in column 5 keeps the row layout that toDTO expects; uniqueItemId then reads as
		// 0. Pieces of 0 or NULL count as 1 in the sum.
		for (Object[] row : selectRows("select DS.CUSTOMER_LINK_ID, DS.DISTRIBUTIONPOINT_LINK_ID, DS.PRODUCT_LINK_ID, DS.SIZEDEFINITION_LINK_ID, null,"
				+ " sum(case when nvl(DS.TOTALNUMBEROFPIECES, 0) > 0 then DS.TOTALNUMBEROFPIECES else 1 end) from DELIVERYSCAN DS where nvl(DS.PROCESSED, 0) = 0"
				+ actionCondition(action) + (sqlWhere != null ? " and " + sqlWhere : "") + " group by DS.CUSTOMER_LINK_ID, DS.DISTRIBUTIONPOINT_LINK_ID,"
				+ " DS.PRODUCT_LINK_ID, DS.SIZEDEFINITION_LINK_ID order by DS.CUSTOMER_LINK_ID, DS.DISTRIBUTIONPOINT_LINK_ID, DS.PRODUCT_LINK_ID,"
				+ " DS.SIZEDEFINITION_LINK_ID", sqlWhere != null ? selectionCriteria : null, new Object[0])) {
			products.add(toDTO(row));
		}
		return products;
	}

	private static DTODeliveryScan toDTO(Object[] row) {
		DTODeliveryScan dto = new DTODeliveryScan();
		dto.setCustomerId(toLong(row[0]));
		dto.setDistributionPointId(toLong(row[1]));
		dto.setProductId(toLong(row[2]));
		dto.setSizeDefinitionId(toLong(row[3]));
		dto.setUniqueItemId(toLong(row[4]));
		// The piece count is narrowed to int.
		dto.setNumberOfPieces((int) toLong(row[5]));
		return dto;
	}

	/**
	 * The processed scans of the customer at the site of the items to invoice (UniqueItems or their IDs), grouped per wearer
	 * employment: each element the ArrayList of one employment's scans, in the order of the employments.
	 */
	@Override
	public ArrayList getDeliveryScansPerWearerToInvoice(ArrayList uniqueItemsToInvoice, long siteId, Customer customer) throws ServerArchipelException {
		ArrayList<ArrayList<DeliveryScan>> perWearer = new ArrayList<ArrayList<DeliveryScan>>();
		if (uniqueItemsToInvoice == null || uniqueItemsToInvoice.isEmpty()) {
			return perWearer;
		}
		List<Object> params = new ArrayList<Object>();
		// customer must not be null when the list has items.
		params.add(Long.valueOf(customer.getID()));
		params.add(Long.valueOf(siteId));
		for (Object item : uniqueItemsToInvoice) {
			params.add(Long.valueOf(idOf(item)));
		}
		Long employment = null;
		ArrayList<DeliveryScan> group = null;
		// One placeholder per item; the criteria overload is not used, so the item IDs follow the
		// customer and site in order. The order by employment is what the grouping below depends
		// on.
		for (DeliveryScan ds : loadScans("select " + COLUMNS + " from DELIVERYSCAN where CUSTOMER_LINK_ID = ? and BUSINESSUNIT_ID = ? and nvl(PROCESSED, 0) = 1"
				+ " and UNIQUEITEM_LINK_ID in (" + getParams(uniqueItemsToInvoice.size()) + ") order by WEAREREMPLOYMENT_LINK_ID, SCANTIMESTAMP, DELIVERYSCAN_ID",
				null, params.toArray())) {
			Long id = ds.getWearerEmploymentLink() == null ? null : Long.valueOf(ds.getWearerEmploymentLink().getID());
			// A new group starts whenever the employment differs from the last row's, with null
			// compared as a value too. Example: employments 5, 5, 7, null give [[5, 5], [7],
			// [null]].
			if (group == null || (id == null ? employment != null : !id.equals(employment))) {
				group = new ArrayList<DeliveryScan>();
				perWearer.add(group);
				employment = id;
			}
			group.add(ds);
		}
		return perWearer;
	}

	/**
	 * The scans of the items that the work order (batchId) issued (UNIQUEITEMFIXEDINFO.ISSUEDBYWORKORDER_ID). The shortage deliveries are the ones from stock (FROMSTOCK 'Y'), the regular ones the others; the process is not used.
	 */
	@Override
	public List<DeliveryScan> getDeliveryScansForWorkOrder(long batchId, long processId, boolean shortageDeliveries) throws ServerArchipelException {
		// nvl counts a NULL FROMSTOCK as 'N', a regular delivery.
		return loadScans("select " + prefixed("DS") + " from DELIVERYSCAN DS, UNIQUEITEMFIXEDINFO UIFI where UIFI.UNIQUEITEM_ID = DS.UNIQUEITEM_LINK_ID"
				+ " and UIFI.ISSUEDBYWORKORDER_ID = ? and nvl(DS.FROMSTOCK, 'N') = ? order by DS.DELIVERYSCAN_ID", null, batchId, shortageDeliveries ? "Y" : "N");
	}

	/**
	 * Deletes the processed scans of the plant's sites processed before the plant process's last run (all processed ones when it
	 * never ran). batchList above 0 deletes at most that many scans a call.
	 */
	@Override
	public void cleanUpDeliveryScans(PlantProcess batch, int batchList) throws ServerArchipelException {
		// A process without a plant uses 0, which matches only business units whose PLANT_ID is 0.
		long plantId = batch.getPlant() == null ? 0 : batch.getPlant().getID();
		// With no last run the cut-off is now, so every processed scan is taken.
		Timestamp before = batch.getLastRun() != null ? batch.getLastRun() : StatementHelper.now();
		// batchList is put into the SQL text rather than bound; being an int, it can only add
		// digits. The limit is applied inside the subquery, so each call deletes at most that many
		// scans.
		StatementHelper.execute("delete from DELIVERYSCAN where DELIVERYSCAN_ID in (select DS.DELIVERYSCAN_ID from DELIVERYSCAN DS, BUSINESSUNIT BU"
				+ " where BU.BUSINESSUNIT_ID = DS.BUSINESSUNIT_ID and BU.PLANT_ID = ? and nvl(DS.PROCESSED, 0) = 1 and DS.PROCESSEDDATETIME < ?"
				+ (batchList > 0 ? " order by DS.DELIVERYSCAN_ID fetch first " + batchList + " rows only" : "") + ")", plantId, before);
	}

	/**
	 * The unprocessed scans of the site for a garment delivery note: of the distribution point (customerAccessPointId), wearer,
	 * employment and stops (ids) when given, scanned until the delivery date; scanType 0 or more takes the scans with that
	 * OUTSCANNODELIVERY; status -1 (orders to be assigned) takes the scans with no wearer employment, -2 (not selected) all.
	 * The process is not a column of the scans.
	 */
	@Override
	public List<DeliveryScan> getDeliveryScansForGarmentDN(long companyId, long siteId, long plantId, long processId, long customerAccessPointId,
			java.sql.Date deliveryDate, long wearerId, long employeeId, int scanType, int status, List<Long> ids) throws ServerArchipelException {
		StringBuilder sql = new StringBuilder("select " + prefixed("DS") + " from DELIVERYSCAN DS where DS.BUSINESSUNIT_ID = ? and nvl(DS.PROCESSED, 0) = 0");
		List<Object> params = new ArrayList<Object>();
		params.add(Long.valueOf(siteId));
		if (customerAccessPointId > 0) {
			sql.append(" and DS.DISTRIBUTIONPOINT_LINK_ID = ?");
			params.add(Long.valueOf(customerAccessPointId));
		}
		if (deliveryDate != null) {
			sql.append(" and DS.SCANTIMESTAMP < ?");
			params.add(dayAfter(deliveryDate));
		}
		if (wearerId > 0) {
			sql.append(" and DS.WEAREREMPLOYMENT_LINK_ID in (select WE.WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT WE where WE.WEARER_ID = ?)");
			params.add(Long.valueOf(wearerId));
		}
		if (employeeId > 0) {
			sql.append(" and DS.WEAREREMPLOYMENT_LINK_ID = ?");
			params.add(Long.valueOf(employeeId));
		}
		if (scanType >= 0) {
			sql.append(" and nvl(DS.OUTSCANNODELIVERY, 0) = ?");
			params.add(Integer.valueOf(scanType));
		}
		// Status -2 and any other value add no condition.
		if (status == -1) {
			sql.append(" and DS.WEAREREMPLOYMENT_LINK_ID is null");
		}
		if (ids != null && !ids.isEmpty()) {
			// The stop IDs are bound after the earlier values, in list order, matching the order
			// in which the conditions are appended.
			sql.append(" and DS.ROUTECONTROL_ID in (select S.ROUTECONTROL_ID from STOP S where S.STOP_ID in (").append(getParams(ids.size())).append("))");
			params.addAll(ids);
		}
		return loadScans(sql.append(" order by DS.DELIVERYSCAN_ID").toString(), null, params.toArray());
	}

	// ---------------------------------------------------------------- helpers

	private static String prefixed(String alias) {
		// Prefixes every name in COLUMNS. Example: "DS" gives "DS.DELIVERYSCAN_ID,
		// DS.UNIQUEITEM_LINK_ID, ...". This relies on ", " between names, as the STORE loop does.
		return alias + "." + COLUMNS.replace(", ", ", " + alias + ".");
	}

	private static Locker locker(long id) {
		Locker locker = new Locker();
		locker.setID(id);
		return locker;
	}

	private static long idOf(Object po) {
		// Anything that is neither a Number nor a PersistentObject fails the cast.
		return po instanceof Number ? ((Number) po).longValue() : ((PersistentObject) po).getID();
	}

	// the start of the day after the date: scans "until the date" are the ones before it
	private static Timestamp dayAfter(java.util.Date date) {
		// Uses the JVM's default time zone. Example: any time on day D gives day D+1 at 00:00, so
		// "< dayAfter(D)" takes the whole of day D. Calendar.add carries over month and year ends.
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
		calendar.set(java.util.Calendar.MINUTE, 0);
		calendar.set(java.util.Calendar.SECOND, 0);
		calendar.set(java.util.Calendar.MILLISECOND, 0);
		calendar.add(java.util.Calendar.DATE, 1);
		return new Timestamp(calendar.getTimeInMillis());
	}

	private ArrayList<DeliveryScan> loadScans(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DeliveryScan> scans = new ArrayList<DeliveryScan>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			StatementHelper.bind(stmt, 1, params);
			if (sc != null) {
				// The criteria's placeholders must come after the fixed ones in the SQL, since
				// they are bound from params.length + 1.
				doBindVariables(params.length + 1, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				scans.add(read(rs, new DeliveryScan()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return scans;
	}

	private ArrayList<Object[]> selectRows(String sql, Object... params) throws ServerArchipelException {
		return selectRows(sql, null, params);
	}

	// as selectRows(sql, params), with the criteria's values bound after the values
	private ArrayList<Object[]> selectRows(String sql, SelectionCriteria sc, Object[] params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			StatementHelper.bind(stmt, 1, params);
			if (sc != null) {
				doBindVariables(params.length + 1, stmt, sc);
			}
			rs = stmt.executeQuery();
			// Each row is an Object[] with one element per selected column, as the driver returns
			// them through getObject.
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[count];
				for (int i = 0; i < count; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rows;
	}

	private long selectLong(long defaultValue, String sql, Object... params) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows(sql, params);
		// The default is returned both when there is no row and when the first column is NULL.
		return rows.isEmpty() || rows.get(0)[0] == null ? defaultValue : toLong(rows.get(0)[0]);
	}

	private static long toLong(Object value) {
		// NULL reads as 0. The value must be a Number, or the cast fails.
		return value == null ? 0L : ((Number) value).longValue();
	}
}
