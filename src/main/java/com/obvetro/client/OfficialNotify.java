/*
 * Activity listing official notifications stored in the local SQLite cache. onCreate picks the day
 * or night layout from the stored night-mode flag, reads every cached row into
 * OfficialNotifyContentInfo items and shows them through OfficialNotifyListAdapter; with no rows
 * the list is hidden and a no-notification message appears. The back button unregisters the
 * receiver and finishes.
 */
package com.obvetro.client;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.OfficialNotifyContentInfo;
import com.obvetro.util.OfficialNotifyListAdapter;
import com.obvetro.util.SQLiteCacheStatic;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class OfficialNotify extends ActivityBase{
	
	ListView listView;
	ImageButton btn_Back;
	TextView txtNoNotifyShow;
	ArrayList<OfficialNotifyContentInfo> listMessage;
	OfficialNotifyListAdapter adapter;
	String strTitle;
	String strImagePath;
	String strContent;
	String strClickLink;
	String strNotifyReceiveDate;
	int    iItemID;
	Cursor cursor;
	OfficialNotifyContentInfo notifyInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listMessage = new ArrayList<OfficialNotifyContentInfo>();
		// Night mode is read again from the store; only "0" and "1" select a layout.
		IsNightMode=sh.ReadItem("IsNightMode");

		if(IsNightMode.equals("0"))
		{
			setContentView(R.layout.official_notify); 
		}
		else if(IsNightMode.equals("1"))
		{
			setContentView(R.layout.official_notify_2); 
		}
		
		txtNoNotifyShow = (TextView)findViewById(R.id.txtNoNotifyShow);
		cache=SQLiteCacheStatic.GetSQLiteHelper(mcontext);
		listView = (ListView)findViewById(R.id.listviewNotify);
		btn_Back  = (ImageButton)findViewById(R.id.btn_return);
   	    btn_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				unRegisterReciver();
	
				finish();
				SetLayout();
			}
		});
		// Column order the loop relies on: 0 title, 1 image path, 2 content, 3 click link, 4
		// integer item ID, 5 receive date; the constructor takes them in a different order.
		cursor = cache.GetOfficialNotify();
		
		
		// A null cursor and an empty one both take the empty-state path.
		if(cursor!=null&&cursor.getCount()>0)
		{   
			
			while(cursor.moveToNext())
			{   strTitle    = cursor.getString(0);
				strImagePath = cursor.getString(1);
				strContent   = cursor.getString(2);
				strClickLink = cursor.getString(3);
				iItemID      = cursor.getInt(4);
				strNotifyReceiveDate = cursor.getString(5);
				notifyInfo = new OfficialNotifyContentInfo(
						strNotifyReceiveDate,
						strTitle,
						strClickLink,
						strImagePath,
						strContent,
						iItemID,
						IsNightMode
						);
				listMessage.add(notifyInfo);
			}
			
			adapter = new OfficialNotifyListAdapter(this, listMessage,listView); 
			
			listView.setAdapter(adapter);
		}
		else
		{
			listView.setVisibility(View.GONE);
			txtNoNotifyShow.setVisibility(View.VISIBLE);
		}
		// Closed once all rows are read; the list keeps only the values extracted from it.
		if(cursor!=null)
		{
			cursor.close();
		}
		
	}
	
	
	

}
