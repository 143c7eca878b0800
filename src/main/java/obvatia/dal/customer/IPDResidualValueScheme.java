package obvatia.dal.customer;

import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Persistence contract for ResidualValueScheme.
 */
public interface IPDResidualValueScheme extends IPersistenceDelegate<ResidualValueScheme> {

	/**
	 * Rows for the customer's residual pool items report, selected by the criteria, as a raw list.
	 */
	ArrayList getCollectionForReportResidualPoolItems(SelectionCriteria sc, long customerID) throws ServerArchipelException;

	/**
	 * The ID of the residual value scheme that applies to the item.
	 */
	long getResidualValueSchemeID(UniqueItem ui) throws ServerArchipelException;
}
