package obvatia.webservice.generated.xmlbindings.fullpaymentondeliveryrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so the getters and setters play no part in unmarshalling. Both
 * attributes are primitives, so a missing attribute in the XML leaves 0 or false rather than null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "FullPaymentOnDeliveryRequest")
public class FullPaymentOnDeliveryRequest {

    /** The bill to customer number. */
    @XmlAttribute(name = "BillToCustomerNumber", required = true)
    protected long billToCustomerNumber;
    /** The full payment on delivery. */
    @XmlAttribute(name = "FullPaymentOnDelivery", required = true)
    protected boolean fullPaymentOnDelivery;

    /**
     * Gets the value of the billToCustomerNumber property.
     *
     * @return The value of the billToCustomerNumber property.
     */
    public long getBillToCustomerNumber() {
        return this.billToCustomerNumber;
    }

    /**
     * Sets the value of the billToCustomerNumber property.
     *
     * @param value The value to set.
     */
    public void setBillToCustomerNumber(final long value) {
        this.billToCustomerNumber = value;
    }

    /**
     * Checks if billToCustomerNumber is set.
     *
     * @return True if is set, else false
     */
    public boolean isSetBillToCustomerNumber() {
        // Always true because a primitive long cannot be absent, so 0 is indistinguishable from an
        // omitted attribute.
        return true;
    }

    /**
     * Gets the value of the fullPaymentOnDelivery property.
     *
     * @return The value of the fullPaymentOnDelivery property.
     */
    public boolean isFullPaymentOnDelivery() {
        return this.fullPaymentOnDelivery;
    }

    /**
     * Sets the value of the fullPaymentOnDelivery property.
     *
     * @param value The value to set.
     */
    public void setFullPaymentOnDelivery(final boolean value) {
        this.fullPaymentOnDelivery = value;
    }

    /**
     * Checks if fullPaymentOnDelivery is set.
     *
     * @return True if is set, else false
     */
    public boolean isSetFullPaymentOnDelivery() {
        // Always true because a primitive boolean cannot be absent, so false is indistinguishable
        // from an omitted attribute.
        return true;
    }

}
