/*
 * Stand-in for ML Kit Chinese text recognition (com.google.mlkit:text-recognition-chinese), which no
 * registry reachable here serves. It holds only the members ScreenCaptureActivity calls and hands
 * the recognition on to the machine's tesseract (Debian's tesseract-ocr with tesseract-ocr-chi-sim):
 * the image's bitmap goes in as PNG, each blank-line-separated paragraph of the output becomes a
 * TextBlock and each non-blank line of it a Line.
 */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class TextRecognition {
    private TextRecognition() {}

    /**
     * This stub ignores the options argument and always runs tesseract with chi_sim. ML Kit uses
     * the options to choose its recognition model.
     */
    public static TextRecognizer getClient(ChineseTextRecognizerOptions options) {
        return new TextRecognizer() {
            @Override
            public Task<Text> process(InputImage image) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                image.getBitmapInternal().compress(Bitmap.CompressFormat.PNG, 100, png);
                TaskCompletionSource<Text> result = new TaskCompletionSource<>();
                Thread worker = new Thread(() -> {
                    try {
                        result.setResult(parse(tesseract(png.toByteArray())));
                    } catch (Exception e) {
                        result.setException(new MlKitException(
                                "Text recognition failed: " + e.getMessage(), MlKitException.INTERNAL, e));
                    }
                }, "tesseract");
                worker.setDaemon(true);
                worker.start();
                return result.getTask();
            }

            @Override
            public void close() {}
        };
    }

    private static String tesseract(byte[] png) throws Exception {
        Process process = new ProcessBuilder("tesseract", "stdin", "stdout", "-l", "chi_sim").start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(png);
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String err = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        int exit = process.waitFor();
        if (exit != 0) {
            throw new IllegalStateException("tesseract exited with " + exit + ": " + err.trim());
        }
        return out;
    }

    private static Text parse(String output) {
        List<Text.TextBlock> blocks = new ArrayList<>();
        for (String paragraph : output.split("\\n\\s*\\n")) {
            List<Text.Line> lines = new ArrayList<>();
            for (String line : paragraph.split("\\n")) {
                if (!line.isBlank()) {
                    lines.add(new Text.Line(line.trim()));
                }
            }
            if (!lines.isEmpty()) {
                blocks.add(new Text.TextBlock(lines));
            }
        }
        return new Text(blocks);
    }
}
