/*
 * Registers how LLVMDLOpen.LLVMDLHandler objects answer two libraries: LLVMAsForeignLibrary,
 * through isForeign and asForeign, and InteropLibrary, through isPointer, asPointer and toNative.
 * Each export has an uncached variant, which is shared, never adopted and reports MEGAMORPHIC, and
 * a cached variant used from nodes. Every message checks or asserts that the receiver is a
 * handler, casts it, and forwards the call to the handler's own method. The interop messages also
 * pass in an InteropLibrary for the handler's library field, which is created per call when
 * uncached and held as a child node when cached.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;

@GeneratedBy(LLVMDLOpen.LLVMDLHandler.class)
public final class LLVMDLHandlerGen {

    /**
     * Used only inside assertions, to check that handler receivers do not also use dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Supplies the InteropLibrary instances that are passed to the handler for its library field.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs once, when the class is initialized, and registers both exports for the handler
        // class.
        LibraryExport.register(LLVMDLOpen.LLVMDLHandler.class, new LLVMAsForeignLibraryExports(), new InteropLibraryExports());
    }

    private LLVMDLHandlerGen() {
    }

    /**
     * Does nothing itself, but calling it forces the static block above to run, which performs the
     * registration.
     */
    private static void init() {
    }

    @GeneratedBy(LLVMDLOpen.LLVMDLHandler.class)
    public static final class LLVMAsForeignLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary";
        }

    }

    @GeneratedBy(LLVMDLOpen.LLVMDLHandler.class)
    private static final class LLVMAsForeignLibraryExports extends LibraryExport<LLVMAsForeignLibrary> {

        private LLVMAsForeignLibraryExports() {
            super(LLVMAsForeignLibrary.class, LLVMDLOpen.LLVMDLHandler.class, false, true, 1);
        }

        @Override
        protected LLVMAsForeignLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDLOpen.LLVMDLHandler;
            LLVMAsForeignLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected LLVMAsForeignLibrary createCached(Object receiver) {
            // Also accepts a LibraryExport receiver. In every case the same CACHE instance is
            // returned.
            assert receiver instanceof LLVMDLOpen.LLVMDLHandler || receiver instanceof LibraryExport<?>;
            LLVMAsForeignLibrary c = CACHE;
            return c;
        }

        /**
         * One shared instance that serves all receivers, because this class has no fields.
         */
        private static final Uncached UNCACHED = new Uncached();

        private static final Cached CACHE = new Cached();

        @GeneratedBy(LLVMDLOpen.LLVMDLHandler.class)
        private static final class Uncached extends LLVMAsForeignLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Acceptance is a plain type test, so any handler is accepted whatever its
                // contents.
                assert !(receiver instanceof LLVMDLOpen.LLVMDLHandler) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMDLOpen.LLVMDLHandler;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isForeign(Object receiver) {
                // Checked only when assertions are enabled; a non-handler receiver would otherwise
                // fail at the cast.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDLOpen.LLVMDLHandler receiver_ = (LLVMDLOpen.LLVMDLHandler) receiver;
                return receiver_.isForeign();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object asForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDLOpen.LLVMDLHandler receiver_ = (LLVMDLOpen.LLVMDLHandler) receiver;
                return receiver_.asForeign();
            }

        }

        @GeneratedBy(LLVMDLOpen.LLVMDLHandler.class)
        private static final class Cached extends LLVMAsForeignLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMDLOpen.LLVMDLHandler) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMDLOpen.LLVMDLHandler;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public boolean isForeign(Object receiver) {
                // Same forwarding as the uncached variant, but without the boundary annotation.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDLOpen.LLVMDLHandler receiver_ = (LLVMDLOpen.LLVMDLHandler) receiver;
                return receiver_.isForeign();
            }

            @Override
            public Object asForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDLOpen.LLVMDLHandler receiver_ = (LLVMDLOpen.LLVMDLHandler) receiver;
                return receiver_.asForeign();
            }

        }

    }

    @GeneratedBy(LLVMDLOpen.LLVMDLHandler.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMDLOpen.LLVMDLHandler.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDLOpen.LLVMDLHandler;
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMDLOpen.LLVMDLHandler;
            // A new instance each time, tied to this receiver's library through its constructor.
            return new Cached(receiver);
        }

        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(LLVMDLOpen.LLVMDLHandler.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMDLOpen.LLVMDLHandler) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMDLOpen.LLVMDLHandler;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDLOpen.LLVMDLHandler arg0Value = (LLVMDLOpen.LLVMDLHandler) arg0Value_;
                // The library is chosen from arg0Value.library, not from the handler itself, so
                // the handler can consult the object it wraps.
                return arg0Value.isPointer((InteropLibrary) INTEROP_LIBRARY_.getUncached(arg0Value.library));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDLOpen.LLVMDLHandler arg0Value = (LLVMDLOpen.LLVMDLHandler) arg0Value_;
                return arg0Value.asPointer((InteropLibrary) INTEROP_LIBRARY_.getUncached(arg0Value.library));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDLOpen.LLVMDLHandler arg0Value = (LLVMDLOpen.LLVMDLHandler) arg0Value_;
                // toNative returns nothing. Any effect happens inside the handler's method.
                arg0Value.toNative((InteropLibrary) INTEROP_LIBRARY_.getUncached(arg0Value.library));
            }

        }

        @GeneratedBy(LLVMDLOpen.LLVMDLHandler.class)
        private static final class Cached extends InteropLibrary {

            /**
             * A library node for the library field of the handler this instance was created for,
             * shared by all three messages.
             */
            @Node.Child private InteropLibrary receiverLibraryInteropLibrary_;

            protected Cached(Object receiver) {
                LLVMDLOpen.LLVMDLHandler receiver_ = (LLVMDLOpen.LLVMDLHandler) receiver;
                // Inserted with insert so the child is adopted under this node.
                this.receiverLibraryInteropLibrary_ = super.insert(INTEROP_LIBRARY_.create(receiver_.library));
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMDLOpen.LLVMDLHandler) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance takes two checks: the receiver must be a handler, and the child
                // library must accept that handler's library.
                if ((!(receiver instanceof LLVMDLOpen.LLVMDLHandler))) {
                    return false;
                }
                LLVMDLOpen.LLVMDLHandler receiver_ = (LLVMDLOpen.LLVMDLHandler) receiver;
                // A handler whose library the child does not accept is rejected here, even though
                // its type matches.
                if ((!this.receiverLibraryInteropLibrary_.accepts(receiver_.library))) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isPointer(Object arg0Value_) {
                // Checks only the type. The cached child is assumed to fit, because accepts was
                // passed before this call.
                assert arg0Value_ instanceof LLVMDLOpen.LLVMDLHandler : "Invalid library usage. Library does not accept given receiver.";
                LLVMDLOpen.LLVMDLHandler arg0Value = (LLVMDLOpen.LLVMDLHandler) arg0Value_;
                // Uses the cached child instead of looking up a library, unlike the uncached
                // variant.
                InteropLibrary isPointerNode__isPointer_interop__ = this.receiverLibraryInteropLibrary_;
                return arg0Value.isPointer(isPointerNode__isPointer_interop__);
            }

            @Override
            public NodeCost getCost() {
                // Always MONOMORPHIC, because each instance is bound to the library of one
                // receiver.
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public long asPointer(Object arg0Value_) throws UnsupportedMessageException {
                assert arg0Value_ instanceof LLVMDLOpen.LLVMDLHandler : "Invalid library usage. Library does not accept given receiver.";
                LLVMDLOpen.LLVMDLHandler arg0Value = (LLVMDLOpen.LLVMDLHandler) arg0Value_;
                InteropLibrary asPointerNode__asPointer_interop__ = this.receiverLibraryInteropLibrary_;
                return arg0Value.asPointer(asPointerNode__asPointer_interop__);
            }

            @Override
            public void toNative(Object arg0Value_) {
                assert arg0Value_ instanceof LLVMDLOpen.LLVMDLHandler : "Invalid library usage. Library does not accept given receiver.";
                LLVMDLOpen.LLVMDLHandler arg0Value = (LLVMDLOpen.LLVMDLHandler) arg0Value_;
                InteropLibrary toNativeNode__toNative_interop__ = this.receiverLibraryInteropLibrary_;
                arg0Value.toNative(toNativeNode__toNative_interop__);
            }

        }

    }
}
