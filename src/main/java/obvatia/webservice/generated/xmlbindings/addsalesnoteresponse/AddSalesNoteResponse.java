package obvatia.webservice.generated.xmlbindings.addsalesnoteresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so JAXB reads and writes them without calling the accessors; a
 * renamed field changes nothing on the wire unless its annotation is also changed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "salesNotes"
})
@XmlRootElement(name = "AddSalesNoteResponse")
public class AddSalesNoteResponse {

    // Marked required in the schema, but nothing here enforces it; a null value leaves the element
    // out when marshalling.
    @XmlElement(name = "SalesNotes", required = true)
    protected SalesNote salesNotes;

    /**
     * Gets the value of the salesNotes property.
     * 
     * @return
     *     possible object is
     *     {@link SalesNote }
     *     
     */
    public SalesNote getSalesNotes() {
        return salesNotes;
    }

    /**
     * Sets the value of the salesNotes property.
     * 
     * @param value
     *     allowed object is
     *     {@link SalesNote }
     *     
     */
    public void setSalesNotes(SalesNote value) {
        this.salesNotes = value;
    }

    /**
     * Gets a value indicating whether the salesNotes property is set.
     * 
     * @return
     *     Returns true if the salesNotes property is not null.
     *     Returns false if the salesNotes property is null.
     */
    public boolean isSetSalesNotes() {
        // This is the only way to tell an absent SalesNotes element from a present one before
        // reading it.
        return salesNotes!= null;
    }

}
