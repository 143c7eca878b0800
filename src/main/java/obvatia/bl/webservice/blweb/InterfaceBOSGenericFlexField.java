/*
 * Base for flex-field web services. It records whether the FLEXFIELDS module is present and offers
 * lookups for a dialog, for a characteristics template within a dialog, and for a characteristic
 * of a dialog. Each lookup reports problems as ABSWebServiceException: business errors pass
 * through unchanged, and any other exception becomes ABS999, logged unless levelLog equals
 * NEVER_LOG. The template and characteristic lookups need a dialog, or its ID, such as the one
 * returned by validateDialog.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.garment.Characteristic;
import obvatia.bl.garment.CharacteristicsTemplate;
import obvatia.dal.applicationaccess.IPDDialogFlexFields;
import obvatia.dal.garment.IPDCharacteristic;
import obvatia.dal.garment.IPDCharacteristicPredefValue;
import obvatia.dal.garment.IPDCharacteristicsTemplate;
import obvatia.dal.garment.IPDCharacteristicsTemplateLine;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.server.SystemSettingsAndModulesMgr;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * base class for flex field interfaces
 */
@Service
@Scope ( value = "prototype")
public class InterfaceBOSGenericFlexField extends InterfaceBOSGenericWebSrv {

	protected IPDCharacteristic pdCharacteristic;
	protected IPDCharacteristicsTemplate pdCharacteristicsTemplate;
	protected IPDCharacteristicsTemplateLine pdCharacteristicTemplateLine;
	protected IPDCharacteristicPredefValue pdCharacteristicPredefValue;
	protected IPDDialogFlexFields pdDialogFlexFields;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	// Set after construction; false when the module is absent.
	protected boolean hasFLEXFIELDS = false;

	protected static final int MAX_DEFAULT_STRING_VALUE_LENGTH = 99;
	protected static final int MAX_FLEX_FIELD_GROUP_CODE_LENGTH = 12;

	@PostConstruct
	private void initialize() {
		hasFLEXFIELDS = systemSettingsAndModulesMgr.hasModule(ABSModules.FLEXFIELDS);
	}

	/**
	 * Loads the dialog for the code and checks that it supports flex fields.
	 * Unexpected errors are logged and reported as a generic processing error unless full logging is active.
	 */
	protected Dialogs validateDialog(String dialogCode) throws ABSWebServiceException {
		Dialogs dialog = null;
		try {
			dialog = pdDialogs.getDialogForCode(dialogCode);
			// A missing dialog gives FLX001 and a dialog without flex fields gives FLX007. The
			// catch below rethrows both unchanged.
			if ( dialog == null ) {
				throw new ABSWebServiceException( "FLX001" );
			}
			if ( !dialog.isFlexFields() ){
				throw new ABSWebServiceException( "FLX007" );
			}
		}catch (Exception ex) {
			// Unexpected errors are reported as ABS999, and logged unless levelLog is 2.
			if (levelLog == NEVER_LOG || (ex instanceof ABSWebServiceException)) {
				if (ex instanceof ABSWebServiceException) {
					throw (ABSWebServiceException) ex;
				}
				throw new ABSWebServiceException( "ABS999");
			}
			else {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
				throw new ABSWebServiceException( "ABS999");
			}
		}
		return dialog;
	}

	// Returns the template for the code within the dialog; this method doesn't check the result,
	// so the caller handles a missing template.
	protected CharacteristicsTemplate validateCharacteristicTemplate( String characteristicTemplateCode, long dialogID) throws ABSWebServiceException {
		CharacteristicsTemplate characteristicsTemplate =null;
		try {
			characteristicsTemplate = pdCharacteristicsTemplate.getCharacteristicsTemplateForCodeAndDialog(characteristicTemplateCode, dialogID);
		}catch (Exception ex) {
			if (levelLog == NEVER_LOG || (ex instanceof ABSWebServiceException)) {
				if (ex instanceof ABSWebServiceException) {
					throw (ABSWebServiceException) ex;
				}
				throw new ABSWebServiceException( "ABS999");
			}
			else {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
				throw new ABSWebServiceException( "ABS999");
			}
		}
		return characteristicsTemplate;
	}

	/**
	 * Returns the characteristic with the code in the dialog, or null if there is none.
	 */
	protected Characteristic validateCharacteristicOfDialog( String characteristicCode, Dialogs dialog) throws ABSWebServiceException {
		Characteristic characteristic =null;
		try {
			long characteristicID = -1;
			// A lookup that finds no row raises ExhaustedResultSetException, which is logged and
			// treated as not found (-1) instead of as an error.
			try
			{
				characteristicID = HelperService.getIDByCode("CHARACTERISTIC", "CHARACTERISTIC_ID", "CODE", characteristicCode, "DIALOG_ID", dialog.getID() );
			}
			catch ( ExhaustedResultSetException e )
			{
				ExceptionHandlerServer.handleWithLogOnly(e,"");
				characteristicID = -1;
			}

			// Only a positive ID loads the characteristic's info and details; otherwise the method
			// returns null.
			if ( characteristicID > 0)
			{
				characteristic = new Characteristic(characteristicID);
				pdCharacteristic.loadInfo(characteristic);
				pdCharacteristic.loadCharacteristicDetails(characteristic, false);
			}
		}catch (Exception ex) {
			// Same handling as in validateDialog: business errors pass through, anything else
			// becomes ABS999.
			if (levelLog == NEVER_LOG || (ex instanceof ABSWebServiceException)) {
				if (ex instanceof ABSWebServiceException) {
					throw (ABSWebServiceException) ex;
				}
				throw new ABSWebServiceException( "ABS999");
			}
			else {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
				throw new ABSWebServiceException( "ABS999");
			}
		}
		return characteristic;
	}

}
