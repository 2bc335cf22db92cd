/*
 * Unchecked application exception; its two- and three-argument forms prefix the message with the
 * failing location.
 */
package android.common.exception;

/**
 * 应用程序的通用异常。不受检查，任何位置都可以直接抛出，无需声明throws。
 */
public class ApplicationException extends RuntimeException {

	private static final long serialVersionUID = -3196154425914519410L;

	public ApplicationException() {
		super();
	}

	public ApplicationException(String message) {
		super(message);
	}

	/**
	 * @param source 出错的位置，例如 "FileCache.addOrUpdate"，作为消息的前缀："source : message"。
	 */
	public ApplicationException(String source, String message) {
		// Example: ("FileCache.get", "missing") gives the message "FileCache.get : missing".
		super(source + " : " + message);
	}

	public ApplicationException(String source, String message, Throwable cause) {
		super(source + " : " + message, cause);
	}
}
