package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * What the rent line generators share: the rent price at the end of a date's week, the quantities
 * that the delivery notes give for a product list line (per cost center, per price and per delivery
 * scheme), the delivery dates and visits of the period, the delivery variations of loans, the
 * replacement price lists and the coefficient that the rent is charged at.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentUtilityBean {

	/**
	 * Returned when no price is found, so missing prices stay a key of their own in the per price
	 * maps, apart from a real price of 0.
	 */
	private static final double MISSING_PRICE = -999.0;
	/** The price type of the replacement prices. */
	private static final int PRICE_TYPE_REPLACEMENT = 3;

	@Autowired
	IPricesPDHelper pdPrices;
	IPDDeliveryVariations pdDeliveryVariations;

	/**
	 * Both maps are filled as a side effect of getDeliveredAmtIncludingNoCharge and replaced on
	 * each call; read them through the getters after that call.
	 */
	private HashMap<Double, Double> deliveredAmtIncludingNoChargePerPrice;
	private HashMap<String, Double> deliveredAmtPerDelSchemePerPrice;

	/**
	 * The price that holds at the end of the date's week (the week ends on the day before the first
	 * day of the next week), else the last price before it; -999 when there is none.
	 */
	public double getPriceAtWeekend(Date date, Map<?, ?> pricesPerDate, boolean forCompanyLLG) {
		if (pricesPerDate == null || pricesPerDate.isEmpty() || date == null) {
			return MISSING_PRICE;
		}
		// An entry exactly at the week end wins.
		Date weekEnd = ABSDateUtils.getDateLastDayOfWeek(date);
		Object price = pricesPerDate.get(weekEnd);
		if (price != null) {
			return ((Number) price).doubleValue();
		}
		Date best = null;
		// Else the latest dated price on or before the week end: with prices dated in weeks 1 and
		// 3, a date in week 2 gets the week 1 price.
		for (Object key : pricesPerDate.keySet()) {
			Date d = (Date) key;
			if (!d.after(weekEnd) && (best == null || d.after(best))) {
				best = d;
			}
		}
		// Only prices after the week end gives -999.
		return best != null ? ((Number) pricesPerDate.get(best)).doubleValue() : MISSING_PRICE;
	}

	/**
	 * The quantity that the delivery notes deliver of the product list line per cost center (of the
	 * notes' distribution points), including what is not charged; notes with a free of charge reason
	 * or outside the line's active period count nothing. It also fills the quantities per rent price
	 * (the price at the end of the delivery's week) and per delivery scheme of the line
	 * ("scheme*price").
	 */
	public HashMap<CostCenter, Double> getDeliveredAmtIncludingNoCharge(ProductListPerCustomer plpc, Collection<PackingNote> deliveryNotes, boolean exactSize,
			Map<?, ?> pricesPerDate, boolean forCompanyLLG) {
		HashMap<CostCenter, Double> perCostCenter = new HashMap<CostCenter, Double>();
		// The side maps are reset before the null check, so a null note collection leaves them
		// empty rather than holding the previous call's totals.
		deliveredAmtIncludingNoChargePerPrice = new HashMap<Double, Double>();
		deliveredAmtPerDelSchemePerPrice = new HashMap<String, Double>();
		if (deliveryNotes == null) {
			return perCostCenter;
		}
		for (PackingNote note : deliveryNotes) {
			// Notes with a free of charge reason, without lines, or delivered while the line is
			// inactive add nothing.
			if (note.getFreeOfChargeReason() != null || note.getAllPackingNoteLines() == null || !plpc.isActive(note.getDeliveryDate())) {
				continue;
			}
			for (PackingNoteLine line : note.getAllPackingNoteLines()) {
				// Sizes match on equal ID; when exactSize is false, or the line's size code is
				// "*", any size matches.
				boolean sameSize = plpc.getSizeDefinition().getID() == line.getSizeDefinition().getID()
						|| (!exactSize || "*".equals(plpc.getSizeDefinition().getCode()));
				if (plpc.getProduct().getID() != line.getProduct().getID() || !sameSize || plpc.getFinishingMethod().getID() != line.getFinishingMethod().getID()) {
					continue;
				}
				double quantity = line.getDeliveredAmount();
				// Notes without a distribution point add to the null cost center key.
				CostCenter costCenter = note.getDistributionPoint() != null ? note.getDistributionPoint().getCostCenter() : null;
				add(perCostCenter, costCenter, quantity);
				// The same quantity goes into all three maps, so their totals agree.
				double price = getPriceAtWeekend(note.getDeliveryDate(), pricesPerDate, forCompanyLLG);
				add(deliveredAmtIncludingNoChargePerPrice, Double.valueOf(price), quantity);
				// Without a delivery scheme the key is just "*" and the price, e.g. "*12.5"; with
				// scheme code W it is "W*12.5".
				String scheme = plpc.getDeeDeliveryScheme() != null ? plpc.getDeeDeliveryScheme().getCode() : "";
				add(deliveredAmtPerDelSchemePerPrice, scheme + "*" + price, quantity);
			}
		}
		return perCostCenter;
	}

	/**
	 * Adds the quantity to the key's total, starting from 0 for a new key.
	 */
	private static <K> void add(Map<K, Double> map, K key, double quantity) {
		Double before = map.get(key);
		map.put(key, Double.valueOf((before != null ? before.doubleValue() : 0) + quantity));
	}

	public HashMap<Double, Double> getDeliveredAmtIncludingNoChargePerPrice() {
		return deliveredAmtIncludingNoChargePerPrice;
	}

	public void setDeliveredAmtIncludingNoChargePerPrice(HashMap<Double, Double> deliveredAmtIncludingNoChargePerPrice) {
		this.deliveredAmtIncludingNoChargePerPrice = deliveredAmtIncludingNoChargePerPrice;
	}

	public HashMap<String, Double> getDeliveredAmtPerDelSchemePerPrice() {
		return deliveredAmtPerDelSchemePerPrice;
	}

	public void setDeliveredAmtPerDelSchemePerPrice(HashMap<String, Double> deliveredAmtPerDelSchemePerPrice) {
		this.deliveredAmtPerDelSchemePerPrice = deliveredAmtPerDelSchemePerPrice;
	}

	/** The customer's delivery dates of the period (its delivery schemes less its closed days). */
	@SuppressWarnings("unchecked")
	public ArrayList<Date> calculateDeliveries(AbstractCustomerInvoiceGenerator<?> custInvGen, Customer customer, Date startDate, Date endDate)
			throws ServerArchipelException {
		// A null result becomes an empty list, so callers can loop without a null check.
		ArrayList<Date> dates = custInvGen.getUtilityBean().calculateDeliveries(custInvGen, customer, startDate, endDate);
		return dates != null ? dates : new ArrayList<Date>();
	}

	/** The delivery dates of the notes (notes with lines or containers only). */
	public HashSet<Date> getDistinctDeliveryDates(Collection<PackingNote> deliveryNotes) {
		HashSet<Date> dates = new HashSet<Date>();
		if (deliveryNotes != null) {
			for (PackingNote note : deliveryNotes) {
				// A note counts only when it has at least one line.
				if (note.getAllPackingNoteLines() != null && !note.getAllPackingNoteLines().isEmpty()) {
					dates.add(note.getDeliveryDate());
				}
			}
		}
		return dates;
	}

	/**
	 * The delivery variations of the delivery notes that bill loans (billing methods 2 and 4 of the
	 * customer's lines), per "product*size*finishing method".
	 */
	public HashMap<String, List<DeliveryVariations>> getDeliveryVariationForBillingLoan(AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceHeader invoiceHeader,
			List<ProductListPerCustomer> plpcLines, Collection<PackingNote> deliveryNotes) throws ServerArchipelException {
		HashMap<String, List<DeliveryVariations>> perLine = new HashMap<String, List<DeliveryVariations>>();
		if (deliveryNotes == null) {
			return perLine;
		}
		for (PackingNote note : deliveryNotes) {
			// One query per delivery note, by its ID.
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("PACKINGNOTE_ID", 1, Long.valueOf(note.getID()), 9);
			for (DeliveryVariations variation : pdDeliveryVariations.getAllWithPackingNote(sc)) {
				if (variation.getBillingMethod() != 2 && variation.getBillingMethod() != 4) {
					continue;
				}
				// Key of product, size and finishing method IDs, e.g. "12*3*7"; variations are
				// added in note order.
				String key = variation.getProduct().getID() + "*" + variation.getSizeDefinition().getID() + "*" + variation.getFinishingMethod().getID();
				List<DeliveryVariations> variations = perLine.get(key);
				if (variations == null) {
					variations = new ArrayList<DeliveryVariations>();
					perLine.put(key, variations);
				}
				variations.add(variation);
			}
		}
		return perLine;
	}

	/** The customer's price lists of replacement prices, active at the end (or the start) of the period. */
	public List<PriceListPerCustomer> getReplacementPriceLists(InvoiceHeader invoiceHeader, boolean atEndOfPeriod) throws ServerArchipelException {
		return pdPrices.getAllActivePriceLists(invoiceHeader.getCustomer(), PRICE_TYPE_REPLACEMENT,
				atEndOfPeriod ? invoiceHeader.getEndDate() : invoiceHeader.getStartDate(), PriceListPerCustomer.class);
	}

	/**
	 * The coefficient that the rent is charged at: the customer's contract coefficient when the
	 * coefficient calculation setting asks for it (1), else the given one; 0 counts as 1.
	 */
	public double getCoefficientBasedOnSS(AbstractCustomerInvoiceGenerator<?> custInvGen, double coefficient) {
		double result = coefficient;
		// The contract coefficient is used only with setting 1 and a known customer; a contract
		// coefficient of 0 then also becomes 1.
		if (custInvGen.getSettingOrModule().getCoefficientCalculationSS() == 1 && custInvGen.getParameters() != null
				&& custInvGen.getParameters().getCustomer() != null) {
			result = custInvGen.getParameters().getCustomer().getContractCoefficient();
		}
		return result == 0 ? 1 : result;
	}

	/**
	 * The distribution points of the product list line's customer that the status quo lines hold
	 * (each once, in their order).
	 */
	public ArrayList<DistributionPoint> getAllDistributionPoints(ProductListPerCustomer plpc, List<?> statusQuoLines) {
		ArrayList<DistributionPoint> points = new ArrayList<DistributionPoint>();
		if (statusQuoLines != null) {
			for (Object o : statusQuoLines) {
				// Every status quo line must be an SQMatInCirculation; any other type fails the
				// cast.
				DistributionPoint point = ((obvatia.bl.garment.SQMatInCirculation) o).getDistributionPoint();
				// Null points are skipped; contains uses equals, and points keep the order of
				// their first appearance.
				if (point != null && !points.contains(point)) {
					points.add(point);
				}
			}
		}
		return points;
	}

	/**
	 * Gives each cost center part the quantity that was delivered to its cost center (the delivered
	 * quantity including what is not charged), and returns their sum.
	 */
	public int processCCDelAmounts(Map<?, ?> deliveredAmtIncludingNoChargeCC, List<CostCenterInvoiceLine> costCenterInvoiceLines) {
		double total = 0;
		// A null map leaves the lines' delivered quantities untouched and gives 0.
		if (deliveredAmtIncludingNoChargeCC == null) {
			return 0;
		}
		for (CostCenterInvoiceLine line : costCenterInvoiceLines) {
			Object delivered = deliveredAmtIncludingNoChargeCC.get(line.getCostCenter());
			// Cost centers without deliveries get 0.
			line.setDeliveredQuantity(delivered != null ? ((Number) delivered).doubleValue() : 0);
			total += line.getDeliveredQuantity();
		}
		// The sum is rounded half up to a whole number, e.g. 2.5 + 1.0 gives 4.
		return (int) Math.round(total);
	}
}
