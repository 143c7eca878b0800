package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse;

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
 * <p>Java class for PickingAssistantMoveItemLinesType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PickingAssistantMoveItemLinesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MoveItemLine" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="SRG" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *                 &lt;attribute name="PC" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="PCD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="SC" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="SCD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="GC" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="GD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="CNO" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *                 &lt;attribute name="CAN" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="CUO" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="QUN" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
 *                 &lt;attribute name="QUM" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
 *                 &lt;attribute name="QNU" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
 *                 &lt;attribute name="QUC" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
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
@XmlType(name = "PickingAssistantMoveItemLinesType", propOrder = {
    "moveItemLine"
})
public class PickingAssistantMoveItemLinesType {

    // There are no MoveItemLine wrapper elements; each item in the list becomes one sibling
    // MoveItemLine element. Because of field access, JAXB reads and writes this field directly and
    // does not go through the getter.
    @XmlElement(name = "MoveItemLine")
    protected List<PickingAssistantMoveItemLinesType.MoveItemLine> moveItemLine;

    /**
     * Gets the value of the moveItemLine property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the moveItemLine property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMoveItemLine().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PickingAssistantMoveItemLinesType.MoveItemLine }
     * 
     * 
     */
    public List<PickingAssistantMoveItemLinesType.MoveItemLine> getMoveItemLine() {
        // The list is created on first access, so callers never get null from here. It also means
        // that calling the getter alone changes the object state from unset to an empty list.
        if (moveItemLine == null) {
            moveItemLine = new ArrayList<PickingAssistantMoveItemLinesType.MoveItemLine>();
        }
        // This is the live list itself. Adding to it or removing from it changes what is
        // marshalled.
        return this.moveItemLine;
    }

    /**
     * Returns true if moveItemLine is set.
     * 
     * @return
     *     true if moveItemLine is set.
     */
    public boolean isSetMoveItemLine() {
        // An empty list counts as unset, just like null. Both marshal with no MoveItemLine
        // elements, since the schema allows zero of them.
        return ((this.moveItemLine!= null)&&(!this.moveItemLine.isEmpty()));
    }

    // After this, the next getMoveItemLine call creates a new empty list. References to the old
    // list that callers still hold are no longer connected to this object.
    public void unsetMoveItemLine() {
        this.moveItemLine = null;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="SRG" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
     *       &lt;attribute name="PC" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="PCD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="SC" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="SCD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="GC" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="GD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="CNO" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
     *       &lt;attribute name="CAN" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="CUO" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="QUN" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
     *       &lt;attribute name="QUM" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
     *       &lt;attribute name="QNU" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
     *       &lt;attribute name="QUC" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class MoveItemLine {

        /**
         * SRG and CNO are primitive longs, so they cannot be null. If the attribute is missing
         * while unmarshalling, the value simply stays 0. The required flag does not enforce this
         * unless schema validation is turned on.
         */
        @XmlAttribute(name = "SRG", required = true)
        protected long srg;
        @XmlAttribute(name = "PC", required = true)
        protected String pc;
        @XmlAttribute(name = "PCD", required = true)
        protected String pcd;
        @XmlAttribute(name = "SC", required = true)
        protected String sc;
        @XmlAttribute(name = "SCD", required = true)
        protected String scd;
        @XmlAttribute(name = "GC", required = true)
        protected String gc;
        @XmlAttribute(name = "GD", required = true)
        protected String gd;
        /**
         * A value of 0 here cannot be told apart from a CNO attribute that was absent.
         */
        @XmlAttribute(name = "CNO", required = true)
        protected long cno;
        @XmlAttribute(name = "CAN", required = true)
        protected String can;
        @XmlAttribute(name = "CUO", required = true)
        protected String cuo;
        /**
         * positiveInteger means the value must be 1 or more, but the setters below do not check
         * this. A value of zero or a negative number is only rejected if schema validation is
         * turned on.
         */
        @XmlAttribute(name = "QUN", required = true)
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger qun;
        @XmlAttribute(name = "QUM", required = true)
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger qum;
        @XmlAttribute(name = "QNU", required = true)
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger qnu;
        @XmlAttribute(name = "QUC", required = true)
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger quc;

        /**
         * Gets the value of the srg property.
         * 
         */
        public long getSRG() {
            // 0 is returned both before anything is set and when the attribute was absent.
            return srg;
        }

        /**
         * Sets the value of the srg property.
         * 
         */
        public void setSRG(long value) {
            this.srg = value;
        }

        /**
         * Returns true if srg is set.
         * 
         * @return
         *     true if srg is set.
         */
        public boolean isSetSRG() {
            // This always returns true because a primitive long has no unset state. The same holds
            // for isSetCNO.
            return true;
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
         * Returns true if pc is set.
         * 
         * @return
         *     true if pc is set.
         */
        public boolean isSetPC() {
            return (this.pc!= null);
        }

        /**
         * Gets the value of the pcd property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPCD() {
            return pcd;
        }

        /**
         * Sets the value of the pcd property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPCD(String value) {
            this.pcd = value;
        }

        /**
         * Returns true if pcd is set.
         * 
         * @return
         *     true if pcd is set.
         */
        public boolean isSetPCD() {
            return (this.pcd!= null);
        }

        /**
         * Gets the value of the sc property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSC() {
            return sc;
        }

        /**
         * Sets the value of the sc property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSC(String value) {
            this.sc = value;
        }

        /**
         * Returns true if sc is set.
         * 
         * @return
         *     true if sc is set.
         */
        public boolean isSetSC() {
            return (this.sc!= null);
        }

        /**
         * Gets the value of the scd property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSCD() {
            return scd;
        }

        /**
         * Sets the value of the scd property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSCD(String value) {
            this.scd = value;
        }

        /**
         * Returns true if scd is set.
         * 
         * @return
         *     true if scd is set.
         */
        public boolean isSetSCD() {
            return (this.scd!= null);
        }

        /**
         * Gets the value of the gc property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getGC() {
            return gc;
        }

        /**
         * Sets the value of the gc property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setGC(String value) {
            this.gc = value;
        }

        /**
         * Returns true if gc is set.
         * 
         * @return
         *     true if gc is set.
         */
        public boolean isSetGC() {
            return (this.gc!= null);
        }

        /**
         * Gets the value of the gd property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getGD() {
            return gd;
        }

        /**
         * Sets the value of the gd property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setGD(String value) {
            this.gd = value;
        }

        /**
         * Returns true if gd is set.
         * 
         * @return
         *     true if gd is set.
         */
        public boolean isSetGD() {
            return (this.gd!= null);
        }

        /**
         * Gets the value of the cno property.
         * 
         */
        public long getCNO() {
            return cno;
        }

        /**
         * Sets the value of the cno property.
         * 
         */
        public void setCNO(long value) {
            this.cno = value;
        }

        /**
         * Returns true if cno is set.
         * 
         * @return
         *     true if cno is set.
         */
        public boolean isSetCNO() {
            // This always returns true, even when CNO was never given a value, because the field
            // is a primitive long.
            return true;
        }

        /**
         * Gets the value of the can property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCAN() {
            return can;
        }

        /**
         * Sets the value of the can property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCAN(String value) {
            this.can = value;
        }

        /**
         * Returns true if can is set.
         * 
         * @return
         *     true if can is set.
         */
        public boolean isSetCAN() {
            return (this.can!= null);
        }

        /**
         * Gets the value of the cuo property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCUO() {
            return cuo;
        }

        /**
         * Sets the value of the cuo property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCUO(String value) {
            this.cuo = value;
        }

        /**
         * Returns true if cuo is set.
         * 
         * @return
         *     true if cuo is set.
         */
        public boolean isSetCUO() {
            return (this.cuo!= null);
        }

        /**
         * Gets the value of the qun property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getQUN() {
            return qun;
        }

        /**
         * Sets the value of the qun property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setQUN(BigInteger value) {
            this.qun = value;
        }

        /**
         * Returns true if qun is set.
         * 
         * @return
         *     true if qun is set.
         */
        public boolean isSetQUN() {
            // A null value here means QUN is left out of the output. That breaks the required rule
            // unless validation catches it.
            return (this.qun!= null);
        }

        /**
         * Gets the value of the qum property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getQUM() {
            return qum;
        }

        /**
         * Sets the value of the qum property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setQUM(BigInteger value) {
            this.qum = value;
        }

        /**
         * Returns true if qum is set.
         * 
         * @return
         *     true if qum is set.
         */
        public boolean isSetQUM() {
            return (this.qum!= null);
        }

        /**
         * Gets the value of the qnu property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getQNU() {
            return qnu;
        }

        /**
         * Sets the value of the qnu property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setQNU(BigInteger value) {
            this.qnu = value;
        }

        /**
         * Returns true if qnu is set.
         * 
         * @return
         *     true if qnu is set.
         */
        public boolean isSetQNU() {
            return (this.qnu!= null);
        }

        /**
         * Gets the value of the quc property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getQUC() {
            return quc;
        }

        /**
         * Sets the value of the quc property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setQUC(BigInteger value) {
            this.quc = value;
        }

        /**
         * Returns true if quc is set.
         * 
         * @return
         *     true if quc is set.
         */
        public boolean isSetQUC() {
            return (this.quc!= null);
        }

    }

}
