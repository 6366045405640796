/*
 * Registers the InteropLibrary export for VTableObjectPair, which answers the array messages
 * hasArrayElements, getArraySize, isArrayElementReadable and readArrayElement by delegating to the
 * pair's own methods. The static initializer registers the export when the class loads.
 * createCached returns a Cached library that holds an InteropLibrary created for the pair's
 * foreign value, and readArrayElement passes that library on. createUncached returns one shared
 * Uncached library, which instead looks up an uncached library for foreign on each read.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMInteropType.VTableObjectPair.class)
final class VTableObjectPairGen {

    /**
     * Used only in assertions, to check that an accepted receiver declares no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> dynamicDispatchLibraryFactory = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Creates the libraries for a pair's foreign value, cached in Cached and uncached per call in
     * Uncached.
     */
    private static final LibraryFactory<InteropLibrary> interopLibraryFactory = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Links the export to VTableObjectPair when this class initializes, so interop lookups on
        // a pair find InteropLibraryExports.
        LibraryExport.register(LLVMInteropType.VTableObjectPair.class, new InteropLibraryExports());
    }

    private VTableObjectPairGen() {
    }

    @GeneratedBy(LLVMInteropType.VTableObjectPair.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private static final InteropLibrary UNCACHED = new Uncached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMInteropType.VTableObjectPair.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Every receiver gets the same uncached instance, since it holds no per-receiver
            // state.
            assert receiver instanceof LLVMInteropType.VTableObjectPair;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMInteropType.VTableObjectPair;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMInteropType.VTableObjectPair.class)
        private static final class Cached extends InteropLibrary {
            // receiver.foreign
            @Node.Child private InteropLibrary receiverForeignInterop;

            protected Cached(Object receiver) {
                LLVMInteropType.VTableObjectPair receiver_ = (LLVMInteropType.VTableObjectPair) receiver;
                // The child library is created for the foreign value of the first receiver and
                // adopted under this library.
                this.receiverForeignInterop = super.insert(interopLibraryFactory.create(receiver_.foreign));
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMInteropType.VTableObjectPair) || dynamicDispatchLibraryFactory.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver_ instanceof LLVMInteropType.VTableObjectPair)) {
                    return false;
                }
                // A cached library is reused only for pairs whose foreign value the held library
                // also accepts; any other pair gets a separate library.
                if (!(receiverForeignInterop.accepts(((LLVMInteropType.VTableObjectPair) receiver_).foreign))) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean hasArrayElements(Object receiver_) {
                assert receiver_ instanceof LLVMInteropType.VTableObjectPair : "Invalid library usage. Library does not accept given receiver.";
                return (((LLVMInteropType.VTableObjectPair) receiver_).hasArrayElements());
            }

            @Override
            public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert receiver_ instanceof LLVMInteropType.VTableObjectPair : "Invalid library usage. Library does not accept given receiver.";
                // Reads the field into a local before passing it on.
                InteropLibrary receiverForeignInterop_ = receiverForeignInterop;
                return ((LLVMInteropType.VTableObjectPair) receiver_).readArrayElement(index, receiverForeignInterop_);
            }

            @Override
            public NodeCost getCost() {
                // Bound to one foreign library, this export reports MONOMORPHIC.
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert receiver_ instanceof LLVMInteropType.VTableObjectPair : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMInteropType.VTableObjectPair) receiver_).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert receiver_ instanceof LLVMInteropType.VTableObjectPair : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMInteropType.VTableObjectPair) receiver_).isArrayElementReadable(index);
            }

        }

        @GeneratedBy(LLVMInteropType.VTableObjectPair.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMInteropType.VTableObjectPair) || dynamicDispatchLibraryFactory.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Unlike Cached, acceptance depends only on the receiver type, because no foreign
                // library is held.
                return receiver_ instanceof LLVMInteropType.VTableObjectPair;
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
            public boolean hasArrayElements(Object receiver_) {
                // Assertions reuse accepts, so a wrong receiver fails before the cast under
                // assertions.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return (((LLVMInteropType.VTableObjectPair) receiver_).hasArrayElements());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A fresh uncached library is obtained for the pair's foreign value on every read.
                return ((LLVMInteropType.VTableObjectPair) receiver_).readArrayElement(index, interopLibraryFactory.getUncached(((LLVMInteropType.VTableObjectPair) receiver_).foreign));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMInteropType.VTableObjectPair) receiver_).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // No foreign library is needed to answer readability; the pair decides from the
                // index alone.
                return ((LLVMInteropType.VTableObjectPair) receiver_).isArrayElementReadable(index);
            }

        }
    }
}
