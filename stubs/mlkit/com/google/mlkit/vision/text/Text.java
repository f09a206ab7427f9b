/*
 * Stand-in for ML Kit Chinese text recognition (com.google.mlkit:text-recognition-chinese), which no
 * registry reachable here serves. It holds only the members ScreenCaptureActivity calls; the
 * recognition itself is handed on to tesseract (see TextRecognition).
 */
package com.google.mlkit.vision.text;

import java.util.List;

public class Text {
    private final List<TextBlock> textBlocks;

    Text(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        private final List<Line> lines;

        TextBlock(List<Line> lines) {
            this.lines = lines;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final String text;

        Line(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
