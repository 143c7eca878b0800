/*
 * Binds the PDATestConnectionValidRequest root element to a class with one optional child,
 * ConnectionValid, which JAXB reads and writes directly into the field.
 */
package obvatia.webservice.generated.xmlbindings.pdatestconnectionvalidrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "connectionValid"
})
@XmlRootElement(name = "PDATestConnectionValidRequest")
public class PDATestConnectionValidRequest {

    // Not marked required, so an absent element leaves the field null and isSetConnectionValid
    // false.
    @XmlElement(name = "ConnectionValid")
    protected BigInteger connectionValid;


    public BigInteger getConnectionValid() {
        return connectionValid;
    }


    public void setConnectionValid(BigInteger value) {
        this.connectionValid = value;
    }


    public boolean isSetConnectionValid() {
        return (this.connectionValid != null);
    }

}
