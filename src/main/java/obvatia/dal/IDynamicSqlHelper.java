package obvatia.dal;

/**
 * What the dynamic SQL of the grids asks of the class whose columns it selects.
 */
public interface IDynamicSqlHelper {
	String getDBColumnNameByIndex(int index);

	String getDBColumnByProperty(String property);

	Object[][] getAdditionalColumnsByRowNumOverride();

	int[][] getDuplicateColumnsByRowNumOverride();
}
