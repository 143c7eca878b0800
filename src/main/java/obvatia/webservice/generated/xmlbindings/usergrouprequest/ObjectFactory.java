/*
 * JAXB registry for the user group request bindings, creating empty UserGroupRequest roots and
 * instances of its nested BusinessUnits class.
 */
package obvatia.webservice.generated.xmlbindings.usergrouprequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public UserGroupRequest createUserGroupRequest() {
		return new UserGroupRequest();
	}

	public UserGroupRequest.BusinessUnits createUserGroupRequestBusinessUnits() {
		return new UserGroupRequest.BusinessUnits();
	}
}
