package obvatia.dal;

public class PersistenceDelegateHelper {
}
