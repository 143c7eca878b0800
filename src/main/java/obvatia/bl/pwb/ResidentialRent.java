package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The rent of residential items that a customer pays for a product, size and finishing method (a
 * row of RESIDENTIALRENT) from a start to an end date, with its prices per price type (106 is the
 * rent price) and the current one of each type.
 */
public class ResidentialRent extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private Product product;
	private SizeDefinition sizedefinition;
	private FinishingMethod finishingMethod;
	private BusinessUnit businessUnit;
	private Date startDate;
	private Date endDate;
	private int autoAddQuantity;

	/**
	 * Hashtable takes no null keys or values, which is why the setters remove an entry on null
	 * instead of storing it. Both maps are keyed by price type, e.g. 106 for the rent price.
	 */
	private final Hashtable<Integer, List<GenericPrice>> allPrices = new Hashtable<Integer, List<GenericPrice>>();
	private final Hashtable<Integer, GenericPrice> currentPrices = new Hashtable<Integer, GenericPrice>();

	public ResidentialRent() {
		super();
	}

	public ResidentialRent(long id) {
		super(id);
	}

	/** The prices of the price type (empty when it has none). */
	public List<GenericPrice> getAllPrices(int priceType) {
		List<GenericPrice> prices = allPrices.get(priceType);
		// A type with no prices gets a new empty list on each call, and adding to that list stores
		// nothing, so new prices need setAllPrices. A stored list is returned itself, and changes
		// to it are kept.
		return prices == null ? new ArrayList<GenericPrice>() : prices;
	}

	public void setAllPrices(int priceType, List<GenericPrice> prices) {
		// The list is stored as given, not copied. Passing null drops the price type.
		if (prices == null)
			allPrices.remove(priceType);
		else
			allPrices.put(priceType, prices);
	}

	/** The current price of the price type, or null when there is none. */
	public GenericPrice getCurrentPrice(int priceType) {
		return currentPrices.get(priceType);
	}

	/** Sets the current price of the price type; null removes it. */
	public void setCurrentPrice(int priceType, GenericPrice price) {
		// A null put would throw a NullPointerException in a Hashtable, hence the removal.
		if (price == null)
			currentPrices.remove(priceType);
		else
			currentPrices.put(priceType, price);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizedefinition() {
		return sizedefinition;
	}

	public void setSizedefinition(SizeDefinition sizedefinition) {
		this.sizedefinition = sizedefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getAutoAddQuantity() {
		return autoAddQuantity;
	}

	public void setAutoAddQuantity(int autoAddQuantity) {
		this.autoAddQuantity = autoAddQuantity;
	}

}
