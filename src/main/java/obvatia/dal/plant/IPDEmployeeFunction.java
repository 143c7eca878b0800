package obvatia.dal.plant;

import obvatia.bl.plant.EmployeeFunction;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for EmployeeFunction (the functions that employees have, by code).
 */
public interface IPDEmployeeFunction extends IPersistenceDelegate<EmployeeFunction> {
}
