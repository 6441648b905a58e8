package XDR;

/**
 * XDR data that can't be read or written: too short, or a length out of range.
 */
public class XDRException extends Exception {
	public XDRException(String message) {
		super(message);
	}
}
