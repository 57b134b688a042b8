package unnamed;

public final class StringUtil {
	public static StringBuilder newBuilder(String text) {
		return new StringBuilder(text);
	}
}
