/*
 * Builds the concrete nodes for six StatsFunctionsNodes variants, each wrapping a MathFunctions
 * function object handed to its static create method. On each call, execute reads a cached state
 * word. If bit 0 is set and every vector argument still fits the conversion recorded for it,
 * execute converts those arguments to RDoubleVector and passes them to the inherited evaluate,
 * together with the Boolean flags, profiles_ and copyAttributesNode_. Otherwise it drops to the
 * interpreter and calls executeAndSpecialize, which works under the node's lock: it picks the
 * conversions, creates the profiles and the attribute-copying child, records the choice in state_,
 * and then evaluates. The variants differ only in how many vector and Boolean arguments they
 * accept.
 */
package com.oracle.truffle.r.library.stats;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.UnaryCopyAttributesNode;
import com.oracle.truffle.r.runtime.nmath.MathFunctions;

import java.util.concurrent.locks.Lock;

/**
 * Holds only the per-variant node classes; callers reach each one through its create method
 * because every constructor is private.
 */
@GeneratedBy(value = StatsFunctionsNodes.class)
public final class StatsFunctionsNodesFactory {

    /**
     * Node accepting four arguments convertible to RDoubleVector plus one Boolean flag; it
     * specializes once and then serves calls from the fast path in execute.
     */
    @GeneratedBy(value = StatsFunctionsNodes.Function4_1Node.class)
    public static final class Function4_1NodeGen extends StatsFunctionsNodes.Function4_1Node {

        /**
         * Bit 0 marks the node as specialized; bits 1-2, 3-4, 5-6 and 7-8 hold the conversion code
         * chosen for arguments 0 to 3. Volatile, so a thread that sees bit 0 also sees profiles_
         * and copyAttributesNode_, which are written before it. CompilationFinal lets compiled
         * code fold the value as a constant, which is why every change first invalidates that
         * code.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Null until the first successful specialization; execute reads it only once bit 0 is set.
         */
        @CompilerDirectives.CompilationFinal private StatsFunctionsNodes.StatFunctionProfiles profiles_;
        /**
         * Child created during specialization and adopted via insert so it belongs to this node's
         * tree; passed to evaluate on every call.
         */
        @Node.Child private UnaryCopyAttributesNode copyAttributesNode_;

        /**
         * Private, so instances come only from create.
         */
        private Function4_1NodeGen(MathFunctions.Function4_1 function) {
            super(function);
        }

        @Override
        public java.lang.Object execute(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value, java.lang.Object arg3Value, java.lang.Object arg4Value) {
            // Read the volatile field once, so every guard check and conversion below works from
            // one consistent snapshot.
            int state = state_;
            // Fast path: each 2-bit field is masked and shifted down to give the expected
            // conversion code. For example, with state 0b1_0000_0011, (state & 0b110) >>> 1 gives
            // 1 for argument 0, and (state & 0b110000000) >>> 7 gives 2 for argument 3. The flag
            // must be a java.lang.Boolean; null or any other type fails the guard.
            if ((state & 0b1) != 0 && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value) && RTypesGen.isImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value) && RTypesGen.isImplicitRDoubleVector((state & 0b1100000) >>> 5, arg2Value) && RTypesGen.isImplicitRDoubleVector((state & 0b110000000) >>> 7, arg3Value) && arg4Value instanceof Boolean) {
                // Converts with the same codes the guard just accepted, so the conversion cannot
                // disagree with the check.
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value);
                RDoubleVector arg2Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b1100000) >>> 5, arg2Value);
                RDoubleVector arg3Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110000000) >>> 7, arg3Value);
                // This cast cannot fail, because the guard already proved the flag is a Boolean.
                boolean arg4Value_ = (boolean) arg4Value;
                return evaluate(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, profiles_, copyAttributesNode_);
            }
            // Any miss, including the very first call, invalidates compiled code for this node
            // before state_ changes, and the call continues in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Returns the result computed right after specializing, so the caller sees the same
            // kind of value as on the fast path.
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        /**
         * Chooses a conversion code for each vector argument, records the codes and evaluates. It
         * throws UnsupportedSpecializationException when an argument has no conversion or the flag
         * is not a Boolean.
         */
        private RDoubleVector executeAndSpecialize(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value, java.lang.Object arg3Value, java.lang.Object arg4Value) {
            // Serializes specialization, so two threads sharing this node cannot write state_ and
            // the child fields at the same time.
            Lock lock = getLock();
            // Tracks whether the finally block still owns the lock, because the success path
            // releases it early.
            boolean hasLock = true;
            lock.lock();
            try {
                // Re-read under the lock, since another thread may have specialized the node while
                // this one waited.
                int state = state_;
                int rDoubleVectorCast0_;
                int rDoubleVectorCast1_;
                int rDoubleVectorCast2_;
                int rDoubleVectorCast3_;
                // A code of zero from specializeImplicitRDoubleVector means no conversion applies.
                // The && chain stops at the first such argument and leaves the later codes
                // unassigned, so they are used only inside this branch.
                if ((rDoubleVectorCast0_ = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0 && (rDoubleVectorCast1_ = RTypesGen.specializeImplicitRDoubleVector(arg1Value)) != 0 && (rDoubleVectorCast2_ = RTypesGen.specializeImplicitRDoubleVector(arg2Value)) != 0 && (rDoubleVectorCast3_ = RTypesGen.specializeImplicitRDoubleVector(arg3Value)) != 0 && arg4Value instanceof Boolean) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0_, arg0Value);
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast1_, arg1Value);
                    RDoubleVector arg2Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast2_, arg2Value);
                    RDoubleVector arg3Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast3_, arg3Value);
                    boolean arg4Value_ = (boolean) arg4Value;
                    // Profiles and child are created afresh on each specialization and replace any
                    // earlier ones.
                    this.profiles_ = StatsFunctionsNodes.StatFunctionProfiles.create();
                    // insert gives the new child this node as its parent before evaluate uses it.
                    this.copyAttributesNode_ = super.insert(UnaryCopyAttributesNode.create());
                    // New codes are ORed into the old state, so bits from earlier specializations
                    // stay set. For example, codes 1, 1, 2, 1 give 2 + 8 + 64 + 128 + 1 = 203, or
                    // 0b1100_1011.
                    state = state | (rDoubleVectorCast0_ << 1) | (rDoubleVectorCast1_ << 3) | (rDoubleVectorCast2_ << 5) | (rDoubleVectorCast3_ << 7) | 0b1;
                    // The volatile write comes after profiles_ and copyAttributesNode_ are
                    // assigned, so the fast path never sees bit 0 with those fields still null.
                    state_ = state;
                    // The lock is released before evaluate, so the computation does not block
                    // other threads; clearing hasLock keeps the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return evaluate(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, profiles_, copyAttributesNode_);
                }
                // One null entry for each of the five reported argument values.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            } finally {
                // Reached on the throwing path, or when a step before the early unlock fails, so
                // the lock is always released.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Reports UNINITIALIZED until bit 0 is set and MONOMORPHIC afterwards, since the node
            // has only one specialization.
            int state = state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sole way to build this node; the function goes to the inherited constructor.
         */
        public static StatsFunctionsNodes.Function4_1Node create(MathFunctions.Function4_1 function) {
            return new Function4_1NodeGen(function);
        }
    }

    /**
     * Same scheme as the node above, except evaluate also takes a second Boolean flag, so execute
     * passes six arguments through.
     */
    @GeneratedBy(value = StatsFunctionsNodes.Function4_2Node.class)
    public static final class Function4_2NodeGen extends StatsFunctionsNodes.Function4_2Node {

        /**
         * Same layout as before: bit 0 marks the node as specialized, then two bits per vector
         * argument at offsets 1, 3, 5 and 7. The flags take no bits because only their Boolean
         * type is checked.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        @CompilerDirectives.CompilationFinal private StatsFunctionsNodes.StatFunctionProfiles profiles_;
        @Node.Child private UnaryCopyAttributesNode copyAttributesNode_;

        private Function4_2NodeGen(MathFunctions.Function4_2 function) {
            super(function);
        }

        @Override
        public java.lang.Object execute(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value, java.lang.Object arg3Value, java.lang.Object arg4Value, java.lang.Object arg5Value) {
            int state = state_;
            // Both flags must be Boolean; a non-Boolean in either one sends the call to
            // specialization even when all four vectors match.
            if ((state & 0b1) != 0 && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value) && RTypesGen.isImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value) && RTypesGen.isImplicitRDoubleVector((state & 0b1100000) >>> 5, arg2Value) && RTypesGen.isImplicitRDoubleVector((state & 0b110000000) >>> 7, arg3Value) && arg4Value instanceof Boolean && arg5Value instanceof Boolean) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value);
                RDoubleVector arg2Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b1100000) >>> 5, arg2Value);
                RDoubleVector arg3Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110000000) >>> 7, arg3Value);
                boolean arg4Value_ = (boolean) arg4Value;
                boolean arg5Value_ = (boolean) arg5Value;
                return evaluate(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, profiles_, copyAttributesNode_);
            }
            // Invalidates compiled code before taking the slow path, which may rewrite state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        }

        private RDoubleVector executeAndSpecialize(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value, java.lang.Object arg3Value, java.lang.Object arg4Value, java.lang.Object arg5Value) {
            // Same locking discipline as the other variants: the lock is taken here, released
            // early on success, or released in finally.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Re-read under the lock so that codes set by a concurrent specialization are kept
                // in the OR below.
                int state = state_;
                int rDoubleVectorCast0_;
                int rDoubleVectorCast1_;
                int rDoubleVectorCast2_;
                int rDoubleVectorCast3_;
                // Both flag checks come after the four conversion probes, so a bad flag is
                // detected only once every vector has a nonzero code.
                if ((rDoubleVectorCast0_ = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0 && (rDoubleVectorCast1_ = RTypesGen.specializeImplicitRDoubleVector(arg1Value)) != 0 && (rDoubleVectorCast2_ = RTypesGen.specializeImplicitRDoubleVector(arg2Value)) != 0 && (rDoubleVectorCast3_ = RTypesGen.specializeImplicitRDoubleVector(arg3Value)) != 0 && arg4Value instanceof Boolean && arg5Value instanceof Boolean) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0_, arg0Value);
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast1_, arg1Value);
                    RDoubleVector arg2Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast2_, arg2Value);
                    RDoubleVector arg3Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast3_, arg3Value);
                    boolean arg4Value_ = (boolean) arg4Value;
                    boolean arg5Value_ = (boolean) arg5Value;
                    // Replaces any profiles or child left by an earlier specialization of this
                    // node.
                    this.profiles_ = StatsFunctionsNodes.StatFunctionProfiles.create();
                    this.copyAttributesNode_ = super.insert(UnaryCopyAttributesNode.create());
                    // For example, codes 2, 1, 1, 1 give 4 + 8 + 32 + 128 + 1 = 173; execute later
                    // reads 2 back for argument 0 through (173 & 0b110) >>> 1.
                    state = state | (rDoubleVectorCast0_ << 1) | (rDoubleVectorCast1_ << 3) | (rDoubleVectorCast2_ << 5) | (rDoubleVectorCast3_ << 7) | 0b1;
                    state_ = state;
                    // Unlocks before evaluate and clears hasLock so the finally block skips a
                    // second unlock.
                    lock.unlock();
                    hasLock = false;
                    return evaluate(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, profiles_, copyAttributesNode_);
                }
                // Six null entries, matching the six argument values reported.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // UNINITIALIZED while bit 0 is clear, MONOMORPHIC once the single specialization is
            // active.
            int state = state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sole entry point for building this node.
         */
        public static StatsFunctionsNodes.Function4_2Node create(MathFunctions.Function4_2 function) {
            return new Function4_2NodeGen(function);
        }
    }

    /**
     * Node accepting three arguments convertible to RDoubleVector and one Boolean flag, with the
     * same check-then-specialize flow.
     */
    @GeneratedBy(value = StatsFunctionsNodes.Function3_1Node.class)
    public static final class Function3_1NodeGen extends StatsFunctionsNodes.Function3_1Node {

        /**
         * Bit 0 marks the node as specialized; bits 1-2, 3-4 and 5-6 hold the codes for arguments
         * 0 to 2, and higher bits stay zero.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        @CompilerDirectives.CompilationFinal private StatsFunctionsNodes.StatFunctionProfiles profiles_;
        @Node.Child private UnaryCopyAttributesNode copyAttributesNode_;

        private Function3_1NodeGen(MathFunctions.Function3_1 function) {
            super(function);
        }

        @Override
        public java.lang.Object execute(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value, java.lang.Object arg3Value) {
            int state = state_;
            // Three 2-bit fields are checked against the three vector arguments, then the flag's
            // type is checked.
            if ((state & 0b1) != 0 && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value) && RTypesGen.isImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value) && RTypesGen.isImplicitRDoubleVector((state & 0b1100000) >>> 5, arg2Value) && arg3Value instanceof Boolean) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value);
                RDoubleVector arg2Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b1100000) >>> 5, arg2Value);
                boolean arg3Value_ = (boolean) arg3Value;
                // profiles_ and copyAttributesNode_ are non-null here, because bit 0 is written
                // only after both are assigned.
                return evaluate(arg0Value_, arg1Value_, arg2Value_, arg3Value_, profiles_, copyAttributesNode_);
            }
            // A failed guard leaves compiled code and takes the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        private RDoubleVector executeAndSpecialize(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value, java.lang.Object arg3Value) {
            // Serializes writers of state_, profiles_ and copyAttributesNode_.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int rDoubleVectorCast0_;
                int rDoubleVectorCast1_;
                int rDoubleVectorCast2_;
                // Each code must be nonzero for its argument to be accepted; the flag is checked
                // last.
                if ((rDoubleVectorCast0_ = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0 && (rDoubleVectorCast1_ = RTypesGen.specializeImplicitRDoubleVector(arg1Value)) != 0 && (rDoubleVectorCast2_ = RTypesGen.specializeImplicitRDoubleVector(arg2Value)) != 0 && arg3Value instanceof Boolean) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0_, arg0Value);
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast1_, arg1Value);
                    RDoubleVector arg2Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast2_, arg2Value);
                    boolean arg3Value_ = (boolean) arg3Value;
                    this.profiles_ = StatsFunctionsNodes.StatFunctionProfiles.create();
                    // Adopted through insert so the child is part of this node's tree.
                    this.copyAttributesNode_ = super.insert(UnaryCopyAttributesNode.create());
                    // For example, codes 1, 2, 1 give 2 + 16 + 32 + 1 = 51, or 0b11_0011; execute
                    // reads argument 1's code back as (51 & 0b11000) >>> 3 = 16 >>> 3 = 2.
                    state = state | (rDoubleVectorCast0_ << 1) | (rDoubleVectorCast1_ << 3) | (rDoubleVectorCast2_ << 5) | 0b1;
                    state_ = state;
                    // Early unlock keeps evaluate outside the lock; hasLock then tells finally not
                    // to unlock again.
                    lock.unlock();
                    hasLock = false;
                    return evaluate(arg0Value_, arg1Value_, arg2Value_, arg3Value_, profiles_, copyAttributesNode_);
                }
                // Four null entries, one per argument.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Only bit 0 decides the reported cost.
            int state = state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Builds the node around the given function.
         */
        public static StatsFunctionsNodes.Function3_1Node create(MathFunctions.Function3_1 function) {
            return new Function3_1NodeGen(function);
        }
    }

    /**
     * Node accepting two arguments convertible to RDoubleVector and one Boolean flag.
     */
    @GeneratedBy(value = StatsFunctionsNodes.Function2_1Node.class)
    public static final class Function2_1NodeGen extends StatsFunctionsNodes.Function2_1Node {

        /**
         * Bit 0 marks the node as specialized; bits 1-2 and 3-4 hold the codes for arguments 0 and
         * 1.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        @CompilerDirectives.CompilationFinal private StatsFunctionsNodes.StatFunctionProfiles profiles_;
        @Node.Child private UnaryCopyAttributesNode copyAttributesNode_;

        private Function2_1NodeGen(MathFunctions.Function2_1 function) {
            super(function);
        }

        @Override
        public java.lang.Object execute(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value) {
            int state = state_;
            // Fast path only when the node is specialized, both vectors fit their recorded codes,
            // and the third argument is a Boolean.
            if ((state & 0b1) != 0 && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value) && RTypesGen.isImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value) && arg2Value instanceof Boolean) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value);
                boolean arg2Value_ = (boolean) arg2Value;
                return evaluate(arg0Value_, arg1Value_, arg2Value_, profiles_, copyAttributesNode_);
            }
            // Slow path for the first call and for any argument the recorded codes reject.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        private RDoubleVector executeAndSpecialize(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value) {
            // Taken before reading state_, so the read and the later write form one step.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int rDoubleVectorCast0_;
                int rDoubleVectorCast1_;
                // Short-circuits on the first argument with code zero, then requires the flag to
                // be a Boolean.
                if ((rDoubleVectorCast0_ = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0 && (rDoubleVectorCast1_ = RTypesGen.specializeImplicitRDoubleVector(arg1Value)) != 0 && arg2Value instanceof Boolean) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0_, arg0Value);
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast1_, arg1Value);
                    boolean arg2Value_ = (boolean) arg2Value;
                    // A new profiles object per specialization; earlier ones are dropped.
                    this.profiles_ = StatsFunctionsNodes.StatFunctionProfiles.create();
                    this.copyAttributesNode_ = super.insert(UnaryCopyAttributesNode.create());
                    // For example, codes 2 and 2 give 4 + 16 + 1 = 21, or 0b1_0101; both fields
                    // read back as 2.
                    state = state | (rDoubleVectorCast0_ << 1) | (rDoubleVectorCast1_ << 3) | 0b1;
                    state_ = state;
                    // Released before evaluate; hasLock stops the finally block from unlocking
                    // twice.
                    lock.unlock();
                    hasLock = false;
                    return evaluate(arg0Value_, arg1Value_, arg2Value_, profiles_, copyAttributesNode_);
                }
                // Three null entries for the three reported argument values.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // UNINITIALIZED until the first successful specialization, MONOMORPHIC after it.
            int state = state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Private constructor, so this is the only way to build the node.
         */
        public static StatsFunctionsNodes.Function2_1Node create(MathFunctions.Function2_1 function) {
            return new Function2_1NodeGen(function);
        }
    }

    /**
     * Node accepting two arguments convertible to RDoubleVector and two Boolean flags.
     */
    @GeneratedBy(value = StatsFunctionsNodes.Function2_2Node.class)
    public static final class Function2_2NodeGen extends StatsFunctionsNodes.Function2_2Node {

        /**
         * Bit 0 marks the node as specialized; bits 1-2 and 3-4 hold the two vector codes, and the
         * flags take no bits.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        @CompilerDirectives.CompilationFinal private StatsFunctionsNodes.StatFunctionProfiles profiles_;
        @Node.Child private UnaryCopyAttributesNode copyAttributesNode_;

        private Function2_2NodeGen(MathFunctions.Function2_2 function) {
            super(function);
        }

        @Override
        public java.lang.Object execute(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value, java.lang.Object arg3Value) {
            int state = state_;
            // Each flag is checked only for being a java.lang.Boolean; its value does not affect
            // which path is taken.
            if ((state & 0b1) != 0 && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value) && RTypesGen.isImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value) && arg2Value instanceof Boolean && arg3Value instanceof Boolean) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value);
                boolean arg2Value_ = (boolean) arg2Value;
                boolean arg3Value_ = (boolean) arg3Value;
                return evaluate(arg0Value_, arg1Value_, arg2Value_, arg3Value_, profiles_, copyAttributesNode_);
            }
            // Any failed check invalidates compiled code and re-specializes under the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        private RDoubleVector executeAndSpecialize(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value, java.lang.Object arg3Value) {
            // Guards the shared fields against concurrent specialization.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int rDoubleVectorCast0_;
                int rDoubleVectorCast1_;
                // Both vectors need nonzero codes and both flags must be Boolean; otherwise the
                // branch is skipped and the exception below is thrown.
                if ((rDoubleVectorCast0_ = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0 && (rDoubleVectorCast1_ = RTypesGen.specializeImplicitRDoubleVector(arg1Value)) != 0 && arg2Value instanceof Boolean && arg3Value instanceof Boolean) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0_, arg0Value);
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast1_, arg1Value);
                    boolean arg2Value_ = (boolean) arg2Value;
                    boolean arg3Value_ = (boolean) arg3Value;
                    // Profiles and child are replaced on each specialization.
                    this.profiles_ = StatsFunctionsNodes.StatFunctionProfiles.create();
                    this.copyAttributesNode_ = super.insert(UnaryCopyAttributesNode.create());
                    // For example, codes 1 and 2 give 2 + 16 + 1 = 19, or 0b1_0011.
                    state = state | (rDoubleVectorCast0_ << 1) | (rDoubleVectorCast1_ << 3) | 0b1;
                    state_ = state;
                    // Unlocks before evaluate so the computation runs without holding the lock.
                    lock.unlock();
                    hasLock = false;
                    return evaluate(arg0Value_, arg1Value_, arg2Value_, arg3Value_, profiles_, copyAttributesNode_);
                }
                // Four null entries, one per reported argument.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Reports MONOMORPHIC once bit 0 is set, since there is only one specialization.
            int state = state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Wraps the given function in a new node.
         */
        public static StatsFunctionsNodes.Function2_2Node create(MathFunctions.Function2_2 function) {
            return new Function2_2NodeGen(function);
        }
    }

    /**
     * Node accepting three arguments convertible to RDoubleVector and two Boolean flags.
     */
    @GeneratedBy(value = StatsFunctionsNodes.Function3_2Node.class)
    public static final class Function3_2NodeGen extends StatsFunctionsNodes.Function3_2Node {

        /**
         * Bit 0 marks the node as specialized; bits 1-2, 3-4 and 5-6 hold the three vector codes.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        @CompilerDirectives.CompilationFinal private StatsFunctionsNodes.StatFunctionProfiles profiles_;
        @Node.Child private UnaryCopyAttributesNode copyAttributesNode_;

        private Function3_2NodeGen(MathFunctions.Function3_2 function) {
            super(function);
        }

        @Override
        public java.lang.Object execute(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value, java.lang.Object arg3Value, java.lang.Object arg4Value) {
            int state = state_;
            // Three vector fields are checked, then both flags must be Boolean; a failure in any
            // of them means specialization.
            if ((state & 0b1) != 0 && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value) && RTypesGen.isImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value) && RTypesGen.isImplicitRDoubleVector((state & 0b1100000) >>> 5, arg2Value) && arg3Value instanceof Boolean && arg4Value instanceof Boolean) {
                RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg0Value);
                RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000) >>> 3, arg1Value);
                RDoubleVector arg2Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b1100000) >>> 5, arg2Value);
                boolean arg3Value_ = (boolean) arg3Value;
                boolean arg4Value_ = (boolean) arg4Value;
                return evaluate(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, profiles_, copyAttributesNode_);
            }
            // Leaves compiled code before state_ may change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        private RDoubleVector executeAndSpecialize(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value, java.lang.Object arg3Value, java.lang.Object arg4Value) {
            // Same lock handling as the other variants: released early on success, or in finally
            // otherwise.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int rDoubleVectorCast0_;
                int rDoubleVectorCast1_;
                int rDoubleVectorCast2_;
                // The three conversion probes run first, then the two flag type checks.
                if ((rDoubleVectorCast0_ = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0 && (rDoubleVectorCast1_ = RTypesGen.specializeImplicitRDoubleVector(arg1Value)) != 0 && (rDoubleVectorCast2_ = RTypesGen.specializeImplicitRDoubleVector(arg2Value)) != 0 && arg3Value instanceof Boolean && arg4Value instanceof Boolean) {
                    RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0_, arg0Value);
                    RDoubleVector arg1Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast1_, arg1Value);
                    RDoubleVector arg2Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast2_, arg2Value);
                    boolean arg3Value_ = (boolean) arg3Value;
                    boolean arg4Value_ = (boolean) arg4Value;
                    // Each specialization creates new profiles and replaces the previous ones.
                    this.profiles_ = StatsFunctionsNodes.StatFunctionProfiles.create();
                    this.copyAttributesNode_ = super.insert(UnaryCopyAttributesNode.create());
                    // For example, codes 2, 1, 2 give 4 + 8 + 64 + 1 = 77, or 0b100_1101; (77 &
                    // 0b1100000) >>> 5 reads 2 back for argument 2.
                    state = state | (rDoubleVectorCast0_ << 1) | (rDoubleVectorCast1_ << 3) | (rDoubleVectorCast2_ << 5) | 0b1;
                    state_ = state;
                    // Releases the lock before evaluate; hasLock false keeps finally from
                    // releasing it again.
                    lock.unlock();
                    hasLock = false;
                    return evaluate(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, profiles_, copyAttributesNode_);
                }
                // Five null entries, one for each argument value reported.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // UNINITIALIZED while bit 0 is clear, MONOMORPHIC once it is set.
            int state = state_;
            if ((state & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Only way to build this node; the function is handed to the inherited constructor.
         */
        public static StatsFunctionsNodes.Function3_2Node create(MathFunctions.Function3_2 function) {
            return new Function3_2NodeGen(function);
        }
    }
}
