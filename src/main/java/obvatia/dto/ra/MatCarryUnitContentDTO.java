package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The mat carry unit content data that a delegate or service hands on.
 */
public class MatCarryUnitContentDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Separate from MatIDDTO's idCode; setting one leaves the other unchanged.
	 */
	private String idCode;
	private MatIDDTO matIDDTO;
	/**
	 * A Long, so null means no stop; unboxing it to long throws NullPointerException.
	 */
	private Long stopID;

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public MatIDDTO getMatIDDTO() {
		return matIDDTO;
	}

	public void setMatIDDTO(MatIDDTO matIDDTO) {
		this.matIDDTO = matIDDTO;
	}

	public Long getStopID() {
		return stopID;
	}

	public void setStopID(Long stopID) {
		this.stopID = stopID;
	}
}
