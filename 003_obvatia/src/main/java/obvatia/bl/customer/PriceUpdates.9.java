package obvatia.bl.customer;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.CustomerImageCarePrice;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDCustomerImageCarePrice;
import obvatia.dal.customer.DTOCustomerChangesPerWeekPriceBySizeBillingGroupParameter;
import obvatia.dal.customer.IPDCustomerRentPrice;
import obvatia.dal.customer.IPDCustomerSalesPrice;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class PriceUpdates implements MethodObject {
	// Resource bundle
	ABSResourceBundle res;

	// Progress listener proxy
	ProxyCallbackProgressListener proxyPL;

	private int priceUpdateListType;

	private Date startDate;
	private Date undoPriceUpdateDate;
	private Date undoPriceUpdateDateMinusOne;
	private boolean skipProduct;
	private boolean includeInactive;

	private String logFileName = "";

	private String msg;

	private Session session = ServerSessionMgr.getCurrentSession();

	private IPricesPDHelper pdPrices;

	private IPDCustomerImageCarePrice pdCustomerImageCarePrice;
	private IPDCustomerRentPrice pdCustomerRentPrice;
	private IPDCustomerSalesPrice pdCustomerSalesPrice;

	private int currencyDecimals = 0;

	/**
	 * It updates the customer rent price.
	 * 
	 * @param logProcessing log file of the process
	 * @param foundRentPrice the rent price to update
	 * @return 2 if the price was updated, 1 otherwise.
	 * @throws Exception
	 */
	private int updatePricesCustomerRent(ScheduledProcessLogFile logProcessing, CustomerRentPrice foundRentPrice)
			throws Exception {

		// The customer, product, size definition and finishing method of this entry are read
		// without null checks, so each must be set.
		ProductListPerCustomer plpc = foundRentPrice.getProductListPerCustomer();
		CustomerRentPrice rentPrice = null;

		/*
		 * Search for a rent price by number of changes per week.
		 */
		DTOCustomerChangesPerWeekPriceBySizeBillingGroupParameter dtoParameter =
				new DTOCustomerChangesPerWeekPriceBySizeBillingGroupParameter();
		dtoParameter.setTypeOfRent(foundRentPrice.getTypeOfRent());
		dtoParameter.setNoOfChanges(foundRentPrice.getChangesPerWeek());
		dtoParameter.setCustomerID(plpc.getCustomer().getID());
		dtoParameter.setProductID(plpc.getProduct().getID());
		dtoParameter.setSizeDefinitionID(plpc.getSizeDefinition().getID());
		dtoParameter.setFinishingMethodID(plpc.getFinishingMethod().getID());
		/*
		 * When inactive prices are included, the search is not limited to a date.
		 */
		dtoParameter.setDate(includeInactive ? null : startDate);
		dtoParameter.setFindBestFitPriceForGivenNoOfChanges(false);
		dtoParameter.setUseSysSettingSetPricePerChange(false);
		dtoParameter.setSearchPriorTo(false);
		dtoParameter.setOrderStartDateDesc(true);
		dtoParameter.setExactMatchStartDate(false);
		dtoParameter.setSearchAny(false);
		// List type 2 looks up the rent price through the discount search instead of the
		// changes-per-week search.
		if (priceUpdateListType == 2) {
			rentPrice =
					(CustomerRentPrice) pdPrices.findCustomerRentPriceDiscount(plpc, startDate, true, false, false,
							false, true, false);
		} else {
			rentPrice = pdPrices.calculateCustomerChangesPerWeekRentPrice(dtoParameter);
		}
		// A missing price and a price of zero are treated alike: nothing is created and the entry
		// is reported with status 3.
		if (rentPrice == null || rentPrice.getPrice() == 0) {
			showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
					.getSizeDefinition().getCode(),
					plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice
							.getChangesPerWeek(), 0d, 0d, currencyDecimals, 3);
			return 1;
		} else {
			/*
			 * The new rent price keeps the type of rent, changes per week, max inventory and invoice frequency
			 * number of the found rent price.
			 */
			rentPrice.setTypeOfRent(foundRentPrice.getTypeOfRent());
			rentPrice.setChangesPerWeek(foundRentPrice.getChangesPerWeek());
			rentPrice.setMaxInventory(foundRentPrice.getMaxInventory());
			rentPrice.setInvoiceFrequencyNumber(foundRentPrice.getInvoiceFrequencyNumber());

			double newPrice = 0d;
			double oldPrice = rentPrice.getPrice();
			Date dbStartDate = rentPrice.getStartDate();
			int compareResultDates =
					ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate
							: startDate);
			// The skip check compares against the undo date when one is set, otherwise against the
			// update date; with no undo date a price starting on that date is skipped too, with an
			// undo date only a later start is skipped.
			if (skipProduct
					&& ((compareResultDates >= 0 && undoPriceUpdateDate == null) || (compareResultDates > 0))) {
				showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
						.getSizeDefinition().getCode(),
						plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice
								.getChangesPerWeek(), rentPrice.getPrice(), newPrice, currencyDecimals, 4);
				return 1;
			}
			/*
			 * If the price starts after the update date, search for the price valid before the update date.
			 */
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {
				if (priceUpdateListType == 2) {
					rentPrice =
							(CustomerRentPrice) pdPrices.findCustomerRentPriceDiscount(plpc, startDate, true, true,
									false, false, true, false);
				} else {
					// All search flags are set again, so only the prior-to search and the date
					// differ from the first search.
					dtoParameter.setDate(startDate);
					dtoParameter.setFindBestFitPriceForGivenNoOfChanges(false);
					dtoParameter.setUseSysSettingSetPricePerChange(false);
					dtoParameter.setSearchPriorTo(true);
					dtoParameter.setOrderStartDateDesc(true);
					dtoParameter.setExactMatchStartDate(false);
					dtoParameter.setSearchAny(false);
					rentPrice = pdPrices.calculateCustomerChangesPerWeekRentPrice(dtoParameter);
				}
				// Status 1 reports that no price valid before the update date was found.
				if (rentPrice == null) {
					showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
							.getSizeDefinition().getCode(),
							plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice
									.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				dbStartDate = rentPrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			}
			// A price that already starts on the update date is never overwritten; the entry is
			// reported with status 2 and counted as not updated.
			if (compareResultDates == 0) {
				showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
						.getSizeDefinition().getCode(),
						plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice
								.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 2);
				return 1;
			}

			/*
			 * The price found again keeps the type of rent and changes per week of the found rent price too.
			 */
			rentPrice.setTypeOfRent(foundRentPrice.getTypeOfRent());
			rentPrice.setChangesPerWeek(foundRentPrice.getChangesPerWeek());

			// The old price is taken again here, because the record may have been replaced by the
			// search for the price valid before the update date.
			oldPrice = rentPrice.getPrice();
			if (undoPriceUpdateDate == null) {
				newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);
			} else {
				// When undoing, the new price is the one that was valid the day before the undo
				// date, so the update made on the undo date is reversed.
				if (priceUpdateListType == 2) {
					rentPrice =
							(CustomerRentPrice) pdPrices.findCustomerRentPriceDiscount(plpc,
									undoPriceUpdateDateMinusOne, true, true, false, false, true, false);
				} else {
					// The day before the undo date is searched, so the price created on the undo
					// date itself is not returned.
					dtoParameter.setDate(undoPriceUpdateDateMinusOne);
					dtoParameter.setFindBestFitPriceForGivenNoOfChanges(false);
					dtoParameter.setUseSysSettingSetPricePerChange(false);
					dtoParameter.setSearchPriorTo(true);
					dtoParameter.setOrderStartDateDesc(true);
					dtoParameter.setExactMatchStartDate(false);
					dtoParameter.setSearchAny(false);
					rentPrice = pdPrices.calculateCustomerChangesPerWeekRentPrice(dtoParameter);
				}
				if (rentPrice == null) {
					showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
							.getSizeDefinition().getCode(),
							plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice
									.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				// The return value is ignored here; when undoing, the new price is copied rather
				// than computed.
				getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());
				newPrice = rentPrice.getPrice();
			}
			try {
				// The found record is reused as the new price: it gets the update date as start
				// date and the new price, then is created as a new entry.
				rentPrice.setStartDate(startDate);
				rentPrice.setPrice(newPrice);
				pdCustomerRentPrice.createInfo(rentPrice);
				GeneralPriceList gpl = new GeneralPriceList();
				gpl.setChain(plpc.getCustomer().getChain());
				createPriceUpdateHistory(logProcessing, gpl, plpc.getCustomer(), plpc.getProduct(), plpc
						.getSizeDefinition(),
						plpc.getFinishingMethod(), null, null, null, oldPrice, newPrice);
			} catch (Exception ex) {
				// A failure while creating the price or its history is logged and counted as not
				// updated, so one bad entry does not stop the run.
				msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(ex, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			// Status 0 reports a successful update with the old and new price.
			showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
					.getSizeDefinition().getCode(),
					plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), rentPrice
							.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 0);
		}
		// 2 means updated, 1 means not updated, so the caller can tell the two cases apart.
		return 2;
	}

	/**
	 * It updates the customer image care price.
	 * 
	 * @param logProcessing log file of the process
	 * @param plpc the product list entry of the customer
	 * @return 2 if the price was updated, 1 otherwise.
	 * @throws Exception
	 */
	private int updatePricesCustomerImageCare(ScheduledProcessLogFile logProcessing, ProductListPerCustomer plpc)
			throws Exception {

		CustomerImageCarePrice imageCarePrice = null;
		// The image care price is searched on the update date, with the same checks and statuses
		// as the rent price.
		imageCarePrice = (CustomerImageCarePrice) pdPrices.findCustomerImageCarePrice(plpc, startDate, false, false);
		if (imageCarePrice == null || imageCarePrice.getPrice() == 0) {
			showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
					.getSizeDefinition().getCode(), 0d, 0d, currencyDecimals, 3);
			return 1;
		} else {
			double newPrice = 0d;
			double oldPrice = imageCarePrice.getPrice();
			Date dbStartDate = imageCarePrice.getStartDate();
			int compareResultDates =
					ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate
							: startDate);
			// With no undo date a price starting on the update date is skipped; with an undo date
			// only a price starting after it is skipped.
			if (skipProduct
					&& ((compareResultDates >= 0 && undoPriceUpdateDate == null) || (compareResultDates > 0))) {
				showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
						.getSizeDefinition().getCode(), imageCarePrice.getPrice(), newPrice, currencyDecimals, 4);
				return 1;
			}
			/*
			 * If the price starts after the update date, search for the price valid before the update date.
			 */
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			// A price starting after the update date is replaced by the one valid before the
			// update date.
			if (compareResultDates > 0) {
				imageCarePrice = (CustomerImageCarePrice) pdPrices.findCustomerImageCarePrice(plpc, startDate, true,
						false);
				if (imageCarePrice == null) {
					showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
							.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				dbStartDate = imageCarePrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			}
			// A price that already starts on the update date is left as it is and reported with
			// status 2.
			if (compareResultDates == 0) {
				showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
						.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
				return 1;
			}
			oldPrice = imageCarePrice.getPrice();
			if (undoPriceUpdateDate == null) {
				newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);
			} else {
				// When undoing, the price valid the day before the undo date becomes the new
				// price.
				imageCarePrice = (CustomerImageCarePrice) pdPrices.findCustomerImageCarePrice(plpc,
						undoPriceUpdateDateMinusOne, true, false);
				if (imageCarePrice == null) {
					showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
							.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());
				newPrice = imageCarePrice.getPrice();
			}
			try {
				// The found record is created again with the update date as start date and the new
				// price.
				imageCarePrice.setStartDate(startDate);
				imageCarePrice.setPrice(newPrice);
				pdCustomerImageCarePrice.createInfo(imageCarePrice);

				GeneralPriceList gpl = new GeneralPriceList();
				gpl.setChain(plpc.getCustomer().getChain());
				createPriceUpdateHistory(logProcessing, gpl, plpc.getCustomer(), plpc.getProduct(), plpc
						.getSizeDefinition(),
						plpc.getFinishingMethod(), null, null, null, oldPrice, newPrice);
			} catch (Exception ex) {
				msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(ex, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
					.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
		}
		return 2;
	}

	/**
	 * It updates the customer sales price.
	 * 
	 * @param logProcessing log file of the process
	 * @param plpc the product list entry of the customer
	 * @return 2 if the price was updated, 1 otherwise.
	 * @throws Exception
	 */
	private int updatePricesCustomerSales(ScheduledProcessLogFile logProcessing, ProductListPerCustomer plpc)
			throws Exception {

		CustomerSalesPrice salesPrice = null;
		// The sales price follows the same rules as the image care price, using the replacement
		// sales price search.
		salesPrice = (CustomerSalesPrice) pdPrices.findCustomerReplacementSalesPrice(plpc, startDate, false, false, false);
		if (salesPrice == null || salesPrice.getPrice() == 0) {
			showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
					.getSizeDefinition().getCode(), 0d, 0d, currencyDecimals, 3);
			return 1;
		} else {
			double newPrice = 0d;
			double oldPrice = salesPrice.getPrice();
			Date dbStartDate = salesPrice.getStartDate();
			int compareResultDates =
					ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate
							: startDate);
			// Skipped with status 4 under the same date rules as the rent and image care prices.
			if (skipProduct
					&& ((compareResultDates >= 0 && undoPriceUpdateDate == null) || (compareResultDates > 0))) {
				showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
						.getSizeDefinition().getCode(), salesPrice.getPrice(), newPrice, currencyDecimals, 4);
				return 1;
			}
			/*
			 * If the price starts after the update date, search for the price valid before the update date.
			 */
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			// A price starting after the update date is replaced by the one valid before the
			// update date.
			if (compareResultDates > 0) {
				salesPrice = (CustomerSalesPrice) pdPrices.findCustomerReplacementSalesPrice(plpc, startDate, false, true, false);
				if (salesPrice == null) {
					showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
							.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				dbStartDate = salesPrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			}
			if (compareResultDates == 0) {
				showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
						.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
				return 1;
			}
			oldPrice = salesPrice.getPrice();
			if (undoPriceUpdateDate == null) {
				newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);
			} else {
				// When undoing, the price valid the day before the undo date becomes the new
				// price.
				salesPrice = (CustomerSalesPrice) pdPrices.findCustomerReplacementSalesPrice(plpc,
						undoPriceUpdateDateMinusOne, false, true, false);
				if (salesPrice == null) {
					showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
							.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());
				newPrice = salesPrice.getPrice();
			}
			try {
				// The found record is created again with the update date as start date and the new
				// price.
				salesPrice.setStartDate(startDate);
				salesPrice.setPrice(newPrice);
				pdCustomerSalesPrice.createInfo(salesPrice);
				GeneralPriceList gpl = new GeneralPriceList();
				gpl.setChain(plpc.getCustomer().getChain());
				createPriceUpdateHistory(logProcessing, gpl, plpc.getCustomer(), plpc.getProduct(), plpc
						.getSizeDefinition(),
						plpc.getFinishingMethod(), null, null, null, oldPrice, newPrice);
			} catch (Exception ex) {
				msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(ex, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc
					.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
		}
		return 2;
	}

}
