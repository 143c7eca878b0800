package obvatia.dal.garment;

/**
 * The SQL of the wearer inventories that other delegates build into their statements.
 */
public class PDWearerInventory {

	/**
	 * A select column that is 'Y' when the customer's product list holds the product in the size on a date (from
	 * DATEACTIVE until DATEINACTIVE), else 'N', as PDSizeDefinition.loadProductAllSizeDefined selects it per size.
	 * The size is that of the alias's SIZEDEFINITION_ID, or a parameter when the alias is null; withSizeStar also
	 * takes a product list line of the '*' size (a parameter), withFinishingMethod only a line of the finishing
	 * method (the alias's FINISHINGMETHOD_ID, or a parameter). Its parameters, in order: customer, product, size (no
	 * alias), '*' size (withSizeStar), finishing method (withFinishingMethod, no alias), date, date.
	 */
	public static String getExistPLPCForWearerInventory(String alias, boolean withSizeStar, boolean withFinishingMethod) {
		String size = alias == null ? "?" : alias + ".SIZEDEFINITION_ID";
		return "case when exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = ? "
				+ (withSizeStar ? "and (PLPC.SIZEDEFINITION_ID = " + size + " or PLPC.SIZEDEFINITION_ID = ?) " : "and PLPC.SIZEDEFINITION_ID = " + size + " ")
				+ (withFinishingMethod ? "and PLPC.FINISHINGMETHOD_ID = " + (alias == null ? "?" : alias + ".FINISHINGMETHOD_ID") + " " : "")
				+ "and PLPC.DATEINACTIVE > ? and PLPC.DATEACTIVE <= ?) then 'Y' else 'N' end ";
	}
}
