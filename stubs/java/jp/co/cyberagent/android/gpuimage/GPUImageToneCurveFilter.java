// Stand-in for the GPUImage renderer (no GL here): reads the curve file, renders nothing.
package jp.co.cyberagent.android.gpuimage;

import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private byte[] curve;

    public void setFromCurveFileInputStream(InputStream input) {
        try {
            // Kept unparsed, while GPUImage parses the file into tone curves.
            curve = input.readAllBytes();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
