/*
 * Persistent child record that links a delivery scheme, a packing note line and a customer product
 * list, and holds a returned quantity and two one-character database flags; it only stores and
 * returns these values, with no checks or derived state.
 */
package obvatia.bl.delivery;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.ProductListPerCustomer;

/**
 * A delivery or pick up.
 */
public class DeliveryOrPickUp extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' and is read and written through the overridden getDbFlag/setDbFlag, so a read
	 * before any set gives 'X'.
	 */
	private char dbFlag = 'X';
	/**
	 * Has no initial value, so it reads as the char zero value until setDbFlagPNLPDS is called.
	 */
	private char dbFlagPNLPDS;
	/**
	 * Kept as given, with no range check.
	 */
	private int qtyReturned;
	private DeliveryScheme deliveryScheme;
	private PackingNoteLine packingNoteLine;
	private ProductListPerCustomer plpc;

	public DeliveryOrPickUp() {
		super();
	}

	/**
	 * Passes the ID to PersistentObject; every field here keeps its default, so dbFlag is still
	 * 'X'.
	 */
	public DeliveryOrPickUp(long id) {
		super(id);
	}

	public char getDbFlagPNLPDS() {
		return dbFlagPNLPDS;
	}

	public void setDbFlagPNLPDS(char dbFlagPNLPDS) {
		this.dbFlagPNLPDS = dbFlagPNLPDS;
	}

	public int getQtyReturned() {
		return qtyReturned;
	}

	public void setQtyReturned(int qtyReturned) {
		this.qtyReturned = qtyReturned;
	}

	public DeliveryScheme getDeliveryScheme() {
		return deliveryScheme;
	}

	public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
		this.deliveryScheme = deliveryScheme;
	}

	public PackingNoteLine getPackingNoteLine() {
		return packingNoteLine;
	}

	public void setPackingNoteLine(PackingNoteLine packingNoteLine) {
		this.packingNoteLine = packingNoteLine;
	}

	public ProductListPerCustomer getPlpc() {
		return plpc;
	}

	public void setPlpc(ProductListPerCustomer plpc) {
		this.plpc = plpc;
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
