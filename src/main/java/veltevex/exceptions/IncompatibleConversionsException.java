/*
 * Checked exception for conversions and records that do not fit.
 */
package veltevex.exceptions;

public class IncompatibleConversionsException extends Exception {

	public IncompatibleConversionsException(String message) {
		super(message);
	}
}
