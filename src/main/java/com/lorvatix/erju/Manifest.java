/*
 * Holds two permission-name string constants in a nested class, so other code can refer to them by
 * field name.
 */
package com.lorvatix.erju;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String demo="getui.permission.GetuiService.com.getui.demo";
        public static final java.lang.String JPUSH_MESSAGE="com.lorvatix.erju.permission.JPUSH_MESSAGE";
    }
}
