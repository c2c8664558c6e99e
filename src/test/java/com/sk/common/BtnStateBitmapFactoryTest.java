package com.sk.common;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BtnStateBitmapFactoryTest {

	private static final int[] STATE_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.GRAY};

	// A button image holds five state pictures side by side; each state gets its own column, and
	// the piece outlives the image, which CommonTool recycles right after building the states.
	@Test
	public void eachStateIsItsOwnColumnAndOutlivesTheImage() {
		Bitmap image = Bitmap.createBitmap(5 * 4, 3, Bitmap.Config.ARGB_8888);
		for (int state = 0; state < 5; state++)
			for (int x = 0; x < 4; x++)
				for (int y = 0; y < 3; y++)
					image.setPixel(state * 4 + x, y, STATE_COLORS[state]);

		Bitmap select = BtnStateBitmapFactory.GetBitmap(image, 1);
		Bitmap disable = BtnStateBitmapFactory.GetBitmap(image, 4);
		image.recycle();

		assertEquals(4, disable.getWidth());
		assertEquals(3, disable.getHeight());
		assertEquals(Color.GREEN, select.getPixel(0, 0));
		assertEquals(Color.GREEN, select.getPixel(3, 2));
		assertEquals(Color.GRAY, disable.getPixel(0, 0));
		assertEquals(Color.GRAY, disable.getPixel(3, 2));
	}
}
