/*
 * Maps the PickingAssistantUniqueStockItemRequest XML root element to a Java object through JAXB
 * field access, so JAXB reads and writes the annotated fields, not the accessors. The five child
 * elements are bound in the fixed order given by propOrder, and four of them are held in primitive
 * longs. The getters, setters and isSet methods are plain property pairs over those fields, so an
 * object can be filled in any order before marshalling.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MobileDevice_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="StockroomLocation_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="StockReservationPerGrade_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="UniqueItemIDCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="CheckItemLocation" type="{http://www.w3.org/2001/XMLSchema}unsignedInt"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"mobileDeviceID", "stockroomLocationID", "stockReservationPerGradeID",
        "uniqueItemIDCode", "checkItemLocation"})
@XmlRootElement(name = "PickingAssistantUniqueStockItemRequest")
public class PickingAssistantUniqueStockItemRequest {
    // This is a primitive long, so an unmarshalled document that lacks this element leaves it at 0
    // rather than null.
    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "StockroomLocation_ID")
    protected long stockroomLocationID;
    @XmlElement(name = "StockReservationPerGrade_ID")
    protected long stockReservationPerGradeID;
    // This is the only reference-typed field; it stays null until it is set or unmarshalled, and
    // required = true marks the element as mandatory in the schema.
    @XmlElement(name = "UniqueItemIDCode", required = true)
    protected String uniqueItemIDCode;
    // unsignedInt reaches 4294967295, past int's maximum of 2147483647, so the value is held in a
    // long, while XmlSchemaType keeps the schema type as unsignedInt.
    @XmlElement(name = "CheckItemLocation")
    @XmlSchemaType(name = "unsignedInt")
    protected long checkItemLocation;

    /**
     * @return the mobileDeviceID
     */
    public long getMobileDeviceID() {
        return mobileDeviceID;
    }

    public void setMobileDeviceID(long mobileDeviceID) {
        this.mobileDeviceID = mobileDeviceID;
    }

    // Always true, because a primitive long has no unset state, so 0 cannot be told apart from an
    // absent element.
    public boolean isSetMobileDeviceID() {
        return true;
    }

    /**
     * @return the stockroomLocationID
     */
    public long getStockroomLocationID() {
        return stockroomLocationID;
    }

    public void setStockroomLocationID(long stockroomLocationID) {
        this.stockroomLocationID = stockroomLocationID;
    }

    public boolean isSetStockroomLocationID() {
        return true;
    }

    /**
     * @return the stockReservationPerGradeID
     */
    public long getStockReservationPerGradeID() {
        return stockReservationPerGradeID;
    }

    public void setStockReservationPerGradeID(long stockReservationPerGradeID) {
        this.stockReservationPerGradeID = stockReservationPerGradeID;
    }

    public boolean isSetStockReservationPerGradeID() {
        return true;
    }

    /**
     * @return the uniqueItemIDCode
     */
    public String getUniqueItemIDCode() {
        return uniqueItemIDCode;
    }

    public void setUniqueItemIDCode(String uniqueItemIDCode) {
        this.uniqueItemIDCode = uniqueItemIDCode;
    }

    // Unlike the numeric fields, presence here is tracked by null, so this returns false until a
    // value arrives.
    public boolean isSetUniqueItemIDCode() {
        return (uniqueItemIDCode != null);
    }

    /**
     * @return the checkItemLocation
     */
    public long getCheckItemLocation() {
        return checkItemLocation;
    }

    public void setCheckItemLocation(long checkItemLocation) {
        this.checkItemLocation = checkItemLocation;
    }

    public boolean isSetCheckItemLocation() {
        return true;
    }
}
