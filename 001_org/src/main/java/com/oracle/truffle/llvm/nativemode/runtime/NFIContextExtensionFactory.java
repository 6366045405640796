/*
 * Builds the node that turns a native wrapper and signature source into a native closure.
 * CreateClosureNodeGen.execute reads its state word and, once a dispatched SignatureLibrary child
 * is installed, calls doCreateClosure with it directly. On the first run it drops to the
 * interpreter, creates and adopts that library, publishes it, and then sets the state bit. create
 * is the factory entry point that callers use.
 */
package com.oracle.truffle.llvm.nativemode.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.source.Source;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.nfi.LLVMNativeWrapper;
import com.oracle.truffle.nfi.api.SignatureLibrary;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(NFIContextExtension.class)
public final class NFIContextExtensionFactory {

    /**
     * Resolved once per class and shared by every node instance; used only to build the dispatched
     * signature library.
     */
    private static final LibraryFactory<SignatureLibrary> SIGNATURE_LIBRARY_ = LibraryFactory.resolve(SignatureLibrary.class);

    @GeneratedBy(NFIContextExtension.CreateClosureNode.class)
    static final class CreateClosureNodeGen extends NFIContextExtension.CreateClosureNode {

        /**
         * Bit 0b1 means the signature library child is installed; as a compilation-final field,
         * any change to it must be paired with invalidating compiled code.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @Node.Child private SignatureLibrary signatureLibrary_;

        private CreateClosureNodeGen(LLVMLanguage language, Source signatureSource, LLVMNativeWrapper nativeWrapper) {
            super(language, signatureSource, nativeWrapper);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = state_;
            // The fast path needs both the active bit and a non-null child; anything else falls
            // through to specialization.
            if (state != 0 /* is-active doCreateClosure(SignatureLibrary) */) {
              SignatureLibrary signatureLibrary = signatureLibrary_;
              if (signatureLibrary != null) {
                return doCreateClosure(signatureLibrary);
              }
            }
            // Discards compiled code that assumed the old state, so the recompiled node sees the
            // newly installed library.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize();
        }

        private Object executeAndSpecialize() {
            int state = state_;
            // The dispatched library caches at most one receiver-specific implementation before it
            // switches to generic dispatch.
            SignatureLibrary signatureLibraryLib__ = (insert((NFIContextExtensionFactory.SIGNATURE_LIBRARY_.createDispatched(1))));
            Objects.requireNonNull(signatureLibraryLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the adopted library's writes before its publication, so another thread
            // reading signatureLibrary_ sees a fully built node.
            VarHandle.storeStoreFence();
            this.signatureLibrary_ = signatureLibraryLib__;
            // The state is written after the field, so a reader that sees the bit set also finds
            // the library set.
            state = state | 0b1 /* add-active doCreateClosure(SignatureLibrary) */;
            state_ = state;
            return doCreateClosure(signatureLibraryLib__);
        }

        @NeverDefault
        public static NFIContextExtension.CreateClosureNode create(LLVMLanguage language, Source signatureSource, LLVMNativeWrapper nativeWrapper) {
            return new CreateClosureNodeGen(language, signatureSource, nativeWrapper);
        }

    }
}
