package obvatia.bl.customer;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDGeneralEmblemPrice;
import obvatia.dal.customer.IPDGeneralRepairPrice;
import obvatia.dal.customer.IPDGeneralReplacementPrice;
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

    ABSResourceBundle res;
    ProxyCallbackProgressListener proxyPL;
    private int priceUpdateListType;
    private boolean updateFixedRepairPrice;
    private boolean updatePerMinutePrice;
    private boolean applyCurrency;
    private long currencyID;
    private Date startDate;
    private Date undoPriceUpdateDate;
    private Date undoPriceUpdateDateMinusOne;
    private boolean skipProduct;
    private int priceType;
    private String logFileName = "";
    private String msg;
    private Session session = ServerSessionMgr.getCurrentSession();
    private IPricesPDHelper pdPrices;
    private IPDGeneralReplacementPrice pdGeneralReplacementPrice;
    private IPDGeneralEmblemPrice pdGeneralEmblemPrice;
    private IPDGeneralRepairPrice pdGeneralRepairPrice;
    private int currencyDecimals = 0;

    /**
     * Stores a new replacement price starting at the update date.
     * Returns 2 when a new price was stored, 1 otherwise.
     */
    private int updatePricesGeneralReplacement(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {
        GeneralReplacementPrice replacePrice = (GeneralReplacementPrice) genericPrice;
        // A price with no product, or with product ID 0, is skipped without being logged. A null
        // replacePrice passes this check and then fails on the next line.
        if (replacePrice != null && (replacePrice.getProduct() == null || replacePrice.getProduct().getID() == 0)) {
            return 1;
        }

        // Loads the latest stored price for this price list, product and size into replacePrice; a
        // result of 1 means no price was found.
        int returnCode = pdPrices.getLastPriceForUpdateGPL(replacePrice.getGeneralPriceList().getID(), replacePrice.getProduct().getID(), replacePrice.getSizeDefinition().getID(), 0, false, replacePrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);

        // A stored price of zero is never updated, because a percentage-style change of zero stays
        // zero.
        if (returnCode != 1 && replacePrice.getPrice() != 0) {
            double newPrice = 0;
            double oldPrice = replacePrice.getPrice();
            java.sql.Date dbStartDate = replacePrice.getStartDate();

            // When an undo date is set, the skip check compares the stored start date against the
            // undo date instead of the update date, so only prices dated strictly after the undo
            // date are skipped; without an undo date a price dated on or after the update date is
            // skipped.
            int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, (undoPriceUpdateDate != null) ? undoPriceUpdateDate : startDate);
            // Skipping applies only when skipProduct is set; otherwise prices dated on or after
            // the update date go on to the later checks instead of being reported with code 4
            // here.
            if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
                showProduct(proxyPL, logProcessing, replacePrice.getProduct(), replacePrice.getSizeDefinition().getID(), replacePrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 4);
                return 1;
            }

            // From here on the stored start date is always compared with the update date, whatever
            // the undo date is.
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
            if (compareResultDates > 0) {
                // The stored price starts after the update date, so the price in force at the
                // update date is loaded again into replacePrice with the flag set to true; a
                // result of 1 means no such earlier price exists and nothing is written.
                returnCode = pdPrices.getLastPriceForUpdateGPL(replacePrice.getGeneralPriceList().getID(), replacePrice.getProduct().getID(), replacePrice.getSizeDefinition().getID(), 0, true, replacePrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);
                if (returnCode == 1) {
                    oldPrice = replacePrice.getPrice();

                    showProduct(proxyPL, logProcessing, replacePrice.getProduct(), replacePrice.getSizeDefinition().getID(), replacePrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                }
                // The reloaded row carries its own start date, so the comparison is redone against
                // it before deciding whether a row already exists at the update date.
                dbStartDate = replacePrice.getStartDate();
                compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
            }

            // A price that already starts exactly on the update date is left alone, so a second
            // run on the same date never stores a duplicate row.
            if (compareResultDates == 0) {
                showProduct(proxyPL, logProcessing, replacePrice.getProduct(), replacePrice.getSizeDefinition().getID(), replacePrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
                return 1;
            } else {
                // Read again because the reload above may have replaced the price held in
                // replacePrice.
                oldPrice = replacePrice.getPrice();
                if (undoPriceUpdateDate == null) {
                    // A normal update derives the new price from the current one in the price
                    // list's currency.
                    newPrice = computeNewPrice(logProcessing, replacePrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
                } else {
                    // An undo restores the price that was in force the day before the undone
                    // update; that earlier price is loaded into replacePrice and becomes the new
                    // price.
                    returnCode = pdPrices.getLastPriceForUpdateGPL(replacePrice.getGeneralPriceList().getID(), replacePrice.getProduct().getID(), replacePrice.getSizeDefinition().getID(), 0, true, replacePrice, priceType, priceUpdateListType, applyCurrency, currencyID, undoPriceUpdateDateMinusOne);
                    if (returnCode == 1) {
                        oldPrice = replacePrice.getPrice();

                        showProduct(proxyPL, logProcessing, replacePrice.getProduct(), replacePrice.getSizeDefinition().getID(), replacePrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                        return 1;
                    }

                    // Called for its side effects on currency handling only; its result is not
                    // used, and the new price is taken straight from the reloaded row.
                    getCurrencyForNewPrice(logProcessing, replacePrice.getGeneralPriceList().getCurrency().getID());

                    newPrice = replacePrice.getPrice();
                }

                // The same object is reused as the new row: its start date and price are
                // overwritten before being stored, so any later use of replacePrice sees the new
                // values.
                try {
                    replacePrice.setStartDate(startDate);
                    replacePrice.setPrice(newPrice);

                    pdGeneralReplacementPrice.createInfo(replacePrice);

                } catch (Exception ex) {
                    msg = res.getString("Error_updating_price") + " " + replacePrice.getProduct().getCode() + " .";
                    String msgAdd = res.getString("See_server_error_log_");
                    showMessage(proxyPL, logProcessing, msg + msgAdd, true);
                    msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
                    ExceptionHandlerServer.handle(ex, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
                    return 1;
                }
                // Code 0 reports a stored change; codes 1 to 4 used elsewhere report the various
                // reasons for leaving a price unchanged.
                showProduct(proxyPL, logProcessing, replacePrice.getProduct(), replacePrice.getSizeDefinition().getID(), replacePrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
                // History is written only after the insert succeeds, so it never records a change
                // that was not stored.
                createPriceUpdateHistory(logProcessing, replacePrice.getGeneralPriceList(), null, replacePrice.getProduct(), replacePrice.getSizeDefinition(), null, null, null, null, oldPrice, newPrice);
                return 2;
            }
        }
        // Reached when no usable price was found or the stored price is zero; old and new prices
        // are shown as 0 with code 3.
        showProduct(proxyPL, logProcessing, replacePrice.getProduct(), replacePrice.getSizeDefinition().getID(), replacePrice.getSizeDefinition().getCode(), 0, 0,
                currencyDecimals, 3);
        return 1;
    }

    /**
     * Stores a new emblem price starting at the update date.
     * Returns 2 when a new price was stored, 1 otherwise.
     */
    private int updatePricesGeneralEmblem(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {
        GeneralEmblemPrice emblemPrice = (GeneralEmblemPrice) genericPrice;

        if (emblemPrice != null && (emblemPrice.getProduct() == null || emblemPrice.getProduct().getID() == 0)) {
            return 1;
        }

        // Same flow as the replacement price: the latest emblem price for list, product and size
        // is loaded into emblemPrice, and a result of 1 means none was found.
        int returnCode = pdPrices.getLastPriceForUpdateGPL(emblemPrice.getGeneralPriceList().getID(), emblemPrice.getProduct().getID(), emblemPrice.getSizeDefinition().getID(), 0, false, emblemPrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);

        if (returnCode != 1 && emblemPrice.getPrice() != 0) {
            double newPrice = 0;
            double oldPrice = emblemPrice.getPrice();
            java.sql.Date dbStartDate = emblemPrice.getStartDate();

            // Same skip rule as for replacement prices: an undo skips only rows dated strictly
            // after the undo date.
            int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, (undoPriceUpdateDate != null) ? undoPriceUpdateDate : startDate);
            if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
                showProduct(proxyPL, logProcessing, emblemPrice.getProduct(), emblemPrice.getSizeDefinition().getID(), emblemPrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 4);
                return 1;
            }

            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
            if (compareResultDates > 0) {
                returnCode = pdPrices.getLastPriceForUpdateGPL(emblemPrice.getGeneralPriceList().getID(), emblemPrice.getProduct().getID(), emblemPrice.getSizeDefinition().getID(), 0, true, emblemPrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);
                if (returnCode == 1) {
                    oldPrice = emblemPrice.getPrice();
                    showProduct(proxyPL, logProcessing, emblemPrice.getProduct(), emblemPrice.getSizeDefinition().getID(), emblemPrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                }
                dbStartDate = emblemPrice.getStartDate();
                compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
            }
            if (compareResultDates == 0) {
                showProduct(proxyPL, logProcessing, emblemPrice.getProduct(), emblemPrice.getSizeDefinition().getID(), emblemPrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
                return 1;
            } else {
                oldPrice = emblemPrice.getPrice();
                if (undoPriceUpdateDate == null) {
                    newPrice = computeNewPrice(logProcessing, emblemPrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
                } else {
                    returnCode = pdPrices.getLastPriceForUpdateGPL(emblemPrice.getGeneralPriceList().getID(), emblemPrice.getProduct().getID(), emblemPrice.getSizeDefinition().getID(), 0, true, emblemPrice, priceType, priceUpdateListType, applyCurrency, currencyID, undoPriceUpdateDateMinusOne);
                    if (returnCode == 1) {
                        oldPrice = emblemPrice.getPrice();

                        showProduct(proxyPL, logProcessing, emblemPrice.getProduct(), emblemPrice.getSizeDefinition().getID(), emblemPrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                        return 1;
                    }

                    // Called only for its side effects; the restored price is taken from the
                    // reloaded row.
                    getCurrencyForNewPrice(logProcessing, emblemPrice.getGeneralPriceList().getCurrency().getID());

                    newPrice = emblemPrice.getPrice();
                }

                try {
                    emblemPrice.setStartDate(startDate);
                    emblemPrice.setPrice(newPrice);

                    pdGeneralEmblemPrice.createInfo(emblemPrice);

                } catch (Exception ex) {
                    msg = res.getString("Error_updating_price1") + " " + emblemPrice.getProduct().getCode() + " .";
                    String msgAdd = res.getString("See_server_error_log_");
                    showMessage(proxyPL, logProcessing, msg + msgAdd, true);
                    msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
                    ExceptionHandlerServer.handle(ex, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
                    return 1;
                }
                showProduct(proxyPL, logProcessing, emblemPrice.getProduct(), emblemPrice.getSizeDefinition().getID(), emblemPrice.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
                createPriceUpdateHistory(logProcessing, emblemPrice.getGeneralPriceList(), null, emblemPrice.getProduct(), emblemPrice.getSizeDefinition(), null, null, null, null, oldPrice, newPrice);
                return 2;
            }
        }
        showProduct(proxyPL, logProcessing, emblemPrice.getProduct(), emblemPrice.getSizeDefinition().getID(), emblemPrice.getSizeDefinition().getCode(), 0, 0, currencyDecimals, 3);
        return 1;
    }

    /**
     * Stores new fixed and/or per-minute repair prices starting at the update date.
     * Returns 2 when new prices were stored, 1 otherwise.
     */
    private int updatePricesGeneralRepair(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {
        GeneralRepairPrice repairPrice = (GeneralRepairPrice) genericPrice;

        // Repair prices are keyed by repair type, not by product, and have no size, so size and
        // the next key are passed as 0.
        if (repairPrice != null && (repairPrice.getRepairType() == null || repairPrice.getRepairType().getID() == 0)) {
            return 1;
        }

        int returnCode = pdPrices.getLastPriceForUpdateGPL(repairPrice.getGeneralPriceList().getID(), repairPrice.getRepairType().getID(), 0, 0, false, repairPrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);

        // Unlike product prices, a zero fixed price does not skip the repair type, because the
        // per-minute price may still need changing.
        if (returnCode == 1) {
            showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), 0, 0, 0, 0, currencyDecimals, 3);
            return 1;
        }
        double newPrice = 0;
        double newPricePerMinute = 0;
        double oldPrice = repairPrice.getPrice();
        double oldPricePerMinute = repairPrice.getPricePerMinute();
        java.sql.Date dbStartDate = repairPrice.getStartDate();

        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, (undoPriceUpdateDate != null) ? undoPriceUpdateDate : startDate);

        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
            showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 4);
            return 1;
        }

        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        if (compareResultDates > 0) {
            returnCode = pdPrices.getLastPriceForUpdateGPL(repairPrice.getGeneralPriceList().getID(), repairPrice.getRepairType().getID(), 0, 0, true, repairPrice, priceType, priceUpdateListType, applyCurrency, currencyID, startDate);
            if (returnCode == 1) {
                showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = repairPrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        if (compareResultDates == 0) {
            showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 2);
            return 1;
        }
        // Either price, both, or neither may be changed depending on the two flags; a price whose
        // flag is off keeps its stored value on the new row.
        try {
            if (updateFixedRepairPrice) {
                oldPrice = repairPrice.getPrice();
                if (undoPriceUpdateDate == null) {
                    newPrice = computeNewPrice(logProcessing, repairPrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
                } else {
                    // Both undo branches reload the same row as of the day before the undone
                    // update; the second reload repeats the first, which is harmless because the
                    // row is the same.
                    returnCode = pdPrices.getLastPriceForUpdateGPL(repairPrice.getGeneralPriceList().getID(), repairPrice.getRepairType().getID(), 0, 0, true, repairPrice, priceType, priceUpdateListType, applyCurrency, currencyID, undoPriceUpdateDateMinusOne);
                    if (returnCode == 1) {
                        showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 1);
                        return 1;
                    }

                    getCurrencyForNewPrice(logProcessing, repairPrice.getGeneralPriceList().getCurrency().getID());

                    newPrice = repairPrice.getPrice();
                }
            }
            if (updatePerMinutePrice) {
                oldPricePerMinute = repairPrice.getPricePerMinute();
                if (undoPriceUpdateDate == null) {
                    newPricePerMinute = computeNewPrice(logProcessing, repairPrice.getGeneralPriceList().getCurrency().getID(), oldPricePerMinute);
                } else {
                    // If only the per-minute price is being undone, this is the single reload and
                    // supplies the restored per-minute price.
                    returnCode = pdPrices.getLastPriceForUpdateGPL(repairPrice.getGeneralPriceList().getID(), repairPrice.getRepairType().getID(), 0, 0, true, repairPrice, priceType, priceUpdateListType, applyCurrency, currencyID, undoPriceUpdateDateMinusOne);
                    if (returnCode == 1) {
                        showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 1);
                        return 1;
                    }

                    getCurrencyForNewPrice(logProcessing, repairPrice.getGeneralPriceList().getCurrency().getID());

                    newPricePerMinute = repairPrice.getPricePerMinute();
                }
            }
            // The new row is stored even if both flags are off, which copies the current prices to
            // the update date.
            repairPrice.setStartDate(startDate);
            if (updateFixedRepairPrice) {
                repairPrice.setPrice(newPrice);
            }
            if (updatePerMinutePrice) {
                repairPrice.setPricePerMinute(newPricePerMinute);
            }

            pdGeneralRepairPrice.createInfo(repairPrice);

        } catch (Exception ex) {
            msg = res.getString("Error_updating_price2") + " " + repairPrice.getRepairType().getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }
        showRepairType(proxyPL, logProcessing, repairPrice.getRepairType().getID(), repairPrice.getRepairType().getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 0);
        // History records only the fixed price pair; per-minute changes are shown on the progress
        // listener but not recorded here.
        createPriceUpdateHistory(logProcessing, repairPrice.getGeneralPriceList(), null, null, null, null, null, null, repairPrice.getRepairType(), oldPrice, newPrice);
        return 2;
    }

}
