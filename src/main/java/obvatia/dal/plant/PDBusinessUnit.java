package obvatia.dal.plant;

import obvatia.bl.applicationaccess.BusinessUnitPerUserGroup;
import obvatia.bl.billing.BankInstitution;
import obvatia.bl.billing.LegalEntity;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.ors.ORDeliverBusinessUnit;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Division;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.Region;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dto.BusinessUnitDTO;
import obvatia.dto.msl.MSLBusinessUnitDTO;
import obvatia.dto.plant.DTOBusinessUnit;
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
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the business units (BUSINESSUNIT) of a plant: code, description, region,
 * division, the prefix of external invoice numbers, the default bank, the OR deposit locations
 * (sterile and non-sterile), the invoice PDF template, the legal entity, the credit card merchant,
 * the label layout of OR production, the SFTP account and the counters of the business unit.
 * A user works in the business units of its user group (BUSINESSUNITSPERUSERGROUP); an activity is
 * done in business units (BUSINESSUNITACTIVITIES) and a customer's activity is processed and
 * invoiced by business units (CUSTOMERACTIVITIES), processed internally by others
 * (INTERNALBUACTIVITIES); an OR business unit delivers to business units (ORDELIVERBUSINESSUNIT).
 */
@Repository
public final class PDBusinessUnit extends PersistenceDelegate<BusinessUnit> implements IPDBusinessUnit {

	/**
	 * The order here is the order that read() reads and bind() writes; BUSINESSUNIT_ID must stay
	 * first, because CREATE and STORE cut it off by its length. The 16 columns are one ID plus 15
	 * values.
	 */
	private static final String COLUMNS = "BU.BUSINESSUNIT_ID, BU.CODE, BU.DESCRIPTION, BU.PLANT_ID, BU.REGION_ID, BU.DIVISION_ID, BU.EXTINVOICESNUMBERPREFIX,"
			+ " BU.DEFAULTBANKINSTITUTION_ID, BU.DEPOSITLOCATIONNONSTERILE, BU.INVOICEPDFTEMPLATE, BU.LEGALENTITY_ID, BU.MERCHANTID,"
			+ " BU.ORPRODUCTIONLABELLAYOUT_ID, BU.PROTEUSLAUNDRYCODE, BU.SYSTEMUSER_ID, BU.TIMESTAMP";

	/**
	 * The trailing space lets a join, a where or BY_CODE follow directly.
	 */
	private static final String SELECT = "select " + COLUMNS + " from BUSINESSUNIT BU ";

	/** The business units of the user group of the system user bound to it. */
	private static final String OF_USER = "join BUSINESSUNITSPERUSERGROUP BUPUG on BUPUG.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID"
			+ " join SYSTEMUSER SU on SU.USERGROUP_ID = BUPUG.USERGROUP_ID where SU.SYSTEMUSER_ID = ? ";

	/** Active on the date bound to it. */
	private static final String ACTIVE_ON = "and (BU.DATEINACTIVE is null or BU.DATEINACTIVE > ?) ";

	/** Manages a stock room. */
	private static final String MANAGES_STOCK = "and exists (select SR.STOCKROOM_ID from STOCKROOM SR where SR.MANAGEDBYBU_ID = BU.BUSINESSUNIT_ID) ";

	/**
	 * Has no trailing space, so it must be the last clause.
	 */
	private static final String BY_CODE = "order by BU.CODE";

	public PDBusinessUnit() {
		// Strips the "BU." aliases and the ID column, then binds the ID first: "insert into
		// BUSINESSUNIT (BUSINESSUNIT_ID, CODE, ..., TIMESTAMP) values (?, ... 16 of them)". A
		// column name that contains "BU." would be cut the same way.
		CREATE = "insert into BUSINESSUNIT (BUSINESSUNIT_ID, " + COLUMNS.replace("BU.", "").substring("BUSINESSUNIT_ID, ".length()) + ") values ("
				+ getParams(16) + ")";
		LOAD = SELECT + "where BU.BUSINESSUNIT_ID = ?";
		// Turns every comma into " = ?,", which gives "CODE = ?, DESCRIPTION = ?, ..., TIMESTAMP =
		// ?". That is 15 set parameters, with the ID as the 16th. A comma inside a column
		// expression would break this.
		STORE = "update BUSINESSUNIT set " + COLUMNS.replace("BU.", "").substring("BUSINESSUNIT_ID, ".length()).replace(",", " = ?,") + " = ?"
				+ " where BUSINESSUNIT_ID = ?";
		REMOVE = "delete from BUSINESSUNIT where BUSINESSUNIT_ID = ?";
		// Locks the row, for the check against concurrent changes, until the transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from BUSINESSUNIT where BUSINESSUNIT_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Gives null for any property that is not listed here.
		if ("id".equals(property)) return "BU.BUSINESSUNIT_ID";
		if ("code".equals(property)) return "BU.CODE";
		if ("description".equals(property)) return "BU.DESCRIPTION";
		if ("plant".equals(property)) return "BU.PLANT_ID";
		if ("region".equals(property)) return "BU.REGION_ID";
		if ("division".equals(property)) return "BU.DIVISION_ID";
		if ("legalEntity".equals(property)) return "BU.LEGALENTITY_ID";
		return null;
	}

	// ---------------------------------------------------------------- CRUD

	@Override
	public long create(PreparedStatement stmt, BusinessUnit po, long sysUserID) throws Exception {
		// The ID is set on the object before the insert runs, so it stays set even when the insert
		// fails.
		long id = getTableNextID(Transaction.getConnection(), "BUSINESSUNIT");
		po.setID(id);
		stmt.setLong(1, id);
		// The values go from parameter 2 on, after the ID.
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, BusinessUnit po, long sysUserID) throws Exception {
		// bind() returns 16, the index of the where clause's ID.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means the business unit is gone, which is reported as no data found.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the 15 columns of COLUMNS after the ID, in their order, and returns the index after
	 * the last one. The system user and the current time are written on every create and store.
	 */
	private static int bind(PreparedStatement stmt, BusinessUnit po, int index, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		// A missing relation becomes ID 0, which bindID writes as NULL.
		index = bindID(stmt, index, po.getPlant() == null ? 0 : po.getPlant().getID());
		index = bindID(stmt, index, po.getRegion() == null ? 0 : po.getRegion().getID());
		index = bindID(stmt, index, po.getDivision() == null ? 0 : po.getDivision().getID());
		stmt.setString(index++, po.getExtInvoicesNumberPrefix());
		index = bindID(stmt, index, po.getDefaultBankInstitution() == null ? 0 : po.getDefaultBankInstitution().getID());
		stmt.setString(index++, po.getDepositLocationNonSterile());
		stmt.setString(index++, po.getInvoicePdfTemplate());
		index = bindID(stmt, index, po.getLegalEntity() == null ? 0 : po.getLegalEntity().getID());
		stmt.setString(index++, po.getMerchantId());
		index = bindID(stmt, index, po.getOrProductionLabelLayout() == null ? 0 : po.getOrProductionLabelLayout().getID());
		stmt.setString(index++, po.getProteusLaundryCode());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static int bindID(PreparedStatement stmt, int index, long id) throws SQLException {
		// IDs of 0 or below are written as NULL, never as a key.
		if (id > 0)
			stmt.setLong(index, id);
		else
			stmt.setNull(index, Types.NUMERIC);
		return index + 1;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, BusinessUnit po) throws Exception {
		// The statement belongs to the caller; only the result set is closed here.
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row is reported as no data found, not as an empty object.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
		// The plant is loaded after the result set is closed.
		loadPlant(po);
	}

	/** Loads the business unit's plant (with its country), as the business units' reads give it. */
	private void loadPlant(BusinessUnit po) throws ServerArchipelException {
		// Replaces the plant that holds only an ID with a fully loaded one, which costs one extra
		// load per business unit that has a plant.
		if (po.getPlant() != null)
			po.setPlant(genericLoadInfo(new Plant(po.getPlant().getID())));
	}

	// reads the columns of COLUMNS into the business unit
	private static <B extends BusinessUnit> B read(ResultSet rs, B po) throws SQLException {
		// The indexes follow COLUMNS. Generic, so that a BusinessUnitPerUserGroup can be filled
		// too.
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		po.setDescription(rs.getString(3));
		// getLong gives 0 for SQL NULL, so wasNull is what tells a missing relation, which is set
		// as null, from ID 0.
		long id = rs.getLong(4);
		po.setPlant(rs.wasNull() ? null : new Plant(id));
		id = rs.getLong(5);
		po.setRegion(rs.wasNull() ? null : new Region(id));
		id = rs.getLong(6);
		po.setDivision(rs.wasNull() ? null : new Division(id));
		po.setExtInvoicesNumberPrefix(rs.getString(7));
		id = rs.getLong(8);
		po.setDefaultBankInstitution(rs.wasNull() ? null : new BankInstitution(id));
		po.setDepositLocationNonSterile(rs.getString(9));
		po.setInvoicePdfTemplate(rs.getString(10));
		id = rs.getLong(11);
		po.setLegalEntity(rs.wasNull() ? null : new LegalEntity(id));
		po.setMerchantId(rs.getString(12));
		id = rs.getLong(13);
		po.setOrProductionLabelLayout(rs.wasNull() ? null : new LabelLayout(id));
		po.setProteusLaundryCode(rs.getString(14));
		// A null system user reads as 0.
		po.setSystemUserID(rs.getLong(15));
		po.setTimestamp(rs.getTimestamp(16));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<BusinessUnit> al = new ArrayList<BusinessUnit>();
		try {
			// Without criteria the statement has no where clause and binds nothing.
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + BY_CODE);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new BusinessUnit()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// The plants are loaded only after the result set and statement are closed.
		for (BusinessUnit bu : al)
			loadPlant(bu);
		return al;
	}

	// ---------------------------------------------------------------- statement helpers

	private static void bindValues(PreparedStatement stmt, Object... values) throws SQLException {
		// The parameters are 1-based; value i goes to parameter i + 1.
		for (int i = 0; i < values.length; i++)
			stmt.setObject(i + 1, values[i]);
	}

	/** The business units that the statement selects (COLUMNS first), its parameters the values. */
	private ArrayList<BusinessUnit> select(Connection con, String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<BusinessUnit> al = new ArrayList<BusinessUnit>();
		try {
			stmt = con.prepareStatement(sql);
			bindValues(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new BusinessUnit()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// The plants are loaded only after the result set and statement are closed.
		for (BusinessUnit bu : al)
			loadPlant(bu);
		return al;
	}

	private ArrayList<BusinessUnit> select(String sql, Object... values) throws ServerArchipelException {
		return select(Transaction.getConnection(), sql, values);
	}

	private BusinessUnit selectFirst(String sql, Object... values) throws ServerArchipelException {
		ArrayList<BusinessUnit> al = select(sql, values);
		// The first row in the statement's own order; null when there is none.
		return al.isEmpty() ? null : al.get(0);
	}

	/** The values of the first column of the statement's rows (nulls left out). */
	private static <V> List<V> selectColumn(Connection con, String sql, Class<V> type, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<V> column = new ArrayList<V>();
		try {
			stmt = con.prepareStatement(sql);
			bindValues(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Only Long, Integer and String are read as such; any other type is read as a
				// string, and the cast then fails.
				Object value = type == Long.class ? (Object) rs.getLong(1) : type == Integer.class ? (Object) rs.getInt(1) : rs.getString(1);
				// SQL NULL values are left out, so the list can be shorter than the number of
				// rows.
				if (!rs.wasNull())
					column.add(type.cast(value));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return column;
	}

	private static <V> V selectValue(String sql, Class<V> type, V none, Object... values) throws ServerArchipelException {
		List<V> column = selectColumn(Transaction.getConnection(), sql, type, values);
		// Gives none both when there is no row and when the value is NULL; with several rows, the
		// first one.
		return column.isEmpty() ? none : column.get(0);
	}

	private static boolean exists(String sql, Object... values) throws ServerArchipelException {
		// The sql must start at "from". count(*) always gives one row, so the 0L default is never
		// used.
		return selectValue("select count(*) " + sql, Long.class, 0L, values) > 0;
	}

	private static Date today() {
		return new Date(System.currentTimeMillis());
	}

	/** The business unit with only its ID, code, description and plant read. */
	private BusinessUnit selectMinimal(Connection con, long businessUnitID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		BusinessUnit bu = null;
		try {
			// Gives null when there is no row. The plant holds only its ID and is not loaded.
			stmt = con.prepareStatement("select BU.BUSINESSUNIT_ID, BU.CODE, BU.DESCRIPTION, BU.PLANT_ID from BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = ?");
			stmt.setLong(1, businessUnitID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				bu = new BusinessUnit(rs.getLong(1));
				bu.setCode(rs.getString(2));
				bu.setDescription(rs.getString(3));
				long plantID = rs.getLong(4);
				bu.setPlant(rs.wasNull() ? null : new Plant(plantID));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return bu;
	}

	// ---------------------------------------------------------------- single business units

	@Override
	public long getPlantIdForBusinessUnitId(long businessUnitID) throws ServerArchipelException {
		// -1 when the business unit does not exist or has no plant.
		return selectValue("select PLANT_ID from BUSINESSUNIT where BUSINESSUNIT_ID = ?", Long.class, -1L, businessUnitID);
	}

	@Override
	public void loadInfoAndPlant(BusinessUnit buObj) throws ServerArchipelException {
		loadInfo(buObj);
	}

	/** Reads the business units of the map (by their IDs) into the map's objects, made for the IDs that have none. */
	@Override
	public void loadInfoMultiple(Map<Long, BusinessUnitPerUserGroup> plantBUsMap) throws ServerArchipelException {
		// Does nothing for a null or empty map.
		if (plantBUsMap == null || plantBUsMap.isEmpty())
			return;
		List<Long> ids = new ArrayList<Long>(plantBUsMap.keySet());
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The IDs are bound in the order of the list built from the map's keys.
			stmt = Transaction.getConnection().prepareStatement(SELECT + "where " + getEquivalentINStatement("BU.BUSINESSUNIT_ID", ids, true));
			bindValues(stmt, ids.toArray());
			rs = stmt.executeQuery();
			while (rs.next()) {
				BusinessUnitPerUserGroup bu = plantBUsMap.get(rs.getLong(1));
				// An object is made for a key whose value is null. Keys with no row keep their
				// entries as they were.
				if (bu == null)
					plantBUsMap.put(rs.getLong(1), bu = new BusinessUnitPerUserGroup());
				read(rs, bu);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Null entries, for IDs that have no row, are skipped.
		for (BusinessUnitPerUserGroup bu : plantBUsMap.values())
			if (bu != null)
				loadPlant(bu);
	}

	/** The business unit of the plant with the lowest ID, with its plant loaded; null when the plant has none. */
	@Override
	public BusinessUnit getFirstBusinessUnitOfPlant(long plantID) throws ServerArchipelException {
		return selectFirst(SELECT + "where BU.PLANT_ID = ? order by BU.BUSINESSUNIT_ID", plantID);
	}

	@Override
	public BusinessUnit getFirstBusinessUnitOfPlantOfRouteControl(long routeControlID) throws ServerArchipelException {
		// The lowest-ID business unit of the route control's plant.
		return selectFirst(SELECT + "join ROUTECONTROL RC on RC.PLANT_ID = BU.PLANT_ID where RC.ROUTECONTROL_ID = ? order by BU.BUSINESSUNIT_ID", routeControlID);
	}

	@Override
	public BusinessUnit getBusinessUnitOfStop(long stopID) throws ServerArchipelException {
		return selectFirst(SELECT + "join STOP S on S.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID where S.STOP_ID = ?", stopID);
	}

	@Override
	public BusinessUnit getBusinessUnitOfRouteControl(long routeControlID) throws ServerArchipelException {
		return selectFirst(SELECT + "join ROUTECONTROL RC on RC.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID where RC.ROUTECONTROL_ID = ?", routeControlID);
	}

	/** The default business unit of the customer of the distribution point's department. */
	@Override
	public BusinessUnit getBusinessUnitOfDistrPoint(long distrPointID) throws ServerArchipelException {
		return selectFirst(SELECT + "join CUSTOMER C on C.DEFAULTBUSINESSUNIT_ID = BU.BUSINESSUNIT_ID join DEPARTMENT D on D.CUSTOMER_ID = C.CUSTOMER_ID"
				+ " join DISTRIBUTIONPOINT DP on DP.DEPARTMENT_ID = D.DEPARTMENT_ID"
				+ " where DP.DISTRIBUTIONPOINT_ID = ?", distrPointID);
	}

	/** The business unit that manages the stock room (STOCKROOM.MANAGEDBYBU_ID). */
	@Override
	public BusinessUnit getBusinessUnitForStockroom(long stockroomID) throws ServerArchipelException {
		return selectFirst(SELECT + "join STOCKROOM SR on SR.MANAGEDBYBU_ID = BU.BUSINESSUNIT_ID where SR.STOCKROOM_ID = ?", stockroomID);
	}

	@Override
	public BusinessUnit getBusinessUnitByCode(String BUCode) throws ServerArchipelException {
		return selectFirst(SELECT + "where BU.CODE = ?", BUCode);
	}

	/** Of the product's activity: PRODUCT -> PRODUCTGROUP.ACTIVITY_ID, as PDStandardDelivery joins them. */
	private static final String ACTIVITY_OF_PRODUCT = "join PRODUCTGROUP PG on PG.ACTIVITY_ID = CA.ACTIVITY_ID join PRODUCT P on P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID ";

	/** The business unit that processes the customer's activity of the product (CUSTOMERACTIVITIES). */
	@Override
	public BusinessUnit getBusinessUnitByProductAndCustomer(long productID, long customerID) throws ServerArchipelException {
		return selectFirst(SELECT + "join CUSTOMERACTIVITIES CA on CA.PROCESSBUSINESSUNIT_ID = BU.BUSINESSUNIT_ID " + ACTIVITY_OF_PRODUCT
				+ "where P.PRODUCT_ID = ? and CA.CUSTOMER_ID = ?", productID, customerID);
	}

	/**
	 * The business unit that processes the customer's activity of the product of the wearer inventory line; -1 when
	 * there is none.
	 */
	@Override
	public long getProcessingBusinessUnitByWearerInventoryAndStop(long wearerInventoryID, long customerID) throws ServerArchipelException {
		// When several rows match, the first one returned is not in any set order.
		return selectValue("select CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA " + ACTIVITY_OF_PRODUCT
				+ "join WEARERINVENTORY WI on WI.PRODUCT_ID = P.PRODUCT_ID where WI.WEARERINVENTORY_ID = ? and CA.CUSTOMER_ID = ?", Long.class, -1L,
				wearerInventoryID, customerID);
	}

	@Override
	public BusinessUnit getBusinessUnitCodeAndDesc(long businessUnitID) throws ServerArchipelException {
		return selectMinimal(Transaction.getConnection(), businessUnitID);
	}

	@Override
	public BusinessUnit getBusinessUnitCodeAndDesc(Connection conn, long businessUnitID) throws ServerArchipelException {
		return selectMinimal(conn, businessUnitID);
	}

	@Override
	public BusinessUnit loadMinimalInfo(long businessUnitID) throws ServerArchipelException {
		return selectMinimal(Transaction.getConnection(), businessUnitID);
	}

	@Override
	public BusinessUnit loadMinimalInfoWithDescription(long businessUnitID) throws ServerArchipelException {
		return selectMinimal(Transaction.getConnection(), businessUnitID);
	}

	@Override
	public BusinessUnit loadInfoMinimal(long businessUnitID) throws ServerArchipelException {
		return selectMinimal(Transaction.getConnection(), businessUnitID);
	}

	/** The business unit's own row (with the merchant of its credit card payments); null when there is none. */
	@Override
	public BusinessUnit loadBUforCreditCard(long businessUnitID) throws ServerArchipelException {
		return selectFirst(SELECT + "where BU.BUSINESSUNIT_ID = ?", businessUnitID);
	}

	/** The business unit's own row and its plant, for the labels that name them; null when there is none. */
	@Override
	public BusinessUnit loadBUInfoForLabels(long businessUnitID) throws ServerArchipelException {
		return selectFirst(SELECT + "where BU.BUSINESSUNIT_ID = ?", businessUnitID);
	}

	@Override
	public BusinessUnit loadOnlyCode(Connection conn, BusinessUnit bu) throws ServerArchipelException {
		// The code is set to null when there is no row; the same object is returned.
		List<String> codes = selectColumn(conn, "select CODE from BUSINESSUNIT where BUSINESSUNIT_ID = ?", String.class, bu.getID());
		bu.setCode(codes.isEmpty() ? null : codes.get(0));
		return bu;
	}

	@Override
	public void loadBuCodeAndPlant(BusinessUnit bu) throws ServerArchipelException {
		BusinessUnit minimal = selectMinimal(Transaction.getConnection(), bu.getID());
		// When no row exists and handle() returns normally, bu is left unchanged.
		if (minimal == null) {
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
			return;
		}
		bu.setCode(minimal.getCode());
		bu.setPlant(minimal.getPlant() == null ? null : genericLoadInfo(new Plant(minimal.getPlant().getID())));
	}

	@Override
	public long getCountryIDFromBU(long businessUnitID) throws ServerArchipelException {
		// -1 when there is no business unit or plant.
		return selectValue("select P.COUNTRY_ID from BUSINESSUNIT BU join PLANT P on P.PLANT_ID = BU.PLANT_ID where BU.BUSINESSUNIT_ID = ?", Long.class, -1L,
				businessUnitID);
	}

	/** The code, description, plant and status bar colour of the default business unit of the distribution point's customer. */
	@Override
	public DTOBusinessUnit getBuCodeDescAndColor(long distrPointID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DTOBusinessUnit dto = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select BU.BUSINESSUNIT_ID, BU.CODE, BU.DESCRIPTION, BU.PLANT_ID, BU.STATUSBARCOLOR"
					+ " from BUSINESSUNIT BU join CUSTOMER C on C.DEFAULTBUSINESSUNIT_ID = BU.BUSINESSUNIT_ID"
					+ " join DEPARTMENT D on D.CUSTOMER_ID = C.CUSTOMER_ID join DISTRIBUTIONPOINT DP on DP.DEPARTMENT_ID = D.DEPARTMENT_ID where DP.DISTRIBUTIONPOINT_ID = ?");
			stmt.setLong(1, distrPointID);
			rs = stmt.executeQuery();
			if (rs.next())
				dto = new DTOBusinessUnit(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getLong(4), rs.getString(5));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dto;
	}

	// ---------------------------------------------------------------- settings of a business unit

	/**
	 * The invoice PDF template of the business unit of the invoice; null when there is none.
	 */
	@Override
	public String getPDFTemplatePath(long invoiceID) throws ServerArchipelException {
		return selectValue("select BU.INVOICEPDFTEMPLATE from INVOICE I join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = I.BUSINESSUNIT_ID where I.INVOICE_ID = ?",
				String.class, null, invoiceID);
	}

	@Override
	public String getCreditInvoiceSeriesForBusinessUnit(long businessUnitID) throws ServerArchipelException {
		return selectValue("select CREDITINVOICESERIES from BUSINESSUNIT where BUSINESSUNIT_ID = ?", String.class, null, businessUnitID);
	}

	@Override
	public String getDepositStockLocationForBU(long businessUnitId) throws ServerArchipelException {
		return selectValue("select DEPOSITSTOCKLOCATION from BUSINESSUNIT where BUSINESSUNIT_ID = ?", String.class, null, businessUnitId);
	}

	/** The number of leading digits that the business unit's pack note numbers carry (ExportToGalaxie truncates them); 0 when none is set. */
	@Override
	public int getPackNoteNumberPrefixForBusinessUnit(String buCode) throws ServerArchipelException {
		return selectValue("select PACKNOTENUMBERPREFIX from BUSINESSUNIT where CODE = ?", Integer.class, 0, buCode);
	}

	@Override
	public boolean isInquiryAllowed(long businessUnitID) throws ServerArchipelException {
		// Any value other than 'Y', NULL included, counts as not allowed.
		return exists("from BUSINESSUNIT where BUSINESSUNIT_ID = ? and INQUIRYALLOWED = 'Y'", businessUnitID);
	}

	/**
	 * The prewash days of the business unit for the day of the week (1 to 7, the caller's garmentType argument), from
	 * its prewash definition (BUPREWASHDAYSDEFINITION) that starts last, not after today; 0 when there is none.
	 */
	@Override
	public int getPrewashDays(long buID, int garmentType) throws ServerArchipelException {
		// The number is put into the column name, so only PREWASH_DAY1 to PREWASH_DAY7 can be
		// formed; any other day gives 0.
		if (garmentType < 1 || garmentType > 7)
			return 0;
		// Sorted by start date descending, so the first row is the definition that starts last,
		// not after today.
		return selectValue("select PREWASH_DAY" + garmentType + " from BUPREWASHDAYSDEFINITION where BUSINESSUNIT_ID = ? and STARTDATE <= ? order by STARTDATE desc",
				Integer.class, 0, buID, today());
	}

	@Override
	public void updateBusinessUnitInvoicePeriodCloseDate(long businessUnitID, Date closeDate) throws ServerArchipelException {
		updateColumn("BUSINESSUNIT", "BUSINESSUNIT_ID", businessUnitID, "INVOICEPERIODCLOSEDATE", closeDate, 1);
	}

	/** The next number of the business unit's inscan batches (LASTBATCHNRINSCAN counts them). */
	@Override
	public String getNextBatchNrInscan(long bu_ID) throws ServerArchipelException {
		// A NULL counter counts as 0, so the first batch is 1. The updated row stays locked until
		// the transaction ends, so a concurrent call waits and then reads its own number.
		StatementHelper.execute("update BUSINESSUNIT set LASTBATCHNRINSCAN = coalesce(LASTBATCHNRINSCAN, 0) + 1 where BUSINESSUNIT_ID = ?", bu_ID);
		Long number = selectValue("select LASTBATCHNRINSCAN from BUSINESSUNIT where BUSINESSUNIT_ID = ?", Long.class, null, bu_ID);
		// Gives null when the business unit does not exist, since the update then changed no row.
		return number == null ? null : String.valueOf(number);
	}

	/** Sets the new SFTP password, when the old one is the business unit's. */
	@Override
	public boolean changePasswordForSFTPAccount(long businessUnitID, String sftpOldPassword, String sftpNewPassword, Timestamp sftpDateChanged)
			throws ServerArchipelException {
		// The old password is checked in the where clause, so a wrong old password changes nothing
		// and gives false. A null old password never matches.
		return StatementHelper.execute("update BUSINESSUNIT set SFTPPASSWORD = ?, SFTPDATECHANGED = ? where BUSINESSUNIT_ID = ? and SFTPPASSWORD = ?", sftpNewPassword,
				sftpDateChanged, businessUnitID, sftpOldPassword) > 0;
	}

	/** Sets the SFTP password back to the old one (when the change on the SFTP server failed). */
	@Override
	public boolean updateSFTPPasswordWithOldPassword(long businessUnitID, String oldPassword) throws ServerArchipelException {
		// Sets the password without checking the current one.
		return StatementHelper.execute("update BUSINESSUNIT set SFTPPASSWORD = ? where BUSINESSUNIT_ID = ?", oldPassword, businessUnitID) > 0;
	}

	/** The sequences of the business unit: SEQ_UNIQUEITEM_<code>_<package type>, as PDUniqueIdConfiguration names them. */
	@Override
	public boolean hasSequences(String buCode) throws ServerArchipelException {
		// In LIKE, the "_" characters, in the prefix and in the code, each match any single
		// character, and a "%" in the code matches anything. For code "A" the pattern is
		// "SEQ_UNIQUEITEM_A_%". Only the current schema's sequences are seen.
		return exists("from USER_SEQUENCES where SEQUENCE_NAME like ?", "SEQ_UNIQUEITEM_" + buCode + "_%");
	}

	/** Creates the sequence <seqName>_<prefix> of extent numbers from started on. */
	@Override
	public void createSequence(String seqName, String prefix, long started, long extent) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// DDL cannot take bind parameters, so the name and numbers are written into the text
			// and seqName and prefix must be valid identifiers. For started 1000 and extent 500,
			// the values run from 1000 to 1499; with nocycle, the next value after 1499 fails. In
			// Oracle, DDL commits the open transaction.
			stmt = Transaction.getConnection().prepareStatement("create sequence " + seqName + "_" + prefix + " start with " + started + " minvalue " + started
					+ " maxvalue " + (started + extent - 1) + " increment by 1 nocycle");
			stmt.execute();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void removeBusinessUnitActivities(long bu_ID) throws ServerArchipelException {
		// The activity lines go before the activities they belong to.
		StatementHelper.execute("delete from INTERNALBUACTIVITIES where BUSINESSUNIT_ID = ?", bu_ID);
		StatementHelper.execute("delete from BUSINESSUNITACTIVITIES where BUSINESSUNIT_ID = ?", bu_ID);
	}

	// ---------------------------------------------------------------- business units of the user

	@Override
	public ArrayList<BusinessUnit> getCollectionPerSystemUser() throws ServerArchipelException {
		return getCollectionPerSystemUser(false);
	}

	@Override
	public ArrayList<BusinessUnit> getCollectionPerSystemUser(boolean includeInactive) throws ServerArchipelException {
		// The values follow the order of the placeholders: the user, then the date.
		return includeInactive ? select(SELECT + OF_USER + BY_CODE, getSysUserID()) : select(SELECT + OF_USER + ACTIVE_ON + BY_CODE, getSysUserID(), today());
	}

	/** The user's business units among the IDs (all of them for a null or empty list). */
	@Override
	public ArrayList<BusinessUnit> getCollectionPerSystemUser(boolean onlyActive, List<Long> BUIdList) throws ServerArchipelException {
		// The values are added in the same order as their clauses are appended.
		List<Object> values = new ArrayList<Object>();
		values.add(getSysUserID());
		String sql = SELECT + OF_USER;
		if (onlyActive) {
			sql += ACTIVE_ON;
			values.add(today());
		}
		if (BUIdList != null && !BUIdList.isEmpty()) {
			sql += "and " + getEquivalentINStatement("BU.BUSINESSUNIT_ID", BUIdList, true);
			values.addAll(BUIdList);
		}
		return select(sql + BY_CODE, values.toArray());
	}

	@Override
	public List<BusinessUnit> getCollectionPerSystemUserForSelectionField() throws ServerArchipelException {
		return getCollectionPerSystemUser(true, null);
	}

	@Override
	public List<BusinessUnit> getCollectionPerSystemUserForSelectionField(List<Long> buidList) throws ServerArchipelException {
		return getCollectionPerSystemUser(true, buidList);
	}

	@Override
	public ArrayList<BusinessUnit> getCollectionPerSystemUserAndPlant(long plantID) throws ServerArchipelException {
		// The plant comes before the date because its clause comes before ACTIVE_ON.
		return select(SELECT + OF_USER + "and BU.PLANT_ID = ? " + ACTIVE_ON + BY_CODE, getSysUserID(), plantID, today());
	}

	/**
	 * The business units of the user group, of the plant with the code and with the business unit code (each when
	 * given), whose code or description contains the filter (when given).
	 */
	@Override
	public ArrayList getAllBUPerSystemUser(String userGroupID, String plantCode, String businessUnitCode, String filter) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		// A null or non-numeric userGroupID throws NumberFormatException.
		values.add(Long.valueOf(userGroupID));
		String sql = SELECT + "join BUSINESSUNITSPERUSERGROUP BUPUG on BUPUG.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID join PLANT P on P.PLANT_ID = BU.PLANT_ID"
				+ " where BUPUG.USERGROUP_ID = ? ";
		if (plantCode != null && !plantCode.isEmpty()) {
			sql += "and P.CODE = ? ";
			values.add(plantCode);
		}
		if (businessUnitCode != null && !businessUnitCode.isEmpty()) {
			sql += "and BU.CODE = ? ";
			values.add(businessUnitCode);
		}
		if (filter != null && !filter.isEmpty()) {
			sql += "and (upper(BU.CODE) like ? or upper(BU.DESCRIPTION) like ?) ";
			// A case-insensitive "contains" match, bound once for the code and once for the
			// description; "%" and "_" in the filter act as wildcards.
			values.add("%" + filter.toUpperCase() + "%");
			values.add("%" + filter.toUpperCase() + "%");
		}
		return select(sql + BY_CODE, values.toArray());
	}

	/** The user's business units that manage a stock room. */
	@Override
	public ArrayList getAllBUsManagingStockForSysUser() throws ServerArchipelException {
		return select(SELECT + OF_USER + MANAGES_STOCK + BY_CODE, getSysUserID());
	}

	@Override
	public ArrayList<BusinessUnit> getAllBUsManagingStockForPlant(long plantID) throws ServerArchipelException {
		return select(SELECT + "where BU.PLANT_ID = ? " + MANAGES_STOCK + BY_CODE, plantID);
	}

	/** The active business units of the user, to choose from for a workflow. */
	@Override
	public ArrayList<BusinessUnit> getAvailableBusinessUnitsForWorkflow() throws ServerArchipelException {
		// Only the active ones.
		return getCollectionPerSystemUser(false);
	}

	/** Whether the business unit is not yet one of the user group's. */
	@Override
	public boolean checkBUForUserGroup(long businessUnitID, long userGroupId) throws ServerArchipelException {
		// Inverted: true means the business unit is not yet assigned to the group.
		return !exists("from BUSINESSUNITSPERUSERGROUP where BUSINESSUNIT_ID = ? and USERGROUP_ID = ?", businessUnitID, userGroupId);
	}

	@Override
	public List<BusinessUnit> getBusinessUnitsPerUserGroupID(long userGroupID) throws ServerArchipelException {
		return select(SELECT + "join BUSINESSUNITSPERUSERGROUP BUPUG on BUPUG.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID where BUPUG.USERGROUP_ID = ? " + BY_CODE,
				userGroupID);
	}

	// ---------------------------------------------------------------- lists

	@Override
	public ArrayList getAllBusinessUnits() throws ServerArchipelException {
		return select(SELECT + BY_CODE);
	}

	@Override
	public List<BusinessUnit> getAllBusinessUnitsOfPlant(long plantID) throws ServerArchipelException {
		return select(SELECT + "where BU.PLANT_ID = ? " + BY_CODE, plantID);
	}

	@Override
	public List<Long> getBusinessUnitIdsByPlant(long plantID) throws ServerArchipelException {
		return selectColumn(Transaction.getConnection(), "select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ? order by BUSINESSUNIT_ID", Long.class,
				plantID);
	}

	/**
	 * The business units of the route control's stops in the plant: with fromCustomerActivities, the business units
	 * that process the activities of the stops' customers (invoicing and route finalization allow one only); else the
	 * stops' own business units (the put-up documents).
	 */
	@Override
	public List<Long> getBusinessUnitIdsForRouteControlAndPlant(long routeControlID, long plantID, boolean fromCustomerActivities) throws ServerArchipelException {
		// distinct and "order by 1" give each ID once, in ascending order.
		String sql = fromCustomerActivities
				? "select distinct CA.PROCESSBUSINESSUNIT_ID from STOP S join CUSTOMERACTIVITIES CA on CA.CUSTOMER_ID = S.CUSTOMER_LINK_ID"
						+ " join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CA.PROCESSBUSINESSUNIT_ID where S.ROUTECONTROL_ID = ? and BU.PLANT_ID = ?"
				: "select distinct S.BUSINESSUNIT_ID from STOP S join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = S.BUSINESSUNIT_ID"
						+ " where S.ROUTECONTROL_ID = ? and BU.PLANT_ID = ?";
		return selectColumn(Transaction.getConnection(), sql + " order by 1", Long.class, routeControlID, plantID);
	}

	/** The business units of the plant that invoice an activity of a business unit (BUSINESSUNITACTIVITIES.INVOICEDBYBUSINESSUNIT_ID). */
	@Override
	public ArrayList getAllBUDefinedAsInvoiceForPlant(long plantID) throws ServerArchipelException {
		return select(SELECT + "where BU.PLANT_ID = ? and exists (select BUA.BUSINESSUNIT_ID from BUSINESSUNITACTIVITIES BUA"
				+ " where BUA.INVOICEDBYBUSINESSUNIT_ID = BU.BUSINESSUNIT_ID) " + BY_CODE, plantID);
	}

	@Override
	public ArrayList getAllBUDefinedForActivity(long activityID) throws ServerArchipelException {
		return getAllBUsForActivity(activityID);
	}

	@Override
	public ArrayList<BusinessUnit> getAllBUsForActivity(long activityID) throws ServerArchipelException {
		return select(SELECT + "where exists (select BUA.BUSINESSUNIT_ID from BUSINESSUNITACTIVITIES BUA where BUA.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID"
				+ " and BUA.ACTIVITY_ID = ?) " + BY_CODE, activityID);
	}

	/** The business units with an SFTP account (SFTPUSER) of the plant. */
	@Override
	public ArrayList getBUWithSFTPSettingsFilled(long plantID) throws ServerArchipelException {
		return select(SELECT + "where BU.PLANT_ID = ? and BU.SFTPUSER is not null " + BY_CODE, plantID);
	}

	/** The business units that the colour is kept in (BUSINESSUNITSPERCOLOR). */
	@Override
	public ArrayList getAllAvailableBusinessUnitsForColor(Connection connection, long colID) throws ServerArchipelException {
		return select(connection, SELECT + "where exists (select BUPC.BUSINESSUNIT_ID from BUSINESSUNITSPERCOLOR BUPC where BUPC.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID"
				+ " and BUPC.COLOR_ID = ?) " + BY_CODE, colID);
	}

	/** The business units of the plant with a minimal nominal of scrutiny (SCRUTINYMINNOMINAL). */
	@Override
	public ArrayList getAllScrutinyMinNominal(long plantID) throws ServerArchipelException {
		return select(SELECT + "where BU.PLANT_ID = ? and BU.SCRUTINYMINNOMINAL is not null " + BY_CODE, plantID);
	}

	@Override
	public ArrayList<BusinessUnit> getCollectionForComboSubcontractor(int subcontractorType) throws ServerArchipelException {
		return select(SELECT + "where BU.SUBCONTRACTORTYPE = ? " + BY_CODE, subcontractorType);
	}

	/** The active business units with their plant's code, for the login. */
	@Override
	public List<BusinessUnitDTO> getAllBusinessUnitsForLogin() throws ServerArchipelException {
		List<BusinessUnitDTO> dtos = new ArrayList<BusinessUnitDTO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select BU.BUSINESSUNIT_ID, BU.CODE, BU.DESCRIPTION, P.PLANT_ID, P.CODE from BUSINESSUNIT BU"
					+ " join PLANT P on P.PLANT_ID = BU.PLANT_ID where 0 = 0 " + ACTIVE_ON + "order by P.CODE, BU.CODE");
			stmt.setDate(1, today());
			rs = stmt.executeQuery();
			while (rs.next())
				dtos.add(new BusinessUnitDTO(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getLong(4), rs.getString(5)));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dtos;
	}

	@Override
	public List<MSLBusinessUnitDTO> getAllBusinessUnitsForMSL() throws ServerArchipelException {
		List<MSLBusinessUnitDTO> dtos = new ArrayList<MSLBusinessUnitDTO>();
		for (BusinessUnit bu : select(SELECT + "where 0 = 0 " + ACTIVE_ON + BY_CODE, today()))
			dtos.add(new MSLBusinessUnitDTO(bu.getID(), bu.getCode(), bu.getDescription()));
		return dtos;
	}

	// ---------------------------------------------------------------- business units of a customer

	/** The business units that process or invoice the customer's activities. */
	@Override
	public ArrayList getBUsFromCustomerActivities(long customerID) throws ServerArchipelException {
		// union removes duplicates; the customer is bound once for each half.
		return select(SELECT + "where BU.BUSINESSUNIT_ID in (select CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ?"
				+ " union select CA.INVOICEBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ?) " + BY_CODE, customerID, customerID);
	}

	/** The business units of the plant that process the customer's activities (its residential rent among them). */
	@Override
	public ArrayList getBUsForResidentialRent(long plantID, long customerID) throws ServerArchipelException {
		return getProcessingBUsFromCustomerActivities(customerID, plantID, false);
	}

	@Override
	public boolean isBusinessUnitForCustomer(long businessUnitID, long customerID) throws ServerArchipelException {
		return exists("from CUSTOMERACTIVITIES where CUSTOMER_ID = ? and INVOICEBUSINESSUNIT_ID = ?", customerID, businessUnitID);
	}

	/**
	 * The business units of the plant that process the customer's activities. The wearer type does not narrow them:
	 * the activities of a customer with wearers are processed by the same business units.
	 */
	@Override
	public ArrayList getProcessingBUsFromCustomerActivities(long customerID, long plantID, boolean isWearerTypeNotZero) throws ServerArchipelException {
		return select(SELECT + "where BU.PLANT_ID = ? and BU.BUSINESSUNIT_ID in (select CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA"
				+ " where CA.CUSTOMER_ID = ?) " + BY_CODE, plantID, customerID);
	}

	/** The business units of the plant that process the customer's activities internally for their processing business unit. */
	@Override
	public ArrayList getInternalBUsFromCustomerActivities(long customerID, long plantID, boolean isWearerTypeNotZero) throws ServerArchipelException {
		return select(SELECT + "where BU.PLANT_ID = ? and BU.BUSINESSUNIT_ID in (select IBUA.INTERNALPROCESSINGBU_ID from INTERNALBUACTIVITIES IBUA"
				+ " join CUSTOMERACTIVITIES CA on CA.PROCESSBUSINESSUNIT_ID = IBUA.BUSINESSUNIT_ID and CA.ACTIVITY_ID = IBUA.ACTIVITY_ID where CA.CUSTOMER_ID = ?) "
				+ BY_CODE, plantID, customerID);
	}

	/** The business units of the plant that invoice the customer's activities, of those processed by the business unit when one is given. */
	@Override
	public ArrayList getInvoiceBUsFromCustomerActivities(long customerID, long plantID, long processingBusinessUnitID, boolean isWearerTypeNotZero)
			throws ServerArchipelException {
		String sql = SELECT + "where BU.PLANT_ID = ? and BU.BUSINESSUNIT_ID in (select CA.INVOICEBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ?";
		// A processing business unit of 0 or below does not narrow the result.
		return processingBusinessUnitID > 0 ? select(sql + " and CA.PROCESSBUSINESSUNIT_ID = ?) " + BY_CODE, plantID, customerID, processingBusinessUnitID)
				: select(sql + ") " + BY_CODE, plantID, customerID);
	}

	// ---------------------------------------------------------------- OR deliveries

	private static final String OR_DELIVER = "select ORDBU.ORDELIVERBUSINESSUNIT_ID, ORDBU.ORBUSINESSUNIT_ID, ORDBU.DELIVERTOBUSINESSUNIT_ID, BU.CODE, BU.DESCRIPTION,"
			+ " ORDBU.ORPLANTDEPARTMENT_ID, ORDBU.DEPOSITLOCATIONSTERILE, ORDBU.DEPOSITLOCATIONNONSTERILE, ORDBU.SYSTEMUSER_ID, ORDBU.TIMESTAMP"
			+ " from ORDELIVERBUSINESSUNIT ORDBU join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = ORDBU.DELIVERTOBUSINESSUNIT_ID ";

	private static ArrayList<ORDeliverBusinessUnit> selectORDeliver(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ORDeliverBusinessUnit> al = new ArrayList<ORDeliverBusinessUnit>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bindValues(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ORDeliverBusinessUnit ordbu = new ORDeliverBusinessUnit();
				ordbu.setID(rs.getLong(1));
				ordbu.setOrBusinessUnitID(rs.getLong(2));
				BusinessUnit deliverTo = new BusinessUnit(rs.getLong(3));
				deliverTo.setCode(rs.getString(4));
				deliverTo.setDescription(rs.getString(5));
				ordbu.setDeliverToBusinessUnit(deliverTo);
				// A null OR plant department reads as 0.
				ordbu.setOrPlantDepartmentID(rs.getLong(6));
				ordbu.setDepositLocationSterile(rs.getString(7));
				ordbu.setDepositLocationNonSterile(rs.getString(8));
				ordbu.setSystemUserID(rs.getLong(9));
				ordbu.setTimestamp(rs.getTimestamp(10));
				al.add(ordbu);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public boolean isDeliverToBU(long bu_ID) throws ServerArchipelException {
		// Checks whether the business unit delivers as the OR business unit to any business unit.
		return exists("from ORDELIVERBUSINESSUNIT where ORBUSINESSUNIT_ID = ?", bu_ID);
	}

	/** The deliver-to relations of the OR business unit, by the code of the business unit delivered to. */
	@Override
	public ArrayList getAllORDeliverToBU(long bu_ID) throws ServerArchipelException {
		return selectORDeliver(OR_DELIVER + "where ORDBU.ORBUSINESSUNIT_ID = ? order by BU.CODE", bu_ID);
	}

	@Override
	public ArrayList getAllBUORDeliverToBU(long businessUnitId) throws ServerArchipelException {
		return getAllORDeliverToBU(businessUnitId);
	}

	/** The OR business units that deliver to the business unit. */
	@Override
	public ArrayList<BusinessUnit> getAllBUORProducingForBU(long businessUnitId) throws ServerArchipelException {
		return select(SELECT + "join ORDELIVERBUSINESSUNIT ORDBU on ORDBU.ORBUSINESSUNIT_ID = BU.BUSINESSUNIT_ID where ORDBU.DELIVERTOBUSINESSUNIT_ID = ? " + BY_CODE,
				businessUnitId);
	}

	/** The relation of the OR business unit delivering to the other; null when there is none. */
	@Override
	public ORDeliverBusinessUnit getORDeliverBU(long businessUnitId, long deliverBusinessUnitId) throws ServerArchipelException {
		ArrayList<ORDeliverBusinessUnit> al = selectORDeliver(OR_DELIVER + "where ORDBU.ORBUSINESSUNIT_ID = ? and ORDBU.DELIVERTOBUSINESSUNIT_ID = ?",
				businessUnitId, deliverBusinessUnitId);
		return al.isEmpty() ? null : al.get(0);
	}

	@Override
	public void removeORDeliverToBU(long buID, long deliverBusinessUnitId) throws ServerArchipelException {
		StatementHelper.execute("delete from ORDELIVERBUSINESSUNIT where ORBUSINESSUNIT_ID = ? and DELIVERTOBUSINESSUNIT_ID = ?", buID, deliverBusinessUnitId);
	}

	/** The sterile or non-sterile deposit locations of the business unit: its own and those of its deliver-to relations. */
	@Override
	public List<String> getDepositInSterileOrNonSterile(long businessUnitID, boolean isSterile) throws ServerArchipelException {
		// The column name comes only from the boolean, so no outside text enters the statement.
		String column = isSterile ? "DEPOSITLOCATIONSTERILE" : "DEPOSITLOCATIONNONSTERILE";
		// NULLs are left out in SQL; union removes duplicate locations, and "order by 1" sorts
		// them.
		return selectColumn(Transaction.getConnection(), "select " + column + " from BUSINESSUNIT where BUSINESSUNIT_ID = ? and " + column + " is not null"
				+ " union select " + column + " from ORDELIVERBUSINESSUNIT where ORBUSINESSUNIT_ID = ? and " + column + " is not null order by 1", String.class,
				businessUnitID, businessUnitID);
	}

	/**
	 * The sterile or non-sterile deposit location: of the relation delivering to the business unit depositID for a
	 * customer deposit, else the business unit's own.
	 */
	@Override
	public String getDepositSterileOrNonSterile(long businessUnitID, long depositID, boolean isSterile, boolean isCustomerDeposit)
			throws ServerArchipelException {
		String column = isSterile ? "DEPOSITLOCATIONSTERILE" : "DEPOSITLOCATIONNONSTERILE";
		// Null when the relation or the business unit has no row, or when the column is NULL.
		return isCustomerDeposit
				? selectValue("select " + column + " from ORDELIVERBUSINESSUNIT where ORBUSINESSUNIT_ID = ? and DELIVERTOBUSINESSUNIT_ID = ?", String.class, null,
						businessUnitID, depositID)
				: selectValue("select " + column + " from BUSINESSUNIT where BUSINESSUNIT_ID = ?", String.class, null, businessUnitID);
	}
}
