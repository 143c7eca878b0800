/*
 * Holds one predefined value of a characteristic: a default flag, an int sequence number, the
 * value as a nullable Double or as a String, a long value, and a back reference to its
 * characteristic. Nothing here keeps that back reference in step with the characteristic's own
 * list of predefined values; the two sides are set separately.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A CharacteristicPredefValue as the persistence delegates read and store it.
 */
public class CharacteristicPredefValue extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean defaultValue;
	private int sequenceNumber;
	/**
	 * Nullable, so an absent number stays distinct from 0.
	 */
	private Double numberValue;
	private String stringValue;
	private long value;
	private Characteristic characteristic;

	public CharacteristicPredefValue() {
		super();
	}

	public CharacteristicPredefValue(long id) {
		super(id);
	}

	public boolean isDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public Double getNumberValue() {
		return numberValue;
	}

	public void setNumberValue(Double numberValue) {
		this.numberValue = numberValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public long getValue() {
		return value;
	}

	public Characteristic getCharacteristic() {
		return characteristic;
	}

	public void setCharacteristic(Characteristic characteristic) {
		this.characteristic = characteristic;
	}
}
