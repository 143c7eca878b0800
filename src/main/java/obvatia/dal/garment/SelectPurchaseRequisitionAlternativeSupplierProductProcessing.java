package obvatia.dal.garment;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.Supplier;
import obvatia.dal.StatementHelper;
import obvatia.dal.product.IPDAggSupplierProductSize;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The purchase requisition is ordered as another supplier product size: the requisition takes the supplier of that
 * product size, its unique coding and prewash, its ordering terms with the quantity to order that they give (minimum and
 * package quantity), its price, and is stored.
 */
@Service
@Scope("prototype")
public class SelectPurchaseRequisitionAlternativeSupplierProductProcessing implements MethodObject {

	private IPDPurchaseRequisition pdPurchaseRequisition;
	private IPDAggSupplierProductSize pdAggSupplierProductSize;

	public void selectPurchaseRequisitionAlternativeSupplierProduct(PurchaseRequisition purchaseRequisition, long aggSupplierProductSizeID)
			throws ServerArchipelException {
		AggSupplierProductSize aggSupplierProductSize = new AggSupplierProductSize(aggSupplierProductSizeID);
		// Loaded before its supplier product is read below.
		pdAggSupplierProductSize.load(aggSupplierProductSize);
		purchaseRequisition.setAggSupplierProductSize(aggSupplierProductSize);

		// -1 when the supplier product is not found.
		Supplier supplier = new Supplier(StatementHelper.longValue(-1, "select SUPPLIER_ID from AGGSUPPLIERPRODUCT where AGGSUPPLIERPRODUCT_ID = ?",
				aggSupplierProductSize.getAggSupplierProduct()));
		StatementHelper.loadReference(supplier);
		purchaseRequisition.setSupplier(supplier);
		// the terms of the former supplier product do not hold for this one
		purchaseRequisition.setSupplierOrderingTerms(null);
		purchaseRequisition.setSupplierPriceTerms(null);

		// The order matters: supplier info and ordering terms come first, then the quantity to
		// order they give, then the price. The default finder looks the price up for that
		// quantity.
		PurchaseRequisitionProcessing processing = Main.getBean(PurchaseRequisitionProcessing.class);
		processing.fillSupplierPurchaseRequisionInfo(purchaseRequisition);
		processing.fillQtyPurchaseRequisionInfo(purchaseRequisition);
		PurchaseRequisitionPriceFinderFactory.getDefaultPriceFinder().fillPrice(purchaseRequisition);
		// Stored at once; each call is one store.
		pdPurchaseRequisition.store(purchaseRequisition);
	}
}
