/*
 * Registry that JAXB uses to create empty instances of this package's binding classes, including
 * the nested UserGroupType.BusinessUnits; each method just calls the no-argument constructor.
 */
package obvatia.webservice.generated.xmlbindings.usergroupresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public UserGroupType createUserGroupType() {
        return new UserGroupType();
    }

    public UserGroupResponse createUserGroupResponse() {
        return new UserGroupResponse();
    }

    public UserGroupType.BusinessUnits createUserGroupTypeBusinessUnits() {
        return new UserGroupType.BusinessUnits();
    }

}
