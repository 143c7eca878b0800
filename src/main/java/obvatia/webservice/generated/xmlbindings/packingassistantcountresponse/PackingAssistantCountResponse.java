/*
 * Holds the count response as a root element: a packing note id, an optional container of PNL line
 * entries and a required status code, bound field by field to XML child elements in the declared
 * propOrder. Callers fill it through the setters before marshalling, or read it after
 * unmarshalling, and use the isSet checks to tell absent values from present ones.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantcountresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "packingNoteID",
    "countProduct",
    "statusCode"
})
@XmlRootElement(name = "PackingAssistantCountResponse")
public class PackingAssistantCountResponse {

    @XmlElement(name = "PackingNote_ID")
    protected long packingNoteID;
    @XmlElement(name = "CountProduct")
    protected PackingAssistantPackingNoteLineType countProduct;
    @XmlElement(name = "StatusCode", required = true)
    protected String statusCode;

 
    public long getPackingNoteID() {
        return packingNoteID;
    }

    public void setPackingNoteID(long value) {
        this.packingNoteID = value;
    }

    // A primitive long can never be null, so this returns true even when no id was read and the
    // field still holds 0.
    public boolean isSetPackingNoteID() {
        return true;
    }


    public PackingAssistantPackingNoteLineType getCountProduct() {
        return countProduct;
    }


    public void setCountProduct(PackingAssistantPackingNoteLineType value) {
        this.countProduct = value;
    }

    public boolean isSetCountProduct() {
        return (this.countProduct!= null);
    }


    public String getStatusCode() {
        return statusCode;
    }


    public void setStatusCode(String value) {
        this.statusCode = value;
    }

    public boolean isSetStatusCode() {
        return (this.statusCode!= null);
    }

}
