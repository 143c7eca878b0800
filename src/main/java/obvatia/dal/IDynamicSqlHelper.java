package obvatia.dal;

/**
 * What the dynamic SQL of the grids (PersistenceDelegateHelper.prepareDynamicSql) asks of the
 * class whose columns it selects.
 */
public interface IDynamicSqlHelper {
	/** The column of the grid column with the (0-based) index, for ordering; null when none. */
	String getDBColumnNameByIndex(int index);

	String getDBColumnByProperty(String property);
}
