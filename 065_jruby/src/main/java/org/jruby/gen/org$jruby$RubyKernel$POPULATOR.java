/*
 * Registers the Kernel built-in methods of RubyKernel on a Ruby module, so that Java code in
 * RubyKernel can be called as Ruby methods. A static initializer first records which Ruby names
 * need the caller's frame, and which also need its scope. populate then works through one block
 * per Java method: it builds an invoker, describes the Java target with populateMethod, and adds
 * the invoker to the module under one or more Ruby names. Module-function blocks also derive a
 * second method object and add it to the module's singleton class. At the end, each listed Java
 * name is reported to the runtime together with the Ruby name it was bound under.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBinding;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyFixnum;
import org.jruby.RubyFloat;
import org.jruby.RubyKernel;
import org.jruby.RubyKernel$INVOKER$s$0$0$__dir__;
import org.jruby.RubyKernel$INVOKER$s$0$0$__method__;
import org.jruby.RubyKernel$INVOKER$s$0$0$at_exit;
import org.jruby.RubyKernel$INVOKER$s$0$0$binding19;
import org.jruby.RubyKernel$INVOKER$s$0$0$block_given_p;
import org.jruby.RubyKernel$INVOKER$s$0$0$callcc;
import org.jruby.RubyKernel$INVOKER$s$0$0$dup;
import org.jruby.RubyKernel$INVOKER$s$0$0$extend;
import org.jruby.RubyKernel$INVOKER$s$0$0$fork19;
import org.jruby.RubyKernel$INVOKER$s$0$0$freeze;
import org.jruby.RubyKernel$INVOKER$s$0$0$frozen_p;
import org.jruby.RubyKernel$INVOKER$s$0$0$getc;
import org.jruby.RubyKernel$INVOKER$s$0$0$global_variables19;
import org.jruby.RubyKernel$INVOKER$s$0$0$hash;
import org.jruby.RubyKernel$INVOKER$s$0$0$inspect;
import org.jruby.RubyKernel$INVOKER$s$0$0$instance_variables19;
import org.jruby.RubyKernel$INVOKER$s$0$0$lambda;
import org.jruby.RubyKernel$INVOKER$s$0$0$local_variables19;
import org.jruby.RubyKernel$INVOKER$s$0$0$loop;
import org.jruby.RubyKernel$INVOKER$s$0$0$nil_p;
import org.jruby.RubyKernel$INVOKER$s$0$0$p;
import org.jruby.RubyKernel$INVOKER$s$0$0$print;
import org.jruby.RubyKernel$INVOKER$s$0$0$printf;
import org.jruby.RubyKernel$INVOKER$s$0$0$proc_1_9;
import org.jruby.RubyKernel$INVOKER$s$0$0$public_send;
import org.jruby.RubyKernel$INVOKER$s$0$0$rbClone;
import org.jruby.RubyKernel$INVOKER$s$0$0$singleton_class;
import org.jruby.RubyKernel$INVOKER$s$0$0$spawn;
import org.jruby.RubyKernel$INVOKER$s$0$0$sprintf;
import org.jruby.RubyKernel$INVOKER$s$0$0$system19;
import org.jruby.RubyKernel$INVOKER$s$0$0$taint;
import org.jruby.RubyKernel$INVOKER$s$0$0$tainted_p;
import org.jruby.RubyKernel$INVOKER$s$0$0$tap;
import org.jruby.RubyKernel$INVOKER$s$0$0$to_s;
import org.jruby.RubyKernel$INVOKER$s$0$0$type;
import org.jruby.RubyKernel$INVOKER$s$0$0$untaint;
import org.jruby.RubyKernel$INVOKER$s$0$1$abort;
import org.jruby.RubyKernel$INVOKER$s$0$1$define_singleton_method;
import org.jruby.RubyKernel$INVOKER$s$0$1$display;
import org.jruby.RubyKernel$INVOKER$s$0$1$exit;
import org.jruby.RubyKernel$INVOKER$s$0$1$exit_bang;
import org.jruby.RubyKernel$INVOKER$s$0$1$gets;
import org.jruby.RubyKernel$INVOKER$s$0$1$load19;
import org.jruby.RubyKernel$INVOKER$s$0$1$methods19;
import org.jruby.RubyKernel$INVOKER$s$0$1$obj_to_enum;
import org.jruby.RubyKernel$INVOKER$s$0$1$private_methods19;
import org.jruby.RubyKernel$INVOKER$s$0$1$protected_methods19;
import org.jruby.RubyKernel$INVOKER$s$0$1$public_methods19;
import org.jruby.RubyKernel$INVOKER$s$0$1$rand19;
import org.jruby.RubyKernel$INVOKER$s$0$1$readline;
import org.jruby.RubyKernel$INVOKER$s$0$1$readlines;
import org.jruby.RubyKernel$INVOKER$s$0$1$singleton_methods19;
import org.jruby.RubyKernel$INVOKER$s$0$1$sleep;
import org.jruby.RubyKernel$INVOKER$s$0$1$test;
import org.jruby.RubyKernel$INVOKER$s$0$1$trace_var;
import org.jruby.RubyKernel$INVOKER$s$0$1$untrace_var;
import org.jruby.RubyKernel$INVOKER$s$0$2$caller20;
import org.jruby.RubyKernel$INVOKER$s$0$2$caller_locations;
import org.jruby.RubyKernel$INVOKER$s$0$3$eval19;
import org.jruby.RubyKernel$INVOKER$s$0$3$open19;
import org.jruby.RubyKernel$INVOKER$s$0$3$raise;
import org.jruby.RubyKernel$INVOKER$s$0$3$select;
import org.jruby.RubyKernel$INVOKER$s$0$9$syscall;
import org.jruby.RubyKernel$INVOKER$s$1$0$_exec_internal;
import org.jruby.RubyKernel$INVOKER$s$1$0$autoload_p;
import org.jruby.RubyKernel$INVOKER$s$1$0$backquote;
import org.jruby.RubyKernel$INVOKER$s$1$0$eql_p;
import org.jruby.RubyKernel$INVOKER$s$1$0$initialize_clone;
import org.jruby.RubyKernel$INVOKER$s$1$0$initialize_copy;
import org.jruby.RubyKernel$INVOKER$s$1$0$initialize_dup;
import org.jruby.RubyKernel$INVOKER$s$1$0$instance_of_p;
import org.jruby.RubyKernel$INVOKER$s$1$0$instance_variable_defined_p;
import org.jruby.RubyKernel$INVOKER$s$1$0$instance_variable_get;
import org.jruby.RubyKernel$INVOKER$s$1$0$kind_of_p;
import org.jruby.RubyKernel$INVOKER$s$1$0$method19;
import org.jruby.RubyKernel$INVOKER$s$1$0$new_array;
import org.jruby.RubyKernel$INVOKER$s$1$0$new_float19;
import org.jruby.RubyKernel$INVOKER$s$1$0$new_hash;
import org.jruby.RubyKernel$INVOKER$s$1$0$new_string19;
import org.jruby.RubyKernel$INVOKER$s$1$0$op_cmp;
import org.jruby.RubyKernel$INVOKER$s$1$0$op_eqq;
import org.jruby.RubyKernel$INVOKER$s$1$0$op_match19;
import org.jruby.RubyKernel$INVOKER$s$1$0$op_not_match;
import org.jruby.RubyKernel$INVOKER$s$1$0$public_method;
import org.jruby.RubyKernel$INVOKER$s$1$0$putc;
import org.jruby.RubyKernel$INVOKER$s$1$0$remove_instance_variable;
import org.jruby.RubyKernel$INVOKER$s$1$0$require19;
import org.jruby.RubyKernel$INVOKER$s$1$0$set_trace_func;
import org.jruby.RubyKernel$INVOKER$s$1$0$warn;
import org.jruby.RubyKernel$INVOKER$s$2$0$autoload;
import org.jruby.RubyKernel$INVOKER$s$2$0$instance_variable_set;
import org.jruby.RubyKernel$INVOKER$s$gsub;
import org.jruby.RubyKernel$INVOKER$s$new_complex;
import org.jruby.RubyKernel$INVOKER$s$new_integer19;
import org.jruby.RubyKernel$INVOKER$s$new_rational;
import org.jruby.RubyKernel$INVOKER$s$puts;
import org.jruby.RubyKernel$INVOKER$s$rbCatch19;
import org.jruby.RubyKernel$INVOKER$s$rbThrow19;
import org.jruby.RubyKernel$INVOKER$s$respond_to_missing_p;
import org.jruby.RubyKernel$INVOKER$s$respond_to_p19;
import org.jruby.RubyKernel$INVOKER$s$send19;
import org.jruby.RubyKernel$INVOKER$s$srand;
import org.jruby.RubyModule;
import org.jruby.RubyProc;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.MethodIndex;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

// Binds the RubyKernel Java methods to their Ruby names on the module and, for module functions, its singleton class.
public class org$jruby$RubyKernel$POPULATOR extends TypePopulator {
    static {
        // Runs once, when the class is initialized. The JVM finishes that before populate can run
        // on an instance, so these name sets are filled before any method below is bound. The ten
        // names here are exactly the Ruby names whose blocks pass FrameFullScopeNone or
        // FrameFullScopeFull as the last populateMethod argument: =~, print, eval, binding, gsub,
        // !~, block_given? with its alias iterator?, and __method__ with its alias __callee__. A
        // new block that asks for a full frame should add its Ruby names here too, aliases
        // included, so the list and the blocks agree.
        MethodIndex.addFrameAwareMethods("=~", "print", "eval", "iterator?", "binding", "gsub", "__method__", "__callee__", "!~", "block_given?");
        // eval and binding are the only two blocks below whose last populateMethod argument is
        // FrameFullScopeFull, and they are the only scope-aware names. All other frame-aware names
        // get FrameFullScopeNone, which asks for the frame but not the scope. Moving a method
        // between these two configurations means changing both this list and its block.
        MethodIndex.addScopeAwareMethods("eval", "binding");
    }
    /**
     * cls is the module that receives every invoker. Its singleton class receives the
     * module-function copies. No Ruby name is added twice to cls, or twice to its singleton class,
     * within this method. Each populateMethod call names RubyKernel.class directly as the
     * declaring class.
     */
    public void populate(final RubyModule cls, final Class clazz) {
        // Fetched once, before any block runs. Each module-function block adds its second method
        // object here under the same Ruby names it gave cls. That lets names such as rand, puts or
        // Integer be called with the module itself as receiver.
        final RubyClass singletonClass = cls.getSingletonClass();
        // Only the addBoundMethod calls at the end of populate use the runtime.
        final Ruby runtime = cls.getRuntime();
        // Assigned only in module-function blocks, to the result of populateModuleMethod. It is
        // then added straight to singletonClass, so no value in it has to outlive its block.
        DynamicMethod method;
        // Reassigned at the start of every block to a newly built invoker. That invoker is already
        // registered on cls by the time the next block overwrites the variable. A new block must
        // build its own invoker rather than reuse the previous one, or two Ruby names would share
        // one object.
        JavaMethod javaMethod;
        // Rational shows the full module-function pattern that most private blocks follow. The
        // steps are: build the invoker with PRIVATE visibility, describe it with populateMethod,
        // add it to cls, then derive the singleton copy from the already populated javaMethod and
        // add that copy under the same name. Ruby code calls the string passed to
        // addMethodAtBootTimeOnly, which here is Rational, not the Java name new_rational.
        javaMethod = new RubyKernel$INVOKER$s$new_rational(cls, Visibility.PRIVATE);
        // The arguments follow the same order in every block below. They are the arity, the Java
        // method name, a flag that is true everywhere, the first CallConfiguration
        // (FrameNoneScopeNone everywhere), a flag that is false except for fork, the declaring
        // class, the Java name again, the Java return type, the Java parameter types in order, and
        // the last CallConfiguration. Arity is -1 here even though the parameter list is fixed.
        // Every invoker class named RubyKernel$INVOKER$s$ followed only by the method name does
        // the same.
        populateMethod(javaMethod, -1, "new_rational", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "new_rational", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("Rational", javaMethod);
        // The copy is built only after populateMethod has filled in javaMethod, so whatever
        // populateMethod set on it is already in place when populateModuleMethod runs.
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("Rational", method);
        
        // exit! cannot be a Java identifier, because Java names cannot contain !, ?, =, ~ or the
        // backquote. The Java method is therefore exit_bang, and the Ruby spelling appears only as
        // a string. The parameter list has no ThreadContext, just the receiver and an
        // IRubyObject[]. Listing types that differ from the real Java signature would describe a
        // method that does not exist.
        javaMethod = new RubyKernel$INVOKER$s$0$1$exit_bang(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "exit_bang", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "exit_bang", IRubyObject.class, new Class[]{IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("exit!", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("exit!", method);
        
        // initialize_clone is PRIVATE but is added to cls only, with no singleton copy. The same
        // holds for initialize_copy, initialize_dup and remove_instance_variable; these four are
        // the only private blocks in the file without a module-function copy. Arity 1 matches the
        // single IRubyObject argument that follows ThreadContext and the receiver.
        javaMethod = new RubyKernel$INVOKER$s$1$0$initialize_clone(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "initialize_clone", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "initialize_clone", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("initialize_clone", javaMethod);
        
        // frozen? is a PUBLIC instance method with no singleton copy, like most public blocks
        // here. The four public exceptions that also get a singleton copy are singleton_class,
        // respond_to_missing?, public_method and tap. The declared return type RubyBoolean.class
        // must match the Java method's own return type.
        javaMethod = new RubyKernel$INVOKER$s$0$0$frozen_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "frozen_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "frozen_p", RubyBoolean.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("frozen?", javaMethod);
        
        // The Ruby name drops the 19 suffix of the Java name protected_methods19. The same pairing
        // appears in this method's addBoundMethod call at the end. Arity -1 goes with the
        // IRubyObject[] that carries any optional arguments.
        javaMethod = new RubyKernel$INVOKER$s$0$1$protected_methods19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "protected_methods19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "protected_methods19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("protected_methods", javaMethod);
        
        // binding passes FrameFullScopeFull as its last argument and appears in both
        // static-initializer lists. Block.class is listed because the Java method declares a Block
        // parameter. The block is not counted in the arity, which stays 0, as it does for callcc,
        // loop, proc and lambda.
        javaMethod = new RubyKernel$INVOKER$s$0$0$binding19(cls, Visibility.PRIVATE);
        // The first CallConfiguration stays FrameNoneScopeNone here, as in every block. Only the
        // last CallConfiguration argument varies between blocks and signals the frame and scope
        // need.
        populateMethod(javaMethod, 0, "binding19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "binding19", RubyBinding.class, new Class[]{ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameFullScopeFull);
        cls.addMethodAtBootTimeOnly("binding", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("binding", method);
        
        // String is one of the capitalized conversion names, along with Hash, Float, Array,
        // Integer, Rational and Complex. All seven are private module functions, so each can be
        // called without a receiver and also on the module. Their Java names (new_string19 and
        // similar) differ from the Ruby names.
        javaMethod = new RubyKernel$INVOKER$s$1$0$new_string19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "new_string19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "new_string19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("String", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("String", method);
        
        // Hash has arity 1, and its parameter list has one IRubyObject after the ThreadContext and
        // the receiver. Arity-1 blocks like this one match that single trailing argument, while a
        // Block, when present, does not count.
        javaMethod = new RubyKernel$INVOKER$s$1$0$new_hash(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "new_hash", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "new_hash", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("Hash", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("Hash", method);
        
        // remove_instance_variable takes a Block parameter yet keeps arity 1, since only the
        // IRubyObject argument counts. Like the initialize_* blocks, it goes onto cls only and
        // gets no singleton copy.
        javaMethod = new RubyKernel$INVOKER$s$1$0$remove_instance_variable(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "remove_instance_variable", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "remove_instance_variable", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("remove_instance_variable", javaMethod);
        
        // Ruby rand is bound to the Java method rand19. The same Java name is given twice within
        // populateMethod and once more in addBoundMethod, so renaming the Java method means
        // updating all three strings.
        javaMethod = new RubyKernel$INVOKER$s$0$1$rand19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "rand19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "rand19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("rand", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("rand", method);
        
        // spawn declares RubyFixnum as its return type, one of only two blocks here that do; hash
        // is the other. A change to the Java method's return type has to be mirrored in this
        // argument.
        javaMethod = new RubyKernel$INVOKER$s$0$0$spawn(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "spawn", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "spawn", RubyFixnum.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("spawn", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("spawn", method);
        
        // autoload and instance_variable_set are the only arity-2 blocks. Each lists exactly two
        // IRubyObject parameters after the receiver and no ThreadContext.
        javaMethod = new RubyKernel$INVOKER$s$2$0$autoload(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 2, "autoload", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "autoload", IRubyObject.class, new Class[]{IRubyObject.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("autoload", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("autoload", method);
        
        // callcc has arity 0, with Block as its only parameter beyond ThreadContext and the
        // receiver. It is a private module function, so it also goes onto the singleton class.
        javaMethod = new RubyKernel$INVOKER$s$0$0$callcc(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 0, "callcc", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "callcc", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("callcc", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("callcc", method);
        
        // singleton_methods is public and declares RubyArray as its return type. Its only
        // registration is on cls, with no singleton copy.
        javaMethod = new RubyKernel$INVOKER$s$0$1$singleton_methods19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "singleton_methods19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "singleton_methods19", RubyArray.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("singleton_methods", javaMethod);
        
        // abort follows the private module-function pattern, with arity -1 for the IRubyObject[]
        // of optional arguments.
        javaMethod = new RubyKernel$INVOKER$s$0$1$abort(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "abort", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "abort", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("abort", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("abort", method);
        
        // One invoker is added under two Ruby names, untaint and trust, so both names refer to the
        // same object and any change to this block affects both. The end-of-method addBoundMethod
        // lists only untaint.
        javaMethod = new RubyKernel$INVOKER$s$0$0$untaint(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "untaint", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "untaint", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("untaint", javaMethod);
        cls.addMethodAtBootTimeOnly("trust", javaMethod);
        
        // print is frame-aware: its last argument is FrameFullScopeNone, and its name is in the
        // static frame-aware list. The singleton copy is derived from this frame-configured
        // javaMethod.
        javaMethod = new RubyKernel$INVOKER$s$0$0$print(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "print", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "print", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("print", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("print", method);
        
        // initialize_copy lists only the receiver and one argument, with no ThreadContext. It is
        // private and is added to cls only.
        javaMethod = new RubyKernel$INVOKER$s$1$0$initialize_copy(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "initialize_copy", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "initialize_copy", IRubyObject.class, new Class[]{IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("initialize_copy", javaMethod);
        
        // catch and throw are Java keywords, so the Java methods carry the names rbCatch19 and
        // rbThrow19, and only the Ruby names are the keywords. This is an s$ invoker passing -1
        // with a fixed parameter list.
        javaMethod = new RubyKernel$INVOKER$s$rbCatch19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "rbCatch19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "rbCatch19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("catch", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("catch", method);
        
        // printf is a private module function with arity -1 over an IRubyObject[].
        javaMethod = new RubyKernel$INVOKER$s$0$0$printf(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "printf", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "printf", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("printf", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("printf", method);
        
        // singleton_class is PUBLIC, yet unlike most public blocks it also gets a singleton copy.
        // Its Java method takes only the receiver.
        javaMethod = new RubyKernel$INVOKER$s$0$0$singleton_class(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "singleton_class", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "singleton_class", IRubyObject.class, new Class[]{IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("singleton_class", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("singleton_class", method);
        
        // private_methods is itself registered as PUBLIC; the visibility argument sets who may
        // call the method, not which methods it reports. It is an instance method only.
        javaMethod = new RubyKernel$INVOKER$s$0$1$private_methods19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "private_methods19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "private_methods19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("private_methods", javaMethod);
        
        // Ruby method is bound to the Java method method19, which takes the receiver and the name
        // argument without a ThreadContext.
        javaMethod = new RubyKernel$INVOKER$s$1$0$method19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "method19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "method19", IRubyObject.class, new Class[]{IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("method", javaMethod);
        
        // caller_locations is a private module function with arity -1.
        javaMethod = new RubyKernel$INVOKER$s$0$2$caller_locations(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "caller_locations", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "caller_locations", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("caller_locations", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("caller_locations", method);
        
        // require takes a Block parameter and keeps arity 1. It is a private module function, so
        // it is registered on both cls and the singleton class.
        javaMethod = new RubyKernel$INVOKER$s$1$0$require19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "require19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "require19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("require", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("require", method);
        
        // readlines follows the private module-function pattern with arity -1.
        javaMethod = new RubyKernel$INVOKER$s$0$1$readlines(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "readlines", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "readlines", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("readlines", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("readlines", method);
        
        // local_variables has arity 0 and declares RubyArray as its return type. The Java name
        // carries a 19 suffix that the Ruby name drops.
        javaMethod = new RubyKernel$INVOKER$s$0$0$local_variables19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 0, "local_variables19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "local_variables19", RubyArray.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("local_variables", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("local_variables", method);
        
        // instance_variables is public with arity 0, and its only registration is on cls.
        javaMethod = new RubyKernel$INVOKER$s$0$0$instance_variables19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "instance_variables19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "instance_variables19", RubyArray.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("instance_variables", javaMethod);
        
        // extend has arity -1 and no ThreadContext in its parameters; the receiver is followed
        // directly by the IRubyObject[] of modules.
        javaMethod = new RubyKernel$INVOKER$s$0$0$extend(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "extend", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "extend", IRubyObject.class, new Class[]{IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("extend", javaMethod);
        
        // Float declares RubyFloat as its return type and takes no ThreadContext. It is a private
        // module function like the other capitalized conversion names.
        javaMethod = new RubyKernel$INVOKER$s$1$0$new_float19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "new_float19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "new_float19", RubyFloat.class, new Class[]{IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("Float", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("Float", method);
        
        // syscall is a private module function with arity -1.
        javaMethod = new RubyKernel$INVOKER$s$0$9$syscall(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "syscall", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "syscall", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("syscall", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("syscall", method);
        
        // instance_variable_set is one of the two arity-2 blocks. It is public and is added to cls
        // only.
        javaMethod = new RubyKernel$INVOKER$s$2$0$instance_variable_set(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 2, "instance_variable_set", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "instance_variable_set", IRubyObject.class, new Class[]{IRubyObject.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("instance_variable_set", javaMethod);
        
        // Ruby system is bound to the Java method system19, a private module function with arity
        // -1.
        javaMethod = new RubyKernel$INVOKER$s$0$0$system19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "system19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "system19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("system", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("system", method);
        
        // respond_to? lists the receiver plus one argument yet passes arity -1, as the other s$
        // invokers do. It is public and instance-only.
        javaMethod = new RubyKernel$INVOKER$s$respond_to_p19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "respond_to_p19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "respond_to_p19", IRubyObject.class, new Class[]{IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("respond_to?", javaMethod);
        
        // display is public with arity -1 and gets no singleton copy.
        javaMethod = new RubyKernel$INVOKER$s$0$1$display(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "display", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "display", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("display", javaMethod);
        
        // respond_to_missing? is one of the four public blocks that also get a singleton copy. Its
        // parameter list is ThreadContext, receiver and one argument.
        javaMethod = new RubyKernel$INVOKER$s$respond_to_missing_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "respond_to_missing_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "respond_to_missing_p", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("respond_to_missing?", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("respond_to_missing?", method);
        
        // test is a private module function with arity -1.
        javaMethod = new RubyKernel$INVOKER$s$0$1$test(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "test", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "test", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("test", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("test", method);
        
        // gets is a private module function with arity -1.
        javaMethod = new RubyKernel$INVOKER$s$0$1$gets(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "gets", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "gets", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("gets", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("gets", method);
        
        // Ruby methods is bound to the Java method methods19, public and instance-only.
        javaMethod = new RubyKernel$INVOKER$s$0$1$methods19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "methods19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "methods19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("methods", javaMethod);
        
        // Complex is an s$ invoker whose arity is -1, while populateMethod lists only
        // ThreadContext and the receiver. It is a private module function.
        javaMethod = new RubyKernel$INVOKER$s$new_complex(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "new_complex", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "new_complex", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("Complex", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("Complex", method);
        
        // One invoker serves both block_given? and iterator?, and the single singleton copy in
        // method is added under both names too. Both names are in the static frame-aware list,
        // matching the FrameFullScopeNone passed as the last argument.
        javaMethod = new RubyKernel$INVOKER$s$0$0$block_given_p(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 0, "block_given_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "block_given_p", RubyBoolean.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("block_given?", javaMethod);
        cls.addMethodAtBootTimeOnly("iterator?", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("block_given?", method);
        singletonClass.addMethodAtBootTimeOnly("iterator?", method);
        
        // __method__ and __callee__ share one invoker on cls and one copy on the singleton class.
        // Both names appear in the frame-aware list, matching FrameFullScopeNone. Removing either
        // name from that list would leave an alias whose block still asks for a frame.
        javaMethod = new RubyKernel$INVOKER$s$0$0$__method__(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 0, "__method__", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "__method__", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("__method__", javaMethod);
        cls.addMethodAtBootTimeOnly("__callee__", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("__method__", method);
        singletonClass.addMethodAtBootTimeOnly("__callee__", method);
        
        // public_methods is public and instance-only, bound to the Java method public_methods19.
        javaMethod = new RubyKernel$INVOKER$s$0$1$public_methods19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "public_methods19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "public_methods19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("public_methods", javaMethod);
        
        // The Ruby name is the single backquote character, which no Java identifier can spell, so
        // the Java method is named backquote. It is a private module function with arity 1.
        javaMethod = new RubyKernel$INVOKER$s$1$0$backquote(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "backquote", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "backquote", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("`", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("`", method);
        
        // Ruby proc is bound to proc_1_9, declares RubyProc as its return type and has arity 0
        // with a Block parameter.
        javaMethod = new RubyKernel$INVOKER$s$0$0$proc_1_9(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 0, "proc_1_9", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "proc_1_9", RubyProc.class, new Class[]{ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("proc", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("proc", method);
        
        // to_enum and enum_for share one public invoker, with no singleton copy. The Java method
        // takes both an IRubyObject[] and a Block, and arity -1 reflects only the array.
        javaMethod = new RubyKernel$INVOKER$s$0$1$obj_to_enum(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "obj_to_enum", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "obj_to_enum", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_enum", javaMethod);
        cls.addMethodAtBootTimeOnly("enum_for", javaMethod);
        
        // select is a private module function with arity -1.
        javaMethod = new RubyKernel$INVOKER$s$0$3$select(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "select", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "select", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("select", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("select", method);
        
        // tainted? and untrusted? share one public invoker, which declares RubyBoolean as its
        // return type. Only tainted? appears in addBoundMethod.
        javaMethod = new RubyKernel$INVOKER$s$0$0$tainted_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "tainted_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "tainted_p", RubyBoolean.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("tainted?", javaMethod);
        cls.addMethodAtBootTimeOnly("untrusted?", javaMethod);
        
        // global_variables declares RubyArray as its return type and is a private module function.
        javaMethod = new RubyKernel$INVOKER$s$0$0$global_variables19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 0, "global_variables19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "global_variables19", RubyArray.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("global_variables", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("global_variables", method);
        
        // autoload? has arity 1 and is a private module function; the Ruby ? is again spelled _p
        // in Java.
        javaMethod = new RubyKernel$INVOKER$s$1$0$autoload_p(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "autoload_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "autoload_p", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("autoload?", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("autoload?", method);
        
        // __dir__ has arity 0 and takes only ThreadContext and the receiver.
        javaMethod = new RubyKernel$INVOKER$s$0$0$__dir__(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 0, "__dir__", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "__dir__", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("__dir__", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("__dir__", method);
        
        // puts is an s$ invoker passing -1 while listing only ThreadContext and the receiver. It
        // is a private module function.
        javaMethod = new RubyKernel$INVOKER$s$puts(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "puts", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "puts", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("puts", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("puts", method);
        
        // instance_variable_defined? is public, has arity 1 and gets no singleton copy.
        javaMethod = new RubyKernel$INVOKER$s$1$0$instance_variable_defined_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "instance_variable_defined_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "instance_variable_defined_p", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("instance_variable_defined?", javaMethod);
        
        // throw lists a Block after its argument and is registered as an s$ invoker with arity -1.
        // It is a private module function.
        javaMethod = new RubyKernel$INVOKER$s$rbThrow19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "rbThrow19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "rbThrow19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("throw", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("throw", method);
        
        // nil? is public with arity 0 and is added to cls only.
        javaMethod = new RubyKernel$INVOKER$s$0$0$nil_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "nil_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "nil_p", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("nil?", javaMethod);
        
        // !~ is public and frame-aware. FrameFullScopeNone here matches the listing of !~ in the
        // static initializer, and it gets no singleton copy.
        javaMethod = new RubyKernel$INVOKER$s$1$0$op_not_match(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_not_match", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "op_not_match", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("!~", javaMethod);
        
        // Ruby open is bound to open19. The Java method takes an argument array and a Block, and
        // arity is -1.
        javaMethod = new RubyKernel$INVOKER$s$0$3$open19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "open19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "open19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("open", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("open", method);
        
        // _exec_internal uses the same string for the Java and Ruby names. It is a private module
        // function.
        javaMethod = new RubyKernel$INVOKER$s$1$0$_exec_internal(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "_exec_internal", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "_exec_internal", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("_exec_internal", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("_exec_internal", method);
        
        // sprintf and format share one invoker on cls and one copy on the singleton class. Only
        // sprintf is passed to addBoundMethod at the end.
        javaMethod = new RubyKernel$INVOKER$s$0$0$sprintf(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "sprintf", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "sprintf", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sprintf", javaMethod);
        cls.addMethodAtBootTimeOnly("format", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("sprintf", method);
        singletonClass.addMethodAtBootTimeOnly("format", method);
        
        // instance_of? is public with arity 1 and declares RubyBoolean as its return type.
        javaMethod = new RubyKernel$INVOKER$s$1$0$instance_of_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "instance_of_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "instance_of_p", RubyBoolean.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("instance_of?", javaMethod);
        
        // exit, like exit!, takes no ThreadContext: only the receiver and an IRubyObject[].
        javaMethod = new RubyKernel$INVOKER$s$0$1$exit(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "exit", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "exit", IRubyObject.class, new Class[]{IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("exit", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("exit", method);
        
        // loop has arity 0 with a Block parameter and is a private module function.
        javaMethod = new RubyKernel$INVOKER$s$0$0$loop(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 0, "loop", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "loop", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("loop", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("loop", method);
        
        // gsub is frame-aware (FrameFullScopeNone, and listed in the static initializer). It is
        // also an s$ invoker passing -1 over a fixed list of argument plus Block.
        javaMethod = new RubyKernel$INVOKER$s$gsub(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "gsub", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "gsub", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class}, CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("gsub", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("gsub", method);
        
        // raise and fail share one invoker and one singleton copy. The Java method takes an
        // argument array and a Block; only raise is passed to addBoundMethod.
        javaMethod = new RubyKernel$INVOKER$s$0$3$raise(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "raise", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "raise", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("raise", javaMethod);
        cls.addMethodAtBootTimeOnly("fail", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("raise", method);
        singletonClass.addMethodAtBootTimeOnly("fail", method);
        
        // to_s is public with arity 0 and takes only the receiver.
        javaMethod = new RubyKernel$INVOKER$s$0$0$to_s(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "to_s", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "to_s", IRubyObject.class, new Class[]{IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_s", javaMethod);
        
        // The Ruby name === cannot be a Java identifier, so the Java method is op_eqq. It is
        // public with arity 1.
        javaMethod = new RubyKernel$INVOKER$s$1$0$op_eqq(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_eqq", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "op_eqq", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("===", javaMethod);
        
        // sleep is a private module function with arity -1.
        javaMethod = new RubyKernel$INVOKER$s$0$1$sleep(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "sleep", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "sleep", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sleep", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("sleep", method);
        
        // putc has arity 1 and is a private module function.
        javaMethod = new RubyKernel$INVOKER$s$1$0$putc(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "putc", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "putc", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("putc", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("putc", method);
        
        // public_method is PUBLIC, yet it also gets a singleton copy, one of the four public
        // blocks that do.
        javaMethod = new RubyKernel$INVOKER$s$1$0$public_method(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "public_method", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "public_method", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("public_method", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("public_method", method);
        
        // warn is registered with arity 1 over a single IRubyObject argument and is a private
        // module function.
        javaMethod = new RubyKernel$INVOKER$s$1$0$warn(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "warn", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "warn", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("warn", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("warn", method);
        
        // srand is an s$ invoker with arity -1 whose listed parameters are only ThreadContext and
        // the receiver.
        javaMethod = new RubyKernel$INVOKER$s$srand(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "srand", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "srand", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("srand", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("srand", method);
        
        // hash declares RubyFixnum as its return type and takes only the receiver.
        javaMethod = new RubyKernel$INVOKER$s$0$0$hash(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "hash", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "hash", RubyFixnum.class, new Class[]{IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("hash", javaMethod);
        
        // eval passes FrameFullScopeFull and is in both static lists, as binding is. The Java
        // method takes an argument array and a Block, with arity -1, and eval19 maps to the Ruby
        // name eval.
        javaMethod = new RubyKernel$INVOKER$s$0$3$eval19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "eval19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "eval19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameFullScopeFull);
        cls.addMethodAtBootTimeOnly("eval", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("eval", method);
        
        // inspect is public with arity 0 and takes only the receiver.
        javaMethod = new RubyKernel$INVOKER$s$0$0$inspect(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "inspect", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "inspect", IRubyObject.class, new Class[]{IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("inspect", javaMethod);
        
        // set_trace_func has arity 1 with a Block parameter and is a private module function.
        javaMethod = new RubyKernel$INVOKER$s$1$0$set_trace_func(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "set_trace_func", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "set_trace_func", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("set_trace_func", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("set_trace_func", method);
        
        // freeze is public with arity 0 and is added to cls only.
        javaMethod = new RubyKernel$INVOKER$s$0$0$freeze(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "freeze", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "freeze", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("freeze", javaMethod);
        
        // at_exit has arity 0 with a Block and is a private module function.
        javaMethod = new RubyKernel$INVOKER$s$0$0$at_exit(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 0, "at_exit", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "at_exit", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("at_exit", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("at_exit", method);
        
        // send is public and instance-only, bound to send19. It is an s$ invoker with arity -1
        // over a receiver, one argument and a Block.
        javaMethod = new RubyKernel$INVOKER$s$send19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "send19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "send19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("send", javaMethod);
        
        // lambda declares RubyProc as its return type and takes a Block, with arity 0.
        javaMethod = new RubyKernel$INVOKER$s$0$0$lambda(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 0, "lambda", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "lambda", RubyProc.class, new Class[]{ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("lambda", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("lambda", method);
        
        // instance_variable_get is public with arity 1 and gets no singleton copy.
        javaMethod = new RubyKernel$INVOKER$s$1$0$instance_variable_get(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "instance_variable_get", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "instance_variable_get", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("instance_variable_get", javaMethod);
        
        // tap is PUBLIC and also gets a singleton copy. It has arity 0 with a Block parameter.
        javaMethod = new RubyKernel$INVOKER$s$0$0$tap(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "tap", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "tap", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("tap", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("tap", method);
        
        // eql? takes the receiver and one argument with no ThreadContext, and is public with arity
        // 1.
        javaMethod = new RubyKernel$INVOKER$s$1$0$eql_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "eql_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "eql_p", IRubyObject.class, new Class[]{IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("eql?", javaMethod);
        
        // trace_var takes an argument array and a Block and is a private module function.
        javaMethod = new RubyKernel$INVOKER$s$0$1$trace_var(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "trace_var", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "trace_var", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("trace_var", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("trace_var", method);
        
        // Ruby load is bound to load19, with arity -1 and a Block parameter.
        javaMethod = new RubyKernel$INVOKER$s$0$1$load19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "load19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "load19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("load", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("load", method);
        
        // untrace_var mirrors trace_var in signature, arity and registration.
        javaMethod = new RubyKernel$INVOKER$s$0$1$untrace_var(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "untrace_var", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "untrace_var", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("untrace_var", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("untrace_var", method);
        
        // dup is public with arity 0 and takes only the receiver.
        javaMethod = new RubyKernel$INVOKER$s$0$0$dup(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "dup", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "dup", IRubyObject.class, new Class[]{IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("dup", javaMethod);
        
        // readline is a private module function with arity -1.
        javaMethod = new RubyKernel$INVOKER$s$0$1$readline(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "readline", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "readline", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("readline", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("readline", method);
        
        // The Ruby name <=> is spelled op_cmp in Java. It is public with arity 1.
        javaMethod = new RubyKernel$INVOKER$s$1$0$op_cmp(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_cmp", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "op_cmp", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<=>", javaMethod);
        
        // class is a Java keyword, so the Java method is named type and only the Ruby name is
        // class. It declares RubyClass as its return type.
        javaMethod = new RubyKernel$INVOKER$s$0$0$type(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "type", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "type", RubyClass.class, new Class[]{IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("class", javaMethod);
        
        // p is a private module function with arity -1.
        javaMethod = new RubyKernel$INVOKER$s$0$0$p(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "p", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "p", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("p", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("p", method);
        
        // =~ is public and frame-aware, with FrameFullScopeNone matching its entry in the static
        // list. The Java method is op_match19.
        javaMethod = new RubyKernel$INVOKER$s$1$0$op_match19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_match19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "op_match19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("=~", javaMethod);
        
        // getc has arity 0 and is a private module function.
        javaMethod = new RubyKernel$INVOKER$s$0$0$getc(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 0, "getc", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "getc", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("getc", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("getc", method);
        
        // define_singleton_method is public and instance-only. It takes an argument array and a
        // Block, with arity -1.
        javaMethod = new RubyKernel$INVOKER$s$0$1$define_singleton_method(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "define_singleton_method", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "define_singleton_method", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("define_singleton_method", javaMethod);
        
        // Array has arity 1 and is one of the capitalized conversion names, registered as a
        // private module function.
        javaMethod = new RubyKernel$INVOKER$s$1$0$new_array(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "new_array", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "new_array", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("Array", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("Array", method);
        
        // Integer is an s$ invoker passing -1 while listing ThreadContext, the receiver and one
        // argument.
        javaMethod = new RubyKernel$INVOKER$s$new_integer19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "new_integer19", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "new_integer19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("Integer", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("Integer", method);
        
        // public_send is public and instance-only, with arity -1, an IRubyObject[] and a Block.
        javaMethod = new RubyKernel$INVOKER$s$0$0$public_send(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "public_send", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "public_send", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("public_send", javaMethod);
        
        // Ruby caller is bound to the Java method caller20 and is a private module function.
        javaMethod = new RubyKernel$INVOKER$s$0$2$caller20(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "caller20", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "caller20", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("caller", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("caller", method);
        
        // fork is the only block that passes true as the fifth populateMethod argument; every
        // other block passes false. A new block copied from this one would carry that flag along.
        javaMethod = new RubyKernel$INVOKER$s$0$0$fork19(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 0, "fork19", true, CallConfiguration.FrameNoneScopeNone, true, RubyKernel.class, "fork19", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("fork", javaMethod);
        method = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("fork", method);
        
        // taint and untrust share one public invoker. Only taint is passed to addBoundMethod.
        javaMethod = new RubyKernel$INVOKER$s$0$0$taint(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "taint", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "taint", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("taint", javaMethod);
        cls.addMethodAtBootTimeOnly("untrust", javaMethod);
        
        // kind_of? and is_a? share one public invoker, which declares RubyBoolean as its return
        // type.
        javaMethod = new RubyKernel$INVOKER$s$1$0$kind_of_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "kind_of_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "kind_of_p", RubyBoolean.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("kind_of?", javaMethod);
        cls.addMethodAtBootTimeOnly("is_a?", javaMethod);
        
        // initialize_dup is private and added to cls only, like initialize_clone and
        // initialize_copy.
        javaMethod = new RubyKernel$INVOKER$s$1$0$initialize_dup(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "initialize_dup", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "initialize_dup", IRubyObject.class, new Class[]{ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("initialize_dup", javaMethod);
        
        // Ruby clone is bound to rbClone, is public with arity 0 and takes only the receiver.
        javaMethod = new RubyKernel$INVOKER$s$0$0$rbClone(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "rbClone", true, CallConfiguration.FrameNoneScopeNone, false, RubyKernel.class, "rbClone", IRubyObject.class, new Class[]{IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("clone", javaMethod);
        

        // Runs after all invokers are registered. Each call records, under the class name string,
        // a Java method name and the Ruby name it was bound to. Where a block added aliases, only
        // the first Ruby name is listed: untaint not trust, sprintf not format, raise not fail,
        // and so on. The class name is a string literal, so it has to change along with
        // RubyKernel's own name or package.
        runtime.addBoundMethod("org.jruby.RubyKernel", "new_rational", "Rational");
        runtime.addBoundMethod("org.jruby.RubyKernel", "exit_bang", "exit!");
        runtime.addBoundMethod("org.jruby.RubyKernel", "initialize_clone", "initialize_clone");
        runtime.addBoundMethod("org.jruby.RubyKernel", "frozen_p", "frozen?");
        runtime.addBoundMethod("org.jruby.RubyKernel", "protected_methods19", "protected_methods");
        runtime.addBoundMethod("org.jruby.RubyKernel", "binding19", "binding");
        runtime.addBoundMethod("org.jruby.RubyKernel", "new_string19", "String");
        runtime.addBoundMethod("org.jruby.RubyKernel", "new_hash", "Hash");
        runtime.addBoundMethod("org.jruby.RubyKernel", "remove_instance_variable", "remove_instance_variable");
        runtime.addBoundMethod("org.jruby.RubyKernel", "rand19", "rand");
        runtime.addBoundMethod("org.jruby.RubyKernel", "spawn", "spawn");
        runtime.addBoundMethod("org.jruby.RubyKernel", "autoload", "autoload");
        runtime.addBoundMethod("org.jruby.RubyKernel", "callcc", "callcc");
        runtime.addBoundMethod("org.jruby.RubyKernel", "singleton_methods19", "singleton_methods");
        runtime.addBoundMethod("org.jruby.RubyKernel", "abort", "abort");
        runtime.addBoundMethod("org.jruby.RubyKernel", "untaint", "untaint");
        runtime.addBoundMethod("org.jruby.RubyKernel", "print", "print");
        runtime.addBoundMethod("org.jruby.RubyKernel", "initialize_copy", "initialize_copy");
        // The Java name rbCatch19 is paired here with the keyword catch. This matches the Ruby
        // name given in its block, not the Java spelling.
        runtime.addBoundMethod("org.jruby.RubyKernel", "rbCatch19", "catch");
        runtime.addBoundMethod("org.jruby.RubyKernel", "printf", "printf");
        runtime.addBoundMethod("org.jruby.RubyKernel", "singleton_class", "singleton_class");
        runtime.addBoundMethod("org.jruby.RubyKernel", "private_methods19", "private_methods");
        runtime.addBoundMethod("org.jruby.RubyKernel", "method19", "method");
        runtime.addBoundMethod("org.jruby.RubyKernel", "require19", "require");
        runtime.addBoundMethod("org.jruby.RubyKernel", "readlines", "readlines");
        runtime.addBoundMethod("org.jruby.RubyKernel", "local_variables19", "local_variables");
        runtime.addBoundMethod("org.jruby.RubyKernel", "instance_variables19", "instance_variables");
        runtime.addBoundMethod("org.jruby.RubyKernel", "extend", "extend");
        runtime.addBoundMethod("org.jruby.RubyKernel", "new_float19", "Float");
        runtime.addBoundMethod("org.jruby.RubyKernel", "syscall", "syscall");
        runtime.addBoundMethod("org.jruby.RubyKernel", "instance_variable_set", "instance_variable_set");
        runtime.addBoundMethod("org.jruby.RubyKernel", "system19", "system");
        runtime.addBoundMethod("org.jruby.RubyKernel", "respond_to_p19", "respond_to?");
        runtime.addBoundMethod("org.jruby.RubyKernel", "display", "display");
        runtime.addBoundMethod("org.jruby.RubyKernel", "respond_to_missing_p", "respond_to_missing?");
        runtime.addBoundMethod("org.jruby.RubyKernel", "test", "test");
        runtime.addBoundMethod("org.jruby.RubyKernel", "gets", "gets");
        runtime.addBoundMethod("org.jruby.RubyKernel", "methods19", "methods");
        runtime.addBoundMethod("org.jruby.RubyKernel", "new_complex", "Complex");
        // block_given? is recorded here, while its alias iterator?, also added on cls and the
        // singleton class, is not.
        runtime.addBoundMethod("org.jruby.RubyKernel", "block_given_p", "block_given?");
        runtime.addBoundMethod("org.jruby.RubyKernel", "public_methods19", "public_methods");
        runtime.addBoundMethod("org.jruby.RubyKernel", "backquote", "`");
        runtime.addBoundMethod("org.jruby.RubyKernel", "proc_1_9", "proc");
        runtime.addBoundMethod("org.jruby.RubyKernel", "obj_to_enum", "to_enum");
        runtime.addBoundMethod("org.jruby.RubyKernel", "select", "select");
        runtime.addBoundMethod("org.jruby.RubyKernel", "tainted_p", "tainted?");
        runtime.addBoundMethod("org.jruby.RubyKernel", "global_variables19", "global_variables");
        runtime.addBoundMethod("org.jruby.RubyKernel", "autoload_p", "autoload?");
        runtime.addBoundMethod("org.jruby.RubyKernel", "__dir__", "__dir__");
        runtime.addBoundMethod("org.jruby.RubyKernel", "puts", "puts");
        runtime.addBoundMethod("org.jruby.RubyKernel", "instance_variable_defined_p", "instance_variable_defined?");
        runtime.addBoundMethod("org.jruby.RubyKernel", "rbThrow19", "throw");
        runtime.addBoundMethod("org.jruby.RubyKernel", "nil_p", "nil?");
        runtime.addBoundMethod("org.jruby.RubyKernel", "op_not_match", "!~");
        runtime.addBoundMethod("org.jruby.RubyKernel", "open19", "open");
        runtime.addBoundMethod("org.jruby.RubyKernel", "_exec_internal", "_exec_internal");
        runtime.addBoundMethod("org.jruby.RubyKernel", "sprintf", "sprintf");
        runtime.addBoundMethod("org.jruby.RubyKernel", "instance_of_p", "instance_of?");
        runtime.addBoundMethod("org.jruby.RubyKernel", "exit", "exit");
        runtime.addBoundMethod("org.jruby.RubyKernel", "loop", "loop");
        runtime.addBoundMethod("org.jruby.RubyKernel", "gsub", "gsub");
        runtime.addBoundMethod("org.jruby.RubyKernel", "to_s", "to_s");
        runtime.addBoundMethod("org.jruby.RubyKernel", "op_eqq", "===");
        runtime.addBoundMethod("org.jruby.RubyKernel", "sleep", "sleep");
        runtime.addBoundMethod("org.jruby.RubyKernel", "putc", "putc");
        runtime.addBoundMethod("org.jruby.RubyKernel", "public_method", "public_method");
        runtime.addBoundMethod("org.jruby.RubyKernel", "warn", "warn");
        runtime.addBoundMethod("org.jruby.RubyKernel", "srand", "srand");
        runtime.addBoundMethod("org.jruby.RubyKernel", "hash", "hash");
        // eval19 is paired with eval, matching the Ruby name under which its FrameFullScopeFull
        // invoker was added.
        runtime.addBoundMethod("org.jruby.RubyKernel", "eval19", "eval");
        runtime.addBoundMethod("org.jruby.RubyKernel", "inspect", "inspect");
        runtime.addBoundMethod("org.jruby.RubyKernel", "set_trace_func", "set_trace_func");
        runtime.addBoundMethod("org.jruby.RubyKernel", "freeze", "freeze");
        runtime.addBoundMethod("org.jruby.RubyKernel", "at_exit", "at_exit");
        runtime.addBoundMethod("org.jruby.RubyKernel", "lambda", "lambda");
        runtime.addBoundMethod("org.jruby.RubyKernel", "instance_variable_get", "instance_variable_get");
        runtime.addBoundMethod("org.jruby.RubyKernel", "tap", "tap");
        runtime.addBoundMethod("org.jruby.RubyKernel", "eql_p", "eql?");
        runtime.addBoundMethod("org.jruby.RubyKernel", "trace_var", "trace_var");
        runtime.addBoundMethod("org.jruby.RubyKernel", "load19", "load");
        runtime.addBoundMethod("org.jruby.RubyKernel", "untrace_var", "untrace_var");
        runtime.addBoundMethod("org.jruby.RubyKernel", "dup", "dup");
        runtime.addBoundMethod("org.jruby.RubyKernel", "readline", "readline");
        runtime.addBoundMethod("org.jruby.RubyKernel", "op_cmp", "<=>");
        // The Java name type is paired with the Ruby name class, the one case here where a Java
        // keyword is the Ruby name and the Java name is an unrelated word.
        runtime.addBoundMethod("org.jruby.RubyKernel", "type", "class");
        runtime.addBoundMethod("org.jruby.RubyKernel", "p", "p");
        runtime.addBoundMethod("org.jruby.RubyKernel", "op_match19", "=~");
        runtime.addBoundMethod("org.jruby.RubyKernel", "getc", "getc");
        runtime.addBoundMethod("org.jruby.RubyKernel", "define_singleton_method", "define_singleton_method");
        runtime.addBoundMethod("org.jruby.RubyKernel", "new_array", "Array");
        runtime.addBoundMethod("org.jruby.RubyKernel", "new_integer19", "Integer");
        runtime.addBoundMethod("org.jruby.RubyKernel", "public_send", "public_send");
        // fork19 is paired with fork, the block that passes true as the fifth populateMethod
        // argument.
        runtime.addBoundMethod("org.jruby.RubyKernel", "fork19", "fork");
        runtime.addBoundMethod("org.jruby.RubyKernel", "taint", "taint");
        runtime.addBoundMethod("org.jruby.RubyKernel", "kind_of_p", "kind_of?");
        runtime.addBoundMethod("org.jruby.RubyKernel", "initialize_dup", "initialize_dup");
        // The last pairing, rbClone to clone. Any block added to populate would need its own line
        // here if the runtime is to know its Java and Ruby names.
        runtime.addBoundMethod("org.jruby.RubyKernel", "rbClone", "clone");
        


    }
}
