package obvatia.dal.garment;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * The transactions of the wearers' garment budgets (WEARERBUDGETTRANSACTION).
 */
public interface IPDWearerBudgetTransaction extends IPersistenceDelegateBasic {

	/**
	 * Books garments issued to the wearer employment for a work order on its garment budget: the budget value of the
	 * garment times the quantity, spent (a negative amount) when issued, given back (positive) when not.
	 */
	void updateBudgetForIssue(long wearerEmploymentID, long productID, long workOrderNumber, int garmentBudgetValue, int budget, int actualBudget,
			int quantity, boolean issued) throws ServerArchipelException;
}
