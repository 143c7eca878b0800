/*
 * Binding for one response entry, pairing a numeric ID with a price list entry that reuses the
 * request package's type, so request and response share the same entry fields.
 */
package obvatia.webservice.generated.xmlbindings.pricelistpercustomerresponse;

import obvatia.webservice.generated.xmlbindings.pricelistpercustomerrequest.PriceListPerCustomerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PriceListPerCustomerIDType", propOrder = {
    "priceListPerCustomerID",
    "priceListPerCustomer"
})
public class PriceListPerCustomerIDType {

    // Primitive long: it defaults to 0, so isSetPriceListPerCustomerID returns true even when the
    // element was absent.
    @XmlElement(name = "PriceListPerCustomer_ID")
    protected long priceListPerCustomerID;
    // Not required; null when the response omits the entry, which isSetPriceListPerCustomer
    // reports as false.
    @XmlElement(name = "PriceListPerCustomer")
    protected PriceListPerCustomerType priceListPerCustomer;


    public long getPriceListPerCustomerID() {
        return priceListPerCustomerID;
    }

    public void setPriceListPerCustomerID(long value) {
        this.priceListPerCustomerID = value;
    }

    public boolean isSetPriceListPerCustomerID() {
        return true;
    }

    public PriceListPerCustomerType getPriceListPerCustomer() {
        return priceListPerCustomer;
    }

    public void setPriceListPerCustomer(PriceListPerCustomerType value) {
        this.priceListPerCustomer = value;
    }

    public boolean isSetPriceListPerCustomer() {
        return (this.priceListPerCustomer!= null);
    }

}
