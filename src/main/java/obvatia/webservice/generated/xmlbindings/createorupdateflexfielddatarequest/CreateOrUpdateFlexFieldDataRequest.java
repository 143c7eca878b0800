package obvatia.webservice.generated.xmlbindings.createorupdateflexfielddatarequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root request element. It has no child elements, and all four values travel as XML attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "CreateOrUpdateFlexFieldDataRequest")
public class CreateOrUpdateFlexFieldDataRequest {

    /**
     * All four attributes are marked required for schema generation. The setters still accept null
     * and do not check it themselves.
     */
    @XmlAttribute(name = "Dialog", required = true)
    protected String dialog;
    @XmlAttribute(name = "FlexFieldsCode", required = true)
    protected String flexFieldsCode;
    @XmlAttribute(name = "EntityCode", required = true)
    protected String entityCode;
    @XmlAttribute(name = "Value", required = true)
    protected String value;

    /**
     * Gets the value of the dialog property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDialog() {
        return dialog;
    }

    /**
     * Sets the value of the dialog property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDialog(String value) {
        this.dialog = value;
    }

    /**
     * A null value here means the attribute is absent. An empty string still counts as set.
     */
    public boolean isSetDialog() {
        return (this.dialog!= null);
    }

    /**
     * Gets the value of the flexFieldsCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFlexFieldsCode() {
        return flexFieldsCode;
    }

    /**
     * Sets the value of the flexFieldsCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFlexFieldsCode(String value) {
        this.flexFieldsCode = value;
    }

    public boolean isSetFlexFieldsCode() {
        return (this.flexFieldsCode!= null);
    }

    /**
     * Gets the value of the entityCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEntityCode() {
        return entityCode;
    }

    /**
     * Sets the value of the entityCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEntityCode(String value) {
        this.entityCode = value;
    }

    public boolean isSetEntityCode() {
        return (this.entityCode!= null);
    }

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * This follows the same rule: only null counts as unset.
     */
    public boolean isSetValue() {
        return (this.value!= null);
    }

}
