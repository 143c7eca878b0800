/*
 * Adds to the generic SizeType delegate a raw-list read of size definitions per size type,
 * filterable to emblem sizes and a product group, and a product's size type code.
 */
package obvatia.dal.product;

import java.util.ArrayList;
import obvatia.bl.product.SizeType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for SizeType objects.
 */
public interface IPDSizeType extends IPersistenceDelegate<SizeType> {

	ArrayList loadAllSizeDefinitions(long sizeTypeID, boolean onlyEmblemSizes, long productGroupID) throws ServerArchipelException;

	String getSizeTypeCodeForProduct(long productID) throws ServerArchipelException;
}
