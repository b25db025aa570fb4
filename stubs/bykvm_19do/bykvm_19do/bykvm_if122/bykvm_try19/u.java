package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_try19;

/**
 * Stand-in for the GroMore ad SDK's internal stack trace formatter: a() gives every frame on its
 * own line, b() a one-line summary of class.method:line frames.
 */
public final class u {
    private u() {
    }

    public static String a(StackTraceElement[] trace) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : trace) {
            sb.append("\tat ").append(element).append('\n');
        }
        return sb.toString();
    }

    public static String b(StackTraceElement[] trace) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : trace) {
            if (sb.length() > 0) {
                sb.append(" <- ");
            }
            String cls = element.getClassName();
            sb.append(cls.substring(cls.lastIndexOf('.') + 1)).append('.').append(element.getMethodName())
                    .append(':').append(element.getLineNumber());
        }
        return sb.toString();
    }
}
