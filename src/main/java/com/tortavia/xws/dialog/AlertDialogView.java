/*
 * Overlays a custom pop-up layout on the hosting Activity's content view instead of opening a
 * separate dialog window. The constructor inflates the layout and loads both animations once.
 * show() attaches the layout and plays the in animation. dismiss() plays the out animation and
 * detaches the layout only when that animation ends, so isShow stays true until then and a show()
 * during the exit is ignored.
 */
package com.tortavia.xws.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.tortavia.xws.R;

public class AlertDialogView {
	private Context context;
	private ViewGroup decor;
	private ViewGroup dialog;
	private ViewGroup container;
	private Button save;
	private Button cancel;
	private Animation anim_in;
	private Animation anim_out;

	// 是否正在显示
	private boolean isShow = false;

	/**
	 * The context must be an Activity, because it is cast to reach the window and the layout
	 * inflater; any other Context throws ClassCastException.
	 */
	public AlertDialogView(Context context) {
		this.context = context;
		// 获取activity的最外层容器
		decor = (ViewGroup) ((Activity) context).getWindow().getDecorView()
				.findViewById(android.R.id.content);
		// 加载弹出框自定义布局文件
		dialog = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(
				R.layout.rqcode_dialog_layout, decor, false);
		// 弹出框的窗体主容器
		container = (ViewGroup) dialog.findViewById(R.id.container);
		// 两个按钮
		save = (Button) dialog.findViewById(R.id.rqcode_save);
		cancel = (Button) dialog.findViewById(R.id.cancel_save);
		// 进入和出来的动画
		anim_in = AnimationUtils.loadAnimation(context, R.anim.anim_show_in);
		anim_out = AnimationUtils.loadAnimation(context, R.anim.anim_show_out);
		// A click on the overlay root closes the pop-up; the two buttons keep their own listeners.
		dialog.setOnClickListener(click);
	}

	public void setSaveClickListener(View.OnClickListener l) {
		save.setOnClickListener(l);
	}

	public void setCancelClickListener(View.OnClickListener l) {
		cancel.setOnClickListener(l);
	}

	// 显示
	public void show() {
		if (!isShow) {
			isShow = true;
			decor.addView(dialog);
			container.startAnimation(anim_in);
		}
	}

	// 隐藏
	public void dismiss() {
		if (isShow) {
			anim_out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					decor.removeView(dialog);
					isShow = false;
				}
			});
			// Calling dismiss() again during the exit restarts the animation, because isShow is
			// still true.
			container.startAnimation(anim_out);
		}
	}

	// 点击事件的监听
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isShow) {
				dismiss();
			}
		}
	};
}
