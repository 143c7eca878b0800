package obvatia.dal;

public class BlobPDHelper {
}
