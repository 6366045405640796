/*
 * Maps C function names to factories that build Truffle nodes for managed mode, starting from a
 * copy of the base provider's table and then overriding allocation, polyglot buffer and long
 * double math entries. The table is a static map filled once in the class initializer. Lookups try
 * it first, including demangled names, and fall back to the base provider's own lookup only when
 * it has no entry. replaceIntrinsic expects the name to exist already, while registerIntrinsic
 * adds new names through the base helper.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.llvm.managed.nodes.alloc.ManagedAllocateNodeGen;
import com.oracle.truffle.llvm.managed.nodes.alloc.SpecializedPointerStoreNode;
import com.oracle.truffle.llvm.managed.nodes.intrinsics.Float80Nodes;
import com.oracle.truffle.llvm.managed.nodes.intrinsics.ManagedIntrinsicNodes;
import com.oracle.truffle.llvm.managed.nodes.intrinsics.interop.PolyglotFromBufferNode;
import com.oracle.truffle.llvm.parser.factories.BasicIntrinsicsProvider;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMMemoryIntrinsicFactory;

import java.util.concurrent.ConcurrentHashMap;

public class ManagedIntrinsicsProvider extends BasicIntrinsicsProvider {

    public ManagedIntrinsicsProvider(LLVMLanguage language) {
        super(language);
    }

    @Override
    protected LLVMTypedIntrinsicFactory getFactory(String originalname) {
        // Because the managed table is searched first, any name present here shadows the base
        // provider's factory for that name.
        LLVMTypedIntrinsicFactory factory = getFactoryDemangle(originalname, intrinsicFactories);
        return factory == null ? super.getFactory(originalname) : factory;
    }

    /**
     * Shared by all instances and filled in the static block below; the concurrent map allows
     * lookups from several threads at once.
     */
    protected static final ConcurrentHashMap<String, LLVMTypedIntrinsicFactory> intrinsicFactories = new ConcurrentHashMap<>();

    static {
        // Copying FACTORIES must come first, because replaceIntrinsic asserts that the name it
        // overrides is already in the map.
        intrinsicFactories.putAll(FACTORIES);
        registerMallocIntrinsics();
        registerManagedMallocIntrinsics();
        registerPolyglotIntrinsics();
        registerMathIntrinsics();
    }

    private static void registerPolyglotIntrinsics() {
        // The buffer and length come from argument nodes 1 and 2; the flag is true for
        // polyglot_from_buffer and false for the const variant.
        replaceIntrinsic("polyglot_from_buffer", (nodes, factory) -> PolyglotFromBufferNode.create(true, nodes.get(1), nodes.get(2)));
        replaceIntrinsic("polyglot_from_const_buffer", (nodes, factory) -> PolyglotFromBufferNode.create(false, nodes.get(1), nodes.get(2)));
    }

    private static void registerMallocIntrinsics() {
        // sulong_malloc_native keeps the base runtime malloc node, while the entries below swap
        // the C allocators for managed allocation nodes.
        registerIntrinsic("sulong_malloc_native", (nodes, factory) -> {
            return LLVMMemoryIntrinsicFactory.LLVMMallocNodeGen.create(nodes.get(1));
        });
        // One factory serves both names: malloc must already exist in the table, default_malloc is
        // added as a new entry.
        LLVMIntrinsicFactory malloc = (nodes, factory) -> ManagedAllocateNodeGen.create(nodes.get(1));
        replaceIntrinsic("malloc", malloc);
        registerIntrinsic("default_malloc", malloc);
        replaceIntrinsic("calloc", (nodes, factory) -> ManagedIntrinsicNodes.ManagedBinaryIntrinsic.create(nodes.get(1), nodes.get(2)));
        replaceIntrinsic("realloc", (nodes, factory) -> ManagedIntrinsicNodes.ManagedReallocNode.create(nodes.get(1), nodes.get(2)));
        // posix_memalign passes its out pointer, alignment and size in C argument order as nodes
        // 1, 2 and 3.
        replaceIntrinsic("posix_memalign", (nodes, factory) -> SpecializedPointerStoreNode.create(nodes.get(1), nodes.get(2), nodes.get(3)));
        replaceIntrinsic("free", (nodes, factory) -> ManagedIntrinsicNodes.ManagedFreeIntrinsic.create(nodes.get(1)));
        // C's aligned_alloc takes alignment then size, so node 2 is the size and the alignment in
        // node 1 is not passed on.
        replaceIntrinsic("aligned_alloc", (nodes, factory) -> ManagedAllocateNodeGen.create(nodes.get(2)));
    }

    /**
     * Adds long double versions of the C math functions, each built from a Float80Nodes node;
     * one-argument functions read node 1, two-argument ones read nodes 1 and 2.
     */
    private static void registerMathIntrinsics() {
        // floating point operations
        registerIntrinsic("sqrtl", ((nodes, factory) -> Float80Nodes.Float80SqrtNode.create(nodes.get(1))));
        registerIntrinsic("logl", ((nodes, factory) -> Float80Nodes.Float80LogNode.create(nodes.get(1))));
        registerIntrinsic("log2l", ((nodes, factory) -> Float80Nodes.Float80Log2Node.create(nodes.get(1))));
        registerIntrinsic("log10l", ((nodes, factory) -> Float80Nodes.Float80Log10Node.create(nodes.get(1))));
        registerIntrinsic("log1pl", ((nodes, factory) -> Float80Nodes.Float80Log1pNode.create(nodes.get(1))));
        registerIntrinsic("rintl", ((nodes, factory) -> Float80Nodes.Float80RintNode.create(nodes.get(1))));
        registerIntrinsic("ceill", ((nodes, factory) -> Float80Nodes.Float80CeilNode.create(nodes.get(1))));
        registerIntrinsic("floorl", ((nodes, factory) -> Float80Nodes.Float80FloorNode.create(nodes.get(1))));
        registerIntrinsic("fabsl", ((nodes, factory) -> Float80Nodes.Float80FabsNode.create(nodes.get(1))));
        registerIntrinsic("expl", ((nodes, factory) -> Float80Nodes.Float80ExpNode.create(nodes.get(1))));
        registerIntrinsic("exp2l", ((nodes, factory) -> Float80Nodes.Float80Exp2Node.create(nodes.get(1))));
        registerIntrinsic("expm1l", ((nodes, factory) -> Float80Nodes.Float80Expm1Node.create(nodes.get(1))));
        // In C, ldexpl takes an int exponent and modfl a pointer that receives the integral part,
        // so their second argument is not a long double.
        registerIntrinsic("ldexpl", ((nodes, factory) -> Float80Nodes.Float80LdexpNode.create(nodes.get(1), nodes.get(2))));
        registerIntrinsic("modfl", ((nodes, factory) -> Float80Nodes.Float80ModfNode.create(nodes.get(1), nodes.get(2))));
        registerIntrinsic("fmodl", ((nodes, factory) -> Float80Nodes.Float80FmodNode.create(nodes.get(1), nodes.get(2))));
        registerIntrinsic("powl", ((nodes, factory) -> Float80Nodes.Float80PowNode.create(nodes.get(1), nodes.get(2))));
        // trigonometry
        registerIntrinsic("sinl", ((nodes, factory) -> Float80Nodes.Float80SinNode.create(nodes.get(1))));
        registerIntrinsic("sinhl", ((nodes, factory) -> Float80Nodes.Float80SinhNode.create(nodes.get(1))));
        registerIntrinsic("asinl", ((nodes, factory) -> Float80Nodes.Float80AsinNode.create(nodes.get(1))));
        registerIntrinsic("cosl", ((nodes, factory) -> Float80Nodes.Float80CosNode.create(nodes.get(1))));
        registerIntrinsic("coshl", ((nodes, factory) -> Float80Nodes.Float80CoshNode.create(nodes.get(1))));
        registerIntrinsic("acosl", ((nodes, factory) -> Float80Nodes.Float80AcosNode.create(nodes.get(1))));
        registerIntrinsic("tanl", ((nodes, factory) -> Float80Nodes.Float80TanNode.create(nodes.get(1))));
        registerIntrinsic("atan2l", ((nodes, factory) -> Float80Nodes.Float80Atan2Node.create(nodes.get(1), nodes.get(2))));
        registerIntrinsic("atanl", ((nodes, factory) -> Float80Nodes.Float80AtanNode.create(nodes.get(1))));
        registerIntrinsic("tanhl", ((nodes, factory) -> Float80Nodes.Float80TanhNode.create(nodes.get(1))));
        // maths
        registerIntrinsic("copysignl", ((nodes, factory) -> Float80Nodes.Float80CopySignNode.create(nodes.get(1), nodes.get(2))));
    }

    private static void registerManagedMallocIntrinsics() {
        // Both entry points map to the same managed allocation node that malloc uses.
        replaceIntrinsic("truffle_managed_malloc", (nodes, factory) -> ManagedAllocateNodeGen.create(nodes.get(1)));
        replaceIntrinsic("truffle_virtual_malloc", (nodes, factory) -> ManagedAllocateNodeGen.create(nodes.get(1)));
    }

    private static void registerIntrinsic(String name, LLVMIntrinsicFactory factory) {
        // add comes from the base class and writes into this provider's table, not into the base
        // FACTORIES map.
        add(name, factory, intrinsicFactories);
    }

    private static void replaceIntrinsic(String name, LLVMIntrinsicFactory factory) {
        final LLVMTypedIntrinsicFactory old = intrinsicFactories.put(name, factory);
        // The check runs only with assertions enabled; without them a missing name is simply
        // inserted as a new entry.
        assert old != null : "intrinsic to be replaced needs to exist";
    }

}
