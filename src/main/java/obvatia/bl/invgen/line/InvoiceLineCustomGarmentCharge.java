/*
 * Builds the special-size (custom garment) charge invoice line from issue histories by overriding
 * InvoiceLineEmblem hooks, with line type 34 and subtype 1. doGenerateDirectLines first checks the
 * line type, the one-off special-size module and the customer's extra info. If any check fails, it
 * marks every fetched issue history with status 6 and skips the inherited generation. Otherwise
 * the overrides supply the data, per-item price, amount and status, and per-business-unit totals.
 * Category 12 price lists are cached in a field that doGenerateDirectLines clears at the start of
 * each run.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.IssueHistory;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSSystemUtils;

import java.sql.Date;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 
 * Invoice line for the special size charge on issue histories.<br/>
 * <br/>
 * 
 */
@Service
@Scope(value = "prototype")
public class InvoiceLineCustomGarmentCharge extends InvoiceLineEmblem
{
    /**
     * Active customer price lists for price category 12, filled lazily by
     * setSpecialSizeChargePriceList; null means they are not loaded yet for the current run.
     */
    List<PriceListPerCustomer> specialSizeChargePriceLists;
	
    protected InvoiceLineCustomGarmentCharge() {
    	// InvoiceLineType of Custom Garment Charge has InvoiceLineSubType equal to 1
    	super(34, 1);
    }
    
    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
    	// Cleared at the start of each run so the cache is reloaded for this header's customer and
    	// invoice date instead of reusing lists from an earlier header.
    	specialSizeChargePriceLists = null;
        custInvGen.writeDebugMessage(3, "CUSTOM_GARMENT_CHARGE Line"); 
    	// All four conditions must hold. The null check on the extra info comes before
    	// isSpecialSizeCharge, so a customer without extra info counts as not set up rather than
    	// failing.
    	boolean createCustomGarmentCharge = custInvGen.isInvoiceLineTypeDefined(34)
    			&& settingsAndModules.hasModule(ABSModules.ONEOFFSPECIALSIZECHARGE) 
    			&& invoiceHeader.getCustomer().getCustomerExtraInfo() != null
    			&& invoiceHeader.getCustomer().getCustomerExtraInfo().isSpecialSizeCharge();
    	if (!createCustomGarmentCharge) {
            custInvGen.writeDebugMessage(3, "customer is not set up for specialsizecharge : module "+
                   settingsAndModules.hasModule(ABSModules.ONEOFFSPECIALSIZECHARGE) +
                   " customer.isSpecialSizeCharge: "+ (invoiceHeader.getCustomer().getCustomerExtraInfo() != null && invoiceHeader.getCustomer().getCustomerExtraInfo().isSpecialSizeCharge()) 
                    );
    		//set specialsizecharge_status to 6:excluded when the customer is not set up for the charge
            issueHistories = (List<IssueHistory>) custInvGen.getInitialCollection(CustomerCollection.ISSUEHISTORY_FOR_SPECIALSIZECHARGE);
            // The guard limits forEach to a non-empty result.
            if (!ABSSystemUtils.isEmpty(issueHistories)) {
              issueHistories.forEach((IssueHistory ih) -> {ih.setSpecialSizeChargeStatus((byte) 6);});
            }
			// Returns without calling super, so the inherited generation is skipped for this
			// header.
			return;
    	}
    	
    	super.doGenerateDirectLines(invoiceHeader);
    }
    
    @Override
    protected void getDataToInvoice() throws ServerArchipelException {
        // This is the same collection the excluded path marks with status 6, so both branches act
        // on the same issue histories.
        issueHistories = (List<IssueHistory>) custInvGen.getInitialCollection(CustomerCollection.ISSUEHISTORY_FOR_SPECIALSIZECHARGE);
    }

    @Override
    protected boolean lineIsDefined() throws ServerArchipelException {
        return custInvGen.isInvoiceLineTypeDefined(34);
    }
    
    @Override
    protected boolean verifyIfExcludeBugdetProtection(Customer cu) { 
        // Budget protection exclusion never applies to this line.
        return false;
    }

    @Override
    protected void setInvoiceLineTypeAndSubtype(InvoiceLine invLine, Customer customer) throws ServerArchipelException {
        // Takes the next number from the shared invoice entities, so each call uses up one line
        // number.
        invLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
        invLine.setInvoiceLineSubType(1L);
        invLine.setInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(invoiceLineType));
        invLine.setDescription(getInvLineDescription(customer.getLanguage(), null)); //not directly included in PTC
        invLine.setSubjectToMinimum(invoiceEntities.getInvoiceLineTypes().get(invoiceLineType).isIncludeInMinimumCalc());
        invLine.setCode("SPECIAL CHARGE");
    }
    
    @Override
    public double findPrice(InvoiceHeader invoiceHeader, IssueHistory ih) throws ServerArchipelException {
    	// Loads the price lists on the first call after doGenerateDirectLines reset them; later
    	// calls reuse the cache.
    	setSpecialSizeChargePriceList(invoiceHeader);
    	// A null result maps to -999.0, which the other overrides treat as no price found.
    	GenericPrice gp = pdPrices.findPriceForPriceLists(12, specialSizeChargePriceLists, ih, invoiceHeader.getInvoiceDate(), false);
        return gp!=null?gp.getPrice():-999.0;
    }
    
    private void setSpecialSizeChargePriceList(InvoiceHeader invoiceHeader) throws ServerArchipelException {
    	if(specialSizeChargePriceLists==null)
    		specialSizeChargePriceLists=pdPrices.getAllActivePriceLists(invoiceHeader.getCustomer(), 12, invoiceHeader.getInvoiceDate(), PriceListPerCustomer.class);
    		
    }
    
    @Override
    protected void setStatusAndAmountOnIssueHistory(InvoiceHeader invoiceHeader, Date endFreeDate, double price, IssueHistory ih, boolean excludeBP, boolean firstFreePrep) {
        // The amount is price times quantity, rounded to the currency's invoice decimals: 2.5 × 3
        // with 2 decimals gives 7.50. It is 0 when no price was found or budget protection
        // excludes the item.
        ih.setAmount(price!=-999.0 && !excludeBP?ABSNumberUtils.round(price * ih.getQuantity(), invoiceHeader.getCurrency().getInvoiceAmountDecimals()):0.);
        ih.setSpecialSizeChargePrice(ih.getAmount());
        // The checks run in order and the first match wins. Status 3 is for a non-special-size
        // reason code still at status 0, and 4 for assignment before the free period ends. Status
        // 5 is for a missing or zero price, and a former 5 returns to 0 once priced; otherwise the
        // status is left unchanged.
        if (!ih.getReasonCode().isSpecialSizeCharge() && ih.getSpecialSizeChargeStatus() == 0)
            ih.setSpecialSizeChargeStatus((byte) 3);
        else if (ABSDateUtils.compareSQLDates(ih.getAssignDate(), endFreeDate) < 0)
            ih.setSpecialSizeChargeStatus((byte) 4);
        else if (price == -999.0 || Double.compare(price, 0D)==0)
            ih.setSpecialSizeChargeStatus((byte) 5);
        else if (ih.getSpecialSizeChargeStatus() == 5)
            ih.setSpecialSizeChargeStatus((byte) 0);
    }

    
    /**
     * The free period ends at the customer's active date, so issue histories assigned earlier get
     * status 4 in setStatusAndAmountOnIssueHistory.
     */
    @Override
    protected Date setEndFreeDate(Customer customer) {
        //Get the end of the free period
        Date endFreeDate = customer.getDateActive();
        custInvGen.writeDebugMessage(2, "End Free Date=" + endFreeDate);
        return endFreeDate;
    }
    
    @Override
    protected void setBillQtyAndAmount(BusinessUnit processBU, Map<Long, Integer> billedQtyForProcessBU, Map<Long, Double> amountForProcessBU, IssueHistory ih, boolean excludeBP, double price) {
        // Issue histories without a price add nothing to the per-unit totals.
        if (price == -999.0) return;
        //add quantity to bill for each processingBU
            custInvGen.writeDebugMessage(3, "Issue History ID=" + ih.getID() + ", QTY="+ih.getQuantity()+" ,processBU "+(processBU!=null ? processBU.getID() : -1L)+", Price=" + price+ ", ReasonCodeID="+(ih.getReasonCode() == null?-999L:ih.getReasonCode().getID())+", STATUS="+ih.getSpecialSizeChargeStatus()+", ASSIGNDATE="+ih.getAssignDate());
            int billQty = 0;
            double amount = 0.;
            // Only status 0 items are summed, into running totals keyed by business unit id that
            // start at 0 for an unseen unit. For example, amounts 7.50 then 2.50 give 10.00. An
            // item excluded by budget protection adds its amount but no quantity.
            if (ih.getSpecialSizeChargeStatus()==0) {
                if(billedQtyForProcessBU.get(processBU.getID()) != null){
                    billQty = billedQtyForProcessBU.get(processBU.getID());
                    amount = amountForProcessBU.get(processBU.getID());
                }
                else{
                    billQty = 0;
                    amount = 0;
                }
                amount += ih.getAmount(); 
                billQty += excludeBP?0:ih.getQuantity();
                billedQtyForProcessBU.put(processBU.getID(), billQty);
                amountForProcessBU.put(processBU.getID(), amount);
            }
    }
    
    @Override
    protected void addToProcessedEntitiesIssueHistory(IssueHistory ih) {
    }
    
    @Override
    protected boolean isDetailed(Customer customer) {
            return true; 
    }
    
    @Override
    protected void setPrepCharge(double price, IssueHistory ih) {
    }
    
    @Override
    protected BusinessUnit getProcessBU(IssueHistory ih) {
        // Prefers the for-business-unit and falls back to the processing business unit when that
        // is null.
        BusinessUnit processBU=ih.getForBusinessUnit();
        if(processBU==null)
            processBU=ih.getProcessBusinessUnit();
        return processBU;
    }
    
    @Override
    protected double getPriceForIssueHistory(InvoiceHeader invoiceHeader,double price, IssueHistory ih) throws ServerArchipelException {
        // Ignores the passed-in price and prices each issue history again through findPrice.
        return findPrice(invoiceHeader,ih);
    }
    
    @Override
    protected InvoiceLine createInvoiceLineIssueHistoryPrepCharge(InvoiceHeader invoiceHeader, WearerEmployment wEmployment, int billQty, double amount, BusinessUnit processBU, double price) throws ServerArchipelException {
        //No Prep Charge for SpecialSizeCharge
        if(billQty>0)
        	price=0.0;
    	// A positive billQty forces the price passed on to 0. For zero or negative quantities the
    	// original price goes through to InvoiceLineEmblem unchanged.
    	return super.createInvoiceLineIssueHistoryPrepCharge(invoiceHeader, wEmployment, billQty, amount, processBU, price);
    }
}
