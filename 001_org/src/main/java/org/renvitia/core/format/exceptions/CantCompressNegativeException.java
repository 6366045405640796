/*
 * Marker FormatException subclass with no message; only its type matters.
 */
package org.renvitia.core.format.exceptions;

public final class CantCompressNegativeException extends FormatException {}
