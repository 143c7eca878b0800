/*
 * Root element of a billing comment response, holding a list of ID-and-comment pairs that is
 * created when first read and can be reset to null.
 */
package obvatia.webservice.generated.xmlbindings.customerbillingcommentresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customerBillingCommentID"
})
@XmlRootElement(name = "CustomerBillingCommentResponse")
public class CustomerBillingCommentResponse {

    // Not marked required, unlike the request's list, so a response may carry no entries.
    @XmlElement(name = "CustomerBillingCommentID")
    protected List<CustomerBillingCommentIDType> customerBillingCommentID;

    // Returns the live list; callers add pairs to it, as there is no setter.
    public List<CustomerBillingCommentIDType> getCustomerBillingCommentID() {
        if (customerBillingCommentID == null) {
            customerBillingCommentID = new ArrayList<CustomerBillingCommentIDType>();
        }
        return this.customerBillingCommentID;
    }

    // Reports false for a never-created list and an emptied one alike.
    public boolean isSetCustomerBillingCommentID() {
        return ((this.customerBillingCommentID!= null)&&(!this.customerBillingCommentID.isEmpty()));
    }

    public void unsetCustomerBillingCommentID() {
        this.customerBillingCommentID = null;
    }

}
