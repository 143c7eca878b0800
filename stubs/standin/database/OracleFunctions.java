package standin.database;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.util.Locale;

/**
 * Stand-in for the stored functions and procedures of the Oracle database that the server's SQL calls, and for its TRUNC of a date
 * and NLSSORT of a text, registered in the H2 database by db/schema.sql (CREATE ALIAS).
 */
public final class OracleFunctions {

	private OracleFunctions() {
	}

	/**
	 * F_GETAVGPURCHASEPRICE: the average purchase price of the stock of a reservation per grade, that of the last stock value
	 * (STOCKVALUEAVGPP) of its product, size, grade and owner; 0 when it has none.
	 */
	public static BigDecimal getAvgPurchasePrice(Connection con, Long stockReservationPerGradeID) throws SQLException {
		if (stockReservationPerGradeID == null)
			return null;
		try (PreparedStatement stmt = con.prepareStatement("select A.AVGPURCHASEPRICE from STOCKVALUEAVGPP A, STOCKRESERVATIONPERGRADE SRG,"
				+ " STOCKDEFINITIONPERITEM SDI where SRG.STOCKRESERVATIONPERGRADE_ID = ? and SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID"
				+ " and A.PRODUCT_LINK_ID = SDI.PRODUCT_ID and A.SIZEDEFINITION_LINK_ID = SDI.SIZEDEFINITION_ID and A.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID"
				+ " and nvl(A.CUSTOMEROWNED, 'N') = nvl(SDI.CUSTOMEROWNED, 'N') and nvl(A.CUSTOMER_LINK_ID, 0) = nvl(SDI.CUSTOMER_ID, 0)"
				+ " order by A.STOCKVALUEAVGPP_ID desc fetch first 1 rows only")) {
			stmt.setLong(1, stockReservationPerGradeID);
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next() && rs.getBigDecimal(1) != null ? rs.getBigDecimal(1) : BigDecimal.ZERO;
			}
		}
	}

	/** TRUNC of a date: the date at midnight. */
	public static Timestamp trunc(Timestamp date) {
		return date == null ? null : Timestamp.valueOf(date.toLocalDateTime().toLocalDate().atStartOfDay());
	}

	/**
	 * NLSSORT of a text with NLS_SORT=BINARY_AI, the sort that the server's SQL asks for (PDColor's lists): a key that orders as
	 * the text's binary order with case and accents ignored, the text without its accents in lower case; null for null.
	 */
	public static String nlssort(String value, String nlsParameter) {
		// The NLS parameter is ignored and BINARY_AI always applies; Oracle honours the sort that
		// is named and returns a RAW key, not text.
		return value == null ? null : Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	/** GETROUTESTOPCODE: the code of a route stop, its route's code and its stop number (as A1-10); null without a route stop. */
	public static String getRouteStopCode(Connection con, Long routeStopID) throws SQLException {
		if (routeStopID == null)
			return null;
		try (PreparedStatement stmt = con.prepareStatement("select R.ROUTECODE || '-' || RS.STOPNUMBER from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID"
				+ " where RS.ROUTESTOP_ID = ?")) {
			stmt.setLong(1, routeStopID);
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/**
	 * IMPORTSOILSCAN: the import of a soil scan file of the plant, handed over by its name once the soil scan interface has
	 * renamed it in the plant's import folder (the IMPDIRSOILSCAN setting). The call fails when the plant has no such folder
	 * or the file can't be read there. What the file's lines hold and which rows the import writes are the Oracle
	 * database's own and can't be read from the server's code, so the stand-in writes none.
	 */
	public static void importSoilScan(Connection con, Long plantID, String fileName) throws SQLException {
		String folder = null;
		try (PreparedStatement stmt = con.prepareStatement("select VALUE from SYSTEMSETTING where PLANT_ID = ? and NAME = 'IMPDIRSOILSCAN'")) {
			stmt.setLong(1, plantID);
			try (ResultSet rs = stmt.executeQuery()) {
				folder = rs.next() ? rs.getString(1) : null;
			}
		}
		if (folder == null)
			throw new SQLException("IMPORTSOILSCAN: plant " + plantID + " has no soil scan import folder (IMPDIRSOILSCAN)");
		Path file = Paths.get(folder, fileName);
		if (!Files.isReadable(file))
			throw new SQLException("IMPORTSOILSCAN: the soil scan file " + file + " can't be read");
	}
}
