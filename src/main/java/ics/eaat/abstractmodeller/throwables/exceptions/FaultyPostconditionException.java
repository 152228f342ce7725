package ics.eaat.abstractmodeller.throwables.exceptions;

/**
 * Thrown when a model operation does not leave the model in the state it was asked for.
 */
public class FaultyPostconditionException extends Exception {

	private static final long serialVersionUID = 1L;

	public FaultyPostconditionException(String message) {
		super(message);
	}
}
