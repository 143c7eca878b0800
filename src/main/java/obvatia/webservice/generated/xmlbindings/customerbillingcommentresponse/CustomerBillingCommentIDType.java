/*
 * Pairs a numeric billing comment ID with a customer billing comment group reused from the request
 * package, marshalling the ID first.
 */
package obvatia.webservice.generated.xmlbindings.customerbillingcommentresponse;

import obvatia.webservice.generated.xmlbindings.customerbillingcommentrequest.CustomerBillingCommentType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerBillingCommentIDType", propOrder = {
    "customerBillingCommentID",
    "customerBillingComment"
})
public class CustomerBillingCommentIDType {

    // The XML name has an underscore the Java name lacks; as a primitive long the ID defaults to
    // 0.
    @XmlElement(name = "CustomerBillingComment_ID")
    protected long customerBillingCommentID;
    @XmlElement(name = "CustomerBillingComment")
    protected CustomerBillingCommentType customerBillingComment;

    public long getCustomerBillingCommentID() {
        return customerBillingCommentID;
    }

    public void setCustomerBillingCommentID(long value) {
        this.customerBillingCommentID = value;
    }

    // Always true because the ID is primitive; 0 is indistinguishable from not set.
    public boolean isSetCustomerBillingCommentID() {
        return true;
    }

    public CustomerBillingCommentType getCustomerBillingComment() {
        return customerBillingComment;
    }

    public void setCustomerBillingComment(CustomerBillingCommentType value) {
        this.customerBillingComment = value;
    }

    // Unlike the ID, the nested comment is an object, so null means absent.
    public boolean isSetCustomerBillingComment() {
        return (this.customerBillingComment!= null);
    }

}
