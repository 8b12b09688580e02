package com.minenia.hollywood;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

public class RapaGUI {

	/**
	 * Looks up the view and mapped object for an attribute and returns it as an Integer for
	 * numeric attributes or as a String or other object for the rest; unknown attributes return
	 * null. A failing cast or lookup throws, which getAttrEntry catches.
	 */
	public static Object getAttr(Object object, int attr) {
		ArrayList<Object> objects = new ArrayList<>();
		// mapObject fills objects with the view at index 0 and the mapped object at index 1; both
		// reads below rely on that order.
		HWWidget widget = mapObject(object, objects);
		View view = (View) objects.get(0);
		Object mappedObject = objects.get(1);
		int result = 0;

		switch (attr) {
		case -2147483602:
		case -2143141479: {
			TabHost host = (TabHost) view;
			int tabCount = host.getTabWidget().getTabCount();
			// The same case serves two attributes: one returns the tab count, the other the
			// current tab, or -1 when there are no tabs.
			if (attr == -2147483602) {
				result = tabCount;
			} else if (tabCount <= 0) {
				result = -1;
			} else {
				result = host.getCurrentTab();
			}
			break;
		}
		case -2147483586:
		case -2143157652:
		case -2143121411:
			return ((TextView) view).getText().toString();
		case -2147483574: {
			TabHost host = (TabHost) HWTagItem.GetObjectTagItem(widget.TagList, -2147483410);
			int index = HWTagItem.GetTagItem(widget.TagList, -2147483409);
			return ((ArrayList) HWTagItem.GetObjectTagItem(((HWWidget) host.getTag()).CreateTags, -2143119380)).get(index);
		}
		case -2147483542:
		case -2143094564:
			if (widget.Type == 46) {
				return ((TextView) view).getText().toString();
			}
			return HWTagItem.FindTagItem(widget.CreateTags, attr).ObjectData;
		case -2147483524:
		case -2147483523:
		case -1392496636:
		case -1392496635:
		case -1392496599: {
			WebView webView = (WebView) view;
			switch (attr) {
			case -2147483524:
				result = webView.canGoForward() ? 1 : 0;
				break;
			case -2147483523:
				result = webView.canGoBack() ? 1 : 0;
				break;
			case -1392496636:
				return webView.getTitle();
			case -1392496635:
				return "unimplemented";
			case -1392496599:
				return webView.getUrl();
			}
			break;
		}
		case -2147483427:
			if (view instanceof AutoCompleteTextView) {
				result = ((AutoCompleteTextView) view).getAdapter().getCount();
			} else {
				result = ((Spinner) view).getCount();
			}
			break;
		case -2147483416:
		case -2143113923:
			return HWTagItem.FindTagItem(widget.CreateTags, attr).ObjectData;
		case -2147483392: {
			// Any orientation other than 1 or 2 leaves the result at 0.
			int orientation = HollywoodActivity.mSingleton.getCurrentOrientation();
			if (orientation == 1) {
				result = 1;
			} else if (orientation == 2) {
				result = 2;
			}
			break;
		}
		case -2147483047:
		case -2147483046:
		case -2147483045: {
			String fontName = null;
			if (mappedObject instanceof TextView) {
				switch (attr) {
				case -2147483047:
					fontName = (String) HWTagItem.FindTagItem(widget.CreateTags, -2147483044).ObjectData;
					break;
				case -2147483046:
					// Converts pixels back to scaled units; 48 px at a scaledDensity of 3 gives
					// 16. The cast truncates.
					result = (int) (((TextView) view).getTextSize() / HollywoodActivity.getContext()
							.getResources().getDisplayMetrics().scaledDensity);
					break;
				case -2147483045: {
					// style bits: 1 = bold, 2 = italic, 4 = underline, 8 = monospace
					TextView textView = (TextView) view;
					int typefaceStyle = textView.getTypeface().getStyle();
					int paintFlags = textView.getPaintFlags();
					int style = 0;
					if ((typefaceStyle & 1) != 0) style |= 1;
					if ((typefaceStyle & 2) != 0) style |= 2;
					// Paint flag 8 is the underline text flag.
					if ((paintFlags & 8) != 0) style |= 4;
					if (textView.getTypeface().equals(Typeface.create(Typeface.MONOSPACE, 0))) style |= 8;
					result = style;
					break;
				}
				}
			} else {
				HWTagItem item = HWTagItem.FindTagItem(widget.CreateTags, attr);
				if (item != null) {
					if (attr == -2147483047) {
						fontName = (String) item.ObjectData;
					} else {
						result = item.Data;
					}
				}
			}
			if (attr == -2147483047) {
				// "n/a" is returned when no font name was found, so callers never receive null
				// here.
				return fontName != null ? fontName : "n/a";
			}
			break;
		}
		case -2147483035:
			result = HWTagItem.FindTagItem(widget.CreateTags, -2147483035).Data;
			break;
		case -2147483012:
		case -2143152556:
		case -2143151841:
		case -2143143724:
		case -2143143652:
		case -2143106309: {
			ListView listView = (ListView) view;
			switch (attr) {
			case -2147483012: {
				HWTagItem item = findWidgetTag(view, -2147483009);
				result = ((MyListViewArrayAdapter) listView.getAdapter()).getSortOrder(item.Data);
				break;
			}
			case -2143152556:
				result = ((MyListViewArrayAdapter) listView.getAdapter()).getRows().size();
				break;
			case -2143151841:
				// This is one less than the number of visible rows; rows 3 to 7 on screen give 4.
				result = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
				break;
			case -2143143724:
				result = listView.getFirstVisiblePosition();
				break;
			case -2143143652:
				result = findWidgetTag(view, -2147483418).Data;
				break;
			case -2143106309:
				result = ((MyListViewArrayAdapter) listView.getAdapter()).getSortColumn();
				break;
			}
			break;
		}
		case -2143152248:
			result = ((Spinner) view).getSelectedItemPosition();
			break;
		case -2143151938:
		case -2143136214:
		case -2143117085:
		case -2143113713: {
			HWMenuItem item = (HWMenuItem) mappedObject;
			switch (attr) {
			case -2143151938:
			case -2143117085:
				return item.Name;
			case -2143136214:
				result = (item.Flags & 2) != 0 ? 1 : 0;
				break;
			case -2143113713:
				// The result is inverted: flag 4 set yields 0 and clear yields 1.
				result = (item.Flags & 4) != 0 ? 0 : 1;
				break;
			}
			break;
		}
		case -2143145417:
			result = pxToDp(view.getHeight());
			break;
		case -2143144351:
			// The result is inverted: a disabled view yields 1.
			result = !view.isEnabled() ? 1 : 0;
			break;
		case -2143135674:
		case -2143130523:
		case -2143126426:
		case -2143101778:
			if (mappedObject instanceof LinearLayout) {
				ActionBar actionBar = HollywoodActivity.mSingleton.getSupportActionBar();
				int actionBarHeight = actionBar != null ? actionBar.getHeight() : 0;
				switch (attr) {
				case -2143135674:
				case -2143101778: {
					Rect rect = new Rect();
					HollywoodActivity.mSingleton.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
					// Height has the action bar height subtracted; width does not.
					result = pxToDp(attr == -2143101778 ? rect.width() : rect.height() - actionBarHeight);
					break;
				}
				case -2143126426:
					result = pxToDp(actionBarHeight);
					break;
				}
			} else if (mappedObject instanceof AlertDialog) {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.copyFrom(((AlertDialog) mappedObject).getWindow().getAttributes());
				switch (attr) {
				case -2143135674:
					result = params.height;
					break;
				case -2143130523:
					result = params.x;
					break;
				case -2143126426:
					result = params.y;
					break;
				case -2143101778:
					result = params.width;
					break;
				}
				// Dialog values are taken in pixels and converted once here for whichever case was
				// chosen.
				result = pxToDp(result);
			}
			break;
		case -2143132341:
			result = ((CompoundButton) view).isChecked() ? 1 : 0;
			break;
		case -2143125809:
		case -1392508851:
			return ((EditText) view).getHint().toString();
		case -2143122784:
			result = HollywoodActivity.mOpenWindows.contains(view) ? 1 : 0;
			break;
		case -2143122129:
			result = HollywoodActivity.mCurrentContentView == view ? 1 : 0;
			break;
		case -2143118527:
			// The result is the checked id minus one, so an id of 1 gives 0.
			result = ((RadioGroup) view).getCheckedRadioButtonId() - 1;
			break;
		case -2143118424:
			result = view.getVisibility() == View.VISIBLE ? 1 : 0;
			break;
		case -2143116796:
			// The mask drops the alpha byte, so 0xFF336699 gives 0x336699. A background that is
			// not a ColorDrawable throws.
			result = ((ColorDrawable) view.getBackground()).getColor() & 0xffffff;
			break;
		case -2143113670:
		case -2143096611:
			result = ((ProgressBar) view).getProgress();
			break;
		case -2143111780:
			result = pxToDp(view.getWidth());
			break;
		case -2143109925:
		case -2143103094:
			result = ((ProgressBar) view).getMax();
			break;
		case -2143104662:
		case -1392508926:
			return getText((TextView) view, 0, -1,
					HWTagItem.GetBoolTagItem(widget.CreateTags, attr == -1392508926 ? -2147483548 : -2147483549),
					null, 0);
		case -2143103822:
		case -2143093797:
		case -2143093082: {
			MyScrollCanvas canvas = (MyScrollCanvas) view;
			if (attr == -2143103822) {
				result = canvas.isHoriz() ? canvas.getScrollX() : canvas.getScrollY();
			} else if (attr == -2143093797) {
				result = canvas.getMUIEntries();
			} else if (attr == -2143093082) {
				result = canvas.getMUIVisible();
			}
			// Only auto-scaling canvases report their values in dp; otherwise they stay in pixels.
			if (canvas.isAutoScale()) {
				result = pxToDp(result);
			}
			break;
		}
		case -2143099900:
			break;
		case -2061826159:
		case -2061826153:
		case -2061826152: {
			EditText text = (EditText) view;
			switch (attr) {
			case -2061826159: {
				int start = Selection.getSelectionStart(text.getText());
				// With no selection the result stays 0 rather than -1.
				if (start != -1) {
					result = start;
				}
				break;
			}
			case -2061826153:
			case -2061826152: {
				int start = Selection.getSelectionStart(text.getText());
				int end = Selection.getSelectionEnd(text.getText());
				// An empty or missing selection gives -1 for both bounds.
				if (start != -1 && end != -1 && start != end) {
					// lower bound for -2061826153, upper bound otherwise
					result = attr == -2061826153 ? Math.min(start, end) : Math.max(start, end);
				} else {
					result = -1;
				}
				break;
			}
			}
			break;
		}
		case -1392508910:
		case -1392508909:
		case -1392508908:
		case -1392508900:
		case -1392508899:
		case -1392508898:
		case -1392508882:
		case -1392508862:
		case -1392508853: {
			EditText text = (EditText) view;
			switch (attr) {
			case -1392508908: {
				int start = Selection.getSelectionStart(text.getText());
				int end = Selection.getSelectionEnd(text.getText());
				if (start != -1 && end != -1 && start != end) {
					result = 1;
				}
				break;
			}
			case -1392508900:
			case -1392508899:
			case -1392508898:
			case -1392508882: {
				// inspect the spans within the current selection
				int start = Selection.getSelectionStart(text.getText());
				int end = Selection.getSelectionEnd(text.getText());
				Object[] spans = ((SpannableStringBuilder) text.getText()).getSpans(start, end, Object.class);
				int state = 0;
				// Bold, italic and underline are only ever set, never cleared, so one matching
				// span in the range is enough. For colour, the last colour span found wins, again
				// with alpha masked off.
				for (Object span : spans) {
					if (span instanceof StyleSpan) {
						int style = ((StyleSpan) span).getStyle();
						if ((style == 1 && attr == -1392508900) || (style == 2 && attr == -1392508899)) {
							state = 1;
						}
					} else if (span instanceof UnderlineSpan) {
						if (attr == -1392508898) {
							state = 1;
						}
					} else if (span instanceof ForegroundColorSpan && attr == -1392508882) {
						state = ((ForegroundColorSpan) span).getForegroundColor() & 0xffffff;
					}
				}
				result = state;
				break;
			}
			case -1392508862: {
				int start = Selection.getSelectionStart(text.getText());
				if (start != -1) {
					result = start;
				}
				break;
			}
			case -1392508853:
				result = ((MyEditText) view).getTextWatcher().getChangeFlag() ? 1 : 0;
				break;
			}
			break;
		}
		case -19857357: {
			CharSequence text = ((TextView) view).getText();
			// Only the first URL span is read; text without one throws an index exception.
			return new SpannableStringBuilder(text).getSpans(0, text.length(), URLSpan.class)[0].getURL();
		}
		default:
			return null;
		}
		// Every numeric attribute is boxed here, including the 0 left by cases that set nothing.
		return new Integer(result);
	}

	/**
	 * The entry points catch every exception, log it and return null, so a failure never reaches
	 * the caller as an exception.
	 */
	public static Object newObjectEntry(String type, ArrayList<HWTagItem> tags) {
		try {
			return newObject(type, tags);
		} catch (Exception e) {
			Log.v("Hollywood", "*** NEWOBJECT() CAUGHT AN EXCEPTION: " + e.getMessage());
			return null;
		}
	}

	public static Object doMethodEntry(Object object, ArrayList<Object> args) {
		try {
			return doMethod(object, args);
		} catch (Exception e) {
			Log.v("Hollywood", "*** DOMETHOD() CAUGHT AN EXCEPTION: " + e.getMessage());
			return null;
		}
	}

	public static int setAttrsEntry(Object object, ArrayList<HWTagItem> tags) {
		Object result;
		try {
			result = setAttrs(object, tags);
		} catch (Exception e) {
			Log.v("Hollywood", "*** SETATTRS() CAUGHT AN EXCEPTION: " + e.getMessage());
			result = null;
		}
		// A failed or null setAttrs result is reported as 0.
		return result != null ? ((Integer) result).intValue() : 0;
	}

	public static Object getAttrEntry(Object object, int attr) {
		try {
			return getAttr(object, attr);
		} catch (Exception e) {
			Log.v("Hollywood", "*** GETATTR() CAUGHT AN EXCEPTION: " + e.getMessage());
			return null;
		}
	}

	private static boolean isNormalWidget(int type) {
		return type != 40;
	}

	// maps an alignment value to the matching Gravity flag
	public static int mapAlign(int align) {
		if (align == 1) {
			return 1;
		}
		if (align == 2) {
			return 5;
		}
		return 3;
	}

	/**
	 * Types 33, 12 and 31 skip conversion in both directions.
	 */
	private static boolean mustConvertToHPixels(int type) {
		return type != 33 && type != 12 && type != 31;
	}

	/**
	 * Type 34 is also excluded, but only vertically.
	 */
	private static boolean mustConvertToVPixels(int type) {
		return type != 33 && type != 12 && type != 34 && type != 31;
	}

	/**
	 * Click handler for a list header column: clicking the current sort column flips its order,
	 * and any other column becomes the sort column.
	 */
	static class HeaderOnClickListener implements View.OnClickListener {

		private View mView;
		private MyListViewArrayAdapter mAdapter;
		private int mColumn;

		public HeaderOnClickListener(View aView, MyListViewArrayAdapter aMyListViewArrayAdapter, int aColumn) {
			mView = aView;
			mAdapter = aMyListViewArrayAdapter;
			mColumn = aColumn;
		}

		@Override
		public void onClick(View v) {
			int curSortedColumn = mAdapter.getSortColumn();
			if (curSortedColumn == mColumn) {
				// this column is selected already --> toggle sort order
				int newSortOrder = mAdapter.getSortOrder(mColumn);
				// Sort order toggles between 0 and 1; any value other than 0 becomes 0.
				newSortOrder = (newSortOrder == 0) ? 1 : 0;

				// apply sort order to this column
				mAdapter.setSortOrder(mColumn, newSortOrder, false, mAdapter.getSortOrderMN(mColumn));
				return;
			}
			// otherwise sort by this column
			mAdapter.changeSortColumn(mView, mColumn, false);
		}
	}

	public static native void nativeScrollcanvas(long adapter, int selected, int callback, int vertical, int cursor_distance, int top, int middle, int bottom, int width, int showStShSp, int startVisible, int currentVisible, int endVisible);
	public static native int nativeCompareItems(long adapter, String nameA, String nameB);
	public static native void nativeRapaGUIEvent(long callbackIdx, int LimitString);
	public static native void nativeCloseDialogEvent();
}
