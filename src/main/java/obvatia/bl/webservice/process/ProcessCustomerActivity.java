/*
 * Maps each customer activity of the list, in list order, into one CustomerActivityType of the
 * response, copying the codes of its customer, activity and business units, its invoice settings
 * and its cut-off date, then hands the filled response to WebServiceProcess.convertObjectToXML for
 * marshalling.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.webservice.generated.xmlbindings.customeractivityrequest.CustomerActivityType;
import obvatia.webservice.generated.xmlbindings.customeractivityresponse.CustomerActivityTypeResponse;
import obvatia.webservice.generated.xmlbindings.customeractivityresponse.ObjectFactory;

import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Builds the CustomerActivityTypeResponse XML of the customer activity web service
 * (InterfaceBOSCustomerActivity) from the customer activities that it added or changed. Without
 * activities, the empty response.
 */
public final class ProcessCustomerActivity {

	private ProcessCustomerActivity() {
	}

	/**
	 * An element that is not a CustomerActivities fails with a ClassCastException.
	 */
	public static String convertCustomerActivitiesToXML(List<?> customerActivities) throws JAXBException {
		CustomerActivityTypeResponse response = new ObjectFactory().createCustomerActivityTypeResponse();
		obvatia.webservice.generated.xmlbindings.customeractivityrequest.ObjectFactory typeFactory =
				new obvatia.webservice.generated.xmlbindings.customeractivityrequest.ObjectFactory();
		obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes =
				new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
		if (customerActivities != null) {
			for (Object entry : customerActivities) {
				CustomerActivities customerActivity = (CustomerActivities) entry;
				CustomerActivityType type = typeFactory.createCustomerActivityType();
				// Each related object is optional: when the customer, activity, business unit or
				// invoice frequency is null, its element is left unset.
				if (customerActivity.getCustomer() != null) {
					type.setCustomerNumber(customerActivity.getCustomer().getNumber());
				}
				if (customerActivity.getActivity() != null) {
					type.setActivityCode(customerActivity.getActivity().getCode());
				}
				if (customerActivity.getProcessBusinessUnit() != null) {
					type.setProcessBusinessUnitCode(customerActivity.getProcessBusinessUnit().getCode());
				}
				if (customerActivity.getInvoiceBusinessUnit() != null) {
					type.setInvoiceBusinessUnitCode(customerActivity.getInvoiceBusinessUnit().getCode());
				}
				// The three flags are copied without any check, so they are always set.
				type.setFinalInvoiceCreated(customerActivity.isFinalInvoiceCreated());
				if (customerActivity.getInvoiceFrequency() != null) {
					// The schema carries the frequency number as a BigInteger; for example, a
					// frequency number of 4 goes out as BigInteger 4.
					type.setInvoiceFrequencyNumber(BigInteger.valueOf(customerActivity.getInvoiceFrequency().getInvoiceFrequencyNumber()));
				}
				type.setSeparateInvoice(customerActivity.isSeparateInvoice());
				type.setIncludeNotActivityRelCharges(customerActivity.isIncludeNotActivityRelCharges());
				if (customerActivity.getCutOffDate() != null) {
					// Only a present cut-off date is converted, using the generic-types factory
					// that is built once above for all entries.
					type.setCutOffDate(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, customerActivity.getCutOffDate()));
				}
				response.getCustomerActivity().add(type);
			}
		}
		return WebServiceProcess.convertObjectToXML(response);
	}
}
