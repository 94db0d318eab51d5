/*
 * Entry activity that takes all of its behaviour from WXRequestActivity.
 */
package my.zaldeZo.wxapi;

import com.elnenor.sharelib.platform.tencent.WXRequestActivity;

public class WXEntryActivity extends WXRequestActivity {
}
