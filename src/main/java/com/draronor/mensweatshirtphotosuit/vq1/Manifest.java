package com.draronor.mensweatshirtphotosuit.vq1;

public final class Manifest {

  public static final class permission {
    /**
     * Unique permission name for this application
     */
    public static final java.lang.String C2D_MESSAGE = "com.draronor.mensweatshirtphotosuit.vq1.permission.C2D_MESSAGE";
  }
}
