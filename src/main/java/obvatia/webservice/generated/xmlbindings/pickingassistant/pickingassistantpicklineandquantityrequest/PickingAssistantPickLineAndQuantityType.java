package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * All three values travel as attributes of the picked line element, not as child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PickingAssistantPickLineAndQuantityType")
public class PickingAssistantPickLineAndQuantityType {

    /**
     * Marked required in the schema, but a primitive always carries a value, so an unset id is
     * sent as 0.
     */
    @XmlAttribute(name = "PickingSequence_ID", required = true)
    protected long pickingSequenceID;
    @XmlAttribute(name = "StockroomLocation_ID", required = true)
    protected long stockroomLocationID;
    /**
     * The schema type allows zero or more, but nothing in this setter checks that, so a negative
     * BigInteger still marshals.
     */
    @XmlAttribute(name = "QtyPicked", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger qtyPicked;

    /**
     * Gets the value of the pickingSequenceID property.
     */
    public long getPickingSequenceID() {
        return pickingSequenceID;
    }

    /**
     * Sets the value of the pickingSequenceID property.
     */
    public void setPickingSequenceID(long value) {
        this.pickingSequenceID = value;
    }

    /**
     * Returns true if pickingSequenceID is set.
     */
    public boolean isSetPickingSequenceID() {
        // Always true because a primitive long cannot be unset.
        return true;
    }

    /**
     * Gets the value of the stockroomLocationID property.
     */
    public long getStockroomLocationID() {
        return stockroomLocationID;
    }

    /**
     * Sets the value of the stockroomLocationID property.
     */
    public void setStockroomLocationID(long value) {
        this.stockroomLocationID = value;
    }

    /**
     * Returns true if stockroomLocationID is set.
     */
    public boolean isSetStockroomLocationID() {
        return true;
    }

    /**
     * Gets the value of the qtyPicked property.
     */
    public BigInteger getQtyPicked() {
        return qtyPicked;
    }

    /**
     * Sets the value of the qtyPicked property.
     */
    public void setQtyPicked(BigInteger value) {
        this.qtyPicked = value;
    }

    /**
     * Returns true if qtyPicked is set.
     */
    public boolean isSetQtyPicked() {
        // The only property of this type that can be missing, since it is the only one held as a
        // reference.
        return (this.qtyPicked!= null);
    }
}
