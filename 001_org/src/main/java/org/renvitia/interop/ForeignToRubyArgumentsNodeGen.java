/*
 * Builds the node that converts an array of foreign arguments into Ruby values, in two forms: an
 * inlined form whose state lives in fields of a host node, and a shared uncached form. The inlined
 * form keeps a linked list of cache entries, each holding one argument count and one
 * ForeignToRubyNode per argument, and it converts through the entry whose count equals the array
 * length. executeConvert tries the active paths and otherwise falls back to executeAndSpecialize.
 * That method either adds an entry or, once an array is longer than 16 or the cache limit is
 * reached, drops the list and switches for good to the generic path, which uses a single inlined
 * ForeignToRubyNode.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(ForeignToRubyArgumentsNode.class)
public final class ForeignToRubyArgumentsNodeGen {

    @GeneratedBy(ForeignToRubyArgumentsNode.class)
    @DenyReplace
    private static final class Inlined extends ForeignToRubyArgumentsNode implements UnadoptableNode {

        private Inlined(InlineSupport.InlineTarget root) {
            assert root.getTargetClass().isAssignableFrom(ForeignToRubyArgumentsNode.class);
            // Six state bits come from the host: bit 0 marks the cached path, bit 1 the generic
            // path, and the sub-updater hands bits 2 to 5 to the inlined ForeignToRubyNode,
            // matching bits = 6 in inline().
            state_0_ = root.getState(0, 6);
            // The list head lives in the host's reference field, and arg0Value in every method is
            // that host, so all reads and writes of the list go through it.
            convertCached_cache = root.getReference(1, ConvertCachedData.class);
            convertUncached_foreignToRubyNode_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyNode.class, state_0_.subUpdater(2, 4)));
        }

        @Override
        @ExplodeLoop
        public Object[] executeConvert(Node arg0Value, Object[] arg1Value) {
            int state_0 = state_0_.get(arg0Value);
            // On the fast path, 0b11 tests whether any specialization is active; with neither bit
            // set, the node has never run and goes straight to specialization.
            if ((state_0 & 0b11) != 0 /* is-active convertCached(Object[], int, ForeignToRubyNode[]) || convertUncached(Node, Object[], ForeignToRubyNode) */) {
                if ((state_0 & 0b1) != 0 /* is-active convertCached(Object[], int, ForeignToRubyNode[]) */) {
                    ConvertCachedData s0_ = convertCached_cache.get(arg0Value);
                    while (s0_ != null) {
                        // Entries are matched by array length alone, so every 2-element array
                        // reuses one pair of conversion nodes, whatever the argument types.
                        if ((arg1Value.length == s0_.cachedArgsLength_)) {
                            assert DSLSupport.assertIdempotence(s0_.cachedArgsLength_ <= 16);
                            return convertCached(arg1Value, s0_.cachedArgsLength_, s0_.foreignToRubyNodes_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active convertUncached(Node, Object[], ForeignToRubyNode) */) {
                    assert InlineSupport.validate(arg0Value, state_0_);
                    return convertUncached(arg0Value, arg1Value, convertUncached_foreignToRubyNode_);
                }
            }
            // A miss in compiled code leaves that code and invalidates it before the state
            // changes, so the code is compiled again from the new state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        private Object[] executeAndSpecialize(Node arg0Value, Object[] arg1Value) {
            int state_0 = state_0_.get(arg0Value);
            int oldState_0 = state_0 & 0b11;
            // The old state and cache count are captured before any change, so the finally block
            // can tell whether this call made the node more polymorphic.
            int oldCacheCount = this.countCaches(arg0Value);
            try {
                // Once the generic path is active, this block is skipped, so no cached entry is
                // added after the switch.
                if ((state_0 & 0b10) == 0 /* convertUncached(Node, Object[], ForeignToRubyNode) not active */) {
                    outer:
                    while (true) {
                        {
                            int count0_ = 0;
                            // This is a volatile read of the head; the compareAndSet below
                            // installs a new entry only if the head still has this value.
                            ConvertCachedData s0_ = this.convertCached_cache.getVolatile(arg0Value);
                            ConvertCachedData s0_original = s0_;
                            while (s0_ != null) {
                                if ((arg1Value.length == s0_.cachedArgsLength_)) {
                                    assert DSLSupport.assertIdempotence(s0_.cachedArgsLength_ <= 16);
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            // No entry matched, so count0_ now holds the list length, which is
                            // compared with getLimit().
                            if (s0_ == null) {
                                // Check if the limit has not been reached.
                                int cachedArgsLength__ = arg1Value.length;
                                // For example, a 3-argument call on an empty list gives count0_ 0
                                // and length 3, both within range, so a new entry with three
                                // ForeignToRubyNodes is prepended. A 20-argument call fails the 16
                                // check and leaves s0_ null.
                                if (cachedArgsLength__ <= 16 && count0_ < getLimit()) {
                                    // The new entry is adopted by the host and points at the old
                                    // head, so it becomes the new first element.
                                    s0_ = arg0Value.insert(new ConvertCachedData(s0_original));
                                    s0_.cachedArgsLength_ = cachedArgsLength__;
                                    s0_.foreignToRubyNodes_ = s0_.insert(ForeignToRubyArgumentsNode.foreignToRubyNodes(cachedArgsLength__));
                                    // If the head changed since the volatile read, the new entry
                                    // is discarded and the whole lookup reruns from the current
                                    // head.
                                    if (!convertCached_cache.compareAndSet(arg0Value, s0_original, s0_)) {
                                        // Retry
                                        continue outer;
                                    }
                                    state_0 = state_0 | 0b1 /* add-active convertCached(Object[], int, ForeignToRubyNode[]) */;
                                    state_0_.set(arg0Value, state_0);
                                }
                            }
                            if (s0_ != null) {
                                return convertCached(arg1Value, s0_.cachedArgsLength_, s0_.foreignToRubyNodes_);
                            }
                        }
                        break;
                    }
                }
                // Reached when no entry could be used: the list is cleared and bit 0 is replaced
                // by bit 1. After a 20-argument call, for example, the state goes from 0b01 or
                // 0b00 to 0b10, and later calls of any length take the generic path.
                this.convertCached_cache.set(arg0Value, null);
                state_0 = state_0 & 0xfffffffe /* remove-active convertCached(Object[], int, ForeignToRubyNode[]) */;
                state_0 = state_0 | 0b10 /* add-active convertUncached(Node, Object[], ForeignToRubyNode) */;
                state_0_.set(arg0Value, state_0);
                assert InlineSupport.validate(arg0Value, state_0_);
                return convertUncached(arg0Value, arg1Value, convertUncached_foreignToRubyNode_);
            } finally {
                if (oldState_0 != 0) {
                    this.checkForPolymorphicSpecialize(arg0Value, oldState_0, oldCacheCount);
                }
            }
        }

        private void checkForPolymorphicSpecialize(Node arg0Value, int oldState_0, int oldCacheCount) {
            int state_0 = state_0_.get(arg0Value);
            int newState_0 = state_0 & 0b11;
            // Reports when the active bits changed, as in a switch from cached to generic, or when
            // the list grew, for example when a second entry is added for a new length (count 1 to
            // 2).
            if ((oldState_0 ^ newState_0) != 0 || oldCacheCount < this.countCaches(arg0Value)) {
                arg0Value.reportPolymorphicSpecialize();
            }
        }

        private int countCaches(Node arg0Value) {
            int count = 0;
            ConvertCachedData s0_ = this.convertCached_cache.get(arg0Value);
            while (s0_ != null) {
                count++;
                s0_ = s0_.next_;
            }
            return count;
        }

        private final InlineSupport.StateField state_0_;
        private final InlineSupport.ReferenceField<ConvertCachedData> convertCached_cache;
        private final ForeignToRubyNode convertUncached_foreignToRubyNode_;

        /**
         * Each list element holds the argument count it serves, the per-argument conversion nodes,
         * and a link to the entry that was the head when this one was added.
         */
        @GeneratedBy(ForeignToRubyArgumentsNode.class)
        @DenyReplace
        private static final class ConvertCachedData extends Node implements DSLSupport.SpecializationDataNode {

            ConvertCachedData(ConvertCachedData next) {
                this.next_ = next;
            }

            @Node.Child ConvertCachedData next_;
            /**
             * Set once, before the entry is published by compareAndSet, and treated as a constant
             * in compiled code.
             */
            @CompilerDirectives.CompilationFinal int cachedArgsLength_;
            @Node.Children ForeignToRubyNode[] foreignToRubyNodes_;

        }
    }

    @GeneratedBy(ForeignToRubyArgumentsNode.class)
    @DenyReplace
    private static final class Uncached extends ForeignToRubyArgumentsNode implements UnadoptableNode {

        /**
         * Always takes the generic conversion with the uncached ForeignToRubyNode and keeps no
         * cache or state.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object[] executeConvert(Node arg0Value, Object[] arg1Value) {
            return convertUncached(arg0Value, arg1Value, ForeignToRubyNodeGen.getUncached());
        }

    }

    @NeverDefault
    public static ForeignToRubyArgumentsNode getUncached() {
        return UNCACHED;
    }

    /**
     * Each call wraps the given target in a new Inlined instance; the host must supply a 6-bit
     * state field and a Node reference field.
     */
    @NeverDefault
    public static ForeignToRubyArgumentsNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 6, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    /**
     * The one shared instance, returned by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

}
