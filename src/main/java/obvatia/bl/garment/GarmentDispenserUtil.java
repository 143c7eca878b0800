package obvatia.bl.garment;

import obvatia.bl.Main;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSStringUtils;

import java.nio.charset.Charset;

/**
 * Helpers shared by the garment dispenser importers, exporters and uploaders.
 */
public final class GarmentDispenserUtil {

	private GarmentDispenserUtil() {
	}

	/**
	 * The charset of the files exchanged with garment dispensers: the one of the system setting EXPORTCHARSET
	 * of the current session's plant, as for the other export files; setting value 0 when it can't be read.
	 */
	public static Charset getAsciiCharset() {
		int chset = 0;
		try {
			Session session = ServerSessionMgr.getCurrentSession();
			chset = Main.getBean(SystemSettingsAndModulesMgr.class).getIntSettingValue(
					session.getCurrentBusinessUnit().getPlant(), "EXPORTCHARSET");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "EXPORTCHARSET");
			chset = 0;
		}
		return Charset.forName(ABSStringUtils.getCharsetForSystemSetting(chset));
	}
}
