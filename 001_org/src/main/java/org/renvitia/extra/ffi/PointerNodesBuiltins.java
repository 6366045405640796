/*
 * Registers the FFI pointer's Ruby methods and primitives with the core managers, naming each
 * implementation only by the fully qualified string of its generated factory class. setup adds
 * core methods on Truffle::FFI::Pointer, some of them under two names, while setupPrimitives binds
 * primitive names to factories. The two methods share no state, and nothing shown here requires
 * them to run in a particular order. Because the factories are given as strings, the compiler does
 * not check them, so renaming a factory class without editing the matching string here leaves a
 * string that no longer names any class.
 */
package org.renvitia.extra.ffi;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class PointerNodesBuiltins {

    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // Allocation is the only entry here registered as Visibility.PRIVATE, and its sixth
        // argument is true where every other entry passes false. It binds one factory to two
        // names, __allocate__ and __layout_allocate__, so both resolve to the same node.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.ffi.PointerNodesFactory$AllocateNodeFactory",
                "Truffle::FFI::Pointer",
                true,
                Visibility.PRIVATE,
                false,
                true,
                false,
                Split.DEFAULT,
                0,
                0,
                false,
                false,
                "__allocate__", "__layout_allocate__");
        // Each of the three setter names in setup, address=, total= and autorelease=, passes 1 as
        // the first integer argument, while every other entry here passes 0.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.ffi.PointerNodesFactory$PointerSetAddressNodeFactory",
                "Truffle::FFI::Pointer",
                true,
                Visibility.PUBLIC,
                false,
                false,
                false,
                Split.DEFAULT,
                1,
                0,
                false,
                false,
                "address=");
        // address and to_i are two names on one registration, so both Ruby calls reach the same
        // factory.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.ffi.PointerNodesFactory$PointerAddressNodeFactory",
                "Truffle::FFI::Pointer",
                true,
                Visibility.PUBLIC,
                false,
                false,
                false,
                Split.DEFAULT,
                0,
                0,
                false,
                false,
                "address", "to_i");
        // The Ruby name total= does not match the factory's SetSize name, so trace this method by
        // its factory string rather than by its Ruby name.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.ffi.PointerNodesFactory$PointerSetSizeNodeFactory",
                "Truffle::FFI::Pointer",
                true,
                Visibility.PUBLIC,
                false,
                false,
                false,
                Split.DEFAULT,
                1,
                0,
                false,
                false,
                "total=");
        // autorelease? and autorelease= are registered separately with different factories, so the
        // query and its setter are distinct nodes.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.ffi.PointerNodesFactory$PointerIsAutoreleaseNodeFactory",
                "Truffle::FFI::Pointer",
                true,
                Visibility.PUBLIC,
                false,
                false,
                false,
                Split.DEFAULT,
                0,
                0,
                false,
                false,
                "autorelease?");
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.ffi.PointerNodesFactory$PointerSetAutoreleaseNodeFactory",
                "Truffle::FFI::Pointer",
                true,
                Visibility.PUBLIC,
                false,
                false,
                false,
                Split.DEFAULT,
                1,
                0,
                false,
                false,
                "autorelease=");
        // This public free method has its own factory, separate from the pointer_raw_free
        // primitive registered in setupPrimitives.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.extra.ffi.PointerNodesFactory$PointerFreeNodeFactory",
                "Truffle::FFI::Pointer",
                true,
                Visibility.PUBLIC,
                false,
                false,
                false,
                Split.DEFAULT,
                0,
                0,
                false,
                false,
                "free");
    }

    /**
     * Each call pairs a primitive name with a factory class string. The names are not a fixed
     * transform of the class names: pointer_size uses PointerSizeNodeFactory while pointer_malloc
     * uses a PrimitiveNodeFactory suffix, and pointer_read_bytes_to_byte_array maps to
     * PointerReadBytesToArrayNodeFactory. Look up each pair rather than deriving one from the
     * other.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager
                .addLazyPrimitive("pointer_find_type_size", "org.renvitia.extra.ffi.PointerNodesFactory$PointerFindTypeSizePrimitiveNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_size", "org.renvitia.extra.ffi.PointerNodesFactory$PointerSizeNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_malloc", "org.renvitia.extra.ffi.PointerNodesFactory$PointerMallocPrimitiveNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_clear", "org.renvitia.extra.ffi.PointerNodesFactory$PointerClearNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_copy_memory", "org.renvitia.extra.ffi.PointerNodesFactory$PointerCopyMemoryNodeFactory");

        // These string and byte-range accessors differ from the typed ones below: their names
        // carry no element type.
        primitiveManager
                .addLazyPrimitive("pointer_read_string_to_null", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadStringToNullNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_read_bytes_to_byte_array", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadBytesToArrayNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_read_bytes", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadBytesNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_write_bytes", "org.renvitia.extra.ffi.PointerNodesFactory$PointerWriteBytesNodeFactory");

        // The typed readers and the typed writers after them cover the same eleven types in the
        // same order, from char to pointer, with an unsigned variant after each signed integer
        // type. Each read line therefore has a matching write line.
        primitiveManager
                .addLazyPrimitive("pointer_read_char", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadCharNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_read_uchar", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadUCharNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_read_short", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadShortNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_read_ushort", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadUShortNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_read_int", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadIntNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_read_uint", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadUIntNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_read_long", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadLongNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_read_ulong", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadULongNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_read_float", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadFloatNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_read_double", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadDoubleNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_read_pointer", "org.renvitia.extra.ffi.PointerNodesFactory$PointerReadPointerNodeFactory");

        primitiveManager
                .addLazyPrimitive("pointer_write_char", "org.renvitia.extra.ffi.PointerNodesFactory$PointerWriteCharNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_write_uchar", "org.renvitia.extra.ffi.PointerNodesFactory$PointerWriteUCharNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_write_short", "org.renvitia.extra.ffi.PointerNodesFactory$PointerWriteShortNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_write_ushort", "org.renvitia.extra.ffi.PointerNodesFactory$PointerWriteUShortNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_write_int", "org.renvitia.extra.ffi.PointerNodesFactory$PointerWriteIntNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_write_uint", "org.renvitia.extra.ffi.PointerNodesFactory$PointerWriteUIntNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_write_long", "org.renvitia.extra.ffi.PointerNodesFactory$PointerWriteLongNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_write_ulong", "org.renvitia.extra.ffi.PointerNodesFactory$PointerWriteULongNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_write_float", "org.renvitia.extra.ffi.PointerNodesFactory$PointerWriteFloatNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_write_double", "org.renvitia.extra.ffi.PointerNodesFactory$PointerWriteDoubleNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_write_pointer", "org.renvitia.extra.ffi.PointerNodesFactory$PointerWritePointerNodeFactory");

        // The raw_ trio uses factories separate from both pointer_malloc and the free core method,
        // so each raw operation has its own node.
        primitiveManager
                .addLazyPrimitive("pointer_raw_malloc", "org.renvitia.extra.ffi.PointerNodesFactory$PointerRawMallocPrimitiveNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_raw_realloc",
                        "org.renvitia.extra.ffi.PointerNodesFactory$PointerRawReallocPrimitiveNodeFactory");
        primitiveManager
                .addLazyPrimitive("pointer_raw_free", "org.renvitia.extra.ffi.PointerNodesFactory$PointerRawFreePrimitiveNodeFactory");
    }
}
