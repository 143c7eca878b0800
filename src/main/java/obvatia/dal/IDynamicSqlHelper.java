package obvatia.dal;

/**
 * What the dynamic SQL of the grids (PersistenceDelegateHelper.prepareDynamicSql) asks of the
 * class whose columns it selects.
 */
public interface IDynamicSqlHelper {
	/** The column of the grid column with the (0-based) index, for ordering; null when none. */
	String getDBColumnNameByIndex(int index);

	/**
	 * The column for a property that the selection criteria names, or null when the property has
	 * none.
	 */
	String getDBColumnByProperty(String property);

	/**
	 * The additional grid columns that this class selects in place of a delegate's
	 * (PersistenceDelegate.additionalColumnsByRowNum); null when it selects none of its own.
	 */
	default Object[][] getAdditionalColumnsByRowNumOverride() {
		return null;
	}

	/** The pairs of grid columns of this class that show one database column; null when it has none. */
	default int[][] getDuplicateColumnsByRowNumOverride() {
		return null;
	}
}
