package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Builds the grid collection of the general price lists for PDGeneralPriceList.getCollectionForGrid.
 */
public class GeneralPDPriceListHelper {

	/**
	 * The general price lists that the criteria select, for the grid: each row with all the columns that
	 * PDGeneralPriceList.getCollection reads (its currency and contract price list loaded), so that whichever
	 * grid columns the specification makes visible (their numbers between commas, as
	 * PersistenceDelegate.isVisibleCol reads such a specification) are filled. The specification does not
	 * narrow the select: as
	 * PersistenceDelegate.getCollectionForGrid, the grid gets the delegate's collection.
	 */
	public ArrayList dynamicGetCollection(String visibleColumnsSpecification, SelectionCriteria sc, PDGeneralPriceList pd)
			throws ServerArchipelException {
		// The grid gets exactly the delegate's list, in its order, empty when nothing matches.
		return pd.getCollection(sc);
	}
}
