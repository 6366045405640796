/*
 * Lets the interop layer treat ForeignPointer objects as pointers: isPointer, asPointer and
 * toDisplayString on an InteropLibrary bound to such an object are answered by the object's own
 * methods. Class initialization registers one export, which returns the same stateless Cached or
 * Uncached instance for every receiver. Each method first asserts that the receiver is accepted,
 * then casts it and forwards the call. Uncached wraps every method, accepts included, in
 * TruffleBoundary. Messages not overridden keep InteropLibrary's inherited behaviour.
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
import org.renvitia.debug.TruffleDebugNodes.ForeignPointerNode.ForeignPointer;

@GeneratedBy(ForeignPointer.class)
final class ForeignPointerGen {

    /**
     * Read only inside the accepts assertions, to confirm that a ForeignPointer does not declare
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Until this static block runs, no InteropLibrary export exists for ForeignPointer
        // receivers.
        LibraryExport.register(ForeignPointer.class, new InteropLibraryExports());
    }

    private ForeignPointerGen() {
    }

    @GeneratedBy(ForeignPointer.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ForeignPointer.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ForeignPointer;
            // One instance serves all receivers, since Uncached holds no fields and takes all of
            // its data from the receiver argument.
            InteropLibrary uncached = Uncached.UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ForeignPointer;
            // Sharing works because the node is unadoptable, so it never needs a parent in a
            // particular AST.
            return Cached.CACHE;
        }

        @GeneratedBy(ForeignPointer.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            static final Cached CACHE = new Cached();

        @Override
        public boolean accepts(Object receiver) {
            // Checked only with assertions enabled. It fails if the receiver reports a dispatch
            // target, because this export binds by class alone.
            assert !(receiver instanceof ForeignPointer) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
            return receiver instanceof ForeignPointer;
        }

        @Override
        public boolean isPointer(Object receiver) {
            // With assertions disabled, a receiver of the wrong type fails at the cast with a
            // ClassCastException.
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignPointer) receiver).isPointer();
            }

        @Override
        public long asPointer(Object receiver) throws UnsupportedMessageException {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The long is returned unchanged, and any UnsupportedMessageException comes from
                // the receiver.
                return ((ForeignPointer) receiver).asPointer();
            }

        @Override
        public Object toDisplayString(Object receiver, boolean allowSideEffects) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignPointer) receiver).toDisplayString(allowSideEffects);
            }

        }


        /**
         * DenyReplace keeps this shared node from being replaced, and TruffleBoundary on each
         * method keeps compiled code from inlining the receiver's logic.
         */
        @GeneratedBy(ForeignPointer.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            static final Uncached UNCACHED = new Uncached();

        @Override
            @TruffleBoundary
        public boolean accepts(Object receiver) {
            assert !(receiver instanceof ForeignPointer) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ForeignPointer;
            }

        @Override
            @TruffleBoundary
        public boolean isPointer(Object receiver) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignPointer) receiver).isPointer();
            }

        @Override
            @TruffleBoundary
        public long asPointer(Object receiver) throws UnsupportedMessageException {
            // Trace: InteropLibrary.getUncached(p).asPointer(p) resolves through createUncached to
            // UNCACHED. That instance asserts accepts(p), casts p, and returns p.asPointer().
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignPointer) receiver).asPointer();
            }

        @Override
            @TruffleBoundary
        public Object toDisplayString(Object receiver, boolean allowSideEffects) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignPointer) receiver).toDisplayString(allowSideEffects);
            }

        }

    }

}
