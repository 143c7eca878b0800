/*
 * Describes one place in a stock room by row, location and area codes, with its volume, a unique
 * ID text and a location type. When an item is received on it, its three codes are copied into the
 * receive in stock history.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A StockRoomLocation as the persistence delegates read and store it.
 */
public class StockRoomLocation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String rowCode;
	private String locationCode;
	private String areaCode;
	private long volume;
	/**
	 * The mass stock correction selects stock quantities through this room, so a location counts
	 * for the room it is linked to here.
	 */
	private StockRoom stockRoom;
	private String uniqueID;
	private LocationType locationType;

	public StockRoomLocation() {
		super();
	}

	public StockRoomLocation(long id) {
		super(id);
	}

	public String getRowCode() {
		return rowCode;
	}

	public void setRowCode(String rowCode) {
		this.rowCode = rowCode;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public LocationType getLocationType() {
		return locationType;
	}

	public void setLocationType(LocationType locationType) {
		this.locationType = locationType;
	}
}
