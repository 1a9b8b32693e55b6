/*
 * Gives tests shadows for the tab classes. The shadows for TabHost, TabSpec, TabActivity and
 * ActivityGroup have no @Implementation methods, so the framework's own code runs for them.
 * Children takes over LocalActivityManager: it builds each tab id's activity once, keeps the
 * activity and its controller, and tears them all down when the parent is destroyed.
 */
package com.ixraren.jixue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows replace tabs with a list of specs that never start the tab screens.
 * These let the framework's real tab code run, and start each tab's screen as an embedded child
 * of the tab activity, the way the platform's LocalActivityManager does on a device.
 */
public final class RealTabs {
	private RealTabs() {
	}

	/**
	 * Empty shadows like this one replace Robolectric's built-in ones, and every call reaches the
	 * real framework class.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class Children {
		private Activity parent;
		/**
		 * Maps a tab id to its child, so a second startActivity with the same id reuses the child.
		 */
		private final HashMap<String, Activity> started = new HashMap<String, Activity>();
		/**
		 * Kept so that dispatchDestroy can drive each child through pause, stop and destroy.
		 */
		private final HashMap<String, ActivityController<? extends Activity>> controllers = new HashMap<String, ActivityController<? extends Activity>>();
		private Activity current;

		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			this.parent = parent;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Only the first call for an id reads the intent; later calls return the same window
			// whatever intent they pass.
			Activity child = started.get(id);
			if (child == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
				child = controller.get();
				// With mParent set, the child's getParent() returns the tab activity, as an
				// embedded child's does; the shadow is given the same parent.
				ReflectionHelpers.setField(Activity.class, child, "mParent", parent);
				Shadow.<ShadowActivity>extract(child).setParent(parent);
				// The child is brought straight to resumed, whether or not its tab is the one
				// shown.
				controller.create().start().postCreate(null).resume();
				started.put(id, child);
				controllers.put(id, controller);
			}
			current = child;
			return child.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}

		/**
		 * The parent's create, resume, pause and stop are not passed to the children, so they stay
		 * resumed; only destroy reaches them.
		 */
		@Implementation
		protected void dispatchCreate(android.os.Bundle state) {
		}

		@Implementation
		protected void dispatchResume() {
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> controller : controllers.values()) {
				controller.pause().stop().destroy();
			}
			// Cleared so that a second destroy does nothing more; started keeps its entries.
			controllers.clear();
		}

		@Implementation
		protected android.os.Bundle saveInstanceState() {
			// Nothing of the children is saved with the parent's state.
			return null;
		}
	}
}
