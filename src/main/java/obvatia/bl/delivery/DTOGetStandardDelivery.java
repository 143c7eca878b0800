package obvatia.bl.delivery;

import java.io.Serializable;

/**
 * The get standard delivery data that a delegate or service hands on.
 */
public class DTOGetStandardDelivery implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean cleanReturn;
	private boolean truckLoadSort;
	private int deliveryPointID;
	private int minDepartmentNo;
	private int minDipNo;

	public boolean isCleanReturn() {
		return cleanReturn;
	}

	public void setCleanReturn(boolean cleanReturn) {
		this.cleanReturn = cleanReturn;
	}

	public boolean isTruckLoadSort() {
		return truckLoadSort;
	}

	public void setTruckLoadSort(boolean truckLoadSort) {
		this.truckLoadSort = truckLoadSort;
	}

	public int getDeliveryPointID() {
		return deliveryPointID;
	}

	public void setDeliveryPointID(int deliveryPointID) {
		this.deliveryPointID = deliveryPointID;
	}

	public int getMinDepartmentNo() {
		return minDepartmentNo;
	}

	public void setMinDepartmentNo(int minDepartmentNo) {
		this.minDepartmentNo = minDepartmentNo;
	}

	public int getMinDipNo() {
		return minDipNo;
	}

	public void setMinDipNo(int minDipNo) {
		this.minDipNo = minDipNo;
	}
}
