/*
 * Holds seven independent boolean permissions for a customer on the web portal, with getters and
 * setters and no logic. Each starts false, so an object that was never filled grants nothing.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * What a customer may do on the web portal, as the REST gateway returns it.
 */
public class CustomerWEBPortalInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This switch and the order flags below are not linked in code. Setting internetOrdering to
	 * false does not clear orderSalesItems, orderGarments or orderLinen, so code that reads them
	 * must combine them itself.
	 */
	private boolean internetOrdering;
	private boolean orderSalesItems;
	private boolean orderGarments;
	private boolean orderLinen;
	private boolean garmentsUseFunctions;
	/**
	 * The stock-level and standard-delivery-level permissions are separate flags. Each must be set
	 * on its own.
	 */
	private boolean maintainStockLevels;
	private boolean maintainStdDelLevels;

	public boolean isInternetOrdering() {
		return internetOrdering;
	}

	public void setInternetOrdering(boolean internetOrdering) {
		this.internetOrdering = internetOrdering;
	}

	public boolean isOrderSalesItems() {
		return orderSalesItems;
	}

	public void setOrderSalesItems(boolean orderSalesItems) {
		this.orderSalesItems = orderSalesItems;
	}

	public boolean isOrderGarments() {
		return orderGarments;
	}

	public void setOrderGarments(boolean orderGarments) {
		this.orderGarments = orderGarments;
	}

	public boolean isOrderLinen() {
		return orderLinen;
	}

	public void setOrderLinen(boolean orderLinen) {
		this.orderLinen = orderLinen;
	}

	public boolean isGarmentsUseFunctions() {
		return garmentsUseFunctions;
	}

	public void setGarmentsUseFunctions(boolean garmentsUseFunctions) {
		this.garmentsUseFunctions = garmentsUseFunctions;
	}

	public boolean isMaintainStockLevels() {
		return maintainStockLevels;
	}

	public void setMaintainStockLevels(boolean maintainStockLevels) {
		this.maintainStockLevels = maintainStockLevels;
	}

	public boolean isMaintainStdDelLevels() {
		return maintainStdDelLevels;
	}

	public void setMaintainStdDelLevels(boolean maintainStdDelLevels) {
		this.maintainStdDelLevels = maintainStdDelLevels;
	}
}
