package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * A system setting of a plant (SYSTEMSETTING), known by plant and name. The value is kept as
 * text; its type says how it is read: B boolean (Y/N), C character, I integer, F decimal, S text.
 * A counter setting (SystemSettingsAndModulesMgr.getSSNextVal) may not pass its maximum value.
 */
public class SystemSetting extends PersistentObject {

	/**
	 * The letters written in the TYPE column of the debug settings file.
	 */
	public static final char TYPE_BOOLEAN = 'B';
	public static final char TYPE_CHAR = 'C';
	public static final char TYPE_INT = 'I';
	public static final char TYPE_FLOAT = 'F';
	public static final char TYPE_STRING = 'S';

	private Plant plant;
	private String name;
	private String value;
	private char type;
	private String groupName;
	private long maxValue;
	private boolean usedAsDefault;

	public SystemSetting() {
		this(-1L);
	}

	public SystemSetting(long systemSettingID) {
		super(systemSettingID);
		fillDefaultValues();
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public char getType() {
		return type;
	}

	public void setType(char type) {
		this.type = type;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public long getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(long maxValue) {
		this.maxValue = maxValue;
	}

	public boolean isUsedAsDefault() {
		return usedAsDefault;
	}

	public void setUsedAsDefault(boolean usedAsDefault) {
		this.usedAsDefault = usedAsDefault;
	}

	@Override
	public void fillDefaultValues() {
		super.fillDefaultValues();
		plant = null;
		name = "";
		value = null;
		// A setting with no type given is read as text.
		type = TYPE_STRING;
		groupName = null;
		// Counter settings get Long.MAX_VALUE as their limit until one is set, which in practice
		// means no limit.
		maxValue = Long.MAX_VALUE;
		usedAsDefault = false;
	}
}
