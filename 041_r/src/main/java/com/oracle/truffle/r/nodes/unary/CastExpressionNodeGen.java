/*
 * Dispatches an R value to the superclass method that handles its kind, and learns which kinds
 * occur at this node. `execute` and `executeExpression` test the bits of `specializationState` in
 * a fixed order and call the matching method. If no active case fits, control leaves compiled code
 * and `executeAndSpecialize` sets the needed bit under the node lock and then performs the call.
 * Container values go through a short linked list of `AbstractContainerData` entries, each holding
 * a `VectorAccess`; when that list cannot take another entry, a single generic path replaces it
 * for good. `getCost` reports polymorphism from the same bits.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RExpression;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CastExpressionNode.class)
public final class CastExpressionNodeGen extends CastExpressionNode {

    /**
     * Bits 0 to 10 mark active cases in this order: doNull 1, doDouble 2, doInt 4, doLogical 8,
     * doSymbol 16, doFunction 32, doExpression 64, doLanguage 128, doAbstractContainer 256,
     * doAbstractContainerGeneric 512, doOther 1024. Bits 11 to 16 hold the implicit container type
     * index, read by masking 0b11111100000000000 and shifting right by 11. This field is written
     * only while the lock is held.
     */
    @CompilerDirectives.CompilationFinal private volatile int specializationState;
    /**
     * Bit 0 is set once the generic container path has been chosen. After that,
     * executeAndSpecialize never grows the cached container list again, because that step needs
     * exclude == 0.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeFlags;

    /**
     * Head of the cache list, with the newest entry first. It is null before any container is seen
     * and again after the generic path has replaced the list.
     */
    @Child private AbstractContainerData abstractContainerCache;
    /**
     * Names node used only by the generic container path. It is created when that path is
     * activated.
     */
    @Child private SpecialAttributesFunctions.GetNamesAttributeNode abstractContainerGetNamesNode;

    /**
     * Constructors are private; instances come from the static create methods.
     */
    private CastExpressionNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    private CastExpressionNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    @Override
    @ExplodeLoop
    public Object execute(Object operandValue_) {
        // Reading the volatile field once gives the whole call one snapshot, even if another
        // thread specializes at the same time.
        int state = specializationState;
        // The checks run in the same order as in executeAndSpecialize, so a value is never routed
        // to a later case that an earlier one would have claimed.
        if ((state & 0b1) != 0 /* is-active doNull(RNull) */ && RTypes.isRNull(operandValue_)) {
            RNull operandValue__ = (RNull) RTypes.asRNull(operandValue_);
            return doNull(operandValue__);
        }
        if ((state & 0b10) != 0 /* is-active doDouble(double) */ && operandValue_ instanceof Double) {
            double operandValue__ = (double) ((Double) operandValue_);
            return doDouble(operandValue__                 );
        }
        if ((state & 0b100) != 0 /* is-active doInt(int) */ && operandValue_ instanceof Integer) {
            int operandValue__ = (int) ((Integer) operandValue_);
            return doInt(operandValue__                 );
        }
        if ((state & 0b1000) != 0 /* is-active doLogical(byte) */ && operandValue_ instanceof Byte) {
            byte operandValue__ = (byte) ((Byte) operandValue_);
            return doLogical(operandValue__                 );
        }
        if ((state & 0b10000) != 0 /* is-active doSymbol(RSymbol) */ && operandValue_ instanceof RSymbol) {
            RSymbol operandValue__ = (RSymbol) operandValue_;
            return doSymbol(operandValue__);
        }
        if ((state & 0b100000) != 0 /* is-active doFunction(RFunction) */ && operandValue_ instanceof RFunction) {
            RFunction operandValue__ = (RFunction) operandValue_;
            return doFunction(operandValue__);
        }
        if ((state & 0b1000000) != 0 /* is-active doExpression(RExpression) */ && operandValue_ instanceof RExpression) {
            RExpression operandValue__ = (RExpression) operandValue_;
            return doExpression(operandValue__);
        }
        if ((state & 0b10000000) != 0 /* is-active doLanguage(RPairList) */ && operandValue_ instanceof RPairList) {
            RPairList operandValue__ = (RPairList) operandValue_;
            // A pair list that is not language falls through to the container checks, and after
            // that to doOther or to respecialization.
            if (isLanguage(operandValue__)) {
                return doLanguage(operandValue__);
            }
        }
        // The recorded type index limits this check to the implicit conversions already seen. A
        // value that needs a new conversion misses here and leads to respecialization, which adds
        // its index.
        if ((state & 0b1100000000) != 0 /* is-active doAbstractContainer(RAbstractContainer, GetNamesAttributeNode, VectorAccess) || doAbstractContainerGeneric(RAbstractContainer, GetNamesAttributeNode) */ && RTypesGen.isImplicitRAbstractContainer((state & 0b11111100000000000) >>> 11, operandValue_)) {
            RAbstractContainer operandValue__ = RTypesGen.asImplicitRAbstractContainer((state & 0b11111100000000000) >>> 11, operandValue_);
            if ((state & 0b100000000) != 0 /* is-active doAbstractContainer(RAbstractContainer, GetNamesAttributeNode, VectorAccess) */ && (!isLanguage(operandValue__))) {
                // The first entry whose VectorAccess supports the operand wins. If none does,
                // control moves on to the generic path when that path is active.
                for (AbstractContainerData s1_ = this.abstractContainerCache; s1_ != null; s1_ = s1_.next) {
                    if (s1_.uAccess.supports(operandValue__)) {
                        return doAbstractContainer(operandValue__, s1_.getNamesNode, s1_.uAccess);
                    }
                }
            }
            if ((state & 0b1000000000) != 0 /* is-active doAbstractContainerGeneric(RAbstractContainer, GetNamesAttributeNode) */ && (!isLanguage(operandValue__))) {
                return doAbstractContainerGeneric(operandValue__, this.abstractContainerGetNamesNode);
            }
        }
        // doOther runs only if fallbackGuard_ confirms that no other case, active or not, would
        // accept this value.
        if ((state & 0b10000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state, operandValue_)) {
            return doOther(operandValue_);
        }
        // The state is about to change, so the compiled code built on the old state is discarded
        // before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandValue_);
    }

    @Override
    @ExplodeLoop
    public Object executeExpression(Object operandValue_) {
        // Same dispatch as execute. Both entry points share the state bits and the cache, so
        // specializing through either one serves the other.
        int state = specializationState;
        if ((state & 0b1) != 0 /* is-active doNull(RNull) */ && RTypes.isRNull(operandValue_)) {
            RNull operandValue__ = (RNull) RTypes.asRNull(operandValue_);
            return doNull(operandValue__);
        }
        if ((state & 0b10) != 0 /* is-active doDouble(double) */ && operandValue_ instanceof Double) {
            double operandValue__ = (double) ((Double) operandValue_);
            return doDouble(operandValue__                 );
        }
        if ((state & 0b100) != 0 /* is-active doInt(int) */ && operandValue_ instanceof Integer) {
            int operandValue__ = (int) ((Integer) operandValue_);
            return doInt(operandValue__                 );
        }
        if ((state & 0b1000) != 0 /* is-active doLogical(byte) */ && operandValue_ instanceof Byte) {
            byte operandValue__ = (byte) ((Byte) operandValue_);
            return doLogical(operandValue__                 );
        }
        if ((state & 0b10000) != 0 /* is-active doSymbol(RSymbol) */ && operandValue_ instanceof RSymbol) {
            RSymbol operandValue__ = (RSymbol) operandValue_;
            return doSymbol(operandValue__);
        }
        if ((state & 0b100000) != 0 /* is-active doFunction(RFunction) */ && operandValue_ instanceof RFunction) {
            RFunction operandValue__ = (RFunction) operandValue_;
            return doFunction(operandValue__);
        }
        if ((state & 0b1000000) != 0 /* is-active doExpression(RExpression) */ && operandValue_ instanceof RExpression) {
            RExpression operandValue__ = (RExpression) operandValue_;
            return doExpression(operandValue__);
        }
        if ((state & 0b10000000) != 0 /* is-active doLanguage(RPairList) */ && operandValue_ instanceof RPairList) {
            RPairList operandValue__ = (RPairList) operandValue_;
            if (isLanguage(operandValue__)) {
                return doLanguage(operandValue__);
            }
        }
        if ((state & 0b1100000000) != 0 /* is-active doAbstractContainer(RAbstractContainer, GetNamesAttributeNode, VectorAccess) || doAbstractContainerGeneric(RAbstractContainer, GetNamesAttributeNode) */ && RTypesGen.isImplicitRAbstractContainer((state & 0b11111100000000000) >>> 11, operandValue_)) {
            RAbstractContainer operandValue__ = RTypesGen.asImplicitRAbstractContainer((state & 0b11111100000000000) >>> 11, operandValue_);
            if ((state & 0b100000000) != 0 /* is-active doAbstractContainer(RAbstractContainer, GetNamesAttributeNode, VectorAccess) */ && (!isLanguage(operandValue__))) {
                for (AbstractContainerData s1_ = this.abstractContainerCache; s1_ != null; s1_ = s1_.next) {
                    if (s1_.uAccess.supports(operandValue__)) {
                        return doAbstractContainer(operandValue__, s1_.getNamesNode, s1_.uAccess);
                    }
                }
            }
            if ((state & 0b1000000000) != 0 /* is-active doAbstractContainerGeneric(RAbstractContainer, GetNamesAttributeNode) */ && (!isLanguage(operandValue__))) {
                return doAbstractContainerGeneric(operandValue__, this.abstractContainerGetNamesNode);
            }
        }
        if ((state & 0b10000000000) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state, operandValue_)) {
            return doOther(operandValue_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operandValue_);
    }

    /**
     * Holds the node lock while choosing a case. It publishes the new state and releases the lock
     * before calling the chosen method, so the call itself runs unlocked. hasLock tracks this so
     * the finally block releases the lock only when an exit, such as an exception, left it held.
     */
    private Object executeAndSpecialize(Object operandValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            int exclude = excludeFlags;
            if (RTypes.isRNull(operandValue)) {
                RNull operandValue_ = (RNull) RTypes.asRNull(operandValue);
                // Simple cases only ever add their bit. This method never clears those bits.
                this.specializationState = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return doNull(operandValue_);
            } else if (operandValue instanceof Double) {
                double operandValue_ = (double) operandValue;
                this.specializationState = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return doDouble(operandValue_);
            } else if (operandValue instanceof Integer) {
                int operandValue_ = (int) operandValue;
                this.specializationState = state = state | 0b100;
                lock.unlock();
                hasLock = false;
                return doInt(operandValue_);
            } else if (operandValue instanceof Byte) {
                byte operandValue_ = (byte) operandValue;
                this.specializationState = state = state | 0b1000;
                lock.unlock();
                hasLock = false;
                return doLogical(operandValue_);
            } else if (operandValue instanceof RSymbol) {
                RSymbol operandValue_ = (RSymbol) operandValue;
                this.specializationState = state = state | 0b10000;
                lock.unlock();
                hasLock = false;
                return doSymbol(operandValue_);
            } else if (operandValue instanceof RFunction) {
                RFunction operandValue_ = (RFunction) operandValue;
                this.specializationState = state = state | 0b100000;
                lock.unlock();
                hasLock = false;
                return doFunction(operandValue_);
            } else if (operandValue instanceof RExpression) {
                RExpression operandValue_ = (RExpression) operandValue;
                this.specializationState = state = state | 0b1000000;
                lock.unlock();
                hasLock = false;
                return doExpression(operandValue_);
            } else if (operandValue instanceof RPairList) {
                RPairList operandValue_ = (RPairList) operandValue;
                // A non-language pair list skips this branch and is tried as a container below.
                if (isLanguage(operandValue_)) {
                    this.specializationState = state = state | 0b10000000;
                    lock.unlock();
                    hasLock = false;
                    return doLanguage(operandValue_);
                }
            }
            int typeIdx;
            // The result is a nonzero index when the value can be viewed as an RAbstractContainer,
            // and 0 when it cannot. The index is later stored in bits 11 to 16.
            if ((typeIdx = RTypesGen.specializeImplicitRAbstractContainer(operandValue)) != 0) {
                RAbstractContainer operandValue_ = RTypesGen.asImplicitRAbstractContainer(typeIdx, operandValue);
                // The cached path is considered only while the generic path has not been chosen.
                if (exclude == 0 && (!isLanguage(operandValue_))) {
                    {
                        int count0_ = 0;
                        AbstractContainerData s0_ = this.abstractContainerCache;
                        // When the cached path is active, the list is searched for an entry that
                        // supports the operand. count0_ counts the entries passed, so it equals
                        // the list length when nothing matches.
                        if ((state & 0b100000000) != 0 /* is-active doAbstractContainer(RAbstractContainer, GetNamesAttributeNode, VectorAccess) */) {
                            {
                                while (s0_ != null) {
                                    if (s0_.uAccess.supports(operandValue_)) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    count0_++;
                                }
                            }
                        }
                        if (s0_ == null) {
                            {
                                // The operand supplies a fresh VectorAccess, which is adopted as a
                                // child of this node.
                                VectorAccess uAccess__ = super.insert((operandValue_.access()));
                                // A new entry is added only if its access supports the operand and
                                // the list is below the configured limit. For example, with a
                                // limit of 4 and four entries that do not match, count0_ is 4, 4 <
                                // 4 fails, s0_ stays null, and the generic path follows.
                                if (uAccess__.supports(operandValue_) && (count0_ < (DSLConfig.getGenericVectorAccessCacheSize()))) {
                                    // The new entry takes the old head as its next and then
                                    // becomes the head, so the list grows at the front.
                                    s0_ = super.insert(new AbstractContainerData(this.abstractContainerCache));
                                    s0_.getNamesNode = s0_.insertAccessor(SpecialAttributesFunctions.GetNamesAttributeNode.create());
                                    s0_.uAccess = s0_.insertAccessor(uAccess__);
                                    this.abstractContainerCache = s0_;
                                    // The index is ORed into the existing bits, so several source
                                    // types can be accepted at once.
                                    state = state | (typeIdx << 11);
                                    this.specializationState = state = state | 0b100000000;
                                }
                            }
                        } else {
                            // An existing entry matched, but the index is still ORed in, because
                            // this value may have needed a different implicit conversion.
                            state = state | (typeIdx << 11);
                            this.specializationState = state = state | 0b100000000;
                        }
                        // s0_ is null here either because the fresh access did not support the
                        // operand or because the list was full.
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doAbstractContainer(operandValue_, s0_.getNamesNode, s0_.uAccess);
                        }
                    }
                }
                // Reached when the cached path was refused or excluded. From here on, the generic
                // path handles every non-language container.
                if ((!isLanguage(operandValue_))) {
                    {
                        this.abstractContainerGetNamesNode = super.insert((SpecialAttributesFunctions.GetNamesAttributeNode.create()));
                        // The exclude bit stops any later call from rebuilding the list.
                        exclude = exclude | 0b1;
                        this.excludeFlags = exclude;
                        // The list is dropped, and the mask 0xfffffeff clears bit 8 (256), so the
                        // fast path stops walking a list that no longer exists.
                        this.abstractContainerCache = null;
                        state = state & 0xfffffeff /* remove-active doAbstractContainer(RAbstractContainer, GetNamesAttributeNode, VectorAccess) */;
                        state = state | (typeIdx << 11);
                        this.specializationState = state = state | 0b1000000000;
                        lock.unlock();
                        hasLock = false;
                        return doAbstractContainerGeneric(operandValue_, this.abstractContainerGetNamesNode);
                    }
                }
            }
            // Everything left ends here: language containers, and values that are neither a simple
            // kind nor a container.
            this.specializationState = state = state | 0b10000000000;
            lock.unlock();
            hasLock = false;
            return doOther(operandValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Counts only bits 0 to 10, since the type index bits are not cases. No bits gives
     * UNINITIALIZED. Exactly one bit with at most one cache entry gives MONOMORPHIC. For example,
     * state 256 with a single entry is monomorphic, but with two entries it is polymorphic.
     */
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b11111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // For a nonzero x, x & (x - 1) clears the lowest set bit, so the result is 0 only when
            // exactly one bit is set. For example, 0b110 & 0b101 = 0b100, which is nonzero, so the
            // node is polymorphic.
            if (((state & 0b11111111111) & ((state & 0b11111111111) - 1)) == 0 /* is-single-active  */) {
                AbstractContainerData cache_abstractContainerCache__ = this.abstractContainerCache;
                if ((cache_abstractContainerCache__ == null || cache_abstractContainerCache__.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false whenever the value belongs to a case that is not yet active, so doOther does
     * not absorb values that should trigger specialization. Language pair lists and non-language
     * containers always return false whatever the state, because the earlier checks cover them.
     * The container test here accepts every implicit conversion, not just the recorded ones.
     */
    private static boolean fallbackGuard_(int state, Object operandValue_) {
        if ((state & 0b1) == 0 /* is-not-active doNull(RNull) */ && RTypes.isRNull(operandValue_)) {
            return false;
        }
        if ((state & 0b10) == 0 /* is-not-active doDouble(double) */ && operandValue_ instanceof Double) {
            return false;
        }
        if ((state & 0b100) == 0 /* is-not-active doInt(int) */ && operandValue_ instanceof Integer) {
            return false;
        }
        if ((state & 0b1000) == 0 /* is-not-active doLogical(byte) */ && operandValue_ instanceof Byte) {
            return false;
        }
        if ((state & 0b10000) == 0 /* is-not-active doSymbol(RSymbol) */ && operandValue_ instanceof RSymbol) {
            return false;
        }
        if ((state & 0b100000) == 0 /* is-not-active doFunction(RFunction) */ && operandValue_ instanceof RFunction) {
            return false;
        }
        if ((state & 0b1000000) == 0 /* is-not-active doExpression(RExpression) */ && operandValue_ instanceof RExpression) {
            return false;
        }
        if (operandValue_ instanceof RPairList) {
            RPairList operandValue__ = (RPairList) operandValue_;
            if (isLanguage(operandValue__)) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRAbstractContainer(operandValue_)) {
            RAbstractContainer operandValue__ = RTypesGen.asImplicitRAbstractContainer(operandValue_);
            if ((!isLanguage(operandValue__))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Factory for the three-flag form; it keeps the default of the superclass constructor that
     * omits forRFFI.
     */
    public static CastExpressionNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastExpressionNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

    /**
     * Factory that also passes forRFFI on to the superclass.
     */
    public static CastExpressionNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        return new CastExpressionNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    /**
     * One cache entry. It pairs a VectorAccess with its own names node, and chains to older
     * entries through next.
     */
    @GeneratedBy(CastExpressionNode.class)
    private static final class AbstractContainerData extends Node {

        /**
         * Older entry, or null at the end of the list. Being a child links the whole chain into
         * the node tree.
         */
        @Child AbstractContainerData next;
        @Child SpecialAttributesFunctions.GetNamesAttributeNode getNamesNode;
        /**
         * Access object that decides whether this entry fits an operand, through supports, and is
         * then passed on to doAbstractContainer.
         */
        @Child VectorAccess uAccess;

        AbstractContainerData(AbstractContainerData next) {
            this.next = next;
        }

        /**
         * Reports NONE so that entries do not add to the cost of the tree; the enclosing node
         * reports cost for the whole list.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T n) {
            // insert is protected in Node, so this method lets the enclosing node adopt children
            // into this entry.
            return super.insert(n);
        }

    }
}
