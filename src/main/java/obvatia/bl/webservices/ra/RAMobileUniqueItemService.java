/*
 * Imports service transactions sent by the RA mobile app and stores each one as a
 * RouteTransaction. It relies on the parent RouteAssistantMobileBasicWS for
 * pdRouteTransactionType, pdRouteTransaction, mobileDevice, useRouteCheckInScreen, getRAVersion
 * and the writeMessage/writeError logging. For each DTO, processAllServiceTransactions loads the
 * transaction type first, because the approval rule reads that type's manual-approval flag. It
 * then copies ids, timestamps and any non-null string and number values, and creates the record.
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
public class RAMobileUniqueItemService extends RouteAssistantMobileBasicWS {

	protected void processAllServiceTransactions(List<TransactionDTO> serviceTransactionList) {
		// A null or empty list is only logged and nothing is created.
		if (serviceTransactionList == null || serviceTransactionList.isEmpty()) {
			writeMessage("No Service Transactions found to import!");
			return;
		}

		// One try covers the whole loop, so the first failing transaction stops the rest. This
		// method does not undo transactions already passed to create.
		try {
			for (TransactionDTO transaction : serviceTransactionList) {
				RouteTransaction routeTrans = new RouteTransaction();
				routeTrans.setRouteTransactionType(new RouteTransactionType(transaction.getType()));
				// Loading fills in the type's stored flags, which the approval decision below
				// depends on.
				pdRouteTransactionType.load(routeTrans.getRouteTransactionType());

				// The same instant is used as the approval time and the imported time.
				LocalDateTime nowTS = LocalDateTime.now();
				updateApprovalStatusForUniqueItemService(routeTrans, nowTS);
				routeTrans.setRouteControl(new RouteControl(transaction.getRouteID()));
				routeTrans.setMobileDevice(mobileDevice);
				if (transaction.getStopDtoID() != null) {
					routeTrans.setStop(new Stop(transaction.getStopID()));
				}
				routeTrans.setSystemUserID(transaction.getCreationSystemUserID());
				// This server time is taken separately from nowTS, so it can differ from it
				// slightly.
				routeTrans.setTimestamp(new java.sql.Timestamp(System.currentTimeMillis()));
				// A customer link is set only for a positive id; null or 0 leaves the transaction
				// without a customer.
				if (transaction.getCustomerID() != null && transaction.getCustomerID() > 0) {
					routeTrans.setCustomerLink(new CustomerLink(transaction.getCustomerID()));
				}
				routeTrans.setCreationSystemUserID(transaction.getCreationSystemUserID());
				// The device sends its creation time as a long, which is converted using the RA
				// app version.
				routeTrans.setPdaCreationTimestamp(ABSMobileUtils
						.fromLongToLocalDateTimeForMobile(transaction.getCreationTimestamp(), MobileAppCode.RA, getRAVersion()));
				routeTrans.setImportedTimestamp(nowTS);
				routeTrans.setDeviceTransaction_ID(transaction.getTransactionDtoID());

				// Null values are skipped, so those fields keep the defaults of a new
				// RouteTransaction.
				if (transaction.getString1() != null) {
					routeTrans.setStringValue1(transaction.getString1());
				}
				if (transaction.getString2() != null) {
					routeTrans.setStringValue2(transaction.getString2());
				}
				if (transaction.getString3() != null) {
					routeTrans.setStringValue3(transaction.getString3());
				}

				if (transaction.getLong1() != null) {
					routeTrans.setNumberValue1(transaction.getLong1());
				}
				if (transaction.getLong2() != null) {
					routeTrans.setNumberValue2(transaction.getLong2());
				}
				if (transaction.getLong3() != null) {
					routeTrans.setNumberValue3(transaction.getLong3());
				}
				if (transaction.getLong4() != null) {
					routeTrans.setNumberValue4(transaction.getLong4());
				}
				if (transaction.getLong5() != null) {
					routeTrans.setNumberValue5(transaction.getLong5());
				}

				pdRouteTransaction.create(routeTrans);

			}
		} catch (Exception ex) {
			// The error is logged and not rethrown, so the caller gets no exception.
			writeError("Error occurred while processing Service Transactions", ex);
		}
	}

	/**
	 * An approved transaction gets status 1, the given timestamp and the current session user as
	 * approver. Otherwise it gets status 0 and no approval timestamp or approver.
	 */
	private void updateApprovalStatusForUniqueItemService(RouteTransaction rt, LocalDateTime approvalTS) {
		if (isApprovedStatusUniqueItemService(rt)) {
			rt.setApprovalStatus(1);
			rt.setApprovalTimestamp(approvalTS);
			rt.setApprovedBySystemUserID(ServerSessionMgr.getCurrentSysUserID());
			return;
		}
		rt.setApprovalStatus(0);
		return;
	}

	/**
	 * Approval is automatic unless both the check-in screen is in use and the type needs manual
	 * approval. For example, with the check-in screen on and the manual flag true, this returns
	 * false and the status becomes 0.
	 */
	private boolean isApprovedStatusUniqueItemService(RouteTransaction rt) {
		return !useRouteCheckInScreen
				|| !rt.getRouteTransactionType().isApproveManually_YN();
	}
}
