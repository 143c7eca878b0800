package obvatia.dal.garment;

import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerEmploymentLink;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for WearerEmploymentLink: a wearer employment by its ID with its wearer's
 * number and name.
 */
public interface IPDWearerEmploymentLink extends IPersistenceDelegate<WearerEmploymentLink> {

	/**
	 * Gives the employment what its invoice lines show: its wearer (number and name) and, when it has
	 * none, its distribution point with that point's cost center.
	 */
	void loadRelatedInfoForInvoice(WearerEmployment wearerEmployment) throws ServerArchipelException;
}
