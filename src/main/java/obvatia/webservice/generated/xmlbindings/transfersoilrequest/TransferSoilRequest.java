package obvatia.webservice.generated.xmlbindings.transfersoilrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilRequest}TransferSoil" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "transferSoil"
})
@XmlRootElement(name = "TransferSoilRequest")
public class TransferSoilRequest {

    // The schema demands at least one TransferSoil element, but nothing in this class enforces
    // that. An empty list marshals to no child elements.
    @XmlElement(name = "TransferSoil", required = true)
    protected List<TransferSoilType> transferSoil;

    /**
     * Gets the value of the transferSoil property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the transferSoil property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTransferSoil().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TransferSoilType }
     *
     *
     */
    public List<TransferSoilType> getTransferSoil() {
        // The list is created lazily, so an unmarshalled or new object never hands a caller null.
        if (transferSoil == null) {
            transferSoil = new ArrayList<TransferSoilType>();
        }
        // This is the live field, not a copy. Adding to or clearing the returned list changes what
        // gets marshalled.
        return this.transferSoil;
    }

    /**
     * Returns true if {@link #getTransferSoil() transferSoil } is set.
     *
     * @return true if at least one item is in the list
     */
    public boolean isSetTransferSoil() {
        // An allocated but empty list counts as unset, the same as null.
        return ((this.transferSoil != null) && (!this.transferSoil.isEmpty()));
    }

    /**
     * Unsets the transferSoil property
     *
     * @see #isSetTransferSoil()
     * @see #getTransferSoil()
     */
    public void unsetTransferSoil() {
        // After this the next getTransferSoil call creates a new empty list. References to the old
        // list no longer affect this object.
        this.transferSoil = null;
    }

}
