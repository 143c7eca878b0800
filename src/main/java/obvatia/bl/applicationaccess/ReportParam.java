/*
 * Carries the values of one REPORTPARAM row as a plain serializable bean.
 * ReportParamCreator.createReportParams reads each getter and binds the values after the run ID in
 * column order: numberValue, then number1Value and number3Value through number9Value, then the
 * three strings.
 */
package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * A row of parameters of a report run (REPORTPARAM): the report reads the rows of its run (the run
 * ID that ReportParamCreator hands out) to learn what to print, e.g. the IDs of the notes, with a
 * number and texts beside each (a container number, a language code, a workstation code, amounts).
 */
public class ReportParam implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Bound with setLong, unlike the other numbers, which are bound as doubles.
	 */
	private long numberValue;
	/**
	 * An unset double stays 0.0 and is written as 0, not SQL NULL, so a stored 0 may be either an
	 * unset value or a real zero.
	 */
	private double number1Value;
	private double number3Value;
	private double number4Value;
	private double number5Value;
	private double number6Value;
	private double number7Value;
	private double number8Value;
	private double number9Value;
	/**
	 * A string left null is written as an SQL NULL of type VARCHAR rather than as empty text.
	 */
	private String stringValue;
	private String stringValue1;
	private String stringValue2;

	/**
	 * Leaves every number at 0 and every string null; the values are then filled through the
	 * setters.
	 */
	public ReportParam() {
	}

	public ReportParam(long numberValue) {
		this.numberValue = numberValue;
	}

	public ReportParam(long numberValue, double number1Value) {
		this.numberValue = numberValue;
		this.number1Value = number1Value;
	}

	/**
	 * Reuses the two-value constructor, so new ReportParam(42, 1.5, "A") gives numberValue 42,
	 * number1Value 1.5 and stringValue A, with zero or null everywhere else.
	 */
	public ReportParam(long numberValue, double number1Value, String stringValue) {
		this(numberValue, number1Value);
		this.stringValue = stringValue;
	}

	public long getNumberValue() {
		return numberValue;
	}

	public void setNumberValue(long numberValue) {
		this.numberValue = numberValue;
	}

	public double getNumber1Value() {
		return number1Value;
	}

	public void setNumber1Value(double number1Value) {
		this.number1Value = number1Value;
	}

	public double getNumber3Value() {
		return number3Value;
	}

	public void setNumber3Value(double number3Value) {
		this.number3Value = number3Value;
	}

	public double getNumber4Value() {
		return number4Value;
	}

	public void setNumber4Value(double number4Value) {
		this.number4Value = number4Value;
	}

	public double getNumber5Value() {
		return number5Value;
	}

	public void setNumber5Value(double number5Value) {
		this.number5Value = number5Value;
	}

	public double getNumber6Value() {
		return number6Value;
	}

	public void setNumber6Value(double number6Value) {
		this.number6Value = number6Value;
	}

	public double getNumber7Value() {
		return number7Value;
	}

	public void setNumber7Value(double number7Value) {
		this.number7Value = number7Value;
	}

	public double getNumber8Value() {
		return number8Value;
	}

	public void setNumber8Value(double number8Value) {
		this.number8Value = number8Value;
	}

	public double getNumber9Value() {
		return number9Value;
	}

	public void setNumber9Value(double number9Value) {
		this.number9Value = number9Value;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public String getStringValue1() {
		return stringValue1;
	}

	public void setStringValue1(String stringValue1) {
		this.stringValue1 = stringValue1;
	}

	public String getStringValue2() {
		return stringValue2;
	}

	public void setStringValue2(String stringValue2) {
		this.stringValue2 = stringValue2;
	}
}
