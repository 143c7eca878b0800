/*
 * Holds one flex field value as a persistent line. It ties a Dialogs row, a bare entity ID and a
 * Characteristic to a typed FlexObject value, and exposes a one-character database flag through
 * the IPOChild methods.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Characteristic;

/**
 * The value of one flex field (a characteristic) of one object (the entity) in one dialog
 * (DIALOGFLEXFIELDS); stored as a line of the entity.
 */
public class DialogFlexFields extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private Dialogs dialog;
	/**
	 * Only the ID of the entity is kept, not the object itself, so this class does not tie the
	 * value to any one entity type.
	 */
	private long entityID;
	private Characteristic characteristic;
	private FlexObject flexObject;
	/**
	 * Every new line starts with the flag 'X', and neither constructor resets it; only setDbFlag
	 * changes it.
	 */
	private char dbFlag = 'X';

	public DialogFlexFields() {
		this(-1L);
	}

	public DialogFlexFields(long dialogFlexFieldID) {
		super(dialogFlexFieldID);
	}

	public Dialogs getDialog() {
		return dialog;
	}

	public void setDialog(Dialogs dialog) {
		this.dialog = dialog;
	}

	public long getEntityID() {
		return entityID;
	}

	public void setEntityID(long entityID) {
		this.entityID = entityID;
	}

	public Characteristic getCharacteristic() {
		return characteristic;
	}

	public void setCharacteristic(Characteristic characteristic) {
		this.characteristic = characteristic;
	}

	public FlexObject getFlexObject() {
		return flexObject;
	}

	public void setFlexObject(FlexObject flexObject) {
		this.flexObject = flexObject;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
