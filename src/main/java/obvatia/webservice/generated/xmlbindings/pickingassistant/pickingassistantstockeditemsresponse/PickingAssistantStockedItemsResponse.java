package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="AreaCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="RowCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="LocationCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="StockroomLocationUnique_ID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantStockedItemsResponse}MoveItemLines" minOccurs="0"/>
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
    "areaCode",
    "rowCode",
    "locationCode",
    "stockroomLocationUniqueID",
    "moveItemLines"
})
@XmlRootElement(name = "PickingAssistantStockedItemsResponse")
public class PickingAssistantStockedItemsResponse {

    // With field access, each field maps directly to its element name. The propOrder above fixes
    // the order in which the children are written, which is the order the schema sequence
    // requires.
    @XmlElement(name = "AreaCode")
    protected String areaCode;
    @XmlElement(name = "RowCode")
    protected String rowCode;
    // This element is required by the schema, but nothing in this class checks for null. A null
    // value is simply left out when marshalling.
    @XmlElement(name = "LocationCode", required = true)
    protected String locationCode;
    @XmlElement(name = "StockroomLocationUnique_ID", required = true)
    protected String stockroomLocationUniqueID;
    // This may be null, and then the MoveItemLines element is left out. The schema allows that
    // because it uses minOccurs 0.
    @XmlElement(name = "MoveItemLines")
    protected PickingAssistantMoveItemLinesType moveItemLines;

    /**
     * Gets the value of the areaCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAreaCode() {
        return areaCode;
    }

    /**
     * Sets the value of the areaCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAreaCode(String value) {
        this.areaCode = value;
    }

    /**
     * Returns true if areaCode is set.
     * 
     * @return
     *     true if areaCode is set.
     */
    public boolean isSetAreaCode() {
        return (this.areaCode!= null);
    }

    /**
     * Gets the value of the rowCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRowCode() {
        return rowCode;
    }

    /**
     * Sets the value of the rowCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRowCode(String value) {
        this.rowCode = value;
    }

    /**
     * Returns true if rowCode is set.
     * 
     * @return
     *     true if rowCode is set.
     */
    public boolean isSetRowCode() {
        return (this.rowCode!= null);
    }

    /**
     * Gets the value of the locationCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocationCode() {
        return locationCode;
    }

    /**
     * Sets the value of the locationCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocationCode(String value) {
        this.locationCode = value;
    }

    /**
     * Returns true if locationCode is set.
     * 
     * @return
     *     true if locationCode is set.
     */
    public boolean isSetLocationCode() {
        return (this.locationCode!= null);
    }

    /**
     * Gets the value of the stockroomLocationUniqueID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStockroomLocationUniqueID() {
        return stockroomLocationUniqueID;
    }

    /**
     * Sets the value of the stockroomLocationUniqueID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStockroomLocationUniqueID(String value) {
        this.stockroomLocationUniqueID = value;
    }

    /**
     * Returns true if stockroomLocationUniqueID is set.
     * 
     * @return
     *     true if stockroomLocationUniqueID is set.
     */
    public boolean isSetStockroomLocationUniqueID() {
        return (this.stockroomLocationUniqueID!= null);
    }

    /**
     * Gets the value of the moveItemLines property.
     * 
     * @return
     *     possible object is
     *     {@link PickingAssistantMoveItemLinesType }
     *     
     */
    public PickingAssistantMoveItemLinesType getMoveItemLines() {
        // Unlike the inner list, this field is not created on first access, so callers must handle
        // a null result.
        return moveItemLines;
    }

    /**
     * Sets the value of the moveItemLines property.
     * 
     * @param value
     *     allowed object is
     *     {@link PickingAssistantMoveItemLinesType }
     *     
     */
    public void setMoveItemLines(PickingAssistantMoveItemLinesType value) {
        this.moveItemLines = value;
    }

    /**
     * Returns true if moveItemLines is set.
     * 
     * @return
     *     true if moveItemLines is set.
     */
    public boolean isSetMoveItemLines() {
        // This is true even when the wrapper is present but its list is empty.
        return (this.moveItemLines!= null);
    }

}
