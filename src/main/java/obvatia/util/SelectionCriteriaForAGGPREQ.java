package obvatia.util;

import obvatia.bl.product.DTOSupplierOrderingTerm;

/**
 * Selection of the purchase requisitions that are aggregated together: those of one supplier
 * ordering term, stock room, delivery term and price term level.
 */
public class SelectionCriteriaForAGGPREQ extends SelectionCriteria {
	private static final long serialVersionUID = 1L;

	/** Adds the conditions on the keys of the aggregate that the term belongs to. */
	public void addDefaultConditions(DTOSupplierOrderingTerm dto) {
		// Four "=" conditions (1) joined with AND (9), appended after any conditions the criteria
		// already holds.
		addCondition("supplierOrderingTerms", 1, dto.getAggSupplierOrderingTermsID(), 9);
		addCondition("stockRoom", 1, dto.getStockRoomID(), 9);
		addCondition("supplierdeliverydays", 1, dto.getDeliveryTerm(), 9);
		addCondition("priceTermsLevel", 1, dto.getAggSupplierPriceTermLevel(), 9);
	}
}
