/*
 * Reads and writes elements of foreign interop objects by key type: Integer or Double keys go to
 * array-element access, or to the invalid specialization when the receiver has no array elements,
 * and String keys go to member access, or to the static-field specialization when no such member
 * exists. Each node records its active specializations in stateBits and its abandoned cached
 * variants in excludeBits. execute tests those bits in a fixed order, and a miss falls back to
 * executeAndSpecialize, which picks a specialization under the node lock, updates the bits and
 * runs it. The read node also has a shared, stateless uncached instance.
 */
package com.oracle.truffle.r.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

/**
 * Holds the specialized read and write node classes. INTEROP_LIBRARY_ is shared by both: they use
 * it to create cached InteropLibrary instances and to fetch uncached ones.
 */
@GeneratedBy(AccessForeignElementNode.class)
public final class AccessForeignElementNodeFactory {

    /**
     * Resolved once when the class loads. create(receiver) yields a library specialized to the
     * receiver it was made for, to be reused only where accepts holds. getUncached() yields a
     * library that dispatches on every call and suits any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Read node whose specializations are readArray, invalid, readMember and readJavaStaticField.
     * Each comes as a cached variant, a capped list of per-receiver libraries, and an uncached
     * variant that replaces it once the list can no longer grow.
     */
    @GeneratedBy(AccessForeignElementNode.ReadElementNode.class)
    public static final class ReadElementNodeGen extends AccessForeignElementNode.ReadElementNode {

        /**
         * One shared instance returned by getUncached. It holds no state, so every caller can use
         * it concurrently.
         */
        private static final ReadElementNodeGen.Uncached UNCACHED = new ReadElementNodeGen.Uncached();

        /**
         * Two bits per kind, the lower for the cached variant and the higher for the uncached one.
         * Bits 0-1 are readArray with an int key, 2-3 readArray with a double key, 4-5 invalid
         * with an int key, 6-7 invalid with a double key, 8-9 readMember and 10-11
         * readJavaStaticField. Zero means the node has never run. CompilationFinal lets compiled
         * code fold the bits to constants, so any change must first invalidate that code.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bits 0-5, one per cached variant in the same kind order as stateBits. Once a bit is set,
         * executeAndSpecialize skips that cached variant for good, and nothing in this class
         * clears it.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Heads of the per-kind cached lists. A list is non-null only while its cached state bit
         * is set: both are set together under the lock, and both are cleared when the variant is
         * excluded.
         */
        @Node.Child private ReadArray0Data readArray0_cache;
        @Node.Child private ReadArray2Data readArray2_cache;
        @Node.Child private Invalid0Data invalid0_cache;
        @Node.Child private Invalid2Data invalid2_cache;
        @Node.Child private ReadMember0Data readMember0_cache;
        @Node.Child private ReadJavaStaticField0Data readJavaStaticField0_cache;
        /**
         * Used only by the uncached readJavaStaticField variant. It is inserted before bit 11 is
         * published, so a thread that sees bit 11 also finds this child in place.
         */
        @Node.Child private ToJavaStaticNode readJavaStaticField1_toStatic_;

        private ReadElementNodeGen() {
            super();
        }

        /**
         * Fast path. It tries each active specialization whose key type matches, in the order
         * readArray, invalid, readMember, readJavaStaticField, and within a kind the cached list
         * comes before the uncached variant. ExplodeLoop unrolls the list walks in compiled code,
         * which stays bounded because each list holds at most
         * DSLConfig.getInteropLibraryCacheSize() entries. Any miss, including a receiver that is
         * not a TruffleObject, ends in executeAndSpecialize.
         */
        @Override
        @ExplodeLoop
        public Object execute(Object receiver, Object key) {
            // One read of the volatile field. All tests below use this snapshot, even if another
            // thread specializes the node meanwhile.
            int state = stateBits;
            // A zero state goes straight to specialization. Every specialization needs a
            // TruffleObject receiver, so any other receiver also falls through.
            if (state != 0 /* is-active */ && receiver instanceof TruffleObject) {
                TruffleObject typedReceiver = (TruffleObject) receiver;
                // 0b11 covers both readArray variants for Integer keys. For example, state 0b10,
                // left after the cached list was excluded, still enters this block but skips the
                // list walk.
                if ((state & 0b11) != 0 /* is-active readArray(TruffleObject, int, InteropLibrary) */
                        && (key instanceof Integer)) {
                    int typedKey = (int) key;
                    if ((state & 0b1) != 0 /* is-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, int, InteropLibrary[]) */) {
                        // An entry is used only if its library accepts this receiver and the
                        // receiver still reports array elements. For example, with entries B then
                        // A and a receiver accepted only by A, B is passed over and A performs the
                        // read.
                        for (ReadArray0Data s1_ = this.readArray0_cache; s1_ != null; s1_ = s1_.next_) {
                            if (s1_.interop_.accepts(typedReceiver) && s1_.interop_.hasArrayElements(typedReceiver)) {
                                return readArray(typedReceiver, (typedKey), s1_.interop_);
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, int, InteropLibrary[]) */) {
                        // Marks this node as the encapsulating node while the uncached library is
                        // in use, so that library's calls can locate this node. The finally
                        // restores the previous node even when the guard or the read throws.
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            // getUncached() with no receiver argument returns the dispatching
                            // library, which works for any receiver.
                            InteropLibrary readArray1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (readArray1_interop__.hasArrayElements(typedReceiver)) {
                                // The read goes through a TruffleBoundary method, so compiled code
                                // calls the uncached library instead of inlining it.
                                return readArray1Boundary(state, typedReceiver, typedKey);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                // Double keys have their own pair, bits 2-3. The instanceof tests exclude each
                // other, so an Integer key never enters here.
                if ((state & 0b1100) != 0 /* is-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, double, InteropLibrary[]) */
                        && (key instanceof Double)) {
                    double typedKey = (double) key;
                    if ((state & 0b100) != 0 /* is-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, double, InteropLibrary[]) */) {
                        for (ReadArray2Data s3_ = this.readArray2_cache; s3_ != null; s3_ = s3_.next_) {
                            if (s3_.interop_.accepts(typedReceiver) && s3_.interop_.hasArrayElements(typedReceiver)) {
                                return readArray(typedReceiver, (typedKey), s3_.interop_);
                            }
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, double, InteropLibrary[]) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary readArray3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (readArray3_interop__.hasArrayElements(typedReceiver)) {
                                return readArray3Boundary(state, typedReceiver, typedKey);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                // invalid takes the same key types as readArray with the hasArrayElements guard
                // negated, so for a given receiver and library at most one of the two matches.
                // Because readArray is tested first, invalid runs only for receivers without array
                // elements.
                if ((state & 0b110000) != 0 /* is-active invalid(TruffleObject, int, InteropLibrary) */
                        && (key instanceof Integer)) {
                    int typedKey = (int) key;
                    if ((state & 0b10000) != 0 /* is-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, int, InteropLibrary[]) */) {
                        for (Invalid0Data s5_ = this.invalid0_cache; s5_ != null; s5_ = s5_.next_) {
                            if (s5_.interop_.accepts(typedReceiver) && !s5_.interop_.hasArrayElements(typedReceiver)) {
                                return invalid(typedReceiver, (typedKey), s5_.interop_);
                            }
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, int, InteropLibrary[]) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary invalid1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (!invalid1_interop__.hasArrayElements(typedReceiver)) {
                                return invalid1Boundary(state, typedReceiver, typedKey);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                // Double-key counterpart of the block above, using bits 6-7.
                if ((state & 0b11000000) != 0 /* is-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, double, InteropLibrary[]) */
                        && (key instanceof Double)) {
                    double typedKey = (double) key;
                    if ((state & 0b1000000) != 0 /* is-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, double, InteropLibrary[]) */) {
                        for (Invalid2Data s7_ = this.invalid2_cache; s7_ != null; s7_ = s7_.next_) {
                            if (s7_.interop_.accepts(typedReceiver) && !s7_.interop_.hasArrayElements(typedReceiver)) {
                                return invalid(typedReceiver, (typedKey), s7_.interop_);
                            }
                        }
                    }
                    if ((state & 0b10000000) != 0 /* is-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, double, InteropLibrary[]) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary invalid3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (!invalid3_interop__.hasArrayElements(typedReceiver)) {
                                return invalid3Boundary(state, typedReceiver, typedKey);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                // 0b111100000000 covers bits 8-11. A String key tries readMember when
                // hasReadableMember holds for this key, and otherwise readJavaStaticField, whose
                // guard is the negation.
                if ((state & 0b111100000000) != 0 /* is-active readMember(TruffleObject, String, InteropLibrary) || readJavaStaticField(TruffleObject, String, InteropLibrary, ToJavaStaticNode) */
                        && (key instanceof String)) {
                    String typedKey = (String) key;
                    if ((state & 0b100000000) != 0 /* is-active readMember(TruffleObject, Object, InteropLibrary) == readMember(TruffleObject, String, InteropLibrary[]) */) {
                        for (ReadMember0Data s9_ = this.readMember0_cache; s9_ != null; s9_ = s9_.next_) {
                            // hasReadableMember takes the library, the key and then the receiver.
                            // Its answer depends on the key, so an entry that accepts the receiver
                            // can still be passed over for a key naming no readable member.
                            if (s9_.interop_.accepts(typedReceiver) && hasReadableMember(s9_.interop_, typedKey, typedReceiver)) {
                                return readMember(typedReceiver, (typedKey), s9_.interop_);
                            }
                        }
                    }
                    if ((state & 0b1000000000) != 0 /* is-active readMember(TruffleObject, Object, InteropLibrary) == readMember(TruffleObject, String, InteropLibrary[]) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary readMember1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (hasReadableMember(readMember1_interop__, typedKey, typedReceiver)) {
                                return readMember1Boundary(state, typedReceiver, typedKey);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    // Cached readJavaStaticField entries also carry their own ToJavaStaticNode,
                    // passed along with the library.
                    if ((state & 0b10000000000) != 0 /* is-active readJavaStaticField(TruffleObject, Object, InteropLibrary, ToJavaStaticNode) == readJavaStaticField(TruffleObject, String, InteropLibrary[], ToJavaStaticNode[]) */) {
                        for (ReadJavaStaticField0Data s11_ = this.readJavaStaticField0_cache; s11_ != null; s11_ = s11_.next_) {
                            if (s11_.interop_.accepts(typedReceiver) && !hasReadableMember(s11_.interop_, typedKey, typedReceiver)) {
                                return readJavaStaticField(typedReceiver, (typedKey), s11_.interop_, s11_.toStatic_);
                            }
                        }
                    }
                    if ((state & 0b100000000000) != 0 /* is-active readJavaStaticField(TruffleObject, Object, InteropLibrary, ToJavaStaticNode) == readJavaStaticField(TruffleObject, String, InteropLibrary[], ToJavaStaticNode[]) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary readJavaStaticField1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (!hasReadableMember(readJavaStaticField1_interop__, typedKey, typedReceiver)) {
                                // The boundary method uses readJavaStaticField1_toStatic_, which
                                // executeAndSpecialize set before publishing bit 11.
                                return readJavaStaticField1Boundary(state, typedReceiver, typedKey);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
            }
            // Reached on any miss. It invalidates compiled code built on the current bits, because
            // specializing will change them, and continues in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, key);
        }

        /**
         * Runs readArray with the uncached library outside compiled code. The caller has already
         * checked the hasArrayElements guard.
         */
        @CompilerDirectives.TruffleBoundary
        private Object readArray1Boundary(int state, TruffleObject typedReceiver, int typedKey) {
            InteropLibrary readArray1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            return readArray(typedReceiver, (typedKey), readArray1_interop__);
        }

        /**
         * Double-key twin of readArray1Boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object readArray3Boundary(int state, TruffleObject typedReceiver, double typedKey) {
            InteropLibrary readArray3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            return readArray(typedReceiver, (typedKey), readArray3_interop__);
        }

        /**
         * Runs invalid with the uncached library. The caller has already confirmed the receiver
         * has no array elements.
         */
        @CompilerDirectives.TruffleBoundary
        private Object invalid1Boundary(int state, TruffleObject typedReceiver, int typedKey) {
            InteropLibrary invalid1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            return invalid(typedReceiver, (typedKey), invalid1_interop__);
        }

        /**
         * Double-key twin of invalid1Boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private Object invalid3Boundary(int state, TruffleObject typedReceiver, double typedKey) {
            InteropLibrary invalid3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            return invalid(typedReceiver, (typedKey), invalid3_interop__);
        }

        /**
         * Runs readMember with the uncached library once the caller has confirmed a readable
         * member for this key.
         */
        @CompilerDirectives.TruffleBoundary
        private Object readMember1Boundary(int state, TruffleObject typedReceiver, String typedKey) {
            InteropLibrary readMember1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            return readMember(typedReceiver, (typedKey), readMember1_interop__);
        }

        /**
         * Passes the node's own readJavaStaticField1_toStatic_ child, because the uncached variant
         * has no list entry to hold one.
         */
        @CompilerDirectives.TruffleBoundary
        private Object readJavaStaticField1Boundary(int state, TruffleObject typedReceiver, String typedKey) {
            InteropLibrary readJavaStaticField1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            return readJavaStaticField(typedReceiver, (typedKey), readJavaStaticField1_interop__, readJavaStaticField1_toStatic_);
        }

        /**
         * Slow path, run in the interpreter under the node lock so two threads cannot grow a list
         * or rewrite the bits at once. Kinds are tried in the same order as in execute, and the
         * first whose guard holds is activated and invoked. The lock is released before each
         * specialization runs. A receiver that is not a TruffleObject, or a key that is not an
         * Integer, Double or String, reaches the throw.
         */
        private Object executeAndSpecialize(Object receiver, Object key) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Both masks are read under the lock. The locals are updated alongside the fields, so
            // later steps in this call see the new bits.
            int state = stateBits;
            int exclude = excludeBits;
            try {
                if (receiver instanceof TruffleObject) {
                    TruffleObject typedReceiver = (TruffleObject) receiver;
                    if (key instanceof Integer) {
                        int typedKey = (int) key;
                        // The cached variant is considered only until exclude bit 0 is set.
                        if ((exclude & 0b1) == 0 /* is-not-exploded readArray(TruffleObject, int, InteropLibrary) */) {
                            int count1_ = 0;
                            ReadArray0Data s1_ = this.readArray0_cache;
                            // The list is walked only while it is active. count1_ counts the
                            // entries passed, so it ends equal to the list length when nothing
                            // matches, for example 2 for a two-entry list.
                            if ((state & 0b1) != 0 /* is-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, int, InteropLibrary[]) */) {
                                while (s1_ != null && !(s1_.interop_.accepts(typedReceiver) && s1_.interop_.hasArrayElements(typedReceiver))) {
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                            }
                            if (s1_ == null) {
                                // A fresh library specialized to this receiver, adopted as a child
                                // before the guard below decides whether an entry is built for it.
                                InteropLibrary interop__ = super.insert(INTEROP_LIBRARY_.create(typedReceiver));
                                // An entry is added only if the guard holds and the list is below
                                // the cap. For example, with a cap of 3 and three non-matching
                                // entries, count1_ is 3, nothing is added, and control moves on to
                                // the uncached variant.
                                if (interop__.hasArrayElements(typedReceiver) && count1_ < DSLConfig.getInteropLibraryCacheSize()) {
                                    // The new entry is prepended: its next_ is the current head
                                    // and it becomes the new head, so a list A becomes B then A.
                                    s1_ = super.insert(new ReadArray0Data(readArray0_cache));
                                    s1_.interop_ = s1_.insertAccessor(interop__);
                                    this.readArray0_cache = s1_;
                                    // The head is stored before the bit is published, so a thread
                                    // that sees bit 0 also finds the list.
                                    state = state | 0b1 /* add-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, int, InteropLibrary[]) */;
                                    stateBits = state;
                                }
                            }
                            if (s1_ != null) {
                                // The lock is released before the foreign read, so the read never
                                // runs while holding it. Setting hasLock to false keeps the
                                // finally from unlocking a second time.
                                lock.unlock();
                                hasLock = false;
                                return readArray(typedReceiver, (typedKey), s1_.interop_);
                            }
                        }
                        {
                            InteropLibrary readArray1_interop__ = null;
                            // Uncached variant. It is reached when the cached one is excluded,
                            // full, or declined this receiver.
                            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                readArray1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                                if (readArray1_interop__.hasArrayElements(typedReceiver)) {
                                    // Switching to the uncached variant sets exclude bit 0 so the
                                    // list is never rebuilt, drops the list, and trades state bit
                                    // 0 for bit 1. For example, 0b1 & 0xfffffffe = 0b0, then 0b0 |
                                    // 0b10 = 0b10.
                                    this.excludeBits = exclude = exclude | 0b1 /* add-exploded readArray(TruffleObject, int, InteropLibrary) */;
                                    this.readArray0_cache = null;
                                    state = state & 0xfffffffe /* remove-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, int, InteropLibrary[]) */;
                                    this.stateBits = state = state | 0b10 /* add-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, int, InteropLibrary[]) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return readArray(typedReceiver, (typedKey), readArray1_interop__);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev_);
                            }
                        }
                    }
                    // Same scheme as the Integer block, using state bits 2-3 and exclude bit 1.
                    // The mask 0xfffffffb clears bit 2, so 0b100 becomes 0 and then 0b1000.
                    if (key instanceof Double) {
                        double typedKey = (double) key;
                        if ((exclude & 0b10) == 0 /* is-not-exploded readArray(TruffleObject, double, InteropLibrary) */) {
                            int count3_ = 0;
                            ReadArray2Data s3_ = this.readArray2_cache;
                            if ((state & 0b100) != 0 /* is-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, double, InteropLibrary[]) */) {
                                while (s3_ != null && !(s3_.interop_.accepts(typedReceiver) && s3_.interop_.hasArrayElements(typedReceiver))) {
                                    s3_ = s3_.next_;
                                    count3_++;
                                }
                            }
                            if (s3_ == null) {
                                InteropLibrary interop__1 = super.insert(INTEROP_LIBRARY_.create(typedReceiver));
                                if (interop__1.hasArrayElements(typedReceiver) && count3_ < DSLConfig.getInteropLibraryCacheSize()) {
                                    s3_ = super.insert(new ReadArray2Data(readArray2_cache));
                                    s3_.interop_ = s3_.insertAccessor(interop__1);
                                    this.readArray2_cache = s3_;
                                    state = state | 0b100 /* add-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, double, InteropLibrary[]) */;
                                    stateBits = state;
                                }
                            }
                            if (s3_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return readArray(typedReceiver, (typedKey), s3_.interop_);
                            }
                        }
                        {
                            InteropLibrary readArray3_interop__ = null;
                            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                readArray3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                                if (readArray3_interop__.hasArrayElements(typedReceiver)) {
                                    this.excludeBits = exclude = exclude | 0b10 /* add-exploded readArray(TruffleObject, double, InteropLibrary) */;
                                    this.readArray2_cache = null;
                                    state = state & 0xfffffffb /* remove-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, double, InteropLibrary[]) */;
                                    this.stateBits = state = state | 0b1000 /* add-active readArray(TruffleObject, Object, InteropLibrary) == readArray(TruffleObject, double, InteropLibrary[]) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return readArray(typedReceiver, (typedKey), readArray3_interop__);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev_);
                            }
                        }
                    }
                    // An Integer key reaches here only when neither readArray variant took it.
                    // This kind uses state bits 4-5 and exclude bit 2, and 0xffffffef clears bit
                    // 4.
                    if (key instanceof Integer) {
                        int typedKey = (int) key;
                        if ((exclude & 0b100) == 0 /* is-not-exploded invalid(TruffleObject, int, InteropLibrary) */) {
                            int count5_ = 0;
                            Invalid0Data s5_ = this.invalid0_cache;
                            if ((state & 0b10000) != 0 /* is-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, int, InteropLibrary[]) */) {
                                while (s5_ != null && !(s5_.interop_.accepts(typedReceiver) && !s5_.interop_.hasArrayElements(typedReceiver))) {
                                    s5_ = s5_.next_;
                                    count5_++;
                                }
                            }
                            if (s5_ == null) {
                                InteropLibrary interop__2 = super.insert(INTEROP_LIBRARY_.create(typedReceiver));
                                // The guard is the negation of readArray's. An entry is kept only
                                // for receivers without array elements, under the same cap.
                                if (!interop__2.hasArrayElements(typedReceiver) && count5_ < DSLConfig.getInteropLibraryCacheSize()) {
                                    s5_ = super.insert(new Invalid0Data(invalid0_cache));
                                    s5_.interop_ = s5_.insertAccessor(interop__2);
                                    this.invalid0_cache = s5_;
                                    state = state | 0b10000 /* add-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, int, InteropLibrary[]) */;
                                    stateBits = state;
                                }
                            }
                            if (s5_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return invalid(typedReceiver, (typedKey), s5_.interop_);
                            }
                        }
                        {
                            InteropLibrary invalid1_interop__ = null;
                            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                invalid1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                                if (!invalid1_interop__.hasArrayElements(typedReceiver)) {
                                    this.excludeBits = exclude = exclude | 0b100 /* add-exploded invalid(TruffleObject, int, InteropLibrary) */;
                                    this.invalid0_cache = null;
                                    state = state & 0xffffffef /* remove-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, int, InteropLibrary[]) */;
                                    this.stateBits = state = state | 0b100000 /* add-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, int, InteropLibrary[]) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return invalid(typedReceiver, (typedKey), invalid1_interop__);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev_);
                            }
                        }
                    }
                    // Double-key invalid uses state bits 6-7 and exclude bit 3. The mask
                    // 0xffffffbf clears bit 6 before bit 7 is set.
                    if (key instanceof Double) {
                        double typedKey = (double) key;
                        if ((exclude & 0b1000) == 0 /* is-not-exploded invalid(TruffleObject, double, InteropLibrary) */) {
                            int count7_ = 0;
                            Invalid2Data s7_ = this.invalid2_cache;
                            if ((state & 0b1000000) != 0 /* is-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, double, InteropLibrary[]) */) {
                                while (s7_ != null && !(s7_.interop_.accepts(typedReceiver) && !s7_.interop_.hasArrayElements(typedReceiver))) {
                                    s7_ = s7_.next_;
                                    count7_++;
                                }
                            }
                            if (s7_ == null) {
                                InteropLibrary interop__3 = super.insert(INTEROP_LIBRARY_.create(typedReceiver));
                                if (!interop__3.hasArrayElements(typedReceiver) && count7_ < DSLConfig.getInteropLibraryCacheSize()) {
                                    s7_ = super.insert(new Invalid2Data(invalid2_cache));
                                    s7_.interop_ = s7_.insertAccessor(interop__3);
                                    this.invalid2_cache = s7_;
                                    state = state | 0b1000000 /* add-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, double, InteropLibrary[]) */;
                                    stateBits = state;
                                }
                            }
                            if (s7_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return invalid(typedReceiver, (typedKey), s7_.interop_);
                            }
                        }
                        {
                            InteropLibrary invalid3_interop__ = null;
                            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                invalid3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                                if (!invalid3_interop__.hasArrayElements(typedReceiver)) {
                                    this.excludeBits = exclude = exclude | 0b1000 /* add-exploded invalid(TruffleObject, double, InteropLibrary) */;
                                    this.invalid2_cache = null;
                                    state = state & 0xffffffbf /* remove-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, double, InteropLibrary[]) */;
                                    this.stateBits = state = state | 0b10000000 /* add-active invalid(TruffleObject, Object, InteropLibrary) == invalid(TruffleObject, double, InteropLibrary[]) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return invalid(typedReceiver, (typedKey), invalid3_interop__);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev_);
                            }
                        }
                    }
                    // readMember uses state bits 8-9 and exclude bit 4 (0xfffffeff clears bit 8).
                    // readJavaStaticField uses state bits 10-11 and exclude bit 5 (0xfffffbff
                    // clears bit 10).
                    if (key instanceof String) {
                        String typedKey = (String) key;
                        if ((exclude & 0b10000) == 0 /* is-not-exploded readMember(TruffleObject, String, InteropLibrary) */) {
                            int count9_ = 0;
                            ReadMember0Data s9_ = this.readMember0_cache;
                            if ((state & 0b100000000) != 0 /* is-active readMember(TruffleObject, Object, InteropLibrary) == readMember(TruffleObject, String, InteropLibrary[]) */) {
                                while (s9_ != null && !(s9_.interop_.accepts(typedReceiver) && hasReadableMember(s9_.interop_, typedKey, typedReceiver))) {
                                    s9_ = s9_.next_;
                                    count9_++;
                                }
                            }
                            if (s9_ == null) {
                                InteropLibrary interop__4 = super.insert(INTEROP_LIBRARY_.create(typedReceiver));
                                // hasReadableMember is checked with the new library for this exact
                                // key, so whether an entry is added depends on both the receiver
                                // and the key.
                                if (hasReadableMember(interop__4, typedKey, typedReceiver) && count9_ < DSLConfig.getInteropLibraryCacheSize()) {
                                    s9_ = super.insert(new ReadMember0Data(readMember0_cache));
                                    s9_.interop_ = s9_.insertAccessor(interop__4);
                                    this.readMember0_cache = s9_;
                                    state = state | 0b100000000 /* add-active readMember(TruffleObject, Object, InteropLibrary) == readMember(TruffleObject, String, InteropLibrary[]) */;
                                    stateBits = state;
                                }
                            }
                            if (s9_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return readMember(typedReceiver, (typedKey), s9_.interop_);
                            }
                        }
                        {
                            InteropLibrary readMember1_interop__ = null;
                            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                readMember1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                                if (hasReadableMember(readMember1_interop__, typedKey, typedReceiver)) {
                                    this.excludeBits = exclude = exclude | 0b10000 /* add-exploded readMember(TruffleObject, String, InteropLibrary) */;
                                    this.readMember0_cache = null;
                                    state = state & 0xfffffeff /* remove-active readMember(TruffleObject, Object, InteropLibrary) == readMember(TruffleObject, String, InteropLibrary[]) */;
                                    this.stateBits = state = state | 0b1000000000 /* add-active readMember(TruffleObject, Object, InteropLibrary) == readMember(TruffleObject, String, InteropLibrary[]) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return readMember(typedReceiver, (typedKey), readMember1_interop__);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev_);
                            }
                        }
                        // Reached only when both readMember variants declined this String key.
                        if ((exclude & 0b100000) == 0 /* is-not-exploded readJavaStaticField(TruffleObject, String, InteropLibrary, ToJavaStaticNode) */) {
                            int count11_ = 0;
                            ReadJavaStaticField0Data s11_ = this.readJavaStaticField0_cache;
                            if ((state & 0b10000000000) != 0 /* is-active readJavaStaticField(TruffleObject, Object, InteropLibrary, ToJavaStaticNode) == readJavaStaticField(TruffleObject, String, InteropLibrary[], ToJavaStaticNode[]) */) {
                                while (s11_ != null && !(s11_.interop_.accepts(typedReceiver) && !hasReadableMember(s11_.interop_, typedKey, typedReceiver))) {
                                    s11_ = s11_.next_;
                                    count11_++;
                                }
                            }
                            if (s11_ == null) {
                                InteropLibrary interop__5 = super.insert(INTEROP_LIBRARY_.create(typedReceiver));
                                if (!hasReadableMember(interop__5, typedKey, typedReceiver) && count11_ < DSLConfig.getInteropLibraryCacheSize()) {
                                    s11_ = super.insert(new ReadJavaStaticField0Data(readJavaStaticField0_cache));
                                    s11_.interop_ = s11_.insertAccessor(interop__5);
                                    // Each cached entry gets its own ToJavaStaticNode next to its
                                    // library, and both are adopted under the entry.
                                    s11_.toStatic_ = s11_.insertAccessor(ToJavaStaticNode.create());
                                    this.readJavaStaticField0_cache = s11_;
                                    state = state | 0b10000000000 /* add-active readJavaStaticField(TruffleObject, Object, InteropLibrary, ToJavaStaticNode) == readJavaStaticField(TruffleObject, String, InteropLibrary[], ToJavaStaticNode[]) */;
                                    stateBits = state;
                                }
                            }
                            if (s11_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return readJavaStaticField(typedReceiver, (typedKey), s11_.interop_, s11_.toStatic_);
                            }
                        }
                        {
                            InteropLibrary readJavaStaticField1_interop__ = null;
                            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                readJavaStaticField1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                                if (!hasReadableMember(readJavaStaticField1_interop__, typedKey, typedReceiver)) {
                                    // The child is inserted before bit 11 is published, because
                                    // readJavaStaticField1Boundary reads this field once the fast
                                    // path sees that bit.
                                    this.readJavaStaticField1_toStatic_ = super.insert(ToJavaStaticNode.create());
                                    this.excludeBits = exclude = exclude | 0b100000 /* add-exploded readJavaStaticField(TruffleObject, String, InteropLibrary, ToJavaStaticNode) */;
                                    this.readJavaStaticField0_cache = null;
                                    state = state & 0xfffffbff /* remove-active readJavaStaticField(TruffleObject, Object, InteropLibrary, ToJavaStaticNode) == readJavaStaticField(TruffleObject, String, InteropLibrary[], ToJavaStaticNode[]) */;
                                    this.stateBits = state = state | 0b100000000000 /* add-active readJavaStaticField(TruffleObject, Object, InteropLibrary, ToJavaStaticNode) == readJavaStaticField(TruffleObject, String, InteropLibrary[], ToJavaStaticNode[]) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return readJavaStaticField(typedReceiver, (typedKey), readJavaStaticField1_interop__, readJavaStaticField1_toStatic_);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev_);
                            }
                        }
                    }
                }
                // One null per argument, because neither value came from a child node.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, receiver, key);
            } finally {
                // Releases the lock only on paths that did not already release it, including when
                // a guard or library call throws.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports UNINITIALIZED when no bit is set, MONOMORPHIC when exactly one bit is set and no
         * list holds more than one entry, and POLYMORPHIC otherwise.
         */
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so the result is zero only for a
                // single bit. For example, 0b100 & 0b011 = 0, while 0b101 & 0b100 = 0b100.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    ReadArray0Data s1_ = this.readArray0_cache;
                    ReadArray2Data s3_ = this.readArray2_cache;
                    Invalid0Data s5_ = this.invalid0_cache;
                    Invalid2Data s7_ = this.invalid2_cache;
                    ReadMember0Data s9_ = this.readMember0_cache;
                    ReadJavaStaticField0Data s11_ = this.readJavaStaticField0_cache;
                    // Lists of inactive kinds are null, so in effect only the active list's length
                    // decides. A two-entry list makes the node POLYMORPHIC.
                    if ((s1_ == null || s1_.next_ == null) && (s3_ == null || s3_.next_ == null) && (s5_ == null || s5_.next_ == null) && (s7_ == null || s7_.next_ == null) && (s9_ == null || s9_.next_ == null) && (s11_ == null || s11_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Each call returns a new node with no active specialization.
         */
        public static AccessForeignElementNode.ReadElementNode create() {
            return new ReadElementNodeGen();
        }

        /**
         * Returns the single shared stateless instance instead of a new node.
         */
        public static AccessForeignElementNode.ReadElementNode getUncached() {
            return UNCACHED;
        }

        /**
         * One entry of the cached readArray list for Integer keys: a library for one receiver kind
         * plus the link to the next entry. Both are children, so the library is adopted under this
         * entry.
         */
        @GeneratedBy(AccessForeignElementNode.ReadElementNode.class)
        private static final class ReadArray0Data extends Node {

            @Node.Child ReadArray0Data next_;
            @Node.Child InteropLibrary interop_;

            ReadArray0Data(ReadArray0Data next_) {
                this.next_ = next_;
            }

            /**
             * NONE keeps the list holders out of cost reporting, since the enclosing node reports
             * cost for itself.
             */
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes Node.insert, which is protected, so the enclosing node can adopt
                // children with this entry as their parent.
                return super.insert(node);
            }
        }

        /**
         * Entry of the cached readArray list for Double keys, built the same way as
         * ReadArray0Data.
         */
        @GeneratedBy(AccessForeignElementNode.ReadElementNode.class)
        private static final class ReadArray2Data extends Node {

            @Node.Child ReadArray2Data next_;
            @Node.Child InteropLibrary interop_;

            ReadArray2Data(ReadArray2Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Entry of the cached invalid list for Integer keys. It is kept only for receivers that
         * reported no array elements.
         */
        @GeneratedBy(AccessForeignElementNode.ReadElementNode.class)
        private static final class Invalid0Data extends Node {

            @Node.Child Invalid0Data next_;
            @Node.Child InteropLibrary interop_;

            Invalid0Data(Invalid0Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Entry of the cached invalid list for Double keys.
         */
        @GeneratedBy(AccessForeignElementNode.ReadElementNode.class)
        private static final class Invalid2Data extends Node {

            @Node.Child Invalid2Data next_;
            @Node.Child InteropLibrary interop_;

            Invalid2Data(Invalid2Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Entry of the cached readMember list. Its guard also depends on the key, not only on
         * accepts.
         */
        @GeneratedBy(AccessForeignElementNode.ReadElementNode.class)
        private static final class ReadMember0Data extends Node {

            @Node.Child ReadMember0Data next_;
            @Node.Child InteropLibrary interop_;

            ReadMember0Data(ReadMember0Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Entry of the cached readJavaStaticField list. It carries a ToJavaStaticNode besides the
         * library and next_.
         */
        @GeneratedBy(AccessForeignElementNode.ReadElementNode.class)
        private static final class ReadJavaStaticField0Data extends Node {

            @Node.Child ReadJavaStaticField0Data next_;
            @Node.Child InteropLibrary interop_;
            @Node.Child ToJavaStaticNode toStatic_;

            ReadJavaStaticField0Data(ReadJavaStaticField0Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Stateless fallback. Each call fetches the library for the receiver with
         * getUncached(receiver) and tests the guards in the same order as the cached node, without
         * caching anything. The whole execute runs behind a TruffleBoundary.
         */
        @GeneratedBy(AccessForeignElementNode.ReadElementNode.class)
        private static final class Uncached extends AccessForeignElementNode.ReadElementNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver, Object key) {
                if (receiver instanceof TruffleObject) {
                    TruffleObject typedReceiver = (TruffleObject) receiver;
                    if ((key instanceof Integer)) {
                        int typedKey = (int) key;
                        // The library is fetched again for the guard and for the call, so nothing
                        // is kept between them.
                        if (INTEROP_LIBRARY_.getUncached(typedReceiver).hasArrayElements(typedReceiver)) {
                            return readArray(typedReceiver, (typedKey), INTEROP_LIBRARY_.getUncached(typedReceiver));
                        }
                    }
                    if ((key instanceof Double)) {
                        double typedKey = (double) key;
                        if (INTEROP_LIBRARY_.getUncached(typedReceiver).hasArrayElements(typedReceiver)) {
                            return readArray(typedReceiver, (typedKey), INTEROP_LIBRARY_.getUncached(typedReceiver));
                        }
                    }
                    if ((key instanceof Integer)) {
                        int typedKey = (int) key;
                        // Tested only after the array branch for Integer keys declined, matching
                        // the cached node's order of readArray before invalid.
                        if (!INTEROP_LIBRARY_.getUncached(typedReceiver).hasArrayElements(typedReceiver)) {
                            return invalid(typedReceiver, (typedKey), INTEROP_LIBRARY_.getUncached(typedReceiver));
                        }
                    }
                    if ((key instanceof Double)) {
                        double typedKey = (double) key;
                        if (!INTEROP_LIBRARY_.getUncached(typedReceiver).hasArrayElements(typedReceiver)) {
                            return invalid(typedReceiver, (typedKey), INTEROP_LIBRARY_.getUncached(typedReceiver));
                        }
                    }
                    if (key instanceof String) {
                        String typedKey = (String) key;
                        // For a String key, readJavaStaticField handles every key for which
                        // hasReadableMember answers false, including keys that name nothing on the
                        // receiver.
                        if (hasReadableMember(INTEROP_LIBRARY_.getUncached(typedReceiver), typedKey, typedReceiver)) {
                            return readMember(typedReceiver, (typedKey), INTEROP_LIBRARY_.getUncached(typedReceiver));
                        }
                        if (!hasReadableMember(INTEROP_LIBRARY_.getUncached(typedReceiver), typedKey, typedReceiver)) {
                            return readJavaStaticField(typedReceiver, (typedKey), INTEROP_LIBRARY_.getUncached(typedReceiver), ToJavaStaticNode.getUncached());
                        }
                    }
                }
                // Reached for a receiver that is not a TruffleObject, or a key that is not an
                // Integer, Double or String.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, receiver, key);
            }

            /**
             * MEGAMORPHIC, since this instance serves every receiver type without specializing.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so this one instance is never made a child of a tree and can be
             * shared freely.
             */
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Write counterpart of ReadElementNodeGen, with the same kind order and bit scheme. The
     * writeArray, writeMember and writeJavaStaticField variants also hold an R2Foreign node, which
     * is passed to the specialization with the value. There is no uncached instance.
     */
    @GeneratedBy(AccessForeignElementNode.WriteElementNode.class)
    public static final class WriteElementNodeGen extends AccessForeignElementNode.WriteElementNode {

        /**
         * Bits 0-1 writeArray with an int key, 2-3 writeArray with a double key, 4-5 invalid with
         * an int key, 6-7 invalid with a double key, 8-9 writeMember and 10-11
         * writeJavaStaticField. The lower bit of each pair marks the cached variant.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bits 0-5 mark the cached variants that have been replaced by their uncached forms, in
         * the same kind order.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        @Node.Child private WriteArray0Data writeArray0_cache;
        /**
         * The R2Foreign children here and below serve only the uncached variants. Each is inserted
         * in executeAndSpecialize before its state bit is set.
         */
        @Node.Child private R2Foreign writeArray1_r2Foreign_;
        @Node.Child private WriteArray2Data writeArray2_cache;
        @Node.Child private R2Foreign writeArray3_r2Foreign_;
        @Node.Child private Invalid0Data invalid0_cache;
        @Node.Child private Invalid2Data invalid2_cache;
        @Node.Child private WriteMember0Data writeMember0_cache;
        @Node.Child private R2Foreign writeMember1_r2Foreign_;
        @Node.Child private WriteJavaStaticField0Data writeJavaStaticField0_cache;
        @Node.Child private R2Foreign writeJavaStaticField1_r2Foreign_;
        /**
         * ToJavaStaticNode for the uncached writeJavaStaticField variant. It is inserted together
         * with writeJavaStaticField1_r2Foreign_.
         */
        @Node.Child private ToJavaStaticNode writeJavaStaticField1_toStatic_;

        private WriteElementNodeGen() {
            super();
        }

        /**
         * Same dispatch as the read node's execute, except that it returns nothing and passes the
         * value through. Every matched branch returns right after the write, so at most one
         * specialization runs per call.
         */
        @Override
        @ExplodeLoop
        public void execute(TruffleObject receiver, Object key, Object value) {
            int state = stateBits;
            // Only the state is tested, because the parameter type already makes receiver a
            // TruffleObject.
            if (state != 0 /* is-active */) {
                if ((state & 0b11) != 0 /* is-active writeArray(TruffleObject, int, Object, R2Foreign, InteropLibrary) */
                        && (key instanceof Integer)) {
                    int typedKey = (int) key;
                    if ((state & 0b1) != 0 /* is-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, int, Object, R2Foreign, InteropLibrary[]) */) {
                        for (WriteArray0Data s1_ = this.writeArray0_cache; s1_ != null; s1_ = s1_.next_) {
                            if (s1_.interop_.accepts(receiver) && s1_.interop_.hasArrayElements(receiver)) {
                                // The cached entry supplies both the R2Foreign node and the
                                // library used for the write.
                                writeArray(receiver, (typedKey), value, s1_.r2Foreign_, s1_.interop_);
                                return;
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, int, Object, R2Foreign, InteropLibrary[]) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary writeArray1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (writeArray1_interop__.hasArrayElements(receiver)) {
                                // Uses writeArray1_r2Foreign_, the single R2Foreign shared by
                                // every write through the uncached Integer-key variant.
                                writeArray1Boundary(state, receiver, typedKey, value);
                                return;
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                if ((state & 0b1100) != 0 /* is-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, double, Object, R2Foreign, InteropLibrary[]) */
                        && (key instanceof Double)) {
                    double typedKey = (double) key;
                    if ((state & 0b100) != 0 /* is-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, double, Object, R2Foreign, InteropLibrary[]) */) {
                        for (WriteArray2Data s3_ = this.writeArray2_cache; s3_ != null; s3_ = s3_.next_) {
                            if (s3_.interop_.accepts(receiver) && s3_.interop_.hasArrayElements(receiver)) {
                                writeArray(receiver, (typedKey), value, s3_.r2Foreign_, s3_.interop_);
                                return;
                            }
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, double, Object, R2Foreign, InteropLibrary[]) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary writeArray3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (writeArray3_interop__.hasArrayElements(receiver)) {
                                writeArray3Boundary(state, receiver, typedKey, value);
                                return;
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                if ((state & 0b110000) != 0 /* is-active invalid(TruffleObject, int, Object, InteropLibrary) */
                        && (key instanceof Integer)) {
                    int typedKey = (int) key;
                    if ((state & 0b10000) != 0 /* is-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, int, Object, InteropLibrary[]) */) {
                        for (Invalid0Data s5_ = this.invalid0_cache; s5_ != null; s5_ = s5_.next_) {
                            if (s5_.interop_.accepts(receiver) && !s5_.interop_.hasArrayElements(receiver)) {
                                // invalid takes the value but no R2Foreign, and its entries hold
                                // only a library.
                                invalid(receiver, (typedKey), value, s5_.interop_);
                                return;
                            }
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, int, Object, InteropLibrary[]) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary invalid1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (!invalid1_interop__.hasArrayElements(receiver)) {
                                invalid1Boundary(state, receiver, typedKey, value);
                                return;
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                if ((state & 0b11000000) != 0 /* is-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, double, Object, InteropLibrary[]) */
                        && (key instanceof Double)) {
                    double typedKey = (double) key;
                    if ((state & 0b1000000) != 0 /* is-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, double, Object, InteropLibrary[]) */) {
                        for (Invalid2Data s7_ = this.invalid2_cache; s7_ != null; s7_ = s7_.next_) {
                            if (s7_.interop_.accepts(receiver) && !s7_.interop_.hasArrayElements(receiver)) {
                                invalid(receiver, (typedKey), value, s7_.interop_);
                                return;
                            }
                        }
                    }
                    if ((state & 0b10000000) != 0 /* is-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, double, Object, InteropLibrary[]) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary invalid3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (!invalid3_interop__.hasArrayElements(receiver)) {
                                invalid3Boundary(state, receiver, typedKey, value);
                                return;
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                if ((state & 0b111100000000) != 0 /* is-active writeMember(TruffleObject, String, Object, R2Foreign, InteropLibrary) || writeJavaStaticField(TruffleObject, String, Object, R2Foreign, ToJavaStaticNode, InteropLibrary) */
                        && (key instanceof String)) {
                    String typedKey = (String) key;
                    if ((state & 0b100000000) != 0 /* is-active writeMember(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeMember(TruffleObject, String, Object, R2Foreign, InteropLibrary[]) */) {
                        for (WriteMember0Data s9_ = this.writeMember0_cache; s9_ != null; s9_ = s9_.next_) {
                            // hasWritableMember takes the library, key and receiver. It steers a
                            // String key to writeMember when it holds and to writeJavaStaticField
                            // otherwise.
                            if (s9_.interop_.accepts(receiver) && hasWritableMember(s9_.interop_, typedKey, receiver)) {
                                writeMember(receiver, (typedKey), value, s9_.r2Foreign_, s9_.interop_);
                                return;
                            }
                        }
                    }
                    if ((state & 0b1000000000) != 0 /* is-active writeMember(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeMember(TruffleObject, String, Object, R2Foreign, InteropLibrary[]) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary writeMember1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (hasWritableMember(writeMember1_interop__, typedKey, receiver)) {
                                writeMember1Boundary(state, receiver, typedKey, value);
                                return;
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    if ((state & 0b10000000000) != 0 /* is-active writeJavaStaticField(TruffleObject, Object, Object, R2Foreign, ToJavaStaticNode, InteropLibrary) == writeJavaStaticField(TruffleObject, String, Object, R2Foreign, ToJavaStaticNode[], InteropLibrary[]) */) {
                        for (WriteJavaStaticField0Data s11_ = this.writeJavaStaticField0_cache; s11_ != null; s11_ = s11_.next_) {
                            if (s11_.interop_.accepts(receiver) && !hasWritableMember(s11_.interop_, typedKey, receiver)) {
                                // The entry's R2Foreign, ToJavaStaticNode and library are passed
                                // in that order, which differs from the order the entry declares
                                // them in.
                                writeJavaStaticField(receiver, (typedKey), value, s11_.r2Foreign_, s11_.toStatic_, s11_.interop_);
                                return;
                            }
                        }
                    }
                    if ((state & 0b100000000000) != 0 /* is-active writeJavaStaticField(TruffleObject, Object, Object, R2Foreign, ToJavaStaticNode, InteropLibrary) == writeJavaStaticField(TruffleObject, String, Object, R2Foreign, ToJavaStaticNode[], InteropLibrary[]) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary writeJavaStaticField1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (!hasWritableMember(writeJavaStaticField1_interop__, typedKey, receiver)) {
                                writeJavaStaticField1Boundary(state, receiver, typedKey, value);
                                return;
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
            }
            // Invalidates compiled code that relies on the current bits before specialization
            // changes them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, key, value);
        }

        /**
         * Passes the node's writeArray1_r2Foreign_, which was inserted before bit 1 was set.
         */
        @CompilerDirectives.TruffleBoundary
        private void writeArray1Boundary(int state, TruffleObject receiver, int typedKey, Object value) {
            InteropLibrary writeArray1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            writeArray(receiver, (typedKey), value, writeArray1_r2Foreign_, writeArray1_interop__);
        }

        /**
         * Double-key twin that uses writeArray3_r2Foreign_.
         */
        @CompilerDirectives.TruffleBoundary
        private void writeArray3Boundary(int state, TruffleObject receiver, double typedKey, Object value) {
            InteropLibrary writeArray3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            writeArray(receiver, (typedKey), value, writeArray3_r2Foreign_, writeArray3_interop__);
        }

        /**
         * Runs invalid for a receiver already known to have no array elements.
         */
        @CompilerDirectives.TruffleBoundary
        private void invalid1Boundary(int state, TruffleObject receiver, int typedKey, Object value) {
            InteropLibrary invalid1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            invalid(receiver, (typedKey), value, invalid1_interop__);
        }

        @CompilerDirectives.TruffleBoundary
        private void invalid3Boundary(int state, TruffleObject receiver, double typedKey, Object value) {
            InteropLibrary invalid3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            invalid(receiver, (typedKey), value, invalid3_interop__);
        }

        /**
         * Uses writeMember1_r2Foreign_ with the uncached library.
         */
        @CompilerDirectives.TruffleBoundary
        private void writeMember1Boundary(int state, TruffleObject receiver, String typedKey, Object value) {
            InteropLibrary writeMember1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            writeMember(receiver, (typedKey), value, writeMember1_r2Foreign_, writeMember1_interop__);
        }

        /**
         * Passes both node-level children of the uncached writeJavaStaticField variant.
         */
        @CompilerDirectives.TruffleBoundary
        private void writeJavaStaticField1Boundary(int state, TruffleObject receiver, String typedKey, Object value) {
            InteropLibrary writeJavaStaticField1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
            writeJavaStaticField(receiver, (typedKey), value, writeJavaStaticField1_r2Foreign_, writeJavaStaticField1_toStatic_, writeJavaStaticField1_interop__);
        }

        /**
         * Picks and runs a specialization under the node lock, in the same order and with the same
         * cap and exclusion rules as the read node. It also creates an R2Foreign, and for static
         * fields a ToJavaStaticNode, per cached entry or per uncached variant. The lock is
         * released before each write runs.
         */
        private void executeAndSpecialize(TruffleObject receiver, Object key, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            int exclude = excludeBits;
            try {
                if (key instanceof Integer) {
                    int typedKey = (int) key;
                    if ((exclude & 0b1) == 0 /* is-not-exploded writeArray(TruffleObject, int, Object, R2Foreign, InteropLibrary) */) {
                        int count1_ = 0;
                        WriteArray0Data s1_ = this.writeArray0_cache;
                        if ((state & 0b1) != 0 /* is-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, int, Object, R2Foreign, InteropLibrary[]) */) {
                            while (s1_ != null && !(s1_.interop_.accepts(receiver) && s1_.interop_.hasArrayElements(receiver))) {
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            // The library is adopted before its guard is tested. An entry is built
                            // from it only if the guard holds and the list is below the cap.
                            InteropLibrary interop__ = super.insert(INTEROP_LIBRARY_.create(receiver));
                            if (interop__.hasArrayElements(receiver) && count1_ < DSLConfig.getInteropLibraryCacheSize()) {
                                // The new entry is prepended to the list, and its R2Foreign is
                                // created before the library is stored.
                                s1_ = super.insert(new WriteArray0Data(writeArray0_cache));
                                s1_.r2Foreign_ = s1_.insertAccessor(R2Foreign.create());
                                s1_.interop_ = s1_.insertAccessor(interop__);
                                // The list head is published before the state bit, so fast-path
                                // readers that see the bit find the entry.
                                this.writeArray0_cache = s1_;
                                state = state | 0b1 /* add-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, int, Object, R2Foreign, InteropLibrary[]) */;
                                stateBits = state;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            writeArray(receiver, (typedKey), value, s1_.r2Foreign_, s1_.interop_);
                            return;
                        }
                    }
                    {
                        InteropLibrary writeArray1_interop__ = null;
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            writeArray1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (writeArray1_interop__.hasArrayElements(receiver)) {
                                // The R2Foreign is inserted first, then exclude bit 0 is set, the
                                // list is dropped and state bit 0 is swapped for bit 1. For
                                // example, 0b1 & 0xfffffffe = 0b0, then 0b0 | 0b10 = 0b10.
                                this.writeArray1_r2Foreign_ = super.insert(R2Foreign.create());
                                this.excludeBits = exclude = exclude | 0b1 /* add-exploded writeArray(TruffleObject, int, Object, R2Foreign, InteropLibrary) */;
                                this.writeArray0_cache = null;
                                state = state & 0xfffffffe /* remove-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, int, Object, R2Foreign, InteropLibrary[]) */;
                                this.stateBits = state = state | 0b10 /* add-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, int, Object, R2Foreign, InteropLibrary[]) */;
                                lock.unlock();
                                hasLock = false;
                                writeArray(receiver, (typedKey), value, writeArray1_r2Foreign_, writeArray1_interop__);
                                return;
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                if (key instanceof Double) {
                    double typedKey = (double) key;
                    if ((exclude & 0b10) == 0 /* is-not-exploded writeArray(TruffleObject, double, Object, R2Foreign, InteropLibrary) */) {
                        int count3_ = 0;
                        WriteArray2Data s3_ = this.writeArray2_cache;
                        if ((state & 0b100) != 0 /* is-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, double, Object, R2Foreign, InteropLibrary[]) */) {
                            while (s3_ != null && !(s3_.interop_.accepts(receiver) && s3_.interop_.hasArrayElements(receiver))) {
                                s3_ = s3_.next_;
                                count3_++;
                            }
                        }
                        if (s3_ == null) {
                            InteropLibrary interop__1 = super.insert(INTEROP_LIBRARY_.create(receiver));
                            if (interop__1.hasArrayElements(receiver) && count3_ < DSLConfig.getInteropLibraryCacheSize()) {
                                s3_ = super.insert(new WriteArray2Data(writeArray2_cache));
                                s3_.r2Foreign_ = s3_.insertAccessor(R2Foreign.create());
                                s3_.interop_ = s3_.insertAccessor(interop__1);
                                this.writeArray2_cache = s3_;
                                state = state | 0b100 /* add-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, double, Object, R2Foreign, InteropLibrary[]) */;
                                stateBits = state;
                            }
                        }
                        if (s3_ != null) {
                            lock.unlock();
                            hasLock = false;
                            writeArray(receiver, (typedKey), value, s3_.r2Foreign_, s3_.interop_);
                            return;
                        }
                    }
                    {
                        InteropLibrary writeArray3_interop__ = null;
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            writeArray3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (writeArray3_interop__.hasArrayElements(receiver)) {
                                // Double-key uncached writes get their own R2Foreign,
                                // writeArray3_r2Foreign_. The mask 0xfffffffb clears bit 2 before
                                // bit 3 is set.
                                this.writeArray3_r2Foreign_ = super.insert(R2Foreign.create());
                                this.excludeBits = exclude = exclude | 0b10 /* add-exploded writeArray(TruffleObject, double, Object, R2Foreign, InteropLibrary) */;
                                this.writeArray2_cache = null;
                                state = state & 0xfffffffb /* remove-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, double, Object, R2Foreign, InteropLibrary[]) */;
                                this.stateBits = state = state | 0b1000 /* add-active writeArray(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeArray(TruffleObject, double, Object, R2Foreign, InteropLibrary[]) */;
                                lock.unlock();
                                hasLock = false;
                                writeArray(receiver, (typedKey), value, writeArray3_r2Foreign_, writeArray3_interop__);
                                return;
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                // Integer keys reach invalid only after both writeArray variants declined. This
                // kind uses bits 4-5 and exclude bit 2 and needs no R2Foreign.
                if (key instanceof Integer) {
                    int typedKey = (int) key;
                    if ((exclude & 0b100) == 0 /* is-not-exploded invalid(TruffleObject, int, Object, InteropLibrary) */) {
                        int count5_ = 0;
                        Invalid0Data s5_ = this.invalid0_cache;
                        if ((state & 0b10000) != 0 /* is-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, int, Object, InteropLibrary[]) */) {
                            while (s5_ != null && !(s5_.interop_.accepts(receiver) && !s5_.interop_.hasArrayElements(receiver))) {
                                s5_ = s5_.next_;
                                count5_++;
                            }
                        }
                        if (s5_ == null) {
                            InteropLibrary interop__2 = super.insert(INTEROP_LIBRARY_.create(receiver));
                            if (!interop__2.hasArrayElements(receiver) && count5_ < DSLConfig.getInteropLibraryCacheSize()) {
                                s5_ = super.insert(new Invalid0Data(invalid0_cache));
                                s5_.interop_ = s5_.insertAccessor(interop__2);
                                this.invalid0_cache = s5_;
                                state = state | 0b10000 /* add-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, int, Object, InteropLibrary[]) */;
                                stateBits = state;
                            }
                        }
                        if (s5_ != null) {
                            lock.unlock();
                            hasLock = false;
                            invalid(receiver, (typedKey), value, s5_.interop_);
                            return;
                        }
                    }
                    {
                        InteropLibrary invalid1_interop__ = null;
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            invalid1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (!invalid1_interop__.hasArrayElements(receiver)) {
                                this.excludeBits = exclude = exclude | 0b100 /* add-exploded invalid(TruffleObject, int, Object, InteropLibrary) */;
                                this.invalid0_cache = null;
                                state = state & 0xffffffef /* remove-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, int, Object, InteropLibrary[]) */;
                                this.stateBits = state = state | 0b100000 /* add-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, int, Object, InteropLibrary[]) */;
                                lock.unlock();
                                hasLock = false;
                                invalid(receiver, (typedKey), value, invalid1_interop__);
                                return;
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                // Double-key invalid uses state bits 6-7 and exclude bit 3.
                if (key instanceof Double) {
                    double typedKey = (double) key;
                    if ((exclude & 0b1000) == 0 /* is-not-exploded invalid(TruffleObject, double, Object, InteropLibrary) */) {
                        int count7_ = 0;
                        Invalid2Data s7_ = this.invalid2_cache;
                        if ((state & 0b1000000) != 0 /* is-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, double, Object, InteropLibrary[]) */) {
                            while (s7_ != null && !(s7_.interop_.accepts(receiver) && !s7_.interop_.hasArrayElements(receiver))) {
                                s7_ = s7_.next_;
                                count7_++;
                            }
                        }
                        if (s7_ == null) {
                            InteropLibrary interop__3 = super.insert(INTEROP_LIBRARY_.create(receiver));
                            if (!interop__3.hasArrayElements(receiver) && count7_ < DSLConfig.getInteropLibraryCacheSize()) {
                                s7_ = super.insert(new Invalid2Data(invalid2_cache));
                                s7_.interop_ = s7_.insertAccessor(interop__3);
                                this.invalid2_cache = s7_;
                                state = state | 0b1000000 /* add-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, double, Object, InteropLibrary[]) */;
                                stateBits = state;
                            }
                        }
                        if (s7_ != null) {
                            lock.unlock();
                            hasLock = false;
                            invalid(receiver, (typedKey), value, s7_.interop_);
                            return;
                        }
                    }
                    {
                        InteropLibrary invalid3_interop__ = null;
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            invalid3_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (!invalid3_interop__.hasArrayElements(receiver)) {
                                this.excludeBits = exclude = exclude | 0b1000 /* add-exploded invalid(TruffleObject, double, Object, InteropLibrary) */;
                                this.invalid2_cache = null;
                                state = state & 0xffffffbf /* remove-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, double, Object, InteropLibrary[]) */;
                                this.stateBits = state = state | 0b10000000 /* add-active invalid(TruffleObject, Object, Object, InteropLibrary) == invalid(TruffleObject, double, Object, InteropLibrary[]) */;
                                lock.unlock();
                                hasLock = false;
                                invalid(receiver, (typedKey), value, invalid3_interop__);
                                return;
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                // writeMember uses bits 8-9 and exclude bit 4, and writeJavaStaticField uses bits
                // 10-11 and exclude bit 5. Their guards are negations of each other.
                if (key instanceof String) {
                    String typedKey = (String) key;
                    if ((exclude & 0b10000) == 0 /* is-not-exploded writeMember(TruffleObject, String, Object, R2Foreign, InteropLibrary) */) {
                        int count9_ = 0;
                        WriteMember0Data s9_ = this.writeMember0_cache;
                        if ((state & 0b100000000) != 0 /* is-active writeMember(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeMember(TruffleObject, String, Object, R2Foreign, InteropLibrary[]) */) {
                            while (s9_ != null && !(s9_.interop_.accepts(receiver) && hasWritableMember(s9_.interop_, typedKey, receiver))) {
                                s9_ = s9_.next_;
                                count9_++;
                            }
                        }
                        if (s9_ == null) {
                            InteropLibrary interop__4 = super.insert(INTEROP_LIBRARY_.create(receiver));
                            // hasWritableMember is checked for this exact key, so whether an entry
                            // is added depends on the key as well as the receiver.
                            if (hasWritableMember(interop__4, typedKey, receiver) && count9_ < DSLConfig.getInteropLibraryCacheSize()) {
                                s9_ = super.insert(new WriteMember0Data(writeMember0_cache));
                                s9_.r2Foreign_ = s9_.insertAccessor(R2Foreign.create());
                                s9_.interop_ = s9_.insertAccessor(interop__4);
                                this.writeMember0_cache = s9_;
                                state = state | 0b100000000 /* add-active writeMember(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeMember(TruffleObject, String, Object, R2Foreign, InteropLibrary[]) */;
                                stateBits = state;
                            }
                        }
                        if (s9_ != null) {
                            lock.unlock();
                            hasLock = false;
                            writeMember(receiver, (typedKey), value, s9_.r2Foreign_, s9_.interop_);
                            return;
                        }
                    }
                    {
                        InteropLibrary writeMember1_interop__ = null;
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            writeMember1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (hasWritableMember(writeMember1_interop__, typedKey, receiver)) {
                                this.writeMember1_r2Foreign_ = super.insert(R2Foreign.create());
                                this.excludeBits = exclude = exclude | 0b10000 /* add-exploded writeMember(TruffleObject, String, Object, R2Foreign, InteropLibrary) */;
                                this.writeMember0_cache = null;
                                state = state & 0xfffffeff /* remove-active writeMember(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeMember(TruffleObject, String, Object, R2Foreign, InteropLibrary[]) */;
                                this.stateBits = state = state | 0b1000000000 /* add-active writeMember(TruffleObject, Object, Object, R2Foreign, InteropLibrary) == writeMember(TruffleObject, String, Object, R2Foreign, InteropLibrary[]) */;
                                lock.unlock();
                                hasLock = false;
                                writeMember(receiver, (typedKey), value, writeMember1_r2Foreign_, writeMember1_interop__);
                                return;
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    // Reached only when both writeMember variants declined this key.
                    if ((exclude & 0b100000) == 0 /* is-not-exploded writeJavaStaticField(TruffleObject, String, Object, R2Foreign, ToJavaStaticNode, InteropLibrary) */) {
                        int count11_ = 0;
                        WriteJavaStaticField0Data s11_ = this.writeJavaStaticField0_cache;
                        if ((state & 0b10000000000) != 0 /* is-active writeJavaStaticField(TruffleObject, Object, Object, R2Foreign, ToJavaStaticNode, InteropLibrary) == writeJavaStaticField(TruffleObject, String, Object, R2Foreign, ToJavaStaticNode[], InteropLibrary[]) */) {
                            while (s11_ != null && !(s11_.interop_.accepts(receiver) && !hasWritableMember(s11_.interop_, typedKey, receiver))) {
                                s11_ = s11_.next_;
                                count11_++;
                            }
                        }
                        if (s11_ == null) {
                            InteropLibrary interop__5 = super.insert(INTEROP_LIBRARY_.create(receiver));
                            if (!hasWritableMember(interop__5, typedKey, receiver) && count11_ < DSLConfig.getInteropLibraryCacheSize()) {
                                // Each entry holds its own R2Foreign, ToJavaStaticNode and
                                // library, all adopted under the entry.
                                s11_ = super.insert(new WriteJavaStaticField0Data(writeJavaStaticField0_cache));
                                s11_.r2Foreign_ = s11_.insertAccessor(R2Foreign.create());
                                s11_.toStatic_ = s11_.insertAccessor(ToJavaStaticNode.create());
                                s11_.interop_ = s11_.insertAccessor(interop__5);
                                this.writeJavaStaticField0_cache = s11_;
                                state = state | 0b10000000000 /* add-active writeJavaStaticField(TruffleObject, Object, Object, R2Foreign, ToJavaStaticNode, InteropLibrary) == writeJavaStaticField(TruffleObject, String, Object, R2Foreign, ToJavaStaticNode[], InteropLibrary[]) */;
                                stateBits = state;
                            }
                        }
                        if (s11_ != null) {
                            lock.unlock();
                            hasLock = false;
                            writeJavaStaticField(receiver, (typedKey), value, s11_.r2Foreign_, s11_.toStatic_, s11_.interop_);
                            return;
                        }
                    }
                    {
                        InteropLibrary writeJavaStaticField1_interop__ = null;
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            writeJavaStaticField1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (!hasWritableMember(writeJavaStaticField1_interop__, typedKey, receiver)) {
                                // Both children are inserted before bit 11 is set, because
                                // writeJavaStaticField1Boundary reads them once the fast path sees
                                // that bit.
                                this.writeJavaStaticField1_r2Foreign_ = super.insert(R2Foreign.create());
                                this.writeJavaStaticField1_toStatic_ = super.insert(ToJavaStaticNode.create());
                                this.excludeBits = exclude = exclude | 0b100000 /* add-exploded writeJavaStaticField(TruffleObject, String, Object, R2Foreign, ToJavaStaticNode, InteropLibrary) */;
                                this.writeJavaStaticField0_cache = null;
                                state = state & 0xfffffbff /* remove-active writeJavaStaticField(TruffleObject, Object, Object, R2Foreign, ToJavaStaticNode, InteropLibrary) == writeJavaStaticField(TruffleObject, String, Object, R2Foreign, ToJavaStaticNode[], InteropLibrary[]) */;
                                this.stateBits = state = state | 0b100000000000 /* add-active writeJavaStaticField(TruffleObject, Object, Object, R2Foreign, ToJavaStaticNode, InteropLibrary) == writeJavaStaticField(TruffleObject, String, Object, R2Foreign, ToJavaStaticNode[], InteropLibrary[]) */;
                                lock.unlock();
                                hasLock = false;
                                writeJavaStaticField(receiver, (typedKey), value, writeJavaStaticField1_r2Foreign_,
                                                writeJavaStaticField1_toStatic_, writeJavaStaticField1_interop__);
                                return;
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                }
                // Three nulls, one per argument, because no value came from a child node. Reached
                // only for keys that are not an Integer, Double or String.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver, key, value);
            } finally {
                // The lock is released here only if no path already released it before writing.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the read node: one set bit together with lists of at most one entry
         * gives MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    WriteArray0Data s1_ = this.writeArray0_cache;
                    WriteArray2Data s3_ = this.writeArray2_cache;
                    Invalid0Data s5_ = this.invalid0_cache;
                    Invalid2Data s7_ = this.invalid2_cache;
                    WriteMember0Data s9_ = this.writeMember0_cache;
                    WriteJavaStaticField0Data s11_ = this.writeJavaStaticField0_cache;
                    if ((s1_ == null || s1_.next_ == null) && (s3_ == null || s3_.next_ == null) && (s5_ == null || s5_.next_ == null) && (s7_ == null || s7_.next_ == null) && (s9_ == null ||
                                    s9_.next_ == null) && (s11_ == null || s11_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns a fresh node with no specialization active. Its first execute always goes
         * through executeAndSpecialize.
         */
        public static AccessForeignElementNode.WriteElementNode create() {
            return new WriteElementNodeGen();
        }

        /**
         * Entry of the cached writeArray list for Integer keys. Besides the library it holds the
         * R2Foreign used for the value.
         */
        @GeneratedBy(AccessForeignElementNode.WriteElementNode.class)
        private static final class WriteArray0Data extends Node {

            @Node.Child WriteArray0Data next_;
            @Node.Child R2Foreign r2Foreign_;
            @Node.Child InteropLibrary interop_;

            WriteArray0Data(WriteArray0Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Double-key counterpart of WriteArray0Data.
         */
        @GeneratedBy(AccessForeignElementNode.WriteElementNode.class)
        private static final class WriteArray2Data extends Node {

            @Node.Child WriteArray2Data next_;
            @Node.Child R2Foreign r2Foreign_;
            @Node.Child InteropLibrary interop_;

            WriteArray2Data(WriteArray2Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Entry of the write node's cached invalid list for Integer keys. It holds only a library.
         */
        @GeneratedBy(AccessForeignElementNode.WriteElementNode.class)
        private static final class Invalid0Data extends Node {

            @Node.Child Invalid0Data next_;
            @Node.Child InteropLibrary interop_;

            Invalid0Data(Invalid0Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Entry of the write node's cached invalid list for Double keys.
         */
        @GeneratedBy(AccessForeignElementNode.WriteElementNode.class)
        private static final class Invalid2Data extends Node {

            @Node.Child Invalid2Data next_;
            @Node.Child InteropLibrary interop_;

            Invalid2Data(Invalid2Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Entry of the cached writeMember list. Its guard depends on both the receiver and the
         * key.
         */
        @GeneratedBy(AccessForeignElementNode.WriteElementNode.class)
        private static final class WriteMember0Data extends Node {

            @Node.Child WriteMember0Data next_;
            @Node.Child R2Foreign r2Foreign_;
            @Node.Child InteropLibrary interop_;

            WriteMember0Data(WriteMember0Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Entry of the cached writeJavaStaticField list. It holds an R2Foreign, a ToJavaStaticNode
         * and a library, each adopted through insertAccessor.
         */
        @GeneratedBy(AccessForeignElementNode.WriteElementNode.class)
        private static final class WriteJavaStaticField0Data extends Node {

            @Node.Child WriteJavaStaticField0Data next_;
            @Node.Child R2Foreign r2Foreign_;
            @Node.Child ToJavaStaticNode toStatic_;
            @Node.Child InteropLibrary interop_;

            WriteJavaStaticField0Data(WriteJavaStaticField0Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Gives the enclosing node access to Node.insert, so the children are parented to
                // this entry.
                return super.insert(node);
            }
        }
    }
}
