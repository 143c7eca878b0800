package obvatia.dto;

import java.io.Serializable;

/**
 * An ID with two numbers and a name (for example the shipped and the cancelled quantity of an
 * order line, or a week and its year).
 */
public class DTONumber2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long ID;
	private final long number;
	private final long number2;
	private final String name;

	public DTONumber2(long id, long number, long number2, String name) {
		this.ID = id;
		this.number = number;
		this.number2 = number2;
		this.name = name;
	}

	public long getID() {
		return ID;
	}

	public long getNumber() {
		return number;
	}

	public long getNumber2() {
		return number2;
	}

	@Override
	public String toString() {
		// A set name replaces the numbers entirely; otherwise ID 7 with 3 and 1 prints "7: 3, 1".
		return name == null ? ID + ": " + number + ", " + number2 : name;
	}
}
