/*
 * Stores the links between customers and transport articles, each with a 'Y' or 'N' default flag.
 * After a link marked as default is created or stored, the hooks actionsAfterCreatePO and
 * actionsAfterStorePO clear the flag on the customer's other links, so the latest default wins.
 * Rows map through bindValues and read in the order of COLUMNS. getDefaultCustomerTransportArticle
 * reads the customer's default link and falls back to a transport article ID given by the caller.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerTransportArticle;
import obvatia.bl.customer.TransportArticle;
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
 * Persistence delegate for CUSTOMERTRANSPORTARTICLE rows: the transport articles of a customer, one of which may be
 * the customer's default (DEFAULTTRANSPORTARTICLE 'Y', as TRANSPORTARTICLE marks the general default).
 */
@Repository
public final class PDCustomerTransportArticle extends PersistenceDelegate<CustomerTransportArticle> implements IPDCustomerTransportArticle {

	/**
	 * The names are unqualified and in insert order. The CREATE column list, the LOAD select and
	 * read's fixed positions 1 to 6 all depend on this order.
	 */
	private static final String COLUMNS = "CUSTOMERTRANSPORTARTICLE_ID, CUSTOMER_ID, TRANSPORTARTICLE_ID, DEFAULTTRANSPORTARTICLE, SYSTEMUSER_ID, TIMESTAMP";

	public PDCustomerTransportArticle() {
		// There are six placeholders: the ID first, then the five values of bindValues.
		CREATE = "insert into CUSTOMERTRANSPORTARTICLE (" + COLUMNS + ") values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from CUSTOMERTRANSPORTARTICLE where CUSTOMERTRANSPORTARTICLE_ID = ?";
		// The ID comes sixth, after the five values bindValues binds.
		STORE = "update CUSTOMERTRANSPORTARTICLE set CUSTOMER_ID = ?, TRANSPORTARTICLE_ID = ?, DEFAULTTRANSPORTARTICLE = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where CUSTOMERTRANSPORTARTICLE_ID = ?";
		REMOVE = "delete from CUSTOMERTRANSPORTARTICLE where CUSTOMERTRANSPORTARTICLE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Unlike the price delegates, this one accepts id as a filter. Unknown names, and null,
		// throw IllegalArgumentException.
		if ("id".equals(property)) return "CUSTOMERTRANSPORTARTICLE_ID";
		if ("customer".equals(property)) return "CUSTOMER_ID";
		if ("transportArticle".equals(property)) return "TRANSPORTARTICLE_ID";
		if ("default".equals(property)) return "DEFAULTTRANSPORTARTICLE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	protected void actionsAfterCreatePO(CustomerTransportArticle cta) throws ServerArchipelException {
		// A newly created default link must clear the others just as a stored one does, so
		// creation reuses the store hook.
		actionsAfterStorePO(cta);
	}

	/**
	 * A customer has one default transport article: when this one is the default, the customer's others lose the flag.
	 */
	@Override
	protected void actionsAfterStorePO(CustomerTransportArticle cta) throws ServerArchipelException {
		// A link that is not the default changes no other row.
		if (!cta.isDefault()) {
			return;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// The link's own row is excluded by ID so it keeps 'Y', and only rows still at 'Y' are
			// touched. Example: customer 12 has link 3 at 'Y' and link 8. Storing link 8 as
			// default sets link 3 to 'N'.
			stmt = con.prepareStatement("update CUSTOMERTRANSPORTARTICLE set DEFAULTTRANSPORTARTICLE = 'N' "
					+ "where CUSTOMER_ID = ? and CUSTOMERTRANSPORTARTICLE_ID <> ? and DEFAULTTRANSPORTARTICLE = 'Y'");
			stmt.setLong(1, cta.getCustomer().getID());
			stmt.setLong(2, cta.getID());
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public long create(PreparedStatement stmt, CustomerTransportArticle cta, long sysUserID) throws Exception {
		// The hook that runs after creation excludes the link by this ID, so the ID must be set on
		// the object before the insert.
		long id = getTableNextID(Transaction.getConnection(), "CUSTOMERTRANSPORTARTICLE");
		cta.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, cta, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CustomerTransportArticle cta, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 5 and returns 6, the place of the ID.
		int index = bindValues(stmt, 1, cta, sysUserID);
		stmt.setLong(index, cta.getID());
		// Zero updated rows means no row with this ID, which raises an SQLException with
		// NO_DATA_FOUND as vendor code.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds customer, article, the flag as 'Y' or 'N', the user and the current time, then returns
	 * the next index. Customer and transport article must be set.
	 */
	private int bindValues(PreparedStatement stmt, int index, CustomerTransportArticle cta, long sysUserID) throws SQLException {
		stmt.setLong(index++, cta.getCustomer().getID());
		stmt.setLong(index++, cta.getTransportArticle().getID());
		stmt.setString(index++, cta.isDefault() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerTransportArticle cta) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, cta.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, cta);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	private static CustomerTransportArticle read(ResultSet rs, CustomerTransportArticle cta) throws SQLException {
		cta.setID(rs.getLong(1));
		// Customer and transport article are built from their IDs alone.
		cta.setCustomer(new Customer(rs.getLong(2)));
		cta.setTransportArticle(new TransportArticle(rs.getLong(3)));
		// Any value other than 'Y', NULL included, reads as not default.
		cta.setDefault("Y".equals(rs.getString(4)));
		cta.setSystemUserID(rs.getLong(5));
		cta.setTimestamp(rs.getTimestamp(6));
		return cta;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerTransportArticle> al = new ArrayList<CustomerTransportArticle>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// A null where clause means no filter, and nothing is bound.
			stmt = con.prepareStatement("select " + COLUMNS + " from CUSTOMERTRANSPORTARTICLE" + (sqlWhere != null ? " where " + sqlWhere : " ")
					+ " order by CUSTOMER_ID, CUSTOMERTRANSPORTARTICLE_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CustomerTransportArticle()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The customer's default transport article (its link marked 'Y'), else the transport article with the given ID (the
	 * general default that the caller passes); loaded, or null when neither exists.
	 */
	@Override
	public TransportArticle getDefaultCustomerTransportArticle(long customerID, long id) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long transportArticleID = id;
		try {
			// Only the first row returned is read.
			stmt = con.prepareStatement("select TRANSPORTARTICLE_ID from CUSTOMERTRANSPORTARTICLE where CUSTOMER_ID = ? and DEFAULTTRANSPORTARTICLE = 'Y'");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				transportArticleID = rs.getLong(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// The caller's ID is used only when the customer has no default link, and an ID of 0 or
		// less means there is nothing to load. Example: with no default and id 0 the result is
		// null. With no default and id 5, article 5 is loaded. With a default of 9, article 9 is
		// loaded whatever id is.
		if (transportArticleID <= 0) {
			return null;
		}
		return genericLoadInfo(new TransportArticle(transportArticleID));
	}
}
