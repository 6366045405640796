/*
 * Resolves which code a call to one LLVM function dispatches to, choosing between two strategies
 * recorded as bits in specializationState. While the function's fixed-code assumption holds and
 * its fixed code is an LLVM IR function or an intrinsic slow path, the node hands that code to
 * getCode directly. Otherwise it builds a lookup child once, keeps it in getGenericCache and
 * passes each later call to getGeneric. executeGeneric only reads the state, and any miss falls
 * into executeAndSpecialize, which sets the bits. Once the generic bit is set, getCode is not
 * chosen again unless the AOT reset clears the whole state.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.LLVMFunction;
import com.oracle.truffle.llvm.runtime.LLVMFunctionCode;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMLookupDispatchTargetSymbolNode.class)
public final class LLVMLookupDispatchTargetSymbolNodeGen extends LLVMLookupDispatchTargetSymbolNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks AOT preparation, bit 1 getCode and bit 2 getGeneric. Because the field is
     * compilation-final, compiled code folds these checks, so it is only changed after
     * transferToInterpreterAndInvalidate or before the node has run compiled.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Null until the generic strategy is first chosen; resetAOT_ clears it again.
     */
    @Child private GetGenericData getGenericCache;

    private LLVMLookupDispatchTargetSymbolNodeGen(LLVMFunction function) {
        super(function);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = specializationState;
        // An AOT-prepared state is only a guess, so the first interpreted call goes through
        // executeAndSpecialize, which resets it and profiles the real input. Compiled code keeps
        // using the prepared state.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(frameValue);
        }
        if ((state_0 & 0b110) != 0 /* is-active getCode(LLVMFunctionCode) || getGeneric(VirtualFrame, LLVMLookupDispatchTargetNode) */) {
            // The assumption is rechecked on every call. Once it is invalidated, this branch is
            // skipped and execution reaches respecialization, which then installs the generic
            // strategy.
            if ((state_0 & 0b10) != 0 /* is-active getCode(LLVMFunctionCode) */ && this.function.getFixedCodeAssumption().isValid()) {
                LLVMFunctionCode code__ = (this.function.getFixedCode());
                assert DSLSupport.assertIdempotence((code__ != null));
                assert DSLSupport.assertIdempotence((code__.isLLVMIRFunction() || code__.isIntrinsicFunctionSlowPath()));
                return this.getCode((code__));
            }
            if ((state_0 & 0b100) != 0 /* is-active getGeneric(VirtualFrame, LLVMLookupDispatchTargetNode) */) {
                GetGenericData s1_ = this.getGenericCache;
                // If the cache is absent, execution falls through to respecialization instead of
                // dereferencing null.
                if (s1_ != null) {
                    return this.getGeneric(frameValue, s1_.node_);
                }
            }
        }
        // Compiled code built for the old state must be discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue) {
        int state_0 = specializationState;
        if ((state_0 & 0b1) != 0 /* is-active AOT */) {
            this.resetAOT_();
            state_0 = specializationState;
        }
        LLVMFunctionCode code__ = null;
        // getCode is tried only while the generic bit is clear. Example: state 0b000, a valid
        // assumption and fixed code that is an LLVM IR function give state 0b010. Null code or any
        // other kind of code falls through to the generic branch.
        if ((state_0 & 0b100) == 0 /* is-not-active getGeneric(VirtualFrame, LLVMLookupDispatchTargetNode) */ && this.function.getFixedCodeAssumption().isValid()) {
            {
                code__ = (this.function.getFixedCode());
                if (code__ != null && (code__.isLLVMIRFunction() || code__.isIntrinsicFunctionSlowPath())) {
                    state_0 = state_0 | 0x1 << 1 /* add-active getCode(LLVMFunctionCode) */;
                    this.specializationState = state_0;
                    return this.getCode((code__));
                }
            }
        }
        {
            GetGenericData s1_ = this.insert(new GetGenericData());
            s1_.node_ = (s1_.insert((createLookupNode())));
            // Orders the child writes before the cache is published, so a thread that sees
            // getGenericCache also sees its node_.
            VarHandle.storeStoreFence();
            this.getGenericCache = s1_;
            // Drops the getCode bit so the fast path stops testing the assumption. Example: 0b010
            // becomes 0b000 and then 0b100.
            state_0 = (state_0 & 0xfffffffd) /* remove-active getCode(LLVMFunctionCode) */;
            state_0 = state_0 | 0b1 << 2 /* add-active getGeneric(VirtualFrame, LLVMLookupDispatchTargetNode) */;
            this.specializationState = state_0;
            return this.getGeneric(frameValue, s1_.node_);
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Callers must hold the AST lock whenever this node can be adopted; a second call returns
        // at once because bit 0 is already set.
        assert !isAdoptable() || (((ReentrantLock) getLock())).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & 0x1) != 0 /* already invoked */) {
            return;
        }

        GetGenericData s1_ = this.insert(new GetGenericData());
        s1_.node_ = (s1_.insert((createLookupNode())));
        VarHandle.storeStoreFence();
        this.getGenericCache = s1_;
        specializationState = specializationState & 0xfffffffd /* remove-active getCode(LLVMFunctionCode) */;
        // The lookup child is prepared for AOT as well, so the whole subtree is ready before bit 0
        // marks this node as prepared.
        assert NodeUtil.assertRecursion(s1_.node_, 1);
        ((GenerateAOT.Provider) s1_.node_).prepareForAOT(language, root);
        specializationState = (specializationState | 0x1 << 2 /* add-active getGeneric(VirtualFrame, LLVMLookupDispatchTargetNode) */);
        specializationState = (specializationState | 0x1);
    }

    /**
     * Restores a blank state, both bits and cache, so the first real call can choose getCode
     * again. It does nothing unless bit 0 is set.
     */
    private void resetAOT_() {
        int state_0 = specializationState;
        if ((state_0 & 0x1) == 0 /* already resetAOT_ */) {
            return;
        }
        specializationState = 0;
        getGenericCache = null;
    }

    @NeverDefault
    public static LLVMLookupDispatchTargetSymbolNode create(LLVMFunction function) {
        return new LLVMLookupDispatchTargetSymbolNodeGen(function);
    }

    /**
     * Wraps the lookup child in an adopted node so it can be published through one field write
     * after the fence.
     */
    @DenyReplace
    @GeneratedBy(LLVMLookupDispatchTargetSymbolNode.class)
    private static final class GetGenericData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMLookupDispatchTargetNode node_;

    }
}
