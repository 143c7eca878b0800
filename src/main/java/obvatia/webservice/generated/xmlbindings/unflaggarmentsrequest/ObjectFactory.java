/*
 * JAXB registry for the unflag-garments request bindings, giving empty instances of the root
 * request, its UnflagGarments body and each UniqueItem entry.
 */
package obvatia.webservice.generated.xmlbindings.unflaggarmentsrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public UnflagGarmentsRequest createUnflagGarmentsRequest() {
		return new UnflagGarmentsRequest();
	}

	public UnflagGarments createUnflagGarments() {
		return new UnflagGarments();
	}

	public UniqueItem createUniqueItem() {
		return new UniqueItem();
	}
}
