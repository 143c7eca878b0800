package obvatia.webservice.generated.xmlbindings.generalpricelistrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * General Price List Request
 * The root object of this document which contains one or more individual request objects.
 * <p>Java class for anonymous complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GeneralPriceList" type="{http://obvatia/webservice/generated/xmlbindings/GeneralPriceListRequest}GeneralPriceListType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "generalPriceList"
})
@XmlRootElement(name = "GeneralPriceListRequest")
public class GeneralPriceListRequest {

    // Marked required, so a marshalled request should carry at least one GeneralPriceList element,
    // but nothing here stops the list from being empty or null.
    @XmlElement(name = "GeneralPriceList", required = true)
    protected List<GeneralPriceListType> generalPriceList;

    /**
     * Gets the value of the generalPriceList property.
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the generalPriceList property.
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getGeneralPriceList().add(newItem);
     * </pre>
     * <p>Objects of the following type(s) are allowed in the list
     * {@link GeneralPriceListType }
     */
    public List<GeneralPriceListType> getGeneralPriceList() {
        // The list is created lazily, so callers always get a non-null list and can add to it
        // directly without a setter.
        if (generalPriceList == null) {
            generalPriceList = new ArrayList<GeneralPriceListType>();
        }
        // This returns the live field, not a copy, so changes made through it show up in the
        // marshalled XML.
        return this.generalPriceList;
    }

    /**
     * Returns <tt>true</tt> if the generalPriceList list exists and is not empty.
     */
    public boolean isSetGeneralPriceList() {
        // Both a null list and an empty list count as unset, so this can't tell apart a list that
        // was never touched from one that was cleared.
        return ((this.generalPriceList != null) && (!this.generalPriceList.isEmpty()));
    }

    /**
     * Unset the property generalPriceList.
     */
    public void unsetGeneralPriceList() {
        // Setting the field to null drops the list itself, and the next getter call hands back a
        // new empty list.
        this.generalPriceList = null;
    }

}
