package obvatia.bl.customer;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.PLPCInsurancePrice;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.scan.RepairType;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDPLPCInsurancePrice;
import obvatia.dal.customer.IPDCustomerBgProtectionPrice;
import obvatia.dal.customer.IPDPriceUpdateHistory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class PriceUpdates implements MethodObject {

    ABSResourceBundle res;

    ProxyCallbackProgressListener proxyPL;

    private boolean updateMoreCustomerPriceListType;
    private int priceUpdateListType;
    private double percentage;
    private Date startDate;
    private Date undoPriceUpdateDate;
    private Date undoPriceUpdateDateMinusOne;
    private boolean skipProduct;
    private boolean canCommit;
    private String logFileName = "";
    private String msg;
    private String msgProductTitle;
    private Session session = ServerSessionMgr.getCurrentSession();
    private IPDPLPCInsurancePrice pdPLPCInsurancePrice;
    private IPDCustomerBgProtectionPrice pdCustomerBgProtectionPrice;
    private IPDPriceUpdateHistory pdPriceUpdateHistory;
    private int currencyDecimals = 0;
    private String newPriceIndexCode;
    private Date newLockDate;

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Builds the column header line for the log from the list type. Types 7 and 8 leave the
     * finishing method column blank; unknown types keep the previous msg, so msgProductTitle then
     * repeats the last message.
     */
    protected void getMessageTitle() {
        if (priceUpdateListType == 1 || priceUpdateListType == 2
                || priceUpdateListType == 7
                || priceUpdateListType == 8
                || priceUpdateListType == 13
                || priceUpdateListType == 14
                || priceUpdateListType == 15
                || priceUpdateListType == 16
                || priceUpdateListType == 17
                || priceUpdateListType == 18
                || priceUpdateListType == 19
                || priceUpdateListType == 22
                || priceUpdateListType == 23
                || priceUpdateListType == 24
                || priceUpdateListType == 27) {
            msg = res.getString("Product_Code") + "    ";
            msg += res.getString("Product_Description") + "        ";
            msg += res.getString("Size_Code") + "    ";
            if (priceUpdateListType == 7
                    || priceUpdateListType == 8) {
                msg += "            ";
            } else {
                msg += res.getString("Finishing_Method_Code") + "        ";
            }
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 3) {
            msg = res.getString("Product_Code") + "    ";
            msg += res.getString("Product_Description") + "        ";
            msg += res.getString("Size_Code") + "    ";
            msg += res.getString("Finishing_Method_Code") + "    ";
            msg += res.getString("Changes_Per_Week") + "    ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 4) {
            msg = res.getString("Product_Code") + "    ";
            msg += res.getString("Product_Description") + "        ";
            msg += res.getString("Size_Code") + "    ";
            msg += res.getString("Finishing_Method_Code") + "    ";
            msg += res.getString("Frequency") + "    ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 10) {
            msg = res.getString("Emblem_Code") + "                    ";
            msg += res.getString("Size_Code") + "                ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 5
                || priceUpdateListType == 6) {
            msg = res.getString("Weighing_Category") + "            ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 9) {
            msg = res.getString("Repair_Type_Code") + "        ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price") + "        ";
            msg += res.getString("Old_Price_Per_Minute") + " " + res.getString("New_Price_Per_Minute");
        } else if (priceUpdateListType == 11) {
            msg = ABSStringUtils.rightPad(res.getString("Wearer"), 9, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Wearer_Name"), 35, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Employment"), 11, ' ');
            msg += res.getString("Old_Price") + "        " + res.getString("New_Price");
        } else if (priceUpdateListType == 12) {
            msg = ABSStringUtils.rightPad(res.getString("Wearer"), 9, ' ')
                    + ABSStringUtils.rightPad(res.getString("Wearer_Name"), 35, ' ')
                    + ABSStringUtils.rightPad(res.getString("Product"), 13, ' ')
                    + ABSStringUtils.rightPad("", 31, ' ')
                    + ABSStringUtils.rightPad(res.getString("Size1"), 13, ' ')
                    + ABSStringUtils.rightPad(res.getString("Finishing_Method"), 17, ' ')
                    + res.getString("Old_Price") + "        " + res.getString("New_Price");
        } else if (priceUpdateListType == 20) {
            msg = res.getString("SpecialCharges") + "            ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 25) {
            msg = res.getString("WearerFunctionSpecial") + "            ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        } else if (priceUpdateListType == 30) {
            msg = res.getString("ServiceEvent") + "            ";
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
        }
        msgProductTitle = msg;
    }

    /**
     * Maps a price type number to its localized name; numbers without a case, such as 8 or 11, are
     * returned as their digits, e.g. 8 gives "8".
     */
    public static String getPriceListTypeCode(int priceType, Locale locale) {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
        switch (priceType) {
            case 1:
                return res.getString("Wash");
            case 2:
                return res.getString("Rent");
            case 3:
                return res.getString("Replacement");
            case 4:
                return res.getString("Sales");
            case 5:
                return res.getString("Weight");
            case 6:
                return res.getString("Repair");
            case 7:
                return res.getString("Emblem");
            case 9:
                return res.getString("Insurance");
            case 10:
                return res.getString("SpecialCharge");
            case 12:
                return res.getString("SpecialSizeCharge");
            default:
                return priceType + "";
        }
    }

    /**
     * Update the insurance price of a product list entry of the customer.
     *
     * @param logProcessing Log file
     * @param plpc Product list entry of the customer
     * @return int: 1 = not updated, 2 = written to the price list
     * @throws java.lang.Exception
     */
    private int updatePricesPLPCInsurance(ScheduledProcessLogFile logProcessing, ProductListPerCustomer plpc) throws Exception {
        int compareResultDates;
        PLPCInsurancePrice plpcInsurancePrice = (PLPCInsurancePrice) pdPLPCInsurancePrice.findPLPCInsurancePrice(plpc.getCustomer().getID(),
                plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                startDate, false, false);
        // A missing or zero insurance price is never increased; the entry is only reported with
        // status 3 and counts as not updated.
        if (plpcInsurancePrice == null || plpcInsurancePrice.getPrice() == 0) {
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                    plpc.getSizeDefinition().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }
        double newPrice = 0, oldPrice;
        Date plpcPriceDate = plpcInsurancePrice.getStartDate();
        oldPrice = plpcInsurancePrice.getPrice();

        // First compare with the latest price update date
        compareResultDates = ABSDateUtils.compareSQLDates(plpcPriceDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        // With skipProduct set, a price starting on or after the run's start date (or strictly
        // after the undo date in an undo run) is left alone and reported with status 4.
        if (skipProduct
                && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                    plpc.getSizeDefinition().getCode(), plpcInsurancePrice.getPrice(), newPrice, currencyDecimals, 4);
            return 1;
        } else {
            // From here the date check is always against startDate, also in an undo run; a later
            // price makes the lookup repeat with the fourth argument true, and the entry is
            // skipped if that finds nothing.
            compareResultDates = ABSDateUtils.compareSQLDates(plpcPriceDate, startDate);
            if (compareResultDates > 0) {
                plpcInsurancePrice = (PLPCInsurancePrice) pdPLPCInsurancePrice.findPLPCInsurancePrice(plpc.getCustomer().getID(),
                        plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                        startDate, true, false);

                if (plpcInsurancePrice == null) {
                    showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                            plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                } else {
                    plpcPriceDate = plpcInsurancePrice.getStartDate();
                    compareResultDates = ABSDateUtils.compareSQLDates(plpcPriceDate, startDate);
                }
            }
            // A price already starting exactly on startDate is not written again; it is reported
            // with status 2 so a rerun on the same date adds no duplicate row.
            if (compareResultDates == 0) {
                showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                        plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
                return 1;
            }
            // Read again because the lookup above may have replaced the entity; the value read at
            // the top can belong to a later price row.
            oldPrice = plpcInsurancePrice.getPrice();

            if (undoPriceUpdateDate == null) {
                // Apply new increase percentage
                newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);

            } else {
                // Undo price update
                // Find the price valid before the undone price update
                plpcInsurancePrice = (PLPCInsurancePrice) pdPLPCInsurancePrice.findPLPCInsurancePrice(plpc.getCustomer().getID(),
                        plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                        undoPriceUpdateDateMinusOne, true, false);
                if (plpcInsurancePrice == null) {
                    showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                            plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                }
                // Currency differs ?
                getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());

                newPrice = plpcInsurancePrice.getPrice();
            }
            try {
                //update pricelist
                plpcInsurancePrice.setStartDate(startDate);
                plpcInsurancePrice.setPrice(newPrice);
                plpcInsurancePrice.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));

                pdPLPCInsurancePrice.create(plpcInsurancePrice);
            } catch (Exception ex2) {
                msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
                String msgAdd = res.getString("See_server_error_log_");
                showMessage(proxyPL, logProcessing, msg + msgAdd, true);
                msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
                ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
                return 1;
            }
            // successfully written
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                    plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
            return 2;
        }
    }

    /**
     * Update the budget protection price of a product list entry of the customer.
     *
     * @param logProcessing Log file
     * @param plpc Product list entry of the customer
     * @param priceComponent Budget protection price component
     * @return int: 1 = not updated, 2 = written to the price list
     * @throws java.lang.Exception
     */
    private int updatePricesPLPCBudgetProtection(ScheduledProcessLogFile logProcessing, ProductListPerCustomer plpc,
            int priceComponent) throws Exception {
        int compareResultDates;
        CustomerBgProtectionPrice customerBgProtectionPrice = (CustomerBgProtectionPrice) pdCustomerBgProtectionPrice.findCustomerBgProtectionPrice(
                plpc.getCustomer().getID(),
                plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                startDate, false, false, priceComponent);
        // Ignore items without product code
        if (customerBgProtectionPrice != null && (customerBgProtectionPrice.getProduct() == null || customerBgProtectionPrice.getProduct().getID() == 0)) {
            return 1;
        }
        // Same rule as for insurance: a missing or zero budget protection price is reported with
        // status 3 and not written.
        if (customerBgProtectionPrice == null || customerBgProtectionPrice.getPrice() == 0) {
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                    plpc.getSizeDefinition().getCode(), 0, 0, currencyDecimals, 3);
            return 1;
        }
        double newPrice = 0, oldPrice;
        Date plpcPriceDate = customerBgProtectionPrice.getStartDate();
        oldPrice = customerBgProtectionPrice.getPrice();

        // First compare with the latest price update date
        compareResultDates = ABSDateUtils.compareSQLDates(plpcPriceDate, undoPriceUpdateDate != null ? undoPriceUpdateDate : startDate);
        // Same skip rule as the insurance update, applied per price component.
        if (skipProduct
                && ((compareResultDates >= 0 && undoPriceUpdateDate == null) || compareResultDates > 0)) {
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                    plpc.getSizeDefinition().getCode(), customerBgProtectionPrice.getPrice(), newPrice, currencyDecimals, 4);
            return 1;
        } else {
            compareResultDates = ABSDateUtils.compareSQLDates(plpcPriceDate, startDate);
            if (compareResultDates > 0) {
                customerBgProtectionPrice = (CustomerBgProtectionPrice) pdCustomerBgProtectionPrice.findCustomerBgProtectionPrice(
                        plpc.getCustomer().getID(),
                        plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                        startDate, true, false, priceComponent);
                if (customerBgProtectionPrice == null) {
                    showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                            plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                } else {
                    plpcPriceDate = customerBgProtectionPrice.getStartDate();
                    compareResultDates = ABSDateUtils.compareSQLDates(plpcPriceDate, startDate);
                }
            }
            // A price already starting on startDate for this component is not written twice.
            if (compareResultDates == 0) {
                showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                        plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 2);
                return 1;
            }
            oldPrice = customerBgProtectionPrice.getPrice();

            if (undoPriceUpdateDate == null) {
                // Apply new increase percentage
                newPrice = computeNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID(), oldPrice);
            } else {
                // Undo price update
                // Find the price valid before the undone price update
                customerBgProtectionPrice = (CustomerBgProtectionPrice) pdCustomerBgProtectionPrice.findCustomerBgProtectionPrice(
                        plpc.getCustomer().getID(),
                        plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
                        undoPriceUpdateDateMinusOne, true, false, priceComponent);
                if (customerBgProtectionPrice == null) {
                    showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                            plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 1);
                    return 1;
                }
                // Currency differs ?
                getCurrencyForNewPrice(logProcessing, plpc.getCustomer().getCurrency().getID());

                newPrice = customerBgProtectionPrice.getPrice();
            }
            try {
                //update pricelist
                customerBgProtectionPrice.setCustomer(plpc.getCustomer());
                customerBgProtectionPrice.setProduct(plpc.getProduct());
                customerBgProtectionPrice.setSizeDefinition(plpc.getSizeDefinition());
                customerBgProtectionPrice.setPriceComponent(priceComponent);
                customerBgProtectionPrice.setStartDate(startDate);
                customerBgProtectionPrice.setPrice(newPrice);
                customerBgProtectionPrice.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));
                pdCustomerBgProtectionPrice.create(customerBgProtectionPrice);
            } catch (Exception ex2) {
                msg = res.getString("Error_updating_price") + " " + plpc.getProduct().getCode() + " .";
                String msgAdd = res.getString("See_server_error_log_");
                showMessage(proxyPL, logProcessing, msg + msgAdd, true);
                msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
                ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
                return 1;
            }
            // successfully written
            showProduct(proxyPL, logProcessing, plpc.getProduct(), plpc.getSizeDefinition().getID(),
                    plpc.getSizeDefinition().getCode(), oldPrice, newPrice, currencyDecimals, 0);
            return 2;
        }
    }

    /**
     * SimpleDateFormat is not thread safe, so each thread gets its own instance. This pattern
     * gives e.g. 20240105_14h30 for a file name.
     */
    private static final ThreadLocal<SimpleDateFormat> sdf = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sdf2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM/dd/yyyy HH:mm");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sdf3 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM/dd/yyyy");
        }
    };

    /**
     * Component numbers 0 to 4 map to their resource names; any other number yields an empty
     * description.
     */
    private String getBudgetProtectionComponentDescription(int budgetComponent) {
        switch (budgetComponent) {
            case 0:
                return res.getString("MMP");
            case 1:
                return res.getString("GMP");
            case 2:
                return res.getString("GSP");
            case 3:
                return res.getString("GLP");
            case 4:
                return res.getString("GRP");
            default:
                return "";

        }
    }

    private void createPriceUpdateHistory(ScheduledProcessLogFile logProcessing,
            GeneralPriceList gpl, Customer customer, Product product, SizeDefinition sizeDefinition,
            FinishingMethod finishingMethod, SpecialCharge specialCharge,
            WeighingCategory weighingCategory, RepairType repairType, double oldPrice, double newPrice)
            throws Exception {
        // read from System Settings, wether to keep a history of all price updates
        int settingLogDestination = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "LOGDESTINATION");
        if (!canCommit && !updateMoreCustomerPriceListType || settingLogDestination == 1) {
            return;
        }
        try {
            PriceUpdateHistory puh = new PriceUpdateHistory();
            puh.setAbsLogProcessJobPart(new AbsLogProcessJobPart(logProcessing.getAbsLogProcessJobPartID()));
            puh.setChain(gpl == null ? null : gpl.getChain());
            puh.setCustomer(customer);
            puh.setProduct(product);
            puh.setSizeDefinition(sizeDefinition);
            puh.setFinishingMethod(finishingMethod);
            puh.setSpecialCharge(specialCharge);
            puh.setWeighingCategory(weighingCategory);
            puh.setRepairType(repairType);
            puh.setOldPrice(oldPrice);
            puh.setNewPrice(newPrice);
            puh.setPercentage(percentage);
            // Adjustment type: 3 by default (zero or negative percentage), 1 for an increase, 2
            // for an undo, which wins over 1. Type 4 replaces 1 or 2 when both a new index code
            // and a new lock date are given, but never replaces 3.
            int adjustmentType = 3;
            if (percentage > 0) {
                adjustmentType = 1;
            }
            if (undoPriceUpdateDate != null) {
                adjustmentType = 2;
            }
            if (newPriceIndexCode != null && newLockDate != null && adjustmentType != 3) {
                adjustmentType = 4;
            }
            puh.setAdjustmentType(adjustmentType);

            puh.setRunType(1);
            puh.setStartDatePriceUpdate(startDate);
            puh.setOldPriceIndexCode(gpl == null ? null : gpl.getPriceIndexCode());
            puh.setNewPriceIndexCode(newPriceIndexCode);
            puh.setOldLockDate(gpl == null ? null : gpl.getPriceUpdateLockDate());
            puh.setNewLockDate(newLockDate);
            puh.setUndoPriceUpdateForDate(undoPriceUpdateDate);
            pdPriceUpdateHistory.create(puh);
        } catch (Exception ex2) {
            msg = res.getString("Error_creating_priceUpdateHistory");
            String msgAdd = res.getString("See_server_error_log_");
            showMessage(proxyPL, logProcessing, msg + msgAdd, true);
            msgAdd = res.getString("See_log_file") + " " + logFileName + ".";
            ExceptionHandlerServer.handle(ex2, session.getSysUserProfile().getName(), msg + msgAdd, false, true);
            return;
        }
    }

}
