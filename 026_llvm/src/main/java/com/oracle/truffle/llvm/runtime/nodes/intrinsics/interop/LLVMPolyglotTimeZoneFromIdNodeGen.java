/*
 * Implements a self-specializing node that evaluates its child expression and, when the result is
 * a managed pointer, passes it to doDefault along with a lazily built cache holding a
 * foreign-conversion node, a branch profile and a dispatched interop library. The int state field
 * records which paths are active: bit 0b1 marks AOT preparation and bit 0b10 marks the doDefault
 * specialization. executeGeneric takes the fast path only when bit 0b10 is set and the cache has
 * been published. Otherwise it deoptimizes and calls executeAndSpecialize, which builds and
 * publishes the cache. prepareForAOT sets the AOT bit, and the next interpreted execution clears
 * the state through resetAOT before specializing again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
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

    /**
     * Shared factory used to create the dispatched InteropLibrary placed in each new cache.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @Child private LLVMExpressionNode zoneId;
    /**
     * CompilationFinal lets compiled code treat these bits as constants, so any change must come
     * after invalidation, as executeGeneric does before respecializing.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Read only after bit 0b10 is set, and null-checked because it is published separately from
     * the state.
     */
    @Child private DefaultData defaultCache;

    private LLVMPolyglotTimeZoneFromIdNodeGen(LLVMExpressionNode zoneId) {
        this.zoneId = zoneId;
    }

    @HostCompilerDirectives.InliningRoot
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Local copy so that every check below sees one consistent state value.
        int state = this.state;
        Object zoneIdValue_ = this.zoneId.executeGeneric(frameValue);
        // While AOT-prepared, interpreted runs go through executeAndSpecialize so that the AOT
        // state is replaced by a real specialization.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(zoneIdValue_);
        }
        if ((state & 0b10) != 0 /* is-active doDefault(LLVMManagedPointer, LLVMAsForeignNode, BranchProfile, InteropLibrary) */ && LLVMTypes.isManagedPointer(zoneIdValue_)) {
            LLVMManagedPointer zoneIdValue_1 = LLVMTypes.asManagedPointer(zoneIdValue_);
            DefaultData s1_ = this.defaultCache;
            if (s1_ != null) {
                return doDefault(zoneIdValue_1, s1_.foreign_, s1_.exception_, s1_.library_);
            }
        }
        // Reached on the first call with state 0, or when the value is not a managed pointer;
        // compiled code is invalidated because the state is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(zoneIdValue_);
    }

    private Object executeAndSpecialize(Object zoneIdValue) {
        int state = this.state;
        // Clearing the AOT bit wipes the whole state, so it is re-read and doDefault is added back
        // below.
        if ((state & 0b1) != 0 /* is-active AOT */) {
            resetAOT();
            state = this.state;
        }
        if (LLVMTypes.isManagedPointer(zoneIdValue)) {
            LLVMManagedPointer zoneIdValue_ = LLVMTypes.asManagedPointer(zoneIdValue);
            // A fresh cache is built on each specialization, and its children are inserted so they
            // are adopted into this node's tree.
            DefaultData s1_ = (DefaultData) insert(new DefaultData());
            s1_.foreign_ = (LLVMAsForeignNode) s1_.insert((LLVMAsForeignNode.create()));
            BranchProfile exception__ = (BranchProfile.create());
            Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s1_.exception_ = exception__;
            // The dispatched library caches up to 3 receiver-specific instances before falling
            // back to a generic one.
            InteropLibrary library__ = (InteropLibrary) s1_.insert((INTEROP_LIBRARY_.createDispatched(3)));
            Objects.requireNonNull(library__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s1_.library_ = library__;
            // Ensures the cache fields are written before defaultCache becomes visible to threads
            // reading it in executeGeneric.
            VarHandle.storeStoreFence();
            this.defaultCache = s1_;
            state |= 0b10 /* add-active doDefault(LLVMManagedPointer, LLVMAsForeignNode, BranchProfile, InteropLibrary) */;
            this.state = state;
            return doDefault(zoneIdValue_, s1_.foreign_, exception__, library__);
        }
        // Only managed pointers are handled; any other value, such as a primitive, ends here.
        throw new UnsupportedSpecializationException(this, new Node[]{this.zoneId}, zoneIdValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The assertion applies only to adoptable nodes, which must hold the AST lock while being
        // prepared.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        int _state = this.state;
        _state |= 0b1 /* add-active AOT */;
        this.state = _state;
    }

    private void resetAOT() {
        int _state = this.state;
        if ((_state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        // Resets every bit, including 0b10, so the next call specializes from scratch.
        this.state = 0;
    }

    @NeverDefault
    public static LLVMPolyglotTimeZoneFromIdNode create(LLVMExpressionNode zoneId) {
        return new LLVMPolyglotTimeZoneFromIdNodeGen(zoneId);
    }

    @GeneratedBy(LLVMPolyglotTimeZoneFromIdNode.class)
    @DenyReplace
    private static final class DefaultData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMAsForeignNode foreign_;
        @CompilerDirectives.CompilationFinal BranchProfile exception_;
        @Child InteropLibrary library_;
    }
}
