package obvatia.webservice.generated.xmlbindings.flaggarmentsrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FlagGarments complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FlagGarments", propOrder = {
    "uniqueItem",
    "flagCode",
    "startDate",
    "freeText",
    "action"
})
public class FlagGarments {

    // At least one UniqueItem is expected by the schema, but the list may be empty or null in
    // memory.
    @XmlElement(name = "UniqueItem", required = true)
    protected List<UniqueItem> uniqueItem;
    // FlagCode and Action are free strings; no allowed values are enforced in this class.
    @XmlElement(name = "FlagCode", required = true)
    protected String flagCode;
    @XmlElement(name = "StartDate")
    protected DateTimeStamp startDate;
    @XmlElement(name = "FreeText")
    protected String freeText;
    @XmlElement(name = "Action", required = true)
    protected String action;

    /**
     * Gets the value of the uniqueItem property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the uniqueItem property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getUniqueItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UniqueItem }
     * 
     * 
     */
    public List<UniqueItem> getUniqueItem() {
        // Lazy creation keeps the getter non-null; add items through the returned list, since
        // there is no setter.
        if (uniqueItem == null) {
            uniqueItem = new ArrayList<UniqueItem>();
        }
        return this.uniqueItem;
    }

    /**
     * Checks whether the uniqueItem property is set and not empty.
     * 
     */
    public boolean isSetUniqueItem() {
        // An empty list reads as unset, the same as null.
        return ((this.uniqueItem!= null)&&(!this.uniqueItem.isEmpty()));
    }

    /**
     * Unsets the value of the uniqueItem property.
     * 
     */
    public void unsetUniqueItem() {
        // After this call, marshalling writes no UniqueItem elements.
        this.uniqueItem = null;
    }

    /**
     * Gets the value of the flagCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFlagCode() {
        return flagCode;
    }

    /**
     * Sets the value of the flagCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFlagCode(String value) {
        this.flagCode = value;
    }

    /**
     * Checks whether the flagCode property is set.
     * 
     */
    public boolean isSetFlagCode() {
        return (this.flagCode != null);
    }

    /**
     * Gets the value of the startDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getStartDate() {
        // This DateTimeStamp comes from the flaggarmentsrequest package, not the
        // abswebgenerictypes one used by the service-days request.
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setStartDate(DateTimeStamp value) {
        this.startDate = value;
    }

    /**
     * Checks whether the startDate property is set.
     * 
     */
    public boolean isSetStartDate() {
        return (this.startDate != null);
    }

    /**
     * Gets the value of the freeText property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFreeText() {
        return freeText;
    }

    /**
     * Sets the value of the freeText property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFreeText(String value) {
        this.freeText = value;
    }

    /**
     * Checks whether the freeText property is set.
     * 
     */
    public boolean isSetFreeText() {
        return (this.freeText != null);
    }

    /**
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAction(String value) {
        this.action = value;
    }

    /**
     * Checks whether the action property is set.
     * 
     */
    public boolean isSetAction() {
        return (this.action != null);
    }

}
