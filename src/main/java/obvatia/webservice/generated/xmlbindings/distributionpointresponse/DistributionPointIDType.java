package obvatia.webservice.generated.xmlbindings.distributionpointresponse;

import obvatia.webservice.generated.xmlbindings.distributionpointrequest.DistributionPointType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The DistributionPointIDType is used to link frontend instructions with distribution points in the database.
 * 
 * <p>Java class for DistributionPointIDType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DistributionPointIDType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DistributionPoint_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="DistributionPoint" type="{http://obvatia/webservice/generated/xmlbindings/DistributionPointRequest}DistributionPointType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DistributionPointIDType", propOrder = { "distributionPointID", "distributionPoint" })
public class DistributionPointIDType {

    /**
     * Unieke interne identifier voor een verzamelpunt in de database.
     * 
     */
    @XmlElement(name = "DistributionPoint_ID")
    protected long distributionPointID;
    /**
     * Complete beschrijving van een verzamelpunt voor het aanmaken of bijwerken.
     * 
     */
    @XmlElement(name = "DistributionPoint")
    protected DistributionPointType distributionPoint;

    /**
     * Gets the value of the distributionPointID property.
     * 
     */
    public long getDistributionPointID() {
        // A primitive long, so an instance without an ID returns 0 and does not throw.
        return distributionPointID;
    }

    /**
     * Sets the value of the distributionPointID property.
     * 
     */
    public void setDistributionPointID(long value) {
        this.distributionPointID = value;
    }

    /**
     * Returns <tt>true</tt> if {@link Long} {@link #distributionPointID} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #distributionPointID} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetDistributionPointID() {
        // Always true because the primitive field cannot be null, so a default ID of 0 looks the
        // same as one that was set.
        return true;
    }

    /**
     * Gets the value of the distributionPoint property.
     * 
     * @return
     *     possible object is
     *     {@link DistributionPointType }
     *     
     */
    public DistributionPointType getDistributionPoint() {
        // Optional in the schema; null when the response carries only the ID.
        return distributionPoint;
    }

    /**
     * Sets the value of the distributionPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link DistributionPointType }
     *     
     */
    public void setDistributionPoint(DistributionPointType value) {
        // Stores the request-side type, so a response item can carry the full description of the
        // distribution point.
        this.distributionPoint = value;
    }

    /**
     * Returns <tt>true</tt> if {@link DistributionPointType} {@link #distributionPoint} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #distributionPoint} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetDistributionPoint() {
        return (this.distributionPoint!= null);
    }

}
