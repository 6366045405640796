/*
 * Implements Truffle nodes for seven memory intrinsics, each a final subclass of a nested class in
 * LLVMMemoryIntrinsic. Each node evaluates its child expression nodes, picks a specialization from
 * the runtime types of the values, and forwards to inherited methods such as doVoid, doAlloc and
 * doNull. Every node keeps a bit set in state_: bit 0b0001 marks AOT preparation, and the higher
 * bits record which specializations have been seen, while the int and long variants also cache one
 * BranchProfile per specialization. Fast paths test those bits and fall back to
 * executeAndSpecialize, which sets bits, creates profiles and invalidates compiled code.
 * prepareForAOT turns on every specialization ahead of time, and the first interpreted call
 * afterwards undoes that through resetAOT_.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemSetNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

// checkstyle: stop
// @formatter:off
@GeneratedBy(LLVMMemoryIntrinsic.class)
public final class LLVMMemoryIntrinsicFactory {

    /**
     * Node with one size child that specializes on whether the size evaluates to an Integer or a
     * Long. Both specializations may become active, and each one owns its own BranchProfile, which
     * is passed to doVoid.
     */
    @GeneratedBy(LLVMMemoryIntrinsic.LLVMMalloc.class)
    public static final class LLVMMallocNodeGen extends LLVMMemoryIntrinsic.LLVMMalloc implements GenerateAOT.Provider {

        /**
         * Child expression giving the size. It is executed exactly once per call on every path,
         * read as an int, a long or a boxed Object depending on the current state.
         */
        @Child private LLVMExpressionNode size_;
        /**
         * Bit 0b0001 means AOT-prepared, 0b0010 the int specialization and 0b0100 the long one.
         * Compiled code treats this CompilationFinal field as a constant, so each write happens on
         * the slow path after transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Profile handed to doVoid on the int path. It stays null until the int specialization is
         * first taken, which is why every reader checks it for null before use.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile intOutOfMemory_;
        /**
         * Same role as intOutOfMemory_ but for Long sizes; the two specializations never share a
         * profile.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile longOutOfMemory_;

        /**
         * Private; instances are obtained through create, so callers only see the LLVMMalloc type.
         */
        private LLVMMallocNodeGen(LLVMExpressionNode size) {
            this.size_ = size;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read once into a local, so all three path choices below test the same
            // snapshot.
            int state = state_;
            // Taken only when the int bit is the sole specialization bit. For state 0b0010,
            // (0b0010 & 0b0100) == 0 and (0b0010 & 0b0110) != 0, so the child is asked for an
            // unboxed int directly.
            if ((state & 0b0100) == 0 /* only-active intOutOfMemory */ && (state & 0b0110) != 0) {
                return executeGeneric_int0(state, frameValue);
            } else if ((state & 0b0010) == 0 /* only-active longOutOfMemory */ && (state & 0b0110) != 0) {
                return executeGeneric_long1(state, frameValue);
            } else {
                // Covers state 0 (nothing specialized yet), 0b0110 (both widths seen) and the
                // AOT-prepared state 0b0111. In each of these the value must be read boxed and
                // tested by type.
                return executeGeneric_generic2(state, frameValue);
            }
        }

        @SuppressWarnings("static-method")
        private Object executeGeneric_int0(int state, VirtualFrame frameValue) {
            int sizeValue_;
            try {
                // executeI32 throws UnexpectedResultException when the child yields something
                // other than an int, for example a Long. The actual value travels inside the
                // exception.
                sizeValue_ = this.size_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The guess that the size is an int failed, so compiled code is discarded before
                // respecializing with the boxed result taken from the exception.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // In the interpreter, an AOT-prepared node always goes through executeAndSpecialize,
            // which drops the AOT state before doing any work.
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(sizeValue_);
            } else {
                // Holds because executeGeneric only dispatches here when bit 0b0010 is set.
                assert (state & 0b0010) != 0 /* is-active intOutOfMemory */;
                // The field is copied to a local so the null check and the call use the same
                // reference. On null, control falls through to respecialization, which stores a
                // profile.
                BranchProfile intOutOfMemory_ = this.intOutOfMemory_;
                if (intOutOfMemory_ != null) {
                    return doVoid(sizeValue_, intOutOfMemory_);
                }
            }
            // Reached only when the profile is missing. Invalidation plus executeAndSpecialize
            // creates the profile and sets the bit again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(sizeValue_);
        }

        @SuppressWarnings("static-method")
        private Object executeGeneric_long1(int state, VirtualFrame frameValue) {
            long sizeValue_;
            try {
                // Asks the child for a primitive long. An int result arrives through the
                // exception, and executeAndSpecialize then adds the int specialization as well.
                sizeValue_ = this.size_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Same recovery as the int path: compiled code is dropped and the value carried by
                // the exception is respecialized.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // AOT-prepared interpreted calls are diverted here too, so the disabled AOT profiles
            // stop being used.
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(sizeValue_);
            } else {
                // Holds because executeGeneric only dispatches here when bit 0b0100 is set and bit
                // 0b0010 is clear.
                assert (state & 0b0100) != 0 /* is-active longOutOfMemory */;
                BranchProfile longOutOfMemory_ = this.longOutOfMemory_;
                if (longOutOfMemory_ != null) {
                    // The long-width profile goes to the long overload of doVoid.
                    return doVoid(sizeValue_, longOutOfMemory_);
                }
            }
            // Only a missing long profile leads here; the slow path recreates it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(sizeValue_);
        }

        @SuppressWarnings("static-method")
        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            // The size is evaluated boxed because the state does not say which primitive type to
            // expect.
            Object sizeValue_ = this.size_.executeGeneric(frameValue);
            // An AOT-prepared node in the interpreter leaves at once through executeAndSpecialize,
            // which resets the state first.
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(sizeValue_);
            } else if ((state & 0b0110) != 0) {
                // With state 0b0110, an Integer size takes this branch, while a Long skips to the
                // long test below.
                if ((state & 0b0010) != 0 /* is-active intOutOfMemory */ && sizeValue_ instanceof Integer) {
                    int sizeValue__ = (int) sizeValue_;
                    BranchProfile intOutOfMemory_ = this.intOutOfMemory_;
                    if (intOutOfMemory_ != null) {
                        return doVoid(sizeValue__, intOutOfMemory_);
                    }
                }
                // A Long size under state 0b0010 fails this test and falls through, adding the
                // long bit in executeAndSpecialize.
                if ((state & 0b0100) != 0 /* is-active longOutOfMemory */ && sizeValue_ instanceof Long) {
                    long sizeValue__ = (long) sizeValue_;
                    BranchProfile longOutOfMemory_ = this.longOutOfMemory_;
                    if (longOutOfMemory_ != null) {
                        return doVoid(sizeValue__, longOutOfMemory_);
                    }
                }
            }
            // Reached for state 0, for a value whose type bit is not set yet, or for a missing
            // profile.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(sizeValue_);
        }

        @SuppressWarnings("unused")
        private LLVMNativePointer executeAndSpecialize(Object sizeValue) {
            int state = state_;
            // An AOT-prepared node is first returned to state 0, so the disabled AOT profiles do
            // not stay in real use.
            if ((state & 0b0001) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                // State is reloaded because resetAOT_ may have written state_.
                state = state_;
            }
            if (sizeValue instanceof Integer) {
                int sizeValue_ = (int) sizeValue;
                // Each transition creates a fresh profile, replacing any profile stored earlier in
                // this field.
                BranchProfile intOutOfMemory_ = (BranchProfile.create());
                // The cached profile must not be null, since the fast paths read null as not yet
                // created. This check fails loudly instead of storing such a value.
                Objects.requireNonNull(intOutOfMemory_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the writes that built the profile before the store that
                // publishes its reference in the field.
                VarHandle.storeStoreFence();
                // The profile field is written before the state bit, so fast paths that test the
                // bit and then the field find the profile in place.
                this.intOutOfMemory_ = intOutOfMemory_;
                this.state_ = state = state | 0b0010 /* add-active intOutOfMemory */;
                // Runs the int specialization straight away with the profile just created, so the
                // first call also yields a result.
                return doVoid(sizeValue_, intOutOfMemory_);
            } else if (sizeValue instanceof Long) {
                long sizeValue_ = (long) sizeValue;
                BranchProfile longOutOfMemory_ = (BranchProfile.create());
                Objects.requireNonNull(longOutOfMemory_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.longOutOfMemory_ = longOutOfMemory_;
                this.state_ = state = state | 0b0100 /* add-active longOutOfMemory */;
                // Long counterpart of the int branch; the long bit is added to whatever bits were
                // already set.
                return doVoid(sizeValue_, longOutOfMemory_);
            }
            // Neither Integer nor Long, for example a Double. The exception names the size child
            // and the offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.size_}, sizeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Checked only with assertions enabled: an adoptable node must be prepared while this
            // thread holds its AST lock, which is cast to ReentrantLock to ask about ownership.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Makes repeated calls harmless; existing profiles are left untouched.
            if ((this.state_ & 0b0001) != 0 /* is-active AOT-prepared */) {
                return;
            }
            {
                BranchProfile intOutOfMemory__ = (BranchProfile.create());
                Objects.requireNonNull(intOutOfMemory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.intOutOfMemory_ = intOutOfMemory__;
                // Disabled so the profile is in its generic state and never deoptimizes the
                // AOT-compiled code.
                intOutOfMemory__.disable();
                this.state_ = this.state_ | 0b0010 /* add-active intOutOfMemory */;
            }
            {
                BranchProfile longOutOfMemory__ = (BranchProfile.create());
                Objects.requireNonNull(longOutOfMemory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.longOutOfMemory_ = longOutOfMemory__;
                // The long profile is prepared the same way, so both widths are covered.
                longOutOfMemory__.disable();
                this.state_ = this.state_ | 0b0100 /* add-active longOutOfMemory */;
            }
            // The AOT bit is set last, after both specializations and their profiles exist, giving
            // state 0b0111.
            this.state_ = this.state_ | 0b0001 /* add-active AOT-prepared */;
        }

        /** Clear previously done AOT preparations. */
        private void resetAOT_() {
            // Acts only on an AOT-prepared node; otherwise the current specializations are kept.
            if ((state_ & 0b0001) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            // Clearing all bits removes the AOT marker and both specializations, so the next
            // specialization step starts like a fresh node.
            this.state_ = 0;
            // The profiles were disabled during preparation, and reset returns them to their
            // initial state. Both are non-null here because prepareForAOT created them before
            // setting the AOT bit.
            this.intOutOfMemory_.reset();
            this.longOutOfMemory_.reset();
        }

        @NeverDefault
        public static LLVMMemoryIntrinsic.LLVMMalloc create(LLVMExpressionNode size) {
            return new LLVMMallocNodeGen(size);
        }

    }

    /**
     * Two-child variant for a count and a size. A specialization needs both operands of the same
     * width, int with int or long with long, and a mixed pair is rejected.
     */
    @GeneratedBy(LLVMMemoryIntrinsic.LLVMCalloc.class)
    public static final class LLVMCallocNodeGen extends LLVMMemoryIntrinsic.LLVMCalloc implements GenerateAOT.Provider {

        /**
         * Count operand, always evaluated before the size child.
         */
        @Child private LLVMExpressionNode count_;
        /**
         * Size operand, evaluated after the count on every path.
         */
        @Child private LLVMExpressionNode size_;
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Profile for the int/int specialization, passed to the three-argument doVoid.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile intOutOfMemory_;
        /**
         * Profile for the long/long specialization.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile longOutOfMemory_;

        /**
         * The memSet node goes to the LLVMCalloc constructor; only the two expression children are
         * held here.
         */
        private LLVMCallocNodeGen(LLVMMemSetNode memSet, LLVMExpressionNode count, LLVMExpressionNode size) {
            super(memSet);
            this.count_ = count;
            this.size_ = size;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The int/int path is used only when state is exactly 0b0010 among the specialization
            // bits, as in the single-size node.
            if ((state & 0b0100) == 0 /* only-active intOutOfMemory */ && (state & 0b0110) != 0) {
                return executeGeneric_int_int0(state, frameValue);
            } else if ((state & 0b0010) == 0 /* only-active longOutOfMemory */ && (state & 0b0110) != 0) {
                return executeGeneric_long_long1(state, frameValue);
            } else {
                return executeGeneric_generic2(state, frameValue);
            }
        }

        @SuppressWarnings("static-method")
        private Object executeGeneric_int_int0(int state, VirtualFrame frameValue) {
            int count__;
            try {
                // Count is read first, then size, which keeps the children's evaluation order
                // fixed on every path.
                count__ = this.count_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The size child has not run yet, so it is executed generically here, keeping both
                // operands evaluated once before respecializing.
                Object size__ = size_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), size__);
            }
            int size__;
            try {
                size__ = this.size_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The count was already evaluated as an int and is passed on boxed, together with
                // the size carried by the exception.
                return executeAndSpecialize(count__, ex.getResult());
            }
            // Interpreted AOT-prepared calls go through the slow path, which resets the AOT state.
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(count__, size__);
            } else {
                // Holds because executeGeneric dispatches here only when bit 0b0010 is set.
                assert (state & 0b0010) != 0 /* is-active intOutOfMemory */;
                BranchProfile intOutOfMemory_ = this.intOutOfMemory_;
                if (intOutOfMemory_ != null) {
                    // Both operands are unboxed ints here, matching the int/int specialization.
                    return doVoid(count__, size__, intOutOfMemory_);
                }
            }
            // Only a missing profile leads here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(count__, size__);
        }

        @SuppressWarnings("static-method")
        private Object executeGeneric_long_long1(int state, VirtualFrame frameValue) {
            long count__;
            try {
                // Same order as the int path: count first, then size, each read as a primitive
                // long.
                count__ = this.count_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The size is evaluated generically so that it still runs once before
                // respecializing.
                Object size__ = size_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), size__);
            }
            long size__;
            try {
                size__ = this.size_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // A non-long size after a long count goes to the slow path, which accepts only
                // Long with Long.
                return executeAndSpecialize(count__, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(count__, size__);
            } else {
                assert (state & 0b0100) != 0 /* is-active longOutOfMemory */;
                BranchProfile longOutOfMemory_ = this.longOutOfMemory_;
                if (longOutOfMemory_ != null) {
                    // Long/long specialization with its own profile.
                    return doVoid(count__, size__, longOutOfMemory_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(count__, size__);
        }

        @SuppressWarnings("static-method")
        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            // Both operands are evaluated boxed in the fixed order: count, then size.
            Object count__ = this.count_.executeGeneric(frameValue);
            Object size__ = this.size_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(count__, size__);
            } else if ((state & 0b0110) != 0) {
                // Count and size are tested together. For example, state 0b0110 with an Integer
                // count and a Long size fails the int test on size and the long test on count,
                // falls through to executeAndSpecialize, and that throws.
                if ((state & 0b0010) != 0 /* is-active intOutOfMemory */ && count__ instanceof Integer) {
                    int count___ = (int) count__;
                    if (size__ instanceof Integer) {
                        int size___ = (int) size__;
                        BranchProfile intOutOfMemory_ = this.intOutOfMemory_;
                        if (intOutOfMemory_ != null) {
                            return doVoid(count___, size___, intOutOfMemory_);
                        }
                    }
                }
                // Reached also after an int/int mismatch, so a Long/Long pair works under state
                // 0b0110.
                if ((state & 0b0100) != 0 /* is-active longOutOfMemory */ && count__ instanceof Long) {
                    long count___ = (long) count__;
                    if (size__ instanceof Long) {
                        long size___ = (long) size__;
                        BranchProfile longOutOfMemory_ = this.longOutOfMemory_;
                        if (longOutOfMemory_ != null) {
                            return doVoid(count___, size___, longOutOfMemory_);
                        }
                    }
                }
            }
            // Reached for state 0, for an operand pair whose bit is not set, or for a missing
            // profile.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(count__, size__);
        }

        @SuppressWarnings("unused")
        private LLVMNativePointer executeAndSpecialize(Object countValue, Object sizeValue) {
            int state = state_;
            // Any AOT preparation is dropped before the new state is computed.
            if ((state & 0b0001) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = state_;
            }
            if (countValue instanceof Integer) {
                int countValue_ = (int) countValue;
                // An Integer count with a non-Integer size skips the long branch too, because the
                // else-if is decided by the count alone.
                if (sizeValue instanceof Integer) {
                    int sizeValue_ = (int) sizeValue;
                    BranchProfile intOutOfMemory_ = (BranchProfile.create());
                    Objects.requireNonNull(intOutOfMemory_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Publishes the built profile before its reference is stored, as in the
                    // single-size node.
                    VarHandle.storeStoreFence();
                    this.intOutOfMemory_ = intOutOfMemory_;
                    // Field first, then bit, so fast paths that see the bit find the profile.
                    this.state_ = state = state | 0b0010 /* add-active intOutOfMemory */;
                    return doVoid(countValue_, sizeValue_, intOutOfMemory_);
                }
            } else if (countValue instanceof Long) {
                long countValue_ = (long) countValue;
                if (sizeValue instanceof Long) {
                    long sizeValue_ = (long) sizeValue;
                    BranchProfile longOutOfMemory_ = (BranchProfile.create());
                    Objects.requireNonNull(longOutOfMemory_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Same publication order for the long/long profile.
                    VarHandle.storeStoreFence();
                    this.longOutOfMemory_ = longOutOfMemory_;
                    this.state_ = state = state | 0b0100 /* add-active longOutOfMemory */;
                    return doVoid(countValue_, sizeValue_, longOutOfMemory_);
                }
            }
            // Reached for mixed widths such as an int count with a long size, or for any
            // non-integer operand. Both children and both values are reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.count_, this.size_}, countValue, sizeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held by this thread for adoptable nodes; this is checked only
            // under assertions.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b0001) != 0 /* is-active AOT-prepared */) {
                return;
            }
            {
                BranchProfile intOutOfMemory__ = (BranchProfile.create());
                Objects.requireNonNull(intOutOfMemory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.intOutOfMemory_ = intOutOfMemory__;
                // Disabled profiles never deoptimize code compiled ahead of time.
                intOutOfMemory__.disable();
                this.state_ = this.state_ | 0b0010 /* add-active intOutOfMemory */;
            }
            {
                BranchProfile longOutOfMemory__ = (BranchProfile.create());
                Objects.requireNonNull(longOutOfMemory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.longOutOfMemory_ = longOutOfMemory__;
                longOutOfMemory__.disable();
                this.state_ = this.state_ | 0b0100 /* add-active longOutOfMemory */;
            }
            // Set after both profiles exist, so resetAOT_ can rely on them being non-null.
            this.state_ = this.state_ | 0b0001 /* add-active AOT-prepared */;
        }

        /** Clear previously done AOT preparations. */
        private void resetAOT_() {
            if ((state_ & 0b0001) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            // Drops every bit, including the specializations added by preparation.
            this.state_ = 0;
            // Restores both profiles that prepareForAOT disabled.
            this.intOutOfMemory_.reset();
            this.longOutOfMemory_.reset();
        }

        @NeverDefault
        public static LLVMMemoryIntrinsic.LLVMCalloc create(LLVMMemSetNode memSet, LLVMExpressionNode count, LLVMExpressionNode size) {
            return new LLVMCallocNodeGen(memSet, count, size);
        }

    }

    /**
     * Pointer-and-size variant: the pointer must be a native pointer, and the size an Integer or a
     * Long, with one profile per size width. executeWithTarget takes values already computed, and
     * executeGeneric evaluates both children; both use the same state.
     */
    @GeneratedBy(LLVMMemoryIntrinsic.LLVMRealloc.class)
    public static final class LLVMReallocNodeGen extends LLVMMemoryIntrinsic.LLVMRealloc implements GenerateAOT.Provider {

        /**
         * Pointer child, evaluated before the size in executeGeneric.
         */
        @Child private LLVMExpressionNode pointer_;
        @Child private LLVMExpressionNode size_;
        /**
         * Same bit layout as the other size nodes: 0b0001 AOT, 0b0010 int size, 0b0100 long size.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        @CompilerDirectives.CompilationFinal private BranchProfile intOutOfMemory_;
        @CompilerDirectives.CompilationFinal private BranchProfile longOutOfMemory_;

        private LLVMReallocNodeGen(LLVMExpressionNode pointer, LLVMExpressionNode size) {
            this.pointer_ = pointer;
            this.size_ = size;
        }

        @Override
        public LLVMNativePointer executeWithTarget(LLVMNativePointer pointerValue, Object sizeValue) {
            int state = state_;
            // Interpreted AOT-prepared calls take the slow path so the AOT state is reset first.
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(pointerValue, sizeValue);
            } else if ((state & 0b0110) != 0) {
                // The int size is tried before the long size, as in the other nodes.
                if ((state & 0b0010) != 0 /* is-active intOutOfMemory */ && sizeValue instanceof Integer) {
                    int sizeValue_ = (int) sizeValue;
                    BranchProfile intOutOfMemory_ = this.intOutOfMemory_;
                    if (intOutOfMemory_ != null) {
                        return doVoid(pointerValue, sizeValue_, intOutOfMemory_);
                    }
                }
                if ((state & 0b0100) != 0 /* is-active longOutOfMemory */ && sizeValue instanceof Long) {
                    long sizeValue_ = (long) sizeValue;
                    BranchProfile longOutOfMemory_ = this.longOutOfMemory_;
                    if (longOutOfMemory_ != null) {
                        return doVoid(pointerValue, sizeValue_, longOutOfMemory_);
                    }
                }
            }
            // Reached when no active specialization matches the size type or a profile is missing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue, sizeValue);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The pointer is evaluated once, before the path choice, and passed down so no path
            // runs the pointer child twice.
            Object pointerValue_ = this.pointer_.executeGeneric(frameValue);
            // Single-width dispatch as in the malloc node: state 0b0010 uses an unboxed int size,
            // and state 0b0100 an unboxed long.
            if ((state & 0b0100) == 0 /* only-active intOutOfMemory */ && (state & 0b0110) != 0) {
                return executeGeneric_int0(state, frameValue, pointerValue_);
            } else if ((state & 0b0010) == 0 /* only-active longOutOfMemory */ && (state & 0b0110) != 0) {
                return executeGeneric_long1(state, frameValue, pointerValue_);
            } else {
                return executeGeneric_generic2(state, frameValue, pointerValue_);
            }
        }

        @SuppressWarnings("static-method")
        private Object executeGeneric_int0(int state, VirtualFrame frameValue, Object pointerValue_) {
            int sizeValue_;
            try {
                // Only the size is read unboxed; the pointer is already an Object.
                sizeValue_ = this.size_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(pointerValue_, sizeValue_);
            } else {
                assert (state & 0b0010) != 0 /* is-active intOutOfMemory */;
                // The pointer is checked at run time even on this fast path, since the state bits
                // record only the size type. A pointer that is not native falls through to
                // executeAndSpecialize, which throws for it.
                if (LLVMTypes.isNativePointer(pointerValue_)) {
                    LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                    BranchProfile intOutOfMemory_ = this.intOutOfMemory_;
                    if (intOutOfMemory_ != null) {
                        return doVoid(pointerValue__, sizeValue_, intOutOfMemory_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, sizeValue_);
        }

        @SuppressWarnings("static-method")
        private Object executeGeneric_long1(int state, VirtualFrame frameValue, Object pointerValue_) {
            long sizeValue_;
            try {
                // Long-width read of the size, with the same fallback through the exception's
                // value.
                sizeValue_ = this.size_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(pointerValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(pointerValue_, sizeValue_);
            } else {
                assert (state & 0b0100) != 0 /* is-active longOutOfMemory */;
                // Same native-pointer guard as on the int path.
                if (LLVMTypes.isNativePointer(pointerValue_)) {
                    LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                    BranchProfile longOutOfMemory_ = this.longOutOfMemory_;
                    if (longOutOfMemory_ != null) {
                        return doVoid(pointerValue__, sizeValue_, longOutOfMemory_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, sizeValue_);
        }

        @SuppressWarnings("static-method")
        private Object executeGeneric_generic2(int state, VirtualFrame frameValue, Object pointerValue_) {
            // The size is evaluated boxed, after the pointer, preserving the order used in
            // executeGeneric.
            Object sizeValue_ = this.size_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(pointerValue_, sizeValue_);
            } else if ((state & 0b0110) != 0 && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                if ((state & 0b0010) != 0 /* is-active intOutOfMemory */ && sizeValue_ instanceof Integer) {
                    int sizeValue__ = (int) sizeValue_;
                    BranchProfile intOutOfMemory_ = this.intOutOfMemory_;
                    if (intOutOfMemory_ != null) {
                        return doVoid(pointerValue__, sizeValue__, intOutOfMemory_);
                    }
                }
                if ((state & 0b0100) != 0 /* is-active longOutOfMemory */ && sizeValue_ instanceof Long) {
                    long sizeValue__ = (long) sizeValue_;
                    BranchProfile longOutOfMemory_ = this.longOutOfMemory_;
                    if (longOutOfMemory_ != null) {
                        return doVoid(pointerValue__, sizeValue__, longOutOfMemory_);
                    }
                }
            }
            // Reached for a pointer that is not native, an unseen size type or a missing profile.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_, sizeValue_);
        }

        @SuppressWarnings("unused")
        private LLVMNativePointer executeAndSpecialize(Object pointerValue, Object sizeValue) {
            int state = state_;
            if ((state & 0b0001) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = state_;
            }
            // A pointer that is not native skips both branches and reaches the throw below,
            // whatever the size type.
            if (LLVMTypes.isNativePointer(pointerValue)) {
                LLVMNativePointer pointerValue_ = LLVMTypes.asNativePointer(pointerValue);
                if (sizeValue instanceof Integer) {
                    int sizeValue_ = (int) sizeValue;
                    BranchProfile intOutOfMemory_ = (BranchProfile.create());
                    Objects.requireNonNull(intOutOfMemory_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.intOutOfMemory_ = intOutOfMemory_;
                    // Field first, then bit, matching the order the fast paths read them in.
                    this.state_ = state = state | 0b0010 /* add-active intOutOfMemory */;
                    return doVoid(pointerValue_, sizeValue_, intOutOfMemory_);
                } else if (sizeValue instanceof Long) {
                    long sizeValue_ = (long) sizeValue;
                    BranchProfile longOutOfMemory_ = (BranchProfile.create());
                    Objects.requireNonNull(longOutOfMemory_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.longOutOfMemory_ = longOutOfMemory_;
                    this.state_ = state = state | 0b0100 /* add-active longOutOfMemory */;
                    return doVoid(pointerValue_, sizeValue_, longOutOfMemory_);
                }
            }
            // Reports both children with the pointer and size values that matched no
            // specialization.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointer_, this.size_}, pointerValue, sizeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b0001) != 0 /* is-active AOT-prepared */) {
                return;
            }
            {
                BranchProfile intOutOfMemory__ = (BranchProfile.create());
                Objects.requireNonNull(intOutOfMemory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.intOutOfMemory_ = intOutOfMemory__;
                intOutOfMemory__.disable();
                this.state_ = this.state_ | 0b0010 /* add-active intOutOfMemory */;
            }
            {
                BranchProfile longOutOfMemory__ = (BranchProfile.create());
                Objects.requireNonNull(longOutOfMemory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.longOutOfMemory_ = longOutOfMemory__;
                longOutOfMemory__.disable();
                this.state_ = this.state_ | 0b0100 /* add-active longOutOfMemory */;
            }
            // The AOT bit comes last, giving state 0b0111.
            this.state_ = this.state_ | 0b0001 /* add-active AOT-prepared */;
        }

        /** Clear previously done AOT preparations. */
        private void resetAOT_() {
            if ((state_ & 0b0001) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            // Removes the AOT marker together with both size bits.
            this.state_ = 0;
            // Both profiles exist here because preparation created them before setting the AOT
            // bit.
            this.intOutOfMemory_.reset();
            this.longOutOfMemory_.reset();
        }

        @NeverDefault
        public static LLVMMemoryIntrinsic.LLVMRealloc create(LLVMExpressionNode pointer, LLVMExpressionNode size) {
            return new LLVMReallocNodeGen(pointer, size);
        }

    }

    /**
     * Alignment-and-size variant with a single specialization for two long operands, whose one
     * profile goes to doAlloc. executeGeneric returns Object and execute returns LLVMPointer, and
     * both run the same steps.
     */
    @GeneratedBy(LLVMMemoryIntrinsic.LLVMAlignedAlloc.class)
    public static final class LLVMAlignedAllocNodeGen extends LLVMMemoryIntrinsic.LLVMAlignedAlloc implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode alignment_;
        @Child private LLVMExpressionNode size_;
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Only profile in this node; bit 0b0010 marks it active.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile outOfMemory_;

        private LLVMAlignedAllocNodeGen(LLVMExpressionNode alignment, LLVMExpressionNode size) {
            this.alignment_ = alignment;
            this.size_ = size;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read once before the children run, and it only chooses between the fast
            // path and the slow path.
            int state = state_;
            long alignmentValue_;
            try {
                // Both operands are read as primitive longs on every call; there is no separate
                // int path as in the other nodes.
                alignmentValue_ = this.alignment_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The alignment failed the long read, so the size is still evaluated generically
                // before respecializing.
                Object sizeValue = size_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sizeValue);
            }
            long sizeValue_;
            try {
                sizeValue_ = this.size_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The alignment is already a long here; the size's actual value comes from the
                // exception.
                return executeAndSpecialize(alignmentValue_, ex.getResult());
            }
            // Interpreted AOT-prepared calls go through executeAndSpecialize, which resets the AOT
            // state first.
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(alignmentValue_, sizeValue_);
            } else if ((state & 0b0010) != 0 /* is-active outOfMemory */) {
                BranchProfile outOfMemory_ = this.outOfMemory_;
                if (outOfMemory_ != null) {
                    return doAlloc(alignmentValue_, sizeValue_, outOfMemory_);
                }
            }
            // Reached for state 0 or a missing profile.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(alignmentValue_, sizeValue_);
        }

        @Override
        LLVMPointer execute(VirtualFrame frameValue) {
            int state = state_;
            long alignmentValue_;
            try {
                alignmentValue_ = this.alignment_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object sizeValue = size_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), sizeValue);
            }
            long sizeValue_;
            try {
                sizeValue_ = this.size_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(alignmentValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(alignmentValue_, sizeValue_);
            } else if ((state & 0b0010) != 0 /* is-active outOfMemory */) {
                BranchProfile outOfMemory_ = this.outOfMemory_;
                if (outOfMemory_ != null) {
                    return doAlloc(alignmentValue_, sizeValue_, outOfMemory_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(alignmentValue_, sizeValue_);
        }

        @SuppressWarnings("unused")
        private LLVMPointer executeAndSpecialize(Object alignmentValue, Object sizeValue) {
            int state = state_;
            if ((state & 0b0001) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = state_;
            }
            // An Integer alignment or size is not widened; any non-Long operand leads to the
            // throw.
            if (alignmentValue instanceof Long) {
                long alignmentValue_ = (long) alignmentValue;
                if (sizeValue instanceof Long) {
                    long sizeValue_ = (long) sizeValue;
                    BranchProfile outOfMemory_ = (BranchProfile.create());
                    Objects.requireNonNull(outOfMemory_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.outOfMemory_ = outOfMemory_;
                    this.state_ = state = state | 0b0010 /* add-active outOfMemory */;
                    return doAlloc(alignmentValue_, sizeValue_, outOfMemory_);
                }
            }
            // Reports both children with the alignment and size values that could not be handled.
            throw new UnsupportedSpecializationException(this, new Node[] {this.alignment_, this.size_}, alignmentValue, sizeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b0001) != 0 /* is-active AOT-prepared */) {
                return;
            }
            {
                BranchProfile outOfMemory__ = (BranchProfile.create());
                Objects.requireNonNull(outOfMemory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.outOfMemory_ = outOfMemory__;
                // Disabled so the profile never deoptimizes AOT-compiled code.
                outOfMemory__.disable();
                this.state_ = this.state_ | 0b0010 /* add-active outOfMemory */;
            }
            this.state_ = this.state_ | 0b0001 /* add-active AOT-prepared */;
        }

        /** Clear previously done AOT preparations. */
        private void resetAOT_() {
            if ((state_ & 0b0001) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            // Clears the AOT marker and the specialization bit together.
            this.state_ = 0;
            // Non-null here because preparation stored the profile before setting the AOT bit.
            this.outOfMemory_.reset();
        }

        @NeverDefault
        public static LLVMMemoryIntrinsic.LLVMAlignedAlloc create(LLVMExpressionNode alignment, LLVMExpressionNode size) {
            return new LLVMAlignedAllocNodeGen(alignment, size);
        }

    }

    /**
     * Variant whose alignment and size go to the superclass constructor and whose own child is
     * memptr. It has one specialization for any pointer, with no profile, and doVoid also receives
     * the frame.
     */
    @GeneratedBy(LLVMMemoryIntrinsic.LLVMPosixMemalign.class)
    public static final class LLVMPosixMemalignNodeGen extends LLVMMemoryIntrinsic.LLVMPosixMemalign implements GenerateAOT.Provider {

        /**
         * The only child held here; the alignment and size expressions are given to the
         * superclass.
         */
        @Child private LLVMExpressionNode memptr_;
        /**
         * Bit 0b0001 marks AOT preparation and bit 0b0010 the single pointer specialization.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMPosixMemalignNodeGen(LLVMExpressionNode alignment, LLVMExpressionNode size, LLVMExpressionNode memptr) {
            super(alignment, size);
            this.memptr_ = memptr;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The memptr child is evaluated once, before the state test.
            Object memptrValue_ = this.memptr_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(frameValue, memptrValue_);
            } else if ((state & 0b0010) != 0 /* is-active doVoid(VirtualFrame, LLVMPointer) */ && LLVMTypes.isPointer(memptrValue_)) {
                LLVMPointer memptrValue__ = LLVMTypes.asPointer(memptrValue_);
                // The frame is passed along as well as the pointer.
                return doVoid(frameValue, memptrValue__);
            }
            // Reached for state 0 or a memptr value that is not a pointer.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, memptrValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            Object memptrValue_ = this.memptr_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(frameValue, memptrValue_);
            } else if ((state & 0b0010) != 0 /* is-active doVoid(VirtualFrame, LLVMPointer) */ && LLVMTypes.isPointer(memptrValue_)) {
                LLVMPointer memptrValue__ = LLVMTypes.asPointer(memptrValue_);
                return doVoid(frameValue, memptrValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, memptrValue_);
        }

        /**
         * Sets the pointer bit on the first pointer value and runs doVoid with the frame; any
         * other value throws.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object memptrValue) {
            int state = state_;
            // Any AOT preparation is dropped before the bit is recorded.
            if ((state & 0b0001) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = state_;
            }
            if (LLVMTypes.isPointer(memptrValue)) {
                LLVMPointer memptrValue_ = LLVMTypes.asPointer(memptrValue);
                this.state_ = state = state | 0b0010 /* add-active doVoid(VirtualFrame, LLVMPointer) */;
                return doVoid(frameValue, memptrValue_);
            }
            // Reports the memptr child and its value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.memptr_}, memptrValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b0001) != 0 /* is-active AOT-prepared */) {
                return;
            }
            // Together with the AOT bit below, this leaves state 0b0011.
            this.state_ = this.state_ | 0b0010 /* add-active doVoid(VirtualFrame, LLVMPointer) */;
            this.state_ = this.state_ | 0b0001 /* add-active AOT-prepared */;
        }

        /** Clear previously done AOT preparations. */
        private void resetAOT_() {
            if ((state_ & 0b0001) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            // Nothing is cached, so clearing the bits is the whole reset.
            this.state_ = 0;
        }

        @NeverDefault
        public static LLVMMemoryIntrinsic.LLVMPosixMemalign create(LLVMExpressionNode alignment, LLVMExpressionNode size, LLVMExpressionNode memptr) {
            return new LLVMPosixMemalignNodeGen(alignment, size, memptr);
        }

    }

    /**
     * Variant with one pointer child and two specializations over native pointers: doNull for a
     * null pointer and doVoid for the rest. Bits 0b0010 and 0b0100 record them, and no profiles
     * are kept. executeGeneric evaluates the child, while execute takes a pointer already
     * computed.
     */
    @GeneratedBy(LLVMMemoryIntrinsic.LLVMFree.class)
    public static final class LLVMFreeNodeGen extends LLVMMemoryIntrinsic.LLVMFree implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode pointer_;
        /**
         * Bit 0b0001 marks AOT preparation, 0b0010 the null case and 0b0100 the non-null case.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMFreeNodeGen(LLVMExpressionNode pointer) {
            this.pointer_ = pointer;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The pointer child is evaluated once, before the state test.
            Object pointerValue_ = this.pointer_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(pointerValue_);
            } else if ((state & 0b0110) != 0 && LLVMTypes.isNativePointer(pointerValue_)) {
                LLVMNativePointer pointerValue__ = LLVMTypes.asNativePointer(pointerValue_);
                // The null test comes first, so with both bits set (state 0b0110) a null pointer
                // goes to doNull and never to doVoid.
                if ((state & 0b0010) != 0 /* is-active doNull(LLVMNativePointer) */ && pointerValue__.isNull()) {
                    return doNull(pointerValue__);
                }
                // After a first null call the state is 0b0010. A later non-null pointer then skips
                // both tests here and respecializes, which adds 0b0100.
                if ((state & 0b0100) != 0 /* is-active doVoid(LLVMNativePointer) */) {
                    return doVoid(pointerValue__);
                }
            }
            // Reached for state 0, a pointer that is not native, or a pointer kind not yet seen.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue_);
        }

        @Override
        public void execute(LLVMPointer pointerValue) {
            int state = state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                executeAndSpecialize(pointerValue);
                return;
            } else if ((state & 0b0110) != 0 && LLVMTypes.isNativePointer(pointerValue)) {
                LLVMNativePointer pointerValue_ = LLVMTypes.asNativePointer(pointerValue);
                // The null check again comes before the general case.
                if ((state & 0b0010) != 0 /* is-active doNull(LLVMNativePointer) */ && pointerValue_.isNull()) {
                    doNull(pointerValue_);
                    return;
                }
                if ((state & 0b0100) != 0 /* is-active doVoid(LLVMNativePointer) */) {
                    doVoid(pointerValue_);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointerValue);
        }

        /**
         * Sets the bit for the pointer kind seen and runs that specialization; a pointer that is
         * not native throws.
         */
        private Object executeAndSpecialize(Object pointerValue) {
            int state = state_;
            if ((state & 0b0001) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = state_;
            }
            if (LLVMTypes.isNativePointer(pointerValue)) {
                LLVMNativePointer pointerValue_ = LLVMTypes.asNativePointer(pointerValue);
                // The null check picks the specialization on the first call of each kind.
                if (pointerValue_.isNull()) {
                    this.state_ = state = state | 0b0010 /* add-active doNull(LLVMNativePointer) */;
                    return doNull(pointerValue_);
                } else {
                    this.state_ = state = state | 0b0100 /* add-active doVoid(LLVMNativePointer) */;
                    return doVoid(pointerValue_);
                }
            }
            // Any pointer that is not native ends here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.pointer_}, pointerValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b0001) != 0 /* is-active AOT-prepared */) {
                return;
            }
            this.state_ = this.state_ | 0b0010 /* add-active doNull(LLVMNativePointer) */;
            this.state_ = this.state_ | 0b0100 /* add-active doVoid(LLVMNativePointer) */;
            this.state_ = this.state_ | 0b0001 /* add-active AOT-prepared */;
        }

        /** Clear previously done AOT preparations. */
        private void resetAOT_() {
            if ((state_ & 0b0001) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            // Nothing is cached, so clearing the bits is the whole reset.
            this.state_ = 0;
        }

        @NeverDefault
        public static LLVMMemoryIntrinsic.LLVMFree create(LLVMExpressionNode pointer) {
            return new LLVMFreeNodeGen(pointer);
        }

    }

    /**
     * Child-less form of the free node that takes the pointer as an argument, with the same null
     * and non-null specializations. It also provides a shared uncached instance for use outside a
     * specialized tree.
     */
    @GeneratedBy(LLVMMemoryIntrinsic.LLVMFreeOpNode.class)
    public static final class LLVMFreeOpNodeGen extends LLVMMemoryIntrinsic.LLVMFreeOpNode implements GenerateAOT.Provider {

        /**
         * Single instance returned by getUncached; it holds no state, so one object serves every
         * caller.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same bit layout as the free node: 0b0001 AOT, 0b0010 null, 0b0100 non-null.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMFreeOpNodeGen() {
        }

        @Override
        public void execute(LLVMPointer pointerValue) {
            int state = state_;
            // Interpreted AOT-prepared calls take the slow path, which resets the state first.
            if (CompilerDirectives.inInterpreter() && (state & 0b0001) != 0 /* is-active AOT-prepared */) {
                executeAndSpecialize(pointerValue);
                return;
            } else if ((state & 0b0110) != 0 && LLVMTypes.isNativePointer(pointerValue)) {
                LLVMNativePointer pointerValue_ = LLVMTypes.asNativePointer(pointerValue);
                // Null pointers are matched before the general case, so they never reach doVoid.
                if ((state & 0b0010) != 0 /* is-active doNull(LLVMNativePointer) */ && pointerValue_.isNull()) {
                    doNull(pointerValue_);
                    return;
                }
                if ((state & 0b0100) != 0 /* is-active doVoid(LLVMNativePointer) */) {
                    doVoid(pointerValue_);
                    return;
                }
            }
            // Reached for state 0, a pointer that is not native, or a pointer kind not yet seen.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointerValue);
        }

        /**
         * Records the pointer kind in state_ and runs the matching specialization.
         */
        private void executeAndSpecialize(LLVMPointer pointerValue) {
            int state = state_;
            if ((state & 0b0001) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = state_;
            }
            if (LLVMTypes.isNativePointer(pointerValue)) {
                LLVMNativePointer pointerValue_ = LLVMTypes.asNativePointer(pointerValue);
                if (pointerValue_.isNull()) {
                    this.state_ = state = state | 0b0010 /* add-active doNull(LLVMNativePointer) */;
                    doNull(pointerValue_);
                    return;
                } else {
                    this.state_ = state = state | 0b0100 /* add-active doVoid(LLVMNativePointer) */;
                    doVoid(pointerValue_);
                    return;
                }
            }
            // There are no child nodes, so null is passed as the node array.
            throw new UnsupportedSpecializationException(this, null, pointerValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b0001) != 0 /* is-active AOT-prepared */) {
                return;
            }
            this.state_ = this.state_ | 0b0010 /* add-active doNull(LLVMNativePointer) */;
            this.state_ = this.state_ | 0b0100 /* add-active doVoid(LLVMNativePointer) */;
            this.state_ = this.state_ | 0b0001 /* add-active AOT-prepared */;
        }

        /** Clear previously done AOT preparations. */
        private void resetAOT_() {
            if ((state_ & 0b0001) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            // Nothing is cached, so clearing the bits is the whole reset.
            this.state_ = 0;
        }

        /**
         * Marked as a TruffleBoundary so the uncached path builds the exception outside compiled
         * code.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node thisNode_, Object pointerValue) {
            return new UnsupportedSpecializationException(thisNode_, null, pointerValue);
        }

        @NeverDefault
        public static LLVMMemoryIntrinsic.LLVMFreeOpNode create() {
            return new LLVMFreeOpNodeGen();
        }

        @NeverDefault
        public static LLVMMemoryIntrinsic.LLVMFreeOpNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless copy of the dispatch: it runs the guards on every call instead of recording
         * them. It cannot be adopted into a tree and cannot be replaced.
         */
        @GeneratedBy(LLVMMemoryIntrinsic.LLVMFreeOpNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMMemoryIntrinsic.LLVMFreeOpNode implements UnadoptableNode {

            /**
             * The whole method is a TruffleBoundary, so it is not inlined into compiled callers.
             * The same isNull split decides between doNull and doVoid.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(LLVMPointer pointerValue) {
                if (LLVMTypes.isNativePointer(pointerValue)) {
                    LLVMNativePointer pointerValue_ = LLVMTypes.asNativePointer(pointerValue);
                    if (pointerValue_.isNull()) {
                        doNull(pointerValue_);
                        return;
                    } else {
                        doVoid(pointerValue_);
                        return;
                    }
                }
                // A pointer that is not native throws, with no node array since the node has no
                // children.
                throw newUnsupportedSpecializationException1(this, pointerValue);
            }

        }
    }

}
// @formatter:on
// checkstyle: resume
