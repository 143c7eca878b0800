package obvatia.util;

public class MessageQueueThread {
}
