/*
 * Answers Truffle interop messages for Espresso StaticObject receivers by first casting each
 * receiver through a DynamicDispatchLibrary and then forwarding to static helpers in BaseInterop
 * and EspressoInterop. The Cached library keeps a compilation-final bit set, state_0_, and a few
 * child nodes that are created only when first needed. A message that needs helper nodes checks
 * its state bit and its cached field; if either is missing it leaves compiled code and calls an
 * _AndSpecialize method, which inserts the node, publishes it behind a store-store fence, sets the
 * bit and then computes the answer. Messages that need no helper nodes forward directly on every
 * call.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNode;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNodeGen;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNode;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNodeGen;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.math.BigInteger;
import java.util.Objects;

/**
 * Container for the InteropLibrary export of this receiver kind; its only content is the nested
 * export class.
 */
@GeneratedBy(ByteBufferInterop.class)
final class ByteBufferInteropGen {

    /**
     * Supplies the InteropLibrary implementation used for these receivers; the Cached variant
     * below is the node-based one.
     */
    @GeneratedBy(ByteBufferInterop.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
 /**
  * Node-based InteropLibrary whose per-message helpers are adopted child nodes, so an instance
  * belongs to one place in a tree; every message asserts accepts(receiver) and assertAdopted()
  * before doing any work.
  */
 @GeneratedBy(ByteBufferInterop.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Every message passes its receiver through this library's cast before casting to
             * StaticObject, so the helpers always see a StaticObject.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch_;

            /**
             * Bit set of active specializations: 0b1000000 identityHashCode, 0b10000000
             * getArraySize, 0b100000000 readArrayElement, 0b1000000000 writeArrayElement,
             * 0b10000000000 readMember, 0b100000000000 isMemberReadable. Because it is
             * compilation-final, compiled code folds it to a constant, so each write is preceded
             * by transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            /**
             * Null until the first identityHashCode call; it is written before the matching state
             * bit is set.
             */
            @Node.Child private IHashCodeNode identityHashCodeNode__identityHashCode_iHashCodeNode_;
            /**
             * Created on the first readArrayElement call and then reused for every later read.
             */
            @Node.Child private EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__readArrayElement_readArrayElementNode_;
            /**
             * Created on the first writeArrayElement call and then reused for every later write.
             */
            @Node.Child private EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__writeArrayElement_writeArrayElementNode_;
            /**
             * Holds all three readMember helper nodes in one child, so a single field write
             * publishes them together.
             */
            @Node.Child private ReadMemberNode_ReadMemberData readMemberNode__readMember_cache;
            /**
             * Holds both isMemberReadable lookup nodes; null until that message is specialized.
             */
            @Node.Child private IsMemberReadableNode_IsMemberReadableData isMemberReadableNode__isMemberReadable_cache;
            /**
             * Profile given to EspressoInterop.getArraySize; once set it is reused rather than
             * replaced, as getArraySizeNode_AndSpecialize shows.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile error;

            /**
             * Data node for readMember; DenyReplace keeps the tree from swapping it out, and its
             * fields are filled in before it is stored into readMemberNode__readMember_cache.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class ReadMemberNode_ReadMemberData extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * These three nodes are inserted with this holder as parent, so they are adopted
                 * under it and not directly under the library.
                 */
                @Node.Child LookupInstanceFieldNode lookupField_;
                @Node.Child LookupVirtualMethodNode lookupMethod_;
                @Node.Child InteropUnwrapNode unwrapNode_;

                ReadMemberNode_ReadMemberData() {}
            }

            /**
             * Data node for isMemberReadable, grouping the field and method lookup nodes that the
             * helper needs for each call.
             */
            @GeneratedBy(EspressoInterop.class)
            @DenyReplace
            private static final class IsMemberReadableNode_IsMemberReadableData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LookupInstanceFieldNode lookupField_;
                @Node.Child LookupVirtualMethodNode lookupMethod_;

                IsMemberReadableNode_IsMemberReadableData() {}
            }
 /**
  * Fast path needs both the state bit and a non-null cached node; otherwise it falls back to
  * creating the node.
  */
 @Override
            public int identityHashCode(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiver);
                // State is read once into a local so the bit test and the later logic see one
                // consistent value.
                int state_0 = state_0_;
                if ((state_0 & 0b1000000) != 0) /* is-active identityHashCode(StaticObject, IHashCodeNode) */ {
                    IHashCodeNode iHashCodeNode__ = this.identityHashCodeNode__identityHashCode_iHashCodeNode_;
                    if (iHashCodeNode__ != null) {
                        return BaseInterop.identityHashCode(staticReceiver, iHashCodeNode__);
                    }
                }
                // Drops any compiled code that assumed this specialization was inactive, since
                // state_0_ is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return identityHashCodeNode_AndSpecialize(staticReceiver);
            }

            /**
             * Builds the IHashCodeNode, adopts it with insert, stores it and only then sets bit
             * 0b1000000, so a reader that sees the bit also finds the node.
             */
            private int identityHashCodeNode_AndSpecialize(StaticObject staticReceiver) {
                int state_0 = state_0_;
                IHashCodeNode iHashCodeNode__ = this.insert(IHashCodeNodeGen.create());
                // A null result from the factory would break the null-means-uninitialized rule
                // used by the fast path, so it fails here instead.
                Objects.requireNonNull(iHashCodeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes the new node's contents visible before the field that publishes it, so
                // another thread reading the field never sees a half-built node.
                VarHandle.storeStoreFence();
                this.identityHashCodeNode__identityHashCode_iHashCodeNode_ = iHashCodeNode__;
                state_0 = state_0 | 0b1000000 /* add-active identityHashCode(StaticObject, IHashCodeNode) */;
                state_0_ = state_0;
                return BaseInterop.identityHashCode(staticReceiver, iHashCodeNode__);
            }
 /**
  * No cached state: the answer comes straight from BaseInterop for the cast receiver.
  */
 @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.hasLanguage((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.getLanguage((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 /**
  * TruffleBoundary keeps this call out of compiled code, so the display-string work always runs as
  * a plain call.
  */
 @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return BaseInterop.toDisplayString((StaticObject) this.dynamicDispatch_.cast(receiver), allowSideEffects);
            }
 /**
  * The boolean and number messages from here to asBigInteger hold no state and forward the cast
  * receiver to the matching EspressoInterop helper.
  */
 @Override
            public boolean isBoolean(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isBoolean((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public boolean asBoolean(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asBoolean((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isNumber((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public boolean fitsInByte(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInByte((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public boolean fitsInShort(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInShort((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public boolean fitsInInt(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInInt((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public boolean fitsInLong(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInLong((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public boolean fitsInFloat(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInFloat((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public boolean fitsInDouble(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInDouble((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public boolean fitsInBigInteger(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.fitsInBigInteger((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 /**
  * Conversion messages pass through any UnsupportedMessageException that EspressoInterop raises
  * when the value cannot be converted.
  */
 @Override
            public byte asByte(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asByte((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public short asShort(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asShort((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public int asInt(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asInt((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public long asLong(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asLong((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public float asFloat(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asFloat((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public double asDouble(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asDouble((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 @Override
            public BigInteger asBigInteger(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.asBigInteger((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 /**
  * Passes this library itself as receiverLib, so the helper can send further interop messages to
  * the same receiver through these caches.
  */
 @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiver);
                int state_0 = state_0_;
                // Bit 0b10000000 alone is not enough: the shared profile must also be non-null
                // before the fast path uses it.
                if ((state_0 & 0b10000000) != 0) /* is-active getArraySizeNode(StaticObject, InteropLibrary, BranchProfile) */ {
                    BranchProfile error_ = error;
                    if (error_ != null) {
                        InteropLibrary receiverLib__ = (InteropLibrary) this;
                        return EspressoInterop.getArraySize(staticReceiver, receiverLib__, error_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(staticReceiver);
            }

            /**
             * Reuses the shared profile if one is already stored, or else creates one; either way
             * it sets bit 0b10000000 and then computes the size.
             */
            private long getArraySizeNode_AndSpecialize(StaticObject staticReceiver) throws UnsupportedMessageException {
                int state_0 = state_0_;
                InteropLibrary receiverLib__ = null;
                {
                    receiverLib__ = (InteropLibrary) this;
                    BranchProfile error__shared = this.error;
                    BranchProfile error_;
                    if (error__shared != null) {
                        error_ = error__shared;
                    } else {
                        error_ = BranchProfile.create();
                        // The null check after BranchProfile.create() guards the rule that a null
                        // field means uninitialized for this shared cache.
                        if (error_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // Re-checks the field so that a profile already stored is kept and never
                    // overwritten.
                    if (error == null) {
                        VarHandle.storeStoreFence();
                        error = error_;
                    }
                    state_0 = state_0 | 0b10000000 /* add-active getArraySizeNode(StaticObject, InteropLibrary, BranchProfile) */;
                    state_0_ = state_0;
                    return EspressoInterop.getArraySize(staticReceiver, receiverLib__, error_);
                }
            }
 @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.hasArrayElements((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 /**
  * The index is forwarded unchanged to EspressoInterop.readArrayElement together with the cached
  * ReadArrayElementImplNode.
  */
 @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiver);
                int state_0 = state_0_;
                // Active only when bit 0b100000000 is set and the node field is non-null.
                if ((state_0 & 0b100000000) != 0) /* is-active readArrayElementNode(StaticObject, long, ReadArrayElementImplNode) */ {
                    EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__ = this.readArrayElementNode__readArrayElement_readArrayElementNode_;
                    if (readArrayElementNode__ != null) {
                        return EspressoInterop.readArrayElement(staticReceiver, index, readArrayElementNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(staticReceiver, index);
            }

            /**
             * Same order as the other specializations: insert the node, check it is non-null,
             * fence, store the field, set bit 0b100000000, then read.
             */
            private Object readArrayElementNode_AndSpecialize(StaticObject staticReceiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                int state_0 = state_0_;
                EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__ = this.insert(EspressoInteropFactory.NodesFactory.ReadArrayElementImplNodeGen.create());
                Objects.requireNonNull(readArrayElementNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readArrayElementNode__readArrayElement_readArrayElementNode_ = readArrayElementNode__;
                state_0 = state_0 | 0b100000000 /* add-active readArrayElementNode(StaticObject, long, ReadArrayElementImplNode) */;
                state_0_ = state_0;
                return EspressoInterop.readArrayElement(staticReceiver, index, readArrayElementNode__);
            }
 /**
  * No value is returned; a successful fast-path write ends with an early return so it does not
  * reach specialization.
  */
 @Override
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiver);
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000) != 0) /* is-active writeArrayElementNode(StaticObject, long, Object, WriteArrayElementImplNode) */ {
                    EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__ = this.writeArrayElementNode__writeArrayElement_writeArrayElementNode_;
                    if (writeArrayElementNode__ != null) {
                        EspressoInterop.writeArrayElement(staticReceiver, index, value, writeArrayElementNode__);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNode_AndSpecialize(staticReceiver, index, value);
            }

            /**
             * Inserts the WriteArrayElementImplNode, publishes it and sets bit 0b1000000000 before
             * doing the first write.
             */
            private void writeArrayElementNode_AndSpecialize(StaticObject staticReceiver, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException, UnsupportedTypeException {
                int state_0 = state_0_;
                EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__ = this.insert(EspressoInteropFactory.NodesFactory.WriteArrayElementImplNodeGen.create());
                Objects.requireNonNull(writeArrayElementNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeArrayElementNode__writeArrayElement_writeArrayElementNode_ = writeArrayElementNode__;
                state_0 = state_0 | 0b1000000000 /* add-active writeArrayElementNode(StaticObject, long, Object, WriteArrayElementImplNode) */;
                state_0_ = state_0;
                EspressoInterop.writeArrayElement(staticReceiver, index, value, writeArrayElementNode__);
            }
 /**
  * Uses the same helper as isArrayElementReadable, so an index is reported modifiable exactly when
  * it is reported readable.
  */
 @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiver);
                InteropLibrary receiverLib__ = ((InteropLibrary) this);
                return EspressoInterop.isArrayElementReadable(staticReceiver, index, receiverLib__);
            }
 /**
  * Holds no cached node; this library is passed as receiverLib so the helper can query the
  * receiver through it.
  */
 @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiver);
                InteropLibrary receiverLib__ = ((InteropLibrary) this);
                return EspressoInterop.isArrayElementReadable(staticReceiver, index, receiverLib__);
            }
 /**
  * Forwards the index with the cast receiver; this message has no specialization state.
  */
 @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.isArrayElementInsertable((StaticObject) this.dynamicDispatch_.cast(receiver), index);
            }
 /**
  * Fast path reads all three helper nodes from the single cached holder once bit 0b10000000000 is
  * set.
  */
 @Override
            public Object readMember(Object receiver, String memberName) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiver);
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000) != 0) /* is-active readMember(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode, InteropUnwrapNode) */ {
                    ReadMemberNode_ReadMemberData s0_ = this.readMemberNode__readMember_cache;
                    if (s0_ != null) {
                        return EspressoInterop.readMember(staticReceiver, memberName, s0_.lookupField_, s0_.lookupMethod_, s0_.unwrapNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(staticReceiver, memberName);
            }

            /**
             * Inserts the holder under this library, then inserts each lookup node under the
             * holder and fills its fields; the holder is published only after the fence, so a
             * reader never sees it partly filled.
             */
            private Object readMemberNode_AndSpecialize(StaticObject staticReceiver, String memberName) throws UnknownIdentifierException {
                int state_0 = state_0_;
                ReadMemberNode_ReadMemberData s0_;
                s0_ = this.insert(new ReadMemberNode_ReadMemberData());
                LookupInstanceFieldNode lookupField__ = s0_.insert(LookupInstanceFieldNodeGen.create());
                Objects.requireNonNull(lookupField__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.lookupField_ = lookupField__;
                LookupVirtualMethodNode lookupMethod__ = s0_.insert(LookupVirtualMethodNodeGen.create());
                Objects.requireNonNull(lookupMethod__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.lookupMethod_ = lookupMethod__;
                InteropUnwrapNode unwrapNode__ = s0_.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.unwrapNode_ = unwrapNode__;
                VarHandle.storeStoreFence();
                // The holder is stored before the state bit is set, matching the order the fast
                // path relies on.
                this.readMemberNode__readMember_cache = s0_;
                state_0 = state_0 | 0b10000000000 /* add-active readMember(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode, InteropUnwrapNode) */;
                state_0_ = state_0;
                return EspressoInterop.readMember(staticReceiver, memberName, lookupField__, lookupMethod__, unwrapNode__);
            }
 /**
  * Member presence is answered by EspressoInterop without any cached nodes.
  */
 @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return EspressoInterop.hasMembers((StaticObject) this.dynamicDispatch_.cast(receiver));
            }
 /**
  * Fast path uses the cached lookup nodes once bit 0b100000000000 is set and the holder is
  * non-null; otherwise it specializes through isMemberReadableNode_AndSpecialize.
  */
 @Override
            public boolean isMemberReadable(Object receiver, String memberName) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiver);
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000) != 0) /* is-active isMemberReadableNode(StaticObject, String, LookupInstanceFieldNode, LookupVirtualMethodNode) */ {
                    IsMemberReadableNode_IsMemberReadableData s0_ = this.isMemberReadableNode__isMemberReadable_cache;
                    if (s0_ != null) {
                        return EspressoInterop.isMemberReadable(staticReceiver, memberName, s0_.lookupField_, s0_.lookupMethod_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNode_AndSpecialize(staticReceiver, memberName);
            }

        }

    }
}
