/*
 * Implements the interop, native-pointer and foreign-check library messages for LLVM function
 * descriptors and registers them when the class is initialized. The cached implementations keep
 * one int of state bits per library instance that records which specializations are active. Each
 * message first tests those bits against its cached data on a fast path. On a miss it deoptimizes
 * and calls a matching AndSpecialize method, which builds the cache data, publishes it behind a
 * store-store fence, then sets or clears bits so later calls take the fast path. The uncached
 * implementations hold no state and recompute every guard and helper on each call, behind Truffle
 * boundaries.
 */
package com.oracle.truffle.llvm.runtime;

import static com.oracle.truffle.api.dsl.DSLSupport.assertIdempotence;
import static com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.getCtxExtKey;
import static com.oracle.truffle.llvm.runtime.LLVMLanguage.isSingleContext;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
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
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.Execute;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.InvokeMember;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.IsMemberReadable;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor.ReadMember;
import com.oracle.truffle.llvm.runtime.interop.LLVMInternalTruffleObjectGen;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds only nested export classes and static setup; the private constructor keeps it from being
 * instantiated.
 */
@SuppressWarnings("javadoc")
@GeneratedBy(LLVMFunctionDescriptor.class)
public final class LLVMFunctionDescriptorGen {

    /**
     * Used only inside the accepts assertions, to check that no receiver of the exported type also
     * asks for dynamic dispatch, which these exports do not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, at class initialization, and registers all three exports for
        // LLVMFunctionDescriptor receivers. Any path that initializes this class, including a call
        // to init, makes the exports available.
        LibraryExport.register(LLVMFunctionDescriptor.class, new InteropLibraryExports(), new LLVMNativeLibraryExports(), new LLVMAsForeignLibraryExports());
    }

    private LLVMFunctionDescriptorGen() {
    }

    /**
     * The body is empty on purpose: calling any static method of this class forces JVM class
     * initialization, and that runs the static block that registers the exports.
     */
    private static void init() {
    }

    /**
     * Supplies InteropLibrary instances for function descriptors: a cached, specializing node for
     * compiled call sites and an uncached one for slow paths.
     */
    @GeneratedBy(LLVMFunctionDescriptor.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMFunctionDescriptor.class, false, false, 0);
        }

        /**
         * A new uncached instance is built for each request and bound to the given receiver
         * through the superclass constructor.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMFunctionDescriptor;
            InteropLibrary uncached = new UncachedData(receiver);
            return uncached;
        }

        /**
         * Each cached library starts with zero state, so its first use of every message goes
         * through the matching AndSpecialize method.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMFunctionDescriptor;
            return new CachedData(receiver);
        }

        /**
         * Cached InteropLibrary for one call site. Field state packs the active flags of every
         * message into one int: bits 0 to 2 for execute, 3 to 5 for isMemberReadable and
         * isMemberInvocable, 6 to 8 for invokeMember, 9 to 11 for readMember, 12 for asPointer, 13
         * for instantiate and 14 for getMembers. A set bit always has its cache field published
         * before it, so fast paths can rely on a bit and then only null-check the field.
         */
        @GeneratedBy(LLVMFunctionDescriptor.class)
        private static final class CachedData extends LLVMInternalTruffleObjectGen.InteropLibraryExports.Cached {

            /**
             * Gives atomic access to createState inside ReadMemberCreateData, so an inlined branch
             * profile can store its one bit there instead of owning a separate node.
             */
            private static final StateField CREATE_READ_MEMBER_CREATE_STATE_UPDATER = StateField.create(ReadMemberCreateData.lookup(), "createState");
            /**
             * The profile uses one bit starting at bit 0 of createState; nothing else in
             * ReadMemberCreateData uses that field.
             */
            private static final InlinedBranchProfile INLINED_READ_MEMBER_CREATE_EXCEPTION = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class,
                            CREATE_READ_MEMBER_CREATE_STATE_UPDATER.subUpdater(0, 1)));
            /**
             * Access handle for equalsCheckState in ReadMemberEqualsCheckData, whose bits 0 and 1
             * already record guard and active flags.
             */
            private static final StateField EQUALS_CHECK_READ_MEMBER_EQUALS_CHECK_STATE_UPDATER = StateField.create(ReadMemberEqualsCheckData.lookup(), "equalsCheckState");
            /**
             * The subUpdater offset of 2 puts this profile's bit above the two flag bits, so
             * setting the profile cannot disturb bit 0 (key checked) or bit 1 (specialization
             * active).
             */
            private static final InlinedBranchProfile INLINED_READ_MEMBER_EQUALS_CHECK_EXCEPTION = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class,
                            EQUALS_CHECK_READ_MEMBER_EQUALS_CHECK_STATE_UPDATER.subUpdater(2, 1)));
            /**
             * These handles allow getVolatile and compareAndSet on the heads of the two execute
             * cache lists, which lets executeAndSpecialize prepend entries without locking and
             * retry when another thread wins.
             */
            static final ReferenceField<ExecuteDescriptorData> EXECUTE_DESCRIPTOR_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "descriptorCache", ExecuteDescriptorData.class);
            static final ReferenceField<ExecuteCachedData> EXECUTE_CACHED_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "cachedCache", ExecuteCachedData.class);

            /**
             * Only changed on the slow path; compiled code treats it as a constant and is
             * invalidated through transferToInterpreterAndInvalidate before any change.
             */
            @CompilationFinal private int state;
            /**
             * Head of a linked list of at most five ExecuteDescriptorData entries, each keyed on
             * one descriptor identity. It is replaced only by compare-and-set and set to null once
             * a wider specialization takes over.
             */
            @Child @UnsafeAccessedField private ExecuteDescriptorData descriptorCache;
            /**
             * Head of a list of at most five ExecuteCachedData entries keyed on LLVMFunctionCode
             * identity, so that descriptors sharing one function code share one direct call.
             */
            @Child @UnsafeAccessedField private ExecuteCachedData cachedCache;
            /**
             * Set once execute goes polymorphic (bit 2). From then on both lists are cleared and
             * every call goes through this indirect call node.
             */
            @Child private IndirectCallNode polymorphicCall;
            /**
             * isMemberReadable and isMemberInvocable both read and write these two caches, so
             * specializing one message also specializes the other.
             */
            @CompilationFinal private IsMemberReadableCreateData isMemberReadableCreateCache;
            @CompilationFinal private IsMemberReadableEqualsCheckData isMemberReadableEqualsCheckCache;
            /**
             * Separate CreateNativeClosureNode children for the identity-match and the
             * equals-match variants of invokeMember; specialization to the equals variant sets the
             * identity one to null.
             */
            @Child private LLVMFunctionDescriptor.CreateNativeClosureNode invokeMemberCreateNativeClosure;
            @Child private LLVMFunctionDescriptor.CreateNativeClosureNode invokeMemberEqualsCheckNativeClosure;
            /**
             * Child nodes rather than plain data, because each carries an inlined branch profile
             * in its own state field and is passed as the node argument to the ReadMember methods.
             */
            @Child private ReadMemberCreateData readMemberCreateCache;
            @Child private ReadMemberEqualsCheckData readMemberEqualsCheckCache;
            /**
             * Each of these three is built lazily on the first call of its message and never
             * replaced afterwards.
             */
            @CompilationFinal private BranchProfile asPointerException;
            @Child private IndirectCallNode instantiateCall;
            @CompilationFinal private GetMembersData getMembersCache;

            protected CachedData(Object receiver) {
                super(receiver);
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            @ExplodeLoop
            public Object execute(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                int state = this.state;
                // Mask 0b111 covers all three execute bits, so one test skips the whole block
                // while execute has never been specialized.
                if ((state & 0b111) != 0 /* is-state_0 execute(LLVMFunctionDescriptor, Object[]) */) {
                    if ((state & 0b1) != 0 /* is-state_0 execute(LLVMFunctionDescriptor, Object[]) && is-active_0(LLVMFunctionDescriptor) */) {
                        for (ExecuteDescriptorData s0_ = descriptorCache; s0_ != null; s0_ = s0_.next) {
                            if (descriptor == s0_.cachedSelf) {
                                // The assertion checks that the isSingleContext guard still gives
                                // the result it gave when this entry was created.
                                assert assertIdempotence(isSingleContext(s0_));
                                return Execute.doDescriptor(descriptor, arguments, s0_.cachedSelf, s0_.call);
                            }
                        }
                    }
                    // A descriptor missing from the identity list can still hit here when it
                    // shares its LLVMFunctionCode with a cached one, and then reuses that entry's
                    // DirectCallNode.
                    if ((state & 0b10) != 0 /* is-state_0 execute(LLVMFunctionDescriptor, Object[]) && is-active_1(LLVMFunctionCode) */) {
                        for (ExecuteCachedData s1_ = cachedCache; s1_ != null; s1_ = s1_.next) {
                            if (descriptor.getFunctionCode() == s1_.cachedFunctionCode) {
                                return Execute.doCached(descriptor, arguments, s1_.cachedFunctionCode, s1_.call);
                            }
                        }
                    }
                    // The null check covers a thread that sees bit 2 before the field; in that
                    // case the call falls through to specialization.
                    if ((state & 0b100) != 0 /* is-state_0 execute(LLVMFunctionDescriptor, Object[]) && is-active_2(IndirectCallNode) */) {
                        IndirectCallNode call__ = this.polymorphicCall;
                        if (call__ != null) {
                            return Execute.doPolymorphic(descriptor, arguments, call__);
                        }
                    }
                }

                // Invalidates the compiled code that reached here so that it is rebuilt once the
                // new cache entries and bits are in place.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(descriptor, arguments);
            }

            /**
             * Widens the execute specialization step by step. The identity cache is tried only
             * while bits 1 and 2 are clear; the function-code cache only while bit 2 is clear;
             * otherwise execute goes polymorphic. Each widening clears the narrower caches and
             * their bits, so once excluded a narrower variant never returns.
             */
            private Object executeAndSpecialize(LLVMFunctionDescriptor descriptor, Object[] arguments) {
                int state = this.state;
                if ((state & 0b110) == 0 /* is-not-excluded execute(LLVMFunctionDescriptor, Object[]) */) {
                    // The outer loop reruns the whole lookup when the compare-and-set below fails
                    // because another thread replaced the list head first.
                    while (true) { // repeated when another thread changed the cache concurrently
                        int count0_ = 0;
                        // The volatile read gets the current head; s0__original keeps it as the
                        // value expected by compareAndSet.
                        ExecuteDescriptorData s0_ = EXECUTE_DESCRIPTOR_CACHE_UPDATER.getVolatile(this);
                        ExecuteDescriptorData s0__original = s0_;
                        while (s0_ != null) {
                            if (descriptor == s0_.cachedSelf) {
                                assert assertIdempotence(isSingleContext(s0_));
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next;
                        }
                        // A new entry points to the current head as next, so it becomes the new
                        // head and the older entries stay reachable.
                        if (s0_ == null) {
                            s0_ = insert(new ExecuteDescriptorData(s0__original));
                            // Identity caching is used only when isSingleContext holds; otherwise
                            // the new node is dropped and control moves on to the function-code
                            // cache.
                            if (isSingleContext(s0_)) {
                                // count0_ equals the number of entries already walked, none of
                                // which matched. With five entries count0_ is 5, no sixth entry is
                                // added, and the call falls through to the wider cache.
                                if (count0_ < 5) {
                                    s0_.cachedSelf = descriptor;
                                    s0_.call = s0_.insert(Execute.createCall(s0_.cachedSelf));
                                    // On failure the freshly built entry is discarded and the loop
                                    // restarts from the latest head, so a concurrent insertion is
                                    // never lost.
                                    if (!EXECUTE_DESCRIPTOR_CACHE_UPDATER.compareAndSet(this, s0__original, s0_)) {
                                        continue; // retry
                                    }
                                    this.state = state = state | 0b1 /* add-active s0_ execute(LLVMFunctionDescriptor, Object[]) */;
                                } else {
                                    s0_ = null;
                                }
                            } else {
                                s0_ = null;
                            }
                        }
                        // Reached for both a found entry and a newly added one; bit 0 is written
                        // only when it is not already set, which avoids a needless store.
                        if (s0_ != null) {
                            int next_ = (state | 0b1 /* add-active s0_ execute(LLVMFunctionDescriptor, Object[]) */);
                            if (state != next_) {
                                this.state = state = next_;
                            }
                            return Execute.doDescriptor(descriptor, arguments, s0_.cachedSelf, s0_.call);
                        }
                        break;
                    }
                }
                // Function-code caching is skipped once bit 2 shows that execute has gone
                // polymorphic.
                if ((state & 0b100) == 0 /* is-not-excluded-1 execute(LLVMFunctionDescriptor, Object[]) */) {
                    while (true) { // repeated when another thread changed the cache concurrently
                        int count1_ = 0;
                        ExecuteCachedData s1_ = EXECUTE_CACHED_CACHE_UPDATER.getVolatile(this);
                        ExecuteCachedData s1__original = s1_;
                        while (s1_ != null) {
                            if (descriptor.getFunctionCode() == s1_.cachedFunctionCode) {
                                break;
                            }
                            count1_++;
                            s1_ = s1_.next;
                        }
                        if (s1_ == null) {
                            LLVMFunctionCode cachedFunctionCode = descriptor.getFunctionCode();
                            if (descriptor.getFunctionCode() == cachedFunctionCode) {
                                // The same limit of five entries as the identity cache. With five
                                // or more, s1_ stays null and execution continues into the
                                // polymorphic case.
                                if (count1_ < 5) {
                                    s1_ = insert(new ExecuteCachedData(s1__original));
                                    s1_.cachedFunctionCode = cachedFunctionCode;
                                    s1_.call = s1_.insert(Execute.createCall(descriptor));
                                    // A failed compareAndSet drops this entry and rescans the
                                    // list, so a code added concurrently by another thread may be
                                    // found on the next pass.
                                    if (!EXECUTE_CACHED_CACHE_UPDATER.compareAndSet(this, s1__original, s1_)) {
                                        continue; // retry
                                    }
                                    // Turning on the function-code cache retires the identity
                                    // cache for good: the list is dropped and bit 0 cleared. Since
                                    // bit 1 is now set, the mask 0b110 test above never admits
                                    // identity entries again.
                                    this.descriptorCache = null;
                                    state = state & 0xfffffffe /* remove-active s0_ execute(LLVMFunctionDescriptor, Object[]) */;
                                    this.state = state = state | 0b10 /* add-active s1_ execute(LLVMFunctionDescriptor, Object[]) */;
                                }
                            }
                        }
                        if (s1_ != null) {
                            int next_ = (state | 0b10 /* add-active s1_ execute(LLVMFunctionDescriptor, Object[]) */);
                            if (state != next_) {
                                this.state = state = next_;
                            }
                            return Execute.doCached(descriptor, arguments, s1_.cachedFunctionCode, s1_.call);
                        }
                        break;
                    }
                }
                // The fence orders the construction of the new IndirectCallNode before its store.
                // A thread seeing the node or the 0b100 bit must not see a half-built node.
                IndirectCallNode polymorphicCall_ = insert(IndirectCallNode.create());
                VarHandle.storeStoreFence();
                this.polymorphicCall = polymorphicCall_;
                // Both lists are dropped, and the mask 0xfffffffc clears bits 0 and 1, so from
                // here on every execute call uses the single indirect call node.
                this.descriptorCache = null;
                this.cachedCache = null;
                state = state & 0xfffffffc /* remove-active s0_ execute(LLVMFunctionDescriptor, Object[]) s1_ execute(LLVMFunctionDescriptor, Object[]) */;
                this.state = state = state | 0b100 /* add-active polymorphicCall execute(LLVMFunctionDescriptor, Object[]) */;
                return Execute.doPolymorphic(descriptor, arguments, this.polymorphicCall);
            }

            /**
             * Decides whether doOther may answer for this member. For "createNativeClosure" it
             * allows doOther only after an earlier equals-check recorded (bit 0) that the context
             * extension key was null. Otherwise the call must reach specialization, so that a
             * non-null key can select a createNativeClosure specialization.
             */
            private boolean isMemberReadableFallbackGuard(int state, LLVMFunctionDescriptor descriptor, String member) {
                IsMemberReadableEqualsCheckData s1_ = this.isMemberReadableEqualsCheckCache;
                if (Objects.equals(member, "createNativeClosure") && (s1_ == null || (s1_.equalsCheckState & 0b1) == 0 || s1_.ctxExtKey != null)) {
                    return false;
                }
                return true;
            }

            /**
             * Checks the identity-match, equals-match and fallback specializations in that order;
             * member names equal to "createNativeClosure" go to the first two, and all other names
             * go to doOther.
             */
            @Override
            @HostCompilerDirectives.InliningRoot
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                int state = this.state;
                if ((state & 0b111000) != 0 /* is-state_0 isMemberReadable(LLVMFunctionDescriptor, String) */) {
                    if ((state & 0b1000) != 0 /* is-state_0 isMemberReadable(LLVMFunctionDescriptor, String) && is-active_0(IsMemberReadableCreateData s0_) */) {
                        IsMemberReadableCreateData s0_ = this.isMemberReadableCreateCache;
                        // The == test matches only the same String instance as the literal, which
                        // is the interned constant; an equal string from elsewhere fails here and
                        // is handled by the equals-check branch.
                        if (s0_ != null && member == "createNativeClosure") {
                            Node node__ = this;
                            assert assertIdempotence(s0_.ctxExtKey != null);
                            return IsMemberReadable.doCreate(descriptor, member, node__, s0_.ctxExtKey);
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-state_0 isMemberReadable(LLVMFunctionDescriptor, String) && is-active_1(IsMemberReadableEqualsCheckData s1_) */) {
                        IsMemberReadableEqualsCheckData s1_ = this.isMemberReadableEqualsCheckCache;
                        // Bit 1 of equalsCheckState marks a published equals-check entry with a
                        // non-null key; an entry with only bit 0 set records a null key and must
                        // not take this path.
                        if (s1_ != null && (s1_.equalsCheckState & 0b10) != 0) {
                            if (Objects.equals(member, "createNativeClosure")) {
                                Node node__1 = this;
                                assert assertIdempotence(s1_.ctxExtKey != null);
                                return IsMemberReadable.doEqualsCheck(descriptor, member, node__1, s1_.ctxExtKey);
                            }
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-state_0 isMemberReadable(LLVMFunctionDescriptor, String) && is-active_2(LLVMFunctionDescriptor, String) */) {
                        // Bit 5 alone is not enough, because doOther may have been enabled for
                        // other names; the guard keeps "createNativeClosure" out of it unless a
                        // null key was recorded.
                        if (isMemberReadableFallbackGuard(state, descriptor, member)) {
                            return IsMemberReadable.doOther(descriptor, member);
                        }
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableAndSpecialize(descriptor, member);
            }

            /**
             * Shared slow path for isMemberReadable and isMemberInvocable. The identity
             * specialization is tried first while bit 4 is clear, then the equals specialization,
             * then doOther. For example, a non-interned "createNativeClosure" with a non-null key
             * skips the identity branch, sets bit 4, clears bit 3 and returns doEqualsCheck.
             */
            private boolean isMemberReadableAndSpecialize(LLVMFunctionDescriptor descriptor, String member) {
                int state = this.state;
                Node node__ = null;
                // Once the equals-check specialization is active (bit 4), the identity variant is
                // excluded, because the equals check already covers every instance.
                if ((state & 0b10000) == 0 /* is-not-excluded isMemberReadable(LLVMFunctionDescriptor, String) */) {
                    // The identity specialization is taken only when getCtxExtKey returns
                    // non-null; with a null key control falls through to the equals-check branch.
                    if (member == "createNativeClosure") {
                        ContextExtension.Key<NativeContextExtension> ctxExtKey = getCtxExtKey();
                        if (ctxExtKey != null) {
                            IsMemberReadableCreateData s0_ = new IsMemberReadableCreateData();
                            node__ = this;
                            s0_.ctxExtKey = ctxExtKey;
                            // The fence makes the stored key visible before the cache reference,
                            // so a reader who sees the reference also sees a set ctxExtKey.
                            VarHandle.storeStoreFence();
                            this.isMemberReadableCreateCache = s0_;
                            state = state | 0b1000 /* add-active s0_ isMemberReadable(LLVMFunctionDescriptor, String) */;
                            this.state = state;
                            return IsMemberReadable.doCreate(descriptor, member, node__, ctxExtKey);
                        }
                    }
                }
                // Reached for any string with the same contents, including the interned one when
                // the key was null or bit 4 was already set.
                if (Objects.equals(member, "createNativeClosure")) {
                    IsMemberReadableEqualsCheckData s1_ = new IsMemberReadableEqualsCheckData();
                    Node node__1 = null;
                    ContextExtension.Key<NativeContextExtension> ctxExtKey1;
                    ctxExtKey1 = getCtxExtKey();
                    // Bit 0 marks that the key was looked up. The entry is published with that bit
                    // and its key, even a null one, and work continues on a copy, so the published
                    // instance is not changed again.
                    if ((s1_.equalsCheckState & 0b1) == 0) {
                        s1_.ctxExtKey = ctxExtKey1;
                        s1_.equalsCheckState |= 0b1;
                        VarHandle.storeStoreFence();
                        this.isMemberReadableEqualsCheckCache = s1_;
                        s1_ = new IsMemberReadableEqualsCheckData(s1_);
                    }
                    // With a null key only the bit-0 entry stays published, and execution moves on
                    // to doOther; from then on the fallback guard lets doOther answer this name.
                    if (ctxExtKey1 != null) {
                        node__1 = this;
                        s1_.ctxExtKey = ctxExtKey1;
                        s1_.equalsCheckState |= 0b10;
                        VarHandle.storeStoreFence();
                        this.isMemberReadableEqualsCheckCache = s1_;
                        this.isMemberReadableCreateCache = null;
                        state = state & 0xfffffff7 /* remove-active s0_ isMemberReadable(LLVMFunctionDescriptor, String) */;
                        this.state = state = state | 0b10000 /* add-active s1_ isMemberReadable(LLVMFunctionDescriptor, String) */;
                        return IsMemberReadable.doEqualsCheck(descriptor, member, node__1, ctxExtKey1);
                    }
                }
                // Sets bit 5 without clearing others, so doOther coexists with the
                // createNativeClosure specializations and handles every other member name.
                this.state = state = state | 0b100000 /* add-active s2_ isMemberReadable(LLVMFunctionDescriptor, String) */;
                return IsMemberReadable.doOther(descriptor, member);
            }

            /**
             * Uses the same IsMemberReadable methods, caches and state bits as isMemberReadable,
             * and specializes through isMemberReadableAndSpecialize, so for any member both
             * messages return the same answer.
             */
            @Override
            @HostCompilerDirectives.InliningRoot
            public boolean isMemberInvocable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                int state = this.state;
                if ((state & 0b111000) != 0 /* is-state_0 isMemberInvocable(LLVMFunctionDescriptor, String) */) {
                    if ((state & 0b1000) != 0 /* is-state_0 isMemberInvocable(LLVMFunctionDescriptor, String) && is-active_0(IsMemberReadableCreateData s0_) */) {
                        IsMemberReadableCreateData s0_ = this.isMemberReadableCreateCache;
                        if (s0_ != null && member == "createNativeClosure") {
                            Node node__ = this;
                            assert assertIdempotence(s0_.ctxExtKey != null);
                            return IsMemberReadable.doCreate(descriptor, member, node__, s0_.ctxExtKey);
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-state_0 isMemberReadable(LLVMFunctionDescriptor, String) && is-active_1(IsMemberReadableEqualsCheckData s1_) */) {
                        IsMemberReadableEqualsCheckData s1_ = this.isMemberReadableEqualsCheckCache;
                        if (s1_ != null && (s1_.equalsCheckState & 0b10) != 0 && Objects.equals(member, "createNativeClosure")) {
                            Node node__1 = this;
                            assert assertIdempotence(s1_.ctxExtKey != null);
                            return IsMemberReadable.doEqualsCheck(descriptor, member, node__1, s1_.ctxExtKey);
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-state_0 isMemberReadable(LLVMFunctionDescriptor, String) && is-active_2(LLVMFunctionDescriptor, String) */) {
                        if (isMemberReadableFallbackGuard(state, descriptor, member)) {
                            return IsMemberReadable.doOther(descriptor, member);
                        }
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableAndSpecialize(descriptor, member);
            }

            /**
             * Blocks doOther for "createNativeClosure" while the equals specialization (bit 7) is
             * not yet active, so the first such call specializes to a createNativeClosure variant
             * instead.
             */
            private boolean invokeMemberFallbackGuard(int state, LLVMFunctionDescriptor descriptor, String member, Object[] arguments) {
                if ((state & 0b10000000) == 0 /* is-not-excluded invokeMember(LLVMFunctionDescriptor, String, Object[]) */ && (Objects.equals(member, "createNativeClosure"))) {
                    return false;
                }
                return true;
            }

            /**
             * Routes "createNativeClosure" to doCreate (same interned instance) or doEqualsCheck
             * (equal contents), each with its own CreateNativeClosureNode; every other member goes
             * to doOther.
             */
            @Override
            @HostCompilerDirectives.InliningRoot
            public Object invokeMember(Object receiverValue, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                int state = this.state;
                if ((state & 0b111000000) != 0 /* is-state_0 invokeMember(LLVMFunctionDescriptor, String, Object[]) */) {
                    if ((state & 0b1000000) != 0 /* is-state_0 invokeMember(LLVMFunctionDescriptor, String, Object[]) && is-active_0(LLVMFunctionDescriptor, String, Object[], LLVMFunctionDescriptor.CreateNativeClosureNode) */) {
                        LLVMFunctionDescriptor.CreateNativeClosureNode createNativeClosure__ = this.invokeMemberCreateNativeClosure;
                        if (createNativeClosure__ != null && member == "createNativeClosure") {
                            Node node__ = this;
                            return InvokeMember.doCreate(descriptor, member, arguments, node__, createNativeClosure__);
                        }
                    }
                    if ((state & 0b10000000) != 0 /* is-state_0 invokeMember(LLVMFunctionDescriptor, String, Object[]) && is-active_1(LLVMFunctionDescriptor, String, Object[], LLVMFunctionDescriptor.CreateNativeClosureNode) */) {
                        LLVMFunctionDescriptor.CreateNativeClosureNode createNativeClosure_1 = this.invokeMemberEqualsCheckNativeClosure;
                        if (createNativeClosure_1 != null && Objects.equals(member, "createNativeClosure")) {
                            Node node__1 = this;
                            return InvokeMember.doEqualsCheck(descriptor, member, arguments, node__1, createNativeClosure_1);
                        }
                    }
                    if ((state & 0b100000000) != 0 /* is-state_0 invokeMember(LLVMFunctionDescriptor, String, Object[]) && is-active_2(LLVMFunctionDescriptor, String, Object[]) */) {
                        if (invokeMemberFallbackGuard(state, descriptor, member, arguments)) {
                            return InvokeMember.doOther(descriptor, member, arguments);
                        }
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberAndSpecialize(descriptor, member, arguments);
            }

            /**
             * Unlike readMember, this path needs no context extension key. The identity variant is
             * chosen while bit 7 is clear, the equals variant for any other equal string, and
             * doOther for all remaining names.
             */
            private Object invokeMemberAndSpecialize(LLVMFunctionDescriptor descriptor, String member, Object[] arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int state = this.state;
                Node node__ = null;
                if ((state & 0b10000000) == 0 /* is-not-excluded invokeMember(LLVMFunctionDescriptor, String, Object[]) */) {
                    if (member == "createNativeClosure") {
                        node__ = this;
                        LLVMFunctionDescriptor.CreateNativeClosureNode createNativeClosure__ = insert((LLVMFunctionDescriptorFactory.CreateNativeClosureNodeGen.create()));
                        // Throws NullPointerException with this message if the factory ever
                        // returns null, so a null child never gets published behind a set bit.
                        Objects.requireNonNull(createNativeClosure__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.invokeMemberCreateNativeClosure = createNativeClosure__;
                        state = state | 0b1000000 /* add-active s0_ invokeMember(LLVMFunctionDescriptor, String, Object[]) */;
                        this.state = state;
                        return InvokeMember.doCreate(descriptor, member, arguments, node__, createNativeClosure__);
                    }
                }
                if (Objects.equals(member, "createNativeClosure")) {
                    node__ = this;
                    LLVMFunctionDescriptor.CreateNativeClosureNode createNativeClosure_1 = insert((LLVMFunctionDescriptorFactory.CreateNativeClosureNodeGen.create()));
                    Objects.requireNonNull(createNativeClosure_1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.invokeMemberEqualsCheckNativeClosure = createNativeClosure_1;
                    // Moving to the equals variant retires the identity one: its child is dropped
                    // and bit 6 cleared, while bit 7 now also excludes it in later
                    // specializations.
                    this.invokeMemberCreateNativeClosure = null;
                    state = state & 0xffffffbf /* remove-active s0_ invokeMember(LLVMFunctionDescriptor, String, Object[]) */;
                    state = state | 0b10000000 /* add-active s1_ invokeMember(LLVMFunctionDescriptor, String, Object[]) */;
                    this.state = state;
                    return InvokeMember.doEqualsCheck(descriptor, member, arguments, node__, createNativeClosure_1);
                }
                this.state = state = state | 0b100000000 /* add-active s2_ invokeMember(LLVMFunctionDescriptor, String, Object[]) */;
                return InvokeMember.doOther(descriptor, member, arguments);
            }

            /**
             * Same rule as the isMemberReadable guard, applied to the readMember caches: doOther
             * may answer "createNativeClosure" only when a recorded equals-check found a null key.
             */
            private boolean readMemberFallbackGuard(int state, LLVMFunctionDescriptor descriptor, String member) {
                ReadMemberEqualsCheckData s1_ = this.readMemberEqualsCheckCache;
                if (Objects.equals(member, "createNativeClosure") && (s1_ == null || (s1_.equalsCheckState & 0b1) == 0 || s1_.ctxExtKey != null)) {
                    return false;
                }
                return true;
            }

            /**
             * Mirrors isMemberReadable, but each specialization gets its cache entry as the node
             * argument together with an inlined branch profile whose bit is stored inside that
             * entry.
             */
            @Override
            @HostCompilerDirectives.InliningRoot
            public Object readMember(Object receiverValue, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                int state = this.state;
                if ((state & 0b111000000000) != 0 /* is-state_0 readMember(LLVMFunctionDescriptor, String) */) {
                    if ((state & 0b1000000000) != 0 /* is-state_0 readMember(LLVMFunctionDescriptor, String) && is-active_0(ReadMemberCreateData) */) {
                        ReadMemberCreateData s0_ = this.readMemberCreateCache;
                        if (s0_ != null) {
                            // The data node, not this library, is passed as the node, because the
                            // inlined profile reads and writes its state field on that node.
                            Node node__ = s0_;
                            if (member == "createNativeClosure") {
                                assert assertIdempotence(s0_.ctxExtKey != null);
                                return ReadMember.doCreate(descriptor, member, node__, s0_.ctxExtKey, INLINED_READ_MEMBER_CREATE_EXCEPTION);
                            }
                        }
                    }
                    if ((state & 0b10000000000) != 0 /* is-state_0 readMember(LLVMFunctionDescriptor, String) && is-active_1(ReadMemberEqualsCheckData) */) {
                        ReadMemberEqualsCheckData s1_ = this.readMemberEqualsCheckCache;
                        if (s1_ != null && (s1_.equalsCheckState & 0b10) != 0) {
                            Node node__1 = s1_;
                            if (Objects.equals(member, "createNativeClosure")) {
                                assert assertIdempotence(s1_.ctxExtKey != null);
                                return ReadMember.doEqualsCheck(descriptor, member, node__1, s1_.ctxExtKey, INLINED_READ_MEMBER_EQUALS_CHECK_EXCEPTION);
                            }
                        }
                    }
                    if ((state & 0b100000000000) != 0 /* is-state_0 readMember(LLVMFunctionDescriptor, String) && is-active_2(LLVMFunctionDescriptor, String) */) {
                        if (readMemberFallbackGuard(state, descriptor, member)) {
                            return ReadMember.doOther(descriptor, member);
                        }
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberAndSpecialize(descriptor, member);
            }

            /**
             * Same selection as isMemberReadableAndSpecialize, but the cache entries are inserted
             * as children so that they are adopted before they serve as nodes for the inlined
             * profiles.
             */
            private Object readMemberAndSpecialize(LLVMFunctionDescriptor descriptor, String member) throws UnknownIdentifierException {
                int state = this.state;
                Node node__ = null;
                if ((state & 0b10000000000) == 0 /* is-not-excluded readMember(LLVMFunctionDescriptor, String) */) {
                    if (member == "createNativeClosure") {
                        ContextExtension.Key<NativeContextExtension> ctxExtKey = getCtxExtKey();
                        if (ctxExtKey != null) {
                            // insert adopts the node under this library before it is published and
                            // passed on to ReadMember.doCreate.
                            ReadMemberCreateData s0_ = insert((new ReadMemberCreateData()));
                            node__ = s0_;
                            s0_.ctxExtKey = ctxExtKey;
                            VarHandle.storeStoreFence();
                            this.readMemberCreateCache = s0_;
                            state = state | 0b1000000000 /* add-active s0_ readMember(LLVMFunctionDescriptor, String) */;
                            this.state = state;
                            return ReadMember.doCreate(descriptor, member, node__, ctxExtKey, INLINED_READ_MEMBER_CREATE_EXCEPTION);
                        }
                    }
                }
                if (Objects.equals(member, "createNativeClosure")) {
                    // The entry is built as an adopted child because after publication its
                    // equalsCheckState also carries the profile bit at position 2.
                    ReadMemberEqualsCheckData s1_ = insert((new ReadMemberEqualsCheckData()));
                    Node node__1 = null;
                    ContextExtension.Key<NativeContextExtension> ctxExtKey1;
                    ctxExtKey1 = getCtxExtKey();
                    if ((s1_.equalsCheckState & 0b1) == 0) {
                        s1_.ctxExtKey = ctxExtKey1;
                        s1_.equalsCheckState |= 0b1;
                        VarHandle.storeStoreFence();
                        this.readMemberEqualsCheckCache = s1_;
                        // The copy keeps bit 0 and the key and is adopted too, so the instance
                        // used below is a valid node even though the first one stays published.
                        s1_ = insert((new ReadMemberEqualsCheckData(s1_)));
                    }
                    if (ctxExtKey1 != null) {
                        node__1 = s1_;
                        s1_.ctxExtKey = ctxExtKey1;
                        s1_.equalsCheckState |= 0b10;
                        VarHandle.storeStoreFence();
                        this.readMemberEqualsCheckCache = s1_;
                        this.readMemberCreateCache = null;
                        state = state & 0xfffffdff /* remove-active s0_ readMember(LLVMFunctionDescriptor, String) */;
                        this.state = state = state | 0b10000000000 /* add-active s1_ readMember(LLVMFunctionDescriptor, String) */;
                        return ReadMember.doEqualsCheck(descriptor, member, node__1, ctxExtKey1, INLINED_READ_MEMBER_EQUALS_CHECK_EXCEPTION);
                    }
                }
                this.state = state = state | 0b100000000000 /* add-active s2_ readMember(LLVMFunctionDescriptor, String) */;
                return ReadMember.doOther(descriptor, member);
            }

            /**
             * Needs only one lazily created BranchProfile, which is passed to
             * LLVMFunctionDescriptor.asPointer on every call.
             */
            @Override
            @HostCompilerDirectives.InliningRoot
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                int state = this.state;
                if ((state & 0b1000000000000) != 0 /* is-state_0 asPointer(LLVMFunctionDescriptor) */) {
                    BranchProfile exception = this.asPointerException;
                    if (exception != null) {
                        return descriptor.asPointer(exception);
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asPointerAndSpecialize(descriptor);
            }

            /**
             * Builds the profile, publishes it behind the fence, then sets bit 12; there is only
             * one specialization, so nothing is cleared.
             */
            private long asPointerAndSpecialize(LLVMFunctionDescriptor descriptor) throws UnsupportedMessageException {
                int state = this.state;
                BranchProfile exception__ = BranchProfile.create();
                Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.asPointerException = exception__;
                state = state | 0b1000000000000 /* add-active s0_ asPointer(LLVMFunctionDescriptor) */;
                this.state = state;
                return descriptor.asPointer(exception__);
            }

            /**
             * Like the other plain delegations below, this message keeps no state and casts the
             * receiver directly.
             */
            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMFunctionDescriptor) receiver).isPointer();
            }

            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ((LLVMFunctionDescriptor) receiver).toNative();
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMFunctionDescriptor) receiver).isExecutable();
            }

            @Override
            public boolean isInstantiable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMFunctionDescriptor) receiver).isInstantiable();
            }

            /**
             * Uses one indirect call node per library instance, created on first use and kept for
             * every descriptor after that.
             */
            @Override
            @HostCompilerDirectives.InliningRoot
            public Object instantiate(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                int state = this.state;
                if ((state & 0b10000000000000) != 0 /* is-state_0 instantiate(LLVMFunctionDescriptor, Object[]) */) {
                    IndirectCallNode call__ = this.instantiateCall;
                    if (call__ != null) {
                        return descriptor.instantiate(arguments, call__);
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return instantiateAndSpecialize(descriptor, arguments);
            }

            private Object instantiateAndSpecialize(LLVMFunctionDescriptor descriptor, Object[] arguments) {
                int state = this.state;
                // The fence follows building the inserted call node and precedes publishing it, so
                // readers that see the node or bit 13 get a fully built node.
                IndirectCallNode instantiateCall_ = insert(IndirectCallNode.create());
                VarHandle.storeStoreFence();
                this.instantiateCall = instantiateCall_;
                // Bit 13 is set only after instantiateCall has been stored, so the fast path
                // seeing the bit finds the node, apart from the null check it still makes.
                this.state = state = state | 0b10000000000000 /* add-active s0_ instantiate(LLVMFunctionDescriptor, Object[]) */;
                return descriptor.instantiate(arguments, this.instantiateCall);
            }

            public boolean hasExecutableName(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMFunctionDescriptor) receiver).hasExecutableName();
            }

            public Object getExecutableName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMFunctionDescriptor) receiver).getExecutableName();
            }

            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMFunctionDescriptor) receiver).hasSourceLocation();
            }

            /**
             * The boundary keeps the source-location lookup out of compiled code; the call simply
             * delegates to the descriptor.
             */
            @TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMFunctionDescriptor) receiver).getSourceLocation();
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMFunctionDescriptor) receiver).hasMembers();
            }

            /**
             * Caches only the context extension key, looked up once; the same key is passed to
             * getMembers for every later call.
             */
            @Override
            @HostCompilerDirectives.InliningRoot
            public Object getMembers(Object receiverValue, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                int state = this.state;
                if ((state & 0b100000000000000) != 0 /* is-state_0 getMembers(LLVMFunctionDescriptor, boolean) */) {
                    GetMembersData s0_ = this.getMembersCache;
                    if (s0_ != null) {
                        Node node__ = this;
                        return descriptor.getMembers(includeInternal, node__, s0_.ctxExtKey);
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMembersAndSpecialize(descriptor, includeInternal);
            }

            /**
             * The key from getCtxExtKey is stored as it is, null included, and there is no null
             * check before bit 14 is set.
             */
            private Object getMembersAndSpecialize(LLVMFunctionDescriptor descriptor, boolean includeInternal) {
                int state = this.state;
                Node node__ = null;
                GetMembersData s0_ = new GetMembersData();
                node__ = this;
                s0_.ctxExtKey = getCtxExtKey();
                VarHandle.storeStoreFence();
                this.getMembersCache = s0_;
                state = state | 0b100000000000000 /* add-active s0_ getMembers(LLVMFunctionDescriptor, boolean) */;
                this.state = state;
                return descriptor.getMembers(includeInternal, node__, s0_.ctxExtKey);
            }

            /**
             * Kept behind a boundary and delegated straight to the descriptor.
             */
            @TruffleBoundary
            public boolean isInternal(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMFunctionDescriptor) receiver).isInternal();
            }

            /**
             * Entry in the function-code list: one LLVMFunctionCode and the DirectCallNode built
             * for it. next is a child so that the whole chain is adopted.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class ExecuteCachedData extends Node implements SpecializationDataNode {

                @Child ExecuteCachedData next;
                @CompilationFinal LLVMFunctionCode cachedFunctionCode;
                @Child DirectCallNode call;

                ExecuteCachedData(ExecuteCachedData next) {
                    this.next = next;
                }
            }

            /**
             * Entry in the descriptor-identity list; cachedSelf is compared with == and call was
             * created from that same descriptor.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class ExecuteDescriptorData extends Node implements SpecializationDataNode {

                @Child ExecuteDescriptorData next;
                @CompilationFinal LLVMFunctionDescriptor cachedSelf;
                @Child DirectCallNode call;

                ExecuteDescriptorData(ExecuteDescriptorData next) {
                    this.next = next;
                }
            }

            /**
             * Plain holder with no node behavior; it only carries the key that getMembers passes
             * on.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class GetMembersData implements SpecializationDataNode {

                @CompilationFinal ContextExtension.Key<NativeContextExtension> ctxExtKey;
            }

            /**
             * Published only when a non-null key was found, as the fast-path idempotence assertion
             * expects.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class IsMemberReadableCreateData implements SpecializationDataNode {

                @CompilationFinal ContextExtension.Key<NativeContextExtension> ctxExtKey;
            }

            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class IsMemberReadableEqualsCheckData implements SpecializationDataNode {

                /**
                 * Bit 0 means the key was looked up; bit 1 means the equals specialization is
                 * active with a non-null key.
                 */
                @CompilationFinal private int equalsCheckState;
                @CompilationFinal ContextExtension.Key<NativeContextExtension> ctxExtKey;

                /**
                 * Copies the state and key so the specializer can change a private copy after the
                 * original has been published.
                 */
                IsMemberReadableEqualsCheckData(IsMemberReadableEqualsCheckData next) {
                    this.equalsCheckState = next.equalsCheckState;
                    this.ctxExtKey = next.ctxExtKey;
                }

                IsMemberReadableEqualsCheckData() {
                }
            }

            /**
             * Node so that it can be adopted and passed as the node argument; createState holds
             * the inlined exception profile bit.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class ReadMemberCreateData extends Node implements SpecializationDataNode {

                @CompilationFinal @UnsafeAccessedField private int createState;
                @CompilationFinal ContextExtension.Key<NativeContextExtension> ctxExtKey;

                ReadMemberCreateData() {
                }

                /**
                 * Gives the StateField in CachedData private lookup access to createState.
                 */
                private static MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }
            }

            /**
             * Like ReadMemberCreateData, but equalsCheckState holds the guard bits 0 and 1 plus
             * the profile bit 2.
             */
            @GeneratedBy(LLVMFunctionDescriptor.class)
            @DenyReplace
            private static final class ReadMemberEqualsCheckData extends Node implements SpecializationDataNode {

                @CompilationFinal @UnsafeAccessedField private int equalsCheckState;
                @CompilationFinal ContextExtension.Key<NativeContextExtension> ctxExtKey;

                /**
                 * Copying keeps every set bit, including a profile bit, together with the key.
                 */
                ReadMemberEqualsCheckData(ReadMemberEqualsCheckData next) {
                    this.equalsCheckState = next.equalsCheckState;
                    this.ctxExtKey = next.ctxExtKey;
                }

                ReadMemberEqualsCheckData() {
                }

                private static MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }
            }
        }

        /**
         * Slow-path InteropLibrary: each message recomputes its guards, calls getCtxExtKey again
         * each time it is needed and uses uncached helper nodes.
         */
        @GeneratedBy(LLVMFunctionDescriptor.class)
        @DenyReplace
        private static final class UncachedData extends LLVMInternalTruffleObjectGen.InteropLibraryExports.Uncached {

            protected UncachedData(Object receiver) {
                super(receiver);
            }

            /**
             * Overridden only to put the accepts check behind a Truffle boundary.
             */
            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            /**
             * Always uses the polymorphic form with the shared uncached IndirectCallNode, since
             * there is no state for identity caches.
             */
            @Override
            @TruffleBoundary
            public Object execute(Object receiverValue, Object... arguments) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                return Execute.doPolymorphic(descriptor, arguments, IndirectCallNode.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                // getCtxExtKey is called both in the guard and for the argument; both branches
                // need a non-null key, so with a null key the call goes to doOther.
                if (member == "createNativeClosure" && getCtxExtKey() != null) {
                    return IsMemberReadable.doCreate(descriptor, member, this, getCtxExtKey());
                }
                // Catches an equal string that is not the interned literal.
                if (Objects.equals(member, "createNativeClosure") && getCtxExtKey() != null) {
                    return IsMemberReadable.doEqualsCheck(descriptor, member, this, getCtxExtKey());
                }
                return IsMemberReadable.doOther(descriptor, member);
            }

            @Override
            @TruffleBoundary
            public boolean isMemberInvocable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                if (member == "createNativeClosure" && getCtxExtKey() != null) {
                    return IsMemberReadable.doCreate(descriptor, member, this, getCtxExtKey());
                }
                if (Objects.equals(member, "createNativeClosure") && getCtxExtKey() != null) {
                    return IsMemberReadable.doEqualsCheck(descriptor, member, this, getCtxExtKey());
                }
                return IsMemberReadable.doOther(descriptor, member);
            }

            /**
             * Both createNativeClosure branches pass the uncached CreateNativeClosureNode; no key
             * is involved for this message.
             */
            @Override
            @TruffleBoundary
            public Object invokeMember(Object receiverValue, String member, Object... arguments) throws ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                if (member == "createNativeClosure") {
                    return InvokeMember.doCreate(descriptor, member, arguments, this, LLVMFunctionDescriptorFactory.CreateNativeClosureNodeGen.getUncached());
                }
                if (Objects.equals(member, "createNativeClosure")) {
                    return InvokeMember.doEqualsCheck(descriptor, member, arguments, this, LLVMFunctionDescriptorFactory.CreateNativeClosureNodeGen.getUncached());
                }
                return InvokeMember.doOther(descriptor, member, arguments);
            }

            /**
             * Same guards as isMemberReadable; the uncached InlinedBranchProfile takes the place
             * of the profile stored in the cached entries.
             */
            @Override
            @TruffleBoundary
            public Object readMember(Object receiverValue, String member) throws UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                if (member == "createNativeClosure" && getCtxExtKey() != null) {
                    return ReadMember.doCreate(descriptor, member, this, getCtxExtKey(), InlinedBranchProfile.getUncached());
                }
                if (Objects.equals(member, "createNativeClosure") && getCtxExtKey() != null) {
                    return ReadMember.doEqualsCheck(descriptor, member, this, getCtxExtKey(), InlinedBranchProfile.getUncached());
                }
                return ReadMember.doOther(descriptor, member);
            }

            /**
             * Each call passes the shared uncached BranchProfile.
             */
            @Override
            @TruffleBoundary
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                return descriptor.asPointer(BranchProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMFunctionDescriptor) receiver).isPointer();
            }

            @Override
            @TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMFunctionDescriptor) receiver).toNative();
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMFunctionDescriptor) receiver).isExecutable();
            }

            @Override
            @TruffleBoundary
            public boolean isInstantiable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMFunctionDescriptor) receiver).isInstantiable();
            }

            /**
             * Instantiation uses the shared uncached IndirectCallNode.
             */
            @Override
            @TruffleBoundary
            public Object instantiate(Object receiverValue, Object... arguments) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                return descriptor.instantiate(arguments, IndirectCallNode.getUncached());
            }

            @TruffleBoundary
            public boolean hasExecutableName(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMFunctionDescriptor) receiver).hasExecutableName();
            }

            @TruffleBoundary
            public Object getExecutableName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMFunctionDescriptor) receiver).getExecutableName();
            }

            @TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMFunctionDescriptor) receiver).hasSourceLocation();
            }

            @TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMFunctionDescriptor) receiver).getSourceLocation();
            }

            @Override
            @TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMFunctionDescriptor) receiver).hasMembers();
            }

            /**
             * The key is looked up anew on each call and may be null.
             */
            @Override
            @TruffleBoundary
            public Object getMembers(Object receiverValue, boolean includeInternal) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                return descriptor.getMembers(includeInternal, this, getCtxExtKey());
            }

            @TruffleBoundary
            public boolean isInternal(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMFunctionDescriptor) receiver).isInternal();
            }
        }
    }

    /**
     * Supplies LLVMNativeLibrary instances for function descriptors: asPointer, isPointer and
     * toNativePointer.
     */
    @GeneratedBy(LLVMFunctionDescriptor.class)
    private static final class LLVMNativeLibraryExports extends LibraryExport<LLVMNativeLibrary> {

        private LLVMNativeLibraryExports() {
            super(LLVMNativeLibrary.class, LLVMFunctionDescriptor.class, false, false, 0);
        }

        @Override
        protected LLVMNativeLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMFunctionDescriptor;
            LLVMNativeLibrary uncached = new UncachedData();
            return uncached;
        }

        @Override
        protected LLVMNativeLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMFunctionDescriptor;
            return new CachedData();
        }

        /**
         * state bit 0 marks the asPointer profile as built, bit 1 the toNativePointer profile.
         */
        @GeneratedBy(LLVMFunctionDescriptor.class)
        private static final class CachedData extends LLVMNativeLibrary {

            @CompilationFinal private int state;
            @CompilationFinal private BranchProfile asPointerException;
            @CompilationFinal private BranchProfile toNativePointerExceptionProfile;

            protected CachedData() {
            }

            /**
             * Accepts by type alone; the assertion checks that the receiver does not also ask for
             * dynamic dispatch.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMFunctionDescriptor) ||
                                DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMFunctionDescriptor;
            }

            /**
             * Same pattern as the InteropLibrary asPointer, but with its own profile and state bit
             * in this library.
             */
            @Override
            @HostCompilerDirectives.InliningRoot
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Adoption is checked through the export class's helper, since this class extends
                // LLVMNativeLibrary directly.
                assert LLVMNativeLibraryExports.assertAdopted(this);
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                int state = this.state;
                if ((state & 0b1) != 0 /* is-state_0 asPointer(LLVMFunctionDescriptor) */) {
                    BranchProfile exception = this.asPointerException;
                    if (exception != null) {
                        return descriptor.asPointer(exception);
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asPointerAndSpecialize(descriptor);
            }

            /**
             * Creates the profile, publishes it behind the fence, then sets bit 0.
             */
            private long asPointerAndSpecialize(LLVMFunctionDescriptor descriptor) throws UnsupportedMessageException {
                int state = this.state;
                BranchProfile exception__ = BranchProfile.create();
                Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.asPointerException = exception__;
                state = state | 0b1 /* add-active s0_ asPointer(LLVMFunctionDescriptor) */;
                this.state = state;
                return descriptor.asPointer(exception__);
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMNativeLibraryExports.assertAdopted(this);
                return ((LLVMFunctionDescriptor) receiver).isPointer();
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public LLVMNativePointer toNativePointer(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMNativeLibraryExports.assertAdopted(this);
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                int state = this.state;
                if ((state & 0b10) != 0 /* is-state_0 toNativePointer(LLVMFunctionDescriptor) */) {
                    BranchProfile exceptionProfile = this.toNativePointerExceptionProfile;
                    if (exceptionProfile != null) {
                        // This library itself is handed to the descriptor, so toNativePointer can
                        // call back into the native library through this same instance.
                        LLVMNativeLibrary self__ = this;
                        return descriptor.toNativePointer(self__, exceptionProfile);
                    }
                }

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toNativePointerAndSpecialize(descriptor);
            }

            /**
             * Publishes the profile behind the fence, then sets bit 1, and only then passes this
             * library and the new profile to the descriptor.
             */
            private LLVMNativePointer toNativePointerAndSpecialize(LLVMFunctionDescriptor descriptor) {
                int state = this.state;
                LLVMNativeLibrary self__ = null;
                self__ = this;
                BranchProfile exceptionProfile__ = BranchProfile.create();
                Objects.requireNonNull(exceptionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.toNativePointerExceptionProfile = exceptionProfile__;
                state = state | 0b10 /* add-active s1_ toNativePointer(LLVMFunctionDescriptor) */;
                this.state = state;
                return descriptor.toNativePointer(self__, exceptionProfile__);
            }

        }

        /**
         * Unadoptable and stateless; every call uses the uncached BranchProfile and passes this
         * same instance as the library argument.
         */
        @GeneratedBy(LLVMFunctionDescriptor.class)
        @DenyReplace
        private static final class UncachedData extends LLVMNativeLibrary implements UnadoptableNode {

            protected UncachedData() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMFunctionDescriptor) ||
                                DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMFunctionDescriptor;
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                return descriptor.asPointer(BranchProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMFunctionDescriptor) receiver).isPointer();
            }

            @Override
            @TruffleBoundary
            public LLVMNativePointer toNativePointer(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) receiverValue;
                return descriptor.toNativePointer(this, BranchProfile.getUncached());
            }
        }
    }

    /**
     * Lets the library framework load these exports on demand: ensureRegistered forces
     * initialization of the outer class, which registers them.
     */
    @GeneratedBy(LLVMFunctionDescriptor.class)
    public static final class LLVMAsForeignLibraryEagerProvider implements EagerExportProvider {

        /**
         * Calling init initializes LLVMFunctionDescriptorGen, and with it the static block that
         * performs LibraryExport.register.
         */
        public void ensureRegistered() {
            init();
        }

        /**
         * Names the library, by its fully qualified class name, for which this provider ensures
         * registration.
         */
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary";
        }

    }

    /**
     * Exports LLVMAsForeignLibrary.isForeign, using one shared uncached instance and one shared
     * cached instance for all receivers.
     */
    @GeneratedBy(LLVMFunctionDescriptor.class)
    private static final class LLVMAsForeignLibraryExports extends LibraryExport<LLVMAsForeignLibrary> {

        /**
         * Both are stateless and unadoptable, so every caller can reuse one instance.
         */
        private static final LLVMAsForeignLibraryExports.UncachedData UNCACHED = new LLVMAsForeignLibraryExports.UncachedData();
        private static final LLVMAsForeignLibraryExports.CachedData CACHE = new LLVMAsForeignLibraryExports.CachedData();

        private LLVMAsForeignLibraryExports() {
            super(LLVMAsForeignLibrary.class, LLVMFunctionDescriptor.class, false, true, 2);
        }

        @Override
        protected LLVMAsForeignLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMFunctionDescriptor;
            LLVMAsForeignLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected LLVMAsForeignLibrary createCached(Object receiver) {
            // Unlike the other exports, this one also allows a LibraryExport as the receiver in
            // the assertion; it still hands back the one shared cached instance.
            assert receiver instanceof LLVMFunctionDescriptor || receiver instanceof LibraryExport;
            return CACHE;
        }

        /**
         * Holds no state and is unadoptable, so it can be shared across call sites; isForeign
         * delegates to the static helper on LLVMFunctionDescriptor.
         */
        @GeneratedBy(LLVMFunctionDescriptor.class)
        private static final class CachedData extends LLVMAsForeignLibrary implements UnadoptableNode {

            protected CachedData() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMFunctionDescriptor) ||
                                DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMFunctionDescriptor;
            }

            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMFunctionDescriptor.isForeign(((LLVMFunctionDescriptor) receiver));
            }
        }

        /**
         * Same behavior as the cached version, but accepts and isForeign run behind Truffle
         * boundaries.
         */
        @GeneratedBy(LLVMFunctionDescriptor.class)
        @DenyReplace
        private static final class UncachedData extends LLVMAsForeignLibrary implements UnadoptableNode {

            protected UncachedData() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMFunctionDescriptor) ||
                                DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMFunctionDescriptor;
            }

            @Override
            @TruffleBoundary
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMFunctionDescriptor.isForeign(((LLVMFunctionDescriptor) receiver));
            }
        }

    }
}
