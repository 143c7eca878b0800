package obvatia.bl.pwb;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.SpecialCharge;

/**
 * A special charge on a client delivery note (a line of the note): the charge, quantity and price,
 * the price shown on the note (null when none), whether the price comes from the customer's price
 * of the charge, and the invoice line that charged it (null while it is not invoiced).
 */
public class ClientDeliveryNoteSpecCharge extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private ClientDeliveryNote clientDeliveryNote;
	private SpecialCharge specialCharge;
	private int quantity;
	private double price;
	/**
	 * A Double so that null can mean no price shown on the note; unboxing it into a double while
	 * null throws NullPointerException.
	 */
	private Double priceOnDelNote;
	/**
	 * When true, price comes from the customer's price of the charge; the flag is only stored,
	 * nothing here looks that price up.
	 */
	private boolean priceFromCustomerSpecialChargePrice;
	/**
	 * Typed InvoiceLineProduct, unlike ClientDeliveryNote whose invoice line is an InvoiceLine;
	 * null while not invoiced.
	 */
	private InvoiceLineProduct invoiceLine;

	private char dbFlag = 'X';

	public ClientDeliveryNoteSpecCharge() {
		super();
	}

	public ClientDeliveryNoteSpecCharge(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public ClientDeliveryNote getClientDeliveryNote() {
		return clientDeliveryNote;
	}

	public void setClientDeliveryNote(ClientDeliveryNote clientDeliveryNote) {
		this.clientDeliveryNote = clientDeliveryNote;
	}

	public SpecialCharge getSpecialCharge() {
		return specialCharge;
	}

	public void setSpecialCharge(SpecialCharge specialCharge) {
		this.specialCharge = specialCharge;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Double getPriceOnDelNote() {
		return priceOnDelNote;
	}

	public void setPriceOnDelNote(Double priceOnDelNote) {
		this.priceOnDelNote = priceOnDelNote;
	}

	public boolean isPriceFromCustomerSpecialChargePrice() {
		return priceFromCustomerSpecialChargePrice;
	}

	public void setPriceFromCustomerSpecialChargePrice(boolean priceFromCustomerSpecialChargePrice) {
		this.priceFromCustomerSpecialChargePrice = priceFromCustomerSpecialChargePrice;
	}

	public InvoiceLineProduct getInvoiceLine() {
		return invoiceLine;
	}

	public void setInvoiceLine(InvoiceLineProduct invoiceLine) {
		this.invoiceLine = invoiceLine;
	}

}
