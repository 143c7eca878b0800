package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDARTransactionShadow;
import obvatia.dal.billing.IPDCashApplicationShadow;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ProcessPaymentTransForArTransShadow implements MethodObject
{
	/**
	 * An empty string means no error was found.
	 */
	public static final String PROCESS_OK = "";
	
	private IPDARTransaction pdARTransaction;
	private IPDARTransactionShadow pdARTransactionShadow;
	private IPDCashApplicationShadow pdCashApplicationShadow;
	private IPDRouteTransaction pdRouteTransaction;
	
	public ProcessPaymentTransForArTransShadow()
	{
		super();
	}
	
	public void createPaymentTransForArTransShadow(boolean hasBlueMartiniModule,long arTransIDForInvoiceD1, 
			CustomerLink billToCustomer, CustomerLink delToCustomer, ARTransactionType arType, long arTypeC5ID, RouteControl routeControl,
			ARTransactionShadow arTransShadow, InvoiceHeader invoice) throws ServerArchipelException
	{
		//When cash was collected, create an AR transaction shadow for the payment and cash application shadow
		//records with the AR transaction shadow as credit and the invoice AR transaction as debit, plus one record
		//for each apply payment route transaction whose AR transaction exists.
		if (invoice.getCashCollected() != 0d)
		{
			//Create Entry In AR for shadowApplied Payment Transation	
			createArShadowPaymentTrans(hasBlueMartiniModule, billToCustomer, delToCustomer, arType, arTypeC5ID, routeControl, arTransShadow, invoice)	;

			//create the cashapplication shadow record for the arTransShadow current created and the targeted AR with amount cashcollected or the actual amount payed if lower
			createCashApplicationShadowTrans(arTransIDForInvoiceD1,arTransShadow, invoice, null);

			//Fetch all apply payment route transaction records of current rc
			List<RouteTransaction> routeControlTransactions = pdRouteTransaction.getApplyPaymentTransactionsForRoute(invoice);		
			// Route transactions whose key has no AR transaction are skipped silently here;
			// processApplyPaymentTrans reports them as errors instead.
			for (RouteTransaction routeTransaction : routeControlTransactions)
			{
				//create a cash application shadow if the key matches an existing AR transaction
				if (pdARTransaction.getARTransactionByID(routeTransaction.getNumberValue1()) != null)
					createCashApplicationShadowTrans(arTransIDForInvoiceD1,arTransShadow, invoice, routeTransaction);	
			}
			//finally store the artrans shadow
			storeArTransShadowInfo(arTransShadow);
		}
	}

	private void storeArTransShadowInfo(ARTransactionShadow arTransShadow)
			throws ServerArchipelException
	{
		// The id is -1 when the create call failed, so a shadow that was never created is not
		// stored.
		if (arTransShadow.getID() > -1)
			pdARTransactionShadow.storeInfo(arTransShadow);
	}
	
	/**
	 * Returns an empty string when the AR transaction exists, otherwise a localized message ending
	 * with the missing key.
	 */
	public String processApplyPaymentTrans(RouteTransaction routeTransaction) throws ServerArchipelException
	{
		String message = "";
		ABSResourceBundle resSettlement = ABSResourceBundle.getBundle("CompleteSettlement_Res");
		//report an error when no AR transaction exists for the route transaction key
		if (pdARTransaction.getARTransactionByID(routeTransaction.getNumberValue1()) == null)
			message = resSettlement.getString("msgCompleteSettlement_44")+ " "+ routeTransaction.getNumberValue1();
		return message;
	}

	private void createArShadowPaymentTrans(boolean hasBlueMartiniModule, CustomerLink billToCustomer,
			CustomerLink delToCustomer, ARTransactionType arType, long arTypeC5ID,RouteControl routeControl, ARTransactionShadow arTransShadow, InvoiceHeader invoice)
	{
		//Create Entry In AR for shadowApplied Payment Transation
		arTransShadow.setBusinessUnit(invoice.getInvoiceBusinessUnit());
		// The passed customer links are reused and their ids overwritten, so callers see the
		// debtor and customer ids after this call.
		billToCustomer.setID(invoice.getDebtor().getID());
		delToCustomer.setID(invoice.getCustomer().getID());
		arTransShadow.setBillToCustomerLink(billToCustomer);
		arTransShadow.setDelToCustomerLink(delToCustomer);
		arTransShadow.setArtransactionDate(routeControl.getDrivingDate());
		arTransShadow.setDebitCredit("C");
		// The passed type object is likewise overwritten with the given type id.
		arType.setID(arTypeC5ID);
		arTransShadow.setArtransactionType(arType);
		arTransShadow.setCurrency(invoice.getCurrency());
		arTransShadow.setAmount(invoice.getCashCollected());
		arTransShadow.setRoute(routeControl.getRoute());
		if (invoice.getCheckNumber() == null )
    		arTransShadow.setRemitIdentification("Settlement");
    	else
    		arTransShadow.setRemitIdentification(invoice.getCheckNumber());
		//payment type: 2 = Blue Martini, 0 = cash, 1 = cheque
		if (hasBlueMartiniModule && routeControl.getRoute().getRouteNumber() == 1000L?invoice.getFormLayoutCode().equals("BM"):false)
			arTransShadow.setPaymentType(2);
		else if (invoice.getCheckNumber() == null)
    		arTransShadow.setPaymentType(0);
		else
    		arTransShadow.setPaymentType(1);
		arTransShadow.setTimestamp(new Timestamp(System.currentTimeMillis()));
		arTransShadow.setSystemUserID(getCurrentSystemUser().getID());
		arTransShadow.setExported(false);
		long arTransShadowID = createArTransactionShadowWithExtraLog(arTransShadow, invoice);
		// Sets -1 when creation failed, which disables cash application and storing for this
		// shadow.
		arTransShadow.setID(arTransShadowID);		
	}

	private void createCashApplicationShadowTrans(long arTransIDForInvoiceD1,
			ARTransactionShadow arTransShadow, InvoiceHeader invoice, RouteTransaction routeTransaction) throws ServerArchipelException
	{
		CashApplicationShadow ca = new CashApplicationShadow();
		// A shadow id of -1 marks a failed create in createArTransactionShadowWithExtraLog;
		// skipping here keeps cash application rows from pointing at a shadow that does not exist.
		if (invoice.getPayThisAmount() != 0 && arTransShadow != null && arTransShadow.getID() > -1) //no cash application for a zero pay amount or a failed shadow
		{
			ca.setCreditARTransactionShadow(arTransShadow);
			// A route transaction's payment is applied to the AR transaction that its key names.
			ca.setDebitARTransaction(new ARTransaction(routeTransaction == null ? arTransIDForInvoiceD1 : routeTransaction.getNumberValue1()));
			// Without a route transaction the amount is the lower of pay amount and cash
			// collected, e.g. pay 80 and collected 100 gives 80. Otherwise the route transaction's
			// own amount is used as is.
			ca.setAmount((routeTransaction == null)?(invoice.getPayThisAmount() < invoice.getCashCollected()?invoice.getPayThisAmount():invoice.getCashCollected()):routeTransaction.getDoubleValue1());
			ca.setApplyDate(new Date(System.currentTimeMillis()));
			ca.setApplyTimestamp(new Timestamp(System.currentTimeMillis()));
			ca.setApplySystemUserID(getCurrentSystemUser().getID());
			ca.setExportTimestamp(null);
			try
			{
				// A failed create is only logged, so the remaining cash application records and
				// the shadow store still run.
				pdCashApplicationShadow.create(ca);
			} catch (Exception e)
			{
				Date date = new Date(System.currentTimeMillis());
		        // This new exception carries the invoice context into the log; the caught
		        // exception is logged separately after it.
		        Exception exe = new Exception();
		        if (invoice!=null)
		        {
			        ExceptionHandlerServer.handleWithLogOnly(exe,
			                "Error in creating cashApplicationShadow in complete settlement : " + date + 
			                " BusinessUnit_id : " + 
			                (getCurrentBusinessUnit()!=null?getCurrentBusinessUnit().getID():-1) + 
			                " For invoice nr : " + invoice.getInvoiceNumber() + " invoice_id" + invoice.getID() + " invoice status" + 
			                (invoice.getStatus()!=null?invoice.getStatus().getID():-1));
		        }
		        ExceptionHandlerServer.handleWithLogOnly(e, "");
			}
		}		
	}
	
	/**
	 * Never throws: any failure is logged and turned into -1, which later steps check before using
	 * the shadow.
	 */
	private long createArTransactionShadowWithExtraLog(ARTransactionShadow arTransShadow,InvoiceHeader invoice)
	{
		try
		{
			return pdARTransactionShadow.create(arTransShadow);
		} catch (Exception e)
		{
		      Date date = new Date(System.currentTimeMillis());
		      Exception exe = new Exception();
		      if (invoice!=null)
		      {
			        ExceptionHandlerServer.handleWithLogOnly(exe,
			                "Error in creating arTransactionShadow in complete settlement : " + date + 
			                " BusinessUnit_id : " + 
			                (getCurrentBusinessUnit()!=null?getCurrentBusinessUnit().getID():-1) + 
			                " For invoice nr : " + invoice.getInvoiceNumber() + " invoice_id" + invoice.getID() + " invoice status" + 
			                (invoice.getStatus()!=null?invoice.getStatus().getID():-1));
		      }
		      ExceptionHandlerServer.handleWithLogOnly(e, "");
		      //If -1 is returned means the transaction failed to be created
		      return -1;
		}
	}

}
