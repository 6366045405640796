/*
 * Guards one loop against touching probed resources. On creation it snapshots each probe's call
 * count from the current ProbeContext and later compares the live counts with that snapshot.
 * checkLoopAccess runs once per iteration and checks immediate probes every checkStep iterations.
 * Close checks the remaining probes once, unless an earlier check already reported a violation.
 */
package kd.sdk.kingscript.monitor.cost.probe;

import java.util.HashMap;
import java.util.Map;

import kd.sdk.kingscript.monitor.cost.probe.action.LimitExceededAction;
import kd.sdk.kingscript.monitor.cost.probe.config.ProbeItemConfig;
import kd.sdk.kingscript.monitor.cost.probe.data.ProbeData;

/**
 * Usage: try(ProbeLoop pl=new ProbeLoop(step)){ pl.checkLoopAccess() ... }
 */
public final class ProbeLoop implements AutoCloseable{

    private ProbeContext probeContext;
    private Map<String,Integer> timesMap;

    private final int checkStep;
    private int checkStepIndex;
    private int round;

    private boolean thrown = false;

    public ProbeLoop(int checkStep) {
        assert checkStep>0;
        this.checkStep = checkStep;

        probeContext=ProbeContext.get();
        // The map is sized as count/0.75 so the snapshot fits without rehashing at the default
        // load factor.
        timesMap=new HashMap<>((int)(probeContext.getProbeData().size()/0.75));
        for(ProbeData pd:probeContext.getProbeData()){
            timesMap.put(pd.getName(),pd.getTimes());
        }
    }

    public void checkLoopAccess(){
        // With checkStep 3, checks run on the 3rd, 6th and 9th call, and because round is
        // incremented after the check it reads 2 on the 3rd call.
        if(++checkStepIndex==checkStep){
            checkStepIndex=0;
            doCheckLoopAccess(true);
        }
        ++round;
    }

    private void doCheckLoopAccess(boolean checkImmediately){
        for(ProbeData pd:probeContext.getProbeData()){
            String name=pd.getName();
            // A probe whose count has not changed since the snapshot was not used inside the loop,
            // while a probe missing from the snapshot counts as used.
            if(timesMap.containsKey(name) && timesMap.get(name).intValue()==pd.getTimes()){
                continue;
            }
            ProbeItemConfig config=ProbeConfig.get(name);
            // Each probe is judged only in its own phase: immediate probes during iterations, the
            // rest at close. Unconfigured probes (ProbeConfig.get gives null) have no loop rule.
            if(config!=null && !config.isAllowLoop() && config.isCheckImmediately()==checkImmediately){
                // This is set before the action runs so that close skips its own check once any
                // violation has been reported, whether or not the action threw.
                thrown=true;

                String checkRoundMessage;
                if(checkImmediately){
                    checkRoundMessage="rounding "+round;
                }else{
                    checkRoundMessage=round+" rounded";
                }

                LimitExceededAction.getAction(config.getCheckLevel()).onLimitExceeded("Not allow access the resources of \""+name+"\" in loop("+checkRoundMessage+").");
            }
        }
    }

    @Override
    public void close(){
        if(!thrown){
            doCheckLoopAccess(false);
        }
    }
}
