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
import obvatia.dal.StatementHelper;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.garment.DTOMarkedForReplacement;
import obvatia.dto.scan.DTOScansAndCountsPerRouteDate;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.springframework.stereotype.Repository;
import obvatia.bl.applicationaccess.SendReportsByEmail;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlBulkPackStop;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.scan.DTOMissingItemsParameters;
import obvatia.bl.scan.DTOUniqueItemService;
import obvatia.bl.scan.IUniqueItem;
import obvatia.bl.scan.UniqueItemRoute;
import obvatia.bl.wof.UniqueItemValidationDTO;
import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;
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
import obvatia.util.ABSDateUtils;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PDUniqueItem: the unique items (UNIQUEITEM), with the wearer of a non-pool item in
 * UNIQUEITEMNONPOOL, the data fixed at purchase and issue in UNIQUEITEMFIXEDINFO, the item's links
 * (UNIQUEITEM_LINK, which a ragged item keeps under RAGGEDITEM_ID) and its modifications
 * (UNIQUEITEMMODIFICATION), as the other statements of the code join them. A temporary ID is a
 * fixed info with TEMPORARYID 'Y'.
 */
@Repository
public class PDUniqueItem extends PersistenceDelegate<UniqueItem> implements IPDUniqueItem {

	// unique item status codes (status type UI), as the processes read them from the cache
	private static final String STATUS_TYPE = "UI";
	private static final String STATUS_IN_STOCK = "10";
	private static final String STATUS_IN_CIRCULATION = "20";
	private static final String STATUS_ASSIGNED = "30";
	private static final String STATUS_IN_LAUNDRY = "80";

	/**
	 * readDataIntoObject and bindColumns follow this order, and getDBColumnByProperty splits the
	 * list on ", ".
	 */
	private static final String COLUMNS = "UNIQUEITEM_ID, PRIMARYID, SECONDARYID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, "
			+ "FINISHINGMETHOD_ID, RELATEDCUSTOMER_ID, DISTRIBUTIONPOINT_ID, POOLITEM, CUSTOMEROWNED, STAY_ID, PREVSTAY_ID, STATUS_ID, "
			+ "PREVSTATUS_ID, STATUSCHANGEDATE, LASTSCANDATE, LASTINSCANDATE, LASTOUTSCANDATE, EXPIRATIONDATE, PLANNEDDELIVERYDATE, "
			+ "STARTRENTFROM, BATCHNUMBER, NUMBEROFWASHES, REPLACEMENTPRICE, RESIDUALVALUE, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * Must equal the number of columns in COLUMNS, as CREATE gets that many placeholders.
	 */
	private static final int COLUMN_COUNT = 28;

	{
		// The base delegate reads these fields; this initializer sets them for each instance.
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
		// The criteria go along only when they gave a where, so nothing is bound to a statement
		// without placeholders.
		return loadItems(sqlStatement + " order by UI.PRIMARYID", sqlWhere == null ? null : sc);
	}

	/** The column of the item's property (its name, or its name with _ID, as in COLUMNS) under the alias UI. */
	@Override
	public String getDBColumnByProperty(String property) {
		// Example: "product" becomes PRODUCT and matches PRODUCT_ID, giving UI.PRODUCT_ID;
		// "primaryID" matches PRIMARYID. A property of no column comes back as given, without the
		// alias.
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
			// A missing row ends in NoDataFoundException rather than an item left empty.
			if (!rs.next()) {
				throw new NoDataFoundException("No data found while searching in table UNIQUEITEM for id " + po.getID(), "");
			}
			readDataIntoObject(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Loads the item's fixed info and, for a non-pool item, its wearer employment and inventory. */
	@Override
	public void loadDetails(UniqueItem po) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows("select UIN.WEAREREMPLOYMENT_ID, UIN.WEARERINVENTORY_ID from UNIQUEITEMNONPOOL UIN where UIN.UNIQUEITEM_ID = ?",
				po.getID());
		// Only the first wearer row counts; without one the wearer links stay as they were. The
		// fixed info becomes null when the item has none.
		if (!rows.isEmpty()) {
			po.setWearerEmployment(rows.get(0)[0] == null ? null : new WearerEmployment(StatementHelper.toLong(rows.get(0)[0])));
			po.setWearerInventory(rows.get(0)[1] == null ? null : new WearerInventory(StatementHelper.toLong(rows.get(0)[1])));
		}
		po.setUniqueItemFixedInfo(loadFixedInfo(po.getID()));
	}

	/** Reads the COLUMNS of a row, from the column at index on, into the item. */
	@Override
	public int readDataIntoObject(ResultSet rs, UniqueItem ui, int index) throws SQLException {
		// The order must be that of COLUMNS. getLong reads NULL as 0, hence wasNull after each
		// link, so a NULL link becomes null rather than an object with ID 0.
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
		// POOLITEM, STARTRENTFROM, NUMBEROFWASHES and the two prices are primitives, so NULL reads
		// as 0.
		ui.setPoolItem(rs.getInt(index++));
		// Any value but 'Y', NULL included, reads as not customer owned.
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
		// Returns the index of the next column, so callers can read columns selected after
		// COLUMNS.
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, UniqueItem po, long sysUserID) throws Exception {
		long id;
		try {
			// The ID is drawn before the insert; a failure to draw one becomes an SQLException
			// with the message from the resource bundle.
			id = getTableNextID(Transaction.getConnection(), "UNIQUEITEM");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
		}
		// The item holds the new ID even when the insert then fails.
		po.setID(id);
		stmt.setLong(1, id);
		bindColumns(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	/** A new non-pool item's own row and a new item's fixed info are created with it, under its ID. */
	@Override
	protected void actionsAfterCreatePO(UniqueItem po) throws ServerArchipelException {
		if (po instanceof UniqueItemNonPool) {
			genericCreate((UniqueItemNonPool) po);
		}
		if (po.getUniqueItemFixedInfo() != null) {
			// The fixed info takes the item's ID as its own; the non-pool row is created first,
			// each by its own delegate.
			po.getUniqueItemFixedInfo().setID(po.getID());
			genericCreate(po.getUniqueItemFixedInfo());
		}
	}

	@Override
	public void store(PreparedStatement stmt, UniqueItem po, long sysUserID) throws Exception {
		int index = bindColumns(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		stmt.execute();
	}

	/** Binds the columns after UNIQUEITEM_ID, in the order of COLUMNS, from the parameter at index on. */
	private int bindColumns(PreparedStatement stmt, int index, UniqueItem ui, long sysUserID) throws SQLException {
		// The order is that of COLUMNS without UNIQUEITEM_ID, which is also STORE's SET order;
		// create binds from 2, after the ID, store from 1, with the ID last.
		stmt.setString(index++, ui.getPrimaryID());
		stmt.setString(index++, ui.getSecondaryID());
		setID(stmt, index++, ui.getBusinessUnit() == null ? 0 : ui.getBusinessUnit().getID());
		setID(stmt, index++, ui.getProduct() == null ? 0 : ui.getProduct().getID());
		setID(stmt, index++, ui.getSizeDefinition() == null ? 0 : ui.getSizeDefinition().getID());
		setID(stmt, index++, ui.getFinishingMethod() == null ? 0 : ui.getFinishingMethod().getID());
		setID(stmt, index++, ui.getRelatedCustomer() == null ? 0 : ui.getRelatedCustomer().getID());
		setID(stmt, index++, ui.getDistributionPoint() == null ? 0 : ui.getDistributionPoint().getID());
		stmt.setInt(index++, ui.getPoolItem());
		// 'Y' or 'N', the values readDataIntoObject reads back.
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
		// The given user and the current time are written, not the values the item holds; the
		// item's own timestamp is not changed here.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	// a link without a row (ID 0 or below) is written as NULL
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		// bindColumns passes 0 for a missing link; it is written as NULL, which readDataIntoObject
		// reads back as null.
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	// ---------------------------------------------------------------- statement helpers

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
			// The explicit values take the first placeholders.
			StatementHelper.bind(stmt, 1, params);
			if (sc != null) {
				// The criteria's values come after the explicit ones, so their conditions must
				// follow every explicit placeholder in the SQL text, as andWhere puts them at the
				// end.
				doBindVariables(params.length + 1, stmt, sc);
			}
			rs = stmt.executeQuery();
			// Each row is an array as wide as the select list, in its order; values come as the
			// driver's objects, which the callers convert with toLong, toInt and toDate.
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

	/** The first column of each row, as strings. */
	private ArrayList<String> selectStrings(String sql, Object... params) throws ServerArchipelException {
		ArrayList<String> values = new ArrayList<String>();
		for (Object[] row : selectRows(sql, params)) {
			// A value that is no string, such as a number, comes as its toString.
			values.add(row[0] == null ? null : row[0].toString());
		}
		return values;
	}

	/** The items that the query selects, its first columns being COLUMNS, with the criteria bound when given. */
	private ArrayList<UniqueItem> loadItems(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueItem> items = new ArrayList<UniqueItem>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			StatementHelper.bind(stmt, 1, params);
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
		// No criteria, or criteria without conditions, add nothing.
		return sqlWhere == null ? "" : " and " + sqlWhere;
	}

	private long statusID(String code) throws ServerArchipelException {
		// The status ID comes from the cache, looked up with the server's default locale.
		return appServerCache.getStatusID(STATUS_TYPE, code, Locale.getDefault());
	}

	// the conditions on an ID code of the lookups: primary or secondary ID, and which items count
	private static String idCodeCondition(boolean includeTemporary, boolean includeItemsLinkedToSecondaryID) {
		// The condition starts with a space so it can follow "where" directly. Callers bind the
		// code once, or twice with includeItemsLinkedToSecondaryID; the temporary condition binds
		// nothing.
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
		// Items without a wearer inventory are left out; order by 1 sorts by the inventory.
		return selectRows("select UIN.WEARERINVENTORY_ID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, count(1)" + FROM_NONPOOL
				+ " join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
				+ " where W.WEARER_ID = ? and BU.PLANT_ID = ? and UIN.WEARERINVENTORY_ID is not null"
				+ " group by UIN.WEARERINVENTORY_ID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID order by 1", wearerID, plantID);
	}

	/** Moves the items of the wearer employment with the old finishing method to the new business unit and finishing method. */
	@Override
	public int updateFinishingMethodForWearerEmployment(long wearerEmploymentId, long finishingMethodId, long oldFinishingMethodID, long newBusinessUnitId,
			long newFinishingMethodID) throws ServerArchipelException {
		// A new finishing method of 0 or below falls back to finishingMethodId; only items with
		// the old finishing method move. Returns the number of items updated.
		return StatementHelper.execute("update UNIQUEITEM set BUSINESSUNIT_ID = ?, FINISHINGMETHOD_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where FINISHINGMETHOD_ID = ? and UNIQUEITEM_ID in (select UIN.UNIQUEITEM_ID from UNIQUEITEMNONPOOL UIN where UIN.WEAREREMPLOYMENT_ID = ?)",
				newBusinessUnitId, newFinishingMethodID > 0 ? newFinishingMethodID : finishingMethodId, getSysUserID(), StatementHelper.now(),
				oldFinishingMethodID, wearerEmploymentId);
	}

	/** Moves the pool item with the old finishing method to the new business unit, finishing method and product. */
	@Override
	public int updateFinishingMethodFoUniqueItemPool(long uniqueItemId, long finishingMethodId, long oldFinishingMethodID, long newBusinessUnitId,
			long newFinishingMethodID, long newProductID) throws ServerArchipelException {
		// Only a pool item (POOLITEM 1) with the old finishing method changes.
		return StatementHelper.execute("update UNIQUEITEM set BUSINESSUNIT_ID = ?, FINISHINGMETHOD_ID = ?, PRODUCT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where UNIQUEITEM_ID = ? and FINISHINGMETHOD_ID = ? and POOLITEM = 1",
				newBusinessUnitId, newFinishingMethodID > 0 ? newFinishingMethodID : finishingMethodId, newProductID, getSysUserID(), StatementHelper.now(),
				uniqueItemId, oldFinishingMethodID);
	}

	// the day after the date, for a condition on the whole day of the date
	private static Date nextDay(Date date) {
		// toLocalDate drops any time of day, so the bound is midnight of the day after the date.
		return Date.valueOf(date.toLocalDate().plusDays(1));
	}

	@Override
	public boolean uniqueItemNonPoolExists(long uniqueItemNonPoolId) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = ?", uniqueItemNonPoolId);
	}

	/** The ID of the item with the primary or secondary ID code, -1 when there is none. */
	@Override
	public long getUniqueItemID(String IDCode) throws ServerArchipelException {
		// Primary and secondary IDs, temporary IDs included, no ragged items, any plant.
		return getUniqueItemID(IDCode, true, false, true, true, -1, true);
	}

	/** As getUniqueItemID(code); checkOnBU (true) looks only among the items of the session's business unit (ReturnToStockOrRagProcess). */
	@Override
	public long getUniqueItemID(String IDCode, boolean checkOnBU) throws ServerArchipelException {
		// Without the check this is the plain lookup in all business units.
		if (!checkOnBU) {
			return getUniqueItemID(IDCode);
		}
		// The session must have a current business unit; temporary IDs count.
		return StatementHelper.longValue(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI where" + idCodeCondition(true, true) + " and UI.BUSINESSUNIT_ID = ?",
				IDCode, IDCode, getSession().getCurrentBusinessUnit().getID());
	}

	/**
	 * The ID of the item with the code, -1 when there is none. As the garment dispenser imports call
	 * it, the last two flags say whether the code is looked up among the primary and the secondary IDs.
	 */
	@Override
	public long getUniqueItemID(String iDCode, boolean includeTemporary, boolean includeRagged, boolean byPrimaryID, boolean bySecondaryID)
			throws ServerArchipelException {
		// Any plant.
		return getUniqueItemID(iDCode, includeTemporary, includeRagged, byPrimaryID, bySecondaryID, -1);
	}

	/** The wearer's items as the wearer's garment list shows them: unique (1), non-unique (2) or ragged (3) garments. */
	@Override
	public ArrayList getUniqueGarmentsPerWearer(long iWearerID, short iGarmentType, WearerInventory garmentOwner) throws ServerArchipelException {
		// Without garmentOwner the ID -1 adds no inventory condition.
		Where where = new Where().add(true, "W.WEARER_ID = ?", iWearerID).id("UIN.WEARERINVENTORY_ID", garmentOwner == null ? -1 : garmentOwner.getID());
		return loadItems("select " + getTableFields("UI") + FROM_NONPOOL + where.sql + " order by UI.PRODUCT_ID, UI.PRIMARYID", null, where.params.toArray());
	}

	/** The wearer's non-unique items (NONUNIQUEITEM): wearer inventory, product, size, finishing method and the number of items. */
	@Override
	public ArrayList getNonUniqueGarmentsPerWearer(long iWearerID, short iGarmentType, WearerInventory garmentOwner) throws ServerArchipelException {
		Where where = new Where().add(true, "WE.WEARER_ID = ?", iWearerID).id("WI.WEARERINVENTORY_ID", garmentOwner == null ? -1 : garmentOwner.getID());
		// order by 2 sorts by product.
		return selectRows("select WI.WEARERINVENTORY_ID, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID, count(NUI.NONUNIQUEITEM_ID)"
				+ NONUNIQUE_FROM + where.sql + " group by WI.WEARERINVENTORY_ID, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID order by 2",
				where.params.toArray());
	}

	private static final String NONUNIQUE_FROM = " from NONUNIQUEITEM NUI join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = NUI.WEARERINVENTORY_ID"
			+ " join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID";

	/** The wearer's ragged items: ID, primary ID, product link, size link, rag date and reason code. */
	@Override
	public ArrayList getRagsPerWearer(long iWearerID, short iGarmentType, WearerInventory garmentOwner) throws ServerArchipelException {
		// The newest rag comes first.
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
	 * pool item that it is (a ragged item counts when includeRaggedItems). Fails with
	 * NoDataFoundException when there is none, on which the garment dispenser exports look for a
	 * ragged item.
	 */
	@Override
	public UniqueItem getUniqueItemByIDCode(long listBusinessUnitID, String idCode, boolean includeTemporary, boolean includeRaggedItems,
			boolean includeDeleted) throws ServerArchipelException {
		// When several items share the code, the lowest ID is taken.
		ArrayList<UniqueItem> items = loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where" + idCodeCondition(includeTemporary, true)
				+ (listBusinessUnitID > 0 ? " and UI.BUSINESSUNIT_ID = ?" : "") + " order by UI.UNIQUEITEM_ID", null,
				listBusinessUnitID > 0 ? new Object[] { idCode, idCode, listBusinessUnitID } : new Object[] { idCode, idCode });
		if (!items.isEmpty()) {
			return asPoolOrNonPool(items.get(0));
		}
		if (includeRaggedItems) {
			// The ragged item is sought with the same codes and business unit.
			ArrayList<Object[]> rows = selectRows("select RI.RAGGEDITEM_ID, RI.PRIMARYID, RI.SECONDARYID, RI.BUSINESSUNIT_ID, RI.POOLITEM from RAGGEDITEM RI"
					+ " where (RI.PRIMARYID = ? or RI.SECONDARYID = ?)" + (listBusinessUnitID > 0 ? " and RI.BUSINESSUNIT_ID = ?" : ""),
					listBusinessUnitID > 0 ? new Object[] { idCode, idCode, listBusinessUnitID } : new Object[] { idCode, idCode });
			if (!rows.isEmpty()) {
				Object[] row = rows.get(0);
				// POOLITEM 1 makes the ragged item a pool item, any other value a non-pool one;
				// only its ID, codes, business unit and pool kind are set here.
				UniqueItem ui = StatementHelper.toInt(row[4]) == 1 ? new UniqueItemPool(StatementHelper.toLong(row[0])) : new UniqueItemNonPool(StatementHelper.toLong(row[0]));
				ui.setPrimaryID((String) row[1]);
				ui.setSecondaryID((String) row[2]);
				ui.setBusinessUnit(row[3] == null ? null : new BusinessUnit(StatementHelper.toLong(row[3])));
				ui.setPoolItem(StatementHelper.toInt(row[4]));
				return ui;
			}
		}
		throw new NoDataFoundException(getResourceBundle().getString("UniqueItem_not_found") + " " + idCode, "");
	}

	// the item as a UniqueItemNonPool when it has a wearer, else as a UniqueItemPool, with its wearer and fixed info
	private UniqueItem asPoolOrNonPool(UniqueItem ui) throws ServerArchipelException {
		// The kind follows the UNIQUEITEMNONPOOL row, not the POOLITEM column.
		UniqueItem item = uniqueItemNonPoolExists(ui.getID()) ? new UniqueItemNonPool(ui) : new UniqueItemPool(ui);
		loadDetails(item);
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
		uif.setReasonCode(row[0] == null ? null : new ReasonCode(StatementHelper.toLong(row[0])));
		uif.setQualityGrade(row[1] == null ? null : new QualityGrade(StatementHelper.toLong(row[1])));
		uif.setFirstIssueDate(StatementHelper.toDate(row[2]));
		uif.setLastIssueDate(StatementHelper.toDate(row[3]));
		uif.setNumberOfIssues(StatementHelper.toInt(row[4]));
		uif.setStockRoomLocation(row[5] == null ? null : new StockRoomLocation(StatementHelper.toLong(row[5])));
		uif.setTemporaryID("Y".equals(row[6]));
		uif.setLossChargeDate(StatementHelper.toDate(row[7]));
		uif.setEndDateFullRent(StatementHelper.toDate(row[8]));
		uif.setPurchasePrice(StatementHelper.toDouble(row[9]));
		uif.setLastOnStockDate(StatementHelper.toDate(row[10]));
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
		// Temporary IDs count.
		return StatementHelper.longValue(-1, "select UI.BUSINESSUNIT_ID from UNIQUEITEM UI where" + idCodeCondition(true, true), idCode, idCode);
	}

	/** Gives the item the new secondary (queryBySecondaryID) or primary ID, on the item and on its links. */
	@Override
	public void changeUniqueItemIDCode(long uniqueItemID, String newIDCode, boolean queryBySecondaryID) throws ServerArchipelException {
		String column = queryBySecondaryID ? "SECONDARYID" : "PRIMARYID";
		StatementHelper.execute("update UNIQUEITEM set " + column + " = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", newIDCode, getSysUserID(), StatementHelper.now(),
				uniqueItemID);
		// UNIQUEITEM_LINK keeps only the primary ID, so a new secondary ID leaves the links as
		// they are. The column name comes from the flag alone, never from input.
		if (!queryBySecondaryID) {
			StatementHelper.execute("update UNIQUEITEM_LINK set PRIMARYID = ? where UNIQUEITEM_ID = ?", newIDCode, uniqueItemID);
		}
	}

	/** The link row of the item with the primary ID code in a business unit of the plant (the item's link, or a ragged item's); -1 when none. */
	@Override
	public long getUniqueItemLinkID(String idCode, long plantID) throws Exception {
		// nvl takes the item's values, else those of the ragged item the link was handed to; the
		// inner business unit join drops links with neither. The highest link ID, the newest,
		// comes first.
		return StatementHelper.longValue(-1, "select UIL.UNIQUEITEM_LINK_ID from UNIQUEITEM_LINK UIL"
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
		// The item itself is left out, so giving it an ID it holds already succeeds; with a
		// business unit of 0 or below the check runs over all business units.
		Where where = new Where().add(true, "(UI.PRIMARYID = ? or UI.SECONDARYID = ?) and UI.UNIQUEITEM_ID <> ?", secondaryID, secondaryID, uniqueItemID)
				.id("UI.BUSINESSUNIT_ID", primaryIdBusinessUnit);
		if (StatementHelper.exists("select 1 from UNIQUEITEM UI" + where.sql, where.params.toArray())) {
			return false;
		}
		// false also when no item has the given ID, as no row is updated.
		return StatementHelper.execute("update UNIQUEITEM set SECONDARYID = ?, SECONDARYIDTYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				secondaryID, idTypeEnumName, getSysUserID(), StatementHelper.now(), uniqueItemID) > 0;
	}

	/** The primary or secondary ID of the item, or of the ragged item of that ID; null when neither has it. */
	@Override
	public String getPrimaryOrSecondaryID(long uniqueItemID, boolean primary) throws ServerArchipelException {
		String column = primary ? "PRIMARYID" : "SECONDARYID";
		Object value = StatementHelper.value("select " + column + " from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemID);
		// A NULL column and a missing item both lead to RAGGEDITEM, whose IDs are the former item
		// IDs.
		if (value == null) {
			value = StatementHelper.value("select " + column + " from RAGGEDITEM where RAGGEDITEM_ID = ?", uniqueItemID);
		}
		return (String) value;
	}

	/** The primary or secondary IDs of the items, in the order of their IDs. */
	@Override
	public ArrayList getPrimaryOrSecondaryID(Set uniqueItemIDs, boolean primary) throws ServerArchipelException {
		ArrayList<String> ids = new ArrayList<String>();
		// An empty set returns without a query, as an empty IN list is no valid SQL.
		if (uniqueItemIDs == null || uniqueItemIDs.isEmpty()) {
			return ids;
		}
		List<Object> values = new ArrayList<Object>(uniqueItemIDs);
		// Ordered by item ID, not by the set; IDs of no item give no entry, so the list can be
		// shorter than the set.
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
		// Deletions run first, so a repair type in both lists ends up present.
		if (deletedRepairs != null) {
			for (Object repair : deletedRepairs) {
				StatementHelper.execute("delete from REPAIRPOINTER where UNIQUEITEM_ID = ? and PRODUCT_ID = ? and REPAIRTYPE_ID = ?", uniqueItemId, productId,
						((PersistentObject) repair).getID());
			}
		}
		if (repairs != null) {
			for (Object repair : repairs) {
				long repairTypeID = ((PersistentObject) repair).getID();
				// A type the item has already gets no second row; a new pointer is dated today.
				if (!StatementHelper.exists("select 1 from REPAIRPOINTER where UNIQUEITEM_ID = ? and PRODUCT_ID = ? and REPAIRTYPE_ID = ?", uniqueItemId, productId, repairTypeID)) {
					StatementHelper.execute("insert into REPAIRPOINTER (UNIQUEITEM_ID, PRODUCT_ID, REPAIRTYPE_ID, POINTERDATE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?)",
							uniqueItemId, productId, repairTypeID, new Date(System.currentTimeMillis()), getSysUserID(), StatementHelper.now());
				}
			}
		}
	}

	/** Whether an emblem template of the item's emblems prints the name label (EMBLEMTEMPLATE.PRINTNAMELABEL). */
	@Override
	public boolean isPrintNameLabelOnEmblemTemplateLevel(long uniqueItemID, long plantID, long userID) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEMEMBLEM UIE join EMBLEMTEMPLATELINE ETL on ETL.EMBLEMTEMPLATELINE_ID = UIE.EMBLEMTEMPLATELINE_ID"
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
				.append(" where UI.PLANNEDDELIVERYDATE >= ? and UI.PLANNEDDELIVERYDATE < ? and BU.PLANT_ID = ?");
		params.add(expDate);
		// From the date up to, not including, the next day, so planned delivery dates with a time
		// of day on that date match too.
		params.add(nextDay(expDate));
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
			// Without showDummyPoolGarments only items with a wearer row or with POOLITEM 1
			// remain.
			sql.append(" and (UIN.UNIQUEITEM_ID is not null or UI.POOLITEM = 1)");
		}
		if (field3 != null && field3.length() > 0) {
			sql.append(" and UI.PRIMARYID like ?");
			// '*' is the user's wildcard; SQL's LIKE needs '%'.
			params.add(field3.replace('*', '%'));
		}
		sql.append(" order by UI.PRIMARYID");
		ArrayList<UniqueItem> items = loadItems(sql.toString(), null, params.toArray());
		// The limit is applied after all items are loaded, keeping the first ones in primary ID
		// order.
		if (numberForMatStorageItems > 0 && items.size() > numberForMatStorageItems) {
			return new ArrayList<UniqueItem>(items.subList(0, numberForMatStorageItems));
		}
		return items;
	}

	// adds the condition with the ID when it is above 0
	private static void addCondition(StringBuilder sql, List<Object> params, String condition, long id) {
		// Only IDs above 0 filter.
		if (id > 0) {
			sql.append(condition);
			params.add(id);
		}
	}

	/**
	 * Loads the item's row with what its label shows: its wearer and fixed info (with the quality
	 * grade), and its business unit with the plant, through their own delegates.
	 */
	@Override
	public void loadInfoForPrintQueue(UniqueItem itemToPrint) throws ServerArchipelException {
		loadInfo(itemToPrint);
		loadDetails(itemToPrint);
		// The business unit is loaded before its plant, as the plant link comes from the loaded
		// business unit.
		if (itemToPrint.getBusinessUnit() != null) {
			genericLoadInfo(itemToPrint.getBusinessUnit());
			if (itemToPrint.getBusinessUnit().getPlant() != null) {
				genericLoadInfo(itemToPrint.getBusinessUnit().getPlant());
			}
		}
		if (itemToPrint.getUniqueItemFixedInfo() != null && itemToPrint.getUniqueItemFixedInfo().getQualityGrade() != null) {
			genericLoadInfo(itemToPrint.getUniqueItemFixedInfo().getQualityGrade());
		}
	}

	/** The item's modifications (UNIQUEITEMMODIFICATION), in the order of their sequence numbers. */
	@Override
	public ArrayList<UniqueItemModification> loadAllModifications(long iUniqueItemID) throws ServerArchipelException {
		ArrayList<UniqueItemModification> modifications = new ArrayList<UniqueItemModification>();
		for (Object[] row : selectRows("select UIM.MODIFICATION_ID, UIM.SEQUENCENUMBER, M.CODE from UNIQUEITEMMODIFICATION UIM"
				+ " join MODIFICATION M on UIM.MODIFICATION_ID = M.MODIFICATION_ID where UIM.UNIQUEITEM_ID = ? order by UIM.SEQUENCENUMBER", iUniqueItemID)) {
			UniqueItemModification modification = new UniqueItemModification(StatementHelper.toLong(row[0]));
			modification.setSequenceNumber(StatementHelper.toInt(row[1]));
			modification.setCode((String) row[2]);
			modifications.add(modification);
		}
		return modifications;
	}

	/** Takes the lines of the replacement work order off the items that they replace; the number of items. */
	@Override
	public long clearReplacementWorkOrder(long workOrderID) throws ServerArchipelException {
		return StatementHelper.execute("update UNIQUEITEMNONPOOL set REPLACEMENTWORKORDERLINE_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where REPLACEMENTWORKORDERLINE_ID in (select WOL.WORKORDERLINE_ID from WORKORDERLINE WOL where WOL.WORKORDER_ID = ?)",
				getSysUserID(), StatementHelper.now(), workOrderID);
	}

	@Override
	public void clearPlannedDeliveryDate(long workOrderLineUniqueItemID) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set PLANNEDDELIVERYDATE = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", getSysUserID(), StatementHelper.now(),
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
		loadDetails(item);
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
		// 7L makes the product a long, so weeks times milliseconds a day cannot overflow an int.
		// Four weeks already give 7 * 4 * 86400000 = 2419200000 ms, more than an int holds.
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
		// A null list means one size, the given one. An empty list means every size of the
		// product. A filled list means every size except those, and sizeID is then not bound at
		// all.
		if (excludedSizes == null) {
			sizeCondition = " and UI.SIZEDEFINITION_ID = ?";
			params.add(sizeID);
		} else if (excludedSizes.isEmpty()) {
			sizeCondition = "";
		} else {
			sizeCondition = " and " + prepareConditionsForSqlNotInSplitted("UI.SIZEDEFINITION_ID", excludedSizes.size(), excludedSizes.size());
			params.addAll(excludedSizes);
		}
		// The values follow the placeholders in text order: the two dates of the lifetime sum, the
		// flag of the flagged sum, then customer, status, product and the size condition's values.
		ArrayList<Object[]> rows = selectRows("select count(1),"
				+ " sum(case when UIF.ENDDATEFULLRENT < ? and UIF.LASTISSUEDATE <= ? then 1 else 0 end),"
				+ " sum(case when exists (select 1 from UNIQUEITEMFLAG F where F.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and F.FLAG_ID = ?) then 1 else 0 end)"
				+ FROM_NONPOOL
				+ " join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID"
				+ " join DEPARTMENT DEP on DEP.DEPARTMENT_ID = DP.DEPARTMENT_ID"
				+ " join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where DEP.CUSTOMER_ID = ? and UI.STATUS_ID = ? and UI.PRODUCT_ID = ?" + sizeCondition, params.toArray());
		int inCirc = StatementHelper.toInt(rows.get(0)[0]);
		int beyondLifetime = StatementHelper.toInt(rows.get(0)[1]);
		// The third sum counts every item of the selection that carries the flag, whether it is
		// beyond its lifetime or not.
		int flagged = StatementHelper.toInt(rows.get(0)[2]);
		// The share of items beyond their lifetime is rounded up, then raised to the minimum, but
		// never above the number beyond their lifetime. Example: 10 items beyond their lifetime,
		// 25 % and a minimum of 5 give ceil(2.5) = 3, then max(3, min(5, 10)) = 5; with 2 items
		// flagged already, 3 are returned as the number to flag now.
		int toFlag = (int) Math.ceil(beyondLifetime * autoReplacePercentage / 100.0);
		toFlag = Math.max(toFlag, Math.min(autoReplaceMinimum, beyondLifetime));
		// Never negative: when more items carry the flag than toFlag asks for, 0 items are to be
		// flagged.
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
			// Failures are logged only; callers get -1 instead of an exception.
			return statusID(STATUS_ASSIGNED);
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			return -1;
		}
	}

	/** The ID of the item with the primary or secondary ID code that is not a temporary ID; -1 when none. */
	@Override
	public long getUniqueItemIDCheckTemporary(String idCode) throws ServerArchipelException {
		return StatementHelper.longValue(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI where" + idCodeCondition(false, true), idCode, idCode);
	}

	/** The non-pool items of the criteria whose wearer's customer has a garment dispenser (CUSTOMERGARMENTDISPENSER). */
	@Override
	public ArrayList getUniqueItemsInGarmentDispenser(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// The criteria go along only when they gave a where.
		return loadItems("select " + getTableFields("UI") + FROM_NONPOOL
				+ " where exists (select 1 from CUSTOMERGARMENTDISPENSER CGD where CGD.CUSTOMER_ID = W.CUSTOMER_ID)"
				+ (sqlWhere == null ? "" : " and " + sqlWhere) + " order by UI.PRIMARYID", sqlWhere == null ? null : sc);
	}

	/** Reads the item's secondary ID and its type into it. */
	@Override
	public void loadSecondaryIDInfo(UniqueItem mainProduct) throws ServerArchipelException {
		// Only SECONDARYID is read; without a row the item stays as it is.
		ArrayList<Object[]> rows = selectRows("select SECONDARYID from UNIQUEITEM where UNIQUEITEM_ID = ?", mainProduct.getID());
		if (!rows.isEmpty()) {
			mainProduct.setSecondaryID((String) rows.get(0)[0]);
		}
	}

	/** The items last delivered on the packing notes of the route controls (UNIQUEITEM.LASTDELIVERYNOTENUMBER). */
	@Override
	public ArrayList getBundleGarmentsForRouteControls(ArrayList routeControls) throws ServerArchipelException {
		// An empty or null list returns without a query, as an empty IN list is no valid SQL.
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
		// An item without a status counts as not in circulation.
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where (UI.STATUS_ID is null or UI.STATUS_ID <> ?)" + andWhere(sc)
				+ " order by UI.PRIMARYID", sc, statusID(STATUS_IN_CIRCULATION));
	}

	/**
	 * Gives the flag, from the date, to each item in circulation of the wearer inventory (pnPK) that
	 * has not the flag yet.
	 */
	@Override
	public void putFlagForWInvInCirculationGarments(long pnPK, long flagID, long userID, Date flagDate) throws ServerArchipelException {
		// The flag ID is bound twice, for the new row and for the check; items that carry the flag
		// already keep their own start date.
		StatementHelper.execute("insert into UNIQUEITEMFLAG (UNIQUEITEM_ID, FLAG_ID, STARTDATE, SYSTEMUSER_ID, TIMESTAMP)"
				+ " select UI.UNIQUEITEM_ID, ?, ?, ?, ? from UNIQUEITEM UI"
				+ " join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UI.STATUS_ID = ? and UIN.WEARERINVENTORY_ID = ?"
				+ " and not exists (select 1 from UNIQUEITEMFLAG F where F.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and F.FLAG_ID = ?)",
				flagID, flagDate, userID, StatementHelper.now(), statusID(STATUS_IN_CIRCULATION), pnPK, flagID);
	}

	/**
	 * The non-pool item as the web portal shows it: its row, wearer, fixed info, its wearer's
	 * customer, and its product and size through their own delegates; null when it is no non-pool
	 * item.
	 */
	@Override
	public UniqueItemNonPool getNonPoolGarmentForWEB(long garmentID, WebLanguagesDTO parameters) throws ServerArchipelException {
		// The join to the wearer runs first, so an item without a wearer row returns null before
		// its row is loaded; the customer is the wearer's.
		ArrayList<Object[]> rows = selectRows("select W.CUSTOMER_ID" + FROM_NONPOOL + " where UI.UNIQUEITEM_ID = ?", garmentID);
		if (rows.isEmpty()) {
			return null;
		}
		UniqueItemNonPool item = new UniqueItemNonPool(garmentID);
		loadInfo(item);
		loadDetails(item);
		item.setCustomer(new Customer(StatementHelper.toLong(rows.get(0)[0])));
		if (item.getProduct() != null) {
			genericLoadInfo(item.getProduct());
		}
		if (item.getSizeDefinition() != null) {
			genericLoadInfo(item.getSizeDefinition());
		}
		return item;
	}

	/** The items on the active stock location (UNIQUEITEM.ACTIVESTOCKLOCATION_ID). */
	@Override
	public ArrayList getUniqueItemsForActiveStockLocation(long StockRoomLocationID) throws ServerArchipelException {
		// No alias here, so the bare COLUMNS are selected.
		return loadItems("select " + COLUMNS + " from UNIQUEITEM where ACTIVESTOCKLOCATION_ID = ? order by PRIMARYID", null, StockRoomLocationID);
	}

	/** The ID, primary ID, secondary ID, product, size and status of the items of the criteria. */
	@Override
	public ArrayList getUniqueItemsSmall(SelectionCriteria sc) throws ServerArchipelException {
		// "1 = 1" lets andWhere append its " and ...".
		return selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.SECONDARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.STATUS_ID from UNIQUEITEM UI"
				+ " where 1 = 1" + andWhere(sc) + " order by UI.PRIMARYID", sc);
	}

	/** The number of related customers among the items of the criteria. */
	@Override
	public long noOfCustomersInUniqueItems(SelectionCriteria sc) throws ServerArchipelException {
		// count(distinct ...) ignores items without a related customer.
		return StatementHelper.toLong(selectRows("select count(distinct UI.RELATEDCUSTOMER_ID) from UNIQUEITEM UI where 1 = 1" + andWhere(sc), sc).get(0)[0]);
	}

	/** The number of product and size pairs among the items of the criteria. */
	@Override
	public long noOfProductSizesInUniqueItems(SelectionCriteria sc) throws ServerArchipelException {
		// Each distinct product and size pair counts once, a pair with a NULL part too.
		return StatementHelper.toLong(selectRows("select count(1) from (select distinct UI.PRODUCT_ID, UI.SIZEDEFINITION_ID from UNIQUEITEM UI where 1 = 1" + andWhere(sc)
				+ ")", sc).get(0)[0]);
	}

	/**
	 * The items on the active stock location that are to go out on the route: those whose
	 * distribution point (or wearer's) the route serves, of the product when given.
	 */
	@Override
	public ArrayList getExpectedItemsForActiveOutscan(long locationId, long routeId, long productId) throws ServerArchipelException {
		// A product of 0 or below is bound as NULL, and nvl then compares each product with
		// itself, so every item with a product matches; items without a product never do, as NULL
		// = NULL is not true in SQL.
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI"
				+ " left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " left outer join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID"
				+ " join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = nvl(UI.DISTRIBUTIONPOINT_ID, WE.DISTRIBUTIONPOINT_ID)"
				+ " where UI.ACTIVESTOCKLOCATION_ID = ? and exists (select 1 from ROUTESTOP RS where RS.ROUTE_ID = ? and RS.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID)"
				+ " and UI.PRODUCT_ID = nvl(?, UI.PRODUCT_ID) order by UI.PRIMARYID", null, locationId, routeId, productId > 0 ? productId : null);
	}

	/** Conditions of a report query and their values, added only for the filters that are given. */
	private static final class Where {
		/**
		 * Starting with 1 = 1 lets every condition be appended as " and ...". leaseToInvoice and
		 * countUniqueItemsInDepositStock cut " where 1 = 1" off to append the conditions to a
		 * statement that has its own where.
		 */
		private final StringBuilder sql = new StringBuilder(" where 1 = 1");
		/**
		 * The values are kept in the order their conditions were added, which is the order of the
		 * placeholders in sql.
		 */
		private final List<Object> params = new ArrayList<Object>();

		/**
		 * An ID of 0 or below means no filter on that column.
		 */
		Where id(String column, long id) {
			if (id > 0) {
				sql.append(" and ").append(column).append(" = ?");
				params.add(id);
			}
			return this;
		}

		Where range(String column, String from, String to) {
			// Bounds are trimmed and bound as text, so the comparison is on strings; a blank or
			// null bound adds no condition, so a range may be open at either end.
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
			// With when false neither the condition nor its values are added, but the caller has
			// evaluated the values anyway, which is why callers guard them (as filter == null ?
			// null : ...).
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

	/**
	 * The customer join is inner, the others outer, so an item without product, size or fixed info
	 * still shows. Readers take the columns of REPORT_COLUMNS by position (0 item ID, 1 primary
	 * ID, 2 secondary ID, 3 customer number, 4 wearer number, 5 name, 6 product code, 7 size code,
	 * 11 last issue date), so new columns belong at the end.
	 */
	private static final String REPORT_FROM = FROM_NONPOOL
			+ " join CUSTOMER C on C.CUSTOMER_ID = W.CUSTOMER_ID"
			+ " left outer join PRODUCT P on P.PRODUCT_ID = UI.PRODUCT_ID"
			+ " left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID"
			+ " left outer join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
			+ " left outer join PRODUCTCATEGORY PC on PC.PRODUCTCATEGORY_ID = P.PRODUCTCATEGORY_ID"
			+ " left outer join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
			+ " left outer join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID";

	private ArrayList<Object[]> report(Where where, boolean descending) throws ServerArchipelException {
		// descending applies to the customer number only; the other sort columns stay ascending.
		return selectRows(REPORT_COLUMNS + REPORT_FROM + where.sql + " order by C.CUSTOMERNUMBER" + (descending ? " desc" : "")
				+ ", W.WEARERNUMBER, P.CODE, UI.PRIMARYID", where.params.toArray());
	}

	// the condition on the days since the last issue when daysInRange
	private static String daysSinceIssue() {
		// Whole days by the database's clock: an item issued 10 days ago falls within 7 to 14
		// whatever the hour of its issue.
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
			// Each bound is now minus that many days: withoutTransactionDays1 30 and
			// withoutTransactionDays2 90 keep the items last scanned between 90 and 30 days ago.
			long today = System.currentTimeMillis();
			where.add(withoutTransactionDays1 != null && withoutTransactionDays1.trim().length() > 0, "UI.LASTSCANDATE <= ?",
					withoutTransactionDays1 == null ? null : new Timestamp(today - Long.parseLong(withoutTransactionDays1.trim()) * 86400000L));
			where.add(withoutTransactionDays2 != null && withoutTransactionDays2.trim().length() > 0, "UI.LASTSCANDATE >= ?",
					withoutTransactionDays2 == null ? null : new Timestamp(today - Long.parseLong(withoutTransactionDays2.trim()) * 86400000L));
		}
		// The DTO takes the report columns by position.
		List<UniqueItemNonPoolDTO> result = new ArrayList<UniqueItemNonPoolDTO>();
		for (Object[] row : report(where, descending)) {
			UniqueItemNonPoolDTO dto = new UniqueItemNonPoolDTO();
			dto.setUniqueItemID(StatementHelper.toLong(row[0]));
			dto.setPrimaryID((String) row[1]);
			dto.setCustomerNumber(StatementHelper.toLong(row[3]));
			dto.setWearerNumber(StatementHelper.toLong(row[4]));
			dto.setWearerName((String) row[5]);
			dto.setProductCode((String) row[6]);
			dto.setSizeCode((String) row[7]);
			dto.setLastIssueDate(StatementHelper.toDate(row[11]));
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
		// Without a row neither the item nor the database changes.
		if (rows.isEmpty()) {
			return;
		}
		double residualValue = leaseResidualValue(StatementHelper.toDouble(rows.get(0)[0]), StatementHelper.toInt(rows.get(0)[1]), StatementHelper.toDate(rows.get(0)[2]));
		// The value is set on the object as well as stored.
		uniqueItem.setResidualValue(residualValue);
		StatementHelper.execute("update UNIQUEITEM set RESIDUALVALUE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", residualValue, getSysUserID(), StatementHelper.now(),
				uniqueItem.getID());
	}

	private static double leaseResidualValue(double replacementPrice, int leaseWeeks, Date firstIssueDate) {
		// Without lease weeks or without a first issue date the full replacement price stays the
		// residual value; this is what updateResidualValueForLease stores for the items that are
		// not lease items.
		if (leaseWeeks <= 0 || firstIssueDate == null) {
			return replacementPrice;
		}
		// Only whole weeks count, as the long division truncates. Example: replacement price
		// 52.00, 52 lease weeks, 13 weeks and 6 days since the first issue give weeksUsed 13 and a
		// value of 52.00 * 39 / 52 = 39.00; from week 52 on the value is 0.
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
		// The customer and status take LEASE_IN_CIRC's placeholders, the criteria follow.
		return StatementHelper.toLong(selectRows("select count(1)" + LEASE_IN_CIRC + andWhere(sc), sc, customerId, statusID(STATUS_IN_CIRCULATION)).get(0)[0]);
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
		// nvl makes items with NULL lease weeks count as no lease items.
		return StatementHelper.toLong(selectRows("select count(1)" + LEASE_IN_CIRC.replace("UI.LEASEWEEKS > 0", "nvl(UI.LEASEWEEKS, 0) = 0") + andWhere(sc), sc,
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
		// Customer and status first, for LEASE_IN_CIRC's placeholders, then the filter values.
		params.add(statusID(STATUS_IN_CIRCULATION));
		params.addAll(where.params);
		// The " where 1 = 1" of the Where is cut off, as LEASE_IN_CIRC has its own where.
		return loadItems("select " + getTableFields("UI") + from + where.sql.toString().replace(" where 1 = 1", "") + " order by UI.PRODUCT_ID, UI.PRIMARYID",
				null, params.toArray());
	}

	/**
	 * Recalculates the residual value of the customer's lease items in circulation (step 1), or of
	 * those that are not lease items, at their replacement price (any other step).
	 */
	@Override
	public void updateResidualValueForLease(int step, long customerId, long productId, long businessUnitId, long plantId) throws ServerArchipelException {
		// Each item is stored by its own statement.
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
			// The spare report puts NULL in place of wearer number and name, so every column keeps
			// its position in REPORT_COLUMNS. Its SQL and its values come from two separate Where
			// chains, which must add the same id and range conditions in the same order; the fixed
			// first condition binds no value.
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
		// Each item's residual value is recalculated and stored, so this lookup writes to the
		// database.
		for (Object item : items) {
			updateResidualValueForLease((UniqueItem) item);
		}
		return items;
	}

	/**
	 * The item's first modification (lowest sequence number) of the modification group (modifType)
	 * that the product of the product list line (PRODUCTLISTPERCUSTOMER) has
	 * (PRODUCTMODIFICATIONGROUP, MODIFICATIONSPERGROUP); -1 when it has none.
	 */
	@Override
	public long getFirstModification(long uniqueItemID, long productListID, long modifType) throws ServerArchipelException {
		return StatementHelper.longValue(-1, "select UIM.MODIFICATION_ID from UNIQUEITEMMODIFICATION UIM"
				+ " join MODIFICATIONSPERGROUP MPG on MPG.MODIFICATION_ID = UIM.MODIFICATION_ID and MPG.MODIFICATIONGROUP_ID = ?"
				+ " join PRODUCTMODIFICATIONGROUP PMG on PMG.MODIFICATIONGROUP_ID = MPG.MODIFICATIONGROUP_ID"
				+ " join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCT_ID = PMG.PRODUCT_ID and PLPC.PRODUCTLISTPERCUSTOMER_ID = ?"
				+ " where UIM.UNIQUEITEM_ID = ? order by UIM.SEQUENCENUMBER", modifType, productListID, uniqueItemID);
	}

	/** The maximum inventory of the item's wearer inventory; 0 when it has none. */
	@Override
	public long getMaxInventoryFromUniqueItem(long uniqueItemID) throws ServerArchipelException {
		// 0 also when the item has no wearer row.
		return StatementHelper.longValue(0, "select WI.MAXINVENTORY from UNIQUEITEMNONPOOL UIN join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = UIN.WEARERINVENTORY_ID"
				+ " where UIN.UNIQUEITEM_ID = ?", uniqueItemID);
	}

	/** The maximum free of charge of the item's wearer inventory; 0 when it has none. */
	@Override
	public long getMaxFreeOfChargeFromUniqueItem(long uniqueItemID) throws ServerArchipelException {
		return StatementHelper.longValue(0, "select WI.MAXFREEOFCHARGE from UNIQUEITEMNONPOOL UIN join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = UIN.WEARERINVENTORY_ID"
				+ " where UIN.UNIQUEITEM_ID = ?", uniqueItemID);
	}

	/** The pool items related to the wearer's customer at the wearer's distribution points. */
	@Override
	public ArrayList getRelatedGarmentsPerWearer(long iWearerID, short iGarmentType) throws ServerArchipelException {
		// The wearer ID is bound twice, for the distribution points and for the customer.
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.POOLITEM = 1 and UI.DISTRIBUTIONPOINT_ID in"
				+ " (select WE.DISTRIBUTIONPOINT_ID from WEAREREMPLOYMENT WE where WE.WEARER_ID = ?)"
				+ " and UI.RELATEDCUSTOMER_ID = (select W.CUSTOMER_ID from WEARER W where W.WEARER_ID = ?) order by UI.PRIMARYID", null, iWearerID, iWearerID);
	}

	/** Moves the items of the one wearer to the other wearer's employment with the same distribution point, else to its first one. */
	@Override
	public void moveWearerGarments(long fromWearerId, long toWearerId) throws ServerArchipelException {
		// Each item goes to the target wearer's lowest employment at its current distribution
		// point, else to the target's lowest employment. The exists clause leaves every item in
		// place when the target has no employment, where nvl would otherwise set NULL.
		StatementHelper.execute("update UNIQUEITEMNONPOOL UIN set WEAREREMPLOYMENT_ID = nvl("
				+ " (select min(TWE.WEAREREMPLOYMENT_ID) from WEAREREMPLOYMENT TWE, WEAREREMPLOYMENT FWE where TWE.WEARER_ID = ?"
				+ " and FWE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID and TWE.DISTRIBUTIONPOINT_ID = FWE.DISTRIBUTIONPOINT_ID),"
				+ " (select min(TWE.WEAREREMPLOYMENT_ID) from WEAREREMPLOYMENT TWE where TWE.WEARER_ID = ?)), SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where UIN.WEAREREMPLOYMENT_ID in (select WE.WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT WE where WE.WEARER_ID = ?)"
				+ " and exists (select 1 from WEAREREMPLOYMENT TWE where TWE.WEARER_ID = ?)", toWearerId, toWearerId, getSysUserID(), StatementHelper.now(), fromWearerId,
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
	 * that an item of the other business unit also has.
	 */
	@Override
	public ArrayList getIdenticalUniqueItems(long customerID, long fromBusinessUnitID, long toBusinessUnitID, boolean primary) throws ServerArchipelException {
		// The column name comes from the flag alone; items without the ID are left out.
		String column = primary ? "PRIMARYID" : "SECONDARYID";
		return selectStrings("select UI." + column + CUSTOMER_ITEMS + " and UI.BUSINESSUNIT_ID = ? and UI." + column + " is not null"
				+ " and exists (select 1 from UNIQUEITEM O where O." + column + " = UI." + column + " and O.BUSINESSUNIT_ID = ?) order by UI." + column,
				customerID, fromBusinessUnitID, toBusinessUnitID);
	}

	/**
	 * The lowest (minimum true) or highest primary (primary true) or secondary ID of the customer's
	 * items in the business unit; null when it has none.
	 */
	@Override
	public String getMinMaxID(long customerID, long businessUnitID, boolean primary, boolean minimum) throws ServerArchipelException {
		String column = "UI." + (primary ? "PRIMARYID" : "SECONDARYID");
		// min and max compare as text, so "A10" sorts before "A9".
		return (String) StatementHelper.value("select " + (minimum ? "min(" : "max(") + column + ")" + CUSTOMER_ITEMS + " and UI.BUSINESSUNIT_ID = ?", customerID,
				businessUnitID);
	}

	/** Moves the customer's items of the one business unit to the other. */
	@Override
	public void transferUniqueItemsToNewBU(long customerID, long fromBusinessUnitID, long toBusinessUnitID) throws ServerArchipelException {
		// Only the customer's items in the old business unit move.
		StatementHelper.execute("update UNIQUEITEM set BUSINESSUNIT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where BUSINESSUNIT_ID = ? and UNIQUEITEM_ID in"
				+ " (select UI.UNIQUEITEM_ID" + CUSTOMER_ITEMS + ")", toBusinessUnitID, getSysUserID(), StatementHelper.now(), fromBusinessUnitID, customerID);
	}

	/** Whether the item's wearer is a customer's with a garment dispenser. */
	@Override
	public boolean isUniqueItemConnectedToWearerWithGD(long uniqueItemID) throws ServerArchipelException {
		return StatementHelper.exists("select 1" + FROM_NONPOOL + " where UI.UNIQUEITEM_ID = ?"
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
		// hideScanned and excludeStockInventoryScan give the same condition; a null customerOwned
		// means no filter on it.
		Where where = new Where().id("UI.PRODUCT_ID", productID).id("UI.SIZEDEFINITION_ID", sizeID).id("UI.RELATEDCUSTOMER_ID", customerID)
				.id("UIF.QUALITYGRADE_ID", qualityGradeID).id("SRL.STOCKROOMLOCATION_ID", stockRoomLocationID).id("SRL.STOCKROOM_ID", stockRoomID)
				.add(customerOwned != null, "UI.CUSTOMEROWNED = ?", customerOwned)
				.add(hideScanned || excludeStockInventoryScan, "(SRL.DATELASTINVCHECK is null or UI.LASTSCANDATE is null or UI.LASTSCANDATE <= SRL.DATELASTINVCHECK)");
		// The inner joins leave out items without fixed info or without a stock room location.
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " join STOCKROOMLOCATION SRL on SRL.STOCKROOMLOCATION_ID = UIF.STOCKROOMLOCATION_ID" + where.sql + " order by UI.PRIMARYID", null,
				where.params.toArray());
	}

	/** The wearer's items that a replacement work order line replaces, in all and in circulation. */
	@Override
	public DTOMarkedForReplacement countGarmentsMarkedForReplacement(long wearerId) throws ServerArchipelException {
		// The status is bound first, as it comes first in the text.
		ArrayList<Object[]> rows = selectRows("select count(1), sum(case when UI.STATUS_ID = ? then 1 else 0 end)" + FROM_NONPOOL
				+ " where W.WEARER_ID = ? and UIN.REPLACEMENTWORKORDERLINE_ID is not null", statusID(STATUS_IN_CIRCULATION), wearerId);
		DTOMarkedForReplacement dto = new DTOMarkedForReplacement();
		dto.setMarkedForReplacement(StatementHelper.toLong(rows.get(0)[0]));
		dto.setMarkedForReplacementInCirculation(StatementHelper.toLong(rows.get(0)[1]));
		return dto;
	}

	/** The number of the customer's items (of the product, wearer and plant when given) in deposit stock (UNIQUEORPACK.DEPOSITSTOCKLOCATION). */
	@Override
	public long countUniqueItemsInDepositStock(long customerId, long productId, long wearerId, long plantId) throws ServerArchipelException {
		Where where = new Where().id("UI.PRODUCT_ID", productId).id("W.WEARER_ID", wearerId)
				.add(plantId > 0, "UI.BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)", plantId);
		// The customer comes first for CUSTOMER_ITEMS' placeholder, then the filter values.
		List<Object> params = new ArrayList<Object>();
		params.add(customerId);
		params.addAll(where.params);
		return StatementHelper.longValue(0, "select count(1)" + CUSTOMER_ITEMS + " and exists (select 1 from UNIQUEORPACK UP where UP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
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
		// The IDs are collected first and returned as the items changed; each is updated by its
		// own statement with the given user.
		ArrayList<Long> ids = StatementHelper.longs("select UI.UNIQUEITEM_ID" + FROM_NONPOOL + where.sql, where.params.toArray());
		for (Long id : ids) {
			// A business unit or product of 0 or below is bound as NULL, and nvl keeps the item's
			// own.
			StatementHelper.execute("update UNIQUEITEM set FINISHINGMETHOD_ID = ?, BUSINESSUNIT_ID = nvl(?, BUSINESSUNIT_ID), PRODUCT_ID = nvl(?, PRODUCT_ID),"
					+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", newFinishingMethodID, newBusinessUnitId > 0 ? newBusinessUnitId : null,
					newProductID > 0 ? newProductID : null, userID, StatementHelper.now(), id);
		}
		return ids;
	}

	/**
	 * The wearer's items of the product of the product list line (PRODUCTLISTPERCUSTOMER), in the
	 * business unit and with the finishing method when these are given.
	 */
	@Override
	public ArrayList getUniqueGarmentsPerPLPC(long wearerID, long productListID, long businessUnitID, long finishingMethodID) throws ServerArchipelException {
		Where where = new Where().add(true, "W.WEARER_ID = ?", wearerID)
				.add(true, "UI.PRODUCT_ID in (select PLPC.PRODUCT_ID from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCTLISTPERCUSTOMER_ID = ?)", productListID)
				.id("UI.BUSINESSUNIT_ID", businessUnitID).id("UI.FINISHINGMETHOD_ID", finishingMethodID);
		return loadItems("select " + getTableFields("UI") + FROM_NONPOOL + where.sql + " order by UI.PRIMARYID", null, where.params.toArray());
	}

	/** As getUniqueGarmentsPerPLPC, of the product and the size of the product list line. */
	@Override
	public ArrayList getUniqueGarmentsPerWePLPC(long wearerID, long productListID, long businessUnitID, long finishingMethodID) throws ServerArchipelException {
		Where where = new Where().add(true, "W.WEARER_ID = ?", wearerID).add(true, "exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCTLISTPERCUSTOMER_ID = ?"
				+ " and PLPC.PRODUCT_ID = UI.PRODUCT_ID and PLPC.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID)", productListID).id("UI.BUSINESSUNIT_ID", businessUnitID)
				.id("UI.FINISHINGMETHOD_ID", finishingMethodID);
		return loadItems("select " + getTableFields("UI") + FROM_NONPOOL + where.sql + " order by UI.PRIMARYID", null, where.params.toArray());
	}

	/** Flags the mat (pnPK, the item) for the customer's quit on the date, by the session's user. */
	@Override
	public void putFlagForQuitMat(long pnPK, Date flagDate) throws ServerArchipelException {
		// -1 means no wearer and no department filter; the session's user flags.
		putFlagForQuitMat(pnPK, flagDate, getSysUserID(), -1, -1);
	}

	/** Flags the mat (pnPK, the item) for the quit on the date, when it is at the department and of the wearer (when given). */
	@Override
	public void putFlagForQuitMat(long pnPK, Date flagDate, long userID, long wearerID, long departmentID) throws ServerArchipelException {
		Where where = new Where().add(true, "UI.UNIQUEITEM_ID = ?", pnPK).id("DP.DEPARTMENT_ID", departmentID).id("WE.WEARER_ID", wearerID);
		List<Object> params = new ArrayList<Object>();
		params.add(flagDate);
		params.add(userID);
		// The user is bound twice, as the quit user and as the user of the change.
		params.add(userID);
		params.add(StatementHelper.now());
		params.addAll(where.params);
		StatementHelper.execute("update UNIQUEITEM set QUITMATFLAGDATE = ?, QUITMATUSER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in (select UI.UNIQUEITEM_ID"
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
		// From the date up to, not including, the next day, so the whole day counts.
		Where where = new Where().add(true, "UI.QUITMATFLAGDATE >= ? and UI.QUITMATFLAGDATE < ?", flagDate, nextDay(flagDate)).id("DP.DEPARTMENT_ID", departmentId)
				.id("UI.QUITMATUSER_ID", userID).id("DEP.CUSTOMER_ID", customerID).id("WE.WEARER_ID", wearerID);
		return StatementHelper.longValue(0, "select count(1)" + MAT_FROM + where.sql, where.params.toArray());
	}

	/** The number of items of the filters that are given with the status (when given), else of those not in circulation. */
	@Override
	public long countUniqueItemsInLaundry(long departmentID, long customerID, long statusID, long productID, long wearerID) throws ServerArchipelException {
		// A status of 0 or below counts the items not in circulation, those without a status
		// included.
		Where where = new Where().id("DP.DEPARTMENT_ID", departmentID).id("DEP.CUSTOMER_ID", customerID).id("UI.PRODUCT_ID", productID)
				.id("WE.WEARER_ID", wearerID).id("UI.STATUS_ID", statusID)
				.add(statusID <= 0, "(UI.STATUS_ID is null or UI.STATUS_ID <> ?)", statusID(STATUS_IN_CIRCULATION));
		return StatementHelper.longValue(0, "select count(1)" + MAT_FROM + where.sql, where.params.toArray());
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
		// A location of 0 or below adds no location filter.
		Where where = new Where().add(true, "UI.STATUS_ID = ?", statusID(STATUS_IN_STOCK))
				.add(true, "exists (select 1 from ROUTESTOP RS where RS.ROUTE_ID = ? and RS.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID)", routeId)
				.id("UI.PRODUCT_ID", productId)
				.add(locationId > 0, "UI.UNIQUEITEM_ID in (select UIF.UNIQUEITEM_ID from UNIQUEITEMFIXEDINFO UIF where UIF.STOCKROOMLOCATION_ID = ?)", locationId);
		return loadItems("select " + getTableFields("UI") + MAT_FROM + where.sql + " order by UI.PRIMARYID", null, where.params.toArray());
	}

	// ---------------------------------------------------------------- ragging and settlement

	/**
	 * Rags the items with the reason and date: each becomes a RAGGEDITEM row under its own ID (as
	 * the link columns keep it), its link is handed to the ragged item, and its unique item rows
	 * go. Returns the number of items ragged.
	 */
	private int ragItems(List<Long> uniqueItemIDs, ReasonCode reasonCode, RagReason ragReason, Date ragDate, boolean noDamageFee, Date settlementDate)
			throws ServerArchipelException {
		int ragged = 0;
		for (Long uniqueItemID : uniqueItemIDs) {
			// The RAGGEDITEM row is copied from the item row before anything is deleted, under the
			// item's own ID; without a rag date today is the rag date. 0 rows means no item has
			// the ID, and it is skipped and not counted.
			int rows = StatementHelper.execute("insert into RAGGEDITEM (RAGGEDITEM_ID, PRIMARYID, SECONDARYID, BUSINESSUNIT_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID,"
					+ " FINISHINGMETHOD_ID, WEAREREMPLOYMENT_LINK_ID, POOLITEM, RAGDATE, REASONCODE_ID, RAGREASON_ID, NODAMAGEFEE, SETTLEMENTDATE, SYSTEMUSER_ID, TIMESTAMP)"
					+ " select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.SECONDARYID, UI.BUSINESSUNIT_ID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID,"
					+ " UIN.WEAREREMPLOYMENT_ID, UI.POOLITEM, ?, ?, ?, ?, ?, ?, ? from UNIQUEITEM UI"
					+ " left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID where UI.UNIQUEITEM_ID = ?",
					ragDate == null ? new Date(System.currentTimeMillis()) : ragDate, reasonCode == null ? null : reasonCode.getID(),
					ragReason == null ? null : ragReason.getID(), noDamageFee, settlementDate, getSysUserID(), StatementHelper.now(), uniqueItemID);
			if (rows == 0) {
				continue;
			}
			// The link moves to the ragged item ID before the item's rows are deleted.
			updateUniqueItemLinkOnRag(uniqueItemID);
			// The rows keyed by the item ID go first and UNIQUEITEM last.
			for (String table : new String[] { "UNIQUEITEMFLAG", "UNIQUEITEMMODIFICATION", "UNIQUEITEMFIXEDINFO", "UNIQUEITEMNONPOOL", "UNIQUEITEM" }) {
				StatementHelper.execute("delete from " + table + " where UNIQUEITEM_ID = ?", uniqueItemID);
			}
			ragged++;
		}
		return ragged;
	}

	// the IDs of the items of the wearer inventories
	private ArrayList<Long> itemsOfWearerInventories(List<Long> wearerInventoryIDs) throws ServerArchipelException {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (Long wearerInventoryID : wearerInventoryIDs) {
			ids.addAll(getAllUniqueItemIDsPerWearerInventory(wearerInventoryID));
		}
		return ids;
	}

	/**
	 * Rags the items of the wearer inventories (as LossChargesService passes their IDs) with the
	 * reason, in the plant's business units when a plant is given; noDamageFee and the settlement
	 * date (with settleMBYO) are kept on the ragged items.
	 */
	@Override
	public void ragInBatch(List<Long> listWearerInventoryId, ReasonCode reasonCode, RagReason ragReason, boolean noDamageFee, Date settlementDate,
			boolean settleMBYO, long plantID) throws ServerArchipelException {
		ArrayList<Long> ids = itemsOfWearerInventories(listWearerInventoryId);
		// The plant is checked item by item, one query each.
		if (plantID > 0) {
			ArrayList<Long> ofPlant = new ArrayList<Long>();
			for (Long id : ids) {
				if (StatementHelper.exists("select 1 from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where UI.UNIQUEITEM_ID = ? and BU.PLANT_ID = ?",
						id, plantID)) {
					ofPlant.add(id);
				}
			}
			ids = ofPlant;
		}
		// The settlement date goes along only with settleMBYO; the rag date is today.
		ragItems(ids, reasonCode, ragReason, null, noDamageFee, settleMBYO ? settlementDate : null);
	}

	@Override
	public void ragInBatch(List<Long> listWearerInventoryId, ReasonCode reasonCode, RagReason ragReason) throws ServerArchipelException {
		// No damage fee, no settlement, any plant.
		ragInBatch(listWearerInventoryId, reasonCode, ragReason, false, null, false, -1);
	}

	/** Rags the items of the wearer inventory on the date; the number ragged. */
	@Override
	public int ragInBatch(WearerInventory wearerInventory, ReasonCode reasonCode, RagReason ragReason, ScanProcedures scanProcedure, Date dtRagDate)
			throws ServerArchipelException {
		return ragItems(getAllUniqueItemIDsPerWearerInventory(wearerInventory.getID()), reasonCode, ragReason, dtRagDate, false, null);
	}

	/**
	 * Turns the items of the wearer inventories (as LossChargesService passes their IDs) into
	 * customer owned garments, with the reason code, and the settlement date when settleMBYO.
	 */
	@Override
	public void makeCOGFromCompleteSettlement(List<Long> listWearerInventoryId, ReasonCode reasonCode, boolean settleMBYO, Date settlementDate)
			throws ServerArchipelException {
		for (Long uniqueItemID : itemsOfWearerInventories(listWearerInventoryId)) {
			// Each item of the inventories is updated by its own statements.
			StatementHelper.execute("update UNIQUEITEM set CUSTOMEROWNED = 'Y', SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", getSysUserID(), StatementHelper.now(), uniqueItemID);
			// The settlement date is written only with settleMBYO, else NULL.
			StatementHelper.execute("update UNIQUEITEMFIXEDINFO set REASONCODE_ID = ?, SETTLEMENTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
					reasonCode == null ? null : reasonCode.getID(), settleMBYO ? settlementDate : null, getSysUserID(), StatementHelper.now(), uniqueItemID);
		}
	}

	@Override
	public void makeCOGFromCompleteSettlement(List<Long> listWearerInventoryId, ReasonCode reasonCode) throws ServerArchipelException {
		makeCOGFromCompleteSettlement(listWearerInventoryId, reasonCode, false, null);
	}

	/**
	 * Hands each item of the plant with the status to the process, ordered by customer, product,
	 * size and finishing method (the process reuses the cost price of the previous item of the
	 * same ones): the item with its product, size and finishing method and its wearer's (or
	 * related) customer. A failing item is written to the process's log and the next one follows.
	 */
	@Override
	public void processAllUniqueItemsForInternalValue(OutputStreamWriter exceptionWriter, Status internalValueAssigned, long plantID,
			ArrayList<CostPriceListPerPlant> costPriceLists, InternalValueCalculationProcess process) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// "order by 29" names the column after the 28 of COLUMNS, the customer expression; it
			// holds only while getTableFields gives those 28 columns. The substring keeps the
			// joins of CUSTOMER_ITEMS and drops its customer condition, so the plant's items of
			// every customer are read, grouped per customer.
			stmt = Transaction.getConnection().prepareStatement("select " + getTableFields("UI") + ", nvl(W.CUSTOMER_ID, UI.RELATEDCUSTOMER_ID)" + CUSTOMER_ITEMS.substring(0,
					CUSTOMER_ITEMS.indexOf(" where ")) + " join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where UI.STATUS_ID = ? and BU.PLANT_ID = ?"
					+ " order by 29, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID");
			stmt.setLong(1, internalValueAssigned.getID());
			stmt.setLong(2, plantID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				UniqueItemPool item = new UniqueItemPool();
				int index = readDataIntoObject(rs, item, 1);
				// readDataIntoObject returns the index after the 28 columns, here 29, the column
				// of the item's customer.
				item.setDebtOrMasterAccntRelatedCustID(rs.getLong(index));
				item.setUniqueItemFixedInfo(loadFixedInfo(item.getID()));
				item.setStatus(internalValueAssigned);
				item.setDTOProd(item.getProduct());
				item.setDTOSize(item.getSizeDefinition());
				item.setDTOFM(item.getFinishingMethod());
				// An IOException of one item is logged and the loop goes on with the next item; an
				// SQLException of the query ends the whole run.
				try {
					process.processUniqueItem(exceptionWriter, item, costPriceLists);
				} catch (IOException e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "Internal value of unique item " + item.getPrimaryID());
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * The temporary rent stops of the wearer inventories of the plant's business units: the items in
	 * circulation of an inventory whose stop has begun (and not ended) are set assigned, keeping their
	 * status as the previous one; those of an inventory whose stop has ended go back in circulation.
	 */
	@Override
	public void temporaryWearerInventoryRentStop(PlantProcess plantProcess) throws ServerArchipelException {
		Date today = new Date(System.currentTimeMillis());
		long plantID = plantProcess.getPlant().getID();
		long inCirculation = statusID(STATUS_IN_CIRCULATION);
		long assigned = statusID(STATUS_ASSIGNED);
		// The fragment ends open, after "where " inside an unclosed parenthesis; each statement
		// below appends its inventory condition and the closing parenthesis.
		String ofPlant = " and BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)"
				+ " and UNIQUEITEM_ID in (select UIN.UNIQUEITEM_ID from UNIQUEITEMNONPOOL UIN join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = UIN.WEARERINVENTORY_ID"
				+ " where ";
		// The right side of a SET reads the row as it was before the update, so PREVSTATUS_ID gets
		// the old status while STATUS_ID gets assigned. An inventory whose stop began today or
		// earlier and ends today or later, or has no end, puts its items in circulation on
		// assigned.
		StatementHelper.execute("update UNIQUEITEM set PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, STATUSCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STATUS_ID = ?" + ofPlant
				+ "WI.TEMPORARYRENTSTOPSTARTDATE <= ? and (WI.TEMPORARYRENTSTOPENDDATE is null or WI.TEMPORARYRENTSTOPENDDATE >= ?))", assigned, StatementHelper.now(), getSysUserID(),
				StatementHelper.now(), inCirculation, plantID, today, today);
		// Only items that a stop made assigned, those whose previous status is in circulation, go
		// back, and only once the end date lies before today. As the first statement needs the end
		// on or after today, no item changes twice in one run.
		StatementHelper.execute("update UNIQUEITEM set PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, STATUSCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STATUS_ID = ?"
				+ " and PREVSTATUS_ID = ?" + ofPlant + "WI.TEMPORARYRENTSTOPENDDATE < ?)", inCirculation, StatementHelper.now(), getSysUserID(), StatementHelper.now(), assigned, inCirculation, plantID,
				today);
	}

	/** The customer's items in circulation, to record as lost. */
	@Override
	public ArrayList getItemsForRecordLostCustomer(long customerID) throws ServerArchipelException {
		return loadItems("select " + getTableFields("UI") + CUSTOMER_ITEMS + " and UI.STATUS_ID = ? order by UI.PRIMARYID", null, customerID,
				statusID(STATUS_IN_CIRCULATION));
	}

	@Override
	public void loadDetailsForBNL(PersistentObject uniqueItem) throws ServerArchipelException {
		loadDetailsForBNL(uniqueItem, true);
	}

	/** Loads the item's row, wearer and fixed info, and with loadDetails its modifications too. */
	@Override
	public void loadDetailsForBNL(PersistentObject uniqueItem, boolean loadDetails) throws ServerArchipelException {
		UniqueItem item = (UniqueItem) uniqueItem;
		// Row, wearer and fixed info first, modifications only when asked.
		loadInfoForIssue(item);
		if (loadDetails) {
			item.setAllUniqueItemModifications(loadAllModifications(item.getID()));
		}
	}

	// the non-pool items of the customer in circulation, with the code of the customer's first garment dispenser
	private static final String UNIMAT_ITEMS = FROM_NONPOOL + " where W.CUSTOMER_ID = ? and UI.STATUS_ID = ?";

	/**
	 * With several dispensers the lowest code is taken.
	 */
	private static final String GD_CODE = "(select min(GD.CODE) from GARMENTDISPENSER GD where GD.CUSTOMER_ID = W.CUSTOMER_ID)";

	/**
	 * The customer's non-pool items in circulation that a flag recalls from the garment dispenser,
	 * as a flat list of triplets (primary ID, garment dispenser code, secondary ID).
	 */
	@Override
	public List<String> getNonPoolItemsForUnimat(SelectionCriteria sc, long customerID, int scanProcedure) throws ServerArchipelException {
		List<String> values = new ArrayList<String>();
		// Any flag of the item counts.
		for (Object[] row : selectRows("select UI.PRIMARYID, " + GD_CODE + ", UI.SECONDARYID" + UNIMAT_ITEMS
				+ " and exists (select 1 from UNIQUEITEMFLAG F where F.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)" + andWhere(sc) + " order by UI.PRIMARYID", sc, customerID,
				statusID(STATUS_IN_CIRCULATION))) {
			values.add((String) row[0]);
			// Flat triplets in the order primary ID, dispenser code, secondary ID; consumers read
			// them in threes.
			values.add(row[1] == null ? null : row[1].toString());
			values.add((String) row[2]);
		}
		return values;
	}

	/**
	 * The customer's non-pool items in circulation that are not yet cleaned in the garment dispenser
	 * (CLEANINGARMDISP) and were last out scanned in the last number of days (or never), as a flat
	 * list of quadruples (primary ID, garment dispenser code, out scan date, secondary ID), for the
	 * check-in export.
	 */
	@Override
	public List<String> getNonPoolItemsForUnimatCheckIn(SelectionCriteria sc, long customerID, int numberOfDays) throws ServerArchipelException {
		List<String> values = new ArrayList<String>();
		// numberOfDays is promoted to long by 86400000L, so large day counts do not overflow.
		for (Object[] row : selectRows("select UI.PRIMARYID, " + GD_CODE + ", UI.LASTOUTSCANDATE, UI.SECONDARYID" + UNIMAT_ITEMS
				+ " and nvl(UI.CLEANINGARMDISP, 'N') = 'N' and (UI.LASTOUTSCANDATE is null or UI.LASTOUTSCANDATE >= ?)" + andWhere(sc) + " order by UI.PRIMARYID", sc,
				customerID, statusID(STATUS_IN_CIRCULATION), new Timestamp(System.currentTimeMillis() - numberOfDays * 86400000L))) {
			values.add((String) row[0]);
			values.add(row[1] == null ? null : row[1].toString());
			// The out scan date as yyyyMMdd, or null when the item was never scanned out.
			values.add(row[2] == null ? null : new java.text.SimpleDateFormat("yyyyMMdd").format((java.util.Date) row[2]));
			values.add((String) row[3]);
		}
		return values;
	}

	/** Marks the customer's items in circulation as cleaned in the garment dispenser, after the check-in export. */
	@Override
	public void updateToCleanInGarmDisp(long customerID) throws ServerArchipelException {
		// Only items in circulation are marked.
		StatementHelper.execute("update UNIQUEITEM set CLEANINGARMDISP = 'Y', SYSTEMUSER_ID = ?, TIMESTAMP = ? where STATUS_ID = ? and UNIQUEITEM_ID in"
				+ " (select UI.UNIQUEITEM_ID" + FROM_NONPOOL + " where W.CUSTOMER_ID = ?)", getSysUserID(), StatementHelper.now(), statusID(STATUS_IN_CIRCULATION), customerID);
	}

	/**
	 * The conversion report of the customer's owned items: the non-pool items of the customer (of
	 * the product when given) with the status (when given), customer owned; field1-field2 a primary
	 * ID range, field3 a wearer number, notCharged only those without a loss charge, wearer1-wearer2
	 * a wearer number range, field6-field7 a product code range, the work order when given, and the
	 * order by the sort field names when sortByField.
	 */
	@Override
	public ArrayList getAllUniqueItemsForConversionItemsOwned(long customerID, long productID, int status, String field1, String field2, String field3,
			boolean notCharged, String wearer1, String wearer2, boolean descending, String field6, String field7, boolean expandBatchLinks, long giAddressId,
			long workOrderId, boolean daysInRange, String sortFieldName1, String sortFieldName2, boolean sortByField, boolean showLockStatus)
			throws ServerArchipelException {
		Where where = new Where().add(true, "W.CUSTOMER_ID = ?", customerID).add(true, "UI.CUSTOMEROWNED = 'Y'").id("UI.PRODUCT_ID", productID)
				.id("UI.STATUS_ID", status).range("UI.PRIMARYID", field1, field2)
				.add(field3 != null && field3.trim().length() > 0, "W.WEARERNUMBER = ?", field3 == null ? null : field3.trim())
				.add(notCharged, "UIF.LOSSCHARGEDATE is null").range("W.WEARERNUMBER", wearer1, wearer2).range("P.CODE", field6, field7)
				.add(workOrderId > 0, "UIF.ISSUEDBYWORKORDER_ID = ?", workOrderId);
		// The sort names go into the SQL text unbound, so only names of letters, '_' and '.' are
		// taken; anything else falls back to the report's own order. descending applies to the
		// last sort field only.
		if (sortByField && sortFieldName1 != null && sortFieldName1.matches("[A-Za-z_.]+")) {
			return selectRows(REPORT_COLUMNS + REPORT_FROM + where.sql + " order by " + sortFieldName1
					+ (sortFieldName2 != null && sortFieldName2.matches("[A-Za-z_.]+") ? ", " + sortFieldName2 : "") + (descending ? " desc" : ""),
					where.params.toArray());
		}
		return report(where, descending);
	}

	@Override
	public ArrayList<Long> getAllUniqueItemIDsPerWearerInventory(long wearerInventoryID) throws ServerArchipelException {
		// Lowest ID first.
		return StatementHelper.longs("select UNIQUEITEM_ID from UNIQUEITEMNONPOOL where WEARERINVENTORY_ID = ? order by UNIQUEITEM_ID", wearerInventoryID);
	}

	/** The items of the wearer inventory, as non-pool items with their fixed info, for the settlement (made by your own). */
	@Override
	public List<UniqueItemNonPool> getAllUniqueItemsPerWearerInvForMBYO(long wearerInventoryID) throws ServerArchipelException {
		List<UniqueItemNonPool> items = new ArrayList<UniqueItemNonPool>();
		for (UniqueItem ui : loadItems("select " + getTableFields("UI") + FROM_NONPOOL + " where UIN.WEARERINVENTORY_ID = ? order by UI.PRIMARYID", null,
				wearerInventoryID)) {
			// The cast holds because FROM_NONPOOL inner-joins UNIQUEITEMNONPOOL, so
			// asPoolOrNonPool finds the same wearer row.
			items.add((UniqueItemNonPool) asPoolOrNonPool(ui));
		}
		return items;
	}

	// the scans of the criteria (on SCAN's columns under the alias S), counted per the columns
	private ArrayList<Object[]> scanCounts(String columns, SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = sc == null ? null : buildScanWhere(sc);
		// Per group, the number of scans and the number of distinct item links, always the last
		// two columns.
		return selectRows("select " + columns + ", count(1), count(distinct S.UNIQUEITEM_LINK_ID) from SCAN S" + (sqlWhere == null ? "" : " where " + sqlWhere)
				+ " group by " + columns + " order by " + columns, scanBindings(sc));
	}

	// the criteria's conditions on SCAN's columns (the fields name them)
	private static String buildScanWhere(SelectionCriteria sc) {
		if (sc.getConditions() == null || sc.getConditions().isEmpty()) {
			return null;
		}
		StringBuilder where = new StringBuilder();
		// Each field becomes an S. column in upper case with one placeholder; scanBindings gives
		// the values in the same order.
		for (SelectionCriteria.ConditionObject co : sc.getConditions()) {
			if (where.length() > 0) {
				where.append(" and ");
			}
			where.append("S.").append(co.field.toUpperCase()).append(' ').append(getRelationalOperator(co.relOperator)).append(" ?");
		}
		return where.toString();
	}

	private static Object[] scanBindings(SelectionCriteria sc) {
		List<Object> values = new ArrayList<Object>();
		if (sc != null && sc.getConditions() != null) {
			for (SelectionCriteria.ConditionObject co : sc.getConditions()) {
				// A java.util.Date that is no Timestamp, a java.sql.Date included, is bound as a
				// Timestamp keeping its time of day.
				values.add(co.value instanceof java.util.Date && !(co.value instanceof Timestamp) ? new Timestamp(((java.util.Date) co.value).getTime()) : co.value);
			}
		}
		return values.toArray();
	}

	/** The number of scans and of items scanned per route and scan date, of the criteria (on SCAN's columns). */
	@Override
	public ArrayList<DTOScansAndCountsPerRouteDate> getScansAndCountsPerRouteDate(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<DTOScansAndCountsPerRouteDate> result = new ArrayList<DTOScansAndCountsPerRouteDate>();
		for (Object[] row : scanCounts("S.ROUTE_ID, trunc(S.SCANTIMESTAMP)", sc)) {
			result.add(scansAndCounts(row, -1));
		}
		return result;
	}

	private static DTOScansAndCountsPerRouteDate scansAndCounts(Object[] row, long transactionTypeID) {
		DTOScansAndCountsPerRouteDate dto = new DTOScansAndCountsPerRouteDate();
		dto.setRouteID(StatementHelper.toLong(row[0]));
		dto.setScanDate(StatementHelper.toDate(row[1]));
		dto.setTransactionTypeID(transactionTypeID);
		// The counts are read from the last two columns, so the same reader serves one, two or
		// three group columns.
		dto.setNumberOfScans(StatementHelper.toLong(row[row.length - 2]));
		dto.setNumberOfItems(StatementHelper.toLong(row[row.length - 1]));
		return dto;
	}

	/** As getScansAndCountsPerRouteDate, per transaction type too, of the scans of the routes of the route types. */
	@Override
	public ArrayList<DTOScansAndCountsPerRouteDate> getScansAndCountsPerRouteDateDetails(long[] iaRouteTypeIds, SelectionCriteria sc)
			throws ServerArchipelException {
		ArrayList<DTOScansAndCountsPerRouteDate> result = new ArrayList<DTOScansAndCountsPerRouteDate>();
		List<Long> routeTypes = new ArrayList<Long>();
		if (iaRouteTypeIds != null) {
			for (long id : iaRouteTypeIds) {
				routeTypes.add(id);
			}
		}
		for (Object[] row : scanCounts("S.ROUTE_ID, trunc(S.SCANTIMESTAMP), S.TRANSACTIONTYPE_ID", sc)) {
			// One ROUTE lookup per row; a route that is not found gives -1 and only matches when
			// -1 is among the types.
			if (routeTypes.isEmpty() || routeTypes.contains(StatementHelper.longValue(-1, "select ROUTETYPE_ID from ROUTE where ROUTE_ID = ?", StatementHelper.toLong(row[0])))) {
				result.add(scansAndCounts(row, StatementHelper.toLong(row[2])));
			}
		}
		return result;
	}

	/** The number of scans and of items scanned per route, of the criteria. */
	@Override
	public ArrayList getScansAndCountsPerRoute(SelectionCriteria sc) throws ServerArchipelException {
		return scanCounts("S.ROUTE_ID", sc);
	}

	/** The number of scans and of items scanned per customer, of the criteria. */
	@Override
	public ArrayList getScansAndCountsPerCustomer(SelectionCriteria sc) throws ServerArchipelException {
		return scanCounts("S.CUSTOMER_LINK_ID", sc);
	}

	/** The number of scans and of items scanned per distribution point, of the criteria. */
	@Override
	public ArrayList getScansAndCountsPerDistributionPoint(SelectionCriteria sc) throws ServerArchipelException {
		return scanCounts("S.DISTRIBUTIONPOINT_LINK_ID", sc);
	}

	/** Hands the item's link to the ragged item that it becomes (same ID). */
	@Override
	public void updateUniqueItemLinkOnRag(long uniqueItemId) throws ServerArchipelException {
		// The SET reads the old row, so RAGGEDITEM_ID gets the item's ID, the same ID under which
		// ragItems inserts the RAGGEDITEM row.
		StatementHelper.execute("update UNIQUEITEM_LINK set RAGGEDITEM_ID = UNIQUEITEM_ID, UNIQUEITEM_ID = null where UNIQUEITEM_ID = ?", uniqueItemId);
	}

	/**
	 * The fixed info of the business unit's items whose grace period for a loss charge has passed:
	 * those charged for a loss (LOSSCHARGEDATE) before the day, not customer owned.
	 */
	@Override
	public ArrayList getAllUIFixedInfoForRagAfterGracePeriod(Date todayAtMidnight, long businessUnitId) throws ServerArchipelException {
		ArrayList<UniqueItemFixedInfo> result = new ArrayList<UniqueItemFixedInfo>();
		// Charged strictly before the day; customer owned items are left out.
		for (Long id : StatementHelper.longs("select UIF.UNIQUEITEM_ID from UNIQUEITEMFIXEDINFO UIF join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UIF.UNIQUEITEM_ID"
				+ " where UIF.LOSSCHARGEDATE < ? and UI.BUSINESSUNIT_ID = ? and UI.CUSTOMEROWNED = 'N' order by UIF.UNIQUEITEM_ID", todayAtMidnight, businessUnitId)) {
			result.add(loadFixedInfo(id));
		}
		return result;
	}

	/**
	 * Rags the item with the reason; with a settlement (made by your own) its settlement date is
	 * today, and the flags given for the settlement are taken off it before.
	 */
	@Override
	public void ragUniqueItem(UniqueItemNonPool uniqueItem, ReasonCode reasonCode, RagReason ragReason, ScanProcedures scanProcedure, boolean isSettlementMBYO,
			List<Flag> garFlagsToRemoveForSettlement) throws ServerArchipelException {
		if (isSettlementMBYO && garFlagsToRemoveForSettlement != null) {
			for (Flag flag : garFlagsToRemoveForSettlement) {
				if (flag != null) {
					StatementHelper.execute("delete from UNIQUEITEMFLAG where UNIQUEITEM_ID = ? and FLAG_ID = ?", uniqueItem.getID(), flag.getID());
				}
			}
		}
		List<Long> ids = new ArrayList<Long>();
		ids.add(uniqueItem.getID());
		Date today = new Date(System.currentTimeMillis());
		// Rag date and, with a settlement, settlement date are both today.
		ragItems(ids, reasonCode, ragReason, today, false, isSettlementMBYO ? today : null);
	}

	/**
	 * Sets the loss charge on the items of the invoice lines (their fixed info): the line as the
	 * charge and the agreement's expiry date as the charge date, or clears them when not
	 * chargeForLoss. The number of items updated.
	 */
	@Override
	public int updateLossInvoiceLine(List invoiceLines, Date agreementExpiryDate, boolean chargeForLoss) throws ServerArchipelException {
		int updated = 0;
		for (Object line : invoiceLines) {
			long lineID = ((PersistentObject) line).getID();
			// Charging finds the items through the invoice line; clearing finds them by the line
			// they were charged on.
			updated += chargeForLoss
					? StatementHelper.execute("update UNIQUEITEMFIXEDINFO set LOSSCHARGEINVOICELINE_ID = ?, LOSSCHARGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in"
							+ " (select IL.UNIQUEITEM_ID from INVOICELINE IL where IL.INVOICELINE_ID = ?)", lineID, agreementExpiryDate, getSysUserID(), StatementHelper.now(), lineID)
					: StatementHelper.execute("update UNIQUEITEMFIXEDINFO set LOSSCHARGEINVOICELINE_ID = null, LOSSCHARGEDATE = null, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
							+ " where LOSSCHARGEINVOICELINE_ID = ?", getSysUserID(), StatementHelper.now(), lineID);
		}
		return updated;
	}

	/**
	 * The items in the stock room for the unique stock processing, of the filters that are given:
	 * the wearer's customer, wearer inventory, item, department, status in the stock room; field2 to
	 * field3 a product code range, field4 to field5 a primary ID range; with daysInRange only the
	 * items not scanned for the last step days.
	 */
	@Override
	public List<UniqueItem> getUniqueItemForProcessUniqueStock(long wearerCustomerId, long stockRoomId, long wearerInventoryId, long uniqueItemID,
			String field2, String field3, String field4, String field5, int step, boolean descending, boolean daysInRange, long departmentID, boolean quickScan,
			boolean withStayData, boolean overloadedPEScanning, long stockRoomStatusId, boolean liabilityIssues) throws ServerArchipelException {
		// step is promoted to long by 86400000L, so large day counts do not overflow.
		Where where = new Where().id("SRL.STOCKROOM_ID", stockRoomId).id("UI.RELATEDCUSTOMER_ID", wearerCustomerId).id("UIN.WEARERINVENTORY_ID", wearerInventoryId)
				.id("UI.UNIQUEITEM_ID", uniqueItemID).id("DP.DEPARTMENT_ID", departmentID).id("UI.STATUS_ID", stockRoomStatusId)
				.range("P.CODE", field2, field3).range("UI.PRIMARYID", field4, field5)
				.add(daysInRange, "(UI.LASTSCANDATE is null or UI.LASTSCANDATE < ?)", new Timestamp(System.currentTimeMillis() - step * 86400000L));
		return loadItems("select " + getTableFields("UI") + MAT_FROM + " join PRODUCT P on P.PRODUCT_ID = UI.PRODUCT_ID"
				+ " join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID join STOCKROOMLOCATION SRL on SRL.STOCKROOMLOCATION_ID = UIF.STOCKROOMLOCATION_ID"
				+ where.sql + " order by UI.PRIMARYID" + (descending ? " desc" : ""), null, where.params.toArray());
	}

	/** The primary ID of a customer owned or lease item of the wearer in circulation; null when there is none. */
	@Override
	public String existsCustomerOwnedOrLeaseItemsInCirculation(long wearerID) throws ServerArchipelException {
		// min gives NULL when no item matches, hence null.
		return (String) StatementHelper.value("select min(UI.PRIMARYID)" + FROM_NONPOOL + " where W.WEARER_ID = ? and UI.STATUS_ID = ?"
				+ " and (UI.CUSTOMEROWNED = 'Y' or UI.LEASEWEEKS > 0)", wearerID, statusID(STATUS_IN_CIRCULATION));
	}

	/**
	 * Moves the items of the wearer inventory (the first ID, as updateFinishingMethodForWearerEmployment
	 * takes the wearer employment) with the old finishing method in the plant's business units to the
	 * new business unit, finishing method and product; the number of items.
	 */
	@Override
	public int updateFinishingMethodForWearerInv(long wearerInventoryId, long finishingMethodId, long oldFinishingMethodID, long newBusinessUnitId,
			long newFinishingMethodID, long newProductID, long plantId, long userId) throws ServerArchipelException {
		// A new finishing method of 0 or below falls back to finishingMethodId; a product of 0 or
		// below is bound as NULL and nvl keeps the item's own.
		return StatementHelper.execute("update UNIQUEITEM set BUSINESSUNIT_ID = ?, FINISHINGMETHOD_ID = ?, PRODUCT_ID = nvl(?, PRODUCT_ID), SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where FINISHINGMETHOD_ID = ? and UNIQUEITEM_ID in (select UIN.UNIQUEITEM_ID from UNIQUEITEMNONPOOL UIN where UIN.WEARERINVENTORY_ID = ?)"
				+ " and BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)", newBusinessUnitId,
				newFinishingMethodID > 0 ? newFinishingMethodID : finishingMethodId, newProductID > 0 ? newProductID : null, userId, StatementHelper.now(), oldFinishingMethodID,
				wearerInventoryId, plantId);
	}

	/** Whether every item on the stock room locations is related to the customer or to none, so that they may move. */
	@Override
	public boolean checkRelatedCustomerForMoveUniqueItems(ArrayList stockRoomLocations, long customerID) throws ServerArchipelException {
		// An empty list gives true; items without a related customer never block.
		for (Object location : stockRoomLocations) {
			if (StatementHelper.exists("select 1 from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID where UIF.STOCKROOMLOCATION_ID = ?"
					+ " and UI.RELATEDCUSTOMER_ID is not null and UI.RELATEDCUSTOMER_ID <> ?", ((PersistentObject) location).getID(), customerID)) {
				return false;
			}
		}
		return true;
	}

	/** Recalculates the residual value of the wearer's items. */
	@Override
	public void updateUIResValInfoForWearer(long wearerID) throws ServerArchipelException {
		// Each item's residual value is stored by its own statement.
		for (Object item : loadItems("select " + getTableFields("UI") + FROM_NONPOOL + " where W.WEARER_ID = ?", null, wearerID)) {
			updateResidualValueForLease((UniqueItem) item);
		}
	}

	/** The item with its fixed info, when it is related to the customer (or the customer is not given); null otherwise. */
	@Override
	public UniqueItem getInfoForMoveStockWithinStockRoom(long customerID, long uniqueItemID) throws ServerArchipelException {
		// A customer of 0 or below means no customer check.
		Where where = new Where().add(true, "UI.UNIQUEITEM_ID = ?", uniqueItemID).id("UI.RELATEDCUSTOMER_ID", customerID);
		ArrayList<UniqueItem> items = loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI" + where.sql, null, where.params.toArray());
		if (items.isEmpty()) {
			return null;
		}
		items.get(0).setUniqueItemFixedInfo(loadFixedInfo(uniqueItemID));
		return items.get(0);
	}

	/**
	 * The items on the stock location to move within the stock room, as StockRoomMgr passes the
	 * filters: the location, product and size code ranges, the grade type (1 new, 2 used, else
	 * all), customer related stock, customer owned stock, the related customer, the locations to
	 * leave out (their IDs) and the stock room.
	 */
	@Override
	public ArrayList getInfoForMoveStockWithinStockRoom(long fromLocationID, String minProductCode, String maxProductCode, String minSizeCode,
			String maxSizeCode, int stockGradeType, boolean customerRelatedStock, boolean customerOwnedStock, long relatedCustomerID, ArrayList existingLocations,
			long stockRoomID) throws ServerArchipelException {
		// The grade filter needs a quality grade, so with grade type 1 or 2 items without one drop
		// out of the outer join.
		Where where = new Where().id("UIF.STOCKROOMLOCATION_ID", fromLocationID).id("SRL.STOCKROOM_ID", stockRoomID).range("P.CODE", minProductCode, maxProductCode)
				.range("SD.CODE", minSizeCode, maxSizeCode).add(stockGradeType == 1 || stockGradeType == 2, "QG.NEWGARMENT = ?", stockGradeType == 1)
				.add(customerRelatedStock, "UI.RELATEDCUSTOMER_ID is not null").add(!customerRelatedStock, "UI.RELATEDCUSTOMER_ID is null")
				.id("UI.RELATEDCUSTOMER_ID", relatedCustomerID).add(true, "UI.CUSTOMEROWNED = ?", customerOwnedStock);
		if (existingLocations != null) {
			// A location may come as a number or as a persistent object.
			for (Object location : existingLocations) {
				where.add(true, "UIF.STOCKROOMLOCATION_ID <> ?", location instanceof Number ? ((Number) location).longValue() : ((PersistentObject) location).getID());
			}
		}
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " join STOCKROOMLOCATION SRL on SRL.STOCKROOMLOCATION_ID = UIF.STOCKROOMLOCATION_ID join PRODUCT P on P.PRODUCT_ID = UI.PRODUCT_ID"
				+ " join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID left outer join QUALITYGRADE QG on QG.QUALITYGRADE_ID = UIF.QUALITYGRADE_ID"
				+ where.sql + " order by P.CODE, SD.CODE, UI.PRIMARYID", null, where.params.toArray());
	}

	@Override
	public BusinessUnit getConnectedBU(String idCode) throws ServerArchipelException {
		return getConnectedBU(idCode, false, false);
	}

	/** The business unit of the item (or, with includeRagged, ragged item) with the primary or secondary ID code; null when none. */
	@Override
	public BusinessUnit getConnectedBU(String idCode, boolean includeTemporary, boolean includeRagged) throws ServerArchipelException {
		long id = StatementHelper.longValue(-1, "select UI.BUSINESSUNIT_ID from UNIQUEITEM UI where" + idCodeCondition(includeTemporary, true), idCode, idCode);
		// Ragged items are sought only when no item had the code.
		if (id <= 0 && includeRagged) {
			id = StatementHelper.longValue(-1, "select BUSINESSUNIT_ID from RAGGEDITEM where PRIMARYID = ? or SECONDARYID = ?", idCode, idCode);
		}
		return id > 0 ? new BusinessUnit(id) : null;
	}

	@Override
	public boolean isRag(String primaryOrSecondaryId) throws ServerArchipelException {
		return isRag(primaryOrSecondaryId, -1);
	}

	/** Whether a ragged item (of the plant's business units, when a plant is given) has the primary or secondary ID. */
	@Override
	public boolean isRag(String primaryOrSecondaryId, long plantId) throws ServerArchipelException {
		Where where = new Where().add(true, "(RI.PRIMARYID = ? or RI.SECONDARYID = ?)", primaryOrSecondaryId, primaryOrSecondaryId)
				.add(plantId > 0, "RI.BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)", plantId);
		return StatementHelper.exists("select 1 from RAGGEDITEM RI" + where.sql, where.params.toArray());
	}

	/** Records the change of the item (type A added, U updated) for the web service (WEBSERVICETRANSACTION); the new transaction's ID. */
	@Override
	public long createWebServiceTransaction(UniqueItem uniqueItem, String type, long plantID) throws ServerArchipelException {
		try {
			// The transaction has no scan (SCAN_ID NULL); on an SQLException the handler runs and
			// -1 comes back.
			long id = getTableNextID("WEBSERVICETRANSACTION");
			StatementHelper.execute("insert into WEBSERVICETRANSACTION (WEBSERVICETRANSACTION_ID, TABLENAME, WEBSERVICETYPE, RECORD_ID, SCAN_ID, TIMESTAMP, SYSTEMUSER_ID)"
					+ " values (?, ?, ?, ?, null, ?, ?)", id, "UNIQUEITEM", type, uniqueItem.getID(), StatementHelper.now(), getSysUserID());
			return id;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return -1;
		}
	}

	/**
	 * The number of the item's modifications; with considerReplacementWearerAndItemRag, an item
	 * without its own counts those of its wearer inventory, which a replacement item gets.
	 */
	@Override
	public int getNumberOfModifications(long uniqueItemID, boolean considerReplacementWearerAndItemRag) throws ServerArchipelException {
		int count = (int) StatementHelper.longValue(0, "select count(1) from UNIQUEITEMMODIFICATION where UNIQUEITEM_ID = ?", uniqueItemID);
		// The wearer inventory's modifications count only when the item has none of its own.
		if (count == 0 && considerReplacementWearerAndItemRag) {
			count = (int) StatementHelper.longValue(0, "select count(1) from WEARERINVENTORYMODIFICATION WIM join UNIQUEITEMNONPOOL UIN on UIN.WEARERINVENTORY_ID = WIM.WEARERINVENTORY_ID"
					+ " where UIN.UNIQUEITEM_ID = ?", uniqueItemID);
		}
		return count;
	}

	/** The ID of the item with the primary or secondary ID code in the plant's business units; -1 when none. */
	@Override
	public long getUniqueItemID(String iDCode, long plantId) throws ServerArchipelException {
		// Temporary IDs count, ragged items do not.
		return getUniqueItemID(iDCode, true, false, true, true, plantId, true);
	}

	/** As getUniqueItemID(code, temporary, ragged, byPrimary, bySecondary), in the plant's business units when a plant is given. */
	@Override
	public long getUniqueItemID(String iDCode, boolean includeTemporary, boolean includeRagged, boolean byPrimaryID, boolean bySecondaryID, long plantId)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder codes = new StringBuilder();
		if (byPrimaryID) {
			codes.append("UI.PRIMARYID = ?");
			params.add(iDCode);
		}
		if (bySecondaryID) {
			codes.append(codes.length() > 0 ? " or " : "").append("UI.SECONDARYID = ?");
			params.add(iDCode);
		}
		// With neither flag there is no column to look in, so -1 comes back without a query.
		if (codes.length() == 0) {
			return -1;
		}
		String ofPlant = "";
		if (plantId > 0) {
			ofPlant = " and UI.BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)";
			params.add(plantId);
		}
		long id = StatementHelper.longValue(-1, "select min(UI.UNIQUEITEM_ID) from UNIQUEITEM UI where (" + codes + ")" + ofPlant
				+ (includeTemporary ? "" : " and not exists (select 1 from UNIQUEITEMFIXEDINFO UIF where UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and UIF.TEMPORARYID = 'Y')"),
				params.toArray());
		if (id <= 0 && includeRagged) {
			// The ragged lookup reuses the bound values and the code and plant conditions, with RI
			// in place of UI. The temporary condition stays off, as it concerns the items' fixed
			// info only.
			id = StatementHelper.longValue(-1, "select min(RI.RAGGEDITEM_ID) from RAGGEDITEM RI where (" + codes.toString().replace("UI.", "RI.") + ")"
					+ ofPlant.replace("UI.", "RI."), params.toArray());
		}
		return id;
	}

	/**
	 * Writes the customer's items (of the product, when given) for the export to Indaut, a line
	 * each: primary ID, secondary ID, product code, size code, wearer number, separated by ';'.
	 * The number of items written.
	 */
	@Override
	public long getUniqueItemsForExportToIndaut(long customerId, long productId, OutputStreamWriter writer) throws ServerArchipelException, IOException {
		Where where = new Where().add(true, "W.CUSTOMER_ID = ?", customerId).id("UI.PRODUCT_ID", productId);
		long count = 0;
		for (Object[] row : report(where, false)) {
			// One line per item, fields in that order, a NULL as an empty field, ended by CR LF.
			writer.write(nvl(row[1]) + ";" + nvl(row[2]) + ";" + nvl(row[6]) + ";" + nvl(row[7]) + ";" + nvl(row[4]) + "\r\n");
			count++;
		}
		// The writer is flushed, not closed; the caller owns it.
		writer.flush();
		return count;
	}

	private static String nvl(Object value) {
		return value == null ? "" : value.toString();
	}

	/** The code of the item's status; null when it has none. */
	@Override
	public String getStatusForUniqueItem(long uniqueItemId) throws ServerArchipelException {
		return (String) StatementHelper.value("select ST.CODE from UNIQUEITEM UI join STATUS ST on ST.STATUS_ID = UI.STATUS_ID where UI.UNIQUEITEM_ID = ?", uniqueItemId);
	}

	/**
	 * Recalculates the end of the full rent of the items (the item, or those of the product list's
	 * product when no item is given), of the business unit, with field2 to field3 a customer number
	 * range, field4 to field5 a primary ID range and field0 to field6 a range of first issue dates:
	 * the first issue date and the calculation weeks of the residual value scheme of the customer's
	 * product list line (PRODUCTLISTPERCUSTOMER).
	 */
	@Override
	public void recalculateEndDateForRent(long uniqueItemID, long productListID, String field2, String field3, String field4, String field5, Date field0,
			Date field6, long businessUnitID, RecalculateEndDateForRentProcedures proc) throws ServerArchipelException, IOException {
		// With an item given, the product list filter gets -1 and drops out.
		Where where = new Where().id("UI.UNIQUEITEM_ID", uniqueItemID).id("PLPC.PRODUCTLISTPERCUSTOMER_ID", uniqueItemID > 0 ? -1 : productListID)
				.id("UI.BUSINESSUNIT_ID", businessUnitID).range("C.CUSTOMERNUMBER", field2, field3).range("UI.PRIMARYID", field4, field5)
				.add(field0 != null, "UIF.FIRSTISSUEDATE >= ?", field0).add(field6 != null, "UIF.FIRSTISSUEDATE <= ?", field6);
		for (Object[] row : selectRows("select UI.UNIQUEITEM_ID, UIF.FIRSTISSUEDATE, RVS.CALCULATIONWEEKS" + FROM_NONPOOL
				+ " join CUSTOMER C on C.CUSTOMER_ID = W.CUSTOMER_ID join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " join PRODUCTLISTPERCUSTOMER PLPC on PLPC.CUSTOMER_ID = W.CUSTOMER_ID and PLPC.PRODUCT_ID = UI.PRODUCT_ID and PLPC.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID"
				+ " join RESIDUALVALUESCHEME RVS on RVS.RESIDUALVALUESCHEME_ID = PLPC.RESIDUALVALUESCHEME_ID" + where.sql + " and UIF.FIRSTISSUEDATE is not null",
				where.params.toArray())) {
			// The end date is the first issue date plus the calculation weeks in milliseconds, as
			// a long: 26 weeks give 182 days later.
			Date endDate = new Date(StatementHelper.toDate(row[1]).getTime() + StatementHelper.toLong(row[2]) * 7L * 86400000L);
			StatementHelper.execute("update UNIQUEITEMFIXEDINFO set ENDDATEFULLRENT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", endDate, getSysUserID(), StatementHelper.now(),
					StatementHelper.toLong(row[0]));
		}
	}

	/** The number of items that the work order issued (UNIQUEITEMFIXEDINFO.ISSUEDBYWORKORDER_ID) that have no chip (secondary ID) yet. */
	@Override
	public long getNumberOfChipsToBeAssignedForWorkOrder(long workOrderId) throws ServerArchipelException {
		// A NULL secondary ID counts as no chip.
		return StatementHelper.longValue(0, "select count(1) from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UIF.ISSUEDBYWORKORDER_ID = ? and UI.SECONDARYID is null", workOrderId);
	}

	/** Whether the chip code may be assigned to an item of the stay: no item nor ragged item has it as its ID. */
	@Override
	public boolean validateChipCodeForAssignChipCodeScan(long stayId, String chipCode) throws ServerArchipelException {
		return !StatementHelper.exists("select 1 from UNIQUEITEM where PRIMARYID = ? or SECONDARYID = ?", chipCode, chipCode)
				&& !StatementHelper.exists("select 1 from RAGGEDITEM where PRIMARYID = ? or SECONDARYID = ?", chipCode, chipCode);
	}

	/** The sort address of the item in its plant: that of its flag, else that of its finishing method; null when neither has one. */
	@Override
	public String getSortAdressForUniqueItem(long uniqueItemId) throws ServerArchipelException {
		Object sortAddress = StatementHelper.value("select min(SAF.SORTADDRESS) from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
				+ " join UNIQUEITEMFLAG F on F.UNIQUEITEM_ID = UI.UNIQUEITEM_ID join SORTADDRESSPERFLAG SAF on SAF.FLAG_ID = F.FLAG_ID and SAF.PLANT_ID = BU.PLANT_ID"
				+ " where UI.UNIQUEITEM_ID = ?", uniqueItemId);
		// The finishing method's sort address is read only when no flag gives one; with several,
		// the lowest is taken.
		if (sortAddress == null) {
			sortAddress = StatementHelper.value("select min(SAFM.SORTADDRESS) from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
					+ " join SORTADDRESSPERFINISHINGMETHOD SAFM on SAFM.FINISHINGMETHOD_ID = UI.FINISHINGMETHOD_ID and SAFM.PLANT_ID = BU.PLANT_ID"
					+ " where UI.UNIQUEITEM_ID = ?", uniqueItemId);
		}
		return sortAddress == null ? null : sortAddress.toString();
	}

	/** The ID of the item with the primary or secondary ID (the mat of the mat management); -1 when none. */
	@Override
	public long getUniqueItemAMM(String primaryOrSecondaryID) throws ServerArchipelException {
		return StatementHelper.longValue(-1, "select min(UI.UNIQUEITEM_ID) from UNIQUEITEM UI where UI.PRIMARYID = ? or UI.SECONDARYID = ?", primaryOrSecondaryID,
				primaryOrSecondaryID);
	}

	/** The fixed info of the item with the primary or secondary ID of the product in the stock room; null when none. */
	@Override
	public UniqueItemFixedInfo getUniqueItemAMM(String primaryOrSecondaryID, long stockRoomId, long productId) throws ServerArchipelException {
		long id = StatementHelper.longValue(-1, "select min(UI.UNIQUEITEM_ID) from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " join STOCKROOMLOCATION SRL on SRL.STOCKROOMLOCATION_ID = UIF.STOCKROOMLOCATION_ID"
				+ " where (UI.PRIMARYID = ? or UI.SECONDARYID = ?) and SRL.STOCKROOM_ID = ? and UI.PRODUCT_ID = ?", primaryOrSecondaryID, primaryOrSecondaryID,
				stockRoomId, productId);
		// -1 means no item, so null comes back without loading fixed info.
		return id > 0 ? loadFixedInfo(id) : null;
	}

	/** Gives the OR pack's status, previous status and stay to the pack and to the items in it. */
	@Override
	public void updateORPackStatus(UniqueItem uniqueItem) throws ServerArchipelException {
		// The pack's ID is bound twice, for the pack's own row and for the items in its contents.
		StatementHelper.execute("update UNIQUEITEM set STATUS_ID = ?, PREVSTATUS_ID = ?, STATUSCHANGEDATE = ?, STAY_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?"
				+ " or UNIQUEITEM_ID in (select UPUC.UNIQUEITEM_ID from UNIQUEORPACKUNIQUECONTENTS UPUC join UNIQUEORPACKCONTENTS UPC"
				+ " on UPC.UNIQUEORPACKCONTENTS_ID = UPUC.UNIQUEORPACKCONTENTS_ID where UPC.UNIQUEITEM_ID = ?)",
				uniqueItem.getStatus() == null ? null : uniqueItem.getStatus().getID(), uniqueItem.getPrevStatus() == null ? null : uniqueItem.getPrevStatus().getID(),
				StatementHelper.now(), uniqueItem.getStay() == null ? null : uniqueItem.getStay().getID(), getSysUserID(), StatementHelper.now(), uniqueItem.getID(), uniqueItem.getID());
	}

	/** The wearer's items with the flag. */
	@Override
	public ArrayList getUniqueGarmentsFlagsPerWearer(long wearerID, short garmentType, WearerInventory wearer, long flagId) throws ServerArchipelException {
		// Without a wearer inventory NULL is bound and nvl compares each inventory with itself, so
		// items of any inventory match; items without an inventory never do.
		return loadItems("select " + getTableFields("UI") + FROM_NONPOOL + " where W.WEARER_ID = ?"
				+ " and UIN.WEARERINVENTORY_ID = nvl(?, UIN.WEARERINVENTORY_ID)"
				+ " and exists (select 1 from UNIQUEITEMFLAG F where F.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and F.FLAG_ID = ?) order by UI.PRIMARYID", null, wearerID,
				wearer == null ? null : wearer.getID(), flagId);
	}

	@Override
	public UniqueItem getUniqueItemByIDCodeCheckForORBU(long businessUnitID, String idCode, boolean includeTemporary, boolean includeRagged,
			boolean includeDeleted, boolean includeItemsLinkedToSecondaryID) throws ServerArchipelException {
		// The remaining checks and filters get their defaults: no product, no plant, no system
		// types.
		return getUniqueItemByIDCodeCheckForORBU(businessUnitID, idCode, includeTemporary, includeRagged, includeDeleted, includeItemsLinkedToSecondaryID, -1,
				false, null, -1, false, false, false, false, false);
	}

	@Override
	public UniqueItem getUniqueItemByIDCodeCheckForORBU(long businessUnitID, String idCode, boolean includeTemporary, boolean includeRagged,
			boolean includeDeleted, boolean includeItemsLinkedToSecondaryID, long productIDForORBUValidation, boolean productIsOR, Plant plantForEmailWarning)
			throws ServerArchipelException {
		return getUniqueItemByIDCodeCheckForORBU(businessUnitID, idCode, includeTemporary, includeRagged, includeDeleted, includeItemsLinkedToSecondaryID,
				productIDForORBUValidation, productIsOR, plantForEmailWarning, -1, false, false, false, false, false);
	}

	@Override
	public UniqueItem getUniqueItemByIDCodeCheckForORBU(long businessUnitID, String idCode, boolean includeTemporary, boolean includeRagged,
			boolean includeDeleted, boolean includeItemsLinkedToSecondaryID, long productIDForORBUValidation, boolean productIsOR, Plant plantForEmailWarning,
			long plantId, boolean systemTypeCleantex, boolean systemTypePersonal) throws ServerArchipelException {
		return getUniqueItemByIDCodeCheckForORBU(businessUnitID, idCode, includeTemporary, includeRagged, includeDeleted, includeItemsLinkedToSecondaryID,
				productIDForORBUValidation, productIsOR, plantForEmailWarning, plantId, systemTypeCleantex, systemTypePersonal, false, false, false);
	}

	/**
	 * The item with the ID code (primary, or secondary too when includeItemsLinkedToSecondaryID) of
	 * the business unit, else of another business unit (of the plant, when a plant is given) that
	 * processes OR packs for it, else the ragged item when includeRagged. An OR product to validate
	 * must be the item's product. Fails with NoDataFoundException when there is no such item or its
	 * product differs, which the scan processes show.
	 */
	@Override
	public UniqueItem getUniqueItemByIDCodeCheckForORBU(long businessUnitID, String idCode, boolean includeTemporary, boolean includeRagged,
			boolean includeDeleted, boolean includeItemsLinkedToSecondaryID, long productIDForORBUValidation, boolean productIsOR, Plant plantForEmailWarning,
			long plantId, boolean systemTypeCleantex, boolean systemTypePersonal, boolean validationLocationId, boolean validationProcedureId,
			boolean validationCustomerId) throws ServerArchipelException {
		// The code is bound once, or twice when the secondary ID counts, matching the placeholders
		// of idCodeCondition.
		Object[] codes = includeItemsLinkedToSecondaryID ? new Object[] { idCode, idCode } : new Object[] { idCode };
		String sql = "select " + getTableFields("UI") + " from UNIQUEITEM UI where" + idCodeCondition(includeTemporary, includeItemsLinkedToSecondaryID);
		List<Object> params = new ArrayList<Object>(Arrays.asList(codes));
		params.add(businessUnitID);
		ArrayList<UniqueItem> items = loadItems(sql + " and UI.BUSINESSUNIT_ID = ?", null, params.toArray());
		if (items.isEmpty()) {
			long plant = plantId > 0 ? plantId : plantForEmailWarning == null ? -1 : plantForEmailWarning.getID();
			// The last value, the business unit, is replaced by the plant for the second search;
			// without a plant only the codes are bound and an item of any business unit is taken,
			// the lowest ID first.
			params.set(params.size() - 1, plant);
			items = loadItems(sql + (plant > 0 ? " and UI.BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)" : "")
					+ " order by UI.UNIQUEITEM_ID", null, plant > 0 ? params.toArray() : codes);
		}
		UniqueItem item;
		if (!items.isEmpty()) {
			item = asPoolOrNonPool(items.get(0));
		} else if (includeRagged) {
			// With -1 this looks in all business units, items first, then ragged items, and throws
			// NoDataFoundException when neither has the code.
			item = getUniqueItemByIDCode(-1, idCode, includeTemporary, true, includeDeleted);
		} else {
			throw new NoDataFoundException(getResourceBundle().getString("UniqueItem_not_found") + " " + idCode, "");
		}
		if (productIsOR && productIDForORBUValidation > 0 && (item.getProduct() == null || item.getProduct().getID() != productIDForORBUValidation)) {
			throw new NoDataFoundException(getResourceBundle().getString("UniqueItem_not_found") + " " + idCode + " (" + getResourceBundle().getString("Product")
					+ " " + productIDForORBUValidation + ")", "");
		}
		return item;
	}

	/** Whether the OR pack was sterilized (UNIQUEORPACKSTERILE). */
	@Override
	public boolean existsORPackSterileForUniqueItem(long uniqueItemID) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEORPACKSTERILE where UNIQUEITEM_ID = ?", uniqueItemID);
	}

	/** Undoes the delivery of the OR pack, whose delivery is cancelled (UNIQUEORPACK.DELIVERYTIMESTAMP, DELIVERYEMPLOYEE_ID). */
	@Override
	public void updateUniqueItemORPack(long oldLinkedUniqueItem) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEORPACK set DELIVERYTIMESTAMP = null, DELIVERYEMPLOYEE_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				getSysUserID(), StatementHelper.now(), oldLinkedUniqueItem);
	}

	/** The items in the OR pack (UNIQUEORPACKUNIQUECONTENTS of its contents), with their IDs. */
	@Override
	public List<UniqueItemNonPool> getAllUniqueItemForORPackContent(long orpackId) throws ServerArchipelException {
		List<UniqueItemNonPool> items = new ArrayList<UniqueItemNonPool>();
		// The object carries only the item ID.
		for (Long id : StatementHelper.longs("select UPUC.UNIQUEITEM_ID from UNIQUEORPACKUNIQUECONTENTS UPUC join UNIQUEORPACKCONTENTS UPC"
				+ " on UPC.UNIQUEORPACKCONTENTS_ID = UPUC.UNIQUEORPACKCONTENTS_ID where UPC.UNIQUEITEM_ID = ? and UPUC.UNIQUEITEM_ID is not null order by 1", orpackId)) {
			items.add(new UniqueItemNonPool(id));
		}
		return items;
	}

	/**
	 * The OR pack with the primary or secondary ID in the plant's business units, as one row: its ID,
	 * primary ID, product, status, stay, treatment type and stock expiration date; empty when none.
	 */
	@Override
	public ArrayList getUniqueItemInfoORSForScan(String idCode, int plantId) throws ServerArchipelException {
		// Temporary IDs count; several matching packs give several rows.
		return selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.PRODUCT_ID, UI.STATUS_ID, UI.STAY_ID, UP.TREATMENTTYPE_ID, UP.STOCKEXPIRATIONDATE"
				+ " from UNIQUEITEM UI join UNIQUEORPACK UP on UP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
				+ " where (UI.PRIMARYID = ? or UI.SECONDARYID = ?) and BU.PLANT_ID = ?", idCode, idCode, plantId);
	}

	/**
	 * The item with the primary or secondary ID for the quick assembly of the scanned pack (scanInfo),
	 * as one row: its ID, primary ID, product, size, status and the pack that holds it already (or
	 * null); empty when none.
	 */
	@Override
	public ArrayList getUniqueItemInfoORSForQuickAssembleScan(String idCode, UniqueItemScanInfo scanInfo) throws ServerArchipelException {
		// Without scan info -1 is bound, so the pack found may be any pack; the subquery gives the
		// lowest other pack holding the item.
		return selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.STATUS_ID,"
				+ " (select min(UPC.UNIQUEITEM_ID) from UNIQUEORPACKUNIQUECONTENTS UPUC join UNIQUEORPACKCONTENTS UPC"
				+ " on UPC.UNIQUEORPACKCONTENTS_ID = UPUC.UNIQUEORPACKCONTENTS_ID where UPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and UPC.UNIQUEITEM_ID <> ?)"
				+ " from UNIQUEITEM UI where (UI.PRIMARYID = ? or UI.SECONDARYID = ?)", scanInfo == null ? -1L : scanInfo.getId(), idCode, idCode);
	}

	// the scan info of the first item that the statement selects: UNIQUEITEM_ID, PRIMARYID, customer, customer number,
	// related customer, department, distribution point, product, size, finishing method, status, pool item
	private static final String SCAN_INFO_COLUMNS = "select UI.UNIQUEITEM_ID, UI.PRIMARYID, nvl(W.CUSTOMER_ID, DEP.CUSTOMER_ID), C.CUSTOMERNUMBER,"
			+ " UI.RELATEDCUSTOMER_ID, DP.DEPARTMENT_ID, DP.DISTRIBUTIONPOINT_ID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, UI.STATUS_ID,"
			+ " UI.POOLITEM" + MAT_FROM + " left outer join WEARER W on W.WEARER_ID = WE.WEARER_ID"
			+ " left outer join CUSTOMER C on C.CUSTOMER_ID = nvl(W.CUSTOMER_ID, DEP.CUSTOMER_ID)";

	private UniqueItemScanInfo scanInfo(String where, Object... params) throws ServerArchipelException {
		// scanInfo reads the columns by their position in SCAN_INFO_COLUMNS.
		ArrayList<Object[]> rows = selectRows(SCAN_INFO_COLUMNS + where, params);
		if (rows.isEmpty()) {
			return null;
		}
		Object[] row = rows.get(0);
		UniqueItemScanInfo info = new UniqueItemScanInfo();
		info.setId(StatementHelper.toLong(row[0]));
		info.setPrimaryID((String) row[1]);
		info.setCustomerID(StatementHelper.toLong(row[2]));
		info.setCustomerNumber(StatementHelper.toLong(row[3]));
		info.setRelatedCustomerID(StatementHelper.toLong(row[4]));
		info.setDepartmentID(StatementHelper.toLong(row[5]));
		info.setDistributionPointID(StatementHelper.toLong(row[6]));
		info.setProductID(StatementHelper.toLong(row[7]));
		info.setSizeID(StatementHelper.toLong(row[8]));
		info.setFinishingMethodID(StatementHelper.toLong(row[9]));
		info.setStatusID(StatementHelper.toLong(row[10]));
		info.setPoolItem(StatementHelper.toInt(row[11]) == 1);
		return info;
	}

	/**
	 * The scan info of the item with the primary or secondary ID in the plant's business units for
	 * the scan into the OR pack: not in another pack (unless it is in this one, or withAssembledOrPack),
	 * of the customer and product when given; null when none.
	 */
	@Override
	public UniqueItemScanInfo getUniqueItemInfoForScanInPack(String idCode, int plantID, long orPackId, byte scanProcedureType, boolean withAssembledOrPack,
			long customerId, long productId) throws ServerArchipelException {
		// The plant is bound as a long, as the other IDs.
		Where where = new Where().add(true, "(UI.PRIMARYID = ? or UI.SECONDARYID = ?)", idCode, idCode)
				.add(true, "UI.BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)", (long) plantID)
				.id("nvl(W.CUSTOMER_ID, DEP.CUSTOMER_ID)", customerId).id("UI.PRODUCT_ID", productId)
				.add(!withAssembledOrPack, "not exists (select 1 from UNIQUEORPACKUNIQUECONTENTS UPUC join UNIQUEORPACKCONTENTS UPC"
						+ " on UPC.UNIQUEORPACKCONTENTS_ID = UPUC.UNIQUEORPACKCONTENTS_ID where UPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and UPC.UNIQUEITEM_ID <> ?)", orPackId);
		return scanInfo(where.sql.toString(), where.params.toArray());
	}

	/** The number of washes of the item (UNIQUEITEM.NUMBEROFWASHES). */
	@Override
	public int getActualNumberOfWashes(long uniqueItemId) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select NUMBEROFWASHES from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemId);
	}

	@Override
	public boolean existsCustomerOwnedGarmentsPerWearer(long wearerId, short garmentType) throws ServerArchipelException {
		return StatementHelper.exists("select 1" + FROM_NONPOOL + " where W.WEARER_ID = ? and UI.CUSTOMEROWNED = 'Y'", wearerId);
	}

	@Override
	public void updateRelatedCustomerID(long oldRelatedCustomerID, long newRelatedCustomerID) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set RELATEDCUSTOMER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where RELATEDCUSTOMER_ID = ?", newRelatedCustomerID, getSysUserID(),
				StatementHelper.now(), oldRelatedCustomerID);
	}

	/** Moves the items of the business unit related to the customer (all of them when no customer is given) to the new business unit. */
	@Override
	public void updateBusinessUnit(long oldBusinessUnitID, long newBusinessUnitID, long relatedCustomerID) throws ServerArchipelException {
		Where where = new Where().add(true, "BUSINESSUNIT_ID = ?", oldBusinessUnitID).id("RELATEDCUSTOMER_ID", relatedCustomerID);
		// The new values come first, then the Where's values, as in the statement's text.
		List<Object> params = new ArrayList<Object>(Arrays.<Object>asList(newBusinessUnitID, getSysUserID(), StatementHelper.now()));
		params.addAll(where.params);
		StatementHelper.execute("update UNIQUEITEM set BUSINESSUNIT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?" + where.sql, params.toArray());
	}

	/** As getUniqueItemID(code, temporary, ragged, byPrimary, bySecondary, plant), by the primary ID and, when includeItemsLinkedToSecondaryID, the secondary ID too. */
	@Override
	public long getUniqueItemID(String code, boolean includeTemporary, boolean includeRagged, boolean includeDeleted, boolean includeArchived, long plantId,
			boolean includeItemsLinkedToSecondaryID) throws ServerArchipelException {
		// The primary ID always counts, the secondary ID only with the flag.
		return getUniqueItemID(code, includeTemporary, includeRagged, true, includeItemsLinkedToSecondaryID, plantId);
	}

	/** Whether the item is a non-pool item of the product in the plant's business units. */
	@Override
	public boolean uniqueItemNonPoolExists(long uniqueItemNonPoolId, long plantId, long productId) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEMNONPOOL UIN join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID"
				+ " join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where UIN.UNIQUEITEM_ID = ? and BU.PLANT_ID = ? and UI.PRODUCT_ID = ?",
				uniqueItemNonPoolId, plantId, productId);
	}

	@Override
	public Date getPlannedDeliveryDate(long uniqueItemId) throws ServerArchipelException {
		return StatementHelper.toDate(StatementHelper.value("select PLANNEDDELIVERYDATE from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemId));
	}

	/** Sets the item (newNoChargeLoss) not to be charged for its loss (UNIQUEITEMFIXEDINFO.NOCHARGELOSS). */
	@Override
	public void updateNoChargeLoss(long newNoChargeLoss) throws ServerArchipelException {
		// The argument is the item's ID.
		StatementHelper.execute("update UNIQUEITEMFIXEDINFO set NOCHARGELOSS = 'Y', SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", getSysUserID(), StatementHelper.now(), newNoChargeLoss);
	}

	/** The scan info of the item, with the customer, department and distribution point of its distribution point (or its wearer's). */
	@Override
	public UniqueItemScanInfo getRouteInfo(UniqueItemScanInfo scanInfo) throws ServerArchipelException {
		// Only customer, customer number, department and distribution point are copied; without a
		// row the scan info stays as it was.
		UniqueItemScanInfo info = scanInfo(" where UI.UNIQUEITEM_ID = ?", scanInfo.getId());
		if (info != null) {
			scanInfo.setCustomerID(info.getCustomerID());
			scanInfo.setCustomerNumber(info.getCustomerNumber());
			scanInfo.setDepartmentID(info.getDepartmentID());
			scanInfo.setDistributionPointID(info.getDistributionPointID());
		}
		return scanInfo;
	}

	/** The ID of the item that the work order issued with the chip code (secondary or primary ID); -1 when none. */
	@Override
	public long validateChipCodeForIssuebagContentsScan(long workOrderId, String chipCode) throws ServerArchipelException {
		return StatementHelper.longValue(-1, "select min(UI.UNIQUEITEM_ID) from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UIF.ISSUEDBYWORKORDER_ID = ? and (UI.SECONDARYID = ? or UI.PRIMARYID = ?)", workOrderId, chipCode, chipCode);
	}

	/** The non-pool items of the criteria, with their wearer's number and name. */
	@Override
	public ArrayList dynamicGetCollectionUnique(SelectionCriteria sc) throws ServerArchipelException {
		// The wearer's number and name follow the item's columns in each row.
		return selectRows("select " + getTableFields("UI") + ", W.WEARERNUMBER, W.FULLNAME" + FROM_NONPOOL + " where 1 = 1" + andWhere(sc) + " order by UI.PRIMARYID", sc);
	}

	/** The non-unique items of the criteria (on NONUNIQUEITEM's columns): ID, wearer inventory, wearer employment, product, size and finishing method. */
	@Override
	public ArrayList dynamicGetCollectionNonUnique(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = sc == null ? null : buildScanWhere(sc);
		// The criteria are built as for SCAN, then S. is replaced by NUI.; order by 3, 4 sorts by
		// employment and product.
		return selectRows("select NUI.NONUNIQUEITEM_ID, WI.WEARERINVENTORY_ID, WI.WEAREREMPLOYMENT_ID, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID"
				+ NONUNIQUE_FROM + (sqlWhere == null ? "" : " where " + sqlWhere.replace("S.", "NUI.")) + " order by 3, 4", scanBindings(sc));
	}

	/** The ragged items of the criteria: ID, primary ID, product, size, rag date, reason code. */
	@Override
	public ArrayList dynamicGetCollectionRags(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = sc == null ? null : buildScanWhere(sc);
		// The criteria are built as for SCAN, then S. is replaced by RI.
		return selectRows("select RI.RAGGEDITEM_ID, RI.PRIMARYID, RI.PRODUCT_LINK_ID, RI.SIZEDEFINITION_LINK_ID, RI.RAGDATE, RI.REASONCODE_ID from RAGGEDITEM RI"
				+ (sqlWhere == null ? "" : " where " + sqlWhere.replace("S.", "RI.")) + " order by RI.PRIMARYID", scanBindings(sc));
	}

	/** The packing note of the item's last delivery (UNIQUEITEM.LASTDELIVERYNOTENUMBER), with its ID and number; null when none. */
	@Override
	public PackingNote getPackingNoteForUniqueItem(long uniqueItemId) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows("select PN.PACKINGNOTE_ID, PN.NOTENUMBER, PN.DELIVERYDATE from UNIQUEITEM UI"
				+ " join PACKINGNOTE PN on PN.NOTENUMBER = UI.LASTDELIVERYNOTENUMBER where UI.UNIQUEITEM_ID = ? order by PN.PACKINGNOTE_ID desc", uniqueItemId);
		if (rows.isEmpty()) {
			return null;
		}
		PackingNote packingNote = new PackingNote(StatementHelper.toLong(rows.get(0)[0]));
		packingNote.setNoteNumber(StatementHelper.toLong(rows.get(0)[1]));
		packingNote.setDeliveryDate(StatementHelper.toDate(rows.get(0)[2]));
		return packingNote;
	}

	/**
	 * The customer's items of the product planned for delivery on the inspection date that the final
	 * inspection has not scanned: whose IDs are not among those of the scanned items (inspectionLinesIds).
	 */
	@Override
	public ArrayList<FinalInspectionScannedItem> getMissingUniqueItemsForFinalInspection(ArrayList<Long> inspectionLinesIds, long customerId, long productId,
			Date inspectionLineDate) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// The customer comes first for CUSTOMER_ITEMS' placeholder, then product and the day's
		// bounds.
		params.add(customerId);
		params.add(productId);
		params.add(inspectionLineDate);
		params.add(nextDay(inspectionLineDate));
		String notScanned = "";
		// A null or empty list of scanned items excludes nothing.
		if (inspectionLinesIds != null && !inspectionLinesIds.isEmpty()) {
			notScanned = " and " + prepareConditionsForSqlNotInSplitted("UI.UNIQUEITEM_ID", inspectionLinesIds.size(), inspectionLinesIds.size());
			params.addAll(inspectionLinesIds);
		}
		ArrayList<FinalInspectionScannedItem> missing = new ArrayList<FinalInspectionScannedItem>();
		for (Object[] row : selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID" + CUSTOMER_ITEMS
				+ " and UI.PRODUCT_ID = ? and UI.PLANNEDDELIVERYDATE >= ? and UI.PLANNEDDELIVERYDATE < ?" + notScanned + " order by UI.PRIMARYID", params.toArray())) {
			FinalInspectionScannedItem item = new FinalInspectionScannedItem();
			item.setUniqueItemID(StatementHelper.toLong(row[0]));
			item.setPrimaryID((String) row[1]);
			item.setProductID(StatementHelper.toLong(row[2]));
			item.setSizeDefinitionID(StatementHelper.toLong(row[3]));
			item.setScanned(false);
			missing.add(item);
		}
		return missing;
	}

	// ---------------------------------------------------------------- helpers

	// the first item that the statement selects (its first columns being COLUMNS) as the pool or non-pool item that it is, null when none
	private UniqueItem firstItem(String sql, Object... params) throws ServerArchipelException {
		ArrayList<UniqueItem> items = loadItems(sql, null, params);
		// Lowest ID first when the statement orders by ID.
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
		// Example: inValues([5, 6], flag, date) gives flag, date, 5, 6, the values before the IN
		// list first.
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
		PackingNote packingNote = new PackingNote(StatementHelper.toLong(rows.get(0)[0]));
		packingNote.setNoteNumber(StatementHelper.toLong(rows.get(0)[1]));
		return packingNote;
	}

	public boolean uniqueItemExists(String idCode, long customerId) throws ServerArchipelException {
		// Temporary IDs do not count.
		return uniqueItemExists(idCode, customerId, false);
	}

	/** Whether an item of the customer (worn by its wearers or related to it) has the primary or secondary ID code; temporary IDs count only with temporary. */
	public boolean uniqueItemExists(String idCode, long customerId, boolean temporary) throws ServerArchipelException {
		// ITEM_CUSTOMER refers to the alias UI, so it works only in statements on UNIQUEITEM UI.
		return StatementHelper.exists("select 1 from UNIQUEITEM UI where" + idCodeCondition(temporary, true) + " and " + ITEM_CUSTOMER + " = ?", idCode, idCode, customerId);
	}

	/** The finishing method of the item, else of its wearer inventory; -1 when neither has one. */
	public long getFinishingMethodForNonUniqueItem(long uniqueItemID) throws ServerArchipelException {
		return StatementHelper.longValue(-1, "select nvl(UI.FINISHINGMETHOD_ID, WI.FINISHINGMETHOD_ID) from UNIQUEITEM UI"
				+ " left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " left outer join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = UIN.WEARERINVENTORY_ID where UI.UNIQUEITEM_ID = ?", uniqueItemID);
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
		// The plant condition brings its own placeholder, bound right after the first code.
		String plant = plantId > 0 ? " and exists (select 1 from BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID and BU.PLANT_ID = ?)" : "";
		String dummy = includeManualItemsFromList ? "" : " and not exists (select 1 from UNIQUEITEMNONPOOL UIN join WEAREREMPLOYMENT WE on "
				+ "WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID join WEARER W on W.WEARER_ID = WE.WEARER_ID where UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID "
				+ "and W.DUMMYFORPOOL = 'Y')";
		List<Object> params = new ArrayList<Object>();
		params.add(code);
		if (plantId > 0) {
			params.add(plantId);
		}
		// The first lookup is on the primary ID only (idCodeCondition without the secondary ID);
		// the values are the code and, with a plant, the plant. With several items the lowest ID
		// wins.
		long id = StatementHelper.longValue(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI where" + idCodeCondition(includeTemporary, false) + plant + dummy
				+ " order by UI.UNIQUEITEM_ID", params.toArray());
		// -1 is the value for no item here, so only a miss of the primary lookup tries the
		// secondary IDs.
		if (id < 0 && includeItemsLinkedToSecondaryID) {
			String sameProduct = includeSecondaryFromSameProduct ? " and UI.PRODUCT_ID in (select P.PRODUCT_ID from UNIQUEITEM P where P.PRIMARYID = ?)" : "";
			// The secondary statement has two code placeholders before the plant one, so a second
			// code goes to the front; the same-product code belongs to the condition at the very
			// end. Example with plant 7 and includeSecondaryFromSameProduct: code, code, 7, code.
			params.add(0, code);
			if (includeSecondaryFromSameProduct) {
				params.add(code);
			}
			id = StatementHelper.longValue(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI where (UI.SECONDARYID = ? or UI.UNIQUEITEM_ID in (select SUI.UNIQUEITEM_ID "
					+ "from SECONDARYUNIQUEITEM SUI where SUI.SECONDARYID = ?))" + (includeTemporary ? "" : " and not exists (select 1 from UNIQUEITEMFIXEDINFO UIF "
					+ "where UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and UIF.TEMPORARYID = 'Y')") + plant + dummy + sameProduct + " order by UI.UNIQUEITEM_ID",
					params.toArray());
		}
		if (id < 0 && includeRagged) {
			// A ragged item is sought only when no item matched; among ragged items the highest
			// ID, the latest ragged one, wins, while among items the lowest ID does.
			id = StatementHelper.longValue(-1, "select RI.RAGGEDITEM_ID from RAGGEDITEM RI where (RI.PRIMARYID = ?" + (includeItemsLinkedToSecondaryID ? " or RI.SECONDARYID = ?" : "")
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
	public ArrayList<UniqueItemNonPool> getNonPoolItemsForRecall(long customerID) throws ServerArchipelException {
		ArrayList<UniqueItemNonPool> items = new ArrayList<UniqueItemNonPool>();
		// Only flags started today or earlier count.
		for (UniqueItem ui : loadItems("select " + getTableFields("UI") + FROM_NONPOOL + " where W.CUSTOMER_ID = ? and exists (select 1 from UNIQUEITEMFLAG UF "
				+ "join FLAG F on F.FLAG_ID = UF.FLAG_ID where UF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and F.RECALLITEMFROMGARMDISP = 'Y' and UF.STARTDATE <= ?) "
				+ "order by UI.PRIMARYID", null, customerID, new Date(System.currentTimeMillis()))) {
			// The cast holds because FROM_NONPOOL inner-joins UNIQUEITEMNONPOOL.
			items.add((UniqueItemNonPool) asPoolOrNonPool(ui));
		}
		return items;
	}

	/**
	 * The locations (ID, row and location code) of the stock rooms where the item's product and the
	 * size of the wearer inventory (else the item's) are stocked for the customer or for no customer
	 * (STOCKDEFINITIONPERITEM).
	 */
	public ArrayList<StockRoomLocation> getStandardStockroomLocations(UniqueItem mainProduct, long wearerInventoryId, long customerId)
			throws ServerArchipelException {
		ArrayList<StockRoomLocation> locations = new ArrayList<StockRoomLocation>();
		// The wearer inventory's size wins over the item's; an item without a size passes 0. The
		// item must have a product.
		for (Object[] row : selectRows("select distinct SRL.STOCKROOMLOCATION_ID, SRL.ROWCODE, SRL.LOCATIONCODE from STOCKDEFINITIONPERITEM SDI"
				+ " join STOCKROOMLOCATION SRL on SRL.STOCKROOM_ID = SDI.STOCKROOM_ID"
				+ " where SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = nvl((select WI.SIZEDEFINITION_ID from WEARERINVENTORY WI where WI.WEARERINVENTORY_ID = ?), ?)"
				+ " and (SDI.CUSTOMER_ID = ? or SDI.CUSTOMER_ID is null) order by SRL.STOCKROOMLOCATION_ID",
				mainProduct.getProduct().getID(), wearerInventoryId, mainProduct.getSizeDefinition() == null ? 0 : mainProduct.getSizeDefinition().getID(), customerId)) {
			StockRoomLocation location = new StockRoomLocation(StatementHelper.toLong(row[0]));
			location.setRowCode((String) row[1]);
			location.setLocationCode((String) row[2]);
			locations.add(location);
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
		// A null includeUnacceptedItems counts as false, leaving temporary items out; without
		// simulatePushOrder the status in stock is bound last.
		ArrayList<UniqueItem> items = loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID"
				+ " where UI.UNIQUEITEM_ID = ? and UI.PRODUCT_ID = ? and BU.PLANT_ID = ?" + (simulatePushOrder ? "" : " and UI.STATUS_ID = ?")
				+ (includeUnacceptedItems != null && includeUnacceptedItems ? "" : " and not exists (select 1 from UNIQUEITEMFIXEDINFO UIF where UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and UIF.TEMPORARYID = 'Y')"),
				null, simulatePushOrder ? new Object[] { uniqueItemId, productId, plantId } : new Object[] { uniqueItemId, productId, plantId, statusID(STATUS_IN_STOCK) });
		if (items.isEmpty()) {
			// No item: the handler gets NO_DATA_FOUND and mainProduct stays as it was.
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
			return;
		}
		UniqueItem found = items.get(0);
		// Only these fields are copied; the others of mainProduct stay as they were.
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
		// The values follow the conditions in the order they are appended.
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
			long raggedID = StatementHelper.longValue(-1, "select RI.RAGGEDITEM_ID from RAGGEDITEM RI where (RI.PRIMARYID = ? or RI.SECONDARYID = ?)"
					+ (businessUnitID > 0 ? " and RI.BUSINESSUNIT_ID = ?" : "") + " order by RI.RAGGEDITEM_ID desc",
					businessUnitID > 0 ? new Object[] { idCode, idCode, businessUnitID } : new Object[] { idCode, idCode });
			if (raggedID > 0) {
				// The ragged item comes as a non-pool object whose primary ID is the scanned code,
				// even when the code was its secondary ID.
				ui = new UniqueItemNonPool(raggedID);
				ui.setPrimaryID(idCode);
			}
		}
		return ui;
	}

	/**
	 * The number of customer owned items (COG) of the customer in circulation on the invoice date:
	 * its items first issued on or before it, and its ragged items ragged after it (with
	 * ignoreRagDatesPriorTo2008 also those whose rag date lies before 2008, which is not taken as a
	 * rag date).
	 */
	public long countCOGGarmentsInCirc(long customerId, Date invoiceDate, boolean ignoreRagDatesPriorTo2008) throws ServerArchipelException {
		// Counted by first issue on or before the invoice date.
		long inCirculation = StatementHelper.longValue(0, "select count(1)" + FROM_NONPOOL + " join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where W.CUSTOMER_ID = ? and UI.CUSTOMEROWNED = 'Y' and UIF.FIRSTISSUEDATE <= ?", customerId, invoiceDate);
		// With ignoreRagDatesPriorTo2008, rag dates before the fixed cut-off date count as not
		// ragged too.
		long raggedAfter = StatementHelper.longValue(0, "select count(1) from RAGGEDITEM RI join WEAREREMPLOYMENT_LINK WEL on WEL.WEAREREMPLOYMENT_LINK_ID = RI.WEAREREMPLOYMENT_LINK_ID"
				+ " join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WEL.WEAREREMPLOYMENT_ID join WEARER W on W.WEARER_ID = WE.WEARER_ID"
				+ " where W.CUSTOMER_ID = ? and RI.CUSTOMEROWNED = 'Y' and (RI.RAGDATE > ?" + (ignoreRagDatesPriorTo2008 ? " or RI.RAGDATE < ?)" : ")"),
				ignoreRagDatesPriorTo2008 ? new Object[] { customerId, invoiceDate, Date.valueOf("2008-01-01") } : new Object[] { customerId, invoiceDate });
		return inCirculation + raggedAfter;
	}

	/**
	 * Stores the modifications as the item's (storeAllModifications); a modification new on the item
	 * is taken from the customer's stock of it (MODIFICATIONSTOCK).
	 */
	public void storeAllModificationsUpdateStock(UniqueItem uniqueItem, List modifications, long customerID) throws ServerArchipelException {
		List<UniqueItemModification> all = new ArrayList<UniqueItemModification>();
		for (Object modification : modifications) {
			all.add((UniqueItemModification) modification);
		}
		// The object's list is replaced by the given modifications.
		uniqueItem.setAllUniqueItemModifications(all);
		for (UniqueItemModification uim : all) {
			// The stock is taken before storeAllModifications, which turns the 'I' flags into 'X';
			// each new modification takes one unit.
			if (uim.getDbFlag() == 'I') {
				StatementHelper.execute("update MODIFICATIONSTOCK set QUANTITY = QUANTITY - 1, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MODIFICATION_ID = ? and CUSTOMER_ID = ?",
						getSysUserID(), StatementHelper.now(), uim.getID(), customerID);
			}
		}
		storeAllModifications(uniqueItem);
	}

	public int getNoOfExistingModifications(long uniqueItemId) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(1) from UNIQUEITEMMODIFICATION where UNIQUEITEM_ID = ?", uniqueItemId);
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
			// Without a contact person its number reads as 0 and its name and e-mail as null.
			entities.add(new SendReportsByEmail.POEmailEntity(StatementHelper.toLong(row[0]), StatementHelper.toLong(row[1]), StatementHelper.toLong(row[2]), (String) row[3], StatementHelper.toLong(row[4]), (String) row[5],
					(String) row[6], "Y".equals(row[7]), emailTemplateId));
		}
		return entities;
	}

	public int getNoOfRepairPointers(long uniqueItemId, long productId) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(1) from REPAIRPOINTER where UNIQUEITEM_ID = ? and PRODUCT_ID = ?", uniqueItemId, productId);
	}

	/**
	 * The items whose planned delivery (UNIQUEITEMROUTE.PLANNEDOUTDATE) lies within the days ahead,
	 * from today: item ID, planned out route and planned out date.
	 */
	public ArrayList getAllUniqueItemForHolidayLogistics(int daysAhead) throws ServerArchipelException {
		java.time.LocalDate today = java.time.LocalDate.now();
		// Example: daysAhead 3 selects planned out dates from today through today plus 3, the
		// bound of today plus 4 being excluded.
		return selectRows("select UIR.UNIQUEITEM_ID, UIR.PLANNEDOUTROUTE_ID, UIR.PLANNEDOUTDATE from UNIQUEITEMROUTE UIR where UIR.PLANNEDOUTDATE >= ?"
				+ " and UIR.PLANNEDOUTDATE < ? order by UIR.PLANNEDOUTDATE, UIR.UNIQUEITEM_ID", Date.valueOf(today), Date.valueOf(today.plusDays(daysAhead + 1)));
	}

	/** The customer's non-pool items scanned in after their last out scan (in the laundry now), for the in scan transactions of its dispensers. */
	public ArrayList<Long> getNonPoolItemsForInscanTransaction(long customerId) throws ServerArchipelException {
		return StatementHelper.longs("select UI.UNIQUEITEM_ID" + FROM_NONPOOL + " where W.CUSTOMER_ID = ? and UI.LASTINSCANDATE is not null"
				+ " and (UI.LASTOUTSCANDATE is null or UI.LASTINSCANDATE > UI.LASTOUTSCANDATE) order by UI.UNIQUEITEM_ID", customerId);
	}

	/** The pool items issued for the work order (UNIQUEITEMFIXEDINFO.ISSUEDBYWORKORDER_ID) that were scanned in since the date: their IDs and primary IDs. */
	public ArrayList getPoolItemsForInscanTransaction(long workOrderId, Timestamp inscanTransactionDate) throws ServerArchipelException {
		return selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UIF.ISSUEDBYWORKORDER_ID = ? and UI.POOLITEM = 1 and UI.LASTINSCANDATE >= ? order by UI.UNIQUEITEM_ID", workOrderId, inscanTransactionDate);
	}

	/** Moves the pool items of the one distribution point to the other. */
	public void updateDistributionPointForPoolItems(long fromDistributionPoint, long toDistributionPoint) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set DISTRIBUTIONPOINT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DISTRIBUTIONPOINT_ID = ? and POOLITEM = 1",
				toDistributionPoint, getSysUserID(), StatementHelper.now(), fromDistributionPoint);
	}

	/** The item with the ID, with its fixed info, for the picking assistant; null when none. */
	public UniqueItem getUniqueItemForPickingAssistant(long uniqueItemID) throws ServerArchipelException {
		return itemByID(uniqueItemID);
	}

	public ArrayList getExpectedUniqueItemsForPickingAssistant(long locationId, long routeId) throws ServerArchipelException {
		// The three-argument form takes the route first, so the two are passed in that order.
		return getExpectedUniqueItemsForPickingAssistant(routeId, locationId, false);
	}

	/**
	 * The items that the picking assistant expects at the active stock location for the route: the
	 * items stored there (UNIQUEITEM.ACTIVESTOCKLOCATION_ID) whose planned out route is the route;
	 * with newStandard also those of the location planned on no route. Item ID, primary ID, product
	 * and size.
	 */
	public ArrayList getExpectedUniqueItemsForPickingAssistant(long routeId, long locationId, boolean newStandard) throws ServerArchipelException {
		// With newStandard, items without a UNIQUEITEMROUTE row match too, as the outer join gives
		// NULL for them.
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
	public Map<Long, LAUniqueItemDTO> getUniqueItemsPerProductLA(long customerId, long webUserID, boolean addExpectedUnitDrops) throws ServerArchipelException {
		// A LinkedHashMap keeps the products in the query's order.
		Map<Long, LAUniqueItemDTO> perProduct = new LinkedHashMap<Long, LAUniqueItemDTO>();
		// customerId is bound twice: as the item's customer and in the web user's customer link; a
		// web user without a WEBUSERCUSTOMER row for the customer gets an empty map.
		for (Object[] row : selectRows("select UI.PRODUCT_ID, UI.PRIMARYID from UNIQUEITEM UI where " + ITEM_CUSTOMER + " = ?"
				+ " and exists (select 1 from WEBUSERCUSTOMER WUC where WUC.WEBUSER_ID = ? and WUC.CUSTOMER_ID = ?)"
				+ " and (UI.STATUS_ID = ?" + (addExpectedUnitDrops ? " or UI.PLANNEDDELIVERYDATE is not null" : "") + ") order by UI.PRODUCT_ID, UI.PRIMARYID",
				customerId, webUserID, customerId, statusID(STATUS_IN_CIRCULATION))) {
			LAUniqueItemDTO dto = perProduct.get(StatementHelper.toLong(row[0]));
			if (dto == null) {
				dto = new LAUniqueItemDTO();
				perProduct.put(StatementHelper.toLong(row[0]), dto);
			}
			// The separator goes only between codes, giving for instance "A1;A2;A3".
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
		return StatementHelper.longValue(-1, "select PRODUCT_ID from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemId);
	}

	/**
	 * The items of the product born (first issued, UNIQUEITEMFIXEDINFO.FIRSTISSUEDATE) in the years
	 * from the one to the other, of the archive (batch) number when one is given, keyed by their
	 * primary ID.
	 */
	public Map<String, GAUniqueItemDTO> getUniqueItemsPerProductGA(long productId, int birthYear1, int birthYear2, String archiveNumber)
			throws ServerArchipelException {
		Map<String, GAUniqueItemDTO> items = new LinkedHashMap<String, GAUniqueItemDTO>();
		// Years are inclusive; a null archive number adds no filter.
		for (Object[] row : selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.SECONDARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.STATUS_ID, UI.BATCHNUMBER,"
				+ " UIF.FIRSTISSUEDATE from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UI.PRODUCT_ID = ? and extract(year from UIF.FIRSTISSUEDATE) between ? and ?" + (archiveNumber == null ? "" : " and UI.BATCHNUMBER = ?")
				+ " order by UI.PRIMARYID", archiveNumber == null ? new Object[] { productId, birthYear1, birthYear2 }
						: new Object[] { productId, birthYear1, birthYear2, archiveNumber })) {
			GAUniqueItemDTO item = new GAUniqueItemDTO();
			item.setUniqueItemID(StatementHelper.toLong(row[0]));
			item.setPrimaryID((String) row[1]);
			item.setSecondaryID((String) row[2]);
			item.setProductID(StatementHelper.toLong(row[3]));
			item.setSizeDefinitionID(StatementHelper.toLong(row[4]));
			item.setStatusID(StatementHelper.toLong(row[5]));
			item.setArchiveNumber((String) row[6]);
			item.setFirstIssueDate(StatementHelper.toDate(row[7]));
			// Items with the same primary ID keep the last one read.
			items.put(item.getPrimaryID(), item);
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
				// Only items not charged yet get the date and the line.
				StatementHelper.execute("update UNIQUEITEMFIXEDINFO set LOSSCHARGEDATE = ?, LOSSCHARGEINVOICELINE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
						+ " where LOSSCHARGEDATE is null and UNIQUEITEM_ID in (select IL.UNIQUEITEM_ID from INVOICELINE IL where IL.INVOICELINE_ID = ?)",
						agreementExpiryDate, lineID, getSysUserID(), StatementHelper.now(), lineID);
			} else {
				StatementHelper.execute("update UNIQUEITEMFIXEDINFO set LOSSCHARGEDATE = null, LOSSCHARGEINVOICELINE_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
						+ " where LOSSCHARGEINVOICELINE_ID = ?", getSysUserID(), StatementHelper.now(), lineID);
			}
		}
	}

	/** Links the item to the work order that replaces it (the work order's first line); returns the item's new timestamp. */
	public Timestamp updateReplacementWoForUI(long uniqueItemId, long workOrderId) throws ServerArchipelException {
		// One timestamp for both rows, returned so the caller's copy matches the stored one.
		Timestamp timestamp = StatementHelper.now();
		// A work order without lines sets NULL.
		StatementHelper.execute("update UNIQUEITEMNONPOOL set REPLACEMENTWORKORDERLINE_ID = (select min(WOL.WORKORDERLINE_ID) from WORKORDERLINE WOL where WOL.WORKORDER_ID = ?),"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", workOrderId, getSysUserID(), timestamp, uniqueItemId);
		StatementHelper.execute("update UNIQUEITEM set SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", getSysUserID(), timestamp, uniqueItemId);
		return timestamp;
	}

	/** The codes of the sizes and finishing methods that the product's items have: size ID and code, finishing method ID and code. */
	public ArrayList getSizeAndFinishingMethodCodes(long productId) throws ServerArchipelException {
		// order by 2, 4 sorts by size code, then finishing method code; items without a finishing
		// method show NULL codes.
		return selectRows("select distinct SD.SIZEDEFINITION_ID, SD.CODE, FM.FINISHINGMETHOD_ID, FM.CODE from UNIQUEITEM UI"
				+ " join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID left outer join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = UI.FINISHINGMETHOD_ID"
				+ " where UI.PRODUCT_ID = ? order by 2, 4", productId);
	}

	/**
	 * The item with the primary or secondary ID code as the scan in pack module reads it
	 * (allowPackContents: packs (1), contents (2) or both may be scanned): its customer (the wearer's or related customer),
	 * department, distribution point, product, size, finishing method, status and whether it is a
	 * pool item. With the check, the item must have the product and size of the contents line
	 * (UNIQUEORPACKCONTENTS); it may not be the pack or parent pack itself nor lie in another pack,
	 * and without multi scan not in the pack already. The package type does not narrow the
	 * selection. Null when no item qualifies.
	 */
	public UniqueItemScanInfo getUniqueItemInfoForScanInPack(String idCode, int packageType, long packContentsID, byte allowPackContents, boolean useForMultiScan,
			long parentPackID, long packID, boolean checkPackContents) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		params.add(idCode);
		params.add(idCode);
		StringBuilder sql = new StringBuilder("select UI.UNIQUEITEM_ID, UI.PRIMARYID, C.CUSTOMER_ID, C.CUSTOMERNUMBER, UI.RELATEDCUSTOMER_ID, DP.DEPARTMENT_ID,"
				+ " DP.DISTRIBUTIONPOINT_ID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, UI.STATUS_ID, UI.POOLITEM from UNIQUEITEM UI"
				+ " left outer join CUSTOMER C on C.CUSTOMER_ID = " + ITEM_CUSTOMER
				+ " left outer join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = UI.DISTRIBUTIONPOINT_ID"
				+ " where" + idCodeCondition(false, true));
		// 1 allows packs only, 2 allows contents only; any other value allows both.
		if (allowPackContents == 1 || allowPackContents == 2) {
			sql.append(allowPackContents == 1 ? " and" : " and not").append(" exists (select 1 from UNIQUEORPACK UP where UP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)");
		}
		// A contents line without a size takes any size of the product.
		if (checkPackContents && packContentsID > 0) {
			sql.append(" and exists (select 1 from UNIQUEORPACKCONTENTS UOPC where UOPC.UNIQUEORPACKCONTENTS_ID = ? and UOPC.PRODUCT_ID = UI.PRODUCT_ID"
					+ " and (UOPC.SIZEDEFINITION_ID is null or UOPC.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID))");
			params.add(packContentsID);
		}
		if (packID > 0) {
			// The pack and its parent pack are excluded by ID; with multi scan an item already in
			// this pack stays selectable, without it no item in any pack is.
			sql.append(" and UI.UNIQUEITEM_ID not in (?, ?) and not exists (select 1 from UNIQUEORPACKUNIQUECONTENTS UOPUC join UNIQUEORPACKCONTENTS UOPC"
					+ " on UOPC.UNIQUEORPACKCONTENTS_ID = UOPUC.UNIQUEORPACKCONTENTS_ID where UOPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
					+ (useForMultiScan ? " and UOPC.UNIQUEITEM_ID <> ?" : "") + ")");
			params.add(packID);
			params.add(parentPackID);
			if (useForMultiScan) {
				params.add(packID);
			}
		}
		// Lowest ID first.
		ArrayList<Object[]> rows = selectRows(sql.append(" order by UI.UNIQUEITEM_ID").toString(), params.toArray());
		if (rows.isEmpty()) {
			return null;
		}
		Object[] row = rows.get(0);
		UniqueItemScanInfo info = new UniqueItemScanInfo();
		info.setId(StatementHelper.toLong(row[0]));
		info.setPrimaryID((String) row[1]);
		info.setCustomerID(StatementHelper.toLong(row[2]));
		info.setCustomerNumber(StatementHelper.toLong(row[3]));
		info.setRelatedCustomerID(StatementHelper.toLong(row[4]));
		info.setDepartmentID(StatementHelper.toLong(row[5]));
		info.setDistributionPointID(StatementHelper.toLong(row[6]));
		info.setProductID(StatementHelper.toLong(row[7]));
		info.setSizeID(StatementHelper.toLong(row[8]));
		info.setFinishingMethodID(StatementHelper.toLong(row[9]));
		info.setStatusID(StatementHelper.toLong(row[10]));
		info.setPoolItem(StatementHelper.toInt(row[11]) == 1);
		return info;
	}

	/** Stores the item's previous status and stay (as the item holds them) and their change dates. */
	public void updateUniqueItemPreviousStatusAndStay(UniqueItem uniqueItem) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set PREVSTATUS_ID = ?, PREVSTAY_ID = ?, STATUSCHANGEDATE = ?, STAYCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				uniqueItem.getPrevStatus() == null ? null : uniqueItem.getPrevStatus().getID(), uniqueItem.getPrevStay() == null ? null : uniqueItem.getPrevStay().getID(),
				uniqueItem.getStatusChangeDate(), uniqueItem.getStayChangeDate(), getSysUserID(), StatementHelper.now(), uniqueItem.getID());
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
			StatementHelper.bind(stmt, 1, params);
			if (sc != null) {
				doBindVariables(params.length + 1, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Finishing method and packing note are outer joined; when missing, getLong gives
				// 0 and getString null.
				DTOUniqueItemForUndoOutScan dto = new DTOUniqueItemForUndoOutScan(rs.getLong(1));
				dto.setUiPrimaryID(rs.getString(2));
				dto.setProduct(new DTOCode(rs.getLong(3), rs.getString(4)));
				dto.setSize(new DTOCode(rs.getLong(5), rs.getString(6)));
				dto.setFinishingMethod(new DTOCode(rs.getLong(7), rs.getString(8)));
				dto.setPackingNoteLine(new DTONumber(rs.getLong(9), rs.getLong(10)));
				// The note number fills both the line and the linked note number.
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
		// The criteria go along only when they give a where, matching what andWhere appended.
		return undoOutScanItems(UNDO_OUTSCAN_COLUMNS + " where exists (select 1 from UNIQUEORPACKUNIQUECONTENTS UOPUC where UOPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)"
				+ andWhere(selectionCriteria) + " order by UI.PRIMARYID", selectionCriteria == null || getSQLWhere(selectionCriteria) == null ? null : selectionCriteria);
	}

	/** The number of items in the OR pack (the pack's contents lines, UNIQUEORPACKCONTENTS.UNIQUEITEM_ID being the pack). */
	public int getCountUniqueItemORPack(long orPackId) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(1) from UNIQUEORPACKUNIQUECONTENTS UOPUC join UNIQUEORPACKCONTENTS UOPC on UOPC.UNIQUEORPACKCONTENTS_ID = UOPUC.UNIQUEORPACKCONTENTS_ID"
				+ " where UOPC.UNIQUEITEM_ID = ?", orPackId);
	}

	/** The garment ID (item, IDs, product, size, wearer inventory) of each item delivered on the route controls' packing notes. */
	public ArrayList<GarmentIDDTO> getAllGartmentIDsForRA(List<RouteControl> rcList) throws ServerArchipelException {
		return garmentIDs(routeControlIDs(rcList), null);
	}

	// one GarmentIDDTO per item delivered on a packing note of the route controls (up to the stop date when given)
	private ArrayList<GarmentIDDTO> garmentIDs(List<Long> routeControlIDs, Date stopDate) throws ServerArchipelException {
		ArrayList<GarmentIDDTO> ids = new ArrayList<GarmentIDDTO>();
		// An empty list returns without a query, as an empty IN list is no valid SQL.
		if (routeControlIDs.isEmpty()) {
			return ids;
		}
		// The stop date is bound after the IN list, as its placeholder follows it; distinct keeps
		// one row per item.
		for (Object[] row : selectRows("select distinct UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.SECONDARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UIN.WEARERINVENTORY_ID "
				+ "from UNIQUEITEM UI join PACKINGNOTE PN on PN.NOTENUMBER = UI.LASTDELIVERYNOTENUMBER left outer join UNIQUEITEMNONPOOL UIN on "
				+ "UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID where " + prepareConditionsForSqlInSplitted("PN.ROUTECONTROL_ID", routeControlIDs.size())
				+ (stopDate == null ? "" : " and PN.DELIVERYDATE <= ?") + " order by UI.UNIQUEITEM_ID",
				stopDate == null ? routeControlIDs.toArray() : appendValue(routeControlIDs, stopDate))) {
			GarmentIDDTO id = new GarmentIDDTO();
			id.setUniqueItemID(StatementHelper.toLong(row[0]));
			id.setPrimaryID((String) row[1]);
			id.setSecondaryID((String) row[2]);
			id.setProductID(StatementHelper.toLong(row[3]));
			id.setSizeDefinitionID(StatementHelper.toLong(row[4]));
			id.setWearerInventoryID(StatementHelper.toLong(row[5]));
			ids.add(id);
		}
		return ids;
	}

	private static Object[] appendValue(List<?> values, Object last) {
		// The list's values first, the extra value last.
		Object[] params = inValues(values);
		Object[] all = new Object[params.length + 1];
		System.arraycopy(params, 0, all, 0, params.length);
		all[params.length] = last;
		return all;
	}

	/** Whether an item with the ID code and status lies in an OR pack, so that the pack can be disconnected. */
	public boolean existsUIforDisconnectORPacks(String uiIdCode, long uiStatusId) throws ServerArchipelException {
		// Together with existsUIforPoolNonPool this splits the items by their place in a pack;
		// temporary IDs count.
		return StatementHelper.exists("select 1 from UNIQUEITEM UI where" + idCodeCondition(true, true) + " and UI.STATUS_ID = ?"
				+ " and exists (select 1 from UNIQUEORPACKUNIQUECONTENTS UOPUC where UOPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", uiIdCode, uiIdCode, uiStatusId);
	}

	/** Whether a pool or non-pool item (in no OR pack) has the ID code and status. */
	public boolean existsUIforPoolNonPool(String uiIdCode, long uiStatusId) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEM UI where" + idCodeCondition(true, true) + " and UI.STATUS_ID = ?"
				+ " and not exists (select 1 from UNIQUEORPACKUNIQUECONTENTS UOPUC where UOPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", uiIdCode, uiIdCode, uiStatusId);
	}

	/** The item with the primary or secondary ID in a business unit of the plant, for undoing its out scan; null when none. */
	public DTOUniqueItemForUndoOutScan getDTOUniqueItemForUndoOutScanByIDCode(String primaryOrSecondaryID, long plantId, boolean includeRagged,
			boolean includeDeleted) throws ServerArchipelException {
		// Temporary IDs count; lowest ID first.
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
		Timestamp timestamp = StatementHelper.now();
		StatementHelper.execute("update UNIQUEITEM set PREVSTAY_ID = STAY_ID, STAY_ID = ?, STAYCHANGEDATE = ?" + (moveBackToMatStorage ? ", ACTIVESTOCKLOCATION_ID = null" : "")
				+ ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", stayStatusId, timestamp, getSysUserID(), timestamp, uniqueItemId);
		return timestamp;
	}

	public void changeUIFinishingMethodForMove(long uniqueItemId, long finishingMethodId) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set FINISHINGMETHOD_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", finishingMethodId, getSysUserID(), StatementHelper.now(),
				uniqueItemId);
	}

	/** Whether the item is at the customer: in circulation (status 20) and last scanned out. */
	public boolean isAtCustomer(long uniqueItemId) throws ServerArchipelException {
		// Example: an item in circulation scanned out after its last in scan is at the customer;
		// one scanned in since is not.
		return StatementHelper.exists("select 1 from UNIQUEITEM where UNIQUEITEM_ID = ? and STATUS_ID = ? and LASTOUTSCANDATE is not null"
				+ " and (LASTINSCANDATE is null or LASTINSCANDATE < LASTOUTSCANDATE)", uniqueItemId, statusID(STATUS_IN_CIRCULATION));
	}

	/** Loads the descriptions of the item's size. */
	public void loadSizeDescription(UniqueItem uniqueItem) throws ServerArchipelException {
		if (uniqueItem.getSizeDefinition() != null) {
			genericLoad(uniqueItem.getSizeDefinition());
		}
	}

	public boolean isPoolItem(long uniqueItemId) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEM where UNIQUEITEM_ID = ? and POOLITEM = 1", uniqueItemId);
	}

	/** Whether the item's status is one of the statuses (IDs separated by commas) that a stock transfer takes. */
	public boolean isValidForStockTransfer(long uniqueItemId, String statusIdsForStockTransfer) throws ServerArchipelException {
		long statusID = StatementHelper.longValue(-1, "select STATUS_ID from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemId);
		// The IDs are comma separated; blank entries are skipped, and each other entry must be a
		// number. The list must not be null; an item that is not found has status -1.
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
		// Scans of items without a planned out route or date are not counted.
		if (ur == null || ur.getPlannedOutRoute() == null || ur.getPlannedOutDate() == null) {
			return;
		}
		// Only planned dates from today up to daysAhead days on are counted; with daysAhead 3,
		// today and the next three days.
		long days = ABSDateUtils.getNoDaysInBetween(new Date(System.currentTimeMillis()), ur.getPlannedOutDate());
		if (days < 0 || days > daysAhead) {
			return;
		}
		// The item must have a product and a size, as their IDs are read directly. The key's order
		// is ROUTE_ID, PLANNEDDATE, PRODUCT_ID, SIZEDEFINITION_ID in both statements.
		Object[] key = { ur.getPlannedOutRoute().getID(), ur.getPlannedOutDate(), ui.getProduct().getID(), ui.getSizeDefinition().getID() };
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update HOLIDAYLOGISTICS set " + column + " = " + column + " + ? where ROUTE_ID = ? and PLANNEDDATE = ?"
					+ " and PRODUCT_ID = ? and SIZEDEFINITION_ID = ?");
			stmt.setInt(1, amount);
			// The amount is the update's first placeholder, so the key is bound from 2 here and
			// from 1 in the insert.
			StatementHelper.bind(stmt, 2, key);
			// An existing row takes the amount; only when no row was updated is a new one
			// inserted.
			if (stmt.executeUpdate() > 0) {
				return;
			}
			// The update statement is closed before stmt is reused, as the finally closes only the
			// last one.
			DbUtils.close(stmt);
			stmt = Transaction.getConnection().prepareStatement("insert into HOLIDAYLOGISTICS (ROUTE_ID, PLANNEDDATE, PRODUCT_ID, SIZEDEFINITION_ID, QTYINSCAN, QTYOUTSCAN)"
					+ " values (?, ?, ?, ?, ?, ?)");
			StatementHelper.bind(stmt, 1, key);
			// A new row starts with the amount in the scanned column and 0 in the other, so a
			// negative count on a new row stores -1.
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
			// Lowest ID first; an SQLException goes to the caller.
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

	/** The kind of the item (POOLITEM: 0 stock, 1 pool, 2 non-pool, 3 OR pack), as the garment dispenser import checks it; 0 when there is no such item. */
	public int getPoolItem(long uniqueItemID) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select POOLITEM from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemID);
	}

	/** Counts a wash of the item at the time. */
	public void updateWashesTotal(long uniqueItemId, Timestamp dateTime1) throws ServerArchipelException {
		// A NULL number of washes counts as 0; the given time is the last scan and the change
		// time.
		StatementHelper.execute("update UNIQUEITEM set NUMBEROFWASHES = nvl(NUMBEROFWASHES, 0) + 1, LASTSCANDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				dateTime1, getSysUserID(), dateTime1, uniqueItemId);
	}

	/** As getAllGartmentIDsForRA, for the notes delivered up to the stop date (innovRaKgsMode is not used by this selection). */
	public ArrayList<GarmentIDDTO> getAllGarmentIDsPerWearerInvetoryForRA(List<RouteControl> rcList, Date stopDate, int innovRaKgsMode) throws ServerArchipelException {
		return garmentIDs(routeControlIDs(rcList), stopDate);
	}

	public int getNumberOfUniqueItemsWithPrimaryID(String primaryID) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(1) from UNIQUEITEM where PRIMARYID = ?", primaryID);
	}

	/** Stores each item's own row. */
	public void batchUpdate(ArrayList<UniqueItem> uiList) throws ServerArchipelException {
		for (UniqueItem ui : uiList) {
			// One store per item, each by storeInfo.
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
		return (int) StatementHelper.longValue(0, "select count(1) from UNIQUEITEM UI where " + ITEM_CUSTOMER + " = ?"
				+ " and not exists (select 1 from UNIQUEORPACKUNIQUECONTENTS UOPUC where UOPUC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", customerId);
	}

	public void updateUniqueItemLastDistributionPoint(UniqueItem uniqueItem) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set LASTDISTRIBUTIONPOINT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				uniqueItem.getLastDistributionPoint() == null ? null : uniqueItem.getLastDistributionPoint().getID(), getSysUserID(), StatementHelper.now(), uniqueItem.getID());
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
		// An empty or null list returns without a query.
		if (allUniqueItemIds == null || allUniqueItemIds.isEmpty()) {
			return sizeIDs;
		}
		sizeIDs.addAll(StatementHelper.longs("select distinct SIZEDEFINITION_ID from UNIQUEITEM where " + prepareConditionsForSqlInSplitted("UNIQUEITEM_ID", allUniqueItemIds.size()),
				allUniqueItemIds.toArray()));
		return sizeIDs;
	}

	/** Sets the item's batch number to the customer code. */
	public void updateBatchNumber(long uniqueItemId, long customerCode) throws ServerArchipelException {
		// The customer code is stored as its decimal text.
		StatementHelper.execute("update UNIQUEITEM set BATCHNUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", String.valueOf(customerCode), getSysUserID(), StatementHelper.now(),
				uniqueItemId);
	}

	/** Whether the item is customer owned (COG). */
	public boolean isUniqueItemCOG(long uniqueItemId) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEM where UNIQUEITEM_ID = ? and CUSTOMEROWNED = 'Y'", uniqueItemId);
	}

	/** The items with the primary or secondary ID code that are not in stock: ID, primary ID, business unit, product, size and status. */
	public ArrayList getAllUniqueItemsForReceiveInStock(String idCode) throws ServerArchipelException {
		// Temporary IDs count; items without a status drop out of the comparison.
		return selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.BUSINESSUNIT_ID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.STATUS_ID from UNIQUEITEM UI where"
				+ idCodeCondition(true, true) + " and UI.STATUS_ID <> ? order by UI.UNIQUEITEM_ID", idCode, idCode, statusID(STATUS_IN_STOCK));
	}

	/** Whether any item, linked secondary ID or ragged item has the code as its primary or secondary ID. */
	public boolean existsOverallPrimaryOrSecondary(String idCode) throws ServerArchipelException {
		// The checks stop at the first table that has the code.
		return StatementHelper.exists("select 1 from UNIQUEITEM where PRIMARYID = ? or SECONDARYID = ?", idCode, idCode)
				|| StatementHelper.exists("select 1 from SECONDARYUNIQUEITEM where SECONDARYID = ?", idCode)
				|| StatementHelper.exists("select 1 from RAGGEDITEM where PRIMARYID = ? or SECONDARYID = ?", idCode, idCode);
	}

	/**
	 * The items of the cleanroom batch (CLEANROOMBATCHCONTENT) go back to their previous status and
	 * stay (the batch is rejected); with the second argument true (OrsService: decrease washes) the
	 * batch's wash is taken off their washes.
	 */
	public void updateUniqueItemsForCleanroomBatch(long cleanroomBatchID, boolean decreaseWashes) throws ServerArchipelException {
		// nvl keeps the current status and stay when there is no previous one; the number of
		// washes never goes below 0.
		StatementHelper.execute("update UNIQUEITEM set STATUS_ID = nvl(PREVSTATUS_ID, STATUS_ID), STAY_ID = nvl(PREVSTAY_ID, STAY_ID)"
				+ (decreaseWashes ? ", NUMBEROFWASHES = case when NUMBEROFWASHES > 0 then NUMBEROFWASHES - 1 else 0 end" : "")
				+ ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in (select CBC.UNIQUEITEM_ID from CLEANROOMBATCHCONTENT CBC where CBC.CLEANROOMBATCH_ID = ?)",
				getSysUserID(), StatementHelper.now(), cleanroomBatchID);
	}

	/** Takes the wash of the cleanroom batch off the washes of its non-pool items for their wearer (UNIQUEITEMNONPOOL.WASHESWEARER). */
	public void updateUniqueItemNonPoolForCleanroomBatch(long cleanroomBatchID) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEMNONPOOL set WASHESWEARER = case when WASHESWEARER > 0 then WASHESWEARER - 1 else 0 end, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where UNIQUEITEM_ID in (select CBC.UNIQUEITEM_ID from CLEANROOMBATCHCONTENT CBC where CBC.CLEANROOMBATCH_ID = ?)", getSysUserID(), StatementHelper.now(), cleanroomBatchID);
	}

	/** The item's scans in the period, one a scan, newest first, the status described in the web user's (else the plant's) language. */
	public List<DTOUniqueItemScanForWeb> getScanHistoryForWeb(long uniqueItemId, WebLanguagesDTO webLanguges, Date dateFrom, Date dateTill)
			throws ServerArchipelException {
		List<DTOUniqueItemScanForWeb> scans = new ArrayList<DTOUniqueItemScanForWeb>();
		// From the first day's start up to, not including, the day after dateTill, so the whole
		// last day counts; the description falls back from the user's language to the plant's,
		// then to the factory description.
		for (Object[] row : selectRows("select S.SCAN_ID, S.SCANTIMESTAMP, S.SCANSTATION, S.BUSINESSUNIT_ID, S.TRANSACTIONTYPE_ID, S.CUSTOMER_LINK_ID,"
				+ " S.DISTRIBUTIONPOINT_LINK_ID, S.STATUS_ID, coalesce(SDU.DESCRIPTION, SDP.DESCRIPTION, ST.FACTORYDESCRIPTION) from SCAN S"
				+ " left outer join STATUS ST on ST.STATUS_ID = S.STATUS_ID"
				+ " left outer join STATUS_DESC SDU on SDU.STATUS_ID = S.STATUS_ID and SDU.LANGUAGE_ID = ?"
				+ " left outer join STATUS_DESC SDP on SDP.STATUS_ID = S.STATUS_ID and SDP.LANGUAGE_ID = ?"
				+ " where S.UNIQUEITEM_LINK_ID = ? and S.SCANTIMESTAMP >= ? and S.SCANTIMESTAMP < ? order by S.SCANTIMESTAMP desc",
				webLanguges.getWebUserLanguageID(), webLanguges.getWebUserPlantLanguageID(), uniqueItemId, Date.valueOf(dateFrom.toLocalDate()),
				Date.valueOf(dateTill.toLocalDate().plusDays(1)))) {
			DTOUniqueItemScanForWeb scan = new DTOUniqueItemScanForWeb();
			scan.setScanID(StatementHelper.toLong(row[0]));
			// The driver's date object becomes a Timestamp with its time.
			scan.setScanTimestamp(row[1] == null ? null : new Timestamp(((java.util.Date) row[1]).getTime()));
			scan.setScanStation((String) row[2]);
			scan.setBusinessUnitID(StatementHelper.toLong(row[3]));
			scan.setTransactionTypeID(StatementHelper.toLong(row[4]));
			scan.setCustomerID(StatementHelper.toLong(row[5]));
			scan.setDistributionPointID(StatementHelper.toLong(row[6]));
			scan.setStatusID(StatementHelper.toLong(row[7]));
			scan.setStatusDescription((String) row[8]);
			scans.add(scan);
		}
		return scans;
	}

	/** The items with the IDs, as the pool or non-pool items that they are, keyed by ID. */
	public Map<Long, UniqueItem> getUniqueItemsForProcessingCleanAndSoilAssignments(List<Long> existingUniqueItem) throws ServerArchipelException {
		Map<Long, UniqueItem> items = new LinkedHashMap<Long, UniqueItem>();
		if (existingUniqueItem == null || existingUniqueItem.isEmpty()) {
			return items;
		}
		// An empty or null list returns without a query.
		for (UniqueItem ui : loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where "
				+ prepareConditionsForSqlInSplitted("UI.UNIQUEITEM_ID", existingUniqueItem.size()), null, existingUniqueItem.toArray())) {
			// Duplicate IDs in the list give one entry; the map keeps the query's order.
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
			StatementHelper.execute("update UNIQUEITEM set LASTSCANDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", uniqueItem.getLastScanDate(), getSysUserID(),
					StatementHelper.now(), uniqueItem.getID());
			return;
		}
		// The SET reads the old row, so the old status and stay become the previous ones.
		StatementHelper.execute("update UNIQUEITEM set PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, PREVSTAY_ID = STAY_ID, STAY_ID = ?, DISTRIBUTIONPOINT_ID = ?, LASTSCANDATE = ?,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", uniqueItem.getStatus() == null ? null : uniqueItem.getStatus().getID(),
				uniqueItem.getStay() == null ? null : uniqueItem.getStay().getID(),
				uniqueItem.getDistributionPoint() == null ? null : uniqueItem.getDistributionPoint().getID(), uniqueItem.getLastScanDate(), getSysUserID(), StatementHelper.now(),
				uniqueItem.getID());
	}

	/** Whether the item with the ID code belongs to the session's business unit. */
	public boolean isCurrentBusinessUnitForUniqueItem(String idCode) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEM UI where" + idCodeCondition(true, true) + " and UI.BUSINESSUNIT_ID = ?", idCode, idCode,
				getSession().getCurrentBusinessUnit().getID());
	}

	/** The primary IDs of the items in stock at the stock room location, to be scanned out for shipping. */
	public List<String> getAllUniqueItemsForOutscanStockroomShipping(long locationId) throws ServerArchipelException {
		return selectStrings("select UI.PRIMARYID from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UIF.STOCKROOMLOCATION_ID = ? and UI.STATUS_ID = ? order by UI.PRIMARYID", locationId, statusID(STATUS_IN_STOCK));
	}

	/** The number of items at the stock room location issued for work orders of the customer. */
	public int getNumberOfUiForOutscanStockroomShippingPerWOL(long customerID, long locationID) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(1) from UNIQUEITEMFIXEDINFO UIF join WORKORDER WO on WO.WORKORDER_ID = UIF.ISSUEDBYWORKORDER_ID"
				+ " where UIF.STOCKROOMLOCATION_ID = ? and WO.CUSTOMER_ID = ?", locationID, customerID);
	}

	public void updateUniqueItemWashesTotal(long uniqueItemID, int wtotal) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set NUMBEROFWASHES = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", wtotal, getSysUserID(), StatementHelper.now(), uniqueItemID);
	}

	/** The ID of the packing note in progress (status PN 10) that the item is delivered on (DELIVERYSCAN), 0 when none. */
	public long getPackingNoteInProgressForUniqueItem(long uniqueItemId) throws ServerArchipelException {
		// The packing note status is looked up in the cache; the newest note comes first.
		return StatementHelper.longValue(0, "select PN.PACKINGNOTE_ID from DELIVERYSCAN DS join PACKINGNOTE PN on PN.PACKINGNOTE_ID = DS.PACKINGNOTE_ID"
				+ " where DS.UNIQUEITEM_LINK_ID = ? and PN.STATUS_ID = ? order by PN.PACKINGNOTE_ID desc", uniqueItemId,
				appServerCache.getStatusID("PN", "10", Locale.getDefault()));
	}

	/** The pool items of the fabric charge (UNIQUEITEM.FABRICCHARGE_ID). */
	public ArrayList<UniqueItemPool> getUniqueItemsPerFabricCharge(long fabricChargeId) throws ServerArchipelException {
		ArrayList<UniqueItemPool> items = new ArrayList<UniqueItemPool>();
		for (UniqueItem ui : loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.FABRICCHARGE_ID = ? and UI.POOLITEM = 1 order by UI.PRIMARYID", null,
				fabricChargeId)) {
			// Every item is taken as a pool item, with its fixed info.
			UniqueItemPool pool = new UniqueItemPool(ui);
			pool.setUniqueItemFixedInfo(loadFixedInfo(ui.getID()));
			items.add(pool);
		}
		return items;
	}

	/** Sets the delivery date of the pool items of the fabric charge. */
	public void updateUniquePoolItemsDeliveryDate(long unassignedFabricChargeId, Date dateDeliveredActual) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set PLANNEDDELIVERYDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where FABRICCHARGE_ID = ? and POOLITEM = 1", dateDeliveredActual,
				getSysUserID(), StatementHelper.now(), unassignedFabricChargeId);
	}

	/** Stores the item's previous stay and its last out scan date as the item holds them. */
	public void updateUniqueItemPreviousStayAndLastOutScanDate(UniqueItem uniqueItem) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set PREVSTAY_ID = ?, LASTOUTSCANDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?",
				uniqueItem.getPrevStay() == null ? null : uniqueItem.getPrevStay().getID(), uniqueItem.getLastOutScanDate(), getSysUserID(), StatementHelper.now(), uniqueItem.getID());
	}

	/** Stores the item's previous status and stay, the status and stay it has, and their change dates. */
	public void updateUniqueItemPreviousState(UniqueItem uniqueItem) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set PREVSTATUS_ID = ?, PREVSTAY_ID = ?, STATUS_ID = ?, STAY_ID = ?, STATUSCHANGEDATE = ?, STAYCHANGEDATE = ?, SYSTEMUSER_ID = ?,"
				+ " TIMESTAMP = ? where UNIQUEITEM_ID = ?", uniqueItem.getPrevStatus() == null ? null : uniqueItem.getPrevStatus().getID(),
				uniqueItem.getPrevStay() == null ? null : uniqueItem.getPrevStay().getID(), uniqueItem.getStatus() == null ? null : uniqueItem.getStatus().getID(),
				uniqueItem.getStay() == null ? null : uniqueItem.getStay().getID(), uniqueItem.getStatusChangeDate(), uniqueItem.getStayChangeDate(), getSysUserID(), StatementHelper.now(),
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
				StatementHelper.execute("delete from UNIQUEITEMMODIFICATION where UNIQUEITEM_ID = ? and MODIFICATION_ID = ?", uniqueItem.getID(), uim.getID());
			} else if (flag == 'I') {
				StatementHelper.execute("insert into UNIQUEITEMMODIFICATION (UNIQUEITEM_ID, MODIFICATION_ID, SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)",
						uniqueItem.getID(), uim.getID(), uim.getSequenceNumber(), getSysUserID(), StatementHelper.now());
			} else if (flag == 'U') {
				StatementHelper.execute("update UNIQUEITEMMODIFICATION set SEQUENCENUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ? and MODIFICATION_ID = ?",
						uim.getSequenceNumber(), getSysUserID(), StatementHelper.now(), uniqueItem.getID(), uim.getID());
			}
			// Stored rows become 'X'; 'D' rows keep their flag.
			if (flag == 'I' || flag == 'U') {
				uim.setDbFlag('X');
			}
		}
	}

	/** The ID of the unique item status in circulation (UI 20), looked up in the session's language; -1 when the cache has none. */
	public long getStatusInCirculationID(Session session) {
		try {
			// The status is looked up in the session's language.
			return appServerCache.getStatusID(STATUS_TYPE, STATUS_IN_CIRCULATION, session.getLocale());
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			return -1;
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
		StatementHelper.execute("update UNIQUEITEM set LASTSCANDATE = ?, LASTINSCANDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in (select DS.UNIQUEITEM_LINK_ID"
				+ " from DELIVERYSCAN DS where DS.PACKINGNOTE_ID = ?)", dateTime1, dateTime1, getSysUserID(), dateTime1, packingNoteId);
	}

	/** The items delivered on the cancelled packing note (DELIVERYSCAN) go back to their previous status and stay and lose the note as last delivery. */
	public void updateUIforDeleteDeliveryScansForCancelPackingNote(long packingNoteId) throws ServerArchipelException {
		// Together with the OR pack variant this splits the items by their UNIQUEORPACK row, so
		// calling both changes each item once.
		StatementHelper.execute("update UNIQUEITEM UI set STATUS_ID = nvl(PREVSTATUS_ID, STATUS_ID), STAY_ID = nvl(PREVSTAY_ID, STAY_ID), LASTDELIVERYNOTENUMBER = null,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UI.UNIQUEITEM_ID in (select DS.UNIQUEITEM_LINK_ID from DELIVERYSCAN DS where DS.PACKINGNOTE_ID = ?)"
				+ " and not exists (select 1 from UNIQUEORPACK UP where UP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", getSysUserID(), StatementHelper.now(), packingNoteId);
	}

	/** As updateUIforDeleteDeliveryScansForCancelPackingNote, for the OR packs (UNIQUEORPACK) delivered on the note. */
	public void updateUniqueORPacksforDeleteDeliveryScansForCancelPackingNote(long packingNoteId) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM UI set STATUS_ID = nvl(PREVSTATUS_ID, STATUS_ID), STAY_ID = nvl(PREVSTAY_ID, STAY_ID), LASTDELIVERYNOTENUMBER = null,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UI.UNIQUEITEM_ID in (select DS.UNIQUEITEM_LINK_ID from DELIVERYSCAN DS where DS.PACKINGNOTE_ID = ?)"
				+ " and exists (select 1 from UNIQUEORPACK UP where UP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", getSysUserID(), StatementHelper.now(), packingNoteId);
	}

	/**
	 * The items of the business unit whose last delivery was the cancelled packing note (by its note
	 * number) go back to their previous status and stay.
	 */
	public void updateUniqueItemsForCancelPackingNote(long noteNumber, long businessUnitID) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM UI set STATUS_ID = nvl(PREVSTATUS_ID, STATUS_ID), STAY_ID = nvl(PREVSTAY_ID, STAY_ID), LASTDELIVERYNOTENUMBER = null,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UI.LASTDELIVERYNOTENUMBER = ? and UI.BUSINESSUNIT_ID = ?"
				+ " and not exists (select 1 from UNIQUEORPACK UP where UP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", getSysUserID(), StatementHelper.now(), noteNumber, businessUnitID);
	}

	/** As updateUniqueItemsForCancelPackingNote, for the OR packs. */
	public void updateUniqueORPacksForCancelPackingNote(long noteNumber, long businessUnitID) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM UI set STATUS_ID = nvl(PREVSTATUS_ID, STATUS_ID), STAY_ID = nvl(PREVSTAY_ID, STAY_ID), LASTDELIVERYNOTENUMBER = null,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UI.LASTDELIVERYNOTENUMBER = ? and UI.BUSINESSUNIT_ID = ?"
				+ " and exists (select 1 from UNIQUEORPACK UP where UP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)", getSysUserID(), StatementHelper.now(), noteNumber, businessUnitID);
	}

	/** The items of the wearer inventory and the ragged items that were of it (RAGGEDITEM.WEARERINVENTORY_ID). */
	public List<IUniqueItem> getAllUniqueItemsPerWearerInvIncludingRaggedItems(long wearerInventoryID) throws ServerArchipelException {
		List<IUniqueItem> items = new ArrayList<IUniqueItem>();
		for (UniqueItem ui : loadItems("select " + getTableFields("UI") + FROM_NONPOOL + " where UIN.WEARERINVENTORY_ID = ? order by UI.PRIMARYID", null,
				wearerInventoryID)) {
			items.add(asPoolOrNonPool(ui));
		}
		// Ragged items come as non-pool objects with their ID and codes only.
		for (Object[] row : selectRows("select RI.RAGGEDITEM_ID, RI.PRIMARYID, RI.SECONDARYID from RAGGEDITEM RI where RI.WEARERINVENTORY_ID = ? order by RI.PRIMARYID",
				wearerInventoryID)) {
			UniqueItemNonPool ragged = new UniqueItemNonPool(StatementHelper.toLong(row[0]));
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
		// The loop ends because each pass deletes the item it rags, so the next query yields the
		// next item or -1.
		for (long id = getSmartBarcodeMBYOForRagging(reasonCode, ragReason, plantID); id > 0; id = getSmartBarcodeMBYOForRagging(reasonCode, ragReason, plantID)) {
			// itemByID loads the wearer row, so a non-pool item carries its wearer inventory into
			// RAGGEDITEM.WEARERINVENTORY_ID; without an inventory NULL is written.
			UniqueItem ui = itemByID(id);
			// reasonCode and ragReason must not be null, as their IDs are read directly.
			StatementHelper.execute("insert into RAGGEDITEM (RAGGEDITEM_ID, PRIMARYID, SECONDARYID, BUSINESSUNIT_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID,"
					+ " POOLITEM, WEARERINVENTORY_ID, REASONCODE_ID, RAGREASON_ID, RAGDATE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					ui.getID(), ui.getPrimaryID(), ui.getSecondaryID(), ui.getBusinessUnit() == null ? null : ui.getBusinessUnit().getID(),
					ui.getProduct() == null ? null : ui.getProduct().getID(), ui.getSizeDefinition() == null ? null : ui.getSizeDefinition().getID(),
					ui.getFinishingMethod() == null ? null : ui.getFinishingMethod().getID(), ui.getPoolItem(),
					ui.getWearerInventory() == null ? null : ui.getWearerInventory().getID(), reasonCode.getID(), ragReason.getID(), new Date(System.currentTimeMillis()),
					getSysUserID(), StatementHelper.now());
			updateUniqueItemLinkOnRag(id);
			StatementHelper.execute("delete from UNIQUEITEMFLAG where UNIQUEITEM_ID = ?", id);
			StatementHelper.execute("delete from UNIQUEITEMMODIFICATION where UNIQUEITEM_ID = ?", id);
			StatementHelper.execute("delete from UNIQUEITEMFIXEDINFO where UNIQUEITEM_ID = ?", id);
			StatementHelper.execute("delete from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = ?", id);
			StatementHelper.execute("delete from UNIQUEITEM where UNIQUEITEM_ID = ?", id);
		}
	}

	/** The item with the primary or secondary ID code of the lowest ID code sequence (IDCODESEQUENCENUMBER), -1 when none. */
	public long getUniqueItemIdWithMinimumSequence(String idCode) throws ServerArchipelException {
		return StatementHelper.longValue(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI where" + idCodeCondition(true, true) + " order by UI.IDCODESEQUENCENUMBER, UI.UNIQUEITEM_ID",
				idCode, idCode);
	}

	/** Whether the customer has a dummy wearer for its pool items (WEARER.DUMMYFORPOOL). */
	public boolean existsDummyForPoolWearer(long customerId) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from WEARER where CUSTOMER_ID = ? and DUMMYFORPOOL = 'Y'", customerId);
	}

	/** The pool items that the criteria select. */
	public ArrayList<UniqueItem> dynamicGetCollectionUniquePool(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = sc == null ? null : getSQLWhere(sc);
		return loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.POOLITEM = 1" + (sqlWhere == null ? "" : " and " + sqlWhere)
				+ " order by UI.PRIMARYID", sqlWhere == null ? null : sc);
	}

	/** The items on the route control's packing notes that came back to stock get the status in stock. */
	public void updateStatusForRouteReturnedToStock(long routeControlId) throws ServerArchipelException {
		// Every item last delivered on a note of the route control gets in stock, whatever its
		// status.
		StatementHelper.execute("update UNIQUEITEM set PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, STATUSCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LASTDELIVERYNOTENUMBER in"
				+ " (select PN.NOTENUMBER from PACKINGNOTE PN where PN.ROUTECONTROL_ID = ?)", statusID(STATUS_IN_STOCK), StatementHelper.now(), getSysUserID(), StatementHelper.now(), routeControlId);
	}

	/** The customer that the pool item is temporarily assigned to: its related customer, else the customer of its distribution point; null when none. */
	public Customer getCustomerForTemporaryAssignPoolGarment(long uniqueItemId) throws ServerArchipelException {
		// The related customer wins; the department's customer comes through the item's
		// distribution point.
		long customerID = StatementHelper.longValue(-1, "select nvl(UI.RELATEDCUSTOMER_ID, D.CUSTOMER_ID) from UNIQUEITEM UI left outer join DISTRIBUTIONPOINT DP on"
				+ " DP.DISTRIBUTIONPOINT_ID = UI.DISTRIBUTIONPOINT_ID left outer join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where UI.UNIQUEITEM_ID = ?",
				uniqueItemId);
		return customerID > 0 ? genericLoadInfo(new Customer(customerID)) : null;
	}

	/** The item gets its previous status back. */
	public void updateStatusToPreviousStatus(long uniqueItemId) throws ServerArchipelException {
		// Both SET expressions read the old row, so status and previous status swap; an item
		// without a previous status is left as it is.
		StatementHelper.execute("update UNIQUEITEM set STATUS_ID = PREVSTATUS_ID, PREVSTATUS_ID = STATUS_ID, STATUSCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where UNIQUEITEM_ID = ? and PREVSTATUS_ID is not null", StatementHelper.now(), getSysUserID(), StatementHelper.now(), uniqueItemId);
	}

	/** Whether the mat with the secondary ID is not a logo mat of a customer: a pool item related to no customer. */
	public boolean isNotCustomerLogoMat(String secondaryId) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEM UI where UI.SECONDARYID = ? and UI.POOLITEM = 1 and UI.RELATEDCUSTOMER_ID is null", secondaryId);
	}

	/**
	 * Marks the items of the wearer inventory not charged for loss yet as charged for loss today
	 * (UNIQUEITEMFIXEDINFO.LOSSCHARGEDATE); returns
	 * their IDs, which LossChargesService writes to its log.
	 */
	public List<Long> updateUniqueItemNonPoolChargedForLossStatus(long wearerInventoryID) throws ServerArchipelException {
		return markChargedForLoss(wearerInventoryID, new Date(System.currentTimeMillis()), false);
	}

	// charges the items of the wearer inventory (flagged ones only with onlyFlagged) for loss on the date; returns their IDs
	private List<Long> markChargedForLoss(long wearerInventoryID, Date chargeDate, boolean onlyFlagged) throws ServerArchipelException {
		// Only items not charged yet are taken, so a second run charges no item twice; with
		// onlyFlagged the date is also bound for the flags started on or before it.
		List<Long> ids = StatementHelper.longs("select UI.UNIQUEITEM_ID" + FROM_NONPOOL + " join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " where UIN.WEARERINVENTORY_ID = ? and UIF.LOSSCHARGEDATE is null"
				+ (onlyFlagged ? " and exists (select 1 from UNIQUEITEMFLAG UF where UF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and UF.STARTDATE <= ?)" : "")
				+ " order by UI.UNIQUEITEM_ID", onlyFlagged ? new Object[] { wearerInventoryID, chargeDate } : new Object[] { wearerInventoryID });
		// Each item is charged by its own statement.
		for (Long id : ids) {
			StatementHelper.execute("update UNIQUEITEMFIXEDINFO set LOSSCHARGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", chargeDate, getSysUserID(), StatementHelper.now(), id);
		}
		return ids;
	}

	/** Whether the mat with the secondary ID has quit (UNIQUEITEM.QUITMATFLAGDATE set, on or before today). */
	public boolean isLogoMatQuit(String secondaryId) throws ServerArchipelException {
		// A quit date of today or earlier counts.
		return StatementHelper.exists("select 1 from UNIQUEITEM where SECONDARYID = ? and QUITMATFLAGDATE <= ?", secondaryId, new Date(System.currentTimeMillis()));
	}

	/** The items of the wearer inventory in circulation not scanned for the number of days, which a decrease of the inventory takes first (oldest scan first). */
	public List<UniqueItemNonPool> getAllUniqueItemsPerWearerInvForDecrease(long wearerInventoryID, int numberOfDays) throws ServerArchipelException {
		List<UniqueItemNonPool> items = new ArrayList<UniqueItemNonPool>();
		// The day count becomes a long through 24L, so large counts do not overflow. In Oracle's
		// ascending order items never scanned come after the scanned ones.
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
		// Ragged mats are sought only when no mat has the code.
		if (ui == null && !hideRagged) {
			long raggedID = StatementHelper.longValue(-1, "select RAGGEDITEM_ID from RAGGEDITEM where (PRIMARYID = ? or SECONDARYID = ?) and POOLITEM = 1", idCode, idCode);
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
		return StatementHelper.exists("select 1 from MATCARRYUNITCONTENTS MCUC where MCUC.MATIDCODE = ?", primaryOrSecondaryID);
	}

	/** The pool item stored in the active stock location, null when none. */
	public UniqueItemPool getUniqueItemStoredInActiveStockLocation(long locationID) throws ServerArchipelException {
		UniqueItem ui = firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.ACTIVESTOCKLOCATION_ID = ? and UI.POOLITEM = 1 order by UI.UNIQUEITEM_ID",
				locationID);
		// A pool item that has a wearer row comes as a non-pool item and gives null.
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
		// Example: items 10 and 15 of the plant share primary ID P and 10 has a secondary ID: 10
		// is returned, as the higher ID 15 holds P too; 15 is not, no higher ID sharing P.
		return StatementHelper.longValue(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where BU.PLANT_ID = ?"
				+ " and UI.SECONDARYID is not null and exists (select 1 from UNIQUEITEM O where O.PRIMARYID = UI.PRIMARYID and O.UNIQUEITEM_ID > UI.UNIQUEITEM_ID)"
				+ " order by UI.UNIQUEITEM_ID", plantId);
	}

	public boolean hasUniqueItemFlagAttached(long uniqueItemId) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEMFLAG where UNIQUEITEM_ID = ?", uniqueItemId);
	}

	/** The number of items of the wearer inventory of the product list's product in the business unit with the finishing method. */
	public int countUniqueGarmentsPerWePLPC(long wearerInventoryID, long productListID, long businessUnitID, long finishingMethodID) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(1)" + FROM_NONPOOL + " join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCT_ID = UI.PRODUCT_ID"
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
		return StatementHelper.longs("select UI.UNIQUEITEM_ID from UNIQUEITEM UI join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID join STOCKROOMLOCATION SRL"
				+ " on SRL.STOCKROOMLOCATION_ID = UIF.STOCKROOMLOCATION_ID where SRL.STOCKROOM_ID = ? and UI.STATUS_ID <> ? order by UI.UNIQUEITEM_ID", stockRoomID,
				statusID(STATUS_IN_STOCK));
	}

	/**
	 * The label layout of the label type for the customer: its code label layout (label type 1,
	 * CUSTOMER.CODELABELLAYOUT_ID) or name label layout (2, NAMELABELLAYOUT_ID) when it has one of
	 * that type, else the default layout of the type (LABELLAYOUT.DEFAULTLAYOUT); null when none.
	 */
	public LabelLayout getConfiguredLabelLayout(long plantId, long productId, long customerId, int labelType) throws ServerArchipelException {
		// The label type is bound twice: 1 picks the customer's code label layout, any other value
		// its name label layout, and the layout must be of that type.
		long id = StatementHelper.longValue(-1, "select LL.LABELLAYOUT_ID from CUSTOMER C join LABELLAYOUT LL on LL.LABELLAYOUT_ID = case when ? = 1 then C.CODELABELLAYOUT_ID"
				+ " else C.NAMELABELLAYOUT_ID end where C.CUSTOMER_ID = ? and LL.LABELTYPE = ?", labelType, customerId, labelType);
		if (id < 0) {
			// The default layout with the lowest ID is taken.
			id = StatementHelper.longValue(-1, "select LABELLAYOUT_ID from LABELLAYOUT where LABELTYPE = ? and DEFAULTLAYOUT = 'Y' order by LABELLAYOUT_ID", labelType);
		}
		return id > 0 ? genericLoadInfo(new LabelLayout(id)) : null;
	}

	/** The non-pool item with the primary or secondary ID code in a business unit of the plant, for the on-site delivery scan; null when none. */
	public UniqueItemNonPool getUniqueItemInfoForOnsiteDeliveryScan(String idCode, long plantId) throws ServerArchipelException {
		UniqueItem ui = firstItem("select " + getTableFields("UI") + FROM_NONPOOL + " join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where"
				+ idCodeCondition(false, true) + " and BU.PLANT_ID = ? order by UI.UNIQUEITEM_ID", idCode, idCode, plantId);
		// The join to the wearer makes every found item non-pool.
		return ui instanceof UniqueItemNonPool ? (UniqueItemNonPool) ui : null;
	}

	/** The service references of the wearer inventory: one a item of the product when it is a unique item service product (PRODUCTUNIQUEITEMSERVICE). */
	public List<DTOUniqueItemService> getUniqueItemServiceReferences(long productId, long wearerInventoryId) throws ServerArchipelException {
		List<DTOUniqueItemService> references = new ArrayList<DTOUniqueItemService>();
		for (Object[] row : selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.SECONDARYID, UI.PRODUCT_ID, UIN.WEARERINVENTORY_ID" + FROM_NONPOOL
				+ " where UI.PRODUCT_ID = ? and UIN.WEARERINVENTORY_ID = ? and exists (select 1 from PRODUCTUNIQUEITEMSERVICE PUIS where PUIS.PRODUCT_ID = UI.PRODUCT_ID)"
				+ " order by UI.UNIQUEITEM_ID", productId, wearerInventoryId)) {
			DTOUniqueItemService reference = new DTOUniqueItemService();
			reference.setUniqueItemID(StatementHelper.toLong(row[0]));
			reference.setPrimaryID((String) row[1]);
			reference.setSecondaryID((String) row[2]);
			reference.setProductID(StatementHelper.toLong(row[3]));
			reference.setWearerInventoryID(StatementHelper.toLong(row[4]));
			references.add(reference);
		}
		return references;
	}

	/** The item takes over the modifications of the wearer inventory that it replaces a non-unique item of. */
	public void insertModificationsFromNonUniqueItemForSmartBarcode(long uniqueItemID, long wearerInventoryID) throws ServerArchipelException {
		// The item's ID is bound twice; modifications the item has already are skipped.
		StatementHelper.execute("insert into UNIQUEITEMMODIFICATION (UNIQUEITEM_ID, MODIFICATION_ID, SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP) select ?, WIM.MODIFICATION_ID,"
				+ " WIM.SEQUENCENUMBER, ?, ? from WEARERINVENTORYMODIFICATION WIM where WIM.WEARERINVENTORY_ID = ? and not exists (select 1 from UNIQUEITEMMODIFICATION UIM"
				+ " where UIM.UNIQUEITEM_ID = ? and UIM.MODIFICATION_ID = WIM.MODIFICATION_ID)", uniqueItemID, getSysUserID(), StatementHelper.now(), wearerInventoryID, uniqueItemID);
	}

	/** The number of service items (of a product of PRODUCTUNIQUEITEMSERVICE) of the wearer for the product list's product in the business unit with the finishing method. */
	public int countUniqueItemsServicePerPLPC(long wearerID, long productListID, long businessUnitID, long finishingMethodID) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(1)" + FROM_NONPOOL + " join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCT_ID = UI.PRODUCT_ID"
				+ " where W.WEARER_ID = ? and PLPC.PRODUCTLISTPERCUSTOMER_ID = ? and UI.BUSINESSUNIT_ID = ? and UI.FINISHINGMETHOD_ID = ?"
				+ " and exists (select 1 from PRODUCTUNIQUEITEMSERVICE PUIS where PUIS.PRODUCT_ID = UI.PRODUCT_ID)", wearerID, productListID, businessUnitID, finishingMethodID);
	}

	/** Whether the item's product is a unique item service product (PRODUCTUNIQUEITEMSERVICE, as PDPackContents reads it). */
	public boolean isUniqueItemProductOfTypeService(long uniqueItemId) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEM UI join PRODUCTUNIQUEITEMSERVICE PUIS on PUIS.PRODUCT_ID = UI.PRODUCT_ID where UI.UNIQUEITEM_ID = ?", uniqueItemId);
	}

	public void updatePrimaryID(long uniqueItemId, String primaryId) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set PRIMARYID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", primaryId, getSysUserID(), StatementHelper.now(), uniqueItemId);
	}

	/** The item gets the status, its status before as previous status. */
	public void updateStatusTo(long uniqueItemId, long statusID) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, STATUSCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", statusID,
				StatementHelper.now(), getSysUserID(), StatementHelper.now(), uniqueItemId);
	}

	/** Whether a replacement work order line replaces the item (UNIQUEITEMNONPOOL.REPLACEMENTWORKORDERLINE_ID). */
	public boolean existsWorkOrderReplacementForUniqueItem(long uniqueItemID) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = ? and REPLACEMENTWORKORDERLINE_ID is not null", uniqueItemID);
	}

	/** The ragged item with the primary ID code in a business unit of the plant, -1 when none. */
	public long getRagItemId(String uniqueItemCode, long plantID) throws ServerArchipelException {
		return StatementHelper.longValue(-1, "select RI.RAGGEDITEM_ID from RAGGEDITEM RI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = RI.BUSINESSUNIT_ID where RI.PRIMARYID = ?"
				+ " and BU.PLANT_ID = ? order by RI.RAGGEDITEM_ID desc", uniqueItemCode, plantID);
	}

	/** As updateUniqueItemNonPoolChargedForLossStatus for the flagged items of the wearer inventory (LossChargesService passes it), charged on the agreement's expiry date. */
	public List<Long> updateFlaggedUniqueItemNonPoolChargedForLossStatus(long wearerInventoryID, Date agreementExpiryDate) throws ServerArchipelException {
		return markChargedForLoss(wearerInventoryID, agreementExpiryDate, true);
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
	public void updateFlagForWInvInCirculationGarments(long wearerInventoryID, long flagID, long userID, Date flagDate, boolean hasFlatFee) throws ServerArchipelException {
		if (!hasFlatFee) {
			// Without a flat fee, the flags that items carry already restart on the date; this
			// runs before the insert, so it touches only flags that existed before.
			StatementHelper.execute("update UNIQUEITEMFLAG set STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where FLAG_ID = ? and UNIQUEITEM_ID in (select UI.UNIQUEITEM_ID"
					+ FROM_NONPOOL + " where UIN.WEARERINVENTORY_ID = ? and UI.STATUS_ID = ?)", flagDate, userID, StatementHelper.now(), flagID, wearerInventoryID, statusID(STATUS_IN_CIRCULATION));
		}
		// The flag ID is bound twice, for the new row and for the check.
		StatementHelper.execute("insert into UNIQUEITEMFLAG (UNIQUEITEM_ID, FLAG_ID, STARTDATE, FREETEXTITEM, SYSTEMUSER_ID, TIMESTAMP) select UI.UNIQUEITEM_ID, ?, ?, null, ?, ?"
				+ FROM_NONPOOL + " where UIN.WEARERINVENTORY_ID = ? and UI.STATUS_ID = ? and not exists (select 1 from UNIQUEITEMFLAG UF where UF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " and UF.FLAG_ID = ?)", flagID, flagDate, userID, StatementHelper.now(), wearerInventoryID, statusID(STATUS_IN_CIRCULATION), flagID);
	}

	/**
	 * After a settlement, takes the loss charge off the items of the wearer inventories charged on or
	 * after the agreement's expiry date when their invoice line comes to nothing (value 0) or the
	 * loss is not charged: the items that a replacement replaces (updateLineType 1) or the others (a
	 * decrease, any other type). Returns the number of items.
	 */
	public int resetToZeroLossReplacementOrDecreaseInvoiceLineFromSettlement(List<WearerInventory> WearerInventories, Date agreementExpiryDate,
			boolean chargeForLoss, double invoiceLineValue, int updateLineType) throws ServerArchipelException {
		// A charged line with a value other than 0 leaves every item as it is; the value is
		// compared with 0 exactly.
		if (chargeForLoss && invoiceLineValue != 0) {
			return 0;
		}
		int count = 0;
		for (WearerInventory wi : WearerInventories) {
			// Type 1 takes the items that a replacement line replaces, any other type the items
			// without one.
			count += StatementHelper.execute("update UNIQUEITEMFIXEDINFO set LOSSCHARGEDATE = null, LOSSCHARGEINVOICELINE_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
					+ " where LOSSCHARGEDATE >= ? and UNIQUEITEM_ID in (select UIN.UNIQUEITEM_ID from UNIQUEITEMNONPOOL UIN where UIN.WEARERINVENTORY_ID = ?"
					+ " and UIN.REPLACEMENTWORKORDERLINE_ID is " + (updateLineType == 1 ? "not null" : "null") + ")", getSysUserID(), StatementHelper.now(), agreementExpiryDate, wi.getID());
		}
		return count;
	}

	/** The number of flagged items of the wearer inventory. */
	public int getNumberOfFlaggedUniqueItems(long wearerInventoryID) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(1) from UNIQUEITEMNONPOOL UIN where UIN.WEARERINVENTORY_ID = ?"
				+ " and exists (select 1 from UNIQUEITEMFLAG UF where UF.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID)", wearerInventoryID);
	}

	/** Whether the item was scanned after its last out scan. */
	public boolean hasRecentScansAfterOutscan(long uniqueItemID) throws ServerArchipelException {
		// An item never scanned out has a NULL out scan date, and the comparison then matches no
		// scan.
		return StatementHelper.exists("select 1 from SCAN S join UNIQUEITEM UI on UI.UNIQUEITEM_ID = S.UNIQUEITEM_LINK_ID where UI.UNIQUEITEM_ID = ?"
				+ " and S.SCANTIMESTAMP > UI.LASTOUTSCANDATE", uniqueItemID);
	}

	/** The business unit of the item's secondary ID (SECONDARYUNIQUEITEM). */
	public void updateSecondaryIDBU(long uniqueItemId, long businessUnitId) throws ServerArchipelException {
		StatementHelper.execute("update SECONDARYUNIQUEITEM set BUSINESSUNIT_ID = ? where UNIQUEITEM_ID = ?", businessUnitId, uniqueItemId);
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
		dto.setUniqueItemID(StatementHelper.toLong(row[0]));
		dto.setPoolItem(StatementHelper.toInt(row[1]));
		dto.setPrimaryCode((String) row[2]);
		dto.setSecondaryCode((String) row[3]);
		// When the code is not the primary ID, the match was on the secondary ID.
		dto.setPrimary(idCode.equals(row[2]));
		return dto;
	}

	public List<WorkOrderFulfillmentModificationDTO> getAllModificationsForUniqueItem(long uniqueItemId) throws ServerArchipelException {
		List<WorkOrderFulfillmentModificationDTO> modifications = new ArrayList<WorkOrderFulfillmentModificationDTO>();
		for (Object[] row : selectRows("select MODIFICATION_ID, SEQUENCENUMBER from UNIQUEITEMMODIFICATION where UNIQUEITEM_ID = ? order by SEQUENCENUMBER", uniqueItemId)) {
			WorkOrderFulfillmentModificationDTO dto = new WorkOrderFulfillmentModificationDTO();
			dto.setModificationID(StatementHelper.toLong(row[0]));
			dto.setSequenceNumber(StatementHelper.toInt(row[1]));
			modifications.add(dto);
		}
		return modifications;
	}

	/** The item of the business unit with the ID code that no work order line replaces yet, -1 when none. */
	public long getUniqueItemWithoutReplacementWol(String idCode, long businessUnitID) throws ServerArchipelException {
		// The outer join lets items without a wearer row count as not replaced; temporary IDs do
		// not count.
		return StatementHelper.longValue(-1, "select UI.UNIQUEITEM_ID from UNIQUEITEM UI left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID where"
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
		// The current stop must not be null.
		return firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI join MATCARRYUNITCONTENTS MCUC on MCUC.UNIQUEITEM_LINK_ID = UI.UNIQUEITEM_ID"
				+ " where MCUC.MATIDCODE = ? and MCUC.ROUTECONTROLBULKPACKSTOP_ID = ? order by UI.UNIQUEITEM_ID", idCode, currentStop.getID());
	}

	public boolean isUniqueItemStoredInActiveStockLocation(long uniqueItemID) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEM where UNIQUEITEM_ID = ? and ACTIVESTOCKLOCATION_ID is not null", uniqueItemID);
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
		// itemRag is bound as the stay ID; the rag date is stay change date and change time.
		StatementHelper.execute("update UNIQUEITEM set PREVSTAY_ID = STAY_ID, STAY_ID = ?, STAYCHANGEDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in"
				+ " (select UIN.UNIQUEITEM_ID from UNIQUEITEMNONPOOL UIN where UIN.WEARERINVENTORY_ID = ?)", itemRag, ragDate, getSysUserID(), ragDate, wearerInventoryId);
	}

	public UniqueItem getUniqueItemLinkedToSelectedActiveStockLocation(long locationId) throws ServerArchipelException {
		return firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.ACTIVESTOCKLOCATION_ID = ? order by UI.UNIQUEITEM_ID", locationId);
	}

	public void unlinkUniqueItemFromActiveStockLocation(long uniqueItemID) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set ACTIVESTOCKLOCATION_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", getSysUserID(), StatementHelper.now(), uniqueItemID);
	}

	/** The item's own row, without its wearer and fixed info, for a scan record; null when none. */
	public UniqueItem getUniqueItemShortInfoForScanRecord(long uniqueItemId) throws ServerArchipelException {
		ArrayList<UniqueItem> items = loadItems("select " + getTableFields("UI") + " from UNIQUEITEM UI where UI.UNIQUEITEM_ID = ?", null, uniqueItemId);
		return items.isEmpty() ? null : items.get(0);
	}

	/** The items in the mat carry unit are delivered to the distribution point. */
	public void updateDistributionPointForDeliverMatFromMatCarryUnit(long distributionPointID, long matCarryUnitId) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set DISTRIBUTIONPOINT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID in (select MCUC.UNIQUEITEM_LINK_ID"
				+ " from MATCARRYUNITCONTENTS MCUC where MCUC.CONTAINER_ID = (select MCU.CONTAINER_ID from MATCARRYUNIT MCU where MCU.MATCARRYUNIT_ID = ?))",
				distributionPointID, getSysUserID(), StatementHelper.now(), matCarryUnitId);
	}

	/** Loads the item's row, its wearer and wearer inventory and its fixed info into it, for ragging it in a batch. */
	public void loadRagInBatchUniqueItem(UniqueItemNonPool garmentNonPool) throws ServerArchipelException {
		loadInfo(garmentNonPool);
		// With several wearer rows the last one read is kept; without one the links stay as they
		// were.
		for (Object[] row : selectRows("select WEAREREMPLOYMENT_ID, WEARERINVENTORY_ID from UNIQUEITEMNONPOOL where UNIQUEITEM_ID = ?", garmentNonPool.getID())) {
			garmentNonPool.setWearerEmployment(row[0] == null ? null : new WearerEmployment(StatementHelper.toLong(row[0])));
			garmentNonPool.setWearerInventory(row[1] == null ? null : new WearerInventory(StatementHelper.toLong(row[1])));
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
		// remove takes the note away, so a store that was not noted again changes no previous
		// status or stay.
		Object[] old = oldValuesForTrigger.remove(uniqueItem.getID());
		if (old == null) {
			return;
		}
		long statusID = uniqueItem.getStatus() == null ? 0 : uniqueItem.getStatus().getID();
		long stayID = uniqueItem.getStay() == null ? 0 : uniqueItem.getStay().getID();
		Timestamp changed = StatementHelper.now();
		// A status noted as NULL never becomes the previous status; an unchanged status keeps its
		// previous status and its change date. The same holds for the stay below.
		if (old[0] != null && StatementHelper.toLong(old[0]) != statusID) {
			StatementHelper.execute("update UNIQUEITEM set PREVSTATUS_ID = ?, STATUSCHANGEDATE = ? where UNIQUEITEM_ID = ?", old[0], changed, uniqueItem.getID());
			uniqueItem.setPrevStatus(new Status(StatementHelper.toLong(old[0])));
			uniqueItem.setStatusChangeDate(changed);
		}
		if (old[1] != null && StatementHelper.toLong(old[1]) != stayID) {
			StatementHelper.execute("update UNIQUEITEM set PREVSTAY_ID = ?, STAYCHANGEDATE = ? where UNIQUEITEM_ID = ?", old[1], changed, uniqueItem.getID());
			uniqueItem.setPrevStay(new Stay(StatementHelper.toLong(old[1])));
			uniqueItem.setStayChangeDate(changed);
		}
	}

	/** Notes the item's status and stay before it is stored, for triggerAfterStore. */
	public void setUIOldValuesForTriggerAfterStore(long uniqueItemId) throws ServerArchipelException {
		// When no item has the ID nothing is noted, and triggerAfterStore then changes nothing.
		ArrayList<Object[]> rows = selectRows("select STATUS_ID, STAY_ID from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemId);
		if (!rows.isEmpty()) {
			// The note lives in a concurrent map keyed by item ID, so notes of different items
			// never overwrite each other; a second note of the same item before its trigger
			// replaces the first one.
			oldValuesForTrigger.put(uniqueItemId, rows.get(0));
		}
	}

	/** The item with the ID code of the business unit (of the plant's business units for 0 or less), for the route assistant; null when none. */
	public UniqueItem getUniqueItemByIDCodeForRA(long listBusinessUnitID, long plantId, String code) throws ServerArchipelException {
		// A business unit above 0 filters on it, else the plant does; the bound value is chosen
		// the same way.
		return firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where"
				+ idCodeCondition(false, true) + (listBusinessUnitID > 0 ? " and UI.BUSINESSUNIT_ID = ?" : " and BU.PLANT_ID = ?") + " order by UI.UNIQUEITEM_ID", code, code,
				listBusinessUnitID > 0 ? listBusinessUnitID : plantId);
	}

	/** The items of the plant returned by route (scanned in after their last delivery) whose status is still in circulation, one a item. */
	public List<DTOUniqueItemToBeProcessedRouteReturns> getUniqueItemsDTOForStatusUpdate(long plantID) throws ServerArchipelException {
		List<DTOUniqueItemToBeProcessedRouteReturns> items = new ArrayList<DTOUniqueItemToBeProcessedRouteReturns>();
		// Items with no in scan or no out scan date drop out of the comparison.
		for (Object[] row : selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.BUSINESSUNIT_ID, UI.PRODUCT_ID, UI.STATUS_ID, UI.LASTINSCANDATE, UI.LASTOUTSCANDATE"
				+ " from UNIQUEITEM UI join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = UI.BUSINESSUNIT_ID where BU.PLANT_ID = ?"
				+ " and UI.STATUS_ID = ? and UI.LASTINSCANDATE > UI.LASTOUTSCANDATE order by UI.UNIQUEITEM_ID", plantID, statusID(STATUS_IN_CIRCULATION))) {
			DTOUniqueItemToBeProcessedRouteReturns item = new DTOUniqueItemToBeProcessedRouteReturns();
			item.setUniqueItemID(StatementHelper.toLong(row[0]));
			item.setPrimaryID((String) row[1]);
			item.setBusinessUnitID(StatementHelper.toLong(row[2]));
			item.setProductID(StatementHelper.toLong(row[3]));
			item.setStatusID(StatementHelper.toLong(row[4]));
			item.setLastInScanDate(StatementHelper.toDate(row[5]));
			item.setLastOutScanDate(StatementHelper.toDate(row[6]));
			items.add(item);
		}
		return items;
	}

	/** The customer's items in the plant's business units move to the business unit (the customer's processing business unit). */
	public void updateBuWithProcessingBuOfCustomer(long buId, long plantId, long customerId) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM UI set BUSINESSUNIT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + ITEM_CUSTOMER + " = ?"
				+ " and UI.BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)", buId, getSysUserID(), StatementHelper.now(), customerId, plantId);
	}

	/** The number of non-pool items in stock of the session's business unit, that a rag in batch of stock takes. */
	public int getCountOfUniqueItemsToRagStock(RagInBatchSelectionDTO selection) throws ServerArchipelException {
		// POOLITEM <> 1 leaves items with a NULL POOLITEM out too.
		return (int) StatementHelper.longValue(0, "select count(1) from UNIQUEITEM UI where UI.BUSINESSUNIT_ID = ? and UI.STATUS_ID = ? and UI.POOLITEM <> 1",
				getSession().getCurrentBusinessUnit().getID(), statusID(STATUS_IN_STOCK));
	}

	/** The number of pool items of the session's business unit, that a rag in batch of pool items takes. */
	public int getCountOfUniqueItemsToRagPool(RagInBatchSelectionDTO selection) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(1) from UNIQUEITEM UI where UI.BUSINESSUNIT_ID = ? and UI.POOLITEM = 1", getSession().getCurrentBusinessUnit().getID());
	}

	/** The number of items in circulation of the session's business unit, that a rag in batch of circulating items takes. */
	public int getCountOfUniqueItemsToRagInCirculation(RagInBatchSelectionDTO selection) throws ServerArchipelException {
		return (int) StatementHelper.longValue(0, "select count(1) from UNIQUEITEM UI where UI.BUSINESSUNIT_ID = ? and UI.STATUS_ID = ?", getSession().getCurrentBusinessUnit().getID(),
				statusID(STATUS_IN_CIRCULATION));
	}

	/** As getUniqueItemForScanMatStorage, for a mat whose distribution point's customer has a product list line (PLPC) of its product. */
	public UniqueItemPool getUniqueItemForScanMatStorageWithPLPCFromDistributionPoint(String idCode, boolean hideRagged) throws ServerArchipelException {
		UniqueItem ui = firstItem("select " + getTableFields("UI") + " from UNIQUEITEM UI join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = UI.DISTRIBUTIONPOINT_ID"
				+ " join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where" + idCodeCondition(false, true) + " and UI.POOLITEM = 1 and exists (select 1"
				+ " from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = D.CUSTOMER_ID and PLPC.PRODUCT_ID = UI.PRODUCT_ID) order by UI.UNIQUEITEM_ID", idCode, idCode);
		// A mat with a product list line is returned; else, with hideRagged, null; else null when
		// a mat without such a line has the code, and otherwise the ragged mat, if any.
		return ui instanceof UniqueItemPool ? (UniqueItemPool) ui
				: hideRagged || getUniqueItemForScanMatStorage(idCode, true) != null ? null : getUniqueItemForScanMatStorage(idCode, false);
	}

	public void updateStayAndStatusForUniqueItem(long uniqueItemID, long currentStayId, long currentStatusId) throws ServerArchipelException {
		StatementHelper.execute("update UNIQUEITEM set PREVSTAY_ID = STAY_ID, STAY_ID = ?, PREVSTATUS_ID = STATUS_ID, STATUS_ID = ?, STAYCHANGEDATE = ?, STATUSCHANGEDATE = ?,"
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ?", currentStayId, currentStatusId, StatementHelper.now(), StatementHelper.now(), getSysUserID(), StatementHelper.now(), uniqueItemID);
	}

	/** The item as the UHF readers report it, null when there is no item with the ID. */
	public UniqueItemDTO getSystemUserAndTimestampUniqueItem(long uniqueItemID) throws ServerArchipelException {
		// The first row is returned; without one, null.
		for (Object[] row : selectRows("select UNIQUEITEM_ID, PRIMARYID, SYSTEMUSER_ID, TIMESTAMP from UNIQUEITEM where UNIQUEITEM_ID = ?", uniqueItemID)) {
			UniqueItemDTO item = new UniqueItemDTO();
			item.setUniqueItemID(StatementHelper.toLong(row[0]));
			item.setPrimaryID((String) row[1]);
			item.setSystemUserID(StatementHelper.toLong(row[2]));
			item.setTimestamp(row[3] == null ? null : new Timestamp(((java.util.Date) row[3]).getTime()));
			return item;
		}
		return null;
	}

	/** Whether an item has the secondary ID, its own or a linked one (SECONDARYUNIQUEITEM). */
	public boolean existsSecondaryUniqueItem(String secondaryId) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from UNIQUEITEM where SECONDARYID = ?", secondaryId) || StatementHelper.exists("select 1 from SECONDARYUNIQUEITEM where SECONDARYID = ?", secondaryId);
	}

	/**
	 * Creates, for each template item, as many items as its number: copies of the template (with a
	 * copy of its fixed info) that get their own ID, which is also their primary ID when the
	 * template has none, and the ID of their fixed info. The fixed info, the wearer rows and the
	 * issue histories are inserted by their own delegates afterwards.
	 */
	@SuppressWarnings("unchecked")
	public <T extends UniqueItem> List<T> generateUniqueItemInBatch(Map<? extends T, Integer> map) throws ServerArchipelException {
		List<T> items = new ArrayList<T>();
		for (Map.Entry<? extends T, Integer> entry : map.entrySet()) {
			T template = entry.getKey();
			// A count of 0 or below creates no item of that template.
			for (int i = 0; i < entry.getValue(); i++) {
				T ui = (T) template.makeDeepCopy();
				// ID 0 lets create draw a new ID; the copy keeps the template's primary ID.
				ui.setID(0);
				ui.setPrimaryID(template.getPrimaryID());
				PreparedStatement stmt = null;
				try {
					stmt = Transaction.getConnection().prepareStatement(CREATE);
					// create writes only UNIQUEITEM; the fixed info and wearer rows are not
					// inserted here.
					create(stmt, ui, getSysUserID());
				} catch (Exception e) {
					ExceptionHandlerServer.handle(e);
				} finally {
					DbUtils.close(stmt);
				}
				// An item without a primary ID gets its own ID as text: an item created with ID
				// 5012 gets primary ID "5012".
				if (ui.getPrimaryID() == null) {
					ui.setPrimaryID(String.valueOf(ui.getID()));
					StatementHelper.execute("update UNIQUEITEM set PRIMARYID = ? where UNIQUEITEM_ID = ?", ui.getPrimaryID(), ui.getID());
				}
				if (ui.getUniqueItemFixedInfo() != null) {
					// The fixed info takes the item's ID, ready for its own insert.
					ui.getUniqueItemFixedInfo().setID(ui.getID());
				}
				items.add(ui);
			}
		}
		return items;
	}

	/** The number of items of the wearer inventories that carry the flag since the date or before. */
	public int getNoOfUniqueItemsFlagged(List<Long> uniqueItemWearerInventoryIds, long flagId, Date flagDate) throws ServerArchipelException {
		// An empty or null list gives 0 without a query.
		if (uniqueItemWearerInventoryIds == null || uniqueItemWearerInventoryIds.isEmpty()) {
			return 0;
		}
		// Flag and date are bound before the inventory IDs, as their placeholders come first.
		return (int) StatementHelper.longValue(0, "select count(1) from UNIQUEITEMNONPOOL UIN join UNIQUEITEMFLAG UF on UF.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID where UF.FLAG_ID = ?"
				+ " and UF.STARTDATE <= ? and " + prepareConditionsForSqlInSplitted("UIN.WEARERINVENTORY_ID", uniqueItemWearerInventoryIds.size()),
				inValues(uniqueItemWearerInventoryIds, flagId, flagDate));
	}

	/**
	 * The item with the ID code in the business unit as the final inspection scans it: its ID,
	 * primary ID, product and size, scanned; null when there is none.
	 */
	public FinalInspectionScannedItem getUniqueItemInfoForFinalInspection(String idCode, long selectedBusinessUnitId) throws ServerArchipelException {
		// Temporary IDs do not count; the lowest ID is taken.
		ArrayList<Object[]> rows = selectRows("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID from UNIQUEITEM UI where"
				+ idCodeCondition(false, true) + " and UI.BUSINESSUNIT_ID = ? order by UI.UNIQUEITEM_ID", idCode, idCode, selectedBusinessUnitId);
		if (rows.isEmpty()) {
			return null;
		}
		FinalInspectionScannedItem item = new FinalInspectionScannedItem();
		item.setUniqueItemID(StatementHelper.toLong(rows.get(0)[0]));
		item.setPrimaryID((String) rows.get(0)[1]);
		item.setProductID(StatementHelper.toLong(rows.get(0)[2]));
		item.setSizeDefinitionID(StatementHelper.toLong(rows.get(0)[3]));
		item.setScanned(true);
		return item;
	}
}
