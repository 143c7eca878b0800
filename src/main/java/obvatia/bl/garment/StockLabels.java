package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * Whether a stock room prints its stock reception sticker by itself (autoPrint), and with which label layout, in a dialog of
 * the client, for items of a type of merchandise in a new or a used grade (STOCKLABELS).
 */
public class StockLabels extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockRoom stockRoom;
	private String dialogCode;
	private int typeOfMerchandise;
	/**
	 * False stands for the used grade and is also the value before anything is set.
	 */
	private boolean newGrade;
	private boolean autoPrint;
	/**
	 * Null until set, so callers must check before printing with it.
	 */
	private LabelLayout labelLayout;

	/**
	 * No ID constructor; every field starts null, 0 or false.
	 */
	public StockLabels() {
		super();
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public String getDialogCode() {
		return dialogCode;
	}

	public void setDialogCode(String dialogCode) {
		this.dialogCode = dialogCode;
	}

	public int getTypeOfMerchandise() {
		return typeOfMerchandise;
	}

	public void setTypeOfMerchandise(int typeOfMerchandise) {
		this.typeOfMerchandise = typeOfMerchandise;
	}

	public boolean isNewGrade() {
		return newGrade;
	}

	public void setNewGrade(boolean newGrade) {
		this.newGrade = newGrade;
	}

	public boolean isAutoPrint() {
		return autoPrint;
	}

	public void setAutoPrint(boolean autoPrint) {
		this.autoPrint = autoPrint;
	}

	public LabelLayout getLabelLayout() {
		return labelLayout;
	}

	public void setLabelLayout(LabelLayout labelLayout) {
		this.labelLayout = labelLayout;
	}
}
