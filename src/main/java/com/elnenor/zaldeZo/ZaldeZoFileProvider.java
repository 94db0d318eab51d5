/*
 * Declares an app-specific subclass of the AndroidX FileProvider with nothing added.
 */
package com.elnenor.zaldeZo;

import androidx.core.content.FileProvider;

public class ZaldeZoFileProvider extends FileProvider {
}
