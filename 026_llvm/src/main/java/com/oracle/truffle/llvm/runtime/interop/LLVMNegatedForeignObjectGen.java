/*
 * Exposes LLVMNegatedForeignObject to the Truffle InteropLibrary by forwarding the isNull,
 * isPointer, asPointer and toNative messages to the receiver's own methods, each given an
 * InteropLibrary for the receiver's foreign field. Cached and uncached variants are both provided:
 * the cached one holds one child library built for the foreign value seen at creation, while the
 * uncached one looks up a library for the current foreign value on every call. All other messages
 * fall through to the LLVMInternalTruffleObjectGen export classes these variants extend. The
 * static initializer registers the export when the class loads.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMNegatedForeignObject.class)
final class LLVMNegatedForeignObjectGen {

    /**
     * One shared factory resolved once; both variants use it to get InteropLibrary instances for
     * the wrapped foreign value.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    private LLVMNegatedForeignObjectGen() {
    }

    @GeneratedBy(LLVMNegatedForeignObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject;
            InteropLibrary interopLibrary_ = new LLVMNegatedForeignObjectGen.InteropLibraryExports.Uncached(receiver);
            return interopLibrary_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject;
            return new LLVMNegatedForeignObjectGen.InteropLibraryExports.Cached(receiver);
        }

        @GeneratedBy(LLVMNegatedForeignObject.class)
        private static final class Cached extends LLVMInternalTruffleObjectGen.InteropLibraryExports.Cached {

            @Child
            private InteropLibrary receiverForeignInteropLibrary;

            protected Cached(Object receiver) {
                super(receiver);
                com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject castReceiver = (com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject) receiver;
                // insert adopts the new library as a child of this node so it sits in the node
                // tree; it is created for the foreign value present now.
                this.receiverForeignInteropLibrary = super.insert((LLVMNegatedForeignObjectGen.INTEROP_LIBRARY_FACTORY.create(castReceiver.foreign)));
            }

            @Override
            public boolean accepts(Object receiver) {
                if (!(super.accepts(receiver))) {
                    return false;
                }
                if (!(this.receiverForeignInteropLibrary.accepts(((com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject) receiver).foreign))) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isNull(Object receiver) {
                // The assertion checks only the parent accepts, not the child library's check on
                // the foreign value.
                assert super.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject castReceiver = (com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject) receiver;
                InteropLibrary interop = this.receiverForeignInteropLibrary;
                return (castReceiver).isNull(interop);
            }

            @Override
            public NodeCost getCost() {
                // Reported as monomorphic because the instance holds a single receiver-specific
                // child library.
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert super.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject castReceiver = (com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject) receiver;
                InteropLibrary interop = this.receiverForeignInteropLibrary;
                return (castReceiver).isPointer(interop);
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert super.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject castReceiver = (com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject) receiver;
                InteropLibrary interop = this.receiverForeignInteropLibrary;
                return (castReceiver).asPointer(interop);
            }

            @Override
            public void toNative(Object receiver) {
                assert super.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject castReceiver = (com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject) receiver;
                InteropLibrary interop = this.receiverForeignInteropLibrary;
                (castReceiver).toNative(interop);
            }

        }

        @GeneratedBy(LLVMNegatedForeignObject.class)
        private static final class Uncached extends LLVMInternalTruffleObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                // Holds no child library, so a single instance can serve any foreign value.
                super(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Only the parent check applies, since the foreign value is looked up per call
                // rather than cached.
                return super.accepts(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject castReceiver = (com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject) receiver;
                // An uncached library for the foreign value is fetched on each call, then passed
                // to the receiver's isNull; the same pattern repeats for the messages below.
                return (castReceiver).isNull(LLVMNegatedForeignObjectGen.INTEROP_LIBRARY_FACTORY.getUncached(castReceiver.foreign));
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject castReceiver = (com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject) receiver;
                return (castReceiver).isPointer(LLVMNegatedForeignObjectGen.INTEROP_LIBRARY_FACTORY.getUncached(castReceiver.foreign));
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject castReceiver = (com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject) receiver;
                return (castReceiver).asPointer(LLVMNegatedForeignObjectGen.INTEROP_LIBRARY_FACTORY.getUncached(castReceiver.foreign));
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject castReceiver = (com.oracle.truffle.llvm.runtime.interop.LLVMNegatedForeignObject) receiver;
                (castReceiver).toNative(LLVMNegatedForeignObjectGen.INTEROP_LIBRARY_FACTORY.getUncached(castReceiver.foreign));
            }

        }
    }

    static {
        // Runs once at class initialization so that InteropLibrary lookups on
        // LLVMNegatedForeignObject receivers find these exports.
        LibraryExport.register(LLVMNegatedForeignObject.class, new LLVMNegatedForeignObjectGen.InteropLibraryExports());
    }
}
