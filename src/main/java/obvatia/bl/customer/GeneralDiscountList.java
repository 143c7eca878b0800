/*
 * Groups discount lines under a code and description, with an active flag and a price type, as
 * plain state with no logic. It implements IPOChild, so it carries its own database flag, just as
 * each GenericDiscount line does. Each line can point back to its list through
 * generalDiscountList, but nothing here sets that reference when lines are assigned.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

import java.util.List;

/**
 * A general discount list (GENERALDISCOUNTLIST table): the discount lines of one discount type.
 */
public class GeneralDiscountList extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' on every new list, whichever constructor is used, until setDbFlag changes it.
	 */
	private char dbFlag = 'X';
	private boolean active;
	private String code;
	private String description;
	/**
	 * Null until set. Because of the wildcard, the list returned by the getter accepts no added
	 * element but null at compile time, while a list of any GenericDiscount subtype, such as
	 * GeneralWashDiscount, can be set whole.
	 */
	private List<? extends GenericDiscount> discountLines;
	private int priceType;

	public GeneralDiscountList() {
		super();
	}

	public GeneralDiscountList(long id) {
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

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<? extends GenericDiscount> getDiscountLines() {
		return discountLines;
	}

	public void setDiscountLines(List<? extends GenericDiscount> discountLines) {
		this.discountLines = discountLines;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}
}
