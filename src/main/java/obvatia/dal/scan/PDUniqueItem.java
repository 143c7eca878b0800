package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.CostPriceListPerPlant;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.FinalInspectionScannedItem;
import obvatia.bl.scan.InternalValueCalculationProcess;
import obvatia.bl.scan.RagReason;
import obvatia.bl.scan.RecalculateEndDateForRentProcedures;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemModification;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemNonPoolDTO;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.garment.DTOMarkedForReplacement;
import obvatia.dto.scan.DTOScansAndCountsPerRouteDate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.springframework.stereotype.Repository;

/**
 * PDUniqueItem: the unique items (UNIQUEITEM), with the wearer of a non-pool item in
 * UNIQUEITEMNONPOOL, the data fixed at purchase and issue in UNIQUEITEMFIXEDINFO, the item's links
 * (UNIQUEITEM_LINK, which a ragged item keeps under RAGGEDITEM_ID) and its modifications
 * (UNIQUEITEMMODIFICATION), as the other statements of the code join them. A temporary ID is a
 * fixed info with TEMPORARYID 'Y'.
 */
@Repository
public abstract class PDUniqueItem extends PersistenceDelegate<UniqueItem> implements IPDUniqueItem {

	// unique item status codes (status type UI), as the processes read them from the cache
	private static final String STATUS_TYPE = "UI";
	private static final String STATUS_IN_STOCK = "10";
	private static final String STATUS_IN_CIRCULATION = "20";
	private static final String STATUS_ASSIGNED = "30";
	private static final String STATUS_IN_LAUNDRY = "80";

	private static final String COLUMNS = "UNIQUEITEM_ID, PRIMARYID, SECONDARYID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, "
			+ "FINISHINGMETHOD_ID, RELATEDCUSTOMER_ID, DISTRIBUTIONPOINT_ID, POOLITEM, CUSTOMEROWNED, STAY_ID, PREVSTAY_ID, STATUS_ID, "
			+ "PREVSTATUS_ID, STATUSCHANGEDATE, LASTSCANDATE, LASTINSCANDATE, LASTOUTSCANDATE, EXPIRATIONDATE, PLANNEDDELIVERYDATE, "
			+ "STARTRENTFROM, BATCHNUMBER, NUMBEROFWASHES, REPLACEMENTPRICE, RESIDUALVALUE, SYSTEMUSER_ID, TIMESTAMP";

	private static final int COLUMN_COUNT = 28;

	{
		TABLE_FIELDS = COLUMNS;
		TABLENAME = "UNIQUEITEM";
		TABLENAME_ID = "UNIQUEITEM_ID";

		CREATE = "insert into UNIQUEITEM (" + COLUMNS + ") values (" + getParams(COLUMN_COUNT) + ")";

		STORE = "update UNIQUEITEM set PRIMARYID = ?, SECONDARYID = ?, BUSINESSUNIT_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, "
				+ "FINISHINGMETHOD_ID = ?, RELATEDCUSTOMER_ID = ?, DISTRIBUTIONPOINT_ID = ?, POOLITEM = ?, CUSTOMEROWNED = ?, STAY_ID = ?, "
				+ "PREVSTAY_ID = ?, STATUS_ID = ?, PREVSTATUS_ID = ?, STATUSCHANGEDATE = ?, LASTSCANDATE = ?, LASTINSCANDATE = ?, "
				+ "LASTOUTSCANDATE = ?, EXPIRATIONDATE = ?, PLANNEDDELIVERYDATE = ?, STARTRENTFROM = ?, BATCHNUMBER = ?, NUMBEROFWASHES = ?, "
				+ "REPLACEMENTPRICE = ?, RESIDUALVALUE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?";

		LOAD = "select " + COLUMNS + " from UNIQUEITEM where UNIQUEITEM_ID = ?";

		REMOVE = "delete from UNIQUEITEM where UNIQUEITEM_ID = ?";

		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from UNIQUEITEM where UNIQUEITEM_ID = ? for update";
	}

	// ---------------------------------------------------------------- the row

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlStatement = "select " + getTableFields("UI") + " from UNIQUEITEM UI";
		String sqlWhere = getSQLWhere(sc);
		if (sqlWhere != null) {
			sqlStatement += " where " + sqlWhere;
		}
		return loadItems(sqlStatement + " order by UI.PRIMARYID", sqlWhere == null ? null : sc);
	}

	/** The column of the item's property (its name, or its name with _ID, as in COLUMNS) under the alias UI. */
	@Override
	public String getDBColumnByProperty(String property) {
		String column = property.toUpperCase();
		for (String c : COLUMNS.split(", ")) {
			if (c.equals(column) || c.equals(column + "_ID")) {
				return "UI." + c;
			}
		}
		return property;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UniqueItem po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new NoDataFoundException("No data found while searching in table UNIQUEITEM for id " + po.getID(), "");
			}
			readDataIntoObject(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads the COLUMNS of a row, from the column at index on, into the item. */
	@Override
	public int readDataIntoObject(ResultSet rs, UniqueItem ui, int index) throws SQLException {
		ui.setID(rs.getLong(index++));
		ui.setPrimaryID(rs.getString(index++));
		ui.setSecondaryID(rs.getString(index++));
		long id = rs.getLong(index++);
		ui.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		id = rs.getLong(index++);
		ui.setProduct(rs.wasNull() ? null : new Product(id));
		id = rs.getLong(index++);
		ui.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(id));
		id = rs.getLong(index++);
		ui.setFinishingMethod(rs.wasNull() ? null : new FinishingMethod(id));
		id = rs.getLong(index++);
		ui.setRelatedCustomer(rs.wasNull() ? null : new Customer(id));
		id = rs.getLong(index++);
		ui.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(id));
		ui.setPoolItem(rs.getInt(index++));
		ui.setCustomerOwned("Y".equals(rs.getString(index++)));
		id = rs.getLong(index++);
		ui.setStay(rs.wasNull() ? null : new Stay(id));
		id = rs.getLong(index++);
		ui.setPrevStay(rs.wasNull() ? null : new Stay(id));
		id = rs.getLong(index++);
		ui.setStatus(rs.wasNull() ? null : new Status(id));
		id = rs.getLong(index++);
		ui.setPrevStatus(rs.wasNull() ? null : new Status(id));
		ui.setStatusChangeDate(rs.getTimestamp(index++));
		ui.setLastScanDate(rs.getTimestamp(index++));
		ui.setLastInScanDate(rs.getTimestamp(index++));
		ui.setLastOutScanDate(rs.getTimestamp(index++));
		ui.setExpirationDate(rs.getDate(index++));
		ui.setPlannedDeliveryDate(rs.getDate(index++));
		ui.setStartRentFrom(rs.getInt(index++));
		ui.setBatchNumber(rs.getString(index++));
		ui.setWashesTotal(rs.getInt(index++));
		ui.setReplacementPrice(rs.getDouble(index++));
		ui.setResidualValue(rs.getDouble(index++));
		ui.setSystemUserID(rs.getLong(index++));
		ui.setTimestamp(rs.getTimestamp(index++));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, UniqueItem po, long sysUserID) throws Exception {
		long id;
		try {
			id = getTableNextID(Transaction.getConnection(), "UNIQUEITEM");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
		}
		po.setID(id);
		stmt.setLong(1, id);
		bindColumns(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, UniqueItem po, long sysUserID) throws Exception {
		int index = bindColumns(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		stmt.execute();
	}

	/** Binds the columns after UNIQUEITEM_ID, in the order of COLUMNS, from the parameter at index on. */
	private int bindColumns(PreparedStatement stmt, int index, UniqueItem ui, long sysUserID) throws SQLException {
		stmt.setString(index++, ui.getPrimaryID());
		stmt.setString(index++, ui.getSecondaryID());
		setID(stmt, index++, ui.getBusinessUnit() == null ? 0 : ui.getBusinessUnit().getID());
		setID(stmt, index++, ui.getProduct() == null ? 0 : ui.getProduct().getID());
		setID(stmt, index++, ui.getSizeDefinition() == null ? 0 : ui.getSizeDefinition().getID());
		setID(stmt, index++, ui.getFinishingMethod() == null ? 0 : ui.getFinishingMethod().getID());
		setID(stmt, index++, ui.getRelatedCustomer() == null ? 0 : ui.getRelatedCustomer().getID());
		setID(stmt, index++, ui.getDistributionPoint() == null ? 0 : ui.getDistributionPoint().getID());
		stmt.setInt(index++, ui.getPoolItem());
		stmt.setString(index++, ui.isCustomerOwned() ? "Y" : "N");
		setID(stmt, index++, ui.getStay() == null ? 0 : ui.getStay().getID());
		setID(stmt, index++, ui.getPrevStay() == null ? 0 : ui.getPrevStay().getID());
		setID(stmt, index++, ui.getStatus() == null ? 0 : ui.getStatus().getID());
		setID(stmt, index++, ui.getPrevStatus() == null ? 0 : ui.getPrevStatus().getID());
		stmt.setTimestamp(index++, ui.getStatusChangeDate());
		stmt.setTimestamp(index++, ui.getLastScanDate());
		stmt.setTimestamp(index++, ui.getLastInScanDate());
		stmt.setTimestamp(index++, ui.getLastOutScanDate());
		stmt.setDate(index++, ui.getExpirationDate());
		stmt.setDate(index++, ui.getPlannedDeliveryDate());
		stmt.setInt(index++, ui.getStartRentFrom());
		stmt.setString(index++, ui.getBatchNumber());
		stmt.setInt(index++, ui.getWashesTotal());
		stmt.setDouble(index++, ui.getReplacementPrice());
		stmt.setDouble(index++, ui.getResidualValue());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	// a link without a row (ID 0 or below) is written as NULL
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	// ---------------------------------------------------------------- statement helpers

	/** Binds the values in order; null is bound as a NULL of no particular type. */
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

	/** Runs the insert, update or delete with the values and returns the number of rows. */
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

	/** The rows of the query, each as the array of its column values. */
	private ArrayList<Object[]> selectRows(String sql, Object... params) throws ServerArchipelException {
		return selectRows(sql, null, params);
	}

	/** As selectRows(sql, params), with the criteria's values bound after the values. */
	private ArrayList<Object[]> selectRows(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			if (sc != null) {
				doBindVariables(params.length + 1, stmt, sc);
			}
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

	/** The first column of each row, as longs. */
	private ArrayList<Long> selectLongs(String sql, Object... params) throws ServerArchipelException {
		ArrayList<Long> values = new ArrayList<Long>();
		for (Object[] row : selectRows(sql, params)) {
			values.add(toLong(row[0]));
		}
		return values;
	}

	/** The first column of each row, as strings. */
	private ArrayList<String> selectStrings(String sql, Object... params) throws ServerArchipelException {
		ArrayList<String> values = new ArrayList<String>();
		for (Object[] row : selectRows(sql, params)) {
			values.add(row[0] == null ? null : row[0].toString());
		}
		return values;
	}

	/** The first column of the first row, or null when there is no row. */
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

	/** The first column of the first row as a long; the default when there is no row or it is NULL. */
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

	/** The items that the query selects, its first columns being COLUMNS, with the criteria bound when given. */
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

	/** The criteria's conditions as " and ..." on the table's columns, or "" when it has none. */
	private String andWhere(SelectionCriteria sc) {
		String sqlWhere = sc == null ? null : getSQLWhere(sc);
		return sqlWhere == null ? "" : " and " + sqlWhere;
	}

	private long statusID(String code) throws ServerArchipelException {
		return appServerCache.getStatusID(STATUS_TYPE, code, Locale.getDefault());
	}

	// the conditions on an ID code of the lookups: primary or secondary ID, and which items count
	private static String idCodeCondition(boolean includeTemporary, boolean includeItemsLinkedToSecondaryID) {
		return " (UI.PRIMARYID = ?" + (includeItemsLinkedToSecondaryID ? " or UI.SECONDARYID = ?" : "") + ")"
				+ (includeTemporary ? "" : " and not exists (select 1 from UNIQUEITEMFIXEDINFO UIF where UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and UIF.TEMPORARYID = 'Y')");
	}

	// ---------------------------------------------------------------- IPDUniqueItem

	// items of a non-pool wearer: UNIQUEITEM joined to its wearer inventory, employment and wearer
	private static final String FROM_NONPOOL = " from UNIQUEITEM UI"
			+ " join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
			+ " join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID"
			+ " join WEARER W on W.WEARER_ID = WE.WEARER_ID";

	/** The wearer's inventories with items of the plant's business units: inventory ID, product, size, finishing method and number of items. */
	@Override
	public ArrayList getWearerInventoriesForConversion(long wearerID, long plantID) throws ServerArchipelException {
		return selectRows("select UIN.WEARERINVENTORY_ID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, count(1)" + FROM_NONPOOL
				+ " join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
				+ " where W.WEARER_ID = ? and BU.PLANT_ID = ? and UIN.WEARERINVENTORY_ID is not null"
				+ " group by UIN.WEARERINVENTORY_ID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID order by 1", wearerID, plantID);
	}

	/** Moves the items of the wearer employment with the old finishing method to the new business unit and finishing method. */
	@Override
	public int updateFinishingMethodForWearerEmployment(long wearerEmploymentId, long finishingMethodId, long oldFinishingMethodID, long newBusinessUnitId,
			long newFinishingMethodID) throws ServerArchipelException {
		return execute("update UNIQUEITEM set BUSINESSUNIT_ID = ?, FINISHINGMETHOD_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where FINISHINGMETHOD_ID = ? and UNIQUEITEM_ID in (select UIN.UNIQUEITEM_ID from UNIQUEITEMNONPOOL UIN where UIN.WEAREREMPLOYMENT_ID = ?)",
				newBusinessUnitId, newFinishingMethodID > 0 ? newFinishingMethodID : finishingMethodId, getSysUserID(), now(),
				oldFinishingMethodID, wearerEmploymentId);
	}

	/** Moves the pool item with the old finishing method to the new business unit, finishing method and product. */
	@Override
	public int updateFinishingMethodFoUniqueItemPool(long uniqueItemId, long finishingMethodId, long oldFinishingMethodID, long newBusinessUnitId,
			long newFinishingMethodID, long newProductID) throws ServerArchipelException {
		return execute("update UNIQUEITEM set BUSINESSUNIT_ID = ?, FINISHINGMETHOD_ID = ?, PRODUCT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where UNIQUEITEM_ID = ? and FINISHINGMETHOD_ID = ? and POOLITEM = 1",
				newBusinessUnitId, newFinishingMethodID > 0 ? newFinishingMethodID : finishingMethodId, newProductID, getSysUserID(), now(),
				uniqueItemId, oldFinishingMethodID);
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	@Override
	public boolean uniqueItemNonPoolExists(long uniqueItemNonPoolId) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = ?", uniqueItemNonPoolId);
	}

	/** The ID of the item with the primary or secondary ID code, -1 when there is none. */
	@Override
	public long getUniqueItemID(String IDCode) throws ServerArchipelException {
		return getUniqueItemID(IDCode, true, false, true, true, -1, true);
	}

	/** As getUniqueItemID(code); checkOnBU (true) looks only among the items of the session's business unit (ReturnToStockOrRagProcess). */
	@Override
	public long getUniqueItemID(String IDCode, boolean checkOnBU) throws ServerArchipelException {
		if (!checkOnBU) {
			return getUniqueItemID(IDCode);
		}
		return selectLong(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI where" + idCodeCondition(true, true) + " and UI.BUSINESSUNIT_ID = ?",
				IDCode, IDCode, getSession().getCurrentBusinessUnit().getID());
	}

	/**
	 * The ID of the item with the code, -1 when there is none. As the garment dispenser imports call
	 * it, the last two flags say whether the code is looked up among the primary and the secondary IDs.
	 */
	@Override
	public long getUniqueItemID(String iDCode, boolean includeTemporary, boolean includeRagged, boolean byPrimaryID, boolean bySecondaryID)
			throws ServerArchipelException {
		return getUniqueItemID(iDCode, includeTemporary, includeRagged, byPrimaryID, bySecondaryID, -1);
	}

	/** The wearer's items as the wearer's garment list shows them: unique (1), non-unique (2) or ragged (3) garments. */
	@Override
	public ArrayList getUniqueGarmentsPerWearer(long iWearerID, short iGarmentType, WearerInventory garmentOwner) throws ServerArchipelException {
		return loadItems("select " + getTableFields("UI") + FROM_NONPOOL + " where W.WEARER_ID = ?"
				+ (garmentOwner == null ? "" : " and UIN.WEARERINVENTORY_ID = " + garmentOwner.getID())
				+ " order by UI.PRODUCT_ID, UI.PRIMARYID", null, iWearerID);
	}

	/** The wearer's non-unique items: inventory, product, size, finishing method and the number of items. */
	@Override
	public ArrayList getNonUniqueGarmentsPerWearer(long iWearerID, short iGarmentType, WearerInventory garmentOwner) throws ServerArchipelException {
		return selectRows("select NUI.WEARERINVENTORY_ID, NUI.PRODUCT_ID, NUI.SIZEDEFINITION_ID, NUI.FINISHINGMETHOD_ID, sum(NUI.QUANTITY)"
				+ " from NONUNIQUEITEM NUI join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = NUI.WEAREREMPLOYMENT_ID"
				+ " where WE.WEARER_ID = ?" + (garmentOwner == null ? "" : " and NUI.WEARERINVENTORY_ID = ?")
				+ " group by NUI.WEARERINVENTORY_ID, NUI.PRODUCT_ID, NUI.SIZEDEFINITION_ID, NUI.FINISHINGMETHOD_ID order by 2",
				garmentOwner == null ? new Object[] { iWearerID } : new Object[] { iWearerID, garmentOwner.getID() });
	}

	/** The wearer's ragged items: ID, primary ID, product link, size link, rag date and reason code. */
	@Override
	public ArrayList getRagsPerWearer(long iWearerID, short iGarmentType, WearerInventory garmentOwner) throws ServerArchipelException {
		return selectRows("select RI.RAGGEDITEM_ID, RI.PRIMARYID, RI.PRODUCT_LINK_ID, RI.SIZEDEFINITION_LINK_ID, RI.RAGDATE, RI.REASONCODE_ID"
				+ " from RAGGEDITEM RI join WEAREREMPLOYMENT_LINK WEL on WEL.WEAREREMPLOYMENT_LINK_ID = RI.WEAREREMPLOYMENT_LINK_ID"
				+ " join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WEL.WEAREREMPLOYMENT_ID"
				+ " where WE.WEARER_ID = ? order by RI.RAGDATE desc, RI.PRIMARYID", iWearerID);
	}

	@Override
	public UniqueItem getUniqueItemByIDCode(long listBusinessUnitID, String idCode) throws ServerArchipelException {
		return getUniqueItemByIDCode(listBusinessUnitID, idCode, false, false, false);
	}

	@Override
	public UniqueItem getUniqueItemByIDCode(long listBusinessUnitID, String idCode, boolean includeTemporary) throws ServerArchipelException {
		return getUniqueItemByIDCode(listBusinessUnitID, idCode, includeTemporary, false, false);
	}

	/**
	 * The item of the business unit with the primary or secondary ID code, loaded as the non-pool or
	 * pool item that it is; null when there is none (a ragged item counts when includeRaggedItems).
	 */
	@Override
	public UniqueItem getUniqueItemByIDCode(long listBusinessUnitID, String idCode, boolean includeTemporary, boolean includeRaggedItems,
			boolean includeDeleted) throws ServerArchipelException {
		ArrayList<UniqueItem> items = loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where" + idCodeCondition(includeTemporary, true)
				+ (listBusinessUnitID > 0 ? " and UI.BUSINESSUNIT_ID = ?" : "") + " order by UI.UNIQUEITEM_ID", null,
				listBusinessUnitID > 0 ? new Object[] { idCode, idCode, listBusinessUnitID } : new Object[] { idCode, idCode });
		if (!items.isEmpty()) {
			return asPoolOrNonPool(items.get(0));
		}
		if (includeRaggedItems) {
			ArrayList<Object[]> rows = selectRows("select RI.RAGGEDITEM_ID, RI.PRIMARYID, RI.SECONDARYID, RI.BUSINESSUNIT_ID, RI.POOLITEM from RAGGEDITEM RI"
					+ " where (RI.PRIMARYID = ? or RI.SECONDARYID = ?)" + (listBusinessUnitID > 0 ? " and RI.BUSINESSUNIT_ID = ?" : ""),
					listBusinessUnitID > 0 ? new Object[] { idCode, idCode, listBusinessUnitID } : new Object[] { idCode, idCode });
			if (!rows.isEmpty()) {
				Object[] row = rows.get(0);
				UniqueItem ui = toInt(row[4]) == 1 ? new UniqueItemPool(toLong(row[0])) : new UniqueItemNonPool(toLong(row[0]));
				ui.setPrimaryID((String) row[1]);
				ui.setSecondaryID((String) row[2]);
				ui.setBusinessUnit(row[3] == null ? null : new BusinessUnit(toLong(row[3])));
				ui.setPoolItem(toInt(row[4]));
				return ui;
			}
		}
		return null;
	}

	// the item as a UniqueItemNonPool when it has a wearer, else as a UniqueItemPool, with its wearer and fixed info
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

	// the fixed info row of the item, null when it has none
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

	@Override
	public UniqueItem getUniqueItemByIDCode(long listBusinessUnitID, String idCode, boolean includeRaggedItems, boolean includeDeleted)
			throws ServerArchipelException {
		return getUniqueItemByIDCode(listBusinessUnitID, idCode, false, includeRaggedItems, includeDeleted);
	}

	/** The business unit of the item with the primary or secondary ID code, -1 when there is none. */
	@Override
	public long getUniqueItemBUByIDCode(String idCode) throws ServerArchipelException {
		return selectLong(-1, "select UI.BUSINESSUNIT_ID from UNIQUEITEM UI where" + idCodeCondition(true, true), idCode, idCode);
	}

	/** Gives the item the new secondary (queryBySecondaryID) or primary ID, on the item and on its links. */
	@Override
	public void changeUniqueItemIDCode(long uniqueItemID, String newIDCode, boolean queryBySecondaryID) throws ServerArchipelException {
		String column = queryBySecondaryID ? "SECONDARYID" : "PRIMARYID";
		execute("update UNIQUEITEM set " + column + " = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", newIDCode, getSysUserID(), now(),
				uniqueItemID);
		if (!queryBySecondaryID) {
			execute("update UNIQUEITEM_LINK set PRIMARYID = ? where UNIQUEITEM_ID = ?", newIDCode, uniqueItemID);
		}
	}

	/** The link row of the item with the primary ID code in a business unit of the plant (the item's link, or a ragged item's); -1 when none. */
	@Override
	public long getUniqueItemLinkID(String idCode, long plantID) throws Exception {
		return selectLong(-1, "select UIL.UNIQUEITEM_LINK_ID from UNIQUEITEM_LINK UIL"
				+ " left outer join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UIL.UNIQUEITEM_ID"
				+ " left outer join RAGGEDITEM RI on RI.RAGGEDITEM_ID = UIL.RAGGEDITEM_ID"
				+ " join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = nvl(UI.BUSINESSUNIT_ID, RI.BUSINESSUNIT_ID)"
				+ " where nvl(UI.PRIMARYID, RI.PRIMARYID) = ? and BU.PLANT_ID = ? order by UIL.UNIQUEITEM_LINK_ID desc", idCode, plantID);
	}

	@Override
	public boolean addSecondaryID(long uniqueItemID, String secondaryID, String idTypeEnumName) throws ServerArchipelException {
		return addSecondaryID(uniqueItemID, secondaryID, idTypeEnumName, -1);
	}

	/**
	 * Gives the item the secondary ID unless another item (of the business unit, when one is given)
	 * already holds it as its primary or secondary ID; true when the item got it. The type of the ID
	 * is kept in SECONDARYIDTYPE.
	 */
	@Override
	public boolean addSecondaryID(long uniqueItemID, String secondaryID, String idTypeEnumName, long primaryIdBusinessUnit) throws ServerArchipelException {
		if (exists("select 1 from UNIQUEITEM where (PRIMARYID = ? or SECONDARYID = ?) and UNIQUEITEM_ID <> ?"
				+ (primaryIdBusinessUnit > 0 ? " and BUSINESSUNIT_ID = " + primaryIdBusinessUnit : ""), secondaryID, secondaryID, uniqueItemID)) {
			return false;
		}
		return execute("update UNIQUEITEM set SECONDARYID = ?, SECONDARYIDTYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				secondaryID, idTypeEnumName, getSysUserID(), now(), uniqueItemID) > 0;
	}

	/** The primary or secondary ID of the item, or of the ragged item of that ID; null when neither has it. */
	@Override
	public String getPrimaryOrSecondaryID(long uniqueItemID, boolean primary) throws ServerArchipelException {
		String column = primary ? "PRIMARYID" : "SECONDARYID";
		Object value = selectValue("select " + column + " from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemID);
		if (value == null) {
			value = selectValue("select " + column + " from RAGGEDITEM where RAGGEDITEM_ID = ?", uniqueItemID);
		}
		return (String) value;
	}

	/** The primary or secondary IDs of the items, in the order of their IDs. */
	@Override
	public ArrayList getPrimaryOrSecondaryID(Set uniqueItemIDs, boolean primary) throws ServerArchipelException {
		ArrayList<String> ids = new ArrayList<String>();
		if (uniqueItemIDs == null || uniqueItemIDs.isEmpty()) {
			return ids;
		}
		List<Object> values = new ArrayList<Object>(uniqueItemIDs);
		return selectStrings("select " + (primary ? "PRIMARYID" : "SECONDARYID") + " from UNIQUEITEM where "
				+ prepareConditionsForSqlInSplitted("UNIQUEITEM_ID", values.size()) + " order by UNIQUEITEM_ID", values.toArray());
	}

	/** The repair types of the item's repair pointers for the product (REPAIRPOINTER): repair type ID, remark and date. */
	@Override
	public ArrayList getRepairPointers(long uniqueItemId, long productId) throws ServerArchipelException {
		return selectRows("select RP.REPAIRTYPE_ID, RP.REMARK, RP.POINTERDATE from REPAIRPOINTER RP where RP.UNIQUEITEM_ID = ? and RP.PRODUCT_ID = ?"
				+ " order by RP.POINTERDATE, RP.REPAIRTYPE_ID", uniqueItemId, productId);
	}

	@Override
	public void updateRepairPointers(long uniqueItemId, long productId, ArrayList repairs) throws ServerArchipelException {
		updateRepairPointers(uniqueItemId, productId, repairs, null);
	}

	/** Adds a repair pointer for each repair type in repairs that the item has not, and drops those of deletedRepairs. */
	@Override
	public void updateRepairPointers(long uniqueItemId, long productId, ArrayList repairs, ArrayList deletedRepairs) throws ServerArchipelException {
		if (deletedRepairs != null) {
			for (Object repair : deletedRepairs) {
				execute("delete from REPAIRPOINTER where UNIQUEITEM_ID = ? and PRODUCT_ID = ? and REPAIRTYPE_ID = ?", uniqueItemId, productId,
						((PersistentObject) repair).getID());
			}
		}
		if (repairs != null) {
			for (Object repair : repairs) {
				long repairTypeID = ((PersistentObject) repair).getID();
				if (!exists("select 1 from REPAIRPOINTER where UNIQUEITEM_ID = ? and PRODUCT_ID = ? and REPAIRTYPE_ID = ?", uniqueItemId, productId, repairTypeID)) {
					execute("insert into REPAIRPOINTER (UNIQUEITEM_ID, PRODUCT_ID, REPAIRTYPE_ID, POINTERDATE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?)",
							uniqueItemId, productId, repairTypeID, new Date(System.currentTimeMillis()), getSysUserID(), now());
				}
			}
		}
	}

	/** Whether an emblem template of the item's emblems prints the name label (EMBLEMTEMPLATE.PRINTNAMELABEL). */
	@Override
	public boolean isPrintNameLabelOnEmblemTemplateLevel(long uniqueItemID, long plantID, long userID) throws ServerArchipelException {
		return exists("select 1 from UNIQUEITEMEMBLEM UIE join EMBLEMTEMPLATELINE ETL on ETL.EMBLEMTEMPLATELINE_ID = UIE.EMBLEMTEMPLATELINE_ID"
				+ " join EMBLEMTEMPLATE ET on ET.EMBLEMTEMPLATE_ID = ETL.EMBLEMTEMPLATE_ID"
				+ " where UIE.UNIQUEITEM_LINK_ID = ? and ET.PRINTNAMELABEL = 'Y'", uniqueItemID);
	}

	/**
	 * The items expected at the customer on the date: those of the plant's business units whose
	 * planned delivery date is that date, filtered by the customer, product, route, wearer, stock room
	 * and location where these are given (above 0), spare (pool) items only when spare, and by the
	 * primary ID when field3 is given; pool items of a dummy wearer only when showDummyPoolGarments.
	 * At most numberForMatStorageItems items when it is above 0.
	 */
	@Override
	public ArrayList getExpectedUniqueItems(Date expDate, long plantID, long customerID, long productID, boolean spare, String field3, long routeID,
			long wearerID, long stockRoomId, long locationId, int numberForMatStorageItems, boolean showDummyPoolGarments) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("select " + getTableFields("UI") + " from UNIQUEITEM UI")
				.append(" join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID")
				.append(" left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID")
				.append(" left outer join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID")
				.append(" left outer join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID")
				.append(" left outer join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = nvl(UI.DISTRIBUTIONPOINT_ID, WE.DISTRIBUTIONPOINT_ID)")
				.append(" left outer join DEPARTMENT DEP on DEP.DEPARTMENT_ID = DP.DEPARTMENT_ID")
				.append(" left outer join STOCKROOMLOCATION SRL on SRL.STOCKROOMLOCATION_ID = UIF.STOCKROOMLOCATION_ID")
				.append(" where trunc(UI.PLANNEDDELIVERYDATE) = trunc(?) and BU.PLANT_ID = ?");
		params.add(expDate);
		params.add(plantID);
		addCondition(sql, params, " and nvl(DEP.CUSTOMER_ID, UI.RELATEDCUSTOMER_ID) = ?", customerID);
		addCondition(sql, params, " and UI.PRODUCT_ID = ?", productID);
		addCondition(sql, params, " and exists (select 1 from ROUTESTOP RS where RS.ROUTE_ID = ? and RS.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID)", routeID);
		addCondition(sql, params, " and WE.WEARER_ID = ?", wearerID);
		addCondition(sql, params, " and SRL.STOCKROOM_ID = ?", stockRoomId);
		addCondition(sql, params, " and SRL.STOCKROOMLOCATION_ID = ?", locationId);
		if (spare) {
			sql.append(" and UI.POOLITEM = 1");
		}
		if (!showDummyPoolGarments) {
			sql.append(" and (UIN.UNIQUEITEM_ID is not null or UI.POOLITEM = 1)");
		}
		if (field3 != null && field3.length() > 0) {
			sql.append(" and UI.PRIMARYID like ?");
			params.add(field3.replace('*', '%'));
		}
		sql.append(" order by UI.PRIMARYID");
		ArrayList<UniqueItem> items = loadItems(sql.toString(), null, params.toArray());
		if (numberForMatStorageItems > 0 && items.size() > numberForMatStorageItems) {
			return new ArrayList<UniqueItem>(items.subList(0, numberForMatStorageItems));
		}
		return items;
	}

	// adds the condition with the ID when it is above 0
	private static void addCondition(StringBuilder sql, List<Object> params, String condition, long id) {
		if (id > 0) {
			sql.append(condition);
			params.add(id);
		}
	}

	/** Loads the item's row with what its label shows: its business unit with the plant and the plant's language, and its fixed info. */
	@Override
	public void loadInfoForPrintQueue(UniqueItem itemToPrint) throws ServerArchipelException {
		loadInfo(itemToPrint);
		if (itemToPrint.getBusinessUnit() != null) {
			ArrayList<Object[]> rows = selectRows("select BU.PLANT_ID, P.LANGUAGE_ID from BUSINESSUNIT BU join PLANT P on P.PLANT_ID = BU.PLANT_ID"
					+ " where BU.BUSINESSUNIT_ID = ?", itemToPrint.getBusinessUnit().getID());
			if (!rows.isEmpty()) {
				Plant plant = new Plant(toLong(rows.get(0)[0]));
				plant.setLanguage(rows.get(0)[1] == null ? null : new obvatia.bl.customer.Language(toLong(rows.get(0)[1])));
				itemToPrint.getBusinessUnit().setPlant(plant);
			}
		}
		itemToPrint.setUniqueItemFixedInfo(loadFixedInfo(itemToPrint.getID()));
	}

	/** The item's modifications (UNIQUEITEMMODIFICATION), in the order of their sequence numbers. */
	@Override
	public ArrayList<UniqueItemModification> loadAllModifications(long iUniqueItemID) throws ServerArchipelException {
		ArrayList<UniqueItemModification> modifications = new ArrayList<UniqueItemModification>();
		for (Object[] row : selectRows("select UIM.MODIFICATION_ID, UIM.SEQUENCENUMBER, M.CODE from UNIQUEITEMMODIFICATION UIM"
				+ " join MODIFICATION M on UIM.MODIFICATION_ID = M.MODIFICATION_ID where UIM.UNIQUEITEM_ID = ? order by UIM.SEQUENCENUMBER", iUniqueItemID)) {
			UniqueItemModification modification = new UniqueItemModification(toLong(row[0]));
			modification.setSequenceNumber(toInt(row[1]));
			modification.setCode((String) row[2]);
			modifications.add(modification);
		}
		return modifications;
	}

	/** Takes the lines of the replacement work order off the items that they replace; the number of items. */
	@Override
	public long clearReplacementWorkOrder(long workOrderID) throws ServerArchipelException {
		return execute("update UNIQUEITEMNONPOOL set REPLACEMENTWORKORDERLINE_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where REPLACEMENTWORKORDERLINE_ID in (select WOL.WORKORDERLINE_ID from WORKORDERLINE WOL where WOL.WORKORDER_ID = ?)",
				getSysUserID(), now(), workOrderID);
	}

	@Override
	public void clearPlannedDeliveryDate(long workOrderLineUniqueItemID) throws ServerArchipelException {
		execute("update UNIQUEITEM set PLANNEDDELIVERYDATE = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", getSysUserID(), now(),
				workOrderLineUniqueItemID);
	}

	/** The next value of the sequence, as a string. */
	@Override
	public String getStringSequenceNextVal(String sequenceName) throws Exception {
		return String.valueOf(getSequenceNextVal(sequenceName));
	}

	/** Loads the item's row, its wearer and its fixed info, as the issue needs them. */
	@Override
	public void loadInfoForIssue(UniqueItem item) throws ServerArchipelException {
		loadInfo(item);
		ArrayList<Object[]> rows = selectRows("select UIN.WEAREREMPLOYMENT_ID, UIN.WEARERINVENTORY_ID from UNIQUEITEMNONPOOL UIN where UIN.UNIQUEITEM_ID = ?",
				item.getID());
		if (!rows.isEmpty()) {
			item.setWearerEmployment(rows.get(0)[0] == null ? null : new WearerEmployment(toLong(rows.get(0)[0])));
			item.setWearerInventory(rows.get(0)[1] == null ? null : new WearerInventory(toLong(rows.get(0)[1])));
		}
		item.setUniqueItemFixedInfo(loadFixedInfo(item.getID()));
	}

	/**
	 * The counts for the automatic replacement flag of a customer's product and size, as
	 * UniqueItemProcessor passes them: the customer, product, size, flag, calculation weeks, flag
	 * delay (weeks), minimum and percentage, and the sizes to leave out (for the * size, else null).
	 * Returns, as Integers: the number of items to flag now, the number in circulation beyond their
	 * lifetime (end of full rent more than the flag delay ago and last issued at least the
	 * calculation weeks ago), the number in circulation, and the number of those beyond their
	 * lifetime that already have the flag. The items to flag are the percentage of those beyond
	 * their lifetime, rounded up, but at least the minimum of them, less those already flagged.
	 */
	@Override
	public ArrayList countNoOfItemsToBeFlagged(long customerID, long productID, long sizeID, long flagID, int calcWeeks, int flagDelay,
			int autoReplaceMinimum, int autoReplacePercentage, ArrayList<Long> excludedSizes) throws ServerArchipelException {
		long today = System.currentTimeMillis();
		Date endOfRentBefore = new Date(today - 7L * flagDelay * 86400000L);
		Date issuedBefore = new Date(today - 7L * calcWeeks * 86400000L);
		List<Object> params = new ArrayList<Object>();
		params.add(endOfRentBefore);
		params.add(issuedBefore);
		params.add(flagID);
		params.add(customerID);
		params.add(statusID(STATUS_IN_CIRCULATION));
		params.add(productID);
		String sizeCondition;
		if (excludedSizes == null) {
			sizeCondition = " and UI.SIZEDEFINITION_ID = ?";
			params.add(sizeID);
		} else if (excludedSizes.isEmpty()) {
			sizeCondition = "";
		} else {
			sizeCondition = " and " + prepareConditionsForSqlNotInSplitted("UI.SIZEDEFINITION_ID", excludedSizes.size(), excludedSizes.size());
			params.addAll(excludedSizes);
		}
		ArrayList<Object[]> rows = selectRows("select count(1),"
				+ " sum(case when UIF.ENDDATEFULLRENT < ? and UIF.LASTISSUEDATE <= ? then 1 else 0 end),"
				+ " sum(case when exists (select 1 from UNIQUEITEMFLAG F where F.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and F.FLAG_ID = ?) then 1 else 0 end)"
				+ FROM_NONPOOL
				+ " join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID"
				+ " join DEPARTMENT DEP on DEP.DEPARTMENT_ID = DP.DEPARTMENT_ID"
				+ " join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where DEP.CUSTOMER_ID = ? and UI.STATUS_ID = ? and UI.PRODUCT_ID = ?" + sizeCondition, params.toArray());
		int inCirc = toInt(rows.get(0)[0]);
		int beyondLifetime = toInt(rows.get(0)[1]);
		int flagged = toInt(rows.get(0)[2]);
		int toFlag = (int) Math.ceil(beyondLifetime * autoReplacePercentage / 100.0);
		toFlag = Math.max(toFlag, Math.min(autoReplaceMinimum, beyondLifetime));
		int nowFlagged = Math.max(0, toFlag - flagged);
		ArrayList<Integer> counts = new ArrayList<Integer>();
		counts.add(nowFlagged);
		counts.add(beyondLifetime);
		counts.add(inCirc);
		counts.add(flagged);
		return counts;
	}

	/** The ID of the status assigned (UI 30); -1 when the status can't be read. */
	@Override
	public long getStatusAssignedID() {
		try {
			return statusID(STATUS_ASSIGNED);
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			return -1;
		}
	}

	/** The ID of the item with the primary or secondary ID code that is not a temporary ID; -1 when none. */
	@Override
	public long getUniqueItemIDCheckTemporary(String idCode) throws ServerArchipelException {
		return selectLong(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI where" + idCodeCondition(false, true), idCode, idCode);
	}

	/** The non-pool items of the criteria whose wearer's customer has a garment dispenser (CUSTOMERGARMENTDISPENSER). */
	@Override
	public ArrayList getUniqueItemsInGarmentDispenser(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return loadItems("select " + getTableFields("UI") + FROM_NONPOOL
				+ " where exists (select 1 from CUSTOMERGARMENTDISPENSER CGD where CGD.CUSTOMER_ID = W.CUSTOMER_ID)"
				+ (sqlWhere == null ? "" : " and " + sqlWhere) + " order by UI.PRIMARYID", sqlWhere == null ? null : sc);
	}

	/** Reads the item's secondary ID and its type into it. */
	@Override
	public void loadSecondaryIDInfo(UniqueItem mainProduct) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows("select SECONDARYID from UNIQUEITEM where UNIQUEITEM_ID = ?", mainProduct.getID());
		if (!rows.isEmpty()) {
			mainProduct.setSecondaryID((String) rows.get(0)[0]);
		}
	}

	/** The items last delivered on the packing notes of the route controls (UNIQUEITEM.LASTDELIVERYNOTENUMBER). */
	@Override
	public ArrayList getBundleGarmentsForRouteControls(ArrayList routeControls) throws ServerArchipelException {
		if (routeControls == null || routeControls.isEmpty()) {
			return new ArrayList<UniqueItem>();
		}
		List<Object> ids = new ArrayList<Object>();
		for (Object routeControl : routeControls) {
			ids.add(((PersistentObject) routeControl).getID());
		}
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI join PACKINGNOTE PN on PN.NOTENUMBER = UI.LASTDELIVERYNOTENUMBER"
				+ " where " + prepareConditionsForSqlInSplitted("PN.ROUTECONTROL_ID", ids.size()) + " order by PN.NOTENUMBER, UI.PRIMARYID", null, ids.toArray());
	}

	/** The items of the criteria that may be ragged: those that are not in circulation at a wearer (status other than in circulation). */
	@Override
	public ArrayList getUniqueItemsToRag(SelectionCriteria sc) throws ServerArchipelException {
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where (UI.STATUS_ID is null or UI.STATUS_ID <> ?)" + andWhere(sc)
				+ " order by UI.PRIMARYID", sc, statusID(STATUS_IN_CIRCULATION));
	}

	/**
	 * Gives the flag, from the date, to each item in circulation of the wearer inventory (pnPK) that
	 * has not the flag yet.
	 */
	@Override
	public void putFlagForWInvInCirculationGarments(long pnPK, long flagID, long userID, Date flagDate) throws ServerArchipelException {
		execute("insert into UNIQUEITEMFLAG (UNIQUEITEMFLAG_ID, UNIQUEITEM_ID, FLAG_ID, STARTDATE, SYSTEMUSER_ID, TIMESTAMP)"
				+ " select SEQ_UNIQUEITEMFLAG.NEXTVAL, UI.UNIQUEITEM_ID, ?, ?, ?, ? from UNIQUEITEM UI"
				+ " join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UI.STATUS_ID = ? and UIN.WEARERINVENTORY_ID = ?"
				+ " and not exists (select 1 from UNIQUEITEMFLAG F where F.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and F.FLAG_ID = ?)",
				flagID, flagDate, userID, now(), statusID(STATUS_IN_CIRCULATION), pnPK, flagID);
	}

	/** The non-pool item as the web portal shows it: its row, wearer and fixed info; null when it is no non-pool item. */
	@Override
	public UniqueItemNonPool getNonPoolGarmentForWEB(long garmentID, WebLanguagesDTO parameters) throws ServerArchipelException {
		ArrayList<UniqueItem> items = loadItems("select " + COLUMNS + " from UNIQUEITEM where UNIQUEITEM_ID = ?", null, garmentID);
		if (items.isEmpty()) {
			return null;
		}
		UniqueItem item = asPoolOrNonPool(items.get(0));
		return item instanceof UniqueItemNonPool ? (UniqueItemNonPool) item : null;
	}

	/** The items on the active stock location (UNIQUEITEM.ACTIVESTOCKLOCATION_ID). */
	@Override
	public ArrayList getUniqueItemsForActiveStockLocation(long StockRoomLocationID) throws ServerArchipelException {
		return loadItems("select " + COLUMNS + " from UNIQUEITEM where ACTIVESTOCKLOCATION_ID = ? order by PRIMARYID", null, StockRoomLocationID);
	}

	/** The ID, primary ID, secondary ID, product, size and status of the items of the criteria. */
	@Override
	public ArrayList getUniqueItemsSmall(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.SECONDARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.STATUS_ID from UNIQUEITEM UI"
				+ " where 1 = 1" + andWhere(sc) + " order by UI.PRIMARYID", sc);
	}

	/** The number of related customers among the items of the criteria. */
	@Override
	public long noOfCustomersInUniqueItems(SelectionCriteria sc) throws ServerArchipelException {
		return toLong(selectRows("select count(distinct UI.RELATEDCUSTOMER_ID) from UNIQUEITEM UI where 1 = 1" + andWhere(sc), sc).get(0)[0]);
	}

	/** The number of product and size pairs among the items of the criteria. */
	@Override
	public long noOfProductSizesInUniqueItems(SelectionCriteria sc) throws ServerArchipelException {
		return toLong(selectRows("select count(1) from (select distinct UI.PRODUCT_ID, UI.SIZEDEFINITION_ID from UNIQUEITEM UI where 1 = 1" + andWhere(sc)
				+ ")", sc).get(0)[0]);
	}

	/**
	 * The items on the active stock location that are to go out on the route: those whose
	 * distribution point (or wearer's) the route serves, of the product when given.
	 */
	@Override
	public ArrayList getExpectedItemsForActiveOutscan(long locationId, long routeId, long productId) throws ServerArchipelException {
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI"
				+ " left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " left outer join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID"
				+ " join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = nvl(UI.DISTRIBUTIONPOINT_ID, WE.DISTRIBUTIONPOINT_ID)"
				+ " where UI.ACTIVESTOCKLOCATION_ID = ? and exists (select 1 from ROUTESTOP RS where RS.ROUTE_ID = ? and RS.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID)" + (productId > 0 ? " and UI.PRODUCT_ID = " + productId : "")
				+ " order by UI.PRIMARYID", null, locationId, routeId);
	}

	/** Conditions of a report query and their values, added only for the filters that are given. */
	private static final class Where {
		private final StringBuilder sql = new StringBuilder(" where 1 = 1");
		private final List<Object> params = new ArrayList<Object>();

		Where id(String column, long id) {
			if (id > 0) {
				sql.append(" and ").append(column).append(" = ?");
				params.add(id);
			}
			return this;
		}

		Where range(String column, String from, String to) {
			if (from != null && from.trim().length() > 0) {
				sql.append(" and ").append(column).append(" >= ?");
				params.add(from.trim());
			}
			if (to != null && to.trim().length() > 0) {
				sql.append(" and ").append(column).append(" <= ?");
				params.add(to.trim());
			}
			return this;
		}

		Where add(boolean when, String condition, Object... values) {
			if (when) {
				sql.append(" and ").append(condition);
				for (Object value : values) {
					params.add(value);
				}
			}
			return this;
		}
	}

	// the non-pool items with their wearer, customer, product, size, business unit and fixed info, for the reports
	private static final String REPORT_COLUMNS = "select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.SECONDARYID, C.CUSTOMERNUMBER, W.WEARERNUMBER, W.FULLNAME,"
			+ " P.CODE, SD.CODE, UI.FINISHINGMETHOD_ID, UI.STATUS_ID, UIF.FIRSTISSUEDATE, UIF.LASTISSUEDATE, UI.REPLACEMENTPRICE, UI.RESIDUALVALUE,"
			+ " UI.CUSTOMEROWNED, UIN.WEARERINVENTORY_ID";

	private static final String REPORT_FROM = FROM_NONPOOL
			+ " join CUSTOMER C on C.CUSTOMER_ID = W.CUSTOMER_ID"
			+ " join PRODUCT P on P.PRODUCT_ID = UI.PRODUCT_ID"
			+ " join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID"
			+ " join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
			+ " left outer join PRODUCTCATEGORY PC on PC.PRODUCTCATEGORY_ID = P.PRODUCTCATEGORY_ID"
			+ " left outer join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
			+ " left outer join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID";

	private ArrayList<Object[]> report(Where where, boolean descending) throws ServerArchipelException {
		return selectRows(REPORT_COLUMNS + REPORT_FROM + where.sql + " order by C.CUSTOMERNUMBER" + (descending ? " desc" : "")
				+ ", W.WEARERNUMBER, P.CODE, UI.PRIMARYID", where.params.toArray());
	}

	// the condition on the days since the last issue when daysInRange
	private static String daysSinceIssue() {
		return "trunc(sysdate) - trunc(UIF.LASTISSUEDATE) between ? and ?";
	}

	/**
	 * The residual value per wearer report: the non-pool items of the filters that are given (customer
	 * number range, business unit, wearer inventory, department, stock room and location of the
	 * item's fixed info, product, plant, days since the last issue, primary ID range field1-field2,
	 * wearer number range, product code and category ranges), customer owned items only when
	 * includeOwned, items of a dummy pool wearer only when includeDummyPoolItems.
	 */
	@Override
	public ArrayList getAllForResValuePerWearerReport(String wearerCustomer1, String wearerCustomer2, long businessUnitID, long wearerInventoryID,
			long phaseID, long departmentID, boolean includeOwned, long routeStockRoomID, long routeLocationID, boolean includeRagged, long productID,
			long plantID, boolean daysInRange, int fromDays, int toDays, boolean includeReserved, String field1, String field2, boolean descending,
			String wearer1, String wearer2, boolean includeUniqueItemLinks, String productCodeRange1, String productCodeRange2,
			boolean includeDummyPoolItems, String productCategoryRange1, String productCategoryRange2, boolean expandBatchLinks)
			throws ServerArchipelException {
		Where where = new Where().range("C.CUSTOMERNUMBER", wearerCustomer1, wearerCustomer2).id("UI.BUSINESSUNIT_ID", businessUnitID)
				.id("UIN.WEARERINVENTORY_ID", wearerInventoryID).id("DP.DEPARTMENT_ID", departmentID).id("UI.PRODUCT_ID", productID)
				.id("BU.PLANT_ID", plantID).id("UIF.STOCKROOMLOCATION_ID", routeLocationID)
				.add(routeStockRoomID > 0, "UIF.STOCKROOMLOCATION_ID in (select SRL.STOCKROOMLOCATION_ID from STOCKROOMLOCATION SRL where SRL.STOCKROOM_ID = ?)",
						routeStockRoomID)
				.add(!includeOwned, "UI.CUSTOMEROWNED = 'N'").add(!includeDummyPoolItems, "nvl(W.DUMMYFORPOOL, 'N') = 'N'")
				.add(daysInRange, daysSinceIssue(), fromDays, toDays).range("UI.PRIMARYID", field1, field2).range("W.WEARERNUMBER", wearer1, wearer2)
				.range("P.CODE", productCodeRange1, productCodeRange2).range("PC.CODE", productCategoryRange1, productCategoryRange2);
		return report(where, descending);
	}

	/**
	 * The not scanned products report: the non-pool items of the filters that are given that have no
	 * scan since the provided date (or none at all), each as a UniqueItemNonPoolDTO.
	 */
	@Override
	public List<UniqueItemNonPoolDTO> getReportParamsForNotScannedProductsReport(boolean includeOwned, long plantID, long wearerCustomer1,
			boolean includeRagged, long productID, long wearerInventoryID, boolean daysInRange, long routeStockRoomID, long routeLocationID,
			boolean includeReserved, long departmentID, long phaseID, boolean descending, String wearer1, String wearer2, boolean filterByGrade,
			String productCodeRange1, String productCodeRange2, boolean expandBatchLinks, String productCategoryRange1, String productCategoryRange2,
			boolean includeItemsFromTemplate, String label3From, String label3To, boolean viewGarmentPickListList, String noOfWearers1,
			String noOfWearers2, boolean includeEmptyDepartments, String wsPHRangeFrom, String wsPHRangeTo, boolean withoutTransaction,
			String withoutTransactionDays1, String withoutTransactionDays2, Date providedDate, long workstationId, String filter)
			throws ServerArchipelException {
		Where where = new Where().id("BU.PLANT_ID", plantID).id("W.CUSTOMER_ID", wearerCustomer1).id("UI.PRODUCT_ID", productID)
				.id("UIN.WEARERINVENTORY_ID", wearerInventoryID).id("DP.DEPARTMENT_ID", departmentID).id("UIF.STOCKROOMLOCATION_ID", routeLocationID)
				.add(routeStockRoomID > 0, "UIF.STOCKROOMLOCATION_ID in (select SRL.STOCKROOMLOCATION_ID from STOCKROOMLOCATION SRL where SRL.STOCKROOM_ID = ?)",
						routeStockRoomID)
				.add(!includeOwned, "UI.CUSTOMEROWNED = 'N'").range("W.WEARERNUMBER", wearer1, wearer2)
				.range("P.CODE", productCodeRange1, productCodeRange2).range("PC.CODE", productCategoryRange1, productCategoryRange2)
				.add(providedDate != null, "(UI.LASTSCANDATE is null or UI.LASTSCANDATE < ?)", providedDate)
				.add(filter != null && filter.length() > 0, "UI.PRIMARYID like ?", filter == null ? null : filter.replace('*', '%'));
		if (withoutTransaction) {
			long today = System.currentTimeMillis();
			where.add(withoutTransactionDays1 != null && withoutTransactionDays1.trim().length() > 0, "UI.LASTSCANDATE <= ?",
					withoutTransactionDays1 == null ? null : new Timestamp(today - Long.parseLong(withoutTransactionDays1.trim()) * 86400000L));
			where.add(withoutTransactionDays2 != null && withoutTransactionDays2.trim().length() > 0, "UI.LASTSCANDATE >= ?",
					withoutTransactionDays2 == null ? null : new Timestamp(today - Long.parseLong(withoutTransactionDays2.trim()) * 86400000L));
		}
		List<UniqueItemNonPoolDTO> result = new ArrayList<UniqueItemNonPoolDTO>();
		for (Object[] row : report(where, descending)) {
			UniqueItemNonPoolDTO dto = new UniqueItemNonPoolDTO();
			dto.setUniqueItemID(toLong(row[0]));
			dto.setPrimaryID((String) row[1]);
			dto.setCustomerNumber(toLong(row[3]));
			dto.setWearerNumber(toLong(row[4]));
			dto.setWearerName((String) row[5]);
			dto.setProductCode((String) row[6]);
			dto.setSizeCode((String) row[7]);
			dto.setLastIssueDate(toDate(row[11]));
			result.add(dto);
		}
		return result;
	}

	/**
	 * Stores the item's residual value as a lease item: the replacement price written off over the
	 * lease weeks from the first issue, none left after them.
	 */
	@Override
	public void updateResidualValueForLease(UniqueItem uniqueItem) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows("select UI.REPLACEMENTPRICE, UI.LEASEWEEKS, UIF.FIRSTISSUEDATE from UNIQUEITEM UI"
				+ " left outer join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID where UI.UNIQUEITEM_ID = ?", uniqueItem.getID());
		if (rows.isEmpty()) {
			return;
		}
		double residualValue = leaseResidualValue(toDouble(rows.get(0)[0]), toInt(rows.get(0)[1]), toDate(rows.get(0)[2]));
		uniqueItem.setResidualValue(residualValue);
		execute("update UNIQUEITEM set RESIDUALVALUE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", residualValue, getSysUserID(), now(),
				uniqueItem.getID());
	}

	private static double leaseResidualValue(double replacementPrice, int leaseWeeks, Date firstIssueDate) {
		if (leaseWeeks <= 0 || firstIssueDate == null) {
			return replacementPrice;
		}
		long weeksUsed = (System.currentTimeMillis() - firstIssueDate.getTime()) / (7L * 86400000L);
		return weeksUsed >= leaseWeeks ? 0d : replacementPrice * (leaseWeeks - weeksUsed) / leaseWeeks;
	}

	// the lease items in circulation of the customer (of its wearers, or related to it as pool items)
	private static final String LEASE_IN_CIRC = " from UNIQUEITEM UI"
			+ " left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
			+ " left outer join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID"
			+ " left outer join WEARER W on W.WEARER_ID = WE.WEARER_ID"
			+ " where nvl(W.CUSTOMER_ID, UI.RELATEDCUSTOMER_ID) = ? and UI.STATUS_ID = ? and UI.LEASEWEEKS > 0";

	/** The number of lease items of the customer in circulation, of the criteria. */
	@Override
	public long countGarmentsInCirc(SelectionCriteria sc, long customerId) throws ServerArchipelException {
		return toLong(selectRows("select count(1)" + LEASE_IN_CIRC + andWhere(sc), sc, customerId, statusID(STATUS_IN_CIRCULATION)).get(0)[0]);
	}

	/** The lease items of the customer in circulation, of the criteria. */
	@Override
	public ArrayList getGarmentsInCirc(SelectionCriteria sc, long customerId) throws ServerArchipelException {
		return loadItems("select " + getTableFields("UI") + LEASE_IN_CIRC + andWhere(sc) + " order by UI.PRIMARYID", sc, customerId,
				statusID(STATUS_IN_CIRCULATION));
	}

	/** The number of items of the customer in circulation that are not lease items, of the criteria. */
	@Override
	public long countNONGarmentsInCirc(SelectionCriteria sc, long customerId) throws ServerArchipelException {
		return toLong(selectRows("select count(1)" + LEASE_IN_CIRC.replace("UI.LEASEWEEKS > 0", "nvl(UI.LEASEWEEKS, 0) = 0") + andWhere(sc), sc,
				customerId, statusID(STATUS_IN_CIRCULATION)).get(0)[0]);
	}

	/** The customer's lease items in circulation of the product, business unit and plant (when given) that are to be invoiced. */
	@Override
	public ArrayList getLeaseGarmentsToInvoice(long customerId, long productId, long businessUnitId, long plantId) throws ServerArchipelException {
		return leaseToInvoice(LEASE_IN_CIRC, customerId, productId, businessUnitId, plantId);
	}

	@Override
	public ArrayList getLeaseNONGarmentsToInvoice(long customerId, long productId, long businessUnitId, long plantId) throws ServerArchipelException {
		return leaseToInvoice(LEASE_IN_CIRC.replace("UI.LEASEWEEKS > 0", "nvl(UI.LEASEWEEKS, 0) = 0"), customerId, productId, businessUnitId, plantId);
	}

	private ArrayList leaseToInvoice(String from, long customerId, long productId, long businessUnitId, long plantId) throws ServerArchipelException {
		Where where = new Where().id("UI.PRODUCT_ID", productId).id("UI.BUSINESSUNIT_ID", businessUnitId)
				.add(plantId > 0, "UI.BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)", plantId);
		List<Object> params = new ArrayList<Object>();
		params.add(customerId);
		params.add(statusID(STATUS_IN_CIRCULATION));
		params.addAll(where.params);
		return loadItems("select " + getTableFields("UI") + from + where.sql.toString().replace(" where 1 = 1", "") + " order by UI.PRODUCT_ID, UI.PRIMARYID",
				null, params.toArray());
	}

	/**
	 * Recalculates the residual value of the customer's lease items in circulation (step 1), or of
	 * those that are not lease items, at their replacement price (any other step).
	 */
	@Override
	public void updateResidualValueForLease(int step, long customerId, long productId, long businessUnitId, long plantId) throws ServerArchipelException {
		ArrayList items = step == 1 ? getLeaseGarmentsToInvoice(customerId, productId, businessUnitId, plantId)
				: getLeaseNONGarmentsToInvoice(customerId, productId, businessUnitId, plantId);
		for (Object item : items) {
			updateResidualValueForLease((UniqueItem) item);
		}
	}

	/**
	 * The lease buy out report: the customer's lease items (of the wearer customer when given; spare
	 * pool items when spare) with the filters that are given, and their residual value.
	 */
	@Override
	public ArrayList getAllForLeaseBuyOutReport(long wearerCustomer1, boolean spare, long customerID, long productID, boolean includeRagged,
			long defaultBusinessUnitID, long defaultProductID, boolean daysInRange, int fromDays, int toDays, boolean includeReserved, String field1,
			String field2, boolean descending, String wearer1, String wearer2, boolean includeUniqueItemLinks, String productCodeRange1,
			String productCodeRange2, boolean includeDummyPoolItems, String productCategoryRange1, String productCategoryRange2)
			throws ServerArchipelException {
		Where where = new Where().add(true, "UI.LEASEWEEKS > 0").id("W.CUSTOMER_ID", wearerCustomer1 > 0 ? wearerCustomer1 : customerID)
				.id("UI.PRODUCT_ID", productID > 0 ? productID : defaultProductID).id("UI.BUSINESSUNIT_ID", defaultBusinessUnitID)
				.add(daysInRange, daysSinceIssue(), fromDays, toDays).range("UI.PRIMARYID", field1, field2).range("W.WEARERNUMBER", wearer1, wearer2)
				.range("P.CODE", productCodeRange1, productCodeRange2).range("PC.CODE", productCategoryRange1, productCategoryRange2)
				.add(!includeDummyPoolItems, "nvl(W.DUMMYFORPOOL, 'N') = 'N'");
		if (spare) {
			return selectRows(REPORT_COLUMNS.replace("C.CUSTOMERNUMBER, W.WEARERNUMBER, W.FULLNAME", "C.CUSTOMERNUMBER, null, null")
					+ " from UNIQUEITEM UI join CUSTOMER C on C.CUSTOMER_ID = UI.RELATEDCUSTOMER_ID join PRODUCT P on P.PRODUCT_ID = UI.PRODUCT_ID"
					+ " join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID"
					+ " left outer join PRODUCTCATEGORY PC on PC.PRODUCTCATEGORY_ID = P.PRODUCTCATEGORY_ID"
					+ " left outer join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
					+ " left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
					+ new Where().add(true, "UI.POOLITEM = 1 and UI.LEASEWEEKS > 0").id("UI.RELATEDCUSTOMER_ID", customerID)
							.id("UI.PRODUCT_ID", productID > 0 ? productID : defaultProductID).range("P.CODE", productCodeRange1, productCodeRange2).sql
					+ " order by P.CODE, UI.PRIMARYID" + (descending ? " desc" : ""),
					new Where().id("UI.RELATEDCUSTOMER_ID", customerID).id("UI.PRODUCT_ID", productID > 0 ? productID : defaultProductID)
							.range("P.CODE", productCodeRange1, productCodeRange2).params.toArray());
		}
		return report(where, descending);
	}

	/** The items of the wearer inventory of the customer's product that the customer can buy out: those in circulation, with their residual value. */
	@Override
	public ArrayList getUniqueItemsForBuyOut(ProductListPerCustomer pplc, WearerInventory wearerInventory) throws Exception {
		ArrayList items = loadItems("select " + getTableFields("UI") + FROM_NONPOOL + " where UIN.WEARERINVENTORY_ID = ? and UI.PRODUCT_ID = ? and UI.STATUS_ID = ?"
				+ " order by UI.PRIMARYID", null, wearerInventory.getID(), pplc.getProduct().getID(), statusID(STATUS_IN_CIRCULATION));
		for (Object item : items) {
			updateResidualValueForLease((UniqueItem) item);
		}
		return items;
	}

	/** The sequence number of the item's first modification of the product list's modifications of the type; -1 when it has none. */
	@Override
	public long getFirstModification(long uniqueItemID, long productListID, long modifType) throws ServerArchipelException {
		return selectLong(-1, "select min(UIM.SEQUENCENUMBER) from UNIQUEITEMMODIFICATION UIM join MODIFICATION M on M.MODIFICATION_ID = UIM.MODIFICATION_ID"
				+ " where UIM.UNIQUEITEM_ID = ? and M.MODIFICATIONTYPE = ?"
				+ " and UIM.MODIFICATION_ID in (select PLM.MODIFICATION_ID from PRODUCTLISTMODIFICATION PLM where PLM.PRODUCTLIST_ID = ?)",
				uniqueItemID, modifType, productListID);
	}

	/** The maximum inventory of the item's wearer inventory; 0 when it has none. */
	@Override
	public long getMaxInventoryFromUniqueItem(long uniqueItemID) throws ServerArchipelException {
		return selectLong(0, "select WI.MAXINVENTORY from UNIQUEITEMNONPOOL UIN join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = UIN.WEARERINVENTORY_ID"
				+ " where UIN.UNIQUEITEM_ID = ?", uniqueItemID);
	}

	/** The maximum free of charge of the item's wearer inventory; 0 when it has none. */
	@Override
	public long getMaxFreeOfChargeFromUniqueItem(long uniqueItemID) throws ServerArchipelException {
		return selectLong(0, "select WI.MAXFREEOFCHARGE from UNIQUEITEMNONPOOL UIN join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = UIN.WEARERINVENTORY_ID"
				+ " where UIN.UNIQUEITEM_ID = ?", uniqueItemID);
	}

	/** The pool items related to the wearer's customer at the wearer's distribution points. */
	@Override
	public ArrayList getRelatedGarmentsPerWearer(long iWearerID, short iGarmentType) throws ServerArchipelException {
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.POOLITEM = 1 and UI.DISTRIBUTIONPOINT_ID in"
				+ " (select WE.DISTRIBUTIONPOINT_ID from WEAREREMPLOYMENT WE where WE.WEARER_ID = ?)"
				+ " and UI.RELATEDCUSTOMER_ID = (select W.CUSTOMER_ID from WEARER W where W.WEARER_ID = ?) order by UI.PRIMARYID", null, iWearerID, iWearerID);
	}

	/** Moves the items of the one wearer to the other wearer's employment with the same distribution point, else to its first one. */
	@Override
	public void moveWearerGarments(long fromWearerId, long toWearerId) throws ServerArchipelException {
		execute("update UNIQUEITEMNONPOOL UIN set WEAREREMPLOYMENT_ID = nvl("
				+ " (select min(TWE.WEAREREMPLOYMENT_ID) from WEAREREMPLOYMENT TWE, WEAREREMPLOYMENT FWE where TWE.WEARER_ID = ?"
				+ " and FWE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID and TWE.DISTRIBUTIONPOINT_ID = FWE.DISTRIBUTIONPOINT_ID),"
				+ " (select min(TWE.WEAREREMPLOYMENT_ID) from WEAREREMPLOYMENT TWE where TWE.WEARER_ID = ?)), SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where UIN.WEAREREMPLOYMENT_ID in (select WE.WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT WE where WE.WEARER_ID = ?)"
				+ " and exists (select 1 from WEAREREMPLOYMENT TWE where TWE.WEARER_ID = ?)", toWearerId, toWearerId, getSysUserID(), now(), fromWearerId,
				toWearerId);
	}

	// the items of the customer: of its wearers, or related to it
	private static final String CUSTOMER_ITEMS = " from UNIQUEITEM UI"
			+ " left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
			+ " left outer join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID"
			+ " left outer join WEARER W on W.WEARER_ID = WE.WEARER_ID"
			+ " where nvl(W.CUSTOMER_ID, UI.RELATEDCUSTOMER_ID) = ?";

	/**
	 * The primary (primary true) or secondary IDs of the customer's items in the one business unit
	 * that an item of the other business unit also has, as TransferCustomerProcedures passes them
	 * (customer, from and to business unit, primary).
	 */
	@Override
	public ArrayList getIdenticalUniqueItems(long customerID, long fromBusinessUnitID, long toBusinessUnitID, boolean primary) throws ServerArchipelException {
		String column = primary ? "PRIMARYID" : "SECONDARYID";
		return selectStrings("select UI." + column + CUSTOMER_ITEMS + " and UI.BUSINESSUNIT_ID = ? and UI." + column + " is not null"
				+ " and exists (select 1 from UNIQUEITEM O where O." + column + " = UI." + column + " and O.BUSINESSUNIT_ID = ?) order by UI." + column,
				customerID, fromBusinessUnitID, toBusinessUnitID);
	}

	/**
	 * The lowest (minimum true) or highest primary (primary true) or secondary ID of the customer's
	 * items in the business unit, as TransferCustomerProcedures passes them; null when it has none.
	 */
	@Override
	public String getMinMaxID(long customerID, long businessUnitID, boolean primary, boolean minimum) throws ServerArchipelException {
		String column = "UI." + (primary ? "PRIMARYID" : "SECONDARYID");
		return (String) selectValue("select " + (minimum ? "min(" : "max(") + column + ")" + CUSTOMER_ITEMS + " and UI.BUSINESSUNIT_ID = ?", customerID,
				businessUnitID);
	}

	/** Moves the customer's items of the one business unit to the other (customer, from and to business unit, as TransferCustomerProcedures passes them). */
	@Override
	public void transferUniqueItemsToNewBU(long customerID, long fromBusinessUnitID, long toBusinessUnitID) throws ServerArchipelException {
		execute("update UNIQUEITEM set BUSINESSUNIT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where BUSINESSUNIT_ID = ? and UNIQUEITEM_ID in"
				+ " (select UI.UNIQUEITEM_ID" + CUSTOMER_ITEMS + ")", toBusinessUnitID, getSysUserID(), now(), fromBusinessUnitID, customerID);
	}

	/** Whether the item's wearer is a customer's with a garment dispenser. */
	@Override
	public boolean isUniqueItemConnectedToWearerWithGD(long uniqueItemID) throws ServerArchipelException {
		return exists("select 1" + FROM_NONPOOL + " where UI.UNIQUEITEM_ID = ?"
				+ " and exists (select 1 from CUSTOMERGARMENTDISPENSER CGD where CGD.CUSTOMER_ID = W.CUSTOMER_ID)", uniqueItemID);
	}

	/**
	 * The items on the stock location (or in the stock room) for a stock correction, as StockRoomMgr
	 * passes the filters: product, size, related customer, customer owned (null: both), quality grade,
	 * location, hideScanned (only those not scanned since the location's last inventory check),
	 * excludeStockInventoryScan (only those without a scan at all since then), useDTO, stock room.
	 */
	@Override
	public ArrayList getUniqueItemsForCorrection(long productID, long sizeID, long customerID, Boolean customerOwned, long qualityGradeID,
			long stockRoomLocationID, boolean hideScanned, boolean excludeStockInventoryScan, boolean useDTO, long stockRoomID)
			throws ServerArchipelException {
		Where where = new Where().id("UI.PRODUCT_ID", productID).id("UI.SIZEDEFINITION_ID", sizeID).id("UI.RELATEDCUSTOMER_ID", customerID)
				.id("UIF.QUALITYGRADE_ID", qualityGradeID).id("SRL.STOCKROOMLOCATION_ID", stockRoomLocationID).id("SRL.STOCKROOM_ID", stockRoomID)
				.add(customerOwned != null, "UI.CUSTOMEROWNED = ?", customerOwned)
				.add(hideScanned || excludeStockInventoryScan, "(SRL.DATELASTINVCHECK is null or UI.LASTSCANDATE is null or UI.LASTSCANDATE <= SRL.DATELASTINVCHECK)");
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " join STOCKROOMLOCATION SRL on SRL.STOCKROOMLOCATION_ID = UIF.STOCKROOMLOCATION_ID" + where.sql + " order by UI.PRIMARYID", null,
				where.params.toArray());
	}

	/** The wearer's items that a replacement work order line replaces, in all and in circulation. */
	@Override
	public DTOMarkedForReplacement countGarmentsMarkedForReplacement(long wearerId) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows("select count(1), sum(case when UI.STATUS_ID = ? then 1 else 0 end)" + FROM_NONPOOL
				+ " where W.WEARER_ID = ? and UIN.REPLACEMENTWORKORDERLINE_ID is not null", statusID(STATUS_IN_CIRCULATION), wearerId);
		DTOMarkedForReplacement dto = new DTOMarkedForReplacement();
		dto.setMarkedForReplacement(toLong(rows.get(0)[0]));
		dto.setMarkedForReplacementInCirculation(toLong(rows.get(0)[1]));
		return dto;
	}

	/** The number of the customer's items (of the product, wearer and plant when given) in deposit stock (UNIQUEORPACK.DEPOSITSTOCKLOCATION). */
	@Override
	public long countUniqueItemsInDepositStock(long customerId, long productId, long wearerId, long plantId) throws ServerArchipelException {
		Where where = new Where().id("UI.PRODUCT_ID", productId).id("W.WEARER_ID", wearerId)
				.add(plantId > 0, "UI.BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)", plantId);
		List<Object> params = new ArrayList<Object>();
		params.add(customerId);
		params.addAll(where.params);
		return selectLong(0, "select count(1)" + CUSTOMER_ITEMS + " and exists (select 1 from UNIQUEORPACK UP where UP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " and UP.DEPOSITSTOCKLOCATION is not null)" + where.sql.toString().replace(" where 1 = 1", ""), params.toArray());
	}

	/**
	 * Gives the item of the wearer the new finishing method, business unit and product (when given),
	 * where it has the old finishing method; the items changed (their IDs). field5 and field6 are a
	 * primary ID range, field0 the date from which items last issued count.
	 */
	@Override
	public ArrayList changeFinishingMethod(long uniqueItemID, long newFinishingMethodID, long oldFinishingMethodID, long newBusinessUnitId,
			long newProductID, long plantId, long wearerID, long userID, String field5, String field6, Date field0) throws ServerArchipelException {
		Where where = new Where().add(true, "UI.FINISHINGMETHOD_ID = ?", oldFinishingMethodID).id("UI.UNIQUEITEM_ID", uniqueItemID).id("W.WEARER_ID", wearerID)
				.add(plantId > 0, "UI.BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)", plantId)
				.range("UI.PRIMARYID", field5, field6).add(field0 != null, "UI.UNIQUEITEM_ID in (select UIF.UNIQUEITEM_ID from UNIQUEITEMFIXEDINFO UIF"
						+ " where UIF.LASTISSUEDATE >= ?)", field0);
		ArrayList<Long> ids = selectLongs("select UI.UNIQUEITEM_ID" + FROM_NONPOOL + where.sql, where.params.toArray());
		for (Long id : ids) {
			execute("update UNIQUEITEM set FINISHINGMETHOD_ID = ?, BUSINESSUNIT_ID = nvl(?, BUSINESSUNIT_ID), PRODUCT_ID = nvl(?, PRODUCT_ID),"
					+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", newFinishingMethodID, newBusinessUnitId > 0 ? newBusinessUnitId : null,
					newProductID > 0 ? newProductID : null, userID, now(), id);
		}
		return ids;
	}

	/** The wearer's items of the product list's product in the business unit with the finishing method (when given). */
	@Override
	public ArrayList getUniqueGarmentsPerPLPC(long wearerID, long productListID, long businessUnitID, long finishingMethodID) throws ServerArchipelException {
		Where where = new Where().add(true, "W.WEARER_ID = ?", wearerID).add(true, "UI.PRODUCT_ID in (select PL.PRODUCT_ID from PRODUCTLIST PL where PL.PRODUCTLIST_ID = ?)",
				productListID).id("UI.BUSINESSUNIT_ID", businessUnitID).id("UI.FINISHINGMETHOD_ID", finishingMethodID);
		return loadItems("select " + getTableFields("UI") + FROM_NONPOOL + where.sql + " order by UI.PRIMARYID", null, where.params.toArray());
	}

	/** As getUniqueGarmentsPerPLPC, of the wearer's inventories of the product list (WEARERINVENTORY.PRODUCTLIST_ID). */
	@Override
	public ArrayList getUniqueGarmentsPerWePLPC(long wearerID, long productListID, long businessUnitID, long finishingMethodID) throws ServerArchipelException {
		Where where = new Where().add(true, "W.WEARER_ID = ?", wearerID).add(true, "UIN.WEARERINVENTORY_ID in (select WI.WEARERINVENTORY_ID from WEARERINVENTORY WI"
				+ " where WI.PRODUCTLIST_ID = ?)", productListID).id("UI.BUSINESSUNIT_ID", businessUnitID).id("UI.FINISHINGMETHOD_ID", finishingMethodID);
		return loadItems("select " + getTableFields("UI") + FROM_NONPOOL + where.sql + " order by UI.PRIMARYID", null, where.params.toArray());
	}

	/** Flags the mat (pnPK, the item) for the customer's quit on the date, by the session's user. */
	@Override
	public void putFlagForQuitMat(long pnPK, Date flagDate) throws ServerArchipelException {
		putFlagForQuitMat(pnPK, flagDate, getSysUserID(), -1, -1);
	}

	/** Flags the mat (pnPK, the item) for the quit on the date, when it is at the department and of the wearer (when given). */
	@Override
	public void putFlagForQuitMat(long pnPK, Date flagDate, long userID, long wearerID, long departmentID) throws ServerArchipelException {
		Where where = new Where().add(true, "UI.UNIQUEITEM_ID = ?", pnPK).id("DP.DEPARTMENT_ID", departmentID).id("WE.WEARER_ID", wearerID);
		List<Object> params = new ArrayList<Object>();
		params.add(flagDate);
		params.add(userID);
		params.add(userID);
		params.add(now());
		params.addAll(where.params);
		execute("update UNIQUEITEM set QUITMATFLAGDATE = ?, QUITMATUSER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in (select UI.UNIQUEITEM_ID"
				+ MAT_FROM + where.sql + ")", params.toArray());
	}

	// the items with the department of their distribution point (or their wearer's)
	private static final String MAT_FROM = " from UNIQUEITEM UI"
			+ " left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
			+ " left outer join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID"
			+ " left outer join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = nvl(UI.DISTRIBUTIONPOINT_ID, WE.DISTRIBUTIONPOINT_ID)"
			+ " left outer join DEPARTMENT DEP on DEP.DEPARTMENT_ID = DP.DEPARTMENT_ID";

	/** The number of mats flagged for the quit on the date (of the department, user, customer and wearer when given). */
	@Override
	public long countUniqueItemFlagForQuitMat(long departmentId, Date flagDate, long userID, long customerID, long wearerID) throws ServerArchipelException {
		Where where = new Where().add(true, "trunc(UI.QUITMATFLAGDATE) = trunc(?)", flagDate).id("DP.DEPARTMENT_ID", departmentId)
				.id("UI.QUITMATUSER_ID", userID).id("DEP.CUSTOMER_ID", customerID).id("WE.WEARER_ID", wearerID);
		return selectLong(0, "select count(1)" + MAT_FROM + where.sql, where.params.toArray());
	}

	/** The number of items of the filters that are given with the status (when given), else of those not in circulation. */
	@Override
	public long countUniqueItemsInLaundry(long departmentID, long customerID, long statusID, long productID, long wearerID) throws ServerArchipelException {
		Where where = new Where().id("DP.DEPARTMENT_ID", departmentID).id("DEP.CUSTOMER_ID", customerID).id("UI.PRODUCT_ID", productID)
				.id("WE.WEARER_ID", wearerID).id("UI.STATUS_ID", statusID)
				.add(statusID <= 0, "(UI.STATUS_ID is null or UI.STATUS_ID <> ?)", statusID(STATUS_IN_CIRCULATION));
		return selectLong(0, "select count(1)" + MAT_FROM + where.sql, where.params.toArray());
	}

	@Override
	public ArrayList getQuitMatUniqueItemsForActiveOutscan(long departmentID) throws ServerArchipelException {
		return getQuitMatUniqueItemsForActiveOutscan(departmentID, -1, -1, -1);
	}

	/** The mats flagged for the quit of the department (customer, business unit and wearer when given) that are not in circulation. */
	@Override
	public ArrayList getQuitMatUniqueItemsForActiveOutscan(long departmentID, long customerID, long businessUnitID, long wearerID) throws ServerArchipelException {
		Where where = new Where().add(true, "UI.QUITMATFLAGDATE is not null").id("DP.DEPARTMENT_ID", departmentID).id("DEP.CUSTOMER_ID", customerID)
				.id("UI.BUSINESSUNIT_ID", businessUnitID).id("WE.WEARER_ID", wearerID)
				.add(true, "(UI.STATUS_ID is null or UI.STATUS_ID <> ?)", statusID(STATUS_IN_CIRCULATION));
		return loadItems("select " + getTableFields("UI") + MAT_FROM + where.sql + " order by UI.PRIMARYID", null, where.params.toArray());
	}

	/**
	 * As getExpectedItemsForActiveOutscan, when the items are not kept on an active stock location:
	 * the items in stock (status in stock) whose distribution point the route serves.
	 */
	@Override
	public ArrayList getUniqueItemsForActiveOutscanAlternativeProcedure(long locationId, long routeId, long productId) throws ServerArchipelException {
		Where where = new Where().add(true, "UI.STATUS_ID = ?", statusID(STATUS_IN_STOCK))
				.add(true, "exists (select 1 from ROUTESTOP RS where RS.ROUTE_ID = ? and RS.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID)", routeId)
				.id("UI.PRODUCT_ID", productId)
				.add(locationId > 0, "UI.UNIQUEITEM_ID in (select UIF.UNIQUEITEM_ID from UNIQUEITEMFIXEDINFO UIF where UIF.STOCKROOMLOCATION_ID = ?)", locationId);
		return loadItems("select " + getTableFields("UI") + MAT_FROM + where.sql + " order by UI.PRIMARYID", null, where.params.toArray());
	}
}
