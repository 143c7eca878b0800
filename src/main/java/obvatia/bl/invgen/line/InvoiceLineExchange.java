/*
 * Builds the garment exchange charge invoice line from issue histories by overriding
 * InvoiceLineEmblem hooks, constructed with arguments 12 and 40. doGenerateDirectLines needs the
 * exchange charge module and a customer whose extra info enables the charge. Otherwise it gives
 * each fetched issue history exchange charge status 6 and skips the inherited generation. Prices
 * come from the customer's current exchange charge, with -999.0 meaning none. They drive each
 * item's amount and status and its share of the per-business-unit totals.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.IPOPrice;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.IssueHistory;
import obvatia.dal.customer.IPDCustomerExchangeCharge;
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
 * Exchange charge invoice line.
 * <br/>
 * 
 */
@Service
@Scope(value = "prototype")
public class InvoiceLineExchange extends InvoiceLineEmblem {
	
    /**
     * Looked up by customer id and invoice date in findPrice.
     */
    private IPDCustomerExchangeCharge pdCustomerExchangeCharge;
    
    public InvoiceLineExchange() {
    	super(12, 40);
    }

    /*
     * Overrides of InvoiceLineEmblem. 
     */
    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        custInvGen.writeDebugMessage(3, "EXCHANGE_CHARGE Line");
    	// A customer without extra info is treated as not charged.
    	boolean generateLine = custInvGen.getSettingOrModule().hasModule(ABSModules.GARMENTEXCHANGECHARGE) && invoiceHeader.getCustomer().getCustomerExtraInfo() != null && invoiceHeader.getCustomer().getCustomerExtraInfo().isChargeExchangeCharge();
    	// When any condition fails, the issue histories are loaded only to be marked with status
    	// 6, and the method returns before super runs.
    	if (!generateLine) {
            custInvGen.writeDebugMessage(3, "Customer is not set up for exchange charge : module "+
                    settingsAndModules.hasModule(ABSModules.GARMENTEXCHANGECHARGE) +
                    " customer.isChargeExchangeCharge: "+ (invoiceHeader.getCustomer().getCustomerExtraInfo() != null && invoiceHeader.getCustomer().getCustomerExtraInfo().isChargeExchangeCharge()) );
    		//exchangecharge_status 6:excluded
            issueHistories = (List<IssueHistory>) custInvGen.getInitialCollection(CustomerCollection.ISSUEHISTORY_FOR_EXCHANGECHARGE);
            // The guard limits forEach to a non-empty result.
            if (!ABSSystemUtils.isEmpty(issueHistories)) {
              issueHistories.forEach((IssueHistory ih) -> {ih.setExchangeChargeStatus((byte) 6);});
            }
			return;
    	}
    	// Reached only when both the module and the customer flag allow the charge.
    	super.doGenerateDirectLines(invoiceHeader);
    }
    
    @Override
    protected void getDataToInvoice() throws ServerArchipelException {
        // This is the same collection the excluded path marks, so both branches act on the same
        // issue histories.
        this.issueHistories =  (List<IssueHistory>) custInvGen.getInitialCollection(CustomerCollection.ISSUEHISTORY_FOR_EXCHANGECHARGE);
    }

    @Override
    protected boolean verifyIfExcludeBugdetProtection(Customer cu) { 
        return false;
    }

    @Override
    protected void setInvoiceLineTypeAndSubtype(InvoiceLine invLine, Customer customer) throws ServerArchipelException {
        // Takes the next number from the shared invoice entities, so each call uses up one line
        // number.
        invLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
        invLine.setInvoiceLineSubType(40L);
        // The description comes from the resource bundle, not from a lookup by customer language.
        invLine.setDescription(res.getString("ExchangeChargeDescription"));
        invLine.setSubjectToMinimum(invoiceEntities.getInvoiceLineTypes().get(invoiceLineType).isIncludeInMinimumCalc());
        invLine.setCode("EXCHANGE CHARGE");
    }
    
    @Override
    public double findPrice(InvoiceHeader invoiceHeader, IssueHistory ih) throws ServerArchipelException {
    	// The price depends only on customer and invoice date, so every issue history on one
    	// header gets the same price. A null result maps to -999.0.
    	IPOPrice poPrice = pdCustomerExchangeCharge.getActualPrice(invoiceHeader.getCustomer().getID(), invoiceHeader.getInvoiceDate());
        return poPrice != null ? poPrice.getPrice() : -999.0;
    }
    
    @Override
    protected void setStatusAndAmountOnIssueHistory(InvoiceHeader invoiceHeader, Date endFreeDate, double price, IssueHistory issueHistory, boolean excludeBP, boolean firstFreePrep) {
        // The amount is price times quantity, rounded to the currency's decimals: 4.0 × 2 gives
        // 8.00. It is 0 with no price or when budget protection excludes the item.
        issueHistory.setAmount(price!=-999.0 && !excludeBP?ABSNumberUtils.round(price * issueHistory.getQuantity(), invoiceHeader.getCurrency().getInvoiceAmountDecimals()):0.);
        issueHistory.setExchangeChargePrice(issueHistory.getAmount());
        // The first matching rule wins. Status 3 is for a non-chargeable reason code still at
        // status 0, and 4 for assignment before the free period ends. Status 5 is only for a
        // missing price, so a zero price stays at 0, and a former 5 returns to 0.
        if (!issueHistory.getReasonCode().isChargeExchangeCharge() && issueHistory.getExchangeChargeStatus() == 0)
            issueHistory.setExchangeChargeStatus((byte) 3);
        else if (ABSDateUtils.compareSQLDates(issueHistory.getAssignDate(), endFreeDate) < 0)
        	issueHistory.setExchangeChargeStatus((byte) 4);
        else if (price == -999.0)
        	issueHistory.setExchangeChargeStatus((byte) 5);
        else if (issueHistory.getExchangeChargeStatus() == 5)
        	issueHistory.setExchangeChargeStatus((byte) 0);
    }
    
    /**
     * The free period ends at the customer's active date, so earlier assignments get status 4.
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
        // There is no early return for a missing price. Such items carry amount 0 and status 5, so
        // the status check below leaves them out of the totals.
        custInvGen.writeDebugMessage(3, "Issue History ID=" + ih.getID() + ", QTY="+ih.getQuantity()+" ,processBU "+processBU.getID()+", Price=" + price + ", ReasonCodeID="+(ih.getReasonCode() == null?-999L:ih.getReasonCode().getID())+", STATUS="+ih.getExchangeChargeStatus()+", ASSIGNDATE="+ih.getAssignDate());
        int billQty = 0;
        double amount = 0.;
        // Status 0 items add their amount, and their quantity unless budget protection excludes
        // them, to running totals keyed by business unit id. An unseen unit starts from 0.
        if (ih.getExchangeChargeStatus()==0) {
            if(billedQtyForProcessBU.get(processBU.getID()) != null){
                billQty = billedQtyForProcessBU.get(processBU.getID());
                amount = amountForProcessBU.get(processBU.getID());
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
    	// Always detailed, whatever the customer.
    	return true;
    }
    
    @Override
    protected void setPrepCharge(double price, IssueHistory ih) {
    }
    
    @Override
    protected BusinessUnit getProcessBU(IssueHistory ih) {
        // Uses the for-business-unit first, with the processing business unit as fallback.
        BusinessUnit processBU=ih.getForBusinessUnit();
        if(processBU==null)
            processBU=ih.getProcessBusinessUnit();
        return processBU;
    }
}
