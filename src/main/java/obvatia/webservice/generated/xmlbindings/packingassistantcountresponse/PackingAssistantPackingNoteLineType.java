/*
 * Maps a container element holding a repeated list of PNL entries, each carried entirely as XML
 * attributes on its own element. The list is created lazily by its getter and changed in place,
 * since no list setter exists, and unsetPNL drops it back to null. Within each entry the primitive
 * long fields always report as set, while the boxed or reference fields report as set only when
 * non-null.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantcountresponse;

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
@XmlType(name = "PackingAssistantPackingNoteLineType", propOrder = {
    "pnl"
})
public class PackingAssistantPackingNoteLineType {

    @XmlElement(name = "PNL")
    protected List<PNL> pnl;

   
    // Returns the live list, creating an empty ArrayList on the first call, so the result is never
    // null and additions made through it become part of this object.
    public List<PNL> getPNL() {
        if (pnl == null) {
            pnl = new ArrayList<PNL>();
        }
        return this.pnl;
    }

    // False both when the list was never created and when it exists but is empty, so calling
    // getPNL alone does not make this true.
    public boolean isSetPNL() {
        return ((this.pnl!= null)&&(!this.pnl.isEmpty()));
    }

    public void unsetPNL() {
        this.pnl= null;
    }


    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PNL {

        @XmlAttribute(name = "PNLID", required = true)
        protected long pnlid;
        /**
         * Kept as BigInteger because the schema type unsignedLong can exceed Long.MAX_VALUE; for
         * example 2^64 − 1 has no long representation.
         */
        @XmlAttribute(name = "PS", required = true)
        @XmlSchemaType(name = "unsignedLong")
        protected BigInteger ps;
        @XmlAttribute(name = "PC", required = true)
        protected String pc;
        @XmlAttribute(name = "PD", required = true)
        protected String pd;
        @XmlAttribute(name = "SD", required = true)
        protected String sd;
        @XmlAttribute(name = "FMD", required = true)
        protected String fmd;
        /**
         * The schema type unsignedInt reaches 4294967295, which does not fit in an int, hence the
         * long; the same holds for QD, MINQD and MAXQD.
         */
        @XmlAttribute(name = "QO", required = true)
        @XmlSchemaType(name = "unsignedInt")
        protected long qo;
        @XmlAttribute(name = "QD", required = true)
        @XmlSchemaType(name = "unsignedInt")
        protected long qd;
        /**
         * Held as a boxed Long so that null can mark the attribute absent; MINQD and MAXQD are the
         * only attributes in this class not marked required.
         */
        @XmlAttribute(name = "MINQD")
        @XmlSchemaType(name = "unsignedInt")
        protected Long minqd;
        @XmlAttribute(name = "MAXQD")
        @XmlSchemaType(name = "unsignedInt")
        protected Long maxqd;

      
        public long getPNLID() {
            return pnlid;
        }

        public void setPNLID(long value) {
            this.pnlid = value;
        }

        /**
         * The field is primitive, so this returns true even before any value has been set.
         */
        public boolean isSetPNLID() {
            return true;
        }

        public BigInteger getPS() {
            return ps;
        }

        public void setPS(BigInteger value) {
            this.ps = value;
        }

        public boolean isSetPS() {
            return (this.ps!= null);
        }


        public String getPC() {
            return pc;
        }


        public void setPC(String value) {
            this.pc = value;
        }

        public boolean isSetPC() {
            return (this.pc!= null);
        }

 
        public String getPD() {
            return pd;
        }


        public void setPD(String value) {
            this.pd = value;
        }

        public boolean isSetPD() {
            return (this.pd!= null);
        }


        public String getSD() {
            return sd;
        }

     
        public void setSD(String value) {
            this.sd = value;
        }

        public boolean isSetSD() {
            return (this.sd!= null);
        }

        public String getFMD() {
            return fmd;
        }

        public void setFMD(String value) {
            this.fmd = value;
        }

        public boolean isSetFMD() {
            return (this.fmd!= null);
        }

        public long getQO() {
            return qo;
        }

        public void setQO(long value) {
            this.qo = value;
        }

        public boolean isSetQO() {
            return true;
        }

       
        public long getQD() {
            return qd;
        }

        public void setQD(long value) {
            this.qd = value;
        }

        public boolean isSetQD() {
            return true;
        }

        public Long getMINQD() {
            return minqd;
        }

        /**
         * Takes a primitive long that is autoboxed, so this setter cannot clear the value;
         * unsetMINQD does that.
         */
        public void setMINQD(long value) {
            this.minqd = value;
        }

        public boolean isSetMINQD() {
            return (this.minqd!= null);
        }

        public void unsetMINQD() {
            this.minqd = null;
        }


        public Long getMAXQD() {
            return maxqd;
        }

       
        public void setMAXQD(long value) {
            this.maxqd = value;
        }

        public boolean isSetMAXQD() {
            return (this.maxqd!= null);
        }

        
        public void unsetMAXQD() {
            this.maxqd = null;
        }

    }

}
