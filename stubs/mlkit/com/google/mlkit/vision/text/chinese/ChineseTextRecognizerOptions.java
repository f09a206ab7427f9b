/*
 * Stand-in for ML Kit Chinese text recognition (com.google.mlkit:text-recognition-chinese), which no
 * registry reachable here serves. It holds only the members ScreenCaptureActivity calls; the
 * recognition itself is handed on to tesseract (see TextRecognition).
 */
package com.google.mlkit.vision.text.chinese;

public class ChineseTextRecognizerOptions {
    private ChineseTextRecognizerOptions() {}

    public static class Builder {
        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
