/*
 * Imports unique item service transactions through the RAMobileUniqueItemService bean: it sets the
 * device info first, then processes the list in one transaction. It then checks the
 * ROUTETRANSACTION rows that result. All three imports run in one test, so each check counts what
 * the earlier imports left.
 */
package obvatia.bl.webservices.ra;

import static obvatia.bl.webservice.WebServiceTestContext.inTransaction;
import static obvatia.bl.webservice.WebServiceTestContext.sql;
import static obvatia.bl.webservice.WebServiceTestContext.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.Main;
import obvatia.bl.webservice.WebServiceTestContext;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.WebServicesException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The route assistant's unique item services as a device imports them: each transaction becomes
 * an approved route transaction of its route, stop and customer; an unknown device is refused and
 * an empty import creates nothing. On H2 in Oracle mode.
 */
class RAMobileUniqueItemServiceTest {

	@BeforeAll
	static void setUp() throws Exception {
		WebServiceTestContext.start();
		// Route transaction types 880 and 881 differ only in manual approval, N and Y.
		sql("insert into MOBILEDEVICE (MOBILEDEVICE_ID, PLANT_ID, CODE, BUSINESSUNIT_ID) values (300, 2, 'RA-1', 4)",
				"insert into ROUTETRANSACTIONTYPE (ROUTETRANSACTIONTYPE_ID, APPROVEMANUALLY_YN) values (880, 'N'), (881, 'Y')");
	}

	private static DTOMobileDeviceInfo device(String code) {
		DTOMobileDeviceInfo info = new DTOMobileDeviceInfo();
		info.setPlantCode("P2");
		info.setMobileDeviceCode(code);
		info.setAppVersion("7.5");
		return info;
	}

	/**
	 * The type is a route transaction type ID from setUp. Route control 310, stop 311 and customer
	 * 312 are copied onto the route transaction, and the creation timestamp is a yyyyMMddHHmmss
	 * long.
	 */
	private static TransactionDTO transaction(int type, long deviceTransactionID) {
		TransactionDTO dto = new TransactionDTO();
		dto.setType(type);
		dto.setRouteID(310);
		dto.setStopDtoID(1L);
		dto.setStopID(311L);
		dto.setCustomerID(312L);
		dto.setCreationSystemUserID(7);
		dto.setCreationTimestamp(20300107101500L);
		dto.setTransactionDtoID(deviceTransactionID);
		dto.setString1("UI-" + deviceTransactionID);
		return dto;
	}

	private static void importTransactions(String deviceCode, List<TransactionDTO> transactions) throws Exception {
		inTransaction(() -> {
			RAMobileUniqueItemService service = Main.getBean(RAMobileUniqueItemService.class);
			service.setMobileDeviceInfo(device(deviceCode));
			service.processAllServiceTransactions(transactions);
			return null;
		});
	}

	@Test
	void serviceTransactionsBecomeApprovedRouteTransactionsAndAnUnknownDeviceIsRefused() throws Exception {
		importTransactions("RA-1", List.of(transaction(880, 1), transaction(881, 2)));
		// Both rows, including type 881 with manual approval Y, are approved with status 1 by the
		// creating system user 7.
		assertEquals("2", value("select count(*) from ROUTETRANSACTION where ROUTECONTROL_ID = 310 and STOP_ID = 311 and CUSTOMER_LINK_ID = 312 "
				+ "and APPROVALSTATUS = 1 and APPROVEDBYSYSTEMUSER_ID = 7"));
		// String1 is stored as STRINGVALUE1, and the timestamp's digits become the device creation
		// timestamp.
		assertEquals("UI-2/2030-01-07 10:15:00", value("select STRINGVALUE1 || '/' || to_char(PDACREATIONTIMESTAMP, 'YYYY-MM-DD HH24:MI:SS') "
				+ "from ROUTETRANSACTION where DEVICETRANSACTION_ID = 2"));

		// An empty list is accepted and, as the final count shows, adds no row.
		importTransactions("RA-1", new ArrayList<TransactionDTO>());
		WebServicesException unknown = assertThrows(WebServicesException.class, () -> importTransactions("RA-9", List.of(transaction(880, 3))));
		assertEquals("ERR_LOGIN_003", unknown.getMessage());
		// Still two rows: neither the empty import nor the refused RA-9 import wrote one.
		assertEquals("2", value("select count(*) from ROUTETRANSACTION"));
	}
}
