/*
 * Binds one delivery day entry with field access. DayNumber is written before DeliveryType, and
 * each field's isSet method reports whether that field is non-null.
 */
package obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductDeliveryDayType", propOrder = {
    "dayNumber",
    "deliveryType"
})
public class ProductDeliveryDayType {

    // DayNumber is marked required in the binding, yet setDayNumber accepts null, after which
    // isSetDayNumber returns false. DeliveryType carries no required flag and may be absent.
    @XmlElement(name = "DayNumber", required = true)
    protected BigInteger dayNumber;
    @XmlElement(name = "DeliveryType")
    protected String deliveryType;

    public BigInteger getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(BigInteger value) {
        this.dayNumber = value;
    }

    public boolean isSetDayNumber() {
        return (this.dayNumber!= null);
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String value) {
        this.deliveryType = value;
    }

    public boolean isSetDeliveryType() {
        return (this.deliveryType != null);
    }

}
