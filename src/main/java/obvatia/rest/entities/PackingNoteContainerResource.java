/*
 * Links a packing note entry to one container as a plain bean typed to PackingNoteContainer; the
 * nested container and the separate container type are independent fields, so setting one never
 * changes the other.
 */
package obvatia.rest.entities;

import obvatia.bl.delivery.PackingNoteContainer;

public class PackingNoteContainerResource  extends PersistentResource<PackingNoteContainer>  {
	
	/**
	 * Held as a short, so values above 32767 cannot be stored.
	 */
	private short sequenceNumber;
	private ContainerResource container;
	private ContainerTypeResource containerType;

	public short getSequenceNumber() {
		return sequenceNumber;
	}
	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
	public ContainerResource getContainer() {
		return container;
	}
	public void setContainer(ContainerResource container) {
		this.container = container;
	}
	public ContainerTypeResource getContainerType() {
		return containerType;
	}
	public void setContainerType(ContainerTypeResource containerType) {
		this.containerType = containerType;
	}
}
