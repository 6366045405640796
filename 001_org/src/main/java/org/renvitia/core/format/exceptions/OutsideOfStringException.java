/*
 * Marker FormatException subclass with no members; catch it by type.
 */
package org.renvitia.core.format.exceptions;

public final class OutsideOfStringException extends FormatException {}
