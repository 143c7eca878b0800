/*
 * Describes one characteristic as a flat bean: its code and active flag, a datatype number with
 * length and decimals, mandatory and keep-value switches, optional numeric bounds and defaults, a
 * default string, a default-date flag, the owning dialog, a tooltip and the list of predefined
 * values. Setters store what they get with no checks or cross-field rules, so nothing here keeps
 * min below max or ties the defaults to the datatype.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.Dialogs;
import java.util.ArrayList;

/**
 * A Characteristic as the persistence delegates read and store it.
 */
public class Characteristic extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	private boolean active;
	private int datatype;
	private int length;
	private int decimals;
	private boolean mandatory;
	private boolean keepValue;
	/**
	 * Boxed Double, so the bounds and the number default can be null, which a primitive double
	 * could not express; a caller unboxing them must test for null first.
	 */
	private Double minValue;
	private Double maxValue;
	private Double defNumberValue;
	private String defStringValue;
	/**
	 * A boolean, not a date: it holds only a yes-or-no flag, never a date value.
	 */
	private boolean defDateValue;
	private Dialogs dialog;
	private String tooltip;
	/**
	 * The getter and setter hand over this very list, so a change the caller makes to it after
	 * setting or getting shows up here; it stays null until set.
	 */
	private ArrayList<CharacteristicPredefValue> characteristicsPredefValues;

	public Characteristic() {
		super();
	}

	public Characteristic(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getDecimals() {
		return decimals;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean getKeepValue() {
		return keepValue;
	}

	public void setKeepValue(boolean keepValue) {
		this.keepValue = keepValue;
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	public Double getDefNumberValue() {
		return defNumberValue;
	}

	public void setDefNumberValue(Double defNumberValue) {
		this.defNumberValue = defNumberValue;
	}

	public String getDefStringValue() {
		return defStringValue;
	}

	public void setDefStringValue(String defStringValue) {
		this.defStringValue = defStringValue;
	}

	public boolean getDefDateValue() {
		return defDateValue;
	}

	public void setDefDateValue(boolean defDateValue) {
		this.defDateValue = defDateValue;
	}

	public Dialogs getDialog() {
		return dialog;
	}

	public void setDialog(Dialogs dialog) {
		this.dialog = dialog;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public ArrayList<CharacteristicPredefValue> getCharacteristicsPredefValues() {
		return characteristicsPredefValues;
	}

	public void setCharacteristicsPredefValues(ArrayList<CharacteristicPredefValue> characteristicsPredefValues) {
		this.characteristicsPredefValues = characteristicsPredefValues;
	}
}
