package obvatia.webservice.generated.xmlbindings.addpackingnoteresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper type so the schema can hold a repeated PackingnoteLine sequence under one element. An
 * absent wrapper and an empty list can look the same to callers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfPackingnoteLine", propOrder = {
    "packingnoteLine"
})
public class ArrayOfPackingnoteLine {

    @XmlElement(name = "PackingnoteLine")
    protected List<PackingnoteLine> packingnoteLine;

    /**
     * Gets the value of the packingnoteLine property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the packingnoteLine property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPackingnoteLine().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PackingnoteLine }
     * 
     * 
     */
    public List<PackingnoteLine> getPackingnoteLine() {
        // The list is created lazily, so callers never see null here. Calling the getter alone
        // makes the list exist, but an empty list still reports as not set.
        if (packingnoteLine == null) {
            packingnoteLine = new ArrayList<PackingnoteLine>();
        }
        return this.packingnoteLine;
    }

    /**
     * Returns true if the packingnoteLine property is non-null and actually contains something.
     * Note that this operation <em>does not</em> synchronize access to the underlying list.
     * Therefore creating an <tt>Iterator</tt> from the list returned from {@link #getPackingnoteLine}
     * could result in <tt>ConcurrentModificationException</tt> if the list is modified
     */
    public boolean isSetPackingnoteLine() {
        // Returns false both when the list was never created and when it is empty, so callers
        // cannot tell those two states apart.
        return ((this.packingnoteLine!= null)&&(!this.packingnoteLine.isEmpty()));
    }

    /**
     * Unsets the packingnoteLine property
     *
     */
    public void unsetPackingnoteLine() {
        // Drops the list reference. The next getter call starts a fresh empty list, and copies
        // already handed out are no longer connected to this object.
        this.packingnoteLine= null;
    }

}
