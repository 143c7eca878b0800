/*
 * Declares Flag queries on top of IPersistenceDelegate, returning either Flag objects or separate
 * DTO types for specific consumers (ItemDispenseFlagDTO, FlagDTO, REREFlagDTO). Flag type is
 * passed as short in some methods and as int in others, so callers may need to cast.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.Flag;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.id.ItemDispenseFlagDTO;
import obvatia.dto.ra.FlagDTO;
import obvatia.dto.rere.REREFlagDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

public interface IPDFlag extends IPersistenceDelegate<Flag> {


    /**
     * dialogCode is an untyped ArrayList, so its element type is settled only by the
     * implementation.
     */
    ArrayList<Flag> getAllSelectableFlagsForDialog(short flagType,
                                                   ArrayList dialogCode,
                                                   boolean selectable,
                                                   boolean getAllDialogsWhereSelectable) throws
            ServerArchipelException;


    ArrayList getNoAutomaticFlagCollection(SelectionCriteria sc,
                                           long flagID) throws
            ServerArchipelException;


    ArrayList getAllFlagsNoAutomatic(short flagType, boolean exportToPDA) throws
            ServerArchipelException;
    
    public ArrayList<Flag> getAllFlagsForWeb(int flagType, boolean isMoveEmp, WebLanguagesDTO languages) throws ServerArchipelException;
    
    public boolean areFlagsForWebAvailable() throws ServerArchipelException;
    
    public obvatia.bl.garment.Flag getFlagForPlantFlagSettings(long flagID) throws ServerArchipelException;


    long getFlagForFlagGarments(String flagCode) throws ServerArchipelException;


    /**
     * Takes an automatic flag id and returns the full Flag, unlike getFlagForFlagGarments, which
     * maps a code string to a long id.
     */
    obvatia.bl.garment.Flag getFlagForAutomaticFlagID(long autoFlagID) throws ServerArchipelException;


    ArrayList<FlagDTO> getAllFlagsForRA()
            throws ServerArchipelException;

    List<ItemDispenseFlagDTO> getAllFlagsForGarments(long languageId) throws ServerArchipelException;

    /**
     * The only method here that declares no checked exception, so callers need no try block around
     * it.
     */
    Flag getAutoFlag(int flagType);


    ArrayList<Flag> getAllSelectableFlagsForUIService() throws ServerArchipelException;

	public List<REREFlagDTO> getAllFlagsForRERE() throws ServerArchipelException;

}
