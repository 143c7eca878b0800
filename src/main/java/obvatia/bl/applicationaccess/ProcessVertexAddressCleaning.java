/*
 * Re-checks each selected customer's invoice address with the tax area lookup service and
 * reconciles the stored tax area. execute keeps the run's log in a field, loads the customers and
 * passes each one to doProcess through the proxy, so each customer runs in its own committed
 * transaction. doProcess asks getTaxAreaResult for candidates. It then leaves a matching area
 * alone, reports a manually set area without changing it, updates an automatic one, and logs a
 * failure when the lookup gives no single result.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.AddressTaxArea;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.VertexService;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dto.customer.DTOTaxAreaResult;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.util.ABSResourceBundle;

import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ProcessVertexAddressCleaning implements MethodObject, IScheduledProcessProcessor {

	private static final String SPACE = "  ";

	private IPDCustomer pdCustomer;

	private HelperService helperService;

	/**
	 * Set by execute before any customer is processed; doProcess writes to it, so doProcess needs
	 * execute to have run first.
	 */
	private ScheduledProcessLogFile processingLog;

	private ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessVertexAddressCleaning_Res");

	@Override
	public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException {
		return true;
	}

	@Override
	public void execute(PlantProcess plantProcess, ScheduledProcessLogFile processingLog) throws ServerArchipelException {
		this.processingLog = processingLog;
		List<Customer> customers = pdCustomer.getCollectionForProcessVertexAddressCleaning();
		for (Customer customer : customers) {
			runThroughProxy(this).doProcess(customer);
		}
	}

	/**
	 * REQUIRES_NEW only takes effect when called through the proxy, which is how execute calls it.
	 */
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void doProcess(Customer customer) throws ServerArchipelException {
		// Called through the proxy so the transactional annotation on getTaxAreaResult applies.
		List<DTOTaxAreaResult> taxAreaResultList = runThroughProxy(this).getTaxAreaResult(customer.getID(), customer.getInvoiceAddress(), customer.getCountry());
		AddressTaxArea curentTaxArea = customer.getInvoiceAddress().getTaxArea();
		String msgBeginOfMessage = MessageFormat.format(res.getString("msgBeginOfMessage"), customer.getNumber() + "", customer.getName(), getAdressType(customer), curentTaxArea.getTaxAreaID());
		// Only exactly one candidate is accepted; an empty list, including a lookup fault, or two
		// or more candidates fall through to the failure log below.
		if (!taxAreaResultList.isEmpty() && taxAreaResultList.size() <= 1) {
			DTOTaxAreaResult result = taxAreaResultList.get(0);
			if (curentTaxArea.getTaxAreaID().equals(result.getTaxAreaID())) {
				return;
			}
			// A manually set area is never overwritten; the proposed ID is only reported.
			if (curentTaxArea.isManuallySet()) {
				processingLog.addMessageLinePlusNewLine(msgBeginOfMessage + SPACE + res.getString("msgManual") + SPACE + result.getTaxAreaID());
			} else {
				HashMap<String, Object> updateColumns = new HashMap<String, Object>();
				updateColumns.put("TAXAREAID", result.getTaxAreaID());
				// For an automatically assigned area, the new ID is written to the TAXAREAID
				// column of the row keyed by the current tax area's ID.
				helperService.updateColumns("ADDRESSTAXAREAID", "ADDRESS_ID", curentTaxArea.getID(), updateColumns);
				processingLog.addMessageLinePlusNewLine(msgBeginOfMessage + res.getString("msgUpdate") + SPACE + result.getTaxAreaID());
			}
			return;
		}
		processingLog.addMessageLinePlusNewLine(msgBeginOfMessage + res.getString("msgFailed"), 2);
	}

	private String getAdressType(Customer customer) {
		// Maps the address type code to a localized label; any other code, or null, is returned
		// unchanged.
		String result = customer.getDummyString();
		if ("VISIT".equals(result)) {
			result = res.getString("msgDeliver");
		} else if ("MAIL".equals(result)) {
			result = res.getString("msgContact");
		} else if ("INVOICE".equals(result)) {
			result = res.getString("msgBill");
		}
		return result;
	}

	@AbsTransactional(doCommit = true)
	public List<DTOTaxAreaResult> getTaxAreaResult(long customerId, Address address, Country country) throws ServerArchipelException {
		try {
			VertexService vertexService = Main.getBean(VertexService.class);
			return vertexService.getTaxAreaResult(customerId, address, country);
		} catch (MalformedURLException e) {
			throw new ServerArchipelException("", e.getMessage());
		} catch (WebAccessibilityException e) {
			// A service fault counts as no result, so doProcess logs a failure for this customer
			// instead of ending the run; other access errors propagate.
			if (e.getOriginalMessage().contains("fault code="))
				return new ArrayList<DTOTaxAreaResult>();
			else
				throw e;
		}
	}
}
