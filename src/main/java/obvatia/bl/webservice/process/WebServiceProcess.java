package obvatia.bl.webservice.process;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrvNoInit;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDCustomer;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * The base of the processes that the web service dispatch (ProcessRequestHelper) runs, one per
 * function of the request header (ProcessFactory). doExecute parses the header, runs the process in
 * its own transaction, writes the web service log and gives back the response message with the
 * ABSServiceResponse header. A process that finds the request wrong throws an
 * ABSWebServiceException with the error code; the dispatch answers it with the code's message.
 * The processes also hold the static converters of their response messages, which the other
 * web services call (convert...ToXML, convertNULLToXML for the empty response).
 */
public abstract class WebServiceProcess {

	/**
	 * When set, the response message is sent encoded as XML text (its markup escaped), so that it
	 * can travel as the text of an element of the caller's message.
	 */
	private boolean encodeXML;

	public void setEncodeXML(boolean encodeXML) {
		this.encodeXML = encodeXML;
	}

	/**
	 * Does the job of the function for the request message and returns the response message XML.
	 */
	protected abstract String process(Session session, ABSServiceHeader header, String requestXML) throws Exception;

	/**
	 * The header is parsed before any transaction is taken, so a malformed header throws without
	 * one. The process runs in a nested transaction. Success commits it; an exception rolls it
	 * back and is rethrown. The nested transaction is always ended and the transaction always
	 * released. The log and response header are written only after a successful process.
	 */
	public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener proxyPL, WebServiceRequest webServiceRequest) throws Exception {
		ABSServiceHeader header = (ABSServiceHeader) convertXMLToObject(ABSServiceHeader.class.getPackage().getName(),
				(String) webServiceRequest.getWebServiceHeaderRequest());
		String response;
		// The transaction is named after the concrete process class.
		Transaction trans = TransactionManager.getInstance().getTransaction(session, getClass().getSimpleName(), "doExecute");
		try {
			ServerSessionMgr.startNestedTransaction(trans);
			try {
				response = process(session, header, (String) webServiceRequest.getWebServiceRequest());
				Transaction.commit();
			} catch (Exception e) {
				Transaction.rollback();
				throw e;
			} finally {
				ServerSessionMgr.endNestedTransaction();
			}
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}

		InterfaceBOSBasicWebSrvNoInit interfaceBasicWS = Main.getBean(InterfaceBOSBasicWebSrvNoInit.class);
		// The result code here is always CODE_OK. Failures leave this method as exceptions before
		// this point.
		interfaceBasicWS.setWebServiceLogAndMessageResponse(header, "", "", InterfaceBOSBasicWebSrv.CODE_OK, response);
		WebServiceResponse webServiceResponse = new WebServiceResponse();
		webServiceResponse.setWebServiceHeaderResponse(convertObjectToXML(ABSServiceResponse.class.getPackage().getName(),
				interfaceBasicWS.getABSServerResponse()));
		// Only the message is encoded; the header response is always plain XML.
		webServiceResponse.setWebServiceResponse(encodeXML ? encode(response) : response);
		return webServiceResponse;
	}

	/**
	 * Each of the five XML special characters becomes its entity, one character at a time, so no
	 * order of replacement matters: "<a>" becomes "&lt;a&gt;". The 16 extra capacity leaves room
	 * for a few entities before growing.
	 */
	private static String encode(String xml) {
		StringBuilder sb = new StringBuilder(xml.length() + 16);
		for (char c : xml.toCharArray()) {
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The message of the XML, read with the JAXB context of the given package(s); a message that
	 * does not fit them throws an UnmarshalException.
	 */
	public static Object convertXMLToObject(String jaxbContext, String xml) throws JAXBException {
		// A new JAXBContext is built on every call.
		return JAXBContext.newInstance(jaxbContext).createUnmarshaller().unmarshal(new StringReader(xml));
	}

	public static String convertObjectToXML(String jaxbContext, Object message) throws JAXBException {
		return marshal(JAXBContext.newInstance(jaxbContext), message);
	}

	/**
	 * The XML of a response message, with the JAXB context of its own class.
	 */
	protected static String convertObjectToXML(Object message) throws JAXBException {
		// The context comes from the runtime class of the message, so a null message throws
		// NullPointerException.
		return marshal(JAXBContext.newInstance(message.getClass()), message);
	}

	private static String marshal(JAXBContext context, Object message) throws JAXBException {
		Marshaller marshaller = context.createMarshaller();
		StringWriter writer = new StringWriter();
		marshaller.marshal(message, writer);
		return writer.toString();
	}

	/**
	 * Whether the header asks to read (Retrieve) rather than to change.
	 */
	protected static boolean isRetrieveMode(ABSServiceHeader header) {
		// The comparison ignores case. A null transaction type gives false.
		return InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_RETRIEVE.equalsIgnoreCase(header.getTransactionType());
	}

	/**
	 * The customer of the customer number, loaded in full or its info only; CUS001 when there is
	 * none.
	 */
	protected static Customer validateCustomer(long customerNumber, boolean loadDetails) throws ServerArchipelException {
		long id;
		try {
			// A customer number without a row, or with an ID of zero or less, ends in CUS001 with
			// the number as its parameter.
			id = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", Long.valueOf(customerNumber));
		} catch (ExhaustedResultSetException erse) {
			id = -1;
		}
		if (id <= 0) {
			throw new ABSWebServiceException("CUS001", String.valueOf(customerNumber));
		}
		Customer customer = new Customer(id);
		if (loadDetails) {
			Main.getBean(IPDCustomer.class).load(customer);
		} else {
			Main.getBean(IPDCustomer.class).loadInfo(customer);
		}
		return customer;
	}

	/**
	 * The session in which a web service request runs: a session of the request's user on the
	 * workstation of the given code, in the business unit and language of the calling session,
	 * made by the session manager like the other sessions that it derives from a session.
	 */
	public static Session createWebServiceSession(Session session, String workstationCode) throws ServerArchipelException {
		ServerSessionMgr serverSessionMgr = Main.getBean(ServerSessionMgr.class);
		Session webServiceSession = serverSessionMgr.createNewDummySessionFromSession(session);
		// The workstation is replaced only when the derived session has none or has one with
		// another code. The code comparison is case-sensitive, and workstationCode must not be
		// null.
		if (webServiceSession.getWorkstation() == null || !workstationCode.equals(webServiceSession.getWorkstation().getCode())) {
			webServiceSession.setWorkstation(serverSessionMgr.callInServerSession(entityMgr -> entityMgr.getWorkstationByNumber(workstationCode)));
		}
		return webServiceSession;
	}
}
