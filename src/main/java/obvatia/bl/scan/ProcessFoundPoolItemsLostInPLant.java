package obvatia.bl.scan;

import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.scan.IPDUniqueItemLostInPlant;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The scheduled process (Process.PROCESS_FOUND_POOL_ITEMS_LOST_IN_PLANT) that marks, per business
 * unit of the plant, the pool items lost in the plant that have been scanned since (or ragged) as
 * found.
 */
@Service
@Scope("prototype")
public class ProcessFoundPoolItemsLostInPLant extends ItemsLostInPlantBasic {

	private IPDUniqueItemLostInPlant pdUniqueItemLostInPlant;

	@Override
	protected void runForBU(BusinessUnit businessUnit, ScheduledProcessLogFile log) throws ServerArchipelException {
		// The count that is logged is the sum of both calls for this business unit only: items
		// scanned since they were marked lost, plus items ragged while lost.
		long found = pdUniqueItemLostInPlant.findAllUiLostForBU(businessUnit.getID())
				+ pdUniqueItemLostInPlant.findAllUiLostWhileRaggedForBU(businessUnit.getID());
		// One log line for each business unit, with its code and the count; the texts come from
		// the process's resource bundle.
		log.addMessageLine(res.getString("msgBU") + " " + businessUnit.getCode() + "      " + res.getString("msgFound") + " " + found, 1, true);
	}
}
