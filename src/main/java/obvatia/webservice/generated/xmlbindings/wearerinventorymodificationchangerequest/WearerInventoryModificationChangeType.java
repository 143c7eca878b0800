/*
 * Describes one wearer's modification changes together with optional flag details, bound to XML by
 * JAXB through its fields in the declared element order. The three identifying numbers are
 * primitives, so they default to zero and their isSet methods always return true. The
 * ModificationChange list is created lazily and filled in place, and the three flag strings count
 * as set only when non-null.
 */
package obvatia.webservice.generated.xmlbindings.wearerinventorymodificationchangerequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WearerInventoryModificationChangeType", propOrder = {
    "customerNumber",
    "wearerNumber",
    "sequenceNumber",
    "modificationChange",
    "flagCode",
    "freeText",
    "flagAction"
})
public class WearerInventoryModificationChangeType {

    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    @XmlElement(name = "WearerNumber")
    protected long wearerNumber;
    // Unlike in the end date request, the sequence number here is an int, so it cannot be absent
    // and is written even when it is zero.
    @XmlElement(name = "SequenceNumber")
    protected int sequenceNumber;
    // Each entry becomes a repeated ModificationChange element placed between SequenceNumber and
    // FlagCode.
    @XmlElement(name = "ModificationChange")
    protected List<ModificationChange> modificationChange;
    @XmlElement(name = "FlagCode")
    protected String flagCode;
    @XmlElement(name = "FreeText")
    protected String freeText;
    @XmlElement(name = "FlagAction")
    protected String flagAction;

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    // Always true because a long field has no unset state, and a value of zero cannot be told
    // apart from an unassigned one.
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

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int value) {
        this.sequenceNumber = value;
    }

    public boolean isSetSequenceNumber() {
        return true;
    }

    // Returns the live list, building an empty one when null, and entries are added here since
    // there is no setter.
    public List<ModificationChange> getModificationChange() {
        if (modificationChange == null) {
            modificationChange = new ArrayList<ModificationChange>();
        }
        return this.modificationChange;
    }

    public boolean isSetModificationChange() {
        return ((this.modificationChange!= null)&&(!this.modificationChange.isEmpty()));
    }

    public void unsetModificationChange() {
        this.modificationChange = null;
    }

    public String getFlagCode() {
        return flagCode;
    }

    public void setFlagCode(String value) {
        this.flagCode = value;
    }

    public boolean isSetFlagCode() {
        return (this.flagCode!= null);
    }

    public String getFreeText() {
        return freeText;
    }

    public void setFreeText(String value) {
        this.freeText = value;
    }

    public boolean isSetFreeText() {
        return (this.freeText!= null);
    }

    public String getFlagAction() {
        return flagAction;
    }

    public void setFlagAction(String value) {
        this.flagAction = value;
    }

    public boolean isSetFlagAction() {
        return (this.flagAction!= null);
    }

}
