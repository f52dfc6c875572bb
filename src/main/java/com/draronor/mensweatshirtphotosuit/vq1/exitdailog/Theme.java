/*
 * Two theme choices, light or dark, with no behavior attached.
 */
package com.draronor.mensweatshirtphotosuit.vq1.exitdailog;

public enum  Theme {
    LIGHT, DARK
}
