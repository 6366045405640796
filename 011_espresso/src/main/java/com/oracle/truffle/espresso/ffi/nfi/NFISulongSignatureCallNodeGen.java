/*
 * Calls a native symbol with a fixed NativeSignature, where args[0] must be the Object[] of call
 * arguments, or else UnsupportedSpecializationException is thrown. Execution moves through three
 * stages tracked in state bits. First come up to two entries with adopted interop and signature
 * libraries per symbol, each keyed by whether isFallbackSymbol holds. Next come up to two entries
 * keyed only by that flag, which use uncached libraries and replace the first stage. Last comes
 * doUncached. Each entry stores the callable signature that getCallableSignature returns for its
 * flag, and the flag is recomputed and compared on every call.
 */
package com.oracle.truffle.espresso.ffi.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.nfi.api.SignatureLibrary;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(NFISulongSignatureCallNode.class)
public final class NFISulongSignatureCallNodeGen extends NFISulongSignatureCallNode {

    /**
     * Updaters give volatile reads and compareAndSet on the two list heads, so concurrent
     * specialization publishes entries without losing any.
     */
    static final InlineSupport.ReferenceField<Cached0Data> CACHED0_DATA_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0Data", Cached0Data.class);
    static final InlineSupport.ReferenceField<Cached1Data> CACHED1_DATA_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1Data", Cached1Data.class);

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<SignatureLibrary> SIGNATURE_LIBRARY = LibraryFactory.resolve(SignatureLibrary.class);

    /**
     * 0b1 marks doCached with adopted libraries, 0b10 marks doCached with uncached libraries, and
     * 0b100 marks doUncached; all three may be checked on one call.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0Data;
    /**
     * Cached1Data is not a Node, so this list is compilation-final instead of a child.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private NFISulongSignatureCallNodeGen.Cached1Data cached1Data;

    private NFISulongSignatureCallNodeGen(NFISulongNativeAccess access, NativeSignature signature) {
        super(access, signature);
    }

    @Override
    @ExplodeLoop
    protected Object execute(Object symbol, Object... args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
        int state_0 = state_0_;
        // Only the first vararg is read; it carries the real argument array.
        Object args0_ = args[0];
        // If some bit is set but args0_ is not an Object[], control falls through to
        // executeAndSpecialize, which then throws.
        if ((state_0 & 0b111) != 0 /* is-active doCached(Object, Object[], InteropLibrary, boolean, Object, SignatureLibrary) || doCached(Object, Object[], InteropLibrary, boolean, Object, SignatureLibrary) || doUncached(Object, Object[]) */
                        && args0_ instanceof Object[]) {
            Object[] argsArray_ = (Object[]) args0_;
            if ((state_0 & 0b1) != 0 /* is-active doCached(Object, Object[], InteropLibrary, boolean, Object, SignatureLibrary) */) {
                for (Cached0Data s0_ = cached0Data; s0_ != null; s0_ = s0_.next_) {
                    if (s0_.symbolInterop_.accepts(symbol)) {
                        if (s0_.signatureLibrary_.accepts(signature)) {
                            // The fallback check runs again on each call, so a symbol whose status
                            // differs from the entry's flag moves on to the next entry.
                            if (isFallbackSymbol(symbol, s0_.symbolInterop_) == s0_.isFallbackSymbol_) {
                                return doCached(symbol, argsArray_, s0_.symbolInterop_, s0_.isFallbackSymbol_, s0_.callableSignature_, s0_.signatureLibrary_);
                            }
                        }
                    }
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active doCached(Object, Object[], InteropLibrary, boolean, Object, SignatureLibrary) with uncached libraries */) {
                for (Cached1Data s1_ = cached1Data; s1_ != null; s1_ = s1_.next_) {
                    {
                        // Marks this node as the encapsulating node while an uncached library
                        // runs, so that library sees a location, and restores the previous node in
                        // finally.
                        Node encapsulating_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary symbolInteropUncached = (InteropLibrary) INTEROP_LIBRARY.getUncached();
                            if (isFallbackSymbol(symbol, symbolInteropUncached) == s1_.isFallbackSymbol_) {
                                // The call itself runs behind a boundary so compiled code does not
                                // inline the uncached libraries.
                                return cached1Boundary(state_0, s1_, symbol, argsArray_);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(encapsulating_);
                        }
                    }
                }
            }
            // Last resort; it is reached only after both doCached stages found no matching entry.
            if ((state_0 & 0b100) != 0 /* is-active doUncached(Object, Object[]) */) {
                return doUncached(symbol, argsArray_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(symbol, args0_);
    }

    @CompilerDirectives.TruffleBoundary
    private Object cached1Boundary(int state_0, NFISulongSignatureCallNodeGen.Cached1Data s1_, Object symbol, Object[] argsArray) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
        InteropLibrary symbolInterop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
        SignatureLibrary signatureLibrary__ = (SignatureLibrary) SIGNATURE_LIBRARY.getUncached();
        return doCached(symbol, argsArray, symbolInterop__, s1_.isFallbackSymbol_, s1_.callableSignature_, signatureLibrary__);
    }

    /**
     * Specializes stage by stage: it tries adopted-library entries, then uncached-library entries,
     * then enables doUncached. Each stage stops at two entries before moving to the next.
     */
    private Object executeAndSpecialize(Object symbol, Object args0_) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
        int state_0 = state_0_;
        if (args0_ instanceof Object[]) {
            Object[] argsArray = (Object[]) args0_;
            // Once the uncached-library stage is active, the adopted-library stage is never used
            // again, since that switch cleared its list.
            if ((state_0 & 0b10) == 0 /* is-not-active doCached(Object, Object[], InteropLibrary, boolean, Object, SignatureLibrary) with uncached libraries */) {
                while (true) {
                    int count0_ = 0;
                    Cached0Data s0_ = CACHED0_DATA_UPDATER.getVolatile(this);
                    Cached0Data s0_original_ = s0_;
                    for (; s0_ != null; s0_ = s0_.next_) {
                        // Same guards as in execute; count0_ counts entries that were walked past
                        // without matching.
                        if (s0_.symbolInterop_.accepts(symbol) && s0_.signatureLibrary_.accepts(signature) && NFISulongSignatureCallNode.isFallbackSymbol(symbol, s0_.symbolInterop_) == s0_.isFallbackSymbol_) {
                            break;
                        }
                        count0_++;
                    }
                    if (s0_ == null) {
                        // A library specialized for this symbol; it is inserted first under this
                        // node and later under the new entry.
                        InteropLibrary symbolInterop__ = super.insert(INTEROP_LIBRARY.create(symbol));
                        boolean isFallbackSymbol__ = NFISulongSignatureCallNode.isFallbackSymbol(symbol, symbolInterop__);
                        // count0_ < 2 caps this list at two entries; a third distinct symbol leads
                        // to the uncached-library stage.
                        if ((NFISulongSignatureCallNode.isFallbackSymbol(symbol, symbolInterop__) == isFallbackSymbol__) && count0_ < 2) {
                            s0_ = super.insert(new Cached0Data(s0_original_));
                            InteropLibrary symbolInterop__1 = s0_.insert((symbolInterop__));
                            Objects.requireNonNull(symbolInterop__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.symbolInterop_ = symbolInterop__1;
                            s0_.isFallbackSymbol_ = isFallbackSymbol__;
                            // The callable signature depends only on the fallback flag and is
                            // computed once per entry.
                            s0_.callableSignature_ = getCallableSignature(isFallbackSymbol__);
                            SignatureLibrary signatureLibrary__ = s0_.insert((SIGNATURE_LIBRARY.create(signature)));
                            Objects.requireNonNull(signatureLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.signatureLibrary_ = signatureLibrary__;
                            // A lost race restarts the walk on the new head instead of overwriting
                            // another thread's entry.
                            if (!CACHED0_DATA_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active doCached(Object, Object[], InteropLibrary, boolean, Object, SignatureLibrary) */;
                            state_0_ = state_0;
                        }
                    }
                    if (s0_ != null) {
                        return doCached(symbol, argsArray, s0_.symbolInterop_, s0_.isFallbackSymbol_, s0_.callableSignature_, s0_.signatureLibrary_);
                    }
                    break;
                }
            }
            // The libraries are kept outside the loop because the matching branch sets them and
            // the call after the loop reads them.
            SignatureLibrary signatureLibrary__ = null;
            InteropLibrary symbolInterop__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                while (true) {
                    int count1_ = 0;
                    NFISulongSignatureCallNodeGen.Cached1Data s1_ = CACHED1_DATA_UPDATER.getVolatile(this);
                    NFISulongSignatureCallNodeGen.Cached1Data s1_original_ = s1_;
                    for (; s1_ != null; s1_ = s1_.next_) {
                        symbolInterop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
                        if (NFISulongSignatureCallNode.isFallbackSymbol(symbol, symbolInterop__) == s1_.isFallbackSymbol_) {
                            signatureLibrary__ = (SignatureLibrary) SIGNATURE_LIBRARY.getUncached();
                            break;
                        }
                        count1_++;
                    }
                    if (s1_ == null) {
                        symbolInterop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
                        boolean isFallbackSymbol__1 = NFISulongSignatureCallNode.isFallbackSymbol(symbol, symbolInterop__);
                        // The key is a boolean, so two entries can cover both flag values. If both
                        // exist and neither matches, the node falls through to doUncached.
                        if ((NFISulongSignatureCallNode.isFallbackSymbol(symbol, symbolInterop__) == isFallbackSymbol__1) && count1_ < 2) {
                            // Not inserted with insert, since Cached1Data holds no child nodes.
                            s1_ = new NFISulongSignatureCallNodeGen.Cached1Data(s1_original_);
                            s1_.isFallbackSymbol_ = isFallbackSymbol__1;
                            s1_.callableSignature_ = getCallableSignature(isFallbackSymbol__1);
                            signatureLibrary__ = (SignatureLibrary) SIGNATURE_LIBRARY.getUncached();
                            if (!CACHED1_DATA_UPDATER.compareAndSet(this, s1_original_, s1_)) {
                                continue;
                            }
                            // Discards the adopted-library entries and clears their bit; from now
                            // on every symbol goes through uncached libraries.
                            this.cached0Data = null;
                            state_0 = state_0 & 0xfffffffe /* remove-active doCached(Object, Object[], InteropLibrary, boolean, Object, SignatureLibrary) */;
                            state_0 = state_0 | 0b10 /* add-active doCached(Object, Object[], InteropLibrary, boolean, Object, SignatureLibrary) with uncached libraries */;
                            state_0_ = state_0;
                        }
                    }
                    if (s1_ != null) {
                        return doCached(symbol, argsArray, symbolInterop__, s1_.isFallbackSymbol_, s1_.callableSignature_, signatureLibrary__);
                    }
                    break;
                }
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
            // Added without clearing 0b10, so execute still tries the uncached-library entries
            // before doUncached.
            state_0 = state_0 | 0b100 /* add-active doUncached(Object, Object[]) */;
            state_0_ = state_0;
            return doUncached(symbol, argsArray);
        }
        throw new UnsupportedSpecializationException(this, null, new Object[]{symbol, args0_});
    }

    @NeverDefault
    public static NFISulongSignatureCallNode create(NFISulongNativeAccess access, NativeSignature signature) {
        return new NFISulongSignatureCallNodeGen(access, signature);
    }

    @GeneratedBy(NFISulongSignatureCallNode.class)
    @DenyReplace
    private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child Cached0Data next_;
        @Node.Child InteropLibrary symbolInterop_;
        @CompilerDirectives.CompilationFinal boolean isFallbackSymbol_;
        @CompilerDirectives.CompilationFinal Object callableSignature_;
        @Node.Child SignatureLibrary signatureLibrary_;

        Cached0Data(Cached0Data next_) {
            this.next_ = next_;
        }

    }

    @GeneratedBy(NFISulongSignatureCallNode.class)
    @DenyReplace
    private static final class Cached1Data implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal final Cached1Data next_;
        @CompilerDirectives.CompilationFinal boolean isFallbackSymbol_;
        @CompilerDirectives.CompilationFinal Object callableSignature_;

        Cached1Data(Cached1Data next_) {
            this.next_ = next_;
        }

    }
}
