// Globals of every engine (see GlobalObject.getGlobalMembers), read-only and not enumerable: Long
// and BigDecimal are the Java types; createObject makes a Java mixture object of a class,
// extendClass one whose methods the given script object overrides, and
// superObject(obj, 'name', ...args) runs the Java method of a mixture object that the script
// overrides.
(function (global) {
    function define(name, value) {
        Object.defineProperty(global, name, {value: value, writable: false, enumerable: false, configurable: false});
    }
    var MixtureFactory = $.type('kd.sdk.kingscript.mixture.MixtureFactory');
    var MixtureScriptCallContext = $.type('kd.sdk.kingscript.mixture.MixtureScriptCallContext');
    function createObject(className) {
        return MixtureFactory.createHostMixture(className);
    }
    define('Long', $.type('java.lang.Long'));
    define('BigDecimal', $.type('kd.sdk.kingscript.types.builtins.number.ScriptBigDecimal'));
    define('createObject', createObject);
    define('extendClass', function (className, scriptObject) {
        var mixture = createObject(className);
        mixture.set__scriptObject(scriptObject);
        return mixture;
    });
    define('superObject', function (mixture, methodName) {
        return MixtureScriptCallContext.callSuper(mixture, methodName, Array.prototype.slice.call(arguments, 2));
    });
})(this);
