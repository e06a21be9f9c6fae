/*
 * One shared instance draws a 120 by 50 picture of a fresh random four-character code and
 * remembers that code, so a caller checks user input with getCode after createCodeBitmap. Each
 * createCodeBitmap call replaces the stored code. Because the code lives in the singleton, a newer
 * image makes the codes of earlier images stop matching.
 */
package net.norriria.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：createCodeBitmap 生成新的4位验证码并画成图片，getCode 返回最近一次生成的验证码。
 */
public class SecurityCodeUtil {
	/**
	 * 32 characters, and every code is drawn only from this set.
	 */
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 50;
	private static final int LINE_COUNT = 4;
	private static SecurityCodeUtil instance;

	private final Random random = new Random();
	private String code = "";

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized SecurityCodeUtil getInstance() {
		if (instance == null) {
			instance = new SecurityCodeUtil();
		}
		return instance;
	}

	/** 生成新的验证码并返回其图片 */
	public Bitmap createCodeBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		// The code is stored before drawing, so getCode already returns it while the image is
		// being built.
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(235, 235, 235));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The text size is 30 pixels, which is 60% of the height.
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		// The width is split into five slots of 24 pixels. Character i starts at 12 + 24*i plus a
		// jitter of 0 to 7, so the four glyphs never overlap their slots' starts.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			// The baseline is 35 plus 0 to 9 minus 5, which is 30 to 39 pixels.
			float y = HEIGHT * 0.7f + random.nextInt(HEIGHT / 5) - HEIGHT / 10f;
			canvas.drawText(String.valueOf(code.charAt(i)), step / 2f + i * step + random.nextInt(step / 3), y, paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/** 最近一次生成的验证码，尚未生成时为 "" */
	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel stays below 150, so glyphs and lines are darker than the 235 gray
		// background.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
