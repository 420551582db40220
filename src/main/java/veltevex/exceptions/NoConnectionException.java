/*
 * Checked exception thrown when no serial port yields an answering PINpoint.
 */
package veltevex.exceptions;

public class NoConnectionException extends Exception {

	public NoConnectionException(String message) {
		super(message);
	}
}
