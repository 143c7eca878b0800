package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.function.ObjIntConsumer;
import java.util.function.ToIntFunction;

/**
 * Base of the delegates of a customer's prices from a start date, one table per kind of price
 * (&lt;TABLE&gt;_ID, CUSTOMER_ID, STARTDATE, PRICE and, for a kind with several types of price, the
 * type column): the prices of a customer as lines of the customer, and the price valid on a date
 * (the one with the latest start date on or before it).
 */
public abstract class PDCustomerDatedPrice<T extends GenericPrice> extends PDPOChild<T> {

	/**
	 * The column list that LOAD, loadAll, getActualPrice and getCollection select; read depends on
	 * its order: ID, customer, start date, price, the type when there is one, user, timestamp.
	 */
	private final String table;
	private final String typeColumn;
	private final ToIntFunction<T> getType;
	private final ObjIntConsumer<T> setType;
	private final String columns;

	/** The table of a kind of price without types. */
	protected PDCustomerDatedPrice(String table) {
		this(table, null, null, null);
	}

	/** The table of the kind of price, its type column and the type's accessors of the price. */
	protected PDCustomerDatedPrice(String table, String typeColumn, ToIntFunction<T> getType, ObjIntConsumer<T> setType) {
		this.table = table;
		this.typeColumn = typeColumn;
		this.getType = getType;
		this.setType = setType;
		// The type column sits between PRICE and SYSTEMUSER_ID here and in STORE, which is the
		// order in which bind sets it.
		columns = table + "_ID, CUSTOMER_ID, STARTDATE, PRICE, " + (typeColumn == null ? "" : typeColumn + ", ") + "SYSTEMUSER_ID, TIMESTAMP";
		// The ID plus the six or seven values that bind sets from index 2.
		CREATE = "insert into " + table + " (" + columns + ") values (" + getParams(typeColumn == null ? 6 : 7) + ")";
		// The key is the last parameter, so store binds it at the index that bind returns.
		STORE = "update " + table + " set CUSTOMER_ID = ?, STARTDATE = ?, PRICE = ?, " + (typeColumn == null ? "" : typeColumn + " = ?, ")
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + table + "_ID = ?";
		LOAD = "select " + columns + " from " + table + " where " + table + "_ID = ?";
		REMOVE = "delete from " + table + " where " + table + "_ID = ?";
		REMOVE_ALL = "delete from " + table + " where CUSTOMER_ID = ?";
	}

	/** A new price object of the kind. */
	protected abstract T newPrice(long id);

	protected abstract Customer getCustomer(T po);

	protected abstract void setCustomer(T po, Customer customer);

	@Override
	protected long getParentID(PersistentObject po) {
		// The cast is unchecked because the base class passes a PersistentObject; only objects of
		// this delegate's kind are expected here.
		@SuppressWarnings("unchecked")
		Customer customer = getCustomer((T) po);
		// With no customer, the parent ID is 0.
		return customer == null ? 0 : customer.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return po.toString();
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return table + "_ID";
		if ("customerID".equals(property) || "customer.ID".equals(property))
			return "CUSTOMER_ID";
		if ("startDate".equals(property))
			return "STARTDATE";
		if ("price".equals(property))
			return "PRICE";
		// Only a kind with a type column knows these properties; for the others they fall through
		// to the exception.
		if (typeColumn != null && ("labelType".equals(property) || "pricetype".equals(property)))
			return typeColumn;
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds the columns that follow the ID, in the order of CREATE and STORE, and returns the next
	 * free index. For example, with a type column and a start of 2 it sets 2 to 7 and returns 8.
	 */
	private int bind(PreparedStatement stmt, int index, long parentID, T po, long sysUserID) throws SQLException {
		stmt.setLong(index++, parentID);
		stmt.setDate(index++, po.getStartDate());
		stmt.setDouble(index++, po.getPrice());
		if (typeColumn != null)
			stmt.setInt(index++, getType.applyAsInt(po));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, T po, long sysUserID) throws Exception {
		// The ID comes from the table's next-ID source before the insert, and it is given to the
		// object only once the insert has run.
		long id = getTableNextID(Transaction.getConnection(), table);
		stmt.setLong(1, id);
		bind(stmt, 2, parentID, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, T po, long sysUserID) throws Exception {
		int index = bind(stmt, 1, parentID, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No row updated means the price is gone, and this is reported as no data found.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private T read(ResultSet rs) throws SQLException {
		T po = newPrice(rs.getLong(1));
		read(rs, po);
		return po;
	}

	private void read(ResultSet rs, T po) throws SQLException {
		// Column 1, the ID, has already been read by the caller or is already on the object.
		int index = 2;
		setCustomer(po, new Customer(rs.getLong(index++)));
		po.setStartDate(rs.getDate(index++));
		po.setPrice(rs.getDouble(index++));
		if (typeColumn != null)
			setType.accept(po, rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
	}

	@Override
	public void loadInfo(PreparedStatement stmt, T po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	/** The customer's prices by start date (and type). */
	@Override
	public ArrayList<T> loadAll(long customerID) throws ServerArchipelException {
		return queryList("select " + columns + " from " + table + " where CUSTOMER_ID = ? order by " + (typeColumn == null ? "" : typeColumn + ", ")
				+ "STARTDATE", this::read, customerID);
	}

	/** The customer's prices of the types, by type and start date. */
	protected ArrayList<T> loadAllOfTypes(long customerID, int... types) throws ServerArchipelException {
		// The customer ID comes first, then one value and one "?" per type, in the same order.
		Object[] values = new Object[types.length + 1];
		values[0] = customerID;
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < types.length; i++) {
			in.append(i == 0 ? "?" : ", ?");
			values[i + 1] = types[i];
		}
		return queryList("select " + columns + " from " + table + " where CUSTOMER_ID = ? and " + typeColumn + " in (" + in + ") order by " + typeColumn
				+ ", STARTDATE", this::read, values);
	}

	/** The customer's price valid on the date: the latest started on or before it; null when none has started. */
	public T getActualPrice(long customerID, Date date) throws ServerArchipelException {
		// Within the same start date the highest ID wins, so of two prices starting on one day the
		// later created is valid.
		return queryOne("select " + columns + " from " + table + " where CUSTOMER_ID = ? and STARTDATE <= ? order by STARTDATE desc, " + table + "_ID desc",
				this::read, customerID, date);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + columns + " from " + table, sc, "CUSTOMER_ID, STARTDATE", this::read);
	}
}
