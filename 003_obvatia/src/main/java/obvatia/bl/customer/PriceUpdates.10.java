package obvatia.bl.customer;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.EmblemTemplateLinePrice;
import obvatia.bl.scan.RepairType;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDCustomerRepairPrice;
import obvatia.dal.customer.IPDCustomerReplacementPrice;
import obvatia.dal.customer.IPDCustomerWeightPrice;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.garment.IPDEmblemTemplateLinePrice;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "prototype")
public class PriceUpdates implements MethodObject {
    ABSResourceBundle res;
    ProxyCallbackProgressListener proxyPL;
    private boolean updateFixedRepairPrice;
    private boolean updatePerMinutePrice;
    private Date startDate;
    private Date undoPriceUpdateDate;
    private Date undoPriceUpdateDateMinusOne;
    private boolean skipProduct;
    private String logFileName = "";
    private String msg;
    /**
     * The session is taken when the object is built. With prototype scope, each instance keeps its
     * own session, dates and flags, so one run's settings do not leak into another.
     */
    private Session session = ServerSessionMgr.getCurrentSession();
    private IPricesPDHelper pdPrices;
    private IPDCustomerReplacementPrice pdCustomerReplacementPrice;
    private IPDCustomerRepairPrice pdCustomerRepairPrice;
    private IPDEmblemTemplateLinePrice pdEmblemTemplateLinePrice;
    private IPDCustomerWeightPrice pdCustomerWeightPrice;
    /**
     * It is passed to every report call. It stays 0 unless changed elsewhere in the class, for
     * example while the new price is worked out.
     */
    private int currencyDecimals = 0;


    /**
     * Creates a new replacement price for one product, size and finishing method of a customer,
     * starting on startDate. The new price is either computed from the current one or, in undo
     * mode, copied from the price before the undone update. Each exit reports the item with a
     * status code: 0 saved, 1 no usable price after a re-query, 2 same start date exists, 3 no
     * base price, 4 skipped.
     */
    private int updatePricesCustomerReplacement(ScheduledProcessLogFile logProcessing, ProductListPerCustomer plpc) throws Exception {
        CustomerReplacementPrice replacementPrice = null;
        replacementPrice = (CustomerReplacementPrice) pdPrices.findCustomerReplacementSalesPrice(plpc, startDate, true, false, false);
        // A zero price counts the same as a missing one. No percentage or undo can be based on it,
        // so the item is reported with status 3 and skipped.
        if (replacementPrice == null || replacementPrice.getPrice() == 0)
        {
            //cannot change the price if the Default price is absent
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }

        double newPrice = 0;
        double oldPrice = replacementPrice.getPrice();
        Date dbStartDate = replacementPrice.getStartDate();
        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        // With skipProduct set, an existing price blocks this item. In a normal run, the price
        // blocks it if it starts on or after startDate. In an undo run, it blocks only if it
        // starts after undoPriceUpdateDate. So a price that starts exactly on the undone date may
        // still be replaced. Status 4 marks this skip.
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0))
        {
            //cannot change the price because there is already a price with the selected start date
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), replacementPrice.getPrice(), newPrice, currencyDecimals, 4);
            return 1;
        }
        // The second comparison is always against startDate, even in undo mode. A price starting
        // later than startDate is not the one to base the change on, so the lookup is repeated
        // with the fourth argument set to true.
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        if (compareResultDates > 0)
        {
            //not the Default price but it is valid for current date; the Default one has other start date
            replacementPrice = (CustomerReplacementPrice) pdPrices.findCustomerReplacementSalesPrice(plpc, startDate, true, true, false);
            if (replacementPrice == null)
            {
                //cannot change the price if the Default price is absent
                showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = replacementPrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        // Also reached without the re-query when the first price already starts on startDate. A
        // second price with the same start date is never created. Status 2 marks this case.
        if (compareResultDates == 0)
        {
            //cannot change the price because there is already a price with the selected start date
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
            return 1;
        }
        // Re-read here because replacementPrice may have been swapped by the second lookup above.
        // The history then shows the price the new row actually replaces.
        oldPrice = replacementPrice.getPrice();
        if (undoPriceUpdateDate == null)
            newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);
        else {
            // Undo mode restores the price that was valid at undoPriceUpdateDateMinusOne, the one
            // that was in force before the undone update. That price is re-saved with startDate.
            // If none exists, the item is reported with status 1 and left unchanged.
            replacementPrice = (CustomerReplacementPrice) pdPrices.findCustomerReplacementSalesPrice(plpc, undoPriceUpdateDateMinusOne, true, true, false);
            if (replacementPrice == null) {
                showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                return 1;
            }
            getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());
            newPrice = replacementPrice.getPrice();
        }
        // The found price object is reused as the data for the new row. Only its start date and
        // price are overwritten, and every other field is carried over as read.
        try {
            replacementPrice.setStartDate(startDate);
            replacementPrice.setPrice(newPrice);
            pdCustomerReplacementPrice.createInfo(replacementPrice);
            GeneralPriceList gpl = new GeneralPriceList();
            gpl.setChain(plpc.getCustomer().getChain());
            createPriceUpdateHistory(logProcessing, gpl, plpc.getCustomer(), plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), null, null, null, oldPrice, newPrice);
        }
        catch(Exception ex2) {
            // msg is a field, so it keeps the last error text after this method returns.
            msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }
        showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(), plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
        // Return values are 1 when the item was not updated, for any reason including errors, and
        // 2 when a new price was saved.
        return 2; //product size processed
    }

    /**
     * Update fix and/or variable part of customer repair price
     * @return 1 - repair price not updated, 2 - repair price updated
     * @throws Exception
     */
    private int updatePricesCustomerRepair(ScheduledProcessLogFile logProcessing, RepairType repairType, Customer customer) throws Exception {
        CustomerRepairPrice repairPrice = null;
        repairPrice = (CustomerRepairPrice) pdPrices.findCustomerRepairPrice(repairType, customer, startDate, false);
        if (repairPrice == null || repairPrice.getPrice() == 0)
        {
            //cannot change the price if the Default price is absent
            showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), 0, 0, 0, 0, currencyDecimals, 3);
            return 1;
        }

        double newPrice = 0, newPricePerMinute = 0;
        double oldPrice = repairPrice.getPrice();
        double oldPricePerMinute = repairPrice.getPricePerMinute();
        Date dbStartDate = repairPrice.getStartDate();
        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0))
        {
            //cannot change the price because there is already a price with the selected start date
            showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 4);
            return 1;
        }
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        if (compareResultDates > 0)
        {
            //not the Default price but it is valid for current date; the Default one has other start date
            repairPrice = (CustomerRepairPrice) pdPrices.findCustomerRepairPrice(repairType, customer, startDate, true);
            if (repairPrice == null)
            {
                //cannot change the price if the Default price is absent
                showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = repairPrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        if (compareResultDates == 0)
        {
            //cannot change the price because there is already a price with the selected start date
            showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 2);
            return 1;
        }
        try {
            // Only the parts selected by updateFixedRepairPrice and updatePerMinutePrice get new
            // values. The other part keeps the value of the record that is saved.
            if (updateFixedRepairPrice) {
                oldPrice = repairPrice.getPrice();
                if (undoPriceUpdateDate == null)
                    newPrice = computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPrice);
                else {
                    // In undo mode, repairPrice is replaced by the record from before the undone
                    // update. A part that is not selected is then saved with that older record's
                    // value, not with the current one.
                    repairPrice = (CustomerRepairPrice) pdPrices.findCustomerRepairPrice(repairType, customer, undoPriceUpdateDateMinusOne, true);
                    if (repairPrice == null) {
                        showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 1);
                        return 1;
                    }
                    getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
                    newPrice = repairPrice.getPrice();
                }
            }
            if (updatePerMinutePrice) {
                oldPricePerMinute = repairPrice.getPricePerMinute();
                if (undoPriceUpdateDate == null)
                    newPricePerMinute = computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPricePerMinute);
                else {
                    // When both parts are selected in undo mode, this repeats the same lookup as
                    // for the fixed part and replaces repairPrice again.
                    repairPrice = (CustomerRepairPrice) pdPrices.findCustomerRepairPrice(repairType, customer, undoPriceUpdateDateMinusOne, true);
                    if (repairPrice == null) {
                        showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 1);
                        return 1;
                    }
                    getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
                    newPricePerMinute = repairPrice.getPricePerMinute();
                }
            }
            // If neither flag is set, a new record is still saved with startDate and the prices it
            // already had.
            repairPrice.setStartDate(startDate);
            if (updateFixedRepairPrice)
                repairPrice.setPrice(newPrice);
            if (updatePerMinutePrice)
                repairPrice.setPricePerMinute(newPricePerMinute);
            pdCustomerRepairPrice.createInfo(repairPrice);
            GeneralPriceList gpl = new GeneralPriceList();
            gpl.setChain(customer.getChain());
            // The history gets only the fixed price pair. When only the per-minute price changes,
            // oldPrice is the current fixed price and newPrice stays 0.
            createPriceUpdateHistory(logProcessing, gpl, customer, null, null, null, null, null, repairType, oldPrice, newPrice);
        }
        catch(Exception ex2) {
            msg = res.getString("Error_updating_price4") + " " + repairType.getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }
        // The per-minute values are passed to the report even when that part was not selected. In
        // that case they hold the values read at the start, or 0 for the new one.
        showRepairType(proxyPL, logProcessing, repairType.getID(), repairType.getCode(), oldPrice, newPrice, oldPricePerMinute, newPricePerMinute, currencyDecimals, 0);
        return 2; //product repair type processed
    }

    /**
     * Creates a new price for one emblem template line, with the same date, skip and undo rules
     * and status codes as the replacement price update. It is reported as a product and size of
     * the emblem line.
     */
    private int updatePricesCustomerEmblem(ScheduledProcessLogFile logProcessing, EmblemTemplateLine emblem, Customer customer) throws Exception {
        EmblemTemplateLinePrice emblemPrice = null;
        emblemPrice = (EmblemTemplateLinePrice) pdPrices.findCustomerEmblemPrice(emblem, startDate, false);
        if (emblemPrice == null || emblemPrice.getPrice() == 0)
        {
            //cannot change the price if the Default price is absent
            showProduct(proxyPL, logProcessing, emblem.getProduct(), emblem.getSizeDefinition().getID(), emblem.getSizeDefinition().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }

        // The line is set on the found price and set again below. The price object can be replaced
        // by the re-query or the undo lookup, and the saved row must refer to this emblem line.
        emblemPrice.setEmblemTemplateLine(emblem);
        double newPrice = 0;
        double oldPrice = emblemPrice.getPrice();
        Date dbStartDate = emblemPrice.getStartDate();
        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0))
        {
            //cannot change the price because there is already a price with the selected start date
            showProduct(proxyPL, logProcessing, emblem.getProduct(), emblem.getSizeDefinition().getID(), emblem.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 4);
            return 1;
        }
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        if (compareResultDates > 0)
        {
            //not the Default price but it is valid for current date; the Default one has other start date
            emblemPrice = (EmblemTemplateLinePrice) pdPrices.findCustomerEmblemPrice(emblem, startDate, true);
            if (emblemPrice == null)
            {
                //cannot change the price if the Default price is absent
                showProduct(proxyPL, logProcessing, emblem.getProduct(), emblem.getSizeDefinition().getID(), emblem.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = emblemPrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        if (compareResultDates == 0)
        {
            //cannot change the price because there is already a price with the selected start date
            showProduct(proxyPL, logProcessing, emblem.getProduct(), emblem.getSizeDefinition().getID(), emblem.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
            return 1;
        }
        try {
            oldPrice = emblemPrice.getPrice();
            if (undoPriceUpdateDate == null)
                newPrice = computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPrice);
            else {
                emblemPrice = (EmblemTemplateLinePrice) pdPrices.findCustomerEmblemPrice(emblem, undoPriceUpdateDateMinusOne, true);
                if (emblemPrice == null) {
                    showProduct(proxyPL, logProcessing, emblem.getProduct(), emblem.getSizeDefinition().getID(), emblem.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                }
                getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
                newPrice = emblemPrice.getPrice();
            }
            emblemPrice.setEmblemTemplateLine(emblem);
            emblemPrice.setStartDate(startDate);
            emblemPrice.setPrice(newPrice);
            pdEmblemTemplateLinePrice.createInfo(emblemPrice);
            GeneralPriceList gpl = new GeneralPriceList();
            gpl.setChain(customer.getChain());
            // The history records the emblem's product and size, without a finishing method.
            createPriceUpdateHistory(logProcessing, gpl, customer, emblem.getProduct(), emblem.getSizeDefinition(), null, null, null, null, oldPrice, newPrice);
        }
        catch(Exception ex2) {
            msg = res.getString("Error_updating_price1") + " " + emblem.getProduct().getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }
        showProduct(proxyPL, logProcessing, emblem.getProduct(), emblem.getSizeDefinition().getID(), emblem.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
        return 2; //product emblem processed
    }

    /**
     * Creates a new price for one customer weighing category, with the same date, skip and undo
     * rules and status codes as the replacement price update.
     */
    private int updatePricesCustomerWeight(ScheduledProcessLogFile logProcessing, WeighingCategoryPerCustomer weighingCategoryPerCustomer, Customer customer) throws Exception {
        CustomerWeightPrice weightPrice = null;
        // The third argument is always true in these lookups. The fourth is false for the first
        // lookup and true for the re-query and the undo lookup, as in the other price types.
        weightPrice = (CustomerWeightPrice) pdPrices.findCustomerWeightPriceDiscount(weighingCategoryPerCustomer, startDate, true, false);
        if (weightPrice == null || weightPrice.getPrice() == 0)
        {
            //cannot change the price if the Default price is absent
            showWeighingCategory(proxyPL, logProcessing, weighingCategoryPerCustomer.getWeighingCategory().getID(), weighingCategoryPerCustomer.getWeighingCategory().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }

        double newPrice = 0;
        double oldPrice = weightPrice.getPrice();
        Date dbStartDate = weightPrice.getStartDate();
        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0))
        {
            //cannot change the price because there is already a price with the selected start date
            showWeighingCategory(proxyPL, logProcessing, weighingCategoryPerCustomer.getWeighingCategory().getID(), weighingCategoryPerCustomer.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 4);
            return 1;
        }
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        if (compareResultDates > 0)
        {
            //not the Default price but it is valid for current date; the Default one has other start date
            weightPrice = (CustomerWeightPrice) pdPrices.findCustomerWeightPriceDiscount(weighingCategoryPerCustomer, startDate, true, true);
            if (weightPrice == null)
            {
                //cannot change the price if the Default price is absent
                showWeighingCategory(proxyPL, logProcessing, weighingCategoryPerCustomer.getWeighingCategory().getID(), weighingCategoryPerCustomer.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = weightPrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        if (compareResultDates == 0)
        {
            //cannot change the price because there is already a price with the selected start date
            showWeighingCategory(proxyPL, logProcessing, weighingCategoryPerCustomer.getWeighingCategory().getID(), weighingCategoryPerCustomer.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 2);
            return 1;
        }
        try {
            oldPrice = weightPrice.getPrice();
            if (undoPriceUpdateDate == null)
                newPrice = computeNewPrice(logProcessing, customer.getCurrency().getID(), oldPrice);
            else {
                weightPrice = (CustomerWeightPrice) pdPrices.findCustomerWeightPriceDiscount(weighingCategoryPerCustomer, undoPriceUpdateDateMinusOne, true, true);
                if (weightPrice == null) {
                    showWeighingCategory(proxyPL, logProcessing, weighingCategoryPerCustomer.getWeighingCategory().getID(), weighingCategoryPerCustomer.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                }
                getCurrencyForNewPrice(logProcessing, customer.getCurrency().getID());
                newPrice = weightPrice.getPrice();
            }
            weightPrice.setStartDate(startDate);
            weightPrice.setPrice(newPrice);
            pdCustomerWeightPrice.createInfo(weightPrice);
            GeneralPriceList gpl = new GeneralPriceList();
            gpl.setChain(customer.getChain());
            // The history is linked to the weighing category alone, with no product, size or
            // repair type.
            createPriceUpdateHistory(logProcessing, gpl, customer, null, null, null, null, weighingCategoryPerCustomer.getWeighingCategory(), null, oldPrice, newPrice);
        }
        catch(Exception ex2) {
            msg = res.getString("Error_updating_price3") + " " + weighingCategoryPerCustomer.getWeighingCategory().getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }
        showWeighingCategory(proxyPL, logProcessing, weighingCategoryPerCustomer.getWeighingCategory().getID(), weighingCategoryPerCustomer.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 0);
        return 2; //product weighting category processed
    }

}
