// Stand-in for the Socialize SDK's SocializeException (not served by any registry).
package com.socialize.error;

public class SocializeException extends Exception {
	public SocializeException(String message) {
		super(message);
	}
}
