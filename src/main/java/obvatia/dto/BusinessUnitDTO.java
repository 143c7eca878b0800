package obvatia.dto;

import java.io.Serializable;

/**
 * A business unit as the login lists it: ID, code, description and its plant.
 */
public class BusinessUnitDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long businessUnitID;
	private String code;
	private String description;
	private long plantID;
	private String plantCode;

	/**
	 * There are no getters; the fields leave the object only through field-based means such as
	 * Java serialization.
	 */
	public BusinessUnitDTO(long businessUnitID, String code, String description, long plantID, String plantCode) {
		this.businessUnitID = businessUnitID;
		this.code = code;
		this.description = description;
		this.plantID = plantID;
		this.plantCode = plantCode;
	}
}
