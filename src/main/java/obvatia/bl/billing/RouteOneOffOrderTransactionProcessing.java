/*
 * Turns the approved one-off order route transactions of a route control into delivery variation
 * records, then marks each route transaction as processed or in error. The public entry loops over
 * the records and resets a shared StringBuilder for each one; the helpers write any error message
 * into it, and an empty message means success. The delivery date comes from the customer's
 * delivery scheme, searched from the day after the driving date. The origin depends on whether the
 * billing method 6 module applies to the product. An exception from any record ends the whole loop
 * and is only logged.
 */
package obvatia.bl.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

import java.sql.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class RouteOneOffOrderTransactionProcessing implements MethodObject
{
	private IPDReasonCode pdReasonCode;
	private IPDDeliveryVariations pdDeliveryVariations;
	private IPDRouteTransaction pdRouteTransaction;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	
	/**
	 * Prefixed twice to each message sent to the progress listener, indenting it.
	 */
	private static final String TAB = "\t";
	/**
	 * An empty message means no error; the shared message buffer is compared against it to choose
	 * processed or error status.
	 */
	private static final String PROCESS_OK = "";
	private static final String SPACE = " ";
	
	public RouteOneOffOrderTransactionProcessing()
	{
		super();
	}	
	
	public void processOneOffOrderTransactions(
			ProxyCallbackProgressListenerWithLogger proxyPL, RouteControl routeControl) throws ServerArchipelException
	{
		// The module flags and the reason code are read once per call and passed to each record's
		// helpers.
		boolean hasRouteAssistantOneOffOrdering = hasModule(ABSModules.ROUTEASSISTANTONEOFFORDER);
		boolean hasBillingMethod6 = hasModule(ABSModules.BILLINGMETHOD6);
		
		long reasonCodeID = pdReasonCode.getReasonCodeIDForDriverSales();
		StringBuilder msgError = new StringBuilder("");
		
		ABSResourceBundle res = ABSResourceBundle.getBundle("ProductOneOffOrdering_Res");

		try
		{
			//Process the approved One Off Order transaction records
			if (hasRouteAssistantOneOffOrdering)
			{
				List<RouteTransaction> approvedRouteTransactions = pdRouteTransaction.getApprovedOneOffTransactions(routeControl.getID());
				for (RouteTransaction routeTransaction : approvedRouteTransactions)
				{
					// Cleared for each record so that an error left by an earlier record does not
					// mark this one as failed.
					msgError.replace(0, msgError.length(), PROCESS_OK);
					//create a delivery variation and process it
					createDeliveryVariation(routeTransaction, hasBillingMethod6, reasonCodeID, res, msgError);
					// Runs even when getNextDeliveryDate left an error, so that record is set to
					// error status and no delivery variation is created for it.
					updateRouteTransaction(msgError.toString(), routeTransaction, proxyPL);
				}
			}
		} catch (Exception ex) 
		{
			// Reached when creating a variation or updating a status throws. The generic message
			// replaces any per-record text, the failing record keeps its current status, and the
			// records after it are not processed.
			msgError.replace(0, msgError.length(), res.getString("msgErrorOnProcessOneOffTrans"));
			ExceptionHandlerServer.handleWithLogOnly(ex, msgError.toString());
			//log only details
			proxyPL.setErrorMessage(TAB + TAB + ex.getMessage());
		}
		
	}

	private void updateRouteTransaction(String errorMessage,
			RouteTransaction routeTransaction, ProxyCallbackProgressListenerWithLogger proxyPL) throws ServerArchipelException
	{
		// Any non-empty text, such as the scheme failure message with the customer number, gives
		// error status and stores that text on the record.
		if (errorMessage.equals(PROCESS_OK))
			pdRouteTransaction.updateRouteTransactionStatusAsProcessed(routeTransaction.getID());
		else
		{
			// log errors only in the current progresslistener with logger
			proxyPL.setErrorMessage(TAB + TAB + errorMessage);
			// change status
			pdRouteTransaction.updateRouteTransactionStatusAsError(routeTransaction.getID(),errorMessage);
		}
	}

	private void createDeliveryVariation(RouteTransaction routeTransaction,
			boolean hasBillingMethod6, long reasonCodeID, ABSResourceBundle res, StringBuilder msgError) throws ServerArchipelException
	{
		DeliveryVariations dv =  new DeliveryVariations();
		try
		{
			// The route transaction's number fields carry the order: 12 is the distribution point,
			// 3 the product, 4 the size definition, 5 the finishing method, and 1 the quantity,
			// narrowed to int.
			dv.setDistributionPoint(new DistributionPoint(routeTransaction.getNumberValue12()));
			dv.setProduct(new Product(routeTransaction.getNumberValue3()));
			dv.setSizeDefinition(new SizeDefinition(routeTransaction.getNumberValue4()));
			dv.setFinishingMethod(new FinishingMethod(routeTransaction.getNumberValue5()));
			dv.setAmount((int) routeTransaction.getNumberValue1());
			dv.setProcessed(false);
			dv.setUpdateRentQty(false);
			dv.setReasonCode(new ReasonCode(reasonCodeID));
			dv.setReference(res.getString("dvReferenceOrdering"));
			dv.setPackingNote(null);
			dv.setCauseNote(null);
			dv.setAdjustmentReason(null);
			dv.setSoilCountSubType(0);
			dv.setDeliveryScheme(null);
			dv.setChargeStartDate(null);
			dv.setSoilCountDate(null);
			
			//Starting from the day after the driving date, get the deliveryDate with the delivery scheme
			Date nextDeliveryDate = ABSDateUtils.getDatePlusDays(routeTransaction.getRouteControl().getDrivingDate(), 1);
			// On a scheme failure an error is set and no delivery variation is created.
			nextDeliveryDate = getNextDeliveryDate(routeTransaction,
					nextDeliveryDate, res, msgError);
			if (!msgError.toString().equals(PROCESS_OK))
				return;
			dv.setDeliveryDate(nextDeliveryDate);

			//origin 12 for billing method 6 products, otherwise 8
			int origin = isProductBM6(routeTransaction,hasBillingMethod6)?12:8;
			dv.setOrigin(origin);
			
			// The ID returned by the create call is stored back on the variation.
			dv.setID(pdDeliveryVariations.create(dv));
		} catch (Exception ex) 
		{
			// Sets this record's message before rethrowing, but the outer catch overwrites it with
			// its own text.
			msgError.replace(0, msgError.length(), res.getString("msgErrorOnCreateDVRecord"));
			throw ex; //cascade
		}
	}

	private Date getNextDeliveryDate (RouteTransaction routeTransaction,Date nextDeliveryDate,ABSResourceBundle res, StringBuilder msgError)
	{
		try
		{
			// For example, a driving date on the 10th makes the scheme lookup start on the 11th
			// for the route transaction's customer.
			nextDeliveryDate= Main.getBean(DeliverySchemeProcedures.class).getNextDeliveryDate(nextDeliveryDate,routeTransaction.getCustomerLink().getID(),-1L,0,false,false);
		} catch (ServerArchipelException e) 
		{
			// On failure the start date is returned unchanged; the caller checks the message and
			// returns before using that date.
			msgError.replace(0, msgError.length(), res.getString("msgNoVisitDaysOrDeliveryScheme")+SPACE+ routeTransaction.getCustomerLink().getCustomerNumber());
		}
		return nextDeliveryDate;
	}
	
	private boolean isProductBM6(RouteTransaction routeTransaction,
			boolean hasBillingMethod6) throws ServerArchipelException
	{
		boolean isProductBM6 = false;
		// Without the module the lookup is skipped, so the origin is always 8.
		if (hasBillingMethod6)
		{
			isProductBM6 =	pdProductListPerCustomer.isProductBM6(routeTransaction.getNumberValue3(), 
					routeTransaction.getNumberValue4(), routeTransaction.getNumberValue5(), routeTransaction.getCustomerLink().getID());
		}
		return isProductBM6;
	}

}
