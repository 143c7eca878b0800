/*
 * Maps emblem prices to the GENERALEMBLEMPRICE table. create puts the new ID at parameter 1 and
 * lets bindValues fill 2 to 8. store lets bindValues fill 1 to 7 and puts the ID at the index it
 * returns. read takes a start index, so it can read these eight columns from any position in a
 * result set. getCollection builds its own query from the criteria and orders rows so that the
 * prices of one product and size come together.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.GeneralEmblemPrice;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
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
 * Persistence delegate for GENERALEMBLEMPRICE rows: the emblem price of a product and size in a general price list, from its start date on (columns as PDGeneralPriceList reads them).
 */
@Repository
public final class PDGeneralEmblemPrice extends PersistenceDelegate<GeneralEmblemPrice> implements IPDGeneralEmblemPrice {

	/**
	 * Each column carries the alias P, so any query using COLUMNS must name the table P; the order
	 * here is the order read expects.
	 */
	static final String COLUMNS = "P.GENERALEMBLEMPRICE_ID, P.GENERALPRICELIST_ID, P.PRODUCT_ID, P.SIZEDEFINITION_ID, P.PRICE, P.STARTDATE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDGeneralEmblemPrice() {
		// After the ID, the column order matches what bindValues binds, from the price list down
		// to the timestamp.
		CREATE = "insert into GENERALEMBLEMPRICE (GENERALEMBLEMPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from GENERALEMBLEMPRICE P where P.GENERALEMBLEMPRICE_ID = ?";
		// The seven set clauses follow bindValues' order, leaving parameter 8 for the ID.
		STORE = "update GENERALEMBLEMPRICE set GENERALPRICELIST_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, PRICE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where GENERALEMBLEMPRICE_ID = ?";
		REMOVE = "delete from GENERALEMBLEMPRICE where GENERALEMBLEMPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("generalPriceList".equals(property))
			return "P.GENERALPRICELIST_ID";
		if ("product".equals(property))
			return "P.PRODUCT_ID";
		if ("sizeDefinition".equals(property))
			return "P.SIZEDEFINITION_ID";
		if ("price".equals(property))
			return "P.PRICE";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, GeneralEmblemPrice po, long sysUserID) throws Exception {
		// The object takes the new ID before the insert, so a failed insert leaves it holding an
		// ID without a row.
		long id = getTableNextID(Transaction.getConnection(), "GENERALEMBLEMPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, GeneralEmblemPrice po, long sysUserID) throws Exception {
		// Starting at 1, bindValues fills parameters 1 to 7 and returns 8, the slot of the ID in
		// STORE.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero rows updated means the ID has no row, reported with the NO_DATA_FOUND vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds seven values from the given index on and returns the next free index. The price list,
	 * product and size must all be set, since getID is called on each.
	 */
	private int bindValues(PreparedStatement stmt, int index, GeneralEmblemPrice po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getGeneralPriceList().getID());
		stmt.setLong(index++, po.getProduct().getID());
		stmt.setLong(index++, po.getSizeDefinition().getID());
		stmt.setDouble(index++, po.getPrice());
		stmt.setDate(index++, po.getStartDate());
		stmt.setLong(index++, sysUserID);
		// The stored time is this JVM's clock at the moment of binding, not a value from the
		// object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, GeneralEmblemPrice po) throws Exception {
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
	static GeneralEmblemPrice read(ResultSet rs, GeneralEmblemPrice po, int index) throws SQLException {
		// Each foreign key becomes a new object built from its ID alone; nothing more of the price
		// list, product or size is loaded here.
		po.setID(rs.getLong(index++));
		po.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
		po.setProduct(new Product(rs.getLong(index++)));
		po.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
		po.setPrice(rs.getDouble(index++));
		po.setStartDate(rs.getDate(index++));
		po.setSystemUserID(rs.getLong(index++));
		// The last column is read without advancing the index, since nothing follows it.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<GeneralEmblemPrice> al = new ArrayList<GeneralEmblemPrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Rows for the same list, product and size come out by start date, earliest first.
			stmt = con.prepareStatement("select " + COLUMNS + " from GENERALEMBLEMPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.GENERALPRICELIST_ID, P.PRODUCT_ID, P.SIZEDEFINITION_ID, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new GeneralEmblemPrice(), 1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
