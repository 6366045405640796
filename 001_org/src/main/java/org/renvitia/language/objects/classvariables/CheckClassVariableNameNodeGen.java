/*
 * Validates a class variable name for a Ruby object through an inlined node whose state lives in
 * fields of a host node, reached through an InlineTarget. Each execute first scans a linked list
 * of CachedData entries, matching the name by reference identity, and calls the cached check. If
 * no entry matches, it uses the uncached check when that mode is on, and otherwise drops to the
 * interpreter to specialize. Specialization adds an entry for a name that passes
 * Identifiers.isValidClassVariableName, as long as the list is below the default cache limit;
 * otherwise it clears the list and switches to uncached mode, which nothing in this node ever
 * turns off.
 */
package org.renvitia.language.objects.classvariables;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import org.renvitia.language.RubyDynamicObject;
import org.renvitia.parser.Identifiers;

@GeneratedBy(CheckClassVariableNameNode.class)
public final class CheckClassVariableNameNodeGen {

    /**
     * The host must supply three state bits and one reference slot. Bit 0 marks cached mode, bit 1
     * marks uncached mode, bit 2 backs the error branch profile, and the reference holds the head
     * of the cache list.
     */
    @NeverDefault
    public static CheckClassVariableNameNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = java.lang.Object.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @DenyReplace
    @GeneratedBy(CheckClassVariableNameNode.class)
    private static final class Inlined extends CheckClassVariableNameNode implements UnadoptableNode {

        private final InlineSupport.StateField state;
        private final InlineSupport.ReferenceField<CachedData> cachedCache;
        private final InlinedBranchProfile uncachedErrorProfile;

        private Inlined(InlineSupport.InlineTarget target) {
            super();
            assert target.getTargetClass().isAssignableFrom(CheckClassVariableNameNode.class);
            this.state = target.getState(0, 3);
            this.cachedCache = target.getReference(1, CachedData.class);
            // The branch profile takes bit 2 of this node's three state bits, so it shares the
            // host's state word instead of owning a field.
            this.uncachedErrorProfile = com.oracle.truffle.api.profiles.InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state.subUpdater(2, 1)));
        }

        @Override
        @ExplodeLoop
        public void execute(Node $node, RubyDynamicObject object, String name) {
            int state = this.state.get($node);
            // A state with neither bit 0 nor bit 1 set means the node has never run, so the call
            // goes straight to specialization.
            if ((state & 0b11) != 0 /* is-active cached || uncached */) {
                if ((state & 0b1) != 0 /* is-active cached */) {
                    CachedData cachedData_ = this.cachedCache.get($node);
                    while (cachedData_ != null) {
                        // Names are compared by reference, so equal text held in a different
                        // String object misses here and leads to a new entry or to uncached mode.
                        if (name == cachedData_.cachedName) {
                            assert DSLSupport.assertIdempotence(Identifiers.isValidClassVariableName(cachedData_.cachedName));
                            CheckClassVariableNameNode.cached(object, name, cachedData_.cachedName);
                            return;
                        }
                        cachedData_ = cachedData_.next;
                    }
                }
                if ((state & 0b10) != 0 /* is-active uncached */) {
                    assert InlineSupport.validate($node, this.state);
                    CheckClassVariableNameNode.uncached($node, object, name, this.uncachedErrorProfile);
                    return;
                }
            }
            // No active mode covered this call, so compiled code is discarded and the node
            // specializes in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize($node, object, name);
        }

        private void executeAndSpecialize(Node $node, RubyDynamicObject object, String name) {
            int state = this.state.get($node);
            // The old mode bits and list length are captured before any change, so the finally
            // block can tell whether this call widened the node.
            int oldState = state & 0b11;
            int oldCacheCount = countCaches($node);
            try {
                if ((state & 0b10) == 0 /* is-not uncached */) {
                    outer:
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the list head, which is kept as the expected value for
                        // the compare-and-set below.
                        CachedData cachedData_ = this.cachedCache.getVolatile($node);
                        CachedData oldCachedData_ = cachedData_;
                        while (cachedData_ != null) {
                            if (!(name == cachedData_.cachedName)) {
                                count0_++;
                                cachedData_ = cachedData_.next;
                                continue;
                            }
                            assert DSLSupport.assertIdempotence(Identifiers.isValidClassVariableName(cachedData_.cachedName));
                            break ;
                        }
                        if (cachedData_ == null) {
                            String cachedName__ = name;
                            // An invalid name never gets an entry and falls through to uncached
                            // mode. For example, with a limit of 3 and entries for three other
                            // names, a fourth name counts count0_ = 3, fails the limit test and
                            // also switches the node to uncached.
                            if (Identifiers.isValidClassVariableName(cachedName__) && count0_ < (getDefaultCacheLimit())) {
                                // The new entry is pushed in front of the old head, so the newest
                                // name is checked first.
                                cachedData_ = new CachedData(oldCachedData_);
                                cachedData_.cachedName = cachedName__;
                                // If another thread replaced the head in the meantime, the scan
                                // restarts from the new head instead of overwriting that thread's
                                // entry.
                                if (!this.cachedCache.compareAndSet($node, oldCachedData_, cachedData_)) {
                                    continue outer;
                                }
                                state = state | 0b1 /* add-active cached */;
                                this.state.set($node, state);
                            }
                        }
                        if (cachedData_ != null) {
                            CheckClassVariableNameNode.cached(object, name, cachedData_.cachedName);
                            return;
                        }
                        break;
                    }
                }
                // Uncached mode replaces the list entirely: the head is nulled and bit 0 is
                // cleared, so execute no longer scans it.
                this.cachedCache.set($node, null);
                state = state & 0xfffffffe /* remove-active cached */;
                state = state | 0b10 /* add-active uncached */;
                this.state.set($node, state);
                assert InlineSupport.validate($node, this.state);
                CheckClassVariableNameNode.uncached($node, object, name, this.uncachedErrorProfile);
            } finally {
                // Nothing is reported on the first specialization (old state zero), because that
                // call does not move the node away from an existing mode.
                if (oldState != 0) {
                    checkForPolymorphicSpecialize($node,oldState, oldCacheCount);
                }
            }
        }

        private void checkForPolymorphicSpecialize(Node $node, int oldState, int oldCacheCount) {
            int state = this.state.get($node);
            int newState = state & 0b11;
            // A polymorphic change is reported when the mode bits differ or the list grew. For
            // example, cached mode with one entry that grows to two entries is reported.
            if ((oldState ^ newState) != 0 || oldCacheCount < countCaches($node)) {
                $node.reportPolymorphicSpecialize();
            }

        }

        /**
         * Walks the list to its end; an empty list, with a null head, counts as 0.
         */
        private int countCaches(Node $node) {
            int count_ = 0;
            CachedData cachedData_ = this.cachedCache.get($node);
            while (cachedData_ != null) {
                count_++;
                cachedData_ = cachedData_.next;
            }
            return count_;
        }

    }

    /**
     * One list cell for a name that passed the validity check. The next field is fixed at
     * construction, and cachedName is set before the cell is published by compare-and-set.
     */
    @DenyReplace
    @GeneratedBy(CheckClassVariableNameNode.class)
    private static final class CachedData implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal final CachedData next;
        @CompilerDirectives.CompilationFinal String cachedName;

        CachedData(CachedData next) {
            super();
            this.next = next;
        }

    }
}
