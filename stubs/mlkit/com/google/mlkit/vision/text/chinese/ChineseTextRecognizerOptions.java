/*
 * Stand-in for ML Kit Chinese text recognition (com.google.mlkit:text-recognition-chinese), which no
 * registry reachable here serves. It holds only the members ScreenCaptureActivity calls; its
 * recognizer fails every Task, since on-device recognition is not in this build.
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
