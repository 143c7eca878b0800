/*
 * Root element of a billing comment request, carrying one or more per-customer comment groups in a
 * lazily created list that callers fill through the getter.
 */
package obvatia.webservice.generated.xmlbindings.customerbillingcommentrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customerBillingComment"
})
@XmlRootElement(name = "CustomerBillingCommentRequest")
public class CustomerBillingCommentRequest {

    // Marked required for the schema; nothing in this class checks that the list has entries.
    @XmlElement(name = "CustomerBillingComment", required = true)
    protected List<CustomerBillingCommentType> customerBillingComment;

    public List<CustomerBillingCommentType> getCustomerBillingComment() {
        if (customerBillingComment == null) {
            customerBillingComment = new ArrayList<CustomerBillingCommentType>();
        }
        return this.customerBillingComment;
    }

    public boolean isSetCustomerBillingComment() {
        return ((this.customerBillingComment!= null)&&(!this.customerBillingComment.isEmpty()));
    }

    // Drops the list so that isSetCustomerBillingComment reports false and the next get starts a
    // fresh empty list.
    public void unsetCustomerBillingComment() {
        this.customerBillingComment = null;
    }

}
