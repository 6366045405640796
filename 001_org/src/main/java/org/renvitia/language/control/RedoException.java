package org.renvitia.language.control;

/** Thrown internally to a loop to redo it. Invalid outside the loop it applies to. */
public final class RedoException extends RubyControlFlowException {
}
