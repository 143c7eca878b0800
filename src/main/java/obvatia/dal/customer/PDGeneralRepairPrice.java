/*
 * Maps repair prices to the GENERALREPAIRPRICE table. Each row holds a fixed price and a price per
 * minute for one repair type in a general price list. bindValues is shared by create, which puts
 * the new ID first and starts binding at 2, and by store, which starts at 1 and puts the ID at the
 * index returned. read takes a start index, so the eight columns can be read from any offset.
 * getCollection prepares its own filtered and ordered query.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRepairPrice;
import obvatia.bl.scan.RepairType;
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
 * Persistence delegate for GENERALREPAIRPRICE rows: the repair price (and price a minute) of a repair type in a general price list, from its start date on (columns as PDGeneralPriceList reads them).
 */
@Repository
public final class PDGeneralRepairPrice extends PersistenceDelegate<GeneralRepairPrice> implements IPDGeneralRepairPrice {

	/**
	 * Columns are aliased P; read depends on this order, and queries using it must alias the table
	 * as P.
	 */
	static final String COLUMNS = "P.GENERALREPAIRPRICE_ID, P.GENERALPRICELIST_ID, P.REPAIRTYPE_ID, P.PRICE, P.PRICEPERMINUTE, P.STARTDATE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDGeneralRepairPrice() {
		// The eight placeholders are the ID at 1 and bindValues' seven values at 2 to 8.
		CREATE = "insert into GENERALREPAIRPRICE (GENERALREPAIRPRICE_ID, GENERALPRICELIST_ID, REPAIRTYPE_ID, PRICE, PRICEPERMINUTE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from GENERALREPAIRPRICE P where P.GENERALREPAIRPRICE_ID = ?";
		// The set clauses follow bindValues' order, so the ID lands on parameter 8.
		STORE = "update GENERALREPAIRPRICE set GENERALPRICELIST_ID = ?, REPAIRTYPE_ID = ?, PRICE = ?, PRICEPERMINUTE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where GENERALREPAIRPRICE_ID = ?";
		REMOVE = "delete from GENERALREPAIRPRICE where GENERALREPAIRPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("generalPriceList".equals(property))
			return "P.GENERALPRICELIST_ID";
		if ("repairType".equals(property))
			return "P.REPAIRTYPE_ID";
		if ("price".equals(property))
			return "P.PRICE";
		if ("pricePerMinute".equals(property))
			return "P.PRICEPERMINUTE";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, GeneralRepairPrice po, long sysUserID) throws Exception {
		// The object already holds the new ID before the insert runs, even when the insert then
		// fails.
		long id = getTableNextID(Transaction.getConnection(), "GENERALREPAIRPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, GeneralRepairPrice po, long sysUserID) throws Exception {
		// From 1 the binding fills 1 to 7, so index is 8 here.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// An update of no row means the ID is unknown; it fails with the NO_DATA_FOUND vendor
		// code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * The price list and repair type must be set, since getID is called on both. The return value
	 * is the first index after the seven bound values.
	 */
	private int bindValues(PreparedStatement stmt, int index, GeneralRepairPrice po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getGeneralPriceList().getID());
		stmt.setLong(index++, po.getRepairType().getID());
		stmt.setDouble(index++, po.getPrice());
		stmt.setDouble(index++, po.getPricePerMinute());
		stmt.setDate(index++, po.getStartDate());
		stmt.setLong(index++, sysUserID);
		// The time comes from the application clock at binding time.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, GeneralRepairPrice po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads the columns of COLUMNS, from the index on, into the object. */
	static GeneralRepairPrice read(ResultSet rs, GeneralRepairPrice po, int index) throws SQLException {
		// The price list and repair type come back as new objects made from their IDs only.
		po.setID(rs.getLong(index++));
		po.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
		po.setRepairType(new RepairType(rs.getLong(index++)));
		po.setPrice(rs.getDouble(index++));
		po.setPricePerMinute(rs.getDouble(index++));
		po.setStartDate(rs.getDate(index++));
		po.setSystemUserID(rs.getLong(index++));
		// The final column is read without advancing the index.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<GeneralRepairPrice> al = new ArrayList<GeneralRepairPrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Prices of one repair type in one list come together, ordered by start date.
			stmt = con.prepareStatement("select " + COLUMNS + " from GENERALREPAIRPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.GENERALPRICELIST_ID, P.REPAIRTYPE_ID, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new GeneralRepairPrice(), 1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
