/*
 * Builds the accounting records for a payment collected on a route.
 * createCreditARTransactionRecord makes a closed credit AR transaction for the collected cash.
 * createCashApplicationRecord then applies that credit, which is passed in to it, to the debit AR
 * transaction referenced by the route transaction. getSettleTransaction finds the type-700 entry
 * among grouped invoice adjustment DTOs that matches a transaction's stop and invoice. All methods
 * are static and return new objects without persisting them, and the private constructor prevents
 * instantiation.
 */
package obvatia.bl.webservices.ra;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.ARTransactionType;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dto.ra.TransactionDTO;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class RAMobileInvoicingHelper {

    private RAMobileInvoicingHelper() {}

	/**
	 * The credit amount is cashCollected. The record is dated now, is not tied to a route, invoice
	 * or invoice header, and is stored as already closed.
	 */
	static public ARTransaction createCreditARTransactionRecord(RouteTransaction routeTransaction, long customerID, long delToCustomerID,  ARTransactionType arTransactionType, Currency currency, long systemUserID, double cashCollected){

		ARTransaction arTransaction = new ARTransaction();
		
		arTransaction.setBusinessUnit(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
		arTransaction.setBillToCustomerLinK(new CustomerLink(customerID));
		// A delivery-to customer is linked only for an id above 0. With 0 or a negative id the
		// link stays null.
		arTransaction.setDelToCustomerLink(delToCustomerID>0? new CustomerLink(delToCustomerID) : null );
		arTransaction.setArtransactionDate(new Date(System.currentTimeMillis()));
		arTransaction.setDebitCredit("C");
		arTransaction.setARTransactionType(arTransactionType );
		arTransaction.setCurrency(currency);
		arTransaction.setRoute(null);
		// A non-empty string value 2 on the route transaction becomes the remit identification
		// with payment type 1. When it is null or empty, the fixed settlement text is used with
		// payment type 0.
		if (routeTransaction.getStringValue2() != null && !routeTransaction.getStringValue2().isEmpty()){
			arTransaction.setRemitIdentification(routeTransaction.getStringValue2());
			arTransaction.setPaymenttype(1);
		}
		else{
			arTransaction.setRemitIdentification("Settlement, MOI");
			arTransaction.setPaymenttype(0);
		}
		arTransaction.setInvoiceNumber(0L);	
		arTransaction.setRemark("Payment by route");
		arTransaction.setInvoiceHeader(null);
		arTransaction.setOrigin(17);
		arTransaction.setAmount(cashCollected);
		arTransaction.setIsOpen_YN(false);
		arTransaction.setTimestamp(new Timestamp(System.currentTimeMillis()));
		arTransaction.setSystemUserID(systemUserID);
		
		return arTransaction;
	}

	/**
	 * The debit side is referenced only by id, taken from the route transaction's number value 1,
	 * and the applied amount is its double value 1. Unapply fields are set to null, -1 and false
	 * so the application starts out active.
	 */
	static public CashApplication createCashApplicationRecord(ARTransaction creditARTransaction, RouteTransaction routeTransaction, long systemUserID){
		CashApplication cashApplication = new CashApplication();

	cashApplication.setCreditARTransaction(creditARTransaction);
	cashApplication.setDebitARTransaction(new ARTransaction(routeTransaction.getNumberValue1()));
	cashApplication.setApplyDate(new Date(System.currentTimeMillis()));
	cashApplication.setAmount(routeTransaction.getDoubleValue1());
	cashApplication.setUnapplyDate(null);
	cashApplication.setUnapplyTimestamp(null);
	cashApplication.setUnapplySystemUserID(-1L);
	cashApplication.setUnapplied_YN(false);
	cashApplication.setOrigin((byte) 2);
	cashApplication.setApplyTimestamp(new Timestamp(System.currentTimeMillis()));
	cashApplication.setApplySystemUserID(systemUserID);

		return cashApplication;
	}

	// Finds the first transaction of type 700 with the same stop and invoice as the given one
	public static TransactionDTO getSettleTransaction(TransactionDTO transDTO, Map<Long, List<TransactionDTO>> allInvoiceAdjTransHM){
		TransactionDTO settleDTO = null;
		// A null or non-positive invoice id skips the search and returns null, and null is also
		// returned when nothing matches.
		if(transDTO.getInvoiceID()!=null && transDTO.getInvoiceID() > 0) {
			final var _transDTO = transDTO;
			// The search spans every list in the map regardless of its key and takes the first
			// match in the map's iteration order.
			settleDTO = allInvoiceAdjTransHM.values().stream().flatMap(l -> l.stream())
					                .filter(t -> t.getType() == 700).filter(t -> t.getStopID().equals(_transDTO.getStopID())) 
					                .filter(t -> t.getInvoiceID().equals(_transDTO.getInvoiceID()))
					                .findFirst().orElse(null);
		}
		return settleDTO;
}

}
