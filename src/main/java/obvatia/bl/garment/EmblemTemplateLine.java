/*
 * Links one EmblemTemplate to a Placement, a Product and a SizeDefinition, as an IPOChild that
 * carries its own dbFlag. Both constructors leave all four references null. The setters store them
 * without checking them against each other.
 */
package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A EmblemTemplateLine as the persistence delegates read and store it.
 */
public class EmblemTemplateLine extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private EmblemTemplate emblemTemplate;
	private Placement placement;
	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * Starts as the char value 0 until setDbFlag is called; any other value is stored as given.
	 */
	private char dbFlag;

	public EmblemTemplateLine() {
		super();
	}

	public EmblemTemplateLine(long id) {
		super(id);
	}

	public EmblemTemplate getEmblemTemplate() {
		return emblemTemplate;
	}

	public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
		this.emblemTemplate = emblemTemplate;
	}

	public Placement getPlacement() {
		return placement;
	}

	public void setPlacement(Placement placement) {
		this.placement = placement;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
