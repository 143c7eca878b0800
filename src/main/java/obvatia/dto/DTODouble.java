package obvatia.dto;

import java.io.Serializable;

/**
 * An ID, a whole number, a decimal number and a name, handed back together (for example the
 * pieces and the weight of a batch).
 */
public class DTODouble implements Serializable {
	private static final long serialVersionUID = 1L;

	private long ID;
	private long number;
	private double number2;
	private String name;

	/**
	 * Every field also has a setter, so a receiver can change values after construction; nothing
	 * is validated.
	 */
	public DTODouble(long id, long number, double number2, String name) {
		this.ID = id;
		this.number = number;
		this.number2 = number2;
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

	public double getNumber2() {
		return number2;
	}

	public void setNumber2(double number2) {
		this.number2 = number2;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
