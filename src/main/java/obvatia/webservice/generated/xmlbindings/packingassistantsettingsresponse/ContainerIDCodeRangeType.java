package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps a repeating list of CIDR rows; the list is the only child content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContainerIDCodeRangeType", propOrder = "cidr")
public class ContainerIDCodeRangeType {

    @XmlElement(name = "CIDR")
    protected List<ContainerIDCodeRangeType.CIDR> cidr;

    /**
     * Gets the value of the cidr property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the cidr property.</p>
     *
     * <p>For example, to add a new item, do as follows:</p>
     * <pre>
     * getCIDR().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link ContainerIDCodeRangeType.CIDR }
     */
    public List<ContainerIDCodeRangeType.CIDR> getCIDR() {
        // Lazily creating the list means a caller never sees null from getCIDR(), but calling it
        // turns an unset list into an empty one.
        if (cidr == null) {
            cidr = new ArrayList<ContainerIDCodeRangeType.CIDR>();
        }
        return this.cidr;
    }

    /**
     * Checks whether the cidr list is set and not empty.
     */
    public boolean isSetCIDR() {
        // True only with at least one entry; a list made by getCIDR() and left empty still reads
        // as unset.
        return ((this.cidr != null) && (!this.cidr.isEmpty()));
    }

    /**
     * Unsets the value of the cidr property.
     *
     *
     */
    public void unsetCIDR() {
        // Lists already returned by getCIDR() keep their contents after this and no longer affect
        // the object.
        this.cidr = null;
    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class CIDR {

        /**
         * A short, so an absent L attribute reads as 0 and values outside -32768..32767 cannot be
         * held.
         */
        @XmlAttribute(name = "L", required = true)
        protected short l;
        /**
         * MINR and MAXR are kept as strings, so any ordering between them is not checked here.
         */
        @XmlAttribute(name = "MINR", required = true)
        protected String minr;
        @XmlAttribute(name = "MAXR", required = true)
        protected String maxr;

        /**
         * Gets the value of the l property.
         *
         */
        public short getL() {
            return l;
        }

        /**
         * Sets the value of the l property.
         *
         */
        public void setL(short value) {
            this.l = value;
        }

        /**
         * Checks whether the l property is set.
         */
        public boolean isSetL() {
            // Always true because the field is a primitive; a missing L cannot be told apart from
            // 0.
            return true;
        }

        /**
         * Gets the value of the minr property.
         *
         * @return possible object is {@link String }
         */
        public String getMINR() {
            return minr;
        }

        /**
         * Sets the value of the minr property.
         *
         * @param value allowed object is {@link String }
         */
        public void setMINR(String value) {
            this.minr = value;
        }

        /**
         * Checks whether the minr property is set.
         */
        public boolean isSetMINR() {
            return (this.minr != null);
        }

        /**
         * Gets the value of the maxr property.
         *
         * @return possible object is {@link String }
         */
        public String getMAXR() {
            return maxr;
        }

        /**
         * Sets the value of the maxr property.
         *
         * @param value allowed object is {@link String }
         */
        public void setMAXR(String value) {
            this.maxr = value;
        }

        /**
         * Checks whether the maxr property is set.
         */
        public boolean isSetMAXR() {
            return (this.maxr != null);
        }
    }
}
