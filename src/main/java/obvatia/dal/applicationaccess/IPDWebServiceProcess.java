package obvatia.dal.applicationaccess;

import obvatia.bl.webservice.WebServiceProcess;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 *
 * Interface for Persistence Delegate WebServiceProcess
 *
 */
public interface IPDWebServiceProcess extends IPersistenceDelegate<WebServiceProcess> {

    /**
     * Retrieve a list of saved web service processes
     *
     * @return
     * @throws ServerArchipelException
     */
    public List<WebServiceProcess> getWebServiceProcessForComboBox() throws ServerArchipelException;
}
