package obvatia.dto.rere;

import java.io.Serializable;

/**
 * A flag as the repair (RERE) client offers it (PDFlag.getAllFlagsForRERE): its description (user's language, else
 * plant's language, else code) and color.
 */
public class REREFlagDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * One text chosen by the fallback order above, so the client gets no other language variant.
	 */
	private String description;
	/**
	 * Kept as the text given; no color format is checked here.
	 */
	private String color;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
