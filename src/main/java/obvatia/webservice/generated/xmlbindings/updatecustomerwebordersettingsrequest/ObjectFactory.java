/*
 * JAXB registry whose single factory method returns an empty UpdateCustomerWebOrderSettingsRequest
 * for unmarshalling or building a request.
 */
package obvatia.webservice.generated.xmlbindings.updatecustomerwebordersettingsrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public UpdateCustomerWebOrderSettingsRequest createUpdateCustomerWebOrderSettingsRequest() {
		return new UpdateCustomerWebOrderSettingsRequest();
	}
}
