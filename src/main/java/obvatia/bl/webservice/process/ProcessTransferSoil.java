package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.billing.SoilCount;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDSoilCount;
import obvatia.dal.billing.IPDSoilCountLine;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.transfersoilrequest.TransferSoilRequest;
import obvatia.webservice.generated.xmlbindings.transfersoilrequest.TransferSoilType;
import obvatia.webservice.generated.xmlbindings.transfersoilresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.transfersoilresponse.TransferSoilResponse;

import java.math.BigInteger;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * TRANSFERSOIL: stores what the count frame counted in the soil of a distribution point, in the
 * soil count of the session's business unit, the point and the count day (CurrentDate, in
 * milliseconds), made when it is not there yet: a line per product, size and finishing method
 * whose count is the light frame count plus the key pad count, with the abused count and the
 * delayed even exchange of the price list line. A line that is already there gets the counts added
 * (as the soil count import does). The response has a status per transferred line: 1 when the
 * line was made, 2 when the counts were added to the line of the day.
 */
public class ProcessTransferSoil extends WebServiceProcess {

	/**
	 * The response has one of these per transferred line, in request order.
	 */
	static final int STATUS_NEW_LINE = 1;
	static final int STATUS_ADDED_TO_LINE = 2;

	@Override
	protected String process(Session session, ABSServiceHeader header, String requestXML) throws Exception {
		TransferSoilRequest request = (TransferSoilRequest) convertXMLToObject(TransferSoilRequest.class.getPackage().getName(), requestXML);
		IPDSoilCount pdSoilCount = Main.getBean(IPDSoilCount.class);
		IPDSoilCountLine pdSoilCountLine = Main.getBean(IPDSoilCountLine.class);
		List<Integer> statuses = new ArrayList<>();
		for (TransferSoilType type : request.getTransferSoil()) {
			SoilCount soilCount = new SoilCount();
			soilCount.setProcessBusinessUnit(session.getCurrentBusinessUnit());
			soilCount.setDistributionPoint(new DistributionPoint(type.getDistrPointID()));
			// The millisecond instant becomes a calendar day in the JVM's default time zone, with
			// the time dropped. Every transfer of that day therefore lands in the same soil count;
			// an afternoon timestamp maps to that day's midnight.
			soilCount.setCountDate(Date.valueOf(new Date(type.getCurrentDate()).toLocalDate()));
			// An ID of zero or less means that there is no soil count yet for the unit, point and
			// day.
			long soilCountID = pdSoilCount.getUnique(soilCount);
			if (soilCountID <= 0) {
				pdSoilCount.create(soilCount);
			} else {
				soilCount.setID(soilCountID);
			}

			// A count that is missing counts as 0: a frame count of 3 with no key pad count gives
			// 3.
			int counted = count(type.getLichtFrameCount()) + count(type.getKeyPadCount());
			SoilCountLine line = new SoilCountLine();
			line.setSoilCount(soilCount);
			line.setProduct(new Product(type.getProdID()));
			line.setSizeDefinition(new SizeDefinition(type.getSizeDefID()));
			line.setFinishingMethod(new FinishingMethod(type.getFinMethodID()));
			// The lookup and any new line are for lines that are not unrelated loans.
			line.setUnrelatedLoan(false);
			long lineID = pdSoilCountLine.getUnique(line);
			if (lineID <= 0) {
				line.setCountKeyPad(counted);
				line.setCountAbused(count(type.getAbUsedCount()));
				line.setDelayedEvenExchange(type.getDelayedEvenExchangeValue());
				pdSoilCountLine.create(line);
				statuses.add(STATUS_NEW_LINE);
			} else {
				line.setID(lineID);
				pdSoilCountLine.loadInfo(line);
				// A stored key pad count of -999 is taken as 0 before adding. With 5 counted, -999
				// gives 5 and 4 gives 9.
				line.setCountKeyPad((line.getCountKeyPad() != -999 ? line.getCountKeyPad() : 0) + counted);
				line.setCountAbused(line.getCountAbused() + count(type.getAbUsedCount()));
				// The delayed even exchange replaces the stored value; it is not added.
				line.setDelayedEvenExchange(type.getDelayedEvenExchangeValue());
				pdSoilCountLine.store(line);
				statuses.add(STATUS_ADDED_TO_LINE);
			}
		}
		return convertObjToXML(statuses);
	}

	/**
	 * BigInteger.intValue keeps only the low 32 bits of a value beyond the int range.
	 */
	private static int count(BigInteger count) {
		return count == null ? 0 : count.intValue();
	}

	/**
	 * The TransferSoilResponse of the statuses; without statuses, the empty response.
	 */
	public static String convertObjToXML(List<Integer> statuses) throws JAXBException {
		TransferSoilResponse response = new ObjectFactory().createTransferSoilResponse();
		if (statuses != null) {
			for (Integer status : statuses) {
				response.getStatus().add(BigInteger.valueOf(status));
			}
		}
		return convertObjectToXML(response);
	}
}
