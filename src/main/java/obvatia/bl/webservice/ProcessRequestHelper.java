/*
 * Runs one XML web service call for a session and returns the outcome as a WebServiceResponse. A
 * caller builds the helper with a session and a request, calls runWebService, and then reads
 * getWebServiceResponse, which stays null until a run has happened. A run first checks that the
 * server has started, parses the header to learn the function, and sets up the shared printing
 * engine under a static lock. It then opens a nested session, checks the plant's modules, and
 * hands the request to the process that ProcessFactory builds for that function. Failures are
 * caught and turned into error responses, and the webServiceResponse field carries the result
 * between the methods.
 */
package obvatia.bl.webservice;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrvNoInit;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.ProcessCheckUser;
import obvatia.bl.webservice.process.ProcessCustomer;
import obvatia.bl.webservice.process.ProcessDepartment;
import obvatia.bl.webservice.process.ProcessDistributionPoint;
import obvatia.bl.webservice.process.ProcessFactory;
import obvatia.bl.webservice.process.ProcessProductsSoilCount;
import obvatia.bl.webservice.process.ProcessTransferSoil;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSSystemUtils;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;

import java.io.IOException;
import java.util.concurrent.Semaphore;

import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;

public class ProcessRequestHelper {

    /**
     * Holds the result of the latest run. executeRequest writes it directly and
     * processWebServiceRequest overwrites it with the returned value, so the getter sees whatever
     * was stored last.
     */
    private WebServiceResponse webServiceResponse;
    private Session session;
    private WebServiceRequest webServiceRequest;
    /**
     * Static with a single permit, so printing engine setup is serialized across every helper
     * instance and thread, not just within one request.
     */
    private final static Semaphore lock = new Semaphore(1);
    private AppServerConfig appServerConfig;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    public ProcessRequestHelper(Session session, WebServiceRequest webServiceRequest) {
        webServiceResponse = null;
        this.session = null;
        this.webServiceRequest = null;

        // Looked up once per helper. appServerConfig feeds the printing engine setup, and
        // systemSettingsAndModulesMgr backs moduleAvailability.
        appServerConfig = Main.getBean(AppServerConfig.class);
        systemSettingsAndModulesMgr = Main.getBean(SystemSettingsAndModulesMgr.class);

        this.session = session;
        this.webServiceRequest = webServiceRequest;
    }

    private WebServiceResponse processWebServiceRequest() {
        ABSSystemUtils.tryToRunGc();
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(null);
        webServiceResponse = new WebServiceResponse();
        try {
            ServerMgr serverMgr = Main.getBean(ServerMgr.class);
            // Only a server in STATE_STARTED runs the request. If the ServerMgr bean is missing,
            // the message reports the state as null.
            if (serverMgr != null && serverMgr.getServerState() == ServerMgr.STATE_STARTED) {
                webServiceResponse = executeRequest(session, webServiceRequest, proxyPL);
            } else {
                throw new ProcessRequestHelper.AbsWebServiceProcessCreationException(
                        "Server does not started (yet). Server state = "
                        + (serverMgr != null
                        ? Integer.valueOf(serverMgr.getServerState())
                        : null));
            }

        } catch (Exception e) {
            // Unlike the error paths in executeRequest, this sets no message ID or response code
            // and places the error in the response body rather than the header. webServiceResponse
            // is the fresh object created above unless executeRequest had already replaced it.
            ObjectFactory objFactory = new ObjectFactory();
            ABSServiceResponse msgResponse = objFactory.createABSServiceResponse();
            msgResponse.setCode("Error");
            msgResponse.setMessage(e.getMessage());
            webServiceResponse.setWebServiceResponse(msgResponse);
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
        }
        ABSSystemUtils.tryToRunGc();
        return webServiceResponse;
    }

    private WebServiceResponse executeRequest(Session session,
            WebServiceRequest webServiceRequest,
            ProxyCallbackProgressListener proxyPL) throws Exception {

        String jaxbContext = ABSServiceHeader.class.getPackage().getName();
        // The header is parsed before the inner try, so a malformed header skips the
        // UnmarshalException branch below and reaches processWebServiceRequest's catch. Parsing it
        // first also guarantees msgHeader is set for the getMessageID calls in the catches.
        ABSServiceHeader msgHeader = (ABSServiceHeader) WebServiceProcess.convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
        webServiceRequest.setFunction(msgHeader.getFunction());
        ABSServiceResponse msgResponse;
        String msgError;
        WebServiceProcess webServiceProcess;
        Session webServiceSession = null;
        msgError = "";
        boolean nestedSessionStarted = false;
        try {
            try {
                ProcessRequestHelper.lock.acquire();
                PrintingEngineManager.getInstance().setReportServerClusterProvider(appServerConfig);
                // The cluster list is filled only while it is null. The first request builds it
                // and reads the system settings, and later requests only set the cluster provider
                // again.
                if (PrintingEngineManager.getInstance().getAllReportServerClusters() == null) {
                    PrintingEngineManager.getInstance().setAllReportServerClusters(appServerConfig.buildListOfReportServers());
                    PrintingEngineManager.getInstance().readSystemSettings();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The setup is skipped and processing carries on
                // without it.
                Thread.currentThread().interrupt();
            } finally {
                ProcessRequestHelper.lock.release();
            }

            // Requires the caller's session to have a workstation, since its code names the new
            // web service session.
            webServiceSession = WebServiceProcess.createWebServiceSession(session, session.getWorkstation().getCode());
            webServiceSession.setSysUserProfile(session.getSysUserProfile());

            ServerSessionMgr.startNestedSession(webServiceSession);
            // Set only after startNestedSession returns, so the finally block ends a nested
            // session only when one was actually opened.
            nestedSessionStarted = true;

            webServiceProcess = ProcessFactory.getInstance().createProcess(webServiceRequest.getFunction());
            if (webServiceProcess == null) {
                // Thrown as this private type so that the catch below rethrows it past the generic
                // handler, leaving processWebServiceRequest to report it.
                throw new ProcessRequestHelper.AbsWebServiceProcessCreationException(
                        "Could not find webServiceProcess for function: " + webServiceRequest.getFunction());
            }

            // Passa o parametro de encodeXML vindo no pedido
            webServiceProcess.setEncodeXML(webServiceRequest.getEncodeXML());

            // Verifica se o módulo pretendido está disponível para a fábrica
            if (!moduleAvailability(webServiceRequest.getFunction(), session)) {
                // ABS008 becomes the exception message, which the ABSWebServiceException branch
                // treats as an error code. The third argument supplies the plant code and id as
                // additional text.
                throw new ABSWebServiceException("ABS008", "", " code = "
                        + session.getCurrentBusinessUnit().getPlant().getCode()
                        + ", id = "
                        + session.getCurrentBusinessUnit().getPlant().getID());
            }

            webServiceResponse = webServiceProcess.doExecute(webServiceSession, proxyPL, webServiceRequest);
        } catch (UnmarshalException ue) {
            jaxbContext = ABSServiceResponse.class.getPackage().getName();
            msgResponse = getMsgErrorResponse(msgHeader.getMessageID(), "ERROR", "ABS007", "XML request is not correct, please check against XSD!  \n Message :" + ue.getMessage() + "\n LinkedException :" + ue.getLinkedException());
            ExceptionHandlerServer.handleWithLogOnly(ue, "Parsing error " + msgResponse);
            webServiceResponse = new WebServiceResponse();
            webServiceResponse.setWebServiceHeaderResponse(WebServiceProcess.convertObjectToXML(jaxbContext, msgResponse));
        } catch (ABSWebServiceException exABS) {
            jaxbContext = ABSServiceResponse.class.getPackage().getName();
            // The exception message is used as a key into ErrorMessages, and the additional text
            // is appended. The code itself goes into the response's code field.
            msgError = ErrorMessages.getInstance().getMessage(exABS.getMessage()) + " " + exABS.getAditionalErrorMessage();
            msgResponse = getMsgErrorResponse(msgHeader.getMessageID(), "ERROR", exABS.getMessage(), msgError);
            webServiceResponse = new WebServiceResponse();
            webServiceResponse.setWebServiceHeaderResponse(WebServiceProcess.convertObjectToXML(jaxbContext, msgResponse));
            // Adds the function's empty-result XML as the body, so the caller still receives a
            // body shaped for the requested function.
            webServiceResponse.setWebServiceResponse(getObjNULToXml(webServiceRequest.getFunction()));

            InterfaceBOSBasicWebSrvNoInit interfaceBasicWS = Main.getBean(InterfaceBOSBasicWebSrvNoInit.class);
            // Logs the failure with the header, code, additional text and body. This depends on
            // the body being a String, as set just above.
            interfaceBasicWS.setWebServiceLogAndMessageResponse(msgHeader, exABS.getMessage(), exABS.getAditionalErrorMessage(), "ERROR", (String) webServiceResponse.getWebServiceResponse());
        } catch (AbsWebServiceProcessCreationException awpce) {
            throw awpce;
        } catch (Exception ex) {
            jaxbContext = ABSServiceResponse.class.getPackage().getName();
            // ABS999 covers every remaining exception except the creation exception, which the
            // branch above rethrows.
            msgResponse = getMsgErrorResponse(msgHeader.getMessageID(), "ERROR", "ABS999", "Error when processing xml... \n Message :" + ex.getMessage());
            ExceptionHandlerServer.handleWithLogOnly(ex, "Parsing error " + msgResponse);
            webServiceResponse = new WebServiceResponse();
            webServiceResponse.setWebServiceHeaderResponse(WebServiceProcess.convertObjectToXML(jaxbContext, msgResponse));
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        } finally {
            if (nestedSessionStarted) {
                ServerSessionMgr.endNestedSession();
            }
        }
        // Returns the field rather than a local, so the result is whatever doExecute or one of the
        // catch branches stored.
        return getWebServiceResponse();
    }

    /**
     * Public entry point. It must be called before getWebServiceResponse, and anything thrown is
     * only added to the log.
     */
    public void runWebService() {
        try {
            webServiceResponse = processWebServiceRequest();
        }
        catch (Exception e) {
            ExceptionHandlerServer.addToLog(e.getMessage());
        }
    }

    public WebServiceResponse getWebServiceResponse() {
        return webServiceResponse;
    }

    /**
     * responceCode carries the outcome, such as ERROR, while code carries the specific error code,
     * such as ABS007.
     */
    private ABSServiceResponse getMsgErrorResponse(String messageID, String responceCode, String code, String message) {

        ObjectFactory objFactory = new ObjectFactory();
        ABSServiceResponse msgResponse = objFactory.createABSServiceResponse();
        msgResponse.setMessageID(messageID);
        msgResponse.setResponseCode(responceCode);
        msgResponse.setCode(code);
        msgResponse.setMessage(message);
        return msgResponse;
    }

    /**
     * Permite saber se o Modulo está disponivel
     *
     * @param functionID funcao pedida
     * @param session sessao actual
     * @return true se o modulo estiver disponivel para a fabrica
     */
    private boolean moduleAvailability(String functionID, Session session) {

        Plant plant = session.getCurrentBusinessUnit().getPlant();
        // Starts as true, so any function not named below needs no module. For example,
        // DISTRIBUTIONPOINT on a plant that has only WS_COUNTFRAME fails the WS_DEPARTMENT check
        // but passes the fallback, which returns true.
        boolean moduleAvailable = true;
        if (functionID.equals("CUSTOMER")) {
            moduleAvailable = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.WS_CUSTOMER);
            if (!moduleAvailable) {
                moduleAvailable = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.WS_COUNTFRAME);
            }
        }
        if (functionID.equals("DEPARTMENT")) {
            moduleAvailable = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.WS_DEPARTMENT);
            if (!moduleAvailable) {
                moduleAvailable = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.WS_COUNTFRAME);
            }
        }
        if (functionID.equals("DISTRIBUTIONPOINT")) {
            moduleAvailable = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.WS_DEPARTMENT);
            if (!moduleAvailable) {
                moduleAvailable = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.WS_COUNTFRAME);
            }
        }
        if (functionID.equals("CHECKUSER")) {
            moduleAvailable = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.WS_COUNTFRAME);
        }
        if (functionID.equals("PRODUCTSSOILCOUNT")) {
            moduleAvailable = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.WS_COUNTFRAME);
        }
        if (functionID.equals("TRANSFERSOIL")) {
            moduleAvailable = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.WS_COUNTFRAME);
        }
        return moduleAvailable;
    }

    private String getObjNULToXml(String functionID) throws JAXBException, IOException {
        // Stays empty for functions not listed. Each listed branch converts a null object into
        // that function's empty-result XML.
        String response = "";
        if (functionID.equals("CUSTOMER")) {
            response = ProcessCustomer.convertNULLToXML();
        }
        if (functionID.equals("CHECKUSER")) {
            response = ProcessCheckUser.convertUserToXML(null);
        }
        if (functionID.equals("DISTRIBUTIONPOINT")) {
            response = ProcessDistributionPoint.convertToXML(null, false);
        }
        if (functionID.equals("PRODUCTSSOILCOUNT")) {
            response = ProcessProductsSoilCount.convertObjToXML(null);
        }
        if (functionID.equals("TRANSFERSOIL")) {
            response = ProcessTransferSoil.convertObjToXML(null);
        }

        if (functionID.equals("DEPARTMENT")) {
            response = ProcessDepartment.convertToXML(null, false);
        }
        return response;
    }
    
    /**
     * A private checked type used to mark errors that must skip executeRequest's generic handler
     * and reach the catch in processWebServiceRequest.
     */
    private static final class AbsWebServiceProcessCreationException extends Exception {
        AbsWebServiceProcessCreationException(String message) {
            super(message);
        }
    }
}
