/*
 * Registers the Hash core methods and hash primitives with their managers, naming each node
 * factory by its binary class name as a string rather than by a class reference. setup makes one
 * addLazyCoreMethod call per factory, passing the factory name, the owning module "Hash", a fixed
 * run of flags, a Visibility, a Split mode, two integers and then one or more Ruby method names.
 * setupPrimitives pairs one primitive name with each factory. Both methods only forward constants
 * and keep no state of their own.
 */
package org.renvitia.core.hash;

import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

/**
 * Holds only static registration methods and has no fields.
 */
public class HashNodesBuiltins {

    /**
     * Every call passes "Hash" and true as its second and third arguments and false as its fifth
     * and seventh. The entries differ only in visibility, the sixth argument, Split mode, the two
     * integers, the eleventh and twelfth arguments and the names. The compiler does not check the
     * factory string, so it must match the nested class's binary name exactly, with $ between
     * HashNodesFactory and the inner factory class.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // This is the only PRIVATE registration here, and one factory serves both __allocate__ and
        // __layout_allocate__. Its sixth argument is true, as in the next two entries and in no
        // others.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$AllocateNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PRIVATE,
                false,
                true,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                0,
                0,
                false,
                false,
                "__allocate__",
                "__layout_allocate__");

        // This is the first of two registrations under "[]". It sets the sixth argument to true
        // and the eleventh to true, and it is the only entry with the eleventh set. The GetIndex
        // entry below has both of these false.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$ConstructNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                true,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                0,
                0,
                true,
                false,
                "[]");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$IsRuby2KeywordsHashNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                true,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                1,
                0,
                false,
                false,
                "ruby2_keywords_hash?");

        // This is the only entry using Split.ALWAYS. Its integers 1 and 0 line up with the single
        // key argument that Hash#[] takes in Ruby, just as 0 and 0 do for the argument-free
        // methods.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$GetIndexNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.ALWAYS,
                1,
                0,
                false,
                false,
                "[]");

        // []= is the only entry whose first integer is 2, lining up with its key and value
        // arguments.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$SetIndexNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                2,
                0,
                false,
                false,
                "[]=");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$ClearNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                0,
                0,
                false,
                false,
                "clear");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$CompareByIdentityNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                0,
                0,
                false,
                false,
                "compare_by_identity");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$IsCompareByIdentityNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                0,
                0,
                false,
                false,
                "compare_by_identity?");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$DefaultProcNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                0,
                0,
                false,
                false,
                "default_proc");

        // delete, each/each_pair and initialize are the only entries with the twelfth argument
        // true, and in Ruby all three accept a block.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$DeleteNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                1,
                0,
                false,
                true,
                "delete");

        // each and each_pair are two names for one factory, so both run the same node.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$EachNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                0,
                0,
                false,
                true,
                "each",
                "each_pair");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$EmptyNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                0,
                0,
                false,
                false,
                "empty?");

        // initialize is the only entry with Split.HEURISTIC and with the integers 0 then 1, lining
        // up with the single optional default argument of Hash.new.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$InitializeNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.HEURISTIC,
                0,
                1,
                false,
                true,
                "initialize");

        // initialize_copy and replace share one factory and one argument, the hash to copy from.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$InitializeCopyNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                1,
                0,
                false,
                false,
                "initialize_copy",
                "replace");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$SetDefaultValueNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                1,
                0,
                false,
                false,
                "default=");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$ShiftNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                0,
                0,
                false,
                false,
                "shift");

        // size and length are two names for one node.
        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$SizeNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                0,
                0,
                false,
                false,
                "size",
                "length");

        coreMethodManager.addLazyCoreMethod(
                "org.renvitia.core.hash.HashNodesFactory$RehashNodeFactory",
                "Hash",
                true,
                org.renvitia.annotations.Visibility.PUBLIC,
                false,
                false,
                false,
                org.renvitia.annotations.Split.DEFAULT,
                0,
                0,
                false,
                false,
                "rehash");

    }

    /**
     * Each primitive pairs a name with a factory binary name, and the name need not echo the
     * factory, as hash_collect shows.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive(
                "hash_copy_and_mark_as_ruby2_keywords",
                "org.renvitia.core.hash.HashNodesFactory$HashCopyAndMarkAsRuby2KeywordsNodeFactory");

        primitiveManager.addLazyPrimitive(
                "hash_get_or_undefined",
                "org.renvitia.core.hash.HashNodesFactory$GetOrUndefinedNodeFactory");

        primitiveManager.addLazyPrimitive(
                "hash_store",
                "org.renvitia.core.hash.HashNodesFactory$StoreNodeFactory");

        primitiveManager.addLazyPrimitive(
                "hash_default_value",
                "org.renvitia.core.hash.HashNodesFactory$DefaultValueNodeFactory");

        // hash_collect is backed by MapNodeFactory, so searching for the primitive name will not
        // find the factory class.
        primitiveManager.addLazyPrimitive(
                "hash_collect",
                "org.renvitia.core.hash.HashNodesFactory$MapNodeFactory");

        primitiveManager.addLazyPrimitive(
                "hash_set_default_proc",
                "org.renvitia.core.hash.HashNodesFactory$SetDefaultProcNodeFactory");

    }


}
