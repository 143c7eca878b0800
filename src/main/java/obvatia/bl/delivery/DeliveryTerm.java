package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Currency;

import java.util.ArrayList;

/**
 * A delivery term (DELIVERYTERM table): up to which net order value, in its currency, its prices
 * apply; one delivery term is the default. It has a description per language.
 */
public class DeliveryTerm extends PersistentObjectDesc {
	/**
	 * The term's per-language descriptions are kept by PersistentObjectDesc; this class adds only
	 * the one text for the session language.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	private Currency currency;
	/**
	 * Plain double, 0 until set; it is in the term's own currency, so values of terms in different
	 * currencies do not compare directly.
	 */
	private double maxNetOrderValue;
	private boolean active;
	/**
	 * The setter changes only this term's flag; this class does not keep just one term marked as
	 * default.
	 */
	private boolean defaultDeliveryTerm;
	// the description in the language of the session that loaded the term
	private String descriptionUserLang;
	/**
	 * Starts as an empty list, not null. The getter returns this same list, so changes made
	 * through it change the term. The setter replaces the list and accepts null.
	 */
	private ArrayList<DeliveryTermPrice> allDeliveryTermPrices = new ArrayList<DeliveryTermPrice>();

	public DeliveryTerm() {
		super();
	}

	public DeliveryTerm(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public double getMaxNetOrderValue() {
		return maxNetOrderValue;
	}

	public void setMaxNetOrderValue(double maxNetOrderValue) {
		this.maxNetOrderValue = maxNetOrderValue;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isDefaultDeliveryTerm() {
		return defaultDeliveryTerm;
	}

	public void setDefaultDeliveryTerm(boolean defaultDeliveryTerm) {
		this.defaultDeliveryTerm = defaultDeliveryTerm;
	}

	public String getDescriptionUserLang() {
		return descriptionUserLang;
	}

	public void setDescriptionUserLang(String descriptionUserLang) {
		this.descriptionUserLang = descriptionUserLang;
	}

	public ArrayList<DeliveryTermPrice> getAllDeliveryTermPrices() {
		return allDeliveryTermPrices;
	}

	public void setAllDeliveryTermPrices(ArrayList<DeliveryTermPrice> allDeliveryTermPrices) {
		this.allDeliveryTermPrices = allDeliveryTermPrices;
	}
}
