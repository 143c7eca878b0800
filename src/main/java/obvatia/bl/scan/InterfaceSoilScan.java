/*
 * Imports soil scan files for one plant. The import directory and debug level come from the
 * plant's settings. Files whose names start with "SOILSCAN_" plus the plant code and end in .txt
 * or .cor are picked up case-insensitively and sorted. Each is renamed, its new name is passed to
 * pdScan.callImportSoilScan, and it is then copied into a PROCESSED subfolder. An empty result
 * raises the nested NoFilesException, which is only logged; other failures go to
 * ExceptionHandlerServer.
 */
package obvatia.bl.scan;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.scan.IPDScan;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSFileUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSServerUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InterfaceSoilScan implements MethodObject {


	protected static ABSResourceBundle res;

	/**
	 * Static and reset per import to "SOILSCAN_" plus the plant code; the file filter reads a
	 * copy of the mask held by the running import.
	 */
	public static String importFileNameMask = null;
	public static final String importFileNameExtensionTxt = ".txt";
	public static final String importFileNameExtensionCor = ".cor";
	protected static final String SPACE = " ";

	private int debugLevel = 0;


	private IPDScan pdScan;

	private Session session;
	{
		session = ServerSessionMgr.getCurrentSession();
	}

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	public void importSoilScan(PlantProcess plantProcess) throws ServerArchipelException {
		// res is static and reloaded on every call with the current session's locale, so messages
		// follow whichever import ran last.
		res = ABSResourceBundle.getBundle("InterfaceSoilScan_Res", session.getLocale());
		Plant plant = plantProcess.getPlant();
		final String fileNameMask = "SOILSCAN_"  + plant.getCode();
		importFileNameMask = fileNameMask;
		try {
			String dirPath = "";
			try {
				// A failure reading this setting is logged and turned into null, so the blank
				// check below then rejects it with msgImpDirectoryInvalid.
				dirPath = systemSettingsAndModulesMgr.getStringSettingValue(plant, "IMPDIRSOILSCAN");
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting")+ " IMPDIRSOILSCAN");
				dirPath = null;
			}
			
			try {
				// If this lookup fails, debugLevel keeps its previous value, which is 0 on a fresh
				// prototype instance.
				debugLevel = systemSettingsAndModulesMgr.getIntSettingValue(plant,"DEBUG_LEVEL");
			} catch (Exception e) {
				ExceptionHandlerServer.addToLogOnly("Could not get debug Level");
			}
			
			if (dirPath == null || "".equals(dirPath.trim()))
				throw new Exception(res.getString("msgImpDirectoryInvalid"));
			
			try {
				ABSFileUtils.checkFolderExists(dirPath);
			} catch (FileNotFoundException fnfe) { 
				throw new Exception(res.getString("msgImpDirectoryInvalid"));
			}
			
			File folderWithExports = new File(dirPath);
			// Matching ignores case: for plant code "P1", "soilscan_p1_01.TXT" is accepted and
			// "SOILSCAN_P1_01.csv" is not.
			File[] filesToProcess = folderWithExports.listFiles((File pathname) -> {
				String fileName = pathname.getName().toLowerCase();
				boolean fileOk = pathname.isFile()
						&& ((fileNameMask == null)
						|| ((fileName.toLowerCase().startsWith(fileNameMask.toLowerCase()))
								&& ((fileName.toLowerCase().endsWith(importFileNameExtensionTxt.toLowerCase()) || (fileName.toLowerCase().endsWith(importFileNameExtensionCor.toLowerCase()))))));
				return fileOk;
			});

			// listFiles returns null when the path cannot be listed; sorting orders files by path
			// name, so they are imported in name order.
			if (filesToProcess != null)
				Arrays.sort(filesToProcess);

			if ((filesToProcess == null)
					|| (filesToProcess.length <= 0))
				throw new NoFilesException(res.getString("msgNoFilesToImport"));

			try {
				if (debugLevel == 6)
					ExceptionHandlerServer.addToLog(res.getString("msgCheckingForFiles") + " " + dirPath);
				for (int i = 0; i < filesToProcess.length; i++) {
					String fileName = filesToProcess[i].getName();
					if (debugLevel == 6)
						ExceptionHandlerServer.addToLog(res.getString("msgFileName") + " " + fileName);
					File src = new File(dirPath, fileName);
					//change name of file extension as soon as possible
					fileName = fileName.substring(0,fileName.length()-3) + (fileName.toLowerCase().endsWith(importFileNameExtensionTxt.toLowerCase()) ? "ABS" : "ABC");
					File tgt = new File(dirPath, fileName);
					// Only a file that was renamed is imported; a file whose rename fails keeps
					// its name and is left for a later run.
					boolean isRenamed = src.renameTo(tgt);
					if (!isRenamed) {
						//mark as warning that processed file extension could not be changed
						if (debugLevel == 6)
							ExceptionHandlerServer.addToLog(res.getString("msgFileExtensionChanged") + " " + dirPath);
					} else {
						
							// The import receives only the renamed file name, not the directory
							// path.
							pdScan.callImportSoilScan(plant,fileName);
							
							//move src file to processed subdirectory
							src = new File(dirPath, fileName);
							// The separator is "/" only when os.name equals "linux" ignoring case;
							// any other value gives a backslash.
							boolean isLinuxOS = "linux".equalsIgnoreCase(System.getProperty("os.name")); 
							final String SEP = isLinuxOS ? "/" : "\\";
							File destFolder = new File(dirPath + SEP + "PROCESSED");
							// This throws to the catch below, which ends the loop, so the
							// remaining files are not processed in this run.
							if (!destFolder.isDirectory())
								throw new Exception("destination folder is not a Directory "+destFolder.getName());
							tgt = new File(dirPath + SEP + "PROCESSED", src.getName());
							ABSServerUtils.copyFile(src,tgt,true);
					}
				}
			} catch (Exception e) {
				// Any exception in the loop stops it here; files already handled stay renamed and
				// are not rolled back.
				ExceptionHandlerServer.handle(e);
			}
		} catch (NoFilesException ex) {
			// No files is a normal outcome, so it is logged only when debugLevel is above 0 and is
			// not reported as an error.
			if (debugLevel > 0)
				ExceptionHandlerServer.addToLog(ex.getMessage());
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}
	}

	/**
	 * This is an inner class, so it can only be created through an instance, as importSoilScan
	 * does.
	 */
	public class NoFilesException extends Exception {

		public NoFilesException(String strMessage) {
			super(strMessage);
		}
	}

}
