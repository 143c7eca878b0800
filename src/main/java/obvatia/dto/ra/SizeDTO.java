package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The size data that a delegate or service hands on.
 */
public class SizeDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An unset id reads 0 and an unset description null; nothing here fills defaults.
	 */
	private long id;
	private String sizeDescription;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}
}
