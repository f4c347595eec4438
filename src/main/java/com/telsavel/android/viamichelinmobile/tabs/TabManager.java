package com.telsavel.android.viamichelinmobile.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telsavel.android.viamichelinmobile.R;

import java.util.HashMap;

/**
 * Runs the tabs of a TabHost: each tab may show a fragment in the container (the fragment of the tab
 * left is detached), and its indicator's icon changes between the tab's selected and unselected
 * pictures. The listener hears of each change.
 */
public class TabManager implements TabHost.OnTabChangeListener {

	private final FragmentActivity mActivity;
	private final TabHost mTabHost;
	private final int mContainerId;
	private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
	private TabInfo mLastTab;
	private VmmOnTabChangeListener mListener;

	static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private final int selectedDrawable;
		private final int unselectedDrawable;
		private View indicator;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args, int selectedDrawable, int unselectedDrawable) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
			this.selectedDrawable = selectedDrawable;
			this.unselectedDrawable = unselectedDrawable;
		}
	}

	/** A tab's content is the empty view that TabHost needs; what shows is in the container. */
	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	public interface VmmOnTabChangeListener {
		void onTabChanged(String tabId);
	}

	public TabManager(FragmentActivity activity, TabHost tabHost, int containerId) {
		mActivity = activity;
		mTabHost = tabHost;
		mContainerId = containerId;
		mTabHost.setOnTabChangedListener(this);
	}

	public void setOnTabListener(VmmOnTabChangeListener listener) {
		mListener = listener;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args, int selectedDrawable, int unselectedDrawable) {
		tabSpec.setContent(new DummyTabFactory(mActivity));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, clss, args, selectedDrawable, unselectedDrawable);

		// A fragment of this tab left from a saved state is detached: the first tab shown is chosen
		// again.
		info.fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
			ft.detach(info.fragment);
			ft.commit();
		}

		mTabs.put(tag, info);
		mTabHost.addTab(tabSpec);
		info.indicator = mTabHost.getTabWidget().getChildTabViewAt(mTabHost.getTabWidget().getTabCount() - 1);
		updateIcon(info, tag.equals(mTabHost.getCurrentTabTag()));
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = mTabs.get(tabId);
		if (mLastTab != newTab) {
			FragmentTransaction ft = null;
			if (mLastTab != null) {
				updateIcon(mLastTab, false);
				if (mLastTab.fragment != null) {
					ft = mActivity.getSupportFragmentManager().beginTransaction();
					ft.detach(mLastTab.fragment);
				}
			}
			if (newTab != null) {
				updateIcon(newTab, true);
				if (newTab.clss != null) {
					if (ft == null) {
						ft = mActivity.getSupportFragmentManager().beginTransaction();
					}
					if (newTab.fragment == null) {
						newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
						ft.add(mContainerId, newTab.fragment, newTab.tag);
					} else {
						ft.attach(newTab.fragment);
					}
				}
			}
			mLastTab = newTab;
			if (ft != null) {
				ft.commit();
				mActivity.getSupportFragmentManager().executePendingTransactions();
			}
		}
		if (mListener != null) {
			mListener.onTabChanged(tabId);
		}
	}

	private void updateIcon(TabInfo info, boolean selected) {
		if (info.indicator != null) {
			ImageView icon = (ImageView) info.indicator.findViewById(R.id.tabIcon);
			if (icon != null) {
				icon.setImageResource(selected ? info.selectedDrawable : info.unselectedDrawable);
			}
		}
	}
}
