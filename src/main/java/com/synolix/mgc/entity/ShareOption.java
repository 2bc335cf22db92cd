/*
 * Plain holder for a share entry's icon id, title and int type.
 */
package com.synolix.mgc.entity;

public class ShareOption {
    public int shareIconId;
    public String shareTitle;
    public int shareType;
}
