/*
 * Shows text folded to a few lines with an inline expand link, and turns chosen phrases and HTML
 * anchors into clickable spans. setTextWithExpand records each anchor's href, strips the tags and
 * calls setText. The setText override keeps the input as originalText and displays the result of
 * getNewTextByConfig, which either links text that fits or is expanded, or cuts it to maxLines and
 * appends the suffix and expand text. A touch listener turns a click on the expand phrase into a
 * toggle and rebuild, and any other known phrase reports its href to the LinkClickListener; flags
 * set after 50 ms delays keep later rebuilds from undoing an expansion.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callback.LinkClickListener;
import app.textlink.LinkMovement;
import app.textlink.LinkSpan;
import app.textlink.SpanTouchHandler;

/**
 * 展开收起的TextView
 */
public class SpreadTextView extends AppCompatTextView {
	/** 展开时要显示的文字内容 */
	private CharSequence sourceText;
	/** 三个点的字符串表示 */
	private String dotsText = "···";
	/** 展开链接文字 */
	private String expandText = "...展开";
	private String collapseText = "";
	/** 收起的时候再加一段话 */
	private String suffixText = "";
	private String prefixText = "";
	private boolean measureEnabled = true;
	/** 是否显示展开 */
	private boolean showExpandText = true;
	/**
	 * When false, expanded text is returned right after linking, without being measured.
	 */
	private boolean linkifyEnabled = true;
	/** 折叠最多显示行数 */
	private int maxLines = 3;
	/** 展开（收起）文字颜色 */
	private int expandTextColor = 0XFF999999;
	private int moreTextColor = 0XFF999999;
	/**
	 * Highlight color of the expand link; expandTextColor is its text color.
	 */
	private int expandBackColor = 0X80999999;
	private int maskColor = 0XFFFFFFFF;
	/** 文字是否展开：0 收起，1 展开 */
	private int expandState = 0;
	/** link前景色 */
	private int foreColor = 0XFF96A8D0;
	/** link背景色 */
	private int backColor = 0X8096A8D0;

	// 一些缓存的变量
	private TextPaint paint;
	/**
	 * Kept from the last setText so a toggle redisplays with the same buffer type.
	 */
	private BufferType bufferType = BufferType.NORMAL;
	private CharSequence originalText;
	/**
	 * -1 means not yet measured; each pass of getNewTextByConfig resets it.
	 */
	private int lineCount = -1;
	/**
	 * Caches the last DynamicLayout built during truncation; getValidLayout prefers it over the
	 * view's own layout.
	 */
	private Layout layout;
	/**
	 * layoutWidth is the text width given to every DynamicLayout; viewWidth is the fallback width
	 * passed to setTextWithExpand for when the view has no width yet.
	 */
	private int layoutWidth = 0;
	private int viewWidth = 0;

	/** 点击处理后置为 true，展开状态下不再重新生成文字 */
	private boolean autoExpanded = false;
	/** 短文本的链接是否已生成 */
	private boolean expandPosted = false;

	/**
	 * Receives the href of a clicked anchor phrase; it is called only when that phrase is a key of
	 * linkUrlMap.
	 */
	private LinkClickListener clickListener;

	/**
	 * Literal phrases that buildLinkText turns into links: anchor texts added by
	 * setTextWithExpand, plus the expand text while collapsed. setTextWithExpand appends to this
	 * list and does not clear it.
	 */
	private List<String> linkTexts = new ArrayList<String>();

	/**
	 * Maps displayed anchor text (space-padded when it has no space) to its href;
	 * setTextWithExpand fills it and link clicks read it.
	 */
	private HashMap<String, String> linkUrlMap;

	public interface ExpandListener {
		/** 展开 */
		void onExpand(SpreadTextView view);

		/** 收起 */
		void onCollapse(SpreadTextView view);
	}

	public SpreadTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLinks();
	}

	/**
	 * 记录文本中每个换行符的位置
	 * @param text 文本
	 * @return 第几个换行符 -> 下标 的map
	 */
	private Map<Integer, Integer> lineBreakPositions(String text){

		// Keys are 1-based counts of '\n' characters and values are their indexes; for "a\nb\nc"
		// the result is {1=1, 2=3}, and text without line breaks gives an empty map.
		Map<Integer,Integer> resultMap = new HashMap<>();
		StringBuilder stringBuilder = new StringBuilder(text);

		int index = 1;

		for(int i = 0; i < stringBuilder.length(); i++){

			if(stringBuilder.charAt(i) == '\n'){
				resultMap.put(index, i);
				index++;
			}
		}
		return resultMap;
	}

	/**
	 * 获取文本控制显示基于config的配置
	 */
	private CharSequence getNewTextByConfig() {
		// Empty or null text needs no layout and is returned as it is.
		if (TextUtils.isEmpty(originalText)){
			return originalText;
		}

		layout = getLayout();
		if (layout != null) {
			layoutWidth = layout.getWidth();
		}
		// The width falls back from the current layout to the view's width, then to the viewWidth
		// passed to setTextWithExpand, each minus horizontal padding; viewWidth 1080 with 16 px
		// padding on each side gives 1048. With no width known the text is shown unchanged,
		// because its lines can't be counted.
		if (layoutWidth <= 0) {
			if (getWidth() == 0) {
				if (viewWidth == 0) {
					return originalText;
				}
				layoutWidth = viewWidth - getPaddingLeft() - getPaddingRight();
			} else {
				layoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			}
		}
		paint = getPaint();
		lineCount = -1;
		switch (expandState) {
			case 0:
				// 收起
				layout = new DynamicLayout(originalText, paint, layoutWidth, android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
				lineCount = layout.getLineCount();
				if (lineCount <= maxLines) {
					// Text that already fits only gets its links. expandPosted is set 50 ms later,
					// so later passes do not link it again; it is set only when the view has a
					// handler.
					if (!expandPosted) {
						originalText = (CharSequence) buildLinkText(originalText.toString());
						if (getHandler() != null) {
							getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									expandPosted = true;
								}
							}, 50);
						}
					}
					return originalText;
				}
				// 计算规则
				int end = getValidLayout().getLineEnd(maxLines - 1);
				// Starts from the end of the last allowed line and steps back by the character
				// count of the dots, suffix and expand text, to leave room for the tail. With the
				// default dots and expand text (3 and 5 characters) and no suffix, a third line
				// spanning 60 to 90 gives 82. If that would reach the line start, the line end is
				// kept.
				int start = getValidLayout().getLineStart(maxLines - 1);
				int trimmedEnd = end - safeLength(dotsText) - (showExpandText == true ? safeLength(expandText) + safeLength(suffixText) : 0);
				if (trimmedEnd > start) {
					end = trimmedEnd;
				}

				// right is the pixel width of the kept part of the last line, available is the
				// space left after it, and dotsWidth is what the tail needs.
				int right = (int) (paint.measureText(originalText.subSequence(start, end).toString()) + 0.5);
				int available = getValidLayout().getWidth() - right;
				float dotsWidth = paint.measureText(nullToEmpty(dotsText) + (showExpandText == true ? nullToEmpty(expandText) + nullToEmpty(suffixText) : ""));
				// With spare room, characters after end are measured one more at a time until they
				// would leave less than dotsWidth, and end moves to the last count that fit.
				// Otherwise characters before end are dropped until the tail fits, stopping at the
				// line start.
				if (available > dotsWidth) {
					int i = 0;
					int measureText = 0;
					while (available > measureText + dotsWidth) {
						i++;
						if (end + i > originalText.length())
							break;
						measureText = (int) (paint.measureText(originalText.subSequence(end, end + i).toString()) + 0.5);
					}
					end = end + (i - 1);
				} else {
					int i = 0;
					int measureText = 0;
					while (measureText + available < dotsWidth) {
						i--;
						if (end + i <= start)
							break;
						measureText = (int) (paint.measureText(originalText.subSequence(end + i, end).toString()) + 0.5);
					}
					end = end + i;
				}

				// The cut text is shortened around its line breaks and checked against the
				// three-line limit with suffix and expand text. A trailing odd run of surrogate or
				// control characters left by the cut is then trimmed.
				String trim = originalText.subSequence(0, end).toString();
				trim = trimToLines(trim);

				trim = truncateToLines(trim);

				trim = removeInvalidSurrogate(trim);

				SpannableStringBuilder builder = new SpannableStringBuilder(trim);
				if (showExpandText) {
					builder.append(nullToEmpty(suffixText)).append(nullToEmpty(expandText));
					linkTexts.add(nullToEmpty(expandText));
				}

				// 在获取了展开和收起要显示的文字后，基于原始文字建立Link规则
				SpannableString linkText = buildLinkText(builder.toString());
				// lineCount is updated from a layout of the final linked text.
				layout = new DynamicLayout(linkText, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

				lineCount = layout.getLineCount();

				return buildLinkText(builder.toString());
			case 1:
				// 展开
				if (linkTexts.contains(nullToEmpty(expandText))) {
					// The expand phrase is taken out of linkTexts, so it is not linked in expanded
					// text.
					linkTexts.remove(nullToEmpty(expandText));
				}

				// Once an expansion has settled, the current originalText is shown instead of
				// being rebuilt from sourceText.
				if (autoExpanded) {
					return originalText;
				}

				// Expanded text is rebuilt from the tag-free sourceText, so setTextWithExpand must
				// have set sourceText first.
				originalText = buildLinkText(sourceText.toString());
				if (linkifyEnabled == false){
					return originalText;
				}
				layout = new DynamicLayout(originalText, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				lineCount = layout.getLineCount();
				if (lineCount <= maxLines){
					return originalText;
				}
				break;
			default:
				break;
		}
		return originalText;
	}

	/**
	 * 优先返回缓存的布局，否则返回当前布局
	 */
	private Layout getValidLayout() {
		return layout != null ? layout : getLayout();
	}

	/**
	 * 剥离锚点
	 */
	private String stripAnchors(String text) {
		// Replaces each anchor with its inner text, padding text that has no spaces with a space
		// on both sides. This matches the keys that extractLinks builds, so the displayed phrase
		// equals its map key.
		List<String> linkList = new ArrayList<String>();
		String regex_link = "<a[^>]*>([\\s\\S]*?)</a>";
		Matcher m = Pattern.compile(regex_link).matcher(text);
		while (m.find()) {
			linkList.add(m.group());
			if (m.group(1).contains(" ")) {
				text = text.replace(m.group(0), m.group(1));
			} else {
				text = text.replace(m.group(0), " " + m.group(1) + " ");
			}
		}

		return text;
	}

	/** null 转为空字符串 */
	private String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	private int safeLength(String str) {
		return str == null ? 0 : str.length();
	}

	private HashMap<String, String> extractLinks(String text) {
		// Uses the same anchor pattern and padding as stripAnchors: an anchor around Topic with
		// href 'x' gives the key " Topic " mapped to x. When anchor texts repeat, the last href is
		// kept.
		HashMap<String, String> resultMap = new HashMap<>();
		List<String> linkList = new ArrayList<String>();
		String regex_link = "<a[^>]*>([\\s\\S]*?)</a>";
		Matcher m = Pattern.compile(regex_link).matcher(text);

		while (m.find()) {
			linkList.add(m.group());
			if (m.group(1).contains(" ")) {
				resultMap.put(m.group(1), extractHref(m.group(0)));
			} else {
				resultMap.put(" " + m.group(1) + " ", extractHref(m.group(0)));
			}
		}

		return resultMap;
	}

	/**
	 * Cuts trim at index and keeps that head if head plus suffix and expand text lays out in
	 * exactly three lines; otherwise it drops the last eight characters of trim instead. Any
	 * exception returns trim unchanged. layout and lineCount are overwritten along the way.
	 */
	@NonNull
	private String truncateAt(String trim, int index) {
		try {
			String head = trim.substring(0, index);
			String temp = head + suffixText + expandText;
			layout = new DynamicLayout(temp, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

			lineCount = layout.getLineCount();
			if (lineCount != 3) {
				return trim.substring(0, trim.length() - 8);
			}
			return head;
		} catch (Exception e) {
			e.printStackTrace();
			return trim;
		}
	}


	/**
	 * 加上后缀超过3行时，按换行符位置截断
	 */
	private String truncateToLines(String result) {
		// If the text plus suffix and expand text would take more than three lines, it is cut at
		// the first line break when there is one, or at the second when there are several. Text
		// without line breaks is left as it is.
		String temp = result + suffixText + expandText;
		layout = new DynamicLayout(temp, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		lineCount = layout.getLineCount();

		if (lineCount > 3) {
			Map<Integer, Integer> positions = lineBreakPositions(result);

			if (positions.size() == 1){

				result = truncateAt(result, positions.get(1));
			} else if(positions.size() >1){

				result = truncateAt(result, positions.get(2));
			}
		}
		return result;
	}

	/**
	 * With three or more line breaks, keeps the text up to the third break if the line between the
	 * second and third is under 13 characters, else only 12 characters after the second; breaks at
	 * 10, 20 and 40 keep 32 characters. Trailing newlines are then removed.
	 */
	private String trimToLines(CharSequence string) {

		String result = string.toString();
		Map<Integer, Integer> positions = lineBreakPositions(result);
		if (positions.size() >= 3){

			int sub2 = positions.get(2);
			int sub3 = positions.get(3);
			if (sub3 - sub2 < 13) {
				result = result.substring(0, sub3);
			} else {
				result = result.substring(0, sub2 + 12);
			}
		}

		while (result.endsWith("\n")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * 提取链接中href的值，先匹配单引号再匹配双引号，找不到返回空串
	 */
	private String extractHref(String htmlLink) {

		String url = "";
		String regex = "href='(.*?)'";
		Matcher mc = Pattern.compile(regex).matcher(htmlLink);
		if (mc.find()) {
			url = mc.group(1);
		}
		if (url.equals("")) {
			regex = "href=\"(.*?)\"";
			mc = Pattern.compile(regex).matcher(htmlLink);
			if (mc.find()) {
				url = mc.group(1);
			}
		}
		return url;
	}

	private void initLinks() {
		// LinkMovement is installed only when links are clickable; the touch listener is set in
		// every case and handles span clicks itself.
		if (getLinksClickable()) {
			setMovementMethod(LinkMovement.getInstance());
		}
		this.setOnTouchListener(touchListener);
	}

	private OnTouchListener touchListener = new OnTouchListener() {
		// One handler is reused; its click listener is replaced on each touch event before the
		// event is passed to it.
		SpanTouchHandler touchHandler = new SpanTouchHandler();

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchHandler.setListener(new SpanTouchHandler.LinkClickListener() {

				@Override
				public void onLinkClick(String ulr) {
					// A click on the expand phrase toggles the state; autoExpanded is set 50 ms
					// later, so the rebuild done by the toggle is not skipped.
					if (ulr.equals(expandText)) {
						toggleExpandState();
						if (getHandler() != null) {
							getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									autoExpanded = true;
								}
							}, 50);

						}
					} else {
						// Other phrases report their href and set autoExpanded at once, so an
						// expanded view is not rebuilt.
						if (!TextUtils.isEmpty(ulr) && linkUrlMap.containsKey(ulr)) {
							autoExpanded = true;
							if (clickListener != null) {
								clickListener.onClick(v, linkUrlMap.get(ulr));
							}
						}

					}
				}
			});

			return touchHandler.onTouch(v, event);
		}
	};

	/** 是否为 XML 中不合法的字符（控制字符、代理项等） */
	private boolean isInvalidXmlChar(char ch) {

		// True for control characters other than NUL, tab, newline and carriage return, for
		// surrogate halves 0xD800 to 0xDFFF, and for 0xFFFE and 0xFFFF.
		return ch != 0x0
				&& ch != 0x9
				&& ch != 0xA
				&& ch != 0xD
				&& (ch < 0x20 || ch > 0xD7FF)
				&& (ch < 0xE000 || ch > 0xFFFD)
				&& (ch < 0x10000 || ch > 0x10FFFF);

	}

	/**
	 * Counts the run of such characters at the end of the text, and an odd run drops the last
	 * character. Text ending in a lone high surrogate has a run of 1 and loses it, while a whole
	 * pair (run of 2) is kept. Empty input returns an empty string.
	 */
	private String removeInvalidSurrogate(String input){
		if(input.length() <= 0){
			return "";
		}
		char c= input.charAt(input.length() - 1);

		if(!isInvalidXmlChar(c)){
			return input;
		}
		int count = 0;
		for(int i = input.length() - 1; i >= 0 ; i--){
			char c3 = input.charAt(i);
			if(isInvalidXmlChar(c3)){
				count ++;
			}else if(count % 2 != 0){
				return input.substring(0,input.length() -1);
			}else{
				return input;
			}
		}
		return count % 2 != 0 ? input.substring(0, input.length() - 1) : input;
	}

	/**
	 * Bypasses the setText override, so the displayed text does not replace originalText.
	 */
	private void setTextSuper(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	/**
	 * Flips state 0 and 1 and notifies the listener; any other state only triggers a rebuild.
	 */
	private void toggleExpandState() {
		switch (expandState) {
		case 0:// 用户未设定，判断收起
			expandState = 1;
			if (expandListener != null) {
				expandListener.onExpand(SpreadTextView.this);
			}
			break;
		case 1:
			expandState = 0;
			if (expandListener != null) {
				expandListener.onCollapse(SpreadTextView.this);
			}
			break;
		default:
			break;
		}
		// Clearing autoExpanded makes getNewTextByConfig rebuild the text instead of returning it
		// as cached.
		autoExpanded = false;
		setTextSuper(getNewTextByConfig(), bufferType);
	}

	public int getBackColor() {
		return backColor;
	}

	private ExpandListener expandListener;

	public int getExpandState() {
		return expandState;
	}

	public int getForeColor() {
		return foreColor;
	}

	/**
	 * Every occurrence of each linkTexts phrase becomes a URLSpan, which is then swapped for a
	 * LinkSpan at the same range. The LinkSpan uses the expand colors when its URL equals
	 * expandText, and the link colors in bold otherwise.
	 */
	public SpannableString buildLinkText(String text) {

		// 为 linkTexts 中的文字添加链接
		String sourceTextForLink = text;

		SpannableString ss = SpannableString.valueOf(sourceTextForLink);
		if (linkTexts != null) {
			for (int i = 0; i < linkTexts.size(); i++) {
				Linkify.addLinks(ss, Pattern.compile(Pattern.quote(linkTexts.get(i))), "");
			}
		}

		// 遍历URLSPAN，然后替换掉这些Span达到效果
		URLSpan[] urlSpans = ss.getSpans(0, ss.length(), URLSpan.class);
		for (URLSpan span : urlSpans) {
			LinkSpan myURLSpan = new LinkSpan(span.getURL());

			if (expandText.equals(span.getURL())) {
				myURLSpan.setLinkColor(expandTextColor);
				myURLSpan.setHighlightColor(expandBackColor);
			} else {
				myURLSpan.setLinkColor(foreColor);
				myURLSpan.setHighlightColor(backColor);
				myURLSpan.setFakeBold(true);
			}

			int start = ss.getSpanStart(span);
			int end = ss.getSpanEnd(span);
			ss.removeSpan(span);
			ss.setSpan(myURLSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return ss;
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

	public void setExpandListener(ExpandListener listener) {
		expandListener = listener;
	}

	public void setForeColor(int foreColor) {
		this.foreColor = foreColor;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The raw input is stored before layout, because getNewTextByConfig works from
		// originalText; display then goes through setTextSuper.
		this.originalText = text;
		this.bufferType = type;
		setTextSuper(getNewTextByConfig(), type);
	}

	public void setonClickListener(LinkClickListener listener) {
		clickListener = listener;
	}

	/**
	 * expandState is 0 for collapsed and 1 for expanded; width is used only while the view has no
	 * width of its own.
	 */
	public void setTextWithExpand(CharSequence text, int width, int expandState) {
		// Both flags are reset, so the new text is linked and laid out from scratch.
		autoExpanded = false;
		expandPosted = false;
		this.viewWidth = width;
		this.expandState = expandState;
		// Anchor texts become link phrases before the tags are stripped.
		linkUrlMap = extractLinks(text.toString());

		Iterator it = linkUrlMap.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			linkTexts.add(key);
		}
		sourceText = stripAnchors(text.toString());

		setText(sourceText);
		// When opening expanded, autoExpanded is set after 50 ms, so later layout passes keep the
		// expanded text.
		if (expandState == 1 && getHandler() != null) {
			if (getHandler() != null) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						autoExpanded = true;
					}
				}, 50);
			}
		}
	}
}
