/*
 * Draws a four-character image captcha on a white 200 by 80 bitmap and remembers its text so input
 * can be checked against it. createBitmap first picks a new code, then draws each character with a
 * random color, weight, skew and offset, and adds four random lines. A single shared instance
 * holds the last code, so getCode reflects only the latest image and returns null before the first
 * createBitmap.
 */
package com.example.mutualproject.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码: draws random characters on a bitmap; getCode() gives the text of the last one.
 */
public class Code {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200, HEIGHT = 80;
    private static final int LINE_COUNT = 4;
    private static final int FONT_SIZE = 48;

    private static Code instance;
    private final Random random = new Random();
    private String code;

    public static Code getInstance() {
        if (instance == null) {
            instance = new Code();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        code = createCode();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        // Each character gets a slot of 200 / 5 = 40 px. x is 20 + 40·i plus 0 to 19 px, so the
        // characters stay in order and the last one starts by x = 159, leaving room for its width.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // The skew is one of -0.5, -0.4 … 0.5, picked through nextInt(11).
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            int x = step / 2 + step * i + random.nextInt(step / 2);
            // The baseline falls between 48 and 79, so the 48 px text stays inside the 80 px
            // height.
            int y = FONT_SIZE + random.nextInt(HEIGHT - FONT_SIZE);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private String createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    private int randomColor() {
        // Each channel stays below 160, which keeps every color dark enough to stand out on white.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
