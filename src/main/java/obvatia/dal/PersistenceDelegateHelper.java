package obvatia.dal;

import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * The statements of the grids, which read their rows a page at a time: the criteria's begin row
 * 0 asks for the number of rows only, a begin row above 0 for the rows from the begin row to the
 * end row (1-based, both included) in the order of the criteria's ordered columns, and no begin
 * row (-1) for all rows.
 */
public class PersistenceDelegateHelper {
	// relational operator code of a condition on a list of values
	private static final int IN = 17;

	private final Logger logger;

	// the grid columns that a helper of its own (not a delegate) selects beyond its fixed ones, as
	// PersistenceDelegate.additionalColumnsByRowNum, and the pairs of grid columns that show one column
	private Object[][] additionalColumnsByRowNumOverride;
	private int[][] duplicateColumnsByRowNumOverride;

	public PersistenceDelegateHelper(Class<?> owner) {
		logger = Logger.getLogger(owner);
	}

	public Object[][] getAdditionalColumnsByRowNumOverride() {
		return additionalColumnsByRowNumOverride;
	}

	public int[][] getDuplicateColumnsByRowNumOverride() {
		return duplicateColumnsByRowNumOverride;
	}

	/**
	 * Binds the values of the criteria's conditions (those that take a value) from the parameter at
	 * startIndex on, for a statement whose where clause a delegate wrote from the criteria.
	 */
	public void doBindVariables(int startIndex, PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
		int index = startIndex;
		if (sc != null && sc.getConditions() != null) {
			// Binds in the order of the conditions, which must be the order in which the delegate
			// wrote their placeholders.
			for (SelectionCriteria.ConditionObject co : sc.getConditions()) {
				if (PersistenceDelegate.hasValue(co.relOperator)) {
					stmt.setObject(index++, PersistenceDelegate.bindValue(co.value));
				}
			}
			// Counts only the conditions that took a parameter, so the caller knows where its own
			// parameters start.
			sc.setNoOfConditionsUsedToBindVariables(index - startIndex);
		}
	}

	public static boolean isCountSelect(SelectionCriteria sc) {
		return sc != null && sc.getBeginRow() == 0;
	}

	private static boolean isPageSelect(SelectionCriteria sc) {
		return sc != null && sc.getBeginRow() > 0;
	}

	/**
	 * The statement for the grid: "select count(distinct primaryID) <from and where>" for a count,
	 * else "select <fixed columns> <from and where>" ordered by the criteria's ordered columns
	 * (a negative column number orders descending), cut to the page with two last parameters
	 * (bound by doBindRowLoadVariables).
	 */
	public String prepareDynamicSql(SelectionCriteria sc, String fromAndWhereClause, String fixedColumns, String primaryID, IDynamicSqlHelper dynamicSqlHelper) {
		return prepareDynamicSql(sc, fromAndWhereClause, fixedColumns, primaryID, dynamicSqlHelper,
				"select " + fixedColumns + getGridColumns(sc, dynamicSqlHelper) + " " + fromAndWhereClause);
	}

	/**
	 * The columns that the criteria's grid shows, after the fixed ones and in the order that the
	 * delegates read them: the additional columns that the visible ones need
	 * (PersistenceDelegate.additionalColumnsByRowNum), then the visible columns by number.
	 */
	private static String getGridColumns(SelectionCriteria sc, IDynamicSqlHelper dynamicSqlHelper) {
		if (sc == null || sc.getVisibleColumns().isEmpty())
			return "";
		StringBuilder sb = new StringBuilder();
		if (dynamicSqlHelper instanceof PersistenceDelegate)
			sb.append(((PersistenceDelegate<?>) dynamicSqlHelper).getVisibleAdditionalColumnsSql(sc));
		// The TreeSet sorts the column numbers ascending and drops duplicates, so each column is
		// selected once and in the order the delegates read it.
		for (Integer column : new TreeSet<Integer>(sc.getVisibleColumns())) {
			// Column numbers are 1-based and the helper's index is 0-based, so column 3 reads name
			// 2; numbers below 1 add nothing.
			String name = column < 1 ? null : dynamicSqlHelper.getDBColumnNameByIndex(column - 1);
			if (name != null && !name.trim().isEmpty())
				sb.append(", ").append(name);
		}
		return sb.toString();
	}

	/** As the other prepareDynamicSql, with the whole select (columns, from and where) given for the rows. */
	public String prepareDynamicSql(SelectionCriteria sc, String fromAndWhereClause, String fixedColumns, String primaryID, IDynamicSqlHelper dynamicSqlHelper,
			String selectStatement) {
		String sql;
		if (isCountSelect(sc)) {
			// A count ignores order and page; distinct counts each primary key once even when the
			// from clause repeats its row.
			sql = "select count(distinct " + primaryID + ") " + fromAndWhereClause;
		} else {
			sql = selectStatement + " order by " + getOrderBy(sc, primaryID, dynamicSqlHelper);
			// With no begin row (-1) all rows come back ordered, with no page parameters.
			if (isPageSelect(sc))
				sql += " offset ? rows fetch next ? rows only";
		}
		if (logger.isDebugEnabled())
			logger.debug("Grid statement: " + sql);
		return sql;
	}

	private static String getOrderBy(SelectionCriteria sc, String primaryID, IDynamicSqlHelper dynamicSqlHelper) {
		StringBuilder orderBy = new StringBuilder();
		List<Integer> orderedColumns = sc == null ? null : sc.getOrderedColumns();
		if (orderedColumns != null) {
			for (Integer column : orderedColumns) {
				// The sign only gives the direction: -3 orders by name 2 descending, 3 by name 2
				// ascending.
				String name = dynamicSqlHelper.getDBColumnNameByIndex(Math.abs(column) - 1);
				if (name == null)
					continue;
				orderBy.append(orderBy.length() == 0 ? "" : ", ").append(name).append(column < 0 ? " desc" : "");
			}
		}
		// the primary key last, so that the pages do not overlap
		return orderBy.append(orderBy.length() == 0 ? "" : ", ").append(primaryID).toString();
	}

	/** Binds the rows that the page skips and the number of its rows to the two last parameters of a page statement. */
	public void doBindRowLoadVariables(PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
		if (!isPageSelect(sc))
			return;
		// Takes the statement's parameter count so that the page values go last, after however
		// many parameters the where clause bound.
		int count = stmt.getParameterMetaData().getParameterCount();
		stmt.setInt(count - 1, sc.getBeginRow() - 1);
		// Begin row 21 and end row 40 skip 20 rows and fetch 20; with no end row (0 or less) the
		// page runs to the last row.
		stmt.setInt(count, sc.getEndRow() > 0 ? sc.getEndRow() - sc.getBeginRow() + 1 : Integer.MAX_VALUE);
	}

	/**
	 * As PersistenceDelegate.getOneWhereClause; for the list operator (17) the value is written
	 * count times into "<column> in (...)".
	 */
	public String getOneWhereClause(String field, String column, int relOperator, String value, boolean quoteValue, int count) {
		if (relOperator != IN)
			return PersistenceDelegate.getOneWhereClause(field, column, relOperator, value, quoteValue);
		// A quoted value has its single quotes doubled (O'Hara gives 'O''Hara') and null becomes
		// ''; an unquoted value goes in as it is.
		String item = quoteValue ? "'" + (value == null ? "" : value.replace("'", "''")) + "'" : value;
		StringBuilder sb = new StringBuilder(column).append(" in (");
		// With value "?" and count 3 this writes "column in (?, ?, ?) ", trailing space included.
		for (int i = 0; i < count; i++)
			sb.append(i == 0 ? "" : ", ").append(item);
		return sb.append(") ").toString();
	}
}
