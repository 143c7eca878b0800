/*
 * Maps a customer's web portal permissions to and from CustomerInternetOptions objects, one
 * CUSTOMERINTERNETOPTIONS row per customer, keyed by the customer's ID. The constructor sets the
 * SQL that PersistenceDelegate prepares and hands to create, store and loadInfo. Writes bind
 * through bindValues and reads go through read, so COLUMNS, the statements and these two methods
 * must keep one column order. Seven flags are stored as "Y" or "N", and each write stamps the
 * system user and the current time.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerInternetOptions;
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
 * Persistence delegate for CUSTOMERINTERNETOPTIONS rows: one row per customer, under the customer's ID (CUSTOMER_ID, as
 * PDWEBUserCustomer joins it and StoreContactFromABSProcessor loads it), with what the customer's web portal users may do.
 */
@Repository
public final class PDCustomerInternetOptions extends PersistenceDelegate<CustomerInternetOptions> implements IPDCustomerInternetOptions {

	/**
	 * This is the order that read expects and that CREATE and LOAD use, with the key column first.
	 */
	private static final String COLUMNS = "CUSTOMER_ID, AUTOMATICCONTACTUPDATES, CONTACTSWEBPORTAL, GARMENTSUSEFUNCTIONS, MAINTAINSTDDELIV, MAINTAINSTOCKLEVELS, ORDERGARMENTS, ORDERSALESITEMS, SYSTEMUSER_ID, TIMESTAMP";

	public PDCustomerInternetOptions() {
		// getParams is given ten, one for each column of COLUMNS.
		CREATE = "insert into CUSTOMERINTERNETOPTIONS (" + COLUMNS + ") values (" + getParams(10) + ")";
		LOAD = "select " + COLUMNS + " from CUSTOMERINTERNETOPTIONS where CUSTOMER_ID = ?";
		STORE = "update CUSTOMERINTERNETOPTIONS set AUTOMATICCONTACTUPDATES = ?, CONTACTSWEBPORTAL = ?, GARMENTSUSEFUNCTIONS = ?, MAINTAINSTDDELIV = ?, MAINTAINSTOCKLEVELS = ?, ORDERGARMENTS = ?, ORDERSALESITEMS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ?";
		REMOVE = "delete from CUSTOMERINTERNETOPTIONS where CUSTOMER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, CustomerInternetOptions po, long sysUserID) throws Exception {
		// No ID is generated here. The object's ID is used as the customer's ID, must be set
		// before the call, and is returned unchanged.
		long id = po.getID();
		stmt.setLong(1, id);
		// The values fill parameters 2 to 10, after the key.
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CustomerInternetOptions po, long sysUserID) throws Exception {
		// The nine values take parameters 1 to 9, so index comes back as 10, the placeholder of
		// the where clause.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means there is no row for this customer, and it is raised as an
		// SQLException with the NO_DATA_FOUND vendor code.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the seven flags, the system user and the current time from the given index on, and
	 * returns the next free index, nine past the start. From 2 it fills 2 to 10 and returns 11.
	 */
	private int bindValues(PreparedStatement stmt, int index, CustomerInternetOptions po, long sysUserID) throws SQLException {
		// A flag is written as "Y" when true and as "N" when false.
		stmt.setString(index++, po.isAutomaticContactUpdates() ? "Y" : "N");
		stmt.setString(index++, po.isContactsWebPortal() ? "Y" : "N");
		stmt.setString(index++, po.isGarmentsUseFunctions() ? "Y" : "N");
		stmt.setString(index++, po.isMaintainStdDeliv() ? "Y" : "N");
		stmt.setString(index++, po.isMaintainStockLevels() ? "Y" : "N");
		stmt.setString(index++, po.isOrderGarments() ? "Y" : "N");
		stmt.setString(index++, po.isOrderSalesItems() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the time of this write, not a value taken from the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerInternetOptions po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row fails the load with the same NO_DATA_FOUND code that store uses.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	static CustomerInternetOptions read(ResultSet rs, CustomerInternetOptions po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// Only "Y" reads as true. "N", any other text and NULL all read as false.
		po.setAutomaticContactUpdates("Y".equals(rs.getString(index++)));
		po.setContactsWebPortal("Y".equals(rs.getString(index++)));
		po.setGarmentsUseFunctions("Y".equals(rs.getString(index++)));
		po.setMaintainStdDeliv("Y".equals(rs.getString(index++)));
		po.setMaintainStockLevels("Y".equals(rs.getString(index++)));
		po.setOrderGarments("Y".equals(rs.getString(index++)));
		po.setOrderSalesItems("Y".equals(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// With no conditions getSQLWhere gives null and the whole table is read. No order by is
		// given, so the database decides the row order.
		String sqlWhere = getSQLWhere(sc);
		return select("select " + COLUMNS + " from CUSTOMERINTERNETOPTIONS" + (sqlWhere != null ? " where " + sqlWhere : "") + "", sc);
	}

	/**
	 * The rows that the statement selects (its leading parameters the given IDs, then the conditions of the criteria),
	 * read as COLUMNS.
	 */
	private ArrayList<CustomerInternetOptions> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerInternetOptions> al = new ArrayList<CustomerInternetOptions>();
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			// The criteria's parameters start after the leading IDs. With no IDs, as getCollection
			// calls it, they start at 1.
			doBindVariables(ids.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CustomerInternetOptions()));
			}
		} catch (SQLException e) {
			// If handle returns instead of throwing, the rows read before the failure are still
			// returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
