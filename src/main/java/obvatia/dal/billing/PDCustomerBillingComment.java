/*
 * Reads and writes customer billing comments in CUSTOMERBILLINGCOMMENT, where a row is found by
 * the comment's ID (the customer's) and its type. create and store bind the key around bindValues,
 * and loadInfo and select read through read in the column order of SELECT. The loaders build
 * criteria for customer and, optionally, type, may add a date window, and pass the SQL and its
 * bind values to select.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CustomerBillingComment;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERBILLINGCOMMENT: a customer's comment for its invoices (type 1) or statements (type
 * 2) during a period, one per customer and type. The comment's ID is its customer's ID (InterfaceBOSCustomerBillingComments
 * builds it so), so a row is keyed by CUSTOMER_ID and TYPE.
 */
@Repository
public final class PDCustomerBillingComment extends PersistenceDelegate<CustomerBillingComment> implements IPDCustomerBillingComment {

	/**
	 * The type of comment that loadInvoiceComment looks for.
	 */
	private static final int INVOICE_COMMENT = 1;

	private static final String SELECT = "select CUSTOMER_ID, TYPE, DESCRIPTION, STARTDATE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP from CUSTOMERBILLINGCOMMENT ";

	public PDCustomerBillingComment() {
		// No ID is generated: the object's ID goes in as CUSTOMER_ID, so the object must carry its
		// customer's ID before create.
		CREATE = "insert into CUSTOMERBILLINGCOMMENT (CUSTOMER_ID, TYPE, DESCRIPTION, STARTDATE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(7) + ")";
		LOAD = SELECT + "where CUSTOMER_ID = ? and TYPE = ?";
		STORE = "update CUSTOMERBILLINGCOMMENT set DESCRIPTION = ?, STARTDATE = ?, ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where CUSTOMER_ID = ? and TYPE = ?";
		REMOVE = "delete from CUSTOMERBILLINGCOMMENT where CUSTOMER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, CustomerBillingComment po, long sysUserID) throws Exception {
		stmt.setLong(1, po.getID());
		stmt.setInt(2, po.getType());
		bindValues(stmt, 3, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, CustomerBillingComment po, long sysUserID) throws Exception {
		// bindValues fills positions 1 to 5, so the key takes 6 (customer) and 7 (type).
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index++, po.getID());
		stmt.setInt(index, po.getType());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bindValues(PreparedStatement stmt, int index, CustomerBillingComment po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getDescription());
		// Either date may be absent and is then stored as NULL, which the date window in
		// loadCommentsOnDate reads as open at that end.
		setDate(stmt, index++, po.getStartDate());
		setDate(stmt, index++, po.getEndDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static void setDate(PreparedStatement stmt, int index, Date date) throws SQLException {
		if (date == null)
			stmt.setNull(index, Types.DATE);
		else
			stmt.setDate(index, new java.sql.Date(date.getTime()));
	}

	/** The comment of the object's customer (its ID) and type. */
	@Override
	public void loadInfo(PreparedStatement stmt, CustomerBillingComment po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			stmt.setInt(2, po.getType());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of SELECT, in their order, into the comment
	private static CustomerBillingComment read(ResultSet rs, CustomerBillingComment po) throws SQLException {
		// The CUSTOMER_ID column comes back as the object's ID.
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setType(rs.getInt(index++));
		po.setDescription(rs.getString(index++));
		po.setStartDate(rs.getDate(index++));
		po.setEndDate(rs.getDate(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	/** The selection's property names as columns: customer, type. */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("customer".equals(property))
			return "CUSTOMER_ID";
		if ("type".equals(property))
			return "TYPE";
		// Any other property maps to no column.
		return null;
	}

	@Override
	public ArrayList<CustomerBillingComment> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String where = getSQLWhere(sc);
		// Without criteria no where clause is added and every comment is listed, ordered by
		// customer and type.
		return select(SELECT + (where == null ? "" : "where " + where) + "order by CUSTOMER_ID, TYPE", sc);
	}

	@Override
	public CustomerBillingComment loadInvoiceComment(long customerID) throws ServerArchipelException {
		// Only comments valid today count; of those, the first in type order is returned, or null
		// when there is none.
		ArrayList<CustomerBillingComment> comments = loadCommentsOnDate(customerID, INVOICE_COMMENT, new Date());
		return comments.isEmpty() ? null : comments.get(0);
	}

	@Override
	public CustomerBillingComment loadComment(long customerID, int type) throws ServerArchipelException {
		// No date limits the choice, so a comment outside its period can be returned too.
		ArrayList<CustomerBillingComment> comments = loadCommentsOnDate(customerID, type, null);
		return comments.isEmpty() ? null : comments.get(0);
	}

	@Override
	public ArrayList<CustomerBillingComment> loadCommentsOnDate(long customerID, int type, Date date) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("customer", 1, Long.valueOf(customerID), 9);
		// A negative type leaves the type condition out, so the customer's comments of every type
		// are selected.
		if (type >= 0)
			sc.addCondition("type", 1, Integer.valueOf(type), 9);
		String where = getSQLWhere(sc);
		if (date == null)
			return select(SELECT + "where " + where + "order by TYPE", sc);
		// The same day fills both placeholders. A comment running from day 10 to day 20 is
		// selected on day 15 but not on day 21, and a missing start or end does not limit it.
		java.sql.Date day = new java.sql.Date(date.getTime());
		return select(SELECT + "where " + where + "and (STARTDATE is null or STARTDATE <= ?) and (ENDDATE is null or ENDDATE >= ?) order by TYPE", sc,
				day, day);
	}

	/** The comments that the statement selects (the conditions of the criteria first, then the dates). */
	private ArrayList<CustomerBillingComment> select(String sql, SelectionCriteria sc, java.sql.Date... dates) throws ServerArchipelException {
		ArrayList<CustomerBillingComment> al = new ArrayList<CustomerBillingComment>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			doBindVariables(stmt, sc);
			// The date values follow the criteria's own bind values: if the criteria bound
			// customer and type, the day goes to positions 3 and 4.
			int index = sc == null || sc.getConditions() == null ? 1 : sc.getNoOfConditionsUsedToBindVariables() + 1;
			for (java.sql.Date date : dates)
				stmt.setDate(index++, date);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CustomerBillingComment()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
