/*
 * Records one cycle of an exchange cart: which cart, product, size and finishing method, the
 * delivery and clean-return dates, and counts of items counted in, scanned in and scanned out,
 * next to a par level. It only stores values; no method derives one count from another.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;

import java.sql.Date;
import obvatia.bl.product.FinishingMethod;

/**
 * An exchange cart cycle.
 */
public class ExchangeCartCycle extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept next to realScannedOut; the class never compares the calculated and real counts, so a
	 * caller that wants the gap must subtract them itself.
	 */
	private int calculatedScannedOut;
	private int chippingRate;
	private Date cleanReturnDate;
	private int countedIn;
	private ExchangeCart exchangeCart;
	/**
	 * A ProductLink, not the Product type used in DeliveryVariations, and sizeDefinition is
	 * likewise a SizeDefinitionLink; callers must pass those link types.
	 */
	private ProductLink product;
	private int realScannedIn;
	private int realScannedOut;
	private SizeDefinitionLink sizeDefinition;
	private Date deliveryDate;
	private FinishingMethod finishingMethod;
	/**
	 * Int level stored as given; nothing checks it against the counted or scanned figures.
	 */
	private int par;
	private boolean codeUniquely;
	/**
	 * A long ID of a packing note line, not the object; it reads 0 until set, and nothing here
	 * checks that the ID exists.
	 */
	private long packingNoteLineToBeDelivered;

	public ExchangeCartCycle() {
		super();
	}

	/**
	 * Passes the ID to PersistentObject; the counts stay 0 and the links null until set.
	 */
	public ExchangeCartCycle(long id) {
		super(id);
	}

	public int getCalculatedScannedOut() {
		return calculatedScannedOut;
	}

	public void setCalculatedScannedOut(int calculatedScannedOut) {
		this.calculatedScannedOut = calculatedScannedOut;
	}

	public int getChippingRate() {
		return chippingRate;
	}

	public void setChippingRate(int chippingRate) {
		this.chippingRate = chippingRate;
	}

	public Date getCleanReturnDate() {
		return cleanReturnDate;
	}

	public void setCleanReturnDate(Date cleanReturnDate) {
		this.cleanReturnDate = cleanReturnDate;
	}

	public int getCountedIn() {
		return countedIn;
	}

	public void setCountedIn(int countedIn) {
		this.countedIn = countedIn;
	}

	public ExchangeCart getExchangeCart() {
		return exchangeCart;
	}

	public void setExchangeCart(ExchangeCart exchangeCart) {
		this.exchangeCart = exchangeCart;
	}

	public ProductLink getProduct() {
		return product;
	}

	public void setProduct(ProductLink product) {
		this.product = product;
	}

	public int getRealScannedIn() {
		return realScannedIn;
	}

	public void setRealScannedIn(int realScannedIn) {
		this.realScannedIn = realScannedIn;
	}

	public int getRealScannedOut() {
		return realScannedOut;
	}

	public void setRealScannedOut(int realScannedOut) {
		this.realScannedOut = realScannedOut;
	}

	public SizeDefinitionLink getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinitionLink sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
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

	public boolean isCodeUniquely() {
		return codeUniquely;
	}

	public void setCodeUniquely(boolean codeUniquely) {
		this.codeUniquely = codeUniquely;
	}

	public long getPackingNoteLineToBeDelivered() {
		return packingNoteLineToBeDelivered;
	}

	public void setPackingNoteLineToBeDelivered(long packingNoteLineToBeDelivered) {
		this.packingNoteLineToBeDelivered = packingNoteLineToBeDelivered;
	}
}
