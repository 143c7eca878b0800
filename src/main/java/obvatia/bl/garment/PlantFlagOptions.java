/*
 * Holds, for one plant, one flag and one set of dialogs, whether the flag is shown and whether it
 * is removed. There is only a no-argument constructor.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.plant.Plant;

/**
 * A PlantFlagOptions as the persistence delegates read and store it.
 */
public class PlantFlagOptions extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Dialogs dialogs;
	private Flag flag;
	private Plant plant;
	/**
	 * Both booleans start false, so a new object has show and remove off until their setters are
	 * called.
	 */
	private boolean show;
	private boolean remove;

	public PlantFlagOptions() {
		super();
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

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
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
