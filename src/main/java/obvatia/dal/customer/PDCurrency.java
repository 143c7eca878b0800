/*
 * Maps Currency objects to CURRENCY rows and looks up single currency values. create and store
 * share bindValues, which binds the seven value columns from a start index and returns the next
 * one. readCurrency maps a row in COLUMNS order. selectCurrencies runs any statement whose select
 * list follows that order, binding leading IDs and then optional criteria. It backs getCollection
 * and the lookups by currency or business unit.
 */
package obvatia.dal.customer;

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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CURRENCY rows: code, description, exchange rate, decimals of prices and of invoice amounts.
 */
@Repository
public final class PDCurrency extends PersistenceDelegate<Currency> implements IPDCurrency {

	/**
	 * readCurrency reads columns 1 to 8 in this order, and the select list in getPlantCurrencyByBU
	 * repeats it under the alias CR.
	 */
	private static final String COLUMNS = "CURRENCY_ID, CODE, DESCRIPTION, EXCHANGERATE, DECIMALS, INVOICEAMOUNTDECIMALS, SYSTEMUSER_ID, TIMESTAMP";

	public PDCurrency() {
		CREATE = "insert into CURRENCY (" + COLUMNS + ") values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from CURRENCY where CURRENCY_ID = ?";
		STORE = "update CURRENCY set CODE = ?, DESCRIPTION = ?, EXCHANGERATE = ?, DECIMALS = ?, INVOICEAMOUNTDECIMALS = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where CURRENCY_ID = ?";
		REMOVE = "delete from CURRENCY where CURRENCY_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, Currency currency, long sysUserID) throws Exception {
		// The ID is set on the object before the insert runs, so it stays set even if execute
		// throws.
		long id = getTableNextID(Transaction.getConnection(), "CURRENCY");
		currency.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, currency, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Currency currency, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 7 and returns 8, the CURRENCY_ID slot in the where
		// clause.
		int index = bindValues(stmt, 1, currency, sysUserID);
		stmt.setLong(index, currency.getID());
		// Zero updated rows means no currency has this ID, raised as an SQLException with vendor
		// code NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds seven parameters from index and returns the one after. From 2 (create) it fills 2 to 8
	 * and returns 9; from 1 (store) it fills 1 to 7 and returns 8.
	 */
	private int bindValues(PreparedStatement stmt, int index, Currency currency, long sysUserID) throws SQLException {
		stmt.setString(index++, currency.getCode());
		stmt.setString(index++, currency.getDescription());
		stmt.setDouble(index++, currency.getExchangeRate());
		stmt.setInt(index++, currency.getDecimals());
		stmt.setInt(index++, currency.getInvoiceAmountDecimals());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Currency currency) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, currency.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readCurrency(rs, currency);
		} finally {
			// Only the result set is closed; the statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	private static Currency readCurrency(ResultSet rs, Currency currency) throws SQLException {
		int index = 1;
		currency.setID(rs.getLong(index++));
		currency.setCode(rs.getString(index++));
		currency.setDescription(rs.getString(index++));
		currency.setExchangeRate(rs.getDouble(index++));
		currency.setDecimals(rs.getInt(index++));
		currency.setInvoiceAmountDecimals(rs.getInt(index++));
		currency.setSystemUserID(rs.getLong(index++));
		currency.setTimestamp(rs.getTimestamp(index++));
		return currency;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return selectCurrencies("select " + COLUMNS + " from CURRENCY" + (sqlWhere != null ? " where " + sqlWhere : " ") + " order by CODE", sc);
	}

	private ArrayList<Currency> selectCurrencies(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Currency> al = new ArrayList<Currency>();
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			// Criteria are bound only when given, starting after the IDs. The single-currency
			// lookups pass null and bind only their ID.
			if (sc != null) {
				doBindVariables(ids.length + 1, stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readCurrency(rs, new Currency()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The code of the currency, or null when there is no such currency.
	 */
	@Override
	public String getCurrencyCode(long currencyID) throws ServerArchipelException {
		// The whole row is read just to return its code; no matching row gives null.
		ArrayList<Currency> al = selectCurrencies("select " + COLUMNS + " from CURRENCY where CURRENCY_ID = ?", null, currencyID);
		return al.isEmpty() ? null : al.get(0).getCode();
	}

	@Override
	public int getCurrencyDecimals(long currencyID) throws ServerArchipelException {
		ArrayList<Currency> al = selectCurrencies("select " + COLUMNS + " from CURRENCY where CURRENCY_ID = ?", null, currencyID);
		// An unknown currency gives 0, the same value as a currency stored with 0 decimals.
		return al.isEmpty() ? 0 : al.get(0).getDecimals();
	}

	/**
	 * The default currency of the country of the plant of the business unit (COUNTRY.DEFAULTCURRENCY_ID), or null.
	 */
	@Override
	public Currency getPlantCurrencyByBU(long businessUnitID) throws ServerArchipelException {
		// Joins business unit to plant, country and that country's DEFAULTCURRENCY_ID. A country
		// without a default currency therefore yields no row, and the method returns null.
		ArrayList<Currency> al = selectCurrencies("select CR.CURRENCY_ID, CR.CODE, CR.DESCRIPTION, CR.EXCHANGERATE, CR.DECIMALS, CR.INVOICEAMOUNTDECIMALS, "
				+ "CR.SYSTEMUSER_ID, CR.TIMESTAMP from BUSINESSUNIT BU, PLANT P, COUNTRY CT, CURRENCY CR "
				+ "where BU.BUSINESSUNIT_ID = ? and P.PLANT_ID = BU.PLANT_ID and CT.COUNTRY_ID = P.COUNTRY_ID "
				+ "and CR.CURRENCY_ID = CT.DEFAULTCURRENCY_ID", null, businessUnitID);
		return al.isEmpty() ? null : al.get(0);
	}
}
