package obvatia.dto.tla;

import java.io.Serializable;

/**
 * The containers of a delivery of a route control, as the Truck Load Assistant counts them
 * against the truck's capacity.
 */
public class TLAContainerDeliveryDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Count of containers of this description. It is 0 until set, and containerDescription stays
	 * null until set.
	 */
	private int total;
	private String containerDescription;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getContainerDescription() {
		return containerDescription;
	}

	public void setContainerDescription(String containerDescription) {
		this.containerDescription = containerDescription;
	}
}
