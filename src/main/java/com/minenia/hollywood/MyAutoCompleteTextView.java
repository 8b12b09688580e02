/*
 * An AppCompat auto-complete text field that attaches one MyTextWatcher to itself when built and
 * returns it from getTextWatcher.
 */
package com.minenia.hollywood;

import android.content.Context;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

class MyAutoCompleteTextView extends AppCompatAutoCompleteTextView
{
   MyTextWatcher mTextWatcher;
   
   MyAutoCompleteTextView(Context context)
   {
      super(context);
      
      addTextChangedListener(mTextWatcher = new MyTextWatcher(this, false, -2143121411));
   }
   
   public MyTextWatcher getTextWatcher()
   {
      return mTextWatcher;
   }
}
