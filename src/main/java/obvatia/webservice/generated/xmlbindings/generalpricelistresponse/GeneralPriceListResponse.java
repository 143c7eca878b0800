package obvatia.webservice.generated.xmlbindings.generalpricelistresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * General Price List Response The root object of this document which contains one or more individual response objects.
 * <p>Java class for anonymous complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GeneralPriceListID" type="{http://obvatia/webservice/generated/xmlbindings/GeneralPriceListResponse}GeneralPriceListIDType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "generalPriceListID"
})
@XmlRootElement(name = "GeneralPriceListResponse")
public class GeneralPriceListResponse {

    // The schema sets minOccurs to 0, so a response can validly hold no IDs at all.
    @XmlElement(name = "GeneralPriceListID")
    protected List<GeneralPriceListIDType> generalPriceListID;

    /**
     * Gets the value of the generalPriceListID property.
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the generalPriceListID property.
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getGeneralPriceListID().add(newItem);
     * </pre>
     * <p>Objects of the following type(s) are allowed in the list
     * {@link GeneralPriceListIDType }
     */
    public List<GeneralPriceListIDType> getGeneralPriceListID() {
        // Created lazily, so getters never return null, even when the response held no elements.
        if (generalPriceListID == null) {
            generalPriceListID = new ArrayList<GeneralPriceListIDType>();
        }
        // This is the live list; changes to it change what gets marshalled.
        return this.generalPriceListID;
    }

    /**
     * Returns <tt>true</tt> if the generalPriceListID list exists and is not empty.
     */
    public boolean isSetGeneralPriceListID() {
        // A response with zero IDs reports false here, just as one whose list was never created
        // does.
        return ((this.generalPriceListID != null) && (!this.generalPriceListID.isEmpty()));
    }

    /**
     * Unset the property generalPriceListID.
     */
    public void unsetGeneralPriceListID() {
        // After this, the next getter call returns a new empty list.
        this.generalPriceListID = null;
    }

}
