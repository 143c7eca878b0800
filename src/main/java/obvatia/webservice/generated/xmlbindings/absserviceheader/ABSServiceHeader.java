package obvatia.webservice.generated.xmlbindings.absserviceheader;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the root element ABSServiceHeader: the strings that the web service code reads and sets on it.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "messageID", "transactionType", "function", "application", "customer", "webuser" })
@XmlRootElement(name = "ABSServiceHeader")
public class ABSServiceHeader {

    // With field access, JAXB reads and writes these fields directly, not through the accessors.
    // The XML names start upper-case. Elements are written in propOrder order, which must list
    // every field by its Java name, so renaming a field means changing propOrder too or the JAXB
    // context fails to build.
    @XmlElement(name = "MessageID")
    protected String messageID;
    @XmlElement(name = "TransactionType")
    protected String transactionType;
    @XmlElement(name = "Function")
    protected String function;
    @XmlElement(name = "Application")
    protected String application;
    @XmlElement(name = "Customer")
    protected String customer;
    @XmlElement(name = "Webuser")
    protected String webuser;

    /**
     * Gets the value of the messageID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMessageID() {
        // Null when the element was absent from the message received.
        return messageID;
    }

    /**
     * Sets the value of the messageID property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setMessageID(String value) {
        // A null value leaves the element out when the header is written.
        this.messageID = value;
    }

    /**
     * Gets the value of the transactionType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTransactionType() {
        return transactionType;
    }

    /**
     * Sets the value of the transactionType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTransactionType(String value) {
        this.transactionType = value;
    }

    /**
     * Gets the value of the function property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFunction() {
        return function;
    }

    /**
     * Sets the value of the function property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setFunction(String value) {
        this.function = value;
    }

    /**
     * Gets the value of the application property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getApplication() {
        return application;
    }

    /**
     * Sets the value of the application property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setApplication(String value) {
        this.application = value;
    }

    /**
     * Gets the value of the customer property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCustomer() {
        return customer;
    }

    /**
     * Sets the value of the customer property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCustomer(String value) {
        this.customer = value;
    }

    /**
     * Gets the value of the webuser property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getWebuser() {
        return webuser;
    }

    /**
     * Sets the value of the webuser property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setWebuser(String value) {
        this.webuser = value;
    }

}
