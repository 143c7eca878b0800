/*
 * Maps exchange-rate rows to and from CurrencyExchangeRate objects through SQL strings that the
 * constructor sets on the inherited fields. create and store share bind, which fills the six data
 * columns and returns the next free parameter index, so the ID goes first for the insert and last
 * for the update. The read overloads turn a row in COLUMNS order into an object, with both
 * currencies set by ID only; loadInfo, getCollection and the date lookup all use them.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CurrencyExchangeRate;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CURRENCYEXCHANGERATE rows: the rate at which an amount in one currency is exchanged into another
 * from a start date.
 */
@Repository
public final class PDCurrencyExchangeRate extends PersistenceDelegate<CurrencyExchangeRate> implements IPDCurrencyExchangeRate {

	/**
	 * read takes columns by position in this order, so adding or moving a column here means
	 * changing read in step.
	 */
	private static final String COLUMNS = "CER.CURRENCYEXCHANGERATE_ID, CER.FROMCURRENCY_ID, CER.TOCURRENCY_ID, CER.STARTDATE, CER.EXCHANGERATE, CER.SYSTEMUSER_ID, CER.TIMESTAMP";
	private static final String FROM = " from CURRENCYEXCHANGERATE CER";

	public PDCurrencyExchangeRate() {
		// Seven placeholders, one per listed column: create binds the ID at 1 and bind fills 2 to
		// 7.
		CREATE = "insert into CURRENCYEXCHANGERATE (CURRENCYEXCHANGERATE_ID, FROMCURRENCY_ID, TOCURRENCY_ID, STARTDATE, EXCHANGERATE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		STORE = "update CURRENCYEXCHANGERATE set FROMCURRENCY_ID = ?, TOCURRENCY_ID = ?, STARTDATE = ?, EXCHANGERATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CURRENCYEXCHANGERATE_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where CER.CURRENCYEXCHANGERATE_ID = ?";
		REMOVE = "delete from CURRENCYEXCHANGERATE where CURRENCYEXCHANGERATE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "CER.CURRENCYEXCHANGERATE_ID";
		if ("fromCurrency".equals(property))
			return "CER.FROMCURRENCY_ID";
		if ("toCurrency".equals(property))
			return "CER.TOCURRENCY_ID";
		if ("startDate".equals(property))
			return "CER.STARTDATE";
		if ("exchangeRate".equals(property))
			return "CER.EXCHANGERATE";
		// Any other property, including the system user and timestamp columns, is rejected.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Returns the index after the last bound value: 8 when started at 2 for the insert, 7 when
	 * started at 1, which is where store binds the WHERE ID.
	 */
	private static int bind(PreparedStatement stmt, int index, CurrencyExchangeRate po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getFromCurrency()));
		stmt.setObject(index++, nullableID(po.getToCurrency()));
		stmt.setDate(index++, po.getStartDate());
		stmt.setDouble(index++, po.getExchangeRate());
		stmt.setLong(index++, sysUserID);
		// The row's timestamp is the server clock at bind time, not the timestamp held by the
		// object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, CurrencyExchangeRate po, long sysUserID) throws Exception {
		// The ID is set on the object only after executeUpdate returns, so a failing insert leaves
		// the object's ID unchanged.
		long id = getTableNextID(Transaction.getConnection(), "CURRENCYEXCHANGERATE");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CurrencyExchangeRate po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// Zero updated rows means no row has this ID, reported as a NO_DATA_FOUND SQLException.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static CurrencyExchangeRate read(ResultSet rs, CurrencyExchangeRate po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setFromCurrency(ref(rs.getLong(index++), Currency::new));
		po.setToCurrency(ref(rs.getLong(index++), Currency::new));
		po.setStartDate(rs.getDate(index++));
		po.setExchangeRate(rs.getDouble(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static CurrencyExchangeRate read(ResultSet rs) throws SQLException {
		return read(rs, new CurrencyExchangeRate());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CurrencyExchangeRate po) throws Exception {
		loadRow(stmt, po, PDCurrencyExchangeRate::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "CER.FROMCURRENCY_ID, CER.TOCURRENCY_ID, CER.STARTDATE", PDCurrencyExchangeRate::read);
	}

	/**
	 * The rates from the one currency into the other valid on the date, the one in force first (latest start date on or
	 * before the date); empty when no rate has started.
	 */
	@Override
	public ArrayList getExchangeRateForCurrenciesAndDate(long fromCurrencyID, long toCurrencyID, Date date) throws ServerArchipelException {
		// The inclusive comparison counts a rate that starts on the date itself; with rates
		// starting on days 1, 10 and 20 of a month and a date on day 15, the list is day 10 then
		// day 1.
		return queryList("select " + COLUMNS + FROM + " where CER.FROMCURRENCY_ID = ? and CER.TOCURRENCY_ID = ? and CER.STARTDATE <= ? "
				+ "order by CER.STARTDATE desc", PDCurrencyExchangeRate::read, fromCurrencyID, toCurrencyID, date);
	}

}
