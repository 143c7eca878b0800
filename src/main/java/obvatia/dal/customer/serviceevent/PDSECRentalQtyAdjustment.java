/*
 * Stores the links between service event charges and rental quantity adjustments in
 * SECRENTALQTYADJUSTMENT, and reads uninvoiced adjustment charges for invoicing. Each row is keyed
 * by the pair of charge ID and adjustment ID, and the entity's own ID holds the charge ID. The
 * constructor gives the insert, update and delete SQL to the PDPOChild base, and the create, store
 * and remove overrides bind parameters on the statements they receive. The read methods get their
 * connection from Transaction, pass any failure to ExceptionHandlerServer.handle, and close the
 * result set and statement in finally.
 */
package obvatia.dal.customer.serviceevent;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.customer.serviceevent.SECRentalQtyAdjustment;
import obvatia.bl.invgen.line.serviceevent.SECRentalQtyAdjustmentForInvoiceDTO;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProductGroup;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDSECRentalQtyAdjustment extends PDPOChild<SECRentalQtyAdjustment> implements IPDSECRentalQtyAdjustment {

	/**
	 * Lookups used only by getServiceEventChargeRQAForInvoice, which calls them once per result
	 * row to attach minimal product and product group data.
	 */
	private IPDProduct pdProduct;
	private IPDProductGroup pdProductGroup;
	
	/**
	 * Deletes by the full composite key; remove binds the charge ID first and the adjustment ID
	 * second.
	 */
	private static final String SQL_DELETE
        = " delete from SECRENTALQTYADJUSTMENT"
        + " where SERVICEEVENTCHARGE_ID = ?"
        + " and RENTALQTYADJUSTMENT_ID = ? ";

	public PDSECRentalQtyAdjustment() {
		// The base class receives the statements in insert, update, delete order.
		super(getSQLInsert(), getSQLUpdate(), SQL_DELETE);
	}

	@Override
	public List<SECRentalQtyAdjustment> loadAll(long parentID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		List<SECRentalQtyAdjustment> al = new ArrayList<>();
		try {
			stmtLoadAll = con.prepareStatement(getSQLSelectAll());
			stmtLoadAll.setLong(1, parentID);
			rs = stmtLoadAll.executeQuery();
			while (rs.next()) {
				int index = 1;
				SECRentalQtyAdjustment secRentalQtyAdjustment = new SECRentalQtyAdjustment();
				secRentalQtyAdjustment.setID(rs.getLong(index++));
				secRentalQtyAdjustment.setRentalQuantityAdjustment(new RentalQuantityAdjustment(rs.getLong(index++)));
				secRentalQtyAdjustment.setSystemUserID(rs.getLong(index++));
				// Timestamp is the last column, so the index is not incremented.
				secRentalQtyAdjustment.setTimestamp(rs.getTimestamp(index));
				al.add(secRentalQtyAdjustment);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmtLoadAll);
		}
		return al;
	}

	@Override
	public void load(SECRentalQtyAdjustment po) throws ServerArchipelException {
		SECRentalQtyAdjustment secRentalQtyAdjustment = po;
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int index = 1;
        try {
            con = Transaction.getConnection();
            stmt = con.prepareStatement(getSQLSelectOneRecord());
            stmt.setLong(index++, secRentalQtyAdjustment.getID());
            stmt.setLong(index++, secRentalQtyAdjustment.getRentalQuantityAdjustment().getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // The result set has only two columns, so reading starts again at 1.
            index = 1;
            secRentalQtyAdjustment.setID(po.getID());
            secRentalQtyAdjustment.setRentalQuantityAdjustment(po.getRentalQuantityAdjustment());
            secRentalQtyAdjustment.setSystemUserID(rs.getLong(index++));
            secRentalQtyAdjustment.setTimestamp(rs.getTimestamp(index));
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(rs, stmt);
        }
	}

	/**
	 * Insert and update take their parameters in different orders, so the boolean picks the order.
	 * For create the binding is 1=charge ID, 2=adjustment ID, 3=user, 4=now. For store it is
	 * 1=user, 2=now, 3=charge ID, 4=adjustment ID, matching the update's where clause. The
	 * timestamp comes from the server clock at call time. The charge ID that is returned comes
	 * from the object, not from a generated key.
	 */
	public long createOrStore(PreparedStatement stmt, SECRentalQtyAdjustment secRentalQtyAdjustment, long sysUserID, boolean createOperation) throws SQLException {
		int index = 1, rows;
		if (createOperation) {
            stmt.setLong(index++, secRentalQtyAdjustment.getID());
            stmt.setLong(index++, secRentalQtyAdjustment.getRentalQuantityAdjustment().getID());
		}
		
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(index++, secRentalQtyAdjustment.getID());
            stmt.setLong(index, secRentalQtyAdjustment.getRentalQuantityAdjustment().getID());
        }

        rows = stmt.executeUpdate();
		if (!createOperation && rows == 0) { // rows == 0 exception only on store
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
		return secRentalQtyAdjustment.getID();
	}
	
	@Override
    protected long create(PreparedStatement stmt, long parentID, SECRentalQtyAdjustment secRentalQtyAdjustment, long sysUserID) throws Exception {
        return createOrStore(stmt, secRentalQtyAdjustment, sysUserID, true);
    }

	@Override
    protected void store(PreparedStatement stmt, long parentID, SECRentalQtyAdjustment secRentalQtyAdjustment, long sysUserID) throws Exception {
        createOrStore(stmt, secRentalQtyAdjustment, sysUserID, false);
    }

	@Override
	protected long getParentID(PersistentObject po) {
		SECRentalQtyAdjustment secRentalQtyAdjustment = (SECRentalQtyAdjustment) po;
		return secRentalQtyAdjustment.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		SECRentalQtyAdjustment secRentalQtyAdjustment = (SECRentalQtyAdjustment) po;
        String errorMsg = getResourceBundle().getString("errorMsgSECRentalQtyAdjustment");
        if (secRentalQtyAdjustment.getID() < 0L) {
            errorMsg += secRentalQtyAdjustment.getID() + "/";
        }
        if (secRentalQtyAdjustment.getRentalQuantityAdjustment() != null) {
            errorMsg += secRentalQtyAdjustment.getRentalQuantityAdjustment().getID();
        }
        return errorMsg;
	}

	private static String getSQLSelectAll() {
		return " select SERVICEEVENTCHARGE_ID, RENTALQTYADJUSTMENT_ID, SYSTEMUSER_ID, TIMESTAMP "
		+ "   from SECRENTALQTYADJUSTMENT "
		+ "  where SERVICEEVENTCHARGE_ID = ? ";
	}

	private static String getSQLSelectOneRecord() {
		return " select SYSTEMUSER_ID, TIMESTAMP "
		+ "  from SECRENTALQTYADJUSTMENT "
		+ "  where SERVICEEVENTCHARGE_ID = ? "
		+ "\t\t and RENTALQTYADJUSTMENT_ID = ? ";
	}

	private static String getSQLInsert() {
		// getParams(4) supplies the values list for the four inserted columns.
		return " insert into SECRENTALQTYADJUSTMENT (SERVICEEVENTCHARGE_ID, RENTALQTYADJUSTMENT_ID, SYSTEMUSER_ID, TIMESTAMP) "
		+ " values (" + getParams(4) + ")";
	}

	private static String getSQLUpdate() {
		return "update SECRENTALQTYADJUSTMENT "
		+ " \tset SYSTEMUSER_ID = ?, TIMESTAMP = ? "
		+ " where SERVICEEVENTCHARGE_ID = ? and RENTALQTYADJUSTMENT_ID = ?";
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, SECRentalQtyAdjustment po) throws SQLException {
		// The charge column is bound from parentID, not from po's own ID.
		stmt.setLong(1, parentID);
		stmt.setLong(2, po.getRentalQuantityAdjustment().getID());
		stmt.execute();
	}

	@Override
	public List<SECRentalQtyAdjustmentForInvoiceDTO> getServiceEventChargeRQAForInvoice(long customerID, Date invoiceStartDate, Date invoiceEndDate, int invoiceLineSubType) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<SECRentalQtyAdjustmentForInvoiceDTO> secRQAForInvoiceList = new ArrayList<>();
		try {
			String sqlStatement = "select SEC.SERVICEEVENTCHARGE_ID,\n" +
					"       RQA.QUANTITY,\n" +
					"       RQA.ADJUSTMENTDATE,\n" +
					"       RQA.PRODUCTLISTPERDISTRIBPOINT_ID,\n" +
					"       PLPD.PRODUCT_ID,\n" +
					"       (select P.PRODUCTGROUP_ID from PRODUCT P where P.PRODUCT_ID = PLPD.PRODUCT_ID),\n" +
					"       PLPD.SIZEDEFINITION_ID,\n" +
					"       PLPD.FINISHINGMETHOD_ID,\n" +
					"       DP.COSTCENTER_ID\n" +
					"  from SERVICEEVENTCHARGE SEC\n" +
					"  join SECRENTALQTYADJUSTMENT SECRQA\n" +
					"    on SEC.SERVICEEVENTCHARGE_ID = SECRQA.SERVICEEVENTCHARGE_ID\n" +
					"  join RENTALQTYADJUSTMENT RQA\n" +
					"    on RQA.RENTALQTYADJUSTMENT_ID = SECRQA.RENTALQTYADJUSTMENT_ID\n" +
					"  join PRODUCTLISTPERDISTRIBPOINT PLPD\n" +
					"    on PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = RQA.PRODUCTLISTPERDISTRIBPOINT_ID\n" +
					"  join DISTRIBUTIONPOINT DP\n" +
					"    on DP.DISTRIBUTIONPOINT_ID = PLPD.DISTRIBUTIONPOINT_ID\n" +
					"  join DEPARTMENT D\n" +
					"    on D.DEPARTMENT_ID = DP.DEPARTMENT_ID\n" +
					" where SEC.INVOICELINE_ID is null\n" +
					"   and SEC.SERVICEEVENTCHARGE_TYPE = 1\n" +
					"   and SEC.STATUS = 0\n" +
					"   and D.CUSTOMER_ID = ?\n" +
					"   and RQA.ADJUSTMENTDATE >= ?\n" +
					"   and RQA.ADJUSTMENTDATE <= ?\n" + (invoiceLineSubType == 1 ? " and RQA.QUANTITY > 0" : " and RQA.QUANTITY <= 0");
			int index = 1;
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, customerID);
			stmt.setDate(index++, invoiceStartDate);
			// The upper date bound comes from getMinDateAcceptNull over the invoice end date and
			// today's date.
			stmt.setDate(index, ABSDateUtils.getMinDateAcceptNull(invoiceEndDate, Date.valueOf(LocalDate.now())));
			rs = stmt.executeQuery();
			while (rs.next()) {
				index = 1;
				SECRentalQtyAdjustmentForInvoiceDTO secRQAForInvoiceDTO = new SECRentalQtyAdjustmentForInvoiceDTO();
				secRQAForInvoiceDTO.setServiceEventChargeID(rs.getLong(index++));
				secRQAForInvoiceDTO.setQuantity(rs.getInt(index++));
				secRQAForInvoiceDTO.setAdjustmentDate(rs.getDate(index++));
				// The product list entry holds only its ID; the product and its group are filled
				// in by per-row lookups.
				ProductListPerDistributionPoint productListPerDistributionPoint = new ProductListPerDistributionPoint(rs.getLong(index++));
				Product productMinimalInfo = this.pdProduct.getProductMinimalInfo(rs.getLong(index++));
				productListPerDistributionPoint.setProduct(productMinimalInfo);
				// The sixth column comes from a scalar subquery on PRODUCT and is read as an int
				// group ID.
				productMinimalInfo.setProductGroup(this.pdProductGroup.getMinimalProductGroupInfo(rs.getInt(index++)));
				productListPerDistributionPoint.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
				productListPerDistributionPoint.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
				secRQAForInvoiceDTO.setProductListPerDistributionPoint(productListPerDistributionPoint);
				// The cost center is the last column, so the index is not incremented.
				secRQAForInvoiceDTO.setCostCenter(new CostCenter(rs.getLong(index)));
				// Size definition, finishing method and cost center start as ID-only objects and
				// are completed by genericLoadInfo once all columns are read.
				genericLoadInfo(productListPerDistributionPoint.getSizeDefinition());
				genericLoadInfo(productListPerDistributionPoint.getFinishingMethod());
				genericLoadInfo(secRQAForInvoiceDTO.getCostCenter());

				secRQAForInvoiceList.add(secRQAForInvoiceDTO);
			}
		} catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
			DbUtils.close(rs, stmt);
		}
		return secRQAForInvoiceList;
	}
}
