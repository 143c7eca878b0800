package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.GarmentDispenser;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCodeDouble;
import obvatia.dto.garment.DTOWearerEmployment;
import obvatia.dto.id.ItemDispenseWebUserDTO;
import obvatia.dto.scan.DTOUniqueItemConvertItemsOwnedProp;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WEAREREMPLOYMENT: the employments (lines) of a wearer (WEARER), each with
 * its sequence number, distribution point, delivery point, garment dispenser, flag, locker, wearer
 * function, dispense credit and card number; and the garment dispenser transactions (GDTRANSACTION)
 * that changes of an employment, its wearer inventories (WEARERINVENTORY) and its garments
 * (UNIQUEITEMNONPOOL) give. GD transaction types, as the GD exporters read them: 10 new wearer, 11
 * changed wearer, 12 deleted wearer, 13 disconnected wearer, 20 issued garment, 21 garment returned to
 * stock, 22 ragged garment, 23 disconnected garment, 50 added or raised inventory line, 51 lowered
 * inventory line, 52 deleted inventory line.
 */
@Repository
public final class PDWearerEmployment extends PDPOChild<WearerEmployment> implements IPDWearerEmployment {

	private static final String COLUMNS = "WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER, DISTRIBUTIONPOINT_ID, DELIVERYPOINT_ID, GARMENTDISPENSER_ID, "
			+ "FLAG_ID, FLAGSTARTDATE, LOCKER_ID, WEARERFUNCTION_ID, DISPENSECREDIT, CARDNUMBER, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Prefixes each column with the alias, giving "WE.WEAREREMPLOYMENT_ID, WE.WEARER_ID, ...,
	 * WE.TIMESTAMP ". This works only while COLUMNS separates names by exactly ", ".
	 */
	private static final String WE_COLUMNS = "WE." + COLUMNS.replace(", ", ", WE.") + " ";
	private static final String WEARER_COLUMNS = "W.WEARER_ID, W.CUSTOMER_ID, W.WEARERNUMBER, W.FULLNAME, W.FIRSTNAME, W.CUSTOMEREMPLOYEENUMBER, W.SEX, "
			+ "W.DATEACTIVE, W.DATEINACTIVE, W.DUMMYFORPOOL, W.SEARCHNAME ";
	// the employments with their wearer (W)
	private static final String FROM = "from WEAREREMPLOYMENT WE join WEARER W on W.WEARER_ID = WE.WEARER_ID ";
	private static final String GD_FROM = FROM + "join GARMENTDISPENSER GD on GD.GARMENTDISPENSER_ID = WE.GARMENTDISPENSER_ID ";
	/**
	 * A wearer counts as active on the date when it has no inactive date or one after it. A wearer
	 * that becomes inactive on the date itself is not active.
	 */
	private static final String ACTIVE_WEARER = "(W.DATEINACTIVE is null or W.DATEINACTIVE > ?) ";
	/**
	 * Both dispenser code bounds are inclusive.
	 */
	private static final String GD_RANGE = "W.CUSTOMER_ID = ? and GD.CODE >= ? and GD.CODE <= ? ";

	/**
	 * An insert from a select: one GD transaction is written per row that the appended from and
	 * where clauses yield. Of the 30 target columns, this part gives 18. The item fragment gives
	 * the next 8, and insertGDTransactions appends business unit, system user, timestamp and
	 * INITIALUPLOAD 0. Each item fragment must therefore give exactly 8 columns and end with ", ".
	 * The three placeholders here are the type, the creation date and the status.
	 */
	private static final String GD_INSERT = "insert into GDTRANSACTION (GDTRANSACTION_ID, CUSTOMER_LINK_ID, GDTRANSCTIONTYPE, CREATIONDATE, STATUS_ID, "
			+ "GARMENTDISPENSERCODE, WEARERNUMBER, WEARERNAME, WEARERFIRSTNAME, SEX, MYGENDER, WEARERDATEACTIVE, WEARERDATEINACTIVE, DEPARTMENTNUMBER, "
			+ "COSTCENTERCODE, CARDNUMBER, FUNCTIONCODE, DUMMYFORPOOL, PRIMARYID, PRODUCTCODE, SIZECODE, GRADECODE, PERSONALIZEDITEM, CHANGESPERWEEK, "
			+ "CREDIT, CUSTOMEROWNED, BUSINESSUNIT_ID, SYSTEMUSER_ID, TIMESTAMP, INITIALUPLOAD) select SEQ_GDTRANSACTION.NEXTVAL, W.CUSTOMER_ID, ?, ?, ?, "
			+ "GD.CODE, W.WEARERNUMBER, W.FULLNAME, W.FIRSTNAME, W.SEX, W.MYGENDER, W.DATEACTIVE, W.DATEINACTIVE, "
			+ "(select DEP.DEPARTMENTNUMBER from DISTRIBUTIONPOINT DP join DEPARTMENT DEP on DEP.DEPARTMENT_ID = DP.DEPARTMENT_ID where DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID), "
			+ "(select CC.CODE from DISTRIBUTIONPOINT DP join COSTCENTER CC on CC.COSTCENTER_ID = DP.COSTCENTER_ID where DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID), "
			+ "WE.CARDNUMBER, (select WF.CODE from WEARERFUNCTION WF where WF.WEARERFUNCTION_ID = WE.WEARERFUNCTION_ID), W.DUMMYFORPOOL, ";
	// the item columns (PRIMARYID .. CUSTOMEROWNED) of a wearer transaction, of a garment (UI, UIN) and of an inventory line (WI)
	private static final String NO_ITEM = "null, null, null, null, 'N', 0, WE.DISPENSECREDIT, 'N', ";
	/**
	 * The two coalesce placeholders let a caller pass size and quality grade codes that replace
	 * the garment's own. Binding nulls (UI_NO_CODES) keeps the garment's codes. A garment without
	 * an inventory line counts as not personalized.
	 */
	private static final String UI_ITEM = "UI.PRIMARYID, (select P.CODE from PRODUCT P where P.PRODUCT_ID = UI.PRODUCT_ID), "
			+ "coalesce(?, (select SD.CODE from SIZEDEFINITION SD where SD.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID)), "
			+ "coalesce(?, (select QG.CODE from UNIQUEITEMFIXEDINFO UIF join QUALITYGRADE QG on QG.QUALITYGRADE_ID = UIF.QUALITYGRADE_ID where UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)), "
			+ "coalesce((select WI.PERSONALIZEDGARMENT from WEARERINVENTORY WI where WI.WEARERINVENTORY_ID = UIN.WEARERINVENTORY_ID), 'N'), 0, 0, UI.CUSTOMEROWNED, ";
	private static final String WI_ITEM = "null, (select P.CODE from PRODUCT P where P.PRODUCT_ID = WI.PRODUCT_ID), "
			+ "(select SD.CODE from SIZEDEFINITION SD where SD.SIZEDEFINITION_ID = WI.SIZEDEFINITION_ID), null, WI.PERSONALIZEDGARMENT, WI.CHANGESPERWEEK, "
			+ "WI.DISPENSECREDIT, 'N', ";
	private static final String UI_FROM = GD_FROM + "join UNIQUEITEMNONPOOL UIN on UIN.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID "
			+ "join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID ";
	private static final String WI_FROM = GD_FROM + "join WEARERINVENTORY WI on WI.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID ";
	/**
	 * The same rule for an inventory line: active when it has no inactive date or one after the
	 * bound date.
	 */
	private static final String ACTIVE_WI = "(WI.DATEINACTIVE is null or WI.DATEINACTIVE > ?) ";

	private static final Object[] NO_PARAMS = {};
	// a garment's own size and quality grade codes
	private static final Object[] UI_NO_CODES = { null, null };

	private Wearer wearer;

	private IPDWearerInventory pdWearerInventory;

	public PDWearerEmployment() {
		// 14 placeholders, one per column of COLUMNS: the ID and the parent bound by create, then
		// the 12 of bindValues.
		CREATE = "insert into WEAREREMPLOYMENT (" + COLUMNS + ") values (" + getParams(14) + ")";
		LOAD = "select " + COLUMNS + " from WEAREREMPLOYMENT where WEAREREMPLOYMENT_ID = ?";
		// Drops the first column (the ID) and turns each remaining ", " into " = ?, ". This gives
		// "WEARER_ID = ?, SEQUENCENUMBER = ?, ... TIMESTAMP = ? where WEAREREMPLOYMENT_ID = ?": 13
		// set columns, then the ID, in the order store binds them. It relies on COLUMNS separating
		// names by exactly ", ".
		STORE = "update WEAREREMPLOYMENT set " + COLUMNS.substring(COLUMNS.indexOf(", ") + 2).replace(", ", " = ?, ") + " = ? where WEAREREMPLOYMENT_ID = ?";
		REMOVE = "delete from WEAREREMPLOYMENT where WEAREREMPLOYMENT_ID = ?";
		REMOVE_ALL = "delete from WEAREREMPLOYMENT where WEARER_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from WEAREREMPLOYMENT where WEAREREMPLOYMENT_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		switch (property) {
		case "wearer":
			return "WE.WEARER_ID";
		case "sequenceNumber":
			return "WE.SEQUENCENUMBER";
		case "distributionPoint":
			return "WE.DISTRIBUTIONPOINT_ID";
		case "deliveryPoint":
			return "WE.DELIVERYPOINT_ID";
		case "garmentDispenser":
			return "WE.GARMENTDISPENSER_ID";
		case "flag":
			return "WE.FLAG_ID";
		case "locker":
			return "WE.LOCKER_ID";
		case "wearerFunction":
			return "WE.WEARERFUNCTION_ID";
		case "cardNumber":
			return "WE.CARDNUMBER";
		case "customer":
			return "W.CUSTOMER_ID";
		case "wearerNumber":
			return "W.WEARERNUMBER";
		case "fullName":
			return "W.FULLNAME";
		case "firstName":
			return "W.FIRSTNAME";
		case "customerEmployeeNumber":
			return "W.CUSTOMEREMPLOYEENUMBER";
		case "dateActive":
			return "W.DATEACTIVE";
		case "dateInactive":
			return "W.DATEINACTIVE";
		default:
			return null;
		}
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, WearerEmployment we, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "WEAREREMPLOYMENT");
		we.setID(id);
		stmt.setLong(1, id);
		stmt.setLong(2, parentID);
		bindValues(stmt, 3, we, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, WearerEmployment we, long sysUserID) throws Exception {
		stmt.setLong(1, parentID);
		int index = bindValues(stmt, 2, we, sysUserID);
		stmt.setLong(index, we.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	protected long getParentID(PersistentObject po) {
		WearerEmployment we = (WearerEmployment) po;
		if (we.getWearer() != null)
			return we.getWearer().getID();
		// An employment without its own wearer falls back to the wearer set on this delegate, and
		// gives -1 when neither is set.
		return wearer == null ? -1 : wearer.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "WearerEmployment " + po.getID();
	}

	/**
	 * A missing object binds a NUMERIC null, so the link column stays empty.
	 */
	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po != null)
			stmt.setLong(index, po.getID());
		else
			stmt.setNull(index, Types.NUMERIC);
	}

	private int bindValues(PreparedStatement stmt, int index, WearerEmployment we, long sysUserID) throws SQLException {
		stmt.setShort(index++, we.getSequenceNumber());
		setID(stmt, index++, we.getDistributionPoint());
		setID(stmt, index++, we.getDeliveryPoint());
		setID(stmt, index++, we.getGarmentDispenser());
		setID(stmt, index++, we.getFlag());
		stmt.setDate(index++, we.getFlagStartDate());
		setID(stmt, index++, we.getLocker());
		setID(stmt, index++, we.getWearerFunction());
		stmt.setInt(index++, we.getDispenseCredit());
		stmt.setString(index++, we.getCardNumber());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WearerEmployment we) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, we.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, we, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS from the index on; returns the index after them
	private int read(ResultSet rs, WearerEmployment we, int index) throws SQLException {
		we.setID(rs.getLong(index++));
		long wearerID = rs.getLong(index++);
		// Keeps the employment's wearer object when it is the same wearer, so details loaded
		// earlier are not replaced by a bare ID.
		if (we.getWearer() == null || we.getWearer().getID() != wearerID)
			we.setWearer(new Wearer(wearerID));
		we.setSequenceNumber(rs.getShort(index++));
		// getLong gives 0 for a null, and wasNull tells a missing link from a real ID. Null
		// columns therefore give null objects.
		long id = rs.getLong(index++);
		we.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(id));
		id = rs.getLong(index++);
		we.setDeliveryPoint(rs.wasNull() ? null : new DeliveryPoint(id));
		id = rs.getLong(index++);
		we.setGarmentDispenser(rs.wasNull() ? null : new GarmentDispenser(id));
		id = rs.getLong(index++);
		we.setFlag(rs.wasNull() ? null : new Flag(id));
		we.setFlagStartDate(rs.getDate(index++));
		id = rs.getLong(index++);
		if (rs.wasNull()) {
			we.setLocker(null);
		} else {
			Locker locker = new Locker();
			locker.setID(id);
			we.setLocker(locker);
		}
		id = rs.getLong(index++);
		we.setWearerFunction(rs.wasNull() ? null : new WearerFunction(id));
		we.setDispenseCredit(rs.getInt(index++));
		we.setCardNumber(rs.getString(index++));
		we.setSystemUserID(rs.getLong(index++));
		we.setTimestamp(rs.getTimestamp(index++));
		we.setDbFlag('X');
		return index;
	}

	// reads the columns of WEARER_COLUMNS from the index on into the wearer; returns the index after them
	private static int readWearer(ResultSet rs, Wearer w, int index) throws SQLException {
		w.setID(rs.getLong(index++));
		w.setCustomer(new Customer(rs.getLong(index++)));
		w.setWearerNumber(rs.getLong(index++));
		w.setFullName(rs.getString(index++));
		w.setFirstName(rs.getString(index++));
		w.setCustomerEmployeeNumber(rs.getString(index++));
		String sex = rs.getString(index++);
		// Only the first character is kept. A null or empty value leaves the sex as it was.
		if (sex != null && !sex.isEmpty())
			w.setSex(sex.charAt(0));
		w.setDateActive(rs.getDate(index++));
		w.setDateInactive(rs.getDate(index++));
		// Only "Y" is true; null and every other value are false.
		w.setDummyForPool("Y".equals(rs.getString(index++)));
		w.setSearchName(rs.getString(index++));
		return index;
	}

	/** The wearer's employments in sequence order. */
	@Override
	public ArrayList<WearerEmployment> loadAll(long parentID) throws ServerArchipelException {
		// Ties on sequence number fall back to the ID, so the order is stable.
		return select("select " + WE_COLUMNS + ", " + WEARER_COLUMNS + FROM + "where WE.WEARER_ID = ? order by WE.SEQUENCENUMBER, WE.WEAREREMPLOYMENT_ID", parentID);
	}

	/** The employments (with their wearers) that meet the criteria, on employment and wearer properties. */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String where = getSQLWhere(sc);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WearerEmployment> al = new ArrayList<WearerEmployment>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + WE_COLUMNS + ", " + WEARER_COLUMNS + FROM + (where == null ? "" : "where " + where)
					+ "order by W.WEARERNUMBER, WE.SEQUENCENUMBER");
			if (where != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				WearerEmployment we = new WearerEmployment();
				int index = read(rs, we, 1);
				readWearer(rs, we.getWearer(), index);
				al.add(we);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the employments that the statement selects (WE_COLUMNS, then WEARER_COLUMNS), each with its wearer
	private ArrayList<WearerEmployment> select(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WearerEmployment> al = new ArrayList<WearerEmployment>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				WearerEmployment we = new WearerEmployment();
				int index = read(rs, we, 1);
				readWearer(rs, we.getWearer(), index);
				al.add(we);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static int bind(PreparedStatement stmt, int index, Object... params) throws SQLException {
		for (Object param : params) {
			// Dispatches on the value's type. Any other non-null value must be a Number and is
			// bound as a long, so Integer, Short and Long are bound alike. A Boolean, or a
			// java.util.Date that is not a java.sql one, would fail the cast, which is why
			// getWhereValues converts them. Null is bound as a VARCHAR null.
			if (param instanceof String)
				stmt.setString(index++, (String) param);
			else if (param instanceof Date)
				stmt.setDate(index++, (Date) param);
			else if (param instanceof Timestamp)
				stmt.setTimestamp(index++, (Timestamp) param);
			else if (param == null)
				stmt.setNull(index++, Types.VARCHAR);
			else
				stmt.setLong(index++, ((Number) param).longValue());
		}
		// Returns the next free index, so further parameters can follow.
		return index;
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

	// the first columns of the rows as longs
	private List<Long> selectLongs(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Long> values = new ArrayList<Long>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next())
				values.add(rs.getLong(1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return values;
	}

	// the first column of the first row; none when there is no row or it is null
	private long selectLong(long none, String sql, Object... params) throws ServerArchipelException {
		Object value = selectObject(sql, params);
		return value == null ? none : ((Number) value).longValue();
	}

	private Object selectObject(String sql, Object... params) throws ServerArchipelException {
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

	private static Date today() {
		return new Date(System.currentTimeMillis());
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	// the conditions of the criteria on employment and wearer columns, all joined by AND (modeAND) or by OR
	private String getWhere(SelectionCriteria criteria, boolean modeAND) {
		if (criteria == null || criteria.getConditions() == null)
			return null;
		StringBuilder where = new StringBuilder();
		for (SelectionCriteria.ConditionObject co : criteria.getConditions()) {
			String column = getDBColumnByProperty(co.field);
			if (column == null)
				continue;
			if (where.length() > 0)
				where.append(modeAND ? " and " : " or ");
			where.append(column).append(' ').append(getRelationalOperator(co.relOperator));
			// A condition without a value writes no placeholder. getWhereValues must skip exactly
			// the same conditions so that values and placeholders line up.
			if (co.value != null)
				where.append(" ?");
		}
		// The parentheses keep OR'ed conditions from binding to the "and" that callers put before
		// them.
		return where.length() == 0 ? null : "(" + where + ") ";
	}

	// the values of the criteria's conditions that getWhere wrote, in order
	private List<Object> getWhereValues(SelectionCriteria criteria) {
		List<Object> values = new ArrayList<Object>();
		if (criteria == null || criteria.getConditions() == null)
			return values;
		for (SelectionCriteria.ConditionObject co : criteria.getConditions()) {
			// A plain java.util.Date becomes a java.sql.Date and a Boolean becomes "Y" or "N",
			// forms that bind can set.
			if (getDBColumnByProperty(co.field) != null && co.value != null)
				values.add(co.value instanceof java.util.Date && !(co.value instanceof Date) && !(co.value instanceof Timestamp)
						? new Date(((java.util.Date) co.value).getTime()) : co.value instanceof Boolean ? ((Boolean) co.value ? "Y" : "N") : co.value);
		}
		return values;
	}

	/**
	 * The employments of the customer's wearers (with wearer number and name) that meet the criteria: all of its
	 * conditions (modeAND) or any of them.
	 */
	@Override
	public ArrayList getShortWearerEmploymentsForCustomer(long customerID, boolean modeAND, SelectionCriteria criteria) throws ServerArchipelException {
		String where = getWhere(criteria, modeAND);
		List<Object> values = new ArrayList<Object>();
		// The customer ID goes first, because its placeholder precedes those of the criteria.
		values.add(customerID);
		values.addAll(getWhereValues(criteria));
		return select("select " + WE_COLUMNS + ", " + WEARER_COLUMNS + FROM + "where W.CUSTOMER_ID = ? " + (where == null ? "" : "and " + where)
				+ "order by W.WEARERNUMBER, WE.SEQUENCENUMBER", values.toArray());
	}

	@Override
	public int getNumberOfEmployments(long wearerID) throws ServerArchipelException {
		return (int) selectLong(0, "select count(*) from WEAREREMPLOYMENT where WEARER_ID = ?", wearerID);
	}

	@Override
	public ArrayList getInfoCollection(long wearerID) throws ServerArchipelException {
		return loadAll(wearerID);
	}

	/** The employment's row, its wearer, distribution point, wearer function and wearer inventories. */
	@Override
	public void loadJustInfo(PersistentObject employment) throws ServerArchipelException, SQLException {
		WearerEmployment we = (WearerEmployment) employment;
		loadInfo(we);
		loadRelatedInfo(we);
		we.setWearerInventories(pdWearerInventory.getInfoWearerInventory(we.getID()));
	}

	/** The ragged item's own row (its primary and secondary IDs), by its ID. */
	@Override
	public void loadInfoLink(RaggedItem raggeItem) throws ServerArchipelException, SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Unlike loadRelatedInfo, a missing row raises NO_DATA_FOUND.
			stmt = Transaction.getConnection().prepareStatement("select PRIMARYID, SECONDARYID from RAGGEDITEM where RAGGEDITEM_ID = ?");
			stmt.setLong(1, raggeItem.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			raggeItem.setPrimaryID(rs.getString(1));
			raggeItem.setSecondaryID(rs.getString(2));
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Loads the wearer (its row), the distribution point (number and description) and the wearer function (code) of
	 * the employment.
	 */
	@Override
	public void loadRelatedInfo(WearerEmployment wearerEmployment) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + WEARER_COLUMNS + ", DP.DISTRIBUTIONPOINTNUMBER, DP.DESCRIPTION, WF.CODE " + FROM
					+ "left outer join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID "
					+ "left outer join WEARERFUNCTION WF on WF.WEARERFUNCTION_ID = WE.WEARERFUNCTION_ID where WE.WEAREREMPLOYMENT_ID = ?");
			stmt.setLong(1, wearerEmployment.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				return;
			// When there is no row for the employment, it is left untouched.
			if (wearerEmployment.getWearer() == null)
				wearerEmployment.setWearer(new Wearer());
			int index = readWearer(rs, wearerEmployment.getWearer(), 1);
			// The 11 wearer columns come first. The distribution point and function are filled in
			// only on objects the employment already holds.
			if (wearerEmployment.getDistributionPoint() != null) {
				wearerEmployment.getDistributionPoint().setDistributionPointNumber(rs.getLong(index++));
				wearerEmployment.getDistributionPoint().setDescription(rs.getString(index++));
			} else {
				// The two columns are skipped so the function code is still read from its index,
				// the 14th.
				index += 2;
			}
			if (wearerEmployment.getWearerFunction() != null)
				wearerEmployment.getWearerFunction().setCode(rs.getString(index));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public void loadInfoForPrintQueue(List<WearerEmployment> wearerEmployments) throws ServerArchipelException {
		for (WearerEmployment we : wearerEmployments) {
			loadInfo(we);
			loadRelatedInfo(we);
		}
	}

	/** The employment with its related info and, as its only wearer inventory, the one to replace. */
	@Override
	public WearerEmployment loadReplacementInfo(WearerEmployment wearerEmployment, long inventoryID) throws ServerArchipelException {
		loadInfo(wearerEmployment);
		loadRelatedInfo(wearerEmployment);
		WearerInventory wi = new WearerInventory();
		wi.setID(inventoryID);
		pdWearerInventory.loadInfo(wi);
		ArrayList<WearerInventory> inventories = new ArrayList<WearerInventory>();
		inventories.add(wi);
		wearerEmployment.setWearerInventories(inventories);
		return wearerEmployment;
	}

	/** A loaded employment carries its wearer inventories (loadWithoutWearerInventories leaves them out). */
	@Override
	public void loadDetails(WearerEmployment we) throws ServerArchipelException {
		we.setWearerInventories(pdWearerInventory.getInfoWearerInventory(we.getID()));
	}

	@Override
	public void loadWithoutWearerInventories(PersistentObject wearerEmployment) throws ServerArchipelException {
		WearerEmployment we = (WearerEmployment) wearerEmployment;
		loadInfo(we);
		loadRelatedInfo(we);
	}

	/**
	 * Everything of the employment, as a list of the employment (with its related info and
	 * wearer inventories), its wearer and its wearer inventories.
	 */
	@Override
	public ArrayList loadEveryting(long wearerEmploymentID) throws ServerArchipelException {
		WearerEmployment we = new WearerEmployment(wearerEmploymentID);
		loadInfo(we);
		loadRelatedInfo(we);
		we.setWearerInventories(pdWearerInventory.getInfoWearerInventory(wearerEmploymentID));
		ArrayList<Object> all = new ArrayList<Object>();
		all.add(we);
		all.add(we.getWearer());
		all.add(we.getWearerInventories());
		return all;
	}

	@Override
	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}

	@Override
	public Wearer getWearer() {
		return wearer;
	}

	// inserts a GD transaction of the type for each row of the from clause (WE, W, GD and the item's tables) that the where
	// selects; itemParams are the parameters of the item's columns, params those of the from and where clauses
	private void insertGDTransactions(int type, String item, Object[] itemParams, String from, String where, long businessUnitID, Object... params)
			throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		values.add(type);
		values.add(now());
		values.add(appServerCache.getStatusID("GD", "10", getSession().getLocale()));
		for (Object param : itemParams)
			values.add(param);
		values.add(businessUnitID);
		values.add(getSysUserID());
		values.add(now());
		for (Object param : params)
			values.add(param);
		// The values follow the placeholders' order: the three of GD_INSERT, the item's, then
		// business unit, system user and timestamp, then those of the from clause and those of the
		// where clause.
		execute(GD_INSERT + item + "?, ?, ?, 0 " + from + "where " + where, values.toArray());
	}

	private long currentBusinessUnitID() {
		// A session without a current business unit gives -1.
		return getSession().getCurrentBusinessUnit() == null ? -1 : getSession().getCurrentBusinessUnit().getID();
	}

	/** A changed wearer (11) for the employment. */
	@Override
	public void createGDTransactionsForChangeWearer(WearerEmployment wearerEmployment) throws ServerArchipelException {
		insertGDTransactions(11, NO_ITEM, NO_PARAMS, GD_FROM, "WE.WEAREREMPLOYMENT_ID = ?", currentBusinessUnitID(), wearerEmployment.getID());
	}

	/**
	 * The item returned to stock (21) from the employment, in its (new) size and quality grade when given; cancelled,
	 * the item is the wearer's again (20).
	 */
	@Override
	public void createGDTransactionForReturnToStockOrRag(BusinessUnit businessUnit, WearerEmployment wearerEmployment, UniqueItem uniqueItem,
			SizeDefinition productSize, QualityGrade qualityGrade, boolean isCancel) throws ServerArchipelException {
		// A size or grade that is not given, or whose ID has no row, leaves the code null, and
		// UI_ITEM then falls back to the garment's own code.
		String sizeCode = productSize == null ? null : (String) selectObject("select CODE from SIZEDEFINITION where SIZEDEFINITION_ID = ?", productSize.getID());
		String gradeCode = qualityGrade == null ? null : (String) selectObject("select CODE from QUALITYGRADE where QUALITYGRADE_ID = ?", qualityGrade.getID());
		// The garment's ID comes before the employment's because its placeholder sits in the from
		// clause, ahead of the where clause. UNIQUEITEMNONPOOL is outer joined, so a garment no
		// longer linked to a wearer still gives a transaction. The garment is joined on its ID
		// only, not through the employment.
		insertGDTransactions(isCancel ? 20 : 21, UI_ITEM, new Object[] { sizeCode, gradeCode }, GD_FROM + "join UNIQUEITEM UI on UI.UNIQUEITEM_ID = ? left outer join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID ",
				"WE.WEAREREMPLOYMENT_ID = ?", businessUnit == null ? currentBusinessUnitID() : businessUnit.getID(), uniqueItem.getID(),
				wearerEmployment.getID());
	}

	/** Each garment of the employment disconnected (23, isDisconnect) or ragged (22). */
	@Override
	public void createGDTransactionsRagOrDisconnectUniqueItems(WearerEmployment wearerEmployment, boolean isDisconnect) throws ServerArchipelException {
		insertGDTransactions(isDisconnect ? 23 : 22, UI_ITEM, UI_NO_CODES, UI_FROM, "WE.WEAREREMPLOYMENT_ID = ?", currentBusinessUnitID(), wearerEmployment.getID());
	}

	/** Each active inventory line of the employment deleted (52, isDelete) or added (50). */
	@Override
	public void createGDTransactionsProductWearerInventory(WearerEmployment wearerEmployment, boolean isDelete) throws ServerArchipelException {
		// Binds the employment's ID, then today for ACTIVE_WI, so lines ending today are not sent.
		insertGDTransactions(isDelete ? 52 : 50, WI_ITEM, NO_PARAMS, WI_FROM, "WE.WEAREREMPLOYMENT_ID = ? and " + ACTIVE_WI, currentBusinessUnitID(), wearerEmployment.getID(),
				today());
	}

	/** The wearer of the employment deleted (12, isForDelete) or disconnected (13). */
	@Override
	public void createGDTransactionsForDeleteOrDisconnect(WearerEmployment wearerEmployment, boolean isForDelete) throws ServerArchipelException {
		insertGDTransactions(isForDelete ? 12 : 13, NO_ITEM, NO_PARAMS, GD_FROM, "WE.WEAREREMPLOYMENT_ID = ?", currentBusinessUnitID(), wearerEmployment.getID());
	}

	/** A new wearer (10) for the employment with its active inventory lines (50); for an inventory insert the lines only. */
	@Override
	public void createGDTransactionsForInsert(WearerEmployment wearerEmployment, boolean isForInventoryInsert) throws ServerArchipelException {
		// For an inventory insert the wearer is not announced again; only its active lines are.
		if (!isForInventoryInsert)
			insertGDTransactions(10, NO_ITEM, NO_PARAMS, GD_FROM, "WE.WEAREREMPLOYMENT_ID = ?", currentBusinessUnitID(), wearerEmployment.getID());
		createGDTransactionsProductWearerInventory(wearerEmployment, false);
	}

	/** Each garment of the employment issued (20). */
	@Override
	public void createGDTransactionsIssueUniqueItems(WearerEmployment wearerEmployment) throws ServerArchipelException {
		insertGDTransactions(20, UI_ITEM, UI_NO_CODES, UI_FROM, "WE.WEAREREMPLOYMENT_ID = ?", currentBusinessUnitID(), wearerEmployment.getID());
	}

	/**
	 * The employments (with their wearers) of the customer's active wearers with a garment dispenser of the interface
	 * type whose code is in the range.
	 */
	@Override
	public List<WearerEmployment> getEmploymentsWithGarmentDispenser(long customerID, String fromCCCC, String toCCCC, int garmentDispenserType)
			throws ServerArchipelException {
		// Values in placeholder order: the three of GD_RANGE, the interface, then today for
		// ACTIVE_WEARER.
		return select("select " + WE_COLUMNS + ", " + WEARER_COLUMNS + GD_FROM + "where " + GD_RANGE + "and GD.INTERFACE = ? and " + ACTIVE_WEARER
				+ "order by GD.CODE, W.WEARERNUMBER, WE.SEQUENCENUMBER", customerID, fromCCCC, toCCCC, garmentDispenserType, today());
	}

	@Override
	public List<UniqueItemNonPool> getGarmentsInCirculation(long customerID, String fromCCCC, String toCCCC, Date itemCheckInFrom, Date itemCheckInTo)
			throws ServerArchipelException {
		return getGarmentsInCirculation(customerID, fromCCCC, toCCCC, itemCheckInFrom, itemCheckInTo, false, -1);
	}

	@Override
	public List<UniqueItemNonPool> getGarmentsInCirculation(long customerID, String fromCCCC, String toCCCC, Date itemCheckInFrom, Date itemCheckInTo,
			boolean includeAssignedGarments) throws ServerArchipelException {
		return getGarmentsInCirculation(customerID, fromCCCC, toCCCC, itemCheckInFrom, itemCheckInTo, includeAssignedGarments, -1);
	}

	/**
	 * The garments of the employments that getEmploymentsWithGarmentDispenser selects (of any interface when the dispenser
	 * type is -1), last issued between the dates (a null date leaves that side open). With includeAssignedGarments the
	 * garments temporarily assigned to those employments and not yet returned (WEARERTEMPASSIGNMENT) are added.
	 */
	@Override
	public List<UniqueItemNonPool> getGarmentsInCirculation(long customerID, String fromCCCC, String toCCCC, Date itemCheckInFrom, Date itemCheckInTo,
			boolean includeAssignedGarments, int garmentDispenserType) throws ServerArchipelException {
		// A dispenser type of -1 leaves the interface open, and a null date leaves that side open.
		// Both dates are inclusive bounds.
		String range = GD_RANGE + "and (? = -1 or GD.INTERFACE = ?) and (? is null or UIF.LASTISSUEDATE >= ?) and (? is null or UIF.LASTISSUEDATE <= ?) ";
		// Nine values matching the range's placeholders in order. The dispenser type and each date
		// appear twice, once for the "no filter" test and once for the comparison.
		Object[] rangeParams = { customerID, fromCCCC, toCCCC, garmentDispenserType, garmentDispenserType, itemCheckInFrom, itemCheckInFrom, itemCheckInTo, itemCheckInTo };
		String sql = "select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, WE.WEAREREMPLOYMENT_ID, UIN.WEARERINVENTORY_ID " + GD_FROM
				+ "join UNIQUEITEMNONPOOL UIN on UIN.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID "
				+ "left outer join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID where " + range;
		List<Object> values = new ArrayList<Object>();
		for (Object o : rangeParams)
			values.add(o);
		if (includeAssignedGarments) {
			// The union branch repeats the range, so its values are added a second time. Its
			// inventory column is null, so these garments come without an inventory line. union
			// drops rows that both branches give alike.
			sql += "union select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, WE.WEAREREMPLOYMENT_ID, null " + GD_FROM
					+ "join WEARERTEMPASSIGNMENT WTA on WTA.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID and WTA.RETURNFROMWEARERDATE is null "
					+ "join UNIQUEITEM UI on UI.UNIQUEITEM_ID = WTA.UNIQUEITEM_LINK_ID left outer join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID where "
					+ range;
			for (Object o : rangeParams)
				values.add(o);
		}
		// Ordered by the fifth and then the first column: employment, then garment.
		return selectGarments(sql + "order by 5, 1", values.toArray());
	}

	// the garments that the statement selects: item ID, primary ID, product, size, wearer employment, wearer inventory
	private List<UniqueItemNonPool> selectGarments(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<UniqueItemNonPool> garments = new ArrayList<UniqueItemNonPool>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				UniqueItemNonPool ui = new UniqueItemNonPool(rs.getLong(1));
				ui.setPrimaryID(rs.getString(2));
				ui.setProduct(new Product(rs.getLong(3)));
				ui.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
				ui.setWearerEmployment(new WearerEmployment(rs.getLong(5)));
				long wiID = rs.getLong(6);
				// A null inventory ID leaves the garment without an inventory line, instead of
				// giving it one with ID 0.
				if (!rs.wasNull()) {
					WearerInventory wi = new WearerInventory();
					wi.setID(wiID);
					ui.setWearerInventory(wi);
				}
				garments.add(ui);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return garments;
	}

	/** The wearer's first employment (by sequence) with a garment dispenser; -1 when it has none. */
	@Override
	public long getWearerEmploymentIDWithGD(long wearerID) throws ServerArchipelException {
		// Only the first row is read, so this is the first by sequence and ID.
		return selectLong(-1, "select WE.WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT WE where WE.WEARER_ID = ? and WE.GARMENTDISPENSER_ID is not null "
				+ "order by WE.SEQUENCENUMBER, WE.WEAREREMPLOYMENT_ID", wearerID);
	}

	@Override
	public boolean existsEmploymentsWithGarmentDispenser(long dispenserID) throws ServerArchipelException {
		return selectLong(0, "select count(*) from WEAREREMPLOYMENT where GARMENTDISPENSER_ID = ?", dispenserID) > 0;
	}

	/**
	 * The cost center code of the distribution point of the customer's wearer's employment at the garment dispenser;
	 * "" when there is none.
	 */
	@Override
	public String getCostCenterCodeForInitialUpload(long customerID, String garmentDispenserCode, long wearerNumber) throws ServerArchipelException {
		// Of several employments at the dispenser, the one with the lowest sequence number
		// decides.
		Object code = selectObject("select CC.CODE " + GD_FROM + "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID "
				+ "join COSTCENTER CC on CC.COSTCENTER_ID = DP.COSTCENTER_ID where W.CUSTOMER_ID = ? and GD.CODE = ? and W.WEARERNUMBER = ? "
				+ "order by WE.SEQUENCENUMBER", customerID, garmentDispenserCode, wearerNumber);
		return code == null ? "" : code.toString();
	}

	/**
	 * The number of the distribution point of the customer's wearer's employment at the garment dispenser; 0 when there
	 * is none.
	 */
	@Override
	public long getDistributionPointNumberForExportToGD(long customerID, String garmentDispenserCode, long wearerNumber) throws ServerArchipelException {
		return selectLong(0, "select DP.DISTRIBUTIONPOINTNUMBER " + GD_FROM + "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID "
				+ "where W.CUSTOMER_ID = ? and GD.CODE = ? and W.WEARERNUMBER = ? order by WE.SEQUENCENUMBER", customerID, garmentDispenserCode, wearerNumber);
	}

	/** The employments of the company's (customer's) wearers without a delivery point get the delivery point. */
	@Override
	public void connectNotConnectedWearers(long companyID, long deliveryPointID) throws ServerArchipelException {
		// Only employments without a delivery point are changed; those that have one keep it.
		execute("update WEAREREMPLOYMENT set DELIVERYPOINT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYPOINT_ID is null "
				+ "and WEARER_ID in (select WEARER_ID from WEARER where CUSTOMER_ID = ?)", deliveryPointID, getSysUserID(), now(), companyID);
	}

	/** The employment (a list of it) with its wearer, distribution point and wearer function, for the web. */
	@Override
	public ArrayList getCollectionForWEB(long wearerEmploymentID) throws ServerArchipelException {
		ArrayList<WearerEmployment> al = select("select " + WE_COLUMNS + ", " + WEARER_COLUMNS + FROM + "where WE.WEAREREMPLOYMENT_ID = ?", wearerEmploymentID);
		for (WearerEmployment we : al)
			loadRelatedInfo(we);
		return al;
	}

	/** The wearer's employments after the sequence number move one place up, closing the gap of a removed one. */
	@Override
	public void renumberEmployments(long wearerID, short sequenceToChange) throws ServerArchipelException {
		// For example, removing 2 from 1, 2, 3, 4 leaves 1, 2, 3.
		execute("update WEAREREMPLOYMENT set SEQUENCENUMBER = SEQUENCENUMBER - 1, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARER_ID = ? and SEQUENCENUMBER > ?",
				getSysUserID(), now(), wearerID, sequenceToChange);
	}

	/** The employments leave the external locker and every locker that belongs to it (LOCKER.EXTERNALLOCKER_ID). */
	@Override
	public void updateInfoForSetExternalLockerToFree(long lockerID) throws ServerArchipelException {
		// lockerID is bound twice: for the locker itself and for the lockers whose external locker
		// it is.
		execute("update WEAREREMPLOYMENT set LOCKER_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LOCKER_ID = ? "
				+ "or LOCKER_ID in (select LOCKER_ID from LOCKER where EXTERNALLOCKER_ID = ?)", getSysUserID(), now(), lockerID, lockerID);
	}

	/** The employments leave the locker. */
	@Override
	public void updateInfoForSetLockerToFree(long lockerID) throws ServerArchipelException {
		execute("update WEAREREMPLOYMENT set LOCKER_ID = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LOCKER_ID = ?", getSysUserID(), now(), lockerID);
	}

	/**
	 * Whether the wearer (by customer number and wearer number) has active inventory lines and all of them are
	 * personalized garments.
	 */
	@Override
	public boolean isAllInvetoryLinesWithPersonalizedGarments(long customerNumber, long wearerNumber) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select count(*), sum(case when WI.PERSONALIZEDGARMENT = 'Y' then 1 else 0 end) " + FROM
					+ "join CUSTOMER C on C.CUSTOMER_ID = W.CUSTOMER_ID join WEARERINVENTORY WI on WI.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID "
					+ "where C.CUSTOMERNUMBER = ? and W.WEARERNUMBER = ? and " + ACTIVE_WI);
			bind(stmt, 1, customerNumber, wearerNumber, today());
			rs = stmt.executeQuery();
			// With no active lines the count is 0 and the sum null, read as 0, so the answer is
			// false. Otherwise it is true only when every line is personalized.
			return rs.next() && rs.getLong(1) > 0 && rs.getLong(1) == rs.getLong(2);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The latest inactive date of the wearers whose employments hold the locker; null when none is end dated. */
	@Override
	public Date getWearerDateInactive(long originalLockerNumber) throws ServerArchipelException {
		Object date = selectObject("select max(W.DATEINACTIVE) " + FROM + "where WE.LOCKER_ID = ?", originalLockerNumber);
		return date == null ? null : new Date(((java.util.Date) date).getTime());
	}

	/** The locker is no longer connected to an employment (LOCKER.WEAREREMPLOYMENT_ID), nor the employments to it. */
	@Override
	public void removeLink(long lockerID) throws ServerArchipelException {
		// Clears both directions: first the locker's link to an employment, then the employments'
		// link to the locker.
		execute("update LOCKER set WEAREREMPLOYMENT_ID = null where LOCKER_ID = ?", lockerID);
		updateInfoForSetLockerToFree(lockerID);
	}

	/** The employments of the web customer's wearers whose number, name or employee number holds the text. */
	@Override
	public ArrayList getWearerAdminSearch(String toSearch, long webCustomerID, SelectionCriteria criteria) throws ServerArchipelException {
		String where = getWhere(criteria, true);
		// The text is trimmed, upper cased and matched anywhere; a null text gives "%%". The
		// wearer number is cast to text so digits match within it: "12" finds 120 and 312.
		String like = "%" + (toSearch == null ? "" : toSearch.trim().toUpperCase()) + "%";
		// Values in placeholder order: the customer, the three patterns, then the criteria's
		// values.
		List<Object> values = new ArrayList<Object>();
		values.add(webCustomerID);
		values.add(like);
		values.add(like);
		values.add(like);
		values.addAll(getWhereValues(criteria));
		return select("select " + WE_COLUMNS + ", " + WEARER_COLUMNS + FROM + "where W.CUSTOMER_ID = ? and (cast(W.WEARERNUMBER as varchar2(20)) like ? "
				+ "or upper(W.FULLNAME) like ? or upper(W.CUSTOMEREMPLOYEENUMBER) like ?) " + (where == null ? "" : "and " + where)
				+ "order by W.WEARERNUMBER, WE.SEQUENCENUMBER", values.toArray());
	}

	@Override
	public WearerEmployment getMinOrMaxWearerEmployment(long wearerID, boolean isMaxEmployment) throws ServerArchipelException {
		ArrayList<WearerEmployment> al = loadAll(wearerID);
		if (al.isEmpty())
			return null;
		// loadAll sorts by sequence, so the last element has the highest sequence number.
		return isMaxEmployment ? al.get(al.size() - 1) : al.get(0);
	}

	@Override
	public ArrayList getAllWearersForExtendedSearch(SelectionCriteria criteria) throws ServerArchipelException {
		return getAllWearersForExtendedSearch(criteria, false, true);
	}

	@Override
	public ArrayList getAllWearersForExtendedSearch(SelectionCriteria criteria, boolean filterOnWearerEmployment) throws ServerArchipelException {
		return getAllWearersForExtendedSearch(criteria, filterOnWearerEmployment, true);
	}

	/**
	 * The wearers that meet the criteria, all conditions (mode) or any of them, each once with its employments; the
	 * conditions on employment columns count only with filterOnWearerEmployment.
	 */
	@Override
	public ArrayList getAllWearersForExtendedSearch(SelectionCriteria criteria, boolean filterOnWearerEmployment, boolean mode) throws ServerArchipelException {
		SelectionCriteria used = new SelectionCriteria();
		if (criteria != null && criteria.getConditions() != null) {
			for (SelectionCriteria.ConditionObject co : criteria.getConditions()) {
				String column = getDBColumnByProperty(co.field);
				// Without filterOnWearerEmployment, only conditions on wearer columns (W.) are
				// kept. Unknown properties are always dropped.
				if (column != null && (filterOnWearerEmployment || column.startsWith("W.")))
					used.addCondition(co);
			}
		}
		String where = getWhere(used, mode);
		ArrayList<Wearer> wearers = new ArrayList<Wearer>();
		// WEARERNUMBER is selected so the distinct rows can be ordered by it; only the first
		// column is read. The outer join keeps wearers without employments when no employment
		// condition applies. Each wearer is then loaded on its own, with its employments.
		for (Long wearerID : selectLongs("select distinct W.WEARER_ID, W.WEARERNUMBER " + "from WEARER W left outer join WEAREREMPLOYMENT WE on WE.WEARER_ID = W.WEARER_ID "
				+ (where == null ? "" : "where " + where) + "order by W.WEARERNUMBER", getWhereValues(used).toArray()))
			wearers.add(loadWearerAndEmployments(wearerID));
		return wearers;
	}

	/**
	 * [0] the employment, [1] the garment budget of the period in which the expenses date of the
	 * budget period falls (the sum of its budget transactions' amounts up to that date), [2] the actual budget, the
	 * amount spent (negative transactions) since the release date, from WEARERBUDGETTRANSACTION.
	 */
	@Override
	public long[] getWearerActualBudget(long byWearer, Date expensesDateOfBudgetPeriod, Date expensesDateOfReleaseActualBudget) throws ServerArchipelException {
		// Budget is the sum of positive amounts up to the period's date. Spent is the sum of
		// negative amounts from the release date on, with the sign flipped. Example: +500 by the
		// period date, and -120 and -80 since the release, give budget 500, spent 200 and actual
		// budget 300.
		long budget = selectLong(0, "select sum(AMOUNT) from WEARERBUDGETTRANSACTION where WEAREREMPLOYMENT_ID = ? and AMOUNT > 0 and TRANSACTIONDATE <= ?", byWearer,
				expensesDateOfBudgetPeriod);
		long spent = selectLong(0, "select -sum(AMOUNT) from WEARERBUDGETTRANSACTION where WEAREREMPLOYMENT_ID = ? and AMOUNT < 0 and TRANSACTIONDATE >= ?",
				byWearer, expensesDateOfReleaseActualBudget);
		return new long[] { byWearer, budget, budget - spent };
	}

	/** The employment with its wearer and its wearer inventories, whose garments are to move. */
	@Override
	public WearerEmployment getWearerEmploymentForMovingUniqueItems(long wearerEmploymentID) throws ServerArchipelException {
		WearerEmployment we = new WearerEmployment(wearerEmploymentID);
		loadInfo(we);
		loadRelatedInfo(we);
		we.setWearerInventories(pdWearerInventory.getInfoWearerInventory(wearerEmploymentID));
		return we;
	}

	/** Each garment of the inventory line ragged (22, isRag) or disconnected (23). */
	@Override
	public void createGDTransactionsRagOrDisconnectUniqueItems(WearerEmployment wearerEmployment, WearerInventory wearerInventory, boolean isRag)
			throws ServerArchipelException {
		// Here isRag true gives 22. In the employment-wide overload it is isDisconnect true that
		// gives 23.
		insertGDTransactions(isRag ? 22 : 23, UI_ITEM, UI_NO_CODES, UI_FROM, "WE.WEAREREMPLOYMENT_ID = ? and UIN.WEARERINVENTORY_ID = ?", currentBusinessUnitID(),
				wearerEmployment.getID(), wearerInventory.getID());
	}

	/** The garment of the inventory line ragged (22, isRag) or disconnected (23). */
	@Override
	public void createGDTransactionsRagOrDisconnectUniqueItems(WearerEmployment wearerEmployment, WearerInventory wearerInventory, boolean isRag,
			UniqueItemNonPool uniqueItem) throws ServerArchipelException {
		insertGDTransactions(isRag ? 22 : 23, UI_ITEM, UI_NO_CODES, UI_FROM, "WE.WEAREREMPLOYMENT_ID = ? and UIN.WEARERINVENTORY_ID = ? and UI.UNIQUEITEM_ID = ?",
				currentBusinessUnitID(), wearerEmployment.getID(), wearerInventory.getID(), uniqueItem.getID());
	}

	/** The inventory line lowered (51, downSize) or added or raised (50). */
	@Override
	public void createGDTransactionsProductWearerInventory(WearerEmployment wearerEmployment, WearerInventory wearerInventory, boolean downSize)
			throws ServerArchipelException {
		insertGDTransactions(downSize ? 51 : 50, WI_ITEM, NO_PARAMS, WI_FROM, "WE.WEAREREMPLOYMENT_ID = ? and WI.WEARERINVENTORY_ID = ?", currentBusinessUnitID(),
				wearerEmployment.getID(), wearerInventory.getID());
	}

	/** Each garment of the inventory line issued (20). */
	@Override
	public void createGDTransactionsIssueUniqueItems(WearerEmployment wearerEmployment, WearerInventory wearerInventory) throws ServerArchipelException {
		insertGDTransactions(20, UI_ITEM, UI_NO_CODES, UI_FROM, "WE.WEAREREMPLOYMENT_ID = ? and UIN.WEARERINVENTORY_ID = ?", currentBusinessUnitID(),
				wearerEmployment.getID(), wearerInventory.getID());
	}

	/** The issued garment of the inventory line (20). */
	@Override
	public void createGDTransactionsIssueUniqueItems(WearerEmployment wearerEmployment, WearerInventory wearerInventory, UniqueItemNonPool issuedItem)
			throws ServerArchipelException {
		// The item is matched by its ID within the employment. The inventory line given is not
		// part of the condition.
		insertGDTransactions(20, UI_ITEM, UI_NO_CODES, UI_FROM, "WE.WEAREREMPLOYMENT_ID = ? and UI.UNIQUEITEM_ID = ?", currentBusinessUnitID(),
				wearerEmployment.getID(), issuedItem.getID());
	}

	/** The lowest sequence number from 1 on that none of the wearer's employments holds. */
	@Override
	public int getFirstAvailableSequence(long wearerID) throws ServerArchipelException {
		// For example, sequence numbers 1, 2 and 4 give 3; a wearer with no employments gives 1.
		Set<Long> used = new HashSet<Long>(selectLongs("select SEQUENCENUMBER from WEAREREMPLOYMENT where WEARER_ID = ?", wearerID));
		int sequence = 1;
		while (used.contains((long) sequence))
			sequence++;
		return sequence;
	}

	/** The employments at the garment dispenser lose their flag. */
	@Override
	public void removeWearerEmploymentFlag(long garmentDispenserID) throws ServerArchipelException {
		execute("update WEAREREMPLOYMENT set FLAG_ID = null, FLAGSTARTDATE = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where GARMENTDISPENSER_ID = ?", getSysUserID(),
				now(), garmentDispenserID);
	}

	/** The wearer's row with its employments (in sequence order); null when there is no such wearer. */
	@Override
	public Wearer loadWearerAndEmployments(long aIDWearer) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Wearer w = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + WEARER_COLUMNS + "from WEARER W where W.WEARER_ID = ?");
			stmt.setLong(1, aIDWearer);
			rs = stmt.executeQuery();
			if (rs.next()) {
				w = new Wearer();
				readWearer(rs, w, 1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		if (w != null) {
			List<WearerEmployment> employments = loadAll(aIDWearer);
			for (WearerEmployment we : employments)
				we.setWearer(w);
			w.setWearerEmployments(employments);
		}
		return w;
	}

	/** Those of the items (unique items) that carry an emblem with embroidery lettering (UNIQUEITEMEMBLEM). */
	@Override
	public ArrayList checkForEmbroideryLettering(ArrayList items) throws ServerArchipelException {
		ArrayList<Object> withLettering = new ArrayList<Object>();
		for (Object item : items) {
			// One query is run per item.
			if (selectLong(0, "select count(*) from UNIQUEITEMEMBLEM where UNIQUEITEM_LINK_ID = ? and EMBROIDERYLETTERING = 'Y'", ((PersistentObject) item).getID()) > 0)
				withLettering.add(item);
		}
		return withLettering;
	}

	/**
	 * The employment of the wearer with the sequence number (wearerEmploymentNumber) gets the distribution point;
	 * false when the wearer has no such employment, or the cost center code (employmentCode) is given and is not that of
	 * the distribution point. The wearer is active from the employment date on when it was not yet.
	 */
	@Override
	public boolean updateWearerEmploymentForLctTransaction(long distributionPoint, long wearerID, long wearerEmploymentNumber, Date employmentDate,
			String employmentCode) throws ServerArchipelException {
		// Checked before the update, so a cost center that does not match leaves the employment
		// unchanged.
		if (!isCostCenterOfDistributionPoint(distributionPoint, employmentCode))
			return false;
		// When the wearer has no employment with that sequence number, no row is updated and the
		// wearer is left as it was.
		if (execute("update WEAREREMPLOYMENT set DISTRIBUTIONPOINT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARER_ID = ? and SEQUENCENUMBER = ?",
				distributionPoint, getSysUserID(), now(), wearerID, wearerEmploymentNumber) == 0)
			return false;
		activateWearerFrom(wearerID, employmentDate);
		return true;
	}

	private boolean isCostCenterOfDistributionPoint(long distributionPointID, String costCenterCode) throws ServerArchipelException {
		// When no code is given there is nothing to check.
		if (costCenterCode == null || costCenterCode.trim().isEmpty())
			return true;
		return selectLong(0, "select count(*) from DISTRIBUTIONPOINT DP join COSTCENTER CC on CC.COSTCENTER_ID = DP.COSTCENTER_ID where DP.DISTRIBUTIONPOINT_ID = ? "
				+ "and CC.CODE = ?", distributionPointID, costCenterCode.trim()) > 0;
	}

	private void activateWearerFrom(long wearerID, Date date) throws ServerArchipelException {
		// Only moves the active date earlier, or sets a missing one. A later date never replaces
		// an earlier one.
		if (date != null)
			execute("update WEARER set DATEACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARER_ID = ? and (DATEACTIVE is null or DATEACTIVE > ?)", date,
					getSysUserID(), now(), wearerID, date);
	}

	/**
	 * A new employment of the wearer at the distribution point, with the first free sequence number (the wearer number
	 * given is that of the wearer, which the wearer holds already); false when the cost center code is given and is not
	 * that of the distribution point. The wearer is active from the employment date on when it was not yet.
	 */
	@Override
	public boolean createWearerEmploymentForLctTransaction(long distributionPointID, Wearer wearer, long wearerNumber, Date employmentDate, String costCenter)
			throws ServerArchipelException {
		if (!isCostCenterOfDistributionPoint(distributionPointID, costCenter))
			return false;
		WearerEmployment we = new WearerEmployment();
		we.setWearer(wearer);
		// The first sequence number that is free when the query runs.
		we.setSequenceNumber((short) getFirstAvailableSequence(wearer.getID()));
		we.setDistributionPoint(new DistributionPoint(distributionPointID));
		// A returned ID of 0 or less counts as a failure, and the wearer is then not activated.
		if (create(we) <= 0)
			return false;
		activateWearerFrom(wearer.getID(), employmentDate);
		return true;
	}

	/**
	 * The budget that the quitting wearer's employment has left (its budget transactions' sum) is
	 * booked off with a transaction of the budget, so that nothing remains.
	 */
	@Override
	public void storeGarmentBudgetTransactionForQuitWearer(WearerEmployment wearerEmployment, long budgetID) throws ServerArchipelException {
		long left = selectLong(0, "select sum(AMOUNT) from WEARERBUDGETTRANSACTION where WEAREREMPLOYMENT_ID = ?", wearerEmployment.getID());
		// For example, 350 left gives a transaction of -350, which brings the sum to 0. Nothing is
		// booked when the sum is already 0.
		if (left != 0)
			insertBudgetTransaction(wearerEmployment.getID(), budgetID, -left);
	}

	private void insertBudgetTransaction(long wearerEmploymentID, long budgetID, long amount) throws ServerArchipelException {
		// getTableNextID can throw SQLException, so the insert is wrapped here.
		try {
			execute("insert into WEARERBUDGETTRANSACTION (WEARERBUDGETTRANSACTION_ID, WEAREREMPLOYMENT_ID, BUDGET_ID, TRANSACTIONDATE, AMOUNT, SYSTEMUSER_ID, TIMESTAMP) "
					+ "values (?, ?, ?, ?, ?, ?, ?)", getTableNextID(Transaction.getConnection(), "WEARERBUDGETTRANSACTION"), wearerEmploymentID, budgetID, today(),
					amount, getSysUserID(), now());
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	/** The employment with its wearer (and the wearer's garment budget change date, its last budget transaction's date). */
	@Override
	public WearerEmployment loadWEBudgetInfo(long wearerEmploymentID) throws ServerArchipelException {
		WearerEmployment we = new WearerEmployment(wearerEmploymentID);
		loadInfo(we);
		loadRelatedInfo(we);
		Object date = selectObject("select max(TRANSACTIONDATE) from WEARERBUDGETTRANSACTION where WEAREREMPLOYMENT_ID = ?", wearerEmploymentID);
		// Set only when the wearer was loaded. It is null when the employment has no budget
		// transactions.
		if (we.getWearer() != null)
			we.getWearer().setGarmentsBudgetChangeDate(date == null ? null : new Date(((java.util.Date) date).getTime()));
		return we;
	}

	/**
	 * The employment's garment budget for the current period, the sum of the budget of each of its
	 * active inventory lines (as the price list gives it, WearerInventory.actualBudgetFromPLPC) times its maximum
	 * inventory, booked when it differs from what its transactions hold.
	 */
	@Override
	public void storeGarmentBudgetTransaction(WearerEmployment wearerEmployment) throws ServerArchipelException {
		if (wearerEmployment.getWearerInventories() == null)
			return;
		double budget = 0;
		for (WearerInventory wi : wearerEmployment.getWearerInventories()) {
			// A line counts when it has no inactive date or one after the current moment.
			if (wi.getDateInActive() == null || wi.getDateInActive().after(today()))
				budget += wi.getActualBudgetFromPLPC() * wi.getMaxInventory();
		}
		// What was booked: the positive amounts plus this method's own earlier corrections
		// (BUDGET_ID -1 without a product). Issue transactions also carry BUDGET_ID -1, but with a
		// product, so they are not counted.
		long booked = selectLong(0, "select sum(AMOUNT) from WEARERBUDGETTRANSACTION where WEAREREMPLOYMENT_ID = ? "
				+ "and (AMOUNT > 0 or BUDGET_ID = -1 and PRODUCT_ID is null)", wearerEmployment.getID());
		// Only the difference is booked. For example, lines of 12.5 × 4 and 10 × 3 give 80: with
		// 70 booked, +10 is added; with 90 booked, -10 is added. Either correction then counts as
		// booked next time.
		if (Math.round(budget) != booked)
			insertBudgetTransaction(wearerEmployment.getID(), -1, Math.round(budget) - booked);
	}

	/** The customer's active delivery point with the lowest ID; -1 when it has none. */
	@Override
	public long getMainCustomerDeliveryPointID(long customerID) throws ServerArchipelException {
		// min over no rows is null, hence -1. An ACTIVE of null counts as active.
		return selectLong(-1, "select min(DELIVERYPOINT_ID) from DELIVERYPOINT where CUSTOMER_ID = ? and (ACTIVE is null or ACTIVE = 'Y')", customerID);
	}

	/** The wearer's employments, ordered by the cost center (corporate) code of their distribution point, or by sequence. */
	@Override
	public ArrayList getInfoCollection(long wearerID, boolean isCorporateCodeSorting) throws ServerArchipelException {
		if (!isCorporateCodeSorting)
			return loadAll(wearerID);
		return select("select " + WE_COLUMNS + ", " + WEARER_COLUMNS + FROM + "left outer join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID "
				+ "left outer join COSTCENTER CC on CC.COSTCENTER_ID = DP.COSTCENTER_ID where WE.WEARER_ID = ? order by CC.CODE, WE.SEQUENCENUMBER", wearerID);
	}

	/** The wearer's employments (of the customer's wearer, when given), ordered by wearer function code, or by sequence; each holds the wearer. */
	@Override
	public ArrayList getInfoCollection(Wearer wearer, boolean sortOnFunction, Customer customer) throws ServerArchipelException {
		// The customer ID is bound twice; -1, when no customer is given, turns the condition off.
		ArrayList<WearerEmployment> al = select("select " + WE_COLUMNS + ", " + WEARER_COLUMNS + FROM
				+ "left outer join WEARERFUNCTION WF on WF.WEARERFUNCTION_ID = WE.WEARERFUNCTION_ID where WE.WEARER_ID = ? and (? = -1 or W.CUSTOMER_ID = ?) order by "
				+ (sortOnFunction ? "WF.CODE, " : "") + "WE.SEQUENCENUMBER", wearer.getID(), customer == null ? -1 : customer.getID(),
				customer == null ? -1 : customer.getID());
		for (WearerEmployment we : al)
			we.setWearer(wearer);
		return al;
	}

	/**
	 * Whether the items (unique items) are only rent items (1), only sales items, owned by the
	 * customer (2), or both or none (0).
	 */
	@Override
	public int getOnlyRentOrSalesItemForDepartment(ArrayList items) throws ServerArchipelException {
		boolean rent = false;
		boolean sales = false;
		for (Object item : items) {
			Object owned = selectObject("select CUSTOMEROWNED from UNIQUEITEM where UNIQUEITEM_ID = ?", ((PersistentObject) item).getID());
			if (owned != null && ("Y".equals(owned.toString()) || "1".equals(owned.toString())))
				sales = true;
			else
				rent = true;
		}
		// An empty list finds neither kind and gives 0. CUSTOMEROWNED "Y" or "1" marks a sales
		// item; anything else, null included, marks a rent item.
		return rent == sales ? 0 : rent ? 1 : 2;
	}

	@Override
	public WearerEmployment getFirstWearerEmploymentForWearer(long wearerID) throws ServerArchipelException {
		return getMinOrMaxWearerEmployment(wearerID, false);
	}

	/** The ID of the wearer's employment with the lowest sequence number; -1 when it has none. */
	@Override
	public long getFirstSequenceNumberWearerEmploymentForWearer(long wearerID) throws ServerArchipelException {
		return selectLong(-1, "select WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT where WEARER_ID = ? order by SEQUENCENUMBER, WEAREREMPLOYMENT_ID", wearerID);
	}

	/**
	 * Of the given employments, [0] those at a distribution point of the web user (all, when the user has none
	 * listed) and [1] the IDs of their active wearer inventories.
	 */
	@Override
	public List<Set<Long>> fillWearerEmplAndInvData(ItemDispenseWebUserDTO user, List<Long> wearerEmployments) throws ServerArchipelException {
		// The sets drop repeated IDs.
		Set<Long> employmentIDs = new HashSet<Long>();
		Set<Long> inventoryIDs = new HashSet<Long>();
		List<Long> distributionPoints = user == null ? null : user.getDistributionPointIDs();
		for (Long weID : wearerEmployments) {
			long dp = selectLong(-1, "select DISTRIBUTIONPOINT_ID from WEAREREMPLOYMENT where WEAREREMPLOYMENT_ID = ?", weID);
			// An employment without a distribution point reads as -1 and is dropped when the user
			// lists distribution points.
			if (distributionPoints != null && !distributionPoints.isEmpty() && !distributionPoints.contains(dp))
				continue;
			employmentIDs.add(weID);
			inventoryIDs.addAll(selectLongs("select WI.WEARERINVENTORY_ID from WEARERINVENTORY WI where WI.WEAREREMPLOYMENT_ID = ? and " + ACTIVE_WI, weID, today()));
		}
		List<Set<Long>> data = new ArrayList<Set<Long>>(2);
		data.add(employmentIDs);
		data.add(inventoryIDs);
		return data;
	}

	/** Whether garments of the employment are charged for loss (UNIQUEITEMFIXEDINFO.LOSSCHARGEDATE). */
	@Override
	public boolean existChargedLossUniqueItems(long wearerEmploymentID) throws ServerArchipelException {
		return selectLong(0, "select count(*) from UNIQUEITEMNONPOOL UIN join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UIN.UNIQUEITEM_ID "
				+ "where UIN.WEAREREMPLOYMENT_ID = ? and UIF.LOSSCHARGEDATE is not null", wearerEmploymentID) > 0;
	}

	/** Whether non unique items of the employment's inventory lines are charged for loss (NONUNIQUEITEM.LOSSCHARGEDATE). */
	@Override
	public boolean existChargedLossNonUniqueItems(long wearerEmploymentID) throws ServerArchipelException {
		return selectLong(0, "select count(*) from NONUNIQUEITEM NUI join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = NUI.WEARERINVENTORY_ID "
				+ "where WI.WEAREREMPLOYMENT_ID = ? and NUI.LOSSCHARGEDATE is not null", wearerEmploymentID) > 0;
	}

	/** The employments of the customer's wearers with the wearer function (its ID). */
	@Override
	public ArrayList getWearerEmploymentsForWearerFunction(long customerID, long functionCode) throws ServerArchipelException {
		return select("select " + WE_COLUMNS + ", " + WEARER_COLUMNS + FROM + "where W.CUSTOMER_ID = ? and WE.WEARERFUNCTION_ID = ? order by W.WEARERNUMBER, WE.SEQUENCENUMBER",
				customerID, functionCode);
	}

	/**
	 * The employments whose locker (LOCKER.LOCKER) in the location group has the product sort group
	 * (LOCKER.SORTGROUP), of wearers still active on the date: the employment's ID, its wearer number as code and its
	 * number of garments in circulation as value.
	 */
	@Override
	public List<DTOCodeDouble> getWearerEmploymentsForLockerAndProductSortGroup(long locationGroupID, String productSortGroup, String lockerNumber, Date dateInactive)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOCodeDouble> al = new ArrayList<DTOCodeDouble>();
		try {
			// The garment count is a subquery per employment. The date bound last serves
			// ACTIVE_WEARER.
			stmt = Transaction.getConnection().prepareStatement("select WE.WEAREREMPLOYMENT_ID, W.WEARERNUMBER, (select count(*) from UNIQUEITEMNONPOOL UIN "
					+ "where UIN.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID) " + FROM + "join LOCKER L on L.LOCKER_ID = WE.LOCKER_ID where L.LOCATIONGROUP_ID = ? "
					+ "and L.SORTGROUP = ? and L.LOCKER = ? and " + ACTIVE_WEARER + "order by W.WEARERNUMBER, WE.SEQUENCENUMBER");
			bind(stmt, 1, locationGroupID, productSortGroup, lockerNumber, dateInactive);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(new DTOCodeDouble(rs.getLong(1), rs.getString(2), rs.getDouble(3)));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The employment (its ID) with its wearer and related info, for a temporary assignment of pool garments. */
	@Override
	public WearerEmployment getWearerDetailsForTemporaryAssignPoolGarments(long wearerEmploymentNumber) throws ServerArchipelException {
		WearerEmployment we = new WearerEmployment(wearerEmploymentNumber);
		loadInfo(we);
		loadRelatedInfo(we);
		return we;
	}

	@Override
	public long getCustomerIdForWearerEmployment(long wearerEmploymentID) throws ServerArchipelException {
		return selectLong(-1, "select W.CUSTOMER_ID " + FROM + "where WE.WEAREREMPLOYMENT_ID = ?", wearerEmploymentID);
	}

	/**
	 * The employments of the customer's active wearers with an active inventory line of one of the products (the
	 * list's IDs): employment, wearer number and name, inventory line and its product; with qualityCheck only the lines
	 * with a special quality grade.
	 */
	@Override
	public List<DTOWearerEmployment> getWearerEmpsForCustomerAndProducts(long customerID, List<Long> inventoryList, boolean qualityCheck)
			throws ServerArchipelException {
		List<DTOWearerEmployment> al = new ArrayList<DTOWearerEmployment>();
		// An empty list returns at once, without a query, as an IN list with no values is not
		// valid SQL.
		if (inventoryList == null || inventoryList.isEmpty())
			return al;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select WE.WEAREREMPLOYMENT_ID, W.WEARERNUMBER, W.FULLNAME, WI.WEARERINVENTORY_ID, WI.PRODUCT_ID " + FROM
					+ "join WEARERINVENTORY WI on WI.WEAREREMPLOYMENT_ID = WE.WEAREREMPLOYMENT_ID where W.CUSTOMER_ID = ? and " + ACTIVE_WEARER + "and " + ACTIVE_WI
					+ (qualityCheck ? "and WI.SPECIALGRADE_ID is not null " : "") + "and " + prepareConditionsForSqlInSplitted("WI.PRODUCT_ID", inventoryList.size())
					+ " order by W.WEARERNUMBER, WE.SEQUENCENUMBER, WI.WEARERINVENTORY_ID");
			// Binds the customer and today twice (for ACTIVE_WEARER and ACTIVE_WI), then one
			// product ID per list element in list order, for the IN conditions.
			int index = bind(stmt, 1, customerID, today(), today());
			for (Long productID : inventoryList)
				stmt.setLong(index++, productID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOWearerEmployment dto = new DTOWearerEmployment();
				dto.setWearerEmploymentID(rs.getLong(1));
				dto.setWearerNumber(rs.getLong(2));
				dto.setWearerName(rs.getString(3));
				dto.setWearerInventoryID(rs.getLong(4));
				dto.setProductID(rs.getLong(5));
				al.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The IDs of the employments that getEmploymentsWithGarmentDispenser (of any interface) selects, rows from to until (from 1 on). */
	@Override
	public List<Long> getWEForABSStandardInitialUpload(long customerID, String fromCCCC, String toCCCC, int from, int until) throws ServerArchipelException {
		List<Long> ids = selectLongs("select WE.WEAREREMPLOYMENT_ID " + GD_FROM + "where " + GD_RANGE + "and " + ACTIVE_WEARER + "order by WE.WEAREREMPLOYMENT_ID",
				customerID, fromCCCC, toCCCC, today());
		// from and until are 1-based and inclusive: from 11 and until 20 give offset 10 and limit
		// 10, rows 11 to 20.
		return page(ids, from - 1, until - from + 1);
	}

	/**
	 * A negative offset counts as 0, a negative limit means to the end, and an offset past the end
	 * gives an empty list. The range is copied, so the result does not depend on the full list.
	 */
	private static <E> List<E> page(List<E> all, int offset, int limit) {
		int start = Math.max(0, offset);
		int end = limit < 0 ? all.size() : Math.min(all.size(), start + limit);
		return start >= end ? new ArrayList<E>() : new ArrayList<E>(all.subList(start, end));
	}

	/** getGarmentsInCirculation of any interface, of active wearers only when asked, rows from to until (from 1 on). */
	@Override
	public List<UniqueItemNonPool> getGarmentsInCirculationForABSStandardInitExport(long customerID, String fromCCCC, String toCCCC, Date itemCheckInFrom,
			Date itemCheckInTo, boolean activeWearersOnly, int from, int until) throws ServerArchipelException {
		// ACTIVE_WEARER adds a placeholder, so today is bound only when that condition is in the
		// statement.
		List<UniqueItemNonPool> garments = selectGarments("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, WE.WEAREREMPLOYMENT_ID, "
				+ "UIN.WEARERINVENTORY_ID " + UI_FROM + "left outer join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID where " + GD_RANGE
				+ "and (? is null or UIF.LASTISSUEDATE >= ?) and (? is null or UIF.LASTISSUEDATE <= ?) " + (activeWearersOnly ? "and " + ACTIVE_WEARER : "")
				+ "order by WE.WEAREREMPLOYMENT_ID, UI.UNIQUEITEM_ID", activeWearersOnly
						? new Object[] { customerID, fromCCCC, toCCCC, itemCheckInFrom, itemCheckInFrom, itemCheckInTo, itemCheckInTo, today() }
						: new Object[] { customerID, fromCCCC, toCCCC, itemCheckInFrom, itemCheckInFrom, itemCheckInTo, itemCheckInTo });
		return page(garments, from - 1, until - from + 1);
	}

	/**
	 * The IDs of the customer's pool garments (UNIQUEITEM.POOLITEM, RELATEDCUSTOMER_ID) when its pool garment dispenser's
	 * code is in the range, last issued between the dates; offset rows skipped, at most limit rows.
	 */
	@Override
	public List<Long> getPoolItemForExportGarments(long customerID, String fromCCCC, String toCCCC, Date itemCheckInFrom, Date itemCheckInTo, int offset, int limit)
			throws ServerArchipelException {
		// Ordered by ID, so offset and limit give stable pages.
		List<Long> ids = selectLongs("select UI.UNIQUEITEM_ID from UNIQUEITEM UI left outer join UNIQUEITEMFIXEDINFO UIF on UIF.UNIQUEITEM_ID = UI.UNIQUEITEM_ID "
				+ "where UI.RELATEDCUSTOMER_ID = ? and UI.POOLITEM = 1 and exists (select 1 from GARMENTDISPENSER GD where GD.CUSTOMER_ID = UI.RELATEDCUSTOMER_ID "
				+ "and GD.USEDFORPOOL = 'Y' and GD.CODE >= ? and GD.CODE <= ?) and (? is null or UIF.LASTISSUEDATE >= ?) and (? is null or UIF.LASTISSUEDATE <= ?) "
				+ "order by UI.UNIQUEITEM_ID", customerID, fromCCCC, toCCCC, itemCheckInFrom, itemCheckInFrom, itemCheckInTo, itemCheckInTo);
		return page(ids, offset, limit);
	}

	/** The wearer's first employment (by sequence) with its related info; null when it has none. */
	@Override
	public WearerEmployment getWearerEmploymentForWearerTempAssignment(long wearerID) throws ServerArchipelException {
		WearerEmployment we = getFirstWearerEmploymentForWearer(wearerID);
		if (we != null)
			loadRelatedInfo(we);
		return we;
	}

	/** The employment of the work order (WORKORDER.WEAREREMPLOYMENT_LINK_ID) with its related info; null when none. */
	@Override
	public WearerEmployment getWearerEmploymentForWorkOrder(long workOrderID) throws ServerArchipelException {
		ArrayList<WearerEmployment> al = select("select " + WE_COLUMNS + ", " + WEARER_COLUMNS + FROM
				+ "join WORKORDER WO on WO.WEAREREMPLOYMENT_LINK_ID = WE.WEAREREMPLOYMENT_ID where WO.WORKORDER_ID = ?", workOrderID);
		if (al.isEmpty())
			return null;
		// Only the first row is used.
		loadRelatedInfo(al.get(0));
		return al.get(0);
	}

	/** The non pool garment (its ID) with its customer ownership, wearer employment, wearer and customer, for a change of ownership. */
	@Override
	public DTOUniqueItemConvertItemsOwnedProp getInfoForUniqueItemConvertOwnedProp(long NonPoolID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DTOUniqueItemConvertItemsOwnedProp dto = null;
		try {
			// The inner join means a garment without a UNIQUEITEMNONPOOL row gives null.
			// Employment and wearer are outer joined, and when they are missing their IDs read as
			// 0.
			stmt = Transaction.getConnection().prepareStatement("select UI.UNIQUEITEM_ID, UI.PRIMARYID, UI.CUSTOMEROWNED, UIN.WEAREREMPLOYMENT_ID, UIN.WEARERINVENTORY_ID, "
					+ "W.WEARER_ID, W.CUSTOMER_ID from UNIQUEITEM UI join UNIQUEITEMNONPOOL UIN on UIN.UNIQUEITEM_ID = UI.UNIQUEITEM_ID "
					+ "left outer join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = UIN.WEAREREMPLOYMENT_ID left outer join WEARER W on W.WEARER_ID = WE.WEARER_ID "
					+ "where UI.UNIQUEITEM_ID = ?");
			stmt.setLong(1, NonPoolID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				dto = new DTOUniqueItemConvertItemsOwnedProp();
				dto.setUniqueItemID(rs.getLong(1));
				dto.setPrimaryID(rs.getString(2));
				String owned = rs.getString(3);
				dto.setCustomerOwned("Y".equals(owned) || "1".equals(owned));
				dto.setWearerEmploymentID(rs.getLong(4));
				dto.setWearerInventoryID(rs.getLong(5));
				dto.setWearerID(rs.getLong(6));
				dto.setCustomerID(rs.getLong(7));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dto;
	}

	@Override
	public boolean existsUniqueOrNonUniqueItemForWearerEmployment(long wearerEmploymentID) throws ServerArchipelException {
		// Non-unique items are counted only when no garment is linked.
		return selectLong(0, "select count(*) from UNIQUEITEMNONPOOL where WEAREREMPLOYMENT_ID = ?", wearerEmploymentID) > 0
				|| selectLong(0, "select count(*) from NONUNIQUEITEM NUI join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = NUI.WEARERINVENTORY_ID "
						+ "where WI.WEAREREMPLOYMENT_ID = ?", wearerEmploymentID) > 0;
	}
}
