package obvatia.dal;

import obvatia.util.SelectionCondition;

/**
 * Delegate of the saved conditions of a selection (table SELECTIONCONDITION).
 */
public interface IPDSelectionCondition extends IPersistenceDelegate<SelectionCondition> {
}
