package com.synolix.mgc.openapi.models;

/**
 * 隐私信息对象
 *
 */
public class Privacy {
}
