package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * How often a customer is invoiced: the number of the frequency, the frequency number of its
 * prices, and its description per language (with the factory description).
 */
public class InvoiceFrequency extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private int invoiceFrequencyNumber;
	private int priceFrequencyNumber;
	private String factoryDescription;

	public InvoiceFrequency() {
		this(-1L);
	}

	public InvoiceFrequency(long id) {
		super(id);
	}

	public int getInvoiceFrequencyNumber() {
		return invoiceFrequencyNumber;
	}

	public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber) {
		this.invoiceFrequencyNumber = invoiceFrequencyNumber;
	}

	public int getPriceFrequencyNumber() {
		return priceFrequencyNumber;
	}

	public void setPriceFrequencyNumber(int priceFrequencyNumber) {
		this.priceFrequencyNumber = priceFrequencyNumber;
	}

	public String getFactoryDescription() {
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription) {
		this.factoryDescription = factoryDescription;
	}
}
