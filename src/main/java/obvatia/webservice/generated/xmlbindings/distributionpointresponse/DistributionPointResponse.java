package obvatia.webservice.generated.xmlbindings.distributionpointresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;element name="DistributionPointID" type="{http://obvatia/webservice/generated/xmlbindings/DistributionPointResponse}DistributionPointIDType" minOccurs="0" maxOccurs="unbounded"/>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "distributionPointID" })
@XmlRootElement(name = "DistributionPointResponse")
public class DistributionPointResponse {

    // The schema allows zero items, so an empty response is valid XML.
    @XmlElement(name = "DistributionPointID")
    protected List<DistributionPointIDType> distributionPointID;

    /**
     * Gets the value of the distributionPointID property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the distributionPointID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDistributionPointID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DistributionPointIDType }
     * 
     * 
     * @return
     *     The value of the distributionPointID property.
     */
    public List<DistributionPointIDType> getDistributionPointID() {
        // Lazy creation means this getter never returns null, even for an empty response.
        if (distributionPointID == null) {
            distributionPointID = new ArrayList<DistributionPointIDType>();
        }
        // Returns the live list; adding items to it fills the response directly.
        return this.distributionPointID;
    }

    /**
     * Returns <tt>true</tt> if at least one {@link List} value has been assigned to the given property, where a reasonable heuristic is used. This operation is used by the {@link DistributionPointResponse#getDistributionPointID()} property.
     * 
     * @return
     *     <tt>true</tt> if the given property is set or <tt>false</tt> otherwise.
     */
    public boolean isSetDistributionPointID() {
        // True only when there is at least one ID; a list created by the getter but left empty
        // counts as unset.
        return distributionPointID != null && !distributionPointID.isEmpty();
    }

    /**
     * Unsets the value of {@link DistributionPointResponse#getDistributionPointID()} property. If there are some underlying {@link List} values, the values are eliminated out of the list. This operation eliminates a {@link List} for the given property if it is present.
     * 
     */
    public void unsetDistributionPointID() {
        // Clears the reference; lists handed out earlier are cut loose from this response.
        distributionPointID = null;
    }

}
