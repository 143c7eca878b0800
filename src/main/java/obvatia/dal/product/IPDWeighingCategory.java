package obvatia.dal.product;

import obvatia.bl.product.WeighingCategory;
import obvatia.dal.IPersistenceDelegate;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Persistence contract for weighing categories (WEIGHINGCATEGORY).
 */
public interface IPDWeighingCategory extends IPersistenceDelegate<WeighingCategory> {

	/** The number of columns that getGenericTableFields selects for a weighing category. */
	int getTableFieldsCount();

	/** Reads the columns of getGenericTableFields, from index on, into the category; returns the next index. */
	int readDataIntoObject(ResultSet rs, WeighingCategory po, int index) throws SQLException;
}
