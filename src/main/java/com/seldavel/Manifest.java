package com.seldavel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name string declared for this app's package.
         */
        public static final String MAPS_RECEIVE="com.seldavel.permission.MAPS_RECEIVE";
    }
}
