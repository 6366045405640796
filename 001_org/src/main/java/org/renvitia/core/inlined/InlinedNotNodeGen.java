/*
 * Evaluates a receiver expression and, while the method that "!" resolves to on that receiver is
 * the core NOT method and the inherited assumptions hold, runs InlinedNotNode.not through a cached
 * lookup node and a shared boolean cast; otherwise it takes the fallback path. The cached path
 * keeps its per-node data in one NotData child published through CACHE_UPDATER. The state int
 * records the active paths: bit 0 for the cached path and bit 1 for fallback. execute does the
 * fast checks and passes any miss, with the receiver value already computed, to
 * executeAndSpecialize, which builds or rejects the cache and sets the matching bit.
 */
package org.renvitia.core.inlined;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.RubyLanguage;
import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.RubyCallNodeParameters;
import org.renvitia.language.methods.LookupMethodOnSelfNode;

@GeneratedBy(InlinedNotNode.class)
public final class InlinedNotNodeGen extends InlinedNotNode {

    /**
     * Gives the inlined boolean cast state bits inside each NotData: subUpdater(0, 16) hands it
     * the low 16 bits of not_state_0_.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(NotData.lookup_(), "not_state_0_");
    static final InlineSupport.ReferenceField<NotData> CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "not_cache", NotData.class);
    /**
     * One static cast node serves every instance; it reads and writes the state and child slot of
     * whichever NotData is passed to not(...) as its inlining target.
     */
    private static final BooleanCastNode BOOLEAN_CAST_NODE = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(NotData.lookup_(), "not_booleanCastNode__field1_", Node.class)));

    @Child private RubyNode selfNode;
    /**
     * Zero means nothing has run yet, so execute goes straight to executeAndSpecialize.
     */
    @CompilerDirectives.CompilationFinal private int state;
    // Accessed by name through CACHE_UPDATER
    @InlineSupport.UnsafeAccessedField @Child private NotData not_cache;

    private InlinedNotNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode selfNode) {
        super(language, callNodeParameters);
        this.selfNode = selfNode;
    }

    @Override
    protected RubyNode getSelfNode() {
        return selfNode;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue = state;
        // The receiver is evaluated once, before any state check, and that value is passed to the
        // specializing path so its side effects are not repeated.
        Object selfNodeValue_ = selfNode.execute(frameValue);
        if (stateValue != 0 /* is-active */) {
            if ((stateValue & 0b1) != 0 /* is-active not */) {
                NotData notCacheCurrent = this.not_cache;
                if (notCacheCurrent != null) {
                    // On invalid assumptions the cache and its bit are dropped first;
                    // executeAndSpecialize then finds no cache, fails the same assumption check
                    // and settles on fallback.
                    if (!Assumption.isValidAssumption(assumptions)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeNot(notCacheCurrent);
                        return executeAndSpecialize(frameValue, selfNodeValue_);
                    }
                    // The lookup runs on every call because receivers can differ; a receiver whose
                    // "!" resolves elsewhere falls through to fallback, or to respecialization if
                    // fallback was never set.
                    if (notCacheCurrent.lookupNode.lookupProtected(frameValue, selfNodeValue_, "!") == coreMethods().NOT) {
                        return InlinedNotNode.not(frameValue, selfNodeValue_, notCacheCurrent.lookupNode, BOOLEAN_CAST_NODE, notCacheCurrent);
                    }
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active fallback */) {
                return fallback(frameValue, selfNodeValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, selfNodeValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object selfNodeValue_) {
        int stateValue = state;
        Node node__ = null;
        NotData notCacheCurrent;
        while (true) {
            int count0_ = 0;
            // The loop repeats only when compareAndSet loses a race; the volatile read then sees
            // the cache another thread installed.
            notCacheCurrent = CACHE_UPDATER.getVolatile(this);
            NotData original_notCacheCurrent = notCacheCurrent;
            if (notCacheCurrent != null) {
                if (notCacheCurrent.lookupNode.lookupProtected(frameValue, selfNodeValue_, "!") == coreMethods().NOT &&
                        Assumption.isValidAssumption(assumptions)) {
                    node__ = notCacheCurrent;
                } else {
                    // A cache that fails its guard is not replaced: count0_ reaching 1 ends the
                    // loop with no cache, which selects fallback.
                    count0_++;
                    notCacheCurrent = null;
                }
            }
            if (notCacheCurrent != null || count0_ >= 1) {
                break;
            }
            // The lookup is tried before any NotData exists, so a receiver whose "!" is not NOT
            // leaves no cache behind.
            LookupMethodOnSelfNode lookupNodeInstance = insert(LookupMethodOnSelfNode.create());
            if (lookupNodeInstance.lookupProtected(frameValue, selfNodeValue_, "!") != coreMethods().NOT) {
                break;
            }
            if (!Assumption.isValidAssumption(assumptions)) {
                break;
            }
            notCacheCurrent = insert(new NotData());
            Objects.requireNonNull(notCacheCurrent.insert(lookupNodeInstance),
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            notCacheCurrent.lookupNode = lookupNodeInstance;
            node__ = notCacheCurrent;
            /* Publish the new cache; retry if another thread changed it meanwhile. */
            if (CACHE_UPDATER.compareAndSet(this, original_notCacheCurrent, notCacheCurrent)) {
                // The NOT bit is set only after the cache is published.
                stateValue |= 0b1 /* add-active not */;
                state = stateValue;
                break;
            }
        }
        if (notCacheCurrent != null) {
            return InlinedNotNode.not(frameValue, selfNodeValue_, notCacheCurrent.lookupNode, BOOLEAN_CAST_NODE, node__);
        }
        // Fallback is added next to any NOT bit already set, and execute still tries the cached
        // path first.
        stateValue |= 0b10 /* add-active fallback */;
        state = stateValue;
        return fallback(frameValue, selfNodeValue_);
    }

    /**
     * Runs after transferToInterpreterAndInvalidate, so the next executeAndSpecialize starts from
     * an empty cache.
     */
    void removeNot(NotData cache) {
        /* Make this specialization inactive within this AST. */
        state &= 0xfffffffe /* remove-active not */;
        /* Drops the cached data. */
        not_cache = null;
    }

    @NeverDefault
    public static InlinedNotNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode selfNode) {
        return new InlinedNotNodeGen(language, callNodeParameters, selfNode);
    }

    @GeneratedBy(InlinedNotNode.class)
    @DenyReplace
    private static final class NotData extends Node implements DSLSupport.SpecializationDataNode {

        // Field names are looked up by STATE_UPDATER and BOOLEAN_CAST_NODE
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int not_state_0_;
        @Child LookupMethodOnSelfNode lookupNode;
        @Child @InlineSupport.UnsafeAccessedField private Node not_booleanCastNode__field1_;

        NotData() {
        }

        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
}
