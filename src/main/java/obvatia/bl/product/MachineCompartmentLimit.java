package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A weight band of a machine compartment: a batch whose weight lies from fromWeight up to toWeight shows in the color.
 */
public class MachineCompartmentLimit extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private MachineCompartment machineCompartment;
	/**
	 * The setters do not check that fromWeight is at most toWeight, or that the band stays within
	 * the compartment's maxLoad.
	 */
	private double fromWeight;
	private double toWeight;
	private String color;

	/**
	 * Only a no-argument constructor, unlike MachineCompartment.
	 */
	public MachineCompartmentLimit() {
		super();
	}

	public MachineCompartment getMachineCompartment() {
		return machineCompartment;
	}

	public void setMachineCompartment(MachineCompartment machineCompartment) {
		this.machineCompartment = machineCompartment;
	}

	public double getFromWeight() {
		return fromWeight;
	}

	public void setFromWeight(double fromWeight) {
		this.fromWeight = fromWeight;
	}

	public double getToWeight() {
		return toWeight;
	}

	public void setToWeight(double toWeight) {
		this.toWeight = toWeight;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
