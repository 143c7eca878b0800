/*
 * Imports service transactions received from a mobile device. Each TransactionDTO in the list
 * becomes a RouteTransaction that is marked approved by the current system user at import time and
 * is created through pdRouteTransaction. The method overrides processAllServiceTransactions of
 * RouteAssistantMobileBasicWS and uses state inherited from it: pdRouteTransactionType,
 * pdRouteTransaction, mobileDevice, getRAVersion and the writeMessage and writeError reporters.
 * Prototype scope gives each lookup of the bean a fresh instance.
 */
package obvatia.bl.webservices.ra;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dto.ra.TransactionDTO;
import obvatia.proxy.MobileAppCode;
import obvatia.util.ABSMobileUtils;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RAMobileUniqueItemService extends RouteAssistantMobileBasicWS{

	/**
	 * Creates an approved Route Transaction for each of the given service transactions.
	 **/
	@Override
	protected void processAllServiceTransactions(List<TransactionDTO> serviceTransactionList) {
		// A null or empty list is reported as a message rather than an error, and nothing is
		// created.
		if(serviceTransactionList == null || serviceTransactionList.isEmpty()) {
			writeMessage("No Service Transactions found to import!");
		}else {
					// The try wraps the whole loop, so an exception on one transaction skips every
					// entry after it. Entries created before the failure are not undone here, and
					// the exception is written out rather than rethrown.
					try {
					for(TransactionDTO transaction : serviceTransactionList) {
					RouteTransaction routeTrans = new RouteTransaction();
					routeTrans.setRouteTransactionType(new RouteTransactionType(transaction.getType()));
					// The type object built from the DTO's type code is handed to
					// pdRouteTransactionType.load before the transaction is created.
					pdRouteTransactionType.load(routeTrans.getRouteTransactionType());
					// One instant is shared by the approval and imported timestamps so both hold
					// the same value, while the record timestamp below is read from the clock
					// separately.
					LocalDateTime nowTS = LocalDateTime.now();
					routeTrans.setApprovalStatus(1);
					routeTrans.setApprovalTimestamp(nowTS);
					routeTrans.setApprovedBySystemUserID(ServerSessionMgr.getCurrentSysUserID());
					routeTrans.setRouteControl(new RouteControl(transaction.getRouteID()));
					routeTrans.setMobileDevice(mobileDevice);
					if(transaction.getStopDtoID() != null) routeTrans.setStop(new Stop(transaction.getStopID()));
					routeTrans.setSystemUserID(transaction.getCreationSystemUserID());
					routeTrans.setTimestamp(new Timestamp(System.currentTimeMillis()));
					// A customer link is set only for a positive id, so null, 0 or a negative id
					// leaves the transaction without a customer.
					if(transaction.getCustomerID() != null && transaction.getCustomerID() > 0) {
						routeTrans.setCustomerLink(new CustomerLink(transaction.getCustomerID()));
					}			
					routeTrans.setCreationSystemUserID(transaction.getCreationSystemUserID());
					// The device sends its creation time as a long, which is converted with the RA
					// app code and the app version reported by the device.
					routeTrans.setPdaCreationTimestamp(ABSMobileUtils.fromLongToLocalDateTimeForMobile(transaction.getCreationTimestamp(), MobileAppCode.RA, getRAVersion()));
					routeTrans.setImportedTimestamp(nowTS);
					routeTrans.setDeviceTransaction_ID(transaction.getTransactionDtoID());
					// Optional strings and numbers are copied only when present, so a missing
					// value leaves the RouteTransaction's own default untouched.
					if(transaction.getString1() != null) routeTrans.setStringValue1(transaction.getString1());
					if(transaction.getString2() != null) routeTrans.setStringValue2(transaction.getString2());
					if(transaction.getString3() != null) routeTrans.setStringValue3(transaction.getString3());
					if(transaction.getLong1() != null) routeTrans.setNumberValue1(transaction.getLong1());
					if(transaction.getLong2() != null) routeTrans.setNumberValue2(transaction.getLong2());
					if(transaction.getLong3() != null) routeTrans.setNumberValue3(transaction.getLong3());
					if(transaction.getLong4() != null) routeTrans.setNumberValue4(transaction.getLong4());
					if(transaction.getLong5() != null) routeTrans.setNumberValue5(transaction.getLong5());
					
					pdRouteTransaction.create(routeTrans);
				 }
			} catch (Exception ex){
					writeError("Error occurred while processing Service Transactions", ex);			
			  }
		  }
	}
}
