package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WearerInventory;
import obvatia.dto.customer.DTOProductConvWrInventory;

/**
 * A product conv wr inventory.
 */
public class ProductConvWrInventory extends PersistentObject {
	private static final long serialVersionUID = 1L;
	private char dbFlag;
	private DTOProductConvWrInventory dtoWearerInfo;
	private boolean foundMultipleFM;
	private WearerInventory wearerInventory;

	public ProductConvWrInventory() {
		super();
	}

	public ProductConvWrInventory(long id) {
		super(id);
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public DTOProductConvWrInventory getDtoWearerInfo() {
		return dtoWearerInfo;
	}

	public void setDtoWearerInfo(DTOProductConvWrInventory dtoWearerInfo) {
		this.dtoWearerInfo = dtoWearerInfo;
	}

	public boolean isFoundMultipleFM() {
		return foundMultipleFM;
	}

	public void setFoundMultipleFM(boolean foundMultipleFM) {
		this.foundMultipleFM = foundMultipleFM;
	}

	public WearerInventory getWearerInventory() {
		return wearerInventory;
	}

	public void setWearerInventory(WearerInventory wearerInventory) {
		this.wearerInventory = wearerInventory;
	}
}
