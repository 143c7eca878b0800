/*
 * Lists supplier products with their supplier and each linked product size as rows of plain
 * values, filtered by selection criteria. Only conditions on the four fields in COLUMNS reach the
 * SQL, and their values are bound by position through StatementHelper.rows.
 */
package obvatia.dal.product;

import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Reads SUPPLIERPRODUCT with its supplier and the product sizes linked to it (PRODUCTSIZEPERSUPPRODUCT).
 */
@Repository
public final class PDSupplierProduct implements IPDSupplierProduct {

	/**
	 * Maps selection fields to SQL expressions; a NULL supplier type counts as 0.
	 */
	private static final Map<String, String> COLUMNS = new HashMap<String, String>();
	static {
		COLUMNS.put("supplierType", "nvl(S.SUPPLIERTYPE, 0)");
		COLUMNS.put("supplier", "SP.SUPPLIER_ID");
		COLUMNS.put("product", "PSP.PRODUCT_ID");
		COLUMNS.put("sizeDefinition", "PSP.SIZEDEFINITION_ID");
	}

	@Override
	public ArrayList getCollectionForSupplierType(SelectionCriteria sc) throws ServerArchipelException {
		StringBuilder where = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		if (sc != null && sc.getConditions() != null) {
			for (SelectionCriteria.ConditionObject co : sc.getConditions()) {
				String column = COLUMNS.get(co.field);
				// Conditions on any other field are skipped rather than rejected.
				if (column == null)
					continue;
				String clause = PersistenceDelegate.getOneWhereClause(co.field, column, co.relOperator, "?", false);
				where.append(" and ").append(clause);
				// A value is kept only when the clause ends in a placeholder, which keeps the
				// values in step with the placeholders of the where clause.
				if (clause.endsWith("? "))
					values.add(co.value);
			}
		}
		ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
		// The "1 = 1" lets every condition start with " and ". The query returns one row per
		// linked product size, so a supplier product repeats once for each size.
		for (Object[] row : StatementHelper.rows("select SP.SUPPLIERPRODUCT_ID, S.SUPPLIER_ID, S.SUPPLIERNUMBER, S.NAME, PSP.PRODUCT_ID, PSP.SIZEDEFINITION_ID "
				+ "from SUPPLIERPRODUCT SP join SUPPLIER S on S.SUPPLIER_ID = SP.SUPPLIER_ID join PRODUCTSIZEPERSUPPRODUCT PSP on PSP.SUPPLIERPRODUCT_ID = "
				+ "SP.SUPPLIERPRODUCT_ID where 1 = 1" + where + " order by S.SUPPLIERNUMBER, SP.SUPPLIERPRODUCT_ID, PSP.PRODUCT_ID, PSP.SIZEDEFINITION_ID",
				values.toArray())) {
			// Each record holds the supplier product ID, supplier ID, supplier number, name,
			// product ID and size definition ID.
			ArrayList<Object> record = new ArrayList<Object>();
			record.add(StatementHelper.toLong(row[0]));
			record.add(StatementHelper.toLong(row[1]));
			record.add(StatementHelper.toLong(row[2]));
			record.add(row[3]);
			record.add(StatementHelper.toLong(row[4]));
			record.add(StatementHelper.toLong(row[5]));
			list.add(record);
		}
		return list;
	}
}
