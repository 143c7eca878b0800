package obvatia.webservice.generated.xmlbindings.appcporderrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder fixes DD before OL in the output, and input must follow the same order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dd",
    "ol"
})
@XmlRootElement(name = "AppCPOrderRequest")
public class AppCPOrderRequest {

    // Required only in the schema sense; the field can still be null in memory and is then left
    // out on marshal.
    @XmlElement(name = "DD", required = true)
    protected DateTimeStamp dd;
    @XmlElement(name = "OL")
    protected List<OT> ol;
    @XmlAttribute(name = "WU", required = true)
    protected long wu;
    @XmlAttribute(name = "Ph")
    protected String ph;
    // A primitive short, so an unset Action is written as 0.
    @XmlAttribute(name = "Action", required = true)
    protected short action;
    // A boxed Long, so CID may be absent.
    @XmlAttribute(name = "CID")
    protected Long cid;

    /**
     * Gets the value of the dd property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDD() {
        return dd;
    }

    /**
     * Sets the value of the dd property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDD(DateTimeStamp value) {
        this.dd = value;
    }

    /**
     * Gets a value indicating whether the dd property is set.
     * 
     */
    public boolean isSetDD() {
        return this.dd != null;
    }

    /**
     * Gets the value of the ol property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * This is why there is not a <CODE>set</CODE> method for the ol property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOL().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OT }
     * 
     * 
     */
    public List<OT> getOL() {
        // Lazily creates the list, so it never returns null; after this call isSetOL still reports
        // false until an item is added.
        if (ol == null) {
            ol = new ArrayList<OT>();
        }
        return this.ol;
    }

    /**
     * Gets a value indicating whether the ol property is set.
     * 
     */
    public boolean isSetOL() {
        // An empty list counts as unset, just like a null one.
        return ((this.ol!= null)&&(!this.ol.isEmpty()));
    }

    // Resets to null; the next getOL call makes a fresh empty list.
    public void unsetOL() {
        this.ol = null;
    }

    /**
     * Gets the value of the wu property.
     * 
     */
    public long getWU() {
        return wu;
    }

    /**
     * Sets the value of the wu property.
     * 
     */
    public void setWU(long value) {
        this.wu = value;
    }

    /**
     * Gets a value indicating whether the wu property is set.
     * 
     */
    public boolean isSetWU() {
        // Always true because the primitive field has no unset state.
        return true;
    }

    /**
     * Gets the value of the ph property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPh() {
        return ph;
    }

    /**
     * Sets the value of the ph property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPh(String value) {
        this.ph = value;
    }

    /**
     * Gets a value indicating whether the ph property is set.
     * 
     */
    public boolean isSetPh() {
        return this.ph != null;
    }

    /**
     * Gets the value of the action property.
     * 
     */
    public short getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     */
    public void setAction(short value) {
        this.action = value;
    }

    /**
     * Gets a value indicating whether the action property is set.
     * 
     */
    public boolean isSetAction() {
        // Always true because the primitive field has no unset state.
        return true;
    }

    /**
     * Gets the value of the cid property.
     * 
     */
    public long getCID() {
        // Auto-unboxing throws NullPointerException when CID is absent; check isSetCID first.
        return cid;
    }

    /**
     * Sets the value of the cid property.
     * 
     */
    public void setCID(long value) {
        this.cid = value;
    }

    /**
     * Gets a value indicating whether the cid property is set.
     * 
     */
    public boolean isSetCID() {
        // The only safe test for CID before calling getCID.
        return (this.cid!= null);
    }

    /**
     * Unsets the cid property by setting 
     * the backing field to null.
     * 
     */
    public void unsetCID() {
        this.cid = null;
    }

}
