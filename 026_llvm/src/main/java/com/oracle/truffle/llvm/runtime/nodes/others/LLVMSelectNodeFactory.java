/*
 * Ten node classes, one for each operand kind: i1, i8, i16, i32, i64, float, double, 80-bit float,
 * 128-bit float and a generic kind. Each evaluates three child expressions in order, a boolean
 * condition first and then two operands, and passes them with a CountingConditionProfile to the
 * inherited doOp. Each node keeps a small state word. Bit 0b10 means a profile is installed and
 * doOp may be called directly, and bit 0b1 means prepareForAOT has run. On the first execution bit
 * 0b10 is clear, so the node drops to the interpreter, and executeAndSpecialize type-checks the
 * values, creates the profile, sets the bit and computes the result. prepareForAOT installs a
 * disabled profile in advance, and the next interpreted run clears that prepared state through
 * resetAOT_ and specializes again.
 */
package com.oracle.truffle.llvm.runtime.nodes.others;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.CountingConditionProfile;
import com.oracle.truffle.llvm.runtime.floating.LLVM128BitFloat;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder only: it declares no fields or methods of its own, just the ten nested node classes, each
 * reachable through its static create method because every constructor is private.
 */
@GeneratedBy(LLVMSelectNode.class)
public final class LLVMSelectNodeFactory {
    /**
     * Select node whose three children are all read as booleans through executeI1. It answers both
     * executeGeneric and executeI1 with the same steps; the generic path returns the boolean
     * boxed.
     */
    @GeneratedBy(LLVMSelectNode.LLVMI1SelectNode.class)
    public static final class LLVMI1SelectNodeGen extends LLVMSelectNode.LLVMI1SelectNode implements GenerateAOT.Provider {

        /**
         * Condition expression. It is always evaluated first, and on every path below it is asked
         * for an unboxed boolean.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * First operand, evaluated second. Here it is read as a boolean, like the condition.
         */
        @Child private LLVMExpressionNode child1_;
        /**
         * Second operand, evaluated last. On every path, including the failure paths, each of the
         * three children runs exactly once per execution.
         */
        @Child private LLVMExpressionNode child2_;

        /**
         * Bit set with 0b1 = prepared by prepareForAOT and 0b10 = profile installed and doOp
         * usable; 0 means never specialized. Compiled code treats it as a constant, so the execute
         * paths call transferToInterpreterAndInvalidate before any change.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Profile handed to doOp. It is null until the first specialization or prepareForAOT. Each
         * run of executeAndSpecialize replaces it with a fresh instance, so counts gathered
         * earlier are dropped.
         */
        @CompilerDirectives.CompilationFinal private CountingConditionProfile conditionProfile_;

        /**
         * Private, so create is the only way to build the node. Children are stored exactly as
         * given, with no null checks.
         */
        private LLVMI1SelectNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        /**
         * Fast path: all three children yield booleans, state has 0b10 and the profile is present,
         * so doOp runs without boxing. If any child yields another type, its executeI1 throws
         * UnexpectedResultException carrying the actual value, and the method finishes through
         * executeAndSpecialize with boxed arguments.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state field is read once. All the tests below use this local copy, so one run
            // sees one consistent state even if the field changes meanwhile.
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Leaves compiled code and invalidates it before the slow path, because
                // executeAndSpecialize writes compilation-final fields that compiled code has
                // folded as constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The operands still run, generically, so their side effects happen once and in
                // the same order as on the fast path before the type decision is made.
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                // ex.getResult() is the value the condition actually produced. Unless it is a
                // Boolean, executeAndSpecialize rejects it with
                // UnsupportedSpecializationException.
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = this.child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child2Value = this.child2_.executeGeneric(frameValue);
                // The condition's boolean is boxed here, and only child2 remains to be evaluated
                // before the slow path.
                return executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
            }
            boolean child2Value_;
            try {
                child2Value_ = this.child2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // All three children have now run; only the last one produced an unexpected type.
                return executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // In the interpreter, a node that still carries the prepared bit takes the slow path
            // once. That run drops the disabled profile and installs a live one. Compiled code
            // skips this test and uses the prepared profile as it is.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            // Steady state after the first run: bit 0b10 is set, so doOp can be called with the
            // cached profile.
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, boolean, boolean, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                // A null profile falls through to the slow path and never reaches doOp.
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // Reached when bit 0b10 is clear. Example: a fresh node with state 0, condition true
            // and operands false and true deoptimizes here; executeAndSpecialize sets state to
            // 0b10 and returns doOp's result, and the next run takes the fast path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Same steps as executeGeneric, but it returns an unboxed boolean for parents that ask for
         * i1, so changes to one method need the same change in the other.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Same recovery as in executeGeneric: the remaining children run generically, then
                // the slow path decides.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = this.child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
            }
            boolean child2Value_;
            try {
                child2Value_ = this.child2_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // Also applies when the parent asks for i1 directly, so a prepared node is
            // re-specialized on its first interpreted run whichever execute method is used.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, boolean, boolean, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // The slow path's boolean result is returned directly, with no boxing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Shared slow path for both execute methods. It first removes any prepared state, then
         * accepts the call only when all three values are Boolean. Otherwise it throws
         * UnsupportedSpecializationException naming the three children and the offending values. A
         * null value fails the instanceof test and ends in the same exception.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = state_0_;
            // A prepared node is reset first so its disabled profile is not kept. state_0 is
            // reread because resetAOT_ has set the field to 0.
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            // Unboxing happens only after each instanceof test succeeds, so the casts cannot throw
            // ClassCastException.
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    if (child2Value instanceof Boolean) {
                        boolean child2Value_ = (boolean) child2Value;
                        // A new profile is created on every call, even if one already exists, so
                        // its counts start empty.
                        CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
                        // Fails fast with NullPointerException and this message if the profile
                        // factory ever returned null, so a null profile is never published.
                        Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the profile's own initializing writes before the store that
                        // publishes it, so another thread that sees the reference does not see a
                        // half-built profile.
                        VarHandle.storeStoreFence();
                        this.conditionProfile_ = conditionProfile__;
                        // The profile is stored before the state bit. Bit 0b1 is clear at this
                        // point, so field and local both become exactly 0b10.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        // The first execution gets its result here, computed with the newly
                        // installed profile.
                        return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                    }
                }
            }
            // No specialization accepts the values, so the node reports the three children and the
            // actual values, and the state is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_}, child0Value, child1Value, child2Value);
        }

        /**
         * Installs the profile before any execution so that compiled code can call doOp directly.
         * The prepared bit then tells the interpreter to re-specialize on its first run.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // While the node can be adopted into a tree, the caller must hold its AST lock. The
            // cast to ReentrantLock lets the assertion check the holder; non-adoptable nodes skip
            // the check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Calling it twice is harmless, because a node that is already prepared returns at
            // once.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            // Built and published in the same order as in executeAndSpecialize: null check, fence,
            // then the field store.
            CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
            Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.conditionProfile_ = conditionProfile__;
            // Disabled, so it records no counts while in the prepared state. A later interpreted
            // run replaces it with a live profile.
            this.conditionProfile_.disable();
            // Both bits end up set. Example: a fresh node goes from 0 to 0b11; a node that had
            // already specialized, at 0b10, also ends at 0b11 with its live profile replaced by
            // the disabled one.
            state_0_ |= 0b10;
            state_0_ |= 0b1;
        }

        /**
         * Undoes prepareForAOT. It acts only while bit 0b1 is set: it clears the whole state to 0
         * and resets the prepared profile, so doOp cannot be reached again until
         * executeAndSpecialize runs.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Setting the state to 0 drops bit 0b10 as well, not just the prepared bit.
            state_0_ = 0;
            // The profile is not null here, because prepareForAOT assigns it before setting bit
            // 0b1.
            conditionProfile_.reset();
        }

        /**
         * Public entry point for building the node. It always returns a new instance and never
         * returns null.
         */
        @NeverDefault
        public static LLVMSelectNode.LLVMI1SelectNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMI1SelectNodeGen(child0, child1, child2);
        }
    }

    /**
     * Select node with a boolean condition and two byte operands, read through executeI8. It
     * serves both executeGeneric and executeI8.
     */
    @GeneratedBy(LLVMSelectNode.LLVMI8SelectNode.class)
    public static final class LLVMI8SelectNodeGen extends LLVMSelectNode.LLVMI8SelectNode implements GenerateAOT.Provider {

        /**
         * Condition child, read with executeI1 just as in the i1 node.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Operands: child1 is evaluated before child2, and both are asked for bytes.
         */
        @Child private LLVMExpressionNode child1_;
        @Child private LLVMExpressionNode child2_;

        /**
         * Same two-bit layout as the i1 node: 0b1 = prepared, 0b10 = live profile installed.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Null until the first specialization or prepareForAOT, then replaced on every slow-path
         * run.
         */
        @CompilerDirectives.CompilationFinal private CountingConditionProfile conditionProfile_;

        /**
         * Private constructor; callers go through create.
         */
        private LLVMI8SelectNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        /**
         * Returns a boxed Byte on the fast path. A child that cannot yield the expected primitive
         * sends the remaining children through executeGeneric and then the slow path.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            byte child1Value_;
            try {
                // An operand that produces a non-byte value, such as an Integer, throws here, and
                // that value goes into the slow path, which rejects it.
                child1Value_ = this.child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
            }
            byte child2Value_;
            try {
                child2Value_ = this.child2_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // In compiled code this test is false, so the disabled prepared profile is used as it
            // is.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            // Only the bit and the profile are checked here, because the typed child calls have
            // already guaranteed the primitive types.
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, byte, byte, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // Fresh node: state 0 fails the test above, so the node deoptimizes and specializes
            // here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Unboxed variant for parents that want an i8; it follows the same order of child
         * evaluation and state tests as executeGeneric.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                // Returns the slow path's byte directly; on this path the operands were evaluated
                // generically.
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            byte child1Value_;
            try {
                child1Value_ = this.child1_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return (byte) executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
            }
            byte child2Value_;
            try {
                child2Value_ = this.child2_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return (byte) executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // A prepared node is re-specialized here on its first interpreted run, as in
            // executeGeneric.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, byte, byte, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // Reached on the first run, or when the profile field is still null.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return (byte) executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Accepts the values only as Boolean, Byte, Byte. Example: condition TRUE with operands
         * Byte 3 and Byte 9 specializes; the same operands boxed as Integer 3 and Integer 9 end in
         * UnsupportedSpecializationException.
         */
        private byte executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = state_0_;
            // A prepared node is reset first, and state_0 is reread because the field is now 0.
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Byte) {
                    byte child1Value_ = (byte) child1Value;
                    if (child2Value instanceof Byte) {
                        byte child2Value_ = (byte) child2Value;
                        // Every specialization creates a new profile, even if one already exists.
                        CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
                        Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence comes before publication, for the same reason as in the i1
                        // node.
                        VarHandle.storeStoreFence();
                        this.conditionProfile_ = conditionProfile__;
                        // Bit 0b1 is clear here after the reset, so the state becomes 0b10.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                    }
                }
            }
            // A null operand also lands here, because it fails the instanceof Byte test.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_}, child0Value, child1Value, child2Value);
        }

        /**
         * Installs a disabled profile ahead of execution; the assertion demands the AST lock when
         * the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A repeated call returns immediately and leaves the existing prepared profile in
            // place.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
            Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.conditionProfile_ = conditionProfile__;
            // No counts are recorded until the interpreter swaps this profile for a live one.
            this.conditionProfile_.disable();
            // The state goes to 0b11 whether it was 0 or 0b10 before.
            state_0_ |= 0b10;
            state_0_ |= 0b1;
        }

        /**
         * Runs from executeAndSpecialize only; it is a no-op unless the prepared bit is set.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears both bits, so the caller must specialize again.
            state_0_ = 0;
            conditionProfile_.reset();
        }

        /**
         * Factory for the byte node; the result is never null.
         */
        @NeverDefault
        public static LLVMSelectNode.LLVMI8SelectNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMI8SelectNodeGen(child0, child1, child2);
        }
    }

    /**
     * Select node with a boolean condition and two short operands, read through executeI16. It
     * serves both executeGeneric and executeI16.
     */
    @GeneratedBy(LLVMSelectNode.LLVMI16SelectNode.class)
    public static final class LLVMI16SelectNodeGen extends LLVMSelectNode.LLVMI16SelectNode implements GenerateAOT.Provider {

        /**
         * Condition child, read as a boolean before either operand.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Operand children; each is asked for a short through executeI16.
         */
        @Child private LLVMExpressionNode child1_;
        @Child private LLVMExpressionNode child2_;

        /**
         * State bits: 0b1 = prepared, 0b10 = live profile installed; 0 = never run.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Profile passed to doOp; it is set together with bit 0b10.
         */
        @CompilerDirectives.CompilationFinal private CountingConditionProfile conditionProfile_;

        /**
         * Private; instances come from create.
         */
        private LLVMI16SelectNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        /**
         * Boxes the short result for generic callers. A child that yields another type sends the
         * node to executeAndSpecialize with all three values once every child has run.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            short child1Value_;
            try {
                // A child whose value is not a short, for example a Byte, throws
                // UnexpectedResultException here, and the slow path then rejects it because the
                // Short test fails.
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
            }
            short child2Value_;
            try {
                child2Value_ = this.child2_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // A prepared node is re-specialized on its first interpreted run so that it uses a
            // live profile.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            // Fast path for the usual case: state 0b10 and a non-null profile.
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, short, short, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // Slow path from compiled code: the node deoptimizes first because state and profile
            // are about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Unboxed variant for parents that want an i16; it must keep the same child order as
         * executeGeneric.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                // The remaining operands were evaluated generically before this call, so the slow
                // path sees all three values.
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            short child1Value_;
            try {
                child1Value_ = this.child1_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return (short) executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
            }
            short child2Value_;
            try {
                child2Value_ = this.child2_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return (short) executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // Same interpreter-only reset as in executeGeneric.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, short, short, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // Fresh or not yet profiled nodes end here, and the state becomes 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return (short) executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Accepts only Boolean, Short, Short. Example: FALSE with Short 1 and Short 2 specializes;
         * Short 1 with Integer 2 throws UnsupportedSpecializationException, and the state stays as
         * it was after any reset.
         */
        private short executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = state_0_;
            // The prepared state is dropped before the type tests.
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Short) {
                    short child1Value_ = (short) child1Value;
                    if (child2Value instanceof Short) {
                        short child2Value_ = (short) child2Value;
                        // The profile is new, so its counts start at zero.
                        CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
                        Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Publication order is the profile first, then the state bit, with this
                        // fence ahead of both stores.
                        VarHandle.storeStoreFence();
                        this.conditionProfile_ = conditionProfile__;
                        // Result: 0b10, because the prepared bit was cleared by any reset above.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                    }
                }
            }
            // Reports the three children and the rejected values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_}, child0Value, child1Value, child2Value);
        }

        /**
         * Puts the node in prepared state 0b11 with a disabled profile.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock check applies only while the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Returns at once if the node is already prepared.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
            Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.conditionProfile_ = conditionProfile__;
            // The profile stays inactive until the first interpreted run replaces it.
            this.conditionProfile_.disable();
            state_0_ |= 0b10;
            state_0_ |= 0b1;
        }

        /**
         * Only a prepared node is changed; a node in state 0 or 0b10 is left alone.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Zeroing the whole state also clears bit 0b10.
            state_0_ = 0;
            conditionProfile_.reset();
        }

        /**
         * Factory for the short node; it always returns a new instance.
         */
        @NeverDefault
        public static LLVMSelectNode.LLVMI16SelectNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMI16SelectNodeGen(child0, child1, child2);
        }
    }

    /**
     * Select node with a boolean condition and two int operands, read through executeI32. It
     * serves both executeGeneric and executeI32.
     */
    @GeneratedBy(LLVMSelectNode.LLVMI32SelectNode.class)
    public static final class LLVMI32SelectNodeGen extends LLVMSelectNode.LLVMI32SelectNode implements GenerateAOT.Provider {

        /**
         * Condition child; it always runs first.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Operand children, each asked for an int through executeI32.
         */
        @Child private LLVMExpressionNode child1_;
        @Child private LLVMExpressionNode child2_;

        /**
         * 0b1 = prepared, 0b10 = profile live; any other bit stays clear.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Cached profile for doOp; it is null until the first specialization or prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private CountingConditionProfile conditionProfile_;

        /**
         * Private; the node is built only by create.
         */
        private LLVMI32SelectNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        /**
         * Boxes the int result for generic callers; the type decisions come from the three typed
         * child calls.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            int child1Value_;
            try {
                // An operand producing a long, for example, throws here, and the slow path then
                // rejects that value.
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
            }
            int child2Value_;
            try {
                child2Value_ = this.child2_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // Interpreter-only: a prepared node is re-specialized here on its first run.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            // With bit 0b10 set and the profile present, doOp runs directly.
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, int, int, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // Deoptimizes before specializing, because compiled code has folded the state as a
            // constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Unboxed variant for parents that want an i32; its control flow matches executeGeneric
         * step for step.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                // The slow path's int is returned directly.
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return (int) executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
            }
            int child2Value_;
            try {
                child2Value_ = this.child2_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return (int) executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // Same prepared-state reset as in executeGeneric.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, int, int, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // The first run of a fresh node always ends here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return (int) executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Accepts only Boolean, Integer, Integer. Example: TRUE with Integer 7 and Integer -1
         * specializes and sets the state to 0b10; TRUE with Long 7 and Integer -1 throws
         * UnsupportedSpecializationException.
         */
        private int executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = state_0_;
            // Clears a prepared state first so that a live profile replaces the disabled one.
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    if (child2Value instanceof Integer) {
                        int child2Value_ = (int) child2Value;
                        // A new profile is created on every call; an older one is discarded.
                        CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
                        Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence keeps the profile's initialization ahead of its publication.
                        VarHandle.storeStoreFence();
                        this.conditionProfile_ = conditionProfile__;
                        // Sets 0b10; bit 0b1 cannot be set at this point.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                    }
                }
            }
            // Thrown for a non-Boolean condition, a null, or non-Integer operands.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_}, child0Value, child1Value, child2Value);
        }

        /**
         * Prepares the node ahead of time with a disabled profile and state 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held while the node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Idempotent: a second call does nothing.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
            Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.conditionProfile_ = conditionProfile__;
            // The disabled profile records nothing until the interpreter resets the node.
            this.conditionProfile_.disable();
            state_0_ |= 0b10;
            state_0_ |= 0b1;
        }

        /**
         * Has an effect only after prepareForAOT; it returns the node to state 0.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // The node must pass through executeAndSpecialize again before doOp can run.
            state_0_ = 0;
            conditionProfile_.reset();
        }

        /**
         * Factory for the int node; never returns null.
         */
        @NeverDefault
        public static LLVMSelectNode.LLVMI32SelectNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMI32SelectNodeGen(child0, child1, child2);
        }
    }

    /**
     * Select node whose condition is a boolean and whose operands are not typed: both are read
     * with executeGeneric and passed to doOp as Object. It overrides only executeGeneric.
     */
    @GeneratedBy(LLVMSelectNode.LLVMI64SelectNode.class)
    public static final class LLVMI64SelectNodeGen extends LLVMSelectNode.LLVMI64SelectNode implements GenerateAOT.Provider {

        /**
         * Condition child, the only one read through a typed executeI1 call.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Operand children, always evaluated generically, so they never throw
         * UnexpectedResultException here.
         */
        @Child private LLVMExpressionNode child1_;
        @Child private LLVMExpressionNode child2_;

        /**
         * 0b1 = prepared, 0b10 = live profile installed.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Profile passed to doOp, set on specialization or preparation.
         */
        @CompilerDirectives.CompilationFinal private CountingConditionProfile conditionProfile_;

        /**
         * Private; use create.
         */
        private LLVMI64SelectNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        /**
         * Only the condition can trigger a type failure here; the operands take whatever
         * executeGeneric returns.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Leaves compiled code before the slow path, after which both operands are still
                // evaluated exactly once.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            // Both operands are read as Object, so their order of evaluation is fixed as child1
            // then child2.
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            Object child2Value_ = this.child2_.executeGeneric(frameValue);
            // A prepared node is reset on its first interpreted run and given a live profile.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            // No operand type test is needed on this fast path, because doOp takes Object
            // operands.
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, Object, Object, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // Fresh node: state 0 leads here, and the state becomes 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Checks only the condition. Example: TRUE with Long 1 and Long 2 specializes, and so
         * would any other two objects, including null, since the operands are never tested; a
         * non-Boolean condition throws UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = state_0_;
            // A prepared state is dropped before the new profile is installed.
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                // A fresh profile is created on each slow-path run.
                CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
                Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence ensures the profile is fully built before another thread can see it.
                VarHandle.storeStoreFence();
                this.conditionProfile_ = conditionProfile__;
                // The state becomes 0b10, because any prepared bit was cleared above.
                this.state_0_ = state_0 = state_0 | 0b10;
                return doOp(child0Value_, child1Value, child2Value, conditionProfile__);
            }
            // Only a condition that is not a Boolean, or is null, gets here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_}, child0Value, child1Value, child2Value);
        }

        /**
         * Sets the state to 0b11 and installs a disabled profile before any execution.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Assertion on the AST lock for adoptable nodes.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // An already prepared node is left unchanged.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
            Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.conditionProfile_ = conditionProfile__;
            // The profile stays inactive until the interpreter re-specializes the node.
            this.conditionProfile_.disable();
            state_0_ |= 0b10;
            state_0_ |= 0b1;
        }

        /**
         * No-op unless the prepared bit is set.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Returns to state 0 so that executeAndSpecialize runs the full setup.
            state_0_ = 0;
            conditionProfile_.reset();
        }

        /**
         * Factory for the i64 node; returns a new instance every time.
         */
        @NeverDefault
        public static LLVMSelectNode.LLVMI64SelectNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMI64SelectNodeGen(child0, child1, child2);
        }
    }

    /**
     * Select node with a boolean condition and two float operands, read through executeFloat. It
     * serves both executeGeneric and executeFloat.
     */
    @GeneratedBy(LLVMSelectNode.LLVMFloatSelectNode.class)
    public static final class LLVMFloatSelectNodeGen extends LLVMSelectNode.LLVMFloatSelectNode implements GenerateAOT.Provider {

        /**
         * Condition child, read first as a boolean.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Operand children, each asked for a float.
         */
        @Child private LLVMExpressionNode child1_;
        @Child private LLVMExpressionNode child2_;

        /**
         * 0b1 = prepared, 0b10 = profile installed; 0 = fresh.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Cached profile; it is swapped for a new one on every slow-path run.
         */
        @CompilerDirectives.CompilationFinal private CountingConditionProfile conditionProfile_;

        /**
         * Private; build through create.
         */
        private LLVMFloatSelectNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        /**
         * Boxes the float result for generic callers. A child that yields something else sends all
         * three values to the slow path once each child has run.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            float child1Value_;
            try {
                // A double from this child would throw here, because only a float is accepted on
                // this path.
                child1Value_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
            }
            float child2Value_;
            try {
                child2Value_ = this.child2_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // A prepared node is re-specialized on its first interpreted run.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            // Fast path once bit 0b10 and the profile are both in place.
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, float, float, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // Slow path after deoptimization; the state becomes 0b10 if the types match.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Unboxed float variant with the same child order and state tests as executeGeneric.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public float executeFloat(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                // The slow path's float is returned directly.
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            float child1Value_;
            try {
                child1Value_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return (float) executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
            }
            float child2Value_;
            try {
                child2Value_ = this.child2_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return (float) executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // Same interpreter-only reset of the prepared state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, float, float, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // A fresh node ends here on its first call.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return (float) executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Accepts only Boolean, Float, Float. Example: FALSE with Float 1.5f and Float 2.5f
         * specializes; Double 1.5 in either operand throws UnsupportedSpecializationException.
         */
        private float executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = state_0_;
            // Drops the prepared state and rereads the now-zero field.
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    if (child2Value instanceof Float) {
                        float child2Value_ = (float) child2Value;
                        // A new profile is created, so counting starts afresh.
                        CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
                        Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence orders the profile's setup before it is published.
                        VarHandle.storeStoreFence();
                        this.conditionProfile_ = conditionProfile__;
                        // Sets exactly 0b10 in both the field and the local.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                    }
                }
            }
            // Rejects a non-Boolean condition, nulls, and operands that are not Float.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_}, child0Value, child1Value, child2Value);
        }

        /**
         * Prepares the node with a disabled profile so that compiled code can call doOp directly.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held while the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call returns without doing anything.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
            Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.conditionProfile_ = conditionProfile__;
            // Disabled so that the prepared profile records no counts.
            this.conditionProfile_.disable();
            state_0_ |= 0b10;
            state_0_ |= 0b1;
        }

        /**
         * Resets only a prepared node, back to state 0.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears both bits at once.
            state_0_ = 0;
            conditionProfile_.reset();
        }

        /**
         * Factory for the float node; never returns null.
         */
        @NeverDefault
        public static LLVMSelectNode.LLVMFloatSelectNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMFloatSelectNodeGen(child0, child1, child2);
        }
    }

    /**
     * Select node with a boolean condition and two double operands, read through executeDouble. It
     * serves both executeGeneric and executeDouble.
     */
    @GeneratedBy(LLVMSelectNode.LLVMDoubleSelectNode.class)
    public static final class LLVMDoubleSelectNodeGen extends LLVMSelectNode.LLVMDoubleSelectNode implements GenerateAOT.Provider {

        /**
         * Condition child; it always runs before the operands.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Operand children, each asked for a double.
         */
        @Child private LLVMExpressionNode child1_;
        @Child private LLVMExpressionNode child2_;

        /**
         * 0b1 = prepared, 0b10 = live profile; compiled code treats the value as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Profile handed to doOp, published before bit 0b10 is set.
         */
        @CompilerDirectives.CompilationFinal private CountingConditionProfile conditionProfile_;

        /**
         * Private; use create.
         */
        private LLVMDoubleSelectNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        /**
         * Boxes the double result for generic callers. Child type failures route the values
         * through executeAndSpecialize after every child has run.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            double child1Value_;
            try {
                // A float produced here would throw, since only a double is accepted on this path.
                child1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
            }
            double child2Value_;
            try {
                child2Value_ = this.child2_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // In the interpreter, the prepared state is replaced on first use.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            // Direct call to doOp once the node is specialized.
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, double, double, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // Deoptimizes, then specializes; a fresh node always gets here first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Unboxed double variant; it keeps the same steps as executeGeneric.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public double executeDouble(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                // Returns the slow path's double directly.
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            double child1Value_;
            try {
                child1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return (double) executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
            }
            double child2Value_;
            try {
                child2Value_ = this.child2_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return (double) executeAndSpecialize(child0Value_, child1Value_, ex.getResult());
            }
            // Same prepared-state handling as in executeGeneric.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, double, double, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // Reached on the first run or while the profile is still unset.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return (double) executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Accepts only Boolean, Double, Double. Example: TRUE with Double 0.0 and Double -0.0
         * specializes; Float 0.0f in either operand throws UnsupportedSpecializationException.
         */
        private double executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = state_0_;
            // Clears any prepared state before specializing.
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    if (child2Value instanceof Double) {
                        double child2Value_ = (double) child2Value;
                        // Creates a fresh profile with empty counts.
                        CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
                        Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence keeps the profile's setup ahead of its publication.
                        VarHandle.storeStoreFence();
                        this.conditionProfile_ = conditionProfile__;
                        // The state ends at 0b10.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                    }
                }
            }
            // Thrown when the three values do not match Boolean, Double, Double.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_}, child0Value, child1Value, child2Value);
        }

        /**
         * Ahead-of-time preparation: a disabled profile and state 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock assertion applies only to adoptable nodes.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Returns at once on a repeated call.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
            Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.conditionProfile_ = conditionProfile__;
            // The profile records nothing until it is replaced.
            this.conditionProfile_.disable();
            state_0_ |= 0b10;
            state_0_ |= 0b1;
        }

        /**
         * Effective only in prepared state; it returns the node to 0.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Both bits are cleared, so specialization must run again.
            state_0_ = 0;
            conditionProfile_.reset();
        }

        /**
         * Factory for the double node; always a new instance.
         */
        @NeverDefault
        public static LLVMSelectNode.LLVMDoubleSelectNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMDoubleSelectNodeGen(child0, child1, child2);
        }
    }

    /**
     * Select node for 80-bit float operands. The operands are read with executeGeneric, and their
     * type is tested on the fast path itself, not by typed child calls. Only executeGeneric is
     * overridden.
     */
    @GeneratedBy(LLVMSelectNode.LLVM80BitFloatSelectNode.class)
    public static final class LLVM80BitFloatSelectNodeGen extends LLVMSelectNode.LLVM80BitFloatSelectNode implements GenerateAOT.Provider {

        /**
         * Condition child, read through executeI1.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Operand children, evaluated generically and then tested for LLVM80BitFloat.
         */
        @Child private LLVMExpressionNode child1_;
        @Child private LLVMExpressionNode child2_;

        /**
         * 0b1 = prepared, 0b10 = live profile.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Profile passed to doOp; null until specialization or preparation.
         */
        @CompilerDirectives.CompilationFinal private CountingConditionProfile conditionProfile_;

        /**
         * Private constructor; create builds the node.
         */
        private LLVM80BitFloatSelectNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        /**
         * Only the condition uses a typed call. The operands' types are checked by instanceof
         * below, and any mismatch falls through to the slow path, which throws.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Leaves compiled code, then still evaluates both operands so that each child runs
                // once.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            // Both operands are read as Object, child1 first.
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            Object child2Value_ = this.child2_.executeGeneric(frameValue);
            // Interpreter-only re-specialization of a prepared node.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            // The fast path also needs both operands to be LLVM80BitFloat. Example: with state
            // 0b10, an operand that is a Double fails this test, the node deoptimizes, and
            // executeAndSpecialize throws UnsupportedSpecializationException.
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, LLVM80BitFloat, LLVM80BitFloat, CountingConditionProfile) */ && child1Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                // The second operand is tested only after the first has passed.
                if (child2Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child2Value__ = (LLVM80BitFloat) child2Value_;
                    CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                    // A null profile falls through to the slow path.
                    if (conditionProfile__ != null) {
                        return doOp(child0Value_, child1Value__, child2Value__, conditionProfile__);
                    }
                }
            }
            // Reached on the first run or when either operand has the wrong type.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Accepts only Boolean, LLVM80BitFloat, LLVM80BitFloat; anything else, including null,
         * ends in UnsupportedSpecializationException.
         */
        private LLVM80BitFloat executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = state_0_;
            // Removes any prepared state before the type tests.
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    if (child2Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child2Value_ = (LLVM80BitFloat) child2Value;
                        // A new profile is created on every successful slow-path run.
                        CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
                        Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence makes sure the profile is fully built before it is published.
                        VarHandle.storeStoreFence();
                        this.conditionProfile_ = conditionProfile__;
                        // The state becomes 0b10.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                    }
                }
            }
            // Reports the children and the values that failed the type tests.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_}, child0Value, child1Value, child2Value);
        }

        /**
         * Installs a disabled profile and marks the node 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held while the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // An already prepared node returns at once.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
            Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.conditionProfile_ = conditionProfile__;
            // Stays inactive until the interpreter resets the node.
            this.conditionProfile_.disable();
            state_0_ |= 0b10;
            state_0_ |= 0b1;
        }

        /**
         * Runs only when the prepared bit is set.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Back to state 0; the next successful slow-path run sets 0b10 again.
            state_0_ = 0;
            conditionProfile_.reset();
        }

        /**
         * Factory for the 80-bit float node; never returns null.
         */
        @NeverDefault
        public static LLVMSelectNode.LLVM80BitFloatSelectNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVM80BitFloatSelectNodeGen(child0, child1, child2);
        }
    }

    /**
     * Select node for 128-bit float operands, built like the 80-bit node: the operands are read
     * generically and checked for LLVM128BitFloat on the fast path. Only executeGeneric is
     * overridden.
     */
    @GeneratedBy(LLVMSelectNode.LLVM128BitFloatSelectNode.class)
    public static final class LLVM128BitFloatSelectNodeGen extends LLVMSelectNode.LLVM128BitFloatSelectNode implements GenerateAOT.Provider {

        /**
         * Condition child, read through executeI1.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Operand children, evaluated generically and tested for LLVM128BitFloat.
         */
        @Child private LLVMExpressionNode child1_;
        @Child private LLVMExpressionNode child2_;

        /**
         * 0b1 = prepared, 0b10 = live profile.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Cached profile for doOp.
         */
        @CompilerDirectives.CompilationFinal private CountingConditionProfile conditionProfile_;

        /**
         * Private; use create.
         */
        private LLVM128BitFloatSelectNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        /**
         * The condition is the only typed child call. The operand types are enforced by the
         * instanceof tests below, and mismatches go to the slow path.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Invalidates compiled code, then evaluates both operands once each before
                // specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            // Operands are read as Object, child1 first.
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            Object child2Value_ = this.child2_.executeGeneric(frameValue);
            // A prepared node is re-specialized on its first interpreted run.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            // Both operands must be LLVM128BitFloat. Example: an LLVM80BitFloat operand fails this
            // test, the node deoptimizes, and the slow path throws
            // UnsupportedSpecializationException.
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, LLVM128BitFloat, LLVM128BitFloat, CountingConditionProfile) */ && child1Value_ instanceof LLVM128BitFloat) {
                LLVM128BitFloat child1Value__ = (LLVM128BitFloat) child1Value_;
                // The second operand is checked only after the first has passed.
                if (child2Value_ instanceof LLVM128BitFloat) {
                    LLVM128BitFloat child2Value__ = (LLVM128BitFloat) child2Value_;
                    CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                    // A missing profile sends the call to the slow path.
                    if (conditionProfile__ != null) {
                        return doOp(child0Value_, child1Value__, child2Value__, conditionProfile__);
                    }
                }
            }
            // Fresh nodes and wrongly typed operands both end here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Accepts only Boolean, LLVM128BitFloat, LLVM128BitFloat, and returns doOp's result with a
         * new profile.
         */
        private LLVM128BitFloat executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = state_0_;
            // Any prepared state is cleared first.
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                if (child1Value instanceof LLVM128BitFloat) {
                    LLVM128BitFloat child1Value_ = (LLVM128BitFloat) child1Value;
                    if (child2Value instanceof LLVM128BitFloat) {
                        LLVM128BitFloat child2Value_ = (LLVM128BitFloat) child2Value;
                        // The profile is created anew on each call.
                        CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
                        Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence orders the profile's setup before its publication.
                        VarHandle.storeStoreFence();
                        this.conditionProfile_ = conditionProfile__;
                        // The state becomes 0b10.
                        this.state_0_ = state_0 = state_0 | 0b10;
                        return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                    }
                }
            }
            // Thrown for a non-Boolean condition, nulls, or operands of another class.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_}, child0Value, child1Value, child2Value);
        }

        /**
         * Prepares the node with a disabled profile and state 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock is required while the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A repeated call does nothing.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
            Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.conditionProfile_ = conditionProfile__;
            // The disabled profile records nothing until it is replaced.
            this.conditionProfile_.disable();
            state_0_ |= 0b10;
            state_0_ |= 0b1;
        }

        /**
         * Only a prepared node is reset.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Returns the node to state 0.
            state_0_ = 0;
            conditionProfile_.reset();
        }

        /**
         * Factory for the 128-bit float node; returns a new instance.
         */
        @NeverDefault
        public static LLVMSelectNode.LLVM128BitFloatSelectNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVM128BitFloatSelectNodeGen(child0, child1, child2);
        }
    }

    /**
     * Select node with no operand typing at all: both operands are read generically and passed to
     * doOp as Object, and only the condition must be a Boolean. Only executeGeneric is overridden.
     */
    @GeneratedBy(LLVMSelectNode.LLVMGenericSelectNode.class)
    public static final class LLVMGenericSelectNodeGen extends LLVMSelectNode.LLVMGenericSelectNode implements GenerateAOT.Provider {

        /**
         * Condition child, the only child read through a typed call.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Operand children, always read through executeGeneric.
         */
        @Child private LLVMExpressionNode child1_;
        @Child private LLVMExpressionNode child2_;

        /**
         * 0b1 = prepared, 0b10 = live profile installed.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Profile passed to doOp, replaced on each slow-path run.
         */
        @CompilerDirectives.CompilationFinal private CountingConditionProfile conditionProfile_;

        /**
         * Private; build through create.
         */
        private LLVMGenericSelectNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        /**
         * Only a condition that is not a boolean can send this node to the slow path. Otherwise
         * the first run specializes, and later runs call doOp directly.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            boolean child0Value_;
            try {
                child0Value_ = this.child0_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // Deoptimizes, then still evaluates both operands once each.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object child1Value = this.child1_.executeGeneric(frameValue);
                Object child2Value = this.child2_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value, child2Value);
            }
            // Operands run child1 first, then child2, without any type expectation.
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            Object child2Value_ = this.child2_.executeGeneric(frameValue);
            // A prepared node is re-specialized on its first interpreted run.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            // Bit 0b10 and a non-null profile are enough for the fast path; the operands need no
            // test.
            if ((state_0 & 0b10) != 0 /* is-active doOp(boolean, Object, Object, CountingConditionProfile) */) {
                CountingConditionProfile conditionProfile__ = this.conditionProfile_;
                if (conditionProfile__ != null) {
                    return doOp(child0Value_, child1Value_, child2Value_, conditionProfile__);
                }
            }
            // The first run of a fresh node lands here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Checks only the condition. Example: TRUE with a String and null as operands specializes,
         * setting the state to 0b10; a null condition throws UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = state_0_;
            // Drops any prepared state before the new profile is installed.
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (child0Value instanceof Boolean) {
                boolean child0Value_ = (boolean) child0Value;
                // A fresh profile is created for each successful slow-path run.
                CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
                Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the profile's construction before its publication.
                VarHandle.storeStoreFence();
                this.conditionProfile_ = conditionProfile__;
                // The state ends at 0b10.
                this.state_0_ = state_0 = state_0 | 0b10;
                return doOp(child0Value_, child1Value, child2Value, conditionProfile__);
            }
            // Reached only when the condition is not a Boolean.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_, this.child2_}, child0Value, child1Value, child2Value);
        }

        /**
         * Ahead-of-time preparation: a disabled profile and both state bits set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held for adoptable nodes.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call returns at once.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            CountingConditionProfile conditionProfile__ = CountingConditionProfile.create();
            Objects.requireNonNull(conditionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.conditionProfile_ = conditionProfile__;
            // The disabled profile records no counts until the interpreter replaces it.
            this.conditionProfile_.disable();
            state_0_ |= 0b10;
            state_0_ |= 0b1;
        }

        /**
         * Resets only a prepared node.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears both bits so that executeAndSpecialize starts from 0.
            state_0_ = 0;
            conditionProfile_.reset();
        }

        /**
         * Factory for the generic node; never returns null.
         */
        @NeverDefault
        public static LLVMSelectNode.LLVMGenericSelectNode create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMGenericSelectNodeGen(child0, child1, child2);
        }
    }
}
