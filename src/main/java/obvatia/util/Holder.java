package obvatia.util;

public class Holder {
}
