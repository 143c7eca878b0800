package obvatia.bl.customer;

import obvatia.bl.Main;
import obvatia.dto.customer.DeliverySchemeProceduresUtil;
import obvatia.server.DatabaseSettingsCache;

import org.springframework.stereotype.Service;

/**
 * The rules of the delivery schemes: in which weeks a scheme of a given frequency and offset delivers, counted from
 * the reference week of the database settings.
 */
@Service
public class DeliverySchemeProcedures {

	/**
	 * Whether the week of the year (the year that the week belongs to) is a delivery week of a scheme with the
	 * frequency and offset.
	 */
	public static boolean isWeekDeliveryWeek(int year, int week, int frequency, int offsetWeek) {
		DatabaseSettingsCache settings = Main.getBean(DatabaseSettingsCache.class);
		return DeliverySchemeProceduresUtil.isDeliveryWeek(settings.getReferenceWeek(), settings.getReferenceYear(), year, week, frequency,
				offsetWeek);
	}
}
