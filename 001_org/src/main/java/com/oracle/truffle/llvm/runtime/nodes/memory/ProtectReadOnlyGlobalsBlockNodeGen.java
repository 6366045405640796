/*
 * Invokes the context's protect-read-only-globals function through interop for a resolved address
 * and size, caching the interop library for that function object. execute first tries the single
 * cached library (bit 0b10), checking that it still accepts the function object fetched from the
 * context on each call; otherwise it uses the uncached path (bit 0b100) behind a Truffle boundary.
 * executeAndSpecialize chooses between them. The cache holds at most one library, and once that
 * library rejects the current function object, the node switches to the uncached path and drops
 * the cache. prepareForAOT only marks the node AOT-prepared, and the first interpreted call resets
 * that mark.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ProtectReadOnlyGlobalsBlockNode.class)
public final class ProtectReadOnlyGlobalsBlockNodeGen extends ProtectReadOnlyGlobalsBlockNode implements GenerateAOT.Provider {

    /**
     * Gives atomic volatile access to default0Cache, used to publish the single cache entry by
     * compare-and-set.
     */
    static final InlineSupport.ReferenceField<Default0Data> DEFAULT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "default0Cache", Default0Data.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Bits: 0b1 AOT-prepared, 0b10 cached library, 0b100 uncached boundary path.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    @Node.Child @InlineSupport.UnsafeAccessedField private Default0Data default0Cache;

    private ProtectReadOnlyGlobalsBlockNodeGen() {
    }

    @Override
    public void execute(LLVMPointer resolvedAddress, long size) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
            executeAndSpecialize(resolvedAddress, size);
            return;
        }
        if ((state & 0b110) != 0 /* is-active doDefault(LLVMPointer, long, Object, InteropLibrary) || default1Boundary(int, LLVMPointer, long) */) {
            if ((state & 0b10) != 0 /* is-active doDefault(LLVMPointer, long, Object, InteropLibrary) */) {
                Default0Data s0_ = default0Cache;
                if (s0_ != null) {
                    // The function object is re-read from the context on every call, since the
                    // cached library is valid only while it accepts that object.
                    Object protectGlobalsBlock__ = this.getContext(resolvedAddress, size).getProtectReadOnlyGlobalsBlockFunction();
                    if (s0_.interop.accepts(protectGlobalsBlock__)) {
                        doDefault(resolvedAddress, size, protectGlobalsBlock__, s0_.interop);
                        return;
                    }
                }
            }
            // The uncached path accepts any function object, so it never falls through.
            if ((state & 0b100) != 0 /* is-active default1Boundary(int, LLVMPointer, long) */) {
                default1Boundary(state, resolvedAddress, size);
                return;
            }
        }
        // Reached when no strategy is active yet, or when the cached library rejects the current
        // function object.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(resolvedAddress, size);
    }

    @CompilerDirectives.TruffleBoundary
    private void default1Boundary(int state, LLVMPointer resolvedAddress, long size) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            Object protectGlobalsBlock__ = this.getContext(resolvedAddress, size).getProtectReadOnlyGlobalsBlockFunction();
            InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(protectGlobalsBlock__);
            doDefault(resolvedAddress, size, protectGlobalsBlock__, interop__);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    private void executeAndSpecialize(LLVMPointer resolvedAddress, long size) {
        int state = specializationState;
        if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
            resetAOT_();
            state = specializationState;
        }
        // Stays null when no cache entry exists yet; it is fetched when the entry is created.
        Object protectGlobalsBlock = null;
        InteropLibrary interop;
        if ((state & 0b100) == 0 /* is-not default1Boundary(int, LLVMPointer, long) */) {
            while (true) {
                int count0_ = 0;
                Default0Data s0_ = DEFAULT0_CACHE_UPDATER.getVolatile(this);
                Default0Data s0_original = s0_;
                // An existing entry that rejects the function object counts against the limit of
                // one, so no second entry is made.
                if (s0_ != null) {
                    protectGlobalsBlock = this.getContext(resolvedAddress, size).getProtectReadOnlyGlobalsBlockFunction();
                    if (!(s0_.interop.accepts(protectGlobalsBlock))) {
                        count0_++;
                        s0_ = null;
                    }
                }
                if (s0_ == null) {
                    // With a limit of one, a first call on an empty cache has count0_ 0 and
                    // creates the entry, while a later mismatch gives count0_ 1 and goes to the
                    // uncached path.
                    if (count0_ < (1)) {
                        s0_ = this.insert(new Default0Data());
                        protectGlobalsBlock = this.getContext(resolvedAddress, size).getProtectReadOnlyGlobalsBlockFunction();
                        interop = (s0_.insert((INTEROP_LIBRARY.create(protectGlobalsBlock))));
                        java.util.Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s0_.interop = interop;
                        // The entry is published only if no other thread installed one meanwhile;
                        // otherwise the loop re-reads the cache and retries.
                        if (!DEFAULT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                            // another thread changed the cache; retry
                            continue;
                        }
                        state = state | 0b10 /* add-active doDefault(LLVMPointer, long, Object, InteropLibrary) */;
                        this.specializationState = state;
                    }
                }
                if (s0_ != null) {
                    doDefault(resolvedAddress, size, protectGlobalsBlock, s0_.interop);
                    return;
                }
                break;
            }
        }
        // Both locals are reset before the uncached path fetches the function object again.
        protectGlobalsBlock = null;
        interop = null;
        {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                protectGlobalsBlock = this.getContext(resolvedAddress, size).getProtectReadOnlyGlobalsBlockFunction();
                interop = INTEROP_LIBRARY.getUncached(protectGlobalsBlock);
                // Switching to the uncached path drops the cached entry and its bit, so the cached
                // path is never tried again.
                this.default0Cache = null;
                state = state & 0xfffffffd /* remove-active doDefault(LLVMPointer, long, Object, InteropLibrary) */;
                state = state | 0b100 /* add-active default1Boundary(int, LLVMPointer, long) */;
                this.specializationState = state;
                doDefault(resolvedAddress, size, protectGlobalsBlock, interop);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.specializationState & 0b1) != 0 /* is-active AOT-prepared */) {
            return;
        }
        // No caches are prepared ahead. With only the AOT bit set, compiled code finds no active
        // strategy and deopts into specialization.
        int state = specializationState;
        state = state | 0b1 /* add-active AOT-prepared */;
        this.specializationState = state;
    }

    private void resetAOT_() {
        int state = specializationState;
        if ((state & 0b1) == 0 /* is-not AOT-prepared */) {
            return;
        }
        // A zero state makes the next specialization start as on a new node.
        this.specializationState = 0;
    }

    @NeverDefault
    public static ProtectReadOnlyGlobalsBlockNode create() {
        return new ProtectReadOnlyGlobalsBlockNodeGen();
    }

    @GeneratedBy(ProtectReadOnlyGlobalsBlockNode.class)
    @DenyReplace
    private static final class Default0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child InteropLibrary interop;

        Default0Data() {
        }
    }
}
