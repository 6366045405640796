/*
 * Evaluates the name child and passes the result to doImport along with a ForeignToLLVM converter,
 * which is created once and kept in importCache. In state_, bit 0 marks a node prepared by
 * prepareForAOT and bit 1 marks doImport as active. executeGeneric uses the cached converter
 * directly when bit 1 is set and the cache exists; otherwise it invalidates compiled code and
 * calls executeAndSpecialize. The first interpreted run of an AOT-prepared node clears that state
 * through resetAOT_ and then builds the cache again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotJavaType.class)
public final class LLVMPolyglotJavaTypeNodeGen extends LLVMPolyglotJavaType implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode name_;
    /**
     * Bit 0 means AOT-prepared and bit 1 means doImport is active; a value of 0 means nothing is
     * specialized yet.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * Null until the node is first specialized or prepared for AOT, and set back to null by
     * resetAOT_.
     */
    @Node.Child private ImportData importCache;

    private LLVMPolyglotJavaTypeNodeGen(LLVMExpressionNode name) {
        this.name_ = name;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object nameValue_ = this.name_.executeGeneric(frameValue);
        // In the interpreter, an AOT-prepared node always goes through executeAndSpecialize, which
        // drops the AOT state before caching again.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-aot */ {
            return executeAndSpecialize(nameValue_);
        }
        if ((state & 0b010) != 0 /* is-active doImport */) {
            ImportData s1_ = this.importCache;
            if (s1_ != null) {
                return doImport(nameValue_, s1_.toLLVM);
            }
        }
        // Reaching here means doImport is not usable yet, so compiled code that assumed otherwise
        // is discarded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(nameValue_);
    }

    private Object executeAndSpecialize(Object nameValue) {
        int state = state_;
        if ((state & 0b1) != 0) /* is-aot */ {
            resetAOT_();
            // After the reset, state is 0, so the bits added below start from scratch.
            state = state_;
        }
        ImportData s1_ = super.insert(new ImportData());
        s1_.toLLVM = s1_.insert(createForeignToLLVM());
        // Makes sure toLLVM is written before importCache is published, so a thread that sees a
        // non-null cache also sees its converter.
        VarHandle.storeStoreFence();
        importCache = s1_;
        // For example, a fresh state of 0 becomes 0b010.
        state_ = state = state | 0b010 /* add-active doImport */;
        return doImport(nameValue, s1_.toLLVM);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        if ((state & 0b1) != 0 /* is-aot */) {
            return;
        }
        {
            ImportData s1_ = super.insert(new ImportData());
            s1_.toLLVM = s1_.insert(createForeignToLLVM());
            VarHandle.storeStoreFence();
            importCache = s1_;
            state = state | 0b010 /* add-active doImport */;
        }
        // From 0 the state becomes 0b011: doImport is active and the AOT mark is set.
        state_ = state = state | 0b001 /* set-aot */;
    }

    private void resetAOT_() {
        int state = state_;
        if ((state & 0b1) == 0) {
            return;
        }
        // Clears the doImport bit along with the AOT bit, which makes the next execution build a
        // fresh cache.
        state_ = state = 0;
        importCache = null;
    }

    @NeverDefault
    public static LLVMPolyglotJavaType create(LLVMExpressionNode name) {
        return new LLVMPolyglotJavaTypeNodeGen(name);
    }

    @DenyReplace
    @GeneratedBy(LLVMPolyglotJavaType.class)
    private static final class ImportData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child ForeignToLLVM toLLVM;

        ImportData() {
        }

    }
}
