// Stand-in for the GPUImage renderer (no GL here): only the scale types callers name.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage {
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }
}
