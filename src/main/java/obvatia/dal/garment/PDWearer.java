package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCode;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.garment.DTOCustomerProductSizeFinishingMethodPrice;
import obvatia.dto.garment.DTONewWearerForMUA;
import obvatia.dto.mua.request.RepairScanRequestDTO;
import obvatia.dto.mua.request.UpdateWearerProfileRequestDTO;
import obvatia.dto.ra.InactiveWearerDTO;
import obvatia.dto.ra.WearerDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PDWearer: the wearers of the customers (WEARER), with their employments (WEAREREMPLOYMENT) and inventory lines
 * (WEARERINVENTORY) as PDWearerEmployment and PDWearerInventory keep them.
 */
@Repository
public final class PDWearer extends PersistenceDelegate<Wearer> implements IPDWearer {

	/**
	 * This order is the order read() takes by index, the order of CREATE's values, and, without
	 * WEARER_ID, the order of STORE. COLUMN_COUNT must equal the number of names here.
	 */
	private static final String COLUMNS = "WEARER_ID, CUSTOMER_ID, WEARERNUMBER, FULLNAME, FIRSTNAME, CUSTOMEREMPLOYEENUMBER, SEX, MYGENDER, DATEACTIVE, "
			+ "DATEINACTIVE, DUMMYFORPOOL, REMARK, EMBLEMNAME, SEARCHNAME, FLAG_ID, FLAGSTARTDATE, GARMENTSBUDGETCHANGEDATE, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * getCollectionForWEB reads the column after these, COLUMN_COUNT + 1, as the employment's ID.
	 */
	private static final int COLUMN_COUNT = 19;

	private IPDWearerEmployment pdWearerEmployment;
	private IPDWearerInventory pdWearerInventory;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	// a wearer active on the date (bound once)
	private static final String ACTIVE = "(W.DATEINACTIVE is null or W.DATEINACTIVE > ?)";

	public PDWearer() {
		TABLE_FIELDS = COLUMNS;
		CREATE = "insert into WEARER (" + COLUMNS + ") values (" + getParams(COLUMN_COUNT) + ")";
		StringBuilder store = new StringBuilder("update WEARER set ");
		String[] columns = COLUMNS.split(", ");
		// Starts at 1 to leave WEARER_ID out of the set list; it is bound last, in the where
		// clause.
		for (int i = 1; i < columns.length; i++) {
			store.append(i > 1 ? ", " : "").append(columns[i]).append(" = ?");
		}
		STORE = store.append(" where WEARER_ID = ?").toString();
		LOAD = "select " + COLUMNS + " from WEARER where WEARER_ID = ?";
		REMOVE = "delete from WEARER where WEARER_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from WEARER where WEARER_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, Wearer w, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "WEARER");
		w.setID(id);
		stmt.setLong(1, id);
		// CREATE has WEARER_ID first, so the other values start at index 2 and end at 19.
		bindValues(stmt, 2, w, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Wearer w, long sysUserID) throws Exception {
		// bindValues gives back the next index (19 here), where STORE's WEARER_ID goes.
		int index = bindValues(stmt, 1, w, sysUserID);
		stmt.setLong(index, w.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, Wearer w, long sysUserID) throws SQLException {
		setID(stmt, index++, w.getCustomer());
		stmt.setLong(index++, w.getWearerNumber());
		stmt.setString(index++, w.getFullName());
		stmt.setString(index++, w.getFirstName());
		stmt.setString(index++, w.getCustomerEmployeeNumber());
		// A sex of 0 is stored as NULL; read() turns NULL or an empty string back into 0.
		stmt.setString(index++, w.getSex() == 0 ? null : String.valueOf(w.getSex()));
		stmt.setString(index++, w.getMyGender());
		stmt.setDate(index++, w.getDateActive());
		stmt.setDate(index++, w.getDateInactive());
		// read() treats anything but "Y" as false, NULL included.
		stmt.setString(index++, w.isDummyForPool() ? "Y" : "N");
		stmt.setString(index++, w.getRemark());
		stmt.setString(index++, w.getEmblemName());
		stmt.setString(index++, w.getSearchName());
		setID(stmt, index++, w.getFlag());
		stmt.setDate(index++, w.getFlagStartDate());
		stmt.setDate(index++, w.getGarmentsBudgetChangeDate());
		// Every create and store stamps the user and time; LOCK_AND_GET_UPD_INFO reads these two
		// columns.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, now());
		return index;
	}

	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		// A missing object or one with an ID not above 0 is stored as NULL.
		if (po == null || po.getID() <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Wearer w) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, w.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, w);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static Wearer read(ResultSet rs, Wearer w) throws SQLException {
		int i = 1;
		w.setID(rs.getLong(i++));
		long id = rs.getLong(i++);
		w.setCustomer(rs.wasNull() ? null : new Customer(id));
		w.setWearerNumber(rs.getLong(i++));
		w.setFullName(rs.getString(i++));
		w.setFirstName(rs.getString(i++));
		w.setCustomerEmployeeNumber(rs.getString(i++));
		String sex = rs.getString(i++);
		w.setSex(sex == null || sex.isEmpty() ? 0 : sex.charAt(0));
		w.setMyGender(rs.getString(i++));
		w.setDateActive(rs.getDate(i++));
		w.setDateInactive(rs.getDate(i++));
		w.setDummyForPool("Y".equals(rs.getString(i++)));
		w.setRemark(rs.getString(i++));
		w.setEmblemName(rs.getString(i++));
		w.setSearchName(rs.getString(i++));
		id = rs.getLong(i++);
		w.setFlag(rs.wasNull() ? null : new Flag(id));
		w.setFlagStartDate(rs.getDate(i++));
		w.setGarmentsBudgetChangeDate(rs.getDate(i++));
		w.setSystemUserID(rs.getLong(i++));
		w.setTimestamp(rs.getTimestamp(i++));
		return w;
	}

	@Override
	public ArrayList<Wearer> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return loadWearers("select " + prefixed("W") + " from WEARER W" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by W.CUSTOMER_ID, W.WEARERNUMBER",
				sqlWhere != null ? sc : null);
	}

	/** The wearers (their own rows) that the criteria select. */
	@Override
	public ArrayList getInfoCollection(SelectionCriteria where) throws ServerArchipelException {
		return getCollection(where);
	}

	@Override
	public long getMaxWearerNumber(long customerId) throws ServerArchipelException {
		return selectLong(0, "select max(WEARERNUMBER) from WEARER where CUSTOMER_ID = ?", customerId);
	}

	@Override
	public long getMinWearerNumber(long customerId) throws ServerArchipelException {
		return selectLong(0, "select min(WEARERNUMBER) from WEARER where CUSTOMER_ID = ?", customerId);
	}

	/** The lowest wearer number from 1 on that no wearer of the customer holds. */
	@Override
	public long getFirstFreeWearerNumber(long customerId) throws ServerArchipelException {
		// Walks the sorted numbers from 1 and stops at the first gap: 1, 2, 4 give 3; 2, 3 give 1;
		// no wearers give 1.
		long number = 1;
		for (Object[] row : selectRows("select distinct WEARERNUMBER from WEARER where CUSTOMER_ID = ? and WEARERNUMBER >= 1 order by WEARERNUMBER", customerId)) {
			if (toLong(row[0]) != number) {
				break;
			}
			number++;
		}
		return number;
	}

	/** The wearer's ID of the customer with the wearer number, 0 when none. */
	@Override
	public long getWearerByNumber(long current_CustomerID, long wearerNumber) throws ServerArchipelException {
		// min() picks the lowest ID when several wearers of the customer share the number.
		return selectLong(0, "select min(WEARER_ID) from WEARER where CUSTOMER_ID = ? and WEARERNUMBER = ?", current_CustomerID, wearerNumber);
	}

	/** True when an employment uses the locker. */
	@Override
	public boolean isAnyWearerEmployemtUsingLocker(long lockerId) throws ServerArchipelException {
		return selectLong(0, "select count(1) from WEAREREMPLOYMENT where LOCKER_ID = ?", lockerId) > 0;
	}

	/** The highest sequence number of the wearer's employments, 0 when it has none. */
	@Override
	public short getMaxWearerEmploymentSeq(long wearerId) throws ServerArchipelException {
		// The maximum is narrowed to short.
		return (short) selectLong(0, "select max(SEQUENCENUMBER) from WEAREREMPLOYMENT where WEARER_ID = ?", wearerId);
	}

	/** True when an inventory line of the wearer's employments (of the employment circulationId, unless it is -1) has garments in circulation. */
	@Override
	public boolean hasWearerInvetoriesInCirc(long wearerId, long circulationId) throws ServerArchipelException {
		// circulationId is bound twice: -1 makes the first test true and so takes every
		// employment.
		return selectLong(0, "select count(1) from WEARERINVENTORY WI, WEAREREMPLOYMENT WE where WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID and WE.WEARER_ID = ?"
				+ " and (? = -1 or WE.WEAREREMPLOYMENT_ID = ?) and nvl(WI.CIRCINVENTORY, 0) > 0", wearerId, circulationId, circulationId) > 0;
	}

	/** True when another wearer has an employment on a locker of the wearer's employments. */
	@Override
	public boolean areMultipleWearersOnSameBankLocker(long wearerId) throws ServerArchipelException {
		return selectLong(0, "select count(1) from WEAREREMPLOYMENT WE, WEAREREMPLOYMENT WE2 where WE.WEARER_ID = ? and WE.LOCKER_ID is not null"
				+ " and WE2.LOCKER_ID = WE.LOCKER_ID and WE2.WEARER_ID <> WE.WEARER_ID", wearerId) > 0;
	}

	/** The delivery point of the first employment of the customer's wearer with the number, 0 when none. */
	@Override
	public long getDeliveryPointOfEmployment(long customerId, int wearerNumber) throws ServerArchipelException {
		// selectLong takes the first row, so the order decides which employment counts.
		return selectLong(0, "select WE.DELIVERYPOINT_ID from WEAREREMPLOYMENT WE, WEARER W where W.WEARER_ID = WE.WEARER_ID and W.CUSTOMER_ID = ?"
				+ " and W.WEARERNUMBER = ? order by WE.SEQUENCENUMBER, WE.WEAREREMPLOYMENT_ID", customerId, wearerNumber);
	}

	/** The sum of the dispense credits of the wearer's employments. */
	@Override
	public long getSumDispensCredit(long wearerId) throws ServerArchipelException {
		return selectLong(0, "select nvl(sum(DISPENSECREDIT), 0) from WEAREREMPLOYMENT where WEARER_ID = ?", wearerId);
	}

	/** The number of wearers active today of the customers of the plant's sites. */
	@Override
	public long getMaxWearerActive(long currentPlantID) throws ServerArchipelException {
		return selectLong(0, "select count(1) from WEARER W, CUSTOMER C, BUSINESSUNIT BU where C.CUSTOMER_ID = W.CUSTOMER_ID and BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID"
				+ " and BU.PLANT_ID = ? and nvl(W.DUMMYFORPOOL, 'N') = 'N' and " + ACTIVE, currentPlantID, today());
	}

	/** The number of the customer's wearers active on the date (not the pool's dummy); the plant is not needed for one customer. */
	@Override
	public long getCountActiveWearersPerCustomer(long customerId, Date currentDate, long selectedPlantID) throws ServerArchipelException {
		// currentDate is bound twice: DATEACTIVE is inclusive, and ACTIVE's inactive date must be
		// after it.
		return selectLong(0, "select count(1) from WEARER W where W.CUSTOMER_ID = ? and nvl(W.DUMMYFORPOOL, 'N') = 'N' and (W.DATEACTIVE is null or W.DATEACTIVE <= ?)"
				+ " and " + ACTIVE, customerId, currentDate, currentDate);
	}

	/** The wearer's own row, null when it does not exist. */
	@Override
	public Wearer getWearerInfoForActive(long wearerId) throws ServerArchipelException {
		List<Wearer> wearers = loadWearers("select " + prefixed("W") + " from WEARER W where W.WEARER_ID = ?", null, wearerId);
		return wearers.isEmpty() ? null : wearers.get(0);
	}

	/** The wearer of the employment (its own row), null when none. */
	@Override
	public Wearer getWearerInfoFromWearerEmployment(long employmentId) throws ServerArchipelException {
		List<Wearer> wearers = loadWearers("select " + prefixed("W") + " from WEARER W, WEAREREMPLOYMENT WE where WE.WEAREREMPLOYMENT_ID = ? and W.WEARER_ID = WE.WEARER_ID",
				null, employmentId);
		return wearers.isEmpty() ? null : wearers.get(0);
	}

	@Override
	public Wearer getWearerByWearerEmploymentID(long wearerEmploymentId) throws ServerArchipelException {
		return getWearerInfoFromWearerEmployment(wearerEmploymentId);
	}

	/** True when the wearer is the dummy wearer of the customer's pool. */
	@Override
	public boolean isDummyForPoolByWearerId(long wearerId) throws ServerArchipelException {
		return selectLong(0, "select count(1) from WEARER where WEARER_ID = ? and DUMMYFORPOOL = 'Y'", wearerId) > 0;
	}

	/** The first (lowest ID) dummy wearer of the customer's pool, 0 when none. */
	@Override
	public long getFirstPoolWearerID(long currentCustomerId) throws ServerArchipelException {
		return selectLong(0, "select min(WEARER_ID) from WEARER where CUSTOMER_ID = ? and DUMMYFORPOOL = 'Y'", currentCustomerId);
	}

	@Override
	public boolean existDummyForPoolWearerGD(long current_Customer_ID) throws ServerArchipelException {
		return getFirstPoolWearerID(current_Customer_ID) > 0;
	}

	/** True when no wearer of the customer (but the pool's dummy) is active today. */
	@Override
	public boolean allWearersInactivated(long currentCustomerID) throws ServerArchipelException {
		return selectLong(0, "select count(1) from WEARER W where W.CUSTOMER_ID = ? and nvl(W.DUMMYFORPOOL, 'N') = 'N' and " + ACTIVE, currentCustomerID, today()) == 0;
	}

	/** Ends the customer's wearers that are still active on the locker date. */
	@Override
	public void setWearerInactive(Customer customer, Date lockerDate) throws SQLException {
		PreparedStatement stmt = null;
		try {
			// lockerDate is bound twice: it is the new inactive date and the ACTIVE test, so
			// wearers already inactive on that date keep their own date.
			stmt = Transaction.getConnection().prepareStatement("update WEARER W set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where W.CUSTOMER_ID = ? and " + ACTIVE);
			stmt.setDate(1, lockerDate);
			stmt.setLong(2, getSysUserID());
			stmt.setTimestamp(3, now());
			stmt.setLong(4, customer.getID());
			stmt.setDate(5, lockerDate);
			stmt.executeUpdate();
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** Deletes the customer's wearers that have no employment. */
	@Override
	public void deleteWearersWithoutEmployments(long customerId) throws ServerArchipelException {
		execute("delete from WEARER W where W.CUSTOMER_ID = ? and not exists (select 1 from WEAREREMPLOYMENT WE where WE.WEARER_ID = W.WEARER_ID)", customerId);
	}

	/** Stores the wearer's password (WEARER.PASSWORD) for the web portal. */
	@Override
	public void changeWearerPassword(long wearerId, String password) throws ServerArchipelException {
		execute("update WEARER set PASSWORD = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARER_ID = ?", password, getSysUserID(), now(), wearerId);
	}

	/** Stores the wearer's e-mail address (WEARER.EMAIL). */
	@Override
	public void changeWearerEmail(long wearerId, String eMail) throws ServerArchipelException {
		execute("update WEARER set EMAIL = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARER_ID = ?", eMail, getSysUserID(), now(), wearerId);
	}

	/**
	 * The IDs of the wearers of the plant's customers: forDelete false, the active wearers with no garment in circulation whose
	 * last change is before the date (to inactivate); true, the wearers inactive since before the date (to delete). The pool's
	 * dummy wearers are left out.
	 */
	@Override
	public ArrayList getAllWearersByDateAndPlantForInactivateOrDelete(Date endDate, long plantId, boolean forDelete) throws ServerArchipelException {
		String plant = "select W.WEARER_ID from WEARER W, CUSTOMER C, BUSINESSUNIT BU where C.CUSTOMER_ID = W.CUSTOMER_ID and BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID"
				+ " and BU.PLANT_ID = ? and nvl(W.DUMMYFORPOOL, 'N') = 'N'";
		ArrayList<Long> ids = new ArrayList<Long>();
		// The placeholders of the inactivate branch are the plant, today (ACTIVE), then the end
		// date compared to the last change.
		List<Object[]> rows = forDelete ? selectRows(plant + " and W.DATEINACTIVE < ? order by W.WEARER_ID", plantId, endDate)
				: selectRows(plant + " and " + ACTIVE + " and W.TIMESTAMP < ? and not exists (select 1 from WEARERINVENTORY WI, WEAREREMPLOYMENT WE"
						+ " where WE.WEARER_ID = W.WEARER_ID and WI.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID and nvl(WI.CIRCINVENTORY, 0) > 0) order by W.WEARER_ID",
						plantId, today(), endDate);
		for (Object[] row : rows) {
			ids.add(Long.valueOf(toLong(row[0])));
		}
		return ids;
	}

	/**
	 * The function codes (WEARERFUNCTION.CODE, "" when none) of the employments of the customer's wearer with the number, in the
	 * employments' order, at least two entries.
	 */
	@Override
	public List<String> getWearerFunctionForGarmentDispenserExport(long customerId, long wearerNumber) throws ServerArchipelException {
		List<String> codes = new ArrayList<String>();
		for (Object[] row : selectRows("select WF.CODE from WEAREREMPLOYMENT WE join WEARER W on W.WEARER_ID = WE.WEARER_ID left outer join WEARERFUNCTION WF"
				+ " on WF.WEARERFUNCTION_ID = WE.WEARERFUNCTION_ID where W.CUSTOMER_ID = ? and W.WEARERNUMBER = ? order by WE.SEQUENCENUMBER, WE.WEAREREMPLOYMENT_ID",
				customerId, wearerNumber)) {
			codes.add(row[0] == null ? "" : row[0].toString());
		}
		// Always at least two entries; more employments give more.
		while (codes.size() < 2) {
			codes.add("");
		}
		return codes;
	}

	/** The IDs (Longs) of the wearers with an active employment at the delivery point, the current wearer first when it has one there. */
	@Override
	public ArrayList getCollectionForWEBCombo(long currentWearerId, long deliveryPointId) throws ServerArchipelException {
		ArrayList<Long> ids = new ArrayList<Long>();
		// The sort key is 0 for the current wearer, so order by 2, 1 puts it first and the rest by
		// ID. Only wearers active today are taken.
		for (Object[] row : selectRows("select distinct W.WEARER_ID, case when W.WEARER_ID = ? then 0 else 1 end from WEARER W, WEAREREMPLOYMENT WE"
				+ " where WE.WEARER_ID = W.WEARER_ID and WE.DELIVERYPOINT_ID = ? and " + ACTIVE + " order by 2, 1", currentWearerId, deliveryPointId, today())) {
			ids.add(Long.valueOf(toLong(row[0])));
		}
		return ids;
	}

	/** The garment dispensers (DTOCode: ID, code) of the wearer's employments. */
	@Override
	public ArrayList getGarmentDispensersConnectedToWearer(long wearerId) throws ServerArchipelException {
		ArrayList<DTOCode> dispensers = new ArrayList<DTOCode>();
		for (Object[] row : selectRows("select distinct GD.GARMENTDISPENSER_ID, GD.CODE from GARMENTDISPENSER GD, WEAREREMPLOYMENT WE"
				+ " where GD.GARMENTDISPENSER_ID = WE.GARMENTDISPENSER_ID and WE.WEARER_ID = ? order by GD.CODE", wearerId)) {
			dispensers.add(new DTOCode(toLong(row[0]), row[1] == null ? null : row[1].toString()));
		}
		return dispensers;
	}

	/** The wearers of the plant's customers changed since the synchronisation date (all when it is null), for the hand-held devices. */
	@Override
	public ArrayList getCollectionForPDA(Date syncDate, long currentPlantId) throws ServerArchipelException {
		return loadWearers("select " + prefixed("W") + " from WEARER W, CUSTOMER C, BUSINESSUNIT BU where C.CUSTOMER_ID = W.CUSTOMER_ID"
				+ " and BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID and BU.PLANT_ID = ? and W.TIMESTAMP >= ? order by W.CUSTOMER_ID, W.WEARERNUMBER", null, currentPlantId,
				syncDate == null ? new Timestamp(0) : new Timestamp(syncDate.getTime()));
	}

	/**
	 * The customer's wearer whose number or admin number (CUSTOMEREMPLOYEENUMBER) is the code (when endsWithDummy is 1, the code
	 * without its last character); null when none. The customer is given by its number.
	 */
	@Override
	public Wearer getWearerByNumberGD(long customerNumber, Object wearercode, int endsWithDummy) throws ServerArchipelException {
		if (wearercode == null) {
			return null;
		}
		String code = wearercode.toString().trim();
		// A one-character code is kept whole.
		if (endsWithDummy == 1 && code.length() > 1) {
			code = code.substring(0, code.length() - 1);
		}
		List<Wearer> wearers = loadWearers("select " + prefixed("W") + " from WEARER W, CUSTOMER C where C.CUSTOMER_ID = W.CUSTOMER_ID and C.CUSTOMERNUMBER = ?"
				+ " and (W.CUSTOMEREMPLOYEENUMBER = ? or to_char(W.WEARERNUMBER) = ?) order by W.WEARER_ID", null, customerNumber, code, code);
		return wearers.isEmpty() ? null : wearers.get(0);
	}

	/** The first of the customer's wearers with no admin number (CUSTOMEREMPLOYEENUMBER) or one that another wearer also holds; null when none. */
	@Override
	public Wearer getWearerWithEmptyOrDuplicateAdminNumber(long customerId) throws ServerArchipelException {
		List<Wearer> wearers = loadWearers("select " + prefixed("W") + " from WEARER W where W.CUSTOMER_ID = ? and nvl(W.DUMMYFORPOOL, 'N') = 'N'"
				+ " and (W.CUSTOMEREMPLOYEENUMBER is null or exists (select 1 from WEARER W2 where W2.CUSTOMER_ID = W.CUSTOMER_ID"
				+ " and W2.CUSTOMEREMPLOYEENUMBER = W.CUSTOMEREMPLOYEENUMBER and W2.WEARER_ID <> W.WEARER_ID)) order by W.WEARERNUMBER", null, customerId);
		return wearers.isEmpty() ? null : wearers.get(0);
	}

	/**
	 * The active wearers of the invoice customer with an employment at the delivery point, but the given wearer: the ones that can
	 * take over its garments for a while.
	 */
	@Override
	public ArrayList<Wearer> getWearersForTemporaryAssignment(long invoicecustomerId_ID, long deliveryPointId_ID, long wearerId) throws ServerArchipelException {
		return loadWearers("select " + prefixed("W") + " from WEARER W where W.CUSTOMER_ID = ? and W.WEARER_ID <> ? and " + ACTIVE
				+ " and exists (select 1 from WEAREREMPLOYMENT WE where WE.WEARER_ID = W.WEARER_ID and WE.DELIVERYPOINT_ID = ?) order by W.WEARERNUMBER", null,
				invoicecustomerId_ID, wearerId, today(), deliveryPointId_ID);
	}

	/**
	 * The customers of the list whose wearers active on the date (employed, not the pool's dummy) are more than maxWearers.
	 */
	@Override
	public List<Long> getCustListWithMaxActivePermWearersForRA(List<Long> customerIdList, Date date, int maxWearers) throws ServerArchipelException {
		List<Long> customers = new ArrayList<Long>();
		for (Long customerId : customerIdList) {
			// One query per customer; a customer is listed only when its count is strictly above
			// maxWearers.
			long active = selectLong(0, "select count(1) from WEARER W where W.CUSTOMER_ID = ? and nvl(W.DUMMYFORPOOL, 'N') = 'N' and " + ACTIVE
					+ " and exists (select 1 from WEAREREMPLOYMENT WE where WE.WEARER_ID = W.WEARER_ID)", customerId, date);
			if (active > maxWearers) {
				customers.add(customerId);
			}
		}
		return customers;
	}

	/**
	 * Creates the customer's wearer with the number (and the name and the date as its start), or, when it exists, stores the name
	 * and date on it. True when the wearer was created.
	 */
	@Override
	public boolean createOrStoreWearerForLtcTransaction(long customerId, long wearerNumber, String firstname, String lastname, Date inDate)
			throws ServerArchipelException {
		// A wearer number not above 0 is never looked up: a new wearer is always created with the
		// first free number.
		long wearerId = wearerNumber > 0 ? getWearerByNumber(customerId, wearerNumber) : 0;
		Wearer wearer = new Wearer(wearerId);
		if (wearerId > 0) {
			// The row is loaded first so the store keeps every column it does not set.
			loadInfo(wearer);
		} else {
			wearer.setCustomer(new Customer(customerId));
			wearer.setWearerNumber(wearerNumber > 0 ? wearerNumber : getFirstFreeWearerNumber(customerId));
		}
		wearer.setFirstName(firstname);
		wearer.setFullName(lastname);
		wearer.setDateActive(inDate);
		if (wearerId > 0) {
			store(wearer);
			return false;
		}
		create(wearer);
		return true;
	}

	/**
	 * Sets WEAREREMPLOYMENT.WEARERNAME of the delivery point's employments of the customer's active wearers to the wearer's last name
	 * (FULLNAME).
	 */
	@Override
	public void updateWearerEmploymentNames(long currentCustomerID, long currentDeliveryPointID) throws ServerArchipelException {
		execute("update WEAREREMPLOYMENT WE set WEARERNAME = (select W.FULLNAME from WEARER W where W.WEARER_ID = WE.WEARER_ID), SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where WE.DELIVERYPOINT_ID = ? and WE.WEARER_ID in (select W.WEARER_ID from WEARER W where W.CUSTOMER_ID = ? and " + ACTIVE + ")", getSysUserID(),
				now(), currentDeliveryPointID, currentCustomerID, today());
	}

	/**
	 * Loads the wearer with its employments (through their delegate) and each employment's inventory lines, as the screens
	 * show them.
	 */
	@Override
	public void loadAllWearerInfo(Wearer w) throws ServerArchipelException {
		loadInfo(w);
		loadDetails(w);
	}

	/**
	 * The wearer's employments in sequence order, each with its inventory lines: load(wearer) gives them, as
	 * TemporaryAssignPoolProcess reads the first employment and its inventories right after it.
	 */
	@Override
	public void loadDetails(Wearer w) throws ServerArchipelException {
		// Each employment gets the wearer object itself, not a copy loaded apart.
		List<WearerEmployment> employments = pdWearerEmployment.loadAll(w.getID());
		for (WearerEmployment we : employments) {
			we.setWearer(w);
			we.setWearerInventories(pdWearerInventory.getInfoWearerInventory(we.getID()));
		}
		w.setWearerEmployments(employments);
	}

	/**
	 * The employment of the customer's wearer with the number that has an inventory line of the product (customerProductId), else
	 * its first employment; -1 when the wearer does not exist.
	 */
	@Override
	public long getWearerEmploymentForConversionScan(long customerId, long wearerNumber, long customerProductId) throws ServerArchipelException {
		// -1 when no row; employments holding a line of the product sort first, then by sequence.
		return selectLong(-1, "select WE.WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT WE, WEARER W where W.WEARER_ID = WE.WEARER_ID and W.CUSTOMER_ID = ?"
				+ " and W.WEARERNUMBER = ? order by case when exists (select 1 from WEARERINVENTORY WI where WI.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID"
				+ " and WI.PRODUCT_ID = ?) then 0 else 1 end, WE.SEQUENCENUMBER, WE.WEAREREMPLOYMENT_ID", customerId, wearerNumber, customerProductId);
	}

	/**
	 * The employments (with their wearer) of the customer's wearers for the wearer selection of the web portal: the criteria's
	 * conditions (on the W and WE columns) with the params bound before them; activeOnly leaves out the wearers inactive today.
	 * The language does not change the selection.
	 */
	@Override
	public List<WearerEmployment> getCollectionForWEB(boolean activeOnly, long customerId, SelectionCriteria where, List<Object> params, WebLanguagesDTO language)
			throws ServerArchipelException {
		String sqlWhere = where == null ? null : getSQLWhere(where);
		// Placeholders in order: the customer, today when activeOnly, then params. As the
		// statement has no other placeholders, params take the first ones in the criteria's text,
		// and doBindVariables goes on after them.
		List<Object> values = new ArrayList<Object>();
		values.add(Long.valueOf(customerId));
		if (activeOnly) {
			values.add(today());
		}
		if (params != null) {
			values.addAll(params);
		}
		List<WearerEmployment> employments = new ArrayList<WearerEmployment>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + prefixed("W") + ", WE.WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT WE join WEARER W"
					+ " on W.WEARER_ID = WE.WEARER_ID where W.CUSTOMER_ID = ?" + (activeOnly ? " and " + ACTIVE : "") + (sqlWhere != null ? " and " + sqlWhere : "")
					+ " order by W.WEARERNUMBER, WE.SEQUENCENUMBER");
			bind(stmt, 1, values.toArray());
			if (sqlWhere != null) {
				doBindVariables(values.size() + 1, stmt, where);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				WearerEmployment we = new WearerEmployment(rs.getLong(COLUMN_COUNT + 1));
				// read() takes columns 1 to COLUMN_COUNT; the employment's ID follows them.
				we.setWearer(read(rs, new Wearer()));
				employments.add(we);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return employments;
	}

	/**
	 * The first free wearer number of the customer from freeWearerNumberStart on, that neither a wearer of the customer nor one of
	 * customerWearerIds (numbers already handed out in this run) holds. The employment does not change it.
	 */
	@Override
	public long getFirstFreeWearerPerCustomerNumber(long customerId, long employmentId, int freeWearerNumberStart, ArrayList customerWearerIds)
			throws ServerArchipelException {
		java.util.Set<Long> used = new java.util.HashSet<Long>();
		for (Object[] row : selectRows("select WEARERNUMBER from WEARER where CUSTOMER_ID = ? and WEARERNUMBER >= ?", customerId, freeWearerNumberStart)) {
			used.add(Long.valueOf(toLong(row[0])));
		}
		if (customerWearerIds != null) {
			for (Object id : customerWearerIds) {
				// The entries must be Numbers; any other type throws ClassCastException.
				used.add(Long.valueOf(((Number) id).longValue()));
			}
		}
		// A start below 1 begins at 1. Start 100 with 100, 101 and 103 taken gives 102.
		long number = Math.max(freeWearerNumberStart, 1);
		while (used.contains(Long.valueOf(number))) {
			number++;
		}
		return number;
	}

	/**
	 * The first free wearer number of the customer, where wearer numbers may carry the separator: only the part before the first
	 * separator (the admin numbers CUSTOMEREMPLOYEENUMBER split by it) counts as taken, next to the wearer numbers.
	 */
	@Override
	public long getFirstFreeWearerNumber(long current_CustomerID, String wearerNumberSeparator) throws ServerArchipelException {
		java.util.Set<Long> used = new java.util.HashSet<Long>();
		// A NULL wearer number turns into 0, which the search from 1 never meets.
		for (Object[] row : selectRows("select WEARERNUMBER, CUSTOMEREMPLOYEENUMBER from WEARER where CUSTOMER_ID = ?", current_CustomerID)) {
			used.add(Long.valueOf(toLong(row[0])));
			String admin = row[1] == null ? null : row[1].toString();
			if (admin != null && wearerNumberSeparator != null && !wearerNumberSeparator.isEmpty() && admin.contains(wearerNumberSeparator)) {
				try {
					// With separator "-", an admin number "17-2" also takes 17; spaces around the
					// part are trimmed.
					used.add(Long.valueOf(admin.substring(0, admin.indexOf(wearerNumberSeparator)).trim()));
				} catch (NumberFormatException e) {
					// an admin number that is no number takes no wearer number
				}
			}
		}
		long number = 1;
		while (used.contains(Long.valueOf(number))) {
			number++;
		}
		return number;
	}

	/**
	 * The wearer (loaded) of the item with the ID code scanned as BAG-xxxx contents: the item's wearer employment's wearer. When the
	 * item or its wearer is not found, the bundle's message msgWearerNotFound is raised.
	 */
	@Override
	public Wearer validateItemForIssueBagContentsScan(ABSResourceBundle bundle, String idCode) throws ServerArchipelException {
		// The ID code is bound twice, matched against the primary and the secondary ID; with
		// several matches the first row counts.
		long wearerId = selectLong(0, "select WE.WEARER_ID from UNIQUEITEM UI, UNIQUEITEMNONPOOL UINP, WEAREREMPLOYMENT WE where (UI.PRIMARYID = ? or UI.SECONDARYID = ?)"
				+ " and UINP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and WE.WEAREREMPLOYMENT_ID = UINP.WEAREREMPLOYMENT_ID", idCode, idCode);
		if (wearerId <= 0) {
			throw new ServerArchipelException(bundle.getString("msgWearerNotFound") + " " + idCode);
		}
		Wearer wearer = new Wearer(wearerId);
		load(wearer);
		return wearer;
	}

	/**
	 * Sets the wearer's first installation date (WEARER.INSTALLDATE) when it has none: the most recent scan of a garment of its
	 * employments (SCAN.SCANTIMESTAMP).
	 */
	@Override
	public void updateWearerInstallDate(long wearerId) throws ServerArchipelException {
		// trunc drops the time of the scan. With no scan the subquery gives NULL and the date
		// stays unset. Wearers that already have a date are never changed.
		execute("update WEARER W set INSTALLDATE = (select trunc(max(S.SCANTIMESTAMP)) from SCAN S, WEAREREMPLOYMENT WE where WE.WEARER_ID = W.WEARER_ID"
				+ " and S.WEAREREMPLOYMENT_LINK_ID = WE.WEAREREMPLOYMENT_ID), SYSTEMUSER_ID = ?, TIMESTAMP = ? where W.WEARER_ID = ? and W.INSTALLDATE is null",
				getSysUserID(), now(), wearerId);
	}

	/** Sets the first installation date of the invoice customer's wearers that have none to the invoice date. */
	@Override
	public void updateWearerInstallDate(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		execute("update WEARER set INSTALLDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? and INSTALLDATE is null", invoiceHeader.getInvoiceDate(),
				getSysUserID(), now(), invoiceHeader.getCustomer().getID());
	}

	/**
	 * Writes the invoice customer's wearers (not the pool's dummy) for the export to Indaut, a line each, as
	 * PDUniqueItem.getUniqueItemsForExportToIndaut writes the items: wearer number, last name (FULLNAME), first name, admin number,
	 * separated by ';'. The number of wearers written.
	 */
	@Override
	public long getWearersForExportToIndaut(long invoiceCustomerId, OutputStreamWriter writer) throws ServerArchipelException, IOException {
		long count = 0;
		for (Object[] row : selectRows("select WEARERNUMBER, FULLNAME, FIRSTNAME, CUSTOMEREMPLOYEENUMBER from WEARER where CUSTOMER_ID = ? and nvl(DUMMYFORPOOL, 'N') = 'N'"
				+ " order by WEARERNUMBER", invoiceCustomerId)) {
			// NULL columns are written empty and lines end with CR LF.
			writer.write(nvl(row[0]) + ";" + nvl(row[1]) + ";" + nvl(row[2]) + ";" + nvl(row[3]) + "\r\n");
			count++;
		}
		// The writer is flushed but not closed; the caller owns it.
		writer.flush();
		return count;
	}

	private static String nvl(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Writes the line cards of the plant's wearers into LINECARDS_&lt;plant ID&gt;_&lt;yyyyMMdd_HHmmss&gt;.txt in the
	 * directory of the plant's system setting EXPDIRLINECARDS, in the charset of EXPORTCHARSET: a line for each employment
	 * of an active wearer (not the pool's dummy) of the customers of the plant's sites, with customer number, wearer number,
	 * last name, first name, employment sequence number, delivery point code and locker, separated by ';'.
	 */
	@Override
	public void exportForLineCards(PlantProcess pp) throws Exception {
		Plant plant = pp.getPlant();
		String directory = systemSettingsAndModulesMgr.getStringSettingValue(plant, "EXPDIRLINECARDS");
		if (directory == null || directory.trim().isEmpty()) {
			throw new ServerArchipelException("No export directory for the line cards (system setting EXPDIRLINECARDS) of plant " + plant.getID());
		}
		String charsetName = ABSStringUtils.getCharsetForSystemSetting(systemSettingsAndModulesMgr.getIntSettingValue(plant, "EXPORTCHARSET"));
		// The name carries the time to the second; a second run in the same second overwrites the
		// file (append false).
		File file = new File(directory.trim(), "LINECARDS_" + plant.getID() + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(now()) + ".txt");
		// The rows are read before the file is opened, so a failing query leaves no file.
		List<Object[]> rows = selectRows("select C.CUSTOMERNUMBER, W.WEARERNUMBER, W.FULLNAME, W.FIRSTNAME, WE.SEQUENCENUMBER, DP.CODE, L.LOCKER from WEARER W"
				+ " join CUSTOMER C on C.CUSTOMER_ID = W.CUSTOMER_ID join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID"
				+ " join WEAREREMPLOYMENT WE on WE.WEARER_ID = W.WEARER_ID left outer join DELIVERYPOINT DP on DP.DELIVERYPOINT_ID = WE.DELIVERYPOINT_ID"
				+ " left outer join LOCKER L on L.LOCKER_ID = WE.LOCKER_ID where BU.PLANT_ID = ? and nvl(W.DUMMYFORPOOL, 'N') = 'N' and " + ACTIVE
				+ " order by C.CUSTOMERNUMBER, W.WEARERNUMBER, WE.SEQUENCENUMBER", plant.getID(), today());
		try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, false), charsetName)) {
			for (Object[] row : rows) {
				StringBuilder line = new StringBuilder();
				for (int i = 0; i < row.length; i++) {
					line.append(i > 0 ? ";" : "").append(nvl(row[i]));
				}
				writer.write(line.append("\r\n").toString());
			}
		}
	}

	/**
	 * The number of the customer's wearers (not the
	 * pool's dummy) active in each month of the year, January first (Longs): active from before the month's end and not
	 * inactive before its start.
	 */
	@Override
	public ArrayList getWearerOverview(long customerId, int year) throws ServerArchipelException {
		ArrayList<Long> counts = new ArrayList<Long>();
		for (int month = 1; month <= 12; month++) {
			// The month's bounds are its first day and the next month's first day; for December
			// plusMonths rolls into January of the next year.
			LocalDate first = LocalDate.of(year, month, 1);
			counts.add(Long.valueOf(countWearersActiveBetween(customerId, Date.valueOf(first), Date.valueOf(first.plusMonths(1)))));
		}
		return counts;
	}

	/** True when a wearer of the customer (not the pool's dummy) was active in the year. */
	@Override
	public boolean existsWearerOverview(long customerId, int year) throws ServerArchipelException {
		return countWearersActiveBetween(customerId, Date.valueOf(LocalDate.of(year, 1, 1)), Date.valueOf(LocalDate.of(year + 1, 1, 1))) > 0;
	}

	// the customer's wearers (not the pool's dummy) active at some time in [from, to)
	private long countWearersActiveBetween(long customerId, Date from, Date to) throws ServerArchipelException {
		// The placeholders are the end, then the start: active from before the end and not
		// inactive until after the start.
		return selectLong(0, "select count(1) from WEARER W where W.CUSTOMER_ID = ? and nvl(W.DUMMYFORPOOL, 'N') = 'N' and (W.DATEACTIVE is null or W.DATEACTIVE < ?)"
				+ " and (W.DATEINACTIVE is null or W.DATEINACTIVE > ?)", customerId, to, from);
	}

	/**
	 * The active wearers (not the
	 * pool's dummy) of the customer, or, when customerId is not above 0, of every customer invoiced to invoiceCustomerId (the
	 * customer itself or the ones whose debtor it is), ordered by customer and wearer number.
	 */
	@Override
	public ArrayList getWearersForLindstromPoC(long customerId, long invoiceCustomerId) throws ServerArchipelException {
		// The invoice customer is bound twice (the customer itself or a debtor match), then
		// customerId twice, where a value not above 0 makes the test true, then today.
		return loadWearers("select " + prefixed("W") + " from WEARER W, CUSTOMER C where C.CUSTOMER_ID = W.CUSTOMER_ID and (C.CUSTOMER_ID = ? or C.DEBTOR_ID = ?)"
				+ " and (? <= 0 or C.CUSTOMER_ID = ?) and nvl(W.DUMMYFORPOOL, 'N') = 'N' and " + ACTIVE + " order by W.CUSTOMER_ID, W.WEARERNUMBER", null,
				invoiceCustomerId, invoiceCustomerId, customerId, customerId, today());
	}

	/**
	 * The wearers (not the pool's dummy) of the customer, each with its employments, for the export of an LCT transaction
	 * (the import side is createOrStoreWearerForLtcTransaction and PDWearerEmployment's LCT members).
	 */
	@Override
	public ArrayList getCollectionExportLCTTransaction(long customerID) throws ServerArchipelException {
		ArrayList<Wearer> wearers = loadWearers("select " + prefixed("W") + " from WEARER W where W.CUSTOMER_ID = ? and nvl(W.DUMMYFORPOOL, 'N') = 'N'"
				+ " order by W.WEARERNUMBER", null, customerID);
		for (Wearer w : wearers) {
			// Only the employments are loaded, without their inventory lines, unlike loadDetails.
			List<WearerEmployment> employments = pdWearerEmployment.loadAll(w.getID());
			for (WearerEmployment we : employments) {
				we.setWearer(w);
			}
			w.setWearerEmployments(employments);
		}
		return wearers;
	}

	/**
	 * The wearers of the list (IDs or wearers) to delete
	 * that an LCT transaction transferred are ended today, and so are the inventory lines of their employments (each keeps an
	 * earlier inactive date).
	 */
	@Override
	public void updateDeleteWearerAndInventoriesLCTTransaction(ArrayList originalIDs) throws ServerArchipelException {
		Date today = today();
		for (Object id : originalIDs) {
			// The entries may be persistent objects or numbers; anything else throws
			// ClassCastException.
			long wearerId = id instanceof PersistentObject ? ((PersistentObject) id).getID() : ((Number) id).longValue();
			// today is bound twice so an earlier inactive date is kept, on the wearer and on its
			// inventory lines alike.
			execute("update WEARER set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARER_ID = ? and (DATEINACTIVE is null or DATEINACTIVE > ?)", today,
					getSysUserID(), now(), wearerId, today);
			execute("update WEARERINVENTORY set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where (DATEINACTIVE is null or DATEINACTIVE > ?)"
					+ " and WEAREREMPLOYMENT_ID in (select WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT where WEARER_ID = ?)", today, getSysUserID(), now(), today, wearerId);
		}
	}

	/**
	 * The
	 * transaction's owner is the wearer (as GDImporter hands it) or one of its employments; its transactions of the budget
	 * current_CUSTOMERModel_ID (of every budget when it is -1) are finished when they have been booked off to nothing (their
	 * sum is 0, as storeGarmentBudgetTransactionForQuitWearer leaves them); then this throws.
	 */
	@Override
	public void checkGarmentBudgetTransaction(PersistentObject transaction, long current_CUSTOMERModel_ID) throws ServerArchipelException {
		String owner = transaction instanceof WearerEmployment ? "BT.WEAREREMPLOYMENT_ID = ?"
				: "BT.WEAREREMPLOYMENT_ID in (select WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT where WEARER_ID = ?)";
		List<Object[]> rows = selectRows("select count(1), nvl(sum(BT.AMOUNT), 0) from WEARERBUDGETTRANSACTION BT where " + owner + " and (? = -1 or BT.BUDGET_ID = ?)",
				transaction.getID(), current_CUSTOMERModel_ID, current_CUSTOMERModel_ID);
		// A wearer with no transaction for the budget never throws; only existing transactions
		// that add up to 0 count as finished.
		if (toLong(rows.get(0)[0]) > 0 && toLong(rows.get(0)[1]) == 0) {
			throw new ServerArchipelException("The garment budget transaction of " + transaction.getClass().getSimpleName() + " " + transaction.getID()
					+ " is finished");
		}
	}

	/**
	 * A prep or emblem charge (either flag) of the wearer's first invoice is discarded when
	 * the wearer's first installation (INSTALLDATE, see updateWearerInstallDate) lies in that free period. The answer
	 * holds for the charge asked for.
	 */
	@Override
	public boolean hasToDiscardPrepOrEmblemChargeOnFirstWearerInvoice(long wearerId, boolean isPrepCharge, boolean isEmblemCharge) throws ServerArchipelException {
		if (!isPrepCharge && !isEmblemCharge) {
			return false;
		}
		List<Object[]> rows = selectRows("select W.INSTALLDATE, C.DATEACTIVE, nvl(C.DAYSNOPREPCHARGE, 0) from WEARER W, CUSTOMER C where W.WEARER_ID = ?"
				+ " and C.CUSTOMER_ID = W.CUSTOMER_ID", wearerId);
		// Without an install date or a customer active date there is nothing to discard.
		if (rows.isEmpty() || rows.get(0)[0] == null || rows.get(0)[1] == null) {
			return false;
		}
		java.util.Date installDate = (java.util.Date) rows.get(0)[0];
		// The free period ends the DAYSNOPREPCHARGE days after the customer's active date, and the
		// install must lie strictly before that end: with 30 days, an install on day 29 after it
		// is discarded, one on day 30 is not. With 0 days only an install before the customer's
		// start counts.
		Date endFreeDate = ABSDateUtils.getDatePlusDays((java.util.Date) rows.get(0)[1], (int) toLong(rows.get(0)[2]));
		return installDate.before(endFreeDate);
	}

	/**
	 * The standard inventory is a product of a wearer function (STANDARDINVENTORY): the customer's wearers with an employment of
	 * the standard inventory's function that holds an inventory line of its product. The invoices and item
	 * details filter nothing.
	 */
	@Override
	public ArrayList getWearersOfStandardInventory(long customerId, long standardInventoryId) throws ServerArchipelException {
		return loadWearers("select " + prefixed("W") + " from WEARER W where W.CUSTOMER_ID = ? and exists (select 1 from WEAREREMPLOYMENT WE, WEARERINVENTORY WI,"
				+ " STANDARDINVENTORY SI where SI.STANDARDINVENTORY_ID = ? and WE.WEARER_ID = W.WEARER_ID and WE.WEARERFUNCTION_ID = SI.WEARERFUNCTION_ID"
				+ " and WI.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID and WI.PRODUCT_ID = SI.PRODUCT_ID) order by W.WEARERNUMBER", null, customerId, standardInventoryId);
	}

	/**
	 * For the route app, the wearers (not the pool's dummy) of the customers, of the plant's
	 * sites when plantId is above 0, active from before resultMaxDate (today when null), a row for each inventory line of their
	 * employments that is active on that date (a row with no line for a wearer without one). wearerStatus 1 takes the wearers
	 * active on the date, 2 the inactive ones, any other value all. wearerInventoryPreAmount does not filter.
	 */
	@Override
	public List<WearerDTO> getAllWearersAndWearerInventoriesForRA(List<Long> customerId, Date resultMaxDate, long plantId, int wearerStatus,
			double wearerInventoryPreAmount) throws ServerArchipelException {
		Date date = resultMaxDate == null ? today() : resultMaxDate;
		// Branch 3 binds the date into "? is not null" so all three branches take the same
		// placeholders and one parameter list fits them.
		String status = wearerStatus == 1 ? " and " + ACTIVE : wearerStatus == 2 ? " and W.DATEINACTIVE <= ?" : " and ? is not null";
		List<WearerDTO> wearers = new ArrayList<WearerDTO>();
		for (Long customer : customerId) {
			for (Object[] row : selectRows("select W.WEARER_ID, W.CUSTOMER_ID, W.WEARERNUMBER, W.FULLNAME, W.FIRSTNAME, W.DATEINACTIVE, WE.WEAREREMPLOYMENT_ID,"
					+ " WE.DISTRIBUTIONPOINT_ID, WI.WEARERINVENTORY_ID, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID, WI.MAXINVENTORY from WEARER W"
					+ " left outer join WEAREREMPLOYMENT WE on WE.WEARER_ID = W.WEARER_ID left outer join WEARERINVENTORY WI on WI.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID"
					+ " and (WI.DATEACTIVE is null or WI.DATEACTIVE <= ?) and (WI.DATEINACTIVE is null or WI.DATEINACTIVE > ?)"
					+ " where W.CUSTOMER_ID = ? and nvl(W.DUMMYFORPOOL, 'N') = 'N' and (W.DATEACTIVE is null or W.DATEACTIVE <= ?)" + status
					+ " and (? <= 0 or exists (select 1 from CUSTOMER C, BUSINESSUNIT BU where C.CUSTOMER_ID = W.CUSTOMER_ID and BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID"
					+ " and BU.PLANT_ID = ?)) order by W.WEARERNUMBER, WE.SEQUENCENUMBER, WI.WEARERINVENTORY_ID", date, date, customer, date, date, plantId, plantId)) {
				// Columns of a missing employment or line are NULL and become 0.
				wearers.add(new WearerDTO(toLong(row[0]), toLong(row[1]), toLong(row[2]), (String) row[3], (String) row[4], toDate(row[5]), toLong(row[6]),
						toLong(row[7]), toLong(row[8]), toLong(row[9]), toLong(row[10]), toLong(row[11]), (int) toLong(row[12])));
			}
		}
		return wearers;
	}

	/**
	 * The wearers of the customers with an inactive date (up to until, all when it is null). No column tells a wearer inactive
	 * at one plant from one inactive for good: every wearer with an inactive date counts as inactive for good.
	 */
	@Override
	public List<InactiveWearerDTO> getInactiveWearersForRA(List<Long> customerIdList, Date until) throws ServerArchipelException {
		List<InactiveWearerDTO> wearers = new ArrayList<InactiveWearerDTO>();
		for (Long customer : customerIdList) {
			List<Object[]> rows = until == null
					? selectRows("select WEARER_ID, CUSTOMER_ID, WEARERNUMBER, DATEINACTIVE from WEARER where CUSTOMER_ID = ? and DATEINACTIVE is not null order by WEARERNUMBER",
							customer)
					: selectRows("select WEARER_ID, CUSTOMER_ID, WEARERNUMBER, DATEINACTIVE from WEARER where CUSTOMER_ID = ? and DATEINACTIVE <= ? order by WEARERNUMBER",
							customer, until);
			for (Object[] row : rows) {
				wearers.add(new InactiveWearerDTO(toLong(row[0]), toLong(row[1]), toLong(row[2]), toDate(row[3])));
			}
		}
		return wearers;
	}

	/**
	 * The new wearers for the uniform assistant app are the customers' wearers active today (not the pool's
	 * dummy) that the app has not registered yet, that is with no password (changeWearerPassword stores it).
	 */
	@Override
	public List<DTONewWearerForMUA> loadNewWearers(List<Long> customerIds) throws ServerArchipelException {
		List<DTONewWearerForMUA> wearers = new ArrayList<DTONewWearerForMUA>();
		for (Long customer : customerIds) {
			for (Object[] row : selectRows("select W.WEARER_ID, W.CUSTOMER_ID, W.WEARERNUMBER, W.FIRSTNAME, W.FULLNAME, W.EMAIL from WEARER W where W.CUSTOMER_ID = ?"
					+ " and W.PASSWORD is null and nvl(W.DUMMYFORPOOL, 'N') = 'N' and " + ACTIVE + " order by W.WEARERNUMBER", customer, today())) {
				wearers.add(new DTONewWearerForMUA(toLong(row[0]), toLong(row[1]), toLong(row[2]), (String) row[3], (String) row[4], (String) row[5]));
			}
		}
		return wearers;
	}

	/**
	 * Per distinct product, size and finishing method of the inventory lines of the customers' wearers active today whose
	 * employment has a garment dispenser: the customer's replacement price of the product (CUSTOMERREPLACEMENTPRICE, of the
	 * size or of no size) that starts last on or before the date; every price of the history when the date is null.
	 */
	@Override
	public List<DTOCustomerProductSizeFinishingMethodPrice> getReplacementPricesForDistinctCustomerProductSizeFm(final List<Long> customerIds, final Date date)
			throws ServerArchipelException {
		// The latest start on or before the date per customer, product and size (no size being its
		// own group).
		String startDate = date == null ? "" : " and CRP.STARTDATE = (select max(CRP2.STARTDATE) from CUSTOMERREPLACEMENTPRICE CRP2 where CRP2.CUSTOMER_ID = CRP.CUSTOMER_ID"
				+ " and CRP2.PRODUCT_ID = CRP.PRODUCT_ID and nvl(CRP2.SIZEDEFINITION_ID, 0) = nvl(CRP.SIZEDEFINITION_ID, 0) and CRP2.STARTDATE <= ?)";
		List<DTOCustomerProductSizeFinishingMethodPrice> prices = new ArrayList<DTOCustomerProductSizeFinishingMethodPrice>();
		for (Long customer : customerIds) {
			String sql = "select distinct W.CUSTOMER_ID, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID, CRP.PRICE, CRP.STARTDATE from WEARER W"
					+ " join WEAREREMPLOYMENT WE on WE.WEARER_ID = W.WEARER_ID join WEARERINVENTORY WI on WI.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID"
					+ " join CUSTOMERREPLACEMENTPRICE CRP on CRP.CUSTOMER_ID = W.CUSTOMER_ID and CRP.PRODUCT_ID = WI.PRODUCT_ID"
					+ " and (CRP.SIZEDEFINITION_ID is null or CRP.SIZEDEFINITION_ID = WI.SIZEDEFINITION_ID)"
					+ " where W.CUSTOMER_ID = ? and WE.GARMENTDISPENSER_ID is not null and " + ACTIVE + startDate
					+ " order by WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID, CRP.STARTDATE";
			// The date binds after today, as startDate follows ACTIVE in the text.
			List<Object[]> rows = date == null ? selectRows(sql, customer, today()) : selectRows(sql, customer, today(), date);
			for (Object[] row : rows) {
				prices.add(new DTOCustomerProductSizeFinishingMethodPrice(toLong(row[0]), toLong(row[1]), toLong(row[2]), toLong(row[3]),
						row[4] == null ? 0 : ((Number) row[4]).doubleValue(), toDate(row[5])));
			}
		}
		return prices;
	}

	/** Stores the profile that the uniform assistant app sends: first name, last name (FULLNAME) and e-mail, each when given. */
	@Override
	public void updateMUAWearerProfileInfo(UpdateWearerProfileRequestDTO updateWearerProfileDTO) throws ServerArchipelException {
		StringBuilder sql = new StringBuilder("update WEARER set SYSTEMUSER_ID = ?, TIMESTAMP = ?");
		List<Object> params = new ArrayList<Object>();
		params.add(Long.valueOf(getSysUserID()));
		params.add(now());
		String[][] fields = { { "FIRSTNAME", updateWearerProfileDTO.getFirstName() }, { "FULLNAME", updateWearerProfileDTO.getLastName() },
				{ "EMAIL", updateWearerProfileDTO.getEmail() } };
		for (String[] field : fields) {
			// A null field keeps its stored value; an empty string is stored. The user and time
			// are set even when no field is given.
			if (field[1] != null) {
				sql.append(", ").append(field[0]).append(" = ?");
				params.add(field[1]);
			}
		}
		params.add(Long.valueOf(updateWearerProfileDTO.getWearerId()));
		execute(sql.append(" where WEARER_ID = ?").toString(), params.toArray());
	}

	/**
	 * The garments (non-pool items) of the invoice customer's wearers for a repair scan, of the plant's sites when plantId is
	 * above 0, of active wearers only when activeOnly, filtered on the request's wearer number, garment ID code (primary or
	 * secondary) and the start of the wearer's last name, each when given; with their product, size, finishing method and
	 * employment (with its wearer).
	 */
	@Override
	public List<UniqueItemNonPool> getUniqueItemForRepairScan(boolean activeOnly, RepairScanRequestDTO filterDTO, long plantId, long invoiceCustomer_ID)
			throws ServerArchipelException {
		StringBuilder sql = new StringBuilder("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.SECONDARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID,"
				+ " WE.WEAREREMPLOYMENT_ID, W.WEARER_ID, W.CUSTOMER_ID from UNIQUEITEM UI join UNIQUEITEMNONPOOL UINP on UINP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
				+ " join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = UINP.WEAREREMPLOYMENT_ID join WEARER W on W.WEARER_ID = WE.WEARER_ID where W.CUSTOMER_ID = ?");
		List<Object> params = new ArrayList<Object>();
		params.add(Long.valueOf(invoiceCustomer_ID));
		if (activeOnly) {
			sql.append(" and ").append(ACTIVE);
			params.add(today());
		}
		if (plantId > 0) {
			// Each filter adds its values in the order of its placeholders in the text.
			sql.append(" and UI.BUSINESSUNIT_ID in (select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ?)");
			params.add(Long.valueOf(plantId));
		}
		if (filterDTO != null && filterDTO.getWearerNumber() > 0) {
			sql.append(" and W.WEARERNUMBER = ?");
			params.add(Long.valueOf(filterDTO.getWearerNumber()));
		}
		if (filterDTO != null && filterDTO.getPrimaryId() != null && !filterDTO.getPrimaryId().trim().isEmpty()) {
			sql.append(" and (UI.PRIMARYID = ? or UI.SECONDARYID = ?)");
			params.add(filterDTO.getPrimaryId().trim());
			params.add(filterDTO.getPrimaryId().trim());
		}
		if (filterDTO != null && filterDTO.getLastName() != null && !filterDTO.getLastName().trim().isEmpty()) {
			sql.append(" and upper(W.FULLNAME) like ?");
			// The name is matched as a prefix, case-insensitively.
			params.add(filterDTO.getLastName().trim().toUpperCase() + "%");
		}
		List<UniqueItemNonPool> items = new ArrayList<UniqueItemNonPool>();
		for (Object[] row : selectRows(sql.append(" order by W.WEARERNUMBER, UI.PRIMARYID").toString(), params.toArray())) {
			UniqueItemNonPool ui = new UniqueItemNonPool(toLong(row[0]));
			ui.setPrimaryID((String) row[1]);
			ui.setSecondaryID((String) row[2]);
			ui.setProduct(row[3] == null ? null : new Product(toLong(row[3])));
			ui.setSizeDefinition(row[4] == null ? null : new SizeDefinition(toLong(row[4])));
			ui.setFinishingMethod(row[5] == null ? null : new FinishingMethod(toLong(row[5])));
			WearerEmployment we = new WearerEmployment(toLong(row[6]));
			Wearer wearer = new Wearer(toLong(row[7]));
			wearer.setCustomer(new Customer(toLong(row[8])));
			we.setWearer(wearer);
			ui.setWearerEmployment(we);
			ui.setCustomer(wearer.getCustomer());
			items.add(ui);
		}
		return items;
	}

	// ---------------------------------------------------------------- helpers

	private static String prefixed(String alias) {
		// "W" gives "W.WEARER_ID, W.CUSTOMER_ID, …", so read() can take the prefixed columns in
		// the same order.
		return alias + "." + COLUMNS.replace(", ", ", " + alias + ".");
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	private static Date today() {
		return new Date(System.currentTimeMillis());
	}

	private static void bind(PreparedStatement stmt, int index, Object... params) throws SQLException {
		for (Object param : params) {
			if (param == null) {
				// A null parameter is bound with the NUMERIC type, whatever the column.
				stmt.setNull(index++, Types.NUMERIC);
			} else {
				stmt.setObject(index++, param);
			}
		}
	}

	private ArrayList<Wearer> loadWearers(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Wearer> wearers = new ArrayList<Wearer>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			if (sc != null) {
				doBindVariables(params.length + 1, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				wearers.add(read(rs, new Wearer()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return wearers;
	}

	private int execute(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// Reached only when the handler returns without throwing.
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

	// the first column of the first row as a long; the default when there is no row or it is NULL
	private long selectLong(long defaultValue, String sql, Object... params) throws ServerArchipelException {
		ArrayList<Object[]> rows = selectRows(sql, params);
		// A count or sum query always gives one row, so the default is used only for NULL results
		// or no row.
		return rows.isEmpty() || rows.get(0)[0] == null ? defaultValue : toLong(rows.get(0)[0]);
	}

	private static long toLong(Object value) {
		// NULL becomes 0; a non-numeric value throws ClassCastException.
		return value == null ? 0L : ((Number) value).longValue();
	}

	private static Date toDate(Object value) {
		// Any java.util.Date the driver gives, Timestamp included, keeps its instant as a
		// java.sql.Date.
		return value == null ? null : new Date(((java.util.Date) value).getTime());
	}
}
