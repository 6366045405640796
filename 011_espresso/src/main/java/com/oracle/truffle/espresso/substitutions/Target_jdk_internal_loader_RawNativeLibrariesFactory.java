/*
 * Holds the specializing node for load0. Load0NodeGen starts unspecialized, and its first execute
 * drops to the interpreter, creates and inserts a dispatched InteropLibrary child, sets a state
 * bit, and calls doLoad. Later calls see the bit and the cached library and go straight to doLoad.
 * The state field and the child are written only on that first path, and always in
 * child-then-state order.
 */
package com.oracle.truffle.espresso.substitutions;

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

    @GeneratedBy(Target_jdk_internal_loader_RawNativeLibraries.Load0.class)
    static final class Load0NodeGen extends Target_jdk_internal_loader_RawNativeLibraries.Load0 {

        /**
         * Bit 0b1 marks doLoad as active. Because the field is CompilationFinal, compiled code
         * treats it as a constant, so any change must go through invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private InteropLibrary interop;

        private Load0NodeGen() {
        }

        @SuppressWarnings("unchecked")
        @Override
        boolean execute(StaticObject library, StaticObject name) {
            int state = this.state;
            boolean result;
            // Checkstyle: stop
            InteropLibrary interop_;
            // Checkstyle: resume
            if (state != 0 /* is-active doLoad(StaticObject, StaticObject, InteropLibrary) */&& // 
                            (interop_ = this.interop) != null) {
                result = doLoad(library, name, interop_);
            } else {
                // Invalidates compiled code that assumed the unspecialized state before that state
                // is changed below.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                result = executeAndSpecialize(library, name);
            }
            return result;
        }

        @SuppressWarnings("static-method")
        private boolean executeAndSpecialize(StaticObject library, StaticObject name) {
            int state = this.state;
            // Checkstyle: stop
            InteropLibrary interop_;
            // Checkstyle: resume
            interop_ = this.insert(INTEROP_LIBRARY.createDispatched(2));
            Objects.requireNonNull(interop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the child store before the state store, so the bit is never published ahead
            // of the library.
            VarHandle.storeStoreFence();
            this.interop = interop_;
            state |= 0b1 /* add-active doLoad(StaticObject, StaticObject, InteropLibrary) */;
            this.state = state;

            boolean result = doLoad(library, name, interop_);
            return result;
        }

        @NeverDefault
        public static Target_jdk_internal_loader_RawNativeLibraries.Load0 create() {
            return new Load0NodeGen();
        }
    }

    /**
     * Resolved once for the class and shared by every Load0NodeGen to create its dispatched
     * library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
}
