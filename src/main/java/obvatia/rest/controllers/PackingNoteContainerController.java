package obvatia.rest.controllers;

import obvatia.bl.delivery.DeliveryMgr;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.PackingNoteContainerResource;
import obvatia.rest.mappers.PackingNoteContainerMapper;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Exposes a REST API for creating, updating and deleting of a Packing Note Container on behalf of a Delivery Packer user
 * 
 *
 */
@RestController
@RequestMapping("/packingNoteContainers")
@AbsTransactional
public class PackingNoteContainerController implements GenericController {

	private IPDPackingNoteContainer	pdPackingNoteContainer;
	private DeliveryMgr				deliveryMgr;
	private PackingNoteContainerMapper	packingNoteContainerMapper;
	
	/**
	 * <p>Creates a new {@link PackingNoteContainer PackingNoteContainer} <br/>
	 * If a packing note container with the same PackingNote_ID and ContainerItemNo exists and its activeOnRoute flag is set to 0
	 * then updates it with the new data <br/> 
	 * If it doesn't exist then a new package is created or its ActiveAtJobNo is set to 0</p>
	 * 
	 * @param  packingNoteContainerResource	{@link PackingNoteContainerResource PackingNoteContainerResource} to be created
	 * @param  packingNoteID				PackingNote ID
	 * @return {@link PackingNoteContainerResource PackingNoteContainerResource} - the created packing note container
	 * @throws ServerArchipelException 		- in case of an error, such as: server related exceptions, invalid record, timestamps related exception etc
	 */
	@PostMapping
	@CheckPackingNotePermissionToUpdate
	public PackingNoteContainerResource createPackingNoteContainer(@RequestBody PackingNoteContainerResource packingNoteContainerResource, 
																   @RequestParam(name="packingNoteID") long packingNoteID) 
																   throws ServerArchipelException {
		// CheckPackingNotePermissionToUpdate runs before this body. It finds the note ID through
		// the request parameter named packingNoteID, so renaming that binding makes every call
		// fail as an invalid packing note.
		PackingNoteContainer packingNoteContainer = packingNoteContainerMapper.getPOFromResource(packingNoteContainerResource);
		return packingNoteContainerMapper.getResourceFromPO(deliveryMgr.createPackingNoteContainer(packingNoteContainer, packingNoteID));
	}
	
	
	/**
	 * <p>Deletes a {@link PackingNoteContainer PackingNoteContainer}<\br>
	 * If the packing note container has the same PackingNote_ID and ContainerItemNo with another packing note container with activeOnRoute value 1
	 * then only the activeOnRoute flag is set to 0<br>
	 * If it doesn't exist then only the ActiveAtJobNo for the latest package with the same activeAtJobNo is kept and all others are deleted</p>
	 * 
	 * @param packingNoteContainerID	the ID to be explicitly bound to the database entry before deleting
	 * @throws ServerArchipelException 	- in case of an error, such as: server related exceptions, invalid record, timestamps related exception etc
	 */
	@DeleteMapping("/{packingNoteContainerID}")
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void deletePackingNoteContainer(@PathVariable long packingNoteContainerID) throws ServerArchipelException {
		// No packing note permission check applies here: the only ID is the container ID, and that
		// aspect would find no packingNoteID parameter. This method carries its own
		// @AbsTransactional with doCommit and REQUIRES_NEW alongside the class-level annotation.
		pdPackingNoteContainer.remove(packingNoteContainerID);
	}

}
