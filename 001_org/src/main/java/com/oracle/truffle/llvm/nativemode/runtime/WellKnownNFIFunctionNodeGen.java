/*
 * Calls a well-known NFI function through interop, choosing among three paths recorded in state_.
 * Bit 0b1 marks an AOT-prepared node, bit 0b010 a single-context path that keeps the function and
 * an interop library made for it in a CachedData child, and bit 0b100 a generic path with a
 * dispatched library. When no active path applies, executeAndSpecialize picks the cached path only
 * in a single context before the generic path has been installed; otherwise it installs the
 * generic path and drops the cached data. prepareForAOT sets the AOT bit, and the first
 * interpreted call clears it through resetAOT_.
 */
package com.oracle.truffle.llvm.nativemode.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(WellKnownNFIFunctionNode.class)
final class WellKnownNFIFunctionNodeGen extends WellKnownNFIFunctionNode implements GenerateAOT.Provider {

    /**
     * Resolved once and shared; it supplies both the receiver-specific library for the cached
     * function and the dispatched generic library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit layout: 0b1 means AOT-prepared, 0b010 means cached path, 0b100 means generic path;
     * compiled code treats the value as constant.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * Non-null only while the cached path is active; it is set to null when the generic path
     * replaces it.
     */
    @Node.Child private CachedData cachedData_;
    @Node.Child private InteropLibrary genericInterop_;

    private WellKnownNFIFunctionNodeGen(NFIContextExtension.WellKnownFunction function) {
        super(function);
    }

    @Override
    protected Object executeImpl(Object[] args) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
        int state = state_;
        // In the interpreter, an AOT-prepared node always specializes again, so its AOT state is
        // swapped for one that matches the actual context; compiled code skips this test.
        if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active doAOT(Object[]) */)) {
            return executeAndSpecialize(args);
        }
        if (((state & 0b110) != 0 /* is-active doCached(Object[], Object, InteropLibrary) || doGeneric(Object[], InteropLibrary) */)) {
            CachedData s0_ = cachedData_;
            // The library was created for cachedFunction and serves only receivers it accepts; if
            // it refuses, control tries the generic path or specializes again.
            if (((state & 0b010) != 0 /* is-active doCached(Object[], Object, InteropLibrary) */) && s0_ != null) {
                if ((s0_.interop.accepts(s0_.cachedFunction))) {
                    // Asserts that the single-context answer is unchanged since the function was
                    // cached.
                    assert DSLSupport.assertIdempotence(LLVMLanguage.isSingleContext(this));
                    return doCached(args, s0_.cachedFunction, s0_.interop);
                }
            }
            if (((state & 0b100) != 0 /* is-active doGeneric(Object[], InteropLibrary) */) && genericInterop_ != null) {
              return doGeneric((args), (genericInterop_));
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(args);
    }

    private Object executeAndSpecialize(Object[] args) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
        int state = state_;
        // resetAOT_ zeroes the whole state, so specialization starts over and the local copy must
        // be read again.
        if ((state & 0b1) != 0) {
            resetAOT_();
            state = state_;
        }
        // Once the generic path is active the cached path is never chosen again: a state of 0b100
        // goes straight to reinstalling the generic path.
        if ((state & 0b100) == 0 /* is-not doGeneric(Object[], InteropLibrary) */) {
            // The function object is kept for the node's lifetime, so it is captured only when the
            // language reports a single context.
            if ((LLVMLanguage.isSingleContext(this))) {
              CachedData newCache_ = this.insert(new CachedData());
              newCache_.cachedFunction = (getFunction());
              {
                // create(receiver) yields a library specialized to that exact function object.
                InteropLibrary interop_ = newCache_.insert((INTEROP_LIBRARY_.create(newCache_.cachedFunction)));
                Objects.requireNonNull(interop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                newCache_.interop = interop_;
                // Publishes cachedData_ only after its function and library fields are written,
                // and sets the state bit last.
                VarHandle.storeStoreFence();
                cachedData_ = newCache_;
                state = state | 0b010 /* add-active doCached(Object[], Object, InteropLibrary) */;
                state_ = state;
                return doCached(args, newCache_.cachedFunction, interop_);
              }
            }
        }
        // The dispatched library caches up to three receiver-specific implementations before it
        // falls back to generic dispatch.
        InteropLibrary genericInteropLib_ = (insert((INTEROP_LIBRARY_.createDispatched(3))));
        Objects.requireNonNull(genericInteropLib_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.genericInterop_ = genericInteropLib_;
        // Replaces the cached path with the generic one: a state of 0b010 becomes 0b100.
        cachedData_ = null;
        state = state & ~(0b010 /* remove-active doCached(Object[], Object, InteropLibrary) */);
        state = state | 0b100 /* add-active doGeneric(Object[], InteropLibrary) */;
        state_ = state;
        return doGeneric(args, genericInteropLib_);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // State changes during AOT preparation require the AST lock whenever the node can be
        // adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Repeated calls are no-ops once the AOT bit is set.
        if ((state_ & 0b1) != 0) {return;}
        {
            {
                int state = state_;
                state = state | 0b1 /* add-active doAOT(Object[]) */;
                state_ = state;
            }
        }
    }

    private void resetAOT_() {
        {
            int state = state_;
            // Only an AOT-prepared node is reset; the reset clears every bit, not just 0b1.
            if ((state & 0b1) == 0 /* is-not doAOT(Object[]) */) {return;}
            state_ = 0 /* reset */;
        }
    }

    @NeverDefault
    public static WellKnownNFIFunctionNode create(NFIContextExtension.WellKnownFunction function) {
        return new WellKnownNFIFunctionNodeGen(function);
    }

    /**
     * Groups the cached function with its library so both are published through a single child;
     * DenyReplace keeps this holder from being replaced.
     */
    @GeneratedBy(WellKnownNFIFunctionNode.class)
    @DenyReplace
    private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal Object cachedFunction;

        @Node.Child InteropLibrary interop;
    }
}
