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
 * would start an embedded activity: created and started with its parent set. As the framework's
 * LocalActivityManager does, the tab left is paused, the tab shown is resumed while the parent is,
 * the parent's pause, stop and resume reach the current tab, and a tab's finish() finishes the
 * parent (finishFromChild).
 */
public class RealTabs {

	@Implements(Activity.class)
	public static class EmbeddedFinish extends ShadowActivity {
		@Implementation
		protected void finish() {
			if (realActivity.getParent() != null) {
				realActivity.getParent().finishFromChild(realActivity);
			} else {
				super.finish();
			}
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends EmbeddedFinish {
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
		private static final int CREATED = 1, STARTED = 2, RESUMED = 3;
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
		private final Map<String, Integer> states = new HashMap<>();
		private int state = CREATED;
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			if (currentId != null && !currentId.equals(id) && state == RESUMED) {
				moveTo(currentId, STARTED);
			}
			currentId = id;
			if (!started.containsKey(id)) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
				Activity activity = controller.get();
				Activity parent = (Activity) get(LocalActivityManager.class, real, "mParent");
				set(Activity.class, activity, "mParent", parent);
				((ShadowActivity) Shadow.extract(activity)).setParent(parent);
				set(Activity.class, activity, "mEmbeddedID", id);
				controller.start().postCreate(null);
				started.put(id, controller);
				states.put(id, STARTED);
			}
			if (state > states.get(id)) {
				moveTo(id, state);
			}
			return getCurrentActivity().getWindow();
		}

		@Implementation
		protected void dispatchResume() {
			toCurrent(RESUMED);
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			toCurrent(STARTED);
		}

		private void toCurrent(int wanted) {
			state = wanted;
			if (currentId != null) {
				moveTo(currentId, wanted);
			}
		}

		@Implementation
		protected void dispatchStop() {
			state = CREATED;
			for (String id : started.keySet()) {
				moveTo(id, CREATED);
			}
		}

		/** Brings a tab's activity from its state to the one wanted, as LocalActivityManager.moveToState. */
		private void moveTo(String id, int wanted) {
			ActivityController<? extends Activity> controller = started.get(id);
			int now = states.put(id, wanted);
			if (now == CREATED && wanted > CREATED) {
				controller.restart();
			}
			if (now < RESUMED && wanted == RESUMED) {
				controller.resume();
			}
			if (now == RESUMED && wanted < RESUMED) {
				controller.pause();
			}
			if (now > CREATED && wanted == CREATED) {
				controller.stop();
			}
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return currentId == null ? null : started.get(currentId).get();
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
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
