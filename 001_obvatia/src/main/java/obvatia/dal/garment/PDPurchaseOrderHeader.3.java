package obvatia.dal.garment;
import obvatia.bl.billing.LegalEntity;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.ShipmentType;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PurchaseOrderAddressInfo;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomSupplier;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantCompany;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.billing.IPDDialogFlexFieldHelper;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.product.IPDSupplier;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPurchaseOrderHeader extends PersistenceDelegate<PurchaseOrderHeader> implements IPDPurchaseOrderHeader {
    private IPDCustomer pdCustomer;
    private IPDSupplier pdSupplier;
    private IPDDialogFlexFieldHelper<PurchaseOrderHeader> dialogFlexFieldPDHelper;

    @Override
    public void loadInfo(PreparedStatement stmt, PurchaseOrderHeader po) throws Exception {
        int index = 1;
        long languageID = this.getSession().getCurrentLanguage().getID();
        PurchaseOrderHeader purchaseOrderHeader = po;  //create easy access object
        // The language ID is bound twice because the query takes it at two parameter positions;
        // the order ID is the third parameter.
        stmt.setLong(1, languageID);
        stmt.setLong(2, languageID);
        stmt.setLong(3, purchaseOrderHeader.getID());

        ResultSet rs = null;
        try {
            rs = stmt.executeQuery();
            if (!rs.next()) {
                // A missing row is reported as an SQLException carrying the NO_DATA_FOUND code
                // rather than leaving the object half filled.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // Reading starts at column 2, so column 1 of the query result is never read here;
            // every later read depends on this fixed column order matching the query's select
            // list.
            index = 2;
            purchaseOrderHeader.setPurchaseOrderNumber(rs.getLong(index++));
            long foreignId = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setSupplier(null);
            } else {
                purchaseOrderHeader.setSupplier(new Supplier(foreignId));
            }
            foreignId = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setBusinessUnit(null);
            } else {
                purchaseOrderHeader.setBusinessUnit(new BusinessUnit(foreignId));
            }
            foreignId = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setStockRoom(null);
            } else {
                purchaseOrderHeader.setStockRoom(new StockRoom(foreignId));
            }
            purchaseOrderHeader.setOrderDate(rs.getDate(index++));
            purchaseOrderHeader.setRequestedDate(rs.getDate(index++));
            foreignId = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setStatus(null);
            } else {
                purchaseOrderHeader.setStatus(new Status(foreignId));
            }
            purchaseOrderHeader.setOrdertype(rs.getInt(index++));
            purchaseOrderHeader.setExportDate(rs.getDate(index++));
            int possibleNullInt = rs.getInt(index++);
            // A null export batch number becomes -999, so callers can tell "not set" apart from a
            // real batch number of zero.
            purchaseOrderHeader.setExportBatchnumber(rs.wasNull() ? -999 : possibleNullInt);
            purchaseOrderHeader.setConfirmDate(rs.getDate(index++));
            foreignId = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setCustomer(null);
            } else {
                purchaseOrderHeader.setCustomer(new Customer(foreignId));
            }
            purchaseOrderHeader.setApprovalDate(rs.getDate(index++));
            // User IDs are read with getInt and widened to long, so values beyond the int range
            // would not survive; null again maps to -999.
            long possibleNullLong = rs.getInt(index++);
            purchaseOrderHeader.setApprovalUser_id(rs.wasNull() ? -999 : possibleNullLong);
            possibleNullLong = rs.getInt(index++);
            purchaseOrderHeader.setExportUser_id(rs.wasNull() ? -999 : possibleNullLong);
            possibleNullLong = rs.getInt(index++);
            purchaseOrderHeader.setConfirmedUser_id(rs.wasNull() ? -999 : possibleNullLong);
            purchaseOrderHeader.setFirstReceivingDate(rs.getDate(index++));
            purchaseOrderHeader.setLastReceivingDate(rs.getDate(index++));
            foreignId = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setCurrency(null);
            } else {
                purchaseOrderHeader.setCurrency(new Currency(foreignId));
            }
            purchaseOrderHeader.setOrigin(rs.getInt(index++));
            purchaseOrderHeader.setCancelDate(rs.getDate(index++));
            possibleNullLong = rs.getInt(index++);
            purchaseOrderHeader.setCancelUser_id(rs.wasNull() ? -999 : possibleNullLong);
            purchaseOrderHeader.setOrderAmount(rs.getDouble(index++));
            possibleNullLong = rs.getInt(index++);
            purchaseOrderHeader.setOrderUser_id(rs.wasNull() ? -999 : possibleNullLong);
            purchaseOrderHeader.setRemark(rs.getString(index++));
            purchaseOrderHeader.setSystemUserID(rs.getLong(index++));
            purchaseOrderHeader.setTimestamp(rs.getTimestamp(index++));
            possibleNullLong = rs.getLong(index++);
            purchaseOrderHeader.setPlantCompany(rs.wasNull() ? null : new PlantCompany(possibleNullLong));
            purchaseOrderHeader.setFinExpDate(rs.getDate(index++));
            purchaseOrderHeader.setPurchaseorderType(rs.getInt(index++));                                

            long idSupplyingStockroom = rs.getLong(index++);
            if (rs.wasNull()) {
                purchaseOrderHeader.setSupplyingStockroom(null);
            } else {
                purchaseOrderHeader.setSupplyingStockroom(new StockRoom(idSupplyingStockroom));
            }
            // Only "Y", in either case, counts as processed; null or any other value gives false.
            purchaseOrderHeader.setProcessedToWorkOrder("Y".equalsIgnoreCase(rs.getString(index++)));
            purchaseOrderHeader.setPriority(rs.getInt(index++));
            long id = rs.getLong(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setShipmentType(new ShipmentType(id));
            } else {
                purchaseOrderHeader.setShipmentType(null);
            }
            id = rs.getLong(index++);
            if (!rs.wasNull()) {
                // Unlike the earlier foreign keys, a null here leaves whatever address info the
                // object already holds instead of clearing it.
                purchaseOrderHeader.setPurchaseOrderAddressInfo(new PurchaseOrderAddressInfo(id));
            }
            purchaseOrderHeader.setPoSplitAdditionalInfo(rs.getLong(index++));
            // An order priority is always created, even when the column is null, in which case
            // getLong yields 0 and the ID is 0.
            purchaseOrderHeader.setOrderPriority(new OrderPriority(rs.getLong(index++)));
            purchaseOrderHeader.getOrderPriority().setSequenceNumber(rs.getShort(index++));
            purchaseOrderHeader.getOrderPriority().setPriorityCode(rs.getString(index++));
            purchaseOrderHeader.getOrderPriority().setPriorityColor(rs.getString(index++));
            purchaseOrderHeader.getOrderPriority().setPurchaseCategory(rs.getInt(index++));
            purchaseOrderHeader.getOrderPriority().setFactoryDescription(rs.getString(index++));
            purchaseOrderHeader.setRequestedDeliveryDate(rs.getDate(index++));
            id = rs.getLong(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setCreationBusinessUnit(new BusinessUnit(id));
            }
            // The split customer link and reason code are always built; a null column gives an
            // object with ID 0 rather than null.
            purchaseOrderHeader.setSplitCustomerLink(new Customer(rs.getLong(index++)));
            purchaseOrderHeader.setExecutedBy(rs.getInt(index++));
            purchaseOrderHeader.setReasonCode(new ReasonCode(rs.getLong(index++)));
            purchaseOrderHeader.getReasonCode().setCode(rs.getString(index++));
            purchaseOrderHeader.getReasonCode().setPriorityDescription(rs.getString(index++));
            purchaseOrderHeader.setAllowPhasedDelivery(rs.getString(index++));

            // Unlike the processed flag, this comparison is case sensitive, so "y" gives false.
            purchaseOrderHeader.setErpExport("Y".equals(rs.getString(index++)));
            purchaseOrderHeader.setShipTo(rs.getInt(index++));
            // These IDs are read with getInt into a long, so only the int range is kept.
            id = rs.getInt(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setShipToStockroom(new StockRoom(id));
            }
            purchaseOrderHeader.setBillToCompany(rs.getInt(index++));
            id = rs.getInt(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setLegalEntity(new LegalEntity(id));
            }
            id = rs.getInt(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setApprovalEmployee(new Employee(id));
            }
            purchaseOrderHeader.setCustomerOwned("Y".equals(rs.getString(index++)));
            purchaseOrderHeader.setInternalRemark(rs.getString(index++));
            id = rs.getInt(index++);
            if (!rs.wasNull()) {
                purchaseOrderHeader.setDeliveryPointLinkId(new DeliveryPoint(id));
            }
        } finally {
            // The result set is closed on every path, including the no-data exception.
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(PurchaseOrderHeader po) throws ServerArchipelException {
        PurchaseOrderHeader purchaseOrderHeader = po;  //create easy access object
        genericLoadInfo(purchaseOrderHeader.getStatus()); //load minimal info

        genericLoadInfo(purchaseOrderHeader.getCurrency());//load minimal info
        if (purchaseOrderHeader.getCustomer() != null) {
            // The customer is replaced by a freshly fetched minimal-info object rather than filled
            // in place.
            purchaseOrderHeader.setCustomer(pdCustomer.getCustomerMinimalInfo(purchaseOrderHeader.getCustomer().getID()));
        }
        purchaseOrderHeader.setAllPurchaseOrderLines(genericLoadAll(purchaseOrderHeader.getID(), PurchaseOrderLine.class));
        double totalOrderAmount = 0.0;
        if (purchaseOrderHeader.getAllPurchaseOrderLines() != null) {
            // The line list is cast through a raw ArrayList, which assumes
            // getAllPurchaseOrderLines returns an ArrayList of PurchaseOrderLine.
            for (PurchaseOrderLine pol : (ArrayList<PurchaseOrderLine>) (ArrayList) purchaseOrderHeader.getAllPurchaseOrderLines()) {

                // The total counts only quantities still open after cancellation; for example a
                // price of 2.5 with 10 ordered and 4 cancelled adds 15.0.
                totalOrderAmount += (pol.getPurchasePrice() * (pol.getQuantityOrdered() - pol.getQuantityCancelled()));
            }
        }
        // The total is always set, and is 0.0 when there are no lines.
        purchaseOrderHeader.setTotalOrderAmount(totalOrderAmount);

        if (purchaseOrderHeader.getStockRoom() != null) {
            genericLoadInfo(purchaseOrderHeader.getStockRoom()); //load minimal info
            if (purchaseOrderHeader.getStockRoom().getDeliveryAddress() != null) {
                genericLoadInfo(purchaseOrderHeader.getStockRoom().getDeliveryAddress()); //load minimal info
            }
            if (purchaseOrderHeader.getStockRoom().getLegalEntity() != null) {
                genericLoad(purchaseOrderHeader.getStockRoom().getLegalEntity());
            }
        }

        genericLoadInfo(purchaseOrderHeader.getSupplier()); //load minimal info

        // When this order's supplier has the same ID as the supplier for the apparel center, its
        // buyer code is overwritten with "AC".
        StockRoomSupplier supplierAC = pdSupplier.getSupplierForApparelCenter();
        if (supplierAC != null
                && supplierAC.getSupplier() != null
                && purchaseOrderHeader.getSupplier() != null
                && purchaseOrderHeader.getSupplier().getID() == supplierAC.getSupplier().getID()) {
            purchaseOrderHeader.getSupplier().setBuyerCode("AC");
        }


        // Any failure while loading the address info is swallowed and the reference cleared, so
        // loading the rest of the order still goes on.
        try {
            if (purchaseOrderHeader.getPurchaseOrderAddressInfo() != null) {
                genericLoad(purchaseOrderHeader.getPurchaseOrderAddressInfo());
            }
        } catch (Exception e) {
            purchaseOrderHeader.setPurchaseOrderAddressInfo(null);
        }

        if (purchaseOrderHeader.getBusinessUnit() != null) {
            genericLoadInfo(purchaseOrderHeader.getBusinessUnit()); //load minimal info
        }

        // Work order fields are only set when one is found; otherwise they keep their existing
        // values.
        WorkOrder wo = getSDOForPurchaseOrder(po.getID());
        if (wo != null) {
            purchaseOrderHeader.setSDONumber(wo.getWorkOrderNumber());
            purchaseOrderHeader.setSDOStatus(wo.getStatus());
            purchaseOrderHeader.setSDOExpectedDeliveryDate(wo.getExpectedCompleteDate());
        }

        if (purchaseOrderHeader.getOrderPriority() != null) {
            genericLoadInfo(purchaseOrderHeader.getOrderPriority()); //load minimal info
        }

        if (purchaseOrderHeader.getShipmentType() != null) {
            genericLoadInfo(purchaseOrderHeader.getShipmentType()); //load minimal info
        }

        if (purchaseOrderHeader.getShipToStockroom() != null) {
            genericLoadInfo(purchaseOrderHeader.getShipToStockroom());//load minimal info
            if (purchaseOrderHeader.getShipToStockroom().getDeliveryAddress() != null) {
                genericLoadInfo(purchaseOrderHeader.getShipToStockroom().getDeliveryAddress());//load minimal info
            }
            if (purchaseOrderHeader.getShipToStockroom().getLegalEntity() != null) {
                genericLoad(purchaseOrderHeader.getShipToStockroom().getLegalEntity());
            }
        }

        if (purchaseOrderHeader.getDeliveryPointLinkId() != null) {
            DeliveryPoint dp = purchaseOrderHeader.getDeliveryPointLinkId();
            genericLoadInfo(dp);
            // The customer of the delivery point is fetched separately and attached to it after
            // its own info has been loaded.
            Customer customer = pdCustomer.getCustomerForDeliveryPoint(dp.getID());
            dp.setCustomer(customer);
        }

        if (purchaseOrderHeader.getLegalEntity() != null) {
            genericLoad(purchaseOrderHeader.getLegalEntity());
        }

        //load supplying stockroom minimal info    
        if (purchaseOrderHeader.getSupplyingStockroom() != null) {
            genericLoadInfo(purchaseOrderHeader.getSupplyingStockroom());
        }

        if (purchaseOrderHeader.getPlantCompany() != null) {
            genericLoadInfo(purchaseOrderHeader.getPlantCompany());
        }

        // Flex fields are loaded last under the "PurchaseOrder" key.
        dialogFlexFieldPDHelper.loadFlexFields(purchaseOrderHeader, "PurchaseOrder");

    }

}
