/*
 * Binds one detail entry under a delivery amount: an item number, an optional quantity and the
 * instruction text. JAXB reads and writes the fields directly and emits them in the order
 * ItemNumber, Quantity, Instructions.
 */
package obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardDeliveryAmountDetailsType", propOrder = {
    "itemNumber",
    "quantity",
    "instructions"
})
public class StandardDeliveryAmountDetailsType {

    // This field is a primitive, so a missing ItemNumber element leaves it at 0 and it can never
    // read as unset, which is why isSetItemNumber always answers true.
    @XmlElement(name = "ItemNumber")
    @XmlSchemaType(name = "unsignedInt")
    protected long itemNumber;
    // The schema type unsignedInt can reach 4294967295, which is past Integer.MAX_VALUE, so the
    // value is held as a Long; null means the element was absent.
    @XmlElement(name = "Quantity")
    @XmlSchemaType(name = "unsignedInt")
    protected Long quantity;
    @XmlElement(name = "Instructions", required = true)
    protected String instructions;

    
    public long getItemNumber() {
        return itemNumber;
    }

    
    public void setItemNumber(long value) {
        this.itemNumber = value;
    }

    
    public boolean isSetItemNumber() {
        return true;
    }

    
    public Long getQuantity() {
        return quantity;
    }

    
    public void setQuantity(Long value) {
        this.quantity = value;
    }

    
    // A value of 0 still counts as set; only null reads as unset.
    public boolean isSetQuantity() {
        return (this.quantity!= null);
    }

    
    public String getInstructions() {
        return instructions;
    }

    
    public void setInstructions(String value) {
        this.instructions = value;
    }

    
    public boolean isSetInstructions() {
        return (this.instructions!= null);
    }

}
