package obvatia.dto;

import obvatia.bl.PersistentObject;

/**
 * An ID with a number and a name (for example a count and a message, or the ID and number of a
 * record). It stands where a business object of that ID goes (a light reference).
 */
public class DTONumber extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long number;
	private String name;

	/**
	 * The no-argument form leaves number 0 and name null, for filling through setters.
	 */
	public DTONumber() {
	}

	public DTONumber(long id) {
		super(id);
	}

	public DTONumber(long id, long number) {
		super(id);
		this.number = number;
	}

	/**
	 * The shorter constructors leave name null, and the id-only one leaves number 0.
	 */
	public DTONumber(long id, long number, String name) {
		super(id);
		this.number = number;
		this.name = name;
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
