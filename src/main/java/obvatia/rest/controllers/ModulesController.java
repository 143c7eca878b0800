/*
 * Lists application modules over two GET endpoints. One resolves a business unit's plant from
 * RestAppServerCache and maps that plant's modules from ApplicationAccessMgr to ModuleDTOs. The
 * other returns ApplicationAccessMgr's module list for the REST API gateway as is.
 */
package obvatia.rest.controllers;

import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.RestAppServerCache;
import obvatia.rest.dtos.ModuleDTO;
import obvatia.util.ABSDateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Exposes a REST API for Application modules
 * 
 *
 */
@RestController
@RequestMapping("/modules")
public class ModulesController implements GenericController {

	private ApplicationAccessMgr applicationAccessMgr;
	private RestAppServerCache restAppServerCache;

	@GetMapping
	public List<ModuleDTO> getModulesPerPlant(@RequestParam long businessUnitID) {
		Plant plant = restAppServerCache.getPlantForBusinessUnit(businessUnitID);
		// An unknown business unit yields an empty list rather than null or an error.
		if (plant == null)
			return new ArrayList<>();
		// Each module becomes a DTO named by its code, with its expire date converted to a long by
		// ABSDateUtils and its value carried over.
		return applicationAccessMgr.getModulesPerPlant(plant.getID()).stream()
				.map(module -> (new ModuleDTO.Builder())
						.withName(module.getCode())
						.withExpireDate(ABSDateUtils.fromUtilDateToLong(module.getExpireDate()))
						.withValue(module.getValue())
						.build())
				.collect(Collectors.toList());

	}

	@GetMapping("/gateway")
	public List<String> getGatewayModules() {
		return applicationAccessMgr.retrieveModuleListForRestApiGateway();
	}

}
