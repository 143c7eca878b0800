/*
 * Handles a web-service request that adds, updates or retrieves billing comments for a list of
 * customers and returns the result as XML. Two plant settings, read once after construction, limit
 * the characters per line and the number of lines in each comment description. For each customer
 * in the request, the code loads the customer and its billing info and validates each billing
 * comment. It then creates, stores or reloads the comment and gathers the per-customer results
 * into a list that is converted to XML. The whole request runs in one transaction that is
 * committed after conversion and rolled back on any error, and the finally block passes the
 * response and error details to the web-service log.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.CustomerBillingComment;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessCustomerBillingComments;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDCustomerBillingComment;
import obvatia.dal.customer.IPDCustomerBillingInfo;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.customerbillingcommentrequest.BillingCommentType;
import obvatia.webservice.generated.xmlbindings.customerbillingcommentrequest.CustomerBillingCommentType;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope ( value = "prototype")
public class InterfaceBOSCustomerBillingComments extends InterfaceBOSGenericWebSrv {
	IPDCustomerBillingComment pdCustomerBillingComment;
	IPDCustomerBillingInfo pdCustomerBillingInfo;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	// Maximum characters in one description line. If the plant setting can't be read it stays 0,
	// and then any non-empty line is rejected.
	int invnoCharPerLine = 0;
	// Maximum number of description lines. If the setting can't be read it stays 0, and then any
	// description with at least one line is rejected.
	int invNoOfLinesPerComment = 0;

	// Runs after injection, so the session and the settings manager are already set. Each setting
	// is read in its own try, so a failure leaves only that value at 0.
	@PostConstruct
	private void initialize() {
		try {
			invnoCharPerLine = systemSettingsAndModulesMgr.getIntSettingValue(this.session.getCurrentBusinessUnit().getPlant(),
					"INVNOCHARPERLINE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			invnoCharPerLine = 0;
		}
		try {
			invNoOfLinesPerComment = systemSettingsAndModulesMgr.getIntSettingValue(this.session.getCurrentBusinessUnit().getPlant(),
					"INVNOOFLINESPERCOMMENT");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			invNoOfLinesPerComment = 0;
		}
	}

	@AbsTransactional ( doCommit = true)
	public String processCustomerBillingComments(Session session, List commentsList, ABSServiceHeader header) throws ServerArchipelException {
		String returnCode = "OK";
		String errorCode = null;
		String errorMessageDetailed = null;
		String response = "";
		try {
			initializeWebServiceForUsage(hasWS_CUSTOMER, ABSModules.WS_CUSTOMER);
			java.sql.Date currentDate = new Date(System.currentTimeMillis());
			ArrayList commentsResponseList = new ArrayList();
			ArrayList resultList = new ArrayList();
			ArrayList commentPerCustomerResponseList = new ArrayList();
			// These request-level flags only decide which transaction types are allowed, and
			// create-or-update counts as both add and update. Add and update are derived again per
			// customer and per comment below.
			boolean addMode = isAddMode(header, (long) 1) || isCreateOrUpdateMode(header);
			boolean updateMode = isUpdateMode(header, (long) -1) || isCreateOrUpdateMode(header);
			boolean retrieveMode = isRetrieveMode(header, (long) 1);
			if (isDeleteMode(header)) {
				throw new ABSWebServiceException("ABS006",
						"Delete/Remove transaction is not allowed: deleting a ProductListPerCustomer can be done from the application but requires a lot of checks!");
			}
			if (addMode == false && updateMode == false && retrieveMode == false) {
				throw new ABSWebServiceException("ABS006",
						"Transaction " + header.getTransactionType() + " not allowed!");
			}
			// When reIssue yields a response, it is returned at once and no comment is touched.
			// The finally block still runs while the local response is empty.
			String reissue = reIssue(header);
			if (reissue != null) {
				return reissue;
			}

			CustomerBillingCommentType commType = null;

			Customer cust = null;
			BillingCommentType billCommType = null;
			CustomerBillingInfo cubi = null;

			CustomerBillingComment customerBillingComment = null;
			Iterator commentsIt = commentsList.iterator();
			while (commentsIt.hasNext()) {
				// Derived again for each customer with argument -1, without the create-or-update
				// alternative used above.
				addMode = isAddMode(header, -1);
				updateMode = isUpdateMode(header, -1);
				commType = (CustomerBillingCommentType) commentsIt.next();

				cust = validateCustomer(commType.getCustomerNumber(), null, false, addMode || updateMode, false);
				pdCustomer.load(cust);
				cubi = cust.getCustomerBillingInfo();
				// Billing info is loaded only when present. Without it, statement comments (type
				// 2) are refused below.
				if (cubi != null) {
					pdCustomerBillingInfo.load(cubi);
				}
				if (commType.getBillingComment() != null && !commType.getBillingComment().isEmpty()) {

					Iterator it = commType.getBillingComment().iterator();
					while (it.hasNext()) {
						billCommType = (BillingCommentType) it.next();
						if (billCommType.getType() == null && updateMode == true) {
							throw new ABSWebServiceException("ABS002", "", "Type must be provided for update mode !");
						}
						if (! (billCommType.getType().intValue() >= 1 && billCommType.getType().intValue() <= 2)) {
							throw new ABSWebServiceException("ABS005", "", "Type of the BillingComment should  be 1 or 2");
						}
						// Type 2 needs billing info whose send-statement value is 1 or 3. For
						// example, a customer with no billing info, or with value 2, gets ABS005.
						if (billCommType.getType().intValue() == 2) {
							if (cubi == null || (cubi.getSendStatement() != 1 && cubi.getSendStatement() != 3)) {
								throw new ABSWebServiceException("ABS005", "",
										"Type of the BillingComment should not be statement( type 2 ), if customerBillingInfo.sendstament is not 1 or 2");
							}
						}
						customerBillingComment = new CustomerBillingComment();
						customerBillingComment.setID(cust.getID());
						customerBillingComment.setType(billCommType.getType().intValue());
						if (billCommType.getStartDate() == null && updateMode == true) {
							throw new ABSWebServiceException("ABS002", "", "StartDate must be provided for update mode !");
						}
						// A missing start date becomes null when retrieving and today's date
						// otherwise. For example, an add without a start date starts on the
						// request day.
						Date startDate = (billCommType.getStartDate() != null) ?
								(getDateFromDateTimeStamp(billCommType.getStartDate()))
								: ( retrieveMode ? null : currentDate);

						// If a comment of this type already exists, the flags are derived again
						// with argument 1. In add mode this is a duplicate and fails with ABS001;
						// otherwise the comment is flagged 'U'.
						if (retrieveMode == false && pdCustomerBillingComment.loadComment(cust.getID(), customerBillingComment.getType()) != null) {
							addMode = isAddMode(header, (long) 1);
							updateMode = isUpdateMode(header, (long) 1);
							customerBillingComment.setDbFlag(addMode ? 'I' : 'U');
							if (addMode) {
								throw new ABSWebServiceException("ABS001", "", "There is an other comment with the same type !");
							}
						}
						customerBillingComment.setStartDate(startDate);
						// In update mode the object built above is replaced by the stored comment,
						// which discards its ID, type and start date. That is why the start and
						// end dates are set again below. If no comment is stored, the request
						// fails with ABS002.
						if (updateMode == true) {
							customerBillingComment = pdCustomerBillingComment.loadComment(cust.getID(), customerBillingComment.getType());
							if (customerBillingComment == null) {
								throw new ABSWebServiceException("ABS002", "", "");
							}

						}
						if (retrieveMode == false) {
							// An absent end date makes the comment open-ended by using the system
							// maximum date.
							Date endDate = (billCommType.getEndDate() != null) ? ( getDateFromDateTimeStamp(billCommType.getEndDate()) ) : ( ABSDateUtils.getABSMaxDate() );
							if (retrieveMode == false) {
								// Only a start after the end fails; a comparison result of zero or
								// less passes.
								if (ABSDateUtils.compareSQLDates(startDate, endDate) > 0) {
									throw new ABSWebServiceException("ABS004", "", "End date should be greater than start date !");
								}
							}
							customerBillingComment.setStartDate(startDate);
							customerBillingComment.setEndDate(endDate);
							// A description is mandatory only when adding. In update mode an
							// absent description leaves the stored text as it is.
							if ( (billCommType.getDescription() == null || billCommType.getDescription().isEmpty())
									&& addMode == true) {
								throw new ABSWebServiceException("ABS007", "", "when adding a new record description should be filled !");
							}
							if (billCommType.getDescription() != null && !billCommType.getDescription().isEmpty()) {

								Iterator commentIt = billCommType.getDescription().iterator();
								String descVerify = null;
								int line = 0;
								StringBuilder description = new StringBuilder("");
								// Each line is checked against the per-line limit, then joined
								// with newline separators. For example, lines ab and cd become ab,
								// newline, cd, with a line count of 2.
								while (commentIt.hasNext()) {
									descVerify = (String) commentIt.next();
									if (descVerify.length() > invnoCharPerLine) {
										throw new ABSWebServiceException("ABS005", "", "Description should not have more than " + invnoCharPerLine + "characters per line !");
									}
									line++;
									description.append( (line > 1 ? "\n" : "") + descVerify);
								}
								if (line > invNoOfLinesPerComment) {
									throw new ABSWebServiceException("ABS005", "", "Description should not have more than " + invNoOfLinesPerComment + "lines !");
								}
								// The joined text, newlines included, is cut to 300 characters.
								// For example, four lines of 80 characters make 323 characters,
								// and the last 23 are lost.
								if (description.length() > 300) {
									description = new StringBuilder(description.substring(0, 300));
								}
								customerBillingComment.setDescription(description.toString());
							}
							// The comment is created or stored according to the mode, and the
							// written object goes into the response.
							if (addMode == true) {
								pdCustomerBillingComment.create(customerBillingComment);
							}
							else
								if (updateMode == true) {
									pdCustomerBillingComment.store(customerBillingComment);
								}
							commentsResponseList.add(customerBillingComment);
						}
						else {
							// In retrieve mode the stored comment of the requested type is
							// returned, and the dates and description from the request are
							// ignored.
							commentsResponseList.add(pdCustomerBillingComment.loadComment(cust.getID(), customerBillingComment.getType()));
						}

					}
					// Each customer adds three entries in order: ID, number, then its comment
					// list.
					commentPerCustomerResponseList.add(cust.getID());
					commentPerCustomerResponseList.add(cust.getNumber());
					commentPerCustomerResponseList.add(commentsResponseList);
				}
				if (commentPerCustomerResponseList != null && !commentPerCustomerResponseList.isEmpty()) {
					resultList.add(commentPerCustomerResponseList);
				}
				else
					if (retrieveMode == true) {
						commentsResponseList.addAll(pdCustomerBillingComment.loadCommentsOnDate(cust.getID(), -1, null));
						commentPerCustomerResponseList.add(cust.getID());
						commentPerCustomerResponseList.add(cust.getNumber());
						commentPerCustomerResponseList.add(commentsResponseList);
						resultList.add(commentPerCustomerResponseList);
					}
			}
			// Conversion runs before the commit, so a conversion failure still rolls back every
			// change of the request.
			response = ProcessCustomerBillingComments.convertToXML(resultList);
			Transaction.commit();
		} catch (ABSWebServiceException wex) {
			Transaction.rollback();
			errorCode = wex.getMessage();
			errorMessageDetailed = wex.getAditionalErrorMessage();
			returnCode = "ERROR";
		} catch (Exception ex) {
			Transaction.rollback();
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
			errorCode = "Error";
			errorMessageDetailed = "Error in processing";
			returnCode = "ERROR";
		} finally {
			// When the web-service log is enabled, an empty response is replaced by the XML of a
			// null result before logging.
			if (createWebServiceLog && (response == null || "".equals(response))) {
				try {
					response = ProcessCustomerBillingComments.convertToXML(null);
				} catch (Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "");
				}
			}
			try {
				setWebServiceLogAndMessageResponse(header, errorCode, errorMessageDetailed, returnCode, response);
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
		return response;
	}
}
