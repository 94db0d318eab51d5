/*
 * Adds nothing to StickerView.ImageProvider; it only gives that interface a name in this package.
 */
package app.evtaren.util;

import app.sticker2.StickerView;

public interface ItemSource extends StickerView.ImageProvider {

}
