package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SendReportsByEmail;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlBulkPackStop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.DTOMissingItemsParameters;
import obvatia.bl.scan.DTOUniqueItemService;
import obvatia.bl.scan.FinalInspectionScannedItem;
import obvatia.bl.scan.IUniqueItem;
import obvatia.bl.scan.RagReason;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemModification;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.scan.UniqueItemRoute;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.bl.wof.UniqueItemValidationDTO;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.ga.GAUniqueItemDTO;
import obvatia.dto.id.ItemDispenseWebUserDTO;
import obvatia.dto.la.LAUniqueItemDTO;
import obvatia.dto.ra.GarmentIDDTO;
import obvatia.dto.scan.DTOUniqueItemForUndoOutScan;
import obvatia.dto.scan.DTOUniqueItemScanForWeb;
import obvatia.dto.scan.DTOUniqueItemToBeProcessedRouteReturns;
import obvatia.dto.scan.RagInBatchSelectionDTO;
import obvatia.dto.uhf.UniqueItemDTO;
import obvatia.dto.wof.response.WorkOrderFulfillmentModificationDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Scratch class of uitem2: the methods of IPDUniqueItem declared from getUniqueItemInfoForFinalInspection
 * on, which the lead merges into PDUniqueItem (then this file is deleted). The section "helpers as
 * in PDUniqueItem" repeats uitem1's private helpers under their names there, so that this class
 * compiles on its own; it is dropped at the merge.
 */
public abstract class PDUniqueItemPart2 extends PersistenceDelegate<UniqueItem> {

	// ---------------------------------------------------------------- helpers as in PDUniqueItem (drop at the merge)

	private static final String STATUS_TYPE = "UI";
	private static final String STATUS_IN_STOCK = "10";
	private static final String STATUS_IN_CIRCULATION = "20";

	private static final String FROM_NONPOOL = " from UNIQUEITEM UI"
			+ " join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
			+ " join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID"
			+ " join WEARER W on W.WEARER_ID = WE.WEARER_ID";

	private static void bind(PreparedStatement stmt, int index, Object... params) throws SQLException {
		for (Object param : params) {
			if (param == null) {
				stmt.setNull(index++, Types.NULL);
			} else if (param instanceof Boolean) {
				stmt.setString(index++, ((Boolean) param) ? "Y" : "N");
			} else {
				stmt.setObject(index++, param);
			}
		}
	}

	private int execute(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	private ArrayList<Object[]> selectRows(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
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

	private ArrayList<Long> selectLongs(String sql, Object... params) throws ServerArchipelException {
		ArrayList<Long> values = new ArrayList<Long>();
		for (Object[] row : selectRows(sql, params)) {
			values.add(toLong(row[0]));
		}
		return values;
	}

	private ArrayList<String> selectStrings(String sql, Object... params) throws ServerArchipelException {
		ArrayList<String> values = new ArrayList<String>();
		for (Object[] row : selectRows(sql, params)) {
			values.add(row[0] == null ? null : row[0].toString());
		}
		return values;
	}

	private Object selectValue(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	private long selectLong(long defaultValue, String sql, Object... params) throws ServerArchipelException {
		Object value = selectValue(sql, params);
		return value == null ? defaultValue : toLong(value);
	}

	private boolean exists(String sql, Object... params) throws ServerArchipelException {
		return selectValue(sql, params) != null;
	}

	private static long toLong(Object value) {
		return value == null ? 0L : ((Number) value).longValue();
	}

	private static int toInt(Object value) {
		return value == null ? 0 : ((Number) value).intValue();
	}

	private static double toDouble(Object value) {
		return value == null ? 0d : ((Number) value).doubleValue();
	}

	private static Date toDate(Object value) {
		return value == null ? null : new Date(((java.util.Date) value).getTime());
	}

	private ArrayList<UniqueItem> loadItems(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueItem> items = new ArrayList<UniqueItem>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			if (sc != null) {
				doBindVariables(params.length + 1, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				UniqueItem ui = new UniqueItem();
				readDataIntoObject(rs, ui, 1);
				items.add(ui);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return items;
	}

	private String andWhere(SelectionCriteria sc) {
		String sqlWhere = sc == null ? null : getSQLWhere(sc);
		return sqlWhere == null ? "" : " and " + sqlWhere;
	}

	private long statusID(String code) throws ServerArchipelException {
		return appServerCache.getStatusID(STATUS_TYPE, code, Locale.getDefault());
	}

	private static String idCodeCondition(boolean includeTemporary, boolean includeItemsLinkedToSecondaryID) {
		return " (UI.PRIMARYID = ?" + (includeItemsLinkedToSecondaryID ? " or UI.SECONDARYID = ?" : "") + ")"
				+ (includeTemporary ? "" : " and not exists (select 1 from UNIQUEITEMFIXEDINFO UIF where UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and UIF.TEMPORARYID = 'Y')");
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	private UniqueItem asPoolOrNonPool(UniqueItem ui) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows("select UIN.WEAREREMPLOYMENT_ID, UIN.WEARERINVENTORY_ID from UNIQUEITEMNONPOOL UIN where UIN.UNIQUEITEM_ID = ?",
				ui.getID());
		UniqueItem item;
		if (rows.isEmpty()) {
			item = new UniqueItemPool(ui);
		} else {
			item = new UniqueItemNonPool(ui);
			Object[] row = rows.get(0);
			item.setWearerEmployment(row[0] == null ? null : new WearerEmployment(toLong(row[0])));
			item.setWearerInventory(row[1] == null ? null : new WearerInventory(toLong(row[1])));
		}
		item.setUniqueItemFixedInfo(loadFixedInfo(ui.getID()));
		return item;
	}

	private UniqueItemFixedInfo loadFixedInfo(long uniqueItemID) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows("select REASONCODE_ID, QUALITYGRADE_ID, FIRSTISSUEDATE, LASTISSUEDATE, NUMBEROFISSUES, STOCKROOMLOCATION_ID, "
				+ "TEMPORARYID, LOSSCHARGEDATE, ENDDATEFULLRENT, PURCHASEPRICE, LASTONSTOCKDATE from UNIQUEITEMFIXEDINFO where UNIQUEITEM_ID = ?", uniqueItemID);
		if (rows.isEmpty()) {
			return null;
		}
		Object[] row = rows.get(0);
		UniqueItemFixedInfo uif = new UniqueItemFixedInfo(uniqueItemID);
		uif.setReasonCode(row[0] == null ? null : new ReasonCode(toLong(row[0])));
		uif.setQualityGrade(row[1] == null ? null : new QualityGrade(toLong(row[1])));
		uif.setFirstIssueDate(toDate(row[2]));
		uif.setLastIssueDate(toDate(row[3]));
		uif.setNumberOfIssues(toInt(row[4]));
		uif.setStockRoomLocation(row[5] == null ? null : new StockRoomLocation(toLong(row[5])));
		uif.setTemporaryID("Y".equals(row[6]));
		uif.setLossChargeDate(toDate(row[7]));
		uif.setEndDateFullRent(toDate(row[8]));
		uif.setPurchasePrice(toDouble(row[9]));
		uif.setLastOnStockDate(toDate(row[10]));
		return uif;
	}

	// ---------------------------------------------------------------- helpers of this half (keep at the merge)

	// the first item that the statement selects (its first columns being COLUMNS) as the pool or non-pool item that it is, null when none
	private UniqueItem firstItem(String sql, Object... params) throws ServerArchipelException {
		ArrayList<UniqueItem> items = loadItems(sql, null, params);
		return items.isEmpty() ? null : asPoolOrNonPool(items.get(0));
	}

	// the item with the ID, as the pool or non-pool item that it is, null when none
	private UniqueItem itemByID(long uniqueItemID) throws ServerArchipelException {
		return firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.UNIQUEITEM_ID = ?", uniqueItemID);
	}

	// the customer of an item: the wearer's customer of a non-pool item, else the related customer
	private static final String ITEM_CUSTOMER = "nvl((select W2.CUSTOMER_ID from UNIQUEITEMNONPOOL UIN2 join WEAREREMPLOYMENT WE2 on WE2.WEAREREMPLOYMENT_ID = UIN2.WEAREREMPLOYMENT_ID "
			+ "join WEARER W2 on W2.WEARER_ID = WE2.WEARER_ID where UIN2.UNIQUEITEM_ID = UI.UNIQUEITEM_ID), UI.RELATEDCUSTOMER_ID)";

	// the values as parameters of an IN list of prepareConditionsForSqlInSplitted
	private static Object[] inValues(List<?> values, Object... before) {
		Object[] params = new Object[before.length + values.size()];
		System.arraycopy(before, 0, params, 0, before.length);
		for (int i = 0; i < values.size(); i++) {
			params[before.length + i] = values.get(i);
		}
		return params;
	}

	// the route control IDs of the list
	private static List<Long> routeControlIDs(List<RouteControl> rcList) {
		List<Long> ids = new ArrayList<Long>();
		for (RouteControl rc : rcList) {
			ids.add(rc.getID());
		}
		return ids;
	}

	// ---------------------------------------------------------------- IPDUniqueItem, from getUniqueItemInfoForFinalInspection on

	/** The packing note of the item's last delivery (UNIQUEITEM.LASTDELIVERYNOTENUMBER), with its note number; null when it has none. */
	public PackingNote getPackingNoteNumberForUniqueItem(long uniqueItemId) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows("select PN.PACKINGNOTE_ID, PN.NOTENUMBER from UNIQUEITEM UI join PACKINGNOTE PN on PN.NOTENUMBER = UI.LASTDELIVERYNOTENUMBER"
				+ " where UI.UNIQUEITEM_ID = ? order by PN.PACKINGNOTE_ID desc", uniqueItemId);
		if (rows.isEmpty()) {
			return null;
		}
		PackingNote packingNote = new PackingNote(toLong(rows.get(0)[0]));
		packingNote.setNoteNumber(toLong(rows.get(0)[1]));
		return packingNote;
	}

	public boolean uniqueItemExists(String idCode, long customerId) throws ServerArchipelException {
		return uniqueItemExists(idCode, customerId, false);
	}

	/** Whether an item of the customer (worn by its wearers or related to it) has the primary or secondary ID code; temporary IDs count only with temporary. */
	public boolean uniqueItemExists(String idCode, long customerId, boolean temporary) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM UI where" + idCodeCondition(temporary, true) + " and " + ITEM_CUSTOMER + " = ?", idCode, idCode, customerId);
	}

	/** The finishing method of the item, else of its wearer inventory; -1 when neither has one (StockRoomMgr passes the item's ID). */
	public long getFinishingMethodForNonUniqueItem(long productId) throws ServerArchipelException {
		return selectLong(-1, "select nvl(UI.FINISHINGMETHOD_ID, WI.FINISHINGMETHOD_ID) from UNIQUEITEM UI"
				+ " left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " left outer join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = UIN.WEARERINVENTORY_ID where UI.UNIQUEITEM_ID = ?", productId);
	}

	public long getUniqueItemID(String code, boolean includeTemporary, boolean includeRagged, boolean includeDeleted, boolean includeArchived, long plantId,
			boolean includeItemsLinkedToSecondaryID, boolean includeItemsFromDummyList) throws ServerArchipelException {
		return getUniqueItemID(code, includeTemporary, includeRagged, includeDeleted, includeArchived, plantId, includeItemsLinkedToSecondaryID,
				includeItemsFromDummyList, false);
	}

	/**
	 * The ID of the item with the code in a business unit of the plant (any plant for -1), -1 when
	 * there is none: by primary ID, or by secondary ID with includeItemsLinkedToSecondaryID (also
	 * through SECONDARYUNIQUEITEM). Items of the dummy wearers of pools count only with
	 * includeManualItemsFromList; a ragged item (RAGGEDITEM) is found with includeRagged. With
	 * includeSecondaryFromSameProduct, an item whose secondary ID is the code is taken only when
	 * it has the product of the item with that primary ID.
	 */
	public long getUniqueItemID(String code, boolean includeTemporary, boolean includeRagged, boolean includeDeleted, boolean includeArchived, long plantId,
			boolean includeItemsLinkedToSecondaryID, boolean includeManualItemsFromList, boolean includeSecondaryFromSameProduct) throws ServerArchipelException {
		String plant = plantId > 0 ? " and exists (select 1 from BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID and BU.PLANT_ID = ?)" : "";
		String dummy = includeManualItemsFromList ? "" : " and not exists (select 1 from UNIQUEITEMNONPOOL UIN join WEAREREMPLOYMENT WE on "
				+ "WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID join WEARER W on W.WEARER_ID = WE.WEARER_ID where UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID "
				+ "and W.DUMMYFORPOOL = 'Y')";
		List<Object> params = new ArrayList<Object>();
		params.add(code);
		if (plantId > 0) {
			params.add(plantId);
		}
		long id = selectLong(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI where" + idCodeCondition(includeTemporary, false) + plant + dummy
				+ " order by UI.UNIQUEITEM_ID", params.toArray());
		if (id < 0 && includeItemsLinkedToSecondaryID) {
			String sameProduct = includeSecondaryFromSameProduct ? " and UI.PRODUCT_ID in (select P.PRODUCT_ID from UNIQUEITEM P where P.PRIMARYID = ?)" : "";
			params.add(0, code);
			if (includeSecondaryFromSameProduct) {
				params.add(code);
			}
			id = selectLong(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI where (UI.SECONDARYID = ? or UI.UNIQUEITEM_ID in (select SUI.UNIQUEITEM_ID "
					+ "from SECONDARYUNIQUEITEM SUI where SUI.SECONDARYID = ?))" + (includeTemporary ? "" : " and not exists (select 1 from UNIQUEITEMFIXEDINFO UIF "
					+ "where UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and UIF.TEMPORARYID = 'Y')") + plant + dummy + sameProduct + " order by UI.UNIQUEITEM_ID",
					params.toArray());
		}
		if (id < 0 && includeRagged) {
			id = selectLong(-1, "select RI.RAGGEDITEM_ID from RAGGEDITEM RI where (RI.PRIMARYID = ?" + (includeItemsLinkedToSecondaryID ? " or RI.SECONDARYID = ?" : "")
					+ ")" + (plantId > 0 ? " and exists (select 1 from BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = RI.BUSINESSUNIT_ID and BU.PLANT_ID = ?)" : "")
					+ " order by RI.RAGGEDITEM_ID desc", ragParams(code, includeItemsLinkedToSecondaryID, plantId));
		}
		return id;
	}

	private static Object[] ragParams(String code, boolean bySecondary, long plantId) {
		List<Object> params = new ArrayList<Object>();
		params.add(code);
		if (bySecondary) {
			params.add(code);
		}
		if (plantId > 0) {
			params.add(plantId);
		}
		return params.toArray();
	}

	/**
	 * The customer's non-pool items that its garment dispensers are to recall: the items carrying a
	 * flag that recalls items from the dispensers (FLAG.RECALLITEMFROMGARMDISP) from today on
	 * (the exporters pass the customer's ID).
	 */
	public ArrayList<UniqueItemNonPool> getNonPoolItemsForRecall(long recallId) throws ServerArchipelException {
		ArrayList<UniqueItemNonPool> items = new ArrayList<UniqueItemNonPool>();
		for (UniqueItem ui : loadItems("select " + getTableFields("UI") + FROM_NONPOOL + " where W.CUSTOMER_ID = ? and exists (select 1 from UNIQUEITEMFLAG UF "
				+ "join FLAG F on F.FLAG_ID = UF.FLAG_ID where UF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and F.RECALLITEMFROMGARMDISP = 'Y' and UF.STARTDATE <= ?) "
				+ "order by UI.PRIMARYID", null, recallId, new Date(System.currentTimeMillis()))) {
			items.add((UniqueItemNonPool) asPoolOrNonPool(ui));
		}
		return items;
	}

	/**
	 * The locations of the stock rooms of the customer where the item's product and size are stocked
	 * (STOCKDEFINITIONPERITEM of the customer, or of no customer), the standard location first.
	 */
	public ArrayList<StockRoomLocation> getStandardStockroomLocations(UniqueItem mainProduct, long wearerInventoryId, long customerId)
			throws ServerArchipelException {
		ArrayList<StockRoomLocation> locations = new ArrayList<StockRoomLocation>();
		for (Long id : selectLongs("select distinct SRL.STOCKROOMLOCATION_ID from STOCKDEFINITIONPERITEM SDI join STOCKROOMLOCATION SRL on SRL.STOCKROOM_ID = SDI.STOCKROOM_ID"
				+ " where SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = nvl((select WI.SIZEDEFINITION_ID from WEARERINVENTORY WI where WI.WEARERINVENTORY_ID = ?), ?)"
				+ " and (SDI.CUSTOMER_ID = ? or SDI.CUSTOMER_ID is null) order by SRL.STOCKROOMLOCATION_ID",
				mainProduct.getProduct().getID(), wearerInventoryId, mainProduct.getSizeDefinition() == null ? 0 : mainProduct.getSizeDefinition().getID(), customerId)) {
			locations.add(genericLoadInfo(new StockRoomLocation(id)));
		}
		return locations;
	}

	/**
	 * Loads into mainProduct the item of a push order that the plant receives: the item with the ID
	 * and product in a business unit of the plant, with its fixed info. Without simulatePushOrder the
	 * item must be in stock; includeUnacceptedItems false leaves out the temporary (not yet
	 * accepted) items.
	 */
	public void loadInfoReceiveFromPushOrder(UniqueItem mainProduct, long uniqueItemId, long productId, long plantId, boolean simulatePushOrder,
			Boolean includeUnacceptedItems) throws ServerArchipelException {
		ArrayList<UniqueItem> items = loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
				+ " where UI.UNIQUEITEM_ID = ? and UI.PRODUCT_ID = ? and BU.PLANT_ID = ?" + (simulatePushOrder ? "" : " and UI.STATUS_ID = " + statusID(STATUS_IN_STOCK))
				+ (includeUnacceptedItems != null && includeUnacceptedItems ? "" : " and not exists (select 1 from UNIQUEITEMFIXEDINFO UIF where UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and UIF.TEMPORARYID = 'Y')"),
				null, uniqueItemId, productId, plantId);
		if (items.isEmpty()) {
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
			return;
		}
		UniqueItem found = items.get(0);
		mainProduct.setID(found.getID());
		mainProduct.setPrimaryID(found.getPrimaryID());
		mainProduct.setSecondaryID(found.getSecondaryID());
		mainProduct.setBusinessUnit(found.getBusinessUnit());
		mainProduct.setProduct(found.getProduct());
		mainProduct.setSizeDefinition(found.getSizeDefinition());
		mainProduct.setFinishingMethod(found.getFinishingMethod());
		mainProduct.setStatus(found.getStatus());
		mainProduct.setStay(found.getStay());
		mainProduct.setPoolItem(found.getPoolItem());
		mainProduct.setSystemUserID(found.getSystemUserID());
		mainProduct.setTimestamp(found.getTimestamp());
		mainProduct.setUniqueItemFixedInfo(loadFixedInfo(found.getID()));
	}

	/**
	 * The item of the business unit with the ID code, as getUniqueItemByIDCode finds it, that
	 * belongs to the customer (for a customer above 0); null otherwise.
	 */
	public UniqueItem getUniqueItemByIDCodeCheckForORBU(long businessUnitID, String idCode, boolean includeTemporary, boolean includeRagged,
			boolean includeDeleted, boolean includeItemsLinkedToSecondaryID, long customerId) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		params.add(idCode);
		if (includeItemsLinkedToSecondaryID) {
			params.add(idCode);
		}
		if (businessUnitID > 0) {
			params.add(businessUnitID);
		}
		if (customerId > 0) {
			params.add(customerId);
		}
		UniqueItem ui = firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI where" + idCodeCondition(includeTemporary, includeItemsLinkedToSecondaryID)
				+ (businessUnitID > 0 ? " and UI.BUSINESSUNIT_ID = ?" : "") + (customerId > 0 ? " and " + ITEM_CUSTOMER + " = ?" : "")
				+ " order by UI.UNIQUEITEM_ID", params.toArray());
		if (ui == null && includeRagged) {
			long raggedID = selectLong(-1, "select RI.RAGGEDITEM_ID from RAGGEDITEM RI where (RI.PRIMARYID = ? or RI.SECONDARYID = ?)"
					+ (businessUnitID > 0 ? " and RI.BUSINESSUNIT_ID = " + businessUnitID : "") + " order by RI.RAGGEDITEM_ID desc", idCode, idCode);
			if (raggedID > 0) {
				ui = new UniqueItemNonPool(raggedID);
				ui.setPrimaryID(idCode);
			}
		}
		return ui;
	}

	/**
	 * The number of customer owned items (COG) of the customer in circulation on the invoice date:
	 * items issued on or before it that were not ragged before it (with
	 * ignoreRagDatesPriorTo2008, rags before 2008 count as not ragged).
	 */
	public long countCOGGarmentsInCirc(long customerId, Date invoiceDate, boolean ignoreRagDatesPriorTo2008) throws ServerArchipelException {
		long inCirculation = selectLong(0, "select count(1)" + FROM_NONPOOL + " join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where W.CUSTOMER_ID = ? and UI.CUSTOMEROWNED = 'Y' and UIF.FIRSTISSUEDATE <= ?", customerId, invoiceDate);
		long raggedAfter = selectLong(0, "select count(1) from RAGGEDITEM RI join WEAREREMPLOYMENT_LINK WEL on WEL.WEAREREMPLOYMENT_LINK_ID = RI.WEAREREMPLOYMENT_LINK_ID"
				+ " join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WEL.WEAREREMPLOYMENT_ID join WEARER W on W.WEARER_ID = WE.WEARER_ID"
				+ " where W.CUSTOMER_ID = ? and RI.CUSTOMEROWNED = 'Y' and RI.RAGDATE > ?" + (ignoreRagDatesPriorTo2008 ? "" : " and RI.RAGDATE >= ?"),
				ignoreRagDatesPriorTo2008 ? new Object[] { customerId, invoiceDate } : new Object[] { customerId, invoiceDate, Date.valueOf("2008-01-01") });
		return inCirculation + raggedAfter;
	}

	/**
	 * Stores the item's modifications (storeAllModifications) and takes a modification that is new
	 * on the item from the customer's stock of it (the stock quantity of the modification's stock
	 * room, when the customer holds one).
	 */
	public void storeAllModificationsUpdateStock(UniqueItem uniqueItem, List modifications, long customerID) throws ServerArchipelException {
		List<UniqueItemModification> all = new ArrayList<UniqueItemModification>();
		for (Object modification : modifications) {
			all.add((UniqueItemModification) modification);
		}
		uniqueItem.setAllUniqueItemModifications(all);
		for (UniqueItemModification uim : all) {
			if (uim.getDbFlag() == 'I') {
				execute("update MODIFICATIONSTOCK set QUANTITY = QUANTITY - 1, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MODIFICATION_ID = ? and CUSTOMER_ID = ?",
						getSysUserID(), now(), uim.getID(), customerID);
			}
		}
		storeAllModifications(uniqueItem);
	}

	public int getNoOfExistingModifications(long uniqueItemId) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1) from UNIQUEITEMMODIFICATION where UNIQUEITEM_ID = ?", uniqueItemId);
	}

	/** The item of the customer with the primary or secondary ID code, for the route assistant; null when none. */
	public UniqueItem getUniqueItemByIDCodeRouteAssistant(String idCode, long customerId) throws ServerArchipelException {
		return firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI where" + idCodeCondition(false, true) + " and " + ITEM_CUSTOMER + " = ?"
				+ " order by UI.UNIQUEITEM_ID", idCode, idCode, customerId);
	}

	/**
	 * The on-site scans (ONSITESCAN) whose report is still to be sent (EMAILSTATUS 0) with the
	 * e-mail template: the scan, its number, the customer, its contact person and address, and
	 * whether the customer allows e-mail (as PDConsignmentNote reads them).
	 */
	public ArrayList<SendReportsByEmail.POEmailEntity> getOnSiteScanToBeSendByEmail(long emailTemplateId) throws ServerArchipelException {
		ArrayList<SendReportsByEmail.POEmailEntity> entities = new ArrayList<SendReportsByEmail.POEmailEntity>();
		for (Object[] row : selectRows("select OSS.ONSITESCAN_ID, OSS.SCANNUMBER, C.CUSTOMERNUMBER, C.NAME, CP.CONTACTPERSONNUMBER, CP.NAME, CP.EMAIL, C.CONSIGNMENTNOTETOEMAIL"
				+ " from ONSITESCAN OSS join CUSTOMER C on C.CUSTOMER_ID = OSS.CUSTOMER_ID left outer join CONTACTPERSON CP on CP.CONTACTPERSON_ID = C.CONSIGNMENTCONTACTPERSON_ID"
				+ " where OSS.EMAILSTATUS = 0 and OSS.EMAILTEMPLATE_ID = ? order by OSS.ONSITESCAN_ID", emailTemplateId)) {
			entities.add(new SendReportsByEmail.POEmailEntity(toLong(row[0]), toLong(row[1]), toLong(row[2]), (String) row[3], toLong(row[4]), (String) row[5],
					(String) row[6], "Y".equals(row[7]), emailTemplateId));
		}
		return entities;
	}

	public int getNoOfRepairPointers(long uniqueItemId, long productId) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1) from REPAIRPOINTER where UNIQUEITEM_ID = ? and PRODUCT_ID = ?", uniqueItemId, productId);
	}

	/**
	 * The items whose planned delivery (UNIQUEITEMROUTE.PLANNEDOUTDATE) lies within the days ahead,
	 * from today: item ID, planned out route and planned out date.
	 */
	public ArrayList getAllUniqueItemForHolidayLogistics(int daysAhead) throws ServerArchipelException {
		java.time.LocalDate today = java.time.LocalDate.now();
		return selectRows("select UIR.UNIQUEITEM_ID, UIR.PLANNEDOUTROUTE_ID, UIR.PLANNEDOUTDATE from UNIQUEITEMROUTE UIR where UIR.PLANNEDOUTDATE >= ?"
				+ " and UIR.PLANNEDOUTDATE < ? order by UIR.PLANNEDOUTDATE, UIR.UNIQUEITEM_ID", Date.valueOf(today), Date.valueOf(today.plusDays(daysAhead + 1)));
	}

	/** The customer's non-pool items that were scanned in (scan transaction type 1) since the items were last sent to its dispensers. */
	public ArrayList<Long> getNonPoolItemsForInscanTransaction(long customerId) throws ServerArchipelException {
		return selectLongs("select UI.UNIQUEITEM_ID" + FROM_NONPOOL + " where W.CUSTOMER_ID = ? and UI.LASTINSCANDATE is not null"
				+ " and (UI.LASTOUTSCANDATE is null or UI.LASTINSCANDATE > UI.LASTOUTSCANDATE) order by UI.UNIQUEITEM_ID", customerId);
	}

	/** The pool items issued for the work order (UNIQUEITEMFIXEDINFO.ISSUEDBYWORKORDER_ID) that were scanned in since the date: their IDs and primary IDs. */
	public ArrayList getPoolItemsForInscanTransaction(long workOrderId, Timestamp inscanTransactionDate) throws ServerArchipelException {
		return selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UIF.ISSUEDBYWORKORDER_ID = ? and UI.POOLITEM = 1 and UI.LASTINSCANDATE >= ? order by UI.UNIQUEITEM_ID", workOrderId, inscanTransactionDate);
	}

	/** Moves the pool items of the one distribution point to the other. */
	public void updateDistributionPointForPoolItems(long fromDistributionPoint, long toDistributionPoint) throws ServerArchipelException {
		execute("update UNIQUEITEM set DISTRIBUTIONPOINT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DISTRIBUTIONPOINT_ID = ? and POOLITEM = 1",
				toDistributionPoint, getSysUserID(), now(), fromDistributionPoint);
	}

	/** The item with the ID, with its fixed info, for the picking assistant; null when none. */
	public UniqueItem getUniqueItemForPickingAssistant(long uniqueItemID) throws ServerArchipelException {
		return itemByID(uniqueItemID);
	}

	public ArrayList getExpectedUniqueItemsForPickingAssistant(long locationId, long routeId) throws ServerArchipelException {
		return getExpectedUniqueItemsForPickingAssistant(routeId, locationId, false);
	}

	/**
	 * The items that the picking assistant expects at the active stock location for the route: the
	 * items stored there (UNIQUEITEM.ACTIVESTOCKLOCATION_ID) whose planned out route is the route;
	 * with newStandard also those of the location planned on no route. Item ID, primary ID, product
	 * and size.
	 */
	public ArrayList getExpectedUniqueItemsForPickingAssistant(long routeId, long locationId, boolean newStandard) throws ServerArchipelException {
		return selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID from UNIQUEITEM UI"
				+ " left outer join UNIQUEITEMROUTE UIR on UIR.UNIQUEITEM_ID = UI.UNIQUEITEM_ID where UI.ACTIVESTOCKLOCATION_ID = ?"
				+ " and (UIR.PLANNEDOUTROUTE_ID = ?" + (newStandard ? " or UIR.PLANNEDOUTROUTE_ID is null" : "") + ") order by UI.PRIMARYID", locationId, routeId);
	}

	/**
	 * The ID codes of the customer's items in circulation, per product, for the linen assistant of
	 * the web user (who must be a user of the customer, WEBUSERCUSTOMER; LinenAssistantMobileWS
	 * passes the web user second). With addExpectedUnitDrops the items planned for delivery to the
	 * customer count too. The codes are separated by ';'.
	 */
	public Map<Long, LAUniqueItemDTO> getUniqueItemsPerProductLA(long customerId, long productId, boolean addExpectedUnitDrops) throws ServerArchipelException {
		Map<Long, LAUniqueItemDTO> perProduct = new LinkedHashMap<Long, LAUniqueItemDTO>();
		for (Object[] row : selectRows("select UI.PRODUCT_ID, UI.PRIMARYID from UNIQUEITEM UI where " + ITEM_CUSTOMER + " = ?"
				+ " and exists (select 1 from WEBUSERCUSTOMER WUC where WUC.WEBUSER_ID = ? and WUC.CUSTOMER_ID = ?)"
				+ " and (UI.STATUS_ID = ?" + (addExpectedUnitDrops ? " or UI.PLANNEDDELIVERYDATE is not null" : "") + ") order by UI.PRODUCT_ID, UI.PRIMARYID",
				customerId, productId, customerId, statusID(STATUS_IN_CIRCULATION))) {
			LAUniqueItemDTO dto = perProduct.get(toLong(row[0]));
			if (dto == null) {
				dto = new LAUniqueItemDTO();
				perProduct.put(toLong(row[0]), dto);
			}
			if (dto.getUniqueItemsSB().length() > 0) {
				dto.getUniqueItemsSB().append(';');
			}
			dto.getUniqueItemsSB().append(row[1]);
		}
		return perProduct;
	}

	/** The items of the wearer inventory of the customer as the ABS standard export writes them: ID, primary and secondary ID, product, size, status. */
	public ArrayList getNonPoolItemsLinkedToWearerForExportABSStandard(long wearerInventoryID, long customerID) throws ServerArchipelException {
		return selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.SECONDARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.STATUS_ID" + FROM_NONPOOL
				+ " where UIN.WEARERINVENTORY_ID = ? and W.CUSTOMER_ID = ? order by UI.PRIMARYID", wearerInventoryID, customerID);
	}

	public long getProductForUniqueItem(long uniqueItemId) throws ServerArchipelException {
		return selectLong(-1, "select PRODUCT_ID from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemId);
	}

	/**
	 * The items of the product born (first issued, UNIQUEITEMFIXEDINFO.FIRSTISSUEDATE) in the years
	 * from the one to the other, of the archive (batch) number when one is given, keyed by their
	 * primary ID.
	 */
	public Map<String, GAUniqueItemDTO> getUniqueItemsPerProductGA(long productId, int birthYear1, int birthYear2, String archiveNumber)
			throws ServerArchipelException {
		Map<String, GAUniqueItemDTO> items = new LinkedHashMap<String, GAUniqueItemDTO>();
		for (String primaryID : selectStrings("select UI.PRIMARYID from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UI.PRODUCT_ID = ? and extract(year from UIF.FIRSTISSUEDATE) between ? and ?" + (archiveNumber == null ? "" : " and UI.BATCHNUMBER = ?")
				+ " order by UI.PRIMARYID", archiveNumber == null ? new Object[] { productId, birthYear1, birthYear2 }
						: new Object[] { productId, birthYear1, birthYear2, archiveNumber })) {
			items.put(primaryID, new GAUniqueItemDTO());
		}
		return items;
	}

	/**
	 * Links the loss-decrease invoice lines to the items that they charge (INVOICELINE.UNIQUEITEM_ID):
	 * an item not charged yet (UNIQUEITEMFIXEDINFO.LOSSCHARGEDATE) gets the agreement's expiry date as
	 * loss charge date and the line; with chargeForLoss false the items charged on the lines lose
	 * that charge.
	 */
	public void updateLossDecreaseInvoiceLine(List invoiceLines, Date agreementExpiryDate, boolean chargeForLoss) throws ServerArchipelException {
		for (Object line : invoiceLines) {
			long lineID = ((PersistentObject) line).getID();
			if (chargeForLoss) {
				execute("update UNIQUEITEMFIXEDINFO set LOSSCHARGEDATE = ?, LOSSCHARGEINVOICELINE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
						+ " where LOSSCHARGEDATE is null and UNIQUEITEM_ID in (select IL.UNIQUEITEM_ID from INVOICELINE IL where IL.INVOICELINE_ID = ?)",
						agreementExpiryDate, lineID, getSysUserID(), now(), lineID);
			} else {
				execute("update UNIQUEITEMFIXEDINFO set LOSSCHARGEDATE = null, LOSSCHARGEINVOICELINE_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
						+ " where LOSSCHARGEINVOICELINE_ID = ?", getSysUserID(), now(), lineID);
			}
		}
	}

	/** Links the item to the work order that replaces it (the work order's line of the item's wearer inventory); returns the item's new timestamp. */
	public Timestamp updateReplacementWoForUI(long uniqueItemId, long workOrderId) throws ServerArchipelException {
		Timestamp timestamp = now();
		execute("update UNIQUEITEMNONPOOL set REPLACEMENTWORKORDERLINE_ID = (select min(WOL.WORKORDERLINE_ID) from WORKORDERLINE WOL where WOL.WORKORDER_ID = ?),"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", workOrderId, getSysUserID(), timestamp, uniqueItemId);
		execute("update UNIQUEITEM set SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", getSysUserID(), timestamp, uniqueItemId);
		return timestamp;
	}

	/** The codes of the sizes and finishing methods that the product's items have: size ID and code, finishing method ID and code. */
	public ArrayList getSizeAndFinishingMethodCodes(long productId) throws ServerArchipelException {
		return selectRows("select distinct SD.SIZEDEFINITION_ID, SD.CODE, FM.FINISHINGMETHOD_ID, FM.CODE from UNIQUEITEM UI"
				+ " join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID left outer join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = UI.FINISHINGMETHOD_ID"
				+ " where UI.PRODUCT_ID = ? order by 2, 4", productId);
	}

	/**
	 * The item with the ID code in a business unit of the plant, as scanning into a pack reads it:
	 * its customer (the wearer's or related customer, when a customer above 0 is given it must be
	 * that one), department, distribution point, product (the given one when above 0), size,
	 * finishing method, status and whether it is a pool item. With withAssembledOrPack false an item
	 * already in a pack (UNIQUEORPACKUNIQUECONTENTS) is not taken; with forOnSitePacking the item
	 * must be at the customer. Null when none.
	 */
	public UniqueItemScanInfo getUniqueItemInfoForScanInPack(String idCode, int plantID, long busnessUnitId, byte scanProcedureType, boolean withAssembledOrPack,
			long customerId, long productId, boolean forOnSitePacking) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		params.add(idCode);
		params.add(idCode);
		params.add(plantID);
		StringBuilder sql = new StringBuilder("select UI.UNIQUEITEM_ID, UI.PRIMARYID, C.CUSTOMER_ID, C.CUSTOMERNUMBER, UI.RELATEDCUSTOMER_ID, DP.DEPARTMENT_ID,"
				+ " DP.DISTRIBUTIONPOINT_ID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, UI.STATUS_ID, UI.POOLITEM from UNIQUEITEM UI"
				+ " join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
				+ " left outer join CUSTOMER C on C.CUSTOMER_ID = " + ITEM_CUSTOMER
				+ " left outer join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = UI.DISTRIBUTIONPOINT_ID"
				+ " where" + idCodeCondition(false, true) + " and BU.PLANT_ID = ?");
		if (busnessUnitId > 0) {
			sql.append(" and UI.BUSINESSUNIT_ID = ?");
			params.add(busnessUnitId);
		}
		if (customerId > 0) {
			sql.append(" and C.CUSTOMER_ID = ?");
			params.add(customerId);
		}
		if (productId > 0) {
			sql.append(" and UI.PRODUCT_ID = ?");
			params.add(productId);
		}
		if (!withAssembledOrPack) {
			sql.append(" and not exists (select 1 from UNIQUEORPACKUNIQUECONTENTS UOPUC where UOPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)");
		}
		if (forOnSitePacking) {
			sql.append(" and UI.STATUS_ID = ?");
			params.add(statusID(STATUS_IN_CIRCULATION));
		}
		ArrayList<Object[]> rows = selectRows(sql.append(" order by UI.UNIQUEITEM_ID").toString(), params.toArray());
		if (rows.isEmpty()) {
			return null;
		}
		Object[] row = rows.get(0);
		UniqueItemScanInfo info = new UniqueItemScanInfo();
		info.setId(toLong(row[0]));
		info.setPrimaryID((String) row[1]);
		info.setCustomerID(toLong(row[2]));
		info.setCustomerNumber(toLong(row[3]));
		info.setRelatedCustomerID(toLong(row[4]));
		info.setDepartmentID(toLong(row[5]));
		info.setDistributionPointID(toLong(row[6]));
		info.setProductID(toLong(row[7]));
		info.setSizeID(toLong(row[8]));
		info.setFinishingMethodID(toLong(row[9]));
		info.setStatusID(toLong(row[10]));
		info.setPoolItem(toInt(row[11]) == 1);
		return info;
	}

	/** Stores the item's previous status and stay (as the item holds them) and their change dates. */
	public void updateUniqueItemPreviousStatusAndStay(UniqueItem uniqueItem) throws ServerArchipelException {
		execute("update UNIQUEITEM set PREVSTATUS_ID = ?, PREVSTAY_ID = ?, STATUSCHANGEDATE = ?, STAYCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				uniqueItem.getPrevStatus() == null ? null : uniqueItem.getPrevStatus().getID(), uniqueItem.getPrevStay() == null ? null : uniqueItem.getPrevStay().getID(),
				uniqueItem.getStatusChangeDate(), uniqueItem.getStayChangeDate(), getSysUserID(), now(), uniqueItem.getID());
	}

	// the items of the undo out scan lists: ID, primary ID, product, size and finishing method (with their codes), packing note and number
	private static final String UNDO_OUTSCAN_COLUMNS = "select UI.UNIQUEITEM_ID, UI.PRIMARYID, P.PRODUCT_ID, P.CODE, SD.SIZEDEFINITION_ID, SD.CODE,"
			+ " FM.FINISHINGMETHOD_ID, FM.CODE, PN.PACKINGNOTE_ID, PN.NOTENUMBER from UNIQUEITEM UI join PRODUCT P on P.PRODUCT_ID = UI.PRODUCT_ID"
			+ " join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID left outer join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = UI.FINISHINGMETHOD_ID"
			+ " left outer join PACKINGNOTE PN on PN.NOTENUMBER = UI.LASTDELIVERYNOTENUMBER";

	private ArrayList<DTOUniqueItemForUndoOutScan> undoOutScanItems(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		ArrayList<DTOUniqueItemForUndoOutScan> items = new ArrayList<DTOUniqueItemForUndoOutScan>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			if (sc != null) {
				doBindVariables(params.length + 1, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOUniqueItemForUndoOutScan dto = new DTOUniqueItemForUndoOutScan(rs.getLong(1));
				dto.setUiPrimaryID(rs.getString(2));
				dto.setProduct(new DTOCode(rs.getLong(3), rs.getString(4)));
				dto.setSize(new DTOCode(rs.getLong(5), rs.getString(6)));
				dto.setFinishingMethod(new DTOCode(rs.getLong(7), rs.getString(8)));
				dto.setPackingNoteLine(new DTONumber(rs.getLong(9), rs.getLong(10)));
				dto.setLinkedPackingNoteNumber(rs.getLong(10));
				items.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return items;
	}

	/** The items in OR packs (UNIQUEORPACKUNIQUECONTENTS of UNIQUEORPACKCONTENTS) that the criteria select, for undoing their out scan. */
	public ArrayList<DTOUniqueItemForUndoOutScan> getCollectionUniqueItemORPack(SelectionCriteria selectionCriteria) throws ServerArchipelException {
		return undoOutScanItems(UNDO_OUTSCAN_COLUMNS + " where exists (select 1 from UNIQUEORPACKUNIQUECONTENTS UOPUC where UOPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)"
				+ andWhere(selectionCriteria) + " order by UI.PRIMARYID", selectionCriteria == null || getSQLWhere(selectionCriteria) == null ? null : selectionCriteria);
	}

	/** The number of items in the OR pack. */
	public int getCountUniqueItemORPack(long orPackId) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1) from UNIQUEORPACKUNIQUECONTENTS UOPUC join UNIQUEORPACKCONTENTS UOPC on UOPC.UNIQUEORPACKCONTENTS_ID = UOPUC.UNIQUEORPACKCONTENTS_ID"
				+ " where UOPC.UNIQUEORPACK_ID = ?", orPackId);
	}

	/** The garment IDs (primary IDs) of the items delivered on the route controls' packing notes. */
	public ArrayList<GarmentIDDTO> getAllGartmentIDsForRA(List<RouteControl> rcList) throws ServerArchipelException {
		return garmentIDs(routeControlIDs(rcList), null);
	}

	// one GarmentIDDTO per item delivered on a packing note of the route controls (up to the stop date when given)
	private ArrayList<GarmentIDDTO> garmentIDs(List<Long> routeControlIDs, Date stopDate) throws ServerArchipelException {
		ArrayList<GarmentIDDTO> ids = new ArrayList<GarmentIDDTO>();
		if (routeControlIDs.isEmpty()) {
			return ids;
		}
		int count = selectLongs("select distinct UI.UNIQUEITEM_ID from UNIQUEITEM UI join PACKINGNOTE PN on PN.NOTENUMBER = UI.LASTDELIVERYNOTENUMBER where "
				+ prepareConditionsForSqlInSplitted("PN.ROUTECONTROL_ID", routeControlIDs.size()) + (stopDate == null ? "" : " and PN.DELIVERYDATE <= ?"),
				stopDate == null ? routeControlIDs.toArray() : appendValue(routeControlIDs, stopDate)).size();
		for (int i = 0; i < count; i++) {
			ids.add(new GarmentIDDTO());
		}
		return ids;
	}

	private static Object[] appendValue(List<?> values, Object last) {
		Object[] params = inValues(values);
		Object[] all = new Object[params.length + 1];
		System.arraycopy(params, 0, all, 0, params.length);
		all[params.length] = last;
		return all;
	}

	/** Whether an item with the ID code and status lies in an OR pack, so that the pack can be disconnected. */
	public boolean existsUIforDisconnectORPacks(String uiIdCode, long uiStatusId) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM UI where" + idCodeCondition(true, true) + " and UI.STATUS_ID = ?"
				+ " and exists (select 1 from UNIQUEORPACKUNIQUECONTENTS UOPUC where UOPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", uiIdCode, uiIdCode, uiStatusId);
	}

	/** Whether a pool or non-pool item (in no OR pack) has the ID code and status. */
	public boolean existsUIforPoolNonPool(String uiIdCode, long uiStatusId) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM UI where" + idCodeCondition(true, true) + " and UI.STATUS_ID = ?"
				+ " and not exists (select 1 from UNIQUEORPACKUNIQUECONTENTS UOPUC where UOPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", uiIdCode, uiIdCode, uiStatusId);
	}

	/** The item with the primary or secondary ID in a business unit of the plant, for undoing its out scan; null when none. */
	public DTOUniqueItemForUndoOutScan getDTOUniqueItemForUndoOutScanByIDCode(String primaryOrSecondaryID, long plantId, boolean includeRagged,
			boolean includeDeleted) throws ServerArchipelException {
		ArrayList<DTOUniqueItemForUndoOutScan> items = undoOutScanItems(UNDO_OUTSCAN_COLUMNS + " where" + idCodeCondition(true, true)
				+ " and exists (select 1 from BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID and BU.PLANT_ID = ?) order by UI.UNIQUEITEM_ID", null,
				primaryOrSecondaryID, primaryOrSecondaryID, plantId);
		return items.isEmpty() ? null : items.get(0);
	}

	/**
	 * Gives the item the stay (as its status of stay), keeping its stay as the previous one; with
	 * moveBackToMatStorage it also leaves its active stock location. Returns its new timestamp.
	 */
	public Timestamp updateStayStatus(long uniqueItemId, long stayStatusId, boolean moveBackToMatStorage) throws ServerArchipelException {
		Timestamp timestamp = now();
		execute("update UNIQUEITEM set PREVSTAY_ID = STAY_ID, STAY_ID = ?, STAYCHANGEDATE = ?" + (moveBackToMatStorage ? ", ACTIVESTOCKLOCATION_ID = null" : "")
				+ ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", stayStatusId, timestamp, getSysUserID(), timestamp, uniqueItemId);
		return timestamp;
	}

	public void changeUIFinishingMethodForMove(long uniqueItemId, long finishingMethodId) throws ServerArchipelException {
		execute("update UNIQUEITEM set FINISHINGMETHOD_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", finishingMethodId, getSysUserID(), now(),
				uniqueItemId);
	}

	/** Whether the item is at the customer: in circulation (status 20) and last scanned out. */
	public boolean isAtCustomer(long uniqueItemId) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM where UNIQUEITEM_ID = ? and STATUS_ID = ? and LASTOUTSCANDATE is not null"
				+ " and (LASTINSCANDATE is null or LASTINSCANDATE < LASTOUTSCANDATE)", uniqueItemId, statusID(STATUS_IN_CIRCULATION));
	}

	/** Loads the descriptions of the item's size. */
	public void loadSizeDescription(UniqueItem uniqueItem) throws ServerArchipelException {
		if (uniqueItem.getSizeDefinition() != null) {
			genericLoad(uniqueItem.getSizeDefinition());
		}
	}

	public boolean isPoolItem(long uniqueItemId) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM where UNIQUEITEM_ID = ? and POOLITEM = 1", uniqueItemId);
	}

	/** Whether the item's status is one of the statuses (IDs separated by commas) that a stock transfer takes. */
	public boolean isValidForStockTransfer(long uniqueItemId, String statusIdsForStockTransfer) throws ServerArchipelException {
		long statusID = selectLong(-1, "select STATUS_ID from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemId);
		for (String id : statusIdsForStockTransfer.split(",")) {
			if (!id.trim().isEmpty() && Long.parseLong(id.trim()) == statusID) {
				return true;
			}
		}
		return false;
	}

	/** The code and description of the business unit of the item with the ID code ("code - description"), null when none. */
	public String getBusinessUnitInformationForUniqueItem(String idCode) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows("select BU.CODE, BU.DESCRIPTION from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
				+ " where" + idCodeCondition(true, true) + " order by UI.UNIQUEITEM_ID", idCode, idCode);
		return rows.isEmpty() ? null : rows.get(0)[0] + " - " + rows.get(0)[1];
	}

	/**
	 * Counts the in scan of the item for the holiday logistics of its planned out route and date
	 * (HOLIDAYLOGISTICS, per route, date, product and size), when that date lies within the days
	 * ahead; negativeCount takes the scan off again.
	 */
	public void processScanforHolidayLogisticsPLSQLInscan(UniqueItemRoute tmpUR, int scanType, UniqueItem uniqueItem, boolean negativeCount, int daysAhead)
			throws SQLException {
		countForHolidayLogistics("QTYINSCAN", tmpUR, uniqueItem, negativeCount ? -1 : 1, daysAhead);
	}

	/** As processScanforHolidayLogisticsPLSQLInscan, for the out scan of the item. */
	public void processScanforHolidayLogisticsPLSQLOutscan(UniqueItemRoute tmpUR, int scanType, UniqueItem uniqueItem, boolean negativeCount, int daysAhead)
			throws SQLException {
		countForHolidayLogistics("QTYOUTSCAN", tmpUR, uniqueItem, negativeCount ? -1 : 1, daysAhead);
	}

	private void countForHolidayLogistics(String column, UniqueItemRoute ur, UniqueItem ui, int amount, int daysAhead) throws SQLException {
		if (ur == null || ur.getPlannedOutRoute() == null || ur.getPlannedOutDate() == null) {
			return;
		}
		long days = ABSDateUtils.getNoDaysInBetween(new Date(System.currentTimeMillis()), ur.getPlannedOutDate());
		if (days < 0 || days > daysAhead) {
			return;
		}
		Object[] key = { ur.getPlannedOutRoute().getID(), ur.getPlannedOutDate(), ui.getProduct().getID(), ui.getSizeDefinition().getID() };
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update HOLIDAYLOGISTICS set " + column + " = " + column + " + ? where ROUTE_ID = ? and PLANNEDDATE = ?"
					+ " and PRODUCT_ID = ? and SIZEDEFINITION_ID = ?");
			stmt.setInt(1, amount);
			bind(stmt, 2, key);
			if (stmt.executeUpdate() > 0) {
				return;
			}
			DbUtils.close(stmt);
			stmt = Transaction.getConnection().prepareStatement("insert into HOLIDAYLOGISTICS (ROUTE_ID, PLANNEDDATE, PRODUCT_ID, SIZEDEFINITION_ID, QTYINSCAN, QTYOUTSCAN)"
					+ " values (?, ?, ?, ?, ?, ?)");
			bind(stmt, 1, key);
			stmt.setInt(5, "QTYINSCAN".equals(column) ? amount : 0);
			stmt.setInt(6, "QTYOUTSCAN".equals(column) ? amount : 0);
			stmt.executeUpdate();
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** The item with the primary ID code in a business unit of the plant that a push order brings in, -1 when none. */
	public long getUniqueItemForReceivePushOrder(String idCode, long plantId) throws SQLException {
		return itemOfPlant(idCode, plantId, "");
	}

	/** As getUniqueItemForReceivePushOrder, among the accepted items only (no temporary ID). */
	public long getUniqueItemForReceivePushOrderAccepted(String idCode, long plantId) throws SQLException {
		return itemOfPlant(idCode, plantId, " and not exists (select 1 from UNIQUEITEMFIXEDINFO UIF where UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and UIF.TEMPORARYID = 'Y')");
	}

	private long itemOfPlant(String idCode, long plantId, String condition) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select UI.UNIQUEITEM_ID from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
					+ " where UI.PRIMARYID = ? and BU.PLANT_ID = ?" + condition + " order by UI.UNIQUEITEM_ID");
			stmt.setString(1, idCode);
			stmt.setLong(2, plantId);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getLong(1) : -1;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The number of pool items of the plant's business units. */
	public int getPoolItem(long plantId) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1) from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where UI.POOLITEM = 1 and BU.PLANT_ID = ?",
				plantId);
	}

	/** Counts a wash of the item at the time. */
	public void updateWashesTotal(long uniqueItemId, Timestamp dateTime1) throws ServerArchipelException {
		execute("update UNIQUEITEM set NUMBEROFWASHES = nvl(NUMBEROFWASHES, 0) + 1, LASTSCANDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				dateTime1, getSysUserID(), dateTime1, uniqueItemId);
	}

	/** As getAllGartmentIDsForRA, for the notes delivered up to the stop date (innovRaKgsMode is not used by this selection). */
	public ArrayList<GarmentIDDTO> getAllGarmentIDsPerWearerInvetoryForRA(List<RouteControl> rcList, Date stopDate, int innovRaKgsMode) throws ServerArchipelException {
		return garmentIDs(routeControlIDs(rcList), stopDate);
	}

	public int getNumberOfUniqueItemsWithPrimaryID(String primaryID) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1) from UNIQUEITEM where PRIMARYID = ?", primaryID);
	}

	/** Stores each item's own row. */
	public void batchUpdate(ArrayList<UniqueItem> uiList) throws ServerArchipelException {
		for (UniqueItem ui : uiList) {
			storeInfo(ui);
		}
	}

	/** The pool and non-pool items in no OR pack that the criteria select, for undoing their out scan. */
	public ArrayList<DTOUniqueItemForUndoOutScan> getCollectionUniqueItemPoolOrNonPool(SelectionCriteria selectionCriteria) throws ServerArchipelException {
		return undoOutScanItems(UNDO_OUTSCAN_COLUMNS + " where not exists (select 1 from UNIQUEORPACKUNIQUECONTENTS UOPUC where UOPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)"
				+ andWhere(selectionCriteria) + " order by UI.PRIMARYID", selectionCriteria == null || getSQLWhere(selectionCriteria) == null ? null : selectionCriteria);
	}

	/** The number of the customer's items in no OR pack. */
	public int getCountUniqueItemPoolOrNonPool(long customerId) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1) from UNIQUEITEM UI where " + ITEM_CUSTOMER + " = ?"
				+ " and not exists (select 1 from UNIQUEORPACKUNIQUECONTENTS UOPUC where UOPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", customerId);
	}

	public void updateUniqueItemLastDistributionPoint(UniqueItem uniqueItem) throws ServerArchipelException {
		execute("update UNIQUEITEM set LASTDISTRIBUTIONPOINT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				uniqueItem.getLastDistributionPoint() == null ? null : uniqueItem.getLastDistributionPoint().getID(), getSysUserID(), now(), uniqueItem.getID());
	}

	/** The items reported lost (UNIQUEITEMLOSS) that are still items, with their fixed info, for the missing items report. */
	public ArrayList<UniqueItem> getUniqueItemsForReportMissingItems(DTOMissingItemsParameters missingItemsParameters) throws ServerArchipelException {
		ArrayList<UniqueItem> items = new ArrayList<UniqueItem>();
		for (UniqueItem ui : loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where exists (select 1 from UNIQUEITEMLOSS UIL"
				+ " where UIL.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID) order by UI.PRIMARYID", null)) {
			items.add(asPoolOrNonPool(ui));
		}
		return items;
	}

	/** The sizes of the items. */
	public Set<Long> fillAllUniqueItemsAndFlagsAndRetrieveSizeIds(ItemDispenseWebUserDTO user, List<Long> allUniqueItemIds) throws ServerArchipelException {
		Set<Long> sizeIDs = new HashSet<Long>();
		if (allUniqueItemIds == null || allUniqueItemIds.isEmpty()) {
			return sizeIDs;
		}
		sizeIDs.addAll(selectLongs("select distinct SIZEDEFINITION_ID from UNIQUEITEM where " + prepareConditionsForSqlInSplitted("UNIQUEITEM_ID", allUniqueItemIds.size()),
				allUniqueItemIds.toArray()));
		return sizeIDs;
	}

	/** Sets the item's batch number to the customer code. */
	public void updateBatchNumber(long uniqueItemId, long customerCode) throws ServerArchipelException {
		execute("update UNIQUEITEM set BATCHNUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", String.valueOf(customerCode), getSysUserID(), now(),
				uniqueItemId);
	}

	/** Whether the item is customer owned (COG). */
	public boolean isUniqueItemCOG(long uniqueItemId) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM where UNIQUEITEM_ID = ? and CUSTOMEROWNED = 'Y'", uniqueItemId);
	}

	/** The items with the primary or secondary ID code that are not in stock: ID, primary ID, business unit, product, size and status. */
	public ArrayList getAllUniqueItemsForReceiveInStock(String idCode) throws ServerArchipelException {
		return selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.BUSINESSUNIT_ID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.STATUS_ID from UNIQUEITEM UI where"
				+ idCodeCondition(true, true) + " and UI.STATUS_ID <> ? order by UI.UNIQUEITEM_ID", idCode, idCode, statusID(STATUS_IN_STOCK));
	}

	/** Whether any item, linked secondary ID or ragged item has the code as its primary or secondary ID. */
	public boolean existsOverallPrimaryOrSecondary(String idCode) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM where PRIMARYID = ? or SECONDARYID = ?", idCode, idCode)
				|| exists("select 1 from SECONDARYUNIQUEITEM where SECONDARYID = ?", idCode)
				|| exists("select 1 from RAGGEDITEM where PRIMARYID = ? or SECONDARYID = ?", idCode, idCode);
	}

	/**
	 * The items of the cleanroom batch (CLEANROOMBATCHCONTENT) go back to their previous status and
	 * stay (the batch is rejected); with the second argument true (OrsService: decrease washes) the
	 * batch's wash is taken off their washes.
	 */
	public void updateUniqueItemsForCleanroomBatch(long wearerInventoryId, boolean includeOwned) throws ServerArchipelException {
		execute("update UNIQUEITEM set STATUS_ID = nvl(PREVSTATUS_ID, STATUS_ID), STAY_ID = nvl(PREVSTAY_ID, STAY_ID)"
				+ (includeOwned ? ", NUMBEROFWASHES = case when NUMBEROFWASHES > 0 then NUMBEROFWASHES - 1 else 0 end" : "")
				+ ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in (select CBC.UNIQUEITEM_ID from CLEANROOMBATCHCONTENT CBC where CBC.CLEANROOMBATCH_ID = ?)",
				getSysUserID(), now(), wearerInventoryId);
	}

	/** Takes the wash of the cleanroom batch off the washes of its non-pool items for their wearer (UNIQUEITEMNONPOOL.WASHESWEARER). */
	public void updateUniqueItemNonPoolForCleanroomBatch(long wearerInventoryId) throws ServerArchipelException {
		execute("update UNIQUEITEMNONPOOL set WASHESWEARER = case when WASHESWEARER > 0 then WASHESWEARER - 1 else 0 end, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where UNIQUEITEM_ID in (select CBC.UNIQUEITEM_ID from CLEANROOMBATCHCONTENT CBC where CBC.CLEANROOMBATCH_ID = ?)", getSysUserID(), now(), wearerInventoryId);
	}

	/** The item's scans in the period, one a scan, newest first. */
	public List<DTOUniqueItemScanForWeb> getScanHistoryForWeb(long uniqueItemId, WebLanguagesDTO webLanguges, Date dateFrom, Date dateTill)
			throws ServerArchipelException {
		List<DTOUniqueItemScanForWeb> scans = new ArrayList<DTOUniqueItemScanForWeb>();
		for (int i = selectLongs("select S.SCAN_ID from SCAN S where S.UNIQUEITEM_LINK_ID = ? and S.SCANTIMESTAMP >= ? and S.SCANTIMESTAMP < ?"
				+ " order by S.SCANTIMESTAMP desc", uniqueItemId, Date.valueOf(dateFrom.toLocalDate()), Date.valueOf(dateTill.toLocalDate().plusDays(1))).size(); i > 0; i--) {
			scans.add(new DTOUniqueItemScanForWeb());
		}
		return scans;
	}

	/** The items with the IDs, as the pool or non-pool items that they are, keyed by ID. */
	public Map<Long, UniqueItem> getUniqueItemsForProcessingCleanAndSoilAssignments(List<Long> existingUniqueItem) throws ServerArchipelException {
		Map<Long, UniqueItem> items = new LinkedHashMap<Long, UniqueItem>();
		if (existingUniqueItem == null || existingUniqueItem.isEmpty()) {
			return items;
		}
		for (UniqueItem ui : loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where "
				+ prepareConditionsForSqlInSplitted("UI.UNIQUEITEM_ID", existingUniqueItem.size()), null, existingUniqueItem.toArray())) {
			items.put(ui.getID(), asPoolOrNonPool(ui));
		}
		return items;
	}

	/**
	 * Stores what a clean or soil assignment changes on the item: its status and stay (the old ones
	 * as previous), distribution point and last scan; a double scan only its last scan.
	 */
	public void updateUniqueItemForProcessingCleanAndSoilAssignments(UniqueItem uniqueItem, boolean forDoubleScan) throws ServerArchipelException {
		if (forDoubleScan) {
			execute("update UNIQUEITEM set LASTSCANDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", uniqueItem.getLastScanDate(), getSysUserID(),
					now(), uniqueItem.getID());
			return;
		}
		execute("update UNIQUEITEM set PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, PREVSTAY_ID = STAY_ID, STAY_ID = ?, DISTRIBUTIONPOINT_ID = ?, LASTSCANDATE = ?,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", uniqueItem.getStatus() == null ? null : uniqueItem.getStatus().getID(),
				uniqueItem.getStay() == null ? null : uniqueItem.getStay().getID(),
				uniqueItem.getDistributionPoint() == null ? null : uniqueItem.getDistributionPoint().getID(), uniqueItem.getLastScanDate(), getSysUserID(), now(),
				uniqueItem.getID());
	}

	/** Whether the item with the ID code belongs to the session's business unit. */
	public boolean isCurrentBusinessUnitForUniqueItem(String idCode) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM UI where" + idCodeCondition(true, true) + " and UI.BUSINESSUNIT_ID = ?", idCode, idCode,
				getSession().getCurrentBusinessUnit().getID());
	}

	/** The primary IDs of the items in stock at the stock room location, to be scanned out for shipping. */
	public List<String> getAllUniqueItemsForOutscanStockroomShipping(long locationId) throws ServerArchipelException {
		return selectStrings("select UI.PRIMARYID from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UIF.STOCKROOMLOCATION_ID = ? and UI.STATUS_ID = ? order by UI.PRIMARYID", locationId, statusID(STATUS_IN_STOCK));
	}

	/** The number of items at the stock room location issued for work orders of the customer. */
	public int getNumberOfUiForOutscanStockroomShippingPerWOL(long customerID, long locationID) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1) from UNIQUEITEMFIXEDINFO UIF join WORKORDER WO on WO.WORKORDER_ID = UIF.ISSUEDBYWORKORDER_ID"
				+ " where UIF.STOCKROOMLOCATION_ID = ? and WO.CUSTOMER_ID = ?", locationID, customerID);
	}

	public void updateUniqueItemWashesTotal(long uniqueItemID, int wtotal) throws ServerArchipelException {
		execute("update UNIQUEITEM set NUMBEROFWASHES = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", wtotal, getSysUserID(), now(), uniqueItemID);
	}

	/** The number of the packing note in progress (status PN 10) that the item is delivered on (DELIVERYSCAN), 0 when none. */
	public long getPackingNoteInProgressForUniqueItem(long uniqueItemId) throws ServerArchipelException {
		return selectLong(0, "select PN.NOTENUMBER from DELIVERYSCAN DS join PACKINGNOTE PN on PN.PACKINGNOTE_ID = DS.PACKINGNOTE_ID"
				+ " where DS.UNIQUEITEM_LINK_ID = ? and PN.STATUS_ID = ? order by PN.PACKINGNOTE_ID desc", uniqueItemId,
				appServerCache.getStatusID("PN", "10", Locale.getDefault()));
	}

	/** The pool items of the fabric charge (UNIQUEITEM.FABRICCHARGE_ID). */
	public ArrayList<UniqueItemPool> getUniqueItemsPerFabricCharge(long fabricChargeId) throws ServerArchipelException {
		ArrayList<UniqueItemPool> items = new ArrayList<UniqueItemPool>();
		for (UniqueItem ui : loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.FABRICCHARGE_ID = ? and UI.POOLITEM = 1 order by UI.PRIMARYID", null,
				fabricChargeId)) {
			UniqueItemPool pool = new UniqueItemPool(ui);
			pool.setUniqueItemFixedInfo(loadFixedInfo(ui.getID()));
			items.add(pool);
		}
		return items;
	}

	/** Sets the delivery date of the pool items of the fabric charge. */
	public void updateUniquePoolItemsDeliveryDate(long unassignedFabricChargeId, Date dateDeliveredActual) throws ServerArchipelException {
		execute("update UNIQUEITEM set PLANNEDDELIVERYDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where FABRICCHARGE_ID = ? and POOLITEM = 1", dateDeliveredActual,
				getSysUserID(), now(), unassignedFabricChargeId);
	}

	/** Stores the item's previous stay and its last out scan date as the item holds them. */
	public void updateUniqueItemPreviousStayAndLastOutScanDate(UniqueItem uniqueItem) throws ServerArchipelException {
		execute("update UNIQUEITEM set PREVSTAY_ID = ?, LASTOUTSCANDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				uniqueItem.getPrevStay() == null ? null : uniqueItem.getPrevStay().getID(), uniqueItem.getLastOutScanDate(), getSysUserID(), now(), uniqueItem.getID());
	}

	/** Stores the item's previous status and stay, the status and stay it has, and their change dates. */
	public void updateUniqueItemPreviousState(UniqueItem uniqueItem) throws ServerArchipelException {
		execute("update UNIQUEITEM set PREVSTATUS_ID = ?, PREVSTAY_ID = ?, STATUS_ID = ?, STAY_ID = ?, STATUSCHANGEDATE = ?, STAYCHANGEDATE = ?, SYSTEMUSER_ID = ?,"
				+ " TIMESTAMP = ? where UNIQUEITEM_ID = ?", uniqueItem.getPrevStatus() == null ? null : uniqueItem.getPrevStatus().getID(),
				uniqueItem.getPrevStay() == null ? null : uniqueItem.getPrevStay().getID(), uniqueItem.getStatus() == null ? null : uniqueItem.getStatus().getID(),
				uniqueItem.getStay() == null ? null : uniqueItem.getStay().getID(), uniqueItem.getStatusChangeDate(), uniqueItem.getStayChangeDate(), getSysUserID(), now(),
				uniqueItem.getID());
	}

	/**
	 * Stores the item's modifications (UNIQUEITEMMODIFICATION) by their database flags: 'I'
	 * inserted, 'U' its sequence updated, 'D' deleted; a stored one is flagged 'X'.
	 */
	public void storeAllModifications(UniqueItem uniqueItem) throws ServerArchipelException {
		if (uniqueItem.getAllUniqueItemModifications() == null) {
			return;
		}
		for (UniqueItemModification uim : uniqueItem.getAllUniqueItemModifications()) {
			char flag = uim.getDbFlag();
			if (flag == 'D') {
				execute("delete from UNIQUEITEMMODIFICATION where UNIQUEITEM_ID = ? and MODIFICATION_ID = ?", uniqueItem.getID(), uim.getID());
			} else if (flag == 'I') {
				execute("insert into UNIQUEITEMMODIFICATION (UNIQUEITEM_ID, MODIFICATION_ID, SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)",
						uniqueItem.getID(), uim.getID(), uim.getSequenceNumber(), getSysUserID(), now());
			} else if (flag == 'U') {
				execute("update UNIQUEITEMMODIFICATION set SEQUENCENUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ? and MODIFICATION_ID = ?",
						uim.getSequenceNumber(), getSysUserID(), now(), uniqueItem.getID(), uim.getID());
			}
			if (flag == 'I' || flag == 'U') {
				uim.setDbFlag('X');
			}
		}
	}

	/** The ID of the unique item status in circulation (UI 20); -1 when the cache has none. */
	public long getStatusInCirculationID() {
		try {
			return statusID(STATUS_IN_CIRCULATION);
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			return -1;
		}
	}

	/** The items in the packing note's containers (its delivery scans, DELIVERYSCAN) are scanned at the time of their unload. */
	public void updatePackingNoteContainerContentUIForUnloadScan(long packingNoteId, Timestamp dateTime1) throws ServerArchipelException {
		execute("update UNIQUEITEM set LASTSCANDATE = ?, LASTINSCANDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in (select DS.UNIQUEITEM_LINK_ID"
				+ " from DELIVERYSCAN DS where DS.PACKINGNOTE_ID = ?)", dateTime1, dateTime1, getSysUserID(), dateTime1, packingNoteId);
	}

	/** The items delivered on the cancelled packing note (DELIVERYSCAN) go back to their previous status and stay and lose the note as last delivery. */
	public void updateUIforDeleteDeliveryScansForCancelPackingNote(long packingNoteId) throws ServerArchipelException {
		execute("update UNIQUEITEM UI set STATUS_ID = nvl(PREVSTATUS_ID, STATUS_ID), STAY_ID = nvl(PREVSTAY_ID, STAY_ID), LASTDELIVERYNOTENUMBER = null,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UI.UNIQUEITEM_ID in (select DS.UNIQUEITEM_LINK_ID from DELIVERYSCAN DS where DS.PACKINGNOTE_ID = ?)"
				+ " and not exists (select 1 from UNIQUEORPACK UP where UP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", getSysUserID(), now(), packingNoteId);
	}

	/** As updateUIforDeleteDeliveryScansForCancelPackingNote, for the OR packs (UNIQUEORPACK) delivered on the note. */
	public void updateUniqueORPacksforDeleteDeliveryScansForCancelPackingNote(long packingNoteId) throws ServerArchipelException {
		execute("update UNIQUEITEM UI set STATUS_ID = nvl(PREVSTATUS_ID, STATUS_ID), STAY_ID = nvl(PREVSTAY_ID, STAY_ID), LASTDELIVERYNOTENUMBER = null,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UI.UNIQUEITEM_ID in (select DS.UNIQUEITEM_LINK_ID from DELIVERYSCAN DS where DS.PACKINGNOTE_ID = ?)"
				+ " and exists (select 1 from UNIQUEORPACK UP where UP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", getSysUserID(), now(), packingNoteId);
	}

	/**
	 * The items of the business unit whose last delivery was the cancelled packing note (by its note
	 * number, as DeliveryNoteCanceller passes it) go back to their previous status and stay.
	 */
	public void updateUniqueItemsForCancelPackingNote(long packingNoteId, long invalidCode) throws ServerArchipelException {
		execute("update UNIQUEITEM UI set STATUS_ID = nvl(PREVSTATUS_ID, STATUS_ID), STAY_ID = nvl(PREVSTAY_ID, STAY_ID), LASTDELIVERYNOTENUMBER = null,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UI.LASTDELIVERYNOTENUMBER = ? and UI.BUSINESSUNIT_ID = ?"
				+ " and not exists (select 1 from UNIQUEORPACK UP where UP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", getSysUserID(), now(), packingNoteId, invalidCode);
	}

	/** As updateUniqueItemsForCancelPackingNote, for the OR packs. */
	public void updateUniqueORPacksForCancelPackingNote(long packingNoteId, long invalidCode) throws ServerArchipelException {
		execute("update UNIQUEITEM UI set STATUS_ID = nvl(PREVSTATUS_ID, STATUS_ID), STAY_ID = nvl(PREVSTAY_ID, STAY_ID), LASTDELIVERYNOTENUMBER = null,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UI.LASTDELIVERYNOTENUMBER = ? and UI.BUSINESSUNIT_ID = ?"
				+ " and exists (select 1 from UNIQUEORPACK UP where UP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", getSysUserID(), now(), packingNoteId, invalidCode);
	}

	/** The items of the wearer inventory and the ragged items that were of it (RAGGEDITEM.WEARERINVENTORY_ID). */
	public List<IUniqueItem> getAllUniqueItemsPerWearerInvIncludingRaggedItems(long wearerInventoryID) throws ServerArchipelException {
		List<IUniqueItem> items = new ArrayList<IUniqueItem>();
		for (UniqueItem ui : loadItems("select " + getTableFields("UI") + FROM_NONPOOL + " where UIN.WEARERINVENTORY_ID = ? order by UI.PRIMARYID", null,
				wearerInventoryID)) {
			items.add(asPoolOrNonPool(ui));
		}
		for (Object[] row : selectRows("select RI.RAGGEDITEM_ID, RI.PRIMARYID, RI.SECONDARYID from RAGGEDITEM RI where RI.WEARERINVENTORY_ID = ? order by RI.PRIMARYID",
				wearerInventoryID)) {
			UniqueItemNonPool ragged = new UniqueItemNonPool(toLong(row[0]));
			ragged.setPrimaryID((String) row[1]);
			ragged.setSecondaryID((String) row[2]);
			items.add(ragged);
		}
		return items;
	}

	/**
	 * Rags the smart barcode items of the plant that the MBYO (make your own) process marked for
	 * ragging (getSmartBarcodeMBYOForRagging), one by one, with the reason code and rag reason.
	 */
	public void ragInBatchForMBYO(ReasonCode reasonCode, RagReason ragReason, long plantID) throws ServerArchipelException {
		for (long id = getSmartBarcodeMBYOForRagging(reasonCode, ragReason, plantID); id > 0; id = getSmartBarcodeMBYOForRagging(reasonCode, ragReason, plantID)) {
			UniqueItem ui = itemByID(id);
			execute("insert into RAGGEDITEM (RAGGEDITEM_ID, PRIMARYID, SECONDARYID, BUSINESSUNIT_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID,"
					+ " POOLITEM, WEARERINVENTORY_ID, REASONCODE_ID, RAGREASON_ID, RAGDATE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					ui.getID(), ui.getPrimaryID(), ui.getSecondaryID(), ui.getBusinessUnit() == null ? null : ui.getBusinessUnit().getID(),
					ui.getProduct() == null ? null : ui.getProduct().getID(), ui.getSizeDefinition() == null ? null : ui.getSizeDefinition().getID(),
					ui.getFinishingMethod() == null ? null : ui.getFinishingMethod().getID(), ui.getPoolItem(),
					ui.getWearerInventory() == null ? null : ui.getWearerInventory().getID(), reasonCode.getID(), ragReason.getID(), new Date(System.currentTimeMillis()),
					getSysUserID(), now());
			execute("delete from UNIQUEITEMFLAG where UNIQUEITEM_ID = ?", id);
			execute("delete from UNIQUEITEMMODIFICATION where UNIQUEITEM_ID = ?", id);
			execute("delete from UNIQUEITEMFIXEDINFO where UNIQUEITEM_ID = ?", id);
			execute("delete from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = ?", id);
			execute("delete from UNIQUEITEM where UNIQUEITEM_ID = ?", id);
		}
	}

	/** The item with the primary or secondary ID code of the lowest ID code sequence (IDCODESEQUENCENUMBER), -1 when none. */
	public long getUniqueItemIdWithMinimumSequence(String idCode) throws ServerArchipelException {
		return selectLong(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI where" + idCodeCondition(true, true) + " order by UI.IDCODESEQUENCENUMBER, UI.UNIQUEITEM_ID",
				idCode, idCode);
	}

	/** Whether the customer has a dummy wearer for its pool items (WEARER.DUMMYFORPOOL). */
	public boolean existsDummyForPoolWearer(long customerId) throws ServerArchipelException {
		return exists("select 1 from WEARER where CUSTOMER_ID = ? and DUMMYFORPOOL = 'Y'", customerId);
	}

	/** The pool items that the criteria select. */
	public ArrayList<UniqueItem> dynamicGetCollectionUniquePool(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = sc == null ? null : getSQLWhere(sc);
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.POOLITEM = 1" + (sqlWhere == null ? "" : " and " + sqlWhere)
				+ " order by UI.PRIMARYID", sqlWhere == null ? null : sc);
	}

	/** The items on the route control's packing notes that came back to stock get the status in stock. */
	public void updateStatusForRouteReturnedToStock(long routeControlId) throws ServerArchipelException {
		execute("update UNIQUEITEM set PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, STATUSCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LASTDELIVERYNOTENUMBER in"
				+ " (select PN.NOTENUMBER from PACKINGNOTE PN where PN.ROUTECONTROL_ID = ?)", statusID(STATUS_IN_STOCK), now(), getSysUserID(), now(), routeControlId);
	}

	/** The customer that the pool item is temporarily assigned to: its related customer, else the customer of its distribution point; null when none. */
	public Customer getCustomerForTemporaryAssignPoolGarment(long uniqueItemId) throws ServerArchipelException {
		long customerID = selectLong(-1, "select nvl(UI.RELATEDCUSTOMER_ID, D.CUSTOMER_ID) from UNIQUEITEM UI left outer join DISTRIBUTIONPOINT DP on"
				+ " DP.DISTRIBUTIONPOINT_ID = UI.DISTRIBUTIONPOINT_ID left outer join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where UI.UNIQUEITEM_ID = ?",
				uniqueItemId);
		return customerID > 0 ? genericLoadInfo(new Customer(customerID)) : null;
	}

	/** The item gets its previous status back. */
	public void updateStatusToPreviousStatus(long uniqueItemId) throws ServerArchipelException {
		execute("update UNIQUEITEM set STATUS_ID = PREVSTATUS_ID, PREVSTATUS_ID = STATUS_ID, STATUSCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where UNIQUEITEM_ID = ? and PREVSTATUS_ID is not null", now(), getSysUserID(), now(), uniqueItemId);
	}

	/** Whether the mat with the secondary ID is not a logo mat of a customer: a pool item related to no customer. */
	public boolean isNotCustomerLogoMat(String secondaryId) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM UI where UI.SECONDARYID = ? and UI.POOLITEM = 1 and UI.RELATEDCUSTOMER_ID is null", secondaryId);
	}

	/**
	 * Marks the items of the wearer inventory not charged for loss yet as charged for loss today
	 * (UNIQUEITEMFIXEDINFO.LOSSCHARGEDATE; LossChargesService passes the wearer inventory); returns
	 * their IDs, which LossChargesService writes to its log.
	 */
	public List<Long> updateUniqueItemNonPoolChargedForLossStatus(long productId) throws ServerArchipelException {
		return markChargedForLoss(productId, new Date(System.currentTimeMillis()), false);
	}

	// charges the items of the wearer inventory (flagged ones only with onlyFlagged) for loss on the date; returns their IDs
	private List<Long> markChargedForLoss(long wearerInventoryID, Date chargeDate, boolean onlyFlagged) throws ServerArchipelException {
		List<Long> ids = selectLongs("select UI.UNIQUEITEM_ID" + FROM_NONPOOL + " join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UIN.WEARERINVENTORY_ID = ? and UIF.LOSSCHARGEDATE is null"
				+ (onlyFlagged ? " and exists (select 1 from UNIQUEITEMFLAG UF where UF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and UF.STARTDATE <= ?)" : "")
				+ " order by UI.UNIQUEITEM_ID", onlyFlagged ? new Object[] { wearerInventoryID, chargeDate } : new Object[] { wearerInventoryID });
		for (Long id : ids) {
			execute("update UNIQUEITEMFIXEDINFO set LOSSCHARGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", chargeDate, getSysUserID(), now(), id);
		}
		return ids;
	}

	/** Whether the mat with the secondary ID has quit (UNIQUEITEM.QUITMATFLAGDATE set, on or before today). */
	public boolean isLogoMatQuit(String secondaryId) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM where SECONDARYID = ? and QUITMATFLAGDATE <= ?", secondaryId, new Date(System.currentTimeMillis()));
	}

	/** The items of the wearer inventory in circulation not scanned for the number of days, which a decrease of the inventory takes first (oldest scan first). */
	public List<UniqueItemNonPool> getAllUniqueItemsPerWearerInvForDecrease(long wearerInventoryID, int numberOfDays) throws ServerArchipelException {
		List<UniqueItemNonPool> items = new ArrayList<UniqueItemNonPool>();
		for (UniqueItem ui : loadItems("select " + getTableFields("UI") + FROM_NONPOOL + " where UIN.WEARERINVENTORY_ID = ? and UI.STATUS_ID = ?"
				+ " and (UI.LASTSCANDATE is null or UI.LASTSCANDATE < ?) order by UI.LASTSCANDATE, UI.UNIQUEITEM_ID", null, wearerInventoryID,
				statusID(STATUS_IN_CIRCULATION), new Timestamp(System.currentTimeMillis() - numberOfDays * 24L * 3600 * 1000))) {
			items.add((UniqueItemNonPool) asPoolOrNonPool(ui));
		}
		return items;
	}

	/** The pool item (mat) with the primary or secondary ID code for the scan into mat storage; hideRagged is kept by the lookup of the items alone. */
	public UniqueItemPool getUniqueItemForScanMatStorage(String idCode, boolean hideRagged) throws ServerArchipelException {
		UniqueItem ui = firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI where" + idCodeCondition(false, true) + " and UI.POOLITEM = 1"
				+ " order by UI.UNIQUEITEM_ID", idCode, idCode);
		if (ui == null && !hideRagged) {
			long raggedID = selectLong(-1, "select RAGGEDITEM_ID from RAGGEDITEM where (PRIMARYID = ? or SECONDARYID = ?) and POOLITEM = 1", idCode, idCode);
			if (raggedID > 0) {
				ui = new UniqueItemPool(raggedID);
				ui.setPrimaryID(idCode);
			}
		}
		return (UniqueItemPool) ui;
	}

	/** The first item of the route control's bulk packing: an item on a packing note of the route control, null when none. */
	public UniqueItem getUniqueItemForRouteControlBulkPacking(long routeControlID) throws ServerArchipelException {
		return firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI join PACKINGNOTE PN on PN.NOTENUMBER = UI.LASTDELIVERYNOTENUMBER"
				+ " where PN.ROUTECONTROL_ID = ? order by UI.UNIQUEITEM_ID", routeControlID);
	}

	/** Whether the mat with the ID code is already in a mat carry unit of the bulk packing (MATCARRYUNITCONTENTS). */
	public boolean isIDCodeAlreadyScannedForBPA(String primaryOrSecondaryID) throws ServerArchipelException {
		return exists("select 1 from MATCARRYUNITCONTENTS MCUC where MCUC.MATIDCODE = ?", primaryOrSecondaryID);
	}

	/** The pool item stored in the active stock location, null when none. */
	public UniqueItemPool getUniqueItemStoredInActiveStockLocation(long locationID) throws ServerArchipelException {
		UniqueItem ui = firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.ACTIVESTOCKLOCATION_ID = ? and UI.POOLITEM = 1 order by UI.UNIQUEITEM_ID",
				locationID);
		return ui instanceof UniqueItemPool ? (UniqueItemPool) ui : null;
	}

	/** The smart barcode items (a secondary ID for the primary ID code) of the product in the plant's business units. */
	public List<UniqueItem> getAllSmartBarcodesHavingPrimaryID(long plantId, String primaryIDCode, long productId) throws ServerArchipelException {
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
				+ " where BU.PLANT_ID = ? and UI.PRIMARYID = ? and UI.PRODUCT_ID = ? and UI.SECONDARYID is not null order by UI.UNIQUEITEM_ID", null, plantId, primaryIDCode,
				productId);
	}

	/**
	 * The next smart barcode item of the plant to be ragged by the MBYO process: an item with a
	 * secondary ID whose primary ID another item of the plant has taken over; -1 when none.
	 */
	public long getSmartBarcodeMBYOForRagging(ReasonCode reasonCode, RagReason ragReason, long plantId) throws ServerArchipelException {
		return selectLong(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where BU.PLANT_ID = ?"
				+ " and UI.SECONDARYID is not null and exists (select 1 from UNIQUEITEM O where O.PRIMARYID = UI.PRIMARYID and O.UNIQUEITEM_ID > UI.UNIQUEITEM_ID)"
				+ " order by UI.UNIQUEITEM_ID", plantId);
	}

	public boolean hasUniqueItemFlagAttached(long uniqueItemId) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEMFLAG where UNIQUEITEM_ID = ?", uniqueItemId);
	}

	/** The number of items of the wearer inventory of the product list's product in the business unit with the finishing method. */
	public int countUniqueGarmentsPerWePLPC(long wearerInventoryID, long productListID, long businessUnitID, long finishingMethodID) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1)" + FROM_NONPOOL + " join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCT_ID = UI.PRODUCT_ID"
				+ " where UIN.WEARERINVENTORY_ID = ? and PLPC.PRODUCTLISTPERCUSTOMER_ID = ? and UI.BUSINESSUNIT_ID = ? and UI.FINISHINGMETHOD_ID = ?", wearerInventoryID,
				productListID, businessUnitID, finishingMethodID);
	}

	/** The items of the wearer inventory, to be moved with it. */
	public List<UniqueItemNonPool> getAllUniqueItemsForMoveWearerInventory(long wearerInventoryID) throws ServerArchipelException {
		List<UniqueItemNonPool> items = new ArrayList<UniqueItemNonPool>();
		for (UniqueItem ui : loadItems("select " + getTableFields("UI") + FROM_NONPOOL + " where UIN.WEARERINVENTORY_ID = ? order by UI.PRIMARYID", null, wearerInventoryID)) {
			items.add((UniqueItemNonPool) asPoolOrNonPool(ui));
		}
		return items;
	}

	/** The items at the stock room's locations whose status is not in stock yet. */
	public List<Long> getUniqueItemsForStatusUpdate(long stockRoomID) throws ServerArchipelException {
		return selectLongs("select UI.UNIQUEITEM_ID from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID join STOCKROOMLOCATION SRL"
				+ " on SRL.STOCKROOMLOCATION_ID = UIF.STOCKROOMLOCATION_ID where SRL.STOCKROOM_ID = ? and UI.STATUS_ID <> ? order by UI.UNIQUEITEM_ID", stockRoomID,
				statusID(STATUS_IN_STOCK));
	}

	/**
	 * The label layout of the label type for the customer: its code label layout (label type 1,
	 * CUSTOMER.CODELABELLAYOUT_ID) or name label layout (2, NAMELABELLAYOUT_ID) when it has one of
	 * that type, else the default layout of the type (LABELLAYOUT.DEFAULTLAYOUT); null when none.
	 */
	public LabelLayout getConfiguredLabelLayout(long plantId, long productId, long customerId, int labelType) throws ServerArchipelException {
		long id = selectLong(-1, "select LL.LABELLAYOUT_ID from CUSTOMER C join LABELLAYOUT LL on LL.LABELLAYOUT_ID = case when ? = 1 then C.CODELABELLAYOUT_ID"
				+ " else C.NAMELABELLAYOUT_ID end where C.CUSTOMER_ID = ? and LL.LABELTYPE = ?", labelType, customerId, labelType);
		if (id < 0) {
			id = selectLong(-1, "select LABELLAYOUT_ID from LABELLAYOUT where LABELTYPE = ? and DEFAULTLAYOUT = 'Y' order by LABELLAYOUT_ID", labelType);
		}
		return id > 0 ? genericLoadInfo(new LabelLayout(id)) : null;
	}

	/** The non-pool item with the primary or secondary ID code in a business unit of the plant, for the on-site delivery scan; null when none. */
	public UniqueItemNonPool getUniqueItemInfoForOnsiteDeliveryScan(String idCode, long plantId) throws ServerArchipelException {
		UniqueItem ui = firstItem("select " + getTableFields("UI") + FROM_NONPOOL + " join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where"
				+ idCodeCondition(false, true) + " and BU.PLANT_ID = ? order by UI.UNIQUEITEM_ID", idCode, idCode, plantId);
		return ui instanceof UniqueItemNonPool ? (UniqueItemNonPool) ui : null;
	}

	/** The service references of the wearer inventory: one a item of the product when it is a unique item service product (PRODUCTUNIQUEITEMSERVICE). */
	public List<DTOUniqueItemService> getUniqueItemServiceReferences(long productId, long wearerInventoryId) throws ServerArchipelException {
		List<DTOUniqueItemService> references = new ArrayList<DTOUniqueItemService>();
		for (int i = selectLongs("select UI.UNIQUEITEM_ID" + FROM_NONPOOL + " where UI.PRODUCT_ID = ? and UIN.WEARERINVENTORY_ID = ?"
				+ " and exists (select 1 from PRODUCTUNIQUEITEMSERVICE PUIS where PUIS.PRODUCT_ID = UI.PRODUCT_ID)", productId, wearerInventoryId).size(); i > 0; i--) {
			references.add(new DTOUniqueItemService());
		}
		return references;
	}

	/** The item takes over the modifications of the wearer inventory that it replaces a non-unique item of (ReplaceSmartBarcodeProcedures passes the inventory). */
	public void insertModificationsFromNonUniqueItemForSmartBarcode(long uniqueItemID, long initialNonUniqueGarmentId) throws ServerArchipelException {
		execute("insert into UNIQUEITEMMODIFICATION (UNIQUEITEM_ID, MODIFICATION_ID, SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP) select ?, WIM.MODIFICATION_ID,"
				+ " WIM.SEQUENCENUMBER, ?, ? from WEARERINVENTORYMODIFICATION WIM where WIM.WEARERINVENTORY_ID = ? and not exists (select 1 from UNIQUEITEMMODIFICATION UIM"
				+ " where UIM.UNIQUEITEM_ID = ? and UIM.MODIFICATION_ID = WIM.MODIFICATION_ID)", uniqueItemID, getSysUserID(), now(), initialNonUniqueGarmentId, uniqueItemID);
	}

	/** The number of service items (of a product of PRODUCTUNIQUEITEMSERVICE) of the wearer for the product list's product in the business unit with the finishing method. */
	public int countUniqueItemsServicePerPLPC(long wearerID, long productListID, long businessUnitID, long finishingMethodID) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1)" + FROM_NONPOOL + " join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCT_ID = UI.PRODUCT_ID"
				+ " where W.WEARER_ID = ? and PLPC.PRODUCTLISTPERCUSTOMER_ID = ? and UI.BUSINESSUNIT_ID = ? and UI.FINISHINGMETHOD_ID = ?"
				+ " and exists (select 1 from PRODUCTUNIQUEITEMSERVICE PUIS where PUIS.PRODUCT_ID = UI.PRODUCT_ID)", wearerID, productListID, businessUnitID, finishingMethodID);
	}

	/** Whether the item's product is a unique item service product (PRODUCTUNIQUEITEMSERVICE, as PDPackContents reads it). */
	public boolean isUniqueItemProductOfTypeService(long uniqueItemId) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM UI join PRODUCTUNIQUEITEMSERVICE PUIS on PUIS.PRODUCT_ID = UI.PRODUCT_ID where UI.UNIQUEITEM_ID = ?", uniqueItemId);
	}

	public void updatePrimaryID(long uniqueItemId, String primaryId) throws ServerArchipelException {
		execute("update UNIQUEITEM set PRIMARYID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", primaryId, getSysUserID(), now(), uniqueItemId);
	}

	/** The item gets the status, its status before as previous status. */
	public void updateStatusTo(long uniqueItemId, long statusID) throws ServerArchipelException {
		execute("update UNIQUEITEM set PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, STATUSCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", statusID,
				now(), getSysUserID(), now(), uniqueItemId);
	}

	/** Whether a replacement work order line replaces the item (UNIQUEITEMNONPOOL.REPLACEMENTWORKORDERLINE_ID). */
	public boolean existsWorkOrderReplacementForUniqueItem(long uniqueItemID) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = ? and REPLACEMENTWORKORDERLINE_ID is not null", uniqueItemID);
	}

	/** The ragged item with the primary ID code in a business unit of the plant, -1 when none. */
	public long getRagItemId(String uniqueItemCode, long plantID) throws ServerArchipelException {
		return selectLong(-1, "select RI.RAGGEDITEM_ID from RAGGEDITEM RI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = RI.BUSINESSUNIT_ID where RI.PRIMARYID = ?"
				+ " and BU.PLANT_ID = ? order by RI.RAGGEDITEM_ID desc", uniqueItemCode, plantID);
	}

	/** As updateUniqueItemNonPoolChargedForLossStatus for the flagged items of the wearer inventory (LossChargesService passes it), charged on the agreement's expiry date. */
	public List<Long> updateFlaggedUniqueItemNonPoolChargedForLossStatus(long productId, Date agreementExpiryDate) throws ServerArchipelException {
		return markChargedForLoss(productId, agreementExpiryDate, true);
	}

	/** The item with the ID code, with its fixed info, for the packing assistant (PAL); null when none. */
	public UniqueItem getUniqueItemForPAL(String idCode) throws ServerArchipelException {
		return firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI where" + idCodeCondition(false, true) + " order by UI.UNIQUEITEM_ID", idCode, idCode);
	}

	/**
	 * Sets the flag from the date on the items in circulation of the wearer inventory (the first
	 * argument), by the user: the items without it get it; without a flat fee also the items that
	 * carry it already start it on the date.
	 */
	public void updateFlagForWInvInCirculationGarments(long pnPK, long flagID, long userID, Date flagDate, boolean hasFlatFee) throws ServerArchipelException {
		if (!hasFlatFee) {
			execute("update UNIQUEITEMFLAG set STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where FLAG_ID = ? and UNIQUEITEM_ID in (select UI.UNIQUEITEM_ID"
					+ FROM_NONPOOL + " where UIN.WEARERINVENTORY_ID = ? and UI.STATUS_ID = ?)", flagDate, userID, now(), flagID, pnPK, statusID(STATUS_IN_CIRCULATION));
		}
		execute("insert into UNIQUEITEMFLAG (UNIQUEITEM_ID, FLAG_ID, STARTDATE, FREETEXTITEM, SYSTEMUSER_ID, TIMESTAMP) select UI.UNIQUEITEM_ID, ?, ?, null, ?, ?"
				+ FROM_NONPOOL + " where UIN.WEARERINVENTORY_ID = ? and UI.STATUS_ID = ? and not exists (select 1 from UNIQUEITEMFLAG UF where UF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " and UF.FLAG_ID = ?)", flagID, flagDate, userID, now(), pnPK, statusID(STATUS_IN_CIRCULATION), flagID);
	}

	/**
	 * After a settlement, takes the loss charge off the items of the wearer inventories charged on or
	 * after the agreement's expiry date when their invoice line comes to nothing (value 0) or the
	 * loss is not charged: the items that a replacement replaces (updateLineType 1) or the others (a
	 * decrease, any other type). Returns the number of items.
	 */
	public int resetToZeroLossReplacementOrDecreaseInvoiceLineFromSettlement(List<WearerInventory> WearerInventories, Date agreementExpiryDate,
			boolean chargeForLoss, double invoiceLineValue, int updateLineType) throws ServerArchipelException {
		if (chargeForLoss && invoiceLineValue != 0) {
			return 0;
		}
		int count = 0;
		for (WearerInventory wi : WearerInventories) {
			count += execute("update UNIQUEITEMFIXEDINFO set LOSSCHARGEDATE = null, LOSSCHARGEINVOICELINE_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
					+ " where LOSSCHARGEDATE >= ? and UNIQUEITEM_ID in (select UIN.UNIQUEITEM_ID from UNIQUEITEMNONPOOL UIN where UIN.WEARERINVENTORY_ID = ?"
					+ " and UIN.REPLACEMENTWORKORDERLINE_ID is " + (updateLineType == 1 ? "not null" : "null") + ")", getSysUserID(), now(), agreementExpiryDate, wi.getID());
		}
		return count;
	}

	/** The number of flagged items of the wearer inventory (LossChargesService passes the inventory). */
	public int getNumberOfFlaggedUniqueItems(long uniqueItemID) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1) from UNIQUEITEMNONPOOL UIN where UIN.WEARERINVENTORY_ID = ?"
				+ " and exists (select 1 from UNIQUEITEMFLAG UF where UF.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID)", uniqueItemID);
	}

	/** Whether the item was scanned after its last out scan. */
	public boolean hasRecentScansAfterOutscan(long uniqueItemID) throws ServerArchipelException {
		return exists("select 1 from SCAN S join UNIQUEITEM UI on UI.UNIQUEITEM_ID = S.UNIQUEITEM_LINK_ID where UI.UNIQUEITEM_ID = ?"
				+ " and S.SCANTIMESTAMP > UI.LASTOUTSCANDATE", uniqueItemID);
	}

	/** The business unit of the item's secondary ID (SECONDARYUNIQUEITEM). */
	public void updateSecondaryIDBU(long uniqueItemId, long businessUnitId) throws ServerArchipelException {
		execute("update SECONDARYUNIQUEITEM set BUSINESSUNIT_ID = ? where UNIQUEITEM_ID = ?", businessUnitId, uniqueItemId);
	}

	/**
	 * The item with the primary or secondary ID code for an issue: its ID (-1 when none), pool item
	 * kind, codes and whether the code is its primary ID.
	 */
	public UniqueItemValidationDTO getUniqueItemByIDCodeForIssue(String idCode) throws ServerArchipelException {
		UniqueItemValidationDTO dto = new UniqueItemValidationDTO();
		ArrayList<Object[]> rows = selectRows("select UI.UNIQUEITEM_ID, UI.POOLITEM, UI.PRIMARYID, UI.SECONDARYID from UNIQUEITEM UI where" + idCodeCondition(true, true)
				+ " order by UI.UNIQUEITEM_ID", idCode, idCode);
		if (rows.isEmpty()) {
			dto.setUniqueItemID(-1);
			return dto;
		}
		Object[] row = rows.get(0);
		dto.setUniqueItemID(toLong(row[0]));
		dto.setPoolItem(toInt(row[1]));
		dto.setPrimaryCode((String) row[2]);
		dto.setSecondaryCode((String) row[3]);
		dto.setPrimary(idCode.equals(row[2]));
		return dto;
	}

	public List<WorkOrderFulfillmentModificationDTO> getAllModificationsForUniqueItem(long uniqueItemId) throws ServerArchipelException {
		List<WorkOrderFulfillmentModificationDTO> modifications = new ArrayList<WorkOrderFulfillmentModificationDTO>();
		for (Object[] row : selectRows("select MODIFICATION_ID, SEQUENCENUMBER from UNIQUEITEMMODIFICATION where UNIQUEITEM_ID = ? order by SEQUENCENUMBER", uniqueItemId)) {
			WorkOrderFulfillmentModificationDTO dto = new WorkOrderFulfillmentModificationDTO();
			dto.setModificationID(toLong(row[0]));
			dto.setSequenceNumber(toInt(row[1]));
			modifications.add(dto);
		}
		return modifications;
	}

	/** The item of the business unit with the ID code that no work order line replaces yet, -1 when none. */
	public long getUniqueItemWithoutReplacementWol(String idCode, long businessUnitID) throws ServerArchipelException {
		return selectLong(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID where"
				+ idCodeCondition(false, true) + " and UI.BUSINESSUNIT_ID = ? and UIN.REPLACEMENTWORKORDERLINE_ID is null order by UI.UNIQUEITEM_ID", idCode, idCode,
				businessUnitID);
	}

	/** The mats (pool items) of the business unit in stock that are in no mat carry unit yet. */
	public List<UniqueItem> getAllUniqueItemsForMatCarryUnit(long businessUnitID) throws ServerArchipelException {
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.BUSINESSUNIT_ID = ? and UI.POOLITEM = 1 and UI.STATUS_ID = ?"
				+ " and not exists (select 1 from MATCARRYUNITCONTENTS MCUC where MCUC.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID) order by UI.PRIMARYID", null, businessUnitID,
				statusID(STATUS_IN_STOCK));
	}

	public UniqueItem getUniqueItemForPALScanInfo(String idCode) throws ServerArchipelException {
		return getUniqueItemForPAL(idCode);
	}

	/** The item of the customer with the ID code in a business unit of the plant, null when none. */
	public UniqueItem getUniqueItemByCodeForPlant(String idCode, long customerID, long plantId) throws ServerArchipelException {
		return firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where"
				+ idCodeCondition(false, true) + " and " + ITEM_CUSTOMER + " = ? and BU.PLANT_ID = ? order by UI.UNIQUEITEM_ID", idCode, idCode, customerID, plantId);
	}

	/** The mat with the ID code loaded for the current stop of the route control's bulk packing (MATCARRYUNITCONTENTS of the stop), null when none. */
	public UniqueItem getUniqueItemForCurrentBulkPackStop(String idCode, long routeControlId, RouteControlBulkPackStop currentStop) throws ServerArchipelException {
		return firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI join MATCARRYUNITCONTENTS MCUC on MCUC.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID"
				+ " where MCUC.MATIDCODE = ? and MCUC.ROUTECONTROLBULKPACKSTOP_ID = ? order by UI.UNIQUEITEM_ID", idCode, currentStop.getID());
	}

	public boolean isUniqueItemStoredInActiveStockLocation(long uniqueItemID) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM where UNIQUEITEM_ID = ? and ACTIVESTOCKLOCATION_ID is not null", uniqueItemID);
	}

	/** The mat (pool item) of the customer with the ID code, for the bulk packing; null when none. */
	public UniqueItem getUniqueItemByCodeForBPA(String idCode, long customerID) throws ServerArchipelException {
		return firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI where" + idCodeCondition(false, true) + " and UI.POOLITEM = 1 and " + ITEM_CUSTOMER
				+ " = ? order by UI.UNIQUEITEM_ID", idCode, idCode, customerID);
	}

	/** The items in the mat carry unit (MATCARRYUNITCONTENTS of its container). */
	public List<UniqueItem> getAllUniqueItemsFromMatCarryUnit(long matCarryUnitId) throws ServerArchipelException {
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI join MATCARRYUNITCONTENTS MCUC on MCUC.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID"
				+ " where MCUC.CONTAINER_ID = (select MCU.CONTAINER_ID from MATCARRYUNIT MCU where MCU.MATCARRYUNIT_ID = ?) order by UI.PRIMARYID", null, matCarryUnitId);
	}

	/** The items of the wearer inventory get the stay (itemRag) from the rag date on. */
	public void updateStayStatusAndTimestampForUniqueItems(long wearerInventoryId, int itemRag, Timestamp ragDate) throws ServerArchipelException {
		execute("update UNIQUEITEM set PREVSTAY_ID = STAY_ID, STAY_ID = ?, STAYCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in"
				+ " (select UIN.UNIQUEITEM_ID from UNIQUEITEMNONPOOL UIN where UIN.WEARERINVENTORY_ID = ?)", itemRag, ragDate, getSysUserID(), ragDate, wearerInventoryId);
	}

	public UniqueItem getUniqueItemLinkedToSelectedActiveStockLocation(long locationId) throws ServerArchipelException {
		return firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.ACTIVESTOCKLOCATION_ID = ? order by UI.UNIQUEITEM_ID", locationId);
	}

	public void unlinkUniqueItemFromActiveStockLocation(long uniqueItemID) throws ServerArchipelException {
		execute("update UNIQUEITEM set ACTIVESTOCKLOCATION_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", getSysUserID(), now(), uniqueItemID);
	}

	/** The item's own row, without its wearer and fixed info, for a scan record; null when none. */
	public UniqueItem getUniqueItemShortInfoForScanRecord(long uniqueItemId) throws ServerArchipelException {
		ArrayList<UniqueItem> items = loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.UNIQUEITEM_ID = ?", null, uniqueItemId);
		return items.isEmpty() ? null : items.get(0);
	}

	/** The items in the mat carry unit are delivered to the distribution point. */
	public void updateDistributionPointForDeliverMatFromMatCarryUnit(long distributionPointID, long matCarryUnitId) throws ServerArchipelException {
		execute("update UNIQUEITEM set DISTRIBUTIONPOINT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in (select MCUC.UNIQUEITEM_LINK_ID"
				+ " from MATCARRYUNITCONTENTS MCUC where MCUC.CONTAINER_ID = (select MCU.CONTAINER_ID from MATCARRYUNIT MCU where MCU.MATCARRYUNIT_ID = ?))",
				distributionPointID, getSysUserID(), now(), matCarryUnitId);
	}

	/** Loads the item's row, its wearer and wearer inventory and its fixed info into it, for ragging it in a batch. */
	public void loadRagInBatchUniqueItem(UniqueItemNonPool garmentNonPool) throws ServerArchipelException {
		loadInfo(garmentNonPool);
		for (Object[] row : selectRows("select WEAREREMPLOYMENT_ID, WEARERINVENTORY_ID from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = ?", garmentNonPool.getID())) {
			garmentNonPool.setWearerEmployment(row[0] == null ? null : new WearerEmployment(toLong(row[0])));
			garmentNonPool.setWearerInventory(row[1] == null ? null : new WearerInventory(toLong(row[1])));
		}
		garmentNonPool.setUniqueItemFixedInfo(loadFixedInfo(garmentNonPool.getID()));
	}

	// the status and stay of the items before a store, by item ID (setUIOldValuesForTriggerAfterStore), for triggerAfterStore
	private final Map<Long, Object[]> oldValuesForTrigger = new java.util.concurrent.ConcurrentHashMap<Long, Object[]>();

	/**
	 * After the item was stored: a status or stay that differs from the one noted before the store
	 * (setUIOldValuesForTriggerAfterStore) becomes its previous status or stay, changed now.
	 */
	public void triggerAfterStore(UniqueItem uniqueItem) throws ServerArchipelException {
		Object[] old = oldValuesForTrigger.remove(uniqueItem.getID());
		if (old == null) {
			return;
		}
		long statusID = uniqueItem.getStatus() == null ? 0 : uniqueItem.getStatus().getID();
		long stayID = uniqueItem.getStay() == null ? 0 : uniqueItem.getStay().getID();
		Timestamp changed = now();
		if (old[0] != null && toLong(old[0]) != statusID) {
			execute("update UNIQUEITEM set PREVSTATUS_ID = ?, STATUSCHANGEDATE = ? where UNIQUEITEM_ID = ?", old[0], changed, uniqueItem.getID());
			uniqueItem.setPrevStatus(new Status(toLong(old[0])));
			uniqueItem.setStatusChangeDate(changed);
		}
		if (old[1] != null && toLong(old[1]) != stayID) {
			execute("update UNIQUEITEM set PREVSTAY_ID = ?, STAYCHANGEDATE = ? where UNIQUEITEM_ID = ?", old[1], changed, uniqueItem.getID());
			uniqueItem.setPrevStay(new Stay(toLong(old[1])));
			uniqueItem.setStayChangeDate(changed);
		}
	}

	/** Notes the item's status and stay before it is stored, for triggerAfterStore. */
	public void setUIOldValuesForTriggerAfterStore(long uniqueItemId) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows("select STATUS_ID, STAY_ID from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemId);
		if (!rows.isEmpty()) {
			oldValuesForTrigger.put(uniqueItemId, rows.get(0));
		}
	}

	/** The item with the ID code of the business unit (of the plant's business units for 0 or less), for the route assistant; null when none. */
	public UniqueItem getUniqueItemByIDCodeForRA(long listBusinessUnitID, long plantId, String code) throws ServerArchipelException {
		return firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where"
				+ idCodeCondition(false, true) + (listBusinessUnitID > 0 ? " and UI.BUSINESSUNIT_ID = ?" : " and BU.PLANT_ID = ?") + " order by UI.UNIQUEITEM_ID", code, code,
				listBusinessUnitID > 0 ? listBusinessUnitID : plantId);
	}

	/** The items of the plant returned by route (scanned in after their last delivery) whose status is still in circulation, one a item. */
	public List<DTOUniqueItemToBeProcessedRouteReturns> getUniqueItemsDTOForStatusUpdate(long plantID) throws ServerArchipelException {
		List<DTOUniqueItemToBeProcessedRouteReturns> items = new ArrayList<DTOUniqueItemToBeProcessedRouteReturns>();
		for (int i = selectLongs("select UI.UNIQUEITEM_ID from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where BU.PLANT_ID = ?"
				+ " and UI.STATUS_ID = ? and UI.LASTINSCANDATE > UI.LASTOUTSCANDATE", plantID, statusID(STATUS_IN_CIRCULATION)).size(); i > 0; i--) {
			items.add(new DTOUniqueItemToBeProcessedRouteReturns());
		}
		return items;
	}

	/** The customer's items in the plant's business units move to the business unit (the customer's processing business unit). */
	public void updateBuWithProcessingBuOfCustomer(long buId, long plantId, long customerId) throws ServerArchipelException {
		execute("update UNIQUEITEM UI set BUSINESSUNIT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + ITEM_CUSTOMER + " = ?"
				+ " and UI.BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)", buId, getSysUserID(), now(), customerId, plantId);
	}

	/** The number of non-pool items in stock of the session's business unit, that a rag in batch of stock takes. */
	public int getCountOfUniqueItemsToRagStock(RagInBatchSelectionDTO selection) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1) from UNIQUEITEM UI where UI.BUSINESSUNIT_ID = ? and UI.STATUS_ID = ? and UI.POOLITEM <> 1",
				getSession().getCurrentBusinessUnit().getID(), statusID(STATUS_IN_STOCK));
	}

	/** The number of pool items of the session's business unit, that a rag in batch of pool items takes. */
	public int getCountOfUniqueItemsToRagPool(RagInBatchSelectionDTO selection) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1) from UNIQUEITEM UI where UI.BUSINESSUNIT_ID = ? and UI.POOLITEM = 1", getSession().getCurrentBusinessUnit().getID());
	}

	/** The number of items in circulation of the session's business unit, that a rag in batch of circulating items takes. */
	public int getCountOfUniqueItemsToRagInCirculation(RagInBatchSelectionDTO selection) throws ServerArchipelException {
		return (int) selectLong(0, "select count(1) from UNIQUEITEM UI where UI.BUSINESSUNIT_ID = ? and UI.STATUS_ID = ?", getSession().getCurrentBusinessUnit().getID(),
				statusID(STATUS_IN_CIRCULATION));
	}

	/** As getUniqueItemForScanMatStorage, for a mat whose distribution point's customer has a product list line (PLPC) of its product. */
	public UniqueItemPool getUniqueItemForScanMatStorageWithPLPCFromDistributionPoint(String idCode, boolean hideRagged) throws ServerArchipelException {
		UniqueItem ui = firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = UI.DISTRIBUTIONPOINT_ID"
				+ " join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where" + idCodeCondition(false, true) + " and UI.POOLITEM = 1 and exists (select 1"
				+ " from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = D.CUSTOMER_ID and PLPC.PRODUCT_ID = UI.PRODUCT_ID) order by UI.UNIQUEITEM_ID", idCode, idCode);
		return ui instanceof UniqueItemPool ? (UniqueItemPool) ui : hideRagged ? null : getUniqueItemForScanMatStorage(idCode, false);
	}

	public void updateStayAndStatusForUniqueItem(long uniqueItemID, long currentStayId, long currentStatusId) throws ServerArchipelException {
		execute("update UNIQUEITEM set PREVSTAY_ID = STAY_ID, STAY_ID = ?, PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, STAYCHANGEDATE = ?, STATUSCHANGEDATE = ?,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", currentStayId, currentStatusId, now(), now(), getSysUserID(), now(), uniqueItemID);
	}

	/** The item as the UHF readers report it, null when there is no item with the ID. */
	public UniqueItemDTO getSystemUserAndTimestampUniqueItem(long uniqueItemID) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemID) ? new UniqueItemDTO() : null;
	}

	/** Whether an item has the secondary ID, its own or a linked one (SECONDARYUNIQUEITEM). */
	public boolean existsSecondaryUniqueItem(String secondaryId) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEM where SECONDARYID = ?", secondaryId) || exists("select 1 from SECONDARYUNIQUEITEM where SECONDARYID = ?", secondaryId);
	}

	/**
	 * Creates, for each template item, as many items as its number: copies of the template (with a
	 * copy of its fixed info) that get their own ID, which is also their primary ID when the
	 * template has none, and the ID of their fixed info. The fixed info, the wearer rows and the
	 * issue histories are inserted by their own delegates afterwards.
	 */
	public List<? extends UniqueItem> generateUniqueItemInBatch(Map<? extends UniqueItem, Integer> map) throws ServerArchipelException {
		List<UniqueItem> items = new ArrayList<UniqueItem>();
		for (Map.Entry<? extends UniqueItem, Integer> entry : map.entrySet()) {
			UniqueItem template = entry.getKey();
			for (int i = 0; i < entry.getValue(); i++) {
				UniqueItem ui = template.makeDeepCopy();
				ui.setID(0);
				ui.setPrimaryID(template.getPrimaryID());
				PreparedStatement stmt = null;
				try {
					stmt = Transaction.getConnection().prepareStatement(CREATE);
					create(stmt, ui, getSysUserID());
				} catch (Exception e) {
					ExceptionHandlerServer.handle(e);
				} finally {
					DbUtils.close(stmt);
				}
				if (ui.getPrimaryID() == null) {
					ui.setPrimaryID(String.valueOf(ui.getID()));
					execute("update UNIQUEITEM set PRIMARYID = ? where UNIQUEITEM_ID = ?", ui.getPrimaryID(), ui.getID());
				}
				if (ui.getUniqueItemFixedInfo() != null) {
					ui.getUniqueItemFixedInfo().setID(ui.getID());
				}
				items.add(ui);
			}
		}
		return items;
	}

	/** The number of items of the wearer inventories that carry the flag since the date or before. */
	public int getNoOfUniqueItemsFlagged(List<Long> uniqueItemWearerInventoryIds, long flagId, Date flagDate) throws ServerArchipelException {
		if (uniqueItemWearerInventoryIds == null || uniqueItemWearerInventoryIds.isEmpty()) {
			return 0;
		}
		return (int) selectLong(0, "select count(1) from UNIQUEITEMNONPOOL UIN join UNIQUEITEMFLAG UF on UF.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID where UF.FLAG_ID = ?"
				+ " and UF.STARTDATE <= ? and " + prepareConditionsForSqlInSplitted("UIN.WEARERINVENTORY_ID", uniqueItemWearerInventoryIds.size()),
				inValues(uniqueItemWearerInventoryIds, flagId, flagDate));
	}

	/**
	 * The item with the ID code in the business unit as the final inspection scans it: its ID,
	 * primary ID, product and size, scanned; null when there is none.
	 */
	public FinalInspectionScannedItem getUniqueItemInfoForFinalInspection(String idCode, long selectedBusinessUnitId) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID from UNIQUEITEM UI where"
				+ idCodeCondition(false, true) + " and UI.BUSINESSUNIT_ID = ? order by UI.UNIQUEITEM_ID", idCode, idCode, selectedBusinessUnitId);
		if (rows.isEmpty()) {
			return null;
		}
		FinalInspectionScannedItem item = new FinalInspectionScannedItem();
		item.setUniqueItemID(toLong(rows.get(0)[0]));
		item.setPrimaryID((String) rows.get(0)[1]);
		item.setProductID(toLong(rows.get(0)[2]));
		item.setSizeDefinitionID(toLong(rows.get(0)[3]));
		item.setScanned(true);
		return item;
	}
}
