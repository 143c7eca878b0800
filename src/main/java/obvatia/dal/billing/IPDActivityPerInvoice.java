package obvatia.dal.billing;

import obvatia.bl.billing.ActivityPerInvoice;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of the activities that an invoice closed without invoicing them (ACTIVITYPERINVOICE).
 */
public interface IPDActivityPerInvoice extends IPersistenceDelegate<ActivityPerInvoice> {
}
