/*
 * Replaces the internal supply chains given in a list: for each stock room, stock definition and
 * grade category found in the list, the stored INTERNALSUPPLYCHAIN rows are deleted once, then
 * each list entry is inserted with a new key.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.InternalSupplyChain;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Repository;

/**
 * Writes INTERNALSUPPLYCHAIN: for a stock room's stock definition (STOCKDEFINITIONPERITEM) and grade category, the
 * supplying stock rooms with their sequence.
 */
@Repository
public final class PDInternalSupplyChain implements IPDInternalSupplyChain {

	@Override
	public void updateInternalSupplyChains(ArrayList iscList) throws ServerArchipelException {
		// A null list changes nothing, and keys absent from the list keep their rows.
		if (iscList == null)
			return;
		// Keys already cleared in this call; gradeCategory is cast to long so every element is a
		// Long and equal keys compare equal. For example, two entries for stock room 5, definition
		// 9, grade 1 give one delete and two inserts, so they do not remove each other.
		Set<List<Long>> replaced = new HashSet<List<Long>>();
		for (Object element : iscList) {
			InternalSupplyChain isc = (InternalSupplyChain) element;
			long stockRoomID = isc.getStockRoom().getID();
			long stockDefinitionPerItemID = isc.getStockDefinitionPerItem().getID();
			if (replaced.add(List.of(stockRoomID, stockDefinitionPerItemID, (long) isc.getGradeCategory())))
				deleteInternalSupplyChains(stockRoomID, stockDefinitionPerItemID, isc.getGradeCategory());
			try {
				isc.setID(PersistenceDelegate.getTableNextID("INTERNALSUPPLYCHAIN"));
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			}
			StatementHelper.execute("insert into INTERNALSUPPLYCHAIN (INTERNALSUPPLYCHAIN_ID, STOCKROOM_ID, STOCKDEFINITIONPERITEM_ID, GRADECATEGORY, "
					+ "SUPPLYINGSTOCKROOM_ID, SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?, ?, ?)", isc.getID(), stockRoomID,
					stockDefinitionPerItemID, isc.getGradeCategory(), isc.getSupplyingStockRoom(), isc.getSequenceNumber(),
					ServerSessionMgr.getCurrentTransaction().getSysUserID(), StatementHelper.now());
		}
	}

	@Override
	public void deleteInternalSupplyChains(long stockRoomID, long stockDefinitionPerItemID, int gradeCategory) throws ServerArchipelException {
		StatementHelper.execute("delete from INTERNALSUPPLYCHAIN where STOCKROOM_ID = ? and STOCKDEFINITIONPERITEM_ID = ? and GRADECATEGORY = ?", stockRoomID,
				stockDefinitionPerItemID, gradeCategory);
	}
}
