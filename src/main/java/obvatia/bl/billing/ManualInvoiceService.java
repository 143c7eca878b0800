/*
 * Creates a manual invoice and finds or creates the delivery stop that links a customer to a route
 * control. addManualInvoiceHeader fills the header from the customer and business unit and
 * optionally ties it to a route stop. It then checks exchange rates, stores the header, adds the
 * submitted lines with special charges, minimum-amount lines and taxes, recomputes the totals and,
 * with the contract PO module, checks contract PO balances. The stop lookup overloads all end in a
 * transactionless worker that queries existing stops and, when none match, builds and persists a
 * new one. A per-call InvoiceManualMaintenance bean is refreshed, filled and given currencies
 * before any line is added, so the helper order in addManualInvoiceHeader must be kept.
 */
package obvatia.bl.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.invgen.line.InvoiceLineTaxes;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDCurrencyExchangeRate;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Service;

@Service
public class ManualInvoiceService implements MethodObject {

	private static final String SPACE = " ";
	
	/**
	 * Persistence and service collaborators read by the methods below; no code in this class
	 * assigns them.
	 */
	private IPDInvoiceHeader pdInvoiceHeader;
	private IPDInvoiceLine pdInvoiceLine;
	private IPDCurrencyExchangeRate pdCurrencyExchangeRate;
	private IPDCurrency pdCurrency;
	private IPDRouteControl pdRouteControl;
	private IPDRouteStop pdRouteStop;
	private IPDStop pdStop;
	private IPDRoute pdRoute;
	private BillingService billingService;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	/**
	 * Adds Manual Invoice (Header and lines)
	 * 
	 * @param sourceInvoiceHeader
	 * @param updateForMinimumInvoiceAmount
	 * @param updateSpecialCharges
	 * @param invoiceBU
	 * @return a list holding the id of the created invoice header, the
	 *         warning message (or null) and the invoice business unit
	 * @throws ServerArchipelException
	 */
	@SuppressWarnings("unchecked")
	public List addManualInvoiceHeader(final InvoiceHeader sourceInvoiceHeader, boolean updateForMinimumInvoiceAmount,
			boolean updateSpecialCharges, BusinessUnit invoiceBU)
			throws ServerArchipelException {
		// Alias, not a copy: everything done to invoiceHeader is visible through
		// sourceInvoiceHeader, which later steps also read.
		InvoiceHeader invoiceHeader = sourceInvoiceHeader;
		final boolean hasVertexTax = hasModule(ABSModules.VERTEXTAX);
		boolean throwWarningException = false;
		// Shared buffer that helpers overwrite with replace(0, length, ...); it is returned only
		// as a warning.
		StringBuilder errorMsg = new StringBuilder("");
		InvoiceManualMaintenance invoiceManualMaintenance = Main
				.getBean(InvoiceManualMaintenance.class);
		// A header carrying a client object counts as a PWB client invoice, which gets the
		// residential-service flag and skips per-line special charges.
		boolean isPWBClientInvoice = invoiceHeader.getInvoiceHeaderClient() != null;

		initializeInvoiceHeader(invoiceBU, invoiceHeader,
				invoiceManualMaintenance, isPWBClientInvoice);

		// Credit squeeze is skipped only when the debtor bills on a consolidated invoice and this
		// header is added to it; any of the three conditions turns it back on.
		boolean updateCreditSqueeze = isPWBClientInvoice
				|| !invoiceHeader.getDebtor().getCustomerBillingInfo()
						.isConsolidatedInvoice()
				|| !invoiceHeader.isAddtoConsolidatedInv();

		// Tax lines are generated while adding lines only if credit squeeze applies, the plant
		// defines a tax line type and Vertex is off; with Vertex, taxes are attached per line at
		// the end instead.
		boolean updateTaxLines = updateCreditSqueeze
				&& invoiceManualMaintenance
						.isTaxInvoiceLineTypeDefinedForPlant()
				&& !hasVertexTax;

		// Runs before create so that a detached route control (status 1) is stored without stop
		// links, and a moved stop (status 2) aborts before anything is stored.
		if (invoiceHeader.getRouteControl() != null) {
			throwWarningException = setUpInvoiceHeaderBasedOnRouteControl(
					invoiceHeader, errorMsg);
		}

		// Exchange rates are checked before the header is created, so a missing rate throws before
		// any row is written.
		if (hasModule(ABSModules.INVOICECURRENCY)) {
			setInvoiceHeaderCurrency(invoiceHeader,
					invoiceManualMaintenance, errorMsg);
		}

		// The generated id is set on the header so that the lines added next can reference it.
		long id = pdInvoiceHeader.create(true, invoiceHeader);
		invoiceHeader.setID(id);

		// Fetched once, valid at the header end date, and shared by every special-charge update
		// that follows.
		List<PriceListPerCustomer> specialChargePriceLists = Main
				.getBean(PricesPDHelper.class).getAllActivePriceLists(
						invoiceHeader.getCustomer(),
						10,
						invoiceHeader.getEndDate(),
						PriceListPerCustomer.class);
		
		setUpSpecialChargesAndTaxes(sourceInvoiceHeader,
				updateForMinimumInvoiceAmount, updateSpecialCharges,
				invoiceHeader, invoiceManualMaintenance, updateTaxLines,
				specialChargePriceLists, isPWBClientInvoice);
		// Totals are recomputed only after all lines, charges and minimum-amount lines exist; the
		// last flag passes the credit-squeeze decision on.
		pdInvoiceHeader.updateInvoiceHeaderAmounts(invoiceHeader, true, true,
				true, updateCreditSqueeze);

		if (hasModule(ABSModules.INVOICECURRENCY)) {
			// Reloads the stored header so the currency copy is built from the amounts just
			// recomputed.
			pdInvoiceHeader.load(invoiceHeader);
			invoiceManualMaintenance
					.createOrUpdateInvoiceHeaderCurrencyWithLines(invoiceHeader,
							true);
		}

		if (hasVertexTax) {
			setUpVertexTaxes(invoiceHeader, invoiceManualMaintenance,
					true);
		}

		if (hasModule(ABSModules.CONTRACTPO)) {
			billingService.setDummyPOAndContractPOList(invoiceHeader);

			// Sums the remaining value over all contract POs; for example remaining values 100 and
			// -150 give -50, which is rejected below.
			double totalRemainingValueOfContractPO = invoiceHeader
					.getContractPOList()
					.stream()
					.mapToDouble(dto -> dto
							.getRemainedValue()).sum();

			if (totalRemainingValueOfContractPO < 0)
				throw new ServerArchipelException(getResourceBundle().getString(
						"msgValueAssignedToPOGreaterRemainingValueContractPO"));
		}
		// Result layout: element 0 the header id as Long, element 1 the warning text or null,
		// element 2 the invoice business unit.
		List idAndMsg = new ArrayList();
		// Text left in errorMsg by steps that did not ask for a warning is dropped here, so
		// element 1 is null.
		if (!throwWarningException)
			errorMsg = null;
		idAndMsg.add(Long.valueOf(id));
		idAndMsg.add(errorMsg != null ? errorMsg.toString() : null);
		idAndMsg.add(invoiceHeader.getInvoiceBusinessUnit());
		return idAndMsg;
	}

	/**
	 * Reloads the header and gives each stored line without a tax group its taxes, then saves the
	 * group and type; lines that already have one are left as they are.
	 */
	private void setUpVertexTaxes(InvoiceHeader invoiceHeader,
			InvoiceManualMaintenance invoiceManualMaintenance, boolean hasVertexTax)
			throws ServerArchipelException {
		pdInvoiceHeader.load(invoiceHeader);
		InvoiceLineTaxes ilt = Main.getBean(InvoiceLineTaxes.class);
		// The double cast views the raw list as ArrayList<InvoiceLine>; getInvoiceLines must
		// return an ArrayList at runtime or the cast throws ClassCastException.
		for (InvoiceLine il : (ArrayList<InvoiceLine>) (ArrayList) invoiceHeader.getInvoiceLines()) {
			if (il.getTaxGroup() == null) {
				Country taxableCountry = invoiceManualMaintenance
						.getTaxableCountry();
				ilt.attachTaxesToASingleInvoiceLineUS(il,
						hasVertexTax, taxableCountry, invoiceHeader
								.getCustomer().getCountry().getID());
				pdInvoiceLine.storeTaxGroupAndType(il);
			}
		}
	}

	/**
	 * Step order: fixed-amount special charges, then each submitted line with its own charges,
	 * then charges applied to charge lines and invoice-amount-dependent charges, and minimum
	 * invoice amount lines last.
	 */
	private void setUpSpecialChargesAndTaxes(
			final InvoiceHeader sourceInvoiceHeader,
			boolean updateForMinimumInvoiceAmount,
			boolean updateSpecialCharges, InvoiceHeader invoiceHeader,
			InvoiceManualMaintenance invoiceManualMaintenance,
			boolean updateTaxLines,
			List<PriceListPerCustomer> specialChargePriceLists,
			boolean isPWBClientInvoice) throws ServerArchipelException {
		if (updateSpecialCharges) {
			invoiceManualMaintenance.updateFixedAmountSpecialChargeLines(
					invoiceHeader, true, updateTaxLines,
					specialChargePriceLists, true);
		}

		// With a null line list only the generated charge and minimum-amount lines are added.
		if (sourceInvoiceHeader.getInvoiceLines() != null) {
			Iterator itInvLines = sourceInvoiceHeader.getInvoiceLines()
					.iterator();
			while (itInvLines.hasNext()) {
				InvoiceLine invLine = (InvoiceLine) itInvLines.next();

				// Lines that are neither InvoiceLineProduct nor InvoiceLineVarious are skipped
				// without error.
				if (invLine instanceof InvoiceLineProduct) {
					invoiceManualMaintenance
							.addManualInvoiceLineProduct(
									(InvoiceLineProduct) invLine,
									updateTaxLines, false);
					if (updateSpecialCharges && !isPWBClientInvoice) {
						invoiceManualMaintenance.updateSpecialChargesForInvoiceLine(
								invLine, true, updateTaxLines,
								specialChargePriceLists, false);
					}
				}

				if (invLine instanceof InvoiceLineVarious) {
					invoiceManualMaintenance
							.addManualInvoiceLineVarious(
									(InvoiceLineVarious) invLine,
									updateTaxLines, false);
					if (updateSpecialCharges && !isPWBClientInvoice) {
						invoiceManualMaintenance.updateSpecialChargesForInvoiceLine(
								invLine, true, updateTaxLines,
								specialChargePriceLists, false);
					}
				}

			}
		}

		// These header-level charge updates run only after every submitted line is stored, since
		// they work from the lines already present.
		if (updateSpecialCharges && !isPWBClientInvoice) {
			invoiceManualMaintenance.updateSpChargeAppliedToSpecialChargeInvLine(
					invoiceHeader, true, updateTaxLines,
					specialChargePriceLists, false);

			invoiceManualMaintenance.updateSpecialChargeInvoiceLineInvAmtDependent(
					invoiceHeader, true, updateTaxLines,
					specialChargePriceLists);
		}

		if (updateForMinimumInvoiceAmount) {
			// Passes sourceInvoiceHeader, which is the same object as invoiceHeader, now carrying
			// its id.
			invoiceManualMaintenance.updateMinimumInvoiceAmountLines(
					sourceInvoiceHeader, true, updateTaxLines, false, true,
					null);
		}
	}

	/**
	 * Checks that an exchange rate exists on the invoice date from the header currency to each
	 * differing target. For example, header EUR and plant USD need a EUR to USD rate. A customer
	 * without an invoice currency skips the second check. The header currency and a plant currency
	 * for the business unit must be present, or the getID and equals calls throw.
	 */
	private void setInvoiceHeaderCurrency(InvoiceHeader invoiceHeader, InvoiceManualMaintenance invoiceManualMaintenance,
			StringBuilder errorMsg) throws ServerArchipelException {
		obvatia.bl.customer.Currency currency = null;
		obvatia.bl.customer.Currency plantCountryCurrency = null;
		obvatia.bl.customer.Currency customerInvoiceCurrency = null;

		plantCountryCurrency = pdCurrency
				.getPlantCurrencyByBU(invoiceHeader.getInvoiceBusinessUnit()
						.getID());
		customerInvoiceCurrency = invoiceHeader.getCustomer()
				.getInvoiceCurrency();
		currency = invoiceHeader.getCurrency();

		// Both currencies are recorded on the maintenance object before any check, so they are set
		// even if a check then throws.
		invoiceManualMaintenance.setCustomerInvoiceCurrency(customerInvoiceCurrency);
		invoiceManualMaintenance.setPlantCountryCurrency(plantCountryCurrency);

		if (!plantCountryCurrency.equals(currency)) {
			ArrayList exchangeRateValues = pdCurrencyExchangeRate
					.getExchangeRateForCurrenciesAndDate(currency.getID(),
							plantCountryCurrency.getID(),
							invoiceHeader.getInvoiceDate());
			if (exchangeRateValues.isEmpty()) {
				// The message is written into the shared buffer as well as thrown.
				errorMsg.replace(0, errorMsg.length(),
						"No exchangeRate for plantCountryCurrency");
				throw new ServerArchipelException(errorMsg.toString());
			}
		}

		if ((customerInvoiceCurrency != null) && (!customerInvoiceCurrency.equals(currency))) {
			ArrayList exchangeRateValues = pdCurrencyExchangeRate
					.getExchangeRateForCurrenciesAndDate(currency.getID(),
							customerInvoiceCurrency.getID(),
							invoiceHeader.getInvoiceDate());
			if (exchangeRateValues.isEmpty()) {
				errorMsg.replace(
						0,
						errorMsg.length(),
						"No exchangeRate for currency : "
								+ customerInvoiceCurrency.getCode());
				throw new ServerArchipelException(errorMsg.toString());
			}
		}

		invoiceHeader.setCurrency(currency);
	}

	/**
	 * Returns true only when the found stop has status 1; status 2 throws, and a missing stop
	 * writes a message and returns false.
	 */
	private boolean setUpInvoiceHeaderBasedOnRouteControl(
			InvoiceHeader invoiceHeader, StringBuilder errorMsg)
			throws ServerArchipelException {
		Stop stop = getStopForRouteControlAndCustomer(
				invoiceHeader.getCustomer(), invoiceHeader.getRouteControl());
		boolean throwWarningException = false;
		// No matching stop: the header keeps its route control and has no stop set.
		if (stop == null) {
			errorMsg.replace(0, errorMsg.length(), getResourceBundle()
					.getString("msgCustomer")
					+ " "
					+ invoiceHeader.getCustomer().getNumber()
					+ " "
					+ getResourceBundle().getString("msgDoesNotHaveActiveStop"));
		} else if (stop.getStatus() == 1) {
			errorMsg.replace(
					0,
					errorMsg.length(),
					getResourceBundle().getString("msgBilling4")
							+ " "
							+ stop.getStopNumber()
							+ " "
							+ getResourceBundle().getString("msgBilling5")
							+ " "
							+ invoiceHeader.getRouteControl().getRoute()
									.getRouteNumber()
							+ "/"
							+ invoiceHeader.getRouteControl().getDrivingDate()
							+ " "
							+ getResourceBundle().getString("msgBilling6")
							+ " "
							+ invoiceHeader.getCustomer().getNumber()
							+ " "
							+ getResourceBundle().getString("msgBilling12"));

			throwWarningException = true;

			// Clears all three route links so the invoice is stored without any stop, matching the
			// warning text.
			invoiceHeader.setRouteControl(null);
			invoiceHeader.setStop(null);
			invoiceHeader.setRouteStop(null);
		} else if (stop.getStatus() == 2) {
			errorMsg.replace(
					0,
					errorMsg.length(),
					getResourceBundle().getString("msgBilling2")
							+ " "
							+ stop.getMoveToStop().getRouteControl()
									.getRoute().getRouteNumber()
							+ " "
							+ stop.getMoveToStop().getRouteControl()
									.getRoute().getDescription()
							+ " "
							+ getResourceBundle().getString("msgBilling3")
							+ " "
							+ stop.getMoveToStop().getRouteControl()
									.getDrivingDate()
							+ " . "
							+ getResourceBundle().getString("msgBilling9"));

			throw new ServerArchipelException(errorMsg.toString());
		} else {
			// Any other status attaches the found or newly created stop to the header.
			invoiceHeader.setStop(stop);
		}
		return throwWarningException;
	}

	private void initializeInvoiceHeader(final BusinessUnit invoiceBU,
			InvoiceHeader invoiceHeader,
			InvoiceManualMaintenance invoiceManualMaintenance,
			boolean isPWBClientInvoice) throws ServerArchipelException {
		// Customer data is refreshed before the header is filled, so the fill sees current values.
		invoiceManualMaintenance
				.refreshDBInfoForManualIH(invoiceHeader.getCustomer().getID());
		invoiceManualMaintenance.fillManualInvoiceHeaderInfo(invoiceHeader,
				invoiceBU);

		if (invoiceHeader.getCustomer().getStates() != null) {
			invoiceManualMaintenance.loadStatesTaxGroup(invoiceHeader
					.getCustomer().getStates());
		}
		
		// Residential-service flag is 1 for PWB client invoices and 0 otherwise.
		invoiceHeader.setContainResidentialService(isPWBClientInvoice ? 1
				: 0);
	}

	/**
	 * Get stop for a route control and customer
	 * 
	 * @param rc
	 *            route control
	 * @param customer
	 *            customer
	 * @return
	 * @throws ServerArchipelException
	 */
	public Stop getStopForRouteControlAndCustomer(final Customer customer,
			final RouteControl rc) throws ServerArchipelException {
		// The cast selects the RouteStop overload; with no route stop and no invoice date the
		// lookup matches any route stop and skips the date check.
		return getStopForRouteControlAndCustomer(customer, rc, (RouteStop) null);
	}
	
	/**
	 * Get stop for a route control and customer
	 * 
	 * @param rc
	 *            route control
	 * @param customer
	 *            customer
	 * @return
	 * @throws ServerArchipelException
	 */
	public Stop getStopForRouteControlAndCustomer(final Customer customer,
			final RouteControl rc, boolean isSpecialOrder)
			throws ServerArchipelException {
		// Called on the object from runThroughProxy rather than directly on this, the usual way to
		// let an annotation on the seven-argument overload wrap a call made inside the same class.
		return runThroughProxy(this).getStopForRouteControlAndCustomer(customer,
				rc, null, null, isSpecialOrder, false, false);
	}

	/**
	 * Get stop for a route control and customer
	 * 
	 * @param rc
	 *            route control
	 * @param customer
	 *            customer
	 * @param rs
	 *            routestop
	 * @return
	 * @throws ServerArchipelException
	 */
	public Stop getStopForRouteControlAndCustomer(final Customer customer,
			final RouteControl rc, final RouteStop rs)
			throws ServerArchipelException {
		return getStopForRouteControlAndCustomer(customer, rc, rs, null);
	}

	public Stop getStopForRouteControlAndCustomer(final Customer customer,
			final RouteControl rc, final RouteStop rs, final Date invoiceDate)
			throws ServerArchipelException {
		return runThroughProxy(this).getStopForRouteControlAndCustomer(customer,
				rc, rs, invoiceDate, false, false, false);
	}
	
	/**
	 * Marked REQUIRES_NEW with commit, so a stop the worker creates is handled in its own
	 * transaction rather than the caller's.
	 */
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public Stop getStopForRouteControlAndCustomer(final Customer customer,
			final RouteControl rc, final RouteStop rs, final Date invoiceDate,
			boolean isSpecialOrder, boolean matchDeliveryPointForRouteStop,
			boolean isServicesExcludeRegular)
			throws ServerArchipelException {
		return getStopForRouteControlAndCustomerTransactionless(customer, rc,
				rs, invoiceDate, isSpecialOrder, matchDeliveryPointForRouteStop,
				isServicesExcludeRegular);
	}

	/**
	 * Get stop for a route control and customer
	 * 
	 * @param rc
	 *            route control
	 * @param customer
	 *            customer
	 * @param rs
	 *            routestop
	 * @return
	 * @throws ServerArchipelException
	 */
	public Stop getStopForRouteControlAndCustomerTransactionless(
			final Customer customer, final RouteControl rc,
			final RouteStop rs, final Date invoiceDate, boolean isSpecialOrder,
			boolean matchDeliveryPointForRouteStop,
			boolean isServicesExcludeRegular) throws ServerArchipelException {
		// Returns null when either the route control or the customer is missing.
		if (rc != null && customer != null) {
			Stop stop = null;
			ArrayList allStops = getStopListForRouteControlAndCustomer(
					customer, rc, rs, matchDeliveryPointForRouteStop);

			if (ABSSystemUtils.isEmpty(allStops)) {
				// A given route stop is used as is; otherwise the customer's route stop on this
				// route active on the invoice date is looked up, and may be null.
				RouteStop rsToUse = rs == null ? pdRouteStop
						.getRouteStopForCustomerForRouteActiveOnDate(
								customer.getID(), rc.getRoute().getID(),
								invoiceDate) : rs;
				stop = new Stop();
				stop.setRouteControl(rc);
				stop.setRouteStop(rsToUse);
				stop.setCustomer(customer);

				if (rsToUse != null) {
					stop.setStopNumber(rsToUse.getStopNumber());
					stop.setDeliveryPoint(rsToUse.getDeliveryPoint());
					stop.setContactPerson(rsToUse.getContactPerson());
					stop.setStopType(rsToUse.getStopType());
					stop.setDeliveryFee(rsToUse.getDeliveryFee());
					stop.setRouteListInstructions(getRouteListIntructions(
							rsToUse, rc.getDrivingDate()));
				} else {
					// Without a route stop only the fixed stop type 4 is set, and stop number,
					// delivery point and fee stay unset.
					stop.setStopType(4);
				}

				// The services flag is set only for special orders or service-only stops, and only
				// while settlement is active for the current session.
				if ((isSpecialOrder || isServicesExcludeRegular) &&
						systemSettingsAndModulesMgr.isSettlementActive(ServerSessionMgr.getCurrentSession())) {
					stop.setServices(1);
				}
				// The new stop is persisted and gets its generated id before being returned.
				stop.setID(pdStop.create(stop, false));
				stop.setHasContact(true);
			} else {
				// Sorts the list in place and takes the first stop after sorting.
				Collections.sort(allStops, new Stop.MyStopComparator());

				stop = (Stop) allStops.get(0);
				// The chosen stop is dropped, giving null, when compareSQLDates puts its route
				// stop's active date after the invoice date or its inactive date on or before it;
				// an invoice date equal to the inactive date therefore yields null. Without an
				// invoice date no check is made.
				if (stop != null && stop.getRouteStop() != null
						&& invoiceDate != null
						&& (ABSDateUtils.compareSQLDates(stop.getRouteStop()
								.getActiveDate(), invoiceDate) > 0 || ABSDateUtils
								.compareSQLDates(stop.getRouteStop()
										.getInactiveDate(), invoiceDate) <= 0)) {
					stop = null;
				} else
					fillInfoForMovedOutStop(stop);
			}

			return stop;
		} else
			return null;
	}

	/**
	 * First queries by route control and customer, narrowed to the route stop when one is given.
	 * If that finds nothing, it retries without the route stop, optionally matching the route
	 * stop's delivery point. It returns the second result even when empty.
	 */
	private ArrayList getStopListForRouteControlAndCustomer(
			final Customer customer, final RouteControl rc,
			final RouteStop rs, boolean matchDeliveryPointForRouteStop)
			throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("routeControl", 1,
				Long.valueOf(rc.getID()), 9);
		sc.addCondition("customer", 1,
				Long.valueOf(customer.getID()),
				9);
		
		if (rs!=null)
			sc.addCondition("routeStop", 1,
					Long.valueOf(rs.getID()), 9);
		

		ArrayList allStops = this.pdStop.getCollection(sc);

		if (ABSSystemUtils.isEmpty(allStops)) {
			sc = new SelectionCriteria();
			sc.addCondition("routeControl", 1,
					Long.valueOf(rc.getID()), 9);
			sc.addCondition("customer", 1,
					Long.valueOf(customer.getID()),
					9);
			// The delivery-point condition is added only when the flag is set and the route stop
			// has a delivery point; otherwise the retry matches any stop for the pair.
			if (matchDeliveryPointForRouteStop) {
				if (rs!=null && rs.getDeliveryPoint() != null) {
					sc.addCondition("deliverypointid",
							1,
							Long.valueOf(rs.getDeliveryPoint().getID()),
							9);
				}
			}
			
			allStops = this.pdStop.getCollection(sc);
		}
		return allStops;
	}

	/**
	 * Acts only on status-2 stops. Without a move-to stop it loads the route control and route
	 * just to build the message and then throws. Otherwise it loads the move-to stop, its route
	 * control and route so callers can read them.
	 */
	private void fillInfoForMovedOutStop(Stop stop) throws ServerArchipelException {
		if (stop != null && stop.getStatus() == 2) {
			if (stop.getMoveToStop() == null) {
				this.pdRouteControl.loadInfo(stop.getRouteControl());
				this.pdRoute.loadInfo(stop.getRouteControl().getRoute());

				throw new ServerArchipelException(getResourceBundle().getString(
						"msgBilling4")
						+ " "
						+ stop.getStopNumber()
						+ " "
						+ getResourceBundle().getString("msgBilling5")
						+ " "
						+ stop.getRouteControl().getRoute().getRouteNumber()
						+ "/"
						+ stop.getRouteControl().getDrivingDate()
						+ " "
						+ getResourceBundle().getString("msgBilling6")
						+ " "
						+ stop.getCustomer().getNumber()
						+ " "
						+ getResourceBundle().getString("msgBilling7"));
			} else {
				this.pdStop.loadInfo(stop.getMoveToStop());
				this.pdRouteControl.loadInfo(stop.getMoveToStop()
						.getRouteControl());
				this.pdRoute.loadInfo(stop.getMoveToStop().getRouteControl()
						.getRoute());
			}
		}
	}
	
	/**
	 * Instructions stored on the route stop win; when empty, the ones active on the given date are
	 * read from the store.
	 */
	private String getRouteListIntructions(final RouteStop rs, final Date date)
			throws ServerArchipelException {
		if (ABSStringUtils.isEmpty(rs.getRoutListInstructions())) {
			return pdRouteStop.getActiveRouteListInstructions(rs.getID(), date);
		}else
			return rs.getRoutListInstructions();
	}
	
	/**
	 * Messages use the JVM default locale when there is no current session, otherwise the current
	 * locale.
	 */
	public ABSResourceBundle getResourceBundle() {
		return ABSResourceBundle.getBundle("ServerMessages_Res",
				ServerSessionMgr.getCurrentSession() == null ? Locale.getDefault() : getCurrentLocale());
	}
}
