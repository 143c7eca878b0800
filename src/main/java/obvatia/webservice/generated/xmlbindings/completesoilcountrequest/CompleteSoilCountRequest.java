package obvatia.webservice.generated.xmlbindings.completesoilcountrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SoilCountLine_ID" type="{http://www.w3.org/2001/XMLSchema}positiveInteger"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "soilCountLineID" })
@XmlRootElement(name = "CompleteSoilCountRequest")
public class CompleteSoilCountRequest {

    // The schema type is positiveInteger, yet the setter accepts zero, negative values and null;
    // none of these are rejected until the document is validated.
    @XmlElement(name = "SoilCountLine_ID", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger soilCountLineID;

    /**
     * Gets the value of the soilCountLineID property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getSoilCountLineID() {
        return soilCountLineID;
    }

    /**
     * Sets the value of the soilCountLineID property.
     * 
     * @param value allowed object is {@link BigInteger }
     * 
     */
    public void setSoilCountLineID(BigInteger value) {
        // The reference is stored as given, so a caller must not expect a defensive copy.
        this.soilCountLineID = value;
    }

    // Null is the only unset state; because the element is required, marshalling while this is
    // false yields a document that breaks the schema.
    public boolean isSetSoilCountLineID() {
        return (this.soilCountLineID != null);
    }

}
