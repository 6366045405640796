/*
 * Registers an InteropLibrary export for LLVMTypedForeignObject that answers isNull, isPointer,
 * asPointer and toNative by passing each message to the matching receiver method, together with an
 * InteropLibrary for the receiver's wrapped foreign value. The static initializer registers the
 * export when the class loads. From then on the export hands out either one shared uncached
 * library or a new cached library per receiver. The cached variant keeps a child library built for
 * the first receiver's foreign value and accepts only receivers whose foreign value that child
 * also accepts. The uncached variant accepts any LLVMTypedForeignObject and looks up an uncached
 * library for the foreign value on every call.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMTypedForeignObject.class)
final class LLVMTypedForeignObjectGen {

    /**
     * Used only inside the accepts assertions, to check that a receiver resolves to no dynamic
     * dispatch target, since this export is bound to the receiver class itself.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_FACTORY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies libraries for the wrapped foreign value: a cached one once per Cached instance, and
     * uncached ones on each Uncached call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs at class initialisation, so messages sent to an LLVMTypedForeignObject can only
        // find these exports once this class has been loaded.
        LibraryExport.register(LLVMTypedForeignObject.class, new InteropLibraryExports());
    }

    private LLVMTypedForeignObjectGen() {
    }

    @GeneratedBy(LLVMTypedForeignObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * A single instance serves every receiver because it holds no per-receiver state.
         */
        private static final Uncached UNCACHED = new Uncached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMTypedForeignObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject;
            // A fresh instance per receiver is needed because its child library is created from
            // that receiver's foreign value.
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Held as a child node so it is adopted into this library's tree; it is specialised to
             * the foreign value seen at construction.
             */
            @Node.Child private InteropLibrary foreignInteropLibrary;

            Cached(Object receiver) {
                // insert adopts the new library as a child; the cast relies on the export only
                // being consulted for LLVMTypedForeignObject receivers.
                foreignInteropLibrary = insert(INTEROP_FACTORY.create(((LLVMTypedForeignObject) receiver).foreign));
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMTypedForeignObject) || DYNAMIC_DISPATCH_FACTORY.getUncached().dispatch(receiver) == null :
                    "Invalid library export 'com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject'. " +
                    "Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver instanceof LLVMTypedForeignObject)) {
                    return false;
                }
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver;
                // Example: built for a receiver wrapping foreign value A, this instance rejects a
                // later receiver wrapping B whenever the child library for A does not accept B, so
                // the caller must use another library instance for it.
                if (!this.foreignInteropLibrary.accepts(typedReceiver.foreign)) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public boolean isNull(Object receiver) {
                // Callers must check accepts first; otherwise the cast may fail or the child
                // library may not match this receiver's foreign value.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver;
                // The receiver decides the answer itself, using the child library passed in rather
                // than a fresh lookup.
                return typedReceiver.isNull(foreignInteropLibrary);
            }

            @Override
            public NodeCost getCost() {
                // Reported as monomorphic because the instance is tied to one receiver's foreign
                // library.
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver;
                return typedReceiver.isPointer(foreignInteropLibrary);
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver;
                return typedReceiver.asPointer(foreignInteropLibrary);
            }

            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver;
                typedReceiver.toNative(foreignInteropLibrary);
            }

        }
        @GeneratedBy(LLVMTypedForeignObject.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMTypedForeignObject) || DYNAMIC_DISPATCH_FACTORY.getUncached().dispatch(receiver) == null :
                    "Invalid library export 'com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject'. " +
                    "Exported receiver with dynamic dispatch found but not expected.";
                // Any instance qualifies here, since the foreign library is looked up on each call
                // rather than fixed in advance.
                return receiver instanceof LLVMTypedForeignObject;
            }

            @Override
            public boolean isAdoptable() {
                // The shared instance cannot be adopted into any one node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because one instance serves receivers with arbitrary
                // foreign values.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver;
                // Each call fetches an uncached library for the current foreign value, so no state
                // carries over between receivers.
                return typedReceiver.isNull(INTEROP_FACTORY.getUncached(typedReceiver.foreign));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver;
                return typedReceiver.isPointer(INTEROP_FACTORY.getUncached(typedReceiver.foreign));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver;
                return typedReceiver.asPointer(INTEROP_FACTORY.getUncached(typedReceiver.foreign));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiver;
                // Same pattern as the other messages: the receiver performs the conversion using a
                // library fetched for its own foreign value.
                typedReceiver.toNative(INTEROP_FACTORY.getUncached(typedReceiver.foreign));
            }

        }

    }
}
