/*
 * Holds a customer's ordering settings as booleans that start false, int settings that start at 0,
 * and two String codes that start null. It has getters and setters only, so values are stored
 * exactly as given.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * The ordering settings of a customer (soil count, returns, standard quantities, communication,
 * ordering stock room), as the REST gateway returns them.
 */
public class CustomerOrderingInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean soilCount;
	/**
	 * An int rather than a flag, so it can carry more than two settings. Its numbers are defined
	 * by the code that fills it, and no range check happens here.
	 */
	private int returnLinen;
	private int standardQuantityDefinition;
	/**
	 * A free-text code, null until set and not checked against any list here.
	 */
	private String communicationMethodCode;
	private boolean importOccupancyHHT;
	/**
	 * Another int setting with no range check. An unfilled object reports 0.
	 */
	private int customerRelated;
	private boolean inscanBasedForecast;
	/**
	 * A String code that is independent of communicationMethodCode. Both stay null until set.
	 */
	private String orderingStockroomCode;

	public boolean isSoilCount() {
		return soilCount;
	}

	public void setSoilCount(boolean soilCount) {
		this.soilCount = soilCount;
	}

	public int getReturnLinen() {
		return returnLinen;
	}

	public void setReturnLinen(int returnLinen) {
		this.returnLinen = returnLinen;
	}

	public int getStandardQuantityDefinition() {
		return standardQuantityDefinition;
	}

	public void setStandardQuantityDefinition(int standardQuantityDefinition) {
		this.standardQuantityDefinition = standardQuantityDefinition;
	}

	public String getCommunicationMethodCode() {
		return communicationMethodCode;
	}

	public void setCommunicationMethodCode(String communicationMethodCode) {
		this.communicationMethodCode = communicationMethodCode;
	}

	public boolean isImportOccupancyHHT() {
		return importOccupancyHHT;
	}

	public void setImportOccupancyHHT(boolean importOccupancyHHT) {
		this.importOccupancyHHT = importOccupancyHHT;
	}

	public int getCustomerRelated() {
		return customerRelated;
	}

	public void setCustomerRelated(int customerRelated) {
		this.customerRelated = customerRelated;
	}

	public boolean isInscanBasedForecast() {
		return inscanBasedForecast;
	}

	public void setInscanBasedForecast(boolean inscanBasedForecast) {
		this.inscanBasedForecast = inscanBasedForecast;
	}

	public String getOrderingStockroomCode() {
		return orderingStockroomCode;
	}

	public void setOrderingStockroomCode(String orderingStockroomCode) {
		this.orderingStockroomCode = orderingStockroomCode;
	}
}
