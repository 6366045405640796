/*
 * Connects the superclass's compare-exchange operations to runtime-type specialization. The outer
 * node evaluates its address, comparison and new-value children and passes a pointer address to
 * the superclass doOp. Two nested nodes choose operations from their inputs' runtime types:
 * LLVMCMPXCHInternalNodeGen by address kind (native or managed) and value width,
 * AllocResultNodeGen by the type of a second value. Each keeps its choices in a @CompilationFinal
 * int bit field plus child cache nodes, uses the active bits on a fast path, and otherwise falls
 * into executeAndSpecialize. prepareForAOT prefills all caches and sets bit 0, which resetAOT_
 * clears on the first interpreted run.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMPointerLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI16StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Entry node that holds the three operand expressions as children and makes one type check, that
 * the address is a pointer. It keeps no specialization state of its own, so it never rewrites
 * itself; resultAllocation and secondValueOffset go to the superclass constructor unchanged.
 */
@GeneratedBy(LLVMCompareExchangeNode.class)
@SuppressWarnings({"unused", "hiding", "static-method", "cast", "unchecked", "deprecation", "unused_local_variable", "rawtypes", "this-private-field-use",
                "serial"})
public final class LLVMCompareExchangeNodeGen extends LLVMCompareExchangeNode implements GenerateAOT.Provider {

    // Evaluated first; its value must pass LLVMTypes.isPointer or executeGeneric throws.
    @Child private LLVMExpressionNode address_;
    // Evaluated second, with newValue_ third; both results reach doOp as plain Object values with
    // no type check at this level.
    @Child private LLVMExpressionNode comparisonValue_;
    @Child private LLVMExpressionNode newValue_;

    // Private so that instances come only from create.
    private LLVMCompareExchangeNodeGen(LLVMExpressionNode resultAllocation, long secondValueOffset, LLVMExpressionNode address, LLVMExpressionNode comparisonValue, LLVMExpressionNode newValue) {
        super(resultAllocation, secondValueOffset);
        this.address_ = address;
        this.comparisonValue_ = comparisonValue;
        this.newValue_ = newValue;
    }

    // Evaluates address, comparison and new value in that fixed order before any check, so the
    // side effects of all three children happen even when the address turns out not to be a
    // pointer. A pointer address is converted with asPointer and doOp's result is returned as is.
    @HostCompilerDirectives.InliningRoot
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        Object address__ = this.address_.executeGeneric(frameValue);
        Object comparisonValue__ = this.comparisonValue_.executeGeneric(frameValue);
        Object newValue__ = this.newValue_.executeGeneric(frameValue);
        if (LLVMTypes.isPointer(address__)) {
            LLVMPointer asPointer0_ = LLVMTypes.asPointer(address__);
            return doOp(frameValue, asPointer0_, comparisonValue__, newValue__);
        } else {
            // Invalidates compiled code before throwing, since this path leaves the compiled
            // assumptions; the exception records the three child nodes and their evaluated values,
            // for example an Integer address, so the error can name the offending operand.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_, this.comparisonValue_, this.newValue_}, address__, comparisonValue__, newValue__);
        }
    }

    // Only checks, under assertions, that the AST lock is held when the node is adoptable; with no
    // cached specializations at this level there is nothing to prefill.
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
    }

    // Factory returning the node through its superclass type; @NeverDefault tells Truffle the
    // result is never null.
    @NeverDefault
    public static LLVMCompareExchangeNode create(LLVMExpressionNode resultAllocation, long secondValueOffset, LLVMExpressionNode address, LLVMExpressionNode comparisonValue, LLVMExpressionNode newValue) {
        return new LLVMCompareExchangeNodeGen(resultAllocation, secondValueOffset, address, comparisonValue, newValue);
    }

    // Handles the second value with a store node whose width matches its runtime type: byte,
    // short, int, long or pointer. Each type has its own cache child holding an offset store node,
    // built on first use of that type and passed to the matching superclass doByte, doShort,
    // doInt, doLong or doPointer together with the frame and the success flag.
    @GeneratedBy(LLVMCompareExchangeNode.AllocResultNode.class)
    static final class AllocResultNodeGen extends AllocResultNode implements GenerateAOT.Provider {

        @CompilationFinal private int specializationState_;

        /**
         * Per-type caches, each a holder node with one offset store child. A cache is published
         * before its active bit is set and reset to null when that bit is removed; the fast path
         * still null-checks it rather than trusting the bit alone.
         */
        @Child private AllocResultNodeGen.ByteData byte_cache;
        @Child private AllocResultNodeGen.ShortData short_cache;
        @Child private AllocResultNodeGen.IntData int_cache;
        @Child private AllocResultNodeGen.LongData long_cache;
        @Child private AllocResultNodeGen.PointerData pointer_cache;

        private AllocResultNodeGen(long secondValueOffset, LLVMExpressionNode resultAllocation) {
            super(secondValueOffset, resultAllocation);
        }

        /**
         * Boxed-input path. It tries the active specializations in the fixed order byte, short,
         * int, long, pointer, matching on the boxed class of secondValue, and the first matching
         * cache runs. Any miss, including a type whose bit is excluded or was never set,
         * deoptimizes and goes to executeAndSpecialize.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        protected Object execute(VirtualFrame frameValue, Object secondValue, boolean success) {
            // State is read once into a local so all checks in one call agree; the field is
            // re-read only inside a catch, right before it is rewritten.
            int state_0 = this.specializationState_;
            // Only the interpreter honours bit 0: an AOT-prepared node re-specializes from real
            // inputs on its first interpreted call, while code compiled from the prepared state
            // keeps using the prefilled caches.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active Uninitialized */) {
                return executeAndSpecialize(frameValue, secondValue, success);
            }
            // Mask of all five active bits (1, 3, 5, 7, 9). If none is set, e.g. state 0 before
            // the first call or 0b100 after doByte was excluded, the whole block is skipped.
            if ((state_0 & 0b1010101010) != 0 /* is-active doByte || doShort || doInt || doLong || doPointer */) {
                // Matching uses instanceof on the exact boxed class, so a Byte reaches only doByte
                // and a Short, Integer or Long never does, even if its value would fit.
                if ((state_0 & 0b10) != 0 /* is-active ByteData byte_cache */ && secondValue instanceof Byte) {
                    byte secondValue0_ = (byte) secondValue;
                    AllocResultNodeGen.ByteData byte_cache = this.byte_cache;
                    if (byte_cache != null) {
                        try {
                            return doByte(frameValue, secondValue0_, success, byte_cache.valueStore);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = this.specializationState_;
                            state_0 = state_0 & 0xfffffffd /* remove-active ByteData byte_cache */;
                            state_0 = state_0 | 0b100 /* add-excluded doByte */;
                            this.specializationState_ = state_0;
                            this.byte_cache = null;
                            return ex.getResult();
                        }
                    }
                }
                // Same pattern for Short values, with bit 3 active, bit 4 excluded and the 16-bit
                // offset store.
                if ((state_0 & 0b1000) != 0 /* is-active ShortData short_cache */ && secondValue instanceof Short) {
                    short secondValue1_ = (short) secondValue;
                    AllocResultNodeGen.ShortData short_cache = this.short_cache;
                    if (short_cache != null) {
                        try {
                            return doShort(frameValue, secondValue1_, success, short_cache.valueStore);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = this.specializationState_;
                            state_0 = state_0 & 0xfffffff7 /* remove-active ShortData short_cache */;
                            state_0 = state_0 | 0b10000 /* add-excluded doShort */;
                            this.specializationState_ = state_0;
                            this.short_cache = null;
                            return ex.getResult();
                        }
                    }
                }
                // Integer values: bit 5 active, bit 6 excluded, 32-bit offset store.
                if ((state_0 & 0b100000) != 0 /* is-active IntData int_cache */ && secondValue instanceof Integer) {
                    int secondValue2_ = (int) secondValue;
                    AllocResultNodeGen.IntData int_cache = this.int_cache;
                    if (int_cache != null) {
                        try {
                            return doInt(frameValue, secondValue2_, success, int_cache.valueStore);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = this.specializationState_;
                            state_0 = state_0 & 0xffffffdf /* remove-active IntData int_cache */;
                            state_0 = state_0 | 0b1000000 /* add-excluded doInt */;
                            this.specializationState_ = state_0;
                            this.int_cache = null;
                            return ex.getResult();
                        }
                    }
                }
                // Long values: bit 7 active, bit 8 excluded, 64-bit offset store.
                if ((state_0 & 0b10000000) != 0 /* is-active LongData long_cache */ && secondValue instanceof Long) {
                    long secondValue3_ = (long) secondValue;
                    AllocResultNodeGen.LongData long_cache = this.long_cache;
                    if (long_cache != null) {
                        try {
                            return doLong(frameValue, secondValue3_, success, long_cache.valueStore);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = this.specializationState_;
                            state_0 = state_0 & 0xffffff7f /* remove-active LongData long_cache */;
                            state_0 = state_0 | 0b100000000 /* add-excluded doLong */;
                            this.specializationState_ = state_0;
                            this.long_cache = null;
                            return ex.getResult();
                        }
                    }
                }
                // Pointer values are matched with LLVMTypes.isPointer instead of instanceof, so
                // any value that helper accepts takes this path; bit 9 active, bit 10 excluded.
                if ((state_0 & 0b1000000000) != 0 /* is-active PointerData pointer_cache */ && LLVMTypes.isPointer(secondValue)) {
                    LLVMPointer secondValue4_ = LLVMTypes.asPointer(secondValue);
                    AllocResultNodeGen.PointerData pointer_cache = this.pointer_cache;
                    if (pointer_cache != null) {
                        try {
                            return doPointer(frameValue, secondValue4_, success, pointer_cache.valueStore);
                        } catch (UnexpectedResultException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = this.specializationState_;
                            state_0 = state_0 & 0xfffffdff /* remove-active PointerData pointer_cache */;
                            state_0 = state_0 | 0b10000000000 /* add-excluded doPointer */;
                            this.specializationState_ = state_0;
                            this.pointer_cache = null;
                            return ex.getResult();
                        }
                    }
                }
            }
            // Reached when no active specialization accepted the input; deoptimize first because
            // executeAndSpecialize rewrites the state compiled code treated as constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, secondValue, success);
        }

        /**
         * Unboxed byte entry: only bit 1 and the byte cache are consulted, so a node without an
         * active byte cache passes the byte, boxed, to executeAndSpecialize, which then selects
         * doByte unless it is excluded.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        protected Object execute(VirtualFrame frameValue, byte secondValue, boolean success) {
            int state_0 = this.specializationState_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active Uninitialized */) {
                return executeAndSpecialize(frameValue, secondValue, success);
            }
            if ((state_0 & 0b10) != 0 /* is-active ByteData byte_cache */) {
                AllocResultNodeGen.ByteData byte_cache = this.byte_cache;
                if (byte_cache != null) {
                    try {
                        return doByte(frameValue, secondValue, success, byte_cache.valueStore);
                    } catch (UnexpectedResultException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.specializationState_;
                        state_0 = state_0 & 0xfffffffd /* remove-active ByteData byte_cache */;
                        state_0 = state_0 | 0b100 /* add-excluded doByte */;
                        this.specializationState_ = state_0;
                        this.byte_cache = null;
                        return ex.getResult();
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, secondValue, success);
        }

        /**
         * Unboxed int entry, checking only bit 5 and the int cache; there is no unboxed pointer
         * entry, so pointer values always come through the Object overload.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        protected Object execute(VirtualFrame frameValue, int secondValue, boolean success) {
            int state_0 = this.specializationState_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active Uninitialized */) {
                return executeAndSpecialize(frameValue, secondValue, success);
            }
            if ((state_0 & 0b100000) != 0 /* is-active IntData int_cache */) {
                AllocResultNodeGen.IntData int_cache = this.int_cache;
                if (int_cache != null) {
                    try {
                        return doInt(frameValue, secondValue, success, int_cache.valueStore);
                    } catch (UnexpectedResultException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.specializationState_;
                        state_0 = state_0 & 0xffffffdf /* remove-active IntData int_cache */;
                        state_0 = state_0 | 0b1000000 /* add-excluded doInt */;
                        this.specializationState_ = state_0;
                        this.int_cache = null;
                        return ex.getResult();
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, secondValue, success);
        }

        /**
         * Unboxed long entry, checking only bit 7 and the long cache.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        protected Object execute(VirtualFrame frameValue, long secondValue, boolean success) {
            int state_0 = this.specializationState_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active Uninitialized */) {
                return executeAndSpecialize(frameValue, secondValue, success);
            }
            if ((state_0 & 0b10000000) != 0 /* is-active LongData long_cache */) {
                AllocResultNodeGen.LongData long_cache = this.long_cache;
                if (long_cache != null) {
                    try {
                        return doLong(frameValue, secondValue, success, long_cache.valueStore);
                    } catch (UnexpectedResultException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.specializationState_;
                        state_0 = state_0 & 0xffffff7f /* remove-active LongData long_cache */;
                        state_0 = state_0 | 0b100000000 /* add-excluded doLong */;
                        this.specializationState_ = state_0;
                        this.long_cache = null;
                        return ex.getResult();
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, secondValue, success);
        }

        /**
         * Unboxed short entry, checking only bit 3 and the short cache.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        protected Object execute(VirtualFrame frameValue, short secondValue, boolean success) {
            int state_0 = this.specializationState_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active Uninitialized */) {
                return executeAndSpecialize(frameValue, secondValue, success);
            }
            if ((state_0 & 0b1000) != 0 /* is-active ShortData short_cache */) {
                AllocResultNodeGen.ShortData short_cache = this.short_cache;
                if (short_cache != null) {
                    try {
                        return doShort(frameValue, secondValue, success, short_cache.valueStore);
                    } catch (UnexpectedResultException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_0 = this.specializationState_;
                        state_0 = state_0 & 0xfffffff7 /* remove-active ShortData short_cache */;
                        state_0 = state_0 | 0b10000 /* add-excluded doShort */;
                        this.specializationState_ = state_0;
                        this.short_cache = null;
                        return ex.getResult();
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, secondValue, success);
        }

        /**
         * Slow path: picks the first non-excluded specialization whose type matches secondValue,
         * builds its cache, records its active bit and runs it at once, trying types in the same
         * order as the fast path. It never reuses an existing cache; callers reach it only when
         * the matching cache is inactive, null or cleared by an AOT reset.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object secondValue, boolean success) {
            int state_0 = this.specializationState_;
            // An AOT-prepared node first drops its prefilled caches and bits, then re-reads the
            // now-zero state so the choice below starts from nothing.
            if ((state_0 & 0b1) != 0 /* is-active Uninitialized */) {
                resetAOT_();
                state_0 = this.specializationState_;
            }
            if ((state_0 & 0b100) == 0 /* is-not-excluded doByte */ && secondValue instanceof Byte) {
                byte secondValue0_ = (byte) secondValue;
                // The holder is inserted under this node and its store child under the holder, so
                // both are adopted before use. The store-store fence orders those writes before
                // the cache field is published, so a thread that reads a non-null cache also sees
                // its store child set.
                AllocResultNodeGen.ByteData byte_cache = this.insert(new AllocResultNodeGen.ByteData());
                byte_cache.valueStore = byte_cache.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                VarHandle.storeStoreFence();
                this.byte_cache = byte_cache;
                // The active bit is written only after the cache field, so a fast path that sees
                // the bit normally finds the cache too; its null check covers the rest.
                state_0 = state_0 | 0b10 /* add-active ByteData byte_cache */;
                this.specializationState_ = state_0;
                try {
                    return doByte(frameValue, secondValue0_, success, byte_cache.valueStore);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = this.specializationState_;
                    state_0 = state_0 & 0xfffffffd /* remove-active ByteData byte_cache */;
                    state_0 = state_0 | 0b100 /* add-excluded doByte */;
                    this.specializationState_ = state_0;
                    this.byte_cache = null;
                    return ex.getResult();
                }
            }
            // Short branch, built the same way with a 16-bit offset store.
            if ((state_0 & 0b10000) == 0 /* is-not-excluded doShort */ && secondValue instanceof Short) {
                short secondValue1_ = (short) secondValue;
                AllocResultNodeGen.ShortData short_cache = this.insert(new AllocResultNodeGen.ShortData());
                short_cache.valueStore = short_cache.insert(LLVMI16StoreNode.LLVMI16OffsetStoreNode.create());
                VarHandle.storeStoreFence();
                this.short_cache = short_cache;
                state_0 = state_0 | 0b1000 /* add-active ShortData short_cache */;
                this.specializationState_ = state_0;
                try {
                    return doShort(frameValue, secondValue1_, success, short_cache.valueStore);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = this.specializationState_;
                    state_0 = state_0 & 0xfffffff7 /* remove-active ShortData short_cache */;
                    state_0 = state_0 | 0b10000 /* add-excluded doShort */;
                    this.specializationState_ = state_0;
                    this.short_cache = null;
                    return ex.getResult();
                }
            }
            // Integer branch with a 32-bit offset store.
            if ((state_0 & 0b1000000) == 0 /* is-not-excluded doInt */ && secondValue instanceof Integer) {
                int secondValue2_ = (int) secondValue;
                AllocResultNodeGen.IntData int_cache = this.insert(new AllocResultNodeGen.IntData());
                int_cache.valueStore = int_cache.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                VarHandle.storeStoreFence();
                this.int_cache = int_cache;
                state_0 = state_0 | 0b100000 /* add-active IntData int_cache */;
                this.specializationState_ = state_0;
                try {
                    return doInt(frameValue, secondValue2_, success, int_cache.valueStore);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = this.specializationState_;
                    state_0 = state_0 & 0xffffffdf /* remove-active IntData int_cache */;
                    state_0 = state_0 | 0b1000000 /* add-excluded doInt */;
                    this.specializationState_ = state_0;
                    this.int_cache = null;
                    return ex.getResult();
                }
            }
            // Long branch with a 64-bit offset store.
            if ((state_0 & 0b100000000) == 0 /* is-not-excluded doLong */ && secondValue instanceof Long) {
                long secondValue3_ = (long) secondValue;
                AllocResultNodeGen.LongData long_cache = this.insert(new AllocResultNodeGen.LongData());
                long_cache.valueStore = long_cache.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                VarHandle.storeStoreFence();
                this.long_cache = long_cache;
                state_0 = state_0 | 0b10000000 /* add-active LongData long_cache */;
                this.specializationState_ = state_0;
                try {
                    return doLong(frameValue, secondValue3_, success, long_cache.valueStore);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = this.specializationState_;
                    state_0 = state_0 & 0xffffff7f /* remove-active LongData long_cache */;
                    state_0 = state_0 | 0b100000000 /* add-excluded doLong */;
                    this.specializationState_ = state_0;
                    this.long_cache = null;
                    return ex.getResult();
                }
            }
            // Pointer branch with the pointer offset store, guarded by LLVMTypes.isPointer as on
            // the fast path.
            if ((state_0 & 0b10000000000) == 0 /* is-not-excluded doPointer */ && LLVMTypes.isPointer(secondValue)) {
                LLVMPointer secondValue4_ = LLVMTypes.asPointer(secondValue);
                AllocResultNodeGen.PointerData pointer_cache = this.insert(new AllocResultNodeGen.PointerData());
                pointer_cache.valueStore = pointer_cache.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                VarHandle.storeStoreFence();
                this.pointer_cache = pointer_cache;
                state_0 = state_0 | 0b1000000000 /* add-active PointerData pointer_cache */;
                this.specializationState_ = state_0;
                try {
                    return doPointer(frameValue, secondValue4_, success, pointer_cache.valueStore);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_0 = this.specializationState_;
                    state_0 = state_0 & 0xfffffdff /* remove-active PointerData pointer_cache */;
                    state_0 = state_0 | 0b10000000000 /* add-excluded doPointer */;
                    this.specializationState_ = state_0;
                    this.pointer_cache = null;
                    return ex.getResult();
                }
            }
            // No non-excluded branch accepted secondValue, e.g. a Byte once bit 2 is set, provided
            // the pointer guard also rejects it. No child nodes are reported because secondValue
            // and success come from the caller, not from children.
            throw new UnsupportedSpecializationException(this, null, secondValue, success);
        }

        /**
         * Prefills every specialization: each of the five caches is built, its store node is
         * prepared in turn, and its active bit is set, ending at 0b1010101011 once bit 0 is added.
         * The assertion requires the AST lock when the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Bit 0 already set means this node was prepared before; returning avoids building a
            // second set of caches.
            if ((this.specializationState_ & 0b1) != 0 /* is-active Uninitialized */) {
                return;
            }
            // Each cache is built with the same insert-then-fence-then-publish steps as in
            // executeAndSpecialize, followed by prepareForAOT on the new store node, whose cast
            // requires that store node type to be a GenerateAOT.Provider.
            AllocResultNodeGen.ByteData byte_cache = this.insert(new AllocResultNodeGen.ByteData());
            byte_cache.valueStore = byte_cache.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
            VarHandle.storeStoreFence();
            this.byte_cache = byte_cache;
            assert NodeUtil.assertRecursion(byte_cache.valueStore, 1);
            ((GenerateAOT.Provider) byte_cache.valueStore).prepareForAOT(language, root);
            this.specializationState_ |= 0b10 /* add-active ByteData byte_cache */;
            AllocResultNodeGen.ShortData short_cache = this.insert(new AllocResultNodeGen.ShortData());
            short_cache.valueStore = short_cache.insert(LLVMI16StoreNode.LLVMI16OffsetStoreNode.create());
            VarHandle.storeStoreFence();
            this.short_cache = short_cache;
            assert NodeUtil.assertRecursion(short_cache.valueStore, 1);
            ((GenerateAOT.Provider) short_cache.valueStore).prepareForAOT(language, root);
            this.specializationState_ |= 0b1000 /* add-active ShortData short_cache */;
            AllocResultNodeGen.IntData int_cache = this.insert(new AllocResultNodeGen.IntData());
            int_cache.valueStore = int_cache.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
            VarHandle.storeStoreFence();
            this.int_cache = int_cache;
            assert NodeUtil.assertRecursion(int_cache.valueStore, 1);
            ((GenerateAOT.Provider) int_cache.valueStore).prepareForAOT(language, root);
            this.specializationState_ |= 0b100000 /* add-active IntData int_cache */;
            AllocResultNodeGen.LongData long_cache = this.insert(new AllocResultNodeGen.LongData());
            long_cache.valueStore = long_cache.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
            VarHandle.storeStoreFence();
            this.long_cache = long_cache;
            assert NodeUtil.assertRecursion(long_cache.valueStore, 1);
            ((GenerateAOT.Provider) long_cache.valueStore).prepareForAOT(language, root);
            this.specializationState_ |= 0b10000000 /* add-active LongData long_cache */;
            AllocResultNodeGen.PointerData pointer_cache = this.insert(new AllocResultNodeGen.PointerData());
            pointer_cache.valueStore = pointer_cache.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
            VarHandle.storeStoreFence();
            this.pointer_cache = pointer_cache;
            assert NodeUtil.assertRecursion(pointer_cache.valueStore, 1);
            ((GenerateAOT.Provider) pointer_cache.valueStore).prepareForAOT(language, root);
            this.specializationState_ |= 0b1000000000 /* add-active PointerData pointer_cache */;
            // Bit 0 is set last, after all caches and active bits exist; it is what makes the
            // first interpreted execute call discard this state through resetAOT_.
            int state_0 = this.specializationState_;
            state_0 = state_0 | 0b1 /* add-active Uninitialized */;
            this.specializationState_ = state_0;
        }

        /**
         * Discards AOT-prepared state: nothing happens unless bit 0 is set; otherwise every bit,
         * exclusions included, is cleared along with all five caches, so executeAndSpecialize
         * rebuilds only what real inputs need.
         */
        private void resetAOT_() {
            int state_0 = this.specializationState_;
            if ((state_0 & 0b1) == 0 /* is-not-active Uninitialized */) {
                return;
            }
            this.specializationState_ = 0 /* remove-all */;
            this.byte_cache = null;
            this.short_cache = null;
            this.int_cache = null;
            this.long_cache = null;
            this.pointer_cache = null;
        }

        /**
         * Factory for this nested node; the offset and allocation expression go to the superclass
         * unchanged.
         */
        @NeverDefault
        public static LLVMCompareExchangeNode.AllocResultNode create(long secondValueOffset, LLVMExpressionNode resultAllocation) {
            return new AllocResultNodeGen(secondValueOffset, resultAllocation);
        }

        @GeneratedBy(LLVMCompareExchangeNode.AllocResultNode.class)
        @DenyReplace
        private static final class ByteData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI8StoreNode.LLVMI8OffsetStoreNode valueStore;

            ByteData() {
            }

        }

        /**
         * Holder for doShort's 16-bit offset store child.
         */
        @GeneratedBy(LLVMCompareExchangeNode.AllocResultNode.class)
        @DenyReplace
        private static final class ShortData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI16StoreNode.LLVMI16OffsetStoreNode valueStore;

            ShortData() {
            }

        }

        /**
         * Holder for doInt's 32-bit offset store child.
         */
        @GeneratedBy(LLVMCompareExchangeNode.AllocResultNode.class)
        @DenyReplace
        private static final class IntData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode valueStore;

            IntData() {
            }

        }

        /**
         * Holder for doLong's 64-bit offset store child.
         */
        @GeneratedBy(LLVMCompareExchangeNode.AllocResultNode.class)
        @DenyReplace
        private static final class LongData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode valueStore;

            LongData() {
            }

        }

        /**
         * Holder for doPointer's pointer offset store child.
         */
        @GeneratedBy(LLVMCompareExchangeNode.AllocResultNode.class)
        @DenyReplace
        private static final class PointerData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode valueStore;

            PointerData() {
            }

        }

    }
    // Chooses the exchange operation from the runtime kinds of its three inputs. Native-pointer
    // addresses go to superclass doOp overloads that take no helper nodes; managed-pointer
    // addresses go to overloads that receive cached load and store nodes of the value's width,
    // plus an address-equality node for pointer values and for the generic long case. allocResult
    // is handed to the superclass unchanged.
    @GeneratedBy(LLVMCompareExchangeNode.LLVMCMPXCHInternalNode.class)
    static final class LLVMCMPXCHInternalNodeGen extends LLVMCMPXCHInternalNode implements GenerateAOT.Provider {

        /**
         * Bit 0 marks AOT-prepared state. Bits 1 to 5 activate native-address doOp for byte,
         * short, int, long and native-pointer values; bits 6, 7, 8 activate managed-address byte,
         * short, int; bit 9 is doLong, bit 10 excludes doLong, bit 11 is doLongGeneric, bit 12 is
         * managed-address pointer values. Bits 9 and 11 are never set together: setting 11 always
         * clears 9.
         */
        @CompilationFinal private int specializationState_;

        /**
         * Caches exist only for managed-address specializations; native-address ones keep no
         * nodes. long_cache serves doLong and is nulled whenever doLongGeneric takes over, while
         * longGeneric_cache adds an address-equality node.
         */
        @Child private LLVMCMPXCHInternalNodeGen.Op5Data op5_cache;
        @Child private LLVMCMPXCHInternalNodeGen.Op6Data op6_cache;
        @Child private LLVMCMPXCHInternalNodeGen.Op7Data op7_cache;
        @Child private LLVMCMPXCHInternalNodeGen.LongData long_cache;
        @Child private LLVMCMPXCHInternalNodeGen.LongGenericData longGeneric_cache;
        @Child private LLVMCMPXCHInternalNodeGen.Op8Data op8_cache;

        private LLVMCMPXCHInternalNodeGen(LLVMCompareExchangeNode.AllocResultNode allocResult) {
            super(allocResult);
        }

        /**
         * Fast path: native-address specializations first, then managed-address ones, each in
         * byte, short, int, long, pointer order. Both values must share the boxed class for a
         * numeric match, so a Byte paired with a Short misses every guard and ends in
         * executeAndSpecialize.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object address, Object comparisonValue, Object newValue) {
            // Same interpreter-only handling of bit 0 as in AllocResultNodeGen: prepared compiled
            // code keeps the prefilled caches, the interpreter resets them.
            int state_0 = this.specializationState_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active Uninitialized */) {
                return executeAndSpecialize(frameValue, address, comparisonValue, newValue);
            }
            // Mask of every active bit (1 to 9, 11, 12), leaving out bit 0 and the exclusion bit
            // 10; if none is set the node has not specialized yet.
            if ((state_0 & 0b1101111111110) != 0 /* is-active any native pointer doOp, managed pointer doOp, doLong or doLongGeneric */) {
                // Native-address group: the address is converted once and reused by all five
                // checks below.
                if ((state_0 & 0b111110) != 0 /* is-active doOp(LLVMNativePointer, byte, byte), doOp(LLVMNativePointer, short, short), doOp(LLVMNativePointer, int, int), doOp(LLVMNativePointer, long, long), doOp(LLVMNativePointer, LLVMNativePointer, LLVMNativePointer) */ && LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer asNativePointer2_ = LLVMTypes.asNativePointer(address);
                    if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, byte, byte) */ && comparisonValue instanceof Byte) {
                        byte comparisonValue0_ = (byte) comparisonValue;
                        if (newValue instanceof Byte) {
                            byte newValue0_ = (byte) newValue;
                            return doOp(frameValue, asNativePointer2_, comparisonValue0_, newValue0_);
                        }
                    }
                    // Short, int and long pairs follow, on bits 2, 3 and 4, each requiring both
                    // values of that exact boxed type.
                    if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMNativePointer, short, short) */ && comparisonValue instanceof Short) {
                        short comparisonValue1_ = (short) comparisonValue;
                        if (newValue instanceof Short) {
                            short newValue1_ = (short) newValue;
                            return doOp(frameValue, asNativePointer2_, comparisonValue1_, newValue1_);
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active doOp(LLVMNativePointer, int, int) */ && comparisonValue instanceof Integer) {
                        int comparisonValue2_ = (int) comparisonValue;
                        if (newValue instanceof Integer) {
                            int newValue2_ = (int) newValue;
                            return doOp(frameValue, asNativePointer2_, comparisonValue2_, newValue2_);
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doOp(LLVMNativePointer, long, long) */ && comparisonValue instanceof Long) {
                        long comparisonValue3_ = (long) comparisonValue;
                        if (newValue instanceof Long) {
                            long newValue3_ = (long) newValue;
                            return doOp(frameValue, asNativePointer2_, comparisonValue3_, newValue3_);
                        }
                    }
                    // Pointer values with a native address are accepted only when both values are
                    // native pointers; any other pointer pair falls through to the managed group
                    // or the slow path.
                    if ((state_0 & 0b100000) != 0 /* is-active doOp(LLVMNativePointer, LLVMNativePointer, LLVMNativePointer) */ && LLVMTypes.isNativePointer(comparisonValue)) {
                        LLVMNativePointer comparisonValue4_ = LLVMTypes.asNativePointer(comparisonValue);
                        if (LLVMTypes.isNativePointer(newValue)) {
                            LLVMNativePointer newValue4_ = LLVMTypes.asNativePointer(newValue);
                            return doOp(frameValue, asNativePointer2_, comparisonValue4_, newValue4_);
                        }
                    }
                }
                // Managed-address group; unlike the native group each specialization here reads a
                // cache of load and store nodes and passes them to the superclass.
                if ((state_0 & 0b1101111000000) != 0 /* is-active doOp(LLVMManagedPointer, byte, byte, LLVMI8LoadNode, LLVMI8StoreNode), doOp(LLVMManagedPointer, short, short, LLVMI16LoadNode, LLVMI16StoreNode), doOp(LLVMManagedPointer, int, int, LLVMI32LoadNode, LLVMI32StoreNode), doLong(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode), doLongGeneric(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode, LLVMAddressEqualsNode), doOp(LLVMManagedPointer, LLVMPointer, LLVMPointer, LLVMPointerLoadNode, LLVMPointerStoreNode, LLVMAddressEqualsNode) */ && LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer asManagedPointer5_ = LLVMTypes.asManagedPointer(address);
                    if ((state_0 & 0b1000000) != 0 /* is-active doOp(LLVMManagedPointer, byte, byte, LLVMI8LoadNode, LLVMI8StoreNode) */ && comparisonValue instanceof Byte) {
                        byte comparisonValue5_ = (byte) comparisonValue;
                        if (newValue instanceof Byte) {
                            byte newValue5_ = (byte) newValue;
                            // A null cache falls through to the slow path instead of handing null
                            // nodes to doOp.
                            LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op5Data s0_ = this.op5_cache;
                            if (s0_ != null) {
                                return doOp(frameValue, asManagedPointer5_, comparisonValue5_, newValue5_, s0_.read, s0_.write);
                            }
                        }
                    }
                    // Short and int pairs follow on bits 7 and 8 with their 16-bit and 32-bit
                    // load/store caches.
                    if ((state_0 & 0b10000000) != 0 /* is-active doOp(LLVMManagedPointer, short, short, LLVMI16LoadNode, LLVMI16StoreNode) */ && comparisonValue instanceof Short) {
                        short comparisonValue6_ = (short) comparisonValue;
                        if (newValue instanceof Short) {
                            short newValue6_ = (short) newValue;
                            LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op6Data s1_ = this.op6_cache;
                            if (s1_ != null) {
                                return doOp(frameValue, asManagedPointer5_, comparisonValue6_, newValue6_, s1_.read, s1_.write);
                            }
                        }
                    }
                    if ((state_0 & 0b100000000) != 0 /* is-active doOp(LLVMManagedPointer, int, int, LLVMI32LoadNode, LLVMI32StoreNode) */ && comparisonValue instanceof Integer) {
                        int comparisonValue7_ = (int) comparisonValue;
                        if (newValue instanceof Integer) {
                            int newValue7_ = (int) newValue;
                            LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op7Data s2_ = this.op7_cache;
                            if (s2_ != null) {
                                return doOp(frameValue, asManagedPointer5_, comparisonValue7_, newValue7_, s2_.read, s2_.write);
                            }
                        }
                    }
                    // Covers both long specializations; since bits 9 and 11 are never both set,
                    // only one of the two calls below can run.
                    if ((state_0 & 0b101000000000) != 0 /* is-active doLong(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode), doLongGeneric(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode, LLVMAddressEqualsNode) */ && comparisonValue instanceof Long) {
                        long comparisonValue8_ = (long) comparisonValue;
                        if (newValue instanceof Long) {
                            long newValue8_ = (long) newValue;
                            if ((state_0 & 0b1000000000) != 0 /* is-active doLong(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode) */) {
                                LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.LongData s3_ = this.long_cache;
                                if (s3_ != null) {
                                    try {
                                        return doLong(frameValue, asManagedPointer5_, comparisonValue8_, newValue8_, s3_.read, s3_.write);
                                    } catch (RewriteException ex) {
                                        CompilerDirectives.transferToInterpreterAndInvalidate();
                                        state_0 = this.specializationState_;
                                        state_0 = state_0 & 0xfffffdff /* remove-active doLong(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode) */;
                                        state_0 = state_0 | 0b10000000000 /* add-excluded doLong(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode) */;
                                        this.specializationState_ = state_0;
                                        this.long_cache = null;
                                        return executeAndSpecialize(frameValue, asManagedPointer5_, comparisonValue8_, newValue8_);
                                    }
                                }
                            }
                            // Generic long case, which additionally receives the cached
                            // address-equality node.
                            if ((state_0 & 0b100000000000) != 0 /* is-active doLongGeneric(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode, LLVMAddressEqualsNode) */) {
                                LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.LongGenericData s4_ = this.longGeneric_cache;
                                if (s4_ != null) {
                                    return doLongGeneric(frameValue, asManagedPointer5_, comparisonValue8_, newValue8_, s4_.read, s4_.write, s4_.cmp);
                                }
                            }
                        }
                    }
                    // With a managed address, pointer values are accepted as any LLVMPointer,
                    // native or managed, for both comparison and new value.
                    if ((state_0 & 0b1000000000000) != 0 /* is-active doOp(LLVMManagedPointer, LLVMPointer, LLVMPointer, LLVMPointerLoadNode, LLVMPointerStoreNode, LLVMAddressEqualsNode) */ && LLVMTypes.isPointer(comparisonValue)) {
                        LLVMPointer asPointer9_ = LLVMTypes.asPointer(comparisonValue);
                        if (LLVMTypes.isPointer(newValue)) {
                            LLVMPointer asPointer10_ = LLVMTypes.asPointer(newValue);
                            LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op8Data s5_ = this.op8_cache;
                            if (s5_ != null) {
                                return doOp(frameValue, asManagedPointer5_, asPointer9_, asPointer10_, s5_.read, s5_.write, s5_.cmp);
                            }
                        }
                    }
                }
            }
            // No active specialization matched; deoptimize because the slow path writes the
            // compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, address, comparisonValue, newValue);
        }

        /**
         * Slow path: the first specialization whose guards accept the inputs gets its bit set,
         * plus a cache for managed addresses, and runs immediately. Native-address guards come
         * first; a combination no guard accepts ends in UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object address, Object comparisonValue, Object newValue) {
            int state_0 = this.specializationState_;
            if ((state_0 & 0b1) != 0 /* is-active Uninitialized */) {
                // As in AllocResultNodeGen, an AOT-prepared node drops its prefilled state and
                // caches before choosing.
                resetAOT_();
                state_0 = this.specializationState_;
            }
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer asNativePointer2_ = LLVMTypes.asNativePointer(address);
                if (comparisonValue instanceof Byte) {
                    byte comparisonValue0_ = (byte) comparisonValue;
                    if (newValue instanceof Byte) {
                        byte newValue0_ = (byte) newValue;
                        // Native-address specializations need only their bit; with no nodes to
                        // build there is nothing to publish before the state write.
                        state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, byte, byte) */;
                        this.specializationState_ = state_0;
                        return doOp(frameValue, asNativePointer2_, comparisonValue0_, newValue0_);
                    }
                }
                if (comparisonValue instanceof Short) {
                    short comparisonValue1_ = (short) comparisonValue;
                    if (newValue instanceof Short) {
                        short newValue1_ = (short) newValue;
                        state_0 = state_0 | 0b100 /* add-active doOp(LLVMNativePointer, short, short) */;
                        this.specializationState_ = state_0;
                        return doOp(frameValue, asNativePointer2_, comparisonValue1_, newValue1_);
                    }
                }
                if (comparisonValue instanceof Integer) {
                    int comparisonValue2_ = (int) comparisonValue;
                    if (newValue instanceof Integer) {
                        int newValue2_ = (int) newValue;
                        state_0 = state_0 | 0b1000 /* add-active doOp(LLVMNativePointer, int, int) */;
                        this.specializationState_ = state_0;
                        return doOp(frameValue, asNativePointer2_, comparisonValue2_, newValue2_);
                    }
                }
                if (comparisonValue instanceof Long) {
                    long comparisonValue3_ = (long) comparisonValue;
                    if (newValue instanceof Long) {
                        long newValue3_ = (long) newValue;
                        state_0 = state_0 | 0b10000 /* add-active doOp(LLVMNativePointer, long, long) */;
                        this.specializationState_ = state_0;
                        return doOp(frameValue, asNativePointer2_, comparisonValue3_, newValue3_);
                    }
                }
                if (LLVMTypes.isNativePointer(comparisonValue)) {
                    LLVMNativePointer comparisonValue4_ = LLVMTypes.asNativePointer(comparisonValue);
                    if (LLVMTypes.isNativePointer(newValue)) {
                        LLVMNativePointer newValue4_ = LLVMTypes.asNativePointer(newValue);
                        state_0 = state_0 | 0b100000 /* add-active doOp(LLVMNativePointer, LLVMNativePointer, LLVMNativePointer) */;
                        this.specializationState_ = state_0;
                        return doOp(frameValue, asNativePointer2_, comparisonValue4_, newValue4_);
                    }
                }
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer asManagedPointer5_ = LLVMTypes.asManagedPointer(address);
                if (comparisonValue instanceof Byte) {
                    byte comparisonValue5_ = (byte) comparisonValue;
                    if (newValue instanceof Byte) {
                        byte newValue5_ = (byte) newValue;
                        // Builds the byte load/store pair under a fresh holder; the fence orders
                        // the children's writes before the holder appears in op5_cache, and the
                        // same steps repeat for short and int.
                        LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op5Data s0_ = this.insert(new LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op5Data());
                        s0_.read = s0_.insert(LLVMI8LoadNode.create());
                        s0_.write = s0_.insert(LLVMI8StoreNode.create());
                        VarHandle.storeStoreFence();
                        this.op5_cache = s0_;
                        state_0 = state_0 | 0b1000000 /* add-active doOp(LLVMManagedPointer, byte, byte, LLVMI8LoadNode, LLVMI8StoreNode) */;
                        this.specializationState_ = state_0;
                        return doOp(frameValue, asManagedPointer5_, comparisonValue5_, newValue5_, s0_.read, s0_.write);
                    }
                }
                if (comparisonValue instanceof Short) {
                    short comparisonValue6_ = (short) comparisonValue;
                    if (newValue instanceof Short) {
                        short newValue6_ = (short) newValue;
                        LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op6Data s1_ = this.insert(new LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op6Data());
                        s1_.read = s1_.insert(LLVMI16LoadNode.create());
                        s1_.write = s1_.insert(LLVMI16StoreNode.create());
                        VarHandle.storeStoreFence();
                        this.op6_cache = s1_;
                        state_0 = state_0 | 0b10000000 /* add-active doOp(LLVMManagedPointer, short, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
                        this.specializationState_ = state_0;
                        return doOp(frameValue, asManagedPointer5_, comparisonValue6_, newValue6_, s1_.read, s1_.write);
                    }
                }
                if (comparisonValue instanceof Integer) {
                    int comparisonValue7_ = (int) comparisonValue;
                    if (newValue instanceof Integer) {
                        int newValue7_ = (int) newValue;
                        LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op7Data s2_ = this.insert(new LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op7Data());
                        s2_.read = s2_.insert(LLVMI32LoadNode.create());
                        s2_.write = s2_.insert(LLVMI32StoreNode.create());
                        VarHandle.storeStoreFence();
                        this.op7_cache = s2_;
                        state_0 = state_0 | 0b100000000 /* add-active doOp(LLVMManagedPointer, int, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
                        this.specializationState_ = state_0;
                        return doOp(frameValue, asManagedPointer5_, comparisonValue7_, newValue7_, s2_.read, s2_.write);
                    }
                }
                if (comparisonValue instanceof Long) {
                    long comparisonValue8_ = (long) comparisonValue;
                    if (newValue instanceof Long) {
                        long newValue8_ = (long) newValue;
                        // doLong is chosen only while doLongGeneric is inactive and doLong is not
                        // excluded; once either condition fails, every long pair on a managed
                        // address goes to doLongGeneric.
                        if ((state_0 & 0b100000000000) == 0 /* is-not-active doLongGeneric(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode, LLVMAddressEqualsNode) */ && (state_0 & 0b10000000000) == 0 /* is-not-excluded doLong(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode) */) {
                            LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.LongData s3_ = this.insert(new LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.LongData());
                            s3_.read = s3_.insert(LLVMI64LoadNode.create());
                            s3_.write = s3_.insert(LLVMI64StoreNode.create());
                            VarHandle.storeStoreFence();
                            this.long_cache = s3_;
                            state_0 = state_0 | 0b1000000000 /* add-active doLong(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode) */;
                            this.specializationState_ = state_0;
                            try {
                                return doLong(frameValue, asManagedPointer5_, comparisonValue8_, newValue8_, s3_.read, s3_.write);
                            } catch (RewriteException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = this.specializationState_;
                                state_0 = state_0 & 0xfffffdff /* remove-active doLong(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode) */;
                                state_0 = state_0 | 0b10000000000 /* add-excluded doLong(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode) */;
                                this.specializationState_ = state_0;
                                this.long_cache = null;
                                return executeAndSpecialize(frameValue, asManagedPointer5_, comparisonValue8_, newValue8_);
                            }
                        }
                        // Generic long case with an extra address-equality node; it supersedes
                        // doLong by nulling long_cache and clearing bit 9 while setting bit 11.
                        // Example: state 0b10000000000 becomes (0b10000000000 & 0xfffffdff) |
                        // 0b100000000000 = 0b110000000000.
                        LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.LongGenericData s4_ = this.insert(new LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.LongGenericData());
                        s4_.read = s4_.insert(LLVMI64LoadNode.create());
                        s4_.write = s4_.insert(LLVMI64StoreNode.create());
                        s4_.cmp = s4_.insert(LLVMAddressEqualsNode.create());
                        VarHandle.storeStoreFence();
                        this.longGeneric_cache = s4_;
                        this.long_cache = null;
                        state_0 = (state_0 & 0xfffffdff /* remove-active doLong(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode) */) | 0b100000000000 /* add-active doLongGeneric(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode, LLVMAddressEqualsNode) */;
                        this.specializationState_ = state_0;
                        return doLongGeneric(frameValue, asManagedPointer5_, comparisonValue8_, newValue8_, s4_.read, s4_.write, s4_.cmp);
                    }
                }
                // Managed address with two LLVMPointer values: pointer-width load and store nodes
                // and an address-equality node are built together and published through op8_cache.
                if (LLVMTypes.isPointer(comparisonValue)) {
                    LLVMPointer asPointer9_ = LLVMTypes.asPointer(comparisonValue);
                    if (LLVMTypes.isPointer(newValue)) {
                        LLVMPointer asPointer10_ = LLVMTypes.asPointer(newValue);
                        LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op8Data s5_ = this.insert(new LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op8Data());
                        s5_.read = s5_.insert(LLVMPointerLoadNode.create());
                        s5_.write = s5_.insert(LLVMPointerStoreNode.create());
                        s5_.cmp = s5_.insert(LLVMAddressEqualsNode.create());
                        VarHandle.storeStoreFence();
                        this.op8_cache = s5_;
                        state_0 = state_0 | 0b1000000000000 /* add-active doOp(LLVMManagedPointer, LLVMPointer, LLVMPointer, LLVMPointerLoadNode, LLVMPointerStoreNode, LLVMAddressEqualsNode) */;
                        this.specializationState_ = state_0;
                        return doOp(frameValue, asManagedPointer5_, asPointer9_, asPointer10_, s5_.read, s5_.write, s5_.cmp);
                    }
                }
            }
            // No guard accepted the inputs, e.g. an address that is neither a native nor a managed
            // pointer, or values of different widths such as an Integer with a Long.
            throw new UnsupportedSpecializationException(this, null, address, comparisonValue, newValue);
        }

        /**
         * Prefills every specialization except doLong: native bits 1 to 5, the byte, short and int
         * load/store pairs, doLongGeneric and the pointer triple, preparing each helper node, then
         * bit 0, for a final state of 0b1100111111111.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared; running again would build duplicate caches.
            if ((this.specializationState_ & 0b1) != 0 /* is-active Uninitialized */) {
                return;
            }
            // Native-address specializations carry no caches, so preparing them is only setting
            // their bits.
            this.specializationState_ |= 0b10 /* add-active doOp(LLVMNativePointer, byte, byte) */;
            this.specializationState_ |= 0b100 /* add-active doOp(LLVMNativePointer, short, short) */;
            this.specializationState_ |= 0b1000 /* add-active doOp(LLVMNativePointer, int, int) */;
            this.specializationState_ |= 0b10000 /* add-active doOp(LLVMNativePointer, long, long) */;
            this.specializationState_ |= 0b100000 /* add-active doOp(LLVMNativePointer, LLVMNativePointer, LLVMNativePointer) */;
            LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op5Data s0_ = this.insert(new LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op5Data());
            s0_.read = s0_.insert(LLVMI8LoadNode.create());
            s0_.write = s0_.insert(LLVMI8StoreNode.create());
            VarHandle.storeStoreFence();
            this.op5_cache = s0_;
            assert NodeUtil.assertRecursion(s0_.read, 1);
            ((GenerateAOT.Provider) s0_.read).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s0_.write, 1);
            ((GenerateAOT.Provider) s0_.write).prepareForAOT(language, root);
            this.specializationState_ |= 0b1000000 /* add-active doOp(LLVMManagedPointer, byte, byte, LLVMI8LoadNode, LLVMI8StoreNode) */;
            LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op6Data s1_ = this.insert(new LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op6Data());
            s1_.read = s1_.insert(LLVMI16LoadNode.create());
            s1_.write = s1_.insert(LLVMI16StoreNode.create());
            VarHandle.storeStoreFence();
            this.op6_cache = s1_;
            assert NodeUtil.assertRecursion(s1_.read, 1);
            ((GenerateAOT.Provider) s1_.read).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.write, 1);
            ((GenerateAOT.Provider) s1_.write).prepareForAOT(language, root);
            this.specializationState_ |= 0b10000000 /* add-active doOp(LLVMManagedPointer, short, short, LLVMI16LoadNode, LLVMI16StoreNode) */;
            LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op7Data s2_ = this.insert(new LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op7Data());
            s2_.read = s2_.insert(LLVMI32LoadNode.create());
            s2_.write = s2_.insert(LLVMI32StoreNode.create());
            VarHandle.storeStoreFence();
            this.op7_cache = s2_;
            assert NodeUtil.assertRecursion(s2_.read, 1);
            ((GenerateAOT.Provider) s2_.read).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2_.write, 1);
            ((GenerateAOT.Provider) s2_.write).prepareForAOT(language, root);
            this.specializationState_ |= 0b100000000 /* add-active doOp(LLVMManagedPointer, int, int, LLVMI32LoadNode, LLVMI32StoreNode) */;
            // The long case is prepared as doLongGeneric directly, so prepared code has no doLong
            // to rewrite; doLong's cache and bit are cleared to keep bits 9 and 11 exclusive.
            LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.LongGenericData s4_ = this.insert(new LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.LongGenericData());
            s4_.read = s4_.insert(LLVMI64LoadNode.create());
            s4_.write = s4_.insert(LLVMI64StoreNode.create());
            s4_.cmp = s4_.insert(LLVMAddressEqualsNode.create());
            VarHandle.storeStoreFence();
            this.longGeneric_cache = s4_;
            this.long_cache = null;
            this.specializationState_ &= 0xfffffdff /* remove-active doLong(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode) */;
            assert NodeUtil.assertRecursion(s4_.read, 1);
            ((GenerateAOT.Provider) s4_.read).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s4_.write, 1);
            ((GenerateAOT.Provider) s4_.write).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s4_.cmp, 1);
            ((GenerateAOT.Provider) s4_.cmp).prepareForAOT(language, root);
            this.specializationState_ |= 0b100000000000 /* add-active doLongGeneric(LLVMManagedPointer, long, long, LLVMI64LoadNode, LLVMI64StoreNode, LLVMAddressEqualsNode) */;
            LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op8Data s5_ = this.insert(new LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen.Op8Data());
            s5_.read = s5_.insert(LLVMPointerLoadNode.create());
            s5_.write = s5_.insert(LLVMPointerStoreNode.create());
            s5_.cmp = s5_.insert(LLVMAddressEqualsNode.create());
            VarHandle.storeStoreFence();
            this.op8_cache = s5_;
            assert NodeUtil.assertRecursion(s5_.read, 1);
            ((GenerateAOT.Provider) s5_.read).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s5_.write, 1);
            ((GenerateAOT.Provider) s5_.write).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s5_.cmp, 1);
            ((GenerateAOT.Provider) s5_.cmp).prepareForAOT(language, root);
            this.specializationState_ |= 0b1000000000000 /* add-active doOp(LLVMManagedPointer, LLVMPointer, LLVMPointer, LLVMPointerLoadNode, LLVMPointerStoreNode, LLVMAddressEqualsNode) */;
            // Bit 0 is set last; the next interpreted executeWithTarget sees it and calls
            // executeAndSpecialize, whose resetAOT_ discards everything prepared above.
            int state_0 = this.specializationState_;
            state_0 = state_0 | 0b1 /* add-active Uninitialized */;
            this.specializationState_ = state_0;
        }

        /**
         * Nothing happens unless bit 0 is set; then every bit, including the doLong exclusion, is
         * zeroed and the five caches prepareForAOT fills are cleared. long_cache needs no reset
         * because prepareForAOT leaves it null and no specialization runs while bit 0 is set.
         */
        private void resetAOT_() {
            int state_0 = this.specializationState_;
            if ((state_0 & 0b1) == 0 /* is-not-active Uninitialized */) {
                return;
            }
            this.specializationState_ = 0 /* remove-all */;
            this.op5_cache = null;
            this.op6_cache = null;
            this.op7_cache = null;
            this.longGeneric_cache = null;
            this.op8_cache = null;
        }

        /**
         * Factory for the internal node; allocResult goes to the superclass unchanged.
         */
        @NeverDefault
        public static LLVMCompareExchangeNode.LLVMCMPXCHInternalNode create(LLVMCompareExchangeNode.AllocResultNode allocResult) {
            return new LLVMCompareExchangeNodeGen.LLVMCMPXCHInternalNodeGen(allocResult);
        }

        @GeneratedBy(LLVMCompareExchangeNode.LLVMCMPXCHInternalNode.class)
        @DenyReplace
        private static final class Op5Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI8LoadNode read;
            @Child LLVMI8StoreNode write;

            Op5Data() {
            }

        }

        /**
         * Short-width load/store pair for managed addresses.
         */
        @GeneratedBy(LLVMCompareExchangeNode.LLVMCMPXCHInternalNode.class)
        @DenyReplace
        private static final class Op6Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI16LoadNode read;
            @Child LLVMI16StoreNode write;

            Op6Data() {
            }

        }

        /**
         * Int-width load/store pair for managed addresses.
         */
        @GeneratedBy(LLVMCompareExchangeNode.LLVMCMPXCHInternalNode.class)
        @DenyReplace
        private static final class Op7Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI32LoadNode read;
            @Child LLVMI32StoreNode write;

            Op7Data() {
            }

        }

        /**
         * Long-width load/store pair used by doLong; dropped when doLong is excluded or superseded
         * by doLongGeneric.
         */
        @GeneratedBy(LLVMCompareExchangeNode.LLVMCMPXCHInternalNode.class)
        @DenyReplace
        private static final class LongData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64LoadNode read;
            @Child LLVMI64StoreNode write;

            LongData() {
            }

        }

        /**
         * Long-width load/store pair plus an address-equality node, used by doLongGeneric.
         */
        @GeneratedBy(LLVMCompareExchangeNode.LLVMCMPXCHInternalNode.class)
        @DenyReplace
        private static final class LongGenericData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64LoadNode read;
            @Child LLVMI64StoreNode write;
            @Child LLVMAddressEqualsNode cmp;

            LongGenericData() {
            }

        }

        /**
         * Pointer-width load/store pair plus an address-equality node, used for managed addresses
         * with pointer values.
         */
        @GeneratedBy(LLVMCompareExchangeNode.LLVMCMPXCHInternalNode.class)
        @DenyReplace
        private static final class Op8Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMPointerLoadNode read;
            @Child LLVMPointerStoreNode write;
            @Child LLVMAddressEqualsNode cmp;

            Op8Data() {
            }

        }

    }
}
