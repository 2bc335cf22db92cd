/*
 * Application exception for an unsupported feature; the two-argument form prefixes the message
 * with the class name and " : ".
 */
package android.common.exception;

/**
 * 当某个特征（Feature）还未实现、与版本不兼容时引发的异常。 
 */
public class NotSupportedException extends ApplicationException {

	private static final long serialVersionUID = 2013760461917493668L;

	public NotSupportedException() {
		super();
	}
	
	public NotSupportedException(String message) {
		super(message);
	}
	
	public NotSupportedException(String className, String message) {
		super(className + " : " + message);
	}
}
