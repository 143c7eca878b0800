package obvatia.bl.scan;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Service of the scanning area; the managers reach its generic methods and its scan procedures
 * through it.
 */
@Service
public class ScanService extends GenericService {

	// package type of containers: their ID codes come from the one range of the database
	private static final int PACKAGETYPE_CONTAINER = 3;

	private IPDUniqueItemNonPool pdUniqueItemNonPool;

	/**
	 * New scan procedures for the caller's job (they are kept per job, not shared).
	 */
	public ScanProcedures getScanProcedures() {
		return Main.getBean(ScanProcedures.class);
	}

	/**
	 * A new ID code for an item of the package type, from the range of the current business unit
	 * that generates ID codes.
	 */
	public String generateIdCode(int packageType) throws ServerArchipelException {
		BusinessUnit businessUnit = getSession().getCurrentBusinessUnit();
		return generateIdCodeBU(packageType, businessUnit.getID(), businessUnit.getCode());
	}

	/**
	 * A new ID code for an item of the package type from the business unit's range that generates
	 * ID codes (containers: the range of the database): the next number of the range's sequence
	 * (SEQ_UNIQUEITEM_&lt;business unit code&gt;_&lt;package type&gt;, as the configuration creates it), written
	 * in hexadecimal for format 2 and in decimal otherwise, with leading zeros up to the range's
	 * length. No such range, or a number beyond the range, is refused.
	 */
	public String generateIdCodeBU(int packageType, long businessUnitID, String businessUnitCode) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("packageType", 1, packageType, 9);
		sc.addCondition("generateIDCodes", 1, true, 9);
		if (packageType != PACKAGETYPE_CONTAINER) {
			sc.addCondition("businessUnit", 1, businessUnitID, 9);
		}
		List<UniqueIdConfiguration> configurations = genericGetAll(sc, UniqueIdConfiguration.class);
		if (configurations == null || configurations.isEmpty()) {
			throw new ServerArchipelException(getResourceBundle("Scan_Res").getString("msgNoIDCodeRangeToGenerate") + " "
					+ packageType + (packageType != PACKAGETYPE_CONTAINER ? ", " + businessUnitCode : ""));
		}
		UniqueIdConfiguration configuration = configurations.get(0);

		String sequenceName = "SEQ_UNIQUEITEM_"
				+ (packageType == PACKAGETYPE_CONTAINER ? "CONTAINER" : configuration.getBusinessUnit().getCode()) + "_" + packageType;
		long number;
		try {
			number = PersistenceDelegate.getSequenceNextVal(Transaction.getConnection(), sequenceName);
		} catch (SQLException e) {
			throw new ServerArchipelException(getResourceBundle("Scan_Res").getString("msgIDCodeRangeUsedUp") + " " + sequenceName, e.getMessage());
		}

		String idCode = ABSStringUtils.LeftPad(configuration.getFormat() == 2 ? Long.toHexString(number).toUpperCase() : String.valueOf(number),
				configuration.getLength(), '0');
		if (!configuration.doesMatchConfiguration(configuration.getFormat(), idCode)) {
			throw new ServerArchipelException(getResourceBundle("Scan_Res").getString("msgIDCodeRangeUsedUp") + " "
					+ configuration.getMinimumRange() + " - " + configuration.getMaximumRange());
		}
		return idCode;
	}

	/**
	 * The status of a repair history line for a modification or additional service: 0 (to be
	 * charged) when the customer's variable services are charged (2) and the item's reason code
	 * allows preparation charges, else 3 (excluded from billing), as the repair invoice lines treat
	 * them.
	 */
	public int computeRepairHistoryStatus(int variableServices, ReasonCode reasonCode) {
		return variableServices == 2 && (reasonCode == null || reasonCode.isAllowPrepCharges()) ? 0 : 3;
	}

	/**
	 * The garment sequence number for a new item of the wearer inventory: the lowest number from 1
	 * up that none of the inventory's items holds.
	 */
	public int getNextSequenceWI(long wearerInventoryID) throws ServerArchipelException {
		ArrayList<?> used = pdUniqueItemNonPool.getUsedSequencesWI(wearerInventoryID);
		int sequence = 1;
		while (used.contains(Integer.valueOf(sequence))) {
			sequence++;
		}
		return sequence;
	}

	/**
	 * The emblem of the item that the work order line emblem attaches to: the item's emblem of the
	 * same product and size, with what it holds as attached before, or a new one (ID -1) of the line
	 * emblem's product and size. What one item is to get is the line emblem's requested quantity
	 * shared over the line's items.
	 */
	public UniqueItemEmblem getUniqueItemEmblemForWOLEToAttach(int itemQuantity, ArrayList<UniqueItemEmblem> uieLines, WorkOrderLineEmblem wole) {
		UniqueItemEmblem uie = null;
		for (UniqueItemEmblem line : uieLines) {
			if (line.getProduct() != null && wole.getProduct() != null && line.getProduct().getID() == wole.getProduct().getID()
					&& (wole.getSizeDefinition() == null || line.getSizeDefinition() == null
							|| line.getSizeDefinition().getID() == wole.getSizeDefinition().getID())) {
				uie = line;
				uie.setAttachedBeforeQty(line.getQuantity());
				break;
			}
		}
		if (uie == null) {
			uie = new UniqueItemEmblem(-1);
			uie.setProduct(wole.getProduct());
			uie.setSizeDefinition(wole.getSizeDefinition());
			uie.setAttachedBeforeQty(0);
		}
		uie.setWOEmblemLineID(wole.getID());
		uie.setRequestedQty(wole.getQtyRequested() / Math.max(itemQuantity, 1));
		return uie;
	}
}
