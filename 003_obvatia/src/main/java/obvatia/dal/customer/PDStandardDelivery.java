package obvatia.dal.customer;
import obvatia.bl.HelperService;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.WeighingCategory;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.product.IPDWeighingCategory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for standard deliveries: SQL statement setup, create and store binding,
 * and loading of stored rows from the STANDARDDELIVERY table.
 */
@Repository
public final class PDStandardDelivery extends PersistenceDelegate<StandardDelivery> implements IPDStandardDelivery{

	private IPDPlantDepartment pdPlantDepartment;  
	private IPDDistributionPoint pdDistributionPoint;
	private IPDStandardDeliveryLine pdStandardDeliveryHistory;
	private IPDDepartment pdDepartment;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;
	private IPDWeighingCategory pdWeighingCategory;
	private IPDSizeDefinition pdSizeDefinition;
	private IPDCustomerTransportArticle pdCustomerTransportArticle;
	
	protected HelperService helperService;
	private DatabaseSettingsCache databaseSettingsCache;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	public PDStandardDelivery() {
		CREATE =  "insert into STANDARDDELIVERY (standarddelivery_id, sequencenumber, deliversterile, plantdepartment_id, cleanreturn, transportarticle_id "+
				  "	, generatezerolines, numberoftransportarticles, distributionpoint_id, lastpackingdate, correctshortages, correctoverdeliveries "+
				  "	, truckloadposition, systemuser_id, timestamp, weighingcategory_id, allowrecalcplanneddata, recalculateMinStockQty, recalculateStdDeliveryQty, consumptionDays, combinedTransportationNr " +
				  " , linenreduction, maxdaysbeforetogenpackn) values ("+getParams(23)+")";
		LOAD = "select standarddelivery_id, sequencenumber, deliversterile, plantdepartment_id, cleanreturn, transportarticle_id "+
		 	   "	, generatezerolines, numberoftransportarticles, distributionpoint_id, lastpackingdate, correctshortages, correctoverdeliveries "+
		 	   "	, truckloadposition, systemuser_id, timestamp, weighingcategory_id, allowrecalcplanneddata, recalculateMinStockQty, recalculateStdDeliveryQty, consumptionDays, combinedTransportationNr "+
		 	   ", linenreduction, maxdaysbeforetogenpackn  from STANDARDDELIVERY where standarddelivery_id = ? ";
		STORE = "update STANDARDDELIVERY set sequencenumber = ?, deliversterile = ?, plantdepartment_id = ?, cleanreturn = ?,  "+
				"	transportarticle_id = ?, generatezerolines = ?, numberoftransportarticles = ?, distributionpoint_id = ?, lastpackingdate = ?, correctshortages = ?,  "+
				"	correctoverdeliveries = ?, truckloadposition = ?, systemuser_id = ?, timestamp = ? , weighingcategory_id = ?, allowrecalcplanneddata = ?,  recalculateMinStockQty = ?, recalculateStdDeliveryQty = ?, consumptionDays = ?, combinedTransportationNr = ?, linenreduction = ?, maxdaysbeforetogenpackn = ?   where standarddelivery_id = ? ";
		REMOVE = "delete from STANDARDDELIVERY where standarddelivery_id = ? ";
		// Locks the row with "for update" while reading the last user and timestamp written.
		LOCK_AND_GET_UPD_INFO = "select systemuser_id, timestamp from STANDARDDELIVERY where standarddelivery_id = ? for update";
	}
	
	/**
	 * Assigns the next available table ID to the new object and inserts its data
	 * by executing the specified parameterized statement.
	 * Return value is the object's ID value.
	 */
	@Override
	public long create( PreparedStatement stmt, StandardDelivery obj, long sysUserID) throws Exception
	{		
		StandardDelivery standardDelivery = obj;
		long id = 0;
		id = getTableNextID(Transaction.getConnection(),"STANDARDDELIVERY"); 
		
		// Parameters bind by position, so the order of the setters below must match the CREATE
		// column list exactly. That list has 23 placeholders; adding a column means changing both.
		int idx = 1;
		stmt.setLong(idx++, id);
		// The ID is set on the object before the insert runs. If execute throws, the object still
		// carries the new ID.
		obj.setID(id);

		stmt.setByte(idx++, standardDelivery.getSequenceNumber());  
		stmt.setString(idx++, standardDelivery.isDeliverSterile() ? "Y" : "N");
		if (standardDelivery.getPlantDepartment() != null){  
			stmt.setLong(idx++, standardDelivery.getPlantDepartment().getID());
		}else{
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		}
		stmt.setString(idx++, standardDelivery.isCleanReturn() ? "Y" : "N");
		// The transport article and distribution point are dereferenced without a null check, so
		// both must be set before create or store.
		stmt.setLong(idx++, standardDelivery.getTransportArticle().getID());
		stmt.setString(idx++, standardDelivery.isGeneratingZeroLines() ? "Y" : "N");
		stmt.setByte(idx++, standardDelivery.getNumberOfTransportArticles());  
		stmt.setLong(idx++, standardDelivery.getDistributionPoint().getID());
		stmt.setDate(idx++, standardDelivery.getLastPackingDate());  
		stmt.setString(idx++, standardDelivery.isCorrectShortages() ? "Y" : "N");
		stmt.setString(idx++, standardDelivery.isCorrectOverDeliveries() ? "Y" : "N");
		stmt.setString(idx++, standardDelivery.getTruckLoadPosition()); 
		stmt.setLong(idx++, sysUserID);
		// The change timestamp always comes from the server clock at bind time, never from the
		// object. The same applies to systemuser_id, which comes from sysUserID.
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		
		if (standardDelivery.getWeighingCategory() != null){  
			stmt.setLong(idx++, standardDelivery.getWeighingCategory().getID());
		}else{
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		}
		stmt.setInt(idx++, standardDelivery.getAllowRecalcPlannedData());  
		stmt.setString(idx++, standardDelivery.isRecalculateMinStockQty() ? "Y" : "N");
		stmt.setString(idx++, standardDelivery.isRecalculateStdDeliveryQty() ? "Y" : "N");
		stmt.setInt(idx++, standardDelivery.getConsumptionDays());	
		// -999 marks "no combined transportation number" and is stored as NULL
		if (standardDelivery.getCombinedTransportationNr() != -999){
			stmt.setLong(idx++, standardDelivery.getCombinedTransportationNr());
		}else{
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		}
		stmt.setLong(idx++, standardDelivery.getLinenReduction());
		stmt.setInt(idx++, standardDelivery.getMaxDaysBeforeToGenPackN());
		
		stmt.execute();
		return standardDelivery.getID();
	}
	
	@Override
	protected void actionsAfterCreatePO(StandardDelivery obj) throws ServerArchipelException
	{
		// After an insert, the same follow-up as after an update runs: the delivery histories are
		// stored under the ID just assigned.
		actionsAfterStorePO(obj);
	}
	
	/**
	 * Updates data with already available ID by executing the specified parameterized statement.
	 */
	@Override
	public void store(PreparedStatement stmt, StandardDelivery obj, long sysUserID) throws Exception
	{
		StandardDelivery standardDelivery = obj;
		// The order must match the STORE column list: 22 SET values, then the ID for the WHERE
		// clause as the last parameter.
		int idx = 1;
		stmt.setByte(idx++, standardDelivery.getSequenceNumber()); 
		stmt.setString(idx++, standardDelivery.isDeliverSterile() ? "Y" : "N");
		if (standardDelivery.getPlantDepartment() != null){  
			stmt.setLong(idx++, standardDelivery.getPlantDepartment().getID());
		}else{
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		}
		stmt.setString(idx++, standardDelivery.isCleanReturn() ? "Y" : "N");
		stmt.setLong(idx++, standardDelivery.getTransportArticle().getID());
		stmt.setString(idx++, standardDelivery.isGeneratingZeroLines() ? "Y" : "N");
		stmt.setByte(idx++, standardDelivery.getNumberOfTransportArticles());
		stmt.setLong(idx++, standardDelivery.getDistributionPoint().getID());
		stmt.setDate(idx++, standardDelivery.getLastPackingDate());  
		stmt.setString(idx++, standardDelivery.isCorrectShortages() ? "Y" : "N");
		stmt.setString(idx++, standardDelivery.isCorrectOverDeliveries() ? "Y" : "N");
		stmt.setString(idx++, standardDelivery.getTruckLoadPosition());
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		if (standardDelivery.getWeighingCategory() != null){  
			stmt.setLong(idx++, standardDelivery.getWeighingCategory().getID());
		}else{
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		}
		stmt.setInt(idx++, standardDelivery.getAllowRecalcPlannedData());
		stmt.setString(idx++, standardDelivery.isRecalculateMinStockQty() ? "Y" : "N");
		stmt.setString(idx++, standardDelivery.isRecalculateStdDeliveryQty() ? "Y" : "N");
		stmt.setInt(idx++, standardDelivery.getConsumptionDays());	
		if (standardDelivery.getCombinedTransportationNr() != -999){
			stmt.setLong(idx++, standardDelivery.getCombinedTransportationNr());
		}else{
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		}
		stmt.setLong(idx++, standardDelivery.getLinenReduction());
		stmt.setInt(idx++, standardDelivery.getMaxDaysBeforeToGenPackN());
		// The ID binds to the final placeholder, standarddelivery_id in the WHERE clause.
		stmt.setLong(idx++, (obj.getID()));
		int rows = stmt.executeUpdate();
		// Zero updated rows means no row has this ID. This is reported as NO_DATA_FOUND rather
		// than passing silently.
		if (rows == 0)
			throw new SQLException("","", ExceptionHandlerServer.NO_DATA_FOUND);
	}
	
	@Override
	protected void actionsAfterStorePO(StandardDelivery obj) throws ServerArchipelException
	{
		StandardDelivery standardDelivery = obj;
		// Stores all delivery histories under this delivery's ID after the main row has been
		// written.
		genericStoreAll(standardDelivery.getID(), standardDelivery.getAllStandardDeliveryHistories());
	}
	
	/**
	 * Loads the referenced object's data from the database by executing the specified parameterized
	 * query statement with the object's ID.
	 *
	 * @param obj  The <code>StandardDelivery</code> object to load data into
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, StandardDelivery obj) throws Exception
	{
		StandardDelivery standardDelivery = obj;
		ResultSet rs = null;
		try{
			stmt.setLong(1, standardDelivery.getID());
			rs = stmt.executeQuery();
			// No matching row is reported as NO_DATA_FOUND, the same as a store that matches no
			// row.
			if (!rs.next())
				throw new SQLException("","", ExceptionHandlerServer.NO_DATA_FOUND);
			// Index 1 is standarddelivery_id, which is already known from the object, so reading
			// starts at column 2. The reads below must follow the column order of the LOAD select
			// list.
			int idx = 2;
			standardDelivery.setSequenceNumber(rs.getByte(idx++));
			standardDelivery.setDeliverSterile("Y".equals(rs.getString(idx++)));
			// getLong returns 0 for a SQL NULL, so wasNull is the only way to tell a missing plant
			// department from ID 0.
			long id = rs.getLong(idx++);
			if (rs.wasNull()){
				standardDelivery.setPlantDepartment(null);
			}else{
				standardDelivery.setPlantDepartment(new PlantDepartment(id));
			}
			standardDelivery.setCleanReturn("Y".equals(rs.getString(idx++)));
			// These references are built from the ID only; their other fields are not loaded here.
			standardDelivery.setTransportArticle(new TransportArticle(rs.getLong(idx++)));
			standardDelivery.setGeneratingZeroLines("Y".equals(rs.getString(idx++)));
			standardDelivery.setNumberOfTransportArticles(rs.getByte(idx++));
			standardDelivery.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
			standardDelivery.setLastPackingDate(rs.getDate(idx++));
			standardDelivery.setCorrectShortages("Y".equals(rs.getString(idx++)));
			standardDelivery.setCorrectOverDeliveries("Y".equals(rs.getString(idx++)));
			standardDelivery.setTruckLoadPosition(rs.getString(idx++));
			standardDelivery.setSystemUserID(rs.getLong(idx++));
			standardDelivery.setTimestamp(rs.getTimestamp(idx++));
			// Same NULL check as for the plant department. A NULL weighing category loads as null,
			// not as a category with ID 0.
			id = rs.getLong(idx++);
			if (rs.wasNull()){
				standardDelivery.setWeighingCategory(null);
			}else{
				standardDelivery.setWeighingCategory(new WeighingCategory(id));
			}
			standardDelivery.setAllowRecalcPlannedData(rs.getInt(idx++));
			// These two flags match "y" as well as "Y". The other flags use an exact "Y" match,
			// and any other value, including NULL, reads as false.
			standardDelivery.setRecalculateMinStockQty("Y".equalsIgnoreCase(rs.getString(idx++)));
			standardDelivery.setRecalculateStdDeliveryQty("Y".equalsIgnoreCase(rs.getString(idx++)));
			standardDelivery.setConsumptionDays(rs.getInt(idx++));
			// The -999 sentinel round-trips: a NULL column becomes -999 here, and create/store
			// write -999 back as NULL. Any other value, including 0, is stored as a number.
			int nr = rs.getInt(idx++);
			if (rs.wasNull()){
				standardDelivery.setCombinedTransportationNr(-999);
			}else{
				standardDelivery.setCombinedTransportationNr(nr);
			}
			standardDelivery.setLinenReduction(rs.getInt(idx++));
			standardDelivery.setMaxDaysBeforeToGenPackN(rs.getInt(idx++));
		}finally{
			// A failure while closing is handled here and not rethrown, so it cannot replace an
			// exception raised while reading.
			try{
				DbUtils.close(rs);
			}catch(Exception e2){
				ExceptionHandlerServer.handle(e2);
			}
		}
	}
	
	@Override
	public void loadDetailsForConsumptionPoint(PersistentObject obj) throws ServerArchipelException {
		// The single-argument form delegates with -1L as the second argument.
		loadDetailsForConsumptionPoint(obj, -1L);
	}
}
