// Globals of every engine (see GlobalObject.getGlobalMembers), read-only and not enumerable: Long
// and BigDecimal are the Java types; createObject makes a Java mixture object of a class,
// extendClass one whose methods the given script object overrides, and
// superObject(obj, 'name', ...args) runs the Java method of a mixture object that the script
// overrides; __probeLoop makes the ProbeLoop that the transpiler puts around each loop.
(function (global) {
    function define(name, value) {
        Object.defineProperty(global, name, {value: value, writable: false, enumerable: false, configurable: false});
    }
    var MixtureFactory = $.type('kd.sdk.kingscript.mixture.MixtureFactory');
    var MixtureScriptCallContext = $.type('kd.sdk.kingscript.mixture.MixtureScriptCallContext');
    var ProbeLoop = $.type('kd.sdk.kingscript.monitor.cost.probe.ProbeLoop');
    var ProbeConfig = $.type('kd.sdk.kingscript.monitor.cost.probe.ProbeConfig');
    var ProbeContext = $.type('kd.sdk.kingscript.monitor.cost.probe.ProbeContext');
    // Outside an engine's enter no probe hit is counted, so such a loop has nothing to check.
    var noProbeLoop = {checkLoopAccess: function () {}, close: function () {}};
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
    define('__probeLoop', function () {
        return ProbeContext.get() == null ? noProbeLoop : new ProbeLoop(ProbeConfig.getLoopCheckStep());
    });
})(this);
