package obvatia.bl.invgen.cust;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceHeaderClient;
import obvatia.bl.customer.Customer;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForClientDTO;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.InvoiceLineResidentialRepair;
import obvatia.bl.pwb.Client;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The periodical invoice of a client (PWB) of a customer: over the customer's invoice period, an
 * invoice of the client (document type 3) with the lines that the line generators make for the
 * client, stored with its totals. The client's collections are those of its customer.
 */
@Service
@Scope("prototype")
public class ClientInvoiceGenerator extends AbstractCustomerInvoiceGenerator<Client> {

	/** The line generators of a client's invoice. */
	static final List<Class<? extends AbstractInvoiceLineGenerator>> CLIENT_LINE_GENERATORS = Arrays.<Class<? extends AbstractInvoiceLineGenerator>> asList(
			InvoiceLineResidentialRepair.class);

	/** The document type of a client's invoice. */
	private static final int DOCUMENT_CLIENT_INVOICE = 3;

	/**
	 * The client's collections are read through this generator.
	 */
	private AbstractCustomerInvoiceGenerator<?> customerInvoiceGenerator;
	private InvoiceParametersForClientDTO clientParam;

	/** Joins the generator of the client's customer: its run, parameters and collections. */
	public void setCustomerInvoiceGenerator(AbstractCustomerInvoiceGenerator<?> customerInvoiceGenerator) {
		this.customerInvoiceGenerator = customerInvoiceGenerator;
		// Must be called before processClient: the log, the settings and the global parameters
		// come from the customer's generator and its run.
		setParentAbstractInvoiceGenerator(customerInvoiceGenerator.getParentAbstractInvoiceGenerator());
		setGlobalParam(customerInvoiceGenerator.getGlobalParam());
	}

	/**
	 * Makes and stores the client's invoice over the customer's period; returns it, or null when it
	 * has no lines.
	 */
	public InvoiceHeader processClient(Client client, InvoiceEntities invoiceEntities, InvoiceParametersForClientDTO clientParam) throws ServerArchipelException {
		this.clientParam = clientParam;
		setInvoiceEntities(invoiceEntities);
		Customer customer = client.getCustomer();
		// Fresh parameters that carry only the customer and the invoice type, for the header and
		// the line generators.
		InvoiceParametersForCustomerDTO params = new InvoiceParametersForCustomerDTO();
		params.setCustomer(customer);
		params.setInvoiceType(clientParam.getInvoiceType());
		setParameters(params);
		InvoiceHeader ih = createInvoiceHeader(customer, clientParam.getInvoiceBU(), clientParam.getInvoiceType(), clientParam.getInvoiceDate(),
				invoiceEntities.getStartDate(), invoiceEntities.getEndDate());
		// Overwrites the document type 1 that createInvoiceHeader sets.
		ih.setDocumentType(DOCUMENT_CLIENT_INVOICE);
		InvoiceHeaderClient headerClient = new InvoiceHeaderClient();
		headerClient.setClient(client);
		ih.setInvoiceHeaderClient(headerClient);
		// Line numbering starts again for the client's invoice.
		invoiceEntities.setLastLineNumber(0);
		// The client's ID makes the generators make the lines of this client only.
		generateInvoiceLines(ih, CLIENT_LINE_GENERATORS, true, client.getID());
		return storeInvoice(ih) ? ih : null;
	}

	/** The client's collections: the customer's product list lines and weighing categories as the run read them, the rest the customer's. */
	@Override
	protected ArrayList<?> collect(CustomerCollection name) throws ServerArchipelException {
		// The run's lists win when given. Otherwise the list is the very one that the customer's
		// generator caches, so what a line generator here takes out through reduceDataToProcess is
		// gone from the customer's collection too.
		if (name == CustomerCollection.PLPC && clientParam.getPlpcLines() != null) {
			return clientParam.getPlpcLines();
		}
		if (name == CustomerCollection.WEIGHINGCATEGORYPERCUSTOMER && clientParam.getWcpcLines() != null) {
			return clientParam.getWcpcLines();
		}
		return customerInvoiceGenerator.getInitialCollection(name);
	}
}
