/*
 * An ImageView that carries a weak reference to a PictureLoadTask, stored and read back through
 * setTask and getTask.
 */
package com.daltalin.quickpai.business.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daltalin.quickpai.business.tasks.PictureLoadTask;

import java.lang.ref.WeakReference;

public class LazyLoadImageView extends ImageView {
	/**
	 * Being weak, this reference does not keep the task alive, so get() on it may return null once
	 * the task is collected; the field itself is null until setTask runs.
	 */
	private WeakReference<PictureLoadTask> task;

	public LazyLoadImageView(Context context) {
		super(context);
	}

	public LazyLoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyLoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WeakReference<PictureLoadTask> getTask() {
		return task;
	}

	public void setTask(WeakReference<PictureLoadTask> task) {
		this.task = task;
	}
}
