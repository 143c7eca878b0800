package obvatia.bl.scan;

import obvatia.bl.garment.Flag;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDDeliveryPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerTempAssignment;
import obvatia.dal.scan.IPDDeliveryLoad;
import obvatia.dal.scan.IPDDeliveryLoadDetail;
import obvatia.dal.scan.IPDDeliveryLoadDetailScan;
import obvatia.dal.scan.IPDDeliveryScan;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemLoss;
import obvatia.dal.scan.IPDUniqueItemNonPool;

/**
 * Base of the scanning procedures: the delegates that they work with (set by DependencyInjector),
 * the session of the user who scans, and the flags that the server sets on its own.
 */
public abstract class GenericScanProcedures {

	/**
	 * Each delegate stays null until DependencyInjector sets it, so a call before then throws
	 * NullPointerException.
	 */
	protected IPDScan pdScan;
	protected IPDUniqueItem pdUniqueItem;
	protected IPDUniqueItemNonPool pdUniqueItemNonPool;
	protected IPDUniqueItemLoss pdUniqueItemLoss;
	protected IPDDeliveryScan pdDeliveryScan;
	protected IPDDeliveryLoad pdDeliveryLoad;
	protected IPDDeliveryLoadDetail pdDeliveryLoadDetail;
	protected IPDDeliveryLoadDetailScan pdDeliveryLoadDetailScan;
	protected IPDDeliveryPoint pdDeliveryPoint;
	protected IPDProductListPerCustomer pdProductListPerCustomer;
	protected IPDWearer pdWearer;
	protected IPDWearerEmployment pdWearerEmployment;
	protected IPDWearerTempAssignment pdWearerTempAssignment;

	/**
	 * getAutomaticFlag depends on this being set; while it is null that method throws
	 * NullPointerException.
	 */
	private AppServerCache appServerCache;

	/** The session of the user who runs the procedures. */
	public Session getSession() {
		// Looked up on every call, so it gives the current caller's session rather than one stored
		// here.
		return ServerSessionMgr.getCurrentSession();
	}

	/**
	 * The flag that the server sets on its own for the automatic flag type (1 to 42), null when
	 * none is linked to it.
	 */
	public Flag getAutomaticFlag(int automaticFlagType) {
		// No range check here: a type outside 1 to 42 is passed to the cache as given.
		return appServerCache.getAutoFlag(automaticFlagType);
	}
}
