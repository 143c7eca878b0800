/*
 * Declares child persistence for form print configurations, looked up by workstation ID and dialog
 * code, listed per workstation or per local print server code, and loaded into a
 * DTOInwatecValidationInfo.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.FormPrintConfiguration;
import obvatia.dal.IPDPOChild;
import obvatia.dto.inwatec.DTOInwatecValidationInfo;
import obvatia.dto.printserver.DTOListFormPrintConfiguration;
import obvatia.exceptions.ServerArchipelException;

public interface IPDFormPrintConfiguration extends IPDPOChild<FormPrintConfiguration> {

	FormPrintConfiguration getFormPrintConfigurationForWorkStation(long wsID, String dialogCode) throws ServerArchipelException;

	DTOListFormPrintConfiguration getListFormPrintConfigurationForWorkStation(long wsID) throws ServerArchipelException;

	DTOListFormPrintConfiguration getListFormPrintConfiguration(String localPrintServerCode) throws ServerArchipelException;

	/**
	 * Returns nothing; what it loads reaches the caller through the passed DTO.
	 */
	void loadInwatecPrintSetupInfo(DTOInwatecValidationInfo dtoInwatecValidationInfo) throws ServerArchipelException;
}
