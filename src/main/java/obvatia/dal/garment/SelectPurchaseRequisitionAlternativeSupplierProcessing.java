/*
 * For each purchase requisition, looks up the lowest AGGSUPPLIERPRODUCTSIZE_ID of the chosen
 * supplier that matches the requisition's product and size. A match goes to
 * SelectPurchaseRequisitionAlternativeSupplierProductProcessing, which rebinds and stores the
 * requisition. Progress is reported through a proxy listener: the bar gets one subunit per
 * requisition, each requisition advances it once, and endProcess runs in a finally block. A
 * ProcessCancelledException is caught and reported as an error message, so it does not reach the
 * caller.
 */
package obvatia.dal.garment;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.product.Supplier;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The purchase requisitions are ordered from another supplier: each takes the supplier's first product size linked to its
 * product and size (PRODSIZEAGGSUPPLPRODSIZE), as SelectPurchaseRequisitionAlternativeSupplierProductProcessing does; a
 * requisition for which the supplier has no such product size keeps its supplier, and the client is told.
 */
@Service
@Scope("prototype")
public class SelectPurchaseRequisitionAlternativeSupplierProcessing implements MethodObject {

	/**
	 * Read once, when the instance is built, so the message language and the session passed to
	 * endProcess are the ones current at that moment.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();

	public void selectPurchaseRequisitionAlternativeSupplier(CallbackObject pl, List<PurchaseRequisition> purchaseRequisitions, Supplier supplier)
			throws ServerArchipelException {
		// Messages are looked up for the locale of the session's current language code.
		ABSResourceBundle res = ABSResourceBundle.getBundle("PurchaseRequisition_Res", ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
		// One bean instance serves every requisition in the list.
		SelectPurchaseRequisitionAlternativeSupplierProductProcessing productProcessing =
				Main.getBean(SelectPurchaseRequisitionAlternativeSupplierProductProcessing.class);
		try {
			proxyPL.startProcess();
			proxyPL.setNoOfSubunitsBar(purchaseRequisitions.size());
			for (PurchaseRequisition pr : purchaseRequisitions) {
				// The default -1 comes back when no row matches, and ordering by ID puts the
				// lowest product size ID first.
				long aggSupplierProductSizeID = StatementHelper.longValue(-1, "select ASPS.AGGSUPPLIERPRODUCTSIZE_ID from PRODSIZEAGGSUPPLPRODSIZE PSA "
						+ "join AGGSUPPLIERPRODUCTSIZE ASPS on ASPS.AGGSUPPLIERPRODUCTSIZE_ID = PSA.AGGSUPPLIERPRODUCTSIZE_ID join AGGSUPPLIERPRODUCT ASP "
						+ "on ASP.AGGSUPPLIERPRODUCT_ID = ASPS.AGGSUPPLIERPRODUCT_ID where ASP.SUPPLIER_ID = ? and PSA.PRODUCT_ID = ? and PSA.SIZEDEFINITION_ID = ? "
						+ "order by ASPS.AGGSUPPLIERPRODUCTSIZE_ID", supplier, pr.getProduct(), pr.getSizeDefinition());
				// Any ID of 0 or below, including the -1 default, counts as no match; that
				// requisition is left untouched and only a warning is shown.
				if (aggSupplierProductSizeID > 0) {
					productProcessing.selectPurchaseRequisitionAlternativeSupplierProduct(pr, aggSupplierProductSizeID);
					proxyPL.setMessage(res.getString("msgAlternativeSupplierSelected") + " " + pr.getID());
				} else {
					proxyPL.setWarningMessage(res.getString("msgNoSupplierProductOfSupplier") + " " + pr.getID());
				}
				// Both branches advance the bar, so after n requisitions it stands at n of n.
				proxyPL.incrementSubUnitsBar();
			}
		} catch (ProcessCancelledException e) {
			// Cancellation ends the loop early; the remaining requisitions are not looked at.
			proxyPL.setErrorMessage(e.getMessage());
		} finally {
			// In finally, so the process is closed after success, cancellation or a
			// ServerArchipelException.
			proxyPL.endProcess(session);
		}
	}
}
