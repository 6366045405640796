/*
 * Evaluates a child RubyNode and converts its result for use as a proc: nil goes to doNil, a
 * RubyProc to doRubyProc, and a RubySymbol to one of two per-node symbol caches. Any other value
 * goes to doObject through a DispatchNode. Specialization state lives in stateBits_, and the
 * symbol caches are single entries published by compare-and-set and guarded by the language's
 * symbolToProcAssumption. execute evaluates the child, then tries the active specializations in
 * order. On a miss, or when a cache's assumption was invalidated, it calls executeAndSpecialize,
 * which picks and records a specialization. Once the object specialization is active, both symbol
 * caches are dropped and symbols take the object path from then on.
 */
package org.renvitia.core.cast;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.methods.DeclarationContext;

@GeneratedBy(ToProcNode.class)
public final class ToProcNodeGen extends ToProcNode {

    /**
     * Gives field-level access to stateBits_, so the branch profile below can share the same int
     * as the specialization bits.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "stateBits_");
    static final InlineSupport.ReferenceField<SymbolCache0> SYMBOL_CACHE0_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "symbolCache0_", SymbolCache0.class);
    static final InlineSupport.ReferenceField<SymbolCache1> SYMBOL_CACHE1_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "symbolCache1_", SymbolCache1.class);
    /**
     * The error profile occupies bit 5 of stateBits_, which is why the is-active mask in execute
     * is 0b11111 and leaves that bit out.
     */
    private static final InlinedBranchProfile objectErrorProfile = InlinedBranchProfile.inline(
            InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
            STATE_UPDATER.subUpdater(5, 1)));

    @Child private RubyNode childNode_;

    /**
     * Bit 0 is doNil, bit 1 doRubyProc, bit 2 the symbol-to-cached-proc case, bit 3 doObject, bit
     * 4 the symbol-to-call-target case and bit 5 the error profile.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int stateBits_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private ToProcNodeGen.SymbolCache0 symbolCache0_;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private ToProcNodeGen.SymbolCache1 symbolCache1_;
    /**
     * Set only when doObject is activated, before bit 3 is set.
     */
    @Child private DispatchNode objectToProc_;

    private ToProcNodeGen(RubyNode childNode) {
        this.childNode_ = childNode;
    }

    @Override
    RubyNode getChildNode() {
        return childNode_;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = stateBits_;
        // The child is evaluated before the state is examined, so it runs exactly once per call
        // whichever path follows.
        Object rubyValue = this.childNode_.execute(frameValue);
        // A state with only bit 5 set still counts as unspecialized and goes straight to
        // executeAndSpecialize.
        if ((state & 0b11111) != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active doNil(Nil) */ && RubyTypes.isNil(rubyValue)) {
                    Nil rubyValueCasted = RubyTypes.asNil(rubyValue);
                    return doNil(rubyValueCasted);
            }
            if ((state & 0b10) != 0 /* is-active doRubyProc(RubyProc) */ && rubyValue instanceof RubyProc) {
                RubyProc procValue = (RubyProc) rubyValue;
                return doRubyProc(procValue);
            }
            // Masking with 0b10100 tests both symbol specializations, bits 2 and 4, at once.
            if ((state & 0b10100) != 0 /* is-active doRubySymbolASTInlined(...) with a cached proc or a call target */ && rubyValue instanceof RubySymbol) {
                RubySymbol symbol = (RubySymbol) rubyValue;
                if ((state & 0b100) != 0 /* is-active doRubySymbolASTInlined(VirtualFrame, RubySymbol, RubySymbol, RubyProc) */) {
                    ToProcNodeGen.SymbolCache0 s1_ = symbolCache0_;
                    if (s1_ != null) {
                        // An invalidated symbolToProcAssumption means the cached entry can no
                        // longer be used. The entry is removed and the symbol is respecialized,
                        // which may build a new entry against the current assumption.
                        if (!Assumption.isValidAssumption(s1_.assumption_)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSymbolCache0(s1_);
                            return executeAndSpecialize(frameValue, symbol);
                        }
                        // SymbolCache0 is built only when isSingleContext() was true, and the
                        // assertion checks that this answer has not changed.
                        assert DSLSupport.assertIdempotence(isSingleContext());
                        if (symbol == s1_.cachedSymbol_) {
                            RubySymbol cachedSymbolValue = s1_.cachedSymbol_;
                            RubyProc cachedProcValue = s1_.cachedProc_;
                            return doRubySymbolASTInlined(frameValue, symbol, cachedSymbolValue, cachedProcValue);
                        }
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doRubySymbolASTInlined(VirtualFrame, RubySymbol, RubySymbol, RootCallTarget) */) {
                    ToProcNodeGen.SymbolCache1 s2_ = symbolCache1_;
                    if (s2_ != null) {
                        if (!Assumption.isValidAssumption(s2_.assumption_)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSymbolCache1(s2_);
                            return executeAndSpecialize(frameValue, symbol);
                        }
                        // The call-target cache was built for NO_REFINEMENTS, so a frame with
                        // refinements skips it. Such a frame reaches doObject if bit 3 is set, and
                        // otherwise goes to specialization.
                        if (ToProcNode.getRefinements(frameValue) == DeclarationContext.NO_REFINEMENTS && symbol == s2_.cachedSymbol_) {
                            RubySymbol cachedSymbolValue_ = s2_.cachedSymbol_;
                            RootCallTarget callTargetValue = s2_.callTarget_;
                            return doRubySymbolASTInlined(frameValue, symbol, cachedSymbolValue_, callTargetValue);
                        }
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active doObject(VirtualFrame, Object, DispatchNode, InlinedBranchProfile) */) {
                    DispatchNode objectToProcValue = objectToProc_;
                    if (objectToProcValue != null) {
                        // Mirrors the doObject guard used in executeAndSpecialize, so nil and
                        // procs never reach the dispatch call.
                        if (!RubyGuards.isNil(rubyValue) && !RubyGuards.isRubyProc(rubyValue)) {
                            return doObject(frameValue, rubyValue, objectToProcValue, objectErrorProfile);
                        }
                    }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, rubyValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object rubyValue) {
        int state = stateBits_;
        if (RubyTypes.isNil(rubyValue)) {
            Nil rubyValueCasted = RubyTypes.asNil(rubyValue);
            state |= 0b1 /* add-active doNil(Nil) */;
            stateBits_ = state;
            return doNil(rubyValueCasted);
        }
        if (rubyValue instanceof RubyProc) {
            RubyProc procValue = (RubyProc) rubyValue;
            state |= 0b10 /* add-active doRubyProc(RubyProc) */;
            stateBits_ = state;
            return doRubyProc(procValue);
        }
        // Symbols try the cached-proc entry first, then the call-target entry, and only then fall
        // through to doObject.
        if (rubyValue instanceof RubySymbol) {
            RubySymbol symbol = (RubySymbol) rubyValue;
            // The symbol caches are considered only while doObject is inactive. Bit 3 is never
            // cleared by the code shown, so once it is set, symbols always go to doObject.
            if ((state & 0b1000) == 0 /* is-not doObject(VirtualFrame, Object, DispatchNode, InlinedBranchProfile) */) {
                // retried when another thread replaced the cache concurrently
                while (true) {
                    // The cache holds at most one entry. A stored entry for a different symbol, or
                    // one with an invalid assumption, counts toward that limit and blocks a new
                    // one. Example: the cache holds :foo and :bar arrives, so the count becomes 1,
                    // no entry is built and the call-target cache is tried next.
                    int s1_entryCount = 0;
                    SymbolCache0 s1_ = SYMBOL_CACHE0_UPDATER.getVolatile(this);
                    SymbolCache0 s1_original = s1_;
                    if (s1_ != null) {
                        assert DSLSupport.assertIdempotence(isSingleContext());
                        if (symbol != s1_.cachedSymbol_ || !Assumption.isValidAssumption(s1_.assumption_)) {
                            s1_entryCount++;
                            s1_ = null;
                        }
                    }
                    // This cache stores a RubyProc object, so it is built only in a single
                    // context.
                    if (s1_ == null && s1_entryCount < 1 && isSingleContext()) {
                        Assumption assumptionValue = getLanguage().coreMethodAssumptions.symbolToProcAssumption;
                        if (Assumption.isValidAssumption(assumptionValue)) {
                            s1_ = new SymbolCache0();
                            s1_.cachedSymbol_ = symbol;
                            RubySymbol cachedSymbolValue = s1_.cachedSymbol_;
                            // The proc is looked up with the current frame's refinements. A null
                            // result is rejected, because a cached entry must hold a real proc.
                            RubyProc cachedProcValue = (getProcForSymbol(ToProcNode.getRefinements(frameValue), cachedSymbolValue));
                            s1_.cachedProc_ = Objects.requireNonNull(cachedProcValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.assumption_ = assumptionValue;
                            // The entry is published only if the field still holds the value read
                            // at the top of the loop. A failed swap means another thread changed
                            // it, and the loop rereads.
                            if (!SYMBOL_CACHE0_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                continue;
                            }
                            // The bit is set only after a successful swap, so execute never sees
                            // bit 2 without an entry in place.
                            state |= 0b100 /* add-active doRubySymbolASTInlined(VirtualFrame, RubySymbol, RubySymbol, RubyProc) */;
                            stateBits_ = state;
                        }
                    }
                    if (s1_ != null) {
                        RubySymbol cachedSymbolValue = s1_.cachedSymbol_;
                        RubyProc cachedProcValue = s1_.cachedProc_;
                        return doRubySymbolASTInlined(frameValue, symbol, cachedSymbolValue, cachedProcValue);
                    }
                    break;
                }
            }
            if ((state & 0b1000) == 0 /* is-not doObject(VirtualFrame, Object, DispatchNode, InlinedBranchProfile) */) {
                while (true) {
                    int s2_entryCount = 0;
                    SymbolCache1 s2_ = SYMBOL_CACHE1_UPDATER.getVolatile(this);
                    SymbolCache1 s2_original = s2_;
                    // Refinements in the frame, a different symbol or an invalid assumption all
                    // make the stored entry a miss, and it counts toward the limit of one.
                    if (s2_ != null && (ToProcNode.getRefinements(frameValue) != DeclarationContext.NO_REFINEMENTS || symbol != s2_.cachedSymbol_ || !Assumption.isValidAssumption(s2_.assumption_))) {
                        s2_entryCount++;
                        s2_ = null;
                    }
                    if (s2_ == null && s2_entryCount < 1 && ToProcNode.getRefinements(frameValue) == DeclarationContext.NO_REFINEMENTS) {
                        Assumption assumptionValue = getLanguage().coreMethodAssumptions.symbolToProcAssumption;
                        if (Assumption.isValidAssumption(assumptionValue)) {
                            s2_ = new SymbolCache1();
                            s2_.cachedSymbol_ = symbol;
                            // The call target is always built for NO_REFINEMENTS, matching the
                            // refinement guard used on lookup in execute.
                            s2_.callTarget_ = getOrCreateCallTarget(getContext(), getLanguage(), s2_.cachedSymbol_, DeclarationContext.NO_REFINEMENTS);
                            s2_.assumption_ = assumptionValue;
                            if (!SYMBOL_CACHE1_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                continue;
                            }
                            state |= 0b10000 /* add-active doRubySymbolASTInlined(VirtualFrame, RubySymbol, RubySymbol, RootCallTarget) */;
                            stateBits_ = state;
                        }
                    }
                    if (s2_ != null) {
                        RubySymbol cachedSymbolValue_ = s2_.cachedSymbol_;
                        RootCallTarget callTargetValue = s2_.callTarget_;
                        return doRubySymbolASTInlined(frameValue, symbol, cachedSymbolValue_, callTargetValue);
                    }
                    break;
                }
            }
        }
        // Non-symbol values other than nil and procs land here, and so do symbols that missed both
        // caches.
        if (!RubyGuards.isNil(rubyValue) && !RubyGuards.isRubyProc(rubyValue)) {
            DispatchNode objectToProcValue = (insert(DispatchNode.create()));
            Objects.requireNonNull(objectToProcValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.objectToProc_ = objectToProcValue;
            // Clearing the symbol caches releases their symbol, proc and call target, since the
            // object path now handles symbols.
            this.symbolCache0_ = null;
            this.symbolCache1_ = null;
            // 0xffffffeb clears bits 2 and 4. Example: the state 0b10110 becomes 0b00010, then
            // setting bit 3 gives 0b01010.
            state = state & 0xffffffeb /* remove-inactive both doRubySymbolASTInlined specializations */;
            state |= 0b1000 /* add-active doObject(VirtualFrame, Object, DispatchNode, InlinedBranchProfile) */;
            stateBits_ = state;
            return doObject(frameValue, rubyValue, objectToProcValue, objectErrorProfile);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.childNode_}, rubyValue);
    }

    /**
     * Clears bit 2 and empties the cached-proc field, whatever entry is passed.
     */
    void removeSymbolCache0(ToProcNodeGen.SymbolCache0 cache) {
        stateBits_ = stateBits_ & 0xfffffffb /* remove-active doRubySymbolASTInlined(VirtualFrame, RubySymbol, RubySymbol, RubyProc) */;
        this.symbolCache0_ = null;
    }

    /**
     * Clears bit 4 and empties the call-target field, whatever entry is passed.
     */
    void removeSymbolCache1(ToProcNodeGen.SymbolCache1 cache) {
        stateBits_ = stateBits_ & 0xffffffef /* remove-active doRubySymbolASTInlined(VirtualFrame, RubySymbol, RubySymbol, RootCallTarget) */;
        this.symbolCache1_ = null;
    }

    @NeverDefault
    public static ToProcNode create(RubyNode childNode) {
        return new ToProcNodeGen(childNode);
    }

    /**
     * A single cached mapping from one symbol to its proc, valid while assumption_ holds. All
     * three fields are filled before compare-and-set publishes the object.
     */
    @GeneratedBy(ToProcNode.class)
    @DenyReplace
    private static final class SymbolCache0 implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal RubySymbol cachedSymbol_;
        @CompilerDirectives.CompilationFinal RubyProc cachedProc_;
        @CompilerDirectives.CompilationFinal Assumption assumption_;

        SymbolCache0() {
        }

    }

    /**
     * A single cached mapping from one symbol to a call target built without refinements, valid
     * while assumption_ holds.
     */
    @GeneratedBy(ToProcNode.class)
    @DenyReplace
    private static final class SymbolCache1 implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal RubySymbol cachedSymbol_;
        @CompilerDirectives.CompilationFinal RootCallTarget callTarget_;
        @CompilerDirectives.CompilationFinal Assumption assumption_;

        SymbolCache1() {
        }

    }
}
