package com.synolix.mgc.utils;

/**
 * 全局常变量
 */

public class MGCContent {
    /*下载地址*/
    public static final String DOWNLOAD_IMAGE_PATH = "/MGC/pictures";
}
