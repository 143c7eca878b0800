package obvatia.bl.applicationaccess;

import obvatia.bl.ServerMgr;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.spring.IABSServerConfigurationManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * The system settings file for debugging: a CSV file whose lines are
 * [PLANT;]NAME;TYPE;VALUE;USEDASDEFAULT (TYPE as in SystemSetting, USEDASDEFAULT Y/N). A server
 * started to import settings for debugging gives every plant the settings of the file
 * (SystemSettingsAndModulesMgr.buildDebugSystemSettingsList); ApplicationAccessMgr.
 * exportSystemSettings writes the settings in use in the same form.
 */
@Service
public class SystemSettingDebugProcessing implements IABSServerConfigurationManager {

	static final String SEPARATOR = ";";

	private ServerMgr serverMgr;

	/**
	 * The settings of the file in the server's folder for debug settings, by name; a later line
	 * replaces an earlier one of the same name.
	 */
	public Map<String, SystemSettingMin> importSystemSettingsPerPlantForDebug(String fileName) throws IOException {
		Path file = Paths.get(serverMgr.getPathForDebugSystemSettings(), fileName);
		// Keyed by name alone, because the PLANT field is never read. Lines with the same name
		// from different plants collapse into the last one.
		Map<String, SystemSettingMin> settings = new HashMap<>();
		try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				SystemSetting systemSetting = parse(line);
				if (systemSetting != null) {
					settings.put(systemSetting.getName(), new SystemSettingMin(ExceptionHandlerServer.getErrorLog(), systemSetting));
				}
			}
		}
		return settings;
	}

	/**
	 * A setting from a line of the file; null for an empty line or one with too few fields.
	 */
	static SystemSetting parse(String line) {
		// The limit of -1 keeps trailing empty fields. For example, "N;S;x;" still yields 4
		// fields, with an empty USEDASDEFAULT.
		String[] fields = line.split(SEPARATOR, -1);
		if (fields.length < 4) {
			return null;
		}
		// Fields are counted from the end, so "P1;N;I;5;Y" (i starts at 1) and "N;I;5;Y" (i starts
		// at 0) parse alike. Any extra leading fields are skipped.
		int i = fields.length - 4;
		SystemSetting systemSetting = new SystemSetting();
		systemSetting.setName(fields[i++].trim());
		String type = fields[i++].trim();
		// Only the first character of a longer type is kept.
		systemSetting.setType(type.isEmpty() ? SystemSetting.TYPE_STRING : type.charAt(0));
		// The value is not trimmed, and it must not contain ';', or the name shifts into the
		// value.
		systemSetting.setValue(fields[i++]);
		systemSetting.setUsedAsDefault("Y".equalsIgnoreCase(fields[i].trim()));
		// A line with a blank name is dropped.
		return systemSetting.getName().isEmpty() ? null : systemSetting;
	}

	/**
	 * Writes the settings, plant by plant, to the file and returns the lines written.
	 */
	public static List<String> export(Map<Plant, Map<String, SystemSettingMin>> systemSettings, String fileName) throws IOException {
		List<String> lines = new ArrayList<>();
		if (systemSettings != null) {
			for (Map.Entry<Plant, Map<String, SystemSettingMin>> plantSettings : systemSettings.entrySet()) {
				for (SystemSettingMin setting : plantSettings.getValue().values()) {
					// Written as PLANT;NAME;TYPE;VALUE;Y/N, the five-field form that parse reads.
					// A value that is not Boolean, Character, Integer or Float, such as a Long or
					// Double, is typed S.
					lines.add(plantSettings.getKey().getCode() + SEPARATOR + setting.getName() + SEPARATOR + typeOf(setting.getValue()) + SEPARATOR
							+ toText(setting.getValue()) + SEPARATOR + (setting.isUsedAsDefault() ? "Y" : "N"));
				}
			}
		}
		// The file is written even for a null or empty map, leaving it empty. fileName is used as
		// given, not under the debug settings folder that import reads from.
		try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(fileName), StandardCharsets.UTF_8)) {
			for (String line : lines) {
				writer.write(line);
				writer.newLine();
			}
		}
		return lines;
	}

	private static char typeOf(Object value) {
		if (value instanceof Boolean) {
			return SystemSetting.TYPE_BOOLEAN;
		}
		if (value instanceof Character) {
			return SystemSetting.TYPE_CHAR;
		}
		if (value instanceof Integer) {
			return SystemSetting.TYPE_INT;
		}
		if (value instanceof Float) {
			return SystemSetting.TYPE_FLOAT;
		}
		return SystemSetting.TYPE_STRING;
	}

	private static String toText(Object value) {
		if (value == null) {
			// A null value becomes an empty field, which parse reads back as empty text rather
			// than null.
			return "";
		}
		if (value instanceof Boolean) {
			// Booleans are written as Y/N, the form type B uses in the file.
			return ((Boolean) value) ? "Y" : "N";
		}
		return value.toString();
	}
}
