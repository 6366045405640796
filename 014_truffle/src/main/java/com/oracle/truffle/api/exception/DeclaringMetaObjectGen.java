/*
 * Connects the interop meta-object messages of HostStackTraceElementObject.DeclaringMetaObject to
 * Truffle's library system. A static initializer registers an export with LibraryExport. When the
 * library system asks that export for a library for some receiver, it returns one of two shared
 * singletons, a cached one or an uncached one. Both accept only DeclaringMetaObject receivers,
 * cast them, and forward isMetaObject, getMetaQualifiedName, getMetaSimpleName and isMetaInstance
 * to the receiver's own methods.
 */
package com.oracle.truffle.api.exception;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(HostStackTraceElementObject.DeclaringMetaObject.class)
final class DeclaringMetaObjectGen {

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver has no
     * dynamic-dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private DeclaringMetaObjectGen() {
    }

    static {
        // Runs when this class is initialized; without this registration the library system would
        // not find this export for DeclaringMetaObject receivers.
        LibraryExport.register(HostStackTraceElementObject.DeclaringMetaObject.class, new InteropLibraryExports());
    }

    @GeneratedBy(HostStackTraceElementObject.DeclaringMetaObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Both implementations hold no per-receiver state, so one instance of each serves every
         * receiver and every request.
         */
        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, HostStackTraceElementObject.DeclaringMetaObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is checked only by this assertion, which is active only when assertions
            // are enabled; the same singleton is returned whatever receiver is passed.
            assert receiver instanceof HostStackTraceElementObject.DeclaringMetaObject;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof HostStackTraceElementObject.DeclaringMetaObject;
            return CACHE;
        }

        @GeneratedBy(HostStackTraceElementObject.DeclaringMetaObject.class)
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion fails for a DeclaringMetaObject whose dynamic dispatch returns a
                // non-null class, because this export assumes the static class selects the
                // library. The result is a plain instanceof test, so null or any other type gives
                // false.
                assert !(receiver instanceof HostStackTraceElementObject.DeclaringMetaObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof HostStackTraceElementObject.DeclaringMetaObject;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps the shared CACHE instance out of any node tree, which is
                // what lets createCached hand the same object to every call site.
                return false;
            }

            @Override
            public boolean isMetaObject(Object receiver) {
                // Catches callers that skip accepts. With assertions disabled, a wrong receiver
                // fails at the cast with a ClassCastException instead.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((HostStackTraceElementObject.DeclaringMetaObject) receiver).isMetaObject();
            }

            @Override
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((HostStackTraceElementObject.DeclaringMetaObject) receiver).getMetaQualifiedName();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((HostStackTraceElementObject.DeclaringMetaObject) receiver).getMetaSimpleName();
            }

            @Override
            public boolean isMetaInstance(Object receiver, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The instance argument is passed on unchanged. Any UnsupportedMessageException
                // thrown by the receiver's method propagates to the caller.
                return ((HostStackTraceElementObject.DeclaringMetaObject) receiver).isMetaInstance(instance);
            }
        }

        @GeneratedBy(HostStackTraceElementObject.DeclaringMetaObject.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof HostStackTraceElementObject.DeclaringMetaObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof HostStackTraceElementObject.DeclaringMetaObject;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports megamorphic cost because this one instance serves any accepted receiver
                // with no specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((HostStackTraceElementObject.DeclaringMetaObject) receiver).isMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((HostStackTraceElementObject.DeclaringMetaObject) receiver).getMetaQualifiedName();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((HostStackTraceElementObject.DeclaringMetaObject) receiver).getMetaSimpleName();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaInstance(Object receiver, Object instance) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Like the cached path, this passes instance through and lets any
                // UnsupportedMessageException from the receiver propagate.
                return ((HostStackTraceElementObject.DeclaringMetaObject) receiver).isMetaInstance(instance);
            }
        }
    }
}
