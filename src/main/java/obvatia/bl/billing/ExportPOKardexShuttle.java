package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.FileEncodingWriter;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Sends the receipts of a purchase order to the Kardex shuttle: the receive-in-stock history rows of the purchase order
 * number that are still to be exported (FOREXPORTKARDEXSHUTTLE 'Y') are written, one line each, to a file in the
 * directory of the setting EXPDIRKARDEXSHUTTLE, and are marked exported (FOREXPORTKARDEXSHUTTLE 'N' with the export
 * moment).
 */
@Service
@Scope("prototype")
public class ExportPOKardexShuttle implements MethodObject {

	private static final String SEPARATOR = ";";

	/** Exports the purchase order's receipts; gives the number of lines written (0: nothing to export, no file). */
	public long exportPurchaseOrders(long purchaseOrderNo) throws ServerArchipelException {
		// Ordering by id writes the lines in the order the receipts were recorded.
		List<Object[]> receipts = StatementHelper.rows("select RSH.RECEIVEINSTOCKHISTORY_ID, RSH.PONUMBER, P.CODE, SD.CODE, QG.CODE, RSH.QUANTITY, RSH.LOTNUMBER, "
				+ "RSH.SUPPLIERDELNOTENUMBER, RSH.ROWCODE, RSH.LOCATIONCODE, RSH.AREACODE from RECEIVEINSTOCKHISTORY RSH left outer join PRODUCT P on "
				+ "P.PRODUCT_ID = RSH.PRODUCT_ID left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = RSH.SIZEDEFINITION_ID left outer join QUALITYGRADE QG "
				+ "on QG.QUALITYGRADE_ID = RSH.QUALITYGRADE_ID where RSH.PONUMBER = ? and RSH.FOREXPORTKARDEXSHUTTLE = 'Y' order by RSH.RECEIVEINSTOCKHISTORY_ID",
				purchaseOrderNo);
		// With nothing left to export, no file is made and no row is updated.
		if (receipts.isEmpty())
			return 0;
		// The timestamp in the name, down to the second, keeps the files of the same purchase
		// order apart.
		File file = new File(getStringSettingValue("EXPDIRKARDEXSHUTTLE"),
				"KardexShuttle_" + purchaseOrderNo + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(StatementHelper.now()) + ".csv");
		try (Writer writer = new FileEncodingWriter(file)) {
			for (Object[] receipt : receipts) {
				StringBuilder line = new StringBuilder();
				// Column 0 is the history row's id: it is used only to mark the row and is not
				// written.
				for (int i = 1; i < receipt.length; i++) {
					if (i > 1)
						line.append(SEPARATOR);
					line.append(receipt[i] == null ? "" : receipt[i]);
				}
				writer.write(line.append("\r\n").toString());
			}
		} catch (IOException e) {
			ExceptionHandlerServer.handle(e);
		}
		// Each row is marked exported by its id, with the current moment, only after the writer
		// has been closed.
		for (Object[] receipt : receipts) {
			StatementHelper.execute("update RECEIVEINSTOCKHISTORY set FOREXPORTKARDEXSHUTTLE = 'N', EXPORTKARDEXSHUTTLEDATE = ? where RECEIVEINSTOCKHISTORY_ID = ?",
					StatementHelper.now(), receipt[0]);
		}
		return receipts.size();
	}
}
