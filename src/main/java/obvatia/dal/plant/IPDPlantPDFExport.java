package obvatia.dal.plant;

import obvatia.bl.plant.PlantPDFExport;
import obvatia.dal.IPDPOChild;

/**
 * The report types of a plant's PDF archive (PLANTPDFEXPORT), lines of the plant.
 */
public interface IPDPlantPDFExport extends IPDPOChild<PlantPDFExport> {
}
