/*
 * Declares child persistence for printers per workstation, adding no methods.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PrinterPerWorkstation;
import obvatia.dal.IPDPOChild;

public interface IPDPrinterPerWorkstation extends IPDPOChild<PrinterPerWorkstation> {
}
