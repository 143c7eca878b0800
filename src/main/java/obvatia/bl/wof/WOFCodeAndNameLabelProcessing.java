package obvatia.bl.wof;

import obvatia.bl.MethodObject;
import obvatia.dal.applicationaccess.IPDLabelPrinter;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The code and name labels that the work order fulfilment prints for the garments it issues.
 */
@Service
@Scope("prototype")
public class WOFCodeAndNameLabelProcessing implements MethodObject {

	private IPDLabelPrinter pdLabelPrinter;

	/** Whether the workstation prints labels: a label printer stands at it. */
	public boolean shouldPrintLabelLayout(long workStationID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// Limits the search to the label printers of this workstation ID.
		sc.addCondition("workstation", 1, Long.valueOf(workStationID), 9);
		// True when at least one printer matches; with no printer the workstation prints no
		// labels.
		return pdLabelPrinter.isAnyLabelPrinterDefined(sc);
	}
}
