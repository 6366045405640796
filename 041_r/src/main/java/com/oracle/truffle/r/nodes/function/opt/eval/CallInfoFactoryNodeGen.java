/*
 * Builds a CallInfo from a callee and its arguments by choosing among several paths at run time,
 * and records the paths used so far as bits in state_. A callee given as a symbol with pair-list
 * arguments goes through a linked chain of cache entries. Each entry is keyed by symbol name and
 * frame layout and holds its own lookup node and profiles. When the chain would grow past its
 * limit, the chain is dropped and one uncached entry serves every symbol from then on. A callee
 * given as a function takes one of two paths, chosen by whether the arguments are RNull or a pair
 * list, and anything else goes to fallback. execute only reads state, and every new case drops to
 * executeAndSpecialize, which changes the node's children under the node lock.
 */
package com.oracle.truffle.r.nodes.function.opt.eval;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.access.variables.ReadVariableNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CallInfoFactoryNode.class)
@SuppressWarnings("javadoc")
public final class CallInfoFactoryNodeGen extends CallInfoFactoryNode {

    /**
     * Shared factory for the pair-list library nodes that each path inserts. Each node is created
     * with createDispatched(1), so it handles one receiver type before dispatching generically.
     */
    private static final LibraryFactory<RPairListLibrary> R_PAIR_LIST_LIBRARY_ = LibraryFactory.resolve(RPairListLibrary.class);
    /**
     * Bit set of active paths: 0b1 cached symbol, 0b10 uncached symbol, 0b100 function with RNull
     * arguments, 0b1000 function with a pair list, 0b10000 fallback. It is written only while the
     * lock is held and is read without it in execute.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0b1 marks the cached symbol path as replaced by the uncached one. Once it is set,
     * executeAndSpecialize never builds cached entries again.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of a singly linked chain of entries. A new entry takes the old head as its next, so the
     * newest entry is checked first.
     */
    @Node.Child private CreateFunctionInfoFromSymbolCachedData createFunctionInfoFromSymbolCached_cache;
    @Node.Child private CreateFunctionInfoFromSymbolUncachedData createFunctionInfoFromSymbolUncached_cache;
    @Node.Child private RPairListLibrary createFunctionInfo0_plLib_;
    @Node.Child private RPairListLibrary createFunctionInfo1_plLib_;

    private CallInfoFactoryNodeGen() {
    }

    @Override
    @ExplodeLoop
    CallInfo execute(Object fun, Object args, REnvironment env) {
        int state = state_;
        if (state != 0) {
            // The symbol paths also require pair-list arguments. A symbol with any other arguments
            // falls through to the later checks and then to respecialization.
            if ((state & 0b11) != 0 && fun instanceof RSymbol) {
                RSymbol funSymbol_ = (RSymbol) fun;
                if (args instanceof RPairList) {
                    RPairList argsList0_ = (RPairList) args;
                    if ((state & 0b1) != 0) {
                        CreateFunctionInfoFromSymbolCachedData s0_ = createFunctionInfoFromSymbolCached_cache;
                        while (s0_ != null) {
                            // An entry matches only when both the name and the frame descriptor of
                            // env's frame are equal to the cached ones. For example, the same name
                            // looked up from two environments whose frames have different
                            // descriptors needs two entries.
                            if (s0_.cachedFunName_.equals(funSymbol_.getName()) && env.getFrame(s0_.frameAccessProfile_).getFrameDescriptor() == s0_.cachedFrameDesc_) {
                                return createFunctionInfoFromSymbolCached(funSymbol_, argsList0_, env, s0_.cachedFunName_, s0_.cachedFrameDesc_, s0_.readFunNode_, s0_.frameProfile_, s0_.frameAccessProfile_, s0_.ignoredProfile_, s0_.plLib_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state & 0b10) != 0) {
                        CreateFunctionInfoFromSymbolUncachedData s1_ = createFunctionInfoFromSymbolUncached_cache;
                        if (s1_ != null) {
                            return createFunctionInfoFromSymbolUncached(funSymbol_, argsList0_, env, s1_.frameProfile_, s1_.frameAccessProfile_, s1_.ignoredProfile_, s1_.plLib_);
                        }
                    }
                }
            }
            if ((state & 0b1100) != 0 && fun instanceof RFunction) {
                RFunction fun1_ = (RFunction) fun;
                if ((state & 0b100) != 0 && args instanceof RNull) {
                    RNull args1_ = (RNull) args;
                    return createFunctionInfo(fun1_, args1_, env, createFunctionInfo0_plLib_);
                }
                if ((state & 0b1000) != 0 && args instanceof RPairList) {
                    RPairList args2_ = (RPairList) args;
                    return createFunctionInfo(fun1_, args2_, env, createFunctionInfo1_plLib_);
                }
            }
            // The guard keeps fallback from taking arguments that a path not yet activated would
            // accept, so those go to respecialization instead.
            if ((state & 0b10000) != 0 && fallbackGuard_(state, fun, args, env)) {
                return fallback(fun, args, env);
            }
        }
        // Nothing active matched, so compiled code for this node is invalidated before the node
        // rewrites itself.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fun, args, env);
    }

    /**
     * Tests the cases in the same order as execute, activates the first one that applies, and
     * releases the lock before calling the chosen method. hasLock makes the finally block unlock
     * only when an exception escapes before the explicit unlock.
     */
    private CallInfo executeAndSpecialize(Object fun, Object args, REnvironment env) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            if (fun instanceof RSymbol) {
                RSymbol funSymbol_ = (RSymbol) fun;
                if (args instanceof RPairList) {
                    RPairList argsList0_ = (RPairList) args;
                    if ((exclude & 0b1) == 0) {
                        int count0_ = 0;
                        CreateFunctionInfoFromSymbolCachedData s0_ = createFunctionInfoFromSymbolCached_cache;
                        // The chain is walked again under the lock, counting entries that do not
                        // match. Another thread may have added a matching entry after execute read
                        // the state.
                        if ((state & 0b1) != 0) {
                            while (s0_ != null) {
                                if (!s0_.cachedFunName_.equals(funSymbol_.getName()) || env.getFrame(s0_.frameAccessProfile_).getFrameDescriptor() != s0_.cachedFrameDesc_) {
                                    count0_++;
                                    s0_ = s0_.next_;
                                } else {
                                    break;
                                }
                            }
                        }
                        if (s0_ == null) {
                            String cachedFunName__ = funSymbol_.getName();
                            if (cachedFunName__.equals(funSymbol_.getName())) {
                                FrameDescriptor cachedFrameDesc__ = env.getFrame().getFrameDescriptor();
                                ValueProfile frameAccessProfile__ = ValueProfile.createClassProfile();
                                // A new entry is added only while the number of existing entries
                                // is below DSLConfig.getCacheSize(100). For example, if that limit
                                // is 3 and three non-matching entries exist, count0_ is 3, no
                                // entry is made, s0_ stays null, and control reaches the uncached
                                // path below.
                                if (env.getFrame(frameAccessProfile__).getFrameDescriptor() == cachedFrameDesc__ && (count0_ < DSLConfig.getCacheSize(100))) {
                                    // The entry is adopted through insert, and its own children
                                    // are adopted through insertAccessor, so all of them sit in
                                    // the node tree.
                                    s0_ = super.insert(new CreateFunctionInfoFromSymbolCachedData(createFunctionInfoFromSymbolCached_cache));
                                    s0_.cachedFunName_ = cachedFunName__;
                                    s0_.cachedFrameDesc_ = cachedFrameDesc__;
                                    s0_.readFunNode_ = s0_.insertAccessor((ReadVariableNode.createFunctionLookup(cachedFunName__)));
                                    s0_.frameProfile_ = ValueProfile.createClassProfile();
                                    s0_.frameAccessProfile_ = frameAccessProfile__;
                                    s0_.ignoredProfile_ = BranchProfile.create();
                                    s0_.plLib_ = s0_.insertAccessor((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                                    createFunctionInfoFromSymbolCached_cache = s0_;
                                    state_ = state = state | 0b1;
                                }
                            }
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return createFunctionInfoFromSymbolCached(funSymbol_, argsList0_, env, s0_.cachedFunName_, s0_.cachedFrameDesc_, s0_.readFunNode_, s0_.frameProfile_, s0_.frameAccessProfile_, s0_.ignoredProfile_, s0_.plLib_);
                        }
                    }
                    // The cached variant is exhausted or excluded: switch to the uncached one for good.
                    CreateFunctionInfoFromSymbolUncachedData s1_ = super.insert(new CreateFunctionInfoFromSymbolUncachedData());
                    s1_.frameProfile_ = ValueProfile.createClassProfile();
                    s1_.frameAccessProfile_ = ValueProfile.createClassProfile();
                    s1_.ignoredProfile_ = BranchProfile.create();
                    s1_.plLib_ = s1_.insertAccessor((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                    createFunctionInfoFromSymbolUncached_cache = s1_;
                    // Setting the exclude bit, dropping the chain and clearing bit 0b1 together
                    // mean that execute never consults cached entries again. From then on, every
                    // symbol with pair-list arguments uses s1_.
                    exclude_ = exclude = exclude | 0b1;
                    createFunctionInfoFromSymbolCached_cache = null;
                    state = state & ~0b1;
                    state_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return createFunctionInfoFromSymbolUncached(funSymbol_, argsList0_, env, s1_.frameProfile_, s1_.frameAccessProfile_, s1_.ignoredProfile_, s1_.plLib_);
                }
            }
            // Each function path inserts its own library node and sets its own bit the first time
            // it is seen. The two paths can be active at once.
            if (fun instanceof RFunction) {
                RFunction fun1_ = (RFunction) fun;
                if (args instanceof RNull) {
                    RNull args1_ = (RNull) args;
                    createFunctionInfo0_plLib_ = super.insert((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                    state_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return createFunctionInfo(fun1_, args1_, env, createFunctionInfo0_plLib_);
                }
                if (args instanceof RPairList) {
                    RPairList args2_ = (RPairList) args;
                    createFunctionInfo1_plLib_ = super.insert((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                    state_ = state = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return createFunctionInfo(fun1_, args2_, env, createFunctionInfo1_plLib_);
                }
            }
            // Any other combination, such as a symbol with RNull arguments or a callee of another
            // type, activates fallback.
            state_ = state = state | 0b10000;
            lock.unlock();
            hasLock = false;
            return fallback(fun, args, env);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // state & (state - 1) is zero only when a single bit is set. For example, 0b100 & 0b011 is
        // 0, which is monomorphic, while 0b1100 is polymorphic. A cached path with two or more
        // entries counts as polymorphic even when it is the only active path.
        if ((state & (state - 1)) == 0) {
            CreateFunctionInfoFromSymbolCachedData s0_ = createFunctionInfoFromSymbolCached_cache;
            if (s0_ == null || s0_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    // The fallback applies unless a not yet active specialization would accept the arguments.
    private static boolean fallbackGuard_(int state, Object fun, Object args, REnvironment env) {
        // This tests 0b10, not 0b1. While the uncached path is off, a symbol with pair-list
        // arguments that misses every entry is refused here, so execute respecializes and adds an
        // entry.
        if ((state & 0b10) == 0 && fun instanceof RSymbol && args instanceof RPairList) {
            return false;
        }
        if (fun instanceof RFunction) {
            if ((state & 0b100) == 0 && args instanceof RNull) {
                return false;
            }
            if ((state & 0b1000) == 0 && args instanceof RPairList) {
                return false;
            }
        }
        return true;
    }

    /**
     * One cache entry for a symbol callee. It is a Node so that its lookup node and library are
     * adopted as its children.
     */
    @GeneratedBy(CallInfoFactoryNode.class)
    private static final class CreateFunctionInfoFromSymbolCachedData extends Node {

        @Node.Child CreateFunctionInfoFromSymbolCachedData next_;
        @CompilerDirectives.CompilationFinal String cachedFunName_;
        @CompilerDirectives.CompilationFinal FrameDescriptor cachedFrameDesc_;
        @Node.Child ReadVariableNode readFunNode_;
        @CompilerDirectives.CompilationFinal ValueProfile frameProfile_;
        @CompilerDirectives.CompilationFinal ValueProfile frameAccessProfile_;
        @CompilerDirectives.CompilationFinal BranchProfile ignoredProfile_;
        @Node.Child RPairListLibrary plLib_;

        CreateFunctionInfoFromSymbolCachedData(CreateFunctionInfoFromSymbolCachedData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Entry for the uncached symbol path. It has the same profiles and library as a cached entry
     * but no name, frame descriptor or lookup node, so it serves any symbol.
     */
    @GeneratedBy(CallInfoFactoryNode.class)
    private static final class CreateFunctionInfoFromSymbolUncachedData extends Node {

        @CompilerDirectives.CompilationFinal ValueProfile frameProfile_;
        @CompilerDirectives.CompilationFinal ValueProfile frameAccessProfile_;
        @CompilerDirectives.CompilationFinal BranchProfile ignoredProfile_;
        @Node.Child RPairListLibrary plLib_;

        CreateFunctionInfoFromSymbolUncachedData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * The constructor is private, so every instance comes from here and starts with no active
     * path.
     */
    public static CallInfoFactoryNode create() {
        return new CallInfoFactoryNodeGen();
    }
}
