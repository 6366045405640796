/*
 * Implements four self-specializing Truffle nodes: a call helper, a native-closure creator, a
 * wrapper-factory selector and a string-conversion helper. Each node keeps an int bitset of active
 * specializations. Its execute method tries the active ones in order. On a miss it invalidates
 * compiled code and calls executeAndSpecialize, which sets a new bit and dispatches. Every node
 * has three forms: a cached one holding its own fields, an inlined one that reads the same bits
 * and references through StateField and ReferenceField on a host node, and an uncached singleton
 * that decides on each call. The closure creator drives inlined instances of the wrapper-factory
 * selector and call helper, and the selector drives an inlined string helper, all storing their
 * state in the parent's data node.
 */
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.HostCompilerDirectives.InliningRoot;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(LLVMFunctionDescriptor.class)
public final class LLVMFunctionDescriptorFactory {
    /**
     * Shared interop library factory for the string helper: create(value) builds a cached library
     * for one receiver, and getUncached() serves the generic string check and the fallback guard.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Calls a CallTarget through a DirectCallNode per distinct target, up to five, then through
     * one IndirectCallNode. State bit 0b1 means the direct-call list is in use, bit 0b10 means the
     * generic indirect call is in use.
     */
    @GeneratedBy(LLVMFunctionDescriptor.InlineCacheHelperNode.class)
    static final class InlineCacheHelperNodeGen extends LLVMFunctionDescriptor.InlineCacheHelperNode {
        /**
         * Field handle on cached_cache, used by executeAndSpecialize for a volatile read of the
         * list head and a compareAndSet when prepending, so two racing specializations cannot both
         * replace the same head.
         */
        static final InlineSupport.ReferenceField<CachedData> CACHED_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", CachedData.class);
        /**
         * Single shared instance handed out by getUncached; it holds no state.
         */
        private static final Uncached UNCACHED = new Uncached();
        /**
         * Bit 0b1 selects the cached direct calls and bit 0b10 the generic call. Zero means
         * nothing has run yet, so the first execute always goes through executeAndSpecialize.
         */
        @CompilationFinal private int state;

        /**
         * Head of a singly linked list of CachedData, newest first, with at most five entries. It
         * is set to null once the node switches to the generic call.
         */
        @Child @UnsafeAccessedField private CachedData cached_cache;
        /**
         * Created only when the node goes generic; from then on every target is called through it.
         */
        @Child private IndirectCallNode genericCall;

        private InlineCacheHelperNodeGen() {
        }

        /**
         * Fast path: walks the list comparing call targets by identity, so two distinct CallTarget
         * objects never share an entry. ExplodeLoop unrolls the walk, which the five-entry bound
         * keeps small.
         */
        @Override
        @InliningRoot
        @ExplodeLoop
        Object execute(Node node, CallTarget target) {
            int s = state;
            // A state of zero, or a target with no matching entry while the generic bit is clear,
            // skips every branch and falls through to specialization.
            if (s != 0 /* is-active */) {
                if ((s & 0b1) != 0 /* is-active doCached */) {
                    CachedData current0 = cached_cache;
                    while (current0 != null) {
                        if (current0.call.getCallTarget() == target) {
                            return LLVMFunctionDescriptor.InlineCacheHelperNode.doCached(target, current0.call);
                        }
                        current0 = current0.next;
                    }
                }
                if ((s & 0b10) != 0 /* is-active doGeneric */) {
                    IndirectCallNode call = genericCall;
                    if (call != null) {
                        return LLVMFunctionDescriptor.InlineCacheHelperNode.doGeneric(target, call);
                    }
                }
            }
            // Compiled code was built for the current state; it is discarded here because
            // executeAndSpecialize is about to change that state or the list.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, target);
        }

        /**
         * Looks for an entry with this target, or adds one while fewer than five exist; otherwise
         * switches to the generic call. Example: with five entries and a sixth target, count0_
         * ends at 5, the 5 limit blocks insertion, current0_ stays null, and control reaches the
         * generic block.
         */
        private Object executeAndSpecialize(Node node, CallTarget target) {
            int s = state;
            // Once generic is active the list is never searched or grown again; every call goes
            // straight to the indirect call below.
            if ((s & 0b10) == 0 /* is-not-active doGeneric */) {
                while (true) {
                    int count0_ = 0;
                    // The head is read volatile and remembered in prev0_ so that the later
                    // compareAndSet only succeeds if no other entry was prepended in between.
                    CachedData current0_ = (CachedData) CACHED_UPDATER.getVolatile(this);
                    CachedData prev0_ = current0_;
                    while (current0_ != null) {
                        if (current0_.call.getCallTarget() == target) {
                            break;
                        }
                        // count0_ counts the entries skipped; when no match is found it equals the
                        // list length and is what the 5 limit is checked against.
                        count0_++;
                        current0_ = current0_.next;
                    }
                    if (current0_ == null) {
                        {
                            // The direct call node is created and adopted before the limit check.
                            // Its target is compared with the requested one, and only a match goes
                            // into a new entry.
                            DirectCallNode call0__ = (DirectCallNode) this.insert(DirectCallNode.create(target));
                            if (call0__.getCallTarget() == target) {
                                if (count0_ < (5)) {
                                    // The new entry links to the old head, so it becomes the first
                                    // entry searched on the next call.
                                    current0_ = (CachedData) this.insert(new CachedData(prev0_));
                                    current0_.call = (DirectCallNode) current0_.insert(call0__);
                                    // Another specialization changed the head since it was read;
                                    // the whole scan restarts from the new head so the target is
                                    // not added twice.
                                    if (!CACHED_UPDATER.compareAndSet(this, prev0_, current0_)) {
                                        continue;
                                    }
                                    s = s | 0b1;
                                    state = s;
                                }
                            }
                        }
                    }
                    // Reached both when an existing entry matched and when a new one was added;
                    // the 0b1 bit is written only if it is not yet set, to avoid a redundant
                    // store.
                    if (current0_ != null) {
                        int s0_ = s;
                        s0_ = s0_ | 0b1;
                        if (s != s0_) {
                            state = s = s0_;
                        }
                        return LLVMFunctionDescriptor.InlineCacheHelperNode.doCached(target, current0_.call);
                    }
                    // No entry matched and none could be added, either because the list was full
                    // or because the created call node reported a different target, so the loop
                    // exits into the generic block.
                    break;
                }
            }
            // Orders the stores made before this point ahead of the stores below that publish
            // genericCall and the new state, so a reader that sees the generic bit also sees the
            // adopted indirect call node.
            VarHandle.storeStoreFence();
            {
                genericCall = (IndirectCallNode) this.insert(IndirectCallNode.create());
                // The list is dropped and bit 0b1 cleared in the same state write that sets 0b10,
                // so later calls skip the list walk entirely. Example: state 0b01 becomes 0b10.
                cached_cache = null;
                s = s & ~0b1;
                s = s | 0b10;
                state = s;
                return LLVMFunctionDescriptor.InlineCacheHelperNode.doGeneric(target, genericCall);
            }
        }

        /**
         * Returns a fresh cached node with state zero and an empty list.
         */
        @NeverDefault
        public static LLVMFunctionDescriptor.InlineCacheHelperNode create() {
            return new InlineCacheHelperNodeGen();
        }

        /**
         * Returns the shared uncached instance, which never specializes.
         */
        @NeverDefault
        public static LLVMFunctionDescriptor.InlineCacheHelperNode getUncached() {
            return UNCACHED;
        }

        /**
         * Builds an inlined form whose 2 state bits, list head (as a Node reference) and indirect
         * call node live in fields of the host that are described by target. The three required
         * fields are read back in the same order, as indices 0, 1 and 2.
         */
        @NeverDefault
        public static LLVMFunctionDescriptor.InlineCacheHelperNode inline(@RequiredField(bits = 2, value = StateField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) @RequiredField(type = IndirectCallNode.class, value = InlineSupport.ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Same algorithm as the cached node, but each read and write goes through the host node
         * passed as node. That is why one instance can be stored in a static field and serve many
         * hosts; it is never adopted into a tree itself.
         */
        @GeneratedBy(LLVMFunctionDescriptor.InlineCacheHelperNode.class)
        @DenyReplace
        private static final class Inlined extends LLVMFunctionDescriptor.InlineCacheHelperNode implements UnadoptableNode {
            private final InlineSupport.StateField stateField;
            private final InlineSupport.ReferenceField<CachedData> cachedCacheField;
            private final InlineSupport.ReferenceField<IndirectCallNode> genericCallField;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(LLVMFunctionDescriptor.InlineCacheHelperNode.class);
                // Index 0 is the 2-bit state slot, index 1 the list head and index 2 the indirect
                // call node, matching the order of the RequiredField annotations on inline.
                this.stateField = target.getState(0, 2);
                this.cachedCacheField = target.getReference(1, CachedData.class);
                this.genericCallField = target.getReference(2, IndirectCallNode.class);
            }

            @Override
            @ExplodeLoop
            Object execute(Node node, CallTarget target) {
                // All state comes from node, the host that owns the storage; this instance itself
                // holds only the field accessors.
                int s = stateField.get(node);
                if (s != 0 /* is-active */) {
                    if ((s & 0b1) != 0 /* is-active doCached */) {
                        CachedData current0 = cachedCacheField.get(node);
                        while (current0 != null) {
                            if (current0.call.getCallTarget() == target) {
                                return LLVMFunctionDescriptor.InlineCacheHelperNode.doCached(target, current0.call);
                            }
                            current0 = current0.next;
                        }
                    }
                    if ((s & 0b10) != 0 /* is-active doGeneric */) {
                        IndirectCallNode call = genericCallField.get(node);
                        if (call != null) {
                            return LLVMFunctionDescriptor.InlineCacheHelperNode.doGeneric(target, call);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, target);
            }

            /**
             * Mirrors the cached executeAndSpecialize, with the same five-entry limit and
             * compareAndSet retry. New call nodes and entries are inserted under the host node
             * instead of under this instance.
             */
            private Object executeAndSpecialize(Node node, CallTarget target) {
                int s = stateField.get(node);
                if ((s & 0b10) == 0 /* is-not-active doGeneric */) {
                    while (true) {
                        int count0_ = 0;
                        CachedData current0_ = cachedCacheField.getVolatile(node);
                        CachedData prev0_ = current0_;
                        while (current0_ != null) {
                            if (current0_.call.getCallTarget() == target) {
                                break;
                            }
                            count0_++;
                            current0_ = current0_.next;
                        }
                        if (current0_ == null) {
                            {
                                // Insertion goes through the host so that the direct call node
                                // gets a parent in the real tree; the inlined node itself cannot
                                // adopt children.
                                DirectCallNode call0__ = (DirectCallNode) node.insert(DirectCallNode.create(target));
                                if (call0__.getCallTarget() == target) {
                                    if (count0_ < (5)) {
                                        current0_ = (CachedData) node.insert(new CachedData(prev0_));
                                        current0_.call = (DirectCallNode) current0_.insert(call0__);
                                        // A failed compareAndSet on the host's field means another
                                        // entry was prepended; the scan restarts as in the cached
                                        // form.
                                        if (!cachedCacheField.compareAndSet(node, prev0_, current0_)) {
                                            continue;
                                        }
                                        s = s | 0b1;
                                        stateField.set(node, s);
                                    }
                                }
                            }
                        }
                        if (current0_ != null) {
                            int s0_ = s;
                            s0_ = s0_ | 0b1;
                            if (s != s0_) {
                                stateField.set(node, s = s0_);
                            }
                            return LLVMFunctionDescriptor.InlineCacheHelperNode.doCached(target, current0_.call);
                        }
                        break;
                    }
                }
                // Same ordering as the cached form: the fence keeps earlier writes ahead of the
                // stores that publish the indirect call node and the 0b10 state.
                VarHandle.storeStoreFence();
                {
                    genericCallField.set(node, (IndirectCallNode) node.insert(IndirectCallNode.create()));
                    // Clears the host's list head so that the direct call nodes are no longer
                    // reachable from the generic state.
                    cachedCacheField.set(node, null);
                    s = s & ~0b1;
                    s = s | 0b10;
                    stateField.set(node, s);
                    return LLVMFunctionDescriptor.InlineCacheHelperNode.doGeneric(target, genericCallField.get(node));
                }
            }
        }

        /**
         * One list entry: the DirectCallNode for one target plus the link to the next entry. Both
         * are children so that inserting the entry adopts the whole chain.
         */
        @GeneratedBy(LLVMFunctionDescriptor.InlineCacheHelperNode.class)
        @DenyReplace
        private static final class CachedData extends Node implements SpecializationDataNode {
            @Child CachedData next;
            @Child DirectCallNode call;

            CachedData(CachedData next0) {
                this.next = next0;
            }
        }

        /**
         * Stateless form that calls every target through the uncached indirect call node, behind a
         * Truffle boundary so it is never compiled inline.
         */
        @GeneratedBy(LLVMFunctionDescriptor.InlineCacheHelperNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMFunctionDescriptor.InlineCacheHelperNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            Object execute(Node node, CallTarget target) {
                return LLVMFunctionDescriptor.InlineCacheHelperNode.doGeneric(target, IndirectCallNode.getUncached());
            }
        }
    }

    /**
     * Creates a native closure through doCreate when LLVMFunctionDescriptor.getCtxExtKey() returns
     * a non-null key, and through doFail when it returns null. State bit 0b1 is doCreate and 0b10
     * is doFail; the key and the storage of three inlined helpers sit in a CreateData node.
     */
    @GeneratedBy(LLVMFunctionDescriptor.CreateNativeClosureNode.class)
    static final class CreateNativeClosureNodeGen extends LLVMFunctionDescriptor.CreateNativeClosureNode {
        /**
         * State handle on CreateData.create_state_0_. Bits 0-1 belong to CreateData itself, bits
         * 2-7 to the inlined wrapper-factory selector, bits 8-9 to the inlined call helper, and
         * bit 10 to the branch profile.
         */
        private static final StateField CREATE_STATE_UPDATER = StateField.create(CreateData.lookup(), "create_state_0_");
        /**
         * One static selector shared by all instances: subUpdater(2, 6) gives it the six bits
         * starting at bit 2, and its string-helper child is stored in
         * create_getWrapperFactory__field1_ of whichever CreateData is passed as node.
         */
        private static final LLVMFunctionDescriptor.GetWrapperFactoryNode INLINED_GET_WRAPPER_FACTORY = GetWrapperFactoryNodeGen.inline(InlineTarget.create(LLVMFunctionDescriptor.GetWrapperFactoryNode.class, CREATE_STATE_UPDATER.subUpdater(2, 6), InlineSupport.ReferenceField.create(CreateNativeClosureNodeGen.CreateData.lookup(), "create_getWrapperFactory__field1_", Node.class)));
        /**
         * Static inline-cache helper using bits 8-9. Its list head lives in
         * create_inlineCache__field1_ and its indirect call node in create_inlineCache__field2_,
         * both on the CreateData.
         */
        private static final LLVMFunctionDescriptor.InlineCacheHelperNode INLINED_INLINE_CACHE = InlineCacheHelperNodeGen.inline(InlineTarget.create(LLVMFunctionDescriptor.InlineCacheHelperNode.class, CREATE_STATE_UPDATER.subUpdater(8, 2), InlineSupport.ReferenceField.create(CreateNativeClosureNodeGen.CreateData.lookup(), "create_inlineCache__field1_", Node.class), InlineSupport.ReferenceField.create(CreateNativeClosureNodeGen.CreateData.lookup(), "create_inlineCache__field2_", IndirectCallNode.class)));
        /**
         * Branch profile that takes the single bit 10 of the same state word, so it records its
         * branch in each CreateData separately.
         */
        private static final InlinedBranchProfile INLINED_EXCEPTION = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, CREATE_STATE_UPDATER.subUpdater(10, 1)));
        private static final Uncached UNCACHED = new Uncached();
        /**
         * Bit 0b1 means doCreate is active and 0b10 that doFail is active; zero routes the first
         * call to executeAndSpecialize.
         */
        @CompilationFinal private int state;

        /**
         * Holds the key and the state of the inlined helpers; doCreate receives this node as its
         * node argument so the helpers find their storage here.
         */
        @Child private CreateData createCache;

        private CreateNativeClosureNodeGen() {
        }

        /**
         * Returns true only when the key has been looked up (bit 0b1) and came back null, which is
         * exactly the case where doFail applies.
         */
        private boolean fallbackGuard(int s, Node node, LLVMFunctionCode function, Object[] arguments) {
            CreateData s0_ = createCache;
            if (s0_ != null && (s0_.create_state_0_ & 0b1) != 0 /* ctxExtKey cached */ && s0_.ctxExtKey == null) {
                return true;
            }
            return false;
        }

        /**
         * Fast path: doCreate is taken only when the published CreateData has its own active bit
         * 0b10, which executeAndSpecialize sets only together with a non-null key.
         */
        @Override
        @InliningRoot
        Object execute(Node node, LLVMFunctionCode function, Object[] arguments) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
            int s = state;
            if (s != 0 /* is-active */) {
                if ((s & 0b1) != 0 /* is-active doCreate */) {
                    CreateData s0_ = createCache;
                    if (s0_ != null && (s0_.create_state_0_ & 0b10) != 0 /* is-active */) {
                        // Checks under assertions that the doCreate guard, a non-null key, still
                        // holds on the cached value.
                        assert DSLSupport.assertIdempotence(s0_.ctxExtKey != null);
                        return LLVMFunctionDescriptor.CreateNativeClosureNode.doCreate(s0_, function, arguments, s0_.ctxExtKey, INLINED_GET_WRAPPER_FACTORY, INLINED_INLINE_CACHE, INLINED_EXCEPTION);
                    }
                }
                if ((s & 0b10) != 0 /* is-active doFail */) {
                    if (fallbackGuard(s, node, function, arguments)) {
                        return LLVMFunctionDescriptor.CreateNativeClosureNode.doFail(function, arguments);
                    }
                }
            }
            // Neither specialization matched, so compiled code is invalidated before the state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, function, arguments);
        }

        /**
         * Looks up the key and publishes a CreateData for the result. A fresh CreateData starts
         * with state 0, so the first branch runs on every pass: it publishes an instance marked
         * only as having looked up the key, then continues on a copy of it.
         */
        private Object executeAndSpecialize(Node node, LLVMFunctionCode function, Object[] arguments) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
            int s = state;
            {
                CreateData s0_ = this.insert(new CreateData());
                // The key is looked up once per specialization and then kept in CreateData; the
                // fast path does not ask for it again.
                ContextExtension.Key<NativeContextExtension> ctxExtKey__ = LLVMFunctionDescriptor.getCtxExtKey();
                if ((s0_.create_state_0_ & 0b1) == 0 /* ctxExtKey not yet cached */) {
                    s0_.ctxExtKey = ctxExtKey__;
                    s0_.create_state_0_ = s0_.create_state_0_ | 0b1 /* ctxExtKey cached */;
                    // Orders the key and state writes on the CreateData ahead of its publication
                    // in createCache.
                    VarHandle.storeStoreFence();
                    createCache = s0_;
                    // The copy keeps the key and bit 0b1 and is a separate node, so the
                    // doCreate-active bit is set on an object not yet visible through createCache.
                    s0_ = this.insert(new CreateData(s0_));
                }
                // A non-null key activates doCreate: the copy gains bit 0b10 and is published, and
                // node state bit 0b1 is set. Example: state 0 becomes 0b01 and the CreateData
                // state becomes 0b11.
                if (ctxExtKey__ != null) {
                    s0_.ctxExtKey = ctxExtKey__;
                    s0_.create_state_0_ = s0_.create_state_0_ | 0b10 /* is-active doCreate */;
                    VarHandle.storeStoreFence();
                    createCache = s0_;
                    s = s | 0b1;
                    state = s;
                    return LLVMFunctionDescriptor.CreateNativeClosureNode.doCreate(s0_, function, arguments, ctxExtKey__, INLINED_GET_WRAPPER_FACTORY, INLINED_INLINE_CACHE, INLINED_EXCEPTION);
                }
            }
            // A null key leaves createCache on the instance with bit 0b1 and no key, which is what
            // fallbackGuard tests, so later calls reach doFail without specializing again.
            s = s | 0b10;
            state = s;
            return LLVMFunctionDescriptor.CreateNativeClosureNode.doFail(function, arguments);
        }

        /**
         * Returns a fresh cached node with state zero and no CreateData.
         */
        @NeverDefault
        public static LLVMFunctionDescriptor.CreateNativeClosureNode create() {
            return new CreateNativeClosureNodeGen();
        }

        /**
         * Returns the shared uncached instance, which looks up the key on every call.
         */
        @NeverDefault
        public static LLVMFunctionDescriptor.CreateNativeClosureNode getUncached() {
            return UNCACHED;
        }

        /**
         * Builds an inlined form whose 2 state bits and CreateData reference live in the host
         * described by target.
         */
        @NeverDefault
        public static LLVMFunctionDescriptor.CreateNativeClosureNode inline(@RequiredField(bits = 2, value = StateField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Same logic as the cached closure creator, reading its state and CreateData from the host
         * node. It passes the static helpers of the enclosing class, whose storage is again the
         * CreateData.
         */
        @GeneratedBy(LLVMFunctionDescriptor.CreateNativeClosureNode.class)
        @DenyReplace
        private static final class Inlined extends LLVMFunctionDescriptor.CreateNativeClosureNode implements UnadoptableNode {
            private final InlineSupport.StateField stateField;
            private final InlineSupport.ReferenceField<CreateData> createCacheField;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(LLVMFunctionDescriptor.CreateNativeClosureNode.class);
                // Index 0 is the 2-bit state slot and index 1 the CreateData reference, in the
                // order of the RequiredField annotations on inline.
                this.stateField = target.getState(0, 2);
                this.createCacheField = target.getReference(1, CreateData.class);
            }

            /**
             * Same test as the cached form, on the CreateData stored in the host: key looked up
             * and found null.
             */
            private boolean fallbackGuard(int s, Node node, LLVMFunctionCode function, Object[] arguments) {
                CreateData s0_ = createCacheField.get(node);
                if (s0_ != null && (s0_.create_state_0_ & 0b1) != 0 /* ctxExtKey cached */ && s0_.ctxExtKey == null) {
                    return true;
                }
                return false;
            }

            /**
             * Fast path against the host's fields; doCreate needs the CreateData's own 0b10 bit,
             * and doFail needs fallbackGuard to find a null key.
             */
            @Override
            Object execute(Node node, LLVMFunctionCode function, Object[] arguments) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
                int s = stateField.get(node);
                if (s != 0 /* is-active */) {
                    if ((s & 0b1) != 0 /* is-active doCreate */) {
                        CreateData s0_ = createCacheField.get(node);
                        if (s0_ != null && (s0_.create_state_0_ & 0b10) != 0 /* is-active */) {
                            assert DSLSupport.assertIdempotence(s0_.ctxExtKey != null);
                            return LLVMFunctionDescriptor.CreateNativeClosureNode.doCreate(s0_, function, arguments, s0_.ctxExtKey, CreateNativeClosureNodeGen.INLINED_GET_WRAPPER_FACTORY, CreateNativeClosureNodeGen.INLINED_INLINE_CACHE, CreateNativeClosureNodeGen.INLINED_EXCEPTION);
                        }
                    }
                    if ((s & 0b10) != 0 /* is-active doFail */) {
                        if (fallbackGuard(s, node, function, arguments)) {
                            return LLVMFunctionDescriptor.CreateNativeClosureNode.doFail(function, arguments);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, function, arguments);
            }

            /**
             * Mirrors the cached executeAndSpecialize; the CreateData instances are inserted under
             * the host node, which owns them.
             */
            private Object executeAndSpecialize(Node node, LLVMFunctionCode function, Object[] arguments) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
                int s = stateField.get(node);
                {
                    CreateData s0_ = (CreateData) node.insert(new CreateData());
                    ContextExtension.Key<NativeContextExtension> ctxExtKey__ = LLVMFunctionDescriptor.getCtxExtKey();
                    if ((s0_.create_state_0_ & 0b1) == 0 /* ctxExtKey not yet cached */) {
                        s0_.ctxExtKey = ctxExtKey__;
                        s0_.create_state_0_ = s0_.create_state_0_ | 0b1 /* ctxExtKey cached */;
                        // Orders the writes to the new CreateData ahead of storing it into the
                        // host's field.
                        VarHandle.storeStoreFence();
                        createCacheField.set(node, s0_);
                        s0_ = (CreateData) node.insert(new CreateData(s0_));
                    }
                    if (ctxExtKey__ != null) {
                        s0_.ctxExtKey = ctxExtKey__;
                        s0_.create_state_0_ = s0_.create_state_0_ | 0b10 /* is-active doCreate */;
                        VarHandle.storeStoreFence();
                        createCacheField.set(node, s0_);
                        s = s | 0b1;
                        stateField.set(node, s);
                        return LLVMFunctionDescriptor.CreateNativeClosureNode.doCreate(s0_, function, arguments, ctxExtKey__, CreateNativeClosureNodeGen.INLINED_GET_WRAPPER_FACTORY, CreateNativeClosureNodeGen.INLINED_INLINE_CACHE, CreateNativeClosureNodeGen.INLINED_EXCEPTION);
                    }
                }
                // No key: doFail is marked active in the host's state and called for this and
                // later calls.
                s = s | 0b10;
                stateField.set(node, s);
                return LLVMFunctionDescriptor.CreateNativeClosureNode.doFail(function, arguments);
            }
        }

        /**
         * Per-host data for the closure creator: the looked-up key, the state word shared by the
         * three inlined helpers, and their child-node slots. The helpers read and write these
         * slots through the field handles built from lookup().
         */
        @GeneratedBy(LLVMFunctionDescriptor.CreateNativeClosureNode.class)
        @DenyReplace
        private static final class CreateData extends Node implements SpecializationDataNode {
            /**
             * Bit 0b1 means the key lookup has run and bit 0b10 that doCreate is active; bits 2 to
             * 10 belong to the inlined helpers as laid out in CREATE_STATE_UPDATER.
             */
            @CompilationFinal @UnsafeAccessedField private int create_state_0_;
            @CompilationFinal ContextExtension.Key<NativeContextExtension> ctxExtKey;
            /**
             * Storage for the inlined selector's string-helper list head; it is reached only
             * through its field handle.
             */
            @Child @UnsafeAccessedField private Node create_getWrapperFactory__field1_;
            /**
             * Storage for the inlined call helper's list of direct call entries.
             */
            @Child @UnsafeAccessedField private Node create_inlineCache__field1_;
            /**
             * Storage for the inlined call helper's indirect call node once it goes generic.
             */
            @Child @UnsafeAccessedField private IndirectCallNode create_inlineCache__field2_;

            CreateData() {
            }

            /**
             * Copies the state word, key and helper slots, so helper state recorded in the earlier
             * instance carries over to the copy.
             */
            CreateData(CreateData copy) {
                this.create_state_0_ = copy.create_state_0_;
                this.ctxExtKey = copy.ctxExtKey;
                this.create_getWrapperFactory__field1_ = copy.create_getWrapperFactory__field1_;
                this.create_inlineCache__field1_ = copy.create_inlineCache__field1_;
                this.create_inlineCache__field2_ = copy.create_inlineCache__field2_;
            }

            /**
             * Gives the static field handles access to the private fields of this class.
             */
            private static MethodHandles.Lookup lookup() {
                return MethodHandles.lookup();
            }
        }

        /**
         * Stateless form: checks the key on every call and, when it is non-null, runs doCreate
         * with the uncached variants of the three helpers and the node argument as passed in.
         */
        @GeneratedBy(LLVMFunctionDescriptor.CreateNativeClosureNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMFunctionDescriptor.CreateNativeClosureNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            Object execute(Node node, LLVMFunctionCode function, Object[] arguments) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
                {
                    // The key is fetched here for the test and again for the doCreate argument,
                    // with no caching in between.
                    if (LLVMFunctionDescriptor.getCtxExtKey() != null) {
                        return LLVMFunctionDescriptor.CreateNativeClosureNode.doCreate(node, function, arguments, LLVMFunctionDescriptor.getCtxExtKey(), GetWrapperFactoryNodeGen.getUncached(), InlineCacheHelperNodeGen.getUncached(), InlinedBranchProfile.getUncached());
                    }
                }
                return LLVMFunctionDescriptor.CreateNativeClosureNode.doFail(function, arguments);
            }
        }
    }

    /**
     * Chooses a wrapper CallTarget by argument count: 0 goes to doNoArgs (bit 0b1), 1 to
     * doSingleArg (bit 0b10), any other count to doWrongArity (bit 0b100). Bits 3-5 of the same
     * state word belong to an inlined string helper used by doSingleArg.
     */
    @GeneratedBy(LLVMFunctionDescriptor.GetWrapperFactoryNode.class)
    static final class GetWrapperFactoryNodeGen extends LLVMFunctionDescriptor.GetWrapperFactoryNode {
        /**
         * Handle on this node's own state_0_, needed so that the string helper can be given a
         * sub-range of its bits.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Static string helper using bits 3-5 of state_0_ and the singleArg_asString__field1_ slot
         * of whichever node is passed to it; here that is this node, through doSingleArg(this,
         * ...).
         */
        private static final LLVMFunctionDescriptor.AsStringHelperNode INLINED_SINGLE_ARG_AS_STRING = AsStringHelperNodeGen.inline(InlineTarget.create(LLVMFunctionDescriptor.AsStringHelperNode.class, STATE_UPDATER.subUpdater(3, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "singleArg_asString__field1_", Node.class)));
        private static final Uncached UNCACHED = new Uncached();
        /**
         * Low three bits are this node's specializations and bits 3-5 are the string helper's
         * state, so the active test in execute masks with 0b111.
         */
        @CompilationFinal @UnsafeAccessedField private int state_0_;

        /**
         * Storage for the inlined string helper's list head; it is accessed only through the field
         * handle.
         */
        @Child @UnsafeAccessedField private Node singleArg_asString__field1_;

        private GetWrapperFactoryNodeGen() {
        }

        /**
         * Returns true when doWrongArity applies: any argument count other than 0 or 1. Example:
         * with 2 arguments both length checks fail and the method returns true; with 1 argument
         * and doSingleArg inactive it returns false so that doSingleArg can be specialized first.
         */
        private boolean fallbackGuard(int s, Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] arguments) {
            if ((s & 0b1) == 0 /* is-not-active doNoArgs */) {
                if (arguments.length == (0)) {
                    return false;
                }
            }
            if ((s & 0b10) == 0 /* is-not-active doSingleArg */) {
                if (arguments.length == (1)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        @InliningRoot
        CallTarget execute(Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] arguments) throws ArityException, UnsupportedTypeException {
            int s = state_0_;
            // Masking with 0b111 ignores the string helper's bits 3-5, which can be non-zero on
            // their own without any of this node's cases being active.
            if ((s & 0b111) != 0 /* is-active */) {
                if ((s & 0b1) != 0 /* is-active doNoArgs */) {
                    if (arguments.length == (0)) {
                        return LLVMFunctionDescriptor.GetWrapperFactoryNode.doNoArgs(context, function, arguments);
                    }
                }
                if ((s & 0b10) != 0 /* is-active doSingleArg */) {
                    if (arguments.length == (1)) {
                        // Passes this as the node so that the static string helper finds its state
                        // in this node's state_0_ and child slot.
                        return LLVMFunctionDescriptor.GetWrapperFactoryNode.doSingleArg(this, context, function, arguments, INLINED_SINGLE_ARG_AS_STRING);
                    }
                }
                if ((s & 0b100) != 0 /* is-active doWrongArity */) {
                    if (fallbackGuard(s, node, context, function, arguments)) {
                        return LLVMFunctionDescriptor.GetWrapperFactoryNode.doWrongArity(context, function, arguments);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, context, function, arguments);
        }

        /**
         * The argument count alone picks the case, and bits accumulate. Example: calls with 0 and
         * then 3 arguments leave the low bits at 0b101, and both cases are served from the fast
         * path afterwards.
         */
        private CallTarget executeAndSpecialize(Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] arguments) throws UnsupportedTypeException, ArityException {
            int s = state_0_;
            if (arguments.length == (0)) {
                s = s | 0b1;
                state_0_ = s;
                return LLVMFunctionDescriptor.GetWrapperFactoryNode.doNoArgs(context, function, arguments);
            } else if (arguments.length == (1)) {
                s = s | 0b10;
                state_0_ = s;
                return LLVMFunctionDescriptor.GetWrapperFactoryNode.doSingleArg(this, context, function, arguments, INLINED_SINGLE_ARG_AS_STRING);
            } else {
                {
                    s = s | 0b100;
                    state_0_ = s;
                    return LLVMFunctionDescriptor.GetWrapperFactoryNode.doWrongArity(context, function, arguments);
                }
            }
        }

        /**
         * Returns a fresh cached selector with state zero.
         */
        @NeverDefault
        public static LLVMFunctionDescriptor.GetWrapperFactoryNode create() {
            return new GetWrapperFactoryNodeGen();
        }

        /**
         * Returns the shared uncached instance, which tests the argument count on each call.
         */
        @NeverDefault
        public static LLVMFunctionDescriptor.GetWrapperFactoryNode getUncached() {
            return UNCACHED;
        }

        /**
         * Needs 6 state bits in the host, 3 for this node's cases and 3 for the nested string
         * helper, plus one Node slot for that helper's list head.
         */
        @NeverDefault
        public static LLVMFunctionDescriptor.GetWrapperFactoryNode inline(@RequiredField(bits = 6, value = StateField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Inlined selector that keeps all of its state in the host node and builds its own inlined
         * string helper over that storage.
         */
        @GeneratedBy(LLVMFunctionDescriptor.GetWrapperFactoryNode.class)
        @DenyReplace
        private static final class Inlined extends LLVMFunctionDescriptor.GetWrapperFactoryNode implements UnadoptableNode {
            private final InlineSupport.StateField stateField;
            private final InlineSupport.ReferenceField<Node> singleArgAsStringField;
            /**
             * Built in the constructor rather than shared statically, because its bits and slot
             * have to be taken from this instance's host fields.
             */
            private final LLVMFunctionDescriptor.AsStringHelperNode singleArgAsString;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(LLVMFunctionDescriptor.GetWrapperFactoryNode.class);
                this.stateField = target.getState(0, 6);
                this.singleArgAsStringField = target.getReference(1, Node.class);
                // subUpdater(3, 3) of the host-relative state field places the helper's three bits
                // directly above this node's three case bits.
                this.singleArgAsString = AsStringHelperNodeGen.inline(InlineTarget.create(LLVMFunctionDescriptor.AsStringHelperNode.class, stateField.subUpdater(3, 3), singleArgAsStringField));
            }

            /**
             * Same test as the cached form: true for any argument count other than 0 or 1, or when
             * the matching case is already active.
             */
            private boolean fallbackGuard(int s, Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] arguments) {
                if ((s & 0b1) == 0 /* is-not-active doNoArgs */) {
                    if (arguments.length == (0)) {
                        return false;
                    }
                }
                if ((s & 0b10) == 0 /* is-not-active doSingleArg */) {
                    if (arguments.length == (1)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            CallTarget execute(Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] arguments) throws ArityException, UnsupportedTypeException {
                int s = stateField.get(node);
                // Masks the low three bits, ignoring the nested helper's bits, as in the cached
                // form.
                if ((s & 0b111) != 0 /* is-active */) {
                    if ((s & 0b1) != 0 /* is-active doNoArgs */) {
                        if (arguments.length == (0)) {
                            return LLVMFunctionDescriptor.GetWrapperFactoryNode.doNoArgs(context, function, arguments);
                        }
                    }
                    if ((s & 0b10) != 0 /* is-active doSingleArg */) {
                        if (arguments.length == (1)) {
                            // Checks under assertions that the host really carries the state and
                            // child fields this instance was built for.
                            assert InlineSupport.validate(node, stateField, this.singleArgAsStringField);
                            // The host node is passed on so that the nested string helper resolves
                            // its storage on the host.
                            return LLVMFunctionDescriptor.GetWrapperFactoryNode.doSingleArg(node, context, function, arguments, singleArgAsString);
                        }
                    }
                    if ((s & 0b100) != 0 /* is-active doWrongArity */) {
                        if (fallbackGuard(s, node, context, function, arguments)) {
                            return LLVMFunctionDescriptor.GetWrapperFactoryNode.doWrongArity(context, function, arguments);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, context, function, arguments);
            }

            /**
             * Mirrors the cached executeAndSpecialize, writing the new bit into the host's state
             * field.
             */
            private CallTarget executeAndSpecialize(Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] arguments) throws UnsupportedTypeException, ArityException {
                int s = stateField.get(node);
                if (arguments.length == (0)) {
                    s = s | 0b1;
                    stateField.set(node, s);
                    return LLVMFunctionDescriptor.GetWrapperFactoryNode.doNoArgs(context, function, arguments);
                } else if (arguments.length == (1)) {
                    s = s | 0b10;
                    stateField.set(node, s);
                    assert InlineSupport.validate(node, stateField, this.singleArgAsStringField);
                    return LLVMFunctionDescriptor.GetWrapperFactoryNode.doSingleArg(node, context, function, arguments, singleArgAsString);
                } else {
                    s = s | 0b100;
                    stateField.set(node, s);
                    return LLVMFunctionDescriptor.GetWrapperFactoryNode.doWrongArity(context, function, arguments);
                }
            }
        }

        /**
         * Stateless form that branches on the argument count each time and uses the uncached
         * string helper for the single-argument case.
         */
        @GeneratedBy(LLVMFunctionDescriptor.GetWrapperFactoryNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMFunctionDescriptor.GetWrapperFactoryNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            CallTarget execute(Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] arguments) throws ArityException, UnsupportedTypeException {
                if (arguments.length == (0)) {
                    return LLVMFunctionDescriptor.GetWrapperFactoryNode.doNoArgs(context, function, arguments);
                } else if (arguments.length == (1)) {
                    return LLVMFunctionDescriptor.GetWrapperFactoryNode.doSingleArg(node, context, function, arguments, AsStringHelperNodeGen.getUncached());
                } else {
                    {
                        return LLVMFunctionDescriptor.GetWrapperFactoryNode.doWrongArity(context, function, arguments);
                    }
                }
            }
        }
    }

    /**
     * Converts a value to a String through interop: up to three cached libraries, each tried with
     * accepts and isString, then the uncached library for every string, and doOther for values
     * that are not strings. Bits are 0b1 cached, 0b10 uncached string, 0b100 doOther.
     */
    @GeneratedBy(LLVMFunctionDescriptor.AsStringHelperNode.class)
    static final class AsStringHelperNodeGen extends LLVMFunctionDescriptor.AsStringHelperNode {
        /**
         * Handle on string0_cache, used for the volatile read and the compareAndSet that prepends
         * a new library entry.
         */
        static final InlineSupport.ReferenceField<StringData> STRING_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "string0_cache", StringData.class);
        /**
         * Shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();
        /**
         * Bits 0b1, 0b10 and 0b100 as described for the class; 0b1 and 0b10 are never set together
         * after the switch, while 0b100 can coexist with either.
         */
        @CompilationFinal private int state;

        /**
         * Head of a list of at most three StringData entries, newest first, cleared when the
         * uncached string case becomes active.
         */
        @Child @UnsafeAccessedField private StringData string0_cache;

        private AsStringHelperNodeGen() {
        }

        /**
         * Returns false only while the uncached string case is inactive and the value is a string.
         * A string value therefore specializes a string case instead of reaching doOther.
         */
        private boolean fallbackGuard(int s, Node node, Object value) {
            if ((s & 0b10) == 0 /* is-not-active uncached doString */) {
                if (INTEROP_LIBRARY.getUncached().isString(value)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        @InliningRoot
        @ExplodeLoop
        String execute(Node node, Object value) throws UnsupportedTypeException {
            // Fast path order is cached libraries, then the uncached library, then doOther, so a
            // string is always handled by a string case whenever one is active.
            int s = state;
            if (s != 0 /* is-active */) {
                if ((s & 0b1) != 0 /* is-active cached doString(Object, InteropLibrary) */) {
                    StringData current0 = string0_cache;
                    while (current0 != null) {
                        // accepts keeps a library built for one receiver kind from being used on
                        // another; isString then checks that the value really is a string.
                        if ((current0.interop.accepts(value)) && (current0.interop.isString(value))) {
                            return LLVMFunctionDescriptor.AsStringHelperNode.doString(value, current0.interop);
                        }
                        current0 = current0.next;
                    }
                }
                if ((s & 0b10) != 0 /* is-active uncached doString(Object, InteropLibrary) */) {
                    // Sets this node as the encapsulating node for the uncached library calls and
                    // restores the previous one in finally, even when isString throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        {
                            InteropLibrary interop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
                            if (interop__.isString(value)) {
                                // The string is converted behind the boundary method, which
                                // fetches the uncached library again itself.
                                return stringBoundary(s, node, value);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((s & 0b100) != 0 /* is-active doOther(Object) */) {
                    if (fallbackGuard(s, node, value)) {
                        return LLVMFunctionDescriptor.AsStringHelperNode.doOther(value);
                    }
                }
            }
            // No active case matched, so compiled code is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, value);
        }

        /**
         * Runs the string specialization with the uncached interop library behind a Truffle
         * boundary.
         */
        @TruffleBoundary
        private String stringBoundary(int s, Node node, Object value) throws UnsupportedTypeException {
            // Fetches the uncached library here rather than taking one as a parameter, so no
            // library object crosses the boundary.
            InteropLibrary interop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
            return LLVMFunctionDescriptor.AsStringHelperNode.doString(value, interop__);
        }

        /**
         * Adds a cached library for a new receiver kind while fewer than three exist; otherwise it
         * uses the uncached library or doOther. Example: with three entries and a fourth kind,
         * count0_ is 3, nothing is added, and if the value is a string the node switches to the
         * uncached case and drops the list.
         */
        private String executeAndSpecialize(Node node, Object value) throws UnsupportedTypeException {
            int s = state;
            // Once the uncached string case is active the list is never searched or extended
            // again.
            if ((s & 0b10) == 0 /* is-not-active uncached doString(Object, InteropLibrary) */) {
                while (true) {
                    int count0_ = 0;
                    StringData current0_ = (StringData) STRING_CACHE_UPDATER.getVolatile(this);
                    StringData prev0_ = current0_;
                    while (current0_ != null) {
                        if ((current0_.interop.accepts(value)) && (current0_.interop.isString(value))) {
                            break;
                        }
                        count0_++;
                        current0_ = current0_.next;
                    }
                    if (current0_ == null) {
                        {
                            // A library specialized for this value is created and adopted before
                            // it is known to be useful; only a string value leads to a new entry.
                            InteropLibrary interop__ = (InteropLibrary) this.insert(INTEROP_LIBRARY.create(value));
                            if (interop__.isString(value)) {
                                if (count0_ < (3)) {
                                    current0_ = (StringData) this.insert(new StringData(prev0_));
                                    // The inserted library must not be null; the message names the
                                    // cache rule that a cached value may not be a default value.
                                    Objects.requireNonNull(current0_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    current0_.interop = interop__;
                                    // A concurrent change of the head restarts the scan, so the
                                    // same receiver kind is not added twice.
                                    if (!STRING_CACHE_UPDATER.compareAndSet(this, prev0_, current0_)) {
                                        continue;
                                    }
                                    s = s | 0b1;
                                    state = s;
                                }
                            }
                        }
                    }
                    // Either an existing entry matched or a new one was added; the 0b1 bit is
                    // stored only when it changes.
                    if (current0_ != null) {
                        int s0_ = s;
                        s0_ = s0_ | 0b1;
                        if (s != s0_) {
                            state = s = s0_;
                        }
                        return LLVMFunctionDescriptor.AsStringHelperNode.doString(value, current0_.interop);
                    }
                    break;
                }
            }
            {
                // Reached when the uncached case is already active, when the list is full, or when
                // the value is not a string.
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
                    if (interop__.isString(value)) {
                        // Dropping the list and clearing 0b1 while setting 0b10 means later
                        // strings go straight to the uncached library. Example: state 0b001
                        // becomes 0b010.
                        string0_cache = null;
                        s = s & ~0b1;
                        s = s | 0b10;
                        state = s;
                        return LLVMFunctionDescriptor.AsStringHelperNode.doString(value, interop__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // The value is not a string: doOther is marked active and called, and the string
                // bits are left as they were.
                s = s | 0b100;
                state = s;
                return LLVMFunctionDescriptor.AsStringHelperNode.doOther(value);
            }
        }

        /**
         * Returns a fresh cached helper with state zero and an empty list.
         */
        @NeverDefault
        public static LLVMFunctionDescriptor.AsStringHelperNode create() {
            return new AsStringHelperNodeGen();
        }

        /**
         * Returns the shared uncached instance, which resolves a library for each value.
         */
        @NeverDefault
        public static LLVMFunctionDescriptor.AsStringHelperNode getUncached() {
            return UNCACHED;
        }

        /**
         * Needs 3 state bits and one Node slot for the list head in the host described by target.
         */
        @NeverDefault
        public static LLVMFunctionDescriptor.AsStringHelperNode inline(@RequiredField(bits = 3, value = StateField.class) @RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Inlined helper that keeps its state and list in the host node, with the same three-entry
         * limit and the same order of cases as the cached form.
         */
        @GeneratedBy(LLVMFunctionDescriptor.AsStringHelperNode.class)
        @DenyReplace
        private static final class Inlined extends LLVMFunctionDescriptor.AsStringHelperNode implements UnadoptableNode {
            private final InlineSupport.StateField stateField;
            private final InlineSupport.ReferenceField<StringData> stringCacheField;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(LLVMFunctionDescriptor.AsStringHelperNode.class);
                // Index 0 is the 3-bit state slot and index 1 the list head, in the order of the
                // RequiredField annotations on inline.
                this.stateField = target.getState(0, 3);
                this.stringCacheField = target.getReference(1, StringData.class);
            }

            /**
             * Same rule as the cached form: a string reaches doOther only after the uncached
             * string case is active.
             */
            private boolean fallbackGuard(int s, Node node, Object value) {
                if ((s & 0b10) == 0 /* is-not-active uncached doString */) {
                    if (INTEROP_LIBRARY.getUncached().isString(value)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            @ExplodeLoop
            String execute(Node node, Object value) throws UnsupportedTypeException {
                // State and list come from the host node; this instance holds only the field
                // accessors.
                int s = stateField.get(node);
                if (s != 0 /* is-active */) {
                    if ((s & 0b1) != 0 /* is-active cached doString(Object, InteropLibrary) */) {
                        StringData current0 = stringCacheField.get(node);
                        while (current0 != null) {
                            if ((current0.interop.accepts(value)) && (current0.interop.isString(value))) {
                                return LLVMFunctionDescriptor.AsStringHelperNode.doString(value, current0.interop);
                            }
                            current0 = current0.next;
                        }
                    }
                    if ((s & 0b10) != 0 /* is-active uncached doString(Object, InteropLibrary) */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        // The host, not this unadoptable instance, is set as the encapsulating
                        // node, since it is the node that sits in the tree.
                        Node prev_ = encapsulating_.set(node);
                        try {
                            {
                                InteropLibrary interop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
                                if (interop__.isString(value)) {
                                    return stringBoundary(s, node, value);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if ((s & 0b100) != 0 /* is-active doOther(Object) */) {
                        if (fallbackGuard(s, node, value)) {
                            return LLVMFunctionDescriptor.AsStringHelperNode.doOther(value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, value);
            }

            /**
             * Runs the string specialization with the uncached interop library behind a Truffle
             * boundary.
             */
            @TruffleBoundary
            private String stringBoundary(int s, Node node, Object value) throws UnsupportedTypeException {
                // Same boundary as in the cached form: the uncached library is fetched on the far
                // side of the boundary.
                InteropLibrary interop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
                return LLVMFunctionDescriptor.AsStringHelperNode.doString(value, interop__);
            }

            /**
             * Mirrors the cached executeAndSpecialize; libraries and entries are inserted under
             * the host, and the list head is swapped with compareAndSet on the host's field.
             */
            private String executeAndSpecialize(Node node, Object value) throws UnsupportedTypeException {
                int s = stateField.get(node);
                if ((s & 0b10) == 0 /* is-not-active uncached doString(Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        StringData current0_ = stringCacheField.getVolatile(node);
                        StringData prev0_ = current0_;
                        while (current0_ != null) {
                            if ((current0_.interop.accepts(value)) && (current0_.interop.isString(value))) {
                                break;
                            }
                            count0_++;
                            current0_ = current0_.next;
                        }
                        if (current0_ == null) {
                            {
                                // The per-value library is adopted by the host, since the inlined
                                // helper cannot have children of its own.
                                InteropLibrary interop__ = (InteropLibrary) node.insert(INTEROP_LIBRARY.create(value));
                                if (interop__.isString(value)) {
                                    if (count0_ < (3)) {
                                        current0_ = (StringData) node.insert(new StringData(prev0_));
                                        Objects.requireNonNull(current0_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        current0_.interop = interop__;
                                        if (!stringCacheField.compareAndSet(node, prev0_, current0_)) {
                                            continue;
                                        }
                                        s = s | 0b1;
                                        stateField.set(node, s);
                                    }
                                }
                            }
                        }
                        if (current0_ != null) {
                            int s0_ = s;
                            s0_ = s0_ | 0b1;
                            if (s != s0_) {
                                stateField.set(node, s = s0_);
                            }
                            return LLVMFunctionDescriptor.AsStringHelperNode.doString(value, current0_.interop);
                        }
                        break;
                    }
                }
                {
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(node);
                    try {
                        interop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
                        if (interop__.isString(value)) {
                            // Clears the host's list when switching to the uncached string case,
                            // as in the cached form.
                            stringCacheField.set(node, null);
                            s = s & ~0b1;
                            s = s | 0b10;
                            stateField.set(node, s);
                            return LLVMFunctionDescriptor.AsStringHelperNode.doString(value, interop__);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    // Non-string value: doOther is marked active in the host's state and called.
                    s = s | 0b100;
                    stateField.set(node, s);
                    return LLVMFunctionDescriptor.AsStringHelperNode.doOther(value);
                }
            }
        }

        /**
         * One entry of the string cache: a library specialized for one receiver kind plus the link
         * to the next entry. Both are children, so adopting the head adopts the chain.
         */
        @GeneratedBy(LLVMFunctionDescriptor.AsStringHelperNode.class)
        @DenyReplace
        private static final class StringData extends Node implements SpecializationDataNode {
            @Child StringData next;
            @Child InteropLibrary interop;

            StringData(StringData next0) {
                this.next = next0;
            }
        }

        /**
         * Stateless form that asks getUncached(value) for a library suited to this value on every
         * call, once for the test and once for the conversion.
         */
        @GeneratedBy(LLVMFunctionDescriptor.AsStringHelperNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMFunctionDescriptor.AsStringHelperNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            String execute(Node node, Object value) throws UnsupportedTypeException {
                if (INTEROP_LIBRARY.getUncached(value).isString(value)) {
                    return LLVMFunctionDescriptor.AsStringHelperNode.doString(value, INTEROP_LIBRARY.getUncached(value));
                } else {
                    {
                        return LLVMFunctionDescriptor.AsStringHelperNode.doOther(value);
                    }
                }
            }
        }
    }
}
