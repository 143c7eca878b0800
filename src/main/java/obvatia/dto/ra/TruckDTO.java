package obvatia.dto.ra;

import java.io.Serializable;

/**
 * An active truck of a plant as the mobile applications get it.
 */
public class TruckDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An unset id reads 0, and unset code and description read null; nothing here sets defaults.
	 */
	private long id;
	private String code;
	private String description;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
