/*
 * Handles the Ruby `nil?` call through three paths, marked by bits in state. A nil value takes the
 * nil path, which needs no cache and is guarded only by the assumptions. A non-nil value whose
 * `nil?` resolves to the core Kernel method runs notNil with a cached lookup node. Every other
 * value goes to fallback. Misses go to executeAndSpecialize, which sets the matching bit and, for
 * notNil, publishes the cache through compare-and-set.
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
import org.renvitia.language.Nil;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.dispatch.RubyCallNodeParameters;
import org.renvitia.language.methods.LookupMethodOnSelfNode;

@GeneratedBy(InlinedIsNilNode.class)
public final class InlinedIsNilNodeGen extends InlinedIsNilNode {

    /**
     * Gives volatile reads and compare-and-set on notNil_cache for concurrent specialization.
     */
    static final InlineSupport.ReferenceField<NotNilData> NOT_NIL_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "notNil_cache", NotNilData.class);

    @Child private RubyNode selfNode;

    /* bit 0b1: nil is active, bit 0b10: notNil is active, bit 0b100: fallback is active */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Null until the notNil path is specialized, and reset to null by removeNotNil_.
     */
    @Child @InlineSupport.UnsafeAccessedField private NotNilData notNil_cache;

    private InlinedIsNilNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode selfNode) {
        super(language, callNodeParameters);
        this.selfNode = selfNode;
    }

    @Override
    protected RubyNode getSelfNode() {
        return selfNode;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        Object selfValue_ = this.selfNode.execute(frameValue);
        if (state != 0) {
            // The nil path does no method lookup, so it returns without consulting any cache node.
            if ((state & 0b1) != 0 && RubyTypes.isNil(selfValue_)) {
                Nil s0_ = RubyTypes.asNil(selfValue_);
                if (!Assumption.isValidAssumption(assumptions)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    removeNil_();
                    return executeAndSpecialize(frameValue, s0_);
                }
                return nil(s0_);
            }
            // A single mask test skips both the notNil and fallback checks when neither bit is
            // set.
            if ((state & 0b110) != 0) {
                if ((state & 0b10) != 0) {
                    NotNilData s1_ = this.notNil_cache;
                    if (s1_ != null) {
                        if (!Assumption.isValidAssumption(assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeNotNil_(s1_);
                            return executeAndSpecialize(frameValue, selfValue_);
                        }
                        // The lookup runs again for each value; a mismatch falls through to the
                        // fallback bit check.
                        if (s1_.lookupNode.lookupProtected(frameValue, selfValue_, "nil?") == coreMethods().KERNEL_IS_NIL) {
                            return notNil(frameValue, selfValue_, s1_.lookupNode);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    return fallback(frameValue, selfValue_);
                }
            }
        }
        // Reached when state is zero or no active path accepted the value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, selfValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object selfValue) {
        int state = this.state;
        // If the assumptions are invalid, a nil value does not return here; it goes on to the
        // notNil and fallback logic below.
        if (RubyTypes.isNil(selfValue)) {
            Nil nil = RubyTypes.asNil(selfValue);
            Assumption[] nilAssumptions = assumptions;
            if (Assumption.isValidAssumption(nilAssumptions)) {
                state |= 0b1;
                this.state = state;
                return nil(nil);
            }
        }
        NotNilData s1_;
        // The loop repeats only when compareAndSet fails; each other outcome breaks out with s1_
        // either set or null.
        while (true) {
            int count1_ = 0;
            s1_ = NOT_NIL_CACHE_UPDATER.getVolatile(this);
            NotNilData s1_original = s1_;
            // An existing cache that fails the lookup or assumption check counts as used, so, with
            // a limit of one, no replacement is built.
            if (s1_ != null && (s1_.lookupNode.lookupProtected(frameValue, selfValue, "nil?") != coreMethods().KERNEL_IS_NIL || !Assumption.isValidAssumption(assumptions))) {
                count1_++;
                s1_ = null;
            }
            if (s1_ != null || count1_ >= 1) {
                break;
            }
            LookupMethodOnSelfNode lookupNode = insert(LookupMethodOnSelfNode.create());
            if (lookupNode.lookupProtected(frameValue, selfValue, "nil?") != coreMethods().KERNEL_IS_NIL) {
                break;
            }
            Assumption[] assumptions_ = assumptions;
            if (!Assumption.isValidAssumption(assumptions_)) {
                break;
            }
            s1_ = insert(new NotNilData());
            Objects.requireNonNull(s1_.insert(lookupNode), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s1_.lookupNode = lookupNode;
            // The notNil bit is set only after the cache is visible in the field.
            if (NOT_NIL_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                state |= 0b10;
                this.state = state;
                break;
            }
        }
        if (s1_ != null) {
            return notNil(frameValue, selfValue, s1_.lookupNode);
        }
        // Reached when the notNil path could not be used, for example a value whose `nil?`
        // resolves to another method.
        state |= 0b100;
        this.state = state;
        return fallback(frameValue, selfValue);
    }

    /**
     * The nil path has no cache, so clearing its bit is enough.
     */
    void removeNil_() {
        this.state &= ~0b1;
    }

    void removeNotNil_(NotNilData cache) {
        this.state &= ~0b10;
        this.notNil_cache = null;
    }

    @NeverDefault
    public static InlinedIsNilNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters,
            RubyNode selfNode) {
        return new InlinedIsNilNodeGen(language, callNodeParameters, selfNode);
    }

    /**
     * Holds the lookup node for the notNil path; DenyReplace keeps it fixed in the node tree.
     */
    @GeneratedBy(InlinedIsNilNode.class)
    @DenyReplace
    private static final class NotNilData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LookupMethodOnSelfNode lookupNode;

        NotNilData() {
        }

}

}
