/*
 * Supplies the NativeTypeLibrary and ReferenceLibrary behaviour of LLVMTypedForeignObject
 * receivers, each in an uncached form that handles any receiver and a cached node form that
 * records which paths it has taken. For native types, a NativeTypeLibrary is asked about the
 * wrapped foreign value: if that value has a native type, GetNativeType.getType runs, and if not,
 * GetNativeType.doFallback runs with a library instance. For references, isSame goes to
 * IsSame.doTyped when the other value is also an LLVMTypedForeignObject and to IsSame.doGeneric
 * otherwise. Cached forms read bit flags in state_ on the fast path and, on a miss, take the node
 * lock in executeAndSpecialize to add a flag and run the matching path.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.llvm.spi.ReferenceLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMTypedForeignObject.class)
final class LLVMTypedForeignObjectGen {

    /**
     * Used only inside assertions, to check that LLVMTypedForeignObject receivers never answer a
     * dynamic dispatch class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Shared factory for NativeTypeLibrary, used both to fetch uncached libraries and to create
     * cached library nodes for a receiver's foreign value.
     */
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY_ = LibraryFactory.resolve(NativeTypeLibrary.class);

    @GeneratedBy(LLVMTypedForeignObject.class)
    @SuppressWarnings("unused")
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, LLVMTypedForeignObject.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject;
            // The uncached form holds no per-receiver state, so one instance works for any
            // LLVMTypedForeignObject.
            NativeTypeLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject;
            // The cached form binds itself to the receiver's foreign value at construction,
            // through the child library created in its constructor.
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMTypedForeignObject.class)
        @SuppressWarnings("unused")
        private static final class Uncached extends NativeTypeLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMTypedForeignObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject'. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any LLVMTypedForeignObject whatever foreign value it wraps, unlike
                // Cached.accepts, which also checks the foreign value.
                return receiver instanceof LLVMTypedForeignObject;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance cannot be inserted into a node tree and is
                // called directly.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC because it handles every receiver without recording any
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverValue;
                // An uncached library for the field foreign is looked up on each call; when the
                // wrapped value has a native type, the getType path is taken.
                if (NATIVE_TYPE_LIBRARY_.getUncached(typedReceiver.foreign).hasNativeType(typedReceiver.foreign)) {
                    return LLVMTypedForeignObject.GetNativeType.getType(typedReceiver, NATIVE_TYPE_LIBRARY_.getUncached(typedReceiver.foreign));
                }
                // This second test reads getForeign() rather than the field; when that value has
                // no native type, doFallback receives the uncached library for it.
                if (!NATIVE_TYPE_LIBRARY_.getUncached(typedReceiver.getForeign()).hasNativeType(typedReceiver.getForeign())) {
                    return LLVMTypedForeignObject.GetNativeType.doFallback(typedReceiver, NATIVE_TYPE_LIBRARY_.getUncached(typedReceiver.getForeign()));
                }
                // Reached only when hasNativeType is false for foreign but true for getForeign();
                // the exception carries the receiver.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{typedReceiver});
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Answered by the receiver's own hasNativeType, not by a library for the foreign
                // value.
                return ((LLVMTypedForeignObject) receiver).hasNativeType();
            }

        }

        @GeneratedBy(LLVMTypedForeignObject.class)
        @SuppressWarnings("unused")
        private static final class Cached extends NativeTypeLibrary {

            /**
             * Library node created for the foreign value of the receiver seen at construction;
             * accepts depends on it, so this instance only takes receivers whose foreign value
             * this library also accepts.
             */
            @Child private NativeTypeLibrary receiverForeignNativeTypeLibrary_;
            /**
             * Bit set of active paths: 0b1 getType, 0b10 the cached fallback list, 0b100 the
             * uncached fallback. CompilationFinal, so compiled code treats it as a constant and
             * every change goes through invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_;
            /**
             * Bit 0b1 is set once the cached fallback list is given up for the uncached fallback;
             * after that the list is never rebuilt.
             */
            @CompilerDirectives.CompilationFinal private int exclude_;
            /**
             * Head of a linked list of at most three Fallback0Data entries, with the newest entry
             * first.
             */
            @Child private Fallback0Data fallback0_cache;

            Cached(Object originalReceiver) {
                LLVMTypedForeignObject receiver = (LLVMTypedForeignObject) originalReceiver;
                this.receiverForeignNativeTypeLibrary_ = super.insert(NATIVE_TYPE_LIBRARY_.create(receiver.foreign));
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMTypedForeignObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject'. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver instanceof LLVMTypedForeignObject)) {
                    return false;
                }
                // This check keeps the child library valid for the new receiver's foreign value; a
                // receiver it rejects needs another cached instance.
                if (!receiverForeignNativeTypeLibrary_.accepts(((LLVMTypedForeignObject) receiver).foreign)) {
                    return false;
                }
                return true;
            }

            @Override
            @ExplodeLoop
            public Object getNativeType(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverValue;
                int state = state_;
                if (state != 0) {
                    // Even with the bit set, the guard is tested on each call, so a receiver whose
                    // foreign value lacks a native type falls through to the fallback checks.
                    if ((state & 0b1) != 0 /* is-active GetType(NativeTypeLibrary) */ && receiverForeignNativeTypeLibrary_.hasNativeType(typedReceiver.foreign)) {
                        return LLVMTypedForeignObject.GetNativeType.getType(typedReceiver, receiverForeignNativeTypeLibrary_);
                    }
                    if ((state & 0b10) != 0 /* is-active Fallback(NativeTypeLibrary) */) {
                        // The first entry whose library accepts the foreign value and reports no
                        // native type wins; ExplodeLoop unrolls this short list in compiled code.
                        for (Fallback0Data s2_ = fallback0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.typeLibrary_.accepts(typedReceiver.getForeign()) && !s2_.typeLibrary_.hasNativeType(typedReceiver.getForeign())) {
                                return LLVMTypedForeignObject.GetNativeType.doFallback(typedReceiver, s2_.typeLibrary_);
                            }
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active Fallback(NativeTypeLibrary) */) {
                        // Makes this node the encapsulating node while the uncached library runs,
                        // so its calls are located at this node; the finally block restores the
                        // previous one even if doFallback throws.
                        Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                        try {
                            if (!NATIVE_TYPE_LIBRARY_.getUncached(typedReceiver.getForeign()).hasNativeType(typedReceiver.getForeign())) {
                                return LLVMTypedForeignObject.GetNativeType.doFallback(typedReceiver, NATIVE_TYPE_LIBRARY_.getUncached(typedReceiver.getForeign()));
                            }
                        } finally {
                            NodeUtil.popEncapsulatingNode(prev_);
                        }
                    }
                }
                // No active path matched, so compiled code is discarded and the call is
                // specialized in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(typedReceiver);
            }

            /**
             * Under the node lock it tries getType, then the cached fallback list, then the
             * uncached fallback, setting the path's flag before the call; the lock is released
             * before each path method runs.
             */
            private Object executeAndSpecialize(LLVMTypedForeignObject typedReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                int exclude = exclude_;
                try {
                    NativeTypeLibrary getType_typeLibrary__ = this.receiverForeignNativeTypeLibrary_;
                    // getType needs no new node because it reuses the child library built in the
                    // constructor.
                    if (getType_typeLibrary__.hasNativeType(typedReceiver.foreign)) {
                        this.state_ = state = state | 0b1 /* add-active GetType(NativeTypeLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMTypedForeignObject.GetNativeType.getType(typedReceiver, getType_typeLibrary__);
                    }
                    // Once excluded, the cached list is skipped and only the uncached fallback is
                    // left.
                    if ((exclude & 0b1) == 0 /* is-not-excluded Fallback(NativeTypeLibrary) */) {

                        int count2_ = 0;
                        Fallback0Data s2_ = fallback0_cache;
                        if ((state & 0b10) != 0 /* is-active Fallback(NativeTypeLibrary) */) {
                            // Walks past entries that reject the value or report a native type,
                            // counting them; after two such entries count2_ is 2 and s2_ is the
                            // third entry or null.
                            while (s2_ != null && (!s2_.typeLibrary_.accepts(typedReceiver.getForeign()) || s2_.typeLibrary_.hasNativeType(typedReceiver.getForeign()))) {
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            // No entry matched, so a new library node is created for this foreign
                            // value.
                            NativeTypeLibrary typeLibrary__ = super.insert(NATIVE_TYPE_LIBRARY_.create(typedReceiver.getForeign()));
                            // Added only when it reports no native type and fewer than three
                            // entries were passed; with count2_ equal to 3 the new library is not
                            // kept, s2_ stays null, and the uncached path follows.
                            if (!typeLibrary__.hasNativeType(typedReceiver.getForeign()) && count2_ < (3)) {
                                // The new entry links to the current head, which keeps the list
                                // newest first.
                                s2_ = super.insert(new Fallback0Data(fallback0_cache));
                                // insertAccessor adopts the library under the entry node so it
                                // joins the node tree.
                                s2_.typeLibrary_ = s2_.insertAccessor(typeLibrary__);
                                this.fallback0_cache = s2_;
                                this.state_ = state = state | 0b10 /* add-active Fallback(NativeTypeLibrary) */;
                            }
                        }

                        // s2_ is non-null here either from a matching existing entry or from the
                        // entry just added.
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.GetNativeType.doFallback(typedReceiver, s2_.typeLibrary_);
                        }
                    }

                    Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        NativeTypeLibrary fallback1_typeLibrary__ = NATIVE_TYPE_LIBRARY_.getUncached(typedReceiver.getForeign());
                        if (!fallback1_typeLibrary__.hasNativeType(typedReceiver.getForeign())) {
                            // Switching to the uncached fallback sets the exclude bit, drops the
                            // list, and swaps bit 0b10 for 0b100, since the mask clears only bit
                            // 1; for example, state 0b11 becomes 0b101.
                            this.exclude_ = exclude = exclude | 0b1 /* add-excluded Fallback(NativeTypeLibrary) */;
                            this.fallback0_cache = null;
                            this.state_ = state = (state & 0xfffffffd /* remove-active Fallback(NativeTypeLibrary) */ ) | 0b100 /* add-active Fallback(NativeTypeLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return LLVMTypedForeignObject.GetNativeType.doFallback(typedReceiver, fallback1_typeLibrary__);
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(prev_);
                    }
                    // Reached only when no path's guard held for this receiver; the exception
                    // carries the receiver.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{typedReceiver});
                } finally {
                    // Each return path has already unlocked and cleared hasLock, so this unlock
                    // covers only the throw and any exception raised while the lock was held.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // The expression is zero when exactly one bit is set: 0b10 & 0b01 is 0, but
                    // 0b110 & 0b101 is 0b100, which gives POLYMORPHIC.
                    if ((state & (state - 1)) == 0 /* is-single-active */) {
                        Fallback0Data s2_ = fallback0_cache;
                        // Even with a single active path, more than one fallback entry counts as
                        // polymorphic.
                        if ((s2_ == null || s2_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // Like the uncached form, it answers from the receiver itself and touches no
                // specialization state.
                return ((LLVMTypedForeignObject) receiver).hasNativeType();
            }

            @GeneratedBy(LLVMTypedForeignObject.class)
            @SuppressWarnings("unused")
            private static final class Fallback0Data extends Node {

                @Child Fallback0Data next_;
                @Child NativeTypeLibrary typeLibrary_;

                Fallback0Data(Fallback0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    // NONE, so entries add nothing to the cost; Cached.getCost decides from the
                    // state and the list length.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert so the enclosing class can adopt a library
                    // under this entry.
                    return super.insert(node);
                }

            }
        }
    }

    @GeneratedBy(LLVMTypedForeignObject.class)
    @SuppressWarnings("unused")
    private static final class ReferenceLibraryExports extends LibraryExport<ReferenceLibrary> {

        private ReferenceLibraryExports() {
            super(ReferenceLibrary.class, LLVMTypedForeignObject.class, false);
        }

        @Override
        protected ReferenceLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject;
            ReferenceLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected ReferenceLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMTypedForeignObject;
            // Needs no receiver-specific state; the compare node is created the first time the
            // typed path is specialized.
            return new Cached();
        }

        @GeneratedBy(LLVMTypedForeignObject.class)
        @SuppressWarnings("unused")
        private static final class Uncached extends ReferenceLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMTypedForeignObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject'. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any LLVMTypedForeignObject; the other value may be of any type.
                return receiver instanceof LLVMTypedForeignObject;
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
            public boolean isSame(Object receiverValue, Object otherValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverValue;
                if (otherValue instanceof LLVMTypedForeignObject) {
                    LLVMTypedForeignObject typedOther = (LLVMTypedForeignObject) otherValue;
                    // The typed path gets an uncached compare node instead of a cached child.
                    return LLVMTypedForeignObject.IsSame.doTyped(typedReceiver, typedOther, LLVMTypedForeignObjectFactory.CompareForeignNodeGen.getUncached());
                } else {
                    // Any other value, including null, for which instanceof is false, goes to
                    // doGeneric.
                    return LLVMTypedForeignObject.IsSame.doGeneric(typedReceiver, otherValue);
                }
            }

        }

        @GeneratedBy(LLVMTypedForeignObject.class)
        @SuppressWarnings("unused")
        private static final class Cached extends ReferenceLibrary {

            /**
             * Bit set of active paths: 0b1 for the typed comparison and 0b10 for the generic one.
             */
            @CompilerDirectives.CompilationFinal private int state_;
            /**
             * Null until the typed path is first specialized; it is assigned before bit 0b1 is
             * set, so the fast path never sees the bit with a null child.
             */
            @Child private LLVMTypedForeignObject.CompareForeignNode typed_compare_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMTypedForeignObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.llvm.runtime.interop.LLVMTypedForeignObject'. Exported receiver with dynamic dispatch found but not expected.";
                // Unlike the native-type cached form, it accepts any LLVMTypedForeignObject
                // without checking its foreign value.
                return receiver instanceof LLVMTypedForeignObject;
            }

            @Override
            public boolean isSame(Object receiverValue, Object otherValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMTypedForeignObject typedReceiver = (LLVMTypedForeignObject) receiverValue;
                int state = state_;
                if (state != 0) {
                    if ((state & 0b1) != 0 /* is-active IsSame(ReferenceLibrary, LLVMTypedForeignObject, LLVMTypedForeignObject) */ && otherValue instanceof LLVMTypedForeignObject) {
                        LLVMTypedForeignObject typedOther = (LLVMTypedForeignObject) otherValue;
                        return LLVMTypedForeignObject.IsSame.doTyped(typedReceiver, typedOther, typed_compare_);
                    }
                    // The generic path runs only while fallbackGuard_ allows it, so a typed other
                    // value is not compared generically before the typed path is active.
                    if ((state & 0b10) != 0 /* is-active IsSame(ReferenceLibrary) */ && fallbackGuard_(state, typedReceiver, otherValue)) {
                        return LLVMTypedForeignObject.IsSame.doGeneric(typedReceiver, otherValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Neither active path applied, so compiled code is discarded and the call is
                // specialized under the lock.
                return executeAndSpecialize(typedReceiver, otherValue);
            }

            /**
             * Exactly one of the two paths is chosen, by the type of otherValue; its flag is set
             * and the lock released before the path method runs.
             */
            private boolean executeAndSpecialize(LLVMTypedForeignObject typedReceiver, Object otherValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    if (otherValue instanceof LLVMTypedForeignObject) {
                        LLVMTypedForeignObject typedOther = (LLVMTypedForeignObject) otherValue;
                        // The compare node is inserted before the state bit is published, so the
                        // typed path always finds a non-null child.
                        this.typed_compare_ = super.insert((LLVMTypedForeignObjectFactory.CompareForeignNodeGen.create()));
                        this.state_ = state = state | 0b1 /* add-active IsSame(ReferenceLibrary, LLVMTypedForeignObject, LLVMTypedForeignObject) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMTypedForeignObject.IsSame.doTyped(typedReceiver, typedOther, typed_compare_);
                    } else {
                        // Sets the generic bit; for example, state 0b1 becomes 0b11, which getCost
                        // reports as POLYMORPHIC.
                        this.state_ = state = state | 0b10 /* add-active IsSame(ReferenceLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMTypedForeignObject.IsSame.doGeneric(typedReceiver, otherValue);
                    }
                } finally {
                    // Both paths unlock before returning, so this unlock runs only if an exception
                    // is thrown while the lock is held.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // The expression is zero when exactly one of the two bits is set, so 0b01 and
                    // 0b10 are monomorphic and 0b11 is not.
                    if ((state & (state - 1)) == 0 /* is-single-active */) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            // The generic case applies unless the typed specialization is inactive and would match.
            private static boolean fallbackGuard_(int state, LLVMTypedForeignObject typedReceiver, Object otherValue) {
                // For example, state 0b10 with a typed other value returns false and sends the
                // call to executeAndSpecialize, which adds 0b1; with any non-typed other value the
                // result is always true.
                if ((state & 0b1) == 0 && otherValue instanceof LLVMTypedForeignObject) {
                    return false;
                }
                return true;
            }

        }
    }
}
