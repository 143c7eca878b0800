package obvatia.bl.scan;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.DTOCodeDouble;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.SmartBarcodeUtils;

import java.sql.Date;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The scan of a smart barcode: a code pre-printed for a customer's garment that the server does
 * not know yet. The code is checked against the unique ID configuration, its customer found from
 * its number, and the garment that it becomes selected step by step (wearer employment, then
 * wearer inventory) before a subclass creates it.
 */
public abstract class SmartBarcodesProcedures implements MethodObject {

	/** The session of the scan that created these procedures. */
	protected Session session;

	private IPDUniqueIdConfiguration pdUniqueIdConfiguration;
	private IPDCustomer pdCustomer;
	private IPDWearerEmployment pdWearerEmployment;
	private IPDWearerInventory pdWearerInventory;
	private IPDUniqueItem pdUniqueItem;

	/**
	 * The session is taken once here, and every later step uses its language and business unit, so
	 * an instance must be built while the scan's session is current.
	 */
	protected SmartBarcodesProcedures() throws ServerArchipelException {
		session = ServerSessionMgr.getCurrentSession();
	}

	/** Creates the garment that the selection of the route return made for its smart barcode. */
	public abstract void processNewSmartBarcodeForScan(RouteReturnsPO routeReturnsPO, long routeControlId) throws ServerArchipelException;

	private ABSResourceBundle getResources() {
		// The bundle is looked up for every message, so each message follows the session's
		// language at the time of the error.
		return ABSResourceBundle.getBundle("WebClient_ReplaceSmartBarcode_Res", ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));
	}

	/** Refuses a code that matches no garment ID configuration (package type 1) of the session's business unit. */
	protected void checkUniqueIdConfiguration(String idCode) throws ServerArchipelException {
		if (pdUniqueIdConfiguration.getMatchedConfigurationForIDCode(session.getCurrentBusinessUnit().getID(), 1, idCode) == null) {
			throw new ServerArchipelException(MessageFormat.format(getResources().getString("msgInvalidIdCode"), idCode));
		}
	}

	/** The ID of the customer whose number the smart barcode holds; refused when there is none. */
	protected long getCustomerForSmartBarcode(String idCode) throws ServerArchipelException {
		long customerNumber = SmartBarcodeUtils.getCustomerNumber(idCode);
		// A number of 0 or less is refused without a customer lookup, with the same message as an
		// unknown number.
		Customer customer = customerNumber > 0 ? pdCustomer.getCustomerInfoByNumber(customerNumber) : null;
		if (customer == null) {
			throw new ServerArchipelException(MessageFormat.format(getResources().getString("msgNoCustomerForSmartBarcode"), idCode));
		}
		return customer.getID();
	}

	/**
	 * The next step of the selection of the garment: with no wearer employment chosen, the
	 * customer's employments (WEARER_EMPLOYMENT); with one chosen, its
	 * inventories active on that date (WEARER_INVENTORY); with an inventory chosen, the selection
	 * is complete (no step, no list).
	 */
	protected RouteReturnsPO selectWearerEmployment(RouteReturnsPO routeReturnsPO, long customerId, long routeControlId, Date routeDate) throws ServerArchipelException {
		UniqueItemNonPool ui = routeReturnsPO.getUniqueItemNonPool();
		List<DTOCodeDouble> selection = new ArrayList<DTOCodeDouble>();
		// The most advanced choice decides: a chosen inventory ends the selection even when an
		// employment is chosen too. An ID of 0 or less counts as not chosen.
		if (ui.getWearerInventory() != null && ui.getWearerInventory().getID() > 0) {
			routeReturnsPO.setCurrentSelectionStep(null);
			routeReturnsPO.setSelectionList(null);
		} else if (ui.getWearerEmployment() != null && ui.getWearerEmployment().getID() > 0) {
			// Only inventories active on the route date are offered. When none is, the step still
			// becomes WEARER_INVENTORY, with an empty list.
			for (WearerInventory wi : pdWearerInventory.getInfoWearerInventory(ui.getWearerEmployment().getID())) {
				if (isActive(wi.getDateActive(), wi.getDateInActive(), routeDate)) {
					// The code is the product ID and the size ID, e.g. product 12 and size 3 give
					// "12/3". The number is the maximum inventory.
					selection.add(new DTOCodeDouble(wi.getID(), wi.getProduct().getID() + "/" + wi.getSizeDefinition().getID(), wi.getMaxInventory()));
				}
			}
			routeReturnsPO.setCurrentSelectionStep(SmartBarcodeUtils.SelectionSteps.WEARER_INVENTORY);
			routeReturnsPO.setSelectionList(selection);
		} else {
			for (Object o : pdWearerEmployment.getShortWearerEmploymentsForCustomer(customerId, true, null)) {
				WearerEmployment we = (WearerEmployment) o;
				// The label is the wearer number, a space and the full name. The number is the
				// employment's sequence number.
				selection.add(new DTOCodeDouble(we.getID(), we.getWearer().getWearerNumber() + " " + we.getWearer().getFullName(), we.getSequenceNumber()));
			}
			routeReturnsPO.setCurrentSelectionStep(SmartBarcodeUtils.SelectionSteps.WEARER_EMPLOYMENT);
			routeReturnsPO.setSelectionList(selection);
		}
		return routeReturnsPO;
	}

	private static boolean isActive(Date dateActive, Date dateInactive, Date date) {
		// A null route date makes every inventory active. Otherwise the range includes its start
		// day and excludes its end day: active 1 March and inactive 10 March covers 1 to 9 March.
		// A null start or end leaves that side open.
		return date == null || ((dateActive == null || !dateActive.after(date)) && (dateInactive == null || dateInactive.after(date)));
	}

	/**
	 * Fills the new garment from its chosen wearer inventory: its wearer employment, customer,
	 * distribution point, product, size and finishing method, in the session's business unit, as a
	 * non-pool item that keeps the smart barcode as its secondary ID.
	 */
	protected void fillUniqueItemNonPool(UniqueItemNonPool uinp) throws ServerArchipelException {
		// The inventory is loaded from its ID alone, and the employment from that inventory. The
		// item therefore gets the stored employment, product, size and finishing method, even when
		// the selection held others.
		WearerInventory wi = new WearerInventory(uinp.getWearerInventory().getID());
		pdWearerInventory.load(wi);
		WearerEmployment we = new WearerEmployment(wi.getWearerEmployment().getID());
		pdWearerEmployment.load(we);
		uinp.setWearerInventory(wi);
		uinp.setWearerEmployment(we);
		uinp.setCustomer(we.getWearer().getCustomer());
		uinp.setDistributionPoint(we.getDistributionPoint());
		uinp.setProduct(wi.getProduct());
		uinp.setSizeDefinition(wi.getSizeDefinition());
		uinp.setFinishingMethod(wi.getFinishingMethod());
		uinp.setBusinessUnit(session.getCurrentBusinessUnit());
		uinp.setPoolItem(0);
		// The secondary ID becomes a copy of the primary ID, so the primary ID must be set before
		// this call.
		uinp.setSecondaryID(uinp.getPrimaryID());
	}

	/** The fixed info of the new garment: issued today for the first time. */
	protected UniqueItemFixedInfo createUniqueItemFixedInfo(UniqueItemNonPool uinp) {
		UniqueItemFixedInfo uifi = new UniqueItemFixedInfo();
		// Both issue dates are the same moment, since the item counts one issue.
		Date today = new Date(System.currentTimeMillis());
		uifi.setFirstIssueDate(today);
		uifi.setLastIssueDate(today);
		uifi.setNumberOfIssues(1);
		return uifi;
	}

	/**
	 * Marks the route return when garments of the plant carry the smart barcode already: for
	 * another wearer inventory than the chosen one (FLAG_EXISTING_SMART_BARCODE_DUPLICATES_DIFFERENT_WEARER_PROD_SIZE),
	 * else none (FLAG_NON_EXISTING_SMART_BARCODE).
	 */
	protected void checkForMBYO(RouteReturnsPO routeReturnsPO) throws ServerArchipelException {
		UniqueItemNonPool ui = routeReturnsPO.getUniqueItemNonPool();
		// The inventory is loaded first because its product ID is passed to the search below.
		WearerInventory wi = new WearerInventory(ui.getWearerInventory().getID());
		pdWearerInventory.load(wi);
		// The flag starts as no duplicate. A single existing item of another inventory turns it
		// into the duplicate flag, and later items cannot turn it back.
		routeReturnsPO.setFlag(RouteReturnsPO.FLAG_NON_EXISTING_SMART_BARCODE);
		for (UniqueItem existing : pdUniqueItem.getAllSmartBarcodesHavingPrimaryID(session.getCurrentBusinessUnit().getPlant().getID(), routeReturnsPO.getSmartBarcode(),
				wi.getProduct().getID())) {
			// An existing item that is not a UniqueItemNonPool, or that has no inventory, also
			// counts as one of another inventory.
			if (!(existing instanceof UniqueItemNonPool) || ((UniqueItemNonPool) existing).getWearerInventory() == null
					|| ((UniqueItemNonPool) existing).getWearerInventory().getID() != wi.getID()) {
				routeReturnsPO.setFlag(RouteReturnsPO.FLAG_EXISTING_SMART_BARCODE_DUPLICATES_DIFFERENT_WEARER_PROD_SIZE);
			}
		}
	}
}
