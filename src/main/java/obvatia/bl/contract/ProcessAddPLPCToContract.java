/*
 * Turns each selected customer product list entry (PLPC) into contract rows, with one committed
 * transaction per entry. initialize stores the callback, contract, option flags and IDs in fields.
 * doProcess then walks the IDs and calls processEachPLPC through a proxy. For each entry,
 * processEachPLPC first creates a contract product. It then writes the child rows keyed by that
 * product's ID, adds module-specific rows when the modules are present, and links the entry when
 * its customer belongs to the contract. When price lists are copied, each current price is sent by
 * type to a method that either adds a line to the contract's own general list, activating it if
 * needed, or builds a new general list and links it to the contract. Progress messages and bar
 * steps go to a proxy listener that doProcess ends in its finally block.
 */
package obvatia.bl.contract;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.CustomerImageCarePrice;
import obvatia.bl.billing.PLPCBM6DelDays;
import obvatia.bl.billing.bm6.ContractProductBM6;
import obvatia.bl.billing.bm6.ContractProductBM6DelDays;
import obvatia.bl.customer.BudgetProtection;
import obvatia.bl.customer.CustomerBgProtectionPrice;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.CustomerReplacementPrice;
import obvatia.bl.customer.CustomerSalesPrice;
import obvatia.bl.customer.CustomerWashPrice;
import obvatia.bl.customer.GeneralBgProtectionPrice;
import obvatia.bl.customer.GeneralInsurancePrice;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.GeneralReplacementPrice;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.customer.GeneralWashPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PLPCBudgetProtection;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.bm6.IPDContractProductBM6;
import obvatia.dal.contract.IPDContractCustomer;
import obvatia.dal.contract.IPDContractPriceList;
import obvatia.dal.contract.IPDContractProduct;
import obvatia.dal.contract.IPDContractProductAddBilling;
import obvatia.dal.contract.IPDContractProductBgProtection;
import obvatia.dal.contract.IPDContractProductBilling;
import obvatia.dal.contract.IPDContractProductImageCare;
import obvatia.dal.contract.IPDContractProductMiscellaneous;
import obvatia.dal.contract.IPDContractProductOrderDelivery;
import obvatia.dal.contract.IPDContractProductPLPC;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.customer.IPDPLPCBudgetProtection;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Copies selected customer product lists (PLPCs) into a contract. Each PLPC yields a contract
 * product with its billing, additional billing, order delivery and miscellaneous rows, plus
 * optional module rows. Price lists can be copied too. Prototype scope gives each run its own
 * instance, because initialize stores per-run state in fields.
 */
@Service
@Scope("prototype")
public class ProcessAddPLPCToContract
        implements
            MethodObject {

    /**
     * Persistence objects for the contract product tables. Each create method below loads its row
     * into an object keyed by the new contract product ID, sets the copied values and stores it
     * through the matching object here.
     */
    private IPDContractProduct pdContractProduct;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    /**
     * Used only to write the link between the new contract product and its PLPC, and only when the
     * PLPC's customer is found on the contract.
     */
    private IPDContractProductPLPC pdContractProductPLPC;
    /**
     * Creates general price lists, activates inactive ones, and persists lines added to an
     * existing list through actionsAfterStorePO.
     */
    private IPDGeneralPriceList pdGeneralPriceList;
    /**
     * Looks up an existing contract price list by price type, and creates the link rows between
     * the contract and a general price list.
     */
    private IPDContractPriceList pdContractPriceList;
    private IPDContractProductBilling pdContractProductBilling;
    private IPDContractProductAddBilling pdContractProductAddBilling;
    private IPDContractProductBgProtection pdContractProductBgProtection;
    private IPDContractProductOrderDelivery pdContractProductOrderDelivery;
    private IPDContractProductMiscellaneous pdContractProductMiscellaneous;
    private IPDContractProductImageCare pdContractProductImageCare;
    /**
     * Reads the budget protection record of a PLPC. A null result means the PLPC has none, and no
     * contract row is written for it.
     */
    private IPDPLPCBudgetProtection pdPLPCBudgetProtection;
    /**
     * Maps a contract ID and a customer ID to a contract customer ID. The result decides whether
     * the PLPC link row is written.
     */
    private IPDContractCustomer pdContractCustomer;
    private IPDContractProductBM6 pdContractProductBM6;
    /**
     * Answers the module questions. Each hasModule call asks it again, so the checks are repeated
     * for every PLPC and again during price list copying.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    /**
     * Set by initialize. It is used only to search budget protection prices, one search per price
     * component.
     */
    private IPricesPDHelper pricesPDHelper;

    /**
     * The contract that receives every row. Its ID, code, description, start and end dates and
     * currency are all read by the methods below.
     */
    private Contract contract = null;
    /**
     * Raw callback from the caller. doProcess wraps it in a ProxyCallbackProgressListener, and all
     * progress goes through that wrapper.
     */
    private CallbackObject pl = null;
    /**
     * Controls two things: the sixth bar unit per PLPC in doProcess, and whether processEachPLPC
     * copies prices and updates the release.
     */
    private boolean cbCopyPriceLists = false;
    /**
     * The default of -1 matches neither 0 nor 1, so an instance that was never initialized would
     * show no opening message.
     */
    private int rbCopyProductSelected = -1;
    /**
     * Processing order follows this list. Nothing removes duplicates, so an ID that appears twice
     * creates two contract products.
     */
    private ArrayList<Long> plpcIDs = null;

    /**
     * Must be called before doProcess. rbCopyProductSelected only picks the opening progress
     * message: 0 and 1 have messages, other values show none. A null selectedPLPCProductIDs makes
     * doProcess return without starting progress.
     */
    public void initialize(CallbackObject pl, Contract contract,
            boolean cbCopyPriceLists, int rbCopyProductSelected,
            ArrayList<Long> selectedPLPCProductIDs) {
        this.pl = pl;
        this.contract = contract;
        this.rbCopyProductSelected = rbCopyProductSelected;
        this.plpcIDs = selectedPLPCProductIDs;
        this.cbCopyPriceLists = cbCopyPriceLists;
        // Looked up from the bean container on every initialize call, so the helper is in place
        // before doProcess can reach the budget protection price search.
        this.pricesPDHelper = Main.getBean(PricesPDHelper.class);
    }

    /**
     * Each call asks ServerSessionMgr for the current session. doProcess passes it to endProcess,
     * and the price list methods read the user ID from it to stamp new rows.
     */
    public Session getSession() {
        return ServerSessionMgr.getCurrentSession();
    }

    /**
     * Checked inside processEachPLPC and again inside createContractPriceListFromPLPC, so both see
     * the module state at the moment each PLPC is handled.
     */
    public boolean hasBudgetProtectionModule() {
        return systemSettingsAndModulesMgr
                .hasModule(ABSModules.BUDGETPROTECTION);
    }

    /**
     * Also checked twice per PLPC: once for the image care row and once for the image care price
     * when price lists are copied.
     */
    public boolean hasImageCareModule() {
        return systemSettingsAndModulesMgr
                .hasModule(ABSModules.IMAGECARE);
    }
    
    /**
     * Opens a progress process, sizes the bar, shows the opening message, and then runs each PLPC
     * in its own transaction. A failure in one PLPC is reported and the loop continues, so the run
     * finishes with whatever PLPCs succeeded.
     */
    public void doProcess() throws ServerArchipelException {
        if (plpcIDs == null) {
            return;
        }
        // Declared before the try so that the catch and finally blocks can test it.
        ProxyCallbackProgressListener proxyPL = null;
        // Loaded before the try. The same bundle supplies every progress message here and inside
        // processEachPLPC, which receives it as an argument.
        ABSResourceBundle res = ABSResourceBundle
                .getBundle("ContractCustomerAdd_Res");
        // Assigned before the try, so the null checks in the catch and finally blocks pass
        // whenever the try block was entered.
        proxyPL = new ProxyCallbackProgressListener(pl);
        try {
            // startProcess comes before the unit count and the messages, so the listener is open
            // when they arrive.
            proxyPL.startProcess();
            // Bar units per PLPC match the incrementBar calls in processEachPLPC: five fixed
            // steps, plus one when price lists are copied. Budget protection, image care and BM6
            // steps add no units. For example, 4 PLPCs give 24 units with copying and 20 without.
            int unitsBar = ((cbCopyPriceLists) ? (plpcIDs.size() * 6)
                    : (plpcIDs.size() * 5));
            proxyPL.setNoOfUnitsBar(unitsBar);
            if (rbCopyProductSelected == 0) {
                proxyPL.setMessage(res
                        .getString("determineAndCreateContractProductsFromPLPC"));
            } else if (rbCopyProductSelected == 1) {
                proxyPL.setMessage(res
                        .getString("saveSelectedContractProductsFromPLPC"));
            }
            // An empty list still starts and ends the progress process, with zero units.
            if (!plpcIDs.isEmpty()) {
                // IDs are handled strictly one after another. The bar advances from inside
                // processEachPLPC, not here.
                for (Long plpcId : plpcIDs) {
                    try {
                        // each PLPC is processed in its own transaction through the proxy
                        runThroughProxy(this).processEachPLPC(proxyPL, res,
                                plpcId);
                    } catch (Exception e) {
                        // A failing PLPC is reported and logged, and the loop moves on to the next
                        // one. Because each PLPC runs in a REQUIRES_NEW transaction, PLPCs that
                        // already finished stay committed.
                        proxyPL.setErrorMessage(e.getMessage());
                        // Logged through handleWithLogOnly rather than handle. The message already
                        // set on the listener tells the user, and the loop goes on.
                        ExceptionHandlerServer.handleWithLogOnly(e, "Error");
                    }
                }
            }
        } catch (ProcessCancelledException e) {
            // The error text is put on the listener before the general handler runs, so the user
            // sees why the run stopped.
            if (proxyPL != null) {
                proxyPL.setErrorMessage(e.getMessage());
            }
            // Cancellation goes to the full handler, unlike the per-PLPC errors, which are only
            // logged.
            ExceptionHandlerServer.handle(e);
            // Leaves the remaining PLPCs unprocessed. The finally block still runs before the
            // method returns, so endProcess is called.
            return;
        } finally {
            if (proxyPL != null) {
                // Runs after a normal finish, after a cancel and after any exception leaving the
                // try, so the caller's progress display is always closed once it was started.
                proxyPL.endProcess(getSession());
            }
        }
    }
    
    /**
     * A new, committed transaction for every PLPC, so one failure rolls back only that PLPC's
     * rows. Callers must go through the proxy, or the annotation is not applied.
     */
    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit=true)
    public void processEachPLPC(ProxyCallbackProgressListener proxyPL, ABSResourceBundle res, Long plpcId)
            throws ServerArchipelException {
        // Only the ID is set here. load fills in the product, size definition, finishing data,
        // prices and every field copied below.
        ProductListPerCustomer plpc = new ProductListPerCustomer(plpcId.longValue());
        pdProductListPerCustomer.load(plpc);
        // The pattern takes three arguments in order: product code, size definition code and
        // finishing code.
        String message = res.getString("plpcInformation");
        MessageFormat mf = new MessageFormat(message);
        // MessageFormat fills the placeholders of the plpcInformation pattern, so the user sees
        // which product and size are being copied.
        proxyPL.setMessage(mf.format(new Object[] {
                plpc.getProduct().getCode(), plpc.getSizeDefinition().getCode(),
                plpc.getFinishingCode() }));
        // Every row-writing step below follows the same pattern: a start message, the write, a
        // done message, and for the five fixed steps one incrementBar.
        proxyPL.setMessage(res.getString("createContractProduct"));
        // Created first, because every later row is keyed by the new contract product ID.
        ContractProduct contractProduct = createAndInsertToDBContractProduct(
                plpc);
        proxyPL.setMessage(res.getString("contractProductCreated"));
        // First of the five fixed bar units counted in doProcess.
        proxyPL.incrementBar();
        proxyPL.setMessage(res.getString("createContractProductBilling"));
        // The billing row copies the billing method, which is the value tested later against 6 for
        // the BM6 step.
        createAndInsertToDBContractProductBilling(plpc,
                contractProduct.getID());
        proxyPL.setMessage(res.getString("contractProductBillingCreated"));
        proxyPL.incrementBar();
        proxyPL.setMessage(res.getString("createContractProductAddBilling"));
        createAndInsertToDBContractProductAddBilling(plpc,
                contractProduct.getID());
        proxyPL.setMessage(res.getString("contractProductAddBillingCreated"));
        proxyPL.incrementBar();
        proxyPL.setMessage(
                res.getString("createContractProductOrderDelivery"));
        creatAndInsertToDBContractProductOrderDelivery(plpc,
                contractProduct.getID());
        proxyPL.setMessage(
                res.getString("contractProductOrderDeliveryCreated"));
        proxyPL.incrementBar();
        proxyPL.setMessage(
                res.getString("createContractProductMiscellaneous"));
        createAndInsertToDBContractProductMiscellaneous(plpc,
                contractProduct.getID());
        proxyPL.setMessage(
                res.getString("contractProductMiscellaneousCreated"));
        proxyPL.incrementBar();
        // Without the budget protection module, no budget protection row is written. A PLPC
        // without budget protection data writes none either.
        if (hasBudgetProtectionModule()) {
            // The start and done messages show even when the PLPC has no budget protection record
            // and nothing is written.
            proxyPL.setMessage(
                    res.getString("createContractProductBgProtection"));

            if (createAndInsertToDBContractProductBgProtection(plpc,
                contractProduct.getID()) != null) {
            }
            proxyPL.setMessage(
                    res.getString("contractProductBgProtectionCreated"));
        }
        // Unlike budget protection, the image care row is stored whenever the module is present,
        // using whatever image care value the PLPC holds.
        if (hasImageCareModule()) {
            proxyPL.setMessage(
                    res.getString("createContractProductImageCare"));
            createAndInsertToDBContractProductImageCare(plpc,
                    contractProduct.getID());
            proxyPL.setMessage(
                    res.getString("contractProductImageCareCreated"));
        }

        // All three conditions are needed. The null check on getPlpcBM6 is the precondition that
        // createAndInsertToDBContractProductBM6 relies on.
        if (hasBillingMethod6() && plpc.getBillingMethod() == 6
                && plpc.getPlpcBM6() != null) {
            // Reached only when all three conditions hold. For example, a PLPC with billing method
            // 6 but no BM6 data gets no BM6 row and no BM6 messages.
            proxyPL.setMessage(res.getString("createContractProductBM6"));
            createAndInsertToDBContractProductBM6(plpc,
                    contractProduct.getID());
            proxyPL.setMessage(res.getString("contractProductBM6Created"));
        }

        // Runs after the module rows. It adds the PLPC link only when the PLPC's customer is on
        // this contract.
        createContractProductPLPCIfContractCustomerExists(plpc,
                contractProduct);

        // Price copying runs last, after the contract product and all its rows exist, and inside
        // the same transaction.
        if (cbCopyPriceLists) {
            proxyPL.setMessage(res.getString("determineAndCreateCPLFromPLPC"));
            // Writes general and contract price lists for this PLPC's current prices. An exception
            // here rolls back this PLPC's contract product as well.
            createContractPriceListFromPLPC(proxyPL, res, plpc);
            // The release update comes after the price lists are written, and only when lists are
            // copied.
            pdContractProduct.updateRelease(contractProduct.getID());
            // Sixth bar unit, counted in doProcess only when cbCopyPriceLists is true.
            proxyPL.incrementBar();
        }
    }
    /**
     * Copies the BM6 settings and every delivery-days row from the PLPC onto the contract product.
     * Requires plpc.getPlpcBM6() to be non-null. An empty delivery-days list stores a BM6 record
     * with no day rows.
     */
    public void createAndInsertToDBContractProductBM6(ProductListPerCustomer plpc,
            long contractProductID) throws ServerArchipelException {
        // The BM6 record of the PLPC is read twice more below. It must stay non-null for the whole
        // method.
        List<PLPCBM6DelDays> plpcbm6DelDays = plpc.getPlpcBM6()
                .getPlpcBM6DelDays();
        // The BM6 record is keyed only by the new contract product ID.
        ContractProductBM6 cpBM6 = new ContractProductBM6(contractProductID);
        List<ContractProductBM6DelDays> cpBM6DelDays = new ArrayList<>();
        // The two scalar settings are copied as they are. No scaling or checks are applied.
        cpBM6.setOneOffPriceMultiplier(
                plpc.getPlpcBM6().getOneOffPriceMultiplier());
        cpBM6.setInventoryMaintPerc(
                plpc.getPlpcBM6().getInventoryMaintPerc());
        // One contract day row per PLPC day row, in the same order, with the three values copied
        // unchanged.
        for (PLPCBM6DelDays day : plpcbm6DelDays) {
            ContractProductBM6DelDays cpbm6DelDay = new ContractProductBM6DelDays();
            cpbm6DelDay.setDeliveriesPerWeek(day.getDeliveriesPerWeek());
            cpbm6DelDay.setCircInventoryMultiplier(
                    day.getCircInventoryMultiplier());
            cpbm6DelDay.setLoadPercentPerDay(day.getLoadPercentPerDay());
            // Each day row gets its own ContractProduct object that carries only the ID, which is
            // enough to key the row.
            cpbm6DelDay
                    .setContractProduct(new ContractProduct(contractProductID));
            // 'I' marks each day row for insert when the BM6 record is stored.
            cpbm6DelDay.setDbFlag('I');
            cpBM6DelDays.add(cpbm6DelDay);
        }
        // The day rows are attached before the single persistence call, so the record and its days
        // are written together.
        cpBM6.setDelDaysPerWeek(cpBM6DelDays);
        // The delivery-days rows are persisted together with the BM6 record by this one call.
        pdContractProductBM6.createOrStoreContractProductBM6(cpBM6);

    }

    /**
     * Module check for billing method 6. It is the first of the three conditions in
     * processEachPLPC.
     */
    private boolean hasBillingMethod6() {
        return systemSettingsAndModulesMgr
                .hasModule(ABSModules.BILLINGMETHOD6);
    }

    /**
     * Writes the PLPC link for a contract product, but only if the PLPC's customer is on the
     * contract held in the field.
     */
    private void createContractProductPLPCIfContractCustomerExists(
            ProductListPerCustomer plpc, ContractProduct contractProduct)
            throws ServerArchipelException {
        // The lookup uses the contract stored by initialize and the customer ID loaded with the
        // PLPC.
        long contratcCustomerID = pdContractCustomer.getContractCustomerID(
                contract.getID(), plpc.getCustomerID());
        // An ID of 0 or less is treated as "customer not on this contract", and no link is
        // written.
        if (contratcCustomerID > 0) {
            // The link is keyed by the contract product ID and carries the whole PLPC object.
            ContractProductPLPC contractProductPLPC = new ContractProductPLPC(
                    contractProduct.getID());
            contractProductPLPC.setPlpc(plpc);
            pdContractProductPLPC.create(contractProductPLPC);
        }
    }

    /**
     * Stores one image care row for the contract product, holding the PLPC's image care value.
     */
    public void createAndInsertToDBContractProductImageCare(
            ProductListPerCustomer plpc, long contractProductId)
            throws ServerArchipelException {
        // Keyed by the contract product ID. Only the image care value is copied from the PLPC.
        ContractProductImageCare contractProductImageCare = new ContractProductImageCare(
                contractProductId);
        // Loading before setting keeps any stored values for fields that are not copied from the
        // PLPC. The same load-set-store pattern is used by the other create methods.
        pdContractProductImageCare.load(contractProductImageCare);
        contractProductImageCare.setImageCare(plpc.getImageCare());
        // store writes the row after the single field was set on the loaded object.
        pdContractProductImageCare.store(contractProductImageCare);
    }

    /**
     * Returns null and writes nothing when the PLPC has no budget protection record. Otherwise it
     * returns the stored row.
     */
    public ContractProductBgProtection createAndInsertToDBContractProductBgProtection(
            ProductListPerCustomer plpc, long contractProductId)
            throws ServerArchipelException {
        // Read by PLPC ID. The result decides whether anything is written.
        PLPCBudgetProtection plpcBudgetProtection = pdPLPCBudgetProtection
                .getPLPCBudgetProtection(plpc.getID());

        if (plpcBudgetProtection == null) {
            return null;
        }
        // Keyed by the new contract product ID, like every other child row.
        ContractProductBgProtection contractProductBgProtection = new ContractProductBgProtection(
                contractProductId);

        // Loaded first so that fields not set below keep their stored values.
        pdContractProductBgProtection.load(contractProductBgProtection);
        // Eight values are copied. Some pairs differ in name: the MLP-specific percentage is
        // filled from the material loss percentage.
        contractProductBgProtection.setMmpSpecificPercentage(plpcBudgetProtection.getMmpSpecificPercentage());
        contractProductBgProtection
                .setMLPSpecificPercentage(plpcBudgetProtection.getMaterialLossPercentage());
        contractProductBgProtection.setGarmentSetup(plpcBudgetProtection.isGarmentSetup());
        contractProductBgProtection
                .setGarmentMaintenance(plpcBudgetProtection.isGarmentMaintenance());
        contractProductBgProtection.setGarmentLoss(plpcBudgetProtection.isGarmentLoss());
        contractProductBgProtection.setGarmentLossPercentage(plpcBudgetProtection.getGarmentLossPercentage());
        contractProductBgProtection.setGarmentRepair(plpcBudgetProtection.isGarmentRepair());
        contractProductBgProtection.setMBYOPercentage(plpcBudgetProtection.getMBYOPercentage());
        contractProductBgProtection.setGarmentEmblem(plpcBudgetProtection.isGarmentEmblem());
        // One store call writes all eight copied values.
        pdContractProductBgProtection.store(contractProductBgProtection);
        // The stored object is returned. processEachPLPC only tests it against null.
        return contractProductBgProtection;
    }

    /**
     * Copies the custom code and description, EAN and NAN numbers, both sales employees,
     * commission flag, purchase order data, gain and loss data and the remark.
     */
    public ContractProductMiscellaneous createAndInsertToDBContractProductMiscellaneous(
            ProductListPerCustomer plpc, long contractProductId)
            throws ServerArchipelException {
        ContractProductMiscellaneous contractProductMiscellaneous = new ContractProductMiscellaneous(
                contractProductId);
        pdContractProductMiscellaneous
                .load(contractProductMiscellaneous);

        contractProductMiscellaneous.setCustomCode(plpc.getCustomCode());
        contractProductMiscellaneous
                .setCustomDescription(plpc.getCustomDescription());
        contractProductMiscellaneous.setEanNumber(plpc.getEANNumber());
        contractProductMiscellaneous.setNanNumber(plpc.getNANNumber());
        // The first sales employee comes from getSalesPerson, and the second from
        // getSalesEmployee2.
        contractProductMiscellaneous.setSalesEmployee(plpc.getSalesPerson());
        contractProductMiscellaneous
                .setSalesEmployee2(plpc.getSalesEmployee2());
        contractProductMiscellaneous
                .setCommissionPayable(plpc.isCommissionPayable());
        contractProductMiscellaneous
                .setContractPurchaseOrder(plpc.getContractPurchaseOrder());
        contractProductMiscellaneous
                .setContractPurchaseOrderLine(plpc.getContractPurchaseOrderLine());
        contractProductMiscellaneous.setGainReason(plpc.getGainReason());
        // The gain competitor is filled from getGainedFrom, and the lost competitor from
        // getLostTo.
        contractProductMiscellaneous.setGainCompetitor(plpc.getGainedFrom());
        contractProductMiscellaneous.setLostReason(plpc.getLostReason());
        contractProductMiscellaneous.setLostCompetitor(plpc.getLostTo());
        contractProductMiscellaneous.setRemark(plpc.getRemark());
        // A single store after all thirteen setters, then the same object is returned.
        pdContractProductMiscellaneous
                .store(contractProductMiscellaneous);
        return contractProductMiscellaneous;
    }

    /**
     * Copies the PLPC's exchange, counting, ordering, replacement and return settings into the
     * order delivery row of the contract product.
     */
    public ContractProductOrderDelivery creatAndInsertToDBContractProductOrderDelivery(
            ProductListPerCustomer plpc, long contractProductId) throws ServerArchipelException {
        ContractProductOrderDelivery contractProductOrderDelivery = new ContractProductOrderDelivery(
                contractProductId);
        pdContractProductOrderDelivery.load(contractProductOrderDelivery);

        // Delayed even exchange and its delivery frequency are copied as a pair, and straight even
        // exchange follows.
        contractProductOrderDelivery.setDelayedEvenExchange(plpc.getDelayedEvenExchange());
        contractProductOrderDelivery.setDeeDeliveryFrequency(plpc.getDeeDeliveryFrequency());
        contractProductOrderDelivery.setStraightEvenExchange(plpc.isStraightEvenExchange());
        contractProductOrderDelivery.setOrderViaWeb(plpc.isOrderViaWeb());
        // The soil count method and the clean count flag are carried over unchanged.
        contractProductOrderDelivery.setSoilCountMethod(plpc.getSoilCountMethod());
        contractProductOrderDelivery.setCleanCount(plpc.isCleanCount());
        contractProductOrderDelivery.setCodeUniquely(plpc.isCodeUniquely());
        contractProductOrderDelivery.setOnsiteInventoryCount(plpc.isOnSiteInventoryCount());
        contractProductOrderDelivery.setAutomaticSales(plpc.isAutomaticSales());
        contractProductOrderDelivery.setCustomerRelated(plpc.isCustomerRelated());
        contractProductOrderDelivery.setAutoReplAfterLifeTime(plpc.isAutoReplAfterLifeTime());
        // Return-to-stock and ragged item settings are copied through getters that return values
        // rather than boolean flags.
        contractProductOrderDelivery.setAllowReturnToStock(plpc.getAllowReturnToStock());
        contractProductOrderDelivery.setRaggedItemAction(plpc.getRaggedItemAction());

        // Stored once after all thirteen fields are set.
        pdContractProductOrderDelivery.store(contractProductOrderDelivery);
        return contractProductOrderDelivery;
    }

    /**
     * Copies the season, residual value, SRC and invoice display settings into the additional
     * billing row.
     */
    public ContractProductAddBilling createAndInsertToDBContractProductAddBilling(
            ProductListPerCustomer plpc, long contractProductId) throws ServerArchipelException {
        ContractProductAddBilling contractProductAddBilling = new ContractProductAddBilling(
                contractProductId);
        pdContractProductAddBilling
                .load(contractProductAddBilling);
        // Season type and seasonal rent are the first fields copied.
        contractProductAddBilling.setSeasonType(plpc.getSeasonType());
        contractProductAddBilling.setSeasonalRent(plpc.getSeasonalRent());
        contractProductAddBilling
                .setChargeWashInactiveSeason(plpc.isChargeRentInactiveSeason());
        contractProductAddBilling.setResidualValueScheme(plpc.getResidualValueScheme());
        // The SRC method and its three percentages are copied as they are. No totals or ranges are
        // checked.
        contractProductAddBilling.setSrcMethod(plpc.getSrcMethod());
        contractProductAddBilling
                .setSrcPercentageSoilCount(plpc.getSrcPercentageSoilCount());
        contractProductAddBilling
                .setSrcPercentageInventory(plpc.getSrcPercentageInventory());
        contractProductAddBilling
                .setSrcPercentageBilledQty(plpc.getSrcPercentageBilledQty());
        contractProductAddBilling
                .setDeliverReplacementQty(plpc.isDeliverReplaceQty());
        // SRC frequency and SRC charge rent complete the SRC group.
        contractProductAddBilling.setSrcFrequency(plpc.getSrcFrequency());
        contractProductAddBilling.setSrcChargeRent(plpc.getSrcChargeRent());
        contractProductAddBilling
                .setShowFOCRentOnInvoice(plpc.isShowFOCRentOnInvoice());

        // Set after the other fields and before the single store call.
        contractProductAddBilling.setResetRVUponReissue(plpc.getResetRvUponReissue());

        pdContractProductAddBilling
                .store(contractProductAddBilling);
        return contractProductAddBilling;
    }
    /**
     * Copies the billing settings: method, minimums, loss and rent-charging rules, and wash
     * invoicing.
     */
    public ContractProductBilling createAndInsertToDBContractProductBilling(
            ProductListPerCustomer plpc, long contractProductId) throws ServerArchipelException {
        ContractProductBilling contractProductBilling = new ContractProductBilling(
                contractProductId);
        pdContractProductBilling.load(contractProductBilling);
        // The billing method copied here is the one that processEachPLPC compares with 6 before
        // writing BM6 data.
        contractProductBilling.setBillingMethod(plpc.getBillingMethod());
        contractProductBilling.setChangesPerWeek(plpc.isChangesPerWeek());
        contractProductBilling.setChargeOverUse(plpc.isChargeOverUse());
        contractProductBilling
                .setRentPricePerFrequency(plpc.isRentPriceFrequency());
        contractProductBilling.setChargeWashesOnlyForCOG(plpc.getChargeWashesOnlyForCOG());
        contractProductBilling.setInventoryBillingType(plpc.getInventoryBillingType());
        // Three minimums are copied: turnaround, quantity and frequency. The frequency comes from
        // getMinFrequency.
        contractProductBilling.setMinimumTurnAround(plpc.getMinimumTurnAround());
        contractProductBilling.setMinimumQuantity(plpc.getMinimumQuantity());
        contractProductBilling.setMinimumFrequency(plpc.getMinFrequency());
        // Pool loss charging is copied as a flag plus a number of unique pool days.
        contractProductBilling.setChargeLossForPool(plpc.isChargeLossForPool());
        contractProductBilling
                .setChargeLossUniquePoolDays(plpc.getChargeLossUniquePoolDays());
        contractProductBilling.setPriceUsage(plpc.getPriceUsage());
        // Rent for unreturned pool items is copied as a week count plus a separate rent setting.
        contractProductBilling
                .setChargeRentNoReturnPoolAfterWks(plpc.getChargeRentNoReturnPoolAfterWeeks());
        contractProductBilling.setChargeRentNotReturned(plpc.getChargeRentNotReturned());
        contractProductBilling
                .setPercentageAfterDepreciation(plpc.getPercentageAfterDepreciation());
        contractProductBilling
                .setInvoiceFreqRelatedRentPrice(plpc
                        .isInvoiceFreqRelatedRentPrice());
        contractProductBilling
                .setInvWashBasedOnSoilCount(plpc.isInvWashBasedOnSoil());
        contractProductBilling.setChargeWashesPack(plpc.getChargeWashesPack());
        contractProductBilling.setReturnStockAllowed(plpc.isReturnStockAllowed());
        // One store after all eighteen fields are set.
        pdContractProductBilling.store(contractProductBilling);
        return contractProductBilling;
    }
    /**
     * Builds and inserts the contract product that all the other rows of this PLPC are keyed by.
     */
    public ContractProduct createAndInsertToDBContractProduct(
            ProductListPerCustomer plpc) throws ServerArchipelException {
        ContractProduct contractProduct = new ContractProduct();
        // The contract comes from the field set by initialize, so every product of a run belongs
        // to the same contract.
        contractProduct.setContract(contract);
        contractProduct.setProduct(plpc.getProduct());
        contractProduct.setSizeDefinition(plpc.getSizeDefinition());
        contractProduct.setFinishingMethod(plpc.getFinishingMethod());
        // The start date comes from the PLPC's active date. The end date is taken from the
        // contract, not from the PLPC.
        contractProduct.setStartDate(plpc.getDateActive());
        contractProduct.setEndDate(contract.getEndDate());
        // The ID returned by create is put on the object. The child rows depend on it.
        contractProduct.setID(pdContractProduct.create(contractProduct));
        return contractProduct;
    }

    /**
     * Copies the PLPC's current prices into contract price lists, one price type at a time. Map
     * keys are the price types used below: 1 wash, 2 rent, 3 replacement, 4 sales, 9 image care.
     * Returns early only when both sources are null. Otherwise each type is handled on its own,
     * and missing entries are skipped.
     */
    public void createContractPriceListFromPLPC(
            ProxyCallbackProgressListener proxyPL, ABSResourceBundle res,
            ProductListPerCustomer plpc) throws ServerArchipelException {
        
        // Keyed by price type. Only keys 1, 2, 3, 4 and 9 are read below.
        Hashtable<Integer, GenericPrice> allPrices = plpc.getCurrPrices();
        // Used only when there is no type 2 rent price.
        List<GenericPrice> changesPerWeekPrices = plpc.getAllChangePerWeekCurrentPrices();
        
        // If only one source is null, the method goes on. For example, with allPrices null and a
        // change-per-week list present, only the rent fallback and the budget protection step run.
        // Returning here also skips the budget protection search below.
        if (allPrices == null && changesPerWeekPrices==null) {
            return;
        }
        
        // Each type is read with its own null guard, so a missing map does not stop the later
        // types.
        GenericPrice gpWash = allPrices != null ? allPrices.get(1) : null;
        if (gpWash != null) {
            createGeneralPriceListAndContractPriceListForWash(plpc, gpWash);
            // The message is set after the write, so it is shown only when the wash price was
            // copied without an exception.
            proxyPL.setMessage(
                    res.getString("CreateContractPriceForWashFromPLPC"));
        }
        // A rent price in the map takes precedence. The change-per-week list is used only when key
        // 2 is absent or null.
        GenericPrice gpRent = allPrices != null ? allPrices.get(2) : null;
        if (gpRent != null) {
            createGeneralPriceListAndContractPriceListForRent(plpc, gpRent);
            proxyPL.setMessage(
                    res.getString("CreateContractPriceForRentFromPLPC"));
        } else if (changesPerWeekPrices != null) {
            // Each change-per-week price goes through the rent method separately, and each call
            // looks up the contract rent list again.
            for (GenericPrice price : changesPerWeekPrices) {
                createGeneralPriceListAndContractPriceListForRent(plpc, price);
            }
            proxyPL.setMessage(
                    res.getString("CreateContractPriceForchangesPerWeekFromPLPC"));
        }
        // Sales (type 4) is handled before replacement (type 3). Each type uses its own contract
        // list lookup, so the order does not affect the choices.
        GenericPrice gpSales = allPrices != null ? allPrices.get(4) : null;
        if (gpSales != null) {
            createGeneralPriceListAndContractPriceListForSales(plpc, gpSales);
            proxyPL.setMessage(
                    res.getString("CreateContractPriceForSalesFromPLPC"));
        }
        // Replacement prices are read from key 3 and copied only when present.
        GenericPrice gpReplacement = allPrices != null ? allPrices.get(3) : null;
        if (gpReplacement != null) {
            createGeneralPriceListAndContractPriceListForReplacement(plpc,
                    gpReplacement);
            proxyPL.setMessage(res.getString(
                    "CreateContractPriceForReplacementFromPLPC"));
        }
        GenericPrice gpImageCare = allPrices != null ? allPrices.get(9) : null;
        // An image care price is copied only when the image care module is present.
        if (gpImageCare != null && hasImageCareModule()) {
            createGeneralPriceListAndContractPriceListForImageCare(plpc,
                    gpImageCare);
            proxyPL.setMessage(
                    res.getString("CreateContractPriceForImageCareFromPLPC"));
        }

        // Budget protection prices are not read from the PLPC's maps. They are searched per
        // component through pricesPDHelper.
        if (hasBudgetProtectionModule()) {
            // Counts the components that actually produced a price. It only decides whether the
            // message below is shown.
            int bgPriceCreated = 0;
            // The raw cast converts the component list to integers. Each element must really be an
            // Integer, or unboxing fails.
            for (int priceComponent : (List<Integer>) BudgetProtection
                    .getPriceComponentList()) {
                // One search per component, using the PLPC's customer, product and size IDs and
                // today's date. Components without a price are skipped.
                GenericPrice gp = pricesPDHelper
                        .findBudgetProtectionPrice(plpc.getCustomerID(),
                                plpc.getProduct().getID(),
                                plpc.getSizeDefinition().getID(),
                                priceComponent,
                                new Date(System.currentTimeMillis()));
                // A null result means no price for this component, so nothing is written.
                if (gp != null) {
                    createGeneralPriceListAndContractPriceListForBudgetProtection(
                            plpc, gp, priceComponent);
                    bgPriceCreated++;
                }
            }
            // The message is shown only if at least one component price was found.
            if (bgPriceCreated > 0) {
                proxyPL.setMessage(res.getString(
                        "CreateContractPriceForBudgetProtectionFromPLPC"));
            }
        }
    }

    /**
     * Decision rule shared by all the type-specific methods below. An existing contract list whose
     * general list code equals the contract code gets the new line. If that list is inactive, it
     * is also activated. Otherwise, including when no list exists, a new general list is created
     * and linked to the contract. Customer prices are converted to general prices first. General
     * prices are added as they are.
     */
    public void createGeneralPriceListAndContractPriceListForWash(
            ProductListPerCustomer plpc, GenericPrice gp) throws ServerArchipelException {
        // The contract's existing wash list, if any. The list code decides which branch is taken.
        ContractPriceList contractPriceList = pdContractPriceList
                .getGeneralPriceListForContract(1, contract, false);
        // A customer-specific wash price is converted to a general one before it joins an existing
        // list.
        if (gp instanceof CustomerWashPrice) {
            // First branch: the list exists, its general list code equals the contract code, and
            // it is active. The line is added and nothing else changes.
            if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && contractPriceList.getGeneralPriceList().isActive()) {
                GeneralWashPrice grp = transformFromCustomerToGeneralWashPrice(
                        plpc, gp);
                // Replaces the list's lines in memory with just this line before persisting.
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, grp);
            } else if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && !contractPriceList.getGeneralPriceList().isActive()) {
                GeneralWashPrice grp = transformFromCustomerToGeneralWashPrice(
                        plpc, gp);
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, grp);
                // The inactive list gets the line first and is then activated.
                pdGeneralPriceList.activateGPL(contractPriceList
                        .getGeneralPriceList().getID());
            } else {
                // No list, or one whose code differs from the contract code: a new general list
                // holding only the converted price is created and linked.
                contractPriceList = createGeneralPriceListForContractFromPLPCCustomerPrice(
                        plpc, gp, 1);
            }
        }
        // Mirrors the customer-price branch. The fallback reuses the price's own general list
        // instead of building a fresh one.
        if (gp instanceof GeneralWashPrice) {
            // A general wash price is added without conversion. Its own list object is reused only
            // in the fallback branch.
            if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && contractPriceList.getGeneralPriceList().isActive()) {
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gp);
            } else if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && !contractPriceList.getGeneralPriceList().isActive()) {
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gp);
                pdGeneralPriceList.activateGPL(contractPriceList
                        .getGeneralPriceList().getID());
            } else {
                // Turns the price's own general list into a new contract list. The one line is
                // this price.
                createGeneralPriceListForContractFromPLPCGeneralPrice(gp);
            }
        }
    }

    /**
     * The new general price keeps the customer price's ID and general list reference. Product,
     * size and finishing come from the PLPC. gp must be a CustomerWashPrice, or the casts fail.
     */
    public GeneralWashPrice transformFromCustomerToGeneralWashPrice(
            ProductListPerCustomer plpc, GenericPrice gp) {
        // The general price keeps the customer price's ID and list reference. All other values are
        // set from the PLPC or copied from the source price.
        GeneralWashPrice gwp = new GeneralWashPrice(gp.getID());
        gwp.setGeneralPriceList(gp.getGeneralPriceList());
        gwp.setProduct(plpc.getProduct());
        gwp.setSizeDefinition(plpc.getSizeDefinition());
        gwp.setFinishingMethod(plpc.getFinishingMethod());
        gwp.setPrice(gp.getPrice());
        gwp.setStartDate(gp.getStartDate());
        // The three ratification values are read through casts, so any type other than
        // CustomerWashPrice fails here.
        gwp.setRatificationStartDate(
                ((CustomerWashPrice) gp).getRatificationStartDate());
        gwp.setRatificationUserID(
                ((CustomerWashPrice) gp).getRatificationUserID());
        gwp.setRatificationTimestamp(
                ((CustomerWashPrice) gp).getRatificationTimestamp());
        // Flagged for insert, so the list store adds it as a new line.
        gwp.setDbFlag('I');
        return gwp;
    }

    /**
     * Rent version of the decision rule, using price type 2. It serves both the single rent price
     * and each change-per-week price.
     */
    public void createGeneralPriceListAndContractPriceListForRent(
            ProductListPerCustomer plpc, GenericPrice gp) throws ServerArchipelException {
        // Looked up once per call. Each change-per-week price therefore triggers its own lookup.
        ContractPriceList contractPriceList = pdContractPriceList
                .getGeneralPriceListForContract(2, contract, false);
        if (gp instanceof CustomerRentPrice) {
            if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && contractPriceList.getGeneralPriceList().isActive()) {
                GeneralRentPrice grp = transformFromCustomerToGeneralRentPrice(
                        plpc, gp);
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, grp);
            } else if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && !contractPriceList.getGeneralPriceList().isActive()) {
                GeneralRentPrice grp = transformFromCustomerToGeneralRentPrice(
                        plpc, gp);
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, grp);
                pdGeneralPriceList.activateGPL(contractPriceList
                        .getGeneralPriceList().getID());
            } else {
                // Creates a type 2 general list and its link. The assignment is not read again in
                // this method.
                contractPriceList = createGeneralPriceListForContractFromPLPCCustomerPrice(
                        plpc, gp, 2);
            }
        }
        if (gp instanceof GeneralRentPrice) {
            if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && contractPriceList.getGeneralPriceList().isActive()) {
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gp);
            } else if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && !contractPriceList.getGeneralPriceList().isActive()) {
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gp);
                pdGeneralPriceList.activateGPL(contractPriceList
                        .getGeneralPriceList().getID());
            } else {
                // Reuses the rent price's own general list object, which is renamed to the
                // contract code and created.
                createGeneralPriceListForContractFromPLPCGeneralPrice(gp);
            }
        }
    }
    
    /**
     * Changes the price's own general list in place: it becomes active and takes the contract's
     * code and description. It is then created as a new list holding only this price, and linked
     * to the contract with the list's price type.
     */
    public void createGeneralPriceListForContractFromPLPCGeneralPrice(
            GenericPrice gp) throws ServerArchipelException {
        // The list object is the one referenced by gp. It is changed in place before being
        // created.
        GeneralPriceList generalPriceList = gp.getGeneralPriceList();
        // Forced active with the contract's code and description, so later lookups by contract
        // code can match it.
        generalPriceList.setActive(true);
        generalPriceList.setCode(contract.getCode());
        generalPriceList.setDescription(contract.getDescription());
        // A fresh list holding only gp. Any lines the list held before are dropped from the
        // object.
        ArrayList priceLines = new ArrayList<>();
        // gp is flagged for insert so that create writes it as a line of the new list.
        gp.setDbFlag('I');
        priceLines.add(gp);
        generalPriceList.setPriceLines(priceLines);
        // The new ID is written back onto the object before the link is made, so the link refers
        // to the stored list.
        long id = pdGeneralPriceList.create(generalPriceList);
        generalPriceList.setID(id);
        // The link uses the list's own price type, not a value passed in.
        createContractPriceList(contract, generalPriceList,
                generalPriceList.getPriceType());
    }

    /**
     * gp must be a CustomerRentPrice. Besides price and dates, this carries changes per week, rent
     * type, invoice frequency and size billing group.
     */
    public GeneralRentPrice transformFromCustomerToGeneralRentPrice(
            ProductListPerCustomer plpc, GenericPrice gp) {
        // Like the wash conversion, but with the rent-only fields added.
        GeneralRentPrice grp = new GeneralRentPrice(gp.getID());
        grp.setGeneralPriceList(gp.getGeneralPriceList());
        grp.setProduct(plpc.getProduct());
        grp.setSizeDefinition(plpc.getSizeDefinition());
        grp.setFinishingMethod(plpc.getFinishingMethod());
        grp.setPrice(gp.getPrice());
        grp.setStartDate(gp.getStartDate());
        // Changes per week, rent type and invoice frequency number are copied from the customer
        // rent price.
        grp.setChangesPerWeek(((CustomerRentPrice) gp).getChangesPerWeek());
        grp.setTypeOfRent(((CustomerRentPrice) gp).getTypeOfRent());
        grp.setInvoiceFrequencyNumber(
                ((CustomerRentPrice) gp).getInvoiceFrequencyNumber());

        grp.setRatificationStartDate(
                ((CustomerRentPrice) gp).getRatificationStartDate());
        grp.setRatificationUserID(
                ((CustomerRentPrice) gp).getRatificationUserID());
        grp.setRatificationTimestamp(
                ((CustomerRentPrice) gp).getRatificationTimestamp());

        // The size billing group is copied too. It is not part of the wash conversion.
        grp.setSizeBillingGroup(
                ((CustomerRentPrice) gp).getSizeBillingGroup());
        // Flagged for insert, like every converted price.
        grp.setDbFlag('I');
        return grp;
    }

    /**
     * Sales version of the decision rule, using price type 4.
     */
    public void createGeneralPriceListAndContractPriceListForSales(
            ProductListPerCustomer plpc, GenericPrice gp) throws ServerArchipelException {
        // Looks up the contract's existing sales list, if any.
        ContractPriceList contractPriceList = pdContractPriceList
                .getGeneralPriceListForContract(4, contract, false);
        if (gp instanceof CustomerSalesPrice) {
            if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && contractPriceList.getGeneralPriceList().isActive()) {
                GeneralSalesPrice grp = transformFromCustomerToGeneralSalesPrice(
                        plpc, gp);
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, grp);
            } else if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && !contractPriceList.getGeneralPriceList().isActive()) {
                GeneralSalesPrice grp = transformFromCustomerToGeneralSalesPrice(
                        plpc, gp);
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, grp);
                pdGeneralPriceList.activateGPL(contractPriceList
                        .getGeneralPriceList().getID());
            } else {
                // Builds a type 4 general list from the converted sales price and links it.
                contractPriceList = createGeneralPriceListForContractFromPLPCCustomerPrice(
                        plpc, gp, 4);
            }
        }
        if (gp instanceof GeneralSalesPrice) {
            if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && contractPriceList.getGeneralPriceList().isActive()) {
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gp);
            } else if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && !contractPriceList.getGeneralPriceList().isActive()) {
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gp);
                pdGeneralPriceList.activateGPL(contractPriceList
                        .getGeneralPriceList().getID());
            } else {
                // Renames the sales price's own general list to the contract code, then creates
                // and links it.
                createGeneralPriceListForContractFromPLPCGeneralPrice(gp);
            }
        }
    }
    /**
     * gp must be a CustomerSalesPrice. Finishing method is not copied for sales prices.
     */
    public GeneralSalesPrice transformFromCustomerToGeneralSalesPrice(
            ProductListPerCustomer plpc, GenericPrice gp) {
        // Keeps the source ID. Product and size come from the PLPC, and price and start date from
        // gp.
        GeneralSalesPrice gsp = new GeneralSalesPrice(gp.getID());
        gsp.setGeneralPriceList(gp.getGeneralPriceList());
        gsp.setProduct(plpc.getProduct());
        gsp.setSizeDefinition(plpc.getSizeDefinition());
        gsp.setPrice(gp.getPrice());
        gsp.setStartDate(gp.getStartDate());
        gsp.setRatificationStartDate(
                ((CustomerSalesPrice) gp).getRatificationStartDate());
        gsp.setRatificationUserID(
                ((CustomerSalesPrice) gp).getRatificationUserID());
        gsp.setRatificationTimestamp(
                ((CustomerSalesPrice) gp).getRatificationTimestamp());
        // The size billing group is copied, as for rent.
        gsp.setSizeBillingGroup(
                ((CustomerSalesPrice) gp).getSizeBillingGroup());
        gsp.setDbFlag('I');
        return gsp;
    }

    /**
     * Replacement version of the decision rule, using price type 3.
     */
    public void createGeneralPriceListAndContractPriceListForReplacement(
            ProductListPerCustomer plpc, GenericPrice gp) throws ServerArchipelException {
        // Looks up the contract's existing replacement list, if any.
        ContractPriceList contractPriceList = pdContractPriceList
                .getGeneralPriceListForContract(3, contract,
                        false);
        if (gp instanceof CustomerReplacementPrice) {
            if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && contractPriceList.getGeneralPriceList().isActive()) {
                GeneralReplacementPrice grp = transformFromCustomerToGeneralReplacementPrice(
                        plpc, gp);
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, grp);
            } else if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && !contractPriceList.getGeneralPriceList().isActive()) {
                GeneralReplacementPrice grp = transformFromCustomerToGeneralReplacementPrice(
                        plpc, gp);
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, grp);
                pdGeneralPriceList.activateGPL(contractPriceList
                        .getGeneralPriceList().getID());
            } else {
                // Builds a type 3 general list from the converted replacement price and links it.
                contractPriceList = createGeneralPriceListForContractFromPLPCCustomerPrice(
                        plpc, gp, 3);
            }
        }
        if (gp instanceof GeneralReplacementPrice) {
            if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && contractPriceList.getGeneralPriceList().isActive()) {
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gp);
            } else if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && !contractPriceList.getGeneralPriceList().isActive()) {
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gp);
                pdGeneralPriceList.activateGPL(contractPriceList
                        .getGeneralPriceList().getID());
            } else {
                // Renames the replacement price's own general list to the contract code, then
                // creates and links it.
                createGeneralPriceListForContractFromPLPCGeneralPrice(gp);
            }
        }
    }

    /**
     * gp must be a CustomerReplacementPrice. Finishing method is not copied.
     */
    public GeneralReplacementPrice transformFromCustomerToGeneralReplacementPrice(
            ProductListPerCustomer plpc, GenericPrice gp) {
        // Keeps the source ID and copies the price, start date, ratification data and size billing
        // group.
        GeneralReplacementPrice grp = new GeneralReplacementPrice(gp.getID());
        grp.setGeneralPriceList(gp.getGeneralPriceList());
        grp.setProduct(plpc.getProduct());
        grp.setSizeDefinition(plpc.getSizeDefinition());
        grp.setPrice(gp.getPrice());
        grp.setStartDate(gp.getStartDate());
        grp.setRatificationStartDate(
                ((CustomerReplacementPrice) gp).getRatificationStartDate());
        grp.setRatificationUserID(
                ((CustomerReplacementPrice) gp).getRatificationUserID());
        grp.setRatificationTimestamp(
                ((CustomerReplacementPrice) gp).getRatificationTimestamp());
        grp.setSizeBillingGroup(((CustomerReplacementPrice) gp)
                .getSizeBillingGroup());
        grp.setDbFlag('I');
        return grp;
    }

    /**
     * Image care version of the decision rule, using price type 9. The general counterpart is
     * GeneralInsurancePrice.
     */
    public void createGeneralPriceListAndContractPriceListForImageCare(
            ProductListPerCustomer plpc, GenericPrice gp) throws ServerArchipelException {
        // Uses the same type 9 lookup as the budget protection method, so both can add lines to
        // the same contract list.
        ContractPriceList contractPriceList = pdContractPriceList
                .getGeneralPriceListForContract(9, contract,
                        false);
        if (gp instanceof CustomerImageCarePrice) {
            if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && contractPriceList.getGeneralPriceList().isActive()) {
                GeneralInsurancePrice gicp = transformFromCustomerToGeneralImageCarePrice(
                        plpc, gp);
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gicp);
            } else if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && !contractPriceList.getGeneralPriceList().isActive()) {
                GeneralInsurancePrice gicp = transformFromCustomerToGeneralImageCarePrice(
                        plpc, gp);
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gicp);
                pdGeneralPriceList.activateGPL(contractPriceList
                        .getGeneralPriceList().getID());
            } else {
                // Builds a type 9 general list from the converted image care price and links it.
                contractPriceList = createGeneralPriceListForContractFromPLPCCustomerPrice(
                        plpc, gp, 9);
            }
        }
        // A general image care price arrives as GeneralInsurancePrice and is added as it is.
        if (gp instanceof GeneralInsurancePrice) {
            if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && contractPriceList.getGeneralPriceList().isActive()) {
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gp);
            } else if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && !contractPriceList.getGeneralPriceList().isActive()) {
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gp);
                pdGeneralPriceList.activateGPL(contractPriceList
                        .getGeneralPriceList().getID());
            } else {
                // Renames the price's own general list to the contract code, then creates and
                // links it.
                createGeneralPriceListForContractFromPLPCGeneralPrice(gp);
            }
        }
    }

    /**
     * gp must be a CustomerImageCarePrice. The result is created without the source price's ID.
     */
    public GeneralInsurancePrice transformFromCustomerToGeneralImageCarePrice(
            ProductListPerCustomer plpc, GenericPrice gp) {
        // The no-argument constructor gives the new line no source ID, unlike the other
        // conversions.
        GeneralInsurancePrice gicp = new GeneralInsurancePrice();
        gicp.setGeneralPriceList(gp.getGeneralPriceList());
        gicp.setProduct(plpc.getProduct());
        gicp.setSizeDefinition(plpc.getSizeDefinition());
        gicp.setPrice(gp.getPrice());
        gicp.setStartDate(gp.getStartDate());
        gicp.setRatificationStartDate(
                ((CustomerImageCarePrice) gp).getRatificationStartDate());
        gicp.setRatificationUserID(
                ((CustomerImageCarePrice) gp).getRatificationUserID());
        gicp.setRatificationTimestamp(
                ((CustomerImageCarePrice) gp).getRatificationTimestamp());
        // Flagged for insert, like every converted price.
        gicp.setDbFlag('I');
        return gicp;
    }

    /**
     * Follows the same decision rule, with price type 9. The price component is written onto gp
     * before any branch, so it is carried into the general price.
     */
    public void createGeneralPriceListAndContractPriceListForBudgetProtection(
            ProductListPerCustomer plpc, GenericPrice gp, int priceComponent)
            throws ServerArchipelException {
        // Looks up the type 9 list shared with image care.
        ContractPriceList contractPriceList = pdContractPriceList
                .getGeneralPriceListForContract(9, contract,
                        false);
        if (gp instanceof CustomerBgProtectionPrice) {
            ((CustomerBgProtectionPrice) gp)
                    .setPriceComponent(priceComponent);
            if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && contractPriceList.getGeneralPriceList().isActive()) {
                // In the matching-list branches, the new line points to the existing list by its
                // ID.
                GeneralBgProtectionPrice gbgp = createGeneralBgProtectionPrice(
                        plpc, contractPriceList.getGeneralPriceList().getID(),
                        gp);
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gbgp);
            } else if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && !contractPriceList.getGeneralPriceList().isActive()) {
                GeneralBgProtectionPrice gbgp = createGeneralBgProtectionPrice(
                        plpc, contractPriceList.getGeneralPriceList().getID(),
                        gp);
                // The inactive matching list gets the line first and is then activated.
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gbgp);
                pdGeneralPriceList.activateGPL(contractPriceList
                        .getGeneralPriceList().getID());
            } else {
                // When no matching list exists, a new list is built first. The price line is then
                // attached, and list and contract link are created.
                GeneralPriceList generalPriceListFromCustomer = createNewGeneralPriceList(
                        contract, 9);
                // The line refers to the new list by whatever ID the unsaved list object holds at
                // this point.
                GeneralBgProtectionPrice gbgp = createGeneralBgProtectionPrice(
                        plpc, generalPriceListFromCustomer.getID(), gp);
                // The list is wrapped in an ArrayList so it can be modified. Arrays.asList alone
                // is fixed-size.
                generalPriceListFromCustomer.setPriceLines(new ArrayList(
                        Arrays.asList(gbgp)));

                // Creates the list together with its one budget protection line.
                pdGeneralPriceList.create(generalPriceListFromCustomer);
                // The link uses type 9, like the lookup at the start of this method.
                contractPriceList = createContractPriceList(contract,
                        generalPriceListFromCustomer, 9);
            }
        }
        // General budget protection prices get the component and are then routed through the same
        // decision rule.
        if (gp instanceof GeneralBgProtectionPrice) {
            ((GeneralBgProtectionPrice) gp)
                    .setPriceComponent(priceComponent);
            if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && contractPriceList.getGeneralPriceList().isActive()) {
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gp);
            } else if (contractPriceList != null && contractPriceList
                    .getGeneralPriceList().getCode().equals(contract.getCode())
                    && !contractPriceList.getGeneralPriceList().isActive()) {
                addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
                        contractPriceList, gp);
                pdGeneralPriceList.activateGPL(contractPriceList
                        .getGeneralPriceList().getID());
            } else {
                // Renames the price's own list to the contract code, then creates and links it.
                createGeneralPriceListForContractFromPLPCGeneralPrice(gp);
            }
        }
    }

    /**
     * Converts each customer budget protection price into a general one on the given list. An
     * empty input gives an empty list.
     */
    public List<GeneralBgProtectionPrice> transformFromCustomerToGeneralBudgetProtectionPrice(
            ProductListPerCustomer plpc,
            ArrayList<CustomerBgProtectionPrice> customerBGProtectionPrice,
            long generalPriceListID) {
        List<GeneralBgProtectionPrice> generalBgProtectionPrices = new ArrayList<>();
        // Every converted line points to the same list ID, and the input order is kept.
        for (CustomerBgProtectionPrice cbgProtectPrice : customerBGProtectionPrice) {
            generalBgProtectionPrices.add(createGeneralBgProtectionPrice(plpc,
                    generalPriceListID, cbgProtectPrice));
        }
        return generalBgProtectionPrices;
    }

    /**
     * cbgProtectPrice must be a CustomerBgProtectionPrice, because its component is read through a
     * cast. The line references the list only by ID. It is flagged for insert.
     */
    private GeneralBgProtectionPrice createGeneralBgProtectionPrice(
            ProductListPerCustomer plpc, long generalPriceListID,
            GenericPrice cbgProtectPrice) {
        // Built with no ID. The line refers to its list only through a GeneralPriceList holding
        // the given ID.
        GeneralBgProtectionPrice gbgp = new GeneralBgProtectionPrice();
        gbgp.setGeneralPriceList(new GeneralPriceList(generalPriceListID));
        gbgp.setProduct(plpc.getProduct());
        gbgp.setSizeDefinition(plpc.getSizeDefinition());
        // The component comes from the customer price, which the caller has already set to the
        // component being processed.
        gbgp.setPriceComponent(
                ((CustomerBgProtectionPrice) cbgProtectPrice)
                        .getPriceComponent());
        // Only the price and start date are copied. No ratification data is carried for budget
        // protection.
        gbgp.setPrice(cbgProtectPrice.getPrice());
        gbgp.setStartDate(cbgProtectPrice.getStartDate());
        gbgp.setDbFlag('I');
        return gbgp;
    }

    /**
     * Builds a general list holding the converted customer price, then links it to the contract.
     */
    public ContractPriceList createGeneralPriceListForContractFromPLPCCustomerPrice(
            ProductListPerCustomer plpc, GenericPrice gp, int priceType) throws ServerArchipelException {
        // Creates and stores the general list with the converted line before the contract link is
        // made.
        GeneralPriceList generalPriceListFromCustomer = createGeneralPriceListFromCustomerSpecificPrice(
                plpc, contract, gp, priceType);
        // Links the new list to the contract with the caller's price type, which matches the type
        // used for the conversion.
        return createContractPriceList(contract, generalPriceListFromCustomer,
                priceType);

    }

    /**
     * Replaces the list's price lines with just the new line, flagged for insert.
     * actionsAfterStorePO then persists it. The existing lines are not reloaded here.
     */
    public void addPriceLinesInGeneralPriceListFromCustomerSpecificPrice(
            ContractPriceList contractPriceList, GenericPrice gp) throws ServerArchipelException {
        // The list object ends up holding only gp, so actionsAfterStorePO sees just the new line.
        ArrayList existingLines = new ArrayList();
        // Flagged for insert so that the line is added, not updated.
        gp.setDbFlag('I');
        existingLines.add(gp);
        contractPriceList.getGeneralPriceList().setPriceLines(existingLines);
        // Persists the list object whose lines were just replaced.
        pdGeneralPriceList.actionsAfterStorePO(
                contractPriceList.getGeneralPriceList());
    }

    /**
     * The link spans the whole contract period and is marked agreed. It is stamped with the
     * session user and the current time.
     */
    public ContractPriceList createContractPriceList(Contract contract,
            GeneralPriceList generalPriceListFromCustomer, int priceType)
            throws ServerArchipelException {
        // The link covers the contract's own start and end dates.
        ContractPriceList contractPriceList = new ContractPriceList();
        contractPriceList.setContract(contract);
        contractPriceList.setGeneralPriceList(generalPriceListFromCustomer);
        contractPriceList.setStartDate(contract.getStartDate());
        contractPriceList.setEndDate(contract.getEndDate());
        contractPriceList.setAgreed(true);
        // Stamped with the session user and the current time. It needs a session with a user
        // profile.
        contractPriceList.setSystemUserID(
                getSession().getSysUserProfile().getID());
        contractPriceList
                .setTimestamp(new Timestamp(System.currentTimeMillis()));
        // The price type is stored as a short. The values used here (1, 2, 3, 4, 9) fit easily.
        contractPriceList.setPriceType((short) priceType);

        // Inserted right away. The returned object is the one that was created.
        pdContractPriceList.create(contractPriceList);
        return contractPriceList;
    }

    
    /**
     * Price types not handled by transformFromCustomerToGeneralPrice produce a list with no lines.
     */
    public GeneralPriceList createGeneralPriceListFromCustomerSpecificPrice(
            ProductListPerCustomer plpc, Contract contract, GenericPrice gp,
            int priceType) throws ServerArchipelException {
        // Fills a new list with the converted customer price and stores it in one create call.
        GeneralPriceList generalPriceListFromCustomer = createNewGeneralPriceList(
                contract, priceType);
        // Receives at most one line, from transformFromCustomerToGeneralPrice.
        ArrayList<GenericPrice> customerPriceList = new ArrayList<GenericPrice>();
        transformFromCustomerToGeneralPrice(plpc, gp, priceType,
                customerPriceList);
        generalPriceListFromCustomer.setPriceLines(customerPriceList);
        // Created with the converted line included in its price lines.
        pdGeneralPriceList.create(generalPriceListFromCustomer);
        return generalPriceListFromCustomer;
    }

    /**
     * New lists are active and auto-updating, with no price index or user group. They are not the
     * default list, take the contract's code, description and currency, and are stamped with the
     * session user and the current time. Nothing is persisted here.
     */
    private GeneralPriceList createNewGeneralPriceList(Contract contract,
            int priceType) {
        // Filled in memory only. Each caller creates it.
        GeneralPriceList generalPriceListFromCustomer = new GeneralPriceList();
        // The price type set here is the one createGeneralPriceListForContractFromPLPCGeneralPrice
        // would read later if it received this list.
        generalPriceListFromCustomer.setPriceType(priceType);
        // Sharing the contract code is what lets later lookups for this contract take the
        // add-to-existing branches.
        generalPriceListFromCustomer.setCode(contract.getCode());
        generalPriceListFromCustomer.setDescription(contract.getDescription());
        generalPriceListFromCustomer.setActive(true);
        generalPriceListFromCustomer.setAutoPriceUpdate(true);
        generalPriceListFromCustomer.setPriceIndexCode(null);
        // The currency comes from the contract, not from the source price.
        generalPriceListFromCustomer.setCurrency(contract.getCurrency());
        // Stamped with the session user and the current time.
        generalPriceListFromCustomer.setSystemUserID(
                getSession().getSysUserProfile().getID());
        generalPriceListFromCustomer
                .setTimestamp(new Timestamp(System.currentTimeMillis()));
        generalPriceListFromCustomer.setUsage(1);
        generalPriceListFromCustomer.setUserGroup(null);
        generalPriceListFromCustomer.setDefaultPriceList(false);
        return generalPriceListFromCustomer;
    }


    /**
     * Converts gp by price type and appends the result to the given list. The caller creates and
     * owns that list.
     */
    public void transformFromCustomerToGeneralPrice(ProductListPerCustomer plpc,
            GenericPrice gp, int priceType,
            ArrayList<GenericPrice> customerPriceList) {
        // The cases mirror the price-type keys used by createContractPriceListFromPLPC. Each
        // conversion casts gp, so gp must match the type's customer class. For example, type 3
        // requires a CustomerReplacementPrice.
        switch (priceType) {
            case 1 :
                customerPriceList
                        .add(transformFromCustomerToGeneralWashPrice(plpc, gp));
                break;
            case 2 :
                customerPriceList
                        .add(transformFromCustomerToGeneralRentPrice(plpc, gp));
                break;
            case 3 :
                customerPriceList.add(
                        transformFromCustomerToGeneralReplacementPrice(plpc,
                                gp));
                break;
            case 4 :
                customerPriceList
                        .add(transformFromCustomerToGeneralSalesPrice(plpc,
                                gp));
                break;
            // Type 9 uses the image care conversion. Budget protection prices never reach this
            // switch, because they are converted by createGeneralBgProtectionPrice.
            case 9 :
                customerPriceList.add(
                        transformFromCustomerToGeneralImageCarePrice(plpc, gp));
                break;
            // Any other price type adds nothing to the list.
            default :
                break;
        }
    }
}
