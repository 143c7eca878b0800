package obvatia.bl.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.Route;
import obvatia.bl.product.Product;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.session.AppServerConfig;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDWeighingCategoryPerCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.springframework.stereotype.Service;

/**
 * This  creates XML ABSS order forms reports in the export directory
 * configured in the settings.
 */
@Service
public class PrintXMLOrderForm
	implements MethodObject {
	private final static boolean DEBUG = false;
	// Line delimiter of the generated XML string
	private final static String CRLF = "\r\n";
	// This is the tab delimiter of the generated XML string
	private final static String TAB = "\t";

	private IPDStop pdStop;

	private IPDAddress pdAddres;
	private IPDDepartment pdDepartment;
	private IPDWeighingCategoryPerCustomer pdWeighingCategoryPerCustomer;
	private IPDProductListPerCustomer pdProductListPerCustomer;

	private AppServerConfig appServerConfig;

public PrintXMLOrderForm() {
	super();
}
/**
 * Prints orderform reports.
 * Exports every stop with weighing categories of each RouteControl
 * of the sent ArrayList.
 *
 * @param: ArrayList - list of RouteControl objects
 * @param: String - printer location
 */
public void exportOrderFormReportsToXML(ArrayList routeControls, String printerLocation)
	throws ServerArchipelException {

	// Missing or blank input is a silent no-op rather than an error.
	if (routeControls == null
		|| routeControls.isEmpty()
		|| printerLocation == null
		|| printerLocation.trim().length() == 0)
		return;

	try {
		Language plantLanguage = getCurrentPlant().getLanguage();

		ArrayList stops = null;
		ArrayList weights = null;

		RouteControl rc = null;
		Stop stop = null;
		Iterator it = routeControls.iterator();
		while (it.hasNext()) {
			rc = (RouteControl) it.next();
			stops =
				pdStop.getStopsForASCIIOrderForm(
					rc.getID(),
					plantLanguage.getID(),
					rc.getRoute().getPrintOrderForm());
			// A route control without stops for the order form is skipped, and the next one is
			// still processed.
			if (stops == null || stops.isEmpty())
				continue;
			Iterator stopIt = stops.iterator();
			while (stopIt.hasNext()) {
				stop = (Stop) stopIt.next();
				weights =
					pdWeighingCategoryPerCustomer.getAllWeighingCategoriesForASCIIOrderForm(
						stop.getCustomer().getID(),
						plantLanguage.getID());
				// A stop without weighing categories gets no file; the other stops of the same
				// route control are still exported.
				if (weights == null || weights.isEmpty())
					continue;
				exportOneStopToXML(
					stop,
					rc,
					plantLanguage,
					printerLocation,
					weights);
			}
		}
	} catch (Exception ex) {
		ExceptionHandlerServer.handle(ex);
	}
}
	
/**
 * This method returns the printlocation finded out of the Settings table.
 * It is used by exportOneStopToXML() method.
 * 
 * @return String
 */
private String getPrintLocation() throws ServerArchipelException {
	ABSResourceBundle res = ABSResourceBundle.getBundle("PrintOrderForm_Res");
	String printLocation = null;
	
	try{
		printLocation = getStringSettingValue("EXPDIRXMLORDERFORM");
	}
	catch(Exception ex){
		throw new ServerArchipelException(res.getString("msgSettingNotExist"));
	}
		
	// A null setting value is passed on unchecked; only "-" and a value that is not an existing
	// directory are rejected.
	if (printLocation != null){
		if ("-".equals(printLocation)){
			throw new ServerArchipelException(res.getString("msgSettingValueBlank"));
		}
		File file = new File(printLocation);
		if (!file.exists() || !file.isDirectory()){
			throw new ServerArchipelException(res.getString("msgDirectoryNotExist"));
		}
	}
       
	return printLocation;
}
/**
 * Prints orderform reports.
 *
 * @param: RouteControl - routecontrol for printing
 * @param: String - printer location
 * @param: ArrayList - stopid's for printing
 */
public boolean exportOrderFormReportsToXML(
	RouteControl rc,
	String printerLocation,
	ArrayList stopIDs)
	throws ServerArchipelException {

	// Missing or blank input returns false without touching any file.
	if (rc == null
		|| stopIDs == null
		|| stopIDs.isEmpty()
		|| printerLocation == null
		|| printerLocation.trim().length() == 0)
		return false;

	boolean hasDataToExport = false;
	try {
		Language plantLanguage = getCurrentPlant().getLanguage();

		ArrayList stops = null;
		ArrayList weights = null;

		stops =
			pdStop.getStopsForASCIIOrderForm(
				rc.getID(),
				plantLanguage.getID(),
				rc.getRoute().getPrintOrderForm(),
				stopIDs);

		if (stops == null || stops.isEmpty())
			return false;
		Stop stop = null;
		Iterator stopIt = stops.iterator();
		while (stopIt.hasNext()) {
			stop = (Stop) stopIt.next();
			weights =
				pdWeighingCategoryPerCustomer.getAllWeighingCategoriesForASCIIOrderForm(
					stop.getCustomer().getID(),
					plantLanguage.getID());
			// hasDataToExport is overwritten for every stop, so the returned value reflects only
			// the last stop in the list.
			if (weights != null && !weights.isEmpty()){
				hasDataToExport = true;
				exportOneStopToXML(
						stop,
						rc,
						plantLanguage,
						printerLocation,
						weights);
			}
			else
				hasDataToExport = false;
		}
	} catch (Exception ex) {
		ExceptionHandlerServer.handle(ex);
	}
	return hasDataToExport;
}
private void exportOneStopToXML(
	Stop stop,
	RouteControl routeControl,
	Language plantLanguage,
	String printerLocation,
	ArrayList weights
	) throws ServerArchipelException {
	
	String hlpStr = "";
	String printFileName = "";
	// print in file
	FileOutputStream fos = null;
	OutputStreamWriter osw = null;

	// Shared integer format with no grouping: 12345 is written as "12345". Any fraction is rounded
	// away by the format.
	NumberFormat nf0 = NumberFormat.getInstance();
	nf0.setMinimumFractionDigits(0);
	nf0.setMaximumFractionDigits(0);
	nf0.setParseIntegerOnly(true);
	// Grouping must stay off, because these numbers are used in file names and IDs.
	nf0.setGroupingUsed(false);
	
	try {
		Calendar cal = ABSCalendar.getInstance();
		Timestamp time = new Timestamp(cal.getTime().getTime());
		
		// The file name joins business unit code, timestamp, route number, stop number, customer
		// number and delivery point code with underscores, for example
		// Orderform_Northwind_Ltd_BU01_20240105_031500_12_3_4711_-.XML when the stop has no
		// delivery point.
		printFileName = "Orderform_Northwind_Ltd_BU" + getCurrentBusinessUnit().getCode().trim();

		// Initialize the date-time formatter
		SimpleDateFormat dfTime = new SimpleDateFormat("yyyyMMdd_hhmmss");
		hlpStr = dfTime.format(time);
		
		printFileName = printFileName + "_" + hlpStr.trim();
		printFileName = printFileName + "_" + nf0.format(routeControl.getRoute().getRouteNumber());
		printFileName = printFileName + "_" + nf0.format(stop.getStopNumber());
		printFileName = printFileName + "_" + nf0.format(stop.getCustomer().getNumber());
		if (stop.getDeliveryPoint() != null){
			printFileName = printFileName + "_" + stop.getDeliveryPoint().getCode().trim();
		} else 
			printFileName = printFileName + "_" + "-";
		
		printFileName = printFileName + "." + "XML";
		
		// The file is always written to the directory from the EXPDIRXMLORDERFORM setting;
		// printerLocation only ends up in the PrintLocation header node.
		String printLocation = getPrintLocation();
		// print in file
		File file = new File(printLocation,printFileName);
		
 		file.createNewFile();
 		
 		// The stream opens without append mode; a file that already had this name is
 		// replaced, not added to.
 		fos = new FileOutputStream(file.getAbsolutePath(), false);
 		
		// The charset is taken from a setting, and its name is also written into the XML
		// declaration, so the declared encoding matches the bytes written.
		int chset = getIntSettingValue("EXPORTCHARSET");
		String charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);
		Charset asciiCharset = Charset.forName(charsetName); 
 		
 		osw = new OutputStreamWriter(fos,asciiCharset);

		String sbuff = "";
		sbuff = printOneStop(stop, plantLanguage, weights, printerLocation, charsetName, nf0);
		
		osw.write(sbuff);
 		osw.flush();
 		
		// The streams are closed here and again in finally; the second close only runs the cleanup
		// path.
		if (osw != null)
  			osw.close();
  		if (fos != null)
  			fos.close();

 	} catch ( IOException ex ) {
 		// Only IOException is caught here; a ServerArchipelException, for example from
 		// getPrintLocation, propagates to the caller after the finally block.
 		ExceptionHandlerServer.handle(ex); 
 	}finally {
		try {
	 		if (osw != null)
	  			osw.close();
	  		if (fos != null)
	  			fos.close();
		} catch ( Exception ex ) {
			ExceptionHandlerServer.handleWithLogOnly(ex,"");
		}
 	}
}

private String printOneStop(
	Stop stop,
	Language plantLanguage,
	ArrayList weights,
	String printerLocation,
	String charsetName,
	NumberFormat nf0
	) throws ServerArchipelException {
	
	//build the XML record
	String sbuf = "";

	// A null weights list gives an empty string, and an empty file is then written.
	if (weights == null)
		return "";

	String instructions = null;
	if (	stop.getRouteStop() != null
		&&	stop.getRouteStop().getRoutListInstructions() != null)
		instructions = stop.getRouteStop().getRoutListInstructions();

	// get the product niveaus per customer.
	ArrayList plpcList =
		pdProductListPerCustomer.getAllProductsForASCIIOrderForm(
			stop.getCustomer().getID(),
			plantLanguage.getID());
	
	// A null product list is treated as empty, so no Product elements are written.
	if (plpcList == null)
		plpcList = new ArrayList();
		
	ArrayList departments = new ArrayList();
	// Departments are looked up only for stops that have a delivery point; otherwise the list
	// stays empty.
	if (
		stop.getDeliveryPoint() != null
	)
		departments =
			pdDepartment.getAllDepartmentsForASCIIOrderForm(
				stop.getCustomer().getID(),
				stop.getDeliveryPoint().getID());
	
	if (departments == null)
		departments = new ArrayList();

	DeliveryPoint deliveryPoint = null;
	if (stop.getDeliveryPoint() != null)
		deliveryPoint = stop.getDeliveryPoint();

	// Use the delivery address of the delivery point if filled in,
	// otherwise the visit address of the customer
	Address address = stop.getCustomer().getVisitAddress();
	if (deliveryPoint != null
		&& deliveryPoint.getDeliveryAddress() != null)
		address = deliveryPoint.getDeliveryAddress();
	
	// Get the necessary data of the customer address
	pdAddres.loadInfo(address);

	sbuf = 
		getXMLOrderFormRecord(
			stop,
			plantLanguage,
			instructions,
			printerLocation,
			weights,
			plpcList,
			departments,
			charsetName,
			nf0);

	return sbuf;
}
/**
 * This method returns the customerNumber with separations.
 * 
 * @return String the formatted customer number
 */
private String getCustomerNumber(long customerNr) {
	// Get a NumberFormat for the Dutch locale.
	NumberFormat nfCust0 = NumberFormat.getInstance(new Locale("NL", "NL"));
	// Set the maximum number of fraction digits to zero
	nfCust0.setMinimumFractionDigits(0);
	nfCust0.setMaximumFractionDigits(0);
	nfCust0.setParseIntegerOnly(true);
	nfCust0.setGroupingUsed(true);
	
	String cust = "";
	
	cust = nfCust0.format(customerNr);

	return cust;
}
/**
 * Returns a string with necessary delimiters and necessary XML fields
 * that has to be put in the XML orderform output file per stop to be exported.
 *
 * @param Stop
 * @param Language
 * @param ArrayList of WeighingCategory objects
 * @param ArrayList of Product objects
 * @param ArrayList of Department objects
 */
private String getXMLOrderFormRecord(
	Stop stop,
	Language plantLanguage,
	String instructions,
	String printerLocation,
	ArrayList weights,
	ArrayList products,
	ArrayList departments,
	String charsetName,
	NumberFormat nf0
	
	) {

	String sbuff = "";

	// Each file holds exactly one Form element for one stop.
	sbuff = "<?xml version=\"1.0\" encoding=\"" + charsetName + "\"?>" + CRLF;
	sbuff += "<Form>" + CRLF;
	
	// Get the XML header info record
	sbuff += getXMLHeaderInfoRecord (printerLocation);

	// Get the XML content record
	sbuff += getXMLContentRecord (stop,	plantLanguage,
						instructions, weights,
						products, departments, nf0);
	
	sbuff += "</Form>" + CRLF;

	return sbuff;
}
/**
 * Returns the XML header info record with the source and target
 * of the XML orderform output file.
 *
 * @param String printer location
 */
private String getXMLHeaderInfoRecord (
	String printerLocation
	) {

	String sbuff = "";
	
	SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

	sbuff = TAB + "<HeaderInfo>" + CRLF;
	// FormNr, PrintType and Copies are fixed values, identical in every file.
	sbuff += TAB + TAB + getXMLNode("FormNr","0000000001") + CRLF;
	sbuff += TAB + TAB + getXMLNode("BusinessUnitCode",getCurrentBusinessUnit().getCode()) + CRLF;
	sbuff += TAB + TAB + getXMLNode("WorkStationCode",getCurrentWorkstation().getCode()) + CRLF;
	sbuff += TAB + TAB + "<Source>" + CRLF;
	sbuff += TAB + TAB + TAB + getXMLNode("Host", appServerConfig.getHostNameUpperCase()) + CRLF;
	sbuff += TAB + TAB + TAB + getXMLNode("App","ABSSolute") + CRLF;
	sbuff += TAB + TAB + TAB + getXMLNode("TimeStamp", df2.format(ABSCalendar.getInstance().getTime())) + CRLF;
	sbuff += TAB + TAB + "</Source>" + CRLF;
	sbuff += TAB + TAB + "<Target>" + CRLF;
	sbuff += TAB + TAB + TAB + getXMLNode("PrintType", "PCL") + CRLF;
	sbuff += TAB + TAB + TAB + getXMLNode("PrintLocation",printerLocation) + CRLF;
	sbuff += TAB + TAB + TAB + getXMLNode("Copies", "1") + CRLF;
	sbuff += TAB + TAB + "</Target>" + CRLF;
	sbuff += TAB + "</HeaderInfo>" + CRLF;

	return sbuff;
}
/**
 * Returns a string with necessary delimiters and necessary XML fields
 * that has to be put in the XML orderform output file per stop to be exported.
 *
 * @param Stop
 * @param Language
 * @param ArrayList of WeighingCategory objects
 * @param ArrayList of Product objects
 * @param ArrayList of Department objects
 */
private String getXMLContentRecord (
	Stop stop,
	Language plantLanguage,
	String instructions,
	ArrayList weights,
	ArrayList products,
	ArrayList departments,
	NumberFormat nf0
	) {

	String sbuff = "";

	Customer customer = stop.getCustomer();
	
	DeliveryPoint deliveryPoint = null;
	if (stop.getDeliveryPoint() != null)
		deliveryPoint = stop.getDeliveryPoint();
	// An empty delivery point stands in when none is set, so the customer record below can always
	// call its getters.
	if (deliveryPoint == null)
		deliveryPoint = new DeliveryPoint();

	// Use the delivery address of the delivery point if filled in,
	// otherwise the visit address of the customer
	Address address = stop.getCustomer().getVisitAddress();
	if (deliveryPoint != null
		&& deliveryPoint.getDeliveryAddress() != null)
		address = deliveryPoint.getDeliveryAddress();

	// An empty address stands in when neither a delivery address nor a visit address is set.
	if (address == null)
		address = new Address();
	
	sbuff = TAB + "<Content>" + CRLF;
	
	// Get the XML Customer record
	sbuff += getXMLCustomerRecord (customer, deliveryPoint, address);

	// Get the XML Route record
	sbuff += getXMLRouteRecord (stop, plantLanguage, nf0);

	// Get the XML WeighingCategory record(s)
	sbuff += getXMLWeighingCategoryRecords (weights, plantLanguage);

	// Get the XML Product record(s)
	sbuff += getXMLProductRecords (products, plantLanguage);

	// Get the XML Instruction record
	if (stop.getRouteStop() != null
		&& stop.getRouteStop().getInstructionsStartDate() != null
		&& stop.getRouteStop().getInstructionsEndDate() != null
		&& ABSDateUtils.compareSQLDates(stop.getRouteControl().getDrivingDate(), stop.getRouteStop().getInstructionsStartDate()) == 1
		&& ABSDateUtils.compareSQLDates(stop.getRouteStop().getInstructionsEndDate(), stop.getRouteControl().getDrivingDate()) == 1){
		sbuff += getXMLInstructionRecord (instructions);
	}
	// Get the XML Department record(s)
	sbuff += getXMLDepartmentRecords (departments, nf0);
	
	sbuff += TAB + "</Content>" + CRLF;

	return sbuff;
}
/**
 * Returns the XML customer record with the delivery point and address.
 *
 * @param Customer
 * @param DeliveryPoint
 * @param Address
 */
private String getXMLCustomerRecord (
		Customer cust,
		DeliveryPoint dp,
		Address address
		){

	String sbuff = "";
	
	sbuff = TAB + TAB + "<Customer Nr" + "=" + "\"" + formatXMLString(getCustomerNumber(cust.getNumber())) + "\"" + ">";sbuff += CRLF;
	sbuff += TAB + TAB + TAB + getXMLNode("CustomerNrOld", cust.getLegacyCustomerNumber());sbuff += CRLF;
	sbuff += TAB + TAB + TAB + getXMLNode("Name", cust.getName());sbuff += CRLF;
	sbuff += TAB + TAB + TAB + "<DeliveryPoint>";sbuff += CRLF;
	sbuff += TAB + TAB + TAB + TAB + getXMLNode("Description", dp.getDescription());sbuff += CRLF;
	sbuff += TAB + TAB + TAB + TAB + getXMLNode("Id", dp.getCode());sbuff += CRLF;
	sbuff += TAB + TAB + TAB + "</DeliveryPoint>";sbuff += CRLF;
	sbuff += TAB + TAB + TAB + "<Address>";sbuff += CRLF;
	sbuff += TAB + TAB + TAB + TAB + getXMLNode("StreetNo", address.getStreet());sbuff += CRLF;
	sbuff += TAB + TAB + TAB + TAB + getXMLNode("ZipCode", address.getZipCode());sbuff += CRLF;
	sbuff += TAB + TAB + TAB + TAB + getXMLNode("City", address.getCity());sbuff += CRLF;
	sbuff += TAB + TAB + TAB + "</Address>";sbuff += CRLF;
	sbuff += TAB + TAB + "</Customer>";sbuff += CRLF;
	
	return sbuff;
}
/**
 * Returns the XML tour record with the driving route and the return route.
 *
 * @param Stop
 * @param Language
 * @param NumberFormat without fraction digits
 */
private String getXMLRouteRecord (Stop stop, Language plantLanguage, NumberFormat nf0){

	SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

	String hlpStr = "";

	Route drivingRoute = stop.getRouteControl().getRoute();
	Route returnRoute = stop.getRouteStop() != null ? stop.getRouteStop().getReturnRoute() : null;
	
	String sbuff = "";
	
	sbuff = TAB + TAB + "<Tour Date" + "=" + "\"" + formatXMLString(df2.format(stop.getRouteControl().getDrivingDate())) + "\"" + ">";sbuff += CRLF;
	
	// DeliveryDay is taken from the return route's driving day; without a return route it stays
	// empty.
	if (   returnRoute != null
		&& returnRoute.getDrivingDay().getCode(plantLanguage) != null)
		hlpStr = returnRoute.getDrivingDay().getCode(plantLanguage).getDescription ();
	sbuff += TAB + TAB + TAB + getXMLNode("DeliveryDay", hlpStr);sbuff += CRLF;
	
	{// Set the rotation data
		sbuff += TAB + TAB + TAB + "<Way>";sbuff += CRLF;
			hlpStr = nf0.format(drivingRoute.getRouteNumber()); 
		sbuff += TAB + TAB + TAB + TAB + getXMLNode("TourID", hlpStr);sbuff += CRLF;
			hlpStr = drivingRoute.getDriver()==null ? "":nf0.format(drivingRoute.getDriver().getEmployeeNumber());
		sbuff += TAB + TAB + TAB + TAB + getXMLNode("DriverID", hlpStr);sbuff += CRLF;
			hlpStr = drivingRoute.getDescription();
		sbuff += TAB + TAB + TAB + TAB + getXMLNode("Route-Desciption", hlpStr);sbuff += CRLF;
		// Get depot info
			hlpStr = drivingRoute.getDepot() != null && !"-".equals(drivingRoute.getDepot().getCode()) ? drivingRoute.getDepot().getCode() :"";
		sbuff += TAB + TAB + TAB + TAB + getXMLNode("Depot-Id", hlpStr);sbuff += CRLF;
			hlpStr = drivingRoute.getDepot() != null && !"-".equals(drivingRoute.getDepot().getCode()) ? drivingRoute.getDepot().getDescription() :"";
		sbuff += TAB + TAB + TAB + TAB + getXMLNode("Depot-Description", hlpStr);sbuff += CRLF;
		sbuff += TAB + TAB + TAB + "</Way>";sbuff += CRLF;
	}

	{// Set the back rotation data
		sbuff += TAB + TAB + TAB + "<WayBack>";sbuff += CRLF;
			hlpStr = returnRoute != null ? nf0.format(returnRoute.getRouteNumber()) : "";
		sbuff += TAB + TAB + TAB + TAB + getXMLNode("TourID", hlpStr);sbuff += CRLF;
			hlpStr = returnRoute == null || returnRoute.getDriver() == null ? "" : nf0.format(returnRoute.getDriver().getEmployeeNumber());
		sbuff += TAB + TAB + TAB + TAB + getXMLNode("DriverID", hlpStr);sbuff += CRLF;
			// The packing day is described in the current session language, while other
			// descriptions use the plant language.
			DescriptionObject dObj = returnRoute != null && returnRoute.getPackingDay() != null ? returnRoute.getPackingDay().getDescription(getCurrentLanguage()) : null;
			hlpStr = dObj != null ? dObj.getDescription() : "";
		sbuff += TAB + TAB + TAB + TAB + getXMLNode("PackingDay", hlpStr);sbuff += CRLF;
		// HH is the 24-hour clock, so a deadline of 14:30 is written as "14:30".
		SimpleDateFormat tsTime = new SimpleDateFormat("HH:mm");
		hlpStr = returnRoute==null || returnRoute.getPackingDeadLine() == null ? "": tsTime.format(returnRoute.getPackingDeadLine());
		sbuff += TAB + TAB + TAB + TAB + getXMLNode("PackingStartTime", hlpStr);sbuff += CRLF;
		sbuff += TAB + TAB + TAB + "</WayBack>";sbuff += CRLF;
	}
	
	sbuff += TAB + TAB + "</Tour>";sbuff += CRLF;
	
	return sbuff;
}
/**
 * Returns the XML weighing category records of all given weighing categories.
 *
 * @param ArrayList of WeighingCategory objects
 * @param Language
 */
private String getXMLWeighingCategoryRecords (ArrayList weights, Language plantLanguage){
	
	StringBuilder sbuff = new StringBuilder("");
	
	if (weights == null || weights.isEmpty())
		return "";
	
	WeighingCategory wc = null;
	Iterator it = weights.iterator();
	while (it.hasNext()){
		wc = (WeighingCategory)it.next();
		// Get the XML WeighingCategory record(s)
		sbuff.append(getXMLWeighingCategoryRecord(wc, plantLanguage));
	}
	
	return sbuff.toString();
}
/**
 * Returns the XML record of one weighing category.
 *
 * @param WeighingCategory
 * @param Language
 */
private String getXMLWeighingCategoryRecord (WeighingCategory wc, Language plantLanguage){

	String hlp = "";
	String sbuff = "";
	sbuff = TAB + TAB + "<WeighingCategory Code" + "=" + "\"" + formatXMLString(wc.getCode()) + "\"" + ">";sbuff += CRLF;
	if (wc.getDescription(plantLanguage) != null)
		hlp = wc.getDescription(plantLanguage).getDescription ();
	sbuff += TAB + TAB + TAB + getXMLNode("Description", hlp);sbuff += CRLF;
	sbuff += TAB + TAB + TAB + getXMLNode("Remark", wc.getLegacyWeighingCategoryCode());sbuff += CRLF;
	sbuff += TAB + TAB + "</WeighingCategory>";sbuff += CRLF;

	return sbuff;
}
/**
 * Returns the XML product records of all given products.
 *
 * @param ArrayList of Product objects
 * @param Language
 */
private String getXMLProductRecords (ArrayList products, Language plantLanguage){

	StringBuilder sbuff = new StringBuilder("");
	
	String hlp = "";
	
	// An empty product list writes no Product elements and no wrapper element.
	if (products == null || products.isEmpty())
		return "";
	
	Product p = null;
	Iterator it = products.iterator();
	while (it.hasNext()){
		p = (Product)it.next();
		hlp = "";
		if (p.getDescription(plantLanguage) != null)
			hlp = p.getDescription(plantLanguage).getDescription ();
		
		ABSStringUtils.concatenateStringsToStringBuilder(sbuff,
				new String[]{TAB, TAB, "<Product Code=\"", formatXMLString(p.getCode()), "\">",
						formatXMLString(hlp), "</Product>",CRLF});
		
	}
	
	return sbuff.toString();
}
/**
 * Returns the XML instruction record.
 *
 * @param String instructions
 */
private String getXMLInstructionRecord (String instructions){

	StringBuilder sbuff = new StringBuilder("");
	
	ABSStringUtils.concatenateStringsToStringBuilder(sbuff,
			new String[]{TAB, TAB, getXMLNode("Instruction", instructions),CRLF});
		
	return sbuff.toString();
}
/**
 * Returns the XML department records of all given departments.
 *
 * @param ArrayList of Department objects
 * @param NumberFormat without fraction digits
 */
private String getXMLDepartmentRecords (ArrayList departments, NumberFormat nf0){

	String sbuff = "";

	// An empty department list writes no Department elements and no wrapper element.
	if (departments == null || departments.isEmpty())
		return "";
	
	Department dep = null;
	Iterator it = departments.iterator();
	while (it.hasNext()){
		dep = (Department)it.next();
		sbuff += TAB + TAB + "<Department Nr" + "=" + "\"" + formatXMLString(nf0.format(dep.getNumber())) + "\"" + ">" + formatXMLString(dep.getDescription()) + "</Department>" + CRLF;
	}
		
	return sbuff;
}
/**
 * Groups an  Xml node in a  string for a given node  name and  a given node
 * value.
 *
 *
 * @param nodeName the name of the node
 * @param nodeValue the value of the node
 * @return String
 */
private String getXMLNode(String nodeName, String nodeValue) {
    // The node name is inserted as is; only the value is escaped and trimmed.
    String sbuff = "<" + nodeName + ">";

    // Replace special characters with their escaped form.
    sbuff += formatXMLString(nodeValue);

    sbuff += "</" + nodeName + ">";
    return sbuff;
}
/**
 * Escapes &, < and > and trims the string; null gives an empty string.
 *
 * @param String input
 */
private String formatXMLString(String str) {
    if (str == null) {
        return "";
    }

    // The ampersand must be replaced first; otherwise the ampersands of the &lt; and &gt; entities
    // would be escaped a second time. For example, "a<b&c" becomes "a&lt;b&amp;c". Quotes are not
    // escaped, so values placed in attributes keep any quote they contain.
    str = str.replace("&", "&amp;");
    str = str.replace("<", "&lt;");
    str = str.replace(">", "&gt;");
    // Trimming happens after escaping, so leading and trailing blanks never reach the XML.
    return str.trim();
}
}
