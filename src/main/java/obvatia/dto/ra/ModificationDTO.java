package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The modification data that a delegate or service hands on.
 */
public class ModificationDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String description;
	/**
	 * A primitive long, so an unset id reads 0, never null.
	 */
	private long id;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
