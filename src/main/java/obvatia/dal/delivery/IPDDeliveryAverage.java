package obvatia.dal.delivery;

import obvatia.bl.delivery.DeliveryAverage;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for DeliveryAverage.
 */
public interface IPDDeliveryAverage extends IPersistenceDelegate<DeliveryAverage> {
	ArrayList getDeliveryAveragesForGenerateAverageDeliveryVariations(Date date, long id, long id2, long id3, long id4, long id5, long id6, String text, String text2, String text3, String text4, String text5, String text6, ArrayList arrayList) throws ServerArchipelException;
}
