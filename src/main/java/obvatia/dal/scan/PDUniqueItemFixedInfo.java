/*
 * Persists the data of a unique item that scans do not change in UNIQUEITEMFIXEDINFO, one row per
 * item keyed by the item's own ID, and fills its purchase details from purchase orders, stock
 * receipts or the default supplier's price list. The inherited create, store and load paths share
 * one column order: COLUMNS, the STORE text, bindValues and readFixedInfo list the same 24 value
 * columns in the same sequence, with the key bound first on insert and last on update. The loss
 * charge flow first sets LOSSCHARGEDATE per wearer inventory through updateLossInvoiceLine.
 * setLossChargeInvoiceLink then links LOSSCHARGEINVOICELINE_ID, but only on rows that already
 * carry a date. The reset methods clear both again.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.Currency;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.product.Supplier;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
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
 * PDUniqueItemFixedInfo: the information of a unique item that its scans do not change
 * (UNIQUEITEMFIXEDINFO, keyed by the item's UNIQUEITEM_ID): purchase, issues, stock, grades and the
 * loss charge. The loss charge of the items of a wearer inventory (UNIQUEITEMNONPOOL) is marked by
 * LOSSCHARGEDATE and linked to its invoice line by LOSSCHARGEINVOICELINE_ID.
 */
@Repository
public final class PDUniqueItemFixedInfo extends PersistenceDelegate<UniqueItemFixedInfo> implements IPDUniqueItemFixedInfo {

	/**
	 * The select and insert list. Its order is the parameter order of bindValues from the second
	 * column on, and the column order readFixedInfo expects. A column added here must be added at
	 * the same position in STORE, bindValues and readFixedInfo, and COLUMN_COUNT must be raised.
	 */
	private static final String COLUMNS = "UNIQUEITEM_ID, PURCHASEDATE, PURCHASEPRICE, CURRENCY_ID, SUPPLIER_ID, PURCHASEORDERLINE_ID, "
			+ "FIRSTISSUEDATE, LASTISSUEDATE, NUMBEROFISSUES, ISSUEDBYWORKORDER_ID, DAYSINCIRCPREVISSUE, DAYSINSTOCKPREVIOUS, LASTONSTOCKDATE, "
			+ "NOOFWEEKSTOTAL, ENDDATEFULLRENT, HISTREPLPRICEFIRSTUSE, HISTREPLPRICELASTUSE, QUALITYGRADE_ID, REASONCODE_ID, "
			+ "STOCKROOMLOCATION_ID, TEMPORARYID, LOSSCHARGEDATE, LOSSCHARGEINVOICELINE_ID, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * Number of names in COLUMNS, used for the placeholders of CREATE: the key plus the 24 values
	 * bound by bindValues.
	 */
	private static final int COLUMN_COUNT = 25;

	// the items of a wearer inventory
	private static final String ITEMS_OF_WEARERINVENTORY = "UNIQUEITEM_ID in (select UIN.UNIQUEITEM_ID from UNIQUEITEMNONPOOL UIN where UIN.WEARERINVENTORY_ID = ?)";

	// the purchase columns read by readPurchaseInfo: purchase order line, price, supplier, currency
	private static final String PURCHASE_COLUMNS = "POL.PURCHASEORDERLINE_ID, POL.PURCHASEPRICE, POH.SUPPLIER_ID, POH.CURRENCY_ID ";

	/**
	 * Sets the inherited SQL texts; LOAD and REMOVE take the item ID as their only parameter.
	 */
	public PDUniqueItemFixedInfo() {
		TABLE_FIELDS = COLUMNS;
		// The ID goes to the first placeholder, and bindValues fills the 2nd through 25th.
		CREATE = "insert into UNIQUEITEMFIXEDINFO (" + COLUMNS + ") values (" + getParams(COLUMN_COUNT) + ")";
		// Same value columns as COLUMNS but without the key, which is the 25th and last parameter
		// here, so store can bind the values from 1 and the ID at the index bindValues returns.
		STORE = "update UNIQUEITEMFIXEDINFO set PURCHASEDATE = ?, PURCHASEPRICE = ?, CURRENCY_ID = ?, SUPPLIER_ID = ?, PURCHASEORDERLINE_ID = ?, "
				+ "FIRSTISSUEDATE = ?, LASTISSUEDATE = ?, NUMBEROFISSUES = ?, ISSUEDBYWORKORDER_ID = ?, DAYSINCIRCPREVISSUE = ?, DAYSINSTOCKPREVIOUS = ?, "
				+ "LASTONSTOCKDATE = ?, NOOFWEEKSTOTAL = ?, ENDDATEFULLRENT = ?, HISTREPLPRICEFIRSTUSE = ?, HISTREPLPRICELASTUSE = ?, QUALITYGRADE_ID = ?, "
				+ "REASONCODE_ID = ?, STOCKROOMLOCATION_ID = ?, TEMPORARYID = ?, LOSSCHARGEDATE = ?, LOSSCHARGEINVOICELINE_ID = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where UNIQUEITEM_ID = ?";
		LOAD = "select " + COLUMNS + " from UNIQUEITEMFIXEDINFO where UNIQUEITEM_ID = ?";
		REMOVE = "delete from UNIQUEITEMFIXEDINFO where UNIQUEITEM_ID = ?";
	}

	/** The fixed info has the ID of its unique item, set before it is created. */
	@Override
	public long create(PreparedStatement stmt, UniqueItemFixedInfo uifi, long sysUserID) throws Exception {
		// The ID is not generated. The caller must already have set it to the unique item's ID,
		// and that same ID is returned.
		stmt.setLong(1, uifi.getID());
		bindValues(stmt, 2, uifi, sysUserID);
		stmt.execute();
		return uifi.getID();
	}

	@Override
	public void store(PreparedStatement stmt, UniqueItemFixedInfo uifi, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, uifi, sysUserID);
		stmt.setLong(index, uifi.getID());
		// Zero changed rows means no row exists for this ID; this is reported as a NO_DATA_FOUND
		// SQLException instead of passing silently.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the 24 value columns in COLUMNS order from the given index and returns the next free
	 * index. From 2 it returns 26 for create; from 1 it returns 25, where store binds the key. The
	 * user and TIMESTAMP come from the argument and the clock, not from the object.
	 */
	private static int bindValues(PreparedStatement stmt, int index, UniqueItemFixedInfo uifi, long sysUserID) throws SQLException {
		stmt.setDate(index++, uifi.getPurchaseDate());
		stmt.setDouble(index++, uifi.getPurchasePrice());
		setID(stmt, index++, uifi.getCurrency());
		setID(stmt, index++, uifi.getSupplier());
		setID(stmt, index++, uifi.getPurchaseOrderLine());
		stmt.setDate(index++, uifi.getFirstIssueDate());
		stmt.setDate(index++, uifi.getLastIssueDate());
		stmt.setInt(index++, uifi.getNumberOfIssues());
		setID(stmt, index++, uifi.getIssuedByWorkOrder());
		stmt.setInt(index++, uifi.getDaysInCircPrevIssue());
		stmt.setInt(index++, uifi.getDaysInStockPrevious());
		stmt.setDate(index++, uifi.getLastOnStockDate());
		stmt.setInt(index++, uifi.getNoOfWeeksTotal());
		stmt.setDate(index++, uifi.getEndDateFullRent());
		stmt.setDouble(index++, uifi.getHistReplacementPriceFirstUse());
		stmt.setDouble(index++, uifi.getHistReplacementPriceLastUse());
		setID(stmt, index++, uifi.getQualityGrade());
		setID(stmt, index++, uifi.getReasonCode());
		setID(stmt, index++, uifi.getStockRoomLocation());
		// The flag is stored as 'Y' or 'N'; readFixedInfo reads only 'Y' as true.
		stmt.setString(index++, uifi.isTemporaryID() ? "Y" : "N");
		stmt.setDate(index++, uifi.getLossChargeDate());
		setID(stmt, index++, uifi.getLossChargeInvoiceLine());
		stmt.setLong(index++, sysUserID);
		// Each call takes a new time, so the rows of a batch can get different timestamps.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * A missing reference, or one with an ID of 0 or less, is written as SQL NULL rather than 0.
	 */
	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po == null || po.getID() <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UniqueItemFixedInfo uifi) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, uifi.getID());
			rs = stmt.executeQuery();
			// A missing row for the ID is raised as NO_DATA_FOUND, as in store.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readFixedInfo(rs, uifi);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static UniqueItemFixedInfo readFixedInfo(ResultSet rs, UniqueItemFixedInfo uifi) throws SQLException {
		uifi.setID(rs.getLong(1));
		uifi.setPurchaseDate(rs.getDate(2));
		uifi.setPurchasePrice(rs.getDouble(3));
		// getLong returns 0 for SQL NULL, so wasNull after each foreign key read tells a missing
		// reference from ID 0; a NULL key becomes null, not an object with ID 0. Counts and prices
		// are read without this check, so NULL there becomes 0, while NULL dates become null.
		long id = rs.getLong(4);
		uifi.setCurrency(rs.wasNull() ? null : new Currency(id));
		id = rs.getLong(5);
		uifi.setSupplier(rs.wasNull() ? null : new Supplier(id));
		id = rs.getLong(6);
		uifi.setPurchaseOrderLine(rs.wasNull() ? null : new PurchaseOrderLine(id));
		uifi.setFirstIssueDate(rs.getDate(7));
		uifi.setLastIssueDate(rs.getDate(8));
		uifi.setNumberOfIssues(rs.getInt(9));
		id = rs.getLong(10);
		uifi.setIssuedByWorkOrder(rs.wasNull() ? null : new WorkOrder(id));
		uifi.setDaysInCircPrevIssue(rs.getInt(11));
		uifi.setDaysInStockPrevious(rs.getInt(12));
		uifi.setLastOnStockDate(rs.getDate(13));
		uifi.setNoOfWeeksTotal(rs.getInt(14));
		uifi.setEndDateFullRent(rs.getDate(15));
		uifi.setHistReplacementPriceFirstUse(rs.getDouble(16));
		uifi.setHistReplacementPriceLastUse(rs.getDouble(17));
		id = rs.getLong(18);
		uifi.setQualityGrade(rs.wasNull() ? null : new QualityGrade(id));
		id = rs.getLong(19);
		uifi.setReasonCode(rs.wasNull() ? null : new ReasonCode(id));
		id = rs.getLong(20);
		uifi.setStockRoomLocation(rs.wasNull() ? null : new StockRoomLocation(id));
		// Only 'Y' gives true; 'N', NULL or any other value gives false.
		uifi.setTemporaryID("Y".equals(rs.getString(21)));
		uifi.setLossChargeDate(rs.getDate(22));
		id = rs.getLong(23);
		// The linked invoice line is built as an InvoiceLineProduct from the ID alone.
		uifi.setLossChargeInvoiceLine(rs.wasNull() ? null : new InvoiceLineProduct(id));
		uifi.setSystemUserID(rs.getLong(24));
		uifi.setTimestamp(rs.getTimestamp(25));
		return uifi;
	}

	@Override
	public ArrayList<UniqueItemFixedInfo> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueItemFixedInfo> al = new ArrayList<UniqueItemFixedInfo>();
		try {
			// A null where clause selects every row. Bind variables are set only when there is a
			// where clause, and the rows are sorted by UNIQUEITEM_ID in both cases.
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from UNIQUEITEMFIXEDINFO" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by UNIQUEITEM_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readFixedInfo(rs, new UniqueItemFixedInfo()));
			}
		} catch (SQLException e) {
			// On an SQL error the handler is called; if it returns, the rows read so far are
			// returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// runs an update with the values bound in their order; returns the number of changed rows
	private int executeUpdate(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				// A null value is bound as an untyped SQL NULL; any other value goes through
				// setObject, so its Java type picks the SQL type.
				if (values[i] == null) {
					stmt.setNull(i + 1, Types.NULL);
				} else {
					stmt.setObject(i + 1, values[i]);
				}
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// Reached only if the handler returns instead of throwing; the caller then sees 0
			// changed rows.
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateLastIssueDate(long uiFixedInfoId, Date lastIssueDate) throws ServerArchipelException {
		updateColumn("UNIQUEITEMFIXEDINFO", "UNIQUEITEM_ID", uiFixedInfoId, "LASTISSUEDATE", lastIssueDate, 1);
	}

	@Override
	public void updateLossChargeDate(long uiFixedInfoId, Date lossChargeDate) throws ServerArchipelException {
		updateColumn("UNIQUEITEMFIXEDINFO", "UNIQUEITEM_ID", uiFixedInfoId, "LOSSCHARGEDATE", lossChargeDate, 1);
	}

	@Override
	public void updateStockRoomLocation(long uniqueItemFixedInfoId, long stockRoomLocationId) throws ServerArchipelException {
		// An ID of 0 or less is written as NULL rather than 0.
		updateColumn("UNIQUEITEMFIXEDINFO", "UNIQUEITEM_ID", uniqueItemFixedInfoId, "STOCKROOMLOCATION_ID", stockRoomLocationId > 0 ? stockRoomLocationId : null, 1);
	}

	@Override
	public void updateRewashEmployeeID(long uniqueItemId, long rewashedByEmployeeID) throws ServerArchipelException {
		// An ID of 0 or less is written as NULL rather than 0.
		updateColumn("UNIQUEITEMFIXEDINFO", "UNIQUEITEM_ID", uniqueItemId, "REWASHEDBYEMPLOYEE_ID", rewashedByEmployeeID > 0 ? rewashedByEmployeeID : null, 1);
	}

	@Override
	public void updateRemark(long garmentId, String remark) throws ServerArchipelException {
		updateColumn("UNIQUEITEMFIXEDINFO", "UNIQUEITEM_ID", garmentId, "REMARK", remark, 1);
	}

	/** The item's fixed info, which holds its loss charge date and invoice line. */
	@Override
	public PersistentObject getUniqueItemForLossCharge(long uniqueItemId) throws ServerArchipelException {
		// The fresh object carries only the ID until loadInfo fills it from the row.
		UniqueItemFixedInfo uifi = new UniqueItemFixedInfo(uniqueItemId);
		loadInfo(uifi);
		return uifi;
	}

	@Override
	public void updateLossInvoiceLine(List<WearerInventory> wearerInventories, boolean includeCharged) throws ServerArchipelException {
		// Uses today's date as the invoice date and keeps the items of inactive wearer
		// inventories.
		updateLossInvoiceLine(wearerInventories, new Date(System.currentTimeMillis()), includeCharged, false);
	}

	@Override
	public void updateLossInvoiceLine(List<WearerInventory> wearerInventories, Date invoiceDate, boolean includeCharged) throws ServerArchipelException {
		updateLossInvoiceLine(wearerInventories, invoiceDate, includeCharged, false);
	}

	/**
	 * Marks the items of the wearer inventories as charged for loss on the invoice date; items
	 * charged before only with includeCharged, and with excludeWearers not the items of wearer
	 * inventories that are no longer active on that date.
	 */
	@Override
	public void updateLossInvoiceLine(List<WearerInventory> wearerInventories, Date invoiceDate, boolean includeCharged, boolean excludeWearers)
			throws ServerArchipelException {
		// With excludeWearers, the subquery joins WEARERINVENTORY and keeps only inventories with
		// no DATEINACTIVE or one after the invoice date, which needs the invoice date again as a
		// fifth parameter. Without includeCharged, only rows with no loss charge date yet change,
		// so a rerun keeps the first date. Only the date and audit columns change here.
		String sql = "update UNIQUEITEMFIXEDINFO set LOSSCHARGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where "
				+ (excludeWearers ? "UNIQUEITEM_ID in (select UIN.UNIQUEITEM_ID from UNIQUEITEMNONPOOL UIN, WEARERINVENTORY WI "
						+ "where UIN.WEARERINVENTORY_ID = ? and WI.WEARERINVENTORY_ID = UIN.WEARERINVENTORY_ID and (WI.DATEINACTIVE is null or WI.DATEINACTIVE > ?))" : ITEMS_OF_WEARERINVENTORY)
				+ (includeCharged ? "" : " and LOSSCHARGEDATE is null");
		// One time for all inventories, so every row this call changes gets the same TIMESTAMP.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (WearerInventory wi : wearerInventories) {
			if (excludeWearers) {
				// Example: an inventory inactive since 2026-11-01 with invoice date 2026-11-30
				// gives 2026-11-01 > 2026-11-30, which is false, so its items stay as they were.
				// An inventory with a NULL DATEINACTIVE is charged.
				executeUpdate(sql, invoiceDate, getSysUserID(), now, wi.getID(), invoiceDate);
			} else {
				executeUpdate(sql, invoiceDate, getSysUserID(), now, wi.getID());
			}
		}
	}

	/** Takes the loss charge off at most nou items of each wearer inventory (the last charged first). */
	@Override
	public void resetToZeroLossInvoiceLineFromSettlement(List<WearerInventory> wearerInventories, double nou) throws ServerArchipelException {
		for (WearerInventory wi : wearerInventories) {
			// Newest charge first, with ties broken by the higher item ID, so the items charged
			// last are reset first.
			List<Long> ids = StatementHelper.longs("select UNIQUEITEM_ID from UNIQUEITEMFIXEDINFO where " + ITEMS_OF_WEARERINVENTORY
					+ " and LOSSCHARGEDATE is not null order by LOSSCHARGEDATE desc, UNIQUEITEM_ID desc", wi.getID());
			// nou is compared as a double, so a fraction rounds up. For example, nou 2.5 lets i
			// run 0, 1 and 2, resetting three items. A nou of 0 or less resets none, and fewer
			// charged items than nou resets them all.
			for (int i = 0; i < ids.size() && i < nou; i++) {
				resetLossCharge(ids.get(i));
			}
		}
	}

	/** Takes the loss charge off the items of the wearer inventories that were scanned again after it. */
	@Override
	public void resetToZeroLossInvoiceLineForItemsReturnedFromRA(List<WearerInventory> wearerInventories) throws ServerArchipelException {
		for (WearerInventory wi : wearerInventories) {
			// Prefixing the alias works because ITEMS_OF_WEARERINVENTORY starts with the column
			// name, giving UIF.UNIQUEITEM_ID in (...). An item counts only with a scan strictly
			// later than its loss charge date.
			List<Long> ids = StatementHelper.longs("select UIF.UNIQUEITEM_ID from UNIQUEITEMFIXEDINFO UIF where UIF." + ITEMS_OF_WEARERINVENTORY
					+ " and UIF.LOSSCHARGEDATE is not null and exists (select 1 from SCAN S where S.UNIQUEITEM_LINK_ID = UIF.UNIQUEITEM_ID "
					+ "and S.SCANTIMESTAMP > UIF.LOSSCHARGEDATE)", wi.getID());
			for (Long id : ids) {
				resetLossCharge(id);
			}
		}
	}

	private void resetLossCharge(long uniqueItemID) throws ServerArchipelException {
		// Clears both the date and the invoice link. The item can then be charged again by
		// updateLossInvoiceLine, even without includeCharged, and linked again by
		// setLossChargeInvoiceLink.
		executeUpdate("update UNIQUEITEMFIXEDINFO set LOSSCHARGEDATE = null, LOSSCHARGEINVOICELINE_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where UNIQUEITEM_ID = ?", getSysUserID(), new Timestamp(System.currentTimeMillis()), uniqueItemID);
	}

	// the number in the first column of the first row, null when there is none
	private Long selectLong(String sql, Object... values) throws ServerArchipelException {
		Object value = StatementHelper.value(sql, values);
		return value == null ? null : StatementHelper.toLong(value);
	}

	/** Links the damage invoice line to the items of the wearer inventories. */
	@Override
	public void setDamageInvoiceLink(InvoiceLine invLine, List<String> wearerInvIds) throws ServerArchipelException {
		for (String wearerInvId : wearerInvIds) {
			// Each ID string is trimmed and parsed; a blank or non-numeric entry makes
			// Long.parseLong throw NumberFormatException. Every item of the inventory gets the
			// link, whatever its loss state.
			executeUpdate("update UNIQUEITEMFIXEDINFO set DAMAGEINVOICELINE_ID = ? where " + ITEMS_OF_WEARERINVENTORY, invLine.getID(),
					Long.parseLong(wearerInvId.trim()));
		}
	}

	/** Links the loss charge invoice line to the items of the wearer inventories that are charged for loss and not linked yet. */
	@Override
	public void setLossChargeInvoiceLink(long idClientSiteInvoice, List<String> wearerIds) throws ServerArchipelException {
		for (String wearerId : wearerIds) {
			// The guards leave rows that are already linked or never charged alone, so a second
			// call keeps the first link. The value written is the first argument, and the ID
			// strings are trimmed and parsed as in setDamageInvoiceLink.
			executeUpdate("update UNIQUEITEMFIXEDINFO set LOSSCHARGEINVOICELINE_ID = ? where " + ITEMS_OF_WEARERINVENTORY
					+ " and LOSSCHARGEDATE is not null and LOSSCHARGEINVOICELINE_ID is null", idClientSiteInvoice, Long.parseLong(wearerId.trim()));
		}
	}

	/**
	 * Whether the item's product, size and quality grade in the stock room of its location has been
	 * put out of service (OUTOFSERVICEPRODUCT) on or before today.
	 */
	@Override
	public boolean checkOutOfService(long uniqueItemId) throws ServerArchipelException {
		// All joins are inner, so the count is 0 in several cases: an item with no fixed info,
		// stock room location or quality grade, or one whose product and size have no stock
		// definition in that stock room. Such an item is reported as in service. SYSDATE makes the
		// cutoff the database's current time.
		Long count = selectLong("select count(*) from UNIQUEITEM UI, UNIQUEITEMFIXEDINFO UIF, STOCKROOMLOCATION SRL, "
				+ "STOCKDEFINITIONPERITEM SDI, STOCKRESERVATIONPERGRADE SRG, OUTOFSERVICEPRODUCT OOSP where UI.UNIQUEITEM_ID = ? "
				+ "and UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and SRL.STOCKROOMLOCATION_ID = UIF.STOCKROOMLOCATION_ID and SDI.STOCKROOM_ID = SRL.STOCKROOM_ID "
				+ "and SDI.PRODUCT_ID = UI.PRODUCT_ID and SDI.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID "
				+ "and SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID and SRG.QUALITYGRADE_ID = UIF.QUALITYGRADE_ID "
				+ "and OOSP.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID and OOSP.OUTOFSERVICEDATE <= SYSDATE", uniqueItemId);
		// Any matching out-of-service row gives true; a null count gives false.
		return count != null && count > 0;
	}

	/** The item's quality grade, 0 when it has none. */
	@Override
	public long getQualityGradeForUniqueItem(long uniqueItemId) throws ServerArchipelException {
		Long id = selectLong("select QUALITYGRADE_ID from UNIQUEITEMFIXEDINFO where UNIQUEITEM_ID = ?", uniqueItemId);
		// A null from selectLong is returned as 0.
		return id == null ? 0 : id;
	}

	/**
	 * Reads the first purchase row of the statement (PURCHASE_COLUMNS) into the fixed info, with the
	 * order date as purchase date; false when there is none.
	 */
	private boolean readPurchaseInfo(UniqueItemFixedInfo uifi, Date orderDate, String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			// Only the first row is used, so each caller's ORDER BY decides which purchase wins;
			// with no row the fixed info is left unchanged.
			if (!rs.next()) {
				return false;
			}
			long id = rs.getLong(1);
			uifi.setPurchaseOrderLine(rs.wasNull() ? null : new PurchaseOrderLine(id));
			uifi.setPurchasePrice(rs.getDouble(2));
			id = rs.getLong(3);
			uifi.setSupplier(rs.wasNull() ? null : new Supplier(id));
			id = rs.getLong(4);
			uifi.setCurrency(rs.wasNull() ? null : new Currency(id));
			// The purchase date is the given order date, not a date read from the purchase order.
			uifi.setPurchaseDate(orderDate);
			return true;
		} catch (SQLException e) {
			// On an SQL error the handler is called; if it returns, false lets the caller fall
			// back as if nothing was found.
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * The oldest purchase order line of the product ordered for the work order's lines; without
	 * one, the purchase of the line itself, else the default supplier's price in the stock room.
	 */
	@Override
	public void getFIFOPurchaseInfoViaWO(UniqueItemFixedInfo uniqueItemFixedInfo, long uniqueItemId, long siteId, long productId, long workOrderId,
			long workOrderLineId, Date orderDate) throws ServerArchipelException {
		// Sorted by order date and then line ID, so the first row is the oldest purchase order
		// line for the product among the work order's lines.
		boolean found = readPurchaseInfo(uniqueItemFixedInfo, orderDate, "select " + PURCHASE_COLUMNS
				+ "from WORKORDERLINE WOL, PURCHASEORDERLINE POL, PURCHASEORDERHEADER POH where WOL.WORKORDER_ID = ? "
				+ "and POL.PURCHASEORDERLINE_ID = WOL.PURCHASEORDERLINE_ID and POL.PRODUCT_LINK_ID = ? "
				+ "and POH.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID order by POH.ORDERDATE, POL.PURCHASEORDERLINE_ID", workOrderId, productId);
		if (!found) {
			// Falls back to the purchase order line of the given work order line, without the
			// product filter.
			getPurchaseInfoDirectViaWOL(uniqueItemFixedInfo, workOrderLineId, orderDate);
		}
		// Checked on the object, not on found, so it also covers a purchase order with no
		// supplier. It is skipped when the object passed in already had a supplier.
		if (uniqueItemFixedInfo.getSupplier() == null) {
			// The size comes from the work order line, or 0 without one. siteId is passed as the
			// stock room ID, so a value of 0 or less matches any stock room.
			Long sizeID = selectLong("select SIZEDEFINITION_LINK_ID from WORKORDERLINE where WORKORDERLINE_ID = ?", workOrderLineId);
			getDefaultSupplierPurchaseInfo(uniqueItemFixedInfo, siteId, productId, sizeID == null ? 0 : sizeID, orderDate);
		}
	}

	@Override
	public void getPurchaseInfoDirectViaWOL(UniqueItemFixedInfo uniqueItemFixedInfo, long workOrderLineId, Date orderDate) throws ServerArchipelException {
		readPurchaseInfo(uniqueItemFixedInfo, orderDate, "select " + PURCHASE_COLUMNS + "from WORKORDERLINE WOL, PURCHASEORDERLINE POL, PURCHASEORDERHEADER POH "
				+ "where WOL.WORKORDERLINE_ID = ? and POL.PURCHASEORDERLINE_ID = WOL.PURCHASEORDERLINE_ID "
				+ "and POH.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID", workOrderLineId);
	}

	/**
	 * The oldest purchase received (in FIFO order) into the stock room for the product, size and
	 * quality grade up to the date; without one, the default supplier's price.
	 */
	@Override
	public void getOldestFIFOPurchaseInfo(UniqueItemFixedInfo uniqueItemFixedInfo, long stockRoomID, long productID, long sizeDefinitionID,
			long qualityGradeID, Date orderDate) throws ServerArchipelException {
		// Receipts are taken in transaction date and ID order, so the first row is the earliest
		// one, first in first out. The upper bound is the order date plus 86,399,999 ms: a date at
		// midnight of 2026-11-30 gives 2026-11-30 23:59:59.999, so receipts during the whole order
		// day count.
		boolean found = readPurchaseInfo(uniqueItemFixedInfo, orderDate, "select " + PURCHASE_COLUMNS
				+ "from STOCKTRANSACTION ST, PURCHASEORDERSTOCKTRANSACTION POST, PURCHASEORDERLINE POL, PURCHASEORDERHEADER POH, "
				+ "STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI where SDI.STOCKROOM_ID = ? and SDI.PRODUCT_ID = ? "
				+ "and SDI.SIZEDEFINITION_ID = ? and SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID and SRG.QUALITYGRADE_ID = ? "
				+ "and ST.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID and ST.TRANSACTIONDATE <= ? "
				+ "and POST.STOCKTRANSACTION_ID = ST.STOCKTRANSACTION_ID and POL.PURCHASEORDERLINE_ID = POST.PURCHASEORDERLINE_ID "
				+ "and POH.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID order by ST.TRANSACTIONDATE, ST.STOCKTRANSACTION_ID",
				stockRoomID, productID, sizeDefinitionID, qualityGradeID, new Timestamp(orderDate.getTime() + 24L * 3600 * 1000 - 1));
		if (!found) {
			// No receipt, or an SQL error, falls back to the default supplier for the same stock
			// room, product and size.
			getDefaultSupplierPurchaseInfo(uniqueItemFixedInfo, stockRoomID, productID, sizeDefinitionID, orderDate);
		}
	}

	/**
	 * The price of the default supplier of the product and size in the stock room (any stock room
	 * for one of 0 or less) in effect on the purchase date, in the supplier's currency.
	 */
	@Override
	public void getDefaultSupplierPurchaseInfo(UniqueItemFixedInfo uniqueItemFixedInfo, long stockRoomID, long productID, long sizeDefinitionID,
			Date purchaseDate) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The inner join needs a default supplier. The left join keeps that supplier when no
			// price has started by the date; PURCHASEPRICE is then NULL and read as 0. Rows sort
			// by stock definition, then by latest start date with NULL last, so the first row is
			// the newest price in effect for the lowest stock definition ID.
			stmt = Transaction.getConnection().prepareStatement("select S.SUPPLIER_ID, S.CURRENCY_ID, PR.PURCHASEPRICE "
					+ "from STOCKDEFINITIONPERITEM SDI join SUPPLIER S on S.SUPPLIER_ID = SDI.DEFAULTSUPPLIER_ID "
					+ "left outer join (select SP.SUPPLIER_ID, PSP.PRODUCT_ID, PSP.SIZEDEFINITION_ID, SPP.PURCHASEPRICE, SPP.STARTDATE "
					+ "from SUPPLIERPRODUCT SP, PRODUCTSIZEPERSUPPRODUCT PSP, SUPPLIERPRODUCTPRICE SPP where PSP.SUPPLIERPRODUCT_ID = SP.SUPPLIERPRODUCT_ID "
					+ "and SPP.SUPPLIERPRODUCT_ID = SP.SUPPLIERPRODUCT_ID and SPP.STARTDATE <= ?) PR on PR.SUPPLIER_ID = S.SUPPLIER_ID "
					+ "and PR.PRODUCT_ID = SDI.PRODUCT_ID and PR.SIZEDEFINITION_ID = SDI.SIZEDEFINITION_ID "
					+ "where SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? and (SDI.STOCKROOM_ID = ? or ? <= 0) "
					+ "order by SDI.STOCKDEFINITIONPERITEM_ID, PR.STARTDATE desc nulls last");
			stmt.setDate(1, purchaseDate);
			stmt.setLong(2, productID);
			stmt.setLong(3, sizeDefinitionID);
			// The stock room ID fills both placeholders: one matches the stock room, the other
			// lets 0 or less match every stock room.
			stmt.setLong(4, stockRoomID);
			stmt.setLong(5, stockRoomID);
			rs = stmt.executeQuery();
			// No row leaves the fixed info unchanged; with a row the supplier is always set.
			if (rs.next()) {
				uniqueItemFixedInfo.setSupplier(new Supplier(rs.getLong(1)));
				long currencyID = rs.getLong(2);
				uniqueItemFixedInfo.setCurrency(rs.wasNull() ? null : new Currency(currencyID));
				uniqueItemFixedInfo.setPurchasePrice(rs.getDouble(3));
				// A price from the supplier's list has no purchase order line, so any line set
				// earlier is cleared.
				uniqueItemFixedInfo.setPurchaseOrderLine(null);
				uniqueItemFixedInfo.setPurchaseDate(purchaseDate);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** Inserts the fixed infos (each with the ID of its unique item) as one batch. */
	@Override
	public void insertAllUniqueItemFixedInfoInBatch(List<UniqueItemFixedInfo> listUniqueItemFixedInfo) throws ServerArchipelException {
		// A null or empty list returns without touching the database.
		if (listUniqueItemFixedInfo == null || listUniqueItemFixedInfo.isEmpty()) {
			return;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(CREATE);
			// The user is read once for all rows, while bindValues still takes a fresh timestamp
			// per row.
			long sysUserID = getSysUserID();
			for (UniqueItemFixedInfo uifi : listUniqueItemFixedInfo) {
				stmt.setLong(1, uifi.getID());
				bindValues(stmt, 2, uifi, sysUserID);
				stmt.addBatch();
			}
			// All rows are sent in one batch; on an SQL error the handler is called and the
			// statement is still closed.
			stmt.executeBatch();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
