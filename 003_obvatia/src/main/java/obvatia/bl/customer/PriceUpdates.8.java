package obvatia.bl.customer;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.serviceevent.CustomerServiceEventPrice;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.RepairType;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerWashPrice;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Methods implementing Prices update batch procedure
 *
 */
@Service
@Scope("prototype")
public class PriceUpdates implements MethodObject {

	ABSResourceBundle res;

	private ScheduledProcessLogFile logProcessing = null;

	ProxyCallbackProgressListener proxyPL;
	private int priceUpdateListType;
	private Date startDate;
	private Date undoPriceUpdateDate;
	private Date undoPriceUpdateDateMinusOne;

	private boolean skipProduct;

	private String logFileName = "";

	private String msg;

	private Session session = ServerSessionMgr.getCurrentSession();

	private IPricesPDHelper pdPrices;

	private IPDCustomer pdCustomer;

	private IPDCustomerWashPrice pdCustomerWashPrice;

	private int currencyDecimals = 0;

	private boolean hasCustomerInsurancePriceProduct;

	/**
	 * Dispatches one element of the iterator to the price-update routine for the current
	 * priceUpdateListType, after stamping the customer onto it. Returns 2 when a price was written
	 * and 1 otherwise; unknown list types return iStatus unchanged and do not advance the
	 * iterator.
	 */
	public int updatePrices(Customer customer0, int iStatus, Iterator<?> it) throws Exception {
		Customer customer = customer0;
		ProductListPerCustomer pplpc = null;
		switch(priceUpdateListType) {
		case 1:
		case 13:
		case 15:
		case 24:
			pplpc = (ProductListPerCustomer)it.next();
			pplpc.setCustomer(customer);
			iStatus = updatePricesCustomerWash(logProcessing, pplpc);
			break;
		case 2:
		case 3:
        case 4:
		case 14:
		case 16:
		case 17:
		case 21:
		case 23:
			CustomerRentPrice cr = (CustomerRentPrice)it.next();
			cr.getProductListPerCustomer().setCustomer(customer);
			iStatus = updatePricesCustomerRent(logProcessing, cr);
			break;
		case 22:
			CustomerResidentialRentPrice residentialRent = (CustomerResidentialRentPrice)it.next();
			residentialRent.setCustomer(customer);
			iStatus = updatePricesCustomerResidentialRent(logProcessing, residentialRent);
			break;
		case 30:
			CustomerServiceEventPrice cseP = (CustomerServiceEventPrice)it.next();
			iStatus = updatePricesCustomerServiceEvent(logProcessing, cseP, customer);
			break;
		case 5:
		case 6:
			iStatus = updatePricesCustomerWeight(logProcessing, (WeighingCategoryPerCustomer)it.next(), customer);
			break;
		case 7:
			pplpc = (ProductListPerCustomer)it.next();
			pplpc.setCustomer(customer);
			iStatus = updatePricesCustomerSales(logProcessing, pplpc);
			break;
		case 8:
			pplpc = (ProductListPerCustomer)it.next();
			pplpc.setCustomer(customer);
			iStatus = updatePricesCustomerReplacement(logProcessing, pplpc);
			break;
		case 9:
			iStatus = updatePricesCustomerRepair(logProcessing, (RepairType)it.next(), customer);
			break;
		case 10:
			EmblemTemplateLine emblem = (EmblemTemplateLine)it.next();
			iStatus = updatePricesCustomerEmblem(logProcessing, emblem, customer);
			break;
		case 11:
			WearerEmployment we = (WearerEmployment)it.next();
			we.getWearer().setCustomer(customer);
			iStatus = updatePricesWearerEmployment(logProcessing, we);
			break;
		case 12:
			WearerInventory wi = (WearerInventory)it.next();
			wi.getWearerEmployment().getWearer().setCustomer(customer);
			iStatus = updatePricesWearerInventory(logProcessing, wi);
			break;
		case 18:
			pplpc = (ProductListPerCustomer)it.next();
			pplpc.setCustomer(customer);
			iStatus = updatePricesCustomerImageCare(logProcessing, pplpc);
			break;
		case 19:
			// When the customer has no insurance price product, the iterator is not advanced, so
			// the caller must not rely on each call consuming one element.
			if(hasCustomerInsurancePriceProduct) {
				pplpc = (ProductListPerCustomer)it.next();
				pplpc.setCustomer(customer);
				iStatus = updatePricesPLPCInsurance(logProcessing, pplpc);
			}
			break;
		case 20:
			iStatus = updatePricesCustomerSpecialCharge(logProcessing, (SpecialCharge)it.next(), customer);
			break;
		case 25:
			iStatus = updateWearerFunctionSpecialPrice(logProcessing, (WearerFunction)it.next(), customer);
			break;
		case 27:
			pplpc = (ProductListPerCustomer)it.next();
			pplpc.setCustomer(customer);
			iStatus = updatePricesPLPCInsurance(logProcessing, pplpc);
			break;
		case 28:
			pplpc = (ProductListPerCustomer)it.next();
			pplpc.setCustomer(customer);
			PLPCBudgetProtection plpcBudgetProtection = pplpc.getPlpcBudgetProtection();
			// The call returns 2 if any enabled budget protection component was updated. With no
			// budget protection, or no enabled component, the incoming iStatus is returned
			// unchanged.
			if(plpcBudgetProtection != null) {
				// each price component: 1 = not updated, 2 = updated
				int statusGarmentMaintenance = 1;
				int statusGarmentSetup = 1;
				int statusGarmentLoss = 1;
				int statusGarmentRepair = 1;
				int statusMerchandizeBuyout = 1;
				int statusGarmentEmblem = 1;
				if(plpcBudgetProtection.isGarmentMaintenance())
					statusGarmentMaintenance = updatePricesPLPCBudgetProtection(logProcessing, pplpc, 1);
				if(plpcBudgetProtection.isGarmentSetup())
					statusGarmentSetup = updatePricesPLPCBudgetProtection(logProcessing, pplpc, 2);
				if(plpcBudgetProtection.isGarmentLoss())
					statusGarmentLoss = updatePricesPLPCBudgetProtection(logProcessing, pplpc, 3);
				if(plpcBudgetProtection.isGarmentRepair())
					statusGarmentRepair = updatePricesPLPCBudgetProtection(logProcessing, pplpc, 4);
				if(plpcBudgetProtection.isMerchandiseBuyout())
					statusMerchandizeBuyout = updatePricesPLPCBudgetProtection(logProcessing, pplpc, 5);
				if(plpcBudgetProtection.isGarmentEmblem())
					statusGarmentEmblem = updatePricesPLPCBudgetProtection(logProcessing, pplpc, 6);
				if(statusGarmentMaintenance == 2 ||
						statusGarmentSetup == 2 ||
						statusGarmentLoss == 2 ||
						statusGarmentRepair == 2 ||
						statusMerchandizeBuyout == 2 ||
						statusGarmentEmblem == 2
						)
					iStatus = 2;
			}
			break;
		case 29:
			CustomerRentPrice rentPriceForChangesPerWeekAndMaxInventory = (CustomerRentPrice)it.next();
			rentPriceForChangesPerWeekAndMaxInventory.getProductListPerCustomer().setCustomer(customer);
			iStatus = updatePricesCustomerRentChangesPerWeekAndMaxInventory(logProcessing, rentPriceForChangesPerWeekAndMaxInventory);
			break;
		}
		return iStatus;
	}


	/**
	 * Updates prices (with new prices calculated or old prices (for undo price update) for all prices related to a Customer.
	 * All prices used for update are defined for the same Product List.
	 * @param logProcessing, Log File
	 * @param pplpc, ProductListPerCustomer object
	 * @return iStatus, 2 if the price was updated, 1 otherwise
	 * @throws Exception
	 */
	private int updatePricesCustomerWash(ScheduledProcessLogFile logProcessing, ProductListPerCustomer pplpc) throws Exception {
		int iStatus = 1;
		CustomerWashPrice cwPrice = null;
		// The price type sent to the lookup is derived from the list type: list 1 uses 1, list 24
		// uses 5, and lists 13 and 15 use 2.
		int priceType =  priceUpdateListType == 1 ? 1 :
			priceUpdateListType == 24 ? 5 : 2;
			cwPrice = (CustomerWashPrice)pdPrices.findCustomerWashPriceDiscount(pplpc, startDate, true, false, false, priceType);
			// A missing or zero current price is reported with status 3 and skipped, so a zero
			// price is never scaled or copied forward.
			if (cwPrice == null || cwPrice.getPrice() == 0) {
				showProduct(proxyPL,logProcessing,  pplpc.getProduct(),pplpc.getSizeDefinition().getID(),
						pplpc.getSizeDefinition().getCode(),pplpc.getFinishingMethod().getID(),
						pplpc.getFinishingMethod().getCode(),0,0,currencyDecimals,
						3);
				return 1;
			}
			double newPrice = 0;
			double oldPrice = cwPrice.getPrice();

			Date dbStartDate;
			dbStartDate = cwPrice.getStartDate();
			// For an undo run, the current price's start date is compared with the undo date;
			// otherwise it is compared with the new start date.
			int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate,undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
			// When skipProduct is set, a price already starting on or after the new start date is
			// left alone in a normal run, and one starting strictly after the undo date is left
			// alone in an undo run. Both are reported with status 4.
			if (skipProduct &&
					((compareResultDates >= 0 && undoPriceUpdateDate == null) || (compareResultDates > 0)))
			{
				showProduct(proxyPL,logProcessing,  pplpc.getProduct(),pplpc.getSizeDefinition().getID(),
						pplpc.getSizeDefinition().getCode(),pplpc.getFinishingMethod().getID(),
						pplpc.getFinishingMethod().getCode(),cwPrice.getPrice(),newPrice,currencyDecimals,
						4);
				return 1;
			}
			//Moving to previous price
			compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate,startDate);
			if (compareResultDates > 0) {
				cwPrice = (CustomerWashPrice)pdPrices.findCustomerWashPriceDiscount(pplpc, startDate, true, true, false, priceType);
				if (cwPrice == null) {
					showProduct(proxyPL,logProcessing, pplpc.getProduct(),pplpc.getSizeDefinition().getID(),
							pplpc.getSizeDefinition().getCode(),pplpc.getFinishingMethod().getID(),
							pplpc.getFinishingMethod().getCode(),
							oldPrice,newPrice,currencyDecimals,1);
					return 1;
				}
				dbStartDate = cwPrice.getStartDate();
				compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate,startDate);
			}
			// A price starting exactly on startDate means a row for that date already exists, so
			// the product is reported with status 2 and nothing is created. This keeps reruns for
			// the same date from adding duplicates.
			if (compareResultDates == 0) {
				showProduct(proxyPL,logProcessing, pplpc.getProduct(),pplpc.getSizeDefinition().getID(),
						pplpc.getSizeDefinition().getCode(),pplpc.getFinishingMethod().getID(),
						pplpc.getFinishingMethod().getCode(),
						oldPrice,newPrice,currencyDecimals,2);
				return 1;
			}

			// oldPrice is re-read here because cwPrice may now be the earlier price found above.
			oldPrice = cwPrice.getPrice();
			if (undoPriceUpdateDate == null) {
				newPrice = computeNewPrice(logProcessing, pplpc.getCustomer().getCurrency().getID(),oldPrice);
			} else {
				// An undo restores the price valid on the day before the undo date. The currency
				// lookup still runs so that currency state is set the same way as in a normal run,
				// even though newPrice is copied unchanged.
				cwPrice = (CustomerWashPrice)pdPrices.findCustomerWashPriceDiscount(pplpc, undoPriceUpdateDateMinusOne, true, true, false, priceType);
				if (cwPrice == null) {
					showProduct(proxyPL,logProcessing,  pplpc.getProduct(),pplpc.getSizeDefinition().getID(),
							pplpc.getSizeDefinition().getCode(),pplpc.getFinishingMethod().getID(),
							pplpc.getFinishingMethod().getCode(),oldPrice,newPrice,currencyDecimals,
							1);
					return 1;
				}
				getCurrencyForNewPrice(logProcessing, pplpc.getCustomer().getCurrency().getID());
				newPrice = cwPrice.getPrice();
			}
			try {
				// The fetched price object is reused as the new record, with only its start date
				// and price replaced, so all other fields carry over from the source price.
				cwPrice.setStartDate(startDate);
				cwPrice.setPrice(newPrice);
				pdCustomerWashPrice.createInfo(cwPrice);
				//create pricing history
				pdCustomer.load(pplpc.getCustomer());
				pdCustomer.loadCustomerDetails(pplpc.getCustomer(), false);
				GeneralPriceList gpl =  new GeneralPriceList();
				gpl.setChain(pplpc.getCustomer().getChain());
				createPriceUpdateHistory(logProcessing, gpl, pplpc.getCustomer(),pplpc.getProduct(),pplpc.getSizeDefinition(),pplpc.getFinishingMethod(),null, null,null,oldPrice,newPrice);
			} catch (Exception e) {
				msg = res.getString("Error_updating_price") + " " + pplpc.getProduct().getCode() + " .";
				String msgAdd = res.getString("See_server_error_log_");
				showMessage(proxyPL, logProcessing, msg + msgAdd, true);
				msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
				ExceptionHandlerServer.handle(e, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
				return 1;
			}
			showProduct(proxyPL,logProcessing,  pplpc.getProduct(),pplpc.getSizeDefinition().getID(),
					pplpc.getSizeDefinition().getCode(),pplpc.getFinishingMethod().getID(),
					pplpc.getFinishingMethod().getCode(),oldPrice,newPrice,currencyDecimals,
					0);
			iStatus = 2;
			return iStatus;
	}

	}
