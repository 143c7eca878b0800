package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A dialog in the menu of a user group (MENUITEM): whether the group sees it and whether it may
 * only read in it.
 */
public class MenuItem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Dialogs dialog;
	private UserGroup userGroup;
	/**
	 * Both flags start false: a new menu item hides the dialog, and once made visible it is not
	 * read-only until readOnly is set.
	 */
	private boolean readOnly;
	private boolean visible;

	public MenuItem() {
		this(-1L);
	}

	public MenuItem(long menuItemID) {
		super(menuItemID);
	}

	public Dialogs getDialog() {
		return dialog;
	}

	public void setDialog(Dialogs dialog) {
		this.dialog = dialog;
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(UserGroup userGroup) {
		this.userGroup = userGroup;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
