/*
 * Groups the billing comments filed for one customer number, with the number first and the
 * comments after it in the XML.
 */
package obvatia.webservice.generated.xmlbindings.customerbillingcommentrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerBillingCommentType", propOrder = {
    "customerNumber",
    "billingComment"
})
public class CustomerBillingCommentType {

	// A primitive long, so it defaults to 0 and can never be absent.
	@XmlElement(name = "CustomerNumber", namespace = "http://obvatia/webservice/generated/xmlbindings/CustomerBillingCommentRequest")
    protected long customerNumber;
    @XmlElement(name = "BillingComment")
    protected List<BillingCommentType> billingComment;

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    // Always true, since a primitive field has no unset state; a number of 0 counts as set.
    public boolean isSetCustomerNumber() {
        return true;
    }

    // Lazily created live list; add BillingCommentType entries to it directly.
    public List<BillingCommentType> getBillingComment() {
        if (billingComment == null) {
            billingComment = new ArrayList<BillingCommentType>();
        }
        return this.billingComment;
    }

    public boolean isSetBillingComment() {
        return ((this.billingComment!= null)&&(!this.billingComment.isEmpty()));
    }

    public void unsetBillingComment() {
        this.billingComment = null;
    }

}
