package obvatia.bl.customer;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDGeneralBgProtectionPrice;
import obvatia.dal.customer.IPDGeneralInsurancePrice;
import obvatia.dal.customer.IPDGeneralSalesPrice;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * <p>Title: PriceUpdates</p>
 *
 * <p>Description: Update customer prices. </p>
 *
  */
@Service
@Scope("prototype")
public class PriceUpdates implements
    MethodObject {
  /*--------------------------- Attributes -----------------------------*/
  ABSResourceBundle res;
  ProxyCallbackProgressListener proxyPL;

  private int priceUpdateListType;
  private boolean applyCurrency;
  private long currencyID;
  private Date startDate;
  private Date undoPriceUpdateDate;
  private Date undoPriceUpdateDateMinusOne;
  private boolean skipProduct;
  private int priceType;
  private String logFileName = "";

  private String msg; // for the message to be shown

  private Session session = ServerSessionMgr.getCurrentSession();
  private IPricesPDHelper pdPrices;
  private IPDGeneralSalesPrice pdGeneralSalesPrice;
  private IPDGeneralInsurancePrice pdGeneralInsurancePrice;
  private IPDGeneralBgProtectionPrice pdGeneralBgProtectionPrice;

  private int currencyDecimals = 0;




  /*--------------------------------------------------------------------------*\
  |*                   |                                                      *|
  |* _________________ |        Private methods                               *|
  |*                   |                                                      *|
  \*--------------------------------------------------------------------------*/

  /**
   * Update a general sales price according to the given parameters
   * @param logProcessing Log file where rows should be written.
   * @param genericPrice Generic pricelist.
   * @return int 2 if the price was updated, 1 otherwise.
   */
  private int updatePricesGeneralSales(
      ScheduledProcessLogFile logProcessing,
      GenericPrice genericPrice) throws Exception {
    // Calls with a non-GeneralSalesPrice argument fail here with a ClassCastException.
    GeneralSalesPrice salesPrice = (GeneralSalesPrice) genericPrice;

    // A null genericPrice passes this guard and fails at the next dereference. Only a missing
    // product or product ID 0 is skipped, and that skip is silent, with no log row.
    if (salesPrice != null && (salesPrice.getProduct() == null ||
                               salesPrice.getProduct().getID() == 0)) {
      return 1;
    }
    // The first lookup passes false and finishing method 0. It loads the current price into
    // salesPrice, so the getters below read values set by this call.
    int returnCode = pdPrices.getLastPriceForUpdateGPL(
        salesPrice.getGeneralPriceList().getID(),
        salesPrice.getProduct().getID(),
        salesPrice.getSizeDefinition().getID(),
        0, false, salesPrice, priceType, priceUpdateListType,
        applyCurrency, currencyID, startDate);
    // A missing price or a price of 0 is never updated. It is logged with code 3 and zero amounts.
    if (returnCode == 1 || salesPrice.getPrice() == 0) {
      showProduct(proxyPL, logProcessing, salesPrice.getProduct(),
      salesPrice.getSizeDefinition().getID(),
      salesPrice.getSizeDefinition().getCode(), 0.0, 0.0, currencyDecimals,
      3);
      return 1;
    }

    // newPrice stays 0 until the compute step, so every skip row written before that step logs 0
    // as the new price.
    double newPrice = 0,
        oldPrice = salesPrice.getPrice();
    Date dbStartDate = salesPrice.getStartDate();
    int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate,
        undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);

    // With skipProduct set, a stored start date at or after startDate skips the row in a normal
    // run. In an undo run only a date strictly after undoPriceUpdateDate skips, so rows starting
    // exactly on the undo date go on to be reverted.
    if (skipProduct &&
        ( (compareResultDates >= 0 && undoPriceUpdateDate == null) ||
         compareResultDates > 0)) {
      showProduct(proxyPL, logProcessing, salesPrice.getProduct(),
      salesPrice.getSizeDefinition().getID(),
      salesPrice.getSizeDefinition().getCode(), oldPrice, newPrice,
      currencyDecimals, 4);
      return 1;
    }
    // From here on the stored date is compared with startDate itself, even in an undo run, because
    // the new row is always written with startDate.
    compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);

    // The stored price starts after startDate. The lookup is repeated with the flag set to true,
    // and its result replaces the price and start date held in salesPrice. The comparison is then
    // redone on that result.
    if (compareResultDates > 0) {
      returnCode = pdPrices.getLastPriceForUpdateGPL(
          salesPrice.getGeneralPriceList().getID(),
          salesPrice.getProduct().getID(),
          salesPrice.getSizeDefinition().getID(),
          0, true, salesPrice, priceType, priceUpdateListType, applyCurrency,
          currencyID, startDate);
      // Return code 1 means no usable price was found. The row is logged with code 1 and left
      // untouched.
      if (returnCode != 1) {
        dbStartDate = salesPrice.getStartDate();
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
      } else {
        oldPrice = salesPrice.getPrice();
        showProduct(proxyPL, logProcessing, salesPrice.getProduct(),
        salesPrice.getSizeDefinition().getID(),
        salesPrice.getSizeDefinition().getCode(), oldPrice, newPrice,
        currencyDecimals, 1);
        return 1;
      }

  	}
    // A price already starting on startDate is never overwritten. It is logged with code 2 and
    // skipped, so a rerun for the same date changes nothing.
    if (compareResultDates == 0) {
      showProduct(proxyPL, logProcessing, salesPrice.getProduct(),
      salesPrice.getSizeDefinition().getID(),
      salesPrice.getSizeDefinition().getCode(), oldPrice, newPrice,
      currencyDecimals,
                  2);
      return 1;
    }

    	// compute new price
    oldPrice = salesPrice.getPrice();
  	// In a normal run the new price is derived from the current one. In an undo run the new price
  	// is the one in force on undoPriceUpdateDateMinusOne, which is the price from before the
  	// update being undone.
  	if (undoPriceUpdateDate == null) {
        newPrice = computeNewPrice(logProcessing,
            salesPrice.getGeneralPriceList().getCurrency().getID(),
            oldPrice);
      } else {
        returnCode = pdPrices.getLastPriceForUpdateGPL(
            salesPrice.getGeneralPriceList().getID(),
            salesPrice.getProduct().getID(),
            salesPrice.getSizeDefinition().getID(),
            0, true, salesPrice, priceType, priceUpdateListType, applyCurrency,
            currencyID, undoPriceUpdateDateMinusOne);
        if (returnCode != 1) {
          // Only the side effect of this call is needed here; its return value is ignored. The
          // price itself comes from the lookup just made.
          getCurrencyForNewPrice(logProcessing,
                                 salesPrice.getGeneralPriceList().getCurrency().getID());
          newPrice = salesPrice.getPrice();
  		  } else {
          oldPrice = salesPrice.getPrice();
          showProduct(proxyPL, logProcessing, salesPrice.getProduct(),
          salesPrice.getSizeDefinition().getID(),
          salesPrice.getSizeDefinition().getCode(), oldPrice, newPrice,
          currencyDecimals, 1);
          return 1;
        }
      }

    // The new price is written as a new record starting on startDate, through createInfo.
    try {
      salesPrice.setStartDate(startDate);
      salesPrice.setPrice(newPrice);
      pdGeneralSalesPrice.createInfo(salesPrice);
    } catch (Exception ex2) {
      msg = res.getString("Error_updating_price") + " " +
      salesPrice.getProduct().getCode() + " .";
      String msgAdd = res.getString("See_server_error_log_");
      showMessage(proxyPL, logProcessing, msg + msgAdd, true);
      msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
      ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(),
                                 msg + msgAdd, false, true);
      return 1;
    }

    showProduct(proxyPL, logProcessing, salesPrice.getProduct(),
    salesPrice.getSizeDefinition().getID(),
    salesPrice.getSizeDefinition().getCode(), oldPrice, newPrice,
    currencyDecimals, 0);

    // History is written only after a successful create. It records both the old and the new
    // price.
    createPriceUpdateHistory(logProcessing, salesPrice.getGeneralPriceList(), null, salesPrice.getProduct(),
                             salesPrice.getSizeDefinition(),null, null, null, null, oldPrice, newPrice);

    // Return code 2 is the only result that marks a row as changed. Every skip and error path
    // returns 1.
    return 2;

  }

  /**
   * Update a general insurance price according to the given parameters
   * @param logProcessing Log file where rows should be written.
   * @param genericPrice Generic pricelist.
   * @return int 2 if the price was updated, 1 otherwise.
   */
  private int updatePricesGeneralInsurance(
      ScheduledProcessLogFile logProcessing,
      GenericPrice genericPrice) throws Exception {
    // The same flow as the sales price update, with the finishing method added to every lookup,
    // log row and history row.
    GeneralInsurancePrice insurancePrice = (GeneralInsurancePrice) genericPrice;

    // A null insurancePrice passes this guard and fails at the next dereference. A missing product
    // or product ID 0 is skipped without a log row.
    if (insurancePrice != null && (insurancePrice.getProduct() == null ||
                                   insurancePrice.getProduct().getID() == 0)) {
      return 1;
    }
    int returnCode = pdPrices.getLastPriceForUpdateGPL(
        insurancePrice.getGeneralPriceList().getID(),
            insurancePrice.getProduct().getID(),
            insurancePrice.getSizeDefinition().getID(),
        insurancePrice.getFinishingMethod().getID(), false, insurancePrice,
        priceType, priceUpdateListType, applyCurrency, currencyID, startDate);
    // A missing price or a price of 0 is logged with code 3 and never updated.
    if (returnCode == 1 ||
        insurancePrice.getPrice() == 0) {
      showProduct(proxyPL, logProcessing, insurancePrice.getProduct(),
      insurancePrice.getSizeDefinition().getID(),
      insurancePrice.getSizeDefinition().getCode(),
      insurancePrice.getFinishingMethod().getID(),
      insurancePrice.getFinishingMethod().getCode(), 0.0, 0.0, currencyDecimals,
      3);
      return 1;
    }

    double newPrice = 0,
        oldPrice = insurancePrice.getPrice();
    Date dbStartDate = insurancePrice.getStartDate();
    int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate,
        undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
    // In a normal run a stored date on or after startDate is skipped. In an undo run only a date
    // after undoPriceUpdateDate is skipped.
    if (skipProduct &&
        ( (compareResultDates >= 0 && undoPriceUpdateDate == null) ||
         compareResultDates > 0)) {
      showProduct(proxyPL, logProcessing, insurancePrice.getProduct(),
      insurancePrice.getSizeDefinition().getID(),
      insurancePrice.getSizeDefinition().getCode(),
      insurancePrice.getFinishingMethod().getID(),
      insurancePrice.getFinishingMethod().getCode(),
      oldPrice, newPrice, currencyDecimals, 4);
      return 1;
    }
    compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);

    // The lookup is repeated with true, reloading the price and start date into insurancePrice,
    // and the comparison is redone on them.
    if (compareResultDates > 0) {
      returnCode = pdPrices.getLastPriceForUpdateGPL(
          insurancePrice.getGeneralPriceList().getID(),
          insurancePrice.getProduct().getID(),
          insurancePrice.getSizeDefinition().getID(),
          insurancePrice.getFinishingMethod().getID(),
          true, insurancePrice, priceType,
          priceUpdateListType, applyCurrency, currencyID, startDate);
      if (returnCode != 1) {
        dbStartDate = insurancePrice.getStartDate();
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
      } else {
        oldPrice = insurancePrice.getPrice();
        showProduct(proxyPL, logProcessing, insurancePrice.getProduct(),
        insurancePrice.getSizeDefinition().getID(),
        insurancePrice.getSizeDefinition().getCode(),
        insurancePrice.getFinishingMethod().getID(),
        insurancePrice.getFinishingMethod().getCode(),
        oldPrice, newPrice, currencyDecimals, 1);
        return 1;
      }
    }

    // An existing price on startDate is logged with code 2 and kept, so a second run for the same
    // date changes nothing.
    if (compareResultDates == 0) {
      showProduct(proxyPL, logProcessing, insurancePrice.getProduct(),
      insurancePrice.getSizeDefinition().getID(),
      insurancePrice.getSizeDefinition().getCode(),
      insurancePrice.getFinishingMethod().getID(),
      insurancePrice.getFinishingMethod().getCode(),
      oldPrice, newPrice, currencyDecimals, 2);
      return 1;
    }

    // compute new price
    oldPrice = insurancePrice.getPrice();
    // An undo run takes the price in force on undoPriceUpdateDateMinusOne instead of computing
    // one.
    if (undoPriceUpdateDate == null) {
      newPrice = computeNewPrice(logProcessing,
          insurancePrice.getGeneralPriceList().getCurrency().getID(),
          oldPrice);
    } else {
      returnCode = pdPrices.getLastPriceForUpdateGPL(
          insurancePrice.getGeneralPriceList().getID(),
          insurancePrice.getProduct().getID(),
          insurancePrice.getSizeDefinition().getID(),
          insurancePrice.getFinishingMethod().getID(),
          true, insurancePrice, priceType, priceUpdateListType, applyCurrency,
          currencyID, undoPriceUpdateDateMinusOne);
      if (returnCode != 1) {
        getCurrencyForNewPrice(logProcessing,
            insurancePrice.getGeneralPriceList().getCurrency().getID());
        newPrice = insurancePrice.getPrice();
      } else {
        oldPrice = insurancePrice.getPrice();
        showProduct(proxyPL, logProcessing, insurancePrice.getProduct(),
        insurancePrice.getSizeDefinition().getID(),
        insurancePrice.getSizeDefinition().getCode(),
        insurancePrice.getFinishingMethod().getID(),
        insurancePrice.getFinishingMethod().getCode(),
        oldPrice, newPrice, currencyDecimals, 1);
        return 1;
      }
    }

    // A failed create is logged and returns 1 without history.
    try {
      insurancePrice.setStartDate(startDate);
      insurancePrice.setPrice(newPrice);
      pdGeneralInsurancePrice.createInfo(insurancePrice);
    } catch (Exception ex2) {
      msg = res.getString("Error_updating_price") + " " +
      insurancePrice.getProduct().getCode() + " .";
      String msgAdd = res.getString("See_server_error_log_");
      showMessage(proxyPL, logProcessing, msg + msgAdd, true);
      msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
      ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(),
                                 msg + msgAdd, false, true);
      return 1;
    }

    showProduct(proxyPL, logProcessing, insurancePrice.getProduct(),
    insurancePrice.getSizeDefinition().getID(),
    insurancePrice.getSizeDefinition().getCode(),
    insurancePrice.getFinishingMethod().getID(),
    insurancePrice.getFinishingMethod().getCode(),
    oldPrice, newPrice, currencyDecimals, 0);

   createPriceUpdateHistory(logProcessing, insurancePrice.getGeneralPriceList(), null, insurancePrice.getProduct(),
                             insurancePrice.getSizeDefinition(), insurancePrice.getFinishingMethod(), null, null, null, oldPrice, newPrice);

    return 2;
  }

  /**
   * Update a general budget protection price according to the given parameters
   * @param logProcessing Log file where rows should be written.
   * @param genericPrice Generic pricelist.
   * @return int 2 if the price was updated, 1 otherwise.
   */
  private int updateGeneralPricesBudgetProtection(
      ScheduledProcessLogFile logProcessing,
      GenericPrice genericPrice) throws Exception {
    // This is the only variant with no guard for a missing product, and none for a null argument.
    GeneralBgProtectionPrice generalBgProtectionPrice = (GeneralBgProtectionPrice)
        genericPrice;
    // Finishing method -1L and the price component are passed here in place of the finishing
    // method used by the other two price types.
    int returnCode = pdPrices.getLastPriceForUpdateGPL(
        generalBgProtectionPrice.getGeneralPriceList().getID(),
        generalBgProtectionPrice.getProduct().getID(),
        generalBgProtectionPrice.getSizeDefinition().getID(),
        -1L, false, generalBgProtectionPrice, priceType, priceUpdateListType,
        applyCurrency, currencyID, startDate,
        generalBgProtectionPrice.getPriceComponent());

    // A missing price or a price of 0 is logged with code 3 and skipped.
    if (returnCode == 1 ||
        generalBgProtectionPrice.getPrice() == 0) {
      // The -1L and "" fill the finishing method columns of the log row, because budget protection
      // prices have none.
      showProduct(proxyPL, logProcessing, generalBgProtectionPrice.getProduct(),
      generalBgProtectionPrice.getSizeDefinition().getID(),
      generalBgProtectionPrice.getSizeDefinition().getCode(),
      -1L, "", 0.0, 0.0, currencyDecimals, 3);
      return 1;
    }

    double newPrice = 0,
        oldPrice = generalBgProtectionPrice.getPrice();
    Date dbStartDate = generalBgProtectionPrice.getStartDate();
    int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate,
        undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);

    // Same skip rule as the other price types. A strictly later date skips in an undo run; a date
    // on or after startDate skips otherwise.
    if (skipProduct &&
        ( (compareResultDates >= 0 && undoPriceUpdateDate == null) ||
         compareResultDates > 0)) {
      showProduct(proxyPL, logProcessing, generalBgProtectionPrice.getProduct(),
      generalBgProtectionPrice.getSizeDefinition().getID(),
      generalBgProtectionPrice.getSizeDefinition().getCode(),
      -1L, "", oldPrice, newPrice, currencyDecimals,
      4);
      return 1;
    }
    compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
    // The lookup is repeated with true to reload the price and start date, and the comparison is
    // redone on them.
    if (compareResultDates > 0) {
      returnCode = pdPrices.getLastPriceForUpdateGPL(
          generalBgProtectionPrice.getGeneralPriceList().getID(),
          generalBgProtectionPrice.getProduct().getID(),
          generalBgProtectionPrice.getSizeDefinition().getID(),
          -1L, true, generalBgProtectionPrice,
          priceType, priceUpdateListType, applyCurrency, currencyID, startDate,
          generalBgProtectionPrice.getPriceComponent());
      if (returnCode != 1) {
        dbStartDate = generalBgProtectionPrice.getStartDate();
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
      } else {
        oldPrice = generalBgProtectionPrice.getPrice();
        showProduct(proxyPL, logProcessing, generalBgProtectionPrice.getProduct(),
        generalBgProtectionPrice.getSizeDefinition().getID(),
        generalBgProtectionPrice.getSizeDefinition().getCode(),
        -1L, "", oldPrice, newPrice, currencyDecimals, 1);
        return 1;
      }
    }

    // A price already starting on startDate is kept and logged with code 2.
    if (compareResultDates == 0) {
      showProduct(proxyPL, logProcessing, generalBgProtectionPrice.getProduct(),
      generalBgProtectionPrice.getSizeDefinition().getID(),
      generalBgProtectionPrice.getSizeDefinition().getCode(),
      -1L, "", oldPrice, newPrice, currencyDecimals,
      2);
      return 1;
    }

    oldPrice = generalBgProtectionPrice.getPrice();
    // An undo run restores the price in force on undoPriceUpdateDateMinusOne instead of computing
    // one.
    if (undoPriceUpdateDate == null) {
      newPrice = computeNewPrice(logProcessing,
          generalBgProtectionPrice.getGeneralPriceList().getCurrency().getID(),
          oldPrice);
    } else {
      returnCode = pdPrices.getLastPriceForUpdateGPL(
          generalBgProtectionPrice.getGeneralPriceList().getID(),
          generalBgProtectionPrice.getProduct().getID(),
          generalBgProtectionPrice.getSizeDefinition().getID(),
          -1L, true, generalBgProtectionPrice, priceType, priceUpdateListType,
          applyCurrency, currencyID, undoPriceUpdateDateMinusOne,
          generalBgProtectionPrice.getPriceComponent());
      if (returnCode != 1) {
        getCurrencyForNewPrice(logProcessing,
            generalBgProtectionPrice.getGeneralPriceList().getCurrency().getID());
        newPrice = generalBgProtectionPrice.getPrice();
     } else {
        oldPrice = generalBgProtectionPrice.getPrice();
        showProduct(proxyPL, logProcessing, generalBgProtectionPrice.getProduct(),
        generalBgProtectionPrice.getSizeDefinition().getID(),
        generalBgProtectionPrice.getSizeDefinition().getCode(),
        -1L, "", oldPrice, newPrice, currencyDecimals, 1);
        return 1;
      }
  		}

    // A failed create is logged and returns 1 without history. Only the success path returns 2.
    try {
      generalBgProtectionPrice.setStartDate(startDate);
      generalBgProtectionPrice.setPrice(newPrice);
      pdGeneralBgProtectionPrice.createInfo(generalBgProtectionPrice);
    } catch (Exception ex2) {
      msg = res.getString("Error_updating_price") + " " +
      generalBgProtectionPrice.getProduct().getCode() + " .";
      String msgAdd = res.getString("See_server_error_log_");
      showMessage(proxyPL, logProcessing, msg + msgAdd, true);
      msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
      ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(),
                                 msg + msgAdd, false, true);
      return 1;
    }

    showProduct(proxyPL, logProcessing, generalBgProtectionPrice.getProduct(),
    generalBgProtectionPrice.getSizeDefinition().getID(),
    generalBgProtectionPrice.getSizeDefinition().getCode(),
    -1L, "", oldPrice, newPrice, currencyDecimals, 0);

    createPriceUpdateHistory(logProcessing, generalBgProtectionPrice.getGeneralPriceList(), null,
                             generalBgProtectionPrice.getProduct(),
                             generalBgProtectionPrice.getSizeDefinition(),
                             null, null, null, null, oldPrice, newPrice);
    return 2;
  }

}
