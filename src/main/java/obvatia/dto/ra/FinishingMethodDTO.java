/*
 * Holds one finishing method, with its ID, code and description, as a mutable Serializable bean;
 * values pass through the setters and getters unchanged, and unset ones read as 0 or null.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The finishing method data that a delegate or service hands on.
 */
public class FinishingMethodDTO implements Serializable {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
