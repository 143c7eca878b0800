/*
 * Binds the PickingAssistantSettingsResponse root, which gathers the settings, the plant, the
 * stockroom list and the stockroom-area list as optional children written in that order. Each
 * child is a single object, and the repeated rows live inside StockroomsType and
 * StockRoomAreasType. Any getter can return null, and the matching isSet method is that null test.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order in which the child elements are marshalled, so reordering it changes
 * the XML produced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "settings",
    "plant",
    "stockrooms",
    "stockRoomAreas"
})
@XmlRootElement(name = "PickingAssistantSettingsResponse")
public class PickingAssistantSettingsResponse {

    @XmlElement(name = "Settings")
    protected PickingAssistantSettingsType settings;
    @XmlElement(name = "Plant")
    protected PlantType plant;
    // This field holds the wrapper, not the rows. A Stockrooms element that is present but empty
    // yields a non-null object whose getStock list is empty.
    @XmlElement(name = "Stockrooms")
    protected StockroomsType stockrooms;
    @XmlElement(name = "StockRoomAreas")
    protected StockRoomAreasType stockRoomAreas;


    public PickingAssistantSettingsType getSettings() {
        return settings;
    }


    public void setSettings(PickingAssistantSettingsType value) {
        this.settings = value;
    }


    public boolean isSetSettings() {
        return (this.settings!= null);
    }


    public PlantType getPlant() {
        return plant;
    }


    public void setPlant(PlantType value) {
        this.plant = value;
    }


    public boolean isSetPlant() {
        return (this.plant!= null);
    }


    public StockroomsType getStockrooms() {
        return stockrooms;
    }


    public void setStockrooms(StockroomsType value) {
        this.stockrooms = value;
    }


    public boolean isSetStockrooms() {
        return (this.stockrooms!= null);
    }


    public StockRoomAreasType getStockRoomAreas() {
        return stockRoomAreas;
    }


    public void setStockRoomAreas(StockRoomAreasType value) {
        this.stockRoomAreas = value;
    }


    public boolean isSetStockRoomAreas() {
        return (this.stockRoomAreas!= null);
    }

}
