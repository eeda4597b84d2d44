package com.daltalin.quickpai;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host support (robolectric.properties): the framework's own TabActivity and TabHost run in place
 * of Robolectric's fake tab shadows, and a tab's activity is started by Robolectric as the system
 * would start an embedded activity: created, started and resumed with its parent set.
 */
public class RealTabs {

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class EmbeddedActivities {
		@RealObject
		private LocalActivityManager real;
		private final Map<String, Activity> started = new HashMap<>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			Activity activity = started.get(id);
			if (activity == null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
				activity = controller.get();
				Activity parent = (Activity) get(LocalActivityManager.class, real, "mParent");
				set(Activity.class, activity, "mParent", parent);
				((ShadowActivity) Shadow.extract(activity)).setParent(parent);
				set(Activity.class, activity, "mEmbeddedID", id);
				controller.start().postCreate(null).resume();
				started.put(id, activity);
			}
			currentId = id;
			return activity.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return currentId == null ? null : started.get(currentId);
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}

		private static Object get(Class<?> type, Object target, String name) throws Exception {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		}

		private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		}
	}
}
