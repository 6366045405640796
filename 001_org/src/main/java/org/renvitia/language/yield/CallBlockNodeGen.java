/*
 * Dispatches a call to a RubyProc's block using one of two strategies recorded in a small state
 * word. Bit 0b1 marks a list of per-call-target entries as active, each entry holding a
 * DirectCallNode, and bit 0b10 marks a single IndirectCallNode that serves every target.
 * executeCallBlock tries the active strategies in order. When none applies, it leaves compiled
 * code and calls executeAndSpecialize, which either adds a list entry for the block's callTarget
 * or, once getCacheLimit() entries exist without a match, switches to the indirect call and drops
 * the list. Inlined keeps the same state in fields of a host node passed as node, and Uncached
 * always makes an indirect call and holds no state.
 */
package org.renvitia.language.yield;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.arguments.ArgumentsDescriptor;
import org.renvitia.language.methods.DeclarationContext;

@GeneratedBy(CallBlockNode.class)
@SuppressWarnings({"javadoc", "unused"})
public final class CallBlockNodeGen extends CallBlockNode {

    // Handle on callBlockCached_cache for the volatile read and compare-and-set that let
    // concurrent specializations prepend entries without losing each other's inserts.
    static final InlineSupport.ReferenceField<CallBlockCachedData> CALL_BLOCK_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callBlockCached_cache", CallBlockCachedData.class);
    // Shared stateless instance handed out by getUncached.
    private static final Uncached UNCACHED = new Uncached();

    // Zero means no call has specialized yet. Compiled code treats this as a constant, which is
    // why every change happens after transferToInterpreterAndInvalidate.
    @CompilerDirectives.CompilationFinal
    private int stateBits;

    // Head of a singly linked list, newest entry first, each entry matching one RootCallTarget by
    // identity; set to null when switching to the indirect call.
    @Node.Child @InlineSupport.UnsafeAccessedField private CallBlockCachedData callBlockCached_cache;
    @Node.Child private IndirectCallNode callBlockUncached_callNode_;

    private CallBlockNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeCallBlock(final Node node,
                    final DeclarationContext declarationContext,
                    final RubyProc block,
                    final Object self,
                    final Object answering,
                    final ArgumentsDescriptor descriptor,
                    final Object[] rubyArgs) {
        // Read once so both checks below see the same state.
        int state_0 = stateBits;
        if (state_0 != 0 /* is-active callBlockUncached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], IndirectCallNode) || callBlockCached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], RootCallTarget, DirectCallNode) */) {
            if ((state_0 & 0b1) != 0 /* is-active callBlockCached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], RootCallTarget, DirectCallNode) */) {
                CallBlockCachedData callBlockCached_cache__;
                callBlockCached_cache__ = this.callBlockCached_cache;
                // @ExplodeLoop unrolls this walk in compiled code. It stays finite because an
                // entry is only added while fewer than getCacheLimit() entries were scanned.
                while (callBlockCached_cache__ != null) {
                    // Matching is by reference identity of the call target, so different procs
                    // sharing one target reuse the same entry.
                    if (block.callTarget == callBlockCached_cache__.cachedCallTarget_) {
                        return callBlockCached(callBlockCached_cache__, declarationContext, block, self, answering, descriptor, rubyArgs, callBlockCached_cache__.cachedCallTarget_, callBlockCached_cache__.callNode_);
                    }
                    callBlockCached_cache__ = callBlockCached_cache__.next_;
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active callBlockUncached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], IndirectCallNode) */) {
                IndirectCallNode callBlockUncached_callNode___ = this.callBlockUncached_callNode_;
                // A null node falls through to respecialization rather than being called.
                if (callBlockUncached_callNode___ != null) {
                    return callBlockUncached(declarationContext, block, self, answering, descriptor, rubyArgs, callBlockUncached_callNode___);
                }
            }
        }
        // Specialization is about to change state, so compiled code that assumed the current state
        // is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(node, declarationContext, block, self, answering, descriptor, rubyArgs);
    }

    // Runs in the interpreter to pick or add a strategy for this block and then performs the call.
    // The old state and cache count are captured first so the finally block can tell whether the
    // node became more polymorphic.
    private Object executeAndSpecialize(final Node node,
                    final DeclarationContext declarationContext,
                    final RubyProc block,
                    final Object self,
                    final Object answering,
                    final ArgumentsDescriptor descriptor,
                    final Object[] rubyArgs) {
        int state_0 = stateBits;
        int oldState = state_0;
        int oldCacheCount = countCaches();
        try {
            // Once the indirect call is active, the list is never searched or extended again.
            if ((state_0 & 0b10) == 0 /* is-not-active callBlockUncached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], IndirectCallNode) */) {
                // The loop exists only to retry after a lost compare-and-set. Every other path
                // returns or breaks on the first pass.
                do {
                    int count0_ = 0;
                    CallBlockCachedData callBlockCached_cache__ = null;
                    {
                        callBlockCached_cache__ = CALL_BLOCK_CACHED_CACHE_UPDATER.getVolatile(this);
                        // The new entry links to this head, and the compare-and-set expects to
                        // still find it.
                        CallBlockCachedData snapshot = callBlockCached_cache__;
                        while (callBlockCached_cache__ != null) {
                            if (block.callTarget == callBlockCached_cache__.cachedCallTarget_) {
                                break;
                            }
                            count0_++;
                            callBlockCached_cache__ = callBlockCached_cache__.next_;
                        }
                        // An entry is added only when nothing matched and fewer than
                        // getCacheLimit() entries were scanned. With a limit of 2 and entries for
                        // targets A and B, a call with target C counts 2, fails 2 < 2, and falls
                        // through to the indirect call below.
                        if (callBlockCached_cache__ == null && count0_ < (getCacheLimit())) {
                            callBlockCached_cache__ = this.insert(new CallBlockCachedData(snapshot));
                            callBlockCached_cache__.cachedCallTarget_ = block.callTarget;
                            // The DirectCallNode is inserted under its entry, so it is adopted
                            // into the tree together with the entry.
                            callBlockCached_cache__.callNode_ = callBlockCached_cache__.insert(createBlockCallNode(callBlockCached_cache__, callBlockCached_cache__.cachedCallTarget_));

                            // If another thread replaced the head after the snapshot, the built
                            // entry is discarded and the search restarts from the new head, so a
                            // concurrent insert is never overwritten.
                            if (!CALL_BLOCK_CACHED_CACHE_UPDATER.compareAndSet(this, snapshot, callBlockCached_cache__)) {
                                continue;
                            }
                            // The list is marked active only after the entry has been published.
                            state_0 = state_0 | 0b1 /* add-active callBlockCached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], RootCallTarget, DirectCallNode) */;
                            stateBits = state_0;
                        }
                        // Reached both for an existing match and for a freshly inserted entry.
                        if (callBlockCached_cache__ != null) {
                            return callBlockCached(callBlockCached_cache__, declarationContext, block, self, answering, descriptor, rubyArgs, callBlockCached_cache__.cachedCallTarget_, callBlockCached_cache__.callNode_);
                        }
                    }
                    // Reached only when nothing matched and the limit was reached.
                    break;
                } while (true);
            }
            {
                // Switch from the cached to the uncached specialization.
                IndirectCallNode callNode__ = this.insert((IndirectCallNode.create()));
                // Makes the inserted node's construction visible to other threads before the field
                // that references it is written.
                VarHandle.storeStoreFence();
                this.callBlockUncached_callNode_ = callNode__;
                // Drops every cached entry, so from here on all targets share the one indirect
                // call.
                this.callBlockCached_cache = null;
                // Clearing the cached state bit.
                state_0 = (state_0 & 0xfffffffe /* remove-active callBlockCached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], RootCallTarget, DirectCallNode) */);
                state_0 = state_0 | 0b10 /* add-active callBlockUncached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], IndirectCallNode) */;
                stateBits = state_0;
            }
            return callBlockUncached(declarationContext, block, self, answering, descriptor, rubyArgs, this.callBlockUncached_callNode_);
        } finally {
            // Moving from zero state, the very first specialization, is not reported as
            // polymorphic.
            if (oldState != 0) {
                checkForPolymorphicSpecialize(oldState, oldCacheCount);
            }
        }
    }

    // Reports polymorphism when the state word changed, such as on the move to the indirect call,
    // or when the list grew. A call that only reused an existing entry changes neither, so nothing
    // is reported.
    private void checkForPolymorphicSpecialize(final int oldState, final int oldCacheCount) {
        int state = stateBits;
        int newState = state;
        // if we got to uncached then the polymorphic path will always trigger
        boolean stateChanged = (oldState != newState);
        if (stateChanged || oldCacheCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    // Walks the whole list. It is called before and after specialization to detect growth.
    private int countCaches() {
        int count = 0;
        CallBlockCachedData callBlockCached_cache_ = this.callBlockCached_cache;
        while (callBlockCached_cache_ != null) {
            count++;
            callBlockCached_cache_ = callBlockCached_cache_.next_;
        }
        return count;
    }

    @NeverDefault
    public static CallBlockNode create() {
        return new CallBlockNodeGen();
    }

    @NeverDefault
    public static CallBlockNode getUncached() {
        return UNCACHED;
    }

    // The three required fields hold the 2 state bits, the list head and the indirect call node,
    // in the index order that Inlined reads them.
    @NeverDefault
    public static CallBlockNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
            @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    // Same dispatch as the outer class, but all state is read and written through field accessors
    // on the node argument. One instance can therefore serve many host nodes, which is why it is
    // neither adoptable nor replaceable.
    @GeneratedBy(CallBlockNode.class)
    @DenyReplace
    private static final class Inlined extends CallBlockNode implements UnadoptableNode {

        private final InlineSupport.StateField stateBits;
        private final InlineSupport.ReferenceField<CallBlockCachedData> callBlockCached_cache;
        private final InlineSupport.ReferenceField<IndirectCallNode> callBlockUncached_callNode_;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(CallBlockNode.class);
            // Indices 0, 1 and 2 must follow the order of the RequiredField declarations on
            // inline.
            this.stateBits = target.getState(0, 2);
            this.callBlockCached_cache = target.getReference(1, CallBlockCachedData.class);
            this.callBlockUncached_callNode_ = target.getReference(2, IndirectCallNode.class);
        }

        @Override
        @ExplodeLoop
        public Object executeCallBlock(final Node node,
                        final DeclarationContext declarationContext,
                        final RubyProc block,
                        final Object self,
                        final Object answering,
                        final ArgumentsDescriptor descriptor,
                        final Object[] rubyArgs) {
            // State lives in the host node, so every access goes through node.
            int state_0 = stateBits.get(node);
            if (state_0 != 0 /* is-active callBlockUncached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], IndirectCallNode) || callBlockCached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], RootCallTarget, DirectCallNode) */) {
                if ((state_0 & 0b1) != 0 /* is-active callBlockCached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], RootCallTarget, DirectCallNode) */) {
                    CallBlockCachedData callBlockCached_cache__;
                    callBlockCached_cache__ = this.callBlockCached_cache.get(node);
                    while (callBlockCached_cache__ != null) {
                        if (block.callTarget == callBlockCached_cache__.cachedCallTarget_) {
                            return callBlockCached(callBlockCached_cache__, declarationContext, block, self, answering, descriptor, rubyArgs, callBlockCached_cache__.cachedCallTarget_, callBlockCached_cache__.callNode_);
                        }
                        callBlockCached_cache__ = callBlockCached_cache__.next_;
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active callBlockUncached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], IndirectCallNode) */) {
                    IndirectCallNode callBlockUncached_callNode___ = this.callBlockUncached_callNode_.get(node);
                    if (callBlockUncached_callNode___ != null) {
                        return callBlockUncached(declarationContext, block, self, answering, descriptor, rubyArgs, callBlockUncached_callNode___);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, declarationContext, block, self, answering, descriptor, rubyArgs);
        }

        private Object executeAndSpecialize(final Node node,
                        final DeclarationContext declarationContext,
                        final RubyProc block,
                        final Object self,
                        final Object answering,
                        final ArgumentsDescriptor descriptor,
                        final Object[] rubyArgs) {
            int state_0 = stateBits.get(node);
            int oldState = state_0;
            // Counted on the host node's list, matching the count taken again after
            // specialization.
            int oldCacheCount = countCaches(node);
            try {
                if ((state_0 & 0b10) == 0 /* is-not-active callBlockUncached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], IndirectCallNode) */) {
                    do {
                        int count0_ = 0;
                        CallBlockCachedData callBlockCached_cache__ = null;
                        {
                            // Volatile read of the host's list head; the compare-and-set below
                            // expects this same head.
                            callBlockCached_cache__ = callBlockCached_cache.getVolatile(node);
                            CallBlockCachedData snapshot = callBlockCached_cache__;
                            while (callBlockCached_cache__ != null) {
                                if (block.callTarget == callBlockCached_cache__.cachedCallTarget_) {
                                    break;
                                }
                                count0_++;
                                callBlockCached_cache__ = callBlockCached_cache__.next_;
                            }
                            if (callBlockCached_cache__ == null && count0_ < (getCacheLimit())) {
                                // Entries are inserted under the host node, because this Inlined
                                // instance is not part of the tree.
                                callBlockCached_cache__ = node.insert(new CallBlockCachedData(snapshot));
                                callBlockCached_cache__.cachedCallTarget_ = block.callTarget;
                                callBlockCached_cache__.callNode_ = callBlockCached_cache__.insert(createBlockCallNode(callBlockCached_cache__, callBlockCached_cache__.cachedCallTarget_));
                                // On a lost race the built entry is discarded and the loop rescans
                                // from the host's current head.
                                if (!callBlockCached_cache.compareAndSet(node, snapshot, callBlockCached_cache__)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-active callBlockCached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], RootCallTarget, DirectCallNode) */;
                                stateBits.set(node, state_0);
                            }
                            if (callBlockCached_cache__ != null) {
                                return callBlockCached(callBlockCached_cache__, declarationContext, block, self, answering, descriptor, rubyArgs, callBlockCached_cache__.cachedCallTarget_, callBlockCached_cache__.callNode_);
                            }
                        }
                        break;
                    } while (true);
                }
                {
                    // Switch from the cached to the uncached specialization.
                    IndirectCallNode callNode__ = node.insert((IndirectCallNode.create()));
                    // Publishes the inserted node's construction before the host's field points to
                    // it.
                    VarHandle.storeStoreFence();
                    this.callBlockUncached_callNode_.set(node, callNode__);
                    // Clears the host's list, so later calls never scan stale entries.
                    this.callBlockCached_cache.set(node, null);
                    // Clearing the cached state bit.
                    state_0 = (state_0 & 0xfffffffe /* remove-active callBlockCached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], RootCallTarget, DirectCallNode) */);
                    state_0 = state_0 | 0b10 /* add-active callBlockUncached(DeclarationContext, RubyProc, Object, Object, ArgumentsDescriptor, Object[], IndirectCallNode) */;
                    stateBits.set(node, state_0);
                }
                return callBlockUncached(declarationContext, block, self, answering, descriptor, rubyArgs, this.callBlockUncached_callNode_.get(node));
            } finally {
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(node, oldState, oldCacheCount);
                }
            }
        }

        private void checkForPolymorphicSpecialize(final Node node, final int oldState, final int oldCacheCount) {
            int state = stateBits.get(node);
            int newState = state;
            // if we got to uncached then the polymorphic path will always trigger
            boolean stateChanged = (oldState != newState);
            if (stateChanged || oldCacheCount < countCaches(node)) {
                // Reported on the host node, since this instance is not itself in the tree.
                node.reportPolymorphicSpecialize();
            }
        }

        private int countCaches(final Node node) {
            int count = 0;
            CallBlockCachedData callBlockCached_cache_ = this.callBlockCached_cache.get(node);
            while (callBlockCached_cache_ != null) {
                count++;
                callBlockCached_cache_ = callBlockCached_cache_.next_;
            }
            return count;
        }
    }

    // One list entry: the call target it matches and the direct call node bound to it. next_ is a
    // child, so the whole chain stays adopted under the owning node.
    @GeneratedBy(CallBlockNode.class)
    @DenyReplace
    private static final class CallBlockCachedData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child CallBlockCachedData next_;
        /**
         * Written once before the entry is published, then treated as a constant by compiled code.
         */
        @CompilerDirectives.CompilationFinal RootCallTarget cachedCallTarget_;
        /**
         * Created by createBlockCallNode for cachedCallTarget_ and used only for blocks whose
         * callTarget is that same object.
         */
        @Node.Child DirectCallNode callNode_;

        CallBlockCachedData(CallBlockCachedData next_) {
            this.next_ = next_;
        }

    }

    // Stateless fallback that keeps no list and never specializes.
    @GeneratedBy(CallBlockNode.class)
    @DenyReplace
    private static final class Uncached extends CallBlockNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeCallBlock(final Node node,
                        final DeclarationContext declarationContext,
                        final RubyProc block,
                        final Object self,
                        final Object answering,
                        final ArgumentsDescriptor descriptor,
                        final Object[] rubyArgs) {
            // The TruffleBoundary keeps this call out of compiled code, and every target goes
            // through the shared uncached IndirectCallNode.
            return callBlockUncached(declarationContext, block, self, answering, descriptor, rubyArgs, IndirectCallNode.getUncached());
        }
    }
}
