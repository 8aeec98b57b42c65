/*
 * Builds a bottom-anchored dialog in code: a white column holding the added items above a fixed
 * black cancel entry. builder() must run before any other method, since it creates the dialog and
 * the items column that every other method uses; calling them first throws a NullPointerException.
 * Each added item reports its 1-based position, then dismisses the dialog.
 */
package com.tortavia.xws.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项列表，最后一项为“取消”；点选项执行其监听（which 从 1 起）再关闭。
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		Blue("#037BFF");

		/**
		 * The hex colour string that addSheetItem passes to Color.parseColor.
		 */
		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private LinearLayout items;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		// The items column is added first, so the cancel entry stays below every item added later.
		content.addView(items);
		content.addView(item("取消", Color.BLACK, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}));
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	private TextView item(String text, int color, View.OnClickListener l) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		// 12 dp in pixels, e.g. 18 at density 1.5; the cast truncates any fraction.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setOnClickListener(l);
		return tv;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// Read before this view is added, so the first item gets 1, the second 2, and so on.
		final int which = items.getChildCount() + 1;
		items.addView(item(text, Color.parseColor(color.name), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dismiss.
				listener.onClick(which);
				dialog.dismiss();
			}
		}));
		return this;
	}

	public void show() {
		dialog.show();
	}
}
