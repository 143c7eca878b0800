package obvatia.bl.customer;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDGeneralRentPrice;
import obvatia.dal.customer.IPDGeneralWashPrice;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class PriceUpdates implements MethodObject {

	
	ABSResourceBundle res;

	private ScheduledProcessLogFile logProcessing = null;
	ProxyCallbackProgressListener proxyPL;
	private boolean updateGeneralPriceList;
	private boolean updateChainPriceList;
	private int priceUpdateListType;

	private boolean allPriceIndexCodes; // Block for indexes (from - to)
	private String fromPriceIndexCode;
	private String toPriceIndexCode;

	private boolean allPriceList; // Block for price list (from - to) or all
									// price lists.
	private String fromPriceCode;
	private String toPriceCode;

	private boolean allChains; // Block for chains (from - to)
	private String fromChainCode;
	private String toChainCode;

	private boolean allProductGroups;
	private boolean allProducts;
	private boolean allSizes;
	private boolean allFinishingMethods;
	private boolean allBudgetProtectionComponents;
	private boolean allWeighingCategories;
	private boolean allRepairTypes;
	private boolean allChanges;
	private boolean allSpecialCharges;

	private String fromProductGroupCode;
	private String toProductGroupCode;

	private String fromProductCode;
	private String toProductCode;

	private String fromSizeCode;
	private String toSizeCode;

	private String fromFinishingMethodCode;
	private String toFinishingMethodCode;

	private int fromBudgetProtectionComponent;
	private int toBudgetProtectionComponent;

	private String fromWeighingCategoryCode;
	private String toWeighingCategoryCode;

	private long fromChanges;
	private long toChanges;

	private long fromFrequency;
	private long toFrequency;

	private String fromRepairTypeCode;
	private String toRepairTypeCode;

	private String fromSpecialChargeCode;
	private String toSpecialChargeCode;

	private boolean applyPercentage;// option #1
	private double percentage;

	private boolean applyFixedAmount;// option #2
	private double fixedAmount;

	private boolean applyCurrency;
	private long currencyID; // to select for update

	private Date startDate; // start date of the new prices
	private Date undoPriceUpdateDate; // date of the price update to undo
	private Date undoPriceUpdateDateMinusOne; // undo update date minus one

	private boolean skipProduct; // skip prices whose start date is not before the update date

	private boolean canCommit;
	private int priceType;
	private int totalRecords; // total records of prices considered
	private int totalRecordsGPLUpdated; // total records of prices updated

	private String logFileName = "";
	private String msg;
	private String msgProductTitle;

	 private String msgPriceTypeCode;

	private Session session = ServerSessionMgr.getCurrentSession();

	/*
	 * Customer pricing data access methods
	 */
	private IPricesPDHelper pdPrices;
	private IPDGeneralWashPrice pdGeneralWashPrice;
	private IPDGeneralRentPrice pdGeneralRentPrice;

	private int currencyDecimals = 0;

	private ArrayList gplList = new ArrayList();

	/**
	 * Prices arrive grouped by price list. lastGPLID starts at -1 so the price-type header is
	 * shown once before the first list, and a list header is written whenever the list ID changes.
	 * A null result is treated as empty.
	 */
	private void updatePricesGPL(boolean isChainUpdate) throws Exception {
		int returnCode;
		ArrayList<GenericPrice> al;
 
		al = pdPrices.getProductsForPriceUpdateGPL(priceType, priceUpdateListType, allPriceIndexCodes,
				fromPriceIndexCode, toPriceIndexCode, allPriceList, fromPriceCode, toPriceCode, allProductGroups,
				allProducts, allSizes, allFinishingMethods, allWeighingCategories, allRepairTypes, allChanges,
				allSpecialCharges, fromProductGroupCode, toProductGroupCode, fromProductCode, toProductCode,
				fromSizeCode, toSizeCode, fromFinishingMethodCode, toFinishingMethodCode, fromWeighingCategoryCode,
				toWeighingCategoryCode, fromChanges, toChanges, fromFrequency, toFrequency, fromRepairTypeCode,
				toRepairTypeCode, fromSpecialChargeCode, toSpecialChargeCode, applyCurrency, currencyID, allChains,
				fromChainCode, toChainCode, startDate, undoPriceUpdateDate, allBudgetProtectionComponents,
				fromBudgetProtectionComponent, toBudgetProtectionComponent, isChainUpdate);

		// list of price list, containing all products
		if (!updateChainPriceList)
			proxyPL.setNoOfUnitsBar((al == null ? 0 : al.size()));

		if (al == null) {
			al = new ArrayList();
		}
		Iterator<GenericPrice> it = al.listIterator();
		long lastGPLID = -1;
		while (it.hasNext()) {
			if (!updateChainPriceList)
				proxyPL.incrementBar();
			totalRecords = totalRecords + 1;
			GenericPrice genericPrice = it.next();
			GeneralPriceList gpl = genericPrice.getGeneralPriceList();
			if (lastGPLID != gpl.getID()) {
				if (lastGPLID == -1) {
					showMessage(proxyPL, logProcessing, msgPriceTypeCode, false);
				}
				showGeneralPriceList(gpl.getID(), gpl.getCode() + " " + gpl.getDescription(), gpl.getPriceIndexCode());
				showMessage(proxyPL, logProcessing, msgProductTitle, false);

			}
			// Chain updates only touch prices when a percentage or an undo is requested. The list
			// must also have no lock date, or startDate must be strictly after it. A plain
			// general-list update ignores the lock date.
			if (updateGeneralPriceList || (updateChainPriceList && (applyPercentage || undoPriceUpdateDate != null) && (gpl.getPriceUpdateLockDate() == null || ABSDateUtils.compareSQLDates(startDate, gpl.getPriceUpdateLockDate()) > 0))) {
				try {
					returnCode = updateGenericPrice(canCommit, genericPrice);
					if (returnCode == 2) {
						totalRecordsGPLUpdated += 1;
					}
				} catch (Exception ex) {
					ExceptionHandlerServer.addToLog("Result of updatePricesGPL: 1");
				}
			}
			lastGPLID = gpl.getID();

			// A price list is collected at most once, and only in a committed chain update.
			// Without a percentage or undo, the lock date is ignored. Otherwise startDate must
			// fall strictly after the lock date, which matches the update condition above.
			if (updateChainPriceList && canCommit && !gplList.contains(gpl) && (((!applyPercentage && undoPriceUpdateDate == null) || gpl.getPriceUpdateLockDate() == null || ABSDateUtils.compareSQLDates(startDate, gpl.getPriceUpdateLockDate()) > 0))) {
				gplList.add(gpl);	
			
			}

		}
	}

	/*
	 * When canCommit is set, each price is updated through the proxy in its
	 * own committed transaction.
	 */
	 public int updateGenericPrice(boolean canCommit,
	 GenericPrice genericPrice) throws Exception {
	
	 // The proxy is used so the transactional annotation on updatePricesWithCommit takes effect. A
	 // direct this-call would bypass it.
	 return canCommit ? runThroughProxy(this).updatePricesWithCommit(genericPrice,
	 1) : updatePricesWithoutCommit(genericPrice, 1);
	
	 }


	/**
	 * REQUIRES_NEW gives each price its own transaction, so one failure does not roll back prices
	 * already committed.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public int updatePricesWithCommit(GenericPrice genericPrice, int returnCode) throws Exception {
		// Any result other than an updated price (2) throws
		// TransactionShouldNotBeCommittedException so nothing is committed.

		returnCode = updatePrices(genericPrice, returnCode);
		// Skip, ignore and error paths all return 1. Throwing here keeps their transaction from
		// being committed.
		if (returnCode != 2)
			throw new TransactionShouldNotBeCommittedException();
		return returnCode;

	}

	@AbsTransactional
	public int updatePricesWithoutCommit(GenericPrice genericPrice, int returnCode) throws Exception {

		return updatePrices(genericPrice, returnCode);

	}

	public int updatePrices(GenericPrice genericPrice, int returnCode) throws Exception {

		// Each list type code is routed to its price family. An unlisted code leaves returnCode
		// unchanged, which is 1 from updateGenericPrice.
		switch (priceUpdateListType) {
		case 1: // Wash price lists
		case 13:
		case 15:
		case 24:
			returnCode = updatePricesGeneralWash(logProcessing, genericPrice);
			break;

		case 2: // Rent price lists
		case 3:
		case 4:
		case 14:
		case 16:
		case 17:
		case 21:
		case 22:
		case 23:
		case 29:
			returnCode = updatePricesGeneralRent(logProcessing, genericPrice);
			break;

		case 5: // Weighing category.
		case 6: // Weighing category chain
			returnCode = updatePricesGeneralWeighing(logProcessing, genericPrice);
			break;

		case 7: // Sales price
			returnCode = updatePricesGeneralSales(logProcessing, genericPrice);
			break;

		case 8: // Replacement price.
			returnCode = updatePricesGeneralReplacement(logProcessing, genericPrice);
			break;

		case 9: // Repair price.
			returnCode = updatePricesGeneralRepair(logProcessing, genericPrice);
			break;

		case 10: // Emblem price
			returnCode = updatePricesGeneralEmblem(logProcessing, genericPrice);
			break;

		case 18: // Insurance prices
		case 19:
		case 27:
			returnCode = updatePricesGeneralInsurance(logProcessing, genericPrice);
			break;

		case 20: // special charge price
			returnCode = updatePricesGeneralSpecialCharge(logProcessing, genericPrice);
			break;

		case 28: // Budget Protection
					// Price
			returnCode = updateGeneralPricesBudgetProtection(logProcessing, genericPrice);
			break;

		case 30: // service event price
			returnCode = updatePricesGeneralServiceEvent(logProcessing, genericPrice);
			break;

		}

		return returnCode;
	}
	
	/**
	 * Only one adjustment applies per call. A percentage is applied first; the fixed amount is
	 * added only when there is no percentage, or when the rounded percentage result still equals
	 * the old price. Example: 0.40 at 1% with 2 decimals gives 0.404, which rounds to 0.40, so a
	 * fixed amount of 0.05 then gives 0.45. When neither option is set, the result is 0.
	 */
	private double computeNewPrice(ScheduledProcessLogFile logProcessing, long dbCurrencyID, double oldPrice) throws Exception {
		// This local shadows the field, so the field currencyDecimals used in the show calls is
		// not set here.
		int currencyDecimals = 0;
		currencyDecimals = getCurrencyForNewPrice(logProcessing, dbCurrencyID);

		double newPrice = 0;
		if (applyPercentage) {
			newPrice = oldPrice + oldPrice * (percentage / 100);
			newPrice = ABSNumberUtils.round(newPrice, currencyDecimals);
		}
		// This branch also runs when rounding absorbed the percentage change entirely. In that
		// case the fixed amount is added to the old price, not to the percentage result.
		if ((applyFixedAmount && applyPercentage && newPrice == oldPrice) || (applyFixedAmount && !applyPercentage)) {
			newPrice = oldPrice + fixedAmount;
			newPrice = ABSNumberUtils.round(newPrice, currencyDecimals);
		}

		return newPrice;
	}

	private int updatePricesGeneralWash(ScheduledProcessLogFile logProcessing, 
			GenericPrice genericPrice) throws Exception {
		double newPrice;
		double oldPrice;

		GeneralWashPrice washPrice = ((GeneralWashPrice) genericPrice);
		
		// A price with no product, or with product ID 0, is left unchanged and counted as not
		// updated.
		if (washPrice != null && (washPrice.getProduct() == null || washPrice.getProduct().getID() == 0)) {
			return 1;
		}
		
		int returnCode;
		returnCode = pdPrices.getLastPriceForUpdateGPL(washPrice.getGeneralPriceList().getID(),
				washPrice.getProduct().getID(), washPrice.getSizeDefinition().getID(),
				washPrice.getFinishingMethod().getID(), false, washPrice, priceType,
				priceUpdateListType, applyCurrency, currencyID, startDate);
		// Only an existing non-zero price is updated. Otherwise the row is reported with status 3
		// and left alone.
		if (returnCode != 1 && washPrice.getPrice() != 0) {
			// if "Skip the product" is selected and the existing price starts
			// on or after the reference date, the changes will not be applied.
			oldPrice = 0;
			newPrice = 0;
			oldPrice = washPrice.getPrice();
			Date dbStartDate = washPrice.getStartDate();
			int compareResultDates;
			// In undo mode the skip test compares against the undo date, and the strict check (>
			// 0) lets prices starting exactly on that date through. In normal mode a price
			// starting on or after startDate is skipped.
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || (compareResultDates > 0))) {
				showProduct(proxyPL, logProcessing, washPrice.getProduct(), washPrice.getSizeDefinition().getID(), washPrice
						.getSizeDefinition().getCode(), washPrice.getFinishingMethod().getID(), washPrice
						.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals, 4);
				return 1;
			}
			// if the last start date in the price list is after the new
			// startDate, the price valid before startDate is looked up.
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			// A later existing price means the value in force before startDate is reloaded into
			// washPrice. The dates are then re-compared against that reloaded row.
			if (compareResultDates > 0) {
				returnCode = pdPrices.getLastPriceForUpdateGPL(washPrice.getGeneralPriceList().getID(), 
						washPrice.getProduct().getID(),
						washPrice.getSizeDefinition().getID(),
						washPrice.getFinishingMethod().getID(), 
						true, 
						washPrice, 
						priceType,
						priceUpdateListType, 
						applyCurrency, 
						currencyID, 
						startDate);
				if (returnCode == 1) {
					oldPrice = washPrice.getPrice();
					showProduct(proxyPL, logProcessing, washPrice.getProduct(), washPrice.getSizeDefinition().getID(), washPrice
							.getSizeDefinition().getCode(), washPrice.getFinishingMethod().getID(), washPrice
							.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals,
							1);
					return 1;
				}
				dbStartDate = washPrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			}

			// if the existing start date equals the new start date, the
			// product is ignored.
			if (compareResultDates == 0) {
				showProduct(proxyPL, logProcessing, washPrice.getProduct(), washPrice.getSizeDefinition().getID(), washPrice
						.getSizeDefinition().getCode(), washPrice.getFinishingMethod().getID(), washPrice
						.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals,
						2);
				return 1;
			}
			oldPrice = washPrice.getPrice();
			// no compare of current date with start date;
			if (undoPriceUpdateDate == null) {
				newPrice = computeNewPrice(logProcessing, washPrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
			} else {
				// Undo restores the price that was valid the day before the undone update. If no
				// such price is found (1), nothing is written.
				returnCode = pdPrices.getLastPriceForUpdateGPL(washPrice.getGeneralPriceList().getID(), washPrice.getProduct()
						.getID(), washPrice.getSizeDefinition().getID(), washPrice.getFinishingMethod().getID(), true,
						washPrice, priceType, priceUpdateListType, applyCurrency, currencyID,
						undoPriceUpdateDateMinusOne);
				if (returnCode == 1) {
					oldPrice = washPrice.getPrice();
					showProduct(proxyPL, logProcessing, washPrice.getProduct(), washPrice.getSizeDefinition().getID(), washPrice
							.getSizeDefinition().getCode(), washPrice.getFinishingMethod().getID(), washPrice
							.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals,
							1);
					return 1;
				}
				// The return value is discarded here. The call is kept only for what
				// getCurrencyForNewPrice does as a side effect.
				getCurrencyForNewPrice(logProcessing, washPrice.getGeneralPriceList().getCurrency().getID());
				newPrice = washPrice.getPrice();
			}
			try {
				// A new price row is created starting at startDate, and the previous row is kept.
				// The history entry records old and new values.
				washPrice.setStartDate(startDate);
				washPrice.setPrice(newPrice);
				pdGeneralWashPrice.createInfo(washPrice);

			} catch (Exception ex2) {
				msg = res.getString("Error_updating_price") + " " + washPrice.getProduct().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);

				return 1;
			}
			showProduct(proxyPL, logProcessing, washPrice.getProduct(), washPrice.getSizeDefinition().getID(), washPrice
					.getSizeDefinition().getCode(), washPrice.getFinishingMethod().getID(), washPrice
					.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals,
					0);
			createPriceUpdateHistory(logProcessing, washPrice.getGeneralPriceList(), null, washPrice.getProduct(), washPrice
					.getSizeDefinition(), washPrice.getFinishingMethod(), null,
					null,
					null,
					oldPrice, newPrice);
			// 2 is the only result that counts as updated and allows commit.
			return 2;

		}
		showProduct(proxyPL, logProcessing, washPrice.getProduct(), washPrice.getSizeDefinition().getID(), washPrice
				.getSizeDefinition().getCode(), washPrice.getFinishingMethod().getID(), washPrice
				.getFinishingMethod().getCode(), 0, 0, currencyDecimals,
				3);

		return 1;
	}

	private int updatePricesGeneralRent(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {
		double newPrice;
		double oldPrice;

		GeneralRentPrice rentPrice = ((GeneralRentPrice) genericPrice);
		
		if (rentPrice != null && (rentPrice.getProduct() == null || rentPrice.getProduct().getID() == 0)) {
			return 1;
		}
		
		
		int returnCode;

		returnCode = pdPrices.getLastPriceForUpdateGPL(rentPrice.getGeneralPriceList().getID(), rentPrice.getProduct()
				.getID(), rentPrice.getSizeDefinition().getID(), rentPrice.getFinishingMethod().getID(), false,
				rentPrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);
		// Only an existing non-zero rent price is updated. Otherwise it is reported with status 3.
		if (returnCode != 1 && rentPrice.getPrice() != 0) {
			// if "Skip the product" is selected and the existing price starts
			// on or after the reference date, the changes will not be applied.
			oldPrice = 0;
			newPrice = 0;
			oldPrice = rentPrice.getPrice();
			Date dbStartDate = rentPrice.getStartDate();
			int compareResultDates;
			// Same skip rule as the wash branch: strict comparison against the undo date,
			// inclusive comparison against startDate otherwise.
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || (compareResultDates > 0))) {
				showProductRent(proxyPL, logProcessing, 
						rentPrice.getProduct(), rentPrice.getSizeDefinition().getID(), rentPrice
						.getSizeDefinition().getCode(), rentPrice.getFinishingMethod().getID(), rentPrice
						.getFinishingMethod().getCode(), rentPrice.getChangesPerWeek(), oldPrice, 
						newPrice, 
						currencyDecimals,
						4);
				return 1;
			}
			// if the last start date in the price list is after the new
			// startDate, the price valid before startDate is looked up.
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			// Reloads the price in force before startDate into rentPrice and re-compares its start
			// date.
			if (compareResultDates > 0) {
				returnCode = pdPrices.getLastPriceForUpdateGPL(rentPrice.getGeneralPriceList().getID(),
						rentPrice.getProduct().getID(),
						rentPrice.getSizeDefinition().getID(), 
						rentPrice.getFinishingMethod().getID(), 
						true, 
						rentPrice, 
						priceType,
						priceUpdateListType, 
						applyCurrency, 
						currencyID, 
						startDate);
				if (returnCode == 1) {
					showProductRent(proxyPL, logProcessing, 
							rentPrice.getProduct(), rentPrice.getSizeDefinition().getID(), rentPrice
							.getSizeDefinition().getCode(), rentPrice.getFinishingMethod().getID(), rentPrice
							.getFinishingMethod().getCode(), rentPrice.getChangesPerWeek(), oldPrice, 
							newPrice, 
							currencyDecimals,
							1);
					return 1;
				}
				dbStartDate = rentPrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			}

			// if the existing start date equals the new start date, the
			// product is ignored.
			if (compareResultDates == 0) {
				showProductRent(proxyPL, logProcessing, 
						rentPrice.getProduct(), rentPrice.getSizeDefinition().getID(), rentPrice
						.getSizeDefinition().getCode(), rentPrice.getFinishingMethod().getID(), rentPrice
						.getFinishingMethod().getCode(), rentPrice.getChangesPerWeek(), oldPrice, 
						newPrice, 
						currencyDecimals,
						2);
				return 1;
			}
			oldPrice = rentPrice.getPrice();
			// no compare of current date with start date;
			if (undoPriceUpdateDate == null) {
				newPrice = computeNewPrice(logProcessing, rentPrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
			} else {
				// Undo mode takes its new price from the row valid on undoPriceUpdateDateMinusOne
				// instead of computing one.
				returnCode = pdPrices.getLastPriceForUpdateGPL(rentPrice.getGeneralPriceList().getID(), rentPrice
						.getProduct().getID(), rentPrice.getSizeDefinition().getID(), rentPrice.getFinishingMethod().getID(),
						true, rentPrice, priceType, priceUpdateListType, applyCurrency, currencyID,
						undoPriceUpdateDateMinusOne);

				if (returnCode == 1) {
					oldPrice = rentPrice.getPrice();
					showProduct(proxyPL, logProcessing, 
							rentPrice.getProduct(), rentPrice.getSizeDefinition().getID(), rentPrice
							.getSizeDefinition().getCode(), rentPrice.getFinishingMethod().getID(), rentPrice
							.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals,
							1);
					return 1;
				}
				getCurrencyForNewPrice(logProcessing, rentPrice.getGeneralPriceList().getCurrency().getID());
				newPrice = rentPrice.getPrice();
			}
			try {
				rentPrice.setStartDate(startDate);
				rentPrice.setPrice(newPrice);
				// Maps the list type to the stored rent type, for example list type 3 gives rent
				// type 2. List types 21 and 22 are not mapped the same way: 21 has no mapping and
				// keeps its loaded rent type.
				if (priceUpdateListType == 2) {
					rentPrice.setTypeOfRent(1);
				} else if (priceUpdateListType == 3) {
					rentPrice.setTypeOfRent(2);
				} else if (priceUpdateListType == 4) {
					rentPrice.setTypeOfRent(4);

				} else if (priceUpdateListType == 17) {
					rentPrice.setTypeOfRent(5);

				} else if (priceUpdateListType == 14) {
					rentPrice.setTypeOfRent(6);
				} else if (priceUpdateListType == 16) {
					rentPrice.setTypeOfRent(7);
				} else if (priceUpdateListType == 22) {
					rentPrice.setTypeOfRent(9);
				} else if (priceUpdateListType == 23) {
					rentPrice.setTypeOfRent(10);
				} else if (priceUpdateListType == 29) {
					rentPrice.setTypeOfRent(11);
				}
				pdGeneralRentPrice.createInfo(rentPrice);

			} catch (Exception ex2) {
				msg = res.getString("Error_updating_price") + " " + rentPrice.getProduct().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showProductRent(proxyPL, logProcessing, rentPrice.getProduct(), rentPrice.getSizeDefinition().getID(), rentPrice
					.getSizeDefinition().getCode(), rentPrice.getFinishingMethod().getID(), rentPrice
					.getFinishingMethod().getCode(), rentPrice.getChangesPerWeek(), oldPrice, newPrice,
					currencyDecimals, 0);
			createPriceUpdateHistory(logProcessing, rentPrice.getGeneralPriceList(), null, rentPrice.getProduct(), rentPrice
					.getSizeDefinition(), rentPrice.getFinishingMethod(), null,
					null,
					null,
					oldPrice, newPrice);
			return 2;

		}
		showProductRent(proxyPL, logProcessing, rentPrice.getProduct(), rentPrice.getSizeDefinition().getID(), rentPrice
				.getSizeDefinition().getCode(), rentPrice.getFinishingMethod().getID(), rentPrice
				.getFinishingMethod().getCode(), rentPrice.getChangesPerWeek(), 0, 0, currencyDecimals,
				3);

		return 1;
	}

}
