/*
 * Holds the emblems attached to a response pick line as a JAXB-bound list of Emblem elements, each
 * with three optional attributes. Callers read or extend the list through getEmblem, which creates
 * it on first use. unsetEmblem discards it, and isSetEmblem reports whether any entry exists.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "picklistEmblemType",
         propOrder = { "emblem" })
public class PicklistEmblemType {
    // Stays null until unmarshalling fills it or getEmblem is first called; there is no setter.
    @XmlElement(name = "Emblem")
    protected List<Emblem> emblem;

    // Returns the live list, so adding or removing entries changes this object directly.
    public List<Emblem> getEmblem() {
        if (emblem == null) {
            emblem = new ArrayList<Emblem>();
        }
        return this.emblem;
    }

    // A list that exists but holds nothing counts as unset, just as null does.
    public boolean isSetEmblem() {
        return ((this.emblem != null) && (!this.emblem.isEmpty()));
    }

    // A later getEmblem call makes a new empty list, so lists obtained earlier are no longer
    // linked to this object.
    public void unsetEmblem() {
        this.emblem = null;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Emblem {

        @XmlAttribute(name = "WOLID")
        protected Long wolid;
        @XmlAttribute(name = "EC")
        protected String ec;
        @XmlAttribute(name = "ED")
        protected String ed;

        /**
         * Gets the value of the wolid property.
         */
        public long getWOLID() {
            // Call only when isSetWOLID is true, because unboxing a null Long here throws
            // NullPointerException.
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
         * Gets the value of the ec property.
         */
        public String getEC() {
            return ec;
        }

        /**
         * Sets the value of the ec property.
         */
        public void setEC(String value) {
            this.ec = value;
        }

        public boolean isSetEC() {
            return (this.ec != null);
        }

        /**
         * Gets the value of the ed property.
         */
        public String getED() {
            return ed;
        }

        /**
         * Sets the value of the ed property.
         */
        public void setED(String value) {
            this.ed = value;
        }

        public boolean isSetED() {
            return (this.ed != null);
        }

    }

}
