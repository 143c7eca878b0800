package obvatia.bl.customer;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.serviceevent.CustomerServiceEventPrice;
import obvatia.bl.customer.serviceevent.GeneralServiceEventPrice;
import obvatia.bl.pwb.ResidentialRent;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDCustomerRentPrice;
import obvatia.dal.customer.IPDCustomerResidentialRentPrice;
import obvatia.dal.customer.IPricePerChangesPerWeekAndMaxInventoryPDHelper;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.customer.serviceevent.IPDCustomerServiceEventPrice;
import obvatia.dal.customer.serviceevent.IPDGeneralServiceEventPrice;
import obvatia.exceptions.ExceptionHandlerBase;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class  PriceUpdates implements MethodObject{

	ABSResourceBundle res;

	private ScheduledProcessLogFile logProcessing = null;

	ProxyCallbackProgressListener proxyPL;

	private Date startDate;
	private Date undoPriceUpdateDate;
	private Date undoPriceUpdateDateMinusOne;

	//	Skip = skip the products for which a price exists for the updated date
	private boolean skipProduct;

	private String logFileName = "";

	private String msg;

	private Session session = ServerSessionMgr.getCurrentSession();

	private IPricesPDHelper pdPrices;
	private IPDCustomerRentPrice pdCustomerRentPrice;
	private IPricePerChangesPerWeekAndMaxInventoryPDHelper pdPricePerChangesPerWeekAndMaxInventory;
	private IPDCustomerResidentialRentPrice pdCustomerResidentialRentPrice;
	private IPDGeneralServiceEventPrice pdGeneralServiceEventPrice;
	private IPDCustomerServiceEventPrice pdCustomerServiceEventPrice;
	//Number of decimals for the currency
	private int currencyDecimals = 0;




	/**
	 * Reprices one customer rent price row keyed by changes per week and max inventory. Returns 2
	 * when a new price row was written and 1 when the product was skipped or failed; each path
	 * logs a reason code through showProductRent (0 written, 1 no price to restore, 2 already
	 * priced on the start date, 3 no or zero price, 4 skipped).
	 */
	private int updatePricesCustomerRentChangesPerWeekAndMaxInventory(ScheduledProcessLogFile logProcessing, CustomerRentPrice foundRentPrice) throws Exception {
		ProductListPerCustomer plpc  = foundRentPrice.getProductListPerCustomer();


		CustomerRentPrice rentPrice = null;
		rentPrice = pdPricePerChangesPerWeekAndMaxInventory.findCustomerRentPricePerChangesPerWeekAndMaxInventory(plpc, startDate, foundRentPrice.getChangesPerWeek(), foundRentPrice.getMaxInventory(),false);

		if (rentPrice == null || rentPrice.getPrice() == 0) {
			showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice.getChangesPerWeek(), 0, 0, currencyDecimals, 3);
			return 1;
		}

		double newPrice = 0;
		Date dbStartDate = rentPrice.getStartDate();
		int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, (undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate));
		// With no undo date, a row starting on or after startDate counts as already updated; in
		// undo mode only a row starting strictly after the undo date is skipped, so the row
		// created by that update can still be replaced.
		if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate  == null)
				|| compareResultDates > 0)) {
			showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice.getChangesPerWeek(), rentPrice.getPrice(), newPrice, currencyDecimals, 4);
			return 1;
		}
		compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
		// The first lookup returned a row that starts after startDate, so it looks again with the
		// last flag set to true and takes that row's price and start date as the base price.
		if (compareResultDates > 0) {
			rentPrice = pdPricePerChangesPerWeekAndMaxInventory.findCustomerRentPricePerChangesPerWeekAndMaxInventory(plpc, startDate, foundRentPrice.getChangesPerWeek(), foundRentPrice.getMaxInventory(),true);
		}

		double oldPrice = rentPrice.getPrice();

		dbStartDate = rentPrice.getStartDate();

		compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
		// A row already starts exactly on startDate, so writing another one would duplicate it on
		// the same date.
		if (compareResultDates == 0) {
			showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 2);
			return 1;
		}
		// no price yet for this date

		if (undoPriceUpdateDate == null) {
			// compute new price
			newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);

			rentPrice.setPrice(newPrice);

		} else {
			// Undo restores the price that was valid the day before the undone update, not a
			// computed one.
			rentPrice = pdPricePerChangesPerWeekAndMaxInventory.findCustomerRentPricePerChangesPerWeekAndMaxInventory(plpc, undoPriceUpdateDateMinusOne, foundRentPrice.getChangesPerWeek(), foundRentPrice.getMaxInventory(),true);
		}
		if (rentPrice == null) {
			showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), foundRentPrice.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 1);
			return 1;
		}

		rentPrice.setTypeOfRent(foundRentPrice.getTypeOfRent());
		rentPrice.setChangesPerWeek(foundRentPrice.getChangesPerWeek());
		rentPrice.setMaxInventory(foundRentPrice.getMaxInventory());
		rentPrice.setInvoiceFrequencyNumber(foundRentPrice.getInvoiceFrequencyNumber());
		// The found row is reused as a template, so setting the start date makes createInfo store
		// a new dated row instead of changing the old one.
		rentPrice.setStartDate(startDate);

		// Currency
		getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());
		newPrice = rentPrice.getPrice();

		// A failure here is logged and reported as a skip (1), so one bad product does not stop
		// the remaining ones.
		try {
			pdCustomerRentPrice.createInfo(rentPrice);
			GeneralPriceList gpl = new GeneralPriceList();
			gpl.setChain(plpc.getCustomer().getChain());

			createPriceUpdateHistory(logProcessing, gpl, plpc.getCustomer(),plpc.getProduct(),plpc.getSizeDefinition(),plpc.getFinishingMethod(),null,null,null, oldPrice, newPrice );
		} catch (Exception ex2) {
			msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
			String msgAdd = res.getString("See_server_error_log_");
			showMessage(proxyPL, logProcessing, msg + msgAdd, true);
			msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
			ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
			return 1;
		}

		showProductRent(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), plpc.getFinishingMethod().getID(), plpc.getFinishingMethod().getCode(), rentPrice.getChangesPerWeek(), oldPrice, newPrice, currencyDecimals, 0);
		return 2;
	}

	/**
	 * Same flow as the changes per week variant, but for residential rent. The lookup key is a
	 * ResidentialRent built from the found price, and changes per week is always logged as 0.
	 */
	private int updatePricesCustomerResidentialRent(ScheduledProcessLogFile logProcessing, CustomerResidentialRentPrice foundRentPrice) throws Exception {
		CustomerResidentialRentPrice rentPrice = null;
		ResidentialRent residentialRent = new ResidentialRent();
		residentialRent.setCustomer(foundRentPrice.getCustomer());
		residentialRent.setProduct(foundRentPrice.getProduct());
		residentialRent.setSizedefinition(foundRentPrice.getSizeDefinition());
		residentialRent.setFinishingMethod(foundRentPrice.getFinishingMethod());

		rentPrice = (CustomerResidentialRentPrice) pdPrices.findCustomerResidentialRentPrice(residentialRent,  startDate);

		if (rentPrice == null || rentPrice.getPrice() == 0) {
			showProductRent(proxyPL, logProcessing, foundRentPrice.getProduct(), foundRentPrice.getSizeDefinition().getID(), foundRentPrice.getSizeDefinition().getCode(), foundRentPrice.getFinishingMethod().getID(), foundRentPrice.getFinishingMethod().getCode(), 0, 0, 0, currencyDecimals, 3);
			return 1;
		}

		double newPrice = 0;
		Date dbStartDate = rentPrice.getStartDate();
		int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, (undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate));
		if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate  == null)
				|| compareResultDates > 0)) {

			showProductRent(proxyPL, logProcessing, foundRentPrice.getProduct(), foundRentPrice.getSizeDefinition().getID(), foundRentPrice.getSizeDefinition().getCode(), foundRentPrice.getFinishingMethod().getID(), foundRentPrice.getFinishingMethod().getCode(), 0, rentPrice.getPrice(), newPrice, currencyDecimals, 4);
			return 1;
		}
		compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
		// Unlike the other variant, this lookup repeats the first call with the same arguments, so
		// it returns the same row again.
		if (compareResultDates > 0) {
			rentPrice = (CustomerResidentialRentPrice) pdPrices.findCustomerResidentialRentPrice(residentialRent, startDate);

			dbStartDate = rentPrice.getStartDate();
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
		}

		double oldPrice = rentPrice.getPrice();
		if (compareResultDates == 0) {

			showProductRent(proxyPL, logProcessing, foundRentPrice.getProduct(), foundRentPrice.getSizeDefinition().getID(), foundRentPrice.getSizeDefinition().getCode(), foundRentPrice.getFinishingMethod().getID(), foundRentPrice.getFinishingMethod().getCode(), 0, oldPrice, newPrice, currencyDecimals, 2);
			return 1;
		}
		// no price yet for this date

		if (undoPriceUpdateDate == null) {
			// compute new price
			newPrice = computeNewPrice(logProcessing, residentialRent.getCustomer().getCurrency().getID(), oldPrice);

			rentPrice.setPrice(newPrice);

		} else {
			// In undo mode the row is looked up at startDate, not at undoPriceUpdateDateMinusOne
			// as in the other rent variant.
			rentPrice = (CustomerResidentialRentPrice) pdPrices.findCustomerResidentialRentPrice(residentialRent, startDate);
		}
		if (rentPrice == null) {
			showProductRent(proxyPL, logProcessing, foundRentPrice.getProduct(), foundRentPrice.getSizeDefinition().getID(), foundRentPrice.getSizeDefinition().getCode(), foundRentPrice.getFinishingMethod().getID(), foundRentPrice.getFinishingMethod().getCode(), 0, oldPrice, newPrice, currencyDecimals, 1);
			return 1;
		}

		rentPrice.setStartDate(startDate);

		// Currency
		getCurrencyForNewPrice(logProcessing, residentialRent.getCustomer().getCurrency().getID());
		newPrice = rentPrice.getPrice();

		try {
			pdCustomerResidentialRentPrice.createInfo(rentPrice);
			GeneralPriceList gpl = new GeneralPriceList();
			gpl.setChain(rentPrice.getCustomer().getChain());

			createPriceUpdateHistory(logProcessing, gpl, residentialRent.getCustomer(),residentialRent.getProduct(),residentialRent.getSizedefinition(),residentialRent.getFinishingMethod(),null,null,null, oldPrice, newPrice );
		} catch (Exception ex2) {
			msg = res.getString("Error_updating_price") + " " + residentialRent.getProduct().getCode() + " .";
			String msgAdd = res.getString("See_server_error_log_");
			showMessage(proxyPL, logProcessing, msg + msgAdd, true);
			msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
			ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
			return 1;
		}

		showProductRent(proxyPL, logProcessing, foundRentPrice.getProduct(), foundRentPrice.getSizeDefinition().getID(), foundRentPrice.getSizeDefinition().getCode(), foundRentPrice.getFinishingMethod().getID(), foundRentPrice.getFinishingMethod().getCode(), 0, oldPrice, newPrice, currencyDecimals, 0);
		return 2;
	}


	/**
	 * Shared gate for both service event price kinds; a false result means the caller must return
	 * 1. A null price logs id -1, so showServiceEventCharge writes no id text.
	 */
	private boolean validateServiceEventPrice(GenericPrice serviceEventPrice) {
		if (serviceEventPrice == null || serviceEventPrice.getPrice() == 0) {
			showServiceEventCharge(proxyPL, logProcessing, -1, 0, 0, currencyDecimals, 3);
			return false;
		}

		int compareResultDates = getCompareResultDates(serviceEventPrice);
		// An equal start date counts as already priced only outside undo mode; in undo mode it is
		// the row to be replaced.
		if (compareResultDates == 0 && undoPriceUpdateDate == null) {
			showServiceEventCharge(proxyPL, logProcessing, serviceEventPrice.getID(), serviceEventPrice.getPrice(), 0, currencyDecimals, 2);
			return false;
		} else if (compareResultDates > 0 && skipProduct) {
			showServiceEventCharge(proxyPL, logProcessing, serviceEventPrice.getID(), serviceEventPrice.getPrice(), 0, currencyDecimals, 4);
			return false;
		}

		return true;
	}

	/**
	 * Reprices one general service event price. In undo mode it restores the price valid on
	 * undoPriceUpdateDateMinusOne. Returns 2 when the price was written and 1 when it was skipped
	 * or failed.
	 */
	private int updatePricesGeneralServiceEvent(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {

		GeneralServiceEventPrice serviceEventPrice = (GeneralServiceEventPrice) genericPrice;
		if (!validateServiceEventPrice(serviceEventPrice)) {
			return 1;
		}

		// Kept because serviceEventPrice may be replaced by the undo lookup or become null, and
		// the errors must still name the original row.
		long initialServiceEventPriceID = serviceEventPrice.getID();
		double oldPrice = serviceEventPrice.getPrice();
		double newPrice = 0;

		try {
			if (undoPriceUpdateDate == null) {
				// compute new price
				serviceEventPrice.setPrice(computeNewPrice(logProcessing, serviceEventPrice.getGeneralPriceList().getCurrency().getID(), oldPrice));
			} else {
				serviceEventPrice = pdPrices.findGeneralServiceEventPrice(serviceEventPrice, undoPriceUpdateDateMinusOne);

				if (serviceEventPrice == null) {
					showServiceEventCharge(proxyPL, logProcessing, initialServiceEventPriceID, oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				getCurrencyForNewPrice(logProcessing, serviceEventPrice.getGeneralPriceList().getCurrency().getID());
			}

			newPrice = serviceEventPrice.getPrice();

			// A row starting after startDate, without skip or undo, is changed in place. Otherwise
			// a new row dated startDate is inserted.
			if (getCompareResultDates(serviceEventPrice) > 0 && !skipProduct && undoPriceUpdateDate == null) {
				pdGeneralServiceEventPrice.updateColumn("GENERALSERVICEEVENTPRICE", "PRICE", serviceEventPrice.getID(), newPrice);
			} else {
				serviceEventPrice.setStartDate(startDate);
				pdGeneralServiceEventPrice.createInfo(serviceEventPrice);
			}

			showServiceEventCharge(proxyPL, logProcessing, serviceEventPrice.getID(), oldPrice, newPrice, currencyDecimals, 0);

			createPriceUpdateHistory(logProcessing, serviceEventPrice.getGeneralPriceList(),null, null, null,null,null,null,null, oldPrice, newPrice );
			return 2;
		} catch (Exception exeption) {
			errorUpdatingServiceEventPrice(logProcessing, initialServiceEventPriceID, exeption);
			return 1;
		}
	}

	/**
	 * Customer counterpart of updatePricesGeneralServiceEvent. The currency comes from the
	 * customer, and the history entry uses a price list that holds only the customer's chain.
	 */
	private int updatePricesCustomerServiceEvent(ScheduledProcessLogFile logProcessing, CustomerServiceEventPrice customerServiceEventPrice, Customer customer) throws Exception {

		if (!validateServiceEventPrice(customerServiceEventPrice)) {
			return 1;
		}

		long initialCustomerServiceEventPriceID = customerServiceEventPrice.getID();
		double oldPrice = customerServiceEventPrice.getPrice();
		double newPrice = 0;

		try {
			if (undoPriceUpdateDate == null) {
				// compute new price
				customerServiceEventPrice.setPrice(computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPrice));
			} else {
				customerServiceEventPrice = pdPrices.findCustomerServiceEventPrice(customerServiceEventPrice, customer, undoPriceUpdateDateMinusOne);

				if (customerServiceEventPrice == null) {
					showServiceEventCharge(proxyPL, logProcessing, initialCustomerServiceEventPriceID, oldPrice, newPrice, currencyDecimals, 1);
					return 1;
				}
				getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
			}

			newPrice = customerServiceEventPrice.getPrice();

			if (getCompareResultDates(customerServiceEventPrice) > 0 && !skipProduct && undoPriceUpdateDate == null) {
				pdCustomerServiceEventPrice.updateColumn("CUSTOMERSERVICEEVENTPRICE", "PRICE", customerServiceEventPrice.getID(), newPrice);
			} else {
				customerServiceEventPrice.setStartDate(startDate);
				pdCustomerServiceEventPrice.createInfo(customerServiceEventPrice);
			}

			GeneralPriceList gpl = new GeneralPriceList();
			gpl.setChain(customer.getChain());

			showServiceEventCharge(proxyPL, logProcessing, customerServiceEventPrice.getID(), oldPrice, newPrice, currencyDecimals, 0);

			createPriceUpdateHistory(logProcessing, gpl,customer,null,null,null,null,null,null, oldPrice, newPrice );
			return 2;
		} catch (Exception exeption) {
			errorUpdatingServiceEventPrice(logProcessing, initialCustomerServiceEventPriceID, exeption);
			return 1;
		}
	}

	/**
	 * Sign of the comparison between the price start date and the reference date. The reference is
	 * the undo date when one is set and startDate otherwise, so callers read a positive value as
	 * starting after that date.
	 */
	protected int getCompareResultDates(GenericPrice serviceEventPrice) {
		return ABSDateUtils.compareSQLDates(serviceEventPrice.getStartDate(), (undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate));
	}

	/**
	 * Writes one log line for a service event price. Only a positive id is added to the message;
	 * for id -1 the message stays null, and the reason text is appended to that null. Unknown
	 * reason codes fall back to the price display used for code 0.
	 */
	private void showServiceEventCharge(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, long serviceEventPriceID, double oldPrice, double newPrice, int noDecimals, int reason) {
		String message = null;
		if (serviceEventPriceID > 0) {
			message = serviceEventPriceID + (ExceptionHandlerBase.isDebugWorkingMode() ? dupSP(6) : "    ");
		}

		switch (reason) {
		case 0:
		default:
			message += "                " + getFormattedPrices(oldPrice, newPrice, noDecimals);
			break;
		case 1:
			message += " " + res.getString("has_no_price");
			break;
		case 2:
			message += " " + res.getString("has_already_a_price");
			break;
		case 3:
			message += " " + res.getString("has_no_price_");
			break;
		case 4:
			message += " " + res.getString("has_already_a_price1");
			break;
		}
		showMessage(proxyPL, fw, message, false);
	}

	/**
	 * Logs the failure and passes the exception to the server handler without rethrowing, so
	 * callers can return 1 and continue with the next price.
	 */
	private void errorUpdatingServiceEventPrice(ScheduledProcessLogFile logProcessing, long priceID, Exception exeption) throws ServerArchipelException {
		msg = res.getString("ErrorUpdatingServiceEventPrice") + " " + priceID + " .";
		showMessage(proxyPL, logProcessing, msg + res.getString("See_server_error_log_"), true);
		ExceptionHandlerServer.handle(exeption, session.getSysUserProfile().getName(), msg + res.getString("See_log_file") + " " + logFileName + ".", false, true);
	}




}
