package com.draronor.mensweatshirtphotosuit.vq1.utils;

import java.util.HashMap;

/**
 * Texture names of the sketch filters, by line size.
 */
public class LineHelper_2 extends HashMap<Integer, String> {
}
