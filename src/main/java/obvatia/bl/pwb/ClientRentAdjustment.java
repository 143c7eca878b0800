/*
 * Holds one rent adjustment as a plain bean. Its persistent ID comes from PersistentObject through
 * either constructor. Every other field is read and written through its accessor pair with no
 * checks, so nulls and any int quantity pass through unchanged. ClientRentAdjustmentView extends
 * it with a price.
 */
package obvatia.bl.pwb;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * A change of the number of rented items of a client (a row of CLIENTRENTADJUSTMENT) for a product,
 * size and finishing method from a date, positive or negative, with the reason.
 */
public class ClientRentAdjustment extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private Client client;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * Signed, and nothing checks the range: zero is accepted like any other value.
	 */
	private int quantity;
	/**
	 * A java.sql.Date carries a day with no time of day.
	 */
	private Date adjustmentDate;
	private ReasonCode reasonCode;

	/**
	 * Starts as 'X' on every new instance. Only setDbFlag changes it, and neither constructor sets
	 * it.
	 */
	private char dbFlag = 'X';

	public ClientRentAdjustment() {
		super();
	}

	/**
	 * Hands the id to PersistentObject; the no-argument constructor leaves the ID to
	 * PersistentObject's default.
	 */
	public ClientRentAdjustment(long id) {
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

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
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

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Date getAdjustmentDate() {
		return adjustmentDate;
	}

	public void setAdjustmentDate(Date adjustmentDate) {
		this.adjustmentDate = adjustmentDate;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

}
