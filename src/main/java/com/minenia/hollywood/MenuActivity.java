/*
 * Lists the applet files found in a folder on external storage, sorted and without extension, and
 * starts HollywoodDelegate with the chosen name and an option string. Storage access is obtained
 * first according to the API level: all-files access through a settings screen from API 30, the
 * WRITE_EXTERNAL_STORAGE runtime permission from API 23 to 29, and nothing earlier. fillListView
 * is then called directly, from onRequestPermissionsResult, or from onResume once access exists.
 * optSel holds the option state shared by the options dialog and the click handler, and optSelC is
 * the snapshot that Cancel restores.
 */
package com.minenia.hollywood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

// this is the main menu of the Android version of Hollywood, it shows the applets contained in the Hollywood directory and lets
// the user launch them. in addition, this menu offers some options to change the way applets are shown.
public class MenuActivity extends AppCompatActivity
{
   public static final String TAG = "Hollywood";

   private ListView listView;
   private ArrayList<String> names;
   private AppCompatActivity myActivity;

   private String hwVersion, copyrightYear, buildPlatform, buildDate, buildArch, buildBeta;

   /**
    * optItems, optMap, optSel and optSelC are read by the same index, so all four must keep the
    * same length and order; entries 0 and 1 are kept mutually exclusive.
    */
   private final CharSequence[] optItems = 
   {
      "Full screen (auto scale)", "Full screen (layer scale)", "Keep proportions",
      "Interpolate", "Hide action bar", "Hide options menu",
      "Keep screen on", "No sound"
   };
   
   private final String[] optMap =
   {
      "-autoscale", "-layerscale", "-keepproportions",
      "-smoothscale", "-hidetitlebar", "-hideoptionsmenu",
      "-keepscreenon", "-nosound"                                   
   };
   
   /**
    * Defaults: interpolate and keep screen on are checked.
    */
   private boolean[] optSel =
   {
      false, false, false, true, false, false, true, false
   };
   
   /**
    * Copy of optSel taken when the options dialog opens.
    */
   private boolean[] optSelC =
   {
      false, false, false, false, false, false, false, false
   };
   
   /**
    * Set when the list holds only the placeholder entry, so clicks on it are ignored.
    */
   private boolean noApplets = false;
   /**
    * Keeps onResume from filling the list a second time.
    */
   private boolean listViewFilled = false;
   /**
    * Request code matched in onRequestPermissionsResult.
    */
   private static final int MY_PERMISSIONS_WRITE_STORAGE = 1;

   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);

      // Must run before the native getNativeVersion calls below.
      System.loadLibrary("hollywoodjavaglue");
      
      // Indices 0 to 5 select the strings; they are used only by the about dialog.
      hwVersion = getNativeVersion(0);
      copyrightYear = getNativeVersion(1);
      buildPlatform = getNativeVersion(2);
      buildDate = getNativeVersion(3);
      buildArch = getNativeVersion(4);
      buildBeta = getNativeVersion(5);

      setContentView(R.layout.menuactivity);
      
      Toolbar toolbar = findViewById(R.id.menuactivity_toolbar);
      setSupportActionBar(toolbar);
      
      getSupportActionBar().setSubtitle("The Cross-Platform Multimedia Application Layer");
      
      myActivity = this;
      
      if(android.os.Build.VERSION.SDK_INT >= 23)
      {
         if(android.os.Build.VERSION.SDK_INT >= 30)
         {
            if(Environment.isExternalStorageManager())
            {
               fillListView();
            } 
            else 
            {
               try 
               {
                  // Opens the per-package settings screen; if starting it throws, the general
                  // all-files screen is opened instead, and onResume fills the list once the user
                  // returns with access granted.
                  Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                  intent.setData(Uri.parse("package:" + getPackageName()));
                  startActivity(intent);
               }
               catch(Exception e)
               {
                  Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                  startActivity(intent);
               }
            }
         }
         else 
         {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
               // The answer arrives in onRequestPermissionsResult.
               ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_STORAGE);
            }
            else 
            {
               fillListView();
            }
         }
      }
      else 
      {
         fillListView();
      }
   }
    
   @Override
   public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
   {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      
      switch (requestCode) 
      {
         case MY_PERMISSIONS_WRITE_STORAGE: 
         {
            // Runs whether or not access was granted; if the folder can't be read, listFiles
            // returns null, the loop throws, the catch logs it, and the placeholder entry is
            // shown.
            fillListView();
            break;
         }
      }
   }
   
   @Override
   protected void onResume() 
   {
      super.onResume();
      
      // Handles the return from the all-files settings screen; it also runs right after onCreate,
      // where listViewFilled stops a second fill.
      if(!listViewFilled && android.os.Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) 
      {
         fillListView();
      }
   }
   
   @Override
   protected void onDestroy() 
   {
      super.onDestroy();
   }
   
   // inflate menuactivity_options.xml menu resource
   @Override
   public boolean onCreateOptionsMenu(Menu menu) 
   {
      getMenuInflater().inflate(R.menu.menuactivity_options, menu);
      return true;
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) 
   {
      int itemId = item.getItemId();
      
      if(itemId == R.id.menuactivity_options)
      {
         showOptionsDialog();
         return true;
      }
      
      if(itemId == R.id.menuactivity_about)
      {
         showAboutDialog();
         return true;
      }
      
      return super.onOptionsItemSelected(item);
   }   
     
   private void fillListView() 
   {
      listView = findViewById(R.id.menuactivity_listview);
      
      names = new ArrayList<String>();
      
      // The folder is created if needed; mkdir fails harmlessly when it already exists, and its
      // result is ignored.
      String hollywooddir = Environment.getExternalStorageDirectory() + "/Hollywood";
      new File(hollywooddir).mkdir(); // make sure the Hollywood directory and the Hollywood/Plugins directory exist
      new File(hollywooddir, "Plugins").mkdir();
      File[] filelist = new File(hollywooddir).listFiles();
      
      try 
      {
         for(File f: filelist) 
         {
            if(!f.isDirectory()) 
            {
               String name = f.getName();
            
               // show all files with the extension hwa in the applet list
               if(FileRequest.endsWith(name, ".hwa", true)) 
               {
                  // Strips the extension regardless of case, e.g. "Demo.HWA" becomes "Demo"; the
                  // launcher gets the bare name.
                  names.add(name.replaceAll("(?i)\\.hwa$", ""));
               }
            }
         }
      }
      catch(Exception e)
      {
         Log.v(TAG, "*** CAUGHT AN EXCEPTION: " + e.getMessage());
      }
      
      if(names.isEmpty()) 
      {
         names.add("(no applets found)");
         noApplets = true;
      }   
      else 
      {
         // Natural String order is case-sensitive, so "Zed" sorts before "apple".
         Collections.sort(names);
      }
            
      // The adapter shows names, and click positions index the same list.
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
      listView.setAdapter(adapter);
      
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
      {  
         public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
         {
            // don't do anything if no applets were found
            if(noApplets)
            {
               return;
            }
            
            String itemValue = names.get(position);
            
            // Example with the defaults: "-smoothscale -keepscreenon"; if entry 0 is also checked
            // the result is "-autoscale -smoothscale -keepscreenon -fitscale".
            String optstring = "";
            boolean first = true;
            for(int j = 0; j < optSel.length; j++)
            {
               if(optSel[j])
               {
                  if(!first)
                  {
                     optstring += " ";
                  }
                  else
                  {
                     first = false;
                  }
               
                  optstring += optMap[j];
               }
            }        
            
            if(optSel[0] || optSel[1]) 
            {
               optstring += " -fitscale";
            }         
            
            Intent intent = new Intent(MenuActivity.this, HollywoodDelegate.class);
            intent.putExtra(".HollywoodActivity.Applet", itemValue);
            intent.putExtra(".HollywoodActivity.Options", optstring);
            
            // The menu finishes itself before starting the applet, so it is not kept behind it.
            myActivity.finish();
            startActivity(intent); 
         }
      });
      
      listViewFilled = true;
   }

   // multiple choice dialog with options
   private void showOptionsDialog() 
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      
      // Snapshot for Cancel, needed because the dialog writes each check change straight into
      // optSel.
      for(int i = 0; i < optSel.length; i++)
      {
         optSelC[i] = optSel[i];
      }
      
      // Not cancelable, so the dialog closes only through OK, which keeps the edits, or Cancel,
      // which restores the snapshot.
      builder.setTitle("Options")
         .setCancelable(false)
         .setMultiChoiceItems(optItems, optSel, new DialogInterface.OnMultiChoiceClickListener() 
         {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) 
            {
               // Checking one full-screen mode while the other is on clears the other both in
               // optSel and in the visible list.
               if(which == 1 && isChecked && optSel[0])
               {
                  optSel[0] = false;
                  ((AlertDialog)dialog).getListView().setItemChecked(0, false);
               }
               else if(which == 0 && isChecked && optSel[1])
               {
                  optSel[1] = false;
                  ((AlertDialog)dialog).getListView().setItemChecked(1, false);
               }
            }
         })
         .setPositiveButton("OK", new DialogInterface.OnClickListener() 
         {
            // Nothing to do: the changes are already in optSel.
            public void onClick(DialogInterface dialog, int id) 
            {
            }
         })
         .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
         {
            public void onClick(DialogInterface dialog,int id) 
            {
               for(int i = 0; i < optSel.length; i++)
               {
                  optSel[i] = optSelC[i];
               }
            }
         });  
               
      AlertDialog alert = builder.create();
      alert.show();
   }

   // dialog that shows Hollywood information and credits
   private void showAboutDialog() 
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);

      String about = "Hollywood " + hwVersion + buildBeta + "\n\nThe Cross-Platform Multimedia Application Layer\n\n(C) Copyright " + copyrightYear + " by Sample Author\n\nPlatform: " + buildPlatform + " [" + buildArch + "]\nBuild date: " + buildDate + "\n\nContact: contact@vendor.example\nhttp://www.vendor.example/\n\nThis software uses Lua by Roberto Ierusalimschy, Waldemar Celes and Luiz Henrique de Figueiredo. Please refer to the manual for the Lua license.\n\nThis software uses libjpeg by the Independent JPEG Group.\n\nThis software uses libpng by the PNG Development Group and zlib by Jean-loup Gailly and Mark Adler.\n\nThis software uses PTPlay (C) Copyright 2001, 2003, 2004 by Ronald Hof, Timm S. Mueller, Per Johansson.\n\nThis software uses the Open Source Computer Vision Library (C) Copyright 2000 by Intel Corporation. Please see the documentation for the license.\n\nThis software uses ImageMagick by ImageMagick Studio LLC. Please refer to the documentation for the license.\n\nThis software uses the GD Graphics Library by Thomas Boutell. Please refer to the documentation for the license.\n\nThis software uses Pixman. Please refer to the documentation for the Pixman license.\n\nPortions of this software are copyright (C) 2010 The FreeType Project (www.freetype.org). All rights reserved.\n\nThis software uses libogg, liboggz, libtheora, and libvorbis (C) Copyright 2008 Xiph.org Foundation. Please refer to the documentation for the license.\n\nThe Android version of Hollywood uses the Simple DirectMedia Layer (SDL) by  Sam Lantinga. Please refer to the documentation for the license.\n\nThis software uses LuaSocket by Diego Nehab. Please refer to the documentation for the license.\n\nThis software uses librs232 by Petr Stetiar. Please refer to the documentation for the license.\n\nThis software uses UsbSerial by Felipe Herranz. Please refer to the documentation for the license.\n\nHollywood uses the Bitstream Vera font family. Please see the documentation for the license of these fonts.\n\nAll trademarks are the property of their respective owners.\n";

      builder.setTitle("About")
         .setMessage(about)
         .setPositiveButton("OK", new DialogInterface.OnClickListener() 
         {
            public void onClick(DialogInterface dialog, int id) 
            {
            }
         });
      
      AlertDialog alert = builder.create();
      alert.show();
      // The message view exists only after show(), so it is looked up and centered afterwards.
      TextView textview = alert.findViewById(android.R.id.message);
      textview.setGravity(Gravity.CENTER); 
   }

   /**
    * Returns the version or build string selected by ntype, 0 to 5 as used in onCreate.
    */
   public static native String getNativeVersion(int ntype);
}
