package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PickingAssistantStockroomLocationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PickingAssistantStockroomLocationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SLID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="AC" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="RC" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="LC" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PS" type="{http://www.w3.org/2001/XMLSchema}positiveInteger"/>
 *         &lt;element name="DLIV" type="{http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantStockroomLocationResponse}DateTimeStamp"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PickingAssistantStockroomLocationType", propOrder = {"slid", "ac", "rc", "lc", "ps", "dliv"})
public class PickingAssistantStockroomLocationType {
    // Primitive long, so an absent SLID element reads as 0 and cannot be told apart from a real 0.
    @XmlElement(name = "SLID")
    protected long slid;
    @XmlElement(name = "AC", required = true)
    protected String ac;
    @XmlElement(name = "RC")
    protected String rc;
    @XmlElement(name = "LC", required = true)
    protected String lc;
    // The schema type is positiveInteger, but nothing here rejects 0 or negative values.
    @XmlElement(name = "PS", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger ps;
    @XmlElement(name = "DLIV", required = true)
    protected DateTimeStamp dliv;

    /**
     * @return the sLID
     */
    public long getSLID() {
        return slid;
    }

    public void setSLID(long slid) {
        this.slid = slid;
    }

    // Always true, because the primitive field has no unset state.
    public boolean isSetSLID() {
        return true;
    }

    /**
     * @return the aC
     */
    public String getAC() {
        return ac;
    }

    public void setAC(String ac) {
        this.ac = ac;
    }

    public boolean isSetAC() {
        return (ac != null);
    }

    /**
     * @return the rC
     */
    public String getRC() {
        return rc;
    }

    // RC is optional, so null here leaves the element out.
    public void setRC(String rc) {
        this.rc = rc;
    }

    public boolean isSetRC() {
        return (rc != null);
    }

    /**
     * @return the lC
     */
    public String getLC() {
        return lc;
    }

    public void setLC(String lc) {
        this.lc = lc;
    }

    public boolean isSetLC() {
        return (lc != null);
    }

    /**
     * @return the ps
     */
    public BigInteger getPS() {
        return ps;
    }

    // Accepts any BigInteger, including zero or negative values, without checking them.
    public void setPS(BigInteger value) {
        this.ps = value;
    }

    public boolean isSetPS() {
        return (ps != null);
    }

    /**
     * @return the dliv
     */
    public DateTimeStamp getDLIV() {
        return dliv;
    }

    public void setDLIV(DateTimeStamp value) {
        this.dliv = value;
    }

    // False when DLIV was absent or set to null, even though the schema marks it required.
    public boolean isSetDLIV() {
        return (dliv != null);

    }
}
