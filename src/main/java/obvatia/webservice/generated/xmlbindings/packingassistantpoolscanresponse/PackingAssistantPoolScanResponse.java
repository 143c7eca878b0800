package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "packingNoteID", "statusCode", "uniqueItemID",
		"uniqueBundleID", "flag", "packingnoteline", "product" })
@XmlRootElement(name = "PackingAssistantPoolScanResponse")
public class PackingAssistantPoolScanResponse {

	// A primitive long, always marshalled; a response built without a packing note ID sends 0.
	@XmlElement(name = "PackingNote_ID")
	protected long packingNoteID;
	// Not required, so a null status code omits the element on marshal.
	@XmlElement(name = "StatusCode")
	protected String statusCode;
	@XmlElement(name = "UniqueItem_ID")
	protected Long uniqueItemID;
	@XmlElement(name = "UniqueBundle_ID")
	protected Long uniqueBundleID;
	@XmlElement(name = "Flag")
	protected PackingAssistantFlagType flag;
	// Without @XmlElement the element name defaults to the field name "packingnoteline", in
	// lowercase, unlike its capitalised siblings.
	protected PackingAssistantPackingNoteLineType packingnoteline;
	@XmlElement(name = "Product")
	protected PackingAssistantProductType product;

	/**
	 * Gets the value of the packingNoteID property.
	 * 
	 */
	public long getPackingNoteID() {
		return packingNoteID;
	}

	/**
	 * Sets the value of the packingNoteID property.
	 * 
	 */
	public void setPackingNoteID(long value) {
		this.packingNoteID = value;
	}

	/**
	 * Gets the value of the statusCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStatusCode() {
		return statusCode;
	}

	/**
	 * Sets the value of the statusCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStatusCode(String value) {
		this.statusCode = value;
	}

	/**
	 * Gets the value of the uniqueItemID property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getUniqueItemID() {
		return uniqueItemID;
	}

	/**
	 * Sets the value of the uniqueItemID property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setUniqueItemID(Long value) {
		this.uniqueItemID = value;
	}

	/**
	 * Gets the value of the uniqueBundleID property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getUniqueBundleID() {
		return uniqueBundleID;
	}

	/**
	 * Sets the value of the uniqueBundleID property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setUniqueBundleID(Long value) {
		this.uniqueBundleID = value;
	}

	/**
	 * Gets the value of the flag property.
	 * 
	 * @return possible object is {@link PackingAssistantFlagType }
	 * 
	 */
	public PackingAssistantFlagType getFlag() {
		return flag;
	}

	/**
	 * Sets the value of the flag property.
	 * 
	 * @param value
	 *            allowed object is {@link PackingAssistantFlagType }
	 * 
	 */
	public void setFlag(PackingAssistantFlagType value) {
		this.flag = value;
	}

	/**
	 * Gets the value of the packingnoteline property.
	 * 
	 * @return possible object is {@link PackingAssistantPackingNoteLineType }
	 * 
	 */
	public PackingAssistantPackingNoteLineType getPackingnoteline() {
		return packingnoteline;
	}

	/**
	 * Sets the value of the packingnoteline property.
	 * 
	 * @param value
	 *            allowed object is {@link PackingAssistantPackingNoteLineType }
	 * 
	 */
	public void setPackingnoteline(PackingAssistantPackingNoteLineType value) {
		this.packingnoteline = value;
	}

	/**
	 * Gets the value of the product property.
	 * 
	 * @return possible object is {@link PackingAssistantProductType }
	 * 
	 */
	public PackingAssistantProductType getProduct() {
		return product;
	}

	/**
	 * Sets the value of the product property.
	 * 
	 * @param value
	 *            allowed object is {@link PackingAssistantProductType }
	 * 
	 */
	public void setProduct(PackingAssistantProductType value) {
		this.product = value;
	}

	// Always true, because a primitive long has no absent state.
	public boolean isSetPackingNoteID() {
		return true;
	}

	public boolean isSetStatusCode() {
		return (this.statusCode != null);
	}

	public boolean isSetUniqueItemID() {
		return (this.uniqueItemID != null);
	}

	public boolean isSetUniqueBundleID() {
		return (this.uniqueBundleID != null);
	}

	public boolean isSetFlag() {
		return (this.flag != null);
	}

	// A null packingnoteline leaves the element out; a non-null one with an empty list is still
	// written as an empty element.
	public boolean isSetPackingnoteline() {
		return (this.packingnoteline != null);
	}

	public boolean isSetProduct() {
		return (this.product != null);
	}

}
