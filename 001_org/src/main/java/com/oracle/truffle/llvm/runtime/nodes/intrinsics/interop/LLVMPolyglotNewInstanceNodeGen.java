/*
 * Evaluates the object child; if the result is a managed pointer, doNew runs with a cached
 * ForeignToLLVM converter and a BranchProfile, and any other value goes to fallback. In state_,
 * bit 0 marks AOT preparation, bit 1 marks doNew as active and bit 2 marks fallback as active.
 * Both specializations can be active together, so one node can serve mixed inputs. Unmatched
 * executions go through executeAndSpecialize, which builds newCache for managed pointers or only
 * sets the fallback bit for other values. prepareForAOT activates both ahead of time, and
 * resetAOT_ undoes this on the first interpreted run.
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
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotNewInstance.class)
public final class LLVMPolyglotNewInstanceNodeGen extends LLVMPolyglotNewInstance implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode object_;
    @CompilerDirectives.CompilationFinal private int state_;

    @Node.Child private NewData newCache;

    /**
     * args and argTypes go to the superclass; only object is evaluated by this node.
     */
    private LLVMPolyglotNewInstanceNodeGen(LLVMExpressionNode[] args, Type[] argTypes, LLVMExpressionNode object) {
        super(args, argTypes);
        this.object_ = object;
    }

    /**
     * Keeps a managed pointer out of fallback until doNew is active; for example, with state 0b100
     * and a managed pointer it returns false, so the call falls through to specialization and
     * doNew gets activated.
     */
    private boolean fallbackGuard(int state, Object objectValue) {
        if (((state & 0b010) == 0 /* is-not-active doNew */)
                        && LLVMTypes.isManagedPointer(objectValue)) {
            return false;
        }
        return true;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object object_Value = this.object_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-aot */ {
            return executeAndSpecialize(frameValue, object_Value);
        }
        // Mask 0b110 tests whether either doNew or fallback is active.
        if ((state & 0b110) != 0 /* is-active doNew || fallback */) {
            if (((state & 0b010) != 0 /* is-active doNew */) && LLVMTypes.isManagedPointer(object_Value)) {
                LLVMManagedPointer object_ = LLVMTypes.asManagedPointer(object_Value);
                NewData s3_ = this.newCache;
                // The cache is checked for null because resetAOT_ can clear it.
                if (s3_ != null) {
                    return doNew(frameValue, object_, s3_.toLLVM, s3_.exception);
                }
            }
            // Non-pointer values, or pointers that doNew could not take, reach fallback only when
            // its bit is set and the guard agrees.
            if ((state & 0b100) != 0 /* is-active fallback(Object) */ && fallbackGuard(state, object_Value)) {
                return fallback(object_Value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, object_Value);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object object_Value) {
        int state = state_;
        if ((state & 0b1) != 0) /* is-aot */ {
            resetAOT_();
            state = state_;
        }
        // The value's type alone selects the specialization; other bits already in state, such as
        // the fallback bit, are kept when doNew is added.
        if (LLVMTypes.isManagedPointer(object_Value)) {
            LLVMManagedPointer object_ = LLVMTypes.asManagedPointer(object_Value);
            NewData s3_ = super.insert(new NewData());
            s3_.toLLVM = s3_.insert(createForeignToLLVM());
            BranchProfile exception = BranchProfile.create();
            // Rejects a null profile, because the cached exception field must never hold a default
            // value.
            Objects.requireNonNull(exception,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s3_.exception = exception;
            // Orders the writes to the cache's fields before newCache is published to other
            // threads.
            VarHandle.storeStoreFence();
            newCache = s3_;
            state_ = state = state | 0b010 /* add-active doNew */;
            return doNew(frameValue, object_, s3_.toLLVM, exception);
        }
        // Fallback needs no cached data, so only its state bit is set; a state of 0b010 becomes
        // 0b110.
        state_ = state = state | 0b100 /* add-active fallback(Object) */;
        return fallback(object_Value);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        if ((state & 0b1) != 0 /* is-aot */) {
            return;
        }
        {
            NewData s3_ = super.insert(new NewData());
            s3_.toLLVM = s3_.insert(createForeignToLLVM());
            BranchProfile exception = BranchProfile.create();
            Objects.requireNonNull(exception,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s3_.exception = exception;
            // Unlike the runtime path, the profile is disabled in the cache that prepareForAOT
            // builds.
            s3_.exception.disable();
            VarHandle.storeStoreFence();
            newCache = s3_;
            state = state | 0b010 /* add-active doNew */;
        }
        state = state | 0b100 /* add-active fallback(Object) */;
        // From 0 the state ends as 0b111, with both specializations active plus the AOT mark.
        state_ = state = state | 0b001 /* set-aot */;
    }

    private void resetAOT_() {
        int state = state_;
        if ((state & 0b1) == 0) {
            return;
        }
        state_ = state = 0;
        // Only doNew has cached data to drop; clearing the state also deactivates fallback.
        newCache = null;
    }

    @NeverDefault
    public static LLVMPolyglotNewInstance create(LLVMExpressionNode[] args, Type[] argTypes, LLVMExpressionNode object) {
        return new LLVMPolyglotNewInstanceNodeGen(args, argTypes, object);
    }

    @DenyReplace
    @GeneratedBy(LLVMPolyglotNewInstance.class)
    private static final class NewData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child ForeignToLLVM toLLVM;
        /**
         * The profile is fixed for compilation once it is stored, and doNew receives it as its
         * exception argument.
         */
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        NewData() {
        }

    }
}
