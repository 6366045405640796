package org.renvitia.language.control;

/** Thrown internally to a begin/rescue/end to retry running it. Invalid outside the block it applies to. */
public final class RetryException extends RubyControlFlowException {
}
