package com.minenia.hollywood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

/**
 * Factory that turns a class name plus its creation tags into an Android view. Every created view
 * carries an HWWidget in its tag, holding type, default size and sizability. An unknown class name
 * returns null.
 */
public class RapaGUI {
	/**
	 * Incremented once per Popobject and used as that view's id, so each auto-complete field gets
	 * a distinct id.
	 */
	private static int comboBoxCount;
	
	////////////////////////////////////////////////////////////////
	// Listview header click listener class
	////////////////////////////////////////////////////////////////

	static class HeaderOnClickListener implements View.OnClickListener
	{
		/**
		 * The view passed to changeSortColumn; newObject passes the ListView here, not the header.
		 */
		private View mView;
		private MyListViewArrayAdapter mAdapter;
		private int mColumn;

		public HeaderOnClickListener(View view, MyListViewArrayAdapter adapter, int column)
		{
			mView = view;
			mAdapter = adapter;
			mColumn = column;
		}

		////////////////////////////////////////////////////////////////
		@Override
		public void onClick(View view)
		{
			// Clicking the column already sorted toggles between order 0 and 1. Clicking any other
			// column makes it the sort column through the adapter.
			int curSort = mAdapter.getSortColumn(), newSort, order;
			
			if(curSort == mColumn)
			{
				// Same column clicked again: toggle its sort order
				order = (mAdapter.getSortOrder(mColumn) == 0) ? 1 : 0;
				mAdapter.setSortOrder(mColumn,order,false,mAdapter.getSortOrderMN(mColumn));
			}
			else
			{
				newSort = mColumn;
				// The adapter's own changeSortColumn decides the initial order for the new column.
				mAdapter.changeSortColumn(mView,newSort,false);
			}
		}
	};

	////////////////////////////////////////////////////////////////
	// Create common controls
	////////////////////////////////////////////////////////////////
	
	public static Object newObject(String class_name, ArrayList<HWTagItem> create_tags)
	{
		// -1 means no explicit size. Later branches either keep it, replace it with a default, or
		// force it back to -1.
		int w = HWTagItem.GetTagItem(create_tags, -2143111780, -1);
		int h = HWTagItem.GetTagItem(create_tags, -2143145417, -1);
		boolean show = HWTagItem.GetBoolTagItem(create_tags, -2143118424, true);
		boolean disabled = HWTagItem.GetBoolTagItem(create_tags, -2143144351);
		// A fixed width or height turns off sizability in that direction in most branches below.
		boolean fixed_width = HWTagItem.GetBoolTagItem(create_tags, -2147483553);
		boolean fixed_height = HWTagItem.GetBoolTagItem(create_tags, -2147483552);
		// This records whether the tag is present at all, separate from its value. Some widgets
		// become sizable only when the tag was given.
		boolean have_hsize = HWTagItem.HaveTagItem(create_tags, -2147483553);
		boolean have_vsize = HWTagItem.HaveTagItem(create_tags, -2147483552);
		// Font values default to null or 0. Any non-default value triggers a setFont call later
		// on.
		String font_name = HWTagItem.GetStringTagItem(create_tags, -2147483047);
		int font_size = HWTagItem.GetTagItem(create_tags, -2147483046);
		int font_style = HWTagItem.GetTagItem(create_tags, -2147483045);
		// Each branch stores its own numeric type in the HWWidget. -1 remains only if no branch
		// matched, and then v is null and no widget is created.
		int type = -1;
		boolean hsizable = false;
		boolean vsizable = false;
		boolean table_layout = false;
		View v = null;
		LinearLayout headers = null;
		ArrayList<HWTagItem> obj_tags = null;
		
		if(class_name.equals("_Button.mui"))
		{
			type = 15;
			String lbl = HWTagItem.GetStringTagItem(create_tags, -2147483542);
			boolean toggle = HWTagItem.GetBoolTagItem(create_tags, -2147483622);
			Button btn = null;
			BitmapDrawable img = (BitmapDrawable) HWTagItem.GetObjectTagItem(create_tags, -2147483544);
			int align = HWTagItem.GetTagItem(create_tags, -2147483543, 0);
			
			if(toggle)
			{
				ToggleButton tb = new ToggleButton(HollywoodActivity.getContext());
				// The same converted label is used for all three texts, so a toggle button shows
				// one caption in both states.
				tb.setText(convLabelString(lbl, create_tags));
				tb.setTextOn(convLabelString(lbl, create_tags));
				tb.setTextOff(convLabelString(lbl, create_tags));
				btn = tb;
			}
			else
			{
				Button b = new Button(HollywoodActivity.getContext());
				b.setText(convLabelString(lbl, create_tags));
				btn = b;
			}
			
			if(img != null)
			{
				// Align 0 places the image left of the text and 1 places it right. Any other value
				// attaches no image.
				switch(align)
				{
					case 0: btn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null); break;
					case 1: btn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null); break;
				}
			}
			
			// Disable horizontal resizing if explicit width was set
			hsizable = !fixed_width;
			
			// Vertical resizing only if requested and no explicit height was set
			vsizable = (have_vsize && !fixed_height);
			
			v = btn;
		}
		else if(class_name.equals("_Checkmark.mui"))
		{
			type = 24;
			String lbl = HWTagItem.GetStringTagItem(create_tags, -2147483639);
			boolean state = HWTagItem.GetBoolTagItem(create_tags, -2143132341);
			CheckBox cb = new CheckBox(HollywoodActivity.getContext());
			cb.setText(convLabelString(lbl, create_tags));
			if(state)
				cb.setChecked(true);
			// Checkmarks always wrap their content, whatever size was requested.
			w = -1;
			h = -1;
			v = cb;
		}
		else if(class_name.equals("Cycle.mui"))
		{
			type = 16;
			ArrayList<String> entries = (ArrayList<String>) HWTagItem.GetObjectTagItem(create_tags, -2143156695);
			int active = HWTagItem.GetTagItem(create_tags, -2143152248);
			int num_items = 0;
			Spinner s = new Spinner(HollywoodActivity.getContext());
			
			if(entries == null)
				entries = new ArrayList<String>(); // Prevent NPE
			
			num_items = entries.size();
			
			// Clamps the active index into the list, e.g. active 7 with 3 entries selects index 2.
			if(active < 0)
				active = 0;
			if(active >= num_items)
				active = num_items - 1;
				
			s.setAdapter(new ArrayAdapter<String>(HollywoodActivity.getContext(), android.R.layout.simple_spinner_dropdown_item, entries));
			s.setSelection(active);

			obj_tags = new ArrayList<HWTagItem>();
			// The entries list is stored in the widget's object tags under the same tag that
			// Popobject and TheBar use for their data.
			RapaGUI.addTagItem(obj_tags, -2143157485, entries);
			h = -1;
			hsizable = !fixed_width;
			vsizable = false;
			v = s;
		}
		else if(class_name.equals("Radio.mui"))
		{
			type = 18;
			ArrayList<String> entries = (ArrayList<String>) HWTagItem.GetObjectTagItem(create_tags, -2143111519);
			int active = HWTagItem.GetTagItem(create_tags, -2143118527);
			int orientation = HWTagItem.GetTagItem(create_tags, -2147483022);
			// Radio relies on the entries list being present; unlike Cycle, there is no empty-list
			// fallback here.
			int num_items = entries.size(), i;
			RadioButton b;
				
			if(active < 0)
				active = 0;
				
			if(active >= num_items)
				active = num_items - 1;

			RadioGroup rg = new RadioGroup(HollywoodActivity.getContext());
			// Orientation values up to 1 lay the buttons out vertically; any larger value lays
			// them out horizontally.
			rg.setOrientation((orientation <= 1) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

			for(i = 0; i < num_items; i++)
			{
				b = new RadioButton(HollywoodActivity.getContext());
				b.setText(convLabelString(entries.get(i), create_tags));
				// Ids start at 1, so entry index i maps to id i+1, which the check call below
				// depends on.
				b.setId(i+1);
				rg.addView(b);
				// The RadioGroup itself is not a TextView, so the font block at the end never
				// reaches these buttons. They get their font here instead.
				if(font_name != null || font_size != 0 || font_style != 0)
					 setFont(b, font_name, font_size, font_style, (font_name == null && font_style == 0), null);
			}
			
			rg.check(active+1);
			w = -1;
			h = -1;
			v = rg;
		}
		else if(class_name.equals("Listview.mui"))
		{
			type = 17;
			boolean hdr_autohide = HWTagItem.GetBoolTagItem(create_tags, -2143142298);
			ArrayList column_list = (ArrayList) HWTagItem.GetObjectTagItem(create_tags, -2147483497);
			int sort_order = HWTagItem.GetTagItem(create_tags, -2147483393);
			int sort_column = HWTagItem.GetTagItem(create_tags, -2143106309);
			ListView ll = new ListView(HollywoodActivity.getContext());
			v = ll;
			LinearLayout hdr;
			LinearLayout lh;
			
			// Dynamic sizing if the tag is given, otherwise default size
			if(HWTagItem.HaveTagItem(create_tags, -2143150817))
			{
				if(w == -1)
					w = 0;
				if(h == -1)
					h = 0;
			}
			else
			{
				if(w == -1)
					w = 300;
				if(h == -1)
					h = 100;
			}
			
			// Create initial adapter with blank data set for future setup
			MyListViewArrayAdapter adapter = new MyListViewArrayAdapter(new ArrayList<>(),
					column_list, sort_column, sort_order, font_name, font_size, font_style);
			ll.setAdapter(adapter);
			
			obj_tags = new ArrayList<HWTagItem>();
			// The tag starts at -1 as its initial value.
			RapaGUI.addTagItem(obj_tags, -2147483418, -1);
			
			// Only insert header layout if the header is to be shown
			if(hdr_autohide)
			{
				lh = new LinearLayout(HollywoodActivity.getContext());
				lh.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				hdr = new LinearLayout(HollywoodActivity.getContext());
				hdr.setOrientation(LinearLayout.HORIZONTAL);
				hdr.setLayoutParams(param);
					
				for(int i = 0; i < column_list.size(); i++)
				{
					ArrayList col_tags = (ArrayList) column_list.get(i);
					boolean sortable = HWTagItem.GetBoolTagItem(col_tags, -2147483469);
					
					// Only a sortable column that is also the current sort column is drawn with a
					// sort indicator.
					View view = makeHeaderView(col_tags, (sortable && i == sort_column), adapter.getSortOrder(i));
					if(sortable)
						view.setOnClickListener(new HeaderOnClickListener(v, adapter, i));
					// Columns with this tag set keep their header slot but are hidden with GONE.
					if(HWTagItem.GetBoolTagItem(col_tags, -2147483643))
						view.setVisibility(View.GONE);
					hdr.addView(view);
				}
				
				// MATCH_PARENT lets the list take all the space left under the header inside the
				// vertical wrapper.
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				
				lh.addView(hdr);
				lh.addView(ll);
				// The wrapper, not the ListView, goes under -2147483419. Containers such as
				// _Colgroup add the view stored there in place of v.
				RapaGUI.addTagItem(obj_tags, -2147483419, lh);
				adapter.setHeader(hdr);
				// Kept so the font block at the end can style the header cells, because v is a
				// ListView and not a TextView.
				headers = hdr;
			}
			else
				headers = null;
				
			ll.setOnItemClickListener(mOnItemClickListener);
			hsizable = !fixed_width;
			vsizable = !fixed_height;
		}
		else if(class_name.equals("Listtree.mcc"))
		{
			// Listtree.mcc is NOT implemented in this platform, warn programmer with a message
			type = 39;
			TextView tv = new TextView(HollywoodActivity.getContext());
			tv.setText("Treeview widget not supported on this platform");
			tv.setGravity(Gravity.CENTER);
	
			// Dynamic sizing if the tag is given, otherwise default size
			if(HWTagItem.HaveTagItem(create_tags, -2143150817))
			{
				if(w == -1)
					w = 0;
				if(h == -1)
					h = 0;
			}
			else
			{
				if(w == -1)
					w = 300;
				if(h == -1)
					h = 100;
			}
			hsizable = !fixed_width;
			vsizable = !fixed_height;
			v = tv;
		}
		else if(class_name.equals("_Label.mui"))
		{
			type = 30;
			String lbl = HWTagItem.GetStringTagItem(create_tags, -2143094564);
			TextView tv = new TextView(HollywoodActivity.getContext());
			tv.setText(convLabelString(lbl, create_tags));
			w = -1;
			h = -1;
			// A label never stretches horizontally.
			hsizable = false;
			v = tv;
		}
		else if(class_name.equals("Text.mui"))
		{
			type = 20;
			String lbl = HWTagItem.GetStringTagItem(create_tags, -2143094564);
			int align = HWTagItem.GetTagItem(create_tags, -2147483533, 0);
			// The value read here is discarded.
			HWTagItem.GetBoolTagItem(create_tags, -2143114140);
			TextView tv = new TextView(HollywoodActivity.getContext());
			// The text is set as given, without convLabelString, unlike _Label.
			tv.setText(lbl);
			tv.setGravity(mapAlign(align) | Gravity.TOP);
			h = -1;
			hsizable = !fixed_width;
			v = tv;
		}
		else if(class_name.equals("Floattext.mui"))
		{
			type = 25;
			String contents = HWTagItem.GetStringTagItem(create_tags, -2143104662);
			int align = HWTagItem.GetTagItem(create_tags, -2147483550, 0);
			boolean autowrap = HWTagItem.GetBoolTagItem(create_tags, -2147483549);
			TextView tv = new TextView(HollywoodActivity.getContext());
			
			// Dynamic sizing if the tag is given, otherwise default size
			if(HWTagItem.HaveTagItem(create_tags, -2143150817))
			{
				if(w == -1)
					w = 0;
				if(h == -1)
					h = 0;
			}
			else
			{
				if(w == -1)
					w = 300;
				// Floattext defaults to 300x40 instead of the 300x100 used by the other list-like
				// widgets.
				if(h == -1)
					h = 40;
			}

			if(contents != null)
				setText(tv, contents, autowrap, false);

			tv.setGravity(mapAlign(align) | Gravity.TOP);
			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(param);
			
			ScrollView sv = new ScrollView(HollywoodActivity.getContext());
			sv.setFillViewport(true);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			sv.setLayoutParams(param2);
			LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Weight 1 together with fillViewport makes the text fill the scroll view when it is
			// shorter than the viewport.
			param3.weight = 1.0f;
			tv.setLayoutParams(param3);

			sv.addView(tv);
			ll.addView(sv);
			
			obj_tags = new ArrayList<HWTagItem>();
			// The scrolling wrapper is the view parents add. v stays the TextView so text and font
			// calls act on it directly.
			RapaGUI.addTagItem(obj_tags, -2147483419, ll);
			hsizable = !fixed_width;
			vsizable = !fixed_height;
			v = tv;
		}
		else if(class_name.equals("TextEditor.mcc"))
		{
			type = 41;
			String contents = HWTagItem.GetStringTagItem(create_tags, -1392508926);
			String hint = HWTagItem.GetStringTagItem(create_tags, -1392508851);
			int align = HWTagItem.GetTagItem(create_tags, -1392508917, 0);
			boolean user_scrollbar = HWTagItem.GetBoolTagItem(create_tags, -2147483548);
			boolean allow_markup = HWTagItem.GetBoolTagItem(create_tags, -2147483545);
			// The last argument is the tag id this editor reports changes under.
			MyEditText edit = new MyEditText(HollywoodActivity.getContext(), user_scrollbar, -1392508853);
			
			v = edit;
			
			// Dynamic sizing if the tag is given, otherwise default size
			if(HWTagItem.HaveTagItem(create_tags, -2143150817))
			{
				if(w == -1)
					w = 0;
				if(h == -1)
					h = 0;
			}
			else
			{
				if(w == -1)
					w = 300;
				if(h == -1)
					h = 100;
			}
			
			edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	
			if(contents != null)
				setText(edit, contents, user_scrollbar, false);
			
			if(hint != null)
				edit.setHint(hint);
	
			edit.setGravity(mapAlign(align) | Gravity.TOP);
	
			if(allow_markup)
				edit.setHorizontallyScrolling(true);
				
			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(param);
			
			ScrollView sv = new ScrollView(HollywoodActivity.getContext());
			sv.setFillViewport(true);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			sv.setLayoutParams(param2);
			
			LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			param3.weight = 1.0f;
			edit.setLayoutParams(param3);
			
			sv.addView(v);
			ll.addView(sv);
			
			obj_tags = new ArrayList<HWTagItem>();
			RapaGUI.addTagItem(obj_tags, -2147483419, ll);
			
			// The watcher is enabled only after the initial text is set, so filling in the
			// contents does not count as a user change.
			edit.getTextWatcher().enableIt();
			hsizable = !fixed_width;
			vsizable = !fixed_height;
		}
		else if(class_name.equals("String.mui"))
		{
			type = 21;
			String contents = HWTagItem.GetStringTagItem(create_tags, -2143121411);
			String allowed_chars = HWTagItem.GetStringTagItem(create_tags, -2143099935);
			String hint = HWTagItem.GetStringTagItem(create_tags, -2143125809);
			boolean reject = HWTagItem.GetBoolTagItem(create_tags, -2143123607);
			int max_chars = HWTagItem.GetTagItem(create_tags, -2143139452);
			boolean return_ok = HWTagItem.GetBoolTagItem(create_tags, -2143148322, false);
			// The same tag is used here as for reading the contents above.
			MyEditText edit = new MyEditText(HollywoodActivity.getContext(), false, -2143121411);
			int i, type_mask;
			v = edit;
			
			// Collect the kinds of accepted characters
			boolean have_num = false, have_special = false, have_sign = false, have_dot = false;
			int num_chars = 0;
			if(allowed_chars != null)
			{
				for(i = 0; i < allowed_chars.length(); i++)
				{
					int ch = allowed_chars.charAt(i);
					
					if(ch >= '0' && ch <= '9')
					{
						have_num = true;
						// Sets bit (digit value). For example, '0' sets bit 0 and '9' sets bit 9.
						num_chars |= 1 << (ch - 48);
					}
					else
					if(ch == '-' || ch == '+')
						have_sign = true;
					else
					if(ch == '.')
						have_dot = true;
					else
						have_special = true;
				}
			}
			
			// Numeric keyboard only if all digits and nothing but sign and dot are allowed
			if(have_num && num_chars == 0x3FF && !have_special)
			{
				// reject selects the password variation, so input is hidden on the number keyboard
				// too.
				type_mask = (reject) ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0;
				
				if(have_sign)
					type_mask |= InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED;
				else
					type_mask |= InputType.TYPE_CLASS_NUMBER;
				
				if(have_dot)
					type_mask |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
			}
			else
			if(reject)
				type_mask = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD;
			else
				type_mask = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			
			edit.setInputType(type_mask);
			// When the tag is set, Return moves to the next field instead of finishing input.
			edit.setImeOptions((return_ok) ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
				
			// 0 means no length limit; any other value installs a length filter.
			if(max_chars != 0)
				edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(max_chars)});
				
			if(contents != null)
				edit.setText(contents);

			if(hint != null)
				edit.setHint(hint);

			hsizable = !fixed_width;
		}
		else if(class_name.equals("Gauge.mui"))
		{
			type = 22;
			// hsize picks the stretching direction: true for horizontal, false for vertical. A
			// fixed size in that direction turns stretching off.
			boolean hsize = HWTagItem.GetBoolTagItem(create_tags, -2143145251, true);
			int max = HWTagItem.GetTagItem(create_tags, -2143109925, 100);
			int value = HWTagItem.GetTagItem(create_tags, -2143096611);
			ProgressBar gb = new ProgressBar(HollywoodActivity.getContext(), null, android.R.attr.progressBarStyleHorizontal);
			
			// Max is set before progress, so a value above the default maximum is not clipped.
			gb.setMax(max);
			gb.setProgress(value);
			
			if(!hsize && !fixed_height)
				vsizable = true;
			else
				vsizable = false;
				
			if(hsize && !fixed_width)
				hsizable = true;
			else
				hsizable = false;
			
			v = gb;
		}
		else if(class_name.equals("Slider.mui"))
		{
			type = 23;
			boolean hsize = HWTagItem.GetBoolTagItem(create_tags, -2143094063, true);
			// Unless no_text is set, the slider gets a centred value label under it. The label
			// also needs the change listener to stay current.
			boolean no_text = HWTagItem.GetBoolTagItem(create_tags, -2143155418, false);
			int min = HWTagItem.GetTagItem(create_tags, -2143099900);
			int max = HWTagItem.GetTagItem(create_tags, -2143103094, 100);
			// An unset value starts at min.
			int value = HWTagItem.GetTagItem(create_tags, -2143113670, min);
			SeekBar gb = new SeekBar(HollywoodActivity.getContext());
			TextView textview = null;
			
			if(!no_text)
			{
				LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
				ll.setOrientation(LinearLayout.VERTICAL);
				gb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textview = new TextView(HollywoodActivity.getContext());
				textview.setGravity(Gravity.CENTER);
				textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				ll.addView(gb);
				ll.addView(textview);
				
				obj_tags = new ArrayList<HWTagItem>();
				RapaGUI.addTagItem(obj_tags, -2147483419, ll);
				
				gb.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

				// The label gets the font here because v is the SeekBar, which the final font
				// block does not style.
				if(font_name != null || font_size != 0 || font_style != 0)
					 setFont(textview, font_name, font_size, font_style, (font_name == null && font_style == 0), null);
			}
			
			gb.setMax(max);
			gb.setProgress(value);
			
			if(textview != null)
				textview.setText(Integer.toString(value));
			
			if(!hsize && !fixed_height)
				vsizable = true;
			else
				vsizable = false;
				
			if(hsize && !fixed_width)
				hsizable = true;
			else
				hsizable = false;
			// The height always comes from the layout.
			h = -1;

			v = gb;
		}
		else if(class_name.equals("TheBar.mcc"))
		{
			type = 40;
			
			// Toolbar items are mirrored as menu items. Both lists are kept in the HWToolbar, and
			// v is just an empty Space.
			ArrayList toolbar_items = (ArrayList) HWTagItem.GetObjectTagItem(create_tags, -143982025);
			int toolbar_style = HWTagItem.GetTagItem(create_tags, -143982021, 0);
			
			ArrayList<HWMenuItem> menu_items = new ArrayList<HWMenuItem>();
			
			// Map toolbar item flags to menu item flags
			for(int i = 0; i < toolbar_items.size(); i++)
			{
				HWToolbarItem item = (HWToolbarItem) toolbar_items.get(i);
				int flags = 0;
				
				// Translates toolbar flag bits 4, 0x10 and 8 into menu flag bits 1, 2 and 4. A
				// non-zero Exclude adds 8.
				if((item.Flags & 4) != 0)
					flags |= 1;
				if((item.Flags & 0x10) != 0)
					flags |= 2;
				if((item.Flags & 8) != 0)
					flags |= 4;
					
				if(item.Exclude != 0)
					flags |= 8;
				
				// Spacer items become the menu separator entry.
				HWMenuItem menu_item = new HWMenuItem(item.IsSpacer ? "__separator__" : item.Text, null, null, flags);
				
				menu_item.Image = item.Image;
				
				menu_items.add(menu_item);
			}
			
			obj_tags = new ArrayList<HWTagItem>();
			RapaGUI.addTagItem(obj_tags, -2143157485, new HWToolbar(toolbar_style, toolbar_items, menu_items));
			v = new Space(HollywoodActivity.getContext());
		}
		else if(class_name.equals("_VSpace.mui"))
		{
			type = 27;
			// A vertical space takes its height from its own tag and never stretches horizontally.
			h = HWTagItem.GetTagItem(create_tags, -2143114965);
			v = new Space(HollywoodActivity.getContext());
			hsizable = false;
		}
		else if(class_name.equals("_HSpace.mui"))
		{
			type = 26;
			w = HWTagItem.GetTagItem(create_tags, -2143116303);
			v = new Space(HollywoodActivity.getContext());
		}
		else if(class_name.equals("Rectangle.mui"))
		{
			type = 19;
			v = new Space(HollywoodActivity.getContext());
			hsizable = true;
			vsizable = true;
		}
		else if(class_name.equals("_HLine.mui"))
		{
			type = 28;
			h = 1;
			v = new View(HollywoodActivity.getContext());
			// A 1-pixel-thick line in translucent black.
			v.setBackgroundColor(0x70000000);
			if(!fixed_width)
				hsizable = true;
			else
				hsizable = false;
		}
		else if(class_name.equals("_VLine.mui"))
		{
			type = 29;
			w = 1;
			v = new View(HollywoodActivity.getContext());
			v.setBackgroundColor(0x70000000);
			if(!fixed_height)
				vsizable = true;
			else
				vsizable = false;
		}
		else if(class_name.equals("Poppen.mui"))
		{
			type = 34;
			int color = HWTagItem.GetTagItem(create_tags, -2143116796);
			String title = HWTagItem.GetStringTagItem(create_tags, -2143113923);
			final View swatch = new View(HollywoodActivity.getContext());

			// Pre-select permanent alpha of 0xFF
			color |= 0xFF000000;
			swatch.setBackgroundColor(color);

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.weight = 1.0f;
			ll.setOrientation(LinearLayout.HORIZONTAL);
			swatch.setLayoutParams(param);
			Button b = new Button(HollywoodActivity.getContext());
			b.setText("...");
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					Drawable d = swatch.getBackground();
					// The colour is read from the swatch when clicked, so the picker opens with
					// the last chosen colour.
					HollywoodActivity.mSingleton.colorRequestReal(title, ((ColorDrawable) d).getColor() & 0x00FFFFFF, swatch, true);
				}
			});
			b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.addView(swatch);
			ll.addView(b);
			
			obj_tags = new ArrayList<HWTagItem>();
			RapaGUI.addTagItem(obj_tags, -2147483419, ll);

			// Use the height of a single line text field
			EditText et = new EditText(HollywoodActivity.getContext());
			et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			et.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			h = et.getMeasuredHeight();
			if(!fixed_width)
				hsizable = true;
			else
				hsizable = false;
			v = swatch;
		}
		else if(class_name.equals("Popasl.mui"))
		{
			String contents = HWTagItem.GetStringTagItem(create_tags, -2143121411);
			int asltype = HWTagItem.GetTagItem(create_tags, -2143101123);
			// The file pattern, title and mode are captured as finals for the click handler.
			final boolean is_font = (asltype == 1);
			String title = HWTagItem.GetStringTagItem(create_tags, -2146959359);
			String file_pat = HWTagItem.GetStringTagItem(create_tags, -2146959350);
			final boolean drawers_only = HWTagItem.GetBoolTagItem(create_tags, -2146959313);
			boolean save_op = HWTagItem.GetBoolTagItem(create_tags, -2146959316);
			MyEditText editor = new MyEditText(HollywoodActivity.getContext(), false, -2143121411);

			editor.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			
			if(contents != null)
				editor.setText(contents);

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.weight = 1.0f;
			editor.setLayoutParams(param);
			Button b = new Button(HollywoodActivity.getContext());
			b.setText("...");
			final String fp = file_pat, ti = title;
			final MyEditText f_edit = editor;
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if(is_font)
						HollywoodActivity.mSingleton.systemRequestReal("Hollywood", "Font selection unsupported on this platform!", "OK", true);
					else
					if(drawers_only)
						HollywoodActivity.mSingleton.pathRequest(ti, null, f_edit);
					else
						HollywoodActivity.mSingleton.fileRequest("File dialog", (ti != null) ? ti:"Select file", fp, (save_op) ? 2:0, null, null, null, f_edit);
				}
			});
			
			b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.addView(editor);
			ll.addView(b);
			
			obj_tags = new ArrayList<HWTagItem>();
			RapaGUI.addTagItem(obj_tags, -2147483419, ll);

			if(!fixed_width)
				hsizable = true;
			else
				hsizable = false;
			h = -1;
			v = editor;
			// The type is set last because it depends on the requester mode: 37 for font, 36 for
			// drawers only, 35 for file.
			type = (is_font) ? 37 : ((drawers_only) ? 36 : 35);
		}
		else if(class_name.equals("Popobject.mui"))
		{
			type = 38;
			ArrayList<String> entries2 = (ArrayList<String>) HWTagItem.GetObjectTagItem(create_tags, -2147483537);
			String contents = HWTagItem.GetStringTagItem(create_tags, -2143121411);
			MyAutoCompleteTextView auto = new MyAutoCompleteTextView(HollywoodActivity.getContext());
			int idn = (comboBoxCount++);
			auto.setSingleLine();
			auto.setId(idn);
			// With a threshold this high, typing never opens suggestions. The list only appears
			// through the "..." button.
			auto.setThreshold(4096);
			
			if(entries2 == null)
				entries2 = new ArrayList<String>();
				
			auto.setAdapter(new ArrayAdapter<String>(HollywoodActivity.getContext(), android.R.layout.simple_spinner_dropdown_item, entries2));
			
			if(contents != null)
				auto.setText(contents);

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.weight = 1.0f;
			auto.setLayoutParams(param);
			Button b = new Button(HollywoodActivity.getContext());
			b.setText("...");
			final MyAutoCompleteTextView a2 = auto;
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					RapaGUI.showDropDown(a2);
				}});
			
			b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.addView(auto);
			ll.addView(b);
			
			obj_tags = new ArrayList<HWTagItem>();
			// The entries list goes under the entries tag and the row layout under -2147483419,
			// like the other pop widgets.
			RapaGUI.addTagItem(obj_tags, -2143157485, entries2);
			RapaGUI.addTagItem(obj_tags, -2147483419, ll);

			if(!fixed_width)
				hsizable = true;
			else
				hsizable = false;
			h = -1;
			v = auto;
		}
		else if(class_name.equals("Image.mui"))
		{
			type = 32;
			BitmapDrawable image = (BitmapDrawable) HWTagItem.GetObjectTagItem(create_tags, -2147483565);
			ImageView iv = new ImageView(HollywoodActivity.getContext());
			iv.setImageDrawable(image);
			v = iv;
			// An image always keeps its intrinsic size and never stretches.
			w = -1;
			h = -1;
			hsizable = false;
			vsizable = false;
		}
		else if(class_name.equals("_Hollywood.mui"))
		{
			type = 33;
			Long cmds_ptr = (Long) HWTagItem.GetObjectTagItem(create_tags, -2147483497);
			HollywoodSurface hs = new HollywoodSurface(HollywoodActivity.getContext());
			// Passes the raw w and h, which may still be -1 here.
			hs.setData(w, h, cmds_ptr, true);
			v = hs;
			// This widget stretches only when the size tag was given and is not fixed.
			vsizable = (have_vsize && !fixed_height) ? true:false;
			hsizable = (have_hsize && !fixed_width) ? true:false;
		}
		else if(class_name.equals("_Scrollcanvas.mui"))
		{
			type = 10;
			Long cmds_ptr = (Long) HWTagItem.GetObjectTagItem(create_tags, -2147483497);
			int pixel_space = HWTagItem.GetTagItem(create_tags, -2147483496);
			int item_space = HWTagItem.GetTagItem(create_tags, -2147483495);
			int frame_space = HWTagItem.GetTagItem(create_tags, -2147483492, 1);
			boolean fixed_wh = HWTagItem.GetBoolTagItem(create_tags, -2147483396);
			boolean auto_size = HWTagItem.GetBoolTagItem(create_tags, -2147483493, true);
			boolean scale_mode = HWTagItem.GetBoolTagItem(create_tags, -2147483401, fixed_wh);
			
			// In scale mode the spacings are treated as dp and converted to pixels.
			if(scale_mode)
			{
				pixel_space = dpToPx(pixel_space);
				item_space = dpToPx(item_space);
				frame_space = dpToPx(frame_space);
			}
			
			v = new MyScrollCanvas(HollywoodActivity.getContext(), pixel_space, item_space, frame_space, auto_size, scale_mode, cmds_ptr, false, 0, 0, 0, null);
			vsizable = (!fixed_height);
			hsizable = (!fixed_width);
		}
		else if(class_name.equals("Scrollgroup.mui"))
		{
			type = 9;
			LinearLayout ll = (LinearLayout) HWTagItem.GetObjectTagItem(create_tags, -2143153567);
			ScrollView sv = new ScrollView(HollywoodActivity.getContext());
			sv.setFillViewport(true);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			param.weight = 1.0f;
			ll.setLayoutParams(param);
			sv.addView(ll);
			v = sv;
			vsizable = (!fixed_height);
			hsizable = (!fixed_width);
		}
		else if(class_name.equals("Scrollbar.mui"))
		{
			type = 31;
			boolean sb_vertical = HWTagItem.GetBoolTagItem(create_tags, -2143095565);
			int min = HWTagItem.GetTagItem(create_tags, -2143103822);
			int max = HWTagItem.GetTagItem(create_tags, -2143093797);
			int page = HWTagItem.GetTagItem(create_tags, -2143093082);
			int px_sc = HWTagItem.GetTagItem(create_tags, -2143130617, 1);
			// Scale mode defaults to the value of the tag -2147483396 that _Scrollcanvas also
			// reads.
			boolean scale_mode = HWTagItem.GetBoolTagItem(create_tags, -2147483395, HWTagItem.GetBoolTagItem(create_tags, -2147483396));
			
			if(scale_mode)
			{
				min = dpToPx(min);
				max = dpToPx(max);
				page = dpToPx(page);
				px_sc = dpToPx(px_sc);
			}

			MyScrollCanvas msb = new MyScrollCanvas(HollywoodActivity.getContext(), 0, 0, px_sc, false, scale_mode, 0L, sb_vertical, min, max, page, null);
			// The scrollbar's thickness fixes the cross dimension: width for horizontal, height
			// for vertical. The bar stretches only along the other axis.
			int psize = msb.getScrollbarSize();
			if(!sb_vertical)
				w = psize;
			else
				h = psize;
				
			vsizable = (!sb_vertical && !fixed_height);
			hsizable = (sb_vertical && !fixed_width);
				
			v = msb;
		}
		else if(class_name.equals("Busy.mcc"))
		{
			type = 44;
			vsizable = (have_vsize && !fixed_height);
			hsizable = (!fixed_width);
			v = new ProgressBar(HollywoodActivity.getContext(), null, android.R.attr.progressBarStyleHorizontal);
		}
		else if(class_name.equals("Register.mui"))
		{
			type = 12;
			ArrayList entries = (ArrayList) HWTagItem.GetObjectTagItem(create_tags, -2147483599);
			ArrayList entries2 = (ArrayList) HWTagItem.GetObjectTagItem(create_tags, -2143119380);
			ArrayList entries3 = (ArrayList) HWTagItem.GetObjectTagItem(create_tags, -2147483531);
			// -1000 means no active page given, and it is replaced by page 0 below.
			int active = HWTagItem.GetTagItem(create_tags, -2143141479, -(1000));
			
			TabWidget tabw = new TabWidget(HollywoodActivity.getContext());
			// TabHost.setup looks up these system ids, so they must be set before setup is called.
			tabw.setId(android.R.id.tabs);
			FrameLayout tabc = new FrameLayout(HollywoodActivity.getContext());
			tabc.setMeasureAllChildren(true);
			tabc.setId(android.R.id.tabcontent);
			tabc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			LinearLayout lll = new LinearLayout(HollywoodActivity.getContext());
			lll.setOrientation(LinearLayout.VERTICAL);

			lll.addView(tabw);
			lll.addView(tabc);

			TabHost tabhost = new TabHost(HollywoodActivity.getContext(), null);
			tabhost.setMeasureAllChildren(true);
			tabhost.addView(lll);
			tabhost.setup();

			fillTabWidget(tabhost, entries, entries2, entries3);
			
			// Size the widget to the largest page
			w = 0;
			h = 0;
			for(int i = 0; i < entries.size(); i++)
			{
				setActivePage(tabhost, i, false);
				tabhost.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				if(tabhost.getMeasuredWidth() > w)
					w = tabhost.getMeasuredWidth();
				if(tabhost.getMeasuredHeight() > h)
					h = tabhost.getMeasuredHeight();
			}

			// Every page is activated once more before the real active page is chosen.
			for(int i = 0; i < entries.size(); i++)
				setActivePage(tabhost, i, false);

			if(active == -(1000))
				active = 0;
			
			setActivePage(tabhost, active, false);
			v = tabhost;
			hsizable = true;
			vsizable = true;
		}
		else if(class_name.equals("Group.mui") || class_name.equals("Virtgroup.mui"))
		{
			LinearLayout ll = null;
			boolean hg = HWTagItem.GetBoolTagItem(create_tags, -2143136917);
			boolean c_or_f = HWTagItem.GetBoolTagItem(create_tags, -2143114140);
			// One spacing tag, when present, sets both directions. Otherwise the separate x and y
			// tags apply, each defaulting to 4.
			int xspace = HWTagItem.GetTagItem(create_tags, -2143123859, -1);
			int e_sp = HWTagItem.GetTagItem(create_tags, -2147483510, 4);
			int yspace;
			
			// One spacing for both directions, otherwise separate values
			if(xspace != -1)
				yspace = xspace;
			else
			{
				xspace = HWTagItem.GetTagItem(create_tags, -2143107503, 4);
				yspace = HWTagItem.GetTagItem(create_tags, -2143100481, 4);
			}
			
			ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation((hg) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			
			// Create padding borders
			boolean have_borders = (xspace != 0 && hg) || (yspace != 0 && !hg);
			if(have_borders)
			{
				ShapeDrawable mmm = new ShapeDrawable();
				mmm.setAlpha(0);
				if(hg)
					mmm.setIntrinsicWidth(dpToPx(xspace));
				if(!hg)
					mmm.setIntrinsicHeight(dpToPx(yspace));
				ll.setDividerDrawable(mmm);
				ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			}
			
			// If frame mode set border
			if(c_or_f)
			{
				GradientDrawable gd = new GradientDrawable();
				gd.setColor(Color.TRANSPARENT);
				// Frame mode draws a 1dp black border. The inner spacing defaults to 4dp, and 0
				// skips the padding.
				gd.setStroke(dpToPx(1), 0xFF000000);
				ll.setBackground(gd);
				
				if(e_sp != 0)
				{
					e_sp = dpToPx(e_sp);
					ll.setPadding(e_sp, e_sp, e_sp, e_sp);
				}
			}

			HWWidget hw = new HWWidget();
			// The group's default size and sizability come from calcGroupLayout, which also fills
			// ll with the children.
			calcGroupLayout(ll, create_tags, null, hg, hw);
			w = hw.DefWidth;
			h = hw.DefHeight;
			hsizable = hw.HSizable;
			vsizable = hw.VSizable;
			table_layout = hw.HaveTableLayout;
			v = ll;
			type = (hg) ? 7 : 6;
		}
		else if(class_name.equals("HTMLview.mcc"))
		{
			type = 42;
			String document = HWTagItem.GetStringTagItem(create_tags, -1392496599);
			// The value read here is discarded.
			HWTagItem.GetStringTagItem(create_tags, -2147483526);
			String contents = HWTagItem.GetStringTagItem(create_tags, -1392496635);
			
			WebView wv = new WebView(HollywoodActivity.getContext());
			wv.getSettings().setBuiltInZoomControls(true);
			wv.getSettings().setDisplayZoomControls(false);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.setWebViewClient(new MyWebViewClient(wv));
			
			// Document has higher priority
			if(document != null)
				wv.loadUrl(document);
			else
			if(contents != null)
				wv.loadData(contents, null, null);

			v = wv;
			hsizable = (!fixed_width);
			vsizable = (!fixed_height);
		}
		else if(class_name.equals("Hyperlink.mcc"))
		{
			type = 46;
			String url = HWTagItem.GetStringTagItem(create_tags, -19857357);
			String lbl = HWTagItem.GetStringTagItem(create_tags, -2143094564);
			
			// The label defaults to the URL itself. Neither value is escaped before it becomes
			// HTML.
			String html_link = "<a href=\"" + url + "\">" + ((lbl != null) ? lbl : url) + "</a>";
			
			TextView tv = new TextView(HollywoodActivity.getContext());
			tv.setText(Html.fromHtml(html_link));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			w = -1;
			h = -1;
			hsizable = false;
			
			v = tv;
		}
		else if(class_name.equals("_Statusbar.mui"))
		{
			type = 43;
			int columns = HWTagItem.GetTagItem(create_tags, -2147483584);
			ArrayList sb_text = (ArrayList) HWTagItem.GetObjectTagItem(create_tags, -2147483582);
			int widths[] = (int[]) HWTagItem.GetObjectTagItem(create_tags, -2147483583);
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(param);
			
			// Positive widths are fixed sizes, negative ones are weights
			for(int i = 0; i < columns; i++)
			{
				TextView tv = new TextView(HollywoodActivity.getContext());
				LinearLayout.LayoutParams param_l = new LinearLayout.LayoutParams((widths[i] > 0) ? dpToPx(widths[i]):0, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(widths[i] < 0)
					param_l.weight = -widths[i];
				tv.setLayoutParams(param_l);	
				tv.setText((CharSequence) sb_text.get(i));
				ll.addView(tv);
				if(font_name != null || font_size != 0 || font_style != 0)
					 setFont(tv, font_name, font_size, font_style, (font_name == null && font_style == 0), null);
			}
			
			w = -1;
			h = -1;
			hsizable = true;
			v = ll;
		}
		else if(class_name.equals("_Accelerator.mui"))
		{
			type = 45;
			v = new Space(HollywoodActivity.getContext());
		}
		else if(class_name.equals("_Colgroup.mui"))
		{
			type = 8;
			int columns = HWTagItem.GetTagItem(create_tags, -2143095786);
			int valign = getGroupVAlign(create_tags);
			// Tracks per column whether any cell stretches horizontally, so the whole table column
			// can be made stretchable at the end.
			boolean stretch[] = new boolean[columns];
			int row_sizes[] = new int[columns];
			// One spacing tag, when present, sets both directions. Otherwise the separate x and y
			// tags apply, each defaulting to 4.
			int yspace = HWTagItem.GetTagItem(create_tags, -2143123859, -1);
			int xspace;
			
			// One spacing for both directions, otherwise separate values
			if(yspace != -1)
				xspace = yspace;
			else
			{
				xspace = HWTagItem.GetTagItem(create_tags, -2143107503, 4);
				yspace = HWTagItem.GetTagItem(create_tags, -2143100481, 4);
			}
			
			TableLayout tl = new TableLayout(HollywoodActivity.getContext());
			if(yspace != 0)
			{
				ShapeDrawable mmm = new ShapeDrawable();
				mmm.setAlpha(0);
				mmm.setIntrinsicHeight(dpToPx(yspace));
				tl.setDividerDrawable(mmm);
				tl.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			}
			
			int row_layout = calcRowLayout(create_tags, 0, columns, row_sizes);
			TableRow row = null;
			boolean row_vsizable = false;
			int col = 0;
			
			// Only child tags are placed. Children fill rows left to right, and a new row starts
			// after every `columns` children.
			for(int i = 0; i < create_tags.size(); i++)
			{
				HWTagItem item = create_tags.get(i);
				
				if(item.Tag != -2143148314)
					continue;
				
				View child = (View) item.ObjectData;
				HWWidget hw = (HWWidget) child.getTag();
				// A child with a wrapper view stored under -2147483419 is added through that
				// wrapper.
				HWTagItem top = findWidgetTag(child, -2147483419);
				if(top != null)
					child = (View) top.ObjectData;
				
				// Start a new row, weighted if any of its children is vertically sizable
				if(row == null)
				{
					// Looks ahead over this row's children. If any of them is vertically sizable,
					// the row gets weight 1 and the whole table becomes vertically sizable.
					int k = i;
					int n = 0;
					while(n < columns)
					{
						HWTagItem item2 = create_tags.get(k);
						if(item2.Tag == -2143148314)
						{
							if(((HWWidget) ((View) item2.ObjectData).getTag()).VSizable)
							{
								row_vsizable = true;
								vsizable = true;
								break;
							}
							n++;
						}
						k++;
					}
					
					TableLayout.LayoutParams rparam = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
					if(row_vsizable)
						rparam.weight = 1.0f;
					row = new TableRow(HollywoodActivity.getContext());
					row.setLayoutParams(rparam);
					if(xspace != 0)
					{
						ShapeDrawable mmm = new ShapeDrawable();
						mmm.setAlpha(0);
						mmm.setIntrinsicWidth(dpToPx(xspace));
						row.setDividerDrawable(mmm);
						row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
					}
					tl.addView(row);
				}
				
				// -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
				int ch = hw.VSizable ? -1 : -2;
				// Only types for which mustConvertToHPixels returns true have their default width
				// converted from dp.
				int cw = (hw.DefWidth != -1) ? (mustConvertToHPixels(hw.Type) ? dpToPx(hw.DefWidth) : hw.DefWidth) : -1;
				
				if(hw.Type == 33)
				{
					if(hw.DefHeight != -1)
						ch = hw.DefHeight;
				}
				else
					ch = (hw.VSizable && (row_sizes[col] < row_layout || row_layout == 0)) ? -1 : -2;
				
				TableRow.LayoutParams cparam = new TableRow.LayoutParams(cw, ch);
				if(hw.HSizable)
				{
					stretch[col] = true;
					cparam.weight = 1.0f;
					hsizable = true;
				}
				if(!hw.HSizable && hw.Type == 30)
					cparam.gravity = mapAlign(HWTagItem.GetTagItem(hw.CreateTags, -2147483638, 2));
				if(!hw.VSizable)
					cparam.gravity |= valign;
				
				child.setLayoutParams(cparam);
				row.addView(child);
				if(!hw.ShowMe)
					child.setVisibility(View.GONE);
				
				col++;
				if(col == columns)
				{
					// The next row's layout is computed from the tag after the last child of this
					// row.
					row_layout = calcRowLayout(create_tags, i + 1, columns, row_sizes);
					row = null;
					row_vsizable = false;
					col = 0;
				}
			}
			
			for(int i = 0; i < columns; i++)
				if(stretch[i])
					tl.setColumnStretchable(i, true);
			
			v = tl;
			w = -1;
			h = -1;
		}
		else if(class_name.equals("Window.mui"))
		{
			type = 1;
			View root = (View) HWTagItem.GetObjectTagItem(create_tags, -2143106139);
			boolean no_bar = HWTagItem.GetBoolTagItem(create_tags, -2143118471);
			int spacing = HWTagItem.GetTagItem(create_tags, -2147483530, 8);
			HWWidget hw = (HWWidget) root.getTag();
			// A root that is only vertically sizable gets a horizontal inner layout, so the
			// spacers centre it horizontally. Otherwise the spacers centre it vertically.
			boolean vonly = (hw.VSizable && !hw.HSizable);
			
			hw.RootObject = true;
			
			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(param);
			
			if(!no_bar)
				ll.addView(createActionBar(HWTagItem.GetStringTagItem(create_tags, -2143113923), HWTagItem.GetStringTagItem(create_tags, -2147483416)));
			
			LinearLayout inner = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			inner.setOrientation((vonly) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			inner.setLayoutParams(param2);
			
			// Center a root object that is not fully sizable between two spacers
			if(!hw.VSizable || !hw.HSizable)
			{
				Space space = new Space(HollywoodActivity.getContext());
				// The weighted spacer has 0 size along the inner layout's axis and fills the other
				// axis.
				LinearLayout.LayoutParams sparam = new LinearLayout.LayoutParams((vonly) ? 0 : -1, (!vonly) ? 0 : -1);
				sparam.weight = 1.0f;
				space.setLayoutParams(sparam);
				inner.addView(space);
			}
			
			// Each direction the root can stretch in becomes MATCH_PARENT; the others wrap their
			// content.
			root.setLayoutParams(new LinearLayout.LayoutParams(hw.HSizable ? -1 : -2, hw.VSizable ? -1 : -2));
			
			if(spacing != 0)
			{
				int px = dpToPx(spacing);
				root.setPadding(px, px, px, px);
			}
			
			inner.addView(root);
			
			if(!hw.VSizable || !hw.HSizable)
			{
				Space space = new Space(HollywoodActivity.getContext());
				LinearLayout.LayoutParams sparam = new LinearLayout.LayoutParams((vonly) ? 0 : -1, (!vonly) ? 0 : -1);
				sparam.weight = 1.0f;
				space.setLayoutParams(sparam);
				inner.addView(space);
			}
			
			ll.addView(inner);
			v = ll;
		}
		else if(class_name.equals("_Dialog.mui"))
		{
			type = 2;
			View root = (View) HWTagItem.GetObjectTagItem(create_tags, -2143106139);
			String title = HWTagItem.GetStringTagItem(create_tags, -2143113923);
			int spacing = HWTagItem.GetTagItem(create_tags, -2147483530, 8);
			boolean back_closes = HWTagItem.GetBoolTagItem(create_tags, -2143117040, true);
			LinearLayout ll = (LinearLayout) root;
			// Buttons hinted 1, 2 and 3 become the dialog's positive, negative and neutral
			// buttons.
			final Button positiveButton = findButtonHint(ll, 1);
			final Button negativeButton = findButtonHint(ll, 2);
			final Button neutralButton = findButtonHint(ll, 3);
			
			if(spacing != 0)
			{
				int px = dpToPx(spacing);
				root.setPadding(px, px, px, px);
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(HollywoodActivity.getContext());
			builder.setView(root);
			// The dialog cannot be cancelled, so closing is left to the back key handler and the
			// script.
			builder.setCancelable(false);
			builder.setTitle(title);
			
			// Hinted buttons are hidden in the layout and shown as dialog buttons instead
			if(positiveButton != null)
			{
				positiveButton.setVisibility(View.GONE);
				// The builder gets a null listener here. The real listeners are attached in
				// onShow, so button clicks raise events instead of dismissing the dialog.
				builder.setPositiveButton(positiveButton.getText(), null);
			}
			if(negativeButton != null)
			{
				negativeButton.setVisibility(View.GONE);
				builder.setNegativeButton(negativeButton.getText(), null);
			}
			if(neutralButton != null)
			{
				neutralButton.setVisibility(View.GONE);
				builder.setNeutralButton(neutralButton.getText(), null);
			}
			
			final AlertDialog alertDialog = builder.create();
			
			if(positiveButton != null || negativeButton != null || neutralButton != null)
			{
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface di)
					{
						if(positiveButton != null)
							alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									RapaGUI.doRapaGUIEvent(positiveButton, -2143144651, 0);
								}
							});
						if(negativeButton != null)
							alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									RapaGUI.doRapaGUIEvent(negativeButton, -2143144651, 0);
								}
							});
						if(neutralButton != null)
							alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v)
								{
									RapaGUI.doRapaGUIEvent(neutralButton, -2143144651, 0);
								}
							});
					}
				});
			}
			
			if(back_closes)
			{
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface di, int keyCode, KeyEvent event)
					{
						// The close event fires only when the back key is released and the press
						// was not cancelled, so one press closes once.
						if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
						{
							RapaGUI.nativeCloseDialogEvent();
							return true;
						}
						return false;
					}
				});
			}
			
			obj_tags = new ArrayList<HWTagItem>();
			// The AlertDialog is kept under -2147483419, and v is only a placeholder Space.
			RapaGUI.addTagItem(obj_tags, -2147483419, alertDialog);
			v = new Space(HollywoodActivity.getContext());
		}
		else if(class_name.equals("Application.mui"))
		{
			type = 0;
			v = new Space(HollywoodActivity.getContext());
		}

		// Create HWWidget top handle for most widgets as special 'cleanup' handlers needed for many types
		if(v != null)
		{
			// The HWWidget is attached before setFont runs, because setFont receives it as hw.
			HWWidget hw = new HWWidget(type, obj_tags, create_tags, w, h, hsizable, vsizable, show, table_layout);
			
			v.setTag(hw);
			
			// Set font for most TextViews after HWWidget's been created to allow special handling
			if(font_name != null || font_size != 0 || font_style != 0)
				if(v instanceof TextView)
					setFont((TextView) v, font_name, font_size, font_style, (font_name == null && font_style == 0), hw);
				else
				if(headers != null)
					for(int i = 0; i < headers.getChildCount(); i++)
						setFont((TextView) headers.getChildAt(i), font_name, font_size, font_style, (font_name == null && font_style == 0), hw);
			
			if(disabled)
				v.setEnabled(false);
		}
			
		return v;
	}
}
