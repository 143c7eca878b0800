/*
 * Holds the status codes returned by a gateway call about route document generation, adding five
 * int codes to what GatewayResponseDTO carries. Each code is read and written through a plain
 * getter and setter, and any code never set stays 0.
 */
package obvatia.bl.rest;

public class RouteDocumentGeneratorGetStatusResponseDTO extends GatewayResponseDTO {
	private int invoiceGenerationStatus;
	private int putUpDocStatus;
	private int pdaStatus;
	private int soilTicketsPrinted;
	private int finalizationStatus;

	public int getInvoiceGenerationStatus() {
		return invoiceGenerationStatus;
	}

	public void setInvoiceGenerationStatus(int invoiceGenerationStatus) {
		this.invoiceGenerationStatus = invoiceGenerationStatus;
	}

	public int getPutUpDocStatus() {
		return putUpDocStatus;
	}

	public void setPutUpDocStatus(int putUpDocStatus) {
		this.putUpDocStatus = putUpDocStatus;
	}

	public int getPdaStatus() {
		return pdaStatus;
	}

	public void setPdaStatus(int pdaStatus) {
		this.pdaStatus = pdaStatus;
	}

	public int getSoilTicketsPrinted() {
		return soilTicketsPrinted;
	}

	public void setSoilTicketsPrinted(int soilTicketsPrinted) {
		this.soilTicketsPrinted = soilTicketsPrinted;
	}

	public int getFinalizationStatus() {
		return finalizationStatus;
	}

	public void setFinalizationStatus(int finalizationStatus) {
		this.finalizationStatus = finalizationStatus;
	}

	@Override
	public String toString() {
		// The text lists putUpDocStatus, invoiceGenerationStatus and pdaStatus, each in its own
		// bracket pair; soilTicketsPrinted and finalizationStatus are not part of it.
		return "RouteDocumentGeneratorGetStatusResponseDTO [putUpDocStatus=" + putUpDocStatus + "], [invoiceGenerationStatus="
				+ invoiceGenerationStatus + "], [pdaStatus=" + pdaStatus + "]";
	}
}
