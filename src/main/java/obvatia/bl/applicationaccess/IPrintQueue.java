package obvatia.bl.applicationaccess;

import obvatia.bl.plant.BusinessUnit;

/**
 * A label waiting to be printed on a label printer for a business unit
 * (PrintQueue, PrintQueueResidentialItem); LabelPrintersManager prints it.
 */
public interface IPrintQueue {

	LabelPrinter getLabelPrinter();

	BusinessUnit getBusinessUnit();

	/**
	 * The station number goes into the name of the labels file; see LabelPrintersManagerCommon.
	 */
	String getStationNumber();
}
