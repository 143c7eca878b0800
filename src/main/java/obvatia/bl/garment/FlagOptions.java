/*
 * Ties one Flag to one Dialogs entry with four switches: askAccept, confirm, show and remove. A
 * new instance has all four off and both references null, and the setters store values as given.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Dialogs;

/**
 * A FlagOptions as the persistence delegates read and store it.
 */
public class FlagOptions extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean askAccept;
	private boolean confirm;
	private boolean show;
	/**
	 * Dialogs and Flag are held as object references, not ids, and are null until set.
	 */
	private Dialogs dialogs;
	private Flag flag;
	private boolean remove;

	public FlagOptions() {
		super();
	}

	public boolean isAskAccept() {
		return askAccept;
	}

	public void setAskAccept(boolean askAccept) {
		this.askAccept = askAccept;
	}

	public boolean isConfirm() {
		return confirm;
	}

	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public Dialogs getDialogs() {
		return dialogs;
	}

	public void setDialogs(Dialogs dialogs) {
		this.dialogs = dialogs;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

	public boolean isRemove() {
		return remove;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}
}
