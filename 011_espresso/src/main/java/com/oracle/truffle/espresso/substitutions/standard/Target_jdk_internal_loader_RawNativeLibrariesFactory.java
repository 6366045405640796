/*
 * Provides the specializing node behind RawNativeLibraries load0. Load0NodeGen starts
 * uninitialized; its first execute transfers to the interpreter, creates a dispatched
 * InteropLibrary child with a dispatch limit of 2, records it and sets a state bit. From then on,
 * execute passes that library straight to doLoad. The shared state is state_0_ and interop_, and
 * the fast path requires both to be set. The store-store fence orders the write of the child
 * before the state bit, so a reader that sees the bit also sees the library.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(Target_jdk_internal_loader_RawNativeLibraries.class)
public final class Target_jdk_internal_loader_RawNativeLibrariesFactory {

    /**
     * Resolved once when the class is initialized and shared by every Load0NodeGen to create its
     * own cached library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(Target_jdk_internal_loader_RawNativeLibraries.Load0.class)
    static final class Load0NodeGen extends Target_jdk_internal_loader_RawNativeLibraries.Load0 {

        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private InteropLibrary interop_;
    
        private Load0NodeGen() {
        }
    
        @Override
        boolean execute(StaticObject arg0Value, StaticObject arg1Value) {
            int state_0 = this.state_0_;
            if (state_0 != 0) {
                InteropLibrary interop__ = this.interop_;
                if (interop__ != null) {
                    return doLoad(arg0Value, arg1Value, interop__);
                }
            }
            // Reaching this point means the node is not yet specialized. Compiled code that
            // assumed the old state is invalidated before the cache is filled, so it can be
            // recompiled against the new state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }
    
        private boolean executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value) {
            int state_0 = this.state_0_;
            InteropLibrary interop__ = this.insert(INTEROP_LIBRARY_.createDispatched(2));
            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.interop_ = interop__;
            state_0 |= 1;
            this.state_0_ = state_0;
            return doLoad(arg0Value, arg1Value, interop__);
        }
    
        @NeverDefault
        public static Target_jdk_internal_loader_RawNativeLibraries.Load0 create() {
            return new Load0NodeGen();
        }
    
    }
}
