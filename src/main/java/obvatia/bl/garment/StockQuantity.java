/*
 * Holds the stock of one reservation per grade on one stock room location, split into non-unique
 * items, unique items and unique items with modifications. It also holds a counted quantity and
 * when it was counted. StockRoomService adds to it per location and creates it when none exists.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import java.sql.Timestamp;

/**
 * A StockQuantity as the persistence delegates read and store it.
 */
public class StockQuantity extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockReservationPerGrade stockReservationPerGrade;
	/**
	 * Null stands for no location; the service's queries match it as 0.
	 */
	private StockRoomLocation stockRoomLocation;
	private long qtyNonUnique;
	private long qtyUnique;
	private long qtyUniqueWithModifications;
	/**
	 * An int, while the stock quantities are long. The mass correction books counted minus
	 * non-unique quantity and then clears the count; for example, 8 counted against 10 gives a
	 * correction of -2.
	 */
	private int qtyCounted;
	private Timestamp dateCounted;

	public StockQuantity() {
		super();
	}

	public StockQuantity(long id) {
		super(id);
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}

	public StockRoomLocation getStockRoomLocation() {
		return stockRoomLocation;
	}

	public void setStockRoomLocation(StockRoomLocation stockRoomLocation) {
		this.stockRoomLocation = stockRoomLocation;
	}

	public long getQtyNonUnique() {
		return qtyNonUnique;
	}

	public void setQtyNonUnique(long qtyNonUnique) {
		this.qtyNonUnique = qtyNonUnique;
	}

	public long getQtyUnique() {
		return qtyUnique;
	}

	public void setQtyUnique(long qtyUnique) {
		this.qtyUnique = qtyUnique;
	}

	public long getQtyUniqueWithModifications() {
		return qtyUniqueWithModifications;
	}

	public void setQtyUniqueWithModifications(long qtyUniqueWithModifications) {
		this.qtyUniqueWithModifications = qtyUniqueWithModifications;
	}

	public int getQtyCounted() {
		return qtyCounted;
	}

	public void setQtyCounted(int qtyCounted) {
		this.qtyCounted = qtyCounted;
	}

	public Timestamp getDateCounted() {
		return dateCounted;
	}

	public void setDateCounted(Timestamp dateCounted) {
		this.dateCounted = dateCounted;
	}
}
