/*
 * Connects the TypedForeignWrapper receiver class to three Truffle libraries: NativeTypeLibrary,
 * LLVMAsForeignLibrary and InteropLibrary. The static initializer registers one export object per
 * library. Each export builds either a Cached library, tied to the exact receiver class captured
 * at creation, or an Uncached one that cannot be adopted and runs behind TruffleBoundary.
 * Native-type messages call the wrapper's own hasNativeType/getNativeType and pass in a
 * NativeTypeLibrary for the wrapper's delegate field. As-foreign messages call the wrapper's
 * isForeign/asForeign. Interop messages flagged in ENABLED_MESSAGES are forwarded to the delegate
 * through the LibraryExport delegation hooks.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.utilities.FinalBitSet;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

@GeneratedBy(LLVMTypedForeignObject.TypedForeignWrapper.class)
final class TypedForeignWrapperGen {

    /**
     * Used only inside assertions, to check that a receiver of the exported class does not also
     * offer dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Resolved once and shared. The native-type libraries use it to build or fetch the library for
     * the wrapper's delegate.
     */
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY = LibraryFactory.resolve(NativeTypeLibrary.class);
    /**
     * Serves two purposes here: building libraries for the delegate and computing
     * ENABLED_MESSAGES.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registration runs when this class is initialized, so the three exports become known for
        // the wrapper class only from that point.
        LibraryExport.register(LLVMTypedForeignObject.TypedForeignWrapper.class, new NativeTypeLibraryExports(), new LLVMAsForeignLibraryExports(),
                        new InteropLibraryExports());
    }

    /**
     * Never instantiated; the class only holds the static factories, the registration and the
     * nested exports.
     */
    private TypedForeignWrapperGen() {
    }

    @GeneratedBy(LLVMTypedForeignObject.TypedForeignWrapper.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, LLVMTypedForeignObject.TypedForeignWrapper.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            // A receiver of another type would fail later in the Uncached constructor's cast with
            // a ClassCastException; the assert reports it earlier.
            assert receiver instanceof LLVMTypedForeignObject.TypedForeignWrapper;
            NativeTypeLibrary uncachedAsClass = new Uncached(receiver);
            return uncachedAsClass;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject.TypedForeignWrapper;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMTypedForeignObject.TypedForeignWrapper.class)
        private static final class Cached extends NativeTypeLibrary {

            /**
             * Child library specialized to the delegate seen at creation. It is inserted with
             * insert so that it is adopted as a child of this node.
             */
            @Child private NativeTypeLibrary delegateNativeTypeLibrary_;

            /**
             * Exact class of the first receiver. All checks compare with ==, so a subclass
             * receiver is rejected and gets a different library.
             */
            private final Class<? extends LLVMTypedForeignObject.TypedForeignWrapper> receiverClass_;

            Cached(Object originalReceiver_) {
                LLVMTypedForeignObject.TypedForeignWrapper receiver_ = (LLVMTypedForeignObject.TypedForeignWrapper) originalReceiver_;
                // The child is built for this one delegate value, which is why accepts must also
                // ask it about each later receiver's delegate.
                this.delegateNativeTypeLibrary_ = super.insert(TypedForeignWrapperGen.NATIVE_TYPE_LIBRARY.create(receiver_.delegate));
                this.receiverClass_ = (Class<? extends LLVMTypedForeignObject.TypedForeignWrapper>) receiver_.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // The short-circuit means the dispatch lookup runs only for receivers of the
                // captured class, and only when assertions are enabled.
                assert receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Example: a later wrapper of the same class whose delegate the child library
                // rejects makes this return false, so the caller builds a new library instead of
                // using a child specialized to the old delegate.
                if (receiver.getClass() != receiverClass_) {
                    return false;
                } else if (!delegateNativeTypeLibrary_.accepts(((LLVMTypedForeignObject.TypedForeignWrapper) receiver).delegate)) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public boolean hasNativeType(Object value) {
                // Checks only the class, not the delegate; callers are expected to have called
                // accepts already.
                assert value.getClass() == receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                // castExact lets the compiler treat value as exactly receiverClass_, with no
                // further type checks.
                LLVMTypedForeignObject.TypedForeignWrapper receiver = (LLVMTypedForeignObject.TypedForeignWrapper) CompilerDirectives.castExact(value,
                                receiverClass_);
                NativeTypeLibrary nativeTypes = this.delegateNativeTypeLibrary_;
                // The wrapper decides the answer and can consult the delegate through the cached
                // child library.
                return receiver.hasNativeType(nativeTypes);
            }

            @Override
            public NodeCost getCost() {
                // One receiver class and one delegate library, hence monomorphic.
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public Object getNativeType(Object value) {
                assert value.getClass() == receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject.TypedForeignWrapper receiver = (LLVMTypedForeignObject.TypedForeignWrapper) CompilerDirectives.castExact(value,
                                receiverClass_);
                NativeTypeLibrary nativeTypes = this.delegateNativeTypeLibrary_;
                return receiver.getNativeType(nativeTypes);
            }

        }

        @GeneratedBy(LLVMTypedForeignObject.TypedForeignWrapper.class)
        private static final class Uncached extends NativeTypeLibrary {

            /**
             * Keeps no delegate library; every call looks up the uncached library for the current
             * delegate.
             */
            private final Class<? extends LLVMTypedForeignObject.TypedForeignWrapper> receiverClass_;

            Uncached(Object receiver) {
                this.receiverClass_ = (Class<? extends LLVMTypedForeignObject.TypedForeignWrapper>) ((LLVMTypedForeignObject.TypedForeignWrapper) receiver).getClass();
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only the class is checked; the delegate is not, because each call fetches a
                // library for whatever delegate the receiver holds.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance out of any node tree; it is shared rather
                // than inserted as a child.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because a single instance serves any delegate.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean hasNativeType(Object value) {
                // Uses the full accepts, which here is only the class check.
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject.TypedForeignWrapper receiver = (LLVMTypedForeignObject.TypedForeignWrapper) value;
                // The library for the delegate is fetched anew on each call, so a wrapper whose
                // delegate changes still gets a matching library.
                return receiver.hasNativeType((NativeTypeLibrary) NATIVE_TYPE_LIBRARY.getUncached(receiver.delegate));
            }

            @TruffleBoundary
            @Override
            public Object getNativeType(Object value) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject.TypedForeignWrapper receiver = (LLVMTypedForeignObject.TypedForeignWrapper) value;
                // Same lookup as hasNativeType. The wrapper computes the type with the delegate's
                // uncached library.
                return receiver.getNativeType((NativeTypeLibrary) NATIVE_TYPE_LIBRARY.getUncached(receiver.delegate));
            }

        }
    }

    @GeneratedBy(LLVMTypedForeignObject.TypedForeignWrapper.class)
    private static final class LLVMAsForeignLibraryExports extends LibraryExport<LLVMAsForeignLibrary> {

        private LLVMAsForeignLibraryExports() {
            super(LLVMAsForeignLibrary.class, LLVMTypedForeignObject.TypedForeignWrapper.class, false);
        }

        @Override
        protected LLVMAsForeignLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject.TypedForeignWrapper;
            LLVMAsForeignLibrary uncachedAsClass = new Uncached(receiver);
            return uncachedAsClass;
        }

        @Override
        protected LLVMAsForeignLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject.TypedForeignWrapper;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMTypedForeignObject.TypedForeignWrapper.class)
        private static final class Cached extends LLVMAsForeignLibrary {

            /**
             * No child library is needed, because isForeign and asForeign on the wrapper take no
             * library argument.
             */
            private final Class<? extends LLVMTypedForeignObject.TypedForeignWrapper> receiverClass_;

            Cached(Object originalReceiver_) {
                LLVMTypedForeignObject.TypedForeignWrapper receiver_ = (LLVMTypedForeignObject.TypedForeignWrapper) originalReceiver_;
                this.receiverClass_ = (Class<? extends LLVMTypedForeignObject.TypedForeignWrapper>) receiver_.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A class match alone is enough, since nothing here depends on the delegate.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public boolean isForeign(Object value) {
                // Unlike the native-type Cached export, this asserts through accepts. The result
                // is the same class test.
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject.TypedForeignWrapper receiver = (LLVMTypedForeignObject.TypedForeignWrapper) CompilerDirectives.castExact(value,
                                receiverClass_);
                // The result comes entirely from the wrapper's own method; no library is
                // consulted.
                return receiver.isForeign();
            }

            @Override
            public Object asForeign(Object value) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject.TypedForeignWrapper receiver = (LLVMTypedForeignObject.TypedForeignWrapper) CompilerDirectives.castExact(value,
                                receiverClass_);
                return receiver.asForeign();
            }

        }

        @GeneratedBy(LLVMTypedForeignObject.TypedForeignWrapper.class)
        private static final class Uncached extends LLVMAsForeignLibrary {

            private final Class<? extends LLVMTypedForeignObject.TypedForeignWrapper> receiverClass_;

            Uncached(Object receiver) {
                // The cast fails with ClassCastException for a receiver that is not a
                // TypedForeignWrapper.
                this.receiverClass_ = (Class<? extends LLVMTypedForeignObject.TypedForeignWrapper>) ((LLVMTypedForeignObject.TypedForeignWrapper) receiver).getClass();
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Identical to the cached test; both variants accept the same receivers.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic because the instance is shared and not specialized.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isForeign(Object value) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject.TypedForeignWrapper receiver = (LLVMTypedForeignObject.TypedForeignWrapper) value;
                // Plain cast with no castExact, since this path runs behind TruffleBoundary.
                return receiver.isForeign();
            }

            @TruffleBoundary
            @Override
            public Object asForeign(Object value) {
                assert accepts(value) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject.TypedForeignWrapper receiver = (LLVMTypedForeignObject.TypedForeignWrapper) value;
                return receiver.asForeign();
            }

        }
    }

    @GeneratedBy(LLVMTypedForeignObject.TypedForeignWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Bit set of the interop messages handed to the delegate, computed once from the interop
         * factory. Both Cached and Uncached return this same set.
         */
        static final FinalBitSet ENABLED_MESSAGES = createMessageBitSet(TypedForeignWrapperGen.INTEROP_LIBRARY);

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMTypedForeignObject.TypedForeignWrapper.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject.TypedForeignWrapper;
            // createDelegate combines the Uncached export with the interop factory. Enabled
            // messages are then routed through readDelegateExport and getDelegateExportLibrary
            // instead of being implemented here.
            InteropLibrary uncachedAsClass = (InteropLibrary) createDelegate(TypedForeignWrapperGen.INTEROP_LIBRARY, new Uncached(receiver));
            return uncachedAsClass;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject.TypedForeignWrapper;
            // Same wrapping as the uncached path. The cached delegate library then depends on
            // Cached.accepts to stay valid.
            return (InteropLibrary) createDelegate(TypedForeignWrapperGen.INTEROP_LIBRARY, new Cached(receiver));
        }

        @GeneratedBy(LLVMTypedForeignObject.TypedForeignWrapper.class)
        private static final class Cached extends InteropLibrary implements LibraryExport.DelegateExport {

            /**
             * Interop library specialized to the delegate present when this node was created.
             * Every forwarded message goes to it.
             */
            @Child private InteropLibrary delegateInteropLibrary_;

            private final Class<? extends LLVMTypedForeignObject.TypedForeignWrapper> receiverClass_;

            Cached(Object originalReceiver_) {
                LLVMTypedForeignObject.TypedForeignWrapper receiver_ = (LLVMTypedForeignObject.TypedForeignWrapper) originalReceiver_;
                this.delegateInteropLibrary_ = super.insert(TypedForeignWrapperGen.INTEROP_LIBRARY.create(receiver_.delegate));
                // After this, receiverClass_ and the child must both match a receiver before it is
                // accepted.
                this.receiverClass_ = (Class<? extends LLVMTypedForeignObject.TypedForeignWrapper>) receiver_.getClass();
            }

            @Override
            public FinalBitSet getDelegateExportMessages() {
                return InteropLibraryExports.ENABLED_MESSAGES;
            }

            @Override
            public Object readDelegateExport(Object receiver) {
                // Extracts the object that forwarded messages act on. castExact is safe because
                // accepts has already matched the exact class.
                return ((LLVMTypedForeignObject.TypedForeignWrapper) CompilerDirectives.castExact(receiver, receiverClass_)).delegate;
            }

            @Override
            public Library getDelegateExportLibrary(Object uncachedReceiver) {
                // Ignores its argument and returns the cached child. This is correct only because
                // accepts has confirmed that the child accepts the receiver's delegate.
                return delegateInteropLibrary_;
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Both tests are needed. Example: two wrappers of the same class holding delegates
                // of different kinds; the second fails the child check, so a new Cached is made
                // for it.
                if (receiver.getClass() != receiverClass_) {
                    return false;
                } else if (!delegateInteropLibrary_.accepts(((LLVMTypedForeignObject.TypedForeignWrapper) receiver).delegate)) {
                    return false;
                } else {
                    return true;
                }
            }

        }

        @GeneratedBy(LLVMTypedForeignObject.TypedForeignWrapper.class)
        private static final class Uncached extends InteropLibrary implements LibraryExport.DelegateExport {

            private final Class<? extends LLVMTypedForeignObject.TypedForeignWrapper> receiverClass_;

            Uncached(Object receiver) {
                this.receiverClass_ = (Class<? extends LLVMTypedForeignObject.TypedForeignWrapper>) ((LLVMTypedForeignObject.TypedForeignWrapper) receiver).getClass();
            }

            @Override
            public FinalBitSet getDelegateExportMessages() {
                // Same shared set as the cached export, so both variants forward the same
                // messages.
                return InteropLibraryExports.ENABLED_MESSAGES;
            }

            @Override
            public Object readDelegateExport(Object receiver) {
                // The object returned here is then passed to getDelegateExportLibrary as
                // uncachedReceiver.
                return ((LLVMTypedForeignObject.TypedForeignWrapper) receiver).delegate;
            }

            @Override
            public Library getDelegateExportLibrary(Object uncachedReceiver) {
                // Looks up the uncached interop library for the delegate on every call, so no
                // delegate state is held.
                return TypedForeignWrapperGen.INTEROP_LIBRARY.getUncached(uncachedReceiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The class check is the only one here, because the delegate's library is resolved
                // per call in getDelegateExportLibrary.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it is shared and never inserted into a tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

        }
    }
}
