/*
 * Chooses how to invoke a named method through a pointer from the kind of interop type it is
 * given: a Clazz goes to doClazz, a Struct for which isClass is false goes to doStruct, and any
 * other type goes to doError. state_0_ is a bit set in which bit 0 marks the AOT-prepared state
 * and bits 1 to 3 mark doClazz, doStruct and doError as active. execute tries the active cases in
 * that order with their cached child nodes, and when none matches it invalidates compiled code and
 * calls executeAndSpecialize, which builds the caches for the matching case, sets its bit and runs
 * it. The Uncached variant makes the same choice on each call with uncached helpers and keeps no
 * state.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMInteropInvokeNode.class)
public final class LLVMInteropInvokeNodeGen extends LLVMInteropInvokeNode implements GenerateAOT.Provider {

    private static final Uncached UNCACHED = new Uncached();
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bits: 0b1 AOT, 0b10 doClazz, 0b100 doStruct, 0b1000 doError; bits are only ever added,
     * except that resetAOT_ clears all of them at once.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Non-null once doClazz has been specialized; it holds the three child nodes that case needs.
     */
    @Child private ClazzData clazz_cache;
    /**
     * Dispatched interop library for the doStruct case, created on the first qualifying Struct
     * call.
     */
    @Child private InteropLibrary struct_interop_;

    private LLVMInteropInvokeNodeGen() {
    }

    /**
     * True only when neither other case could apply. Example: with state 0b1000 and a Clazz type,
     * the first check returns false, execute falls through to specialization, and that call takes
     * doClazz instead of doError.
     */
    private boolean fallbackGuard_(int state, LLVMPointer ptr, LLVMInteropType type, String callTargetName, Object[] argumentsWithoutSelf) {
        if ((state & 0b10) == 0 /* is-not doClazz */ && type instanceof LLVMInteropType.Clazz) {
            return false;
        }
        if (type instanceof LLVMInteropType.Struct type_ && !LLVMInteropInvokeNode.isClass(type_)) {
            return false;
        }
        return true;
    }

    @Override
    public Object execute(LLVMPointer ptr, LLVMInteropType type, String callTargetName, Object[] argumentsWithoutSelf) throws ArityException, UnknownIdentifierException, UnsupportedTypeException, UnsupportedMessageException {
        int state_0 = state_0_;
        // While the AOT bit is set, interpreted calls always go through executeAndSpecialize,
        // which clears that bit first; compiled code keeps using the preset state.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(ptr, type, callTargetName, argumentsWithoutSelf);
        }
        if ((state_0 & 0b1110) != 0 /* is-active doClazz || doStruct || doError */) {
            if ((state_0 & 0b10) != 0 /* is-active doClazz */ && type instanceof LLVMInteropType.Clazz type1) {
                ClazzData s0_ = this.clazz_cache;
                // The null check guards against reading the cache before it has been published.
                if (s0_ != null) {
                    return doClazz(ptr, type1, callTargetName, argumentsWithoutSelf, s0_.invoke_, s0_.selfPackNode_, s0_.interop_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doStruct */ && type instanceof LLVMInteropType.Struct type2) {
                InteropLibrary interop__ = this.struct_interop_;
                // isClass is checked again because the doStruct bit only says some Struct was
                // seen, not that this one qualifies.
                if (interop__ != null && !LLVMInteropInvokeNode.isClass(type2)) {
                    return doStruct(ptr, type2, callTargetName, argumentsWithoutSelf, interop__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active doError */) {
                if (fallbackGuard_(state_0, ptr, type, callTargetName, argumentsWithoutSelf)) {
                    return doError(ptr, type, callTargetName, argumentsWithoutSelf);
                }
            }
        }
        // No active case matched, so compiled code built on the current state is discarded before
        // the state grows.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ptr, type, callTargetName, argumentsWithoutSelf);
    }

    private Object executeAndSpecialize(LLVMPointer ptr, LLVMInteropType type, String callTargetName, Object[] argumentsWithoutSelf) throws ArityException, UnknownIdentifierException, UnsupportedTypeException, UnsupportedMessageException {
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active AOT */) {
            // Leaving AOT mode clears every bit, including the preset doError bit, so
            // specialization starts again from an empty state.
            resetAOT_();
            state_0 = state_0_;
        }
        if (type instanceof LLVMInteropType.Clazz type1) {
            ClazzData s0_ = this.insert(new ClazzData());
            s0_.invoke_ = s0_.insert(LLVMInteropMethodInvokeNode.create());
            LLVMSelfArgumentPackNode selfPackNode__ = (s0_.insert(LLVMSelfArgumentPackNodeGen.create()));
            Objects.requireNonNull(selfPackNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s0_.selfPackNode_ = selfPackNode__;
            // The argument is the dispatch limit of the created library.
            InteropLibrary interop__1 = (s0_.insert(INTEROP_LIBRARY_.createDispatched(5)));
            Objects.requireNonNull(interop__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s0_.interop_ = interop__1;
            // The fence makes the filled-in ClazzData children visible before the field that
            // publishes them, so a thread that reads clazz_cache never sees them partly set.
            VarHandle.storeStoreFence();
            this.clazz_cache = s0_;
            // The state bit is set only after the cache is published, matching the null check in
            // execute.
            state_0 |= 0b10 /* add-active doClazz */;
            state_0_ = state_0;
            return doClazz(ptr, type1, callTargetName, argumentsWithoutSelf, s0_.invoke_, selfPackNode__, interop__1);
        }
        if (type instanceof LLVMInteropType.Struct type2 && !LLVMInteropInvokeNode.isClass(type2)) {
            InteropLibrary interop__ = (this.insert(INTEROP_LIBRARY_.createDispatched(5)));
            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.struct_interop_ = interop__;
            state_0 |= 0b100 /* add-active doStruct */;
            state_0_ = state_0;
            return doStruct(ptr, type2, callTargetName, argumentsWithoutSelf, interop__);
        }
        // Any other type, including a Struct for which isClass is true, is routed to doError.
        state_0 |= 0b1000 /* add-active doError */;
        state_0_ = state_0;
        return doError(ptr, type, callTargetName, argumentsWithoutSelf);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The lock must be held only for adoptable nodes.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // Only doError is preset for AOT, since it needs no cached nodes; the AOT bit then makes
        // the first interpreted call reset the state and specialize.
        state_0_ = state_0 = state_0 | 0b1000 /* add-active doError */;
        state_0_ = state_0 = state_0 | 0b1 /* add-active AOT */;
    }

    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not AOT */) {
            return;
        }
        this.state_0_ = 0;
    }

    @NeverDefault
    public static LLVMInteropInvokeNode create() {
        return new LLVMInteropInvokeNodeGen();
    }

    @NeverDefault
    public static LLVMInteropInvokeNode getUncached() {
        return UNCACHED;
    }

    /**
     * Groups the doClazz children so they are published together through one field write.
     */
    @GeneratedBy(LLVMInteropInvokeNode.class)
    @DenyReplace
    private static final class ClazzData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child LLVMInteropMethodInvokeNode invoke_;
        @Node.Child LLVMSelfArgumentPackNode selfPackNode_;
        @Node.Child InteropLibrary interop_;

    }
    @GeneratedBy(LLVMInteropInvokeNode.class)
    @DenyReplace
    private static final class Uncached extends LLVMInteropInvokeNode implements UnadoptableNode {

        /**
         * Makes the same choice as executeAndSpecialize on every call, with uncached helpers and
         * no state.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(LLVMPointer ptr, LLVMInteropType type, String callTargetName, Object[] argumentsWithoutSelf) throws ArityException, UnknownIdentifierException, UnsupportedTypeException, UnsupportedMessageException {
            if (type instanceof LLVMInteropType.Clazz type1) {
                return doClazz(ptr, type1, callTargetName, argumentsWithoutSelf, (LLVMInteropMethodInvokeNodeGen.getUncached()), (LLVMSelfArgumentPackNodeGen.getUncached()), (INTEROP_LIBRARY_.getUncached()));
            }
            if (type instanceof LLVMInteropType.Struct type2 && !LLVMInteropInvokeNode.isClass(type2)) {
                return doStruct(ptr, type2, callTargetName, argumentsWithoutSelf, (INTEROP_LIBRARY_.getUncached()));
            }
            return doError(ptr, type, callTargetName, argumentsWithoutSelf);
        }

    }
}
