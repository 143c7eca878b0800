package obvatia.webservice.generated.xmlbindings.addpackingnoterequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfPackingnoteLine complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfPackingnoteLine">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PackingnoteLine" type="{http://obvatia/webservice/generated/xmlbindings/AddPackingNoteRequest}PackingnoteLine" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfPackingnoteLine", propOrder = {
    "packingnoteLine"
})
public class ArrayOfPackingnoteLine {

    // Null until first read; null and an empty list both leave out every PackingnoteLine element.
    @XmlElement(name = "PackingnoteLine")
    protected List<PackingnoteLine> packingnoteLine;

    /**
     * Gets the value of the packingnoteLine property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the packingnoteLine property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPackingnoteLine().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PackingnoteLine }
     * 
     * 
     */
    public List<PackingnoteLine> getPackingnoteLine() {
        // The list is created lazily so callers can add to it straight away without a null check.
        if (packingnoteLine == null) {
            packingnoteLine = new ArrayList<PackingnoteLine>();
        }
        // Returns the live list, so changes made by the caller are what get marshalled.
        return this.packingnoteLine;
    }

    /**
     * Gets a value indicating whether the packingnoteLine property is set.
     * 
     * @see #getPackingnoteLine
     */
    public boolean isSetPackingnoteLine() {
        // An empty list counts as unset, just like null, matching minOccurs 0.
        return ((this.packingnoteLine!= null)&&(!this.packingnoteLine.isEmpty()));
    }

    /**
     * Removes the packingnoteLine property.
     * 
     * @see #getPackingnoteLine
     */
    public void unsetPackingnoteLine() {
        // After unsetting, the next getPackingnoteLine call hands back a new empty list.
        this.packingnoteLine = null;
    }

}
