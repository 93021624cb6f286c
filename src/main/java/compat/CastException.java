/*
 * Final ClassCastException subtype with a no-argument constructor and a message constructor.
 */
package compat;

public final class CastException extends ClassCastException {

	public CastException() {
		super();
	}

	public CastException(final String detailMessage) {
		super(detailMessage);
	}
}
