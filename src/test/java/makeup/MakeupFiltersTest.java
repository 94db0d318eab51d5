package makeup;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import app.beauty.BeautyEffects;
import app.makeup2.FaceState;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MakeupType;

/** The makeup layers BeautyEffects draws with one filter on both sides of a face. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeupFiltersTest
{
	@After
	public void clearFaces()
	{
		FaceState.reset();
	}

	/** A squeezed cheek layer (EyebrowFilter, applied left then right) is as strong on both sides. */
	@Test
	public void aSqueezedCheekIsDrawnEquallyOnBothSides()
	{
		// A face mirrored about x = 100: brow key points and eye points on both sides.
		float[] f = new float[60];
		setPoint(f, 0, 40, 60); setPoint(f, 22, 60, 50); setPoint(f, 46, 80, 60);
		setPoint(f, 4, 160, 60); setPoint(f, 30, 140, 50); setPoint(f, 58, 120, 60);
		setPoint(f, 26, 90, 90); setPoint(f, 34, 110, 90);
		PocoFaceInfo face = new PocoFaceInfo();
		face.setMakeUpFeatures(f);
		FaceState.faces = new PocoFaceInfo[]{face};

		// A wide, flat white layer is squeezed across (ratio below 0.7), so it is drawn faded.
		Bitmap layer = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
		layer.eraseColor(Color.WHITE);
		MakeupRes.MakeupData cheek = new MakeupRes.MakeupData();
		cheek.m_makeupType = MakeupType.CHEEK_L.GetValue();
		cheek.m_res = new Object[]{layer};
		ArrayList<MakeupRes.MakeupData> items = new ArrayList<>();
		items.add(cheek);
		int[] alphas = new int[10];
		alphas[7] = 100;

		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLACK);
		BeautyEffects.applyMakeupItems(RuntimeEnvironment.getApplication(), 0, photo, items, alphas, false, false, -1);

		// Strength 100 fades to 73 on each side, white at alpha 186 over black.
		assertEquals(186, Color.red(photo.getPixel(60, 55)));
		assertEquals(186, Color.red(photo.getPixel(139, 55)));
	}

	private static void setPoint(float[] features, int index, int x, int y)
	{
		features[index] = x / 200f;
		features[index + 1] = y / 200f;
	}
}
