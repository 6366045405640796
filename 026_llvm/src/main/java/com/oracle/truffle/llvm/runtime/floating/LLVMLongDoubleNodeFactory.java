/*
 * Implements the specializing nodes that run unary and binary long-double operations through
 * native calls. Each node keeps an int state bitset and one small cache node per specialization.
 * executeGeneric first evaluates the child operand nodes, while execute takes operands that were
 * already evaluated. Both then run the active specialization, or fall back to
 * executeAndSpecialize, which picks a specialization, stores its cache, sets its bit and runs it.
 * prepareForAOT fills the AOT cache ahead of time and sets the prepared bit. The first interpreted
 * execution after that clears the AOT state and specializes again. Both node classes share one
 * SignatureLibrary factory.
 */
package com.oracle.truffle.llvm.runtime.floating;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.NativeContextExtension;
import com.oracle.truffle.llvm.runtime.interop.nfi.LLVMNativeConvertNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.nfi.api.SignatureLibrary;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only the two nested node classes and the shared library factory; it has no instance state.
 */
@GeneratedBy(LLVMLongDoubleNode.class)
public final class LLVMLongDoubleNodeFactory {

    /**
     * Node with one operand. It chooses between a native function node (doCall) and a
     * signature-library call (doCallAOT), and once doCallAOT is active it never returns to doCall.
     */
    @GeneratedBy(LLVMLongDoubleNode.LLVMLongDoubleUnaryNativeCallNode.class)
    @SuppressWarnings("javadoc")
    static final class LLVMLongDoubleUnaryNativeCallNodeGen extends LLVMLongDoubleNode.LLVMLongDoubleUnaryNativeCallNode implements GenerateAOT.Provider {

        /**
         * Specialization state: bit 0 marks the node as prepared for AOT, bit 1 activates
         * {@code doCall}, bit 2 activates {@code doCallAOT}.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Operand expression; only executeGeneric evaluates it, while execute reads args[0]
         * instead.
         */
        @Child private LLVMExpressionNode x_;
        /**
         * Set together with state bit 1 and cleared to null when doCallAOT replaces doCall.
         */
        @Child private CallData call_cache;
        /**
         * Set together with state bit 2, and cleared by resetAOT_ when the node leaves its
         * prepared state.
         */
        @Child private CallAOTData callAOT_cache;

        /**
         * The name, signature and kind are handed to the superclass, which uses them to create the
         * function and the converter.
         */
        private LLVMLongDoubleUnaryNativeCallNodeGen(String name, String signature, LLVMLongDoubleNode.LongDoubleKinds kind, LLVMExpressionNode x) {
            super(name, signature, kind);
            this.x_ = x;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public LLVMLongDoubleFloatingPoint execute(Object... args) {
            int state_0 = state;
            Object x = args[0];
            // A node prepared for AOT must pass through executeAndSpecialize once in the
            // interpreter, so that resetAOT_ clears the ahead-of-time state. Compiled code skips
            // this test.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-state_0 prepared(1) */) {
                return executeAndSpecialize(x);
            }
            // A single mask test gets past both cached paths when neither bit is set, for example
            // in state 0 before the first execution.
            if ((state_0 & 0b110) != 0 /* is-state_0 call(2) || callAOT(4) */) {
                if ((state_0 & 0b10) != 0 /* is-state_0 call(2) */) {
                    CallData s0_ = this.call_cache;
                    // The cache can be null while its bit still reads as set, because a racing
                    // specialization may have cleared it; in that case control falls through to
                    // re-specialization.
                    if (s0_ != null) {
                        assert (DSLSupport.assertIdempotence(s0_.function_ != null));
                        return doCall(x, s0_.function_, s0_.nativeConvert_);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 callAOT(4) */) {
                    CallAOTData s1_ = this.callAOT_cache;
                    if (s1_ != null) {
                        assert (DSLSupport.assertIdempotence(nativeCtxExtKey != null));
                        return doCallAOT(x, s1_.signatureLibrary_, s1_.nativeConvert_);
                    }
                }
            }
            // Reached when no bit matches or a cache was missing. Compiled code is invalidated so
            // that it can be rebuilt with the new state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x);
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state;
            // The operand is evaluated exactly once and the same value goes to whichever path
            // runs, including re-specialization.
            Object x__ = this.x_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-state_0 prepared(1) */) {
                return executeAndSpecialize(x__);
            }
            if ((state_0 & 0b110) != 0 /* is-state_0 call(2) || callAOT(4) */) {
                if ((state_0 & 0b10) != 0 /* is-state_0 call(2) */) {
                    CallData s0_ = this.call_cache;
                    if (s0_ != null) {
                        assert (DSLSupport.assertIdempotence(s0_.function_ != null));
                        return doCall(x__, s0_.function_, s0_.nativeConvert_);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 callAOT(4) */) {
                    CallAOTData s1_ = this.callAOT_cache;
                    if (s1_ != null) {
                        assert (DSLSupport.assertIdempotence(nativeCtxExtKey != null));
                        return doCallAOT(x__, s1_.signatureLibrary_, s1_.nativeConvert_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x__);
        }

        /**
         * Tries doCall first, then doCallAOT if nativeCtxExtKey is non-null, and otherwise throws.
         * The chosen specialization runs at once on the same operand.
         */
        private LLVMLongDoubleFloatingPoint executeAndSpecialize(Object x) {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-state_0 prepared(1) */) {
                // resetAOT_ sets state to 0, so the local copy is reloaded. Without this, the
                // stale prepared bits would be written back later.
                resetAOT_();
                state_0 = state;
            }
            // Once doCallAOT has been chosen, doCall is excluded. This keeps the node from going
            // back and forth between the two specializations.
            if ((state_0 & 0b100) == 0 /* is-not-state_0 callAOT(4) */) {
                // The function node is adopted by this node before the null test. A null result
                // means no native function was supplied, and control moves on to the AOT path.
                NativeContextExtension.WellKnownNativeFunctionNode function__shared = (this.insert(createFunction()));
                if (function__shared != null) {
                    {
                        CallData s0_ = this.insert(new CallData());
                        s0_.function_ = s0_.insert((function__shared));
                        s0_.nativeConvert_ = s0_.insert((createToLongDouble()));
                        // The fence makes the cache's child fields visible to other threads before
                        // the cache itself is published in call_cache.
                        VarHandle.storeStoreFence();
                        this.call_cache = s0_;
                        // For example, state 0 becomes 0b10 and state 0b1 (after reset) becomes
                        // 0b10.
                        state_0 = state_0 | 0b10 /* add-state_0 call(2) */;
                        this.state = state_0;
                        return doCall(x, function__shared, s0_.nativeConvert_);
                    }
                }
            }
            if (this.nativeCtxExtKey != null) {
                {
                    CallAOTData s1_ = this.insert(new CallAOTData());
                    // A dispatched library with limit 1 caches one receiver type, and the cache
                    // rejects null.
                    SignatureLibrary signatureLibrary__ = s1_.insert((SIGNATURE_LIBRARY_.createDispatched(1)));
                    Objects.requireNonNull(signatureLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.signatureLibrary_ = signatureLibrary__;
                    s1_.nativeConvert_ = s1_.insert((createToLongDouble()));
                    VarHandle.storeStoreFence();
                    this.callAOT_cache = s1_;
                    // doCallAOT replaces doCall. The call cache is dropped and bit 1 cleared, so
                    // state 0b10 becomes 0b100.
                    this.call_cache = null;
                    state_0 = state_0 & 0xfffffffd /* remove-state_0 call(2) */;
                    this.state = state_0 = state_0 | 0b100 /* add-state_0 callAOT(4) */;
                    return doCallAOT(x, s1_.signatureLibrary_, s1_.nativeConvert_);
                }
            }
            // Thrown only when createFunction returned null and nativeCtxExtKey is null. It
            // reports the operand node and its value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.x_}, x);
        }

        /**
         * Runs under the AST lock whenever the node can be adopted. It is idempotent through the
         * prepared bit and only fills the doCallAOT cache, because doCall is not prepared ahead of
         * time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-state_0 prepared(1) */) {
                // skip prepare for AOT if already prepared.
                return;
            }
            if (this.nativeCtxExtKey != null) {
                {
                    CallAOTData s1_ = this.insert(new CallAOTData());
                    SignatureLibrary signatureLibrary__ = s1_.insert((SIGNATURE_LIBRARY_.createDispatched(1)));
                    Objects.requireNonNull(signatureLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.signatureLibrary_ = signatureLibrary__;
                    s1_.nativeConvert_ = s1_.insert((createToLongDouble()));
                    VarHandle.storeStoreFence();
                    this.callAOT_cache = s1_;
                    this.call_cache = null;
                    this.state &= 0xfffffffd /* remove-state_0 call(2) */;
                    // Libraries that support AOT are prepared recursively with the same language
                    // and root.
                    if ((s1_.signatureLibrary_) instanceof GenerateAOT.Provider) {
                        assert (NodeUtil.assertRecursion((s1_.signatureLibrary_), 1));
                        ((GenerateAOT.Provider) (s1_.signatureLibrary_)).prepareForAOT(language, root);
                    }
                    // The bit is set only after the library has been prepared, so a prepared
                    // result is 0b101 and, without a native context extension, just 0b1.
                    this.state |= 0b100 /* add-state_0 callAOT(4) */;
                }
            }
            int state_0 = state;
            this.state = state_0 = state_0 | 0b1 /* add-state_0 prepared(1) */;
            return;
        }

        /**
         * Does nothing unless the node is prepared. Otherwise it clears every bit and the AOT
         * cache, so the next specialization starts from scratch. call_cache is already null
         * because preparation cleared it.
         */
        private void resetAOT_() {
            int state_0 = state;
            if ((state_0 & 0b1) == 0 /* is-not-state_0 prepared(1) */) {
                return;
            }
            this.state = 0;
            this.callAOT_cache = null;
        }

        /**
         * This is the only way to build the node, since the constructor is private; the result is
         * never null.
         */
        @NeverDefault
        public static LLVMLongDoubleNode.LLVMLongDoubleUnaryNativeCallNode create(String name, String signature, LLVMLongDoubleNode.LongDoubleKinds kind, LLVMExpressionNode x) {
            return new LLVMLongDoubleUnaryNativeCallNodeGen(name, signature, kind, x);
        }

        /**
         * Groups the function node and its result converter so that both are published at once
         * through one field.
         */
        @GeneratedBy(LLVMLongDoubleNode.LLVMLongDoubleUnaryNativeCallNode.class)
        @DenyReplace
        private static final class CallData extends Node implements DSLSupport.SpecializationDataNode {

            @Child NativeContextExtension.WellKnownNativeFunctionNode function_;
            @Child LLVMNativeConvertNode nativeConvert_;

            CallData() {
            }

        }
        /**
         * Groups the signature library and the converter used by doCallAOT.
         */
        @GeneratedBy(LLVMLongDoubleNode.LLVMLongDoubleUnaryNativeCallNode.class)
        @DenyReplace
        private static final class CallAOTData extends Node implements DSLSupport.SpecializationDataNode {

            @Child SignatureLibrary signatureLibrary_;
            @Child LLVMNativeConvertNode nativeConvert_;

            CallAOTData() {
            }

        }
    }
    /**
     * Two-operand node with the same doCall and doCallAOT scheme, plus doCallNoNative. That third
     * path needs no cache and runs when nativeCtxExtKey is null and both operands are
     * LLVMLongDoubleFloatingPoint values.
     */
    @GeneratedBy(LLVMLongDoubleNode.LLVMLongDoubleNativeCallNode.class)
    @SuppressWarnings("javadoc")
    static final class LLVMLongDoubleNativeCallNodeGen extends LLVMLongDoubleNode.LLVMLongDoubleNativeCallNode implements GenerateAOT.Provider {

        /**
         * Specialization state: bit 0 marks the node as prepared for AOT, bit 1 activates
         * {@code doCall}, bit 2 activates {@code doCallAOT}, bit 3 activates
         * {@code doCallNoNative}.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Child private LLVMExpressionNode x_;
        @Child private LLVMExpressionNode y_;
        @Child private CallData call_cache;
        @Child private CallAOTData callAOT_cache;

        private LLVMLongDoubleNativeCallNodeGen(String name, String signature, LLVMLongDoubleNode.LongDoubleKinds kind, LLVMExpressionNode x, LLVMExpressionNode y) {
            super(name, signature, kind);
            this.x_ = x;
            this.y_ = y;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public LLVMLongDoubleFloatingPoint execute(Object... args) {
            int state_0 = state;
            Object x = args[0];
            Object y = args[1];
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-state_0 prepared(1) */) {
                return executeAndSpecialize(x, y);
            }
            // Bits 1 to 3 are tested together first, then bits 1 and 2 as the cached native paths.
            if ((state_0 & 0b1110) != 0 /* is-state_0 call(2) || callAOT(4) || callNoNative(8) */) {
                if ((state_0 & 0b110) != 0 /* is-state_0 call(2) || callAOT(4) */) {
                    if ((state_0 & 0b10) != 0 /* is-state_0 call(2) */) {
                        CallData s0_ = this.call_cache;
                        if (s0_ != null) {
                            assert (DSLSupport.assertIdempotence(s0_.function_ != null));
                            return doCall(x, y, s0_.function_, s0_.nativeConvert_);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 callAOT(4) */) {
                        CallAOTData s1_ = this.callAOT_cache;
                        if (s1_ != null) {
                            assert (DSLSupport.assertIdempotence(nativeCtxExtKey != null));
                            return doCallAOT(x, y, s1_.signatureLibrary_, s1_.nativeConvert_);
                        }
                    }
                }
                // doCallNoNative has no cache, so the operand types are checked on every
                // execution. Operands of any other type fall through to re-specialization.
                if ((state_0 & 0b1000) != 0 /* is-state_0 callNoNative(8) */ && x instanceof LLVMLongDoubleFloatingPoint) {
                    LLVMLongDoubleFloatingPoint x_ = (LLVMLongDoubleFloatingPoint) x;
                    if (y instanceof LLVMLongDoubleFloatingPoint) {
                        LLVMLongDoubleFloatingPoint y_ = (LLVMLongDoubleFloatingPoint) y;
                        // The nativeCtxExtKey condition is only asserted here; it was checked when
                        // bit 3 was set.
                        assert (DSLSupport.assertIdempotence((nativeCtxExtKey == null)));
                        return doCallNoNative(x_, y_);
                    }
                }
            }
            // As in the unary node, a missing cache or an unmatched state invalidates compiled
            // code and specializes again with the same operands.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x, y);
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state;
            Object x__ = this.x_.executeGeneric(frameValue);
            // Both operands are evaluated, x before y, before any state test.
            Object y__ = this.y_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-state_0 prepared(1) */) {
                return executeAndSpecialize(x__, y__);
            }
            if ((state_0 & 0b1110) != 0 /* is-state_0 call(2) || callAOT(4) || callNoNative(8) */) {
                if ((state_0 & 0b110) != 0 /* is-state_0 call(2) || callAOT(4) */) {
                    if ((state_0 & 0b10) != 0 /* is-state_0 call(2) */) {
                        CallData s0_ = this.call_cache;
                        if (s0_ != null) {
                            assert (DSLSupport.assertIdempotence(s0_.function_ != null));
                            return doCall(x__, y__, s0_.function_, s0_.nativeConvert_);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 callAOT(4) */) {
                        CallAOTData s1_ = this.callAOT_cache;
                        if (s1_ != null) {
                            assert (DSLSupport.assertIdempotence(nativeCtxExtKey != null));
                            return doCallAOT(x__, y__, s1_.signatureLibrary_, s1_.nativeConvert_);
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0 callNoNative(8) */ && x__ instanceof LLVMLongDoubleFloatingPoint) {
                    LLVMLongDoubleFloatingPoint x_2 = (LLVMLongDoubleFloatingPoint) x__;
                    if (y__ instanceof LLVMLongDoubleFloatingPoint) {
                        LLVMLongDoubleFloatingPoint y_2 = (LLVMLongDoubleFloatingPoint) y__;
                        assert (DSLSupport.assertIdempotence((nativeCtxExtKey == null)));
                        return doCallNoNative(x_2, y_2);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x__, y__);
        }

        /**
         * The same order as the unary node applies, with doCallNoNative as a third choice before
         * the exception is thrown.
         */
        private LLVMLongDoubleFloatingPoint executeAndSpecialize(Object x, Object y) {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-state_0 prepared(1) */) {
                resetAOT_();
                state_0 = state;
            }
            if ((state_0 & 0b100) == 0 /* is-not-state_0 callAOT(4) */) {
                // A non-null function node always wins here unless doCallAOT is already active, so
                // doCallNoNative is reached only when createFunction returns null.
                NativeContextExtension.WellKnownNativeFunctionNode function__shared = (this.insert(createFunction()));
                if (function__shared != null) {
                    {
                        CallData s0_ = this.insert(new CallData());
                        s0_.function_ = s0_.insert((function__shared));
                        s0_.nativeConvert_ = s0_.insert((createToLongDouble()));
                        VarHandle.storeStoreFence();
                        this.call_cache = s0_;
                        state_0 = state_0 | 0b10 /* add-state_0 call(2) */;
                        this.state = state_0;
                        return doCall(x, y, function__shared, s0_.nativeConvert_);
                    }
                }
            }
            if (this.nativeCtxExtKey != null) {
                {
                    CallAOTData s1_ = this.insert(new CallAOTData());
                    SignatureLibrary signatureLibrary__ = s1_.insert((SIGNATURE_LIBRARY_.createDispatched(1)));
                    Objects.requireNonNull(signatureLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.signatureLibrary_ = signatureLibrary__;
                    s1_.nativeConvert_ = s1_.insert((createToLongDouble()));
                    VarHandle.storeStoreFence();
                    // Switching to doCallAOT drops the doCall cache and bit 1 while keeping any
                    // other bits. For example, 0b1010 becomes 0b1100.
                    this.callAOT_cache = s1_;
                    this.call_cache = null;
                    state_0 = state_0 & 0xfffffffd /* remove-state_0 call(2) */;
                    this.state = state_0 = state_0 | 0b100 /* add-state_0 callAOT(4) */;
                    return doCallAOT(x, y, s1_.signatureLibrary_, s1_.nativeConvert_);
                }
            }
            // The fallback needs both operands to be long-double values and no native context
            // extension.
            if (x instanceof LLVMLongDoubleFloatingPoint) {
                LLVMLongDoubleFloatingPoint x_ = (LLVMLongDoubleFloatingPoint) x;
                if (y instanceof LLVMLongDoubleFloatingPoint) {
                    LLVMLongDoubleFloatingPoint y_ = (LLVMLongDoubleFloatingPoint) y;
                    if ((nativeCtxExtKey == null)) {
                        // No cache is stored, only the bit: for example, state 0 becomes 0b1000.
                        this.state = state_0 = state_0 | 0b1000 /* add-state_0 callNoNative(8) */;
                        return doCallNoNative(x_, y_);
                    }
                }
            }
            // Reports both operand nodes and their values when none of the three guards matched.
            throw new UnsupportedSpecializationException(this, new Node[] {this.x_, this.y_}, x, y);
        }

        /**
         * Under the AST lock, this prepares doCallAOT when an extension key exists and marks
         * doCallNoNative otherwise. The two results are mutually exclusive.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-state_0 prepared(1) */) {
                // skip prepare for AOT if already prepared.
                return;
            }
            if (this.nativeCtxExtKey != null) {
                {
                    CallAOTData s1_ = this.insert(new CallAOTData());
                    SignatureLibrary signatureLibrary__ = s1_.insert((SIGNATURE_LIBRARY_.createDispatched(1)));
                    Objects.requireNonNull(signatureLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.signatureLibrary_ = signatureLibrary__;
                    s1_.nativeConvert_ = s1_.insert((createToLongDouble()));
                    VarHandle.storeStoreFence();
                    this.callAOT_cache = s1_;
                    this.call_cache = null;
                    this.state &= 0xfffffffd /* remove-state_0 call(2) */;
                    // Prepared recursively only when the library implements GenerateAOT.Provider.
                    if ((s1_.signatureLibrary_) instanceof GenerateAOT.Provider) {
                        assert (NodeUtil.assertRecursion((s1_.signatureLibrary_), 1));
                        ((GenerateAOT.Provider) (s1_.signatureLibrary_)).prepareForAOT(language, root);
                    }
                    this.state |= 0b100 /* add-state_0 callAOT(4) */;
                }
            }
            // doCallNoNative has no cache to prepare, so only its bit is set.
            if ((nativeCtxExtKey == null)) {
                this.state |= 0b1000 /* add-state_0 callNoNative(8) */;
            }
            int state_0 = state;
            // For example, without an extension the state becomes 0b1001; with one, it becomes
            // 0b101.
            this.state = state_0 = state_0 | 0b1 /* add-state_0 prepared(1) */;
            return;
        }

        /**
         * Does nothing unless the node is prepared; otherwise it clears all bits, including bit 3,
         * and the AOT cache.
         */
        private void resetAOT_() {
            int state_0 = state;
            if ((state_0 & 0b1) == 0 /* is-not-state_0 prepared(1) */) {
                return;
            }
            this.state = 0;
            this.callAOT_cache = null;
        }

        /**
         * Public factory for the two-operand node; the result is never null.
         */
        @NeverDefault
        public static LLVMLongDoubleNode.LLVMLongDoubleNativeCallNode create(String name, String signature, LLVMLongDoubleNode.LongDoubleKinds kind, LLVMExpressionNode x, LLVMExpressionNode y) {
            return new LLVMLongDoubleNativeCallNodeGen(name, signature, kind, x, y);
        }

        /**
         * Same pairing of function node and converter as in the unary node, owned separately by
         * this class.
         */
        @GeneratedBy(LLVMLongDoubleNode.LLVMLongDoubleNativeCallNode.class)
        @DenyReplace
        private static final class CallData extends Node implements DSLSupport.SpecializationDataNode {

            @Child NativeContextExtension.WellKnownNativeFunctionNode function_;
            @Child LLVMNativeConvertNode nativeConvert_;

            CallData() {
            }

        }
        /**
         * The signature library and converter used by the two-operand doCallAOT.
         */
        @GeneratedBy(LLVMLongDoubleNode.LLVMLongDoubleNativeCallNode.class)
        @DenyReplace
        private static final class CallAOTData extends Node implements DSLSupport.SpecializationDataNode {

            @Child SignatureLibrary signatureLibrary_;
            @Child LLVMNativeConvertNode nativeConvert_;

            CallAOTData() {
            }

        }
    }
    /**
     * Resolved once when the class is initialized and shared by both node classes to create
     * dispatched SignatureLibrary instances.
     */
    private static final LibraryFactory<SignatureLibrary> SIGNATURE_LIBRARY_ = LibraryFactory.resolve(SignatureLibrary.class);
}
