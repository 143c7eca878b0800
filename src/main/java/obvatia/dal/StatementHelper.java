package obvatia.dal;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One-statement helpers of the delegates of work orders, pick lists and purchasing: each prepares
 * the statement on the connection of the current transaction, binds the values in their order
 * (null as NULL, a boolean as 'Y'/'N', a business object as its ID or NULL when it has none),
 * runs it and closes it; an SQLException goes to ExceptionHandlerServer.
 */
public final class StatementHelper {

	private StatementHelper() {
	}

	public static void bind(PreparedStatement stmt, int index, Object... params) throws SQLException {
		for (Object param : params) {
			if (param == null) {
				stmt.setNull(index++, Types.NULL);
			} else if (param instanceof Boolean) {
				stmt.setString(index++, ((Boolean) param) ? "Y" : "N");
			} else if (param instanceof PersistentObject) {
				long id = ((PersistentObject) param).getID();
				// An ID of 0 or below is an object not yet stored, so it is bound as NULL.
				if (id > 0) {
					stmt.setLong(index++, id);
				} else {
					stmt.setNull(index++, Types.NUMERIC);
				}
			} else if (param instanceof java.util.Date && !(param instanceof Date) && !(param instanceof Timestamp)) {
				stmt.setTimestamp(index++, new Timestamp(((java.util.Date) param).getTime()));
			} else {
				stmt.setObject(index++, param);
			}
		}
	}

	/** Runs the insert, update or delete and returns the number of rows. */
	public static int execute(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// Reached only when the handler returns; the caller then sees 0 rows changed.
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** The rows of the query, each as the array of its column values. */
	public static ArrayList<Object[]> rows(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[count];
				for (int i = 0; i < count; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			// When the handler returns, the rows read before the failure are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			// Closes the result set and statement on success and on failure.
			DbUtils.close(rs, stmt);
		}
		return rows;
	}

	/** The first column of the first row, or null when there is no row. */
	public static Object value(String sql, Object... params) throws ServerArchipelException {
		List<Object[]> rows = rows(sql, params);
		// A row whose first column is NULL also gives null, so callers cannot tell it from no row.
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	/** The first column of the first row as a long; the default when there is no row or it is NULL. */
	public static long longValue(long defaultValue, String sql, Object... params) throws ServerArchipelException {
		Object value = value(sql, params);
		return value == null ? defaultValue : ((Number) value).longValue();
	}

	/** The first column of the first row as a double; 0 when there is no row or it is NULL. */
	public static double doubleValue(String sql, Object... params) throws ServerArchipelException {
		Object value = value(sql, params);
		return value == null ? 0d : ((Number) value).doubleValue();
	}

	/** The first column of the first row as a date; null when there is no row or it is NULL. */
	public static Date dateValue(String sql, Object... params) throws ServerArchipelException {
		return toDate(value(sql, params));
	}

	/** The first column of each row, as longs. */
	public static ArrayList<Long> longs(String sql, Object... params) throws ServerArchipelException {
		ArrayList<Long> values = new ArrayList<Long>();
		for (Object[] row : rows(sql, params)) {
			// A NULL first column becomes 0.
			values.add(toLong(row[0]));
		}
		return values;
	}

	public static boolean exists(String sql, Object... params) throws ServerArchipelException {
		// Reads every row of the query, so a query that stops after one row keeps this cheap.
		return !rows(sql, params).isEmpty();
	}

	public static long toLong(Object value) {
		return value == null ? 0L : ((Number) value).longValue();
	}

	public static int toInt(Object value) {
		return value == null ? 0 : ((Number) value).intValue();
	}

	public static double toDouble(Object value) {
		return value == null ? 0d : ((Number) value).doubleValue();
	}

	public static Date toDate(Object value) {
		return value == null ? null : new Date(((java.util.Date) value).getTime());
	}

	public static boolean toBoolean(Object value) {
		// Only "Y" is true; null and any other text are false.
		return value != null && "Y".equals(value.toString());
	}

	public static String toText(Object value) {
		return value == null ? null : value.toString();
	}

	/** "(?, ?, ?)" for the values and the values themselves added to the parameters. */
	public static String in(Collection<?> values, List<Object> params) {
		// The values are added in the collection's order, so the call must come where its
		// placeholders stand among the others.
		params.addAll(values);
		// An empty collection gives "(null)", so "x in (null)" matches no row instead of being
		// invalid SQL.
		return values.isEmpty() ? "(null)" : "(" + PersistenceDelegate.getParams(values.size()) + ")";
	}

	public static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static Date today() {
		// Today's date in the server's time zone, without time of day.
		return Date.valueOf(java.time.LocalDate.now());
	}

	/** Loads the referenced object through the delegate of its class; whether there was one to load. */
	@SuppressWarnings("unchecked")
	public static boolean loadReference(PersistentObject po) throws ServerArchipelException {
		// An ID of 0 or below has nothing stored to load.
		if (po == null || po.getID() <= 0)
			return false;
		IPersistenceDelegate<PersistentObject> pd = PersistenceDelegate.getPersistenceDelegateByPO(po.getClass());
		if (pd == null)
			return false;
		pd.loadInfo(po);
		return true;
	}
}
