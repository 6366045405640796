/*
 * Decides how each argument value of a call being assembled is turned into its argument form,
 * picking one of eight cases: empty symbols, symbols that are field accessors, other symbols,
 * language pair lists with or without their own closure, and any other value. execute tries only
 * the cases already recorded in stateBits, re-checking each guard, and on a miss drops to
 * executeAndSpecialize, which picks a case under the node lock and records it. Ordinary symbols
 * and language lists start with per-key cached entries in linked lists capped at monoCacheSize.
 * When a cap is reached, excludeBits switch that kind of value to a generic case for good.
 */
package com.oracle.truffle.r.nodes.function.opt.eval;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.frame.MaterializedFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.function.PromiseHelperNode;
import com.oracle.truffle.r.runtime.data.Closure;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPairList.RPairListSnapshotNode;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.data.RSymbol;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ArgValueSupplierNode.class)
public final class ArgValueSupplierNodeGen extends ArgValueSupplierNode {

    /**
     * Resolved once per class; each createDispatched(1) call below yields a dispatched
     * RPairListLibrary that caches at most one receiver type.
     */
    private static final LibraryFactory<RPairListLibrary> R_PAIR_LIST_LIBRARY_ = LibraryFactory.resolve(RPairListLibrary.class);

    /**
     * One bit per case, in check order: 0b1 empty symbol, 0b10 field access, 0b100 cached symbol,
     * 0b1000 generic symbol, 0b10000 existing closure, 0b100000 cached closure, 0b1000000 generic
     * promise, 0b10000000 other. It is written only under the lock and read without it, hence
     * volatile; compiled code treats it as constant until invalidated.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0b1 bars the cached-symbol case and bits 0b10 and 0b100 bar the two cached-closure
     * cases; once set, they are never cleared, so the cached variant is never re-added.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of the per-name symbol cache; its entries are plain objects, not nodes, so it is
     * CompilationFinal rather than a child.
     */
    @CompilationFinal private BuildSymbolArgCachedData buildSymbolArgCachedCache;
    /**
     * Entries here are nodes holding child library and snapshot nodes, so the list is a child and
     * gets adopted into the tree.
     */
    @Child private BuildPromiseUsingExistingClosureData buildPromiseUsingExistingClosureCache;
    @Child private BuildPromiseUsingCachedClosureData buildPromiseUsingCachedClosureCache;

    /**
     * Set only when the generic buildPromise case is enabled, and used by every later buildPromise
     * call.
     */
    @Child private RPairListLibrary buildPromisePlLib;

    /**
     * Private; instances come from create, which forwards the flag to ArgValueSupplierNode.
     */
    private ArgValueSupplierNodeGen(boolean cached) {
        super(cached);
    }

    /**
     * True only when no other case's guard can hold. The three symbol tests together cover every
     * RSymbol, so any symbol gives false, as does a language pair list. For example, a
     * non-language RPairList or a plain vector gives true and goes to buildOther.
     */
    private boolean fallbackGuard(Object value, int index, CallInfo.ArgumentBuilderState builderState, MaterializedFrame callerFrame, MaterializedFrame promiseFrame,
                    PromiseHelperNode promiseHelper) {
        if ((value instanceof RSymbol) && isEmptySymbol(((RSymbol) value))) {
            return false;
        }
        if ((value instanceof RSymbol) && !isEmptySymbol(((RSymbol) value)) && isFieldAccessor(builderState, index)) {
            return false;
        }
        if ((value instanceof RSymbol) && !isEmptySymbol(((RSymbol) value)) && !isFieldAccessor(builderState, index)) {
            return false;
        }
        if ((value instanceof RPairList) && ((RPairList) value).isLanguage()) {
            return false;
        }
        return true;
    }

    /**
     * Fast path. Cases are tried in the same priority order that executeAndSpecialize uses. A set
     * state bit only means the case was seen before, so each guard is checked again on the current
     * value, and the first one that holds returns. With no bits set or no match, control leaves
     * compiled code and specializes.
     */
    @ExplodeLoop
    @Override
    public Object execute(Object value, int index, CallInfo.ArgumentBuilderState builderState, MaterializedFrame callerFrame, MaterializedFrame promiseFrame, PromiseHelperNode promiseHelper) {
        // The volatile field is read once so that every test below works on the same snapshot of
        // the bits.
        int state_ = stateBits;
        if (state_ != 0) {
            /**
             * Source signature:
             * 
             * <pre>
             * Object buildArgEmptySymbol(
             *      RSymbol value, int index, CallInfo.ArgumentBuilderState builderState,
             *      MaterializedFrame callerFrame, MaterializedFrame promiseFrame, PromiseHelperNode promiseHelper)
             * </pre>
             * <p>
             * Parameter value of type RSymbol => must be of type RSymbol
             */
            if ((state_ & 0b1111) != 0 /* is-state_0 buildArgEmptySymbol(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode) || buildArgFieldAccess(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode) || buildSymbolArgCached(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, String, Closure) || buildSymbolArg(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode) */ && value instanceof RSymbol) {
                // Within this branch the empty-symbol test comes first, so a later case never sees
                // an empty symbol unless its own guard rejects it.
                RSymbol value1_ = (RSymbol) value;
                if ((state_ & 0b1) != 0 /* is-state_0 buildArgEmptySymbol(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode) && isEmptySymbol(value) */) {
                    if (isEmptySymbol(value1_)) {
                        return buildArgEmptySymbol(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper);
                    }
                }
                if ((state_ & 0b10) != 0 /* is-state_0 buildArgFieldAccess(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode) && !isEmptySymbol(value) && isFieldAccessor(builderState, index) */) {
                    if (!isEmptySymbol(value1_) && isFieldAccessor(builderState, index)) {
                        return buildArgFieldAccess(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper);
                    }
                }
                if ((state_ & 0b100) != 0 /* is-state_0 buildSymbolArgCached(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, String, Closure) */) {
                    // Entries are compared to the symbol's name by reference (==), so a name equal
                    // in content but held in a different String object does not match and falls
                    // through to specialization.
                    for (BuildSymbolArgCachedData s3_ = this.buildSymbolArgCachedCache; s3_ != null; s3_ = s3_.next) {
                        if (value1_.getName() == s3_.cachedSymName && (!isEmptySymbol(value1_) && !isFieldAccessor(builderState, index))) {
                            return buildSymbolArgCached(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper, s3_.cachedSymName, s3_.cachedClosure);
                        }
                    }
                }
                // Generic symbol case, with no per-name cache; it is enabled only after the cached
                // variant was excluded.
                if ((state_ & 0b1000) != 0 /* is-state_0 buildSymbolArg(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode) */) {
                    if (!isEmptySymbol(value1_) && !isFieldAccessor(builderState, index)) {
                        return buildSymbolArg(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper);
                    }
                }
            }
            /**
             * Source signature:
             * 
             * <pre>
             * Object buildPromiseUsingExistingClosure(
             *      RPairList value, int index, CallInfo.ArgumentBuilderState builderState,
             *      MaterializedFrame callerFrame, MaterializedFrame promiseFrame, PromiseHelperNode promiseHelper,
             *      RPairListLibrary plLib, RPairListSnapshotNode plSnapshotNode, Closure cachedClosure, FrameDescriptor cachedFrameDescriptor)
             * </pre>
             * <p>
             * Parameter value of type RPairList => must be of type RPairList
             */
            if ((state_ & 0b1110000) != 0 /* is-state_0 buildPromiseUsingExistingClosure(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary, RPairListSnapshotNode, Closure, FrameDescriptor) || buildPromiseUsingCachedClosure(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary, RPairListSnapshotNode, Closure, FrameDescriptor) || buildPromise(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary) */ && value instanceof RPairList) {
                // A pair list is handled here only if it is language; other pair lists fall
                // through to buildOther.
                RPairList value1_ = (RPairList) value;
                if ((state_ & 0b10000) != 0 /* is-state_0 buildPromiseUsingExistingClosure(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary, RPairListSnapshotNode, Closure, FrameDescriptor) && value.isLanguage() && value.hasClosure() */) {
                    if (value1_.isLanguage() && value1_.hasClosure()) {
                        for (BuildPromiseUsingExistingClosureData s5_ = this.buildPromiseUsingExistingClosureCache; s5_ != null; s5_ = s5_.next) {
                            // An entry matches only if the promise frame has the very same
                            // FrameDescriptor object and the entry's snapshot node accepts the
                            // value. Both conditions must hold.
                            if (s5_.cachedFrameDescriptor == promiseFrame.getFrameDescriptor() && s5_.plSnapshotNode.execute(value1_)) {
                                return buildPromiseUsingExistingClosure(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper, s5_.plLib, s5_.plSnapshotNode, s5_.cachedClosure, s5_.cachedFrameDescriptor);
                            }
                        }
                    }
                }
                if ((state_ & 0b100000) != 0 /* is-state_0 buildPromiseUsingCachedClosure(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary, RPairListSnapshotNode, Closure, FrameDescriptor) && value.isLanguage() && !value.hasClosure() */) {
                    if (value1_.isLanguage() && !value1_.hasClosure()) {
                        for (BuildPromiseUsingCachedClosureData s6_ = this.buildPromiseUsingCachedClosureCache; s6_ != null; s6_ = s6_.next) {
                            if (s6_.cachedFrameDescriptor == promiseFrame.getFrameDescriptor() && s6_.plSnapshotNode.execute(value1_)) {
                                return buildPromiseUsingCachedClosure(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper, s6_.plLib, s6_.plSnapshotNode, s6_.cachedClosure, s6_.cachedFrameDescriptor);
                            }
                        }
                    }
                }
                // Covers any language pair list once the two cached variants are excluded, using
                // the single shared library.
                if ((state_ & 0b1000000) != 0 /* is-state_0 buildPromise(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary) */) {
                    if (value1_.isLanguage()) {
                        return buildPromise(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper, this.buildPromisePlLib);
                    }
                }
            }
            /**
             * Source signature:
             * 
             * <pre>
             * Object buildOther(
             *      Object value, int index, CallInfo.ArgumentBuilderState builderState,
             *      MaterializedFrame callerFrame, MaterializedFrame promiseFrame, PromiseHelperNode promiseHelper)
             * </pre>
             * <p>
             * Parameter value of type Object => any value
             */
            if ((state_ & 0b10000000) != 0 /* is-state_0 buildOther(Object, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode) */) {
                // Guarded, since the other-value bit can be set alongside the other cases; symbols
                // and language lists must not reach buildOther.
                if (fallbackGuard(value, index, builderState, callerFrame, promiseFrame, promiseHelper)) {
                    return buildOther(value, index, builderState, callerFrame, promiseFrame, promiseHelper);
                }
            }
        }
        // Specialization writes CompilationFinal fields, so compiled code that assumed the old
        // state is invalidated before the slow path runs.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, index, builderState, callerFrame, promiseFrame, promiseHelper);
    }

    /**
     * Slow path, run under the node lock so that concurrent callers do not corrupt the bits or
     * caches. It re-reads the state, picks the first applicable case in priority order, and
     * publishes the bit. It releases the lock before calling the case method, so that method runs
     * without holding it.
     */
    private Object executeAndSpecialize(Object value, int index, CallInfo.ArgumentBuilderState builderState, MaterializedFrame callerFrame, MaterializedFrame promiseFrame,
                    PromiseHelperNode promiseHelper) {
        Lock lock = getLock();
        // Tracks whether the lock is still held; each return path clears it after unlocking, so
        // the finally block unlocks only on an early exception.
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = stateBits;
            int exclude_ = excludeBits;
            if (value instanceof RSymbol) {
                RSymbol value1_ = (RSymbol) value;
                // isEmptySymbol
                if (isEmptySymbol(value1_)) {
                    // The bit is stored before the call so that later executes take the fast path
                    // for this case.
                    this.stateBits = state_ = state_ | 0b1 /* add-state_0 buildArgEmptySymbol(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode) */;
                    lock.unlock();
                    hasLock = false;
                    return buildArgEmptySymbol(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper);
                }
                // isFieldAccessor
                if (!isEmptySymbol(value1_) && isFieldAccessor(builderState, index)) {
                    this.stateBits = state_ = state_ | 0b10 /* add-state_0 buildArgFieldAccess(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode) */;
                    lock.unlock();
                    hasLock = false;
                    return buildArgFieldAccess(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper);
                }
                // The per-name cache is consulted or extended only while the cached-symbol variant
                // has not been excluded.
                if ((exclude_ & 0b1) == 0 /* is-not-exclude buildSymbolArgCached(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, String, Closure) */) {
                    int count3_ = 0;
                    BuildSymbolArgCachedData s3_ = this.buildSymbolArgCachedCache;
                    if ((state_ & 0b100) != 0 /* is-state_0 buildSymbolArgCached(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, String, Closure) */) {
                        // Walks the existing entries; count3_ ends as the list length when nothing
                        // matches, which is then checked against monoCacheSize.
                        while (s3_ != null) {
                            if ((value1_.getName() == s3_.cachedSymName && (!isEmptySymbol(value1_) && !isFieldAccessor(builderState, index)))) {
                                break;
                            }
                            s3_ = s3_.next;
                            count3_++;
                        }
                    }
                    // No entry matched. A new one is made only if the list is below monoCacheSize;
                    // if the list already holds monoCacheSize entries, s3_ stays null and control
                    // falls to the generic case.
                    if (s3_ == null) {
                        String cachedSymName__ = value1_.getName();
                        // guard check
                        if ((value1_.getName() == cachedSymName__) && (!isEmptySymbol(value1_) && !isFieldAccessor(builderState, index)) && (count3_ < (monoCacheSize))) {
                            // The new entry is prepended, so the most recently added name is
                            // checked first.
                            s3_ = new BuildSymbolArgCachedData(this.buildSymbolArgCachedCache);
                            s3_.cachedSymName = cachedSymName__;
                            // The closure is built once per name here and reused by every later
                            // call that hits this entry.
                            s3_.cachedClosure = createSymbolClosure(value1_, index);
                            this.buildSymbolArgCachedCache = s3_;
                            this.stateBits = state_ = state_ | 0b100 /* add-state_0 buildSymbolArgCached(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, String, Closure) */;
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return buildSymbolArgCached(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper, s3_.cachedSymName, s3_.cachedClosure);
                    }
                }
                // Reached for an ordinary symbol when the cache is full or excluded. The cached
                // variant is excluded and its list dropped, and mask 0xfffffffb clears bit 0b100
                // before 0b1000 is set; e.g. state 0b101 becomes 0b1001, so all ordinary symbols
                // then use buildSymbolArg.
                if (!isEmptySymbol(value1_) && !isFieldAccessor(builderState, index)) {
                    this.excludeBits = exclude_ = exclude_ | 0b1 /* add-exclude buildSymbolArgCached(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, String, Closure) */;
                    this.buildSymbolArgCachedCache = null;
                    state_ = state_ & 0xfffffffb /* remove-state_0 buildSymbolArgCached(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, String, Closure) */;
                    this.stateBits = state_ = state_ | 0b1000 /* add-state_0 buildSymbolArg(RSymbol, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode) */;
                    lock.unlock();
                    hasLock = false;
                    return buildSymbolArg(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper);
                }
            }
            if (value instanceof RPairList) {
                RPairList value1_ = (RPairList) value;
                if ((exclude_ & 0b10) == 0 /* is-not-exclude buildPromiseUsingExistingClosure(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary, RPairListSnapshotNode, Closure, FrameDescriptor) */) {
                    // This variant is only for language lists that already carry a closure.
                    if (value1_.isLanguage() && value1_.hasClosure()) {
                        int count5_ = 0;
                        BuildPromiseUsingExistingClosureData s5_ = this.buildPromiseUsingExistingClosureCache;
                        if ((state_ & 0b10000) != 0 /* is-state_0 buildPromiseUsingExistingClosure(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary, RPairListSnapshotNode, Closure, FrameDescriptor) */) {
                            // Walks the entries keyed by frame descriptor and snapshot; count5_
                            // gives the list length for the cap check when nothing matches.
                            while (s5_ != null) {
                                if ((s5_.cachedFrameDescriptor == promiseFrame.getFrameDescriptor() && s5_.plSnapshotNode.execute(value1_))) {
                                    break;
                                }
                                s5_ = s5_.next;
                                count5_++;
                            }
                        }
                        if (s5_ == null) {
                            // double check FrameDescriptor cache
                            FrameDescriptor cachedFrameDescriptor__ = promiseFrame.getFrameDescriptor();
                            if (cachedFrameDescriptor__ == promiseFrame.getFrameDescriptor()) {
                                // The snapshot node is made from this value and adopted into the
                                // tree; it must accept the same value before an entry is built
                                // around it.
                                RPairListSnapshotNode plSnapshotNode__ = super.insert(RPairListSnapshotNode.create(value1_));
                                if (plSnapshotNode__.execute(value1_) && count5_ < (monoCacheSize)) {
                                    s5_ = super.insert(new BuildPromiseUsingExistingClosureData(this.buildPromiseUsingExistingClosureCache));
                                    // Each entry owns its own dispatched library and snapshot
                                    // node, inserted through the entry so the entry becomes their
                                    // parent.
                                    s5_.plLib = s5_.insertAccessor((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                                    s5_.plSnapshotNode = s5_.insertAccessor(plSnapshotNode__);
                                    // The entry keeps the result of clone() on the value's
                                    // closure, and later calls that match this entry use that
                                    // closure.
                                    s5_.cachedClosure = s5_.plLib.getClosure(value1_).clone();
                                    s5_.cachedFrameDescriptor = cachedFrameDescriptor__;
                                    this.buildPromiseUsingExistingClosureCache = s5_;
                                    this.stateBits = state_ = state_ | 0b10000 /* add-state_0 buildPromiseUsingExistingClosure(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary, RPairListSnapshotNode, Closure, FrameDescriptor) */;
                                }
                            }
                        }
                        // A found or new entry serves the call; otherwise control goes on to the
                        // next variant.
                        if (s5_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return buildPromiseUsingExistingClosure(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper, s5_.plLib, s5_.plSnapshotNode, s5_.cachedClosure, s5_.cachedFrameDescriptor);
                        }
                    }
                }
                if ((exclude_ & 0b100) == 0 /* is-not-exclude buildPromiseUsingCachedClosure(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary, RPairListSnapshotNode, Closure, FrameDescriptor) */) {
                    // Language lists without their own closure; the closure is created once by
                    // createClosure and kept in the entry.
                    if (value1_.isLanguage() && !value1_.hasClosure()) {
                        int count6_ = 0;
                        BuildPromiseUsingCachedClosureData s6_ = this.buildPromiseUsingCachedClosureCache;
                        if ((state_ & 0b100000) != 0 /* is-state_0 buildPromiseUsingCachedClosure(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary, RPairListSnapshotNode, Closure, FrameDescriptor) */) {
                            while (s6_ != null) {
                                if ((s6_.cachedFrameDescriptor == promiseFrame.getFrameDescriptor() && s6_.plSnapshotNode.execute(value1_))) {
                                    break;
                                }
                                s6_ = s6_.next;
                                count6_++;
                            }
                        }
                        if (s6_ == null) {
                            // double check FrameDescriptor cache
                            FrameDescriptor cachedFrameDescriptor__ = promiseFrame.getFrameDescriptor();
                            if (cachedFrameDescriptor__ == promiseFrame.getFrameDescriptor()) {
                                RPairListSnapshotNode plSnapshotNode__ = super.insert(RPairListSnapshotNode.create(value1_));
                                if (plSnapshotNode__.execute(value1_) && count6_ < (monoCacheSize)) {
                                    s6_ = super.insert(new BuildPromiseUsingCachedClosureData(this.buildPromiseUsingCachedClosureCache));
                                    s6_.plLib = s6_.insertAccessor((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                                    s6_.plSnapshotNode = s6_.insertAccessor(plSnapshotNode__);
                                    s6_.cachedClosure = createClosure(value1_, index, s6_.plLib);
                                    s6_.cachedFrameDescriptor = cachedFrameDescriptor__;
                                    this.buildPromiseUsingCachedClosureCache = s6_;
                                    this.stateBits = state_ = state_ | 0b100000 /* add-state_0 buildPromiseUsingCachedClosure(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary, RPairListSnapshotNode, Closure, FrameDescriptor) */;
                                }
                            }
                        }
                        if (s6_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return buildPromiseUsingCachedClosure(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper, s6_.plLib, s6_.plSnapshotNode, s6_.cachedClosure, s6_.cachedFrameDescriptor);
                        }
                    }
                }
                // Any language list not served above, including every such list once a cache is
                // full, lands here. The library is inserted, both cached variants are excluded
                // (0b110) and their lists dropped, and mask 0xffffffcf clears 0b110000. For
                // example, state 0b110000 becomes 0b1000000.
                if (value1_.isLanguage()) {
                    this.buildPromisePlLib = super.insert((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                    this.excludeBits = exclude_ = exclude_ | 0b110 /* add-exclude buildPromise(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary) */;
                    this.buildPromiseUsingExistingClosureCache = null;
                    this.buildPromiseUsingCachedClosureCache = null;
                    state_ = state_ & 0xffffffcf /* remove-state_0 buildPromiseUsingExistingClosure(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary, RPairListSnapshotNode, Closure, FrameDescriptor) buildPromiseUsingCachedClosure(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary, RPairListSnapshotNode, Closure, FrameDescriptor) */;
                    this.stateBits = state_ = state_ | 0b1000000 /* add-state_0 buildPromise(RPairList, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode, RPairListLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return buildPromise(value1_, index, builderState, callerFrame, promiseFrame, promiseHelper, this.buildPromisePlLib);
                }
            }
            {
                // Only values that are neither symbols nor language pair lists reach this point,
                // since every symbol and every language list returned above; this matches what
                // fallbackGuard accepts.
                this.stateBits = state_ = state_ | 0b10000000 /* add-state_0 buildOther(Object, int, CallInfo.ArgumentBuilderState, MaterializedFrame, MaterializedFrame, PromiseHelperNode) */;
                lock.unlock();
                hasLock = false;
                return buildOther(value, index, builderState, callerFrame, promiseFrame, promiseHelper);
            }
        } finally {
            // Reached with the lock still held only if something threw before a case method was
            // called.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED with no bits set. It reports MONOMORPHIC when exactly one bit is set
     * and every cache list has at most one entry, and POLYMORPHIC otherwise.
     */
    @Override
    public NodeCost getCost() {
        int state_ = stateBits;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only for a single bit;
            // e.g. 0b1000 & 0b0111 is 0, while 0b1100 & 0b1011 is 0b1000.
            if ((state_ & (state_ - 1)) == 0 /* is-single-state_0 */) {
                BuildSymbolArgCachedData s3_ = this.buildSymbolArgCachedCache;
                BuildPromiseUsingExistingClosureData s5_ = this.buildPromiseUsingExistingClosureCache;
                BuildPromiseUsingCachedClosureData s6_ = this.buildPromiseUsingCachedClosureCache;
                if (((s3_ == null || s3_.next == null)) && ((s5_ == null || s5_.next == null)) && ((s6_ == null || s6_.next == null))) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Factory for this node; callers use it instead of the private constructor.
     */
    public static ArgValueSupplierNode create(boolean cached) {
        return new ArgValueSupplierNodeGen(cached);
    }

    /**
     * One cached symbol name and the closure built for it, linked to older entries through next.
     */
    @GeneratedBy(ArgValueSupplierNode.class)
    private static final class BuildSymbolArgCachedData {

        /**
         * Older entry, or null at the end of the list; entries are prepended, so the list runs
         * newest to oldest.
         */
        @CompilationFinal BuildSymbolArgCachedData next;
        @CompilationFinal String cachedSymName;
        @CompilationFinal Closure cachedClosure;

        BuildSymbolArgCachedData(BuildSymbolArgCachedData next) {
            this.next = next;
        }

    }

    /**
     * Cache entry for language lists that carry a closure, keyed by frame descriptor and snapshot.
     * It is a node so that its library and snapshot children are adopted.
     */
    @GeneratedBy(ArgValueSupplierNode.class)
    private static final class BuildPromiseUsingExistingClosureData extends Node {

        @Child BuildPromiseUsingExistingClosureData next;
        @Child RPairListLibrary plLib;
        @Child RPairListSnapshotNode plSnapshotNode;
        @CompilationFinal Closure cachedClosure;
        @CompilationFinal FrameDescriptor cachedFrameDescriptor;

        BuildPromiseUsingExistingClosureData(BuildPromiseUsingExistingClosureData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE, so the cost reported for this node comes from its own getCost,
            // not from these helpers.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Same shape as the existing-closure entry, but its closure is created by createClosure,
     * because the list has no closure of its own.
     */
    @GeneratedBy(ArgValueSupplierNode.class)
    private static final class BuildPromiseUsingCachedClosureData extends Node {

        @Child BuildPromiseUsingCachedClosureData next;
        @Child RPairListLibrary plLib;
        @Child RPairListSnapshotNode plSnapshotNode;
        @CompilationFinal Closure cachedClosure;
        @CompilationFinal FrameDescriptor cachedFrameDescriptor;

        BuildPromiseUsingCachedClosureData(BuildPromiseUsingCachedClosureData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}
