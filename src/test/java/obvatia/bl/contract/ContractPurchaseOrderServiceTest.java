/*
 * Tests the service on mocked data-access helpers only. The contract helper gives a PO type for
 * customer 9, and the PO helper lists one PO linked to invoice 100, three candidates and each PO's
 * line types. The service is asked for the invoice's linked POs, and the test checks which
 * candidates it offers in place of the linked one.
 */
package obvatia.bl.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyDouble;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.contract.IPDContract;
import obvatia.dal.contract.IPDContractPurchaseOrder;
import obvatia.dto.contract.DTOContractPONumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * An invoice's linked purchase order (PO type 3) may only be changed to a PO that covers all of its invoice line
 * types; the types of each PO are loaded as their own objects.
 */
class ContractPurchaseOrderServiceTest {

	private static DTOContractPONumber po(long id) {
		DTOContractPONumber po = new DTOContractPONumber();
		po.setID(id);
		return po;
	}

	/**
	 * Builds a fresh list on each call, so no two stubs hand back the same list object.
	 */
	private static List<InvoiceLineType> types(long... ids) {
		List<InvoiceLineType> types = new ArrayList<>();
		for (long id : ids)
			types.add(new InvoiceLineType(id));
		return types;
	}

	@Test
	void aLinkedPOMayOnlyChangeToAPOCoveringAllItsLineTypes() throws Exception {
		IPDContract pdContract = mock(IPDContract.class);
		IPDContractPurchaseOrder pdContractPurchaseOrder = mock(IPDContractPurchaseOrder.class);
		when(pdContract.getPurchaseOrderTypeForCustomer(9L)).thenReturn(3);
		when(pdContractPurchaseOrder.getAllCPOsLinkedToInvoice(100L)).thenReturn(new ArrayList<>(Arrays.asList(po(1L))));
		// Matches any arguments, so the test fixes nothing about what the service passes in for
		// the candidate query.
		when(pdContractPurchaseOrder.getAllCPOsAvailableForChanging(anyLong(), any(), anyLong(), anyDouble()))
				.thenReturn(new ArrayList<>(Arrays.asList(po(2L), po(3L), po(4L))));
		when(pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(1L)).thenReturn(types(5L, 6L));
		when(pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(2L)).thenReturn(types(5L, 6L, 7L));
		when(pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(3L)).thenReturn(types(5L));
		// A candidate whose line-type list is empty.
		when(pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(4L)).thenReturn(types());
		ContractPurchaseOrderService service = new ContractPurchaseOrderService();
		ReflectionTestUtils.setField(service, "pdContract", pdContract);
		ReflectionTestUtils.setField(service, "pdContractPurchaseOrder", pdContractPurchaseOrder);
		ReflectionTestUtils.setField(service, "pdInvoiceLine", mock(IPDInvoiceLine.class));

		List<DTOContractPONumber> linked = service.getAllCPOsLinkedToInvoiceIncludingBlank(100L, 9L, 500L, 20261212L);

		// Linked PO 1 has types 5 and 6. PO 2 (5, 6, 7) and PO 4 (no types) stay on its list of
		// available POs, while PO 3 (only 5) is left out.
		assertEquals(Arrays.asList(2L, 4L), linked.get(0).getAvailablePONumbersList().stream().map(DTOContractPONumber::getID).collect(Collectors.toList()));
	}
}
