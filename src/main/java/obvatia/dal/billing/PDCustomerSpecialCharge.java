package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Customer;
import obvatia.dal.PDPOChild;
import obvatia.dto.DTOActiveDesc;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERSPECIALCHARGE rows: the special charges that a customer is charged, as lines of the
 * customer. A line's ID is its special charge's; its code, frequency, fixed amount flag and delivery days are the special
 * charge's (SPECIALCHARGE), its percentages, amounts, minimum and maximum, invoice amount limits, tax group and active flag
 * the customer's own. The connected IDs of a charge are its invoice line types.
 */
@Repository
public final class PDCustomerSpecialCharge extends PDPOChild<CustomerSpecialCharge> implements IPDCustomerSpecialCharge {

	/**
	 * The customer's own columns, in the order bindOwn writes them and read reads them after the
	 * special charge's four.
	 */
	private static final String OWN = "CSC.STARTDATE, CSC.OLDPERCENTAGE, CSC.NEWPERCENTAGE, CSC.OLDAMOUNT, CSC.NEWAMOUNT, CSC.HASMINIM, CSC.MINIMUMAMOUNT, "
			+ "CSC.HASMAXIM, CSC.MAXIMUMAMOUNT, CSC.MININVOICEAMOUNT, CSC.MAXINVOICEAMOUNT, CSC.INCLUDEININVOICEMINIMUM, CSC.TAXGROUP_ID, CSC.ACTIVE";
	/**
	 * read depends on this order: the two keys, the four columns of SPECIALCHARGE, the fourteen
	 * own ones, then the user and timestamp, 22 columns in all. loadInfo reads the customer at
	 * index 2.
	 */
	private static final String COLUMNS = "CSC.SPECIALCHARGE_ID, CSC.CUSTOMER_ID, SC.CODE, SC.FREQUENCY, SC.FIXEDAMOUNT, SC.DELIVERYDAYS, " + OWN
			+ ", CSC.SYSTEMUSER_ID, CSC.TIMESTAMP";
	private static final String FROM = " from CUSTOMERSPECIALCHARGE CSC join SPECIALCHARGE SC on SC.SPECIALCHARGE_ID = CSC.SPECIALCHARGE_ID";
	/**
	 * The own columns unaliased, plus SYSTEMUSER_ID and TIMESTAMP. That makes sixteen, so with the
	 * two keys the insert takes eighteen parameters. Every name but the last is followed by a
	 * comma, which the update statement relies on.
	 */
	private static final String OWN_COLUMNS = "STARTDATE, OLDPERCENTAGE, NEWPERCENTAGE, OLDAMOUNT, NEWAMOUNT, HASMINIM, MINIMUMAMOUNT, HASMAXIM, MAXIMUMAMOUNT, "
			+ "MININVOICEAMOUNT, MAXINVOICEAMOUNT, INCLUDEININVOICEMINIMUM, TAXGROUP_ID, ACTIVE, SYSTEMUSER_ID, TIMESTAMP";

	public PDCustomerSpecialCharge() {
		CREATE = "insert into CUSTOMERSPECIALCHARGE (CUSTOMER_ID, SPECIALCHARGE_ID, " + OWN_COLUMNS + ") values (" + getParams(18) + ")";
		// Each comma becomes " = ?," and the last column gets " = ?" appended, so "STARTDATE,
		// OLDPERCENTAGE" becomes "STARTDATE = ?, OLDPERCENTAGE = ?". A comma anywhere else in
		// OWN_COLUMNS would break the statement.
		STORE = "update CUSTOMERSPECIALCHARGE set " + OWN_COLUMNS.replace(",", " = ?,") + " = ? where CUSTOMER_ID = ? and SPECIALCHARGE_ID = ?";
		// Selects the special charge for every customer, ordered by customer; loadInfo picks the
		// row of the object's customer.
		LOAD = "select " + COLUMNS + FROM + " where CSC.SPECIALCHARGE_ID = ? order by CSC.CUSTOMER_ID";
		REMOVE = "delete from CUSTOMERSPECIALCHARGE where CUSTOMER_ID = ? and SPECIALCHARGE_ID = ?";
		REMOVE_ALL = "delete from CUSTOMERSPECIALCHARGE where CUSTOMER_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// A line's ID is its special charge's ID, so both properties name the same column.
		if ("id".equals(property) || "specialCharge".equals(property))
			return "CSC.SPECIALCHARGE_ID";
		if ("customer".equals(property))
			return "CSC.CUSTOMER_ID";
		if ("code".equals(property))
			return "SC.CODE";
		if ("active".equals(property))
			return "CSC.ACTIVE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	protected long getParentID(PersistentObject po) {
		Customer customer = ((CustomerSpecialCharge) po).getCustomer();
		// A charge without a customer has parent ID 0.
		return customer == null ? 0 : customer.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return po.toString();
	}

	/**
	 * Binds the sixteen own values from the index on and returns the next index: from 3 it returns
	 * 19, from 1 it returns 17.
	 */
	private static int bindOwn(PreparedStatement stmt, int index, CustomerSpecialCharge po, long sysUserID) throws SQLException {
		stmt.setDate(index++, po.getStartDate());
		stmt.setDouble(index++, po.getOldPercentage());
		stmt.setDouble(index++, po.getNewPercentage());
		stmt.setDouble(index++, po.getOldAmount());
		stmt.setDouble(index++, po.getNewAmount());
		stmt.setString(index++, flagYN(po.isHasMinim()));
		stmt.setDouble(index++, po.getMinimumAmount());
		stmt.setString(index++, flagYN(po.isHasMaxim()));
		stmt.setDouble(index++, po.getMaximumAmount());
		stmt.setDouble(index++, po.getMinInvoiceAmount());
		stmt.setDouble(index++, po.getMaxInvoiceAmount());
		stmt.setString(index++, flagYN(po.isIncludeInInvoiceMinimum()));
		// A charge without a tax group goes through nullableID. read turns a tax group ID of 0 or
		// NULL back into no tax group.
		stmt.setObject(index++, nullableID(po.getTaxGroup()));
		stmt.setString(index++, flagYN(po.isActive()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/** The customer is charged the special charge of the line's ID. */
	@Override
	protected long create(PreparedStatement stmt, long parentID, CustomerSpecialCharge po, long sysUserID) throws Exception {
		// The insert's key order is customer, then special charge, the reverse of the select's.
		stmt.setLong(1, parentID);
		stmt.setLong(2, po.getID());
		bindOwn(stmt, 3, po, sysUserID);
		stmt.executeUpdate();
		// The ID is not generated: the special charge's ID is returned.
		return po.getID();
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, CustomerSpecialCharge po, long sysUserID) throws Exception {
		int index = bindOwn(stmt, 1, po, sysUserID);
		// Own values fill 1 to 16, so the customer goes at 17 and the special charge at 18.
		stmt.setLong(index++, parentID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, CustomerSpecialCharge po) throws SQLException {
		stmt.setLong(1, parentID);
		stmt.setLong(2, po.getID());
		// No error is raised when no row matched.
		stmt.executeUpdate();
	}

	@Override
	public void remove(CustomerSpecialCharge po) throws ServerArchipelException {
		// The customer comes from the object; an object without a customer removes with customer
		// 0.
		remove(getParentID(po), po.getID());
	}

	private static CustomerSpecialCharge read(ResultSet rs, CustomerSpecialCharge po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// The second column is the customer; loadInfo compares it before reading.
		po.setCustomer(new Customer(rs.getLong(index++)));
		po.setCode(rs.getString(index++));
		po.setFrequency(rs.getInt(index++));
		po.setFixedAmount(isFlagY(rs.getString(index++)));
		po.setDeliveryDays(rs.getInt(index++));
		po.setStartDate(rs.getDate(index++));
		po.setOldPercentage(rs.getDouble(index++));
		po.setNewPercentage(rs.getDouble(index++));
		po.setOldAmount(rs.getDouble(index++));
		po.setNewAmount(rs.getDouble(index++));
		po.setHasMinim(isFlagY(rs.getString(index++)));
		po.setMinimumAmount(rs.getDouble(index++));
		po.setHasMaxim(isFlagY(rs.getString(index++)));
		po.setMaximumAmount(rs.getDouble(index++));
		po.setMinInvoiceAmount(rs.getDouble(index++));
		po.setMaxInvoiceAmount(rs.getDouble(index++));
		po.setIncludeInInvoiceMinimum(isFlagY(rs.getString(index++)));
		long taxGroupID = rs.getLong(index++);
		// Only IDs above 0 make a tax group; NULL, read as 0, makes none.
		po.setTaxGroup(taxGroupID > 0 ? new TaxGroup(taxGroupID) : null);
		po.setActive(isFlagY(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static CustomerSpecialCharge read(ResultSet rs) throws SQLException {
		return read(rs, new CustomerSpecialCharge());
	}

	/** The object's customer's charge of its ID (of the first customer when the object names none). */
	@Override
	public void loadInfo(PreparedStatement stmt, CustomerSpecialCharge po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			long customerID = getParentID(po);
			while (rs.next()) {
				// Without a customer the first row by customer ID is taken; otherwise only the
				// customer's own row.
				if (customerID <= 0 || rs.getLong(2) == customerID) {
					read(rs, po);
					return;
				}
			}
			// Raised when no customer has the charge, or when the object's customer does not.
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} finally {
			obvatia.dal.DbUtils.close(rs);
		}
	}

	private ArrayList<CustomerSpecialCharge> charges(String where, String order, Object... values) throws ServerArchipelException {
		return queryList("select " + COLUMNS + FROM + " where " + where + " order by " + order, PDCustomerSpecialCharge::read, values);
	}

	// the charge's invoice line types (its connected IDs)
	private void loadConnected(CustomerSpecialCharge charge) throws ServerArchipelException {
		// The types are per special charge, not per customer: every customer charged it gets the
		// same types.
		charge.setInvoiceLineTypes(queryList("select INVOICELINETYPE_ID from INVOICELINETYPECHARGE where SPECIALCHARGE_ID = ? order by INVOICELINETYPE_ID",
				rs -> new InvoiceLineType(rs.getLong(1)), charge.getID()));
	}

	/**
	 * These overloads default to: without connected IDs, ascending, not for a combo box, inactive
	 * charges included, no blank entry.
	 */
	@Override
	public ArrayList<CustomerSpecialCharge> loadAll(long customerID) throws ServerArchipelException {
		return loadAll(customerID, false);
	}

	@Override
	public ArrayList loadAll(long customerID, boolean includeConnectedIds) throws ServerArchipelException {
		return loadAll(customerID, includeConnectedIds, true);
	}

	@Override
	public ArrayList loadAll(long customerID, boolean includeConnectedIds, boolean sortAscending) throws ServerArchipelException {
		return loadAll(customerID, includeConnectedIds, sortAscending, false);
	}

	@Override
	public ArrayList loadAll(long customerID, boolean includeConnectedIds, boolean sortAscending, boolean listIsForComboBox) throws ServerArchipelException {
		return loadAll(customerID, includeConnectedIds, sortAscending, listIsForComboBox, true, false);
	}

	/**
	 * The customer's charges by code (ascending or descending): the inactive ones too when inactive is set; with their connected
	 * IDs when asked (not for a combo box); addNone puts a blank entry (ID -1) first.
	 */
	@Override
	public ArrayList loadAll(long customerID, boolean includeConnectedIds, boolean sortAscending, boolean listIsForComboBox, boolean inactive, boolean addNone)
			throws ServerArchipelException {
		// With inactive set every charge is returned; otherwise only those with ACTIVE 'Y'.
		ArrayList<CustomerSpecialCharge> charges = charges("CSC.CUSTOMER_ID = ?" + (inactive ? "" : " and CSC.ACTIVE = 'Y'"), "SC.CODE" + (sortAscending ? "" : " desc"),
				customerID);
		// A combo box list never loads connected IDs, even when asked.
		if (includeConnectedIds && !listIsForComboBox)
			for (CustomerSpecialCharge charge : charges)
				loadConnected(charge);
		if (addNone) {
			// The blank entry goes first after sorting, whatever the sort direction.
			CustomerSpecialCharge none = new CustomerSpecialCharge(-1);
			none.setCode("");
			charges.add(0, none);
		}
		return charges;
	}

	/**
	 * The charges (special charges or the customer's) become the customer's: each is stored when the customer has it, created
	 * otherwise. Returns them as the customer's charges.
	 */
	@Override
	public List storeCustomerSpecialCharge(long customerID, List scs) throws ServerArchipelException {
		List<CustomerSpecialCharge> stored = new ArrayList<CustomerSpecialCharge>();
		if (scs == null)
			return stored;
		for (Object o : scs) {
			SpecialCharge sc = (SpecialCharge) o;
			// A customer's charge is used as given, and its customer is reset; a plain special
			// charge is copied.
			CustomerSpecialCharge csc = sc instanceof CustomerSpecialCharge ? (CustomerSpecialCharge) sc : copyOf(sc);
			csc.setCustomer(new Customer(customerID));
			// Copies become active; a customer's charge keeps its own active flag.
			if (!(sc instanceof CustomerSpecialCharge))
				csc.setActive(true);
			// One existence check per charge decides between update and insert.
			if (queryExists("select 1 from CUSTOMERSPECIALCHARGE where CUSTOMER_ID = ? and SPECIALCHARGE_ID = ?", customerID, csc.getID()))
				store(csc);
			else
				create(csc);
			stored.add(csc);
		}
		return stored;
	}

	// the special charge's own settings as a customer's charge
	private static CustomerSpecialCharge copyOf(SpecialCharge sc) {
		// The copy keeps the special charge's ID and settings; customer and active flag are left
		// to the caller.
		CustomerSpecialCharge csc = new CustomerSpecialCharge(sc.getID());
		csc.setCode(sc.getCode());
		csc.setFrequency(sc.getFrequency());
		csc.setFixedAmount(sc.isFixedAmount());
		csc.setDeliveryDays(sc.getDeliveryDays());
		csc.setStartDate(sc.getStartDate());
		csc.setOldPercentage(sc.getOldPercentage());
		csc.setNewPercentage(sc.getNewPercentage());
		csc.setOldAmount(sc.getOldAmount());
		csc.setNewAmount(sc.getNewAmount());
		csc.setHasMinim(sc.isHasMinim());
		csc.setMinimumAmount(sc.getMinimumAmount());
		csc.setHasMaxim(sc.isHasMaxim());
		csc.setMaximumAmount(sc.getMaximumAmount());
		csc.setMinInvoiceAmount(sc.getMinInvoiceAmount());
		csc.setMaxInvoiceAmount(sc.getMaxInvoiceAmount());
		csc.setIncludeInInvoiceMinimum(sc.isIncludeInInvoiceMinimum());
		csc.setTaxGroup(sc.getTaxGroup());
		return csc;
	}

	/** The customer's charge with the code; null when it has none. */
	@Override
	public CustomerSpecialCharge getCustomerSpecialCharge(long customerID, String chargeCode) throws ServerArchipelException {
		List<CustomerSpecialCharge> found = charges("CSC.CUSTOMER_ID = ? and SC.CODE = ?", "SC.CODE", customerID, chargeCode);
		// When several charges of the customer share the code, the first one returned is taken.
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public boolean isCustomerSpecialCharge(long customerID, String chargeCode) throws ServerArchipelException {
		return getCustomerSpecialCharge(customerID, chargeCode) != null;
	}

	/** The object's charge of its customer, with its connected IDs when asked. */
	@Override
	public void loadCustomerSpecialCharge(CustomerSpecialCharge customerSpecialCharge, boolean fillConnectedIds) throws ServerArchipelException {
		loadInfo(customerSpecialCharge);
		if (fillConnectedIds)
			loadConnected(customerSpecialCharge);
	}

	/**
	 * The customer's charge with the code when it has its own minimum or maximum; else the special charge with the code as the
	 * customer's (its default minimum and maximum); null when no charge has the code.
	 */
	@Override
	public CustomerSpecialCharge getCustomerSpecialChargeMinMaxSpecificOrDefault(long customerID, String chargeCode) throws ServerArchipelException {
		CustomerSpecialCharge own = getCustomerSpecialCharge(customerID, chargeCode);
		// The customer's own minimum or maximum wins over the special charge's.
		if (own != null && (own.isHasMinim() || own.isHasMaxim()))
			return own;
		Long generalID = queryOne("select SPECIALCHARGE_ID from SPECIALCHARGE where CODE = ?", rs -> rs.getLong(1), chargeCode);
		// own comes from a join with SPECIALCHARGE by code, so it is null here whenever no special
		// charge has the code.
		if (generalID == null)
			return own;
		SpecialCharge general = genericLoadInfo(new SpecialCharge(generalID));
		CustomerSpecialCharge byDefault = copyOf(general);
		byDefault.setCustomer(new Customer(customerID));
		// Keeps the customer's active flag; the copy is active when the customer has no charge of
		// the code.
		byDefault.setActive(own == null || own.isActive());
		return byDefault;
	}

	/** Whether the customer's charge (of the special charge's ID) is connected to invoice line types. */
	@Override
	public boolean hasSpecialInvoiceLineType(long customerID, long specialChargeID) throws ServerArchipelException {
		return queryExists("select 1 from CUSTOMERSPECIALCHARGE CSC join INVOICELINETYPECHARGE ILTC on ILTC.SPECIALCHARGE_ID = CSC.SPECIALCHARGE_ID "
				+ "where CSC.CUSTOMER_ID = ? and CSC.SPECIALCHARGE_ID = ?", customerID, specialChargeID);
	}

	/** The customer's charge (of the special charge's ID) is removed when the customer has no price of it any more. */
	@Override
	public void removeCustomerSpecialChargeForProcessing(long customerID, long specialChargeID) throws ServerArchipelException {
		// Customer and special charge are bound twice, once for the delete and once for the price
		// check.
		executeSql("delete from CUSTOMERSPECIALCHARGE where CUSTOMER_ID = ? and SPECIALCHARGE_ID = ? and not exists (select 1 from CUSTOMERSPECIALCHARGEPRICE "
				+ "CSCP where CSCP.CUSTOMER_ID = ? and CSCP.SPECIALCHARGE_ID = ?)", customerID, specialChargeID, customerID, specialChargeID);
	}

	/** The customer's charge (of the special charge's ID) is removed with the customer's prices of it. */
	@Override
	public void removeRecordsAndConnectedCharges(long customerID, long specialChargeID) throws ServerArchipelException {
		// The prices go first. Unlike removeCustomerSpecialChargeForProcessing, the charge is then
		// removed whatever prices it had.
		executeSql("delete from CUSTOMERSPECIALCHARGEPRICE where CUSTOMER_ID = ? and SPECIALCHARGE_ID = ?", customerID, specialChargeID);
		remove(customerID, specialChargeID);
	}

	@Override
	public void remove(long customerID, long specialChargeID) throws ServerArchipelException {
		executeSql(REMOVE, customerID, specialChargeID);
	}

	@Override
	public ArrayList getCustomerSpecialCharges(long customerID) throws ServerArchipelException {
		return charges("CSC.CUSTOMER_ID = ?", "SC.CODE", customerID);
	}

	@Override
	public ArrayList getCustomerSpecialCharges(long customerID, String chargeCode) throws ServerArchipelException {
		return charges("CSC.CUSTOMER_ID = ? and SC.CODE = ?", "SC.CODE", customerID, chargeCode);
	}

	/**
	 * Per special charge: whether the customer has a price of it started by today (active), with the charge's description in
	 * the session's language.
	 */
	@Override
	public Map<Long, DTOActiveDesc> hasCustomerSpecialChargePrice(List<Long> specialChargeIDs, long customerID) throws ServerArchipelException {
		Map<Long, DTOActiveDesc> result = new HashMap<Long, DTOActiveDesc>();
		// No IDs gives an empty map without a query.
		if (specialChargeIDs == null || specialChargeIDs.isEmpty())
			return result;
		// Values follow the placeholders: customer, today, language, then the IDs from index 3.
		// Two IDs give five values.
		Object[] values = new Object[specialChargeIDs.size() + 3];
		values[0] = customerID;
		// A price counts as active once its start date is today or earlier.
		values[1] = new Date(System.currentTimeMillis());
		values[2] = getSession().getCurrentLanguage().getID();
		for (int i = 0; i < specialChargeIDs.size(); i++)
			values[i + 3] = specialChargeIDs.get(i);
		for (Object[] row : queryList("select SC.SPECIALCHARGE_ID, case when exists (select 1 from CUSTOMERSPECIALCHARGEPRICE CSCP where CSCP.CUSTOMER_ID = ? "
				+ "and CSCP.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID and CSCP.STARTDATE <= ?) then 'Y' else 'N' end, (select D.DESCRIPTION from SPECIALCHARGE_DESC D "
				+ "where D.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID and D.LANGUAGE_ID = ?) from SPECIALCHARGE SC where "
				+ prepareConditionsForSqlInSplitted("SC.SPECIALCHARGE_ID", specialChargeIDs.size()), rs -> new Object[] { rs.getLong(1), rs.getString(2), rs.getString(3) },
				values)) {
			DTOActiveDesc dto = new DTOActiveDesc();
			dto.setActive(isFlagY((String) row[1]));
			dto.setDescription((String) row[2]);
			// IDs without a SPECIALCHARGE row get no entry; the description is null when none
			// exists in the language.
			result.put((Long) row[0], dto);
		}
		return result;
	}

	/** The special charges that the customer is charged, as the special charges define them now (their rows, loaded through their delegate). */
	@Override
	public List<SpecialCharge> refreshAllSpecialCharges(long customerID) throws ServerArchipelException {
		List<SpecialCharge> charges = new ArrayList<SpecialCharge>();
		// Each special charge is loaded by itself, one load per ID, in code order.
		for (Long id : queryList("select CSC.SPECIALCHARGE_ID" + FROM + " where CSC.CUSTOMER_ID = ? order by SC.CODE", rs -> rs.getLong(1), customerID))
			charges.add(genericLoadInfo(new SpecialCharge(id)));
		return charges;
	}

	@Override
	public boolean existsCustomerUsingSpecialCharge(long specialChargeID) throws ServerArchipelException {
		return queryExists("select 1 from CUSTOMERSPECIALCHARGE where SPECIALCHARGE_ID = ?", specialChargeID);
	}

	/** Whether the customer is charged a special charge of delivery days (a BM6 charge: DELIVERYDAYS above 0). */
	@Override
	public boolean existsCustomerSpecialChargeForBM6(long customerID) throws ServerArchipelException {
		return queryExists("select 1" + FROM + " where CSC.CUSTOMER_ID = ? and SC.DELIVERYDAYS > 0", customerID);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Ordered by customer, then code.
		return queryCriteria("select " + COLUMNS + FROM, sc, "CSC.CUSTOMER_ID, SC.CODE", PDCustomerSpecialCharge::read);
	}
}
