/*
 * Calls a native function that createFunction builds once, and caches both that function object
 * and an InteropLibrary node specialized to it. The first executeObject call takes the interpreter
 * path. Under the node's lock, that path creates the function, adopts the library as a child, sets
 * the state bit and then invokes doCall. Later calls go straight to doCall with the cached pair.
 */
package com.oracle.truffle.llvm.nodes.asm.syscall.posix;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMAMD64PosixCallNode.class)
public final class LLVMAMD64PosixCallNodeGen extends LLVMAMD64PosixCallNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Zero until the first specialization; bit 0 then marks function and nativeExecute as filled,
     * and it is never cleared.
     */
    @CompilationFinal private int state;
    @CompilationFinal private TruffleObject function;
    @Child private InteropLibrary nativeExecute;

    private LLVMAMD64PosixCallNodeGen(String name, String signature) {
        super(name,
                        signature);
    }

    @Override
    public Object executeObject(Object[] arguments) {
        int state_ = state;
        if (state_ != 0) {
            // The library was created for exactly this function object, so it must accept it.
            assert nativeExecute.accepts(function);
            return doCall(arguments, function, nativeExecute);
        }
        // State 0 means nothing is cached yet, so compiled code is dropped before the node fills
        // its fields.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments);
    }

    private Object executeAndSpecialize(Object[] arguments) {
        Lock lock_ = getLock();
        boolean hasLock = true;
        lock_.lock();
        int state_ = state;
        try {
            function = createFunction();
            // insert adopts the library as a child of this node so it becomes part of the node
            // tree.
            nativeExecute = super.insert((INTEROP_LIBRARY.create(function)));
            state_ = state = state_ | 0b1;
            // The lock is released before doCall, so the call itself does not run under it;
            // hasLock then tells the finally block there is nothing left to release.
            lock_.unlock();
            hasLock = false;
            return doCall(arguments, function, nativeExecute);
        } finally {
            if (hasLock) {
                lock_.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMAMD64PosixCallNode create(String name, String signature) {
        return new LLVMAMD64PosixCallNodeGen(name, signature);
    }

}
