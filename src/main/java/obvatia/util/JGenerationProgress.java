package obvatia.util;

public class JGenerationProgress {
}
