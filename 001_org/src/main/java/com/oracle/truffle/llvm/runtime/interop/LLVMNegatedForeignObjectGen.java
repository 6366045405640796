/*
 * Registers the exports of LLVMNegatedForeignObject for two libraries, InteropLibrary and
 * LLVMAsForeignLibrary, in the static initializer, so that library lookups for that receiver class
 * find them. The cached interop variant keeps one child InteropLibrary built for the wrapped
 * foreign object and hands it to the object's own isNull, isPointer, asPointer and toNative
 * methods. The uncached variant instead fetches an uncached library for the current foreign value
 * on each call. Both interop variants extend the LLVMInternalTruffleObject exports, so any message
 * not overridden here is answered by that parent. The LLVMAsForeignLibrary export keeps no
 * per-receiver state, so every receiver shares one cached instance and one uncached instance.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.provider.EagerExportProvider;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;

@GeneratedBy(LLVMNegatedForeignObject.class)
public final class LLVMNegatedForeignObjectGen {

    /**
     * Resolved once and used both to create the cached child library for a receiver's foreign
     * object and to fetch uncached libraries for it.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Used only inside assertions that check a receiver does not use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    static {
        // Runs when the class is initialized; the exports must be registered before a library is
        // requested for LLVMNegatedForeignObject, which the eager provider below ensures by
        // calling init.
        LibraryExport.register(LLVMNegatedForeignObject.class, new InteropLibraryExports(), new LLVMAsForeignLibraryExports());
    }

    private LLVMNegatedForeignObjectGen() {
    }

    /**
     * Has no body, but a call to it still makes the JVM initialize this class, which runs the
     * static registration block once.
     */
    private static void init() {
    }

    @GeneratedBy(LLVMNegatedForeignObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMNegatedForeignObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMNegatedForeignObject;
            // A new uncached instance is made for each receiver, unlike the shared instances of
            // the LLVMAsForeignLibrary export below.
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMNegatedForeignObject;
            return new Cached(receiver);
        }

        /**
         * Holds an InteropLibrary specialized for the foreign object wrapped by the receiver it
         * was created for, so later receivers are only accepted while their foreign object still
         * fits that library.
         */
        @GeneratedBy(LLVMNegatedForeignObject.class)
        private static final class Cached extends LLVMInternalTruffleObjectGen.InteropLibraryExports.Cached {

            @Node.Child private InteropLibrary receiverForeignInteropLibrary_;

            protected Cached(Object receiver) {
                super(receiver);
                LLVMNegatedForeignObject castReceiver = (LLVMNegatedForeignObject) receiver;
                // The child library is built from the foreign field once, at creation, so it stays
                // tied to that object's kind; accepts guards reuse with other foreign values.
                this.receiverForeignInteropLibrary_ = INTEROP_LIBRARY_.create(castReceiver.foreign);
            }

            @Override
            public boolean accepts(Object receiver) {
                if (!super.accepts(receiver)) {
                    return false;
                }
                // Example: if the child library was made for one kind of foreign value and a new
                // receiver wraps a value that library rejects, this returns false and the caller
                // has to create another cached library.
                if (!this.receiverForeignInteropLibrary_.accepts(((LLVMNegatedForeignObject) receiver).foreign)) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isNull(Object arg0Value_) {
                // Only the parent's accepts is asserted here, not the foreign-library check added
                // in this class's accepts.
                assert super.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMNegatedForeignObject arg0Value = (LLVMNegatedForeignObject) arg0Value_;
                InteropLibrary interop__ = this.receiverForeignInteropLibrary_;
                return arg0Value.isNull(interop__);
            }

            @Override
            public boolean isPointer(Object arg0Value_) {
                assert super.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMNegatedForeignObject arg0Value = (LLVMNegatedForeignObject) arg0Value_;
                InteropLibrary interop__ = this.receiverForeignInteropLibrary_;
                return arg0Value.isPointer(interop__);
            }

            @Override
            public long asPointer(Object arg0Value_) throws UnsupportedMessageException {
                assert super.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMNegatedForeignObject arg0Value = (LLVMNegatedForeignObject) arg0Value_;
                InteropLibrary interop__ = this.receiverForeignInteropLibrary_;
                // An UnsupportedMessageException thrown by the receiver's asPointer reaches the
                // caller unchanged, since nothing here catches it.
                return arg0Value.asPointer(interop__);
            }

            @Override
            public void toNative(Object arg0Value_) {
                assert super.accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMNegatedForeignObject arg0Value = (LLVMNegatedForeignObject) arg0Value_;
                InteropLibrary interop__ = this.receiverForeignInteropLibrary_;
                // The conversion itself is left to the receiver, which gets the cached library of
                // its foreign object.
                arg0Value.toNative(interop__);
            }

        }

        @GeneratedBy(LLVMNegatedForeignObject.class)
        @DenyReplace
        private static final class Uncached extends LLVMInternalTruffleObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // TruffleBoundary keeps these uncached paths out of partial evaluation.
                return super.accepts(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMNegatedForeignObject arg0Value = (LLVMNegatedForeignObject) arg0Value_;
                // Looking up the library on each call lets one uncached instance serve whatever
                // foreign value the receiver wraps, at the cost of a lookup per message.
                return arg0Value.isNull(INTEROP_LIBRARY_.getUncached(arg0Value.foreign));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMNegatedForeignObject arg0Value = (LLVMNegatedForeignObject) arg0Value_;
                return arg0Value.isPointer(INTEROP_LIBRARY_.getUncached(arg0Value.foreign));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMNegatedForeignObject arg0Value = (LLVMNegatedForeignObject) arg0Value_;
                return arg0Value.asPointer(INTEROP_LIBRARY_.getUncached(arg0Value.foreign));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMNegatedForeignObject arg0Value = (LLVMNegatedForeignObject) arg0Value_;
                arg0Value.toNative(INTEROP_LIBRARY_.getUncached(arg0Value.foreign));
            }

        }
    }

    @GeneratedBy(LLVMNegatedForeignObject.class)
    public static final class LLVMAsForeignLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMNegatedForeignObjectGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Returned as a string; it names the same class as the LLVMAsForeignLibrary import
            // above.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary";
        }

    }

    @GeneratedBy(LLVMNegatedForeignObject.class)
    private static final class LLVMAsForeignLibraryExports extends LibraryExport<LLVMAsForeignLibrary> {

        /**
         * Both instances hold no state and cannot be adopted, so one of each is shared by every
         * receiver.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private LLVMAsForeignLibraryExports() {
            super(LLVMAsForeignLibrary.class, LLVMNegatedForeignObject.class, false, true, 1);
        }

        @Override
        protected LLVMAsForeignLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMNegatedForeignObject;
            LLVMAsForeignLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected LLVMAsForeignLibrary createCached(Object receiver) {
            // The assertion also admits a LibraryExport in place of a real receiver; either way
            // the same shared instance is returned.
            assert receiver instanceof LLVMNegatedForeignObject || receiver instanceof LibraryExport;
            return CACHE;
        }

        @GeneratedBy(LLVMNegatedForeignObject.class)
        private static final class Cached extends LLVMAsForeignLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion requires that LLVMNegatedForeignObject receivers not dispatch
                // dynamically, since this export matches on the Java class alone.
                assert !(receiver instanceof LLVMNegatedForeignObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMNegatedForeignObject;
            }

            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Delegates to the static isForeign of the receiver class; the cast holds because
                // accepts was asserted just before.
                return LLVMNegatedForeignObject.isForeign((LLVMNegatedForeignObject) receiver);
            }

        }

        @GeneratedBy(LLVMNegatedForeignObject.class)
        @DenyReplace
        private static final class Uncached extends LLVMAsForeignLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMNegatedForeignObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMNegatedForeignObject;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same delegation as the cached variant, behind a TruffleBoundary.
                return LLVMNegatedForeignObject.isForeign((LLVMNegatedForeignObject) receiver);
            }

        }
    }
}
