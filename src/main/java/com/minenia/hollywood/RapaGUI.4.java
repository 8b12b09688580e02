package com.minenia.hollywood;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

// RapaGUI class
public class RapaGUI
{
		private static CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked)
			{
				RapaGUI.doRapaGUIEvent(button, -2143132341, 0);
			}
		};
		
		private static RadioGroup.OnCheckedChangeListener mOnRadioCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				RapaGUI.doRapaGUIEvent(group, -2143118527, 0);
			}
		};
		
		/**
		 * Applies each tag in tagList to the widget mapped from object and returns an Integer: 1
		 * when the window shown as the current content view was closed and no other window is
		 * open, otherwise 0. A "quiet" tag in the list suppresses the events these changes would
		 * normally raise.
		 */
		public static Object setAttrs(Object object, ArrayList<HWTagItem> tagList)
		{
			boolean quiet = HWTagItem.GetBoolTagItem(tagList, -2143143943);
			ArrayList<Object> mapped = new ArrayList<Object>();
			// mapObject fills mapped with the widget's view at index 0 and its target object at
			// index 1; both are read unconditionally below.
			HWWidget widget = mapObject(object, mapped);
			View widgetView = (View) mapped.get(0);
			Object target = mapped.get(1);
			int returnValue = 0;
			
			for (int tagIndex = 0; tagIndex < tagList.size(); tagIndex++)
			{
				HWTagItem tagItem = tagList.get(tagIndex);
				int tag = tagItem.Tag;
				// Reset for every tag; only the edit-box text case assigns it.
				MyTextWatcher textWatcher = null;
				
				switch (tag)
				{
					case -2147483643:
					case -2147483641:
					case -2147483012:
					case -2147483009:
					case -2143143652:
					case -2143106309:
					case -2143102777:
					{
						ListView listView = (ListView) widgetView;
						MyListViewArrayAdapter listAdapter = (MyListViewArrayAdapter) listView.getAdapter();
						
						switch (tagItem.Tag)
						{
							case -2147483643:
							{
								// The column these list tags act on comes from a separate tag in
								// the same list, not from this item.
								int column = HWTagItem.GetTagItem(tagList, -2147483010);
								ArrayList<ArrayList<HWTagItem>> columns = listAdapter.getColumns();
								
								// The header row only exists when the list was created with
								// headers, so it is only touched then; the column tag is updated
								// either way.
								if (HWTagItem.GetBoolTagItem(widget.CreateTags, -2143142298))
								{
									// 8 is View.GONE and 0 is View.VISIBLE, so a non-zero Data
									// hides the header cell.
									listAdapter.getHeader().getChildAt(column).setVisibility(tagItem.Data != 0 ? 8 : 0);
								}
								addTagItem(columns.get(column), -2147483643, tagItem.Data);
								listAdapter.refreshListView();
								break;
							}
							
							case -2147483641:
							{
								if (HWTagItem.GetBoolTagItem(widget.CreateTags, -2143142298))
								{
									int column = HWTagItem.GetTagItem(tagList, -2147483010);
									((TextView) listAdapter.getHeader().getChildAt(column)).setText((String) tagItem.ObjectData);
								}
								break;
							}
							
							case -2147483012:
							{
								int column = HWTagItem.GetTagItem(tagList, -2147483010);
								
								if (listAdapter.isColumnSortable(column))
								{
									int sortOrder = tagItem.Data;
									
									// Setting the order the column already has does nothing, so no
									// event is raised for it.
									if (listAdapter.getSortOrder(column) == sortOrder)
									{
										break;
									}
									listAdapter.setSortOrder(column, sortOrder, quiet,
											!quiet ? ((Long) HWTagItem.FindTagItem(tagList, -2147483009).ObjectData).longValue() : 0L);
								}
								break;
							}
							
							case -2147483009:
							{
								addWidgetTag(widgetView, -2147483009, tagItem.Data);
								break;
							}
							
							case -2143143652:
							{
								ArrayList<HWListViewRow> listviewRowsList = listAdapter.getRows();
								HWTagItem listviewTagItem = findWidgetTag(widgetView, -2147483418);
								// The selection is kept in a widget tag, not read from the
								// ListView, so the old value here is the last one stored.
								int oldSelection = listviewTagItem.Data;
								int rowCount = listviewRowsList.size();
								int newSelection = tagItem.Data;
								
								// negative values are relative or special positions
								switch (newSelection)
								{
									// Paging moves by 16 rows; for example an old selection of 20
									// with -7 gives 36, which is then clamped to the last row if
									// the list is shorter.
									case -7:
									{
										newSelection = oldSelection + 16;
										break;
									}
									
									case -6:
									{
										newSelection = oldSelection - 16;
										break;
									}
									
									case -5:
									{
										newSelection = oldSelection + 1;
										break;
									}
									
									case -4:
									{
										newSelection = oldSelection - 1;
										break;
									}
									
									case -3:
									{
										newSelection = rowCount - 1;
										break;
									}
									
									case -2:
									{
										newSelection = 0;
										break;
									}
									
									default:
									{
										break;
									}
								}
								
								// -1 passes through unchanged and means no selection; any other
								// negative result, such as 3 - 16, is clamped to row 0.
								if (newSelection < 0 && newSelection != -1)
									newSelection = 0;
								
								// On an empty list rowCount - 1 is -1, so every request ends up as
								// no selection.
								if (newSelection >= rowCount)
									newSelection = rowCount - 1;
								
								if (newSelection != oldSelection)
								{
									listviewTagItem.Data = newSelection;
									
									// -1 is only stored; the ListView is not scrolled for it.
									if (newSelection != -1)
									{
										listView.setSelection(newSelection);
									}
									
									if (quiet == false)
									{
										doRapaGUIEvent(widgetView, -2143143652, 0);
									}
								}
								break;
							}
							
							case -2143106309:
							{
								int column = tagItem.Data;
								
								// Out-of-range columns and the column already sorted by are
								// ignored without error.
								if (column >= 0 && column < listAdapter.getColumnCount() && column != listAdapter.getSortColumn())
								{
									listAdapter.changeSortColumn(widgetView, column, quiet);
								}
								break;
							}
							
							case -2143102777:
							{
								listAdapter.setQuiet(tagItem.Data != 0);
								break;
							}
							
							default:
							{
								break;
							}
						}
						break;
					}
					
					case -2147483586:
					{
						((TextView) widgetView).setText((String) tagItem.ObjectData);
						break;
					}
					
					case -2147483574:
					case -2147483532:
					{
						TabHost tabHost = (TabHost) HWTagItem.GetObjectTagItem(widget.TagList, -2147483410);
						int index = HWTagItem.GetTagItem(widget.TagList, -2147483409);
						HWWidget tabGroup = (HWWidget) tabHost.getTag();
						// Labels and images are stored on the tab group's create tags and updated
						// here first, so later changes read the current values.
						ArrayList<String> pageLabels = (ArrayList<String>) HWTagItem.GetObjectTagItem(tabGroup.CreateTags, -2143119380);
						
						if (tagItem.Tag == -2147483574)
						{
							String newTabText = (String) tagItem.ObjectData;
							pageLabels.set(index, newTabText);
							TextView textView = (TextView) tabHost.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.title);
							textView.setText(newTabText);
						}
						else if (tagItem.Tag == -2147483532)
						{
							ArrayList<BitmapDrawable> pageImages = (ArrayList<BitmapDrawable>) HWTagItem.GetObjectTagItem(tabGroup.CreateTags, -2147483531);
							BitmapDrawable newImage = (BitmapDrawable) tagItem.ObjectData;
							
							pageImages.set(index, newImage);
							
							// pages without a label show the image as their icon
							if (pageLabels.get(index).isEmpty())
							{
								ImageView imageView = (ImageView) tabHost.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.icon);
								imageView.setImageDrawable(newImage);
							}
							else
							{
								TextView textView = (TextView) tabHost.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.title);
								textView.setCompoundDrawablesWithIntrinsicBounds(newImage, null, null, null);
							}
						}
						break;
					}
					
					case -2147483572:
					{
						int[] size = (int[]) tagItem.ObjectData;
						((HollywoodSurface) widgetView).changeHollywoodSize(size[0], size[1]);
						break;
					}
					
					case -2147483565:
					{
						((ImageView) widgetView).setImageDrawable((BitmapDrawable) tagItem.ObjectData);
						break;
					}
					
					case -2147483550:
					case -2147483533:
					case -1392508917:
					{
						((TextView) widgetView).setGravity(mapAlign(tagItem.Data) | 0x30);
						break;
					}
					
					case -2147483542:
					case -2143094564:
					{
						// Type 46 keeps its link target: the first URL span of the current text is
						// reused and only the link text is replaced. This needs at least one span,
						// or urls[0] throws.
						if (widget.Type == 46)
						{
							TextView textView = (TextView) widgetView;
							CharSequence currText = textView.getText();
							URLSpan[] urls = new SpannableStringBuilder(currText).getSpans(0, currText.length(), URLSpan.class);
							
							textView.setText(Html.fromHtml("<a href=\"" + urls[0].getURL() + "\">" + (String) tagItem.ObjectData + "</a>"));
							break;
						}
						
						// The create tag is updated as well so the stored label matches what is
						// shown.
						HWTagItem.FindTagItem(widget.CreateTags, tagItem.Tag).ObjectData = tagItem.ObjectData;
						TextView textView = (TextView) widgetView;
						String text = (String) tagItem.ObjectData;
						
						// Type 20 shows the text as given; all other types pass it through
						// convLabelString first.
						if (widget.Type != 20)
						{
							text = convLabelString(text, widget.CreateTags);
						}
						textView.setText(text);
						break;
					}
					
					case -2147483526:
					case -1392496635:
					case -1392496599:
					{
						WebView webView = (WebView) widgetView;
						String text = (String) tagItem.ObjectData;
						
						if (tagItem.Tag == -1392496635)
						{
							webView.loadData(text, null, null);
						}
						else if (tagItem.Tag == -1392496599)
						{
							webView.loadUrl(text);
						}
						break;
					}
					
					case -2147483486:
					case -2143103822:
					case -2143093797:
					case -2143093082:
					{
						MyScrollCanvas scrollView = (MyScrollCanvas) widgetView;
						int value;
						
						// With auto-scaling on, the value is given in dp and turned into pixels
						// before any of the cases below use it.
						if (scrollView.isAutoScale())
						{
							value = dpToPx(tagItem.Data);
						}
						else
						{
							value = tagItem.Data;
						}
						
						switch (tagItem.Tag)
						{
							case -2147483486:
							{
								if (tagItem.ObjectData instanceof HollywoodSurface)
								{
									HollywoodSurface surface = (HollywoodSurface) tagItem.ObjectData;
									
									if (scrollView.isHoriz())
									{
										surface.mHorizBar = scrollView;
										// The continue statements in this block move straight on
										// to the next tag and skip the outer break.
										continue;
									}
									surface.mVertBar = scrollView;
								}
								continue;
							}
							
							case -2143103822:
							{
								int scrollX;
								int scrollY;
								
								if (scrollView.isHoriz())
								{
									scrollX = value;
									scrollY = scrollView.getScrollY();
								}
								else
								{
									scrollX = scrollView.getScrollX();
									scrollY = value;
								}
								scrollView.doScrollTo(scrollX, scrollY, quiet);
								continue;
							}
							
							case -2143093797:
							{
								if (scrollView.isHoriz())
								{
									scrollView.mVirtWidth = value;
								}
								else
								{
									scrollView.mVirtHeight = value;
								}
								// A zero scroll is forced so the view applies the new virtual size
								// at once.
								scrollView.doScrollBy(0.0F, 0.0F, true, false);
								continue;
							}
							
							case -2143093082:
							{
								if (scrollView.isHoriz())
								{
									scrollView.mVisibleWidth = value;
								}
								else
								{
									scrollView.mVisibleHeight = value;
								}
								scrollView.doScrollBy(0.0F, 0.0F, true, false);
								continue;
							}
							
							default:
							{
								continue;
							}
						}
					}
					
					case -2147483416:
					case -2143113923:
					{
						HWTagItem.FindTagItem(widget.CreateTags, tagItem.Tag).ObjectData = tagItem.ObjectData;
						
						// Dialogs take the title directly; other widgets set the title or subtitle
						// of the activity's action bar, if it has one.
						if (target instanceof AlertDialog)
						{
							((AlertDialog) target).setTitle((String) tagItem.ObjectData);
							break;
						}
						
						ActionBar actionBar = HollywoodActivity.mSingleton.getSupportActionBar();
						
						if (actionBar != null)
						{
							if (tagItem.Tag == -2143113923)
							{
								actionBar.setTitle((String) tagItem.ObjectData);
								break;
							}
							actionBar.setSubtitle((String) tagItem.ObjectData);
						}
						break;
					}
					
					case -2147483392:
					{
						HWTagItem.FindTagItem(widget.CreateTags, tagItem.Tag).Data = tagItem.Data;
						int mode = tagItem.Data;
						// Mode 1 maps to 1, mode 2 to 3, and any other mode to 0, before it is
						// passed to switchToOrientation.
						int orientation = mode != 1 ? mode != 2 ? 0 : 3 : 1;
						HollywoodActivity.mSingleton.switchToOrientation(orientation);
						break;
					}
					
					case -2147483047:
					{
						// Only the target's type is checked, but the font is applied to
						// widgetView.
						if (target instanceof TextView)
						{
							setFont((TextView) widgetView, (String) tagItem.ObjectData, 0, 0, false, widget);
						}
						break;
					}
					
					case -2147483046:
					{
						if (target instanceof TextView)
						{
							setFont((TextView) widgetView, null, tagItem.Data, 0, true, widget);
						}
						break;
					}
					
					case -2147483045:
					{
						if (target instanceof TextView)
						{
							setFont((TextView) widgetView, null, 0, tagItem.Data, false, widget);
						}
						break;
					}
					
					case -2143152248:
					{
						Spinner spinner = (Spinner) widgetView;
						int selectedItemPos = spinner.getSelectedItemPosition();
						int count = spinner.getCount();
						int newPos = tagItem.Data;
						
						// -2 selects the previous entry, -1 the next one, both wrapping around
						if (newPos == -2)
						{
							newPos = selectedItemPos - 1;
							if (newPos < 0)
								newPos = count - 1;
						}
						else if (newPos == -1)
						{
							newPos = selectedItemPos + 1;
							if (newPos == count)
								newPos = 0;
						}
						
						// On an empty spinner count - 1 is -1, which the next check raises back to
						// 0.
						if (newPos >= count)
							newPos = count - 1;
						
						if (newPos < 0)
							newPos = 0;
						
						if (newPos != selectedItemPos)
						{
							HWTagItem spinnerTagItem = findWidgetTag(widgetView, -2143152248);
							
							if (quiet && spinnerTagItem != null)
							{
								// Each quiet change bumps the ignore count once, so the selection
								// event that setSelection raises is not passed on.
								spinnerTagItem.IgnoreCount++;
							}
							spinner.setSelection(newPos);
						}
						break;
					}
					
					case -2143151938:
					case -2143136214:
					case -2143117085:
					case -2143113713:
					{
						HWMenuItem menuItem = (HWMenuItem) target;
						
						switch (tagItem.Tag)
						{
							case -2143151938:
							case -2143117085:
							{
								menuItem.Name = (String) tagItem.ObjectData;
								break;
							}
							
							case -2143136214:
							{
								HollywoodActivity.selectMenuItem(menuItem, tagItem.Data != 0);
								break;
							}
							
							case -2143113713:
							{
								HollywoodActivity.enableMenuItem(menuItem, tagItem.Data != 0);
								break;
							}
							
							default:
							{
								break;
							}
						}
						HollywoodActivity.mSingleton.invalidateOptionsMenu();
						break;
					}
					
					case -2143144351:
					{
						// This tag means "disabled", so a non-zero Data turns the view off.
						widgetView.setEnabled(tagItem.Data == 0);
						break;
					}
					
					case -2143141479:
					{
						setActivePage((TabHost) widgetView, tagItem.Data, quiet);
						break;
					}
					
					case -2143132341:
					{
						boolean doDeactivate = (findWidgetTag(widgetView, -2143132341) != null);
						CompoundButton button = (CompoundButton) widgetView;
						
						// The checked listener is detached only while quiet, so setChecked raises
						// no event, and it is put back right after. A widget without the tag keeps
						// whatever listener it has.
						if (quiet && doDeactivate)
						{
							button.setOnCheckedChangeListener(null);
						}
						button.setChecked(tagItem.Data != 0);
						if (quiet && doDeactivate)
						{
							button.setOnCheckedChangeListener(mOnCheckedChangeListener);
						}
						break;
					}
					
					case -2143127259:
					{
						((View) tagItem.ObjectData).requestFocus();
						break;
					}
					
					case -2143125809:
					case -1392508851:
					{
						((EditText) widgetView).setHint((String) tagItem.ObjectData);
						break;
					}
					
					case -2143122784:
					{
						if (target instanceof AlertDialog)
						{
							AlertDialog dialog = (AlertDialog) target;
							
							if (tagItem.Data != 0)
							{
								showDialog(widget, dialog);
								break;
							}
							dialog.dismiss();
							break;
						}
						
						if (tagItem.Data != 0)
						{
							// A window that is already open is not shown again or added twice to
							// the list.
							if (HollywoodActivity.mOpenWindows.contains(widgetView))
							{
								break;
							}
							showWindow(widgetView);
							HollywoodActivity.mOpenWindows.add(widgetView);
							break;
						}
						
						int windowIndex = HollywoodActivity.mOpenWindows.indexOf(widgetView);
						
						if (windowIndex != -1)
						{
							// mOpenWindows keeps the open windows in order. If the closed window
							// was the current one, the window at the same index, or the one before
							// it when the last was removed, becomes current.
							boolean wasLast = (windowIndex == HollywoodActivity.mOpenWindows.size() - 1);
							HollywoodActivity.mOpenWindows.remove(windowIndex);
							HollywoodActivity.sendDisplayDeactivationMessage();
							
							if (widgetView == HollywoodActivity.mCurrentContentView)
							{
								if (HollywoodActivity.mOpenWindows.size() > 0)
								{
									ArrayList<View> openWindows = HollywoodActivity.mOpenWindows;
									
									if (wasLast)
									{
										windowIndex--;
									}
									HollywoodActivity.cycleToOpenWindow(openWindows.get(windowIndex));
									break;
								}
								// the last open window has been closed
								returnValue = 1;
							}
						}
						break;
					}
					
					case -2143122129:
					{
						// Bringing a window to the front only works for windows that are already
						// open.
						if (HollywoodActivity.mOpenWindows.contains(widgetView) && tagItem.Data != 0)
						{
							showWindow(widgetView);
						}
						break;
					}
					
					case -2143121411:
					{
						boolean doTurnOffEnabled = (findWidgetTag(widgetView, -2143121411) != null);
						EditText editBox = (EditText) widgetView;
						
						if (widgetView instanceof MyEditText)
						{
							textWatcher = ((MyEditText) widgetView).getTextWatcher();
						}
						else if (widgetView instanceof MyAutoCompleteTextView)
						{
							textWatcher = ((MyAutoCompleteTextView) widgetView).getTextWatcher();
						}
						
						// Assumes a widget with this tag is one of the two custom edit types;
						// otherwise textWatcher is still null here.
						if (quiet && doTurnOffEnabled)
						{
							textWatcher.setEnableListener(false);
						}
						
						editBox.setText((String) tagItem.ObjectData);
						
						if (quiet && doTurnOffEnabled)
						{
							textWatcher.setEnableListener(true);
						}
						break;
					}
					
					case -2143118527:
					{
						RadioGroup group = (RadioGroup) widgetView;
						int index = tagItem.Data;
						
						// Indices outside the group's children are ignored.
						if (index >= 0 && index < group.getChildCount())
						{
							boolean doDeactivate = (findWidgetTag(widgetView, -2143118527) != null);
							
							if (quiet && doDeactivate)
							{
								group.setOnCheckedChangeListener(null);
							}
							((RadioButton) group.getChildAt(index)).setChecked(true);
							if (quiet && doDeactivate)
							{
								group.setOnCheckedChangeListener(mOnRadioCheckedChangeListener);
							}
						}
						break;
					}
					
					case -2143118424:
					{
						// Here a non-zero Data means visible, so 0 maps to View.GONE.
						widgetView.setVisibility(tagItem.Data != 0 ? 0 : 8);
						break;
					}
					
					case -2143116796:
					{
						setPopColor(widgetView, tagItem.Data, quiet);
						break;
					}
					
					case -2143113670:
					case -2143096611:
					{
						ProgressBar progressBar = (ProgressBar) widgetView;
						int progress = tagItem.Data;
						int maxLevel = progressBar.getMax();
						// Only the value tag suppresses the listener; the second tag in this case
						// always notifies.
						boolean doDeactivate = (tagItem.Tag == -2143113670 && findWidgetTag(widgetView, -2143113670) != null);
						
						if (progress < 0)
							progress = 0;
						// This sets maxLevel to the clamped progress, so values above the maximum
						// pass on to setProgress unchanged.
						if (progress <= maxLevel)
							maxLevel = progress;
						
						if (quiet && doDeactivate)
						{
							((SeekBar) progressBar).setOnSeekBarChangeListener(null);
						}
						progressBar.setProgress(maxLevel);
						if (quiet && doDeactivate)
						{
							((SeekBar) progressBar).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
						}
						break;
					}
					
					case -2143109925:
					case -2143103094:
					{
						// Unlike other cases, the listener is detached here whether or not quiet
						// is set.
						boolean doDeactivate = (tagItem.Tag == -2143103094 && findWidgetTag(widgetView, -2143113670) != null);
						
						if (doDeactivate)
						{
							((SeekBar) widgetView).setOnSeekBarChangeListener(null);
						}
						((ProgressBar) widgetView).setMax(tagItem.Data);
						if (doDeactivate)
						{
							((SeekBar) widgetView).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
						}
						break;
					}
					
					case -2143104662:
					{
						TextView textView = (TextView) widgetView;
						boolean scroll = HWTagItem.GetBoolTagItem(widget.CreateTags, -2147483549);
						setText(textView, (String) tagItem.ObjectData, scroll, false);
						break;
					}
					
					case -2061826159:
					case -1392508862:
					{
						((EditText) widgetView).setSelection(tagItem.Data);
						break;
					}
					
					case -1392508926:
					{
						boolean doTurnOffEnabled = (findWidgetTag(widgetView, -1392508853) != null);
						boolean styled = HWTagItem.GetBoolTagItem(widget.CreateTags, -2147483548);
						MyEditText editBox = (MyEditText) widgetView;
						
						if (doTurnOffEnabled)
						{
							editBox.getTextWatcher().setEnableListener(false);
						}
						setText(editBox, (String) tagItem.ObjectData, styled, false);
						if (doTurnOffEnabled)
						{
							editBox.getTextWatcher().setEnableListener(true);
						}
						// Text set from code counts as unmodified, so the change flag is cleared
						// after the text is replaced.
						editBox.getTextWatcher().setChangeFlag(false, false);
						break;
					}
					
					case -1392508900:
					case -1392508899:
					case -1392508898:
					case -1392508882:
					{
						EditText editBox = (EditText) widgetView;
						int selectionStart = Selection.getSelectionStart(editBox.getText());
						int selectionEnd = Selection.getSelectionEnd(editBox.getText());
						
						// styles only apply to a non-empty selection
						if (selectionStart != -1 && selectionEnd != -1 && selectionStart != selectionEnd)
						{
							int styleType;
							
							// -1392508882 uses style type 1, the other three tags use style type
							// 2, and Data is passed both as an on/off flag and as its raw value.
							if (tagItem.Tag != -1392508882)
							{
								switch (tagItem.Tag)
								{
									case -1392508900:
									case -1392508899:
									case -1392508898:
									{
										styleType = 2;
										break;
									}
									
									default:
									{
										styleType = 0;
										break;
									}
								}
							}
							else
							{
								styleType = 1;
							}
							setTextStyle(editBox, selectionStart, selectionEnd, styleType, tagItem.Data != 0, tagItem.Data);
							((MyEditText) editBox).getTextWatcher().setChangeFlag(true, true);
						}
						break;
					}
					
					case -1392508853:
					{
						((MyEditText) widgetView).getTextWatcher().setChangeFlag(tagItem.Data != 0, false);
						break;
					}
					
					case -19857357:
					{
						TextView textView = (TextView) widgetView;
						// Wraps the current text in a link to the given address; existing spans
						// are lost because getText is turned into a plain string.
						textView.setText(Html.fromHtml("<a href=\"" + (String) tagItem.ObjectData + "\">" + textView.getText() + "</a>"));
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
			
			// 1 tells the caller the last open window was closed; otherwise 0.
			return new Integer(returnValue);
		}
}
