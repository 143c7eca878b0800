package obvatia.dto;

import java.io.Serializable;

/**
 * An ID with a number and a name (for example a count and a message, or the ID and number of a
 * record).
 */
public class DTONumber implements Serializable {
	private static final long serialVersionUID = 1L;

	private long ID;
	private long number;
	private String name;

	public DTONumber() {
	}

	public DTONumber(long id) {
		this.ID = id;
	}

	public DTONumber(long id, long number) {
		this.ID = id;
		this.number = number;
	}

	public DTONumber(long id, long number, String name) {
		this.ID = id;
		this.number = number;
		this.name = name;
	}

	public long getID() {
		return ID;
	}

	public void setID(long id) {
		this.ID = id;
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
