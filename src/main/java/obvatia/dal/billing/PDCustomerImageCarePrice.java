/*
 * Stores and reads the image care prices of a customer's product list lines in
 * CUSTOMERIMAGECAREPRICE; each price applies from a start date and carries a ratification date,
 * user and time. create takes a new ID and inserts the row, and store updates by ID and fails with
 * NO_DATA_FOUND when no row has that ID. bindValues serves both writes: it fills the eight columns
 * after the ID and returns the next position. loadInfo and getCollection read rows through read in
 * the order of COLUMNS.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CustomerImageCarePrice;
import obvatia.bl.customer.ProductListPerCustomer;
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
 * Persistence delegate for CUSTOMERIMAGECAREPRICE rows: the image care price of a product list
 * line of a customer from its start date on, with its ratification (as PLPCINSURANCEPRICE).
 */
@Repository
public final class PDCustomerImageCarePrice extends PersistenceDelegate<CustomerImageCarePrice> implements IPDCustomerImageCarePrice {

	/**
	 * Being package-visible with the alias P, together with read and its start index, lets another
	 * query select these columns after its own and read them from that position.
	 */
	static final String COLUMNS = "P.CUSTOMERIMAGECAREPRICE_ID, P.PRODUCTLISTPERCUSTOMER_ID, P.STARTDATE, P.PRICE, P.RATIFICATIONSTARTDATE, "
			+ "P.RATIFICATIONUSER_ID, P.RATIFICATIONTIMESTAMP, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDCustomerImageCarePrice() {
		CREATE = "insert into CUSTOMERIMAGECAREPRICE (CUSTOMERIMAGECAREPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE, RATIFICATIONSTARTDATE, "
				+ "RATIFICATIONUSER_ID, RATIFICATIONTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(9) + ")";
		LOAD = "select " + COLUMNS + " from CUSTOMERIMAGECAREPRICE P where P.CUSTOMERIMAGECAREPRICE_ID = ?";
		STORE = "update CUSTOMERIMAGECAREPRICE set PRODUCTLISTPERCUSTOMER_ID = ?, STARTDATE = ?, PRICE = ?, RATIFICATIONSTARTDATE = ?, "
				+ "RATIFICATIONUSER_ID = ?, RATIFICATIONTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMERIMAGECAREPRICE_ID = ?";
		REMOVE = "delete from CUSTOMERIMAGECAREPRICE where CUSTOMERIMAGECAREPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("productListPerCustomer".equals(property))
			return "P.PRODUCTLISTPERCUSTOMER_ID";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		if ("price".equals(property))
			return "P.PRICE";
		// Any other property is refused with an exception, so criteria may use only product list
		// line, start date and price.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, CustomerImageCarePrice po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CUSTOMERIMAGECAREPRICE");
		// The ID is on the object before the insert runs, even if the insert then fails.
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CustomerImageCarePrice po, long sysUserID) throws Exception {
		// bindValues fills positions 1 to 8 and returns 9 for the ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bindValues(PreparedStatement stmt, int index, CustomerImageCarePrice po, long sysUserID) throws SQLException {
		// The object must have its product list line; a null one throws a NullPointerException
		// here.
		stmt.setLong(index++, po.getProductListPerCustomer().getID());
		stmt.setDate(index++, po.getStartDate());
		stmt.setDouble(index++, po.getPrice());
		stmt.setDate(index++, po.getRatificationStartDate());
		// A ratification user ID of 0 is stored as NULL, and read gets 0 back from getLong, so a 0
		// survives the round trip.
		if (po.getRatificationUserID() != 0)
			stmt.setLong(index++, po.getRatificationUserID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setTimestamp(index++, po.getRatificationTimestamp());
		stmt.setLong(index++, sysUserID);
		// The last user and time are the caller's user ID and the current time, not the object's
		// values.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerImageCarePrice po) throws Exception {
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
	static CustomerImageCarePrice read(ResultSet rs, CustomerImageCarePrice po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		// The product list line comes back as a reference that holds only its ID.
		po.setProductListPerCustomer(new ProductListPerCustomer(rs.getLong(index++)));
		po.setStartDate(rs.getDate(index++));
		po.setPrice(rs.getDouble(index++));
		po.setRatificationStartDate(rs.getDate(index++));
		po.setRatificationUserID(rs.getLong(index++));
		po.setRatificationTimestamp(rs.getTimestamp(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerImageCarePrice> al = new ArrayList<CustomerImageCarePrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Rows are sorted by line and then start date, so each line's prices come in date
			// order; without criteria every row is listed.
			stmt = con.prepareStatement("select " + COLUMNS + " from CUSTOMERIMAGECAREPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.PRODUCTLISTPERCUSTOMER_ID, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CustomerImageCarePrice(), 1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
