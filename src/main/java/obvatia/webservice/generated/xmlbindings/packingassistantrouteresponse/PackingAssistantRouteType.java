package obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The list of R rows is the only content; the element order in the XML is the list order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantRouteType", propOrder = "r")
public class PackingAssistantRouteType {

    /**
     * Stays null until getR() is called or JAXB finds at least one R element.
     */
    @XmlElement(name = "R")
    protected List<PackingAssistantRouteType.R> r;

    /**
     * Gets the value of the r property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the r property.</p>
     *
     * <p>For example, to add a new item, do as follows:</p>
     * <pre>
     * getR().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link PackingAssistantRouteType.R }
     */
    public List<PackingAssistantRouteType.R> getR() {
        // Lazily creating the list means a caller never sees null from getR(), but calling it
        // turns an unset list into an empty one.
        if (r == null) {
            r = new ArrayList<PackingAssistantRouteType.R>();
        }
        return this.r;
    }

    /**
     * Checks whether the r list is set and not empty.
     */
    public boolean isSetR() {
        // An empty list and a null list both count as unset, so getR() alone never makes this
        // return true.
        return ((this.r != null) && (!this.r.isEmpty()));
    }

    /**
     * Unsets the value of the r property.
     *
     *
     */
    public void unsetR() {
        // Dropping the list, rather than clearing it, leaves references obtained earlier from
        // getR() pointing at the old, detached list.
        this.r = null;
    }


    /**
     * Each R is one XML element carrying all its data as attributes, with no child content.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class R {

        /**
         * Primitive long fields cannot hold "absent", so a missing attribute reads as 0 rather
         * than null.
         */
        @XmlAttribute(name = "RCID", required = true)
        protected long rcid;
        @XmlAttribute(name = "RNR", required = true)
        protected long rnr;
        @XmlAttribute(name = "D", required = true)
        protected String d;
        /**
         * The schema type is unsignedInt, whose top value 4294967295 overflows int; long holds the
         * full range.
         */
        @XmlAttribute(name = "QN", required = true)
        @XmlSchemaType(name = "unsignedInt")
        protected long qn;
        @XmlAttribute(name = "QP", required = true)
        @XmlSchemaType(name = "unsignedInt")
        protected long qp;
        @XmlAttribute(name = "QC", required = true)
        @XmlSchemaType(name = "unsignedInt")
        protected long qc;

        /**
         * Gets the value of the rcid property.
         *
         */
        public long getRCID() {
            return rcid;
        }

        /**
         * Sets the value of the rcid property.
         *
         */
        public void setRCID(long value) {
            this.rcid = value;
        }

        /**
         * Checks whether the rcid property is set.
         */
        public boolean isSetRCID() {
            // Always true because a primitive always has a value; this cannot tell a sent 0 from
            // an absent attribute.
            return true;
        }

        /**
         * Gets the value of the rnr property.
         *
         */
        public long getRNR() {
            return rnr;
        }

        /**
         * Sets the value of the rnr property.
         *
         */
        public void setRNR(long value) {
            this.rnr = value;
        }

        /**
         * Checks whether the rnr property is set.
         */
        public boolean isSetRNR() {
            return true;
        }

        /**
         * Gets the value of the d property.
         *
         * @return possible object is {@link String }
         */
        public String getD() {
            return d;
        }

        /**
         * Sets the value of the d property.
         *
         * @param value allowed object is {@link String }
         */
        public void setD(String value) {
            this.d = value;
        }

        /**
         * Checks whether the d property is set.
         */
        public boolean isSetD() {
            // Unlike the numeric attributes, D is an object, so null really does mean the
            // attribute was not set.
            return (this.d != null);
        }

        /**
         * Gets the value of the qn property.
         *
         */
        public long getQN() {
            return qn;
        }

        /**
         * Sets the value of the qn property.
         *
         */
        public void setQN(long value) {
            this.qn = value;
        }

        /**
         * Checks whether the qn property is set.
         */
        public boolean isSetQN() {
            return true;
        }

        /**
         * Gets the value of the qp property.
         *
         */
        public long getQP() {
            return qp;
        }

        /**
         * Sets the value of the qp property.
         *
         */
        public void setQP(long value) {
            this.qp = value;
        }

        /**
         * Checks whether the qp property is set.
         */
        public boolean isSetQP() {
            return true;
        }

        /**
         * Gets the value of the qc property.
         *
         */
        public long getQC() {
            return qc;
        }

        /**
         * Sets the value of the qc property.
         *
         */
        public void setQC(long value) {
            this.qc = value;
        }

        /**
         * Checks whether the qc property is set.
         */
        public boolean isSetQC() {
            return true;
        }
    }
}
