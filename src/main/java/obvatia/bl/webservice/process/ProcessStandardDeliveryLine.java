/*
 * Turns handled standard delivery lines into the XML text of a StandardDeliveryLineResponse.
 * convertToXML gives each line an ID entry and, in retrieve mode, a request-package
 * StandardDeliveryLineType filled from the line. The line's distribution point line is turned by
 * convertPLPD into its unique key: customer, department and distribution point numbers plus
 * product, size and finishing method codes. Three ObjectFactory instances are used, because the
 * response, the line data and the generic date types come from separate generated packages.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.UniquePLPDPType;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryLineType;
import obvatia.webservice.generated.xmlbindings.standarddeliverylineresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.standarddeliverylineresponse.StandardDeliveryLineIDType;
import obvatia.webservice.generated.xmlbindings.standarddeliverylineresponse.StandardDeliveryLineResponse;

import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Builds the StandardDeliveryLineResponse XML of the standard delivery line web service
 * (InterfaceBOSStandardDeliveryLine): an entry per line that was handled, with its ID; in retrieve
 * mode also its data: the line of the distribution point (customer, department and distribution
 * point numbers, product, size and finishing method codes), the delivery scheme and season codes,
 * its dates, location, packing remark and free and fixed quantities.
 */
public final class ProcessStandardDeliveryLine {

	private ProcessStandardDeliveryLine() {
	}

	/**
	 * A null list gives an empty response; otherwise every element must be a StandardDeliveryLine.
	 * The ID is always written, the data only when isRetrieve is true.
	 */
	public static String convertToXML(List<?> lines, boolean isRetrieve) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.ObjectFactory typeFactory =
				new obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.ObjectFactory();
		obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes =
				new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
		StandardDeliveryLineResponse response = objFactory.createStandardDeliveryLineResponse();
		if (lines != null) {
			for (Object entry : lines) {
				StandardDeliveryLine sdl = (StandardDeliveryLine) entry;
				StandardDeliveryLineIDType idType = objFactory.createStandardDeliveryLineIDType();
				idType.setStandardDeliveryLineID(sdl.getID());
				if (isRetrieve) {
					StandardDeliveryLineType type = typeFactory.createStandardDeliveryLineType();
					// convertPLPD returns null for a line without a distribution point line, which
					// leaves that part unset.
					type.setProductListPerDistributionPoint(convertPLPD(sdl.getProductListPerDistrPoint()));
					// A missing delivery scheme or season leaves its code unset; the other fields
					// are still filled.
					if (sdl.getDeliveryScheme() != null) {
						type.setDeliverySchemeCode(sdl.getDeliveryScheme().getCode());
					}
					if (sdl.getSeason() != null) {
						type.setSeasonCode(sdl.getSeason().getCode());
					}
					// A missing active or inactive date stays unset rather than being converted.
					if (sdl.getDateActive() != null) {
						type.setDateActive(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, sdl.getDateActive()));
					}
					if (sdl.getDateInactive() != null) {
						type.setDateInactive(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, sdl.getDateInactive()));
					}
					type.setLocation(sdl.getLocation());
					type.setRemarkForPackingInstructions(sdl.getRemarkForPackingInstructions());
					// The quantities are boxed to Long and the frequency widened to BigInteger, as
					// the binding's setters take; zero values are still written.
					type.setFixedRentQuantity(Long.valueOf(sdl.getFixedRentQuantity()));
					type.setQtyFreeOfCharge(Long.valueOf(sdl.getQtyFreeOfCharge()));
					type.setFreeQtyFrequency(BigInteger.valueOf(sdl.getFreeQtyFrequency()));
					type.setAverageBasedStandard(sdl.isAverageBasedStandard());
					type.setRenewal(sdl.isRenewal());
					idType.setStandardDeliveryLine(type);
				}
				response.getStandardDeliveryLineID().add(idType);
			}
		}
		return WebServiceProcess.convertObjectToXML(response);
	}

	/**
	 * Walks distribution point, department and customer step by step, so a missing link leaves its
	 * own number and those beyond it unset. For example, with no department, neither department
	 * nor customer number is written. The product, size and finishing method codes are set
	 * independently of that chain.
	 */
	private static UniquePLPDPType convertPLPD(ProductListPerDistributionPoint plpd) {
		if (plpd == null) {
			return null;
		}
		UniquePLPDPType type = new obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.ObjectFactory().createUniquePLPDPType();
		DistributionPoint distributionPoint = plpd.getDistributionPoint();
		if (distributionPoint != null) {
			type.setDistributionPointNumber(distributionPoint.getDistributionPointNumber());
			Department department = distributionPoint.getDepartment();
			if (department != null) {
				// The int department number is widened to BigInteger for the binding.
				type.setDepartmentNumber(BigInteger.valueOf(department.getNumber()));
				Customer customer = department.getCustomer();
				if (customer != null) {
					type.setCustomerNumber(customer.getNumber());
				}
			}
		}
		if (plpd.getProduct() != null) {
			type.setProductCode(plpd.getProduct().getCode());
		}
		if (plpd.getSizeDefinition() != null) {
			type.setSizeDefinitionCode(plpd.getSizeDefinition().getCode());
		}
		if (plpd.getFinishingMethod() != null) {
			type.setFinishingMethodCode(plpd.getFinishingMethod().getCode());
		}
		return type;
	}
}
