/*
 * Declares the operations a price and discount helper must provide to the data layer. Most are
 * lookups that take an int price or discount type code, an item, customer or customer product
 * line, and a java.sql.Date, and return a GenericPrice, a GenericDiscount, one of their subtypes
 * or a list. Others save or delete customer, general and contract prices, collect the rows a bulk
 * price update works through, or fill special size prices. Every method declares the checked
 * ServerArchipelException except the two setters, setWashCOGPriceSeparate and setPlantProcess,
 * which declare none.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.contract.ContractSpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.CustomerReplacementPrice;
import obvatia.bl.customer.CustomerSalesPrice;
import obvatia.bl.customer.DiscountListPerCustomer;
import obvatia.bl.customer.GeneralDiscountList;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GenericDiscount;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.GenericRepairPrice;
import obvatia.bl.customer.GenericSpecialChargePrice;
import obvatia.bl.customer.GenericWashPrice;
import obvatia.bl.customer.PriceDiscountListPerCustomer;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.customer.serviceevent.CustomerServiceEventPrice;
import obvatia.bl.customer.serviceevent.GeneralServiceEventPrice;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.Product;
import obvatia.bl.pwb.ResidentialRent;
import obvatia.bl.scan.RepairType;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * No method here has a default body, so adding a method to this interface stops every implementing
 * class from compiling until it supplies that method too.
 */
public interface IPricesPDHelper
{

    /**
     * Generics are erased at runtime, so the Class token is the only way the implementation learns
     * which subtype of PriceDiscountListPerCustomer was requested; passing a given class literal
     * fixes the element type of the returned list.
     */
    public <T extends PriceDiscountListPerCustomer> List<T> getAllActivePriceLists(Customer customer, int priceType, Date date, Class<T> classtype) throws ServerArchipelException;
    /**
     * The item is typed only as PersistentObject, so the compiler accepts any persistent object,
     * and a kind the implementation does not handle can only be rejected at runtime.
     */
    public GenericPrice findPriceWithVolume(int priceType, PersistentObject item, Date date, int volume) throws ServerArchipelException;

    public GenericPrice findPrice(int priceType, PersistentObject item, Date date, boolean loadCodingsAndEffects) throws ServerArchipelException;

    /**
     * Unlike findPrice, the caller supplies the price lists to search, which lets several lookups
     * reuse one list that was loaded once.
     */
    public GenericPrice findPriceForPriceLists(int priceType, List<PriceListPerCustomer> priceLists, PersistentObject item, Date date, boolean loadCodingsAndEffects) throws ServerArchipelException;

    /**
     * Parameters and result are raw ArrayLists, so element types are unchecked: a wrong element
     * type compiles and fails with ClassCastException only when the element is cast.
     */
    public ArrayList findAllPrices(int priceType, ArrayList priceLists, PersistentObject item, Date startDate, Date endDate, boolean isRetroControle) throws ServerArchipelException;

    /**
     * The date and fromFutureDate parameters are both java.sql.Date, so swapping them compiles
     * without a warning.
     */
    public GenericPrice findFuturePrice(int priceType, List<PriceListPerCustomer> priceLists, PersistentObject item, Date date, boolean isProdForPrice, Date fromFutureDate) throws ServerArchipelException;

    public GenericRepairPrice findRepairPrice(List<PriceListPerCustomer> priceLists, RepairType type, Customer customer, Date date) throws ServerArchipelException;

    /**
     * This is the shortest of three findDiscount overloads. The compiler picks among them by
     * argument count: three, four with explicit discount lists, or five with the trailing
     * isProdForPrice flag.
     */
    public GenericDiscount findDiscount(int discountType, PersistentObject product, Date date) throws ServerArchipelException;

    public GenericDiscount findDiscount(int discountType, List<DiscountListPerCustomer> discountLists, PersistentObject product, Date date) throws ServerArchipelException;

    public GenericDiscount findDiscount(int discountType, List<DiscountListPerCustomer> discountLists, PersistentObject product, Date date, boolean isProdForPrice) throws ServerArchipelException;

    /**
     * The four long ids (customer, product, size, finishing method) are positional. Argument order
     * must match the implementation exactly, since the compiler cannot catch swapped longs.
     */
    public GenericRentPrice findChangesPerWeekFuturePrice(int priceType, int changesPerWeek, long customerID, long productID, long sizeID, long finishingMethodID, Date date, List<PriceListPerCustomer> priceLists, Date futureDate) throws ServerArchipelException;

    public ArrayList findChangesPerWeekPrices(ProductListPerCustomer plpc, Date date, boolean anyStartDate, boolean loadDiscount) throws ServerArchipelException;

    public ArrayList getAllCustomerChangesPerWeekPrices(ProductListPerCustomer plpc) throws ServerArchipelException;

    /**
     * The result is a primitive double, so it can never be null and callers cannot test it for
     * null to detect a missing price.
     */
    public double findCustomerProductPrice(long customerID, long productID, Date date) throws ServerArchipelException;

    /**
     * The ids keep the same customer, product, size, finishing method order as
     * findChangesPerWeekFuturePrice, but this method returns a list rather than a single
     * GenericRentPrice.
     */
    public ArrayList findChangesPerWeekPriceByStartDate(int priceType, int changesPerWeek, long customerID, long productID, long sizeID,
            long finishingMethodID, Date date, Date currentInvoiceDate, boolean isFutureDate) throws ServerArchipelException;

    /**
     * Here futureDate is a boolean, while the parameter of the same name in
     * findChangesPerWeekFuturePrice is a Date. The three trailing booleans are positional and
     * would compile in any order.
     */
    public GenericRentPrice findChangesPerWeekPrice(int priceType, int changesPerWeek, long customerID, long productID, long sizeID, long finishingMethodID, Date date, boolean futureDate, boolean isProdForPrice, boolean addInvdDbid) throws ServerArchipelException;

    public ArrayList findWashPrices(List<PriceListPerCustomer> priceLists, ProductListPerCustomer plpc, Date date) throws ServerArchipelException;

    /**
     * Same as the overload above, but without the caller-supplied price lists.
     */
    public ArrayList findWashPrices(ProductListPerCustomer plpc, Date date) throws ServerArchipelException;

    /**
     * Hashtable rejects null keys and null values with NullPointerException, so whatever the
     * caller builds from this raw map never meets nulls in it.
     */
    public Hashtable getSpecificPriceListPriorities(long customerId, Date date) throws ServerArchipelException;

    public Hashtable getSpecificDiscountListPriorities(long customerId, Date date) throws ServerArchipelException;

    /**
     * The bounded type parameter accepts a List of any GenericPrice subtype directly; a plain
     * List<GenericPrice> parameter would reject, for example, a list declared with a subtype.
     */
    public <T extends GenericPrice> void saveAllCustomerPrices(int priceType, PersistentObject object, List<T> prices) throws ServerArchipelException;

    /**
     * Adds a commit flag to the overload above.
     */
    public <T extends GenericPrice> void saveAllCustomerPrices(int priceType, PersistentObject object, List<T> prices, boolean commit) throws ServerArchipelException;

    public ArrayList getAllCustomerPrices(int priceType, PersistentObject object) throws ServerArchipelException;

    /**
     * Unlike saveAllCustomerPrices, the discount list is raw, so the compiler does not check its
     * element type.
     */
    public void saveAllCustomerDiscounts(int discountType, PersistentObject object, List discount) throws ServerArchipelException;

    public ArrayList getAllCustomerDiscounts(int discountType, PersistentObject object) throws ServerArchipelException;

    /**
     * The parameter order is the reverse of getAllCustomerPrices, with the object first. Because
     * int and PersistentObject differ, a swap is caught at compile time.
     */
    public ArrayList getAllBudgetProtectionCustomerPrices(PersistentObject object, int priceType) throws ServerArchipelException;

    public void deleteCustomerPrice(int priceType, GenericPrice price) throws ServerArchipelException;

    public void deleteCustomerDiscount(int discountType, GenericDiscount disc) throws ServerArchipelException;

    public int getSpecificPriceListPriority(long customerId, int priceType, Date date) throws ServerArchipelException;

    /**
     * Adds a String name to the overload above.
     */
    public int getSpecificPriceListPriority(long customerId, int priceType, Date date,
                                            String name) throws ServerArchipelException;

    /**
     * The four adjacent booleans are positional, so a reordered call still compiles.
     */
    public PersistentObject findCustomerWashPriceDiscount(ProductListPerCustomer plpc, Date date, boolean isProdForPrice, boolean processAndFinish, boolean isAssoc, int washPriceType) throws ServerArchipelException;

    /**
     * The ids run product, size, customer, finishing method, which is not the customer-first order
     * of the changes-per-week methods. All four are longs, so a mixed-up order compiles.
     */
    public GenericWashPrice findWashPrice(int washPriceType, long productID, long sizeId, long customerID, long finMethodId, Date date, long plpcId) throws ServerArchipelException;

    /**
     * Inserts isWearerPrice before plpcId. The leading id order is the same as the overload above.
     */
    public GenericWashPrice findWashPrice(int washPriceType, long productID, long sizeId, long customerID, long finMethodId, Date date, boolean isWearerPrice, long plpcId) throws ServerArchipelException;

    public GenericPrice findCustomerReplacementSalesPrice(ProductListPerCustomer plpc, Date date, boolean isProdForPrice, boolean fromOrder, boolean onlyPrice) throws ServerArchipelException;

    public GenericRepairPrice findCustomerRepairPrice(RepairType repairType, Customer customer, Date date, boolean fromOrder) throws ServerArchipelException;

    public PersistentObject findCustomerEmblemPrice(EmblemTemplateLine embLine, Date date, boolean fromOrder) throws ServerArchipelException;

    public PersistentObject findGeneralWeightPriceDiscount(PersistentObject priceList, WeighingCategoryPerCustomer weighingCategoryPerCustomer, Date date, boolean fromWeighing, boolean processAndFinish) throws ServerArchipelException;

    public PersistentObject findCustomerWeightPriceDiscount(WeighingCategoryPerCustomer weighingCategoryPerCustomer, Date date, boolean fromOrder, boolean fromWeighing) throws ServerArchipelException;

    public PersistentObject findWearerPrice(WearerEmployment wearerEmployment, WearerInventory wearerInventory, Date date, boolean isProdForPrice) throws ServerArchipelException;

    /**
     * The range filters are positional Strings, longs and booleans with many neighbours of the
     * same type, so a shifted argument compiles and silently filters on the wrong key.
     */
    public ArrayList getProductsForPriceUpdateGPL(int pricetype, int listType, boolean allPriceIndexCodes, String fromPriceIndexCode, String toPriceIndexCode, boolean allPriceList, String fromPriceCode, String toPriceCode, boolean allProductGroups, boolean allProducts, boolean allSizes, boolean allFinishingMethods, boolean allWeighingCategories, boolean allRepairTypes, boolean allChanges, boolean allSpecialCharges, String fromProductGroupCode, String toProductGroupCode, String fromProductCode, String toProductCode, String fromSizeCode, String toSizeCode, String fromFinishingMethodCode, String toFinishingMethodCode, String fromWeighingCategoryCode, String toWeighingCategoryCode, long fromChanges, long toChanges, long fromFrequency, long toFrequency, String fromRepairTypeCode, String toRepairTypeCode, String fromSpecialChargeCode, String toSpecialChargeCode, boolean applyCurrency, long currencyID, boolean allChains, String fromChainCode, String toChainCode, Date startDate, Date undoPriceUpdateDate, boolean allBudgetProtectionComponents, int fromBudgetProtectionComponent, int toBudgetProtectionComponent, boolean isChainUpdate) throws ServerArchipelException;

    /**
     * The overload below adds a trailing int priceComponent. Both return an int, so callers should
     * interpret the result against the implementation.
     */
    public int getLastPriceForUpdateGPL(long generalPriceListID, long firstKeyID, long secondKeyID, long thirdKeyID, boolean priorToDate, GenericPrice price, int priceType, int listType, boolean applyCurrency, long currencyID, Date date) throws ServerArchipelException;

    public int getLastPriceForUpdateGPL(long generalPriceListID, long firstKeyID, long secondKeyID, long thirdKeyID, boolean priorToDate, GenericPrice price, int priceType, int listType, boolean applyCurrency, long currencyID, Date date, int priceComponent) throws ServerArchipelException;

    /**
     * Customers are bounded by a long min and max customer number, while the other ranges are
     * String code pairs.
     */
    public ArrayList getCustomersForPriceUpdate(long businessUnitID, boolean allMarketSegments, String fromMarketSegmentCode, String toMarketSegmentCode, boolean allChains, String fromChainCode, String toChainCode, boolean allCustomers, long minCustomerNumber, long maxCustomerNumber, boolean applyCurrency, long currencyID, Date startDate, boolean updateMoreCustomerPriceListType, boolean allPriceIndexCodes, String priceIndexCode, int priceType) throws ServerArchipelException;

    /**
     * This is the per-customer counterpart of getProductsForPriceUpdateGPL. It takes a customerID
     * and an includeInactive flag, and has no currency or chain filters.
     */
    public ArrayList getProductsForPriceUpdatePLPC(long customerID, int priceType, int listType, boolean allProductGroups, boolean allProducts, boolean allSizes, boolean allFinishingMethods, boolean allWeighingCategories, boolean allRepairTypes, boolean allSpecialCharges, boolean allWearerFunctions, String fromProductGroupCode, String toProductGroupCode, String fromProductCode, String toProductCode, String fromSizeCode, String toSizeCode, String fromFinishingMethodCode, String toFinishingMethodCode, String fromWeighingCategoryCode, String toWeighingCategoryCode, long fromChanges, long toChanges, long fromFrequency, long toFrequency, String fromRepairTypeCode, String toRepairTypeCode, String fromSpecialChargeCode, String toSpecialChargeCode, String fromWearerFunctionCode, String toWearerFunctionCode, Date startDate, boolean includeInactive, Date undoPriceUpdateDate, boolean allBudgetProtectionComponents, int fromBudgetProtectionComponent, int toBudgetProtectionComponent) throws ServerArchipelException;

    public boolean isWashCOGPriceDefined() throws ServerArchipelException;

    /**
     * Together with the two methods below it narrows step by step: products for a customer, sizes
     * for a product, then finishing methods for a product and size. Each takes the ids chosen at
     * the step before.
     */
    public List<Product> getAllProductsWithCOGPrice(long customerId, boolean forPriceSearch) throws ServerArchipelException;

    public ArrayList getAllSizesWithCOGPrice(long productID) throws ServerArchipelException;

    public ArrayList getAllFinMethodsWithCOGPrice(long productID, long sizeID) throws ServerArchipelException;

    /**
     * Setter with no exception declared. It changes helper state that later COG price calls on
     * this instance from the same thread may depend on.
     */
    public void setWashCOGPriceSeparate(boolean separateOne);

    public ArrayList getAllChangingDaysForPriceLists(Customer customer, Date fromDate, Date toDate,
            boolean forEveryWeek) throws ServerArchipelException;

    /**
     * The priceLists parameter and the result are raw, and the three adjacent booleans are
     * positional. The last parameter is a Date.
     */
    public List findInvFreqRelatedPrice(List priceLists, ProductListPerCustomer plpc, Date currentDate, Date priceDate, int invoiceFrequencyNumber, boolean pcmdDbid, boolean unknown, boolean building, boolean sizeDbid, Date addRentPriceUsingInvoicingFrequency) throws ServerArchipelException;

    public GenericPrice findCustomerImageCarePrice(ProductListPerCustomer plpc, Date date, boolean searchPriorTo, boolean docPart) throws ServerArchipelException;

    public GenericPrice findInsurancePrice(long productId, long sizeId, long colorId, long customerId, Date date, boolean isRetroInvoice) throws ServerArchipelException;

    /**
     * The boolean sits between startDate and endDate here, whereas findAllPrices takes both dates
     * together before its flag.
     */
    public ArrayList findAllCustomerPrices(int priceType, PersistentObject marginPriceObject, Date startDate,
                                           boolean isActiveOnly, Date endDate) throws ServerArchipelException;

    public GenericDiscount findCustomerDiscount(int discountType, PersistentObject plpc, Date date) throws ServerArchipelException;

    /**
     * The three adjacent booleans are positional and are told apart only by their order.
     */
    public ArrayList findAllCustomerRentPriceDiscount(ProductListPerCustomer plpc, Date date, boolean val, boolean aed,
                                                      boolean addTimezoneOffset, Date toDate) throws ServerArchipelException;

    /**
     * Shares its name with the single-result overload above, but takes a date range and an int
     * washPriceType and returns a raw list.
     */
    public ArrayList findCustomerWashPriceDiscount(ProductListPerCustomer plpc, Date startDate, boolean withInForce, int washPriceType, Date endDate) throws ServerArchipelException;

    /**
     * Two java.sql.Date parameters, date and toDate, sit side by side, so a reversed pair
     * compiles.
     */
    public GenericPrice findSalesPrice(long generalPriceListID, ProductListPerCustomer cli, Date date, Date toDate) throws
            ServerArchipelException;

    public ArrayList<GenericPrice> findAllSalesPrices(ProductListPerCustomer cli, Date date) throws ServerArchipelException;

    public GenericSpecialChargePrice findSpecialChargePrice(List<PriceListPerCustomer> priceLists, SpecialCharge spcr, Customer customer,
            Date date) throws ServerArchipelException;

    public GenericSpecialChargePrice findCustomerSpecialChargePrice(SpecialCharge spcr, Customer customer, Date date, boolean isProdForPrice) throws ServerArchipelException;

    /**
     * Takes a GeneralPriceList directly instead of a customer, so only the general list is
     * consulted for the charge.
     */
    public GenericSpecialChargePrice findGeneralSpecialChargePrice(GeneralPriceList priceList, SpecialCharge spcr, Date date) throws ServerArchipelException;

    public ArrayList getAllCustomerLoanPrices(ProductListPerCustomer productListPerCustomer) throws ServerArchipelException;

    public GenericPrice findCustomerResidentialRentPrice(ResidentialRent residentialRent, Date date) throws ServerArchipelException;

    /**
     * Both a price type and a contract id are passed alongside the customer id.
     */
    public ArrayList loadBothPricelists(long customerId, int priceType, long contractID, Date date) throws ServerArchipelException;

    public ArrayList<GenericPrice> getAllCustomerReplacementSalesPrice(ProductListPerCustomer cli, boolean fromOrder) throws ServerArchipelException;

    public GenericPrice findPLPCInsurancePriceForInvoiceLines(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException;

    /**
     * The caller passes the general price list explicitly, together with two positional booleans.
     */
    public GenericPrice findGeneralPrice(int priceType, GeneralPriceList priceList, PersistentObject product, Date date, boolean processAndFinish, boolean isAssoc) throws ServerArchipelException;

    public ArrayList findAllGeneralPrices(int priceType, PersistentObject product, PersistentObject priceList,
                                          Date startDate, Date endDate, boolean withInForce, boolean code) throws ServerArchipelException;

    public GenericDiscount findGeneralDiscount(int discountType, GeneralDiscountList discountList, PersistentObject product, Date date) throws ServerArchipelException;

    /**
     * The isPrice flag is the only thing that tells a price from a discount, since both are passed
     * as PersistentObject.
     */
    public void deleteGeneralPriceDiscount(int priceType, PersistentObject priceOrDiscount, boolean isPrice) throws ServerArchipelException;

    public void setPlantProcess(PlantProcess plantProcess);

    /**
     * The int priceComponent matches the int component ranges used by the price update selections.
     */
    public GenericPrice findBudgetProtectionPrice(long customerID, long productID, long sizeDefinitionID, int priceComponent, Date date) throws ServerArchipelException;

    /**
     * Filtering is driven by the criteria object.
     */
    public List<GenericPrice> getAllBudgetProtectionPriceForCustomer(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * Returns nothing, so any result reaches the caller only through the objects passed in or
     * through stored data.
     */
    public void fillRentSpecialSizePrices(ArrayList customerRentPriceList, ProductListPerCustomer productListPerCustomer, Date customerRentPriceDate, boolean storeItReprint) throws ServerArchipelException;

    public void fillSalesSpecialSizePrices(ArrayList salesPrices, ProductListPerCustomer productListPerCustomer, Date customerPriceListDate) throws ServerArchipelException;

    public void fillReplacementSpecialSizePrices(ArrayList replPrices, ProductListPerCustomer productListPerCustomer, Date customerPriceListDate) throws ServerArchipelException;

    /**
     * The amount is compared with the line's special size prices of the price type (2 rent,
     * 3 replacement, 4 sales).
     */
    public boolean isSpecialPrice(ProductListPerCustomer productListPerCustomer, Date fromDate, double amount, int priceType) throws ServerArchipelException;

    public GenericRentPrice findRentPrice(ProductListPerCustomer plpc, Date date) throws ServerArchipelException;

    public void setSizeBillingGroup(PersistentObject item, GenericPrice price) throws ServerArchipelException;

    /**
     * Takes the line and a CustomerRentPrice. The sales and replacement variants below follow the
     * same pattern with their own price type.
     */
    public void createSpecialCustomerRentPrices(ProductListPerCustomer productListPerCustomer, CustomerRentPrice customerRentPrice) throws ServerArchipelException;

    public void createSpecialCustomerSalesPrices(ProductListPerCustomer productListPerCustomer, CustomerSalesPrice salesPrice) throws ServerArchipelException;

    public void createSpecialCustomerReplacementPrices(ProductListPerCustomer productListPerCustomer, CustomerReplacementPrice replacementPrice) throws ServerArchipelException;

    public boolean shouldChargeSpecialRentPrice(long customerID) throws ServerArchipelException;

    /**
     * Returns a ContractPriceList instead of void, unlike the customer save methods.
     */
    public ContractPriceList saveAllGeneralContractPrices(int priceType, Contract object, List prices) throws ServerArchipelException;

    public ArrayList getAllContractSpecialChargePrices(ContractSpecialCharge specialCharge) throws ServerArchipelException;

    /**
     * Here the price type is a String and customerID an int, while elsewhere they are an int and a
     * long. A long id has to be cast to int, and the cast drops its high bits.
     */
    public ArrayList getAllActiveGeneralPriceLists(String priceType, int customerID) throws ServerArchipelException;

    public GenericSpecialChargePrice getContractGeneralSpecialChargelPrice(String priceType, SpecialCharge specialCharge) throws ServerArchipelException;

    /**
     * Takes eight parameters, six of them positional booleans.
     */
    public PersistentObject findCustomerRentPriceDiscount(ProductListPerCustomer plpc, Date date, boolean isProdForPrice, boolean processAndFinish, boolean isAssoc, boolean requiresUpdate, boolean assign, boolean clone) throws ServerArchipelException;

    public GenericPrice findCustomerPrice(int priceType, PersistentObject item, Date date, boolean isProdForPrice, boolean searchPriorTo, boolean fromOrder) throws ServerArchipelException;

    /**
     * All inputs come in one parameter object. Its type is not imported, so it resolves from this
     * package.
     */
    public CustomerRentPrice calculateCustomerChangesPerWeekRentPrice(DTOCustomerChangesPerWeekPriceBySizeBillingGroupParameter dto) throws ServerArchipelException;

    /**
     * Both service event lookups take a price object of the type they return and a date.
     */
    public GeneralServiceEventPrice findGeneralServiceEventPrice(GeneralServiceEventPrice sepr, Date date) throws ServerArchipelException;

    public CustomerServiceEventPrice findCustomerServiceEventPrice(CustomerServiceEventPrice sepr, Customer customer, Date date) throws ServerArchipelException;

    public Hashtable getAllProductListPerCustomerDiscounts(ProductListPerCustomer plpc) throws ServerArchipelException;
    /**
     * Interface fields are implicitly public static final. The values 1 and 2 are distinct and
     * neither equals an int field's default of 0.
     */
    public static final int NO_PRICE_FOUND = 1;
    public static final int PRICE_FOUND = 2;
}
