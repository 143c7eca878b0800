/*
 * Maps CountryPostalInfo objects to COUNTRYPOSTALINFO rows keyed by the COUNTRY_ID the object
 * already carries; no ID is generated. create and store share bind, which writes the three flags
 * plus user and timestamp and returns the next index. read maps a row back and serves both
 * loadInfo and getCollection.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CountryPostalInfo;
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
 * Persistence delegate for COUNTRYPOSTALINFO rows: the postal settings of a country, one row per
 * country under the country's ID (which parts of an address a matched postal code fills in).
 */
@Repository
public final class PDCountryPostalInfo extends PersistenceDelegate<CountryPostalInfo> implements IPDCountryPostalInfo {

	/**
	 * read takes columns 1 to 6 by index in this order, and create binds its parameters in the
	 * same order.
	 */
	private static final String COLUMNS = "COUNTRY_ID, PCRETURNSCITY, PCRETURNSSTATE, PCRETURNSSTREET, SYSTEMUSER_ID, TIMESTAMP";

	public PDCountryPostalInfo() {
		CREATE = "insert into COUNTRYPOSTALINFO (" + COLUMNS + ") values (" + getParams(6) + ")";
		STORE = "update COUNTRYPOSTALINFO set PCRETURNSCITY = ?, PCRETURNSSTATE = ?, PCRETURNSSTREET = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where COUNTRY_ID = ?";
		LOAD = "select " + COLUMNS + " from COUNTRYPOSTALINFO where COUNTRY_ID = ?";
		REMOVE = "delete from COUNTRYPOSTALINFO where COUNTRY_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only id can be used in selection criteria; any other property, null included, throws
		// IllegalArgumentException.
		if ("id".equals(property))
			return "COUNTRY_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds five parameters from index and returns the one after. From 2 it fills 2 to 6 and
	 * returns 7; from 1 it fills 1 to 5 and returns 6, the COUNTRY_ID slot of STORE.
	 */
	private static int bind(PreparedStatement stmt, int index, CountryPostalInfo po, long sysUserID) throws SQLException {
		stmt.setString(index++, flagYN(po.isPcReturnsCity()));
		stmt.setString(index++, flagYN(po.isPcReturnsState()));
		stmt.setString(index++, flagYN(po.isPcReturnsStreet()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/** The settings of the country whose ID the object has. */
	@Override
	public long create(PreparedStatement stmt, CountryPostalInfo po, long sysUserID) throws Exception {
		// The object's ID must already be the country's ID. It is written as the key unchanged and
		// returned as is.
		stmt.setLong(1, po.getID());
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, CountryPostalInfo po, long sysUserID) throws Exception {
		// bind returns 6 here, so the ID lands in the where clause.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// Zero updated rows means the country has no postal settings row yet; it is raised as
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static void read(ResultSet rs, CountryPostalInfo po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setPcReturnsCity(isFlagY(rs.getString(2)));
		po.setPcReturnsState(isFlagY(rs.getString(3)));
		po.setPcReturnsStreet(isFlagY(rs.getString(4)));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CountryPostalInfo po) throws Exception {
		loadRow(stmt, po, PDCountryPostalInfo::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Each row becomes a new object through read, with COUNTRY_ID given as the sort column.
		return queryCriteria("select " + COLUMNS + " from COUNTRYPOSTALINFO", sc, "COUNTRY_ID", rs -> {
			CountryPostalInfo po = new CountryPostalInfo();
			read(rs, po);
			return po;
		});
	}
}
