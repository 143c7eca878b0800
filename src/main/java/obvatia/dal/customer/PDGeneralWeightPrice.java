/*
 * Maps general weight prices to and from GENERALWEIGHTPRICE rows. The constructor builds the
 * insert, load-by-ID, update and delete SQL. create and store bind the shared columns through
 * bindValues; create puts the new ID first and store puts the ID last for its where clause. Rows
 * become objects through read, which expects the columns in COLUMNS order. The soil flag is kept
 * in the table as the text 'Y' or 'N'.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralWeightPrice;
import obvatia.bl.product.WeighingCategory;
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
 * Persistence delegate for GENERALWEIGHTPRICE rows: the weight price of a weighing category (soiled or clean, SOIL 'Y'/'N') in a general price list, from its start date on.
 */
@Repository
public final class PDGeneralWeightPrice extends PersistenceDelegate<GeneralWeightPrice> implements IPDGeneralWeightPrice {

	/**
	 * The columns are qualified with the alias P, so this list only fits queries naming the table
	 * GENERALWEIGHTPRICE P. read depends on this order.
	 */
	static final String COLUMNS = "P.GENERALWEIGHTPRICE_ID, P.GENERALPRICELIST_ID, P.WEIGHINGCATEGORY_ID, P.SOIL, P.PRICE, P.STARTDATE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDGeneralWeightPrice() {
		// Of the eight placeholders, 1 takes the new ID and 2 to 8 are filled by bindValues in
		// this column order.
		CREATE = "insert into GENERALWEIGHTPRICE (GENERALWEIGHTPRICE_ID, GENERALPRICELIST_ID, WEIGHINGCATEGORY_ID, SOIL, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from GENERALWEIGHTPRICE P where P.GENERALWEIGHTPRICE_ID = ?";
		STORE = "update GENERALWEIGHTPRICE set GENERALPRICELIST_ID = ?, WEIGHINGCATEGORY_ID = ?, SOIL = ?, PRICE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where GENERALWEIGHTPRICE_ID = ?";
		REMOVE = "delete from GENERALWEIGHTPRICE where GENERALWEIGHTPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("generalPriceList".equals(property))
			return "P.GENERALPRICELIST_ID";
		if ("weighingCategory".equals(property))
			return "P.WEIGHINGCATEGORY_ID";
		if ("soil".equals(property))
			return "P.SOIL";
		if ("price".equals(property))
			return "P.PRICE";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, GeneralWeightPrice po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "GENERALWEIGHTPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, GeneralWeightPrice po, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 7 and returns 8, which is the index of the where
		// clause's ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// If no row was updated, the ID does not exist; this is reported with the NO_DATA_FOUND
		// vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the seven shared columns from the given index and returns the next free index. The
	 * price list and weighing category must be set, because their IDs are read without a null
	 * check. The audit columns take sysUserID and the current time.
	 */
	private int bindValues(PreparedStatement stmt, int index, GeneralWeightPrice po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getGeneralPriceList().getID());
		stmt.setLong(index++, po.getWeighingCategory().getID());
		stmt.setString(index++, po.isSoil() ? "Y" : "N");
		stmt.setDouble(index++, po.getPrice());
		stmt.setDate(index++, po.getStartDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, GeneralWeightPrice po) throws Exception {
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
	static GeneralWeightPrice read(ResultSet rs, GeneralWeightPrice po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		po.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
		po.setWeighingCategory(new WeighingCategory(rs.getLong(index++)));
		// Any value other than "Y", including NULL, reads as false.
		po.setSoil("Y".equals(rs.getString(index++)));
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
		ArrayList<GeneralWeightPrice> al = new ArrayList<GeneralWeightPrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// SOIL is not part of the ordering, so the soiled and clean prices of one category are
			// interleaved by start date.
			stmt = con.prepareStatement("select " + COLUMNS + " from GENERALWEIGHTPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.GENERALPRICELIST_ID, P.WEIGHINGCATEGORY_ID, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new GeneralWeightPrice(), 1));
		} catch (SQLException e) {
			// If handle returns rather than throws, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
