/*
 * FormatException subclass whose one constructor passes a message upward.
 */
package org.renvitia.core.format.exceptions;

public final class InvalidFormatException extends FormatException {
    public InvalidFormatException(String message) {
        super(message);
    }
}
