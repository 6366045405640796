/*
 * Installs the Ruby methods of RubyModule that are implemented in Java into the module passed to
 * populate. For each method it creates an invoker bound to the target with a fixed visibility,
 * describes the Java method to populateMethod, and registers the invoker under one or two Ruby
 * names. It then records the pair of Java name and Ruby name with the runtime through
 * addBoundMethod. The target is the singleton class for nesting and the module itself for every
 * other method. The static initializer runs when the class loads, before populate can be called,
 * and tells MethodIndex which Ruby names need a caller frame or scope. Those lists match the final
 * CallConfiguration given to each populateMethod call, and the single local javaMethod is reused
 * from one method to the next.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyFixnum;
import org.jruby.RubyModule;
import org.jruby.RubyModule$INVOKER$i$0$0$ancestors;
import org.jruby.RubyModule$INVOKER$i$0$0$attr19;
import org.jruby.RubyModule$INVOKER$i$0$0$attr_accessor;
import org.jruby.RubyModule$INVOKER$i$0$0$attr_reader;
import org.jruby.RubyModule$INVOKER$i$0$0$attr_writer;
import org.jruby.RubyModule$INVOKER$i$0$0$class_variables19;
import org.jruby.RubyModule$INVOKER$i$0$0$freeze;
import org.jruby.RubyModule$INVOKER$i$0$0$hash;
import org.jruby.RubyModule$INVOKER$i$0$0$include;
import org.jruby.RubyModule$INVOKER$i$0$0$included_modules;
import org.jruby.RubyModule$INVOKER$i$0$0$initialize;
import org.jruby.RubyModule$INVOKER$i$0$0$module_function;
import org.jruby.RubyModule$INVOKER$i$0$0$name19;
import org.jruby.RubyModule$INVOKER$i$0$0$prepend;
import org.jruby.RubyModule$INVOKER$i$0$0$private_class_method;
import org.jruby.RubyModule$INVOKER$i$0$0$public_class_method;
import org.jruby.RubyModule$INVOKER$i$0$0$rbPrivate;
import org.jruby.RubyModule$INVOKER$i$0$0$rbProtected;
import org.jruby.RubyModule$INVOKER$i$0$0$rbPublic;
import org.jruby.RubyModule$INVOKER$i$0$0$remove_method;
import org.jruby.RubyModule$INVOKER$i$0$0$to_s;
import org.jruby.RubyModule$INVOKER$i$0$0$undef_method;
import org.jruby.RubyModule$INVOKER$i$0$1$const_defined_p19;
import org.jruby.RubyModule$INVOKER$i$0$1$const_get_2_0;
import org.jruby.RubyModule$INVOKER$i$0$1$instance_methods19;
import org.jruby.RubyModule$INVOKER$i$0$1$private_instance_methods19;
import org.jruby.RubyModule$INVOKER$i$0$1$protected_instance_methods19;
import org.jruby.RubyModule$INVOKER$i$0$1$public_instance_methods19;
import org.jruby.RubyModule$INVOKER$i$1$0$append_features;
import org.jruby.RubyModule$INVOKER$i$1$0$class_variable_defined_p;
import org.jruby.RubyModule$INVOKER$i$1$0$class_variable_get19;
import org.jruby.RubyModule$INVOKER$i$1$0$const_missing;
import org.jruby.RubyModule$INVOKER$i$1$0$extend_object;
import org.jruby.RubyModule$INVOKER$i$1$0$extended;
import org.jruby.RubyModule$INVOKER$i$1$0$include_p;
import org.jruby.RubyModule$INVOKER$i$1$0$included;
import org.jruby.RubyModule$INVOKER$i$1$0$initialize_copy;
import org.jruby.RubyModule$INVOKER$i$1$0$instance_method;
import org.jruby.RubyModule$INVOKER$i$1$0$method_added;
import org.jruby.RubyModule$INVOKER$i$1$0$method_defined_p;
import org.jruby.RubyModule$INVOKER$i$1$0$method_removed;
import org.jruby.RubyModule$INVOKER$i$1$0$method_undefined;
import org.jruby.RubyModule$INVOKER$i$1$0$op_cmp;
import org.jruby.RubyModule$INVOKER$i$1$0$op_eqq;
import org.jruby.RubyModule$INVOKER$i$1$0$op_equal;
import org.jruby.RubyModule$INVOKER$i$1$0$op_ge;
import org.jruby.RubyModule$INVOKER$i$1$0$op_gt;
import org.jruby.RubyModule$INVOKER$i$1$0$op_le;
import org.jruby.RubyModule$INVOKER$i$1$0$op_lt;
import org.jruby.RubyModule$INVOKER$i$1$0$prepend_features;
import org.jruby.RubyModule$INVOKER$i$1$0$prepended;
import org.jruby.RubyModule$INVOKER$i$1$0$private_method_defined;
import org.jruby.RubyModule$INVOKER$i$1$0$protected_method_defined;
import org.jruby.RubyModule$INVOKER$i$1$0$public_method_defined;
import org.jruby.RubyModule$INVOKER$i$1$0$remove_class_variable19;
import org.jruby.RubyModule$INVOKER$i$1$0$remove_const;
import org.jruby.RubyModule$INVOKER$i$2$0$alias_method;
import org.jruby.RubyModule$INVOKER$i$2$0$class_variable_set19;
import org.jruby.RubyModule$INVOKER$i$2$0$const_set;
import org.jruby.RubyModule$INVOKER$i$constants19;
import org.jruby.RubyModule$INVOKER$i$define_method;
import org.jruby.RubyModule$INVOKER$i$mix;
import org.jruby.RubyModule$INVOKER$i$module_eval;
import org.jruby.RubyModule$INVOKER$i$module_exec;
import org.jruby.RubyModule$INVOKER$i$private_constant;
import org.jruby.RubyModule$INVOKER$i$public_constant;
import org.jruby.RubyModule$INVOKER$s$0$0$nesting;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.MethodIndex;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * The class has no fields of its own. Everything populate changes lives on the module it is given,
 * that module's singleton class and its runtime, so the object carries no state from one populate
 * call to the next.
 */
public class org$jruby$RubyModule$POPULATOR extends TypePopulator {
    static {        
        // These are exactly the Ruby names whose populateMethod call below ends with a Frame Full
        // configuration: private, protected, public, module_function, the four attribute definers,
        // define_method, and the eval and exec methods. class_eval and class_exec appear because
        // the module_eval and module_exec invokers are also registered under those names. If a
        // method's last CallConfiguration changes, or a new method here needs a full frame, this
        // list has to be edited as well so the two stay in step.
        MethodIndex.addFrameAwareMethods("private", "module_exec", "class_eval", "attr_writer", "module_eval", "define_method", "class_exec", "public", "protected", "module_function", "attr_accessor", "attr", "attr_reader");
        // These are the Ruby names whose configuration ends with Scope Full: nesting, with
        // FrameNoneScopeFull, and the four eval and exec names, with FrameFullScopeFull.
        // module_eval and module_exec, and their class_ aliases, are the only names in both lists,
        // because only their calls set both frame and scope to Full.
        MethodIndex.addScopeAwareMethods("class_exec", "module_exec", "class_eval", "nesting", "module_eval");
    }
    /**
     * Every method goes through the same steps in fixed order: build the invoker with a
     * visibility, describe it with populateMethod, add it under its Ruby name or names, and record
     * the name pair with addBoundMethod. Only nesting records its pair straight away; the rest are
     * recorded together at the end.
     */
    public void populate(RubyModule cls, Class clazz) {
        // This is fetched once, for nesting. nesting is the only method installed on the singleton
        // class rather than on cls, so Ruby code calls it on the module object itself and not on
        // the module's instances.
        RubyClass singletonClass = cls.getSingletonClass();
        // The runtime is used only for addBoundMethod. Every pair is recorded under the class name
        // string org.jruby.RubyModule, which matches the RubyModule.class passed to each
        // populateMethod call.
        Ruby runtime = cls.getRuntime();
        // One reference is reused for every method. Each block assigns a new invoker, describes it
        // and registers it before the next block overwrites the reference. A block's registration
        // lines must therefore stay after its own assignment and before the next one.
        JavaMethod javaMethod;
 
        // The invoker is built with singletonClass instead of cls, which is the same object that
        // receives it two statements later. Every other invoker in this method is built with cls
        // and added to cls.
        javaMethod = new RubyModule$INVOKER$s$0$0$nesting(singletonClass, Visibility.PUBLIC);
        // The arguments, in order, are:  the invoker; an integer that is 0, 1 or 2 for
        // fixed-argument methods and -1 for every IRubyObject[] signature plus a few others; the
        // Java name; a flag that is true only here; FrameNoneScopeNone and false, which are the
        // same in every call; the declaring class; the Java name again; the Java return type; the
        // Java parameter types; and the call configuration the method needs.
        populateMethod(
            javaMethod,
            0,
            "nesting",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "nesting",
            RubyArray.class,
            new Class[]{ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeFull);
        // nesting is the only method added to the singleton class. All later additions go to cls,
        // so nesting is the only class-level method this populator installs.
        singletonClass.addMethodAtBootTimeOnly("nesting", javaMethod);
        // This pair is recorded right after registration. The pairs for all other methods are
        // recorded together after the last registration block. The Ruby name and the Java name are
        // the same here.
        runtime.addBoundMethod("org.jruby.RubyModule", "nesting", "nesting");
        
        
        
        // The Ruby name drops the 19 suffix of the Java name. The same holds for
        // instance_methods19, constants19, name19, attr19 and the other methods with that suffix,
        // and const_get_2_0 becomes const_get. The Java name, not the Ruby name, goes to
        // populateMethod and to the first position of addBoundMethod.
        javaMethod = new RubyModule$INVOKER$i$0$0$class_variables19(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "class_variables19",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "class_variables19",
            RubyArray.class,
            new Class[]{ThreadContext.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("class_variables", javaMethod);
        
        
        
        // Operator methods have Java names starting with op_ and are registered under the Ruby
        // operator. op_le becomes <=, and further down op_lt, op_gt, op_ge, op_eqq, op_equal and
        // op_cmp become <, >, >=, ===, == and <=>. Each is public with integer 1 and takes one
        // IRubyObject. Only op_eqq and op_equal also take a ThreadContext in front of it.
        javaMethod = new RubyModule$INVOKER$i$1$0$op_le(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "op_le",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "op_le",
            IRubyObject.class,
            new Class[]{IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<=", javaMethod);
        
        
        
        // The hook methods method_added, method_removed, method_undefined, included, extended and
        // prepended are all built with Visibility.PRIVATE. Visibility is fixed when the invoker is
        // constructed and is not passed to populateMethod, so changing it means editing this
        // constructor argument.
        javaMethod = new RubyModule$INVOKER$i$1$0$method_added(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            1,
            "method_added",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "method_added",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("method_added", javaMethod);
        
        
        
        // alias_method is the first method with integer 2. Its Java signature has two IRubyObject
        // parameters after the ThreadContext, and the count covers only those two, not the
        // context. It returns RubyModule, like the visibility setters, include and the feature
        // methods.
        javaMethod = new RubyModule$INVOKER$i$2$0$alias_method(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            2,
            "alias_method",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "alias_method",
            RubyModule.class,
            new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("alias_method", javaMethod);
        
        
        
        // The four instance-method listers for public, protected, private and plain
        // instance_methods take only an IRubyObject[] and no ThreadContext. Each gets -1, as every
        // IRubyObject[] signature in this file does, and each returns RubyArray.
        javaMethod = new RubyModule$INVOKER$i$0$1$public_instance_methods19(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "public_instance_methods19",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "public_instance_methods19",
            RubyArray.class,
            new Class[]{IRubyObject[].class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("public_instance_methods", javaMethod);
        
        
        
        // The Class[] lists the Java parameter types in the order the Java method declares them,
        // with ThreadContext first where it appears. It has to change whenever the named Java
        // method's signature changes.
        javaMethod = new RubyModule$INVOKER$i$0$0$prepend(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "prepend",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "prepend",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("prepend", javaMethod);
        
        
        
        // This takes one IRubyObject and no ThreadContext. class_variable_defined_p and
        // remove_class_variable19 further down do take a context, so the parameter array cannot be
        // copied from one class-variable method to another.
        javaMethod = new RubyModule$INVOKER$i$1$0$class_variable_get19(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "class_variable_get19",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "class_variable_get19",
            IRubyObject.class,
            new Class[]{IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("class_variable_get", javaMethod);
        
        
        
        // define_method is private. It is the only Block-taking method whose configuration ends
        // with FrameFullScopeNone, which puts it in the frame list but not the scope list. Its
        // integer is -1 even though the signature names one IRubyObject plus the block.
        javaMethod = new RubyModule$INVOKER$i$define_method(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "define_method",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "define_method",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("define_method", javaMethod);
        
        
        
        // The integer is 0 while the signature lists a ThreadContext. The context is not counted,
        // as with ancestors and included_modules, which also take only a context and get 0.
        javaMethod = new RubyModule$INVOKER$i$0$0$freeze(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "freeze",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "freeze",
            IRubyObject.class,
            new Class[]{ThreadContext.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("freeze", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$0$1$instance_methods19(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "instance_methods19",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "instance_methods19",
            RubyArray.class,
            new Class[]{IRubyObject[].class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("instance_methods", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$instance_method(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "instance_method",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "instance_method",
            IRubyObject.class,
            new Class[]{IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("instance_method", javaMethod);
        
        
        
        // Java methods prefixed rb are registered under the bare names. rbProtected, rbPrivate and
        // rbPublic become protected, private and public. For example, rbProtected is built as
        // private with integer -1, takes (ThreadContext, IRubyObject[]), returns RubyModule and
        // ends with FrameFullScopeNone. It is added as protected and later paired as rbProtected
        // to protected, and protected appears in the frame list of the static block.
        javaMethod = new RubyModule$INVOKER$i$0$0$rbProtected(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "rbProtected",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "rbProtected",
            RubyModule.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("protected", javaMethod);
        
        
        
        // The _p suffix becomes a trailing question mark and the 19 suffix is dropped, which gives
        // const_defined?. Not every question-mark name comes from _p: protected_method_defined,
        // private_method_defined and public_method_defined get the ? added to a Java name that has
        // no _p.
        javaMethod = new RubyModule$INVOKER$i$0$1$const_defined_p19(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "const_defined_p19",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "const_defined_p19",
            RubyBoolean.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("const_defined?", javaMethod);
        
        
        
        // The parameter array is empty. to_s, name19 and hash take neither a ThreadContext nor
        // arguments, and all three are given 0.
        javaMethod = new RubyModule$INVOKER$i$0$0$to_s(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "to_s",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "to_s",
            IRubyObject.class,
            new Class[]{},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_s", javaMethod);
        
        
        
        // initialize_copy is private, has integer 1 and takes one IRubyObject without a context.
        // This is the same shape as extend_object, append_features and prepend_features further
        // down.
        javaMethod = new RubyModule$INVOKER$i$1$0$initialize_copy(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            1,
            "initialize_copy",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "initialize_copy",
            IRubyObject.class,
            new Class[]{IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("initialize_copy", javaMethod);
        
        
        
        // The integer is -1 although the Java signature lists only a ThreadContext and no argument
        // array. The integer therefore does not follow from the parameter types next to it, and
        // both have to be kept when editing this block.
        javaMethod = new RubyModule$INVOKER$i$constants19(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "constants19",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "constants19",
            RubyArray.class,
            new Class[]{ThreadContext.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("constants", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$0$0$ancestors(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "ancestors",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "ancestors",
            RubyArray.class,
            new Class[]{ThreadContext.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ancestors", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$0$1$private_instance_methods19(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "private_instance_methods19",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "private_instance_methods19",
            RubyArray.class,
            new Class[]{IRubyObject[].class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("private_instance_methods", javaMethod);
        
        
        
        // op_eqq returns RubyBoolean. It is one of three methods with that return type;
        // const_defined_p19 and method_defined_p are the others. Every other method returns
        // RubyArray, RubyModule, RubyFixnum or IRubyObject.
        javaMethod = new RubyModule$INVOKER$i$1$0$op_eqq(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "op_eqq",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "op_eqq",
            RubyBoolean.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("===", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$0$0$included_modules(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "included_modules",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "included_modules",
            RubyArray.class,
            new Class[]{ThreadContext.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("included_modules", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$op_equal(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "op_equal",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "op_equal",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("==", javaMethod);
        
        
        
        // This has -1 with a single IRubyObject after the ThreadContext. private_constant and mix
        // have the same pairing, so these three differ from the fixed one-argument methods, which
        // get 1.
        javaMethod = new RubyModule$INVOKER$i$public_constant(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "public_constant",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "public_constant",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("public_constant", javaMethod);
        
        
        
        // undef_method is private and returns RubyModule. remove_method has the same visibility,
        // integer, signature and return type. Both take a ThreadContext and an IRubyObject[].
        javaMethod = new RubyModule$INVOKER$i$0$0$undef_method(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "undef_method",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "undef_method",
            RubyModule.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("undef_method", javaMethod);
        
        
        
        // The Ruby name drops the _2_0 suffix of the Java name. It is -1 with a context and an
        // argument array, like const_defined_p19.
        javaMethod = new RubyModule$INVOKER$i$0$1$const_get_2_0(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "const_get_2_0",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "const_get_2_0",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("const_get", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$0$1$protected_instance_methods19(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "protected_instance_methods19",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "protected_instance_methods19",
            RubyArray.class,
            new Class[]{IRubyObject[].class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("protected_instance_methods", javaMethod);
        
        
        
        // The attribute definers attr_writer, attr_accessor, attr_reader and attr19 are all
        // private. Each takes a ThreadContext and an IRubyObject[] and ends with
        // FrameFullScopeNone. attr19 is registered as attr, and all four Ruby names are in the
        // frame list of the static block.
        javaMethod = new RubyModule$INVOKER$i$0$0$attr_writer(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "attr_writer",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "attr_writer",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("attr_writer", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$class_variable_defined_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "class_variable_defined_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "class_variable_defined_p",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("class_variable_defined?", javaMethod);
        
        
        
        // name19 is registered as name and takes no parameters at all. The 19 suffix appears only
        // in the Java name, in populateMethod and in the first argument of its addBoundMethod
        // pair.
        javaMethod = new RubyModule$INVOKER$i$0$0$name19(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "name19",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "name19",
            IRubyObject.class,
            new Class[]{},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("name", javaMethod);
        
        
        
        // prepend_features and append_features are private. Each has integer 1, takes one
        // IRubyObject with no context and returns RubyModule.
        javaMethod = new RubyModule$INVOKER$i$1$0$prepend_features(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            1,
            "prepend_features",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "prepend_features",
            RubyModule.class,
            new Class[]{IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("prepend_features", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$0$0$attr_accessor(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "attr_accessor",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "attr_accessor",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("attr_accessor", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$op_lt(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "op_lt",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "op_lt",
            IRubyObject.class,
            new Class[]{IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$0$0$attr_reader(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "attr_reader",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "attr_reader",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("attr_reader", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$method_removed(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            1,
            "method_removed",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "method_removed",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("method_removed", javaMethod);
        
        
        
        // hash is the only method that returns RubyFixnum. Like to_s and name19, it takes an empty
        // parameter array and has integer 0.
        javaMethod = new RubyModule$INVOKER$i$0$0$hash(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            0,
            "hash",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "hash",
            RubyFixnum.class,
            new Class[]{},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("hash", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$op_gt(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "op_gt",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "op_gt",
            IRubyObject.class,
            new Class[]{IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly(">", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$op_ge(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "op_ge",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "op_ge",
            IRubyObject.class,
            new Class[]{IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly(">=", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$prepended(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            1,
            "prepended",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "prepended",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("prepended", javaMethod);
        
        
        
        // rbPrivate is registered as private and ends with FrameFullScopeNone. That matches its
        // entry in the frame list, and the same is true of rbPublic and rbProtected.
        javaMethod = new RubyModule$INVOKER$i$0$0$rbPrivate(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "rbPrivate",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "rbPrivate",
            RubyModule.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("private", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$0$0$remove_method(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "remove_method",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "remove_method",
            RubyModule.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("remove_method", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$remove_const(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            1,
            "remove_const",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "remove_const",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("remove_const", javaMethod);
        
        
        
        // module_exec and module_eval are the only methods that end with FrameFullScopeFull, which
        // is why their names and their class_ aliases appear in both static lists. Their
        // signatures take a ThreadContext and a Block and no argument array, yet the integer is
        // -1.
        javaMethod = new RubyModule$INVOKER$i$module_exec(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "module_exec",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "module_exec",
            IRubyObject.class,
            new Class[]{ThreadContext.class, Block.class},
            CallConfiguration.FrameFullScopeFull);
        // The same invoker object is added under module_exec and then under class_exec, so both
        // Ruby names share one JavaMethod. Both additions must happen before javaMethod is
        // reassigned in the next block.
        cls.addMethodAtBootTimeOnly("module_exec", javaMethod);
        // Only module_exec gets an addBoundMethod pair at the end of populate. class_exec is added
        // here but is not recorded as a separate pair.
        cls.addMethodAtBootTimeOnly("class_exec", javaMethod);
        
        
        
        // The Ruby name adds a ? that the Java name lacks. Any new method of this kind needs its
        // question-mark name written here and in the matching addBoundMethod pair.
        javaMethod = new RubyModule$INVOKER$i$1$0$protected_method_defined(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "protected_method_defined",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "protected_method_defined",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("protected_method_defined?", javaMethod);
        
        
        
        // extended is private with integer 1. It takes a ThreadContext, one IRubyObject and a
        // Block, and the Block, like the context, is not counted in the integer.
        javaMethod = new RubyModule$INVOKER$i$1$0$extended(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            1,
            "extended",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "extended",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("extended", javaMethod);
        
        
        
        // As with module_exec, this one invoker serves two Ruby names, and its configuration sets
        // both frame and scope to Full.
        javaMethod = new RubyModule$INVOKER$i$module_eval(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "module_eval",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "module_eval",
            IRubyObject.class,
            new Class[]{ThreadContext.class, Block.class},
            CallConfiguration.FrameFullScopeFull);
        cls.addMethodAtBootTimeOnly("module_eval", javaMethod);
        // class_eval shares the module_eval invoker. Only module_eval appears in the name pairs at
        // the end.
        cls.addMethodAtBootTimeOnly("class_eval", javaMethod);
        
        
        
        // const_missing is public with integer 1 and takes a context, one IRubyObject and a Block.
        // Its last CallConfiguration is FrameNoneScopeNone, so it appears in neither static list.
        javaMethod = new RubyModule$INVOKER$i$1$0$const_missing(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "const_missing",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "const_missing",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("const_missing", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$method_undefined(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            1,
            "method_undefined",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "method_undefined",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("method_undefined", javaMethod);
        
        
        
        // rbPublic is registered as public. Its shape is the same as rbPrivate and rbProtected:
        // private, -1, a context plus an argument array, RubyModule returned, and a full frame.
        javaMethod = new RubyModule$INVOKER$i$0$0$rbPublic(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "rbPublic",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "rbPublic",
            RubyModule.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("public", javaMethod);
        
        
        
        // module_function is private, returns RubyModule and ends with FrameFullScopeNone. It is
        // the only method in the frame list that is not an attribute definer, a visibility setter,
        // define_method or an eval or exec method.
        javaMethod = new RubyModule$INVOKER$i$0$0$module_function(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "module_function",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "module_function",
            RubyModule.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("module_function", javaMethod);
        
        
        
        // The integer is 2 with two IRubyObject parameters and no context. class_variable_set19
        // below has the same shape and is registered as class_variable_set.
        javaMethod = new RubyModule$INVOKER$i$2$0$const_set(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            2,
            "const_set",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "const_set",
            IRubyObject.class,
            new Class[]{IRubyObject.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("const_set", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$private_method_defined(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "private_method_defined",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "private_method_defined",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("private_method_defined?", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$append_features(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            1,
            "append_features",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "append_features",
            RubyModule.class,
            new Class[]{IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("append_features", javaMethod);
        
        
        
        // public_class_method and private_class_method are both built as public. By contrast, the
        // rb visibility setters above are built as private. Both take only an IRubyObject[] and
        // return RubyModule.
        javaMethod = new RubyModule$INVOKER$i$0$0$public_class_method(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "public_class_method",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "public_class_method",
            RubyModule.class,
            new Class[]{IRubyObject[].class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("public_class_method", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$extend_object(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            1,
            "extend_object",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "extend_object",
            IRubyObject.class,
            new Class[]{IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("extend_object", javaMethod);
        
        
        
        // attr19 is registered as attr. It is one of four attribute definers with a full frame,
        // and attr is in the frame list.
        javaMethod = new RubyModule$INVOKER$i$0$0$attr19(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "attr19",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "attr19",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject[].class},
            CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("attr", javaMethod);
        
        
        
        // op_cmp is registered as <=>. It takes one IRubyObject with no context, like op_lt,
        // op_gt, op_ge and op_le.
        javaMethod = new RubyModule$INVOKER$i$1$0$op_cmp(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "op_cmp",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "op_cmp",
            IRubyObject.class,
            new Class[]{IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<=>", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$included(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            1,
            "included",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "included",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("included", javaMethod);
        
        
        
        // The Ruby name equals the Java name. mix is private and is paired with the integer -1 and
        // a signature of a context plus one IRubyObject.
        javaMethod = new RubyModule$INVOKER$i$mix(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "mix",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "mix",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("mix", javaMethod);
        
        
        
        // include is private, takes only an IRubyObject[] with no context and returns RubyModule.
        // Its feature counterpart, append_features, is registered separately above.
        javaMethod = new RubyModule$INVOKER$i$0$0$include(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            -1,
            "include",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "include",
            RubyModule.class,
            new Class[]{IRubyObject[].class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("include", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$1$0$public_method_defined(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "public_method_defined",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "public_method_defined",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("public_method_defined?", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$private_constant(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "private_constant",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "private_constant",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("private_constant", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$2$0$class_variable_set19(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            2,
            "class_variable_set19",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "class_variable_set19",
            IRubyObject.class,
            new Class[]{IRubyObject.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("class_variable_set", javaMethod);
        
        
        
        // include_p becomes include?, so the _p suffix turns into a trailing question mark, as in
        // class_variable_defined_p and method_defined_p.
        javaMethod = new RubyModule$INVOKER$i$1$0$include_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "include_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "include_p",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("include?", javaMethod);
        
        
        
        // The Ruby name drops the 19 suffix. Unlike class_variable_get19 and class_variable_set19,
        // this method takes a ThreadContext before its one IRubyObject.
        javaMethod = new RubyModule$INVOKER$i$1$0$remove_class_variable19(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "remove_class_variable19",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "remove_class_variable19",
            IRubyObject.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("remove_class_variable", javaMethod);
        
        
        
        javaMethod = new RubyModule$INVOKER$i$0$0$private_class_method(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            -1,
            "private_class_method",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "private_class_method",
            RubyModule.class,
            new Class[]{IRubyObject[].class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("private_class_method", javaMethod);
        
        
        
        // initialize is private with integer 0. Its signature holds a ThreadContext and a Block,
        // and neither is counted in the integer.
        javaMethod = new RubyModule$INVOKER$i$0$0$initialize(cls, Visibility.PRIVATE);
        populateMethod(
            javaMethod,
            0,
            "initialize",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "initialize",
            IRubyObject.class,
            new Class[]{ThreadContext.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("initialize", javaMethod);
        
        
        
        // method_defined_p is registered as method_defined? and returns RubyBoolean. It is the
        // last registration, and after it only the name pairs remain.
        javaMethod = new RubyModule$INVOKER$i$1$0$method_defined_p(cls, Visibility.PUBLIC);
        populateMethod(
            javaMethod,
            1,
            "method_defined_p",
            false,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyModule.class,
            "method_defined_p",
            RubyBoolean.class,
            new Class[]{ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("method_defined?", javaMethod);
        
        
        // Each call records a Java method name of org.jruby.RubyModule together with the first
        // Ruby name it was added under. The pairs follow the order of the registration blocks
        // above, one per Java method, and nesting's pair was recorded earlier. Adding a
        // registration block means adding its pair here too.
        runtime.addBoundMethod("org.jruby.RubyModule", "class_variables19", "class_variables");
        runtime.addBoundMethod("org.jruby.RubyModule", "op_le", "<=");
        runtime.addBoundMethod("org.jruby.RubyModule", "method_added", "method_added");
        runtime.addBoundMethod("org.jruby.RubyModule", "alias_method", "alias_method");
        runtime.addBoundMethod("org.jruby.RubyModule", "public_instance_methods19", "public_instance_methods");
        runtime.addBoundMethod("org.jruby.RubyModule", "prepend", "prepend");
        runtime.addBoundMethod("org.jruby.RubyModule", "class_variable_get19", "class_variable_get");
        runtime.addBoundMethod("org.jruby.RubyModule", "define_method", "define_method");
        runtime.addBoundMethod("org.jruby.RubyModule", "freeze", "freeze");
        runtime.addBoundMethod("org.jruby.RubyModule", "instance_methods19", "instance_methods");
        runtime.addBoundMethod("org.jruby.RubyModule", "instance_method", "instance_method");
        // The rb-prefixed Java names are paired with the bare Ruby names, for example rbProtected
        // with protected. rbPrivate and rbPublic follow the same pattern further down.
        runtime.addBoundMethod("org.jruby.RubyModule", "rbProtected", "protected");
        runtime.addBoundMethod("org.jruby.RubyModule", "const_defined_p19", "const_defined?");
        runtime.addBoundMethod("org.jruby.RubyModule", "to_s", "to_s");
        runtime.addBoundMethod("org.jruby.RubyModule", "initialize_copy", "initialize_copy");
        runtime.addBoundMethod("org.jruby.RubyModule", "constants19", "constants");
        runtime.addBoundMethod("org.jruby.RubyModule", "ancestors", "ancestors");
        runtime.addBoundMethod("org.jruby.RubyModule", "private_instance_methods19", "private_instance_methods");
        runtime.addBoundMethod("org.jruby.RubyModule", "op_eqq", "===");
        runtime.addBoundMethod("org.jruby.RubyModule", "included_modules", "included_modules");
        runtime.addBoundMethod("org.jruby.RubyModule", "op_equal", "==");
        runtime.addBoundMethod("org.jruby.RubyModule", "public_constant", "public_constant");
        runtime.addBoundMethod("org.jruby.RubyModule", "undef_method", "undef_method");
        runtime.addBoundMethod("org.jruby.RubyModule", "const_get_2_0", "const_get");
        runtime.addBoundMethod("org.jruby.RubyModule", "protected_instance_methods19", "protected_instance_methods");
        runtime.addBoundMethod("org.jruby.RubyModule", "attr_writer", "attr_writer");
        runtime.addBoundMethod("org.jruby.RubyModule", "class_variable_defined_p", "class_variable_defined?");
        runtime.addBoundMethod("org.jruby.RubyModule", "name19", "name");
        runtime.addBoundMethod("org.jruby.RubyModule", "prepend_features", "prepend_features");
        runtime.addBoundMethod("org.jruby.RubyModule", "attr_accessor", "attr_accessor");
        runtime.addBoundMethod("org.jruby.RubyModule", "op_lt", "<");
        runtime.addBoundMethod("org.jruby.RubyModule", "attr_reader", "attr_reader");
        runtime.addBoundMethod("org.jruby.RubyModule", "method_removed", "method_removed");
        runtime.addBoundMethod("org.jruby.RubyModule", "hash", "hash");
        runtime.addBoundMethod("org.jruby.RubyModule", "op_gt", ">");
        runtime.addBoundMethod("org.jruby.RubyModule", "op_ge", ">=");
        runtime.addBoundMethod("org.jruby.RubyModule", "prepended", "prepended");
        runtime.addBoundMethod("org.jruby.RubyModule", "rbPrivate", "private");
        runtime.addBoundMethod("org.jruby.RubyModule", "remove_method", "remove_method");
        runtime.addBoundMethod("org.jruby.RubyModule", "remove_const", "remove_const");
        // This pair, and the one for module_eval, names only the first Ruby name. The class_exec
        // and class_eval names added above get no pair of their own.
        runtime.addBoundMethod("org.jruby.RubyModule", "module_exec", "module_exec");
        runtime.addBoundMethod("org.jruby.RubyModule", "protected_method_defined", "protected_method_defined?");
        runtime.addBoundMethod("org.jruby.RubyModule", "extended", "extended");
        runtime.addBoundMethod("org.jruby.RubyModule", "module_eval", "module_eval");
        runtime.addBoundMethod("org.jruby.RubyModule", "const_missing", "const_missing");
        runtime.addBoundMethod("org.jruby.RubyModule", "method_undefined", "method_undefined");
        runtime.addBoundMethod("org.jruby.RubyModule", "rbPublic", "public");
        runtime.addBoundMethod("org.jruby.RubyModule", "module_function", "module_function");
        runtime.addBoundMethod("org.jruby.RubyModule", "const_set", "const_set");
        runtime.addBoundMethod("org.jruby.RubyModule", "private_method_defined", "private_method_defined?");
        runtime.addBoundMethod("org.jruby.RubyModule", "append_features", "append_features");
        runtime.addBoundMethod("org.jruby.RubyModule", "public_class_method", "public_class_method");
        runtime.addBoundMethod("org.jruby.RubyModule", "extend_object", "extend_object");
        // attr19 pairs with attr, the same mapping used when the invoker was added, so the Ruby
        // names given to addMethodAtBootTimeOnly and addBoundMethod agree for each method.
        runtime.addBoundMethod("org.jruby.RubyModule", "attr19", "attr");
        runtime.addBoundMethod("org.jruby.RubyModule", "op_cmp", "<=>");
        runtime.addBoundMethod("org.jruby.RubyModule", "included", "included");
        runtime.addBoundMethod("org.jruby.RubyModule", "mix", "mix");
        runtime.addBoundMethod("org.jruby.RubyModule", "include", "include");
        runtime.addBoundMethod("org.jruby.RubyModule", "public_method_defined", "public_method_defined?");
        runtime.addBoundMethod("org.jruby.RubyModule", "private_constant", "private_constant");
        runtime.addBoundMethod("org.jruby.RubyModule", "class_variable_set19", "class_variable_set");
        runtime.addBoundMethod("org.jruby.RubyModule", "include_p", "include?");
        runtime.addBoundMethod("org.jruby.RubyModule", "remove_class_variable19", "remove_class_variable");
        runtime.addBoundMethod("org.jruby.RubyModule", "private_class_method", "private_class_method");
        runtime.addBoundMethod("org.jruby.RubyModule", "initialize", "initialize");
        // The final pair turns method_defined_p into method_defined?. Its Ruby name matches the
        // name used for the last addMethodAtBootTimeOnly call.
        runtime.addBoundMethod("org.jruby.RubyModule", "method_defined_p", "method_defined?");
    }
}
