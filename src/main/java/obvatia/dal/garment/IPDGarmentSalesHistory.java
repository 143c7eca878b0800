package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * The garments sold with their issue (GARMENTSALESHISTORY), which the customer's invoice charges.
 */
public interface IPDGarmentSalesHistory extends IPersistenceDelegateBasic {

	/** A new sale of the garment; returns its ID. */
	long createGarmentSalesHistory(UniqueItem uniqueItem, Customer customer, Department department, DistributionPoint distributionPoint,
			WearerEmployment wearerEmployment, Product product, SizeDefinition sizeDefinition, QualityGrade requestedGrade, boolean customerRelated,
			int quantity, double residualValue, StockRoom stockRoom, WorkOrderLine workOrderLine, int status, ReasonCode reasonCode)
			throws ServerArchipelException;
}
