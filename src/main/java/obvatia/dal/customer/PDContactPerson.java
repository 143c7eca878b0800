package obvatia.dal.customer;

import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.ContactPersonFunction;
import obvatia.bl.customer.Customer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTACTPERSON rows: the contact persons of a customer, numbered per customer
 * (CONTACTPERSONNUMBER), with their function (CONTACTPERSONFUNCTION), phone numbers and e-mail, and the flags
 * ACTIVE, INVOICECONTACTPERSON and EXTERNALWEBPORTALACCESS ('Y'/'N'). Web users are linked to a contact
 * person of a customer through WEBUSERCUSTOMER.CONTACTPERSON_ID.
 */
@Repository
public final class PDContactPerson extends PersistenceDelegate<ContactPerson> implements IPDContactPerson {

	/**
	 * CF.CODE belongs to the joined function, not to CONTACTPERSON, so readContactPerson must skip
	 * it when there is no function. The trailing space is needed because FROM is appended
	 * directly.
	 */
	private static final String COLUMNS = "CP.CONTACTPERSON_ID, CP.CUSTOMER_ID, CP.CONTACTPERSONNUMBER, CP.CONTACTPERSONFUNCTION_ID, CF.CODE, "
			+ "CP.NAME, CP.PHONE, CP.EMAIL, CP.MOBILEPHONE, CP.INVOICECONTACTPERSON, CP.FAX, CP.ACTIVE, CP.EXTERNALWEBPORTALACCESS, "
			+ "CP.SYSTEMUSER_ID, CP.TIMESTAMP, CP.LASTNAME ";

	/**
	 * The outer join keeps contact persons without a function. The trailing space is needed
	 * because "where" or "join" is appended directly.
	 */
	private static final String FROM = "from CONTACTPERSON CP left outer join CONTACTPERSONFUNCTION CF "
			+ "on CF.CONTACTPERSONFUNCTION_ID = CP.CONTACTPERSONFUNCTION_ID ";

	public PDContactPerson() {
		// The insert has no CF.CODE: parameter 1 is the ID, and bindValues fills 2 to 15 in this
		// column order, with LASTNAME last.
		CREATE = "insert into CONTACTPERSON (CONTACTPERSON_ID, CUSTOMER_ID, CONTACTPERSONNUMBER, CONTACTPERSONFUNCTION_ID, NAME, PHONE, EMAIL, "
				+ "MOBILEPHONE, INVOICECONTACTPERSON, FAX, ACTIVE, EXTERNALWEBPORTALACCESS, SYSTEMUSER_ID, TIMESTAMP, LASTNAME) values (" + getParams(15) + ")";
		LOAD = "select " + COLUMNS + FROM + "where CP.CONTACTPERSON_ID = ?";
		// The key takes parameter 15, the index that bindValues returns.
		STORE = "update CONTACTPERSON set CUSTOMER_ID = ?, CONTACTPERSONNUMBER = ?, CONTACTPERSONFUNCTION_ID = ?, NAME = ?, PHONE = ?, EMAIL = ?, "
				+ "MOBILEPHONE = ?, INVOICECONTACTPERSON = ?, FAX = ?, ACTIVE = ?, EXTERNALWEBPORTALACCESS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, LASTNAME = ? "
				+ "where CONTACTPERSON_ID = ?";
		REMOVE = "delete from CONTACTPERSON where CONTACTPERSON_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "CP.CONTACTPERSON_ID";
		if ("customer".equals(property) || "customer.id".equals(property)) return "CP.CUSTOMER_ID";
		if ("contactPersonNumber".equals(property)) return "CP.CONTACTPERSONNUMBER";
		if ("contactPersonFunction".equals(property)) return "CP.CONTACTPERSONFUNCTION_ID";
		if ("name".equals(property)) return "CP.NAME";
		if ("lastName".equals(property)) return "CP.LASTNAME";
		if ("phone".equals(property)) return "CP.PHONE";
		if ("eMail".equals(property)) return "CP.EMAIL";
		if ("mobilePhone".equals(property)) return "CP.MOBILEPHONE";
		if ("invoiceContactPerson".equals(property)) return "CP.INVOICECONTACTPERSON";
		if ("fax".equals(property)) return "CP.FAX";
		if ("active".equals(property)) return "CP.ACTIVE";
		if ("externalWebPortalAccess".equals(property)) return "CP.EXTERNALWEBPORTALACCESS";
		// An unknown property gives null here rather than throwing.
		return null;
	}

	/**
	 * Inserts the contact person; one without a number gets the next number among its customer's contact persons.
	 */
	@Override
	public long create(PreparedStatement stmt, ContactPerson cp, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CONTACTPERSON");
		// A number is drawn only when the contact person has none (0 or less) and a customer to
		// count within. It is set before binding so that it is stored, and it stays on the object
		// even if the insert fails.
		if (cp.getContactPersonNumber() <= 0 && cp.getCustomer() != null) {
			cp.setContactPersonNumber((int) getNextSequenceColumnValue("CONTACTPERSON", "CUSTOMER_ID", "CONTACTPERSONNUMBER", cp.getCustomer().getID()));
		}
		cp.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, cp, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContactPerson cp, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, cp, sysUserID);
		stmt.setLong(index, cp.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, ContactPerson cp, long sysUserID) throws SQLException {
		// A missing customer or function is bound as SQL NULL.
		if (cp.getCustomer() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, cp.getCustomer().getID());
		}
		stmt.setInt(index++, cp.getContactPersonNumber());
		if (cp.getContactPersonFunction() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, cp.getContactPersonFunction().getID());
		}
		stmt.setString(index++, cp.getName());
		stmt.setString(index++, cp.getPhone());
		stmt.setString(index++, cp.getEMail());
		stmt.setString(index++, cp.getMobilePhone());
		// The flags are stored as 'Y'/'N'. They read back as true only for exactly "Y", so NULL
		// reads as false.
		stmt.setString(index++, cp.isInvoiceContactPerson() ? "Y" : "N");
		stmt.setString(index++, cp.getFax());
		stmt.setString(index++, cp.isActive() ? "Y" : "N");
		stmt.setString(index++, cp.isExternalWebPortalAccess() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// LASTNAME is bound last to match its place at the end of the insert and update column
		// lists.
		stmt.setString(index++, cp.getLastName());
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContactPerson cp) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, cp.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readContactPerson(rs, cp);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the contact person
	private static ContactPerson readContactPerson(ResultSet rs, ContactPerson cp) throws SQLException {
		int idx = 1;
		cp.setID(rs.getLong(idx++));
		long customerID = rs.getLong(idx++);
		// wasNull is checked because getLong reads NULL as 0; a NULL customer becomes null, not
		// Customer(0).
		cp.setCustomer(rs.wasNull() ? null : new Customer(customerID));
		cp.setContactPersonNumber(rs.getInt(idx++));
		long functionID = rs.getLong(idx++);
		if (rs.wasNull()) {
			cp.setContactPersonFunction(null);
			// The index is advanced past CF.CODE so that the later columns stay aligned.
			idx++;
		} else {
			ContactPersonFunction function = new ContactPersonFunction(functionID);
			function.setCode(rs.getString(idx++));
			cp.setContactPersonFunction(function);
		}
		cp.setName(rs.getString(idx++));
		cp.setPhone(rs.getString(idx++));
		cp.setEMail(rs.getString(idx++));
		cp.setMobilePhone(rs.getString(idx++));
		cp.setInvoiceContactPerson("Y".equals(rs.getString(idx++)));
		cp.setFax(rs.getString(idx++));
		cp.setActive("Y".equals(rs.getString(idx++)));
		cp.setExternalWebPortalAccess("Y".equals(rs.getString(idx++)));
		cp.setSystemUserID(rs.getLong(idx++));
		cp.setTimestamp(rs.getTimestamp(idx++));
		cp.setLastName(rs.getString(idx++));
		return cp;
	}

	/**
	 * The contact persons that one statement selects (its parameters the given values), read as COLUMNS.
	 */
	private ArrayList<ContactPerson> select(String sql, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContactPerson> al = new ArrayList<ContactPerson>();
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				// The values are bound by position, so their number and order must match the
				// placeholders in sql.
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readContactPerson(rs, new ContactPerson()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContactPerson> al = new ArrayList<ContactPerson>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + FROM + (sqlWhere != null ? "where " + sqlWhere : "")
					+ " order by CP.CUSTOMER_ID, CP.CONTACTPERSONNUMBER");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readContactPerson(rs, new ContactPerson()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The contact person that the PHS bookkeeping export shows (its phone) for the delivery customer: the
	 * customer's active invoice contact person, else its first active contact person, else null.
	 */
	@Override
	public ContactPerson getContactPersonForPHSFibuExport(long delToCustomerID) throws ServerArchipelException {
		// Only active contact persons count. The invoice contact person sorts first, then the
		// lowest number.
		ArrayList<ContactPerson> al = select("select " + COLUMNS + FROM + "where CP.CUSTOMER_ID = ? and CP.ACTIVE = 'Y' "
				+ "order by case when CP.INVOICECONTACTPERSON = 'Y' then 0 else 1 end, CP.CONTACTPERSONNUMBER", delToCustomerID);
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * The customer's contact persons in number order; value is the number of the one contact person asked for,
	 * -1 for all of them.
	 */
	@Override
	public ArrayList getInfoCollection(long custID, int value) throws ServerArchipelException {
		return getInfoCollection(custID, value, false);
	}

	/**
	 * As getInfoCollection(custID, value), with only the active ones when showActiveOnly. The contact person holds
	 * no web users, so loadWebUsers has nothing to load into it.
	 */
	@Override
	public List<ContactPerson> getInfoCollection(long custID, int value, boolean showActiveOnly, boolean loadWebUsers) throws ServerArchipelException {
		return getInfoCollection(custID, value, showActiveOnly);
	}

	private ArrayList<ContactPerson> getInfoCollection(long custID, int value, boolean showActiveOnly) throws ServerArchipelException {
		String sql = "select " + COLUMNS + FROM + "where CP.CUSTOMER_ID = ? " + (showActiveOnly ? "and CP.ACTIVE = 'Y' " : "");
		// -1 means all contact persons. Any other value, 0 included, is matched as a contact
		// person number.
		if (value == -1) {
			return select(sql + "order by CP.CONTACTPERSONNUMBER", custID);
		}
		return select(sql + "and CP.CONTACTPERSONNUMBER = ? order by CP.CONTACTPERSONNUMBER", custID, value);
	}

	/**
	 * The invoice contact person (INVOICECONTACTPERSON = 'Y') of the debtor, the active one first; null when it has
	 * none.
	 */
	@Override
	public ContactPerson getInvoiceContactPerson(long debtorID) throws ServerArchipelException {
		// Inactive invoice contact persons are included but sort after the active ones.
		ArrayList<ContactPerson> al = select("select " + COLUMNS + FROM + "where CP.CUSTOMER_ID = ? and CP.INVOICECONTACTPERSON = 'Y' "
				+ "order by case when CP.ACTIVE = 'Y' then 0 else 1 end, CP.CONTACTPERSONNUMBER", debtorID);
		return al.isEmpty() ? null : al.get(0);
	}

	/** The contact person of a one-off order of the customer: its active one of the lowest number, or null. */
	@Override
	public ContactPerson getContactPersonForOneOffOrdering(long customerID) throws ServerArchipelException {
		ArrayList<ContactPerson> al = select("select " + COLUMNS + FROM + "where CP.CUSTOMER_ID = ? and CP.ACTIVE = 'Y' order by CP.CONTACTPERSONNUMBER", customerID);
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * The contact person that the web user stands for at the customer (WEBUSERCUSTOMER.CONTACTPERSON_ID), or null.
	 */
	@Override
	public ContactPerson getContactPersonForWebContact(long webUserID, long customerID) throws ServerArchipelException {
		// No order is given, so if the web user and customer pair has several rows, the database
		// decides which one comes first.
		ArrayList<ContactPerson> al = select("select " + COLUMNS + FROM + "join WEBUSERCUSTOMER WUC on WUC.CONTACTPERSON_ID = CP.CONTACTPERSON_ID "
				+ "where WUC.WEBUSER_ID = ? and WUC.CUSTOMER_ID = ?", webUserID, customerID);
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * The contact person of the customer with customerNumber, found by its number when byNumber, else by its name;
	 * null when there is none.
	 */
	@Override
	public ContactPerson getContactPersonForCPNumberOrCPNameAndCustomerNumber(long contactPersonNumber, String contactPersonName,
			boolean byNumber, long customerNumber) throws ServerArchipelException {
		String sql = "select " + COLUMNS + FROM + "join CUSTOMER C on C.CUSTOMER_ID = CP.CUSTOMER_ID where C.CUSTOMERNUMBER = ? ";
		// A match by name must be exact; among equal names the lowest number wins.
		ArrayList<ContactPerson> al = byNumber
				? select(sql + "and CP.CONTACTPERSONNUMBER = ?", customerNumber, contactPersonNumber)
				: select(sql + "and CP.NAME = ? order by CP.CONTACTPERSONNUMBER", customerNumber, contactPersonName);
		return al.isEmpty() ? null : al.get(0);
	}
}
