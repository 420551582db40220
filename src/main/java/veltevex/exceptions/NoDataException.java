/*
 * Checked exception thrown when the PINpoint's DATA reply holds no records.
 */
package veltevex.exceptions;

public class NoDataException extends Exception {

	public NoDataException(String message) {
		super(message);
	}
}
