package obvatia.bl.webservices.pa;

import obvatia.bl.ABSModules;
import obvatia.bl.plant.Plant;
import obvatia.dto.la.LAConfigurationDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The configuration that the Packing Assistant gets at login: the plant's unique bundles module and the settings of
 * the plant that the device follows, each as a name and its value.
 */
@Service
public class PAMobileExportConfiguration {

	/**
	 * The settings are sent in this order, each read for the given plant.
	 */
	private static final String[] SETTINGS = { "PAALLOWEDPARKEDPACKNOTE", "DNCONTAINERSCAN", "PAENTERSHORTCOUNTTYPE", "PADAYTOSHOW", "PAPACKORDER",
			"PAAMBERWARNINGDEADLINE", "PAREDWARNINGDEADLINE", "FINALIZEDNWITHOUTLINES" };

	@Autowired
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	public List<LAConfigurationDTO> exportConfigurationInfo(Plant plant) {
		List<LAConfigurationDTO> configurationList = new ArrayList<>();
		// The unique bundles flag always comes first, as "true" or "false" under the module's
		// name.
		configurationList.add(new LAConfigurationDTO(ABSModules.UNIQUEBUNDLES.name(),
				Boolean.toString(systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.UNIQUEBUNDLES))));
		for (String setting : SETTINGS) {
			// A setting that cannot be read is logged and left out. The list then has fewer than
			// its full 9 entries: the module flag plus 8 settings.
			try {
				configurationList.add(new LAConfigurationDTO(setting, systemSettingsAndModulesMgr.getStringSettingValue(plant, setting)));
			}
			catch (Exception e) {
				ExceptionHandlerServer.handleWithLogOnly(e, setting);
			}
		}
		return configurationList;
	}
}
