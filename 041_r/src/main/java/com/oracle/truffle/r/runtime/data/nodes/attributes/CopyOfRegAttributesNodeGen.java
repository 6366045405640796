/*
 * Copies the regular attributes of a source object (first argument) to a target (second), choosing
 * a copy strategy from what the source holds. The bits in specializationState mark active
 * strategies in check order: no attribute store, empty attributes, dim only, names only, class
 * only for an RAbstractVector target, and a generic copy that takes anything. The dim, names and
 * class strategies each keep a list of up to three entries, and each entry holds its own attribute
 * getter and size-one profile. execute returns after the first active strategy that applies;
 * otherwise executeAndSpecialize, under the node lock, activates the first strategy whose guard
 * holds and that has room, then runs it.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.ShareObjectNode;
import com.oracle.truffle.r.runtime.data.nodes.ShareObjectNodeGen;
import com.oracle.truffle.r.runtime.data.nodes.UpdateShareableChildValueNode;
import com.oracle.truffle.r.runtime.data.nodes.UpdateShareableChildValueNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CopyOfRegAttributesNode.class)
public final class CopyOfRegAttributesNodeGen extends CopyOfRegAttributesNode {

    /**
     * Single shared instance returned by getUncached; it keeps no state.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Chooses on every call using uncached profiles and getters, testing in order: empty, dim
     * only, names only, class only for a vector target, then generic. It has no separate check for
     * a null attribute store.
     */
    private static final class Uncached extends CopyOfRegAttributesNode {

        @Override
        @TruffleBoundary
        public void execute(RAttributable arg0Value, RAttributable arg1Value) {
            if (CopyOfRegAttributesNode.emptyAttributes(arg0Value)) {
                copyEmptyAttributes(arg0Value, arg1Value);
            } else if (onlyDimAttribute(arg0Value, ConditionProfile.getUncached(), GetFixedAttributeNodeGen.getUncached())) {
                copyDimOnly(arg0Value, arg1Value, ConditionProfile.getUncached(), GetFixedAttributeNodeGen.getUncached());
            } else if (onlyNamesAttribute(arg0Value, ConditionProfile.getUncached(), GetFixedAttributeNodeGen.getUncached())) {
                copyNamesOnly(arg0Value, arg1Value, ConditionProfile.getUncached(), GetFixedAttributeNodeGen.getUncached());
            } else if (arg1Value instanceof RAbstractVector) {
                RAbstractVector arg1Value_ = (RAbstractVector) arg1Value;
                if (onlyClassAttribute(arg0Value, ConditionProfile.getUncached(), GetFixedAttributeNodeGen.getUncached())) {
                    copyClassOnly(arg0Value, arg1Value_, UpdateShareableChildValueNodeGen.getUncached(), ShareObjectNodeGen.getUncached(), ConditionProfile.getUncached(),
                                    GetFixedAttributeNodeGen.getUncached());
                } else {
                    copyGeneric(arg0Value, arg1Value, UpdateShareableChildValueNodeGen.getUncached(), ShareObjectNodeGen.getUncached());
                }
            } else {
                copyGeneric(arg0Value, arg1Value, UpdateShareableChildValueNodeGen.getUncached(), ShareObjectNodeGen.getUncached());
            }
        }

        /**
         * Reported as megamorphic and not adoptable, since this one instance is shared.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }

    /**
     * Bits: 0b1 no attributes, 0b10 empty, 0b100 dim only, 0b1000 names only, 0b10000 class only,
     * 0b100000 generic; zero means no call has been specialized.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Heads of the per-strategy lists; new entries are pushed at the front, and each list holds at
     * most three.
     */
    @Child private CopyOfRegAttributesNodeGen.CopyDimOnlyData copyDimOnlyCache;
    @Child private CopyOfRegAttributesNodeGen.CopyNamesOnlyData copyNamesOnlyCache;
    @Child private CopyOfRegAttributesNodeGen.CopyClassOnlyData copyClassOnlyCache;
    /**
     * Nodes passed to the generic copy; they are inserted when that strategy is first activated.
     */
    @Child private UpdateShareableChildValueNode copyGenericUpdateChildRefCountNode;
    @Child private ShareObjectNode copyGenericUpdateRefCountNode;
    /**
     * Only bit 0b1 is used: it is set once a source with empty attributes is seen, and after that
     * the no-attributes strategy is never activated again.
     */
    @CompilationFinal private volatile int specializationExclude;

    private CopyOfRegAttributesNodeGen() {
    }

    @Override
    @ExplodeLoop
    public void execute(RAttributable arg0Value, RAttributable arg1Value) {
        // Order matters: a source matched by several guards uses the earliest active strategy, so
        // even with generic active, a dim-only source still takes a dim entry.
        int state = specializationState;
        if (state != 0 /* is-active */) {
            if ((state & 0b1111) != 0 /* is-active copyNoAttributes || copyEmptyAttributes || copyDimOnly || copyNamesOnly */) {
                // This strategy needs the attribute store itself to be null; a store that exists
                // but is empty goes on to the next check.
                if ((state & 0b0001) != 0 /* is-active copyNoAttributes */ && (arg0Value.getAttributes() == null)) {
                    copyNoAttributes(arg0Value, arg1Value);
                    return;
                }
                if ((state & 0b0010) != 0 /* is-active copyEmptyAttributes */ && (CopyOfRegAttributesNode.emptyAttributes(arg0Value))) {
                    copyEmptyAttributes(arg0Value, arg1Value);
                    return;
                }
                if ((state & 0b0100) != 0 /* is-active copyDimOnly */) {
                    CopyOfRegAttributesNodeGen.CopyDimOnlyData s2_ = copyDimOnlyCache;
                    // Each entry tests the guard with its own profile and getter, and the first
                    // entry that passes does the copy.
                    while (s2_ != null) {
                        if ((onlyDimAttribute(arg0Value, s2_.sizeOneProfile, s2_.dimAttrGetter))) {
                            copyDimOnly(arg0Value, arg1Value, s2_.sizeOneProfile, s2_.dimAttrGetter);
                            return;
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state & 0b1000) != 0 /* is-active copyNamesOnly */) {
                    CopyOfRegAttributesNodeGen.CopyNamesOnlyData s3_ = copyNamesOnlyCache;
                    while (s3_ != null) {
                        if ((onlyNamesAttribute(arg0Value, s3_.sizeOneProfile, s3_.namesAttrGetter))) {
                            copyNamesOnly(arg0Value, arg1Value, s3_.sizeOneProfile, s3_.namesAttrGetter);
                            return;
                        }
                        s3_ = s3_.next;
                    }
                }
            }
            // Class-only entries apply only when the target is an RAbstractVector, which makes the
            // cast below valid.
            if ((state & 0b10000) != 0 /* is-active copyClassOnly */ && (arg1Value instanceof RAbstractVector)) {
                RAbstractVector arg1Value_ = (RAbstractVector) arg1Value;
                {
                    CopyOfRegAttributesNodeGen.CopyClassOnlyData s4_ = copyClassOnlyCache;
                    while (s4_ != null) {
                        if ((onlyClassAttribute(arg0Value, s4_.sizeOneProfile, s4_.classAttrGetter))) {
                            copyClassOnly(arg0Value, arg1Value_, s4_.updateChildRefCountNode, s4_.updateRefCountNode, s4_.sizeOneProfile, s4_.classAttrGetter);
                            return;
                        }
                        s4_ = s4_.next;
                    }
                }
            }
            // The generic copy has no guard and catches whatever the earlier active strategies
            // left.
            if ((state & 0b100000) != 0 /* is-active copyGeneric */) {
                copyGeneric(arg0Value, arg1Value, this.copyGenericUpdateChildRefCountNode, this.copyGenericUpdateRefCountNode);
                return;
            }
        }
        // Nothing active fits, so compiled code is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(arg0Value, arg1Value);
    }

    private void executeAndSpecialize(RAttributable arg0Value, RAttributable arg1Value) {
        // Holds the node lock while reading and editing the state and lists. Every branch unlocks
        // and clears hasLock before its copy, so the copy runs unlocked and the finally block does
        // not unlock twice. The checks follow the same order as execute.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state;
            int exclude;
            state = specializationState;
            exclude = specializationExclude;
            if ((exclude & 0b0001) == 0 /* is-not-excluded copyNoAttributes */ && (arg0Value.getAttributes() == null)) {
                state = state | 0b0001 /* add-active copyNoAttributes */;
                specializationState = state;
                lock.unlock();
                hasLock = false;
                copyNoAttributes(arg0Value, arg1Value);
                return;
            }
            // A source with empty attributes excludes the no-attributes strategy and clears its
            // bit, leaving the empty-attributes strategy in its place.
            if ((CopyOfRegAttributesNode.emptyAttributes(arg0Value))) {
                exclude = exclude | 0b0001 /* add-excluded copyNoAttributes */;
                specializationExclude = exclude;
                state = state & 0xfffffffe /* remove-active copyNoAttributes */;
                specializationState = state;
                state = state | 0b0010 /* add-active copyEmptyAttributes */;
                specializationState = state;
                lock.unlock();
                hasLock = false;
                copyEmptyAttributes(arg0Value, arg1Value);
                return;
            }
            {
                // count2_ counts the entries passed over, so it equals the list length when none
                // matched.
                int count2_ = 0;
                CopyOfRegAttributesNodeGen.CopyDimOnlyData s2_ = this.copyDimOnlyCache;
                if ((state & 0b0100) != 0 /* is-active copyDimOnly */) {
                    while (s2_ != null) {
                        if ((onlyDimAttribute(arg0Value, s2_.sizeOneProfile, s2_.dimAttrGetter))) {
                            break;
                        }
                        s2_ = s2_.next;
                        count2_++;
                    }
                }
                if (s2_ == null) {
                    // A fresh profile and dim getter are made for the test; the getter is inserted
                    // as a child before its first use.
                    ConditionProfile sizeOneProfile__ = ConditionProfile.createBinaryProfile();
                    GetFixedAttributeNode getDim = super.insert((GetFixedAttributeNode.createDim()));
                    if ((onlyDimAttribute(arg0Value, sizeOneProfile__, getDim))) {
                        // An entry is added only while fewer than three exist; for example, with
                        // three dim entries and no match, count2_ is 3, nothing is added, and the
                        // source moves on to the names and class checks and, failing those, the
                        // generic copy.
                        if (count2_ < (3)) {
                            s2_ = super.insert(new CopyOfRegAttributesNodeGen.CopyDimOnlyData(this.copyDimOnlyCache));
                            s2_.sizeOneProfile = sizeOneProfile__;
                            // insertAccessor adopts the getter as a child of the new entry, which
                            // was itself inserted under this node.
                            s2_.dimAttrGetter = s2_.insertAccessor(getDim);
                            this.copyDimOnlyCache = s2_;
                            state = state | 0b0100 /* add-active copyDimOnly */;
                            specializationState = state;
                        }
                    }
                }
                if (s2_ != null) {
                    lock.unlock();
                    hasLock = false;
                    copyDimOnly(arg0Value, arg1Value, s2_.sizeOneProfile, s2_.dimAttrGetter);
                    return;
                }
            }
            {
                int count3_ = 0;
                CopyOfRegAttributesNodeGen.CopyNamesOnlyData s3_ = this.copyNamesOnlyCache;
                if ((state & 0b1000) != 0 /* is-active copyNamesOnly */) {
                    while (s3_ != null) {
                        if ((onlyNamesAttribute(arg0Value, s3_.sizeOneProfile, s3_.namesAttrGetter))) {
                            break;
                        }
                        s3_ = s3_.next;
                        count3_++;
                    }
                }
                if (s3_ == null) {
                    ConditionProfile sizeOneProfile__ = ConditionProfile.createBinaryProfile();
                    // Same scheme as dim, with a names getter and its own limit of three.
                    GetFixedAttributeNode getNames = super.insert((GetFixedAttributeNode.createNames()));
                    if ((onlyNamesAttribute(arg0Value, sizeOneProfile__, getNames))) {
                        if (count3_ < (3)) {
                            s3_ = super.insert(new CopyOfRegAttributesNodeGen.CopyNamesOnlyData(this.copyNamesOnlyCache));
                            s3_.sizeOneProfile = sizeOneProfile__;
                            s3_.namesAttrGetter = s3_.insertAccessor(getNames);
                            this.copyNamesOnlyCache = s3_;
                            state = state | 0b1000 /* add-active copyNamesOnly */;
                            specializationState = state;
                        }
                    }
                }
                if (s3_ != null) {
                    lock.unlock();
                    hasLock = false;
                    copyNamesOnly(arg0Value, arg1Value, s3_.sizeOneProfile, s3_.namesAttrGetter);
                    return;
                }
            }
            // Class-only is considered only for an RAbstractVector target; any other target skips
            // to the generic copy.
            if (arg1Value instanceof RAbstractVector) {
                RAbstractVector arg1Value_ = (RAbstractVector) arg1Value;
                {
                    int count4_ = 0;
                    CopyOfRegAttributesNodeGen.CopyClassOnlyData s4_ = this.copyClassOnlyCache;
                    if ((state & 0b10000) != 0 /* is-active copyClassOnly */) {
                        while (s4_ != null) {
                            if ((onlyClassAttribute(arg0Value, s4_.sizeOneProfile, s4_.classAttrGetter))) {
                                break;
                            }
                            s4_ = s4_.next;
                            count4_++;
                        }
                    }
                    if (s4_ == null) {
                        ConditionProfile sizeOneProfile__ = ConditionProfile.createBinaryProfile();
                        GetFixedAttributeNode getClass = super.insert((GetFixedAttributeNode.createClass()));
                        if ((onlyClassAttribute(arg0Value, sizeOneProfile__, getClass))) {
                            if (count4_ < (3)) {
                                s4_ = super.insert(new CopyOfRegAttributesNodeGen.CopyClassOnlyData(this.copyClassOnlyCache));
                                // The entry also owns the two nodes that copyClassOnly receives,
                                // each adopted as its child.
                                s4_.updateChildRefCountNode = s4_.insertAccessor(UpdateShareableChildValueNode.create());
                                s4_.updateRefCountNode = s4_.insertAccessor(ShareObjectNode.create());
                                s4_.sizeOneProfile = sizeOneProfile__;
                                s4_.classAttrGetter = s4_.insertAccessor(getClass);
                                this.copyClassOnlyCache = s4_;
                                state = state | 0b10000 /* add-active copyClassOnly */;
                                specializationState = state;
                            }
                        }
                    }
                    if (s4_ != null) {
                        lock.unlock();
                        hasLock = false;
                        copyClassOnly(arg0Value, arg1Value_, s4_.updateChildRefCountNode, s4_.updateRefCountNode, s4_.sizeOneProfile, s4_.classAttrGetter);
                        return;
                    }
                }
            }
            // Reached when no specific strategy applied or its list was full; the two nodes are
            // inserted anew and the generic bit is set.
            this.copyGenericUpdateChildRefCountNode = super.insert((UpdateShareableChildValueNode.create()));
            this.copyGenericUpdateRefCountNode = super.insert((ShareObjectNode.create()));
            state = state | 0b100000 /* add-active copyGeneric */;
            specializationState = state;
            lock.unlock();
            hasLock = false;
            copyGeneric(arg0Value, arg1Value, this.copyGenericUpdateChildRefCountNode, this.copyGenericUpdateRefCountNode);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * MONOMORPHIC needs a single active bit, where, for example, 0b100 & 0b011 = 0, and no list
     * with more than one entry; state 0b100 with two dim entries is therefore POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0 /* is-not-active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                CopyOfRegAttributesNodeGen.CopyDimOnlyData s2 = this.copyDimOnlyCache;
                CopyOfRegAttributesNodeGen.CopyNamesOnlyData s3 = this.copyNamesOnlyCache;
                CopyOfRegAttributesNodeGen.CopyClassOnlyData s4 = this.copyClassOnlyCache;
                if ((s2 == null || s2.next == null) && (s3 == null || s3.next == null) && (s4 == null || s4.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Each call returns a new node with empty state.
     */
    public static CopyOfRegAttributesNode create() {
        return new CopyOfRegAttributesNodeGen();
    }

    public static CopyOfRegAttributesNode getUncached() {
        return UNCACHED;
    }

    /**
     * Entry in the dim-only list; it extends Node so that its getter is a real child that can be
     * adopted into the tree.
     */
    @GeneratedBy(CopyOfRegAttributesNode.class)
    private static final class CopyDimOnlyData extends Node {

        @Child CopyOfRegAttributesNodeGen.CopyDimOnlyData next;
        @CompilationFinal ConditionProfile sizeOneProfile;
        @Child GetFixedAttributeNode dimAttrGetter;

        CopyDimOnlyData(CopyOfRegAttributesNodeGen.CopyDimOnlyData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes the protected insert so that the outer class can adopt children into this entry.
         */
        private <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Entry in the names-only list; it has the same layout as the dim entry, with a names getter.
     */
    @GeneratedBy(CopyOfRegAttributesNode.class)
    private static final class CopyNamesOnlyData extends Node {

        @Child CopyOfRegAttributesNodeGen.CopyNamesOnlyData next;
        @CompilationFinal ConditionProfile sizeOneProfile;
        @Child GetFixedAttributeNode namesAttrGetter;

        CopyNamesOnlyData(CopyOfRegAttributesNodeGen.CopyNamesOnlyData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        private <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Entry in the class-only list; besides the class getter and profile, it holds the two nodes
     * passed on to copyClassOnly.
     */
    @GeneratedBy(CopyOfRegAttributesNode.class)
    private static final class CopyClassOnlyData extends Node {

        @Child CopyOfRegAttributesNodeGen.CopyClassOnlyData next;
        @Child UpdateShareableChildValueNode updateChildRefCountNode;
        @Child ShareObjectNode updateRefCountNode;
        @CompilationFinal ConditionProfile sizeOneProfile;
        @Child GetFixedAttributeNode classAttrGetter;

        CopyClassOnlyData(CopyOfRegAttributesNodeGen.CopyClassOnlyData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        private <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}
