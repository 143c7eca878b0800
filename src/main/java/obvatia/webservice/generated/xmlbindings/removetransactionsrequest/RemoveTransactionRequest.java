package obvatia.webservice.generated.xmlbindings.removetransactionsrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "transactionDate",
    "includedelete"
})
@XmlRootElement(name = "RemoveTransactionRequest")
public class RemoveTransactionRequest {

    // The element is required and named TransactionDate with a capital T, while includedelete
    // keeps its lower-case field name as the element name.
    @XmlElement(name = "TransactionDate", required = true)
    protected DateTimeStamp transactionDate;
    // As a primitive, includedelete cannot be absent; when it is never set it is written out as
    // false.
    protected boolean includedelete;

    /**
     * Gets the value of the transactionDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getTransactionDate() {
        return transactionDate;
    }

    /**
     * Sets the value of the transactionDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setTransactionDate(DateTimeStamp value) {
        this.transactionDate = value;
    }

    /**
     * Gets a value indicating whether the transactionDate property is set.
     * 
     * @return
     *     returns true if the transactionDate property is set.
     *     
     */
    public boolean isSetTransactionDate() {
        return (this.transactionDate!= null);
    }

    /**
     * Gets the value of the includedelete property.
     * 
     */
    public boolean isIncludedelete() {
        return includedelete;
    }

    /**
     * Sets the value of the includedelete property.
     * 
     */
    public void setIncludedelete(boolean value) {
        this.includedelete = value;
    }

    /**
     * Gets a value indicating whether the includedelete property is set.
     * 
     * @return
     *     always true
     *     
     */
    public boolean isSetIncludedelete() {
        // The result is always true because a primitive boolean has no unset state, so this cannot
        // tell false from never set.
        return true;
    }

}
