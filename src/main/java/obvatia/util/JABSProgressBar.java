package obvatia.util;

public class JABSProgressBar {
}
