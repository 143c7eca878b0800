package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

//Java content class for anonymous complex type.

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pickListID",
    "pickLine",
    "statusCode"
})
@XmlRootElement (name = "PickingAssistantPickLineAndQuantityResponse")
public class PickingAssistantPickLineAndQuantityResponse {

    // A wrapper Long, unlike the request's primitive, so a missing element reads back as null
    // rather than 0.
    @XmlElement(name = "PickList_ID")
    protected Long pickListID;
    // Null when the element is absent, so callers must check isSetPickLine before reading line
    // data.
    @XmlElement(name = "PickLine")
    protected PickLine pickLine;
    // Plain string with no enumeration bound in this class, so any text sent back is accepted.
    @XmlElement(name = "StatusCode")
    protected String statusCode;
    /**
     * Gets the value of the pickListID property.
     */
    public Long getPickListID() {
        return pickListID;
    }

    /**
     * Sets the value of the pickListID property.
     */
    public void setPickListID(Long value) {
        this.pickListID = value;
    }

    /**
     * Returns true if pickListID is set.
     */
    public boolean isSetPickListID() {
        // Distinguishes an absent element from a present zero, which a primitive could not do.
        return (this.pickListID!= null);
    }

    /**
     * Gets the value of the pickLine property.
     */
    public PickLine getPickLine() {
        return pickLine;
    }

    /**
     * Sets the value of the pickLine property.
     */
    public void setPickLine(PickLine value) {
        this.pickLine = value;
    }

    /**
     * Returns true if pickLine is set.
     */
    public boolean isSetPickLine() {
        // Callers need this check because the line is optional in the binding.
        return (this.pickLine!= null);
    }

    /**
     * Gets the value of the statusCode property.
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Sets the value of the statusCode property.
     */
    public void setStatusCode(String value) {
        this.statusCode = value;
    }

    /**
     * Returns true if statusCode is set.
     */
    public boolean isSetStatusCode() {
        return (this.statusCode!= null);
    }

    // propOrder fixes the child element sequence, so reordering names here changes the emitted XML
    // and can break consumers that expect the old order.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "plid",
        "ps",
        "slid",
        "slui",
        "pc",
        "pcd",
        "sc",
        "scd",
        "gc",
        "gd",
        "cno",
        "can",
        "qtp",
        "plm",
        "ins",
        "ple",
        "fsc"
    })
    public static class PickLine {

        // A wrapper, so it may be absent, whereas the next two fields are primitives and always
        // marshal, defaulting to 0.
        @XmlElement(name = "PLID")
        protected Long plid;
        @XmlElement(name = "PS")
        protected long ps;
        @XmlElement(name = "SLID")
        protected long slid;
        // Required only affects the schema; a null string is still accepted by the setter and then
        // left out when marshalling.
        @XmlElement(name = "SLUI", required = true)
        protected String slui;
        @XmlElement(name = "PC", required = true)
        protected String pc;
        @XmlElement(name = "PCD", required = true)
        protected String pcd;
        @XmlElement(name = "SC", required = true)
        protected String sc;
        @XmlElement(name = "SCD", required = true)
        protected String scd;
        @XmlElement(name = "GC", required = true)
        protected String gc;
        @XmlElement(name = "GD", required = true)
        protected String gd;
        // Primitive, so it is always written and reads as 0 when the element is missing.
        @XmlElement(name = "CNO")
        protected long cno;
        @XmlElement(name = "CAN", required = true)
        protected String can;
        // The schema limits this to one or more, but the setter does not enforce it, so zero or
        // negative values can still be sent.
        @XmlElement(name = "QTP", required = true)
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger qtp;
        // Optional nested container; when it is absent the getter returns null, not an empty
        // object.
        @XmlElement(name = "PLM")
        protected PicklistModificationsType plm;
        @XmlElement(name = "INS")
        protected String ins;
        @XmlElement(name = "PLE")
        protected PicklistEmblemType ple;
        // Same one-or-more schema limit as the element above, which is likewise not checked here.
        @XmlElement(name = "FSC", required = true)
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger fsc;
        /**
         * Gets the value of the plid property.
         */
        public Long getPLID() {
            return plid;
        }

        /**
         * Sets the value of the plid property.
         */
        public void setPLID(Long value) {
            this.plid = value;
        }

        /**
         * Returns true if plid is set.
         */
        public boolean isSetPLID() {
            return (this.plid!= null);
        }

        /**
         * Gets the value of the ps property.
         */
        public long getPS() {
            return ps;
        }

        /**
         * Sets the value of the ps property.
         */
        public void setPS(long value) {
            this.ps = value;
        }

        /**
         * Returns true if ps is set.
         */
        public boolean isSetPS() {
            // Always true because the field is a primitive long, even if it was never set.
            return true;
        }

        /**
         * Gets the value of the slid property.
         */
        public long getSLID() {
            return slid;
        }

        /**
         * Sets the value of the slid property.
         */
        public void setSLID(long value) {
            this.slid = value;
        }

        /**
         * Returns true if slid is set.
         */
        public boolean isSetSLID() {
            // Always true for the same reason: the field is primitive.
            return true;
        }

        /**
         * Gets the value of the slui property.
         */
        public String getSLUI() {
            return slui;
        }

        /**
         * Sets the value of the slui property.
         */
        public void setSLUI(String value) {
            this.slui = value;
        }

        /**
         * Returns true if slui is set.
         */
        public boolean isSetSLUI() {
            return (this.slui!= null);
        }

        /**
         * Gets the value of the pc property.
         */
        public String getPC() {
            return pc;
        }

        /**
         * Sets the value of the pc property.
         */
        public void setPC(String value) {
            this.pc = value;
        }

        /**
         * Returns true if pc is set.
         */
        public boolean isSetPC() {
            return (this.pc!= null);
        }

        /**
         * Gets the value of the pcd property.
         */
        public String getPCD() {
            return pcd;
        }

        /**
         * Sets the value of the pcd property.
         */
        public void setPCD(String value) {
            this.pcd = value;
        }

        /**
         * Returns true if pcd is set.
         */
        public boolean isSetPCD() {
            return (this.pcd!= null);
        }

        /**
         * Gets the value of the sc property.
         */
        public String getSC() {
            return sc;
        }

        /**
         * Sets the value of the sc property.
         */
        public void setSC(String value) {
            this.sc = value;
        }

        /**
         * Returns true if sc is set.
         */
        public boolean isSetSC() {
            return (this.sc!= null);
        }

        /**
         * Gets the value of the scd property.
         */
        public String getSCD() {
            return scd;
        }

        /**
         * Sets the value of the scd property.
         */
        public void setSCD(String value) {
            this.scd = value;
        }

        /**
         * Returns true if scd is set.
         */
        public boolean isSetSCD() {
            return (this.scd!= null);
        }

        /**
         * Gets the value of the gc property.
         */
        public String getGC() {
            return gc;
        }

        /**
         * Sets the value of the gc property.
         */
        public void setGC(String value) {
            this.gc = value;
        }

        /**
         * Returns true if gc is set.
         */
        public boolean isSetGC() {
            return (this.gc!= null);
        }

        /**
         * Gets the value of the gd property.
         */
        public String getGD() {
            return gd;
        }

        /**
         * Sets the value of the gd property.
         */
        public void setGD(String value) {
            this.gd = value;
        }

        /**
         * Returns true if gd is set.
         */
        public boolean isSetGD() {
            return (this.gd!= null);
        }

        /**
         * Gets the value of the cno property.
         */
        public long getCNO() {
            return cno;
        }

        /**
         * Sets the value of the cno property.
         */
        public void setCNO(long value) {
            this.cno = value;
        }

        /**
         * Returns true if cno is set.
         */
        public boolean isSetCNO() {
            // Always true because the field is primitive.
            return true;
        }

        /**
         * Gets the value of the can property.
         */
        public String getCAN() {
            return can;
        }

        /**
         * Sets the value of the can property.
         */
        public void setCAN(String value) {
            this.can = value;
        }

        /**
         * Returns true if can is set.
         */
        public boolean isSetCAN() {
            return (this.can!= null);
        }

        /**
         * Gets the value of the qtp property.
         */
        public BigInteger getQTP() {
            return qtp;
        }

        /**
         * Sets the value of the qtp property.
         */
        public void setQTP(BigInteger value) {
            this.qtp = value;
        }

        /**
         * Returns true if qtp is set.
         */
        public boolean isSetQTP() {
            return (this.qtp!= null);
        }

        /**
         * Gets the value of the plm property.
         */
        public PicklistModificationsType getPLM() {
            return plm;
        }

        /**
         * Sets the value of the plm property.
         */
        public void setPLM(PicklistModificationsType value) {
            this.plm = value;
        }

        /**
         * Returns true if plm is set.
         */
        public boolean isSetPLM() {
            return (this.plm!= null);
        }

        /**
         * Gets the value of the ins property.
         */
        public String getINS() {
            return ins;
        }

        /**
         * Sets the value of the ins property.
         */
        public void setINS(String value) {
            this.ins = value;
        }

        /**
         * Returns true if ins is set.
         */
        public boolean isSetINS() {
            return (this.ins!= null);
        }

        /**
         * Gets the value of the ple property.
         */
        public PicklistEmblemType getPLE() {
            return ple;
        }

        /**
         * Sets the value of the ple property.
         */
        public void setPLE(PicklistEmblemType value) {
            this.ple = value;
        }

        /**
         * Returns true if ple is set.
         */
        public boolean isSetPLE() {
            return (this.ple!= null);
        }

        /**
         * Gets the value of the fsc property.
         */
        public BigInteger getFSC() {
            return fsc;
        }

        /**
         * Sets the value of the fsc property.
         */
        public void setFSC(BigInteger value) {
            this.fsc = value;
        }

        /**
         * Returns true if fsc is set.
         */
        public boolean isSetFSC() {
            return (this.fsc!= null);
        }
    }
}
