package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A product conversion.
 */
public class ProductConversion extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int status;
	private String allProductConversionFMs;
	private String allProductConversionSizes;
	private String allProductConversionWearerInventories;
	private Customer customer;
	private String destinationEmblemTemplate;
	private int productCategory;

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

	public String getAllProductConversionFMs() {
		return allProductConversionFMs;
	}

	public void setAllProductConversionFMs(String allProductConversionFMs) {
		this.allProductConversionFMs = allProductConversionFMs;
	}

	public String getAllProductConversionSizes() {
		return allProductConversionSizes;
	}

	public void setAllProductConversionSizes(String allProductConversionSizes) {
		this.allProductConversionSizes = allProductConversionSizes;
	}

	public String getAllProductConversionWearerInventories() {
		return allProductConversionWearerInventories;
	}

	public void setAllProductConversionWearerInventories(String allProductConversionWearerInventories) {
		this.allProductConversionWearerInventories = allProductConversionWearerInventories;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getDestinationEmblemTemplate() {
		return destinationEmblemTemplate;
	}

	public void setDestinationEmblemTemplate(String destinationEmblemTemplate) {
		this.destinationEmblemTemplate = destinationEmblemTemplate;
	}

	public int getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(int productCategory) {
		this.productCategory = productCategory;
	}
}
