package obvatia.webservice.generated.xmlbindings.customerservicedaysresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for VisitDayType 
complex type.&lt;/p&gt;
 * 
 * &lt;pre&gt;
 * &lt;![CDATA[
 * &lt;complexType name="VisitDayType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="VisitStatus" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * ]]&gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisitDayType", propOrder = {
    "visitStatus"
})
public class VisitDayType {

    // A plain int with no range check. A missing element reads as 0, so an absent status and a
    // status of 0 look the same.
    @XmlElement(name = "VisitStatus")
    protected int visitStatus;

    /**
     * Gets the value of the visitStatus property.
     * 
     */
    public int getVisitStatus() {
        return visitStatus;
    }

    /**
     * Sets the value of the visitStatus property.
     * 
     */
    public void setVisitStatus(int value) {
        this.visitStatus = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetVisitStatus() {
        // A primitive int has no unset state, so this always returns true, even for the default 0.
        return true;
    }

}
