package obvatia.bl.customer;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.contract.IPDContractsPerCustomer;
import obvatia.dal.customer.IPDGeneralSpecialChargePrice;
import obvatia.dal.customer.IPDGeneralWeightPrice;
import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class PriceUpdates implements MethodObject {

    ABSResourceBundle res;
    private ScheduledProcessLogFile logProcessing = null;
    ProxyCallbackProgressListener proxyPL;
    private long businessUnitID;

    private boolean updateMoreCustomerPriceListType;

    private int priceUpdateListType;
    private boolean allPriceIndexCodes;
    private String priceIndexCode;
    private boolean allMarketSegments;
    private String fromMarketSegmentCode;
    private String toMarketSegmentCode;
    private boolean allCustomers;
    private long minCustomerNumber;
    private long maxCustomerNumber;
    private boolean allChains;
    private String fromChainCode;
    private String toChainCode;
    private boolean allProductGroups;
    private boolean allProducts;
    private boolean allSizes;
    private boolean allFinishingMethods;
    private boolean allBudgetProtectionComponents;
    private boolean allWeighingCategories;
    private boolean allRepairTypes;
    private boolean allSpecialCharges;
    private boolean allWearerFunction;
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
    private long fromChanges, toChanges;
    private long fromFrequency, toFrequency;
    private String fromRepairTypeCode;
    private String toRepairTypeCode;
    private String fromSpecialChargeCode;
    private String toSpecialChargeCode;
    private String fromWearerFunctionCode;
    private String toWearerFunctionCode;
    private boolean applyPercentage;
    private boolean applyCurrency;
    private long currencyID;
    private Date startDate;
    private Date undoPriceUpdateDate;
    private Date undoPriceUpdateDateMinusOne;
    private boolean skipProduct;
    private boolean excludeAniversary;
    private boolean includeInactive;

    private boolean canCommit;
    private int priceType;
    private int totalRecords;
    private int totalRecordsCSPLUpdated;

    private String logFileName = "";

    private String msg;
    private String msgProductTitle;
    private String msgPriceTypeCode;

    private Session session = ServerSessionMgr.getCurrentSession();
    private IPricesPDHelper pdPrices;
    private IPDGeneralWeightPrice pdGeneralWeightPrice;
    private IPDGeneralSpecialChargePrice pdGeneralSpecialChargePrice;
    private IPDContractsPerCustomer pdPDContractsPerCustomer;
    private IPDPriceListPerCustomer pdPriceListPerCustomer;

    private int currencyDecimals = 0;
    private ArrayList customerList = new ArrayList();

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    // returns 2 when the price was updated, 1 otherwise
    private int updatePricesGeneralWeighing(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {
        // The return codes are 2 when a new price row was written and 1 for any skip or failure.
        // The caller counts only 2s.
        GeneralWeightPrice foundWeightPrice = (GeneralWeightPrice) genericPrice;

        // A price without a weighing category has nothing to update.
        if (foundWeightPrice != null && (foundWeightPrice.getWeighingCategory() == null || foundWeightPrice.getWeighingCategory().getID() == 0)) {
            return 1;
        }
        // A fresh list holding only the ID is used for the lookup. The invoice method is 2 for
        // list type 5 and 3 otherwise.
        GeneralPriceList priceDiscountList = new GeneralPriceList(foundWeightPrice.getGeneralPriceList().getID());
        WeighingCategoryPerCustomer weighCategPerCust = new WeighingCategoryPerCustomer();
        weighCategPerCust.setWeighingCategory(foundWeightPrice.getWeighingCategory());
        weighCategPerCust.setInvoiceMethod(priceUpdateListType == 5 ? 2 : 3);
        GeneralWeightPrice weightPrice = (GeneralWeightPrice) pdPrices.findGeneralWeightPriceDiscount(priceDiscountList, weighCategPerCust, startDate, true, false);
        // A missing or zero price is reported with status 3 and left alone.
        if (weightPrice == null || weightPrice.getPrice() == 0) {
            showWeighingCategory(proxyPL, logProcessing, foundWeightPrice.getWeighingCategory().getID(), foundWeightPrice.getWeighingCategory().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }
        double newPrice = 0;
        double oldPrice = weightPrice.getPrice();
        java.sql.Date dbStartDate = weightPrice.getStartDate();
        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        // With skipProduct, prices already starting on or after startDate are skipped with status
        // 4. In undo mode, only those starting after the undo date are skipped.
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
            showWeighingCategory(proxyPL, logProcessing, foundWeightPrice.getWeighingCategory().getID(), foundWeightPrice.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 4);
            return 1;
        }

        //find the price updated at the startdate
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        // The current price starts after startDate, so the price valid at startDate is looked up
        // instead. If none exists, status 1 is reported.
        if (compareResultDates > 0) {
            weightPrice = (GeneralWeightPrice) pdPrices.findGeneralWeightPriceDiscount(priceDiscountList, weighCategPerCust, startDate, true, true);
            if (weightPrice == null) {
                showWeighingCategory(proxyPL, logProcessing, foundWeightPrice.getWeighingCategory().getID(), foundWeightPrice.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = weightPrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        // A price already starting exactly on startDate is not overwritten (status 2).
        if (compareResultDates == 0) {
            showWeighingCategory(proxyPL, logProcessing, foundWeightPrice.getWeighingCategory().getID(), foundWeightPrice.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 2);
            return 1;
        }

        try {
            oldPrice = weightPrice.getPrice();
            // A normal run derives the new price from the old one. An undo restores the price that
            // was valid the day before the undo date, and still loads the currency settings for
            // rounding and display.
            if (undoPriceUpdateDate == null) {
                newPrice = computeNewPrice(logProcessing, foundWeightPrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
            } else {
                weightPrice = (GeneralWeightPrice) pdPrices.findGeneralWeightPriceDiscount(priceDiscountList, weighCategPerCust, undoPriceUpdateDateMinusOne, true, true);
                if (weightPrice == null) {
                    showWeighingCategory(proxyPL, logProcessing, foundWeightPrice.getWeighingCategory().getID(), foundWeightPrice.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                } else {
                    getCurrencyForNewPrice(logProcessing, foundWeightPrice.getGeneralPriceList().getCurrency().getID());
                    newPrice = weightPrice.getPrice();
                }
            }
            // The found row is reused as a new record starting at startDate. createInfo inserts it
            // rather than changing the old row.
            weightPrice.setStartDate(startDate);
            weightPrice.setPrice(newPrice);
            pdGeneralWeightPrice.createInfo(weightPrice);
        } catch (Exception ex2) {
            msg = res.getString("Error_updating_price3") + " " + foundWeightPrice.getWeighingCategory().getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }

        showWeighingCategory(proxyPL, logProcessing, foundWeightPrice.getWeighingCategory().getID(), foundWeightPrice.getWeighingCategory().getCode(), oldPrice, newPrice, currencyDecimals, 0);
        // History is written only after a successful insert. Only the weighing category slot is
        // filled.
        createPriceUpdateHistory(logProcessing, foundWeightPrice.getGeneralPriceList(), null, null, null, null, null, foundWeightPrice.getWeighingCategory(), null, oldPrice, newPrice);
        return 2;
    }

    // returns 2 when the price was updated, 1 otherwise
    private int updatePricesGeneralSpecialCharge(ScheduledProcessLogFile logProcessing, GenericPrice genericPrice) throws Exception {
        // Same flow as updatePricesGeneralWeighing, keyed by special charge instead of weighing
        // category.
        GeneralSpecialChargePrice foundSpecialChargePrice = (GeneralSpecialChargePrice) genericPrice;

        if (foundSpecialChargePrice != null && (foundSpecialChargePrice.getSpecialCharge() == null || foundSpecialChargePrice.getSpecialCharge().getID() == 0)) {
            return 1;
        }

        GeneralPriceList priceList = new GeneralPriceList(foundSpecialChargePrice.getGeneralPriceList().getID());
        SpecialCharge specialCharge = foundSpecialChargePrice.getSpecialCharge();
        // Unlike the weighing lookup, this one takes no flags, so the re-lookup below at startDate
        // repeats the first query.
        GeneralSpecialChargePrice specialChargePrice = (GeneralSpecialChargePrice) pdPrices.findGeneralSpecialChargePrice(priceList, specialCharge, startDate);
        if (specialChargePrice == null || specialChargePrice.getPrice() == 0) {
            showSpecialCharge(proxyPL, logProcessing, foundSpecialChargePrice.getSpecialCharge().getID(), foundSpecialChargePrice.getSpecialCharge().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }
        double newPrice = 0;
        double oldPrice = specialChargePrice.getPrice();
        java.sql.Date dbStartDate = specialChargePrice.getStartDate();
        int compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        if (skipProduct && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
            showSpecialCharge(proxyPL, logProcessing, foundSpecialChargePrice.getSpecialCharge().getID(), foundSpecialChargePrice.getSpecialCharge().getCode(), oldPrice, newPrice, currencyDecimals, 4);
            return 1;
        }

        //find the price updated at the startdate
        compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        // The special charge price valid at startDate is used for the update. If none is found,
        // status 1 is reported and nothing is written.
        if (compareResultDates > 0) {
            specialChargePrice = (GeneralSpecialChargePrice) pdPrices.findGeneralSpecialChargePrice(priceList, specialCharge, startDate);
            if (specialChargePrice == null) {
                showSpecialCharge(proxyPL, logProcessing, foundSpecialChargePrice.getSpecialCharge().getID(), foundSpecialChargePrice.getSpecialCharge().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                return 1;
            }
            dbStartDate = specialChargePrice.getStartDate();
            compareResultDates = ABSDateUtils.compareSQLDates(dbStartDate, startDate);
        }
        // Status 2 means a price already starts on startDate, so the insert would be a duplicate.
        if (compareResultDates == 0) {
            showSpecialCharge(proxyPL, logProcessing, foundSpecialChargePrice.getSpecialCharge().getID(), foundSpecialChargePrice.getSpecialCharge().getCode(), oldPrice, newPrice, currencyDecimals, 2);
            return 1;
        }

        try {
            oldPrice = specialChargePrice.getPrice();
            // In undo mode the restored price is the one valid on undoPriceUpdateDateMinusOne.
            if (undoPriceUpdateDate == null) {
                newPrice = computeNewPrice(logProcessing, foundSpecialChargePrice.getGeneralPriceList().getCurrency().getID(), oldPrice);
            } else {
                specialChargePrice = (GeneralSpecialChargePrice) pdPrices.findGeneralSpecialChargePrice(priceList, specialCharge, undoPriceUpdateDateMinusOne);
                if (specialChargePrice == null) {
                    showSpecialCharge(proxyPL, logProcessing, foundSpecialChargePrice.getSpecialCharge().getID(), foundSpecialChargePrice.getSpecialCharge().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                } else {
                    getCurrencyForNewPrice(logProcessing, foundSpecialChargePrice.getGeneralPriceList().getCurrency().getID());
                    newPrice = specialChargePrice.getPrice();
                }
            }
            // A new row dated startDate is inserted with newPrice. Earlier rows stay as history.
            specialChargePrice.setStartDate(startDate);
            specialChargePrice.setPrice(newPrice);
            pdGeneralSpecialChargePrice.createInfo(specialChargePrice);
        } catch (Exception ex2) {
            msg = res.getString("Error_updating_price3") + " " + foundSpecialChargePrice.getSpecialCharge().getCode() + " .";
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return 1;
        }

        showSpecialCharge(proxyPL, logProcessing, foundSpecialChargePrice.getSpecialCharge().getID(), foundSpecialChargePrice.getSpecialCharge().getCode(), oldPrice, newPrice, currencyDecimals, 0);
        // History records the special charge slot only, with old and new price.
        createPriceUpdateHistory(logProcessing, foundSpecialChargePrice.getGeneralPriceList(), null, null, null, null, foundSpecialChargePrice.getSpecialCharge(), null, null, oldPrice, newPrice);
        return 2;
    }

    private void updatePricesPLPC(boolean fromPriceUpdatePerChainDlg) throws Exception {
        boolean isWearerInvPrice = systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "WEARERINVENTPRICE");
        // Type 12 needs the WEARERINVENTPRICE plant setting. Without it, nothing is selected and
        // only a message is written.
        if (priceUpdateListType == 12 && !isWearerInvPrice) {
            msg = res.getString("Price_not_updated_") + " " + res.getString("WEARERINVENTPRICE1");
            showMessage(proxyPL, logProcessing, msg, false);
            return;
        }

        // Types 91 and 92 are processed as type 9 from here on. This field change stays for the
        // rest of the run.
        if (priceUpdateListType == 91 || priceUpdateListType == 92) {
            priceUpdateListType = 9;
        }

        ArrayList<Customer> alCustomers = pdPrices.getCustomersForPriceUpdate(businessUnitID,
                allMarketSegments, fromMarketSegmentCode, toMarketSegmentCode,
                allChains, fromChainCode, toChainCode, allCustomers, minCustomerNumber,
                maxCustomerNumber, applyCurrency, currencyID, startDate, updateMoreCustomerPriceListType,
                allPriceIndexCodes, !allPriceIndexCodes && !"".equals(priceIndexCode) ? priceIndexCode : null, priceType);
        // In the multi price-list mode the customers fill the sub-unit bar, because an outer loop
        // owns the main bar.
        if (!updateMoreCustomerPriceListType) {
            proxyPL.setNoOfUnitsBar(alCustomers == null ? 0 : alCustomers.size());
        } else {
            proxyPL.setNoOfSubunitsBar(alCustomers == null ? 0 : alCustomers.size());
        }

        // A null customer list is treated as empty, after the bar has been sized to 0.
        if (alCustomers == null) {
            alCustomers = new ArrayList();
        }
        Iterator<Customer> itCustomers = alCustomers.listIterator();
        long customerID = -1;
        while (itCustomers.hasNext()) {
            Customer customer = itCustomers.next();
            if (!updateMoreCustomerPriceListType) {
                proxyPL.incrementBar();
            } else {
                proxyPL.incrementSubUnitsBar();
            }

            // In the multi price-list mode the customer header is deferred until it has products,
            // to keep the log free of empty customers.
            if (!updateMoreCustomerPriceListType) {
                showCustomer(proxyPL, logProcessing, customer.getID(), customer.getNumber(), customer.getName());
            }

            if (excludeAniversary && pdPDContractsPerCustomer.hasAniversaryPrice(customer.getID(), startDate)) {
                msg = res.getString("Customer") + " " + customer.getNumber() + " " + customer.getName() + " " + res.getString("skipped_because_this");
                showMessage(proxyPL, logProcessing, msg, false);
                continue;
            }

            // Reset per customer. It carries the last product's result into the next updatePrices
            // call and into the counting below.
            int returnCode = 1;
            // In the multi price-list mode a customer is skipped when there is neither a
            // percentage to apply nor an undo date. It is also skipped when the customer was lost
            // on or before startDate.
            if (updateMoreCustomerPriceListType && (!applyPercentage && undoPriceUpdateDate == null || (customer.getLostDate() != null && ABSDateUtils.compareSQLDates(startDate, customer.getLostDate()) <= 0))) {
                continue;
            }

            ArrayList<?> al = pdPrices.getProductsForPriceUpdatePLPC(customer.getID(), priceType, priceUpdateListType,
                    allProductGroups, allProducts, allSizes, allFinishingMethods, allWeighingCategories, allRepairTypes, allSpecialCharges, allWearerFunction,
                    fromProductGroupCode, toProductGroupCode, fromProductCode, toProductCode,
                    fromSizeCode, toSizeCode, fromFinishingMethodCode, toFinishingMethodCode,
                    fromWeighingCategoryCode, toWeighingCategoryCode, fromChanges, toChanges, fromFrequency, toFrequency,
                    fromRepairTypeCode, toRepairTypeCode, fromSpecialChargeCode, toSpecialChargeCode, fromWearerFunctionCode, toWearerFunctionCode, 
                    startDate, includeInactive, undoPriceUpdateDate, allBudgetProtectionComponents, fromBudgetProtectionComponent, toBudgetProtectionComponent);
            if (!updateMoreCustomerPriceListType) {
                proxyPL.setNoOfSubunitsBar(al.size());
            }

            // Nothing to update for this customer. The message says why, based on the list type
            // and whether inactive contracts were included. In the multi price-list mode the
            // message is suppressed.
            if (al.isEmpty()) {
                msg = res.getString("Price_not_updated_");
                if (priceUpdateListType == 11) {
                    msg += " " + res.getString("Wearer_not_active_at");
                } else if (priceUpdateListType == 12) {
                    msg += " " + res.getString("Wearer_or_wearer");
                } else if (!includeInactive) {
                    msg += " " + res.getString("msgContract_finishes");
                } else {
                    msg += " " + res.getString("No_contract_found_for");
                }
                if (!updateMoreCustomerPriceListType) {
                    showMessage(proxyPL, logProcessing, msg, false);
                }
                continue;
            }

            if (updateMoreCustomerPriceListType) {
                // customerID is -1 only until the first customer with products is shown. The price
                // type and product titles are printed once, before that customer.
                if (customerID == -1) {
                    showMessage(proxyPL, logProcessing, msgPriceTypeCode, false);
                    showMessage(proxyPL, logProcessing, msgProductTitle, false);
                }
                showCustomer(proxyPL, logProcessing, customer.getID(), customer.getNumber(), customer.getName());
            }
            Iterator<?> it = al.listIterator();
            while (it.hasNext()) {
                String plcPriceIndexCode = "";
                // When all price index codes are taken, plcPriceIndexCode stays "" and is only
                // read under the allPriceIndexCodes short-circuit.
                if (!allPriceIndexCodes) {
                    plcPriceIndexCode = pdPriceListPerCustomer.getPriceIndexCodeForCustomerAndPriceType(customer.getID(), priceType);
                }
                // With a price index filter, a product is updated only when the customer's index
                // code for this price type matches. Callers other than the per-chain dialog ignore
                // the filter.
                boolean shouldUpdateForThisPriceIndex = (allPriceIndexCodes || plcPriceIndexCode.equals(priceIndexCode)) && fromPriceUpdatePerChainDlg || !fromPriceUpdatePerChainDlg;

                if (!updateMoreCustomerPriceListType) {
                    proxyPL.incrementSubUnitsBar();
                }
                totalRecords++;
                if (shouldUpdateForThisPriceIndex) {
                    if (canCommit) {
                        try {
                            // Calls through the proxy so the @AbsTransactional annotation on
                            // updatePricesWithCommit takes effect. A direct this-call would skip
                            // the new transaction.
                            returnCode = runThroughProxy(this).updatePricesWithCommit(customer, returnCode, it);
                        } catch (TransactionShouldNotBeCommittedException ex) {
                            returnCode = Integer.parseInt(ex.getMessage());
                        } catch (Exception ex) {
                            ExceptionHandlerServer.addToLog("Result of updatePricesPLPC: " + returnCode);
                        }
                    } else {
                        returnCode = updatePrices(customer, returnCode, it);
                    }
                } else {
                    it.next();
                }
                if (returnCode == 2) {
                    totalRecordsCSPLUpdated++;
                }
            }

            // Marks that at least one customer has been listed, so the titles are not repeated.
            customerID = customer.getID();
        }

        // Only in the committing multi price-list run are the processed customers collected for
        // the caller.
        if (canCommit && updateMoreCustomerPriceListType) {
            customerList.addAll(alCustomers);
        }
    }

    //will run in a new tx
    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public int updatePricesWithCommit(Customer customer, int returnCode, Iterator<?> it) throws Exception {
        returnCode = updatePrices(customer, returnCode, it);
        if (returnCode != 2) {
            throw new TransactionShouldNotBeCommittedException(String.valueOf(returnCode));
        }
        return returnCode;
    }
}
