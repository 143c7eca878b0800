package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PackingAssistantPackingNoteLineType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PackingAssistantPackingNoteLineType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PNLT" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="PNLID" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *                 &lt;attribute name="PS" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedLong" />
 *                 &lt;attribute name="PC" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="PD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="SD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="FMD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="QO" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
 *                 &lt;attribute name="QD" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
 *                 &lt;attribute name="MINQ" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
 *                 &lt;attribute name="MAXQ" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantPackingNoteLineType", propOrder = { "pnlt" })
public class PackingAssistantPackingNoteLineType {

    // Null until first read or unmarshalled; an empty list and null both marshal to no PNLT
    // elements.
    @XmlElement(name = "PNLT")
    protected List<PNLT> pnlt;

    /**
     * Gets the value of the pnlt property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the pnlt property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getPNLT().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PNLT }
     * 
     * 
     */
    public List<PNLT> getPNLT() {
        // Lazy creation keeps an untouched object free of an empty list while giving callers a
        // non-null list.
        if (pnlt == null) {
            pnlt = new ArrayList<PNLT>();
        }
        // The live list is returned, not a copy, so additions and removals change this object
        // directly.
        return this.pnlt;
    }

    /**
     * Returns true if the pnlt property is set.
     * 
     */
    public boolean isSetPNLT() {
        // Unlike the getter, this check creates no list, and an empty list counts as unset.
        return ((this.pnlt!= null)&&(!this.pnlt.isEmpty()));
    }

    /**
     * Unsets the pnlt property.
     * 
     */
    public void unsetPNLT() {
        // Dropping the list detaches any list a caller got earlier; later getPNLT calls start a
        // fresh one.
        this.pnlt = null;
    }


    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="PNLID" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
     *       &lt;attribute name="PS" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedLong" />
     *       &lt;attribute name="PC" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="PD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="SD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="FMD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="QO" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
     *       &lt;attribute name="QD" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
     *       &lt;attribute name="MINQ" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
     *       &lt;attribute name="MAXQ" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PNLT {

        /**
         * Primitive long, so zero stands for both a missing attribute and a real zero.
         */
        @XmlAttribute(name = "PNLID", required = true)
        protected long pnlid;
        /**
         * An unsignedLong can exceed Long.MAX_VALUE, which is why BigInteger is used; negative
         * values are not rejected here.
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
         * An unsignedInt can reach 4294967295, beyond int range, so it is held in a long; the
         * setter does not check the range.
         */
        @XmlAttribute(name = "QO", required = true)
        @XmlSchemaType(name = "unsignedInt")
        protected long qo;
        @XmlAttribute(name = "QD", required = true)
        @XmlSchemaType(name = "unsignedInt")
        protected long qd;
        /**
         * Optional attribute held as a boxed Long, so null means absent.
         */
        @XmlAttribute(name = "MINQ")
        @XmlSchemaType(name = "unsignedInt")
        protected Long minq;
        @XmlAttribute(name = "MAXQ")
        @XmlSchemaType(name = "unsignedInt")
        protected Long maxq;

        /**
         * Gets the value of the pnlid property.
         * 
         */
        public long getPNLID() {
            return pnlid;
        }

        /**
         * Sets the value of the pnlid property.
         * 
         */
        public void setPNLID(long value) {
            this.pnlid = value;
        }

        /**
         * Returns true if the pnlid attribute has been set.
         * 
         */
        public boolean isSetPNLID() {
            // Always true, so callers cannot use it to detect a missing PNLID.
            return true;

        }

        /**
         * Gets the value of the ps property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getPS() {
            return ps;
        }

        /**
         * Sets the value of the ps property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setPS(BigInteger value) {
            this.ps = value;
        }

        /**
         * Returns true if the ps attribute has been set.
         * 
         */
        public boolean isSetPS() {
            return (this.ps!= null);
        }

        /**
         * Gets the value of the pc property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPC() {
            return pc;
        }

        /**
         * Sets the value of the pc property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPC(String value) {
            this.pc = value;
        }

        /**
         * Returns true if the pc attribute has been set.
         * 
         */
        public boolean isSetPC() {
            return (this.pc!= null);
        }

        /**
         * Gets the value of the pd property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPD() {
            return pd;
        }

        /**
         * Sets the value of the pd property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPD(String value) {
            this.pd = value;
        }

        /**
         * Returns true if the pd attribute has been set.
         * 
         */
        public boolean isSetPD() {
            return (this.pd!= null);
        }

        /**
         * Gets the value of the sd property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSD() {
            return sd;
        }

        /**
         * Sets the value of the sd property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSD(String value) {
            this.sd = value;
        }

        /**
         * Returns true if the sd attribute has been set.
         * 
         */
        public boolean isSetSD() {
            return (this.sd!= null);
        }

        /**
         * Gets the value of the fmd property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFMD() {
            return fmd;
        }

        /**
         * Sets the value of the fmd property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFMD(String value) {
            this.fmd = value;
        }

        /**
         * Returns true if the fmd attribute has been set.
         * 
         */
        public boolean isSetFMD() {
            return (this.fmd!= null);
        }

        /**
         * Gets the value of the qo property.
         * 
         */
        public long getQO() {
            return qo;
        }

        /**
         * Sets the value of the qo property.
         * 
         */
        public void setQO(long value) {
            this.qo = value;
        }

        /**
         * Returns true if the qo attribute has been set.
         * 
         */
        public boolean isSetQO() {
            // Always true for the primitive, so a missing QO reads as zero.
            return true;

        }

        /**
         * Gets the value of the qd property.
         * 
         */
        public long getQD() {
            return qd;
        }

        /**
         * Sets the value of the qd property.
         * 
         */
        public void setQD(long value) {
            this.qd = value;
        }

        /**
         * Returns true if the qd attribute has been set.
         * 
         */
        public boolean isSetQD() {
            // Always true for the primitive, so a missing QD reads as zero.
            return true;

        }

        /**
         * Gets the value of the minq property.
         * 
         * @return
         *     possible object is
         *     {@link Long }
         *     
         */
        public long getMINQ() {
            // Auto-unboxing throws NullPointerException when MINQ is absent; call isSetMINQ first.
            return minq;
        }

        /**
         * Sets the value of the minq property.
         * 
         * @param value
         *     allowed object is
         *     {@link Long }
         *     
         */
        public void setMINQ(long value) {
            // Boxes the primitive, so a value set here can only be cleared with unsetMINQ.
            this.minq = value;
        }

        /**
         * Returns true if the minq attribute has been set.
         * 
         */
        public boolean isSetMINQ() {
            return (this.minq!= null);
        }

        /**
         * Unsets the minq property.
         * 
         */
        public void unsetMINQ() {
            this.minq = null;
        }

        /**
         * Gets the value of the maxq property.
         * 
         * @return
         *     possible object is
         *     {@link Long }
         *     
         */
        public long getMAXQ() {
            // Auto-unboxing throws NullPointerException when MAXQ is absent; call isSetMAXQ first.
            return maxq;
        }

        /**
         * Sets the value of the maxq property.
         * 
         * @param value
         *     allowed object is
         *     {@link Long }
         *     
         */
        public void setMAXQ(long value) {
            // Boxes the primitive, so a value set here can only be cleared with unsetMAXQ.
            this.maxq = value;
        }

        /**
         * Returns true if the maxq attribute has been set.
         * 
         */
        public boolean isSetMAXQ() {
            return (this.maxq!= null);
        }

        /**
         * Unsets the maxq property.
         * 
         */
        public void unsetMAXQ() {
            this.maxq = null;
        }

    }

}
