package obvatia.webservice.generated.xmlbindings.appcpproductresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The response holds only repeated PL.P elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "plp"
})
@XmlRootElement(name = "AppCPProductResponse")
public class AppCPProductResponse {

    // The element name contains a dot, so Java-side names drop it and use PLP.
    @XmlElement(name = "PL.P", required = true)
    protected List<PLP> plp;

    /**
     * Gets the value of the plp property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the Jakarta XML Binding object.
     * This is why there is not a <CODE>set</CODE> method for the plp property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPLP().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PLP }
     * 
     * 
     */
    public List<PLP> getPLP() {
        // Lazily creates the list, so it never returns null, even when no PL.P element was
        // received.
        if (plp == null) {
            plp = new ArrayList<PLP>();
        }
        return this.plp;
    }

    /**
     * Gets a value indicating whether the plp property is set.
     * 
     */
    public boolean isSetPLP() {
        // An empty list counts as unset, just like a null one.
        return ((this.plp!= null)&&(!this.plp.isEmpty()));
    }

    // Resets to null; the next getPLP call makes a fresh empty list.
    public void unsetPLP() {
        this.plp = null;
    }

}
