/*
 * Registers Ruby-callable methods on the module passed to populate. For each RubyFixnum Java
 * method it builds one JavaMethod invoker, describes it with populateMethod, and adds it under its
 * Ruby-visible name, such as "**" for op_pow or "odd?" for odd_p. Each step reuses one local
 * variable in a fixed order: create the invoker bound to cls with public visibility, fill in its
 * metadata, then add it under one or more names. That way the object is fully described before the
 * module holds it. Once every invoker is added, the runtime gets a second table pairing each Java
 * method name of RubyFixnum with one Ruby name.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyBoolean;
import org.jruby.RubyFixnum;
import org.jruby.RubyFixnum$INVOKER$i$0$0$abs;
import org.jruby.RubyFixnum$INVOKER$i$0$0$even_p;
import org.jruby.RubyFixnum$INVOKER$i$0$0$id2name;
import org.jruby.RubyFixnum$INVOKER$i$0$0$magnitude;
import org.jruby.RubyFixnum$INVOKER$i$0$0$odd_p;
import org.jruby.RubyFixnum$INVOKER$i$0$0$op_neg;
import org.jruby.RubyFixnum$INVOKER$i$0$0$op_uminus;
import org.jruby.RubyFixnum$INVOKER$i$0$0$pred;
import org.jruby.RubyFixnum$INVOKER$i$0$0$size;
import org.jruby.RubyFixnum$INVOKER$i$0$0$succ;
import org.jruby.RubyFixnum$INVOKER$i$0$0$times;
import org.jruby.RubyFixnum$INVOKER$i$0$0$to_f;
import org.jruby.RubyFixnum$INVOKER$i$0$0$zero_p;
import org.jruby.RubyFixnum$INVOKER$i$1$0$div_div;
import org.jruby.RubyFixnum$INVOKER$i$1$0$divmod;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_and;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_aref;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_cmp;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_div;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_equal;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_ge;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_gt;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_le;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_lshift;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_lt;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_minus;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_mod;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_mul;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_or;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_plus;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_pow;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_rshift;
import org.jruby.RubyFixnum$INVOKER$i$1$0$op_xor;
import org.jruby.RubyFixnum$INVOKER$i$to_s;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * A TypePopulator subclass with one override and no fields, so an instance carries no state
 * between calls and all work happens inside populate.
 */
public class org$jruby$RubyFixnum$POPULATOR extends TypePopulator {

    /**
     * Adds 34 invokers to cls under 35 Ruby names, with "%" and "modulo" sharing one, then records
     * 34 Java-to-Ruby name pairs with the runtime. Every block has the same shape. Adding a method
     * means copying a block, setting the Java name, number, return type and parameter list of the
     * target method, choosing the Ruby name, and adding a matching line to the table at the end.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // The runtime comes from the module rather than being passed in, so the name table built
        // at the end goes to the same runtime that owns cls; it is only used by the addBoundMethod
        // calls.
        Ruby runtime = cls.getRuntime();
            // One variable is reassigned for every invoker. Each add call has already been handed
            // the previous reference, so reassigning does not disturb invokers already added to
            // cls.
            JavaMethod method;
            // The populateMethod arguments always come in this order: the invoker, a number, the
            // Java method name, false, a call configuration, false, the owning class RubyFixnum,
            // the Java name again, the Java return type, the Java parameter types, and the call
            // configuration again. The number is 1 for invokers named with $i$1$0 and 0 for those
            // with $i$0$0, matching the count of IRubyObject parameters after any ThreadContext.
            // Here op_pow takes ThreadContext and one IRubyObject, so 1.
            method  = new RubyFixnum$INVOKER$i$1$0$op_pow(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_pow",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_pow",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            // Ruby code "2 ** 3" calls the method named "**" on 2, which lands on this invoker.
            // The Java name op_pow is never seen by Ruby code, so this string is the one that must
            // match the Ruby operator.
            cls.addMethodAtBootTimeOnly("**", method);
            // Unlike op_pow, the parameter list for op_lshift has no ThreadContext, only the
            // single IRubyObject argument. The Class array must match the real Java signature of
            // the target method, so a block copied from a neighbour without checking would
            // describe the wrong signature.
            method  = new RubyFixnum$INVOKER$i$1$0$op_lshift(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_lshift",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_lshift",
                    IRubyObject.class,
                    new Class[] {IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("<<", method);
            // op_rshift has the same shape as op_lshift: one IRubyObject, no ThreadContext, number
            // 1, published as ">>".
            method  = new RubyFixnum$INVOKER$i$1$0$op_rshift(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_rshift",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_rshift",
                    IRubyObject.class,
                    new Class[] {IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly(">>", method);
            // op_le is the first comparison. The blocks for "<", ">", ">=" and "<=>" below have
            // the same ThreadContext-plus-one-IRubyObject shape and differ only in invoker class,
            // Java name and Ruby name.
            method  = new RubyFixnum$INVOKER$i$1$0$op_le(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_le",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_le",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("<=", method);
            // odd_p and even_p declare RubyBoolean as their return type rather than IRubyObject,
            // and the return class passed here follows that Java declaration. The Ruby names take
            // the question-mark form "odd?", which a Java identifier cannot carry.
            method  = new RubyFixnum$INVOKER$i$0$0$odd_p(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "odd_p",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "odd_p",
                    RubyBoolean.class,
                    new Class[] {ThreadContext.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("odd?", method);
            // to_s is the only invoker whose class name has no digit pair. It is also the only one
            // described with -1 instead of 0 or 1, with an empty parameter array and RubyString as
            // return type. Its Ruby name equals its Java name, so its table entry below repeats
            // "to_s".
            method  = new RubyFixnum$INVOKER$i$to_s(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    -1,
                    "to_s",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "to_s",
                    RubyString.class,
                    new Class[] {},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("to_s", method);
            // times is the only block whose parameter list ends with Block, so the caller's Ruby
            // block reaches the Java method. The number stays 0 because the block is not counted
            // among the IRubyObject arguments: "3.times { |i| p i }" passes no ordinary argument.
            method  = new RubyFixnum$INVOKER$i$0$0$times(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "times",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "times",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, Block.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("times", method);
            // The Java name div_div is published as "div", so "7.div(2)" reaches this invoker,
            // while "/" further down goes to op_div. The two Ruby names are backed by different
            // Java methods.
            method  = new RubyFixnum$INVOKER$i$1$0$div_div(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "div_div",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "div_div",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("div", method);
            // magnitude, pred, succ and abs each take only ThreadContext, so their number is 0,
            // and each keeps its Java name as its Ruby name.
            method  = new RubyFixnum$INVOKER$i$0$0$magnitude(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "magnitude",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "magnitude",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("magnitude", method);
            // "<=>" is Ruby's three-way comparison. It follows the same single-argument shape with
            // ThreadContext as the other comparisons.
            method  = new RubyFixnum$INVOKER$i$1$0$op_cmp(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_cmp",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_cmp",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("<=>", method);
            method  = new RubyFixnum$INVOKER$i$0$0$pred(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "pred",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "pred",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("pred", method);
            // op_xor, op_and and op_or back the bitwise operators "^", "&" and "|". Each takes
            // ThreadContext and one argument, so each is described with 1.
            method  = new RubyFixnum$INVOKER$i$1$0$op_xor(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_xor",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_xor",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("^", method);
            method  = new RubyFixnum$INVOKER$i$0$0$succ(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "succ",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "succ",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("succ", method);
            // Published as "==", so "1 == 1.0" in Ruby dispatches here with 1.0 as the single
            // IRubyObject argument after the ThreadContext.
            method  = new RubyFixnum$INVOKER$i$1$0$op_equal(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_equal",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_equal",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("==", method);
            // size, to_f, id2name, zero_p, op_uminus and op_neg all pass an empty parameter array
            // with number 0, so their Java methods take neither ThreadContext nor arguments.
            // zero_p still declares IRubyObject as its return type here, unlike odd_p and even_p.
            method  = new RubyFixnum$INVOKER$i$0$0$size(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "size",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "size",
                    IRubyObject.class,
                    new Class[] {},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("size", method);
            // op_aref takes one IRubyObject and no ThreadContext and is published as "[]". So
            // "5[0]" in Ruby reaches it with 0 as its one argument.
            method  = new RubyFixnum$INVOKER$i$1$0$op_aref(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_aref",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_aref",
                    IRubyObject.class,
                    new Class[] {IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("[]", method);
            method  = new RubyFixnum$INVOKER$i$0$0$even_p(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "even_p",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "even_p",
                    RubyBoolean.class,
                    new Class[] {ThreadContext.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("even?", method);
            // op_mod is the only invoker that is added to cls under two names.
            method  = new RubyFixnum$INVOKER$i$1$0$op_mod(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_mod",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_mod",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            // The same method object is added as "%" and then as "modulo", so both names share one
            // invoker and its metadata. "7 % 3" and "7.modulo(3)" reach the same Java method.
            cls.addMethodAtBootTimeOnly("%", method);
            cls.addMethodAtBootTimeOnly("modulo", method);
            method  = new RubyFixnum$INVOKER$i$0$0$to_f(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "to_f",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "to_f",
                    IRubyObject.class,
                    new Class[] {},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("to_f", method);
            // id2name keeps its Java name as its Ruby name and is described with no parameters,
            // like size and to_f.
            method  = new RubyFixnum$INVOKER$i$0$0$id2name(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "id2name",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "id2name",
                    IRubyObject.class,
                    new Class[] {},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("id2name", method);
            method  = new RubyFixnum$INVOKER$i$1$0$op_and(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_and",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_and",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("&", method);
            method  = new RubyFixnum$INVOKER$i$1$0$op_mul(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_mul",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_mul",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("*", method);
            // op_plus, op_minus, op_mul and op_div all follow the
            // ThreadContext-plus-one-IRubyObject shape. They publish the arithmetic operators "+",
            // "-", "*" and "/".
            method  = new RubyFixnum$INVOKER$i$1$0$op_plus(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_plus",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_plus",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("+", method);
            method  = new RubyFixnum$INVOKER$i$1$0$op_minus(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_minus",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_minus",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("-", method);
            method  = new RubyFixnum$INVOKER$i$1$0$op_div(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_div",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_div",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("/", method);
            // zero_p is published as "zero?", another question-mark name that differs from its
            // Java spelling.
            method  = new RubyFixnum$INVOKER$i$0$0$zero_p(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "zero_p",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "zero_p",
                    IRubyObject.class,
                    new Class[] {},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("zero?", method);
            // divmod keeps its Java name as its Ruby name and takes ThreadContext with one
            // argument.
            method  = new RubyFixnum$INVOKER$i$1$0$divmod(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "divmod",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "divmod",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("divmod", method);
            // "-@" is Ruby's name for unary minus, so "-x" reaches op_uminus, while binary "x - y"
            // goes to the "-" name bound to op_minus above. Swapping the two names would swap
            // unary and binary behaviour.
            method  = new RubyFixnum$INVOKER$i$0$0$op_uminus(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "op_uminus",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_uminus",
                    IRubyObject.class,
                    new Class[] {},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("-@", method);
            // abs takes only ThreadContext, like magnitude, and is described with number 0.
            method  = new RubyFixnum$INVOKER$i$0$0$abs(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "abs",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "abs",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("abs", method);
            method  = new RubyFixnum$INVOKER$i$1$0$op_lt(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_lt",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_lt",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("<", method);
            method  = new RubyFixnum$INVOKER$i$1$0$op_or(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_or",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_or",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("|", method);
            method  = new RubyFixnum$INVOKER$i$1$0$op_gt(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_gt",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_gt",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly(">", method);
            // op_neg is published as "~", Ruby's bitwise complement, not as negation. Unary minus
            // is the "-@" entry above.
            method  = new RubyFixnum$INVOKER$i$0$0$op_neg(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    0,
                    "op_neg",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_neg",
                    IRubyObject.class,
                    new Class[] {},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly("~", method);
            // This is the last invoker. After it is added, the module holds every Ruby name, and
            // only the runtime table remains.
            method  = new RubyFixnum$INVOKER$i$1$0$op_ge(cls, Visibility.PUBLIC);
            populateMethod(
                    method,
                    1,
                    "op_ge",
                    false,
                    CallConfiguration.FrameNoneScopeNone,
                    false,
                    RubyFixnum.class,
                    "op_ge",
                    IRubyObject.class,
                    new Class[] {ThreadContext.class, IRubyObject.class},
                    CallConfiguration.FrameNoneScopeNone
            );
            cls.addMethodAtBootTimeOnly(">=", method);
    // Each call passes the Java class name as a string, the Java method name, and one Ruby name,
    // in the same order as the blocks above. There is one entry per invoker, each using the Ruby
    // name from that invoker's first add call; for op_mod that name is "%".
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_pow","**");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_lshift","<<");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_rshift",">>");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_le","<=");
    runtime.addBoundMethod("org.jruby.RubyFixnum","odd_p","odd?");
    // Where the Java and Ruby names match, as with to_s, times and magnitude, the two strings are
    // equal.
    runtime.addBoundMethod("org.jruby.RubyFixnum","to_s","to_s");
    runtime.addBoundMethod("org.jruby.RubyFixnum","times","times");
    // div_div is recorded as "div", the name it was added under above, not as its Java spelling.
    runtime.addBoundMethod("org.jruby.RubyFixnum","div_div","div");
    runtime.addBoundMethod("org.jruby.RubyFixnum","magnitude","magnitude");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_cmp","<=>");
    runtime.addBoundMethod("org.jruby.RubyFixnum","pred","pred");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_xor","^");
    runtime.addBoundMethod("org.jruby.RubyFixnum","succ","succ");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_equal","==");
    runtime.addBoundMethod("org.jruby.RubyFixnum","size","size");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_aref","[]");
    runtime.addBoundMethod("org.jruby.RubyFixnum","even_p","even?");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_mod","%");
    runtime.addBoundMethod("org.jruby.RubyFixnum","to_f","to_f");
    runtime.addBoundMethod("org.jruby.RubyFixnum","id2name","id2name");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_and","&");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_mul","*");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_plus","+");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_minus","-");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_div","/");
    runtime.addBoundMethod("org.jruby.RubyFixnum","zero_p","zero?");
    runtime.addBoundMethod("org.jruby.RubyFixnum","divmod","divmod");
    // op_uminus pairs with "-@", and op_neg pairs with "~" a few lines down. Keeping these pairs
    // aligned with the add calls above keeps the two name tables consistent.
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_uminus","-@");
    runtime.addBoundMethod("org.jruby.RubyFixnum","abs","abs");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_lt","<");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_or","|");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_gt",">");
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_neg","~");
    // This is the last entry. Any new invoker block above needs a matching line here with the same
    // Java and Ruby names.
    runtime.addBoundMethod("org.jruby.RubyFixnum","op_ge",">=");
    }
}
