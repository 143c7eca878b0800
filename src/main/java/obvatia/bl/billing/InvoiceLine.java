/*
 * Holds one billing line of an invoice as an abstract persistent object, covering quantity, price,
 * discount, amount, adjustments, tax settings and links to its header, cost centre, contract
 * purchase order and many related lists. Both constructors end in fillDefaultValues, and the other
 * fill methods reset a different subset of fields for minimum-amount and special-charge lines.
 * getServiceFromInvoiceLineType derives a service code from the line type's numeric type and, for
 * product lines, the related product; getInvoiceLineTypeTypeFromService maps a service back to a
 * type number. Custom serialization writes the transient delivery date as a long after the default
 * fields.
 */
package obvatia.bl.billing;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.rentbm1cpwmax.InvoiceLineRent;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.ResidentialRepair;
import obvatia.util.ABSDateUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/************************************************************************/
/*  Description of the class:
/* ---------------------------
/*  invoice Line.
 \*                                                                      */
public abstract class InvoiceLine extends PersistentObject implements IPOChild
{
	/****************************************************************
	 * 						P U B L I C								*
	 ****************************************************************/
	public final static int START_LINENUMBER_1 = 8000;
	/**
	 * Together with START_LINENUMBER_1 above, these start values ascend 8000, 9000, 9500, and all
	 * stay below END_LINENUMBER 9999.
	 */
	public final static int START_LINENUMBER_2 = 9000;
	public final static int START_LINENUMBER_3 = 9500;
	public final static int END_LINENUMBER     = 9999;

    /**
     * Subtype codes stored in invoiceLineSubType through setInvoiceLineSubType; fillDefaultValues
     * sets 0, which equals SUBTYPE_NONAPPLICABLE. The values are not in numeric order: 41 to 43
     * appear here before 9.
     */
    public static final int SUBTYPE_NONAPPLICABLE                     = 0;
    public static final int SUBTYPE_RENT_WEARER_ITEM                  = 1;
    public static final int SUBTYPE_RENT_WEARER_ITEM_COND             = 2;
    public static final int SUBTYPE_RENT_WEARER_TOTAL                 = 3;
    public static final int SUBTYPE_RENT_PRODUCT                      = 4;
    public static final int SUBTYPE_RENT_WEARER_SUMMARY               = 5;
    public static final int SUBTYPE_UNDERUSE                          = 6;
    public static final int SUBTYPE_RENT_IN_ADVANCE                   = 7;
    public static final int SUBTYPE_RENT_ADDITIONS                    = 8;
    public static final int SUBTYPE_RENT_NEW_LOAN                     = 41;
    public static final int SUBTYPE_RENT_OUTSTANDING_LOAN             = 42;
    public static final int SUBTYPE_RENT_EXCESS                       = 43;
    public static final int SUBTYPE_PREP_CHARGE                       = 9;
    public static final int SUBTYPE_EMBLEM_CHARGE                     = 10;
    public static final int SUBTYPE_CODE_LABEL                        = 11;
    public static final int SUBTYPE_COG_CODE_LABEL                    = 38;
    public static final int SUBTYPE_LABEL_CURTAIN                     = 39;
    public static final int SUBTYPE_COG_NAME_LABEL                    = 41;
    public static final int SUBTYPE_NAME_LABEL                        = 42;
    public static final int SUBTYPE_RESTOCKING_FEE                    = 12;
    public static final int SUBTYPE_CHANGES_PER_WEEK                  = 13;
    public static final int SUBTYPE_RENT_DEPOSIT_STOCK                = 14;
    public static final int SUBTYPE_WASH_COG                          = 15;
    public static final int SUBTYPE_LOSS_CREDIT                       = 16;
    public static final int SUBTYPE_SALES_NOTE                        = 17;
    public static final int SUBTYPE_CREDIT_NOTE                       = 18;
    public static final int SUBTYPE_INSURANCE_REPAIR                  = 19;
    public static final int SUBTYPE_INSURANCE_LOSS                    = 20;
    public static final int SUBTYPE_INSURANCE_REPAIR_AND_LOSS         = 21;
    public static final int SUBTYPE_INSURANCE_RESIDUALVALUE           = 22;
    public static final int SUBTYPE_INSURANCE_REPAIR_AND_RESIDUALVALUE       = 23;
    public static final int SUBTYPE_INSURANCE_RESIDUALVALUE_AND_LOSS         = 24;
    public static final int SUBTYPE_INSURANCE_REPAIR_AND_LOSS_AND_RESIDUALVALUE = 25;
    public static final int SUBTYPE_RESIDUALVALUE_CONTRACT_CHANGE      = 26;
    public static final int SUBTYPE_RESIDUALVALUE_REPLACEMENT          = 27;
    public static final int SUBTYPE_RESIDUALVALUE_OUT_OF_CIRCULATION   = 28;
    public static final int SUBTYPE_LAUNDRY                            = 29;
    public static final int SUBTYPE_DRYCLEAN                           = 30;
    public static final int SUBTYPE_RES_LABEL_CHARGE                   = 31;
    public static final int SUBTYPE_RES_LABEL_FREE                     = 32;
    public static final int SUBTYPE_RES_LABEL_CHARGE_PATCHING          = 33;

    /**
     * Several values in this block equal values declared above, for example 33 and 39. A switch
     * statement cannot list two of these names with the same value as separate cases, and a stored
     * number alone cannot say which of the equal names was set.
     */
    public static final int SUBTYPE_LOSS_PLPC_INACTIVE                = 33;
    public static final int SUBTYPE_LOSS_WEARERINVENTORY_INACTIVE     = 34;
    public static final int SUBTYPE_LOSS_WEARER_INACTIVE              = 35;
    public static final int SUBTYPE_LOSS_REPLACEMENT                  = 36;
    public static final int SUBTYPE_LOSS_DECREASE_MAX_INVENTORY       = 39;
    public static final int SUBTYPE_LOSS_REPLACEMENT_NORAG            = 40;
    public static final int SUBTYPE_SPECIAL_CHARGE_CDN                = 37;
    public static final int SUBTYPE_WASH_BASED_ON_SOIL                = 39;
    public static final int SUBTYPE_SAMPLE_PRODUCT                    = 40;
    public static final int SUBTYPE_WASH_NO_DELIVERY                  = 41;
    public static final int SUBTYPE_CLEAN_SPECIAL_USE                 = 42;
    public static final int SUBTYPE_WASH_HEAVYSOIL                    = 43;
    public static final int SUBTYPE_RENT_NOT_RETURNED_ITEMS           = 44;
    public static final int SUBTYPE_RENT_FREE_OF_CHARGE               = 45;
    public static final int SUBTYPE_WASH_NO_DELIVERY_COG              = 46;
    public static final int SUBTYPE_LOSS_FOR_POOL                     = 37;
    public static final int SUBTYPE_CREDIT_FOR_POOL                   = 38;
    public static final int SUBTYPE_FREE_CLEAN_CHANGE_PER_WEEK        = 44;
    public static final int SUBTYPE_WASH_OVERUSE                      = 47;
    public static final int SUBTYPE_RESIDUALVALUE_DAMAGE_CHARGE       = 48;
    public static final int SUBTYPE_RENTAL_CHARGE_FOR_LOST_GARMENTS   = 49;

    /* Special downpayment subtypes */
    public static final int SUBTYPE_DOWN_PAYMENT_DEBIT               = 0;
    /**
     * The down-payment pair starts again at 0 and 1, so these share numbers with
     * SUBTYPE_NONAPPLICABLE and SUBTYPE_RENT_WEARER_ITEM.
     */
    public static final int SUBTYPE_DOWN_PAYMENT_CREDIT              = 1;

    /* Special size subtypes */
    public static final int SUBTYPE_SPECIAL_SIZE_CHARGE              = 1;

    /* Financial cash subtypes */
    public static final int SUBTYPE_FINANCIAL_CASH_DELAY_CHARGE      = 1;

    /**
     * Shares the value 31 with SUBTYPE_RES_LABEL_CHARGE.
     */
    public static final int SUBTYPE_LOSS_MBYO                         = 31;

    /**
     * Shares the value 43 with SUBTYPE_RENT_EXCESS and SUBTYPE_WASH_HEAVYSOIL.
     */
    public static final int SUBTYPE_CLEAN_CURTAIN                     = 43;

    /* Container subtypes */
    public static final int SUBTYPE_CONTAINER_RENT                    = 0;
    /**
     * Container subtypes run 0, 1, 2, again overlapping the general subtype numbers.
     */
    public static final int SUBTYPE_CONTAINER_DELIVERY_FEE            = 1;
    public static final int SUBTYPE_CONTAINER_RETURN_CREDIT           = 2;

    /**
     * A pair valued 1 and 2, overlapping the container and general subtype values.
     */
    public static final int SUBTYPE_INCREASE_IN_CIRCULATING_INVENTORY              = 1;
    public static final int SUBTYPE_DECREASE_IN_CIRCULATING_INVENTORY              = 2;

    /**
     * fillDefaultValues uses this as the starting price; the two other fill methods write the
     * literal 0.00 instead.
     */
    public static final double ZERO_PRICE             = 0.0;

    /**
     * Each string spells the name of a field in this class, such as "billedQty" for billedQty. The
     * two ending in "_id" instead name the header-line and type links in an id form.
     */
    public static final String INVOICELINESUBTYPE     = "invoiceLineSubType";
    public static final String INVOICELINE_ID         = "invoiceLine_id";
    public static final String LINENUMBER             = "lineNumber";
    public static final String CODE                   = "code";
    public static final String DESCRIPTION            = "description";
    public static final String BILLEDQTY              = "billedQty";
    public static final String PRICE                  = "price";
    public static final String DISCOUNTPERCENTAGE     = "discountPercentage";
    public static final String AMOUNT                 = "amount";
    public static final String EXTEND                 = "extend";
    public static final String ADJUSTMENTBILLEDQTY    = "adjustmentBilledQty";
    public static final String ADJUSTMENTPRICE        = "adjustmentPrice";
    public static final String ADJUSTMENTAMOUNT       = "adjustmentAmount";
    public static final String SUBJECTTOMINIMUM       = "subjectToMinimum";
    public static final String TAXGROUP               = "taxGroup";
    public static final String INVOICEHEADER          = "invoiceHeader";
    public static final String INVOICELINEVARIOUS     = "invoiceLineVarious";
    public static final String INVOICELINEPRODUCT     = "invoiceLineProduct";
    public static final String ALLSPECIALCHARGES      = "allSpecialCharges";
    public static final String ADJUSTMENTREASON       = "adjustmentReason";
    public static final String INVOICELINETYPE        = "invoiceLineType";
    public static final String TURNOVERGROUP          = "turnoverGroup";
    public static final String REMARK                 = "remark";
    public static final String TAXTYPE                = "taxType";
    public static final String INVOICELINETYPEID      = "invoiceLineType_id";

    /* Additional fields */
    public static final String LOSSWEEKSTOGO          = "lossWeeksToGo";

    /* Services */
    public static final int SERVICE_NOT_DEFINED           = 0;
    /**
     * Service codes 0 to 14. getServiceFromInvoiceLineType returns one of them, falling back to
     * SERVICE_NOT_DEFINED, and getInvoiceLineTypeTypeFromService turns one back into a line type
     * number.
     */
    public static final int SERVICE_LOANS_UNRELATED       = 1;
    public static final int SERVICE_LOANS_RELATED         = 2;
    public static final int SERVICE_SALES_UNRELATED       = 3;
    public static final int SERVICE_SALES_RELATED         = 4;
    public static final int SERVICE_RENT                  = 5;
    public static final int SERVICE_LOSS                  = 6;
    public static final int SERVICE_SPECIAL_CHARGE        = 7;
    public static final int SERVICE_MISCELLANEOUS         = 8;
    public static final int SERVICE_WASH                  = 9;
    public static final int SERVICE_REPAIR                = 10;
    public static final int SERVICE_AUTOMATIC_REPLACEMENT = 11;
    public static final int SERVICE_REMAINING_VALUE       = 12;
    public static final int SERVICE_INSURANCE             = 13;
    public static final int SERVICE_STOCKROOM_HANDLING    = 14;

    /* CostCenterReporting */
    public static final int SUBTYPE_SERVICECOSTS_LOG                 = 0;
    /**
     * Cost-centre reporting subtypes numbered 0 to 5, a separate numbering from the invoice line
     * subtypes above.
     */
    public static final int SUBTYPE_SERVICECOSTS_COG                 = 1;
    public static final int SUBTYPE_SERVICECOSTS_MAXINVENTORY        = 2;
    public static final int SUBTYPE_SERVICECOSTS_PLPC_LOG            = 3;
    public static final int SUBTYPE_SERVICECOSTS_PLPC_COG            = 4;
    public static final int SUBTYPE_SERVICECOSTS_PLPC_MAXINVENTORY   = 5;

    /**
     * Valued 1, the same number as several subtype constants in other groups.
     */
    public final static int SUBTYPE_REPLACEMENT_LOSS =1;

    /* Tax types */
    public static final int TAXTYPE_NOTAPPLICABLE = 0;
    /**
     * Values compared exactly against taxType by isIncludeInTaxAmountCalculation;
     * fillDefaultValues starts every line at TAXTYPE_NOTAPPLICABLE.
     */
    public static final int TAXTYPE_SALES         = 1;
    public static final int TAXTYPE_RENTAL        = 2;
    public static final int TAXTYPE_MISC          = 3;

    /**
     * Each fill method sets this to a single space.
     */
    private char dbFlag;
    private int  lineNumber;
    private String code;
    private String description;
    /**
     * Starts at 1 in fillDefaultValues and fillDefaultValuesSpecialCharges, but at 0 in
     * fillDefaultValuesMinInvoiceAmount.
     */
    private double billedQty;
    private double price;
    private double discountPercentage;
    /**
     * Stored as given; nothing in this class computes it from billedQty, price or
     * discountPercentage.
     */
    private double amount;
    /**
     * Starts true in every fill method. When false, the line drops out of both the tax-amount and
     * the minimum-amount checks.
     */
    private boolean extend;
    private double adjustmentBilledQty;
    private double adjustmentPrice;
    private double adjustmentAmount;
    /**
     * Must be true for isIncludeInMinimumInvoiceAmountCalculation to accept the line; every fill
     * method sets it false.
     */
    private boolean subjectToMinimum;
    private TaxGroup taxGroup;
    /**
     * Null after every fill method until a caller assigns a list.
     */
    private List<SpecialCharge> allSpecialCharges;
    private ReasonCode adjustmentReason;
    /**
     * Every fill method assigns a new InvoiceLineType, but the setter accepts null.
     * getServiceFromInvoiceLineType checks for null; the two isInclude methods read getType()
     * without a check, so keep it non-null before calling them.
     */
    private InvoiceLineType invoiceLineType;
    private TurnoverGroup turnoverGroup;
    private String remark;
    /**
     * Compared with == against the TAXTYPE_ constants; it is reset only by fillDefaultValues.
     */
    private int    taxType;
    /**
     * No fill method touches generated or selected, so both start false from Java's field
     * defaults.
     */
    private boolean generated;
    private boolean selected;

    /* Foreign Keys ****************************************************** */
    private InvoiceHeader invoiceHeader;

    /**
     * Reset to null only by fillDefaultValues; in this class it is read only by toStringLogCompare
     * and its getter.
     */
    private InvoiceLineType parentInvoiceLineType;

    /* Related objects */
    private List allAdjustments;

    /**
     * The related lists below are raw ArrayList or List types, so their element types are not
     * checked here; all start null unless a fill method or setter assigns them.
     */
    private ArrayList	   allBusinessUnitsForInvoiceLineActivities;
    private List           allCostCenterReportLines;
    private List           allCostCenterInvoiceLines;
    private ArrayList	   allInvoiceLineAdditions;

    /**
     * A stored value, separate from getServiceFromInvoiceLineType, which recomputes a service from
     * the line type and never reads or writes this field.
     */
    private int 		service;

    private CostCenter costCenter;
    private int lossWeeksToGo;
    /**
     * Null after fillDefaultValues; getter and setter pass the map reference straight through.
     */
    private Map<String,Double> amountPerCustomerTurnoverGroupAndBU;

    private boolean credit;
    /**
     * Starts at 0 in fillDefaultValues.
     */
    private long temporarDummyID;
    /**
     * Declared long although the SUBTYPE_ constants are int; they widen on assignment, and callers
     * comparing against them rely on that widening.
     */
    private long invoiceLineSubType;

    private String invoiceLineSubTypeDescription;

    /**
     * Reset to null only by fillDefaultValuesSpecialCharges.
     */
    private BusinessUnit processingBusinessUnit;

    private ArrayList allInvoiceLineDetails;

    /**
     * Points to another InvoiceLine. No fill method resets it.
     */
    private InvoiceLine creditedInvoiceLine;
    private ArrayList allCostReportExtraInfoLines;
    /**
     * No fill method resets this; it keeps whatever the setter last stored.
     */
    private double adjustmentPDAAmount;

    /**
     * fillDefaultValues sets the ID to 0 and the code below to null.
     */
    private long inventoryCategoryID;
    private String inventoryCategoryCode;

    private ArrayList allInvoiceLineClientRents;

    private ArrayList allInvoiceLineClients;

    private List invoiceLineActivities;

    /**
     * Also reset to null by fillDefaultValues.
     */
    private String budgetCode = null ;

    /**
     * Reset to 0 by all three fill methods, independently of amount.
     */
    private double originalAmount;

    /**
     * Reset to null only by fillDefaultValuesSpecialCharges, together with contractPOLine.
     */
    private ContractPurchaseOrder contractPO;

    private ContractPurchaseOrderLine contractPOLine;

    /**
     * Reset to 0, together with repairPricePerMinute, only by fillDefaultValuesMinInvoiceAmount.
     */
    private int repairNumberOfMinutes;

    private double repairPricePerMinute;

    /**
     * fillDefaultValues sets it to -999; the other two fill methods leave it unchanged.
     */
    private double contractCoefficient;

    private ArrayList allInvoiceLineCurrency;

    private List allInvoiceLineVariousCurrency;

    private String pnReference;

    //tax fields
    private List<InvoiceLineTax> invoiceLineTaxes;
    /**
     * Stored totals, not computed from invoiceLineTaxes in this class.
     */
    private double totalTaxInvoiceLineExtraInfo;
    private double totalTaxPercentageInvoiceLineExtraInfo;

    // transient, serialized as a long in writeObject/readObject
    private transient Date deliveryDate;

    /**
     * Reset to null by fillDefaultValues.
     */
    private InvoiceLineRent invoiceLineRent;

    private int typeOfMerchandise;

    private InvoiceLineExtraInfo invoiceLineExtraInfo;

    private InvoiceLineDetail invoiceLineDetail;

    private List<ResidentialRepair> allResidentialRepairs;

    /**
     * The user ID and timestamp pair are only stored and returned; no fill method resets them.
     */
    private long lossRechargeCancelUserID;

    private Timestamp lossRechargeCancelTimestamp;

    /**
     * Plain stored numbers, not reset by any fill method.
     */
    private long invoiceNumberForRebilledInvoiceLineID;

    private long invoiceNumberForAdjustedInvoiceLineID;

    /**
     * Four entity kinds; three carry the name of a billing class in their trailing comments, while
     * EXTRAINFO carries none.
     */
    public enum RebillInvoiceLineEntities
    {
        PRODUCT, // obvatia.bl.billing.InvoiceLineProduct
        VARIOUS, // obvatia.bl.billing.InvoiceLineVarious
        DETAIL, // obvatia.bl.billing.InvoiceLineDetail
        EXTRAINFO
    }

    /**
     * @return the isReBill
     */
    public boolean isReBill()
    {
        // if there is an adjustedInvoiceLineID id then this is a rebill
    	return this.adjustedInvoiceLineID != 0;
    }

    /**
     * @return the adjustedInvoiceLineID
     */
    public long getAdjustedInvoiceLineID()
    {
        // isReBill treats any nonzero value here as a rebill; fillDefaultValues sets it to 0.
        return adjustedInvoiceLineID;
    }

    /**
     * @param adjustedInvoiceLineID the adjustedInvoiceLineID to set
     */
    public void setAdjustedInvoiceLineID(long adjustedInvoiceLineID)
    {
        // Setting 0 makes isReBill return false again.
        this.adjustedInvoiceLineID = adjustedInvoiceLineID;
    }

    /**
     * Declared after the methods that use it, which Java allows; fillDefaultValues gives it its
     * starting value of 0.
     */
    private long adjustedInvoiceLineID;

    /**
     * The getter is named hasSumToPayThisAmount and the setter setSumToPayThisAmount; no fill
     * method resets the flag.
     */
    private boolean hasSumToPayThisAmount;

    private String salesWearerName;

    public List<InvoiceLineTax> getInvoiceLineTaxes()
    {
        // Returns the stored list reference itself, so changes by the caller show up in this line.
        return invoiceLineTaxes;
    }

    public void setInvoiceLineTaxes(List<InvoiceLineTax> invoiceLineTaxes)
    {
        this.invoiceLineTaxes = invoiceLineTaxes;
    }

    /**
     * @return the pnReference
     */
    public String getPnReference()
    {
        return pnReference;
    }

    /**
     * @param pnReference the pnReference to set
     */
    public void setPnReference(String pnReference)
    {
        this.pnReference = pnReference;
    }

    /**
     * @return the deliveryDate
     */
    public Date getDeliveryDate()
    {
        // Because the field is transient, the value returned after deserialization comes from
        // readObject's conversion of the stored long.
        return deliveryDate;
    }

    /**
     * @param deliveryDate the deliveryDate to set
     */
    public void setDeliveryDate(Date deliveryDate)
    {
        this.deliveryDate = deliveryDate;
    }

    public InvoiceLine()
    {
        // Delegates with -1L, so both constructors reach fillDefaultValues exactly once.
        this(-1L);
    }

    /************************************************************************/
    /* Description of the Method:
    /* ---------------------------
    /* Invoice Line standard class constructor.
    /*                                                                      */
    /************************************************************************/
    public InvoiceLine(long id)
    {
        // PersistentObject must be built first; only then are the fields reset.
        super(id);
        // fillDefaultValues is public and not final. A subclass override runs here, before the
        // subclass's own field initialisers, and anything those initialisers assign afterwards
        // replaces what the override set.
        fillDefaultValues();
    }

    public char getDbFlag()
    {
        return this.dbFlag;
    }

    public void setDbFlag(char dbFlag)
    {
        this.dbFlag =dbFlag;
    }


    public int getLineNumber()
    {
        return this.lineNumber;
    }

    public void setLineNumber(int lineNumber)
    {
        this.lineNumber = lineNumber;
    }


    public String getCode()
    {
        return this.code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }


    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }


    public double getBilledQty()
    {
        return this.billedQty;
    }

    public void setBilledQty(double billedQty)
    {
        this.billedQty = billedQty;
    }


    public double getPrice()
    {
        return this.price;
    }

    public void setPrice(double price)
    {
        // Changing the price does not update amount; callers must keep the two consistent
        // themselves.
        this.price = price;
    }


    public double getDiscountPercentage()
    {
        return this.discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage)
    {
        this.discountPercentage = discountPercentage;
    }


    public double getAmount()
    {
        return this.amount;
    }

    public void setAmount(double amount)
    {
        // Written as given, with no rounding and no check against billedQty times price.
        this.amount = amount;
    }


    public boolean isExtend()
    {
        return this.extend;
    }

    public void setExtend(boolean extend)
    {
        // Turning this off removes the line from the tax-amount and minimum-amount calculations.
        this.extend = extend;
    }


    public double getAdjustmentBilledQty()
    {
        return this.adjustmentBilledQty;
    }

    public void setAdjustmentBilledQty(double adjustmentBilledQty)
    {
        this.adjustmentBilledQty = adjustmentBilledQty;
    }


    public double getAdjustmentPrice()
    {
        return this.adjustmentPrice;
    }

    public void setAdjustmentPrice(double adjustmentPrice)
    {
        this.adjustmentPrice = adjustmentPrice;
    }


    public double getAdjustmentAmount()
    {
        return this.adjustmentAmount;
    }

    public void setAdjustmentAmount(double adjustmentAmount)
    {
        this.adjustmentAmount = adjustmentAmount;
    }


    public boolean isSubjectToMinimum()
    {
        return this.subjectToMinimum;
    }

    public void setSubjectToMinimum(boolean subjectToMinimum)
    {
        this.subjectToMinimum = subjectToMinimum;
    }


    public TaxGroup getTaxGroup()
    {
        return this.taxGroup;
    }

    public void setTaxGroup(TaxGroup taxGroup)
    {
        // A null group makes isIncludeInTaxAmountCalculation return false for every code.
        this.taxGroup = taxGroup;
    }


    public InvoiceHeader getInvoiceHeader()
    {
        return this.invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader)
    {
        this.invoiceHeader = invoiceHeader;
    }


    public List<SpecialCharge> getAllSpecialCharges()
    {
        return this.allSpecialCharges;
    }

    public void setAllSpecialCharges(List<SpecialCharge> allSpecialCharges)
    {
        this.allSpecialCharges = allSpecialCharges;
    }


    public ReasonCode getAdjustmentReason()
    {
        return this.adjustmentReason;
    }

    public void setAdjustmentReason(ReasonCode adjustmentReason)
    {
        this.adjustmentReason = adjustmentReason;
    }


    public InvoiceLineType getInvoiceLineType()
    {
        return this.invoiceLineType;
    }

    public void setInvoiceLineType(InvoiceLineType invoiceLineType)
    {
        // Passing null here makes getServiceFromInvoiceLineType return SERVICE_NOT_DEFINED. The
        // isInclude methods would then fail on getType().
        this.invoiceLineType = invoiceLineType;
    }


    public TurnoverGroup getTurnoverGroup()
    {
        return this.turnoverGroup;
    }

    public void setTurnoverGroup(TurnoverGroup turnoverGroup)
    {
        this.turnoverGroup = turnoverGroup;
    }

    public String getRemark()
    {
        return this.remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public List getAllAdjustments()
    {
        return this.allAdjustments;
    }

    public void setAllAdjustments(List allAdjustments)
    {
        this.allAdjustments = allAdjustments;
    }


    public List getAllCostCenterInvoiceLines()
    {
        return this.allCostCenterInvoiceLines;
    }

    public void setAllCostCenterInvoiceLines(List allCostCenterInvoiceLines)
    {
        this.allCostCenterInvoiceLines = allCostCenterInvoiceLines;
    }


    public List getAllCostCenterReportLines()
    {
        return this.allCostCenterReportLines;
    }

    public void setAllCostCenterReportLines(List allCostCenterReportLines)
    {
        this.allCostCenterReportLines = allCostCenterReportLines;
    }


    public ArrayList getAllInvoiceLineAdditions()
    {
        return this.allInvoiceLineAdditions;
    }

    public void setAllInvoiceLineAdditions(ArrayList allInvoiceLineAdditions)
    {
        this.allInvoiceLineAdditions = allInvoiceLineAdditions;
    }

    public void setTaxType (int taxType)
    {
        // Any int is accepted; only the TAXTYPE_ values match in isIncludeInTaxAmountCalculation.
        this.taxType=taxType;
    }

    public int getTaxType()
    {
        return this.taxType;
    }

    public boolean isGenerated()
    {
        return generated;
    }

    public void setGenerated(boolean generated)
    {
        this.generated = generated;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public long getInvoiceLineSubType()
    {
        return invoiceLineSubType;
    }

    public void setInvoiceLineSubType(long invoiceLineSubType)
    {
        // Stores the number only; use getInvoicelineSubTypeDescription for the matching text,
        // which is set separately.
        this.invoiceLineSubType = invoiceLineSubType;
    }

    public int getLossWeeksToGo()
    {
        return lossWeeksToGo;
    }

    public void setLossWeeksToGo(int lossWeeksToGo)
    {
        this.lossWeeksToGo = lossWeeksToGo;
    }

    public Map<String,Double> getAmountPerCustomerTurnoverGroupAndBU()
    {
        return amountPerCustomerTurnoverGroupAndBU;
    }

    public void setAmountPerCustomerTurnoverGroupAndBU(Map<String,Double> amountPerCustomerTurnoverGroupAndBU)
    {
        this.amountPerCustomerTurnoverGroupAndBU = amountPerCustomerTurnoverGroupAndBU;
    }

    /************************************************************************/
    /* Description of the Method:
    /* ---------------------------
    /* Fill object fields with default values.
     \*                                                                      */
    public void fillDefaultValues()
    {
    	// Resets most, but not all, fields. processingBusinessUnit, contractPO, contractPOLine,
    	// the repair fields, generated, selected and the loss-recharge fields keep their values.
    	dbFlag              =' ';
    	taxType             =TAXTYPE_NOTAPPLICABLE;
        lineNumber          =0;
        code                ="";
        description         ="";
        // Default quantity is one unit, unlike the minimum-amount line, which starts at 0.
        billedQty           =1;
        price               =ZERO_PRICE;
        discountPercentage  =0.0;
        amount              =0.0;
        extend              =true;
        adjustmentBilledQty =0.0;
        adjustmentPrice     =0.0;
        adjustmentAmount    =0.0;
        subjectToMinimum    =false;
        taxGroup            =null;
        invoiceHeader       =null;
        allSpecialCharges   =null;
        adjustmentReason    =null;
        // A fresh InvoiceLineType on each call, so lines never share the default type instance.
        invoiceLineType     =new InvoiceLineType();
        turnoverGroup       =null;
        parentInvoiceLineType =null;
        remark              ="";
        allAdjustments      =null;
        costCenter          =null;
        invoiceLineSubType  = 0;
        lossWeeksToGo       = 0;
        amountPerCustomerTurnoverGroupAndBU = null;
        credit              = false;
        temporarDummyID     = 0;
        inventoryCategoryID = 0;
        inventoryCategoryCode = null;
        this.invoiceLineActivities = null;
        budgetCode = null;
        originalAmount = 0.0;
        // Only this fill method writes the coefficient; see the field for the value it uses.
        contractCoefficient = -999;
        this.invoiceLineRent = null;
        this.adjustedInvoiceLineID = 0;
    }

    public void fillDefaultValuesMinInvoiceAmount()
    {
        // Prepares a minimum-invoice-amount line with a fixed description. It leaves taxType,
        // invoiceLineSubType, parentInvoiceLineType, costCenter and contractCoefficient as they
        // were.
        dbFlag = ' ';
        lineNumber = 0;
        // Code is a single space here, whereas fillDefaultValues uses an empty string.
        code = " ";
        description = "Minimum Invoice Amount";
        // Quantity starts at 0 for this line, not 1.
        billedQty = 0.00;
        price = 0.00;
        discountPercentage = 0.00;
        amount = 0.00;
        extend = true;
        adjustmentBilledQty = 0.00;
        adjustmentPrice = 0.00;
        adjustmentAmount = 0.00;
        subjectToMinimum = false;
        taxGroup = null;
        invoiceHeader = null;
        allSpecialCharges = null;
        adjustmentReason = null;
        invoiceLineType = new InvoiceLineType();
        turnoverGroup = null;
        allAdjustments = null;
        lossWeeksToGo = 0;
        credit = false;
        originalAmount =0.00;
        // The only fill method that clears the repair minute and price-per-minute fields.
        repairNumberOfMinutes=0;
        repairPricePerMinute=0;
    }

    public void fillDefaultValuesSpecialCharges()
    {
        // Prepares a special-charge line: quantity 1, blank code and description. Unlike
        // fillDefaultValues, it clears the processing business unit and the contract purchase
        // order links.
        dbFlag = ' ';
        lineNumber = 0;
        code = " ";
        description = " ";
        billedQty = 1;
        price = 0.00;
        discountPercentage = 0.00;
        amount = 0.00;
        extend = true;
        adjustmentBilledQty = 0.00;
        adjustmentPrice = 0.00;
        adjustmentAmount = 0.00;
        subjectToMinimum = false;
        taxGroup = null;
        invoiceHeader = null;
        allSpecialCharges = null;
        adjustmentReason = null;
        invoiceLineType = new InvoiceLineType();

        turnoverGroup = null;
        allAdjustments = null;
        lossWeeksToGo = 0;
        credit = false;
        // Only this fill method resets the processing business unit.
        processingBusinessUnit = null;
        originalAmount = 0.00;
        contractPO = null;
        contractPOLine = null;
    }

    public void fillDefaultValuesTaxGroup()
    {
    	// Tax-group lines use exactly the special-charge defaults; changing
    	// fillDefaultValuesSpecialCharges changes both.
    	fillDefaultValuesSpecialCharges();
    }

    /**
     * Description of the Method:
     * Makes a copy of the entity.
     * @return PersistentObject
     */
    public PersistentObject makeCopy()
    {
        // The cast requires the copy made by PersistentObject to be an InvoiceLine. The declared
        // return type is still PersistentObject, so callers cast again.
        return (InvoiceLine) super.makeCopy();
    }

    /************************************************************************/
    /* Description of the Method:
    /* ---------------------------
    /* String representation of the object.
    /*                                                                      */
    public String toString()
    {
        // Related objects print as their ID or the text null, for example taxGrp=12 or
        // taxGrp=null. allSpecialCharges prints through the list's own toString.
        return (
                "InvoiceLine: ID=" + getID() +
                ",lineNumber="  + lineNumber +
                ",code="        + code +
                ",descr="       + description +
                ",billedQty="   + billedQty +
                ",price="       + price +
                ",discPerc="    + discountPercentage +
                ",amt="         + amount +
                ",extend="      + extend +
                ",adjBilledQty=" + adjustmentBilledQty +
                ",adjPrice="    + adjustmentPrice +
                ",adjAmt="      + adjustmentAmount +
                ",subjToMin="   + subjectToMinimum +
                ",taxGrp="      + ((taxGroup == null) ? "null" : String.valueOf(taxGroup.getID())) +
                ",remark="      + remark +
                ",invHeader="   + ((invoiceHeader == null) ? "null" : String.valueOf(invoiceHeader.getID())) +
                ",allSpCharges="+ allSpecialCharges+
                ",adjReason="   + ((adjustmentReason == null) ? "null" : String.valueOf(adjustmentReason.getID())) +
                ",Type="        + ((invoiceLineType == null) ? "null" : String.valueOf(invoiceLineType.getID())) +
                ",SubType="     +invoiceLineSubType+
                ",trnGrp="      + ((turnoverGroup == null) ? "null" : String.valueOf(turnoverGroup.getID())) +
                ",credit="      + credit
        );
    }

    /**
     * Short string representation used when comparing invoice lines in the log.
     **/
    public String toStringLogCompare(){

    	return ("LineNumber= [ "+ lineNumber + " ], Code= [ " +
    		code + " ], Descr= [ " + description + " ], Type= [ " +
			((invoiceLineType != null) ? String.valueOf(invoiceLineType.getID()) : "null") + " ], SubType= [ "+
			invoiceLineSubType + " ], ParentType= [ " +
			((parentInvoiceLineType != null) ? parentInvoiceLineType.getID() : "null") + " ]");
    }

    public void setParentInvoiceLineType(InvoiceLineType parentInvoiceLineType)
    {
        // Reset only by fillDefaultValues; read by toStringLogCompare.
        this.parentInvoiceLineType=parentInvoiceLineType;
    }

    public InvoiceLineType getParentInvoiceLineType()
    {
        return parentInvoiceLineType;
    }

    public int getServiceFromInvoiceLineType()
    {
        // find the service per related product ---
        int service=SERVICE_NOT_DEFINED;

        // Without a line type there is nothing to map, so SERVICE_NOT_DEFINED (0) is returned.
        if (invoiceLineType == null) {
            return service;
        }

        // Chooses by runtime subclass. A line that is neither InvoiceLineProduct nor
        // InvoiceLineVarious always gets SERVICE_NOT_DEFINED.
        if (this instanceof InvoiceLineProduct) {
            int serviceForInvoiceLineProduct = getServiceForInvoiceLineProduct();
            // The helpers return -1 when nothing matches; that sentinel is turned into
            // SERVICE_NOT_DEFINED here rather than returned.
            if (serviceForInvoiceLineProduct != -1)
              {
            	return serviceForInvoiceLineProduct;
              }
        } else if (this instanceof InvoiceLineVarious) {
        	int serviceForInvoiceLineVarious = getServiceForInvoiceLineVarious();
        	if (serviceForInvoiceLineVarious != -1)
				{
        		return serviceForInvoiceLineVarious;
				}
        }
        // Reached when no helper matched: 0, never -1.
        return service;

    }

    // returns -1 when no service matches the invoice line type and related product
    private int getServiceForInvoiceLineProduct() {
    	int service = -1;
    	// This cast relies on the instanceof check in getServiceFromInvoiceLineType; called on any
    	// other subclass it would throw ClassCastException.
    	int relatedProd= ((InvoiceLineProduct) this).getRelatedProduct();
    	// For type 1 the related product decides the service. Related product 0 gives SERVICE_RENT
    	// (5), 1 gives SERVICE_LOANS_RELATED (2), and 2 gives SERVICE_LOANS_UNRELATED (1). A
    	// related product of 3 leaves -1, and the caller then returns 0.
    	if (invoiceLineType.getType() == 1)
    	  {
    		switch (relatedProd) {
    			case 0:
    				service=SERVICE_RENT;
    				break;
    			case 1:
    				service=SERVICE_LOANS_RELATED;
    				break;
    			case 2:
    				service=SERVICE_LOANS_UNRELATED;
    				break;
    			default:
    				break;
    		}
    	  }
    	else if (invoiceLineType.getType() == 5)
    	  {
    		switch (relatedProd) {
    			case 1:
    				service=SERVICE_SALES_RELATED;
    				break;
    			case 2:
    				service=SERVICE_SALES_UNRELATED;
    				break;
    			default:
    				break;
    		}
    	  }
    	else if (invoiceLineType.getType() == 9)
          {
    		switch (relatedProd) {
    			case 0:
    				service=SERVICE_LOSS;
    				break;
    			default:
    				break;
    		  }
          }
    	else if (invoiceLineType.getType() == 2)
    	  {
    		switch (relatedProd) {
    			case 0:
    				service=SERVICE_WASH;
    				break;
    			default:
    				break;
    		}
    	  }
    	else if (invoiceLineType.getType() == 6)
      	  {
      		service = SERVICE_REPAIR;
      	  }
    	else if (invoiceLineType.getType() == 8)
          {
      		service = SERVICE_AUTOMATIC_REPLACEMENT;
          }
    	else if (invoiceLineType.getType() == 10)
          {
      		service = SERVICE_REMAINING_VALUE;
          }
    	else if (invoiceLineType.getType() == 11)
          {
      		service = SERVICE_INSURANCE;
          }
    	else if (invoiceLineType.getType() == 12)
          {
      		service = SERVICE_STOCKROOM_HANDLING;
          }
    	// Any type number not tested above, such as 15 or 16 on a product line, leaves -1.
    	return service;
    }

    // returns -1 when no service matches the invoice line type
    private int getServiceForInvoiceLineVarious(){
    	int service = -1;
    	// Only types 16 and 15 map to a service for various lines; all others give -1.
    	if (invoiceLineType.getType() == 16)
          {
      		service = SERVICE_SPECIAL_CHARGE;
          }
    	else if (invoiceLineType.getType() == 15)
    	  {
    		service = SERVICE_MISCELLANEOUS;
    	  }
    	return service;
    }

    /**
     * Returns the stored field, not the value computed by getServiceFromInvoiceLineType.
     */
    public int getService ()
    {
    	return service;
    }

    public void setService (int service)
    {
    	this.service = service;
    }

    /* maps a service to its invoice line type type */
    public static int getInvoiceLineTypeTypeFromService (int service)
    {
    	// Inverse of the two service helpers, but it loses detail. SERVICE_RENT,
    	// SERVICE_LOANS_RELATED and SERVICE_LOANS_UNRELATED all give 1, so mapping back from type
    	// 1 needs the related product again. For example, service 2 gives type 1, and type 1 with
    	// related product 1 gives service 2 again.
    	switch (service)
    	{
    		case SERVICE_NOT_DEFINED:
    			return 0;
    		case SERVICE_LOANS_UNRELATED:
    			return 1;
    		case SERVICE_LOANS_RELATED:
    			return 1;
    		case SERVICE_SALES_UNRELATED:
    			return 5;
    		case SERVICE_SALES_RELATED:
    			return 5;
    		case SERVICE_RENT:
    			return 1;
    		case SERVICE_LOSS:
    			return 9;
    		case SERVICE_SPECIAL_CHARGE:
    			return 16;
    		case SERVICE_MISCELLANEOUS:
    			return 15;
    		case SERVICE_WASH:
    			return 2;
    		case SERVICE_REPAIR:
    			return 6;
    		case SERVICE_AUTOMATIC_REPLACEMENT:
    			return 8;
    		case SERVICE_REMAINING_VALUE:
    			return 10;
    		case SERVICE_INSURANCE:
    			return 11;
    		case SERVICE_STOCKROOM_HANDLING:
    			return 12;
    		default:
    			// Unknown codes, including negatives and values above 14, give 0, the same as
    			// SERVICE_NOT_DEFINED.
    			return 0;
    	}
    }
    // -------------------------------------------------------------------------------------------
    // Description:     checks if the InvoiceLine will have to be included in the calculation of the
	//                  the tax amount for a given taxgroup code
	// InputList:       taxGroupCode: the taxgroup that is checked
	//                  taxType: the taxtype that is checked
    // -------------------------------------------------------------------------------------------
    public boolean isIncludeInTaxAmountCalculation(String taxGroupCode, int taxType)
    {
    	// All five conditions must hold. Because && short-circuits, the null test on taxGroup
    	// comes before taxGroup.getCode(), and moving it later would cause a NullPointerException.
    	// For example, taxType 1 with group code "V", extend true and type 2 counts for ("V", 1),
    	// but the same line with type 18 does not.
    	return
    		(this.taxType == taxType)
			&& (taxGroup != null)
			&& (extend)
			&& !(invoiceLineType.getType()==18)
			&& (taxGroup.getCode().equals(taxGroupCode));

    }
    public boolean isIncludeInMinimumInvoiceAmountCalculation()
    {
    	// A line counts towards the minimum only if it is subject to the minimum, extended, and
    	// its type is not 14.
    	return
    		(isSubjectToMinimum())
			&& (extend)
			&& !(invoiceLineType.getType()==14);
    }
    /* ************************************************************************ */

    public CostCenter getCostCenter ()
    {
    	return costCenter;
    }

    public void setCostCenter (CostCenter costCenter)
    {
    	this.costCenter = costCenter;
    }

    public static boolean isInvoiceLineProduct (int invoiceLineTypeType)
    {
    	// Static test on a type number. It returns true for every value except the twelve listed:
    	// 15, 16, 17, 18, 20, 21, 23, 24, 25, 29, 32 and 33. So 1 and 0 give true, while 15 and
    	// 16, the types getServiceForInvoiceLineVarious recognises, give false.
    	return
			(invoiceLineTypeType != 15)
			&& (invoiceLineTypeType != 18)
			&& (invoiceLineTypeType != 16)
			&& (invoiceLineTypeType != 17)
			&& (invoiceLineTypeType != 20)
			&& (invoiceLineTypeType != 21)
			&& (invoiceLineTypeType != 23)
			&& (invoiceLineTypeType != 24)
			&& (invoiceLineTypeType != 25)
			&& (invoiceLineTypeType != 29)
			&& (invoiceLineTypeType != 32)
			&& (invoiceLineTypeType != 33);
    }

           public void setCredit(boolean credit)
            {
                // Reset to false by every fill method.
                this.credit = credit;
            }

            public boolean isCredit()
            {
                return credit;
            }

            public void setTemporarDummyID (long temporarDummyID)
            {
            	// Reset to 0 only by fillDefaultValues.
            	this.temporarDummyID = temporarDummyID;
            }

            public long getTemporarDummyID ()
            {
            	return temporarDummyID;
            }
            /**
     * Transform deliveryDate in long
     *
     * @serialData The default serialization writes all serializable
     * fields, then transforms the date to long and writes it to the stream
     */
    private void writeObject(ObjectOutputStream s) throws IOException
    {
          // Write out the default serialization
          s.defaultWriteObject();
          // The long goes after the default fields, and readObject reads it back in the same order
          // before converting it with ABSDateUtils.fromLongToDate. Changing the order or adding a
          // write here without a matching read breaks deserialization of stored lines.
          s.writeLong(ABSDateUtils.fromDateToLong(this.deliveryDate));
    }

    /**
     * Read long and transform to Date
     *
     * @serialData The default serialization reads all serializable
     * fields, then reads long and converts to date
     */
    private void readObject(ObjectInputStream s) throws
            IOException, ClassNotFoundException
    {
          // Read in the default serialization
          s.defaultReadObject();
          // Read long
          long dateLong = s.readLong();
          //convert to date
          this.deliveryDate = ABSDateUtils.fromLongToDate(dateLong);
    }

    public void setInvoicelineSubTypeDescription(String invoicelineSubTypeDescription)
    {
        // The accessor names spell "Invoiceline" with a lowercase l, unlike the field; callers
        // must use that spelling.
        this.invoiceLineSubTypeDescription = invoicelineSubTypeDescription;
    }

    public String getInvoicelineSubTypeDescription()
    {
        return this.invoiceLineSubTypeDescription;
    }

    /**
     * Set all details of invoice line to this invoice line
     *
     * @param allInvoiceLineDetails the allInvoiceLineDetails to set
     */

    public void setAllInvoiceLineDetails(ArrayList allInvoiceLineDetails)
    {
        this.allInvoiceLineDetails = allInvoiceLineDetails;
    }

    /**
     * List of all details of invoice line
     *
     * @return the allInvoiceLineDetails
     */
    public ArrayList getAllInvoiceLineDetails()
    {
        return this.allInvoiceLineDetails;
    }

    /**
     * @return the processingBusinessUnit
     */
    public BusinessUnit getProcessingBusinessUnit()
    {
        return processingBusinessUnit;
    }

    /**
     * @param businessUnitForInvoiceLineActivity the processingBusinessUnit to set
     */
    public void setProcessingBusinessUnit(BusinessUnit businessUnitForInvoiceLineActivity)
    {
        // Stores the unit under its field name processingBusinessUnit, whatever the parameter is
        // called.
        this.processingBusinessUnit = businessUnitForInvoiceLineActivity;
    }

	public ArrayList getAllBusinessUnitsForInvoiceLineActivities() {
		return allBusinessUnitsForInvoiceLineActivities;
	}

	public void setAllBusinessUnitsForInvoiceLineActivities(
			ArrayList allBusinessUnitsForInvoiceLineActivities) {
		this.allBusinessUnitsForInvoiceLineActivities = allBusinessUnitsForInvoiceLineActivities;
	}

    /**
     * @param creditedInvoiceLine the creditedInvoiceLine to set
     */

    public void setCreditedInvoiceLine(InvoiceLine creditedInvoiceLine)
    {
        // Holds another InvoiceLine by reference; nothing here checks that it differs from this
        // line.
        this.creditedInvoiceLine = creditedInvoiceLine;
    }

    /**
     * @return the creditedInvoiceLine
     */
    public InvoiceLine getCreditedInvoiceLine()
    {
        return this.creditedInvoiceLine;
    }

	public void setAllCostReportExtraInfoLines(ArrayList allCostReportExtraInfoLines)
	{
		this.allCostReportExtraInfoLines = allCostReportExtraInfoLines;
	}

	public ArrayList getAllCostReportExtraInfoLines()
	{
		return allCostReportExtraInfoLines;
	}


	 /**
     * Used to  connect Inventory Category to invoice line
     *
     * @param inventoryCategoryID the inventoryCategory to set
     */
    public void setInventoryCategoryID(long inventoryCategoryID)
    {
        // fillDefaultValues resets it to 0; no other fill method does.
        this.inventoryCategoryID = inventoryCategoryID;
    }

    /**
     * keeps the PDA calculated amount
     */
    public void setAdjustmentPDAAmount(double adjustmentPDAAmount)
    {
        // Kept apart from adjustmentAmount; neither setter updates the other.
        this.adjustmentPDAAmount = adjustmentPDAAmount;
    }


    /**
     * Used to  connect Inventory Category to invoice line
     *
     * @return the inventoryCategoryID
     */
    public long getInventoryCategoryID() {
		return inventoryCategoryID;
	}

    /**
     * keeps the PDA calculated amount
     *
     */
    public double getAdjustmentPDAAmount()
    {
        return adjustmentPDAAmount;
    }


	/**
     * Used to connect inventory category code to invoice line
     *
     * @param inventoryCategoryCode
     */

	public void setInventoryCategoryCode(String inventoryCategoryCode) {
		// Reset to null only by fillDefaultValues.
		this.inventoryCategoryCode = inventoryCategoryCode;
	}

	/**
     * Used to  connect Inventory Category code to invoice line
     *
     * @return the inventoryCategoryCode
     */
	public String getInventoryCategoryCode() {
		return inventoryCategoryCode;
	}

	/**
	 * @param allInvoiceLineClientRents the allInvoiceLineClientRents to set
	 */
	public void setAllInvoiceLineClientRents(ArrayList allInvoiceLineClientRents)
	{
		this.allInvoiceLineClientRents = allInvoiceLineClientRents;
	}

	/**
	 * @return the allInvoiceLineClientRents
	 */
	public ArrayList getAllInvoiceLineClientRents()
	{
		return allInvoiceLineClientRents;
	}

	/**
     * all invoice line clients for invoice line detail
     *
     * @return the allInvoiceLineClients
     */
    public ArrayList getAllInvoiceLineClients()
    {
        return allInvoiceLineClients;
    }

    /**
     * all invoice line clients for invoice line detail
     *
     * @param allInvoiceLineClients the allInvoiceLineClients to set
     */
    public void setAllInvoiceLineClients(ArrayList allInvoiceLineClients)
    {
        this.allInvoiceLineClients = allInvoiceLineClients;
    }

    /**
     * @param invoiceLineActivities the invoiceLineActivities to set
     */
    public void setAllInvoiceLineActivities(List invoiceLineActivities)
    {
        // Stored in the invoiceLineActivities field, which fillDefaultValues resets to null.
        this.invoiceLineActivities = invoiceLineActivities;
    }

    /**
	 * @return the invoiceLineActivities
	 */
	public List getAllInvoiceLineActivities()
	{
		return invoiceLineActivities;
	}

    /**
     * @param budgetCode the budgetCode to set
     */
    public void setBudgetCode(String budgetCode)
    {
        // fillDefaultValues resets it to null.
        this.budgetCode = budgetCode;
    }

    /**
     * @return the budgetCode
     */
    public String getBudgetCode()
    {
        return budgetCode;
    }

    /**
     * @param originalAmount the originalAmount to set
     */
    public void setOriginalAmount(double originalAmount)
    {
        // Reset to 0 by all three fill methods; setAmount does not change it.
        this.originalAmount = originalAmount;
    }

    /**
     * @return the originalAmount
     */
    public double getOriginalAmount()
    {
        return originalAmount;
    }

	public void setContractPO(ContractPurchaseOrder contractPO) {
		// Only fillDefaultValuesSpecialCharges clears this link.
		this.contractPO = contractPO;
	}

	public ContractPurchaseOrder getContractPO() {
		return contractPO;
	}

	public void setContractPOLine(ContractPurchaseOrderLine contractPOLine) {
		this.contractPOLine = contractPOLine;
	}

	public ContractPurchaseOrderLine getContractPOLine() {
		return contractPOLine;
	}

	public void setRepairNumberOfMinutes(int repairNumberOfMinutes) {
		// Minutes and price per minute are stored separately; no total is computed from them in
		// this class.
		this.repairNumberOfMinutes = repairNumberOfMinutes;
	}

	public int getRepairNumberOfMinutes() {
		return repairNumberOfMinutes;
	}

	public void setRepairPricePerMinute(double repairPricePerMinute) {
		this.repairPricePerMinute = repairPricePerMinute;
	}

	public double getRepairPricePerMinute() {
		return repairPricePerMinute;
	}

   public double getContractCoefficient() {
        // Returns -999 after fillDefaultValues unless a caller has set another value.
        return contractCoefficient;
    }

    public void setContractCoefficient(double contractCoefficient) {
        this.contractCoefficient = contractCoefficient;
    }

    public ArrayList getAllInvoiceLineCurrency()
    {
        // Raw list returned by reference, with no element type enforced.
        return allInvoiceLineCurrency;
    }

    public void setAllInvoiceLineCurrency(ArrayList allInvoiceLineCurrency)
    {
        this.allInvoiceLineCurrency = allInvoiceLineCurrency;
    }

    public List getAllInvoiceLineVariousCurrency()
    {
        return allInvoiceLineVariousCurrency;
    }

    public void setAllInvoiceLineVariousCurrency(List allInvoiceLineVariousCurrency)
    {
        this.allInvoiceLineVariousCurrency = allInvoiceLineVariousCurrency;
    }

    public double getTotalTaxInvoiceLineExtraInfo() {
        // Stored separately from invoiceLineTaxes; the two are not kept in step here.
        return totalTaxInvoiceLineExtraInfo;
    }

    public void setTotalTaxInvoiceLineExtraInfo(double totalTaxInvoicelineExtraInfo) {
        this.totalTaxInvoiceLineExtraInfo = totalTaxInvoicelineExtraInfo;
    }

    public InvoiceLineDetail getInvoiceLineDetail()
    {
        // A single detail object, separate from the allInvoiceLineDetails list.
        return invoiceLineDetail;
    }

    public void setInvoiceLineDetail(InvoiceLineDetail invoiceLineDetail)
    {
        this.invoiceLineDetail = invoiceLineDetail;
    }

    public double getTotalTaxPercentageInvoiceLineExtraInfo() {
        return totalTaxPercentageInvoiceLineExtraInfo;
    }

    public void setTotalTaxPercentageInvoiceLineExtraInfo(double totalTaxPercentageInvoiceLineExtraInfo) {
        this.totalTaxPercentageInvoiceLineExtraInfo = totalTaxPercentageInvoiceLineExtraInfo;
    }

    /**
     * @return the invoiceLineRent
     */
    public InvoiceLineRent getInvoiceLineRent()
    {
        // Null after fillDefaultValues until set.
        return invoiceLineRent;
    }

    /**
     * @param invoiceLineRent the invoiceLineRent to set
     */
    public void setInvoiceLineRent(InvoiceLineRent invoiceLineRent)
    {
        this.invoiceLineRent = invoiceLineRent;
    }

    public InvoiceLineExtraInfo getInvoiceLineExtraInfo()
    {
        // No fill method resets the extra-info object.
        return invoiceLineExtraInfo;
    }

    public void setInvoiceLineExtraInfo(InvoiceLineExtraInfo invoiceLineExtraInfo)
    {
        this.invoiceLineExtraInfo = invoiceLineExtraInfo;
    }

    public List<ResidentialRepair> getAllResidentialRepairs()
    {
        // Returns the list reference as stored, possibly null.
        return allResidentialRepairs;
    }

    public void setAllResidentialRepairs(List<ResidentialRepair> allResidentialRepairs)
    {
        this.allResidentialRepairs = allResidentialRepairs;
    }

    public int getTypeOfMerchandise()
    {
        // Plain int, never reset by any fill method.
        return typeOfMerchandise;
    }

    public void setTypeOfMerchandise(int typeOfMerchandise)
    {
        this.typeOfMerchandise = typeOfMerchandise;
    }

	/**
	 * @return the lossRechargeCancelUserID
	 */
	public long getLossRechargeCancelUserID()
	{
		// Set together with the cancel timestamp below by callers; this class does not link the
		// two.
		return lossRechargeCancelUserID;
	}

	/**
	 * @param lossRechargeCancelUserID the lossRechargeCancelUserID to set
	 */
	public void setLossRechargeCancelUserID(long lossRechargeCancelUserID)
	{
		this.lossRechargeCancelUserID = lossRechargeCancelUserID;
	}

	/**
	 * @return the lossRechargeCancelTimestamp
	 */
	public Timestamp getLossRechargeCancelTimestamp()
	{
		return lossRechargeCancelTimestamp;
	}

	/**
	 * @param lossRechargeCancelTimestamp the lossRechargeCancelTimestamp to set
	 */
	public void setLossRechargeCancelTimestamp(Timestamp lossRechargeCancelTimestamp)
	{
		this.lossRechargeCancelTimestamp = lossRechargeCancelTimestamp;
	}

    /**
	 * @return the invoiceNumberForRebilledInvoiceLineID
	 */
	public long getInvoiceNumberForRebilledInvoiceLineID()
	{
		// Stored as given and never reset by a fill method.
		return invoiceNumberForRebilledInvoiceLineID;
	}

	/**
	 * @param invoiceNumberForRebilledInvoiceLineID the invoiceNumberForRebilledInvoiceLineID to set
	 */
	public void setInvoiceNumberForRebilledInvoiceLineID(long invoiceNumberForRebilledInvoiceLineID)
	{
		this.invoiceNumberForRebilledInvoiceLineID = invoiceNumberForRebilledInvoiceLineID;
	}


	/**
	 * @return the invoiceNumberForAdjustedInvoiceLineID
	 */
	public long getInvoiceNumberForAdjustedInvoiceLineID()
	{
		// A separate number from adjustedInvoiceLineID, which alone decides isReBill.
		return invoiceNumberForAdjustedInvoiceLineID;
	}

	/**
	 * @param invoiceNumberForAdjustedInvoiceLineID the invoiceNumberForAdjustedInvoiceLineID to set
	 */
	public void setInvoiceNumberForAdjustedInvoiceLineID(long invoiceNumberForAdjustedInvoiceLineID)
	{
		this.invoiceNumberForAdjustedInvoiceLineID = invoiceNumberForAdjustedInvoiceLineID;
	}

    /**
     * @return the hasSumToPayThisAmount
     */
    public boolean hasSumToPayThisAmount()
    {
        // Starts false from Java's defaults, as no fill method writes it.
        return hasSumToPayThisAmount;
    }

    /**
     * @param hasSumToPayThisAmount the hasSumToPayThisAmount to set
     */
    public void setSumToPayThisAmount(boolean hasSumToPayThisAmount)
    {
        this.hasSumToPayThisAmount = hasSumToPayThisAmount;
    }

    public String getSalesWearerName() {
        // Not reset by any fill method.
        return salesWearerName;
    }

    public void setSalesWearerName(String salesWearerName) {
        this.salesWearerName = salesWearerName;
    }

}
