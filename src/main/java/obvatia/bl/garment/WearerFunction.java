/*
 * Carries one wearer function's description, export code, code and default dispense credit. It
 * also links to a dummy pool wearer, a code label layout and a name label layout, a special
 * minimum quality grade and a customer. No method checks or derives a value; getters return the
 * fields unchanged. Only description, the two codes, the credit and the customer have setters
 * here.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A WearerFunction as the persistence delegates read and store it.
 */
public class WearerFunction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String description;
	private String exportGDCode;
	private String code;
	/**
	 * A primitive int, so a function whose credit was never set reads as 0 rather than null, and
	 * zero cannot be told apart from unset.
	 */
	private int defaultDispenseCredit;
	/**
	 * This field, the two label layouts and specialMinimumGrade have getters but no setters in
	 * this class, so nothing here assigns them and they read null by default.
	 */
	private Wearer dummyForPoolWearer;
	private LabelLayout codeLabelLayout;
	private LabelLayout nameLabelLayout;
	private QualityGrade specialMinimumGrade;
	private Customer customer;

	public WearerFunction() {
		super();
	}

	/**
	 * Passes the given ID unchanged to PersistentObject; the no-argument constructor leaves the ID
	 * to the superclass default.
	 */
	public WearerFunction(long id) {
		super(id);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExportGDCode() {
		return exportGDCode;
	}

	public void setExportGDCode(String exportGDCode) {
		this.exportGDCode = exportGDCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getDefaultDispenseCredit() {
		return defaultDispenseCredit;
	}

	public void setDefaultDispenseCredit(int defaultDispenseCredit) {
		this.defaultDispenseCredit = defaultDispenseCredit;
	}

	public Wearer getDummyForPoolWearer() {
		return dummyForPoolWearer;
	}

	public LabelLayout getCodeLabelLayout() {
		return codeLabelLayout;
	}

	public LabelLayout getNameLabelLayout() {
		return nameLabelLayout;
	}

	public QualityGrade getSpecialMinimumGrade() {
		return specialMinimumGrade;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
