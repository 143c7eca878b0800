package obvatia.webservice.generated.xmlbindings.distributionpointrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Een request voor het toevoegen of bijwerken van verzamelpunten. Er kunnen meerdere verzamelpunten in één request opgegeven worden.
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/DistributionPointRequest}DistributionPoint" maxOccurs="unbounded"/>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "distributionPoint" })
@XmlRootElement(name = "DistributionPointRequest")
public class DistributionPointRequest {

    // Marked required, yet the field stays null until the getter is called or the unmarshaller
    // fills it, so a fresh request holds no list at all.
    @XmlElement(name = "DistributionPoint", required = true)
    protected List<DistributionPointType> distributionPoint;

    /**
     * Gets the value of the distributionPoint property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the distributionPoint property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDistributionPoint().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DistributionPointType }
     * 
     * 
     * @return
     *     The value of the distributionPoint property.
     */
    public List<DistributionPointType> getDistributionPoint() {
        // Creates the list lazily, so callers never get null and can add items straight into the
        // returned list.
        if (distributionPoint == null) {
            distributionPoint = new ArrayList<DistributionPointType>();
        }
        // Returns the live list itself; changes the caller makes show up in this request when it
        // is marshalled.
        return this.distributionPoint;
    }

    /**
     * Returns <tt>true</tt> if at least one {@link List} value has been assigned to the given property, where a reasonable heuristic is used. This operation is used by the {@link DistributionPointRequest#getDistributionPoint()} property.
     * 
     * @return
     *     <tt>true</tt> if the given property is set or <tt>false</tt> otherwise.
     */
    public boolean isSetDistributionPoint() {
        // An empty list counts as unset, the same as null, so a list made by the getter alone does
        // not make this true.
        return distributionPoint != null && !distributionPoint.isEmpty();
    }

    /**
     * Unsets the value of {@link DistributionPointRequest#getDistributionPoint()} property. If there are some underlying {@link List} values, the values are eliminated out of the list. This operation eliminates a {@link List} for the given property if it is present.
     * 
     */
    public void unsetDistributionPoint() {
        // Drops the list reference; a list handed out earlier by the getter is no longer tied to
        // this request, and the next getter call creates a new empty one.
        distributionPoint = null;
    }

}
