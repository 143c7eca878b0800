/*
 * Declares StockRoomLocation persistence on top of IPersistenceDelegate: queries that find
 * locations by stock room, row and location codes, unique barcode, product, size, customer, truck
 * or route control id, plus checks of availability, validity and deletability. Most list queries
 * take a SelectionCriteria and return untyped ArrayLists. loadStockRoomLocation returns void and
 * takes the target StockRoomLocation as an argument. Every method reports failures through
 * ServerArchipelException.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

public interface IPDStockRoomLocation extends IPersistenceDelegate<StockRoomLocation> {


    /**
     * One overload returns a DTONumber, the other a long and takes alsoNonUnique.
     */
    public DTONumber getUsedVolume(long stockRoomLocationID) throws
            ServerArchipelException;


    public long getUsedVolume(long stockRoomLocationID, boolean alsoNonUnique) throws ServerArchipelException;


    ArrayList getAllStockRoomLocationRows(SelectionCriteria selCrit) throws
            ServerArchipelException;


    /**
     * Takes the criteria together with a list of location ids and answers with one boolean for the
     * whole list, not one per id.
     */
    boolean areLocationsStillValid(SelectionCriteria selCrit,
                                   ArrayList<Long> locationList) throws
            ServerArchipelException;


    /**
     * Overloaded by getAvailableLocations further down: this form returns typed StockRoomLocation
     * objects and takes a replenish flag, the other returns an untyped list and takes a
     * consMatchingBu flag plus criteria location ids.
     */
    ArrayList<StockRoomLocation> getAvailableLocations(SelectionCriteria selCrit, boolean replenish) throws
            ServerArchipelException;


    /**
     * Positional arguments are stock room id, customerOwned, customer id, onlyEmpty; the two
     * booleans are not adjacent.
     */
    ArrayList getAvailableStandardLocations(long stockRoomID, boolean customerOwned, long customerID, boolean onlyEmpty) throws ServerArchipelException;


    ArrayList getAllStockRoomLocationLocations(SelectionCriteria selCrit) throws
            ServerArchipelException;


    /**
     * Resolves a location within one stock room from its row and location code.
     */
    long getStockRoomLocationID(long stockRoomId, String rowCode, String locationCode) throws ServerArchipelException;


    StockDefinitionPerItem getSDIFromStockRoomLocation(long stockRoomLocationID) throws ServerArchipelException;


    ArrayList getAllStockRoomLocationWithSPL(SelectionCriteria stockRoomLocationCriteria) throws ServerArchipelException;


    /**
     * Many positional flags and ids; the booleans choose overflow or standard locations and the
     * customer related and customer owned stock.
     */
    ArrayList getAllStockRoomLocationsForMoveStockWithinStockRoom(long stockroomID, long locationTypeID, String area, boolean overflowLocations, long exceptingStockRoomLocationID, ArrayList productIDs, boolean stockCustomerRelated, boolean stockCustomerOwned, long relatedCustomerID, long selectedSizeID) throws ServerArchipelException;


    int canDeleteStockRoomLocation(long srlId) throws ServerArchipelException;


    ArrayList<StockRoomLocation> getStockRoomLocationTruck(long stockRoomId, long truckId) throws ServerArchipelException;


    ArrayList getStockRoomLocationsWithQty(long locationId, long rclId) throws ServerArchipelException;


    StockRoomLocation getStockRoomLocationForRouteControl(long rclId) throws ServerArchipelException;


    /**
     * Takes the same product, size and customer inputs as getStandardStockRoomLocationForProduct,
     * plus a newCode string, but with productID placed before stockroomID.
     */
    StockRoomLocation getStockRoomLocationsUI(long productID, long stockroomID, long sizeID, long customerRelatedID, boolean customerOwned, String newCode) throws ServerArchipelException;


    long getLocationTypeFromStockRoomLocation(long locationId) throws ServerArchipelException;


    void disconnectProductsFromLocation(long locationId) throws ServerArchipelException;


    ArrayList getAvailableLocations(SelectionCriteria stockRoomLocationCriteria, boolean consMatchingBu, ArrayList<Long> criteriaLocationIds) throws ServerArchipelException;


    long getBUFromStockRoomLocation(long stockRoomLocationId) throws ServerArchipelException;


    /**
     * Adds a uniqueBarCode to the stock room, row and location code triple that
     * getStockRoomLocationID takes, and returns the object rather than its id.
     */
    StockRoomLocation getStockRoomLocation(long stockRoomId, String rowCode, String locationCode, String uniqueBarCode) throws ServerArchipelException;


    StockRoomLocation getStockRoomLocationFromUniqueID(long stockRoomId, String uniqueId) throws ServerArchipelException;


    boolean checkLocationTypeForStockRoomLocation(long stockRoomLocationId, String locationType) throws ServerArchipelException;


    ArrayList getAllAreasForStockRoomLocation(SelectionCriteria pdaStockSLLocationCrit) throws ServerArchipelException;


    StockRoomLocation getStockRoomLocationForUI(long stockRoomLocationId) throws ServerArchipelException;


    void loadStockRoomLocation(StockRoomLocation stockRoomLocation, SelectionCriteria criteria) throws ServerArchipelException;


    /**
     * The location type is given here as a column name string, whereas
     * checkLocationTypeForStockRoomLocation takes a locationType string and
     * getLocationTypeFromStockRoomLocation returns a long.
     */
    StockRoomLocation getStandardStockRoomLocation(long stockRoomId, String locationTypeColumn) throws ServerArchipelException;


    ArrayList<StockRoomLocation> getStandardStockLocationsForCheckInPanel(long stockRoomID) throws ServerArchipelException;


    long getCheckInStockRoomLocation(long stockRoomId) throws ServerArchipelException;


    /**
     * The product's standard location in the stock room, for the size and the related customer's or owned stock.
     */
    StockRoomLocation getStandardStockRoomLocationForProduct(long stockRoomId, long productId, long sizeId,
                                                             long relatedCustomerId, boolean customerOwned) throws ServerArchipelException;


    /**
     * Unlike getStockRoomLocationFromUniqueID, this takes no stock room id and returns a list, so
     * one barcode can yield several locations.
     */
    List<StockRoomLocation> checkStockRoomLocationUniqueID(String uniqueBarCode, String productModel)
            throws ServerArchipelException;


    ArrayList getProductsForAddingStandardStockroomLocation(SelectionCriteria sc) throws ServerArchipelException;

    /**
     * The standard emblem location is looked up per stock room.
     */
    boolean existsStandardEmblemLocation(long stockRoomID) throws ServerArchipelException;

    /**
     * Returns the object for the same stock room id that existsStandardEmblemLocation answers
     * about.
     */
    StockRoomLocation getStandardEmblemLocation(long stockRoomID) throws ServerArchipelException;
}
