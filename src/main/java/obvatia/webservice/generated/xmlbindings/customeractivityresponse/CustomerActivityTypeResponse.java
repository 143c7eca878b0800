/*
 * Holds the list of customer activity entries for a response root element, reusing the activity
 * type bound in the request package; the list is created on first read and can be cleared back to
 * null.
 */
package obvatia.webservice.generated.xmlbindings.customeractivityresponse;

import obvatia.webservice.generated.xmlbindings.customeractivityrequest.CustomerActivityType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customerActivity"
})
@XmlRootElement(name = "CustomerActivityTypeResponse")
public class CustomerActivityTypeResponse {

    @XmlElement(name = "CustomerActivity")
    protected List<CustomerActivityType> customerActivity;

    // Returns the live list, creating it on first call, so callers add entries to it directly;
    // there is no setter.
    public List<CustomerActivityType> getCustomerActivity() {
        if (customerActivity == null) {
            customerActivity = new ArrayList<CustomerActivityType>();
        }
        return this.customerActivity;
    }

    public boolean isSetCustomerActivity() {
        return ((this.customerActivity!= null)&&(!this.customerActivity.isEmpty()));
    }

    public void unsetCustomerActivity() {
        this.customerActivity = null;
    }

}
