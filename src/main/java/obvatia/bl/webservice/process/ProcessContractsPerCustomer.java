/*
 * Walks the customer list and, for each entry, builds a response ID element from the customer's
 * ID, wrapping a ContractsPerCustomerType from the request bindings that holds the customer number
 * and one ContractType per delivery scheme. Three factories share the work: response elements,
 * request-side types, and the generic date stamp types that InterfaceBOSBasicWebSrv fills. The
 * whole response is serialized once, at the end, through WebServiceProcess.convertObjectToXML.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.webservice.generated.xmlbindings.contractspercustomerrequest.ContractType;
import obvatia.webservice.generated.xmlbindings.contractspercustomerrequest.ContractsPerCustomerType;
import obvatia.webservice.generated.xmlbindings.contractspercustomerresponse.ContractsPerCustomerIDType;
import obvatia.webservice.generated.xmlbindings.contractspercustomerresponse.ContractsPerCustomerResponse;
import obvatia.webservice.generated.xmlbindings.contractspercustomerresponse.ObjectFactory;

import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Builds the ContractsPerCustomerResponse XML of the contracts per customer web service
 * (InterfaceBOSContractsPerCustomer): an entry per customer that was handled (its ID and number)
 * with its contracts (its delivery schemes list): in retrieve mode with their data, else their
 * codes only.
 */
public final class ProcessContractsPerCustomer {

	private ProcessContractsPerCustomer() {
	}

	/**
	 * Every entry of customers must be a Customer, or the cast throws ClassCastException; an empty
	 * list gives a response with no entries.
	 */
	public static String convertToXML(List<?> customers, boolean isRetrieve) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		obvatia.webservice.generated.xmlbindings.contractspercustomerrequest.ObjectFactory typeFactory =
				new obvatia.webservice.generated.xmlbindings.contractspercustomerrequest.ObjectFactory();
		obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes =
				new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
		ContractsPerCustomerResponse response = objFactory.createContractsPerCustomerResponse();
		for (Object entry : customers) {
			Customer customer = (Customer) entry;
			ContractsPerCustomerIDType idType = objFactory.createContractsPerCustomerIDType();
			idType.setContractsPerCustomerID(customer.getID());
			ContractsPerCustomerType type = typeFactory.createContractsPerCustomerType();
			type.setCustomerNumber(customer.getNumber());
			// A null scheme list still yields the customer's entry, just with no contracts.
			if (customer.getAllDeliverySchemes() != null) {
				for (Object scheme : customer.getAllDeliverySchemes()) {
					// Each scheme must be a ContractsPerCustomer for this cast to hold.
					ContractsPerCustomer contract = (ContractsPerCustomer) scheme;
					ContractType contractType = typeFactory.createContractType();
					contractType.setCode(contract.getCode());
					// Outside retrieve mode only the code is written, so each contract is reduced
					// to its identifying code.
					if (isRetrieve) {
						if (contract.getDateActive() != null) {
							contractType.setDateActive(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, contract.getDateActive()));
						}
						if (contract.getDateInactive() != null) {
							contractType.setDateInactive(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, contract.getDateInactive()));
						}
						// The account manager number is written only when a manager is set.
						if (contract.getAccountManager() != null) {
							contractType.setAccountManagerNumber(contract.getAccountManager().getEmployeeNumber());
						}
						// Unlike the optional dates, continueService is written for every contract
						// in retrieve mode.
						contractType.setContinueService(contract.isContinueService());
						if (contract.getNextAnniversaryDate() != null) {
							contractType.setNextAnniversaryDate(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, contract.getNextAnniversaryDate()));
						}
					}
					type.getContract().add(contractType);
				}
			}
			idType.setContractsPerCustomer(type);
			response.getContractsPerCustomerID().add(idType);
		}
		return WebServiceProcess.convertObjectToXML(response);
	}
}
