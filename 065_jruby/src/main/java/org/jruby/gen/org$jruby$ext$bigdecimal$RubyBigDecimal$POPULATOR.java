/*
 * Wires the BigDecimal extension's Java methods into a Ruby class so that Ruby code can call them
 * by name. populate runs in two passes: first for class-level methods on the singleton class of
 * cls, then for instance methods on cls itself. In each pass a prebuilt invoker object is created
 * and described by populateMethod with its arity, Java name, return type and Java parameter types.
 * The invoker is then added under one or more Ruby names. After each pass the runtime is told
 * which Java name pairs with which Ruby name. The two reused locals hold one invoker at a time, so
 * each block must finish adding its object before the next block reassigns the variable.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyFixnum;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.ext.bigdecimal.RubyBigDecimal;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$abs;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$exponent;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$finite_p;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$fix;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$frac;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$hash;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$infinite_p;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$inspect;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$nan_p;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$nonzero_p;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$op_uminus;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$op_uplus;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$precs;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$sign;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$split;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$to_f;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$to_int;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$0$zero_p;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$0$1$to_s;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$coerce;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$divmod19;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$eql_p;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$op_cmp;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$op_ge;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$op_gt;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$op_le;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$op_lt;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$op_minus19;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$op_mod19;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$op_mul19;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$op_plus19;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$op_pow;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$op_quo20;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$remainder19;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$1$0$sqrt;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$2$0$add219;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$2$0$mult219;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$2$0$sub219;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$_dump;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$ceil;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$floor;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$op_div19;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$round;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$i$truncate;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$s$0$0$double_fig;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$s$0$0$save_exception_mode;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$s$0$0$save_limit;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$s$0$0$save_rounding_mode;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$s$0$0$ver;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$s$0$1$mode;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$s$1$0$_load;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$s$1$0$induced_from;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$s$limit;
import org.jruby.ext.bigdecimal.RubyBigDecimal$INVOKER$s$newInstance;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Generated populator for RubyBigDecimal. All of its work happens in the populate override, which
 * changes the module passed in and the runtime rather than keeping any state of its own.
 */
public class org$jruby$ext$bigdecimal$RubyBigDecimal$POPULATOR extends TypePopulator {
    /**
     * cls receives the instance methods and its singleton class receives the class-level ones.
     * Nothing is returned; every effect lands on cls, its singleton class or the runtime.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // Fetched once and reused by every class-level registration below. Methods added here are
        // callable on the class itself, e.g. BigDecimal.mode, not on its instances.
        RubyClass singletonClass = cls.getSingletonClass();
        // The runtime is needed only for the addBoundMethod calls that follow each registration
        // pass.
        Ruby runtime = cls.getRuntime();
        
        // Reassigned for every class-level method. Each addMethodAtBootTimeOnly call has already
        // stored the current object, so the next reassignment does not disturb names added
        // earlier.
        JavaMethod singletonMethod;
        // Every invoker in this first pass is constructed against singletonClass, not cls, and
        // every one is PUBLIC.
        singletonMethod = new RubyBigDecimal$INVOKER$s$newInstance(singletonClass, Visibility.PUBLIC);
        // Arity -1 marks a Ruby argument count that is not fixed. The flag after the name is true
        // here, as in every class-level call in this file; every instance call passes false. The
        // call also supplies the declaring class, return type RubyBigDecimal and the Java
        // parameter types that describe the target signature.
        populateMethod(singletonMethod, -1, "newInstance", true, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "newInstance", RubyBigDecimal.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // The Ruby name is new, not newInstance, so BigDecimal.new(...) dispatches to the Java
        // method newInstance. populateMethod runs first so the object is fully described before it
        // becomes reachable by name.
        singletonClass.addMethodAtBootTimeOnly("new", singletonMethod);
        
        // Each save_* method lists Block among its Java parameters, so the block given at the Ruby
        // call site reaches the Java method.
        singletonMethod = new RubyBigDecimal$INVOKER$s$0$0$save_rounding_mode(singletonClass, Visibility.PUBLIC);
        // Arity 0 counts only Ruby arguments. ThreadContext, the leading IRubyObject and Block
        // appear in the parameter list but do not add to it.
        populateMethod(singletonMethod, 0, "save_rounding_mode", true, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "save_rounding_mode", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("save_rounding_mode", singletonMethod);
        
        // double_fig takes no Ruby arguments. Its Java signature is just ThreadContext plus the
        // leading IRubyObject that starts every class-level signature here.
        singletonMethod = new RubyBigDecimal$INVOKER$s$0$0$double_fig(singletonClass, Visibility.PUBLIC);
        populateMethod(singletonMethod, 0, "double_fig", true, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "double_fig", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("double_fig", singletonMethod);
        
        // mode is registered with arity -1 and an IRubyObject[] parameter, so the Ruby arguments
        // arrive as one array whatever their count. For example, BigDecimal.mode(a, b) gives an
        // array of length 2.
        singletonMethod = new RubyBigDecimal$INVOKER$s$0$1$mode(singletonClass, Visibility.PUBLIC);
        populateMethod(singletonMethod, -1, "mode", true, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "mode", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("mode", singletonMethod);
        
        // induced_from has a fixed arity of 1, matching the one IRubyObject that follows
        // ThreadContext and the leading IRubyObject in its signature.
        singletonMethod = new RubyBigDecimal$INVOKER$s$1$0$induced_from(singletonClass, Visibility.PUBLIC);
        populateMethod(singletonMethod, 1, "induced_from", true, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "induced_from", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("induced_from", singletonMethod);
        
        // Same shape as save_rounding_mode: arity 0, Block in the signature, registered under its
        // own Java name.
        singletonMethod = new RubyBigDecimal$INVOKER$s$0$0$save_exception_mode(singletonClass, Visibility.PUBLIC);
        populateMethod(singletonMethod, 0, "save_exception_mode", true, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "save_exception_mode", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("save_exception_mode", singletonMethod);
        
        // ver takes no Ruby arguments and is registered under the same name as its Java method.
        singletonMethod = new RubyBigDecimal$INVOKER$s$0$0$ver(singletonClass, Visibility.PUBLIC);
        populateMethod(singletonMethod, 0, "ver", true, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "ver", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("ver", singletonMethod);
        
        // save_limit follows the same block-receiving pattern as the other two save_*
        // registrations.
        singletonMethod = new RubyBigDecimal$INVOKER$s$0$0$save_limit(singletonClass, Visibility.PUBLIC);
        populateMethod(singletonMethod, 0, "save_limit", true, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "save_limit", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, Block.class}, CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("save_limit", singletonMethod);
        
        // _load is one of only two class-level methods whose declared return type is
        // RubyBigDecimal rather than IRubyObject; the other is newInstance. Ruby's Marshal calls
        // _load on the class to rebuild what _dump produced on an instance.
        singletonMethod = new RubyBigDecimal$INVOKER$s$1$0$_load(singletonClass, Visibility.PUBLIC);
        // Arity 1: exactly one Ruby argument, the third entry of the parameter list.
        populateMethod(singletonMethod, 1, "_load", true, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "_load", RubyBigDecimal.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("_load", singletonMethod);
        
        // limit is passed arity -1, like new and mode. Its listed Java parameters are
        // ThreadContext and the leading IRubyObject.
        singletonMethod = new RubyBigDecimal$INVOKER$s$limit(singletonClass, Visibility.PUBLIC);
        populateMethod(singletonMethod, -1, "limit", true, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "limit", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("limit", singletonMethod);
        
        // Each call records the class name, the Java method name and the Ruby name. Here
        // newInstance pairs with new, while the other nine class-level methods use identical Java
        // and Ruby names.
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "newInstance", "new");
        // These pairs repeat, in the same order, the names used in the registrations above, so a
        // rename there should be mirrored here.
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "save_rounding_mode", "save_rounding_mode");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "double_fig", "double_fig");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "mode", "mode");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "induced_from", "induced_from");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "save_exception_mode", "save_exception_mode");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "ver", "ver");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "save_limit", "save_limit");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "_load", "_load");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "limit", "limit");
        
        // Second pass: the same populate-then-add sequence, but each invoker is built against cls,
        // so the Ruby names become instance methods of the class.
        JavaMethod javaMethod;
        
        // op_pow is the first of several registrations that add one invoker object under more than
        // one Ruby name.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$op_pow(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_pow", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_pow", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // The same JavaMethod object is added as both ** and power, so x ** 2 and x.power(2) reach
        // one shared invoker. Only ** is recorded later with addBoundMethod.
        cls.addMethodAtBootTimeOnly("**", javaMethod);
        cls.addMethodAtBootTimeOnly("power", javaMethod);
        
        // The Java name ends in 219 but the Ruby name is plain sub. Arity 2 matches the two
        // IRubyObject entries after ThreadContext, so a call such as a.sub(b, 10) supplies both.
        javaMethod = new RubyBigDecimal$INVOKER$i$2$0$sub219(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 2, "sub219", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "sub219", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sub", javaMethod);
        
        // Each comparison operator (<=, <, >, >= and <=>) gets its own Java method and its own
        // invoker; none of them share objects.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$op_le(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_le", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_le", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<=", javaMethod);
        
        // mult is registered like sub and add: arity 2, with two IRubyObject arguments after
        // ThreadContext.
        javaMethod = new RubyBigDecimal$INVOKER$i$2$0$mult219(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 2, "mult219", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "mult219", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("mult", javaMethod);
        
        // coerce takes one Ruby argument and keeps its Ruby and Java names identical.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$coerce(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "coerce", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "coerce", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("coerce", javaMethod);
        
        // sign passes an empty parameter array, so its Java method takes neither ThreadContext nor
        // arguments; arity 0 agrees with that.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$sign(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "sign", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "sign", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sign", javaMethod);
        
        // round is passed arity -1 while its recorded Java parameter list holds only
        // ThreadContext, the same pairing used for floor, truncate and _dump below.
        javaMethod = new RubyBigDecimal$INVOKER$i$round(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "round", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "round", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("round", javaMethod);
        
        // to_s takes IRubyObject[] without ThreadContext, so whatever optional arguments the
        // caller gives arrive as one array.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$1$to_s(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "to_s", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "to_s", IRubyObject.class, new Class[] {IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_s", javaMethod);
        
        // div is the Ruby name for the Java method op_div19. It is registered with arity -1 and a
        // recorded signature of ThreadContext plus one IRubyObject.
        javaMethod = new RubyBigDecimal$INVOKER$i$op_div19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "op_div19", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_div19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("div", javaMethod);
        
        // eql_p is added under three Ruby names, so x.eql?(y), x == y and x === y all reach eql_p
        // through one invoker.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$eql_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "eql_p", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "eql_p", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("eql?", javaMethod);
        // Only eql? is recorded by the later addBoundMethod call; == and === appear only here.
        cls.addMethodAtBootTimeOnly("==", javaMethod);
        cls.addMethodAtBootTimeOnly("===", javaMethod);
        
        // infinite_p is reached through the Ruby name infinite?. The Java names ending in _p all
        // become Ruby names ending in a question mark, as for finite?, nonzero?, zero? and nan?.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$infinite_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "infinite_p", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "infinite_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("infinite?", javaMethod);
        
        // to_int is added as both to_i and to_int; the binding recorded later uses to_i.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$to_int(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "to_int", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "to_int", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_i", javaMethod);
        cls.addMethodAtBootTimeOnly("to_int", javaMethod);
        
        // sqrt takes one IRubyObject and, unlike every other arity-1 registration in this pass, no
        // ThreadContext.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$sqrt(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "sqrt", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "sqrt", IRubyObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sqrt", javaMethod);
        
        // finite? has an empty parameter list while infinite? above takes ThreadContext, so the
        // two predicates have different Java signatures.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$finite_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "finite_p", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "finite_p", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("finite?", javaMethod);
        
        // frac takes only ThreadContext and no Ruby arguments.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$frac(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "frac", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "frac", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("frac", javaMethod);
        
        // nonzero? maps to nonzero_p, which takes no parameters at all.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$nonzero_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "nonzero_p", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "nonzero_p", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("nonzero?", javaMethod);
        
        // <=> is registered with the same one-argument, ThreadContext-first signature as the other
        // comparison operators.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$op_cmp(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_cmp", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_cmp", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<=>", javaMethod);
        
        // floor, like round and truncate, is passed arity -1 with ThreadContext as its only
        // recorded parameter.
        javaMethod = new RubyBigDecimal$INVOKER$i$floor(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "floor", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "floor", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("floor", javaMethod);
        
        // add is the third two-argument method, alongside sub and mult. All three Java names end
        // in 219, and the Ruby names drop that suffix.
        javaMethod = new RubyBigDecimal$INVOKER$i$2$0$add219(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 2, "add219", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "add219", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("add", javaMethod);
        
        // split is one of only two instance registrations whose return type is more specific than
        // IRubyObject: RubyArray here, and RubyFixnum for hash.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$split(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "split", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "split", RubyArray.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("split", javaMethod);
        
        // op_mod19 is added as both % and modulo, so x % y and x.modulo(y) share one invoker; only
        // % is recorded by addBoundMethod.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$op_mod19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_mod19", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_mod19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("%", javaMethod);
        cls.addMethodAtBootTimeOnly("modulo", javaMethod);
        
        // ceil is passed arity -1 but, unlike floor, round and truncate, its recorded signature
        // includes one IRubyObject after ThreadContext.
        javaMethod = new RubyBigDecimal$INVOKER$i$ceil(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "ceil", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "ceil", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ceil", javaMethod);
        
        // to_f takes no parameters, like sign.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$to_f(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "to_f", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "to_f", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_f", javaMethod);
        
        // fix is registered under the same Ruby and Java name, with no parameters.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$fix(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "fix", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "fix", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("fix", javaMethod);
        
        // hash declares RubyFixnum as its return type in populateMethod; the type passed describes
        // the Java method's declared return type.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$hash(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "hash", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "hash", RubyFixnum.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("hash", javaMethod);
        
        // The binary arithmetic operators *, +, - and / each come from a Java method with a
        // numeric suffix (op_mul19, op_plus19, op_minus19, op_quo20), while the Ruby names are the
        // bare operators.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$op_mul19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_mul19", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_mul19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("*", javaMethod);
        
        // + is the binary form, taking one argument; unary +@ is registered separately below from
        // op_uplus.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$op_plus19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_plus19", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_plus19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("+", javaMethod);
        
        // Binary - takes one argument; unary minus is the separate -@ registration from op_uminus.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$op_minus19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_minus19", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_minus19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("-", javaMethod);
        
        // exponent takes no parameters and keeps its Java name as its Ruby name.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$exponent(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "exponent", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "exponent", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("exponent", javaMethod);
        
        // op_quo20 is added as both / and quo, so x / y and x.quo(y) share one invoker; only / is
        // recorded by addBoundMethod.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$op_quo20(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_quo20", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_quo20", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("/", javaMethod);
        cls.addMethodAtBootTimeOnly("quo", javaMethod);
        
        // inspect takes only ThreadContext and no Ruby arguments.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$inspect(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "inspect", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "inspect", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("inspect", javaMethod);
        
        // zero? maps to zero_p, which has an empty parameter list.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$zero_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "zero_p", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "zero_p", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("zero?", javaMethod);
        
        // divmod is the Ruby name for divmod19, which takes one argument after ThreadContext.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$divmod19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "divmod19", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "divmod19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("divmod", javaMethod);
        
        // -@ is Ruby's unary minus, so -x calls op_uminus. op_uminus takes ThreadContext, while
        // op_uplus below takes nothing.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$op_uminus(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "op_uminus", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_uminus", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("-@", javaMethod);
        
        // +@ is Ruby's unary plus, so +x calls op_uplus.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$op_uplus(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "op_uplus", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_uplus", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("+@", javaMethod);
        
        // precs takes ThreadContext and no Ruby arguments.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$precs(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "precs", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "precs", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("precs", javaMethod);
        
        // nan? maps to nan_p, which takes ThreadContext.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$nan_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "nan_p", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "nan_p", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("nan?", javaMethod);
        
        // Ruby's Marshal calls _dump on an instance and _load on the class. _load was registered
        // on the singleton class in the first pass; both keep the same name in Java and Ruby.
        javaMethod = new RubyBigDecimal$INVOKER$i$_dump(cls, Visibility.PUBLIC);
        // Arity -1 with ThreadContext as the only recorded parameter, the same pattern as round.
        populateMethod(javaMethod, -1, "_dump", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "_dump", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("_dump", javaMethod);
        
        // < maps to op_lt with the shared one-argument comparison signature.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$op_lt(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_lt", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_lt", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<", javaMethod);
        
        // abs takes no parameters and keeps its name unchanged.
        javaMethod = new RubyBigDecimal$INVOKER$i$0$0$abs(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "abs", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "abs", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("abs", javaMethod);
        
        // truncate follows the round and floor pattern: arity -1, with ThreadContext as the only
        // recorded parameter.
        javaMethod = new RubyBigDecimal$INVOKER$i$truncate(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "truncate", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "truncate", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("truncate", javaMethod);
        
        // remainder is the Ruby name of remainder19, which takes one argument after ThreadContext.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$remainder19(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "remainder19", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "remainder19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("remainder", javaMethod);
        
        // > and >= complete the comparison set; each has its own invoker.
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$op_gt(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_gt", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_gt", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly(">", javaMethod);
        
        javaMethod = new RubyBigDecimal$INVOKER$i$1$0$op_ge(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_ge", false, CallConfiguration.FrameNoneScopeNone, false, RubyBigDecimal.class, "op_ge", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly(">=", javaMethod);
        
        // Instance bindings, one per Java method, in registration order. Where a method was added
        // under several Ruby names, only the first name used above is recorded; for example,
        // op_pow pairs with ** and not power.
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_pow", "**");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "sub219", "sub");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_le", "<=");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "mult219", "mult");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "coerce", "coerce");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "sign", "sign");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "round", "round");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "to_s", "to_s");
        // op_div19 binds to div, not /; the / name belongs to op_quo20 further down.
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_div19", "div");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "eql_p", "eql?");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "infinite_p", "infinite?");
        // to_int binds to to_i, the first of its two registered names.
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "to_int", "to_i");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "sqrt", "sqrt");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "finite_p", "finite?");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "frac", "frac");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "nonzero_p", "nonzero?");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_cmp", "<=>");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "floor", "floor");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "add219", "add");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "split", "split");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_mod19", "%");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "ceil", "ceil");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "to_f", "to_f");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "fix", "fix");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "hash", "hash");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_mul19", "*");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_plus19", "+");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_minus19", "-");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "exponent", "exponent");
        // Only / is recorded for op_quo20; quo is not.
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_quo20", "/");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "inspect", "inspect");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "zero_p", "zero?");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "divmod19", "divmod");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_uminus", "-@");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_uplus", "+@");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "precs", "precs");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "nan_p", "nan?");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "_dump", "_dump");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_lt", "<");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "abs", "abs");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "truncate", "truncate");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "remainder19", "remainder");
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_gt", ">");
        // Last binding. Every instance method registered in this pass has exactly one entry in
        // this list, in the same order as the registrations.
        runtime.addBoundMethod("org.jruby.ext.bigdecimal.RubyBigDecimal", "op_ge", ">=");
    }
}
