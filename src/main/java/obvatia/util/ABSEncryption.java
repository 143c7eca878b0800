package obvatia.util;

public class ABSEncryption {
}
