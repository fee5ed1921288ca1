/*
 * Holds the name of the package-scoped C2D_MESSAGE permission as a string constant.
 */
package com.ralririx.sisandroidsimprug;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralririx.sisandroidsimprug.permission.C2D_MESSAGE";
    }
}
