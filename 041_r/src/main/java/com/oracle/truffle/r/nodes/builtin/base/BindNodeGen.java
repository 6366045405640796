/*
 * Runs the Bind operation through a Truffle node that specializes itself on each call's
 * deparseLevelValue and argument count. execute reads the state_ bitmask and tries each active
 * case in a fixed order, calling the matching inherited method (allNull, allLogical, allInt,
 * allDouble, allString, allComplex, allList, allOneElem) with its cached child nodes. On a miss it
 * leaves compiled code and calls executeAndSpecialize, which, under the node lock, creates those
 * children, sets the case's bit and then runs the case. Three nested node classes wrap a single
 * case that passes an Integer level and an RArgsValuesAndNames to bind.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.unary.CastComplexNode;
import com.oracle.truffle.r.nodes.unary.CastDoubleNode;
import com.oracle.truffle.r.nodes.unary.CastIntegerNode;
import com.oracle.truffle.r.nodes.unary.CastListNode;
import com.oracle.truffle.r.nodes.unary.CastLogicalNode;
import com.oracle.truffle.r.nodes.unary.CastStringNode;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.ExtractNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetDimNamesAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.SetDimAttributeNode;

import java.util.concurrent.locks.Lock;

/**
 * Node class for Bind that caches one group of child nodes per specialization and selects among
 * them with the state_ bits, so several cases can be active on the same node at once.
 */
@GeneratedBy(Bind.class)
public final class BindNodeGen extends Bind {

    /**
     * Bitmask of active specializations, where zero means none yet: 0b1 allNull (level -1), 0b10
     * logical (level 1), 0b100 int (2), 0b1000 double (3), 0b10000 string (5), 0b100000 complex
     * (4), 0b1000000 list (6), 0b10000000 one-element. Compiled code treats it as a constant, so
     * every change must be preceded by transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Each of these six caches is null until executeAndSpecialize fills it for its level; it is
     * written before its state bit is set.
     */
    @Child private AllLogicalData allLogical_cache;
    @Child private AllIntData allInt_cache;
    @Child private AllDoubleData allDouble_cache;
    @Child private AllStringData allString_cache;
    @Child private AllComplexData allComplex_cache;
    @Child private AllListData allList_cache;
    /**
     * The one-element case needs only these two children, so they are held directly on this node
     * rather than in a holder.
     */
    @Child private ExtractNamesAttributeNode allOneElem_extractNamesNode_;
    @Child private SetDimAttributeNode allOneElem_setDims_;

    /**
     * Private so that instances come only from create(BindType); the type is passed unchanged to
     * Bind.
     */
    private BindNodeGen(BindType type) {
        super(type);
    }

    @Override
    public Object execute(VirtualFrame frameValue, int depthValue, Object[] argsValue, RArgsValuesAndNames namesValue, int deparseLevelValue) {
        int state = state_;
        if (state != 0 /* is-active */) {
            // allNull is matched on level -1 alone, whatever the number of arguments.
            if ((state & 0b1) != 0 /* is-active execute(int, Object[], RArgsValuesAndNames, int) */ && deparseLevelValue == -1) {
                return allNull(frameValue, depthValue, argsValue, namesValue, deparseLevelValue);
            }
            if ((state & 0b10) != 0 /* is-active execute(int, Object[], RArgsValuesAndNames, int) */) {
                AllLogicalData s1_ = allLogical_cache;
                // The cache is checked as well as the bit, and the guard repeats the creation
                // condition: level 1 and more than one argument.
                if (s1_ != null && deparseLevelValue == 1 && argsValue.length > 1) {
                    return allLogical(depthValue, argsValue, namesValue, deparseLevelValue, s1_.cast, s1_.setDimNode, s1_.getDimNamesNode, s1_.extractNamesNode);
                }
            }
            if ((state & 0b100) != 0 /* is-active execute(int, Object[], RArgsValuesAndNames, int) */) {
                AllIntData s2_ = allInt_cache;
                if (s2_ != null && deparseLevelValue == 2 && argsValue.length > 1) {
                    return allInt(depthValue, argsValue, namesValue, deparseLevelValue, s2_.cast, s2_.setDimNode, s2_.getDimNamesNode, s2_.extractNamesNode);
                }
            }
            if ((state & 0b1000) != 0 /* is-active execute(int, Object[], RArgsValuesAndNames, int) */) {
                AllDoubleData s3_ = allDouble_cache;
                if (s3_ != null && deparseLevelValue == 3 && argsValue.length > 1) {
                    return allDouble(depthValue, argsValue, namesValue, deparseLevelValue, s3_.cast, s3_.setDimNode, s3_.getDimNamesNode, s3_.extractNamesNode);
                }
            }
            if ((state & 0b10000) != 0 /* is-active execute(int, Object[], RArgsValuesAndNames, int) */) {
                AllStringData s4_ = allString_cache;
                // The string case is selected by level 5 and the complex case below by level 4,
                // matching the conditions under which executeAndSpecialize created them.
                if (s4_ != null && deparseLevelValue == 5 && argsValue.length > 1) {
                    return allString(depthValue, argsValue, namesValue, deparseLevelValue, s4_.cast, s4_.setDimNode, s4_.getDimNamesNode, s4_.extractNamesNode);
                }
            }
            if ((state & 0b100000) != 0 /* is-active execute(int, Object[], RArgsValuesAndNames, int) */) {
                AllComplexData s5_ = allComplex_cache;
                if (s5_ != null && deparseLevelValue == 4 && argsValue.length > 1) {
                    return allComplex(depthValue, argsValue, namesValue, deparseLevelValue, s5_.cast, s5_.setDimNode, s5_.getDimNamesNode, s5_.extractNamesNode);
                }
            }
            if ((state & 0b1000000) != 0 /* is-active execute(int, Object[], RArgsValuesAndNames, int) */) {
                AllListData s6_ = allList_cache;
                if (s6_ != null && deparseLevelValue == 6 && argsValue.length > 1) {
                    return allList(depthValue, argsValue, namesValue, deparseLevelValue, s6_.cast, s6_.setDimNode, s6_.getDimNamesNode, s6_.extractNamesNode);
                }
            }
            // With exactly one argument, every level except -1 reaches allOneElem, because the
            // typed cases above all require more than one argument; for example, level 1 with one
            // argument lands here.
            if ((state & 0b10000000) != 0 /* is-active execute(int, Object[], RArgsValuesAndNames, int) */ && deparseLevelValue != -1 && argsValue.length == 1) {
                return allOneElem(depthValue, argsValue, namesValue, deparseLevelValue, allOneElem_extractNamesNode_, allOneElem_setDims_);
            }
        }
        // No active case matched, so compiled code that assumed the current state_ is discarded
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, depthValue, argsValue, namesValue, deparseLevelValue);
    }

    /**
     * Slow path: it picks the first matching case, builds that case's children, sets its bit,
     * releases the lock and only then runs the case, so the bind work itself runs without holding
     * the lock.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, int depthValue, Object[] argsValue, RArgsValuesAndNames namesValue, int deparseLevelValue) {
        Lock lock = getLock();
        // hasLock records whether the finally block still has to release the lock; each successful
        // branch unlocks early and clears it.
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        // The entry state is kept so that the finally block can tell whether this call added a
        // case to a node that already had one.
        int oldState = state;
        try {
            if (deparseLevelValue == -1) {
                state_ = state = state | 0b1 /* add-active execute(int, Object[], RArgsValuesAndNames, int) */;
                lock.unlock();
                hasLock = false;
                return allNull(frameValue, depthValue, argsValue, namesValue, deparseLevelValue);
            }
            if (deparseLevelValue == 1 && argsValue.length > 1) {
                AllLogicalData newCache;
                // insert adopts the holder as a child of this node, and insertAccessor then adopts
                // the four children under the holder, so each one gets a parent before it is used.
                newCache = insert(new AllLogicalData());
                newCache.cast = newCache.insertAccessor(CastLogicalNode.create());
                newCache.setDimNode = newCache.insertAccessor(SetDimAttributeNode.create());
                newCache.getDimNamesNode = newCache.insertAccessor(GetDimNamesAttributeNode.create());
                newCache.extractNamesNode = newCache.insertAccessor(ExtractNamesAttributeNode.create());
                // The cache is published before its bit in state_, so a caller that sees the bit
                // also finds the cache filled.
                this.allLogical_cache = newCache;
                state_ = state = state | 0b10 /* add-active execute(int, Object[], RArgsValuesAndNames, int) */;
                lock.unlock();
                hasLock = false;
                // The newly created children are passed directly instead of being read back from
                // the field.
                return allLogical(depthValue, argsValue, namesValue, deparseLevelValue, newCache.cast, newCache.setDimNode, newCache.getDimNamesNode, newCache.extractNamesNode);
            }
            if (deparseLevelValue == 2 && argsValue.length > 1) {
                AllIntData newCache;
                newCache = insert(new AllIntData());
                newCache.cast = newCache.insertAccessor(CastIntegerNode.create());
                newCache.setDimNode = newCache.insertAccessor(SetDimAttributeNode.create());
                newCache.getDimNamesNode = newCache.insertAccessor(GetDimNamesAttributeNode.create());
                newCache.extractNamesNode = newCache.insertAccessor(ExtractNamesAttributeNode.create());
                this.allInt_cache = newCache;
                state_ = state = state | 0b100 /* add-active execute(int, Object[], RArgsValuesAndNames, int) */;
                lock.unlock();
                hasLock = false;
                return allInt(depthValue, argsValue, namesValue, deparseLevelValue, newCache.cast, newCache.setDimNode, newCache.getDimNamesNode, newCache.extractNamesNode);
            }
            if (deparseLevelValue == 3 && argsValue.length > 1) {
                AllDoubleData newCache;
                newCache = insert(new AllDoubleData());
                newCache.cast = newCache.insertAccessor(CastDoubleNode.create());
                newCache.setDimNode = newCache.insertAccessor(SetDimAttributeNode.create());
                newCache.getDimNamesNode = newCache.insertAccessor(GetDimNamesAttributeNode.create());
                newCache.extractNamesNode = newCache.insertAccessor(ExtractNamesAttributeNode.create());
                this.allDouble_cache = newCache;
                state_ = state = state | 0b1000 /* add-active execute(int, Object[], RArgsValuesAndNames, int) */;
                lock.unlock();
                hasLock = false;
                return allDouble(depthValue, argsValue, namesValue, deparseLevelValue, newCache.cast, newCache.setDimNode, newCache.getDimNamesNode, newCache.extractNamesNode);
            }
            if (deparseLevelValue == 5 && argsValue.length > 1) {
                AllStringData newCache;
                newCache = insert(new AllStringData());
                newCache.cast = newCache.insertAccessor(CastStringNode.create());
                newCache.setDimNode = newCache.insertAccessor(SetDimAttributeNode.create());
                newCache.getDimNamesNode = newCache.insertAccessor(GetDimNamesAttributeNode.create());
                newCache.extractNamesNode = newCache.insertAccessor(ExtractNamesAttributeNode.create());
                this.allString_cache = newCache;
                state_ = state = state | 0b10000 /* add-active execute(int, Object[], RArgsValuesAndNames, int) */;
                lock.unlock();
                hasLock = false;
                return allString(depthValue, argsValue, namesValue, deparseLevelValue, newCache.cast, newCache.setDimNode, newCache.getDimNamesNode, newCache.extractNamesNode);
            }
            if (deparseLevelValue == 4 && argsValue.length > 1) {
                AllComplexData newCache;
                newCache = insert(new AllComplexData());
                newCache.cast = newCache.insertAccessor(CastComplexNode.create());
                newCache.setDimNode = newCache.insertAccessor(SetDimAttributeNode.create());
                newCache.getDimNamesNode = newCache.insertAccessor(GetDimNamesAttributeNode.create());
                newCache.extractNamesNode = newCache.insertAccessor(ExtractNamesAttributeNode.create());
                this.allComplex_cache = newCache;
                state_ = state = state | 0b100000 /* add-active execute(int, Object[], RArgsValuesAndNames, int) */;
                lock.unlock();
                hasLock = false;
                return allComplex(depthValue, argsValue, namesValue, deparseLevelValue, newCache.cast, newCache.setDimNode, newCache.getDimNamesNode, newCache.extractNamesNode);
            }
            if (deparseLevelValue == 6 && argsValue.length > 1) {
                AllListData newCache;
                newCache = insert(new AllListData());
                newCache.cast = newCache.insertAccessor(CastListNode.create());
                newCache.setDimNode = newCache.insertAccessor(SetDimAttributeNode.create());
                newCache.getDimNamesNode = newCache.insertAccessor(GetDimNamesAttributeNode.create());
                newCache.extractNamesNode = newCache.insertAccessor(ExtractNamesAttributeNode.create());
                this.allList_cache = newCache;
                state_ = state = state | 0b1000000 /* add-active execute(int, Object[], RArgsValuesAndNames, int) */;
                lock.unlock();
                hasLock = false;
                return allList(depthValue, argsValue, namesValue, deparseLevelValue, newCache.cast, newCache.setDimNode, newCache.getDimNamesNode, newCache.extractNamesNode);
            }
            // Same condition as the one-element guard in execute; reaching it means the level is
            // not -1 and that no typed case applied.
            if (deparseLevelValue != -1 && argsValue.length == 1) {
                this.allOneElem_extractNamesNode_ = super.insert((ExtractNamesAttributeNode.create()));
                this.allOneElem_setDims_ = super.insert((SetDimAttributeNode.create()));
                state_ = state = state | 0b10000000 /* add-active execute(int, Object[], RArgsValuesAndNames, int) */;
                lock.unlock();
                hasLock = false;
                return allOneElem(depthValue, argsValue, namesValue, deparseLevelValue, this.allOneElem_extractNamesNode_, this.allOneElem_setDims_);
            }
            // Reached when no case matches, for example with no arguments and level 2, or with
            // level 0 and two arguments, since the typed cases accept only levels 1 to 6.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, depthValue, argsValue, namesValue, deparseLevelValue);
        } finally {
            // A report is made only when the node already had an active case, so the first
            // specialization never counts as polymorphic.
            if (oldState != 0) {
                checkForPolymorphicSpecialize(oldState);
            }
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * The XOR of the old and new masks is nonzero exactly when this call changed the set of active
     * cases, and in that case the runtime is told that the node has become polymorphic.
     */
    private void checkForPolymorphicSpecialize(int oldState) {
        int newState = state_;
        if ((oldState ^ newState) != 0) {
            reportPolymorphicSpecialize();
        }
    }

    @Override
    public NodeCost getCost() {
        // The cost follows from the active cases: none gives UNINITIALIZED, one gives MONOMORPHIC
        // and more than one gives POLYMORPHIC.
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so zero means exactly one bit is set;
            // for example 0b100 & 0b011 is 0 (monomorphic), while 0b110 & 0b101 is 0b100
            // (polymorphic).
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Factory for the specializing node; it starts with state_ at 0, so the first execute always
     * goes through executeAndSpecialize.
     */
    public static Bind create(BindType type) {
        return new BindNodeGen(type);
    }

    /**
     * Holder node for the level-1 case: a CastLogicalNode plus the dim-setting, dimnames-reading
     * and names-extracting nodes, kept together so that one field and one null check cover all
     * four.
     */
    @GeneratedBy(Bind.class)
    private static final class AllLogicalData extends Node {

        @Child CastLogicalNode cast;
        @Child SetDimAttributeNode setDimNode;
        @Child GetDimNamesAttributeNode getDimNamesNode;
        @Child ExtractNamesAttributeNode extractNamesNode;

        AllLogicalData() {
        }

        @Override
        public NodeCost getCost() {
            // NONE keeps this holder from being counted in the node tree's cost; only the outer
            // node reports a specialization state.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // insert is protected in Node, so this wrapper lets the enclosing node adopt children
            // under the holder.
            return super.insert(node);
        }

    }

    /**
     * Same holder layout for the level-2 case, with a CastIntegerNode as the cast.
     */
    @GeneratedBy(Bind.class)
    private static final class AllIntData extends Node {

        @Child CastIntegerNode cast;
        @Child SetDimAttributeNode setDimNode;
        @Child GetDimNamesAttributeNode getDimNamesNode;
        @Child ExtractNamesAttributeNode extractNamesNode;

        AllIntData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Same holder layout for the level-3 case, with a CastDoubleNode as the cast.
     */
    @GeneratedBy(Bind.class)
    private static final class AllDoubleData extends Node {

        @Child CastDoubleNode cast;
        @Child SetDimAttributeNode setDimNode;
        @Child GetDimNamesAttributeNode getDimNamesNode;
        @Child ExtractNamesAttributeNode extractNamesNode;

        AllDoubleData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Same holder layout for the level-5 case, with a CastStringNode as the cast.
     */
    @GeneratedBy(Bind.class)
    private static final class AllStringData extends Node {

        @Child CastStringNode cast;
        @Child SetDimAttributeNode setDimNode;
        @Child GetDimNamesAttributeNode getDimNamesNode;
        @Child ExtractNamesAttributeNode extractNamesNode;

        AllStringData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Same holder layout for the level-4 case, with a CastComplexNode as the cast.
     */
    @GeneratedBy(Bind.class)
    private static final class AllComplexData extends Node {

        @Child CastComplexNode cast;
        @Child SetDimAttributeNode setDimNode;
        @Child GetDimNamesAttributeNode getDimNamesNode;
        @Child ExtractNamesAttributeNode extractNamesNode;

        AllComplexData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Same holder layout for the level-6 case, with a CastListNode as the cast.
     */
    @GeneratedBy(Bind.class)
    private static final class AllListData extends Node {

        @Child CastListNode cast;
        @Child SetDimAttributeNode setDimNode;
        @Child GetDimNamesAttributeNode getDimNamesNode;
        @Child ExtractNamesAttributeNode extractNamesNode;

        AllListData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Node for CbindInternal with a single case, which takes an Integer level and an
     * RArgsValuesAndNames and calls bind; it caches no child nodes.
     */
    @GeneratedBy(Bind.CbindInternal.class)
    public static final class CbindInternalNodeGen extends Bind.CbindInternal {

        /**
         * Only bit 0b1 is ever set, and it marks that the single case has been seen.
         */
        @CompilationFinal private int state_;

        private CbindInternalNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object value1, Object value2) {
            int state = state_;
            // The fast path unboxes the level and casts the arguments only after the instanceof
            // checks pass; any other pair of types goes to the slow path.
            if (state != 0 /* is-active */ && value1 instanceof Integer) {
                int levelValue = (int) value1;
                if (value2 instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames argsValue = (RArgsValuesAndNames) value2;
                    return bind(frameValue, levelValue, argsValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, value1, value2);
        }

        /**
         * Unlike the outer node, it takes no lock, because there are no children to create: it
         * sets the bit and calls bind. A value1 that is not an Integer, such as a Double, or a
         * value2 of another type, raises UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object value1, Object value2) {
            int state = state_;
            if (value1 instanceof Integer) {
                int levelValue = (int) value1;
                if (value2 instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames argsValue = (RArgsValuesAndNames) value2;
                    state_ = state = state | 0b1 /* add-active execute(int, Object, Object) */;
                    return bind(frameValue, levelValue, argsValue);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value1, value2);
        }

        @Override
        public NodeCost getCost() {
            // With only one possible case, the cost is UNINITIALIZED before the first successful
            // call and MONOMORPHIC after it, never POLYMORPHIC.
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static Bind.CbindInternal create() {
            return new CbindInternalNodeGen();
        }
    }

    /**
     * Node for RbindInternal, built the same way as the cbind node: one case that checks for an
     * Integer level and an RArgsValuesAndNames and then calls bind.
     */
    @GeneratedBy(Bind.RbindInternal.class)
    public static final class RbindInternalNodeGen extends Bind.RbindInternal {

        @CompilationFinal private int state_;

        private RbindInternalNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object value1, Object value2) {
            int state = state_;
            // Both type checks must pass on the fast path; if either fails, the call goes to
            // executeAndSpecialize, which tests them again and throws when they still fail.
            if (state != 0 /* is-active */ && value1 instanceof Integer) {
                int levelValue = (int) value1;
                if (value2 instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames argsValue = (RArgsValuesAndNames) value2;
                    return bind(frameValue, levelValue, argsValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, value1, value2);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object value1, Object value2) {
            int state = state_;
            if (value1 instanceof Integer) {
                int levelValue = (int) value1;
                if (value2 instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames argsValue = (RArgsValuesAndNames) value2;
                    // Setting the bit here is what later lets execute use the fast path.
                    state_ = state = state | 0b1 /* add-active execute(int, Object, Object) */;
                    return bind(frameValue, levelValue, argsValue);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value1, value2);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static Bind.RbindInternal create() {
            return new RbindInternalNodeGen();
        }
    }

    /**
     * Node for AbstractBind that passes its BindType to the superclass and uses the same single
     * Integer-and-arguments case as the cbind and rbind nodes.
     */
    @GeneratedBy(Bind.AbstractBind.class)
    protected static final class AbstractBindNodeGen extends Bind.AbstractBind {

        @CompilationFinal private int state_;

        private AbstractBindNodeGen(BindType type) {
            super(type);
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object value1, Object value2) {
            int state = state_;
            // Same fast-path check as the two nodes above: an active bit, an Integer level and an
            // RArgsValuesAndNames, with the level unboxed before bind is called.
            if (state != 0 /* is-active */ && value1 instanceof Integer) {
                int levelValue = (int) value1;
                if (value2 instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames argsValue = (RArgsValuesAndNames) value2;
                    return bind(frameValue, levelValue, argsValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, value1, value2);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object value1, Object value2) {
            int state = state_;
            if (value1 instanceof Integer) {
                int levelValue = (int) value1;
                if (value2 instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames argsValue = (RArgsValuesAndNames) value2;
                    // Records the single case and then calls bind; any other types fall through to
                    // the exception below.
                    state_ = state = state | 0b1 /* add-active execute(int, Object, Object) */;
                    return bind(frameValue, levelValue, argsValue);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value1, value2);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Factory that takes the BindType passed to the AbstractBind constructor; state_ starts at
         * 0, so the first call specializes.
         */
        public static Bind.AbstractBind create(BindType type) {
            return new AbstractBindNodeGen(type);
        }
    }
}
