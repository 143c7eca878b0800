/*
 * Gives JAXB a creation method for the response root, the charge type, and its SpecialCharge,
 * FixedCharge and PercentageCharge nested classes; each method returns a new empty instance whose
 * fields callers fill through setters.
 */
package obvatia.webservice.generated.xmlbindings.customerspecialchargeresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public CustomerSpecialChargeType createCustomerSpecialChargeType() {
        return new CustomerSpecialChargeType();
    }

    /**
     * The returned response holds no charge list until getCustomerSpecialCharge is first called,
     * which creates an empty one.
     */
    public CustomerSpecialChargeResponse createCustomerSpecialChargeResponse() {
        return new CustomerSpecialChargeResponse();
    }

    public CustomerSpecialChargeType.SpecialCharge createCustomerSpecialChargeTypeSpecialCharge() {
        return new CustomerSpecialChargeType.SpecialCharge();
    }

    public CustomerSpecialChargeType.FixedCharge createCustomerSpecialChargeTypeFixedCharge() {
        return new CustomerSpecialChargeType.FixedCharge();
    }

    public CustomerSpecialChargeType.PercentageCharge createCustomerSpecialChargeTypePercentageCharge() {
        return new CustomerSpecialChargeType.PercentageCharge();
    }

}
