/*
 * Builds the InvoiceData DOM document for one invoice, element by element through
 * ManageInvoiceRequestAdapter.add, in the order header fields, invoice reference for a credit
 * invoice, head, lines and summary. Amounts are formatted by amount with the invoice's decimals,
 * rates by rate as fractions, and the exchange rate is derived from the invoice's HUF VAT over its
 * VAT. The summary groups the tax lines by rate in a TreeMap so rates come out ascending, its net
 * and VAT totals are sums of those groups, and the gross total comes from the invoice's pay-this
 * amount. Each convert call builds a new document.
 */
package obvatia.ws.taxhu.clientrestws;

import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.dto.ws.taxhu.DTOInvoiceLineRequest;
import obvatia.dto.ws.taxhu.DTOInvoiceVATSummary;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An invoice as the tax authority's invoice service takes it (InvoiceData): its number and date, the supplier (the
 * plant's tax number) and the customer, the currency, its lines with their net, VAT and gross amounts, and the VAT
 * summed up per rate, in HUF too. A credit invoice refers to the invoice that it modifies, and its lines to the
 * lines of that invoice.
 */
public class InvoiceTypeRequestAdapter<T extends DTOManageInvoiceRequest> implements ITaxHuAdapter<Document> {
	/**
	 * Compared with the invoice's currency to choose two decimals, an exchange rate of 1 and the
	 * summed VAT as the HUF total.
	 */
	private static final String HUF = "HUF";

	private final T invoice;
	/**
	 * The settings give the supplier's tax number and the plant its name; convert reads both
	 * without null checks.
	 */
	private final PlantTaxExportSettings settings;
	private final Plant plant;

	public InvoiceTypeRequestAdapter(T invoice, PlantTaxExportSettings settings, Plant plant) {
		this.invoice = invoice;
		this.settings = settings;
		this.plant = plant;
	}

	@Override
	public Document convert() throws Exception {
		// Example: an invoice in HUF, or one whose currency decimals are 0, uses 2; an invoice in
		// a currency with 3 decimals uses 3. HUF amounts in the summary use 2 in every case.
		int decimals = HUF.equals(invoice.getCurrencyCode()) || invoice.getActualCurrencyDecimals() == 0 ? 2 : invoice.getActualCurrencyDecimals();
		// Child order in the XML follows the order of the calls below, since add appends each
		// element after its existing siblings.
		Document document = ManageInvoiceRequestAdapter.newDocument("InvoiceData");
		Element root = document.getDocumentElement();
		ManageInvoiceRequestAdapter.add(root, "invoiceNumber", invoice.getInvoiceNumber());
		ManageInvoiceRequestAdapter.add(root, "invoiceIssueDate", invoice.getInvoiceDate());
		ManageInvoiceRequestAdapter.add(root, "completenessIndicator", "false");
		// A null text gives an empty element, so this chain nests invoice inside invoiceMain and
		// returns the inner one.
		Element main = ManageInvoiceRequestAdapter.add(ManageInvoiceRequestAdapter.add(root, "invoiceMain", null), "invoice", null);
		DTOManageInvoiceRequest credited = invoice.getCreditedInvoiceInfo();
		// Only a credit invoice, one with credited invoice info, gets invoiceReference here and
		// lineModificationReference on each of its lines.
		if (credited != null) {
			Element reference = ManageInvoiceRequestAdapter.add(main, "invoiceReference", null);
			ManageInvoiceRequestAdapter.add(reference, "originalInvoiceNumber", credited.getInvoiceNumber());
			ManageInvoiceRequestAdapter.add(reference, "modifyWithoutMaster", "false");
			ManageInvoiceRequestAdapter.add(reference, "modificationIndex", 1);
		}
		Element head = ManageInvoiceRequestAdapter.add(main, "invoiceHead", null);
		Element supplier = ManageInvoiceRequestAdapter.add(head, "supplierInfo", null);
		ManageInvoiceRequestAdapter.add(supplier, "supplierTaxNumber", settings.getTaxNumber());
		// The plant's code stands in when it has no description.
		ManageInvoiceRequestAdapter.add(supplier, "supplierName", plant.getDescription() != null ? plant.getDescription() : plant.getCode());
		Element customer = ManageInvoiceRequestAdapter.add(head, "customerInfo", null);
		// A customer without a tax number is reported as a private person and gets no
		// customerTaxNumber element; any tax number gives DOMESTIC.
		ManageInvoiceRequestAdapter.add(customer, "customerVatStatus", invoice.getCustomerTaxNumber() == null ? "PRIVATE_PERSON" : "DOMESTIC");
		if (invoice.getCustomerTaxNumber() != null)
			ManageInvoiceRequestAdapter.add(customer, "customerTaxNumber", invoice.getCustomerTaxNumber());
		ManageInvoiceRequestAdapter.add(customer, "customerName", invoice.getCustomerName());
		Element detail = ManageInvoiceRequestAdapter.add(head, "invoiceDetail", null);
		ManageInvoiceRequestAdapter.add(detail, "invoiceCategory", "NORMAL");
		// The delivery date reported is the invoice date.
		ManageInvoiceRequestAdapter.add(detail, "invoiceDeliveryDate", invoice.getInvoiceDate());
		ManageInvoiceRequestAdapter.add(detail, "currencyCode", invoice.getCurrencyCode());
		ManageInvoiceRequestAdapter.add(detail, "exchangeRate", exchangeRate().toPlainString());
		ManageInvoiceRequestAdapter.add(detail, "invoiceAppearance", "PAPER");

		Element lines = ManageInvoiceRequestAdapter.add(main, "invoiceLines", null);
		for (DTOInvoiceLineRequest line : invoice.getInvoiceLines()) {
			Element element = ManageInvoiceRequestAdapter.add(lines, "line", null);
			ManageInvoiceRequestAdapter.add(element, "lineNumber", line.getLineNumber());
			if (credited != null) {
				Element modification = ManageInvoiceRequestAdapter.add(element, "lineModificationReference", null);
				// Each credit line references its own line number, with operation CREATE.
				ManageInvoiceRequestAdapter.add(modification, "lineNumberReference", line.getLineNumber());
				ManageInvoiceRequestAdapter.add(modification, "lineOperation", "CREATE");
			}
			ManageInvoiceRequestAdapter.add(element, "lineDescription", line.getDescription());
			// Quantity always gets 4 decimals whatever the currency: 2.5 becomes "2.5000".
			ManageInvoiceRequestAdapter.add(element, "quantity", amount(line.getQuantity(), 4));
			ManageInvoiceRequestAdapter.add(element, "unitOfMeasure", line.getUnitOfMeasure());
			ManageInvoiceRequestAdapter.add(element, "unitPrice", amount(line.getUnitPrice(), decimals));
			Element amounts = ManageInvoiceRequestAdapter.add(element, "lineAmountsNormal", null);
			ManageInvoiceRequestAdapter.add(ManageInvoiceRequestAdapter.add(amounts, "lineNetAmountData", null), "lineNetAmount",
					amount(line.getNetAmount(), decimals));
			ManageInvoiceRequestAdapter.add(ManageInvoiceRequestAdapter.add(amounts, "lineVatRate", null), "vatPercentage",
					rate(line.getVatPercentage()));
			ManageInvoiceRequestAdapter.add(ManageInvoiceRequestAdapter.add(amounts, "lineVatData", null), "lineVatAmount",
					amount(line.getVatAmount(), decimals));
			// Gross is added in double and then rounded: net 100 and VAT 27 give "127.00" with 2
			// decimals.
			ManageInvoiceRequestAdapter.add(ManageInvoiceRequestAdapter.add(amounts, "lineGrossAmountData", null), "lineGrossAmountNormal",
					amount(line.getNetAmount() + line.getVatAmount(), decimals));
		}

		// the VAT per rate: net, VAT and VAT in HUF
		Map<Double, double[]> perRate = new TreeMap<>();
		// Tax lines with the same rate merge: two lines at 27 with net 100 and 50 give one entry
		// with net 150; index 0 holds net, 1 VAT, 2 VAT in HUF.
		for (DTOInvoiceVATSummary tax : invoice.getInvoiceTaxLines()) {
			double[] sums = perRate.computeIfAbsent(tax.getVatPercentage(), r -> new double[3]);
			sums[0] += tax.getNetAmount();
			sums[1] += tax.getVatAmount();
			sums[2] += tax.getVatAmountHUF();
		}
		// Totals run over the grouped rates, so invoiceNetAmount and invoiceVatAmount equal the
		// sums of the summary by rate, not of the lines.
		double net = 0;
		double vat = 0;
		Element summary = ManageInvoiceRequestAdapter.add(ManageInvoiceRequestAdapter.add(main, "invoiceSummary", null), "summaryNormal", null);
		for (Map.Entry<Double, double[]> entry : perRate.entrySet()) {
			Element byRate = ManageInvoiceRequestAdapter.add(summary, "summaryByVatRate", null);
			ManageInvoiceRequestAdapter.add(ManageInvoiceRequestAdapter.add(byRate, "vatRate", null), "vatPercentage", rate(entry.getKey()));
			ManageInvoiceRequestAdapter.add(ManageInvoiceRequestAdapter.add(byRate, "vatRateNetData", null), "vatRateNetAmount",
					amount(entry.getValue()[0], decimals));
			Element vatData = ManageInvoiceRequestAdapter.add(byRate, "vatRateVatData", null);
			ManageInvoiceRequestAdapter.add(vatData, "vatRateVatAmount", amount(entry.getValue()[1], decimals));
			// The HUF VAT per rate always uses 2 decimals.
			ManageInvoiceRequestAdapter.add(vatData, "vatRateVatAmountHUF", amount(entry.getValue()[2], 2));
			net += entry.getValue()[0];
			vat += entry.getValue()[1];
		}
		ManageInvoiceRequestAdapter.add(summary, "invoiceNetAmount", amount(net, decimals));
		ManageInvoiceRequestAdapter.add(summary, "invoiceVatAmount", amount(vat, decimals));
		// For a HUF invoice the total HUF VAT is the summed VAT; otherwise it is the invoice's own
		// HUF VAT figure, not the sum of the per-rate HUF amounts.
		ManageInvoiceRequestAdapter.add(summary, "invoiceVatAmountHUF", amount(HUF.equals(invoice.getCurrencyCode()) ? vat
				: invoice.getInvoiceVatAmountHUF(), 2));
		// Gross total is the pay-this amount, not net plus VAT.
		ManageInvoiceRequestAdapter.add(summary, "invoiceGrossAmount", amount(invoice.getPayThisAmount(), decimals));
		return document;
	}

	/** 1 for an invoice in HUF; else the HUF VAT over the invoice's VAT (1 when it has no VAT). */
	private BigDecimal exchangeRate() {
		// The invoice's VAT is the sum over its tax lines, the same lines that feed the summary.
		double vat = invoice.getInvoiceTaxLines().stream().mapToDouble(DTOInvoiceVATSummary::getVatAmount).sum();
		// Any zero VAT yields rate 1 and keeps the division below from dividing by zero.
		if (HUF.equals(invoice.getCurrencyCode()) || vat == 0 || invoice.getInvoiceVatAmountHUF() == 0)
			return BigDecimal.ONE;
		// Example: HUF VAT 27000 over VAT 67.50 gives 400.000000, which stripTrailingZeros turns
		// into 4E+2, written as "400" by toPlainString.
		return BigDecimal.valueOf(invoice.getInvoiceVatAmountHUF()).divide(BigDecimal.valueOf(vat), 6, RoundingMode.HALF_UP).stripTrailingZeros();
	}

	private static String amount(double value, int decimals) {
		// HALF_UP rounds halves away from zero: 2.345 with 2 decimals gives "2.35" and -2.345
		// gives "-2.35".
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	/** The rate as a fraction: 27 percent is 0.27. */
	private static String rate(double percentage) {
		// Example: 5.5 gives 0.0550, written "0.055"; 12.345 gives 0.12345, rounded to 0.1235 at 4
		// decimals.
		return BigDecimal.valueOf(percentage).divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
