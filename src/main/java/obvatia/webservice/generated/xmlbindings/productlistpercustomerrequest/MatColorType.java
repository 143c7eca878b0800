/*
 * Holds one mat colour entry of a request as JAXB binds it. The fields are read and written
 * directly through field access, and the elements are marshalled in the order SequenceNumber,
 * MatColor, ColorCode. Each field has a getter, a setter and an isSet check that is true only
 * while the field is non-null.
 */
package obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatColorType", propOrder = {
    "sequenceNumber",
    "matColor",
    "colorCode"
})
public class MatColorType {

    // SequenceNumber and MatColor are marked required in the binding, but their setters still
    // accept null, and isSet then reports false.
    @XmlElement(name = "SequenceNumber", required = true)
    protected BigInteger sequenceNumber;
    @XmlElement(name = "MatColor", required = true)
    protected BigInteger matColor;
    @XmlElement(name = "ColorCode")
    protected String colorCode;

    public BigInteger getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(BigInteger value) {
        this.sequenceNumber = value;
    }

    public boolean isSetSequenceNumber() {
        return (this.sequenceNumber!= null);
    }

    public BigInteger getMatColor() {
        return matColor;
    }

    public void setMatColor(BigInteger value) {
        this.matColor = value;
    }

    public boolean isSetMatColor() {
        return (this.matColor != null);
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String value) {
        this.colorCode = value;
    }

    public boolean isSetColorCode() {
        return (this.colorCode != null);
    }

}
