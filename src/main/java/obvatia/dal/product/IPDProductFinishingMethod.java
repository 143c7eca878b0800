/*
 * Adds to the generic ProductFinishingMethod delegate two product-keyed reads: the first
 * FinishingMethod of a product, and whether a size exists for a product and finishing method pair.
 */
package obvatia.dal.product;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the finishing methods of a product.
 */
public interface IPDProductFinishingMethod extends IPersistenceDelegate<ProductFinishingMethod> {

	FinishingMethod getFirstFinMethod(long productID) throws ServerArchipelException;

	boolean existsFinMethodSize(long productID, long finishingMethodID) throws ServerArchipelException;
}
