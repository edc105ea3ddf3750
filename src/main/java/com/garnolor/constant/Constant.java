/*
 * Shared constants: log tags, an empty string, key strings, request codes and two sign values. All
 * are static final compile-time constants, so their values are inlined where referenced and
 * changing one needs the users recompiled.
 */
package com.garnolor.constant;

public class Constant {

    public static final String ERROR_TAG = "garnoLorAppError";
    public static final String TAG = "garnoLorApp";
    public static final String EMPTY_STR = "";

    public static final String UPDATE_SHOPPING_CART_TOTAL_DATA = "updataShoppingCartTotalData";

    public final static String WITHDRAW = "withdraw_wx_return_openid";
    public final static String UPDATE_POSTER = "garnolor_update_poster";

    /**
     * Three distinct codes; keep them different from each other so a handler comparing a returned
     * code against them picks exactly one branch.
     */
    public static final int PHOTO_ALBUM_REQUEST = 289;
    public static final int PHOTO_CAMERA_REQUEST = 290;
    public static final int PHOTO_REQUEST_CUT = 291;

    public static final int NEGATIVE = -1;
    public static final int ZERO = 0;
}
