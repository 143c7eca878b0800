/*
 * JAXB registry for the customer request bindings, with creators for the root, the customer type
 * and four classes nested inside the customer type.
 */
package obvatia.webservice.generated.xmlbindings.customerrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public CustomerType createCustomerType() {
        return new CustomerType();
    }

    public CustomerRequest createCustomerRequest() {
        return new CustomerRequest();
    }

	/**
	 * Nested types are created through the outer class name, so their factory method names join
	 * both names.
	 */
	public CustomerType.CustomerDelivery createCustomerTypeCustomerDelivery() {
		return new CustomerType.CustomerDelivery();
	}

    public CustomerType.PrepChargePriceType createCustomerTypePrepChargePriceType() {
        return new CustomerType.PrepChargePriceType();
    }
    
    public CustomerType.CustomerLabelPriceType createCustomerTypeCustomerLabelPriceType() {
        return new CustomerType.CustomerLabelPriceType();
    }

    public CustomerType.CustomerLockerPriceType createCustomerTypeCustomerLockerPriceType() {
        return new CustomerType.CustomerLockerPriceType();
    }
    
}
