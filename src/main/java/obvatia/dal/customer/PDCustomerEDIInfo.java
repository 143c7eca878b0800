/*
 * Maps a customer's EDI data to and from one CUSTOMEREDIINFO row keyed by CUSTOMER_ID. The
 * constructor sets the SQL text, and the inherited helpers run the statements. create and store
 * share bind, which fills the contact person, requisition number, accounting string, user and a
 * fresh timestamp in the same order for both statements; the only difference is where the key
 * goes. read fills an object from the columns of COLUMNS in their order, and serves both single
 * loads and criteria queries.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CustomerEDIInfo;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMEREDIINFO rows: the EDI data of a customer (its EDI contact person, requisition number and
 * accounting string), one row per customer under the customer's ID.
 */
@Repository
public final class PDCustomerEDIInfo extends PersistenceDelegate<CustomerEDIInfo> implements IPDCustomerEDIInfo {

	/**
	 * read takes the columns by position in this order, so a change here needs the same change in
	 * read.
	 */
	private static final String COLUMNS = "CUSTOMER_ID, EDICONTACTPERSON_ID, REQUISITIONNUMBER, ACCOUNTINGSTRING, SYSTEMUSER_ID, TIMESTAMP";
	private static final String FROM = " from CUSTOMEREDIINFO";

	public PDCustomerEDIInfo() {
		// CUSTOMER_ID is bound first here but last in STORE, which is why bind takes a starting
		// index and returns the next one.
		CREATE = "insert into CUSTOMEREDIINFO (CUSTOMER_ID, EDICONTACTPERSON_ID, REQUISITIONNUMBER, ACCOUNTINGSTRING, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		STORE = "update CUSTOMEREDIINFO set EDICONTACTPERSON_ID = ?, REQUISITIONNUMBER = ?, ACCOUNTINGSTRING = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where CUSTOMER_ID = ?";
		REMOVE = "delete from CUSTOMEREDIINFO where CUSTOMER_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Any property without a branch here raises IllegalArgumentException; the object's ID maps
		// to CUSTOMER_ID because the row's key is the customer's.
		if ("id".equals(property))
			return "CUSTOMER_ID";
		if ("contactPerson".equals(property))
			return "EDICONTACTPERSON_ID";
		if ("requisitionNumber".equals(property))
			return "REQUISITIONNUMBER";
		if ("accountingString".equals(property))
			return "ACCOUNTINGSTRING";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds the five non-key columns from index onward and returns the next free index: create
	 * starts at 2 and gets 7, while store starts at 1 and gets 6, the where parameter.
	 */
	private static int bind(PreparedStatement stmt, int index, CustomerEDIInfo po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getContactPerson()));
		stmt.setString(index++, po.getRequisitionNumber());
		stmt.setString(index++, po.getAccountingString());
		stmt.setLong(index++, sysUserID);
		// The timestamp comes from the server clock when binding, not from the object, so every
		// create or store stamps the row anew.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/** The EDI data of the customer whose ID the object has (its ID is the customer's). */
	@Override
	public long create(PreparedStatement stmt, CustomerEDIInfo po, long sysUserID) throws Exception {
		// No key is generated; the row takes the ID already set on the object, and that same ID is
		// returned.
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, CustomerEDIInfo po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// Zero updated rows means no row exists for this customer, and that is reported as
		// NO_DATA_FOUND rather than ignored.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static CustomerEDIInfo read(ResultSet rs, CustomerEDIInfo po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// Only the contact person's ID is stored, so the object gets a reference built by ref with
		// ContactPerson::new.
		po.setContactPerson(ref(rs.getLong(index++), ContactPerson::new));
		po.setRequisitionNumber(rs.getString(index++));
		po.setAccountingString(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static CustomerEDIInfo read(ResultSet rs) throws SQLException {
		return read(rs, new CustomerEDIInfo());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerEDIInfo po) throws Exception {
		loadRow(stmt, po, PDCustomerEDIInfo::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "CUSTOMER_ID", PDCustomerEDIInfo::read);
	}

	/** Whether the customer has EDI data. */
	@Override
	public boolean existsCustomerEDIInfo(long customerID) throws ServerArchipelException {
		return queryExists("select 1 from CUSTOMEREDIINFO where CUSTOMER_ID = ?", customerID);
	}

}
