package obvatia.dto.rere.request;

import java.io.Serializable;

/**
 * The change of a repair in the residential charges monitor: its specific unit price and status (PDResidentialRepair.updateRepairForRCM).
 */
public class REREUpdateRepairForRCMRequestDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * May be null, which is not the same as 0.0; unboxing it unchecked throws
	 * NullPointerException.
	 */
	private Double specificUnitPrice;
	/**
	 * A bare int code; no range is checked here.
	 */
	private int status;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Double getSpecificUnitPrice() {
		return specificUnitPrice;
	}

	public void setSpecificUnitPrice(Double specificUnitPrice) {
		this.specificUnitPrice = specificUnitPrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
