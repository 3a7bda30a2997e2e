/*
 * Shows a grid of device icons taken from the shared NetUtils name tables and handles taps through
 * ImageItemClickListener. The adapter and the click listener read this activity's arrays and
 * prohibit type through the static getters. saveIcon starts a RecordSaveTask to store the choice.
 */
package com.dorvoria;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.GridView;

import com.netsacnmanager.R;

import unnamed.ImageGridAdapter;
import unnamed.ImageItemClickListener;
import unnamed.NetUtils;
import unnamed.RecordSaveTask;

/**
 * 设备图标展示界面
 */
public class ImageGridActivity extends Activity {
	private String[] imageNames;
	private String[] imageLabels;
	private String prohibitType = null; // 接收传过来的设备标志类型
	private RecordSaveTask saveTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_grid);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Both fields point to the NetUtils arrays themselves, not to copies.
		imageNames = NetUtils.drawableNames;
		imageLabels = NetUtils.deviceTypeNames;

		// The launching intent must carry an extras bundle. If ISPROHIBIT is absent, prohibitType
		// stays null.
		prohibitType = this.getIntent().getExtras().getString("ISPROHIBIT");

		// 布置图片网格
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageGridAdapter(this));
		gridView.setOnItemClickListener(new ImageItemClickListener(this));
	}

	@Override
	public void onBackPressed() {
		this.finish();
		// Must follow finish() to apply to this exit. A 0 means no animation for the screen
		// underneath, while this one slides out to the right.
		this.overridePendingTransition(0, R.anim.push_right_out);
	}

	public static String getProhibitType(ImageGridActivity activity) {
		return activity.prohibitType;
	}

	public static String[] getImageLabels(ImageGridActivity activity) {
		return activity.imageLabels;
	}

	public static String[] getImageNames(ImageGridActivity activity) {
		return activity.imageNames;
	}

	public static void saveIcon(ImageGridActivity activity) {
		activity.saveTask = new RecordSaveTask(activity);
		// Makes a new task on each call, because an AsyncTask instance can run only once.
		activity.saveTask.execute(new String[0]);
	}
}
