/*
 * Root element of the add-wearer request, holding one Wearer child from which the whole wearer
 * tree hangs.
 */
package obvatia.webservice.generated.xmlbindings.addwearerrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "wearer"
})
@XmlRootElement(name = "AddWearerRequest")
public class AddWearerRequest {

    // The required flag does not fill the field. It stays null until setWearer or unmarshalling
    // supplies it, and isSetWearer reports that state.
    @XmlElement(name = "Wearer", required = true)
    protected Wearer wearer;

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer value) {
        this.wearer = value;
    }

    public boolean isSetWearer() {
        return (this.wearer != null);
    }

}
