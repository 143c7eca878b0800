package obvatia.bl.scan;

import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.scan.IPDUniqueItemLostInPlant;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The scheduled process (Process.PROCESS_MARK_POOL_ITEMS_LOST_IN_PLANT) that marks, per business
 * unit of the plant, the pool items in circulation that have not been scanned in for
 * POOLITEMSLOSTINPLANTDAYS days as lost in the plant.
 */
@Service
@Scope("prototype")
public class ProcessMarkPoolItemsLostInPlant extends ItemsLostInPlantBasic {

	private IPDUniqueItemLostInPlant pdUniqueItemLostInPlant;

	@Override
	protected void runForBU(BusinessUnit businessUnit, ScheduledProcessLogFile log) throws ServerArchipelException {
		// The call does the marking itself and returns how many items it marked in this business
		// unit; this method only logs that count.
		long marked = pdUniqueItemLostInPlant.markAllUiAsLostForBU(businessUnit.getID());
		// One log line for each business unit, with its code and the number marked lost.
		log.addMessageLine(res.getString("msgBU") + " " + businessUnit.getCode() + "      " + res.getString("msgMarkedLost") + " " + marked, 1, true);
	}
}
