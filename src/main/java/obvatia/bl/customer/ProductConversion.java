/*
 * Describes one product conversion of a customer: a source product and a destination product, a
 * destination emblem template, a start date, and int codes for status, product category and
 * customer selection, plus three lists of per-conversion details. Every member is a plain accessor
 * with no checks, so any mix of nulls and codes can be stored. The list getters hand back the
 * stored list objects themselves, so a caller that adds to or removes from them changes this
 * conversion directly.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.product.Product;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A product conversion.
 */
public class ProductConversion extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int status;
	/**
	 * A raw ArrayList, as are the two lists below. The element type isn't fixed here, so readers
	 * cast each element, and a wrong type only fails at that cast.
	 */
	private ArrayList allProductConversionFMs;
	private ArrayList allProductConversionSizes;
	private ArrayList allProductConversionWearerInventories;
	private Customer customer;
	private EmblemTemplate destinationEmblemTemplate;
	private int productCategory;
	private Product sourceProduct;
	/**
	 * Null until set, and nothing in this class compares it with any other date.
	 */
	private Date startDate;
	private int customerSelection;
	private Product destinationProduct;

	public ProductConversion() {
		super();
	}

	public ProductConversion(long id) {
		super(id);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList getAllProductConversionFMs() {
		return allProductConversionFMs;
	}

	public void setAllProductConversionFMs(ArrayList allProductConversionFMs) {
		this.allProductConversionFMs = allProductConversionFMs;
	}

	public ArrayList getAllProductConversionSizes() {
		return allProductConversionSizes;
	}

	public void setAllProductConversionSizes(ArrayList allProductConversionSizes) {
		this.allProductConversionSizes = allProductConversionSizes;
	}

	public ArrayList getAllProductConversionWearerInventories() {
		return allProductConversionWearerInventories;
	}

	public void setAllProductConversionWearerInventories(ArrayList allProductConversionWearerInventories) {
		this.allProductConversionWearerInventories = allProductConversionWearerInventories;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public EmblemTemplate getDestinationEmblemTemplate() {
		return destinationEmblemTemplate;
	}

	public void setDestinationEmblemTemplate(EmblemTemplate destinationEmblemTemplate) {
		this.destinationEmblemTemplate = destinationEmblemTemplate;
	}

	public int getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(int productCategory) {
		this.productCategory = productCategory;
	}

	public Product getSourceProduct() {
		return sourceProduct;
	}

	public void setSourceProduct(Product sourceProduct) {
		this.sourceProduct = sourceProduct;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public int getCustomerSelection() {
		return customerSelection;
	}

	public void setCustomerSelection(int customerSelection) {
		this.customerSelection = customerSelection;
	}

	public Product getDestinationProduct() {
		return destinationProduct;
	}

	public void setDestinationProduct(Product destinationProduct) {
		this.destinationProduct = destinationProduct;
	}
}
