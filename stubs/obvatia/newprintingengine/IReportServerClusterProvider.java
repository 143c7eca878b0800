package obvatia.newprintingengine;

import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.exceptions.ServerArchipelException;

import java.util.Map;

/**
 * Stand-in for the report engine library's interface through which the application server hands
 * the engine its report server clusters, by ID. The report engine is a renderer that is not rebuilt
 * here (see PrintingEngineManager).
 */
public interface IReportServerClusterProvider {

	Map<Long, ReportServerCluster> buildListOfReportServers() throws ServerArchipelException;
}
