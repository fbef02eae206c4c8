/*
 * Prints each message with its level prefix to standard output. Error-level calls also hand the
 * message, without the ERROR prefix, to Console.error, and the Throwable overloads log toString().
 */
package deit;

/**
 * Application log, written to the standard output of the host.
 */
public final class Log {
    private Log() {
    }

    public static void write(String message) {
        System.out.println(message);
    }

    public static void debug(String message) {
        write("DEBUG " + message);
    }

    public static void info(String message) {
        write("INFO " + message);
    }

    public static void trace(String message) {
        write("TRACE " + message);
    }

    public static void warn(String message) {
        write("WARN " + message);
    }

    public static void warn(Throwable t) {
        warn(t.toString());
    }

    public static void error(String message) {
        write("ERROR " + message);
        Console.error(message);
    }

    public static void error(Throwable t) {
        error(t.toString());
    }

    public static void logException(Exception e) {
        error(e);
    }

    public static void logError(Error e) {
        error(e);
    }

    /**
     * Printed as "ERROR FATAL message", with "FATAL message" sent to Console.
     */
    public static void fatal(String message) {
        error("FATAL " + message);
    }
}
