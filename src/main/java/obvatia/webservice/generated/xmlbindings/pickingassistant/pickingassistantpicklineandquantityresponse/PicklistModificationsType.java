/*
 * Holds the modifications attached to a response pick line as a JAXB-bound list of Modification
 * elements, each carrying four optional attributes, one of them a BigInteger. The list follows the
 * same lifecycle as the emblem list. getModification creates it on first use and hands back the
 * live list for callers to fill. unsetModification drops it, and isSetModification checks for at
 * least one entry.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityresponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "picklistModificationsType",
         propOrder = { "modification" })
public class PicklistModificationsType {
    // Each Modification child element becomes one entry; the field stays null until unmarshalling
    // fills it or the getter runs.
    @XmlElement(name = "Modification")
    protected List<Modification> modification;

    // With no setter, entries are added by changing the list this returns.
    public List<Modification> getModification() {
        if (modification == null) {
            modification = new ArrayList<Modification>();
        }
        return this.modification;
    }

    // An empty list reports false, the same as a null one.
    public boolean isSetModification() {
        return ((this.modification != null) && (!this.modification.isEmpty()));
    }

    // After this, getModification returns a fresh empty list, and any list a caller kept from
    // before is detached.
    public void unsetModification() {
        this.modification = null;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Modification {

        @XmlAttribute(name = "WOLID")
        protected Long wolid;
        /**
         * The schema type names positive integers, but setMS stores whatever BigInteger it gets,
         * including zero, negatives or null.
         */
        @XmlAttribute(name = "MS")
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger ms;
        @XmlAttribute(name = "MC")
        protected String mc;
        @XmlAttribute(name = "MD")
        protected String md;

        /**
         * Gets the value of the wolid property.
         */
        public long getWOLID() {
            // Guard with isSetWOLID first, since a null Long throws NullPointerException when
            // unboxed to long.
            return wolid;
        }

        /**
         * Sets the value of the wolid property.
         */
        public void setWOLID(long value) {
            this.wolid = value;
        }

        public boolean isSetWOLID() {
            return (this.wolid != null);
        }

        public void unsetWOLID() {
            this.wolid = null;
        }

        /**
         * Gets the value of the ms property.
         */
        public BigInteger getMS() {
            return ms;
        }

        /**
         * Sets the value of the ms property.
         */
        public void setMS(BigInteger value) {
            this.ms = value;
        }

        public boolean isSetMS() {
            return (this.ms != null);
        }

        /**
         * Gets the value of the mc property.
         */
        public String getMC() {
            return mc;
        }

        /**
         * Sets the value of the mc property.
         */
        public void setMC(String value) {
            this.mc = value;
        }

        public boolean isSetMC() {
            return (this.mc != null);
        }

        /**
         * Gets the value of the md property.
         */
        public String getMD() {
            return md;
        }

        /**
         * Sets the value of the md property.
         */
        public void setMD(String value) {
            this.md = value;
        }

        public boolean isSetMD() {
            return (this.md != null);
        }

    }

}
