package com.minenia.hollywood;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

/**
 * Routines for GUI build and add to window
 *
 */

public class RapaGUI
{
	/**
	 * Searches depth first through nested LinearLayouts for the first button whose creation tag
	 * matches hint; returns null if none does.
	 */
	private static Button findButtonHint(LinearLayout ll, int hint)
	{
		Button hintButton;

		for(int i=0; i<ll.getChildCount(); i++)
		{
			View group_child = ll.getChildAt(i);
			if(group_child instanceof Button)
			{
				HWWidget hww = (HWWidget) group_child.getTag();

				if(hww != null)
					if(HWTagItem.GetTagItem(hww.CreateTags, -2147483414, 0) == hint)
						return (Button) group_child;
			}
			else if(group_child instanceof LinearLayout)
			{
				hintButton = findButtonHint((LinearLayout) group_child, hint);

				if(hintButton != null)
					return hintButton;
			}
		}

		return null;
	}

	private static View configureGroupChild(View v, boolean IsHorizontal, int CVAlign, int CHAlign, int obj_max_size, int max_size, boolean haveTable, boolean IsHomogeneous)
	{
		HWWidget hww = (HWWidget) v.getTag();
		// When this tag is present its object is the view laid out in place of v, while sizing
		// still comes from v's widget.
		HWTagItem hgri = findWidgetTag(v, -2147483419);
		int obj_size_stop = HWTagItem.GetTagItem(hww.CreateTags, -2143150817, 100);

		if(hgri != null)
			v = (View) hgri.ObjectData;

		// Only children sizable along the group's axis get a layout weight, taken from a tag that
		// defaults to 100; fixed children get weight 0 and keep their natural size.
		float hwimportance = ((hww.HSizable && IsHorizontal) || (hww.VSizable && !IsHorizontal)) ? (float) obj_size_stop : (float) 0.0;
		int o_width = hww.DefWidth, o_height = hww.DefHeight;

		// A default size of -1 means no explicit size and becomes WRAP_CONTENT (-2); other values
		// are dp for widget types that need conversion.
		if(o_width == -1) o_width = -2; else if(mustConvertToHPixels(hww.Type)) o_width = dpToPx(o_width);
		if(o_height == -1) o_height = -2; else if(mustConvertToVPixels(hww.Type)) o_height = dpToPx(o_height);

		// Type 33 keeps its own size along the cross axis unless it is sizable, where it fills the
		// group.
		if(hww.Type == 33)
		{
			if(!IsHorizontal && hww.HSizable) o_width = -1;
			if(IsHorizontal && hww.VSizable) o_height = -1;
		}
		else
		{
			// A sizable child only fills the cross axis if its natural size is below the largest
			// fixed child, or no fixed child exists; otherwise it wraps content.
			if(!IsHorizontal) o_width = (hww.HSizable && (obj_max_size < max_size || max_size == 0)) ? -1 : -2;
			if(IsHorizontal) o_height = (hww.VSizable && (obj_max_size < max_size || max_size == 0)) ? -1 : -2;
		}

		// In homogeneous or table groups sizable children get 0 along the main axis so the weights
		// alone split the space evenly.
		if(IsHomogeneous || haveTable)
		{
			if(hww.HSizable && IsHorizontal) o_width = 0;
			if(hww.VSizable && !IsHorizontal) o_height = 0;
		}

		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(o_width, o_height);
		layout_params.weight = hwimportance;
		// Vertical groups align children horizontally and horizontal groups align them vertically.
		layout_params.gravity = !IsHorizontal ? CHAlign : CVAlign;
		v.setLayoutParams(layout_params);

		return v;
	}

	/**
	 * Returns the child itself when it carries a widget, otherwise the first widget found inside a
	 * nested untagged LinearLayout, or null.
	 */
	private static View getGroupChild(LinearLayout g, int child_number)
	{
		View obj = g.getChildAt(child_number);
		HWWidget hww = (HWWidget) obj.getTag();

		if(hww != null)
			return obj;
		else if(obj instanceof LinearLayout)
		{
			LinearLayout sub = (LinearLayout) obj;

			for(int j=0; j<sub.getChildCount(); j++)
			{
				View child = getGroupChild(sub, j);

				if(child != null)
					return child;
			}
		}

		return null;
	}

	/**
	 * Measures up to obj_count items from obj_index, stopping at the list end; only fixed-height
	 * widgets count toward the returned maximum.
	 */
	private static int calcRowLayout(ArrayList<HWTagItem> obj_list, int obj_index, int obj_count, int[] heights)
	{
		int max_height = 0;

		for(int i=0; i<obj_count; i++)
		{
			if(obj_index + i >= obj_list.size())
				break;

			HWTagItem hti = obj_list.get(obj_index + i);
			View obj = (hti.Tag == -2143148314) ? (View) hti.ObjectData : null;

			if(obj != null)
			{
				HWWidget hww = (HWWidget) obj.getTag();

				if(hww != null && isNormalWidget(hww.Type))
				{
					obj.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					heights[i] = obj.getMeasuredHeight();

					if(!hww.VSizable)
						if(heights[i] > max_height)
							max_height = heights[i];
				}
			}
		}

		return max_height;
	}

	/**
	 * Two passes: the first measures children and recurses into sub-groups, the second applies
	 * layout params using the largest fixed size found, so the order cannot be swapped.
	 */
	private static void calcGroupLayout(LinearLayout MyLayout, ArrayList<HWTagItem> obj_list, LinearLayout g, boolean IsHorizontal, HWWidget ghww)
	{
		ArrayList<HWTagItem> gl = obj_list;
		boolean element_v, element_h, IsHomogeneous, haveTable = false;
		int group_len, i, obj_max_size = 0;
		int g_width = -1, g_height = -1;

		// A group starts sizable across its axis and not along it; children below can switch
		// either flag.
		element_h = !IsHorizontal;
		element_v = IsHorizontal;

		if(g != null)
		{
			HWWidget hwws = (HWWidget) g.getTag();
			group_len = g.getChildCount();
			gl = (hwws != null) ? hwws.CreateTags : new ArrayList<HWTagItem>();
		}
		else
			group_len = obj_list.size();

		IsHomogeneous = HWTagItem.GetBoolTagItem(gl, -2143156128);
		int obj_halign = getGroupHAlign(gl);
		int obj_valign = getGroupVAlign(gl);
		int sizes[] = new int[group_len];

		for(i=0; i<group_len; i++)
		{
			View obj;

			if(g != null)
			{
				obj = getGroupChild(g, i);

				if(obj instanceof LinearLayout)
				{
					LinearLayout ll = (LinearLayout) obj;
					HWWidget hhww = (HWWidget) obj.getTag();
					// Nested groups are laid out first so their sizable flags and sizes are final
					// before this group measures them.
					calcGroupLayout(null, null, ll, ll.getOrientation() == LinearLayout.HORIZONTAL, hhww);
				}
			}
			else
			{
				HWTagItem obj_item = obj_list.get(i);
				obj = (obj_item.Tag == -2143148314) ? (View) obj_item.ObjectData : null;
			}

			if(obj != null)
			{
				HWWidget hww = (HWWidget) obj.getTag();

				if(hww != null && isNormalWidget(hww.Type))
				{
					obj.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					sizes[i] = IsHorizontal ? obj.getMeasuredHeight() : obj.getMeasuredWidth();

					if(IsHorizontal)
					{
						if(!hww.VSizable)
							if(sizes[i] > obj_max_size)
								obj_max_size = sizes[i];
					}
					else
					{
						if(!hww.HSizable)
							if(sizes[i] > obj_max_size)
								obj_max_size = sizes[i];
					}

					if(!IsHorizontal && hww.DefWidth > g_width)
						g_width = hww.DefWidth;

					if(IsHorizontal && hww.DefHeight > g_height)
						g_height = hww.DefHeight;

					// For types 26, 27 and 30 a fixed cross size does not make the whole group
					// fixed in that direction.
					boolean weird_listview;

					if(hww.Type == 26)
						weird_listview = IsHorizontal;
					else if(hww.Type == 27)
						weird_listview = !IsHorizontal;
					else if(hww.Type == 30)
						weird_listview = true;
					else
						weird_listview = false;

					if(IsHorizontal)
					{
						if(hww.HSizable) element_h = true;
						if(!hww.VSizable && !weird_listview) element_v = false;
					}
					else
					{
						if(hww.VSizable) element_v = true;
						if(!hww.HSizable && !weird_listview) element_h = false;
					}

					if(hww.HaveTableLayout || obj instanceof TableLayout) haveTable = true;
				}
			}
		}

		for(i=0; i<group_len; i++)
		{
			View obj;

			if(g != null)
				obj = getGroupChild(g, i);
			else
			{
				HWTagItem obj_item = obj_list.get(i);
				obj = (obj_item.Tag == -2143148314) ? (View) obj_item.ObjectData : null;
			}

			if(obj != null)
			{
				HWWidget hww = (HWWidget) obj.getTag();

				if(hww != null && isNormalWidget(hww.Type))
				{
					View configured = configureGroupChild(obj, IsHorizontal, obj_valign, obj_halign, sizes[i], obj_max_size, haveTable, IsHomogeneous);

					// With a null MyLayout the children already sit in their group and only get
					// new layout params.
					if(MyLayout != null)
						MyLayout.addView(configured);

					if(!hww.ShowMe)
						obj.setVisibility(View.GONE);
				}
			}
		}

		// The group's own widget takes the summary results so an enclosing group can size it.
		if(ghww != null)
		{
			ghww.DefWidth = g_width;
			ghww.DefHeight = g_height;
			ghww.HSizable = element_h;
			ghww.VSizable = element_v;
			ghww.HaveTableLayout = haveTable;
		}
	}

	/**
	 * Walks up the parents to the first root group and relays it out from there; stops silently if
	 * the chain ends first.
	 */
	private static void relayoutGroups(LinearLayout lll)
	{
		for(;;)
		{
			HWWidget hwwg = (HWWidget) lll.getTag();

			if(hwwg != null && hwwg.RootObject)
			{
				calcGroupLayout(null, null, lll, lll.getOrientation() == LinearLayout.HORIZONTAL, hwwg);
				lll.setLayoutParams(new LinearLayout.LayoutParams(hwwg.HSizable ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT, hwwg.VSizable ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT));
				break;
			}

			lll = (LinearLayout) lll.getParent();
			if(lll == null) break;
		}
	}

	/**
	 * Pref tabs skip the widget tags, so their content needs no widget; others record the tab host
	 * and index on first use and update them when added again.
	 */
	private static void addTab(final TabHost tab_host, int ntab, View tab_layout, String title, BitmapDrawable ic, boolean is_pref)
	{
		MyTabContentFactoryList cL = new MyTabContentFactoryList();
		LinearLayout parent = (LinearLayout) tab_layout.getParent();
		boolean hsize = true, vsize = true;

		if(!is_pref)
		{
			HWWidget root_hww = (HWWidget) tab_layout.getTag();
			hsize = root_hww.HSizable;
			vsize = root_hww.VSizable;
		}

		if(parent == null)
		{
			if(!is_pref)
			{
				addWidgetTag(tab_layout, -2147483410, tab_host);
				addWidgetTag(tab_layout, -2147483409, ntab);
			}

			parent = new LinearLayout(HollywoodActivity.getContext());
			parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			parent.setOrientation(LinearLayout.VERTICAL);
			parent.setGravity(Gravity.CENTER);
			tab_layout.setLayoutParams(new LinearLayout.LayoutParams(hsize ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT, vsize ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT));
			parent.addView(tab_layout);
		}
		else if(!is_pref)
		{
			findWidgetTag(tab_layout, -2147483410).ObjectData = tab_host;
			findWidgetTag(tab_layout, -2147483409).Data = ntab;
		}

		cL.setView(parent);
		TabHost.TabSpec tSp = tab_host.newTabSpec("foo");

		// An icon is used as the indicator only when the title is empty; with a title it is drawn
		// left of the text after the tab exists.
		if(ic != null && title.isEmpty())
			tSp.setIndicator(title, ic);
		else
			tSp.setIndicator(title);

		tSp.setContent(cL);
		tab_host.addTab(tSp);

		if(ic != null && !title.isEmpty())
		{
			((TextView) tab_host.getTabWidget().getChildTabViewAt(ntab).findViewById(android.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(ic, null, null, null);
		}
	}

	/**
	 * The three lists are indexed together and must be at least as long as the layout list.
	 */
	private static void fillTabWidget(TabHost tab_host, ArrayList<View> tab_layout_list, ArrayList<String> tab_title_list, ArrayList<BitmapDrawable> tab_image_list)
	{
		for(int i=0; i<tab_layout_list.size(); i++)
		{
			View tab_layout = tab_layout_list.get(i);
			addTab(tab_host, i, tab_layout, tab_title_list.get(i), tab_image_list.get(i), false);
		}
	}

	/**
	 * Fires the drop-down event only if the widget was created with it, storing the state (1 when
	 * opened) in the tag before dispatch.
	 */
	private static void triggerDropDownEvent(AutoCompleteTextView act, int state)
	{
		if(findWidgetTag(act, -2147483035) != null)
		{
			HWWidget hww = (HWWidget) act.getTag();
			HWTagItem item = HWTagItem.FindTagItem(hww.CreateTags, -2147483035);
			item.Data = state;
			doRapaGUIEvent(act, -2147483035, 0);
		}
	}

	private static void showDropDown(final AutoCompleteTextView act)
	{
		act.setDropDownAnchor(act.getId());
		act.setDropDownHeight(dpToPx(200));
		act.showDropDown();
		triggerDropDownEvent(act, 1);
	}

	public static void setPopColor(View pb, int color, boolean ignore_event)
	{
		boolean have_event = findWidgetTag(pb, -2143116796) != null;

		// The alpha byte is forced to full so the color is always opaque.
		pb.setBackgroundColor(color | 0xFF000000);

		if(have_event && !ignore_event)
			doRapaGUIEvent(pb, -2143116796, 0);
	}

	public static BitmapDrawable makeDrawable(int l, int a, boolean has_alpha, int[] pixels)
	{
		Bitmap bm = Bitmap.createBitmap(pixels, l, a, Bitmap.Config.ARGB_8888);
		// The alpha flag is inverted: has_alpha true marks the bitmap as opaque.
		bm.setHasAlpha(!has_alpha);
		BitmapDrawable result = new BitmapDrawable(HollywoodActivity.getContext().getResources(), bm);
		return result;
	}

	public static void aboutRapaGUI(int[] rgb, int l, int a, String license_text)
	{
		Bitmap bm = Bitmap.createBitmap(rgb, l, a, Bitmap.Config.ARGB_8888);
		bm.setHasAlpha(true);
		TabWidget tab_widget = new TabWidget(HollywoodActivity.getContext());
		tab_widget.setId(android.R.id.tabs);
		FrameLayout tab_content = new FrameLayout(HollywoodActivity.getContext());
		tab_content.setMeasureAllChildren(true);
		tab_content.setId(android.R.id.tabcontent);
		tab_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(tab_widget);
		ll.addView(tab_content);
		TabHost tab_host = new TabHost(HollywoodActivity.getContext(), null);
		tab_host.setMeasureAllChildren(true);
		tab_host.addView(ll);
		tab_host.setup();

		LinearLayout about_layout = new LinearLayout(HollywoodActivity.getContext());
		about_layout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView ll_img = new ImageView(HollywoodActivity.getContext());
		ll_img.setImageDrawable(new BitmapDrawable(HollywoodActivity.getContext().getResources(), bm));
		ll_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		about_layout.addView(ll_img);
		about_layout.setGravity(Gravity.CENTER);

		LinearLayout ll_license = new LinearLayout(HollywoodActivity.getContext());
		ll_license.setOrientation(LinearLayout.VERTICAL);
		TextView tvc = new TextView(HollywoodActivity.getContext());
		setText(tvc, license_text, true, false);
		tvc.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		LinearLayout license_view = new LinearLayout(HollywoodActivity.getContext());
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		license_view.setOrientation(LinearLayout.VERTICAL);
		license_view.setLayoutParams(lllp);
		ScrollView sv = new ScrollView(HollywoodActivity.getContext());
		sv.setFillViewport(true);
		sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		llp.weight =1.0f;
		tvc.setLayoutParams(llp);
		sv.addView(tvc);
		license_view.addView(sv);
		lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		license_view.setLayoutParams(lllp);
		ll_license.addView(license_view);

		addTab(tab_host, 0, about_layout, "About", null, true);
		addTab(tab_host, 1, ll_license, "License", null, true);

		tab_host.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		AlertDialog.Builder builder = new AlertDialog.Builder(HollywoodActivity.getContext());

		LinearLayout abox = new LinearLayout(HollywoodActivity.getContext());
		abox.setOrientation(LinearLayout.VERTICAL);
		abox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		abox.addView(tab_host);

		builder.setView(abox);
		builder.setCancelable(true);
		builder.setTitle("About RapaGUI");

		AlertDialog dialog = builder.create();

		dialog.show();

		// Limit size to 480x400dp, keeping 32dp/64dp free of the screen width/height
		int max_width = HollywoodActivity.mSingleton.getDeviceScreenWidth(false) - dpToPx(32);
		int max_height = HollywoodActivity.mSingleton.getDeviceScreenHeight(false) - dpToPx(64);

		if(dpToPx(480) < max_width)
			max_width = dpToPx(480);

		if(dpToPx(400) < max_height)
			max_height = dpToPx(400);

		dialog.getWindow().setLayout(max_width, max_height);

		// Select each tab once, ending on the first one
		tab_host.setCurrentTab(1);
		tab_host.setCurrentTab(0);
	}

	/**
	 * Appends two entries per object: a view or null, then the object itself; type 2 widgets
	 * append null and the object stored under their tag instead.
	 */
	private static HWWidget mapObject(Object o, ArrayList<Object> aL)
	{
		if(o instanceof View)
		{
			View vo = (View) o;
			HWWidget hww = (HWWidget) vo.getTag();

			if(hww != null && hww.Type == 2)
			{
				aL.add(null);
				aL.add(HWTagItem.GetObjectTagItem(hww.TagList, -2147483419));
				return hww;
			}

			aL.add(vo);
			aL.add(o);
			return hww;
		}

		aL.add(null);
		aL.add(o);
		return null;
	}

	private static void showDialog(HWWidget hww, AlertDialog dialog)
	{
		int pos_x = HWTagItem.GetTagItem(hww.CreateTags, -2143130523, -1);
		int pos_y = HWTagItem.GetTagItem(hww.CreateTags, -2143126426, -1);
		int size_x = HWTagItem.GetTagItem(hww.CreateTags, -2143101778, 0);
		int size_y = HWTagItem.GetTagItem(hww.CreateTags, -2143135674, 0);
		final Rect rect = new Rect();
		HollywoodActivity.mSingleton.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		// Sizes of -200 and below are percentages of the visible display frame
		if(size_x <= -200 && size_x != -1001)
		{
			size_x += 200;
			// Sizes at or below -200 encode a percentage as -(200 + p), so -250 becomes 50, giving
			// half the visible frame width, converted to dp because it is turned back to pixels
			// below.
			size_x = pxToDp((int) ((float)-size_x / 100.0f * (float) rect.width()));
		}

		// Same percentage encoding as the width: -300 yields 100, the full visible frame height.
		if(size_y <= -200 && size_y != -1001)
		{
			size_y += 200;
			size_y = pxToDp((int) ((float)-size_y / 100.0f * (float) rect.height()));
		}

		if(size_x <= 0) size_x = LinearLayout.LayoutParams.WRAP_CONTENT;
		if(size_y <= 0) size_y = LinearLayout.LayoutParams.WRAP_CONTENT;

		if(size_x != ViewGroup.LayoutParams.WRAP_CONTENT) size_x = dpToPx(size_x);
		if(size_y != ViewGroup.LayoutParams.WRAP_CONTENT) size_y = dpToPx(size_y);

		if(pos_x >= 0) pos_x = dpToPx(pos_x); else if(pos_x == -2) pos_x = ViewGroup.LayoutParams.FILL_PARENT;
		// A y position below -2 is an offset from the top encoded as -(3 + dp), so -13 means 10dp,
		// placed below the action bar when one exists.
		if(pos_y >= 0) pos_y = dpToPx(pos_y); else if(pos_y == -2) pos_y = ViewGroup.LayoutParams.FILL_PARENT; else if(pos_y < -1) {
			ActionBar actionBar = HollywoodActivity.mSingleton.getSupportActionBar();

			// Undo the offset of 3 before converting, so -3 maps to 0dp just under the action bar.
			pos_y += 3;
			pos_y = dpToPx(-pos_y);

			if(actionBar != null)
				pos_y += actionBar.getHeight();
		}

		// The dialog is shown before its window is resized or moved, since the window attributes
		// are changed on the shown dialog.
		dialog.show();

		// When both sizes wrap content the window keeps its default size and position, even if a
		// position was requested.
		if (size_x != WindowManager.LayoutParams.WRAP_CONTENT || size_y != WindowManager.LayoutParams.WRAP_CONTENT)
		{
			// With both positions marked centered the default gravity is kept and only the size
			// changes.
			if (pos_x == ViewGroup.LayoutParams.FILL_PARENT && pos_y == ViewGroup.LayoutParams.FILL_PARENT)
				dialog.getWindow().setLayout(size_x, size_y);
			else
			{
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = size_x;
				lp.height = size_y;
				lp.gravity = Gravity.NO_GRAVITY;
				if(pos_x == ViewGroup.LayoutParams.FILL_PARENT)
				{
					lp.x = 0;
					lp.gravity |= Gravity.CENTER_HORIZONTAL;
				}
				else
				{
					lp.x = pos_x;
					// Assignment rather than OR, so a left-positioned dialog drops the NO_GRAVITY
					// base before the vertical flag is added below.
					lp.gravity = Gravity.LEFT;
				}

				if(pos_y == ViewGroup.LayoutParams.FILL_PARENT)
				{
					lp.y = 0;
					lp.gravity |= Gravity.CENTER_VERTICAL;
				}
				else
				{
					lp.y = pos_y;
					lp.gravity |= Gravity.TOP;
				}

				dialog.getWindow().setAttributes(lp);
			}
		}
	}

	public static int getActionBarHeight()
	{
		TypedValue tv = new TypedValue();

		HollywoodActivity.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
		return TypedValue.complexToDimensionPixelSize(tv.data, HollywoodActivity.getContext().getResources().getDisplayMetrics());
	}

	public static Toolbar createActionBar(String cmd_text, String prg_name)
	{
		Toolbar result = new Toolbar(new ContextThemeWrapper(HollywoodActivity.getContext(), R.style.Theme_MyActionBar));
		TypedValue prim_typedVal = new TypedValue();
		HollywoodActivity.getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, prim_typedVal, true);
		result.setBackgroundColor(prim_typedVal.data);
		result.setTitle(cmd_text);

		if(prg_name != null)
			result.setSubtitle(prg_name);

		result.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getActionBarHeight()));

		return result;
	}

	private static void setFontSize(TextView tv, int sz, int default_sz)
	{
		int result = sz;

		// -6 and -3 scale the default size up or down, -1 selects the default size
		if(sz == -6 || sz == -3)
		{
			float r = sz == -3 ? 0.8f : 1.2f;
			result = (int) ((float) default_sz * r);
		}
		else if(sz == -1)
			result = default_sz;

		tv.setTextSize(result);
	}

	/**
	 * Set text font characteristics to a TextView object
	 * @param tv					The text view object
	 * @param font_name				Font name
	 * @param sz					Font size
	 * @param bis					Style flags (bold, italic, underline, fixed font)
	 * @param update				Update info in widget (not make new font)
	 * @param hww					The widget
	 */

	public static void setFont(TextView tv, String font_name, int sz, int bis, boolean update, HWWidget hww)
	{
		int font_style = Typeface.NORMAL, paint_flags = tv.getPaintFlags();
		int default_sz;

		if(font_name != null && hww != null)
			HWTagItem.FindTagItem(hww.CreateTags, -2147483044).ObjectData = font_name;

		if(hww != null)
		{
			HWTagItem sz_item = HWTagItem.FindTagItem(hww.CreateTags, -2147483043);

			// The first call stores the current size in scaled pixels as the default, so later
			// relative sizes scale from the original.
			if(sz_item.Data == 0)
				sz_item.Data = (int) (tv.getTextSize() / HollywoodActivity.getContext().getResources().getDisplayMetrics().scaledDensity);

			default_sz = sz_item.Data;
		}
		else
			default_sz = (int) (tv.getTextSize() / HollywoodActivity.getContext().getResources().getDisplayMetrics().scaledDensity);

		tv.setPaintFlags((bis & 4) != 0 ? paint_flags | Paint.UNDERLINE_TEXT_FLAG : paint_flags & ~Paint.UNDERLINE_TEXT_FLAG);
		if((bis & 1) != 0) font_style |= Typeface.BOLD;
		if((bis & 2) != 0) font_style |= Typeface.ITALIC;
		// The fixed-font flag overrides any given font name.
		if((bis & 8) != 0) font_name = "monospace";
		// With update set, only underline and size change; the typeface stays.
		if(!update)
		{
			if(font_name == null)
				tv.setTypeface(null, font_style);
			else
				tv.setTypeface(Typeface.create(font_name, font_style));
		}

		if(sz != 0)
			setFontSize(tv, sz, default_sz);
	}

	public static View makeHeaderView(ArrayList<HWTagItem> hdl, boolean IsSorted, int SortDir)
	{
		String header_title = HWTagItem.GetStringTagItem(hdl, -2147483641);
		int header_align = HWTagItem.GetTagItem(hdl, -2147483470, 0);
		boolean header_show_spaces = HWTagItem.GetBoolTagItem(hdl, -2147483472);

		TextView tvc = new TextView(HollywoodActivity.getContext());

		if(header_title == null)
			header_title = "Column";

		// Center-aligned headers get padding on both sides, others only trailing spaces.
		if(header_show_spaces)
			if(header_align == 1)
				header_title = " " + header_title + " ";
			else
				header_title += "  ";

		if(IsSorted)
			header_title += " " + (SortDir == 0 ? "\u25B2" : "\u25BC");

		// Without spaces, headers share the row equally by weight; with spaces they wrap their
		// text.
		LinearLayout.LayoutParams lll = new LinearLayout.LayoutParams(header_show_spaces ? LinearLayout.LayoutParams.WRAP_CONTENT : 0, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(!header_show_spaces) lll.weight = 1.0f;
		tvc.setLayoutParams(lll);
		tvc.setText(header_title);
		tvc.setGravity(mapAlign(header_align));
		return tvc;
	}
}
