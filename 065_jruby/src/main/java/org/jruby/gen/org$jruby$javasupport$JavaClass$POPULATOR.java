/*
 * Installs Ruby-callable methods for JavaClass objects onto a Ruby module. The single populate
 * method builds one invoker object per exposed JavaClass method and passes it to populateMethod
 * with its argument count, Java method name, return class and parameter classes. It then installs
 * the invoker under a Ruby name with addMethodAtBootTimeOnly, and records the Java-to-Ruby name
 * pairs with the runtime through addBoundMethod. One class-level method, for_name, goes on the
 * module's singleton class, and every other invoker goes on the module itself. The only shared
 * state is the local method variable, which is reused for each invoker, so each registration has
 * to finish before the next one starts.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.javasupport.JavaCallable;
import org.jruby.javasupport.JavaClass;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$annotation_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$annotations;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$annotations_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$anonymous_class_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$array_class;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$array_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$canonical_name;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$class_loader;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$classes;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$component_type;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$constructor;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$constructors;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$declared_annotations;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$declared_annotations_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$declared_class_methods;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$declared_classes;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$declared_constructor;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$declared_constructors;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$declared_fields;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$declared_instance_methods;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$declared_method;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$declared_method_smart;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$declaring_class;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$enclosing_class;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$enclosing_constructor;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$enclosing_method;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$enum_constants;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$enum_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$fields;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$final_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$generic_interfaces;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$generic_superclass;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$get_package;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$inspect;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$interface_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$interfaces;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$java_class_methods;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$java_instance_methods;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$java_method;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$local_class_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$member_class_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$modifiers;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$name;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$primitive_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$private_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$protected_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$protection_domain;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$public_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$ruby_class;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$signers;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$simple_name;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$superclass;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$synthetic_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$0$0$type_parameters;
import org.jruby.javasupport.JavaClass$INVOKER$i$1$0$annotation;
import org.jruby.javasupport.JavaClass$INVOKER$i$1$0$annotation_present_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$1$0$assignable_from_p;
import org.jruby.javasupport.JavaClass$INVOKER$i$1$0$declared_field;
import org.jruby.javasupport.JavaClass$INVOKER$i$1$0$extend_proxy;
import org.jruby.javasupport.JavaClass$INVOKER$i$1$0$field;
import org.jruby.javasupport.JavaClass$INVOKER$i$1$0$new_array;
import org.jruby.javasupport.JavaClass$INVOKER$i$1$0$op_cmp;
import org.jruby.javasupport.JavaClass$INVOKER$i$1$0$resource;
import org.jruby.javasupport.JavaClass$INVOKER$i$1$0$resource_as_stream;
import org.jruby.javasupport.JavaClass$INVOKER$i$1$0$resource_as_string;
import org.jruby.javasupport.JavaClass$INVOKER$s$1$0$for_name;
import org.jruby.javasupport.JavaConstructor;
import org.jruby.javasupport.JavaField;
import org.jruby.javasupport.JavaObject;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

import static org.jruby.runtime.Visibility.PUBLIC;

/**
 * Declares no fields of its own, so all its work happens inside populate, through calls on the
 * module it receives and on that module's runtime.
 */
public class org$jruby$javasupport$JavaClass$POPULATOR extends TypePopulator {
    /**
     * Expects cls to be the Ruby module that stands for JavaClass, because every invoker below
     * names JavaClass.class as its owner. The singleton class and the runtime are both taken from
     * cls, so passing a different module moves every method and every bound record along with it.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // Methods added to a Ruby singleton class become class-level methods, callable on the
        // module itself rather than on its instances, and that is where for_name is placed.
        // Fetching the singleton class once here lets the for_name invoker be built against it.
        RubyClass singletonClass = cls.getSingletonClass();
        // Used only for the addBoundMethod calls, which record each Java name against the Ruby
        // name it was installed under.
        Ruby runtime = cls.getRuntime();
        // Reused for every invoker. Each assignment must be followed by its populateMethod call
        // and its add call before the next assignment. If they were not, the next add would
        // install whichever invoker the variable held last, under the wrong Ruby name.
        JavaMethod method;
        // Built with singletonClass rather than cls, unlike every instance invoker further down.
        // The receiving module given to the invoker therefore matches the place where it is
        // installed on the next lines.
        method = new JavaClass$INVOKER$s$1$0$for_name(singletonClass, PUBLIC);
        // Arguments, in order: the invoker, the argument count, the Java name, a flag that is true
        // only for this singleton entry, the call configuration, a false flag, the owning class,
        // the Java method name, the return class, the parameter classes, and the call
        // configuration again. Two IRubyObject parameter classes are listed while the count is 1,
        // so the count is not simply the length of the parameter array.
        populateMethod(method, 1, "for_name", true, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "for_name", JavaClass.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // Installed on the singleton class, so Ruby code reaches for_name on the JavaClass module
        // itself and not on an instance of it.
        singletonClass.addMethodAtBootTimeOnly("for_name", method);
        // Recorded straight after installation, unlike the instance methods, whose records are all
        // grouped at the end of populate. The Java name and the Ruby name are the same string
        // here.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","for_name","for_name");
        // From here on, every invoker is built against cls and so becomes an instance method of
        // the module.
        method = new JavaClass$INVOKER$i$0$0$final_p(cls, PUBLIC);
        // A count of 0 goes with an empty parameter array. Every instance entry passes false for
        // the flag that was true for for_name, and passes FrameNoneScopeNone twice, so a new entry
        // would copy those values.
        populateMethod(method, 0, "final_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "final_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // The Java name final_p is exposed as the Ruby name final?, and each name ending in _p in
        // this list becomes a trailing question mark in the same way. The matching addBoundMethod
        // call below must use the same Ruby string.
        cls.addMethodAtBootTimeOnly("final?", method);
        method = new JavaClass$INVOKER$i$0$0$modifiers(cls, PUBLIC);
        // The return class listed is IRubyObject, so the Ruby caller receives whatever Ruby object
        // the Java method builds. This does not give a narrower type such as RubyBoolean.
        populateMethod(method, 0, "modifiers", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "modifiers", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("modifiers", method);
        method = new JavaClass$INVOKER$i$0$0$superclass(cls, PUBLIC);
        // Installed as superclass on instances of the module, and this is separate from the
        // superclass of the Ruby module itself. The Ruby name matches the Java name exactly.
        populateMethod(method, 0, "superclass", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "superclass", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("superclass", method);
        method = new JavaClass$INVOKER$i$0$0$declared_method_smart(cls, PUBLIC);
        // A count of -1 is paired with a single IRubyObject[] parameter, so the caller's arguments
        // reach the Java method as one array. The same pairing is used for constructor,
        // java_method, declared_constructor and declared_method, which makes five entries in all.
        populateMethod(method, -1, "declared_method_smart", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "declared_method_smart", JavaCallable.class, new Class[] {IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("declared_method_smart", method);
        method = new JavaClass$INVOKER$i$0$0$primitive_p(cls, PUBLIC);
        // Like final_p, this predicate lists RubyBoolean as its return class and takes no
        // arguments.
        populateMethod(method, 0, "primitive_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "primitive_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("primitive?", method);
        method = new JavaClass$INVOKER$i$0$0$array_p(cls, PUBLIC);
        populateMethod(method, 0, "array_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "array_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed as array?, and its bound record below uses the same string. The two are paired
        // only by matching names.
        cls.addMethodAtBootTimeOnly("array?", method);
        method = new JavaClass$INVOKER$i$0$0$protection_domain(cls, PUBLIC);
        populateMethod(method, 0, "protection_domain", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "protection_domain", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Returns IRubyObject and takes no arguments, the same shape used by the other lookups
        // that may yield an object of any Ruby kind.
        cls.addMethodAtBootTimeOnly("protection_domain", method);
        method = new JavaClass$INVOKER$i$0$0$declared_instance_methods(cls, PUBLIC);
        // List-producing methods such as this one list RubyArray as their return class. Ruby
        // callers therefore get a Ruby array, not a Java array or collection.
        populateMethod(method, 0, "declared_instance_methods", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "declared_instance_methods", RubyArray.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("declared_instance_methods", method);
        method = new JavaClass$INVOKER$i$0$0$declared_constructors(cls, PUBLIC);
        // Takes no arguments and returns RubyArray. declared_constructor, which takes arguments,
        // is registered separately with a count of -1.
        populateMethod(method, 0, "declared_constructors", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "declared_constructors", RubyArray.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("declared_constructors", method);
        method = new JavaClass$INVOKER$i$0$0$public_p(cls, PUBLIC);
        populateMethod(method, 0, "public_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "public_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed as public?. The same trailing question mark rule applies to protected? and
        // private? further down.
        cls.addMethodAtBootTimeOnly("public?", method);
        method = new JavaClass$INVOKER$i$0$0$enclosing_method(cls, PUBLIC);
        populateMethod(method, 0, "enclosing_method", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "enclosing_method", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // One of the enclosing lookups, along with enclosing_class and enclosing_constructor. All
        // three take no arguments and list IRubyObject as their return class.
        cls.addMethodAtBootTimeOnly("enclosing_method", method);
        method = new JavaClass$INVOKER$i$0$0$constructor(cls, PUBLIC);
        // Returns JavaConstructor and takes its arguments as one IRubyObject[] array, with a count
        // of -1, like declared_constructor.
        populateMethod(method, -1, "constructor", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "constructor", JavaConstructor.class, new Class[] {IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("constructor", method);
        method = new JavaClass$INVOKER$i$1$0$resource_as_stream(cls, PUBLIC);
        // A count of 1 goes with one IRubyObject parameter. The resource, resource_as_string,
        // annotation, extend_proxy and op_cmp entries use the same single-argument shape.
        populateMethod(method, 1, "resource_as_stream", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "resource_as_stream", IRubyObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("resource_as_stream", method);
        method = new JavaClass$INVOKER$i$0$0$java_method(cls, PUBLIC);
        // The return class is written with its package, because the simple name JavaMethod in this
        // file already refers to the imported invoker type used for the method variable. Without
        // the package, the reference would name the wrong class.
        populateMethod(method, -1, "java_method", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "java_method", org.jruby.javasupport.JavaMethod.class, new Class[] {IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("java_method", method);
        method = new JavaClass$INVOKER$i$0$0$declaring_class(cls, PUBLIC);
        // Installed under the same name as its Java method, with no arguments and an IRubyObject
        // result.
        populateMethod(method, 0, "declaring_class", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "declaring_class", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("declaring_class", method);
        method = new JavaClass$INVOKER$i$0$0$annotations_p(cls, PUBLIC);
        populateMethod(method, 0, "annotations_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "annotations_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed as annotations?. It sits beside annotations, which returns the annotations
        // themselves, and declared_annotations?, which is registered separately.
        cls.addMethodAtBootTimeOnly("annotations?", method);
        method = new JavaClass$INVOKER$i$0$0$enum_p(cls, PUBLIC);
        populateMethod(method, 0, "enum_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "enum_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("enum?", method);
        method = new JavaClass$INVOKER$i$0$0$interface_p(cls, PUBLIC);
        populateMethod(method, 0, "interface_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "interface_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed as interface?. It should not be confused with interfaces, which returns a
        // RubyArray and is registered later.
        cls.addMethodAtBootTimeOnly("interface?", method);
        method = new JavaClass$INVOKER$i$0$0$type_parameters(cls, PUBLIC);
        populateMethod(method, 0, "type_parameters", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "type_parameters", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Takes no arguments and lists IRubyObject as its return class, as generic_superclass and
        // generic_interfaces do.
        cls.addMethodAtBootTimeOnly("type_parameters", method);
        method = new JavaClass$INVOKER$i$0$0$java_class_methods(cls, PUBLIC);
        populateMethod(method, 0, "java_class_methods", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "java_class_methods", RubyArray.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Returns RubyArray. declared_class_methods, java_instance_methods and
        // declared_instance_methods are installed as separate entries with the same shape.
        cls.addMethodAtBootTimeOnly("java_class_methods", method);
        method = new JavaClass$INVOKER$i$1$0$resource(cls, PUBLIC);
        populateMethod(method, 1, "resource", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "resource", IRubyObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // Single-argument entry with the same shape as resource_as_stream and resource_as_string.
        // Only the Java name and the Ruby name differ among the three.
        cls.addMethodAtBootTimeOnly("resource", method);
        method = new JavaClass$INVOKER$i$0$0$get_package(cls, PUBLIC);
        populateMethod(method, 0, "get_package", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "get_package", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // The Java name get_package is exposed as the Ruby name package, so the two names differ.
        // The bound record below pairs get_package with package, and renaming either side needs
        // both places changed.
        cls.addMethodAtBootTimeOnly("package", method);
        method = new JavaClass$INVOKER$i$0$0$constructors(cls, PUBLIC);
        populateMethod(method, 0, "constructors", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "constructors", RubyArray.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("constructors", method);
        method = new JavaClass$INVOKER$i$1$0$field(cls, PUBLIC);
        // ThreadContext and IRubyObject are both listed as parameter classes, yet the count is 1.
        // The context is not counted as a Ruby argument, so a Ruby call passes one value, and
        // declared_field follows the same pattern.
        populateMethod(method, 1, "field", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "field", JavaField.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // Returns JavaField. Together with fields and declared_field, it makes up the field
        // lookups installed here.
        cls.addMethodAtBootTimeOnly("field", method);
        method = new JavaClass$INVOKER$i$0$0$annotations(cls, PUBLIC);
        populateMethod(method, 0, "annotations", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "annotations", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("annotations", method);
        method = new JavaClass$INVOKER$i$0$0$ruby_class(cls, PUBLIC);
        // The only entry whose return class is RubyModule, so the Ruby caller receives a module
        // object.
        populateMethod(method, 0, "ruby_class", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "ruby_class", RubyModule.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ruby_class", method);
        method = new JavaClass$INVOKER$i$1$0$resource_as_string(cls, PUBLIC);
        populateMethod(method, 1, "resource_as_string", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "resource_as_string", IRubyObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("resource_as_string", method);
        method = new JavaClass$INVOKER$i$0$0$component_type(cls, PUBLIC);
        // Returns JavaClass, so the result can itself take every method installed here.
        // array_class below, and for_name above, also return JavaClass.
        populateMethod(method, 0, "component_type", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "component_type", JavaClass.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("component_type", method);
        method = new JavaClass$INVOKER$i$0$0$member_class_p(cls, PUBLIC);
        populateMethod(method, 0, "member_class_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "member_class_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed as member_class?. It is one of the class-kind predicates, alongside
        // local_class? and anonymous_class? further down.
        cls.addMethodAtBootTimeOnly("member_class?", method);
        method = new JavaClass$INVOKER$i$0$0$declared_constructor(cls, PUBLIC);
        populateMethod(method, -1, "declared_constructor", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "declared_constructor", JavaConstructor.class, new Class[] {IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        // Takes a variable argument array with a count of -1 and returns JavaConstructor, like
        // constructor.
        cls.addMethodAtBootTimeOnly("declared_constructor", method);
        method = new JavaClass$INVOKER$i$0$0$declared_annotations_p(cls, PUBLIC);
        populateMethod(method, 0, "declared_annotations_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "declared_annotations_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed as declared_annotations?, kept apart from annotations? by its name alone.
        cls.addMethodAtBootTimeOnly("declared_annotations?", method);
        method = new JavaClass$INVOKER$i$0$0$fields(cls, PUBLIC);
        populateMethod(method, 0, "fields", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "fields", RubyArray.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Takes no arguments and returns RubyArray. field, which takes one name argument, is
        // registered separately.
        cls.addMethodAtBootTimeOnly("fields", method);
        method = new JavaClass$INVOKER$i$0$0$enum_constants(cls, PUBLIC);
        populateMethod(method, 0, "enum_constants", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "enum_constants", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Unlike the list methods, the return class listed here is IRubyObject, not RubyArray.
        cls.addMethodAtBootTimeOnly("enum_constants", method);
        method = new JavaClass$INVOKER$i$0$0$synthetic_p(cls, PUBLIC);
        // Although it is installed as a predicate named synthetic?, the return class listed is
        // IRubyObject, not the RubyBoolean used by most other predicates. annotation_present_p is
        // listed the same way.
        populateMethod(method, 0, "synthetic_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "synthetic_p", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("synthetic?", method);
        method = new JavaClass$INVOKER$i$0$0$declared_class_methods(cls, PUBLIC);
        populateMethod(method, 0, "declared_class_methods", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "declared_class_methods", RubyArray.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("declared_class_methods", method);
        method = new JavaClass$INVOKER$i$0$0$name(cls, PUBLIC);
        // Returns RubyString, as simple_name and inspect do.
        populateMethod(method, 0, "name", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "name", RubyString.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // This invoker is installed twice, first under name and then under to_s.
        cls.addMethodAtBootTimeOnly("name", method);
        // Both Ruby names share the same invoker object, so calling to_s runs exactly the code
        // behind name. The bound records below list only the name pairing.
        cls.addMethodAtBootTimeOnly("to_s", method);
        method = new JavaClass$INVOKER$i$0$0$interfaces(cls, PUBLIC);
        populateMethod(method, 0, "interfaces", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "interfaces", RubyArray.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed as interfaces and returns RubyArray, which sets it apart from the predicate
        // interface?.
        cls.addMethodAtBootTimeOnly("interfaces", method);
        method = new JavaClass$INVOKER$i$0$0$signers(cls, PUBLIC);
        populateMethod(method, 0, "signers", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "signers", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Takes no arguments and returns IRubyObject, like protection_domain and class_loader.
        cls.addMethodAtBootTimeOnly("signers", method);
        method = new JavaClass$INVOKER$i$0$0$protected_p(cls, PUBLIC);
        populateMethod(method, 0, "protected_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "protected_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed as protected?, one of the three access predicates with public? and private?.
        cls.addMethodAtBootTimeOnly("protected?", method);
        method = new JavaClass$INVOKER$i$0$0$array_class(cls, PUBLIC);
        populateMethod(method, 0, "array_class", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "array_class", JavaClass.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Returns JavaClass, so the result can take these same methods.
        cls.addMethodAtBootTimeOnly("array_class", method);
        method = new JavaClass$INVOKER$i$1$0$annotation_present_p(cls, PUBLIC);
        // Installed as annotation_present? with one argument. The return class is IRubyObject,
        // matching synthetic_p rather than the other predicates.
        populateMethod(method, 1, "annotation_present_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "annotation_present_p", IRubyObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("annotation_present?", method);
        method = new JavaClass$INVOKER$i$1$0$declared_field(cls, PUBLIC);
        // Same parameter shape as field, with ThreadContext and IRubyObject listed against a count
        // of 1, and it also returns JavaField.
        populateMethod(method, 1, "declared_field", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "declared_field", JavaField.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("declared_field", method);
        method = new JavaClass$INVOKER$i$1$0$new_array(cls, PUBLIC);
        // One argument and a JavaObject return class. It is the only entry here that returns
        // JavaObject.
        populateMethod(method, 1, "new_array", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "new_array", JavaObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("new_array", method);
        method = new JavaClass$INVOKER$i$0$0$simple_name(cls, PUBLIC);
        // Returns RubyString. canonical_name, registered next but one, lists IRubyObject as its
        // return class instead.
        populateMethod(method, 0, "simple_name", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "simple_name", RubyString.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("simple_name", method);
        method = new JavaClass$INVOKER$i$0$0$enclosing_class(cls, PUBLIC);
        populateMethod(method, 0, "enclosing_class", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "enclosing_class", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Completes the enclosing lookups with enclosing_method and enclosing_constructor.
        cls.addMethodAtBootTimeOnly("enclosing_class", method);
        method = new JavaClass$INVOKER$i$0$0$canonical_name(cls, PUBLIC);
        populateMethod(method, 0, "canonical_name", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "canonical_name", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // The return class listed is IRubyObject, unlike name and simple_name, which list
        // RubyString.
        cls.addMethodAtBootTimeOnly("canonical_name", method);
        method = new JavaClass$INVOKER$i$0$0$generic_interfaces(cls, PUBLIC);
        populateMethod(method, 0, "generic_interfaces", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "generic_interfaces", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed with no arguments. It is kept separate from interfaces, which lists RubyArray
        // as its return class.
        cls.addMethodAtBootTimeOnly("generic_interfaces", method);
        method = new JavaClass$INVOKER$i$0$0$classes(cls, PUBLIC);
        populateMethod(method, 0, "classes", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "classes", RubyArray.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Returns RubyArray. declared_classes, registered later, has the same shape.
        cls.addMethodAtBootTimeOnly("classes", method);
        method = new JavaClass$INVOKER$i$1$0$extend_proxy(cls, PUBLIC);
        populateMethod(method, 1, "extend_proxy", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "extend_proxy", IRubyObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // A single-argument entry that returns IRubyObject, installed under the same name as its
        // Java method.
        cls.addMethodAtBootTimeOnly("extend_proxy", method);
        method = new JavaClass$INVOKER$i$0$0$annotation_p(cls, PUBLIC);
        populateMethod(method, 0, "annotation_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "annotation_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed as annotation?. It should not be confused with annotation, the single-argument
        // lookup registered later.
        cls.addMethodAtBootTimeOnly("annotation?", method);
        method = new JavaClass$INVOKER$i$1$0$op_cmp(cls, PUBLIC);
        populateMethod(method, 1, "op_cmp", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "op_cmp", IRubyObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // The Java name op_cmp is exposed as the Ruby operator <=>. Ruby's Array#sort orders
        // elements through <=>, so sorting an array of these objects in Ruby reaches this invoker.
        cls.addMethodAtBootTimeOnly("<=>", method);
        method = new JavaClass$INVOKER$i$1$0$assignable_from_p(cls, PUBLIC);
        populateMethod(method, 1, "assignable_from_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "assignable_from_p", RubyBoolean.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // Installed as assignable_from? with one argument and a RubyBoolean return class. It is
        // the only one-argument predicate here that lists RubyBoolean.
        cls.addMethodAtBootTimeOnly("assignable_from?", method);
        method = new JavaClass$INVOKER$i$0$0$enclosing_constructor(cls, PUBLIC);
        populateMethod(method, 0, "enclosing_constructor", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "enclosing_constructor", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Takes no arguments and returns IRubyObject, the last of the three enclosing lookups.
        cls.addMethodAtBootTimeOnly("enclosing_constructor", method);
        method = new JavaClass$INVOKER$i$0$0$declared_method(cls, PUBLIC);
        // A count of -1 with an IRubyObject[] parameter, and a return class qualified with its
        // package for the same clash with the imported JavaMethod.
        populateMethod(method, -1, "declared_method", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "declared_method", org.jruby.javasupport.JavaMethod.class, new Class[] {IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("declared_method", method);
        method = new JavaClass$INVOKER$i$0$0$declared_annotations(cls, PUBLIC);
        populateMethod(method, 0, "declared_annotations", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "declared_annotations", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed under its own Java name. It is the list counterpart of the predicate
        // declared_annotations?.
        cls.addMethodAtBootTimeOnly("declared_annotations", method);
        method = new JavaClass$INVOKER$i$0$0$java_instance_methods(cls, PUBLIC);
        populateMethod(method, 0, "java_instance_methods", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "java_instance_methods", RubyArray.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Returns RubyArray, as java_class_methods does.
        cls.addMethodAtBootTimeOnly("java_instance_methods", method);
        method = new JavaClass$INVOKER$i$0$0$declared_fields(cls, PUBLIC);
        populateMethod(method, 0, "declared_fields", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "declared_fields", RubyArray.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Returns RubyArray. The single-argument lookup declared_field is registered separately.
        cls.addMethodAtBootTimeOnly("declared_fields", method);
        method = new JavaClass$INVOKER$i$0$0$inspect(cls, PUBLIC);
        populateMethod(method, 0, "inspect", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "inspect", RubyString.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Returns RubyString and takes no arguments.
        cls.addMethodAtBootTimeOnly("inspect", method);
        method = new JavaClass$INVOKER$i$1$0$annotation(cls, PUBLIC);
        populateMethod(method, 1, "annotation", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "annotation", IRubyObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // Takes one argument and returns IRubyObject, while annotation? and annotations are
        // registered as separate entries.
        cls.addMethodAtBootTimeOnly("annotation", method);
        method = new JavaClass$INVOKER$i$0$0$local_class_p(cls, PUBLIC);
        populateMethod(method, 0, "local_class_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "local_class_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed as local_class?, one of the class-kind predicates.
        cls.addMethodAtBootTimeOnly("local_class?", method);
        method = new JavaClass$INVOKER$i$0$0$generic_superclass(cls, PUBLIC);
        populateMethod(method, 0, "generic_superclass", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "generic_superclass", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Takes no arguments and returns IRubyObject, the same shape as generic_interfaces.
        cls.addMethodAtBootTimeOnly("generic_superclass", method);
        method = new JavaClass$INVOKER$i$0$0$anonymous_class_p(cls, PUBLIC);
        populateMethod(method, 0, "anonymous_class_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "anonymous_class_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Installed as anonymous_class?.
        cls.addMethodAtBootTimeOnly("anonymous_class?", method);
        method = new JavaClass$INVOKER$i$0$0$class_loader(cls, PUBLIC);
        populateMethod(method, 0, "class_loader", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "class_loader", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Takes no arguments and returns IRubyObject.
        cls.addMethodAtBootTimeOnly("class_loader", method);
        method = new JavaClass$INVOKER$i$0$0$declared_classes(cls, PUBLIC);
        populateMethod(method, 0, "declared_classes", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "declared_classes", RubyArray.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // Returns RubyArray, the same shape as classes.
        cls.addMethodAtBootTimeOnly("declared_classes", method);
        method = new JavaClass$INVOKER$i$0$0$private_p(cls, PUBLIC);
        populateMethod(method, 0, "private_p", false, CallConfiguration.FrameNoneScopeNone, false, JavaClass.class, "private_p", RubyBoolean.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // The last installation. Every instance invoker above now has a matching bound record
        // below.
        cls.addMethodAtBootTimeOnly("private?", method);
        // Starts the group of bound records, one for each invoker installed on cls and in the same
        // order, which makes sixty-five records. Each call passes the Java class name, the Java
        // method name, and the Ruby name used at installation. Adding a method therefore takes
        // both an installation and a record here, with the Ruby strings kept identical.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","final_p","final?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","modifiers","modifiers");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","superclass","superclass");
        // The Ruby name is identical to the Java name here, since no _p suffix or renaming
        // applies.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","declared_method_smart","declared_method_smart");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","primitive_p","primitive?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","array_p","array?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","protection_domain","protection_domain");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","declared_instance_methods","declared_instance_methods");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","declared_constructors","declared_constructors");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","public_p","public?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","enclosing_method","enclosing_method");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","constructor","constructor");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","resource_as_stream","resource_as_stream");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","java_method","java_method");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","declaring_class","declaring_class");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","annotations_p","annotations?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","enum_p","enum?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","interface_p","interface?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","type_parameters","type_parameters");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","java_class_methods","java_class_methods");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","resource","resource");
        // Pairs get_package with package, matching the rename made when that invoker was
        // installed.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","get_package","package");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","constructors","constructors");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","field","field");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","annotations","annotations");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","ruby_class","ruby_class");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","resource_as_string","resource_as_string");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","component_type","component_type");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","member_class_p","member_class?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","declared_constructor","declared_constructor");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","declared_annotations_p","declared_annotations?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","fields","fields");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","enum_constants","enum_constants");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","synthetic_p","synthetic?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","declared_class_methods","declared_class_methods");
        // Only the name pairing is recorded here. The to_s installation of the same invoker gets
        // no record of its own.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","name","name");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","interfaces","interfaces");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","signers","signers");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","protected_p","protected?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","array_class","array_class");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","annotation_present_p","annotation_present?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","declared_field","declared_field");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","new_array","new_array");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","simple_name","simple_name");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","enclosing_class","enclosing_class");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","canonical_name","canonical_name");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","generic_interfaces","generic_interfaces");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","classes","classes");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","extend_proxy","extend_proxy");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","annotation_p","annotation?");
        // Pairs op_cmp with the operator string <=>, the one operator name in this list.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","op_cmp","<=>");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","assignable_from_p","assignable_from?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","enclosing_constructor","enclosing_constructor");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","declared_method","declared_method");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","declared_annotations","declared_annotations");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","java_instance_methods","java_instance_methods");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","declared_fields","declared_fields");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","inspect","inspect");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","annotation","annotation");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","local_class_p","local_class?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","generic_superclass","generic_superclass");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","anonymous_class_p","anonymous_class?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","class_loader","class_loader");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","declared_classes","declared_classes");
        // Closes the list with private_p. The final entry matches the last invoker installed
        // above, so the two sequences line up from end to end.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass","private_p","private?");
    }
}
