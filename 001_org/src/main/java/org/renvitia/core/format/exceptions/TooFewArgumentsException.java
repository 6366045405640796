/*
 * Message-less FormatException subclass, distinguished only by its type.
 */
package org.renvitia.core.format.exceptions;

public final class TooFewArgumentsException extends FormatException {}
