/*
 * FormatException subclass that only forwards a message to its superclass.
 */
package org.renvitia.core.format.exceptions;

public final class CantConvertException extends FormatException {
    public CantConvertException(String message) {
        super(message);
    }
}
