/*
 * Holds one line of a client delivery note: the note it belongs to, the product, size definition
 * and finishing method it covers, four quantities, a price, and the invoice line that charged it.
 * The line points to its ClientDeliveryNote, which keeps no list of lines, and
 * ClientDeliveryNoteLineScan rows point to a line in turn. No method derives a value, so totals
 * such as quantity times price are worked out by the caller.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.FinishingMethod;

/**
 * A line of a client delivery note, with the invoice line that charges it.
 */
public class ClientDeliveryNoteLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null while no invoice line is set. The delivery note itself also carries an invoiceLine of
	 * its own.
	 */
	private InvoiceLine invoiceLine;
	private ClientDeliveryNote clientDeliveryNote;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * The four counts are independent ints, each 0 until set. The setters accept any int, negative
	 * ones too, and nothing keeps the counted and scanned figures equal.
	 */
	private int qtyCountedOut;
	private int qtyScannedOut;
	private int qtyCountedIn;
	private int qtyScannedIn;
	private double price;

	public ClientDeliveryNoteLine() {
		super();
	}

	public ClientDeliveryNoteLine(long id) {
		super(id);
	}

	public InvoiceLine getInvoiceLine() {
		return invoiceLine;
	}

	public void setInvoiceLine(InvoiceLine invoiceLine) {
		this.invoiceLine = invoiceLine;
	}

	public ClientDeliveryNote getClientDeliveryNote() {
		return clientDeliveryNote;
	}

	public void setClientDeliveryNote(ClientDeliveryNote clientDeliveryNote) {
		this.clientDeliveryNote = clientDeliveryNote;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getQtyCountedOut() {
		return qtyCountedOut;
	}

	public void setQtyCountedOut(int qtyCountedOut) {
		this.qtyCountedOut = qtyCountedOut;
	}

	public int getQtyScannedOut() {
		return qtyScannedOut;
	}

	public void setQtyScannedOut(int qtyScannedOut) {
		this.qtyScannedOut = qtyScannedOut;
	}

	public int getQtyCountedIn() {
		return qtyCountedIn;
	}

	public void setQtyCountedIn(int qtyCountedIn) {
		this.qtyCountedIn = qtyCountedIn;
	}

	public int getQtyScannedIn() {
		return qtyScannedIn;
	}

	public void setQtyScannedIn(int qtyScannedIn) {
		this.qtyScannedIn = qtyScannedIn;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
