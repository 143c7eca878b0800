/*
 * Holds a product finishing method: a code, a char flag, a Product and a WebServiceTransaction
 * link, with plain accessors except where noted.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.webservice.WebServiceTransaction;

/**
 * A ProductFinishingMethod as the persistence delegates read and store it.
 */
public class ProductFinishingMethod extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private WebServiceTransaction webServiceTransaction;
	private char dbFlag;
	private obvatia.bl.product.Product product;

	public ProductFinishingMethod() {
		super();
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * No setter exists for this field, so nothing in the class gives it a value other than its
	 * initial null.
	 */
	public WebServiceTransaction getWebServiceTransaction() {
		return webServiceTransaction;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public obvatia.bl.product.Product getProduct() {
		return product;
	}

	public void setProduct(obvatia.bl.product.Product product) {
		this.product = product;
	}
}
