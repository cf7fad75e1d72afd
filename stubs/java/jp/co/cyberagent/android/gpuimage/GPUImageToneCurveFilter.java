// Stand-in for the GPUImage renderer (no GL here): keeps its curve (file or control points), renders nothing.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private byte[] curve;
    private PointF[] rgbCompositeControlPoints;

    public void setFromCurveFileInputStream(InputStream input) {
        try {
            curve = input.readAllBytes();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setRgbCompositeControlPoints(PointF[] points) {
        rgbCompositeControlPoints = points;
    }
}
