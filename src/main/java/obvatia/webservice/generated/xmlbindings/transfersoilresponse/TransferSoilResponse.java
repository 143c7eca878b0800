package obvatia.webservice.generated.xmlbindings.transfersoilresponse;

import java.math.BigInteger;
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
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TransferSoilResponse}Status" maxOccurs="unbounded"/>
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
        "status"
})
@XmlRootElement(name = "TransferSoilResponse")
public class TransferSoilResponse {

    // Each Status value is an unbounded BigInteger. The schema requires at least one Status, but
    // nothing here checks that.
    @XmlElement(name = "Status", required = true)
    protected List<BigInteger> status;

    /**
     * Gets the value of the status property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the status property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStatus().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link BigInteger }
     *
     *
     */
    public List<BigInteger> getStatus() {
        // The list is created lazily, so callers never get null back. Note that this call alone
        // makes the field non-null.
        if (status == null) {
            status = new ArrayList<BigInteger>();
        }
        // This returns the live list. Changes made to it change the marshalled response.
        return this.status;
    }

    /**
     * Returns true if {@link #getStatus() status } is set.
     *
     * @return true if at least one item is in the list
     */
    public boolean isSetStatus() {
        // An empty list counts as unset, even after getStatus has allocated it.
        return ((this.status != null) && (!this.status.isEmpty()));
    }

    /**
     * Unsets the status property
     *
     * @see #isSetStatus()
     * @see #getStatus()
     */
    public void unsetStatus() {
        // Dropping the reference means a later getStatus call starts a new empty list.
        this.status = null;
    }

}
