/*
 * Declares the Dialogs persistence operations layered on the generic delegate contract: bulk
 * deactivation by id, licensed and plant-scoped listings, combo-box lookups for desktop and web
 * menus, predefined-report lookups, code, id and description lookups, and description
 * synchronization. Every method except loadInfoFromLicense declares ServerArchipelException.
 * getDialogDescription is the only member that takes a Connection from the caller.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.DialogDescriptionDTO;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.PredefinedReport;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IPDDialogs extends IPersistenceDelegate<Dialogs>
{
	/**
	 * Set Dialogs to inactive
	 * 
	 * @param dialogIDs
	 *            ids of the dialogs to set inactive
	 * @throws ServerArchipelException
	 */
	public void setDialogsToInactive( ArrayList<Long> dialogIDs ) throws ServerArchipelException;

	// **** GUI Specific methods : ********************************************
	public List<Dialogs> getCollectionLicensed( SelectionCriteria sc ) throws ServerArchipelException;

	public List<Dialogs> getCollectionLicensedForPlant( SelectionCriteria sc, long plantID )
			throws ServerArchipelException;

	public ArrayList<Dialogs> getAllDialogsPredefinedReport() throws ServerArchipelException;

	public ArrayList<PredefinedReport> getAllPredefinedReportForDialog( long dialogID ) throws ServerArchipelException;

	public List<Dialogs> getDialogsForComboBox( SelectionCriteria sc ) throws ServerArchipelException;

	public ArrayList<Dialogs> getWebDialogsForComboBox( int webMenuType ) throws ServerArchipelException;

	public ArrayList<WebMenuDialog> getAllWebDialogsForComboBox() throws ServerArchipelException;

	public String getDialogDescription( Connection con, String languageCode, long dialogID )
			throws ServerArchipelException;

	public Dialogs getDialogForCode( String dialogCode ) throws ServerArchipelException;

	public String getDialogCode( long dialogID ) throws ServerArchipelException;

	public void loadInfoFromLicense( Dialogs dialog );

	public String getLanguageCodeForCurrentBusinessUnit() throws ServerArchipelException;

	public List<Dialogs> getAllDialogsMinimalInfo() throws ServerArchipelException;

	/**
	 * The two map parameters have exactly the types returned by getDialogCodeToIDMapping and
	 * retrieveDialogsDescriptions, so those results can be passed straight in; the second nests
	 * Long keys down to DialogDescriptionDTO values.
	 */
	public void synchronizeDialogDescriptions( Dialogs dialog, Map<String, Long> descriptionIDtoDialogCode,
			Map<Long, Map<Long, DialogDescriptionDTO>> mapa ) throws ServerArchipelException;

	public Map<String, Long> getDialogCodeToIDMapping() throws ServerArchipelException;

	public Map<Long, Map<Long, DialogDescriptionDTO>> retrieveDialogsDescriptions() throws ServerArchipelException;

	public String getOpenedDialogsInReadOnlyModeDescriptions() throws ServerArchipelException;

	/**
	 * Overload of the selection-criteria combo-box lookup that also takes a validFrom and validTo
	 * pair as java.sql.Date; it lacks the explicit public modifier, which makes no difference in
	 * an interface.
	 */
	List<Dialogs> getDialogsForComboBox( SelectionCriteria sc, Date validFrom, Date validTo )
			throws ServerArchipelException;

}
