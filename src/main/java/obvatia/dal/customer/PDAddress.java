/*
 * Maps Address objects to ADDRESS rows. The constructor fills the inherited CREATE, LOAD, STORE
 * and REMOVE statements, and create, store and loadInfo only bind and run the prepared statement
 * they receive. bindValues writes the eight address fields, the system user and a fresh timestamp
 * in one fixed order that the insert and the update share, and readAddress reads COLUMNS back by
 * position in that same order. Property names map to table-qualified ADDRESS columns when
 * selection criteria are built.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Address;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ADDRESS rows (street, street 2, house number and its extension, zip code, city, state,
 * county). The tax area of an address stays in ADDRESSTAXAREAID, which the tax-area cleaning and the plant read
 * and write themselves.
 */
@Repository
public final class PDAddress extends PersistenceDelegate<Address> implements IPDAddress {

	/**
	 * The order of these names is binding: CREATE fills its 11 placeholders in this order and
	 * readAddress reads result columns by position, so adding a column means changing
	 * getParams(11), bindValues and readAddress together.
	 */
	private static final String COLUMNS = "ADDRESS_ID, STREET, STREET2, HOUSENR, HOUSENREXT, ZIPCODE, CITY, STATE, COUNTY, SYSTEMUSER_ID, TIMESTAMP";

	public PDAddress() {
		CREATE = "insert into ADDRESS (" + COLUMNS + ") values (" + getParams(11) + ")";
		LOAD = "select " + COLUMNS + " from ADDRESS where ADDRESS_ID = ?";
		// ADDRESS_ID is the last parameter here, so store binds it after the index that bindValues
		// returns.
		STORE = "update ADDRESS set STREET = ?, STREET2 = ?, HOUSENR = ?, HOUSENREXT = ?, ZIPCODE = ?, CITY = ?, STATE = ?, COUNTY = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where ADDRESS_ID = ?";
		REMOVE = "delete from ADDRESS where ADDRESS_ID = ?";
	}

	/**
	 * The ADDRESS column of a property of Address, for selection criteria (PDPlant passes its "address." properties on).
	 */
	public static String getDBColumnByPropertyName(String property) {
		// Both "id" and "address_id" resolve to the key, and every column is qualified with
		// ADDRESS so the criteria stay unambiguous when ADDRESS is joined with other tables.
		if ("id".equals(property) || "address_id".equals(property)) return "ADDRESS.ADDRESS_ID";
		if ("street".equals(property)) return "ADDRESS.STREET";
		if ("street2".equals(property)) return "ADDRESS.STREET2";
		if ("houseNr".equals(property)) return "ADDRESS.HOUSENR";
		if ("houseNrExt".equals(property)) return "ADDRESS.HOUSENREXT";
		if ("zipCode".equals(property)) return "ADDRESS.ZIPCODE";
		if ("city".equals(property)) return "ADDRESS.CITY";
		if ("state".equals(property)) return "ADDRESS.STATE";
		if ("county".equals(property)) return "ADDRESS.COUNTY";
		// An unknown property fails at once instead of yielding a null column.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public String getDBColumnByProperty(String property) {
		return getDBColumnByPropertyName(property);
	}

	@Override
	public long create(PreparedStatement stmt, Address address, long sysUserID) throws Exception {
		// The new key is fetched on the transaction's connection and set on the address before the
		// insert runs.
		long id = getTableNextID(Transaction.getConnection(), "ADDRESS");
		address.setID(id);
		stmt.setLong(1, id);
		// Values start at parameter 2 because parameter 1 holds ADDRESS_ID.
		bindValues(stmt, 2, address, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Address address, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, address, sysUserID);
		stmt.setLong(index, address.getID());
		// An update that touches no row, for example after the address was deleted, is reported as
		// the NO_DATA_FOUND error.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Returns the next free parameter index: starting at 1 it binds parameters 1 to 10 and returns
	 * 11, the ID slot of STORE; starting at 2 it fills parameters 2 to 11 of CREATE.
	 */
	private int bindValues(PreparedStatement stmt, int index, Address address, long sysUserID) throws SQLException {
		stmt.setString(index++, address.getStreet());
		stmt.setString(index++, address.getStreet2());
		stmt.setInt(index++, address.getHouseNr());
		stmt.setString(index++, address.getHouseNrExt());
		stmt.setString(index++, address.getZipCode());
		stmt.setString(index++, address.getCity());
		stmt.setString(index++, address.getState());
		stmt.setString(index++, address.getCounty());
		stmt.setLong(index++, sysUserID);
		// The row always gets the current time, not the address's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Address address) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, address.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readAddress(rs, address);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Fills and returns the address it is given, so loadInfo can pass the caller's object and
	 * getCollection a new one.
	 */
	private static Address readAddress(ResultSet rs, Address address) throws SQLException {
		int index = 1;
		address.setID(rs.getLong(index++));
		address.setStreet(rs.getString(index++));
		address.setStreet2(rs.getString(index++));
		address.setHouseNr(rs.getInt(index++));
		address.setHouseNrExt(rs.getString(index++));
		address.setZipCode(rs.getString(index++));
		address.setCity(rs.getString(index++));
		address.setState(rs.getString(index++));
		address.setCounty(rs.getString(index++));
		address.setSystemUserID(rs.getLong(index++));
		address.setTimestamp(rs.getTimestamp(index++));
		return address;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Address> al = new ArrayList<Address>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria every address is selected; no order is set, so the row order is up
			// to the database.
			stmt = con.prepareStatement("select " + COLUMNS + " from ADDRESS" + (sqlWhere != null ? " where " + sqlWhere : ""));
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readAddress(rs, new Address()));
			}
		} catch (SQLException e) {
			// SQL errors go to the shared handler; if it returns without throwing, the addresses
			// read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
