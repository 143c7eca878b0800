package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A type of the carts on which OR packs are loaded and sterilized (CARTTYPE): its code, description and the
 * volume that a cart of the type holds.
 */
public class CartType extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/**
	 * Volume is 0 until set.
	 */
	private double volume;
	/**
	 * New cart types start active.
	 */
	private boolean active = true;

	public CartType() {
		super();
	}

	public CartType(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
