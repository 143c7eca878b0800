package obvatia.webservice.generated.xmlbindings.absserviceresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the root element ABSServiceResponse: the strings that the web service code reads and sets on it.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "messageID", "responseCode", "code", "message" })
@XmlRootElement(name = "ABSServiceResponse")
public class ABSServiceResponse {

    // Field access as in the header: elements are written in propOrder order, and a renamed field
    // must be renamed there too.
    @XmlElement(name = "MessageID")
    protected String messageID;
    @XmlElement(name = "ResponseCode")
    protected String responseCode;
    // Code and ResponseCode are separate elements, each with its own string.
    @XmlElement(name = "Code")
    protected String code;
    @XmlElement(name = "Message")
    protected String message;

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
        // A null value leaves the element out when the response is written.
        this.messageID = value;
    }

    /**
     * Gets the value of the responseCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getResponseCode() {
        return responseCode;
    }

    /**
     * Sets the value of the responseCode property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setResponseCode(String value) {
        this.responseCode = value;
    }

    /**
     * Gets the value of the code property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Gets the value of the message property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setMessage(String value) {
        this.message = value;
    }

}
