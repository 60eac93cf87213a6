/*
 * Defines permission name strings under this app's package prefix as constants on a nested
 * permission class.
 */
package com.netease.yokaikoya;

public final class Manifest {
    
    /**
     * Each constant is a plain String and holds nothing but the full permission name.
     */
    public static final class permission {
		public static final String C2D_MESSAGE = "com.netease.yokaikoya.permission.C2D_MESSAGE";
    	public static final String MESSAGE = "com.netease.yokaikoya.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.netease.yokaikoya.permission.MIPUSH_RECEIVE";
        public static final String ngpush = "com.netease.yokaikoya.permission.ngpush";
    }
}
