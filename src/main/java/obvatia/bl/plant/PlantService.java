/*
 * Saves plant and business-unit settings and lists plant departments by handing each call to a
 * data-access object. It also keeps a registry, shared by the whole process, of sequence names
 * marked as in use per business unit. Before a plant is stored, the service sets the plant's hour
 * offset from the database timezone. The lock, unlock and check methods all synchronize on the
 * same static map, so they see one consistent state.
 */
package obvatia.bl.plant;

import obvatia.bl.GenericService;
import obvatia.bl.PersistentObject;
import obvatia.dal.ors.IPDUniqueORPack;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.util.ABSDateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class PlantService extends GenericService {

    private IPDPlant pdPlant;
    private IPDBusinessUnit pdBusinessUnit;
    private IPDUniqueORPack pdUniqueORPack;
    private IPDPlantDepartment pdPlantDepartment;

    /**
     * Maps a business unit to the list of its currently locked sequence names; it is static, so it
     * is shared by every instance.
     */
    final static HashMap hMapSequencesPerBU = new HashMap();

    private DatabaseSettingsCache databaseSettingsCache;

    /**
     * Store Plant information
     */
    public void updatePlant(PersistentObject obj) throws ServerArchipelException {
        // Element 1 of the locale and timezone settings list is read as the database timezone.
        String databaseTimezone = databaseSettingsCache
                .getDatabaseSettingsLocaleAndTimezone().get(1);
        String plantTimezone = ((Plant) obj).getTimezone();
        // If either timezone is missing, the offset is set to -999 instead of being computed.
        if (databaseTimezone != null && plantTimezone != null) {
            ((Plant) obj).setTimezoneHrsDiff(ABSDateUtils.getTimeZoneHrsDiff(plantTimezone,
                    databaseTimezone));
        } else {
            ((Plant) obj).setTimezoneHrsDiff(-999);
        }
        pdPlant.store((Plant) obj);
    }

    public static void lockBUSequence(BusinessUnit bu, String sequenceName) {
        synchronized (hMapSequencesPerBU) {
            ArrayList sequences = (ArrayList) hMapSequencesPerBU.get(bu);
            if (sequences == null) {
                sequences = new ArrayList();
                hMapSequencesPerBU.put(bu, sequences);
            }
            // Duplicates are kept, so locking the same name twice and unlocking it once leaves it
            // locked.
            sequences.add(sequenceName);
        }
    }

    public static void unlockBUSequence(BusinessUnit bu, String sequenceName) {
        synchronized (hMapSequencesPerBU) {
            ArrayList sequences = (ArrayList) hMapSequencesPerBU.get(bu);
            if (sequences != null) {
                // ArrayList.remove drops only the first matching entry, and an unknown business
                // unit is ignored.
                sequences.remove(sequenceName);
            }
        }
    }

    static boolean isBUSequenceLocked(BusinessUnit bu, String sequenceName) {
        synchronized (hMapSequencesPerBU) {
            ArrayList sequences = (ArrayList) hMapSequencesPerBU.get(bu);
            if (sequences == null) {
                return false;
            }
            return sequences.contains(sequenceName);
        }
    }

    public void updateBusinessUnitAndORDepositLocations(BusinessUnit bu, String oldDepositLocationSterile,
                                                        String oldDepositLocationNonSterile, boolean updatORLocations)
            throws ServerArchipelException {
        //store depot location defaults
        pdBusinessUnit.store(bu);
        // The business unit is stored first, even when the flag is false; the boolean argument
        // pairs true with the old sterile location.
        if (updatORLocations) {
            pdUniqueORPack.updateProducingDepositLocationForORPack(bu,
                    oldDepositLocationSterile, true);

            pdUniqueORPack.updateProducingDepositLocationForORPack(bu,
                    oldDepositLocationNonSterile, false);
        }
    }

    /**
     * Retrieve all the plant departments of the plant
     *
     * @param plantID ID of the plant
     */
    public List getAllPlantDepartments(long plantID) throws ServerArchipelException {
        // Returns the list the department data-access object loads for this plant ID.
        return pdPlantDepartment.loadAll(plantID);
    }
}
