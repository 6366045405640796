/*
 * Contract for sending a message, chosen by int id, to an object named by a long handle, and for
 * releasing that handle.
 */
package com.oracle.truffle.polyglot.enterprise;

interface ReflectionLibraryDispatch {
    void releaseReference(long handle);

    Object dispatch(long handle, int messageId, Object[] arguments) throws Exception;
}
