package obvatia.webservice.generated.xmlbindings.extservicedaysresponse;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExtServiceDateType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtServiceDateType", propOrder = {
    "deliveryPointCode",
    "deliveryPointDescription",
    "productGroups",
    "deliveryDate"
})
public class ExtServiceDateType {

    // Wrapped in JAXBElement so a present-but-nil element can be kept apart from an absent one. A
    // null field means absent, while an element whose value is null means xsi:nil.
    @XmlElementRef(name = "DeliveryPointCode", type = JAXBElement.class, required = false)
    protected JAXBElement<String> deliveryPointCode;
    // Same absent-versus-nil distinction as deliveryPointCode; build values through ObjectFactory
    // so the QName and scope match.
    @XmlElementRef(name = "DeliveryPointDescription", type = JAXBElement.class, required = false)
    protected JAXBElement<String> deliveryPointDescription;
    // Nillable list entries may be unmarshalled as null, so code iterating this list must allow
    // for null items.
    @XmlElement(name = "ProductGroups", nillable = true, required = true)
    protected List<ExtServiceDateType.ProductGroups> productGroups;
    // Optional; null means no delivery date was sent.
    @XmlElement(name = "DeliveryDate")
    protected DateTimeStamp deliveryDate;

    /**
     * Gets the value of the deliveryPointCode property.
     *     
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getDeliveryPointCode() {
        return deliveryPointCode;
    }

    /**
     * Sets the value of the deliveryPointCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setDeliveryPointCode(JAXBElement<String> value) {
        this.deliveryPointCode = value;
    }

    /**
     * Checks whether the deliveryPointCode property is set.
     * 
     */
    public boolean isSetDeliveryPointCode() {
        // True even when the wrapper holds a nil value, so also check getValue() before using the
        // code.
        return (this.deliveryPointCode != null);
    }

    /**
     * Gets the value of the deliveryPointDescription property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getDeliveryPointDescription() {
        return deliveryPointDescription;
    }

    /**
     * Sets the value of the deliveryPointDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setDeliveryPointDescription(JAXBElement<String> value) {
        this.deliveryPointDescription = value;
    }

    /**
     * Checks whether the deliveryPointDescription property is set.
     * 
     */
    public boolean isSetDeliveryPointDescription() {
        // Like deliveryPointCode, a nil element still counts as set here.
        return (this.deliveryPointDescription != null);
    }

    /**
     * Gets the value of the productGroups property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the productGroups property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProductGroups().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExtServiceDateType.ProductGroups }
     * 
     * 
     */
    public List<ExtServiceDateType.ProductGroups> getProductGroups() {
        // Created lazily, so the getter never returns null. Note that calling it creates a list on
        // an object that previously had none.
        if (productGroups == null) {
            productGroups = new ArrayList<ExtServiceDateType.ProductGroups>();
        }
        return this.productGroups;
    }

    /**
     * Checks whether the productGroups property is set and not empty.
     * 
     */
    public boolean isSetProductGroups() {
        // An empty list counts as unset, the same as null, so an empty list and an absent list
        // cannot be told apart here.
        return ((this.productGroups!= null)&&(!this.productGroups.isEmpty()));
    }

    /**
     * Unsets the value of the productGroups property.
     * 
     */
    public void unsetProductGroups() {
        // Drops the list reference; a later getProductGroups call returns a new empty list, not
        // the old contents.
        this.productGroups = null;
    }

    /**
     * Gets the value of the deliveryDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * Sets the value of the deliveryDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDeliveryDate(DateTimeStamp value) {
        this.deliveryDate = value;
    }

    /**
     * Checks whether the deliveryDate property is set.
     * 
     */
    public boolean isSetDeliveryDate() {
        return (this.deliveryDate != null);
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ProductGroups {

        /**
         * Both attributes are marked required, yet either may be null after unmarshalling if the
         * sender left it out.
         */
        @XmlAttribute(name = "Code", required = true)
        protected String code;
        @XmlAttribute(name = "Description", required = true)
        protected String description;

        /**
         * Gets the value of the code property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCode() {
            return code;
        }

        /**
         * Sets the value of the code property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCode(String value) {
            this.code = value;
        }

        /**
         * Checks whether the code property is set.
         * 
         */
        public boolean isSetCode() {
            return (this.code != null);
        }

        /**
         * Gets the value of the description property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDescription(String value) {
            this.description = value;
        }

        /**
         * Checks whether the description property is set.
         * 
         */
        public boolean isSetDescription() {
            return (this.description!= null);
        }

    }

}
