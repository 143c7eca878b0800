package obvatia.webservice.generated.xmlbindings.addsalesnoterequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the add-sales-note request. The single SalesNote child is required by the
 * schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "salesNote"
})
@XmlRootElement(name = "AddSalesNoteRequest")
public class AddSalesNoteRequest {

    @XmlElement(name = "SalesNote", required = true)
    protected SalesNote salesNote;

    /**
     * Gets the value of the salesNote property.
     * 
     * @return
     *     possible object is
     *     {@link SalesNote }
     *     
     */
    public SalesNote getSalesNote() {
        return salesNote;
    }

    /**
     * Sets the value of the salesNote property.
     * 
     * @param value
     *     allowed object is
     *     {@link SalesNote }
     *     
     */
    public void setSalesNote(SalesNote value) {
        this.salesNote = value;
    }

    // True only when a SalesNote has been assigned. Nothing in this class checks the contents of
    // that note.
    public boolean isSetSalesNote() {
        return (this.salesNote!= null);
    }

}
