/*
 * Declares the persistence contract for PackingNoteContainer records. Unlike the other delegates
 * in this package, it extends IPDPOChild rather than IPersistenceDelegate. Most methods are keyed
 * by long packing note, container, delivery note, stop or route control ids. They return counts,
 * flags or lists of PackingNote, TransportItemDTO and CurtainOutscanInfo. Every method declared
 * here throws ServerArchipelException.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.CurtainOutscanInfo;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.dal.IPDPOChild;
import obvatia.dto.pa.PANumberOfContainersDTO;
import obvatia.dto.ra.TransportItemDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public interface IPDPackingNoteContainer extends IPDPOChild<PackingNoteContainer> {

    /**
     * The count comes back as an int for one delivery note id.
     * getNumberOfContainersPerDeliveryNoteWithDefault_1 at the end takes the same argument.
     */
    public int getNumberOfContainersPerDeliveryNote(long deliveryNoteId)throws ServerArchipelException;
    public ArrayList getDeliveryNoteContainersForAsciiPrinting(long packingNote_id, long deliveryNoteContainer_id) throws ServerArchipelException;
    /**
     * The caller supplies an open ResultSet, and the deep flag goes with it. This is the only
     * method here that also declares SQLException, so callers handle both checked exceptions.
     */
    public ArrayList getPackingNoteContainersFromRs(ResultSet rs, boolean deep)throws SQLException, ServerArchipelException;
    /**
     * The result is a short, so it can only hold values from -32768 to 32767.
     */
    public short getNextAvailableSequenceNrForPackingNote(long packingNote_id)throws ServerArchipelException;
    /**
     * This method returns a long rather than void.
     */
    public long onlyCreate(PackingNoteContainer ps)throws ServerArchipelException;
    public boolean existsProcessedPackingNoteContainer(long container_id)throws ServerArchipelException;

    public ArrayList<PackingNote> getScannedPackingNoteForContainer(long containerId)throws ServerArchipelException;
    public void disconnectContainerFromDN(long containerId, long packingNoteId)throws ServerArchipelException;

    public ArrayList<TransportItemDTO> getPackingNoteContainersForStop(long stopId) throws ServerArchipelException;
    public boolean existsPackingNoteContainerForPN(long packingNoteId, long containerId)throws ServerArchipelException;
    public int getNrOfBaglabelsColiForPackingNote(long packingNoteId)throws ServerArchipelException;
    public PackingNoteContainer getPackingNoteContainerFromPN(long packingNoteId)throws ServerArchipelException;
    public void updatePackingNoteContainerForReplacement(long oldContainerId, long newContainerId, long packingNoteId)throws ServerArchipelException;
    /**
     * Unlike the other methods here, the packing note is passed as a String rather than a long id.
     */
    public PANumberOfContainersDTO getNumberOfContainersForPackingNote(String pn)throws ServerArchipelException;
    /**
     * This takes a packing note id and a container id. The next method takes only the packing note
     * id.
     */
    public void deletePNContainerForCancelPackingNote(long packingNote_id, long container_id)throws ServerArchipelException;
    public void deletePNContainerDSForCancelPackingNote(long packingNote_id)throws ServerArchipelException;
    public void disconnectContainerFromAllDNFromARouteControl(long container_id, long routeControlId)throws ServerArchipelException;
	public List<CurtainOutscanInfo> getCurtainOutscans(long packingNoteId) throws ServerArchipelException;
	/**
	 * Both arguments are long ids in the order packing note, then curtain. Reversing them compiles
	 * without error.
	 */
	public boolean isCurtainAlreadyScannedOnPackingNote(long packingNoteId, long scanUniqueCurtainId) throws ServerArchipelException;
	public void deletePackingNoteContainerForPackingNoteAndCurtain(long packingNoteId, long curtainId) throws ServerArchipelException;
	public boolean existsCurtainsOnPackingnote(long packingNoteId) throws ServerArchipelException;
	public int getNumberOfContainersPerDeliveryNoteWithDefault_1(long deliveryNoteId)throws ServerArchipelException;
}
