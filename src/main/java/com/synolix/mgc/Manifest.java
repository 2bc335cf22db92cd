package com.synolix.mgc;

// 这个Manifest类并不是Android里面的Manifest类，只适用于声明权限
public final class Manifest {

    /**
     * 声明跟权限相关的内容
     */
    public static final class permission {
        // 极光推送
        public static final String JPUSH_MESSAGE = "com.synolix.mgc.permission.JPUSH_MESSAGE";
    }
}
