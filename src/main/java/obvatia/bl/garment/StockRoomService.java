package obvatia.bl.garment;

import obvatia.bl.GenericService;

import org.springframework.stereotype.Service;

/**
 * The service of the stock rooms (stock reservations, stock transactions and quantities) that the
 * managers and services hold; the generic create, load, store and remove of GenericService run
 * through it.
 */
@Service
public class StockRoomService extends GenericService {
}
