package obvatia.util;

public class ABSSystemUtils {
}
