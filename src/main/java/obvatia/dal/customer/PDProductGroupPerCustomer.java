package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductGroupPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.ProductGroup;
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
 * Persistence delegate for PRODUCTGROUPPERCUSTOMER rows: a product group (PRODUCTGROUP_ID) that a customer
 * (CUSTOMER_ID) uses, with the customer's own code and description for it, its invoice grouping code, whether it is
 * active and the number of soil tickets. A row is found by its customer and product group, as the product group per
 * customer web service looks it up; PRODUCTGROUPPERCUSTOMER_ID numbers it for remove.
 */
@Repository
public final class PDProductGroupPerCustomer extends PersistenceDelegate<ProductGroupPerCustomer> implements IPDProductGroupPerCustomer {

	/**
	 * CREATE uses all ten columns in this order and read reads them in it. The ID, customer and
	 * group come first, ahead of what bindValues binds.
	 */
	private static final String COLUMNS = "PRODUCTGROUPPERCUSTOMER_ID, CUSTOMER_ID, PRODUCTGROUP_ID, ACTIVE, CUSTOMCODE, CUSTOMDESCRIPTION, "
			+ "INVOICEGROUPINGCODE, NUMBERSOILTICKETS, SYSTEMUSER_ID, TIMESTAMP";

	public PDProductGroupPerCustomer() {
		CREATE = "insert into PRODUCTGROUPPERCUSTOMER (" + COLUMNS + ") values (" + getParams(10) + ")";
		// LOAD and STORE find the row by customer and product group, not by ID, so the object
		// needs both set. Only REMOVE uses the ID.
		LOAD = "select " + COLUMNS + " from PRODUCTGROUPPERCUSTOMER where CUSTOMER_ID = ? and PRODUCTGROUP_ID = ?";
		STORE = "update PRODUCTGROUPPERCUSTOMER set ACTIVE = ?, CUSTOMCODE = ?, CUSTOMDESCRIPTION = ?, INVOICEGROUPINGCODE = ?, NUMBERSOILTICKETS = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? and PRODUCTGROUP_ID = ?";
		REMOVE = "delete from PRODUCTGROUPPERCUSTOMER where PRODUCTGROUPPERCUSTOMER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, ProductGroupPerCustomer pgpc, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PRODUCTGROUPPERCUSTOMER");
		pgpc.setID(id);
		stmt.setLong(1, id);
		stmt.setLong(2, pgpc.getCustomer().getID());
		stmt.setLong(3, pgpc.getProductGroup().getID());
		// bindValues fills 4 to 10: active, code, description, invoice grouping code, soil
		// tickets, user and time.
		bindValues(stmt, 4, pgpc, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ProductGroupPerCustomer pgpc, long sysUserID) throws Exception {
		// The seven values take 1 to 7, then the customer goes at 8 and the product group at 9, as
		// in STORE's where clause.
		int index = bindValues(stmt, 1, pgpc, sysUserID);
		stmt.setLong(index++, pgpc.getCustomer().getID());
		stmt.setLong(index, pgpc.getProductGroup().getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, ProductGroupPerCustomer pgpc, long sysUserID) throws SQLException {
		// Written as Y or N. read counts anything but Y, NULL included, as inactive.
		stmt.setString(index++, pgpc.isActive() ? "Y" : "N");
		stmt.setString(index++, pgpc.getCustomCode());
		stmt.setString(index++, pgpc.getCustomDescription());
		stmt.setString(index++, pgpc.getInvoiceGroupingCode());
		stmt.setInt(index++, pgpc.getNumberSoilTickets());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ProductGroupPerCustomer pgpc) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, pgpc.getCustomer().getID());
			stmt.setLong(2, pgpc.getProductGroup().getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, pgpc);
		} finally {
			DbUtils.close(rs);
		}
	}

	// the customer and product group that the object holds already are kept when they are the row's
	private static ProductGroupPerCustomer read(ResultSet rs, ProductGroupPerCustomer pgpc) throws SQLException {
		// The ID is read back, since the row is found by customer and group and the object may
		// come without an ID.
		pgpc.setID(rs.getLong(1));
		long customerID = rs.getLong(2);
		// A customer object already held is kept when its ID is the row's, so whatever it has
		// loaded stays. Otherwise an ID-only object replaces it.
		if (pgpc.getCustomer() == null || pgpc.getCustomer().getID() != customerID) {
			pgpc.setCustomer(new Customer(customerID));
		}
		long productGroupID = rs.getLong(3);
		if (pgpc.getProductGroup() == null || pgpc.getProductGroup().getID() != productGroupID) {
			pgpc.setProductGroup(new ProductGroup(productGroupID));
		}
		pgpc.setActive("Y".equals(rs.getString(4)));
		pgpc.setCustomCode(rs.getString(5));
		pgpc.setCustomDescription(rs.getString(6));
		pgpc.setInvoiceGroupingCode(rs.getString(7));
		pgpc.setNumberSoilTickets(rs.getInt(8));
		pgpc.setSystemUserID(rs.getLong(9));
		pgpc.setTimestamp(rs.getTimestamp(10));
		return pgpc;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ProductGroupPerCustomer> al = new ArrayList<ProductGroupPerCustomer>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from PRODUCTGROUPPERCUSTOMER" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by CUSTOMER_ID, PRODUCTGROUP_ID");
			// The criteria are bound only when they produced a where clause; without one the
			// statement has no placeholders.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ProductGroupPerCustomer()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Gives the customer of the product line the product group of its product, unless the customer has it already:
	 * active, one soil ticket and no own code, description or invoice grouping code (the defaults of the product group
	 * per customer web service).
	 */
	@Override
	public void createProductGroupForDestinationPLPC(ProductListPerCustomer destPlpc, long currentSysUserID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// The not exists check makes the insert add nothing when the customer has the group
			// already, so a repeated call inserts no second row.
			stmt = Transaction.getConnection().prepareStatement("insert into PRODUCTGROUPPERCUSTOMER (" + COLUMNS + ") "
					+ "select ?, PLPC.CUSTOMER_ID, P.PRODUCTGROUP_ID, 'Y', '', '', '', 1, ?, ? from PRODUCTLISTPERCUSTOMER PLPC "
					+ "join PRODUCT P on P.PRODUCT_ID = PLPC.PRODUCT_ID where PLPC.PRODUCTLISTPERCUSTOMER_ID = ? and not exists (select 1 "
					+ "from PRODUCTGROUPPERCUSTOMER PGPC where PGPC.CUSTOMER_ID = PLPC.CUSTOMER_ID and PGPC.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID)");
			// The ID is taken before it is known whether a row is inserted, so it is used up also
			// when nothing is added.
			stmt.setLong(1, getTableNextID(Transaction.getConnection(), "PRODUCTGROUPPERCUSTOMER"));
			stmt.setLong(2, currentSysUserID);
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			// Only the line's ID is used; its customer and product come from the database rows,
			// not from the object.
			stmt.setLong(4, destPlpc.getID());
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * True when the default business unit of the line's customer has the activity of the product group of the line's
	 * product (BUSINESSUNITACTIVITIES), as the product group per customer web service requires.
	 */
	@Override
	public boolean doesBusinessUnitActivityExists(ProductListPerCustomer destPlpc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean exists = false;
		try {
			// These are inner joins, so a customer without a default business unit, or a group
			// whose activity the unit lacks, counts 0.
			stmt = con.prepareStatement("select count(*) from PRODUCTLISTPERCUSTOMER PLPC join CUSTOMER C on C.CUSTOMER_ID = PLPC.CUSTOMER_ID "
					+ "join PRODUCT P on P.PRODUCT_ID = PLPC.PRODUCT_ID join PRODUCTGROUP PG on PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID "
					+ "join BUSINESSUNITACTIVITIES BUA on BUA.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID and BUA.ACTIVITY_ID = PG.ACTIVITY_ID "
					+ "where PLPC.PRODUCTLISTPERCUSTOMER_ID = ?");
			stmt.setLong(1, destPlpc.getID());
			rs = stmt.executeQuery();
			// count(*) gives one row. exists stays false when handle returns after an
			// SQLException.
			exists = rs.next() && rs.getInt(1) > 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return exists;
	}
}
