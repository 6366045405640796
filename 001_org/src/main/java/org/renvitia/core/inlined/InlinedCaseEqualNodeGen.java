/*
 * Evaluates the two operand nodes and picks a case-equality implementation by the runtime types of
 * the operands, recording each chosen path as a bit in state_0_. execute tries the active paths in
 * a fixed order: an int pair, then an implicit-long pair, then a RubyModule receiver whose ===
 * resolves to the core Module method, then fallback. Anything unmatched goes to
 * executeAndSpecialize, which picks the first path whose guards hold, sets its bit and runs it.
 * The int and long paths depend on both the assumptions array and integerCaseEqualAssumption, so
 * invalidating either one retires them. The module path keeps one cache object, module_cache,
 * which holds the lookup and is-a child nodes it reuses.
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
import org.renvitia.core.module.RubyModule;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.RubyCallNodeParameters;
import org.renvitia.language.methods.LookupMethodOnSelfNode;
import org.renvitia.language.objects.IsANode;

@GeneratedBy(InlinedCaseEqualNode.class)
public final class InlinedCaseEqualNodeGen extends InlinedCaseEqualNode {

    /**
     * Gives volatile reads and compare-and-set on module_cache, located by its field name, so this
     * string must match the field declared below. executeAndSpecialize uses it to install the
     * cache without overwriting a value changed since it was read.
     */
    static final InlineSupport.ReferenceField<ModuleData> MODULE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "module_cache", ModuleData.class);

    @Node.Child private RubyNode leftNode_;
    @Node.Child private RubyNode rightNode_;

    /**
     * Bit layout: 0b1 int path, 0b10 long path, 0b100 module path, 0b1000 fallback. Bits 4-5 hold
     * the left operand's implicit-long conversion code and bits 6-7 hold the right operand's.
     * Compiled code treats this field as a constant, so each write here follows
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    /**
     * Single cache entry for the module path. It stays null until executeAndSpecialize installs it
     * and is reset to null by removeModule_.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private ModuleData module_cache;

    private InlinedCaseEqualNodeGen(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        super(language, callNodeParameters);
        this.leftNode_ = leftNode;
        this.rightNode_ = rightNode;
    }

    @Override
    protected RubyNode getLeftNode() {
        return this.leftNode_;
    }

    @Override
    protected RubyNode getRightNode() {
        return this.rightNode_;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // Both operands are evaluated exactly once, left before right, before any type test, so
        // every path sees the same pair of values.
        Object leftNodeValue_ = this.leftNode_.execute(frameValue);
        Object rightNodeValue_ = this.rightNode_.execute(frameValue);
        // The low four bits are the path bits. Zero means no path has been chosen yet, so control
        // goes straight to specialization.
        if ((state_0 & 0b1111) != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-active intCaseEqual(int, int) */ && leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) leftNodeValue_;
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) rightNodeValue_;
                    // Both assumptions must still hold. If either was invalidated, the int bit is
                    // cleared and the call re-specializes. There the long path checks the same two
                    // assumptions and fails too, so for example 3 === 3 then lands on fallback.
                    if ((Assumption.isValidAssumption(this.assumptions) && Assumption.isValidAssumption(this.integerCaseEqualAssumption))) {
                        return intCaseEqual(leftNodeValue__, rightNodeValue__);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.removeIntCaseEqual_();
                    return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                }
            }
            // The conversion code saved in bits 4-5 for the left operand and bits 6-7 for the
            // right is handed back to RubyTypesGen to test and convert each operand.
            if ((state_0 & 0b10) != 0 /* is-active longCaseEqual(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, leftNodeValue_)) {
                long leftNodeValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, leftNodeValue_);
                if (RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, rightNodeValue_)) {
                    long rightNodeValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, rightNodeValue_);
                    if ((Assumption.isValidAssumption(this.assumptions) && Assumption.isValidAssumption(this.integerCaseEqualAssumption))) {
                        return longCaseEqual(leftNodeValue__, rightNodeValue__);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    this.removeLongCaseEqual_();
                    return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue__);
                }
            }
            if ((state_0 & 0b1100) != 0 /* is-active */) {
                if ((state_0 & 0b100) != 0 /* is-active doModule(VirtualFrame, RubyModule, Object, LookupMethodOnSelfNode, IsANode) */ && leftNodeValue_ instanceof RubyModule) {
                    RubyModule leftNodeValue__ = (RubyModule) leftNodeValue_;
                    // The cache is read once into a local, so the guard and the doModule call use
                    // the same cached nodes.
                    ModuleData s2_ = this.module_cache;
                    if (s2_ != null) {
                        // Invalid assumptions retire this path: the bit and the cache are dropped.
                        // Re-specializing cannot rebuild the cache, because the same assumption
                        // check rejects it there too, so the call ends on fallback.
                        if (!Assumption.isValidAssumption(this.assumptions)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            this.removeModule_(s2_);
                            return executeAndSpecialize(frameValue, leftNodeValue__, rightNodeValue_);
                        }
                        // === is looked up on every call. doModule runs only while the result is
                        // still the core Module method; otherwise control moves on to fallback or
                        // to re-specialization.
                        if (s2_.lookupNode_.lookupProtected(frameValue, leftNodeValue__, "===") == coreMethods().MODULE_CASE_EQUAL) {
                            return doModule(frameValue, leftNodeValue__, rightNodeValue_, s2_.lookupNode_, s2_.isANode_);
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active fallback(VirtualFrame, Object, Object) */) {
                    return fallback(frameValue, leftNodeValue_, rightNodeValue_);
                }
            }
        }
        // Reached when no active path accepted the operands. Compiled code is invalidated and
        // specialization runs in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
    }

    /**
     * Tries the paths in the same order as execute and activates the first whose guards pass. For
     * example, ints 2 and 5 with valid assumptions set bit 0b1 and return intCaseEqual(2, 5). Bits
     * are only ORed in here, so paths already active stay active.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue, Object rightNodeValue) {
        int state_0 = state_0_;
        if (leftNodeValue instanceof Integer) {
            int leftNodeValue_ = (int) leftNodeValue;
            if (rightNodeValue instanceof Integer) {
                int rightNodeValue_ = (int) rightNodeValue;
                Assumption[] intCaseEqual_assumption0_ = this.assumptions;
                if (Assumption.isValidAssumption(intCaseEqual_assumption0_)) {
                    Assumption intCaseEqual_assumption1_ = this.integerCaseEqualAssumption;
                    if (Assumption.isValidAssumption(intCaseEqual_assumption1_)) {
                        state_0 = state_0 | 0b1 /* add-active intCaseEqual(int, int) */;
                        state_0_ = state_0;
                        return intCaseEqual(leftNodeValue_, rightNodeValue_);
                    }
                }
            }
        }
        int longCast0;
        // A nonzero code from specializeImplicitLong means the value is used as a long. The code
        // is stored in the state so execute can repeat the same conversion; zero skips this path.
        if ((longCast0 = RubyTypesGen.specializeImplicitLong(leftNodeValue)) != 0) {
            long leftNodeValue_ = RubyTypesGen.asImplicitLong(longCast0, leftNodeValue);
            int longCast1;
            if ((longCast1 = RubyTypesGen.specializeImplicitLong(rightNodeValue)) != 0) {
                long rightNodeValue_ = RubyTypesGen.asImplicitLong(longCast1, rightNodeValue);
                Assumption[] longCaseEqual_assumption0_ = this.assumptions;
                if (Assumption.isValidAssumption(longCaseEqual_assumption0_)) {
                    Assumption longCaseEqual_assumption1_ = this.integerCaseEqualAssumption;
                    if (Assumption.isValidAssumption(longCaseEqual_assumption1_)) {
                        state_0 = state_0 | longCast0 << 4;
                        state_0 = state_0 | longCast1 << 6;
                        state_0 = state_0 | 0b10 /* add-active longCaseEqual(long, long) */;
                        state_0_ = state_0;
                        return longCaseEqual(leftNodeValue_, rightNodeValue_);
                    }
                }
            }
        }
        if (leftNodeValue instanceof RubyModule) {
            RubyModule leftNodeValue_ = (RubyModule) leftNodeValue;
            // The loop serves the compare-and-set: if module_cache changed between the volatile
            // read and the update, the attempt restarts with the new value.
            while (true) {
                int count2_ = 0;
                ModuleData s2_ = (ModuleData) MODULE_CACHE_UPDATER.getVolatile(this);
                ModuleData s2_original = s2_;
                if (s2_ != null) {
                    // An existing cache that no longer fits, because === resolves elsewhere or the
                    // assumptions are invalid, counts toward the one-entry limit. No second cache
                    // is built, and the call goes to fallback.
                    if (s2_.lookupNode_.lookupProtected(frameValue, leftNodeValue_, "===") != coreMethods().MODULE_CASE_EQUAL || !Assumption.isValidAssumption(this.assumptions)) {
                        count2_++;
                        s2_ = null;
                    }
                }
                if (s2_ == null) {
                    if (count2_ < (1)) {
                        // A fresh lookup node is inserted into the tree so it can perform the
                        // lookup now, before deciding whether to keep it.
                        LookupMethodOnSelfNode lookupNode__ = this.insert((LookupMethodOnSelfNode.create()));
                        if (lookupNode__.lookupProtected(frameValue, leftNodeValue_, "===") == coreMethods().MODULE_CASE_EQUAL) {
                            Assumption[] assumption0_ = this.assumptions;
                            if (Assumption.isValidAssumption(assumption0_)) {
                                s2_ = this.insert(new ModuleData());
                                // Cached nodes must be non-null.
                                Objects.requireNonNull(s2_.insert(lookupNode__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.lookupNode_ = lookupNode__;
                                final IsANode isANode__ = (IsANode) s2_.insert(IsANode.create());
                                Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.isANode_ = isANode__;
                                // A failed swap means another update won the race, so the loop
                                // rereads the field and decides again.
                                if (!MODULE_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                    continue;
                                }
                                // The path bit is set only after the cache is in place.
                                state_0 = state_0 | 0b100 /* add-active doModule(VirtualFrame, RubyModule, Object, LookupMethodOnSelfNode, IsANode) */;
                                state_0_ = state_0;
                            }
                        }
                    }
                }
                if (s2_ != null) {
                    return doModule(frameValue, leftNodeValue_, rightNodeValue, s2_.lookupNode_, s2_.isANode_);
                }
                break;
            }
        }
        // Every case not matched above lands here, including a RubyModule whose === is not the
        // core method.
        state_0 = state_0 | 0b1000 /* add-active fallback(VirtualFrame, Object, Object) */;
        state_0_ = state_0;
        return fallback(frameValue, leftNodeValue, rightNodeValue);
    }

    /**
     * Clears only the int path bit, leaving the other bits and the conversion codes intact.
     * Callers invalidate compiled code first.
     */
    void removeIntCaseEqual_() {
        state_0_ = state_0_ & 0xfffffffe /* remove-active intCaseEqual(int, int) */;
    }

    void removeLongCaseEqual_() {
        state_0_ = state_0_ & 0xfffffffd /* remove-active longCaseEqual(long, long) */;
    }

    /**
     * Clears the module bit and drops the cache, so the next specialization starts from an empty
     * slot.
     */
    void removeModule_(ModuleData s2_) {
        state_0_ = state_0_ & 0xfffffffb /* remove-active doModule(VirtualFrame, RubyModule, Object, LookupMethodOnSelfNode, IsANode) */;
        this.module_cache = null;
    }

    /**
     * Holds the two child nodes shared by every doModule call through module_cache. DenyReplace
     * keeps this holder from being swapped out by node replacement.
     */
    @GeneratedBy(InlinedCaseEqualNode.class)
    @DenyReplace
    private static final class ModuleData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child LookupMethodOnSelfNode lookupNode_;
        @Node.Child IsANode isANode_;

        ModuleData() {
        }
    }

    /**
     * The only way to build the node, since the constructor is private.
     */
    @NeverDefault
    public static InlinedCaseEqualNode create(RubyLanguage language, RubyCallNodeParameters callNodeParameters, RubyNode leftNode, RubyNode rightNode) {
        return new InlinedCaseEqualNodeGen(language, callNodeParameters, leftNode, rightNode);
    }

}
