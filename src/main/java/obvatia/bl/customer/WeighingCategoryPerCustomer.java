/*
 * Persistent child record of a customer, linking a weighing category with the date it takes effect
 * and an invoice method held as an int. Its database flag starts as 'X', and nothing here checks
 * the date or restricts the method's values.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.WeighingCategory;

import java.sql.Date;

/**
 * A weighing category of a customer, by which weighed goods are priced. It is stored as a line of
 * the customer (database flag).
 */
public class WeighingCategoryPerCustomer extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag = 'X';
	/**
	 * May be null until set; nothing here compares it with other categories of the same customer.
	 */
	private Date dateActive;
	/**
	 * An int code whose meanings are not defined here; any value is stored as given.
	 */
	private int invoiceMethod;
	private WeighingCategory weighingCategory;
	private Customer customer;

	public WeighingCategoryPerCustomer() {
		super();
	}

	public WeighingCategoryPerCustomer(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public int getInvoiceMethod() {
		return invoiceMethod;
	}

	public void setInvoiceMethod(int invoiceMethod) {
		this.invoiceMethod = invoiceMethod;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
