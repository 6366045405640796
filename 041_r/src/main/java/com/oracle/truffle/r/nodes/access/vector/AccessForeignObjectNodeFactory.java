/*
 * Specializing nodes that write values into foreign objects at given positions, read values out of
 * them, and turn one position value into a form used for access. Each node keeps a state_ bit set
 * that records which cases it has met. execute tries the enabled cases in a fixed order, checking
 * each case's guards, and calls the matching method of AccessForeignObjectNode. If no case
 * matches, it drops to the interpreter, and executeAndSpecialize chooses a case under the node
 * lock, builds that case's child nodes and profiles, sets its bit and runs it. Cases that cache an
 * InteropLibrary per receiver keep a linked list capped by DSLConfig.getInteropLibraryCacheSize().
 * A receiver beyond that cap replaces the list with an uncached variant and sets an exclude_ bit,
 * so the list is never built again.
 */
package com.oracle.truffle.r.nodes.access.vector;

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
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.profile.VectorLengthProfile;
import com.oracle.truffle.r.nodes.unary.CastStringNode;
import com.oracle.truffle.r.nodes.unary.FirstStringNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.interop.Foreign2R;

import java.util.concurrent.locks.Lock;

/**
 * Holds the node classes below; it has no fields or methods of its own.
 */
@GeneratedBy(AccessForeignObjectNode.class)
public final class AccessForeignObjectNodeFactory {

    /**
     * Writes value into object at positions. It has seven cases: bit 0 takes positions that are
     * neither by vector nor a logical value, bit 1 takes vector positions that are not a logical
     * vector, bits 2 and 3 take a logical value with cached and uncached interop, bits 4 and 5
     * take a logical vector with cached and uncached interop, and bit 6 sends any non-foreign
     * object to read.
     */
    @GeneratedBy(AccessForeignObjectNode.WritePositionsNode.class)
    public static final class WritePositionsNodeGen extends AccessForeignObjectNode.WritePositionsNode {

        static {
            // The library factory is resolved once per class. It later hands out both per-receiver
            // cached libraries through create(object) and uncached ones through
            // getUncached(object).
            INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
        }

        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY;
        /**
         * One bit per write case, from 0b1 (single positions) to 0b1000000 (non-foreign read).
         * Compiled code treats the value as a constant, so every change is paired with
         * transferToInterpreterAndInvalidate. volatile lets execute, which reads without the lock,
         * see bits set under the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Bit 0b1 means the cached logical-value write list has been retired in favour of the
         * uncached case. Bit 0b10 does the same for the logical-vector write list. Bits are only
         * ever added, so a retired list is never rebuilt.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Holds the children of case bit 0. It stays null until that case is first chosen, which
         * is why execute also checks it for null.
         */
        @Node.Child private WriteField0Data writeField0Cache;
        /**
         * Writer child for case bit 1, inserted together with the profile below when that case is
         * first chosen.
         */
        @Node.Child private AccessForeignObjectNode.WritePositionNode writeFieldByVectorPositionsWrite;
        /**
         * Binary profile handed to writeFieldByVectorPositions with the writer above.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile writeFieldByVectorPositionsIsValuesVector;
        /**
         * Head of the case bit 2 list, one entry per accepted receiver type, with the newest entry
         * first.
         */
        @Node.Child private WriteField1Data writeField1Cache;
        /**
         * Writer for case bit 3. That case pairs it with an uncached library fetched for each
         * call.
         */
        @Node.Child private AccessForeignObjectNode.WritePositionNode writeField2Write;
        /**
         * Head of the case bit 4 list. Each entry holds its own writer, library and profile.
         */
        @Node.Child private WriteFieldByLogicalVectorPositions0Data writeFieldByLogicalVectorPositions0Cache;
        /**
         * Writer and profile for case bit 5, the uncached form of the logical-vector write.
         */
        @Node.Child private AccessForeignObjectNode.WritePositionNode writeFieldByLogicalVectorPositions1Write;
        @CompilerDirectives.CompilationFinal private ConditionProfile writeFieldByLogicalVectorPositions1IsValuesVector;

        private WritePositionsNodeGen() {
        }

        /**
         * The enabled cases are tested in bit order, so an earlier case wins whenever two guards
         * could both hold. ExplodeLoop unrolls the cached-list walks during partial evaluation;
         * their length is fixed for a given compilation. If state is 0 or no guard passes, control
         * goes to executeAndSpecialize.
         */
        @Override
        @ExplodeLoop
        public Object execute(TruffleObject object, Object[] positions, Object value) {
            // The field is read once, so every test below works on the same snapshot even if
            // another thread adds a case in the meantime.
            int state = state_;
            if (state != 0) {
                // Case bit 0 takes foreign objects whose positions are neither by vector nor a
                // logical value. It reuses the read node, write node and length profile kept in
                // writeField0Cache.
                if ((state & 0b1) != 0 /* is-state_0 writeField(TruffleObject, Object[], Object, AccessForeignObjectNode.ReadPositionNode, AccessForeignObjectNode.WritePositionNode, VectorLengthProfile) */ && (writeField0Cache) != null && RRuntime.isForeignObject(object) && !(AccessForeignObjectNode
                                .positionsByVector(positions)) && !(AccessForeignObjectNode.positionsByLogicalValue(positions))) {
                    WriteField0Data s0_ = writeField0Cache;
                    return writeField(object, positions, value, s0_.readPosition_, s0_.writePosition_, s0_.lengthProfile_);
                }
                // Case bit 1 takes vector positions, provided they are not a logical vector;
                // logical vectors go to bits 4 and 5 instead.
                if ((state & 0b10) != 0 /* is-state_0 writeFieldByVectorPositions(TruffleObject, Object[], Object, AccessForeignObjectNode.WritePositionNode, ConditionProfile) */ && RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByVector(
                                positions) && !(AccessForeignObjectNode.positionsByLogicalVector(positions))) {
                    return writeFieldByVectorPositions(object, positions, value, writeFieldByVectorPositionsWrite, writeFieldByVectorPositionsIsValuesVector);
                }
                // The list is searched for the first entry whose cached library accepts this
                // receiver. An object no entry accepts falls through to the uncached case or to
                // specialization.
                if ((state & 0b100) != 0 /* is-state_0 writeField(TruffleObject, Object[], Object, InteropLibrary, AccessForeignObjectNode.WritePositionNode) */) {
                    for (WriteField1Data s2_ = writeField1Cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.interop_.accepts(object)) && RRuntime.isForeignObject(object) && (AccessForeignObjectNode.positionsByLogicalValue(positions))) {
                            return writeField(object, positions, value, s2_.interop_, s2_.writePosition_);
                        }
                    }
                }
                // The uncached case goes through a boundary method, so the uncached library
                // dispatch is not inlined into compiled code.
                if ((state & 0b1000) != 0 /* is-state_0 writeField(TruffleObject, Object[], Object, InteropLibrary, AccessForeignObjectNode.WritePositionNode) */ && RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalValue(
                                positions)) {
                    return writeField2Boundary(state, object, positions, value);
                }
                // Same list search as above, but for logical-vector positions. Each entry supplies
                // its own writer, library and isValuesVector profile.
                if ((state & 0b10000) != 0 /* is-state_0 writeFieldByLogicalVectorPositions(TruffleObject, Object[], Object, AccessForeignObjectNode.WritePositionNode, InteropLibrary, ConditionProfile) */) {
                    for (WriteFieldByLogicalVectorPositions0Data s6_ = writeFieldByLogicalVectorPositions0Cache; s6_ != null; s6_ = s6_.next_) {
                        if ((s6_.interop_.accepts(object)) && RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalVector(positions)) {
                            return writeFieldByLogicalVectorPositions(object, positions, value, s6_.writePosition_, s6_.interop_, s6_.isValuesVector_);
                        }
                    }
                }
                // Uncached form of the logical-vector case. It is active only after its cached
                // list was retired.
                if ((state & 0b100000) != 0 /* is-state_0 writeFieldByLogicalVectorPositions(TruffleObject, Object[], Object, AccessForeignObjectNode.WritePositionNode, InteropLibrary, ConditionProfile) */ && RRuntime.isForeignObject(
                                object) && AccessForeignObjectNode.positionsByLogicalVector(positions)) {
                    return writeFieldByLogicalVectorPositions1Boundary(state, object, positions, value);
                }
                // Any object that is not foreign goes to read, whatever the positions and value
                // are.
                if ((state & 0b1000000) != 0 /* is-state_0 read(TruffleObject, Object[], Object) */ && !RRuntime.isForeignObject(object)) {
                    return read(object, positions, value);
                }
            }
            // Drops compiled code, so that the new state bits take effect when the code is
            // compiled again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object, positions, value);
        }

        /**
         * Runs the uncached logical-value write outside partial evaluation. This node is set as
         * the current encapsulating node while the uncached library runs, and the previous one is
         * restored in finally even when the write throws.
         */
        @CompilerDirectives.TruffleBoundary
        private Object writeField2Boundary(int state, TruffleObject object, Object[] positions, Object value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                // getUncached(object) yields an uncached library for this receiver. It is fetched
                // on every call, because this case holds no library field.
                InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(object);
                return writeField(object, positions, value, interop__, writeField2Write);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Boundary for the uncached logical-vector write. It follows the same encapsulating-node
         * save and restore as the method above.
         */
        @CompilerDirectives.TruffleBoundary
        private Object writeFieldByLogicalVectorPositions1Boundary(int state, TruffleObject object, Object[] positions, Object value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(object);
                return writeFieldByLogicalVectorPositions(object, positions, value, writeFieldByLogicalVectorPositions1Write, interop__, writeFieldByLogicalVectorPositions1IsValuesVector);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Runs under the node lock and re-reads state_ and exclude_, because another thread may
         * have changed them since execute. The branches follow execute's order. Each branch
         * unlocks before calling its case, so the write never runs while the lock is held. hasLock
         * tells the finally block whether it still must unlock, for example when building a child
         * throws.
         */
        private Object executeAndSpecialize(TruffleObject object, Object[] positions, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                // First-time setup of case bit 0. A fresh data node is built and stored, replacing
                // any earlier writeField0Cache.
                if (RRuntime.isForeignObject(object) && !(AccessForeignObjectNode.positionsByVector(positions)) && !(AccessForeignObjectNode.positionsByLogicalValue(positions))) {
                    // insert adopts the data node into the tree. insertAccessor then adopts the
                    // data node's own children with the data node as their parent.
                    WriteField0Data s0_ = super.insert(new WriteField0Data());
                    s0_.readPosition_ = s0_.insertAccessor((AccessForeignObjectNode.ReadPositionNode.create()));
                    s0_.writePosition_ = s0_.insertAccessor(AccessForeignObjectNode.WritePositionNode.create());
                    s0_.lengthProfile_ = VectorLengthProfile.create();
                    // The cache is published before the state bit is set, so execute never sees
                    // bit 0 without its data.
                    writeField0Cache = s0_;
                    // Updates both the local copy and the field, so later checks in this call see
                    // the new bit.
                    state_ = state = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return writeField(object, positions, value, s0_.readPosition_, s0_.writePosition_, s0_.lengthProfile_);
                } else if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByVector(positions) && !(AccessForeignObjectNode.positionsByLogicalVector(positions))) {
                    // The writer and profile are stored before the bit is set, for the same reason
                    // as in case bit 0.
                    writeFieldByVectorPositionsWrite = super.insert(AccessForeignObjectNode.WritePositionNode.create());
                    writeFieldByVectorPositionsIsValuesVector = ConditionProfile.createBinaryProfile();
                    state_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return writeFieldByVectorPositions(object, positions, value, writeFieldByVectorPositionsWrite, writeFieldByVectorPositionsIsValuesVector);
                } else {
                    // Skipped once exclude bit 0b1 is set: the cached logical-value list has been
                    // retired for good.
                    if ((exclude & 0b1) == 0 /* is-exclude_0 writeField(TruffleObject, Object[], Object, InteropLibrary, AccessForeignObjectNode.WritePositionNode) */) {
                        // count2_ counts the entries passed, so that the size cap can be checked
                        // below.
                        int count2_ = 0;
                        WriteField1Data s2_ = this.writeField1Cache;
                        if ((state & 0b100) != 0 /* is-state_0 writeField(TruffleObject, Object[], Object, InteropLibrary, AccessForeignObjectNode.WritePositionNode) */) {
                            // A matching entry may already exist, because another thread can add
                            // it between execute and taking the lock. Such an entry is reused
                            // instead of duplicated.
                            while (s2_ != null) {
                                if ((s2_.interop_.accepts(object)) && RRuntime.isForeignObject(object) && (AccessForeignObjectNode.positionsByLogicalValue(positions))) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        // A new entry is added only while the list is below the cap. For example,
                        // with a cap of 3 and entries for receivers A, B and C, receiver D leaves
                        // count2_ at 3. Since 3 < 3 is false, no entry is made and D moves on to
                        // the uncached case.
                        if (s2_ == null) {
                            // Check for a new specialization
                            if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalValue(positions) && (count2_ < (DSLConfig.getInteropLibraryCacheSize()))) {
                                // The new entry links to the current head and becomes the head, so
                                // the list runs newest first.
                                s2_ = super.insert(new WriteField1Data(this.writeField1Cache));
                                // create(object) gives a library specialized to this receiver. Its
                                // accepts check later decides which objects may reuse the entry.
                                s2_.interop_ = s2_.insertAccessor((INTEROP_LIBRARY.create(object)));
                                s2_.writePosition_ = s2_.insertAccessor(AccessForeignObjectNode.WritePositionNode.create());
                                writeField1Cache = s2_;
                                state_ = state = state | 0b100;
                            }
                        }
                        // s2_ is still null when the guards failed or the cap was reached; control
                        // then falls through to the uncached case.
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return writeField(object, positions, value, s2_.interop_, s2_.writePosition_);
                        }
                    }
                    // Uncached logical-value case. Moving here sets exclude bit 0b1, drops the
                    // cached list, clears state bit 0b100 and sets 0b1000, so every later
                    // logical-value write on this node goes uncached.
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    // The encapsulating node stays set for the whole write below, because the
                    // uncached library call happens inside this try.
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalValue(positions)) {
                            interop__ = INTEROP_LIBRARY.getUncached(object);
                            writeField2Write = super.insert(AccessForeignObjectNode.WritePositionNode.create());
                            exclude_ = exclude = exclude | 0b1;
                            this.writeField1Cache = null;
                            // 0xfffffffb is every bit except 0b100, so only the cached
                            // logical-value case is switched off.
                            state = state & 0xfffffffb /* remove is-state_0 writeField(TruffleObject, Object[], Object, InteropLibrary, AccessForeignObjectNode.WritePositionNode) */;
                            state_ = state = state | 0b1000;
                            lock.unlock();
                            hasLock = false;
                            return writeField(object, positions, value, interop__, writeField2Write);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    // Same cached-list logic for logical-vector positions, guarded by exclude bit
                    // 0b10 and counted by count6_ against the same cap.
                    if ((exclude & 0b10) == 0 /* is-exclude_0 writeFieldByLogicalVectorPositions(TruffleObject, Object[], Object, AccessForeignObjectNode.WritePositionNode, InteropLibrary, ConditionProfile) */) {
                        int count6_ = 0;
                        WriteFieldByLogicalVectorPositions0Data s6_ = this.writeFieldByLogicalVectorPositions0Cache;
                        if ((state & 0b10000) != 0 /* is-state_0 writeFieldByLogicalVectorPositions(TruffleObject, Object[], Object, AccessForeignObjectNode.WritePositionNode, InteropLibrary, ConditionProfile) */) {
                            while (s6_ != null) {
                                if ((s6_.interop_.accepts(object)) && RRuntime.isForeignObject(object) && (AccessForeignObjectNode.positionsByLogicalVector(positions))) {
                                    break;
                                }
                                s6_ = s6_.next_;
                                count6_++;
                            }
                        }
                        // A new entry is added only when the guards hold and count6_ is below the
                        // cap. Otherwise control moves on to the uncached case.
                        if (s6_ == null) {
                            // Check for a new specialization
                            if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalVector(positions) && (count6_ < (DSLConfig.getInteropLibraryCacheSize()))) {
                                // The new entry is pushed onto the head, with its own writer,
                                // receiver-specific library and binary profile.
                                s6_ = super.insert(new WriteFieldByLogicalVectorPositions0Data(this.writeFieldByLogicalVectorPositions0Cache));
                                s6_.writePosition_ = s6_.insertAccessor(AccessForeignObjectNode.WritePositionNode.create());
                                s6_.interop_ = s6_.insertAccessor((INTEROP_LIBRARY.create(object)));
                                s6_.isValuesVector_ = ConditionProfile.createBinaryProfile();
                                writeFieldByLogicalVectorPositions0Cache = s6_;
                                state_ = state = state | 0b10000;
                            }
                        }
                        if (s6_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return writeFieldByLogicalVectorPositions(object, positions, value, s6_.writePosition_, s6_.interop_, s6_.isValuesVector_);
                        }
                    }
                    // Uncached logical-vector case. It sets exclude bit 0b10, drops the cached
                    // list, clears state bit 0b10000 and sets 0b100000.
                    InteropLibrary interop1__ = null;
                    EncapsulatingNodeReference encapsulating1_ = EncapsulatingNodeReference.getCurrent();
                    Node prev1_ = encapsulating1_.set(this);
                    try {
                        if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalVector(positions)) {
                            writeFieldByLogicalVectorPositions1Write = super.insert(AccessForeignObjectNode.WritePositionNode.create());
                            interop1__ = INTEROP_LIBRARY.getUncached(object);
                            writeFieldByLogicalVectorPositions1IsValuesVector = ConditionProfile.createBinaryProfile();
                            exclude_ = exclude = exclude | 0b10;
                            this.writeFieldByLogicalVectorPositions0Cache = null;
                            // 0xffffffef clears bit 0b10000 only, switching off the cached
                            // logical-vector case.
                            state = state & 0xffffffef /* remove is-state_0 writeFieldByLogicalVectorPositions(TruffleObject, Object[], Object, AccessForeignObjectNode.WritePositionNode, InteropLibrary, ConditionProfile) */;
                            state_ = state = state | 0b100000;
                            lock.unlock();
                            hasLock = false;
                            return writeFieldByLogicalVectorPositions(object, positions, value, writeFieldByLogicalVectorPositions1Write, interop1__, writeFieldByLogicalVectorPositions1IsValuesVector);
                        }
                    } finally {
                        encapsulating1_.set(prev1_);
                    }
                    // Thrown when a foreign object passes none of the guards above. It carries one
                    // null slot for each of the three arguments.
                    if (RRuntime.isForeignObject(object)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, object, positions, value);
                    }
                    // A non-foreign object enables case bit 6, which forwards to read with all
                    // three arguments.
                    state_ = state = state | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    return read(object, positions, value);
                }
            } finally {
                // Releases the lock only when no branch has released it already, so the lock is
                // freed exactly once even on an exception.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit test (state & (state - 1)) == 0 is true when exactly one bit is set. For example,
         * 0b100 & 0b011 is 0, so the node counts as single, while 0b101 & 0b100 is 0b100, which is
         * polymorphic. A single case still counts as POLYMORPHIC if either cached list holds more
         * than one entry.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                // is-single-state_0
                WriteField1Data s2_ = this.writeField1Cache;
                WriteFieldByLogicalVectorPositions0Data s6_ = this.writeFieldByLogicalVectorPositions0Cache;
                if ((s2_ == null || s2_.next_ == null) && (s6_ == null || s6_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Each call makes a new node with state 0, so it specializes on its first execution.
         */
        public static AccessForeignObjectNode.WritePositionsNode create() {
            return new WritePositionsNodeGen();
        }

        /**
         * Groups the read node, write node and length profile of case bit 0, so they are adopted
         * and published as one child.
         */
        @GeneratedBy(AccessForeignObjectNode.WritePositionsNode.class)
        private static final class WriteField0Data extends Node {

            @Node.Child AccessForeignObjectNode.ReadPositionNode readPosition_;
            @Node.Child AccessForeignObjectNode.WritePositionNode writePosition_;
            @CompilerDirectives.CompilationFinal VectorLengthProfile lengthProfile_;

            WriteField0Data() {
            }

            /**
             * NONE keeps this holder out of the cost count; only the enclosing node reports a
             * cost.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Exposes the protected insert, so the enclosing class can adopt children under this
             * holder.
             */
            protected <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        }

        /**
         * One entry of the cached logical-value write list, holding a receiver-specific library
         * and its own writer.
         */
        @GeneratedBy(AccessForeignObjectNode.WritePositionsNode.class)
        private static final class WriteField1Data extends Node {

            /**
             * Link to the next older entry; null ends the list.
             */
            @Node.Child WriteField1Data next_;
            @Node.Child InteropLibrary interop_;
            @Node.Child AccessForeignObjectNode.WritePositionNode writePosition_;

            WriteField1Data(WriteField1Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            protected <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        }

        /**
         * One entry of the cached logical-vector write list, holding a writer, a receiver-specific
         * library and an isValuesVector profile.
         */
        @GeneratedBy(AccessForeignObjectNode.WritePositionsNode.class)
        private static final class WriteFieldByLogicalVectorPositions0Data extends Node {

            @Node.Child WriteFieldByLogicalVectorPositions0Data next_;
            @Node.Child AccessForeignObjectNode.WritePositionNode writePosition_;
            @Node.Child InteropLibrary interop_;
            /**
             * Per-entry profile, so each receiver type gathers its own branch statistics.
             */
            @CompilerDirectives.CompilationFinal ConditionProfile isValuesVector_;

            WriteFieldByLogicalVectorPositions0Data(WriteFieldByLogicalVectorPositions0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            protected <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        }
    }

    /**
     * Reads from object at positions. Positions must be an Object[], or no case applies. It has
     * ten cases: bit 0 for plain positions, bit 1 for vector positions, bit 2 for a logical value,
     * bits 3 and 4 for a logical vector on array-like receivers, bits 5 and 6 for a logical vector
     * on other receivers when positionsTRUE holds, bits 7 and 8 for the same when it does not, and
     * bit 9 for non-foreign objects.
     */
    @GeneratedBy(AccessForeignObjectNode.ReadPositionsNode.class)
    public static final class ReadPositionsNodeGen extends AccessForeignObjectNode.ReadPositionsNode {

        static {
            INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
        }

        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY;
        /**
         * One bit per read case, from 0b1 to 0b1000000000, following the same rules as the write
         * node's state_.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Bits 0b1, 0b10 and 0b100 retire the cached lists of the array, TRUE and FALSE
         * logical-vector reads, in that order.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Holds the read node, class profile, length profile and converter of case bit 0.
         */
        @Node.Child private ReadFieldData readFieldCache;
        /**
         * Reader and Foreign2R converter for vector positions (case bit 1).
         */
        @Node.Child private AccessForeignObjectNode.ReadPositionNode readFieldByVectorPositionsRead;
        @Node.Child private Foreign2R readFieldByVectorPositionsForeign2R;
        /**
         * Head of the cached list of case bit 3, for receivers that have array elements.
         */
        @Node.Child private ReadFieldByLogicalVectorPositions1Data readFieldByLogicalVectorPositions1Cache;
        /**
         * Reader and converter used by case bit 4 with an uncached library.
         */
        @Node.Child private AccessForeignObjectNode.ReadPositionNode readFieldByLogicalVectorPositions2Read;
        @Node.Child private Foreign2R readFieldByLogicalVectorPositions2Foreign2R;
        /**
         * Heads of the cached lists of the TRUE and FALSE cases (bits 5 and 7) for receivers
         * without array elements.
         */
        @Node.Child private ReadFieldByLogicalVectorPositionsTRUE0Data readFieldByLogicalVectorPositionsTRUE0Cache;
        @Node.Child private ReadFieldByLogicalVectorPositionsFALSE0Data readFieldByLogicalVectorPositionsFALSE0Cache;

        private ReadPositionsNodeGen() {
        }

        /**
         * Positions that are not an Object[] skip every case and go to executeAndSpecialize, which
         * throws for them. Otherwise the cases are tried in bit order.
         */
        @Override
        @ExplodeLoop
        public Object execute(TruffleObject object, Object positions) {
            int state = state_;
            if (state != 0 && positions instanceof Object[]) {
                Object[] positionsCast2 = (Object[]) positions;
                // Case bit 0 uses readFieldCache; execute also checks that it is non-null before
                // reading its fields.
                if ((state & 0b1) != 0 /* is-state_0 readField(TruffleObject, Object[], AccessForeignObjectNode.ReadPositionNode, ValueProfile, VectorLengthProfile, Foreign2R) */ && (readFieldCache) != null && RRuntime
                                .isForeignObject(object) && !(AccessForeignObjectNode.positionsByVector(positionsCast2)) && !(AccessForeignObjectNode.positionsByLogicalValue(positionsCast2))) {
                    ReadFieldData s0_ = readFieldCache;
                    return readField(object, positionsCast2, s0_.readPosition_, s0_.positionProfile_, s0_.lengthProfile_, s0_.foreign2R_);
                }
                if ((state & 0b10) != 0 /* is-state_0 readFieldByVectorPositions(TruffleObject, Object[], AccessForeignObjectNode.ReadPositionNode, Foreign2R) */ && RRuntime.isForeignObject(object) && AccessForeignObjectNode
                                .positionsByVector(positionsCast2) && !(AccessForeignObjectNode.positionsByLogicalVector(positionsCast2))) {
                    return readFieldByVectorPositions(object, positionsCast2, readFieldByVectorPositionsRead, readFieldByVectorPositionsForeign2R);
                }
                // Case bit 2 needs no children, so it calls the two-argument read directly.
                if ((state & 0b100) != 0 /* is-state_0 readFieldByLogicalVectorPositions(TruffleObject, Object[]) */ && RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalValue(positionsCast2)) {
                    return readFieldByLogicalVectorPositions(object, positionsCast2);
                }
                // A cached entry matches only if its library accepts the receiver and also reports
                // array elements for it.
                if ((state & 0b1000) != 0 /* is-state_0 readFieldByLogicalVectorPositions(TruffleObject, Object[], AccessForeignObjectNode.ReadPositionNode, InteropLibrary, Foreign2R) */) {
                    for (ReadFieldByLogicalVectorPositions1Data s3_ = readFieldByLogicalVectorPositions1Cache; s3_ != null; s3_ = s3_.next_) {
                        if ((s3_.interop_.accepts(object)) && RRuntime.isForeignObject(object) && (AccessForeignObjectNode.positionsByLogicalVector(positionsCast2)) && (s3_.interop_.hasArrayElements(object))) {
                            return readFieldByLogicalVectorPositions(object, positionsCast2, s3_.readPosition_, s3_.interop_, s3_.foreign2R_);
                        }
                    }
                }
                // This node is set as the encapsulating node before the guard runs, because the
                // guard itself sends hasArrayElements through the generic uncached library. The
                // boundary call happens inside the same try.
                if ((state & 0b10000) != 0 /* is-state_0 readFieldByLogicalVectorPositions(TruffleObject, Object[], AccessForeignObjectNode.ReadPositionNode, InteropLibrary, Foreign2R) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalVector(positionsCast2) && (INTEROP_LIBRARY.getUncached()).hasArrayElements(object)) {
                            return readFieldByLogicalVectorPositions2Boundary(state, object, positionsCast2);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // The TRUE list matches receivers without array elements for which positionsTRUE
                // holds on these positions.
                if ((state & 0b100000) != 0 /* is-state_0 readFieldByLogicalVectorPositionsTRUE(TruffleObject, Object[], InteropLibrary) */) {
                    for (ReadFieldByLogicalVectorPositionsTRUE0Data s5_ = readFieldByLogicalVectorPositionsTRUE0Cache; s5_ != null; s5_ = s5_.next_) {
                        if ((s5_.interop_.accepts(object)) && RRuntime.isForeignObject(object) && (AccessForeignObjectNode.positionsByLogicalVector(positionsCast2)) && !(s5_.interop_.hasArrayElements(
                                        object)) && (positionsTRUE(positionsCast2))) {
                            return readFieldByLogicalVectorPositionsTRUE(object, positionsCast2, s5_.interop_);
                        }
                    }
                }
                // Uncached TRUE case. It has the same guards as the list above, but sends
                // hasArrayElements to the uncached library.
                if ((state & 0b1000000) != 0 /* is-state_0 readFieldByLogicalVectorPositionsTRUE(TruffleObject, Object[], InteropLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalVector(positionsCast2) && !((INTEROP_LIBRARY.getUncached()).hasArrayElements(
                                        object)) && (positionsTRUE(positionsCast2))) {
                            return readFieldByLogicalVectorPositionsTRUE1Boundary(state, object, positionsCast2);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // The FALSE list takes the remaining receivers without array elements, those for
                // which positionsTRUE does not hold.
                if ((state & 0b10000000) != 0 /* is-state_0 readFieldByLogicalVectorPositionsFALSE(TruffleObject, Object[], InteropLibrary) */) {
                    for (ReadFieldByLogicalVectorPositionsFALSE0Data s7_ = readFieldByLogicalVectorPositionsFALSE0Cache; s7_ != null; s7_ = s7_.next_) {
                        if ((s7_.interop_.accepts(object)) && RRuntime.isForeignObject(object) && (AccessForeignObjectNode.positionsByLogicalVector(positionsCast2)) && !(s7_.interop_.hasArrayElements(
                                        object)) && !(positionsTRUE(positionsCast2))) {
                            return readFieldByLogicalVectorPositionsFALSE(object, positionsCast2, s7_.interop_);
                        }
                    }
                }
                // Uncached FALSE case, mirroring the uncached TRUE case with the positionsTRUE
                // test negated.
                if ((state & 0b100000000) != 0 /* is-state_0 readFieldByLogicalVectorPositionsFALSE(TruffleObject, Object[], InteropLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalVector(positionsCast2) && !((INTEROP_LIBRARY.getUncached()).hasArrayElements(
                                        object)) && !(positionsTRUE(positionsCast2))) {
                            return readFieldByLogicalVectorPositionsFALSE1Boundary(state, object, positionsCast2);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Non-foreign objects are read through read, once positions has passed the
                // Object[] check.
                if ((state & 0b1000000000) != 0 /* is-state_0 read(TruffleObject, Object[]) */ && !RRuntime.isForeignObject(object)) {
                    return read(object, positionsCast2);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object, positions);
        }

        /**
         * Boundary for the uncached array read. The caller has already set the encapsulating node,
         * so this method only fetches the generic uncached library.
         */
        @CompilerDirectives.TruffleBoundary
        private Object readFieldByLogicalVectorPositions2Boundary(int state, TruffleObject object, Object[] positionsCast2) {
            InteropLibrary interop__ = INTEROP_LIBRARY.getUncached();
            return readFieldByLogicalVectorPositions(object, positionsCast2, readFieldByLogicalVectorPositions2Read, interop__, readFieldByLogicalVectorPositions2Foreign2R);
        }

        /**
         * Boundary for the uncached TRUE read. It passes the generic uncached library to the case
         * method.
         */
        @CompilerDirectives.TruffleBoundary
        private Object readFieldByLogicalVectorPositionsTRUE1Boundary(int state, TruffleObject object, Object[] positionsCast2) {
            InteropLibrary interop__ = INTEROP_LIBRARY.getUncached();
            return readFieldByLogicalVectorPositionsTRUE(object, positionsCast2, interop__);
        }

        /**
         * Boundary for the uncached FALSE read, built the same way as the TRUE one.
         */
        @CompilerDirectives.TruffleBoundary
        private Object readFieldByLogicalVectorPositionsFALSE1Boundary(int state, TruffleObject object, Object[] positionsCast2) {
            InteropLibrary interop__ = INTEROP_LIBRARY.getUncached();
            return readFieldByLogicalVectorPositionsFALSE(object, positionsCast2, interop__);
        }

        /**
         * Chooses a read case under the lock, in the same order as execute. Positions that are not
         * an Object[], and foreign objects that match no case, reach the exception at the end.
         */
        private Object executeAndSpecialize(TruffleObject object, Object positions) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                if (positions instanceof Object[]) {
                    Object[] positionsCast2 = (Object[]) positions;
                    // First use of case bit 0 builds the reader, a class profile for the position,
                    // a length profile and the converter, all inside one data node.
                    if (RRuntime.isForeignObject(object) && !(AccessForeignObjectNode.positionsByVector(positionsCast2)) && !(AccessForeignObjectNode.positionsByLogicalValue(positionsCast2))) {
                        ReadFieldData s0_ = super.insert(new ReadFieldData());
                        s0_.readPosition_ = s0_.insertAccessor((AccessForeignObjectNode.ReadPositionNode.create()));
                        s0_.positionProfile_ = ValueProfile.createClassProfile();
                        s0_.lengthProfile_ = VectorLengthProfile.create();
                        s0_.foreign2R_ = s0_.insertAccessor((Foreign2R.create()));
                        readFieldCache = s0_;
                        state_ = state = state | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return readField(object, positionsCast2, s0_.readPosition_, s0_.positionProfile_, s0_.lengthProfile_, s0_.foreign2R_);
                    } else if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByVector(positionsCast2) && !(AccessForeignObjectNode.positionsByLogicalVector(positionsCast2))) {
                        readFieldByVectorPositionsRead = super.insert(AccessForeignObjectNode.ReadPositionNode.create());
                        readFieldByVectorPositionsForeign2R = super.insert(Foreign2R.create());
                        state_ = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return readFieldByVectorPositions(object, positionsCast2, readFieldByVectorPositionsRead, readFieldByVectorPositionsForeign2R);
                    } else if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalValue(positionsCast2)) {
                        state_ = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return readFieldByLogicalVectorPositions(object, positionsCast2);
                    } else {
                        // Skipped after exclude bit 0b1 is set; from then on array-like
                        // logical-vector reads always go uncached.
                        if ((exclude & 0b1) == 0 /* is-exclude_0 readFieldByLogicalVectorPositions(TruffleObject, Object[], AccessForeignObjectNode.ReadPositionNode, InteropLibrary, Foreign2R) */) {
                            int count3_ = 0;
                            ReadFieldByLogicalVectorPositions1Data s3_ = this.readFieldByLogicalVectorPositions1Cache;
                            if ((state & 0b1000) != 0 /* is-state_0 readFieldByLogicalVectorPositions(TruffleObject, Object[], AccessForeignObjectNode.ReadPositionNode, InteropLibrary, Foreign2R) */) {
                                while (s3_ != null) {
                                    if ((s3_.interop_.accepts(object)) && RRuntime.isForeignObject(object) && (AccessForeignObjectNode.positionsByLogicalVector(positionsCast2)) && (s3_.interop_.hasArrayElements(
                                                    object))) {
                                        break;
                                    }
                                    s3_ = s3_.next_;
                                    count3_++;
                                }
                            }
                            if (s3_ == null) {
                                // Check for a new specialization
                                if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalVector(positionsCast2)) {
                                    // The library is made and adopted before its guard is known.
                                    // If hasArrayElements is false or the cap is reached, the
                                    // library is not stored in any field.
                                    InteropLibrary cachedInterop = super.insert(INTEROP_LIBRARY.create(object));
                                    if (cachedInterop.hasArrayElements(object) && (count3_ < (DSLConfig.getInteropLibraryCacheSize()))) {
                                        // The new entry becomes the list head and receives the
                                        // library already created for the guard, so
                                        // hasArrayElements is not asked twice.
                                        s3_ = super.insert(new ReadFieldByLogicalVectorPositions1Data(this.readFieldByLogicalVectorPositions1Cache));
                                        s3_.readPosition_ = s3_.insertAccessor((AccessForeignObjectNode.ReadPositionNode.create()));
                                        s3_.interop_ = s3_.insertAccessor(cachedInterop);
                                        s3_.foreign2R_ = s3_.insertAccessor((Foreign2R.create()));
                                        readFieldByLogicalVectorPositions1Cache = s3_;
                                        state_ = state = state | 0b1000;
                                    }
                                }
                            }
                            // A null entry here means no cached case fits, so control tries the
                            // uncached variant next.
                            if (s3_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return readFieldByLogicalVectorPositions(object, positionsCast2, s3_.readPosition_, s3_.interop_, s3_.foreign2R_);
                            }
                        }
                        InteropLibrary interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            // interop__ is assigned inside the guard only when the earlier
                            // conditions hold, and the same library is passed to the read below.
                            if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalVector(positionsCast2) && (interop__ = INTEROP_LIBRARY.getUncached()).hasArrayElements(object)) {
                                readFieldByLogicalVectorPositions2Read = super.insert(AccessForeignObjectNode.ReadPositionNode.create());
                                readFieldByLogicalVectorPositions2Foreign2R = super.insert(Foreign2R.create());
                                // Moving to uncached sets exclude bit 0b1, drops the list and
                                // swaps state bit 0b1000 for 0b10000. 0xfffffff7 clears 0b1000
                                // only.
                                exclude_ = exclude = exclude | 0b1;
                                this.readFieldByLogicalVectorPositions1Cache = null;
                                state = state & 0xfffffff7 /* remove is-state_0 readFieldByLogicalVectorPositions(TruffleObject, Object[], AccessForeignObjectNode.ReadPositionNode, InteropLibrary, Foreign2R) */;
                                state_ = state = state | 0b10000;
                                lock.unlock();
                                hasLock = false;
                                return readFieldByLogicalVectorPositions(object, positionsCast2, readFieldByLogicalVectorPositions2Read, interop__, readFieldByLogicalVectorPositions2Foreign2R);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                        // Cached TRUE case: count5_ counts the entries passed, for the same cap
                        // check used by the other lists.
                        if ((exclude & 0b10) == 0 /* is-exclude_0 readFieldByLogicalVectorPositionsTRUE(TruffleObject, Object[], InteropLibrary) */) {
                            int count5_ = 0;
                            ReadFieldByLogicalVectorPositionsTRUE0Data s5_ = this.readFieldByLogicalVectorPositionsTRUE0Cache;
                            if ((state & 0b100000) != 0 /* is-state_0 readFieldByLogicalVectorPositionsTRUE(TruffleObject, Object[], InteropLibrary) */) {
                                while (s5_ != null) {
                                    if ((s5_.interop_.accepts(object)) && RRuntime.isForeignObject(object) && (AccessForeignObjectNode.positionsByLogicalVector(positionsCast2)) && !(s5_.interop_.hasArrayElements(
                                                    object)) && (positionsTRUE(positionsCast2))) {
                                        break;
                                    }
                                    s5_ = s5_.next_;
                                    count5_++;
                                }
                            }
                            if (s5_ == null) {
                                // Check for a new specialization
                                if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalVector(positionsCast2)) {
                                    InteropLibrary cachedInterop = super.insert(INTEROP_LIBRARY.create(object));
                                    // A new TRUE entry needs all three: no array elements,
                                    // positionsTRUE holding, and room below the cap.
                                    if (!(cachedInterop.hasArrayElements(object)) && (positionsTRUE(positionsCast2)) && (count5_ < (DSLConfig.getInteropLibraryCacheSize()))) {
                                        s5_ = super.insert(new ReadFieldByLogicalVectorPositionsTRUE0Data(this.readFieldByLogicalVectorPositionsTRUE0Cache));
                                        s5_.interop_ = s5_.insertAccessor(cachedInterop);
                                        readFieldByLogicalVectorPositionsTRUE0Cache = s5_;
                                        state_ = state = state | 0b100000;
                                    }
                                }
                            }
                            if (s5_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return readFieldByLogicalVectorPositionsTRUE(object, positionsCast2, s5_.interop_);
                            }
                        }
                        InteropLibrary interop1__ = null;
                        EncapsulatingNodeReference encapsulating1_ = EncapsulatingNodeReference.getCurrent();
                        Node prev1_ = encapsulating1_.set(this);
                        try {
                            if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalVector(positionsCast2) && !((interop1__ = INTEROP_LIBRARY.getUncached()).hasArrayElements(
                                            object)) && (positionsTRUE(positionsCast2))) {
                                // Retires the TRUE list: exclude bit 0b10 is set, and 0xffffffdf
                                // clears state bit 0b100000 before 0b1000000 is set.
                                exclude_ = exclude = exclude | 0b10;
                                this.readFieldByLogicalVectorPositionsTRUE0Cache = null;
                                state = state & 0xffffffdf /* remove is-state_0 readFieldByLogicalVectorPositionsTRUE(TruffleObject, Object[], InteropLibrary) */;
                                state_ = state = state | 0b1000000;
                                lock.unlock();
                                hasLock = false;
                                return readFieldByLogicalVectorPositionsTRUE(object, positionsCast2, interop1__);
                            }
                        } finally {
                            encapsulating1_.set(prev1_);
                        }
                        // Cached FALSE case, built like the TRUE case but with the positionsTRUE
                        // test negated.
                        if ((exclude & 0b100) == 0 /* is-exclude_0 readFieldByLogicalVectorPositionsFALSE(TruffleObject, Object[], InteropLibrary) */) {
                            int count7_ = 0;
                            ReadFieldByLogicalVectorPositionsFALSE0Data s7_ = this.readFieldByLogicalVectorPositionsFALSE0Cache;
                            if ((state & 0b10000000) != 0 /* is-state_0 readFieldByLogicalVectorPositionsFALSE(TruffleObject, Object[], InteropLibrary) */) {
                                while (s7_ != null) {
                                    if ((s7_.interop_.accepts(object)) && RRuntime.isForeignObject(object) && (AccessForeignObjectNode.positionsByLogicalVector(positionsCast2)) && !(s7_.interop_.hasArrayElements(
                                                    object)) && !(positionsTRUE(positionsCast2))) {
                                        break;
                                    }
                                    s7_ = s7_.next_;
                                    count7_++;
                                }
                            }
                            if (s7_ == null) {
                                // Check for a new specialization
                                if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalVector(positionsCast2)) {
                                    InteropLibrary cachedInterop = super.insert(INTEROP_LIBRARY.create(object));
                                    // The FALSE entry is stored only when the receiver has no
                                    // array elements, positionsTRUE is false and the list is below
                                    // the cap.
                                    if (!(cachedInterop.hasArrayElements(object)) && !(positionsTRUE(positionsCast2)) && (count7_ < (DSLConfig.getInteropLibraryCacheSize()))) {
                                        s7_ = super.insert(new ReadFieldByLogicalVectorPositionsFALSE0Data(this.readFieldByLogicalVectorPositionsFALSE0Cache));
                                        s7_.interop_ = s7_.insertAccessor(cachedInterop);
                                        readFieldByLogicalVectorPositionsFALSE0Cache = s7_;
                                        state_ = state = state | 0b10000000;
                                    }
                                }
                            }
                            if (s7_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return readFieldByLogicalVectorPositionsFALSE(object, positionsCast2, s7_.interop_);
                            }
                        }
                        InteropLibrary interop2__ = null;
                        EncapsulatingNodeReference encapsulating2_ = EncapsulatingNodeReference.getCurrent();
                        Node prev2_ = encapsulating2_.set(this);
                        try {
                            if (RRuntime.isForeignObject(object) && AccessForeignObjectNode.positionsByLogicalVector(positionsCast2) && !((interop2__ = INTEROP_LIBRARY.getUncached()).hasArrayElements(
                                            object)) && !(positionsTRUE(positionsCast2))) {
                                // Retires the FALSE list: exclude bit 0b100 is set, and 0xffffff7f
                                // clears state bit 0b10000000 before 0b100000000 is set.
                                exclude_ = exclude = exclude | 0b100;
                                this.readFieldByLogicalVectorPositionsFALSE0Cache = null;
                                state = state & 0xffffff7f /* remove is-state_0 readFieldByLogicalVectorPositionsFALSE(TruffleObject, Object[], InteropLibrary) */;
                                state_ = state = state | 0b100000000;
                                lock.unlock();
                                hasLock = false;
                                return readFieldByLogicalVectorPositionsFALSE(object, positionsCast2, interop2__);
                            }
                        } finally {
                            encapsulating2_.set(prev2_);
                        }
                        // A non-foreign object enables the last case, bit 0b1000000000.
                        if (!RRuntime.isForeignObject(object)) {
                            state_ = state = state | 0b1000000000;
                            lock.unlock();
                            hasLock = false;
                            return read(object, positionsCast2);
                        }
                    }
                }
                // The Node array holds one null slot for each of the two arguments.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, object, positions);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Works like the write node's cost, but all three cached read lists must hold at most one
         * entry for the node to count as MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                // is-single-state_0
                ReadFieldByLogicalVectorPositions1Data s3_ = this.readFieldByLogicalVectorPositions1Cache;
                ReadFieldByLogicalVectorPositionsTRUE0Data s5_ = this.readFieldByLogicalVectorPositionsTRUE0Cache;
                ReadFieldByLogicalVectorPositionsFALSE0Data s7_ = this.readFieldByLogicalVectorPositionsFALSE0Cache;
                if ((s3_ == null || s3_.next_ == null) && (s5_ == null || s5_.next_ == null) && (s7_ == null || s7_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns a fresh node with no cases enabled.
         */
        public static AccessForeignObjectNode.ReadPositionsNode create() {
            return new ReadPositionsNodeGen();
        }

        /**
         * Holds the children and profiles of read case bit 0, adopted together under one holder
         * node.
         */
        @GeneratedBy(AccessForeignObjectNode.ReadPositionsNode.class)
        private static final class ReadFieldData extends Node {

            @Node.Child AccessForeignObjectNode.ReadPositionNode readPosition_;
            /**
             * Class profile for the position values; it is created by
             * ValueProfile.createClassProfile and handed to readField.
             */
            @CompilerDirectives.CompilationFinal ValueProfile positionProfile_;
            @CompilerDirectives.CompilationFinal VectorLengthProfile lengthProfile_;
            /**
             * Converter for the result of this case, created and adopted together with the reader.
             */
            @Node.Child Foreign2R foreign2R_;

            ReadFieldData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            protected <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        }

        /**
         * One entry of the cached array-like logical-vector read list. Each entry has its own
         * reader, library and converter.
         */
        @GeneratedBy(AccessForeignObjectNode.ReadPositionsNode.class)
        private static final class ReadFieldByLogicalVectorPositions1Data extends Node {

            @Node.Child ReadFieldByLogicalVectorPositions1Data next_;
            @Node.Child AccessForeignObjectNode.ReadPositionNode readPosition_;
            @Node.Child InteropLibrary interop_;
            @Node.Child Foreign2R foreign2R_;

            ReadFieldByLogicalVectorPositions1Data(ReadFieldByLogicalVectorPositions1Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            protected <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        }

        /**
         * One entry of the cached TRUE list. Only a receiver-specific library is kept, because
         * that case takes no reader child.
         */
        @GeneratedBy(AccessForeignObjectNode.ReadPositionsNode.class)
        private static final class ReadFieldByLogicalVectorPositionsTRUE0Data extends Node {

            @Node.Child ReadFieldByLogicalVectorPositionsTRUE0Data next_;
            @Node.Child InteropLibrary interop_;

            ReadFieldByLogicalVectorPositionsTRUE0Data(ReadFieldByLogicalVectorPositionsTRUE0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            protected <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        }

        /**
         * One entry of the cached FALSE list. Like a TRUE entry, it holds only a library and a
         * link.
         */
        @GeneratedBy(AccessForeignObjectNode.ReadPositionsNode.class)
        private static final class ReadFieldByLogicalVectorPositionsFALSE0Data extends Node {

            @Node.Child ReadFieldByLogicalVectorPositionsFALSE0Data next_;
            @Node.Child InteropLibrary interop_;

            ReadFieldByLogicalVectorPositionsFALSE0Data(ReadFieldByLogicalVectorPositionsFALSE0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            protected <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        }
    }

    /**
     * Dispatches one position on its Java type: Integer, Double, String, RIntVector, RDoubleVector
     * or RStringVector. Every other value goes to fallback. Only the RStringVector case has
     * children, and the node keeps no cached lists or exclude bits.
     */
    @GeneratedBy(AccessForeignObjectNode.ExtractPositionNode.class)
    static final class ExtractPositionNodeGen extends AccessForeignObjectNode.ExtractPositionNode {

        /**
         * Bits 0b1 to 0b100000 follow the six type cases in the order above, and 0b1000000 marks
         * fallback.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * String cast and first-string nodes, used only by the RStringVector case and created the
         * first time that case is chosen.
         */
        @Node.Child private CastStringNode stringVectorCastNode;
        @Node.Child private FirstStringNode stringVectorFirstString;

        private ExtractPositionNodeGen() {
        }

        @Override
        public Object execute(Object position) {
            int state = state_;
            // Each test pairs the case bit with an instanceof check. A boxed Integer or Double is
            // unboxed before the call.
            if ((state & 0b1) != 0 /* is-state_0 doInt(int) */ && position instanceof Integer) {
                int positionCast0 = (int) position;
                return doInt(positionCast0);
            }
            if ((state & 0b10) != 0 /* is-state_0 doDouble(double) */ && position instanceof Double) {
                double positionCast1 = (double) position;
                return doDouble(positionCast1);
            }
            if ((state & 0b100) != 0 /* is-state_0 doString(String) */ && position instanceof String) {
                String positionCast2 = (String) position;
                return doString(positionCast2);
            }
            if ((state & 0b1000) != 0 /* is-state_0 doIntVector(RIntVector) */ && position instanceof RIntVector) {
                RIntVector positionCast3 = (RIntVector) position;
                return doIntVector(positionCast3);
            }
            if ((state & 0b10000) != 0 /* is-state_0 doDoubleVector(RDoubleVector) */ && position instanceof RDoubleVector) {
                RDoubleVector positionCast4 = (RDoubleVector) position;
                return doDoubleVector(positionCast4);
            }
            if ((state & 0b100000) != 0 /* is-state_0 doStringVector(RStringVector, CastStringNode, FirstStringNode) */ && position instanceof RStringVector) {
                RStringVector positionCast5 = (RStringVector) position;
                return doStringVector(positionCast5, stringVectorCastNode, stringVectorFirstString);
            }
            // Fallback runs only when fallbackGuard_ confirms that the value has no typed case
            // still waiting to be enabled.
            if ((state & 0b1000000) != 0 /* is-state_0 fallback(Object) */ && fallbackGuard_(state, position)) {
                return fallback(position);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(position);
        }

        /**
         * The instanceof checks run in the same order as in execute, and the first match sets its
         * bit. Any other value reaches fallback, so this method never throws a specialization
         * exception.
         */
        private Object executeAndSpecialize(Object position) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (position instanceof Integer) {
                    int positionCast0 = (int) position;
                    state_ = state = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return doInt(positionCast0);
                } else if (position instanceof Double) {
                    double positionCast1 = (double) position;
                    state_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(positionCast1);
                } else if (position instanceof String) {
                    String positionCast2 = (String) position;
                    state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return doString(positionCast2);
                } else if (position instanceof RIntVector) {
                    RIntVector positionCast3 = (RIntVector) position;
                    state_ = state = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return doIntVector(positionCast3);
                } else if (position instanceof RDoubleVector) {
                    RDoubleVector positionCast4 = (RDoubleVector) position;
                    state_ = state = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return doDoubleVector(positionCast4);
                } else if (position instanceof RStringVector) {
                    RStringVector positionCast5 = (RStringVector) position;
                    // Both string children are adopted before bit 0b100000 is published, so
                    // execute never sees that bit with null children.
                    stringVectorCastNode = super.insert((CastStringNode.create()));
                    stringVectorFirstString = super.insert(AccessForeignObjectNode.ExtractPositionNode.createFirstString());
                    state_ = state = state | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    return doStringVector(positionCast5, stringVectorCastNode, stringVectorFirstString);
                } else {
                    state_ = state = state | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    return fallback(position);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Without cached lists, any single enabled bit means MONOMORPHIC, and two or more mean
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                // is-single-state_0
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false for a value whose typed case exists but is not yet enabled, so the value
         * respecializes into its own case instead of being taken by fallback. For example, with
         * state 0b1000000 and an Integer position, bit 0b1 is clear, so the guard returns false
         * and executeAndSpecialize sets 0b1. A value matching none of the six types always passes.
         */
        private static boolean fallbackGuard_(int state, Object position) {
            if ((state & 0b1) == 0 /* is-not-state_0 doInt(int) */ && position instanceof Integer) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not-state_0 doDouble(double) */ && position instanceof Double) {
                return false;
            }
            if ((state & 0b100) == 0 /* is-not-state_0 doString(String) */ && position instanceof String) {
                return false;
            }
            if ((state & 0b1000) == 0 /* is-not-state_0 doIntVector(RIntVector) */ && position instanceof RIntVector) {
                return false;
            }
            if ((state & 0b10000) == 0 /* is-not-state_0 doDoubleVector(RDoubleVector) */ && position instanceof RDoubleVector) {
                return false;
            }
            if ((state & 0b100000) == 0 /* is-not-state_0 doStringVector(RStringVector, CastStringNode, FirstStringNode) */ && position instanceof RStringVector) {
                return false;
            }
            return true;
        }

        /**
         * Returns a fresh node with state 0.
         */
        public static AccessForeignObjectNode.ExtractPositionNode create() {
            return new ExtractPositionNodeGen();
        }
    }
}
