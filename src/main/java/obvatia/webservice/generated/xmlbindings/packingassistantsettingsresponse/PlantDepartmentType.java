package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps a repeating list of PD rows for the plant's departments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlantDepartmentType", propOrder = "pd")
public class PlantDepartmentType {

    /**
     * Stays null until getPD() is called or at least one PD element is read.
     */
    @XmlElement(name = "PD")
    protected List<PlantDepartmentType.PD> pd;

    /**
     * Gets the value of the pd property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the pd property.</p>
     *
     * <p>For example, to add a new item, do as follows:</p>
     * <pre>
     * getPD().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link PlantDepartmentType.PD }
     */
    public List<PlantDepartmentType.PD> getPD() {
        // Lazily creating the list means a caller never sees null from getPD(), but calling it
        // turns an unset list into an empty one.
        if (pd == null) {
            pd = new ArrayList<PlantDepartmentType.PD>();
        }
        return this.pd;
    }

    /**
     * Checks whether the pd list is set and not empty.
     */
    public boolean isSetPD() {
        // An empty list and a null list both count as unset.
        return ((this.pd != null) && (!this.pd.isEmpty()));
    }

    /**
     * Unsets the value of the pd property.
     *
     *
     */
    public void unsetPD() {
        // Lists already returned by getPD() keep their contents after this and no longer affect
        // the object.
        this.pd = null;
    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PD {

        /**
         * A long, so a missing PDIDS attribute reads as 0 rather than null.
         */
        @XmlAttribute(name = "PDIDS", required = true)
        protected long pdids;
        @XmlAttribute(name = "PDC", required = true)
        protected String pdc;
        @XmlAttribute(name = "PDD", required = true)
        protected String pdd;

        /**
         * Gets the value of the pdids property.
         *
         */
        public long getPDIDS() {
            return pdids;
        }

        /**
         * Sets the value of the pdids property.
         *
         */
        public void setPDIDS(long value) {
            this.pdids = value;
        }

        /**
         * Checks whether the pdids property is set.
         */
        public boolean isSetPDIDS() {
            // Always true because the field is a primitive.
            return true;
        }

        /**
         * Gets the value of the pdc property.
         *
         * @return possible object is {@link String }
         */
        public String getPDC() {
            return pdc;
        }

        /**
         * Sets the value of the pdc property.
         *
         * @param value allowed object is {@link String }
         */
        public void setPDC(String value) {
            this.pdc = value;
        }

        /**
         * Checks whether the pdc property is set.
         */
        public boolean isSetPDC() {
            return (this.pdc != null);
        }

        /**
         * Gets the value of the pdd property.
         *
         * @return possible object is {@link String }
         */
        public String getPDD() {
            return pdd;
        }

        /**
         * Sets the value of the pdd property.
         *
         * @param value allowed object is {@link String }
         */
        public void setPDD(String value) {
            this.pdd = value;
        }

        /**
         * Checks whether the pdd property is set.
         */
        public boolean isSetPDD() {
            // Null-based checks apply to the string attributes only.
            return (this.pdd != null);
        }
    }
}
