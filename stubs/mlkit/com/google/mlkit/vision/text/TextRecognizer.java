/*
 * Stand-in for ML Kit Chinese text recognition (com.google.mlkit:text-recognition-chinese), which no
 * registry reachable here serves. It holds only the members ScreenCaptureActivity calls; the
 * recognition itself is handed on to tesseract (see TextRecognition).
 */
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

public interface TextRecognizer {
    Task<Text> process(InputImage image);

    void close();
}
