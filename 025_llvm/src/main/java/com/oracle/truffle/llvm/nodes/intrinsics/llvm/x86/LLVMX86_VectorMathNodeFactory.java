/*
 * Runs the LLVMX86_VectorMathNode operations on vector values: each node evaluates its child
 * expression nodes, checks the runtime vector types and lane counts, and passes matching values to
 * a do* method of its parent class. Each node keeps a compilation-final state_ bitmask that
 * records which specializations have been taken. executeGeneric uses a fast path when the matching
 * bit is set; otherwise it invalidates compiled code and calls executeAndSpecialize, which sets
 * the bit or throws UnsupportedSpecializationException. getCost reads the bitmask and reports the
 * node as uninitialized, monomorphic or polymorphic. The compare node also caches one comparator
 * per predicate value, in separate int and byte lists bounded by cmpCnt.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

import java.util.concurrent.locks.Lock;

/**
 * Holds one final node class per vector operation. Each class has a private constructor, so
 * instances come only from its static create method.
 */
@com.oracle.truffle.api.dsl.GeneratedBy(LLVMX86_VectorMathNode.class)
public final class LLVMX86_VectorMathNodeFactory {

    /**
     * Single-operand node: its one specialization accepts only an LLVMDoubleVector with exactly 2
     * lanes and returns doM128 of it.
     */
    @com.oracle.truffle.api.dsl.GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorSquareRootNode.class)
    public static final class LLVMX86_VectorSquareRootNodeGen extends LLVMX86_VectorMathNode.LLVMX86_VectorSquareRootNode {

        /**
         * Fixed at construction and only handed back by getSourceLocation.
         */
        private final LLVMSourceLocation sourceLocation;
        /**
         * Operand expression, evaluated once on every execution before any type check.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Bit 0b1 is set once the doM128 case has been seen. Because the field is compilation
         * final, compiled code treats it as a constant, so any change must be preceded by an
         * invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMX86_VectorSquareRootNodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so every check in this call sees the same value.
            int state = state_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            // The fast path needs the bit set, the double vector type and length 2. A length-4
            // LLVMDoubleVector or an LLVMI32Vector falls through to the slow path below.
            if (state != 0 /* is-active doM128(LLVMDoubleVector) */ && child0Value_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                if ((child0Value__.getLength() == 2)) {
                    return this.doM128(child0Value__);
                }
            }
            // Discards compiled code that assumed the current state before executeAndSpecialize
            // may change state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Repeats the checks without looking at state, so the first call (state 0) also lands
         * here. Example: the first length-2 vector sets state_ to 0b1 and returns doM128; later
         * calls with such vectors return from executeGeneric directly.
         */
        private LLVMDoubleVector executeAndSpecialize(Object child0Value) {
            int state = state_;
            if (child0Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                if ((child0Value_.getLength() == 2)) {
                    state_ = state = state | 0b1;
                    return this.doM128(child0Value_);
                }
            }
            // Reached for any value that is not a 2-lane LLVMDoubleVector; the exception carries
            // this node, the child and the offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Only one bit exists, so any nonzero state means a single active specialization.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Entry point for building the node; it stores the child and the location unchanged.
         */
        public static LLVMX86_VectorMathNode.LLVMX86_VectorSquareRootNode create(LLVMExpressionNode child0,
                        LLVMSourceLocation sourceLocation) {
            return new LLVMX86_VectorSquareRootNodeGen(child0, sourceLocation);
        }

    }

    /**
     * Two-operand node: both values must be 2-lane LLVMDoubleVectors, and the result comes from
     * doM128 of the pair.
     */
    @com.oracle.truffle.api.dsl.GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorMaxNode.class)
    public static final class LLVMX86_VectorMaxNodeGen extends LLVMX86_VectorMathNode.LLVMX86_VectorMaxNode {

        private final LLVMSourceLocation sourceLocation;
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        /**
         * Bit 0b1 marks the doM128 case as seen; changes follow an invalidation in executeGeneric.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMX86_VectorMaxNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Both children run in order, child0 then child1, before either result is checked, so
            // both are evaluated even when the first has the wrong type.
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (state != 0 /* is-active doM128(LLVMDoubleVector, LLVMDoubleVector) */ && child0Value_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                if (child1Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child1Value__ = (LLVMDoubleVector) child1Value_;
                    // Both lengths must be 2. A pair with lengths 2 and 4 goes to
                    // executeAndSpecialize and ends in an exception.
                    if (((child0Value__.getLength() == 2) && (child1Value__.getLength() == 2))) {
                        return this.doM128(child0Value__, child1Value__);
                    }
                }
            }
            // Invalidates compiled code before the state may change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Redoes all type and length checks; on success it sets bit 0b1 so later calls stay on the
         * fast path.
         */
        private LLVMDoubleVector executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            if (child0Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                if (child1Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                    if (((child0Value_.getLength() == 2) && (child1Value_.getLength() == 2))) {
                        state_ = state = state | 0b1;
                        return this.doM128(child0Value_, child1Value_);
                    }
                }
            }
            // Both children and both values go into the exception, so the failing operand can be
            // identified.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * A single specialization, so only UNINITIALIZED or MONOMORPHIC can result.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMX86_VectorMathNode.LLVMX86_VectorMaxNode create(LLVMExpressionNode child0, LLVMExpressionNode child1,
                        LLVMSourceLocation sourceLocation) {
            return new LLVMX86_VectorMaxNodeGen(child0, child1, sourceLocation);
        }

    }

    /**
     * Same structure as the max node: two 2-lane LLVMDoubleVectors are handed to this class's own
     * doM128.
     */
    @com.oracle.truffle.api.dsl.GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorMinNode.class)
    public static final class LLVMX86_VectorMinNodeGen extends LLVMX86_VectorMathNode.LLVMX86_VectorMinNode {

        private final LLVMSourceLocation sourceLocation;
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        /**
         * Bit 0b1 records that the 2-lane double case has been seen.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMX86_VectorMinNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // Fast path only after the bit is set. Types and lengths are still checked on every
            // call because the children may yield other values later.
            if (state != 0 /* is-active doM128(LLVMDoubleVector, LLVMDoubleVector) */ && child0Value_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                if (child1Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child1Value__ = (LLVMDoubleVector) child1Value_;
                    if (((child0Value__.getLength() == 2) && (child1Value__.getLength() == 2))) {
                        return this.doM128(child0Value__, child1Value__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * On first use, or on a rejected fast path, this checks and records the case or throws.
         */
        private LLVMDoubleVector executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            if (child0Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                if (child1Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                    if (((child0Value_.getLength() == 2) && (child1Value_.getLength() == 2))) {
                        state_ = state = state | 0b1;
                        return this.doM128(child0Value_, child1Value_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Nonzero state means the one specialization is active.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Builds the node with its two operand expressions.
         */
        public static LLVMX86_VectorMathNode.LLVMX86_VectorMinNode create(LLVMExpressionNode child0, LLVMExpressionNode child1,
                        LLVMSourceLocation sourceLocation) {
            return new LLVMX86_VectorMinNodeGen(child0, child1, sourceLocation);
        }

    }

    /**
     * Pack node with two independent specializations: a pair of 4-lane LLVMI32Vectors goes to
     * doPacksswd, and a pair of 8-lane LLVMI16Vectors goes to doPacksswb.
     */
    @com.oracle.truffle.api.dsl.GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorPackNode.class)
    public static final class LLVMX86_VectorPackNodeGen extends LLVMX86_VectorMathNode.LLVMX86_VectorPackNode {

        private final LLVMSourceLocation sourceLocation;
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        /**
         * Bit 0b1 marks the doPacksswd case and bit 0b10 marks the doPacksswb case; both may be
         * set at the same time.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMX86_VectorPackNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // Each specialization is tried only if its own bit is set. The two element types
            // differ, so at most one branch can match a given pair.
            if ((state & 0b1) != 0 /* is-active doPacksswd(LLVMI32Vector, LLVMI32Vector) */ && child0Value_ instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                if (child1Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child1Value__ = (LLVMI32Vector) child1Value_;
                    if (((child0Value__.getLength() == 4) && (child1Value__.getLength() == 4))) {
                        return this.doPacksswd(child0Value__, child1Value__);
                    }
                }
            }
            // A 4-lane I16 pair or a mix of I32 and I16 matches neither branch and falls through.
            if ((state & 0b10) != 0 /* is-active doPacksswb(LLVMI16Vector, LLVMI16Vector) */ && child0Value_ instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                if (child1Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child1Value__ = (LLVMI16Vector) child1Value_;
                    if (((child0Value__.getLength() == 8) && (child1Value__.getLength() == 8))) {
                        return this.doPacksswb(child0Value__, child1Value__);
                    }
                }
            }
            // Invalidates compiled code before a new bit may be added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Returns the common LLVMVector type because the two specializations return different
         * vector classes.
         */
        private LLVMVector executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                if (child1Value instanceof LLVMI32Vector) {
                    LLVMI32Vector child1Value_ = (LLVMI32Vector) child1Value;
                    if (((child0Value_.getLength() == 4) && (child1Value_.getLength() == 4))) {
                        // ORing into the existing state keeps any bit set earlier, so seeing I16
                        // after I32 leaves state 0b11.
                        state_ = state = state | 0b1;
                        return this.doPacksswd(child0Value_, child1Value_);
                    }
                }
            }
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                if (child1Value instanceof LLVMI16Vector) {
                    LLVMI16Vector child1Value_ = (LLVMI16Vector) child1Value;
                    if (((child0Value_.getLength() == 8) && (child1Value_.getLength() == 8))) {
                        // Sets the I16 bit; together with an earlier I32 call this makes the node
                        // polymorphic.
                        state_ = state = state | 0b10;
                        return this.doPacksswb(child0Value_, child1Value_);
                    }
                }
            }
            // Reached when neither shape matches, for example two I32 vectors of length 8.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * state & (state - 1) clears the lowest set bit, so zero means exactly one bit. Example:
         * 0b10 & 0b01 = 0 gives MONOMORPHIC, while 0b11 & 0b10 = 0b10 gives POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 0b1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for the pack node; stores both operand expressions and the location.
         */
        public static LLVMX86_VectorMathNode.LLVMX86_VectorPackNode create(LLVMExpressionNode child0, LLVMExpressionNode child1,
                        LLVMSourceLocation sourceLocation) {
            return new LLVMX86_VectorPackNodeGen(child0, child1, sourceLocation);
        }

    }

    /**
     * Compare node: two 2-lane LLVMDoubleVectors plus a predicate that arrives as an int or a
     * byte. Each distinct predicate value gets its own cached comparator from getComparator, and
     * doCmp receives that comparator.
     */
    @com.oracle.truffle.api.dsl.GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.class)
    public static final class LLVMX86_VectorCmpNodeGen extends LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode {

        private final LLVMSourceLocation sourceLocation;
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        @Child private LLVMExpressionNode child2_;
        /**
         * Bit 0b1 means the int-predicate list cmp0Cache is in use; bit 0b10 means the
         * byte-predicate list cmp1Cache is in use.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Head of the int-predicate list; new entries are prepended, so the newest predicate is
         * found first.
         */
        @CompilerDirectives.CompilationFinal private Cmp0Data cmp0Cache;
        /**
         * Head of the byte-predicate list, kept separate because int and byte predicates are
         * compared with different types.
         */
        @CompilerDirectives.CompilationFinal private Cmp1Data cmp1Cache;

        private LLVMX86_VectorCmpNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // Picks a path from the bits. Example: 0b01 fails (state & 0b10) == 0 only if 0b10 is
            // set, so it goes to the int path; 0b10 goes to the byte path; 0b11 or 0 goes to the
            // generic path. child2 is evaluated inside the chosen path, always after child0 and
            // child1.
            if ((state & 0b10) == 0 /* only int active */&& state != 0) {
                return executeGeneric_int0(frameValue, state, child0Value_, child1Value_);
            } else if ((state & 0b1) == 0 /* only byte active */&& state != 0) {
                return executeGeneric_byte1(frameValue, state, child0Value_, child1Value_);
            } else {
                return executeGeneric_generic2(frameValue, state, child0Value_, child1Value_);
            }
        }

        /**
         * Full explosion unrolls the cache walk in compiled code; the list is compilation final,
         * so its length is a constant there.
         */
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        private Object executeGeneric_int0(VirtualFrame frameValue, int state, Object child0Value_, Object child1Value_) {
            int child2Value_;
            try {
                // executeI32 throws UnexpectedResultException carrying the actual value when the
                // predicate is not an int; that value, for example a Byte, is handed to
                // specialization as is.
                child2Value_ = (int) this.child2_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // Holds because the dispatcher comes here only when bit 0b1 is set.
            assert (state & 0b1) != 0 /* is-active doCmp(LLVMDoubleVector, LLVMDoubleVector, int, int, Comparator) */;
            if (child0Value_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                if (child1Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child1Value__ = (LLVMDoubleVector) child1Value_;
                    if (((child0Value__.getLength() == 2) && (child1Value__.getLength() == 2))) {
                        Cmp0Data s0_ = cmp0Cache;
                        while (s0_ != null) {
                            // The first entry with an equal predicate wins; doCmp receives both
                            // the runtime predicate and the cached predicate and comparator.
                            if ((child2Value_ == (s0_.cachedPredicate))) {
                                return this.doCmp(child0Value__, child1Value__, child2Value_, s0_.cachedPredicate, s0_.comparator);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                }
            }
            // No cached entry matched, for example a predicate value not seen before, so
            // specialization may add one.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        private Object executeGeneric_byte1(VirtualFrame frameValue, int state, Object child0Value_, Object child1Value_) {
            byte child2Value_;
            try {
                // Same fallback as the int path: a non-byte result goes to specialization through
                // the exception's value.
                child2Value_ = (byte) this.child2_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // Holds because the dispatcher picks this path only when bit 0b10 is set.
            assert (state & 0b10) != 0 /* is-active doCmp(LLVMDoubleVector, LLVMDoubleVector, byte, int, Comparator) */;
            if (child0Value_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                if (child1Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child1Value__ = (LLVMDoubleVector) child1Value_;
                    if (((child0Value__.getLength() == 2) && (child1Value__.getLength() == 2))) {
                        Cmp1Data s1_ = cmp1Cache;
                        while (s1_ != null) {
                            // A byte predicate is compared against byte entries only; an int with
                            // the same numeric value is looked up in cmp0Cache instead.
                            if ((child2Value_ == (s1_.cachedPredicate))) {
                                return this.doCmp(child0Value__, child1Value__, child2Value_, s1_.cachedPredicate, s1_.comparator);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                }
            }
            // A byte predicate missing from the list is handed to specialization, which may
            // prepend it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state, Object child0Value_, Object child1Value_) {
            // Used when both lists or neither are in use, so the predicate is evaluated as a boxed
            // Object and its class selects the list.
            Object child2Value_ = child2_.executeGeneric(frameValue);
            if (state != 0 && (child0Value_ instanceof LLVMDoubleVector)) {
                LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                if ((child1Value_ instanceof LLVMDoubleVector)) {
                    LLVMDoubleVector child1Value__ = (LLVMDoubleVector) child1Value_;
                    // The int list is searched only if its bit is set and the value is an Integer;
                    // otherwise the byte check below is tried.
                    if ((state & 0b1) != 0 && (child2Value_ instanceof Integer)) {
                        int child2Value__ = (int) ((Integer) child2Value_);
                        if (((child0Value__.getLength() == 2) && (child1Value__.getLength() == 2))) {
                            Cmp0Data s0_ = cmp0Cache;
                            while (s0_ != null) {
                                if ((child2Value__ == (s0_.cachedPredicate))) {
                                    return this.doCmp(child0Value__, child1Value__, child2Value__, s0_.cachedPredicate, s0_.comparator);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                    }
                    // Reached also when an Integer predicate found no match, but then the Byte
                    // test fails and control goes to specialization.
                    if ((state & 0b10) != 0 && (child2Value_ instanceof Byte)) {
                        byte child2Value__ = (byte) ((Byte) child2Value_);
                        if (((child0Value__.getLength() == 2) && (child1Value__.getLength() == 2))) {
                            Cmp1Data s1_ = cmp1Cache;
                            while (s1_ != null) {
                                if ((child2Value__ == (s1_.cachedPredicate))) {
                                    return this.doCmp(child0Value__, child1Value__, child2Value__, s1_.cachedPredicate, s1_.comparator);
                                }
                                s1_ = s1_.next_;
                            }
                        }
                    }
                }
            }
            // Also taken when state is 0, since the check above requires a nonzero state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Holds the node's lock while reading and extending the caches and state_, so concurrent
         * specializations cannot both prepend to a list. The lock is released before doCmp runs,
         * and hasLock tells the finally block whether it still has to unlock.
         */
        private LLVMDoubleVector executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (child0Value instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                    if (child1Value instanceof LLVMDoubleVector) {
                        LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                        if (child2Value instanceof Integer) {
                            int child2Value_ = (int) ((Integer) child2Value);
                            if (((child0Value_.getLength() == 2) && (child1Value_.getLength() == 2))) {
                                // count1_ counts the entries walked, so a missing predicate is
                                // added only while the list is shorter than cmpCnt. Example with a
                                // limit of 2: if the list holds predicates 1 and 3, predicate 5
                                // walks both (count 2), nothing is added, s0_ stays null and the
                                // call ends in the exception.
                                int count1_ = 0;
                                Cmp0Data s0_ = cmp0Cache;
                                // If the bit is clear, the list was never filled, so s0_ is null
                                // and the count stays 0.
                                if ((state & 0b1) != 0) {
                                    while (s0_ != null) {
                                        if ((child2Value_ == (s0_.cachedPredicate))) {
                                            break;
                                        }
                                        s0_ = s0_.next_;
                                        count1_++;
                                    }
                                }
                                if (s0_ == null) {
                                    if (count1_ < (LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.cmpCnt)) {
                                        // The new entry points at the old head, and all its fields
                                        // are filled before it is stored as the head.
                                        s0_ = new Cmp0Data(cmp0Cache);
                                        s0_.cachedPredicate = child2Value_;
                                        s0_.comparator = LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.getComparator(child2Value_);
                                        cmp0Cache = s0_;
                                        // The bit is set only after an entry exists, so the fast
                                        // paths never walk an empty list with the bit set.
                                        state_ = state = state | 0b1;
                                    }
                                }
                                // Non-null here means the predicate was either found or just
                                // added.
                                if (s0_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return this.doCmp(child0Value_, child1Value_, child2Value_, s0_.cachedPredicate, s0_.comparator);
                                }
                            }
                        }
                        // Byte counterpart of the int branch above, with its own count and its own
                        // limit check against cmpCnt.
                        if (child2Value instanceof Byte) {
                            byte child2Value_ = (byte) ((Byte) child2Value);
                            if (((child0Value_.getLength() == 2) && (child1Value_.getLength() == 2))) {
                                int count2_ = 0;
                                Cmp1Data s1_ = cmp1Cache;
                                if ((state & 0b10) != 0) {
                                    while (s1_ != null) {
                                        if ((child2Value_ == (s1_.cachedPredicate))) {
                                            break;
                                        }
                                        s1_ = s1_.next_;
                                        count2_++;
                                    }
                                }
                                // A missing byte predicate is added only while cmp1Cache holds
                                // fewer than cmpCnt entries.
                                if (s1_ == null) {
                                    if (count2_ < (LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.cmpCnt)) {
                                        s1_ = new Cmp1Data(cmp1Cache);
                                        s1_.cachedPredicate = child2Value_;
                                        s1_.comparator = LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.getComparator(child2Value_);
                                        cmp1Cache = s1_;
                                        // Records that the byte list is in use; with the int bit
                                        // already set, later calls take the generic path.
                                        state_ = state = state | 0b10;
                                    }
                                }
                                // The lock is released before doCmp, so the comparison itself runs
                                // unlocked.
                                if (s1_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return this.doCmp(child0Value_, child1Value_, child2Value_, s1_.cachedPredicate, s1_.comparator);
                                }
                            }
                        }
                    }
                }
                // Thrown for wrong vector types or lengths, for a predicate that is neither
                // Integer nor Byte, or when the matching list is full.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_}, child0Value, child1Value, child2Value);
            } finally {
                // Releases the lock on the exception path, and on any path that has not already
                // unlocked.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC needs exactly one bit and at most one entry in each list. Example: state 0b1
         * with two cached int predicates reports POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 0b1)) == 0 /* is-single-active  */) {
                Cmp0Data cmp0Cache = this.cmp0Cache;
                Cmp1Data cmp1Cache = this.cmp1Cache;
                if (((cmp0Cache == null || cmp0Cache.next_ == null)) && ((cmp1Cache == null || cmp1Cache.next_ == null))) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory taking the two vector operands, the predicate expression and the location.
         */
        public static LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode create(LLVMExpressionNode child0, LLVMExpressionNode child1,
                        LLVMExpressionNode child2, LLVMSourceLocation sourceLocation) {
            return new LLVMX86_VectorCmpNodeGen(child0, child1, child2, sourceLocation);
        }

        /**
         * Entry of the int-predicate list: one predicate value with the comparator from
         * getComparator. Its fields are set once when the entry is inserted under the lock.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.class)
        private static final class Cmp0Data {

            /**
             * The older entry that this one was prepended before, or null at the tail.
             */
            @CompilerDirectives.CompilationFinal Cmp0Data next_;
            @CompilerDirectives.CompilationFinal int cachedPredicate;
            @CompilerDirectives.CompilationFinal LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.Comparator comparator;

            Cmp0Data(Cmp0Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * Entry of the byte-predicate list, with the same layout and lifetime as Cmp0Data.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.class)
        private static final class Cmp1Data {

            @CompilerDirectives.CompilationFinal Cmp1Data next_;
            /**
             * Stored as a byte, so lookups in cmp1Cache compare byte against byte.
             */
            @CompilerDirectives.CompilationFinal byte cachedPredicate;
            @CompilerDirectives.CompilationFinal LLVMX86_VectorMathNode.LLVMX86_VectorCmpNode.Comparator comparator;

            Cmp1Data(Cmp1Data next_) {
                this.next_ = next_;
            }
        }
    }

}
