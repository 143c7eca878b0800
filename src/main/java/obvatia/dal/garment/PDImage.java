package obvatia.dal.garment;

import obvatia.bl.garment.Image;
import obvatia.bl.webservice.WebServiceTransaction;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for IMAGE rows: the images (of products, repair types) by code, with the name of their file, their type,
 * the web service transaction that brought them and their descriptions per language (IMAGE_DESC).
 */
@Repository
public final class PDImage extends PersistenceDelegate<Image> implements IPDImage {

	private static final String COLUMNS = "I.IMAGE_ID, I.CODE, I.IMAGENAME, I.IMAGETYPE, I.WEBSERVICETRANSACTION_ID, I.SYSTEMUSER_ID, I.TIMESTAMP";
	private static final String FROM = " from IMAGE I";

	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDImage(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;

		CREATE = "insert into IMAGE (IMAGE_ID, CODE, IMAGENAME, IMAGETYPE, WEBSERVICETRANSACTION_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		STORE = "update IMAGE set CODE = ?, IMAGENAME = ?, IMAGETYPE = ?, WEBSERVICETRANSACTION_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where IMAGE_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where I.IMAGE_ID = ?";
		REMOVE = "delete from IMAGE where IMAGE_ID = ?";
	}

	@PostConstruct
	public void initialize() {
		pdDescriptionObject.initialize("IMAGE_DESC");
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "I.IMAGE_ID";
		if ("code".equals(property))
			return "I.CODE";
		if ("imageName".equals(property))
			return "I.IMAGENAME";
		if ("imageType".equals(property))
			return "I.IMAGETYPE";
		if ("webServiceTransaction".equals(property))
			return "I.WEBSERVICETRANSACTION_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	private static int bind(PreparedStatement stmt, int index, Image po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getImageName());
		stmt.setInt(index++, po.getImageType());
		stmt.setObject(index++, nullableID(po.getWebServiceTransaction()));
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, Image po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "IMAGE");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		pdDescriptionObject.storeDescriptions(id, sysUserID, po.getAllDescriptions());
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Image po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		pdDescriptionObject.storeDescriptions(po.getID(), sysUserID, po.getAllDescriptions());
	}

	/** The object with its descriptions. */
	@Override
	public void loadDetails(Image po) throws ServerArchipelException {
		po.setAllDescriptions(pdDescriptionObject.loadDescriptions(po.getID()));
	}

	private static Image read(ResultSet rs, Image po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setImageName(rs.getString(index++));
		po.setImageType(rs.getInt(index++));
		po.setWebServiceTransaction(ref(rs.getLong(index++), WebServiceTransaction::new));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static Image read(ResultSet rs) throws SQLException {
		return read(rs, new Image());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Image po) throws Exception {
		loadRow(stmt, po, PDImage::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "I.CODE", PDImage::read);
	}


}
