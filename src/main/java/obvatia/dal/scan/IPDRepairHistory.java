package obvatia.dal.scan;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.bl.scan.RepairHistory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for RepairHistory rows. Beyond the generic create, store, load and remove
 * of IPersistenceDelegate, it adds the invoicing, export and out-of-circulation queries. Methods
 * returning a raw ArrayList leave the element type to the implementation, so callers must cast.
 */
public interface IPDRepairHistory extends IPersistenceDelegate<RepairHistory>{	

	/** Obtiene lista de intervenciones de reparación del artículo entregado como parametro */
	ArrayList getRepairsForUniqueItem(long businessUnitID, long uniqueItemID, Date repairDate) throws ServerArchipelException; 
		
	/** Devuelve las líneas no facturadas de un cliente determinado */
	ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date repairFromDate, Date repairToDate) throws ServerArchipelException; 

	/** Devuelve las líneas no facturadas de un cliente determinado */
	ArrayList<RepairHistory> getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date repairToDate) throws ServerArchipelException; 
	
	/** Devuelve las líneas no facturadas de un cliente determinado, con la posibilidad de en una lista filtrar las líneas a devolver */
	ArrayList<RepairHistory> getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date repairFromDate, Date repairToDate, ArrayList customerActivities) throws ServerArchipelException; 
	
	/** Setea como facturadas las líneas entregadas como parámetro */
	void setLinesToInvoiced(List lines, InvoiceHeader invoiceHeader) throws ServerArchipelException; 

	/** Obtiene la lista de lineas de reparaciones para ser exportadas a Stralfors, para el registro de Artículos */
	ArrayList getLinesStralforsExport_Repairs(long invoiceHeaderID, long parentHeaderID, Language language ) throws ServerArchipelException;

	/** Obtiene la lista de lineas de reparaciones para ser exportadas a TOPS, para alta en Contratos de Servicio */
	ArrayList getAllRepairHistoriesForTsServiceRegistration(long customerId, long distribPointId, Date date, long uniqueItemId) throws ServerArchipelException;	

	/** Obtiene la lista todos los VarServHistory de reparación del artículo entregado como parametro */
	ArrayList getAllVarServHistoryForUniqueItem(long uniqueItemID) throws ServerArchipelException; 	
	
	/** Evalúa si existe un repair de hoy para el uniqueItem y el tipo de reparación entregados como parámetros */
	long existsRepairHistoryForUniqueItemAndDate(long uniqueItemId, long repairTypeID) throws ServerArchipelException;
		
	/** Obtiene el primer repair de un uniqueItem para ponerlo de baja. Si no existe, devuelve null.*/
	RepairHistory getRepairHistoryForOutOfCirculation(OutOfCirculationHistory ooc, long repairTypeID, boolean isUnique, boolean isCustomerOwned) throws ServerArchipelException; 

	/** Inserta los repairHistories para los ítems solicitados */
	public void insertAllRepairHistoryHistoryForUniqueItems(List<Long> uniqueItemIDList, 
			List<Long> noChargeModifReasonCodeIDList) throws ServerArchipelException;
}
