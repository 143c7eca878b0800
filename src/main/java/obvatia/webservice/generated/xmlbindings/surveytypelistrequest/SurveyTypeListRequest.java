/*
 * Binds the SurveyTypeListRequest root element, whose one optional ActiveOnly attribute is kept as
 * a nullable Boolean so that a missing attribute differs from false.
 */
package obvatia.webservice.generated.xmlbindings.surveytypelistrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "SurveyTypeListRequest")
public class SurveyTypeListRequest {

    @XmlAttribute(name = "ActiveOnly")
    protected Boolean activeOnly;

    /**
     * Gets the value of the activeOnly property.
     * 
     */
    public boolean isActiveOnly() {
        // A missing attribute reads as true; only isSetActiveOnly tells a missing attribute apart
        // from an explicit true.
        if (activeOnly == null) {
            return true;
        } else {
            return activeOnly;
        }
    }

    /**
     * Sets the value of the activeOnly property.
     * 
     */
    public void setActiveOnly(boolean value) {
        this.activeOnly = value;
    }

    public boolean isSetActiveOnly() {
        return (this.activeOnly!= null);
    }

    /**
     * After unsetting, isActiveOnly returns true again and the attribute is left out when
     * marshalled.
     */
    public void unsetActiveOnly() {
        this.activeOnly = null;
    }

}
