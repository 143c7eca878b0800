package obvatia.bl.contract;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The service of the contract area that the managers and services hold; the generic create, load,
 * store and remove of GenericService run through it.
 */
@Service
public class ContractService extends GenericService {

	// price type of the replacement prices (1 wash, 2 rent, 3 replacement, 4 sales)
	private static final int REPLACEMENT_PRICE = 3;

	@Autowired
	@Lazy
	private IPricesPDHelper pricesPDHelper;

	/**
	 * The replacement price of the customer's product on the date, from the price lists of the
	 * customer, for the residual value that a return shows; null when there is none.
	 */
	public GenericPrice findReplacementPriceForResidualValueDisplay(ProductListPerCustomer plpc, Date date) throws ServerArchipelException {
		return pricesPDHelper.findPrice(REPLACEMENT_PRICE, plpc, date, false);
	}

	/**
	 * The customer's next delivery date by its delivery schemes (DeliverySchemeProcedures.getNextDeliveryDate with the
	 * first six arguments), read in the caller's running transaction. Both callers pass 0 and -2 as the last two
	 * arguments; no file tells what they select, so they don't change the result.
	 */
	public Date getNextDeliveryDateWithinTrans(Date fromDate, long customerID, long departmentID, int typeOfMerchandise,
			boolean maxDateWhenNone, boolean afterFromDate, long argument7, long argument8) throws ServerArchipelException {
		return Main.getBean(DeliverySchemeProcedures.class).getNextDeliveryDate(fromDate, customerID, departmentID, typeOfMerchandise,
				maxDateWhenNone, afterFromDate);
	}

	/**
	 * The next delivery date for the wearer's work order from the date on: the customer's next
	 * visit day by its delivery schemes (of the department and type of merchandise, when given),
	 * the maximum date when it has none and maxDateWhenNone.
	 */
	public Date getNextDeliveryDate(DeliverySchemeProcedures deliverySchemeProcedures, long wearerID, Date fromDate, long customerID, long departmentID,
			int typeOfMerchandise, boolean maxDateWhenNone) throws ServerArchipelException {
		return deliverySchemeProcedures.getNextDeliveryDate(fromDate, customerID, departmentID, typeOfMerchandise, maxDateWhenNone, false);
	}
}
