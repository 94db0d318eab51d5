/*
 * Applies one of the eight MosaicEffects paint brushes at a point. The strength is clamped first,
 * and paintType selects the effect method.
 */
package app.mosaic;

import android.graphics.Bitmap;

import makeup.MosaicEffects;

public class MosaicRenderer
{
  /**
   * Returns the same mosaicBmp reference it was given. A paintType matching no branch, such as 0,
   * calls no effect.
   */
  public static Bitmap applyPaintEffect(Bitmap mosaicBmp, Bitmap bmp, int x, int y, int strength, int paintType)
  {
    // The strength is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
    if (strength < 0) {
      strength = 0;
    }
    if (strength > 100) {
      strength = 100;
    }
    if (paintType == MosaicEffects.VANGOGH) {
      MosaicEffects.paintVangogh(mosaicBmp, bmp, x, y, strength);
    } else if (paintType == MosaicEffects.CRAYON) {
      MosaicEffects.paintCrayon(mosaicBmp, bmp, x, y, strength);
    } else if (paintType == MosaicEffects.CHARCOAL) {
      MosaicEffects.paintCharcoal(mosaicBmp, bmp, x, y, strength);
    } else if (paintType == MosaicEffects.SPLASH) {
      MosaicEffects.paintSplash(mosaicBmp, bmp, x, y, strength);
    } else if (paintType == MosaicEffects.SKETCHES1) {
      MosaicEffects.paintSketches1(mosaicBmp, bmp, x, y, strength);
    } else if (paintType == MosaicEffects.SKETCHES2) {
      MosaicEffects.paintSketches2(mosaicBmp, bmp, x, y, strength);
    } else if (paintType == MosaicEffects.SKETCHES3) {
      MosaicEffects.paintSketches3(mosaicBmp, bmp, x, y, strength);
    } else if (paintType == MosaicEffects.SKETCHES4) {
      MosaicEffects.paintSketches4(mosaicBmp, bmp, x, y, strength);
    }
    return mosaicBmp;
  }
}
