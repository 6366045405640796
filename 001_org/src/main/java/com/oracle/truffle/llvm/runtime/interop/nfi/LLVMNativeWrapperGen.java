/*
 * Exports InteropLibrary for LLVMNativeWrapper receivers, both as a cached per-site node and as an
 * uncached shared instance. isExecutable always delegates to the wrapper itself. In the cached
 * library, execute specializes on the first wrapper it sees. It keeps one CallbackHelperNode for
 * that wrapper under bit 0b1 and calls doExecute with it. A call with any other wrapper drops that
 * helper and switches permanently to doError under bit 0b10. The uncached library never creates a
 * helper and always calls doError.
 */
package com.oracle.truffle.llvm.runtime.interop.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(LLVMNativeWrapper.class)
final class LLVMNativeWrapperGen {

    /**
     * This factory is used only inside the accepts assertions, to check that receivers do not use
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when this class is initialized, tying the exports below to
        // LLVMNativeWrapper.
        LibraryExport.register(LLVMNativeWrapper.class, new InteropLibraryExports());
    }

    private LLVMNativeWrapperGen() {
    }

    @GeneratedBy(LLVMNativeWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMNativeWrapper.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object delegate) {
            assert delegate instanceof LLVMNativeWrapper;
            // The uncached instance ignores the receiver beyond the type assertion.
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object delegate) {
            assert delegate instanceof LLVMNativeWrapper;
            // Each cached library starts with state 0, so its first execute call specializes it.
            return new Cached();
        }

        @GeneratedBy(LLVMNativeWrapper.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Bit 0b1 means doExecute is active with executeCache set, and bit 0b10 means doError
             * is active; both bits are never set together.
             */
            @CompilerDirectives.CompilationFinal private int specializationState;
            /**
             * This updater gives executeAndSpecialize volatile reads and compareAndSet on
             * executeCache, so two threads specializing at once cannot both install a cache.
             */
            static final InlineSupport.ReferenceField<ExecuteData> EXECUTE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "executeCache", ExecuteData.class);

            @InlineSupport.UnsafeAccessedField @Child private ExecuteData executeCache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof LLVMNativeWrapper) ||
                                DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only LLVMNativeWrapper instances are accepted; any other receiver, including
                // null, returns false.
                return arg0Value instanceof LLVMNativeWrapper;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMNativeWrapper) receiverValue).isExecutable();
            }

            @Override
            public Object execute(Object receiverValue, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMNativeWrapper wrapper = (LLVMNativeWrapper) receiverValue;
                int state = specializationState;
                if (state != 0) {
                    if ((state & 0b1) != 0 /* is-active doExecute */) {
                        ExecuteData s0_ = executeCache;
                        // The cached helper is reused only for the identical wrapper object,
                        // compared by reference.
                        if (s0_ != null && wrapper == s0_.callbackHelper.wrapper) {
                            return LLVMNativeWrapper.Execute.doExecute(wrapper, arg1Value, s0_.callbackHelper);
                        }
                    }
                    // Once doError is active, every wrapper goes to doError without looking at the
                    // cache.
                    if ((state & 0b10) != 0 /* is-active doError */) {
                        return LLVMNativeWrapper.Execute.doError(wrapper, arg1Value);
                    }
                }
                // Reaching this point means either no state yet or a different wrapper under
                // doExecute, so the node re-specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(wrapper, arg1Value);
            }

            private Object executeAndSpecialize(LLVMNativeWrapper wrapper, Object[] arg1Value) {
                int state = specializationState;
                // After doError has been chosen, this node never attempts doExecute again.
                if ((state & 0b10) == 0 /* is-not-active doError */) {
                    while (true) {
                        // executeCount5_ counts cached entries that did not match, and the limit
                        // of 1 allows one cached wrapper. Example: with a cache for wrapper A and
                        // a call with wrapper B, the count becomes 1 and no entry is created, so
                        // control breaks out to doError.
                        int executeCount5_ = 0;
                        ExecuteData s5_ = EXECUTE_CACHE_UPDATER.getVolatile(this);
                        ExecuteData s5_original_ = s5_;
                        if (s5_ != null && wrapper != s5_.callbackHelper.wrapper) {
                            executeCount5_++;
                            s5_ = null;
                        }
                        if (s5_ == null && executeCount5_ < 1) {
                            // The helper is inserted under this node before its wrapper is checked
                            // against the receiver.
                            LLVMNativeWrapper.CallbackHelperNode callbackHelper = this.insert(LLVMNativeWrapperFactory.CallbackHelperNodeGen.create(wrapper));
                            if (wrapper == callbackHelper.wrapper) {
                                s5_ = (this.insert((new ExecuteData())));
                                Objects.requireNonNull((s5_).insert(callbackHelper),
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.callbackHelper = callbackHelper;
                                // The swap succeeds only if executeCache still holds the value
                                // read at the top of the loop; otherwise the loop re-reads the
                                // cache and decides again.
                                if (!EXECUTE_CACHE_UPDATER.compareAndSet(this, s5_original_, s5_)) {
                                    // Retry
                                    continue;
                                }
                                state = state | 0b1 /* add-active doExecute */;
                                specializationState = state;
                            }
                        }
                        // A null s5_ here means the wrapper check or the limit rejected caching,
                        // which leads to doError below.
                        if (s5_ != null) {
                            return LLVMNativeWrapper.Execute.doExecute(wrapper, arg1Value, s5_.callbackHelper);
                        }
                        break;
                    }
                }
                // The transition drops the helper and replaces doExecute with doError, so a state
                // of 0b1 becomes 0b10.
                executeCache = null;
                state = state & 0xfffffffe /* remove-active doExecute */;
                state = state | 0b10 /* add-active doError */;
                specializationState = state;
                return LLVMNativeWrapper.Execute.doError(wrapper, arg1Value);
            }

            @GeneratedBy(LLVMNativeWrapper.class)
            @DenyReplace
            private static final class ExecuteData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * This holds the helper for the one wrapper this library instance has specialized
                 * on; its wrapper field is what execute compares against.
                 */
                @Child LLVMNativeWrapper.CallbackHelperNode callbackHelper;

                ExecuteData() {
                }
            }
        }

        @GeneratedBy(LLVMNativeWrapper.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof LLVMNativeWrapper) ||
                                DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof LLVMNativeWrapper;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMNativeWrapper) receiverValue).isExecutable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... arg1Value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Without a cache there is no CallbackHelperNode to run, so execution always goes
                // through doError.
                return LLVMNativeWrapper.Execute.doError((LLVMNativeWrapper) receiverValue, arg1Value);
            }
        }
    }
}
