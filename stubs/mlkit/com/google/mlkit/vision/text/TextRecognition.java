/*
 * Stand-in for ML Kit Chinese text recognition (com.google.mlkit:text-recognition-chinese), which no
 * registry reachable here serves. It holds only the members ScreenCaptureActivity calls; its
 * recognizer fails every Task, since on-device recognition is not in this build.
 */
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;

public final class TextRecognition {
    private TextRecognition() {}

    public static TextRecognizer getClient(ChineseTextRecognizerOptions options) {
        return new TextRecognizer() {
            @Override
            public Task<Text> process(InputImage image) {
                return Tasks.forException(new MlKitException(
                        "On-device text recognition is not in this build", MlKitException.UNAVAILABLE));
            }

            @Override
            public void close() {}
        };
    }
}
