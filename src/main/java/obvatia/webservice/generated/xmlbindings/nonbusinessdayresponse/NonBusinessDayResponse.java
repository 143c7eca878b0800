/*
 * JAXB binding for the NonBusinessDayResponse root element, which wraps a repeated
 * NonBusinessDayList element of NonBusinessDayType entries. Each entry describes one date.
 */
package obvatia.webservice.generated.xmlbindings.nonbusinessdayresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "",
    propOrder = {
      "nonBusinessDayList"
    }
)
@XmlRootElement(name = "NonBusinessDayResponse")
public class NonBusinessDayResponse {

    @XmlElement(name = "NonBusinessDayList")
    protected List<NonBusinessDayType> nonBusinessDayList;

    // Creates the list on first use and returns the live list; callers add entries to it directly
    // because there is no setter.
    public List<NonBusinessDayType> getNonBusinessDayList() {
        if (nonBusinessDayList == null) {
            nonBusinessDayList = new ArrayList<>();
        }
        return this.nonBusinessDayList;
    }

    // Reports false for both a null list and an empty list.
    public boolean isSetNonBusinessDayList() {
        return ((this.nonBusinessDayList != null) && (!this.nonBusinessDayList.isEmpty()));
    }

    public void unsetNonBusinessDayList() {
        this.nonBusinessDayList = null;
    }

}
