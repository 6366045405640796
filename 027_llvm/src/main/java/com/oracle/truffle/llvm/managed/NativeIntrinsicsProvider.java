/*
 * Builds the intrinsic table used by the managed configuration: a copy of the IntrinsicsProvider
 * table without the built-in thread intrinsics, plus pthread, mutex, condition variable, rwlock
 * and __clone entries. getFactory searches only this table and does not fall back to the
 * superclass lookup, so names removed here are not found through the parent table. The table is
 * filled once, in the static initializer, before any instance exists.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.llvm.intrinsics.memory.PThreadCreateNodeGen;
import com.oracle.truffle.llvm.managed.nodes.intrinsics.pthread.CondNodes;
import com.oracle.truffle.llvm.managed.nodes.intrinsics.pthread.MutexNodes;
import com.oracle.truffle.llvm.managed.nodes.intrinsics.pthread.PThreadNodes;
import com.oracle.truffle.llvm.managed.nodes.intrinsics.pthread.RwLockNodes;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.except.LLVMParserException;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNodeFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.ConcurrentHashMap;

public final class NativeIntrinsicsProvider extends IntrinsicsProvider {
    public NativeIntrinsicsProvider(LLVMLanguage language) {
        super(language);
    }

    @Override
    protected LLVMTypedIntrinsicFactory getFactory(String name) {
        // Skipping super.getFactory is what makes the removals below take effect; calling it would
        // search the parent table, which still holds whatever this table removed.
        return getFactoryDemangle(name, nativeFactories);
    }

    protected static final ConcurrentHashMap<String, LLVMTypedIntrinsicFactory> nativeFactories;

    static {
        nativeFactories = new ConcurrentHashMap<>();
        // Java initializes the superclass, including its static block, before this class, so
        // factories already holds the managed allocation entries when it is copied here.
        nativeFactories.putAll(factories);
        registerThreadIntrinsics();
    }

    /**
     * Each addIntrinsic call below resolves to this class's own private addIntrinsic, which hides
     * the parent's and writes into nativeFactories, leaving the parent table unchanged.
     */
    private static void registerThreadIntrinsics() {
        // Removal has to come after the copy, since the copy would otherwise bring these names
        // back; removing a name that is absent does nothing.
        nativeFactories.remove("pthread_exit");
        nativeFactories.remove("__sulong_thread_create");
        nativeFactories.remove("__sulong_thread_join");
        nativeFactories.remove("__sulong_thread_self");
        nativeFactories.remove("__sulong_thread_key_create");
        nativeFactories.remove("__sulong_thread_key_delete");
        nativeFactories.remove("__sulong_thread_getspecific");
        nativeFactories.remove("__sulong_thread_setspecific");

        // pthreads
        addIntrinsic("pthread_equal", (args, nodeFactory) -> PThreadNodes.LongAtomicNode.create(args.get(1), args.get(2)));
        addIntrinsic("pthread_once", (args, nodeFactory) -> PThreadNodes.PointerAtomicNode.create(args.get(1), args.get(2)));

        // mutex
        addIntrinsic("pthread_mutexattr_destroy", (args, nodeFactory) -> MutexNodes.PointerToI32NodeGen.create(args.get(1)));
        addIntrinsic("pthread_mutexattr_init", (args, nodeFactory) -> MutexNodes.PointerToAddressNodeGen.create(args.get(1)));
        addIntrinsic("pthread_mutexattr_settype", (args, nodeFactory) -> MutexNodes.PointerI32StoreNodeGen.create(args.get(1), args.get(2)));

        addIntrinsic("pthread_mutex_destroy", (args, nodeFactory) -> MutexNodes.BitcodeAddressNodeGen.create(args.get(1)));
        addIntrinsic("pthread_mutex_init", (args, nodeFactory) -> MutexNodes.PointerI32LoadNodeGen.create(args.get(1), args.get(2)));
        addIntrinsic("pthread_mutex_lock", (args, nodeFactory) -> MutexNodes.KeyedPointerNodeGen.create(args.get(1)));
        addIntrinsic("pthread_mutex_trylock", (args, nodeFactory) -> MutexNodes.LockedKeyPointerNodeGen.create(args.get(1)));
        addIntrinsic("pthread_mutex_unlock", (args, nodeFactory) -> MutexNodes.KeyedAddressNodeGen.create(args.get(1)));

        // condition
        addIntrinsic("pthread_cond_destroy", (args, nodeFactory) -> CondNodes.UnaryPointerCache.create(args.get(1)));
        addIntrinsic("pthread_cond_init", (args, nodeFactory) -> CondNodes.BinaryPointerCache.create(args.get(1), args.get(2)));
        addIntrinsic("pthread_cond_broadcast", (args, nodeFactory) -> CondNodes.UnaryPointerLookup.create(args.get(1)));
        addIntrinsic("pthread_cond_signal", (args, nodeFactory) -> CondNodes.UnaryPointerDispatch.create(args.get(1)));
        addIntrinsic("pthread_cond_wait", (args, nodeFactory) -> CondNodes.BinaryPointerDispatch.create(args.get(1), args.get(2)));

        // rwlock
        addIntrinsic("pthread_rwlock_destroy", (args, nodeFactory) -> RwLockNodes.Destroy.create(args.get(1)));
        addIntrinsic("pthread_rwlock_init", (args, nodeFactory) -> RwLockNodes.Init.create(args.get(1), args.get(2)));
        addIntrinsic("pthread_rwlock_rdlock", (args, nodeFactory) -> RwLockNodes.ReadLock.create(args.get(1)));
        addIntrinsic("pthread_rwlock_tryrdlock", (args, nodeFactory) -> RwLockNodes.TryReadLock.create(args.get(1)));
        addIntrinsic("pthread_rwlock_wrlock", (args, nodeFactory) -> RwLockNodes.WriteLock.create(args.get(1)));
        addIntrinsic("pthread_rwlock_trywrlock", (args, nodeFactory) -> RwLockNodes.TryWriteLock.create(args.get(1)));
        addIntrinsic("pthread_rwlock_unlock", (args, nodeFactory) -> RwLockNodes.Unlock.create(args.get(1)));

        // __clone takes either 4 or 7 arguments
        addIntrinsic("__clone", (args, nodeFactory) -> {
            // The argument list holds one entry more than the C call, so the 4-argument form gives
            // size 5 and the 7-argument form size 8, with the C arguments at indices 1 through 4
            // or 1 through 7.
            if (args.size() == 5) {
                // the last 3 arguments default to NULL
                LLVMSimpleLiteralNode.LLVMNativePointerLiteralNode parentTidNullPtr = LLVMSimpleLiteralNodeFactory.LLVMNativePointerLiteralNodeGen.create(LLVMNativePointer.createNull());

                LLVMSimpleLiteralNode.LLVMNativePointerLiteralNode childTidNullPtr = LLVMSimpleLiteralNodeFactory.LLVMNativePointerLiteralNodeGen.create(LLVMNativePointer.createNull());
                LLVMSimpleLiteralNode.LLVMNativePointerLiteralNode tlsNullPtr = LLVMSimpleLiteralNodeFactory.LLVMNativePointerLiteralNodeGen.create(LLVMNativePointer.createNull());

                // Three separate null literal nodes are created, one per missing argument, since a
                // Truffle node can be adopted by only one parent.
                return PThreadCreateNodeGen.create(args.get(1), args.get(2), args.get(3), args.get(4), parentTidNullPtr, childTidNullPtr, tlsNullPtr);
            } else if (args.size() == 8) {
                return PThreadCreateNodeGen.create(args.get(1), args.get(2), args.get(3), args.get(4), args.get(5), args.get(6), args.get(7));
            } else {
                // Invalidates compiled code before throwing, so the error is raised in the
                // interpreter; this happens whenever a __clone node is requested with any other
                // argument count.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new LLVMParserException(String.format("Invalid number of arguments for __clone: expecting either 4 or 7 arguments, but got %s", args.size()));
            }
        });

    }

    private static void addIntrinsic(String name, LLVMIntrinsicFactory factory) {
        // Writes into nativeFactories through the inherited add helper; the parent's own
        // addIntrinsic writes to the parent table instead.
        add(name, factory, nativeFactories);
    }

}
