package obvatia.bl.scan;

import obvatia.bl.ABSModules;
import obvatia.bl.GenericService;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFlag;
import obvatia.bl.garment.WearerInventory;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDResValSchemePerPLPCReasonCode;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDReceiveInStockHistory;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dto.scan.DTOUniqueItemReturnToStock;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Service that determines the age, contract line (PLPC), replacement price and residual value
 * percentage of a unique item returned to stock. Customer IDs of -1 or below mean no customer was
 * found.
 */
@Service
public class ReturnToStockService extends GenericService
{

    /**
     * Server-side interface PDProductListPerCustomer
     */
    private IPDProductListPerCustomer pdProductListPerCustomer; 

    /** server side interface PDResValSchemePerPLPCReasonCode */
    private IPDResValSchemePerPLPCReasonCode pdResValSchemePerPLPCReasonCode;

    /** server side interface PDReasonCode*/
    private IPDReasonCode pdReasonCode;
    
    /** Server interface PDReceiveInStockHistory*/
    private IPDReceiveInStockHistory pdReceiveInStockHistory;
    
    /** Server interface PDWearerEmployment*/
    private IPDWearerEmployment pdWearerEmployment;
    
    /** Server interface PDDistributionPoint*/
    private IPDDistributionPoint pdDistributionPoint;

    /** Database settings wrapper giving company short name */
    private DatabaseSettingsCache databaseSettingsCache;

    /** Manager for system settings and functional modules */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Fills the determined fields of the DTO (age, PLPC, replacement price, residual value percentage) so that they can be displayed on the return to stock dialog.
     * @param dtoUi the dtoUIReturnToStock
     * @return the filled DTO
     */
    public DTOUniqueItemReturnToStock fillDeterminedValues(DTOUniqueItemReturnToStock dtoUi) throws ServerArchipelException
    {
        // The age is filled before the PLPC lookup, so it is set even when no PLPC is found and
        // the method returns early.
        UniqueItem ui = dtoUi.getUniqueItem();
        //Fill the age in Weeks
        dtoUi.setAgeInWeeks(determineAgeInWeeks(ui,null, true));

        //Fill ProductListPerCustomer
        ProductListPerCustomer plpc = determinePLPCForResidual(ui,determineCustomerID(ui));
        // If no PLPC is found, still provide default values (no residual value) for this item
        if(plpc == null)
        {
            // A PLPC of null leaves residualPlpc unset on the DTO, so callers must not pass this
            // DTO to determineResidualValuePercentage, which reads that PLPC without a null check.
            dtoUi.setReplacementPrice(0.0);
            dtoUi.setResidualValuePercentage(0.0);
            return dtoUi;
        }

        // Stays null for other companies, so the scheme then always comes from the PLPC itself.
        ReasonCode rc = null;

        if(CustomerCode.BNL.getCode().equalsIgnoreCase(this.databaseSettingsCache.getCompanyShortName()))
        {
            //Fill default reason code from the garment or wearer flag
            rc = getDefaultReasonCodeFromFlags(ui);
        }

        ResidualValueScheme rvs = determineResidualValueScheme(rc, plpc);
        // The scheme is stored on the PLPC so that determineResidualValuePercentage can reuse it
        // instead of looking up the PLPC again.
        plpc.setResidualValueScheme(rvs);
        dtoUi.setResidualPlpc(plpc);
        dtoUi.setReplacementPrice(determineReplacementPrice(ui,plpc,rvs, null));
        // Must run after the replacement price is set, because calculation basis 3 reads it from
        // the DTO.
        dtoUi.setResidualValuePercentage(determineResidualValuePercentage(dtoUi, null));
        return dtoUi;
    }

    /** Gets the default reason code for return to stock from the flags of the unique item.
    * The flag with the highest priority (lowest value) wins; on equal priority, the flag with the most recent start date.
    * @return the default reason code, or null if none is defined
    */
    public ReasonCode getDefaultReasonCodeFromFlags(UniqueItem ui)
    {
        List allFlags = ui.getAllUniqueItemFlags();
        ReasonCode rc = null;

        // Iterate through the list, to look for the flag with the highest priority and, in case of same priority, the latest start date
        if(allFlags != null && !allFlags.isEmpty())
        {
            // Starting value for the search; any flag with a lower priority value takes the lead.
            // A flag whose priority is 999 or higher only wins if its start date is later than the
            // minimum date.
            short highestFlagPriority = 999;
            // With equal priority, a flag wins only if its start date is strictly later than this,
            // so the first of several equal flags is kept.
            Date mostRecentFlagStartDate = ABSDateUtils.getABSMinDate();
            Flag f = null;
            // This is not reset between flags, so a flag that is neither a UniqueItemFlag nor a
            // WearerFlag is compared using the previous flag's start date.
            Date flagStartDate = null;
            boolean thisIsTheOne = false;

            for(Iterator it = allFlags.iterator();it.hasNext();)
            {
                f = (Flag)it.next();
                if(f.getDefaultReasonCode() == null)
                {
                    // Flags without a default reason code are skipped, so they never hide a
                    // lower-priority flag that has one.
                    continue;
                }
                if( f instanceof UniqueItemFlag )
                {
                    flagStartDate = ((UniqueItemFlag)f).getStartDate();
                }
                if( f instanceof WearerFlag )
                {
                    flagStartDate = ((WearerFlag)f).getStartDate();
                }

                // this is the one, if it is prioritised higher, or if it is the same, but got defined more recently
                thisIsTheOne = f.getPriority() < highestFlagPriority || f.getPriority() == highestFlagPriority && ABSDateUtils.compareSQLDates(flagStartDate,mostRecentFlagStartDate) > 0;

                if(thisIsTheOne)
                {
                    // Keep track of the one
                    rc = f.getDefaultReasonCode();
                    highestFlagPriority = f.getPriority();
                    mostRecentFlagStartDate = flagStartDate;

                    //load the rc
                    if(rc != null)
                    {
                        try
                        {
                            // A failed load is only logged, and the reason code is still returned
                            // with whatever details it already had.
                            pdReasonCode.loadDetails(rc);
                        }
                        catch (Exception e)
                        {
                            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
                        }
                    }
                }
            }
        }

        return rc;
    }


    /** Determines the residual value percentage of the unique item, at the reference date or today if none is given.
     *
     * @return the residual value percentage
     */

    public double determineResidualValuePercentage(DTOUniqueItemReturnToStock dtoUi, Date referenceDate) throws ServerArchipelException
    {
        boolean hasResidualValueHistory = this.systemSettingsAndModulesMgr.hasModule(ABSModules.RESIDUALVALUEHISTORY);

        UniqueItem ui = dtoUi.getUniqueItem();

        // Without reference date and without residual value history, an already stored positive residual value is used as is
        if(referenceDate == null && ui.getResidualValue() > 0 && !hasResidualValueHistory)
        {
            // A stored value of 0 or below falls through to a fresh calculation.
            return ui.getResidualValue();
        }

        ProductListPerCustomer plpc = dtoUi.getResidualPlpc();
        // The PLPC's own customer is used only when both its ID and its customer ID are valid.
        // Otherwise the customer is derived from the item.
        long customerId = plpc.getID() >= 0 && plpc.getCustomerID() >= 0 ? plpc.getCustomerID() : determineCustomerID(ui);

        int age=0;
        try
        {
            if(customerId < 0)
            {
                // This can return -1, which means the item has no customer and its state gives no
                // value.
                return getResidualValueForMissingUICust(ui);
            }

            ResidualValueScheme rvs = plpc.getResidualValueScheme();
            // Without a loaded scheme, determine the plpc again to get its scheme
            if(rvs == null || rvs.getID() < 0)
            {
                plpc = determinePLPCForResidual(ui,customerId);
                if(plpc == null || plpc.getResidualValueScheme() == null)
                {
                    return 0;
                }
                rvs = plpc.getResidualValueScheme();
            }

            double replacementPrice = dtoUi.getReplacementPrice();

            // Calculation basis 3 gets its percentage from the scan procedures. Bases 1 and 2 use
            // the scheme definitions by age.
            if(rvs.getCalculationBasis() == 3)
            {
                // A negative price in the DTO means it has not been determined yet.
                if(replacementPrice < 0)
                {
                    replacementPrice = determineReplacementPrice(ui,plpc,rvs, referenceDate);
                }

                ArrayList<Double> values;
                // Without reference date the residual value is calculated for the present state
                if(referenceDate == null)
                {
                    values=scanService.getScanProcedures().calculateResidualValueActualWeeksInUse(rvs, ui, replacementPrice, null, hasResidualValueHistory);
                }
                else
                {
                    values=scanService.getScanProcedures().calculateResidualValueForDate(rvs, ui, replacementPrice, hasResidualValueHistory,referenceDate);

                }

                // Index 1 of the returned list holds the percentage.
                return values.get(1).doubleValue(); // gives you back the calculated percentage
            }
            else
            {
                age = getItemAgeAtDate(rvs, ui, referenceDate);
            }

            // An age of 0, including an unknown calculation basis, counts as full value.
            if(age == 0)
            {
                return 100;
            }

            ResValSchemeDefinition def = rvs.getProperDefinition(age);
            if(def == null)
            {
                // With no definition for this age, the residual value is 0.
                return 0;
            }

            return def.getCalculatedValue(age);
          }
        catch(Exception e)
        {
            ExceptionHandler.handle (e);
            // Any failure gives a percentage of 0, not an exception.
            return 0;
        }
  }

    /** Residual value for a unique item without customer.
     *
     * @return -1.0 (default), 100.0 for an unattached pool item without last customer, or 0.0
     */
  public double getResidualValueForMissingUICust(UniqueItem ui)
  {
      // -1 is returned when the item does have a customer, because this case is not meant for it.
      double value = -1;

      if(ui.getCustomer() == null)
      {
          // An unattached pool item with no last customer has never been used by a customer, so it
          // keeps its full value.
          if(ui.getPoolItem() == 1 && ui.getRelatedCustomer() == null)
          {
              if(ui.getLastCustomer() == null)
              {
                  value = 100;
              }

          }
          else
          {
              value = 0;
          }
      }
      return value;
  }

    /** Determines the customer of the unique item: the last customer for pool items without related customer,
     * otherwise the customer of the item, or for issued items the customer of the wearer or distribution point.
     * @return the customer ID, or -1 if none was found
     */
    public long determineCustomerID(UniqueItem ui) throws ServerArchipelException
    {
        // Lookup order: the last customer for an unrelated pool item, then the item's own
        // customer, then for status "10" the wearer's or distribution point's customer.
        long customerId = -1;

        // Residual value for non related pool items is based on the last customer
        if(ui.getPoolItem() == 1 && ui.getRelatedCustomer() == null && ui.getLastCustomer() != null)
        {
            customerId = ui.getLastCustomer().getID();
        }

        if(customerId == -1 && ui.getCustomer() != null)
        {
            customerId = ui.getCustomer().getID();
        }

        // for issued items without customer, fetch the customer of the wearer or distribution point
        if(customerId == -1 && ui.getStatus().getCode().equals("10"))
        {
            // For items issued through a wearer
            if(ui.getLastWearerEmpLink() != null && ui.getLastWearerEmpLink().getWearerEmployment() != null)
            {
                WearerEmployment we = ui.getLastWearerEmpLink().getWearerEmployment();
                // The related info is loaded so that the wearer and the wearer's customer can be
                // read.
                this.pdWearerEmployment.loadRelatedInfo(we);
                if(we.getWearer() != null)
                {
                     customerId = we.getWearer().getCustomer().getID();
                }
            }
            else if(ui.getLastDistributionPoint() != null) // For items issued through a distribution point
            {
                customerId = pdDistributionPoint.getCustomerOfDistributionPoint(ui.getLastDistributionPoint().getID());
            }
        }

        return customerId;
    }

    /** Wrapper for the method with plpcForUnqOrPackProd*/
    public ProductListPerCustomer determinePLPCForResidual(UniqueItem ui,long customerID)
    {
        // 0 counts as no customer here as well, not only -1.
        if(customerID <= 0)
        {
            return null;
        }
        return determinePLPCForResidual(ui,customerID, null);
    }

    /** Gets the contract line for this unique item/wearer inventory, for this customer ID.
     *
     * @param ui UniqueItem
     * @param customerID customer to seek contract for
     * @param plpcForUnqOrPackProd PLPC of the unique or pack product, passed along to the lookup
     * @return ProductListPerCustomer object
     */
    public ProductListPerCustomer determinePLPCForResidual(UniqueItem ui,long customerID, ProductListPerCustomer plpcForUnqOrPackProd)
    {
        ProductListPerCustomer plpc = null;
        try
        {
            long productId=-1;
            long sizeId=-1;
            long fmId=-1;
            WearerInventory uiWi = null;

            // A wearer inventory exists only for non-pool items, and it is preferred over the
            // item's own product data.
            if(ui instanceof UniqueItemNonPool && ((UniqueItemNonPool)ui).getWearerInventory() != null)
            {
                uiWi = ((UniqueItemNonPool)ui).getWearerInventory();
            }

            //A substitute product/size is used first if both are defined. Otherwise, the WearerInventory is used, with the UI product/size as fallback.
            if(ui.getSubstituteProduct() != null && ui.getSubstituteSizeDefinition() != null)
            {
                // With a substitute product and size, the finishing method always comes from the
                // item itself, further down.
                productId = ui.getSubstituteProduct().getID();
                sizeId = ui.getSubstituteSizeDefinition().getID();
            }
            else
            {

                productId = uiWi != null && uiWi.getProduct() != null ? uiWi.getProduct().getID() : ui.getProduct().getID();
                sizeId = uiWi != null && uiWi.getSizeDefinition() != null ? uiWi.getSizeDefinition().getID() : ui.getSizeDefinition().getID();
                fmId = uiWi != null && uiWi.getFinishingMethod() != null ? uiWi.getFinishingMethod().getID() : -1;
            }

            // When no finishing method is found, take the UI's finishing method
            if(fmId == -1)
            {
                fmId = ui.getFinishingMethod() != null ? ui.getFinishingMethod().getID() : -1;
            }

            // The contract line is searched as valid today, whatever reference date the caller
            // uses.
            plpc = pdProductListPerCustomer.getProductListPerCustomerForResValue(Date.valueOf(LocalDate.now()), customerID, productId, sizeId, fmId, plpcForUnqOrPackProd);
         }
        catch(Exception e)
        {
            ExceptionHandler.handle (e);
        }

        return plpc;
    }

    /** Computes the age in weeks for the new return to stock.
    *
     * @param ui the uniqueItem to consider
     * @param referenceDate the date to compute the age at (if null, today)
     * @param computeDaysInCirculationTotal whether the days in circulation of previous issues are included
     * @return age in weeks
     */
    public int determineAgeInWeeks(UniqueItem ui, Date referenceDate, boolean computeDaysInCirculationTotal)
    {
        int agePrevIssue=0;
        UniqueItemFixedInfo uifi = ui.getUniqueItemFixedInfo();
        if(uifi != null)
        {
            // Days since the last issue, plus the previous issues' days if requested, divided by 7
            // and rounded up. For example, 10 + 5 days gives ceil(15/7) = 3 weeks.
            agePrevIssue = (int)Math.ceil(((computeDaysInCirculationTotal ? uifi.getDaysInCircPrevIssue() : 0) + ABSDateUtils.getDaysBetween(uifi.getLastIssueDate(), referenceDate == null ? Date.valueOf(LocalDate.now()) : referenceDate))/7.0);
        }

        int ageWeeks=0;
        try
        {
            // Weeks recorded in the receive-in-stock history are added on top of the issue-based
            // weeks.
            ageWeeks = (int) pdReceiveInStockHistory.getAgeInWeeksForRecentRSH(ui.getID());
        }
        catch (ServerArchipelException e)
        {
            // unknown age from the stock history counts as 0
            ageWeeks = 0;
        }
        return agePrevIssue+ageWeeks;
    }

    /**
     * Age unit depends on the calculation basis: 1 is weeks including the stock history, 2 is
     * washes, 3 is weeks since the last issue. Any other basis gives 0.
     */
    public int getItemAgeAtDate(ResidualValueScheme rvs, UniqueItem ui, Date referenceDate)
    {
        int age=0;
        if(referenceDate == null)
        {
            referenceDate = Date.valueOf(LocalDate.now());
        }

        switch(rvs.getCalculationBasis()){
            case 1:
                age = determineAgeInWeeks(ui, referenceDate, true);
                break;
            case 2:
                age = ui.getWashesTotal();
                break;
            case 3:
                // weeks since the last issue, rounded up
                age = ui.getUniqueItemFixedInfo() == null ? 0 : (int)Math.ceil(ABSDateUtils.getNoDaysInBetween(ui.getUniqueItemFixedInfo().getLastIssueDate(),referenceDate)/7.0);
                break;
            default:
                break;
        }
        return age;
    }


    /**
     * Replacement price type 1, or no scheme, uses the contract price at the reference date. Type
     * 2 uses the first historical purchase price and type 3 the last. Other types, or missing
     * fixed info, give 0.
     */
    public double determineReplacementPrice(UniqueItem ui,ProductListPerCustomer plpc, ResidualValueScheme rvs, Date referenceDate)
    {
        double replacementPrice = 0;
        try
        {
            if(plpc == null)
            {
                return 0;
            }
            // Historical purchase prices, unless the scheme uses the contract price
            if(rvs != null && rvs.getReplacementPriceType() != 1)
            {
                // Use initial purchase price
                if(rvs.getReplacementPriceType() == 2)
                {
                    UniqueItemFixedInfo uif = ui.getUniqueItemFixedInfo();
                    if(uif != null)
                    {
                        replacementPrice = uif.getHistReplacementPriceFirstUse();
                    }
                }
                // Use last purchase price
                else if(rvs.getReplacementPriceType() == 3)
                {
                    UniqueItemFixedInfo uif = ui.getUniqueItemFixedInfo();
                    if(uif != null)
                    {
                        replacementPrice = uif.getHistReplacementPriceLastUse();
                    }

                }
            }
            else
            {
                //Find correct RentalPrice entry
                GenericPrice price = null;
                Date priceDate;

                if (referenceDate == null)
                {
                    priceDate = new Date(System.currentTimeMillis());
                }
                else
                {
                    priceDate = referenceDate;
                }
                // If no price is found, the result stays 0.
                price = contractService.findReplacementPriceForResidualValueDisplay(plpc,priceDate);

                if(price!=null)
                {
                    replacementPrice = price.getPrice();
                }
            }
        }
        catch(Exception e)
        {
            ExceptionHandler.handle (e);
        }
        return replacementPrice;
    }

    /**
     * The percentage is on a 0 to 100 scale. For example, a price of 40.0 at 25 percent gives
     * 10.0.
     */
    public double determineResidualValue(UniqueItem ui,ProductListPerCustomer plpc, ReasonCode rc, double residualValuePerc) throws ServerArchipelException
    {
       ResidualValueScheme rvs = determineResidualValueScheme(rc,plpc);
       double replacementPrice = determineReplacementPrice(ui, plpc,rvs, null);
       return replacementPrice * residualValuePerc / 100;
    }

    public ResidualValueScheme determineResidualValueScheme(ReasonCode reasonCode, ProductListPerCustomer plpc) throws ServerArchipelException
    {
        ResidualValueScheme rvs = null;
        if(plpc == null)
        {
            return null;
        }

        // Try first to find the residual value scheme defined for this reason code
        if(CustomerCode.BNL.getCode().equalsIgnoreCase(this.databaseSettingsCache.getCompanyShortName()) && reasonCode != null)
        {
            rvs = pdResValSchemePerPLPCReasonCode.getResidualValSchemeForPLPCReasonCode(plpc.getID(), reasonCode.getID());
        }

        //If doesn't work, try residual value scheme of the plpc
        if(rvs == null)
        {
            rvs = plpc.getResidualValueScheme();
        }

        //Load the scheme
        if(rvs != null)
        {
          // The scheme is reloaded by ID, so the returned object is the fully loaded one, not the
          // reference held by the PLPC.
          rvs = this.contractService.genericLoad(rvs.getID(), ResidualValueScheme.class);
        }
        return rvs;
    }

    /**Wrapper for the method with plpcForUnqOrPackProd*/
    public ProductListPerCustomer determinePLPCForResidual(UniqueItem uniqueitem, ProductListPerCustomer plpc) throws ServerArchipelException
    {
        long customerId= this.determineCustomerID(uniqueitem);
        // Unlike the two-argument overload, this one looks up the customer itself.
        return customerId > 0 ? this.determinePLPCForResidual(uniqueitem, customerId, plpc) : null;
    }
}
