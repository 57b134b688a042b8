package unnamed;

/**
 * Stand-in for the app's hidden string table: it decodes nothing and holds no table, and
 * returns the id itself as text.
 */
public final class StringPool {
	public static String get(long id) {
		// Returns the id as decimal text: get(-5) gives -5.
		return String.valueOf(id);
	}
}
