package com.ralritor.fire.kh;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name is prefixed with this app's package, com.ralritor.fire.kh.
         */
        public static final String C2D_MESSAGE="com.ralritor.fire.kh.permission.C2D_MESSAGE";
    }
}
