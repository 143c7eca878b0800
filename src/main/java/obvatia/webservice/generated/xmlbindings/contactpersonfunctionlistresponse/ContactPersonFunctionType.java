package obvatia.webservice.generated.xmlbindings.contactpersonfunctionlistresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ContactPersonFunctionType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ContactPersonFunctionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}DescriptionType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Code" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactPersonFunctionType", propOrder = { "descriptionType" })
public class ContactPersonFunctionType {

    // This DescriptionType is the nested class of this type and is a distinct class from the one
    // in ContactCategoryType.
    @XmlElement(name = "DescriptionType")
    protected List<DescriptionType> descriptionType;
    // The schema requires this attribute, but it stays null until it is set.
    @XmlAttribute(name = "Code", required = true)
    protected String code;

    /**
     * Gets the value of the descriptionType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the descriptionType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDescriptionType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ContactPersonFunctionType.DescriptionType }
     * 
     * 
     */
    public List<ContactPersonFunctionType.DescriptionType> getDescriptionType() {
        // There is no setter; all changes go through the live list that this getter returns.
        if (descriptionType == null) {
            descriptionType = new ArrayList<ContactPersonFunctionType.DescriptionType>();
        }
        return this.descriptionType;
    }

    // False for a null list and for an empty one alike.
    public boolean isSetDescriptionType() {
        return ((this.descriptionType != null) && (!this.descriptionType.isEmpty()));
    }

    // Clears the reference only; a list the caller already holds is not emptied.
    public void unsetDescriptionType() {
        this.descriptionType = null;
    }

    /**
     * Gets the value of the code property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCode(String value) {
        this.code = value;
    }

    // Null means the required Code attribute is missing; an empty string still counts as set.
    public boolean isSetCode() {
        return (this.code != null);
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="LanguageCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Description" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class DescriptionType {

        /**
         * These attributes are required by the schema, but nothing checks them on assignment, so
         * nulls show up only when the document is validated.
         */
        @XmlAttribute(name = "LanguageCode", required = true)
        protected String languageCode;
        @XmlAttribute(name = "Description", required = true)
        protected String description;

        /**
         * Gets the value of the languageCode property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getLanguageCode() {
            return languageCode;
        }

        /**
         * Sets the value of the languageCode property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setLanguageCode(String value) {
            this.languageCode = value;
        }

        /**
         * Only a null language code counts as unset.
         */
        public boolean isSetLanguageCode() {
            return (this.languageCode != null);
        }

        /**
         * Gets the value of the description property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setDescription(String value) {
            this.description = value;
        }

        /**
         * Only a null description counts as unset.
         */
        public boolean isSetDescription() {
            return (this.description != null);
        }

    }

}
