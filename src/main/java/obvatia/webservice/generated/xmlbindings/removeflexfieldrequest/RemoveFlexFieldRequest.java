package obvatia.webservice.generated.xmlbindings.removeflexfieldrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the root element. The groups are child elements and Dialog is an attribute on the root.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "flexFieldGroup"
})
@XmlRootElement(name = "RemoveFlexFieldRequest")
public class RemoveFlexFieldRequest {

    // At least one group is required by the schema, but nothing here enforces it. An empty or null
    // list writes no FlexFieldGroup elements.
    @XmlElement(name = "FlexFieldGroup", required = true)
    protected List<FlexFieldGroup> flexFieldGroup;
    // This is a required attribute, but it stays null until set. A null attribute is left out of
    // the output.
    @XmlAttribute(name = "Dialog", required = true)
    protected String dialog;

    /**
     * Gets the value of the flexFieldGroup property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the flexFieldGroup property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFlexFieldGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RemoveFlexFieldRequest.FlexFieldGroup }
     * 
     * 
     */
    public List<FlexFieldGroup> getFlexFieldGroup() {
        // The list is created on first access, so this getter never returns null, and changes made
        // to the returned list change the request.
        if (flexFieldGroup == null) {
            flexFieldGroup = new ArrayList<FlexFieldGroup>();
        }
        return this.flexFieldGroup;
    }

    // Returns false for both a null list and an empty one.
    public boolean isSetFlexFieldGroup() {
        return ((this.flexFieldGroup!= null)&&(!this.flexFieldGroup.isEmpty()));
    }

    /**
     * Unsets the value of the flexFieldGroup property.
     * 
     */
    public void unsetFlexFieldGroup() {
        // Resets to null. The next get returns a new empty list, not the one held before.
        this.flexFieldGroup = null;
    }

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

    public boolean isSetDialog() {
        return (this.dialog!= null);
    }


    // Each group carries its own Code attribute and an optional repeating list of FlexField
    // elements.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "flexField"
    })
    public static class FlexFieldGroup {

        // Not required, so a group with no fields is valid and writes only its Code.
        @XmlElement(name = "FlexField")
        protected List<FlexField> flexField;
        @XmlAttribute(name = "Code", required = true)
        protected String code;

        /**
         * Gets the value of the flexField property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the flexField property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getFlexField().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link RemoveFlexFieldRequest.FlexFieldGroup.FlexField }
         * 
         * 
         */
        public List<FlexField> getFlexField() {
            // Lazy creation works here as it does on the outer list: the getter is never null and
            // edits go straight into the group.
            if (flexField == null) {
                flexField = new ArrayList<FlexField>();
            }
            return this.flexField;
        }

        public boolean isSetFlexField() {
            return ((this.flexField!= null)&&(!this.flexField.isEmpty()));
        }

        /**
         * Unsets the value of the flexField property.
         * 
         */
        public void unsetFlexField() {
            this.flexField = null;
        }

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

        public boolean isSetCode() {
            return (this.code!= null);
        }


        // This is an empty element whose only data is the required Code attribute.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class FlexField {

            /**
             * The Code here belongs to the field, apart from the Code of the group that holds it.
             */
            @XmlAttribute(name = "Code", required = true)
            protected String code;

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

            public boolean isSetCode() {
                return (this.code!= null);
            }

        }

    }

}
