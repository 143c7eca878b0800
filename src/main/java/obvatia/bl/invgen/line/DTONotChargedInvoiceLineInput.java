package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerInventory;

/**
 * What an invoice line generator hands on to make a not charged invoice line: the invoice, the line
 * type and subtype, why it is not charged, the product list line and wearer inventory it concerns,
 * and the quantity, price and amount that would have been charged. The setters return the input,
 * so that a generator fills it in one statement.
 */
public class DTONotChargedInvoiceLineInput {

	/**
	 * Every field starts at null, 0 or false until set; nothing here checks that a field was set.
	 */
	private InvoiceHeader invoiceHeader;
	private long invoiceLineType;
	private long invoiceLineSubType;
	private int noChargeReason;
	private ProductListPerCustomer plpc;
	private WearerInventory wearerInventory;
	private int billQuantity;
	private double price;
	/**
	 * Not derived from price and quantity: for 3 items at 2.5 the caller sets 7.5 itself.
	 */
	private double amount;
	private boolean useDepreciation;

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	/**
	 * Returns this so that calls chain, as in
	 * setInvoiceHeader(ih).setPlpc(plpc).setBillQuantity(3).
	 */
	public DTONotChargedInvoiceLineInput setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
		return this;
	}

	public long getInvoiceLineType() {
		return invoiceLineType;
	}

	public DTONotChargedInvoiceLineInput setInvoiceLineType(long invoiceLineType) {
		this.invoiceLineType = invoiceLineType;
		return this;
	}

	public long getInvoiceLineSubType() {
		return invoiceLineSubType;
	}

	public DTONotChargedInvoiceLineInput setInvoiceLineSubType(long invoiceLineSubType) {
		this.invoiceLineSubType = invoiceLineSubType;
		return this;
	}

	public int getNoChargeReason() {
		return noChargeReason;
	}

	public DTONotChargedInvoiceLineInput setNoChargeReason(int noChargeReason) {
		this.noChargeReason = noChargeReason;
		return this;
	}

	public ProductListPerCustomer getPlpc() {
		return plpc;
	}

	public DTONotChargedInvoiceLineInput setPlpc(ProductListPerCustomer plpc) {
		this.plpc = plpc;
		return this;
	}

	public WearerInventory getWearerInventory() {
		return wearerInventory;
	}

	public DTONotChargedInvoiceLineInput setWearerInventory(WearerInventory wearerInventory) {
		this.wearerInventory = wearerInventory;
		return this;
	}

	public int getBillQuantity() {
		return billQuantity;
	}

	public DTONotChargedInvoiceLineInput setBillQuantity(int billQuantity) {
		this.billQuantity = billQuantity;
		return this;
	}

	public double getPrice() {
		return price;
	}

	public DTONotChargedInvoiceLineInput setPrice(double price) {
		this.price = price;
		return this;
	}

	public double getAmount() {
		return amount;
	}

	public DTONotChargedInvoiceLineInput setAmount(double amount) {
		this.amount = amount;
		return this;
	}

	public boolean isUseDepreciation() {
		return useDepreciation;
	}

	public DTONotChargedInvoiceLineInput setUseDepreciation(boolean useDepreciation) {
		this.useDepreciation = useDepreciation;
		return this;
	}
}
