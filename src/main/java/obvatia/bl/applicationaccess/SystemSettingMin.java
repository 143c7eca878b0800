package obvatia.bl.applicationaccess;

import obvatia.util.MessageQueueThread;

import java.io.Serializable;

/**
 * What the server keeps of a system setting in its settings cache: the value read as its type
 * (Boolean, Character, Integer, Float or String) and whether it is used as a default. A value that
 * cannot be read as its type is written to the error log and kept as null.
 */
public class SystemSettingMin implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final Object value;
	private final boolean usedAsDefault;

	public SystemSettingMin(MessageQueueThread errorLog, SystemSetting systemSetting) {
		this.name = systemSetting.getName();
		this.usedAsDefault = systemSetting.isUsedAsDefault();
		Object typedValue = null;
		// Integer.valueOf and Float.valueOf throw NumberFormatException on text such as "12a".
		// Catching it keeps one bad setting from failing the constructor, and the value stays
		// null.
		try {
			typedValue = toTypedValue(systemSetting.getType(), systemSetting.getValue());
		} catch (RuntimeException ex) {
			// Without an error log, an unreadable value is dropped without a trace.
			if (errorLog != null) {
				errorLog.add("System setting " + name + " of plant " + (systemSetting.getPlant() == null ? "" : systemSetting.getPlant().getID())
						+ ": value '" + systemSetting.getValue() + "' is not of type " + systemSetting.getType());
			}
		}
		this.value = typedValue;
	}

	/**
	 * Null text gives null for every type. A type not listed keeps the text unchanged.
	 */
	static Object toTypedValue(char type, String text) {
		if (text == null) {
			return null;
		}
		switch (type) {
		case SystemSetting.TYPE_BOOLEAN:
			// Only Y or TRUE, in any case and with surrounding spaces, reads as true. Any other
			// text, empty included, is false and never null.
			return "Y".equalsIgnoreCase(text.trim()) || "TRUE".equalsIgnoreCase(text.trim());
		case SystemSetting.TYPE_CHAR:
			// The text is not trimmed here, so " x" keeps the space.
			return text.isEmpty() ? null : text.charAt(0);
		case SystemSetting.TYPE_INT:
			return Integer.valueOf(text.trim());
		case SystemSetting.TYPE_FLOAT:
			return Float.valueOf(text.trim());
		default:
			return text;
		}
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public boolean isUsedAsDefault() {
		return usedAsDefault;
	}
}
