/*
 * Enumerates three dashboard access levels, each tied to the exact text JAXB reads and writes for
 * it. fromValue and value convert between that text and the constant.
 */
package obvatia.webservice.generated.xmlbindings.usergrouprequest;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DashboardType")
@XmlEnum
public enum DashboardType {

	@XmlEnumValue("No Access")
	NO_ACCESS("No Access"),
	@XmlEnumValue("Inquiry Only")
	INQUIRY_ONLY("Inquiry Only"),
	@XmlEnumValue("Inquiry and Modify")
	INQUIRY_AND_MODIFY("Inquiry and Modify");
	private final String value;

	/**
	 * Scans the constants in order with a case-sensitive match. For example, "Inquiry Only" yields
	 * INQUIRY_ONLY, while "inquiry only" or null match nothing and throw IllegalArgumentException.
	 */
	public static DashboardType fromValue(String v) {
		DashboardType types[] = values();
		int count = types.length;
		for (int i = 0; i < count; i++) {
			DashboardType type = types[i];
			if (type.value.equals(v))
				return type;
		}
		throw new IllegalArgumentException(v);
	}

	private DashboardType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}
