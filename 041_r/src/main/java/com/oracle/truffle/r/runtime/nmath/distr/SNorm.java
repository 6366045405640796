/*
 * Draws one standard normal deviate per call by turning uniform doubles from genrandDouble into a
 * normal value, using the method the NormKind selects. The Kinderman-Ramage cases split the first
 * uniform into five regions and use rejection loops bounded by g. Ahrens-Dieter folds the uniform
 * into a sign and one of 32 cells that index the four tables, and inversion feeds a refined
 * uniform to Qnorm. Box-Muller makes a pair per draw and keeps the second in the static
 * BMNormKeep, shared by all callers, so its calls alternate between drawing a pair and returning
 * the kept value.
 */
package com.oracle.truffle.r.runtime.nmath.distr;

import com.oracle.truffle.r.runtime.RInternalError;
import com.oracle.truffle.r.runtime.nmath.RMath;
import com.oracle.truffle.r.runtime.nmath.TOMS708;
import com.oracle.truffle.r.runtime.rng.RRNG;
import com.oracle.truffle.r.runtime.rng.RandomNumberGenerator;

public final class SNorm {

    /*
     * Standard normal generation, done by one of several methods selected by the NormKind:
     * inversion, Ahrens & Dieter, Kinderman & Ramage (also in its buggy variant) or Box-Muller.
     */
    /**
     * for AHRENS_DIETER
     */

    private static final double[] aTable = new double[]{0.0, .03917609, .07841241, .1177699,
                    .1573107, .1970991, .2372021, .2776904, .3186394, .3601299, .4022501, .4450965,
                    .4887764, .5334097, .5791322, .626099, .6744898, .7245144, .7764218, .8305109,
                    .8871466, .9467818, 1.00999, 1.077516, 1.150349, 1.229859, 1.318011, 1.417797,
                    1.534121, 1.67594, 1.862732, 2.153875};

    /**
     * The first five entries are never read: the tail search starts at i = 6 and reads dTable[i -
     * 1], so dTable[5] is the first one used.
     */
    private static final double[] dTable = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, .2636843,
                    .2425085, .2255674, .2116342, .1999243, .1899108, .1812252, .1736014, .1668419,
                    .1607967, .1553497, .1504094, .1459026, .14177, .1379632, .1344418, .1311722,
                    .128126, .1252791, .1226109, .1201036, .1177417, .1155119, .1134023, .1114027,
                    .1095039};

    /**
     * tTable and hTable are read at i - 1 for cells i in 1..31: a fractional part above tTable[i -
     * 1] takes the direct path scaled by hTable[i - 1], otherwise the cell runs its rejection
     * loop.
     */
    private static final double[] tTable = new double[]{.0007673828, .00230687, .003860618,
                    .005438454, .007050699, .008708396, .01042357, .01220953, .01408125, .01605579,
                    .0181529, .02039573, .02281177, .02543407, .02830296, .03146822, .03499233,
                    .03895483, .04345878, .04864035, .05468334, .06184222, .07047983, .08113195,
                    .09462444, .1123001, .136498, .1716886, .2276241, .330498, .5847031};

    private static final double[] hTable = new double[]{.03920617, .03932705, .03950999, .03975703,
                    .04007093, .04045533, .04091481, .04145507, .04208311, .04280748, .04363863,
                    .04458932, .04567523, .04691571, .04833487, .04996298, .05183859, .05401138,
                    .05654656, .0595313, .06308489, .06737503, .07264544, .07926471, .08781922,
                    .09930398, .1155599, .1404344, .1836142, .2790016, .7010474};

    /*---------------------KINDERMAN_RAMAGE------------------------------------------ */

    private static final double C1 = .398942280401433;
    private static final double C2 = .180025191068563;

    /**
     * Acceptance bound for the Kinderman-Ramage middle regions: a candidate tt is kept when a
     * scaled |u2 - u3| does not exceed g(tt).
     */
    private static double g(double x) {
        return C1 * Math.exp(-x * x / 2) - C2 * (A - x);
    }

    // for BUGGY_KINDERMAN_RAMAGE and KINDERMAN_RAMAGE
    private static final double A = 2.216035867166471;

    /*
     * unif_rand() alone is not of high enough precision
     */
    private static final double BIG = 134217728.0; // 2^27

    // second deviate of the last Box-Muller pair, returned by the next call
    static double BMNormKeep = 0.0;

    /**
     * Not instantiable; all members are static.
     */
    private SNorm() {
    }

    /**
     * Uses a variable number of uniforms per result because the rejection loops may retry;
     * USER_NORM throws, and an unhandled kind returns 0 when assertions are off.
     */
    public static double normRand(RandomNumberGenerator rand, RRNG.NormKind normKind) {
        switch (normKind) {
            case BUGGY_KINDERMAN_RAMAGE:
                /* Uses the buggy version of Kinderman-Ramage generation. */
                double u1 = rand.genrandDouble();
                // The thresholds on u1 split [0,1) into five regions, tried from the cheapest;
                // below .884070402298758 only one more uniform is drawn and nothing is rejected.
                if (u1 < .884070402298758) {
                    double u2 = rand.genrandDouble();
                    // Differs from the KINDERMAN_RAMAGE case in the digits of this multiplier and
                    // in how its last region accepts.
                    return A * (1.1311316354418 * u1 + u2 - 1);

                } else if (u1 >= .973310954173898) {
                    double tt, u2, u3;
                    do {
                        u2 = rand.genrandDouble();
                        u3 = rand.genrandDouble();
                        // tt is at least A * A because log(u3) is never positive; a u3 of 0 would
                        // give an infinite tt, which the test below always rejects.
                        tt = (A * A - 2 * Math.log(u3));
                    } while (u2 * u2 >= (A * A) / tt);
                    // .986655477086949 is the midpoint of [.973310954173898, 1), so each half of
                    // this region yields one sign.
                    return (u1 < .986655477086949) ? Math.sqrt(tt) : -Math.sqrt(tt);

                } else if (u1 >= .958720824790463) {
                    double tt, u2, u3;
                    do {
                        u2 = rand.genrandDouble();
                        u3 = rand.genrandDouble();
                        tt = A - .63083480192196 * RMath.fmin2(u2, u3);
                        // When the larger uniform is within the bound, the candidate is accepted
                        // at once and g is not evaluated.
                        if (RMath.fmax2(u2, u3) <= .755591531667601) {
                            break;
                        }
                    } while (.034240503750111 * TOMS708.fabs(u2 - u3) > g(tt));
                    // The order of u2 and u3 picks the sign, so either sign can come out.
                    return (u2 < u3) ? tt : -tt;

                } else if (u1 >= .911312780288703) {
                    double tt, u2, u3;
                    do {
                        u2 = rand.genrandDouble();
                        u3 = rand.genrandDouble();
                        tt = .479727404222441 + 1.10547366102207 * RMath.fmin2(u2, u3);
                        if (RMath.fmax2(u2, u3) <= .87283497667179) {
                            break;
                        }
                    } while (.049264496373128 * TOMS708.fabs(u2 - u3) > g(tt));
                    return (u2 < u3) ? tt : -tt;

                } else {
                    double tt, u2, u3;
                    do {
                        u2 = rand.genrandDouble();
                        u3 = rand.genrandDouble();
                        tt = .479727404222441 - .59550713801594 * RMath.fmin2(u2, u3);
                    } while (RMath.fmax2(u2, u3) > .805577924423817);
                    return (u2 < u3) ? tt : -tt;
                }

                /*--------------------------------------------------------------------*/

            case KINDERMAN_RAMAGE:

                /* Kinderman-Ramage generation */

                double uu1 = rand.genrandDouble();
                if (uu1 < .884070402298758) {
                    double u2 = rand.genrandDouble();
                    return A * (1.13113163544418 * uu1 + u2 - 1);

                } else if (uu1 >= .973310954173898) {
                    double tt, u2, u3;
                    do {
                        u2 = rand.genrandDouble();
                        u3 = rand.genrandDouble();
                        tt = (A * A - 2 * Math.log(u3));
                    } while (u2 * u2 >= (A * A) / tt);
                    return (uu1 < .986655477086949) ? Math.sqrt(tt) : -Math.sqrt(tt);

                } else if (uu1 >= .958720824790463) {
                    double tt, u2, u3;
                    do {
                        u2 = rand.genrandDouble();
                        u3 = rand.genrandDouble();
                        tt = A - .63083480192196 * RMath.fmin2(u2, u3);
                        if (RMath.fmax2(u2, u3) <= .755591531667601) {
                            break;
                        }
                    } while (.034240503750111 * TOMS708.fabs(u2 - u3) > g(tt));
                    return (u2 < u3) ? tt : -tt;

                } else if (uu1 >= .911312780288703) {
                    double tt, u2, u3;
                    do {
                        u2 = rand.genrandDouble();
                        u3 = rand.genrandDouble();
                        tt = .479727404222441 + 1.10547366102207 * RMath.fmin2(u2, u3);
                        if (RMath.fmax2(u2, u3) <= .87283497667179) {
                            break;
                        }
                    } while (.049264496373128 * TOMS708.fabs(u2 - u3) > g(tt));
                    return (u2 < u3) ? tt : -tt;

                } else {
                    while (true) {
                        double u2 = rand.genrandDouble();
                        double u3 = rand.genrandDouble();
                        double tt = .479727404222441 - .59550713801594 * RMath.fmin2(u2, u3);
                        // A pair whose smaller uniform is above about 0.8056 gives a negative tt
                        // and is drawn again before any test.
                        if (tt < 0.) {
                            continue;
                        }
                        // A pair whose larger uniform is within the bound is accepted at once;
                        // otherwise the g test decides, and a failed test draws a new pair.
                        if (RMath.fmax2(u2, u3) <= .805577924423817) {
                            return (u2 < u3) ? tt : -tt;
                        }
                        if (.053377549506886 * TOMS708.fabs(u2 - u3) <= g(tt)) {
                            return (u2 < u3) ? tt : -tt;
                        }
                    }
                }

                /*--------------------------------------------------------------------*/

            case AHRENS_DIETER: {

                /* Ahrens-Dieter generation */

                u1 = rand.genrandDouble();
                /* s marks the sign of the result */
                double s = 0.0;
                // Folds u1 into [0,1] and keeps the half in s: u1 = 0.75 gives s = 1 and u1 = 0.5,
                // while u1 = 0.25 gives s = 0 and u1 = 0.5; s = 1 negates the result at the end.
                if (u1 > 0.5) {
                    s = 1.0;
                }
                u1 = u1 + u1 - s;
                u1 *= 32.0;
                // The integer part picks one of 32 cells: u1 = 0.5 scales to 16.0, so i = 16 with
                // fractional part 0.
                int i = (int) u1;
                // Clamps to the last cell when the scaled value is exactly 32.
                if (i == 32) {
                    i = 31; /* can this happen? */
                }
                double aa;
                double w;

                // Cell 0 is the tail: starting from aTable[31], each doubling of u1 that stays
                // below 1 adds the next dTable entry to aa. For u1 = 0.3 the first doubling gives
                // 0.6 and adds dTable[5]; the second gives 1.2 and stops with i = 7, and the
                // subtraction leaves u1 = 0.2.
                if (i == 0) {
                    i = 6;
                    aa = aTable[31];
                    while (true) {
                        u1 += u1;
                        if (u1 >= 1) {
                            break;
                        }
                        aa += dTable[i - 1];
                        i++;
                    }
                    u1 -= 1;
                    // w scales u1 by the current dTable entry, and a fresh u2 above the quadratic
                    // tt accepts aa + w. Otherwise a new uniform becomes the next tt, or, when it
                    // exceeds u2, a further uniform replaces u1 and w is recomputed.
                    tail: while (true) {
                        w = u1 * dTable[i - 1];
                        double tt = (0.5 * w + aa) * w;
                        while (true) {
                            double u2 = rand.genrandDouble();
                            if (u2 > tt) {
                                break tail;
                            }
                            u1 = rand.genrandDouble();
                            if (u2 < u1) {
                                break;
                            }
                            tt = u1;
                        }
                        u1 = rand.genrandDouble();
                    }

                } else {
                    /* i in [1,31] : calculate aa */
                    double u2 = u1 - i; /* now in [0,1) */
                    aa = aTable[i - 1];
                    // A fractional part above tTable[i - 1] skips this loop and maps linearly into
                    // the cell; otherwise the loop draws a point w inside the cell, whose width is
                    // aTable[i] - aa.
                    while (u2 <= tTable[i - 1]) {
                        u1 = rand.genrandDouble();
                        w = u1 * (aTable[i] - aa);
                        double tt = (0.5 * w + aa) * w;
                        while (true) {
                            // Accepts aa + w with the sign from s. Otherwise new uniforms either
                            // give the next tt and u2, or, when u1 exceeds u2, bring a fresh u2
                            // back to the while test.
                            if (u2 > tt) {
                                double y = aa + w;
                                return (s == 1.0) ? -y : y;
                            }
                            u1 = rand.genrandDouble();
                            if (u2 < u1) {
                                u2 = rand.genrandDouble();
                                break;
                            }
                            tt = u1;
                            u2 = rand.genrandDouble();
                        }
                    }
                    // Direct path: the excess of u2 over tTable[i - 1] is scaled by hTable[i - 1]
                    // to give the offset w above aa.
                    w = (u2 - tTable[i - 1]) * hTable[i - 1];
                }
                double y = aa + w;
                return (s == 1.0) ? -y : y;
            }

                /*--------------------------------------------------------------------*/

            case BOX_MULLER:

                /* Box muller method */

                if (BMNormKeep != 0.0) {
                    // Returns the deviate kept from the previous pair and clears the slot, so the
                    // next call draws a new pair.
                    double s = BMNormKeep;
                    BMNormKeep = 0.0;
                    return s;
                }
                double theta = 2 * Math.PI * rand.genrandDouble();
                double r = Math.sqrt(-2 * Math.log(rand.genrandDouble())) + 2.2250738585072014e-307; /* radius */
                // The sine component is kept for the next call; if it is exactly 0.0 it reads as
                // an empty slot and is never returned.
                BMNormKeep = r * Math.sin(theta);
                return r * Math.cos(theta);

                /*--------------------------------------------------------------------*/

            case USER_NORM:

                // This method does not generate USER_NORM, and reaching this case is raised as an
                // internal error.
                throw RInternalError.shouldNotReachHere();

            // Inversion refines one uniform with a second: the integer part of BIG * u1 plus a new
            // uniform, divided by BIG. For u1 = 0.5 this is (67108864 + u) / 134217728, so the
            // second draw fills the bits below 2^-27.
            case INVERSION:

                /* inversion */
                u1 = rand.genrandDouble();

                /* unif_rand() alone is not of high enough precision */
                u1 = (int) (BIG * u1) + rand.genrandDouble();
                /* in [0,1) */
                u1 /= BIG;
                // Maps the refined uniform through the lower-tail, non-log quantile of the normal
                // with mean 0 and standard deviation 1.
                u1 = Qnorm.qnorm(u1, 0.0, 1.0, true, false);
                return u1;

            default:
                break;
        }

        // Fails here when assertions are enabled; otherwise the method returns 0.
        assert false;
        return 0;
    }

}
