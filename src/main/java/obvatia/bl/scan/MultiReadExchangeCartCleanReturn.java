package obvatia.bl.scan;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.io.Serializable;

/**
 * A product (size, finishing method) of an exchange cart read at its clean return by the multi-read scanner: its par
 * (the quantity the cart holds), how many items were scanned, and whether the product is coded uniquely.
 */
public class MultiReadExchangeCartCleanReturn implements Serializable {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * Product, size and finishing method together name the line that par and scanned count for.
	 */
	private FinishingMethod finishingMethod;
	/**
	 * par and scanned are separate counts; nothing here keeps scanned at or below par.
	 */
	private int par;
	/**
	 * Set as a whole, never incremented here; 0 until set.
	 */
	private int scanned;
	/**
	 * False by default, so a line counts as not coded uniquely until this is set.
	 */
	private boolean codeUniquely;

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

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getPar() {
		return par;
	}

	public void setPar(int par) {
		this.par = par;
	}

	public int getScanned() {
		return scanned;
	}

	public void setScanned(int scanned) {
		this.scanned = scanned;
	}

	public boolean isCodeUniquely() {
		return codeUniquely;
	}

	public void setCodeUniquely(boolean codeUniquely) {
		this.codeUniquely = codeUniquely;
	}
}
