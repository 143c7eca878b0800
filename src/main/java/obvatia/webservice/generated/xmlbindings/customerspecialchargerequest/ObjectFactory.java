/*
 * Gives JAXB a creation method for the request root element, the charge type, and its FixedCharge
 * and PercentageCharge nested classes; each method returns a new empty instance whose fields
 * callers then fill through setters.
 */
package obvatia.webservice.generated.xmlbindings.customerspecialchargerequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public CustomerSpecialChargeType createCustomerSpecialChargeType() {
        return new CustomerSpecialChargeType();
    }

    public CustomerSpecialChargeRequest createCustomerSpecialChargeRequest() {
        return new CustomerSpecialChargeRequest();
    }

    public CustomerSpecialChargeType.FixedCharge createCustomerSpecialChargeTypeFixedCharge() {
        return new CustomerSpecialChargeType.FixedCharge();
    }

    public CustomerSpecialChargeType.PercentageCharge createCustomerSpecialChargeTypePercentageCharge() {
        return new CustomerSpecialChargeType.PercentageCharge();
    }

}
