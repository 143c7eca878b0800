/*
 * Holds a plant's master data: its identity (code, name, description, language, country, address,
 * active flag), contact details, time zone, finance and invoicing settings, and the lists of its
 * departments, companies, depots, districts, service teams, PDF export lines and dialog flex
 * fields. Every getter returns the stored reference and every setter replaces it, so lists and
 * byte arrays are shared with the caller rather than copied. The class does no validation or
 * loading of its own, and its collections stay null until they are set.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.CustomerStmtHandlingPrice;
import obvatia.bl.customer.FirstDeliveryScheme;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.PaymentTerms;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;

/**
 * A Plant as the persistence delegates read and store it.
 */
public class Plant extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private Language language;
	private String code;
	private Country country;
	private String name;
	/**
	 * The zone name and timezoneHrsDiff are stored separately, and nothing here keeps the hour
	 * offset consistent with the name.
	 */
	private String timezone;
	private Address address;
	private boolean active;
	/**
	 * Refers to another Plant object, and nothing here stops a plant from naming itself or from
	 * forming a cycle of head offices.
	 */
	private Plant headOffice;
	private String phoneNo;
	private String faxNo;
	private String eMail;
	/**
	 * A double stored as given, so this class does not settle whether 2.5 means two and a half
	 * percent or 250 percent.
	 */
	private double financeChargePercentage;
	private String webSite;
	private TurnoverGroup creditSqueezeTurnoverGroup;
	private TurnoverGroup roundAmntTurnoverGroup;
	/**
	 * A whole number of hours, so an offset such as 5.5 hours cannot be held exactly.
	 */
	private int timezoneHrsDiff;
	/**
	 * Nothing checks that the invoice remark start date comes before the end date, and either date
	 * may be null.
	 */
	private Date invoiceRemarkStartDate;
	private Date invoiceRemarkEndDate;
	/**
	 * An int rather than a boolean, with no constants here; subcontractorChanged is a separate
	 * flag that no method of this class assigns.
	 */
	private int subcontractor;
	/**
	 * An int with no constants here, and each PlantPDFExport line keeps its own keywordFileFormat
	 * as well.
	 */
	private int keywordFileFormat;
	/**
	 * The default payment terms and the default first delivery scheme are objects that stay null
	 * until set, and this class supplies no fallback for either.
	 */
	private PaymentTerms defaultDownPaymentTerms;
	private Time rbLimitTime;
	private FirstDeliveryScheme defaultFirstDeliveryScheme;
	/**
	 * The collection fields start null, not empty, so callers must check for null before
	 * iterating; each setter keeps the very list it is given.
	 */
	private ArrayList<PlantDepartment> allPlantDepartments;
	private ArrayList<PlantCompany> allPlantCompanies;
	private ArrayList<Depot> allDepots;
	private ArrayList<DistrictPlant> allDistrictPlants;
	private ArrayList<ServiceTeam> allServiceTeams;
	/**
	 * Holds boxed Integers, so the list may contain null entries, and unboxing one of them throws
	 * a NullPointerException.
	 */
	private ArrayList<Integer> plantScrutinyChecks;
	/**
	 * Only a getter is declared for imageData, so nothing in this class fills it; image, below,
	 * has both accessors.
	 */
	private byte[] imageData;
	/**
	 * Only a getter is declared, so nothing in this class fills this list.
	 */
	private ArrayList<CustomerStmtHandlingPrice> allStmtHandlingPrices;
	private boolean subcontractorChanged;
	private ArrayList<PlantPDFExport> plantPDFExports;
	private byte[] image;
	private ArrayList<DialogFlexFields> allDialogFlexFields;
	private String description;

	public Plant() {
		super();
	}

	public Plant(long id) {
		super(id);
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Plant getHeadOffice() {
		return headOffice;
	}

	public void setHeadOffice(Plant headOffice) {
		this.headOffice = headOffice;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getFaxNo() {
		return faxNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}

	public String getEMail() {
		return eMail;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public double getFinanceChargePercentage() {
		return financeChargePercentage;
	}

	public void setFinanceChargePercentage(double financeChargePercentage) {
		this.financeChargePercentage = financeChargePercentage;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public TurnoverGroup getCreditSqueezeTurnoverGroup() {
		return creditSqueezeTurnoverGroup;
	}

	public void setCreditSqueezeTurnoverGroup(TurnoverGroup creditSqueezeTurnoverGroup) {
		this.creditSqueezeTurnoverGroup = creditSqueezeTurnoverGroup;
	}

	public TurnoverGroup getRoundAmntTurnoverGroup() {
		return roundAmntTurnoverGroup;
	}

	public void setRoundAmntTurnoverGroup(TurnoverGroup roundAmntTurnoverGroup) {
		this.roundAmntTurnoverGroup = roundAmntTurnoverGroup;
	}

	public int getTimezoneHrsDiff() {
		return timezoneHrsDiff;
	}

	public void setTimezoneHrsDiff(int timezoneHrsDiff) {
		this.timezoneHrsDiff = timezoneHrsDiff;
	}

	public Date getInvoiceRemarkStartDate() {
		return invoiceRemarkStartDate;
	}

	public void setInvoiceRemarkStartDate(Date invoiceRemarkStartDate) {
		this.invoiceRemarkStartDate = invoiceRemarkStartDate;
	}

	public Date getInvoiceRemarkEndDate() {
		return invoiceRemarkEndDate;
	}

	public void setInvoiceRemarkEndDate(Date invoiceRemarkEndDate) {
		this.invoiceRemarkEndDate = invoiceRemarkEndDate;
	}

	public int getSubcontractor() {
		return subcontractor;
	}

	public void setSubcontractor(int subcontractor) {
		this.subcontractor = subcontractor;
	}

	public int getKeywordFileFormat() {
		return keywordFileFormat;
	}

	public void setKeywordFileFormat(int keywordFileFormat) {
		this.keywordFileFormat = keywordFileFormat;
	}

	public PaymentTerms getDefaultDownPaymentTerms() {
		return defaultDownPaymentTerms;
	}

	public void setDefaultDownPaymentTerms(PaymentTerms defaultDownPaymentTerms) {
		this.defaultDownPaymentTerms = defaultDownPaymentTerms;
	}

	public Time getRbLimitTime() {
		return rbLimitTime;
	}

	public void setRbLimitTime(Time rbLimitTime) {
		this.rbLimitTime = rbLimitTime;
	}

	public FirstDeliveryScheme getDefaultFirstDeliveryScheme() {
		return defaultFirstDeliveryScheme;
	}

	public void setDefaultFirstDeliveryScheme(FirstDeliveryScheme defaultFirstDeliveryScheme) {
		this.defaultFirstDeliveryScheme = defaultFirstDeliveryScheme;
	}

	/**
	 * Returns the live list, so adding a department through it changes this plant without any call
	 * to setAllPlantDepartments.
	 */
	public ArrayList<PlantDepartment> getAllPlantDepartments() {
		return allPlantDepartments;
	}

	public void setAllPlantDepartments(ArrayList<PlantDepartment> allPlantDepartments) {
		this.allPlantDepartments = allPlantDepartments;
	}

	public ArrayList<PlantCompany> getAllPlantCompanies() {
		return allPlantCompanies;
	}

	public void setAllPlantCompanies(ArrayList<PlantCompany> allPlantCompanies) {
		this.allPlantCompanies = allPlantCompanies;
	}

	public ArrayList<Depot> getAllDepots() {
		return allDepots;
	}

	public void setAllDepots(ArrayList<Depot> allDepots) {
		this.allDepots = allDepots;
	}

	public ArrayList<DistrictPlant> getAllDistrictPlants() {
		return allDistrictPlants;
	}

	public void setAllDistrictPlants(ArrayList<DistrictPlant> allDistrictPlants) {
		this.allDistrictPlants = allDistrictPlants;
	}

	public ArrayList<ServiceTeam> getAllServiceTeams() {
		return allServiceTeams;
	}

	public void setAllServiceTeams(ArrayList<ServiceTeam> allServiceTeams) {
		this.allServiceTeams = allServiceTeams;
	}

	public ArrayList<Integer> getPlantScrutinyChecks() {
		return plantScrutinyChecks;
	}

	public void setPlantScrutinyChecks(ArrayList<Integer> plantScrutinyChecks) {
		this.plantScrutinyChecks = plantScrutinyChecks;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public ArrayList<CustomerStmtHandlingPrice> getAllStmtHandlingPrices() {
		return allStmtHandlingPrices;
	}

	/**
	 * Reads a field that no method of this class assigns, so it reports false for a plant built
	 * through these accessors.
	 */
	public boolean isSubcontractorChanged() {
		return subcontractorChanged;
	}

	public ArrayList<PlantPDFExport> getPlantPDFExports() {
		return plantPDFExports;
	}

	public void setPlantPDFExports(ArrayList<PlantPDFExport> plantPDFExports) {
		this.plantPDFExports = plantPDFExports;
	}

	public byte[] getImage() {
		return image;
	}

	/**
	 * Stores the array reference, so later writes to the caller's array also change the plant's
	 * image.
	 */
	public void setImage(byte[] image) {
		this.image = image;
	}

	public ArrayList<DialogFlexFields> getAllDialogFlexFields() {
		return allDialogFlexFields;
	}

	public void setAllDialogFlexFields(ArrayList<DialogFlexFields> allDialogFlexFields) {
		this.allDialogFlexFields = allDialogFlexFields;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
