/*
 * Plain state of one soil ticket line; each accessor reads or writes one field, and the IPOChild
 * overrides expose a dbFlag that starts as 'X'.
 */
package obvatia.bl.billing;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a soil ticket: a product, size and finishing method of the customer (or of an
 * unrelated loan), with the inventory that the invoice shows, the number of the invoice line, the
 * delayed even exchange, the automatic soil quantity (-999: not auto-soiled) and the keypad count.
 */
public class SoilTicketLine extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int delayedEvenExchange;
	/**
	 * Only a flag; the product, size and finishing method stay as set whatever it holds.
	 */
	private boolean unrelatedLoan;
	/**
	 * Defaults to 0, not -999, so a line made here reads as an automatic quantity of 0 until the
	 * setter stores -999 or another value; code that builds lines must set it explicitly.
	 */
	private int autoSoilQuantity;
	/**
	 * Keypad count, stored as given with no range check; 0 when never set.
	 */
	private int countKeyPad;
	/**
	 * Inventory and invoice line number are copied as plain ints; they hold no link back to the
	 * invoice line, so changes there are not seen here.
	 */
	private int inventory;
	private int invoiceLineNumber;
	private char dbFlag = 'X';

	/**
	 * Delegates with -1 so all parent setup runs through the id constructor.
	 */
	public SoilTicketLine() {
		this(-1L);
	}

	public SoilTicketLine(long id) {
		super(id);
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

	public int getDelayedEvenExchange() {
		return delayedEvenExchange;
	}

	public void setDelayedEvenExchange(int delayedEvenExchange) {
		this.delayedEvenExchange = delayedEvenExchange;
	}

	public boolean isUnrelatedLoan() {
		return unrelatedLoan;
	}

	public void setUnrelatedLoan(boolean unrelatedLoan) {
		this.unrelatedLoan = unrelatedLoan;
	}

	public int getAutoSoilQuantity() {
		return autoSoilQuantity;
	}

	public void setAutoSoilQuantity(int autoSoilQuantity) {
		this.autoSoilQuantity = autoSoilQuantity;
	}

	public int getCountKeyPad() {
		return countKeyPad;
	}

	public void setCountKeyPad(int countKeyPad) {
		this.countKeyPad = countKeyPad;
	}

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public int getInvoiceLineNumber() {
		return invoiceLineNumber;
	}

	public void setInvoiceLineNumber(int invoiceLineNumber) {
		this.invoiceLineNumber = invoiceLineNumber;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
