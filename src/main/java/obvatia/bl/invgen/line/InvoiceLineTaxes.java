package obvatia.bl.invgen.line;

import obvatia.bl.HelperService;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.exceptions.ServerArchipelException;

import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The tax groups of invoice lines: a line takes the tax group of its invoice line type and subtype in
 * the country (TAXGROUP per invoice line subtype, "type*subtype"), else that of its line type in the
 * customer's state (the tax group relation of the invoice line type).
 */
@Service
@Scope("prototype")
public class InvoiceLineTaxes {

	/** The tax group relation of the invoice line types (PDTaxGroup.getRelatedTaxGroup). */
	private static final int RELATION_INVOICE_LINE_TYPE = 3;

	IPDTaxGroup pdTaxGroup;

	/**
	 * The tax group of each invoice line type of the plant (by its type) for the customer in the
	 * country; the state is that of the address (the customer's when none is given). A type without a
	 * tax group has no entry.
	 */
	public HashMap<Integer, TaxGroup> getTaxGroupPerInvoiceLineType(AbstractCustomerInvoiceGenerator<?> custInvGen, Address address, long customerID,
			long countryID, boolean onlyTaxable) throws ServerArchipelException {
		HashMap<Integer, TaxGroup> taxGroups = new HashMap<Integer, TaxGroup>();
		long stateID = stateOf(address, custInvGen.getParameters() != null ? custInvGen.getParameters().getCustomer() : null);
		for (InvoiceLineType type : custInvGen.getInvoiceEntities().getInvoiceLineTypes().values()) {
			if (onlyTaxable && type.getTaxType() == 0) {
				continue;
			}
			TaxGroup taxGroup = pdTaxGroup.getRelatedTaxGroup(RELATION_INVOICE_LINE_TYPE, type.getID(), stateID);
			if (taxGroup != null) {
				taxGroups.put(Integer.valueOf(type.getType()), taxGroup);
			}
		}
		return taxGroups;
	}

	/**
	 * Gives a line of the invoice that has no tax group the one of its type and subtype in the
	 * customer's country, else the one of its type in the customer's state.
	 */
	public void attachTaxGroup(AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceHeader invoiceHeader, InvoiceLine line) throws ServerArchipelException {
		Customer customer = invoiceHeader.getCustomer();
		if (line.getInvoiceLineType() == null || customer.getCountry() == null) {
			return;
		}
		line.setTaxGroup(findTaxGroup(line, customer.getCountry().getID(), stateOf(null, customer)));
	}

	/**
	 * Gives the line (of a manual invoice) the tax group of its type and subtype in the taxable country
	 * (the customer's country when there is none), else the one of its type, and the tax type of its
	 * line type. With the tax service (Vertex) the tax group only marks the line as taxable: the
	 * service computes the tax.
	 */
	public void attachTaxesToASingleInvoiceLineUS(InvoiceLine line, boolean hasVertexTax, Country taxableCountry, long customerCountryID)
			throws ServerArchipelException {
		if (line.getInvoiceLineType() == null) {
			return;
		}
		long countryID = taxableCountry != null ? taxableCountry.getID() : customerCountryID;
		Customer customer = line.getInvoiceHeader() != null ? line.getInvoiceHeader().getCustomer() : null;
		line.setTaxGroup(findTaxGroup(line, countryID, stateOf(null, customer)));
		line.setTaxType(line.getInvoiceLineType().getTaxType());
	}

	private TaxGroup findTaxGroup(InvoiceLine line, long countryID, long stateID) throws ServerArchipelException {
		HashMap<String, TaxGroup> perSubtype = pdTaxGroup.getTaxGroupPerInvoiceLineSubType(countryID);
		TaxGroup taxGroup = perSubtype != null ? perSubtype.get(line.getInvoiceLineType().getType() + "*" + line.getInvoiceLineSubType()) : null;
		if (taxGroup == null) {
			taxGroup = pdTaxGroup.getRelatedTaxGroup(RELATION_INVOICE_LINE_TYPE, line.getInvoiceLineType().getID(), stateID);
		}
		return taxGroup;
	}

	private static long stateOf(Address address, Customer customer) throws ServerArchipelException {
		if (address != null && address.getState() != null && !address.getState().isEmpty()) {
			return HelperService.getIDByCode("STATES", "CODE", "STATES_ID", address.getState());
		}
		if (customer != null && customer.getStates() != null) {
			return customer.getStates().getID();
		}
		return 0;
	}
}
