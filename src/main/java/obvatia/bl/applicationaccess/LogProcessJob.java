package obvatia.bl.applicationaccess;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDAbsLog;
import obvatia.dal.applicationaccess.IPDAbsLogProcessJob;
import obvatia.dal.applicationaccess.IPDAbsLogProcessJobLine;
import obvatia.dal.applicationaccess.IPDAbsLogProcessJobPart;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.sql.Timestamp;

import org.springframework.stereotype.Service;

@Service
@AbsTransactional
public class LogProcessJob implements MethodObject {

    private IPDAbsLogProcessJob pdAbsLogProcessJob;
    private IPDAbsLogProcessJobLine pdAbsLogProcessJobLine;
    private IPDAbsLogProcessJobPart pdAbsLogProcessJobPart;
    private IPDAbsLog pdAbsLog;
    private AppServerConfig appServerConfig;


    /**
     * A new AbsLogProcessJob object will be created and write to the DB
     * @param contextAbsLogProcessJob : context holding the IDs and codes the new job is linked to
     * @return AbsLogProcessJob Instance of the newly created object, or null if the creation failed
     * */
    //create a new object => creation not in propagation.REQUIRED
    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public AbsLogProcessJob createAbsLogProcessJobObject(ContextAbsLogProcessJobCreation contextAbsLogProcessJob)
    {
        AbsLogProcessJob absLogProcessJob = new AbsLogProcessJob();

        try {

            // The dialog and mobile device lookups log and continue on failure, so the job is
            // still created without those links.
            setDialogForContextAbsLogProcessJob (contextAbsLogProcessJob, absLogProcessJob);
            setMobileDeviceForContextAbsLogProcessJob (contextAbsLogProcessJob, absLogProcessJob);
            setPlantForContextAbsLogProcessJob (contextAbsLogProcessJob, absLogProcessJob);
            setPlantProcessForContextAbsLogProcessJob (contextAbsLogProcessJob, absLogProcessJob);
            setWorkstationForContextAbsLogProcessJob (contextAbsLogProcessJob, absLogProcessJob);
            setWebServiceLogForContextAbsLogProcessJob (contextAbsLogProcessJob, absLogProcessJob);

            // Identifies the writing server as host:port, for example "app01:8080".
            absLogProcessJob.setLogSource(this.appServerConfig.getHostName() + ":" + this.appServerConfig.getPortNumber());

            absLogProcessJob.setStartTimestamp(new Timestamp(System.currentTimeMillis()));
            // Start and end begin at creation time; the end is moved later by
            // updateAbsLogProcessJobForEndTimestamp.
            absLogProcessJob.setEndTimestamp(new Timestamp(System.currentTimeMillis()));

            absLogProcessJob.setSystemUserID(getCurrentSystemUser().getID());

            long absLogProcessJobId = this.pdAbsLogProcessJob.create(absLogProcessJob);
            absLogProcessJob.setID(absLogProcessJobId);

        } catch (Exception ex){
            // Any failure, including a missing session user, gives null instead of an exception,
            // so callers must check the result.
            absLogProcessJob = null;
        }

        return absLogProcessJob;
    }


    public void setPlantProcessForContextAbsLogProcessJob (ContextAbsLogProcessJobCreation contextAbsLogProcessJob, AbsLogProcessJob absLogProcessJob) {

        if (contextAbsLogProcessJob .getPlantProcessID() > 0)
        {
            absLogProcessJob.setPlantProcess(new PlantProcess(contextAbsLogProcessJob.getPlantProcessID()));
        }
    }

    public void setWorkstationForContextAbsLogProcessJob (ContextAbsLogProcessJobCreation contextAbsLogProcessJob, AbsLogProcessJob absLogProcessJob) {

        if (contextAbsLogProcessJob .getWorkstationID() > 0)
        {
            absLogProcessJob.setWorkstation(new Workstation(contextAbsLogProcessJob.getWorkstationID()));
        }
        else if (getCurrentWorkstation() != null && getCurrentWorkstation().getID() > 0)
        {
            absLogProcessJob.setWorkstation(new Workstation(getCurrentWorkstation().getID()));
        }
        else
        {
            absLogProcessJob.setWorkstation(null);
        }
    }

    public void setWebServiceLogForContextAbsLogProcessJob (ContextAbsLogProcessJobCreation contextAbsLogProcessJob, AbsLogProcessJob absLogProcessJob) {

        if (contextAbsLogProcessJob .getWebServiceLogID() > 0)
        {
            absLogProcessJob.setWebServiceLog(new WebServiceLog(contextAbsLogProcessJob.getWebServiceLogID()));
        }
    }

    public void setPlantForContextAbsLogProcessJob (ContextAbsLogProcessJobCreation contextAbsLogProcessJob, AbsLogProcessJob absLogProcessJob) {

        if (contextAbsLogProcessJob .getPlantID() > 0)
        {
            absLogProcessJob.setPlant(new Plant(contextAbsLogProcessJob.getPlantID()));
        } else {
            // With no plant ID in the context the current session plant is required; a missing one
            // throws and makes the creation return null.
            absLogProcessJob.setPlant(new Plant(getCurrentPlant().getID()));
        }
    }

    public void setMobileDeviceForContextAbsLogProcessJob (ContextAbsLogProcessJobCreation contextAbsLogProcessJob, AbsLogProcessJob absLogProcessJob) {

        if (contextAbsLogProcessJob .getMobileDeviceCode() != null )
        {
            try {
                // Looked up within the context's plant ID, which may be zero or negative when the
                // plant was taken from the session instead.
                long mobileDeviceID = HelperService.getIDByCode("MOBILEDEVICE", "MOBILEDEVICE_ID",
                        "upper(CODE)", contextAbsLogProcessJob .getMobileDeviceCode(), "PLANT_ID", Long.valueOf(contextAbsLogProcessJob .getPlantID()));
                absLogProcessJob.setMobileDevice(new MobileDevice(mobileDeviceID));
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "MOBILE DEVICE CODE not found " + contextAbsLogProcessJob .getMobileDeviceCode());
            }
        }
    }

    public void setDialogForContextAbsLogProcessJob (ContextAbsLogProcessJobCreation contextAbsLogProcessJob, AbsLogProcessJob absLogProcessJob) {

        if (contextAbsLogProcessJob .getDialogCode() != null )
        {
            try {
                long dialog_id = HelperService.getIDByCode("DIALOGS", "CODE", "DIALOG_ID", contextAbsLogProcessJob .getDialogCode());
                absLogProcessJob.setDialog(new Dialogs(dialog_id));
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "DIALOG CODE not found " + contextAbsLogProcessJob .getDialogCode());
            }
        }
    }


    //Creates new objeckt in a separate global transaction, thus the data are immediately written to the DB
    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public AbsLogProcessJobPart createAbsLogProcessJobPart(AbsLogProcessJobPart absLogProcessJobPart)
    {
        long absLogProcessJobPart_id = -1;

        try {

            try {
                this.pdAbsLogProcessJob.loadInfo(absLogProcessJobPart.getAbsLogProcessJob());
            } catch (Exception ex) {
                //a failed load of the parent job is only logged, the part is created anyway
                ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
                ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrorDialogID"));
            }

            absLogProcessJobPart.setSystemUserID(getCurrentSystemUser().getID());
            absLogProcessJobPart_id = this.pdAbsLogProcessJobPart.create(absLogProcessJobPart);
            absLogProcessJobPart.setID(absLogProcessJobPart_id);

        } catch (Exception ex){
            // On failure the part is still returned, with whatever ID it had before the create.
            absLogProcessJobPart_id=-1;
        }
        return absLogProcessJobPart;
    }


    /**
     * Runs in its own committed transaction, so the end time is written even if the caller later
     * rolls back.
     */
    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public void updateAbsLogProcessJobForEndTimestamp(long absLogProcessJobID)
    {
        try {
            this.pdAbsLogProcessJob.updateAbsLogProcessJobForEndTimestamp(absLogProcessJobID);
        } catch (Exception ex){
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
        }
    }



    /**
     * A new AbsLogProcessJobLine entry will be created and write to the DB
     * @param absLogProcessJobPartID : ID of the AbsLogProcessJobPart object the line belongs to
     * @param routeControlID : the route control that the line is about, 0 for none
     * @param msg :String which will be written to the log
     * @param priority : Priority of the Log-item, -1 means the default 1
     * @throws ServerArchipelException
     * */
    //create a new object => creation not in propagation.REQUIRED
    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public void writeAbsProcessLogLineToDB(long absLogProcessJobPartID, long routeControlID,
                                                    String msg, int priority) throws ServerArchipelException {

        // Nothing is written for a non-positive part ID or a null or empty message.
        if (absLogProcessJobPartID>0 && msg != null && !"".equals(msg)){

            if (priority==-1){
                priority=1; //default
            }

            AbsLogProcessJobLine absLogProcessJobLine = new AbsLogProcessJobLine();
            absLogProcessJobLine.setPriority(priority);
            absLogProcessJobLine.setAbsLogProcessJobPart(new AbsLogProcessJobPart(absLogProcessJobPartID));
            absLogProcessJobLine.setRouteControlID(routeControlID);
            absLogProcessJobLine.setSystemUserID(getCurrentSystemUser().getID());

            //messages can have more than 1000 chars, split them into pieces of 1000 chars
            String msg1 = msg;
            int maxLength = 1000;
            int len1 = msg1.length();
            boolean prevSplit1 = true;

            // Each pass writes one 1000-character piece through the same object, which the
            // delegate must insert as a new row each time; a 2500-character message gives rows of
            // 1000, 1000 and 500.
            while(len1 > maxLength) {
                // Always true inside the loop, so the else branch never runs.
                if (len1 > maxLength){
                    //position 0, inclusive == start -, position 1000, exklusive == end
                    String msg11 = msg1.substring(0, maxLength);
                    //position 1000, inclusive == start -, last position of msg1, exklusive == end
                    msg1 = msg1.substring(maxLength, msg1.length());
                    absLogProcessJobLine.setMessage(msg11);
                    prevSplit1 = true;
                }
                else {
                    //in case of no split at all, like <1000
                    if (prevSplit1 == false){
                        absLogProcessJobLine.setMessage("");
                    }
                    prevSplit1 = false;
                }

                this.pdAbsLogProcessJobLine.create(absLogProcessJobLine);
                len1 = msg1.length();
            }

            //persit the last item, which was less than 1000 chars
            if (msg1 != null && msg1.trim().length() > 0){
                absLogProcessJobLine.setMessage(msg1);
                this.pdAbsLogProcessJobLine.create(absLogProcessJobLine);
            }
        }
    }

    /**
     * Reads the AbsLogProcessJob object from the DB for given ID
     * @param absLogProcessJobID : ID of the AbsLogProcessJob object, which is needed
     * @return absLogProcessJob
     * @throws ServerArchipelException
     * */
    public AbsLogProcessJob getAbsLogProcessJob(long absLogProcessJobID) throws ServerArchipelException {

        AbsLogProcessJob absLogProcessJob = new AbsLogProcessJob(absLogProcessJobID);
        this.pdAbsLogProcessJob.loadInfo(absLogProcessJob);
        return absLogProcessJob;
    }



    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public void writeGeneralLogMessage(int priority, String line, Throwable thr) throws ServerArchipelException
    {

        String logSource = this.appServerConfig.getHostName() + ":" + this.appServerConfig.getPortNumber();

        AbsLog absLog = new AbsLog();

        // The plant is only linked when a session, business unit and plant with a positive ID are
        // all present; otherwise the entry has no plant.
        if (ServerSessionMgr.getCurrentSession() != null && getCurrentBusinessUnit() != null
                && getCurrentPlant() != null && getCurrentPlant().getID() > 0) {
            absLog.setPlant(getCurrentPlant());
        } else {
            absLog.setPlant(null);
        }

        absLog.setLogType(1);
        absLog.setLogSource(logSource);
        absLog.setPriority(priority);
        absLog.setMessage(line);

        if (thr!=null) {
            // The stack trace is attached to the entry, so with splitting every stored piece
            // carries the same stack trace object.
            absLog.setAbsLogStackTrace(new AbsLogStackTrace());
            absLog.getAbsLogStackTrace().setStackTrace((ABSStringUtils.formatStackTrace(thr)));
            absLog.getAbsLogStackTrace().setAbsLog(absLog);
        }

        // Unlike the plant check above, this assumes a session with a system user and throws
        // otherwise.
        absLog.setSystemUserID(getCurrentSystemUser().getID());

        // A null message becomes empty, and an empty or blank message then writes no row at all,
        // even with a stack trace.
        if(absLog.getMessage()==null){
            absLog.setMessage("");
        }

        //messages can have more than 1000 chars, split them into pieces of 1000 chars
        String msg1 = absLog.getMessage();
        int maxLength = 1000;
        int len1 = msg1.length();
        boolean prevSplit1 = true;

        while(len1 > maxLength) {
            if (len1 > maxLength){
                //position 0, inclusive == start -, position 1000, exklusive == end
                String msg11 = msg1.substring(0, maxLength);
                //position 1000, inclusive == start -, last position of msg1, exklusive == end
                msg1 = msg1.substring(maxLength, msg1.length());
                absLog.setMessage(msg11);
                prevSplit1 = true;
            }
            else {
                //in case of no split at all, like <1000
                if (prevSplit1 == false){
                    absLog.setMessage("");
                }
                prevSplit1 = false;
            }

            this.pdAbsLog.create(absLog);
            len1 = msg1.length();
        }

        //persit the last item, which was less than 1000 chars
        if (msg1 != null && msg1.trim().length() > 0){
            absLog.setMessage(msg1);
            this.pdAbsLog.create(absLog);
        }

    }

}
