/*
 * Declares an empty ConstantKey class with no members.
 */
package com.draronor.mensweatshirtphotosuit.vq1.adsconfig;

public class ConstantKey {
}
