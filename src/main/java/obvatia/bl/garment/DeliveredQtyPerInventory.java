/*
 * Records a quantity delivered on a date for one WearerInventory, optionally tied to an
 * InvoiceHeader, as an IPOChild with its own dbFlag. It can be built new or with a known id, and
 * every field stays empty until its setter runs.
 */
package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import java.sql.Date;

/**
 * A DeliveredQtyPerInventory as the persistence delegates read and store it.
 */
public class DeliveredQtyPerInventory extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * A char with no checks: until setDbFlag runs it holds the char value 0, not a letter, and any
	 * other char is stored as given.
	 */
	private char dbFlag;

	private WearerInventory wearerInventory;
	private Date deliveryDate;
	private int quantity;
	/**
	 * Null when no invoice header has been set.
	 */
	private InvoiceHeader invoiceHeader;

	public DeliveredQtyPerInventory() {
		super();
	}

	public DeliveredQtyPerInventory(long id) {
		super(id);
	}

	public WearerInventory getWearerInventory() {
		return wearerInventory;
	}

	public void setWearerInventory(WearerInventory wearerInventory) {
		this.wearerInventory = wearerInventory;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
