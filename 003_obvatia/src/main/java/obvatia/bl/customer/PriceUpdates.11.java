package obvatia.bl.customer;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.garment.DefaultWearerPrice;
import obvatia.bl.garment.WearerEmpPrice;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInvPrice;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDCustomerSpecialChargePrice;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.garment.IPDDefaultWearerPrice;
import obvatia.dal.garment.IPDWearerEmpPrice;
import obvatia.dal.garment.IPDWearerInvPrice;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;
import java.text.MessageFormat;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection its own instance. The run state below (dates, skip flag,
 * message, currency decimals) is held in fields, so one instance serves one run at a time.
 */
@Service
@Scope("prototype")
public class PriceUpdates implements MethodObject {
	
	ABSResourceBundle res;
	ProxyCallbackProgressListener proxyPL;
	private Date startDate;
	private Date undoPriceUpdateDate;
	private Date undoPriceUpdateDateMinusOne;
	private boolean skipProduct;
	private String logFileName = "";
	private String msg;
	/**
	 * The session is taken when the instance is constructed, and its user name is used when errors
	 * are reported.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();
	
	private IPricesPDHelper pdPrices;
	private IPDCustomerSpecialChargePrice pdCustomerSpecialChargePrice;
	private IPDWearerEmpPrice pdWearerEmpPrice;
	private IPDWearerInvPrice pdWearerInvPrice;
	private IPDDefaultWearerPrice pdDefaultWearerPrice;
	/**
	 * Passed to every show call as the decimals used to format prices; it stays 0 unless it is set
	 * elsewhere.
	 */
	private int currencyDecimals = 0;

	// The update methods return 2 when a new price was created and 1 otherwise.
	// Reason codes passed to the show methods: 0 updated, 1 previous price undefined,
	// 2 price already exists, 3 price not available, 4 product skipped.
	private int updatePricesWearerEmployment (ScheduledProcessLogFile logProcessing, WearerEmployment we) throws Exception {
		WearerEmpPrice wep = null;
		wep = (WearerEmpPrice) pdPrices.findWearerPrice(we, null, startDate, false);
		// A missing price or a price of 0 is never updated; it is reported with reason 3.
		if ( (wep != null) && (wep.getPrice() != 0) ) {
			double newPrice = 0;
			double oldPrice = wep.getPrice();
			Date dbStartDate = wep.getStartDate();
			int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			// With skipProduct set, an existing price that already starts on or after startDate is
			// left alone. In undo mode the check is made against the undo date and only a price
			// starting strictly after it counts, so a price starting exactly on the undo date
			// still goes on to be reverted.
			if ( skipProduct && (((compareResultDates >= 0) && (undoPriceUpdateDate == null)) || (compareResultDates > 0) ) ) {
				showWearerEmployment(proxyPL, logProcessing, String.valueOf(we.getWearer().getWearerNumber()), we.getWearer().getFullName(), String.valueOf(we.getSequenceNumber()), 
						 oldPrice, newPrice, currencyDecimals, 4);				
				return 1;				
			}
			// From here on the comparison is always against startDate, so the undo date plays no
			// further part in the date checks below.
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {     // next effective date is after startDate:
				wep = (WearerEmpPrice) pdPrices.findWearerPrice(we, null, startDate, true);
				if (wep == null) {
					showWearerEmployment(proxyPL, logProcessing, String.valueOf(we.getWearer().getWearerNumber()), we.getWearer().getFullName(), String.valueOf(we.getSequenceNumber()), 
										 oldPrice, newPrice, currencyDecimals, 1);				
					return 1;				
				}
				dbStartDate = wep.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate); 
			}
			if (compareResultDates == 0) {      // wearerprice exists for the selected startDate:
				showWearerEmployment(proxyPL, logProcessing, String.valueOf(we.getWearer().getWearerNumber()), we.getWearer().getFullName(), String.valueOf(we.getSequenceNumber()), 
									 oldPrice, newPrice, currencyDecimals, 2);				
				return 1;				
			}
			try {
				// Read again because wep may have been replaced by the lookup above. The logged
				// old price must come from the record the new price is derived from.
				oldPrice = wep.getPrice();
				if (undoPriceUpdateDate == null) {
					newPrice = computeNewPrice(logProcessing, we.getWearer().getCustomer().getCurrency().getID(), oldPrice);
				}
				else {
					// In undo mode the new price is the one that was in effect the day before the
					// undone update. The record found here is then re-dated to startDate and
					// stored as a new row.
					wep = (WearerEmpPrice) pdPrices.findWearerPrice(we, null, undoPriceUpdateDateMinusOne, true);
					if (wep == null) {
						showWearerEmployment(proxyPL, logProcessing, String.valueOf(we.getWearer().getWearerNumber()), we.getWearer().getFullName(), String.valueOf(we.getSequenceNumber()), 
								 			 oldPrice, newPrice, currencyDecimals, 1);				
						return 1;				
					}
					// In undo mode this call's return value is not used, and newPrice is taken
					// from the stored record below.
					getCurrencyForNewPrice(logProcessing, we.getWearer().getCustomer().getCurrency().getID());
					newPrice = wep.getPrice();
				}
				wep.setStartDate(startDate);
				wep.setPrice(newPrice);
				wep.setWearerEmployment(we);
				pdWearerEmpPrice.create(wep);
			}
			catch (Exception e) {
				// A failure on one item is logged and reported as "not created" (1), so the
				// caller's loop goes on with the next item.
				msg = res.getString("Error_updating") + " " + we.getWearer().getWearerNumber() + " .";
				String msgAdd = res.getString("See_server_error_log_");     
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(e, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showWearerEmployment(proxyPL, logProcessing, String.valueOf(we.getWearer().getWearerNumber()), we.getWearer().getFullName(), String.valueOf(we.getSequenceNumber()), 
					   			 oldPrice, newPrice, currencyDecimals, 0);		
			return 2;
		}
		showWearerEmployment(proxyPL, logProcessing, String.valueOf(we.getWearer().getWearerNumber()), we.getWearer().getFullName(), String.valueOf(we.getSequenceNumber()), 
				 			 0, 0, currencyDecimals, 3);		
		return 1;		
	}
	
	private int updatePricesWearerInventory(ScheduledProcessLogFile logProcessing, WearerInventory wi) throws Exception {
		WearerInvPrice wip = null;
		wip = (WearerInvPrice) pdPrices.findWearerPrice(null, wi, startDate, false);
		// A missing price or a price of 0 is never updated; it is reported with reason 3.
		if ( (wip != null) && (wip.getPrice() != 0) ) {
			double newPrice = 0;
			double oldPrice = wip.getPrice();
			Date dbStartDate = wip.getStartDate();
			int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			// With skipProduct set, an existing price that already starts on or after startDate is
			// left alone. In undo mode the check is made against the undo date and only a price
			// starting strictly after it counts, so a price starting exactly on the undo date
			// still goes on to be reverted.
			if ( skipProduct && (((compareResultDates >= 0) && (undoPriceUpdateDate == null)) || (compareResultDates > 0) ) ) {
				showWearerInventory(proxyPL, logProcessing, String.valueOf(wi.getWearerEmployment().getWearer().getWearerNumber()), wi.getWearerEmployment().getWearer().getFullName(), 
							   	    wi.getProduct(), wi.getSizeDefinition().getCode(), wi.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals, 4);				
				return 1;				
			}
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {     // next effective date is after startDate:
				wip = (WearerInvPrice) pdPrices.findWearerPrice(null, wi, startDate, true);
				if (wip == null) {
					showWearerInventory(proxyPL, logProcessing, String.valueOf(wi.getWearerEmployment().getWearer().getWearerNumber()), wi.getWearerEmployment().getWearer().getFullName(), 
										wi.getProduct(), wi.getSizeDefinition().getCode(), wi.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals, 1);				
					return 1;				
				}
				dbStartDate = wip.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate); 
			}
			if (compareResultDates == 0) {      // wearerprice exists for the selected startDate:
				showWearerInventory(proxyPL, logProcessing, String.valueOf(wi.getWearerEmployment().getWearer().getWearerNumber()), wi.getWearerEmployment().getWearer().getFullName(), 
									wi.getProduct(), wi.getSizeDefinition().getCode(), wi.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals, 2);				
				return 1;				
			}
			try {
				oldPrice = wip.getPrice();
				if (undoPriceUpdateDate == null) {
					newPrice = computeNewPrice(logProcessing, wi.getWearerEmployment().getWearer().getCustomer().getCurrency().getID(), oldPrice);
				}
				else {
					// In undo mode the new price is the one that was in effect the day before the
					// undone update. The record found here is then re-dated to startDate and
					// stored as a new row.
					wip = (WearerInvPrice) pdPrices.findWearerPrice(null, wi, undoPriceUpdateDateMinusOne, true);
					if (wip == null) {
						showWearerInventory(proxyPL, logProcessing, String.valueOf(wi.getWearerEmployment().getWearer().getWearerNumber()), wi.getWearerEmployment().getWearer().getFullName(), 
								 			wi.getProduct(), wi.getSizeDefinition().getCode(), wi.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals, 1);				
						return 1;				
					}
					getCurrencyForNewPrice(logProcessing, wi.getWearerEmployment().getWearer().getCustomer().getCurrency().getID());
					newPrice = wip.getPrice();
				}
				wip.setStartDate(startDate);
				wip.setPrice(newPrice);
				wip.setWearerInventory(wi);
				pdWearerInvPrice.create(wip);
			}
			catch (Exception e) {
				msg = res.getString("Error_updating1") + " " + wi.getWearerEmployment().getWearer().getWearerNumber() + " " + wi.getProduct().getCode() + " " + wi.getSizeDefinition().getCode() + 
					  " " + wi.getFinishingMethod().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");     
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(e, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showWearerInventory(proxyPL, logProcessing, String.valueOf(wi.getWearerEmployment().getWearer().getWearerNumber()), wi.getWearerEmployment().getWearer().getFullName(), 
					   			wi.getProduct(), wi.getSizeDefinition().getCode(), wi.getFinishingMethod().getCode(), oldPrice, newPrice, currencyDecimals, 0);		
			return 2;
		}
		showWearerInventory(proxyPL, logProcessing, String.valueOf(wi.getWearerEmployment().getWearer().getWearerNumber()), wi.getWearerEmployment().getWearer().getFullName(), 
				 			wi.getProduct(), wi.getSizeDefinition().getCode(), wi.getFinishingMethod().getCode(), 0, 0, currencyDecimals, 3);		
		return 1;		
	}
	
	
	private int updatePricesCustomerSpecialCharge(ScheduledProcessLogFile logProcessing, SpecialCharge specialCharge, Customer customer) throws Exception {
		CustomerSpecialChargePrice specialChargePrice = null;
		specialChargePrice = (CustomerSpecialChargePrice) pdPrices.findCustomerSpecialChargePrice(specialCharge, customer, startDate, false);
		// A missing price or a price of 0 is never updated; it is reported with reason 3.
		if ( (specialChargePrice != null) && (specialChargePrice.getPrice() != 0) ) {
			double newPrice = 0;
			double oldPrice = specialChargePrice.getPrice();
			Date dbStartDate = specialChargePrice.getStartDate();
			int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			// With skipProduct set, an existing price that already starts on or after startDate is
			// left alone. In undo mode the check is made against the undo date and only a price
			// starting strictly after it counts, so a price starting exactly on the undo date
			// still goes on to be reverted.
			if ( skipProduct && (((compareResultDates >= 0) && (undoPriceUpdateDate == null)) || (compareResultDates > 0) ) ) {
				showSpecialCharge(proxyPL, logProcessing, specialCharge.getID(), specialCharge.getCode(), oldPrice, newPrice, currencyDecimals, 4);				
				return 1;				
			}
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {     // next effective date is after startDate:
				specialChargePrice = (CustomerSpecialChargePrice) pdPrices.findCustomerSpecialChargePrice(specialCharge, customer, startDate, true);
				if (specialChargePrice == null) {
					showSpecialCharge(proxyPL, logProcessing, specialCharge.getID(),specialCharge.getCode(), oldPrice, newPrice, currencyDecimals, 1);				
					return 1;				
				}
				dbStartDate = specialChargePrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate); 
			}
			if (compareResultDates == 0) {      // price exists for the selected startDate:
				showSpecialCharge(proxyPL, logProcessing, specialCharge.getID(), specialCharge.getCode(), oldPrice, newPrice, currencyDecimals, 2);				
				return 1;				
			}
			try {
				oldPrice = specialChargePrice.getPrice();
				if (undoPriceUpdateDate == null) {
					newPrice = computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPrice);
				}
				else {
					// In undo mode the new price is the one that was in effect the day before the
					// undone update. The record found here is then re-dated to startDate and
					// stored as a new row.
					specialChargePrice = (CustomerSpecialChargePrice) pdPrices.findCustomerSpecialChargePrice(specialCharge, customer, undoPriceUpdateDateMinusOne, true);
					if (specialChargePrice == null) {
						showSpecialCharge(proxyPL, logProcessing, specialCharge.getID(), specialCharge.getCode(), oldPrice, newPrice, currencyDecimals, 1);				
						return 1;				
					}
					getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
					newPrice = specialChargePrice.getPrice();
				}
				specialChargePrice.setStartDate(startDate);
				specialChargePrice.setPrice(newPrice);
				pdCustomerSpecialChargePrice.createInfo(specialChargePrice);
				GeneralPriceList gpl = new GeneralPriceList();
				gpl.setChain(customer.getChain());
				// Only special-charge prices write a history entry; the other update methods do
				// not call this.
				createPriceUpdateHistory(logProcessing, gpl, customer, null, null, null, specialCharge, null, null, oldPrice, newPrice);
			}
			catch (Exception e) {
				msg = res.getString("Error_updating_price3") + " " + specialCharge.getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");     
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(e, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showSpecialCharge(proxyPL, logProcessing, specialCharge.getID(), specialCharge.getCode(), oldPrice, newPrice, currencyDecimals, 0);		
			return 2;
		}
		showSpecialCharge(proxyPL, logProcessing, specialCharge.getID(), specialCharge.getCode(), 0, 0, currencyDecimals, 3);		
		return 1;		
	}

	private int updateWearerFunctionSpecialPrice(ScheduledProcessLogFile logProcessing, WearerFunction wearerFunction, Customer customer) throws Exception {
		DefaultWearerPrice defaultWearerPrice = null;
		defaultWearerPrice = (DefaultWearerPrice) pdDefaultWearerPrice.getActualPrice(wearerFunction.getID(), startDate);		
		// A missing price or a price of 0 is never updated; it is reported with reason 3.
		if ( (defaultWearerPrice != null) && (defaultWearerPrice.getPrice() != 0) ) {
			double newPrice = 0;
			double oldPrice = defaultWearerPrice.getPrice();
			Date dbStartDate = defaultWearerPrice.getStartDate();
			int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			// With skipProduct set, an existing price that already starts on or after startDate is
			// left alone. In undo mode the check is made against the undo date and only a price
			// starting strictly after it counts, so a price starting exactly on the undo date
			// still goes on to be reverted.
			if ( skipProduct && (((compareResultDates >= 0) && (undoPriceUpdateDate == null)) || (compareResultDates > 0) ) ) {
				showWearerFunction(proxyPL, logProcessing, wearerFunction.getID(), wearerFunction.getCode(), oldPrice, newPrice, currencyDecimals, 4);				
				return 1;				
			}
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
			if (compareResultDates > 0) {     // next effective date is after startDate:
				// This lookup passes no date, unlike the dated call used for the other price
				// kinds.
				defaultWearerPrice = (DefaultWearerPrice) pdDefaultWearerPrice.getActualPrice(wearerFunction.getID());
				if (defaultWearerPrice == null) {
					showWearerFunction(proxyPL, logProcessing, wearerFunction.getID(), wearerFunction.getCode(), oldPrice, newPrice, currencyDecimals, 1);				
					return 1;				
				}
				dbStartDate = defaultWearerPrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate); 
			}
			if (compareResultDates == 0) {      // wearerprice exists for the selected startDate:
				showWearerFunction(proxyPL, logProcessing, wearerFunction.getID(), wearerFunction.getCode(), oldPrice, newPrice, currencyDecimals, 2);				
				return 1;				
			}
			try {
				oldPrice = defaultWearerPrice.getPrice();
				if (undoPriceUpdateDate == null) {
					newPrice = computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPrice);
				}
				else {
					// In undo mode the new price is the one that was in effect the day before the
					// undone update. The record found here is then re-dated to startDate and
					// stored as a new row.
					defaultWearerPrice = (DefaultWearerPrice) pdDefaultWearerPrice.getActualPrice(wearerFunction.getID(), undoPriceUpdateDateMinusOne);
					if (defaultWearerPrice == null) {
						showWearerFunction(proxyPL, logProcessing, wearerFunction.getID(), wearerFunction.getCode(), oldPrice, newPrice, currencyDecimals, 1);				
						return 1;				
					}
					getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
					newPrice = defaultWearerPrice.getPrice();
				}
				defaultWearerPrice.setStartDate(startDate);
				defaultWearerPrice.setPrice(newPrice);
				pdDefaultWearerPrice.createInfo(defaultWearerPrice);
			}
			catch (Exception e) {
				msg = res.getString("Error_updating_price5") + " " + wearerFunction.getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");     
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(e, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showWearerFunction(proxyPL, logProcessing, wearerFunction.getID(), wearerFunction.getCode(), oldPrice, newPrice, currencyDecimals, 0);		
			return 2;
		}
		showWearerFunction(proxyPL, logProcessing, wearerFunction.getID(), wearerFunction.getCode(), 0, 0, currencyDecimals, 3);		
		return 1;		
	}
	
	
	private String formatPrice(double price, int noDecimals) {
		String s = null;
		Object[] args = {price};
		// Pads to the length of the integer part plus the point plus noDecimals, so a price whose
		// pattern leaves off trailing zeros still shows every decimal. For example, 12.5 with 2
		// decimals gives width 2+1+2 = 5, so "12.5" becomes "12.50".
		s = ABSStringUtils.rightPad(MessageFormat.format("{0,number,#####0." + decimals(noDecimals) + "}", args), Long.valueOf("" + (long) price).toString().length()+1+noDecimals, '0');
		args = null;
		return s;  
	}

	/**
	 * Gives the same result as getFormattedPrices; both delegate to getFormattedPricesResult.
	 */
	private String getFormattedPricesPerMinutes(double oldPrice, double newPrice, int noDecimals) {
		return getFormattedPricesResult(oldPrice, newPrice, noDecimals);
	}

	private String getFormattedPricesResult(double oldPrice, double newPrice, int noDecimals) {
		String s = "";
		int len = 0;		
		s += " " + formatPrice(oldPrice, noDecimals);
		len = s.length();
		// Starts the new price at column 11 so old and new line up. For example, " 12.50" is 6
		// characters, so 5 spaces follow. If the old price is already longer than 10 characters,
		// dupSP receives a zero or negative count.
		s += dupSP(11-len) + formatPrice(newPrice, noDecimals);		
		return s;
	}

	private String getFormattedPrices(double oldPrice, double newPrice, int noDecimals) {
		return getFormattedPricesResult(oldPrice, newPrice, noDecimals);
	}


}
