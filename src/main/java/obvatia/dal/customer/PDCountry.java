package obvatia.dal.customer;

import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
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

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for COUNTRY rows: code, description, default currency (DEFAULTCURRENCY_ID), whether
 * the country's tax definitions apply (DEFINETAX 'Y'/'N') and the journal code of the bookkeeping export.
 */
@Repository
public final class PDCountry extends PersistenceDelegate<Country> implements IPDCountry {

	/**
	 * The order of COLUMNS is shared by CREATE, readCountry and countryColumns, which repeats it
	 * under the alias CT. All of them must change together.
	 */
	private static final String COLUMNS = "COUNTRY_ID, CODE, DESCRIPTION, DEFAULTCURRENCY_ID, DEFINETAX, JOURNALCODE, SYSTEMUSER_ID, TIMESTAMP";

	public PDCountry() {
		CREATE = "insert into COUNTRY (" + COLUMNS + ") values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from COUNTRY where COUNTRY_ID = ?";
		STORE = "update COUNTRY set CODE = ?, DESCRIPTION = ?, DEFAULTCURRENCY_ID = ?, DEFINETAX = ?, JOURNALCODE = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where COUNTRY_ID = ?";
		REMOVE = "delete from COUNTRY where COUNTRY_ID = ?";
	}

	/**
	 * The COUNTRY column of a property of Country, for selection criteria (PDPlant passes its "country." properties on).
	 */
	public static String getDBColumnByPropertyName(String property) {
		// Both "id" and "country_id" map to the ID. The columns are qualified with COUNTRY, so the
		// criteria fit only a query that names the table COUNTRY without an alias, as
		// getCollection does.
		if ("id".equals(property) || "country_id".equals(property)) return "COUNTRY.COUNTRY_ID";
		if ("code".equals(property)) return "COUNTRY.CODE";
		if ("description".equals(property)) return "COUNTRY.DESCRIPTION";
		if ("defineTax".equals(property)) return "COUNTRY.DEFINETAX";
		if ("journalCode".equals(property)) return "COUNTRY.JOURNALCODE";
		if ("defaultCurrency".equals(property)) return "COUNTRY.DEFAULTCURRENCY_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public String getDBColumnByProperty(String property) {
		return getDBColumnByPropertyName(property);
	}

	/**
	 * The number of countries whose tax definitions apply (DEFINETAX = 'Y'); the US tax definition allows only one
	 * for the bookkeeping and web service exports.
	 */
	public static int getNumberOfTaxableCountries() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int count = 0;
		try {
			// The count is 0 when no country is marked.
			stmt = con.prepareStatement("select count(*) from COUNTRY where DEFINETAX = 'Y'");
			rs = stmt.executeQuery();
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return count;
	}

	@Override
	public long create(PreparedStatement stmt, Country country, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "COUNTRY");
		country.setID(id);
		stmt.setLong(1, id);
		// Binds parameters 2 to 8 after the ID.
		bindValues(stmt, 2, country, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Country country, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 7 and returns 8, the position of COUNTRY_ID in STORE's
		// where clause.
		int index = bindValues(stmt, 1, country, sysUserID);
		stmt.setLong(index, country.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the seven columns after the ID, in COLUMNS order, and returns the next free index.
	 * Starting at 1 it returns 8.
	 */
	private int bindValues(PreparedStatement stmt, int index, Country country, long sysUserID) throws SQLException {
		stmt.setString(index++, country.getCode());
		stmt.setString(index++, country.getDescription());
		if (country.getDefaultCurrency() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, country.getDefaultCurrency().getID());
		}
		// DEFINETAX holds 'Y' or 'N'. The queries and readCountry test only for 'Y', so any other
		// value counts as not taxable.
		stmt.setString(index++, country.isDefineTax() ? "Y" : "N");
		stmt.setString(index++, country.getJournalCode());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Country country) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, country.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readCountry(rs, country);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the country
	private static Country readCountry(ResultSet rs, Country country) throws SQLException {
		country.setID(rs.getLong(1));
		country.setCode(rs.getString(2));
		country.setDescription(rs.getString(3));
		// wasNull must follow this getLong directly, because getLong gives 0 for a NULL currency.
		long currencyID = rs.getLong(4);
		country.setDefaultCurrency(rs.wasNull() ? null : new Currency(currencyID));
		country.setDefineTax("Y".equals(rs.getString(5)));
		country.setJournalCode(rs.getString(6));
		country.setSystemUserID(rs.getLong(7));
		country.setTimestamp(rs.getTimestamp(8));
		return country;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Country> al = new ArrayList<Country>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Variables are bound only when there is a where clause. The criteria's parameters
			// start at 1.
			stmt = con.prepareStatement("select " + COLUMNS + " from COUNTRY" + (sqlWhere != null ? " where " + sqlWhere : " ") + " order by CODE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readCountry(rs, new Country()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The countries that one statement selects (its parameters the given IDs), read as COLUMNS under the alias CT.
	 */
	private ArrayList<Country> selectCountries(String sql, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Country> al = new ArrayList<Country>();
		try {
			stmt = con.prepareStatement(sql);
			// The IDs fill the placeholders in order. No selection criteria are bound here.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readCountry(rs, new Country()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static String countryColumns() {
		// The trailing space separates the columns from the "from" that callers append directly.
		// The columns keep the order of COLUMNS so that readCountry's positions still fit.
		return "CT.COUNTRY_ID, CT.CODE, CT.DESCRIPTION, CT.DEFAULTCURRENCY_ID, CT.DEFINETAX, CT.JOURNALCODE, CT.SYSTEMUSER_ID, CT.TIMESTAMP ";
	}

	/**
	 * The country of the plant of the business unit that manages the stock room (STOCKROOM.MANAGEDBYBU_ID), or null.
	 */
	@Override
	public Country getCountryForStockroom(long stockroomID) throws ServerArchipelException {
		// The result is null when the stock room is missing or any link of the chain is missing.
		ArrayList<Country> al = selectCountries("select " + countryColumns()
				+ "from STOCKROOM SR, BUSINESSUNIT BU, PLANT P, COUNTRY CT "
				+ "where SR.STOCKROOM_ID = ? and BU.BUSINESSUNIT_ID = SR.MANAGEDBYBU_ID and P.PLANT_ID = BU.PLANT_ID "
				+ "and CT.COUNTRY_ID = P.COUNTRY_ID", stockroomID);
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * The country of the customer (CUSTOMER.COUNTRY_ID), or null.
	 */
	@Override
	public Country getCountryOfCustomer(long customerID) throws ServerArchipelException {
		ArrayList<Country> al = selectCountries("select " + countryColumns()
				+ "from CUSTOMER C, COUNTRY CT where C.CUSTOMER_ID = ? and CT.COUNTRY_ID = C.COUNTRY_ID", customerID);
		return al.isEmpty() ? null : al.get(0);
	}

	@Override
	public long getCurrencyIdForCountry(long countryID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// -1 stands both for an unknown country and for a country without a default currency.
		long currencyID = -1;
		try {
			stmt = con.prepareStatement("select DEFAULTCURRENCY_ID from COUNTRY where COUNTRY_ID = ?");
			stmt.setLong(1, countryID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				currencyID = rs.getLong(1);
				if (rs.wasNull()) {
					currencyID = -1;
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return currencyID;
	}

	/**
	 * The one country whose tax definitions apply (DEFINETAX = 'Y'): in the EU only one country is marked for taxes.
	 * Null when no country, or more than one (the US tax definition, one per country), is marked; the callers then
	 * leave out the country filter and take the rows of every taxable country.
	 */
	@Override
	public Country getTaxableCountry() throws ServerArchipelException {
		ArrayList<Country> al = selectCountries("select " + countryColumns() + "from COUNTRY CT where CT.DEFINETAX = 'Y'");
		// Exactly one marked country gives that country; none, or several, give null.
		return al.size() == 1 ? al.get(0) : null;
	}

	/**
	 * The country if its tax definitions apply (DEFINETAX = 'Y'), else null; logged as missing data when logNoDataFound.
	 */
	@Override
	public Country getTaxableCountry(long countryID, boolean logNoDataFound) throws ServerArchipelException {
		ArrayList<Country> al = selectCountries("select " + countryColumns()
				+ "from COUNTRY CT where CT.COUNTRY_ID = ? and CT.DEFINETAX = 'Y'", countryID);
		if (al.isEmpty()) {
			if (logNoDataFound) {
				// This is only a warning. The result is null whether or not it is logged.
				logger.warn("No taxable country with ID " + countryID);
			}
			return null;
		}
		return al.get(0);
	}
}
