/*
 * Holds one flag with its ID, type and description as a mutable Serializable bean; values pass
 * through the setters and getters unchanged.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The flag data that a delegate or service hands on.
 */
public class FlagDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String flagDescription;
	/**
	 * An int with no range check that defaults to 0 when never set.
	 */
	private int flagType;
	private long id;

	public String getFlagDescription() {
		return flagDescription;
	}

	public void setFlagDescription(String flagDescription) {
		this.flagDescription = flagDescription;
	}

	public int getFlagType() {
		return flagType;
	}

	public void setFlagType(int flagType) {
		this.flagType = flagType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
