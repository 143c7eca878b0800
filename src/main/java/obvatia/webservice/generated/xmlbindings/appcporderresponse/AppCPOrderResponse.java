package obvatia.webservice.generated.xmlbindings.appcporderresponse;

import obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.DeliveryDateType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder fixes ST, NR, DL as the element order on output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "st",
    "nr",
    "dl"
})
@XmlRootElement(name = "AppCPOrderResponse")
public class AppCPOrderResponse {

    // A primitive long with no required flag, so a missing ST reads as 0 and is still written on
    // marshal.
    @XmlElement(name = "ST")
    protected long st;
    // A boxed Long, so NR may be absent and getNR may return null.
    @XmlElement(name = "NR")
    protected Long nr;
    // DL entries use DeliveryDateType from the appcpcustdateresponse package, so that package must
    // also be known to the binding context.
    @XmlElement(name = "DL")
    protected List<DeliveryDateType> dl;

    /**
     * Gets the value of the st property.
     * 
     */
    public long getST() {
        return st;
    }

    /**
     * Sets the value of the st property.
     * 
     */
    public void setST(long value) {
        this.st = value;
    }

    /**
     * Gets a value indicating whether the st property is set.
     * 
     */
    public boolean isSetST() {
        // Always true because the primitive field has no unset state.
        return true;
    }

    /**
     * Gets the value of the nr property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getNR() {
        return nr;
    }

    /**
     * Sets the value of the nr property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setNR(Long value) {
        this.nr = value;
    }

    /**
     * Gets a value indicating whether the nr property is set.
     * 
     */
    public boolean isSetNR() {
        return this.nr != null;
    }

    /**
     * Gets the value of the dl property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * This is why there is not a <CODE>set</CODE> method for the dl property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDL().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DeliveryDateType }
     * 
     * 
     */
    public List<DeliveryDateType> getDL() {
        // Lazily creates the list, so it never returns null; callers can't tell whether DL was
        // sent empty or not at all.
        if (dl == null) {
            dl = new ArrayList<DeliveryDateType>();
        }
        return this.dl;
    }

    /**
     * Gets a value indicating whether the dl property is set.
     * 
     */
    public boolean isSetDL() {
        // An empty list counts as unset, just like a null one.
        return ((this.dl!= null)&&(!this.dl.isEmpty()));
    }

    public void unsetDL() {
        this.dl = null;
    }

}
