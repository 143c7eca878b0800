/*
 * Each field sits behind a plain getter and setter. Nothing is validated or derived, so the IDs
 * read 0 and the strings read null until their setters run.
 */
package obvatia.dto.ors;

import java.io.Serializable;

/**
 * One row of the OR labels that a workstation has queued for printing (ORLABELSPERWORKSTATION): the delivery point,
 * the product, size and finishing method with their codes and descriptions, and the number of labels.
 */
public class DTOLabelsExecutor implements Serializable {
	/**
	 * Fixed at 1 so that serialized instances keep matching this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The delivery point is carried only as a long ID, without a code or description here.
	 */
	private long deliveryPointID;
	/**
	 * productID and productDescription are set separately. This class does not look up one from
	 * the other.
	 */
	private long productID;
	private String productDescription;
	/**
	 * sizeDefinition is a long, while sizeCode and sizeDesc are text. The three are set
	 * independently, and nothing keeps them in step.
	 */
	private long sizeDefinition;
	private String sizeCode;
	private String sizeDesc;
	/**
	 * An int label count with no range check. It defaults to 0 until setQuantity runs.
	 */
	private int quantity;
	/**
	 * fmID, fmCode and fmDesc form the same pattern of a numeric value plus two text values as the
	 * size fields. Each is stored on its own.
	 */
	private long fmID;
	private String fmCode;
	private String fmDesc;

	public long getDeliveryPointID() {
		return deliveryPointID;
	}

	public void setDeliveryPointID(long deliveryPointID) {
		this.deliveryPointID = deliveryPointID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public long getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(long sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getSizeDesc() {
		return sizeDesc;
	}

	public void setSizeDesc(String sizeDesc) {
		this.sizeDesc = sizeDesc;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public long getFmID() {
		return fmID;
	}

	public void setFmID(long fmID) {
		this.fmID = fmID;
	}

	public String getFmCode() {
		return fmCode;
	}

	public void setFmCode(String fmCode) {
		this.fmCode = fmCode;
	}

	public String getFmDesc() {
		return fmDesc;
	}

	public void setFmDesc(String fmDesc) {
		this.fmDesc = fmDesc;
	}
}
