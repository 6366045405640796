/*
 * Runs a node that evaluates one child expression, the zone id, and hands it to doDefault with a
 * set of cached helper nodes. The first time the child yields a managed pointer,
 * executeAndSpecialize builds and publishes a DefaultData cache and sets bit 1 of state_0_. Later
 * fast-path calls reuse that cache. Any other value type raises
 * UnsupportedSpecializationException. AOT preparation only sets bit 0, and the first run in the
 * interpreter afterwards clears the state and specializes afresh.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotTimeZoneFromIdNode.class)
public final class LLVMPolyglotTimeZoneFromIdNodeGen extends LLVMPolyglotTimeZoneFromIdNode implements GenerateAOT.Provider {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Child that produces the zone id; it is evaluated exactly once per execution, before any
     * state check.
     */
    @Child private LLVMExpressionNode zoneId_;
    /**
     * Bit 0 means AOT-prepared and bit 1 means doDefault is active; 0 means nothing is specialized
     * yet.
     */
    @CompilationFinal private int state_0_;
    /**
     * Cache for doDefault; it is non-null whenever bit 1 is set, because it is stored before the
     * bit.
     */
    @Child private DefaultData defaultCache_;

    private LLVMPolyglotTimeZoneFromIdNodeGen(LLVMExpressionNode zoneId) {
        this.zoneId_ = zoneId;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object zoneIdValue_ = this.zoneId_.executeGeneric(frameValue);
        // An AOT-prepared node that runs in the interpreter always re-specializes, so the prepared
        // state is swapped for one built from a real value.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is AOT-prepared */) {
            return executeAndSpecialize(zoneIdValue_);
        }
        if ((state_0 & 0b10) != 0 /* is-active doDefault(LLVMManagedPointer, LLVMAsForeignNode, BranchProfile, InteropLibrary) */) {
            if (LLVMTypes.isManagedPointer(zoneIdValue_)) {
                LLVMManagedPointer managedZoneId = LLVMTypes.asManagedPointer(zoneIdValue_);
                DefaultData s1_ = defaultCache_;
                // The null check keeps the fast path from using a cache that was never published.
                if (s1_ != null) {
                    return doDefault(managedZoneId, s1_.foreign_, s1_.exception_, s1_.library_);
                }
            }
        }
        // The next step changes state_0_ and the child nodes, so compiled code that assumed the
        // old state must be discarded first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(zoneIdValue_);
    }

    private Object executeAndSpecialize(Object zoneIdValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is AOT-prepared */) {
            // resetAOT zeroes state_0_, for example 0b1 becomes 0, and the local copy is reloaded
            // so the bit-1 update below starts from the cleared value.
            resetAOT();
            state_0 = state_0_;
        }
        if (LLVMTypes.isManagedPointer(zoneIdValue)) {
            LLVMManagedPointer managedZoneId = LLVMTypes.asManagedPointer(zoneIdValue);
            DefaultData s1_ = this.insert(new DefaultData());
            s1_.foreign_ = s1_.insert(LLVMAsForeignNode.create());
            BranchProfile exception;
            exception = BranchProfile.create();
            s1_.exception_ = Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            InteropLibrary library;
            // The dispatched interop library is created with a limit of 3, so it can cache
            // specialized dispatch for up to three receiver types.
            library = s1_.insert(INTEROP_LIBRARY_.createDispatched(3));
            s1_.library_ = Objects.requireNonNull(library, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence makes the cache's fields visible before defaultCache_ and the state bit
            // that other threads use to read it.
            VarHandle.storeStoreFence();
            defaultCache_ = s1_;
            state_0_ = state_0 = state_0 | 0b10 /* add-active doDefault(LLVMManagedPointer, LLVMAsForeignNode, BranchProfile, InteropLibrary) */;
            return doDefault(managedZoneId, s1_.foreign_, exception, library);
        }
        // Only managed pointers are supported; any other value, including null, reaches this
        // throw.
        throw new UnsupportedSpecializationException(this, new Node[] {this.zoneId_}, zoneIdValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Changes to the state during AOT preparation require the AST lock when the node can be
        // adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((state_0_ & 0b1) != 0) {
            return;
        }
        this.state_0_ = state_0_ | 0b1 /* mark AOT-prepared */;
    }

    private void resetAOT() {
        if ((this.state_0_ & 0b1) == 0) {
            return;
        }
        this.state_0_ = 0;
    }

    @NeverDefault
    public static LLVMPolyglotTimeZoneFromIdNode create(LLVMExpressionNode zoneId) {
        return new LLVMPolyglotTimeZoneFromIdNodeGen(zoneId);
    }

    /**
     * Holds the three cached values for doDefault under one node, so they are published together
     * through a single field.
     */
    @GeneratedBy(LLVMPolyglotTimeZoneFromIdNode.class)
    @DenyReplace
    private static final class DefaultData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMAsForeignNode foreign_;
        @CompilationFinal BranchProfile exception_;
        @Child InteropLibrary library_;

        DefaultData() {
        }
    }

}
