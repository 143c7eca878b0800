package obvatia.dal;

import obvatia.bl.IPOChild;
import obvatia.bl.IPOSequence;
import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the delegates of lines that keep their place among the lines of the parent
 * (IPOSequence): storeAll writes them in the order of their sequence numbers.
 */
public abstract class PDPOSequence<T extends PersistentObject & IPOChild> extends PDPOChild<T> {

	protected PDPOSequence() {
		super();
	}

	protected PDPOSequence(String create, String store, String remove) {
		super(create, store, remove);
	}

	@Override
	protected List<T> orderForStore(List<T> children) {
		// A copy, so that the caller's list keeps its order.
		List<T> ordered = new ArrayList<T>(children);
		// Lines without a sequence number go last; equal numbers keep their list order, as
		// List.sort is stable.
		ordered.sort(Comparator.comparingInt(line -> line instanceof IPOSequence ? ((IPOSequence) line).getSequenceNumber() : Integer.MAX_VALUE));
		return ordered;
	}
}
