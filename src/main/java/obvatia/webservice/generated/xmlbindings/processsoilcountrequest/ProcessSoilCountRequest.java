package obvatia.webservice.generated.xmlbindings.processsoilcountrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * 

<p>Java class for anonymous complex type.</p>
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="RouteControl_ID" type="{http://www.w3.org/2001/XMLSchema}positiveInteger"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

    "routeControlID"

})

@XmlRootElement(name = "ProcessSoilCountRequest")

public class ProcessSoilCountRequest {

    

    // positiveInteger means one or more; BigInteger does not check that, so zero or negative
    // values pass through unless the schema is validated.
    @XmlElement(name = "RouteControl_ID", required = true)

    @XmlSchemaType(name = "positiveInteger")

    protected BigInteger routeControlID;


    /**

     * Gets the value of the routeControlID property.

     * 

     * @return

     *     possible object is

     *     {@link BigInteger }

     *     

     */

    public BigInteger getRouteControlID() {

        // Null until set or when the element was missing from the input.
        return routeControlID;

    }


    /**

     * Sets the value of the routeControlID property.

     * 

     * @param value

     *     allowed object is

     *     {@link BigInteger }

     *     

     */

    public void setRouteControlID(BigInteger value) {

        this.routeControlID = value;

    }


    /**

     * Checks whether the routeControlID property is set.

     * 

     */

    public boolean isSetRouteControlID() {

        // Only null counts as unset; any BigInteger, even zero, reports true.
        return (this.routeControlID!= null);

    }


}
