/*
 * Writes fixed-width plain-text soil tickets for a list of soil ticket IDs into a print-jobs file,
 * renames it to a .TXT name, and sends it to the printing engine once at least one report has been
 * written. initialize runs after injection to build the workstation-specific file name and read
 * the charset and split settings. printSoilTicket then loads and sorts the tickets, builds each
 * ticket's header lines into alHeader, and prints one report per copy. Every output line passes
 * through writeline, which counts lines in linesWritten so each report can be padded before its
 * footer.
 */
package obvatia.bl.billing;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDSoilTicket;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDDepot;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFileUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Each instance carries per-run state (alHeader, linesWritten, fileName, copy counters), which
 * prototype scope keeps per bean request.
 */
@Service @Scope("prototype")
public class SoilTicketReportGenerator implements MethodObject{

	
    private static final String SP = " ";
    public static final String NEWLINE = "\r\n";
    private static final String BLANK  = " ";
    private ProxyCallbackProgressListenerWithLogger proxyPL;
    public static final int LEFT = 1; 
    public static final int RIGHT = 2;
    public static final int CENTER = 3;
    /**
     * REPORTLINES is the length of one report, DATALINES is how many rows fit before a footer and
     * a new header are forced, and FOOTERLINES matches the five lines writeFooter emits (1 blank,
     * 1 counter line, 3 blanks).
     */
    public static final int REPORTLINES = 56;
    public static final int DATALINES = 14;
    public static final int FOOTERLINES = 5;
    private Session session;
    private static final String[] days = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
    ArrayList alHeader = new ArrayList();
    ArrayList alFooter = new ArrayList();
    NumberFormat fmt = NumberFormat.getInstance();
    /**
     * Counts every line written to the file across all reports and is never reset, so the position
     * within the current report is derived modulo REPORTLINES.
     */
    int linesWritten = 0;
    IPDSoilTicket pdSoilTicket;
    IPDProduct pdProduct;
    IPDSizeDefinition pdSizeDefinition;
    IPDRouteControl pdRouteControl;
    IPDRoute pdRoute;
    IPDRouteStop pdRouteStop;
    IPDBusinessUnit pdBusinessUnit;
    IPDPlant pdPlant;
    IPDDepot pdDepot;
    IPDCustomer pdCustomer;
    IPDAddress pdAddress;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	String fileName = "SOILTICKET";
	/**
	 * soilTicketNo is the number of copies for the current ticket and soilTicketNoBag the 1-based
	 * copy being printed; writeFooter prints both.
	 */
	int soilTicketNo = 1;
	int soilTicketNoBag = 0;
	int reportsPrinted = 0;
	protected String charsetName = "";
	boolean splitSoilTickets = false;


	
	/**
	 * The session is captured here because initialize and printSoilTicket both read it.
	 */
	public SoilTicketReportGenerator() {
        session = ServerSessionMgr.getCurrentSession();
    }

    @PostConstruct
    private void initialize() throws ServerArchipelException{
        String ws = null;
        if (session.getWorkstation() == null)
            ws = "localhost";
        else
            ws = session.getWorkstation().getCode();
        // printSoilTicket later replaces a .~~~ part of this name with .TXT when it renames the
        // finished file.
        fileName =  ABSFileUtils.getReportFileNameTemp(fileName,ws);

		int chset = 0; 
		// If EXPORTCHARSET cannot be read, the error is only logged and setting value 0 picks the
		// charset.
		try{
			chset = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),"EXPORTCHARSET");
		}
		catch(Exception ex){
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting EXPORTCHARSET"); 
			chset = 0;
		}
		charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);
		splitSoilTickets = systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),"SPLITSOILTICKETS");
    }



	/**
	 * pl may be null, which turns off progress reporting; soilTicketIDList must hold Long values.
	 * A missing ticket is logged and rethrown, so the generic catch reports it and nothing is
	 * printed.
	 */
	public void printSoilTicket(CallbackObject pl, ArrayList soilTicketIDList, long languageID, String dialogCode) throws ServerArchipelException{
	
        if (pl != null)
			proxyPL = new ProxyCallbackProgressListenerWithLogger(pl, dialogCode, fileName, session, true);
		else
			proxyPL = null;
		if (proxyPL != null)
			proxyPL.startProcess();
		
		Charset asciiCharset = Charset.forName(charsetName);		
		Language language = new Language(languageID);
		File dir = new File(ABSFolders.getInstance().getPrintJobsFolder(session.getCurrentBusinessUnit().getPlant().getCode()));
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;

		ArrayList soilTicketList = null;
		reportsPrinted = 0;
		try {
		    File file = new File(dir, fileName);
			// The second argument false truncates any earlier content of the file.
			fos = new FileOutputStream(file.getAbsolutePath(),false);
			osw = new OutputStreamWriter(fos, asciiCharset);
			soilTicketList = new ArrayList();
			for(int i=0; i < soilTicketIDList.size();i++) {
				long soilTicketID = ((Long)soilTicketIDList.get(i)).longValue();
				// IDs of zero or below are skipped, not loaded.
				if(soilTicketID > 0L) {
					SoilTicket st = new SoilTicket(soilTicketID);
		        	try{
						pdSoilTicket.load(st);
		        	}catch(NoDataFoundException e){
						ExceptionHandlerServer.addToLogOnly("Soil Ticket " + soilTicketID + " Not Found");
						throw e;
		        	}
					soilTicketList.add(st);
				}
			}
			if (proxyPL != null)
        		proxyPL.setNoOfUnitsBar(soilTicketList.size());
			// Tickets are printed in ascending soil ticket number.
			Collections.sort(soilTicketList, new ComparatorSoilTickets());
			int cou =0;
			for (int reportNo =0; reportNo <soilTicketList.size();reportNo++) {
				SoilTicket st = (SoilTicket)soilTicketList.get(reportNo);
				cou++;
				if (proxyPL != null)
        			proxyPL.setMessage("Printing Soil Ticket: " + ABSStringUtils.LeftPad(String.valueOf(st.getSoilTicketNumber()), 12, ' '));
 				List soilTicketsLines = st.getAllSoilTicketsLines();
				// Lines are printed in ascending invoice line number.
				Collections.sort(soilTicketsLines,  new ComparatorSoilTicketsLines());
				soilTicketNoBag = 0;
				soilTicketNo = 0;
				boolean hasRouteNumber = false;
				boolean hasDepotCode = false;
				boolean hasCustomer = false;
				boolean hasPlant = false;
				if(st.getRouteControl() != null) {
					pdRouteControl.loadInfo(st.getRouteControl());
					pdRoute.loadInfo(st.getRouteControl().getRoute());
					hasRouteNumber = true;
					if(st.getRouteControl().getRoute().getDepot() != null){
						pdDepot.loadInfo(st.getRouteControl().getRoute().getDepot());
						hasDepotCode = true;
					}
				}
				if(st.getProcessBusinessUnit()!=null){
					pdBusinessUnit.loadInfo(st.getProcessBusinessUnit());
					pdPlant.loadInfo(st.getProcessBusinessUnit().getPlant());
					hasPlant = true;
				}
				if(st.getCustomer() !=null){
					pdCustomer.loadInfo(st.getCustomer());
					pdAddress.loadInfo(st.getCustomer().getVisitAddress());
					hasCustomer = true;
				}
				// With SPLITSOILTICKETS on, the copy count comes from the soil ticket; otherwise
				// it is read from the route stop matched by customer, route and stop number. With
				// no match, no route or no customer, the count stays 0.
				if(splitSoilTickets == true){
					soilTicketNo = pdSoilTicket.getNoOfCopiesToPrint(st.getID());
				}
				else {
					if(hasRouteNumber && hasCustomer){
		        		long routeStopID = 0L;
						try{
		        			routeStopID = HelperService.getIDByCode("ROUTESTOP","ROUTESTOP_ID","CUSTOMER_ID",st.getCustomer().getID(),"ROUTE_ID",st.getRouteControl().getRoute().getID(),"STOPNUMBER",st.getRouteStopNumber());
		        			RouteStop rs = new RouteStop(routeStopID);
		        			pdRouteStop.loadInfo(rs);
		        			soilTicketNo = rs.getSoilTickets();
		        		} catch (ExhaustedResultSetException e) {}
		        	}
				}					
				// A ticket with zero copies only advances the progress bar; nothing is written for
				// it.
				if(soilTicketNo==0){
					if (proxyPL != null)
		        		proxyPL.incrementBar();
				}
				else {
					String line = ""; 
					alHeader.clear();
					alHeader.add(line);
					// The day number indexes days one-based, so 1 gives MON and 7 gives SUN.
					String day3 = days[ABSDateUtils.getABSDayOfWeek(st.getInvoiceDate())-1];
					
					// fill(LEFT) is fill(int) with LEFT = 1, so it inserts a single space between
					// fields. Absent route, plant, depot or customer data is replaced by blanks of
					// the same width to keep later columns aligned.
					line = (hasRouteNumber ? fill(""+st.getRouteControl().getRoute().getRouteNumber(),2,LEFT) : fill(2)) + fill(LEFT) + 
							   fill(day3,3,LEFT) + fill(LEFT) + 
							   fill("" + st.getRouteStopNumber(),3,RIGHT) +
							   fill(getDateFormatted(st.getInvoiceDate()),9,LEFT) + fill(LEFT) +
							   (hasPlant  ?  fill(st.getProcessBusinessUnit().getPlant().getCode(),3,CENTER) : fill(3)) + fill(3)+ 
							   (hasDepotCode? fill(st.getRouteControl().getRoute().getDepot().getCode(),3,LEFT) : fill(3)) + fill(LEFT) +
							   (hasCustomer ? fill(st.getCustomer().getMarkingGarment(),8,RIGHT) : fill(8)) + fill(LEFT) + 
							   (hasCustomer ? fill(""+st.getCustomer().getNumber(),8,RIGHT) : fill(8));
					alHeader.add(line);
					alHeader.add("");
					alHeader.add("");
					

					// The last field is the copy count, centred in three columns.
					line = (hasCustomer ? fill(st.getCustomer().getName(),31,RIGHT): fill(31))  + 
							fill(fmtNo(st.getRouteStopNumber(),false),4,LEFT) + fill(LEFT) + 
							fill(day3,3) + fill(7) +
							fill("" + soilTicketNo,3,CENTER);

					alHeader.add(line);
					String s = "";
					if(hasCustomer)
						s = st.getCustomer().getVisitAddress().getStreet();
					// s is reused for street, street2 and state, and a null value becomes an empty
					// string.
					if(s==null)
						s = ""; 
					line = "" + (hasCustomer? s : "");
					alHeader.add(line);
					if(hasCustomer)
						s = st.getCustomer().getVisitAddress().getStreet2();
					if(s==null)
						s = ""; 
					line = "" + (hasCustomer? s : "");
					alHeader.add(line);
					if(hasCustomer)
						s = st.getCustomer().getVisitAddress().getState();
					if(s==null)
						s = ""; 
					line = (hasCustomer ? fill(st.getCustomer().getVisitAddress().getCity(),15,RIGHT):fill(15)) + fill(LEFT) + 
						   (hasCustomer ? fill(s,6,RIGHT): fill(6)) + fill(LEFT) + 
						   (hasCustomer ? fill(st.getCustomer().getVisitAddress().getZipCode(),15,RIGHT): fill(15)) + fill(LEFT);
					NumberFormat nf0 = NumberFormat.getIntegerInstance();
					nf0.setGroupingUsed(false);
					// Grouping is off and only the last six digits are kept: 12345678 prints as
					// 345678.
					String hlp = nf0.format(st.getInvoiceNumber());
					if(hlp.length() > 6)
						hlp = hlp.substring((hlp.length() - 6),hlp.length());
					line = line + fill(hlp,6,LEFT);
					alHeader.add(line);
					alHeader.add("");
				
					// Each copy is a full report with its own header, rows and footer.
					soilTicketNoBag = 1;
					while(soilTicketNoBag<=soilTicketNo){
							writeHeader(osw);
        					for(int row= 0; row < soilTicketsLines.size(); row++) {
								// After every DATALINES rows (row 14, 28, …) the current page is
								// closed with a footer and a new header is written. Each row takes
								// three lines: a blank, the data line and another blank.
								if ((row > 0) && (((row / DATALINES)*DATALINES) == row)) {
									writeFooter(osw);
    								writeHeader(osw);
								}
								writeline(osw,"");
								SoilTicketLine sline = (SoilTicketLine)soilTicketsLines.get(row);
								boolean hasProduct = false;
								boolean hasSizeDefinition = false;
								if(sline.getProduct() !=null){
									pdProduct.loadInfo(sline.getProduct());
									hasProduct = true;
								}
								String sizeDefinition = "";
								if(sline.getSizeDefinition() !=null){
									pdSizeDefinition.loadInfo(sline.getSizeDefinition());
									sizeDefinition = sline.getSizeDefinition().getCode();
									if ("-".equals(sizeDefinition))
										sizeDefinition = "";
									hasSizeDefinition = true;
								}
								String productDesc = "";
								String serviceDescription = "";
								if(hasProduct){
									if(sline.getProduct().getDescription(language) !=null){
										productDesc = sline.getProduct().getDescription(language).getDescription();
										if(productDesc==null)
											productDesc = "";
										serviceDescription += productDesc.trim();
										if(hasSizeDefinition)
											serviceDescription += " " + sizeDefinition.trim();
										// When product plus size exceeds 31 characters, the
										// product is cut to 18 left-aligned columns, then a space
										// and the size in 12 columns, giving exactly 31.
										if(serviceDescription.length() > 31) {
											serviceDescription = fill(productDesc,18,RIGHT) + " " ;
											serviceDescription += fill(sizeDefinition,12,RIGHT) ;
										}
									}
								}
								else if(hasSizeDefinition)
									serviceDescription = sizeDefinition.trim();
								line = (hasProduct ? fill(sline.getProduct().getCode(),6,LEFT) : fill(6)) + fill(2) +
									   serviceDescription + fill(LEFT); 
								// Pads so the invoice line number starts at column 41. If the line
								// is already longer than 40, coldiff is negative and fill returns
								// an empty string.
								int coldiff = 40 - line.length();
								line += fill(coldiff) + fill("" + sline.getInvoiceLineNumber(),3,LEFT);
								writeline(osw,line);
								writeline(osw,"");
							}
							// Lines already used in the current report equal linesWritten modulo
							// REPORTLINES. With linesWritten = 130: 130 − 112 = 18, so 56 − (5 +
							// 18) = 33 blank lines are written before the footer. A negative count
							// writes nothing.
							int linesWrittenCurrentReport = linesWritten - ((linesWritten/REPORTLINES)*REPORTLINES);
							writeEmptyLines(osw,REPORTLINES-(FOOTERLINES+linesWrittenCurrentReport));
							writeFooter(osw);
							// reportsPrinted decides later whether the file is sent to the
							// printer.
							reportsPrinted++;
							soilTicketNoBag++;
					}
					if (proxyPL != null)
	        			proxyPL.incrementBar();
				}
			}
			
			osw.flush();
        	alHeader.clear();
        	alFooter.clear();
			if (osw != null) {
				osw.close();
				osw = null;
			}
			if (fos != null) {
				fos.close();
				fos = null;
			}
			if (proxyPL != null){
				String msgTotal = "Total Soil Tickets printed: " + ABSStringUtils.LeftPad(String.valueOf(cou),12,' ');
				proxyPL.setMessage(msgTotal);
			}

			// fileName is changed in place to the final .TXT name, and that name is what gets
			// printed.
			fileName = fileName.replace(".~~~", ".TXT");
			File fdest = new File(dir,fileName);
			file.renameTo(fdest);

			// With no reports written, the renamed file stays in the folder and is not printed.
			if(reportsPrinted > 0)
				PrintingEngineManager.printAsciiFile(ExceptionHandlerServer.getErrorLog(), session.getWorkstation().getCode(), "SOILTICKET", fileName, session.getCurrentBusinessUnit().getPlant().getCode());
		}catch (ProcessCancelledException pce) {
            ExceptionHandlerServer.handleWithLogOnly(pce, "Printing of Soil Tickets has been canceled by the user!");
            return;
		}catch (Exception ex) {
			if (proxyPL != null)
        		proxyPL.setErrorMessage("Error " + ex.getMessage());
			ExceptionHandlerServer.handle(ex);
			return;
        }finally {
    		// This closes the streams when an exception left them open; the normal path has
    		// already closed them and set them to null.
    		try {	
          		if (osw != null) {
    				osw.close();
    			}
    			if (fos != null) {
    				fos.close();
    			}
			}catch (Exception logex) {
            	ExceptionHandlerServer.handle(logex);
            }
			if (proxyPL != null)
				proxyPL.endProcess(this.session);
        }
    }

	private void writeHeader(OutputStreamWriter osw) throws Exception{
		write(osw,alHeader);
	}
	
	private void writeFooter(OutputStreamWriter osw) throws Exception{
		String line = "";
		writeline(osw,"");
		// The footer shows this copy's number right-aligned in 18 columns and the total copies in
		// 6, e.g. copy 2 of 3.
		line = fill(fmtNo(soilTicketNoBag,false),18,LEFT) + fill(fmtNo(soilTicketNo,false),6,LEFT);
		writeline(osw,line);	
		for(int i=0;i<3; i++)
			writeline(osw,"");
	}
	
	private void write(OutputStreamWriter osw, ArrayList al)  throws Exception{
		for(int i=0;i<al.size(); i++) {
			String line = (String)al.get(i);
			writeline(osw,line);
		}
	}
	
	/**
	 * A count of zero or less returns an empty string.
	 */
	public String fill(int no){
        StringBuilder s = new StringBuilder("");
        for(int i = 0;i < no; i++)
            s.append(BLANK);
        return s.toString();
    }
		
	public String fill(String value,int columns) {
		return this.fill(value, columns, LEFT);
	}
	/**
	 * Null gives blanks of the full width; otherwise the value is trimmed and cut to columns. LEFT
	 * and RIGHT delegate to ABSStringUtils.LeftPad and rightPad. CENTER puts the odd space on the
	 * left: "AB" in 5 columns gives 2 spaces, AB, 1 space. Any other padding value returns the
	 * trimmed text unpadded.
	 */
	public String fill(String value,int columns,int padding) {
		if(value==null)
			return fill(columns);
		String s = "";
		s = value.trim();
		if(s.length() > columns)
			s = s.substring(0,columns);
		int spaces = columns - s.length();
		switch (padding){
			case LEFT :
				s = ABSStringUtils.LeftPad(s, columns, ' ');
				break;
			case RIGHT :
				s = ABSStringUtils.rightPad(s, columns, ' ');
				break;
			case CENTER :
				s = fill(spaces-spaces/2) + s +  fill(spaces/2);
				break;
			default:
		}
		return s;
	}
	
	public void writeline(OutputStreamWriter osw, String line) throws Exception{
		osw.write(line+NEWLINE);
		linesWritten++;
	}
	
	public void writeEmptyLines(OutputStreamWriter osw, int linesNo) throws Exception{
		for(int i = 0;i < linesNo ;i++) { 
			writeline(osw,"");
		}
	}

 	/*
 	 * Format Number value
 	 */
	public String fmtNo(double d){
		return fmtNo(d,true);
	} 		
	/**
	 * fmt uses the default locale, and its commas are stripped, so 1234.5 formatted as 1,234.5
	 * becomes 1234.5; with suppressIfZero, zero gives an empty string.
	 */
	public String fmtNo(double d,boolean suppressIfZero){
		if(suppressIfZero){
			if(d==0) return "";
		}
		String s = fmt.format(d);
 		s = s.replace(",","");
		return s;
	} 		
	public String fmtNo(long n){
		return fmtNo(n,true);
	}
	/**
	 * Same as the double version: zero is suppressed on request and comma grouping is removed.
	 */
	public String fmtNo(long n,boolean suppressIfZero){
		if(suppressIfZero){
			if(n==0) return "";
		}
		String s = fmt.format(n);
 		s = s.replace(",","");
		return s;
	} 		
	public String fmtNo2(double d){
		return fmtNo2(d,true);
	}
	/**
	 * Formats exactly as fmtNo(double, boolean) does.
	 */
	public String fmtNo2(double d,boolean suppressIfZero){
		if(suppressIfZero){
			if(d==0)return "";
		}
		String s = fmt.format(d);
 		s = s.replace(",","");
		return s;
	} 		
	/**
	 * Gives an unpadded month, a two-digit day and a two-digit year, printed in a nine-column
	 * header field.
	 */
	public String getDateFormatted(Date date){
		SimpleDateFormat fmt = new SimpleDateFormat("M/dd/yy"); // US DATE FORMAT
		return fmt.format(date);
	}
	

	/**
	 * Orders soil tickets by ascending soil ticket number; equal numbers compare as 0.
	 */
	private static class ComparatorSoilTickets implements Comparator{
	    public ComparatorSoilTickets(){
	    }
	    public int compare(Object obj1, Object obj2){
			SoilTicket st1 = (SoilTicket)obj1;
			SoilTicket st2 = (SoilTicket)obj2;
	        if (st1.getSoilTicketNumber() == st2.getSoilTicketNumber())
	            return 0;
	        if (st1.getSoilTicketNumber() < st2.getSoilTicketNumber())
    	        return -1;
	        else
	        	return 1;
	    }
	}

	/**
	 * Orders soil ticket lines by ascending invoice line number.
	 */
	private static class ComparatorSoilTicketsLines implements Comparator{
	    public ComparatorSoilTicketsLines(){
	    }
	    public int compare(Object obj1, Object obj2){
			SoilTicketLine st1 = (SoilTicketLine)obj1;
			SoilTicketLine st2 = (SoilTicketLine)obj2;
	        if (st1.getInvoiceLineNumber() == st2.getInvoiceLineNumber())
	            return 0;
	        if (st1.getInvoiceLineNumber() < st2.getInvoiceLineNumber())
    	        return -1;
	        else
	        	return 1;
	    }
	}
}
