package obvatia.webservice.generated.xmlbindings.contactcategorylistresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ContactCategoryType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ContactCategoryType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}DescriptionType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Code" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="DefaultContactCategory" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactCategoryType", propOrder = { "descriptionType" })
public class ContactCategoryType {

    // Zero or more descriptions, presumably one per language, each written as a DescriptionType
    // element.
    @XmlElement(name = "DescriptionType")
    protected List<DescriptionType> descriptionType;
    @XmlAttribute(name = "Code", required = true)
    protected String code;
    // A primitive boolean defaults to false, so a category read without this attribute reports as
    // not the default.
    @XmlAttribute(name = "DefaultContactCategory", required = true)
    protected boolean defaultContactCategory;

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
     * {@link ContactCategoryType.DescriptionType }
     * 
     * 
     */
    public List<ContactCategoryType.DescriptionType> getDescriptionType() {
        // Lazy creation means there is no setter; callers fill the list that this getter returns.
        if (descriptionType == null) {
            descriptionType = new ArrayList<ContactCategoryType.DescriptionType>();
        }
        return this.descriptionType;
    }

    // An empty list and a null list both report as unset.
    public boolean isSetDescriptionType() {
        return ((this.descriptionType != null) && (!this.descriptionType.isEmpty()));
    }

    // Resets the list to null; a list reference held elsewhere keeps its items but is no longer
    // marshalled.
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

    // The Code attribute is required, so a null here produces output that breaks the schema.
    public boolean isSetCode() {
        return (this.code != null);
    }

    /**
     * Gets the value of the defaultContactCategory property.
     * 
     */
    public boolean isDefaultContactCategory() {
        return defaultContactCategory;
    }

    /**
     * Sets the value of the defaultContactCategory property.
     * 
     */
    public void setDefaultContactCategory(boolean value) {
        this.defaultContactCategory = value;
    }

    // Always true because a primitive boolean cannot be unset; it says nothing about whether the
    // attribute was present.
    public boolean isSetDefaultContactCategory() {
        return true;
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
         * Both attributes are required by the schema, but the fields stay null until they are set
         * and no check runs on assignment.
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
         * Only null counts as unset; an empty language code is reported as set.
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
         * An empty description string is still reported as set.
         */
        public boolean isSetDescription() {
            return (this.description != null);
        }

    }

}
