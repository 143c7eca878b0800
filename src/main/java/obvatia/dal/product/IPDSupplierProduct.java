package obvatia.dal.product;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The products of suppliers (SUPPLIERPRODUCT) with the laundry products and sizes that they supply (PRODUCTSIZEPERSUPPRODUCT).
 */
public interface IPDSupplierProduct extends IPersistenceDelegateBasic {

	/**
	 * The supplier products with a product size that the criteria select (supplierType, supplier, product, sizeDefinition),
	 * by supplier number: each as a list of the supplier product's ID, the supplier's ID, number and name, the product's and
	 * the size's ID.
	 */
	ArrayList getCollectionForSupplierType(SelectionCriteria sc) throws ServerArchipelException;
}
