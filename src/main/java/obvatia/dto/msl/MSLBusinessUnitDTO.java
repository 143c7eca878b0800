package obvatia.dto.msl;

import java.io.Serializable;

/**
 * A business unit as the MSL app lists it: ID, code and description.
 */
public class MSLBusinessUnitDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * No accessors exist, so these fields leave the class only through serialization or
	 * reflection.
	 */
	private long businessUnitID;
	private String code;
	private String description;

	public MSLBusinessUnitDTO(long businessUnitID, String code, String description) {
		this.businessUnitID = businessUnitID;
		this.code = code;
		this.description = description;
	}
}
