package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.scan.IUniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dto.DTOCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PDUniqueItemNonPool: the wearer's part of a non-pool unique item (UNIQUEITEMNONPOOL, keyed by the
 * item's UNIQUEITEM_ID): its wearer employment and inventory line, its sequence within the line, the
 * replacement work order line and the charge for loss (as NONUNIQUEITEM keeps them).
 */
@Repository
public final class PDUniqueItemNonPool extends PersistenceDelegate<UniqueItemNonPool> implements IPDUniqueItemNonPool {

	/**
	 * read() takes these columns by position 1 to 7, bindValues binds them in the same order from
	 * index 2, and LOAD adds the customer as column 8. A new column must go in the same place in
	 * all of them. prefixed() splits the list on ", ", so keep that separator.
	 */
	private static final String COLUMNS = "UNIQUEITEM_ID, WEAREREMPLOYMENT_ID, WEARERINVENTORY_ID, GARMENTSEQUENCENUMBER, REPLACEMENTWORKORDERLINE_ID, SYSTEMUSER_ID, TIMESTAMP";

	// the items of the wearer: through the employment
	private static final String OF_WEARER = " from UNIQUEITEMNONPOOL UINP, WEAREREMPLOYMENT WE where WE.WEAREREMPLOYMENT_ID = UINP.WEAREREMPLOYMENT_ID and WE.WEARER_ID = ?";

	public PDUniqueItemNonPool() {
		TABLE_FIELDS = COLUMNS;
		// The seven placeholders match the seven names in COLUMNS; change both together.
		CREATE = "insert into UNIQUEITEMNONPOOL (" + COLUMNS + ") values (" + getParams(7) + ")";
		// The set columns follow the order of bindValues starting at index 1, so the ID lands on
		// the last placeholder, index 7.
		STORE = "update UNIQUEITEMNONPOOL set WEAREREMPLOYMENT_ID = ?, WEARERINVENTORY_ID = ?, GARMENTSEQUENCENUMBER = ?, REPLACEMENTWORKORDERLINE_ID = ?,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?";
		// the item's customer is its wearer's
		LOAD = "select " + COLUMNS + ", (select W.CUSTOMER_ID from WEAREREMPLOYMENT WE join WEARER W on W.WEARER_ID = WE.WEARER_ID "
				+ "where WE.WEAREREMPLOYMENT_ID = UNIQUEITEMNONPOOL.WEAREREMPLOYMENT_ID) from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = ?";
		REMOVE = "delete from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = ?";
		// "for update" keeps the row locked until the current transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = ? for update";
	}

	/** The row takes the ID of the unique item, which is created first. */
	@Override
	public long create(PreparedStatement stmt, UniqueItemNonPool item, long sysUserID) throws Exception {
		// The table makes no ID of its own, so the unique item must already hold its ID here.
		stmt.setLong(1, item.getID());
		bindValues(stmt, 2, item, sysUserID);
		stmt.execute();
		return item.getID();
	}

	@Override
	public void store(PreparedStatement stmt, UniqueItemNonPool item, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, item, sysUserID);
		stmt.setLong(index, item.getID());
		// An update that touches no row means no item with this ID exists; report it instead of
		// passing silently.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, UniqueItemNonPool item, long sysUserID) throws SQLException {
		// A missing reference and an ID of 0 or less both go through setID and are written as SQL
		// NULL, not as 0.
		setID(stmt, index++, item.getWearerEmployment() == null ? 0 : item.getWearerEmployment().getID());
		setID(stmt, index++, item.getWearerInventory() == null ? 0 : item.getWearerInventory().getID());
		// The sequence is written as a plain int. read() turns a NULL sequence into 0, so a load
		// followed by a store writes 0 where NULL was.
		stmt.setInt(index++, item.getGarmentSequenceNumber());
		setID(stmt, index++, item.getReplacementWorkOrderLine() == null ? 0 : item.getReplacementWorkOrderLine().getID());
		stmt.setLong(index++, sysUserID);
		// Every create and store stamps the user and the current time.
		stmt.setTimestamp(index++, StatementHelper.now());
		return index;
	}

	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, id);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UniqueItemNonPool item) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, item.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, item);
			// Only LOAD has this eighth column; an item without a wearer employment gets a NULL
			// here and no customer is set.
			long customerID = rs.getLong(8);
			if (!rs.wasNull())
				item.setCustomer(new Customer(customerID));
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static UniqueItemNonPool read(ResultSet rs, UniqueItemNonPool item) throws SQLException {
		item.setID(rs.getLong(1));
		long id = rs.getLong(2);
		// wasNull is checked right after each getLong, so a NULL key gives a null reference rather
		// than an object with ID 0.
		item.setWearerEmployment(rs.wasNull() ? null : new WearerEmployment(id));
		id = rs.getLong(3);
		item.setWearerInventory(rs.wasNull() ? null : new WearerInventory(id));
		item.setGarmentSequenceNumber(rs.getInt(4));
		id = rs.getLong(5);
		item.setReplacementWorkOrderLine(rs.wasNull() ? null : new WorkOrderLine(id));
		item.setSystemUserID(rs.getLong(6));
		item.setTimestamp(rs.getTimestamp(7));
		return item;
	}

	@Override
	public ArrayList<UniqueItemNonPool> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueItemNonPool> al = new ArrayList<UniqueItemNonPool>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// With no criteria (null where), every row is returned. The order by ID keeps the list
			// stable between calls.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from UNIQUEITEMNONPOOL" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by UNIQUEITEM_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new UniqueItemNonPool()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The sequences (Integers) from 1 to the line's maximum inventory that no item of the wearer inventory holds. */
	@Override
	public ArrayList getAvailableSequencesWI(long wearerInventoryId) throws ServerArchipelException {
		// The maximum is 0 when the line has no row, which gives an empty list. Example: a maximum
		// of 4 with sequences 2 and 3 in use gives [1, 4].
		long maxInventory = StatementHelper.longValue(0, "select MAXINVENTORY from WEARERINVENTORY where WEARERINVENTORY_ID = ?", wearerInventoryId);
		ArrayList<Integer> used = getUsedSequencesWI(wearerInventoryId);
		ArrayList<Integer> available = new ArrayList<Integer>();
		for (int sequence = 1; sequence <= maxInventory; sequence++) {
			if (!used.contains(Integer.valueOf(sequence))) {
				available.add(Integer.valueOf(sequence));
			}
		}
		return available;
	}

	/** The sequences (Integers) that the items of the wearer inventory hold, in order. */
	@Override
	public ArrayList<Integer> getUsedSequencesWI(long wearerInventoryId) throws ServerArchipelException {
		ArrayList<Integer> used = new ArrayList<Integer>();
		for (Object[] row : StatementHelper.rows("select GARMENTSEQUENCENUMBER from UNIQUEITEMNONPOOL where WEARERINVENTORY_ID = ? and GARMENTSEQUENCENUMBER is not null"
				+ " order by GARMENTSEQUENCENUMBER", wearerInventoryId)) {
			used.add(Integer.valueOf((int) StatementHelper.toLong(row[0])));
		}
		return used;
	}

	/**
	 * Moves the items returned from a reclamation (RETURNEDDATE set, see updateUniqueItemsReturnedFromRA) back to the customer of
	 * their wearer, as their related customer, and clears their return.
	 */
	@Override
	public void moveGarmentToOriginalCustomer(PlantProcess plantProcess, ABSResourceBundle resourceBundle) throws ServerArchipelException {
		String returned = " from UNIQUEITEMNONPOOL UINP, UNIQUEITEM UI, BUSINESSUNIT BU where UINP.RETURNEDDATE is not null"
				+ " and UI.UNIQUEITEM_ID = UINP.UNIQUEITEM_ID and BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID and BU.PLANT_ID = ?";
		long plantId = plantProcess.getPlant() == null ? 0 : plantProcess.getPlant().getID();
		// All matching IDs are read first, then each is updated. Clearing RETURNEDDATE takes the
		// item out of this selection on the next run.
		for (Object[] row : StatementHelper.rows("select UINP.UNIQUEITEM_ID" + returned, plantId)) {
			long uniqueItemId = StatementHelper.toLong(row[0]);
			// When the item has no wearer employment, the subquery finds nothing and
			// RELATEDCUSTOMER_ID becomes NULL.
			StatementHelper.execute("update UNIQUEITEM set RELATEDCUSTOMER_ID = (select W.CUSTOMER_ID from UNIQUEITEMNONPOOL UINP, WEAREREMPLOYMENT WE, WEARER W"
					+ " where UINP.UNIQUEITEM_ID = ? and WE.WEAREREMPLOYMENT_ID = UINP.WEAREREMPLOYMENT_ID and W.WEARER_ID = WE.WEARER_ID),"
					+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", uniqueItemId, getSysUserID(), StatementHelper.now(), uniqueItemId);
			StatementHelper.execute("update UNIQUEITEMNONPOOL set RETURNEDDATE = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", getSysUserID(), StatementHelper.now(),
					uniqueItemId);
		}
	}

	/**
	 * The items (UniqueItemNonPool) of the site issued by the work orders (UNIQUEITEMFIXEDINFO.ISSUEDBYWORKORDER_ID) of the
	 * statuses, or of the given work order IDs, last issued between the dates (each condition only when given).
	 */
	@Override
	public ArrayList getUniqueItemsForOutscanWorkOrdersInBatch(long siteId, long plantProcessId, long plantDepartmentId, long nauPPId, long methodId,
			ArrayList worderStatuses, ArrayList specificWorkOrderIds, Date fromDate, Date toDate) throws ServerArchipelException {
		// The columns carry the UINP prefix because UNIQUEITEM_ID also exists in UI and UIFI.
		StringBuilder sql = new StringBuilder("select " + prefixed("UINP") + " from UNIQUEITEMNONPOOL UINP, UNIQUEITEM UI, UNIQUEITEMFIXEDINFO UIFI, WORKORDER WO"
				+ " where UI.UNIQUEITEM_ID = UINP.UNIQUEITEM_ID and UIFI.UNIQUEITEM_ID = UINP.UNIQUEITEM_ID and WO.WORKORDER_ID = UIFI.ISSUEDBYWORKORDER_ID"
				+ " and UI.BUSINESSUNIT_ID = ?");
		// Parameters are added in the same order as their placeholders are appended, and bound
		// from index 1.
		List<Object> params = new ArrayList<Object>();
		params.add(Long.valueOf(siteId));
		// An empty list adds no condition, so it does not filter; "in ()" would not be valid SQL.
		if (worderStatuses != null && !worderStatuses.isEmpty()) {
			sql.append(" and WO.STATUS_ID in (").append(getParams(worderStatuses.size())).append(")");
			for (Object status : worderStatuses) {
				params.add(Long.valueOf(idOf(status)));
			}
		}
		if (specificWorkOrderIds != null && !specificWorkOrderIds.isEmpty()) {
			sql.append(" and WO.WORKORDER_ID in (").append(getParams(specificWorkOrderIds.size())).append(")");
			for (Object id : specificWorkOrderIds) {
				params.add(Long.valueOf(idOf(id)));
			}
		}
		// Both date bounds are inclusive.
		if (fromDate != null) {
			sql.append(" and UIFI.LASTISSUEDATE >= ?");
			params.add(fromDate);
		}
		if (toDate != null) {
			sql.append(" and UIFI.LASTISSUEDATE <= ?");
			params.add(toDate);
		}
		ArrayList<UniqueItemNonPool> items = new ArrayList<UniqueItemNonPool>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql.append(" order by UINP.UNIQUEITEM_ID").toString());
			StatementHelper.bind(stmt, 1, params.toArray());
			rs = stmt.executeQuery();
			while (rs.next()) {
				items.add(read(rs, new UniqueItemNonPool()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return items;
	}

	/**
	 * The moment of the last change on the non-pool items of the customer's wearers, null when it has none.
	 */
	@Override
	public Timestamp isPosibleToScan(long customerId) throws ServerArchipelException {
		// max() returns one row holding NULL when nothing matches; both cases give null below.
		ArrayList<Object[]> rows = StatementHelper.rows("select max(UINP.TIMESTAMP) from UNIQUEITEMNONPOOL UINP, WEAREREMPLOYMENT WE, WEARER W"
				+ " where WE.WEAREREMPLOYMENT_ID = UINP.WEAREREMPLOYMENT_ID and W.WEARER_ID = WE.WEARER_ID and W.CUSTOMER_ID = ?", customerId);
		return rows.isEmpty() || rows.get(0)[0] == null ? null : new Timestamp(((java.util.Date) rows.get(0)[0]).getTime());
	}

	/** The item that the replacement work order line replaces (its REPLACEMENTWORKORDERLINE_ID), -1 when none. */
	@Override
	public long getOneUniqueItemNonPoolForReplacementWorkOrderLine(long workOrderLineId) throws ServerArchipelException {
		// When several items point to the line, the lowest ID is returned.
		return StatementHelper.longValue(-1, "select min(UNIQUEITEM_ID) from UNIQUEITEMNONPOOL where REPLACEMENTWORKORDERLINE_ID = ?", workOrderLineId);
	}

	/**
	 * Marks the items, and the items of the wearer inventories, charged for loss on the date;
	 * without performUpdate nothing is written.
	 */
	@Override
	public void updateChargedForLoss(List uniqueItems, List wearerInventories, Date chargeDate, boolean performUpdate) throws ServerArchipelException {
		if (!performUpdate) {
			return;
		}
		if (uniqueItems != null) {
			for (Object item : uniqueItems) {
				// Only items not yet charged are marked (NULL counts as 'N'), so an earlier
				// LOSSCHARGEDATE is kept.
				StatementHelper.execute("update UNIQUEITEMNONPOOL set CHARGEDFORLOSS = 'Y', LOSSCHARGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?"
						+ " and nvl(CHARGEDFORLOSS, 'N') = 'N'", chargeDate, getSysUserID(), StatementHelper.now(), idOf(item));
			}
		}
		if (wearerInventories != null) {
			for (Object wearerInventory : wearerInventories) {
				StatementHelper.execute("update UNIQUEITEMNONPOOL set CHARGEDFORLOSS = 'Y', LOSSCHARGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?"
						+ " and nvl(CHARGEDFORLOSS, 'N') = 'N'", chargeDate, getSysUserID(), StatementHelper.now(), idOf(wearerInventory));
			}
		}
	}

	/**
	 * Takes the loss charge off the item of the delivery scan, crediting the amount; returns the
	 * number of items that it concerns, written only with performUpdate.
	 */
	@Override
	public int updateChargedForLossToNo(long deliveryScansId, boolean performUpdate, double amount) throws ServerArchipelException {
		String condition = " where CHARGEDFORLOSS = 'Y' and UNIQUEITEM_ID = (select DS.UNIQUEITEM_LINK_ID from DELIVERYSCAN DS where DS.DELIVERYSCAN_ID = ?)";
		if (!performUpdate) {
			// Without performUpdate, the same condition is counted, so the caller sees how many
			// rows the update would change.
			return (int) StatementHelper.longValue(0, "select count(1) from UNIQUEITEMNONPOOL" + condition, deliveryScansId);
		}
		// The number of rows changed: 0 or 1, since the subquery yields at most one item.
		return StatementHelper.execute("update UNIQUEITEMNONPOOL set CHARGEDFORLOSS = 'N', LOSSCREDITAMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?" + condition, amount,
				getSysUserID(), StatementHelper.now(), deliveryScansId);
	}

	/** The customer of the item's wearer, 0 when the item has none. */
	@Override
	public long getCustomerForUINP(long uniqueItemId) throws ServerArchipelException {
		return StatementHelper.longValue(0, "select W.CUSTOMER_ID from UNIQUEITEMNONPOOL UINP, WEAREREMPLOYMENT WE, WEARER W where UINP.UNIQUEITEM_ID = ?"
				+ " and WE.WEAREREMPLOYMENT_ID = UINP.WEAREREMPLOYMENT_ID and W.WEARER_ID = WE.WEARER_ID", uniqueItemId);
	}

	/** Marks the items (taken off by a decrease of the maximum inventory) charged for loss on the date, only with performUpdate. */
	@Override
	public void updateChargedForLossDecreaseMaxInv(List uniqueItems, Date chargeDate, boolean performUpdate) throws ServerArchipelException {
		// With no wearer inventories, only the listed items are marked.
		updateChargedForLoss(uniqueItems, null, chargeDate, performUpdate);
	}

	/** The items whose replacement line belongs to the work order. */
	@Override
	public ArrayList<IUniqueItem> getReplacedItemsForWorkOrder(long workOrderId) throws ServerArchipelException {
		ArrayList<IUniqueItem> items = new ArrayList<IUniqueItem>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + prefixed("UINP") + " from UNIQUEITEMNONPOOL UINP, WORKORDERLINE WOL"
					+ " where WOL.WORKORDERLINE_ID = UINP.REPLACEMENTWORKORDERLINE_ID and WOL.WORKORDER_ID = ? order by UINP.UNIQUEITEM_ID");
			stmt.setLong(1, workOrderId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				items.add(read(rs, new UniqueItemNonPool()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return items;
	}

	/** The number of items of the wearer inventory that are returned. */
	@Override
	public int getNrOfReturnedItems(long wearerInventoryId) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(1) from UNIQUEITEMNONPOOL where WEARERINVENTORY_ID = ? and RETURNEDDATE is not null", wearerInventoryId);
	}

	/** Stores newValue as the item's washes this issue. */
	@Override
	public void updateByAddingToWashesThisIssue(long uiNpId, int newValue) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEMNONPOOL set WASHESTHISISSUE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", newValue, getSysUserID(), StatementHelper.now(), uiNpId);
	}

	@Override
	public boolean existsUINPForWearer(long wearerId) throws ServerArchipelException {
		return StatementHelper.longValue(0, "select count(1)" + OF_WEARER, wearerId) > 0;
	}

	/** True when an item of the wearer with the ID code was created by the replace process (CREATEDBYREPLACE 'Y'). */
	@Override
	public boolean existsUINPForWearerCreatedByTheReplaceProcess(String uniqueItemCode, long wearerId) throws ServerArchipelException {
		// OF_WEARER holds the first placeholder, so the parameters are the wearer ID, then the
		// code twice (primary, secondary).
		return StatementHelper.longValue(0, "select count(1)" + OF_WEARER + " and UINP.CREATEDBYREPLACE = 'Y' and exists (select 1 from UNIQUEITEM UI"
				+ " where UI.UNIQUEITEM_ID = UINP.UNIQUEITEM_ID and (UI.PRIMARYID = ? or UI.SECONDARYID = ?))", wearerId, uniqueItemCode, uniqueItemCode) > 0;
	}

	/** The next ID code sequence number of the items of the site whose primary ID starts with the prefix. */
	@Override
	public int getNextIdCodeSequenceNumber(String prefix, long siteId) throws ServerArchipelException {
		// Gives 1 when the site has no matching item; with a maximum of 41 it gives 42. A '%' or
		// '_' inside the prefix also acts as a wildcard in the like pattern.
		return (int) StatementHelper.longValue(0, "select nvl(max(UI.IDCODESEQUENCENUMBER), 0) + 1 from UNIQUEITEM UI where UI.BUSINESSUNIT_ID = ? and UI.PRIMARYID like ?",
				siteId, prefix + "%");
	}

	/** The items (ID, primary ID) of the wearer inventory, by primary ID. */
	@Override
	public List<DTOCode> getAllPrimaryIdsLinkedToWearerInventory(long wearerInventoryId) throws ServerArchipelException {
		List<DTOCode> codes = new ArrayList<DTOCode>();
		for (Object[] row : StatementHelper.rows("select UI.UNIQUEITEM_ID, UI.PRIMARYID from UNIQUEITEMNONPOOL UINP, UNIQUEITEM UI where UINP.WEARERINVENTORY_ID = ?"
				+ " and UI.UNIQUEITEM_ID = UINP.UNIQUEITEM_ID order by UI.PRIMARYID", wearerInventoryId)) {
			codes.add(new DTOCode(StatementHelper.toLong(row[0]), (String) row[1]));
		}
		return codes;
	}

	/** Marks the items (IDs as strings) charged for loss today. */
	@Override
	public void updateUniqueIemChargeForLoss(List<String> updItemIds) throws ServerArchipelException {
		for (String itemId : updItemIds) {
			// Unlike updateChargedForLoss, items already charged are marked again, and their
			// LOSSCHARGEDATE moves to today. A string that is not a number after trimming raises
			// NumberFormatException.
			StatementHelper.execute("update UNIQUEITEMNONPOOL set CHARGEDFORLOSS = 'Y', LOSSCHARGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", today(),
					getSysUserID(), StatementHelper.now(), Long.valueOf(itemId.trim()));
		}
	}

	@Override
	public boolean isChargedForLossAndHasReplacement(long uiNpId) throws ServerArchipelException {
		return StatementHelper.longValue(0, "select count(1) from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = ? and CHARGEDFORLOSS = 'Y' and REPLACEMENTWORKORDERLINE_ID is not null",
				uiNpId) > 0;
	}

	/** Takes off the loss charges of the invoice's date of the items of the invoice's customer. */
	@Override
	public void updateUniqueChargedForLossWhenCustomerIsGarmentNotChargeLoss(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Only charges dated exactly on the invoice date are taken off.
		StatementHelper.execute("update UNIQUEITEMNONPOOL set CHARGEDFORLOSS = 'N', SYSTEMUSER_ID = ?, TIMESTAMP = ? where CHARGEDFORLOSS = 'Y' and LOSSCHARGEDATE = ?"
				+ " and WEAREREMPLOYMENT_ID in (select WE.WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT WE, WEARER W where W.WEARER_ID = WE.WEARER_ID and W.CUSTOMER_ID = ?)",
				getSysUserID(), StatementHelper.now(), invoiceHeader.getInvoiceDate(), invoiceHeader.getCustomer().getID());
	}

	/** Records the item as returned today (from a reclamation, RA); returns the number of rows. */
	@Override
	public int updateUniqueItemsReturnedFromRA(long uiNpId) throws ServerArchipelException {
		return StatementHelper.execute("update UNIQUEITEMNONPOOL set RETURNEDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", today(), getSysUserID(), StatementHelper.now(), uiNpId);
	}

	/** Writes the item's wearer employment and inventory line, as an on-site delivery assigns them. */
	@Override
	public void updateUniqueItemNonPoolForOnSiteDelivery(UniqueItemNonPool uniqueItemNonPool) throws ServerArchipelException {
		// Unlike bindValues, an ID of 0 is written as 0 here; only a missing reference becomes
		// NULL.
		StatementHelper.execute("update UNIQUEITEMNONPOOL set WEAREREMPLOYMENT_ID = ?, WEARERINVENTORY_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				uniqueItemNonPool.getWearerEmployment() == null ? null : Long.valueOf(uniqueItemNonPool.getWearerEmployment().getID()),
				uniqueItemNonPool.getWearerInventory() == null ? null : Long.valueOf(uniqueItemNonPool.getWearerInventory().getID()), getSysUserID(), StatementHelper.now(),
				uniqueItemNonPool.getID());
	}

	/**
	 * Takes the loss charge of the closure date off the items of the wearer inventories, crediting the amount: minOrMax 0 the replaced items (with a replacement line), else the others (a decrease of the maximum). Only with
	 * activateChange and update.
	 */
	@Override
	public void updateChargedForLossToNoForReplacementOrDecrease(List<WearerInventory> wearerInventories, boolean activateChange, int minOrMax, Date closureDate,
			boolean update, int amount) throws ServerArchipelException {
		// Both flags must be set for anything to be written.
		if (!activateChange || !update) {
			return;
		}
		for (WearerInventory wearerInventory : wearerInventories) {
			// minOrMax goes into the SQL text, not a bind. 0 selects items with a replacement
			// line, and any other value selects those without one. Charges dated on the closure
			// date are included.
			StatementHelper.execute("update UNIQUEITEMNONPOOL set CHARGEDFORLOSS = 'N', LOSSCREDITAMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?"
					+ " and CHARGEDFORLOSS = 'Y' and LOSSCHARGEDATE <= ? and REPLACEMENTWORKORDERLINE_ID is " + (minOrMax == 0 ? "not null" : "null"), amount,
					getSysUserID(), StatementHelper.now(), wearerInventory.getID(), closureDate);
		}
	}

	@Override
	public void insertAllUniqueItemNonPoolInBatch(List<UniqueItemNonPool> uniqueItemNonPools) throws ServerArchipelException {
		// Null or an empty list writes nothing and opens no statement.
		if (uniqueItemNonPools == null || uniqueItemNonPools.isEmpty()) {
			return;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(CREATE);
			// The user is read once for the whole batch, while each row still gets its own
			// timestamp from bindValues.
			long sysUserID = getSysUserID();
			for (UniqueItemNonPool item : uniqueItemNonPools) {
				stmt.setLong(1, item.getID());
				bindValues(stmt, 2, item, sysUserID);
				stmt.addBatch();
			}
			// All rows go to the database in one batch, sent together.
			stmt.executeBatch();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static String prefixed(String alias) {
		// Example: "UINP" gives "UINP.UNIQUEITEM_ID, UINP.WEAREREMPLOYMENT_ID, ...,
		// UINP.TIMESTAMP".
		return alias + "." + COLUMNS.replace(", ", ", " + alias + ".");
	}

	private static long idOf(Object po) {
		// Accepts an ID as a Number or a PersistentObject; any other type throws
		// ClassCastException.
		return po instanceof Number ? ((Number) po).longValue() : ((PersistentObject) po).getID();
	}

	private static Date today() {
		return new Date(System.currentTimeMillis());
	}

}
