/*
 * Runs a ContactsAsyncTask with the query when READ_CONTACTS is granted and reports at most five
 * entries as a ContactsBundle. Without the permission it posts a ReadContactsPermissionDeniedEvent
 * carrying the engine, query and listener instead of searching. The task calls back onPostExecute,
 * which reads the listener stored by search. cancelSearch clears that listener and cancels the
 * task, so late results are discarded.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.contact.ContactsAsyncTask;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.contact.ReadContactsPermissionDeniedEvent;
import com.telsavel.android.viamichelinmobile.search.business.address.model.ContactAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.ContactsBundle;
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContactsEngine implements AddressEngine, ContactsAsyncTask.OnPostExecuteListener {

	private static final int MAX_CONTACTS = 5;
	public static final String TAG = "CONTACT";
	private static final int defaultDrawableId = R.drawable.result_contact;

	private int maxContacts = MAX_CONTACTS;
	private ContactsAsyncTask<Object> asyncTask;
	private WeakReference<AddressSearchListener> refListener;
	private WeakReference<Context> weakContext;

	/**
	 * Package-private; create sets the context, which search needs.
	 */
	ContactsEngine() {
	}

	public static ContactsEngine create(Context context) {
		ContactsEngine engine = new ContactsEngine();
		engine.weakContext = new WeakReference<>(context);
		return engine;
	}

	/**
	 * Overridable so a subclass can swap the task.
	 */
	protected ContactsAsyncTask<Object> createTask(Context context) {
		return new ContactsAsyncTask<>(context.getContentResolver(), ContextCompat.getDrawable(context, defaultDrawableId));
	}

	@Override
	public void search(final String query, final WeakReference<AddressSearchListener> listener) {
		// If the context has been collected, the call does nothing and the listener is never
		// called.
		if (weakContext != null && weakContext.get() != null) {
			if (ContextCompat.checkSelfPermission(weakContext.get(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				MLog.d(TAG, "Retrieve local contacts");
				// Stored only on this path, so a denied search leaves any earlier listener in
				// place.
				refListener = listener;
				asyncTask = createTask(weakContext.get());
				asyncTask.setListener(ContactsEngine.this);
				asyncTask.execute(query);
			} else {
				BusUiProvider.getInstance().post(new ReadContactsPermissionDeniedEvent(ContactsEngine.this, query, listener));
			}
		}
	}

	@Override
	public void cancelSearch() {
		refListener = new WeakReference<>(null);
		if (asyncTask != null && !asyncTask.isCancelled())
			asyncTask.cancel(true);
	}

	/**
	 * Caps the list at maxContacts: with 8 entries the first 5 are returned as a subList view, and
	 * with 3 entries the list is returned unchanged.
	 */
	private List split(List<ContactAddress> contactAddressList) {
		List list = null;
		if (contactAddressList.size() >= maxContacts) {
			list = contactAddressList.subList(0, maxContacts);
		} else {
			list = contactAddressList;
		}
		return list;
	}

	@Override
	public void onPostExecute(List<ContactAddress> entries) {
		// After cancelSearch this reference is empty, so a finished task reports nothing.
		AddressSearchListener listener = refListener.get();
		if (listener != null) {
			listener.onAddressFound(new ContactsBundle(split(entries)));
		}
	}

	public int getMaxContacts() {
		return maxContacts;
	}
}
