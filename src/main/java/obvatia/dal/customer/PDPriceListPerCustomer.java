package obvatia.dal.customer;

import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PRICELISTPERCUSTOMER rows: a price list of a price type that a customer
 * uses from DATEACTIVE up to, not including, DATEINACTIVE, with its priority (the lowest is
 * searched first). A row without GENERALPRICELIST_ID stands for the customer's own prices; that row
 * also keeps the price index code and the price update lock date of the price update run.
 */
@Repository
public final class PDPriceListPerCustomer extends PersistenceDelegate<PriceListPerCustomer> implements IPDPriceListPerCustomer {

	/**
	 * COLUMNS and read are package-visible so other delegates can read these rows, but any query
	 * using them must alias the table as A.
	 */
	static final String COLUMNS = "A.PRICELISTPERCUSTOMER_ID, A.CUSTOMER_ID, A.PRICETYPE, A.GENERALPRICELIST_ID, A.PRIORITY, A.DATEACTIVE, "
			+ "A.DATEINACTIVE, A.SYSTEMUSER_ID, A.TIMESTAMP";

	public PDPriceListPerCustomer() {
		CREATE = "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, PRICETYPE, GENERALPRICELIST_ID, PRIORITY, DATEACTIVE, "
				+ "DATEINACTIVE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(9) + ")";
		LOAD = "select " + COLUMNS + " from PRICELISTPERCUSTOMER A where A.PRICELISTPERCUSTOMER_ID = ?";
		STORE = "update PRICELISTPERCUSTOMER set CUSTOMER_ID = ?, PRICETYPE = ?, GENERALPRICELIST_ID = ?, PRIORITY = ?, DATEACTIVE = ?, "
				+ "DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRICELISTPERCUSTOMER_ID = ?";
		REMOVE = "delete from PRICELISTPERCUSTOMER where PRICELISTPERCUSTOMER_ID = ?";
		// Locks the row with "for update" while it reads the audit columns.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from PRICELISTPERCUSTOMER where PRICELISTPERCUSTOMER_ID = ? for update";
		// These are aliased as A so that they fit COLUMNS and the columns that
		// getDBColumnByProperty returns.
		TABLENAME = "PRICELISTPERCUSTOMER A";
		TABLENAME_ID = "A.PRICELISTPERCUSTOMER_ID";
		DATEACTIVE = "A.DATEACTIVE";
		DATEINACTIVE = "A.DATEINACTIVE";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("customer".equals(property))
			return "A.CUSTOMER_ID";
		if ("priceType".equals(property))
			return "A.PRICETYPE";
		if ("generalPriceList".equals(property))
			return "A.GENERALPRICELIST_ID";
		if ("priority".equals(property))
			return "A.PRIORITY";
		if ("dateActive".equals(property))
			return "A.DATEACTIVE";
		if ("dateInactive".equals(property))
			return "A.DATEINACTIVE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, PriceListPerCustomer po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PRICELISTPERCUSTOMER");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PriceListPerCustomer po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bindValues(PreparedStatement stmt, int index, PriceListPerCustomer po, long sysUserID) throws SQLException {
		// The customer is required; an object without one fails here with a NullPointerException.
		stmt.setLong(index++, po.getCustomer().getID());
		stmt.setShort(index++, po.getPriceType());
		// A missing general price list is stored as SQL NULL, which marks the row as the
		// customer's own prices.
		if (po.getGeneralPriceList() != null)
			stmt.setLong(index++, po.getGeneralPriceList().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setShort(index++, po.getPriority());
		stmt.setDate(index++, po.getDateActive());
		stmt.setDate(index++, po.getDateInactive());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PriceListPerCustomer po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(PriceListPerCustomer po) throws ServerArchipelException {
		if (po.getGeneralPriceList() != null)
			genericLoadInfo(po.getGeneralPriceList());
	}

	/** Reads the columns of COLUMNS, in their order, into the object. */
	static PriceListPerCustomer read(ResultSet rs, PriceListPerCustomer po) throws SQLException {
		po.setID(rs.getLong(1));
		// Only the customer's ID is set here; loadDetails does not load the customer.
		po.setCustomer(new Customer(rs.getLong(2)));
		po.setPriceType(rs.getShort(3));
		// wasNull must be checked right after getLong, because getLong returns 0 for NULL; without
		// it the customer's own prices row would get a list with ID 0.
		long generalPriceListID = rs.getLong(4);
		po.setGeneralPriceList(rs.wasNull() ? null : new GeneralPriceList(generalPriceListID));
		po.setPriority(rs.getShort(5));
		po.setDateActive(rs.getDate(6));
		po.setDateInactive(rs.getDate(7));
		po.setSystemUserID(rs.getLong(8));
		po.setTimestamp(rs.getTimestamp(9));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PriceListPerCustomer> al = new ArrayList<PriceListPerCustomer>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from PRICELISTPERCUSTOMER A" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by A.CUSTOMER_ID, A.PRICETYPE, A.PRIORITY, A.DATEACTIVE");
			// Variables are bound only when there is a where clause.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new PriceListPerCustomer()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * True when no other row (another ID than prlpcId) with the values of the fields (columns of
	 * PRICELISTPERCUSTOMER) has a period that overlaps dateActive up to dateInactive.
	 */
	@Override
	public boolean checkLifeSpan(long prlpcId, Date dateActive, Date dateInactive, ArrayList fields, ArrayList values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean free = true;
		try {
			// Two periods overlap when the other starts before this one ends and it has no end or
			// ends after this one starts. Ends are exclusive, so a period from day 10 to day 20
			// does not overlap one that starts on day 20 or one that ends on day 10.
			StringBuilder sql = new StringBuilder("select count(*) from PRICELISTPERCUSTOMER where PRICELISTPERCUSTOMER_ID <> ? "
					+ "and DATEACTIVE < ? and (DATEINACTIVE is null or DATEINACTIVE > ?)");
			for (Object field : fields) {
				String column = String.valueOf(field);
				// Column names are placed into the SQL text, so only word characters are allowed
				// in them.
				if (!column.matches("\\w+"))
					throw new IllegalArgumentException("Wrong column : " + column);
				sql.append(" and ").append(column).append(" = ?");
			}
			stmt = Transaction.getConnection().prepareStatement(sql.toString());
			int index = 1;
			stmt.setLong(index++, prlpcId);
			// A missing end date counts as the latest date there is, so the period is open-ended.
			stmt.setDate(index++, dateInactive != null ? dateInactive : ABSDateUtils.getABSMaxDate());
			stmt.setDate(index++, dateActive);
			// Values are bound in the order of fields, so both lists must have the same length and
			// order.
			for (Object value : values)
				stmt.setObject(index++, value);
			rs = stmt.executeQuery();
			free = !rs.next() || rs.getInt(1) == 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return free;
	}

	@Override
	public boolean existsCustAndPriceTypeAndPriceListCodeCombination(long custID, int value, long generalPriceListID) throws ServerArchipelException {
		// A generalPriceListID of 0 or below means the customer's own prices and is tested with
		// "is null"; its null value then binds nothing, so the placeholders still match.
		return count("select count(*) from PRICELISTPERCUSTOMER where CUSTOMER_ID = ? and PRICETYPE = ? and "
				+ (generalPriceListID > 0 ? "GENERALPRICELIST_ID = ?" : "GENERALPRICELIST_ID is null"), custID, value, generalPriceListID > 0 ? generalPriceListID : null) > 0;
	}

	@Override
	public boolean existsCustAndPriceTypeAndPriorityCombination(long custID, int priceType, int priority) throws ServerArchipelException {
		return count("select count(*) from PRICELISTPERCUSTOMER where CUSTOMER_ID = ? and PRICETYPE = ? and PRIORITY = ?", custID, priceType, priority) > 0;
	}

	// runs a count statement with the values bound in order (a null value binds nothing)
	private int count(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int count = 0;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			int index = 1;
			// Null values are skipped rather than bound, so the statement must have no placeholder
			// for them.
			for (Object value : values)
				if (value != null)
					stmt.setObject(index++, value);
			rs = stmt.executeQuery();
			if (rs.next())
				count = rs.getInt(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return count;
	}

	/**
	 * The lowest priority from 1 up that the customer's price lists of the price type don't use;
	 * with priority1Reserved (priority 1 kept for the customer's own prices) from 2 up.
	 */
	@Override
	public int getFirstPriorityNotUsed(long custID, int value, boolean priority1Reserved) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Example: with priority1Reserved and priorities 2, 3 and 5 in use, the search starts at
		// 2, moves on to 3 and then 4, and stops at 5, which is not 4, so it returns 4.
		int priority = priority1Reserved ? 2 : 1;
		try {
			// distinct keeps a priority used twice from stopping the run early.
			stmt = Transaction.getConnection().prepareStatement("select distinct PRIORITY from PRICELISTPERCUSTOMER where CUSTOMER_ID = ? and PRICETYPE = ? "
					+ "and PRIORITY >= ? order by PRIORITY");
			stmt.setLong(1, custID);
			stmt.setInt(2, value);
			stmt.setInt(3, priority);
			rs = stmt.executeQuery();
			while (rs.next() && rs.getInt(1) == priority)
				priority++;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return priority;
	}

	/**
	 * The price index code of the customer's own price list of the price type (the row without a
	 * general price list); "" when it has none.
	 */
	@Override
	public String getPriceIndexCodeForCustomerAndPriceType(long customerID, int priceType) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String code = "";
		try {
			// Only rows that have a code are considered, and the first row in descending
			// DATEINACTIVE order gives the code.
			stmt = Transaction.getConnection().prepareStatement("select PRICEINDEXCODE from PRICELISTPERCUSTOMER where CUSTOMER_ID = ? and PRICETYPE = ? "
					+ "and GENERALPRICELIST_ID is null and PRICEINDEXCODE is not null order by DATEINACTIVE desc");
			stmt.setLong(1, customerID);
			stmt.setInt(2, priceType);
			rs = stmt.executeQuery();
			if (rs.next())
				code = rs.getString(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return code;
	}

	/**
	 * Removes the customer's price lists of the contract price list's general price list that
	 * start on or after the contract's end date (the contract never ran for them).
	 */
	@Override
	public void removePriceListPerCustomerForCPLAndCustomer(ContractPriceList cpl, long customerID, long endDateLong) throws ServerArchipelException {
		// The contract price list must have a general price list; rows that start on the end date
		// are removed too.
		executeSql("delete from PRICELISTPERCUSTOMER where GENERALPRICELIST_ID = ? and CUSTOMER_ID = ? and DATEACTIVE >= ?",
				cpl.getGeneralPriceList().getID(), customerID, ABSDateUtils.fromLongToDate(endDateLong));
	}

	/**
	 * Ends, on the contract's end date, the customer's price lists of the contract price list's
	 * general price list that are still active after it, those without an end date among them.
	 */
	@Override
	public void updatePriceListPerCustomerForCPLAndCustomer(ContractPriceList cpl, long customerID, long endDateLong) throws ServerArchipelException {
		Date endDate = ABSDateUtils.fromLongToDate(endDateLong);
		// Rows that already end on or before the end date keep their end date; the audit columns
		// are updated along with it.
		executeSql("update PRICELISTPERCUSTOMER set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where GENERALPRICELIST_ID = ? and CUSTOMER_ID = ? "
				+ "and (DATEINACTIVE is null or DATEINACTIVE > ?)", endDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), cpl.getGeneralPriceList().getID(), customerID, endDate);
	}

	/**
	 * Sets the price index code and the price update lock date of the price list.
	 */
	@Override
	public void updatePriceListPerCustomer(long priceListPerCutomerId, String newPriceIndexCode, Date newLockDate) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update PRICELISTPERCUSTOMER set PRICEINDEXCODE = ?, PRICEUPDATELOCKDATE = ?, SYSTEMUSER_ID = ?, "
					+ "TIMESTAMP = ? where PRICELISTPERCUSTOMER_ID = ?");
			stmt.setString(1, newPriceIndexCode);
			stmt.setDate(2, newLockDate);
			stmt.setLong(3, getSysUserID());
			stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(5, priceListPerCutomerId);
			// A count of zero updated rows is not reported, unlike in store().
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

}
