package obvatia.bl.webservice.process;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.distributionpointrequest.DistributionPointRequest;
import obvatia.webservice.generated.xmlbindings.distributionpointrequest.DistributionPointType;
import obvatia.webservice.generated.xmlbindings.distributionpointresponse.DistributionPointIDType;
import obvatia.webservice.generated.xmlbindings.distributionpointresponse.DistributionPointResponse;
import obvatia.webservice.generated.xmlbindings.distributionpointresponse.ObjectFactory;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * DISTRIBUTIONPOINT: reads (transaction type Retrieve), adds or changes the distribution points of
 * the request's customers. Reading gives the points of the given department (all departments when
 * none is given) and of the given number (all when none is given; ABS002 when the customer has no
 * point of it); adding and changing answer the IDs of the points.
 */
public class ProcessDistributionPoint extends WebServiceProcess {

	@Override
	protected String process(Session session, ABSServiceHeader header, String requestXML) throws Exception {
		DistributionPointRequest request = (DistributionPointRequest) convertXMLToObject(DistributionPointRequest.class.getPackage().getName(), requestXML);
		boolean isRetrieve = isRetrieveMode(header);
		// The bean is fetched once and used for every entry.
		IPDDistributionPoint pdDistributionPoint = Main.getBean(IPDDistributionPoint.class);
		List<DistributionPoint> distributionPoints = new ArrayList<>();
		for (DistributionPointType type : request.getDistributionPoint()) {
			Customer customer = validateCustomer(type.getCustomerNumber(), false);
			// Store entries skip the lookup. Their answer is the stored point, of which only the
			// ID goes out.
			if (!isRetrieve) {
				distributionPoints.add(storeDistributionPoint(customer, type, header.getTransactionType()));
				continue;
			}
			// -1 is what gets passed when the entry has no department number.
			long departmentID = -1;
			if (type.getDepartmentNumber() != null) {
				// getDepartments throws ABS002 for an unknown number, so get(0) always has an
				// element here.
				departmentID = ProcessDepartment.getDepartments(customer, type.getDepartmentNumber()).get(0).getID();
			}
			// Counts matches only to tell an unknown number from an empty result. Without a
			// number, finding no points is not an error.
			int found = 0;
			for (DistributionPoint distributionPoint : pdDistributionPoint.getAllDistrPontsForCustomerAndDepartment(customer.getID(), departmentID)) {
				// A null number takes every point; otherwise the number is compared as a long.
				if (type.getDistributionPointNumber() == null || type.getDistributionPointNumber().longValue() == distributionPoint.getDistributionPointNumber()) {
					// Department info is loaded only for returned points, so the converter can
					// send the customer and department numbers.
					pdDistributionPoint.loadDepartmentInfo(distributionPoint);
					distributionPoints.add(distributionPoint);
					found++;
				}
			}
			if (found == 0 && type.getDistributionPointNumber() != null) {
				throw new ABSWebServiceException("ABS002", "distribution point " + type.getDistributionPointNumber() + " of customer " + customer.getNumber());
			}
		}
		return convertToXML(distributionPoints, isRetrieve);
	}

	/**
	 * Adds (New, or CreateOrUpdate of a number that the customer lacks) or changes (Update, or
	 * CreateOrUpdate of a number that it has) the customer's distribution point of the request's
	 * number in the request's department (ABS007 without department; a new point without number
	 * gets the customer's next free number): ABS001 when a point to add is there, ABS002 when one
	 * to change is not, ABS007 when adding without description or delivery point; other
	 * transaction types (Remove) answer ABS006. Of the request's data, the description, the
	 * delivery point (by its code among the customer's; ABS002 for an unknown code), active, and
	 * the packing and delivery note remarks with their end dates are stored when given; a new point
	 * is active unless the request says otherwise.
	 */
	private static DistributionPoint storeDistributionPoint(Customer customer, DistributionPointType type, String transactionType)
			throws ServerArchipelException {
		// The department is required for every store, before any lookup.
		if (type.getDepartmentNumber() == null) {
			throw new ABSWebServiceException("ABS007", " <DepartmentNumber> !");
		}
		IPDDistributionPoint pdDistributionPoint = Main.getBean(IPDDistributionPoint.class);
		// An unknown department number ends the request with ABS002 from getDepartments.
		Department department = ProcessDepartment.getDepartments(customer, type.getDepartmentNumber()).get(0);
		DistributionPoint existing = null;
		if (type.getDistributionPointNumber() != null) {
			// The search covers only this department. The same number under another department of
			// the customer is not found here. If several points match, the last one wins.
			for (DistributionPoint distributionPoint : pdDistributionPoint.getAllDistrPontsForCustomerAndDepartment(customer.getID(), department.getID())) {
				if (distributionPoint.getDistributionPointNumber() == type.getDistributionPointNumber().longValue()) {
					existing = distributionPoint;
				}
			}
		}
		boolean createOrUpdate = InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_CREATEORUPDATE.equalsIgnoreCase(transactionType);
		// Without a point number, existing stays null, so CreateOrUpdate always adds and Update
		// always answers ABS002.
		boolean isAdd = InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_NEW.equalsIgnoreCase(transactionType) || (createOrUpdate && existing == null);
		boolean isUpdate = InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_UPDATE.equalsIgnoreCase(transactionType) || (createOrUpdate && existing != null);
		DistributionPoint distributionPoint;
		if (isAdd) {
			if (existing != null) {
				throw new ABSWebServiceException("ABS001", "distribution point " + type.getDistributionPointNumber());
			}
			if (type.getDescription() == null) {
				throw new ABSWebServiceException("ABS007", " <Description> !");
			}
			if (type.getDeliveryPointCode() == null) {
				throw new ABSWebServiceException("ABS007", " <DeliveryPointCode> !");
			}
			distributionPoint = new DistributionPoint();
			// A new point without a number gets the next free number counted per customer, not per
			// department.
			distributionPoint.setDistributionPointNumber(type.getDistributionPointNumber() != null ? type.getDistributionPointNumber().longValue()
					: pdDistributionPoint.getNextAvailableDistributionPointNumber(customer.getID()));
			distributionPoint.setActive(true);
		} else if (isUpdate) {
			if (existing == null) {
				throw new ABSWebServiceException("ABS002", "distribution point " + type.getDistributionPointNumber());
			}
			// The point found is changed in place, so the fields the request leaves out keep their
			// stored values.
			distributionPoint = existing;
		} else {
			throw new ABSWebServiceException("ABS006", transactionType);
		}
		// An update found the point within this department, so this keeps it there.
		distributionPoint.setDepartment(department);
		if (type.getDescription() != null) {
			distributionPoint.setDescription(type.getDescription());
		}
		if (type.getDeliveryPointCode() != null) {
			long deliveryPointID;
			try {
				// The code is looked up only among the customer's own delivery points.
				deliveryPointID = HelperService.getIDByCode("DELIVERYPOINT", "DELIVERYPOINT_ID", "CODE", type.getDeliveryPointCode(), "CUSTOMER_ID",
						Long.valueOf(customer.getID()));
			} catch (ExhaustedResultSetException erse) {
				// No matching row maps to -1, so it gets the same ABS002 as an ID of 0 or less.
				deliveryPointID = -1;
			}
			if (deliveryPointID <= 0) {
				throw new ABSWebServiceException("ABS002", "delivery point " + type.getDeliveryPointCode());
			}
			distributionPoint.setDeliveryPoint(new DeliveryPoint(deliveryPointID));
		}
		if (type.isActive() != null) {
			distributionPoint.setActive(type.isActive());
		}
		if (type.getRemarkOnPackingNote() != null) {
			distributionPoint.setRemarkOnPackingNote(type.getRemarkOnPackingNote());
		}
		if (type.getPackRemarkEndDate() != null) {
			// The end dates arrive in the timestamp type and are converted to Date before storing.
			distributionPoint.setPackRemarkEndDate(InterfaceBOSBasicWebSrv.convertFromDateTimaStampToDate(type.getPackRemarkEndDate()));
		}
		if (type.getRemarkOnDeliveryNote() != null) {
			distributionPoint.setRemarkOnDeliveryNote(type.getRemarkOnDeliveryNote());
		}
		if (type.getDeliverRemarkEndDate() != null) {
			distributionPoint.setDeliverRemarkEndDate(InterfaceBOSBasicWebSrv.convertFromDateTimaStampToDate(type.getDeliverRemarkEndDate()));
		}
		// A new point is created and an existing one is stored.
		if (isAdd) {
			pdDistributionPoint.create(distributionPoint);
		} else {
			pdDistributionPoint.store(distributionPoint);
		}
		return distributionPoint;
	}

	/**
	 * The DistributionPointResponse of the points (their departments and customers loaded): in
	 * retrieve mode with their data, else their IDs only. Without points, the empty response.
	 */
	public static String convertToXML(List<?> distributionPoints, boolean isRetrieve) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		obvatia.webservice.generated.xmlbindings.distributionpointrequest.ObjectFactory typeFactory =
				new obvatia.webservice.generated.xmlbindings.distributionpointrequest.ObjectFactory();
		obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes =
				new obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory();
		DistributionPointResponse response = objFactory.createDistributionPointResponse();
		if (distributionPoints != null) {
			for (Object entry : distributionPoints) {
				DistributionPoint distributionPoint = (DistributionPoint) entry;
				DistributionPointIDType idType = objFactory.createDistributionPointIDType();
				idType.setDistributionPointID(distributionPoint.getID());
				if (isRetrieve) {
					DistributionPointType type = typeFactory.createDistributionPointType();
					// Without a department, the customer and department numbers are left out.
					Department department = distributionPoint.getDepartment();
					if (department != null) {
						if (department.getCustomer() != null) {
							type.setCustomerNumber(department.getCustomer().getNumber());
						}
						type.setDepartmentNumber(BigInteger.valueOf(department.getNumber()));
					}
					type.setDistributionPointNumber(distributionPoint.getDistributionPointNumber());
					type.setDescription(distributionPoint.getDescription());
					type.setActive(distributionPoint.isActive());
					type.setRemarkOnPackingNote(distributionPoint.getRemarkOnPackingNote());
					// A null end date leaves its element out.
					if (distributionPoint.getPackRemarkEndDate() != null) {
						type.setPackRemarkEndDate(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, distributionPoint.getPackRemarkEndDate()));
					}
					type.setRemarkOnDeliveryNote(distributionPoint.getRemarkOnDeliveryNote());
					if (distributionPoint.getDeliverRemarkEndDate() != null) {
						type.setDeliverRemarkEndDate(InterfaceBOSBasicWebSrv.convertFromDateToDateTimaStamp(objFactoryTypes, distributionPoint.getDeliverRemarkEndDate()));
					}
					idType.setDistributionPoint(type);
				}
				response.getDistributionPointID().add(idType);
			}
		}
		return convertObjectToXML(response);
	}
}
