/*
 * Holds one log message string as a mutable field.
 */
package unnamed;

public class LogEntry {
	public String message;
}
