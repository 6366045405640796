/*
 * Implements four integer helper nodes: sign, bit count, conversion of an integer to a byte array,
 * and conversion of a byte array to an integer. The actual work is done by the do-methods of the
 * IntNodes parent classes. Each cached node keeps an int bit set of the paths it has already
 * taken. execute tests those bits as a fast path and otherwise leaves compiled code for
 * executeAndSpecialize, which sets a bit and then does the work. Uncached singletons test types on
 * every call without state, and Inlined variants keep the same state and references in fields of a
 * host node reached through an InlineTarget.
 */
package com.oracle.graal.python.builtins.objects.ints;

import com.oracle.graal.python.builtins.objects.ints.IntNodes.PyLongAsByteArray;
import com.oracle.graal.python.builtins.objects.ints.IntNodes.PyLongFromByteArray;
import com.oracle.graal.python.builtins.objects.ints.IntNodes.PyLongNumBits;
import com.oracle.graal.python.builtins.objects.ints.IntNodes.PyLongSign;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holder for the node classes of IntNodes; it has no state of its own, only nested classes with
 * create, getUncached and inline entry points.
 */
@GeneratedBy(IntNodes.class)
public final class IntNodesFactory {

    /**
     * Dispatches a sign query to doInt, doLong or doPInt by the runtime type of the value,
     * remembering which of the three it has seen.
     */
    @GeneratedBy(IntNodes.PyLongSign.class)
    public static final class PyLongSignNodeGen extends PyLongSign {

        /**
         * Bit 0b1 marks Integer, 0b10 Long and 0b100 PInt. Bits are only ever added, never
         * cleared, so compiled code only grows to cover more types.
         */
        @CompilationFinal private int state;

        private PyLongSignNodeGen() {
        }

        @Override
        public int execute(Object value) {
            int stateBits = state;
            // A zero state means no type has been seen yet, so every test is skipped and control
            // goes straight to specialization.
            if (stateBits != 0) {
                if ((stateBits & 0b1) != 0 && value instanceof Integer) {
                    int valueInt_ = (int) ((Integer) value);
                    return doInt(valueInt_);
                }
                if ((stateBits & 0b10) != 0 && value instanceof Long) {
                    long valueLong_ = (long) ((Long) value);
                    return doLong(valueLong_);
                }
                if ((stateBits & 0b100) != 0 && value instanceof PInt) {
                    PInt valuePInt_ = (PInt) value;
                    return doPInt(valuePInt_);
                }
            }
            // state is CompilationFinal, so compiled code folds it as a constant; changing it
            // requires invalidating that code first, otherwise the new bit would never be seen by
            // the compiled fast path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Tests the types in the same order as execute and sets the matching bit before calling
         * the do-method. For example, a first call with a Long sets state to 0b10, and a later
         * Integer call misses the fast path, returns here and turns state into 0b11.
         */
        private int executeAndSpecialize(Object value) {
            int stateBits = state;
            if (value instanceof Integer) {
                int valueInt_ = (int) ((Integer) value);
                state = stateBits = stateBits | 0b1;
                return doInt(valueInt_);
            }
            if (value instanceof Long) {
                long valueLong_ = (long) ((Long) value);
                state = stateBits = stateBits | 0b10;
                return doLong(valueLong_);
            }
            if (value instanceof PInt) {
                PInt valuePInt_ = (PInt) value;
                state = stateBits = stateBits | 0b100;
                return doPInt(valuePInt_);
            }
            // Any other value, including null (instanceof is false for null), leaves state
            // unchanged and fails with UnsupportedSpecializationException.
            throw new UnsupportedSpecializationException(this, null, value);
        }

        /**
         * Builds the exception behind a TruffleBoundary so the uncached path does not pull
         * exception construction into compiled code.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object value) {
            return new UnsupportedSpecializationException(node, null, value);
        }

        /**
         * Each call returns a new node whose state starts at zero, so its type profile is
         * independent of other instances.
         */
        @NeverDefault
        public static PyLongSign create() {
            return new PyLongSignNodeGen();
        }

        /**
         * Returns one shared instance; it holds no state, so sharing it between callers is
         * possible.
         */
        @NeverDefault
        public static PyLongSign getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Stateless variant: it repeats the type tests on every call, runs behind a
         * TruffleBoundary, and as an UnadoptableNode with DenyReplace it is never given a parent
         * or replaced, which lets one instance serve everywhere.
         */
        @DenyReplace
        @GeneratedBy(IntNodes.PyLongSign.class)
        private static final class Uncached extends PyLongSign implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public int execute(Object value) {
                if (value instanceof Integer) {
                    int valueInt_ = (int) ((Integer) value);
                    return doInt(valueInt_);
                }
                if (value instanceof Long) {
                    long valueLong_ = (long) ((Long) value);
                    return doLong(valueLong_);
                }
                if (value instanceof PInt) {
                    PInt valuePInt_ = (PInt) value;
                    return doPInt(valuePInt_);
                }
                // Same failure as the cached path for values that are neither Integer, Long nor
                // PInt, including null.
                throw newUnsupportedSpecializationException(this, value);
            }
        }
    }

    /**
     * Bit-count node with exactly the same three-way type dispatch and state scheme as the sign
     * node, but without an uncached variant.
     */
    @GeneratedBy(IntNodes.PyLongNumBits.class)
    public static final class PyLongNumBitsNodeGen extends PyLongNumBits {

        /**
         * Same layout as the sign node: 0b1 Integer, 0b10 Long, 0b100 PInt.
         */
        @CompilationFinal private int state;

        private PyLongNumBitsNodeGen() {
        }

        @Override
        public int execute(Object value) {
            int stateBits = state;
            if (stateBits != 0) {
                if ((stateBits & 0b1) != 0 && value instanceof Integer) {
                    int valueInt_ = (int) ((Integer) value);
                    return doInt(valueInt_);
                }
                if ((stateBits & 0b10) != 0 && value instanceof Long) {
                    long valueLong_ = (long) ((Long) value);
                    return doLong(valueLong_);
                }
                if ((stateBits & 0b100) != 0 && value instanceof PInt) {
                    PInt valuePInt_ = (PInt) value;
                    return doPInt(valuePInt_);
                }
            }
            // Leaves compiled code before state is changed, for the same reason as in the sign
            // node.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private int executeAndSpecialize(Object value) {
            int stateBits = state;
            if (value instanceof Integer) {
                int valueInt_ = (int) ((Integer) value);
                state = stateBits = stateBits | 0b1;
                return doInt(valueInt_);
            }
            if (value instanceof Long) {
                long valueLong_ = (long) ((Long) value);
                state = stateBits = stateBits | 0b10;
                return doLong(valueLong_);
            }
            if (value instanceof PInt) {
                PInt valuePInt_ = (PInt) value;
                state = stateBits = stateBits | 0b100;
                return doPInt(valuePInt_);
            }
            // Values outside the three handled types, including null, end here without changing
            // state.
            throw new UnsupportedSpecializationException(this, null, value);
        }

        @NeverDefault
        public static PyLongNumBits create() {
            return new PyLongNumBitsNodeGen();
        }
    }

    /**
     * Converts a Long or PInt to a byte array of a given length and order. Long values go either
     * through a small cache keyed on length (doPrimitive) or through doArbitraryBytesLong; PInt
     * values go through doPInt.
     */
    @GeneratedBy(IntNodes.PyLongAsByteArray.class)
    public static final class PyLongAsByteArrayNodeGen extends PyLongAsByteArray {

        /**
         * Lets the shared raise node own bit 3 of this node's state through subUpdater(3, 1).
         */
        private static final StateField STATE_UPDATER = StateField.create(MethodHandles.lookup(), "state");

        /**
         * Gives atomic getVolatile and compareAndSet access to primitiveCache, needed when several
         * threads specialize the same node concurrently.
         */
        static final ReferenceField<PrimitiveData> PRIMITIVE_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "primitiveCache", PrimitiveData.class);

        /**
         * Bit 0b1 means the length cache is in use, 0b10 means the doArbitraryBytesLong path,
         * 0b100 means PInt; bit 3 (0b1000) belongs to the raise node.
         */
        @CompilationFinal @UnsafeAccessedField private int state;
        /**
         * Storage slot where the raise node keeps the node it creates on first use.
         */
        @Child @UnsafeAccessedField private Node raiseNodeField;
        /**
         * Head of a singly linked list of cached lengths, newest entry first, holding at most four
         * entries.
         */
        @CompilationFinal @UnsafeAccessedField private PrimitiveData primitiveCache;

        /**
         * One static raise node descriptor serves every instance: it reads bit 3 and
         * raiseNodeField of whatever node it is given, here always this.
         */
        private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, STATE_UPDATER.subUpdater(3, 1),
                        ReferenceField.create(MethodHandles.lookup(), "raiseNodeField", Node.class)));

        private PyLongAsByteArrayNodeGen() {
        }

        /**
         * ExplodeLoop unrolls the cache walk in compiled code; this is bounded because the list
         * never exceeds four entries.
         */
        @Override
        @ExplodeLoop
        public byte[] execute(Node inliningTarget, Object value, int length, boolean byteorder) {
            int stateBits = state;
            // The mask 0b111 leaves out the raise-node bit, so a state carrying only that bit
            // still goes to specialization.
            if ((stateBits & 0b111) != 0) {
                if ((stateBits & 0b11) != 0 && value instanceof Long) {
                    long valueLong_ = (long) ((Long) value);
                    if ((stateBits & 0b1) != 0) {
                        PrimitiveData cur = primitiveCache;
                        // Returns on the first entry whose length equals the request. With cached
                        // lengths [8, 4], a request for 4 passes the 8 entry and matches on the
                        // second.
                        while (cur != null) {
                            if ((length == cur.cachedDataLen)) {
                                return doPrimitive(valueLong_, length, byteorder, cur.cachedDataLen);
                            }
                            cur = cur.next;
                        }
                    }
                    // A length not in the cache is served by the general Long path only if that
                    // path was already enabled; otherwise control falls through to specialization.
                    if ((stateBits & 0b10) != 0) {
                        return doArbitraryBytesLong(this, valueLong_, length, byteorder, INLINED_RAISE_NODE_);
                    }
                }
                if ((stateBits & 0b100) != 0 && value instanceof PInt) {
                    PInt valuePInt_ = (PInt) value;
                    return doPInt(this, valuePInt_, length, byteorder, INLINED_RAISE_NODE_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(inliningTarget, value, length, byteorder);
        }

        /**
         * Slow path. For a Long it looks for or adds a cache entry, falling back to the general
         * Long path; a PInt enables its own bit.
         */
        private byte[] executeAndSpecialize(Node inliningTarget, Object value, int length, boolean byteorder) {
            int stateBits = state;
            if (value instanceof Long) {
                long valueLong_ = (long) ((Long) value);
                PrimitiveData cachedElement;
                // Repeats the lookup when a concurrent insert changed the list head between the
                // read and the compareAndSet.
                while (true) {
                    int count = 0;
                    cachedElement = PRIMITIVE_CACHE_UPDATER.getVolatile(this);
                    PrimitiveData oldHead = cachedElement;
                    // Stops at a matching length. count records how many entries were passed,
                    // which equals the list size when there is no match.
                    while (cachedElement != null) {
                        if ((length == cachedElement.cachedDataLen)) {
                            break;
                        }
                        count++;
                        cachedElement = cachedElement.next;
                    }
                    // A new entry is added only when asWellSizedData returns the length unchanged
                    // and fewer than four entries exist. A fifth distinct length therefore goes to
                    // the general path.
                    if (cachedElement == null) {
                        int cachedDataLen = asWellSizedData(length);
                        if ((length == cachedDataLen) && count < (4)) {
                            PrimitiveData primitiveNode_ = new PrimitiveData(oldHead);
                            primitiveNode_.cachedDataLen = cachedDataLen;
                            cachedElement = primitiveNode_;
                            // The entry is pushed at the head only if the head is still oldHead.
                            // Otherwise the loop restarts and rescans the fresh list, which may
                            // now already contain this length.
                            if (!PRIMITIVE_CACHE_UPDATER.compareAndSet(this, oldHead, cachedElement)) {
                                continue;
                            }
                            state = stateBits = stateBits | 0b1;
                        }
                    }
                    break;
                }
                // Non-null here means either an existing matching entry or the entry just
                // published.
                if (cachedElement != null) {
                    return doPrimitive(valueLong_, length, byteorder, cachedElement.cachedDataLen);
                }
                // Reached when the length was not accepted or the cache was full; from now on
                // execute also routes unmatched Long lengths here.
                state = stateBits = stateBits | 0b10;
                return doArbitraryBytesLong(this, valueLong_, length, byteorder, INLINED_RAISE_NODE_);
            }
            if (value instanceof PInt) {
                PInt valuePInt_ = (PInt) value;
                state = stateBits = stateBits | 0b100;
                return doPInt(this, valuePInt_, length, byteorder, INLINED_RAISE_NODE_);
            }
            // Only Long and PInt are handled; an Integer value, null or any other type ends here.
            throw new UnsupportedSpecializationException(this, null, inliningTarget, value, length, byteorder);
        }

        /**
         * Fresh node with empty state and cache.
         */
        @NeverDefault
        public static PyLongAsByteArray create() {
            return new PyLongAsByteArrayNodeGen();
        }

        /**
         * The host node must provide four state bits, a reference slot for the raise node and a
         * reference slot for the length cache, in that order.
         */
        @NeverDefault
        public static PyLongAsByteArray inline(@RequiredField(bits = 4, value = StateField.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Object.class) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * One cache entry. next is fixed at construction, and cachedDataLen is written before the
         * entry is published by compareAndSet, so readers never see a half-built entry.
         */
        @GeneratedBy(IntNodes.PyLongAsByteArray.class)
        @DenyReplace
        private static final class PrimitiveData implements SpecializationDataNode {

            @CompilationFinal final PrimitiveData next;
            @CompilationFinal int cachedDataLen;

            PrimitiveData(PrimitiveData next) {
                this.next = next;
            }
        }

        /**
         * Same logic as the enclosing node, but every field lives in the host node passed as
         * inliningTarget, reached through the updaters built in the constructor.
         */
        @DenyReplace
        @GeneratedBy(IntNodes.PyLongAsByteArray.class)
        private static final class Inlined extends PyLongAsByteArray implements UnadoptableNode {

            private final StateField state_;
            private final ReferenceField<Node> raiseNodeField_;
            private final ReferenceField<PrimitiveData> primitiveCache_;
            private final PRaiseNode.Lazy raiseNode_;

            /**
             * Maps state bits 0 to 3 and reference slots 1 and 2 of the target. As in the cached
             * node, the raise node gets bit 3 and the first reference slot.
             */
            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(PyLongAsByteArray.class);
                this.state_ = target.getState(0, 4);
                this.raiseNodeField_ = target.getReference(1, Node.class);
                this.primitiveCache_ = target.getReference(2, PrimitiveData.class);
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, state_.subUpdater(3, 1), raiseNodeField_));
            }

            @Override
            @ExplodeLoop
            public byte[] execute(Node inliningTarget, Object value, int length, boolean byteorder) {
                int stateBits = state_.get(inliningTarget);
                if ((stateBits & 0b111) != 0) {
                    if ((stateBits & 0b11) != 0 && value instanceof Long) {
                        long valueLong_ = (long) ((Long) value);
                        if ((stateBits & 0b1) != 0) {
                            // Reads the cache head from the host node's slot rather than from a
                            // field of this object.
                            PrimitiveData cur = primitiveCache_.get(inliningTarget);
                            while (cur != null) {
                                if ((length == cur.cachedDataLen)) {
                                    return doPrimitive(valueLong_, length, byteorder, cur.cachedDataLen);
                                }
                                cur = cur.next;
                            }
                        }
                        if ((stateBits & 0b10) != 0) {
                            // Passes inliningTarget, not this, so the raise node works on the host
                            // node's fields.
                            return doArbitraryBytesLong(inliningTarget, valueLong_, length, byteorder, raiseNode_);
                        }
                    }
                    if ((stateBits & 0b100) != 0 && value instanceof PInt) {
                        PInt valuePInt_ = (PInt) value;
                        return doPInt(inliningTarget, valuePInt_, length, byteorder, raiseNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget, value, length, byteorder);
            }

            /**
             * Mirrors the cached slow path, including the four-entry limit and the compareAndSet
             * retry, but reads and writes state and cache in the host node.
             */
            private byte[] executeAndSpecialize(Node inliningTarget, Object value, int length, boolean byteorder) {
                int stateBits = state_.get(inliningTarget);
                if (value instanceof Long) {
                    long valueLong_ = (long) ((Long) value);
                    PrimitiveData cachedElement;
                    while (true) {
                        int count = 0;
                        cachedElement = primitiveCache_.getVolatile(inliningTarget);
                        PrimitiveData oldHead = cachedElement;
                        while (cachedElement != null) {
                            if ((length == cachedElement.cachedDataLen)) {
                                break;
                            }
                            count++;
                            cachedElement = cachedElement.next;
                        }
                        if (cachedElement == null) {
                            int cachedDataLen = asWellSizedData(length);
                            if ((length == cachedDataLen) && count < (4)) {
                                PrimitiveData primitiveNode_ = new PrimitiveData(oldHead);
                                primitiveNode_.cachedDataLen = cachedDataLen;
                                cachedElement = primitiveNode_;
                                // A failed exchange restarts the scan against the host's current
                                // list head.
                                if (!primitiveCache_.compareAndSet(inliningTarget, oldHead, cachedElement)) {
                                    continue;
                                }
                                state_.set(inliningTarget, stateBits = stateBits | 0b1);
                            }
                        }
                        break;
                    }
                    if (cachedElement != null) {
                        return doPrimitive(valueLong_, length, byteorder, cachedElement.cachedDataLen);
                    }
                    state_.set(inliningTarget, stateBits = stateBits | 0b10);
                    return doArbitraryBytesLong(inliningTarget, valueLong_, length, byteorder, raiseNode_);
                }
                if (value instanceof PInt) {
                    PInt valuePInt_ = (PInt) value;
                    state_.set(inliningTarget, stateBits = stateBits | 0b100);
                    return doPInt(inliningTarget, valuePInt_, length, byteorder, raiseNode_);
                }
                // As in the cached node, only Long and PInt are handled.
                throw new UnsupportedSpecializationException(this, null, inliningTarget, value, length, byteorder);
            }

        }
    }

    /**
     * Builds an integer object from bytes. There is a single path, doOther, which needs a
     * PythonObjectFactory that is created on the first call, together with five branch profiles
     * and a raise node.
     */
    @GeneratedBy(IntNodes.PyLongFromByteArray.class)
    public static final class PyLongFromByteArrayNodeGen extends PyLongFromByteArray {

        private static final StateField STATE_UPDATER = StateField.create(MethodHandles.lookup(), "state");

        /**
         * Bits 1 to 5 of state each hold one branch profile, in the order they are passed to
         * doOther.
         */
        private static final InlinedBranchProfile INLINED_FAST_PATH1_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(1, 1)));
        private static final InlinedBranchProfile INLINED_FAST_PATH2_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(2, 1)));
        private static final InlinedBranchProfile INLINED_FAST_PATH4_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(3, 1)));
        private static final InlinedBranchProfile INLINED_FAST_PATH8_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(4, 1)));
        private static final InlinedBranchProfile INLINED_GENERIC_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(5, 1)));
        /**
         * Bit 6 of state and raiseNodeField belong to the raise node.
         */
        private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, STATE_UPDATER.subUpdater(6, 1),
                        ReferenceField.create(MethodHandles.lookup(), "raiseNodeField", Node.class)));

        /**
         * Bit 0 marks that factory has been set; bits 1 to 6 are owned by the profiles and the
         * raise node.
         */
        @CompilationFinal @UnsafeAccessedField private int state;
        /**
         * Child node that stays null until the first execution creates it.
         */
        @Child private PythonObjectFactory factory;
        @Child @UnsafeAccessedField private Node raiseNodeField;

        private PyLongFromByteArrayNodeGen() {
        }

        @Override
        public Object execute(Node inliningTarget, byte[] bytes, boolean signed, boolean bigEndian) {
            int stateBits = state;
            // The fast path needs both the state bit and a non-null factory; if either is missing,
            // control goes to specialization.
            if ((stateBits & 0b1) != 0) {
                PythonObjectFactory factory__ = factory;
                if (factory__ != null) {
                    return doOther(this, bytes, signed, bigEndian, INLINED_FAST_PATH1_, INLINED_FAST_PATH2_, INLINED_FAST_PATH4_, INLINED_FAST_PATH8_, INLINED_GENERIC_, factory__,
                                    INLINED_RAISE_NODE_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(inliningTarget, bytes, signed, bigEndian);
        }

        /**
         * Creates the factory, adopts it as a child through insert, and stores it before marking
         * the state.
         */
        private Object executeAndSpecialize(Node inliningTarget, byte[] bytes, boolean signed, boolean bigEndian) {
            int stateBits = state;
            PythonObjectFactory factory__ = insert(PythonObjectFactory.create());
            // The fence orders the write of the fully built factory ahead of the later field and
            // state writes, so another thread that sees the reference sees an initialized child.
            VarHandle.storeStoreFence();
            // requireNonNull rejects a null factory from create, since null is what execute reads
            // as "not yet initialized".
            this.factory = Objects.requireNonNull(factory__,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Set after factory is stored, so a reader that sees bit 0 can load the factory in the
            // fast path.
            state = stateBits = stateBits | 0b1;
            return doOther(this, bytes, signed, bigEndian, INLINED_FAST_PATH1_, INLINED_FAST_PATH2_, INLINED_FAST_PATH4_, INLINED_FAST_PATH8_, INLINED_GENERIC_, factory__,
                            INLINED_RAISE_NODE_);
        }

        @NeverDefault
        public static PyLongFromByteArray create() {
            return new PyLongFromByteArrayNodeGen();
        }

        /**
         * Shared stateless instance that takes uncached profiles and factory on every call.
         */
        @NeverDefault
        public static PyLongFromByteArray getUncached() {
            return UNCACHED;
        }

        /**
         * The host must provide seven state bits and two Node reference slots: the first for the
         * factory, the second for the raise node.
         */
        @NeverDefault
        public static PyLongFromByteArray inline(@RequiredField(bits = 7, value = StateField.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
            return new Inlined(target);
        }

        private static final Uncached UNCACHED = new Uncached();

        @DenyReplace
        @GeneratedBy(IntNodes.PyLongFromByteArray.class)
        private static final class Uncached extends PyLongFromByteArray implements UnadoptableNode {

            /**
             * Every call passes fresh uncached helpers to doOther and runs behind a
             * TruffleBoundary.
             */
            @Override
            @TruffleBoundary
            public Object execute(Node inliningTarget, byte[] bytes, boolean signed, boolean bigEndian) {
                return doOther(inliningTarget, bytes, signed, bigEndian, InlinedBranchProfile.getUncached(), InlinedBranchProfile.getUncached(), InlinedBranchProfile.getUncached(),
                                InlinedBranchProfile.getUncached(), InlinedBranchProfile.getUncached(), PythonObjectFactory.getUncached(), PRaiseNode.Lazy.getUncached());
            }
        }

        @DenyReplace
        @GeneratedBy(IntNodes.PyLongFromByteArray.class)
        private static final class Inlined extends PyLongFromByteArray implements UnadoptableNode {

            private final StateField state_;
            private final ReferenceField<PythonObjectFactory> factory_;
            private final ReferenceField<Node> raiseNodeField_;
            private final InlinedBranchProfile fastPath1_;
            private final InlinedBranchProfile fastPath2_;
            private final InlinedBranchProfile fastPath4_;
            private final InlinedBranchProfile fastPath8_;
            private final InlinedBranchProfile generic_;
            private final PRaiseNode.Lazy raiseNode_;

            /**
             * Splits the host's seven state bits the same way the cached node splits its own
             * state: bit 0 for the factory flag, bits 1 to 5 for the profiles, bit 6 for the raise
             * node.
             */
            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(PyLongFromByteArray.class);
                this.state_ = target.getState(0, 7);
                this.factory_ = target.getReference(1, PythonObjectFactory.class);
                this.raiseNodeField_ = target.getReference(2, Node.class);
                this.fastPath1_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state_.subUpdater(1, 1)));
                this.fastPath2_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state_.subUpdater(2, 1)));
                this.fastPath4_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state_.subUpdater(3, 1)));
                this.fastPath8_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state_.subUpdater(4, 1)));
                this.generic_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state_.subUpdater(5, 1)));
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineTarget.create(PRaiseNode.Lazy.class, state_.subUpdater(6, 1), raiseNodeField_));
            }

            @Override
            public Object execute(Node inliningTarget, byte[] bytes, boolean signed, boolean bigEndian) {
                int stateBits = state_.get(inliningTarget);
                if ((stateBits & 0b1) != 0) {
                    PythonObjectFactory factory__ = factory_.get(inliningTarget);
                    if (factory__ != null) {
                        // Assertion that the host node really carries the state and reference
                        // fields these updaters expect.
                        assert InlineSupport.validate(inliningTarget, state_, state_, state_, state_, state_, state_, raiseNodeField_);
                        return doOther(inliningTarget, bytes, signed, bigEndian, fastPath1_, fastPath2_, fastPath4_, fastPath8_, generic_, factory__, raiseNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget, bytes, signed, bigEndian);
            }

            private Object executeAndSpecialize(Node inliningTarget, byte[] bytes, boolean signed, boolean bigEndian) {
                int stateBits = state_.get(inliningTarget);
                // The factory is adopted under the host node, because this Inlined object is
                // unadoptable and cannot be its parent.
                PythonObjectFactory factory__ = inliningTarget.insert(PythonObjectFactory.create());
                VarHandle.storeStoreFence();
                factory_.set(inliningTarget, Objects.requireNonNull(factory__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                // As in the cached node, the factory is stored before bit 0 is set, so the fast
                // path never sees the flag without the factory.
                state_.set(inliningTarget, stateBits = stateBits | 0b1);
                assert InlineSupport.validate(inliningTarget, state_, state_, state_, state_, state_, state_, raiseNodeField_);
                return doOther(inliningTarget, bytes, signed, bigEndian, fastPath1_, fastPath2_, fastPath4_, fastPath8_, generic_, factory__, raiseNode_);
            }

        }
    }
}
