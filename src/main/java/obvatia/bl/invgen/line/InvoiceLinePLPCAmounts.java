package obvatia.bl.invgen.line;

import obvatia.bl.product.SizeDefinition;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The quantities that the delivery notes of an invoice give for a product list line: each kind of
 * quantity, and the delivered quantity (of all goods, and of customer owned goods) per size.
 */
public class InvoiceLinePLPCAmounts {

	/**
	 * A kind without an entry has no computed quantity, and get returns null for it, not 0.
	 */
	private final Map<InvoiceLineAmountsEnum, Double> calculatedAmountsPerPLPC = new EnumMap<InvoiceLineAmountsEnum, Double>(InvoiceLineAmountsEnum.class);
	/**
	 * The maps are final and handed out live; callers fill them in place.
	 */
	private final Map<SizeDefinition, Double> deliveredAmtPerSize = new HashMap<SizeDefinition, Double>();
	private final Map<SizeDefinition, Double> deliveredAmtCOGPerSize = new HashMap<SizeDefinition, Double>();

	public Map<InvoiceLineAmountsEnum, Double> getCalculatedAmountsPerPLPC() {
		return calculatedAmountsPerPLPC;
	}

	public Map<SizeDefinition, Double> getDeliveredAmtPerSize() {
		return deliveredAmtPerSize;
	}

	public Map<SizeDefinition, Double> getDeliveredAmtCOGPerSize() {
		return deliveredAmtCOGPerSize;
	}
}
