/*
 * Carries one detail line of pack status data. It holds product, size and finishing method codes
 * with descriptions, production and delivery dates, and the amounts to be delivered, assembled and
 * delivered. It also holds a packing instruction remark, an origin value, a packing note line ID,
 * a finishing method color and a phase-out flag. Setters store their arguments and getters return
 * them, with no checks or derived values. Unset fields read 0, false or null.
 */
package obvatia.dto.ors;

import java.io.Serializable;
import java.sql.Date;

/**
 * A DTOORPackStatusControlCustomerDetails as the persistence delegates read and store it.
 */
public class DTOORPackStatusControlCustomerDetails implements Serializable {
	/**
	 * Fixed at 1 so that earlier serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each code and its description are separate Strings. Setting sizeCode, for example, leaves
	 * sizeDescription null until its own setter runs.
	 */
	private String productCode;
	private String productDescription;
	private String sizeCode;
	private String sizeDescription;
	private String finishingMethodCode;
	private String finishingMethodDesc;
	/**
	 * Mutable java.sql.Date objects, stored and returned by reference.
	 */
	private Date productionDate;
	private Date deliveryDate;
	/**
	 * Three long amounts that are not checked against each other. For example, toBeDelivered 5
	 * with deliveredAmount 7 is stored as is.
	 */
	private long toBeDelivered;
	private long assambledAmount;
	private long deliveredAmount;
	/**
	 * A free-text String stored exactly as passed.
	 */
	private String remarkForPackingInstructions;
	/**
	 * A raw long whose values this class does not interpret. It reads 0 until setOrigin runs.
	 */
	private long origin;
	/**
	 * The packing note line is carried only as a long ID.
	 */
	private long packingNoteLineID;
	/**
	 * A plain String with no format check on the color value.
	 */
	private String finishingMethodColor;
	/**
	 * Because the accessors are getIsPhaseOut and setIsPhaseOut, java.beans.Introspector names the
	 * boolean property isPhaseOut rather than phaseOut. Bean-based mappings must use isPhaseOut.
	 * The flag is false until set.
	 */
	private boolean isPhaseOut;

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public String getFinishingMethodCode() {
		return finishingMethodCode;
	}

	public void setFinishingMethodCode(String finishingMethodCode) {
		this.finishingMethodCode = finishingMethodCode;
	}

	public String getFinishingMethodDesc() {
		return finishingMethodDesc;
	}

	public void setFinishingMethodDesc(String finishingMethodDesc) {
		this.finishingMethodDesc = finishingMethodDesc;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public long getToBeDelivered() {
		return toBeDelivered;
	}

	public void setToBeDelivered(long toBeDelivered) {
		this.toBeDelivered = toBeDelivered;
	}

	public long getAssambledAmount() {
		return assambledAmount;
	}

	public void setAssambledAmount(long assambledAmount) {
		this.assambledAmount = assambledAmount;
	}

	public long getDeliveredAmount() {
		return deliveredAmount;
	}

	public void setDeliveredAmount(long deliveredAmount) {
		this.deliveredAmount = deliveredAmount;
	}

	public String getRemarkForPackingInstructions() {
		return remarkForPackingInstructions;
	}

	public void setRemarkForPackingInstructions(String remarkForPackingInstructions) {
		this.remarkForPackingInstructions = remarkForPackingInstructions;
	}

	public long getOrigin() {
		return origin;
	}

	public void setOrigin(long origin) {
		this.origin = origin;
	}

	public long getPackingNoteLineID() {
		return packingNoteLineID;
	}

	public void setPackingNoteLineID(long packingNoteLineID) {
		this.packingNoteLineID = packingNoteLineID;
	}

	public String getFinishingMethodColor() {
		return finishingMethodColor;
	}

	public void setFinishingMethodColor(String finishingMethodColor) {
		this.finishingMethodColor = finishingMethodColor;
	}

	public boolean getIsPhaseOut() {
		return isPhaseOut;
	}

	public void setIsPhaseOut(boolean isPhaseOut) {
		this.isPhaseOut = isPhaseOut;
	}
}
