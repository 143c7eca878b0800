/*
 * Holds payment terms as a code, two pairs of discount days and discount values, and a count of
 * net payment days, all on a PersistentObject with no logic of its own.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A payment terms.
 */
public class PaymentTerms extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * discountDays goes with paymentDiscount, and discountDays2 with paymentDiscount2. The class
	 * does not order the two pairs or compare them with netPaymentDays.
	 */
	private int discountDays;
	private int discountDays2;
	private int netPaymentDays;
	/**
	 * The discounts are doubles, and this class does not fix their unit.
	 */
	private double paymentDiscount;
	private double paymentDiscount2;

	public PaymentTerms() {
		super();
	}

	public PaymentTerms(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getDiscountDays() {
		return discountDays;
	}

	public void setDiscountDays(int discountDays) {
		this.discountDays = discountDays;
	}

	public int getDiscountDays2() {
		return discountDays2;
	}

	public void setDiscountDays2(int discountDays2) {
		this.discountDays2 = discountDays2;
	}

	public int getNetPaymentDays() {
		return netPaymentDays;
	}

	public void setNetPaymentDays(int netPaymentDays) {
		this.netPaymentDays = netPaymentDays;
	}

	public double getPaymentDiscount() {
		return paymentDiscount;
	}

	public void setPaymentDiscount(double paymentDiscount) {
		this.paymentDiscount = paymentDiscount;
	}

	public double getPaymentDiscount2() {
		return paymentDiscount2;
	}

	public void setPaymentDiscount2(double paymentDiscount2) {
		this.paymentDiscount2 = paymentDiscount2;
	}
}
