package org.renvitia.language.control;

/**
 * Lets handlers recognize both control-flow and termination throwables by one type.
 */
public interface RubyThrowable {
    // Marker interface for throwables used by the Ruby implementation.
}
