/*
 * Host-language service for a polyglot context in a spawned isolate, where host values arrive as
 * handle objects rather than local Java objects. Each public isHost* check first accepts only
 * HSTruffleObject or HSTruffleException values. Only then does it call an abstract *Impl method
 * behind a Truffle boundary, which subclasses supply. Operations that need direct host Java access
 * either fail through unsupported() with UnsupportedOperationException or are treated as
 * unreachable. The stack-trace helpers recognize reflective and host-interop frames by class and
 * method name, so callers can find guest-to-host transitions in a call stack.
 */
package com.oracle.truffle.polyglot.enterprise;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;

import java.lang.reflect.Type;
import java.util.function.Predicate;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;

abstract class ForeignHostLanguageService extends AbstractPolyglotImpl.AbstractHostLanguageService implements ForeignObject {

    ForeignHostLanguageService() {
        // Registers this service with EnterprisePolyglotImpl.instance through the superclass
        // constructor.
        super(EnterprisePolyglotImpl.instance);
    }

    public final boolean isHostValue(Object value) {
        // True if the value passes the object, function or exception check; symbols and proxies
        // are not counted as host values here.
        return isHostObject(value) || isHostFunction(value) || isHostException(value);
    }

    @Override
    public final boolean isHostException(Object value) {
        // The cheap instanceof test runs before the boundary call, so values that are not handle
        // types return false without reaching the out-of-line Impl method.
        if (!(value instanceof HSTruffleObject || value instanceof HSTruffleException)) {
            return false;
        } else {
            return isHostExceptionImpl(value);
        }
    }

    /**
     * Called only with an HSTruffleObject or HSTruffleException; the boundary keeps the
     * implementation out of partially evaluated code.
     */
    @CompilerDirectives.TruffleBoundary
    abstract boolean isHostExceptionImpl(Object value);

    @Override
    public final boolean isHostFunction(Object value) {
        // Same handle-type filter as isHostException, applied before delegating.
        if (!(value instanceof HSTruffleObject || value instanceof HSTruffleException)) {
            return false;
        } else {
            return isHostFunctionImpl(value);
        }
    }

    @CompilerDirectives.TruffleBoundary
    abstract boolean isHostFunctionImpl(Object value);

    @Override
    public final boolean isHostObject(Object value) {
        if (!(value instanceof HSTruffleObject || value instanceof HSTruffleException)) {
            return false;
        } else {
            return isHostObjectImpl(value);
        }
    }

    @CompilerDirectives.TruffleBoundary
    abstract boolean isHostObjectImpl(Object value);

    @Override
    public final boolean isHostSymbol(Object value) {
        if (!(value instanceof HSTruffleObject || value instanceof HSTruffleException)) {
            return false;
        } else {
            return isHostSymbolImpl(value);
        }
    }

    @CompilerDirectives.TruffleBoundary
    abstract boolean isHostSymbolImpl(Object value);

    @Override
    public final boolean isHostProxy(Object value) {
        if (!(value instanceof HSTruffleObject || value instanceof HSTruffleException)) {
            return false;
        } else {
            return isHostProxyImpl(value);
        }
    }

    @CompilerDirectives.TruffleBoundary
    abstract boolean isHostProxyImpl(Object value);

    /**
     * Host class values cannot be produced here; the call always fails with
     * UnsupportedOperationException.
     */
    public final Object asHostStaticClass(Object context, Class<?> hostClass) {
        throw unsupported();
    }

    @Override
    @CompilerDirectives.TruffleBoundary
    public abstract Object findStaticClass(Object context, String className);

    @Override
    @CompilerDirectives.TruffleBoundary
    public abstract Object createHostAdapter(Object context, Object[] types, Object classOverrides);

    @Override
    @CompilerDirectives.TruffleBoundary
    public abstract void addToHostClassPath(Object context, Object entry);

    public final void initializeHostContext(Object engine, Object context, Object outerContext, ClassLoader contextClassLoader,
                    Predicate<String> clAccessAllowed, boolean contextThreadLocalActive, boolean allowCreateThread) {
        // Only the engine's outer context is recorded; the class loader, access predicate and
        // thread flags are ignored. A context that is not a GuestHostLanguageContext fails this
        // cast with ClassCastException.
        GuestHostLanguage.GuestHostLanguageContext pContext = (GuestHostLanguage.GuestHostLanguageContext) context;
        pContext.internalOuterContext = EnterpriseEngineAccessor.ENGINE.getOuterContext(engine);
    }

    @Override
    @CompilerDirectives.TruffleBoundary
    public abstract RuntimeException toHostException(Object context, Throwable exception);

    @Override
    @CompilerDirectives.TruffleBoundary
    public abstract Error toHostResourceError(Throwable t);

    @Override
    @CompilerDirectives.TruffleBoundary
    public abstract Throwable unboxHostException(Throwable exception);

    /**
     * Starting from frame, skips consecutive reflective invoke frames by reading callStack from
     * index onward, then tests whether the frame reached is a host-interop call. Returns how many
     * callStack elements were read, or -1. Example: frame is Method.invoke, callStack[index] is
     * DelegatingMethodAccessorImpl.invoke and callStack[index+1] is in
     * HostObject$GuestToHostCalls; two elements are read and 2 is returned. If frame itself is an
     * interop frame, the result is 0.
     */
    public final int findNextGuestToHostStackTraceElement(StackTraceElement frame, StackTraceElement[] callStack, int index) {
        StackTraceElement current = frame;
        int currentIndex = index;
        // Stops at the end of callStack; if the last frame read is still reflective, the interop
        // test below fails and -1 is returned.
        while (isGuestToHostReflectiveCall(current) && currentIndex < callStack.length) {
            current = callStack[currentIndex++];

        }

        if (isGuestToHostCallFromHostInterop(current)) {
            return currentIndex - index;
        }
        return -1;
    }

    private static boolean isGuestToHostReflectiveCall(StackTraceElement frame) {
        // Both the sun.reflect and jdk.internal.reflect accessor class names are matched, and only
        // methods whose name begins with invoke count.
        switch (frame.getClassName()) {
            case "sun.reflect.NativeMethodAccessorImpl":
            case "sun.reflect.DelegatingMethodAccessorImpl":
            case "jdk.internal.reflect.NativeMethodAccessorImpl":
            case "jdk.internal.reflect.DelegatingMethodAccessorImpl":
            case "java.lang.reflect.Method":
                return frame.getMethodName().startsWith("invoke");
            default:
                return false;
        }
    }

    private static boolean isGuestToHostCallFromHostInterop(StackTraceElement frame) {
        switch (frame.getClassName()) {
            case "com.oracle.truffle.host.HostMethodDesc$SingleMethod$MHBase":
                return frame.getMethodName().equals("invokeHandle");
            case "com.oracle.truffle.host.HostMethodDesc$SingleMethod$MethodReflectImpl":
                return frame.getMethodName().equals("reflectInvoke");
            case "com.oracle.truffle.host.HostObject$GuestToHostCalls":
                return true;
            default:
                // Any nested class of GuestToHostCodeCache qualifies, but only in its executeImpl
                // method.
                return frame.getClassName().startsWith("com.oracle.truffle.host.GuestToHostCodeCache$") &&
                                frame.getMethodName().equals("executeImpl");
        }
    }

    public final Object asHostDynamicClass(Object context, Class<?> type) {
        // Dynamic class lookups are not expected to reach this service; shouldNotReachHere signals
        // an internal error rather than a user-facing exception.
        throw CompilerDirectives.shouldNotReachHere();
    }

    public final Object findDynamicClass(Object context, String classValue) {
        throw CompilerDirectives.shouldNotReachHere();
    }

    public final Object unboxHostObject(Object value) {
        throw unsupported();
    }

    public final <T> T toHostType(Object context, Object languageContext, Object value, Object targetContext, Class<T> type, Type genericType) {
        throw CompilerDirectives.shouldNotReachHere();
    }

    public final Object unboxProxyObject(Object value) {
        throw CompilerDirectives.shouldNotReachHere();
    }

    public final Object toHostObject(Object context, Object value) {
        throw unsupported();
    }

    public final Object toGuestValue(Object context, Object hostValue, boolean cached) {
        // Boxed primitives, strings and Truffle objects are already valid guest values and pass
        // through unchanged; any other host object fails as unsupported.
        if (isGuestPrimitive(hostValue) || hostValue instanceof TruffleObject) {
            return hostValue;
        } else {
            throw unsupported();
        }
    }

    public final Object migrateValue(Object context, Object value, Object contextReceiver) {
        // Host objects and symbols are not expected here. A primitive or other non-Truffle value
        // is returned as is after the interop validity assertion.
        if (isHostObject(value) || isHostSymbol(value)) {
            throw CompilerDirectives.shouldNotReachHere();
        } else if (value instanceof TruffleObject) {
            // A Truffle object with no source context is returned as is; one bound to a context
            // is not migrated, and null returned here means no migrated value is produced.
            if (contextReceiver == null) {
                return value;
            } else {
                return null;
            }
        } else {
            assert InteropLibrary.isValidValue(value);
            return value;
        }
    }

    public final void pin(Object polyglotLanguageContext) {
        throw CompilerDirectives.shouldNotReachHere();
    }

    @Override
    @CompilerDirectives.TruffleBoundary
    public abstract boolean allowsPublicAccess();

    public final void release() {
        // Clears the peer link so this object no longer refers to its counterpart.
        this.setPeer(null);
    }

    private static boolean isGuestPrimitive(Object result) {
        // Exactly the boxed Java primitive types plus String; other CharSequence types are not
        // included.
        return result instanceof Integer || result instanceof Double || result instanceof Long || result instanceof Float ||
                        result instanceof Boolean || result instanceof Character || result instanceof Byte ||
                        result instanceof Short || result instanceof String;
    }

    private static RuntimeException unsupported() {
        // Invalidates compiled code before throwing, so the failing path is not kept in machine
        // code. The method is declared to return RuntimeException so callers can write throw
        // unsupported(); it never actually returns.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new UnsupportedOperationException("Not supported in a spawned isolate.");
    }
}
