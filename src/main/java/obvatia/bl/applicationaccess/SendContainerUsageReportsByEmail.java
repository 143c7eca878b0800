/*
 * Sends container usage reports by email for one plant, using the stops returned for that plant as
 * the data to process. After a stop's report is sent, the stop's email status is updated and its
 * route control is flagged.
 */
package obvatia.bl.applicationaccess;

import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDStop;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

@Service
public class SendContainerUsageReportsByEmail extends SendReportsByEmail {

	private IPDStop pdStop;

	private IPDRouteControl pdRouteControl;

	@Override
	protected ReportType getReportType() {
		return ReportType.CONTAINERUSAGE;
	}

	@Override
	protected ArrayList<POEmailEntity> getDataToProcess(long plantId) throws Exception {
		return pdStop.getStopsForContainerUsageReport(plantId);
	}

	@Override
	protected ArrayList<POEmailEntity> getDataToProcessFromClient(ArrayList persistentObjectId) throws Exception {
		return null;
	}

	@Override
	protected void updateEmailStatusToSent(long persistentObjectId) throws Exception {
		pdStop.updateColumn("STOP", "EMAILSTATUSCNTUSAGERPT", persistentObjectId, 3);
		// Looks up the stop's route control ID and clears that route control's container usage
		// report email flag by passing false.
		pdRouteControl.updateEmailCNTUsageRpt(helperService.getIdByCode("STOP", "STOP_ID", "ROUTECONTROL_ID", persistentObjectId), false);
	}
}
