package app.frame.decode;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import app.site.resource.ResourceSite;
import cn.garmevio.filterpendant.MyStatusButton;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.resource.FrameExRes;
import cn.garmevio.resource.FrameExResManager;
import cn.garmevio.resource.ResourceCache2;
import com.elnenor.zaldeZo.R;
import editor.EditSites;
import editor.EditedPathsTest;
import my.zaldeZo.ServerRule;
import my.zaldeZo.Views;
import stubs.server.material.MaterialServer;

/** The frame page's frames: the plain one recoloured by the palette, with the photo fitted into its window; a served one downloaded before it is drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameCanvasTest
{
	@Rule
	public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);

	@Test
	public void thePlainFrameInTheChosenColourSurroundsThePhoto()
	{
		Context context = RuntimeEnvironment.getApplication();
		Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Bitmap out = framedInBlue(context, photo, FrameExResManager.getWhiteFrame()).renderToBitmap();

		assertEquals(Color.BLUE, out.getPixel(1, out.getHeight() / 2));
		assertEquals(Color.BLUE, out.getPixel(out.getWidth() / 2, out.getHeight() - 2));
		assertEquals(Color.RED, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
		// the wide photo covers the whole window, above and below its middle too
		assertEquals(Color.RED, out.getPixel(out.getWidth() / 2, out.getHeight() / 6));
		assertEquals(Color.RED, out.getPixel(out.getWidth() / 5, out.getHeight() * 5 / 6));
	}

	/** A recolour of the same frame (ready false) leaves the photo where the user moved it. */
	@Test
	public void aRecolourKeepsThePhotoWhereTheUserMovedIt()
	{
		Context context = RuntimeEnvironment.getApplication();
		FrameExRes white = FrameExResManager.getWhiteFrame();
		FrameCanvas canvas = framedInBlue(context, Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), white);
		canvas.primaryItem.x += 40;
		float movedX = canvas.primaryItem.x;

		Object[] recoloured = FrameDecodeHandler.renderFrame(context, white, Color.GREEN, 400, 200, 600, 600);
		canvas.setPrimaryWithBounds(white, (Bitmap)recoloured[0], (RectF)recoloured[1], false);

		assertEquals(movedX, canvas.primaryItem.x, 0.01f);
	}

	/** A 300x300 window holding the 400x200 photo inside the given frame, drawn in blue and fitted anew. */
	private static FrameCanvas framedInBlue(Context context, Bitmap photo, FrameExRes frameRes)
	{
		FrameCanvas canvas = new FrameCanvas(context, 300, 300);
		canvas.initWithProvider(null);
		canvas.addPrimaryItem(null, photo);
		Object[] frame = FrameDecodeHandler.renderFrame(context, frameRes, Color.BLUE, 400, 200, 600, 600);
		canvas.setPrimaryWithBounds(frameRes, (Bitmap)frame[0], (RectF)frame[1], true);
		return canvas;
	}

	/** The editor's frame page: the served simple frame "Line" picked is downloaded, then drawn around the photo. */
	@Test
	public void aPickedServedFrameIsDownloadedAndDrawn() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		DefaultFramework.create().context = context;
		ResourceCache2.init2(context);
		FrameExResManager.getInstance().dropParsed();   // its addresses name the server they were read from: this test's
		FrameExResManager.getInstance().invalidate();
		FrameExResManager.getInstance().loadWithExpiry(context, null, true);
		EditedPathsTest.idle(300);
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		EditSites.Host host = EditSites.host();
		EditSites.open(host, ResourceSite.class, photo);
		FramePage page = (FramePage)host.GetTopPage();
		EditedPathsTest.idle(600);
		View simple = Views.withText(page, context.getString(R.string.framepage_simple));
		while(!(simple instanceof MyStatusButton)) simple = (View)simple.getParent();
		simple.performClick();
		EditedPathsTest.idle(600);
		View line = Views.withText(page, "Line");
		while(!(line.getParent() instanceof RecyclerView)) line = (View)line.getParent();
		EditedPathsTest.tap(line);
		// downloaded, picked, and drawn on the page's worker
		for(int i = 0; i < 30; i++) EditedPathsTest.idle(100);
		Bitmap ok = BitmapFactory.decodeResource(context.getResources(), R.drawable.beautify_ok);
		for(ImageView button : EditedPathsTest.find(page, ImageView.class, new ArrayList<>()))
			if(button.getDrawable() instanceof BitmapDrawable && ok.sameAs(((BitmapDrawable)button.getDrawable()).getBitmap())) EditedPathsTest.tap(button);
		Bitmap framed = (Bitmap)EditSites.result.get("img");
		assertEquals(Color.BLACK, framed.getPixel(2, framed.getHeight() / 2));
		assertEquals(Color.RED, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));
		// the frame's files leave the device again (the lists and their files are kept for the process)
		FrameExRes served = FrameExResManager.getInstance().getFrameExRes(501);
		new File((String)served.m1_1).delete();
		new File(String.valueOf(served.m_thumb)).delete();
	}
}
