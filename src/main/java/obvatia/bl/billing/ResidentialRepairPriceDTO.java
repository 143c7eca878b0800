package obvatia.bl.billing;

import java.io.Serializable;

/**
 * The prices of a residential repair: per unit and per minute of work; null when no price is set.
 */
public class ResidentialRepairPriceDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both prices are boxed so that null can mean no price. Unboxing a null into a double throws a
	 * NullPointerException.
	 */
	private Double unitPrice;
	private Double pricePerMinute;

	public Double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public Double getPricePerMinute() {
		return pricePerMinute;
	}

	public void setPricePerMinute(Double pricePerMinute) {
		this.pricePerMinute = pricePerMinute;
	}
}
