/*
 * Builds in-memory lists of DeliveryVariations for a customer's distribution point and delivery
 * date from three sources: average amounts from delivery history, the standard-delivery amounts
 * for one weekday scaled by a percentage multiplier, and zero-quantity lines taken from either
 * standard deliveries or the product list per customer. Each protected entry point wraps its work
 * in a ProxyCallbackProgressListener that is started first and ended in a finally block, so the
 * caller's progress display is closed even when an exception escapes. Every variation starts from
 * a fresh object with ID 0. The processing and internal business units for each variation come
 * from getBusinessUnitsForDV. Price, billing method, origin and the size's sequence number are
 * filled in afterwards by the PLPC or standard-delivery-line helpers.
 */
package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.AmountPerDay;
import obvatia.bl.GenericService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.InternalBUActivities;
import obvatia.bl.product.ProductSize;
import obvatia.callback.CallbackObject;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDProductConversion;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.delivery.IPDDeliveryHistory;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDInternalBUActivities;
import obvatia.dal.product.IPDActivity;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Represents the service for manual creation of delivery variations.
 */
@Service
public class ManualDeliveryVariationsService extends GenericService {

	/**
	 * Standard delivery PD.
	 */
	private IPDStandardDelivery pdStandardDelivery;

	/**
	 * Product list per customer PD.
	 */
	private IPDProductListPerCustomer pdProductListPerCustomer;

	/**
	 * Product conversion PD.
	 */
	private IPDProductConversion pdProductConversion;

	/**
	 * Customer activities PD.
	 */
	private IPDCustomerActivities pdCustomerActivities;

	/**
	 * Business unit PD.
	 */
	private IPDBusinessUnit pdBusinessUnit;

	/**
	 * Standard delivery line PD.
	 */
	private IPDStandardDeliveryLine pdStandardDeliveryLine;

	/**
	 * Delivery history PD.
	 */
	private IPDDeliveryHistory pdDeliveryHistory;

	/**
	 * Activity PD.
	 */
	private IPDActivity pdActivity;

	/**
	 * Internal business unit activities PD.
	 */
	private IPDInternalBUActivities pdInternalBUActivities;

	/**
	 * System settings and modules manager.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Gets the business units for a delivery variation.
	 *
	 * @param customerID - the customer id
	 * @param productID  - the product id
	 * @return the business unit map
	 * @throws ServerArchipelException
	 */
	protected Map<String, BusinessUnit> getBusinessUnitsForDV(long customerID, long productID) throws ServerArchipelException {
		// Holds exactly two entries, keyed "processingBU" and "internalBU"; the fill methods below
		// read them back by these literal keys, so the keys must stay in step.
		var businessUnitsMap = new HashMap<String, BusinessUnit>(2);
		var processingBU = pdCustomerActivities.getProcessBUInfoForCustomerAndProduct(customerID, productID);
		// Without the INTERNALCALC module, the internal unit is the same object as the processing
		// unit.
		var internalProcessingBU = processingBU;

		boolean hasInternalCalc = systemSettingsAndModulesMgr.hasModule(ABSModules.INTERNALCALC);
		if (hasInternalCalc) {
			// With the module, the internal unit defaults to the session's current unit. For
			// example, processing unit 5 with current unit 7 keeps 7, and the lookups below are
			// skipped.
			internalProcessingBU = getSession().getCurrentBusinessUnit();
			// Only when the processing unit is the current unit is the product's configured
			// internal unit looked up. For example, processing unit 5 with current unit 5 takes
			// the unit returned by getInternalBUForProduct.
			if (processingBU.getID() == getSession().getCurrentBusinessUnit().getID()) {
				internalProcessingBU = pdCustomerActivities.getInternalBUForProduct(customerID, productID, processingBU.getID());
				// When several internal units are allowed, the current unit wins if it appears
				// among the internal units linked to the product's activity at the processing
				// unit.
				if (pdCustomerActivities.isMultipleInternalBUAllowed(customerID, productID, processingBU.getID())) {
					List<InternalBUActivities> list = pdInternalBUActivities.getAllInternalBUActivitiesForActivityAndBU(pdActivity.getActivityDefined(productID, -1L), processingBU.getID());
					var isCurrentBuInAllowedList = list.stream().anyMatch(bu -> bu.getInternalProcessingBU().getID() == getSession().getCurrentBusinessUnit().getID());

					if (isCurrentBuInAllowedList) {
						internalProcessingBU = getSession().getCurrentBusinessUnit();
					}
				}
				// Copies the status bar colour from the unit lookup onto the chosen internal unit
				// object. This happens only on the branch above, so the other paths keep whatever
				// colour the unit already carries.
				DTOBusinessUnit buDTO = pdBusinessUnit.getBuCodeDescAndColor(internalProcessingBU.getID());
				internalProcessingBU.setStatusBarColor(buDTO.getStatusBarColor());
			}
		}
		businessUnitsMap.put("processingBU", processingBU);
		businessUnitsMap.put("internalBU", internalProcessingBU);

		return businessUnitsMap;
	}

	/**
	 * Creates delivery variations from the average amounts in the delivery history
	 * of the distribution point.
	 *
	 * @param progress    - the call back object
	 * @param dtoManualDV - the ManualDeliveryVariation object
	 * @return the list with the deliveryvariations
	 * @throws ServerArchipelException
	 */
	protected List<DeliveryVariations> addAverageOrders(CallbackObject progress, ManualDeliveryVariation dtoManualDV) throws ServerArchipelException {
		// The DTO carries the delivery date as a long; it is converted once and reused for every
		// line.
		Date deliveryDate = ABSDateUtils.fromLongToDate(dtoManualDV.getDeliveryDate());
		// reason codes with inventory trigger 9 skip product list per customer lines
		final boolean plpcToBeSkipped = dtoManualDV.getReasonCode() != null && dtoManualDV.getReasonCode().getInventoryTrigger() == 9 ? true : false;

		List<DeliveryVariations> deliveryVariations = new ArrayList<>();

		final ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(progress);
		try {
			proxyPL.startProcess();

			// The skip flag is passed as 1 or 0 to the line query.
			List<StandardDeliveryLine> lines = pdStandardDeliveryLine.getLinesForAddAverageOrders(deliveryDate, dtoManualDV.getDistributionPointID(),
					plpcToBeSkipped ? 1 : 0);

			// The bar's unit count is set only when there are lines. An empty result returns an
			// empty list after the listener is started and ended.
			if (!lines.isEmpty()) {
				proxyPL.setNoOfUnitsBar(lines.size());
				for (StandardDeliveryLine line : lines) {
					// Averages the history for this exact product, size definition and finishing
					// method at the distribution point.
					int amount = pdDeliveryHistory.getAverageAmount(dtoManualDV.getDistributionPointID(), line.getProductListPerDistrPoint().getProduct().getID(),
							line.getProductListPerDistrPoint().getSizeDefinition().getID(), line.getProductListPerDistrPoint().getFinishingMethod().getID());
					// A zero or negative average produces no variation, but the bar still advances
					// below.
					if (amount > 0) {
						// Only the basic fields are filled on this path. Billing method, price and
						// count sequence are not set, and origin stays 3.
						DeliveryVariations dv = fillBasicDVInfoForSDL(line, dtoManualDV, deliveryDate, amount);
						// The reason code is copied only on this path; the other builders leave it
						// unset.
						dv.setReasonCode(dtoManualDV.getReasonCode());
						deliveryVariations.add(dv);
					}
					proxyPL.incrementBar();
				}
			}
		} catch (Exception e) {
			proxyPL.setErrorMessage(e.getMessage());
			ExceptionHandlerServer.handle(e);
			return deliveryVariations;
		} finally {
			proxyPL.endProcess(getSession());
		}
		return deliveryVariations;
	}

	/**
	 * Copies delivery standards.
	 *
	 * @param progress            - the call back object
	 * @param dtoStandardDelivery - the DTOStandardDelivery object
	 * @return the delivery variations
	 * @throws ServerArchipelException
	 */
	protected List<DeliveryVariations> copyDeliveryStandards(CallbackObject progress, DTOStandardDelivery dtoStandardDelivery) throws ServerArchipelException {
		Date deliveryDate = ABSDateUtils.fromLongToDate(dtoStandardDelivery.getDeliveryDate());
		// A null result returns an empty list before the progress listener is started.
		List<StandardDelivery> standardDeliveries = pdStandardDelivery.getAllDeliveryStandardsFor(dtoStandardDelivery, deliveryDate);
		if (standardDeliveries == null) {
			return Collections.emptyList();
		}

		List<DeliveryVariations> deliveryVariations = new ArrayList<>();

		final ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(progress);

		try {
			proxyPL.startProcess();

			// The bar counts standard deliveries, not lines. The skipped lines below and the
			// on-site limit failures also call incrementBar.
			progress.setNoOfUnitsBar(standardDeliveries.size());
			for (StandardDelivery sd : standardDeliveries) {
				List<StandardDeliveryLine> standardDeliveryLines = sd.getAllStandardDeliveryHistories();

				if (standardDeliveryLines == null) {
					proxyPL.incrementBar();
					continue;
				}

				for (StandardDeliveryLine sdl : standardDeliveryLines) {
					List<AmountPerDay> standardDeliveryAmounts = sdl.getAllAmounts();

					// A line is skipped when it is not active on the delivery date, when the
					// delivery date's week is outside its season, or when it has no amounts.
					if (isSDLInactive(deliveryDate, sdl) || isNotInSeason(sdl, deliveryDate) || standardDeliveryAmounts == null) {
						proxyPL.incrementBar();
						continue;
					}

					// Every amount is passed on, but only the one whose day number matches the
					// requested day yields a variation.
					for (AmountPerDay sda : standardDeliveryAmounts) {
						final DeliveryVariations dv = processStandardDeliveryAmountIntoDV(proxyPL, dtoStandardDelivery, sdl, sda);
						if (dv != null) {
							deliveryVariations.add(dv);
						}
					}
				}

				proxyPL.incrementBar();
			}
		} finally {
			proxyPL.endProcess(getSession());
		}

		return deliveryVariations;
	}

	private DeliveryVariations processStandardDeliveryAmountIntoDV(final ProxyCallbackProgressListener proxyPL, DTOStandardDelivery dtoStandardDelivery, StandardDeliveryLine sdl,
			AmountPerDay sda) throws ServerArchipelException {
		// Recomputes the delivery date from the DTO rather than taking it from the caller.
		Date deliveryDate = ABSDateUtils.fromLongToDate(dtoStandardDelivery.getDeliveryDate());

		// Returns null for any day other than the one requested, which is how
		// copyDeliveryStandards selects a single weekday.
		if (sda.getDayNumber() != dtoStandardDelivery.getDay()) {
			return null;
		}

		// The multiplier is a percentage of the standard amount, rounded to whole units. For
		// example, amount 12 with multiplier 150 gives 12 × 150 / 100 = 18, and multiplier 100
		// keeps the amount unchanged.
		int qty = (int) ABSNumberUtils.round((sda.getAmount() * dtoStandardDelivery.getMultiplier()) / 100.0, 0);

		// A failed limit check drops this amount. The check has already reported the reason and
		// advanced the bar.
		if (!checkOnSiteInvLimit(proxyPL, sdl, dtoStandardDelivery, qty, deliveryDate)) {
			return null;
		}

		// Amounts under a temporary delivery stop for this product, size and finishing method are
		// dropped.
		if (existsTemporaryDeliveryStop(deliveryDate, dtoStandardDelivery, sdl.getProductListPerDistrPoint().getProduct().getID(),
				sdl.getProductListPerDistrPoint().getSizeDefinition().getID(), sdl.getProductListPerDistrPoint().getFinishingMethod().getID())) {
			return null;
		}

		// The basic fill must run first, because the additional fill casts and updates the
		// ProductSize it creates and overwrites its origin.
		DeliveryVariations dv = fillBasicDVInfoForSDL(sdl, dtoStandardDelivery, deliveryDate, qty);
		fillAdditionalDVInfoForSDL(dv, sdl, dtoStandardDelivery, deliveryDate, true);
		return dv;
	}

	/**
	 * Returns true only when every enabled on-site inventory check passes; with both settings off
	 * it returns true without any check.
	 */
	private boolean checkOnSiteInvLimit(final ProxyCallbackProgressListener proxyPL, StandardDeliveryLine sdl, DTOStandardDelivery dtoStandardDelivery, int qty, Date deliveryDate) {
		boolean checkOnSiteInv = false;
		boolean checkOnSiteInv3 = false;

		try {
			// If either setting cannot be read, the amount is rejected with no message on the
			// progress listener.
			checkOnSiteInv = systemSettingsAndModulesMgr.getBooleanSettingValue("CHECKONSITEINVLIMIT");
			checkOnSiteInv3 = systemSettingsAndModulesMgr.getBooleanSettingValue("CHECKONSITEINVLIMIT3");
		} catch (Exception e) {
			ExceptionHandler.handle(e);
			return false;
		}

		if (checkOnSiteInv) {
			try {
				// The delivery service signals a breach by throwing. Any exception is treated as
				// the limit being exceeded for this quantity.
				deliveryService.checkOnSiteInvLimit(dtoStandardDelivery.getCustomerID(), sdl.getProductListPerDistrPoint().getProduct().getID(),
						sdl.getProductListPerDistrPoint().getSizeDefinition().getID(), sdl.getProductListPerDistrPoint().getFinishingMethod().getID(), qty, deliveryDate);
			} catch (Exception e) {
				// The message is built from resource bundle texts around the product code. The
				// listener receives it as its error message, and a later failure replaces it.
				proxyPL.setErrorMessage(getResourceBundle().getString("Product") + " " + sdl.getProductListPerDistrPoint().getProduct().getCode() + " "
						+ getResourceBundle().getString("msgExceedOnSiteInv"));

				proxyPL.incrementBar();
				return false;
			}
		}

		// The second check runs only if the first one passed or was disabled. It uses its own
		// message key, so the user can tell which limit failed.
		if (checkOnSiteInv3) {
			try {
				deliveryService.checkOnSiteInvLimitCircInventory(dtoStandardDelivery.getCustomerID(), sdl.getProductListPerDistrPoint().getProduct().getID(),
						sdl.getProductListPerDistrPoint().getSizeDefinition().getID(), sdl.getProductListPerDistrPoint().getFinishingMethod().getID(), qty, deliveryDate);
			} catch (Exception e) {
				proxyPL.setErrorMessage(getResourceBundle().getString("Product") + " " + sdl.getProductListPerDistrPoint().getProduct().getCode() + " "
						+ getResourceBundle().getString("msgExceedOnSiteInvCircInv"));

				proxyPL.incrementBar();
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds the zero lines.
	 *
	 * @param progressBar         - the progress bar
	 * @param dtoStandardDelivery - the DTOStandardDelivery object
	 * @return the delivery variations with zero amounts
	 * @throws ServerArchipelException
	 */
	protected List<DeliveryVariations> addZeroLines(CallbackObject progressBar, DTOStandardDelivery dtoStandardDelivery) throws ServerArchipelException {
		final ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(progressBar);
		try {
			proxyPL.startProcess();

			// Chooses the source of the zero lines. Both branches run inside the same try, so the
			// listener is ended in every case.
			if (dtoStandardDelivery.isFromDeliveryStandard()) {
				return addZeroLinesFromDeliveryStandards(proxyPL, dtoStandardDelivery);
			} else {
				return addZeroLinesFromPLPC(proxyPL, dtoStandardDelivery);
			}
		} finally {
			proxyPL.endProcess(getSession());
		}
	}

	private List<DeliveryVariations> addZeroLinesFromPLPC(final ProxyCallbackProgressListener proxyPL, DTOStandardDelivery dtoStandardDelivery) throws ServerArchipelException {
		Date deliveryDate = ABSDateUtils.fromLongToDate(dtoStandardDelivery.getDeliveryDate());
		// The active PLPC query is limited to the session's current business unit.
		long businessUnitID = getSession().getCurrentBusinessUnit().getID();

		List<DeliveryVariations> deliveryVariations = new ArrayList<>();
		ArrayList<ProductListPerCustomer> plpcList = pdProductListPerCustomer.getAllActiveProductListPerCustomerPerDate(getDTOPLPC(dtoStandardDelivery, deliveryDate, businessUnitID));
		// A null list returns empty without setting the bar's unit count.
		if (plpcList == null) {
			return Collections.emptyList();
		}

		proxyPL.setNoOfUnitsBar(plpcList.size());
		for (ProductListPerCustomer plpc : plpcList) {
			// Entries under a temporary delivery stop, and products with a conversion, are skipped
			// with continue. That also skips the incrementBar at the end of the loop, so these
			// entries never advance the bar.
			if (existsTemporaryDeliveryStop(deliveryDate, dtoStandardDelivery, plpc.getProduct().getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID())) {
				continue;
			}

			if (existsProductConversion(dtoStandardDelivery.getCustomerID(), dtoStandardDelivery.getDistributionPointID(), plpc.getProduct().getID())) {
				continue;
			}

			// Passes the list built so far, so that a repeated product, size and finishing method
			// combination is added only once.
			DeliveryVariations dv = processPlpcIntoDV(plpc, dtoStandardDelivery, deliveryDate, deliveryVariations);
			if (dv != null) {
				deliveryVariations.add(dv);
			}

			proxyPL.incrementBar();
		}

		return deliveryVariations;
	}

	private DeliveryVariations processPlpcIntoDV(ProductListPerCustomer plpc, DTOStandardDelivery dtoStandardDelivery, Date deliveryDate, List<DeliveryVariations> deliveryVariations)
			throws ServerArchipelException {
		// Linear scan: the first PLPC seen for a combination wins, and later duplicates return
		// null.
		for (DeliveryVariations dv : deliveryVariations) {
			if (isDVAlreadyAdded(dv, plpc.getProduct().getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID())) {
				return null;
			}
		}

		return fillDVInfoForPLPC(plpc, dtoStandardDelivery, deliveryDate);
	}

	private DeliveryVariations fillDVInfoForPLPC(ProductListPerCustomer plpc, DTOStandardDelivery dtoStandardDelivery, Date deliveryDate) throws ServerArchipelException {
		// Builds the variation from scratch instead of going through fillBasicDVInfoForSDL. No
		// scrutiny status is set on this path.
		DeliveryVariations dv = new DeliveryVariations(0L);
		dv.setDistributionPoint(new DistributionPoint(dtoStandardDelivery.getDistributionPointID()));
		dv.setProduct(plpc.getProduct());

		ProductSize ps = new ProductSize(plpc.getSizeDefinition().getID());
		ps.setCode(plpc.getSizeDefinition().getCode());
		ps.setAllDescriptions(plpc.getSizeDefinition().getAllDescriptions());
		// The size's sequence number holds the PLPC's custom bundle size, narrowed to a short.
		ps.setSequenceNumber((short) plpc.getCustomBundleSize());
		dv.setSizeDefinition(ps);
		dv.setFinishingMethod(plpc.getFinishingMethod());
		dv.setDeliveryDate(deliveryDate);

		// billing method 6 gets origin 12, all others origin 3
		if (plpc.getBillingMethod() == 6) {
			dv.setOrigin(12);
		} else {
			dv.setOrigin(3);
		}

		// Zero lines always start with amount 0, whatever the PLPC holds.
		dv.setAmount(0);
		dv.setFixedAmount(dtoStandardDelivery.isFixedAmount());
		dv.setReference(dtoStandardDelivery.getReference());

		// Stays -1 unless product, size definition and finishing method are all present for the
		// delivery service's calculation.
		int billingMethod = -1;
		if (plpc.getProduct() != null && plpc.getSizeDefinition() != null && plpc.getFinishingMethod() != null) {
			billingMethod = deliveryService.calculateBillingMethodForDelVar(dtoStandardDelivery.getCustomerID(), plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(),
					dtoStandardDelivery.getDeliveryDate());
		}

		dv.setBillingMethod(billingMethod);
		dv.setSystemUserID(getSession().getSysUserProfile().getID());
		dv.setTimestamp(new Timestamp(System.currentTimeMillis()));

		// The setting is read for every PLPC. When it is on, the average delivered quantity is
		// taken from the wearer garments budget value.
		boolean calculateAvgQty = systemSettingsAndModulesMgr.getBooleanSettingValue("SHOWAVGDELQTY");
		if (calculateAvgQty) {
			dv.setAvgDeliveredQty((plpc.getWearerGarmentsBudgetValue()));
		}

		// May store null when the PLPC has no price in either slot (see getDVPrice).
		dv.setPrice(getDVPrice(plpc.getID(), deliveryDate, dv));
		// The count sequence comes from the PLPC's last PLPDP.
		dv.setCountSequence(plpc.getLastPLPDP().getCountSequence());

		if (dtoStandardDelivery.isAddRQA()) {
			dv.setRqaDTO(plpc.getTotalInCirculation());
		}

		// Looks up business units for every variation, so each PLPC triggers its own queries.
		Map<String, BusinessUnit> businessUnits = getBusinessUnitsForDV(dtoStandardDelivery.getCustomerID(), dv.getProduct().getID());

		dv.setProcessingBusinessUnit(businessUnits.get("processingBU"));
		dv.setInternalBusinessUnit(businessUnits.get("internalBU"));
		return dv;
	}

	/**
	 * Copies the customer, date, business unit, distribution point and the TOM, skip and RQA
	 * filters into the query object used by the active-PLPC lookup.
	 */
	private DTOGetActivePLPCListPerDate getDTOPLPC(DTOStandardDelivery dtoStandardDelivery, Date deliveryDate, long businessUnitID) {
		DTOGetActivePLPCListPerDate dtoPlpc = new DTOGetActivePLPCListPerDate();
		dtoPlpc.setCustomerID(dtoStandardDelivery.getCustomerID());
		dtoPlpc.setDateActive(deliveryDate);
		dtoPlpc.setBusinessUnitID(businessUnitID);
		dtoPlpc.setDistributionPointID(dtoStandardDelivery.getDistributionPointID());
		dtoPlpc.setExcludeTOM(dtoStandardDelivery.getExcludeTOM());
		dtoPlpc.setIncludeTOM(dtoStandardDelivery.getIncludeTOM());
		dtoPlpc.setPlpcToBeSkipped(dtoStandardDelivery.getPlpcToBeSkipped());
		dtoPlpc.setAddRQA(dtoStandardDelivery.isAddRQA());
		return dtoPlpc;
	}

	private boolean existsProductConversion(long customerID, long distributionpointID, long productID) throws ServerArchipelException {
		// A non-null conversion DTO means the product is converted at this customer and
		// distribution point, so no zero line is made for it.
		return pdProductConversion.getProductConversionDTOByCheckingType(customerID, productID, false, distributionpointID, false) != null;
	}

	private List<DeliveryVariations> addZeroLinesFromDeliveryStandards(ProxyCallbackProgressListener proxyPL, DTOStandardDelivery dtoStandardDelivery) throws ServerArchipelException {
		Date deliveryDate = ABSDateUtils.fromLongToDate(dtoStandardDelivery.getDeliveryDate());
		long businessUnitID = getSession().getCurrentBusinessUnit().getID();

		List<DeliveryVariations> deliveryVariations = new ArrayList<>();
		// Unlike copyDeliveryStandards, this lookup is restricted to the current business unit.
		List<StandardDelivery> standardDeliveries = pdStandardDelivery.retrieveAllDeliveryStandards(dtoStandardDelivery, deliveryDate, businessUnitID);
		if (standardDeliveries == null) {
			return Collections.emptyList();
		}
		proxyPL.setNoOfUnitsBar(standardDeliveries.size());

		for (StandardDelivery sd : standardDeliveries) {
			List<StandardDeliveryLine> standardDeliveryLines = sd.getAllStandardDeliveryHistories();
			// A standard delivery without lines is skipped before incrementBar, so it does not
			// advance the bar.
			if (standardDeliveryLines == null) {
				continue;
			}

			for (StandardDeliveryLine sdl : standardDeliveryLines) {
				// Only the active-date check applies here. Season and amounts are not checked,
				// because the quantity is always zero.
				if (isSDLInactive(deliveryDate, sdl)) {
					continue;
				}

				if (existsTemporaryDeliveryStop(deliveryDate, dtoStandardDelivery, sdl.getProductListPerDistrPoint().getProduct().getID(),
						sdl.getProductListPerDistrPoint().getSizeDefinition().getID(), sdl.getProductListPerDistrPoint().getFinishingMethod().getID())) {
					continue;
				}

				// Deduplicates across all standard deliveries, so a combination appearing in
				// several of them yields one zero line.
				final DeliveryVariations dv = processStandardDeliveryLineIntoDV(sdl, dtoStandardDelivery, deliveryDate, deliveryVariations);

				if (dv != null) {
					deliveryVariations.add(dv);
				}
			}

			proxyPL.incrementBar();
		}
		return deliveryVariations;
	}

	private boolean existsTemporaryDeliveryStop(Date deliveryDate, DTOStandardDelivery dtoStandardDelivery, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException {
		return deliveryService.existsTemporaryDeliveryStop(deliveryDate, dtoStandardDelivery.getCustomerID(), dtoStandardDelivery.getDistributionPointID(), productID, sizeDefinitionID,
				finishingMethodID);
	}

	private boolean isSDLInactive(Date deliveryDate, StandardDeliveryLine sdl) {
		// Inactive means the active date comes after the delivery date, the inactive date comes
		// before it, or the line has no product list per customer (ID -1).
		return (ABSDateUtils.compareSQLDates(sdl.getDateActive(), deliveryDate) > 0 || ABSDateUtils.compareSQLDates(sdl.getDateInactive(), deliveryDate) < 0
				|| sdl.getProductListPerCustomerID() == -1L);
	}

	private boolean isNotInSeason(StandardDeliveryLine sdl, Date deliveryDate) {
		// A line with no season counts as in season. Otherwise the delivery date's week number
		// must be in the season.
		if (sdl.getSeason() == null || sdl.getSeason().containsWeek(ABSDateUtils.getWeekNumber(deliveryDate))) {
			return false;
		}

		return true;
	}

	private DeliveryVariations processStandardDeliveryLineIntoDV(StandardDeliveryLine sdl, DTOStandardDelivery dtoStandardDelivery, Date deliveryDate, List<DeliveryVariations> deliveryVariations)
			throws ServerArchipelException {
		// The first line for a combination wins; later lines with the same product, size and
		// finishing method return null.
		for (DeliveryVariations dv : deliveryVariations) {
			if (isDVAlreadyAdded(dv, sdl.getProductListPerDistrPoint().getProduct().getID(), sdl.getProductListPerDistrPoint().getSizeDefinition().getID(),
					sdl.getProductListPerDistrPoint().getFinishingMethod().getID()) ) {
				return null;
			}
		}

		// add it to the DV list with a zero quantity
		DeliveryVariations dv = fillBasicDVInfoForSDL(sdl, dtoStandardDelivery, deliveryDate, 0);
		fillAdditionalDVInfoForSDL(dv, sdl, dtoStandardDelivery, deliveryDate, true);

		return dv;
	}

	private boolean isDVAlreadyAdded(DeliveryVariations dv, long productID, long sizeDefinitionID, long finishingMethodID) {
		// Identity is the triple of product, size definition and finishing method IDs. The
		// distribution point is not compared, because each list belongs to one point.
		return dv.getProduct().getID() == productID && dv.getSizeDefinition().getID() == sizeDefinitionID && dv.getFinishingMethod().getID() == finishingMethodID;
	}

	private int getScrutinyStatus(ManualDeliveryVariation dtoManualDV) throws ServerArchipelException {
		// without the scrutiny module the status is 0; otherwise 10 "Not Applicable" or 11
		if (!systemSettingsAndModulesMgr.hasModule(ABSModules.SCRUTINY)) {
			return 0;
		}

		// The reason code exclusion is checked before the customer exclusion.
		if (isScrutinyNotApplicable(dtoManualDV.getReasonCode(), dtoManualDV.getCustomerID())) {
			return 10;
		}

		return 11;
	}

	private boolean isScrutinyNotApplicable(ReasonCode reasonCode, long customerID) throws ServerArchipelException {
		// Short-circuit evaluation means the customer is loaded only when the reason code does not
		// already exclude scrutiny.
		return isExcludeScrutinyCheck(reasonCode) || isCustomerExcludedFromScrutiny(customerID);
	}

	private boolean isExcludeScrutinyCheck(ReasonCode reasonCode) {
		return reasonCode != null && reasonCode.isExcludeScrutinyCheck();
	}

	private boolean isCustomerExcludedFromScrutiny(long customerID) throws ServerArchipelException {
		// A customer ID of zero or less is never loaded and counts as not excluded.
		Customer customer = customerID > 0 ? helperService.genericLoadInfo(customerID, Customer.class) : null;
		// Only the value 1 excludes the customer; any other value keeps scrutiny applicable.
		return customer != null && customer.getScrutinyExcludeCheckDV() == 1;
	}

	private Double getDVPrice(long plpcID, Date deliveryDate, DeliveryVariations dv) throws ServerArchipelException {
		// The lookup returns at least two entries; the code reads index 0 and index 1, with -1
		// marking an absent price.
		ArrayList<Double> prices = pdProductListPerCustomer.getPrices(plpcID, dv.getProduct().getID(), dv.getSizeDefinition().getID(), dv.getFinishingMethod().getID(), deliveryDate);
		int chargeWashes = pdProductListPerCustomer.getPLPCChargeWashOnlyForCog(plpcID);

		// Null means neither price exists. The selection below can still return -1.0 when the
		// chosen slot is empty.
		if (prices.get(0).doubleValue() == -1 && prices.get(1).doubleValue() == -1) {
			return null;
		}

		return getPriceBasedOnChargeWashes(prices, chargeWashes);
	}

	private double getPriceBasedOnChargeWashes(ArrayList<Double> prices, int chargeWashes) {
		// Chooses between the two prices by the PLPC's charge-washes value. 0 and 2 take index 1,
		// 3 takes index 0, and any value outside 0 to 3 gives -1.0.
		switch (chargeWashes) {
		case 0: {
			return prices.get(1).doubleValue();
		}

		case 1: {
			// For value 1, exactly one price must be set. Prices [-1, 4.5] return 4.5, [2.0, -1]
			// return 2.0, and [2.0, 4.5] return -1.0.
			if (prices.get(0).doubleValue() != -1 && prices.get(1).doubleValue() != -1) {
				return -1.0;
			} else if (prices.get(0).doubleValue() != -1) {
				return prices.get(0).doubleValue();
			} else {
				return prices.get(1).doubleValue();
			}
		}
		case 2: {
			return prices.get(1).doubleValue();
		}
		case 3: {
			return prices.get(0).doubleValue();
		}
		default:
			return -1.0;
		}
	}

	private DeliveryVariations fillBasicDVInfoForSDL(StandardDeliveryLine sdl, ManualDeliveryVariation dtoManualDV, Date deliveryDate, int qty) throws ServerArchipelException {
		// Shared by all three standard-line paths. The DTOStandardDelivery callers pass in as a
		// ManualDeliveryVariation.
		DeliveryVariations dv = new DeliveryVariations(0L);
		dv.setDistributionPoint(new DistributionPoint(dtoManualDV.getDistributionPointID()));
		dv.setProduct(sdl.getProductListPerDistrPoint().getProduct());
		// A new ProductSize is created with the ID and code copied across;
		// fillAdditionalDVInfoForSDL later adds descriptions and a sequence number to it.
		dv.setSizeDefinition(new ProductSize(sdl.getProductListPerDistrPoint().getSizeDefinition().getID()));
		dv.getSizeDefinition().setCode(sdl.getProductListPerDistrPoint().getSizeDefinition().getCode());
		dv.setFinishingMethod(sdl.getProductListPerDistrPoint().getFinishingMethod());
		dv.setDeliveryDate(deliveryDate);
		// Origin 3 is the default. fillAdditionalDVInfoForSDL replaces it with 12 when the billing
		// method is 6.
		dv.setOrigin(3);
		dv.setAmount(qty);
		dv.setFixedAmount(dtoManualDV.isFixedAmount());
		dv.setReference(dtoManualDV.getReference());
		// Scrutiny status is 0 without the module, otherwise 10 or 11 (see getScrutinyStatus).
		dv.setScrutinyStatus(getScrutinyStatus(dtoManualDV));

		// Business units are resolved per variation, so a long list of lines repeats these
		// lookups.
		Map<String, BusinessUnit> businessUnits = getBusinessUnitsForDV(dtoManualDV.getCustomerID(), dv.getProduct().getID());
		dv.setProcessingBusinessUnit(businessUnits.get("processingBU"));
		dv.setInternalBusinessUnit(businessUnits.get("internalBU"));

		dv.setSystemUserID(getSession().getSysUserProfile().getID());
		// The timestamp is taken when each variation is built, so variations in one list can carry
		// different times.
		dv.setTimestamp(new Timestamp(System.currentTimeMillis()));
		return dv;
	}

	private void fillAdditionalDVInfoForSDL(DeliveryVariations dv, StandardDeliveryLine sdl, DTOStandardDelivery dtoStandardDelivery, Date deliveryDate, boolean setBillingMethod)
			throws ServerArchipelException {
		// The average-quantity setting is read again for every variation.
		boolean calculateAvgQty = systemSettingsAndModulesMgr.getBooleanSettingValue("SHOWAVGDELQTY");

		// Requires the size definition created by fillBasicDVInfoForSDL; the cast on the next line
		// assumes it is still a ProductSize.
		dv.getSizeDefinition().setAllDescriptions(sdl.getProductListPerDistrPoint().getSizeDefinition().getAllDescriptions());
		((ProductSize) dv.getSizeDefinition()).setSequenceNumber((short) sdl.getDateActiveWeek());

		// Every call in this class passes true, so billing method and origin are always
		// recalculated here.
		if (setBillingMethod) {
			dv.setBillingMethod(getBillingMethodForDV(sdl, dtoStandardDelivery));
			// Unlike the PLPC path, origin here follows the calculated billing method: 6 gives
			// origin 12, anything else including -1 gives 3.
			if (dv.getBillingMethod() == 6) {
				dv.setOrigin(12);
			} else {
				dv.setOrigin(3);
			}
		}

		if (calculateAvgQty) {
			// When the setting is on, the average delivered quantity is taken from the line's
			// number of shifts.
			dv.setAvgDeliveredQty((sdl.getNoShifts()));
		}

		// Prices are looked up through the line's product list per customer ID. Inactive lines
		// with ID -1 were already filtered out.
		dv.setPrice(getDVPrice(sdl.getProductListPerCustomerID(), deliveryDate, dv));
		dv.setCountSequence(sdl.getProductListPerDistrPoint().getCountSequence());

		// RQA data is attached only when the request asks for it.
		if (dtoStandardDelivery.isAddRQA()) {
			dv.setRqaDTO(sdl.getRqaDTO());
		}
	}

	private int getBillingMethodForDV(StandardDeliveryLine sdl, DTOStandardDelivery dtoStandardDelivery) {
		// Returns -1 without calling the delivery service when the line's product list per
		// distribution point, or its product, size or finishing method, is missing.
		if (sdl.getProductListPerDistrPoint() != null && sdl.getProductListPerDistrPoint().getProduct() != null && sdl.getProductListPerDistrPoint().getSizeDefinition() != null
				&& sdl.getProductListPerDistrPoint().getFinishingMethod() != null) {
			return deliveryService.calculateBillingMethodForDelVar(dtoStandardDelivery.getCustomerID(), sdl.getProductListPerDistrPoint().getProduct(),
					sdl.getProductListPerDistrPoint().getSizeDefinition(), sdl.getProductListPerDistrPoint().getFinishingMethod(), dtoStandardDelivery.getDeliveryDate());
		}

		return -1;
	}
}
