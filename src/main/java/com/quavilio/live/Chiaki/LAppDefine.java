/*
 * Holds shared settings as static fields: debug switches, hit-area names, logical view bounds, and
 * relative paths to the model, its texture, physics, fourteen motion files and eighteen background
 * images. None of these fields is read in this class; it only gathers values for other classes.
 */
package com.quavilio.live.Chiaki;

public class LAppDefine {



    /**
     * Public and not final, so any class can switch these logs on or off at runtime.
     */
    public static boolean DEBUG_LOG = true;
    public static boolean DEBUG_TOUCH_LOG = true;

    // Hit within the model area using hit test.
    static final String HIT_AREA_HEAD = "head";
    /**
     * Package-private, so only classes in this package can use these hit-area names.
     */
    static final String HIT_AREA_BODY = "body";

    /**
     * The visible span is symmetric about 0: -1 to 1, a width of 2.
     */
    public static final float VIEW_LOGICAL_LEFT = -1f;
    public static final float VIEW_LOGICAL_RIGHT = 1f;

    /**
     * The widest horizontal span is twice the visible one: -2 to 2, a width of 4.
     */
    public static final float VIEW_LOGICAL_MAX_LEFT= -2f;
    public static final float VIEW_LOGICAL_MAX_RIGHT = 2f;

    /**
     * Only the widest vertical bounds are given here, also -2 to 2.
     */
    public static final float VIEW_LOGICAL_MAX_BOTTOM= -2f;
    public static final float VIEW_LOGICAL_MAX_TOP = 2f;

    /**
     * Unlike the final motion paths below, the model, moc, texture and physics paths are not final
     * and can be reassigned at runtime.
     */
    public static String MAIN_MODEL = "remchan/model.json";

    public static String AYA_MOC = "remchan/model.moc";

    /**
     * A one-element array; index 0 holds the only texture path, and its entries stay writable.
     */
    public static String[] MAIN_TEXTURE = {"remchan/textures/0.png"};

    public static String AYA_PHYSICS= "remchan/physics.json";

    /**
     * Each motion lives in its own folder as a single file named 0.mtn.
     */
    public static final String MAIN_MOTION_1 =
            "remchan/motions/mtn1/0.mtn";
    public static final String MAIN_MOTION_2 =
            "remchan/motions/mtn2/0.mtn";
    public static final String MAIN_MOTION_3 =
            "remchan/motions/mtn3/0.mtn";
    public static final String MAIN_MOTION_4 =
            "remchan/motions/mtn4/0.mtn";
    public static final String MAIN_MOTION_5 =
            "remchan/motions/mtn5/0.mtn";
    public static final String MAIN_MOTION_SAD =
            "remchan/motions/sad/0.mtn";
    public static final String MAIN_MOTION_SURPRISE =
            "remchan/motions/surprise/0.mtn";
    public static final String MAIN_MOTION_SNEESE =
            "remchan/motions/sneese/0.mtn";
    public static final String MAIN_MOTION_ANGRY =
            "remchan/motions/angry/0.mtn";
    public static final String MAIN_MOTION_SHAKE =
            "remchan/motions/shake/0.mtn";
    public static final String MAIN_MOTION_IDLE =
            "remchan/motions/idle/0.mtn";
    public static final String MAIN_MOTION_FUN =
            "remchan/motions/fun/0.mtn";
    public static final String MAIN_MOTION_REPEAT =
            "remchan/motions/repeat/0.mtn";
    public static final String MAIN_MOTION_TAPBODY =
            "remchan/motions/tap_body/0.mtn";

    //background
    public static String BACK_IMAGE_NAME = "image/1.png";
    /**
     * Together with the field above, these name numbered images 1 through 18; each field's suffix
     * matches the file's number, and the first has no suffix.
     */
    public static String BACK_IMAGE_NAME2 = "image/2.png";
    public static String BACK_IMAGE_NAME3 = "image/3.png";
    public static String BACK_IMAGE_NAME4 = "image/4.png";
    public static String BACK_IMAGE_NAME5 = "image/5.png";
    public static String BACK_IMAGE_NAME6 = "image/6.png";
    public static String BACK_IMAGE_NAME7 = "image/7.png";
    public static String BACK_IMAGE_NAME8 = "image/8.png";
    public static String BACK_IMAGE_NAME9 = "image/9.png";
    public static String BACK_IMAGE_NAME10 = "image/10.png";
    public static String BACK_IMAGE_NAME11 = "image/11.png";
    public static String BACK_IMAGE_NAME12 = "image/12.png";
    public static String BACK_IMAGE_NAME13 = "image/13.png";
    public static String BACK_IMAGE_NAME14 = "image/14.png";
    public static String BACK_IMAGE_NAME15 = "image/15.png";
    public static String BACK_IMAGE_NAME16 = "image/16.png";
    public static String BACK_IMAGE_NAME17 = "image/17.png";
    public static String BACK_IMAGE_NAME18 = "image/18.png";



}
