/*
 * Reads and writes WEARERINVENTORY rows and answers the queries around them for work orders,
 * garment dispensers, invoicing, printing and the web. The standard create, store and load go
 * through bindValues and read, which both follow the column order of COLUMNS. Most other queries
 * are built from WI_COLUMNS, FROM and ACTIVE and run through select, which reads each row with the
 * same read. Small helpers (bind, execute, selectLong, selectDates) bind plain values by their
 * Java type, run one statement each and pass SQL errors to ExceptionHandlerServer. The update
 * methods stamp SYSTEMUSER_ID and TIMESTAMP with the session user and the current time.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.customer.Season;
import obvatia.bl.customer.rentbm1cpwmax.PLPCTempRentStop;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.wof.InfoDataForScanUniqueItemDTO;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WEARERINVENTORY: the garments (product, size, finishing method) that a
 * wearer employment is entitled to, their maximum and circulating quantities, free of charge
 * quantities, rent stops, dispense credit and modifications (WEARERINVENTORYMODIFICATION).
 */
@Repository
public final class PDWearerInventory extends PersistenceDelegate<WearerInventory> implements IPDWearerInventory {

	/**
	 * These 26 columns tie CREATE, STORE, bindValues and read together; a new column must go into
	 * all of them at the same position.
	 */
	private static final String COLUMNS = "WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, "
			+ "MAXINVENTORY, MAXFREEOFCHARGE, FREEOFCHARGEQTY, CIRCINVENTORY, CHANGESPERWEEK, RETURNEDQTY, QTYTOBERETURNEDREPLACEMENT, QTYTOBERETURNEDDECREASEMAX, "
			+ "SPECIALGRADE_ID, SWINGSUITSTATUS, SEASON_ID, EMBLEMTEMPLATE_ID, TEMPORARYRENTSTOPSTARTDATE, TEMPORARYRENTSTOPENDDATE, REMARK, DISPENSECREDIT, "
			+ "PERSONALIZEDGARMENT, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Prefixes every column with "WI.": "A, B" becomes "WI.A, WI.B". The trailing space lets
	 * "from" follow directly.
	 */
	private static final String WI_COLUMNS = "WI." + COLUMNS.replace(", ", ", WI.") + " ";
	// the wearer inventories with their wearer employment (WE) and wearer (W, its customer)
	private static final String FROM = "from WEARERINVENTORY WI join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID "
			+ "join WEARER W on W.WEARER_ID = WE.WEARER_ID ";
	/**
	 * An inventory is active on a date when it has no end date or ends after that date. The clause
	 * takes one date parameter.
	 */
	private static final String ACTIVE = "(WI.DATEINACTIVE is null or WI.DATEINACTIVE > ?) ";

	public PDWearerInventory() {
		// There is one placeholder per column. create binds the ID, and bindValues binds the other
		// 25.
		CREATE = "insert into WEARERINVENTORY (" + COLUMNS + ") values (" + getParams(26) + ")";
		LOAD = "select " + COLUMNS + " from WEARERINVENTORY where WEARERINVENTORY_ID = ?";
		// Drops the first column (the ID) and turns the rest into "COL = ?" pairs:
		// "WEAREREMPLOYMENT_ID, PRODUCT_ID, ..." becomes "WEAREREMPLOYMENT_ID = ?, PRODUCT_ID = ?,
		// ...". That gives 25 set parameters, with the ID as the 26th.
		STORE = "update WEARERINVENTORY set " + COLUMNS.substring(COLUMNS.indexOf(", ") + 2).replace(", ", " = ?, ") + " = ? where WEARERINVENTORY_ID = ?";
		REMOVE = "delete from WEARERINVENTORY where WEARERINVENTORY_ID = ?";
		// "for update" locks the row while its user and timestamp are read.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from WEARERINVENTORY where WEARERINVENTORY_ID = ? for update";
	}

	/**
	 * A select column that is 'Y' when the customer's product list holds the product in the size on a date (from
	 * DATEACTIVE until DATEINACTIVE), else 'N', as PDSizeDefinition.loadProductAllSizeDefined selects it per size.
	 * The size is that of the alias's SIZEDEFINITION_ID, or a parameter when the alias is null; withSizeStar also
	 * takes a product list line of the '*' size (a parameter), withFinishingMethod only a line of the finishing
	 * method (the alias's FINISHINGMETHOD_ID, or a parameter). Its parameters, in order: customer, product, size (no
	 * alias), '*' size (withSizeStar), finishing method (withFinishingMethod, no alias), date, date.
	 */
	public static String getExistPLPCForWearerInventory(String alias, boolean withSizeStar, boolean withFinishingMethod) {
		// With an alias, the size and finishing method are columns of the outer query and take no
		// parameter.
		String size = alias == null ? "?" : alias + ".SIZEDEFINITION_ID";
		// Example: alias "WI" with both flags false gives "CUSTOMER_ID = ?", "PRODUCT_ID = ?",
		// "SIZEDEFINITION_ID = WI.SIZEDEFINITION_ID", then "DATEINACTIVE > ?" and "DATEACTIVE <=
		// ?", which is four parameters.
		return "case when exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ? "
				+ (withSizeStar ? "and (PLPC.SIZEDEFINITION_ID = " + size + " or PLPC.SIZEDEFINITION_ID = ?) " : "and PLPC.SIZEDEFINITION_ID = " + size + " ")
				+ (withFinishingMethod ? "and PLPC.FINISHINGMETHOD_ID = " + (alias == null ? "?" : alias + ".FINISHINGMETHOD_ID") + " " : "")
				+ "and PLPC.DATEINACTIVE > ? and PLPC.DATEACTIVE <= ?) then 'Y' else 'N' end ";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("wearerEmployment".equals(property)) return "WI.WEAREREMPLOYMENT_ID";
		if ("product".equals(property)) return "WI.PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "WI.SIZEDEFINITION_ID";
		if ("finishingMethod".equals(property)) return "WI.FINISHINGMETHOD_ID";
		if ("dateActive".equals(property)) return "WI.DATEACTIVE";
		if ("dateInActive".equals(property)) return "WI.DATEINACTIVE";
		// Any other property throws, so criteria may name only these six.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, WearerInventory wi, long sysUserID) throws Exception {
		// The ID is set on the object before the insert. It is bound at index 1, so bindValues
		// starts at 2 and returns 27.
		long id = getTableNextID(Transaction.getConnection(), "WEARERINVENTORY");
		wi.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, wi, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WearerInventory wi, long sysUserID) throws Exception {
		// Starting at 1, bindValues returns 26, the index of the WHERE clause's ID.
		int index = bindValues(stmt, 1, wi, sysUserID);
		stmt.setLong(index, wi.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * A missing reference is stored as a NULL column instead of calling getID on null.
	 */
	private static void setID(PreparedStatement stmt, int index, obvatia.bl.PersistentObject po) throws SQLException {
		if (po != null)
			stmt.setLong(index, po.getID());
		else
			stmt.setNull(index, Types.NUMERIC);
	}

	private int bindValues(PreparedStatement stmt, int index, WearerInventory wi, long sysUserID) throws SQLException {
		setID(stmt, index++, wi.getWearerEmployment());
		setID(stmt, index++, wi.getProduct());
		setID(stmt, index++, wi.getSizeDefinition());
		setID(stmt, index++, wi.getFinishingMethod());
		stmt.setDate(index++, wi.getDateActive());
		stmt.setDate(index++, wi.getDateInActive());
		stmt.setInt(index++, wi.getMaxInventory());
		stmt.setInt(index++, wi.getMaxFreeOfCharge());
		stmt.setInt(index++, wi.getFreeOfChargeQty());
		stmt.setInt(index++, wi.getCircInventory());
		stmt.setInt(index++, wi.getChangesPerWeek());
		stmt.setInt(index++, wi.getReturnedQty());
		stmt.setInt(index++, wi.getQtyToBeReturnedReplacement());
		stmt.setInt(index++, wi.getQtyToBeReturnedDecreaseMax());
		setID(stmt, index++, wi.getSpecialGrade());
		stmt.setShort(index++, wi.getSwingSuitStatus());
		setID(stmt, index++, wi.getSeason());
		setID(stmt, index++, wi.getEmblemTemplate());
		stmt.setDate(index++, wi.getTemporaryRentStopStartDate());
		stmt.setDate(index++, wi.getTemporaryRentStopEndDate());
		stmt.setString(index++, wi.getRemark());
		stmt.setInt(index++, wi.getDispenseCredit());
		// The flag is stored as "Y" or "N"; read maps only "Y" back to true.
		stmt.setString(index++, wi.isPersonalizedGarment() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WearerInventory wi) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, wi.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// LOAD selects COLUMNS without a prefix but in the same order, so read starts at index
			// 1.
			read(rs, wi, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS from the index on; returns the index after them
	private static int read(ResultSet rs, WearerInventory wi, int index) throws SQLException {
		wi.setID(rs.getLong(index++));
		// The employment, product, size and finishing method objects are always created from their
		// IDs, even when a column is NULL (ID 0). Only the grade, season and emblem template check
		// wasNull.
		wi.setWearerEmployment(new WearerEmployment(rs.getLong(index++)));
		wi.setProduct(new Product(rs.getLong(index++)));
		wi.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
		wi.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
		wi.setDateActive(rs.getDate(index++));
		wi.setDateInActive(rs.getDate(index++));
		wi.setMaxInventory(rs.getInt(index++));
		wi.setMaxFreeOfCharge(rs.getInt(index++));
		wi.setFreeOfChargeQty(rs.getInt(index++));
		wi.setCircInventory(rs.getInt(index++));
		wi.setChangesPerWeek(rs.getInt(index++));
		wi.setReturnedQty(rs.getInt(index++));
		wi.setQtyToBeReturnedReplacement(rs.getInt(index++));
		wi.setQtyToBeReturnedDecreaseMax(rs.getInt(index++));
		// wasNull is checked right after each getLong, so a NULL reference becomes null instead of
		// an object with ID 0.
		long id = rs.getLong(index++);
		wi.setSpecialGrade(rs.wasNull() ? null : new QualityGrade(id));
		wi.setSwingSuitStatus(rs.getShort(index++));
		id = rs.getLong(index++);
		wi.setSeason(rs.wasNull() ? null : new Season(id));
		id = rs.getLong(index++);
		wi.setEmblemTemplate(rs.wasNull() ? null : new EmblemTemplate(id));
		wi.setTemporaryRentStopStartDate(rs.getDate(index++));
		wi.setTemporaryRentStopEndDate(rs.getDate(index++));
		wi.setRemark(rs.getString(index++));
		wi.setDispenseCredit(rs.getInt(index++));
		wi.setPersonalizedGarment("Y".equals(rs.getString(index++)));
		wi.setSystemUserID(rs.getLong(index++));
		wi.setTimestamp(rs.getTimestamp(index++));
		// Starting at 1, this returns 27. selectWithDescriptions reads its extra columns from that
		// index.
		return index;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// With no fixed values, the criteria values are bound from index 1.
		return select("select " + WI_COLUMNS + "from WEARERINVENTORY WI" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by WI.WEARERINVENTORY_ID", sc);
	}

	// the inventories that the statement selects (WI_COLUMNS first); its parameters the values, then the criteria's
	private ArrayList<WearerInventory> select(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WearerInventory> al = new ArrayList<WearerInventory>();
		try {
			stmt = con.prepareStatement(sql);
			// Fixed values come first, then the criteria from the next index. With two fixed
			// values, the criteria start at 3.
			int index = bind(stmt, 1, params);
			// A null sc, or criteria without a where clause, binds nothing more.
			if (sc != null && getSQLWhere(sc) != null)
				doBindVariables(index, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				WearerInventory wi = new WearerInventory();
				read(rs, wi, 1);
				al.add(wi);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Binds each value by its runtime type. A null is bound as a NULL date. Any other value must
	 * be a Number and is bound as a long, so an Integer or Short becomes a long. Returns the next
	 * free index.
	 */
	private static int bind(PreparedStatement stmt, int index, Object... params) throws SQLException {
		for (Object param : params) {
			if (param instanceof String)
				stmt.setString(index++, (String) param);
			else if (param instanceof Date)
				stmt.setDate(index++, (Date) param);
			else if (param instanceof Timestamp)
				stmt.setTimestamp(index++, (Timestamp) param);
			else if (param == null)
				stmt.setNull(index++, Types.DATE);
			else
				stmt.setLong(index++, ((Number) param).longValue());
		}
		return index;
	}

	private void execute(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Returns the first column of the first row, or none when there is no row, when the value is
	 * NULL, or after an SQL error has been handled.
	 */
	private long selectLong(long none, String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			if (rs.next()) {
				long value = rs.getLong(1);
				return rs.wasNull() ? none : value;
			}
			return none;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return none;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Holds the current instant; most queries bind it as the date for ACTIVE.
	 */
	private static Date today() {
		return new Date(System.currentTimeMillis());
	}

	@Override
	public long getUnique(WearerInventory wi) throws ServerArchipelException {
		// When several rows share the key, the lowest ID is returned; -1 when none. All four
		// references must be set.
		return selectLong(-1, "select WEARERINVENTORY_ID from WEARERINVENTORY where WEAREREMPLOYMENT_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? "
				+ "and FINISHINGMETHOD_ID = ? order by WEARERINVENTORY_ID", wi.getWearerEmployment().getID(), wi.getProduct().getID(), wi.getSizeDefinition().getID(),
				wi.getFinishingMethod().getID());
	}

	@Override
	public ArrayList<WearerInventory> getAllInventoriesForProductConversion(long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
			long wearerEmploymentID) throws ServerArchipelException {
		// A wearerEmploymentID of -1 means all employments: it is bound twice so that "? = -1" can
		// switch the filter off. Only the customer's inventories that are active today are
		// returned.
		return select("select " + WI_COLUMNS + FROM + "where W.CUSTOMER_ID = ? and WI.PRODUCT_ID = ? and WI.SIZEDEFINITION_ID = ? and WI.FINISHINGMETHOD_ID = ? "
				+ "and (? = -1 or WI.WEAREREMPLOYMENT_ID = ?) and " + ACTIVE + "order by WI.WEARERINVENTORY_ID", null, customerID, productID, sizeDefinitionID,
				finishingMethodID, wearerEmploymentID, wearerEmploymentID, today());
	}

	/** All inventories of the wearer employment. */
	@Override
	public ArrayList<WearerInventory> getInfoWearerInventory(long wearerEmploymentID) throws ServerArchipelException {
		return select("select " + WI_COLUMNS + "from WEARERINVENTORY WI where WI.WEAREREMPLOYMENT_ID = ? order by WI.WEARERINVENTORY_ID", null, wearerEmploymentID);
	}

	@Override
	public void updateInventoriesForGDWearer(long wearerID, Date dateActive, Date dateInactive, Date oldDateActive, Date oldDateInactive)
			throws ServerArchipelException {
		// Only inventories of the wearer's employments whose current date equals the old one are
		// moved; inventories with another date keep theirs.
		String ofWearer = "WEAREREMPLOYMENT_ID in (select WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT where WEARER_ID = ?)";
		// SQL "= ?" never matches NULL, so a null old date selects rows with "is null" and binds
		// one parameter fewer. Example: a null oldDateActive binds dateActive, user, time and
		// wearerID; otherwise oldDateActive follows as the fifth value.
		execute("update WEARERINVENTORY set DATEACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + ofWearer
				+ (oldDateActive == null ? " and DATEACTIVE is null" : " and DATEACTIVE = ?"), oldDateActive == null
						? new Object[] { dateActive, getSysUserID(), new Timestamp(System.currentTimeMillis()), wearerID }
						: new Object[] { dateActive, getSysUserID(), new Timestamp(System.currentTimeMillis()), wearerID, oldDateActive });
		// The end date is moved the same way, independently of the start date.
		execute("update WEARERINVENTORY set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + ofWearer
				+ (oldDateInactive == null ? " and DATEINACTIVE is null" : " and DATEINACTIVE = ?"), oldDateInactive == null
						? new Object[] { dateInactive, getSysUserID(), new Timestamp(System.currentTimeMillis()), wearerID }
						: new Object[] { dateInactive, getSysUserID(), new Timestamp(System.currentTimeMillis()), wearerID, oldDateInactive });
	}

	/** The unit that processes the customer's valid activity of the product (CUSTOMERACTIVITIES, as PDCustomerActivities reads it); -1 when none. */
	@Override
	public long getProcessingBUForWI(long productID, long customerID) throws ServerArchipelException {
		// Only the activity's rows that have a processing unit and are still valid (no VALIDTO, or
		// one after now) count; the lowest CUSTOMERACTIVITIES_ID wins.
		return selectLong(-1, "select CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.ACTIVITY_ID = (select PG.ACTIVITY_ID "
				+ "from PRODUCT P join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID where P.PRODUCT_ID = ?) and CA.PROCESSBUSINESSUNIT_ID is not null "
				+ "and (CA.VALIDTO is null or CA.VALIDTO > sysdate) order by CA.CUSTOMERACTIVITIES_ID", customerID, productID);
	}

	/** The active inventories of the wearer employment, for the first upload to the garment dispenser. */
	@Override
	public List<WearerInventory> getWInvForInitialUpload(long wearerEmploymentID) throws ServerArchipelException {
		// Active here means no end date, or one after today.
		return select("select " + WI_COLUMNS + "from WEARERINVENTORY WI where WI.WEAREREMPLOYMENT_ID = ? and " + ACTIVE + "order by WI.WEARERINVENTORY_ID", null,
				wearerEmploymentID, today());
	}

	/**
	 * The data of the work order line that the issue of a garment checks: its work order, customer,
	 * product, processing stock room, reason code (and its inventory trigger), whether the
	 * customer's price list line sells automatically, whether the work order is a replacement, and
	 * the wearer inventory of the line's product, size and finishing method.
	 */
	@Override
	public InfoDataForScanUniqueItemDTO getInfoForIssueGarmentWOValidation(long workOrderLineID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		InfoDataForScanUniqueItemDTO dto = new InfoDataForScanUniqueItemDTO();
		try {
			// The outer joins keep the work order line when it has no employment link, inventory,
			// reason code or active price list line. Their columns are then NULL and read as 0 or
			// false.
			stmt = Transaction.getConnection().prepareStatement("select WO.WORKORDER_ID, WO.CUSTOMER_ID, WOL.PRODUCT_LINK_ID, WO.PROCESSINGSTOCKROOM_ID, "
					+ "WOL.REASONCODE_ID, RC.INVENTORYTRIGGER, PLPC.AUTOMATICSALES, WO.REPLACEMENT, WI.CIRCINVENTORY, WI.MAXINVENTORY, WOL.QUANTITYSUBSTITUTE, "
					+ "WI.FREEOFCHARGEQTY, WI.MAXFREEOFCHARGE "
					+ "from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID "
					+ "left outer join WEAREREMPLOYMENT_LINK WEL on WEL.WEAREREMPLOYMENT_LINK_ID = WO.WEAREREMPLOYMENT_LINK_ID "
					+ "left outer join WEARERINVENTORY WI on WI.WEAREREMPLOYMENT_ID = WEL.WEAREREMPLOYMENT_ID and WI.PRODUCT_ID = WOL.PRODUCT_LINK_ID "
					+ "  and WI.SIZEDEFINITION_ID = WOL.SIZEDEFINITION_LINK_ID and WI.FINISHINGMETHOD_ID = WOL.FINISHINGMETHOD_ID "
					+ "left outer join REASONCODE RC on RC.REASONCODE_ID = WOL.REASONCODE_ID "
					+ "left outer join PRODUCTLISTPERCUSTOMER PLPC on PLPC.CUSTOMER_ID = WO.CUSTOMER_ID and PLPC.PRODUCT_ID = WOL.PRODUCT_LINK_ID "
					+ "  and PLPC.FINISHINGMETHOD_ID = WOL.FINISHINGMETHOD_ID and PLPC.DATEACTIVE <= sysdate and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE > sysdate) "
					+ "where WOL.WORKORDERLINE_ID = ?");
			stmt.setLong(1, workOrderLineID);
			rs = stmt.executeQuery();
			// An unknown work order line gives the DTO back unfilled.
			if (rs.next()) {
				int index = 1;
				dto.setWorkOrderId(rs.getLong(index++));
				dto.setCustomerId(rs.getLong(index++));
				dto.setProductId(rs.getLong(index++));
				dto.setWoProcessingStockroomId(rs.getLong(index++));
				dto.setWorkOrderLineReasonCodeId(rs.getLong(index++));
				dto.setWolReasoncodeInventoryTrigger(rs.getInt(index++));
				// Only "Y" counts as true; a NULL from the outer join reads as false.
				dto.setPlpcAutomaticSales("Y".equals(rs.getString(index++)));
				dto.setReplacementWo("Y".equals(rs.getString(index++)));
				dto.setWearerInventoryCircInventory(rs.getInt(index++));
				dto.setWearerInventoryMaxInventory(rs.getInt(index++));
				dto.setWearerInventoryNumberOfSubstitutes(rs.getInt(index++));
				dto.setWearerInventoryFreeOfCharge(rs.getInt(index++));
				dto.setWearerInventoryMaxFreeOfCharge(rs.getInt(index++));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dto;
	}

	@Override
	public boolean isWearerInventoryEndDatedBeforeInvoice(long wearerInventoryID, Date invoiceDate) throws ServerArchipelException {
		// True only when the end date is set and falls before the invoice date: selectLong yields
		// 1 for a match and -1 otherwise.
		return selectLong(-1, "select 1 from WEARERINVENTORY where WEARERINVENTORY_ID = ? and DATEINACTIVE is not null and DATEINACTIVE < ?", wearerInventoryID,
				invoiceDate) == 1;
	}

	/** The active inventories of the wearer employment, with product, size and finishing method codes and descriptions in the web user's language (else the plant's). */
	@Override
	public ArrayList<WearerInventory> getCollectionForWEB(long wearerEmploymentID, WebLanguagesDTO languages) throws ServerArchipelException {
		// Six language parameters come first: a web user and plant language pair for each
		// description subselect, in select order. The employment and today's date for ACTIVE
		// follow.
		return selectWithDescriptions("select " + WI_COLUMNS + ", P.CODE, " + getCFsDescriptionSubSelectForWeb("WI.PRODUCT_ID", "PRODUCT") + ", SD.CODE, "
				+ getCFsDescriptionSubSelectForWeb("WI.SIZEDEFINITION_ID", "SIZEDEFINITION") + ", FM.CODE, "
				+ getCFsDescriptionSubSelectForWeb("WI.FINISHINGMETHOD_ID", "FINISHINGMETHOD") + DESC_FROM + "where WI.WEAREREMPLOYMENT_ID = ? and " + ACTIVE
				+ "order by P.CODE, SD.CODE", languages.getWebUserLanguageID(), languages.getWebUserPlantLanguageID(), languages.getWebUserLanguageID(),
				languages.getWebUserPlantLanguageID(), languages.getWebUserLanguageID(), languages.getWebUserPlantLanguageID(), wearerEmploymentID, today());
	}

	/**
	 * PRODUCT is inner joined, so an inventory whose product row is missing is left out. The size
	 * and finishing method are outer joins, so their codes may read as null.
	 */
	private static final String DESC_FROM = " from WEARERINVENTORY WI join PRODUCT P on P.PRODUCT_ID = WI.PRODUCT_ID "
			+ "left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = WI.SIZEDEFINITION_ID left outer join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = WI.FINISHINGMETHOD_ID ";

	// the inventories with the codes and descriptions of their product, size and finishing method after WI_COLUMNS
	private ArrayList<WearerInventory> selectWithDescriptions(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WearerInventory> al = new ArrayList<WearerInventory>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				WearerInventory wi = new WearerInventory();
				// read returns 27. The six code and description columns follow, for product, size
				// and finishing method in that order.
				int index = read(rs, wi, 1);
				// The product, size and finishing method are never null here, because read always
				// creates them.
				wi.getProduct().setCode(rs.getString(index++));
				wi.getProduct().setDescription(rs.getString(index++));
				wi.getSizeDefinition().setCode(rs.getString(index++));
				wi.getSizeDefinition().setDescription(rs.getString(index++));
				wi.getFinishingMethod().setCode(rs.getString(index++));
				wi.getFinishingMethod().setDescription(rs.getString(index++));
				al.add(wi);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** Loads each inventory (by its ID) with product, size and finishing method codes and descriptions in the language. */
	@Override
	public void loadWearerInventoriesForPrintQueue(List<WearerInventory> wearerInventories, Language language) throws ServerArchipelException {
		for (WearerInventory wi : wearerInventories)
			loadInfoForPrintQueue(wi, language);
	}

	@Override
	public void loadInfoForPrintQueue(WearerInventory wi, Language language) throws ServerArchipelException {
		// Each description subselect takes the language as a parameter, so it is bound three times
		// before the inventory ID.
		String lang = "?";
		ArrayList<WearerInventory> al = selectWithDescriptions("select " + WI_COLUMNS + ", P.CODE, " + getCFsDescriptionSubSelect("WI.PRODUCT_ID", "PRODUCT", lang)
				+ ", SD.CODE, " + getCFsDescriptionSubSelect("WI.SIZEDEFINITION_ID", "SIZEDEFINITION", lang) + ", FM.CODE, "
				+ getCFsDescriptionSubSelect("WI.FINISHINGMETHOD_ID", "FINISHINGMETHOD", lang) + DESC_FROM + "where WI.WEARERINVENTORY_ID = ?", language.getID(),
				language.getID(), language.getID(), wi.getID());
		// An unknown ID leaves the caller's inventory as it was.
		if (al.isEmpty())
			return;
		WearerInventory loaded = al.get(0);
		// Only these fields are copied into the caller's object. Others, such as the free of
		// charge quantities, season and dispense credit, keep their values.
		wi.setWearerEmployment(loaded.getWearerEmployment());
		wi.setProduct(loaded.getProduct());
		wi.setSizeDefinition(loaded.getSizeDefinition());
		wi.setFinishingMethod(loaded.getFinishingMethod());
		wi.setDateActive(loaded.getDateActive());
		wi.setDateInActive(loaded.getDateInActive());
		wi.setMaxInventory(loaded.getMaxInventory());
		wi.setCircInventory(loaded.getCircInventory());
		wi.setEmblemTemplate(loaded.getEmblemTemplate());
		wi.setSpecialGrade(loaded.getSpecialGrade());
		wi.setRemark(loaded.getRemark());
		wi.setPersonalizedGarment(loaded.isPersonalizedGarment());
	}

	/** The wearer inventory of each work order line: that of its work order's wearer employment with the line's product, size and finishing method. */
	@Override
	public Map<Long, Long> getWearerInventoryPerWorOrderLine(List<Long> workOrderLineIDs) throws ServerArchipelException {
		Map<Long, Long> map = new HashMap<Long, Long>();
		// Runs one query per line. A line with no matching inventory is left out of the map
		// instead of being mapped to -1.
		for (Long wolID : workOrderLineIDs) {
			// When several inventories match, the descending order makes selectLong take the
			// highest ID.
			long wiID = selectLong(-1, "select WI.WEARERINVENTORY_ID from WORKORDERLINE WOL join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID "
					+ "join WEAREREMPLOYMENT_LINK WEL on WEL.WEAREREMPLOYMENT_LINK_ID = WO.WEAREREMPLOYMENT_LINK_ID join WEARERINVENTORY WI "
					+ "on WI.WEAREREMPLOYMENT_ID = WEL.WEAREREMPLOYMENT_ID and WI.PRODUCT_ID = WOL.PRODUCT_LINK_ID and WI.SIZEDEFINITION_ID = WOL.SIZEDEFINITION_LINK_ID "
					+ "and WI.FINISHINGMETHOD_ID = WOL.FINISHINGMETHOD_ID where WOL.WORKORDERLINE_ID = ? order by WI.WEARERINVENTORY_ID desc", wolID);
			if (wiID > 0)
				map.put(wolID, wiID);
		}
		return map;
	}

	@Override
	public void updateWearerInventoryCircInventoryInBatch(List<WearerInventory> wearerInventories) throws ServerArchipelException {
		// Runs one update per inventory; only CIRCINVENTORY, the user and the time change.
		for (WearerInventory wi : wearerInventories)
			execute("update WEARERINVENTORY set CIRCINVENTORY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?", wi.getCircInventory(), getSysUserID(),
					new Timestamp(System.currentTimeMillis()), wi.getID());
	}

	/** End dates today the old inventories (WORKORDERLINE.OLDWEARERINVENTORY_ID) of the replacement lines, but not the issued ones. */
	@Override
	public void updateDateInactiveForReplacedInventoriesInBatch(List<Long> replacementWorkOrderLineIDs, List<Long> issuedWearerInventoryIDs)
			throws ServerArchipelException {
		for (Long wolID : replacementWorkOrderLineIDs) {
			// -1, for an unknown line or one without an old inventory, skips the line.
			long oldID = selectLong(-1, "select OLDWEARERINVENTORY_ID from WORKORDERLINE where WORKORDERLINE_ID = ?", wolID);
			// A null list of issued IDs excludes nothing. An old inventory that is in the list
			// keeps its end date.
			if (oldID > 0 && (issuedWearerInventoryIDs == null || !issuedWearerInventoryIDs.contains(oldID)))
				execute("update WEARERINVENTORY set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?", today(), getSysUserID(),
						new Timestamp(System.currentTimeMillis()), oldID);
		}
	}

	/** Copies the temporary rent stop of the price list line (its ID) to the inventories of its customer's wearers of its product, size and finishing method. */
	@Override
	public void updateWearerInventoryTemporaryRentStopForPLPC(PLPCTempRentStop plpcTempRentStop) throws ServerArchipelException {
		// The exists subquery links each inventory to the line through its wearer's customer and
		// the line's product, size and finishing method. Null dates on the line are bound as NULL
		// and clear the rent stop.
		execute("update WEARERINVENTORY WI set TEMPORARYRENTSTOPSTARTDATE = ?, TEMPORARYRENTSTOPENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC, WEAREREMPLOYMENT WE, WEARER W where PLPC.PRODUCTLISTPERCUSTOMER_ID = ? "
				+ "and WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID and W.WEARER_ID = WE.WEARER_ID and W.CUSTOMER_ID = PLPC.CUSTOMER_ID "
				+ "and WI.PRODUCT_ID = PLPC.PRODUCT_ID and WI.SIZEDEFINITION_ID = PLPC.SIZEDEFINITION_ID and WI.FINISHINGMETHOD_ID = PLPC.FINISHINGMETHOD_ID)",
				plpcTempRentStop.getTemporaryRentStopStartDate(), plpcTempRentStop.getTemporaryRentStopEndDate(), getSysUserID(), new Timestamp(System.currentTimeMillis()),
				plpcTempRentStop.getID());
	}

	/**
	 * Those of the inventories that the depreciation loss scheme charges at the date, each with the
	 * quantity to charge per residual percentage. The scheme is a residual value scheme (its
	 * RESIDUALVALUESCHEME row and definitions, the code's depreciation mechanism): each item of the
	 * inventory not yet charged for loss (UNIQUEITEMNONPOOL, UNIQUEITEMFIXEDINFO.LOSSCHARGEDATE) is
	 * depreciated by its weeks since its last issue until the date (100% before its first week; past
	 * the scheme's definitions, the price list line's percentage after depreciation). The quantities go
	 * to the inventory's inactive wearer map when its wearer is inactive at the date, else to its
	 * inactive price list line map, as the loss lines read them.
	 */
	@Override
	public List<WearerInventory> getWearerInventoryToInvoiceDepreciationLoss(List<WearerInventory> wearerInventories, Date date,
			long depreciationLossSchemeID, ProductListPerCustomer plpc) throws ServerArchipelException {
		List<WearerInventory> toInvoice = new ArrayList<WearerInventory>();
		// A null list, like an empty one, gives an empty result.
		if (wearerInventories == null)
			return toInvoice;
		// The scheme is loaded once and used for every inventory.
		ResidualValueScheme scheme = genericLoad(new ResidualValueScheme(depreciationLossSchemeID));
		for (WearerInventory wi : wearerInventories) {
			HashMap<Double, Integer> qtyPerPercentage = new HashMap<Double, Integer>();
			// Returns one date per item not yet charged for loss; each item adds one to the
			// quantity of its percentage.
			for (Date lastIssueDate : selectDates("select UIF.LASTISSUEDATE from UNIQUEITEMNONPOOL UIN join UNIQUEITEMFIXEDINFO UIF "
					+ "on UIF.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID where UIN.WEARERINVENTORY_ID = ? and UIF.LOSSCHARGEDATE is null", wi.getID())) {
				// The age is in whole weeks, rounded up: 10 days gives ceil(10 / 7.0) = 2, and 7
				// days gives 1. An item without a last issue date gets age 0, so it stays at 100%.
				int age = lastIssueDate == null ? 0 : (int) Math.ceil(ABSDateUtils.getNoDaysInBetween(lastIssueDate, date) / 7.0);
				double percentage = 100;
				if (age > 0) {
					ResValSchemeDefinition def = scheme.getProperDefinition(age);
					// plpc is read only when no definition covers the age, so it must be set
					// whenever that can happen.
					percentage = def == null ? plpc.getPercentageAfterDepreciation() : def.getCalculatedValue(age);
				}
				Integer qty = qtyPerPercentage.get(percentage);
				// Example: three items at 80% and one at 100% give {80.0=3, 100.0=1}.
				qtyPerPercentage.put(percentage, qty == null ? 1 : qty + 1);
			}
			// Inventories without uncharged items are left out of the result.
			if (qtyPerPercentage.isEmpty())
				continue;
			Wearer wearer = wi.getWearerEmployment() == null ? null : wi.getWearerEmployment().getWearer();
			// When the employment carries no wearer, or the wearer has no end date, the quantities
			// go to the price list line map.
			if (wearer != null && wearer.getDateInactive() != null && ABSDateUtils.compareSQLDates(wearer.getDateInactive(), date) <= 0)
				wi.setHashLossInactiveWearer(qtyPerPercentage);
			else
				wi.setHashLossInactivePLPC(qtyPerPercentage);
			toInvoice.add(wi);
		}
		return toInvoice;
	}

	private List<Date> selectDates(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Date> dates = new ArrayList<Date>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			// A NULL date is kept as a null entry, which the caller treats as age 0.
			while (rs.next())
				dates.add(rs.getDate(1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dates;
	}

	/**
	 * The quantity of the inventory already charged for loss: its items charged for loss
	 * (UNIQUEITEMFIXEDINFO.LOSSCHARGEDATE, as PDUniqueItem marks them) or, with the charge based on
	 * the stay, its items in the lost stay (class 1, code 37).
	 */
	@Override
	public int loadLossChargedQty(long wearerInventoryID, boolean chargeLossBasedOnStay) throws ServerArchipelException {
		// The two modes count different things: items in the lost stay, or items that have a loss
		// charge date.
		if (chargeLossBasedOnStay)
			return (int) selectLong(0, "select count(*) from UNIQUEITEMNONPOOL UIN join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID "
					+ "where UIN.WEARERINVENTORY_ID = ? and UI.STAY_ID = ?", wearerInventoryID, appServerCache.getStayID(1, 37, getSession().getLocale()));
		// count(*) always returns a row, so 0 is both the answer for no items and the fallback
		// value.
		return (int) selectLong(0, "select count(*) from UNIQUEITEMNONPOOL UIN join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID "
				+ "where UIN.WEARERINVENTORY_ID = ? and UIF.LOSSCHARGEDATE is not null", wearerInventoryID);
	}

	/**
	 * The customer's inventories that end dated at least weeksWarnLossCharge weeks before the
	 * date with garments still in circulation, or that have replaced items not charged for loss
	 * yet (UNIQUEITEMNONPOOL.REPLACEMENTWORKORDERLINE_ID), with their wearer employment.
	 */
	@Override
	public List<WearerInventory> getOldWearerInvOrWithReplacedItemsToInvoice(long customerID, Date currentDate, int weeksWarnLossCharge) throws ServerArchipelException {
		// The cutoff is currentDate minus the weeks: 2 weeks gives 14 days earlier. The 7L makes
		// the product a long, so large week counts do not overflow an int. End dated inventories
		// count only while CIRCINVENTORY is above 0.
		return select("select " + WI_COLUMNS + FROM + "where W.CUSTOMER_ID = ? and ((WI.DATEINACTIVE <= ? and WI.CIRCINVENTORY > 0) or exists (select 1 "
				+ "from UNIQUEITEMNONPOOL UIN join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID where UIN.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID "
				+ "and UIN.REPLACEMENTWORKORDERLINE_ID is not null and UIF.LOSSCHARGEDATE is null)) order by WI.WEARERINVENTORY_ID", null, customerID,
				new Date(currentDate.getTime() - weeksWarnLossCharge * 7L * 24 * 3600 * 1000));
	}

	/**
	 * The active inventory of the customer's wearer with the personal number (its wearer number,
	 * or with useWearerIDField the wearer's ID) of the product and size codes and the finishing
	 * method; null when there is none.
	 */
	@Override
	public WearerInventory getWearerInventoryForGD(long customerNumber, Object personalNumber, String productCode, String sizeCode, long finishingMethodID,
			int useWearerIDField) throws ServerArchipelException {
		// personalNumber is turned into a string, trimmed and parsed as a long, so a value that is
		// not a number throws NumberFormatException. useWearerIDField 1 matches it against the
		// wearer ID; any other value matches the wearer number. When several inventories match,
		// the lowest ID is returned.
		ArrayList<WearerInventory> al = select("select " + WI_COLUMNS + FROM + "join CUSTOMER C on C.CUSTOMER_ID = W.CUSTOMER_ID join PRODUCT P on P.PRODUCT_ID = WI.PRODUCT_ID "
				+ "join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = WI.SIZEDEFINITION_ID where C.CUSTOMERNUMBER = ? and "
				+ (useWearerIDField == 1 ? "W.WEARER_ID" : "W.WEARERNUMBER") + " = ? and P.CODE = ? and SD.CODE = ? and WI.FINISHINGMETHOD_ID = ? and " + ACTIVE
				+ "order by WI.WEARERINVENTORY_ID", null, customerNumber, Long.valueOf(String.valueOf(personalNumber).trim()), productCode, sizeCode, finishingMethodID,
				today());
		return al.isEmpty() ? null : al.get(0);
	}

	@Override
	public void updateWearerInventoryForGD(long wearerInventoryID, int dispenseCredit, String personalFixed, int maxInventory) throws ServerArchipelException {
		// personalFixed is stored as given; read maps only "Y" to true, so any other string reads
		// back as false.
		execute("update WEARERINVENTORY set DISPENSECREDIT = ?, PERSONALIZEDGARMENT = ?, MAXINVENTORY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?",
				dispenseCredit, personalFixed, maxInventory, getSysUserID(), new Timestamp(System.currentTimeMillis()), wearerInventoryID);
	}

	@Override
	public void updateWearerInventoriesDateInactive(List<Long> wearerInventoryIDs, Date dateInactive) throws ServerArchipelException {
		// Runs one update per ID; a null dateInactive is bound as NULL and clears the end date.
		for (Long id : wearerInventoryIDs)
			execute("update WEARERINVENTORY set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?", dateInactive, getSysUserID(),
					new Timestamp(System.currentTimeMillis()), id);
	}

	/** The modifications of the inventory (WEARERINVENTORYMODIFICATION), with their codes, in sequence order. */
	@Override
	public ArrayList loadAllModifications(long wearerInventoryID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WearerInventoryModification> al = new ArrayList<WearerInventoryModification>();
		try {
			// Rows are ordered by sequence number, then modification ID, so equal sequence numbers
			// still come back in a fixed order.
			stmt = Transaction.getConnection().prepareStatement("select WIM.MODIFICATION_ID, M.CODE, WIM.SEQUENCENUMBER from WEARERINVENTORYMODIFICATION WIM "
					+ "join MODIFICATION M on M.MODIFICATION_ID = WIM.MODIFICATION_ID where WIM.WEARERINVENTORY_ID = ? order by WIM.SEQUENCENUMBER, WIM.MODIFICATION_ID");
			stmt.setLong(1, wearerInventoryID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// The object's ID is the MODIFICATION_ID, not the ID of a
				// WEARERINVENTORYMODIFICATION row.
				WearerInventoryModification m = new WearerInventoryModification(rs.getLong(1));
				m.setCode(rs.getString(2));
				m.setSequenceNumber(rs.getInt(3));
				al.add(m);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
