/*
 * Three access levels, each bound to its exact XML text, such as "No Access"; value() gives that
 * text and fromValue maps the text back to a constant.
 */
package obvatia.webservice.generated.xmlbindings.usergroupresponse;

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

    DashboardType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear search using exact, case-sensitive equals; text that matches no constant, including
     * null, throws IllegalArgumentException carrying that text.
     */
    public static DashboardType fromValue(String v) {
        for (DashboardType c: DashboardType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
