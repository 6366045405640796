/*
 * Sends the R attribute update (target, name, value) to one of six methods of UpdateAttr, choosing
 * by the runtime types seen so far. execute reads the state bits and tries the enabled cases in a
 * fixed order. Input that no enabled case accepts drops to the interpreter, where
 * executeAndSpecialize enables a new case under the node lock, creates its child nodes and runs
 * it. The two cached cases keep linked lists of per-target VectorReuse nodes, capped at
 * DSLConfig.getCacheSize(3) entries. Once the removal list cannot take a target, it is dropped for
 * a single generic removal case.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;
import com.oracle.truffle.r.runtime.data.nodes.attributes.RemoveAttributeNode;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UpdateAttr.class)
public final class UpdateAttrNodeGen extends UpdateAttr {

    // bits 0-5: active specializations; bits 6-11: implicit RAbstractContainer cast of the target
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    // bit 0: the cached removeAttr specialization has been replaced by removeAttrGeneric
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Head of the removeAttr list; each entry pairs a VectorReuse with its own
     * RemoveAttributeNode, and new entries are pushed at the head.
     */
    @Child private RemoveAttrData removeAttrCache;
    /**
     * Children used only by removeAttrGeneric, created once when bit 2 is first enabled.
     */
    @Child private VectorReuse removeAttrGenericVectorReuse;
    @Child private RemoveAttributeNode removeAttrGenericRemoveAttrNode;
    /**
     * Head of the updateAttr list used for non-NULL values; unlike the removal list, it is kept
     * after the generic update case is enabled.
     */
    @Child private UpdateAttr1Data updateAttr1Cache;
    @Child private VectorReuse updateAttrGenericVectorReuse;

    private UpdateAttrNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object targetValue, Object nameValue, Object valueValue) {
        // Reads the state once into a local, so one dispatch sees a single consistent snapshot
        // even while another thread is specializing.
        int stateBits = this.stateBits;
        // Bits 0-4 are the cases that need a String name; bit 5 (updateAttrOthers) takes any name
        // and is tested separately below.
        if ((stateBits & 0b11111) != 0 && nameValue instanceof String) {
            String nameValue_ = (String) nameValue;
            // Bits 0-2 are the cases for a NULL value.
            if ((stateBits & 0b111) != 0 && RTypes.isRNull(valueValue)) {
                RNull valueValue_ = RTypes.asRNull(valueValue);
                if ((stateBits & 0b1) != 0 && RTypes.isRNull(targetValue)) {
                    RNull targetValue_ = RTypes.asRNull(targetValue);
                    return updateAttr(targetValue_, nameValue_, valueValue_);
                }
                // Bits 6-11 give back the implicit cast recorded at specialization; e.g. stateBits
                // 0xC2 gives a cast field of 0xC2 >>> 6 = 3, with bit 1 set.
                if ((stateBits & 0b110) != 0 && RTypesGen.isImplicitRAbstractContainer((stateBits & 0b111111000000) >>> 6, targetValue)) {
                    RAbstractContainer targetValue_ = RTypesGen.asImplicitRAbstractContainer((stateBits & 0b111111000000) >>> 6, targetValue);
                    if ((stateBits & 0b10) != 0) {
                        // The first entry whose VectorReuse supports the target wins; if none
                        // does, control falls to the generic case, or to respecialization when
                        // that is not enabled.
                        for (RemoveAttrData s = this.removeAttrCache; s != null; s = s.next) {
                            if (s.vectorReuse.supports(targetValue_)) {
                                return removeAttr(targetValue_, nameValue_, valueValue_, s.vectorReuse, s.removeAttrNode);
                            }
                        }
                    }
                    if ((stateBits & 0b100) != 0) {
                        return removeAttrGeneric(targetValue_, nameValue_, valueValue_, this.removeAttrGenericVectorReuse, this.removeAttrGenericRemoveAttrNode);
                    }
                }
            }
            // Also reached with a NULL value that no NULL case took; the !isRNull guards keep NULL
            // values out of both update cases.
            if ((stateBits & 0b11000) != 0 && RTypesGen.isImplicitRAbstractContainer((stateBits & 0b111111000000) >>> 6, targetValue)) {
                RAbstractContainer targetValue_ = RTypesGen.asImplicitRAbstractContainer((stateBits & 0b111111000000) >>> 6, targetValue);
                if ((stateBits & 0b1000) != 0 && !RBaseNode.isRNull(valueValue)) {
                    for (UpdateAttr1Data s = this.updateAttr1Cache; s != null; s = s.next) {
                        if (s.vectorReuse.supports(targetValue_)) {
                            return updateAttr(targetValue_, nameValue_, valueValue, s.vectorReuse);
                        }
                    }
                }
                if ((stateBits & 0b10000) != 0 && !RBaseNode.isRNull(valueValue)) {
                    return updateAttrGeneric(targetValue_, nameValue_, valueValue, this.updateAttrGenericVectorReuse);
                }
            }
        }
        // Only for targets that cannot be treated as RAbstractContainer.
        if ((stateBits & 0b100000) != 0 && !RBaseNode.isRAbstractContainer(targetValue)) {
            return updateAttrOthers(targetValue, nameValue, valueValue);
        }
        // No enabled case matched, so compiled code built on the current state is discarded before
        // the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(targetValue, nameValue, valueValue);
    }

    private Object executeAndSpecialize(Object targetValue, Object nameValue, Object valueValue) {
        Lock lock = getLock();
        // Tracks whether the finally block must still unlock; each success path releases the lock
        // first, so the chosen method runs outside it.
        boolean hasLock = true;
        lock.lock();
        // Rereads both words under the lock, since another thread may have specialized in the
        // meantime.
        int stateBits = this.stateBits;
        int excludeBits = this.excludeBits;
        try {
            if (nameValue instanceof String) {
                String nameValue_ = (String) nameValue;
                if (RTypes.isRNull(valueValue)) {
                    RNull valueValue_ = RTypes.asRNull(valueValue);
                    if (RTypes.isRNull(targetValue)) {
                        RNull targetValue_ = RTypes.asRNull(targetValue);
                        this.stateBits = stateBits = stateBits | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return updateAttr(targetValue_, nameValue_, valueValue_);
                    }
                    int container0Cast;
                    // Returns 0 when the target cannot be viewed as a container; otherwise the
                    // nonzero cast is stored in bits 6-11.
                    if ((container0Cast = RTypesGen.specializeImplicitRAbstractContainer(targetValue)) != 0) {
                        RAbstractContainer targetValue_ = RTypesGen.asImplicitRAbstractContainer(container0Cast, targetValue);
                        // Once the exclude bit is set, the cached removal case is never tried
                        // again and control goes straight to the generic one.
                        if ((excludeBits & 0b1) == 0) {
                            int cachedRemoveAttrLength = 0;
                            RemoveAttrData s0_ = this.removeAttrCache;
                            // The list is searched only while bit 1 is set; the counter ends at
                            // the list length when no entry matches.
                            if ((stateBits & 0b10) != 0) {
                                check: {
                                    while (s0_ != null) {
                                        if (s0_.vectorReuse.supports(targetValue_)) {
                                            break check;
                                        }
                                        s0_ = s0_.next;
                                        cachedRemoveAttrLength++;
                                    }
                                }
                            }
                            // No entry matched: an entry is added only if a fresh VectorReuse
                            // supports the target and the list is under the limit; e.g. with a
                            // limit of 3 and three non-matching entries, s0_ stays null and the
                            // generic case is used.
                            if (s0_ == null) {
                                VectorReuse vectorReuse_ = super.insert(VectorReuse.createNonShared(targetValue_));
                                if (!vectorReuse_.supports(targetValue_) || cachedRemoveAttrLength >= DSLConfig.getCacheSize(3)) {
                                    s0_ = null;
                                } else {
                                    // The new entry links to the old head, so later lookups see
                                    // the newest target kind first.
                                    s0_ = super.insert(new RemoveAttrData(removeAttrCache));
                                    s0_.vectorReuse = s0_.insertAccessor(vectorReuse_);
                                    s0_.removeAttrNode = s0_.insertAccessor((RemoveAttributeNode.create()));
                                    this.removeAttrCache = s0_;
                                    stateBits = stateBits | (container0Cast << 6);
                                    this.stateBits = stateBits = stateBits | 0b10;
                                }
                            } else {
                                // An entry matched, so only the case and cast bits need setting,
                                // which may already be set.
                                stateBits = stateBits | (container0Cast << 6);
                                this.stateBits = stateBits = stateBits | 0b10;
                            }
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return removeAttr(targetValue_, nameValue_, valueValue_, s0_.vectorReuse, s0_.removeAttrNode);
                            }
                        }
                        // Switches to generic removal: sets the exclude bit, drops the list and
                        // clears bit 1 (mask 0xfffffffd), so execute stops scanning a list that is
                        // gone.
                        this.removeAttrGenericVectorReuse = super.insert(VectorReuse.createNonSharedGeneric());
                        this.removeAttrGenericRemoveAttrNode = super.insert((RemoveAttributeNode.create()));
                        this.excludeBits = excludeBits = excludeBits | 0b1;
                        this.removeAttrCache = null;
                        stateBits = stateBits & 0xfffffffd;
                        stateBits = stateBits | (container0Cast << 6);
                        this.stateBits = stateBits = stateBits | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return removeAttrGeneric(targetValue_, nameValue_, valueValue_, this.removeAttrGenericVectorReuse, this.removeAttrGenericRemoveAttrNode);
                    }
                }
                // Reached for a non-NULL value, or for a NULL value whose target is not a
                // container.
                int container0Cast;
                if ((container0Cast = RTypesGen.specializeImplicitRAbstractContainer(targetValue)) != 0) {
                    RAbstractContainer targetValue_ = RTypesGen.asImplicitRAbstractContainer(container0Cast, targetValue);
                    if (!RBaseNode.isRNull(valueValue)) {
                        int cachedUpdateAttr1Length = 0;
                        UpdateAttr1Data s1_ = this.updateAttr1Cache;
                        if ((stateBits & 0b1000) != 0) {
                            check: {
                                while (s1_ != null) {
                                    if (s1_.vectorReuse.supports(targetValue_)) {
                                        break check;
                                    }
                                    s1_ = s1_.next;
                                    cachedUpdateAttr1Length++;
                                }
                            }
                        }
                        // Same rule as the removal list: grow only when the new VectorReuse
                        // supports the target and the list is below DSLConfig.getCacheSize(3).
                        if (s1_ == null) {
                            VectorReuse vectorReuse1_ = super.insert(VectorReuse.createNonShared(targetValue_));
                            if (!vectorReuse1_.supports(targetValue_) || cachedUpdateAttr1Length >= DSLConfig.getCacheSize(3)) {
                                s1_ = null;
                            } else {
                                s1_ = super.insert(new UpdateAttr1Data(updateAttr1Cache));
                                s1_.vectorReuse = s1_.insertAccessor(vectorReuse1_);
                                this.updateAttr1Cache = s1_;
                                stateBits = stateBits | (container0Cast << 6);
                                this.stateBits = stateBits = stateBits | 0b1000;
                            }
                        } else {
                            stateBits = stateBits | (container0Cast << 6);
                            this.stateBits = stateBits = stateBits | 0b1000;
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return updateAttr(targetValue_, nameValue_, valueValue, s1_.vectorReuse);
                        }
                    }
                    // The generic update case is added alongside the cached one; bit 3 stays set,
                    // so execute still tries the list before this case.
                    if (!RBaseNode.isRNull(valueValue)) {
                        this.updateAttrGenericVectorReuse = super.insert(VectorReuse.createNonSharedGeneric());
                        stateBits = stateBits | (container0Cast << 6);
                        this.stateBits = stateBits = stateBits | 0b10000;
                        lock.unlock();
                        hasLock = false;
                        return updateAttrGeneric(targetValue_, nameValue_, valueValue, this.updateAttrGenericVectorReuse);
                    }
                }
            }
            // A container target arriving here matched no case (for example, a name that is not a
            // String), so the call fails and reports all three arguments.
            if (RBaseNode.isRAbstractContainer(targetValue)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {targetValue, nameValue, valueValue});
            }
            // Non-container targets go to updateAttrOthers whatever the name and value are.
            this.stateBits = stateBits = stateBits | 0b100000;
            lock.unlock();
            hasLock = false;
            return updateAttrOthers(targetValue, nameValue, valueValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        // No case bits in 0-5 means nothing has run yet.
        if ((stateBits & 0b111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits & 0b111111 & ((stateBits & 0b111111) - 1)) == 0) {
            RemoveAttrData removeAttrCache_ = this.removeAttrCache;
            UpdateAttr1Data updateAttr1Cache_ = this.updateAttr1Cache;
            if ((removeAttrCache_ == null || removeAttrCache_.next == null) && (updateAttr1Cache_ == null || updateAttr1Cache_.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static UpdateAttr create() {
        return new UpdateAttrNodeGen();
    }

    /**
     * One entry of the removal list; being a Node lets it adopt its VectorReuse and
     * RemoveAttributeNode as children.
     */
    @GeneratedBy(UpdateAttr.class)
    private static final class RemoveAttrData extends Node {
        @Child RemoveAttrData next;
        @Child VectorReuse vectorReuse;
        @Child RemoveAttributeNode removeAttrNode;

        RemoveAttrData(RemoveAttrData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE so that only the outer node's cost is counted.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Exposes the protected insert so the outer node can adopt children into this entry.
            return super.insert(accessor);
        }
    }

    /**
     * One entry of the update list, holding only a VectorReuse, since updateAttr needs no removal
     * node.
     */
    @GeneratedBy(UpdateAttr.class)
    private static final class UpdateAttr1Data extends Node {
        @Child UpdateAttr1Data next;
        @Child VectorReuse vectorReuse;

        UpdateAttr1Data(UpdateAttr1Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }
}
