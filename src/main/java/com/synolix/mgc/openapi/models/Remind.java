package com.synolix.mgc.openapi.models;

/**
 * 提醒信息对象
 *
 */
public class Remind {
}
