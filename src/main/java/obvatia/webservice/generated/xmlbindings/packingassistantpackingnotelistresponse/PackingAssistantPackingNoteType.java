package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PackingAssistantPackingNoteType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PackingAssistantPackingNoteType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PNT" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="PNID" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *                 &lt;attribute name="NNR" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *                 &lt;attribute name="CN" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="SP" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *                 &lt;attribute name="PNCN" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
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
@XmlType(name = "PackingAssistantPackingNoteType", propOrder = { "pnt" })
public class PackingAssistantPackingNoteType {

    // Null until first read or unmarshalled; an empty list and null both marshal to no PNT
    // elements.
    @XmlElement(name = "PNT")
    protected List<PNT> pnt;

    /**
     * Gets the value of the pnt property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the pnt property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getPNT().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PNT }
     * 
     * 
     */
    public List<PNT> getPNT() {
        // Lazy creation gives callers a non-null list without allocating one for untouched
        // objects.
        if (pnt == null) {
            pnt = new ArrayList<PNT>();
        }
        // The live list is returned, not a copy, so changes go straight into this object.
        return this.pnt;
    }

    /**
     * Returns true if the pnt property is set.
     * 
     */
    public boolean isSetPNT() {
        // Creates no list; an empty list counts as unset.
        return ((this.pnt!= null)&&(!this.pnt.isEmpty()));
    }

    /**
     * Unsets the pnt property.
     * 
     */
    public void unsetPNT() {
        // Detaches any list obtained earlier; the next getPNT starts a fresh one.
        this.pnt = null;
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
     *       &lt;attribute name="PNID" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
     *       &lt;attribute name="NNR" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
     *       &lt;attribute name="CN" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="SP" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *       &lt;attribute name="PNCN" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PNT {

        @XmlAttribute(name = "PNID", required = true)
        protected long pnid;
        @XmlAttribute(name = "NNR", required = true)
        protected long nnr;
        @XmlAttribute(name = "CN", required = true)
        protected String cn;
        /**
         * Primitive boolean, so a missing SP attribute reads as false.
         */
        @XmlAttribute(name = "SP", required = true)
        protected boolean sp;
        @XmlAttribute(name = "PNCN", required = true)
        protected long pncn;

        /**
         * Gets the value of the pnid property.
         * 
         */
        public long getPNID() {
            return pnid;
        }

        /**
         * Sets the value of the pnid property.
         * 
         */
        public void setPNID(long value) {
            this.pnid = value;
        }

        /**
         * Returns true if the pnid attribute has been set.
         * 
         */
        public boolean isSetPNID() {
            // Always true for a primitive; a zero PNID cannot be told apart from a missing one.
            return true;

        }

        /**
         * Gets the value of the nnr property.
         * 
         */
        public long getNNR() {
            return nnr;
        }

        /**
         * Sets the value of the nnr property.
         * 
         */
        public void setNNR(long value) {
            this.nnr = value;
        }

        /**
         * Returns true if the nnr attribute has been set.
         * 
         */
        public boolean isSetNNR() {
            return true;

        }

        /**
         * Gets the value of the cn property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCN() {
            return cn;
        }

        /**
         * Sets the value of the cn property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCN(String value) {
            this.cn = value;
        }

        /**
         * Returns true if the cn attribute has been set.
         * 
         */
        public boolean isSetCN() {
            return (this.cn!= null);
        }

        /**
         * Gets the value of the sp property.
         * 
         */
        public boolean isSP() {
            return sp;
        }

        /**
         * Sets the value of the sp property.
         * 
         */
        public void setSP(boolean value) {
            this.sp = value;
        }

        /**
         * Returns true if the sp attribute has been set.
         * 
         */
        public boolean isSetSP() {
            // Always true, so false cannot be told apart from a missing SP.
            return true;

        }

        /**
         * Gets the value of the pncn property.
         * 
         */
        public long getPNCN() {
            return pncn;
        }

        /**
         * Sets the value of the pncn property.
         * 
         */
        public void setPNCN(long value) {
            this.pncn = value;
        }

        /**
         * Returns true if the pncn attribute has been set.
         * 
         */
        public boolean isSetPNCN() {
            return true;

        }

    }

}
