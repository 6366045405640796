/*
 * Decides how a hash key is prepared before storage by routing it to one static routine of
 * FreezeHashKeyIfNeededNode: immutable strings, already-frozen strings, unfrozen strings under
 * value comparison (duplicated and frozen through a DispatchNode), unfrozen strings under identity
 * comparison, or non-strings passed through. Two implementations check the guards in the same
 * order. Inlined keeps a 5-bit state word and a DispatchNode reference in fields of the host node
 * passed as `node`, turning a branch on the first time it is taken. Uncached rechecks every guard
 * on each call and uses the uncached dispatch node.
 */
package org.renvitia.core.hash;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.string.ImmutableRubyString;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(FreezeHashKeyIfNeededNode.class)
public final class FreezeHashKeyIfNeededNodeGen {

    /**
     * One shared instance is enough because Uncached has no fields; getUncached hands out this
     * same object every time.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Building the exception behind a TruffleBoundary keeps its construction out of compiled code;
     * the null child array is passed because the arguments come from a caller rather than from
     * child nodes.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode,
            Object node,
            Object key,
            boolean byIdentity) {
        return new UnsupportedSpecializationException(thisNode, ((Node[]) null), node, key, byIdentity);
    }

    @NeverDefault
    public static FreezeHashKeyIfNeededNode getUncached() {
        return FreezeHashKeyIfNeededNodeGen.UNCACHED;
    }

    /**
     * The target must supply a 5-bit state field and a Node reference field; Inlined reads them
     * back as slot 0 and slot 1, so the order of these annotations and those indices must agree.
     */
    @NeverDefault
    public static FreezeHashKeyIfNeededNode inline(
            @InlineSupport.RequiredField(bits = 5, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) InlineSupport.InlineTarget target) {
        return new FreezeHashKeyIfNeededNodeGen.Inlined(target);
    }

    @GeneratedBy(FreezeHashKeyIfNeededNode.class)
    @DenyReplace
    private static final class Inlined extends FreezeHashKeyIfNeededNode implements UnadoptableNode {

        /**
         * Holds the dispatch node for dupAndFreeze, stored in the host node; it stays null until
         * that branch is first taken.
         */
        private final InlineSupport.ReferenceField<DispatchNode> dupNodeField;
        /**
         * Bit layout: 0b1 immutable, 0b10 alreadyFrozen, 0b100 dupAndFreeze, 0b1000
         * compareByIdentity, 0b10000 passThrough; bits are only ever added.
         */
        private final InlineSupport.StateField state;

        private Inlined(InlineSupport.InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(FreezeHashKeyIfNeededNode.class);
            this.state = target.getState(0, 5);
            this.dupNodeField = target.getReference(1, DispatchNode.class);
        }

        @Override
        public Object executeFreezeIfNeeded(Node node, Object key, boolean byIdentity) {
            int state = this.state.get(node);
            // Zero means no branch has been turned on yet, so the only option is to leave compiled
            // code and specialize.
            if (state == 0) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, key, byIdentity);
            } else {
                if ((state & 0b1) != 0 /* is-active immutable(ImmutableRubyString, boolean) */) {
                    if (key instanceof ImmutableRubyString) {
                        ImmutableRubyString castKey = (ImmutableRubyString) key;
                        return FreezeHashKeyIfNeededNode.immutable(castKey, byIdentity);
                    }
                }
                // The 0b1110 mask tests all three RubyString branches at once, so one instanceof
                // check serves them.
                if ((state & 0b1110) != 0 /* is-active alreadyFrozen(RubyString, boolean), dupAndFreeze(RubyString, boolean, DispatchNode), compareByIdentity(RubyString, boolean) */) {
                    if (key instanceof RubyString) {
                        RubyString castKey1 = (RubyString) key;
                        if ((state & 0b10) != 0 /* is-active alreadyFrozen(RubyString, boolean) */ && castKey1.isFrozen()) {
                            return FreezeHashKeyIfNeededNode.alreadyFrozen(castKey1, byIdentity);
                        }
                        if ((state & 0b100) != 0 /* is-active dupAndFreeze(RubyString, boolean, DispatchNode) */) {
                            DispatchNode dupNode = dupNodeField.get(node);
                            // The frozen and byIdentity tests are repeated because a set bit only
                            // says the branch was used once, not that this key fits it; the null
                            // test covers a state read that races ahead of the reference store.
                            if (dupNode != null && !castKey1.isFrozen() && !byIdentity) {
                                return FreezeHashKeyIfNeededNode.dupAndFreeze(castKey1, byIdentity, dupNode);
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active compareByIdentity(RubyString, boolean) */ && (!castKey1.isFrozen() && byIdentity)) {
                            return FreezeHashKeyIfNeededNode.compareByIdentity(castKey1, byIdentity);
                        }
                    }
                }
                if ((state & 0b10000) != 0 /* is-active passThrough(Object, boolean) */) {
                    if (RubyGuards.isNotRubyString(key)) {
                        return FreezeHashKeyIfNeededNode.passThrough(key, byIdentity);
                    }
                }
                // Reached when no enabled branch fits, e.g. state 0b1 with a RubyString key;
                // executeAndSpecialize then adds the matching bit.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, key, byIdentity);
            }
        }

        /**
         * Checks the guards in the same order as the fast path, ORs in the bit of the first match,
         * writes it back to the host node and runs that routine.
         */
        private Object executeAndSpecialize(Node node, Object key, boolean byIdentity) {
            int state = this.state.get(node);
            if (key instanceof ImmutableRubyString) {
                state = state | 0b1 /* add-active immutable(ImmutableRubyString, boolean) */;
                this.state.set(node, state);
                ImmutableRubyString castKey = (ImmutableRubyString) key;
                return FreezeHashKeyIfNeededNode.immutable(castKey, byIdentity);
            }
            if (key instanceof RubyString) {
                RubyString castKey1 = (RubyString) key;
                if (castKey1.isFrozen()) {
                    state = state | 0b10 /* add-active alreadyFrozen(RubyString, boolean) */;
                    this.state.set(node, state);
                    return FreezeHashKeyIfNeededNode.alreadyFrozen(castKey1, byIdentity);
                }
                if (!castKey1.isFrozen() && !byIdentity) {
                    DispatchNode dupNode;
                    // Inserting through the host node adopts the dispatch node into that node's
                    // tree.
                    dupNode = node.insert(DispatchNode.create());
                    Objects.requireNonNull(dupNode,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the node's construction before publishing the reference,
                    // and the reference is stored before its state bit so a reader that sees 0b100
                    // normally finds the node.
                    VarHandle.storeStoreFence();
                    this.dupNodeField.set(node, dupNode);
                    state = state | 0b100 /* add-active dupAndFreeze(RubyString, boolean, DispatchNode) */;
                    this.state.set(node, state);
                    return FreezeHashKeyIfNeededNode.dupAndFreeze(castKey1, byIdentity, dupNode);
                }
                if (!castKey1.isFrozen() && byIdentity) {
                    state = state | 0b1000 /* add-active compareByIdentity(RubyString, boolean) */;
                    this.state.set(node, state);
                    return FreezeHashKeyIfNeededNode.compareByIdentity(castKey1, byIdentity);
                }
            }
            if (RubyGuards.isNotRubyString(key)) {
                state = state | 0b10000 /* add-active passThrough(Object, boolean) */;
                this.state.set(node, state);
                return FreezeHashKeyIfNeededNode.passThrough(key, byIdentity);
            }
            // Only a key that passes none of the guards above gets here.
            throw FreezeHashKeyIfNeededNodeGen.newUnsupportedSpecializationException(this, node, key, byIdentity);
        }

    }

    @GeneratedBy(FreezeHashKeyIfNeededNode.class)
    @DenyReplace
    private static final class Uncached extends FreezeHashKeyIfNeededNode implements UnadoptableNode {

        /**
         * Each call rechecks every guard from the top and keeps no state, so the result depends
         * only on the key and byIdentity.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeFreezeIfNeeded(Node node, Object key, boolean byIdentity) {
            if (key instanceof ImmutableRubyString) {
                ImmutableRubyString castKey = (ImmutableRubyString) key;
                return FreezeHashKeyIfNeededNode.immutable(castKey, byIdentity);
            }
            if (key instanceof RubyString) {
                RubyString castKey1 = (RubyString) key;
                if (castKey1.isFrozen()) {
                    return FreezeHashKeyIfNeededNode.alreadyFrozen(castKey1, byIdentity);
                }
                if (!castKey1.isFrozen() && !byIdentity) {
                    // With no cached dispatch node available, the shared uncached one performs the
                    // duplication call.
                    return FreezeHashKeyIfNeededNode.dupAndFreeze(castKey1, byIdentity, DispatchNode.getUncached());
                }
                if (!castKey1.isFrozen() && byIdentity) {
                    return FreezeHashKeyIfNeededNode.compareByIdentity(castKey1, byIdentity);
                }
            }
            if (RubyGuards.isNotRubyString(key)) {
                return FreezeHashKeyIfNeededNode.passThrough(key, byIdentity);
            }
            throw FreezeHashKeyIfNeededNodeGen.newUnsupportedSpecializationException(this, node, key, byIdentity);
        }

    }

}
