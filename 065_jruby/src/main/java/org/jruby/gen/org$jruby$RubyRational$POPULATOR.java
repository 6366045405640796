/*
 * Installs the Ruby-callable methods of RubyRational onto a Ruby class and its singleton class.
 * For each Java method, populate builds a dedicated invoker object and describes it through
 * populateMethod: its arity, its Java name, a static flag, its call configuration, the
 * implementing class, the return type and the parameter types. It then adds the invoker to the
 * class under its Ruby name, which may be an operator symbol such as "**" or "<=>". Finally it
 * records every Java-name-to-Ruby-name pairing with the runtime through addBoundMethod. Only
 * convert goes on the singleton class; every other method goes on the class itself.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Declares no fields, so each populate call works only on the module and runtime reachable from
 * its cls argument.
 */
public class org$jruby$RubyRational$POPULATOR extends TypePopulator {
    /**
     * Each registration below follows the same steps: construct an invoker bound to a target
     * module and a visibility, call populateMethod on it, then add it under one or more Ruby
     * names.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // Fetched once because convert, the only class-level method registered here, is added to
        // this singleton class rather than to cls.
        RubyClass singletonClass = cls.getSingletonClass();
        // The runtime is used only by the addBoundMethod calls, which take the Java class name,
        // the Java method name and the Ruby name as plain strings.
        Ruby runtime = cls.getRuntime();
        // One variable is reused for every invoker. Reassigning it does not affect earlier
        // registrations, because each invoker has already been handed to its module before the
        // next one is built.
        JavaMethod method;

        // convert is the only invoker built against the singleton class and the only one given
        // PRIVATE visibility. Every instance invoker below is PUBLIC.
        method = new org.jruby.RubyRational$INVOKER$s$convert(singletonClass, Visibility.PRIVATE);
        // Arity -1 marks a variable argument count, and true is the static flag, which is true
        // here only. The recorded Java parameter list is a ThreadContext followed by two
        // IRubyObject values. The same CallConfiguration value is passed twice, once early and
        // once as the final argument.
        populateMethod(method, -1, "convert", true, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "convert", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("convert", method);
        // convert's name pairing is recorded right after its registration, while the 29
        // instance-method pairings are recorded together after all registrations.
        runtime.addBoundMethod("org.jruby.RubyRational", "convert", "convert");
        // Instance invoker names carry an "i" segment and, where present, two numbers. Here "1$0"
        // goes with arity 1 and one IRubyObject parameter after ThreadContext. The Java name
        // op_expt and the Ruby name "**" differ, so the link between them exists only in the
        // strings passed to addMethodAtBootTimeOnly and addBoundMethod.
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_expt(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_expt", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_expt", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("**", method);
        // Registered under the plain Ruby name "coerce", although the Java method is op_coerce.
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_coerce(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_coerce", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_coerce", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("coerce", method);
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_fdiv(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_fdiv", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_fdiv", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("fdiv", method);
        // marshal_load takes one argument, while marshal_dump below takes none. Both keep the same
        // name in Java and Ruby.
        method = new org.jruby.RubyRational$INVOKER$i$1$0$marshal_load(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "marshal_load", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "marshal_load", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("marshal_load", method);
        // op_idiv19 becomes Ruby "div", which is separate from the "/" registration that later
        // goes to op_div.
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_idiv19(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_idiv19", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_idiv19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("div", method);
        // For a no-argument method such as to_i, the invoker name carries "0$0", the arity is 0,
        // and the parameter list holds only ThreadContext.
        method = new org.jruby.RubyRational$INVOKER$i$0$0$to_i(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "to_i", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "to_i", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_i", method);
        // op_truncate is registered with arity -1, and its invoker name has no numeric segments,
        // unlike the "0$0" and "1$0" names around it. The recorded parameter list still lists only
        // ThreadContext.
        method = new org.jruby.RubyRational$INVOKER$i$op_truncate(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "op_truncate", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_truncate", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("truncate", method);
        method = new org.jruby.RubyRational$INVOKER$i$0$0$to_f(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "to_f", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "to_f", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_f", method);
        method = new org.jruby.RubyRational$INVOKER$i$0$0$to_r(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "to_r", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "to_r", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_r", method);
        method = new org.jruby.RubyRational$INVOKER$i$0$0$to_s(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "to_s", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "to_s", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_s", method);
        // floor follows the same pattern as truncate: arity -1, no numeric segments in the invoker
        // name, and a parameter list of ThreadContext alone.
        method = new org.jruby.RubyRational$INVOKER$i$op_floor(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "op_floor", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_floor", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("floor", method);
        method = new org.jruby.RubyRational$INVOKER$i$0$0$marshal_dump(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "marshal_dump", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "marshal_dump", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("marshal_dump", method);
        // "<=>" and "==" are both one-argument operators backed by the Java methods op_cmp and
        // op_equal.
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_cmp(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_cmp", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_cmp", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<=>", method);
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_equal(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_equal", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_equal", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("==", method);
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_mul(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_mul", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_mul", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("*", method);
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_add(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_add", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_add", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("+", method);
        // ceil takes the variable-arity form of floor and truncate rather than the fixed arity 0
        // of to_i.
        method = new org.jruby.RubyRational$INVOKER$i$op_ceil(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "op_ceil", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_ceil", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ceil", method);
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_sub(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_sub", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_sub", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("-", method);
        method = new org.jruby.RubyRational$INVOKER$i$0$0$numerator(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "numerator", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "numerator", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("numerator", method);
        method = new org.jruby.RubyRational$INVOKER$i$0$0$denominator(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "denominator", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "denominator", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("denominator", method);
        // The single op_div invoker is added under two Ruby names below, so "/" and "quo" share
        // one method object.
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_div(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_div", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_div", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("/", method);
        // Adding the same invoker a second time installs an alias, not a copy. Both "/" and "quo"
        // call op_div.
        cls.addMethodAtBootTimeOnly("quo", method);
        // divmod maps to op_divmod19, and modulo maps to op_mod19 further down; these are two
        // different Java methods.
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_divmod19(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_divmod19", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_divmod19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("divmod", method);
        method = new org.jruby.RubyRational$INVOKER$i$0$0$op_abs(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "op_abs", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_abs", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("abs", method);
        // round takes the variable-arity form, as do truncate, floor and ceil. Together with
        // convert and rationalize, these are the registrations that pass -1 as the arity.
        method = new org.jruby.RubyRational$INVOKER$i$op_round(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "op_round", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_round", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("round", method);
        method = new org.jruby.RubyRational$INVOKER$i$0$0$inspect(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "inspect", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "inspect", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("inspect", method);
        // The op_mod19 invoker is added twice, under "modulo" and "%", in the same way op_div was
        // added under "/" and "quo".
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_mod19(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_mod19", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_mod19", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("modulo", method);
        cls.addMethodAtBootTimeOnly("%", method);
        // remainder is backed by op_rem, a Java method separate from op_mod19, so "remainder" and
        // "%" do not share an invoker.
        method = new org.jruby.RubyRational$INVOKER$i$1$0$op_rem(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_rem", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "op_rem", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("remainder", method);
        // rationalize is the only method whose recorded parameters end in an IRubyObject array, so
        // its Ruby arguments reach Java as one array, in line with the arity -1.
        method = new org.jruby.RubyRational$INVOKER$i$0$1$rationalize(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "rationalize", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "rationalize", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("rationalize", method);
        // hash takes no arguments and keeps the same name in Java and Ruby.
        method = new org.jruby.RubyRational$INVOKER$i$0$0$hash(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "hash", false, CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyRational.class, "hash", IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("hash", method);
        // These pairings follow the same order as the registrations above, with exactly one entry
        // for each of the 29 instance invokers.
        runtime.addBoundMethod("org.jruby.RubyRational", "op_expt", "**");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_coerce", "coerce");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_fdiv", "fdiv");
        runtime.addBoundMethod("org.jruby.RubyRational", "marshal_load", "marshal_load");
        // The record links op_idiv19 to "div", matching the name used at registration.
        runtime.addBoundMethod("org.jruby.RubyRational", "op_idiv19", "div");
        runtime.addBoundMethod("org.jruby.RubyRational", "to_i", "to_i");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_truncate", "truncate");
        runtime.addBoundMethod("org.jruby.RubyRational", "to_f", "to_f");
        runtime.addBoundMethod("org.jruby.RubyRational", "to_r", "to_r");
        runtime.addBoundMethod("org.jruby.RubyRational", "to_s", "to_s");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_floor", "floor");
        runtime.addBoundMethod("org.jruby.RubyRational", "marshal_dump", "marshal_dump");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_cmp", "<=>");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_equal", "==");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_mul", "*");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_add", "+");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_ceil", "ceil");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_sub", "-");
        runtime.addBoundMethod("org.jruby.RubyRational", "numerator", "numerator");
        runtime.addBoundMethod("org.jruby.RubyRational", "denominator", "denominator");
        // Only "/" is recorded for op_div here, even though the same invoker was also added as
        // "quo".
        runtime.addBoundMethod("org.jruby.RubyRational", "op_div", "/");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_divmod19", "divmod");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_abs", "abs");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_round", "round");
        runtime.addBoundMethod("org.jruby.RubyRational", "inspect", "inspect");
        // Only "modulo" is recorded for op_mod19, even though the same invoker was also added as
        // "%".
        runtime.addBoundMethod("org.jruby.RubyRational", "op_mod19", "modulo");
        runtime.addBoundMethod("org.jruby.RubyRational", "op_rem", "remainder");
        runtime.addBoundMethod("org.jruby.RubyRational", "rationalize", "rationalize");
        // This final record pairs hash with "hash", completing the instance-method pairings.
        // convert's pairing was recorded earlier, right after its registration.
        runtime.addBoundMethod("org.jruby.RubyRational", "hash", "hash");
    }
}
