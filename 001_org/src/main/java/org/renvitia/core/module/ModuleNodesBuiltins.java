/*
 * Registers the Ruby-callable methods of Module, and a handful of Module-related primitives, with
 * the core method and primitive managers, naming each node factory only by string. The two static
 * methods share no state and can be called independently. Each call in setup passes the factory
 * name, the owning module "Module", a visibility, a row of flags, a Split mode, two integers and
 * one or more Ruby method names. Across these calls the integer pair lines up with the Ruby
 * signature of the named method: how many arguments it requires and how many more it can
 * optionally take.
 */
package org.renvitia.core.module;

/**
 * Stateless holder of the two registration methods; nothing here keeps a reference to the managers
 * after a call returns.
 */
public class ModuleNodesBuiltins {

    /**
     * Each entry uses the factory's binary name, with '$' between ModuleNodesFactory and the
     * nested factory, so a typo compiles cleanly and only shows up when the manager resolves it.
     * Every call passes "Module" and true right after the factory name, so adding a method means
     * copying that prefix along with the flag row.
     */
    public static void setup(org.renvitia.builtins.CoreMethodNodeManager coreMethodManager) {
        // === takes one argument, so the integers are 1, 0, matching the one required argument
        // Ruby's Module#=== has.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ContainsInstanceNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "===");
        // The four ordering operators <, <=, > and >= each get their own factory instead of
        // sharing one, so a change to one relation does not carry over to the others.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$IsSubclassOfNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "<");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$IsSubclassOfOrEqualToNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "<=");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$IsSuperclassOfNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, ">");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$IsSuperclassOfOrEqualToNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, ">=");
        // <=> is registered separately from the four boolean operators above and takes the same
        // single argument.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$CompareNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "<=>");
        // alias_method is the first entry with Split.NEVER and the first with 2, 0 as its
        // integers, in line with Ruby's alias_method(new_name, old_name).
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$AliasMethodNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.NEVER, 2, 0, false, false, "alias_method");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$AncestorsNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "ancestors");
        // append_features is PRIVATE and Split.NEVER; prepend_features further down is registered
        // the same way.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$AppendFeaturesNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, false, false, org.renvitia.annotations.Split.NEVER, 1, 0, false, false, "append_features");
        // attr, attr_accessor, attr_reader and attr_writer all pass 0, 0 with true in the boolean
        // right after the integers; each of these Ruby methods accepts any number of names, and
        // every entry in this method that passes that boolean as true names such a variadic
        // method.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$AttrNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, true, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, false, "attr");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$AttrAccessorNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, true, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, false, "attr_accessor");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$AttrReaderNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, true, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, false, "attr_reader");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$AttrWriterNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, true, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, false, "attr_writer");
        // autoload takes two required arguments (constant name and path), so 2, 0.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$AutoloadNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 2, 0, false, false, "autoload");
        // autoload? passes 1, 1: one required name plus one optional argument, as in Ruby's
        // autoload?(name, inherit = true). const_source_location and the *_method_defined? entries
        // use the same pair for the same reason.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$IsAutoloadNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 1, false, false, "autoload?");
        // class_eval and module_eval share one factory with 0, 3, matching Ruby's form that takes
        // a code string, file name and line, or no arguments at all when a block is given. It is
        // one of the entries passing true as the last boolean; every such entry here (class_eval,
        // class_exec, define_method, initialize, refine) names a Ruby method that accepts a block.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ClassEvalNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, true, org.renvitia.annotations.Split.DEFAULT, 0, 3, false, true, "class_eval", "module_eval");
        // class_exec and module_exec pass true in both trailing booleans: Ruby's class_exec takes
        // any number of arguments and a block.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ClassExecNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, true, "class_exec", "module_exec");
        // The class variable entries, class_variable_defined?, class_variable_get,
        // class_variable_set and remove_class_variable, are the ones in this method using
        // Split.ALWAYS.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ClassVariableDefinedNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.ALWAYS, 1, 0, false, false, "class_variable_defined?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ClassVariableGetNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.ALWAYS, 1, 0, false, false, "class_variable_get");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ClassVariableSetNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.ALWAYS, 2, 0, false, false, "class_variable_set");
        // class_variables and constants pass 0, 1 because each takes an optional inherit flag in
        // Ruby.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ClassVariablesNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 1, false, false, "class_variables");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ConstantsNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 1, false, false, "constants");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ConstMissingNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "const_missing");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ModuleConstSourceLocationNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 1, false, false, "const_source_location");
        // const_set takes a name and a value, hence 2, 0.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ConstSetNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 2, 0, false, false, "const_set");
        // define_method passes 1, 1 (name plus an optional method object) and true as the last
        // boolean, since Ruby allows the body to come from a block instead of the second argument.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$DefineMethodNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, true, org.renvitia.annotations.Split.DEFAULT, 1, 1, false, true, "define_method");
        // extend_object, extended and included are PRIVATE, like Ruby's own hook methods of the
        // same names, and each takes the one object or module involved.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ExtendObjectNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "extend_object");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ExtendedNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "extended");
        // initialize passes true as the last boolean, matching Module.new accepting a block for
        // the new module's body.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$InitializeNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, true, "initialize");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$InitializeCopyNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "initialize_copy");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$IncludedNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "included");
        // included_modules takes no arguments; only the factory and Ruby name differ from
        // ancestors.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$IncludedModulesNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "included_modules");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$MethodDefinedNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 1, false, false, "method_defined?");
        // module_function is PRIVATE and variadic, registered with the same flag row as public,
        // private and protected below.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ModuleFunctionNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, false, true, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, false, "module_function");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$NameNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "name");
        // nesting passes true as the second boolean after the visibility, like used_modules,
        // used_refinements and the allocate entry; in Ruby, nesting, used_modules and
        // used_refinements are called on Module itself rather than on a module instance.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$NestingNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, true, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "nesting");
        // public, private and protected are all PRIVATE and variadic, so in Ruby they are called
        // without an explicit receiver inside a module body, with any number of method names.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$PublicNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, false, true, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, false, "public");
        // public_class_method and private_class_method are PUBLIC, variadic and Split.NEVER,
        // unlike public and private, which are PRIVATE and use Split.DEFAULT.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$PublicClassMethodNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.NEVER, 0, 0, true, false, "public_class_method");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$PrivateNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, false, true, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, false, "private");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$PrependFeaturesNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, false, false, org.renvitia.annotations.Split.NEVER, 1, 0, false, false, "prepend_features");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$PrivateClassMethodNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.NEVER, 0, 0, true, false, "private_class_method");
        // public_instance_method takes one required name; instance_method further down takes the
        // same, but sets the third boolean after the visibility to true.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$PublicInstanceMethodNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "public_instance_method");
        // The three *_instance_methods listings take 0, 1 for Ruby's optional include-inherited
        // flag, the same pair used by instance_methods.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$PublicInstanceMethodsNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 1, false, false, "public_instance_methods");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ProtectedInstanceMethodsNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 1, false, false, "protected_instance_methods");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$PrivateInstanceMethodsNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 1, false, false, "private_instance_methods");
        // public_method_defined?, protected_method_defined? and private_method_defined? each
        // mirror method_defined? with 1, 1: a name plus an optional inherit flag.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$PublicMethodDefinedNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 1, false, false, "public_method_defined?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ProtectedMethodDefinedNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 1, false, false, "protected_method_defined?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$PrivateMethodDefinedNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 1, false, false, "private_method_defined?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$InstanceMethodsNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 1, false, false, "instance_methods");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$InstanceMethodNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, true, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "instance_method");
        // private_constant, deprecate_constant and public_constant are PUBLIC and variadic, each
        // taking any number of constant names.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$PrivateConstantNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, false, "private_constant");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$DeprecateConstantNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, false, "deprecate_constant");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$PublicConstantNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, false, "public_constant");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ProtectedNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, false, true, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, false, "protected");
        // remove_class_variable joins the class variable entries above in using Split.ALWAYS.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$RemoveClassVariableNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.ALWAYS, 1, 0, false, false, "remove_class_variable");
        // remove_method and undef_method are both variadic, but only undef_method uses
        // Split.NEVER.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$RemoveMethodNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, true, false, "remove_method");
        // to_s and inspect are passed with one factory, so both Ruby names produce the same string
        // for a module.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ToSNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "to_s", "inspect");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$UndefMethodNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.NEVER, 0, 0, true, false, "undef_method");
        // used_modules and used_refinements take no arguments and share the flag row of nesting.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$UsedModulesNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, true, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "used_modules");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$UsedRefinementsNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, true, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "used_refinements");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$RefinementsNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "refinements");
        // refine is PRIVATE and Split.NEVER, takes one required class or module, and passes true
        // as the last boolean because Ruby's refine needs a block holding the refinement body.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$RefineNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, false, false, org.renvitia.annotations.Split.NEVER, 1, 0, false, true, "refine");
        // set_temporary_name takes one argument, registered with the same shape as the other
        // single-argument public methods.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$SetTemporaryNameNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "set_temporary_name");
        // using is PRIVATE and sets the third boolean after the visibility to true, as attr and
        // the visibility methods do, while taking exactly one module argument.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$ModuleUsingNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, false, true, org.renvitia.annotations.Split.DEFAULT, 1, 0, false, false, "using");
        // Same shape as the UnboundMethod allocate entry: PRIVATE, true as the second boolean
        // after the visibility, and two names, __allocate__ and __layout_allocate__, sharing one
        // factory.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$AllocateNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PRIVATE, false, true, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "__allocate__", "__layout_allocate__");
        // singleton_class? and undefined_instance_methods, the last two entries, both take no
        // arguments and use the default flags.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$IsSingletonClassNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "singleton_class?");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.module.ModuleNodesFactory$UndefinedInstanceMethodsNodeFactory", "Module", true, 
            org.renvitia.annotations.Visibility.PUBLIC, false, false, false, org.renvitia.annotations.Split.DEFAULT, 0, 0, false, false, "undefined_instance_methods");
    }

    /**
     * Primitives are registered by name and factory string only. The names here are not all
     * prefixed with module_, for example caller_nesting, so each one is looked up by exactly the
     * string given.
     */
    public static void setupPrimitives(org.renvitia.builtins.PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("module_anonymous?", "org.renvitia.core.module.ModuleNodesFactory$IsAnonymousNodeFactory");
        primitiveManager.addLazyPrimitive("module_const_defined?", "org.renvitia.core.module.ModuleNodesFactory$ConstDefinedNodeFactory");
        // The primitive name module_const_get maps to ConstGetNodePrimitiveNodeFactory, whose name
        // does not follow the plain name-plus-NodeFactory pattern used by the other entries, so it
        // has to be copied exactly as written.
        primitiveManager.addLazyPrimitive("module_const_get", "org.renvitia.core.module.ModuleNodesFactory$ConstGetNodePrimitiveNodeFactory");
        // caller_nesting uses a different factory from the nesting core method registered in
        // setup.
        primitiveManager.addLazyPrimitive("caller_nesting", "org.renvitia.core.module.ModuleNodesFactory$CallerNestingNodeFactory");
        // module_remove_const has no core method counterpart in setup; remove_const is exposed
        // here only as a primitive.
        primitiveManager.addLazyPrimitive("module_remove_const", "org.renvitia.core.module.ModuleNodesFactory$RemoveConstNodeFactory");
    }
}
