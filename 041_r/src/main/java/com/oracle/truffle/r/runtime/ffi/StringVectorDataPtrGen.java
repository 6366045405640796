/*
 * Lets receivers of RObjectDataPtr.StringVectorDataPtr answer Truffle InteropLibrary array and
 * pointer messages and NativeTypeLibrary type queries, by registering one export per library for
 * that class. Every message casts the receiver and forwards to the matching method on
 * StringVectorDataPtr or one of its base types, passing along whatever helper nodes, profiles and
 * libraries that method takes. Each export has two variants. The cached variant is a node that
 * creates its helpers the first time a message arrives and records this in its own stateBits
 * field. The uncached variant passes the shared uncached instances of the same helpers on every
 * call. The static registration must run before Truffle can dispatch either library for the class.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RObjectDataPtr.StringVectorDataPtr.class)
final class StringVectorDataPtrGen {

    /**
     * Library factories are resolved once when the class loads and are shared by all exports
     * below; the dynamic dispatch factory appears only inside accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of the VectorDataLibrary instances used by size, readability, read, modifiability,
     * write and toNative: dispatched children in the cached nodes, the uncached instance
     * otherwise.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);
    /**
     * Source of the AbstractContainerLibrary instances, used only by writeArrayElement and
     * toNative.
     */
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY = LibraryFactory.resolve(AbstractContainerLibrary.class);

    static {
        // Class initialisation binds both exports to StringVectorDataPtr, so Truffle can find them
        // only after this class has been loaded and initialised.
        LibraryExport.register(RObjectDataPtr.StringVectorDataPtr.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    /**
     * Private constructor: the class is only a holder for the static registration and the nested
     * exports and is never instantiated.
     */
    private StringVectorDataPtrGen() {
    }

    /**
     * InteropLibrary export for StringVectorDataPtr; it hands out an adoptable Cached node or an
     * Uncached instance on request, and both forward each message to the receiver.
     */
    @GeneratedBy(RObjectDataPtr.StringVectorDataPtr.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Names the exported library and the receiver class; the false flag is passed straight
            // to the LibraryExport constructor.
            super(InteropLibrary.class, RObjectDataPtr.StringVectorDataPtr.class, false);
        }

        /**
         * Builds a new Uncached instance on each request; the assert only checks the receiver type
         * when assertions are enabled.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.StringVectorDataPtr;
            InteropLibrary reflectionLibrary = new Uncached();
            return reflectionLibrary;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.StringVectorDataPtr;
            return new Cached();
        }

        /**
         * Cached InteropLibrary node. Each message that needs helpers owns one bit of stateBits:
         * 0b1 getArraySize, 0b10 isArrayElementReadable, 0b100 readArrayElement, 0b1000
         * isArrayElementModifiable, 0b10000 writeArrayElement, 0b100000 toNative. A message's
         * helper fields stay null until its bit is set. hasArrayElements,
         * isArrayElementInsertable, isPointer and asPointer take no helpers and have no bit.
         */
        @GeneratedBy(RObjectDataPtr.StringVectorDataPtr.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Volatile and compilation-final: compiled code treats the bit set as a constant. It
             * is changed only under the node lock, and only after
             * transferToInterpreterAndInvalidate has dropped compiled code built on the old value.
             */
            @CompilationFinal private volatile int stateBits;
            /**
             * Child libraries and nodes are kept in separate fields per message, so each message
             * gets its own dispatch cache even when the library type is the same.
             */
            @Node.Child private VectorDataLibrary getArraySizeDataLib;
            @Node.Child private VectorDataLibrary isArrayElementReadableDataLib;
            @Node.Child private FFIToNativeMirrorNode readArrayElementWrapperNode;
            @Node.Child private VectorDataLibrary readArrayElementDataLib;
            @Node.Child private VectorDataLibrary isArrayElementModifiableDataLib;
            @Node.Child private FFIUnwrapNode writeArrayElementUnwrapNode;
            @Node.Child private FFIUnwrapString writeArrayElementUnwrapString;
            /**
             * Profiles are not nodes, so they are stored as compilation-final fields instead of
             * being inserted as children.
             */
            @CompilationFinal private ConditionProfile writeArrayElementIsWrappedProfile;
            @CompilationFinal private ConditionProfile writeArrayElementIsStringWrappedProfile;
            @CompilationFinal private BranchProfile writeArrayElementNotMaterializedProfile;
            @Node.Child private VectorDataLibrary writeArrayElementDataLib;
            @Node.Child private AbstractContainerLibrary writeArrayElementContainerLib;
            @CompilationFinal private ConditionProfile toNativeNeedsTransitionProfile;
            @Node.Child private AbstractContainerLibrary toNativeContainerLib;
            @Node.Child private VectorDataLibrary toNativeNativeDataLib;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Acceptance is a plain instanceof test. The assertion additionally requires that
                // such a receiver does not opt into dynamic dispatch, since this export is bound
                // statically to the class.
                assert !(receiver instanceof RObjectDataPtr.StringVectorDataPtr) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.StringVectorDataPtr;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                // Both asserts run only with assertions enabled: the receiver must be accepted,
                // and the node must be adopted into a tree before use.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.StringVectorDataPtr) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object arg0Value) throws UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.StringVectorDataPtr receiver_ = (RObjectDataPtr.StringVectorDataPtr) arg0Value;
                // The state is read once into a local, so the check and the field loads that
                // follow see the same bit set.
                int state_0 = stateBits;
                {
                    VectorDataLibrary getArraySizeDataLib_ = null;
                    // Fast path: once bit 0b1 is set the child library already exists, and the
                    // call goes straight to the receiver.
                    if ((state_0 & 0b1) != 0 /* is-active getArraySize(StringVectorDataPtr, VectorDataLibrary) */) {
                        getArraySizeDataLib_ = getArraySizeDataLib;
                        return ((RObjectDataPtr.StringVectorDataPtr) receiver_).getArraySize(getArraySizeDataLib_);
                    }
                }
                {
                    // First call: compiled code that assumed the bit was clear is discarded before
                    // the node changes its shape.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeAndSpecialize(receiver_);
                }
            }

            /**
             * The parameter is the base type because getArraySize is declared there. The lock
             * serialises specialisation between threads. It is released before the receiver call
             * so that call never runs while holding it. hasLock lets the finally block unlock only
             * if an exception occurred before the explicit unlock.
             */
            private long getArraySizeAndSpecialize(RObjectDataPtr.VectorDataPtrBase receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = stateBits;
                try {
                    VectorDataLibrary getArraySizeDataLib_ = this.getArraySizeDataLib;
                    // createDispatched(3) yields a library that caches up to three receiver
                    // shapes. insert adopts it as a child of this node so it sits in the same
                    // tree.
                    getArraySizeDataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY.createDispatched(3));
                    this.getArraySizeDataLib = getArraySizeDataLib_;
                    // The bit is published only after the child field is assigned, so a reader
                    // that sees the bit also finds the library in place.
                    state_0 = state_0 | 0b1 /* add-active getArraySize(StringVectorDataPtr, VectorDataLibrary) */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    // The result comes from the receiver, called outside the lock with the newly
                    // inserted library; later calls reach the same method through the fast path.
                    return receiver_.getArraySize(getArraySizeDataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only the getArraySize bit is examined: the node reports UNINITIALIZED while bit
                // 0b1 is clear and MONOMORPHIC once it is set, whatever the other bits hold.
                int state_0 = stateBits;
                if ((state_0 & 0b1) == 0b0 /* is-single-active getArraySize(StringVectorDataPtr, VectorDataLibrary) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean isArrayElementInsertable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Insertability needs no helpers, so the receiver answers directly from the index.
                return ((RObjectDataPtr.StringVectorDataPtr) arg0Value).isArrayElementInsertable(arg1Value);
            }

            @Override
            public boolean isArrayElementReadable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.StringVectorDataPtr receiver_ = (RObjectDataPtr.StringVectorDataPtr) arg0Value;
                int state_0 = stateBits;
                {
                    VectorDataLibrary isArrayElementReadableDataLib_ = null;
                    // Bit 0b10 guards the readability child. Until it is set, the call goes to the
                    // slow path below.
                    if ((state_0 & 0b10) != 0 /* is-active isArrayElementReadable(StringVectorDataPtr, long, VectorDataLibrary) */) {
                        isArrayElementReadableDataLib_ = isArrayElementReadableDataLib;
                        return ((RObjectDataPtr.StringVectorDataPtr) receiver_).isArrayElementReadable(arg1Value, isArrayElementReadableDataLib_);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableAndSpecialize(receiver_, arg1Value);
                }
            }

            /**
             * Same locking pattern as getArraySizeAndSpecialize: insert the dispatched library,
             * set bit 0b10, unlock, then ask the receiver about the index.
             */
            private boolean isArrayElementReadableAndSpecialize(RObjectDataPtr.VectorDataPtrBase receiver_, long arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = stateBits;
                try {
                    VectorDataLibrary isArrayElementReadableDataLib_ = this.isArrayElementReadableDataLib;
                    isArrayElementReadableDataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY.createDispatched(3));
                    this.isArrayElementReadableDataLib = isArrayElementReadableDataLib_;
                    state_0 = state_0 | 0b10 /* add-active isArrayElementReadable(StringVectorDataPtr, long, VectorDataLibrary) */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.isArrayElementReadable(arg1Value, isArrayElementReadableDataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object arg0Value, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.StringVectorDataPtr receiver_ = (RObjectDataPtr.StringVectorDataPtr) arg0Value;
                int state_0 = stateBits;
                {
                    FFIToNativeMirrorNode readArrayElementWrapperNode_ = null;
                    VectorDataLibrary readArrayElementDataLib_ = null;
                    // A read needs two helpers, a mirror node and a data library, and bit 0b100
                    // marks that both are present.
                    if ((state_0 & 0b100) != 0 /* is-active readArrayElement(StringVectorDataPtr, long, FFIToNativeMirrorNode, VectorDataLibrary) */) {
                        readArrayElementWrapperNode_ = readArrayElementWrapperNode;
                        readArrayElementDataLib_ = readArrayElementDataLib;
                        return ((RObjectDataPtr.StringVectorDataPtr) receiver_).readArrayElement(arg1Value, readArrayElementWrapperNode_, readArrayElementDataLib_);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementAndSpecialize(receiver_, arg1Value);
                }
            }

            /**
             * Takes the concrete StringVectorDataPtr, because readArrayElement with these helpers
             * is called on that type instead of the base.
             */
            private Object readArrayElementAndSpecialize(RObjectDataPtr.StringVectorDataPtr receiver_, long arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = stateBits;
                try {
                    FFIToNativeMirrorNode readArrayElementWrapperNode_ = this.readArrayElementWrapperNode;
                    VectorDataLibrary readArrayElementDataLib_ = this.readArrayElementDataLib;
                    // The mirror node comes from its own factory and is adopted as a child before
                    // the data library is created.
                    readArrayElementWrapperNode_ = (FFIToNativeMirrorNode) super.insert((FFIToNativeMirrorNode.create()));
                    this.readArrayElementWrapperNode = readArrayElementWrapperNode_;
                    readArrayElementDataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY.createDispatched(3));
                    this.readArrayElementDataLib = readArrayElementDataLib_;
                    state_0 = state_0 | 0b100 /* add-active readArrayElement(StringVectorDataPtr, long, FFIToNativeMirrorNode, VectorDataLibrary) */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    // Any UnsupportedMessageException or InvalidArrayIndexException thrown by the
                    // receiver passes through to the caller. The lock is already released at that
                    // point, and the state bit stays set.
                    return receiver_.readArrayElement(arg1Value, readArrayElementWrapperNode_, readArrayElementDataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementModifiable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.StringVectorDataPtr receiver_ = (RObjectDataPtr.StringVectorDataPtr) arg0Value;
                int state_0 = stateBits;
                {
                    VectorDataLibrary isArrayElementModifiableDataLib_ = null;
                    // Bit 0b1000 guards the modifiability child. Apart from the bit and the field
                    // it works like isArrayElementReadable.
                    if ((state_0 & 0b1000) != 0 /* is-active isArrayElementModifiable(StringVectorDataPtr, long, VectorDataLibrary) */) {
                        isArrayElementModifiableDataLib_ = isArrayElementModifiableDataLib;
                        return ((RObjectDataPtr.StringVectorDataPtr) receiver_).isArrayElementModifiable(arg1Value, isArrayElementModifiableDataLib_);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementModifiableAndSpecialize(receiver_, arg1Value);
                }
            }

            /**
             * Inserts the modifiability library, sets bit 0b1000, unlocks, then asks the receiver
             * whether the index can be modified.
             */
            private boolean isArrayElementModifiableAndSpecialize(RObjectDataPtr.VectorDataPtrBase receiver_, long arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = stateBits;
                try {
                    VectorDataLibrary isArrayElementModifiableDataLib_ = this.isArrayElementModifiableDataLib;
                    isArrayElementModifiableDataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY.createDispatched(3));
                    this.isArrayElementModifiableDataLib = isArrayElementModifiableDataLib_;
                    state_0 = state_0 | 0b1000 /* add-active isArrayElementModifiable(StringVectorDataPtr, long, VectorDataLibrary) */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.isArrayElementModifiable(arg1Value, isArrayElementModifiableDataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * A write needs seven helpers: two unwrap nodes, two condition profiles, a branch
             * profile, a vector data library and a container library. All are created together and
             * marked by bit 0b10000.
             */
            @Override
            public void writeArrayElement(Object arg0Value, long arg1Value, Object arg2Value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.StringVectorDataPtr receiver_ = (RObjectDataPtr.StringVectorDataPtr) arg0Value;
                int state_0 = stateBits;
                {
                    FFIUnwrapNode writeArrayElementUnwrapNode_ = null;
                    FFIUnwrapString writeArrayElementUnwrapString_ = null;
                    ConditionProfile writeArrayElementIsWrappedProfile_ = null;
                    ConditionProfile writeArrayElementIsStringWrappedProfile_ = null;
                    BranchProfile writeArrayElementNotMaterializedProfile_ = null;
                    VectorDataLibrary writeArrayElementDataLib_ = null;
                    AbstractContainerLibrary writeArrayElementContainerLib_ = null;
                    // Fast path: all seven fields are loaded into locals and passed in the fixed
                    // order the receiver's writeArrayElement expects.
                    if ((state_0 & 0b10000) != 0 /* is-active writeArrayElement(StringVectorDataPtr, long, Object, FFIUnwrapNode, FFIUnwrapString, ConditionProfile, ConditionProfile, BranchProfile, VectorDataLibrary, AbstractContainerLibrary) */) {
                        writeArrayElementUnwrapNode_ = writeArrayElementUnwrapNode;
                        writeArrayElementUnwrapString_ = writeArrayElementUnwrapString;
                        writeArrayElementIsWrappedProfile_ = writeArrayElementIsWrappedProfile;
                        writeArrayElementIsStringWrappedProfile_ = writeArrayElementIsStringWrappedProfile;
                        writeArrayElementNotMaterializedProfile_ = writeArrayElementNotMaterializedProfile;
                        writeArrayElementDataLib_ = writeArrayElementDataLib;
                        writeArrayElementContainerLib_ = writeArrayElementContainerLib;
                        ((RObjectDataPtr.StringVectorDataPtr) receiver_).writeArrayElement(arg1Value, arg2Value, writeArrayElementUnwrapNode_, writeArrayElementUnwrapString_, writeArrayElementIsWrappedProfile_, writeArrayElementIsStringWrappedProfile_, writeArrayElementNotMaterializedProfile_, writeArrayElementDataLib_, writeArrayElementContainerLib_);
                        return;
                    }
                }
                {
                    // First write: compiled code is invalidated, then every write helper is
                    // created under the lock.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeArrayElementAndSpecialize(receiver_, arg1Value, arg2Value);
                    return;
                }
            }

            /**
             * Takes the concrete StringVectorDataPtr, since writeArrayElement with these helpers
             * is declared on that type.
             */
            private void writeArrayElementAndSpecialize(RObjectDataPtr.StringVectorDataPtr receiver_, long arg1Value, Object arg2Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = stateBits;
                try {
                    FFIUnwrapNode writeArrayElementUnwrapNode_ = this.writeArrayElementUnwrapNode;
                    FFIUnwrapString writeArrayElementUnwrapString_ = this.writeArrayElementUnwrapString;
                    ConditionProfile writeArrayElementIsWrappedProfile_ = this.writeArrayElementIsWrappedProfile;
                    ConditionProfile writeArrayElementIsStringWrappedProfile_ = this.writeArrayElementIsStringWrappedProfile;
                    BranchProfile writeArrayElementNotMaterializedProfile_ = this.writeArrayElementNotMaterializedProfile;
                    VectorDataLibrary writeArrayElementDataLib_ = this.writeArrayElementDataLib;
                    AbstractContainerLibrary writeArrayElementContainerLib_ = this.writeArrayElementContainerLib;
                    // Nodes are adopted through insert, while the profiles below are only created
                    // and assigned, because they are not part of the node tree.
                    writeArrayElementUnwrapNode_ = (FFIUnwrapNode) super.insert((FFIUnwrapNode.create()));
                    this.writeArrayElementUnwrapNode = writeArrayElementUnwrapNode_;
                    // The string unwrap helper comes from the FFIUnwrapStringNodeGen factory,
                    // while the general unwrap helper comes from FFIUnwrapNode.create.
                    writeArrayElementUnwrapString_ = (FFIUnwrapString) super.insert((FFIUnwrapStringNodeGen.create()));
                    this.writeArrayElementUnwrapString = writeArrayElementUnwrapString_;
                    // Binary condition profiles record whether each condition was seen true, false
                    // or both, for use when compiling the receiver's branches.
                    writeArrayElementIsWrappedProfile_ = ConditionProfile.createBinaryProfile();
                    this.writeArrayElementIsWrappedProfile = writeArrayElementIsWrappedProfile_;
                    writeArrayElementIsStringWrappedProfile_ = ConditionProfile.createBinaryProfile();
                    this.writeArrayElementIsStringWrappedProfile = writeArrayElementIsStringWrappedProfile_;
                    writeArrayElementNotMaterializedProfile_ = BranchProfile.create();
                    this.writeArrayElementNotMaterializedProfile = writeArrayElementNotMaterializedProfile_;
                    writeArrayElementDataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY.createDispatched(3));
                    this.writeArrayElementDataLib = writeArrayElementDataLib_;
                    // The container library is dispatched with the same limit of three cached
                    // receiver shapes as the data library.
                    writeArrayElementContainerLib_ = (AbstractContainerLibrary) super.insert((AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY.createDispatched(3));
                    this.writeArrayElementContainerLib = writeArrayElementContainerLib_;
                    state_0 = state_0 | 0b10000 /* add-active writeArrayElement(StringVectorDataPtr, long, Object, FFIUnwrapNode, FFIUnwrapString, ConditionProfile, ConditionProfile, BranchProfile, VectorDataLibrary, AbstractContainerLibrary) */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    // The receiver performs the write outside the lock. Exceptions it throws reach
                    // the caller unchanged, and the helpers stay cached for later writes.
                    receiver_.writeArrayElement(arg1Value, arg2Value, writeArrayElementUnwrapNode_, writeArrayElementUnwrapString_, writeArrayElementIsWrappedProfile_, writeArrayElementIsStringWrappedProfile_, writeArrayElementNotMaterializedProfile_, writeArrayElementDataLib_, writeArrayElementContainerLib_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Pointer queries take no helpers and always go straight to the receiver. asPointer
             * may throw UnsupportedMessageException from there.
             */
            @Override
            public boolean isPointer(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.StringVectorDataPtr) arg0Value).isPointer();
            }

            @Override
            public long asPointer(Object arg0Value) throws UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.StringVectorDataPtr) arg0Value).asPointer();
            }

            /**
             * Moving data to native memory uses a profile, a container library and a data library.
             * Bit 0b100000 marks that all three exist.
             */
            @Override
            public void toNative(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.StringVectorDataPtr receiver_ = (RObjectDataPtr.StringVectorDataPtr) arg0Value;
                int state_0 = stateBits;
                {
                    ConditionProfile toNativeNeedsTransitionProfile_ = null;
                    AbstractContainerLibrary toNativeContainerLib_ = null;
                    VectorDataLibrary toNativeNativeDataLib_ = null;
                    if ((state_0 & 0b100000) != 0 /* is-active toNative(StringVectorDataPtr, ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */) {
                        toNativeNeedsTransitionProfile_ = toNativeNeedsTransitionProfile;
                        toNativeContainerLib_ = toNativeContainerLib;
                        toNativeNativeDataLib_ = toNativeNativeDataLib;
                        receiver_.toNative(toNativeNeedsTransitionProfile_, toNativeContainerLib_, toNativeNativeDataLib_);
                        return;
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    toNativeAndSpecialize(receiver_);
                    return;
                }
            }

            /**
             * Creates the transition profile and inserts both dispatched libraries, sets bit
             * 0b100000, unlocks, then lets the receiver do the conversion.
             */
            private void toNativeAndSpecialize(RObjectDataPtr.VectorDataPtrBase receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = stateBits;
                try {
                    ConditionProfile toNativeNeedsTransitionProfile_ = this.toNativeNeedsTransitionProfile;
                    AbstractContainerLibrary toNativeContainerLib_ = this.toNativeContainerLib;
                    VectorDataLibrary toNativeNativeDataLib_ = this.toNativeNativeDataLib;
                    toNativeNeedsTransitionProfile_ = ConditionProfile.createBinaryProfile();
                    this.toNativeNeedsTransitionProfile = toNativeNeedsTransitionProfile_;
                    toNativeContainerLib_ = (AbstractContainerLibrary) super.insert((AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY.createDispatched(3));
                    this.toNativeContainerLib = toNativeContainerLib_;
                    toNativeNativeDataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY.createDispatched(3));
                    this.toNativeNativeDataLib = toNativeNativeDataLib_;
                    state_0 = state_0 | 0b100000 /* add-active toNative(StringVectorDataPtr, ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    receiver_.toNative(toNativeNeedsTransitionProfile_, toNativeContainerLib_, toNativeNativeDataLib_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }

        /**
         * Uncached InteropLibrary: it holds no state and passes the shared uncached helper
         * instances on every call, so one instance can serve any accepted receiver. Each message
         * runs behind a TruffleBoundary, so compiled callers never inline it.
         */
        @GeneratedBy(RObjectDataPtr.StringVectorDataPtr.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.StringVectorDataPtr) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.StringVectorDataPtr;
            }

            /**
             * Returning false means this library must not be inserted into a node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Always reports MEGAMORPHIC, since no per-receiver specialisation is ever
                // recorded.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // The cast goes to the base type, the declaring type of hasArrayElements. accepts
                // has already limited receivers to StringVectorDataPtr.
                return ((RObjectDataPtr.VectorDataPtrBase) arg0Value).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // Each call fetches the uncached VectorDataLibrary in place of the cached
                // variant's dispatched child.
                return ((RObjectDataPtr.VectorDataPtrBase) arg0Value).getArraySize(VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) arg0Value).isArrayElementInsertable(arg1Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) arg0Value).isArrayElementReadable(arg1Value, VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // Read and write cast to StringVectorDataPtr itself, matching the types the cached
                // variant calls them on.
                return ((RObjectDataPtr.StringVectorDataPtr) arg0Value).readArrayElement(arg1Value, FFIToNativeMirrorNode.getUncached(), VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) arg0Value).isArrayElementModifiable(arg1Value, VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object arg0Value, long arg1Value, Object arg2Value) {
                // Same argument order as the cached write, with each profile replaced by its
                // uncached form and each node by the uncached instance from its factory.
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ((RObjectDataPtr.StringVectorDataPtr) arg0Value).writeArrayElement(arg1Value, arg2Value, FFIUnwrapNodeGen.getUncached(), FFIUnwrapStringNodeGen.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached(), BranchProfile.getUncached(), VECTOR_DATA_LIBRARY.getUncached(), ABSTRACT_CONTAINER_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) arg0Value).isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object arg0Value) throws UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) arg0Value).asPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object arg0Value) {
                // The uncached profile and libraries stand in for the cached toNative helpers, in
                // the same order.
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ((RObjectDataPtr.VectorDataPtrBase) arg0Value).toNative(ConditionProfile.getUncached(), ABSTRACT_CONTAINER_LIBRARY.getUncached(), VECTOR_DATA_LIBRARY.getUncached());
            }
        }
    }

    /**
     * NativeTypeLibrary export for StringVectorDataPtr. Only getNativeType needs state, namely the
     * language context, which it reads through a context reference.
     */
    @GeneratedBy(RObjectDataPtr.StringVectorDataPtr.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            // The constructor arguments follow the same pattern as the interop export, naming
            // NativeTypeLibrary and the same receiver class.
            super(NativeTypeLibrary.class, RObjectDataPtr.StringVectorDataPtr.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.StringVectorDataPtr;
            NativeTypeLibrary reflectionLibrary = new Uncached();
            return reflectionLibrary;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            // The Cached node starts with no context reference. It is fetched on the first
            // getNativeType call.
            assert receiver instanceof RObjectDataPtr.StringVectorDataPtr;
            return new Cached();
        }

        /**
         * Cached NativeTypeLibrary node. Its single state bit, 0b1, records that the context
         * reference has been looked up.
         */
        @GeneratedBy(RObjectDataPtr.StringVectorDataPtr.class)
        private static final class Cached extends NativeTypeLibrary {

            @CompilationFinal private volatile int stateBits;
            /**
             * The reference is looked up once and kept for the node's lifetime. The context it
             * yields is read on each call.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same acceptance rule as the interop export: instanceof, plus an assertion
                // against dynamic dispatch.
                assert !(receiver instanceof RObjectDataPtr.StringVectorDataPtr) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.StringVectorDataPtr;
            }

            @Override
            public boolean hasNativeType(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // This assertion checks adoption through getRootNode, which must be non-null
                // before the cached node runs.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // hasNativeType needs no context and goes straight to the receiver.
                return ((RObjectDataPtr.StringVectorDataPtr) arg0Value).hasNativeType();
            }

            @Override
            public Object getNativeType(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RObjectDataPtr.StringVectorDataPtr receiver_ = (RObjectDataPtr.StringVectorDataPtr) arg0Value;
                int state_0 = stateBits;
                // Any nonzero state means the context reference was stored before the bit was
                // published, so it can be read without a null check.
                if (state_0 != 0) {
                    ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    RContext context = null;
                    // The reference is cached, but get is called each time, so the receiver gets
                    // the context current for this call.
                    context = truffleRLanguageContextReference__.get();
                    // The call goes through RObjectDataPtr, where getNativeType taking an RContext
                    // is declared.
                    return ((RObjectDataPtr) receiver_).getNativeType(context);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(receiver_);
                }
            }

            /**
             * Under the lock, the context reference is looked up only if no earlier call stored
             * it. The node then reads the context, sets the bit, unlocks, and asks the receiver
             * for its native type.
             */
            private Object executeAndSpecialize(RObjectDataPtr receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = stateBits;
                try {
                    RContext context = null;
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        // lookupContextReference is asked for TruffleRLanguage's context. The
                        // result is stored in the field before the state bit is set.
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = (ContextReference<RContext>) super.lookupContextReference((TruffleRLanguage.class));
                    }
                    context = (RContext) truffleRLanguageContextReference__.get();
                    state_0 = state_0 | 0b1 /* add-active getNativeType(RObjectDataPtr, RContext) */;
                    stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.getNativeType(context);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = stateBits;
                // A zero state reports UNINITIALIZED; after the first getNativeType call the node
                // reports MONOMORPHIC.
                if (state_0 == 0b0/* is-single-active getNativeType(RObjectDataPtr, RContext) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }

        /**
         * Uncached NativeTypeLibrary: no adoption and always MEGAMORPHIC. Its context reference is
         * fixed when the instance is built.
         */
        @GeneratedBy(RObjectDataPtr.StringVectorDataPtr.class)
        private static final class Uncached extends NativeTypeLibrary {

            /**
             * The field initializer runs when the instance is constructed, so each Uncached built
             * by createUncached holds its own reference to TruffleRLanguage's context.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = (ContextReference<RContext>) lookupContextReference((TruffleRLanguage.class));

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.StringVectorDataPtr) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.StringVectorDataPtr;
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
            public boolean hasNativeType(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // hasNativeType runs behind a boundary and needs no context.
                return ((RObjectDataPtr) arg0Value).hasNativeType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // The context is read through the stored reference on each call and cast to
                // RContext before being passed to the receiver.
                return ((RObjectDataPtr) arg0Value).getNativeType((RContext) truffleRLanguageContextReference_.get());
            }
        }
    }
}
