package obvatia.webservice.generated.xmlbindings.addpackingnoterequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Packingnote complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Packingnote">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="customerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="DepartmentNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="DistributionPointNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="DeliveryPointCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Deliverydate" type="{http://obvatia/webservice/generated/xmlbindings/AddPackingNoteRequest}DateTimeStamp"/>
 *         &lt;element name="BusinessUnitCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PlantdepartmentCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TransportarticleCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Remark" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ReferenceNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PackingnoteLines" type="{http://obvatia/webservice/generated/xmlbindings/AddPackingNoteRequest}ArrayOfPackingnoteLine"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Packingnote", propOrder = {
    "customerNumber",
    "departmentNumber",
    "distributionPointNumber",
    "deliveryPointCode",
    "deliverydate",
    "businessUnitCode",
    "plantdepartmentCode",
    "transportarticleCode",
    "remark",
    "referenceNumber",
    "packingnoteLines"
})
public class Packingnote {

    // Primitive long, so it is always marshalled and an unset value goes out as 0.
    protected long customerNumber;
    // Also a primitive; 0 is sent when never assigned, even though no required flag is given.
    @XmlElement(name = "DepartmentNumber")
    protected long departmentNumber;
    // Same as departmentNumber: always present in the output, 0 by default.
    @XmlElement(name = "DistributionPointNumber")
    protected long distributionPointNumber;
    @XmlElement(name = "DeliveryPointCode", required = true)
    protected String deliveryPointCode;
    // Must be a DateTimeStamp from this package, not from abswebgenerictypes.
    @XmlElement(name = "Deliverydate", required = true)
    protected DateTimeStamp deliverydate;
    @XmlElement(name = "BusinessUnitCode", required = true)
    protected String businessUnitCode;
    @XmlElement(name = "PlantdepartmentCode", required = true)
    protected String plantdepartmentCode;
    // The three optional strings below are omitted from the XML when null.
    @XmlElement(name = "TransportarticleCode")
    protected String transportarticleCode;
    @XmlElement(name = "Remark")
    protected String remark;
    @XmlElement(name = "ReferenceNumber")
    protected String referenceNumber;
    // Required wrapper; null drops PackingnoteLines entirely, while an empty wrapper sends an
    // empty element.
    @XmlElement(name = "PackingnoteLines", required = true)
    protected ArrayOfPackingnoteLine packingnoteLines;

    /**
     * Gets the value of the customerNumber property.
     * 
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     * 
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Gets the value of the departmentNumber property.
     * 
     */
    public long getDepartmentNumber() {
        return departmentNumber;
    }

    /**
     * Sets the value of the departmentNumber property.
     * 
     */
    public void setDepartmentNumber(long value) {
        this.departmentNumber = value;
    }

    /**
     * Gets the value of the distributionPointNumber property.
     * 
     */
    public long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    /**
     * Sets the value of the distributionPointNumber property.
     * 
     */
    public void setDistributionPointNumber(long value) {
        this.distributionPointNumber = value;
    }

    /**
     * Gets the value of the deliveryPointCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDeliveryPointCode() {
        return deliveryPointCode;
    }

    /**
     * Sets the value of the deliveryPointCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDeliveryPointCode(String value) {
        this.deliveryPointCode = value;
    }

    /**
     * Gets the value of the deliverydate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDeliverydate() {
        return deliverydate;
    }

    /**
     * Sets the value of the deliverydate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDeliverydate(DateTimeStamp value) {
        this.deliverydate = value;
    }

    /**
     * Gets the value of the businessUnitCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBusinessUnitCode() {
        return businessUnitCode;
    }

    /**
     * Sets the value of the businessUnitCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBusinessUnitCode(String value) {
        this.businessUnitCode = value;
    }

    /**
     * Gets the value of the plantdepartmentCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlantdepartmentCode() {
        return plantdepartmentCode;
    }

    /**
     * Sets the value of the plantdepartmentCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlantdepartmentCode(String value) {
        this.plantdepartmentCode = value;
    }

    /**
     * Gets the value of the transportarticleCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTransportarticleCode() {
        return transportarticleCode;
    }

    /**
     * Sets the value of the transportarticleCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTransportarticleCode(String value) {
        this.transportarticleCode = value;
    }

    /**
     * Gets the value of the remark property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the value of the remark property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    /**
     * Gets the value of the referenceNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReferenceNumber() {
        return referenceNumber;
    }

    /**
     * Sets the value of the referenceNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReferenceNumber(String value) {
        this.referenceNumber = value;
    }

    /**
     * Gets the value of the packingnoteLines property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfPackingnoteLine }
     *     
     */
    public ArrayOfPackingnoteLine getPackingnoteLines() {
        // May be null on a new object; the wrapper is not created lazily, unlike its inner list.
        return packingnoteLines;
    }

    /**
     * Sets the value of the packingnoteLines property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfPackingnoteLine }
     *     
     */
    public void setPackingnoteLines(ArrayOfPackingnoteLine value) {
        this.packingnoteLines = value;
    }

    /**
     * Gets a value indicating whether the customerNumber property is set.
     * Contrary to it's name, no checking for null-ness is done. Use the convenience methods "isSet..." to detect whether values should be transmitted in a soap-message.
     * 
     * @see #getCustomerNumber
     */
    public boolean isSetCustomerNumber() {
        // Always true because the field is primitive, so 0 and unset cannot be told apart.
        return true;
    }

    /**
     * Gets a value indicating whether the departmentNumber property is set.
     * Contrary to it's name, no checking for null-ness is done. Use the convenience methods "isSet..." to detect whether values should be transmitted in a soap-message.
     *
     * @see #getDepartmentNumber
     */
    public boolean isSetDepartmentNumber() {
        // Always true; the primitive field cannot show whether a value was supplied.
        return true;
    }

    /**
     * Gets a value indicating whether the distributionPointNumber property is set.
     * Contrary to it's name, no checking for null-ness is done. Use the convenience methods "isSet..." to detect whether values should be transmitted in a soap-message.
     *
     * @see #getDistributionPointNumber
     */
    public boolean isSetDistributionPointNumber() {
        // Always true; an unset value is sent as 0.
        return true;
    }

    /**
     * Gets a value indicating whether the deliveryPointCode property is set.
     *
     * @see #getDeliveryPointCode
     */
    public boolean isSetDeliveryPointCode() {
        return (this.deliveryPointCode!= null);
    }

    /**
     * Gets a value indicating whether the deliverydate property is set.
     *
     * @see #getDeliverydate
     */
    public boolean isSetDeliverydate() {
        return (this.deliverydate!= null);
    }

    /**
     * Gets a value indicating whether the businessUnitCode property is set.
     *
     * @see #getBusinessUnitCode
     */
    public boolean isSetBusinessUnitCode() {
        return (this.businessUnitCode!= null);
    }

    /**
     * Gets a value indicating whether the plantdepartmentCode property is set.
     *
     * @see #getPlantdepartmentCode
     */
    public boolean isSetPlantdepartmentCode() {
        return (this.plantdepartmentCode!= null);
    }

    /**
     * Gets a value indicating whether the transportarticleCode property is set.
     *
     * @see #getTransportarticleCode
     */
    public boolean isSetTransportarticleCode() {
        return (this.transportarticleCode!= null);
    }

    /**
     * Gets a value indicating whether the remark property is set.
     *
     * @see #getRemark
     */
    public boolean isSetRemark() {
        return (this.remark!= null);
    }

    /**
     * Gets a value indicating whether the referenceNumber property is set.
     *
     * @see #getReferenceNumber
     */
    public boolean isSetReferenceNumber() {
        return (this.referenceNumber!= null);
    }

    /**
     * Gets a value indicating whether the packingnoteLines property is set.
     *
     * @see #getPackingnoteLines
     */
    public boolean isSetPackingnoteLines() {
        // True for a present but empty wrapper too; check isSetPackingnoteLine on the wrapper to
        // find out if it holds lines.
        return (this.packingnoteLines!= null);
    }

}
