/*
 * Registers the type-related primitives, each as a primitive name paired with the binary name of a
 * nested factory class in TypeNodesFactory, and adds no core methods.
 */
package org.renvitia.core.support;

import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class TypeNodesBuiltins {

    /**
     * Adds nothing to the core method manager; every registration from this class happens in
     * setupPrimitives.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
    }

    /**
     * Factories are named by string, not by class reference, so the compiler never checks that the
     * named class exists.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        // Names use the binary form, where $ separates TypeNodesFactory from its nested factory;
        // renaming a factory class or moving its package breaks the string without any compile
        // error.
        primitiveManager.addLazyPrimitive("is_a?", "org.renvitia.core.support.TypeNodesFactory$IsAPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("respond_to?", "org.renvitia.core.support.TypeNodesFactory$RespondToPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("class", "org.renvitia.core.support.TypeNodesFactory$ClassPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("metaclass", "org.renvitia.core.support.TypeNodesFactory$MetaClassPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("singleton_class", "org.renvitia.core.support.TypeNodesFactory$SingletonClassPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("equal?", "org.renvitia.core.support.TypeNodesFactory$EqualPrimitiveNodeFactory");
        // Factory names follow no single pattern (FreezePrimitiveFactory, IsTrueFactory), so each
        // string must be copied exactly rather than built from the primitive name.
        primitiveManager.addLazyPrimitive("freeze", "org.renvitia.core.support.TypeNodesFactory$FreezePrimitiveFactory");
        primitiveManager.addLazyPrimitive("immediate_value?", "org.renvitia.core.support.TypeNodesFactory$IsImmediateValueNodeFactory");
        primitiveManager.addLazyPrimitive("nil?", "org.renvitia.core.support.TypeNodesFactory$IsNilNodeFactory");
        primitiveManager.addLazyPrimitive("boolean_or_nil?", "org.renvitia.core.support.TypeNodesFactory$IsBooleanOrNilNodeFactory");
        primitiveManager.addLazyPrimitive("true?", "org.renvitia.core.support.TypeNodesFactory$IsTrueFactory");
        primitiveManager.addLazyPrimitive("false?", "org.renvitia.core.support.TypeNodesFactory$IsFalseFactory");
        primitiveManager.addLazyPrimitive("object_ivars", "org.renvitia.core.support.TypeNodesFactory$ObjectInstanceVariablesNodeFactory");
        primitiveManager.addLazyPrimitive("object_ivar_defined?", "org.renvitia.core.support.TypeNodesFactory$ObjectIVarIsDefinedNodeFactory");
        primitiveManager.addLazyPrimitive("object_ivar_get", "org.renvitia.core.support.TypeNodesFactory$ObjectIVarGetPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("object_ivar_set", "org.renvitia.core.support.TypeNodesFactory$ObjectIVarSetPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("object_hidden_var_create", "org.renvitia.core.support.TypeNodesFactory$ObjectHiddenVarCreateNodeFactory");
        primitiveManager.addLazyPrimitive("object_hidden_var_defined?", "org.renvitia.core.support.TypeNodesFactory$ObjectHiddenVarDefinedNodeFactory");
        primitiveManager.addLazyPrimitive("object_hidden_var_get", "org.renvitia.core.support.TypeNodesFactory$ObjectHiddenVarGetNodeFactory");
        primitiveManager.addLazyPrimitive("object_hidden_var_set", "org.renvitia.core.support.TypeNodesFactory$ObjectHiddenVarSetNodeFactory");
        primitiveManager.addLazyPrimitive("rb_any_to_s", "org.renvitia.core.support.TypeNodesFactory$ObjectToSNodeFactory");
        // Primitive names can differ a lot from factory names, as with module_name and rb_any_to_s
        // here, so trace a primitive by the string on the right.
        primitiveManager.addLazyPrimitive("module_name", "org.renvitia.core.support.TypeNodesFactory$ModuleNameNodeFactory");
        primitiveManager.addLazyPrimitive("rb_num2long", "org.renvitia.core.support.TypeNodesFactory$RbNum2LongPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("rb_num2int", "org.renvitia.core.support.TypeNodesFactory$RbNum2IntPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("rb_to_int", "org.renvitia.core.support.TypeNodesFactory$RbToIntNodeFactory");
        primitiveManager.addLazyPrimitive("check_frozen", "org.renvitia.core.support.TypeNodesFactory$TypeCheckFrozenNodeFactory");
        primitiveManager.addLazyPrimitive("check_mutable_string", "org.renvitia.core.support.TypeNodesFactory$CheckMutableStringNodeFactory");
        primitiveManager.addLazyPrimitive("check_real?", "org.renvitia.core.support.TypeNodesFactory$CheckRealNodeFactory");
        primitiveManager.addLazyPrimitive("undefined?", "org.renvitia.core.support.TypeNodesFactory$IsUndefinedNodeFactory");
        primitiveManager.addLazyPrimitive("as_boolean", "org.renvitia.core.support.TypeNodesFactory$AsBooleanNodeFactory");
    }
}
