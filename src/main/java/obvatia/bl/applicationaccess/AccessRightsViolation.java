package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * A write that a user made without the right to it (ACCESSRIGHTSVIOLATION): the dialog and plant,
 * the called target with its signature and arguments, the dialog information and the dialogs that
 * were open read-only, and the user group.
 */
public class AccessRightsViolation extends PersistentObject {

	private Dialogs dialog;
	private Plant plant;
	/**
	 * The called target, its signature and its arguments are kept as plain text, not as
	 * references.
	 */
	private String target;
	private String signature;
	private String arguments;
	private String dialogInfo;
	/**
	 * All dialogs open read-only at the time of the write, held together in one string.
	 */
	private String dialogsOpenInReadOnly;
	/**
	 * The group of the user who wrote without the right.
	 */
	private UserGroup userGroup;

	/**
	 * A violation starts with ID -1 and gets its row from logAccessRightsViolation, which writes
	 * it in a transaction of its own.
	 */
	public AccessRightsViolation() {
		super(-1L);
	}

	public Dialogs getDialog() {
		return dialog;
	}

	public void setDialog(Dialogs dialog) {
		this.dialog = dialog;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getArguments() {
		return arguments;
	}

	public void setArguments(String arguments) {
		this.arguments = arguments;
	}

	public String getDialogInfo() {
		return dialogInfo;
	}

	public void setDialogInfo(String dialogInfo) {
		this.dialogInfo = dialogInfo;
	}

	public String getDialogsOpenInReadOnly() {
		return dialogsOpenInReadOnly;
	}

	public void setDialogsOpenInReadOnly(String dialogsOpenInReadOnly) {
		this.dialogsOpenInReadOnly = dialogsOpenInReadOnly;
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(UserGroup userGroup) {
		this.userGroup = userGroup;
	}
}
