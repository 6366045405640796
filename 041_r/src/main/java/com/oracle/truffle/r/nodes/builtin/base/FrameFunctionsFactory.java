/*
 * Each nested class here is a node that routes one FrameFunctions builtin's execute entry points
 * to its specialization method (sysCall, matchCall, sysFrame and so on). The first call runs
 * through executeAndSpecialize, which checks the argument types, creates any per-node helpers and
 * sets a bit in the node's state. Later calls read that bit and go straight to the specialization.
 * A call whose arguments do not fit the active path invalidates compiled code and specializes
 * again, or throws UnsupportedSpecializationException when no specialization accepts the
 * arguments. getCost reports UNINITIALIZED, MONOMORPHIC or POLYMORPHIC from the same bits.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

/**
 * Holds only nested node classes; callers obtain nodes through each class's static create methods,
 * because every node constructor is private.
 */
@GeneratedBy(FrameFunctions.class)
public final class FrameFunctionsFactory {

	/**
	 * Node for SysCall: a single Integer-argument specialization that needs one SysCallsIterator
	 * child, created lazily under the node lock.
	 */
	@GeneratedBy(FrameFunctions.SysCall.class)
    public static final class SysCallNodeGen extends FrameFunctions.SysCall {

        /**
         * Bit 0b1 means the child exists and the int specialization is active; volatile so a
         * thread that reads it non-zero also sees the callIter written before it.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;

        /**
         * Stays null until the first specialization, so the fast path may only use it when state
         * is non-zero.
         */
        @Node.Child private FrameFunctions.SysCallsIterator callIter;

        private SysCallNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame framePointer, Object arg0Value) {
            // State is read once into a local so the checks below all see the same value even if
            // another thread specializes meanwhile.
            int state = this.state;
            if (state != 0) /* Activated specializations */ {
                // An active node given a non-Integer argument skips this branch and reaches
                // executeAndSpecialize, which then throws for that value.
                if (arg0Value instanceof Integer) {
                    int arg0Int = (int)((Integer) arg0Value);
                    return sysCall(framePointer, arg0Int, this.callIter);
                }
            }
            // Leaving the fast path invalidates compiled code that assumed the current state, so
            // the changed state is picked up when the method is compiled again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(framePointer, arg0Value);
        }

        /**
         * Runs under getLock() so two threads specializing at once cannot both insert a child; the
         * second thread inserts and adopts a fresh iterator again, which is harmless.
         */
        private Object executeAndSpecialize(VirtualFrame framePointer, Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = this.state;
            try {
                if (arg0Value instanceof Integer) {
                    int arg0Int = (int)((Integer) arg0Value);
                    // The child is inserted and stored before the state bit is published; in the
                    // other order the fast path could run sysCall with a null iterator.
                    this.callIter = super.insert(new FrameFunctions.SysCallsIterator());
                    this.state = state = state | 0b1;
                    // The lock is released before sysCall runs, so the builtin's own work is not
                    // done while holding the node lock; hasLock tells the finally block it is
                    // already free.
                    lock.unlock();
                    hasLock = false;
                    return sysCall(framePointer, arg0Int, this.callIter);
                }
                // Reached for any non-Integer argument, including null; the array holds one null
                // entry because this node has no child node for the argument.
                throw new UnsupportedSpecializationException(this, new Node[] { null }, new Object[] { arg0Value });
            } finally {
                // Unlocks only on paths that still hold the lock, namely the exception path,
                // avoiding a second unlock after the early release.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static FrameFunctions.SysCall create() {
            return new FrameFunctionsFactory.SysCallNodeGen();
        }
    }

	 /**
	  * Node for MatchCall with two specializations: a typed one (RFunction, any, Byte,
	  * REnvironment) as bit 0b1 and a generic all-Object one as bit 0b10. Neither needs a child,
	  * so no lock is taken.
	  */
	 @GeneratedBy(FrameFunctions.MatchCall.class)
	    public static final class MatchCallNodeGen extends FrameFunctions.MatchCall {

	        @CompilerDirectives.CompilationFinal private int state;

	        private MatchCallNodeGen() {
	        }

	        @Override
	        public Object execute(VirtualFrame framePointer, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
	            int state = this.state;
	            if (state != 0 /* is-active */ ) {
	                // The mask 0b11 covers both specializations; with both bits clear the node has
	                // never run.
	                if ((state & 0b11) != 0 /* is-active matchCall(RFunction,Object,byte,REnvironment) || matchCall(Object,Object,Object,Object) */ ) {
	                    // The typed path is tried first; it returns only when arg0 is an
	                    // RFunction, arg2 a Byte and arg3 an REnvironment, otherwise control falls
	                    // to the generic check.
	                    if ((state & 0b1) != 0 /* is-active matchCall(RFunction,Object,byte,REnvironment) */ ) {
	                        if (arg0Value instanceof RFunction) {
	                            RFunction arg0Func = (RFunction) arg0Value;
	                            if (arg2Value instanceof Byte) {
	                                byte arg2Byte = (byte) ((Byte) arg2Value);
	                                if (arg3Value instanceof REnvironment) {
	                                    REnvironment arg3Env = (REnvironment) arg3Value;
	                                    return matchCall(arg0Func, arg1Value, arg2Byte, arg3Env);
	                                }
	                            }
	                        }
	                    }
	                    // Once the generic bit is set, any argument mix is accepted here, so the
	                    // node never reaches executeAndSpecialize again.
	                    if ((state & 0b10) != 0 /* is-active matchCall(Object,Object,Object,Object) */ ) {
	                        return matchCall(arg0Value, arg1Value, arg2Value, arg3Value);
	                    }
	                }
	            }
	            // Reached when only the typed bit is set and the arguments do not fit it, or on
	            // the very first call.
	            CompilerDirectives.transferToInterpreterAndInvalidate();
	            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
	        }

	        /**
	         * Picks the typed specialization when all three type checks pass; otherwise it sets
	         * 0b10 and takes the generic path. For example, an Integer in arg2 instead of a Byte
	         * fails the check and activates the generic specialization, so this method never
	         * throws.
	         */
	        private RPairList executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
	            int state = this.state;
	            if (arg0Value instanceof RFunction) {
	                RFunction arg0Func = (RFunction) arg0Value;
	                if (arg2Value instanceof Byte) {
	                    byte arg2Byte = (byte) ((Byte) arg2Value);
	                    if (arg3Value instanceof REnvironment) {
	                        REnvironment arg3Env = (REnvironment) arg3Value;
	                        this.state = state = state | 0b1;
	                        return matchCall(arg0Func, arg1Value, arg2Byte, arg3Env);
	                    }
	                }
	            }

	            {
	                // Setting 0b10 does not clear 0b1, so a node can hold both bits at once.
	                this.state = state = state | 0b10;
	                return matchCall(arg0Value, arg1Value, arg2Value, arg3Value);
	            }

	        }

	        @Override
	        public NodeCost getCost() {
	            int state = this.state;
	            if (state == 0) {
	                return NodeCost.UNINITIALIZED;
	            }
	            // Clearing the lowest set bit leaves zero only when one bit is set: 0b01 & 0b00 is
	            // 0, so MONOMORPHIC; 0b11 & 0b10 is 0b10, so POLYMORPHIC.
	            if ((state & (state - 1)) == 0 /* is-single-active */ ) {
	                return NodeCost.MONOMORPHIC;
	            }
	            return NodeCost.POLYMORPHIC;
	        }

	        public static FrameFunctions.MatchCall create() {
	            return new MatchCallNodeGen();
	        }

	    }
	/**
	 * Node for SysNFrame: takes no argument and keeps no state, so every call goes straight to
	 * sysNFrame.
	 */
	@GeneratedBy(FrameFunctions.SysNFrame.class)
    public static final class SysNFrameNodeGen extends FrameFunctions.SysNFrame {

        private SysNFrameNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame framePointer) {
            
                return sysNFrame(framePointer);
            
        }

        @Override
        public NodeCost getCost() {
            // With no specializations to activate the node is never UNINITIALIZED.
            return NodeCost.MONOMORPHIC;
        }

        public static FrameFunctions.SysNFrame create() {
            return new FrameFunctionsFactory.SysNFrameNodeGen();
        }
    }
	
	/**
	 * Node for SysFrame with one Integer specialization and no child, so specialization needs no
	 * lock.
	 */
	@GeneratedBy(FrameFunctions.SysFrame.class)
    public static final class SysFrameNodeGen extends FrameFunctions.SysFrame {

        @CompilerDirectives.CompilationFinal private int state;

        private SysFrameNodeGen() {
        }

        /**
         * Passes skipDotInternal to the superclass; only create(boolean) uses this constructor.
         */
        private SysFrameNodeGen(boolean skipDotInternal) {
            super(skipDotInternal);
        }

        @Override
        public Object execute(VirtualFrame framePointer, Object arg0Value) {
            // State is read once into a local for the check below.
            int state = this.state;
            if (state != 0) /* Activated specializations */ {
                if (arg0Value instanceof Integer) {
                    int arg0Int = (int)((Integer) arg0Value);
                    return sysFrame(framePointer, arg0Int);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(framePointer, arg0Value);
        }

        /**
         * Int entry point that skips the type check; before activation the int is boxed to an
         * Integer on the way to executeAndSpecialize, so that call always takes the Integer branch
         * and never throws.
         */
        @Override
        public REnvironment executeInt(VirtualFrame framePointer, int arg0Value) {
            int state = this.state;
            if (state != 0) /* Activated specializations */ {
                
                    return sysFrame(framePointer, arg0Value);
                
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(framePointer, arg0Value);
        }

        /**
         * Only sets a bit and calls sysFrame, so unlike the iterator-holding nodes it runs without
         * the lock.
         */
        private REnvironment executeAndSpecialize(VirtualFrame framePointer, Object arg0Value) {
            int state = this.state;
            if (arg0Value instanceof Integer) {
                int arg0Int = (int)((Integer) arg0Value);
                this.state = state = state | 0b1;
                return sysFrame(framePointer, arg0Int);
            }
            // Reached only through execute(VirtualFrame, Object) with a non-Integer argument.
            throw new UnsupportedSpecializationException(this, new Node[] { null }, new Object[] { arg0Value });
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Uses the superclass no-argument constructor, leaving skipDotInternal at whatever default
         * the superclass sets.
         */
        public static FrameFunctions.SysFrame create() {
            return new FrameFunctionsFactory.SysFrameNodeGen();
        }

        public static FrameFunctions.SysFrame create(boolean skipDotInternal) {
            return new FrameFunctionsFactory.SysFrameNodeGen(skipDotInternal);
        }
    }
	
	/**
	 * Node for SysFrames: no argument, one specialization that needs a SysFramesIterator child,
	 * created under the node lock.
	 */
	@GeneratedBy(FrameFunctions.SysFrames.class)
	public static final class SysFramesNodeGen extends FrameFunctions.SysFrames {

	    @CompilerDirectives.CompilationFinal private volatile int state;

	    @Node.Child private FrameFunctions.SysFramesIterator iter;

	    private SysFramesNodeGen() {
	    }

	    @Override
	    public Object execute(VirtualFrame framePointer) {
	        int state = this.state;
	        if (state != 0) /* Activated specializations */ {
	            // There is no argument to check, so once active every call takes this path.
	            return sysFrames(framePointer, this.iter);
	        }
	        CompilerDirectives.transferToInterpreterAndInvalidate();
	        return executeAndSpecialize(framePointer);
	    }

	    /**
	     * Always succeeds: with no argument type to test, the only outcomes are activation or an
	     * exception thrown by sysFrames itself.
	     */
	    private Object executeAndSpecialize(VirtualFrame framePointer) {
	        Lock lock = getLock();
	        boolean hasLock = true;
	        lock.lock();
	        int state = this.state;
	        try {
	            
	                // Stored before the state bit is published so the fast path never sees a null
	                // iter.
	                this.iter = super.insert(new FrameFunctions.SysFramesIterator());
	                this.state = state = state | 0b1;
	                lock.unlock();
	                hasLock = false;
	                return sysFrames(framePointer, this.iter);
	            
	            
	        } finally {
	            if (hasLock) {
	                lock.unlock();
	            }
	        }
	    }

	    @Override
	    public NodeCost getCost() {
	        int state = this.state;
	        if (state == 0) {
	            return NodeCost.UNINITIALIZED;
	        }
	        return NodeCost.MONOMORPHIC;
	    }

	    public static FrameFunctions.SysFrames create() {
	        return new FrameFunctionsFactory.SysFramesNodeGen();
	    }
	}

    

	/**
	 * Node for SysCalls: same shape as SysFrames, with a SysCallsIterator child that feeds
	 * sysCalls.
	 */
	@GeneratedBy(FrameFunctions.SysCalls.class)
    public static final class SysCallsNodeGen extends FrameFunctions.SysCalls {

        @CompilerDirectives.CompilationFinal private volatile int state;

        @Node.Child private FrameFunctions.SysCallsIterator callIter;

        private SysCallsNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame framePointer) {
            int state = this.state;
            if (state != 0) /* Activated specializations */ {
                
                    return sysCalls(framePointer, this.callIter);
                
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(framePointer);
        }

        private Object executeAndSpecialize(VirtualFrame framePointer) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = this.state;
            try {
                
                    // A new iterator is inserted even if another thread specialized first; insert
                    // adopts it as a child of this node.
                    this.callIter = super.insert(new FrameFunctions.SysCallsIterator());
                    this.state = state = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return sysCalls(framePointer, this.callIter);
                
               
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static FrameFunctions.SysCalls create() {
            return new FrameFunctionsFactory.SysCallsNodeGen();
        }
    }
	
	/**
	 * Node for SysParent: one Integer specialization with a SysParentIterator child;
	 * executeAndSpecialize returns the int result of sysParent.
	 */
	@GeneratedBy(FrameFunctions.SysParent.class)
	public static final class SysParentNodeGen extends FrameFunctions.SysParent {

	    @CompilerDirectives.CompilationFinal private volatile int state;

	    @Node.Child private FrameFunctions.SysParentIterator iter;

	    private SysParentNodeGen() {
	    }

	    @Override
	    public Object execute(VirtualFrame framePointer, Object arg0Value) {
	        int state = this.state;
	        // A non-Integer argument on an active node falls through and ends in
	        // UnsupportedSpecializationException.
	        if (state != 0) /* Activated specializations */ {
	            if (arg0Value instanceof Integer) {
	                int arg0Int = (int)((Integer) arg0Value);
	                return sysParent(framePointer, arg0Int, this.iter);
	            }
	        }
	        CompilerDirectives.transferToInterpreterAndInvalidate();
	        return executeAndSpecialize(framePointer, arg0Value);
	    }

	    private int executeAndSpecialize(VirtualFrame framePointer, Object arg0Value) {
	        Lock lock = getLock();
	        boolean hasLock = true;
	        lock.lock();
	        int state = this.state;
	        try {
	            if (arg0Value instanceof Integer) {
	                int arg0Int = (int)((Integer) arg0Value);
	                // Created and adopted under the lock, before state is set.
	                this.iter = super.insert(new FrameFunctions.SysParentIterator());
	                this.state = state = state | 0b1;
	                lock.unlock();
	                hasLock = false;
	                return sysParent(framePointer, arg0Int, this.iter);
	            }
	            throw new UnsupportedSpecializationException(this, new Node[] { null }, new Object[] { arg0Value });
	        } finally {
	            if (hasLock) {
	                lock.unlock();
	            }
	        }
	    }

	    @Override
	    public NodeCost getCost() {
	        int state = this.state;
	        if (state == 0) {
	            return NodeCost.UNINITIALIZED;
	        }
	        return NodeCost.MONOMORPHIC;
	    }

	    public static FrameFunctions.SysParent create() {
	        return new FrameFunctionsFactory.SysParentNodeGen();
	    }
	}
	




	/**
	 * Node for SysFunction: one Integer specialization with no child, specialized without locking,
	 * like SysFrame.
	 */
	@GeneratedBy(FrameFunctions.SysFunction.class)
    public static final class SysFunctionNodeGen extends FrameFunctions.SysFunction {

        @CompilerDirectives.CompilationFinal private int state;

        private SysFunctionNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame framePointer, Object arg0Value) {
            int state = this.state;
            if (state != 0) /* Activated specializations */ {
                if (arg0Value instanceof Integer) {
                    int arg0Int = (int)((Integer) arg0Value);
                    return sysFunction(framePointer, arg0Int);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(framePointer, arg0Value);
        }

        /**
         * Int entry point; once active it calls sysFunction directly, otherwise the boxed value
         * always passes the Integer check in executeAndSpecialize.
         */
        @Override
        public Object executeObject(VirtualFrame framePointer, int arg0Value) {
            int state = this.state;
            if (state != 0) /* Activated specializations */ {
                
                    return sysFunction(framePointer, arg0Value);
            }
            
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(framePointer, arg0Value);
        }

        private Object executeAndSpecialize(VirtualFrame framePointer, Object arg0Value) {
            int state = this.state;
            if (arg0Value instanceof Integer) {
                int arg0Int = (int)((Integer) arg0Value);
                this.state = state = state | 0b1;
                return sysFunction(framePointer, arg0Int);
            }
            throw new UnsupportedSpecializationException(this, new Node[] { null }, new Object[] { arg0Value });
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static FrameFunctions.SysFunction create() {
            return new FrameFunctionsFactory.SysFunctionNodeGen();
        }
    }

	
	/**
	 * Node for SysParents: no argument, one specialization needing a SysParentsIterator child; the
	 * result is an RIntVector.
	 */
	@GeneratedBy(FrameFunctions.SysParents.class)
    public static final class SysParentsNodeGen extends FrameFunctions.SysParents {

        @CompilerDirectives.CompilationFinal private volatile int state;

        @Node.Child private FrameFunctions.SysParentsIterator iter;

        private SysParentsNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame framePointer) {
            int state = this.state;
            if (state != 0) /* Activated specializations */ {
                
                    return sysParents(framePointer, this.iter);
                
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(framePointer);
        }

        private RIntVector executeAndSpecialize(VirtualFrame framePointer) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = this.state;
            try {
                
                    // The iterator must exist before the state bit is set, because the fast path
                    // passes it to sysParents without a null check.
                    this.iter = super.insert(new FrameFunctions.SysParentsIterator());
                    this.state = state = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return sysParents(framePointer, this.iter);
               
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static FrameFunctions.SysParents create() {
            return new FrameFunctionsFactory.SysParentsNodeGen();
        }
    }
	

	
	/**
	 * Node for ParentFrame: one Integer specialization that needs both a ValueProfile for the
	 * argument and a ParentFrameIterator child, both created together under the lock.
	 */
	@GeneratedBy(FrameFunctions.ParentFrame.class)
	public static final class ParentFrameNodeGen extends FrameFunctions.ParentFrame {

	    @CompilerDirectives.CompilationFinal private volatile int state;

	    /**
	     * Equality profile handed to parentFrame with each argument; it is only non-null after
	     * specialization, like iter.
	     */
	    @CompilerDirectives.CompilationFinal private ValueProfile nProfile;

	    @Node.Child private FrameFunctions.ParentFrameIterator iter;

	    private ParentFrameNodeGen() {
	    }

	    @Override
	    public Object execute(VirtualFrame framePointer, Object arg0Value) {
	        int state = this.state;
	        if (state != 0) /* Activated specializations */ {
	            if (arg0Value instanceof Integer) {
	                int arg0Int = (int)((Integer) arg0Value);
	                // Both the profile and the iterator come from fields already set before state
	                // became non-zero.
	                return this.parentFrame(framePointer, arg0Int, this.nProfile, this.iter);
	            }
	        }
	        CompilerDirectives.transferToInterpreterAndInvalidate();
	        return executeAndSpecialize(framePointer, arg0Value);
	    }

	    /**
	     * Int entry point, the counterpart of execute(VirtualFrame, Object); before activation the
	     * boxed int always specializes without an exception.
	     */
	    @Override
	    public REnvironment execute(VirtualFrame framePointer, int arg0Value) {
	        int state = this.state;
	        if (state != 0) /* Activated specializations */ {
	                return this.parentFrame(framePointer, arg0Value, this.nProfile, this.iter);
	            
	        }
	        CompilerDirectives.transferToInterpreterAndInvalidate();
	        return executeAndSpecialize(framePointer, arg0Value);
	    }

	    private REnvironment executeAndSpecialize(VirtualFrame framePointer, Object arg0Value) {
	        Lock lock = getLock();
	        boolean hasLock = true;
	        lock.lock();
	        int state = this.state;
	        try {
	            if (arg0Value instanceof Integer) {
	                int arg0Int = (int)((Integer) arg0Value);
	                // The profile is created before the state write, so no thread on the fast path
	                // ever passes a null profile to parentFrame.
	                this.nProfile = ValueProfile.createEqualityProfile();
	                this.iter = super.insert(new FrameFunctions.ParentFrameIterator());
	                this.state = state = state | 0b1;
	                lock.unlock();
	                hasLock = false;
	                return parentFrame(framePointer, arg0Int, this.nProfile, this.iter);
	            }
	            // Reached only through the Object entry point with a non-Integer argument.
	            throw new UnsupportedSpecializationException(this, new Node[] { null }, new Object[] { arg0Value });
	        } finally {
	            if (hasLock) {
	                lock.unlock();
	            }
	        }
	    }

	    @Override
	    public NodeCost getCost() {
	        int state = this.state;
	        if (state == 0) {
	            return NodeCost.UNINITIALIZED;
	        }
	        return NodeCost.MONOMORPHIC;
	    }

	    public static FrameFunctions.ParentFrame create() {
	        return new FrameFunctionsFactory.ParentFrameNodeGen();
	    }
	}
	
}
