/*
 * Lists the kinds of content block and gives each a fixed numeric code from 1 to 10, in
 * declaration order. value() and valueOf(int) convert between the constant and its code. Any
 * unknown code falls back to TEXT.
 */
package com.synolix.mgc.entity;

/**
 * 内容类型的枚举
 */
public enum ContentType {
    //文字描述
    TEXT,
    //图片
    IMAGE,
    //餐厅
    RESTAURANT,
    //链接
    LINK,
    //视频
    VIDEO,
    //Html文本框
    HTML,
    //标题
    TITTLE,
    //基础信息栏（包括店名，营业时间，联系方式，具体地址）
    BASIC,
    //底部固定文字
    BOTTOM_LOGO,
    //地址
    ADDRESS;

    /**
     * The codes equal ordinal()+1 today. Spelling them out keeps the codes stable if constants are
     * ever reordered or inserted.
     */
    public int value() {
        switch (this) {
            case TEXT:
                return 1;
            case IMAGE:
                return 2;
            case RESTAURANT:
                return 3;
            case LINK:
                return 4;
            case VIDEO:
                return 5;
            case HTML:
                return 6;
            case TITTLE:
                return 7;
            case BASIC:
                return 8;
            case BOTTOM_LOGO:
                return 9;
            case ADDRESS:
                return 10;
            default:
                return 1;
        }
    }

    /**
     * For example, valueOf(7) gives TITTLE. Codes such as 0 or 11 give TEXT, which cannot then be
     * told apart from a real code 1.
     */
    public static ContentType valueOf(int code) {
        switch (code) {
            case 1:
                return TEXT;
            case 2:
                return IMAGE;
            case 3:
                return RESTAURANT;
            case 4:
                return LINK;
            case 5:
                return VIDEO;
            case 6:
                return HTML;
            case 7:
                return TITTLE;
            case 8:
                return BASIC;
            case 9:
                return BOTTOM_LOGO;
            case 10:
                return ADDRESS;
            default:
                return TEXT;
        }
    }
}
