/*
 * Holds the custom push message permission name as a string constant.
 */
package com.cyrorel.trainer.fitness;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.cyrorel.trainer.fitness.permission.JPUSH_MESSAGE";
    }
}
