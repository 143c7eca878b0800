package obvatia.bl.customer;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class PriceUpdates implements MethodObject
{
   ABSResourceBundle res;
   private ScheduledProcessLogFile logProcessing = null;
   ProxyCallbackProgressListener proxyPL;
   private long businessUnitID;
   private boolean updateGeneralPriceList;
   private int priceUpdateListType;
   private boolean allPriceIndexCodes;
   private String fromPriceIndexCode;
   private String toPriceIndexCode;
   private boolean allPriceList;		// 1 all packagelist U 0 from -> to
   private String fromPriceCode;
   private String toPriceCode;
   private boolean allMarketSegments;	// 1 all MarketSegments U 0 from -> to
   private String fromMarketSegmentCode;
   private String toMarketSegmentCode;
   private boolean allCustomers;			// 1 all customers U 0 from -> to
   private long minCustomerNumber;
   private long maxCustomerNumber;
   private boolean allChains;
   private String fromChainCode;
   private String toChainCode;
   private boolean allProductGroups;		// 1 all productgroups U 0 from -> to
   private boolean allProducts;			// 1 all products  U 0 from -> to
   private boolean allSizes;				// 1 all sizes  U 0 from -> to
   private boolean allFinishingMethods;	// 1 all finishingmethods U 0 from -> to
   private boolean allBudgetProtectionComponents; // 1 all budgetprotection types
   private boolean allWeighingCategories;	// 1 all weighingcategories type U 0 from -> to, type
   private boolean allRepairTypes;        // 1 all repairtypes
   private boolean allChanges;           // 1 all changes per week
   private boolean allSpecialCharges;     // 1 all special charges
   private boolean allWearerFunction;     // 1 all wearer function
   private boolean setPricePerChange;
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
   private String fromWearerFunctionCode;
   private String toWearerFunctionCode;
   private boolean updateFixedRepairPrice;
   private boolean updatePerMinutePrice;
   private boolean applyPercentage;
   private double percentage;
   private boolean applyFixedAmount;
   private double fixedAmount;
   private boolean applyCurrency;
   private long currencyID;
   private Date startDate;
   private boolean skipProduct;
   private boolean excludeAniversary;
   private boolean includeInactive;
   private boolean canCommit;
   private int priceType;
   private int totalRecords;
   private int totalRecordsUpdated;
   private int totalRecordsGPLUpdated;
   private int totalRecordsCSPLUpdated;
   private String msg;
   private IPricesPDHelper pdPrices;
   private Currency currency = null;
   private int currencyDecimals = 0;

   private boolean hasBudgetProtection;

   /**
    * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
    */
   final static private ThreadLocal<SimpleDateFormat> sdf2 = new ThreadLocal<SimpleDateFormat>()
   {
      @Override
      protected SimpleDateFormat initialValue()
      {
         return new SimpleDateFormat("MM/dd/yyyy HH:mm");
      }
   };
   final static private ThreadLocal<SimpleDateFormat> sdf3 = new ThreadLocal<SimpleDateFormat>()
      {
         @Override
         protected SimpleDateFormat initialValue()
         {
            return new SimpleDateFormat("MM/dd/yyyy");
         }
      };
	  
   public void updatePrices(
      ProxyCallbackProgressListener proxyPL, int settingLogDestination, long absLogProcessJobID, long businessUnitID, boolean updateGeneralPriceList,
      int priceUpdateListType,
      boolean allPriceIndexCodes, String fromPriceIndexCode, String toPriceIndexCode, 
      boolean allPriceList, String fromPriceCode,	 String toPriceCode,
      boolean allMarketSegments, String fromMarketSegmentCode, String toMarketSegmentCode,
      boolean allChains, String fromChainCode, String toChainCode,
      boolean allCustomers, long minCustomerNumber, long maxCustomerNumber,
      boolean allProductGroups, boolean allProducts, boolean allSizes, boolean allFinishingMethods,
      boolean allWeighingCategories, boolean allRepairTypes, boolean allChanges, boolean allSpecialCharges,
      boolean allWearerFunction, String fromProductGroupCode, String toProductGroupCode,
      String fromProductCode, String toProductCode,
      String fromSizeCode, String toSizeCode, String fromFinishingMethodCode, String toFinishingMethodCode,
      String fromWeighingCategoryCode, String toWeighingCategoryCode, long fromChanges, long toChanges,
      long fromFrequency, long toFrequency,String fromRepairTypeCode, String toRepairTypeCode,
      String fromSpecialChargeCode, String toSpecialChargeCode, String fromWearerFunctionCode, String toWearerFunctionCode,
      boolean updateFixedRepairPrice, boolean updatePerMinutePrice,
      boolean applyPercentage, double percentage,
      boolean applyFixedAmount, double fixedAmount,
      boolean applyCurrency, long currencyID, Date startDate,
      boolean skipProduct, boolean excludeAniversary, boolean includeInactive, boolean canCommit,
      boolean allBudgetProtectionComponents, int fromBudgetProtectionComponent, int toBudgetProtectionComponent)
      throws Exception
   {
      this.proxyPL = proxyPL;
      this.businessUnitID = businessUnitID;
      this.updateGeneralPriceList = updateGeneralPriceList;
      this.priceUpdateListType = priceUpdateListType;
      this.allPriceIndexCodes = allPriceIndexCodes;
      this.fromPriceIndexCode = fromPriceIndexCode;
      this.toPriceIndexCode = toPriceIndexCode;
      this.allPriceList = allPriceList;
      this.fromPriceCode = fromPriceCode;
      this.toPriceCode = toPriceCode;
      this.allMarketSegments = allMarketSegments;
      this.fromMarketSegmentCode = fromMarketSegmentCode;
      this.toMarketSegmentCode = toMarketSegmentCode;
      this.allChains = allChains;
      this.fromChainCode = fromChainCode;
      this.toChainCode = toChainCode;
      this.allCustomers = allCustomers;
      this.minCustomerNumber = minCustomerNumber;
      this.maxCustomerNumber = maxCustomerNumber;
      this.allProductGroups = allProductGroups;
      this.allProducts = allProducts;
      this.allSizes = allSizes;
      this.allFinishingMethods = allFinishingMethods;
      // List type 11 forces all four product filters to "all", so the caller's values for them are
      // ignored. This block must stay after the four copies above, or those copies would overwrite
      // it.
      if (this.priceUpdateListType == 11)
      {
         this.allProductGroups = true;
         this.allProducts = true;
         this.allSizes = true;
         this.allFinishingMethods = true;
      }
      this.allWeighingCategories = allWeighingCategories;
      this.allRepairTypes = allRepairTypes;
      this.allChanges = allChanges;
      this.fromProductGroupCode = fromProductGroupCode;
      this.toProductGroupCode = toProductGroupCode;
      this.fromProductCode = fromProductCode;
      this.toProductCode = toProductCode;
      this.fromSizeCode = fromSizeCode;
      this.toSizeCode = toSizeCode;
      this.fromFinishingMethodCode = fromFinishingMethodCode;
      this.toFinishingMethodCode = toFinishingMethodCode;
      this.fromWeighingCategoryCode = fromWeighingCategoryCode;
      this.toWeighingCategoryCode = toWeighingCategoryCode;
      this.fromChanges = fromChanges;
      this.toChanges = toChanges;
      this.fromFrequency = fromFrequency;
      this.toFrequency = toFrequency;
      this.fromRepairTypeCode = fromRepairTypeCode;
      this.toRepairTypeCode = toRepairTypeCode;
      this.updateFixedRepairPrice = updateFixedRepairPrice;
      this.updatePerMinutePrice = updatePerMinutePrice;
      this.applyPercentage = applyPercentage;
      this.percentage = percentage;
      this.applyFixedAmount = applyFixedAmount;
      this.fixedAmount = fixedAmount;
      this.applyCurrency = applyCurrency;
      this.currencyID = currencyID;
      this.startDate = startDate;
      this.skipProduct = skipProduct;
      this.excludeAniversary = excludeAniversary;
      this.includeInactive = includeInactive;
      this.canCommit = canCommit;
      this.allSpecialCharges = allSpecialCharges;
      this.fromSpecialChargeCode = fromSpecialChargeCode;
      this.toSpecialChargeCode = toSpecialChargeCode;
      this.allWearerFunction = allWearerFunction;
      this.fromWearerFunctionCode = fromWearerFunctionCode;
      this.toWearerFunctionCode = toWearerFunctionCode;
      this.allBudgetProtectionComponents = allBudgetProtectionComponents;
      this.fromBudgetProtectionComponent = fromBudgetProtectionComponent;
      this.toBudgetProtectionComponent = toBudgetProtectionComponent;

      String name = "";
      String logname = "";
      // Maps the list type to a display label, a log name and priceType. Many list types share one
      // priceType; for example 2, 3, 4, 11, 12 and 14 all map to 2. For a value with no case, name
      // and logname stay empty and priceType keeps whatever value the field already holds.
      switch (priceUpdateListType)
      {
         case 1:
            name = res.getString("msgWashPrice");
            logname = "WashPrice";
            priceType = 1;
            break;
         case 2:
            name = res.getString("msgRentPerPiecePrice");
            logname = "RentPerPiecePrice";
            priceType = 2;
            break;
         case 3:
            name = res.getString("msgRentOnChangesPerWeekPrice");
            logname = "RentOnChangesPerWeekPrice";
            priceType = 2;
            break;
         case 4:
            name = res.getString("msgRentPerFrequencyPrice");
            logname = "RentPerFrequencyPrice";
            priceType = 2;
            break;

         case 5:
            name = res.getString("msgSoilWeighingPrice");
            logname = "SoilWeighingPrice";
            priceType = 5;
            break;
         case 6:
            name = res.getString("msgCleanWeighingPrice");
            logname = "CleanWeighingPrice";
            priceType = 5;
            break;
         case 7:
            name = res.getString("msgSalesPrice");
            logname = "SalesPrice";
            priceType = 4;
            break;
         case 8:
            name = res.getString("msgReplacementPrice");
            logname = "ReplacementPrice";
            priceType = 3;
            break;
         case 9:
            name = res.getString("msgRepairPrice");
            logname = "RepairPrice";
            priceType = 6;
            break;
         case 10:
            name = res.getString("msgEmblemPrice");
            logname = "EmblemPrice";
            priceType = 7;
            break;
         case 11:
            name = res.getString("msgWearerEmploymentPrice");
            logname = "WearerEmploymentPrice";
            priceType = 2;
            break;
         case 12:
            name = res.getString("msgWearerInventoryPrice");
            logname = "WearerInventoryPrice";
            priceType = 2;
            break;
         case 13:
            name = res.getString("msgWashCogOnlyPrice");
            logname = "WashCogOnlyPrice";
            priceType = 1;
            break;
         case 14:
            name = res.getString("msgLeasePrice");
            logname = "LeasePrice";
            priceType = 2;
            break;
         case 15:
            name = res.getString("msgWashSplitPrice");
            logname = "WashSplitPrice";
            priceType = 1;
            break;
         case 16:
            name = res.getString("msgRentSplitPrice");
            logname = "RentSplitPrice";
            priceType = 2;
            break;
         case 17:
            name = res.getString("msgRentUnderUsePrice");
            logname = "RentUnderUsePrice";
            priceType = 2;
            break;
         case 18:
            name = res.getString("msgImageCarePrice");
            logname = "ImageCarePrice";
            priceType = 9;
            break;
         case 19:
            name = res.getString("msgGarmentInsurancePrice");
            logname = "GarmentInsurancePrice";
            priceType = 9;
            break;
         case 20:
            name = res.getString("msgSpecialChargePrice");
            logname = "SpecialChargePrice";
            priceType = 10;
            break;
         case 21:
            name = res.getString("msgRentPerInvoiceFrequencyPrice");
            logname = "RentPerInvoiceFrequencyPrice";
            priceType = 2;
            break;
         case 22:
            name = res.getString("msgRentResidential");
            logname = "ResidentialRent";
            priceType = 2;
            break;
         case 23:
            name = res.getString("msgLoan");
            logname = "Loan";
            priceType = 2;
            break;
         case 24:
            name = res.getString("msgWashHeavySoil");
            logname = "WashHeavySoil";
            priceType = 1;
            break;
         case 25:
            name = res.getString("msgWearerFunctionSpecial");
            logname = "WearerFunctionSpecial";
            priceType = 11;
            break;
         // Types 27 and 28 reuse the label of type 19 and its priceType 9. Type 28 writes under
         // its own log name, while 27 writes under the same log name as 19.
         case 27:
            name = res.getString("msgGarmentInsurancePrice");
            logname = "GarmentInsurancePrice";
            priceType = 9;
            break;
         case 28:
            name = res.getString("msgGarmentInsurancePrice");
            logname = "BudgetProtectionType";
            priceType = 9;
            break;
         case 29:
            name = res.getString("msgRentOnChangesPerWeekAndMaxInventoryPrice");
            logname = "RentBasedOnChangesPerWeekAndMaxInventory";
            priceType = 2;
            break;
         case 30:
            name = res.getString("msgServiceEvent");
            logname = "ServiceEventCharge";
            priceType = 16;
            break;

      }
      // canCommit selects both the printed mode and the mode name used in the log file name.
      String priceUpdateMode = canCommit ? res.getString("Definitive_Run") : res.getString("Test_Run");
      String priceUpdateModeName = canCommit ? "Definitive" : "TestRun";
      // The log file is created before the try block so that the finally block can close it. If
      // createLogFile itself throws, the exception leaves this method and there is no log to
      // close.
      logProcessing = createLogFile("Priceupdate", logname, priceUpdateModeName, absLogProcessJobID, settingLogDestination);

      // Resets these so that a currency from an earlier call on this instance cannot affect how
      // amounts are formatted in this run.
      currency = null;
      currencyDecimals = 0;

      try
      {
         msg = res.getString("Price_update_done_at") + "    : " + sdf2.get().format(ABSCalendar.getInstance().getTime());
         showMessage(proxyPL, logProcessing, msg, false);
         msg = res.getString("Price_update_mode") + "    : " + priceUpdateMode;
         showMessage(proxyPL, logProcessing, msg, false);
         msg = res.getString("Price_update_for") + "    : " + name;
         showMessage(proxyPL, logProcessing, msg, false);
         msg = res.getString("Price_update") + "    : " + (updateGeneralPriceList ? res.getString("General_Pricelist") : res.getString("Customer_Related"));
         showMessage(proxyPL, logProcessing, msg, false);
         addNewLineToLog(logProcessing);
         if (updateGeneralPriceList)
         {
            showUserSelection(res.getString("Price_Index_Code"), allPriceIndexCodes, fromPriceIndexCode, toPriceIndexCode);
            showUserSelection(res.getString("Price_List_t"), allPriceList, fromPriceCode, toPriceCode);
         }
         else
         {
            showUserSelection(res.getString("Market_Segment_t"), allMarketSegments, fromMarketSegmentCode, toMarketSegmentCode);
            showUserSelection(res.getString("Customers_t"), allCustomers, "" + minCustomerNumber, "" + maxCustomerNumber);
            showUserSelection(res.getString("Chain_t"), allChains, "" + fromChainCode, "" + toChainCode);
         }

         // Controls which list types print the product group selection. Type 10 is absent here but
         // present in the next check, so it prints products and sizes without product groups.
         if ((priceUpdateListType == 1)
            || (priceUpdateListType == 2)
            || (priceUpdateListType == 3)
            || (priceUpdateListType == 4)
            || (priceUpdateListType == 7)
            || (priceUpdateListType == 8)
            || (priceUpdateListType == 12)
            || (priceUpdateListType == 13)
            || (priceUpdateListType == 14)
            || (priceUpdateListType == 17)
            || (priceUpdateListType == 15)
            || (priceUpdateListType == 16)
            || (priceUpdateListType == 18)
            || (priceUpdateListType == 19)
            || (priceUpdateListType == 28)
            || (priceUpdateListType == 22)
            || (priceUpdateListType == 23)
            || (priceUpdateListType == 24)
            || (priceUpdateListType == 29))
         {
            showUserSelection(res.getString("Product_Groups_t"), allProductGroups, fromProductGroupCode, toProductGroupCode);
         }

         if ((priceUpdateListType == 1)
            || (priceUpdateListType == 2)
            || (priceUpdateListType == 3)
            || (priceUpdateListType == 4)
            || (priceUpdateListType == 7)
            || (priceUpdateListType == 8)
            || (priceUpdateListType == 10)
            || (priceUpdateListType == 12)
            || (priceUpdateListType == 13)
            || (priceUpdateListType == 14)
            || (priceUpdateListType == 17)
            || (priceUpdateListType == 15)
            || (priceUpdateListType == 16)
            || (priceUpdateListType == 18)
            || (priceUpdateListType == 19)
            || (priceUpdateListType == 28)
            || (priceUpdateListType == 22)
            || (priceUpdateListType == 23)
            || (priceUpdateListType == 24)
            || (priceUpdateListType == 29))
         {
            showUserSelection(res.getString("Products_t"), allProducts, fromProductCode, toProductCode);
            showUserSelection(res.getString("Size_Definitions"), allSizes, fromSizeCode, toSizeCode);
            if (hasBudgetProtection)
            {
               showUserSelection(res.getString("Budget_Protections"), allBudgetProtectionComponents, getBudgetProtectionComponentDescription(fromBudgetProtectionComponent), getBudgetProtectionComponentDescription(toBudgetProtectionComponent));
            }
         }

         // Finishing methods are shown only for these types. Types 7, 8, 10, 18, 19 and 28 print
         // products but no finishing method.
         if ((priceUpdateListType == 1)
            || (priceUpdateListType == 2)
            || (priceUpdateListType == 3)
            || (priceUpdateListType == 4)
            || (priceUpdateListType == 12)
            || (priceUpdateListType == 13)
            || (priceUpdateListType == 14)
            || (priceUpdateListType == 17)
            || (priceUpdateListType == 15)
            || (priceUpdateListType == 16)
            || (priceUpdateListType == 22)
            || (priceUpdateListType == 23)
            || (priceUpdateListType == 24)
            || (priceUpdateListType == 29))
         {
            showUserSelection(res.getString("Finishing_Methods"), allFinishingMethods, fromFinishingMethodCode, toFinishingMethodCode);
         }

         if (priceUpdateListType == 3)
         {
            msg = res.getString("Changes_Per_Week") + "    : ";
            if (allChanges && setPricePerChange)
            {
               msg += res.getString("All_including_star");
            }
            else if ((fromChanges >= 1) && (toChanges <= 9999))
            {
               msg += res.getString("From") + " " + fromChanges + " " + res.getString("To") + " " + toChanges;
            }
            else
            {
               msg += res.getString("All");
            }
            showMessage(proxyPL, logProcessing, msg, false);
         }
         
         if (priceUpdateListType == 4)
         {
            msg = res.getString("Frequencies") + "    : ";
            // Frequencies are printed as a range only within 1..53. Any other bounds are printed
            // as "All".
            if ((fromFrequency >= 1) && (toFrequency <= 53))
            {
               msg += res.getString("From") + " " + fromFrequency + " " + res.getString("To") + " " + toFrequency;
            }
            else
            {
               msg += res.getString("All");
            }
            showMessage(proxyPL, logProcessing, msg, false);
         }

         if ((priceUpdateListType == 6) || (priceUpdateListType == 5))
         {
            msg = res.getString("Weighing_Categories") + "    : ";
            String msg3 = res.getString("Type_") + " " + ((priceUpdateListType == 6) ? res.getString("CLEAN") : res.getString("SOIL"));
            if (allWeighingCategories)
            {
               msg += res.getString("All_") + msg3;
            }
            else
            {
               msg += res.getString("From") + " " + fromWeighingCategoryCode + " " + res.getString("To") + " " + toWeighingCategoryCode + "." + msg3;
            }
            showMessage(proxyPL, logProcessing, msg, false);
         }
         if (priceUpdateListType == 9)
         {
            msg = res.getString("Repair_Types") + "    : ";
            String msg3 = res.getString("Update_Fixed_Repair") + (updateFixedRepairPrice ? res.getString("YES") : res.getString("NO")) + " " + res.getString("Update_Price_Per") + (updatePerMinutePrice ? res.getString("YES") : res.getString("NO")); 
            if (allRepairTypes)
            {
               msg += res.getString("All_") + msg3;
            }
            else
            {
               msg += res.getString("From") + " " + fromRepairTypeCode + " " + res.getString("To") + " " + toRepairTypeCode + res.getString("KEY1") + msg3;           
            }
            showMessage(proxyPL, logProcessing, msg, false);
         }
         if (priceUpdateListType == 20)
         {
            msg = res.getString("SpecialCharges") + "    : ";
            String msg3 = res.getString("Type_") + " " + res.getString("SPECIALCHARGE");
            if (allSpecialCharges)
            {
               msg += res.getString("All_") + msg3;
            }
            else
            {
               msg += res.getString("From") + " " + fromSpecialChargeCode + " " + res.getString("To") + " " + toSpecialChargeCode + "." + msg3;
            }
            showMessage(proxyPL, logProcessing, msg, false);
         }
         if (priceUpdateListType == 25)
         {
            msg = res.getString("WearerFunctionSpecial") + "    : ";
            String msg3 = res.getString("Type_") + " " + res.getString("WearerFunction");
            if (allWearerFunction)
            {
               msg += res.getString("All_") + msg3;
            }
            else
            {
               msg += res.getString("From") + " " + fromWearerFunctionCode + " " + res.getString("To") + " " + toWearerFunctionCode + "." + msg3;
            }
            showMessage(proxyPL, logProcessing, msg, false);
         }

         addNewLineToLog(logProcessing);
         if (applyPercentage)
         {
            msg = res.getString("Price_update_percentage") + "    : " + percentage + res.getString("KEY2");
            showMessage(proxyPL, logProcessing, msg, false);
         }

         // The currency is looked up before the fixed amount is printed so that the amount uses
         // the currency's decimals. Without applyCurrency, currencyDecimals stays 0 and the amount
         // is formatted with 0 decimals.
         if (applyCurrency)
         {
            currency = getCurrency(currencyID);
            currencyDecimals = currency.getDecimals();
         }
         if (applyFixedAmount)
         {
            msg = res.getString("Price_update_fixed") + "    : " + formatPrice(fixedAmount, currencyDecimals);
            showMessage(proxyPL, logProcessing, msg, false);
         }

         if (applyCurrency)
         {
            addNewLineToLog(logProcessing);
            msg = res.getString("Price_update_currency") + "    : " + currency.getCode();
            showMessage(proxyPL, logProcessing, msg, false);
            addNewLineToLog(logProcessing);
         }

         // startDate must not be null. A null value throws here, and the general exception handler
         // below takes it.
         java.util.Date sd = new java.util.Date(startDate.getTime());
         msg = res.getString("Price_update_start") + "    : " + sdf3.get().format(sd);
         showMessage(proxyPL, logProcessing, msg, false);

         msg = res.getString("Miscelaneous_") + " ";
         if ((skipProduct || excludeAniversary || includeInactive))
         {
            showMessage(proxyPL, logProcessing, msg, false);

            if (skipProduct)
            {
               msg = res.getString("Skip_products_that");
               showMessage(proxyPL, logProcessing, msg, false);
            }
            // The customer exclusions apply only to customer-related runs, so on a general price
            // list run they are not printed even when set.
            if (excludeAniversary && !updateGeneralPriceList)
            {
               msg = res.getString("Exclude_Customers");
               showMessage(proxyPL, logProcessing, msg, false);
            }
            if (includeInactive && !updateGeneralPriceList)
            {
               msg = res.getString("Include_Inactive");
               showMessage(proxyPL, logProcessing, msg, false);
            }
         }
         else
         {
            msg += res.getString("None_selected");
            showMessage(proxyPL, logProcessing, msg, false);
         }

         addNewLineToLog(logProcessing);
         if ((priceUpdateListType == 1)
            || (priceUpdateListType == 2)
            || (priceUpdateListType == 7)
            || (priceUpdateListType == 8)
            || (priceUpdateListType == 13)
            || (priceUpdateListType == 14)
            || (priceUpdateListType == 17)
            || (priceUpdateListType == 15)
            || (priceUpdateListType == 16)
            || (priceUpdateListType == 18)
            || (priceUpdateListType == 19)
            || (priceUpdateListType == 28)
            || (priceUpdateListType == 22)
            || (priceUpdateListType == 23)
            || (priceUpdateListType == 24)
            || (priceUpdateListType == 29))
         {
            msg = res.getString("Product_Code") + "    ";
            msg += res.getString("Product_Description") + "        " + res.getString("Size_Code") + "    ";
            // Types 7 and 8 have no finishing method column. Blanks fill its place so that the old
            // and new price headings stay aligned.
            if ((priceUpdateListType != 7) && (priceUpdateListType != 8))
            {
               msg += res.getString("Finishing_Method_Code") + "        ";
            }
            else
            {
               msg += "            ";
            }
            msg += res.getString("Old_Price") + "    " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 3)
         {
            msg = res.getString("Product_Code") + "    "
               + res.getString("Product_Description") + "        "
               + res.getString("Size_Code") + "    "
               + res.getString("Finishing_Method_Code") + "    "
               + res.getString("Changes_Per_Week") + "    "
               + res.getString("Old_Price") + "    " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 4)
         {
            msg = res.getString("Product_Code") + "    "
               + res.getString("Product_Description") + "        "
               + res.getString("Size_Code") + "    "
               + res.getString("Finishing_Method_Code") + "    "
               + res.getString("Frequency") + "    "
               + res.getString("Old_Price") + "    " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 10)
         {
            msg = res.getString("Emblem_Code") + "                    ";
            msg += res.getString("Size_Code") + "                " + res.getString("Old_Price") + "    " + res.getString("New_Price");
         }
         else if ((priceUpdateListType == 6) || (priceUpdateListType == 5))
         {
            msg = res.getString("Weighing_Category") + "            " + res.getString("Old_Price") + "    " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 9)
         {
            msg = res.getString("Repair_Type_Code") + "        "
               + res.getString("Old_Price") + "    "
               + res.getString("New_Price") + "        "
               + res.getString("Old_Price_Per_Minute") + " "
               + res.getString("New_Price_Per_Minute");
         }
         else if (priceUpdateListType == 11)
         {
            // The fixed pad widths (9, 35, 11) set the column positions. The detail rows must use
            // the same widths or the columns will not line up.
            msg = ABSStringUtils.rightPad(res.getString("Wearer"), 9, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Wearer_Name"), 35, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Employment"), 11, ' ');
            msg += res.getString("Old_Price") + "        " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 12)
         {
            // The empty 31-character pad leaves room under the product heading, presumably for the
            // product description.
            msg = ABSStringUtils.rightPad(res.getString("Wearer"), 9, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Wearer_Name"), 35, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Product"), 13, ' ');
            msg += ABSStringUtils.rightPad("", 31, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Size1"), 13, ' ');
            msg += ABSStringUtils.rightPad(res.getString("Finishing_Method"), 17, ' ');
            msg += res.getString("Old_Price") + "        " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 20)
         {
            msg = res.getString("SpecialCharges") + "            " + res.getString("Old_Price") + "    " + res.getString("New_Price");
         }
         else if (priceUpdateListType == 25)
         {
            msg = res.getString("WearerFunctionSpecial") + "            " + res.getString("Old_Price") + "    " + res.getString("New_Price");
         }

         showMessage(proxyPL, logProcessing, msg, false);
         // Resets the counters before the GPL or customer update fills them.
         totalRecords = 0;
         totalRecordsUpdated = 0;
         addNewLineToLog(logProcessing);
         // A general price list run and a customer-related run use separate update paths; the same
         // header output above serves both.
         if (updateGeneralPriceList) //updating GPL
         {
            updatePricesGPL(false);
         }
         else
         {
            updatePricesPLPC(false);
         }

         // The updated total is the sum of the general and customer price list counts.
         totalRecordsUpdated = totalRecordsCSPLUpdated + totalRecordsGPLUpdated;

         addNewLineToLog(logProcessing);
         msg = res.getString("Total_products") + " " + totalRecords + " .";
         showMessage(proxyPL, logProcessing, msg, false);
         String msg2 = canCommit ? "" : res.getString("_Test_Run_");
         // In a test run nothing is committed, so the committed count is reported as 0. For
         // example, 15 candidates are reported as "0 from 15" followed by the test-run marker.
         msg = res.getString("Total_products1") + " "
            + (canCommit ? totalRecordsUpdated : 0)
            + " " + res.getString("from2")
            + " " + totalRecordsUpdated + " " + msg2 + " .";
         showMessage(proxyPL, logProcessing, msg, false);

         // References are dropped only on success. A cancelled or failed run keeps them until the
         // instance is discarded.
         proxyPL = null;
         currency = null;
         pdPrices = null;
      }
      catch (ProcessCancelledException pce)
      {
         // Cancellation is reported to the listener and not rethrown, so the caller sees a normal
         // return.
         if (proxyPL != null)
         {
            proxyPL.setCancelledMessage(pce.getMessage());
         }
      }
      catch (Exception ex)
      {
         // Other exceptions are passed to the server handler and not rethrown by this method.
         ExceptionHandlerServer.handle(ex);
      }
      finally
      {
         // The log is closed on every path, including cancellation and failure.
         closeLog(logProcessing);
         logProcessing = null;
      }
   }

}
