/*
 * Turns per-customer result lists into CustomerBillingCommentResponse XML. Each group of three
 * list items yields one CustomerBillingCommentIDType whose CustomerBillingCommentType carries the
 * customer number and one BillingCommentType per comment, with its type, converted dates and
 * description lines. WebServiceProcess.convertObjectToXML then marshals the response.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.billing.CustomerBillingComment;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.webservice.generated.xmlbindings.customerbillingcommentrequest.BillingCommentType;
import obvatia.webservice.generated.xmlbindings.customerbillingcommentrequest.CustomerBillingCommentType;
import obvatia.webservice.generated.xmlbindings.customerbillingcommentresponse.CustomerBillingCommentIDType;
import obvatia.webservice.generated.xmlbindings.customerbillingcommentresponse.CustomerBillingCommentResponse;
import obvatia.webservice.generated.xmlbindings.customerbillingcommentresponse.ObjectFactory;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Builds the CustomerBillingCommentResponse XML of the customer billing comment web service
 * (InterfaceBOSCustomerBillingComments). Each entry of the result list holds, in turn, a customer's
 * ID, its number and the list of its billing comments; a comment's description goes out line by
 * line. Without a result list, the empty response.
 */
public final class ProcessCustomerBillingComments {

	private ProcessCustomerBillingComments() {
	}

	public static String convertToXML(List<?> resultList) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		obvatia.webservice.generated.xmlbindings.customerbillingcommentrequest.ObjectFactory typeFactory =
				new obvatia.webservice.generated.xmlbindings.customerbillingcommentrequest.ObjectFactory();
		obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes =
				new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
		CustomerBillingCommentResponse response = objFactory.createCustomerBillingCommentResponse();
		if (resultList != null) {
			for (Object entry : resultList) {
				// Each element of the result list must itself be a list; any other type fails with
				// a ClassCastException.
				List<?> perCustomer = (List<?>) entry;
				// Steps through the list in triples and stops once fewer than three items remain:
				// with 6 items, i takes 0 and 3 and gives two entries; with 5 items only i = 0
				// runs and the last two items are ignored.
				for (int i = 0; i + 2 < perCustomer.size(); i += 3) {
					CustomerBillingCommentIDType idType = objFactory.createCustomerBillingCommentIDType();
					// The cast to Number accepts any numeric type for the ID and, below, for the
					// customer number; longValue drops any fractional part.
					idType.setCustomerBillingCommentID(((Number) perCustomer.get(i)).longValue());
					CustomerBillingCommentType type = typeFactory.createCustomerBillingCommentType();
					type.setCustomerNumber(((Number) perCustomer.get(i + 1)).longValue());
					for (Object comment : (List<?>) perCustomer.get(i + 2)) {
						// Null comments are skipped, so a customer whose comment list is empty or
						// all null still gets an entry, but with no billing comments.
						if (comment == null) {
							continue;
						}
						CustomerBillingComment customerBillingComment = (CustomerBillingComment) comment;
						BillingCommentType commentType = typeFactory.createBillingCommentType();
						commentType.setType(BigInteger.valueOf(customerBillingComment.getType()));
						if (customerBillingComment.getStartDate() != null) {
							// The date is rebuilt from its millisecond value as a java.sql.Date
							// before conversion.
							commentType.setStartDate(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, new java.sql.Date(customerBillingComment.getStartDate().getTime())));
						}
						if (customerBillingComment.getEndDate() != null) {
							commentType.setEndDate(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, new java.sql.Date(customerBillingComment.getEndDate().getTime())));
						}
						if (customerBillingComment.getDescription() != null) {
							// Each line becomes one Description element: "A\nB" gives two.
							// String.split drops trailing empty strings, so "A\n\n" gives one.
							commentType.getDescription().addAll(Arrays.asList(customerBillingComment.getDescription().split("\n")));
						}
						type.getBillingComment().add(commentType);
					}
					idType.setCustomerBillingComment(type);
					response.getCustomerBillingCommentID().add(idType);
				}
			}
		}
		return WebServiceProcess.convertObjectToXML(response);
	}
}
