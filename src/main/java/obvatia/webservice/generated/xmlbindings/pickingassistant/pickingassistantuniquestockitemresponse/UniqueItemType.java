package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UniqueItemType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UniqueItemType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="UCD" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="UID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="ICT" type="{http://www.w3.org/2001/XMLSchema}unsignedInt"/>
 *         &lt;element name="SC" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SLID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UniqueItemType", propOrder = {"ucd", "uid", "ict", "sc", "slid"})
public class UniqueItemType {
    @XmlElement(name = "UCD")
    protected long ucd;
    @XmlElement(name = "UID")
    protected long uid;
    // A long is used so that every unsignedInt value fits. Out-of-range values are not checked
    // here.
    @XmlElement(name = "ICT")
    @XmlSchemaType(name = "unsignedInt")
    protected long ict;
    @XmlElement(name = "SC")
    protected String sc;
    // A boxed Long, unlike the primitive SLID in the location type, so that an absent optional
    // element stays null instead of becoming 0.
    @XmlElement(name = "SLID")
    protected Long slid;

    /**
     * @return the uCD
     */
    public long getUCD() {
        return ucd;
    }

    public void setUCD(long ucd) {
        this.ucd = ucd;
    }

    public boolean isSetUCD() {
        return true;
    }

    /**
     * @return the uID
     */
    public long getUID() {
        return uid;
    }

    public void setUID(long uid) {
        this.uid = uid;
    }

    public boolean isSetUID() {
        return true;
    }

    /**
     * @return the iCT
     */
    public long getICT() {
        return ict;
    }

    public void setICT(long ict) {
        this.ict = ict;
    }

    public boolean isSetICT() {
        return true;
    }

    /**
     * @return the sC
     */
    public String getSC() {
        return sc;
    }

    public void setSC(String sc) {
        this.sc = sc;
    }

    public boolean isSetSC() {
        return (sc != null);
    }

    /**
     * @return the slid
     */
    public Long getSLID() {
        return slid;
    }

    public void setSLID(Long slid) {
        this.slid = slid;
    }

    // False when SLID was absent, which a primitive field could not show.
    public boolean isSetSLID() {
        return (slid != null);
    }
}
