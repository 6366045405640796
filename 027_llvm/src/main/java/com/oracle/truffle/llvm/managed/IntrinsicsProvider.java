/*
 * Builds a name-to-factory table of intrinsics that starts as a copy of the inherited FACTORIES
 * table. It then replaces the allocation routines (malloc, calloc, realloc, free and the truffle
 * allocation entry points) with managed-memory nodes and adds a few new names. The table is filled
 * once, in the static initializer. getFactory looks in this table first and falls back to the
 * inherited lookup when a name is not in it.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.llvm.managed.nodes.alloc.AllocationNodes;
import com.oracle.truffle.llvm.intrinsics.memory.MemoryIntrinsicNodes;
import com.oracle.truffle.llvm.parser.factories.BasicIntrinsicsProvider;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMMemoryIntrinsicFactory;

import java.util.concurrent.ConcurrentHashMap;

public class IntrinsicsProvider extends BasicIntrinsicsProvider {

    public IntrinsicsProvider(LLVMLanguage language) {
        super(language);
    }

    @Override
    protected LLVMTypedIntrinsicFactory getFactory(String name) {
        LLVMTypedIntrinsicFactory factory = getFactoryDemangle(name, factories);
        return factory != null ? factory : super.getFactory(name);
    }

    protected static final ConcurrentHashMap<String, LLVMTypedIntrinsicFactory> factories;

    static {
        factories = new ConcurrentHashMap<>();
        // The copy must come before the register calls, because replaceIntrinsic expects every
        // name it replaces to be present already.
        factories.putAll(FACTORIES);

        registerMallocIntrinsics();
        registerTruffleIntrinsics();
    }

    private static void registerMallocIntrinsics() {
        addIntrinsic("sulong_malloc_native", (args, nodeFactory) -> LLVMMemoryIntrinsicFactory.LLVMMallocNodeGen.create(args.get(1)));

        // One factory instance is shared, so malloc and default_malloc build the same allocation
        // node from the size argument at index 1.
        LLVMIntrinsicFactory allocateIntrinsic = (args, nodeFactory) -> AllocationNodes.allocate(args.get(1));
        replaceIntrinsic("malloc", allocateIntrinsic);
        addIntrinsic("default_malloc", allocateIntrinsic);

        replaceIntrinsic("calloc", (args, nodeFactory) -> MemoryIntrinsicNodes.CallocNode.create(args.get(1), args.get(2)));
        replaceIntrinsic("realloc", (args, nodeFactory) -> MemoryIntrinsicNodes.ReallocNode.create(args.get(1), args.get(2)));
        replaceIntrinsic("free", (args, nodeFactory) -> MemoryIntrinsicNodes.FreeNode.create(args.get(1)));
    }

    private static void registerTruffleIntrinsics() {
        replaceIntrinsic("truffle_managed_malloc", (args, nodeFactory) -> AllocationNodes.allocate(args.get(1)));
        replaceIntrinsic("truffle_virtual_malloc", (args, nodeFactory) -> AllocationNodes.allocate(args.get(1)));
    }

    private static void addIntrinsic(String name, LLVMIntrinsicFactory factory) {
        add(name, factory, factories);
    }

    private static void replaceIntrinsic(String name, LLVMIntrinsicFactory factory) {
        // Unlike add, this writes straight into the table; the assertion only fires when
        // assertions are enabled, and otherwise a missing name is simply added.
        LLVMTypedIntrinsicFactory previous = factories.put(name, factory);
        assert previous != null : "intrinsic to be replaced needs to exist";
    }

}
