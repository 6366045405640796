/*
 * Exports three Truffle libraries for LLVMFunctionDescriptor receivers: the interop protocol,
 * native pointer conversion and a foreign check. Loading the class registers one LibraryExport per
 * library. Each export hands out a cached variant and an uncached variant. The cached variant
 * keeps per-call-site specialization state in an int bit field plus lazily created nodes. The
 * uncached variant re-evaluates the same guards on every call behind a TruffleBoundary. On a
 * cached miss the fast path drops to the interpreter, invalidates compiled code and runs an
 * AndSpecialize method, which records the choice, publishes its data after a store-store fence and
 * calls the same helper the fast path uses.
 */
package com.oracle.truffle.llvm.runtime;

import static com.oracle.truffle.api.dsl.DSLSupport.assertIdempotence;
import static com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.getCtxExtKey;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.provider.EagerExportProvider;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.CreateNativeClosureNode;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.Execute;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.InvokeMember;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.IsMemberReadable;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.ReadMember;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptorFactory.CreateNativeClosureNodeGen;
import com.oracle.truffle.llvm.runtime.interop.LLVMInternalTruffleObjectGen;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(LLVMFunctionDescriptor.class)
public final class LLVMFunctionDescriptorGen {

    /**
     * Resolved once and read only inside the accepts assertions of the native and foreign exports,
     * to confirm that a function descriptor reports no dynamic dispatch target, which these fixed
     * exports do not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private LLVMFunctionDescriptorGen() {
    }

    static {
        // Runs once during class initialization, so any library lookup made after the class is
        // loaded can find these three exports for LLVMFunctionDescriptor.
        LibraryExport.register(LLVMFunctionDescriptor.class,
                        new InteropLibraryExports(),
                        new LLVMNativeLibraryExports(),
                        new LLVMAsForeignLibraryExports());
    }

    /**
     * Has no body, yet a call to it still forces class initialization under the Java language
     * rules, which runs the registering static block above;
     * LLVMAsForeignLibraryEagerProvider.ensureRegistered calls it for exactly that effect.
     */
    private static void init() {
    }

    /**
     * Interop export for function descriptors. Its cached and uncached variants extend the
     * LLVMInternalTruffleObjectGen interop export, so any message not overridden here keeps that
     * export's behavior.
     */
    @GeneratedBy(LLVMFunctionDescriptor.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMFunctionDescriptor.class, false, false, 0);
        }

        /**
         * Builds a fresh Uncached instance per request and passes the receiver to its superclass
         * constructor; the type check is an assertion and only runs when assertions are enabled.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMFunctionDescriptor;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Each call site receives its own Cached instance, so the specialization bits and caches
         * below belong to one call site and are not shared between call sites.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMFunctionDescriptor;
            return new Cached(receiver);
        }

        /**
         * Specializing interop implementation whose int state records active specializations: bits
         * 0 to 2 are execute by descriptor, by function code and polymorphic; 3 to 5
         * isMemberReadable and isMemberInvocable (identity, equality, other); 6 to 8 invokeMember;
         * 9 to 11 readMember; 12 asPointer; 13 instantiate; 14 getMembers. A set bit only lets the
         * fast path try that branch, which still checks that its cached object is non-null and its
         * guard holds.
         */
        @GeneratedBy(LLVMFunctionDescriptor.class)
        private static final class Cached extends LLVMInternalTruffleObjectGen.InteropLibraryExports.Cached {

            /**
             * Compilation-final, so compiled code folds it as a constant; that is why each
             * fast-path miss calls transferToInterpreterAndInvalidate before the specializing
             * method writes new bits.
             */
            @CompilationFinal private int state;
            /**
             * Head of a list of at most five descriptor-identity entries, newest first; replaced
             * through the updater below with a volatile read and compareAndSet, so two threads
             * specializing at once cannot drop each other's entry.
             */
            @Child @UnsafeAccessedField private ExecuteDescriptorData execute_descriptor_cache;
            static final InlineSupport.ReferenceField<ExecuteDescriptorData> EXECUTE_DESCRIPTOR_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "execute_descriptor_cache",
                            ExecuteDescriptorData.class);
            /**
             * Same scheme as the descriptor list but keyed by LLVMFunctionCode identity, so
             * several descriptors that share one function code object share one entry and one
             * direct call node.
             */
            @Child @UnsafeAccessedField private ExecuteCachedData execute_cached_cache;
            static final InlineSupport.ReferenceField<ExecuteCachedData> EXECUTE_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "execute_cached_cache",
                            ExecuteCachedData.class);
            /**
             * Published once both direct-call lists have reached their limit; from then on the
             * lists are cleared and every receiver goes through this single indirect call node.
             */
            @Child private IndirectCallNode execute_polymorphic_call;
            /**
             * isMemberReadable and isMemberInvocable both read and write these two fields and the
             * same state bits 3 to 5, so specializing either message also specializes the other at
             * this call site.
             */
            @CompilationFinal private Cached.IsMemberReadableCreateData isMemberReadable_create_cache;
            @CompilationFinal private Cached.IsMemberReadableEqualsCheckData isMemberReadable_equalsCheck_cache;
            /**
             * Separate closure-creation nodes for the identity and equality forms of invokeMember;
             * switching to the equality form clears the identity node, so at most one stays in use
             * afterwards.
             */
            @Child private CreateNativeClosureNode invokeMember_create_createNativeClosure;
            @Child private CreateNativeClosureNode invokeMember_equalsCheck_createNativeClosure;
            /**
             * Unlike the isMemberReadable data, these two are Node subclasses adopted through
             * insert, because each also holds the state word of an inlined branch profile.
             */
            @Child private Cached.ReadMemberCreateData readMember_create_cache;
            @Child private Cached.ReadMemberEqualsCheckData readMember_equalsCheck_cache;
            @CompilationFinal private BranchProfile asPointerNode__asPointer_exception;
            @Child private IndirectCallNode instantiateNode__instantiate_call;
            @CompilationFinal private GetMembersNode_GetMembersData getMembersNode__getMembers_cache;
            /**
             * Updaters over the private int state fields inside the readMember data nodes; the
             * lookup methods of those classes grant the access the updaters need.
             */
            private static final InlineSupport.StateField CREATE_READ_MEMBER_CREATE_STATE_UPDATER = InlineSupport.StateField.create(Cached.ReadMemberCreateData.lookup(), "create_state_0_");
            private static final InlineSupport.StateField EQUALS_CHECK_READ_MEMBER_EQUALS_CHECK_STATE_UPDATER = InlineSupport.StateField.create(Cached.ReadMemberEqualsCheckData.lookup(),
                            "equalsCheck_state_0_");
            /**
             * Inlined exception profile for the readMember identity form, stored in bit 0 of
             * create_state_0_ on whichever data node is passed to the helper as its node argument.
             */
            private static final InlinedBranchProfile INLINED_READ_MEMBER_CREATE_EXCEPTION = InlinedBranchProfile.inline(
                            InlineTarget.create(InlinedBranchProfile.class, CREATE_READ_MEMBER_CREATE_STATE_UPDATER.subUpdater(0, 1)));
            /**
             * Uses bit 2 of equalsCheck_state_0_ because bits 0 and 1 of that field already record
             * whether the equality guard was evaluated and whether the equality form is active.
             */
            private static final InlinedBranchProfile INLINED_READ_MEMBER_EQUALS_CHECK_EXCEPTION = InlinedBranchProfile.inline(
                            InlineTarget.create(InlinedBranchProfile.class, EQUALS_CHECK_READ_MEMBER_EQUALS_CHECK_STATE_UPDATER.subUpdater(2, 1)));

            protected Cached(Object receiver) {
                super(receiver);
            }

            /**
             * Tries, in order, a descriptor-identity entry, a function-code-identity entry and the
             * polymorphic indirect call. The loops are exploded for compilation, which the
             * five-entry limit keeps bounded. If none applies, including an unset bit or a node
             * not yet published, compiled code is invalidated and executeAndSpecialize decides.
             */
            @Override
            @ExplodeLoop
            public Object execute(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                int state_0 = state;
                if ((state_0 & 0b111) != 0 /* is-active execute(LLVMFunctionDescriptor, Object[]) */) {
                    if ((state_0 & 0b1) != 0 /* is-active execute(LLVMFunctionDescriptor, Object[], ExecuteDescriptor, DirectCallNode) */) {
                        for (ExecuteDescriptorData s = execute_descriptor_cache; s != null; s = s.next) {
                            // Reference equality: only the exact descriptor object that was cached
                            // hits, not another descriptor for the same function.
                            if (receiver == s.cachedSelf) {
                                // In assertion-enabled runs, re-evaluates the single-context check
                                // to confirm it still gives the result it gave when the entry was
                                // added.
                                assert assertIdempotence(LLVMLanguage.isSingleContext(s));
                                return Execute.doDescriptor(receiver, arguments, s.cachedSelf, s.call);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active execute(LLVMFunctionDescriptor, Object[], ExecuteCached, DirectCallNode) */) {
                        for (ExecuteCachedData s = execute_cached_cache; s != null; s = s.next) {
                            // Matches when the receiver currently returns the same
                            // LLVMFunctionCode object as the one stored in the entry.
                            if (receiver.getFunctionCode() == s.cachedFunctionCode) {
                                return Execute.doCached(receiver, arguments, s.cachedFunctionCode, s.call);
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active execute(LLVMFunctionDescriptor, Object[], Polymorphic, IndirectCallNode) */) {
                        IndirectCallNode polymorphic_callUnsynchronized = execute_polymorphic_call;
                        // The null check covers a call that sees bit 2 before the polymorphic node
                        // field has been written.
                        if (polymorphic_callUnsynchronized != null) {
                            return Execute.doPolymorphic(receiver, arguments, polymorphic_callUnsynchronized);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            /**
             * Picks the first specialization that can serve this receiver and records it. Example
             * in a single context with six descriptors, each with its own function code: the first
             * five add descriptor entries; the sixth walks five entries, so count0_ is 5 and no
             * entry is added, and it takes a function-code entry instead, clearing the descriptor
             * list and bit 0. Later new descriptors fill the function-code list; once it holds
             * five codes, the next new code switches to the polymorphic call.
             */
            private Object executeAndSpecialize(LLVMFunctionDescriptor receiver, Object[] arguments) {
                int state_0 = state;
                // Descriptor entries are considered only while neither bit 1 nor bit 2 is set;
                // since neither bit is cleared later without the other being set, this step is
                // skipped from then on.
                if ((state_0 & 0b110) == 0 /* is-not-active execute(LLVMFunctionDescriptor, Object[], ExecuteCached, DirectCallNode) && execute(LLVMFunctionDescriptor, Object[], Polymorphic, IndirectCallNode) */) {
                    // Retry loop: each pass rereads the list head, and a failed compareAndSet
                    // starts the lookup over against the current head.
                    while (true) {
                        int count0_ = 0;
                        ExecuteDescriptorData s0_ = EXECUTE_DESCRIPTOR_CACHE_UPDATER.getVolatile(this);
                        ExecuteDescriptorData o0_original = s0_;
                        // After this walk, count0_ equals the list length when no entry matched,
                        // which is the number tested against the limit.
                        while (s0_ != null) {
                            if (receiver == s0_.cachedSelf) {
                                assert assertIdempotence(LLVMLanguage.isSingleContext(s0_));
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next;
                        }
                        if (s0_ == null) {
                            // The entry is created and adopted before the single-context check,
                            // which receives it as its argument; its next pointer is the head read
                            // above, so on success it becomes the new head.
                            s0_ = insert(new ExecuteDescriptorData(o0_original));
                            if (LLVMLanguage.isSingleContext(s0_)) {
                                // Limit of five descriptor entries; with five already present s0_
                                // becomes null and control falls through to the function-code
                                // step.
                                if (count0_ < (5)) {
                                    s0_.cachedSelf = receiver;
                                    // The direct call node is built for the cached descriptor and
                                    // adopted by the entry, so it sits below the entry in the node
                                    // tree.
                                    s0_.call = s0_.insert(Execute.createCall(s0_.cachedSelf));
                                    // Publishes only if no other thread replaced the head in the
                                    // meantime; otherwise the new entry is discarded and the whole
                                    // lookup repeats.
                                    if (!EXECUTE_DESCRIPTOR_CACHE_UPDATER.compareAndSet(this, o0_original, s0_)) {
                                        // race will always change the cache, continue
                                        continue;
                                    }
                                    // Bit 0 is set only after a successful publish of the new
                                    // head.
                                    state_0 = state_0 | 0b1 /* add */;
                                    state = state_0;
                                } else {
                                    // The limit was reached, so no descriptor entry is used and
                                    // the function-code step is tried.
                                    s0_ = null;
                                }
                            } else {
                                // Not in a single context, so descriptor caching is never used and
                                // the call proceeds to the function-code step.
                                s0_ = null;
                            }
                        }
                        // Reached with an entry either found by the walk or just added; both call
                        // the descriptor helper with the cached descriptor and its call node.
                        if (s0_ != null) {
                            return Execute.doDescriptor(receiver, arguments, s0_.cachedSelf, s0_.call);
                        }
                        break;
                    }
                }
                // Function-code entries are considered until the polymorphic specialization is
                // active.
                if ((state_0 & 0b100) == 0 /* is-not-active execute(LLVMFunctionDescriptor, Object[], Polymorphic, IndirectCallNode) */) {
                    while (true) {
                        int count1_ = 0;
                        ExecuteCachedData s1_ = EXECUTE_CACHED_CACHE_UPDATER.getVolatile(this);
                        ExecuteCachedData o1_original = s1_;
                        while (s1_ != null) {
                            if (receiver.getFunctionCode() == s1_.cachedFunctionCode) {
                                break;
                            }
                            count1_++;
                            s1_ = s1_.next;
                        }
                        if (s1_ == null) {
                            // Binds the current function code once; the guard that follows
                            // compares the receiver's function code with this bound value before
                            // it is stored.
                            LLVMFunctionCode functionCode = receiver.getFunctionCode();
                            if (receiver.getFunctionCode() == functionCode) {
                                // Same five-entry limit as the descriptor list; on overflow s1_
                                // stays null and control reaches the polymorphic step.
                                if (count1_ < (5)) {
                                    s1_ = insert(new ExecuteCachedData(o1_original));
                                    s1_.cachedFunctionCode = functionCode;
                                    s1_.call = s1_.insert(Execute.createCall(receiver));
                                    if (!EXECUTE_CACHED_CACHE_UPDATER.compareAndSet(this, o1_original, s1_)) {
                                        // race will always change the cache, continue
                                        continue;
                                    }
                                    // A new function-code entry supersedes descriptor caching: the
                                    // descriptor list is dropped and bit 0 cleared, so the fast
                                    // path from here on uses function-code entries only.
                                    execute_descriptor_cache = null;
                                    state_0 = state_0 & 0xfffffffe /* remove execute(LLVMFunctionDescriptor, Object[], ExecuteDescriptor, DirectCallNode) */;
                                    state_0 = state_0 | 0b10 /* add */;
                                    state = state_0;
                                }
                            }
                        }
                        if (s1_ != null) {
                            return Execute.doCached(receiver, arguments, s1_.cachedFunctionCode, s1_.call);
                        }
                        break;
                    }
                }
                // Polymorphic fallback for every receiver neither list could take, whether because
                // of the limits or because the descriptor step was skipped.
                IndirectCallNode polymorphic_call__ = insert(IndirectCallNode.create());
                // Store-store fence, so the node's own fields are written before the field that
                // publishes it can be seen by another thread.
                VarHandle.storeStoreFence();
                execute_polymorphic_call = polymorphic_call__;
                // Both direct-call lists are dropped; mask 0xfffffffc clears bits 0 and 1 and bit
                // 2 is added, so later calls go straight to the indirect call.
                execute_descriptor_cache = null;
                execute_cached_cache = null;
                state_0 = (state_0 & 0xfffffffc /* remove execute(LLVMFunctionDescriptor, Object[], ExecuteCached, DirectCallNode), execute(LLVMFunctionDescriptor, Object[], ExecuteDescriptor, DirectCallNode) */) |
                                0b100 /* add execute(LLVMFunctionDescriptor, Object[], Polymorphic, IndirectCallNode) */;
                state = state_0;
                return Execute.doPolymorphic(receiver, arguments, execute_polymorphic_call);
            }

            /**
             * Decides whether the Other form may handle a member. Any name other than
             * createNativeClosure passes. createNativeClosure passes only when the equality data
             * exists, its guard has been evaluated (bit 0) and the key it captured is null, which
             * is the one case neither dedicated form serves. state_0 and receiver are not read.
             */
            private boolean isMemberReadableFallbackGuard(int state_0, LLVMFunctionDescriptor receiver, String member) {
                IsMemberReadableEqualsCheckData s2_ = isMemberReadable_equalsCheck_cache;
                if ("createNativeClosure".equals(member) && ((s2_ == null || (s2_.equalsCheckState & 0b1) == 0 || s2_.ctxExtKey != null))) {
                    return false;
                }
                return true;
            }

            /**
             * Tries the identity form on the interned literal, then the equality form when bit 1
             * of its data shows it active, then Other through the fallback guard. A member with
             * the same text that is not the interned literal misses the identity form and is
             * caught by the equality form.
             */
            @Override
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                int state_0 = state;
                if ((state_0 & 0b111000) != 0 /* is-active isMemberReadable(LLVMFunctionDescriptor, String) */) {
                    if ((state_0 & 0b1000) != 0 /* is-active isMemberReadable(LLVMFunctionDescriptor, String, Create, Cached) */) {
                        IsMemberReadableCreateData s1_ = this.isMemberReadable_create_cache;
                        if (s1_ != null) {
                            // Reference comparison with the string literal; it holds for the
                            // interned constant but not for an equal string built at run time.
                            if (member == "createNativeClosure") {
                                Node cached = this;
                                // In assertion-enabled runs, checks that the cached key still
                                // meets the non-null guard under which this data was created.
                                assert assertIdempotence(s1_.ctxExtKey != null);
                                return IsMemberReadable.doCreate(receiver, member, cached, s1_.ctxExtKey);
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active isMemberReadable(LLVMFunctionDescriptor, String, EqualsCheck, Cached) */) {
                        IsMemberReadableEqualsCheckData s2_ = this.isMemberReadable_equalsCheck_cache;
                        if (s2_ != null) {
                            if ((s2_.equalsCheckState & 0b10) != 0 /* is-active isMemberReadable(LLVMFunctionDescriptor, String, EqualsCheck, Cached) */ && ("createNativeClosure".equals(member))) {
                                Node cached1 = this;
                                assert assertIdempotence(s2_.ctxExtKey != null);
                                return IsMemberReadable.doEqualsCheck(receiver, member, cached1, s2_.ctxExtKey);
                            }
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active isMemberReadable(LLVMFunctionDescriptor, String, Other) */) {
                        // Other must not take createNativeClosure while a dedicated form could
                        // serve it; the fallback guard enforces this.
                        if (isMemberReadableFallbackGuard(state_0, receiver, member)) {
                            return IsMemberReadable.doOther(receiver, member);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableAndSpecialize(receiver, member);
            }

            /**
             * Chooses among the three forms. The identity form is taken while the equality form is
             * inactive, the member is the interned literal and getCtxExtKey returns non-null.
             * Otherwise a member equal to the literal goes to the equality form when the key is
             * non-null. Everything else, including createNativeClosure with a null key, ends in
             * Other.
             */
            private boolean isMemberReadableAndSpecialize(LLVMFunctionDescriptor receiver, String member) {
                int state_0 = state;
                if ((state_0 & 0b10000) == 0 /* is-not-active isMemberReadable(LLVMFunctionDescriptor, String, EqualsCheck, Cached) */) {
                    if ((member == "createNativeClosure")) {
                        ContextExtension.Key<NativeContextExtension> ctxExtKey;
                        // The key is fetched and stored here; later fast-path calls use the stored
                        // key and do not call getCtxExtKey again.
                        if ((ctxExtKey = getCtxExtKey()) != null) {
                            Cached.IsMemberReadableCreateData s0_ = new Cached.IsMemberReadableCreateData();
                            Node cached;
                            cached = this;
                            s0_.ctxExtKey = ctxExtKey;
                            // Fence before publishing, so a reader that sees the data also sees
                            // its key.
                            VarHandle.storeStoreFence();
                            this.isMemberReadable_create_cache = s0_;
                            state_0 = state_0 | 0b1000 /* add isMemberReadable(LLVMFunctionDescriptor, String, Create, Cached) */;
                            state = state_0;
                            return IsMemberReadable.doCreate(receiver, member, cached, s0_.ctxExtKey);
                        }
                    }
                }
                if (("createNativeClosure".equals(member))) {
                    // A fresh data object always has bit 0 clear, so the next block records the
                    // evaluated key, even a null one, and publishes it for the fallback guard to
                    // read.
                    Cached.IsMemberReadableEqualsCheckData s1_ = new Cached.IsMemberReadableEqualsCheckData();
                    Node cached1;
                    ContextExtension.Key<NativeContextExtension> ctxExtKey1;
                    ctxExtKey1 = getCtxExtKey();
                    if ((s1_.equalsCheckState & 0b1) == 0) {
                        s1_.ctxExtKey = ctxExtKey1;
                        s1_.equalsCheckState = s1_.equalsCheckState | 0b1;
                        VarHandle.storeStoreFence();
                        this.isMemberReadable_equalsCheck_cache = s1_;
                        // Later changes go to a copy, so the object just published with only bit 0
                        // set is not modified afterwards.
                        s1_ = new Cached.IsMemberReadableEqualsCheckData(s1_);
                    }
                    // With a null key the published record keeps only bit 0, which makes the
                    // fallback guard pass createNativeClosure on to Other.
                    if (ctxExtKey1 != null) {
                        cached1 = this;
                        s1_.ctxExtKey = ctxExtKey1;
                        s1_.equalsCheckState = s1_.equalsCheckState | 0b10;
                        VarHandle.storeStoreFence();
                        this.isMemberReadable_equalsCheck_cache = s1_;
                        // The equality form replaces the identity form: the identity data is
                        // dropped and mask 0xfffffff7 clears bit 3 while bit 4 is added.
                        this.isMemberReadable_create_cache = null;
                        state_0 = (state_0 & 0xfffffff7 /* remove isMemberReadable(LLVMFunctionDescriptor, String, Create, Cached) */) | 0b10000 /* add
                                                                                                                                                       * isMemberReadable
                                                                                                                                                       * (LLVMFunctionDescriptor
                                                                                                                                                       * ,
                                                                                                                                                       * String,
                                                                                                                                                       * EqualsCheck,
                                                                                                                                                       * Cached) */;
                        state = state_0;
                        return IsMemberReadable.doEqualsCheck(receiver, member, cached1, ctxExtKey1);
                    }
                }
                // Other is added without clearing any bit, so it can be active together with
                // either dedicated form.
                state_0 = state_0 | 0b100000 /* add isMemberReadable(LLVMFunctionDescriptor, String, Other) */;
                state = state_0;
                return IsMemberReadable.doOther(receiver, member);
            }

            /**
             * Shares the isMemberReadable helpers, state bits and caches, so for every member it
             * returns what IsMemberReadable computes, and a call site that has asked one of the
             * two questions is already specialized for the other.
             */
            @Override
            public boolean isMemberInvocable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                int state_0 = state;
                if ((state_0 & 0b111000) != 0 /* is-active isMemberReadable(LLVMFunctionDescriptor, String) */) {
                    if ((state_0 & 0b1000) != 0 /* is-active isMemberReadable(LLVMFunctionDescriptor, String, Create, Cached) */) {
                        IsMemberReadableCreateData s1_ = this.isMemberReadable_create_cache;
                        if (s1_ != null) {
                            if (member == "createNativeClosure") {
                                Node cached = this;
                                assert assertIdempotence(s1_.ctxExtKey != null);
                                return IsMemberReadable.doCreate(receiver, member, cached, s1_.ctxExtKey);
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active isMemberReadable(LLVMFunctionDescriptor, String, EqualsCheck, Cached) */) {
                        IsMemberReadableEqualsCheckData s2_ = this.isMemberReadable_equalsCheck_cache;
                        if (s2_ != null) {
                            if ((s2_.equalsCheckState & 0b10) != 0 /* is-active isMemberReadable(LLVMFunctionDescriptor, String, EqualsCheck, Cached) */ && ("createNativeClosure".equals(member))) {
                                Node cached1 = this;
                                assert assertIdempotence(s2_.ctxExtKey != null);
                                return IsMemberReadable.doEqualsCheck(receiver, member, cached1, s2_.ctxExtKey);
                            }
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active isMemberReadable(LLVMFunctionDescriptor, String, Other) */) {
                        if (isMemberReadableFallbackGuard(state_0, receiver, member)) {
                            return IsMemberReadable.doOther(receiver, member);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableAndSpecialize(receiver, member);
            }

            /**
             * Keeps createNativeClosure out of Other until the equality form (bit 7) is active;
             * other names always pass. Unlike the readable guards it reads no context extension
             * key, since the invokeMember forms take none. Only state_0 and member are read.
             */
            private boolean invokeMemberFallbackGuard(int state_0, LLVMFunctionDescriptor receiver, String member, Object[] arguments) {
                if ((state_0 & 0b10000000) == 0 /* is-not InvokeMember_(LLVMFunctionDescriptor, String, Object[], CreateNativeClosureNode) */) {
                    if ("createNativeClosure".equals(member)) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Tries the identity form with its closure node, the equality form with its own
             * closure node, and then Other. Each cached node is checked for null because the bit
             * may be seen before the node field is written.
             */
            @Override
            public Object invokeMember(Object receiver_, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                int state_0 = state;
                if ((state_0 & 0b111000000) != 0 /* is-active invokeMember(LLVMFunctionDescriptor, String, Object[]) */) {
                    if ((state_0 & 0b1000000) != 0 /* is-active InvokeMember_(LLVMFunctionDescriptor, String, Object[], CreateNativeClosureNode) */) {
                        CreateNativeClosureNode create_createNativeClosureNode__ = this.invokeMember_create_createNativeClosure;
                        if (create_createNativeClosureNode__ != null) {
                            if (member == "createNativeClosure") {
                                Node cached = this;
                                return InvokeMember.doCreate(receiver, member, arguments, cached, create_createNativeClosureNode__);
                            }
                        }
                    }
                    if ((state_0 & 0b10000000) != 0 /* is-active InvokeMember_(LLVMFunctionDescriptor, String, Object[], CreateNativeClosureNode) */) {
                        CreateNativeClosureNode create__and_equalsCheck_createNativeClosureNode = this.invokeMember_equalsCheck_createNativeClosure;
                        if (create__and_equalsCheck_createNativeClosureNode != null) {
                            if (("createNativeClosure".equals(member))) {
                                Node cached1 = this;
                                return InvokeMember.doEqualsCheck(receiver, member, arguments, cached1, create__and_equalsCheck_createNativeClosureNode);
                            }
                        }
                    }
                    if ((state_0 & 0b100000000) != 0 /* is-active InvokeMember_(LLVMFunctionDescriptor, String, Object[], Other) */) {
                        if (invokeMemberFallbackGuard(state_0, receiver, member, arguments)) {
                            return InvokeMember.doOther(receiver, member, arguments);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberAndSpecialize(receiver, member, arguments);
            }

            /**
             * Creates and adopts a CreateNativeClosureNode for the chosen closure form. The
             * identity form is chosen only while the equality form is inactive. Choosing the
             * equality form drops the identity node and swaps bit 6 for bit 7 with mask
             * 0xffffffbf. Any other name adds Other at bit 8.
             */
            private Object invokeMemberAndSpecialize(LLVMFunctionDescriptor receiver, String member, Object[] arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int state_0 = state;
                if ((state_0 & 0b10000000) == 0 /* is-not-active InvokeMember_(LLVMFunctionDescriptor, String, Object[], CreateNativeClosureNode) */) {
                    if ((member == "createNativeClosure")) {
                        Node create_create_cached;
                        create_create_cached = this;
                        CreateNativeClosureNode create_create_createNativeClosureNode_ = this.insert(CreateNativeClosureNodeGen.create());
                        // Rejects a null node from the factory with the message below, since a
                        // null field is what the fast path treats as not yet published.
                        Objects.requireNonNull(create_create_createNativeClosureNode_,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the " +
                                                        "cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.invokeMember_create_createNativeClosure = create_create_createNativeClosureNode_;
                        state_0 = state_0 | 0b1000000 /* add InvokeMember_(LLVMFunctionDescriptor, String, Object[], CreateNativeClosureNode) */;
                        state = state_0;
                        return InvokeMember.doCreate(receiver, member, arguments, create_create_cached, create_create_createNativeClosureNode_);
                    }
                }
                if (("createNativeClosure".equals(member))) {
                    Node create_create__and_equalsCheck_cached;
                    create_create__and_equalsCheck_cached = this;
                    CreateNativeClosureNode create__and_equalsCheck_createNativeClosureNode_ = this.insert(CreateNativeClosureNodeGen.create());
                    Objects.requireNonNull(create__and_equalsCheck_createNativeClosureNode_,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the " +
                                                    "cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.invokeMember_equalsCheck_createNativeClosure = create__and_equalsCheck_createNativeClosureNode_;
                    this.invokeMember_create_createNativeClosure = null;
                    state_0 = (state_0 & 0xffffffbf /* remove InvokeMember_(LLVMFunctionDescriptor, String, Object[], CreateNativeClosureNode) */) | 0b10000000 /* add
                                                                                                                                                                    * InvokeMember_
                                                                                                                                                                    * (
                                                                                                                                                                    * LLVMFunctionDescriptor
                                                                                                                                                                    * ,
                                                                                                                                                                    * String
                                                                                                                                                                    * ,
                                                                                                                                                                    * Object
                                                                                                                                                                    * [],
                                                                                                                                                                    * CreateNativeClosureNode
                                                                                                                                                                    * )
                                                                                                                                                                    * */;
                    state = state_0;
                    return InvokeMember.doEqualsCheck(receiver, member, arguments, create_create__and_equalsCheck_cached, create__and_equalsCheck_createNativeClosureNode_);
                }
                state_0 = state_0 | 0b100000000 /* add InvokeMember_(LLVMFunctionDescriptor, String, Object[], Other) */;
                state = state_0;
                return InvokeMember.doOther(receiver, member, arguments);
            }

            /**
             * Same rule as the readable fallback guard, applied to the readMember equality data:
             * createNativeClosure reaches Other only after the equality guard was evaluated and
             * captured a null key.
             */
            private boolean readMemberFallbackGuard(int state_0, LLVMFunctionDescriptor receiver, String member) {
                ReadMemberEqualsCheckData s2_ = readMember_equalsCheck_cache;
                if ("createNativeClosure".equals(member) && ((s2_ == null || (s2_.equalsCheck_state_0_ & 0b1) == 0 || s2_.ctxExtKey != null))) {
                    return false;
                }
                return true;
            }

            /**
             * Mirrors isMemberReadable, except that the node handed to each helper is the data
             * node itself, which holds the state for the inlined branch profile passed alongside
             * it.
             */
            @Override
            public Object readMember(Object receiver_, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                int state_0 = state;
                if ((state_0 & 0b111000000000) != 0 /* is-active readMember(LLVMFunctionDescriptor, String) */) {
                    if ((state_0 & 0b1000000000) != 0 /* is-active readMember(LLVMFunctionDescriptor, String, Create, Cached) */) {
                        ReadMemberCreateData s1_ = this.readMember_create_cache;
                        if (s1_ != null) {
                            if (member == "createNativeClosure") {
                                // The data node, not this library node, is passed so that the
                                // inlined profile updates create_state_0_ on that node.
                                Node cached = s1_;
                                assert assertIdempotence(s1_.ctxExtKey != null);
                                return ReadMember.doCreate(receiver, member, cached, s1_.ctxExtKey, INLINED_READ_MEMBER_CREATE_EXCEPTION);
                            }
                        }
                    }
                    if ((state_0 & 0b10000000000) != 0 /* is-active readMember(LLVMFunctionDescriptor, String, EqualsCheck, Cached) */) {
                        ReadMemberEqualsCheckData s2_ = this.readMember_equalsCheck_cache;
                        if (s2_ != null) {
                            if ((s2_.equalsCheck_state_0_ & 0b10) != 0 /* is-active readMember(LLVMFunctionDescriptor, String, EqualsCheck, Cached) */ && ("createNativeClosure".equals(member))) {
                                Node cached1 = s2_;
                                assert assertIdempotence(s2_.ctxExtKey != null);
                                return ReadMember.doEqualsCheck(receiver, member, cached1, s2_.ctxExtKey, INLINED_READ_MEMBER_EQUALS_CHECK_EXCEPTION);
                            }
                        }
                    }
                    if ((state_0 & 0b100000000000) != 0 /* is-active readMember(LLVMFunctionDescriptor, String, Other) */) {
                        if (readMemberFallbackGuard(state_0, receiver, member)) {
                            return ReadMember.doOther(receiver, member);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberAndSpecialize(receiver, member);
            }

            /**
             * Same selection as isMemberReadableAndSpecialize, but each data object, including the
             * copy made after the first publish, is a Node adopted with insert, so the inlined
             * profile state it holds lives in the tree. The equality form clears the identity data
             * and bit 9 (mask 0xfffffdff) and sets bit 10; Other adds bit 11.
             */
            private Object readMemberAndSpecialize(LLVMFunctionDescriptor receiver, String member) throws UnknownIdentifierException {
                int state_0 = state;
                if ((state_0 & 0b10000000000) == 0 /* is-not-active readMember(LLVMFunctionDescriptor, String, EqualsCheck, Cached) */) {
                    if ((member == "createNativeClosure")) {
                        ContextExtension.Key<NativeContextExtension> ctxExtKey;
                        if ((ctxExtKey = getCtxExtKey()) != null) {
                            ReadMemberCreateData s0_ = this.insert(new ReadMemberCreateData());
                            Node cached;
                            cached = s0_;
                            s0_.ctxExtKey = ctxExtKey;
                            VarHandle.storeStoreFence();
                            this.readMember_create_cache = s0_;
                            state_0 = state_0 | 0b1000000000 /* add readMember(LLVMFunctionDescriptor, String, Create, Cached) */;
                            state = state_0;
                            return ReadMember.doCreate(receiver, member, cached, s0_.ctxExtKey, INLINED_READ_MEMBER_CREATE_EXCEPTION);
                        }
                    }
                }
                if (("createNativeClosure".equals(member))) {
                    ReadMemberEqualsCheckData s1_ = this.insert(new ReadMemberEqualsCheckData());
                    Node cached1;
                    ContextExtension.Key<NativeContextExtension> ctxExtKey1;
                    ctxExtKey1 = getCtxExtKey();
                    // Always true for a freshly created node; the evaluated key, even a null one,
                    // is recorded under bit 0 and published before the key is tested.
                    if ((s1_.equalsCheck_state_0_ & 0b1) == 0) {
                        s1_.ctxExtKey = ctxExtKey1;
                        s1_.equalsCheck_state_0_ = s1_.equalsCheck_state_0_ | 0b1;
                        VarHandle.storeStoreFence();
                        this.readMember_equalsCheck_cache = s1_;
                        // The copy is adopted as a separate node so the node just published keeps
                        // only bit 0.
                        s1_ = this.insert(new ReadMemberEqualsCheckData(s1_));
                    }
                    if (ctxExtKey1 != null) {
                        cached1 = s1_;
                        s1_.ctxExtKey = ctxExtKey1;
                        s1_.equalsCheck_state_0_ = s1_.equalsCheck_state_0_ | 0b10;
                        VarHandle.storeStoreFence();
                        this.readMember_equalsCheck_cache = s1_;
                        this.readMember_create_cache = null;
                        state_0 = (state_0 & 0xfffffdff /* remove readMember(LLVMFunctionDescriptor, String, Create, Cached) */) | 0b10000000000 /* add
                                                                                                                                                         * readMember
                                                                                                                                                         * (
                                                                                                                                                         * LLVMFunctionDescriptor
                                                                                                                                                         * ,
                                                                                                                                                         * String
                                                                                                                                                         * ,
                                                                                                                                                         * EqualsCheck
                                                                                                                                                         * ,
                                                                                                                                                         * Cached
                                                                                                                                                         * )
                                                                                                                                                         * */;
                        state = state_0;
                        return ReadMember.doEqualsCheck(receiver, member, cached1, ctxExtKey1, INLINED_READ_MEMBER_EQUALS_CHECK_EXCEPTION);
                    }
                }
                state_0 = state_0 | 0b100000000000 /* add readMember(LLVMFunctionDescriptor, String, Other) */;
                state = state_0;
                return ReadMember.doOther(receiver, member);
            }

            /**
             * Uses one branch profile per call site, created on first use; until it is published,
             * each call goes through the specializing method. Exceptions from the receiver's
             * asPointer pass through unchanged.
             */
            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                int state_0 = state;
                if ((state_0 & 0b1000000000000) != 0 /* is-active asPointer(LLVMFunctionDescriptor) */) {
                    BranchProfile asPointerNode__asPointer_exception__ = this.asPointerNode__asPointer_exception;
                    if (asPointerNode__asPointer_exception__ != null) {
                        return receiver.asPointer(asPointerNode__asPointer_exception__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asPointerNode_AndSpecialize(receiver);
            }

            /**
             * Unguarded: the first call always creates the profile, fences, publishes it and sets
             * bit 12, whatever the receiver.
             */
            private long asPointerNode_AndSpecialize(LLVMFunctionDescriptor receiver) throws UnsupportedMessageException {
                int state_0 = state;
                BranchProfile asPointerNode__asPointer_exception__;
                asPointerNode__asPointer_exception__ = BranchProfile.create();
                Objects.requireNonNull(asPointerNode__asPointer_exception__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the " +
                                                "cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.asPointerNode__asPointer_exception = asPointerNode__asPointer_exception__;
                state_0 = state_0 | 0b1000000000000 /* add asPointer(LLVMFunctionDescriptor) */;
                state = state_0;
                return receiver.asPointer(asPointerNode__asPointer_exception__);
            }

            /**
             * Delegates to the receiver with no cached state; toNative, isExecutable,
             * isInstantiable and the name, source and member-presence queries below work the same
             * way.
             */
            @Override
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.isPointer();
            }

            @Override
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                receiver.toNative();
            }

            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.isExecutable();
            }

            @Override
            public boolean isInstantiable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.isInstantiable();
            }

            /**
             * Uses one IndirectCallNode per call site, created on the first call and published
             * behind bit 13; the receiver performs the call through it.
             */
            @Override
            public Object instantiate(Object receiver_, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                int state_0 = state;
                if ((state_0 & 0b10000000000000) != 0 /* is-active instantiate(LLVMFunctionDescriptor, Object[]) */) {
                    IndirectCallNode instantiate_callUnsynchronized = this.instantiateNode__instantiate_call;
                    if (instantiate_callUnsynchronized != null) {
                        return receiver.instantiate(arguments, instantiate_callUnsynchronized);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return instantiateNode_AndSpecialize(receiver, arguments);
            }

            /**
             * Unguarded: the first call always installs the indirect call node, with the fence
             * before the store that publishes it.
             */
            private Object instantiateNode_AndSpecialize(LLVMFunctionDescriptor receiver, Object[] arguments) {
                int state_0 = state;
                IndirectCallNode instantiate_call__ = this.insert(IndirectCallNode.create());
                VarHandle.storeStoreFence();
                this.instantiateNode__instantiate_call = instantiate_call__;
                state_0 = state_0 | 0b10000000000000 /* add instantiate(LLVMFunctionDescriptor, Object[]) */;
                state = state_0;
                return receiver.instantiate(arguments, instantiateNode__instantiate_call);
            }

            @Override
            public boolean hasExecutableName(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.hasExecutableName();
            }

            @Override
            public Object getExecutableName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.getExecutableName();
            }

            @Override
            public boolean hasSourceLocation(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.hasSourceLocation();
            }

            /**
             * Behind a TruffleBoundary, so compiled code calls the source location lookup out of
             * line.
             */
            @TruffleBoundary
            @Override
            public SourceSection getSourceLocation(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.getSourceLocation();
            }

            @Override
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.hasMembers();
            }

            /**
             * Captures getCtxExtKey on the first call, even when it returns null, behind bit 14;
             * later calls pass that captured key and this node to the receiver's getMembers.
             */
            @Override
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                int state_0 = state;
                if ((state_0 & 0b100000000000000) != 0 /* is-active getMembers(LLVMFunctionDescriptor, boolean) */) {
                    GetMembersNode_GetMembersData s0_ = this.getMembersNode__getMembers_cache;
                    if (s0_ != null) {
                        Node cached = this;
                        return receiver.getMembers(includeInternal, cached, s0_.ctxExtKey);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMembersNode_AndSpecialize(receiver, includeInternal);
            }

            private Object getMembersNode_AndSpecialize(LLVMFunctionDescriptor receiver, boolean includeInternal) {
                int state_0 = state;
                Node cached = null;
                Cached.GetMembersNode_GetMembersData s0_ = new Cached.GetMembersNode_GetMembersData();
                cached = this;
                s0_.ctxExtKey = getCtxExtKey();
                VarHandle.storeStoreFence();
                this.getMembersNode__getMembers_cache = s0_;
                state_0 = state_0 | 0b100000000000000 /* add getMembers(LLVMFunctionDescriptor, boolean) */;
                state = state_0;
                return receiver.getMembers(includeInternal, cached, s0_.ctxExtKey);
            }

            /**
             * Holds the non-null context extension key captured when the identity form of
             * isMemberReadable was chosen. Not a Node, so it is stored without adoption.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class IsMemberReadableCreateData implements DSLSupport.SpecializationDataNode {

                @CompilationFinal ContextExtension.Key<NativeContextExtension> ctxExtKey;

                IsMemberReadableCreateData() {
                }

            }

            /**
             * In equalsCheckState, bit 0 means the guard was evaluated and ctxExtKey holds its
             * result; bit 1 means the equality form is active with a non-null key.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class IsMemberReadableEqualsCheckData implements DSLSupport.SpecializationDataNode {

                @CompilationFinal private int equalsCheckState;
                @CompilationFinal ContextExtension.Key<NativeContextExtension> ctxExtKey;

                IsMemberReadableEqualsCheckData() {
                }

                /**
                 * Copies the state word and key, so a new object can gain bit 1 while the one
                 * already published stays as it was.
                 */
                IsMemberReadableEqualsCheckData(Cached.IsMemberReadableEqualsCheckData next) {
                    this.equalsCheckState = next.equalsCheckState;
                    this.ctxExtKey = next.ctxExtKey;
                }

            }

            /**
             * A Node, so the inlined branch profile can keep its bit in create_state_0_; lookup
             * grants the state updater access to that private field.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class ReadMemberCreateData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilationFinal @UnsafeAccessedField private int create_state_0_;
                @CompilationFinal ContextExtension.Key<NativeContextExtension> ctxExtKey;

                ReadMemberCreateData() {
                }

                private static MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }

            }

            /**
             * Bits 0 and 1 of equalsCheck_state_0_ mean the same as in the readable equality data;
             * bit 2 belongs to the inlined exception profile.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class ReadMemberEqualsCheckData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilationFinal @UnsafeAccessedField private int equalsCheck_state_0_;
                @CompilationFinal ContextExtension.Key<NativeContextExtension> ctxExtKey;

                ReadMemberEqualsCheckData() {
                }

                /**
                 * Copies the whole state word and the key into a new node, which the caller then
                 * adopts and extends.
                 */
                ReadMemberEqualsCheckData(Cached.ReadMemberEqualsCheckData next) {
                    this.equalsCheck_state_0_ = next.equalsCheck_state_0_;
                    this.ctxExtKey = next.ctxExtKey;
                }

                private static MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }

            }

            /**
             * One entry of the descriptor list: the identity-compared descriptor and its direct
             * call node. next is a child field, so the entire chain stays adopted through the
             * head.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class ExecuteDescriptorData extends Node implements DSLSupport.SpecializationDataNode {

                @Child ExecuteDescriptorData next;
                @CompilationFinal LLVMFunctionDescriptor cachedSelf;
                @Child DirectCallNode call;

                ExecuteDescriptorData(ExecuteDescriptorData next) {
                    this.next = next;
                }

            }

            /**
             * One entry of the function-code list; every descriptor that returns this function
             * code object uses the same call node.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class ExecuteCachedData extends Node implements DSLSupport.SpecializationDataNode {

                @Child ExecuteCachedData next;
                @CompilationFinal LLVMFunctionCode cachedFunctionCode;
                @Child DirectCallNode call;

                ExecuteCachedData(ExecuteCachedData next) {
                    this.next = next;
                }

            }

            /**
             * Holds the key captured on the first getMembers call, which may be null.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class GetMembersNode_GetMembersData implements DSLSupport.SpecializationDataNode {

                @CompilationFinal ContextExtension.Key<NativeContextExtension> ctxExtKey;

                GetMembersNode_GetMembersData() {
                }

            }

        }

        /**
         * Used where no specialization state can be kept. Every message runs behind a
         * TruffleBoundary, recomputes its guards on each call, calls getCtxExtKey afresh and
         * passes uncached helper nodes, with this instance itself as the node argument.
         */
        @GeneratedBy(LLVMFunctionDescriptor.class)
        @DenyReplace
        private static final class Uncached extends LLVMInternalTruffleObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * Wrapped in a TruffleBoundary; the acceptance test itself is the superclass's.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                return super.accepts(receiver_);
            }

            /**
             * Always takes the polymorphic path with the uncached indirect call node; no direct
             * call nodes are ever created here.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return Execute.doPolymorphic(receiver, arguments, IndirectCallNode.getUncached());
            }

            /**
             * Gives the outcomes of the cached equality and fallback forms: createNativeClosure
             * with a non-null key goes to the equality helper, any other case to Other.
             * getCtxExtKey is called once for the test and again for the argument.
             */
            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                if ("createNativeClosure".equals(member)) {
                    if (getCtxExtKey() != null) {
                        return IsMemberReadable.doEqualsCheck(receiver, member, this, getCtxExtKey());
                    }
                }
                return IsMemberReadable.doOther(receiver, member);
            }

            /**
             * Same dispatch as isMemberReadable above, so both answers agree for every member.
             */
            @TruffleBoundary
            @Override
            public boolean isMemberInvocable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                if ("createNativeClosure".equals(member)) {
                    if (getCtxExtKey() != null) {
                        return IsMemberReadable.doEqualsCheck(receiver, member, this, getCtxExtKey());
                    }
                }
                return IsMemberReadable.doOther(receiver, member);
            }

            /**
             * Routes createNativeClosure to the equality helper with the uncached closure node and
             * no key check, as the cached invokeMember forms do; other names go to Other.
             */
            @TruffleBoundary
            @Override
            public Object invokeMember(Object receiver_, String member, Object... arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                if ("createNativeClosure".equals(member)) {
                    return InvokeMember.doEqualsCheck(receiver, member, arguments, this, CreateNativeClosureNodeGen.getUncached());
                } else {
                    return InvokeMember.doOther(receiver, member, arguments);
                }
            }

            /**
             * Passes the uncached InlinedBranchProfile, which needs no state field, in place of
             * the inlined profiles the cached version binds to its data nodes.
             */
            @TruffleBoundary
            @Override
            public Object readMember(Object receiver_, String member) throws UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                if ("createNativeClosure".equals(member)) {
                    if (getCtxExtKey() != null) {
                        return ReadMember.doEqualsCheck(receiver, member, this, getCtxExtKey(), InlinedBranchProfile.getUncached());
                    }
                }
                return ReadMember.doOther(receiver, member);
            }

            /**
             * Uses the uncached BranchProfile, so no profile is kept between calls.
             */
            @TruffleBoundary
            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.asPointer(BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.isPointer();
            }

            @TruffleBoundary
            @Override
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                receiver.toNative();
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.isExecutable();
            }

            @TruffleBoundary
            @Override
            public boolean isInstantiable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.isInstantiable();
            }

            /**
             * Uses the uncached IndirectCallNode in place of a per-site node.
             */
            @TruffleBoundary
            @Override
            public Object instantiate(Object receiver_, Object... arguments) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.instantiate(arguments, IndirectCallNode.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasExecutableName(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.hasExecutableName();
            }

            @TruffleBoundary
            @Override
            public Object getExecutableName(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.getExecutableName();
            }

            @TruffleBoundary
            @Override
            public boolean hasSourceLocation(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.hasSourceLocation();
            }

            @TruffleBoundary
            @Override
            public SourceSection getSourceLocation(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.getSourceLocation();
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.hasMembers();
            }

            /**
             * Passes this instance and a freshly fetched key, so nothing is captured between
             * calls.
             */
            @TruffleBoundary
            @Override
            public Object getMembers(Object receiver_, boolean includeInternal) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.getMembers(includeInternal, this, getCtxExtKey());
            }

        }

    }

    /**
     * Export of LLVMNativeLibrary. Its cached and uncached instances take no receiver and accept
     * any LLVMFunctionDescriptor.
     */
    @GeneratedBy(LLVMFunctionDescriptor.class)
    private static final class LLVMNativeLibraryExports extends LibraryExport<LLVMNativeLibrary> {

        private LLVMNativeLibraryExports() {
            super(LLVMNativeLibrary.class, LLVMFunctionDescriptor.class, false, false, 0);
        }

        @Override
        protected LLVMNativeLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMFunctionDescriptor;
            LLVMNativeLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * A new Cached per call site, each holding its own state bits and profiles.
         */
        @Override
        protected LLVMNativeLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMFunctionDescriptor;
            return new Cached();
        }

        /**
         * state bit 0 marks the asPointer profile as published and bit 1 the toNativePointer
         * profile.
         */
        @GeneratedBy(LLVMFunctionDescriptor.class)
        private static final class Cached extends LLVMNativeLibrary {

            @CompilationFinal private int state;
            @CompilationFinal private BranchProfile asPointerNode__asPointer_exception;
            @CompilationFinal private BranchProfile toNativePointerNode__toNativePointer_exceptionProfile;

            protected Cached() {
            }

            /**
             * A plain type check; the assertion also confirms, through the uncached dynamic
             * dispatch library, that the descriptor reports no dispatch target.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMFunctionDescriptor) ||
                                com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptorGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMFunctionDescriptor;
            }

            /**
             * Same lazy-profile scheme as the interop asPointer, but with its own state word,
             * where the bit is 0.
             */
            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMNativeLibraryExports.assertAdopted(this);
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                int state_0 = state;
                if ((state_0 & 0b1) != 0 /* is-active asPointer(LLVMFunctionDescriptor) */) {
                    BranchProfile asPointerNode__asPointer_exception__ = this.asPointerNode__asPointer_exception;
                    if (asPointerNode__asPointer_exception__ != null) {
                        return receiver.asPointer(asPointerNode__asPointer_exception__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asPointerNode_AndSpecialize(receiver);
            }

            /**
             * Create, null check, fence, store, then set bit 0; this runs only while the profile
             * is unpublished.
             */
            private long asPointerNode_AndSpecialize(LLVMFunctionDescriptor receiver) throws UnsupportedMessageException {
                int state_0 = state;
                BranchProfile asPointerNode__asPointer_exception__;
                asPointerNode__asPointer_exception__ = BranchProfile.create();
                Objects.requireNonNull(asPointerNode__asPointer_exception__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the " +
                                                "cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.asPointerNode__asPointer_exception = asPointerNode__asPointer_exception__;
                state_0 = state_0 | 0b1 /* add asPointer(LLVMFunctionDescriptor) */;
                state = state_0;
                return receiver.asPointer(asPointerNode__asPointer_exception__);
            }

            @Override
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMNativeLibraryExports.assertAdopted(this);
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.isPointer();
            }

            /**
             * Hands this library instance and a lazily created exception profile to the receiver's
             * toNativePointer.
             */
            @Override
            public LLVMNativePointer toNativePointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMNativeLibraryExports.assertAdopted(this);
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                int state_0 = state;
                if ((state_0 & 0b10) != 0 /* is-active toNativePointer(LLVMFunctionDescriptor) */) {
                    BranchProfile toNativePointerNode__toNativePointer_exceptionProfileUnsynchronized = toNativePointerNode__toNativePointer_exceptionProfile;
                    if (toNativePointerNode__toNativePointer_exceptionProfileUnsynchronized != null) {
                        LLVMNativeLibrary self = this;
                        return receiver.toNativePointer(self, toNativePointerNode__toNativePointer_exceptionProfileUnsynchronized);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toNativePointerNode_AndSpecialize(receiver);
            }

            /**
             * Same publish order as the other lazy profiles: create, null check, fence, store,
             * then bit 1.
             */
            private LLVMNativePointer toNativePointerNode_AndSpecialize(LLVMFunctionDescriptor receiver) {
                int state_0 = state;
                LLVMNativeLibrary self = null;
                BranchProfile toNativePointerNode__toNativePointer_exceptionProfile__;
                self = this;
                toNativePointerNode__toNativePointer_exceptionProfile__ = BranchProfile.create();
                Objects.requireNonNull(toNativePointerNode__toNativePointer_exceptionProfile__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the " +
                                                "cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.toNativePointerNode__toNativePointer_exceptionProfile = toNativePointerNode__toNativePointer_exceptionProfile__;
                state_0 = state_0 | 0b10 /* add toNativePointer(LLVMFunctionDescriptor) */;
                state = state_0;
                return receiver.toNativePointer(self, toNativePointerNode__toNativePointer_exceptionProfile__);
            }

        }

        /**
         * An UnadoptableNode, so one instance can be handed out without being placed in a tree;
         * every method runs behind a TruffleBoundary with uncached profiles.
         */
        @GeneratedBy(LLVMFunctionDescriptor.class)
        @DenyReplace
        private static final class Uncached extends LLVMNativeLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMFunctionDescriptor) ||
                                com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptorGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMFunctionDescriptor;
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.asPointer(BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.isPointer();
            }

            /**
             * Passes this uncached library and the uncached BranchProfile to the receiver.
             */
            @TruffleBoundary
            @Override
            public LLVMNativePointer toNativePointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return receiver.toNativePointer(this, BranchProfile.getUncached());
            }

        }

    }

    /**
     * Lets the library system force registration of the LLVMAsForeignLibrary export on request:
     * ensureRegistered calls init, which initializes this class and thereby runs the static
     * registration block.
     */
    @GeneratedBy(LLVMFunctionDescriptor.class)
    public static final class LLVMAsForeignLibraryEagerProvider implements EagerExportProvider {
        @Override
        public void ensureRegistered() {
            init();
        }

        /**
         * Names the library by its fully qualified class name as a string rather than by a Class
         * object.
         */
        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary";
        }
    }

    /**
     * Stateless export: one shared Cached and one shared Uncached instance serve every receiver
     * and call site. Both answer isForeign by calling the static LLVMFunctionDescriptor.isForeign.
     */
    @GeneratedBy(LLVMFunctionDescriptor.class)
    private static final class LLVMAsForeignLibraryExports extends LibraryExport<LLVMAsForeignLibrary> {

        /**
         * Shared instances; both are UnadoptableNode, so they can be handed out repeatedly without
         * adoption.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private LLVMAsForeignLibraryExports() {
            super(LLVMAsForeignLibrary.class, LLVMFunctionDescriptor.class, false, true, 2);
        }

        @Override
        protected LLVMAsForeignLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMFunctionDescriptor;
            LLVMAsForeignLibrary uncached = UNCACHED;
            return uncached;
        }

        /**
         * Returns the same instance on every call; its assertion also allows a LibraryExport as
         * receiver, which createUncached does not.
         */
        @Override
        protected LLVMAsForeignLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMFunctionDescriptor || receiver instanceof LibraryExport;
            return CACHE;
        }

        /**
         * Has no fields, so one instance can serve all call sites without keeping per-site state.
         */
        @GeneratedBy(LLVMFunctionDescriptor.class)
        private static final class Cached extends LLVMAsForeignLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMFunctionDescriptor) ||
                                com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptorGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMFunctionDescriptor;
            }

            /**
             * Delegates to the static helper without any profile or cached value.
             */
            @Override
            public boolean isForeign(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return LLVMFunctionDescriptor.isForeign(receiver);
            }

        }

        /**
         * Same behavior as the shared cached instance, with each method behind a TruffleBoundary.
         */
        @GeneratedBy(LLVMFunctionDescriptor.class)
        @DenyReplace
        private static final class Uncached extends LLVMAsForeignLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMFunctionDescriptor) ||
                                com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptorGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMFunctionDescriptor;
            }

            @TruffleBoundary
            @Override
            public boolean isForeign(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor receiver = (LLVMFunctionDescriptor) receiver_;
                return LLVMFunctionDescriptor.isForeign(receiver);
            }

        }

    }

}
