package obvatia.bl.customer;

import java.io.Serializable;
import java.sql.Date;

/**
 * The fields that identify one rental quantity adjustment (its unique constraint): the product list of the
 * distribution point, the adjustment date and the reason code.
 */
public class RentalQuantityAdjustmentDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * There is no equals or hashCode, so two DTOs with the same three fields are still different
	 * keys in a map or set.
	 */
	private long productListPerDistribPointID;
	private Date adjustmentDate;
	/**
	 * Holds the ID of the reason code, not the ReasonCode object that RentalQuantityAdjustment
	 * keeps; 0 until set.
	 */
	private long reasonCodeID;

	public long getProductListPerDistribPointID() {
		return productListPerDistribPointID;
	}

	public void setProductListPerDistribPointID(long productListPerDistribPointID) {
		this.productListPerDistribPointID = productListPerDistribPointID;
	}

	public Date getAdjustmentDate() {
		return adjustmentDate;
	}

	public void setAdjustmentDate(Date adjustmentDate) {
		this.adjustmentDate = adjustmentDate;
	}

	public long getReasonCodeID() {
		return reasonCodeID;
	}

	public void setReasonCodeID(long reasonCodeID) {
		this.reasonCodeID = reasonCodeID;
	}
}
