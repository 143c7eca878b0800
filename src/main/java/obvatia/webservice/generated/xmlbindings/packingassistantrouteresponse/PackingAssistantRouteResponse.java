package obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields directly and never calls these setters while
 * unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "routeControl")
@XmlRootElement(name = "PackingAssistantRouteResponse")
public class PackingAssistantRouteResponse {

    /**
     * Not marked required, so a response without a RouteControl element unmarshals with this field
     * left null.
     */
    @XmlElement(name = "RouteControl")
    protected PackingAssistantRouteType routeControl;

    /**
     * Gets the value of the routeControl property.
     *
     * @return possible object is {@link PackingAssistantRouteType }
     */
    public PackingAssistantRouteType getRouteControl() {
        return routeControl;
    }

    /**
     * Sets the value of the routeControl property.
     *
     * @param value allowed object is {@link PackingAssistantRouteType }
     */
    public void setRouteControl(PackingAssistantRouteType value) {
        this.routeControl = value;
    }

    /**
     * Checks whether the routeControl property is set.
     */
    public boolean isSetRouteControl() {
        // Null only when the element was absent or explicitly cleared; callers should check this
        // before reading the route rows.
        return (this.routeControl != null);
    }
}
