package obvatia.webservice.generated.xmlbindings.calendarresponse;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TypeStopType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>{@code
 * <simpleType name="TypeStopType">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="Regular"/>
 *     <enumeration value="ExtraManual"/>
 *     <enumeration value="Cancelled"/>
 *     <enumeration value="MovedOut"/>
 *     <enumeration value="MovedIn"/>
 *     <enumeration value="TemporaryStop"/>
 *     <enumeration value="YearlyStop"/>
 *   </restriction>
 * </simpleType>
 * }</pre>
 *
 */
@XmlType(name = "TypeStopType")
@XmlEnum
public enum TypeStopType {

    /**
     * The XML text must match exactly, including case; "regular" matches no constant.
     */
    @XmlEnumValue("Regular")
    REGULAR("Regular"),
    @XmlEnumValue("ExtraManual")
    EXTRA_MANUAL("ExtraManual"),
    @XmlEnumValue("Cancelled")
    CANCELLED("Cancelled"),
    @XmlEnumValue("MovedOut")
    MOVED_OUT("MovedOut"),
    @XmlEnumValue("MovedIn")
    MOVED_IN("MovedIn"),
    @XmlEnumValue("TemporaryStop")
    TEMPORARY_STOP("TemporaryStop"),
    @XmlEnumValue("YearlyStop")
    YEARLY_STOP("YearlyStop");
    /**
     * Holds the exact XML spelling, which differs from the constant's name, for example
     * EXTRA_MANUAL and "ExtraManual".
     */
    private final String value;

    TypeStopType(String v) {
        value = v;
    }

    /**
     * Gives the XML spelling; use this rather than name() when writing the text out.
     */
    public String value() {
        return value;
    }

    /**
     * A linear search over the seven constants; the match is exact and case-sensitive.
     */
    public static TypeStopType fromValue(String v) {
        for (TypeStopType c: TypeStopType.values()) {
            // Calling equals on the constant keeps a null argument from throwing here; null
            // matches nothing and reaches the throw below.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // An unknown or null value throws IllegalArgumentException, and its message is the
        // rejected text.
        throw new IllegalArgumentException(v);
    }

}
