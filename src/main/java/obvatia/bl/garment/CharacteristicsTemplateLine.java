/*
 * Joins a template reference to a characteristic reference with an int sequence number that is 0
 * until set. The setters store the given values unchecked, so nothing here stops the same
 * characteristic from appearing twice in one template or two lines from sharing a number.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A characteristic of a characteristics template (CHARACTERISTICSTEMPLATELINE), at its place in the
 * template.
 */
public class CharacteristicsTemplateLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private CharacteristicsTemplate characteristicsTemplate;
	private Characteristic characteristic;
	private int sequenceNumber;

	public CharacteristicsTemplateLine() {
		super();
	}

	public CharacteristicsTemplateLine(long id) {
		super(id);
	}

	public CharacteristicsTemplate getCharacteristicsTemplate() {
		return characteristicsTemplate;
	}

	public void setCharacteristicsTemplate(CharacteristicsTemplate characteristicsTemplate) {
		this.characteristicsTemplate = characteristicsTemplate;
	}

	public Characteristic getCharacteristic() {
		return characteristic;
	}

	public void setCharacteristic(Characteristic characteristic) {
		this.characteristic = characteristic;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
