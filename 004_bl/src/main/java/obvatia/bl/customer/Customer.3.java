package obvatia.bl.customer;

import obvatia.bl.IPOActive;
import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.bl.billing.CityCounty;
import obvatia.bl.billing.CustomerBillingComment;
import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.States;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.FormLayout;
import obvatia.bl.plant.ServiceTeam;
import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

/**
* Die Klasse Customer repräsentiert Kunden.
* Ein Customer bestimmt einen Geschäftspartner, welcher gleichzeitig
* Verursacher von Volumina ist bzw. für das Inkasso verantwortlich.
* Desweiteren beinhaltet die Kundenstammdaten spezielle
* Eigentümlichkeiten bzgl. verschiedenster Bearbeitungswegen (Plant, Depot)
*/
public class Customer extends PersistentObject implements IFlexFieldsAwarePO,
    								      IPOChild, IPOActive {
    
    private String markingGarment;
    
    private DTOCode dtoServiceTeam;
    private DTOCode dtoInvoiceLayout;
    private DTOCode dtoPlantDepartment;
    private DTOCode dtoNameLabelLayout;
    private DTOCode dtoCodeLabelLayout;
    private DTOCode dtoInvoiceCluster;
    private DTONumber dtoInvoiceFrequency;

    /**
     * @return the dtoServiceTeam
     */
    public DTOCode getDTOServiceTeam() {
        return dtoServiceTeam;
    }
    
    public void setDTOInvoiceLayout(DTOCode i) {
        dtoInvoiceLayout = i;
    }
    
    public DTOCode getDTOInvoiceLayout() {
        return dtoInvoiceLayout;
    }  

    public void setDTOPlantDepartment(DTOCode pd) {
        dtoPlantDepartment = pd;
    }
    
    public DTOCode getDTOPlantDepartment() {
        return dtoPlantDepartment;
    }      
    
    public void setDTONameLabelLayout(DTOCode label) {
        dtoNameLabelLayout = label;
    }
    
    public DTOCode getDTONameLabelLayout() {
        return dtoNameLabelLayout;
    }    
    
    public void setDTOCodeLabelLayout(DTOCode label) {
        dtoCodeLabelLayout = label;
    }
    
    public DTOCode getDTOCodeLabelLayout() {
        return dtoCodeLabelLayout;
    }   

   public void setDTOInvoiceFrequency(DTONumber nr) {
        dtoInvoiceFrequency = nr;
    }
    
    public DTONumber getDTOInvoiceFrequency() {
        return dtoInvoiceFrequency;
    }
    
    public void setDTOInvoiceCluster(DTOCode nr) {
        dtoInvoiceCluster = nr;
    }
    
    public DTOCode getDTOInvoiceCluster() {
        return dtoInvoiceCluster;
    }

    //
    // follow some very basic data set
    //

    private long number;
    private String name;
    private String legalName;
    
    private String searchName;
    private String phoneNo;
    private String faxNo;
    private String eMail;
    private transient Date dateActive;
    private transient Date dateInactive;
    private boolean active;
    private String sicCode;
    private String remark;
    private String legacyCustomerNumber;
    
    private Currency theCurrency;
  
    /**
     * customer specific flag for loading occupancy from stock count
     */
    private boolean occupancyFromStockCount;
    
    /**
     * customer master account
     */
    private MasterAccount theMasterAccount;
 
    /**
     * customer debtor
     */
    private Debtor theDebtor;
    
   
    /**
     * customer default language
     */
    private Language theLanguage;
    
    /**
     * customer's country
     */
    private Country theCountry;

    /**
     * customer sales area
     */
    private SalesArea theSalesArea;
    
    /**
     * customer market segment
     */
    private MarketSegment theMarketSegment;
 
    /**
     * invoice address
     */
    private Address invoiceAddress;
 
    /**
     * visit address
     */
    private Address visitAddress;
 
    /**
     * mail address
     */
    private Address mailAddress;

    /**
     * application's default business unit for this customer
     */
    private BusinessUnit defaultBU;

    private CommunicationMethod theCommunicationMethod;
    
    /**
     * customer is soilcount based or not
     */
    private boolean soilCount;
    
    /**
     * delivery note layout for this customer
     */
    private FormLayout deliveryNoteLayout;
    
    /**
     * consignment note layout for this customer
     */
    private FormLayout consignmentNoteLayout;

    private int consignmentNoteLevel;
    
    /**
     * customer uses internet ordering
     */
    private boolean internetOrdering;
    
    /**
     * customer imports occupancy from the HHTs
     */
    private boolean importOccupancyHHT;
    
    /**
     * customer internet options
     */
    private CustomerInternetOptions customerInternetOptions;
    
    /**
     * customer environmental info
     */
    private CustomerEnvInfo customerEnvInfo;
    
    private int returnLinen;
    private int returnGarments;
    
    private boolean codeGarmentsUniquely;
    private boolean lockerManagement;
    private boolean usesGarmentDispenser;
    private boolean swingSuitDelivery;
    private int garmentRentSpecification;
    private int chargeRepairs;
    private short daysNoPrepCharge;
    private short daysSpecialGrade;
    
    private ServiceTeam serviceTeam;
    
    private QualityGrade firstDaysGrade;
    private QualityGrade firstIssueGrade;
    private QualityGrade qualityGrade;
    
    /**
     * customer's view on what standard qty is to be delivered
     */
    private int standardQtyDefinition = 1;
    
    private boolean correctShortages = true;
    private boolean correctOverDeliveries = true;
    
    /**
     * all known customer activities 
     */
    private ArrayList customerActivities = null;

    /**
     * Setzt ein Array von CustomerActivities.
     *
     * @param customerActivities	Das zu setzende Array an CustomerActivities.
     */
    public void setAllCustomerActivities(final Collection customerActivities) {
	try {
	    this.customerActivities = (ArrayList) customerActivities;
	} catch (ClassCastException cce) {
	    this.customerActivities = new ArrayList(customerActivities.size());
	    this.customerActivities.addAll(customerActivities);
	}
    }

    /**
     * Ergänzt das Array der Customeractivities um ein Element.
     *
     * @param customerActivities	Das der Liste _hinzuzufügende_ Element.
     */
    public void addCustomerActivities(final CustomerActivities customerActivities) {
	this.customerActivities.add(customerActivities);
    }

    /**
     * Entfernt ein spezifisches Customeractivities aus der Liste.
     *
     * @param customerActivities	Das zu entfernde Customeractivity.
     */
    public void removeCustomerActivities(final CustomerActivities customerActivities) {
	this.customerActivities.remove(customerActivities);
    }

    /**
     * Entfernt alle CustomerActivity-Einträge.
     */
    public void removeAllCustomerActivities() {
	customerActivities.clear();
    }    
    

    /**
     * Gibt das Array an Liste der CustomerAktivities letztlich zurück.
     *
     * @return Liste der CustomerAktivities.
     */	
    public ArrayList getAllCustomerActivities() {
	return customerActivities;
    }

    /**
     * Returns customer's main data. 
     * @return	Key informations.
     */
    @Override
    public String toString() {
        final String s = " [number/name/searchname]: " + number + "/" + name + "/" + searchName;
        return s;
    }

    /**
     * Does nothing.
     */
    public void getLifespan(final java.sql.Date dateActive, final java.sql.Date dateInactive) {
    }

    private boolean ownMasterAccount;
    private boolean ownDebtor;
    private int useMasterAccount;

    /**
     * linen/garment delivery days
     */
    private java.util.ArrayList linenDeliveryDays;
    private java.util.ArrayList garmentDeliveryDays;

    public long getNumber() {
        return number;
    }
    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    
    /** Legal Name  */
    public String getLegalName() {
        return legalName;
    }
    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getSearchName() {
        return searchName;
    }
    public void setSearchName(String searchName) {
        this.searchName = searchName;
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

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }    
    
    @Override
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    
    
    public String getSicCode() {
        return sicCode;
    }

    public void setSicCode(String sicCode) {
        this.sicCode = sicCode;
    }
    

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    public String getLegacyCustomerNumber() {
        return legacyCustomerNumber;
    }

    public void setLegacyCustomerNumber(String legacyCustomerNumber) {
        this.legacyCustomerNumber = legacyCustomerNumber;
    }
    
    public boolean isOccupancyFromStockCount() {
        return occupancyFromStockCount;
    }

    public void setOccupancyFromStockCount(boolean occupancyFromStockCount) {
        this.occupancyFromStockCount = occupancyFromStockCount;
    }    

    public Address getInvoiceAddress() {
        return invoiceAddress;
    }
    public void setInvoiceAddress(Address address) {
        this.invoiceAddress = address;
    }

    public Address getVisitAddress() {
        return visitAddress;
    }

    public void setVisitAddress(Address address) {
        this.visitAddress = address;
    }
    
    public Address getMailAddress() {
        return mailAddress;
    }
    public void setMailAddress(Address address) {
        this.mailAddress = address;
    }

    public Debtor getDebtor() {
        return theDebtor;
    }

    public void setDebtor(Debtor debtor) {
        theDebtor = debtor;
    }

    public MasterAccount getMasterAccount() {
        return theMasterAccount;
    }

    public void setMasterAccount(MasterAccount masterAccount) {
        theMasterAccount = masterAccount;
    }
 
    @XmlTransient
    public Currency getCurrency() {
        return theCurrency;
    }

    public void setCurrency(Currency currency) {
        theCurrency = currency;
    }

    public Language getLanguage() {
        return theLanguage;
    }
    public void setLanguage(Language language) {
        theLanguage = language;
    }

    public Country getCountry() {
        return theCountry;
    }
    public void setCountry(Country country) {
        theCountry = country;
    }

    public SalesArea getSalesArea() {
        return theSalesArea;
    }

    public void setSalesArea(SalesArea sales) {
        theSalesArea = sales;
    }

    public MarketSegment getMarketSegment() {
        return theMarketSegment;
    }

    public void setMarketSegment(MarketSegment market) {
        theMarketSegment = market;
    }    
    
     public void setDefaultBU(BusinessUnit bu) {
         defaultBU = bu;
     }
 
     public BusinessUnit getDefaultBU() {
         return defaultBU;
     }    
    
    
    public CommunicationMethod getCommunicationMethod() {
        return theCommunicationMethod;
    }
    public void setCommunicationMethod(CommunicationMethod communicationMethod) {
        theCommunicationMethod = communicationMethod;
    }

    public boolean isOwnMasterAccount() {
        return ownMasterAccount;
    }
    public void setOwnMasterAccount(boolean ownMA) {
        this.ownMasterAccount = ownMA;
    }
    

    public boolean isOwnDebtor() {
        return ownDebtor;
    }

    public void setOwnDebtor(boolean ownDebtor) {
        this.ownDebtor = ownDebtor;
    }

    public int getUseMasterAccount() {
        return useMasterAccount;
    }

    public void setUseMasterAccount(int ma) {
        this.useMasterAccount = ma;
    }
    
    public boolean isSoilCount() {
        return soilCount;
    }

    public void setSoilCount(boolean soilCount) {
        this.soilCount = soilCount;
    }

    public FormLayout getDeliveryNoteLayout() {
        return deliveryNoteLayout;
    }
    public void setDeliveryNoteLayout(FormLayout dl) {
        deliveryNoteLayout = dl;
    }

    public FormLayout getConsignmentNoteLayout() {
        return consignmentNoteLayout;
    }
    public void setConsignmentNoteLayout(FormLayout cl) {
        consignmentNoteLayout = cl;
    }
    
    public int getConsignmentNoteLevel() {
        return consignmentNoteLevel;
    }

    public void setConsignmentNoteLevel(int consignmentNoteLevel) {
        this.consignmentNoteLevel = consignmentNoteLevel;
    }
    
    public boolean isInternetOrdering() {
        return internetOrdering;
    }

    public void setInternetOrdering(boolean internetOrdering) {
        this.internetOrdering = internetOrdering;
    }    

    public boolean isImportOccupancyHHT() {
        return importOccupancyHHT;
    }

    public void setImportOccupancyHHT(boolean importOccupancyHHT) {
        this.importOccupancyHHT = importOccupancyHHT;
    }    
    
    public CustomerInternetOptions getCustomerInternetOptions() {
        return customerInternetOptions;
    }
    
    public void setCustomerInternetOptions(CustomerInternetOptions cio) {
        customerInternetOptions = cio;
    }
    
    public CustomerEnvInfo getCustomerEnvInfo() {
        return customerEnvInfo;
    }
    
    public void setCustomerEnvInfo(CustomerEnvInfo cei) {
        customerEnvInfo = cei;
    }
    
    public int getReturnLinen() {
        return returnLinen;
    }

    public void setReturnLinen(int nr) {
        returnLinen = nr;
    }
    public int getReturnGarments() {
        return returnGarments;
    }
    
    public void setReturnGarments(int nr) {
        returnGarments = nr;
    }
    
    public void setCodeGarmentsUniquely(boolean b)
    {
        codeGarmentsUniquely = b;
    }
    public boolean isCodeGarmentsUniquely()
    {
        return codeGarmentsUniquely;
    }

    public void setLockerManagement(boolean b)
    {
        lockerManagement = b;
    }
    public boolean isLockerManagement()
    {
        return lockerManagement;
    }

    public void setUsesGarmentDispenser(boolean b)
    {
        usesGarmentDispenser = b;
    }
    public boolean isUsesGarmentDispenser()
    {
        return usesGarmentDispenser;
    }

    public void setSwingSuitDelivery(boolean b)
    {
        swingSuitDelivery = b;
    }
    public boolean isSwingSuitDelivery()
    {
        return swingSuitDelivery;
    }

    public void setGarmentRentSpecification(int b)
    {
        garmentRentSpecification = b;
    }
    public int getGarmentRentSpecification()
    {
        return garmentRentSpecification;
    }

    /** returns whether wearer total price can be used */
    public boolean isAllowWearerTotalPrice() {
        return (garmentRentSpecification == 3
            || garmentRentSpecification == 5
            || garmentRentSpecification == 7);
    }

    public void setChargeRepairs(int b)
    {
        chargeRepairs = b;
    }

    public int getChargeRepairs()
    {
        return chargeRepairs;
    }

    public void setDaysNoPrepCharge(short s)
    {
        daysNoPrepCharge = s;
    }

    public short getDaysNoPrepCharge()
    {
        return daysNoPrepCharge;
    }

    public void setDaysSpecialGrade(short s)
    {
        daysSpecialGrade = s;
    }

    public short getDaysSpecialGrade() {
        return daysSpecialGrade;
    }

    public void setServiceTeam(ServiceTeam st) {
        serviceTeam = st;
    }
    public ServiceTeam getServiceTeam() {
        return serviceTeam;
    }
    
    public void setFirstDaysGrade(QualityGrade qg) {
        firstDaysGrade = qg;
    }
    public QualityGrade getFirstDaysGrade() {
        return firstDaysGrade;
    }
    
    public void setFirstIssueGrade(final QualityGrade qg) {
        firstIssueGrade = qg;
    }
    public QualityGrade getFirstIssueGrade() {
        return firstIssueGrade;
    }
    
    public void setQualityGrade(final QualityGrade qg) {
        qualityGrade = qg;
    }
    public QualityGrade getQualityGrade() {
        return qualityGrade;
    }

    public void setCorrectShortages(final boolean b)
    {
        correctShortages = b;
    }
    public boolean isCorrectShortages()
    {
        return correctShortages;
    }

    public void setCorrectOverDeliveries(final boolean b)
    {
        correctOverDeliveries = b;
    }
    public boolean isCorrectOverDeliveries()
    {
        return correctOverDeliveries;
    }

    public void setStandardQtyDefinition(final int q)
    {
        standardQtyDefinition = q;
    }
    public int getStandardQtyDefinition()
    {
        return standardQtyDefinition;
    }

    public void setLinenDeliveryDays(final java.util.ArrayList days) {
	this.linenDeliveryDays = days;
    }

    public java.util.ArrayList getLinenDeliveryDays() {
	return linenDeliveryDays;
    }

    public void setGarmentDeliveryDays(final java.util.ArrayList days) {
        this.garmentDeliveryDays = days;
    }

    public java.util.ArrayList getGarmentDeliveryDays() {
	return garmentDeliveryDays;
    }

	private FormLayout invoiceLayout;
	private int invoiceCopies;
	private double minimumInvoiceAmount;
	private boolean taxable;
	private String taxExemptCode;
	private int paymentMethod;
	private int paymentType;
	private States states;
	private CityCounty countyTaxAuthority;
	private CityCounty cityTaxAuthority;
	
	public int getInvoiceCopies() {
		return invoiceCopies;
	}
	
	public void setInvoiceCopies(int invoiceCopies) {
		this.invoiceCopies = invoiceCopies;
	}
	
	public double getMinimumInvoiceAmount() {
		return minimumInvoiceAmount;
	}
	
	public void setMinimumInvoiceAmount(double minimumInvoiceAmount) {
		this.minimumInvoiceAmount = minimumInvoiceAmount;
	}
 

	public boolean isTaxable() {
		return taxable;
	}

	public void setTaxable(boolean taxable) {
		this.taxable = taxable;
	}
	
	public String getTaxExemptCode() {
		return taxExemptCode;
	}
	
	public void setTaxExemptCode(String taxExemptCode) {
		this.taxExemptCode = taxExemptCode;
	}
	
	public int getPaymentMethod() {
		return paymentMethod;
	}
	public void setPaymentMethod(int paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	
	public int getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public FormLayout getInvoiceLayout() {
		return invoiceLayout;
	}

	public void setInvoiceLayout(FormLayout invoiceLayout) {
		this.invoiceLayout = invoiceLayout;
	}
	
    /**
     * State for tax purposes
     */	public States getStates() {
     	return states;
     }
     
	public void setStates(States s) {
		this.states = s;
	}
    
	public CityCounty getCountyTaxAuthority()
    {
    	return countyTaxAuthority;
    }
    
	public void setCountyTaxAuthority(CityCounty c)
    {
    	countyTaxAuthority = c;
    }
         
   public CityCounty getCityTaxAuthority() {
   	return cityTaxAuthority;
   }
   
	public void setCityTaxAuthority(CityCounty c) {
		cityTaxAuthority = c;
	}

	private CustomerBillingInfo customerBillingInfo;
	public void setCustomerBillingInfo(CustomerBillingInfo bil) { customerBillingInfo = bil; }
	public CustomerBillingInfo getCustomerBillingInfo() { return customerBillingInfo; }
	
	/** contains all special charges, both fixed amount and percentage */
	private List specialCharges;
	
	/**
	 * Setzt die Liste der Special Charges.
	 *
	 * @param 	charges	Die zu setzende Liste.
	 */
	public void setAllSpecialCharges(List charges) {
	    specialCharges = charges;
	}
	public List getAllSpecialCharges() {
	    return specialCharges;
	}
	
	public ArrayList getAllNotNullSpecialCharges(final Date date) {
		ArrayList notNullSpecialCharges = new ArrayList();
		if (this.specialCharges == null)
			return notNullSpecialCharges;
		
		Iterator it = specialCharges.iterator();		
		while (it.hasNext()) {
		    final CustomerSpecialCharge custSpecCharge = 
		        (CustomerSpecialCharge) it.next();

		    if (( custSpecCharge.isFixedAmount() && custSpecCharge.getActiveAmount(date) == 0.0 ) 
				|| (!custSpecCharge.isFixedAmount() && custSpecCharge.getActivePercentage(date) == 0.0 )) {
			continue;
		    }
		    notNullSpecialCharges.add(custSpecCharge);
		}
			
		return notNullSpecialCharges;
    }
	
	/** non-zero special charges whose frequency is 2 or 3 */
	public List<SpecialCharge> getAllSpecialChargesForManualIH(Date date) {
	    final List<SpecialCharge> notNullSpecialCharges = new ArrayList<SpecialCharge>();
	    if (this.specialCharges == null) {
			return notNullSpecialCharges;
		}
	
	    final Iterator<SpecialCharge> it = specialCharges.iterator();		
	    while (it.hasNext()) {
		    final SpecialCharge custSpecCharge = it.next();

		    if (( custSpecCharge.isFixedAmount() && custSpecCharge.getActiveAmount(date) == 0.0 ) 
				|| (!custSpecCharge.isFixedAmount() && custSpecCharge.getActivePercentage(date) == 0.0 )
				|| (custSpecCharge.getFrequency() != 2 && 
					 custSpecCharge.getFrequency() != 3 )) {
			continue;
		    }
		    notNullSpecialCharges.add(custSpecCharge);
		}			
		return notNullSpecialCharges;
    }
	
	
	/** get fixed-amount special charges that do not depend on Invoice Amount */
	public ArrayList getAllFANotDepOnInvAmtSpecialCharges() {
		ArrayList notNullSpecialCharges = new ArrayList();
		if (this.specialCharges == null)
			return notNullSpecialCharges;
		
		Iterator it = specialCharges.iterator();		
		while (it.hasNext()) {
		    final CustomerSpecialCharge custSpecCharge = (CustomerSpecialCharge) it.next();

		    if ( custSpecCharge.isFixedAmount() && custSpecCharge.dependsOnInvoiceAmount() == false )
				notNullSpecialCharges.add(custSpecCharge);
		}
			
		return notNullSpecialCharges;
    }
	
	public ArrayList getAllFADepOnInvAmtSpecialCharges() {
		ArrayList notNullSpecialCharges = new ArrayList();
		if (this.specialCharges == null)
			return notNullSpecialCharges;
		
		Iterator it = specialCharges.iterator();		
		while (it.hasNext()) {
		    final CustomerSpecialCharge custSpecCharge = (CustomerSpecialCharge) it.next();

		    if ( custSpecCharge.isFixedAmount() && custSpecCharge.dependsOnInvoiceAmount() == true )
				notNullSpecialCharges.add(custSpecCharge);
		}
			
		return notNullSpecialCharges;
    }

	private InvoiceFrequency invoiceFrequency;

	public InvoiceFrequency getInvoiceFrequency() {
	    return invoiceFrequency;
	}
	
	public void setInvoiceFrequency(InvoiceFrequency invFreq) {
	    invoiceFrequency = invFreq;
	}
	
	private CustomerBillingComment invoiceComment;

	public CustomerBillingComment getInvoiceComment() {
		return invoiceComment;
	}
	
	public void setInvoiceComment(CustomerBillingComment comm) {
		invoiceComment = comm;
	}

	private CustomerBillingComment statementComment;
	
	public CustomerBillingComment getStatementComment() {
		   return statementComment;
	}
	
	public void setStatementComment(CustomerBillingComment comm) {
		statementComment = comm;
	}
		
	public void setMarkingGarment(String s) {
	    this.markingGarment = s;
	}
	
	public String getMarkingGarment() {
	    return markingGarment;
	}
					
	public boolean isBilledGarmOnDate(final Date date) {
		return isTypeOnDate(date, garmentDeliveryDays, 'B');
	}
	
	public boolean isBilledLinenOnDate(final Date date) {
	    return isTypeOnDate(date, linenDeliveryDays, 'B');
	}

	/** delivered ('D') or billed ('B') garments on the given date */
	public boolean isDeliveredGarmOnDate(final Date date) {
		return (isTypeOnDate(date, garmentDeliveryDays, 'D')
 			 || isTypeOnDate(date, garmentDeliveryDays, 'B'));
	}
	
}
