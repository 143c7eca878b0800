/*
 * Root response element wrapping zero or more ID entries; JAXB fills the field directly, and code
 * reads or adds entries through the list the getter returns.
 */
package obvatia.webservice.generated.xmlbindings.pricelistpercustomerresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "priceListPerCustomerID"
})
@XmlRootElement(name = "PriceListPerCustomerTypeResponse")
public class PriceListPerCustomerTypeResponse {

    @XmlElement(name = "PriceListPerCustomerID")
    protected List<PriceListPerCustomerIDType> priceListPerCustomerID;


    // Creates the list when it is null, so a response with no entries yields an empty list, never
    // null.
    public List<PriceListPerCustomerIDType> getPriceListPerCustomerID() {
        if (priceListPerCustomerID == null) {
            priceListPerCustomerID = new ArrayList<PriceListPerCustomerIDType>();
        }
        return this.priceListPerCustomerID;
    }

    public boolean isSetPriceListPerCustomerID() {
        return ((this.priceListPerCustomerID!= null)&&(!this.priceListPerCustomerID.isEmpty()));
    }

    // Resets the list to null; a later get starts a new empty list, and isSet returns false until
    // entries are added.
    public void unsetPriceListPerCustomerID() {
        this.priceListPerCustomerID = null;
    }

}
