/*
 * Holds a treatment type's code, sort code and three numbers: cooldown time, sterilization time
 * and sterilization temperature.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A TreatmentType as the persistence delegates read and store it.
 */
public class TreatmentType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * The two times are ints and drop fractions, while the temperature is a double and keeps a
	 * value such as 121.5.
	 */
	private int cooldowntime;
	private String code;
	private int sterilizationtime;
	private double sterilizationtemperature;
	/**
	 * A string, so ordering by it is textual: "10" comes before "9".
	 */
	private String sortcode;

	public TreatmentType() {
		super();
	}

	public TreatmentType(long id) {
		super(id);
	}

	public int getCooldowntime() {
		return cooldowntime;
	}

	public void setCooldowntime(int cooldowntime) {
		this.cooldowntime = cooldowntime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getSterilizationtime() {
		return sterilizationtime;
	}

	public void setSterilizationtime(int sterilizationtime) {
		this.sterilizationtime = sterilizationtime;
	}

	public double getSterilizationtemperature() {
		return sterilizationtemperature;
	}

	public void setSterilizationtemperature(double sterilizationtemperature) {
		this.sterilizationtemperature = sterilizationtemperature;
	}

	public String getSortcode() {
		return sortcode;
	}

	public void setSortcode(String sortcode) {
		this.sortcode = sortcode;
	}
}
