/*
 * Describes a container type by its code, active flag, default tare weight and whether it is
 * disinfected before delivery, on top of the persistent, per-language base it extends.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

/**
 * A container type (CONTAINERTYPE table), with a description per language.
 */
public class ContainerType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive, so a newly built type is inactive until setActive(true) is called.
	 */
	private boolean active;
	private String code;
	/**
	 * Starts at 0.0 when never set.
	 */
	private double defaultTareWeight;
	private boolean disinfectBeforeDelivery;

	public ContainerType() {
		super();
	}

	public ContainerType(long id) {
		super(id);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getDefaultTareWeight() {
		return defaultTareWeight;
	}

	public void setDefaultTareWeight(double defaultTareWeight) {
		this.defaultTareWeight = defaultTareWeight;
	}

	public boolean isDisinfectBeforeDelivery() {
		return disinfectBeforeDelivery;
	}

	public void setDisinfectBeforeDelivery(boolean disinfectBeforeDelivery) {
		this.disinfectBeforeDelivery = disinfectBeforeDelivery;
	}
}
