package obvatia.bl.garment;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * The service of the garment area (wearers, their employments and inventories, flags and quality
 * grades) that the managers and services hold; the generic create, load, store and remove of
 * GenericService run through it.
 */
@Service
public class GarmentService extends GenericService {
}
