/*
 * Implements the interop execute and isExecutable messages for NFIClosure receivers, and registers
 * that export when this class loads so InteropLibrary lookups for an NFIClosure return either a
 * Cached node or an Uncached instance. Both variants choose a path from the receiver's
 * signature.cachedState: a call node that takes that state (direct or indirect) when it is
 * non-null, and a slow path with argument and return conversion when it is null. Cached keeps up
 * to three direct entries keyed by the identity of cachedState, then replaces them with one
 * IndirectCallNode. Active paths are recorded as bits in state_0_, which execute tests before
 * falling back to executeAndSpecialize, which adds a path and runs it. Uncached makes the same
 * choice on every call without keeping any state, and never takes the direct path.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(NFIClosure.class)
final class NFIClosureGen {

    /**
     * Both factories are resolved once and shared by every export instance; the dispatch library
     * is used only inside assertions, while the interop factory builds the library for each
     * closure's executable.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registering in the static initializer means the export for NFIClosure exists as soon as
        // this class is initialized, before any library lookup can need it.
        LibraryExport.register(NFIClosure.class, new InteropLibraryExports());
    }

    private NFIClosureGen() {
    }

    @GeneratedBy(NFIClosure.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, NFIClosure.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof NFIClosure;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof NFIClosure;
            return new Cached(receiverValue);
        }

        @GeneratedBy(NFIClosure.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 of optimizedDirect_state_0_ in each direct entry backs that entry's branch
             * profile, so every cached cachedState has its own profile.
             */
            private static final InlineSupport.StateField EXECUTE_OPTIMIZED_DIRECT_OPTIMIZED_DIRECT_STATE_0_UPDATER = InlineSupport.StateField.create(ExecuteOptimizedDirectData.lookup_(), "optimizedDirect_state_0_");
            private static final InlinedBranchProfile INLINED_EXECUTE_OPTIMIZED_DIRECT_EXCEPTION_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, EXECUTE_OPTIMIZED_DIRECT_OPTIMIZED_DIRECT_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * state_0_ holds the active-path flags in bits 0 to 2 and the indirect path's branch
             * profile in bit 3, which is why the profile below uses subUpdater(3, 1).
             */
            private static final InlineSupport.StateField STATE_0_Execute_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlinedBranchProfile INLINED_EXECUTE_OPTIMIZED_INDIRECT_EXCEPTION_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_Execute_UPDATER.subUpdater(3, 1)));
            /**
             * slowPath_state_0_ is split as bit 0 for the profile, bits 1 to 3 for the argument
             * converter and bits 4 to 6 for the return converter; each converter also stores one
             * child node in ExecuteSlowPathData.
             */
            private static final InlineSupport.StateField EXECUTE_SLOW_PATH_SLOW_PATH_STATE_0_UPDATER = InlineSupport.StateField.create(ExecuteSlowPathData.lookup_(), "slowPath_state_0_");
            private static final InlinedBranchProfile INLINED_EXECUTE_SLOW_PATH_EXCEPTION_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, EXECUTE_SLOW_PATH_SLOW_PATH_STATE_0_UPDATER.subUpdater(0, 1)));
            private static final ConvertTypeNode.ConvertFromNativeNode INLINED_EXECUTE_SLOW_PATH_CONVERT_ARG_ = ConvertTypeNodeFactory.ConvertFromNativeNodeGen.inline(InlineSupport.InlineTarget.create(ConvertTypeNode.ConvertFromNativeNode.class, EXECUTE_SLOW_PATH_SLOW_PATH_STATE_0_UPDATER.subUpdater(1, 3), InlineSupport.ReferenceField.create(ExecuteSlowPathData.lookup_(), "execute_slowPath_convertArg__field1_", Node.class)));
            private static final ConvertTypeNode.ConvertToNativeNode INLINED_EXECUTE_SLOW_PATH_CONVERT_RET_ = ConvertTypeNodeFactory.ConvertToNativeNodeGen.inline(InlineSupport.InlineTarget.create(ConvertTypeNode.ConvertToNativeNode.class, EXECUTE_SLOW_PATH_SLOW_PATH_STATE_0_UPDATER.subUpdater(4, 3), InlineSupport.ReferenceField.create(ExecuteSlowPathData.lookup_(), "execute_slowPath_convertRet__field1_", Node.class)));
            /**
             * Gives volatile reads and compareAndSet on the head of the direct list, which
             * executeAndSpecialize needs to publish new entries across threads.
             */
            static final InlineSupport.ReferenceField<ExecuteOptimizedDirectData> EXECUTE_OPTIMIZED_DIRECT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "execute_optimizedDirect_cache", ExecuteOptimizedDirectData.class);
            /**
             * Specialized for the executable of the receiver that created this node; accepts
             * delegates to it so later receivers must have an executable it also handles.
             */
            @Child private InteropLibrary receiverExecutableInteropLibrary_;
            /**
             * Bit 0b1 marks the direct path active, 0b10 the indirect path and 0b100 the slow
             * path; execute checks them in that order.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Newest entry first, because each new entry takes the previous head as its next; set
             * to null once the indirect path takes over.
             */
            @Child @InlineSupport.UnsafeAccessedField private ExecuteOptimizedDirectData execute_optimizedDirect_cache;
            @Child private IndirectCallNode execute_optimizedIndirect_call_;
            @Child private ExecuteSlowPathData execute_slowPath_cache;

            protected Cached(Object receiverValue) {
                NFIClosure castReceiverValue = (NFIClosure) receiverValue;
                {
                    receiverExecutableInteropLibrary_ = (InteropLibrary) INTEROP_LIBRARY_.create(castReceiverValue.executable);
                }
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof NFIClosure) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver_ instanceof NFIClosure)) {
                    return false;
                }
                if (!receiverExecutableInteropLibrary_.accepts(((NFIClosure) receiver_).executable)) {
                    return false;
                }
                return true;
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            @ExplodeLoop
            public Object execute(Object receiver_, Object... argValues) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert receiver_ instanceof NFIClosure : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NFIClosure receiverCast = (NFIClosure) receiver_;
                int s_ = state_0_;
                // With no active bit set, all three checks are skipped and control goes straight
                // to specialization.
                if ((s_ & 0b111) != 0 /* is-active optimizedDirect, optimizedIndirect or slowPath */) {
                    // Direct entries only ever hold non-null cachedState values, so a null one can
                    // skip the list walk; matching is by reference identity, not equals.
                    if ((s_ & 0b1) != 0 /* is-active optimizedDirect */ && receiverCast.signature.cachedState != null) {
                        for (ExecuteOptimizedDirectData s0_ = execute_optimizedDirect_cache; s0_ != null; s0_ = s0_.next_) {
                            if (receiverCast.signature.cachedState == s0_.cachedState_) {
                                {
                                    Node node__ = (s0_);
                                    return NFIClosure.Execute.doOptimizedDirect(receiverCast, argValues, node__, INLINED_EXECUTE_OPTIMIZED_DIRECT_EXCEPTION_, s0_.cachedState_, s0_.call_);
                                }
                            }
                        }
                    }
                    if ((s_ & 0b10) != 0 /* is-active optimizedIndirect */) {
                        IndirectCallNode call__ = (execute_optimizedIndirect_call_);
                        // The call node is published before or after the flag with no shared lock,
                        // so it is null-checked here instead of trusting the bit alone.
                        if (call__ != null && receiverCast.signature.cachedState != null) {
                            {
                                Node node__ = (this);
                                return NFIClosure.Execute.doOptimizedIndirect(receiverCast, argValues, node__, INLINED_EXECUTE_OPTIMIZED_INDIRECT_EXCEPTION_, call__);
                            }
                        }
                    }
                    if ((s_ & 0b100) != 0 /* is-active slowPath */) {
                        ExecuteSlowPathData s2_ = execute_slowPath_cache;
                        // The slow path is only valid for a signature without cached state; a
                        // non-null state that reached here falls through to specialization.
                        if ((s2_ != null) && receiverCast.signature.cachedState == null) {
                            {
                                Node node__1 = (s2_);
                                InteropLibrary interop__ = (receiverExecutableInteropLibrary_);
                                return NFIClosure.Execute.doSlowPath(receiverCast, argValues, node__1, INLINED_EXECUTE_SLOW_PATH_EXCEPTION_, INLINED_EXECUTE_SLOW_PATH_CONVERT_ARG_, INLINED_EXECUTE_SLOW_PATH_CONVERT_RET_, interop__);
                            }
                        }
                    }
                }
                // No active path matched this receiver, so compiled code that assumed the current
                // state is dropped and a path is added in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverCast, argValues);
            }

            /**
             * Tries the cheapest fitting path first: a direct entry if the indirect path is not
             * yet active, then the indirect path for any non-null cachedState, then the slow path
             * for a null one.
             */
            private Object executeAndSpecialize(NFIClosure receiverCast, Object[] argValues) {
                int s_ = state_0_;
                Node node__ = null;
                // Once the indirect path is active the direct list is never rebuilt, so a state of
                // 0b010 sends every non-null cachedState to the indirect branch below.
                if ((s_ & 0b10) == 0 && receiverCast.signature.cachedState != null) {
                    // retried when another thread replaced the cache list concurrently
                    while (true) {
                        // Counts the entries walked so the list stops growing at three.
                        int count0_ = 0;
                        ExecuteOptimizedDirectData s0_ = EXECUTE_OPTIMIZED_DIRECT_CACHE_UPDATER.getVolatile(this);
                        ExecuteOptimizedDirectData s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_, count0_++) {
                            if (receiverCast.signature.cachedState == s0_.cachedState_) {
                                node__ = (s0_);
                                break;
                            }
                        }
                        // A null s0_ here means the walk ended without finding the receiver's
                        // cachedState.
                        if (s0_ == null) {
                            // Example: with two entries count0_ ends at 2, so a third is added;
                            // with three it ends at 3, nothing is inserted and control moves on to
                            // the indirect path.
                            if (count0_ < 3) {
                                s0_ = (super.insert(new ExecuteOptimizedDirectData(s0_original)));
                                node__ = (s0_);
                                {
                                    s0_.cachedState_ = (receiverCast.signature.cachedState);
                                    // The call node is inserted under the entry, so it is adopted
                                    // there and replaced along with it, and the entry's
                                    // cachedState decides what call it makes.
                                    CallSignatureNode call__1 = (s0_.insert(s0_.cachedState_.createOptimizedClosureCall()));
                                    Objects.requireNonNull(call__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.call_ = (call__1);
                                }
                                // Fails when another thread changed the head since it was read;
                                // the loop then rescans the new list, which may already hold a
                                // matching entry.
                                if (!EXECUTE_OPTIMIZED_DIRECT_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The flag is set only after the entry is visible through the
                                // head, so the fast path never sees the bit with an empty list it
                                // added itself.
                                s_ = s_ | 0b1 /* add-active optimizedDirect */;
                                state_0_ = s_;
                            }
                        }
                        if ((s0_ != null)) {
                            return NFIClosure.Execute.doOptimizedDirect(receiverCast, argValues, node__, INLINED_EXECUTE_OPTIMIZED_DIRECT_EXCEPTION_, s0_.cachedState_, s0_.call_);
                        }
                        // Reached only when the list is full and none of its entries match.
                        break;
                    }
                }
                Node node__1 = null;
                if (receiverCast.signature.cachedState != null) {
                    node__1 = (this);
                    // Orders the building of the inserted IndirectCallNode before its store, so a
                    // thread that sees the call node never sees it partly built. The fast path
                    // still null-checks the call node before using it.
                    IndirectCallNode call__ = (super.insert(IndirectCallNode.create()));
                    VarHandle.storeStoreFence();
                    execute_optimizedIndirect_call_ = call__;
                    // Dropping the list and clearing bit 0 makes every later non-null cachedState
                    // use the single indirect call node instead.
                    execute_optimizedDirect_cache = null;
                    s_ = s_ & ~0b1 /* remove-active optimizedDirect */;
                    s_ = s_ | 0b10 /* add-active optimizedIndirect */;
                    state_0_ = s_;
                    return NFIClosure.Execute.doOptimizedIndirect(receiverCast, argValues, node__1, INLINED_EXECUTE_OPTIMIZED_INDIRECT_EXCEPTION_, execute_optimizedIndirect_call_);
                }
                InteropLibrary interop__ = null;
                Node node__2 = null;
                if (receiverCast.signature.cachedState == null) {
                    {
                        ExecuteSlowPathData s2_ = (super.insert(new ExecuteSlowPathData()));
                        node__2 = (s2_);
                        interop__ = (receiverExecutableInteropLibrary_);
                        // Orders the construction of the slow path data before it is stored, so a
                        // thread reading the field sees a fully built node.
                        VarHandle.storeStoreFence();
                        execute_slowPath_cache = s2_;
                        s_ = s_ | 0b100 /* add-active slowPath */;
                        state_0_ = s_;
                        return NFIClosure.Execute.doSlowPath(receiverCast, argValues, node__2, INLINED_EXECUTE_SLOW_PATH_EXCEPTION_, INLINED_EXECUTE_SLOW_PATH_CONVERT_ARG_, INLINED_EXECUTE_SLOW_PATH_CONVERT_RET_, interop__);
                    }
                }
                throw new UnsupportedSpecializationException(this, null, receiverCast, argValues);
            }

            /**
             * Does not depend on the active-path bits; it asks the closure through the child
             * library built for its executable.
             */
            @Override
            @HostCompilerDirectives.InliningRoot
            public boolean isExecutable(Object receiver_) {
                assert receiver_ instanceof NFIClosure : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NFIClosure receiverCast = (NFIClosure) receiver_;
                {
                    InteropLibrary interop__ = (receiverExecutableInteropLibrary_);
                    return receiverCast.isExecutable(interop__);
                }
            }

            @GeneratedBy(NFIClosure.class)
            @DenyReplace
            private static final class ExecuteOptimizedDirectData extends Node implements DSLSupport.SpecializationDataNode {

                @Child ExecuteOptimizedDirectData next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int optimizedDirect_state_0_;
                /**
                 * Compared by reference against the receiver's cachedState, and never changed
                 * after the entry is published.
                 */
                @CompilerDirectives.CompilationFinal NFISignature.SignatureCachedState cachedState_;
                @Child CallSignatureNode call_;

                ExecuteOptimizedDirectData(ExecuteOptimizedDirectData next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives Cached access to this class's private fields so its state and reference
                 * field updaters can be created.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            @GeneratedBy(NFIClosure.class)
            @DenyReplace
            private static final class ExecuteSlowPathData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int slowPath_state_0_;
                @Child @InlineSupport.UnsafeAccessedField private Node execute_slowPath_convertArg__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node execute_slowPath_convertRet__field1_;

                ExecuteSlowPathData() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

        @GeneratedBy(NFIClosure.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof NFIClosure) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only the class is checked, unlike Cached, because the interop library for the
                // executable is looked up fresh on each call.
                return receiver_ instanceof NFIClosure;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... argValues) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NFIClosure receiverCast = (NFIClosure) receiver_;
                // Without a cache there is no direct path, so any non-null cachedState goes
                // through the uncached IndirectCallNode.
                if (receiverCast.signature.cachedState != null) {
                    {
                        Node node__ = (this);
                        return NFIClosure.Execute.doOptimizedIndirect(receiverCast, argValues, node__, InlinedBranchProfile.getUncached(), IndirectCallNode.getUncached());
                    }
                } else if (receiverCast.signature.cachedState == null) {
                    {
                        Node node__1 = (this);
                        return NFIClosure.Execute.doSlowPath(receiverCast, argValues, node__1, InlinedBranchProfile.getUncached(), ConvertTypeNodeFactory.ConvertFromNativeNodeGen.getUncached(), ConvertTypeNodeFactory.ConvertToNativeNodeGen.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached(receiverCast.executable));
                    }
                } else {
                    throw newUnsupportedSpecializationException2(this, receiverCast, argValues);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NFIClosure receiverCast = (NFIClosure) receiver_;
                // The library is resolved for this receiver's own executable each time rather than
                // reusing one from an earlier receiver.
                return receiverCast.isExecutable((InteropLibrary) INTEROP_LIBRARY_.getUncached(receiverCast.executable));
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object arg0, Object arg1) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0, arg1);
            }

        }

    }

}
