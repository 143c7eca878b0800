package obvatia.dal.product;

import obvatia.bl.product.SizeBillGroupPerProdGroup;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for the size billing groups of a product group (lines of the product group).
 */
public interface IPDSizeBillGroupPerProdGroup extends IPDPOChild<SizeBillGroupPerProdGroup> {

	/**
	 * Narrows the inherited return type to ArrayList, so callers through this interface need no
	 * cast.
	 */
	@Override
	ArrayList<SizeBillGroupPerProdGroup> loadAll(long productGroupID) throws ServerArchipelException;
}
