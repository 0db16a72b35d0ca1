package com.kongzue.dialog.v2;

/**
 * Stand-in for the unserved kongzue dialog library (v2), written for this app: the global dialog
 * settings. SelectDialog reads dialog_theme (light or dark). The plain dialogs here have one look
 * and no blur, so use_blur, style and tip_theme are only kept for the callers that set them.
 */
public class DialogSettings {

    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;

    public static boolean use_blur = false;
    public static int style = 0;
    public static int tip_theme = THEME_LIGHT;
    public static int dialog_theme = THEME_LIGHT;
}
