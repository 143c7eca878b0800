package obvatia.bl.invgen.line;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * What the invoice line generators share: the prices of a product list line per date of the
 * invoice period, the tax group and special charges of a line, the descriptions in the customer's
 * language, and the checks of a line's data.
 */
@Service
@Scope("prototype")
public class InvoiceLineUtilityBean {

	/**
	 * Compared with == against prices from the generators, so it must stay the same value as their
	 * missing-price marker, -999.
	 */
	private static final double MISSING_PRICE = -999.0;
	/** The invoice line types of rent and wash lines. */
	private static final int LINE_TYPE_RENT = 1;
	private static final int LINE_TYPE_WASH = 2;

	@Autowired
	IPricesPDHelper pdPrices;
	IPDInvoiceHeader pdInvoiceHeader;
	IPDProduct pdProduct;
	IPDSizeDefinition pdSizeDefinition;

	/**
	 * Fills the prices of the type (2 rent, 3 replacement) of the product list line at the end of
	 * each week that the invoice period touches, and the next period when the invoice is in advance;
	 * a date without a price holds -999. The price lists per date are kept as they were found.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void buildPricesPerDate(InvoiceSettingAndModulesReader settingsAndModules, long invoiceFrequencyID, ProductListPerCustomer plpc,
			InvoiceHeader invoiceHeader, int priceType, HashMap priceListsPerDate, HashMap pricesPerDate, boolean directInvoiceAllServices)
			throws ServerArchipelException {
		// Runs to the last day of the end date's week, so a period ending mid-week still gets that
		// week's end date.
		ArrayList<Date> dates = ABSDateUtils.calculateAllEndOfWeekDates(invoiceHeader.getStartDate(),
				ABSDateUtils.getDateLastDayOfWeek(invoiceHeader.getEndDate()));
		// Only when both next period dates are set are that period's weeks priced.
		if (invoiceHeader.getNextPeriodStartDate() != null && invoiceHeader.getNextPeriodEndDate() != null) {
			dates.addAll(ABSDateUtils.calculateAllEndOfWeekDates(invoiceHeader.getNextPeriodStartDate(),
					ABSDateUtils.getDateLastDayOfWeek(invoiceHeader.getNextPeriodEndDate())));
		}
		for (Date date : dates) {
			// A date already in the map keeps its price. This also skips dates where the two
			// periods overlap.
			if (pricesPerDate.containsKey(date)) {
				continue;
			}
			GenericPrice price = pdPrices.findPrice(priceType, plpc, date, false);
			// A date without a price gets -999 rather than no entry, so it still counts as looked
			// up.
			pricesPerDate.put(date, Double.valueOf(price != null ? price.getPrice() : MISSING_PRICE));
		}
	}

	/**
	 * The price per month of a weekly price: the price times the weeks per month (factor), rounded to
	 * the invoice currency's decimals (two more with the BM2 excess module).
	 */
	public double transformInMonthlyPrice(double price, InvoiceHeader invoiceHeader, double weeksPerMonth, boolean hasBM2Excess, int coefficientCalculation) {
		// The -999 marker passes through unmultiplied.
		if (price == MISSING_PRICE) {
			return price;
		}
		// Example: 2.35 per week with a factor of 4.33 gives 10.1755, so 10.18 with two decimals,
		// or 10.1755 with the BM2 excess module.
		int decimals = invoiceHeader.getCurrency().getInvoiceAmountDecimals() + (hasBM2Excess ? 2 : 0);
		return ABSNumberUtils.round(price * weeksPerMonth, decimals);
	}

	/**
	 * The tax group of the customer for lines of the invoice line type: the one of the type in the
	 * customer's country and state; none when there is none.
	 */
	public TaxGroup getTaxGroup(AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceEntities invoiceEntities, Customer customer, int invoiceLineType,
			long productID) throws ServerArchipelException {
		InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(Integer.valueOf(invoiceLineType));
		if (type == null || customer.getCountry() == null) {
			return null;
		}
		// A throwaway line and header carrying only the line type and customer let attachTaxGroup
		// do the lookup. Nothing is stored.
		InvoiceLineProduct probe = new InvoiceLineProduct();
		probe.setInvoiceLineType(type);
		InvoiceHeader header = new InvoiceHeader();
		header.setCustomer(customer);
		probe.setInvoiceHeader(header);
		obvatia.bl.Main.getBean(InvoiceLineTaxes.class).attachTaxGroup(custInvGen, header, probe);
		return probe.getTaxGroup();
	}

	/**
	 * Gives the line the special charges that apply to it: those that the customer has an amount for
	 * (with settlement on the route, the percentages only: fixed amounts are settled apart).
	 */
	public void addSpecialChargesToInvLine(InvoiceLine invoiceLine, List<SpecialCharge> specialCharges, Map<SpecialCharge, Double> custSpecChargeAmounts,
			boolean settlementActive) {
		List<SpecialCharge> charges = new ArrayList<SpecialCharge>();
		if (specialCharges != null) {
			for (SpecialCharge charge : specialCharges) {
				// A charge is kept only when the customer has an amount for it. With settlement
				// active, fixed-amount charges are dropped. A null list or map gives no charges.
				if (charge != null && custSpecChargeAmounts != null && custSpecChargeAmounts.containsKey(charge) && !(settlementActive && charge.isFixedAmount())) {
					charges.add(charge);
				}
			}
		}
		// Always sets a new list, replacing the line's earlier charges.
		invoiceLine.setAllSpecialCharges(charges);
	}

	/**
	 * Whether the line's data can be invoiced: a price is found; else the missing price is written to
	 * the run's log.
	 */
	public boolean checkInvoiceLineData(AbstractCustomerInvoiceGenerator<?> custInvGen, Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod, double price, double quantity, String lineName, long customerNumber) {
		// Only the price is checked; the quantity is just written to the log.
		if (price == MISSING_PRICE) {
			custInvGen.writeWarningLOG("Customer " + customerNumber + ": no price for " + lineName + " " + (product != null ? product.getCode() : "") + ", "
					+ (sizeDefinition != null ? sizeDefinition.getCode() : "") + ", " + (finishingMethod != null ? finishingMethod.getCode() : "")
					+ ", quantity " + quantity);
			return false;
		}
		return true;
	}

	/** Whether the invoice has a wash or rent line of the product list line's product, size and finishing method. */
	public boolean existsWashOrRentLine(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) {
		if (invoiceHeader.getInvoiceLines() == null) {
			return false;
		}
		for (InvoiceLine line : invoiceHeader.getInvoiceLines()) {
			// Only product lines of type 1 or 2 count; lines without a type are skipped.
			if (line instanceof InvoiceLineProduct && line.getInvoiceLineType() != null
					&& (line.getInvoiceLineType().getType() == LINE_TYPE_RENT || line.getInvoiceLineType().getType() == LINE_TYPE_WASH)) {
				InvoiceLineProduct product = (InvoiceLineProduct) line;
				if (lineBelongToPLPC(plpc, product.getProduct(), product.getSizeDefinition(), product.getFinishingMethod())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the product, size and finishing method are those of the product list line (size "*": any size). */
	public boolean lineBelongToPLPC(ProductListPerCustomer plpc, Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
		// A null product, size or finishing method never matches. Size "*" on the product list
		// line matches any size, but a "*" size passed in matches only itself.
		return product != null && sizeDefinition != null && finishingMethod != null && plpc.getProduct().getID() == product.getID()
				&& (plpc.getSizeDefinition().getID() == sizeDefinition.getID() || "*".equals(plpc.getSizeDefinition().getCode()))
				&& plpc.getFinishingMethod().getID() == finishingMethod.getID();
	}

	/** The description of the line type in the language, else in the plant's, else its factory description. */
	public String getInvLineDescription(InvoiceLineType type, Language language, InvoiceEntities invoiceEntities) {
		if (type == null) {
			return null;
		}
		// Looks in the given language first, then the plant's language, then falls back to the
		// factory description.
		DescriptionObject description = language != null ? type.getDescription(language) : null;
		if (description == null) {
			description = type.getDescription(invoiceEntities.getPlantLanguage());
		}
		return description != null ? description.getDescription() : type.getFactoryDescription();
	}

	/**
	 * Gives the object a description in the language (the plant language's) when it has none, so
	 * that the lines show it in the customer's language.
	 */
	public void updateStrDescription(PersistentObjectDesc object, Language language, InvoiceEntities invoiceEntities) {
		// Nothing is added when the object already has the language, or when the plant language
		// has no description either.
		if (object == null || language == null || object.getDescription(language) != null) {
			return;
		}
		DescriptionObject plantDescription = object.getDescription(invoiceEntities.getPlantLanguage());
		if (plantDescription != null) {
			object.addDescription(new DescriptionObject('X', language, plantDescription.getDescription()));
		}
	}

	/** The date up to which the customer's replacements are invoiced (its last invoice's billing date). */
	public Date getLastCustomerBillingDate(InvoiceHeader invoiceHeader, InvoiceSettingAndModulesReader settingsAndModules) throws ServerArchipelException {
		return pdInvoiceHeader.getLastCustomerInvoicedBillingDateforReplacement(invoiceHeader.getCustomer().getID());
	}

	/** The product with its own data read. */
	public Product loadProductFromList(Product product) throws ServerArchipelException {
		// A null code is taken to mean the product is not loaded. It is loaded into the same
		// object, which is returned.
		if (product != null && product.getCode() == null) {
			pdProduct.load(product);
		}
		return product;
	}

	/** The size with its own data read. */
	public SizeDefinition loadSizeDefinitionFromList(SizeDefinition sizeDefinition) throws ServerArchipelException {
		// A null code is taken to mean the size is not loaded. It is loaded into the same object,
		// which is returned.
		if (sizeDefinition != null && sizeDefinition.getCode() == null) {
			pdSizeDefinition.load(sizeDefinition);
		}
		return sizeDefinition;
	}
}
