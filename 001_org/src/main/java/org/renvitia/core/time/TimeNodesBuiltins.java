/*
 * Registers Ruby's Time core methods and Time primitives with the managers passed in, naming each
 * node factory by its fully qualified class name as a string rather than by class reference. setup
 * handles the methods of the Time class and setupPrimitives handles the primitive names. Each call
 * binds one factory to every name it lists.
 */
package org.renvitia.core.time;

import org.renvitia.annotations.Split;
import org.renvitia.annotations.Visibility;
import org.renvitia.builtins.CoreMethodNodeManager;
import org.renvitia.builtins.PrimitiveManager;

public class TimeNodesBuiltins {

    /**
     * All entries share the same flags except the visibility, the sixth argument and the first
     * int. The trailing strings are the Ruby method names, so every name in one call, such as
     * "gmtime" and "utc", runs the same factory.
     */
    public static void setup(CoreMethodNodeManager coreMethodManager) {
        // This is the only private entry and the only one with the sixth argument true; it
        // registers two names, "__allocate__" and "__layout_allocate__".
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$AllocateNodeFactory","Time",true,Visibility.PRIVATE,false,true,false,Split.DEFAULT,0,0,false,false,"__allocate__","__layout_allocate__");
        // This differs from its neighbours only by the first int, 1 rather than 0; initialize_copy
        // is called with the object being copied.
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$InitializeCopyNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,1,0,false,false,"initialize_copy");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$GmTimeNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"gmtime","utc");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeSecondsSinceEpochNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"to_i","tv_sec");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeMicroSecondsNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"usec","tv_usec");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeNanoSecondsNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"nsec","tv_nsec");
        // Three names share one factory: "utc_offset", "gmt_offset" and "gmtoff".
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeUTCOffsetNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"utc_offset","gmt_offset","gmtoff");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeSecNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"sec");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeMinNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"min");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeHourNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"hour");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeDayNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"day","mday");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeMonthNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"mon","month");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeYearNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"year");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeWeekDayNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"wday");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeYearDayNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"yday");
        // Registers the predicate "dst?" together with the name "isdst".
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$TimeIsDSTNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"dst?","isdst");
        coreMethodManager.addLazyCoreMethod("org.renvitia.core.time.TimeNodesFactory$IsUTCNodeFactory","Time",true,Visibility.PUBLIC,false,false,false,Split.DEFAULT,0,0,false,false,"utc?","gmt?");
    }

    /**
     * addLazyPrimitive takes the primitive name first and the factory class name second, the
     * reverse of addLazyCoreMethod, and each primitive has exactly one name.
     */
    public static void setupPrimitives(PrimitiveManager primitiveManager) {
        primitiveManager.addLazyPrimitive("time_localtime","org.renvitia.core.time.TimeNodesFactory$LocalTimeNodeFactory");
        primitiveManager.addLazyPrimitive("time_utctime","org.renvitia.core.time.TimeNodesFactory$UtcTimeNodeFactory");
        primitiveManager.addLazyPrimitive("time_add","org.renvitia.core.time.TimeNodesFactory$TimeAddNodeFactory");
        primitiveManager.addLazyPrimitive("time_now","org.renvitia.core.time.TimeNodesFactory$TimeNowNodeFactory");
        primitiveManager.addLazyPrimitive("time_at","org.renvitia.core.time.TimeNodesFactory$TimeAtPrimitiveNodeFactory");
        // The setter primitives time_set_nseconds and time_set_zone are registered separately from
        // the time_zone reader.
        primitiveManager.addLazyPrimitive("time_set_nseconds","org.renvitia.core.time.TimeNodesFactory$TimeSetNSecondsPrimitiveNodeFactory");
        primitiveManager.addLazyPrimitive("time_zone","org.renvitia.core.time.TimeNodesFactory$TimeZoneNodeFactory");
        primitiveManager.addLazyPrimitive("time_set_zone","org.renvitia.core.time.TimeNodesFactory$TimeSetZoneNodeFactory");
        primitiveManager.addLazyPrimitive("time_strftime","org.renvitia.core.time.TimeNodesFactory$TimeStrftimePrimitiveNodeFactory");
        // time_s_from_array is the last primitive registered; like the others, it is looked up
        // only by its name string.
        primitiveManager.addLazyPrimitive("time_s_from_array","org.renvitia.core.time.TimeNodesFactory$TimeSFromArrayPrimitiveNodeFactory");
    }
}
