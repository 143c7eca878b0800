package obvatia.bl.webservice.process;

import obvatia.webservice.generated.xmlbindings.cancelpackingnoteresponse.CancelPackingNoteResponse;
import obvatia.webservice.generated.xmlbindings.cancelpackingnoteresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.cancelpackingnoteresponse.StatusPackingNote;

import javax.xml.bind.JAXBException;

/**
 * Builds the CancelPackingNoteResponse XML of the packing note cancellation web service
 * (InterfaceBOSWebSrv): the status code of the packing note, or the error code when it could not
 * be cancelled.
 */
public final class ProcessCancelPackingNote {

	private ProcessCancelPackingNote() {
	}

	public static String convertStatusCodeToXML(String statusCode) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		CancelPackingNoteResponse response = objFactory.createCancelPackingNoteResponse();
		StatusPackingNote status = objFactory.createStatusPackingNote();
		// The same field carries either the status code or an error code; the caller decides which
		// it passes, and the response does not tell them apart.
		status.setStatusCode(statusCode);
		response.setStatusPackingNote(status);
		return WebServiceProcess.convertObjectToXML(response);
	}
}
