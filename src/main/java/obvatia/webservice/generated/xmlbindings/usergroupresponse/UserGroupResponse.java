/*
 * Root UserGroupResponse element, holding zero or more UserGroup children in document order in a
 * list that is created on demand. Reading and changing the groups both go through getUserGroup.
 */
package obvatia.webservice.generated.xmlbindings.usergroupresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "userGroup"
})
@XmlRootElement(name = "UserGroupResponse")
public class UserGroupResponse {

    @XmlElement(name = "UserGroup")
    protected List<UserGroupType> userGroup;

    // Creates the list on the first call and returns the live list, not a copy, so additions made
    // by the caller become part of the response.
    public List<UserGroupType> getUserGroup() {
        if (userGroup == null) {
            userGroup = new ArrayList<UserGroupType>();
        }
        return this.userGroup;
    }

    // An empty list counts as unset, the same as a null one.
    public boolean isSetUserGroup() {
        return ((this.userGroup!= null)&&(!this.userGroup.isEmpty()));
    }

    public void unsetUserGroup() {
        this.userGroup = null;
    }

}
