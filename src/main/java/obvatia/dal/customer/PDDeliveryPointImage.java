/*
 * Reads and writes DELIVERYPOINTIMAGE rows over the connection from Transaction, mapping them to
 * DeliveryPointImage objects or to DeliveryPointImageDTOs with Base64 image data. The constructor
 * gives the base class the insert, update and delete SQL, and create and store fill a statement
 * the caller prepared from that SQL through one shared binder, so bind order must track the column
 * lists. The list query reads only the image length, while the single-record load reads the blob
 * itself. The route-control queries select images for the delivery points of a route control's
 * stops. Exceptions go to ExceptionHandlerServer.handle, and resources are closed in finally
 * blocks with DbUtils.close.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DeliveryPointImage;
import obvatia.bl.plant.Employee;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.ra.DeliveryPointImageDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.InternalImage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistent Driver for DeliveryPointImage
 */

@Repository
public final class PDDeliveryPointImage extends PDPOChild<DeliveryPointImage> implements IPDDeliveryPointImage {

	/**
	 * The statements are built by static methods because they are needed in the super call, before
	 * any instance field is set. LOAD gets the single-record select and LOCK_AND_GET_UPD_INFO gets
	 * the select of SYSTEMUSER_ID and TIMESTAMP that locks the row with for update.
	 */
	public PDDeliveryPointImage(){
		super(getSQLInsert(), getSQLUpdate(), SQL_DELETE);
		LOAD = getSQLSelectOneRecord();		
		LOCK_AND_GET_UPD_INFO = LOCK_AND_GET_UPDATE;
	}
	
	@Override
	public ArrayList<DeliveryPointImage> loadAll(long parentID)throws ServerArchipelException {
		
		// The parent ID is a delivery point ID, and inactive images are included.
		return(loadAll(parentID, false));
		
	}
	/**
	 * Builds the statement from getSQLSelectAll, whose trailing "and 0 = 0" lets the optional
	 * active filter be appended with a plain "and" before the ordering clause.
	 */
	private ArrayList<DeliveryPointImage> loadAll(long deliveryPointID, boolean onlyActive) throws ServerArchipelException {
		int index = 1;
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList<DeliveryPointImage> al = null;
		try {
			String loadAll = getSQLSelectAll();
			if(onlyActive){
				loadAll += " and DPI.ACTIVE = 'Y'";
			}
			loadAll += " order by DPI.DELIVERYPOINTIMAGE_ID";
			stmtLoadAll = con.prepareStatement(loadAll);
			// The delivery point ID is the only bind parameter.
			stmtLoadAll.setLong(index, deliveryPointID);
	
			rs = stmtLoadAll.executeQuery();
			al = new ArrayList<DeliveryPointImage>();
			while(rs.next()){
				// The index restarts at 1 for each row, and columns are read in select order:
				// image ID, delivery point, name, description, blob length, employee ID, employee
				// name, active, system user, timestamp.
				index = 1;
				long id = 0;
				DeliveryPointImage deliverypointimage= new DeliveryPointImage(rs.getLong(index++));
				deliverypointimage.setDeliveryPoint(new DeliveryPoint(rs.getLong(index++)));
				deliverypointimage.setImageName(rs.getString(index++));
				deliverypointimage.setDescription(rs.getString(index++));
				// This is the DBMS_LOB.GETLENGTH value, so list entries carry a size but no image
				// bytes.
				deliverypointimage.setImageSize(rs.getInt(index++));
				// getLong returns 0 for NULL, so wasNull is what tells an absent employee apart.
				id = rs.getLong(index++);
				if(rs.wasNull()){
					deliverypointimage.setEmployee(null);
					// Skips the employee name column to keep later columns aligned: with no
					// employee, column 6 is read, index becomes 7, this makes it 8, and ACTIVE is
					// read from column 8.
					index++;
				} else{
					deliverypointimage.setEmployee(new Employee(id));
					deliverypointimage.getEmployee().setName(rs.getString(index++));
				}
				// Only the exact string "Y" counts as active, so "N", NULL or any other value
				// becomes false.
				deliverypointimage.setActive("Y".equals(rs.getString(index++)));
				deliverypointimage.setSystemUserID(rs.getLong(index++));
				deliverypointimage.setTimestamp(rs.getTimestamp(index++));
				al.add(deliverypointimage);
			}
	
		} catch(Exception e){
			ExceptionHandlerServer.handle(e); 
		} finally{
				DbUtils.close(rs, stmtLoadAll);
		}
		return(al);
	}
	
	@Override
	public List<DeliveryPointImage> getAllDeliveryPointsImages(long deliveryPointID, boolean onlyActive) throws ServerArchipelException {
		
		// Passing onlyActive as true adds the ACTIVE = 'Y' filter, and false returns every image
		// of the delivery point.
		return(loadAll(deliveryPointID, onlyActive));

	}
		
	/**
	 * Fills the passed object in place, keyed by its ID. A missing row raises SQLException with
	 * NO_DATA_FOUND, which reaches the handler like any other error.
	 */
	@Override
	public void load(DeliveryPointImage deliverypointimage) throws ServerArchipelException {
		int index = 1;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try { 
			String sqlStatement = getSQLSelectOneRecord();
			stmt = con.prepareStatement(sqlStatement);
			// After binding, index is 2, so reading starts at DELIVERYPOINT_ID and the image ID in
			// column 1 is never read back.
			stmt.setLong(index++, deliverypointimage.getID());

			rs = stmt.executeQuery();
			if(!rs.next()){
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			deliverypointimage.setDeliveryPoint(new DeliveryPoint(rs.getLong(index++)));
			deliverypointimage.setImageName(rs.getString(index++));
			deliverypointimage.setDescription(rs.getString(index++));
			// Column 5 is the blob itself, not its length as in the list query.
			Blob blob = rs.getBlob(index++);
			if(!rs.wasNull()){
				int noOfBytesRead = 0;
				InputStream instream = blob.getBinaryStream();
				// The buffer is sized from the blob length cast to int.
				byte[] buff = new byte[(int)blob.length()];

				if(blob.length()!=0){
					// The stream is read until the buffer is full or the stream ends; the size is
					// taken from the InternalImage, not from noOfBytesRead.
					int n;
					while(noOfBytesRead < buff.length && (n = instream.read(buff, noOfBytesRead, buff.length - noOfBytesRead)) > 0){
						noOfBytesRead += n;
					}
				}
				instream.close();

				// An empty or NULL blob leaves the object's image and size as they were, and a
				// read image sets the size from InternalImage rather than from the blob length.
				if(noOfBytesRead>0){
					InternalImage image = new InternalImage();
					image.setImage(buff);
					deliverypointimage.setImage(image);
					deliverypointimage.setImageSize(image.getInternalImageSize());
				} 
			}
			// Same NULL employee handling as the list load, with the name column skipped when
			// there is no employee.
			long id = rs.getLong(index++);
			if(rs.wasNull()){
				deliverypointimage.setEmployee(null);
				index++;
			} else{
				deliverypointimage.setEmployee(new Employee(id));
				deliverypointimage.getEmployee().setName(rs.getString(index++));
			}
			deliverypointimage.setActive("Y".equals(rs.getString(index++)));
			deliverypointimage.setSystemUserID(rs.getLong(index++));
			deliverypointimage.setTimestamp(rs.getTimestamp(index++));
			
		} catch(Exception e){
			ExceptionHandlerServer.handle(e); 
		} finally{
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Binds one statement for either operation. Insert order is ID, parent, name, description,
	 * image, employee, active, system user, timestamp. Update order is the same eight values with
	 * the ID last, for its where clause.
	 */
	public long createOrStore(PreparedStatement stmt, long parentID, DeliveryPointImage deliverypointimage, long sysUserID, boolean createOperation) throws SQLException {
		long id = 0;
		int index = 1;
		if(createOperation){
			try {
				// A new ID is taken from getTableNextID for this table, and any failure there is
				// rethrown as SQLException with a resource-bundle message.
				id = getTableNextID("DELIVERYPOINTIMAGE");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The generated ID is stored on the object and also bound as the first insert
			// parameter.
			deliverypointimage.setID(id);
			stmt.setLong(index++, deliverypointimage.getID());
		}
		stmt.setLong(index++, parentID);
		stmt.setString(index++, deliverypointimage.getImageName());
		stmt.setString(index++, deliverypointimage.getDescription());
		// The object must hold an image, because both operations write the IMAGE column from its
		// internal data, streamed with its exact byte length.
		InputStream imageDataInputStream = new ByteArrayInputStream(deliverypointimage.getImage().getInternalImageData());
		stmt.setBinaryStream(index++, imageDataInputStream, deliverypointimage.getImage().getInternalImageData().length);
		if(deliverypointimage.getEmployee()==null){
			// A missing employee writes NULL into EMPLOYEE_ID.
			stmt.setNull(index++, Types.NUMERIC);
		} else{
			stmt.setLong(index++, deliverypointimage.getEmployee().getID());
		}
		stmt.setString(index++, deliverypointimage.isActive()?"Y":"N");
		stmt.setLong(index++, sysUserID);
		// The row gets the current server time, not the object's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if(!createOperation){
			// For an update, the ID fills the ninth placeholder, the where clause.
			stmt.setLong(index, deliverypointimage.getID());
		}
		int rows = stmt.executeUpdate();
		// An update that matches no row raises NO_DATA_FOUND, while an insert's row count is not
		// checked.
		if(!createOperation && rows==0){
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		// Returns the new ID for create and 0 for store, and store discards it.
		return(id);
	}
	
	@Override
	public long create(PreparedStatement stmt, long parentID, DeliveryPointImage deliverypointimage, long sysUserID) throws SQLException {
		return(createOrStore(stmt, parentID, deliverypointimage, sysUserID, true));
	}

	@Override
	public void store(PreparedStatement stmt, long parentID, DeliveryPointImage deliverypointimage, long sysUserID) throws SQLException {
		createOrStore(stmt, parentID, deliverypointimage, sysUserID, false);
	}

	@Override
	public long getParentID(PersistentObject po){
			// The parent of an image is its delivery point.
			DeliveryPointImage deliverypointimage = (DeliveryPointImage)po;
			return(deliverypointimage.getDeliveryPoint().getID());
	}

	
	@Override
	public String getErrorMessage(PersistentObject po) {
		DeliveryPointImage deliverypointimage = (DeliveryPointImage)po;
		return(deliverypointimage.toString());
	}
		
	
	/**
	 * Returns the LOB length instead of the data so lists stay small. The last condition "and 0 =
	 * 0" lets callers append further "and" clauses.
	 */
	private static String getSQLSelectAll() {
		return(
		   " select DPI.DELIVERYPOINTIMAGE_ID,\r\n"
		 + "       DPI.DELIVERYPOINT_ID,\r\n"	
		 + "       DPI.IMAGENAME,\r\n"
		 + "       DPI.DESCRIPTION,\r\n"
		 + "       DBMS_LOB.GETLENGTH(DPI.IMAGE),\r\n"
		 + "       DPI.EMPLOYEE_ID,\r\n"
		 + "       E.NAME,\r\n"
		 + "       DPI.ACTIVE,\r\n"
		 + "       DPI.SYSTEMUSER_ID,\r\n"
		 + "       DPI.TIMESTAMP\r\n"
		 + "  from DELIVERYPOINTIMAGE DPI\r\n"
		 + "  left outer join EMPLOYEE E\r\n"
		 + "    on E.EMPLOYEE_ID = DPI.EMPLOYEE_ID\r\n"
		 + " where DPI.DELIVERYPOINT_ID = ?\r\n"
		 + "   and 0 = 0"
		);

	}

	/**
	 * Selects the IMAGE blob for a single image ID, so load can read the bytes.
	 */
	private static String getSQLSelectOneRecord() {
		return(
		  "select DPI.DELIVERYPOINTIMAGE_ID,\r\n"
		+ "       DPI.DELIVERYPOINT_ID,\r\n"			  
        + "       DPI.IMAGENAME,\r\n"
        + "       DPI.DESCRIPTION,\r\n"
        + "       DPI.IMAGE,\r\n"
        + "       DPI.EMPLOYEE_ID,\r\n"
        + "       E.NAME,\t\t\t DPI.ACTIVE,\r\n"
        + "       DPI.SYSTEMUSER_ID,\r\n"
        + "       DPI.TIMESTAMP\r\n"
        + "  from DELIVERYPOINTIMAGE DPI\r\n"
        + "  left outer join EMPLOYEE E\r\n"
        + "    on E.EMPLOYEE_ID = DPI.EMPLOYEE_ID\r\n"
        + " where DPI.DELIVERYPOINTIMAGE_ID = ?"
        );
	}
	
	/**
	 * getParams(9) supplies the values list for the nine insert columns, so it has to stay in step
	 * with createOrStore.
	 */
	private static String getSQLInsert() {
		return(
		  " insert into DELIVERYPOINTIMAGE "       
		+ " (DELIVERYPOINTIMAGE_ID, DELIVERYPOINT_ID, IMAGENAME, DESCRIPTION, IMAGE, EMPLOYEE_ID, ACTIVE, SYSTEMUSER_ID, TIMESTAMP ) "
		+ " values ( " + getParams(9) + " )"
		);

	}
	/**
	 * The ID placeholder comes last here, which is why createOrStore binds it after the other
	 * values when updating.
	 */
	private static String getSQLUpdate() {
		return(
		  " update DELIVERYPOINTIMAGE  set " 
	  	+ " DELIVERYPOINT_ID = ?, IMAGENAME = ?, DESCRIPTION = ?, IMAGE = ?, EMPLOYEE_ID = ?, ACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " 
  	  	+ " where DELIVERYPOINTIMAGE_ID = ? " 	  
	  );

	}
	private static final String SQL_DELETE =  " delete from DELIVERYPOINTIMAGE where DELIVERYPOINTIMAGE_ID = ? ";
	
	/**
	 * Locks the row and returns the last writer and write time.
	 */
	private static final String LOCK_AND_GET_UPDATE =  " select SYSTEMUSER_ID, TIMESTAMP from DELIVERYPOINTIMAGE where DELIVERYPOINTIMAGE_ID = ? for update ";


	/**
	 * Deletes rows physically. The IDs go into the SQL text through
	 * prepareConditionsForSqlInSplitted, since no parameters are bound afterwards.
	 */
	@Override
	public void deleteMultipleDeliveryPointImages(List<Long> deliveryPointImageList) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
				String sqlStatement = "delete from DELIVERYPOINTIMAGE where " + prepareConditionsForSqlInSplitted("DELIVERYPOINTIMAGE_ID", deliveryPointImageList, deliveryPointImageList.size());
				stmt = con.prepareStatement(sqlStatement);
				stmt.executeUpdate();
			} catch(Exception e){
				ExceptionHandlerServer.handle(e);
			} finally {
				DbUtils.close(stmt);
			}	
	}

	/**
	 * Returns active images, with Base64 data, for active delivery points that are either on this
	 * route control's stops with status 0 or 3, or on its route's route stops whose DATEINACTIVE
	 * is not before the driving date. The union removes duplicate delivery point IDs.
	 */
	@Override
	public List<DeliveryPointImageDTO> getAllDeliveryPointsImagesForRA(long routeControlID) throws ServerArchipelException {
		List<DeliveryPointImageDTO> list = new ArrayList<>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		try {
			sqlStatement = 
				 "select DPI.DELIVERYPOINTIMAGE_ID,\r\n"
				+"       DPI.DELIVERYPOINT_ID,\r\n"	
				+"       DPI.IMAGENAME,\r\n"
				+"       DPI.DESCRIPTION,\r\n"
				+"       DPI.IMAGE\r\n"
				+"  from DELIVERYPOINTIMAGE DPI\r\n"
				+" where DPI.ACTIVE = ?\r\n"
				+"   and DPI.DELIVERYPOINT_ID in\r\n"
				+"       (select DP.DELIVERYPOINT_ID\r\n"
				+"          from STOP S, DELIVERYPOINT DP\r\n"
				+"         where S.ROUTECONTROL_ID = ?\r\n"
				+"           and DP.DELIVERYPOINT_ID = S.DELIVERYPOINT_ID\r\n"
				+"           and DP.ACTIVE = ?\r\n"
				+"           and S.STATUS in (?, ?)\r\n"
				+"        \r\n"
				+"        union\r\n"
				+"        \r\n"
				+"        select DP.DELIVERYPOINT_ID\r\n"
				+"          from ROUTECONTROL RC, ROUTESTOP RS, DELIVERYPOINT DP\r\n"
				+"         where RC.ROUTECONTROL_ID = ?\r\n"
				+"           and RS.ROUTE_ID = RC.ROUTE_ID\r\n"
				+"           and RS.DELIVERYPOINT_ID = DP.DELIVERYPOINT_ID\r\n"
				+"           and DP.ACTIVE = ?\r\n"
				+"           and RS.DATEINACTIVE >= RC.DRIVINGDATE)"
				;
			  
			// Placeholder order is ACTIVE, route control, delivery point ACTIVE, two statuses,
			// route control again, delivery point ACTIVE again.
			stmt = con.prepareStatement(sqlStatement);
			int index  = 1;
			stmt.setString(index++, "Y");
			stmt.setLong(index++, routeControlID);
			stmt.setString(index++, "Y");
			stmt.setInt(index++, 0); //Status Error;
			stmt.setInt(index++, 3); //Status Normal
			stmt.setLong(index++, routeControlID);
			// This is the seventh and last placeholder, so index is not advanced.
			stmt.setString(index, "Y");
			rs = stmt.executeQuery();
			while(rs.next()){
				index  = 1;
				DeliveryPointImageDTO dpiDTO =  new DeliveryPointImageDTO();
				dpiDTO.setDeliveryPointImageId(rs.getLong(index++));
				dpiDTO.setDeliveryPointId(rs.getLong(index++));
				dpiDTO.setImageName(rs.getString(index++));
				dpiDTO.setImageDesc(rs.getString(index++));
				// The whole blob is read into memory as bytes before encoding.
				dpiDTO.setImage(Base64.getEncoder().encodeToString(rs.getBytes(index)));
				list.add(dpiDTO);
			}

		} catch(SQLException e){
			// Only SQLException is caught here.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return(list);
	}

	/**
	 * Deactivates images instead of deleting them, setting ACTIVE to 'N' on every image of the
	 * delivery point with that exact name. Several rows or none may match, and no match is not an
	 * error.
	 */
	@Override
	public void deleteDeliveryPointImageByNameAndDeliveryPointID(String imageName, long deliveryPointID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		int index = 1;
		try {
			String sqlStatement = "update DELIVERYPOINTIMAGE DPI\r\n"
								+ "   set DPI.ACTIVE = ?\r\n"
								+ " where DPI.DELIVERYPOINT_ID = ?\r\n" 
								+ "   and DPI.IMAGENAME = ?\r\n"
					;
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(index++, "N");
			stmt.setLong(index++, deliveryPointID);
			stmt.setString(index, imageName);
			stmt.executeUpdate();
			
		} catch(Exception e){
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Builds a delta for a route control in up to two queries. The union all returns full rows for
	 * active images on its stops' delivery points that are not in the caller's ID list and have no
	 * route transaction of type 221 for this route control. It adds name-only rows for such images
	 * that do have one. When the caller sent IDs, a second query then returns ID and description
	 * for those still active.
	 */
	@Override
	public List<DeliveryPointImageDTO> getDeliveryPointImagesForSync(List<Long> currentDeliveryPointImageIDs, long currentRouteControlID) throws ServerArchipelException{
		List<DeliveryPointImageDTO> deliveryPointImages = new ArrayList<>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int index = 1;
		try {
			String sqlStatement = "select DPI.DELIVERYPOINTIMAGE_ID,\r\n"
								+"       DPI.DELIVERYPOINT_ID,\r\n"
								+"       DPI.IMAGENAME,\r\n"
								+"       DPI.DESCRIPTION,\r\n"
								+"       DPI.IMAGE\r\n"
								+"  from DELIVERYPOINTIMAGE DPI\r\n"
								+" where DPI.DELIVERYPOINT_ID in\r\n"
								+"       (select NVL(S.DELIVERYPOINT_ID, RS.DELIVERYPOINT_ID)\r\n"
								+"          from ROUTECONTROL RC\r\n"
								+"          join STOP S\r\n"
								+"            on S.ROUTECONTROL_ID = RC.ROUTECONTROL_ID\r\n"
								+"          left outer join ROUTESTOP RS\r\n"
								+"            on (S.ROUTESTOP_ID = RS.ROUTESTOP_ID and\r\n"
								+"               RS.ROUTE_ID = RC.ROUTE_ID)\r\n"
								+"         where RC.ROUTECONTROL_ID = ?\r\n"
								+"           and S.STATUS in (?, ?)\r\n"
								+"           and NVL(S.DELIVERYPOINT_ID, RS.DELIVERYPOINT_ID) is not null)\r\n" 
								+"   and DPI.ACTIVE = ?\r\n"
								+ (!currentDeliveryPointImageIDs.isEmpty() ? ("AND " + prepareConditionsForSqlNotInSplitted("DPI.DELIVERYPOINTIMAGE_ID", currentDeliveryPointImageIDs.size(), 500)) : "")
								+"   and not exists (select 1\r\n"
								+"          from ROUTETRANSACTION RT\r\n"
								+"         where RT.ROUTECONTROL_ID = ?\r\n"
								+"           and RT.NUMBERVALUE2 = DPI.DELIVERYPOINTIMAGE_ID\r\n"
								+"           and RT.ROUTETRANSACTIONTYPE_ID = ?)\r\n"
								+"union all\r\n"
								+"select DPI.DELIVERYPOINTIMAGE_ID,\r\n"
								+"       DPI.DELIVERYPOINT_ID,\r\n"
								+"       DPI.IMAGENAME,\r\n"
								+"       null,\r\n"
								+"       null\r\n" 
								+"  from DELIVERYPOINTIMAGE DPI\r\n"
								+" where DPI.DELIVERYPOINT_ID in\r\n"
								+"       (select NVL(S.DELIVERYPOINT_ID, RS.DELIVERYPOINT_ID)\r\n"
								+"          from ROUTECONTROL RC\r\n"
								+"          join STOP S\r\n"
								+"            on S.ROUTECONTROL_ID = RC.ROUTECONTROL_ID\r\n"
								+"          left outer join ROUTESTOP RS\r\n"
								+"            on (S.ROUTESTOP_ID = RS.ROUTESTOP_ID and\r\n"
								+"               RS.ROUTE_ID = RC.ROUTE_ID)\r\n"
								+"         where RC.ROUTECONTROL_ID = ?\r\n"
								+"           and S.STATUS in (?, ?)\r\n"
								+"           and NVL(S.DELIVERYPOINT_ID, RS.DELIVERYPOINT_ID) is not null)\r\n" 
								+"   and DPI.ACTIVE = ?\r\n"
								+ (!currentDeliveryPointImageIDs.isEmpty() ? ("AND " + prepareConditionsForSqlNotInSplitted("DPI.DELIVERYPOINTIMAGE_ID", currentDeliveryPointImageIDs.size(), 500)) : "")
								+"   and exists (select 1\r\n"
								+"          from ROUTETRANSACTION RT\r\n"
								+"         where RT.ROUTECONTROL_ID = ?\r\n"
								+"           and RT.NUMBERVALUE2 = DPI.DELIVERYPOINTIMAGE_ID\r\n"
								+"           and RT.ROUTETRANSACTIONTYPE_ID = ?)";
			stmt = con.prepareStatement(sqlStatement);
			// Both union branches use the same placeholder sequence, so it is bound twice: route
			// control, 0, 3, 'Y', each current ID, route control, 221. With three current IDs that
			// is nine per branch, eighteen in all.
			for(int i =0;i<2;i++){
				stmt.setLong(index++, currentRouteControlID);
				stmt.setInt(index++, 0);
				stmt.setInt(index++, 3);
				stmt.setString(index++, "Y");
				// The NOT IN text is built only from the list size and chunk size 500, so the IDs
				// themselves must be bound here in the same order.
				if(!currentDeliveryPointImageIDs.isEmpty()){
					for(long currentIDValue : currentDeliveryPointImageIDs){
						stmt.setLong(index++, currentIDValue);
					}
				}
				stmt.setLong(index++, currentRouteControlID);
				stmt.setLong(index++, 221L);
			}
			rs = stmt.executeQuery();
			DeliveryPointImageDTO deliveryPointImageDTO;
			while(rs.next()){
				index = 1;
				deliveryPointImageDTO = new DeliveryPointImageDTO();
				deliveryPointImageDTO.setDeliveryPointImageId(rs.getLong(index++));
				deliveryPointImageDTO.setDeliveryPointId(rs.getLong(index++));
				deliveryPointImageDTO.setImageName(rs.getString(index++));
				deliveryPointImageDTO.setImageDesc(rs.getString(index++));
				// The second branch selects NULL for the image, and such DTOs are left without
				// image data.
				byte[] b = rs.getBytes(index);
				if(!rs.wasNull()){
					deliveryPointImageDTO.setImage(Base64.getEncoder().encodeToString(b));
				}
				deliveryPointImages.add(deliveryPointImageDTO);
			}
			if(!currentDeliveryPointImageIDs.isEmpty()){
				// Closes the first statement and results before the same variables are reused for
				// the description query.
				DbUtils.close(rs, stmt);
				sqlStatement = "select DPI.DELIVERYPOINTIMAGE_ID, DPI.DESCRIPTION\r\n"
							+"  from DELIVERYPOINTIMAGE DPI\r\n" 
							+" where DPI.ACTIVE = ?\r\n"
							+"   and "+prepareConditionsForSqlInSplitted("DPI.DELIVERYPOINTIMAGE_ID", currentDeliveryPointImageIDs, currentDeliveryPointImageIDs.size());
				// Here the ID list goes into the SQL text, so only the ACTIVE placeholder is
				// bound.
				stmt = con.prepareStatement(sqlStatement);
				stmt.setString(1, "Y");
				rs = stmt.executeQuery();
				while(rs.next()){
					index = 1;
					// These DTOs carry only ID and description and are appended after all rows of
					// the first query.
					deliveryPointImageDTO = new DeliveryPointImageDTO();
					deliveryPointImageDTO.setDeliveryPointImageId(rs.getLong(index++));
					deliveryPointImageDTO.setImageDesc(rs.getString(index));
					deliveryPointImages.add(deliveryPointImageDTO);
				}
			}
		} catch(Exception e){
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return deliveryPointImages;
	}
}
