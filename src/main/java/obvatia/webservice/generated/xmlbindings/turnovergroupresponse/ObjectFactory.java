/*
 * JAXB registry for this package that hands out empty TurnoverGroupResponse roots and
 * TurnoverGroupType entries for building or unmarshalling responses.
 */
package obvatia.webservice.generated.xmlbindings.turnovergroupresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public TurnoverGroupResponse createTurnoverGroupResponse() {
		return new TurnoverGroupResponse();
	}

	public TurnoverGroupType createTurnoverGroupType() {
		return new TurnoverGroupType();
	}
}
