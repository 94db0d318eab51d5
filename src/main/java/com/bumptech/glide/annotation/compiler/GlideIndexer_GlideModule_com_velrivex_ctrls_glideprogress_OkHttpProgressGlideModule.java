/*
 * Registers OkHttpProgressGlideModule in Glide's annotation-processor module index.
 */
package com.bumptech.glide.annotation.compiler;

@Index(modules = "com.velrivex.ctrls.glideprogress.OkHttpProgressGlideModule")
public class GlideIndexer_GlideModule_com_velrivex_ctrls_glideprogress_OkHttpProgressGlideModule {
}
