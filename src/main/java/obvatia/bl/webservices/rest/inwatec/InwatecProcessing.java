/*
 * Handles the Inwatec packing-status and priority-list requests for packing notes.
 * setPackingStatus runs its steps in a fixed order. Blocking validations resolve plant,
 * department, workstation and packing-note IDs into a DTOInwatecValidationInfo. readSystemSettings
 * loads the weight tolerance into a field, and non-blocking validations set a numeric validation
 * code. That code decides whether the note is finalized with a consignment note or only given
 * external status 3. The validation info object is shared by all these steps and carries the
 * container found during validation into container creation.
 */
package obvatia.bl.webservices.rest.inwatec;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.DeliveryService;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.delivery.PackingNoteProcessor;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.webservices.rest.RestApiStatusCode;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dto.inwatec.DTOInwatecValidationInfo;
import obvatia.dto.inwatec.DTOPackingNoteInwatecRequest;
import obvatia.dto.inwatec.DTOPriorityListRequest;
import obvatia.dto.inwatec.DTOPriorityListResponse;
import obvatia.exceptions.RestValidationException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ExceptionHandler;
import obvatia.util.PropertiesChecked;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class InwatecProcessing implements MethodObject {

	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteContainer pdPackingNoteContainer;
	private IPDPackingNoteLine pdPackingNoteLine;
	private DeliveryService deliveryService;
	private IPDLanguage pdLanguage;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	/**
	 * Weight tolerance in percent, filled only by readSystemSettings and read by validateWeight.
	 * If the setting lookup fails, it keeps its previous value, which is 0 on a new instance.
	 * Because the bean has prototype scope, each instance Spring creates holds its own copy.
	 */
	private float ssWEIGHTDEVIATIONPERC;
	
	public DTOPriorityListResponse getPackingPriorityList(DTOPriorityListRequest request) throws ServerArchipelException {
		InwatecValidator inwatecValidator = Main.getBean(InwatecValidator.class);
		// The validator turns the plant and department codes into IDs; only the plant department
		// ID is used for the query below.
		DTOInwatecValidationInfo dtoInwatecValidationInfo = inwatecValidator.createDTOInwatecValidationInfo(request.getPlantCode(), request.getPackingDepartmentCode());
		
		// The language is resolved from the plant code, so the list is returned in that plant's
		// language.
		return pdPackingNote.getPackingPriorityList(dtoInwatecValidationInfo.getPlantDepartmentID(), pdLanguage.getLanguageForPlantCode(request.getPlantCode()).getID());
	}

	public DTOPackingNoteProcessResult setPackingStatus(DTOPackingNoteInwatecRequest dtoPackingRequest) throws ServerArchipelException {
		InwatecValidator inwatecValidator = Main.getBean(InwatecValidator.class);
		// Blocking validations run first because every later step needs the IDs they put into
		// validationInfo.
		DTOInwatecValidationInfo validationInfo = doBlockingValidations(dtoPackingRequest, inwatecValidator);
		// Must run before the non-blocking validations, since validateWeight compares against
		// ssWEIGHTDEVIATIONPERC.
		readSystemSettings(validationInfo.getPlantID(), dtoPackingRequest.getPlantCode());

		DTOPackingNoteProcessResult dtoResult = doNonBlockingValidations(dtoPackingRequest, validationInfo, inwatecValidator);
		if (dtoResult.getValidationCode() == 0) {
			// Only packing status 2 finalizes the note; any other status with code 0 just records
			// the external status below.
			if (2 == dtoPackingRequest.getPackingStatus()) {
				// zapis v DB
				dtoResult = processPackingNote(validationInfo, dtoResult);
			}
			// On success the note takes the packing status sent in the request as its external
			// status.
			updatePackingNoteExternalStatus(validationInfo.getPackingNoteID(), validationInfo.getExternalPackingStatus());
		}
		else {
			if (dtoResult.getValidationCode() == 1) {
				// Code 1 (weight outside tolerance) is set only when the external status is 2, so
				// the container was already looked up and stored in validationInfo. The container
				// row is still written so the measured gross weight is kept.
				createPackingNoteContainer(validationInfo);
			}
			// zmena externeho stavu dokladu
			updatePackingNoteExternalStatus(validationInfo.getPackingNoteID(), 3);
			
			// nastavenie objektu dokladu do response
			dtoResult.setPackingNote(new PackingNote(validationInfo.getPackingNoteID()));
			// On any failure the response carries only a minimal note: ID, request note number and
			// the current status code from validation.
			dtoResult.getPackingNote().setNoteNumber(dtoPackingRequest.getPackingNoteNumber());
			dtoResult.getPackingNote().setStatus(new Status());
			dtoResult.getPackingNote().getStatus().setCode(validationInfo.getPackingNoteStatus());
		}
		
		return dtoResult;
	}

	/**
	 * Vykonanie blokujucich validacii
	 * @param dtoPackingRequest
	 * @param inwatecValidator
	 * @return
	 * @throws ServerArchipelException
	 */
	private DTOInwatecValidationInfo doBlockingValidations(DTOPackingNoteInwatecRequest dtoPackingRequest, InwatecValidator inwatecValidator)
			throws ServerArchipelException {
		// The same plant and department lookup as in getPackingPriorityList, extended below with
		// workstation, request values and the packing-note ID.
		DTOInwatecValidationInfo validationInfo = inwatecValidator.createDTOInwatecValidationInfo(dtoPackingRequest.getPlantCode(), dtoPackingRequest.getPackingDepartmentCode());
		
		long workstationID = inwatecValidator.getWorkstationID(dtoPackingRequest.getStationNumber(), validationInfo, dtoPackingRequest.getPackingNoteNumber(), dtoPackingRequest.getPlantCode());
		validationInfo.setWorkstationID(workstationID);
		
		validationInfo.setExternalPackingStatus(dtoPackingRequest.getPackingStatus());
		validationInfo.setGrossWeight(dtoPackingRequest.getGrossWeight());
		validationInfo.setDeliveredStacks(dtoPackingRequest.getDeliveredStacks());
		// Runs after the workstation lookup, reusing the validationInfo that lookup filled in.
		long packingNoteID = inwatecValidator.getPackingNoteID(dtoPackingRequest.getPackingNoteNumber(), validationInfo);
		validationInfo.setPackingNoteID(packingNoteID);
		
		
		return validationInfo;
	}
	
	/**
	 * Vykonanie neblokujucich validacii. 
	 * Pri chybe nastavi validationCode do odpovede a priebeh metody pokracuje dalej.
	 * @param dtoPackingRequest
	 * @param validationInfo
	 * @param inwatecValidator
	 * @return
	 * @throws ServerArchipelException
	 */
	private DTOPackingNoteProcessResult doNonBlockingValidations(DTOPackingNoteInwatecRequest dtoPackingRequest,
			DTOInwatecValidationInfo validationInfo, InwatecValidator inwatecValidator) throws ServerArchipelException {
		// The result is built from the request, so its validation code may already be non-zero
		// before any check here runs.
		DTOPackingNoteProcessResult result = new DTOPackingNoteProcessResult(dtoPackingRequest);

		if (result.getValidationCode() == 0) {
			validateTransportItemIDAndGrossWeight(dtoPackingRequest, validationInfo, inwatecValidator, result);
		}
		
		// Checked last and overrides any earlier code. For example, status 2, gross weight 0 and
		// an empty stack list give code 6, even if the weight check had set code 1.
		if (dtoPackingRequest.getPackingStatus() != 1
			&& dtoPackingRequest.getGrossWeight() == 0
			&& (dtoPackingRequest.getDeliveredStacks() == null || dtoPackingRequest.getDeliveredStacks().isEmpty())) { 
			result.setValidationCode((short) 6);
			return result;
		} 
		
		return result;
	}

	private void validateTransportItemIDAndGrossWeight(DTOPackingNoteInwatecRequest dtoPackingRequest, DTOInwatecValidationInfo validationInfo,
			InwatecValidator inwatecValidator, DTOPackingNoteProcessResult result) throws ServerArchipelException {
		// Container and weight checks apply only to external status 2; other statuses skip
		// straight to the code 6 check.
		if (validationInfo.getExternalPackingStatus() == 2) {
			// validacia vyvazku
			Container container = inwatecValidator.getContainerInfo(dtoPackingRequest.getTransportItemID(), validationInfo.getExternalPackingStatus(), result);
			validationInfo.setContainer(container);
			
			if (result.getValidationCode() == 0) {
				// A negative gross weight gets code 4 and is never compared against the tolerance
				// range.
				if (validationInfo.getGrossWeight() < 0) {
					result.setValidationCode((short) 4);
				} else {
					if (!validateWeight(validationInfo)) {
						result.setValidationCode((short) 1);
					}
				}
			}
		}
	}

	public void updatePackingNoteExternalStatus(long packingNoteID, int externalPackingStatus) throws RestValidationException {
		try {
			pdPackingNote.updateExternalStatus(packingNoteID, externalPackingStatus);
		} catch (ServerArchipelException e) {
			// Database errors are turned into a REST error with INTERNAL_SERVER_ERROR, keeping the
			// original message.
			throw new RestValidationException(RestApiStatusCode.INTERNAL_SERVER_ERROR, e.getMessage());
		}
	}
	
	/**
	 * Runs container creation, finalization and consignment-note generation in that order, because
	 * finalization works on the note with its container already attached. The returned result is
	 * the same object passed in, with the note and consignment note added.
	 */
	public DTOPackingNoteProcessResult processPackingNote(DTOInwatecValidationInfo validationInfo, DTOPackingNoteProcessResult result) throws ServerArchipelException {
		// simulacia nakupeni vyvazky na expedicke miesto
		createPackingNoteContainer(validationInfo);

		// spracovanie dokladu
		PackingNote packingNote = finalizeDeliveryNote(new PackingNote(validationInfo.getPackingNoteID()), new Plant(validationInfo.getPlantID()));

		// generacia dodaciho listu
		ConsignmentNote consNote = generateConsignmentNote(packingNote);
		
		// nastavenie dodaciho listu a uplne spracovanehoOVL do response
		result.setPackingNote(packingNote);
		result.setConsNote(consNote);
		
		return result;
	}
	
	/** Validate weight of delivered containers.
	 *  @param validationInfo
	 *  @return Returns true if validation is successfull.
	 **/
	private boolean validateWeight(DTOInwatecValidationInfo validationInfo) throws ServerArchipelException {
		// Expected gross weight is the content weight of the note's lines plus the container tare.
		double contentWeight = pdPackingNoteLine.getPackingNoteTotalWeight(validationInfo.getPackingNoteID());
		double tareWeight = validationInfo.getContainer().getTareWeight();
		double totalWeight = contentWeight + tareWeight;
		// Example: content 90 and tare 10 give 100. With a 5 percent tolerance the range is 95 to
		// 105, so a gross weight of 103 passes. With tolerance 0 the gross weight must equal 100
		// exactly.
		double minWeight = (100 - ssWEIGHTDEVIATIONPERC) * totalWeight / 100;
		double maxWeight = (100 + ssWEIGHTDEVIATIONPERC) * totalWeight / 100;
		
		// A positive delivered-stacks check from validationInfo accepts the weight even when it
		// falls outside the range.
		return (validationInfo.getGrossWeight() >= minWeight && validationInfo.getGrossWeight() <= maxWeight) || validationInfo.isDeliveredStacksOK();
	}
	
	/**
	 *	Finalize delivery note. 
	 *  @throws ServerArchipelException 
	 **/
	public PackingNote finalizeDeliveryNote(PackingNote pn, Plant plant) throws ServerArchipelException {
		PropertiesChecked processingParameters = new PropertiesChecked(null);
		// The onSiteInventory flag is the only processing property set; the processor gets null
		// for its other optional arguments.
		processingParameters.setBooleanProperty("onSiteInventory", true);
		
		return Main.getBean(PackingNoteProcessor.class).process(null, pn.getID(), plant, null, processingParameters);
	}
	
	/**
	 * Generate consignment note. 
	 * @param pn
	 * @return Vrati vygenerovaný ConsignmentNote. Pokial doklad nema vygenerovat DL vrati null.
	 */
	public ConsignmentNote generateConsignmentNote(PackingNote pn) throws ServerArchipelException {
		// Customers set to take no consignment note return null before any generation call.
		if (pn.getCustomer().getConsignmentNoteLevel() == Customer.CONSIGNMENTNOTELEVEL_NO_CONS_NOTE)
			return null;

		List<ConsignmentNote> listConsNote;
		// At department level, the note's department number is passed in both number positions;
		// otherwise -1 is passed in both.
		if (pn.getCustomer().getConsignmentNoteLevel() == Customer.CONSIGNMENTNOTELEVEL_DEPARTMENT_LEVEL) {
			long depNumber = pn.getDepartment().getNumber(); 
			listConsNote = deliveryService.generateConsignmentNoteForCustomer(null, 
					pn.getDeliveryDate(), 
					pn.getCustomer(), 
					pn.getRoute(), 
					null, 
					depNumber, 
					depNumber, 
					null, 
					null,
					null,
					true, 
					pn.getReferenceNumber(), 
					null);
		}
		else {
			listConsNote = deliveryService.generateConsignmentNoteForCustomer(null, 
					pn.getDeliveryDate(), 
					pn.getCustomer(), 
					pn.getRoute(), 
					null, 
					-1, 
					-1, 
					null, 
					null,
					null,
					true, 
					pn.getReferenceNumber(), 
					null);
		}

		// Only the first generated note is returned; an empty list gives null, the same as the
		// no-note case.
		if (!listConsNote.isEmpty())
			return listConsNote.get(0);
		else
			return null;
	}

	public void readSystemSettings(long plantID, String plantCode) {
		Plant plant = new Plant(plantID);
		plant.setCode(plantCode);
		
		try {
			// The setting is read for a Plant built from the given ID and code. On a
			// ServerArchipelException the handler deals with the error and processing continues
			// with the old tolerance.
			ssWEIGHTDEVIATIONPERC = (Float)systemSettingsAndModulesMgr.getSettingValue(plant, "WEIGHTDEVIATIONPERC");
		} catch (ServerArchipelException e) {
			ExceptionHandler.handle(e);
		}
	}
	
	
	public void createPackingNoteContainer(DTOInwatecValidationInfo info) throws ServerArchipelException {
		PackingNoteContainer pnc = new PackingNoteContainer();
		pnc.setPackingNoteID(info.getPackingNoteID());
		pnc.setContainer(info.getContainer());
		// Always sequence number 1, so each call writes the same single container slot for the
		// note.
		pnc.setSequenceNumber((short)1);
		pnc.setContainerType(info.getContainer().getContainerType());
		// A weighing category is set only for a positive ID; otherwise it stays null.
		pnc.setWeighingCategory(info.getWeighingCategoryID() > 0 ? new WeighingCategory(info.getWeighingCategoryID()) : null);
		pnc.setTareWeight(info.getContainer().getTareWeight());
		// Gross weight comes from the request, and tare from the container found during
		// validation.
		pnc.setGrossWeight(info.getGrossWeight());

		try {
			// A unique-constraint violation means the container is already assigned. It is only
			// logged, so the code 1 path and a later finalization can both call this without
			// failing.
			pdPackingNoteContainer.create(pnc, false);
		} catch (UniqueConstrainedException e) {
			// Container bol uz priradeny
			ExceptionHandler.handleWithLogOnly(e, "caught exception, container already exists");
		}
	}
	
}
