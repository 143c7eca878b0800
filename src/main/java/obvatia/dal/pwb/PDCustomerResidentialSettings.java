/*
 * Persists CustomerResidentialSettings, one row per customer keyed by CUSTOMER_ID, which is also
 * the object's ID. The constructor sets the SQL that PersistenceDelegate runs, and create and
 * store bind into those statements. The shared bind helper binds the customer-clients count, the
 * user and the current time, and returns the next index so each caller can place the key. read
 * maps a row back to an object, and loadInfo and getCollection pass it in as the row mapper.
 */
package obvatia.dal.pwb;

import obvatia.bl.pwb.CustomerResidentialSettings;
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
 * Persistence delegate for CUSTOMERRESIDENTIALSETTINGS rows: the residential settings of a customer, one row per customer under
 * the customer's ID.
 */
@Repository
public final class PDCustomerResidentialSettings extends PersistenceDelegate<CustomerResidentialSettings> implements IPDCustomerResidentialSettings {

	private static final String COLUMNS = "CUSTOMER_ID, CUSTOMERCLIENTS, SYSTEMUSER_ID, TIMESTAMP";
	private static final String FROM = " from CUSTOMERRESIDENTIALSETTINGS";

	public PDCustomerResidentialSettings() {

		// No ID is generated: the customer's ID supplied on the object is inserted as the key.
		CREATE = "insert into CUSTOMERRESIDENTIALSETTINGS (CUSTOMER_ID, CUSTOMERCLIENTS, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")";
		STORE = "update CUSTOMERRESIDENTIALSETTINGS set CUSTOMERCLIENTS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where CUSTOMER_ID = ?";
		REMOVE = "delete from CUSTOMERRESIDENTIALSETTINGS where CUSTOMER_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only the properties id and customerClients map to columns; any other property throws
		// IllegalArgumentException.
		if ("id".equals(property))
			return "CUSTOMER_ID";
		if ("customerClients".equals(property))
			return "CUSTOMERCLIENTS";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds three parameters and returns the next index: from 1 it returns 4, from 2 it returns 5.
	 */
	private static int bind(PreparedStatement stmt, int index, CustomerResidentialSettings po, long sysUserID) throws SQLException {
		stmt.setInt(index++, po.getCustomerClients());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/** The settings of the customer whose ID the object has (its ID is the customer's). */
	@Override
	public long create(PreparedStatement stmt, CustomerResidentialSettings po, long sysUserID) throws Exception {
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, CustomerResidentialSettings po, long sysUserID) throws Exception {
		// bind fills indexes 1 to 3 and returns 4, which is where the customer ID of the where
		// clause goes.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static CustomerResidentialSettings read(ResultSet rs, CustomerResidentialSettings po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCustomerClients(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		// This is the last column of COLUMNS, so the index is not advanced.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static CustomerResidentialSettings read(ResultSet rs) throws SQLException {
		return read(rs, new CustomerResidentialSettings());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerResidentialSettings po) throws Exception {
		// Passes read as the row mapper, so loadRow fills the given object from the selected row.
		loadRow(stmt, po, PDCustomerResidentialSettings::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "CUSTOMER_ID", PDCustomerResidentialSettings::read);
	}


}
