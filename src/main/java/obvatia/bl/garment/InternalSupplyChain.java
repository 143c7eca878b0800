package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A link of an internal supply chain: the stock room that supplies a stock item (a stock definition of a stock room) of a
 * grade category, in the order in which the supplying stock rooms are tried.
 */
public class InternalSupplyChain extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockRoom stockRoom;
	private StockDefinitionPerItem stockDefinitionPerItem;
	/**
	 * Together with the stock room and stock item, selects the chain this link belongs to.
	 */
	private int gradeCategory;
	/**
	 * Null until set; nothing here checks that it differs from the stock room.
	 */
	private StockRoom supplyingStockRoom;
	/**
	 * Orders the supplying stock rooms of one chain; nothing here checks that the numbers are
	 * distinct or without gaps.
	 */
	private int sequenceNumber;

	public InternalSupplyChain() {
		super();
	}

	public InternalSupplyChain(long id) {
		super(id);
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public StockDefinitionPerItem getStockDefinitionPerItem() {
		return stockDefinitionPerItem;
	}

	public void setStockDefinitionPerItem(StockDefinitionPerItem stockDefinitionPerItem) {
		this.stockDefinitionPerItem = stockDefinitionPerItem;
	}

	public int getGradeCategory() {
		return gradeCategory;
	}

	public void setGradeCategory(int gradeCategory) {
		this.gradeCategory = gradeCategory;
	}

	public StockRoom getSupplyingStockRoom() {
		return supplyingStockRoom;
	}

	public void setSupplyingStockRoom(StockRoom supplyingStockRoom) {
		this.supplyingStockRoom = supplyingStockRoom;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
