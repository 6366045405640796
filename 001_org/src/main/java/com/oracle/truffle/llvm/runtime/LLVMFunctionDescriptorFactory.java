/*
 * Specializing nodes that turn an LLVM function's code into a native closure.
 * CreateNativeClosureNodeGen reads the native context-extension key once per node. With a non-null
 * key it calls doCreate and passes it two embedded helpers: a GetWrapperFactoryNodeGen that picks
 * a case by argument count and an InlineCacheHelperNodeGen that calls a CallTarget. A null key
 * selects doFail, and GetWrapperFactoryNodeGen in turn embeds AsStringHelperNodeGen for its
 * one-argument case. Each node records the cases it has used as bits in an int, and each comes in
 * a cached, an inlined and an uncached form; the inlined forms keep those bits and child
 * references in a host node's fields through InlineSupport handles.
 */
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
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
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.AsStringHelperNode;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.CreateNativeClosureNode;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.GetWrapperFactoryNode;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.InlineCacheHelperNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Groups the node classes for LLVMFunctionDescriptor's nested node types. Callers reach each one
 * only through its static create, getUncached or inline method.
 */
@GeneratedBy(LLVMFunctionDescriptor.class)
public final class LLVMFunctionDescriptorFactory {

    /**
     * Resolved InteropLibrary factory shared by every AsStringHelperNodeGen form, both to create
     * cached library nodes specialized to a value and to fetch the uncached library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Cached form of CreateNativeClosureNode. In state_0_, bit 0b1 marks doCreate active and bit
     * 0b10 marks doFail active. Everything doCreate needs, including its three helpers' state bits
     * and child slots, lives in the single CreateData child createCache rather than in this node.
     */
    @GeneratedBy(LLVMFunctionDescriptor.CreateNativeClosureNode.class)
    static final class CreateNativeClosureNodeGen extends CreateNativeClosureNode {

        /**
         * Handle onto CreateData.create_state_0_. Its low two bits belong to CreateData itself
         * (0b1 key looked up, 0b10 doCreate active), and the helpers below are given sub-ranges of
         * the bits above them.
         */
        private static final InlineSupport.StateField CREATE_STATE_UPDATER = InlineSupport.StateField.create(CreateData.lookup(), "create_state_0_");
        /**
         * Wrapper-factory helper embedded in CreateData. subUpdater(2, 6) gives it bits 2 to 7 of
         * create_state_0_, matching the six state bits GetWrapperFactoryNodeGen.inline requires,
         * plus one child slot for its string helper.
         */
        private static final GetWrapperFactoryNode INLINED_CREATE_GET_WRAPPER_FACTORY = GetWrapperFactoryNodeGen.inline(
                        InlineSupport.InlineTarget.create(GetWrapperFactoryNode.class, CREATE_STATE_UPDATER.subUpdater(2, 6), InlineSupport.ReferenceField.create(CreateData.lookup(),
                                        "create_getWrapperFactory__field1_", Node.class)));
        /**
         * Call helper embedded in CreateData: bits 8 and 9 of create_state_0_ and two child slots,
         * one for its DirectCallNode list and one for its IndirectCallNode, as
         * InlineCacheHelperNodeGen.inline requires.
         */
        private static final InlineCacheHelperNode INLINED_CREATE_INLINE_CACHE = InlineCacheHelperNodeGen.inline(InlineSupport.InlineTarget.create(InlineCacheHelperNode.class,
                        CREATE_STATE_UPDATER.subUpdater(8, 2), InlineSupport.ReferenceField.create(CreateData.lookup(), "create_inlineCache__field1_", Node.class),
                        InlineSupport.ReferenceField.create(CreateData.lookup(), "create_inlineCache__field2_", Node.class)));
        /**
         * Branch profile handed to doCreate, taking the single bit 10 of create_state_0_, so all
         * helper state fits in that one int next to CreateData's own two bits.
         */
        private static final InlinedBranchProfile INLINED_CREATE_EXCEPTION = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                        CREATE_STATE_UPDATER.subUpdater(10, 1)));

        @CompilationFinal private int state_0_;
        /**
         * Null until the first specialization. An entry is filled before it is stored here, and
         * the stores are ordered by fences, so a reader never sees a half-built entry.
         */
        @Child private CreateData createCache;

        private CreateNativeClosureNodeGen() {
        }

        /**
         * Decides whether doFail may run. Returns true only when a published entry has looked up
         * the key and that key is null, that is, exactly when doCreate cannot apply; with no entry
         * or a non-null key it returns false and execute respecializes.
         */
        private boolean fallbackGuard(int state, Node node, LLVMFunctionCode function, Object[] args) {
            CreateData cacheEntry = createCache;
            if (cacheEntry == null || (cacheEntry.create_state_0_ & 0b1) == 0) {
                return false;
            }
            if (cacheEntry.ctxExtKey == null) {
                return true;
            }
            return false;
        }

        @Override
        Object execute(Node node, LLVMFunctionCode function, Object[] args) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
            // Fast path: read the bits once, try the active cases in order, and fall through to
            // specialization if none applies.
            int state = state_0_;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doCreate */) {
                    CreateData cacheEntry = this.createCache;
                    if (cacheEntry != null) {
                        // Both checks are needed: state bit 0b1 says doCreate was chosen, and the
                        // entry's own 0b10 bit says this entry was filled for doCreate before it
                        // was published.
                        if ((cacheEntry.create_state_0_ & 0b10) != 0 /* is-active doCreate */) {
                            // Assertion-only check that the cached guard still holds on this path.
                            assert DSLSupport.assertIdempotence(cacheEntry.ctxExtKey != null);
                            // cacheEntry is passed as the node argument because the embedded
                            // helpers resolve their state and child slots against CreateData's
                            // fields.
                            return CreateNativeClosureNode.doCreate(cacheEntry, function, args, cacheEntry.ctxExtKey, INLINED_CREATE_GET_WRAPPER_FACTORY, INLINED_CREATE_INLINE_CACHE,
                                            INLINED_CREATE_EXCEPTION);
                        }
                    }
                }
                // doFail is used only while the guard still confirms a cached null key; otherwise
                // control drops to respecialization.
                if ((state & 0b10) != 0 /* is-active doFail */ && fallbackGuard(state, node, function, args)) {
                    return CreateNativeClosureNode.doFail(function, args);
                }
            }
            // Discards compiled code that folded the old @CompilationFinal bits before the slow
            // path changes them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, function, args);
        }

        /**
         * Slow path. Reads the key with LLVMFunctionDescriptor.getCtxExtKey, records it in a new
         * CreateData, then chooses doCreate for a non-null key or doFail for null, setting the
         * matching bit in state_0_ before making the call.
         */
        private Object executeAndSpecialize(Node node, LLVMFunctionCode function, Object[] args) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
            int state = state_0_;
            // New entry adopted as a child of this node, with create_state_0_ starting at zero.
            CreateData cacheEntry = this.insert(new CreateData());
            ContextExtension.Key<NativeContextExtension> key = LLVMFunctionDescriptor.getCtxExtKey();
            if ((cacheEntry.create_state_0_ & 0b1) == 0 /* ctxExtKey not yet cached */) {
                // Publish an entry that holds only the key and bit 0b1, so fallbackGuard can later
                // see a null key; the fence orders both writes before the reference store.
                cacheEntry.ctxExtKey = key;
                cacheEntry.create_state_0_ = cacheEntry.create_state_0_ | 0b1 /* ctxExtKey cached */;
                VarHandle.storeStoreFence();
                this.createCache = cacheEntry;
                // Further changes go to a copy, leaving the entry already visible through
                // createCache untouched; the copy carries the key, bit 0b1 and the helper slots.
                cacheEntry = this.insert(new CreateData(cacheEntry));
            }
            // Example: with a non-null key the copy gains 0b10 and replaces the published entry,
            // and state_0_ gains 0b1. With a null key createCache keeps the key-only entry and
            // state_0_ gains 0b10, so later calls reach doFail through fallbackGuard.
            if (key != null) {
                cacheEntry.ctxExtKey = key;
                cacheEntry.create_state_0_ = cacheEntry.create_state_0_ | 0b10 /* add-active doCreate */;
                // Makes ctxExtKey and the 0b10 bit visible before any thread can read the entry
                // through createCache.
                VarHandle.storeStoreFence();
                this.createCache = cacheEntry;
                state = state | 0b1 /* add-active doCreate */;
                // The node bit is stored after the entry, and execute also tests the entry's own
                // 0b10 bit, since the two stores are separate.
                state_0_ = state;
                return CreateNativeClosureNode.doCreate(cacheEntry, function, args, key, INLINED_CREATE_GET_WRAPPER_FACTORY, INLINED_CREATE_INLINE_CACHE, INLINED_CREATE_EXCEPTION);
            }
            state = state | 0b10 /* add-active doFail */;
            state_0_ = state;
            return CreateNativeClosureNode.doFail(function, args);
        }

        /**
         * Returns a new cached node with no case active; the first execute specializes it.
         */
        @NeverDefault
        public static CreateNativeClosureNode create() {
            return new CreateNativeClosureNodeGen();
        }

        /**
         * Shared stateless instance that repeats the key test on every call.
         */
        @NeverDefault
        public static CreateNativeClosureNode getUncached() {
            return CreateNativeClosureNodeGen.Uncached.INSTANCE;
        }

        /**
         * Returns a form whose two case bits and CreateData slot live in a host node described by
         * target; the host must supply fields of exactly these kinds.
         */
        @NeverDefault
        public static CreateNativeClosureNode inline(@RequiredField(bits = 2, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
            return new CreateNativeClosureNodeGen.Inlined(target);
        }

        /**
         * Inlined form with the cached form's logic, except that state_0_ and createCache are
         * handles resolved against the node argument, so one instance serves every host node built
         * with the same target.
         */
        @GeneratedBy(LLVMFunctionDescriptor.CreateNativeClosureNode.class)
        @DenyReplace
        private static final class Inlined extends CreateNativeClosureNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<CreateData> createCache;
            private final GetWrapperFactoryNode getWrapperFactory;
            private final InlineCacheHelperNode inlineCache;
            private final InlinedBranchProfile exception;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(CreateNativeClosureNode.class);
                // Bits 0 and 1 of the host's state field hold the case bits, and host reference
                // index 1 holds the CreateData entry.
                this.state_0_ = target.getState(0, 2);
                this.createCache = target.getReference(1, CreateData.class);
                // The helpers still target CreateData's fields, not the host's, so their state
                // stays inside the entry.
                this.getWrapperFactory = GetWrapperFactoryNodeGen.inline(
                                InlineTarget.create(GetWrapperFactoryNode.class, CREATE_STATE_UPDATER.subUpdater(2, 6), ReferenceField.create(CreateData.lookup(), "create_getWrapperFactory__field1_",
                                                Node.class)));
                this.inlineCache = InlineCacheHelperNodeGen.inline(
                                InlineTarget.create(InlineCacheHelperNode.class, CREATE_STATE_UPDATER.subUpdater(8, 2), ReferenceField.create(CreateData.lookup(), "create_inlineCache__field1_",
                                                Node.class), ReferenceField.create(CreateData.lookup(), "create_inlineCache__field2_", Node.class)));
                this.exception = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, CREATE_STATE_UPDATER.subUpdater(10, 1)));
            }

            private boolean fallbackGuard(int state, Node node, LLVMFunctionCode function, Object[] args) {
                CreateData cacheEntry = this.createCache.get(node);
                if (cacheEntry == null || (cacheEntry.create_state_0_ & 0b1) == 0) {
                    return false;
                }
                if (cacheEntry.ctxExtKey == null) {
                    return true;
                }
                return false;
            }

            @Override
            Object execute(Node node, LLVMFunctionCode function, Object[] args) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
                // Every read and write of this form's fields goes through node, the host that owns
                // them.
                int state = state_0_.get(node);
                if (state != 0 /* is-active */) {
                    if ((state & 0b1) != 0 /* is-active doCreate */) {
                        CreateData cacheEntry = this.createCache.get(node);
                        if (cacheEntry != null) {
                            if ((cacheEntry.create_state_0_ & 0b10) != 0 /* is-active doCreate */) {
                                assert DSLSupport.assertIdempotence(cacheEntry.ctxExtKey != null);
                                // As in the cached form, cacheEntry is the node against which the
                                // helpers' fields are resolved.
                                return CreateNativeClosureNode.doCreate(cacheEntry, function, args, cacheEntry.ctxExtKey, this.getWrapperFactory, this.inlineCache, this.exception);
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doFail */ && fallbackGuard(state, node, function, args)) {
                        return CreateNativeClosureNode.doFail(function, args);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, function, args);
            }

            private Object executeAndSpecialize(Node node, LLVMFunctionCode function, Object[] args) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
                int state = state_0_.get(node);
                // The entry is adopted by the host node, since this shared form has no place of
                // its own in the tree.
                CreateData cacheEntry = node.insert(new CreateData());
                ContextExtension.Key<NativeContextExtension> key = LLVMFunctionDescriptor.getCtxExtKey();
                if ((cacheEntry.create_state_0_ & 0b1) == 0 /* ctxExtKey not yet cached */) {
                    cacheEntry.ctxExtKey = key;
                    cacheEntry.create_state_0_ = cacheEntry.create_state_0_ | 0b1 /* ctxExtKey cached */;
                    VarHandle.storeStoreFence();
                    this.createCache.set(node, cacheEntry);
                    cacheEntry = node.insert(new CreateData(cacheEntry));
                }
                if (key != null) {
                    cacheEntry.ctxExtKey = key;
                    cacheEntry.create_state_0_ = cacheEntry.create_state_0_ | 0b10 /* add-active doCreate */;
                    VarHandle.storeStoreFence();
                    this.createCache.set(node, cacheEntry);
                    state = state | 0b1 /* add-active doCreate */;
                    state_0_.set(node, state);
                    return CreateNativeClosureNode.doCreate(cacheEntry, function, args, key, this.getWrapperFactory, this.inlineCache,
                                    this.exception);
                }
                state = state | 0b10 /* add-active doFail */;
                state_0_.set(node, state);
                return CreateNativeClosureNode.doFail(function, args);
            }
        }

        /**
         * Child node holding doCreate's data. Bit 0b1 marks the key as looked up, 0b10 marks
         * doCreate active, bits 2 to 10 hold the helpers' state, and the three Node slots hold the
         * helpers' children.
         */
        @GeneratedBy(LLVMFunctionDescriptor.CreateNativeClosureNode.class)
        @DenyReplace
        private static final class CreateData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilationFinal @UnsafeAccessedField private int create_state_0_;
            /**
             * Key from LLVMFunctionDescriptor.getCtxExtKey; it may be null, and a null value is
             * what selects doFail.
             */
            @CompilationFinal ContextExtension.Key<NativeContextExtension> ctxExtKey;
            @SuppressWarnings("unused") @Child @UnsafeAccessedField private Node create_getWrapperFactory__field1_;
            @SuppressWarnings("unused") @Child @UnsafeAccessedField private Node create_inlineCache__field1_;
            @SuppressWarnings("unused") @Child @UnsafeAccessedField private Node create_inlineCache__field2_;

            CreateData() {
            }

            /**
             * Copy made before adding doCreate, so that the entry already reachable through
             * createCache is never modified in place.
             */
            CreateData(CreateData delegate) {
                this.create_state_0_ = delegate.create_state_0_;
                this.ctxExtKey = delegate.ctxExtKey;
                this.create_getWrapperFactory__field1_ = delegate.create_getWrapperFactory__field1_;
                this.create_inlineCache__field1_ = delegate.create_inlineCache__field1_;
                this.create_inlineCache__field2_ = delegate.create_inlineCache__field2_;
            }

            /**
             * Lookup with access to this class's private fields, needed to build the StateField
             * and ReferenceField handles that target them.
             */
            private static MethodHandles.Lookup lookup() {
                return MethodHandles.lookup();
            }
        }

        @GeneratedBy(LLVMFunctionDescriptor.CreateNativeClosureNode.class)
        @DenyReplace
        private static final class Uncached extends CreateNativeClosureNode implements UnadoptableNode {

            static final Uncached INSTANCE = new Uncached();

            @Override
            @TruffleBoundary
            Object execute(Node node, LLVMFunctionCode function, Object[] args) throws ArityException, UnsupportedMessageException, UnsupportedTypeException {
                if (LLVMFunctionDescriptor.getCtxExtKey() != null) {
                    // The caller's node is passed straight through, since no CreateData exists in
                    // this form and the uncached helpers keep no fields.
                    return CreateNativeClosureNode.doCreate(node, function, args, LLVMFunctionDescriptor.getCtxExtKey(), GetWrapperFactoryNodeGen.getUncached(),
                                    InlineCacheHelperNodeGen.getUncached(), InlinedBranchProfile.getUncached());
                }
                return CreateNativeClosureNode.doFail(function, args);
            }
        }
    }

    /**
     * Cached form of GetWrapperFactoryNode, choosing by args.length: 0 picks doNoArgs (bit 0b1), 1
     * picks doSingleArg (bit 0b10) and any other length picks doWrongArity (bit 0b100). Bits 3 to
     * 5 of state_0_ belong to the embedded string helper.
     */
    @GeneratedBy(LLVMFunctionDescriptor.GetWrapperFactoryNode.class)
    static final class GetWrapperFactoryNodeGen extends GetWrapperFactoryNode {

        /**
         * Handle onto this class's own state_0_, used to give the string helper its sub-range of
         * bits.
         */
        private static final StateField STATE_0_GetWrapperFactoryNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * String helper for the one-argument case: bits 3 to 5 of state_0_ and the child slot
         * singleArg_asString__field1_, matching the three bits and one reference
         * AsStringHelperNodeGen.inline requires.
         */
        private static final AsStringHelperNode INLINED_SINGLE_ARG_AS_STRING = AsStringHelperNodeGen.inline(InlineTarget.create(AsStringHelperNode.class, STATE_0_GetWrapperFactoryNode_UPDATER.subUpdater(3,
                        3), ReferenceField.create(MethodHandles.lookup(), "singleArg_asString__field1_", Node.class)));

        @CompilationFinal @UnsafeAccessedField private int state_0_;
        /**
         * Child slot in which the embedded string helper keeps its StringData list.
         */
        @Child @UnsafeAccessedField private Node singleArg_asString__field1_;

        private GetWrapperFactoryNodeGen() {
        }

        /**
         * Decides whether doWrongArity may run. It returns false when the length is 0 or 1 but
         * that case is not yet active, so a valid call is specialized rather than treated as wrong
         * arity. Example: with state 0b100 and args.length 0 it returns false, and
         * executeAndSpecialize then adds 0b1.
         */
        private boolean fallbackGuard(int state, Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] args) {
            if ((state & 0b1) == 0 /* is-not-active doNoArgs(NativeContextExtension, LLVMFunctionCode, Object[]) */ && args.length == 0) {
                return false;
            }
            if ((state & 0b10) == 0 /* is-not-active doSingleArg(Node, NativeContextExtension, LLVMFunctionCode, Object[], AsStringHelperNode) */ && args.length == 1) {
                return false;
            }
            return true;
        }

        @Override
        CallTarget execute(Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] args) throws ArityException, UnsupportedTypeException {
            int state = state_0_;
            // The 0b111 mask covers only the three case bits; bits 3 to 5 are the helper's and
            // must not make this node look active.
            if ((state & 0b111) != 0) /* is-active */ {
                if ((state & 0b1) != 0 /* is-active doNoArgs(NativeContextExtension, LLVMFunctionCode, Object[]) */ && args.length == 0) {
                    return GetWrapperFactoryNode.doNoArgs(context, function, args);
                }
                if ((state & 0b10) != 0 /* is-active doSingleArg(Node, NativeContextExtension, LLVMFunctionCode, Object[], AsStringHelperNode) */ && args.length == 1) {
                    // this is passed as the node because the helper's state and child slot are
                    // fields of this node.
                    return GetWrapperFactoryNode.doSingleArg(this, context, function, args, INLINED_SINGLE_ARG_AS_STRING);
                }
                if ((state & 0b100) != 0 /* is-active doWrongArity(NativeContextExtension, LLVMFunctionCode, Object[]) */ && fallbackGuard(state, node, context, function, args)) {
                    return GetWrapperFactoryNode.doWrongArity(context, function, args);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, context, function, args);
        }

        /**
         * Slow path with the same length test as execute, adding the bit of the case taken. Cases
         * accumulate: a node that sees lengths 0 and then 3 ends with bits 0b101.
         */
        private CallTarget executeAndSpecialize(Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] args) throws UnsupportedTypeException, ArityException {
            int state = state_0_;
            if (args.length == 0) {
                state = state | 0b1 /* add-active doNoArgs(NativeContextExtension, LLVMFunctionCode, Object[]) */;
                state_0_ = state;
                return GetWrapperFactoryNode.doNoArgs(context, function, args);
            } else if (args.length == 1) {
                state = state | 0b10 /* add-active doSingleArg(Node, NativeContextExtension, LLVMFunctionCode, Object[], AsStringHelperNode) */;
                state_0_ = state;
                return GetWrapperFactoryNode.doSingleArg(this, context, function, args, INLINED_SINGLE_ARG_AS_STRING);
            }
            state = state | 0b100 /* add-active doWrongArity(NativeContextExtension, LLVMFunctionCode, Object[]) */;
            state_0_ = state;
            return GetWrapperFactoryNode.doWrongArity(context, function, args);
        }

        @NeverDefault
        public static GetWrapperFactoryNode create() {
            return new GetWrapperFactoryNodeGen();
        }

        @NeverDefault
        public static GetWrapperFactoryNode getUncached() {
            return GetWrapperFactoryNodeGen.Uncached.INSTANCE;
        }

        /**
         * Requires six state bits in the host: three for the cases and three for the nested string
         * helper, plus one reference for that helper's list.
         */
        @NeverDefault
        public static GetWrapperFactoryNode inline(@RequiredField(bits = 6, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
            return new GetWrapperFactoryNodeGen.Inlined(target);
        }

        @GeneratedBy(LLVMFunctionDescriptor.GetWrapperFactoryNode.class)
        @DenyReplace
        private static final class Inlined extends GetWrapperFactoryNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<Node> singleArg_asString__field1_;
            private final AsStringHelperNode singleArgAsString;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(GetWrapperFactoryNode.class);
                // Bits 0 to 5 of the host's state; the nested helper takes bits 3 to 5 of this
                // same range through subUpdater, so its state stays within the six bits the host
                // reserved.
                this.state_0_ = target.getState(0, 6);
                this.singleArg_asString__field1_ = target.getReference(1, Node.class);
                this.singleArgAsString = AsStringHelperNodeGen.inline(InlineTarget.create(AsStringHelperNode.class,
                                this.state_0_.subUpdater(3, 3), this.singleArg_asString__field1_));
            }

            private boolean fallbackGuard(int state, Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] args) {
                if ((state & 0b1) == 0 /* is-not-active doNoArgs(NativeContextExtension, LLVMFunctionCode, Object[]) */ && args.length == 0) {
                    return false;
                }
                if ((state & 0b10) == 0 /* is-not-active doSingleArg(Node, NativeContextExtension, LLVMFunctionCode, Object[], AsStringHelperNode) */ && args.length == 1) {
                    return false;
                }
                return true;
            }

            @Override
            CallTarget execute(Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] args) throws ArityException, UnsupportedTypeException {
                int state = state_0_.get(node);
                if ((state & 0b111) != 0) /* is-active */ {
                    if ((state & 0b1) != 0 /* is-active doNoArgs(NativeContextExtension, LLVMFunctionCode, Object[]) */ && args.length == 0) {
                        return GetWrapperFactoryNode.doNoArgs(context, function, args);
                    }
                    if ((state & 0b10) != 0 /* is-active doSingleArg(Node, NativeContextExtension, LLVMFunctionCode, Object[], AsStringHelperNode) */ && args.length == 1) {
                        // Assertion-only check that node really carries the fields this form was
                        // built for.
                        assert InlineSupport.validate(node, this.state_0_, this.singleArg_asString__field1_);
                        // The host node is passed, so the string helper resolves its fields
                        // against the host rather than this shared instance.
                        return GetWrapperFactoryNode.doSingleArg(node, context, function, args, this.singleArgAsString);
                    }
                    if ((state & 0b100) != 0 /* is-active doWrongArity(NativeContextExtension, LLVMFunctionCode, Object[]) */ && fallbackGuard(state, node, context, function, args)) {
                        return GetWrapperFactoryNode.doWrongArity(context, function, args);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, context, function, args);
            }

            private CallTarget executeAndSpecialize(Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] args) throws UnsupportedTypeException, ArityException {
                int state = state_0_.get(node);
                if (args.length == 0) {
                    state = state | 0b1 /* add-active doNoArgs(NativeContextExtension, LLVMFunctionCode, Object[]) */;
                    state_0_.set(node, state);
                    return GetWrapperFactoryNode.doNoArgs(context, function, args);
                } else if (args.length == 1) {
                    state = state | 0b10 /* add-active doSingleArg(Node, NativeContextExtension, LLVMFunctionCode, Object[], AsStringHelperNode) */;
                    state_0_.set(node, state);
                    assert InlineSupport.validate(node, this.state_0_, this.singleArg_asString__field1_);
                    return GetWrapperFactoryNode.doSingleArg(node, context, function, args, this.singleArgAsString);
                }
                state = state | 0b100 /* add-active doWrongArity(NativeContextExtension, LLVMFunctionCode, Object[]) */;
                state_0_.set(node, state);
                return GetWrapperFactoryNode.doWrongArity(context, function, args);
            }
        }

        /**
         * Stateless choice by args.length on every call, using the uncached string helper for the
         * one-argument case.
         */
        @GeneratedBy(LLVMFunctionDescriptor.GetWrapperFactoryNode.class)
        @DenyReplace
        private static final class Uncached extends GetWrapperFactoryNode implements UnadoptableNode {

            static final Uncached INSTANCE = new Uncached();

            @Override
            @TruffleBoundary
            CallTarget execute(Node node, NativeContextExtension context, LLVMFunctionCode function, Object[] args) throws ArityException, UnsupportedTypeException {
                if (args.length == 0) {
                    return GetWrapperFactoryNode.doNoArgs(context, function, args);
                }
                if (args.length == 1) {
                    return GetWrapperFactoryNode.doSingleArg(node, context, function, args, AsStringHelperNodeGen.getUncached());
                }
                return GetWrapperFactoryNode.doWrongArity(context, function, args);
            }
        }
    }

    /**
     * Cached form of AsStringHelperNode. Bit 0b1 runs doString through a list of at most three
     * cached InteropLibrary nodes, bit 0b10 runs doString through the uncached library and
     * replaces that list, and bit 0b100 runs doOther for values no library reports as a string.
     */
    @GeneratedBy(LLVMFunctionDescriptor.AsStringHelperNode.class)
    static final class AsStringHelperNodeGen extends AsStringHelperNode {

        /**
         * Handle used for volatile reads and compare-and-set of the list head string0_cache while
         * specializing.
         */
        static final InlineSupport.ReferenceField<AsStringHelperNodeGen.StringData> STRING_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "string0_cache",
                        AsStringHelperNodeGen.StringData.class);

        @CompilationFinal private int state_0_;
        /**
         * Head of the StringData list; new entries are put in front of existing ones.
         */
        @Child @UnsafeAccessedField private AsStringHelperNodeGen.StringData string0_cache;

        private AsStringHelperNodeGen() {
        }

        /**
         * Decides whether doOther may run. While the uncached string case is off, a string value
         * makes it return false so the value is specialized instead; once 0b10 is on, strings are
         * caught earlier in execute, so the guard lets everything through.
         */
        private boolean fallbackGuard(int state, Node node, Object value) {
            if ((state & 0b10) == 0 /* is-not-active doString(Object, InteropLibrary) */) {
                if (INTEROP_LIBRARY.getUncached().isString(value)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        @ExplodeLoop
        String execute(Node node, Object value) throws UnsupportedTypeException {
            int state = state_0_;
            if (state != 0 /* is-active */) {
                // An entry is used only if its library accepts the value and reports it as a
                // string; otherwise the walk moves to the next entry.
                if ((state & 0b1) != 0 /* is-active doString(Object, InteropLibrary) */) {
                    AsStringHelperNodeGen.StringData s0_ = string0_cache;
                    while (s0_ != null) {
                        if (s0_.interop.accepts(value)) {
                            if (s0_.interop.isString(value)) {
                                return AsStringHelperNode.doString(value, s0_.interop);
                            }
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state & 0b10) != 0 /* is-active doString(Object, InteropLibrary) */) {
                    // Makes this node the current encapsulating node while the uncached library
                    // runs, so the library has a location to use; the previous value is restored
                    // in finally even if the call throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary interop = INTEROP_LIBRARY.getUncached();
                        if (interop.isString(value)) {
                            // The conversion runs in string1Boundary, which is @TruffleBoundary,
                            // so only the isString test is part of compiled code here.
                            return string1Boundary(state, node, value);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((state & 0b100) != 0 /* is-active doOther(Object) */ && fallbackGuard(state, node, value)) {
                    return AsStringHelperNode.doOther(value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, value);
        }

        /**
         * Fetches the uncached library itself rather than taking it as a parameter; the boundary
         * keeps this doString call out of compiled code.
         */
        @TruffleBoundary
        private String string1Boundary(int state, Node node, Object value) throws UnsupportedTypeException {
            InteropLibrary interop = INTEROP_LIBRARY.getUncached();
            return AsStringHelperNode.doString(value, interop);
        }

        /**
         * Slow path. While the uncached string case is off, it looks for a matching entry or adds
         * one; if the value is a string but the list is full, it switches strings to the uncached
         * library; anything else gets doOther.
         */
        private String executeAndSpecialize(Node node, Object value) throws UnsupportedTypeException {
            int state = state_0_;
            if ((state & 0b10) == 0 /* is-not-active doString(Object, InteropLibrary) */) {
                // Retry loop that starts over when another thread changed the list head between
                // the read and the compare-and-set.
                while (true) {
                    int count0_ = 0;
                    AsStringHelperNodeGen.StringData s0_ = AsStringHelperNodeGen.STRING_CACHE_UPDATER.getVolatile(this);
                    AsStringHelperNodeGen.StringData s0_original_ = s0_;
                    // count0_ ends as the number of entries passed; when no entry matches it
                    // equals the list length.
                    while (s0_ != null && !(s0_.interop.accepts(value) && s0_.interop.isString(value))) {
                        s0_ = s0_.next;
                        count0_++;
                    }
                    if (s0_ == null) {
                        InteropLibrary interop;
                        interop = this.insert(INTEROP_LIBRARY.create(value));
                        // A new entry is added only for a string while fewer than three exist.
                        // Example: with three entries and a fourth kind of string, count0_ is 3,
                        // no entry is made, and control reaches the uncached case below.
                        if (interop.isString(value) && count0_ < (3)) {
                            s0_ = this.insert(new AsStringHelperNodeGen.StringData(s0_original_));
                            // The created library must be non-null; the message states the cache
                            // rule a null value would break.
                            Objects.requireNonNull(s0_.insert(interop),
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop = interop;
                            // Publishes only if the head is still s0_original_; otherwise the loop
                            // searches again, since the other thread may have added a matching
                            // entry.
                            if (!STRING_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                continue;
                            }
                            state = state | 0b1 /* add-active doString(Object, InteropLibrary) */;
                            state_0_ = state;
                        }
                    }
                    if (s0_ != null) {
                        return AsStringHelperNode.doString(value, s0_.interop);
                    }
                    // No entry matched and none was added: the value is not a string or the list
                    // is full.
                    break;
                }
            }
            InteropLibrary interop = null;
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    interop = INTEROP_LIBRARY.getUncached();
                    if (interop.isString(value)) {
                        // Switching to the uncached case drops the list and clears 0b1, so later
                        // strings are no longer matched against cached entries.
                        string0_cache = null;
                        state = (state & 0xfffffffe) /* remove-active doString(Object, InteropLibrary) */;
                        state = state | 0b10 /* add-active doString(Object, InteropLibrary) */;
                        state_0_ = state;
                        return AsStringHelperNode.doString(value, interop);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Reached only for values the uncached library does not report as strings.
            state = state | 0b100 /* add-active doOther(Object) */;
            state_0_ = state;
            return AsStringHelperNode.doOther(value);
        }

        @NeverDefault
        public static AsStringHelperNode create() {
            return new AsStringHelperNodeGen();
        }

        @NeverDefault
        public static AsStringHelperNode getUncached() {
            return AsStringHelperNodeGen.Uncached.INSTANCE;
        }

        @NeverDefault
        public static AsStringHelperNode inline(@RequiredField(bits = 3, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
            return new AsStringHelperNodeGen.Inlined(target);
        }

        /**
         * One cached entry: a library node specialized for some kind of value, linked to the
         * entries added before it.
         */
        @GeneratedBy(LLVMFunctionDescriptor.AsStringHelperNode.class)
        @DenyReplace
        private static final class StringData extends Node implements DSLSupport.SpecializationDataNode {

            @Child AsStringHelperNodeGen.StringData next;
            @Child InteropLibrary interop;

            StringData(AsStringHelperNodeGen.StringData next) {
                this.next = next;
            }
        }

        @GeneratedBy(LLVMFunctionDescriptor.AsStringHelperNode.class)
        @DenyReplace
        private static final class Uncached extends AsStringHelperNode implements UnadoptableNode {

            /**
             * Asks an uncached library for this value on every call, with no per-node state.
             */
            static final Uncached INSTANCE = new Uncached();

            @Override
            @TruffleBoundary
            String execute(Node node, Object value) throws UnsupportedTypeException {
                if (INTEROP_LIBRARY.getUncached(value).isString(value)) {
                    return AsStringHelperNode.doString(value, INTEROP_LIBRARY.getUncached(value));
                }
                return AsStringHelperNode.doOther(value);
            }
        }

        /**
         * Inlined form with three host state bits and one host reference for the list; the logic
         * matches the cached form, with node used as owner and current location.
         */
        @GeneratedBy(LLVMFunctionDescriptor.AsStringHelperNode.class)
        @DenyReplace
        private static final class Inlined extends AsStringHelperNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<AsStringHelperNodeGen.StringData> string0_cache;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(AsStringHelperNode.class);
                this.state_0_ = target.getState(0, 3);
                this.string0_cache = target.getReference(1, AsStringHelperNodeGen.StringData.class);
            }

            private boolean fallbackGuard(int state, Node node, Object value) {
                if ((state & 0b10) == 0 /* is-not-active doString(Object, InteropLibrary) */) {
                    if (INTEROP_LIBRARY.getUncached().isString(value)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            @ExplodeLoop
            String execute(Node node, Object value) throws UnsupportedTypeException {
                int state = state_0_.get(node);
                if (state != 0 /* is-active */) {
                    if ((state & 0b1) != 0 /* is-active doString(Object, InteropLibrary) */) {
                        AsStringHelperNodeGen.StringData s0_ = this.string0_cache.get(node);
                        while (s0_ != null) {
                            if (s0_.interop.accepts(value)) {
                                if (s0_.interop.isString(value)) {
                                    return AsStringHelperNode.doString(value, s0_.interop);
                                }
                            }
                            s0_ = s0_.next;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doString(Object, InteropLibrary) */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        // The host node, not this shared instance, is set as the current
                        // encapsulating node.
                        Node prev_ = encapsulating_.set(node);
                        try {
                            InteropLibrary interop = INTEROP_LIBRARY.getUncached();
                            if (interop.isString(value)) {
                                return string1Boundary(state, node, value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active doOther(Object) */ && fallbackGuard(state, node, value)) {
                        return AsStringHelperNode.doOther(value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, value);
            }

            @TruffleBoundary
            private String string1Boundary(int state, Node node, Object value) throws UnsupportedTypeException {
                InteropLibrary interop = INTEROP_LIBRARY.getUncached();
                return AsStringHelperNode.doString(value, interop);
            }

            private String executeAndSpecialize(Node node, Object value) throws UnsupportedTypeException {
                int state = state_0_.get(node);
                if ((state & 0b10) == 0 /* is-not-active doString(Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        AsStringHelperNodeGen.StringData s0_ = this.string0_cache.getVolatile(node);
                        AsStringHelperNodeGen.StringData s0_original_ = s0_;
                        while (s0_ != null && !(s0_.interop.accepts(value) && s0_.interop.isString(value))) {
                            s0_ = s0_.next;
                            count0_++;
                        }
                        if (s0_ == null) {
                            InteropLibrary interop;
                            // Library nodes and new entries are adopted by the host node, which
                            // owns the list field.
                            interop = node.insert(INTEROP_LIBRARY.create(value));
                            if (interop.isString(value) && count0_ < (3)) {
                                s0_ = node.insert(new AsStringHelperNodeGen.StringData(s0_original_));
                                Objects.requireNonNull(s0_.insert(interop),
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop = interop;
                                // Compare-and-set on the host's list field through the reference
                                // handle, with the same retry as the cached form.
                                if (!this.string0_cache.compareAndSet(node, s0_original_, s0_)) {
                                    continue;
                                }
                                state = state | 0b1 /* add-active doString(Object, InteropLibrary) */;
                                state_0_.set(node, state);
                            }
                        }
                        if (s0_ != null) {
                            return AsStringHelperNode.doString(value, s0_.interop);
                        }
                        break;
                    }
                }
                InteropLibrary interop = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(node);
                    try {
                        interop = INTEROP_LIBRARY.getUncached();
                        if (interop.isString(value)) {
                            this.string0_cache.set(node, null);
                            state = (state & 0xfffffffe) /* remove-active doString(Object, InteropLibrary) */;
                            state = state | 0b10 /* add-active doString(Object, InteropLibrary) */;
                            state_0_.set(node, state);
                            return AsStringHelperNode.doString(value, interop);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                state = state | 0b100 /* add-active doOther(Object) */;
                state_0_.set(node, state);
                return AsStringHelperNode.doOther(value);
            }
        }
    }

    /**
     * Cached form of InlineCacheHelperNode. Bit 0b1 calls target through one of at most five
     * DirectCallNodes keyed by CallTarget identity; once a sixth target arrives, bit 0b10 switches
     * the node for good to a single IndirectCallNode.
     */
    @GeneratedBy(LLVMFunctionDescriptor.InlineCacheHelperNode.class)
    static final class InlineCacheHelperNodeGen extends InlineCacheHelperNode {

        /**
         * Handle used for volatile reads and compare-and-set of the DirectCallNode list head.
         */
        static final InlineSupport.ReferenceField<InlineCacheHelperNodeGen.CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache",
                        InlineCacheHelperNodeGen.CachedData.class);

        @CompilationFinal private int state_0_;
        @Child @UnsafeAccessedField private InlineCacheHelperNodeGen.CachedData cached_cache;
        /**
         * Set only when the node switches to the generic case.
         */
        @Child private IndirectCallNode genericCall_;

        private InlineCacheHelperNodeGen() {
        }

        @Override
        @ExplodeLoop
        Object execute(Node node, CallTarget target) {
            int state = state_0_;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doCached(CallTarget, DirectCallNode) */) {
                    InlineCacheHelperNodeGen.CachedData s0_ = cached_cache;
                    while (s0_ != null) {
                        // Identity test: an entry serves only the exact CallTarget its
                        // DirectCallNode was created for.
                        if (s0_.call.getCallTarget() == target) {
                            return InlineCacheHelperNode.doCached(target, s0_.call);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state & 0b10) != 0 /* is-active doGeneric(CallTarget, IndirectCallNode) */) {
                    IndirectCallNode genericCall__ = this.genericCall_;
                    // A null field sends the call to the slow path instead of calling through it.
                    if (genericCall__ != null) {
                        return InlineCacheHelperNode.doGeneric(target, genericCall__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, target);
        }

        /**
         * Slow path. Example: after targets A to E are cached, a new target F walks all five
         * entries so count0_ is 5, no entry is made, and the node switches to one
         * IndirectCallNode, dropping the five DirectCallNodes.
         */
        private Object executeAndSpecialize(Node node, CallTarget target) {
            int state = state_0_;
            if ((state & 0b10) == 0 /* is-not-active doGeneric(CallTarget, IndirectCallNode) */) {
                while (true) {
                    int count0_ = 0;
                    InlineCacheHelperNodeGen.CachedData s0_ = InlineCacheHelperNodeGen.CACHED_CACHE_UPDATER.getVolatile(this);
                    InlineCacheHelperNodeGen.CachedData s0_original_ = s0_;
                    while (s0_ != null && !(s0_.call.getCallTarget() == target)) {
                        s0_ = s0_.next;
                        count0_++;
                    }
                    if (s0_ == null) {
                        DirectCallNode call;
                        // The DirectCallNode is created and adopted before the limit check; the
                        // identity check confirms it is bound to target.
                        call = this.insert(DirectCallNode.create(target));
                        if (call.getCallTarget() == target && count0_ < (5)) {
                            s0_ = this.insert(new InlineCacheHelperNodeGen.CachedData(s0_original_));
                            s0_.call = s0_.insert(call);
                            // Publishes only if the head is unchanged; otherwise the loop searches
                            // again, since another thread may have cached this target.
                            if (!InlineCacheHelperNodeGen.CACHED_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                continue;
                            }
                            state = state | 0b1 /* add-active doCached(CallTarget, DirectCallNode) */;
                            state_0_ = state;
                        }
                    }
                    if (s0_ != null) {
                        return InlineCacheHelperNode.doCached(target, s0_.call);
                    }
                    break;
                }
            }
            IndirectCallNode genericCall__ = this.insert(IndirectCallNode.create());
            // Orders the IndirectCallNode's creation and adoption before its publication in
            // genericCall_.
            VarHandle.storeStoreFence();
            genericCall_ = genericCall__;
            // Clearing the list and bit 0b1 sends every later target, including ones cached
            // before, straight to the generic call.
            cached_cache = null;
            state = (state & 0xfffffffe) /* remove-active doCached(CallTarget, DirectCallNode) */;
            state = state | 0b10 /* add-active doGeneric(CallTarget, IndirectCallNode) */;
            state_0_ = state;
            return InlineCacheHelperNode.doGeneric(target, genericCall_);
        }

        @NeverDefault
        public static InlineCacheHelperNode create() {
            return new InlineCacheHelperNodeGen();
        }

        @NeverDefault
        public static InlineCacheHelperNode getUncached() {
            return InlineCacheHelperNodeGen.Uncached.INSTANCE;
        }

        /**
         * Requires two state bits and two references in the host: one for the list head and one
         * for the IndirectCallNode.
         */
        @NeverDefault
        public static InlineCacheHelperNode inline(@RequiredField(bits = 2, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
            return new InlineCacheHelperNodeGen.Inlined(target);
        }

        /**
         * One cached call site: a DirectCallNode bound to a single target, linked to the entries
         * added before it.
         */
        @GeneratedBy(LLVMFunctionDescriptor.InlineCacheHelperNode.class)
        @DenyReplace
        private static final class CachedData extends Node implements DSLSupport.SpecializationDataNode {

            @Child InlineCacheHelperNodeGen.CachedData next;
            @Child DirectCallNode call;

            CachedData(InlineCacheHelperNodeGen.CachedData next) {
                this.next = next;
            }
        }

        @GeneratedBy(LLVMFunctionDescriptor.InlineCacheHelperNode.class)
        @DenyReplace
        private static final class Uncached extends InlineCacheHelperNode implements UnadoptableNode {

            static final Uncached INSTANCE = new Uncached();

            /**
             * Stateless form that always calls indirectly through the uncached IndirectCallNode.
             */
            @Override
            @TruffleBoundary
            Object execute(Node node, CallTarget target) {
                return InlineCacheHelperNode.doGeneric(target, IndirectCallNode.getUncached());
            }
        }

        /**
         * Inlined form: the same list and generic switch as the cached form, with its two state
         * bits and both references held in the host node.
         */
        @GeneratedBy(LLVMFunctionDescriptor.InlineCacheHelperNode.class)
        @DenyReplace
        private static final class Inlined extends InlineCacheHelperNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<InlineCacheHelperNodeGen.CachedData> cached_cache;
            private final InlineSupport.ReferenceField<IndirectCallNode> genericCall_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(InlineCacheHelperNode.class);
                this.state_0_ = target.getState(0, 2);
                this.cached_cache = target.getReference(1, InlineCacheHelperNodeGen.CachedData.class);
                // Host reference index 1 holds the list head and index 2 the IndirectCallNode.
                this.genericCall_ = target.getReference(2, IndirectCallNode.class);
            }

            @Override
            @ExplodeLoop
            Object execute(Node node, CallTarget target) {
                int state = state_0_.get(node);
                if (state != 0 /* is-active */) {
                    if ((state & 0b1) != 0 /* is-active doCached(CallTarget, DirectCallNode) */) {
                        InlineCacheHelperNodeGen.CachedData s0_ = this.cached_cache.get(node);
                        while (s0_ != null) {
                            if (s0_.call.getCallTarget() == target) {
                                return InlineCacheHelperNode.doCached(target, s0_.call);
                            }
                            s0_ = s0_.next;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doGeneric(CallTarget, IndirectCallNode) */) {
                        IndirectCallNode genericCall__ = this.genericCall_.get(node);
                        if (genericCall__ != null) {
                            return InlineCacheHelperNode.doGeneric(target, genericCall__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, target);
            }

            private Object executeAndSpecialize(Node node, CallTarget target) {
                int state = state_0_.get(node);
                if ((state & 0b10) == 0 /* is-not-active doGeneric(CallTarget, IndirectCallNode) */) {
                    while (true) {
                        int count0_ = 0;
                        InlineCacheHelperNodeGen.CachedData s0_ = this.cached_cache.getVolatile(node);
                        InlineCacheHelperNodeGen.CachedData s0_original_ = s0_;
                        while (s0_ != null && !(s0_.call.getCallTarget() == target)) {
                            s0_ = s0_.next;
                            count0_++;
                        }
                        if (s0_ == null) {
                            DirectCallNode call;
                            call = node.insert(DirectCallNode.create(target));
                            if (call.getCallTarget() == target && count0_ < (5)) {
                                s0_ = node.insert(new InlineCacheHelperNodeGen.CachedData(s0_original_));
                                s0_.call = s0_.insert(call);
                                if (!this.cached_cache.compareAndSet(node, s0_original_, s0_)) {
                                    continue;
                                }
                                state = state | 0b1 /* add-active doCached(CallTarget, DirectCallNode) */;
                                state_0_.set(node, state);
                            }
                        }
                        if (s0_ != null) {
                            return InlineCacheHelperNode.doCached(target, s0_.call);
                        }
                        break;
                    }
                }
                IndirectCallNode genericCall__ = node.insert(IndirectCallNode.create());
                VarHandle.storeStoreFence();
                this.genericCall_.set(node, genericCall__);
                this.cached_cache.set(node, null);
                state = (state & 0xfffffffe) /* remove-active doCached(CallTarget, DirectCallNode) */;
                state = state | 0b10 /* add-active doGeneric(CallTarget, IndirectCallNode) */;
                state_0_.set(node, state);
                // Reads the field back from the host through the handle to call with the node just
                // published.
                return InlineCacheHelperNode.doGeneric(target, this.genericCall_.get(node));
            }
        }
    }
}
