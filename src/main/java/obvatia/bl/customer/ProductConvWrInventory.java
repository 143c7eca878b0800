/*
 * Carries one wearer inventory through a product conversion: the inventory itself, the size
 * definition and emblem template set for it on the destination side, its wearer data as a transfer
 * object, and a flag recording that more than one finishing method was found. The conversion is
 * held only as its numeric ID, so a caller that needs the conversion object has to load it by that
 * ID. As a child record it also carries a database flag, which starts as 'X' until the caller sets
 * it.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WearerInventory;
import obvatia.dto.customer.DTOProductConvWrInventory;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.product.SizeDefinition;

/**
 * A product conv wr inventory.
 */
public class ProductConvWrInventory extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag = 'X';
	private DTOProductConvWrInventory dtoWearerInfo;
	/**
	 * Only stored. Nothing here computes it, so it holds whatever the last caller set, and false
	 * for a new object.
	 */
	private boolean foundMultipleFM;
	private WearerInventory wearerInventory;
	/**
	 * A plain ID, 0 for a new object, rather than a reference; nothing here checks it against an
	 * existing conversion.
	 */
	private long productConversionID;
	private SizeDefinition destinationWiSizeDefinition;
	private EmblemTemplate destinationWiEmblemTemplate;

	public ProductConvWrInventory() {
		super();
	}

	public ProductConvWrInventory(long id) {
		super(id);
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

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public long getProductConversionID() {
		return productConversionID;
	}

	public void setProductConversionID(long productConversionID) {
		this.productConversionID = productConversionID;
	}

	public SizeDefinition getDestinationWiSizeDefinition() {
		return destinationWiSizeDefinition;
	}

	public void setDestinationWiSizeDefinition(SizeDefinition destinationWiSizeDefinition) {
		this.destinationWiSizeDefinition = destinationWiSizeDefinition;
	}

	public EmblemTemplate getDestinationWiEmblemTemplate() {
		return destinationWiEmblemTemplate;
	}

	public void setDestinationWiEmblemTemplate(EmblemTemplate destinationWiEmblemTemplate) {
		this.destinationWiEmblemTemplate = destinationWiEmblemTemplate;
	}
}
