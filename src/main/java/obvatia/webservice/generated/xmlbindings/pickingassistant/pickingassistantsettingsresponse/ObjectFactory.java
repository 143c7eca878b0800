/*
 * JAXB uses this registry to create every class of the settings response: the root, its four child
 * types, and the two nested row classes SA and Stock.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public StockRoomAreasType createStockRoomAreasType() {
        return new StockRoomAreasType();
    }

    public StockroomsType createStockroomsType() {
        return new StockroomsType();
    }

    public PickingAssistantSettingsResponse createPickingAssistantSettingsResponse() {
        return new PickingAssistantSettingsResponse();
    }

    public PickingAssistantSettingsType createPickingAssistantSettingsType() {
        return new PickingAssistantSettingsType();
    }

    public PlantType createPlantType() {
        return new PlantType();
    }

    /**
     * The nested row classes get their own methods, named after the outer and inner class, and
     * each returns a new empty row.
     */
    public StockRoomAreasType.SA createStockRoomAreasTypeSA() {
        return new StockRoomAreasType.SA();
    }

    public StockroomsType.Stock createStockroomsTypeStock() {
        return new StockroomsType.Stock();
    }

}
