/*
 * Wraps support FragmentManager calls to add, find, hide and show fragments in a FragmentActivity,
 * each change in its own transaction.
 */
package cc.ralnedor.gcw.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public final class FragmentUtils {

	public static void addFragment(FragmentActivity activity, int containerViewId, Fragment fragment, String tag) {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		// A finishing activity gets no change, and the begun transaction is dropped uncommitted.
		if (!activity.isFinishing()) {
			fragmentTransaction.add(containerViewId, fragment, tag);
			// commitAllowingStateLoss lets the change run even after the activity's state was
			// saved, though the change may then be missing when that state is restored.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	public static Fragment findFragment(FragmentActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	public static void hideFragment(FragmentActivity activity, Fragment fragment) {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		if (!activity.isFinishing()) {
			fragmentTransaction.hide(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	public static void showFragment(FragmentActivity activity, Fragment fragment) {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		if (!activity.isFinishing()) {
			fragmentTransaction.show(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
}
