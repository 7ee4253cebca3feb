package com.jaltetix.utils;

public final class ExceptionUtils {

    /**
     * Always throws, naming the class by its simple name; it never returns normally.
     */
    public static void throwWrongInput(Class<?> aClass) {
        throw new IllegalArgumentException("Wrong input for " + aClass.getSimpleName());
    }
}
