/*
 * Registers an `LLVMAsForeignLibrary` implementation for `LLVMDebugGlobalVariable` receivers. Both
 * the cached and uncached forms accept only that type and pass `isForeign` to the static
 * `LLVMDebugGlobalVariable.isForeign`. They keep no per-receiver state, so one static instance of
 * each serves every receiver. The static initializer performs the registration, and the eager
 * provider forces it by calling the empty `init`, which makes Java run that initializer.
 */
package com.oracle.truffle.llvm.runtime.debug.scope;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;

@GeneratedBy(LLVMDebugGlobalVariable.class)
public final class LLVMDebugGlobalVariableGen {

    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, linking the receiver class to its export so library
        // lookups for it can find `isForeign`.
        LibraryExport.register(LLVMDebugGlobalVariable.class, new LibraryExport[]{new LLVMAsForeignLibraryExports()});
    }

    private LLVMDebugGlobalVariableGen() {
    }

    /**
     * Has no body on purpose: calling any static method of the class makes the JVM run the static
     * initializer above, and that initializer does the registration.
     */
    private static void init() {
    }

    @GeneratedBy(LLVMDebugGlobalVariable.class)
    public static final class LLVMAsForeignLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        @Override
        public String getLibraryClassName() {
            // Names the library as a string rather than a class reference, so this provider can be
            // matched to its library by name.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary";
        }
    }

    @GeneratedBy(LLVMDebugGlobalVariable.class)
    private static final class LLVMAsForeignLibraryExports extends LibraryExport<LLVMAsForeignLibrary> {

        /**
         * Both singletons are created once here; `createUncached` and `createCached` return them
         * for every receiver, because neither holds fields.
         */
        private static final Uncached UNCACHED = new Uncached();

        private static final Cached CACHE = new Cached();

        private LLVMAsForeignLibraryExports() {
            super(LLVMAsForeignLibrary.class, LLVMDebugGlobalVariable.class, false, true, 1);
        }

        @Override
        protected LLVMAsForeignLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDebugGlobalVariable;
            return UNCACHED;
        }

        @GeneratedBy(LLVMDebugGlobalVariable.class)
        private static final class Cached extends LLVMAsForeignLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion rejects receivers that also declare dynamic dispatch, since this
                // export is bound to the receiver's static class only.
                assert !(receiver instanceof LLVMDebugGlobalVariable) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMDebugGlobalVariable;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this shared instance from being adopted into any one node
                // tree, since the same object serves all callers.
                return false;
            }

            @Override
            public boolean isForeign(Object vars) {
                assert accepts(vars) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMDebugGlobalVariable.isForeign((LLVMDebugGlobalVariable) vars);
            }
        }

        @Override
        protected LLVMAsForeignLibrary createCached(Object receiver) {
            // A `LibraryExport` is also allowed as the receiver, so the cached instance can be
            // requested without a concrete variable.
            assert receiver instanceof LLVMDebugGlobalVariable || receiver instanceof LibraryExport;
            return CACHE;
        }

        @GeneratedBy(LLVMDebugGlobalVariable.class)
        private static final class Uncached extends LLVMAsForeignLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMDebugGlobalVariable) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMDebugGlobalVariable;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because this instance is used for any accepted receiver
                // without caching anything.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isForeign(Object vars) {
                assert accepts(vars) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMDebugGlobalVariable.isForeign((LLVMDebugGlobalVariable) vars);
            }
        }
    }
}
