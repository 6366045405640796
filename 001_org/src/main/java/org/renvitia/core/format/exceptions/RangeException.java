/*
 * FormatException subclass carrying a message given to the superclass.
 */
package org.renvitia.core.format.exceptions;

public final class RangeException extends FormatException {
    public RangeException(String message) {
        super(message);
    }
}
