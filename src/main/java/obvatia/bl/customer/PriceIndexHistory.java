/*
 * Holds one dated line of a price index's history: a date and thirteen double percentages, one per
 * kind of charge, on a PersistentObject. It also implements IPOChild through getDbFlag and
 * setDbFlag, and the flag starts at 'X' whichever constructor is used. No method computes with the
 * percentages.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A price index history.
 */
public class PriceIndexHistory extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * The field initializer runs before each constructor body, so every new line starts with 'X'.
	 */
	private char dbFlag = 'X';
	/**
	 * The date is a java.sql.Date and is null until set.
	 */
	private Date date;
	/**
	 * The percentages are plain doubles, and no range or sign is enforced here.
	 */
	private double percEmblem;
	private double percInsurance;
	private double percRent;
	private double percRepair;
	private double percReplace;
	private double percSales;
	private double percSpecialCharge;
	private double percSpecialSizeCharge;
	private double percWashCog;
	private double percWashLog;
	private double percWearer;
	private double percWearerInv;
	private double percWeight;

	public PriceIndexHistory() {
		super();
	}

	/**
	 * Leaves every field at its Java default, because this constructor does not call
	 * fillDefaultValues.
	 */
	public PriceIndexHistory(long id) {
		super(id);
	}

	/**
	 * With fillDefaults false, the fields keep the Java defaults.
	 */
	public PriceIndexHistory(long id, boolean fillDefaults) {
		super(id);
		// fillDefaultValues is not overridden in this class, so this call runs the version
		// inherited from PersistentObject.
		if (fillDefaults)
			fillDefaultValues();
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getPercEmblem() {
		return percEmblem;
	}

	public void setPercEmblem(double percEmblem) {
		this.percEmblem = percEmblem;
	}

	public double getPercInsurance() {
		return percInsurance;
	}

	public void setPercInsurance(double percInsurance) {
		this.percInsurance = percInsurance;
	}

	public double getPercRent() {
		return percRent;
	}

	public void setPercRent(double percRent) {
		this.percRent = percRent;
	}

	public double getPercRepair() {
		return percRepair;
	}

	public void setPercRepair(double percRepair) {
		this.percRepair = percRepair;
	}

	public double getPercReplace() {
		return percReplace;
	}

	public void setPercReplace(double percReplace) {
		this.percReplace = percReplace;
	}

	public double getPercSales() {
		return percSales;
	}

	public void setPercSales(double percSales) {
		this.percSales = percSales;
	}

	public double getPercSpecialCharge() {
		return percSpecialCharge;
	}

	public void setPercSpecialCharge(double percSpecialCharge) {
		this.percSpecialCharge = percSpecialCharge;
	}

	public double getPercSpecialSizeCharge() {
		return percSpecialSizeCharge;
	}

	public void setPercSpecialSizeCharge(double percSpecialSizeCharge) {
		this.percSpecialSizeCharge = percSpecialSizeCharge;
	}

	public double getPercWashCog() {
		return percWashCog;
	}

	public void setPercWashCog(double percWashCog) {
		this.percWashCog = percWashCog;
	}

	public double getPercWashLog() {
		return percWashLog;
	}

	public void setPercWashLog(double percWashLog) {
		this.percWashLog = percWashLog;
	}

	public double getPercWearer() {
		return percWearer;
	}

	public void setPercWearer(double percWearer) {
		this.percWearer = percWearer;
	}

	public double getPercWearerInv() {
		return percWearerInv;
	}

	public void setPercWearerInv(double percWearerInv) {
		this.percWearerInv = percWearerInv;
	}

	public double getPercWeight() {
		return percWeight;
	}

	public void setPercWeight(double percWeight) {
		this.percWeight = percWeight;
	}

	/**
	 * getDbFlag and setDbFlag fulfil IPOChild. The flag is only stored and read here, with no
	 * check on which characters are allowed.
	 */
	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
