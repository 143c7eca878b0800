package obvatia.bl.applicationaccess;

import obvatia.bl.garment.LabelLayout;
import obvatia.bl.plant.BusinessUnit;

/**
 * A label waiting to be printed on a label printer, in the layout given, for a business unit
 * (PrintQueue, PrintQueueResidentialItem); LabelPrintersManager prints it.
 */
public interface IPrintQueue {

	LabelPrinter getLabelPrinter();

	LabelLayout getLabelLayout();

	BusinessUnit getBusinessUnit();

	String getStationNumber();
}
