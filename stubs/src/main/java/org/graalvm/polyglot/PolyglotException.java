// Stand-in for the GraalVM polyglot exception: a script (guest) error, a host (Java) error thrown
// through a script, a syntax error, or an interrupted/cancelled execution.
package org.graalvm.polyglot;

/**
 * Unlike GraalVM's class, this stub offers no isSyntaxError or isGuestException.
 */
public final class PolyglotException extends RuntimeException {
    private final Value guestObject;
    private final Throwable hostException;
    private final boolean syntaxError;
    private final boolean interrupted;
    private final boolean cancelled;

    PolyglotException(String message, Value guestObject, Throwable hostException, boolean syntaxError,
        boolean interrupted, boolean cancelled) {
        super(message, hostException);
        this.guestObject = guestObject;
        this.hostException = hostException;
        this.syntaxError = syntaxError;
        this.interrupted = interrupted;
        this.cancelled = cancelled;
    }

    public boolean isHostException() {
        return hostException != null;
    }

    public Throwable asHostException() {
        if (hostException == null) {
            throw new UnsupportedOperationException("Not a host exception");
        }
        return hostException;
    }

    public Value getGuestObject() {
        return guestObject;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
