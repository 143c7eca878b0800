/*
 * Carries one wearer's identity numbers and its list of end date changes, bound to XML by JAXB
 * through its fields. The primitive numbers default to zero and always count as set, while the
 * list is created on first access and changed in place.
 */
package obvatia.webservice.generated.xmlbindings.wearerinventoryenddatechangerequest;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WearerEmployment", propOrder = {
    "customerNumber",
    "wearerNumber",
    "sequenceNumber",
    "endDateChange"
})
public class WearerEmployment {

    // Without an XmlElement annotation this field maps to an element named customerNumber, unlike
    // the capitalized names of its siblings.
    protected long customerNumber;
    @XmlElement(name = "WearerNumber")
    protected long wearerNumber;
    @XmlElement(name = "SequenceNumber", required = true)
    protected BigInteger sequenceNumber;
    @XmlElement(name = "EndDateChange", required = true)
    protected List<EndDateChange> endDateChange;

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    // A primitive long cannot be null, so this is true even for an unassigned zero.
    public boolean isSetCustomerNumber() {
        return true;
    }

    public long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(long value) {
        this.wearerNumber = value;
    }

    public boolean isSetWearerNumber() {
        return true;
    }

    public BigInteger getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(BigInteger value) {
        this.sequenceNumber = value;
    }

    public boolean isSetSequenceNumber() {
        return (this.sequenceNumber!= null);
    }

    // Returns the live list, creating an empty one when the field is null, and there is no setter,
    // so callers add entries through this list.
    public List<EndDateChange> getEndDateChange() {
        if (endDateChange == null) {
            endDateChange = new ArrayList<EndDateChange>();
        }
        return this.endDateChange;
    }

    public boolean isSetEndDateChange() {
        return ((this.endDateChange!= null)&&(!this.endDateChange.isEmpty()));
    }

    // Dropping the list to null makes the next getEndDateChange call build a fresh empty one.
    public void unsetEndDateChange() {
        this.endDateChange = null;
    }

}
