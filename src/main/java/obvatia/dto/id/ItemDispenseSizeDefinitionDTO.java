package obvatia.dto.id;

import java.io.Serializable;

/**
 * A size as the item dispenser lists it: ID, code and description in the language asked for.
 */
public class ItemDispenseSizeDefinitionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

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

	/**
	 * This is the description in the language asked for, so two instances of one size can differ
	 * here while their id and code match.
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
