package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CurrencyExchangeRate;
import obvatia.bl.customer.GenericSpecialChargePrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.line.InvoiceLineTaxes;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceHeaderCurrency;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDInvoiceLineVariousCurrency;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCurrencyExchangeRate;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Builds a manual invoice (ManualInvoiceService): fills its header from the customer, stores its product and various
 * lines, adds the lines of the customer's special charges (fixed amounts, charges on the lines of the types they apply
 * to, charges on special charge lines, charges that depend on the invoice amount), the minimum invoice amount line,
 * the tax group of each line and the invoice's amounts in the plant's and the customer's invoice currency. Each
 * invoice gets its own instance (prototype), which holds the customer and the plant's line types for it.
 */
@Service
@Scope("prototype")
public class InvoiceManualMaintenance implements MethodObject {

	/** The invoice line types of special charge lines and of tax lines. */
	static final int LINETYPE_SPECIAL_CHARGE = 16;
	/**
	 * These must equal the type numbers of the plant's InvoiceLineType rows, since the line type
	 * and special charge maps are keyed by type number.
	 */
	static final int LINETYPE_TAX = 18;

	/** The currency types of the invoice's amounts in another currency (InvoiceHeaderCurrency). */
	static final int CURRENCY_TYPE_CUSTOMER_INVOICE = 1;
	static final int CURRENCY_TYPE_PLANT = 2;

	private IPDCustomer pdCustomer;
	private IPDCountry pdCountry;
	private IPDTaxGroup pdTaxGroup;
	private IPDInvoiceHeader pdInvoiceHeader;
	private IPDInvoiceLine pdInvoiceLine;
	private IPDInvoiceHeaderCurrency pdInvoiceHeaderCurrency;
	private IPDInvoiceLineVariousCurrency pdInvoiceLineVariousCurrency;
	private IPDCurrencyExchangeRate pdCurrencyExchangeRate;

	private Customer customer;
	private InvoiceEntities invoiceEntities;
	private InvoiceHeader invoiceHeader;
	private Currency customerInvoiceCurrency;
	private Currency plantCountryCurrency;
	private List<?> statesTaxGroups;
	/** The lines stored for the invoice, in their order. */
	private final List<InvoiceLine> storedLines = new ArrayList<>();

	/**
	 * Reads the customer of the invoice again (its own row, billing info, debtor, country and currency) and the
	 * plant's invoice line types and special charges, so that the invoice is built on what the database holds now.
	 */
	public void refreshDBInfoForManualIH(long customerID) throws ServerArchipelException {
		// When no customer is found, `customer` stays null and the later steps fall back to the
		// header's own customer.
		customer = pdCustomer.getCustomerForStatement(customerID);
		if (customer != null) {
			pdCustomer.loadCustomerInfoForInvoice(customer);
		}
		// Every later step reads line types, special charges and statuses from invoiceEntities, so
		// this must run before fillManualInvoiceHeaderInfo and the update methods.
		invoiceEntities = Main.getBean(InvoiceEntities.class);
		invoiceEntities.resetInvoiceEntitiesForCustomer();
	}

	/**
	 * Completes the header with what the user left open, from the customer as read again: the customer's billing
	 * info, country and currency, the debtor (the customer's, else the customer itself) with its billing info, the
	 * business unit (the session's when none is given), the invoice date (today), the period (the invoice date), the
	 * currency (the customer's invoice currency, else its own) and the status generated.
	 */
	public void fillManualInvoiceHeaderInfo(InvoiceHeader ih, BusinessUnit invoiceBU) throws ServerArchipelException {
		// addLine, decimals() and the special charge lookups all read invoiceHeader, so this must
		// run before any line is added.
		invoiceHeader = ih;
		// Only fields the header lacks are filled, so what the user chose is kept.
		if (ih.getCustomer() == null) {
			ih.setCustomer(customer);
		} else if (customer != null) {
			if (ih.getCustomer().getCustomerBillingInfo() == null) {
				ih.getCustomer().setCustomerBillingInfo(customer.getCustomerBillingInfo());
			}
			if (ih.getCustomer().getCountry() == null) {
				ih.getCustomer().setCountry(customer.getCountry());
			}
			if (ih.getCustomer().getCurrency() == null) {
				ih.getCustomer().setCurrency(customer.getCurrency());
			}
		}
		if (ih.getDebtor() == null) {
			// When neither the header nor the customer names a debtor, the customer is its own
			// debtor.
			ih.setDebtor(customer != null && customer.getDebtor() != null ? customer.getDebtor() : ih.getCustomer());
		}
		if (ih.getDebtor().getCustomerBillingInfo() == null) {
			ih.getDebtor().setCustomerBillingInfo(ih.getCustomer().getCustomerBillingInfo());
		}
		// Unlike the other fields, the business unit is always overwritten, from the argument or
		// else the session.
		ih.setInvoiceBusinessUnit(invoiceBU != null ? invoiceBU : ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
		if (ih.getInvoiceDate() == null) {
			ih.setInvoiceDate(new Date(System.currentTimeMillis()));
		}
		if (ih.getStartDate() == null) {
			// An open period defaults to the single invoice day.
			ih.setStartDate(ih.getInvoiceDate());
		}
		if (ih.getEndDate() == null) {
			ih.setEndDate(ih.getInvoiceDate());
		}
		if (ih.getCurrency() == null) {
			ih.setCurrency(ih.getCustomer().getInvoiceCurrency() != null ? ih.getCustomer().getInvoiceCurrency() : ih.getCustomer().getCurrency());
		}
		if (ih.getStatus() == null) {
			ih.setStatus(invoiceEntities.getStatusInvoice().get("1"));
		}
	}

	/** The tax groups of the customer's state, which the taxes of its lines are taken from. */
	public void loadStatesTaxGroup(States states) throws ServerArchipelException {
		Customer taxed = invoiceHeader != null ? invoiceHeader.getCustomer() : customer;
		// Prefers the header's customer; with no country known, the query runs with country 0.
		long countryID = taxed != null && taxed.getCountry() != null ? taxed.getCountry().getID() : 0;
		statesTaxGroups = pdTaxGroup.loadStatesTaxGroups(countryID, states.getID());
	}

	/** Whether the plant has an invoice line type for tax lines. */
	public boolean isTaxInvoiceLineTypeDefinedForPlant() {
		return invoiceEntities.getInvoiceLineTypes().containsKey(Integer.valueOf(LINETYPE_TAX));
	}

	/** The country that taxes are defined for. */
	public Country getTaxableCountry() throws ServerArchipelException {
		return pdCountry.getTaxableCountry();
	}

	public void setCustomerInvoiceCurrency(Currency customerInvoiceCurrency) {
		this.customerInvoiceCurrency = customerInvoiceCurrency;
	}

	public void setPlantCountryCurrency(Currency plantCountryCurrency) {
		this.plantCountryCurrency = plantCountryCurrency;
	}

	/** Stores a product line of the user as the next line of the invoice. */
	public void addManualInvoiceLineProduct(InvoiceLineProduct line, boolean updateTaxLines, boolean generated) throws ServerArchipelException {
		addLine(line, updateTaxLines, generated);
	}

	/** Stores a various line of the user as the next line of the invoice. */
	public void addManualInvoiceLineVarious(InvoiceLineVarious line, boolean updateTaxLines, boolean generated) throws ServerArchipelException {
		addLine(line, updateTaxLines, generated);
	}

	/**
	 * A line of each of the customer's special charges that is a fixed amount of its own (and does not depend on the
	 * invoice amount): the charge's price in the customer's special charge price lists, else its own amount.
	 */
	public void updateFixedAmountSpecialChargeLines(InvoiceHeader ih, boolean create, boolean updateTaxLines, List<PriceListPerCustomer> priceLists,
			boolean generated) throws ServerArchipelException {
		for (SpecialCharge charge : customerSpecialCharges()) {
			if (charge.isFixedAmount() && !charge.dependsOnInvoiceAmount()) {
				// Quantity 1 with the charge value as price, so the amount is the value itself
				// before the minimum and maximum are applied.
				addSpecialChargeLine(charge, 1, chargeValue(charge, priceLists, ih), updateTaxLines, generated);
			}
		}
	}

	/**
	 * A line of each percentage special charge of the customer that applies to the line's invoice line type: the
	 * percentage of the line's amount.
	 */
	public void updateSpecialChargesForInvoiceLine(InvoiceLine line, boolean create, boolean updateTaxLines, List<PriceListPerCustomer> priceLists,
			boolean generated) throws ServerArchipelException {
		if (line.getInvoiceLineType() == null) {
			return;
		}
		// Charges are grouped by line type number; a line whose type has no charges gets none.
		List<SpecialCharge> charges = invoiceEntities.getInvLineTypeCustSpecCharges(invoiceHeader.getCustomer()).get(Integer.valueOf(line.getInvoiceLineType().getType()));
		if (charges == null) {
			return;
		}
		for (SpecialCharge charge : charges) {
			// Fixed charges and charges that depend on the invoice amount are left to the other
			// update methods, so each charge is added by one method only.
			if (!charge.isFixedAmount() && !charge.dependsOnInvoiceAmount()) {
				// The charge value is a percentage: quantity is the line amount and price the
				// value / 100. Example: 5 on a line of 200 gives 200 × 0.05 = 10.
				addSpecialChargeLine(charge, line.getAmount(), chargeValue(charge, priceLists, invoiceHeader) / 100, updateTaxLines, generated);
			}
		}
	}

	/**
	 * A line of each percentage special charge of the customer that applies to special charge lines: the percentage
	 * of the amount of the special charge lines that the invoice holds so far.
	 */
	public void updateSpChargeAppliedToSpecialChargeInvLine(InvoiceHeader ih, boolean create, boolean updateTaxLines,
			List<PriceListPerCustomer> priceLists, boolean generated) throws ServerArchipelException {
		List<SpecialCharge> charges = invoiceEntities.getInvLineTypeCustSpecCharges(invoiceHeader.getCustomer()).get(Integer.valueOf(LINETYPE_SPECIAL_CHARGE));
		if (charges == null) {
			return;
		}
		double specialChargeAmount = 0;
		// Only special charge lines stored by this instance so far count; lines added after this
		// call are not charged.
		for (InvoiceLine line : lines()) {
			if (line.getInvoiceLineType() != null && line.getInvoiceLineType().getType() == LINETYPE_SPECIAL_CHARGE) {
				specialChargeAmount += line.getAmount();
			}
		}
		for (SpecialCharge charge : charges) {
			if (!charge.isFixedAmount() && !charge.dependsOnInvoiceAmount()) {
				addSpecialChargeLine(charge, specialChargeAmount, chargeValue(charge, priceLists, ih) / 100, updateTaxLines, generated);
			}
		}
	}

	/**
	 * A line of each special charge of the customer that depends on the invoice amount, when the amount of the invoice
	 * so far lies within the charge's invoice amount limits: its fixed amount, or its percentage of the invoice amount.
	 */
	public void updateSpecialChargeInvoiceLineInvAmtDependent(InvoiceHeader ih, boolean create, boolean updateTaxLines,
			List<PriceListPerCustomer> priceLists) throws ServerArchipelException {
		// Sums every line stored so far, special charge lines included, so the call order decides
		// what the limits are tested against.
		double invoiceAmount = 0;
		for (InvoiceLine line : lines()) {
			invoiceAmount += line.getAmount();
		}
		for (SpecialCharge charge : customerSpecialCharges()) {
			// NO_INVOICE_AMOUNT_LIMIT switches a bound off; an amount equal to the minimum or
			// maximum still gets the charge.
			if (!charge.dependsOnInvoiceAmount() || (charge.getMinInvoiceAmount() != SpecialCharge.NO_INVOICE_AMOUNT_LIMIT
					&& invoiceAmount < charge.getMinInvoiceAmount())
					|| (charge.getMaxInvoiceAmount() != SpecialCharge.NO_INVOICE_AMOUNT_LIMIT && invoiceAmount > charge.getMaxInvoiceAmount())) {
				continue;
			}
			double value = chargeValue(charge, priceLists, ih);
			// Example: 10 on an invoice amount of 1500 gives quantity 1500, price 0.10 and amount
			// 150. These lines are always stored as not generated.
			addSpecialChargeLine(charge, charge.isFixedAmount() ? 1 : invoiceAmount, charge.isFixedAmount() ? value : value / 100, updateTaxLines,
					false);
		}
	}

	/**
	 * When the lines that count for the minimum (their line type says so) come to less than the customer's minimum
	 * invoice amount for the invoice's period, a line of the difference.
	 */
	public void updateMinimumInvoiceAmountLines(InvoiceHeader sourceInvoiceHeader, boolean create, boolean updateTaxLines, boolean generated,
			boolean includeSpecialCharges, Object minimumInfo) throws ServerArchipelException {
		// The minimum depends on the header; zero or less means no minimum and no line.
		double minimum = invoiceHeader.getCustomer().getMinimumInvoiceAmount(invoiceHeader);
		if (minimum <= 0) {
			return;
		}
		double subjectAmount = 0;
		for (InvoiceLine line : lines()) {
			// A line counts when it or its type is subject to the minimum; special charge lines
			// count only with includeSpecialCharges.
			boolean subject = line.isSubjectToMinimum() || (line.getInvoiceLineType() != null && line.getInvoiceLineType().isIncludeInMinimumCalc());
			if (subject || (includeSpecialCharges && line.getInvoiceLineType() != null && line.getInvoiceLineType().getType() == LINETYPE_SPECIAL_CHARGE)) {
				subjectAmount += line.getAmount();
			}
		}
		if (subjectAmount >= minimum) {
			return;
		}
		InvoiceLineVarious line = new InvoiceLineVarious();
		line.fillDefaultValuesMinInvoiceAmount();
		line.setBilledQty(1);
		// Example: a minimum of 100 with 82.35 counted gives one line of price and amount 17.65,
		// rounded to the invoice currency's decimals.
		line.setPrice(ABSNumberUtils.round(minimum - subjectAmount, decimals()));
		line.setAmount(line.getPrice());
		addLine(line, updateTaxLines, generated);
	}

	/**
	 * The invoice's amounts in the plant's currency and in the customer's invoice currency, where these differ from
	 * the invoice's currency, at the exchange rate in force on the invoice date: the total excluding VAT, the amount to
	 * pay with its rounding, and the VAT of each line.
	 */
	public void createOrUpdateInvoiceHeaderCurrencyWithLines(InvoiceHeader ih, boolean create) throws ServerArchipelException {
		Map<Integer, Currency> currencies = new HashMap<>();
		// A currency equal to the invoice's own is skipped; both types can hold the same other
		// currency, each giving its own rows.
		if (plantCountryCurrency != null && !plantCountryCurrency.equals(ih.getCurrency())) {
			currencies.put(Integer.valueOf(CURRENCY_TYPE_PLANT), plantCountryCurrency);
		}
		if (customerInvoiceCurrency != null && !customerInvoiceCurrency.equals(ih.getCurrency())) {
			currencies.put(Integer.valueOf(CURRENCY_TYPE_CUSTOMER_INVOICE), customerInvoiceCurrency);
		}
		for (Map.Entry<Integer, Currency> entry : currencies.entrySet()) {
			Currency currency = entry.getValue();
			// Only the first rate returned is used; with no rate at all the build stops with an
			// exception.
			ArrayList<?> rates = pdCurrencyExchangeRate.getExchangeRateForCurrenciesAndDate(ih.getCurrency().getID(), currency.getID(), ih.getInvoiceDate());
			if (rates.isEmpty()) {
				throw new ServerArchipelException("No exchangeRate for currency : " + currency.getCode());
			}
			double rate = ((CurrencyExchangeRate) rates.get(0)).getExchangeRate();
			int decimals = currency.getInvoiceAmountDecimals();
			double totalExclVAT = 0;
			for (InvoiceLine line : lines()) {
				// Unrounded line amounts are summed and the total is rounded once after
				// conversion, not line by line.
				totalExclVAT += line.getAmount();
				// One row per stored line and currency type, keyed by line.getID().
				InvoiceLineVariousCurrency lineCurrency = new InvoiceLineVariousCurrency(line.getID());
				lineCurrency.setCurrency(currency);
				lineCurrency.setInvoiceCurrencyType(entry.getKey().intValue());
				// Example: VAT 21.00 at rate 0.9 with 2 decimals gives 18.90.
				lineCurrency.setVatAmount(ABSNumberUtils.round(vatOf(line) * rate, decimals));
				store(pdInvoiceLineVariousCurrency, lineCurrency, create);
			}
			InvoiceHeaderCurrency headerCurrency = new InvoiceHeaderCurrency(ih.getID());
			headerCurrency.setCurrency(currency);
			headerCurrency.setInvoiceCurrencyType(entry.getKey().intValue());
			headerCurrency.setTotalAmountExclVAT(ABSNumberUtils.round(totalExclVAT * rate, decimals));
			double payThisAmount = ih.getPayThisAmount() * rate;
			headerCurrency.setPayThisAmount(ABSNumberUtils.round(payThisAmount, decimals));
			// The rounded converted amount minus the unrounded one, kept to 6 decimals. Example:
			// 50 at rate 1.23456 gives 61.728, so pay 61.73 and rounding 0.002.
			headerCurrency.setRoundingAmount(ABSNumberUtils.round(headerCurrency.getPayThisAmount() - payThisAmount, 6));
			store(pdInvoiceHeaderCurrency, headerCurrency, create);
		}
	}

	private static <T extends obvatia.bl.PersistentObject> void store(obvatia.dal.IPersistenceDelegate<T> pd, T po, boolean create)
			throws ServerArchipelException {
		// create chooses insert or update for every row written, so it must match whether the rows
		// exist.
		if (create) {
			pd.create(po);
		} else {
			pd.store(po);
		}
	}

	// the VAT of a stored line at its tax group's rate
	private double vatOf(InvoiceLine line) throws ServerArchipelException {
		// A line without a tax group counts as no VAT. Example: amount 200 at rate 21 gives 42.
		if (line.getTaxGroup() == null) {
			return 0;
		}
		pdTaxGroup.load(line.getTaxGroup());
		return line.getAmount() * line.getTaxGroup().getTaxRate() / 100;
	}

	// the special charges of the customer (each once)
	private List<SpecialCharge> customerSpecialCharges() throws ServerArchipelException {
		// The keys of the customer's charge amount map, so each charge appears once.
		return new ArrayList<>(invoiceEntities.getCustSpecChargeAmounts(invoiceHeader.getCustomer()).keySet());
	}

	// the charge's price in the price lists on the invoice date, else its own amount or percentage
	private double chargeValue(SpecialCharge charge, List<PriceListPerCustomer> priceLists, InvoiceHeader ih) throws ServerArchipelException {
		// Without price lists the lookup is skipped; a price found wins over the customer's own
		// amount, and a charge with neither is worth 0.
		GenericSpecialChargePrice price = priceLists == null || priceLists.isEmpty() ? null
				: Main.getBean(PricesPDHelper.class).findSpecialChargePrice(priceLists, charge, ih.getCustomer(), ih.getInvoiceDate());
		if (price != null) {
			return price.getPrice();
		}
		Double value = invoiceEntities.getCustSpecChargeAmounts(invoiceHeader.getCustomer()).get(charge);
		return value != null ? value.doubleValue() : 0;
	}

	// a special charge line of quantity times price, within the charge's minimum and maximum amount
	private void addSpecialChargeLine(SpecialCharge charge, double quantity, double price, boolean updateTaxLines, boolean generated)
			throws ServerArchipelException {
		InvoiceLineVarious line = new InvoiceLineVarious();
		line.fillDefaultValuesSpecialCharges();
		line.setCode(charge.getCode());
		obvatia.bl.DescriptionObject description = charge.getDescription(invoiceEntities.getPlantLanguage());
		// Falls back to the charge code when the plant language has no description.
		line.setDescription(description != null && description.getDescription() != null ? description.getDescription() : charge.getCode());
		line.setBilledQty(quantity);
		line.setPrice(price);
		double amount = quantity * price;
		// The minimum is applied before the maximum, so with a minimum above the maximum the
		// maximum wins. Example: 3 × 2 = 6 with minimum 10 becomes 10.
		if (charge.isHasMinim() && amount < charge.getMinimumAmount()) {
			amount = charge.getMinimumAmount();
		}
		if (charge.isHasMaxim() && amount > charge.getMaximumAmount()) {
			amount = charge.getMaximumAmount();
		}
		// Exact comparison: only an amount of exactly 0 is dropped, negative amounts still add a
		// line.
		if (amount == 0) {
			return;
		}
		// Only the amount is rounded; price and quantity stay as computed, so the amount can
		// differ from their product.
		line.setAmount(ABSNumberUtils.round(amount, decimals()));
		line.setInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(Integer.valueOf(LINETYPE_SPECIAL_CHARGE)));
		line.setTaxGroup(charge.getTaxGroup());
		addLine(line, updateTaxLines, generated);
	}

	// stores the line as the next line of the invoice, with its tax group when the taxes are updated
	private void addLine(InvoiceLine line, boolean updateTaxLines, boolean generated) throws ServerArchipelException {
		line.setInvoiceHeader(invoiceHeader);
		// The next number is read per header from the database, so lines must be added one at a
		// time in the order they should appear.
		line.setLineNumber(pdInvoiceHeader.getNextInvoiceLineNumber(invoiceHeader.getID()));
		line.setGenerated(generated);
		if (updateTaxLines && line.getTaxGroup() == null) {
			// A group from InvoiceLineTaxes wins; the state's groups are used only when exactly
			// one exists, otherwise the line stays without a group.
			Main.getBean(InvoiceLineTaxes.class).attachTaxGroup(null, invoiceHeader, line);
			if (line.getTaxGroup() == null && statesTaxGroups != null && statesTaxGroups.size() == 1) {
				line.setTaxGroup((TaxGroup) statesTaxGroups.get(0));
			}
		}
		// A group whose rate reads 0 is loaded before the line is stored; groups with another rate
		// are stored as they are.
		if (line.getTaxGroup() != null && line.getTaxGroup().getTaxRate() == 0) {
			pdTaxGroup.load(line.getTaxGroup());
		}
		pdInvoiceLine.createInvoiceLine(invoiceHeader, line);
		// Added only after the create call returned, so a line that failed is left out of every
		// later sum.
		storedLines.add(line);
	}

	private List<InvoiceLine> lines() {
		// A copy, so callers can loop over it while lines are added without a
		// ConcurrentModificationException.
		return new ArrayList<>(storedLines);
	}

	private int decimals() {
		// Two decimals when the header has no currency.
		return invoiceHeader.getCurrency() != null ? invoiceHeader.getCurrency().getInvoiceAmountDecimals() : 2;
	}
}
