package obvatia.webservice.generated.xmlbindings.generalpricelistresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifies the internal database ID of a GeneralPriceList record.
 * <p>Java class for GeneralPriceListIDType complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="GeneralPriceListIDType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GeneralPriceList_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="GeneralPriceList" type="{http://obvatia/webservice/generated/xmlbindings/GeneralPriceListResponse}GeneralPriceListType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeneralPriceListIDType", propOrder = {
        "generalPriceListID",
        "generalPriceList"
})
public class GeneralPriceListIDType {

    // A primitive long has no unset state, so a missing element reads as 0 and is always written
    // out.
    @XmlElement(name = "GeneralPriceList_ID")
    protected long generalPriceListID;
    // This is optional and uses the GeneralPriceListType from the response package, not the
    // request class of the same name.
    @XmlElement(name = "GeneralPriceList")
    protected GeneralPriceListType generalPriceList;

    /**
     * Gets the value of the generalPriceListID property.
     */
    public long getGeneralPriceListID() {
        // Returns 0 when the element was absent, the same as a real ID of 0.
        return generalPriceListID;
    }

    /**
     * Sets the value of the generalPriceListID property.
     */
    public void setGeneralPriceListID(long value) {
        this.generalPriceListID = value;
    }

    /**
     * Always returns <tt>true</tt>, as the primitive generalPriceListID property always holds a value.
     */
    public boolean isSetGeneralPriceListID() {
        // This can never report the field as unset, so callers can't tell a missing ID apart from
        // 0.
        return true;
    }

    /**
     * Gets the value of the generalPriceList property.
     */
    public GeneralPriceListType getGeneralPriceList() {
        return generalPriceList;
    }

    /**
     * Sets the value of the generalPriceList property.
     */
    public void setGeneralPriceList(GeneralPriceListType value) {
        this.generalPriceList = value;
    }

    /**
     * Returns <tt>true</tt> if the generalPriceList property has been set.
     */
    public boolean isSetGeneralPriceList() {
        // Null means the response carries only the ID, with no nested price list.
        return (this.generalPriceList != null);
    }

}
