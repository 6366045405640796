/*
 * Evaluates a pointer child and a type child, then calls doPointer when the type is a Structured
 * interop type or doError when it is a Value type, and rejects anything else. The int state
 * records which paths have run: bit 0 marks AOT preparation, bit 1 doPointer and bit 2 doError.
 * executeGeneric runs a path only if its bit is set; any miss deoptimizes into
 * executeAndSpecialize, which sets the matching bit and runs that path.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.typed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotFromTyped.class)
public final class LLVMPolyglotFromTypedNodeGen extends LLVMPolyglotFromTyped implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode ptrNode_;
    @Child private LLVMExpressionNode typeidNode_;
    /**
     * Bit set of active paths. Bits are only added in executeAndSpecialize and only cleared all at
     * once by resetAOT_. The field is compilation-final, so every change must come with
     * deoptimization, as the slow path does.
     */
    @CompilationFinal private int state;

    private LLVMPolyglotFromTypedNodeGen(LLVMExpressionNode ptr, LLVMExpressionNode typeid) {
        this.ptrNode_ = ptr;
        this.typeidNode_ = typeid;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state;
        // Both children run before any state check, so each is evaluated exactly once per
        // execution, even when the slow path is taken.
        Object ptrObject_ = this.ptrNode_.executeGeneric(frameValue);
        Object typeidObject_ = this.typeidNode_.executeGeneric(frameValue);
        // After AOT preparation the interpreter always goes to the slow path, which drops the
        // preset bits; compiled code keeps using them.
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT-prepared */) {
            return executeAndSpecialize(ptrObject_, typeidObject_);
        }
        if ((state_0 & 0b110) != 0 /* is-active doPointer(LLVMPointer, Structured) || doError(LLVMPointer, Value) */) {
            if (LLVMTypes.isPointer(ptrObject_)) {
                LLVMPointer ptrPointer__ = LLVMTypes.asPointer(ptrObject_);
                if ((state_0 & 0b10) != 0 /* is-active doPointer(LLVMPointer, Structured) */ && typeidObject_ instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured typeidStructured_ = (LLVMInteropType.Structured) typeidObject_;
                    return doPointer(ptrPointer__, typeidStructured_);
                }
                if ((state_0 & 0b100) != 0 /* is-active doError(LLVMPointer, Value) */ && typeidObject_ instanceof LLVMInteropType.Value) {
                    LLVMInteropType.Value typeidValueType = (LLVMInteropType.Value) typeidObject_;
                    return doError(ptrPointer__, typeidValueType);
                }
            }
        }
        // Reached for a non-pointer, for a type that is neither Structured nor Value, or for a
        // path whose bit is not yet set. Compiled code is invalidated before the state grows.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ptrObject_, typeidObject_);
    }

    /**
     * Example: a first call with a Structured type moves state from 0b000 to 0b010; a later call
     * with a Value type adds 0b100, giving 0b110.
     */
    private LLVMPointer executeAndSpecialize(Object ptrObject, Object typeidObject) {
        if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
            this.resetAOT_();
        }
        int state_0 = this.state;
        {
            if (LLVMTypes.isPointer(ptrObject)) {
                LLVMPointer ptrPointer__ = LLVMTypes.asPointer(ptrObject);
                if (typeidObject instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured typeidStructured_ = (LLVMInteropType.Structured) typeidObject;
                    this.state = state_0 = state_0 | 0b10 /* add-active doPointer(LLVMPointer, Structured) */;
                    return doPointer(ptrPointer__, typeidStructured_);
                }
                if (typeidObject instanceof LLVMInteropType.Value) {
                    LLVMInteropType.Value typeidValueType = (LLVMInteropType.Value) typeidObject;
                    this.state = state_0 = state_0 | 0b100 /* add-active doError(LLVMPointer, Value) */;
                    return doError(ptrPointer__, typeidValueType);
                }
            }
        }
        // Thrown when the first value is not a pointer or the type is neither Structured nor
        // Value; no bit is set in that case.
        throw new UnsupportedSpecializationException(this, new Node[] {this.ptrNode_, this.typeidNode_}, ptrObject, typeidObject);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state;
        if ((state_0 & 0b110) == 0 /* is-not-active doPointer(LLVMPointer, Structured) || doError(LLVMPointer, Value) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so zero means one active path. For example,
            // 0b010 & 0b001 = 0 is monomorphic, while 0b110 & 0b101 = 0b100 is polymorphic.
            if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-active doPointer(LLVMPointer, Structured) || doError(LLVMPointer, Value) */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = this.state;
        if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
            return;
        }
        // Presets both paths along with the AOT bit, so compiled code needs no deoptimization for
        // either type.
        this.state = state_0 = state_0 | 0b111 /* add-active AOT-prepared | doPointer(LLVMPointer, Structured) | doError(LLVMPointer, Value) */;
    }

    private void resetAOT_() {
        int state_0 = this.state;
        if ((state_0 & 0b1) == 0 /* is-not-active AOT-prepared */) {
            return;
        }
        this.state = 0;
    }

    public static LLVMPolyglotFromTyped create(LLVMExpressionNode ptr, LLVMExpressionNode typeid) {
        return new LLVMPolyglotFromTypedNodeGen(ptr, typeid);
    }

}
