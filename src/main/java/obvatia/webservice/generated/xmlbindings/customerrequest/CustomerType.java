/*
 * Holds one customer record as a JAXB-bound object. The binding runtime reads and writes the
 * annotated fields directly, in the element order given by the class-level propOrder, while
 * application code goes through the paired getters and setters. Optional values are held in
 * wrapper or object types, so null marks an element that was absent or should be left out, and
 * most isSet methods report exactly that with a null check. Repeating child elements live in
 * lazily created lists of the four nested static classes, which follow the same field-and-accessor
 * pattern. No method validates a value or links one field to another.
 */
package obvatia.webservice.generated.xmlbindings.customerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.AddressType;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With XmlAccessType.FIELD the binding runtime reads and writes the protected fields directly, so
 * getters and setters are bypassed during unmarshal and marshal, and any logic added to them would
 * not run then. The propOrder entries are Java field names, not element names (sicCode, not
 * SICCode), and they fix the sequence in which child elements are written. JAXB rejects the class
 * when the context is created if a listed name has no matching field, so renaming or adding a
 * field means editing this list too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerType", propOrder = {
        "customerNumber",
        "name",
        "legacyCustomerNumber",
        "legalName",
        "searchName",
        "debtorNumber",
        "dateActive",
        "defaultBusinessUnit",
        "customerType",
        "mailAddress",
        "emailAddress",
        "countryCode",
        "phoneNumber",
        "faxNumber",
        "languageCode",
        "serviceEmployeeNumber",
        "marketSegmentCode",
        "sicCode",
        "nationalAccountCode",
        "salesAreaCode",
        "chainCode",
        "masterAccount",
        "masterAccountNumber",
        "associationType",
        "inheritMAPriceList",
        "restrictOnMAProduct",
        "currencyCode",
        "remark",
        "cocNumber",
        "pnNumber",
        "customerRanking",
        "commonCustomerNumber",
        "aquisitionCode",
        "soilCount",
        "returnLinen",
        "standardQuantityDefinition",
        "standardsBasedOn",
        "communicationMethodCode",
        "internetOrdering",
        "orderSalesItems",
        "orderGarments",
        "garmentsUseFunctions",
        "orderLinen",
        "maintainStockLevels",
        "maintainStdDelLevels",
        "importOccupancyHHT",
        "customerRelated",
        "inscanBasedForecast",
        "orderingStockroomCode",
        "visitAddress",
        "ownedContainer",
        "completenessCheckContainer",
        "bulkPacking",
        "allocationMethod",
        "useBundles",
        "correctionShortages",
        "correctOverDeliveries",
        "passerByCustomer",
        "signatureRequired",
        "customerDelivery",
        "suppressPrintDelNote",
        "deliveryNoteLayoutCode",
        "delNoteForBulkPutUpItems",
        "deliveryNoteWithPrices",
        "consignmentNoteLevel",
        "consigmentNoteLayoutCode",
        "invoiceFrequencyNumber",
        "rentPeriod",
        "clusterCode",
        "minimumInvoiceAmount",
        "weeklyMinInvAmount",
        "invoiceCopies",
        "minInvAmountToBeReached",
        "splitInvoicesPerActivity",
        "splitInvoices",
        "invoiceLayoutCode",
        "directInvDeliveries",
        "directInvCleanWeights",
        "directInvSoilWeights",
        "directInvSalesNotes",
        "directInvMinimumAmount",
        "taxable",
        "vatNumber",
        "sendInvoiceTo",
        "extraName1",
        "extraName2",
        "invoiceAddress",
        "consolidatedInvoice",
        "consolidatedInvoiceLayoutCode",
        "useCoverPage",
        "printInvoice",
        "sendInvoiceBy",
        "ilnNumber",
        "ediMethod",
        "ediContactPersonNumber",
        "ediContactPersonName",
        "requisitionNumber",
        "accountingString",
        "paymentTermsCode",
        "paymentType",
        "payByCustomerNumber",
        "creditSqueeze",
        "payByCustomer",
        "bankInstitutionIDCode",
        "bankAccount",
        "ibanNr",
        "laundryBankIDCode",
        "creditLimit",
        "delinquentMarkAfter",
        "collectionResponsibleEmployeeNumber",
        "financeChargePutOn",
        "financeChargeDays",
        "statementCopies",
        "attachInvoiceCopies",
        "sendStatement",
        "statementLayoutCode",
        "statementFrequencyNumber",
        "stateCode",
        "countyTaxAuthorityName",
        "cityTaxAuthorityName",
        "taxExemptCode",
        "consolidatedReportInv",
        "statementPerCustomer",
        "garmentsDeliveryMonday",
        "garmentsDeliveryTuesday",
        "garmentsDeliveryWedneday",
        "garmentsDeliveryThursday",
        "garmentsDeliveryFriday",
        "garmentsDeliverySaturday",
        "garmentsDeliverySunday",
        "serviceTeamCode",
        "returnGarmentsOn",
        "outscanSort",
        "scansOnDeliveryNote",
        "suppressPrintDelNoteBatch",
        "lockerManagement",
        "useLockerObligated",
        "usesGarmentDispenser",
        "codeGarmentsUniquely",
        "cogAllowedOnlyPLPC",
        "swingSuitDelivery",
        "allowAutomaticSales",
        "seasonAutoFlagAllowed",
        "depositStockAllowed",
        "customerMarkingGarment",
        "codeLabelLayoutCode",
        "nameLabelLayoutCode",
        "daysSpecialGrade",
        "firstDayGradeCode",
        "firstIssueGradeCode",
        "qualityGradeCode",
        "garmentRentSpecification",
        "insurance",
        "insurancePriceType",
        "insurancePrice",
        "chargeRestockingFee",
        "restockingFeePrice",
        "chargeStockCharge",
        "stockChargePrice",
        "chargeRepairs",
        "chargeRepairsCOG",
        "chargeResidualValue",
        "chargeLossCharge",
        "chargeWashFirstIssue",
        "chargePrepCharge",
        "prepChargePriceType",
        "flatRatedTypeCharge",
        "daysNoPrepCharge",
        "emblemSpecification",
        "customerLabelPriceType",
        "lockerChargeRent",
        "customerLockerPriceType",
        "lockerFixedNumberBank",
        "lockerChargeService",
        "priceConcernCode",
        "invoiceCouplingCode",
        "nonGarmentChargeResidualValue",
        "nonGarmentChargeLossCharge",
        "raOnsiteSoilScan",
        "raOnsiteDeliveryScan"
})
public class CustomerType {

    // Primitive long, so a document without a CustomerNumber element leaves it at 0 instead of
    // null, and marshalling writes the element even when it was never set. Code that must tell a
    // missing number from customer 0 cannot do so through this field.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;

    // Null stands for an absent Name element. JAXB writes no element for a null field, so clearing
    // this value removes the element from the marshalled output rather than writing it empty.
    @XmlElement(name = "Name")
    protected String name;

    // Kept as text, unlike the primitive customerNumber, so leading zeros or non-digit characters
    // survive a round trip. Nothing here converts between the two numbers or checks that they
    // agree.
    @XmlElement(name = "LegacyCustomerNumber")
    protected String legacyCustomerNumber;

    @XmlElement(name = "LegalName")
    protected String legalName;

    @XmlElement(name = "SearchName")
    protected String searchName;

    // A Long wrapper rather than long, so absence can be represented. Auto-unboxing a null value,
    // as in long d = c.getDebtorNumber(), throws NullPointerException, so callers check
    // isSetDebtorNumber first.
    @XmlElement(name = "DebtorNumber")
    protected Long debtorNumber;

    // Holds a reference to a DateTimeStamp object. The setter stores the reference it is given
    // without copying it, so later changes made through the caller's object show up here as well.
    @XmlElement(name = "DateActive")
    protected DateTimeStamp dateActive;

    @XmlElement(name = "DefaultBusinessUnit")
    protected String defaultBusinessUnit;

    // A numeric code whose element name matches the schema type name CustomerType. getCustomerType
    // returns this BigInteger, not an instance of the enclosing class. Compare values with equals
    // or compareTo, because == on BigInteger compares references.
    @XmlElement(name = "CustomerType")
    protected BigInteger customerType;

    // One of three AddressType fields, with visitAddress and invoiceAddress. Each is independent,
    // but passing the same AddressType object to two setters makes both fields share it, so
    // editing one edits the other.
    @XmlElement(name = "MailAddress")
    protected AddressType mailAddress;

    @XmlElement(name = "EmailAddress")
    protected String emailAddress;

    @XmlElement(name = "CountryCode")
    protected String countryCode;

    @XmlElement(name = "PhoneNumber")
    protected String phoneNumber;

    @XmlElement(name = "FaxNumber")
    protected String faxNumber;

    @XmlElement(name = "LanguageCode")
    protected String languageCode;

    // One of several employee or person numbers held as Long. Each may be null, and none is
    // checked against any other record here.
    @XmlElement(name = "ServiceEmployeeNumber")
    protected Long serviceEmployeeNumber;

    @XmlElement(name = "MarketSegmentCode")
    protected String marketSegmentCode;

    // The element name is SICCode, but the Java field and its propOrder entry are sicCode, and the
    // accessors are getSICCode and setSICCode. Under field access only the field name and the
    // annotation matter to JAXB.
    @XmlElement(name = "SICCode")
    protected String sicCode;

    @XmlElement(name = "NationalAccountCode")
    protected String nationalAccountCode;

    @XmlElement(name = "SalesAreaCode")
    protected String salesAreaCode;

    @XmlElement(name = "ChainCode")
    protected String chainCode;

    // masterAccount is a BigInteger and masterAccountNumber is a Long. They are separate elements,
    // and no code here keeps them consistent, so a caller setting one decides about the other
    // itself.
    @XmlElement(name = "MasterAccount")
    protected BigInteger masterAccount;

    @XmlElement(name = "MasterAccountNumber")
    protected Long masterAccountNumber;

    @XmlElement(name = "AssociationType")
    protected BigInteger associationType;

    // Boolean wrapper with three states: TRUE, FALSE, or null when the element is absent. Its
    // reader isInheritMAPriceList returns the wrapper, so if (c.isInheritMAPriceList()) throws
    // NullPointerException when the value is null.
    @XmlElement(name = "InheritMAPriceList")
    protected Boolean inheritMAPriceList;

    @XmlElement(name = "RestrictOnMAProduct")
    protected Boolean restrictOnMAProduct;

    @XmlElement(name = "CurrencyCode")
    protected String currencyCode;

    @XmlElement(name = "Remark")
    protected String remark;

    @XmlElement(name = "COCNumber")
    protected String cocNumber;

    @XmlElement(name = "PNNumber")
    protected String pnNumber;

    @XmlElement(name = "CustomerRanking")
    protected String customerRanking;

    // Another customer reference held as Long. Like masterAccountNumber and payByCustomerNumber it
    // stands alone and may differ from customerNumber without any check here.
    @XmlElement(name = "CommonCustomerNumber")
    protected Long commonCustomerNumber;

    @XmlElement(name = "AquisitionCode")
    protected String aquisitionCode;

    @XmlElement(name = "SoilCount")
    protected Boolean soilCount;

    // Held as BigInteger, so its size is unbounded. Converting with intValue silently keeps only
    // the low 32 bits: 4294967297 becomes 1. intValueExact throws ArithmeticException instead.
    @XmlElement(name = "ReturnLinen")
    protected BigInteger returnLinen;

    @XmlElement(name = "StandardQuantityDefinition")
    protected BigInteger standardQuantityDefinition;

    @XmlElement(name = "StandardsBasedOn")
    protected BigInteger standardsBasedOn;

    @XmlElement(name = "CommunicationMethodCode")
    protected String communicationMethodCode;

    // Has no @XmlElement, so JAXB binds it under its default name, the field name
    // internetOrdering, rather than a capitalised element name like its neighbours. Its position
    // in the output still follows propOrder.
    protected Boolean internetOrdering;

    @XmlElement(name = "OrderSalesItems")
    protected Boolean orderSalesItems;

    @XmlElement(name = "OrderGarments")
    protected Boolean orderGarments;

    @XmlElement(name = "GarmentsUseFunctions")
    protected Boolean garmentsUseFunctions;

    @XmlElement(name = "OrderLinen")
    protected Boolean orderLinen;

    @XmlElement(name = "MaintainStockLevels")
    protected Boolean maintainStockLevels;

    @XmlElement(name = "MaintainStdDelLevels")
    protected Boolean maintainStdDelLevels;

    @XmlElement(name = "ImportOccupancyHHT")
    protected Boolean importOccupancyHHT;

    @XmlElement(name = "CustomerRelated")
    protected BigInteger customerRelated;

    @XmlElement(name = "InscanBasedForecast")
    protected Boolean inscanBasedForecast;

    @XmlElement(name = "OrderingStockroomCode")
    protected String orderingStockroomCode;

    @XmlElement(name = "VisitAddress")
    protected AddressType visitAddress;

    @XmlElement(name = "OwnedContainer")
    protected BigInteger ownedContainer;

    // Also has no @XmlElement, so the XML element is named completenessCheckContainer, exactly
    // like the Java field. Renaming the field renames the element, which changes the document
    // format.
    protected Boolean completenessCheckContainer;

    @XmlElement(name = "BulkPacking")
    protected Boolean bulkPacking;

    @XmlElement(name = "AllocationMethod")
    protected BigInteger allocationMethod;

    @XmlElement(name = "UseBundles")
    protected Boolean useBundles;

    @XmlElement(name = "CorrectionShortages")
    protected Boolean correctionShortages;

    @XmlElement(name = "CorrectOverDeliveries")
    protected Boolean correctOverDeliveries;

    @XmlElement(name = "PasserByCustomer")
    protected Boolean passerByCustomer;

    @XmlElement(name = "SignatureRequired")
    protected Boolean signatureRequired;

    // Holds the repeating CustomerDelivery elements. JAXB fills this list directly when
    // unmarshalling. The field stays null when no such element is present, until
    // getCustomerDelivery creates the list. There is no setter, so callers change entries through
    // the list the getter returns.
    @XmlElement(name = "CustomerDelivery")
    protected List<CustomerType.CustomerDelivery> customerDelivery;

    @XmlElement(name = "SuppressPrintDelNote")
    protected Boolean suppressPrintDelNote;

    @XmlElement(name = "DeliveryNoteLayoutCode")
    protected String deliveryNoteLayoutCode;

    @XmlElement(name = "DelNoteForBulkPutUpItems")
    protected BigInteger delNoteForBulkPutUpItems;

    @XmlElement(name = "DeliveryNoteWithPrices")
    protected Boolean deliveryNoteWithPrices;

    @XmlElement(name = "ConsignmentNoteLevel")
    protected BigInteger consignmentNoteLevel;

    @XmlElement(name = "ConsigmentNoteLayoutCode")
    protected String consigmentNoteLayoutCode;

    @XmlElement(name = "InvoiceFrequencyNumber")
    protected BigInteger invoiceFrequencyNumber;

    @XmlElement(name = "RentPeriod")
    protected BigInteger rentPeriod;

    @XmlElement(name = "ClusterCode")
    protected String clusterCode;

    // Amounts in this class are Float, which keeps about seven significant digits. 16777217f is
    // stored as 16777216, and decimal fractions such as 0.1 are approximations, so totals built
    // from these values can differ from exact decimal arithmetic.
    @XmlElement(name = "MinimumInvoiceAmount")
    protected Float minimumInvoiceAmount;

    @XmlElement(name = "WeeklyMinInvAmount")
    protected Boolean weeklyMinInvAmount;

    @XmlElement(name = "InvoiceCopies")
    protected BigInteger invoiceCopies;

    // A Float amount independent of minimumInvoiceAmount. No code here compares the two or
    // requires one when the other is set.
    @XmlElement(name = "MinInvAmountToBeReached")
    protected Float minInvAmountToBeReached;

    @XmlElement(name = "SplitInvoicesPerActivity")
    protected Boolean splitInvoicesPerActivity;

    // A numeric setting stored beside the Boolean splitInvoicesPerActivity. They are separate
    // elements, and setting one neither changes nor clears the other.
    @XmlElement(name = "SplitInvoices")
    protected BigInteger splitInvoices;

    @XmlElement(name = "InvoiceLayoutCode")
    protected String invoiceLayoutCode;

    @XmlElement(name = "DirectInvDeliveries")
    protected Boolean directInvDeliveries;

    @XmlElement(name = "DirectInvCleanWeights")
    protected Boolean directInvCleanWeights;

    @XmlElement(name = "DirectInvSoilWeights")
    protected Boolean directInvSoilWeights;

    @XmlElement(name = "DirectInvSalesNotes")
    protected Boolean directInvSalesNotes;

    @XmlElement(name = "DirectInvMinimumAmount")
    protected Float directInvMinimumAmount;

    @XmlElement(name = "Taxable")
    protected Boolean taxable;

    @XmlElement(name = "VATNumber")
    protected String vatNumber;

    @XmlElement(name = "SendInvoiceTo")
    protected BigInteger sendInvoiceTo;

    @XmlElement(name = "ExtraName1")
    protected String extraName1;

    @XmlElement(name = "ExtraName2")
    protected String extraName2;

    @XmlElement(name = "InvoiceAddress")
    protected AddressType invoiceAddress;

    @XmlElement(name = "ConsolidatedInvoice")
    protected Boolean consolidatedInvoice;

    @XmlElement(name = "ConsolidatedInvoiceLayoutCode")
    protected String consolidatedInvoiceLayoutCode;

    @XmlElement(name = "UseCoverPage")
    protected Boolean useCoverPage;

    @XmlElement(name = "PrintInvoice")
    protected BigInteger printInvoice;

    @XmlElement(name = "SendInvoiceBy")
    protected BigInteger sendInvoiceBy;

    @XmlElement(name = "ILNNumber")
    protected String ilnNumber;

    @XmlElement(name = "EDIMethod")
    protected BigInteger ediMethod;

    // ediContactPersonNumber and ediContactPersonName are separate elements. Setting one leaves
    // the other unchanged, so the pair can disagree unless the caller sets both.
    @XmlElement(name = "EDIContactPersonNumber")
    protected Long ediContactPersonNumber;

    @XmlElement(name = "EDIContactPersonName")
    protected String ediContactPersonName;

    @XmlElement(name = "RequisitionNumber")
    protected String requisitionNumber;

    @XmlElement(name = "AccountingString")
    protected String accountingString;

    @XmlElement(name = "PaymentTermsCode")
    protected String paymentTermsCode;

    @XmlElement(name = "PaymentType")
    protected BigInteger paymentType;

    // A Long, while payByCustomer further down is a BigInteger. They are distinct elements with no
    // shared logic, so each must be read and written on its own.
    @XmlElement(name = "PayByCustomerNumber")
    protected Long payByCustomerNumber;

    @XmlElement(name = "CreditSqueeze")
    protected Float creditSqueeze;

    @XmlElement(name = "PayByCustomer")
    protected BigInteger payByCustomer;

    @XmlElement(name = "BankInstitutionIDCode")
    protected String bankInstitutionIDCode;

    @XmlElement(name = "BankAccount")
    protected String bankAccount;

    // Stored exactly as given. The setter does no format or checksum validation, so any string,
    // including one with spaces, is accepted and marshalled unchanged.
    @XmlElement(name = "IBANNr")
    protected String ibanNr;

    @XmlElement(name = "LaundryBankIDCode")
    protected String laundryBankIDCode;

    // Unlike the Float amounts, the credit limit is a BigInteger, so it holds whole numbers only.
    // A fractional limit cannot be represented in this field.
    @XmlElement(name = "CreditLimit")
    protected BigInteger creditLimit;

    @XmlElement(name = "DelinquentMarkAfter")
    protected BigInteger delinquentMarkAfter;

    @XmlElement(name = "CollectionResponsibleEmployeeNumber")
    protected Long collectionResponsibleEmployeeNumber;

    @XmlElement(name = "FinanceChargePutOn")
    protected BigInteger financeChargePutOn;

    @XmlElement(name = "FinanceChargeDays")
    protected BigInteger financeChargeDays;

    @XmlElement(name = "StatementCopies")
    protected BigInteger statementCopies;

    @XmlElement(name = "AttachInvoiceCopies")
    protected Boolean attachInvoiceCopies;

    @XmlElement(name = "SendStatement")
    protected BigInteger sendStatement;

    @XmlElement(name = "StatementLayoutCode")
    protected String statementLayoutCode;

    @XmlElement(name = "StatementFrequencyNumber")
    protected BigInteger statementFrequencyNumber;

    @XmlElement(name = "StateCode")
    protected String stateCode;

    @XmlElement(name = "CountyTaxAuthorityName")
    protected String countyTaxAuthorityName;

    @XmlElement(name = "CityTaxAuthorityName")
    protected String cityTaxAuthorityName;

    @XmlElement(name = "TaxExemptCode")
    protected String taxExemptCode;

    @XmlElement(name = "ConsolidatedReportInv")
    protected Boolean consolidatedReportInv;

    @XmlElement(name = "StatementPerCustomer")
    protected Boolean statementPerCustomer;

    // The first of seven per-weekday Boolean flags, each independent and tri-state. They are not
    // derived from or checked against the CustomerDelivery list entries, whose deliveryDay is a
    // separate number.
    @XmlElement(name = "GarmentsDeliveryMonday")
    protected Boolean garmentsDeliveryMonday;

    @XmlElement(name = "GarmentsDeliveryTuesday")
    protected Boolean garmentsDeliveryTuesday;

    // The field name, element name and propOrder entry all use this exact spelling. An input
    // document must use the element name GarmentsDeliveryWedneday for the value to be read, and
    // changing the spelling in only one place breaks the binding.
    @XmlElement(name = "GarmentsDeliveryWedneday")
    protected Boolean garmentsDeliveryWedneday;

    @XmlElement(name = "GarmentsDeliveryThursday")
    protected Boolean garmentsDeliveryThursday;

    @XmlElement(name = "GarmentsDeliveryFriday")
    protected Boolean garmentsDeliveryFriday;

    @XmlElement(name = "GarmentsDeliverySaturday")
    protected Boolean garmentsDeliverySaturday;

    @XmlElement(name = "GarmentsDeliverySunday")
    protected Boolean garmentsDeliverySunday;

    @XmlElement(name = "ServiceTeamCode")
    protected String serviceTeamCode;

    @XmlElement(name = "ReturnGarmentsOn")
    protected BigInteger returnGarmentsOn;

    @XmlElement(name = "OutscanSort")
    protected BigInteger outscanSort;

    @XmlElement(name = "ScansOnDeliveryNote")
    protected BigInteger scansOnDeliveryNote;

    @XmlElement(name = "SuppressPrintDelNoteBatch")
    protected Boolean suppressPrintDelNoteBatch;

    @XmlElement(name = "LockerManagement")
    protected Boolean lockerManagement;

    @XmlElement(name = "UseLockerObligated")
    protected Boolean useLockerObligated;

    @XmlElement(name = "UsesGarmentDispenser")
    protected Boolean usesGarmentDispenser;

    @XmlElement(name = "CodeGarmentsUniquely")
    protected Boolean codeGarmentsUniquely;

    @XmlElement(name = "COGAllowedOnlyPLPC")
    protected Boolean cogAllowedOnlyPLPC;

    @XmlElement(name = "SwingSuitDelivery")
    protected Boolean swingSuitDelivery;

    @XmlElement(name = "AllowAutomaticSales")
    protected Boolean allowAutomaticSales;

    @XmlElement(name = "SeasonAutoFlagAllowed")
    protected Boolean seasonAutoFlagAllowed;

    @XmlElement(name = "DepositStockAllowed")
    protected Boolean depositStockAllowed;

    @XmlElement(name = "CustomerMarkingGarment")
    protected String customerMarkingGarment;

    @XmlElement(name = "CodeLabelLayoutCode")
    protected String codeLabelLayoutCode;

    @XmlElement(name = "NameLabelLayoutCode")
    protected String nameLabelLayoutCode;

    @XmlElement(name = "DaysSpecialGrade")
    protected BigInteger daysSpecialGrade;

    @XmlElement(name = "FirstDayGradeCode")
    protected String firstDayGradeCode;

    @XmlElement(name = "FirstIssueGradeCode")
    protected String firstIssueGradeCode;

    @XmlElement(name = "QualityGradeCode")
    protected String qualityGradeCode;

    @XmlElement(name = "GarmentRentSpecification")
    protected BigInteger garmentRentSpecification;

    @XmlElement(name = "Insurance")
    protected BigInteger insurance;

    @XmlElement(name = "InsurancePriceType")
    protected BigInteger insurancePriceType;

    // Read on its own. Nothing here makes it depend on insurance or insurancePriceType being set,
    // so a price can be present while both of those are null.
    @XmlElement(name = "InsurancePrice")
    protected Float insurancePrice;

    // chargeRestockingFee and restockingFeePrice are separate fields. A price may be present while
    // the flag is FALSE or null, so code reading them applies its own rule for which one wins.
    @XmlElement(name = "ChargeRestockingFee")
    protected Boolean chargeRestockingFee;

    @XmlElement(name = "RestockingFeePrice")
    protected Float restockingFeePrice;

    @XmlElement(name = "ChargeStockCharge")
    protected Boolean chargeStockCharge;

    @XmlElement(name = "StockChargePrice")
    protected Float stockChargePrice;

    @XmlElement(name = "ChargeRepairs")
    protected BigInteger chargeRepairs;

    @XmlElement(name = "ChargeRepairsCOG")
    protected BigInteger chargeRepairsCOG;

    @XmlElement(name = "ChargeResidualValue")
    protected Boolean chargeResidualValue;

    @XmlElement(name = "ChargeLossCharge")
    protected Boolean chargeLossCharge;

    @XmlElement(name = "ChargeWashFirstIssue")
    protected Boolean chargeWashFirstIssue;

    @XmlElement(name = "ChargePrepCharge")
    protected Boolean chargePrepCharge;

    // Repeating PrepChargePriceType entries, created lazily like customerDelivery. There is no
    // setter. JAXB writes one element per list entry, in list order.
    @XmlElement(name = "PrepChargePriceType")
    protected List<CustomerType.PrepChargePriceType> prepChargePriceType;

    @XmlElement(name = "FlatRatedTypeCharge")
    protected Boolean flatRatedTypeCharge;

    @XmlElement(name = "DaysNoPrepCharge")
    protected BigInteger daysNoPrepCharge;

    @XmlElement(name = "EmblemSpecification")
    protected BigInteger emblemSpecification;

    // Repeating CustomerLabelPriceType entries. Nothing here keeps them ordered by date or rejects
    // duplicates, so consumers that pick a current price must choose among the entries themselves.
    @XmlElement(name = "CustomerLabelPriceType")
    protected List<CustomerType.CustomerLabelPriceType> customerLabelPriceType;

    @XmlElement(name = "LockerChargeRent")
    protected BigInteger lockerChargeRent;

    // Repeating CustomerLockerPriceType entries with the same lazy-list handling as the other
    // repeating fields. Entries are written in list order.
    @XmlElement(name = "CustomerLockerPriceType")
    protected List<CustomerType.CustomerLockerPriceType> customerLockerPriceType;

    @XmlElement(name = "LockerFixedNumberBank")
    protected BigInteger lockerFixedNumberBank;

    @XmlElement(name = "LockerChargeService")
    protected BigInteger lockerChargeService;

    @XmlElement(name = "PriceConcernCode")
    protected String priceConcernCode;

    @XmlElement(name = "InvoiceCouplingCode")
    protected String invoiceCouplingCode;

    @XmlElement(name = "NonGarmentChargeResidualValue")
    protected Boolean nonGarmentChargeResidualValue;

    @XmlElement(name = "NonGarmentChargeLossCharge")
    protected Boolean nonGarmentChargeLossCharge;

    // Its accessors are isRAOnsiteSoilScan and setRAOnsiteSoilScan. JAXB ignores those names under
    // field access, so only the field name and the RAOnsiteSoilScan element name have to stay in
    // step with propOrder and with documents.
    @XmlElement(name = "RAOnsiteSoilScan")
    protected Boolean raOnsiteSoilScan;

    @XmlElement(name = "RAOnsiteDeliveryScan")
    protected Boolean raOnsiteDeliveryScan;

    // Returns the primitive directly. A fresh instance, or one read from a document without the
    // element, yields 0.
    public long getCustomerNumber() {
        return customerNumber;
    }

    // Accepts any long, including 0 and negative values. There is no way to return the field to an
    // unset state.
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    // Returns true unconditionally, because a primitive field cannot be null. Callers cannot use
    // it to detect a missing CustomerNumber element.
    public boolean isSetCustomerNumber() {
        return true;
    }

    public String getName() {
        return name;
    }

    // Passing null clears the value: isSetName then returns false, and the Name element is left
    // out when marshalling. Every other wrapper-typed setter in this class works the same way.
    public void setName(String value) {
        this.name = value;
    }

    // Presence is judged by a null check only, so any non-null string counts as set, whatever its
    // length or content.
    public boolean isSetName() {
        return (this.name!= null);
    }

    public String getLegacyCustomerNumber() {
        return legacyCustomerNumber;
    }

    public void setLegacyCustomerNumber(String value) {
        this.legacyCustomerNumber= value;
    }

    public boolean isSetLegacyCustomerNumber() {
        return (this.legacyCustomerNumber!= null);
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String value) {
        this.legalName = value;
    }

    public boolean isSetLegalName() {
        return (this.legalName!= null);
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String value) {
        this.searchName = value;
    }

    public boolean isSetSearchName() {
        return (this.searchName!= null);
    }

    public Long getDebtorNumber() {
        return debtorNumber;
    }

    // Stores the wrapper as given. setDebtorNumber(0L) and setDebtorNumber(null) differ: the first
    // is set and marshals a 0, the second is unset and omits the element.
    public void setDebtorNumber(Long value) {
        this.debtorNumber = value;
    }

    public boolean isSetDebtorNumber() {
        return (this.debtorNumber!= null);
    }

    public DateTimeStamp getDateActive() {
        return dateActive;
    }

    // Replaces the stored reference. The previously held DateTimeStamp is not modified, so other
    // holders of that object keep their own view of it.
    public void setDateActive(DateTimeStamp value) {
        this.dateActive = value;
    }

    public boolean isSetDateActive() {
        return (this.dateActive!= null);
    }

    public String getDefaultBusinessUnit() {
        return defaultBusinessUnit;
    }

    public void setDefaultBusinessUnit(String value) {
        this.defaultBusinessUnit = value;
    }

    public boolean isSetDefaultBusinessUnit() {
        return (this.defaultBusinessUnit!= null);
    }

    public BigInteger getCustomerType() {
        return customerType;
    }

    public void setCustomerType(BigInteger value) {
        this.customerType = value;
    }

    public boolean isSetCustomerType() {
        return (this.customerType!= null);
    }

    public AddressType getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(AddressType value) {
        this.mailAddress = value;
    }

    public boolean isSetMailAddress() {
        return (this.mailAddress!= null);
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String value) {
        this.emailAddress = value;
    }

    public boolean isSetEmailAddress() {
        return (this.emailAddress!= null);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String value) {
        this.countryCode = value;
    }

    public boolean isSetCountryCode() {
        return (this.countryCode!= null);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String value) {
        this.phoneNumber = value;
    }

    public boolean isSetPhoneNumber() {
        return (this.phoneNumber!= null);
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String value) {
        this.faxNumber = value;
    }

    public boolean isSetFaxNumber() {
        return (this.faxNumber!= null);
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    public boolean isSetLanguageCode() {
        return (this.languageCode!= null);
    }

    public Long getServiceEmployeeNumber() {
        return serviceEmployeeNumber;
    }

    public void setServiceEmployeeNumber(Long value) {
        this.serviceEmployeeNumber = value;
    }

    public boolean isSetServiceEmployeeNumber() {
        return (this.serviceEmployeeNumber!= null);
    }

    public String getMarketSegmentCode() {
        return marketSegmentCode;
    }

    public void setMarketSegmentCode(String value) {
        this.marketSegmentCode = value;
    }

    public boolean isSetMarketSegmentCode() {
        return (this.marketSegmentCode!= null);
    }

    public String getSICCode() {
        return sicCode;
    }

    public void setSICCode(String value) {
        this.sicCode = value;
    }

    public boolean isSetSICCode() {
        return (this.sicCode!= null);
    }

    public String getNationalAccountCode() {
        return nationalAccountCode;
    }

    public void setNationalAccountCode(String value) {
        this.nationalAccountCode = value;
    }

    public boolean isSetNationalAccountCode() {
        return (this.nationalAccountCode!= null);
    }

    public String getSalesAreaCode() {
        return salesAreaCode;
    }

    public void setSalesAreaCode(String value) {
        this.salesAreaCode = value;
    }

    public boolean isSetSalesAreaCode() {
        return (this.salesAreaCode!= null);
    }

    public String getChainCode() {
        return chainCode;
    }

    public void setChainCode(String value) {
        this.chainCode = value;
    }

    public boolean isSetChainCode() {
        return (this.chainCode!= null);
    }

    // Returns the shared immutable BigInteger. Callers cannot change the stored value through it
    // and must call setMasterAccount to replace it.
    public BigInteger getMasterAccount() {
        return masterAccount;
    }

    public void setMasterAccount(BigInteger value) {
        this.masterAccount = value;
    }

    public boolean isSetMasterAccount() {
        return (this.masterAccount!= null);
    }

    public Long getMasterAccountNumber() {
        return masterAccountNumber;
    }

    public void setMasterAccountNumber(Long value) {
        this.masterAccountNumber = value;
    }

    public boolean isSetMasterAccountNumber() {
        return (this.masterAccountNumber!= null);
    }

    public BigInteger getAssociationType() {
        return associationType;
    }

    public void setAssociationType(BigInteger value) {
        this.associationType = value;
    }

    public boolean isSetAssociationType() {
        return (this.associationType!= null);
    }

    // Uses the is prefix but returns Boolean, not boolean. Tools that follow the JavaBeans rule,
    // which allows is only for primitive boolean, may not see this as a property. JAXB is
    // unaffected because it uses field access.
    public Boolean isInheritMAPriceList() {
        return inheritMAPriceList;
    }

    public void setInheritMAPriceList(Boolean value) {
        this.inheritMAPriceList = value;
    }

    public boolean isSetInheritMAPriceList() {
        return (this.inheritMAPriceList!= null);
    }

    public Boolean isRestrictOnMAProduct() {
        return restrictOnMAProduct;
    }

    public void setRestrictOnMAProduct(Boolean value) {
        this.restrictOnMAProduct = value;
    }

    public boolean isSetRestrictOnMAProduct() {
        return (this.restrictOnMAProduct!= null);
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }

    public boolean isSetCurrencyCode() {
        return (this.currencyCode!= null);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public boolean isSetRemark() {
        return (this.remark!= null);
    }

    // Accessor names use upper-case acronyms (COC, PN, SIC, VAT, ILN, EDI, IBAN) while the fields
    // are lower-case. A mapper that derives property names from getters would see COCNumber, not
    // cocNumber.
    public String getCOCNumber() {
        return cocNumber;
    }

    public void setCOCNumber(String value) {
        this.cocNumber = value;
    }

    public boolean isSetCOCNumber() {
        return (this.cocNumber!= null);
    }

    public String getPNNumber() {
        return pnNumber;
    }

    public void setPNNumber(String value) {
        this.pnNumber = value;
    }

    public boolean isSetPNNumber() {
        return (this.pnNumber!= null);
    }

    public String getCustomerRanking() {
        return customerRanking;
    }

    public void setCustomerRanking(String value) {
        this.customerRanking = value;
    }

    public boolean isSetCustomerRanking() {
        return (this.customerRanking!= null);
    }

    public Long getCommonCustomerNumber() {
        return commonCustomerNumber;
    }

    public void setCommonCustomerNumber(Long value) {
        this.commonCustomerNumber = value;
    }

    public boolean isSetCommonCustomerNumber() {
        return (this.commonCustomerNumber!= null);
    }

    public String getAquisitionCode() {
        return aquisitionCode;
    }

    public void setAquisitionCode(String value) {
        this.aquisitionCode = value;
    }

    public boolean isSetAquisitionCode() {
        return (this.aquisitionCode!= null);
    }

    public Boolean isSoilCount() {
        return soilCount;
    }

    public void setSoilCount(Boolean value) {
        this.soilCount = value;
    }

    public boolean isSetSoilCount() {
        return (this.soilCount!= null);
    }

    // To use this as an int, callers convert explicitly. intValue wraps large values and
    // intValueExact throws, so the choice decides how out-of-range input is handled.
    public BigInteger getReturnLinen() {
        return returnLinen;
    }

    public void setReturnLinen(BigInteger value) {
        this.returnLinen = value;
    }

    public boolean isSetReturnLinen() {
        return (this.returnLinen!= null);
    }

    public BigInteger getStandardQuantityDefinition() {
        return standardQuantityDefinition;
    }

    public void setStandardQuantityDefinition(BigInteger value) {
        this.standardQuantityDefinition = value;
    }

    public boolean isSetStandardQuantityDefinition() {
        return (this.standardQuantityDefinition!= null);
    }

    public BigInteger getStandardsBasedOn() {
        return standardsBasedOn;
    }

    public void setStandardsBasedOn(BigInteger value) {
        this.standardsBasedOn = value;
    }

    public boolean isSetStandardsBasedOn() {
        return (this.standardsBasedOn!= null);
    }

    public String getCommunicationMethodCode() {
        return communicationMethodCode;
    }

    public void setCommunicationMethodCode(String value) {
        this.communicationMethodCode = value;
    }

    public boolean isSetCommunicationMethodCode() {
        return (this.communicationMethodCode!= null);
    }

    // Reads the field bound under the unannotated element name internetOrdering. Apart from that
    // element name, the accessor trio behaves like the annotated Boolean ones.
    public Boolean isInternetOrdering() {
        return internetOrdering;
    }

    public void setInternetOrdering(Boolean value) {
        this.internetOrdering = value;
    }

    public boolean isSetInternetOrdering() {
        return (this.internetOrdering!= null);
    }

    public Boolean isOrderSalesItems() {
        return orderSalesItems;
    }

    public void setOrderSalesItems(Boolean value) {
        this.orderSalesItems = value;
    }

    public boolean isSetOrderSalesItems() {
        return (this.orderSalesItems!= null);
    }

    public Boolean isOrderGarments() {
        return orderGarments;
    }

    public void setOrderGarments(Boolean value) {
        this.orderGarments = value;
    }

    public boolean isSetOrderGarments() {
        return (this.orderGarments!= null);
    }

    public Boolean isGarmentsUseFunctions() {
        return garmentsUseFunctions;
    }

    public void setGarmentsUseFunctions(Boolean value) {
        this.garmentsUseFunctions = value;
    }

    public boolean isSetGarmentsUseFunctions() {
        return (this.garmentsUseFunctions!= null);
    }

    public Boolean isOrderLinen() {
        return orderLinen;
    }

    public void setOrderLinen(Boolean value) {
        this.orderLinen = value;
    }

    public boolean isSetOrderLinen() {
        return (this.orderLinen!= null);
    }

    public Boolean isMaintainStockLevels() {
        return maintainStockLevels;
    }

    public void setMaintainStockLevels(Boolean value) {
        this.maintainStockLevels = value;
    }

    public boolean isSetMaintainStockLevels() {
        return (this.maintainStockLevels!= null);
    }

    public Boolean isMaintainStdDelLevels() {
        return maintainStdDelLevels;
    }

    public void setMaintainStdDelLevels(Boolean value) {
        this.maintainStdDelLevels = value;
    }

    public boolean isSetMaintainStdDelLevels() {
        return (this.maintainStdDelLevels!= null);
    }

    public Boolean isImportOccupancyHHT() {
        return importOccupancyHHT;
    }

    public void setImportOccupancyHHT(Boolean value) {
        this.importOccupancyHHT = value;
    }

    public boolean isSetImportOccupancyHHT() {
        return (this.importOccupancyHHT!= null);
    }

    public BigInteger getCustomerRelated() {
        return customerRelated;
    }

    public void setCustomerRelated(BigInteger value) {
        this.customerRelated = value;
    }

    public boolean isSetCustomerRelated() {
        return (this.customerRelated!= null);
    }

    public Boolean isInscanBasedForecast() {
        return inscanBasedForecast;
    }

    public void setInscanBasedForecast(Boolean value) {
        this.inscanBasedForecast = value;
    }

    public boolean isSetInscanBasedForecast() {
        return (this.inscanBasedForecast!= null);
    }

    public String getOrderingStockroomCode() {
        return orderingStockroomCode;
    }

    public void setOrderingStockroomCode(String value) {
        this.orderingStockroomCode = value;
    }

    public boolean isSetOrderingStockroomCode() {
        return (this.orderingStockroomCode!= null);
    }

    public AddressType getVisitAddress() {
        return visitAddress;
    }

    public void setVisitAddress(AddressType value) {
        this.visitAddress = value;
    }

    public boolean isSetVisitAddress() {
        return (this.visitAddress!= null);
    }

    public BigInteger getOwnedContainer() {
        return ownedContainer;
    }

    public void setOwnedContainer(BigInteger value) {
        this.ownedContainer = value;
    }

    public boolean isSetOwnedContainer() {
        return (this.ownedContainer!= null);
    }

    // Same tri-state Boolean handling as the other flags. The element it is read from is named
    // completenessCheckContainer, with a lower-case first letter.
    public Boolean isCompletenessCheckContainer() {
        return completenessCheckContainer;
    }

    public void setCompletenessCheckContainer(Boolean value) {
        this.completenessCheckContainer = value;
    }

    public boolean isSetCompletenessCheckContainer() {
        return (this.completenessCheckContainer!= null);
    }

    public Boolean isBulkPacking() {
        return bulkPacking;
    }

    public void setBulkPacking(Boolean value) {
        this.bulkPacking = value;
    }

    public boolean isSetBulkPacking() {
        return (this.bulkPacking!= null);
    }

    public BigInteger getAllocationMethod() {
        return allocationMethod;
    }

    public void setAllocationMethod(BigInteger value) {
        this.allocationMethod = value;
    }

    public boolean isSetAllocationMethod() {
        return (this.allocationMethod!= null);
    }

    public Boolean isUseBundles() {
        return useBundles;
    }

    public void setUseBundles(Boolean value) {
        this.useBundles = value;
    }

    public boolean isSetUseBundles() {
        return (this.useBundles!= null);
    }

    public Boolean isCorrectionShortages() {
        return correctionShortages;
    }

    public void setCorrectionShortages(Boolean value) {
        this.correctionShortages = value;
    }

    public boolean isSetCorrectionShortages() {
        return (this.correctionShortages!= null);
    }

    public Boolean isCorrectOverDeliveries() {
        return correctOverDeliveries;
    }

    public void setCorrectOverDeliveries(Boolean value) {
        this.correctOverDeliveries = value;
    }

    public boolean isSetCorrectOverDeliveries() {
        return (this.correctOverDeliveries!= null);
    }

    public Boolean isPasserByCustomer() {
        return passerByCustomer;
    }

    public void setPasserByCustomer(Boolean value) {
        this.passerByCustomer = value;
    }

    public boolean isSetPasserByCustomer() {
        return (this.passerByCustomer!= null);
    }

    public Boolean isSignatureRequired() {
        return signatureRequired;
    }

    public void setSignatureRequired(Boolean value) {
        this.signatureRequired = value;
    }

    public boolean isSetSignatureRequired() {
        return (this.signatureRequired!= null);
    }

    // Creates and stores an empty ArrayList the first time it is called on a null field, then
    // returns that same live list on every call. Adding to it is the only way to supply
    // deliveries. Even a read-only call changes the field from null to an empty list, which
    // isSetCustomerDelivery still reports as unset.
    public List<CustomerType.CustomerDelivery> getCustomerDelivery() {
        if (customerDelivery == null) {
            customerDelivery = new ArrayList<CustomerType.CustomerDelivery>();
        }
        return this.customerDelivery;
    }

    // True only when the list exists and has at least one entry. Null and empty both count as
    // unset, which matches JAXB writing no CustomerDelivery elements in either case.
    public boolean isSetCustomerDelivery() {
        return ((this.customerDelivery!= null)&&(!this.customerDelivery.isEmpty()));
    }

    // Drops the whole list by nulling the field. A list reference obtained earlier keeps its
    // entries but is no longer attached, and the next getCustomerDelivery call starts a new empty
    // list.
    public void unsetCustomerDelivery() {
        this.customerDelivery = null;
    }

    public Boolean isSuppressPrintDelNote() {
        return suppressPrintDelNote;
    }

    public void setSuppressPrintDelNote(Boolean value) {
        this.suppressPrintDelNote = value;
    }

    public boolean isSetSuppressPrintDelNote() {
        return (this.suppressPrintDelNote!= null);
    }

    public String getDeliveryNoteLayoutCode() {
        return deliveryNoteLayoutCode;
    }

    public void setDeliveryNoteLayoutCode(String value) {
        this.deliveryNoteLayoutCode = value;
    }

    public boolean isSetDeliveryNoteLayoutCode() {
        return (this.deliveryNoteLayoutCode!= null);
    }

    public BigInteger getDelNoteForBulkPutUpItems() {
        return delNoteForBulkPutUpItems;
    }

    public void setDelNoteForBulkPutUpItems(BigInteger value) {
        this.delNoteForBulkPutUpItems = value;
    }

    public boolean isSetDelNoteForBulkPutUpItems() {
        return (this.delNoteForBulkPutUpItems!= null);
    }

    public Boolean isDeliveryNoteWithPrices() {
        return deliveryNoteWithPrices;
    }

    public void setDeliveryNoteWithPrices(Boolean value) {
        this.deliveryNoteWithPrices = value;
    }

    public boolean isSetDeliveryNoteWithPrices() {
        return (this.deliveryNoteWithPrices!= null);
    }

    public BigInteger getConsignmentNoteLevel() {
        return consignmentNoteLevel;
    }

    public void setConsignmentNoteLevel(BigInteger value) {
        this.consignmentNoteLevel = value;
    }

    public boolean isSetConsignmentNoteLevel() {
        return (this.consignmentNoteLevel!= null);
    }

    public String getConsigmentNoteLayoutCode() {
        return consigmentNoteLayoutCode;
    }

    public void setConsigmentNoteLayoutCode(String value) {
        this.consigmentNoteLayoutCode = value;
    }

    public boolean isSetConsigmentNoteLayoutCode() {
        return (this.consigmentNoteLayoutCode!= null);
    }

    public BigInteger getInvoiceFrequencyNumber() {
        return invoiceFrequencyNumber;
    }

    public void setInvoiceFrequencyNumber(BigInteger value) {
        this.invoiceFrequencyNumber = value;
    }

    public boolean isSetInvoiceFrequencyNumber() {
        return (this.invoiceFrequencyNumber!= null);
    }

    public BigInteger getRentPeriod() {
        return rentPeriod;
    }

    public void setRentPeriod(BigInteger value) {
        this.rentPeriod = value;
    }

    public boolean isSetRentPeriod() {
        return (this.rentPeriod!= null);
    }

    public String getClusterCode() {
        return clusterCode;
    }

    public void setClusterCode(String value) {
        this.clusterCode = value;
    }

    public boolean isSetClusterCode() {
        return (this.clusterCode!= null);
    }

    // Returns null when unset. An expression such as getMinimumInvoiceAmount() * 2 unboxes the
    // value and throws NullPointerException, so callers check isSetMinimumInvoiceAmount or test
    // for null first.
    public Float getMinimumInvoiceAmount() {
        return minimumInvoiceAmount;
    }

    public void setMinimumInvoiceAmount(Float value) {
        this.minimumInvoiceAmount = value;
    }

    public boolean isSetMinimumInvoiceAmount() {
        return (this.minimumInvoiceAmount!= null);
    }

    public Boolean isWeeklyMinInvAmount() {
        return weeklyMinInvAmount;
    }

    public void setWeeklyMinInvAmount(Boolean value) {
        this.weeklyMinInvAmount = value;
    }

    public boolean isSetWeeklyMinInvAmount() {
        return (this.weeklyMinInvAmount!= null);
    }

    public BigInteger getInvoiceCopies() {
        return invoiceCopies;
    }

    public void setInvoiceCopies(BigInteger value) {
        this.invoiceCopies = value;
    }

    public boolean isSetInvoiceCopies() {
        return (this.invoiceCopies!= null);
    }

    // Passed through unchanged. The setter accepts negative values, NaN and infinity alike, since
    // it does no range check.
    public Float getMinInvAmountToBeReached() {
        return minInvAmountToBeReached;
    }

    public void setMinInvAmountToBeReached(Float value) {
        this.minInvAmountToBeReached = value;
    }

    public boolean isSetMinInvAmountToBeReached() {
        return (this.minInvAmountToBeReached!= null);
    }

    public Boolean isSplitInvoicesPerActivity() {
        return splitInvoicesPerActivity;
    }

    public void setSplitInvoicesPerActivity(Boolean value) {
        this.splitInvoicesPerActivity = value;
    }

    public boolean isSetSplitInvoicesPerActivity() {
        return (this.splitInvoicesPerActivity!= null);
    }

    public BigInteger getSplitInvoices() {
        return splitInvoices;
    }

    public void setSplitInvoices(BigInteger value) {
        this.splitInvoices = value;
    }

    public boolean isSetSplitInvoices() {
        return (this.splitInvoices!= null);
    }

    public String getInvoiceLayoutCode() {
        return invoiceLayoutCode;
    }

    public void setInvoiceLayoutCode(String value) {
        this.invoiceLayoutCode = value;
    }

    public boolean isSetInvoiceLayoutCode() {
        return (this.invoiceLayoutCode!= null);
    }

    public Boolean isDirectInvDeliveries() {
        return directInvDeliveries;
    }

    public void setDirectInvDeliveries(Boolean value) {
        this.directInvDeliveries = value;
    }

    public boolean isSetDirectInvDeliveries() {
        return (this.directInvDeliveries!= null);
    }

    public Boolean isDirectInvCleanWeights() {
        return directInvCleanWeights;
    }

    public void setDirectInvCleanWeights(Boolean value) {
        this.directInvCleanWeights = value;
    }

    public boolean isSetDirectInvCleanWeights() {
        return (this.directInvCleanWeights!= null);
    }

    public Boolean isDirectInvSoilWeights() {
        return directInvSoilWeights;
    }

    public void setDirectInvSoilWeights(Boolean value) {
        this.directInvSoilWeights = value;
    }

    public boolean isSetDirectInvSoilWeights() {
        return (this.directInvSoilWeights!= null);
    }

    public Boolean isDirectInvSalesNotes() {
        return directInvSalesNotes;
    }

    public void setDirectInvSalesNotes(Boolean value) {
        this.directInvSalesNotes = value;
    }

    public boolean isSetDirectInvSalesNotes() {
        return (this.directInvSalesNotes!= null);
    }

    public Float getDirectInvMinimumAmount() {
        return directInvMinimumAmount;
    }

    public void setDirectInvMinimumAmount(Float value) {
        this.directInvMinimumAmount = value;
    }

    public boolean isSetDirectInvMinimumAmount() {
        return (this.directInvMinimumAmount!= null);
    }

    // A null-tolerant test is Boolean.TRUE.equals(isTaxable()), which treats an absent element as
    // false. A plain if (isTaxable()) throws when the element was absent.
    public Boolean isTaxable() {
        return taxable;
    }

    public void setTaxable(Boolean value) {
        this.taxable = value;
    }

    public boolean isSetTaxable() {
        return (this.taxable!= null);
    }

    public String getVATNumber() {
        return vatNumber;
    }

    public void setVATNumber(String value) {
        this.vatNumber = value;
    }

    public boolean isSetVATNumber() {
        return (this.vatNumber!= null);
    }

    public BigInteger getSendInvoiceTo() {
        return sendInvoiceTo;
    }

    public void setSendInvoiceTo(BigInteger value) {
        this.sendInvoiceTo = value;
    }

    public boolean isSetSendInvoiceTo() {
        return (this.sendInvoiceTo!= null);
    }

    public String getExtraName1() {
        return extraName1;
    }

    public void setExtraName1(String value) {
        this.extraName1 = value;
    }

    public boolean isSetExtraName1() {
        return (this.extraName1!= null);
    }

    public String getExtraName2() {
        return extraName2;
    }

    public void setExtraName2(String value) {
        this.extraName2 = value;
    }

    public boolean isSetExtraName2() {
        return (this.extraName2!= null);
    }

    public AddressType getInvoiceAddress() {
        return invoiceAddress;
    }

    public void setInvoiceAddress(AddressType value) {
        this.invoiceAddress = value;
    }

    public boolean isSetInvoiceAddress() {
        return (this.invoiceAddress!= null);
    }

    public Boolean isConsolidatedInvoice() {
        return consolidatedInvoice;
    }

    public void setConsolidatedInvoice(Boolean value) {
        this.consolidatedInvoice = value;
    }

    public boolean isSetConsolidatedInvoice() {
        return (this.consolidatedInvoice!= null);
    }

    public String getConsolidatedInvoiceLayoutCode() {
        return consolidatedInvoiceLayoutCode;
    }

    public void setConsolidatedInvoiceLayoutCode(String value) {
        this.consolidatedInvoiceLayoutCode = value;
    }

    public boolean isSetConsolidatedInvoiceLayoutCode() {
        return (this.consolidatedInvoiceLayoutCode!= null);
    }

    public Boolean isUseCoverPage() {
        return useCoverPage;
    }

    public void setUseCoverPage(Boolean value) {
        this.useCoverPage = value;
    }

    public boolean isSetUseCoverPage() {
        return (this.useCoverPage!= null);
    }

    public BigInteger getPrintInvoice() {
        return printInvoice;
    }

    public void setPrintInvoice(BigInteger value) {
        this.printInvoice = value;
    }

    public boolean isSetPrintInvoice() {
        return (this.printInvoice!= null);
    }

    public BigInteger getSendInvoiceBy() {
        return sendInvoiceBy;
    }

    public void setSendInvoiceBy(BigInteger value) {
        this.sendInvoiceBy = value;
    }

    public boolean isSetSendInvoiceBy() {
        return (this.sendInvoiceBy!= null);
    }

    public String getILNNumber() {
        return ilnNumber;
    }

    public void setILNNumber(String value) {
        this.ilnNumber = value;
    }

    public boolean isSetILNNumber() {
        return (this.ilnNumber!= null);
    }

    public BigInteger getEDIMethod() {
        return ediMethod;
    }

    public void setEDIMethod(BigInteger value) {
        this.ediMethod = value;
    }

    public boolean isSetEDIMethod() {
        return (this.ediMethod!= null);
    }

    public Long getEDIContactPersonNumber() {
        return ediContactPersonNumber;
    }

    public void setEDIContactPersonNumber(Long value) {
        this.ediContactPersonNumber = value;
    }

    public boolean isSetEDIContactPersonNumber() {
        return (this.ediContactPersonNumber!= null);
    }

    public String getEDIContactPersonName() {
        return ediContactPersonName;
    }

    public void setEDIContactPersonName(String value) {
        this.ediContactPersonName = value;
    }

    public boolean isSetEDIContactPersonName() {
        return (this.ediContactPersonName!= null);
    }

    public String getRequisitionNumber() {
        return requisitionNumber;
    }

    public void setRequisitionNumber(String value) {
        this.requisitionNumber = value;
    }

    public boolean isSetRequisitionNumber() {
        return (this.requisitionNumber!= null);
    }

    public String getAccountingString() {
        return accountingString;
    }

    public void setAccountingString(String value) {
        this.accountingString = value;
    }

    public boolean isSetAccountingString() {
        return (this.accountingString!= null);
    }

    public String getPaymentTermsCode() {
        return paymentTermsCode;
    }

    public void setPaymentTermsCode(String value) {
        this.paymentTermsCode = value;
    }

    public boolean isSetPaymentTermsCode() {
        return (this.paymentTermsCode!= null);
    }

    public BigInteger getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(BigInteger value) {
        this.paymentType = value;
    }

    public boolean isSetPaymentType() {
        return (this.paymentType!= null);
    }

    public Long getPayByCustomerNumber() {
        return payByCustomerNumber;
    }

    public void setPayByCustomerNumber(Long value) {
        this.payByCustomerNumber = value;
    }

    public boolean isSetPayByCustomerNumber() {
        return (this.payByCustomerNumber!= null);
    }

    // Like the other Float amounts, this has no range check. A negative or NaN value is stored and
    // returned exactly as set.
    public Float getCreditSqueeze() {
        return creditSqueeze;
    }

    public void setCreditSqueeze(Float value) {
        this.creditSqueeze = value;
    }

    public boolean isSetCreditSqueeze() {
        return (this.creditSqueeze!= null);
    }

    public BigInteger getPayByCustomer() {
        return payByCustomer;
    }

    public void setPayByCustomer(BigInteger value) {
        this.payByCustomer = value;
    }

    public boolean isSetPayByCustomer() {
        return (this.payByCustomer!= null);
    }

    public String getBankInstitutionIDCode() {
        return bankInstitutionIDCode;
    }

    public void setBankInstitutionIDCode(String value) {
        this.bankInstitutionIDCode = value;
    }

    public boolean isSetBankInstitutionIDCode() {
        return (this.bankInstitutionIDCode!= null);
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String value) {
        this.bankAccount = value;
    }

    public boolean isSetBankAccount() {
        return (this.bankAccount!= null);
    }

    public String getIBANNr() {
        return ibanNr;
    }

    public void setIBANNr(String value) {
        this.ibanNr = value;
    }

    public boolean isSetIBANNr() {
        return (this.ibanNr!= null);
    }

    public String getLaundryBankIDCode() {
        return laundryBankIDCode;
    }

    public void setLaundryBankIDCode(String value) {
        this.laundryBankIDCode = value;
    }

    public boolean isSetLaundryBankIDCode() {
        return (this.laundryBankIDCode!= null);
    }

    // Returns the stored BigInteger reference. BigInteger is immutable, so callers cannot alter
    // the limit through it and must call setCreditLimit to change it.
    public BigInteger getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(BigInteger value) {
        this.creditLimit = value;
    }

    public boolean isSetCreditLimit() {
        return (this.creditLimit!= null);
    }

    public BigInteger getDelinquentMarkAfter() {
        return delinquentMarkAfter;
    }

    public void setDelinquentMarkAfter(BigInteger value) {
        this.delinquentMarkAfter = value;
    }

    public boolean isSetDelinquentMarkAfter() {
        return (this.delinquentMarkAfter!= null);
    }

    public Long getCollectionResponsibleEmployeeNumber() {
        return collectionResponsibleEmployeeNumber;
    }

    public void setCollectionResponsibleEmployeeNumber(Long value) {
        this.collectionResponsibleEmployeeNumber = value;
    }

    public boolean isSetCollectionResponsibleEmployeeNumber() {
        return (this.collectionResponsibleEmployeeNumber!= null);
    }

    public BigInteger getFinanceChargePutOn() {
        return financeChargePutOn;
    }

    public void setFinanceChargePutOn(BigInteger value) {
        this.financeChargePutOn = value;
    }

    public boolean isSetFinanceChargePutOn() {
        return (this.financeChargePutOn!= null);
    }

    public BigInteger getFinanceChargeDays() {
        return financeChargeDays;
    }

    public void setFinanceChargeDays(BigInteger value) {
        this.financeChargeDays = value;
    }

    public boolean isSetFinanceChargeDays() {
        return (this.financeChargeDays!= null);
    }

    // To loop over copies, convert with intValueExact, which throws ArithmeticException for values
    // above 2147483647 instead of wrapping. The setter does not reject a negative count.
    public BigInteger getStatementCopies() {
        return statementCopies;
    }

    public void setStatementCopies(BigInteger value) {
        this.statementCopies = value;
    }

    public boolean isSetStatementCopies() {
        return (this.statementCopies!= null);
    }

    public Boolean isAttachInvoiceCopies() {
        return attachInvoiceCopies;
    }

    public void setAttachInvoiceCopies(Boolean value) {
        this.attachInvoiceCopies = value;
    }

    public boolean isSetAttachInvoiceCopies() {
        return (this.attachInvoiceCopies!= null);
    }

    public BigInteger getSendStatement() {
        return sendStatement;
    }

    public void setSendStatement(BigInteger value) {
        this.sendStatement = value;
    }

    public boolean isSetSendStatement() {
        return (this.sendStatement!= null);
    }

    public String getStatementLayoutCode() {
        return statementLayoutCode;
    }

    public void setStatementLayoutCode(String value) {
        this.statementLayoutCode = value;
    }

    public boolean isSetStatementLayoutCode() {
        return (this.statementLayoutCode!= null);
    }

    public BigInteger getStatementFrequencyNumber() {
        return statementFrequencyNumber;
    }

    public void setStatementFrequencyNumber(BigInteger value) {
        this.statementFrequencyNumber = value;
    }

    public boolean isSetStatementFrequencyNumber() {
        return (this.statementFrequencyNumber!= null);
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String value) {
        this.stateCode = value;
    }

    public boolean isSetStateCode() {
        return (this.stateCode!= null);
    }

    public String getCountyTaxAuthorityName() {
        return countyTaxAuthorityName;
    }

    public void setCountyTaxAuthorityName(String value) {
        this.countyTaxAuthorityName = value;
    }

    public boolean isSetCountyTaxAuthorityName() {
        return (this.countyTaxAuthorityName!= null);
    }

    public String getCityTaxAuthorityName() {
        return cityTaxAuthorityName;
    }

    public void setCityTaxAuthorityName(String value) {
        this.cityTaxAuthorityName = value;
    }

    public boolean isSetCityTaxAuthorityName() {
        return (this.cityTaxAuthorityName!= null);
    }

    public String getTaxExemptCode() {
        return taxExemptCode;
    }

    public void setTaxExemptCode(String value) {
        this.taxExemptCode = value;
    }

    public boolean isSetTaxExemptCode() {
        return (this.taxExemptCode!= null);
    }

    public Boolean isConsolidatedReportInv() {
        return consolidatedReportInv;
    }

    public void setConsolidatedReportInv(Boolean value) {
        this.consolidatedReportInv = value;
    }

    public boolean isSetConsolidatedReportInv() {
        return (this.consolidatedReportInv!= null);
    }

    public Boolean isStatementPerCustomer() {
        return statementPerCustomer;
    }

    public void setStatementPerCustomer(Boolean value) {
        this.statementPerCustomer = value;
    }

    public boolean isSetStatementPerCustomer() {
        return (this.statementPerCustomer!= null);
    }

    // Three outcomes: TRUE, FALSE, or null for an absent element. Code that treats null as no
    // delivery must do so itself, because this reader passes the wrapper through.
    public Boolean isGarmentsDeliveryMonday() {
        return garmentsDeliveryMonday;
    }

    public void setGarmentsDeliveryMonday(Boolean value) {
        this.garmentsDeliveryMonday = value;
    }

    public boolean isSetGarmentsDeliveryMonday() {
        return (this.garmentsDeliveryMonday!= null);
    }

    public Boolean isGarmentsDeliveryTuesday() {
        return garmentsDeliveryTuesday;
    }

    public void setGarmentsDeliveryTuesday(Boolean value) {
        this.garmentsDeliveryTuesday = value;
    }

    public boolean isSetGarmentsDeliveryTuesday() {
        return (this.garmentsDeliveryTuesday!= null);
    }

    public Boolean isGarmentsDeliveryWedneday() {
        return garmentsDeliveryWedneday;
    }

    public void setGarmentsDeliveryWedneday(Boolean value) {
        this.garmentsDeliveryWedneday = value;
    }

    public boolean isSetGarmentsDeliveryWedneday() {
        return (this.garmentsDeliveryWedneday!= null);
    }

    public Boolean isGarmentsDeliveryThursday() {
        return garmentsDeliveryThursday;
    }

    public void setGarmentsDeliveryThursday(Boolean value) {
        this.garmentsDeliveryThursday = value;
    }

    public boolean isSetGarmentsDeliveryThursday() {
        return (this.garmentsDeliveryThursday!= null);
    }

    public Boolean isGarmentsDeliveryFriday() {
        return garmentsDeliveryFriday;
    }

    public void setGarmentsDeliveryFriday(Boolean value) {
        this.garmentsDeliveryFriday = value;
    }

    public boolean isSetGarmentsDeliveryFriday() {
        return (this.garmentsDeliveryFriday!= null);
    }

    public Boolean isGarmentsDeliverySaturday() {
        return garmentsDeliverySaturday;
    }

    public void setGarmentsDeliverySaturday(Boolean value) {
        this.garmentsDeliverySaturday = value;
    }

    public boolean isSetGarmentsDeliverySaturday() {
        return (this.garmentsDeliverySaturday!= null);
    }

    public Boolean isGarmentsDeliverySunday() {
        return garmentsDeliverySunday;
    }

    public void setGarmentsDeliverySunday(Boolean value) {
        this.garmentsDeliverySunday = value;
    }

    public boolean isSetGarmentsDeliverySunday() {
        return (this.garmentsDeliverySunday!= null);
    }

    public String getServiceTeamCode() {
        return serviceTeamCode;
    }

    public void setServiceTeamCode(String value) {
        this.serviceTeamCode = value;
    }

    public boolean isSetServiceTeamCode() {
        return (this.serviceTeamCode!= null);
    }

    public BigInteger getReturnGarmentsOn() {
        return returnGarmentsOn;
    }

    public void setReturnGarmentsOn(BigInteger value) {
        this.returnGarmentsOn = value;
    }

    public boolean isSetReturnGarmentsOn() {
        return (this.returnGarmentsOn!= null);
    }

    public BigInteger getOutscanSort() {
        return outscanSort;
    }

    public void setOutscanSort(BigInteger value) {
        this.outscanSort = value;
    }

    public boolean isSetOutscanSort() {
        return (this.outscanSort!= null);
    }

    public BigInteger getScansOnDeliveryNote() {
        return scansOnDeliveryNote;
    }

    public void setScansOnDeliveryNote(BigInteger value) {
        this.scansOnDeliveryNote = value;
    }

    public boolean isSetScansOnDeliveryNote() {
        return (this.scansOnDeliveryNote!= null);
    }

    public Boolean isSuppressPrintDelNoteBatch() {
        return suppressPrintDelNoteBatch;
    }

    public void setSuppressPrintDelNoteBatch(Boolean value) {
        this.suppressPrintDelNoteBatch = value;
    }

    public boolean isSetSuppressPrintDelNoteBatch() {
        return (this.suppressPrintDelNoteBatch!= null);
    }

    public Boolean isLockerManagement() {
        return lockerManagement;
    }

    public void setLockerManagement(Boolean value) {
        this.lockerManagement = value;
    }

    public boolean isSetLockerManagement() {
        return (this.lockerManagement!= null);
    }

    public Boolean isUseLockerObligated() {
        return useLockerObligated;
    }

    public void setUseLockerObligated(Boolean value) {
        this.useLockerObligated = value;
    }

    public boolean isSetUseLockerObligated() {
        return (this.useLockerObligated!= null);
    }

    public Boolean isUsesGarmentDispenser() {
        return usesGarmentDispenser;
    }

    public void setUsesGarmentDispenser(Boolean value) {
        this.usesGarmentDispenser = value;
    }

    public boolean isSetUsesGarmentDispenser() {
        return (this.usesGarmentDispenser!= null);
    }

    public Boolean isCodeGarmentsUniquely() {
        return codeGarmentsUniquely;
    }

    public void setCodeGarmentsUniquely(Boolean value) {
        this.codeGarmentsUniquely = value;
    }

    public boolean isSetCodeGarmentsUniquely() {
        return (this.codeGarmentsUniquely!= null);
    }

    public Boolean isCOGAllowedOnlyPLPC() {
        return cogAllowedOnlyPLPC;
    }

    public void setCOGAllowedOnlyPLPC(Boolean value) {
        this.cogAllowedOnlyPLPC = value;
    }

    public boolean isSetCOGAllowedOnlyPLPC() {
        return (this.cogAllowedOnlyPLPC!= null);
    }

    public Boolean isSwingSuitDelivery() {
        return swingSuitDelivery;
    }

    public void setSwingSuitDelivery(Boolean value) {
        this.swingSuitDelivery = value;
    }

    public boolean isSetSwingSuitDelivery() {
        return (this.swingSuitDelivery!= null);
    }

    public Boolean isAllowAutomaticSales() {
        return allowAutomaticSales;
    }

    public void setAllowAutomaticSales(Boolean value) {
        this.allowAutomaticSales = value;
    }

    public boolean isSetAllowAutomaticSales() {
        return (this.allowAutomaticSales!= null);
    }

    public Boolean isSeasonAutoFlagAllowed() {
        return seasonAutoFlagAllowed;
    }

    public void setSeasonAutoFlagAllowed(Boolean value) {
        this.seasonAutoFlagAllowed = value;
    }

    public boolean isSetSeasonAutoFlagAllowed() {
        return (this.seasonAutoFlagAllowed!= null);
    }

    public Boolean isDepositStockAllowed() {
        return depositStockAllowed;
    }

    public void setDepositStockAllowed(Boolean value) {
        this.depositStockAllowed = value;
    }

    public boolean isSetDepositStockAllowed() {
        return (this.depositStockAllowed!= null);
    }

    public String getCustomerMarkingGarment() {
        return customerMarkingGarment;
    }

    public void setCustomerMarkingGarment(String value) {
        this.customerMarkingGarment = value;
    }

    public boolean isSetCustomerMarkingGarment() {
        return (this.customerMarkingGarment!= null);
    }

    public String getCodeLabelLayoutCode() {
        return codeLabelLayoutCode;
    }

    public void setCodeLabelLayoutCode(String value) {
        this.codeLabelLayoutCode = value;
    }

    public boolean isSetCodeLabelLayoutCode() {
        return (this.codeLabelLayoutCode!= null);
    }

    public String getNameLabelLayoutCode() {
        return nameLabelLayoutCode;
    }

    public void setNameLabelLayoutCode(String value) {
        this.nameLabelLayoutCode = value;
    }

    public boolean isSetNameLabelLayoutCode() {
        return (this.nameLabelLayoutCode!= null);
    }

    public BigInteger getDaysSpecialGrade() {
        return daysSpecialGrade;
    }

    public void setDaysSpecialGrade(BigInteger value) {
        this.daysSpecialGrade = value;
    }

    public boolean isSetDaysSpecialGrade() {
        return (this.daysSpecialGrade!= null);
    }

    public String getFirstDayGradeCode() {
        return firstDayGradeCode;
    }

    public void setFirstDayGradeCode(String value) {
        this.firstDayGradeCode = value;
    }

    public boolean isSetFirstDayGradeCode() {
        return (this.firstDayGradeCode!= null);
    }

    public String getFirstIssueGradeCode() {
        return firstIssueGradeCode;
    }

    public void setFirstIssueGradeCode(String value) {
        this.firstIssueGradeCode = value;
    }

    public boolean isSetFirstIssueGradeCode() {
        return (this.firstIssueGradeCode!= null);
    }

    public String getQualityGradeCode() {
        return qualityGradeCode;
    }

    public void setQualityGradeCode(String value) {
        this.qualityGradeCode = value;
    }

    public boolean isSetQualityGradeCode() {
        return (this.qualityGradeCode!= null);
    }

    public BigInteger getGarmentRentSpecification() {
        return garmentRentSpecification;
    }

    public void setGarmentRentSpecification(BigInteger value) {
        this.garmentRentSpecification = value;
    }

    public boolean isSetGarmentRentSpecification() {
        return (this.garmentRentSpecification!= null);
    }

    public BigInteger getInsurance() {
        return insurance;
    }

    public void setInsurance(BigInteger value) {
        this.insurance = value;
    }

    public boolean isSetInsurance() {
        return (this.insurance!= null);
    }

    public BigInteger getInsurancePriceType() {
        return insurancePriceType;
    }

    public void setInsurancePriceType(BigInteger value) {
        this.insurancePriceType = value;
    }

    public boolean isSetInsurancePriceType() {
        return (this.insurancePriceType!= null);
    }

    // new BigDecimal(getInsurancePrice()) exposes the binary value: 0.1f becomes
    // 0.100000001490116119384765625. new BigDecimal(Float.toString(price)) gives 0.1, so the
    // choice of conversion changes computed totals.
    public Float getInsurancePrice() {
        return insurancePrice;
    }

    public void setInsurancePrice(Float value) {
        this.insurancePrice = value;
    }

    public boolean isSetInsurancePrice() {
        return (this.insurancePrice!= null);
    }

    public Boolean isChargeRestockingFee() {
        return chargeRestockingFee;
    }

    public void setChargeRestockingFee(Boolean value) {
        this.chargeRestockingFee = value;
    }

    public boolean isSetChargeRestockingFee() {
        return (this.chargeRestockingFee!= null);
    }

    public Float getRestockingFeePrice() {
        return restockingFeePrice;
    }

    public void setRestockingFeePrice(Float value) {
        this.restockingFeePrice = value;
    }

    public boolean isSetRestockingFeePrice() {
        return (this.restockingFeePrice!= null);
    }

    public Boolean isChargeStockCharge() {
        return chargeStockCharge;
    }

    public void setChargeStockCharge(Boolean value) {
        this.chargeStockCharge = value;
    }

    public boolean isSetChargeStockCharge() {
        return (this.chargeStockCharge!= null);
    }

    public Float getStockChargePrice() {
        return stockChargePrice;
    }

    public void setStockChargePrice(Float value) {
        this.stockChargePrice = value;
    }

    public boolean isSetStockChargePrice() {
        return (this.stockChargePrice!= null);
    }

    public BigInteger getChargeRepairs() {
        return chargeRepairs;
    }

    public void setChargeRepairs(BigInteger value) {
        this.chargeRepairs = value;
    }

    public boolean isSetChargeRepairs() {
        return (this.chargeRepairs!= null);
    }

    public BigInteger getChargeRepairsCOG() {
        return chargeRepairsCOG;
    }

    public void setChargeRepairsCOG(BigInteger value) {
        this.chargeRepairsCOG = value;
    }

    public boolean isSetChargeRepairsCOG() {
        return (this.chargeRepairsCOG!= null);
    }

    public Boolean isChargeResidualValue() {
        return chargeResidualValue;
    }

    public void setChargeResidualValue(Boolean value) {
        this.chargeResidualValue = value;
    }

    public boolean isSetChargeResidualValue() {
        return (this.chargeResidualValue!= null);
    }

    public Boolean isChargeLossCharge() {
        return chargeLossCharge;
    }

    public void setChargeLossCharge(Boolean value) {
        this.chargeLossCharge = value;
    }

    public boolean isSetChargeLossCharge() {
        return (this.chargeLossCharge!= null);
    }

    public Boolean isChargeWashFirstIssue() {
        return chargeWashFirstIssue;
    }

    public void setChargeWashFirstIssue(Boolean value) {
        this.chargeWashFirstIssue = value;
    }

    public boolean isSetChargeWashFirstIssue() {
        return (this.chargeWashFirstIssue!= null);
    }

    public Boolean isChargePrepCharge() {
        return chargePrepCharge;
    }

    public void setChargePrepCharge(Boolean value) {
        this.chargePrepCharge = value;
    }

    public boolean isSetChargePrepCharge() {
        return (this.chargePrepCharge!= null);
    }

    // Lazily creates the prep charge list on first access and then returns the same live instance.
    // Entries are added through it, since there is no setter.
    public List<CustomerType.PrepChargePriceType> getPrepChargePriceType() {
        if (prepChargePriceType == null) {
            prepChargePriceType = new ArrayList<CustomerType.PrepChargePriceType>();
        }
        return this.prepChargePriceType;
    }

    // False for both a null list and an empty one. After getPrepChargePriceType is called without
    // adding anything, this still returns false.
    public boolean isSetPrepChargePriceType() {
        return ((this.prepChargePriceType!= null)&&(!this.prepChargePriceType.isEmpty()));
    }

    // Detaches the list by nulling the field. A later getPrepChargePriceType returns a new, empty
    // list rather than the old entries.
    public void unsetPrepChargePriceType() {
        this.prepChargePriceType = null;
    }

    public Boolean isFlatRatedTypeCharge() {
        return flatRatedTypeCharge;
    }

    public void setFlatRatedTypeCharge(Boolean value) {
        this.flatRatedTypeCharge = value;
    }

    public boolean isSetFlatRatedTypeCharge() {
        return (this.flatRatedTypeCharge!= null);
    }

    public BigInteger getDaysNoPrepCharge() {
        return daysNoPrepCharge;
    }

    public void setDaysNoPrepCharge(BigInteger value) {
        this.daysNoPrepCharge = value;
    }

    public boolean isSetDaysNoPrepCharge() {
        return (this.daysNoPrepCharge!= null);
    }

    public BigInteger getEmblemSpecification() {
        return emblemSpecification;
    }

    public void setEmblemSpecification(BigInteger value) {
        this.emblemSpecification = value;
    }

    public boolean isSetEmblemSpecification() {
        return (this.emblemSpecification!= null);
    }

    // Same lazy pattern: the first call on a null field stores a new ArrayList, and later calls
    // return that list so that additions persist.
    public List<CustomerType.CustomerLabelPriceType> getCustomerLabelPriceType() {
        if (customerLabelPriceType == null) {
            customerLabelPriceType = new ArrayList<CustomerType.CustomerLabelPriceType>();
        }
        return this.customerLabelPriceType;
    }

    // Requires at least one entry. A list that was created and then emptied reports unset, and
    // JAXB writes no CustomerLabelPriceType elements for it.
    public boolean isSetCustomerLabelPriceType() {
        return ((this.customerLabelPriceType!= null)&&(!this.customerLabelPriceType.isEmpty()));
    }

    // Nulls the field. Earlier references to the old list remain usable but no longer affect this
    // object.
    public void unsetCustomerLabelPriceType() {
        this.customerLabelPriceType = null;
    }

    public BigInteger getLockerChargeRent() {
        return lockerChargeRent;
    }

    public void setLockerChargeRent(BigInteger value) {
        this.lockerChargeRent = value;
    }

    public boolean isSetLockerChargeRent() {
        return (this.lockerChargeRent!= null);
    }

    // Returns the live locker price list, creating an empty one the first time if the field is
    // null.
    public List<CustomerType.CustomerLockerPriceType> getCustomerLockerPriceType() {
        if (customerLockerPriceType == null) {
            customerLockerPriceType = new ArrayList<CustomerType.CustomerLockerPriceType>();
        }
        return this.customerLockerPriceType;
    }

    // True only for a non-null, non-empty list, consistent with the other repeating fields.
    public boolean isSetCustomerLockerPriceType() {
        return ((this.customerLockerPriceType!= null)&&(!this.customerLockerPriceType.isEmpty()));
    }

    // Clears by nulling, so the next getter call allocates a fresh empty list.
    public void unsetCustomerLockerPriceType() {
        this.customerLockerPriceType = null;
    }

    public BigInteger getLockerFixedNumberBank() {
        return lockerFixedNumberBank;
    }

    public void setLockerFixedNumberBank(BigInteger value) {
        this.lockerFixedNumberBank = value;
    }

    public boolean isSetLockerFixedNumberBank() {
        return (this.lockerFixedNumberBank!= null);
    }

    public BigInteger getLockerChargeService() {
        return lockerChargeService;
    }

    public void setLockerChargeService(BigInteger value) {
        this.lockerChargeService = value;
    }

    public boolean isSetLockerChargeService() {
        return (this.lockerChargeService!= null);
    }

    public String getPriceConcernCode() {
        return priceConcernCode;
    }

    public void setPriceConcernCode(String value) {
        this.priceConcernCode = value;
    }

    public boolean isSetPriceConcernCode() {
        return (this.priceConcernCode!= null);
    }

    public String getInvoiceCouplingCode() {
        return invoiceCouplingCode;
    }

    public void setInvoiceCouplingCode(String value) {
        this.invoiceCouplingCode = value;
    }

    public boolean isSetInvoiceCouplingCode() {
        return (this.invoiceCouplingCode!= null);
    }

    public Boolean isNonGarmentChargeResidualValue() {
        return nonGarmentChargeResidualValue;
    }

    public void setNonGarmentChargeResidualValue(Boolean value) {
        this.nonGarmentChargeResidualValue = value;
    }

    public boolean isSetNonGarmentChargeResidualValue() {
        return (this.nonGarmentChargeResidualValue!= null);
    }

    public Boolean isNonGarmentChargeLossCharge() {
        return nonGarmentChargeLossCharge;
    }

    public void setNonGarmentChargeLossCharge(Boolean value) {
        this.nonGarmentChargeLossCharge = value;
    }

    public boolean isSetNonGarmentChargeLossCharge() {
        return (this.nonGarmentChargeLossCharge!= null);
    }

    public Boolean isRAOnsiteSoilScan() {
        return raOnsiteSoilScan;
    }

    public void setRAOnsiteSoilScan(Boolean value) {
        this.raOnsiteSoilScan = value;
    }

    public boolean isSetRAOnsiteSoilScan() {
        return (this.raOnsiteSoilScan!= null);
    }

    // Tri-state like the other flags. This reader returns null for an absent RAOnsiteDeliveryScan
    // element rather than false.
    public Boolean isRAOnsiteDeliveryScan() {
        return raOnsiteDeliveryScan;
    }

    public void setRAOnsiteDeliveryScan(Boolean value) {
        this.raOnsiteDeliveryScan = value;
    }

    public boolean isSetRAOnsiteDeliveryScan() {
        return (this.raOnsiteDeliveryScan!= null);
    }

    // An anonymous nested type (empty name), so it has no global type name in the schema and
    // exists only as the content of a CustomerDelivery element. Its propOrder fixes the order of
    // the four children.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "deliveryDay",
            "deliveryOn",
            "deliverySchemeCode",
            "deliveryType"
    })
    public static class CustomerDelivery {

        // required = true marks DeliveryDay as mandatory in the schema mapping, but the field can
        // still be null in memory. JAXB does not reject a missing element on unmarshal unless
        // schema validation is enabled, so isSetDeliveryDay can return false.
        @XmlElement(name = "DeliveryDay", required = true)
        protected BigInteger deliveryDay;

        // Primitive boolean: a DeliveryOn element missing from input leaves it false, which cannot
        // be told apart from an explicit false. The element is written on every marshal.
        @XmlElement(name = "DeliveryOn")
        protected boolean deliveryOn;

        @XmlElement(name = "DeliverySchemeCode")
        protected String deliverySchemeCode;

        @XmlElement(name = "DeliveryType")
        protected String deliveryType;

        public BigInteger getDeliveryDay() {
            return deliveryDay;
        }

        public void setDeliveryDay(BigInteger value) {
            this.deliveryDay = value;
        }

        public boolean isSetDeliveryDay() {
            return (this.deliveryDay!= null);
        }

        public boolean isDeliveryOn() {
            return deliveryOn;
        }

        public void setDeliveryOn(boolean value) {
            this.deliveryOn = value;
        }

        // Returns true regardless of content, because a primitive boolean cannot be absent. A
        // false here is treated as a real value as far as this class can tell.
        public boolean isSetDeliveryOn() {
            return true;
        }

        public String getDeliverySchemeCode() {
            return deliverySchemeCode;
        }

        public void setDeliverySchemeCode(String value) {
            this.deliverySchemeCode = value;
        }

        public boolean isSetDeliverySchemeCode() {
            return (this.deliverySchemeCode!= null);
        }

        public String getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(String value) {
            this.deliveryType = value;
        }

        public boolean isSetDeliveryType() {
            return (this.deliveryType!= null);
        }
    }

    // An anonymous type holding one dated label price. Entries live in the outer
    // customerLabelPriceType list, and nothing here sorts them by date or rejects two entries with
    // the same date and type.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "customerLabelPriceDate",
            "customerLabelType",
            "customerLabelPrice"
    })
    public static class CustomerLabelPriceType {

        // The date is optional, so an entry without a date is allowed. Consumers choosing a price
        // by date must handle a null date.
        @XmlElement(name = "CustomerLabelPriceDate")
        protected DateTimeStamp customerLabelPriceDate;

        @XmlElement(name = "CustomerLabelType")
        protected BigInteger customerLabelType;

        // Primitive float: an absent CustomerLabelPrice reads as 0.0f, so a zero price and a
        // missing price look the same. The float precision limits described for
        // minimumInvoiceAmount apply here too.
        @XmlElement(name = "CustomerLabelPrice")
        protected float customerLabelPrice;

        public DateTimeStamp getCustomerLabelPriceDate() {
            return customerLabelPriceDate;
        }

        public void setCustomerLabelPriceDate(DateTimeStamp value) {
            this.customerLabelPriceDate = value;
        }

        public boolean isSetCustomerLabelPriceDate() {
            return (this.customerLabelPriceDate!= null);
        }

        public BigInteger getCustomerLabelType() {
            return customerLabelType;
        }

        public void setCustomerLabelType(BigInteger value) {
            this.customerLabelType = value;
        }

        public boolean isSetCustomerLabelType() {
            return (this.customerLabelType!= null);
        }

        public float getCustomerLabelPrice() {
            return customerLabelPrice;
        }

        public void setCustomerLabelPrice(float value) {
            this.customerLabelPrice = value;
        }

        // Constant true, because the primitive price has no unset state.
        public boolean isSetCustomerLabelPrice() {
            return true;
        }
    }

    // An anonymous type for one dated locker rent price, collected in the outer
    // customerLockerPriceType list. It has the same layout as the label price type, except that
    // its type element is declared required.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "lockerRentPriceDate",
            "lockerRentPriceType",
            "lockerRentPrice"
    })
    public static class CustomerLockerPriceType {

        @XmlElement(name = "LockerRentPriceDate")
        protected DateTimeStamp lockerRentPriceDate;

        // Declared required, yet still a nullable BigInteger. An unvalidated unmarshal of input
        // without LockerRentPriceType leaves it null.
        @XmlElement(name = "LockerRentPriceType", required = true)
        protected BigInteger lockerRentPriceType;

        // A primitive float, so it defaults to 0.0f when the element is absent and is written on
        // every marshal.
        @XmlElement(name = "LockerRentPrice")
        protected float lockerRentPrice;

        public DateTimeStamp getLockerRentPriceDate() {
            return lockerRentPriceDate;
        }

        public void setLockerRentPriceDate(DateTimeStamp value) {
            this.lockerRentPriceDate = value;
        }

        public boolean isSetLockerRentPriceDate() {
            return (this.lockerRentPriceDate!= null);
        }

        public BigInteger getLockerRentPriceType() {
            return lockerRentPriceType;
        }

        public void setLockerRentPriceType(BigInteger value) {
            this.lockerRentPriceType = value;
        }

        public boolean isSetLockerRentPriceType() {
            return (this.lockerRentPriceType!= null);
        }

        public float getLockerRentPrice() {
            return lockerRentPrice;
        }

        public void setLockerRentPrice(float value) {
            this.lockerRentPrice = value;
        }

        // Always true, because a primitive float cannot be null.
        public boolean isSetLockerRentPrice() {
            return true;
        }
    }

    // An anonymous type for one dated prep charge price, held in the outer prepChargePriceType
    // list. Its propOrder writes date, reason code, then price.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "prepChargePriceDate",
            "prepChargeReasonCode",
            "prepChargePrice"
    })
    public static class PrepChargePriceType {

        @XmlElement(name = "PrepChargePriceDate")
        protected DateTimeStamp prepChargePriceDate;

        // Unlike the other two price types, this one is keyed by a String reason code rather than
        // a BigInteger type.
        @XmlElement(name = "PrepChargeReasonCode")
        protected String prepChargeReasonCode;

        // A primitive float: a missing price reads as 0.0f and is marshalled as a real zero.
        @XmlElement(name = "PrepChargePrice")
        protected float prepChargePrice;

        public DateTimeStamp getPrepChargePriceDate() {
            return prepChargePriceDate;
        }

        public void setPrepChargePriceDate(DateTimeStamp value) {
            this.prepChargePriceDate = value;
        }

        public boolean isSetPrepChargePriceDate() {
            return (this.prepChargePriceDate!= null);
        }

        public String getPrepChargeReasonCode() {
            return prepChargeReasonCode;
        }

        public void setPrepChargeReasonCode(String value) {
            this.prepChargeReasonCode = value;
        }

        public boolean isSetPrepChargeReasonCode() {
            return (this.prepChargeReasonCode!= null);
        }

        public float getPrepChargePrice() {
            return prepChargePrice;
        }

        public void setPrepChargePrice(float value) {
            this.prepChargePrice = value;
        }

        // Returns true unconditionally, because the primitive price field has no absent state to
        // report.
        public boolean isSetPrepChargePrice() {
            return true;
        }
    }

}
