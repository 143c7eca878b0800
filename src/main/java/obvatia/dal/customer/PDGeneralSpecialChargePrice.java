/*
 * Maps general special charge prices to and from GENERALSPECIALCHARGEPRICE rows. The constructor
 * builds the insert, load-by-ID, update and delete SQL. create and store bind the shared columns
 * through bindValues; create puts the new ID first and store puts the ID last for its where
 * clause. loadInfo and getCollection build objects from rows through read, which expects the
 * columns in COLUMNS order, and getDBColumnByProperty maps criteria properties to columns under
 * the alias P.
 */
package obvatia.dal.customer;

import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralSpecialChargePrice;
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
 * Persistence delegate for GENERALSPECIALCHARGEPRICE rows: the price of a special charge in a general price list, from its start date on (columns as PDSpecialCharge and PDGeneralPriceList read them).
 */
@Repository
public final class PDGeneralSpecialChargePrice extends PersistenceDelegate<GeneralSpecialChargePrice> implements IPDGeneralSpecialChargePrice {

	/**
	 * The columns are qualified with the alias P, so this list only fits queries naming the table
	 * GENERALSPECIALCHARGEPRICE P. read depends on this order.
	 */
	static final String COLUMNS = "P.GENERALSPECIALCHARGEPRICE_ID, P.GENERALPRICELIST_ID, P.SPECIALCHARGE_ID, P.PRICE, P.STARTDATE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDGeneralSpecialChargePrice() {
		// Of the seven placeholders, 1 takes the new ID and 2 to 7 are filled by bindValues in
		// this column order.
		CREATE = "insert into GENERALSPECIALCHARGEPRICE (GENERALSPECIALCHARGEPRICE_ID, GENERALPRICELIST_ID, SPECIALCHARGE_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from GENERALSPECIALCHARGEPRICE P where P.GENERALSPECIALCHARGEPRICE_ID = ?";
		STORE = "update GENERALSPECIALCHARGEPRICE set GENERALPRICELIST_ID = ?, SPECIALCHARGE_ID = ?, PRICE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where GENERALSPECIALCHARGEPRICE_ID = ?";
		REMOVE = "delete from GENERALSPECIALCHARGEPRICE where GENERALSPECIALCHARGEPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("generalPriceList".equals(property))
			return "P.GENERALPRICELIST_ID";
		if ("specialCharge".equals(property))
			return "P.SPECIALCHARGE_ID";
		if ("price".equals(property))
			return "P.PRICE";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, GeneralSpecialChargePrice po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "GENERALSPECIALCHARGEPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, GeneralSpecialChargePrice po, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 6 and returns 7, which is the index of the where
		// clause's ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// If no row was updated, the ID does not exist; this is reported with the NO_DATA_FOUND
		// vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the six shared columns from the given index and returns the next free index. The price
	 * list and special charge must be set, because their IDs are read without a null check. The
	 * audit columns take sysUserID and the current time rather than the object's values.
	 */
	private int bindValues(PreparedStatement stmt, int index, GeneralSpecialChargePrice po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getGeneralPriceList().getID());
		stmt.setLong(index++, po.getSpecialCharge().getID());
		stmt.setDouble(index++, po.getPrice());
		stmt.setDate(index++, po.getStartDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, GeneralSpecialChargePrice po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po, 1);
		} finally {
			// Only the result set is closed; the statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	/** Reads the columns of COLUMNS, from the index on, into the object. */
	static GeneralSpecialChargePrice read(ResultSet rs, GeneralSpecialChargePrice po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		// The referenced price list and special charge are created holding only their ID.
		po.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
		po.setSpecialCharge(new SpecialCharge(rs.getLong(index++)));
		po.setPrice(rs.getDouble(index++));
		po.setStartDate(rs.getDate(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<GeneralSpecialChargePrice> al = new ArrayList<GeneralSpecialChargePrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// The ordering groups rows by price list and special charge, with each charge's prices
			// in start-date order.
			stmt = con.prepareStatement("select " + COLUMNS + " from GENERALSPECIALCHARGEPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.GENERALPRICELIST_ID, P.SPECIALCHARGE_ID, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new GeneralSpecialChargePrice(), 1));
		} catch (SQLException e) {
			// If handle returns rather than throws, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
