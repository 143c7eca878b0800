/*
 * Binds the amount for one numbered day, with an optional list of per-item detail entries under
 * it. The day number is a primitive long, so it defaults to 0 and isSetDayNumber always answers
 * true, while the amount and the list can both be absent.
 */
package obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardDeliveryAmountType", propOrder = {
    "dayNumber",
    "amount",
    "instructions"
})
public class StandardDeliveryAmountType {

    @XmlElement(name = "DayNumber")
    @XmlSchemaType(name = "unsignedInt")
    protected long dayNumber;
    // The field is a BigInteger because an unsignedLong can reach 18446744073709551615, which is
    // past Long.MAX_VALUE.
    @XmlElement(name = "Amount", required = true)
    @XmlSchemaType(name = "unsignedLong")
    protected BigInteger amount;
    @XmlElement(name = "Instructions")
    protected List<StandardDeliveryAmountDetailsType> instructions;

    
    public long getDayNumber() {
        return dayNumber;
    }

    
    public void setDayNumber(long value) {
        this.dayNumber = value;
    }

    
    public boolean isSetDayNumber() {
        return true;
    }

    
    public BigInteger getAmount() {
        return amount;
    }

    
    public void setAmount(BigInteger value) {
        this.amount = value;
    }

    
    public boolean isSetAmount() {
        return (this.amount!= null);
    }

    
    // Creates the list on first access and returns the live field. There is no setter, so callers
    // fill it by adding to the returned list.
    public List<StandardDeliveryAmountDetailsType> getInstructions() {
        if (instructions == null) {
            instructions = new ArrayList<>();
        }
        return this.instructions;
    }

    
    public boolean isSetInstructions() {
        return ((this.instructions!= null)&&(!this.instructions.isEmpty()));
    }

    
    // Nulling the list makes isSetInstructions false, and the next getInstructions call starts a
    // new empty list rather than restoring the old entries.
    public void unsetInstructions() {
        this.instructions = null;
    }

}
