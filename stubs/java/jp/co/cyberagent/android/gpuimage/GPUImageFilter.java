// Stand-in for the GPUImage renderer (no GL here): a filter is kept, not rendered.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
