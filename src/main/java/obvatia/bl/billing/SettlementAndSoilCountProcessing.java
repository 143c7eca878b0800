package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.scan.RagReason;
import obvatia.bl.session.AppServerCache;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.scan.IPDRagReason;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SelectionCriteria;

import java.sql.Types;
import java.util.List;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The settlement of route controls and the processing of their soil counts.
 */
@Service
@Scope("prototype")
public class SettlementAndSoilCountProcessing implements MethodObject {
	/**
	 * These are not set in this class. Prototype scope gives each lookup of the bean its own
	 * instance with its own references.
	 */
	private IPDRouteControl pdRouteControl;
	private IPDReasonCode pdReasonCode;
	private IPDInvoiceHeader pdInvoiceHeader;
	private AppServerCache appServerCache;

	/**
	 * Completes the settlement of a route control whose settlement the caller has stamped completed
	 * (and whose transactions it has approved): the approved one-off orders that the driver took on
	 * the route become delivery variations. Errors of single transactions are written to the
	 * listener and kept on the transaction; what fails beyond them is thrown, so the caller marks
	 * the settlement as failed.
	 */
	public void completeSettlement(ProxyCallbackProgressListenerWithLogger proxyPL, long routeControlID) throws ServerArchipelException {
		// Only minimal info is loaded. It must still include the route and the driving date,
		// because the progress message reads both.
		RouteControl routeControl = pdRouteControl.loadRouteControlMinInfo(routeControlID);
		proxyPL.setMessage(routeControl.getRoute().getRouteNumber() + " " + ABSDateUtils.getDefaultDateFormat().format(routeControl.getDrivingDate()));
		// The one-off orders are handled by a separate bean fetched at call time. Its errors for
		// single transactions stay on those transactions; anything else is thrown on to the
		// caller.
		Main.getBean(RouteOneOffOrderTransactionProcessing.class).processOneOffOrderTransactions(proxyPL, routeControl);
	}

	/**
	 * Completes the settlement of one invoice that was settled on the spot (a route assistant's deliver-now sale): the
	 * invoice is stored on its route control and becomes settled (invoice status 2), and the listener tells of it.
	 */
	public void completeSettlementForOneInvoice(InvoiceHeader invoiceHeader, ProxyCallbackProgressListenerWithLogger proxyPL) throws ServerArchipelException {
		// The settled status is looked up by group "IN" and code "2" in the server's default
		// locale.
		Status settled = new Status(appServerCache.getStatusID("IN", "2", Locale.getDefault()));
		// The route control column is written even when the invoice has none; it is then set to
		// null.
		pdInvoiceHeader.updateColumn("INVOICEHEADER", "ROUTECONTROL_ID", invoiceHeader.getID(),
				invoiceHeader.getRouteControl() == null ? null : Long.valueOf(invoiceHeader.getRouteControl().getID()), Types.NUMERIC);
		// The two columns are updated in separate calls. The in-memory status follows only after
		// both have succeeded.
		pdInvoiceHeader.updateColumn("INVOICEHEADER", "STATUS_ID", invoiceHeader.getID(), Long.valueOf(settled.getID()), Types.NUMERIC);
		invoiceHeader.setStatus(settled);
		proxyPL.setMessage("Invoice " + invoiceHeader.getInvoiceNumber() + " settled");
	}

	/**
	 * The reason code with which the settlement rags the lost items of a wearer inventory or makes them COG: the one
	 * whose code the setting REASONCODEPROCESSLOSTITEMS holds; null when none has it.
	 */
	public ReasonCode getProcessLossItemsReasonCode() throws ServerArchipelException {
		return pdReasonCode.getReasonCodeForCode(getStringSettingValue("REASONCODEPROCESSLOSTITEMS"));
	}

	/**
	 * The rag reason with which the settlement rags the lost items of a wearer inventory: the one whose code the
	 * setting RAGREASONPROCESSLOSTITEMS holds; null when none has it.
	 */
	public RagReason getRagReasonCodeForProcessLostItems() throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("code", 1, getStringSettingValue("RAGREASONPROCESSLOSTITEMS"), 9);
		List<RagReason> ragReasons = getBean(IPDRagReason.class).getCollection(sc);
		// Only the first match is used. If several rag reasons share the code, the order of the
		// collection decides which one wins.
		return ragReasons.isEmpty() ? null : ragReasons.get(0);
	}
}
