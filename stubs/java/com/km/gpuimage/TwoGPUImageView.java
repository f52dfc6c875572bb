// Stand-in for the unpublished com.km.gpuimage animation filters (OpenGL): plain classes so CamAnim compiles.
package com.km.gpuimage;

public class TwoGPUImageView extends SevenGPUImageFilter {
}
