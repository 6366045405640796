// Plugin "trans_normal_all": the hook for normal (non-debug) transforms. Each loop of the script
// (with its labels) runs inside a ProbeLoop made by the engine global __probeLoop: every round ends
// with checkLoopAccess, however it ends, and the loop's end closes it. It runs at Program entry,
// so loops that other transforms make later are not wrapped again.
Babel.registerPlugin('trans_normal_all', function (babel) {
    var done = new WeakSet();
    var roundOf = babel.template.statement('{ try { BODY } finally { ID.checkLoopAccess(); } }');
    var loopOf = babel.template.statement('{ const ID = __probeLoop(); try { LOOP } finally { ID.close(); } }');
    var loopVisitor = {
        Loop: function (path) {
            if (done.has(path.node)) {
                return;
            }
            done.add(path.node);
            var id = path.scope.generateUidIdentifier('probeLoop');
            path.ensureBlock();
            path.get('body').replaceWith(roundOf({BODY: path.node.body.body, ID: id}));
            var target = path;
            while (target.parentPath.isLabeledStatement()) {
                target = target.parentPath;
            }
            target.replaceWith(loopOf({ID: id, LOOP: target.node}));
        }
    };
    return {visitor: {Program: function (path) {
        path.traverse(loopVisitor);
    }}};
});
