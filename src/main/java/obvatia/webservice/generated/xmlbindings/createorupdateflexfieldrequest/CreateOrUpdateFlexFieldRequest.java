package obvatia.webservice.generated.xmlbindings.createorupdateflexfieldrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root request defining a flex field group. Group-level settings are attributes, and each field is
 * a nested FlexField element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "flexField"
})
@XmlRootElement(name = "CreateOrUpdateFlexFieldRequest")
public class CreateOrUpdateFlexFieldRequest {

    // A repeated FlexField element. It stays null until first access or until unmarshalling fills
    // it.
    @XmlElement(name = "FlexField")
    protected List<CreateOrUpdateFlexFieldRequest.FlexField> flexField;
    @XmlAttribute(name = "Dialog", required = true)
    protected String dialog;
    @XmlAttribute(name = "FlexFieldGroupCode", required = true)
    protected String flexFieldGroupCode;
    // FlexFieldGroup_Desc and Active are optional attributes, unlike Dialog and
    // FlexFieldGroupCode.
    @XmlAttribute(name = "FlexFieldGroup_Desc")
    protected String flexFieldGroupDesc;
    @XmlAttribute(name = "Active")
    protected String active;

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
     * {@link CreateOrUpdateFlexFieldRequest.FlexField }
     * 
     * 
     */
    public List<CreateOrUpdateFlexFieldRequest.FlexField> getFlexField() {
        // The list is created on first access, so callers never get null and can add to it
        // straight away.
        if (flexField == null) {
            flexField = new ArrayList<>();
        }
        return this.flexField;
    }

    // An empty list counts as unset, the same as a null one.
    public boolean isSetFlexField() {
        return ((this.flexField!= null)&&(!this.flexField.isEmpty()));
    }

    // Later calls to getFlexField return a fresh empty list. Lists handed out before this call are
    // detached from the object.
    public void unsetFlexField() {
        this.flexField = null;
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

    /**
     * Gets the value of the flexFieldGroupCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFlexFieldGroupCode() {
        return flexFieldGroupCode;
    }

    /**
     * Sets the value of the flexFieldGroupCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFlexFieldGroupCode(String value) {
        this.flexFieldGroupCode = value;
    }

    public boolean isSetFlexFieldGroupCode() {
        return (this.flexFieldGroupCode!= null);
    }

    /**
     * Gets the value of the flexFieldGroupDesc property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFlexFieldGroupDesc() {
        return flexFieldGroupDesc;
    }

    /**
     * Sets the value of the flexFieldGroupDesc property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFlexFieldGroupDesc(String value) {
        this.flexFieldGroupDesc = value;
    }

    public boolean isSetFlexFieldGroupDesc() {
        return (this.flexFieldGroupDesc!= null);
    }

    /**
     * Gets the value of the active property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getActive() {
        // An absent Active attribute reads as "Y". Use isSetActive to tell that default apart from
        // an explicit "Y".
        if (active == null) {
            return "Y";
        } else {
            return active;
        }
    }

    /**
     * Sets the value of the active property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setActive(String value) {
        this.active = value;
    }

    // This reports only whether a value was actually stored, so the default getActive returns does
    // not count.
    public boolean isSetActive() {
        return (this.active!= null);
    }


    // Describes one flex field. Its settings are attributes, and its optional allowed values are
    // nested PredefinedValues elements.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "predefinedValues"
    })
    public static class FlexField {

        @XmlElement(name = "PredefinedValues")
        protected List<PredefinedValues> predefinedValues;
        @XmlAttribute(name = "Code")
        protected String code;
        @XmlAttribute(name = "Description")
        protected String description;
        @XmlAttribute(name = "Active")
        protected String active;
        @XmlAttribute(name = "Mandatory")
        protected String mandatory;
        // The numeric attributes are boxed so that a missing attribute stays null instead of
        // becoming 0.
        @XmlAttribute(name = "DataType")
        protected Integer dataType;
        @XmlAttribute(name = "Length")
        protected Integer length;
        @XmlAttribute(name = "Decimals")
        protected Integer decimals;
        @XmlAttribute(name = "MinValue")
        protected Double minValue;
        @XmlAttribute(name = "MaxValue")
        protected Double maxValue;
        @XmlAttribute(name = "DefaultNumberValue")
        protected Double defaultNumberValue;
        @XmlAttribute(name = "DefaultStringValue")
        protected String defaultStringValue;
        @XmlAttribute(name = "DefaultDateValue")
        protected String defaultDateValue;
        @XmlAttribute(name = "ToolTip")
        protected String toolTip;

        public FlexField() {
        }

        /**
         * Gets the value of the predefinedValues property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the predefinedValues property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getPredefinedValues().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link FlexField.PredefinedValues }
         * 
         * 
         */
        public List<CreateOrUpdateFlexFieldRequest.FlexField.PredefinedValues> getPredefinedValues() {
            // The list is created on first access, so callers never get null and can add to it
            // straight away.
            if (predefinedValues == null) {
                predefinedValues = new ArrayList<>();
            }
            return this.predefinedValues;
        }

        // An empty list counts as unset, the same as a null one.
        public boolean isSetPredefinedValues() {
            return ((this.predefinedValues!= null)&&(!this.predefinedValues.isEmpty()));
        }

        // The next getPredefinedValues call returns a fresh empty list.
        public void unsetPredefinedValues() {
            this.predefinedValues = null;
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

        public boolean isSetDescription() {
            return (this.description!= null);
        }

        /**
         * Gets the value of the active property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getActive() {
            // An absent Active attribute reads as "Y", the same default the group level uses.
            if (active == null) {
                return "Y";
            } else {
                return active;
            }
        }

        /**
         * Sets the value of the active property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setActive(String value) {
            this.active = value;
        }

        public boolean isSetActive() {
            return (this.active!= null);
        }

        /**
         * Gets the value of the mandatory property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMandatory() {
            // An absent Mandatory attribute reads as "N". Use isSetMandatory to see whether it was
            // given explicitly.
            if (mandatory == null) {
                return "N";
            } else {
                return mandatory;
            }
        }

        /**
         * Sets the value of the mandatory property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMandatory(String value) {
            this.mandatory = value;
        }

        public boolean isSetMandatory() {
            return (this.mandatory!= null);
        }

        /**
         * Gets the value of the dataType property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public int getDataType() {
            // This unboxes the field, so calling it while dataType is null throws
            // NullPointerException. Check isSetDataType first.
            return dataType;
        }

        /**
         * Sets the value of the dataType property.
         * 
         * @param value
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setDataType(int value) {
            this.dataType = value;
        }

        public boolean isSetDataType() {
            return (this.dataType!= null);
        }

        // Setting the field back to null makes the attribute absent again and makes getDataType
        // throw until a new value is set.
        public void unsetDataType() {
            this.dataType = null;
        }

        /**
         * Gets the value of the length property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public int getLength() {
            // This unboxes the field, so it throws NullPointerException when the attribute is
            // absent. Check isSetLength first.
            return length;
        }

        /**
         * Sets the value of the length property.
         * 
         * @param value
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setLength(int value) {
            this.length = value;
        }

        public boolean isSetLength() {
            return (this.length!= null);
        }

        public void unsetLength() {
            this.length = null;
        }

        /**
         * Gets the value of the decimals property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public int getDecimals() {
            // This unboxes the field, so it throws NullPointerException when the attribute is
            // absent. Check isSetDecimals first.
            return decimals;
        }

        /**
         * Sets the value of the decimals property.
         * 
         * @param value
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setDecimals(int value) {
            this.decimals = value;
        }

        public boolean isSetDecimals() {
            return (this.decimals!= null);
        }

        public void unsetDecimals() {
            this.decimals = null;
        }

        /**
         * Gets the value of the minValue property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public double getMinValue() {
            // This unboxes the field, so it throws NullPointerException when the attribute is
            // absent. Check isSetMinValue first.
            return minValue;
        }

        /**
         * Sets the value of the minValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setMinValue(double value) {
            this.minValue = value;
        }

        public boolean isSetMinValue() {
            return (this.minValue!= null);
        }

        public void unsetMinValue() {
            this.minValue = null;
        }

        /**
         * Gets the value of the maxValue property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public double getMaxValue() {
            // This unboxes the field, so it throws NullPointerException when the attribute is
            // absent. Check isSetMaxValue first.
            return maxValue;
        }

        /**
         * Sets the value of the maxValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setMaxValue(double value) {
            this.maxValue = value;
        }

        public boolean isSetMaxValue() {
            return (this.maxValue!= null);
        }

        public void unsetMaxValue() {
            this.maxValue = null;
        }

        /**
         * Gets the value of the defaultNumberValue property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public double getDefaultNumberValue() {
            // This unboxes the field, so it throws NullPointerException when the attribute is
            // absent. Check isSetDefaultNumberValue first.
            return defaultNumberValue;
        }

        /**
         * Sets the value of the defaultNumberValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setDefaultNumberValue(double value) {
            this.defaultNumberValue = value;
        }

        public boolean isSetDefaultNumberValue() {
            return (this.defaultNumberValue!= null);
        }

        public void unsetDefaultNumberValue() {
            this.defaultNumberValue = null;
        }

        /**
         * Gets the value of the defaultStringValue property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDefaultStringValue() {
            // There is no fallback here, so an absent DefaultStringValue returns null.
            return defaultStringValue;
        }

        /**
         * Sets the value of the defaultStringValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDefaultStringValue(String value) {
            this.defaultStringValue = value;
        }

        public boolean isSetDefaultStringValue() {
            return (this.defaultStringValue!= null);
        }

        /**
         * Gets the value of the defaultDateValue property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDefaultDateValue() {
            // An absent DefaultDateValue reads as "N" rather than null. Use isSetDefaultDateValue
            // to know whether a value was sent.
            if (defaultDateValue == null) {
                return "N";
            } else {
                return defaultDateValue;
            }
        }

        /**
         * Sets the value of the defaultDateValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDefaultDateValue(String value) {
            this.defaultDateValue = value;
        }

        public boolean isSetDefaultDateValue() {
            return (this.defaultDateValue!= null);
        }

        /**
         * Gets the value of the toolTip property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getToolTip() {
            return toolTip;
        }

        /**
         * Sets the value of the toolTip property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setToolTip(String value) {
            this.toolTip = value;
        }

        public boolean isSetToolTip() {
            return (this.toolTip!= null);
        }


        // One allowed value for the field. Value is required, while Default is optional.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class PredefinedValues {

            @XmlAttribute(name = "Value", required = true)
            protected String value;
            @XmlAttribute(name = "Default")
            protected String _default;

            public PredefinedValues() {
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

            public boolean isSetValue() {
                return (this.value!= null);
            }

            /**
             * Gets the value of the default property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getDefault() {
                // An absent Default attribute reads as "N".
                if (_default == null) {
                    return "N";
                } else {
                    return _default;
                }
            }

            /**
             * Sets the value of the default property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setDefault(String value) {
                this._default = value;
            }

            /**
             * This reports only whether a value was actually stored, so the default getDefault
             * returns does not count.
             */
            public boolean isSetDefault() {
                return (this._default!= null);
            }

        }

    }

}
