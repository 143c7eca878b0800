/*
 * Handles a general price list web service request in its own transaction. The outer method calls
 * the inner one through a proxy and reads the XML response back from a shared DTONumber. For each
 * price list in the request, the inner method checks the price type and looks up an existing list
 * by price type and code. Depending on the header mode, it then returns the loaded list, updates
 * it, or creates a new one. Results are collected and converted to XML. On any error it throws
 * TransactionShouldNotBeCommittedException, which the outer method catches, while its finally
 * block still builds and logs a response.
 */
package obvatia.bl.customer;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.bl.webservice.process.ProcessGeneralPriceList;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.TransactionShouldNotBeCommittedException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.generalpricelistrequest.GeneralPriceListRequest;
import obvatia.webservice.generated.xmlbindings.generalpricelistrequest.GeneralPriceListType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Web service interface for adding, updating and retrieving general price lists.
 */

@Service
@Scope("prototype")
public class InterfaceBOSGeneralPriceList extends InterfaceBOSGenericWebSrv {
	public String processGeneralPriceList(final GeneralPriceListRequest generalPriceListRequest, final ABSServiceHeader header)
			throws ServerArchipelException {
		// The inner method returns void, so the response XML comes back through this holder's
		// name. It starts as the empty string, which is what the caller gets if nothing is set.
		final DTONumber result = new DTONumber();
		result.setName("");
		try {
			// The call goes through the object returned by runThroughProxy rather than directly on
			// this, so the inner method's AbsTransactional settings can apply.
			runThroughProxy(this).processGeneralPriceListInner(generalPriceListRequest, header, result);
		} catch (final TransactionShouldNotBeCommittedException e) {
			// nothing to do
		}
		// When the inner method signalled an error, its finally block has already placed the error
		// response in result, so that response is returned here.
		return result.getName();
	}

	@AbsTransactional(doCommit=true, propagation=AbsPropagation.REQUIRES_NEW)
	public void processGeneralPriceListInner(final GeneralPriceListRequest generalPriceListRequest, final ABSServiceHeader header, final DTONumber result)
			throws ServerArchipelException {
		String returnCode = "";
		String codeError = "";
		final ArrayList<Object> responseArray = new ArrayList<Object>();
		String codeAdittion = "";
		String response = "";
		// Declared outside the loop, so after the loop it holds the last item's ID. That ID then
		// decides whether the response is built in retrieve form.
		long generalPriceListID = -1;
		try {
			returnCode = "OK";
			initializeWebServiceForUsage(hasWS_PRICELISTS, ABSModules.WS_PRICELISTS);
			if (isDeleteMode(header)) {
				// Delete mode is not allowed through the web service.
				throw new ABSWebServiceException("ABS006", "",
						"Delete/Remove transaction is not allowed : deleting a general price list can be done from the application but requires a lot of checks !");
			}

			final String reissue = reIssue(header);
			if (reissue != null) {
				// A non-null reissue string is returned as the response as it is, and no price
				// list in the request is processed.
				response = reissue;
				result.setName(reissue);
				return;
			}
			// Get all general price lists of request
			final List<GeneralPriceListType> generalPriceLists = generalPriceListRequest.getGeneralPriceList();
			// Iteration over each general price list
			final Iterator<GeneralPriceListType> generalPriceListsIt = generalPriceLists.iterator();
			while (generalPriceListsIt.hasNext()) {
				// Get each general price list from list
				final GeneralPriceListType generalPriceListType = generalPriceListsIt.next();

				GeneralPriceList generalPriceList = new GeneralPriceList();

				// Check <PriceType> is valid (between 1 & 9)
				if ((generalPriceListType.getPriceType().intValue() < 1) || (generalPriceListType.getPriceType().intValue() > 9)) {
					throw new ABSWebServiceException("ABS005", "", " <PriceType> !");
				}

				// Check <PriceType> <> 8
				if (generalPriceListType.getPriceType().intValue() == 8) {
					throw new ABSWebServiceException("ABS006", "", "PriceListType should not be 8");
				}

				// Try to find if one general price list exists
				generalPriceListID = -1;
				try {
					// A failed lookup is only logged and leaves the ID at -1, which the mode
					// checks below treat as no existing list.
					generalPriceListID = HelperService.getIDByCode("GENERALPRICELIST", "GENERALPRICELIST_ID", 2,
																	new String[]{"PRICETYPE", "CODE"},
																	new Object[]{generalPriceListType.getPriceType(),
																				 generalPriceListType.getPriceListCode()});
				} catch (final Exception ex) {
					if (levelLog != NEVER_LOG) {
						ExceptionHandlerServer.handleWithLogOnly(ex, "");
					}

				}
				// Determine appropriate mode
				if (isUpdateMode(header, generalPriceListID) || isRetrieveMode(header, generalPriceListID)) {
									// Update and retrieve both need an existing list. In retrieve
									// mode the loaded list is added to the response and the rest
									// of the loop is skipped for that item.
									if (generalPriceListID < 0) {
						throw new ABSWebServiceException("ABS002", "", "");
					}
					generalPriceList = new GeneralPriceList(generalPriceListID);
					pdGeneralPriceList.load(generalPriceList);

					if (isRetrieveMode(header, generalPriceListID)) {
						// Build response
						responseArray.add(generalPriceList);
						continue;
					}

				} else if (isAddMode(header, generalPriceListID) && (generalPriceListID > 0)) {
					// Adding a list whose price type and code already exist is rejected with
					// ABS001.
					throw new ABSWebServiceException("ABS001", "", "");

				}
				long currencyID = -1;
				// Check description and currency code exist when adding
				if (isAddMode(header, generalPriceListID)) {
					if (generalPriceListType.getDescription() == null) {
						throw new ABSWebServiceException("ABS007", "", " <Description> !");
					}
					if (generalPriceListType.getCurrencyCode() == null) {
						throw new ABSWebServiceException("ABS007", "", " <CurrencyCode> !");
					}

				}
				// A currency code is optional on update but required on add. When one is given it
				// must resolve to a positive CURRENCY_ID, otherwise GPL001 is raised.
				if (generalPriceListType.getCurrencyCode() != null) {
					try {
						currencyID = HelperService.getIDByCode("CURRENCY", "CODE", "CURRENCY_ID",
																generalPriceListType.getCurrencyCode());
					} catch (final Exception e) {
						currencyID = -1;
					}
					if (currencyID <= 0) {
						throw new ABSWebServiceException("GPL001", "", "");
					}
				}
				// Currency code can't be changed for a general price list that is already in use
				if (isUpdateMode(header, generalPriceListID) && currencyID > 0
						&& pdGeneralPriceList.isLineLinkedToGeneralPriceList(generalPriceListID, currencyID)) {
					throw new ABSWebServiceException("GPL002", "", "");
				}

				// Price type and code
				generalPriceList.setPriceType(generalPriceListType.getPriceType().intValue());
				generalPriceList.setCode(generalPriceListType.getPriceListCode());
				// Description
				if (generalPriceListType.isSetDescription()) {
					generalPriceList.setDescription(generalPriceListType.getDescription());
				}

				// Check Active
				if (isAddMode(header, generalPriceListID) && !generalPriceListType.isSetActive()) {
					// On add, a missing Active or AutoPriceUpdate value defaults to true. The
					// default is written into the request object so the copy below picks it up.
					generalPriceListType.setActive(true);
				}

				// Check Autopriceupdate
				if (isAddMode(header, generalPriceListID) && !generalPriceListType.isSetAutoPriceUpdate()) {
					generalPriceListType.setAutoPriceUpdate(true);
				}

				if (generalPriceListType.isSetActive()) {
					generalPriceList.setActive(generalPriceListType.isActive());
				}
				if (generalPriceListType.isSetAutoPriceUpdate()) {
					generalPriceList.setAutoPriceUpdate(generalPriceListType.isAutoPriceUpdate());
				}
				if (generalPriceListType.isSetPriceIndexCode()) {
					generalPriceList.setPriceIndexCode(generalPriceListType.getPriceIndexCode());
				}
				if (currencyID > 0) {
					generalPriceList.setCurrency(new Currency(currencyID));
				}

				// Usage is reset to 0 on every update and every add.
				generalPriceList.setUsage(0);

				try {
					if (isUpdateMode(header, generalPriceListID)) {
						// Update general price list >> database
						pdGeneralPriceList.store(generalPriceList);
					}
					if (isAddMode(header, generalPriceListID)) {
						// Create general price list >> database
						generalPriceListID = pdGeneralPriceList.create(generalPriceList);
					}
				} catch (final Exception e) {
					if (levelLog != NEVER_LOG) {
						ExceptionHandlerServer.handleWithLogOnly(e, "");
					}
					// Any storage failure is replaced with a generic storing error. The cause is
					// logged unless logging is set to NEVER_LOG.
					throw (new ABSWebServiceException("Error", "", "Error while storing."));
				}
				// Update adds the existing ID to the response and add adds the newly created ID.
				responseArray.add(Long.valueOf(generalPriceListID));
			}
			// Build response
			response = ProcessGeneralPriceList.convertToXML(responseArray, isRetrieveMode(header, generalPriceListID));
			result.setName(response);

		} catch (final ABSWebServiceException webEx) {
			// The error code, extra text and return code are kept for the finally block, which
			// records them in the web service log.
			codeError = webEx.getMessage();
			codeAdittion = webEx.getAditionalErrorMessage();
			returnCode = "ERROR";
			throw new TransactionShouldNotBeCommittedException();

		} catch (final Exception ex) {
			codeError = "Error";
			codeAdittion = " Error in processing";
			returnCode = "ERROR";
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
			throw new TransactionShouldNotBeCommittedException();
		} finally {
			// The response is still empty after an error or an empty request. For example, if item
			// 1 is stored and item 2 fails, the XML built here lists item 1's ID. A reissue or
			// normal success has already set the response, so this step is skipped.
			if (response == null || "".equals(response)) {
				try {
					response = ProcessGeneralPriceList.convertToXML(responseArray, isRetrieveMode(header, -1L));
					} catch (final Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "");
				}
								result.setName(response);
			}
			try {
				setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);

			} catch (final Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Returns true only for a non-null string of length above zero, so a string of spaces counts
	 * as not empty.
	 */
	@Override protected boolean isNotEmpty(final String obj) {
		if ((obj != null) && (!obj.isEmpty())) {
			return true;
		}
		return false;
	}
}
