package obvatia.dal.product;

import obvatia.bl.product.WeighingCategory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Persistence contract for weighing categories (WEIGHINGCATEGORY).
 */
public interface IPDWeighingCategory extends IPersistenceDelegate<WeighingCategory> {

	/** The number of columns that getGenericTableFields selects for a weighing category. */
	int getTableFieldsCount();

	/** Reads the columns of getGenericTableFields, from index on, into the category; returns the next index. */
	int readDataIntoObject(ResultSet rs, WeighingCategory po, int index) throws SQLException;

	/**
	 * The weighing categories with codes in the range (each bound when given) for the export to Proteus: all (select 0),
	 * those never exported (1), or never exported or changed since (2); only active ones with activeOnly.
	 */
	ArrayList<WeighingCategory> getWeighingCategoryForProteusExport(String minCode, String maxCode, int select, boolean activeOnly)
			throws ServerArchipelException;

	/** Stamps the weighing category as exported today. */
	void updateExportDate(long weighingCategoryID) throws ServerArchipelException;
}
