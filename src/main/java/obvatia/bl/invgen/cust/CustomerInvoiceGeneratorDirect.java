package obvatia.bl.invgen.cust;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.DTOGetActivePLPCListPerDate;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceGenerationException;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The direct invoice of a customer for what was delivered to it (on a route, or on the delivery
 * notes of a sales order): an invoice of the delivery date with the lines that the direct line
 * generators make from the delivery notes, stored with its totals; the notes are then invoiced by it.
 */
@Service
@Scope("prototype")
public class CustomerInvoiceGeneratorDirect extends AbstractCustomerInvoiceGenerator<Customer> {

	/** The invoice type of a direct invoice. */
	static final int INVOICE_TYPE_DIRECT = 2;

	IPDProductListPerCustomer pdProductListPerCustomer;

	private Customer customer;
	private ArrayList<PackingNote> deliveryNotes;

	/**
	 * Makes and stores the customer's invoice of the delivery notes, dated and covering the date, of
	 * the invoice business unit (and of the route control, its stop and the stop's route stop when it
	 * is a route's), with the lines that the generators make; returns it, or null when it has no lines.
	 */
	public InvoiceHeader doGenerate(Customer customer, Customer billTo, List<PackingNote> deliveryNotes, Date date, BusinessUnit invoiceBU, RouteControl routeControl,
			Stop stop, InvoiceEntities invoiceEntities, List<Class<? extends AbstractInvoiceLineGenerator>> generators) throws ServerArchipelException {
		this.customer = customer;
		// A copy: collect returns this list and reductions take notes out of it, so the caller's
		// list stays as it was.
		this.deliveryNotes = new ArrayList<PackingNote>(deliveryNotes);
		setInvoiceEntities(invoiceEntities);
		InvoiceParametersForCustomerDTO params = new InvoiceParametersForCustomerDTO();
		params.setCustomer(customer);
		params.setInvoiceType(INVOICE_TYPE_DIRECT);
		params.setAddress(customer.getInvoiceAddress());
		setParameters(params);
		// The bean can make several invoices, so collections read for a previous one must not be
		// reused.
		resetDataToProcess();
		// The one date is the invoice date and both ends of the period.
		InvoiceHeader ih = createInvoiceHeader(customer, invoiceBU, INVOICE_TYPE_DIRECT, date, date, date);
		// A given bill-to replaces the debtor that createInvoiceHeader chose, for both bill-to and
		// debtor.
		if (billTo != null) {
			ih.setBillToCustomer(billTo);
			ih.setDebtor(billTo);
		}
		ih.setRouteControl(routeControl);
		ih.setStop(stop);
		ih.setRouteStop(stop == null ? null : stop.getRouteStop());
		// The entities are reset for the customer before the dates are set, and before any line is
		// made.
		invoiceEntities.resetInvoiceEntitiesForCustomer();
		invoiceEntities.setStartDate(date);
		invoiceEntities.setEndDate(date);
		invoiceEntities.setDirectInvoiceAllServices(true);
		generateInvoiceLines(ih, generators, false);
		// Set after the lines are made and before storing, since storeInvoice links exactly these
		// notes to the invoice.
		invoiceEntities.getProcessedInvoiceEntities().setProcessedDeliveryNotes(this.deliveryNotes);
		return storeInvoice(ih) ? ih : null;
	}

	/**
	 * Reads the customer's collection for the direct invoice: the delivery notes that it invoices and
	 * the product list lines active on the date (with their prices). The direct line generators read
	 * no other.
	 */
	@Override
	protected ArrayList<?> collect(CustomerCollection name) throws ServerArchipelException {
		switch (name) {
		case DELIVERYNOTE:
			return deliveryNotes;
		case PLPC:
			DTOGetActivePLPCListPerDate input = new DTOGetActivePLPCListPerDate();
			input.setCustomerID(customer.getID());
			// -1 when the invoice has no business unit.
			input.setBusinessUnitID(invoiceHeader.getInvoiceBusinessUnit() != null ? invoiceHeader.getInvoiceBusinessUnit().getID() : -1);
			// The period's end date, which for a direct invoice is the delivery date.
			input.setDateActive(invoiceHeader.getEndDate());
			ArrayList<ProductListPerCustomer> lines = pdProductListPerCustomer.getAllActiveProductListPerCustomerPerDate(input);
			for (ProductListPerCustomer plpc : lines) {
				plpc.setCustomer(customer);
				// Each line gets its prices as at that date.
				pdProductListPerCustomer.getAllPricesForPlpc(plpc, invoiceHeader.getEndDate(), -1);
			}
			return lines;
		default:
			// Any other collection is a failure, not an empty list.
			throw new InvoiceGenerationException("The direct invoice reads no collection " + name);
		}
	}
}
