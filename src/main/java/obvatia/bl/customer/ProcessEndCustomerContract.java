package obvatia.bl.customer;

import obvatia.bl.MethodObject;
import obvatia.bl.contract.Competitor;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractCustomerGainLoss;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.contract.IPDContractCustomer;
import obvatia.dal.contract.IPDContractCustomerGainLoss;
import obvatia.dal.contract.IPDContractEmbTemp;
import obvatia.dal.contract.IPDContractPOCustomer;
import obvatia.dal.contract.IPDContractPriceList;
import obvatia.dal.contract.IPDContractProductPLPC;
import obvatia.dal.contract.IPDContractPurchaseOrder;
import obvatia.dal.contract.IPDContractStdInventory;
import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ProcessEndCustomerContract implements MethodObject 
{

	private IPDContractCustomer pdContractCustomer;

	private IPDContractPriceList pdContractPriceList;

	private IPDPriceListPerCustomer pdPriceListPerCustomer;

	private IPDContractPurchaseOrder pdContractPurchaseOrder;

	private IPDContractPOCustomer pdContractPOCustomer;

	private IPDContractProductPLPC pdContractProductPLPC;

	private IPDContractCustomerGainLoss pdContractCustomerGainLoss;

	private IPDContractEmbTemp pdContractEmbTemp;

	private IPDWearerFunction pdWearerFunction;

	private IPDContractStdInventory pdContractStdInventory;

    /** 
    * Ends a customer contract at the given end date and updates the data persistence layer.
    * <p>
    * When the end date is not after the start date of the customer contract, the customer
    * contract and its customer prices and purchase order customers are removed; otherwise
    * their end date is updated.
    * <p>
    * Ending the customer contract affects the following contract entities :
    * <ul>
    * <li> Customer contract and its gain/loss info
    * <li> Customer prices
    * <li> Purchase order customers
    * <li> Contract product PLPC, standard inventory, emblem templates and wearer functions
    * </ul>
    * @param pl
    * @param contractCustomer
    * @param endDateLong
    * @param lostCompetitor
    * @param lostReason
    * @throws ServerArchipelException
    */ 
    public void doProcess(CallbackObject pl,
			  ContractCustomer contractCustomer, long endDateLong, Competitor lostCompetitor, GainLostReason lostReason) 
    throws ServerArchipelException
    {
    
		// Callback process.
		ProxyCallbackProgressListener proxyPL = null;
		ABSResourceBundle res = ABSResourceBundle.getBundle("ContractCustomerEnd_Res");
		if ( pl != null ) proxyPL = new ProxyCallbackProgressListener(pl);
	
		
		try {
	
		    // Initialize progress listener.
		    if ( proxyPL != null ) proxyPL.startProcess();
		    // Only startProcess is guarded by the null check; this and every later proxyPL call
		    // run regardless, so the process depends on a callback object being supplied. The bar
		    // has 5 units, while up to 8 increments follow.
		    proxyPL.setNoOfUnitsBar(5);
	
		    boolean shouldDelete = false;
		    // A start date on or after the end date (compare result >= 0) means the customer
		    // contract never ran. For example, a start and an end on the same day give 0, so the
		    // records are removed rather than end-dated.
		    if ( ABSDateUtils.compareSQLDates(contractCustomer.getStartDateCustomerContract(), ABSDateUtils.fromLongToDate(endDateLong) ) >= 0 )
		    	shouldDelete = true;
	
		    // Update customer contract
		    proxyPL.setMessage(shouldDelete ? res.getString("removeCC") : res.getString("updateCC"));
		    if ( shouldDelete ) {
		        // In the delete branch the gain/loss info is not touched; lost competitor and lost
		        // reason are only stored when the contract is ended by date.
		        pdContractCustomer.remove(contractCustomer.getID());
				proxyPL.incrementBar();
			} else {
	
			    // A fresh object carrying only the ID and the new end date is passed on, so the
			    // caller's contractCustomer is not modified here.
			    ContractCustomer cc = new ContractCustomer(contractCustomer.getID());
			    cc.setEndDateCustomerContract(ABSDateUtils.fromLongToDate(endDateLong));
			    pdContractCustomer.updateEndDateOnCustContract(cc);
			    updateGainLossOnCustContract(cc, lostCompetitor, lostReason);
		
			    proxyPL.incrementBar();
			}
	
				//Fetch all the contract price list for the input contractID from the data persistence layer entity Contractpricelist.
				proxyPL.setMessage(res.getString("retrieveCPL"));
				// Price lists are fetched for the whole contract, not per customer; the customer
				// filter is applied in each remove or update call below.
				List<ContractPriceList> contractPriceLists = pdContractPriceList.getAllContractPriceListsForContractID( contractCustomer.getContract().getID() );
				proxyPL.incrementBar();
		
		        // Update customer price list
				proxyPL.setMessage(shouldDelete ? res.getString("removeCPL") : res.getString("updateCPL"));
				// An empty list leaves customer prices untouched, but the bar is still incremented
				// once after the loop.
				for ( ContractPriceList cpl : contractPriceLists ) {
	
			        // Remove or update customer prices for this PL and Customer
					if (shouldDelete) {
			
							pdPriceListPerCustomer.removePriceListPerCustomerForCPLAndCustomer(cpl, contractCustomer.getCustomer().getID(), endDateLong);
					} else {
						pdPriceListPerCustomer.updatePriceListPerCustomerForCPLAndCustomer(cpl, contractCustomer.getCustomer().getID(), endDateLong);
					}
						
				}
				proxyPL.incrementBar();
		
		        // Select Purchase orders
				proxyPL.setMessage(res.getString("retrieveCPO"));
				// Purchase orders are selected using the end date as well as the contract, so only
				// those matched by the persistence query for that date are processed.
				ArrayList<ContractPurchaseOrder> contractPurchaseOrders = pdContractPurchaseOrder.getAllCPOForContractIDAndEndDate( contractCustomer.getContract().getID(), endDateLong );
				proxyPL.incrementBar();
		
				// Remove or update the purchase order customers of the selected purchase orders
				proxyPL.setMessage(shouldDelete ? res.getString("removeCPO") : res.getString("updateCPO"));
				for ( ContractPurchaseOrder cpo : contractPurchaseOrders ) {
			        if (shouldDelete) {
			            pdContractPOCustomer.removeCPOCForContractPurchaseOrderIDAndContractCustIDAndEndDate(cpo.getID(), contractCustomer.getID(), endDateLong);
			        } else {
			            pdContractPOCustomer.updateCPOCForContractPurchaseOrderIDAndContractCustIDAndEndDate(cpo.getID(), contractCustomer.getID(), endDateLong);
			        }
				}
				proxyPL.incrementBar();
		
				// PLPC removal is skipped when the contract customer is already ended and its
				// contract product is deleted; in that case no bar increment happens for this
				// step.
				if ( !pdContractProductPLPC.isContractCustomerEndedAndContractProductDeleted(contractCustomer.getContractID(), contractCustomer.getCustomer().getID()) ) {
					//remove contract product plpc for this contract customer
					proxyPL.setMessage(res.getString("removePLPC"));
					pdContractProductPLPC.remove(contractCustomer.getContractID(), contractCustomer.getCustomer().getID());
					proxyPL.incrementBar();
				}
		
				//delete standard inventory for this contract customer
				proxyPL.setMessage(res.getString("removeStandardInventory"));	
				// Standard inventory, emblem templates and wearer functions are removed in both
				// branches, whether the contract customer was deleted or only end-dated.
				pdContractStdInventory.removeContractCustomerStandardInventory(contractCustomer.getContractID(), contractCustomer.getCustomer().getID() );
				proxyPL.incrementBar();
		
				//remove all emblem templates for this contract customer 
				proxyPL.setMessage(res.getString("removeEmblemTemplates"));	
				pdContractEmbTemp.removeContractCustomerEmblemTemplates(contractCustomer.getContractID(), contractCustomer.getCustomer().getID());
				proxyPL.incrementBar();
		
				//remove all wearer functions for this contract customer 
				proxyPL.setMessage(res.getString("removeWearerFunctions"));	
				pdWearerFunction.removeContractCustomerWearerFunctions(contractCustomer.getContractID(), contractCustomer.getCustomer().getID());
				proxyPL.incrementBar();
	
	    } catch (ProcessCancelledException e) {
	
			// Only cancellation is caught here; a ServerArchipelException from any step propagates
			// to the caller, and steps already done are not rolled back by this method.
			if (proxyPL != null) proxyPL.setErrorMessage(e.getMessage());
			ExceptionHandlerServer.handle(e);
			
	    } finally {
	    	// endProcess runs on success, cancellation and failure alike, so the listener is
	    	// always closed when one was given.
	    	if (proxyPL != null)
	    		proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
	    }
    }
    private void updateGainLossOnCustContract(ContractCustomer cc, Competitor lostCompetitor, GainLostReason lostReason)
    throws ServerArchipelException
    {
    	// Existing gain/loss info is loaded first, so fields other than lost competitor and reason
    	// are kept when the record is stored again.
    	ContractCustomerGainLoss ccGainLoss = new ContractCustomerGainLoss(cc.getID());
    	pdContractCustomerGainLoss.loadInfo(ccGainLoss);
    	ccGainLoss.setLostCompetitor(lostCompetitor);
    	ccGainLoss.setLostReason(lostReason);
    	pdContractCustomerGainLoss.createOrStoreContractCustomerGainLoss(ccGainLoss);
    	
    }
}
