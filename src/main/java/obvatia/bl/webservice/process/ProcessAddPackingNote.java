/*
 * Turns a PackingNote into AddPackingnoteResponse XML in two ways: convertPNToXML starts from
 * header (ID and status) and adds number, route, stop, creation time and lines, while
 * convertNULLToXML wraps only that header. Both hand the filled Packingnote to convert, which puts
 * it in the response and serializes it through WebServiceProcess.convertObjectToXML. One
 * ObjectFactory per call creates the elements of that call.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.webservice.generated.xmlbindings.addpackingnoteresponse.AddPackingnoteResponse;
import obvatia.webservice.generated.xmlbindings.addpackingnoteresponse.ArrayOfPackingnoteLine;
import obvatia.webservice.generated.xmlbindings.addpackingnoteresponse.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.addpackingnoteresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.addpackingnoteresponse.Packingnote;
import obvatia.webservice.generated.xmlbindings.addpackingnoteresponse.PackingnoteLine;

import java.math.BigInteger;
import java.util.Calendar;

import javax.xml.bind.JAXBException;

/**
 * Builds the AddPackingnoteResponse XML of the add packing note web service (InterfaceBOSWebSrv):
 * the packing note that was made, with its number, ID, route and stop, creation time and status,
 * and the ID and packing sequence of each of its lines. After an error the response holds what the
 * packing note has of it (its ID and status), without lines; the error is in the header.
 */
public final class ProcessAddPackingNote {

	private ProcessAddPackingNote() {
	}

	public static String convertPNToXML(PackingNote packingNote) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		Packingnote type = header(objFactory, packingNote);
		type.setNoteNumber(packingNote.getNoteNumber());
		// The route of the note's route control wins over the note's own route; when neither is
		// there, the route number stays unset in the XML.
		if (packingNote.getRouteControl() != null && packingNote.getRouteControl().getRoute() != null) {
			type.setRouteNumber((long) packingNote.getRouteControl().getRoute().getRouteNumber());
		} else if (packingNote.getRoute() != null) {
			type.setRouteNumber((long) packingNote.getRoute().getRouteNumber());
		}
		// The stop number is written in every case, unlike route and creation time.
		type.setStopNumber((long) packingNote.getStopNumber());
		if (packingNote.getCreationTimestamp() != null) {
			type.setCreationTimestamp(toDateTimeStamp(objFactory, packingNote.getCreationTimestamp()));
		}
		// The lines element is set even when the note has no lines, so the response then holds an
		// empty list rather than none.
		ArrayOfPackingnoteLine lines = objFactory.createArrayOfPackingnoteLine();
		for (PackingNoteLine pnl : packingNote.getAllPackingNoteLines()) {
			PackingnoteLine line = objFactory.createPackingnoteLine();
			line.setPackingnoteLineID(pnl.getID());
			line.setPackingsequence(BigInteger.valueOf(pnl.getPackingSequence()));
			lines.getPackingnoteLine().add(line);
		}
		type.setPackingnoteLine(lines);
		return convert(objFactory, type);
	}

	public static String convertNULLToXML(PackingNote packingNote) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		// With a null note the response carries no Packingnote element at all.
		return convert(objFactory, packingNote == null ? null : header(objFactory, packingNote));
	}

	private static Packingnote header(ObjectFactory objFactory, PackingNote packingNote) {
		Packingnote type = objFactory.createPackingnote();
		type.setPackingnoteID(packingNote.getID());
		// Without a status the status code is left out.
		if (packingNote.getStatus() != null) {
			type.setStatusCode(packingNote.getStatus().getCode());
		}
		return type;
	}

	private static String convert(ObjectFactory objFactory, Packingnote packingNote) throws JAXBException {
		AddPackingnoteResponse response = objFactory.createAddPackingnoteResponse();
		response.setPackingnote(packingNote);
		return WebServiceProcess.convertObjectToXML(response);
	}

	/**
	 * Fields are read in the JVM's default time zone, because Calendar.getInstance() is used.
	 */
	private static DateTimeStamp toDateTimeStamp(ObjectFactory objFactory, java.util.Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		DateTimeStamp stamp = objFactory.createDateTimeStamp();
		stamp.setYear(BigInteger.valueOf(cal.get(Calendar.YEAR)));
		// Calendar months count from 0, so a March date gives MONTH 2, written as 3.
		stamp.setMonth(BigInteger.valueOf(cal.get(Calendar.MONTH) + 1));
		stamp.setDay(BigInteger.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		// HOUR_OF_DAY is the 24-hour clock, so 3 pm is written as 15.
		stamp.setHours(BigInteger.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
		stamp.setMinutes(BigInteger.valueOf(cal.get(Calendar.MINUTE)));
		stamp.setSeconds(BigInteger.valueOf(cal.get(Calendar.SECOND)));
		stamp.setMilliseconds(BigInteger.valueOf(cal.get(Calendar.MILLISECOND)));
		return stamp;
	}
}
