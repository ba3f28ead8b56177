package com.fentevel.ishootgroups02;

/* Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Package-scoped permission name used with GCM message delivery.
         */
        public static final String C2D_MESSAGE="com.fentevel.ishootgroups02.permission.C2D_MESSAGE";
    }
}
