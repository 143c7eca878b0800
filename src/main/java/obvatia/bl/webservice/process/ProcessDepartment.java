package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.dal.customer.IPDDepartment;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.departmentrequest.DepartmentRequest;
import obvatia.webservice.generated.xmlbindings.departmentrequest.DepartmentType;
import obvatia.webservice.generated.xmlbindings.departmentresponse.DepartmentIDType;
import obvatia.webservice.generated.xmlbindings.departmentresponse.DepartmentResponse;
import obvatia.webservice.generated.xmlbindings.departmentresponse.ObjectFactory;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * DEPARTMENT: reads (transaction type Retrieve), adds or changes the departments of the request's
 * customers. Reading gives the department of the given number (ABS002 when the customer has none
 * of it), else all of the customer's departments by number; adding and changing answer the IDs of
 * the departments.
 */
public class ProcessDepartment extends WebServiceProcess {

	@Override
	protected String process(Session session, ABSServiceHeader header, String requestXML) throws Exception {
		DepartmentRequest request = (DepartmentRequest) convertXMLToObject(DepartmentRequest.class.getPackage().getName(), requestXML);
		// The mode is decided once and applies to every entry of the request.
		boolean isRetrieve = isRetrieveMode(header);
		List<Department> departments = new ArrayList<>();
		for (DepartmentType departmentType : request.getDepartment()) {
			// Entries are handled in order. An exception at any entry ends the request with that
			// exception.
			Customer customer = validateCustomer(departmentType.getCustomerNumber(), false);
			if (isRetrieve) {
				// One entry can yield many departments, all of them when it has no number.
				departments.addAll(getDepartments(customer, departmentType.getDepartmentNumber()));
			} else {
				departments.add(storeDepartment(customer, departmentType, header.getTransactionType()));
			}
		}
		return convertToXML(departments, isRetrieve);
	}

	/**
	 * Adds (New, or CreateOrUpdate of a number that the customer lacks) or changes (Update, or
	 * CreateOrUpdate of a number that it has) the customer's department of the request's number:
	 * ABS001 when a department to add is there, ABS002 when one to change is not, ABS007 without
	 * number (or, when adding, description); other transaction types (Remove) answer ABS006. Of the
	 * request's data, the legacy code, description, occupancy, the flags (active, standard pack
	 * amount, delivery note by e-mail, bulk deliveries, excluded from bulk delivery) and the sort
	 * address are stored when given; a new department is active unless the request says otherwise.
	 */
	private static Department storeDepartment(Customer customer, DepartmentType type, String transactionType) throws ServerArchipelException {
		// The number is checked first because the lookup below needs it.
		if (type.getDepartmentNumber() == null) {
			throw new ABSWebServiceException("ABS007", " <DepartmentNumber> !");
		}
		IPDDepartment pdDepartment = Main.getBean(IPDDepartment.class);
		// An id of 0 or less means the customer has no department of this number. This single
		// lookup decides what CreateOrUpdate does.
		long id = pdDepartment.getDepartmentIdByNumber(customer.getID(), type.getDepartmentNumber().longValue());
		// Transaction types are compared ignoring case.
		boolean createOrUpdate = InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_CREATEORUPDATE.equalsIgnoreCase(transactionType);
		boolean isAdd = InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_NEW.equalsIgnoreCase(transactionType) || (createOrUpdate && id <= 0);
		boolean isUpdate = InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_UPDATE.equalsIgnoreCase(transactionType) || (createOrUpdate && id > 0);
		Department department;
		if (isAdd) {
			if (id > 0) {
				throw new ABSWebServiceException("ABS001", "department " + type.getDepartmentNumber());
			}
			// A description is required only when adding; a change keeps the stored one.
			if (type.getDescription() == null) {
				throw new ABSWebServiceException("ABS007", " <Description> !");
			}
			department = new Department();
			department.setNumber(type.getDepartmentNumber().longValue());
			// Defaults to active before the request's flags are applied, so an explicit
			// Active=false still wins.
			department.setActive(true);
		} else if (isUpdate) {
			if (id <= 0) {
				throw new ABSWebServiceException("ABS002", "department " + type.getDepartmentNumber());
			}
			department = new Department(id);
			// The department is loaded first, so every field the request leaves out keeps its
			// stored value when stored.
			pdDepartment.loadInfo(department);
		} else {
			throw new ABSWebServiceException("ABS006", transactionType);
		}
		// Set on both paths, so that the response can carry the customer's number.
		department.setCustomer(customer);
		if (type.getLegacyDepartmentCode() != null) {
			department.setLegacyDepartmentCode(type.getLegacyDepartmentCode());
		}
		if (type.getDescription() != null) {
			department.setDescription(type.getDescription());
		}
		if (type.getOccupancy() != null) {
			// Narrowed to short by the low 16 bits; for example, 40000 is stored as -25536.
			department.setOccupancy(type.getOccupancy().shortValue());
		}
		if (type.isActive() != null) {
			department.setActive(type.isActive());
		}
		if (type.isStandardPackAmount() != null) {
			department.setStandardPackAmount(type.isStandardPackAmount());
		}
		if (type.isSendDelNoteToEmail() != null) {
			department.setDelNoteToEmail(type.isSendDelNoteToEmail());
		}
		if (type.getSortAddress() != null) {
			department.setSortAddress(type.getSortAddress());
		}
		if (type.isBulkDeliveriesDept() != null) {
			department.setBulkDeliveries(type.isBulkDeliveriesDept());
		}
		if (type.isExcludeFromBulkDelivery() != null) {
			department.setExcludeFromBulkDelivery(type.isExcludeFromBulkDelivery());
		}
		// A new department is created and an existing one is stored.
		if (isAdd) {
			pdDepartment.create(department);
		} else {
			pdDepartment.store(department);
		}
		return department;
	}

	/**
	 * The customer's department of the number, or all its departments when the number is null.
	 */
	static List<Department> getDepartments(Customer customer, BigInteger departmentNumber) throws ServerArchipelException {
		IPDDepartment pdDepartment = Main.getBean(IPDDepartment.class);
		List<Department> departments = new ArrayList<>();
		if (departmentNumber != null) {
			long id = pdDepartment.getDepartmentIdByNumber(customer.getID(), departmentNumber.longValue());
			if (id <= 0) {
				throw new ABSWebServiceException("ABS002", "department " + departmentNumber + " of customer " + customer.getNumber());
			}
			// With a number, the list holds exactly one department, and callers rely on get(0).
			Department department = new Department(id);
			pdDepartment.loadInfo(department);
			departments.add(department);
		} else {
			SelectionCriteria sc = new SelectionCriteria();
			// Without a number, no ABS002 is raised; whatever the collection holds is returned.
			sc.addEqualCondition("CUSTOMER_ID", Long.valueOf(customer.getID()));
			for (Object department : pdDepartment.getCollection(sc)) {
				departments.add((Department) department);
			}
		}
		// Each department is linked to the customer so the converter can send the customer's
		// number.
		for (Department department : departments) {
			department.setCustomer(customer);
		}
		return departments;
	}

	/**
	 * The DepartmentResponse of the departments (their customers loaded): in retrieve mode with
	 * their data, else their IDs only. Without departments, the empty response.
	 */
	public static String convertToXML(List<?> departments, boolean isRetrieve) throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		obvatia.webservice.generated.xmlbindings.departmentrequest.ObjectFactory typeFactory =
				new obvatia.webservice.generated.xmlbindings.departmentrequest.ObjectFactory();
		DepartmentResponse response = objFactory.createDepartmentResponse();
		if (departments != null) {
			for (Object entry : departments) {
				Department department = (Department) entry;
				DepartmentIDType idType = objFactory.createDepartmentIDType();
				idType.setDepartmentID(department.getID());
				// Outside retrieve mode only the ID goes out.
				if (isRetrieve) {
					DepartmentType type = typeFactory.createDepartmentType();
					if (department.getCustomer() != null) {
						type.setCustomerNumber(department.getCustomer().getNumber());
					}
					type.setDepartmentNumber(BigInteger.valueOf(department.getNumber()));
					type.setLegacyDepartmentCode(department.getLegacyDepartmentCode());
					type.setDescription(department.getDescription());
					// The short occupancy goes back out as a BigInteger.
					type.setOccupancy(BigInteger.valueOf(department.getOccupancy()));
					type.setActive(department.isActive());
					type.setStandardPackAmount(department.isStandardPackAmount());
					type.setSendDelNoteToEmail(department.isDelNoteToEmail());
					type.setSortAddress(department.getSortAddress());
					type.setBulkDeliveriesDept(department.isBulkDeliveries());
					type.setExcludeFromBulkDelivery(department.isExcludeFromBulkDelivery());
					idType.setDepartment(type);
				}
				response.getDepartmentID().add(idType);
			}
		}
		return convertObjectToXML(response);
	}
}
