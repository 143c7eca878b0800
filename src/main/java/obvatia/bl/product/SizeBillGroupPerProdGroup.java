package obvatia.bl.product;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A size billing group charged separately for a product group (SIZEBILLGROUPPERPRODGROUP), a line
 * of the product group: its ID is that of the size billing group.
 */
public class SizeBillGroupPerProdGroup extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag;
	/**
	 * Back-reference to the owning group. ProductGroup.setSizeGroups does not set it, so set it on
	 * each line.
	 */
	private ProductGroup productGroup;

	public SizeBillGroupPerProdGroup() {
		super();
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public ProductGroup getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(ProductGroup productGroup) {
		this.productGroup = productGroup;
	}
}
