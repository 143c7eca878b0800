package obvatia.webservice.generated.xmlbindings.turnovergrouprequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/TurnoverGroupRequest}TurnoverGroup" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "turnoverGroup"
})
@XmlRootElement(name = "TurnoverGroupRequest")
public class TurnoverGroupRequest {

    // The schema requires at least one TurnoverGroup element. This class does not check for that,
    // and an empty list marshals with no children.
    @XmlElement(name = "TurnoverGroup", required = true)
    protected List<TurnoverGroupType> turnoverGroup;

    /**
     * Gets the value of the turnoverGroup property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the turnoverGroup property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTurnoverGroup().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link TurnoverGroupType }
     *
     *
     */
    public List<TurnoverGroupType> getTurnoverGroup() {
        // Lazy creation means a caller never gets null back, and the first call makes the field
        // non-null.
        if (turnoverGroup == null) {
            turnoverGroup = new ArrayList<TurnoverGroupType>();
        }
        // This hands out the live field rather than a copy. Changes made through it affect
        // marshalling.
        return this.turnoverGroup;
    }

    /**
     * Returns true if {@link #getTurnoverGroup() turnoverGroup } is set.
     *
     * @return true if at least one item is in the list
     */
    public boolean isSetTurnoverGroup() {
        // Null and empty both count as unset.
        return ((this.turnoverGroup != null) && (!this.turnoverGroup.isEmpty()));
    }

    /**
     * Unsets the turnoverGroup property
     *
     * @see #isSetTurnoverGroup()
     * @see #getTurnoverGroup()
     */
    public void unsetTurnoverGroup() {
        // References to the old list no longer affect this object. The next get creates a fresh
        // empty list.
        this.turnoverGroup = null;
    }

}
