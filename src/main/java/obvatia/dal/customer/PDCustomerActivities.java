package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.StatusQuoHeader;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Activity;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTONumberBoolean;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the activities of a customer (CUSTOMERACTIVITIES): which business unit processes
 * (PROCESSBUSINESSUNIT_ID), invoices (INVOICEBUSINESSUNIT_ID), processes internally (INTERNALPROCESSINGBU_ID) and rents
 * (RENTBUSINESSUNIT_ID) the customer's products of an activity, with the invoice frequency, the cut-off date up to which
 * the activity is invoiced and the invoice flags; a row is valid until VALIDTO. A customer activity is found by its ID,
 * or by customer, activity and processing business unit. A product belongs to the activity of its product group
 * (PRODUCT.PRODUCTGROUP_ID, PRODUCTGROUP.ACTIVITY_ID), a weighing category to WEIGHINGCATEGORY.ACTIVITY_ID.
 */
@Repository
public final class PDCustomerActivities extends PersistenceDelegate<CustomerActivities> implements IPDCustomerActivities {

	/**
	 * The order here is the order read() takes the columns, 1 to 16. A.CODE, from the outer-joined
	 * ACTIVITY, must stay last, and a new column must be added in both places.
	 */
	private static final String COLUMNS = "CA.CUSTOMERACTIVITIES_ID, CA.CUSTOMER_ID, CA.ACTIVITY_ID, CA.PROCESSBUSINESSUNIT_ID, CA.INVOICEBUSINESSUNIT_ID, "
			+ "CA.INVOICEFREQUENCY_ID, CA.CUTOFFDATE, CA.FINALINVOICECREATED, CA.SEPARATEINVOICE, CA.INCLUDENOTACTIVITYRELCHARGES, CA.DEFFINALINVCREATE, "
			+ "CA.DEFSEPARATEINV, CA.DEFINCLUDENOTACTIV, CA.SYSTEMUSER_ID, CA.TIMESTAMP, A.CODE ";

	private static final String FROM = "from CUSTOMERACTIVITIES CA left outer join ACTIVITY A on A.ACTIVITY_ID = CA.ACTIVITY_ID ";

	private static final String SELECT = "select " + COLUMNS + FROM;

	/**
	 * A row counts while VALIDTO is empty or still ahead. Ending a row sets VALIDTO = sysdate, and
	 * the strict ">" drops it at once. Ended rows stay in the table and are still seen by queries
	 * that leave VALID out.
	 */
	private static final String VALID = "(CA.VALIDTO is null or CA.VALIDTO > sysdate)";

	// the activity of the product bound at the ?
	private static final String ACTIVITY_OF_PRODUCT = "CA.ACTIVITY_ID = (select PG.ACTIVITY_ID from PRODUCT P join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID "
			+ "where P.PRODUCT_ID = ?)";

	// the activity of the weighing category bound at the ?
	private static final String ACTIVITY_OF_WEIGHING_CATEGORY = "CA.ACTIVITY_ID = (select WC.ACTIVITY_ID from WEIGHINGCATEGORY WC where WC.WEIGHINGCATEGORY_ID = ?)";

	private static final String ORDER = " order by CA.CUSTOMER_ID, A.CODE, CA.PROCESSBUSINESSUNIT_ID";

	public PDCustomerActivities() {
		// 15 ?s: create binds the ID at 1, bindValues 2 to 13, the user at 14 and the timestamp at
		// 15.
		CREATE = "insert into CUSTOMERACTIVITIES (CUSTOMERACTIVITIES_ID, CUSTOMER_ID, ACTIVITY_ID, PROCESSBUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, INVOICEFREQUENCY_ID, "
				+ "CUTOFFDATE, FINALINVOICECREATED, SEPARATEINVOICE, INCLUDENOTACTIVITYRELCHARGES, DEFFINALINVCREATE, DEFSEPARATEINV, DEFINCLUDENOTACTIV, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(15) + ")";
		LOAD = SELECT + "where CA.CUSTOMERACTIVITIES_ID = ?";
		// 15 ?s: bindValues binds 1 to 12, store binds the user at 13, the timestamp at 14 and the
		// ID of the where clause at 15.
		STORE = "update CUSTOMERACTIVITIES set CUSTOMER_ID = ?, ACTIVITY_ID = ?, PROCESSBUSINESSUNIT_ID = ?, INVOICEBUSINESSUNIT_ID = ?, INVOICEFREQUENCY_ID = ?, "
				+ "CUTOFFDATE = ?, FINALINVOICECREATED = ?, SEPARATEINVOICE = ?, INCLUDENOTACTIVITYRELCHARGES = ?, DEFFINALINVCREATE = ?, DEFSEPARATEINV = ?, "
				+ "DEFINCLUDENOTACTIV = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMERACTIVITIES_ID = ?";
		REMOVE = "delete from CUSTOMERACTIVITIES where CUSTOMERACTIVITIES_ID = ?";
	}

	/**
	 * The SQL condition that lets a customer activity count for the business unit bound (twice) at its ?s when the unit
	 * calculates internally: it processes the activity internally or invoices it (PDStandardDelivery adds it with OR to
	 * CA.PROCESSBUSINESSUNIT_ID = ?).
	 */
	public static String getInternalCalcFilterForAllowedSql() {
		// The condition has two ?s, and the same unit ID is bound to both. It holds a bare "or",
		// so a caller must put the whole OR inside parentheses before joining it with "and".
		return "CA.INTERNALPROCESSINGBU_ID = ? or CA.INVOICEBUSINESSUNIT_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Other properties map to no column (null).
		if ("id".equals(property)) return "CA.CUSTOMERACTIVITIES_ID";
		if ("customer".equals(property)) return "CA.CUSTOMER_ID";
		if ("activity".equals(property)) return "CA.ACTIVITY_ID";
		if ("processBusinessUnit".equals(property)) return "CA.PROCESSBUSINESSUNIT_ID";
		if ("invoiceBusinessUnit".equals(property)) return "CA.INVOICEBUSINESSUNIT_ID";
		if ("invoiceFrequency".equals(property)) return "CA.INVOICEFREQUENCY_ID";
		if ("cutOffDate".equals(property)) return "CA.CUTOFFDATE";
		return null;
	}

	// ---------------------------------------------------------------- create, store, load

	@Override
	public long create(PreparedStatement stmt, CustomerActivities ca, long sysUserID) throws Exception {
		// The ID is taken and set on the object before the insert runs, so the object keeps it
		// even when the insert fails.
		long id = getTableNextID(Transaction.getConnection(), "CUSTOMERACTIVITIES");
		ca.setID(id);
		stmt.setLong(1, id);
		int index = bindValues(stmt, 2, ca);
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	/** Updates the row by its ID, or, for an object without one, the row of its customer, activity and processing unit. */
	@Override
	public void store(PreparedStatement stmt, CustomerActivities ca, long sysUserID) throws Exception {
		// An object without an ID is matched by customer, activity and processing unit. findID
		// throws NO_DATA_FOUND when no row matches.
		if (ca.getID() <= 0) {
			ca.setID(findID(ca));
		}
		int index = bindValues(stmt, 1, ca);
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(index, ca.getID());
		// Zero updated rows (the ID is gone) are reported as NO_DATA_FOUND, carried as the vendor
		// code of the SQLException.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the 12 columns shared by CREATE and STORE, in their column order, and returns the next
	 * free index (start + 12). Flags are stored as 'Y' or 'N'.
	 */
	private int bindValues(PreparedStatement stmt, int index, CustomerActivities ca) throws SQLException {
		setID(stmt, index++, ca.getCustomer());
		setID(stmt, index++, ca.getActivity());
		setID(stmt, index++, ca.getProcessBusinessUnit());
		setID(stmt, index++, ca.getInvoiceBusinessUnit());
		setID(stmt, index++, ca.getInvoiceFrequency());
		stmt.setDate(index++, ca.getCutOffDate());
		stmt.setString(index++, ca.isFinalInvoiceCreated() ? "Y" : "N");
		stmt.setString(index++, ca.isSeparateInvoice() ? "Y" : "N");
		stmt.setString(index++, ca.isIncludeNotActivityRelCharges() ? "Y" : "N");
		stmt.setString(index++, ca.isDefFinalInvCreate() ? "Y" : "N");
		stmt.setString(index++, ca.isDefSeparateInv() ? "Y" : "N");
		stmt.setString(index++, ca.isDefIncludeNotActiv() ? "Y" : "N");
		return index;
	}

	/**
	 * A missing object or one with an ID of 0 or less is stored as NULL, so an unsaved reference
	 * becomes no reference.
	 */
	private static void setID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po == null || po.getID() <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	// the ID of the row of the object's customer, activity and processing unit
	private long findID(CustomerActivities ca) throws SQLException, ServerArchipelException {
		// No VALID filter here, so an ended row can match. With several matches, the first row
		// returned is taken, as the query has no order by.
		long id = selectLong(-1, "select CA.CUSTOMERACTIVITIES_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.ACTIVITY_ID = ? "
				+ "and CA.PROCESSBUSINESSUNIT_ID = ?", idOf(ca.getCustomer()), idOf(ca.getActivity()), idOf(ca.getProcessBusinessUnit()));
		if (id <= 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;
	}

	private static long idOf(PersistentObject po) {
		return po == null ? -1 : po.getID();
	}

	/** Loads the row by its ID, or, for an object without one, the row of its customer, activity and processing unit. */
	@Override
	public void loadInfo(PreparedStatement stmt, CustomerActivities ca) throws Exception {
		if (ca.getID() <= 0) {
			ca.setID(findID(ca));
		}
		ResultSet rs = null;
		try {
			stmt.setLong(1, ca.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, ca);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the customer activity
	private static CustomerActivities read(ResultSet rs, CustomerActivities ca) throws SQLException {
		// Nullable unit and frequency columns go through wasNull so that NULL becomes null, not an
		// object with ID 0. Customer and activity are always objects and get ID 0 when the column
		// is NULL.
		int idx = 1;
		ca.setID(rs.getLong(idx++));
		ca.setCustomer(new Customer(rs.getLong(idx++)));
		ca.setActivity(new Activity(rs.getLong(idx++)));
		long id = rs.getLong(idx++);
		ca.setProcessBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		id = rs.getLong(idx++);
		ca.setInvoiceBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		id = rs.getLong(idx++);
		ca.setInvoiceFrequency(rs.wasNull() ? null : new InvoiceFrequency(id));
		ca.setCutOffDate(rs.getDate(idx++));
		ca.setFinalInvoiceCreated("Y".equals(rs.getString(idx++)));
		ca.setSeparateInvoice("Y".equals(rs.getString(idx++)));
		ca.setIncludeNotActivityRelCharges("Y".equals(rs.getString(idx++)));
		ca.setDefFinalInvCreate("Y".equals(rs.getString(idx++)));
		ca.setDefSeparateInv("Y".equals(rs.getString(idx++)));
		ca.setDefIncludeNotActiv("Y".equals(rs.getString(idx++)));
		ca.setSystemUserID(rs.getLong(idx++));
		ca.setTimestamp(rs.getTimestamp(idx++));
		// The code belongs to the activity object made above. It is null when no ACTIVITY row
		// joined.
		ca.getActivity().setCode(rs.getString(idx++));
		return ca;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerActivities> al = new ArrayList<CustomerActivities>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// The where clause and its bound variables are added only when the criteria give a
			// condition.
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + ORDER);
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CustomerActivities()));
			}
		} catch (SQLException e) {
			// When the handler returns, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// ---------------------------------------------------------------- statements with parameters

	// binds the values in their order; a collection binds each of its elements, a null (a condition left out) nothing
	private static void bind(PreparedStatement stmt, Object... values) throws SQLException {
		// Values bind in order from index 1, and a null binds nothing. A left-out condition must
		// therefore also leave its ? out of the SQL, so the non-null values (collections counted
		// element by element) must match the ?s one for one. Example: customer 3, unit 9,
		// calledFromEntry2 false, plant -1, product 7 gives the values 3, 9, null, null, 7, which
		// bind 3 parameters for 3 ?s.
		int index = 1;
		for (Object value : values) {
			if (value == null) {
				continue;
			}
			if (value instanceof Collection) {
				for (Object element : (Collection<?>) value) {
					stmt.setObject(index++, element);
				}
			} else {
				stmt.setObject(index++, value);
			}
		}
	}

	private static Connection connection() throws ServerArchipelException {
		return Transaction.getConnection();
	}

	private int update(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = connection().prepareStatement(sql);
			bind(stmt, values);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// Returns 0 updated rows when the handler returns.
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	private ArrayList<CustomerActivities> select(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerActivities> al = new ArrayList<CustomerActivities>();
		try {
			stmt = connection().prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CustomerActivities()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private CustomerActivities selectOne(String sql, Object... values) throws ServerArchipelException {
		ArrayList<CustomerActivities> al = select(sql, values);
		return al.isEmpty() ? null : al.get(0);
	}

	// the first column of each row
	private List<Object> selectColumn(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Object> column = new ArrayList<Object>();
		try {
			stmt = connection().prepareStatement(sql);
			bind(stmt, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				column.add(rs.getObject(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return column;
	}

	private long selectLong(long defaultValue, String sql, Object... values) throws ServerArchipelException {
		List<Object> column = selectColumn(sql, values);
		// Only the first column of the first row counts. An empty result or NULL gives the
		// default; max() or min() over no rows returns one row with NULL, so the default applies
		// there too.
		return column.isEmpty() || column.get(0) == null ? defaultValue : ((Number) column.get(0)).longValue();
	}

	private Date selectDate(String sql, Object... values) throws ServerArchipelException {
		List<Object> column = selectColumn(sql, values);
		// Whatever java.util.Date subtype the driver returns is wrapped as a java.sql.Date with
		// the same milliseconds.
		return column.isEmpty() || column.get(0) == null ? null : new Date(((java.util.Date) column.get(0)).getTime());
	}

	private List<Long> selectIDs(String sql, Object... values) throws ServerArchipelException {
		List<Long> ids = new ArrayList<Long>();
		for (Object id : selectColumn(sql, values)) {
			// NULL IDs are dropped, so the list can be shorter than the number of rows.
			if (id != null) {
				ids.add(((Number) id).longValue());
			}
		}
		return ids;
	}

	private boolean exists(String sql, Object... values) throws ServerArchipelException {
		return !selectColumn(sql, values).isEmpty();
	}

	// a filter when the ID is given (above 0): the condition, or nothing
	private static String given(long id, String condition) {
		// Always pair with givenID(id) at the same place in the value list. Both treat only an ID
		// above 0 as given, so the condition and its bound value appear or vanish together.
		return id > 0 ? " and " + condition : "";
	}

	private static Long givenID(long id) {
		return id > 0 ? Long.valueOf(id) : null;
	}

	// the business units whose IDs the statement selects, with code, description and plant
	private ArrayList<BusinessUnit> businessUnits(String sqlSelectingIDs, Object... values) throws ServerArchipelException {
		ArrayList<BusinessUnit> units = new ArrayList<BusinessUnit>();
		for (Long id : selectIDs(sqlSelectingIDs, values)) {
			units.add(businessUnit(id));
		}
		return units;
	}

	private BusinessUnit businessUnit(long id) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// On no row, or a handled error, the unit comes back with only its ID.
		BusinessUnit unit = new BusinessUnit(id);
		try {
			stmt = connection().prepareStatement("select BU.CODE, BU.DESCRIPTION, BU.PLANT_ID from BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = ?");
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			if (rs.next()) {
				unit.setCode(rs.getString(1));
				unit.setDescription(rs.getString(2));
				long plantID = rs.getLong(3);
				unit.setPlant(rs.wasNull() ? null : new Plant(plantID));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return unit;
	}

	private BusinessUnit businessUnitOrNull(long id) throws ServerArchipelException {
		return id > 0 ? businessUnit(id) : null;
	}

	// the activities whose IDs the statement selects, with code and description in the language
	private ArrayList<Activity> activities(long languageID, String sqlSelectingIDs, Object... values) throws ServerArchipelException {
		ArrayList<Activity> activities = new ArrayList<Activity>();
		for (Long id : selectIDs(sqlSelectingIDs, values)) {
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				// One statement per ID. An activity that no longer exists is skipped. The outer
				// join gives a null description when there is no text in the language, and ACTIVE
				// counts as active unless it is exactly 'N'.
				stmt = connection().prepareStatement("select A.CODE, A.ACTIVE, AD.DESCRIPTION from ACTIVITY A left outer join ACTIVITY_DESC AD "
						+ "on AD.ACTIVITY_ID = A.ACTIVITY_ID and AD.LANGUAGE_ID = ? where A.ACTIVITY_ID = ?");
				stmt.setLong(1, languageID);
				stmt.setLong(2, id);
				rs = stmt.executeQuery();
				if (rs.next()) {
					Activity activity = new Activity(id);
					activity.setCode(rs.getString(1));
					activity.setActive(!"N".equals(rs.getString(2)));
					activity.addDescription(new DescriptionObject('X', new Language(languageID), rs.getString(3)));
					activities.add(activity);
				}
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			} finally {
				DbUtils.close(rs, stmt);
			}
		}
		return activities;
	}

	// the web user's language; the session's when no web languages are given
	private long languageOf(WebLanguagesDTO dtoLanguage) {
		return dtoLanguage == null ? sessionLanguageID() : dtoLanguage.getWebUserLanguageID();
	}

	private long sessionLanguageID() {
		// -1 when there is no session or no current language.
		return getSession() != null && getSession().getCurrentLanguage() != null ? getSession().getCurrentLanguage().getID() : -1;
	}

	// the customer activities of the statement, each with its activity's description in the session's language
	private ArrayList<CustomerActivities> withDescriptions(ArrayList<CustomerActivities> cas) throws ServerArchipelException {
		long languageID = sessionLanguageID();
		for (CustomerActivities ca : cas) {
			// "select ? from DUAL" returns the one bound ID, which lets activities() load this
			// single activity. When it is not found, the row keeps its activity with only the ID
			// and code.
			ArrayList<Activity> activity = activities(languageID, "select ? from DUAL", ca.getActivity().getID());
			if (!activity.isEmpty()) {
				ca.setActivity(activity.get(0));
			}
		}
		return cas;
	}

	// ---------------------------------------------------------------- the customer's activities

	/** Ends (VALIDTO now) the customer's activities of the activity, or of the product's activity when no activity is given. */
	@Override
	public void removeCustomerActivities(long customerID, long productID, long activityID) throws ServerArchipelException {
		// The last value fills whichever condition is chosen: the activity ID when it is above 0,
		// else the product ID for ACTIVITY_OF_PRODUCT. Only valid rows are ended, so earlier end
		// dates stay.
		update("update CUSTOMERACTIVITIES CA set CA.VALIDTO = sysdate, CA.SYSTEMUSER_ID = ?, CA.TIMESTAMP = ? where CA.CUSTOMER_ID = ? and " + VALID + " and "
				+ (activityID > 0 ? "CA.ACTIVITY_ID = ?" : ACTIVITY_OF_PRODUCT), getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID,
				activityID > 0 ? activityID : productID);
	}

	@Override
	public ArrayList getAllCustomerActivities(long customerID) throws ServerArchipelException {
		return select(SELECT + "where CA.CUSTOMER_ID = ? and " + VALID + ORDER, customerID);
	}

	/** The customer's valid activities processed by a business unit of the plant. */
	@Override
	public ArrayList getAllCustomerActivities(long customerID, long plantID) throws ServerArchipelException {
		// The inner join leaves out rows without a processing unit.
		return select(SELECT + "join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CA.PROCESSBUSINESSUNIT_ID where CA.CUSTOMER_ID = ? and BU.PLANT_ID = ? and " + VALID
				+ ORDER, customerID, plantID);
	}

	@Override
	public CustomerActivities getFirstCustomerActivities(long customerID) throws ServerArchipelException {
		return selectOne(SELECT + "where CA.CUSTOMER_ID = ? and " + VALID + ORDER, customerID);
	}

	/** The customer's activities whose activity is active, for a web contact. */
	@Override
	public List<CustomerActivities> getCustomerActivitiesForWebContact(WEBUser webUser, long customerID) throws ServerArchipelException {
		// Empty unless the web user is linked to the customer in WEBUSERCUSTOMER. Only valid rows
		// of active activities come back.
		return withDescriptions(select(SELECT + "where CA.CUSTOMER_ID = ? and A.ACTIVE = 'Y' and " + VALID
				+ " and exists (select 1 from WEBUSERCUSTOMER WUC where WUC.CUSTOMER_ID = CA.CUSTOMER_ID and WUC.WEBUSER_ID = ?)" + ORDER, customerID,
				webUser.getID()));
	}

	/** The active activities of the products' product groups, with descriptions in the web user's language. */
	@Override
	public ArrayList<Activity> getAllCustomerActivitiesForWeb(ArrayList<Long> productIDList, WebLanguagesDTO dtoLanguage) throws ServerArchipelException {
		// An empty list returns before querying, as "in ()" is not valid SQL.
		if (productIDList == null || productIDList.isEmpty()) {
			return new ArrayList<Activity>();
		}
		return activities(languageOf(dtoLanguage), "select distinct PG.ACTIVITY_ID from PRODUCT P join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID "
				+ "join ACTIVITY A on A.ACTIVITY_ID = PG.ACTIVITY_ID where A.ACTIVE = 'Y' and P.PRODUCT_ID in (" + getParams(productIDList.size()) + ") order by 1",
				productIDList);
	}

	@Override
	public ArrayList<Activity> getAllActiveActivitiesPerCustomer(long customerID, WebLanguagesDTO dtoLanguage) throws ServerArchipelException {
		ArrayList<Long> customers = new ArrayList<Long>();
		customers.add(customerID);
		return getAllActiveActivitiesPerCustomers(customers, dtoLanguage);
	}

	/** The active activities of the customers' valid customer activities, with descriptions in the web user's language. */
	@Override
	public ArrayList<Activity> getAllActiveActivitiesPerCustomers(ArrayList<Long> customerIDList, WebLanguagesDTO dtoLanguage) throws ServerArchipelException {
		// An empty list returns before querying, as "in ()" is not valid SQL.
		if (customerIDList == null || customerIDList.isEmpty()) {
			return new ArrayList<Activity>();
		}
		return activities(languageOf(dtoLanguage), "select distinct CA.ACTIVITY_ID " + FROM + "where A.ACTIVE = 'Y' and " + VALID
				+ " and CA.CUSTOMER_ID in (" + getParams(customerIDList.size()) + ") order by 1", customerIDList);
	}

	@Override
	public ArrayList getAllActivitiesInvoicedByBU(long customerID, long buID) throws ServerArchipelException {
		return getAllActivitiesInvoicedByBU(customerID, buID, null, -1, -1, false);
	}

	@Override
	public ArrayList getAllActivitiesInvoicedByBU(long customerID, long buID, Boolean invoiced) throws ServerArchipelException {
		return getAllActivitiesInvoicedByBU(customerID, buID, invoiced, -1, -1, false);
	}

	@Override
	public ArrayList getAllActivitiesInvoicedByBU(long customerID, long buID, Boolean invoiced, long plantID) throws ServerArchipelException {
		return getAllActivitiesInvoicedByBU(customerID, buID, invoiced, plantID, -1, false);
	}

	@Override
	public ArrayList getAllActivitiesInvoicedByBU(long customerID, long buID, Boolean invoiced, long plantID, long productID) throws ServerArchipelException {
		return getAllActivitiesInvoicedByBU(customerID, buID, invoiced, plantID, productID, false);
	}

	/**
	 * The customer's valid activities invoiced by the business unit: already invoiced once (a cut-off date) or not yet, as
	 * invoiced says (null: both), processed in the plant and of the product's activity when given; calledFromEntry2 takes
	 * the activities that the unit processes too.
	 */
	@Override
	public ArrayList getAllActivitiesInvoicedByBU(long customerID, long buID, Boolean invoiced, long plantID, long productID, boolean calledFromEntry2)
			throws ServerArchipelException {
		// The ?s run customer, unit, then the unit again only with calledFromEntry2, then plant
		// and product only when given. The value list follows the same order. The outer join keeps
		// rows without a processing unit as long as no plant is given.
		return withDescriptions(select(SELECT + "left outer join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CA.PROCESSBUSINESSUNIT_ID where CA.CUSTOMER_ID = ? and "
				+ (calledFromEntry2 ? "(CA.INVOICEBUSINESSUNIT_ID = ? or CA.PROCESSBUSINESSUNIT_ID = ?)" : "CA.INVOICEBUSINESSUNIT_ID = ?") + " and " + VALID
				+ (invoiced == null ? "" : invoiced ? " and CA.CUTOFFDATE is not null" : " and CA.CUTOFFDATE is null") + given(plantID, "BU.PLANT_ID = ?")
				+ given(productID, ACTIVITY_OF_PRODUCT) + ORDER, customerID, buID, calledFromEntry2 ? Long.valueOf(buID) : null, givenID(plantID),
				givenID(productID)));
	}

	/**
	 * The activities that the customer has processed by the old unit and that the new unit does not process for any
	 * customer (BUSINESSUNITACTIVITIES).
	 */
	@Override
	public ArrayList getActivitiesNotProcessedByNewBU(long customerID, long oldProcessBUID, long newProcessBUID) throws ServerArchipelException {
		// "order by 1" sorts the IDs, and activities() keeps that order.
		return activities(sessionLanguageID(), "select distinct CA.ACTIVITY_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.PROCESSBUSINESSUNIT_ID = ? and "
				+ VALID + " and not exists (select 1 from BUSINESSUNITACTIVITIES BUA where BUA.ACTIVITY_ID = CA.ACTIVITY_ID and BUA.BUSINESSUNIT_ID = ?) order by 1",
				customerID, oldProcessBUID, newProcessBUID);
	}

	/** The customer's activities processed by the unit that are not invoiced up to today (cut-off date before today or none). */
	@Override
	public ArrayList getActivitiesNotInvoicedYet(long customerID, long processBUID) throws ServerArchipelException {
		// trunc(sysdate) is midnight today, so a cut-off of today counts as invoiced.
		return withDescriptions(select(SELECT + "where CA.CUSTOMER_ID = ? and CA.PROCESSBUSINESSUNIT_ID = ? and " + VALID
				+ " and (CA.CUTOFFDATE is null or CA.CUTOFFDATE < trunc(sysdate))" + ORDER, customerID, processBUID));
	}

	/** The customer's activities invoiced by the old unit are invoiced by the new unit from now on. */
	@Override
	public void updateInvoiceBU(long customerID, long oldInvoiceBUID, long invoiceBUID) throws ServerArchipelException {
		// No VALID filter, so ended rows move to the new unit as well.
		update("update CUSTOMERACTIVITIES set INVOICEBUSINESSUNIT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? and INVOICEBUSINESSUNIT_ID = ?",
				invoiceBUID, getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID, oldInvoiceBUID);
	}

	/**
	 * Moves the customer's activities processed by the first unit to the second. The
	 * second unit's own rows of activities that move too are returned (the activities it already processed) and ended,
	 * as the moved rows take their place.
	 */
	@Override
	public ArrayList updateProcessBU(long customerID, long fromProcessBUID, long toProcessBUID) throws ServerArchipelException {
		// The order matters. First the target unit's valid rows of activities that the source unit
		// also has for this customer are read, then they are ended, and only then are the source
		// rows moved. Moving first would leave two rows per activity on the target unit that could
		// no longer be told apart.
		ArrayList<CustomerActivities> already = withDescriptions(select(SELECT + "where CA.CUSTOMER_ID = ? and CA.PROCESSBUSINESSUNIT_ID = ? and " + VALID
				+ " and exists (select 1 from CUSTOMERACTIVITIES CA2 where CA2.CUSTOMER_ID = CA.CUSTOMER_ID and CA2.ACTIVITY_ID = CA.ACTIVITY_ID "
				+ "and CA2.PROCESSBUSINESSUNIT_ID = ?)" + ORDER, customerID, toProcessBUID, fromProcessBUID));
		// One timestamp for every row this move touches.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (CustomerActivities ca : already) {
			update("update CUSTOMERACTIVITIES set VALIDTO = sysdate, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMERACTIVITIES_ID = ?", getSysUserID(), now, ca.getID());
		}
		// Only the source unit's valid rows move; its ended rows keep their unit.
		update("update CUSTOMERACTIVITIES CA set CA.PROCESSBUSINESSUNIT_ID = ?, CA.SYSTEMUSER_ID = ?, CA.TIMESTAMP = ? where CA.CUSTOMER_ID = ? "
				+ "and CA.PROCESSBUSINESSUNIT_ID = ? and " + VALID, toProcessBUID, getSysUserID(), now, customerID, fromProcessBUID);
		// The returned objects were read before they were ended, so they still show VALIDTO as it
		// was.
		return already;
	}

	/**
	 * Sets the unit as the internal processing unit of the customer's activities that it processes, when it calculates
	 * internally, else clears it; the result holds the customer, the number of activities updated and whether every
	 * activity the unit processes for the customer has an internal processing unit.
	 */
	@Override
	public DTONumberBoolean updateInternalProcessBU(long customerID, long processBUID, boolean internal) throws ServerArchipelException {
		// When clearing, the SQL holds a literal null and the bound value is null. bind skips that
		// null, so the ?s stay at four.
		int updated = update("update CUSTOMERACTIVITIES CA set CA.INTERNALPROCESSINGBU_ID = " + (internal ? "?" : "null") + ", CA.SYSTEMUSER_ID = ?, "
				+ "CA.TIMESTAMP = ? where CA.CUSTOMER_ID = ? and CA.PROCESSBUSINESSUNIT_ID = ? and " + VALID, internal ? Long.valueOf(processBUID) : null,
				getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID, processBUID);
		// Checked after the update, so it sees the rows just set. Any valid row of the unit still
		// without an internal unit makes complete false.
		boolean complete = !exists("select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.PROCESSBUSINESSUNIT_ID = ? and " + VALID
				+ " and CA.INTERNALPROCESSINGBU_ID is null", customerID, processBUID);
		// Clearing always reports true; only setting reports whether every row got the unit.
		return new DTONumberBoolean(customerID, updated, !internal || complete);
	}

	/** Each customer of the list gets the cut-off date on its activities invoiced by the unit (ExportToProteus passes customer IDs, date and unit). */
	@Override
	public void updateCustomerActivities(ArrayList activities, Date cutOffDate, long customerID) throws ServerArchipelException {
		for (Object customer : activities) {
			// Elements may be PersistentObjects or Numbers; anything else fails the cast.
			long id = customer instanceof PersistentObject ? ((PersistentObject) customer).getID() : ((Number) customer).longValue();
			update("update CUSTOMERACTIVITIES CA set CA.CUTOFFDATE = ?, CA.SYSTEMUSER_ID = ?, CA.TIMESTAMP = ? where CA.CUSTOMER_ID = ? "
					+ "and CA.INVOICEBUSINESSUNIT_ID = ? and " + VALID, cutOffDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), id, customerID);
		}
	}

	@Override
	public void updateCutOffDateForCustomerActivities(Date newCutOffDate, long customerID) throws ServerArchipelException {
		// Every valid row of the customer, whatever its units.
		update("update CUSTOMERACTIVITIES CA set CA.CUTOFFDATE = ?, CA.SYSTEMUSER_ID = ?, CA.TIMESTAMP = ? where CA.CUSTOMER_ID = ? and " + VALID, newCutOffDate,
				getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID);
	}

	@Override
	public void updateInvoiceFrequencyForCustomer(long customerID, long invoiceFrequencyID) throws ServerArchipelException {
		// Every valid row of the customer, whatever its units.
		update("update CUSTOMERACTIVITIES CA set CA.INVOICEFREQUENCY_ID = ?, CA.SYSTEMUSER_ID = ?, CA.TIMESTAMP = ? where CA.CUSTOMER_ID = ? and " + VALID,
				invoiceFrequencyID, getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID);
	}

	/** The rent business unit of the customer's rows of the old activity goes to its rows of the new one (of the product's activity when none is given). */
	@Override
	public void updateRentBusinessUnit(long customerID, long productID, long activityID, long oldActivityID) throws ServerArchipelException {
		// The rent unit is the highest rent unit on any row of the old activity, valid or ended.
		// With no such row, max() is NULL and the column is cleared.
		update("update CUSTOMERACTIVITIES CA set CA.RENTBUSINESSUNIT_ID = (select max(OLD.RENTBUSINESSUNIT_ID) from CUSTOMERACTIVITIES OLD "
				+ "where OLD.CUSTOMER_ID = CA.CUSTOMER_ID and OLD.ACTIVITY_ID = ?), CA.SYSTEMUSER_ID = ?, CA.TIMESTAMP = ? where CA.CUSTOMER_ID = ? and "
				+ (activityID > 0 ? "CA.ACTIVITY_ID = ?" : ACTIVITY_OF_PRODUCT), oldActivityID, getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID,
				activityID > 0 ? activityID : productID);
	}

	@Override
	public void setIncludeNotActivityRelCharges(long customerActivityID, long includeNotRelated) throws ServerArchipelException {
		// Any value above 0 stores 'Y', anything else 'N'.
		update("update CUSTOMERACTIVITIES set INCLUDENOTACTIVITYRELCHARGES = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMERACTIVITIES_ID = ?",
				includeNotRelated > 0 ? "Y" : "N", getSysUserID(), new Timestamp(System.currentTimeMillis()), customerActivityID);
	}

	/** True when the customer (the caller passes the customer) has a valid activity that takes the charges not related to an activity. */
	@Override
	public boolean existsCAIncludeNotActivityRelCharges(long customerActivityID) throws ServerArchipelException {
		return exists("select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.INCLUDENOTACTIVITYRELCHARGES = 'Y' and " + VALID, customerActivityID);
	}

	/** The first customer activity of the unit's invoicing that takes the charges not related to an activity, with its cut-off date; null when none. */
	@Override
	public CustomerActivities getCustomerActivityIncludeNotRelated(long buID) throws ServerArchipelException {
		return selectOne(SELECT + "where CA.INVOICEBUSINESSUNIT_ID = ? and CA.INCLUDENOTACTIVITYRELCHARGES = 'Y' and " + VALID + ORDER, buID);
	}

	/**
	 * Adds, for the customers of the product group (PRODUCTGROUPPERCUSTOMER) that have the old activity, a row of the new
	 * activity processed and invoiced by their default unit, when the unit processes it; true when rows were added.
	 */
	@Override
	public boolean addNotDefinedCustActiv(long productGroupID, long newActivityID, long oldActivityID) throws ServerArchipelException {
		// The same activity adds nothing.
		if (newActivityID == oldActivityID) {
			return false;
		}
		// The select is read to the end and closed before any insert runs on the same connection.
		List<Object[]> rows = new ArrayList<Object[]>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The result has one row per distinct customer, unit, frequency and cut-off, so old
			// rows that differ in frequency or cut-off give one insert each. The not-exists has no
			// VALID filter, so an ended row of the new activity also stops the insert.
			stmt = connection().prepareStatement("select distinct PGPC.CUSTOMER_ID, C.DEFAULTBUSINESSUNIT_ID, OLDCA.INVOICEFREQUENCY_ID, OLDCA.CUTOFFDATE "
					+ "from PRODUCTGROUPPERCUSTOMER PGPC join CUSTOMER C on C.CUSTOMER_ID = PGPC.CUSTOMER_ID join CUSTOMERACTIVITIES OLDCA "
					+ "on OLDCA.CUSTOMER_ID = PGPC.CUSTOMER_ID and OLDCA.ACTIVITY_ID = ? where PGPC.PRODUCTGROUP_ID = ? and not exists (select 1 "
					+ "from CUSTOMERACTIVITIES X where X.ACTIVITY_ID = ? and X.CUSTOMER_ID = PGPC.CUSTOMER_ID) and exists (select 1 from BUSINESSUNITACTIVITIES Y "
					+ "where Y.ACTIVITY_ID = ? and Y.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID)");
			bind(stmt, oldActivityID, productGroupID, newActivityID, newActivityID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// getObject keeps a NULL unit or frequency as null, which is then bound as NULL
				// with setObject. getLong would make it 0.
				rows.add(new Object[] { rs.getLong(1), rs.getObject(2), rs.getObject(3), rs.getDate(4) });
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		for (Object[] row : rows) {
			// The default business unit is both the processing and the invoicing unit of the new
			// row.
			insertRow((Long) row[0], newActivityID, row[1], row[1], row[2], (Date) row[3]);
		}
		return !rows.isEmpty();
	}

	// a new customer activity row with the units, frequency and cut-off date given
	private void insertRow(long customerID, long activityID, Object processBU, Object invoiceBU, Object invoiceFrequency, Date cutOffDate) throws ServerArchipelException {
		try {
			// Each inserted row takes its own next ID.
			long id = getTableNextID(connection(), "CUSTOMERACTIVITIES");
			PreparedStatement stmt = null;
			try {
				stmt = connection().prepareStatement("insert into CUSTOMERACTIVITIES (CUSTOMERACTIVITIES_ID, CUSTOMER_ID, ACTIVITY_ID, PROCESSBUSINESSUNIT_ID, "
						+ "INVOICEBUSINESSUNIT_ID, INVOICEFREQUENCY_ID, CUTOFFDATE, FINALINVOICECREATED, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?, ?, 'N', ?, ?)");
				stmt.setLong(1, id);
				stmt.setLong(2, customerID);
				stmt.setLong(3, activityID);
				stmt.setObject(4, processBU, Types.NUMERIC);
				stmt.setObject(5, invoiceBU, Types.NUMERIC);
				stmt.setObject(6, invoiceFrequency, Types.NUMERIC);
				stmt.setDate(7, cutOffDate);
				stmt.setLong(8, getSysUserID());
				stmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
				stmt.executeUpdate();
			} finally {
				DbUtils.close(stmt);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * Gives the customer of the price list line a row of its product's activity, processed and invoiced by the customer's
	 * default unit, when it has none (ProductConversionProcedures passes the destination line and the user).
	 */
	@Override
	public void createCustomerActivitiesForDestinationPLPC(ProductListPerCustomer sourcePlpc, long destinationPlpcID) throws SQLException {
		PreparedStatement stmt = null;
		try {
			// The select gives at most one row (one price list line, one product, one product
			// group), so one ID suffices. The ID is taken even when the customer already has the
			// activity and nothing is inserted.
			stmt = Transaction.getConnection().prepareStatement("insert into CUSTOMERACTIVITIES (CUSTOMERACTIVITIES_ID, CUSTOMER_ID, ACTIVITY_ID, PROCESSBUSINESSUNIT_ID, "
					+ "INVOICEBUSINESSUNIT_ID, FINALINVOICECREATED, SYSTEMUSER_ID, TIMESTAMP) select ?, PLPC.CUSTOMER_ID, PG.ACTIVITY_ID, C.DEFAULTBUSINESSUNIT_ID, "
					+ "C.DEFAULTBUSINESSUNIT_ID, 'N', ?, ? from PRODUCTLISTPERCUSTOMER PLPC join CUSTOMER C on C.CUSTOMER_ID = PLPC.CUSTOMER_ID join PRODUCT P "
					+ "on P.PRODUCT_ID = PLPC.PRODUCT_ID join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID where PLPC.PRODUCTLISTPERCUSTOMER_ID = ? "
					+ "and not exists (select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = PLPC.CUSTOMER_ID and CA.ACTIVITY_ID = PG.ACTIVITY_ID)");
			stmt.setLong(1, getTableNextID(Transaction.getConnection(), "CUSTOMERACTIVITIES"));
			stmt.setLong(2, destinationPlpcID);
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(4, sourcePlpc.getID());
			stmt.executeUpdate();
		} finally {
			DbUtils.close(stmt);
		}
	}

	// ---------------------------------------------------------------- business units of a customer's product or activity

	private long unitOfProduct(String column, long customerID, long productID, String extraCondition, Object... extraValues) throws ServerArchipelException {
		// The customer and product fill the first two ?s (customer, then ACTIVITY_OF_PRODUCT).
		// extraValues follow, for the ?s of extraCondition, which is added at the end. The lowest
		// row ID wins, and the result is -1 when there is no row or the column is NULL.
		Object[] values = new Object[2 + extraValues.length];
		values[0] = customerID;
		values[1] = productID;
		System.arraycopy(extraValues, 0, values, 2, extraValues.length);
		return selectLong(-1, "select CA." + column + " from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and " + ACTIVITY_OF_PRODUCT + " and " + VALID
				+ extraCondition + " order by CA.CUSTOMERACTIVITIES_ID", values);
	}

	@Override
	public long getProcessBUForProduct(long customerID, long productID) throws ServerArchipelException {
		return unitOfProduct("PROCESSBUSINESSUNIT_ID", customerID, productID, "");
	}

	@Override
	public long getInvoiceBUForProduct(long customerID, long productID) throws ServerArchipelException {
		return unitOfProduct("INVOICEBUSINESSUNIT_ID", customerID, productID, "");
	}

	@Override
	public long getInvoiceBUForCustProduct(long custID, long productID, long processBUID) throws ServerArchipelException {
		// With processBUID at 0 or less, no unit filter is added and nothing is bound for it.
		return unitOfProduct("INVOICEBUSINESSUNIT_ID", custID, productID, given(processBUID, "CA.PROCESSBUSINESSUNIT_ID = ?"), givenID(processBUID));
	}

	@Override
	public long getInvoicedBUForPrintQueueResidentialLabels(long customerID, long productID) throws ServerArchipelException {
		return getInvoiceBUForProduct(customerID, productID);
	}

	@Override
	public long getCustActivityBURentForCustomerAndProduct(long customerID, long productID) throws ServerArchipelException {
		return unitOfProduct("RENTBUSINESSUNIT_ID", customerID, productID, "");
	}

	/** The processing unit of the customer's product, with code, description and plant; null when the customer has no activity of it. */
	@Override
	public BusinessUnit getProcessBUInfoForCustomerAndProduct(long custID, long productID) throws ServerArchipelException {
		return businessUnitOrNull(getProcessBUForProduct(custID, productID));
	}

	@Override
	public BusinessUnit getProcessingBUFOrWebLabelPrinter(long customerID, long productID) throws ServerArchipelException {
		return getProcessBUInfoForCustomerAndProduct(customerID, productID);
	}

	/** The internal processing unit of the customer's product processed by the unit; null when none. */
	@Override
	public BusinessUnit getInternalBUForProduct(long customerID, long productID, long processBUID) throws ServerArchipelException {
		return businessUnitOrNull(unitOfProduct("INTERNALPROCESSINGBU_ID", customerID, productID, given(processBUID, "CA.PROCESSBUSINESSUNIT_ID = ?"),
				givenID(processBUID)));
	}

	/** The internal processing unit of the product's activity processed by the unit, for any customer; null when none. */
	@Override
	public BusinessUnit getInternalBUForProduct(long buID, long productID) throws ServerArchipelException {
		return businessUnitOrNull(selectLong(-1, "select CA.INTERNALPROCESSINGBU_ID from CUSTOMERACTIVITIES CA where CA.PROCESSBUSINESSUNIT_ID = ? and "
				+ ACTIVITY_OF_PRODUCT + " and CA.INTERNALPROCESSINGBU_ID is not null and " + VALID + " order by CA.CUSTOMERACTIVITIES_ID", buID, productID));
	}

	/**
	 * The internal processing unit (index 0, the processing unit when there is none) and the invoicing unit (index 1) of
	 * the customer's product processed by the unit (PackingNoteCreator passes customer, product, processing unit); null
	 * when none.
	 */
	@Override
	public ArrayList<BusinessUnit> getInternalAndInvBUForProduct(long customerID, long processBUID, long productID) throws ServerArchipelException {
		CustomerActivities ca = selectOne(SELECT + "where CA.CUSTOMER_ID = ? and " + ACTIVITY_OF_PRODUCT + " and " + VALID
				+ given(productID, "CA.PROCESSBUSINESSUNIT_ID = ?") + ORDER, customerID, processBUID, givenID(productID));
		// Returns null when there is no row or the row has no invoicing unit.
		if (ca == null || ca.getInvoiceBusinessUnit() == null) {
			return null;
		}
		// Read by ID because INTERNALPROCESSINGBU_ID is not in COLUMNS.
		long internal = selectLong(-1, "select CA.INTERNALPROCESSINGBU_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMERACTIVITIES_ID = ?", ca.getID());
		ArrayList<BusinessUnit> units = new ArrayList<BusinessUnit>();
		// Without an internal unit, the processing unit takes index 0. idOf gives -1 when that is
		// missing too.
		units.add(businessUnit(internal > 0 ? internal : idOf(ca.getProcessBusinessUnit())));
		units.add(businessUnit(ca.getInvoiceBusinessUnit().getID()));
		return units;
	}

	@Override
	public List<Long> getProcessBUAndInternalBUForCustomerAndProduct(long customerID, long productID) throws ServerArchipelException {
		List<Long> units = new ArrayList<Long>();
		long process = getProcessBUForProduct(customerID, productID);
		if (process > 0) {
			units.add(process);
			// The internal unit is taken from a row of the same processing unit that was just
			// found.
			long internal = unitOfProduct("INTERNALPROCESSINGBU_ID", customerID, productID, " and CA.PROCESSBUSINESSUNIT_ID = ?", process);
			if (internal > 0) {
				units.add(internal);
			}
		}
		return units;
	}

	/** The plant department of the product in the plant of the customer's internal (else processing) unit, for the web shop; null when none. */
	@Override
	public PlantDepartment getCustProductPlantDepartForInternal(long custID, long productID) throws ServerArchipelException {
		// The first row with an internal unit is used, else the processing unit. Either is -1 when
		// the customer has no such row.
		long unit = unitOfProduct("INTERNALPROCESSINGBU_ID", custID, productID, " and CA.INTERNALPROCESSINGBU_ID is not null");
		if (unit <= 0) {
			unit = getProcessBUForProduct(custID, productID);
		}
		long plantDepartment = selectLong(-1, "select PD.PLANTDEPARTMENT_ID from PLANTDEPARTMENT PD join BUSINESSUNIT BU on BU.PLANT_ID = PD.PLANT_ID "
				+ "join PRODUCT P on P.PLANTDEPARTMENT_ID = PD.PLANTDEPARTMENT_ID where BU.BUSINESSUNIT_ID = ? and P.PRODUCT_ID = ?", unit, productID);
		return plantDepartment > 0 ? new PlantDepartment(plantDepartment) : null;
	}

	@Override
	public long getInvoiceBUForActivity(long customerID, long activityID) throws ServerArchipelException {
		return selectLong(-1, "select CA.INVOICEBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.ACTIVITY_ID = ? and " + VALID
				+ " order by CA.CUSTOMERACTIVITIES_ID", customerID, activityID);
	}

	/** The unit that invoices most of the customer's valid activities; -1 when it has none. */
	@Override
	public long getInvoiceBUForCustomer(long customerID) throws ServerArchipelException {
		// The unit with the most valid rows wins, and a tie goes to the lowest unit ID. Example:
		// unit 5 with 3 rows, unit 8 with 3 and unit 2 with 1 gives 5.
		return selectLong(-1, "select CA.INVOICEBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.INVOICEBUSINESSUNIT_ID is not null and "
				+ VALID + " group by CA.INVOICEBUSINESSUNIT_ID order by count(*) desc, CA.INVOICEBUSINESSUNIT_ID", customerID);
	}

	/** The IDs of the units that invoice the customer's valid activities. */
	@Override
	public ArrayList getAllInvoiceBUForCustomer(long customerID) throws ServerArchipelException {
		return new ArrayList<Long>(selectIDs("select distinct CA.INVOICEBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and "
				+ "CA.INVOICEBUSINESSUNIT_ID is not null and " + VALID + " order by 1", customerID));
	}

	/** The units that process the customer's valid activities. */
	@Override
	public List<BusinessUnit> getAllProcessingBUForCustomer(long customerID) throws ServerArchipelException {
		return businessUnits("select distinct CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.PROCESSBUSINESSUNIT_ID is not null and "
				+ VALID + " order by 1", customerID);
	}

	/** The unit that processes most of the customer's activities (of the valid ones unless includeAll); null when none. */
	@Override
	public BusinessUnit getProcessingBUForCustomer(long customerID, boolean includeAll) throws ServerArchipelException {
		// With includeAll, VALID is dropped and ended rows are counted as well.
		return businessUnitOrNull(selectLong(-1, "select CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and "
				+ "CA.PROCESSBUSINESSUNIT_ID is not null" + (includeAll ? "" : " and " + VALID) + " group by CA.PROCESSBUSINESSUNIT_ID order by count(*) desc, "
				+ "CA.PROCESSBUSINESSUNIT_ID", customerID));
	}

	/** The units of the plant that process the customer's activities or calculate them internally. */
	@Override
	public List<BusinessUnit> getProcessingBUForInternalCalcAndPlant(long customerID, long plantID) throws ServerArchipelException {
		// The join on IN matches a row against both of its units, so each row can add two units. A
		// NULL internal unit matches none.
		return businessUnits("select distinct BU.BUSINESSUNIT_ID from CUSTOMERACTIVITIES CA join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID in "
				+ "(CA.PROCESSBUSINESSUNIT_ID, CA.INTERNALPROCESSINGBU_ID) where CA.CUSTOMER_ID = ? and BU.PLANT_ID = ? and " + VALID + " order by 1", customerID,
				plantID);
	}

	/** The units of a residential customer's activities: processing, invoicing and internal ones. */
	@Override
	public ArrayList<BusinessUnit> getCustomerActivitiesBUsForResidential(long customerID) throws ServerArchipelException {
		// Each row can add up to three units. Duplicates fold through distinct.
		return businessUnits("select distinct BU.BUSINESSUNIT_ID from CUSTOMERACTIVITIES CA join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID in "
				+ "(CA.PROCESSBUSINESSUNIT_ID, CA.INVOICEBUSINESSUNIT_ID, CA.INTERNALPROCESSINGBU_ID) where CA.CUSTOMER_ID = ? and " + VALID + " order by 1", customerID);
	}

	/** The internal processing units of the product's activity that the unit processes, for any customer. */
	@Override
	public ArrayList getAllInternalRelatedBU(long buID, long productID) throws ServerArchipelException {
		return businessUnits("select distinct CA.INTERNALPROCESSINGBU_ID from CUSTOMERACTIVITIES CA where CA.PROCESSBUSINESSUNIT_ID = ? and " + ACTIVITY_OF_PRODUCT
				+ " and CA.INTERNALPROCESSINGBU_ID is not null and " + VALID + " order by 1", buID, productID);
	}

	/**
	 * The internal and invoicing units of the customer activities of the pool item's customer (the pool header's customer,
	 * POOLHEADER) for the product (attribute) in the plant.
	 */
	@Override
	public List<BusinessUnit> getAllBUForGeneralPoolItem(long poolHeaderID, long atributeID, long plantID) throws ServerArchipelException {
		return businessUnits("select distinct BU.BUSINESSUNIT_ID from CUSTOMERACTIVITIES CA join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID in "
				+ "(CA.INTERNALPROCESSINGBU_ID, CA.INVOICEBUSINESSUNIT_ID) where CA.CUSTOMER_ID = (select PH.CUSTOMER_ID from POOLHEADER PH where PH.POOLHEADER_ID = ?) "
				+ "and " + ACTIVITY_OF_PRODUCT + " and BU.PLANT_ID = ? and " + VALID + " order by 1", poolHeaderID, atributeID, plantID);
	}

	/** The units that process the customer activities of customers with soiled-goods lines valid at the date, invoiced by the unit. */
	@Override
	public ArrayList getAllProcessingBUForCustomerSoiledPLPC(Date cutOffDate, long buID) throws ServerArchipelException {
		// A line counts at the date when it started on or before the date and has not ended before
		// it. The date is bound twice.
		return businessUnits("select distinct CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA join PRODUCTLISTPERCUSTOMER PLPC on PLPC.CUSTOMER_ID = CA.CUSTOMER_ID "
				+ "where CA.INVOICEBUSINESSUNIT_ID = ? and PLPC.DATEACTIVE <= ? and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?) and "
				+ "CA.ACTIVITY_ID = (select PG.ACTIVITY_ID from PRODUCT P join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID where P.PRODUCT_ID = PLPC.PRODUCT_ID) "
				+ "and " + VALID + " order by 1", buID, cutOffDate, cutOffDate);
	}

	/** The processing unit of the price list line's customer and product; -1 when none. */
	@Override
	public long getProcessBUForPLPC(long oProduct) throws ServerArchipelException {
		return selectLong(-1, "select CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA join PRODUCTLISTPERCUSTOMER PLPC on PLPC.CUSTOMER_ID = CA.CUSTOMER_ID "
				+ "join PRODUCT P on P.PRODUCT_ID = PLPC.PRODUCT_ID join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID and PG.ACTIVITY_ID = CA.ACTIVITY_ID "
				+ "where PLPC.PRODUCTLISTPERCUSTOMER_ID = ? and " + VALID + " order by CA.CUSTOMERACTIVITIES_ID", oProduct);
	}

	/** The processing unit of the residential product item (its client's customer, its product); -1 when none. */
	@Override
	public long getProcessBUForPWBProduct(long pwbProductID) throws ServerArchipelException {
		return pwbUnit("PROCESSBUSINESSUNIT_ID", pwbProductID);
	}

	@Override
	public BusinessUnit getInternalProcessBUForPWBProduct(long pwbProductID) throws ServerArchipelException {
		return businessUnitOrNull(pwbUnit("INTERNALPROCESSINGBU_ID", pwbProductID));
	}

	// the unit column of the customer activity of the residential item's client's customer and product
	private long pwbUnit(String column, long uniqueResidentialItemID) throws ServerArchipelException {
		return selectLong(-1, "select CA." + column + " from CUSTOMERACTIVITIES CA join CLIENT C on C.CUSTOMER_ID = CA.CUSTOMER_ID join UNIQUERESIDENTIALITEM URI "
				+ "on URI.CLIENT_ID = C.CLIENT_ID join UNIQUERESIDENTIALITEMPRODUCT URIP on URIP.UNIQUERESIDENTIALITEM_ID = URI.UNIQUERESIDENTIALITEM_ID "
				+ "join PRODUCT P on P.PRODUCT_ID = URIP.PRODUCT_ID join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID and PG.ACTIVITY_ID = CA.ACTIVITY_ID "
				+ "where URI.UNIQUERESIDENTIALITEM_ID = ? and " + VALID + " order by CA.CUSTOMERACTIVITIES_ID", uniqueResidentialItemID);
	}

	/** The customer activities of the residential item with the ID code (its client's customer, its product's activity). */
	@Override
	public List<CustomerActivities> getCustomerActivitiesForUniqueCurtain(String pwbCode) throws ServerArchipelException {
		return select(SELECT + "join CLIENT C on C.CUSTOMER_ID = CA.CUSTOMER_ID join UNIQUERESIDENTIALITEM URI on URI.CLIENT_ID = C.CLIENT_ID "
				+ "join UNIQUERESIDENTIALITEMPRODUCT URIP on URIP.UNIQUERESIDENTIALITEM_ID = URI.UNIQUERESIDENTIALITEM_ID join PRODUCT P on P.PRODUCT_ID = URIP.PRODUCT_ID "
				+ "join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID and PG.ACTIVITY_ID = CA.ACTIVITY_ID where URI.PRIMARYID = ? and " + VALID + ORDER,
				pwbCode);
	}

	/** The processing unit of the price list line's customer activity's plant; -1 when none. */
	@Override
	public long getPlantIDForProcessingBUForPLPC(long plpcID) throws ServerArchipelException {
		long unit = getProcessBUForPLPC(plpcID);
		// -1 when no processing unit is found or the unit has no plant.
		return unit <= 0 ? -1 : selectLong(-1, "select BU.PLANT_ID from BUSINESSUNIT BU where BU.BUSINESSUNIT_ID = ?", unit);
	}

	@Override
	public long getPlantIDForProcessingBUForCustomer(long customerID) throws ServerArchipelException {
		BusinessUnit unit = getProcessingBUForCustomer(customerID, false);
		return unit == null || unit.getPlant() == null ? -1 : unit.getPlant().getID();
	}

	/** The processing unit of the distribution point's price list line (arguments: the line). */
	@Override
	public BusinessUnit getProcessingBUForDistributionPoint(long productListPerCustomerID) throws ServerArchipelException {
		return businessUnitOrNull(getProcessBUForPLPC(productListPerCustomerID));
	}

	// ---------------------------------------------------------------- weighing categories

	/** The unit that invoices the customer's activity of the weighing category; -1 when none. */
	@Override
	public long getInvoiceBUForWeighingCategory(long customerID, long weighingCategoryID) throws ServerArchipelException {
		return selectLong(-1, "select CA.INVOICEBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and " + ACTIVITY_OF_WEIGHING_CATEGORY + " and "
				+ VALID + " order by CA.CUSTOMERACTIVITIES_ID", customerID, weighingCategoryID);
	}

	/** The internal processing unit of the customer's activity of the weighing category processed by the unit; -1 when none. */
	@Override
	public long getInternalBUForWeighingCategory(long buID, long customerID, long weighingCategoryID) throws ServerArchipelException {
		return selectLong(-1, "select CA.INTERNALPROCESSINGBU_ID from CUSTOMERACTIVITIES CA where CA.PROCESSBUSINESSUNIT_ID = ? and CA.CUSTOMER_ID = ? and "
				+ ACTIVITY_OF_WEIGHING_CATEGORY + " and " + VALID + " order by CA.CUSTOMERACTIVITIES_ID", buID, customerID, weighingCategoryID);
	}

	@Override
	public long getProcessBUForWeighingCategory(long customerID, long weighingCategoryId) throws ServerArchipelException {
		return selectLong(-1, "select CA.PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and " + ACTIVITY_OF_WEIGHING_CATEGORY + " and "
				+ VALID + " order by CA.CUSTOMERACTIVITIES_ID", customerID, weighingCategoryId);
	}

	@Override
	public CustomerActivities getCustomerActivityForWeighingCategory(long custID, long weightingCategoryID) throws ServerArchipelException {
		return selectOne(SELECT + "where CA.CUSTOMER_ID = ? and " + ACTIVITY_OF_WEIGHING_CATEGORY + " and " + VALID + ORDER, custID, weightingCategoryID);
	}

	// ---------------------------------------------------------------- cut-off dates

	/** The latest cut-off date of the activities the unit invoices (of this year's only with year tracking); null when none. */
	@Override
	public Date getLastCutOffDate(long buID, boolean doesYearTracking) throws ServerArchipelException {
		// With year tracking, the lower bound is the first day of the current year in the JVM's
		// default time zone. Without it, the null value binds nothing.
		return selectDate("select max(CA.CUTOFFDATE) from CUSTOMERACTIVITIES CA where CA.INVOICEBUSINESSUNIT_ID = ? and " + VALID
				+ (doesYearTracking ? " and CA.CUTOFFDATE >= ?" : ""), buID, doesYearTracking ? Date.valueOf(LocalDate.now().withDayOfYear(1)) : null);
	}

	@Override
	public Date getMaxCutOffDate(long customerID) throws ServerArchipelException {
		return selectDate("select max(CA.CUTOFFDATE) from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and " + VALID, customerID);
	}

	/** The cut-off date of the customer's activity of the product; null when none. */
	@Override
	public Date getCutOffDateForProduct(long customerID, long productID) throws ServerArchipelException {
		return selectDate("select CA.CUTOFFDATE from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and " + ACTIVITY_OF_PRODUCT + " and " + VALID
				+ " order by CA.CUSTOMERACTIVITIES_ID", customerID, productID);
	}

	/** True when all the customer's valid activities have one cut-off date (or none). */
	@Override
	public boolean sameCutOffDate(long customerID) throws ServerArchipelException {
		// coalesce turns a missing cut-off into one fixed value, so a missing date counts as a
		// date of its own. Examples: {d, d, none} gives 2 (false), {none, none} gives 1 (true),
		// and no rows gives 0 (true).
		return selectLong(0, "select count(distinct coalesce(CA.CUTOFFDATE, date '1900-01-01')) from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and " + VALID,
				customerID) <= 1;
	}

	/** Each entry is {cut-off date, invoicing unit ID} of the activities that the unit processes. */
	@Override
	public ArrayList getCutOffDateAndInvoicingBU(long buID) throws ServerArchipelException {
		ArrayList<Object[]> entries = new ArrayList<Object[]>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection().prepareStatement("select distinct CA.CUTOFFDATE, CA.INVOICEBUSINESSUNIT_ID from CUSTOMERACTIVITIES CA where CA.PROCESSBUSINESSUNIT_ID = ? "
					+ "and " + VALID + " order by 2, 1");
			stmt.setLong(1, buID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// getLong turns a NULL invoicing unit into 0.
				entries.add(new Object[] { rs.getDate(1), rs.getLong(2) });
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return entries;
	}

	/** The earliest cut-off date of the activities of the packing notes' customers (PACKINGNOTE -> DISTRIBUTIONPOINT -> DEPARTMENT); the entry's date when none. */
	@Override
	public Date getMinCutOffDateForPackingNote(List packingNotes, long entryID) throws ServerArchipelException {
		List<Long> ids = new ArrayList<Long>();
		for (Object note : packingNotes) {
			ids.add(note instanceof PersistentObject ? ((PersistentObject) note).getID() : ((Number) note).longValue());
		}
		// An empty list returns null without a query, as "in ()" is not valid SQL.
		if (ids.isEmpty()) {
			return null;
		}
		// With an entry given, only notes other than that one count, and only rows processed by
		// the note's own unit.
		return selectDate("select min(CA.CUTOFFDATE) from CUSTOMERACTIVITIES CA join DEPARTMENT DEP on DEP.CUSTOMER_ID = CA.CUSTOMER_ID join DISTRIBUTIONPOINT DIP "
				+ "on DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID join PACKINGNOTE PN on PN.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID where PN.PACKINGNOTE_ID in ("
				+ getParams(ids.size()) + ") and " + VALID + given(entryID, "CA.PROCESSBUSINESSUNIT_ID = PN.PROCESSBUSINESSUNIT_ID and PN.PACKINGNOTE_ID <> ?"), ids,
				givenID(entryID));
	}

	/** The earliest cut-off date of the activities that the session's business unit invoices, as a long (yyyymmdd style of ABSDateUtils); -1 when none. */
	@Override
	public long getMinimumCutOffDateForCurrentBusinessUnit() throws ServerArchipelException {
		Date date = selectDate("select min(CA.CUTOFFDATE) from CUSTOMERACTIVITIES CA where CA.INVOICEBUSINESSUNIT_ID = ? and " + VALID,
				getSession().getCurrentBusinessUnit().getID());
		return date == null ? -1 : obvatia.util.ABSDateUtils.fromDateToLong(date);
	}

	@Override
	public boolean areThereCustomerActivitiesNotInvoced(long buID, Date cutOffDateFrom) throws ServerArchipelException {
		return !getCustomerActivitiesNotInvoced(buID, cutOffDateFrom).isEmpty();
	}

	/** The activities that the unit invoices whose cut-off date lies before the date (or that were never invoiced). */
	@Override
	public ArrayList<CustomerActivities> getCustomerActivitiesNotInvoced(long buID, Date cutOffDateFrom) throws ServerArchipelException {
		// The comparison is strict, so a cut-off equal to the date counts as invoiced.
		return select(SELECT + "where CA.INVOICEBUSINESSUNIT_ID = ? and (CA.CUTOFFDATE is null or CA.CUTOFFDATE < ?) and " + VALID + ORDER, buID, cutOffDateFrom);
	}

	/** The invoice frequency that most customers of the unit's activities have (CUSTOMERACTIVITIES.INVOICEFREQUENCY_ID); null when none. */
	@Override
	public InvoiceFrequency getDefaultInvoiceFrequency(Connection con, long BUID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Ended rows count here too, since there is no VALID filter. The most frequent
			// frequency wins, and a tie goes to the lowest ID. The connection passed in is used,
			// not the transaction's.
			stmt = con.prepareStatement("select CA.INVOICEFREQUENCY_ID from CUSTOMERACTIVITIES CA where CA.INVOICEBUSINESSUNIT_ID = ? and CA.INVOICEFREQUENCY_ID is not null "
					+ "group by CA.INVOICEFREQUENCY_ID order by count(*) desc, CA.INVOICEFREQUENCY_ID");
			stmt.setLong(1, BUID);
			rs = stmt.executeQuery();
			return rs.next() ? new InvoiceFrequency(rs.getLong(1)) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	// ---------------------------------------------------------------- checks

	/**
	 * True when the customer's other valid activities invoiced by the invoicing unit are invoiced with another frequency
	 * or have a cut-off date after the date, so that they cannot be combined with this one (the caller passes customer,
	 * processing unit, activity, invoicing unit, invoice frequency and date).
	 */
	@Override
	public boolean isActivitiyPerCustomerCombinable(long customerID, long productID, long activityID, long processBUID, long invoiceBUID, Date stopDate)
			throws ServerArchipelException {
		// A row with no frequency compares as -1, so it differs from any frequency above 0.
		// Without a stopDate the cut-off test is left out and the null value binds nothing.
		return !exists("select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.INVOICEBUSINESSUNIT_ID = ? and CA.ACTIVITY_ID <> ? and " + VALID
				+ " and (coalesce(CA.INVOICEFREQUENCY_ID, -1) <> ?" + (stopDate != null ? " or CA.CUTOFFDATE > ?" : "") + ")", customerID, processBUID, activityID,
				invoiceBUID, stopDate);
	}

	/** True when the customer has the product's activity processed by the unit (and internally by the internal unit unless withoutInternal). */
	@Override
	public boolean isDefinedCustomerActivity(long customerID, long buProcessingID, long productID, long buInternalID, boolean withoutInternal)
			throws ServerArchipelException {
		// With withoutInternal, the internal condition is left out and its value passed as null,
		// so nothing is bound for it.
		return exists("select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.PROCESSBUSINESSUNIT_ID = ? and " + ACTIVITY_OF_PRODUCT + " and " + VALID
				+ (withoutInternal ? "" : given(buInternalID, "CA.INTERNALPROCESSINGBU_ID = ?")), customerID, buProcessingID, productID,
				withoutInternal ? null : givenID(buInternalID));
	}

	/** As isDefinedCustomerActivity, invoiced by the invoicing unit. */
	@Override
	public boolean isDefinedCustomerActivity(long customerID, long buProcessingID, long productID, long buInternalID, long buInvoiceID) throws ServerArchipelException {
		return exists("select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.PROCESSBUSINESSUNIT_ID = ? and " + ACTIVITY_OF_PRODUCT + " and " + VALID
				+ given(buInternalID, "CA.INTERNALPROCESSINGBU_ID = ?") + given(buInvoiceID, "CA.INVOICEBUSINESSUNIT_ID = ?"), customerID, buProcessingID, productID,
				givenID(buInternalID), givenID(buInvoiceID));
	}

	/** True when the customer has the activity processed by a unit of the plant (the caller passes customer, activity, processing unit, plant). */
	@Override
	public boolean isDefinedCustomerActivityPerPlant(long customerID, long activityID, long productID, long buInternalID) throws ServerArchipelException {
		return exists("select 1 from CUSTOMERACTIVITIES CA join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CA.PROCESSBUSINESSUNIT_ID where CA.CUSTOMER_ID = ? "
				+ "and CA.ACTIVITY_ID = ? and BU.PLANT_ID = ? and " + VALID, customerID, activityID, buInternalID);
	}

	/**
	 * True when the customer's activity is already invoiced by another unit than the invoicing unit (the caller passes
	 * customer, activity, invoicing unit and -1 for the product).
	 */
	@Override
	public boolean isInvoicedIntoOneInvBU(long customerID, long processingBUID, long invoiceBUID, long productID) throws ServerArchipelException {
		return exists("select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.ACTIVITY_ID = ? and CA.INVOICEBUSINESSUNIT_ID <> ? and " + VALID
				+ given(productID, ACTIVITY_OF_PRODUCT), customerID, processingBUID, invoiceBUID, givenID(productID));
	}

	@Override
	public boolean isInvoicedByDifferentBU(long customerID, long processingBUID) throws ServerArchipelException {
		return exists("select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.PROCESSBUSINESSUNIT_ID = ? and CA.INVOICEBUSINESSUNIT_ID <> "
				+ "CA.PROCESSBUSINESSUNIT_ID and " + VALID, customerID, processingBUID);
	}

	/** True when the customer has the product's activity both processed and processed internally by units of the plant. */
	@Override
	public boolean hasCustomerActivitiesProcessedAndInternal(long customerID, long productID, long plantID) throws ServerArchipelException {
		// The plant is bound twice: once for the processing unit and once for the internal unit.
		return exists("select 1 from CUSTOMERACTIVITIES CA join BUSINESSUNIT PBU on PBU.BUSINESSUNIT_ID = CA.PROCESSBUSINESSUNIT_ID join BUSINESSUNIT IBU "
				+ "on IBU.BUSINESSUNIT_ID = CA.INTERNALPROCESSINGBU_ID where CA.CUSTOMER_ID = ? and " + ACTIVITY_OF_PRODUCT + " and PBU.PLANT_ID = ? "
				+ "and IBU.PLANT_ID = ? and " + VALID, customerID, productID, plantID, plantID);
	}

	/** True when every unit that processes the customer's product's activity processes the new activity too (BUSINESSUNITACTIVITIES). */
	@Override
	public boolean doesAllBUinUsedHaveNewActivity(long customerID, long productID, long activityID) throws ServerArchipelException {
		return !exists("select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and " + ACTIVITY_OF_PRODUCT + " and " + VALID
				+ " and not exists (select 1 from BUSINESSUNITACTIVITIES BUA where BUA.BUSINESSUNIT_ID = CA.PROCESSBUSINESSUNIT_ID and BUA.ACTIVITY_ID = ?)",
				customerID, productID, activityID);
	}

	/** True when the customer has activities that the unit (transfer destination) does not process (the caller passes customer and unit). */
	@Override
	public boolean existsInvalidActivityForTransfer(long productID, long buID) throws ServerArchipelException {
		return exists("select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and " + VALID + " and not exists (select 1 from BUSINESSUNITACTIVITIES BUA "
				+ "where BUA.BUSINESSUNIT_ID = ? and BUA.ACTIVITY_ID = CA.ACTIVITY_ID)", productID, buID);
	}

	/** True when no other valid row of the customer's activity is processed internally by another unit (includeNonActive: the ended rows count too). */
	@Override
	public boolean isCombinationAllowedForSameActivity(long customerID, long activityID, long productID, long internalBUID, long processingBUID, long includeNonActive)
			throws ServerArchipelException {
		// A positive includeNonActive drops VALID, so ended rows block too. Rows with no internal
		// unit are never counted.
		return !exists("select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and " + (activityID > 0 ? "CA.ACTIVITY_ID = ?" : ACTIVITY_OF_PRODUCT)
				+ " and CA.PROCESSBUSINESSUNIT_ID = ? and CA.INTERNALPROCESSINGBU_ID is not null and CA.INTERNALPROCESSINGBU_ID <> ?"
				+ (includeNonActive > 0 ? "" : " and " + VALID), customerID, activityID > 0 ? activityID : productID, processingBUID, internalBUID);
	}

	/** True when the customer's product's activity processed by the unit has more than one internal processing unit. */
	@Override
	public boolean isMultipleInternalBUAllowed(long customerID, long productID, long plantID) throws ServerArchipelException {
		// count(distinct) ignores NULL, so rows without an internal unit add nothing.
		return selectLong(0, "select count(distinct CA.INTERNALPROCESSINGBU_ID) from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and " + ACTIVITY_OF_PRODUCT
				+ " and CA.PROCESSBUSINESSUNIT_ID = ? and " + VALID, customerID, productID, plantID) > 1;
	}

	// ---------------------------------------------------------------- extra info and lists

	@Override
	public ArrayList getAllCustomerActivitiesExtraInfo(long proppcID) throws ServerArchipelException {
		return getAllCustomerActivitiesExtraInfo(proppcID, -1, false);
	}

	/**
	 * The customer activities of the price list line's customer and product, with their activity's description (of the
	 * competence's activity when given, the valid ones only when isActive).
	 */
	@Override
	public ArrayList getAllCustomerActivitiesExtraInfo(long proppcID, long activityCompetence, boolean isActive) throws ServerArchipelException {
		return withDescriptions(select(SELECT + "join PRODUCTLISTPERCUSTOMER PLPC on PLPC.CUSTOMER_ID = CA.CUSTOMER_ID join PRODUCT P on P.PRODUCT_ID = PLPC.PRODUCT_ID "
				+ "join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID and PG.ACTIVITY_ID = CA.ACTIVITY_ID where PLPC.PRODUCTLISTPERCUSTOMER_ID = ?"
				+ given(activityCompetence, "CA.ACTIVITY_ID = ?") + (isActive ? " and " + VALID : "") + ORDER, proppcID, givenID(activityCompetence)));
	}

	@Override
	public List<CustomerActivities> getAllCustomerActivitiesProcessedByPlantId(long custID, long plantID) throws ServerArchipelException {
		return getAllCustomerActivities(custID, plantID);
	}

	/**
	 * The IDs of the customers whose activities the status quo's processing unit processes; the start log names the unit,
	 * the finish log the number found.
	 */
	@Override
	public List<Long> loadCustomerIdsForBM1RentCPWMax(StatusQuoHeader sqh, ScheduledProcessLogFile start, ScheduledProcessLogFile finish) throws ServerArchipelException {
		// -1 when the status quo has no processing unit.
		long unit = sqh.getProcessBusinessUnit() == null ? -1 : sqh.getProcessBusinessUnit().getID();
		if (start != null) {
			start.addMessageLine("Customers processed by business unit " + unit);
		}
		List<Long> customers = selectIDs("select distinct CA.CUSTOMER_ID from CUSTOMERACTIVITIES CA where CA.PROCESSBUSINESSUNIT_ID = ? and " + VALID + " order by 1", unit);
		if (finish != null) {
			finish.addMessageLine(customers.size() + " customers");
		}
		return customers;
	}
}
