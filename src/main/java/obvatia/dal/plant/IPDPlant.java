/*
 * Declares the data-access contract for Plant objects over the generic IPersistenceDelegate<Plant>
 * operations. It covers plant lists, lookups of a plant or its code by ID, code or business unit,
 * creation from a license, and reads of a plant's image, language and time limits. All methods
 * declare ServerArchipelException except getWinWashWSDLLocation, which declares SQLException.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTOCode;
import obvatia.dto.inwatec.DTOInwatecValidationInfo;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.InternalImage;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public interface IPDPlant extends IPersistenceDelegate<Plant>{

	ArrayList<Plant> getInfoCollection(boolean headOffice) throws ServerArchipelException;

	PersistentObject creditSqueezeTGOfBU(long buID) throws ServerArchipelException;

	/**
	 * Two getCollectionPerSystemUser overloads and two getFirstPlant overloads follow; within each
	 * pair the overloads differ only by one boolean argument.
	 */
	ArrayList<Plant> getCollectionPerSystemUser() throws ServerArchipelException;

	ArrayList<Plant> getCollectionPerSystemUser(boolean checkForServicingStockrooms) throws ServerArchipelException;

	/**
	 * Takes a PersistentObject rather than a Plant, so any persistent subtype compiles here, and
	 * it returns a long rather than an object.
	 */
	long createPlantFromLicense(PersistentObject plantWithLicense, SysUserProfile sysUser) throws ServerArchipelException;

	Plant getFirstPlant() throws ServerArchipelException;

	Plant getFirstPlant(boolean loadInfo) throws ServerArchipelException;

	Plant getFirstPlantForSystemUser(long systemUserID) throws ServerArchipelException;

	String getPlantCodeForBusinessUnit(long buId) throws ServerArchipelException;

	Plant getPlantForBusinessUnitCode(String businessUnitCode, boolean loadInfo) throws ServerArchipelException;

	Plant getFirstPlantForTax() throws ServerArchipelException;

	/**
	 * Returns the plant as a primitive long, so it cannot be null; getPlantCodeForBusinessUnit
	 * answers for the same buId with a String code.
	 */
	long getPlantForBusinessUnit(long buId) throws ServerArchipelException;

	ArrayList<Plant> getPlantsForWebUserDialog() throws ServerArchipelException;

	String getPlantCodeByID(long plantId) throws ServerArchipelException;

	DTOCode getPlantCodeAndNameByID(long plantId) throws ServerArchipelException;

	/**
	 * Declares the checked SQLException instead of ServerArchipelException, so callers must catch
	 * or declare SQLException themselves.
	 */
	String getWinWashWSDLLocation(long plantId) throws SQLException;

	Timestamp getRemitBatchTimeLimitForBusinessUnitID(long buID) throws ServerArchipelException;

	Timestamp getRemitBatchTimeLimitForPlantID(long plantId) throws ServerArchipelException;

	InternalImage getImage(long plantID) throws ServerArchipelException;

	List<Plant> findAllPlantsForUhfMonitorDisplay() throws ServerArchipelException;

    Plant getPlantByCode(String plantCode)  throws ServerArchipelException;

    Language getLanguageFromPlantID(long plantId) throws ServerArchipelException;

	DTOInwatecValidationInfo getPlantInfoForInwatec(String plantCode, String plantDepartmentCode) throws ServerArchipelException;

	Plant getNameAndAddressIDByBusinessUnit(long businessUnitId) throws ServerArchipelException;

	/**
	 * With onlySameCountry, only plants in the country originalRouteCountryID are returned; the
	 * session's current plant is always left out.
	 */
	List<Plant> getPlantsForLinkRouteToPlant(boolean onlySameCountry, long originalRouteCountryID) throws ServerArchipelException;

	List<Plant> getPlantsWithoutDefaultPlantDepartment() throws ServerArchipelException;

	List<Plant> loadPlants(List<Long> plantIDList) throws ServerArchipelException;
}
