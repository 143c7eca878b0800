/*
 * Extends the generic RepairType delegate with combo, auto-add and usage queries, and makes the
 * row mapper readDataIntoObject public.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.RepairType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.rere.RepairTypeDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract of RepairType (the methods that PDRepairType implements beyond the generic
 * ones).
 */
public interface IPDRepairType extends IPersistenceDelegate<RepairType> {
	ArrayList<RepairType> getCollectionForRepairPointer(long businessUnitID) throws ServerArchipelException;

	/**
	 * Two overloads, the second adding a nullable Integer selection; both return a raw ArrayList,
	 * so callers must cast its elements.
	 */
	ArrayList getCollectionForCombo(int categ) throws ServerArchipelException;

	ArrayList getCollectionForCombo(int categ, Integer selection) throws ServerArchipelException;

	/**
	 * Unlike the other methods, this one throws SQLException rather than ServerArchipelException,
	 * so callers handle JDBC errors themselves.
	 */
	int readDataIntoObject(ResultSet rs, RepairType po, int idx) throws SQLException;

	List<RepairType> getAllRepairTypesDefaultFor() throws ServerArchipelException;

	/**
	 * The one-argument form returns a raw ArrayList; the two-argument form below also takes a
	 * business unit and returns a typed list.
	 */
	ArrayList getAllAutoAddRepairTypes(long uniqueItemID) throws ServerArchipelException;

	ArrayList<RepairType> getAllAutoAddRepairTypes(long uniqueItemID, long businessUnitID) throws ServerArchipelException;

	boolean isUsageSequenceNumberAlreadyUsed(SelectionCriteria sc) throws ServerArchipelException;

	List<RepairTypeDTO> getAllRepairTypesForUsage(int repairUsage) throws ServerArchipelException;

	List<RepairType> getRepairTypesForComboByRepairUsage(int repairUsage) throws ServerArchipelException;
}
