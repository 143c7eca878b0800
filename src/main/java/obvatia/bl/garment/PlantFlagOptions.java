package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Dialogs;

/**
 * A PlantFlagOptions as the persistence delegates read and store it.
 */
public class PlantFlagOptions extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Dialogs dialogs;
	private boolean show;
	private boolean remove;

	public PlantFlagOptions() {
		super();
	}

	public Dialogs getDialogs() {
		return dialogs;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isRemove() {
		return remove;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}
}
