/*
 * Binds a sales price and the date it starts from, in that element order, with JAXB reading and
 * writing the fields directly.
 */
package obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SalesPriceType", propOrder = {
    "salesPrice",
    "startDate"
})
public class SalesPriceType {

    // Being a float, the price defaults to 0.0, and isSetSalesPrice answers true in every case,
    // including before any setter call.
    @XmlElement(name = "SalesPrice")
    protected float salesPrice;
    // Null until it is set or unmarshalled, which is exactly what isSetStartDate checks.
    @XmlElement(name = "StartDate")
    protected DateTimeStamp startDate;

    public float getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(float value) {
        this.salesPrice = value;
    }

    public boolean isSetSalesPrice() {
        return true;
    }

    public DateTimeStamp getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTimeStamp value) {
        this.startDate = value;
    }

    public boolean isSetStartDate() {
        return (this.startDate!= null);
    }

}
