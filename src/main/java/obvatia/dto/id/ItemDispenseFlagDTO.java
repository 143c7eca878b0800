package obvatia.dto.id;

import java.io.Serializable;

/**
 * A garment flag as the item dispenser lists it: ID and description in the language asked for
 * (the code when it has none).
 */
public class ItemDispenseFlagDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String description;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * When the flag has no description in the language asked for, this holds the flag's code
	 * instead, so it need not be a translation.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
