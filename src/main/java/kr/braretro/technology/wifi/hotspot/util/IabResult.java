/*
 * Pairs a billing response code with readable text; only code zero counts as success.
 */
package kr.braretro.technology.wifi.hotspot.util;

public class IabResult {

	int           code;
	String        message;

	public IabResult( int code, String message ) {
		this.code    = code;
		// A null or blank message becomes the code's description alone; otherwise the description
		// is appended in parentheses after the message.
		this.message = ( message == null || message.trim().length() == 0) ?
				        IabHelper.getResponseDesc( code ):
				        message + " (response: " + IabHelper.getResponseDesc( code ) + ")";
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}
