package com.draronor.mensweatshirtphotosuit.vq1.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The named animations in the order they were added.
 */
public class InfoUtils {

    public final List<String> list = new ArrayList<>();
    public final List<AnimationType> cruInfoAnimationType = new ArrayList<>();

    public void addAnimation(String name, AnimationType animationType) {
        list.add(name);
        cruInfoAnimationType.add(animationType);
    }
}
