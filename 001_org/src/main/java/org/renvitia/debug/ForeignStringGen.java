/*
 * Lets the interop layer treat ForeignString objects as strings: isString, asString and
 * toDisplayString on an InteropLibrary bound to such an object are answered by the object's own
 * methods. Class initialization registers one export, which gives every receiver the same
 * stateless Cached or Uncached instance. Each method asserts that the receiver is accepted, casts
 * it and forwards the call. Uncached differs in putting every method, accepts included, behind
 * TruffleBoundary. Other messages keep InteropLibrary's inherited behaviour.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import org.renvitia.debug.TruffleDebugNodes.ForeignStringNode.ForeignString;

@GeneratedBy(ForeignString.class)
final class ForeignStringGen {

    /**
     * Used only inside the accepts assertions, to check that a ForeignString does not ask for
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // This registration during class initialization is what makes the export visible to
        // InteropLibrary lookups for ForeignString.
        LibraryExport.register(ForeignString.class, new InteropLibraryExports());
    }

    private ForeignStringGen() {
    }

    @GeneratedBy(ForeignString.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ForeignString.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ForeignString;
            // A single instance is enough for all receivers, because Uncached stores nothing and
            // reads the receiver argument on each call.
            InteropLibrary uncached = Uncached.UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ForeignString;
            // Being unadoptable lets this one node be shared instead of being copied into each
            // AST.
            return Cached.CACHE;
        }

        @GeneratedBy(ForeignString.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            static final Cached CACHE = new Cached();

        @Override
        public boolean accepts(Object receiver) {
            // Evaluated only under -ea. It rejects a ForeignString that reports a dispatch target,
            // because this export matches by class only.
            assert !(receiver instanceof ForeignString) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
            // instanceof also admits subclasses and returns false for null.
            return receiver instanceof ForeignString;
        }

        @Override
        public boolean isString(Object receiver) {
            // Without assertions, a receiver of another type fails at the cast with a
            // ClassCastException.
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignString) receiver).isString();
            }

        @Override
        public String asString(Object receiver) throws UnsupportedMessageException {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The String is returned as the receiver gives it, and any
                // UnsupportedMessageException comes from the receiver's asString.
                return ((ForeignString) receiver).asString();
            }

        @Override
        public Object toDisplayString(Object receiver, boolean allowSideEffects) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignString) receiver).toDisplayString(allowSideEffects);
            }

        }


        /**
         * DenyReplace keeps this shared node from being replaced, and TruffleBoundary on each
         * method stops compiled code from inlining the receiver's logic.
         */
        @GeneratedBy(ForeignString.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            static final Uncached UNCACHED = new Uncached();

        @Override
            @TruffleBoundary
        public boolean accepts(Object receiver) {
            assert !(receiver instanceof ForeignString) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ForeignString;
            }

        @Override
            @TruffleBoundary
        public boolean isString(Object receiver) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignString) receiver).isString();
            }

        @Override
            @TruffleBoundary
        public String asString(Object receiver) throws UnsupportedMessageException {
            // Trace: InteropLibrary.getUncached(s).asString(s) reaches createUncached and gets
            // UNCACHED. That instance asserts accepts(s), casts s, and returns s.asString().
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignString) receiver).asString();
            }

        @Override
            @TruffleBoundary
        public Object toDisplayString(Object receiver, boolean allowSideEffects) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignString) receiver).toDisplayString(allowSideEffects);
            }

        }

    }

}
