package obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystoprequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.UniquePLPDPType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for StandardDeliveryLineType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="StandardDeliveryLineType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProductListPerDistributionPoint" type="{http://obvatia/webservice/generated/xmlbindings/ProductListPerDistribRequest}UniquePLPDPType" minOccurs="0"/>
 *         &lt;element name="DeliverySchemeCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SeasonCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DateActive" type="{http://obvatia/webservice/generated/xmlbindings/ABSWebGenericTypes}dateTimeStamp" minOccurs="0"/>
 *         &lt;element name="standarddeliveryline_ID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardDeliveryLineType", propOrder = { "productListPerDistributionPoint", "deliverySchemeCode", "seasonCode", "dateActive",
		"standarddeliverylineID" })
public class StandardDeliveryLineType {

	// This type comes from the ProductListPerDistribRequest package, so its elements take that
	// package's namespace, not this one.
	@XmlElement(name = "ProductListPerDistributionPoint")
	protected UniquePLPDPType productListPerDistributionPoint;
	// Optional; null leaves the element out, but an empty string is written as an empty element.
	@XmlElement(name = "DeliverySchemeCode")
	protected String deliverySchemeCode;
	@XmlElement(name = "SeasonCode")
	protected String seasonCode;
	// Optional date in the shared generic dateTimeStamp type, also used for the start and end
	// dates of a stop.
	@XmlElement(name = "DateActive")
	protected DateTimeStamp dateActive;
	// The underscore in the XML name is dropped in the Java field name; any rename must keep the
	// XML name and propOrder entry matching.
	@XmlElement(name = "standarddeliveryline_ID")
	protected Long standarddeliverylineID;

	/**
	 * Gets the value of the productListPerDistributionPoint property.
	 * 
	 * @return possible object is {@link UniquePLPDPType }
	 * 
	 */
	public UniquePLPDPType getProductListPerDistributionPoint() {
		return productListPerDistributionPoint;
	}

	/**
	 * Sets the value of the productListPerDistributionPoint property.
	 * 
	 * @param value allowed object is {@link UniquePLPDPType }
	 * 
	 */
	public void setProductListPerDistributionPoint(UniquePLPDPType value) {
		this.productListPerDistributionPoint = value;
	}

	/**
	 * Checks whether the productListPerDistributionPoint property is set.
	 * 
	 */
	public boolean isSetProductListPerDistributionPoint() {
		return (this.productListPerDistributionPoint != null);
	}

	/**
	 * Gets the value of the deliverySchemeCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDeliverySchemeCode() {
		return deliverySchemeCode;
	}

	/**
	 * Sets the value of the deliverySchemeCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDeliverySchemeCode(String value) {
		this.deliverySchemeCode = value;
	}

	/**
	 * Checks whether the deliverySchemeCode property is set.
	 * 
	 */
	public boolean isSetDeliverySchemeCode() {
		return (this.deliverySchemeCode != null);
	}

	/**
	 * Gets the value of the seasonCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSeasonCode() {
		return seasonCode;
	}

	/**
	 * Sets the value of the seasonCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setSeasonCode(String value) {
		this.seasonCode = value;
	}

	/**
	 * Checks whether the seasonCode property is set.
	 * 
	 */
	public boolean isSetSeasonCode() {
		return (this.seasonCode != null);
	}

	/**
	 * Gets the value of the dateActive property.
	 * 
	 * @return possible object is {@link DateTimeStamp }
	 * 
	 */
	public DateTimeStamp getDateActive() {
		return dateActive;
	}

	/**
	 * Sets the value of the dateActive property.
	 * 
	 * @param value allowed object is {@link DateTimeStamp }
	 * 
	 */
	public void setDateActive(DateTimeStamp value) {
		this.dateActive = value;
	}

	/**
	 * Checks whether the dateActive property is set.
	 * 
	 */
	public boolean isSetDateActive() {
		return (this.dateActive != null);
	}

	/**
	 * Gets the value of the standarddeliverylineID property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getStandarddeliverylineID() {
		// May return null when the element was absent, so callers must check before unboxing.
		return standarddeliverylineID;
	}

	/**
	 * Sets the value of the standarddeliverylineID property.
	 * 
	 * @param value allowed object is {@link Long }
	 * 
	 */
	public void setStandarddeliverylineID(Long value) {
		this.standarddeliverylineID = value;
	}

	/**
	 * Checks whether the standarddeliverylineID property is set.
	 * 
	 */
	public boolean isSetStandarddeliverylineID() {
		return (this.standarddeliverylineID != null);
	}

}
