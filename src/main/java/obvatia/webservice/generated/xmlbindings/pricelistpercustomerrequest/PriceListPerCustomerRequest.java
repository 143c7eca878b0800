/*
 * Root element of the request: a list of per-customer price list entries, read and filled by JAXB
 * through the field; callers add entries through the live list the getter returns, since there is
 * no setter.
 */
package obvatia.webservice.generated.xmlbindings.pricelistpercustomerrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "priceListPerCustomer"
})
@XmlRootElement(name = "PriceListPerCustomerRequest")
public class PriceListPerCustomerRequest {

    @XmlElement(name = "PriceListPerCustomer", required = true)
    protected List<PriceListPerCustomerType> priceListPerCustomer;


    // Creates the list on first access, so it never returns null; edits to the returned list
    // change this request.
    public List<PriceListPerCustomerType> getPriceListPerCustomer() {
        if (priceListPerCustomer == null) {
            priceListPerCustomer = new ArrayList<PriceListPerCustomerType>();
        }
        return this.priceListPerCustomer;
    }

    // Also false when the list exists but is empty.
    public boolean isSetPriceListPerCustomer() {
        return ((this.priceListPerCustomer!= null)&&(!this.priceListPerCustomer.isEmpty()));
    }

    public void unsetPriceListPerCustomer() {
        this.priceListPerCustomer = null;
    }

}
