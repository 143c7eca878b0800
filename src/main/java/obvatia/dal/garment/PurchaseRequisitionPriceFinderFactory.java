package obvatia.dal.garment;

import obvatia.bl.Main;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.exceptions.ServerArchipelException;

/**
 * The price finders of purchase requisitions: they take the first active price terms of the requisition's supplier
 * product (at its price terms level) for its delivery days, prewash and unique coding by the supplier, whose order
 * quantity the looked-up quantity reaches.
 */
public final class PurchaseRequisitionPriceFinderFactory {

	private PurchaseRequisitionPriceFinderFactory() {
	}

	/** The finder that looks the price up for the requisition's quantity to order. */
	public static IPurchaseRequisitionPriceFinder getDefaultPriceFinder() {
		// A minimum of 0 leaves any non-negative quantity as it is.
		return new PriceFinder(0);
	}

	/** The finder that looks the price up for at least the minimum quantity (11: the terms of 11 and more). */
	public static IPurchaseRequisitionPriceFinder getPriceFinderSpecial(int minimumQuantity) {
		return new PriceFinder(minimumQuantity);
	}

	/** With a volume price reached the finder of the quantity to order, else that of the base price (quantity 1). */
	public static IPurchaseRequisitionPriceFinder getPriceFinderByVolumeAndPrio(boolean volumeReached) {
		return volumeReached ? new PriceFinder(0) : new BasePriceFinder();
	}

	private static class PriceFinder implements IPurchaseRequisitionPriceFinder {
		private final int minimumQuantity;

		PriceFinder(int minimumQuantity) {
			this.minimumQuantity = minimumQuantity;
		}

		int quantity(int quantity) {
			// The quantity looked up is raised to the minimum. With minimum 11, quantity 4 looks
			// up 11 and quantity 20 looks up 20.
			return Math.max(quantity, minimumQuantity);
		}

		@Override
		public void fillPrice(PurchaseRequisition pReq) throws ServerArchipelException {
			recalculatePrice(pReq.getQtyToOrder(), pReq);
		}

		@Override
		public void recalculatePrice(int aggregateQuantity, PurchaseRequisition pReq) throws ServerArchipelException {
			// Delivery days below 1 are looked up as 1. Without a supplier product size, no terms
			// are looked up.
			AggSupplierPriceTerms terms = pReq.getAggSupplierProductSize() == null ? null
					: Main.getBean(PurchaseOrderProcessing.class).getAggSupplierPriceTerm(Math.max(pReq.getSupplierdeliverydays(), 1),
							quantity(aggregateQuantity), pReq.getPreWashBySupplier(), pReq.getCodeUniquelyBySupplier() == 1, pReq.getAggSupplierProductSize());
			pReq.setSupplierPriceTerms(terms);
			// Without terms the purchase price becomes 0; the former price is not kept.
			pReq.setPurchasePrice(terms == null ? 0 : terms.getPurchasePrice());
		}
	}

	private static class BasePriceFinder extends PriceFinder {
		BasePriceFinder() {
			// The minimum of 1 is never read, because quantity always returns 1.
			super(1);
		}

		@Override
		int quantity(int quantity) {
			return 1;
		}
	}
}
