/*
 * Declares the generic persistence delegate for PlantInvoiceFrequency and adds no methods.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.PlantInvoiceFrequency;
import obvatia.dal.IPersistenceDelegate;

public interface IPDPlantInvoiceFrequency extends IPersistenceDelegate<PlantInvoiceFrequency> {
}
