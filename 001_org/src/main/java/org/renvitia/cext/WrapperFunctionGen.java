/*
 * Registers, when this class is initialized, the InteropLibrary implementation for
 * WrapperFunction, so that interop isExecutable and execute messages on such a receiver reach
 * WrapperFunction's own methods. Cached, one per call site, creates and adopts a WrapNode on its
 * first execute and reuses it afterwards. Uncached uses the shared uncached WrapNode on every
 * call. Both accept exactly the receivers that are WrapperFunction instances and pass the argument
 * array together with a WrapNode to WrapperFunction.execute.
 */
package org.renvitia.cext;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.cext.ValueWrapperManager.WrapperFunction;

@GeneratedBy(WrapperFunction.class)
final class WrapperFunctionGen {

    /**
     * Used only inside the accepts assertions, to check that a WrapperFunction receiver has no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs once, when this class is initialized.
        LibraryExport.register(WrapperFunction.class, new InteropLibraryExports());
    }

    private WrapperFunctionGen() {
    }

    @GeneratedBy(WrapperFunction.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, WrapperFunction.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof WrapperFunction;
            InteropLibrary lib = new InteropLibraryExports.Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof WrapperFunction;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(WrapperFunction.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Only bit 0 is used, and it is set once the WrapNode child exists.
             */
            @CompilationFinal private int stateBits;
            @Child private WrapNode wrapNodeChild;

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof WrapperFunction) || ((DynamicDispatchLibrary)WrapperFunctionGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any WrapperFunction is accepted, so one cached library serves every such
                // receiver at its call site.
                return receiverValue instanceof WrapperFunction;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((WrapperFunction)receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... argumentsArray) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                WrapperFunction receiverCasted = (WrapperFunction) receiverValue;
                int state_0 = stateBits;
                // The fast path needs both the state bit and a non-null child. If either is
                // missing, it falls back to specialization.
                if (state_0 != 0 /* is-active */) {
                    WrapNode wrapNodeChild_ = this.wrapNodeChild;
                    if (wrapNodeChild_ != null) {
                        {
                            return receiverCasted.execute(argumentsArray, wrapNodeChild_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, argumentsArray);
            }

            /**
             * Runs on the first execute, or again if the child is missing. It creates and inserts
             * the WrapNode, fences so that the construction is ordered before the field store,
             * sets bit 0, and then makes the same call as the fast path.
             */
            private ValueWrapper executeAndSpecialize(Object receiverValue, Object[] argumentsArray) {
                int state_0 = stateBits;
                WrapNode wrapNodeChild_creating = (WrapNode) this.insert((WrapNode.create()));
                Objects.requireNonNull(wrapNodeChild_creating, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.wrapNodeChild = wrapNodeChild_creating;
                state_0 = state_0 | 0b1 /* add-active execute(Object[], WrapNode) */;
                this.stateBits = state_0;
                WrapperFunction receiverCasted1 = (WrapperFunction) receiverValue;
                {
                    WrapNode wrapNodeChild_1 = wrapNodeChild_creating;
                    return receiverCasted1.execute(argumentsArray, wrapNodeChild_1);
                }
            }

        }

        @GeneratedBy(WrapperFunction.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof WrapperFunction) || ((DynamicDispatchLibrary)WrapperFunctionGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof WrapperFunction;
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((WrapperFunction)receiverValue).isExecutable();
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiverValue, Object... argumentsArray) {
                assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                WrapperFunction receiverCasted = (WrapperFunction) receiverValue;
                {
                    // Every call uses the shared uncached WrapNode instead of a child node.
                    WrapNode wrapNodeChild_ = WrapNodeGen.getUncached();
                    return receiverCasted.execute(argumentsArray, wrapNodeChild_);
                }
            }

        }
    }
}
