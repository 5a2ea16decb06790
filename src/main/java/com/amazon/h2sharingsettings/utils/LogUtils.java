package com.amazon.h2sharingsettings.utils;

public class LogUtils {

    /**
     * For example, getTag(Utils.class) yields "h2sharingsettings.Utils".
     */
    private static final String PREFIX = "h2sharingsettings.";
    /**
     * Method to get the TAG of the class for logging
     * @param className
     */
    public static String getTag(final String className){
        return PREFIX + className;
    }
    /**
     * Method to get the TAG of the class for logging
     * @param className
     */
    public static String getTag(final Class<?> className){
        // The simple name is used, so the package path is left out.
        return getTag(className.getSimpleName());
    }
}
