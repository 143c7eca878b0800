/*
 * Binds one billing comment: a numeric comment type, a start and end timestamp, and any number of
 * description lines, marshalled in that order. Single values use plain setters with null meaning
 * absent, while descriptions use a lazily created list.
 */
package obvatia.webservice.generated.xmlbindings.customerbillingcommentrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BillingCommentType", propOrder = {
    "type",
    "startDate",
    "endDate",
    "description"
})
public class BillingCommentType {

    // Names its namespace explicitly, unlike the sibling elements; the declared default of 1 is
    // schema metadata, and the field itself still starts null.
    @XmlElement(name = "Type", namespace = "http://obvatia/webservice/generated/xmlbindings/CustomerBillingCommentRequest", defaultValue = "1")
    protected BigInteger type;
    @XmlElement(name = "StartDate")
    protected DateTimeStamp startDate;
    @XmlElement(name = "EndDate")
    protected DateTimeStamp endDate;
    @XmlElement(name = "Description")
    protected List<String> description;

    public BigInteger getType() {
        return type;
    }

    public void setType(BigInteger value) {
        this.type = value;
    }

    public boolean isSetType() {
        return (this.type!= null);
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

    public DateTimeStamp getEndDate() {
        return endDate;
    }

    public void setEndDate(DateTimeStamp value) {
        this.endDate = value;
    }

    public boolean isSetEndDate() {
        return (this.endDate!= null);
    }

    // Creates the list on first call and returns it live, so adding to it is how descriptions are
    // set.
    public List<String> getDescription() {
        if (description == null) {
            description = new ArrayList<String>();
        }
        return this.description;
    }

    // False both when the list was never created and when it is empty.
    public boolean isSetDescription() {
        return ((this.description!= null)&&(!this.description.isEmpty()));
    }

    public void unsetDescription() {
        this.description = null;
    }

}
