/*
 * Computes the structured interop type of an LLVMTypedForeignObject by asking the
 * NativeTypeLibrary of the foreign value it wraps. ForeignGetTypeNodeGen splits the work between
 * getType, used when the foreign value reports a native type, and doFallback, used when it does
 * not. Each has a cached form holding up to three library instances and an uncached form. execute
 * tries the active forms in a fixed order; otherwise executeAndSpecialize, holding the node's
 * lock, adds a cached entry or, once the limit of three is reached, switches that case permanently
 * to its uncached form.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMTypedForeignObject.class)
public final class LLVMTypedForeignObjectFactory {

    /**
     * Resolved once for the class; it supplies both the per-value cached libraries and the
     * uncached libraries used after a cache has overflowed.
     */
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY = LibraryFactory.resolve(NativeTypeLibrary.class);

    @GeneratedBy(LLVMTypedForeignObject.ForeignGetTypeNode.class)
    public static final class ForeignGetTypeNodeGen extends LLVMTypedForeignObject.ForeignGetTypeNode {

        /**
         * Bits 0b1 and 0b10 are the cached and uncached getType forms; bits 0b100 and 0b1000 are
         * the cached and uncached doFallback forms.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Bit 0b1 stops new cached getType entries and bit 0b10 stops new cached doFallback
         * entries; each is set when the matching uncached form takes over.
         */
        @CompilerDirectives.CompilationFinal private int excludeBits;

        @Child private GetType0Data getType0Cache;
        @Child private Fallback0Data fallback0Cache;

        private ForeignGetTypeNodeGen() {
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        public LLVMInteropType.Structured execute(LLVMTypedForeignObject foreignObject) {
            int stateBitsLocal;
            stateBitsLocal = this.stateBits;
            if (stateBitsLocal != 0 /* only active if at least one specialization is active */) {
                // *** evaluate the guards of the active specializations
                if ((stateBitsLocal & 0b1 /* is active getType(LLVMTypedForeignObject, NativeTypeLibrary) */) != 0) {
                    // An entry matches only if its library accepts the foreign value and reports a
                    // native type; a library that accepts the value but reports no native type is
                    // skipped here and may still match in the fallback list.
                    for (GetType0Data s = this.getType0Cache; s != null; s = s.next) {
                        if (s.typeLibrary.accepts(foreignObject.getForeign()) //
                            && s.typeLibrary.hasNativeType(foreignObject.getForeign())) {
                            return getType(foreignObject, s.typeLibrary);
                        }
                    }
                }
                if ((stateBitsLocal & 0b10 /* is active getType(LLVMTypedForeignObject, NativeTypeLibrary) */) != 0) {
                    // Makes this node the encapsulating node while the uncached library is in use;
                    // the finally block restores the previous one even if getType throws.
                    Node prev = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        // If the value has no native type, this form does not apply, and control
                        // goes on to the fallback forms instead of failing.
                        if (NATIVE_TYPE_LIBRARY.getUncached(foreignObject.getForeign()).hasNativeType(foreignObject.getForeign())) {
                            return getType(foreignObject, NATIVE_TYPE_LIBRARY.getUncached(foreignObject.getForeign()));
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(prev);
                    }
                }
                if ((stateBitsLocal & 0b100 /* is active doFallback(LLVMTypedForeignObject, NativeTypeLibrary) */) != 0) {
                    for (Fallback0Data s = this.fallback0Cache; s != null; s = s.next) {
                        // This guard is the inverse of the getType guard, so for a given library
                        // answer exactly one of the two methods applies.
                        if (s.typeLibrary.accepts(foreignObject.getForeign()) //
                            && !s.typeLibrary.hasNativeType(foreignObject.getForeign())) {
                            return doFallback(foreignObject, s.typeLibrary);
                        }
                    }
                }
                if ((stateBitsLocal & 0b1000 /* is active doFallback(LLVMTypedForeignObject, NativeTypeLibrary) */) != 0) {
                    Node prev = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        if (!NATIVE_TYPE_LIBRARY.getUncached(foreignObject.getForeign()).hasNativeType(foreignObject.getForeign())) {
                            return doFallback(foreignObject, NATIVE_TYPE_LIBRARY.getUncached(foreignObject.getForeign()));
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(prev);
                    }
                }
            }
            // No active form applied, so compiled code is invalidated before the node state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(foreignObject);
        }

        private LLVMInteropType.Structured executeAndSpecialize(LLVMTypedForeignObject foreignObject) {
            // The lock serializes changes to the lists and bits; the state is re-read under it
            // because another thread may have specialized in between.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int stateBitsLocal;
                int exclude;
                stateBitsLocal = this.stateBits;
                exclude = this.excludeBits;
                // Step 1: find or add a cached getType entry, unless this form has been replaced
                // by the uncached one.
                if ((exclude & 0b1 /* is-not-excluded getType(LLVMTypedForeignObject, NativeTypeLibrary) */) == 0 /* is-not-excluded  */) {
                    {
                        int cachedCount_ = 0;
                        GetType0Data s = this.getType0Cache;
                        if ((stateBitsLocal & 0b1 /* is-active getType(LLVMTypedForeignObject, NativeTypeLibrary) */) != 0) {
                            while (s != null && (!s.typeLibrary.accepts(foreignObject.getForeign()) || !s.typeLibrary.hasNativeType(foreignObject.getForeign()))) {
                                s = s.next;
                                cachedCount_++;
                            }
                        }
                        if (s == null) {
                            // A library specialized for this foreign value is created and adopted
                            // by this node. It is kept in a new entry at the head of the list only
                            // if the value has a native type and fewer than three entries exist.
                            NativeTypeLibrary typeLibrary__ = super.insert(NATIVE_TYPE_LIBRARY.create(foreignObject.getForeign()));
                            // Example: with three entries already present, a fourth kind of
                            // foreign value that has a native type leaves s null here and reaches
                            // the uncached getType step below.
                            if (typeLibrary__.hasNativeType(foreignObject.getForeign()) && cachedCount_ < 3) {
                                s = super.insert(new GetType0Data(getType0Cache));
                                s.typeLibrary = s.insertAccessor(typeLibrary__);
                                this.getType0Cache = s;
                                stateBitsLocal = stateBitsLocal | 0b1 /* add-active getType(LLVMTypedForeignObject, NativeTypeLibrary) */;
                                this.stateBits = stateBitsLocal;
                            }
                        }
                        if (s != null) {
                            // The lock is released before getType runs, so getType does not
                            // execute under it; clearing hasLock keeps the finally block from
                            // unlocking again.
                            lock.unlock();
                            hasLock = false;
                            return getType(foreignObject, s.typeLibrary);
                        }
                    }
                }
                {
                    // Step 2: uncached getType. If the value has a native type, the cached list is
                    // excluded and dropped, and later values of this kind use an uncached library
                    // looked up per call.
                    Node prev = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        NativeTypeLibrary getTypeTypeLibrary__ = NATIVE_TYPE_LIBRARY.getUncached(foreignObject.getForeign());
                        if (getTypeTypeLibrary__.hasNativeType(foreignObject.getForeign())) {
                            this.excludeBits = exclude = exclude | 0b1 /* add-excluded getType(LLVMTypedForeignObject, NativeTypeLibrary) */;
                            this.getType0Cache = null;
                            stateBitsLocal = stateBitsLocal & ~0b1 /* remove-active getType(LLVMTypedForeignObject, NativeTypeLibrary) */;
                            this.stateBits = stateBitsLocal = stateBitsLocal | 0b10 /* add-active getType(LLVMTypedForeignObject, NativeTypeLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return getType(foreignObject, getTypeTypeLibrary__);
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(prev);
                    }
                }
                // Steps 3 and 4 repeat the same pattern for values without a native type and end
                // in doFallback; since getType is tried first, a value that has a native type
                // never reaches doFallback.
                if ((exclude & 0b10 /* is-not-excluded doFallback(LLVMTypedForeignObject, NativeTypeLibrary) */) == 0 /* is-not-excluded  */) {
                    {
                        int cachedCount_ = 0;
                        Fallback0Data s = this.fallback0Cache;
                        if ((stateBitsLocal & 0b100 /* is-active doFallback(LLVMTypedForeignObject, NativeTypeLibrary) */) != 0) {
                            // Skips entries whose library rejects the value or reports a native
                            // type, counting them toward the limit of three.
                            while (s != null && (!s.typeLibrary.accepts(foreignObject.getForeign()) || s.typeLibrary.hasNativeType(foreignObject.getForeign()))) {
                                s = s.next;
                                cachedCount_++;
                            }
                        }
                        if (s == null) {
                            NativeTypeLibrary typeLibrary__ = super.insert(NATIVE_TYPE_LIBRARY.create(foreignObject.getForeign()));
                            // With three fallback entries already present, a new kind of value
                            // without a native type adds nothing here and goes on to the uncached
                            // fallback step.
                            if (!typeLibrary__.hasNativeType(foreignObject.getForeign()) && cachedCount_ < 3) {
                                s = super.insert(new Fallback0Data(fallback0Cache));
                                s.typeLibrary = s.insertAccessor(typeLibrary__);
                                this.fallback0Cache = s;
                                stateBitsLocal = stateBitsLocal | 0b100 /* add-active doFallback(LLVMTypedForeignObject, NativeTypeLibrary) */;
                                this.stateBits = stateBitsLocal;
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreignObject, s.typeLibrary);
                        }
                    }
                }
                {
                    Node prev = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        NativeTypeLibrary fallbackTypeLibrary__ = NATIVE_TYPE_LIBRARY.getUncached(foreignObject.getForeign());
                        if (!fallbackTypeLibrary__.hasNativeType(foreignObject.getForeign())) {
                            // Switching to the uncached fallback drops the cached fallback list
                            // and clears bit 0b100, so afterwards only bit 0b1000 represents this
                            // case.
                            this.excludeBits = exclude = exclude | 0b10 /* add-excluded doFallback(LLVMTypedForeignObject, NativeTypeLibrary) */;
                            this.fallback0Cache = null;
                            stateBitsLocal = stateBitsLocal & ~0b100 /* remove-active doFallback(LLVMTypedForeignObject, NativeTypeLibrary) */;
                            this.stateBits = stateBitsLocal = stateBitsLocal | 0b1000 /* add-active doFallback(LLVMTypedForeignObject, NativeTypeLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreignObject, fallbackTypeLibrary__);
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(prev);
                    }
                }
                // The uncached checks in steps 2 and 4 test opposite results of hasNativeType, so
                // this point is reached only if that answer changed between the two checks.
                throw new UnsupportedSpecializationException(this, new Node[]{null}, foreignObject);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC needs exactly one active state bit and at most one entry in each cached
         * list. For example, 0b100 with a single fallback entry is MONOMORPHIC, while 0b101 is
         * POLYMORPHIC.
         */
        public NodeCost getCost() {
            int sb = this.stateBits;
            if (sb == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((sb & (sb - 1)) == 0 /* is-single-active  */) {
                    GetType0Data s0_ = this.getType0Cache;
                    Fallback0Data s2_ = this.fallback0Cache;
                    if ((s0_ == null // only a single instance left
                         || s0_.next == null)
                        && (s2_ == null // only a single instance left
                            || s2_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Each call returns a new node whose state bits start at 0.
         */
        public static LLVMTypedForeignObject.ForeignGetTypeNode create() {
            return new ForeignGetTypeNodeGen();
        }

        /**
         * Cached getType entry: one library instance adopted by this entry, plus the link to the
         * older entry.
         */
        @GeneratedBy(LLVMTypedForeignObject.ForeignGetTypeNode.class)
        private static final class GetType0Data extends Node {

            @Child GetType0Data next;
            @Child NativeTypeLibrary typeLibrary;

            GetType0Data(GetType0Data next0) {
                this.next = next0;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            private <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Cached doFallback entry, shaped like GetType0Data but kept in a separate list, so the
         * two limits of three are counted independently.
         */
        @GeneratedBy(LLVMTypedForeignObject.ForeignGetTypeNode.class)
        private static final class Fallback0Data extends Node {

            @Child Fallback0Data next;
            @Child NativeTypeLibrary typeLibrary;

            Fallback0Data(Fallback0Data next0) {
                this.next = next0;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            private <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }
}
