/*
 * Holds one product-and-size entry of an end date change request, mapped to and from XML by JAXB
 * through its fields. Elements are written in the order ProductCode, SizeCode, DateInactive, and
 * each isSet method reports whether its field is non-null.
 */
package obvatia.webservice.generated.xmlbindings.wearerinventoryenddatechangerequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndDateChange", propOrder = {
    "productCode",
    "sizeCode",
    "dateInactive"
})
public class EndDateChange {

    // ProductCode and SizeCode are marked required in the schema mapping, but nothing here checks
    // them, and a null field is simply left out on output.
    @XmlElement(name = "ProductCode", required = true)
    protected String productCode;
    @XmlElement(name = "SizeCode", required = true)
    protected String sizeCode;
    // DateInactive is optional, so a null value is omitted and isSetDateInactive returns false.
    @XmlElement(name = "DateInactive")
    protected DateTimeStamp dateInactive;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String value) {
        this.productCode = value;
    }

    public boolean isSetProductCode() {
        return (this.productCode!= null);
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String value) {
        this.sizeCode = value;
    }

    public boolean isSetSizeCode() {
        return (this.sizeCode!= null);
    }

    public DateTimeStamp getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(DateTimeStamp value) {
        this.dateInactive = value;
    }

    public boolean isSetDateInactive() {
        return (this.dateInactive!= null);
    }

}
