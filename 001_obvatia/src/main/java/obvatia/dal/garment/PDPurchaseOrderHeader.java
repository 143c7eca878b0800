package obvatia.dal.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.PurchaseOrderLineDetail;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.billing.IPDDialogFlexFieldHelper;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.product.IPDFinishingMethod;
import obvatia.dal.product.IPDSupplier;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPurchaseOrderHeader extends PersistenceDelegate<PurchaseOrderHeader> implements IPDPurchaseOrderHeader
{


    private IPDWorkOrderLineEmblem pdWorkOrderLineEmblem;
    private IPDPurchaseOrderLine pdPurchaseOrderLine;
    private IPDCustomer pdCustomer;
    private IPDSupplier pdSupplier;
    private IPDWorkOrder pdWorkOrder;
    private IPDWorkOrderLine pdWorkOrderLine;
    private IPDOrderPriority pdOrderPriority;
    private IPDWorkOrderShippingInfo pdWorkOrderShippingInfo;
    private IPDSDOrderLineDetail pdSDOrderLineDetail;
    private IPDIPOLineSDOLine pdIPOLineSDOLine;
    private IPDFinishingMethod pdFinishingMethod;

    private IPDDialogFlexFieldHelper<PurchaseOrderHeader> dialogFlexFieldPDHelper;

    private IPDStockRoom pdStockRoom;

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    // Constant values
    private static final String NEWLINE = "\r\n";
    private static final String SP = " ";

    private static final String SEPARATOR = "&SEP;";
    private static final String NULL = "<NULL>";
    /**
     * Sets up the SQL statements used by this delegate.
     */

    public PDPurchaseOrderHeader()
    {
        super();
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }


    /**
     * Runs after the header row is created. Child rows are keyed by the header ID, so they are
     * stored only once that ID exists.
     */
    @Override
    protected void actionsAfterCreatePO(final PurchaseOrderHeader obj) throws ServerArchipelException {
        PurchaseOrderHeader po = (PurchaseOrderHeader) obj;
        // -999 marks a header with no real purchase order number yet, so a number is assigned
        // here. Any other value is kept as given.
        if (po.getPurchaseOrderNumber() == -999) {
            updatePurchaseOrderNumber(po);

        }
        // Lines are stored under the header ID before their details, because each detail set is
        // keyed by its line's ID.
        genericStoreAll(po.getID(),po.getAllPurchaseOrderLines());

        // Line details are persisted only when the advanced purchasing module is enabled. Without
        // it, any details on the lines are not stored by this method.
        if (this.systemSettingsAndModulesMgr.hasModule(ABSModules.ADVANCEDPURCHASING)) {
            List<PurchaseOrderLine> poLines = po.getAllPurchaseOrderLines();
            // A null or empty line list skips detail storage.
            if (poLines != null && !poLines.isEmpty()) {
                for (PurchaseOrderLine pol : poLines) {
                    List<PurchaseOrderLineDetail> purchaseOrderLineDetails = pol.getAllPurchaseOrderLineDetail();
                    genericStoreAll(pol.getID(), purchaseOrderLineDetails);
                }
            }
        }
        if (po.getPurchaseOrderAddressInfo() != null) {
            // The address info shares the header's ID, so it must be set before the create.
            po.getPurchaseOrderAddressInfo().setID(po.getID());
            genericCreate(po.getPurchaseOrderAddressInfo());
        }
        // Flex fields are stored last, under the "PurchaseOrder" key.
        dialogFlexFieldPDHelper.storeFlexFields(po, "PurchaseOrder");

    }


}
