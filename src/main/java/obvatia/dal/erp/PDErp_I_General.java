package obvatia.dal.erp;

import obvatia.bl.PersistentObject;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the delegates of the ERP transfer tables. A subclass names the table's columns in
 * TABLE_FIELDS (the first one, TRANSFER_ID, is the object's ID; each other one is the property of
 * the same name without underscores, a yes/no property stored as 'Y'/'N'), its statements in the
 * order of TABLE_FIELDS (STORE with the ID last), the selection of the rows to import
 * (getSqlStatement) and how a row becomes the object of this system (getAbsObjectForErpObject).
 * Transfer status: 0 waiting, 1 imported, 2 refused.
 */
public abstract class PDErp_I_General<T extends PersistentObject> extends PersistenceDelegate<T> implements IPDErp_I_General<T> {

	public static final int TRANSFER_STATUS_WAITING = 0;
	public static final int TRANSFER_STATUS_IMPORTED = 1;
	public static final int TRANSFER_STATUS_REFUSED = 2;

	/**
	 * Takes the first word after "from", in any case; "select … from erp_i_x where …" gives
	 * ERP_I_X.
	 */
	private static final Pattern FROM_TABLE = Pattern.compile("from\\s+(\\w+)", Pattern.CASE_INSENSITIVE);

	protected PDErp_I_General() {
		super();
	}

	/** The selection of the transfer IDs of the rows to import, with the customer number as its parameter. */
	protected abstract String getSqlStatement();

	@Override
	public abstract PersistentObject getAbsObjectForErpObject(long erpObjectId) throws ServerArchipelException;

	/**
	 * Each waiting row of the customer becomes its object, created through that object's delegate,
	 * and the row is marked imported; a row that refers to nothing known, or whose object can't be
	 * created, is marked refused.
	 */
	@Override
	public int importErpObjects(long customerNumber) throws ServerArchipelException {
		// All IDs are collected and the statement closed before any import, so creating objects
		// and updating statuses never run while this result set is open.
		List<Long> transferIDs = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(getSqlStatement());
			stmt.setLong(1, customerNumber);
			rs = stmt.executeQuery();
			while (rs.next()) {
				transferIDs.add(rs.getLong(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		int imported = 0;
		for (long transferID : transferIDs) {
			// Refused unless the object is found and created.
			int status = TRANSFER_STATUS_REFUSED;
			PersistentObject absObject = getAbsObjectForErpObject(transferID);
			if (absObject != null) {
				try {
					genericCreate(absObject);
					status = TRANSFER_STATUS_IMPORTED;
					imported++;
					logger.info("ERP import " + getTableName() + " " + transferID + ": " + getInfo(absObject));
				} catch (ServerArchipelException e) {
					logger.warn("ERP import " + getTableName() + " " + transferID + " refused: " + e.getMessage());
				}
			}
			// Every selected row leaves the waiting status, whether it was imported or refused.
			updateColumn(getTableName(), "TRANSFER_ID", transferID, "TRANSFER_STATUS", Integer.valueOf(status), 1);
		}
		return imported;
	}

	@Override
	public ArrayList<T> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<T> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + TABLE_FIELDS + " from " + getTableName()
					+ (sqlWhere == null ? "" : " where " + sqlWhere) + " order by TRANSFER_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				// The object class needs a no-argument constructor; any failure while reading goes
				// to the exception handler.
				T po = getPOClass().getDeclaredConstructor().newInstance();
				read(rs, po);
				al.add(po);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, T po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** A row without a transfer ID takes the next one of the table's sequence. */
	@Override
	public long create(PreparedStatement stmt, T po, long sysUserID) throws Exception {
		// An ID that is already positive is kept.
		if (po.getID() <= 0) {
			po.setID(getTableNextID(Transaction.getConnection(), getTableName()));
		}
		String[] columns = getColumns();
		for (int i = 0; i < columns.length; i++) {
			bind(stmt, i + 1, po, columns[i]);
		}
		stmt.execute();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, T po, long sysUserID) throws Exception {
		String[] columns = getColumns();
		// The columns after the ID go to placeholders 1 to n-1 and the ID goes last. With five
		// columns, four values bind to 1–4 and the ID to 5.
		for (int i = 1; i < columns.length; i++) {
			bind(stmt, i, po, columns[i]);
		}
		bind(stmt, columns.length, po, columns[0]);
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/** The transfer table, as LOAD names it. */
	protected String getTableName() {
		Matcher m = FROM_TABLE.matcher(LOAD);
		// Null when LOAD has no "from".
		return m.find() ? m.group(1).toUpperCase() : null;
	}

	private String[] getColumns() {
		// A plain comma list is required: an alias or a function call in TABLE_FIELDS would break
		// the column-to-property match.
		String[] columns = TABLE_FIELDS.split(",");
		for (int i = 0; i < columns.length; i++) {
			columns[i] = columns[i].trim();
		}
		return columns;
	}

	// the property of the column: the first column is the ID, any other the property of its name without underscores
	private PropertyDescriptor getProperty(String column) throws IntrospectionException {
		// Property names are lowercased, so the match ignores case: CONTACT_NAME becomes
		// contactname and finds getContactName. The map is rebuilt on every call.
		Map<String, PropertyDescriptor> properties = new HashMap<>();
		for (PropertyDescriptor pd : Introspector.getBeanInfo(getPOClass()).getPropertyDescriptors()) {
			properties.put(pd.getName().toLowerCase(), pd);
		}
		// The first column maps to "id" whatever it is named.
		String key = column.equalsIgnoreCase(getColumns()[0]) ? "id" : column.replace("_", "").toLowerCase();
		PropertyDescriptor pd = properties.get(key);
		if (pd == null) {
			throw new IntrospectionException(getPOClass().getSimpleName() + " has no property for column " + column);
		}
		return pd;
	}

	private void bind(PreparedStatement stmt, int index, T po, String column) throws Exception {
		PropertyDescriptor pd = getProperty(column);
		Object value = pd.getReadMethod().invoke(po);
		// Booleans are stored as 'Y'/'N'; any other value is bound as it is.
		if (value instanceof Boolean) {
			stmt.setString(index, ((Boolean) value).booleanValue() ? "Y" : "N");
		} else {
			stmt.setObject(index, value);
		}
	}

	private void read(ResultSet rs, T po) throws Exception {
		String[] columns = getColumns();
		for (int i = 0; i < columns.length; i++) {
			PropertyDescriptor pd = getProperty(columns[i]);
			Class<?> type = pd.getPropertyType();
			Object value;
			// Primitive types are read with getString, getInt and getLong, so SQL NULL becomes
			// false or 0 rather than a null the setter could not take. Other types keep null.
			if (type == boolean.class) {
				value = Boolean.valueOf("Y".equals(rs.getString(i + 1)));
			} else if (type == int.class) {
				value = Integer.valueOf(rs.getInt(i + 1));
			} else if (type == long.class) {
				value = Long.valueOf(rs.getLong(i + 1));
			} else {
				value = rs.getObject(i + 1, type);
			}
			pd.getWriteMethod().invoke(po, value);
		}
	}
}
